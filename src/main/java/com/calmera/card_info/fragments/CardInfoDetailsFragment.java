/*
 * Shows one stored card as a barcode image, a label and a formatted number, and handles a popup
 * menu for changing or removing the card's logo photo. The card's id, barcode and program id are
 * loaded by restoreState in onCreateView, from saved state if present and otherwise from the
 * arguments. Every refresh, and each helper within it, reads the card again from KeyRingDatabase
 * through getCard. onResume and forceUpdateView drive updateView, and a global layout listener
 * calls updateBarcodeImage after layout passes; a cached width and height stop the bitmap being
 * rebuilt unless the size changes or the refresh is forced. Removing the logo goes through
 * CardsApi, and the returned logo URL is written back into the database.
 */
package com.calmera.card_info.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calmera.card_info.ZoomedBarcodeActivity;
import com.calmera.card_info.card_logos.CroppingActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.rx.EndlessObserver;
import com.calmera.utilities.BarcodeDisplayRules;
import com.calmera.utilities.BarcodeGenerator;
import com.calmera.utilities.LogTag;
import com.dalsavik.api.CardsApi;
import com.dalsavik.api.rx.UnwrapResponse;
import com.safedk.android.utils.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one card's barcode image, barcode label and formatted number. The card is looked up again
 * from the database on each refresh, using the id, barcode and program id from the arguments or
 * saved state.
 */
