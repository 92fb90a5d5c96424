/*
 * Shows a shopping list item's saved photo full screen, turned upright using its EXIF orientation,
 * under one of two button sets. onCreate reads the item id, title and read-only flag from the
 * launching intent, shows either the close button or the use and retake buttons, and then decodes
 * and rotates the image file named from the item id. Use schedules a bulk background sync and
 * closes. Retake reopens PictureActivity for the same item and closes. Close only finishes.
 * ButterKnife.bind fills the button lists and click handlers, so it has to run after
 * setContentView.
 */
package com.calmera.shoppinglists;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseActivity;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.syncer.ShoppingListSyncWorker;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public final class PictureViewActivity extends BaseActivity
{
    /**
     * Extra keys read in onCreate; KEY_ID and KEY_TITLE are also used when handing the item to
     * PictureActivity for a retake.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_READONLY = "readOnly";

    /**
     * Buttons shown only in editable mode; ButterKnife.bind in onCreate fills this list.
     */
    @BindViews({
        R.id.btn_picture_preview_use,
        R.id.btn_picture_preview_retake,
    })
    List<Button> mEditButtons;

    /**
     * A one-element list, so the close button can be toggled with the same ViewCollections call as
     * the edit group.
     */
    @BindViews(R.id.btn_close_button)
    List<Button> mReadOnlyButtons;

    /**
     * Applies one visibility constant to each view in a list; the index argument is ignored.
     */
    private static final Setter<View, Integer> VISIBILITY = new Setter<View, Integer>() {
        @Override public void set(View view, Integer value, int index)
        {
            view.setVisibility(value);
        }
    };

    /**
     * Values kept when the intent has no extras: item 0, empty title, editable.
     */
    private long itemId  = 0;
    private String title  = "";
    private boolean readOnly = false;

    @Override public void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);

        Window window = getWindow();

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.shopping_list_picture_view);
        // Binding looks the buttons up in the inflated layout, so it can only run after
        // setContentView.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            itemId = extras.getLong(KEY_ID, 0L);
            title = extras.getString(KEY_TITLE);
            // Passing the current field as the default keeps editable mode when the extra is
            // absent.
            readOnly = extras.getBoolean(KEY_READONLY, readOnly);
        }

        // The two groups are always opposite: read-only shows only close, otherwise only use and
        // retake. GONE also takes them out of the layout.
        if (readOnly)
        {
            ViewCollections.set(mReadOnlyButtons, VISIBILITY, View.VISIBLE);
            ViewCollections.set(mEditButtons, VISIBILITY, View.GONE);
        }
        else
        {
            ViewCollections.set(mReadOnlyButtons, VISIBILITY, View.GONE);
            ViewCollections.set(mEditButtons, VISIBILITY, View.VISIBLE);
        }

        Bitmap bitmap = null;

        try {
            // rotate stays 0 for normal, unknown or mirrored orientations; only the three pure
            // rotation tags map to degrees, e.g. ORIENTATION_ROTATE_90 gives 90.
            int rotate = 0;
            File imageFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images",
                    ShoppingListItem.getImageFilename(itemId));
            ExifInterface exif = new ExifInterface(imageFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            Bitmap decoded;
            // try-with-resources closes the stream even when decoding throws.
            try (FileInputStream in = new FileInputStream(imageFile)) {
                decoded = BitmapFactory.decodeStream(in, null, null);
            }
            // Produces a rotated copy; for 90 or 270 degrees the result's width and height swap.
            // If decodeStream returned null, getWidth throws, the catch records it and bitmap
            // stays null.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (Exception e) {
            // A missing file, unreadable EXIF or failed decode is reported to Crashlytics instead
            // of crashing, and the image view is left unchanged.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (bitmap != null)
            ((ImageView)findViewById(R.id.shopping_list_item_photo)).setImageBitmap(bitmap);
    }

    /**
     * Uses the application context for scheduling, so the request does not depend on this
     * activity, which finishes right after.
     */
    @OnClick(R.id.btn_picture_preview_use)
    void onClickUseButton()
    {
        // Kick off the background sync.
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());

        finish();
    }

    /**
     * Restarts the camera screen for the same item and finishes, so this preview is not left on
     * the back stack.
     */
    @OnClick(R.id.btn_picture_preview_retake)
    void onClickRetakeButton()
    {
        final Intent cameraIntent = new Intent(this, PictureActivity.class);
        cameraIntent.putExtra(PictureViewActivity.KEY_ID, itemId);
        cameraIntent.putExtra(PictureViewActivity.KEY_TITLE, title);
        startActivity(cameraIntent);
        finish();
    }

    /**
     * Visible only in read-only mode.
     */
    @OnClick(R.id.btn_close_button)
    void onClickCloseButton()
    {
        finish();
    }
}
