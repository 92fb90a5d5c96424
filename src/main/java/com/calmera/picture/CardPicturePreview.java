/*
 * Shows a captured card picture from the shared static bitmap and lets the user keep it or retake
 * it. onCreate reads the card's barcode, program, id and side from the launching intent. The use
 * button swaps the container for a loading screen and runs save on a worker thread, which stores
 * and uploads the picture, then messages SaveHandler on the main thread to finish the activity.
 * The retake button starts the capture screen with the same values and finishes. onResume sizes
 * the image view from the display height whenever a bitmap is present.
 */
package com.calmera.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.CardDataSource;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Program;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.LoadingScreen;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

public class CardPicturePreview extends Activity {
    public static final String EXTRA_CARD_ID = "cardId";
    public static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    public static final String EXTRA_CARD_SIDE = "side";
    public static final String EXTRA_PROGRAM_ID = "program_id";
    public static final String EXTRA_RETAILER_NAME = "retailerName";

    /**
     * Read in onResume and passed to saveCardPicture, so it must be assigned before this activity
     * starts; otherwise nothing is shown and a null bitmap is passed on.
     */
    public static Bitmap previewBmp;

    /**
     * These are static, so they outlive the activity: when an extra is missing, the barcode and
     * retailer name keep the previous instance's value.
     */
    static String barcodeNumber = "";
    static String retailerName = "";
    static int side = 0;

    private long cardId = 0;
    private long programId = 0;

    private LinearLayout ll_loading_screen;

    /**
     * The intent carries no retailer name, so onCreate keeps whatever static value is already
     * there.
     */
    public static Intent createIntent(Context context, String barcodeNumber, long cardId, long programId, int side) {
        Intent intent = new Intent(context, CardPicturePreview.class);
        intent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_CARD_SIDE, side);
        return intent;
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there, where finish may be called.
     */
    Handler saveHandler = new SaveHandler(this);

    @Override public void onCreate(Bundle savedInstanceState) {
        // Removing the title must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_picture_preview);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            barcodeNumber = extras.getString(EXTRA_BARCODE_NUMBER, barcodeNumber);
            programId = extras.getLong(EXTRA_PROGRAM_ID, programId);
            retailerName = extras.getString(EXTRA_RETAILER_NAME, retailerName);
            // Unlike the barcode and program, card id and side fall back to 0 rather than to
            // earlier values.
            cardId = extras.getLong(EXTRA_CARD_ID,0);
            side = extras.getInt(EXTRA_CARD_SIDE, 0);
        }

        // A missing or zero program id falls back to the generic program.
        if(0 == programId){
            programId = Program.GENERIC_PROGRAM_ID;
        }

        final Button buttonRetake = (Button)findViewById(R.id.btn_picture_preview_retake);
        final Button buttonUse = (Button)findViewById(R.id.btn_picture_preview_use);

        buttonUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // create the loading screen
                RelativeLayout parent = (RelativeLayout)findViewById(R.id.ll_barcode_container);
                ll_loading_screen = new LoadingScreen().CreateScreen(getBaseContext(), "Saving Card Image");

                // commit the loading screen view to the layout
                parent.removeAllViews();
                parent.addView(ll_loading_screen,0);

                // Both buttons are disabled so a second tap cannot start another save or a retake
                // while the upload runs.
                buttonRetake.setEnabled(false);
                buttonUse.setEnabled(false);

                parent.invalidate();

                Thread workerThread = new Thread (){
                    public void run(){

                        save();

                        try {
                            // The pause keeps the loading screen up for half a second after the
                            // save. An interrupt only prints a trace, and the message is still
                            // sent.
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // On the main thread the handler finishes the activity, whether save
                        // completed or hit an OutOfMemoryError.
                        saveHandler.sendEmptyMessage(0);
                    }
                };
                workerThread.start();
            }
        });


        buttonRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // go back to the capture screen to take the picture again
                Intent intent = CaptureActivity2.createIntent(CardPicturePreview.this, cardId, barcodeNumber, programId, side);
                safedk_CardPicturePreview_startActivity(CardPicturePreview.this,intent);
                finish();
            }

            public static void safedk_CardPicturePreview_startActivity(CardPicturePreview cardPicturePreview, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/picture/CardPicturePreview;->startActivity(Landroid/content/Intent;)V");
                // A null intent is ignored instead of being passed to startActivity.
                if (intent == null) return;
                cardPicturePreview.startActivity(intent);
            }
        });
    }



    /**
     * Runs on the worker thread. It stores the bitmap for this barcode, program and side, marks
     * the result OK, then asks for the upload. The (int) casts narrow the long ids, so the ids
     * must fit in an int.
     */
    private void save(){

        try {
            AccountCardServices.saveCardPicture(barcodeNumber, (int)programId, side, previewBmp);
            setResult(RESULT_OK);

            // A zero id means the card is unknown, so it is looked up by barcode and program. If
            // no card is found, the upload gets id 0. The lookup opens and closes its own data
            // source, as the activity may be destroyed while this thread runs.
            if (0 == cardId) {
                CardDataSource cardDataSource = new CardDataSource(this);
                Card card = cardDataSource.findByBarcodeAndProgramId(barcodeNumber, programId);
                cardDataSource.close();
                if (null != card) {
                    cardId = card.getId();
                }
            }

            // attempt to upload the newly created image
            AccountCardServices.attemptToUploadPicture(this ,
                    this.getApplicationContext(), barcodeNumber, (int)programId, (int)cardId, side);


        } catch(OutOfMemoryError ex) {
            // Only OutOfMemoryError is caught. The toast is posted to the UI thread because this
            // code runs on the worker thread.
            runOnUiThread(() -> Toast.makeText(CardPicturePreview.this, "Out Of Memory Error.  Please Try Again.", Toast.LENGTH_LONG).show());
        }
    }


    private static class SaveHandler extends Handler {
        /**
         * Holding the activity weakly lets a destroyed activity be collected while a message is
         * pending; the message is then dropped.
         */
        private WeakReference<CardPicturePreview> weakReference;

        public SaveHandler(CardPicturePreview activity) {
            weakReference = new WeakReference<CardPicturePreview>(activity);
        }

        public void handleMessage(Message msg){
            CardPicturePreview activity = weakReference.get();
            if (activity != null) {
                activity.handleSave();
            }
        }
    }

    private void handleSave(){
        finish();

    }


    @Override
    public void onResume(){
        super.onResume();

        ImageView imageView = (ImageView)findViewById(R.id.iv_picture_preview);

        if(previewBmp != null) {

            // load bitmap
            imageView.setImageBitmap(previewBmp);

            // calculate the max window size
            Point size = new Point();
            WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            d.getSize(size);

            ViewGroup.LayoutParams p = imageView.getLayoutParams();
            // The width is 1.3 times the display height, while the height fills the parent. For
            // example, a 1080-pixel-high display gives a 1404-pixel-wide view.
            p.width = (int) (size.y * 1.30); // preview size ratio
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(p);
            imageView.invalidate();

            RelativeLayout rl = (RelativeLayout)findViewById((R.id.picture_preview_base_rl));
            rl.invalidate();

        }

    }


}