public class CardInfoDetailsFragment extends Fragment implements Updateable, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = LogTag.LOG_TAG( "CardInfoDetailsFragment" );

    /**
     * The same three keys are used for the arguments written by newInstance and for the saved
     * state, so restoreFromBundle can read either bundle.
     */
    private static final String KEY_CARD_ID =  "cardId";
    private static final String KEY_BARCODE_NUMBER = "barcodeNumber";
    private static final String KEY_PROGRAM_ID = "retailerId";

    /**
     * Both values are in dp and are converted to pixels in updateView; they are applied only when
     * the card has no barcode.
     */
    private static final int LOGO_TOP_PADDING_NO_BARCODE = 40;
    private static final int CARD_NUMBER_PADDING_NO_BARCODE = 30;
    /**
     * Request code shared by the gallery and camera launches of CroppingActivity.
     */
    private static final int REQUEST_CROPPING_ACTIVITY = 2000;

    /**
     * Lookup keys for getCard; they stay at their defaults until restoreState runs in
     * onCreateView.
     */
    private long mCardId;
    private String mBarcodeNumber;
    private long mProgramId;

    @BindView(R.id.iv_barcode)
    ImageView barcodeImageView;

    @BindView(R.id.tv_barcode_label)
    TextView barcodeLabelTextView;

    @BindView(R.id.tv_barcode_number)
    TextView barcodeNumberTextView;

    @BindView(R.id.ll_top_layout)
    LinearLayout topLayout;

    @BindView(R.id.iv_program_card)
    ImageView mCardImage;

    @BindView(R.id.ll_header)
    LinearLayout mHeaderLayout;

    private Unbinder unbinder;
    /**
     * Size of the barcode image view when the bitmap was last built; 0 means nothing has been
     * built for the current view.
     */
    private int mBarcodeWidth;
    private int mBarcodeHeight;
    /**
     * View returned by BarcodeGenerator alongside the bitmap and added to topLayout; kept so the
     * next rebuild can remove it before adding a new one.
     */
    private View mBarcodeTextView;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Inject KeyRingDatabase keyRingDatabase;

    @Inject
    CardsApi cardsApi;

    /**
     * With a null card the arguments bundle is empty, so restoreFromBundle reads id 0, a null
     * barcode and program id 0.
     */
    public static CardInfoDetailsFragment newInstance(Card card) {
        CardInfoDetailsFragment cardInfoDetailsFragment = new CardInfoDetailsFragment();

        Bundle args = new Bundle();
        if (card != null) {
            args.putLong(KEY_CARD_ID, card.getId());
            args.putString(KEY_BARCODE_NUMBER, card.getBarcode());
            // getCard looks the card up by barcode and program id, so the program id is kept here.
            args.putLong(KEY_PROGRAM_ID, card.getProgramId());
        }
        cardInfoDetailsFragment.setArguments(args);

        return cardInfoDetailsFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so keyRingDatabase and cardsApi are set before
        // onCreateView checks them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Must run before any getCard call, since the lookup uses the fields it sets.
        restoreState( savedInstanceState );

        // Fails with a NullPointerException here if injection did not set the fields.
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(cardsApi);

        View v = inflater.inflate( R.layout.card_info_card_details, container, false );
        unbinder = ButterKnife.bind(this, v);

        // The listener fires after each layout pass; the early calls see a zero size and return,
        // and later calls rebuild only if the image view's size changed.
        ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateBarcodeImage();
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
        return v;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        saveState( outState );
    }

    @Override
    public void onDestroyView() {
        // The view has already left the window here; its listener sits in the window's observer.
        if (getActivity() != null && mGlobalLayoutListener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // Clearing the cached size makes the next view rebuild its bitmap instead of matching the
        // old size and skipping.
        mGlobalLayoutListener = null;
        mBarcodeWidth = 0;
        mBarcodeHeight = 0;
        super.onDestroyView();
        // Unbinding sets the bound views to null, which is why updateBarcodeImage checks
        // barcodeImageView before using it.
        this.unbinder.unbind();
    }

    /**
     * Tries the card id first, then the barcode and program id together. Returns null when
     * neither matches, and every caller then returns without changing the views.
     */
    private @Nullable Card getCard() {
        final Card card = keyRingDatabase.findCardById(mCardId);
        if (card != null) {
            Log.d(TAG, "Got card by ID: " + mCardId);
            return card;
        }
        // Reached only when no card has the id, for example id 0 from a fragment created without a
        // card.
        final Card cardByBarcode = keyRingDatabase.findCardByBarcodeAndProgramId(mBarcodeNumber, mProgramId);
        if (cardByBarcode != null) {
            final String debugMessage = String.format(
                    Locale.getDefault(),
                    "Got card by barcode (%s) and program ID (%d)",
                    mBarcodeNumber,
                    mProgramId);
            Log.d(TAG, debugMessage);
            return cardByBarcode;
        }
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Not forced, so the bitmap is rebuilt here only if no size has been cached yet or the
        // view's size changed.
        updateView();
    }

    @OnClick(R.id.iv_barcode)
    void onClickBarcode() {
        // The zoomed barcode screen always opens in portrait from a tap.
        launchZoomedBarcode(ZoomedBarcodeActivity.ViewState.PORTRAIT);
    }


    /**
     * Reads the card again at click time and does nothing if it can no longer be found.
     */
    private void launchZoomedBarcode( ZoomedBarcodeActivity.ViewState initialViewState ) {
        final Card card = getCard();
        if (card == null) {
            return;
        }

        Intent intent = ZoomedBarcodeActivity.createIntent(getActivity(), card, initialViewState);
        safedk_CardInfoDetailsFragment_startActivity(this, intent);
    }

    @Override
    public void forceUpdateView() {
        // Forcing rebuilds the bitmap even when the view size matches the cached one.
        updateView(true);
    }

    private void updateView() {
        updateView(false);
    }

    /**
     * Each of the three update helpers calls getCard again, so one refresh reads the card four
     * times and a helper can still stop on its own if the card is missing.
     */
    private void updateView(boolean force) {
        final Card card = getCard();
        if (card == null) {
            return;
        }
        // If there's no barcode, add a little more padding around the program card logo to
        // de-emphasize the barcode section, and add a little more padding around the card number
        if (!card.hasBarcode()) {
            // Converts dp to pixels with the screen density; at density 2.0, 40 dp becomes 80 px,
            // and the cast drops any fraction.
            float topPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,LOGO_TOP_PADDING_NO_BARCODE, getResources().getDisplayMetrics());
            mHeaderLayout.setPadding(mHeaderLayout.getPaddingLeft(), (int)topPadding, mHeaderLayout.getPaddingRight(), mHeaderLayout.getPaddingBottom());

            float bottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_NUMBER_PADDING_NO_BARCODE, getResources().getDisplayMetrics());
            // The same converted value is used for both top and bottom padding; at density 2.0, 30
            // dp gives 60 px on each side.
            barcodeNumberTextView.setPadding(barcodeNumberTextView.getPaddingLeft(), (int)bottomPadding, barcodeNumberTextView.getPaddingRight(), (int)bottomPadding);
        }

        updateBarcodeLabel();
        updateBarcodeNumber();
        updateBarcodeImage(force);
    }

    private void updateBarcodeLabel() {
        final Card card = getCard();
        if (card == null) {
            return;
        }
        String label;
        // A card with a barcode gets the won't-scan text, and one without gets the membership ID
        // text.
        if (card.hasBarcode()) {
            label = getString(R.string.card_info_wont_scan_label_text);
        } else {
            label = getString(R.string.card_info_membership_id_text);
        }
        barcodeLabelTextView.setText(label);
    }

    private void updateBarcodeNumber()  {
        final Card card = getCard();
        if (card == null) {
            return;
        }
        // The text comes from getBarcodeNumberText, which also handles a null barcode.
        barcodeNumberTextView.setText( getBarcodeNumberText(card) );
    }

    private void updateBarcodeImage() {
        updateBarcodeImage(false);
    }

    private void updateBarcodeImage( boolean force ) {
        final Card card = getCard();
        if (card == null) {
            return;
        }
        String barcode = card.getBarcode();
        String barcodeType = card.getBarcodeType();

        // An image is drawn only when the barcode is non-empty and the type is non-empty and not
        // one of the three listed codes.
        boolean hasBarcodeImage = !TextUtils.isEmpty(barcode) && barcodeType != null && barcodeType.length() > 0 && !barcodeType.equals("NONE") && !barcodeType.equals("KRRX") && !barcodeType.equals("KRPM");

        if (barcodeImageView == null) { // fragment view is destroyed
            return;
        }

        if (!hasBarcodeImage) {
            barcodeImageView.setVisibility(View.GONE);
            return;
        }

        int width = barcodeImageView.getWidth();
        int height = barcodeImageView.getHeight();

        //width and height will be zero if results haven't been laid out.  When layout has occurred, we'll be called again
        if ((width == 0) || (height == 0)) {
            return;
        }

        //If dimensions haven't changed, don't regenerate
        if (!force && (width == mBarcodeWidth) && (height == mBarcodeHeight) ) {
            return;
        }

        // The size is stored before generation, so if generation fails the next layout at the same
        // size returns early instead of failing again.
        mBarcodeWidth = width;
        mBarcodeHeight = height;

        Bitmap bitmap = null;
        View barcodeTextView = null;
        try {
            // Only WriterException and IllegalArgumentException are caught below; other exceptions
            // thrown during generation propagate out of this method.
            BarcodeFormat format = BarcodeGenerator.zxFormatForKeyRingFormat(barcodeType);
            BarcodeGenerator barcodeGenerator = new BarcodeGenerator(getContext());
            FirebaseCrashlytics.getInstance().log(String.format("Generating barcode=%s, format=%s...", barcode, format.toString()));
            BarcodeGenerator.Result result = barcodeGenerator.barcode(barcode, format, 0, barcodeImageView.getWidth(), barcodeImageView.getHeight());
            bitmap = result.barcodeImage;
            barcodeTextView = result.textView;
        } catch (WriterException | IllegalArgumentException e) {
            // After a failure, bitmap and barcodeTextView stay null, so the image is cleared and
            // hidden and any earlier text view is removed without a replacement.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (bitmap != null) {
            // Scale the bitmap to fill the width
            int barcodeImageViewWidth = barcodeImageView.getWidth();
            int barcodeImageViewHeight = barcodeImageView.getHeight();
            float bitmapAspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
            ViewGroup.LayoutParams params = barcodeImageView.getLayoutParams();
            // The height follows the bitmap's aspect ratio; a 600 by 200 bitmap gives a ratio of
            // 3.0, so a 900 px wide view gets a height of 300 px.
            params.height = (int) (barcodeImageView.getWidth() / bitmapAspectRatio);
            barcodeImageView.setLayoutParams(params);

            // Don't scale if it's unnecessary (e.g. on tablets, where we are limited to a maximum height,
            // because the fragment would be too short if it were stretched to the full width of the screen)
            barcodeImageView.setScaleType((bitmap.getWidth() <= barcodeImageViewWidth && bitmap.getHeight() <= barcodeImageViewHeight) ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_INSIDE);
        }

        // A null bitmap clears the old image as well as hiding the view.
        barcodeImageView.setImageBitmap(bitmap);
        barcodeImageView.setVisibility((bitmap == null) ? View.GONE : View.VISIBLE);

        // If we previously added a Barcode Text View below the barcode, remove it before we add another one
        if (mBarcodeTextView != null) {
            topLayout.removeView(mBarcodeTextView);
            mBarcodeTextView = null;
        }

        if (barcodeTextView != null) {
            mBarcodeTextView = barcodeTextView;
            // Index plus one places the text view directly below the barcode image within
            // topLayout.
            int index = topLayout.indexOfChild(barcodeImageView);
            topLayout.addView(mBarcodeTextView, index + 1);
        }
    }

    private String getBarcodeNumberText(Card card) {
        // A missing barcode is passed as an empty string so the formatter always receives a
        // non-null value.
        String barcode = card.getBarcode() == null ? "" : card.getBarcode();

        // The long program id is cast to int, so ids outside the int range are truncated.
        return BarcodeDisplayRules.format_barcode(barcode, (int)card.getProgramId(), 3, card.getTrimFront(), card.getTrimBack());

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A fresh fragment reads from its arguments, and a recreated one from its saved state.
            restoreFromBundle(getArguments());
        } else {
            restoreFromBundle(savedInstanceState);
        }
    }

    private void restoreFromBundle(Bundle bundle) {
        // Missing keys read as 0 for the ids and null for the barcode.
        mCardId = bundle.getLong(KEY_CARD_ID);
        mBarcodeNumber = bundle.getString(KEY_BARCODE_NUMBER);
        mProgramId = bundle.getLong(KEY_PROGRAM_ID);
    }

    private void saveState(Bundle bundle) {
        bundle.putLong(KEY_CARD_ID, mCardId);
        bundle.putString(KEY_BARCODE_NUMBER, mBarcodeNumber);
        bundle.putLong(KEY_PROGRAM_ID, mProgramId);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the item as handled; any other id returns false.
        switch (item.getItemId()) {
            case R.id.choose_from_gallery_menu_item:
                launchPhotoPicker();
                return true;

            case R.id.take_photo_menu_item:
                takePhoto();
                return true;

            case R.id.remove_current_photo_menu_item:
                removeCurrentPhoto();
                return true;
        }
        return false;
    }

    private void removeCurrentPhoto() {
        // The request runs on an IO thread and its result is observed on the main thread, so the
        // unwrap step and the database update in the observer both run on the main thread.
        this.cardsApi.deleteCardLogo(mCardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UnwrapResponse<>())
                .subscribe(new UpdateCardLogoInDatabaseObserver(keyRingDatabase, this));
    }

    private void launchPhotoPicker() {
        // Both the gallery and camera paths pass the card id and the same request code.
        Intent intent = CroppingActivity.createIntentForPicker(getActivity(), mCardId);
        safedk_CardInfoDetailsFragment_startActivityForResult(this, intent, REQUEST_CROPPING_ACTIVITY);
    }

    private void takePhoto() {
        Intent intent = CroppingActivity.createIntentForCamera(getActivity(), mCardId);
        safedk_CardInfoDetailsFragment_startActivityForResult(this, intent, REQUEST_CROPPING_ACTIVITY);
    }

    // Logs the call and skips it when there is no intent to start
    public static void safedk_CardInfoDetailsFragment_startActivityForResult(CardInfoDetailsFragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/fragments/CardInfoDetailsFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    // Logs the call and skips it when there is no intent to start
    public static void safedk_CardInfoDetailsFragment_startActivity(CardInfoDetailsFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/fragments/CardInfoDetailsFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending request does not keep the
     * fragment reachable.
     */
    private static class UpdateCardLogoInDatabaseObserver extends EndlessObserver<CardsApi.CardLogoResponse> {
        private final KeyRingDatabase keyRingDatabase;
        private final WeakReference<CardInfoDetailsFragment> cardInfoDetailsFragmentWeakReference;

        private UpdateCardLogoInDatabaseObserver(final KeyRingDatabase keyRingDatabase, final CardInfoDetailsFragment cardInfoDetailsFragment) {
            this.keyRingDatabase = keyRingDatabase;
            this.cardInfoDetailsFragmentWeakReference = new WeakReference<>(cardInfoDetailsFragment);
        }

        @Override
        public void onNext(final CardsApi.CardLogoResponse cardLogoResponse) {
            // The logo URL is saved only when the response, its card and a matching local card by
            // that id all exist; otherwise nothing is written.
            if (cardLogoResponse != null) {
                final CardsApi.CardLogoResponse.Card remoteCard = cardLogoResponse.card;
                if (remoteCard != null) {
                    // The local card is found by the id in the response, not by this fragment's
                    // mCardId.
                    final Card localCard = keyRingDatabase.findCardById(remoteCard.id);
                    if (localCard != null) {
                        localCard.setLogoUrl(remoteCard.logo_url);
                        keyRingDatabase.update(localCard);
                    }
                }
            }
            final CardInfoDetailsFragment cardInfoDetailsFragment = cardInfoDetailsFragmentWeakReference.get();
        }
    }

}
