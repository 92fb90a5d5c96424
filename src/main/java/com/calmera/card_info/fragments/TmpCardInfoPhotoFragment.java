/*
 * Shows one side, front or back, of a card's photo and lets the user take, edit, enlarge or delete
 * it. On resume it reads the locally stored bitmap through AccountCardServices. When the image
 * view is still empty and the device is online, it asks KeyRingApi for the card's photo list,
 * picks entries whose label matches the side, and hands each URL to PhotoDownloadTask. That task's
 * listener callbacks toggle the progress bar and recheck the view. updatePictureView shows the
 * rounded stored photo when one exists and the take-picture button otherwise, and the side,
 * noImage and downloadingImage flags survive recreation through the saved instance state.
 */
package com.calmera.card_info.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.calmera.R;
import com.calmera.api.KeyRingApi;
import com.calmera.db.CCRecord;
import com.calmera.picture.CaptureActivity2;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.NetworkServices;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment is for viewing a card photo.  It will display a take-picture button
 * if no card photo exists.
 */
public class TmpCardInfoPhotoFragment extends Fragment implements PhotoDownloadTask.PhotoDownloadListener, Updateable {

    /**
     * Passed with the edit capture so that onActivityResult refreshes the photo; the code itself
     * is not checked on return.
     */
    private static final int REQUEST_CODE_EDIT_PHOTO = 123;

    /**
     * Side values kept in side; they also serve as the context menu item ids.
     */
    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;
    public static final String SIDE = "side";
    /**
     * Labels sent to the server when deleting the photo of the matching side.
     */
    public static final String SIDE_FRONT_STR = "front";
    public static final String SIDE_BACK_STR = "back";

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    static final String KEY_BARCODE_NUMBER = "barcodeNumber";
    static final String KEY_PROGRAM_ID = "programId";
    static final String KEY_CARD_SIDE = "cardSide";

    static final String KEY_CARD_REMOTE_ID = "cardRemoteId";

    @InjectView(R.id.mainView)
    ViewGroup mMainView;

    @InjectView(R.id.card_info_photo_imageview)
    ImageView cardPhotoImageView;

    @InjectView(R.id.tv_camera)
    TextView tv_camera;


    @InjectView(R.id.card_info_photo_loading_progress)
    ProgressBar mProgressBar;

    @InjectView(R.id.ll_take_pic)
    LinearLayout ll_take_picture;


    private String barcodeNumber = "";

    private int card_program_id;

    /**
     * Remote card id used for the photo list request, the capture intents and the delete URL;
     * stays 0 when no arguments are set.
     */
    private int cardId = 0;

    /**
     * True between onStartDownloadingPhoto and onDoneDownloadingPhoto; onImageDownloaded reads it.
     */
    private boolean downloadingImage = false;

    /**
     * Set when no stored photo was found or after a delete; saved with the instance state.
     */
    private boolean noImage = false;

    private int side = SIDE_FRONT;

    public void setSide(int side) {
        this.side = side;
    }

    /**
     * Side is stored in the arguments too, so it wins over a restored value in onCreateView.
     */
    public static TmpCardInfoPhotoFragment newInstance(CCRecord card, int side) {
        TmpCardInfoPhotoFragment fragment = new TmpCardInfoPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CARD_REMOTE_ID, card.getCardId());
        args.putString(KEY_BARCODE_NUMBER, card.getBarcode());
        args.putInt(KEY_PROGRAM_ID, card.getFkClubCards());
        args.putInt(KEY_CARD_SIDE, side);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs for any request code and result, including a cancelled edit, and simply reloads the
     * stored bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh the picture after returning from the photo editor.
        updatePictureView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored flags come first; the side from the arguments is read afterwards and overwrites
        // the restored one whenever arguments exist.
        if (null != savedInstanceState){
            side = savedInstanceState.getInt(SIDE);
            noImage = savedInstanceState.getBoolean("noImage");
            downloadingImage = savedInstanceState.getBoolean("downloadingImage");
        }

        Bundle args = getArguments();
        if (null != args) {
            cardId = args.getInt(KEY_CARD_REMOTE_ID);
            barcodeNumber = args.getString(KEY_BARCODE_NUMBER);
            card_program_id = args.getInt(KEY_PROGRAM_ID, 0);
            setSide(args.getInt(KEY_CARD_SIDE));
        }

        View v = inflater.inflate(R.layout.partial_card_info_photo, container, false);
        // Must follow inflation; it fills the @InjectView fields used below, and onDestroyView
        // undoes it with reset.
        ButterKnife.inject(this, v);

        /* Context menu on the card photo for editing or deleting it */
        registerForContextMenu(cardPhotoImageView);

