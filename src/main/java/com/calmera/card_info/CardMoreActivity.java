/*
 * Presents a two-section menu of actions for a stored card and its retailer program; the screen is
 * opened with local database ids passed as intent extras. onCreate reads the ids, and loadData
 * resolves the card, client retailer and retailer and wraps the retailer and card in an adapter.
 * Each menu row is then labelled and enabled according to whether a card exists. Clicks start
 * other screens (editor, web views, logo cropping), run background work for shortcuts and logo
 * removal, or close the screen with a result code. Deleting and unfollowing are only signalled to
 * the caller, through RESULT_CARD_DELETED and RESULT_STORE_UNFOLLOWED.
 */
package com.calmera.card_info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.CardEditActivity;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.application.ShortcutInstaller;
import com.calmera.card_info.card_logos.CroppingActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Retailer;
import com.calmera.rx.EndlessObserver;
import com.calmera.shoppinglists.SharingHelper;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.NetworkServices;
import com.calmera.vmdk.KRMetrics;
import com.dalsavik.api.CardsApi;
import com.dalsavik.api.rx.UnwrapResponse;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardMoreActivity extends BaseAppCompatActivity {

	/**
	 * onCreate reads these extras; when one is missing, its id stays at 0L.
	 */
	public static final String EXTRA_CARD_LOCAL_ID = "cardLocalId";
	public static final String EXTRA_CLIENT_RETAILER_LOCAL_ID = "clientRetailerLocalId";

	/**
	 * Result codes returned to the caller; RESULT_CARD_UPDATED is the only one that can carry the
	 * editor's data.
	 */
	public static final int RESULT_CARD_UPDATED = 1;
	public static final int RESULT_CARD_DELETED = 2;
	public static final int RESULT_CARD_NOT_FOUND = 3;
	public static final int RESULT_STORE_UNFOLLOWED = 4;

	/**
	 * These request codes tell onActivityResult which child screen a result comes from.
	 */
	private static final int REQUEST_CODE_CARD_EDIT = 79;
	private static final int REQUEST_CROPPING_ACTIVITY = 2000;

	/**
	 * Zero until onCreate copies the extras, and still 0 when the caller passed no card.
	 */
	private long cardLocalId = 0L;
	private long clientRetailerLocalId = 0L;

	private final String TAG = LogTag.LOG_TAG("CardMoreActivity");

	/**
	 * onCreate checks both with checkNotNull and fails at once if either was not injected.
	 */
	@Inject KeyRingDatabase keyRingDatabase;
	@Inject CardsApi cardsApi;

	private Card card;
	private ClientRetailer clientRetailer;
	/**
	 * Set only by loadData once a client retailer is found; onCreate returns early while it is
	 * null.
	 */
	private RetailerCardAdapter retailerCardAdapter;

	@BindView(R.id.more_card_info) ViewGroup layoutRoot;

	@BindView(R.id.header_card) View cardHeaderView;
	@BindView(R.id.edit_card) View editCardView;
	@BindView(R.id.delete_card) View deleteCardView;
	@BindView(R.id.share_card) View shareCardView;
	@BindView(R.id.notes) View notesView;
	@BindView(R.id.create_shortcut) View createShortcutView;
	@BindView(R.id.update_logo) View updateLogoView;
	@BindView(R.id.unfollow_store) View unfollowStoreView;

	@BindView(R.id.header_program) View programHeaderView;
	@BindView(R.id.call_program) View callProgramView;
	@BindView(R.id.find_store) View findStoreView;
	@BindView(R.id.website) View websiteView;
	@BindView(R.id.program_details) View programDetailsView;

	/**
	 * The card may be null, in which case no card id extra is added and the screen opens with
	 * cardLocalId 0. clientRetailer must be non-null, because its id is always read.
	 */
	public static void startActivityForResult(final Activity activity, final int requestCode, final Card card, final ClientRetailer clientRetailer) {
		final Intent intent = new Intent(activity, CardMoreActivity.class);
		if (card != null) {
			intent.putExtra(CardMoreActivity.EXTRA_CARD_LOCAL_ID, card.getId());
		}
		intent.putExtra(CardMoreActivity.EXTRA_CLIENT_RETAILER_LOCAL_ID, clientRetailer.getId());
		safedk_Activity_startActivityForResult(activity, intent, requestCode);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_more);
		// Binding must come before the setup below, since it fills the @BindView fields and wires
		// the @OnClick handlers.
		ButterKnife.bind(this);

		Preconditions.checkNotNull(keyRingDatabase);
		Preconditions.checkNotNull(cardsApi);

		final Bundle bundle = getIntent().getExtras();
		// getLong falls back to the current field value, so an absent extra keeps 0L.
		if (bundle != null) {
			cardLocalId = bundle.getLong(EXTRA_CARD_LOCAL_ID, cardLocalId);
			clientRetailerLocalId = bundle.getLong(EXTRA_CLIENT_RETAILER_LOCAL_ID, clientRetailerLocalId);
		}

		loadData();
		// loadData has already called finish when no client retailer was found, so the menu is not
		// built.
		if (retailerCardAdapter == null) {
			return;
		}

		// This state must be set before the addItem calls, because addItem greys out rows whose
		// view is disabled. With a card, delete is enabled, unfollow is disabled and the shortcut
		// row is visible. Without one, delete is greyed out, unfollow is active and the shortcut
		// row is gone.
		final boolean hasCard = retailerCardAdapter.hasCard();
		deleteCardView.setEnabled(hasCard);
		unfollowStoreView.setEnabled(!hasCard);
		createShortcutView.setVisibility(hasCard ? View.VISIBLE : View.GONE);

		setUpActionBar(R.id.toolbar, R.id.toolbar_title, getRetailerName(), true);

		// Add card review menu items
		addHeader(cardHeaderView, "Card");
		addItem(editCardView, "Edit", "Change card number, description, etc.");
		addItem(deleteCardView, "Delete", "Remove this card");
		addItem(shareCardView, "Share", "Give another person access to card");
		addItem(notesView, "Notes", "Save additional info about card");
		addItem(createShortcutView, "Create Shortcut", "Add shortcut to the home screen");
		addItem(updateLogoView, "Update Logo", "Update logo for this card");
		addItem(unfollowStoreView, "Unfollow Store", "Unfollow Store");

		// Add program menu items
		addHeader(programHeaderView, "Program");
		addItem(callProgramView, "Call", "Phone number");
		addItem(findStoreView, "Find Store", "Map stores");
		addItem(websiteView, "Website", "Visit program on web");
		addItem(programDetailsView, "Details", "Additional program info");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view event is logged only when loadData found a client retailer, so it is skipped
		// after the early finish in onCreate.
		if (clientRetailer != null) {
			MainApplication.getMainApplication(this)
					.getMixPanelService()
					.event(this, MixPanelEvent.Companion.cardMoreViewed());
		}
	}

	/**
	 * A throwaway holder is created only to reach the bound title view; it stays attached to the
	 * view as its tag.
	 */
	private void addHeader(final View headerView, final String title) {
		new HeaderViewHolder(headerView).titleTextView.setText(title);
	}

	private void addItem(final View itemView, final String title, final String details) {
		final ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
		itemViewHolder.titleTextView.setText(title);
		itemViewHolder.detailsTextView.setText(details);
		// The enabled state is read once here, so a later setEnabled call does not recolour the
		// row.
		if (!itemView.isEnabled()) {
			final int disabledColor = getResources().getColor(R.color.light_gray_text);
			itemViewHolder.titleTextView.setTextColor(disabledColor);
			itemViewHolder.detailsTextView.setTextColor(disabledColor);
		}
	}

	/**
	 * Whatever findCardById returns for the id, including for the default 0, is passed to the
	 * adapter, and the adapter's hasCard decides the card rows. If the client retailer is not
	 * found, the failure is reported and the screen finishes, leaving retailerCardAdapter null.
	 */
	private void loadData() {
		this.card = keyRingDatabase.findCardById(cardLocalId);
		this.clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerLocalId);
		keyRingDatabase.refresh(clientRetailer);
		if (clientRetailer == null) {
			FirebaseCrashlytics.getInstance().recordException(
					new Exception("Failed to load client retailer " +
							"(cardId=" + cardLocalId + ", " +
							"clientRetailerId=" + clientRetailerLocalId + ")"));
			finish();
			return;
		}
		// The retailer is found through the client retailer's retailer id and refreshed before the
		// adapter wraps it with the card.
		final Retailer retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
		keyRingDatabase.refresh(retailer);

		retailerCardAdapter = new RetailerCardAdapter(retailer, card);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Card Management
	@OnClick(R.id.edit_card)
	void onClickCardEdit() {
		launchCardEditor();
	}

	@OnClick(R.id.share_card)
	void onClickCardShare() {
		// Re-reads the card by id rather than using the cached field, so sharing uses the stored
		// row as it is now.
		SharingHelper.shareCard(keyRingDatabase.findCardById(cardLocalId), this);
		KRMetrics.send("menuShareCard");
	}

	@OnClick(R.id.notes)
	void onClickCardNotes() {
		// The notes URL comes from the adapter and is signed with the API signature before it
		// opens in the in-app web view.
		final Intent intent = GenericWebView.createIntent(this, ApiSignature.appendApiSignatureToUri(this, retailerCardAdapter.getNotesUrl()));

		MainApplication.getMainApplication(this)
				.getMixPanelService()
				.event(this, MixPanelEvent.Companion.cardNotesAdded());

		safedk_CardMoreActivity_startActivity(this, intent);
	}

	@OnClick(R.id.create_shortcut)
	void onClickCreateShortcut() {
		final ShortcutInstaller shortcutInstaller = new ShortcutInstaller(this, keyRingDatabase);
		// The shortcut is installed on an io thread and the outcome is handled on the main thread,
		// where the toast is shown. A false result and an error both end in the failure toast, and
		// errors are also logged and sent to Crashlytics.
		shortcutInstaller.installShortcut(cardLocalId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new EndlessObserver<Boolean>() {
					@Override
					public void onNext(Boolean isSuccess) {
						if (isSuccess) {
							onCreateShortcutSuccess();
						} else {
							onCreateShortcutFailure();
						}
					}

					@Override
					public void onError(Throwable e) {
						Log.e(TAG, "Error creating shortcut", e);
						FirebaseCrashlytics.getInstance().recordException(e);
						onCreateShortcutFailure();
					}
				});
	}

	private void onCreateShortcutSuccess() {
		toast("Created shortcut");
	}

	private void onCreateShortcutFailure() {
		toast("Failed to create shortcut");
	}

	@OnClick(R.id.delete_card)
	void onClickCardDelete() {
        // Confirming only reports RESULT_CARD_DELETED to the caller and closes the screen; Keep
        // dismisses the dialog with no other effect.
        new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Are you sure you want to permanently delete this card?")
				.setMessage("This card will be deleted from your Key Ring account on all your devices.")
        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        setResult(RESULT_CARD_DELETED);
        finish();
      }

    })
        .setNegativeButton("Keep", null)
        .show();
	}

	@OnClick(R.id.unfollow_store)
	void onClickUnfollowStore() {
		// Same pattern as delete: confirming reports RESULT_STORE_UNFOLLOWED and closes the
		// screen, while Cancel does nothing.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Unfollow store?")
				.setMessage("Are you sure you want to unfollow this store? This can't be undone.")
				.setPositiveButton("Unfollow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_STORE_UNFOLLOWED);
						finish();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	// Program Information
	@OnClick(R.id.call_program)
	void onClickProgramCall() {
		// Each program row takes its URL from the adapter, logs an analytics click tagged with the
		// row's name, and opens the URL in the generic web view. The call row works the same way,
		// passing the phone number URL to the web view.
		final String url = retailerCardAdapter.getPhoneNumberUrl();

		MainApplication.getMainApplication(this)
				.getMixPanelService()
				.event(this, MixPanelEvent.Companion.cardProgramClicks("call"));
		GenericWebView.startActivity(this, url);
	}

	@OnClick(R.id.find_store)
	void onClickProgramFind() {
		final String findStoreUrl = retailerCardAdapter.getMapUrl();

		MainApplication.getMainApplication(this)
				.getMixPanelService()
				.event(this, MixPanelEvent.Companion.cardProgramClicks("find_store"));
		GenericWebView.startActivity(this, findStoreUrl);
	}

	@OnClick(R.id.website)
	void onClickProgramWebsite() {
		final String websiteUrl = retailerCardAdapter.getWebsiteUrl();

		MainApplication.getMainApplication(this)
				.getMixPanelService()
				.event(this, MixPanelEvent.Companion.cardProgramClicks("website"));
		GenericWebView.startActivity(this, websiteUrl);
	}

	@OnClick(R.id.program_details)
	void onClickProgramDetails() {
		final String detailsUrl = retailerCardAdapter.getDetailsUrl();

		MainApplication.getMainApplication(this)
				.getMixPanelService()
				.event(this, MixPanelEvent.Companion.cardProgramClicks("details"));
		GenericWebView.startActivity(this, detailsUrl);
	}

	@OnClick(R.id.update_logo)
	void onClickUpdateLogo(final View anchor) {
		// The clicked row serves as the popup's anchor. The three entries pick a logo from the
		// gallery, take a photo, or remove the current logo; any other menu id is reported as
		// unhandled.
		final PopupMenu popupMenu = new PopupMenu(this, anchor);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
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
					default:
						return false;
				}
			}
		});
		popupMenu.inflate(R.menu.edit_card_logo_menu);
		popupMenu.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Editor results are forwarded to the caller as RESULT_CARD_UPDATED with the editor's
		// data, whatever the editor's own result code.
		switch (requestCode) {
			case REQUEST_CODE_CARD_EDIT:
				setResult(RESULT_CARD_UPDATED, data);
				break;
			case REQUEST_CROPPING_ACTIVITY:
				if (resultCode == Activity.RESULT_OK) {
					String mixPanelMethod;
					// The logo URL is checked before the card is reloaded, so it describes the
					// logo as it was before cropping. A URL containing custom_logos counts as
					// replacing a custom logo ("update"); any other counts as adding one ("add").
					if (card.getLogoUrl().contains("custom_logos")) {
						Log.d("MIX_PANEL", "logoUrl (custom): " + card.getLogoUrl());
						mixPanelMethod = "update";
					} else {
						Log.d("MIX_PANEL", "logoUrl: " + card.getLogoUrl());
						mixPanelMethod = "add";
					}
					// Reloads the card from the database so the field reflects any change made
					// while cropping.
					card = keyRingDatabase.findCardById(card.getId());
					MainApplication.getMainApplication(this)
							.getMixPanelService()
							.event(this, MixPanelEvent.Companion.cardLogoUpdated(mixPanelMethod));
				}
				// fall through
			default:
				// Cropping results, whether successful or not, also reach the base class here, as
				// do unknown request codes.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	private void launchCardEditor() {
		Log.d("KR-MORE", "Card -- Edit");
		// Editing needs a network connection; offline, a long toast is shown and nothing else
		// happens.
		if (!NetworkServices.isConnected(this)) {
			Toast.makeText(this, R.string.general_network_required, Toast.LENGTH_LONG).show();
			return;
		}

		// Without a card there is nothing to edit, so the ids are reported to Crashlytics and the
		// screen closes with RESULT_CARD_NOT_FOUND.
		if (!retailerCardAdapter.hasCard()) {
			final long cardId = retailerCardAdapter.getCardId();
			final String barcode = getBarcodeNumber();
			final long programId = getProgramId();
			final String message = String.format(Locale.getDefault(), "Couldn't find card (ID=%d, barcode=%s, program=%d)", cardId, barcode, programId);
			FirebaseCrashlytics.getInstance().recordException(new Exception(message));
			setResult(RESULT_CARD_NOT_FOUND);
			finish();
			return;
		}

		// Clears these two stored keys before launch so that no values from an earlier edit remain
		// when the editor opens.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.remove("CardEditActivity_barcode")
				.remove("CardEditActivity_programId")
				.apply();

		CardEditActivity.startActivityForResult(this, REQUEST_CODE_CARD_EDIT, retailerCardAdapter.getCard());

		// Set right away, so the caller sees RESULT_CARD_UPDATED even if no editor result arrives.
		// A result that does arrive replaces it, together with the editor's data.
		setResult(RESULT_CARD_UPDATED);
	}

	private String getBarcodeNumber() {
		return retailerCardAdapter.getBarcode();
	}

	private String getRetailerName() {
		return retailerCardAdapter.getRetailerName();
	}

	private long getProgramId() {
		return retailerCardAdapter.getProgramId();
	}

	/**
	 * Holders stay tagged on their views; ButterKnife.bind fills their fields through the matching
	 * _ViewBinding class.
	 */
	static class HeaderViewHolder {

		@BindView(R.id.card_info_more_title)
		TextView titleTextView;

		HeaderViewHolder(final View view) {
			ButterKnife.bind(this, view);
			view.setTag(this);
		}
	}

	static class ItemViewHolder {

		@BindView(R.id.card_info_more_title)
		TextView titleTextView;
		@BindView(R.id.card_info_more_details)
		TextView detailsTextView;

		ItemViewHolder(final View view) {
			ButterKnife.bind(this, view);
			view.setTag(this);
		}
	}

	private void removeCurrentPhoto() {
		// The delete call runs on an io thread, while the response is unwrapped and handled on the
		// main thread. There the observer writes the new logo URL to the database.
		cardsApi.deleteCardLogo(cardLocalId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new UnwrapResponse<CardsApi.CardLogoResponse>())
				.subscribe(new UpdateCardLogoInDatabaseObserver(this, keyRingDatabase));
	}

	/**
	 * Being static, the class holds only the activity and database passed in, with no implicit
	 * reference to the outer screen.
	 */
	private static class UpdateCardLogoInDatabaseObserver extends EndlessObserver<CardsApi.CardLogoResponse> {

		private final Activity activity;
		private final KeyRingDatabase keyRingDatabase;

		private UpdateCardLogoInDatabaseObserver(final Activity activity,
																						 final KeyRingDatabase keyRingDatabase) {
			this.activity = activity;
			this.keyRingDatabase = keyRingDatabase;
		}

		@Override
		public void onNext(final CardsApi.CardLogoResponse cardLogoResponse) {
			// Any level may be null. A missing piece, or a card that is not stored locally, skips
			// both the analytics event and the database update.
			if (cardLogoResponse != null) {
				final CardsApi.CardLogoResponse.Card cardJson = cardLogoResponse.card;
				if (cardJson != null) {
					final Card card = keyRingDatabase.findCardById(cardJson.id);
					if (card != null) {
						MainApplication.getMainApplication(activity)
								.getMixPanelService()
								.event(activity, MixPanelEvent.Companion.cardLogoUpdated("remove"));
						// Stores the logo URL the server returned for the card, then persists it.
						card.setLogoUrl(cardJson.logo_url);
						keyRingDatabase.update(card);
					}
				}
			}
		}
	}

	private void launchPhotoPicker() {
		// Gallery and camera both open the cropping screen under the same request code, so
		// onActivityResult treats them alike.
		Intent intent = CroppingActivity.createIntentForPicker(this, cardLocalId);
		safedk_CardMoreActivity_startActivityForResult(this, intent, REQUEST_CROPPING_ACTIVITY);
	}

	private void takePhoto() {
		Intent intent = CroppingActivity.createIntentForCamera(this, cardLocalId);
		safedk_CardMoreActivity_startActivityForResult(this, intent, REQUEST_CROPPING_ACTIVITY);
	}

	/**
	 * Each of these wrappers logs a debug line and starts the activity only when the intent is
	 * non-null; a null intent is silently ignored.
	 */
	public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void safedk_CardMoreActivity_startActivityForResult(CardMoreActivity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/CardMoreActivity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void safedk_CardMoreActivity_startActivity(CardMoreActivity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/CardMoreActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
