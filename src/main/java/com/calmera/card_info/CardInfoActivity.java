/*
 * Displays a saved card, identified by local id or by barcode and program id, together with its
 * store, or the store alone when there is no card. Static intent builders and startActivity
 * helpers put ids into extras. onCreate reads them, and loadData resolves the card, client
 * retailer and retailer from keyRingDatabase, finishing the screen when no client retailer is
 * found. updateUI, the details pager, the embedded web view and the reminder and shopping list
 * sections are then filled from those three objects. The web view loads a signed retailer or card
 * URL, opens tapped links elsewhere, and passes the loaded HTML back through a JavaScript bridge
 * that can reveal its container. Follow, unfollow, delete and card-edit results change the
 * database or server and then reload, so card, clientRetailer and retailer are the state every
 * section shares.
 */
package com.calmera.card_info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortafen.util.permissions.PermissionsHelper;
import com.calmera.actions.DeleteCard;
import com.calmera.actions.FollowStore;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.ad.AppLovinAd;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.CardsApi;
import com.calmera.api.KeyRingApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.CardDeletedEvent;
import com.calmera.bus.events.StoreUnfollowedEvent;
import com.calmera.card_info.fragments.CardInfoDetailsPagerAdapter;
import com.calmera.card_info.fragments.CardInfoPhotoFragment;
import com.calmera.card_info.fragments.Updateable;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Program;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.dialog.MaximumLocationRemindersDialog;
import com.calmera.home.card_selector.CardSelectorAdapter;
import com.calmera.location.RequestLocationActivity;
import com.calmera.location_reminders.LocationReminder;
import com.calmera.location_reminders.LocationReminderEventManager;
import com.calmera.location_reminders.LocationReminderManager;
import com.calmera.location_reminders.LocationRemindersActivity;
import com.calmera.remote_config.RemoteConfigService;
import com.calmera.settings.KeyRingSettings;
import com.calmera.shoppinglists.SharingHelper;
import com.calmera.shoppinglists.ShoppingListActivity;
import com.calmera.shoppinglists.ShoppingListNameDialogFragment;
import com.calmera.store.Store;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.toast.KeyRingToast;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.ui.ArrayAdapter;
import com.calmera.utilities.ui.ObservableScrollView;
import com.calmera.utilities.ui.SlidingTabLayout;
import com.calmera.utilities.ui.ViewUtils;
import com.calmera.utilities.ui.WebViewUtils;
import com.calmera.vmdk.KRMetrics;
import com.dalsavik.api.ShoppingListsApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.subscriptions.CompositeSubscription;