        tv_camera.setTypeface(AppConstants.getIconFont(getActivity()));
        // The camera label is a glyph from the app's icon font, so the typeface must be set for it
        // to render.
        tv_camera.setText("\uF112");

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bitmap cardPhoto = AccountCardServices.getCardPictureBitmap(barcodeNumber, card_program_id, side, getActivity());
        //There is no image if the photo loaded from local storage is null, if it was being downloaded, it would be null until loaded.
        noImage = (null == cardPhoto);
        // A drawable already in the view means a photo was shown earlier, so the stored-bitmap
        // result is overridden and the button hidden.
        boolean cardPhotoAlreadyLoaded = (null != cardPhotoImageView.getDrawable());
        if (cardPhotoAlreadyLoaded) {
            noImage = false;
            updatePictureView();
            showTakePictureButton(false);
            View view = getView();
            if (null != view) {
                view.invalidate();
                view.forceLayout();
            }
        } else if (isConnectedToInternet()) {
            // Only reached when the view is empty and the device is online; downloadImages itself
            // skips the request when the file already exists locally.
            downloadImages();
        }

        // Runs on every resume, so the view reflects whatever bitmap is stored now; a download
        // started above updates it later through onDoneDownloadingPhoto.
        updatePictureView();
    }

    @OnClick(R.id.ll_take_pic)
    void onClickTakePictureButton() {
        // Camera presence is checked before connectivity, so without a camera no capture starts
        // even when online.
        if (!hasCamera()) {
            Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
        } else if (isConnectedToInternet()) {
            Intent nextActivity = new Intent(getActivity(), CaptureActivity2.class);
            nextActivity.putExtra("barcodeNumber", barcodeNumber);
            nextActivity.putExtra("program_id", card_program_id);
            nextActivity.putExtra("side", side);
            nextActivity.putExtra("cardId", cardId);
            // Started without a result, so the new photo appears through onResume on return rather
            // than through onActivityResult.
            startActivity(nextActivity);
        } else {
            Toast.makeText(getActivity(), R.string.network_connection_required, Toast.LENGTH_LONG).show();
        }
    }


    private void downloadImages(){
        Log.d("KR-DEV", "TmpCardInfoPhotoFragment.downloadImages");
        String localFilename = AccountCardServices.getCardPictureFilename(barcodeNumber, card_program_id, side);
        // The file name comes from barcode, program id and side and is looked up under
        // AppConstants.imgPath; an existing file means no network request.
        if (!doesLocalFileExist(localFilename)){
            Log.d("KR-DEV", "Local file doesn't already exist: " + localFilename);
            KeyRingApi.Client keyRingApi = new KeyRingApi.Client(TmpCardInfoPhotoFragment.this.getActivity());
            keyRingApi.getCardPhotosData(cardId, new Callback<KeyRingApi.CardPhotosData>() {
                @Override
                public void success(KeyRingApi.CardPhotosData result, Response response) {
                    // Any side other than SIDE_FRONT maps to "back". Labels are compared ignoring case.
                    String target_label = (side == SIDE_FRONT ? "front" : "back");
                    List<KeyRingApi.CardPhotosData.PhotoData> photos = result.photos;
                    if (null != photos) {
                        // Every photo whose label matches starts its own download, so two matching
                        // entries mean two downloads for the same side.
                        for (KeyRingApi.CardPhotosData.PhotoData photoData : photos) {
                            String label = photoData.label;
                            if (target_label.equalsIgnoreCase(label)) {
                                String url = photoData.photo_url;
                                // Entries with a null or empty URL are skipped.
                                if (!TextUtils.isEmpty(url)) {
                                    downloadImageThread(url);
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // NOP
                }
            });
        } else {
            Log.d("KR-DEV", "Local file already exists: " + localFilename);
        }
    }


    private void downloadImageThread(String url) {
        PhotoDownloadTask.downloadPhoto(this, url, barcodeNumber, card_program_id, side);
    }


    //If asyntask complete and imageview not set then we know there is no image...
    private void onImageDownloaded() {
        // The view is refreshed first so the drawable check below sees the result of the download.
        updatePictureView();
        boolean cardPhotoAlreadyLoaded = (null != cardPhotoImageView.getDrawable());
        // When called from onDoneDownloadingPhoto, downloadingImage was just set false, so an
        // empty view after a finished download always shows the button and marks noImage.
        if (!cardPhotoAlreadyLoaded && (!downloadingImage || noImage || !isConnectedToInternet())) {
            noImage = true;
            showTakePictureButton(true);
        }
    }

    private void showTakePictureButton(boolean show) {
        ll_take_picture.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void forceUpdateView() {
        updatePictureView();
    }

    private void updatePictureView() {
        //Check cached bitmap, if does not exist, show the take-picture button.

        Bitmap cardPicture = AccountCardServices.getCardPictureBitmap(barcodeNumber, card_program_id, side, getActivity());

        // A null bitmap means nothing is stored for this barcode, program and side.
        if (null == cardPicture) {
            showTakePictureButton(true);
        } else {
            // The stored bitmap is shown through a rounded copy made by BitmapUtils.
            Bitmap rounded = BitmapUtils.createRoundedBitmap(cardPicture);
            cardPhotoImageView.setImageBitmap(rounded);
            showTakePictureButton(false);
        }

        cardPhotoImageView.invalidate();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Picture Options");
        // Both items use side as their id and differ only by title and order;
        // onContextItemSelected relies on that id.
        menu.add(0, side, 0, "Edit");
        menu.add(0, side, 1, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Items whose id differs from this fragment's side are left unhandled and false is
        // returned, so the selection can be passed on to other handlers.
        if (side == item.getItemId()) {
            CharSequence title = item.getTitle();
            if ("Edit" == title) {
                contextEdit();
                handled = true;
            } else if ("Delete" == title) {
                contextDelete();
                handled = true;
            }
        }

        return handled;
    }

    public void contextEdit() {
        if (!hasCamera())
            Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
        else if (NetworkServices.connected_to_internet(getActivity())) {
            Intent nextActivity = new Intent(getActivity(), CaptureActivity2.class);
            nextActivity.putExtra("barcodeNumber", barcodeNumber);
            nextActivity.putExtra("program_id", card_program_id);
            nextActivity.putExtra("side", side);
            nextActivity.putExtra("cardId", cardId);
            // Started for a result so onActivityResult reloads the photo when the editor closes.
            startActivityForResult(nextActivity, REQUEST_CODE_EDIT_PHOTO);
        } else
            Toast.makeText(getActivity(), R.string.network_connection_required, Toast.LENGTH_LONG).show();
    }

    public void contextDelete() {

        new AlertDialog.Builder(getActivity())
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The local copy is deleted and the view cleared only after the server call
                        // completes. If the POST throws, the local copy is kept and the user is told.
                        try {
                            // Example: cardId 42 on the back side posts to server_root_443 +
                            // "/cards/42/photos/remove?label=back".
                            String label = (side == SIDE_FRONT) ? SIDE_FRONT_STR : SIDE_BACK_STR;
                            String url = AppConstants.server_root_443 + "/cards/" + cardId + "/photos/remove?label=" + label;
                            ApacheHttpClient.httpPOST(url, true, null);

                            AccountCardServices.deleteCardPictureBitmap(barcodeNumber, card_program_id, side, true);
                            cardPhotoImageView.setImageBitmap(null);
                            noImage = true;

                            showTakePictureButton(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Could not delete the card image", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("No", null).setMessage("Are you sure you want to delete this card image?").show();
    }

    @Override
    public void onSaveInstanceState(Bundle save_instance) {
        // The key "side" equals SIDE, which onCreateView reads on restore; the flag keys must
        // match the names read there as well.
        save_instance.putInt("side", side);
        save_instance.putBoolean("noImage", noImage );
        save_instance.putBoolean("downloadingImage", downloadingImage );
        super.onSaveInstanceState(save_instance);
    }

    @OnClick(R.id.card_info_photo_imageview)
    void onClickCardPhotoImageView() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getLayoutInflater();
        final LinearLayout popup_layout = (LinearLayout) layoutInflater.inflate(R.layout.popup_card_photo, mMainView, false);

        // The popup shows the stored bitmap rotated by 90 degrees and rounded, not the drawable
        // currently in the image view.
        Bitmap bitmap = AccountCardServices.getCardPictureBitmap(barcodeNumber, card_program_id, side, getActivity());
        Bitmap rotated = BitmapUtils.createRotatedBitmap(bitmap, 90);
        Bitmap rounded_bitmap = BitmapUtils.createRoundedBitmap(rotated);

        ImageView img_view = (ImageView) popup_layout.findViewById(R.id.photo_image);
        img_view.setImageBitmap(rounded_bitmap);

        /* The popup is anchored to the window's root view */
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        // Create the popup window
        final PopupWindow popup = new PopupWindow(popup_layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Setup transparent background
        popup.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
        popup.setOutsideTouchable(true);
        // Show it centered on the screen
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // Click anywhere dismisses the popup
        popup.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        /* So that back key is also switching-off the pop window */
        popup.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // All key events are consumed while the popup has focus; only back dismisses it.
                if (KeyEvent.KEYCODE_BACK == keyCode)
                    popup.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onStartDownloadingPhoto() {
        // The progress bar is touched only while views are bound, since reset sets it to null.
        downloadingImage = true;
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDoneDownloadingPhoto(String filename) {
        downloadingImage = false;
        // After onDestroyView the bar is null, so the view recheck is skipped for a download that
        // finishes once the views are gone.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            onImageDownloaded();
        }
    }

    private boolean hasCamera() {
        HasCamera cameraCheck = new HasCamera();
        return cameraCheck.hasCamera(getActivity());
    }

    private boolean isConnectedToInternet() {
        return NetworkServices.connected_to_internet(getActivity());
    }

    private boolean doesLocalFileExist(String filename) {
        // A null file name counts as missing, which leads downloadImages to request the photo
        // list.
        return null != filename && new File(AppConstants.imgPath, filename).exists();
    }
}
