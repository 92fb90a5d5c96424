/*
 * Downloads one card photo to local storage off the main thread and reports start and finish to a
 * listener. downloadPhoto wraps the request in DownloadData and executes a new task. onPreExecute
 * and onPostExecute run on the main thread and call the listener. doInBackground writes the remote
 * file under a name built from barcode, program id and side, then passes it to
 * saveCardPictureWidget.
 */
package com.calmera.card_info.fragments;

import android.os.AsyncTask;

import com.calmera.user.AccountCardServices;
import com.calmera.utilities.FileServices;

public class PhotoDownloadTask extends AsyncTask<PhotoDownloadTask.DownloadData, Void, String> {

    /**
     * The listener is held for the task's lifetime and called on completion even if its view is
     * gone.
     */
    private PhotoDownloadListener mListener;

    public static void downloadPhoto(PhotoDownloadListener listener, String photoUrl, String barcodeNumber, int programId, int side) {
        // AsyncTask.execute must be called on the main thread, and each task instance runs only
        // once, so a new task is created for every download.
        new PhotoDownloadTask(listener).execute(new DownloadData(photoUrl, barcodeNumber, programId, side));
    }

    private PhotoDownloadTask(PhotoDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onStartDownloadingPhoto();
    }

    @Override
    protected String doInBackground(DownloadData... downloadData) {
        // With no data, the task returns null and the listener is still called with null.
        if (downloadData.length == 0) {
            return null;
        }
        return downloadPhoto(downloadData[0]);
    }

    @Override
    protected void onPostExecute(String localFilename) {
        mListener.onDoneDownloadingPhoto(localFilename);
    }

    private String downloadPhoto(DownloadData downloadData) {
        String localFilename = getLocalFilename(downloadData);
        FileServices.createFileOnDevice(downloadData.photoUrl, localFilename);
        // Runs only after the file write returns; the name is returned even though this method
        // does not check whether the write worked.
        AccountCardServices.saveCardPictureWidget(localFilename);
        return localFilename;
    }

    private String getLocalFilename(DownloadData downloadData) {
        return AccountCardServices.getCardPictureFilename(downloadData.barcodeNumber, downloadData.programId, downloadData.side);
    }


    protected static class DownloadData {
        String photoUrl;
        String barcodeNumber;
        int programId;
        int side;

        public DownloadData(String photoUrl, String barcodeNumber, int programId, int side) {
            this.photoUrl = photoUrl;
            this.barcodeNumber = barcodeNumber;
            this.programId = programId;
            this.side = side;
        }
    }


    public interface PhotoDownloadListener {
        public void onStartDownloadingPhoto();
        public void onDoneDownloadingPhoto(String localFilename);
    }
}
