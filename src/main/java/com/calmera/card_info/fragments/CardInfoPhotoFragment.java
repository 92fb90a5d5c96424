/*
 * Displays the locally stored photo of one side of a card and lets the user take, pick or delete
 * it through a context menu. newInstance packs the card id, barcode, program id and side into
 * arguments, and onCreateView reads them back. Every display decision goes through
 * updatePictureView, which looks up the local bitmap by barcode, program id and side and shows
 * either a rounded image or the take-picture button. On resume, an empty image view with a network
 * connection starts PhotoDownloadTask with a URL from the host activity, and the task's callbacks
 * toggle the progress bar. Deleting removes the local file and asks CardsApi to delete the server
 * copy.
 */
package com.calmera.card_info.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.application.MainApplication;
import com.calmera.card_photos.CroppingActivity;
import com.calmera.db.entities.Card;
import com.calmera.picture.CaptureActivity2;
import com.calmera.rx.DoNothingObserver;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.NetworkServices;
import com.dalsavik.api.CardsApi;
import com.safedk.android.utils.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.io.File;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardInfoPhotoFragment extends Fragment implements Updateable, PhotoDownloadTask.PhotoDownloadListener {

    /**
     * Besides choosing the photo, the side value is the id of every item this fragment adds to the
     * context menu.
     */
    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;

    /**
     * Saved-state key for the side; the other two saved-state keys are literal strings.
     */
    public static final String SIDE = "side";

    private static final String TAG = LogTag.LOG_TAG(CardInfoPhotoFragment.class);
    /**
     * Neither request code is checked in onActivityResult, which handles both results the same
     * way.
     */
    private static final int REQUEST_CODE_EDIT_PHOTO = 123;
    private static final int REQUEST_PHOTO_PICKER = 3000;
    static final String KEY_CARD_ID = "cardId";
    static final String KEY_BARCODE_NUMBER = "barcodeNumber";
    static final String KEY_PROGRAM_ID = "programId";
    static final String KEY_CARD_SIDE = "cardSide";

    /**
     * These defaults hold only until onCreateView copies the arguments in.
     */
    private String barcodeNumber = "";
    private long cardId = 0L;
    private long programId;
    /**
     * True from onStartDownloadingPhoto until onDoneDownloadingPhoto, and kept across
     * instance-state saves.
     */
    private boolean downloadingImage = false;
    private Unbinder unbinder;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; getPhotoUrl returns null while
     * it is null.
     */
    private CardPhotoProvider cardPhotoProvider;
    private boolean noImage = false;
    private int side = 0;
    @BindView(R.id.card_photo_fragment_view)
    ViewGroup mMainView;
    @BindView(R.id.iv_card_display)
    ImageView cardPhotoImageView;
    @BindView(R.id.pb_card_display)
    ProgressBar mProgressBar;
    @BindView(R.id.ll_take_picture)
    LinearLayout ll_take_picture;
    /**
     * Set to "add" or "update" in onContextItemSelected before an activity is launched, then sent
     * with the analytics event when that activity returns RESULT_OK.
     */
    private String action;

    public void setSide(int side) {
        this.side = side;
    }

    @Inject
    CardsApi cardsApi;

    /**
     * The side stored here is applied in onCreateView after the saved state, so it wins over a
     * restored side.
     */
    public static CardInfoPhotoFragment newInstance(final Card card, final int side) {
        CardInfoPhotoFragment f = new CardInfoPhotoFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CARD_ID, card.getId());
        args.putString(KEY_BARCODE_NUMBER, card.getBarcode());
        args.putLong(KEY_PROGRAM_ID, card.getProgramId());
        args.putInt(KEY_CARD_SIDE, side);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Analytics are sent only on RESULT_OK, but the picture view is refreshed for every
        // result, including a cancel. A side other than SIDE_FRONT or SIDE_BACK is reported as "Unknown".
        if (resultCode == Activity.RESULT_OK) {
            String cardSide;
            if (side == SIDE_FRONT) cardSide = "front";
            else if (side == SIDE_BACK) cardSide = "back";
            else cardSide = "Unknown";

            MainApplication.getMainApplication(requireActivity()).getMixPanelService()
                    .event(requireActivity(), MixPanelEvent.Companion.cardImageAdded(cardSide, action));
        }
        updatePictureView();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before the null check below, which fails fast if cardsApi was not filled
        // in.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        try {
            cardPhotoProvider = (CardPhotoProvider)context;
        } catch(ClassCastException e) {
            // The rethrown exception names the context, so a host that does not implement
            // CardPhotoProvider fails on attach rather than later.
            throw new ClassCastException(context.toString() + " must implement CardPhotoProvider");
        }

        Preconditions.checkNotNull(cardsApi);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cardPhotoProvider = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is read first and the arguments second, so with a saved side of 1 and an
        // argument side of 0 the fragment shows side 0.
        if(savedInstanceState != null) {
            side = savedInstanceState.getInt(SIDE);
            noImage = savedInstanceState.getBoolean("noImage");
            downloadingImage = savedInstanceState.getBoolean("downloadingImage");
        }
        Bundle args = getArguments();
        if(args != null) {
            cardId = args.getLong(KEY_CARD_ID);
            barcodeNumber = args.getString(KEY_BARCODE_NUMBER);
            programId = args.getLong(KEY_PROGRAM_ID, 0);
            setSide(args.getInt(KEY_CARD_SIDE));
        }

        View v = inflater.inflate(R.layout.card_info_card_photo, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, v);
        // Both the photo and the take-picture button open the same three-item menu; the button
        // also opens it on a plain tap through onClickTakePictureButton.
        registerForContextMenu(cardPhotoImageView);
        registerForContextMenu(ll_take_picture);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // noImage is first derived from the local bitmap, but a drawable already in the view
        // overrides it to false.
        Bitmap bm = AccountCardServices.getCardPictureBitmap(barcodeNumber, (int)programId, side, getActivity());
        noImage = (bm == null);
        if (cardPhotoImageView.getDrawable() != null) {
            noImage = false;
            updatePictureView();
            showTakePictureButton(false);
            View v = getView();
            if(v != null) {
                v.invalidate();
                v.forceLayout();
            }
        } else if (isConnectedToInternet()) {
            // A download is tried only when nothing is displayed yet and the device is online;
            // offline, the final refresh just shows whatever is stored locally.
            downloadImages();
        }
        updatePictureView();
    }

    @OnClick(R.id.ll_take_picture)
    void onClickTakePictureButton() {
        // The camera check comes before the network check, so a device with no camera gets that
        // toast even when offline.
        if (!hasCamera()) {
            Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
            return;
        }
        if (isConnectedToInternet()) {
            ll_take_picture.showContextMenu();
        } else {
            Toast.makeText(getActivity(), R.string.general_network_required, Toast.LENGTH_LONG).show();
        }
    }

    private void downloadImages() {
        Log.d("KR-DEV", "CardInfoPhotoFragment.downloadImages");
        // This is the same file name PhotoDownloadTask writes to, so an existing file means the
        // photo was already fetched.
        String localFilename = AccountCardServices.getCardPictureFilename(barcodeNumber, (int)programId, side);
        if (doesLocalFileExist(localFilename)) {
            Log.d("KR-DEV", "Local file already exists: " + localFilename);
            return;
        }
        Log.d("KR-DEV", "Local file doesn't already exist: " + localFilename);

        String photoUrl = getPhotoUrl();
        // A null URL, returned while detached, is handled here the same as an empty one.
        if(TextUtils.isEmpty(photoUrl)) {
            Log.d(TAG, "Can't download photo because photo URL is empty.");
        } else {
            downloadImageThread(photoUrl);
        }
    }

    private String getPhotoUrl() {
        if(cardPhotoProvider == null) {
            return null;
        }
        // SIDE_BACK is the back; any other value falls back to the front photo.
        return SIDE_BACK == side ? cardPhotoProvider.getBackPhoto(): cardPhotoProvider.getFrontPhoto();
    }

    private void downloadImageThread(String photoUrl) {
        PhotoDownloadTask.downloadPhoto(this, photoUrl, barcodeNumber, (int)programId, side);
    }

    /**
     * When it runs after onDoneDownloadingPhoto, downloadingImage is already false, so an empty
     * view always ends with noImage set and the button shown.
     */
    private void onImageDownloaded() {
        updatePictureView();
        if (cardPhotoImageView.getDrawable() == null) {
            if (!downloadingImage || noImage || !isConnectedToInternet()) {
                noImage = true;
                showTakePictureButton(true);
                return;
            }
        }
    }

    private void showTakePictureButton(boolean show) {
        // The view can be unbound by the time a download finishes, so a null button is skipped.
        if(ll_take_picture != null) {
            ll_take_picture.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lets the host force a refresh, for example after it changes the stored photos.
     */
    @Override
    public void forceUpdateView() {
        updatePictureView();
    }

    private void updatePictureView() {
        // mMainView is null before binding and after onDestroyView, so a refresh then does
        // nothing.
        if (!isViewReady()) {
            return;
        }

        // The bitmap is reloaded on every refresh. A null bitmap leaves any drawable already in
        // the view untouched; contextDelete clears the view itself.
        Bitmap bmp = AccountCardServices.getCardPictureBitmap(barcodeNumber, (int)programId, side, getActivity());
        if (bmp == null) {
            showTakePictureButton(true);
        } else {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bmp);
            // The corner radius is 40 pixels, the same radius as the full-screen popup.
            drawable.setCornerRadius(40f);
            cardPhotoImageView.setImageDrawable(drawable);
            showTakePictureButton(false);
        }
        if(cardPhotoImageView != null) cardPhotoImageView.invalidate();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.setHeaderTitle("Picture Options");
        // All three items share the side as their id and differ only in order, so
        // onContextItemSelected tells them apart by title.
        menu.add(0, side, 0, "Take Photo");
        menu.add(0, side, 1, "Choose from Gallery");
        menu.add(0, side, 2, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false for another side's id lets the framework offer the selection to other
        // fragments.
        if (side != item.getItemId()) {
            return false;
        }

        action = "add";
        // The action is "update" if a local photo for this side already exists, otherwise "add".
        Bitmap bm = AccountCardServices.getCardPictureBitmap(barcodeNumber, (int)programId, side, getActivity());
        if(null != bm) {
            action = "update";
        }

        if(item.getTitle() == "Take Photo") {
            contextEdit();
        }
        else if(item.getTitle() == "Choose from Gallery") {
            contextChooseFromGallery();
        }
        else if(item.getTitle() == "Delete") {
            contextDelete();
        }
        else {
            return false;
        }
        return true;
    }

    public void contextEdit() {
        if (!hasCamera()) {
            Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
            return;
        }


        // Capture needs both a camera and a connection; the capture activity gets the full card
        // key and side.
        if (NetworkServices.isConnected(getActivity())) {
            safedk_CardInfoPhotoFragment_startActivityForResult(this,
                    CaptureActivity2.createIntent(getActivity(), cardId, barcodeNumber, programId, side), REQUEST_CODE_EDIT_PHOTO);
        } else {
            Toast.makeText(getActivity(), R.string.general_network_required, Toast.LENGTH_LONG).show();
        }
    }

    public void contextDelete() {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local file is deleted before the view is cleared, so later refreshes
                        // also find no bitmap.
                        AccountCardServices.deleteCardPictureBitmap(barcodeNumber, (int)programId, side, true);

                        String cardSide;
                        if (side == SIDE_FRONT)
                            cardSide = "front";
                        else if (side == SIDE_BACK)
                            cardSide = "back";
                        else
                            cardSide = "Unknown";
                        // Removal is reported through the same cardImageAdded event, with "remove"
                        // as the action.
                        MainApplication.getMainApplication(requireActivity()).getMixPanelService()
                                .event(requireActivity(), MixPanelEvent.Companion.cardImageAdded(cardSide, "remove"));
                        cardPhotoImageView.setImageBitmap(null);

                        noImage = true;
                        showTakePictureButton(true);
                        try {
                            // Any side other than SIDE_FRONT deletes the back photo.
                            final CardsApi.PhotoLabel photoLabel = side == SIDE_FRONT ? CardsApi.PhotoLabel.FRONT: CardsApi.PhotoLabel.BACK;
                            // The server call runs on an io thread, and its result is observed on
                            // the main thread and discarded; an exception thrown while setting it
                            // up is only printed.
                            cardsApi.deleteCardPhoto(cardId, photoLabel)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DoNothingObserver());
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("No", null)
                .setMessage("Are you sure you want to delete this card image?")
                .show();
    }

    private void contextChooseFromGallery() {
        // Unlike contextEdit, this path checks neither the camera nor the network.
        safedk_CardInfoPhotoFragment_startActivityForResult(this,
                CroppingActivity.createIntent(getActivity(), cardId, side), REQUEST_PHOTO_PICKER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three values are read back in onCreateView.
        outState.putInt(SIDE, side);
        outState.putBoolean("noImage", noImage);
        outState.putBoolean("downloadingImage", downloadingImage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the photo full-screen, rotated 90 degrees with rounded corners; if the bitmap or any
     * transformed copy is null, nothing is shown.
     */
    @OnClick(R.id.iv_card_display)
    void onClickCardPhotoImageView() {
        Bitmap cardPhoto = AccountCardServices.getCardPictureBitmap(barcodeNumber, (int)programId, side, getActivity());
        if (cardPhoto == null) return;

        Bitmap rotatedCardPicture = BitmapUtils.createRotatedBitmap(cardPhoto, 90f);
        if (rotatedCardPicture == null) return;

        int corner_radius = 40;
        Bitmap roundedCardPicture = BitmapUtils.createRoundedBitmap(rotatedCardPicture, corner_radius);
        if (roundedCardPicture == null) return;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.card_photo_popup, mMainView, false);

        ((ImageView) popupLayout.findViewById(R.id.iv_card_photo)).setImageBitmap(roundedCardPicture);

        View popupParentView = getActivity().getWindow().getDecorView().getRootView();
        // The last argument makes the popup focusable, which lets its content view receive the
        // back key handled below.
        final PopupWindow popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty bitmap drawable serves as the background together with outside-touch dismissal.
        popup.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(popupParentView, Gravity.CENTER, 0, 0);

        // Tapping anywhere on the popup closes it.
        popup.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    popup.dismiss();
                }
                // Every key is consumed while the popup is open, but only back closes it.
                return true;
            }
        });
    }

    @Override
    public void onStartDownloadingPhoto() {
        // Called from the task's onPreExecute on the main thread.
        downloadingImage = true;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDoneDownloadingPhoto(String localFilename) {
        // The flag is cleared even after the view is gone; the refresh runs only while the
        // progress bar is still bound. The file name argument is not used.
        downloadingImage = false;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            onImageDownloaded();
        }
    }

    private boolean hasCamera() {
        return HasCamera.hasCamera(getActivity());
    }

    private boolean isConnectedToInternet() {
        return NetworkServices.isConnected(getActivity());
    }

    /**
     * A null name counts as missing; otherwise the check is against a fixed images directory path.
     */
    private boolean doesLocalFileExist(String localFilename) {
        if (localFilename == null) return false;
        return new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", localFilename).exists();
    }

    /**
     * mMainView stands in for the whole set of bound views.
     */
    private boolean isViewReady() {
        return (mMainView != null);
    }

    // Logs the call and skips starting the activity when there is no intent.
    public static void safedk_CardInfoPhotoFragment_startActivityForResult(CardInfoPhotoFragment fragment,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/fragments/CardInfoPhotoFragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Implemented by the host activity to supply the remote photo URL for each side.
     */
    public interface CardPhotoProvider {
        public String getFrontPhoto();
        public String getBackPhoto();
    }
}