public class CardInfoActivity extends BaseAppCompatActivity 
		implements CardInfoPhotoFragment.CardPhotoProvider, ShoppingListNameDialogFragment.Listener, MaxAdViewAdListener {

	/**
	 * Request codes for screens started for a result. onActivityResult dispatches only
	 * REQUEST_CODE_CARD_MORE and REQUEST_CODE_CARD_EDIT; results for REQUEST_CODE_ENROLLMENT only
	 * reach the fragment refresh at its end.
	 */
	final private static int REQUEST_CODE_CARD_MORE = 1;
	final private static int REQUEST_CODE_ENROLLMENT = 2;
	final private static int REQUEST_CODE_CARD_EDIT = 79;
	/**
	 * Extra key for the flag that switches eventsPostfix to the deep link suffix in onCreate.
	 */
	final private static String AUTO_SHOW_ACCOUNT_LINK = "autoShowAccountLink";
	final private static String TAG = "CardInfoActivity";

	/**
	 * Registered in onCreate, before the activity starts, as the Activity Result API requires.
	 * Every result from the reminder or location-permission screens re-runs
	 * setupLocationReminderButton.
	 */
	private ActivityResultLauncher<Intent> locationActivityResultLauncher;

	/**
	 * Card identity as taken from the intent; once loadData finds a card, these values are
	 * overwritten from it. A cardId of 0 means no local id, and the card is then looked up by
	 * barcode and program id.
	 */
	private String barcodeNumber = "";
	private long cardId = 0;
	private long clientRetailerId = 0;
	private long programId = 0;
	/**
	 * Whether the reminder screen should open in edit mode. It is set by the reminder click
	 * handlers and read by onResume when it resumes the permission flow.
	 */
	private boolean isEdit = false;
	@Inject KeyRingDatabase keyRingDatabase;
	@Inject ShoppingListsApi shoppingListsApi;
	/**
	 * The three objects loaded by loadData. card may be null for a store without a card, while
	 * clientRetailer and retailer are expected to be non-null once loadData returns without
	 * finishing.
	 */
	private Card card;
	private ClientRetailer clientRetailer;
	private Retailer retailer;
	private final static String KEY_BARCODE_NUMBER = "barcodeNumber";
	private final static String KEY_PROGRAM_ID = "program_id";
	@BindView(R.id.card_info_root)
	ViewGroup layoutRoot;
	@BindView(R.id.follow_store_button)
	Button followStoreButton;
	@BindView(R.id.store_info_text_view)
	TextView storeInfoTextView;
	@BindView(R.id.client_retailer_view) ViewGroup clientRetailerView;
	@BindView(R.id.card_details_pager)
	ViewPager cardDetailsPager;
	@BindView(com.facebook.R.id.progress_bar)
	ProgressBar progressBar;
	@BindView(R.id.sliding_tabs)
	SlidingTabLayout slidingTabLayout;
	@BindView(R.id.card_info_linear_layout)
	LinearLayout linearLayout;
	@BindView(R.id.card_info_error_store_name) TextView errorStoreName;
	@BindView(R.id.card_info_error_store_addr) TextView errorReminderStoreAddr;
	@BindView(R.id.card_info_error_note) TextView errorNote;

	@BindView(R.id.card_info_edit_store_name)
	TextView editStoreName;
	@BindView(R.id.card_info_edit_store_addr)
	TextView editReminderStoreAddr;
	@BindView(R.id.card_info_edit_note)
	TextView editNote;

	@BindView(R.id.card_info_web_view_container) FrameLayout webViewContainer;
	@BindView(R.id.card_info_web_view) WebView webview;
	@BindView(R.id.shopping_list_view)
	ListView mShopplistView;
	@BindView(R.id.card_info_new_list)
	Button mCardInfoNewButton;
	@BindView(R.id.card_info_add_reminder)
	Button addReminderButton;
	@BindView(R.id.card_info_edit_reminder)
	ConstraintLayout editReminderLayout;

	@BindView(R.id.card_info_error_reminder)
	ConstraintLayout cardErrorReminderLayout;

	@BindView(R.id.network_required_reminder)
	TextView networkRequiredReminder;
	@BindView(R.id.card_info_scroll_view)
	ObservableScrollView cardInfoScrollView;
	@BindView(R.id.scroll_to_top_container)
	View scrollToTopContainer;

	@BindView(R.id.banner_linear_layout)
	LinearLayout bannerLayout;

	@BindView(R.id.retailerDetailsHeader)
	ConstraintLayout retailerDetailsHeader;

	/**
	 * Created in setupDetailsPager with the card as loaded at that moment; its fragments are
	 * redrawn through updateFragments.
	 */
	CardInfoDetailsPagerAdapter cardDetailsPagerAdapter;
	/**
	 * Collects the subscriptions made by FollowStore.follow; they are unsubscribed together in
	 * onDestroy.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private RetailersApi.Client retailersApiClient;
	private Store store;

	private static final int isFavoriteDrawable = R.drawable.ic_baseline_star_36;
	private static final int isNotFavoriteDrawable = R.drawable.ic_baseline_star_36_disabled;

	/**
	 * True while the user is away on the location-permission screen launched from a reminder
	 * button. onResume clears it and continues the reminder flow instead of doing its usual work.
	 */
	private boolean startedReminderFlow;

	@BindView(R.id.retailerIcon) ImageView retailerIcon;
	@BindView(R.id.retailerName) TextView retailerName;

	@BindView(R.id.store_logo_image_view) ImageView storeLogoImageView;

	private static final String EXTRA_CARD_ID = "cardId";
	private static final String EXTRA_CLIENT_RETAILER_ID = "clientRetailerId";
	private static final String EXTRA_FROM_WIDGET = "fromWidget";
	private static final String EXTRA_DID_TRACK_OPEN = "didTrackOpen";

	/**
	 * Set once trackOpen runs with a retailer present; saved in onSaveInstanceState and also
	 * readable from the launch extras.
	 */
	private boolean didTrackOpen = false;
	private static final String NEED_AUTO_FOLLOW = "needAutoFollow";
	private boolean needAutoFollow = false;
	private boolean autoShowAccountLink = false;
	/**
	 * Suffix appended to KRMetrics event names: "_from_deep_link" when the account link flag was
	 * passed, otherwise empty.
	 */
	private String eventsPostfix = "";
	private MenuItem moreMenuItem;
	private MenuItem resetMenuItem;
	private MenuItem unlink;
	private boolean mTrackDeepLink;
	private ArrayAdapter<ShoppingList> mShoppingListsAdapter;

	/**
	 * Base intent for every builder below. CLEAR_TOP together with SINGLE_TOP reuses an instance
	 * already on the back stack and removes the activities above it, rather than stacking a second
	 * copy.
	 */
	public static Intent newIntent(final Context context) {
		final Intent intent = new Intent(context, CardInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Identifies the card by barcode and program id only; with no card id set, loadData finds the
	 * card through findCardByBarcodeAndProgramId.
	 */
	public static Intent createLaunchableIntent(Context context, String barcodeNumber, long programId) {
		final Intent intent = newIntent(context);
		intent.putExtra(KEY_BARCODE_NUMBER, barcodeNumber);
		intent.putExtra(KEY_PROGRAM_ID, programId);
		return intent;
	}

	public static Intent createLaunchableIntent(Context context, long cardId) {
		final Intent intent = newIntent(context);
		intent.putExtra(EXTRA_CARD_ID, cardId);
		return intent;
	}

	/**
	 * Opens the screen for a known local card id, so the caller receives the result that
	 * onBackPressed sets to RESULT_OK.
	 */
	public static void startActivity(Activity activity, long cardId) {


		final Intent intent = createLaunchableIntent(activity, cardId);
		activity.startActivityForResult(intent, 4);
	}

	/**
	 * Passes a card id of 0 and no barcode, so loadData leaves card null and shows the store on
	 * its own.
	 */
	public static void startActivity(Context context, ClientRetailer clientRetailer) {
		context.startActivity(createIntent(context, clientRetailer.getId(), 0));
	}

	/**
	 * Chooses what to open from the store's active cards: none opens the store view, one opens
	 * that card directly, and two or more show a picker dialog. A clientRetailerId of 0 does
	 * nothing.
	 */
	public static void startActivity(Activity activity, KeyRingDatabase database, long clientRetailerId) {
		if (clientRetailerId == 0) {
			return;
		}

		final List<Card> cards = database.findAllActiveCardsByClientRetailerId(clientRetailerId);

		final int cardCount = cards.size();
		if (cardCount == 0) {
			// No card for this retailer
			final Intent intent = createIntent(activity, clientRetailerId);
			activity.startActivityForResult(intent, 4);

		} else if (1 == cardCount) {
			startActivity(activity, cards.get(0).getId());

		} else {
			// The picker's row index is used to index cards, so the adapter is expected to list
			// the same cards in the same order.
			final CardSelectorAdapter adapter = new CardSelectorAdapter(activity, database, clientRetailerId);
			adapter.load();
			new AlertDialog.Builder(activity)
					.setAdapter(adapter, (dialog, which) -> {
						startActivity(activity, cards.get(which).getId());
					})
					.show();
		}
	}

	public static Intent createIntent(final Context context, final long clientRetailerId) {
		final Intent intent = newIntent(context);
		intent.putExtra(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
		return intent;
	}

	/**
	 * Intent for deep-link launches. The three flags are read back in onCreate: needAutoFollow
	 * triggers followStore, autoShowAccountLink sets eventsPostfix, and trackDeepLink is stored in
	 * mTrackDeepLink.
	 */
	public static Intent createIntent(final Context context,
									  final long clientRetailerId,
									  final boolean needAutoFollow,
									  final boolean autoShowAccountLink,
									  final boolean trackDeeplink) {
		final Intent intent = newIntent(context);
		intent.putExtra(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
		intent.putExtra(NEED_AUTO_FOLLOW, needAutoFollow);
		intent.putExtra(AUTO_SHOW_ACCOUNT_LINK, autoShowAccountLink);
		intent.putExtra("trackDeepLink", trackDeeplink);
		return intent;
	}

	/**
	 * Carries both ids. A nonzero cardId lets loadData load the card directly, and
	 * clientRetailerId is tried first when resolving the client retailer.
	 */
	public static Intent createIntent(final Context context, final long clientRetailerId, final long cardId) {
		Log.d("CardInfoActivity", "clientRetailerId: " + clientRetailerId + " cardId: " + cardId);
		final Intent intent = createIntent(context, clientRetailerId);
		intent.putExtra(EXTRA_CARD_ID, cardId);
		return intent;
	}

	/**
	 * Loads the retailer logo with Picasso, resized to the given pixel size. It falls back to the
	 * bundled generic logo when the URL is null or empty. The retailer itself must be non-null.
	 */
	public static void loadRetailerImage(final Retailer retailer, final ImageView imageView, final int width, final int height) {
		final String logoUrl = retailer.getLogoUrl();
		boolean hasImage = !TextUtils.isEmpty(logoUrl);
		if (!hasImage) {
			Picasso.get()
					.load(R.drawable.generic_logo)
					.resize(width, height)
					.into(imageView);
		} else {
			Picasso.get()
					.load(logoUrl)
					.resize(width, height)
					.into(imageView);
		}
	}

	/**
	 * Sets the name only when both arguments are present; otherwise the text view keeps its
	 * current text.
	 */
	public static void loadRetailerName(final Retailer retailer, final TextView retailerNameTextView) {
		if (retailerNameTextView == null || retailer == null) {
			return;
		}

		retailerNameTextView.setText(retailer.getName());
	}
	/**
	 * Order matters here. Views are bound before any bound field is touched, and the launcher is
	 * registered before the activity starts. Extras are read before loadData uses them, and the
	 * loaded card then overrides them so later steps see the stored barcode, program and retailer
	 * ids.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "Widget: opened.");

		MainApplication mainApplication = MainApplication.getMainApplication(this);
		mainApplication.updateLocation();


		// Reset so that onResume requests a banner for this new instance.
		appLovinLoaded = false;

		setContentView(R.layout.card_info);

		ButterKnife.bind(this);

		// Fails fast if injection did not fill the database, before loadData needs it.
		Preconditions.checkNotNull(keyRingDatabase);

		if (shouldKeepScreenAlive()) {
			setKeepScreenOn();
		}

		retailersApiClient = new RetailersApi.Client(this);

		locationActivityResultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
					Log.d("LOC_REMINDER", "Result code fired.");
					setupLocationReminderButton();
				});

		Bundle extras = getIntent().getExtras();
		// Extras are optional; without them every id keeps its default and loadData can only look
		// up those defaults.
		if (null != extras) {
			boolean fromWidget = getIntent().getBooleanExtra(EXTRA_FROM_WIDGET, false);
			if (fromWidget) {
				// Launches flagged as coming from the widget create the programs database before
				// any lookup.
				ProgramsDatabaseManager.createProgramsDatabase(getApplicationContext());
			}
			barcodeNumber = extras.getString(KEY_BARCODE_NUMBER, barcodeNumber);
			// program_id could be INT or LONG
			programId = extras.getLong(KEY_PROGRAM_ID, programId);
			if (0 == programId) {
				programId = extras.getInt(KEY_PROGRAM_ID, (int) programId);
			}

			cardId = extras.getLong(EXTRA_CARD_ID, cardId);
			clientRetailerId = extras.getLong(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
			didTrackOpen = extras.getBoolean(EXTRA_DID_TRACK_OPEN, didTrackOpen);
			needAutoFollow = extras.getBoolean(NEED_AUTO_FOLLOW, needAutoFollow);
			autoShowAccountLink = extras.getBoolean(AUTO_SHOW_ACCOUNT_LINK, autoShowAccountLink);
			mTrackDeepLink = extras.getBoolean("trackDeepLink", false);
		}
		
		eventsPostfix = autoShowAccountLink ? "_from_deep_link" : "";
		KRMetrics.send("DisplayCard" + eventsPostfix);

		loadData();

		if (null != card) {
			barcodeNumber = card.getBarcode();
			cardId = card.getId();
			programId = card.getProgramId();
			clientRetailerId = card.getClientRetailerId();
		}
		// A program id still at 0 after the card is applied becomes the generic program id, so
		// hasBarcodeAndProgramId and the upload checks see a nonzero value.
		programId = (programId == 0) ? Program.GENERIC_PROGRAM_ID : programId;

		// Offline, the web view is hidden and a notice is shown. The web view client is not
		// installed in that case, though updateWebView still attempts the load.
		if (NetworkServices.isConnected(this))
		{
			networkRequiredReminder.setVisibility(View.GONE);
			setupWebView();
		}
		else
		{
			networkRequiredReminder.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		updateWebView();

		setupDetailsPager();
		setupScroller();

		// Auto-follow runs after the UI is set up; when following completes directly,
		// onFollowStoreSuccess skips its toast because needAutoFollow is true.
		if (needAutoFollow) {
			followStore();
		}

		openSurvey();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.screenViewed("card_view"));

	}

	private boolean appLovinLoaded;

	/**
	 * Shows the survey sheet at most once: only from the third session on, when the remote config
	 * flag is on and the settings say it was not yet shown. The shown flag is stored before the
	 * sheet appears, so any way of dismissing it still counts.
	 */
	private void openSurvey(){

		FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfigService.getInstance().getFirebaseRemoteConfig();
		KeyRingSettings keyringSettings = new KeyRingSettings(this);

		if(keyringSettings.getNumberOfSessions()>=3
				&& firebaseRemoteConfig.getBoolean("survey_enabled")
				&& !keyringSettings.surveyHasBeenShown()) {

				BottomSheetDialog dialog = new BottomSheetDialog(this);
				dialog.setContentView(R.layout.survey_view);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				TextView buttonOk = dialog.findViewById(R.id.survey_button_ok);
				TextView buttonCancel = dialog.findViewById(R.id.survey_button_cancel);

				buttonOk.setOnClickListener(v -> {
					dialog.dismiss();
					openWebPage(firebaseRemoteConfig.getString("survey_url"));
				});

				buttonCancel.setOnClickListener(v -> {
					dialog.dismiss();
				});

				keyringSettings.setSurveyShown();
				dialog.show();
		}

	}

	/**
	 * Opens the URL in any app that handles ACTION_VIEW. When no such app exists, a long toast
	 * explains this instead of letting the exception escape.
	 */
	public void openWebPage(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No application can handle this request." +
					" Please install a web browser or check your URL.",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		// Stores the open-tracking flag under the same key that onCreate reads from the extras.
		outstate.putBoolean(EXTRA_DID_TRACK_OPEN, didTrackOpen);
		super.onSaveInstanceState(outstate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribes all pending follow subscriptions so their callbacks no longer act on this
		// destroyed screen.
		subscriptions.unsubscribe();
	}

	/**
	 * Configures the embedded view and its client, then retries pending photo uploads and loads
	 * the page. When only barcode and program id are known, it first resolves the card id from the
	 * server. It is only called when the network is connected.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebViewUtils.allowMixedContentMode(webview);
			webview.setWebViewClient(new WebViewClient() {
				// Tapped links never navigate this view. keyring scheme links go to the system as
				// a VIEW intent, and every other URL opens in GenericWebView. Returning true tells
				// the view the load was handled.
				public boolean shouldOverrideUrlLoading(WebView wv, String url) {
					if (url == null) {
						return false;
					}

					Uri uri = Uri.parse(url);
					if ("keyring".equalsIgnoreCase(uri.getScheme())) {
						// Handle keyring:// links inside the app
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						return true;
					}

					// Drops the first "&show_nav=1" (11 characters) found after index 0. For
					// example, "?a=1&show_nav=1&b=2" becomes "?a=1&b=2".
					final int showNavLoc = url.indexOf("&show_nav=1");
					if (showNavLoc > 0) { // Remove the show_nav parameter
						url = url.substring(0, showNavLoc) + url.substring(showNavLoc + 11);
					}

					GenericWebView.startActivity(CardInfoActivity.this, url, true, true, "Card Info");
					return true;
				}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress bar appears only while the web view is actually on screen, so loads
				// in a hidden view show no bar.
				if (webview.isShown()) {
					showProgressBar();
				}
			}

			// Once a page finishes, its HTML is handed to the HTMLOUT bridge so processHTML can
			// decide whether to show the container.
			public void onPageFinished(WebView view, String url) {
				hideProgressBar();
				processWebView();
			}
		});

		// Retries any picture uploads that failed earlier for both sides before loading the
		// page. The ids are cast to int, so values above Integer.MAX_VALUE are truncated.
		if (cardId > 0) {
			// Process failed picture uploads
			if (AccountCardServices.cardPictureNouploadExists(barcodeNumber, (int) programId, Card.SIDE_FRONT)) {
				AccountCardServices.attemptToUploadPicture(this, getApplicationContext(), barcodeNumber, (int) programId, (int) cardId, Card.SIDE_FRONT);
			}

			if (AccountCardServices.cardPictureNouploadExists(barcodeNumber, (int) programId, Card.SIDE_BACK)) {
				AccountCardServices.attemptToUploadPicture(this, getApplicationContext(), barcodeNumber, (int) programId, (int) cardId, Card.SIDE_BACK);
			}

			// Loads the page after the upload attempts have been started.
			updateWebView();
		} else if (hasBarcodeAndProgramId()) {
			// Without a local card id, fetchCardId asks the server for one and then loads the page
			// itself.
			fetchCardId();
		}
	}

	/**
	 * Runs a script in the page that passes the html element's inner HTML, wrapped in a head tag,
	 * to HTMLOUT.processHTML. It relies on setWebViewInterface having added that bridge.
	 */
	private void processWebView() {
		webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	}

	/**
	 * Registers the HTMLOUT bridge used by processWebView. updateWebView calls it before each
	 * load, and JavaScript must be enabled for the page to reach the bridge.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewInterface()
	{
		webview.getSettings().setJavaScriptEnabled(true);
		class MyJavaScriptInterface
		{

			/**
			 * Only a page whose text contains "Coupons" makes the container visible; any other
			 * page leaves its visibility unchanged.
			 */
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void processHTML(String html)
			{
				// The bridge calls in on a background thread; the view is shown on the main one.
				if(html.contains("Coupons"))
				{
					runOnUiThread(() -> webViewContainer.setVisibility(View.VISIBLE));
				}
			}

		}

		webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

	}

	// Web view might have started without the card id. In this case, look it up
	// by barcode and program id.
	private void fetchCardId() {
		// A 401 prompts for login and stops. Otherwise a body's id becomes cardId and is written
		// to the local card when one is loaded. The page is reloaded even when the body is empty.
		KeyRingApi.Client apiClient = new KeyRingApi.Client(this);
		Call<KeyRingApi.Card> cardObservable =
				apiClient.lookupCardObservable(barcodeNumber, programId);
		cardObservable.enqueue(new Callback<KeyRingApi.Card>() {
			@Override
			public void onResponse(Call<KeyRingApi.Card> call, Response<KeyRingApi.Card> response) {
				if (response.code() == 401) {
					MainApplication.getMainApplication(CardInfoActivity.this).showLoginPrompt(CardInfoActivity.this);
					return;
				}

				KeyRingApi.Card result = response.body();

				if (null != result) {
					cardId = result.id;
					if (null != card) {
						card.setId(cardId);
						keyRingDatabase.update(card);
					}
				}

				updateWebView();
			}

			@Override
			public void onFailure(Call<KeyRingApi.Card> call, Throwable t) {
				// Network failures are only reported to Crashlytics and printed; the page is not
				// loaded in that case.
				FirebaseCrashlytics.getInstance().recordException(t);
				t.printStackTrace();
			}
		});
	}

	/**
	 * Re-registers the bridge, then loads the view URL with the API signature appended. With no
	 * URL, nothing is loaded. The final invalidate asks the content view to redraw.
	 */
	private void updateWebView() {
		setWebViewInterface();

		String viewUrl = getViewUrl();

		if (viewUrl == null) {
			return;
		}

		webview.loadUrl(ApiSignature.appendApiSignatureToUri(this, viewUrl));

		getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
	}

	/**
	 * Routes results from the more screen and the card editor. Any other request code, such as
	 * enrollment or login, only reaches the base class and the fragment refresh, which runs after
	 * every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{
			case REQUEST_CODE_CARD_MORE:
				onActivityResultFromCardMore(resultCode, data);
				break;
			case REQUEST_CODE_CARD_EDIT:
				onActivityResultFromCardEdit(resultCode, data);
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);

		updateFragments();
	}

	/**
	 * The result code is only logged; the card is re-read whenever data comes back.
	 */
	void onActivityResultFromCardEdit(int resultCode, Intent data)
	{
		Log.d(TAG, "Result: " + resultCode);
		onCardUpdated(data);
	}

	void onActivityResultFromCardMore(int resultCode, Intent data)
	{
		// Each CardMoreActivity result code maps to one action: reload the edited card, delete it,
		// unfollow the store, or reload everything when the card was not found.
		if (CardMoreActivity.RESULT_CARD_UPDATED == resultCode)
		{
			onCardUpdated(data);
		} else if (CardMoreActivity.RESULT_CARD_DELETED == resultCode) {
			deleteCard();
			KRMetrics.send("menuDeleteCard" + eventsPostfix);
		} else if (CardMoreActivity.RESULT_STORE_UNFOLLOWED == resultCode) {
			unfollowStore();
		} else if (CardMoreActivity.RESULT_CARD_NOT_FOUND == resultCode) {
			loadData();
		}
	}

	/**
	 * Without returned data the current card is kept. A missing local id extra defaults to the
	 * current cardId.
	 */
	void onCardUpdated(Intent data)
	{
		if (null == data)
		{
			return;
		}

		final Bundle extras = data.getExtras();
		if (null != extras)
		{
			// The editor returns only the card's local id; the new values are read from the database.
			final Card updatedCard = keyRingDatabase.findCardById(extras.getLong(CardMoreActivity.EXTRA_CARD_LOCAL_ID, cardId));
			if (null != updatedCard) {
				card = updatedCard;
				barcodeNumber = updatedCard.getBarcode();
				programId = updatedCard.getProgramId();
			}
		}
	}
	
	/**
	 * On return from the location-permission screen, the reminder screen opens only if location
	 * and background permission are now both granted and the limit is not reached. The early
	 * return skips brightness, tracking, the ad and the list reset for that resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (startedReminderFlow) {
			startedReminderFlow = false;

			if(PermissionsHelper.Companion.isLocationEnabled(this) && PermissionsHelper.Companion.isBackgroundEnabled(this)){


					if(!LocationReminderManager.Companion.hasMaxLocationReminders(this)) {
						Intent activityReminder = LocationRemindersActivity.Companion.getInstance(this, retailer.getId(), isEdit, true);
						locationActivityResultLauncher.launch(activityReminder);
					}
			}

			return;
		}

		// With the show_bright_warn preference on, window brightness is raised to its maximum of
		// 1.0 for this screen.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_bright_warn", false))
		{
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = 1.0f;
			getWindow().setAttributes(layoutParams);
		}

		trackOpen();

		// The banner is requested only once per instance. If showBannerAd returns false, the
		// banner area is hidden; later ad callbacks show or hide it.
		if(!appLovinLoaded) {
			appLovinLoaded = AppLovinAd.Companion.showBannerAd(this, (LinearLayout) findViewById(R.id.banner_linear_layout), this);

			if (!appLovinLoaded) {
				bannerLayout.setVisibility(View.GONE);
			}

		}

		// Rebuilds the shopping lists from the database on every normal resume.
		resetAdapter();

	}

	/**
	 * Stores the server-reported IP in settings, then reads it back for the card viewed event.
	 * That event is sent only when both the card and the client retailer are loaded.
	 */
	private void cardViewedEvent(String ipAddress) {

		MainApplication.getMainApplication(this).getKeyRingSettings().setIpAddress(ipAddress);

		if (clientRetailer != null && card != null) {
			MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.cardViewed(clientRetailer.getRetailerId(),
					clientRetailer.getCustomTitle(), card.getDescription(), clientRetailer.isGeneric() ? "true" : "false",
					MainApplication.getMainApplication(this).getKeyRingSettings().getIpAddress()));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Destroys the banner ad each time the screen stops.
		AppLovinAd.Companion.destroyAd();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.card_info_menu, menu);
		return true;
	}

	/**
	 * Runs each time the menu is prepared. Both items are kept so updateMenuView can change their
	 * visibility.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		moreMenuItem = menu.findItem(R.id.menu_item_more);
		resetMenuItem = menu.findItem(R.id.menu_item_reset);
		updateMenuView();
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs after onPrepareOptionsMenu has looked up both items. The more menu is offered when a
	 * card is loaded or the store is followed.
	 */
	private void updateMenuView() {
		// Reset menu is always hidden
		if (null != resetMenuItem) {
			resetMenuItem.setVisible(false);
		}

		// A followed store without a card gets the more-screen for its Unfollow Store row.
		if (null == card && (null == clientRetailer || !clientRetailer.isFollowed())) {
			if (null != moreMenuItem) {
				moreMenuItem.setVisible(false);
			}
		} else {
			moreMenuItem.setVisible(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Notify the launching activity that this one has closed
		setResult(Activity.RESULT_OK, new Intent());
		finish();

		super.onBackPressed();
	}

	/**
	 * Up navigation reuses onBackPressed, so it also returns RESULT_OK.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menu_item_more:
				onSelectedMoreMenuItem();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the more screen with the current card, which may be null, and the client retailer. Its
	 * result comes back through onActivityResultFromCardMore.
	 */
	void onSelectedMoreMenuItem()
	{
		CardMoreActivity.startActivityForResult(this, REQUEST_CODE_CARD_MORE, card, clientRetailer);
	}

	/**
	 * The adapter receives the card as loaded at this point. An offscreen limit of 2 keeps up to
	 * two neighbouring pages alive on each side, and the tabs are spread evenly across the pager.
	 */
	void setupDetailsPager() {
		cardDetailsPagerAdapter = new CardInfoDetailsPagerAdapter(getSupportFragmentManager(), card);
		cardDetailsPager.setAdapter(cardDetailsPagerAdapter);
		cardDetailsPager.setOffscreenPageLimit(2);
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(cardDetailsPager);
	}

	void setupScroller() {
		cardInfoScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
				// Show the Scroll to Top button only when the pager sticks to the top
				if (shouldShowScrollToTopButton()) {
					scrollToTopContainer.setVisibility(View.VISIBLE);
				} else {
					scrollToTopContainer.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick(R.id.scroll_to_top_button)
	void onClickScrollToTopButton() {
		cardInfoScrollView.scrollTo(0,0);
	}

	/**
	 * Reads the pager's position on screen. A top edge at y 0 or above the screen, for example -20
	 * after scrolling, counts as stuck to the top and returns true.
	 */
	boolean shouldShowScrollToTopButton() {
		int[] loc = new int[]{0,0};
		cardDetailsPager.getLocationOnScreen(loc);
		return loc[1] <= 0;
	}

	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Marks the card inactive in the local database and logs the deletion before calling the
	 * server. The screen closes only after the DeleteCard callback reports success.
	 */
	private void deleteCard()
	{
		if (null == card)
		{
			return;
		}

		card.setActive(false);

		keyRingDatabase.update(card);
		final ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(card.getClientRetailerId());
		if (clientRetailer != null) {
			MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.cardDeleted(card.getClientRetailerId(),
					clientRetailer.getCustomTitle(), card.getDescription(), clientRetailer.isGeneric() ? "true" : "false"));
		}

		CardsApi.Client client = new CardsApi.Client(this);
		DeleteCard deleteCard = new DeleteCard(client, keyRingDatabase);

		// Uses the ids held by the activity, not the fields of the card object.
		deleteCard.deleteCard(cardId, clientRetailerId, new DeleteCard.DeleteCallback() {
			@Override
			public void onSuccess() {
				onCardDeleted();
			}

			@Override
			public void on401() {
				getMainApplication().showLoginPrompt(CardInfoActivity.this);
			}
		});
	}

	/**
	 * Posts CardDeletedEvent for listeners on the main thread, calls initAirship(false) on the
	 * application, and closes the screen.
	 */
	private void onCardDeleted()
	{
		Toast.makeText(this, "Card was deleted.", Toast.LENGTH_SHORT).show();
		ApplicationBus.postOnMainThread(new CardDeletedEvent(cardId));
		getMainApplication().initAirship(false);
		finish();
	}

	/**
	 * Resolves state in a fixed order: the card by local id, else by barcode and program id; the
	 * client retailer by id, else from the card; then the retailer from the client retailer.
	 * Without a client retailer the screen finishes and nothing else runs. It is called again
	 * after follow, unfollow and card-not-found results.
	 */
	private void loadData() {
		if (0 != cardId) {
			card = keyRingDatabase.findCardById(cardId);
		} else if (hasBarcodeAndProgramId()) {
			card = keyRingDatabase.findCardByBarcodeAndProgramId(barcodeNumber, programId);
		}

		if (0 != clientRetailerId) {
			clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
		}
		
		if (null == clientRetailer)
		{
			if (null != card) {
				clientRetailer = keyRingDatabase.findClientRetailerById(card.getClientRetailerId());
			}
		}

		if (null == clientRetailer) {
			final Exception exception = new Exception("Should have client retailer " + clientRetailerId);
			FirebaseCrashlytics.getInstance().recordException(exception);
			Log.e(TAG, "Can't find client retailer", exception);
			finish();
			return;
		}

		Preconditions.checkNotNull(clientRetailer, "Should have client retailer %d", clientRetailerId);
		keyRingDatabase.refresh(clientRetailer);
		retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
		keyRingDatabase.refresh(retailer);

		// The toolbar title is the retailer name, so a retailer must exist for the client
		// retailer.
		setUpActionBar(R.id.toolbar, R.id.toolbar_title, retailer.getName(), true);

		if (null == card && null == clientRetailer) {
			final String message = "Failed to get Card (id=" + cardId + ", barcode=" + barcodeNumber + ", programId= " + programId
					+ ",and ClientRetailer (id=" + clientRetailerId + ")";
			throw new RuntimeException(message);
		}
		Log.d("VIEW_CARD", "Before call.");
		CardsApi.ClientVersionless client = new CardsApi.ClientVersionless(this);
		// Reports the view to the server. A 401 prompts for login, and only a 200 with a body
		// triggers cardViewedEvent with the returned IP address. Failures are only logged.
		client.viewCard(clientRetailer.getId(), cardId).enqueue(new Callback<CardsApi.ViewCardResponse>() {
			@Override
			public void onResponse(Call<CardsApi.ViewCardResponse> call, Response<CardsApi.ViewCardResponse> response) {
				if (response.code() == 401) {
					MainApplication.getMainApplication(CardInfoActivity.this).showLoginPrompt(CardInfoActivity.this);
				}
				if (response.code() == 200) {
					Log.d("VIEW_CARD_RESPONSE", "body: " + response.raw());
					if (null != response.body()) {
						Log.d("VIEW_CARD_RESPONSE", "body: " + response.body().ip_address);
						cardViewedEvent(response.body().ip_address);
					}
				}
				Log.d("VIEW_CARD", "Card viewed, id: " + cardId);
			}

			@Override
			public void onFailure(Call<CardsApi.ViewCardResponse> call, Throwable t) {

				Log.e("VIEW_CARD", "Error: " + t.getLocalizedMessage());
			}
		});

		// The UI is filled right after the request is queued, without waiting for its response.
		updateUI();
		updateFragments();
	}

	/**
	 * Tells every attached fragment that implements Updateable to redraw from the current data;
	 * null entries are skipped.
	 */
	void updateFragments() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (null == fragments) {
			return;
		}

		for (Fragment fragment : fragments) {
			if (fragment == null) {
				continue;
			}
			if (fragment instanceof Updateable) {
				((Updateable) fragment).forceUpdateView();
			}
		}
	}

	/**
	 * True only with a non-empty barcode and a nonzero program id. For example, an empty barcode
	 * with 7, or "123" with 0, both give false.
	 */
	private boolean hasBarcodeAndProgramId() {
		return !TextUtils.isEmpty(barcodeNumber) && 0L != programId;
	}

	/**
	 * The retailer's view URL, when the retailer is loaded, replaces the card's, even if it is
	 * null. The flag is joined with "&", so the URL is expected to already carry a query string:
	 * "...?id=5" becomes "...?id=5&sdk_enabled=1". Returns null when the chosen URL is null.
	 */
	private String getViewUrl() {
		String url = null;

		if (null != card) {
			url = card.getViewUrl();
		}

		if (null != retailer) {
			url = retailer.getViewUrl();
		}

		// Tell the web page that the SDK is enabled
		if (null != url) {
			url += "&sdk_enabled=1";
		}
		return url;
	}

	private void updateUI() {
		// The follow block shows only for a store without a card that can be followed.
		// clientRetailer must be non-null, which loadData ensures before calling here.
		if (card == null && clientRetailer.canFollow()) {
			clientRetailerView.setVisibility(View.VISIBLE);
		} else {
			clientRetailerView.setVisibility(View.GONE);
		}

		boolean isClientRetailerFollowed = clientRetailer.isFollowed();
		final String storeInfoText = getStoreInfoText(isClientRetailerFollowed);

		int drawable = getDrawableResourceIdForButton(isClientRetailerFollowed);

		storeInfoTextView.setText(storeInfoText);
		followStoreButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		followStoreButton.setText(getFollowStoreLabel(isClientRetailerFollowed));

		final int storeIconWidth = getResources().getDimensionPixelSize(R.dimen.standard_store_logo_width);
		final int storeIconHeight = getResources().getDimensionPixelSize(R.dimen.standard_store_logo_height);

		// Without a card, the logo goes into the store block and the retailer header is hidden.
		// With a card, the header's icon is used and the header is shown.
		if (null != retailer && null == card) {
			loadRetailerImage(retailer, storeLogoImageView, storeIconWidth, storeIconHeight);
			retailerDetailsHeader.setVisibility(View.GONE);
		} else {
			loadRetailerImage(retailer, retailerIcon, storeIconWidth, storeIconHeight);
			retailerDetailsHeader.setVisibility(View.VISIBLE);
		}
		loadRetailerName(retailer, retailerName);

		setupLocationReminderButton();
	}

	/**
	 * The retailer name fills %s; a store named Shop gives "Follow Shop to track savings.".
	 */
	private String getStoreInfoText(boolean isFollowed) {
		String text;
		if (isFollowed) {
			text = "You're following %s. Available savings will appear under the My Key Ring tab.";
		} else {
			text = "Follow %s to track savings.";
		}

		return String.format(text, retailer.getName());
	}

	private String getFollowStoreLabel(boolean isFollowStore) {
		return isFollowStore ? "Following Store" : "Follow Store";
	}

	/**
	 * Toggles the follow state based on the client retailer's current flag.
	 */
	@OnClick(R.id.follow_store_button)
	void onClickFollowStoreButton() {
		if (clientRetailer.isFollowed()) {
			unfollowStore();
		} else {
			followStore();
		}
	}

	/**
	 * Stores that need enrollment open the enrollment web page for a result instead of following
	 * directly. Otherwise FollowStore follows the store and reports either success or a 401.
	 */
	private void followStore() {
		if (clientRetailer.isEnrollmentRequired()) {
			final Intent intent = GenericWebView.createIntentForEnrollment(this, clientRetailer.getId(),
					clientRetailer.getEnrollmentViewUrl()
			);
			startActivityForResult(intent, REQUEST_CODE_ENROLLMENT);
		} else {
			FollowStore.follow(keyRingDatabase, retailersApiClient, clientRetailerId, this, subscriptions, new FollowStore.FollowStoreCallback() {
				@Override
				public void onSuccess() {
					onFollowStoreSuccess();
				}

				@Override
				public void on401() {
					MainApplication.getMainApplication(CardInfoActivity.this).showLoginPrompt(CardInfoActivity.this);
				}
			});
		}
	}

	/**
	 * loadData reloads the card and retailer and redraws, and updateUI then redraws the follow
	 * block again. The toast is skipped for automatic follows, and the page reloads.
	 */
	private void onFollowStoreSuccess() {
		loadData();
		updateUI();

		if (!needAutoFollow) {
			followStoreSuccessToast();
		}

		webview.reload();
	}



	private void followStoreSuccessToast() {
		KeyRingToast.toast(this, layoutRoot, retailer.getName() + " added!", "View savings in your Key Ring feed.");
	}

	/**
	 * Does nothing without a client retailer. StoreUnfollowedEvent is posted right away, before
	 * the server answers. Any response other than 401, including other error codes, runs the
	 * success path, and a network failure is only logged.
	 */
	private void unfollowStore() {
		if (null == clientRetailer) {
			return;
		}

		new UnfollowStoreObserver(keyRingDatabase, clientRetailerId);
		retailersApiClient.unfollowRetailer(clientRetailerId).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				if (response.code() == 401) {
					response401();
				} else {
					onUnfollowStoreSuccess();
				}
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				Log.e("UNFOLLOW", "Error: " + t.getLocalizedMessage());
			}
		});

		ApplicationBus.postOnMainThread(new StoreUnfollowedEvent(clientRetailerId));
	}

	private void onUnfollowStoreSuccess() {
		loadData();
		unfollowStoreSuccessToast();

		webview.reload();
	}

	private void response401() {
		MainApplication.getMainApplication(this).showLoginPrompt(this);
	}

	private void unfollowStoreSuccessToast() {
		KeyRingToast.toast(this, layoutRoot, "You unfollowed " + retailer.getName() + ".");
	}

	/**
	 * Photo paths for CardInfoPhotoFragment come from the loaded card, or are null when no card is
	 * loaded.
	 */
	@Override
	public String getFrontPhoto() {
		return null == card ? null : card.getFrontPhoto();
	}

	@Override
	public String getBackPhoto() {
		return null == card ? null : card.getBackPhoto();
	}

	/**
	 * Marks the open as tracked once a retailer is loaded. Without a retailer the flag stays
	 * false, so a later resume tries again.
	 */
	private void trackOpen() {
		if (didTrackOpen) {
			return;
		}

			if (null == retailer) {
				return;
			}
			didTrackOpen = true;
	}

	/**
	 * Picks the first stored reminder whose retailer id matches the retailer or the card's
	 * retailer, then shows one of three states. The editable reminder appears when location and
	 * background permission are both granted, the error reminder when either is missing, and the
	 * add button when no reminder matches.
	 */
	private void setupLocationReminderButton() {
		LocationReminder reminderInDatabase = null;
		for (LocationReminder reminder: LocationReminderManager.Companion.getLocationReminders(this)) {
			if ( ((retailer != null) && (reminder.getRetailer_id() == retailer.getId())) ||
					((card != null) && (reminder.getRetailer_id() == card.getRetailerId()))) {
				reminderInDatabase = reminder;
				break;
			}
		}
		if (reminderInDatabase != null) {
			if(PermissionsHelper.Companion.isLocationEnabled(this) && PermissionsHelper.Companion.isBackgroundEnabled(this)){
				Log.d("LOC_REMINDER", "locationReminder: " + reminderInDatabase.toString());
				editReminderLayout.setVisibility(View.VISIBLE);
				cardErrorReminderLayout.setVisibility(View.GONE);
				editStoreName.setText(reminderInDatabase.getRetailerName());
				editReminderStoreAddr.setText(reminderInDatabase.getAddress());
				editNote.setText(reminderInDatabase.getNote());
			} else {
				editReminderLayout.setVisibility(View.GONE);
				cardErrorReminderLayout.setVisibility(View.VISIBLE);
				errorStoreName.setText(reminderInDatabase.getRetailerName());
				errorReminderStoreAddr.setText(reminderInDatabase.getAddress());
				errorNote.setText(reminderInDatabase.getNote());
			}
			addReminderButton.setVisibility(View.GONE);
		} else {
            editReminderLayout.setVisibility(View.GONE);
			cardErrorReminderLayout.setVisibility(View.GONE);
			addReminderButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the name dialog for a new list for this retailer. Its outcome returns through
	 * onEditShoppingList, onEditShoppingListFailed or onEditShoppingListCanceled.
	 */
	@OnClick(R.id.card_info_new_list)
	void onClickNewListButton() {
		final ShoppingListNameDialogFragment fragment = new ShoppingListNameDialogFragment();
		fragment.setKeyRingDatabase(keyRingDatabase);
		fragment.setShoppingListsApi(shoppingListsApi);
		fragment.setListener(this);
		fragment.setRetailer(retailer);
		fragment.setSource("card");
		fragment.show(getSupportFragmentManager(), "ShoppingListNameDialogFragment");
	}



	/**
	 * Requires login, then checks the reminder limit before permissions. With permissions granted,
	 * the reminder screen opens through the launcher. Otherwise startedReminderFlow is set and the
	 * permission screen is started, so onResume can continue the flow. At the limit, a dialog is
	 * shown instead.
	 */
	@OnClick(R.id.card_info_add_reminder)
	void onClickAddReminderButton() {
		if (!AppConstants.isLoggedIn(this)) {
			sendToLogin();
			return;
		}

		if(!LocationReminderManager.Companion.hasMaxLocationReminders(this)) {

			if(PermissionsHelper.Companion.isLocationEnabled(this) && PermissionsHelper.Companion.isBackgroundEnabled(this)){


					Log.d("LOC_REMINDER", "click add");
					LocationReminderEventManager.Companion.locationReminderAddReminder(retailer.getId(), retailer.getName(), getMainApplication());
					Intent intent = LocationRemindersActivity.Companion.getInstance(this, retailer.getId(), false, true);
					locationActivityResultLauncher.launch(intent);

			} else {
				startedReminderFlow = true;
				isEdit = false;
				Intent intent = RequestLocationActivity.createIntent(this);
				intent.putExtra("retailerId", retailer.getId());
				intent.putExtra("retailerName", retailer.getName());
				intent.putExtra("isEdit", isEdit);
				startActivity(intent);
			}
		} else {
			MaximumLocationRemindersDialog.Companion.show(this, retailer.getId(), retailer.getName(), MainApplication.getMainApplication(this));
		}
	}

	/**
	 * Requires login. When offline, a snackbar warns but the editor still opens. isEdit is set so
	 * the reminder screen opens in edit mode.
	 */
	@OnClick(R.id.card_info_edit_reminder)
	void onClickEditReminderButton() {
		if (!AppConstants.isLoggedIn(this)) {
			sendToLogin();
			return;
		}

		if(!isNetworkAvailable(this)){
			noNetworkSnackbar(layoutRoot,
					getString(R.string.no_network),
					Color.YELLOW,
					new BaseTransientBottomBar.BaseCallback<Snackbar>() {
						@Override
						public void onDismissed(Snackbar snackbar, int event) {
							super.onDismissed(snackbar, event);
						}

						@Override
						public void onShown(Snackbar snackbar) {
							super.onShown(snackbar);
						}
					});
		}

		isEdit = true;
		LocationReminderEventManager.Companion.locationReminderEditReminderCard(retailer.getId(), retailer.getName(), getMainApplication());

		Intent activityReminder = LocationRemindersActivity.Companion.getInstance(this, retailer.getId(), true, true);

		Log.d("LOC_REMINDER", "click edit");
		locationActivityResultLauncher.launch(activityReminder);
	}

	/**
	 * The edit-with-error event is logged before the login check, with clientRetailerId as the id.
	 * The permission screen here is launched through the launcher and also sets
	 * startedReminderFlow, so both the launcher callback and onResume react when it returns.
	 */
	@OnClick(R.id.card_info_error_reminder)
	void onClickCardErrorReminderButton() {

		LocationReminderEventManager.Companion.locationReminderEditWithError(clientRetailerId,
				retailer.getName(), getMainApplication());

		if (!AppConstants.isLoggedIn(this)) {
			sendToLogin();
			return;
		}

		if(!isNetworkAvailable(this)){
			noNetworkSnackbar(layoutRoot,
					getString(R.string.no_network),
					Color.YELLOW,
					new BaseTransientBottomBar.BaseCallback<Snackbar>() {
						@Override
						public void onDismissed(Snackbar snackbar, int event) {
							super.onDismissed(snackbar, event);
						}

						@Override
						public void onShown(Snackbar snackbar) {
							super.onShown(snackbar);
						}
					});
		}

		isEdit = true;

		if(PermissionsHelper.Companion.isLocationEnabled(this) && PermissionsHelper.Companion.isBackgroundEnabled(this)){
			Intent intent = LocationRemindersActivity.Companion.getInstance(this, retailer.getId(), true, true);
			Log.d("LOC_REMINDER", "click error");
			locationActivityResultLauncher.launch(intent);
		} else {
			startedReminderFlow = true;
			Intent intent = RequestLocationActivity.createIntent(this);
			intent.putExtra("retailerId", retailer.getId());
			intent.putExtra("retailerName", retailer.getName());
			intent.putExtra("isEdit", isEdit);
			locationActivityResultLauncher.launch(intent);
		}
	}

	/**
	 * Opens the login page with the API signature appended. Its result reaches onActivityResult,
	 * which passes it to the base class.
	 */
	private void sendToLogin() {
		final String signedUrl = ApiSignature.appendApiSignatureToUri(this, AppConstants.Urls.LOGIN_URL);
		startActivityForResult(GenericWebView.createIntent(this, signedUrl), 3);
	}

	/**
	 * For a created list, opens it by its API id and follows the list's retailer, ignoring
	 * success. The success metric is sent even when the list is null.
	 */
	@Override
	public void onEditShoppingList(ShoppingListNameDialogFragment fragment, ShoppingListsApi.ShoppingList shoppingList) {
		if (shoppingList != null) {
			ShoppingListActivity.open(0, shoppingList.id, this);
			FollowStore.follow(keyRingDatabase, retailersApiClient, shoppingList.retailer_id, this, subscriptions,
					new FollowStore.FollowStoreCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void on401() {
							MainApplication.getMainApplication(CardInfoActivity.this).showLoginPrompt(CardInfoActivity.this);
						}
					}
			);
		}
		KRMetrics.send("listAddSuccessOnRetailerView" + eventsPostfix);
	}

	@Override
	public void onEditShoppingListFailed() {
		KRMetrics.send("listAddFailOnRetailerView" + eventsPostfix);
	}

	@Override
	public void onEditShoppingListCanceled() {
		KRMetrics.send("listAddCancelOnRetailerView" + eventsPostfix);
	}

	/**
	 * The banner area is shown when an ad loads, and hidden after a click, a load or display
	 * failure, or a collapse.
	 */
	@Override
	public void onAdLoaded(@NonNull final MaxAd ad) {

		bannerLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onAdDisplayed(@NonNull final MaxAd ad) { }

	@Override
	public void onAdHidden(@NonNull final MaxAd ad) { }

	@Override
	public void onAdClicked(@NonNull final MaxAd ad) {

		bannerLayout.setVisibility(View.GONE);

	}

	@Override
	public void onAdLoadFailed(final String adUnitId, final MaxError error) {

		bannerLayout.setVisibility(View.GONE);

	}

	@Override
	public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

		bannerLayout.setVisibility(View.GONE);

	}

	@Override
	public void onAdExpanded(final MaxAd ad) { }

	@Override
	public void onAdCollapsed(final MaxAd ad) {

		bannerLayout.setVisibility(View.GONE);

	}

	/**
	 * Rows for this retailer's shopping lists, each with a menu button. The adapter handles the
	 * popup's clicks itself and uses currentList, set by the last tapped button, as the list to
	 * share or delete.
	 */
	@SuppressLint("DefaultLocale")
	private class ShoppingListArrayAdapter extends ArrayAdapter<ShoppingList> implements PopupMenu.OnMenuItemClickListener{
		private List<ShoppingList> shoppingLists;
		private ShoppingList currentList;
		private CardInfoActivity cardInfoActivity;

		public ShoppingListArrayAdapter(CardInfoActivity context, int layoutResourceId, int textViewResourceId, List<ShoppingList> list) {
			super(context, layoutResourceId, textViewResourceId, list);
			shoppingLists = list;
			cardInfoActivity = context;
		}

		@SuppressLint("SetTextI18n")
		@NonNull
		@Override
		public View getView(int pos, View convertView, @NonNull ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) cardInfoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.choose_shopping_list_row, parent, false);

			TextView nameTextView = rowView.findViewById(R.id.shopping_list_name);
			TextView itemsTextView = rowView.findViewById(R.id.shopping_list_items);
			ImageButton button = rowView.findViewById(R.id.shopping_list_more);

			String shoppingListName = shoppingLists.get(pos).getName();
			// A list with 3 items left shows "3 items".
			String itemsLeft = String.format("%d items", shoppingLists.get(pos).itemsLeft(cardInfoActivity));
			nameTextView.setText(shoppingListName);
			itemsTextView.setText(itemsLeft);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(cardInfoActivity, v);
					popup.getMenuInflater().inflate(R.menu.retailer_shopping_list_menu, popup.getMenu());
					// getAdapter() is used because inside the anonymous listener, this refers to
					// the listener rather than the adapter.
					popup.setOnMenuItemClickListener(getAdapter());
					popup.show();
					currentList = shoppingLists.get(pos);
				}

			});
			return rowView;
		}
		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			if (menuItem.getItemId() ==R.id.menu_item_delete ){
				deleteShoppingList();
				KRMetrics.send("listDeleteOnRetailerView" + eventsPostfix);
			} else if (menuItem.getItemId() == R.id.menu_item_share){
				shareShoppingList();
				MainApplication.getMainApplication(CardInfoActivity.this).getMixPanelService().event(CardInfoActivity.this, MixPanelEvent.Companion.listShared());
				KRMetrics.send("listShareOnRetailerView" + eventsPostfix);
			}
			return false;
		}
		private void shareShoppingList() {
			// Shares the list's share URL; when SharingHelper returns no intent, nothing happens.
			final Intent intent = new SharingHelper().createIntentForList(cardInfoActivity, currentList.getShareUrl());
			if (null != intent) {
				startActivity(intent);
			}
		}

		private void deleteShoppingList() {
			// After confirmation, the list is deleted locally and removed from this adapter, and
			// the deletion is logged. The list height is then recomputed and a bulk sync worker is
			// scheduled.
			new AlertDialog.Builder(cardInfoActivity, AlertDialog.THEME_HOLO_LIGHT)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							keyRingDatabase.delete(currentList);
							getAdapter().remove(currentList);
							getAdapter().notifyDataSetChanged();
							MainApplication.getMainApplication(CardInfoActivity.this).getMixPanelService().event(CardInfoActivity.this, MixPanelEvent.Companion.listDeleted(currentList.getName(), "card"));
							cardInfoActivity.refreshAdapter();
							ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
						}
					})
					.setNegativeButton("No", null)
					.setTitle(currentList.getName())
					.setMessage("Are you sure you want to delete this list?")
					.show();
		}

		private ShoppingListArrayAdapter getAdapter(){
			return this;
		}
	}

	/**
	 * Returns this retailer's lists, or an empty list when the lookup throws or yields null, so
	 * the adapter never receives null.
	 */
	private List<ShoppingList> getAllShoppingLists(ShoppingListDataSource dataSource) {
		List<ShoppingList> shopLists;
			try {
				shopLists = dataSource.findByRetailerId(retailer.getId());
			} catch (Exception e) {
				return new ArrayList<ShoppingList>();
			}
			return shopLists == null ? new ArrayList<ShoppingList>() : shopLists;
	}

	/**
	 * Builds a fresh adapter from the database each time, then has refreshAdapter recompute the
	 * list view through ViewUtils.
	 */
	private void resetAdapter() {
		List<ShoppingList> shoppingLists = getAllShoppingLists(new ShoppingListDataSource(this));
		mShoppingListsAdapter = new ShoppingListArrayAdapter(this, R.layout.choose_shopping_list_row, R.id.shopping_list_name, shoppingLists);
		mShopplistView.setAdapter(mShoppingListsAdapter);
		refreshAdapter();
	}

	private void refreshAdapter() {
		ViewUtils.setListViewHeightBasedOnChildren(mShopplistView);
	}

	/**
	 * Opens the tapped list with the adapter item's id as the first argument, whereas
	 * onEditShoppingList passes an API list id as the second.
	 */
	@OnItemClick(R.id.shopping_list_view)
	void onClickShoppingListItem(int pos){
		KRMetrics.send("listDisplayedByRetailerView" + eventsPostfix);
		ShoppingListActivity.open(mShoppingListsAdapter.getItem(pos).getId(), 0, this);
	}

	/**
	 * A green check for followed stores and a gray plus otherwise; updateUI draws it above the
	 * button text.
	 */
	private int getDrawableResourceIdForButton(final boolean isFollowed) {
		return isFollowed ? R.drawable.ic_check_green_circle_80dp: R.drawable.ic_plus_gray_circle_80dp;
	}

	private static int getFavoriteDrawable(final boolean isFavorite){
		return isFavorite ? isFavoriteDrawable : isNotFavoriteDrawable;
	}
}
