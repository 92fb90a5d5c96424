package com.calmera.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.calmera.api.CardPhotosApi;
import com.calmera.application.MainApplication;
import com.calmera.utilities.FileServices;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit.mime.TypedFile;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Card pictures and logos kept on the device, in the images folder that FileServices, the photo
 * fragments and the capture screen use. For a card (barcode, program, side) the files are:
 * the picture itself (getCardPictureFilename), the same name + "noupload" while the picture has
 * not reached the server yet, and the same name + "widget", a small copy for the home-screen
 * widget.
 */
public class AccountCardServices {

    private static final String IMAGES_DIR = "data/data/com.ralnebex.kring.google.zxing.client.android/images";
    private static final String NO_UPLOAD_SUFFIX = "noupload";
    private static final String WIDGET_SUFFIX = "widget";
    private static final int WIDGET_PICTURE_MAX_SIZE = 200;

    /**
     * Side 0 is the front, any other side the back. A "*" in the barcode becomes "_ast_", as
     * FileServices does for the names it writes.
     */
    public static String getCardPictureFilename(String barcode, int programId, int side) {
        return barcode.replace("*", "_ast_") + "_" + programId + (side == 0 ? "_front" : "_back") + ".png";
    }

    /**
     * Null when the picture is not on the device.
     */
    public static Bitmap getCardPictureBitmap(String barcode, int programId, int side, Context context) {
        return FileServices.getLocalImage(getCardPictureFilename(barcode, programId, side));
    }

    /**
     * Saves the picture with its widget copy and marks it as not uploaded yet, so that
     * attemptToUploadPicture (now or on a later visit of the card) sends it.
     */
    public static void saveCardPicture(String barcode, int programId, int side, Bitmap bitmap) {
        String filename = getCardPictureFilename(barcode, programId, side);
        FileServices.createFileOnDevice(bitmap, filename);
        saveCardPictureWidget(filename);
        try {
            new File(IMAGES_DIR, filename + NO_UPLOAD_SUFFIX).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a small copy of an image already in the images folder under its name + "widget".
     */
    public static void saveCardPictureWidget(String filename) {
        Bitmap picture = FileServices.getLocalImage(filename);
        if (picture == null) {
            return;
        }
        float scale = Math.min(1f, (float) WIDGET_PICTURE_MAX_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(picture,
                Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        FileServices.createFileOnDevice(small, filename + WIDGET_SUFFIX);
    }

    /**
     * Removes the picture and its pending-upload mark; with deleteWidgetCopy also its widget copy.
     */
    public static void deleteCardPictureBitmap(String barcode, int programId, int side, boolean deleteWidgetCopy) {
        String filename = getCardPictureFilename(barcode, programId, side);
        new File(IMAGES_DIR, filename).delete();
        new File(IMAGES_DIR, filename + NO_UPLOAD_SUFFIX).delete();
        if (deleteWidgetCopy) {
            new File(IMAGES_DIR, filename + WIDGET_SUFFIX).delete();
        }
    }

    /**
     * True when a saved picture has not reached the server yet.
     */
    public static boolean cardPictureNouploadExists(String barcode, int programId, int side) {
        return new File(IMAGES_DIR, getCardPictureFilename(barcode, programId, side) + NO_UPLOAD_SUFFIX).exists();
    }

    /**
     * Posts the saved picture as the card's front or back photo. The pending-upload mark is
     * removed only when the server accepts it, so a failed upload is retried later. A 401 shows
     * the login prompt over the given activity.
     */
    public static void attemptToUploadPicture(final Activity activity, Context context, String barcode,
                                              int programId, int cardId, int side) {
        final String filename = getCardPictureFilename(barcode, programId, side);
        File picture = new File(IMAGES_DIR, filename);
        if (!picture.exists()) {
            return;
        }
        String label = side == 0 ? CardPhotosApi.PHOTO_LABEL_FRONT : CardPhotosApi.PHOTO_LABEL_BACK;
        new CardPhotosApi.Client(context)
                .postPhoto(cardId, new TypedFile("image/png", picture), label)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            new File(IMAGES_DIR, filename + NO_UPLOAD_SUFFIX).delete();
                        } else if (response.code() == 401) {
                            MainApplication.getMainApplication(activity).showLoginPrompt(activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Name of a downloaded image in the images folder: the MD5 of its URL, so one URL is fetched
     * once.
     */
    public static String hashFilename(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The card's logo as the older app stored it (".{barcode}Logo.png.bak" in the images folder);
     * null when there is none, and callers then use the generic logo.
     */
    public Bitmap getLogoBitmap(String barcode, int programId, String title, Context context) {
        return FileServices.getLocalImage("." + barcode.replace("*", "_ast_") + "Logo.png.bak");
    }
}
