/*
 * Shows one shopping list and lets the user add, check off, delete, move and copy its items,
 * saving changes to the local database and scheduling background sync workers. onCreate finds the
 * list by local id or else by server id, and fetches it from the server when it is not stored
 * locally; finishSetup then builds the list view, footer, autocomplete input and view mode. While
 * the screen is resumed, a five-second timer schedules live syncs. Sync events, image downloads
 * and item-flag responses all end in reloadAdapters or updateAdapters, which rebuild or redraw the
 * item adapter and, in category mode, the category adapter. Move and copy run in two steps: a
 * caller hands over the selected items, and they are held with isMove until the list picker calls
 * onSelected or onDismissed.
 */
package com.calmera.shoppinglists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortafen.util.AnalyticsLogger;
import com.calmera.actions.FollowStore;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.ad.AppLovinAd;
import com.calmera.analytics.AppsFlyerService;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.RetailersApi;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.ShoppingListItemDownloadEvent;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.db.entities.ShoppingListProduct;
import com.calmera.dialog.ListSelectorDialog;
import com.calmera.dialog.SelectListListener;
import com.calmera.rx.EndlessObserver;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.StringUtils;
import com.calmera.vmdk.KRMetrics;
import com.dalsavik.api.ShoppingListsApi;
import com.dalsavik.api.rx.IgnoredResponse;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements the list-click, rename-dialog, list-picker, image-download and banner-ad callback
 * interfaces itself, so each of those components calls back into this one instance and shares its
 * fields.
 */
public class ShoppingListActivity extends BaseAppCompatActivity
        implements AdapterView.OnItemClickListener,
        ShoppingListNameDialogFragment.Listener,
        SelectListListener,
        ImageDownloadWorkerListener,
        MaxAdViewAdListener {

    /**
     * Local row id of the list. onCreate reads a missing value as -1 and then looks the list up by
     * server id instead.
     */
    public static final String EXTRA_SHOPPING_LIST_LOCAL_ID = "_id";
    /**
     * Group id shared by the three sort-mode context menu entries. It lets onContextItemSelected
     * tell them apart from other context items and lets the group be made single-choice.
     */
    private static final int VIEW_MODE_MENU_GROUP_ID = 100;
    /**
     * Server id of the list, defaulting to 0. It is used for the lookup and the remote fetch when
     * no local id was passed, and as the live-sync target while the list is still being fetched.
     */
    public static final String EXTRA_SHOPPING_LIST_SERVER_ID = "serverId";
    /**
     * Optional product name that is added as an item when the screen opens. It is removed from the
     * extras when the activity is recreated, so it is added only once.
     */
    public static final String EXTRA_SHOPPING_LIST_PRODUCT_NAME = "productName";
    /**
     * Saved-state key under which didTrackView survives recreation.
     */
    private static final String EXTRA_DID_TRACK_VIEW = "EXTRA_DID_TRACK_VIEW";
    private static final String ITEM_REORDER_TUTORIAL_SHOWN_KEY = "ITEM_REORDER_TUTORIAL_SHOWN_KEY";
    private static final String TAG = LogTag.LOG_TAG("ShoppingListActivity");

    @Inject
    KeyRingDatabase keyRingDatabase;
    @Inject
    ShoppingListsApi shoppingListsApi;
    @Inject
    KeyRingSettings keyRingSettings;
    @Inject
    RetailersApi.Client retailersApiClient;

    @BindView(android.R.id.list)
    ListView listView;
    @BindView(R.id.et_new_item)
    TextView addItemTextView;
    @BindView(R.id.shopping_list_autocomplete_layout)
    LinearLayout autocompleteLayout;
    @BindView(R.id.banner_relative_layout)
    RelativeLayout bannerRelativeLayout;

    @BindView(R.id.linked_retailer)
    LinearLayout linkedRetailer;
    @BindView(R.id.linked_retailer_container)
    LinearLayout linkedRetailerContainer;
    @BindView(R.id.retailer_card_mini_logo)
    ImageView linkedRetailerLogo;
    @BindView(R.id.retailer_card_mini_name)
    TextView linkedRetailerName;

    /**
     * Adapter for custom and alphabetical modes, and the target of every add, remove and insert in
     * this class. It is null until finishSetup runs, which is why reloadAdapters and
     * updateAdapters check it first.
     */
    private OneListAdapter adapter;
    /**
     * Current sort mode. It decides which adapter the ListView shows, which adapter onItemClick
     * reads positions from, and where itemCheckChanged puts an item back after a check change.
     */
    private ShoppingListSortType viewMode;
    /**
     * Built the first time category mode is chosen and then kept. Null means category mode has not
     * been used on this instance.
     */
    private ShoppingListCategoryAdapter categoryAdapter;
    /**
     * The list being shown. It is re-read from the database when it still has no server id, and it
     * stays null until the remote fetch completes if the list was not stored locally.
     */
    private ShoppingList list;
    /**
     * Items read at setup and handed to the adapter's constructor; later reloads go through the
     * adapter instead.
     */
    private List<ShoppingListItem> values;
    /**
     * Set to true once the server has answered the view event with any HTTP status. It is saved
     * across recreation so that rotating the screen does not post the view again.
     */
    private boolean didTrackView = false;
    /**
     * Pending move or copy. Set by moveShoppingListItems or copyShoppingListItems; moveCopyItems
     * is cleared once the list picker reports a choice or is dismissed.
     */
    private boolean isMove = false;
    private HashSet<ShoppingListItem> moveCopyItems;
    /**
     * Static slot holding the instance that most recently ran onCreate. The onDestroy of any
     * instance sets it back to null.
     */
    private static ImageDownloadWorkerListener listener;
    /**
     * Whether a banner request is active. It stops onResume from asking for a second banner, and
     * it is reset on pause, on load or display failure and on collapse, so the next resume asks
     * again.
     */
    private boolean appLovinLoaded = false;
    /**
     * Holds subscriptions that live only while the screen is resumed. onPause calls clear(),
     * which, unlike unsubscribe(), leaves the container usable for the next onResume.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Opens the linked retailer's card screen; its result (sent when it closes) refreshes the
     * retailer strip. Registered at construction, as launchers must be before the activity starts.
     */
    private final ActivityResultLauncher<Intent> cardInfoActivityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> refreshRetailerView());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast if any of these injected dependencies is missing, before anything reads them.
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(shoppingListsApi);
        Preconditions.checkNotNull(keyRingSettings);

        // Publishes this instance through the static listener until onDestroy.
        setListener(this);

        setContentView(R.layout.shopping_list_one);
        ButterKnife.bind(this);

        // The keyboard starts hidden even though the screen opens with an input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Registered on the event bus from here until onDestroy, so sync and image events are
        // handled even while the screen is paused.
        ApplicationBus.getBus().register(this);

        // -1 and 0 mean "not given". With no local id the lookup uses the server id, and a missing
        // server id stays 0.
        long localId = -1;
        long serverId = 0;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            localId = extras.getLong(EXTRA_SHOPPING_LIST_LOCAL_ID, -1);
            serverId = extras.getLong(EXTRA_SHOPPING_LIST_SERVER_ID, 0);
        }
        if (savedInstanceState != null) {
            didTrackView = savedInstanceState.getBoolean(EXTRA_DID_TRACK_VIEW, didTrackView);
            // The shared product was already added when the activity was first created.
            if (extras != null) {
                extras.remove(EXTRA_SHOPPING_LIST_PRODUCT_NAME);
            }
        }
        if (-1 == localId) {
            list = keyRingDatabase.findShoppingListByServerId(serverId);
        } else {
            list = keyRingDatabase.findShoppingListByLocalId(localId);
        }
        // The list is unknown locally, so it is fetched from the server, and the title and setup
        // wait for the callback. Until then list and adapter are null, and the reloadAdapters call
        // in onResume returns early.
        if (list == null) {
            // we didn't know of this list get it from the server and show
            ShoppingListSyncWorker.Companion.getShoppingList(serverId, this, shoppingListsApi, keyRingDatabase, new ShoppingListSyncWorker.Companion.Listener() {
                @Override
                public void onListSynced(ShoppingList shoppingList) {
                    list = shoppingList;
                    setUpActionBar(R.id.toolbar, R.id.toolbar_title, list.getName(), true);
                    finishSetup(extras);
                }
            });
        } else {
            finishSetup(extras);
            setUpActionBar(R.id.toolbar, R.id.toolbar_title, list.getName(), true);
        }
    }

    /**
     * Builds everything that needs list: the footer, the adapter, the pending product, the input
     * listeners, the view mode, the one-time view event and the retailer strip. It runs once per
     * creation, either directly or from the sync callback.
     */
    private void finishSetup(final Bundle extras) {
        values = keyRingDatabase.getActiveShoppingListItems(list);
        LayoutInflater inflater = getLayoutInflater();

        // The footer is added before the adapter is set, because older Android versions require
        // addFooterView to come first. It is not selectable, so clicks on it never reach
        // onItemClick.
        View footerView = inflater.inflate(R.layout.shopping_list_one_footer, listView, false);
        listView.addFooterView(footerView, null, false);

        TextView updatedTV = footerView.findViewById(R.id.text_updated_at);
        // Quoted text is printed as is. MM/dd/yy HH:mm gives a two-digit month, day and year and a
        // 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("'Updated at' MM/dd/yy HH:mm");
        updatedTV.setText(sdf.format(list.getUpdatedAt()));

        // The adapter starts in category mode; updateViewMode below switches it to the list's
        // stored sort type.
        adapter = new OneListAdapter(this, keyRingDatabase, values, ShoppingListSortType.CATEGORY);
        setListAdapter(adapter);
        listView.setOnItemClickListener(this);

        // A shared product name is attached to the catalogue product with exactly that name when
        // one exists. Otherwise it is added as plain text, one item per line.
        if (extras != null && extras.containsKey(EXTRA_SHOPPING_LIST_PRODUCT_NAME)) {
            String productName = extras.getString(EXTRA_SHOPPING_LIST_PRODUCT_NAME);
            ShoppingListProduct product = getSuggestion(productName);
            if (product != null) {
                createShoppingListItem(product);
            } else {
                createShoppingListItem(productName);
            }
        }

        final EditText newItemEditText = findViewById(R.id.et_new_item);
        newItemEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Both branches return true so the keyboard does
                // not act on Done itself; other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String item = newItemEditText.getText().toString();
                    if (!StringUtils.isEmpty(item)) {
                        createShoppingListItem(item);
                        newItemEditText.setText("");
                        return true;
                    } else {
                        hideKeyboard(v);
                        return true;
                    }
                }

                return false;
            }
        });

        newItemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change runs the suggestion query again, off the main thread.
                updateAutocomplete();
            }
        });

        // A long press on the list opens the sort-mode menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // Applies the list's stored sort type, which may swap the ListView over to the category
        // adapter.
        updateViewMode(ShoppingListSortType.createFromApiValue(list.getSortType()));

        // Posted at most once per activity instance and its recreations. didTrackView becomes true
        // on any HTTP response, 401 included, but stays false on a network failure, so a later
        // creation tries again.
        if (!didTrackView) {
            ShoppingListsApi.ShoppingListView shoppingListView = new ShoppingListsApi.ShoppingListView(list.getServerId());

            Call<IgnoredResponse> call = shoppingListsApi.postShoppingListView(shoppingListView);
            call.enqueue(new Callback<IgnoredResponse>() {
                @Override
                public void onResponse(Call<IgnoredResponse> call,
                                       Response<IgnoredResponse> response) {
                    // A 401 response brings up the app-level login prompt.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        MainApplication.getMainApplication(ShoppingListActivity.this).showLoginPrompt(ShoppingListActivity.this);
                    }
                    didTrackView = true;
                }

                @Override
                public void onFailure(Call<IgnoredResponse> call, Throwable t) {
                    Log.e("LIST_VIEW", "Error: " + t.getLocalizedMessage());
                }
            });
        }

        // Shows or hides the linked-retailer strip for the list's retailer id.
        refreshRetailerView();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean(EXTRA_DID_TRACK_VIEW, didTrackView);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener and the bus registration stops workers and sync events from
        // reaching this destroyed instance.
        setListener(null);
        ApplicationBus.getBus().unregister(this);
    }

    /**
     * Suggestions for whatever is currently typed in the input field.
     */
    private List<ShoppingListProduct> getSuggestions() {
        ShoppingListAutocomplete shoppingListAutocomplete = new ShoppingListAutocomplete();
        return shoppingListAutocomplete.getSuggestions(keyRingDatabase, addItemTextView.getText());
    }

    /**
     * Returns the first suggestion whose name equals productName exactly, case included, or null.
     * For example, "Milk" does not match a product named "milk".
     */
    private ShoppingListProduct getSuggestion(String productName) {
        ShoppingListAutocomplete shoppingListAutocomplete = new ShoppingListAutocomplete();
        List<ShoppingListProduct> shoppingListProducts = shoppingListAutocomplete.getSuggestions(keyRingDatabase, productName);
        for (ShoppingListProduct shoppingListProduct: shoppingListProducts) {
            if (shoppingListProduct.getName().equals(productName)) {
                return shoppingListProduct;
            }
        }
        return null;
    }

    private void updateAutocomplete() {
        // defer runs getSuggestions only at subscription, so the query runs on the computation
        // scheduler and the result arrives on the main thread for the view work.
        Observable.defer(new Func0<Observable<List<ShoppingListProduct>>>() {
            @Override
            public Observable<List<ShoppingListProduct>> call() {
                return Observable.just(getSuggestions());
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<List<ShoppingListProduct>>() {
                    @Override
                    public void onNext(List<ShoppingListProduct> shoppingListProducts) {
                        updateAutocomplete(shoppingListProducts);
                    }
                });
    }

    /**
     * Rebuilds one button per suggestion; an empty result hides the strip.
     */
    private void updateAutocomplete(List<ShoppingListProduct> shoppingListProducts) {
        if (shoppingListProducts.size() > 0) {
            autocompleteLayout.setVisibility(View.VISIBLE);

            // Old buttons are removed first, so suggestions from the previous keystroke do not
            // pile up.
            autocompleteLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final ShoppingListProduct product: shoppingListProducts) {
                Button view = (Button) inflater.inflate(R.layout.list_item_autocomplete_button, autocompleteLayout, false);
                view.setText(product.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a suggestion adds the product, clears the input (which runs
                        // autocomplete again through the watcher) and hides the strip.
                        createShoppingListItem(product);
                        addItemTextView.setText("");
                        autocompleteLayout.setVisibility(View.GONE);
                    }
                });
                autocompleteLayout.addView(view);
            }
        } else {
            autocompleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shopping_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share is offered only to the list owner, and the retailer link only when no retailer is
        // attached (retailer id 0).
        menu.findItem(R.id.menu_item_share).setVisible(list.isOwner());
        menu.findItem(R.id.menu_item_link).setVisible(list.getRetailerId() == 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onSelectedHomeMenuItem();
                return true;
            // Edit and link both open the list name dialog.
            case R.id.menu_item_edit:
            case R.id.menu_item_link:
                onSelectedEditMenuItem();
                return true;
            case R.id.menu_item_share:
                onSelectedMenuItemShare();
                return true;
            case R.id.menu_item_delete:
                onSelectedMenuItemDelete();
                return true;
            // Sort opens the same context menu that a long press on the list shows.
            case R.id.menu_item_sort:
                onSelectedSortMenuItem(listView);
                return true;
            case R.id.menu_item_delete_all_checked:
                onSelectedDeleteAllCheckedMenuItem();
                return true;
            case R.id.menu_item_delete_all_items:
                onSelectedDeleteAllItemsMenuItem();
                return true;
            case R.id.menu_item_copy_move:
                onSelectedCopyMoveMenuItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Position of the first checked item in adapter order, or -1 when no item is checked. The loop
     * stops at the first match.
     */
    private int getFirstCompletedIndex() {
        int firstCompletedIndex = -1;
        boolean found = false;
        for (int i = 0, n = adapter.getCount(); i < n && !found; i++) {
            ShoppingListItem item = adapter.getItem(i);
            if (item.isCompleted()) {
                found = true;
                firstCompletedIndex = i;
            }
        }
        return firstCompletedIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In category mode the ListView shows categoryAdapter, so the clicked position has to be
        // read from it rather than from adapter.
        final ListAdapter actualAdapter = ShoppingListSortType.CATEGORY == viewMode ? categoryAdapter : adapter;
        ShoppingListItem item = (ShoppingListItem) actualAdapter.getItem(position);
        // Positions that give no item are ignored.
        if (item != null) {
            openItem(item);
        }
    }

    /**
     * Opens the item details screen, passing the item's local id under "_id".
     */
    public void openItem(@NonNull ShoppingListItem item) {
        Intent intent = new Intent(this, ItemDetailsActivity.class);
        intent.putExtra("_id", item.getId());
        startActivity(intent);
    }

    public void createShoppingListItem(ShoppingListProduct product) {
        createShoppingListItem(product.getName(), product);
    }

    /**
     * Splits multi-line text into one item per line; for example, the text "milk", a newline, then
     * "eggs" gives two items. A null title adds nothing.
     */
    public void createShoppingListItem(String title) {
        if (title != null) {
            String[] lines = title.split("\n");
            for (String line : lines) {
                createShoppingListItem(line, null);
            }
        }
    }

    /**
     * Creates the database row, reports it to analytics, appends it to the adapter and schedules a
     * bulk sync. A null product leaves the item unlinked to any catalogue product.
     */
    private void createShoppingListItem(final String title, final ShoppingListProduct product) {
        KRMetrics.send("AddShoppingListItem");

        AppsFlyerService.Companion.listItemAdded(this);

        // A list without a server id is read again by local id, so a server id that a sync has
        // stored since this screen loaded is used for the new item.
        if (list.getServerId() < 1) {
            list = keyRingDatabase.findShoppingListByLocalId(list.getId());
        }
        ShoppingListItem item;
        final String guid = ShoppingListItem.createGuid();
        item = keyRingDatabase.createNewShoppingListItem(title, product, list, guid);
        Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
        // Retailer name for analytics: empty when there is no retailer or it has no name, "Other"
        // for retailer id 633, and otherwise the stored name. itemCheckChanged, deleteItems and
        // deleteItem repeat the same rule.
        boolean isOther = retailer != null && retailer.getId() == 633L;
        String retailerName = null != retailer && null != retailer.getName() ? isOther ? "Other" : retailer.getName() : "";
        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this,
                        MixPanelEvent.Companion.listItemAdded(
                                list.getName(),
                                item.getTitle(),
                                list.getRetailerId(),
                                retailerName));

        // The new item goes at the end of adapter. Category mode only needs a redraw.
        adapter.add(item);
        if (null != categoryAdapter) {
            categoryAdapter.notifyDataSetChanged();
        }

        // schedule a sync of the list
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
    }

    /**
     * Called from the item rows when a checkbox changes. It writes the new state, puts the row
     * back in the adapter at a place chosen by viewMode and, for items the server already has,
     * sends the new flags.
     */
    public void itemCheckChanged(long id, boolean isChecked) {
        if (isChecked) {
            KRMetrics.send("CompleteShoppingListItem");
            AppsFlyerService.Companion.listItemCompleted(this);
        }

        ShoppingListItem item = keyRingDatabase.findShoppingListItemByLocalId(id);
        // An id with no local row is logged and reported to Crashlytics, and nothing else changes.
        if (item == null) {
            String errorMsg = "itemCheckChanged: " +
                    "Couldn't find ShoppingListItem localId=" +
                    id;
            Exception ex = new Exception(errorMsg);
            Log.e(TAG, errorMsg, ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }

        Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
        boolean isOther = retailer != null && retailer.getId() == 633L;
        String retailerName = null != retailer && null != retailer.getName() ? isOther ? "Other" : retailer.getName() : "";
        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this,
                        MixPanelEvent.Companion.listItemCompleted(
                                list.getName(),
                                item.getTitle(),
                                list.getRetailerId(),
                                retailerName
                        )
                );

        // Where the item goes back in: alphabetical keeps its old position; custom puts a checked
        // item just before the first checked one (or at the end) and an unchecked item at the top;
        // category uses 0.
        int index = 0;
        if (viewMode == ShoppingListSortType.ALPHABETICAL) {
            for (int i = 0, n = adapter.getCount(); i < n; i++) {
                ShoppingListItem adapterItem = adapter.getItem(i);
                if (adapterItem.getId() == item.getId()) {
                    index = i;
                    break;
                }
            }
        }
        // The item is removed before the update, so getFirstCompletedIndex below does not count
        // the item itself.
        adapter.remove(item);

        // The completion flag and the list timestamp are written, and both objects refreshed,
        // before the item is put back and before the PATCH below reads isCompleted().
        keyRingDatabase.updateShoppingListItemCompletedStatus(id, isChecked);
        keyRingDatabase.refresh(item);

        keyRingDatabase.updateShoppingListTimestamp(list.getId(), new Date());
        keyRingDatabase.refresh(list);

        if (viewMode == ShoppingListSortType.CUSTOM) {
            if (isChecked) {
                // find the first completed item in the list and insert at that index
                int firstCompletedIndex = getFirstCompletedIndex();
                if (firstCompletedIndex < 0) {
                    firstCompletedIndex = adapter.getCount();
                }
                index = firstCompletedIndex;
            }
        }
        adapter.insert(item, index);

        // Only items with a non-zero server id are patched.
        if (0L != item.getServerId()) {
            ShoppingListsApi.UpdateShoppingListItemFlags flags = new ShoppingListsApi.UpdateShoppingListItemFlags(
                    item.isActive(), item.isCompleted());
            Call<ShoppingListsApi.WrappedShoppingListItem> call = shoppingListsApi.patchShoppingListItemFlags(item.getServerId(), flags);
            call.enqueue(new Callback<ShoppingListsApi.WrappedShoppingListItem>() {
                @Override
                public void onResponse(Call<ShoppingListsApi.WrappedShoppingListItem> call, Response<ShoppingListsApi.WrappedShoppingListItem> response) {
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        MainApplication.getMainApplication(ShoppingListActivity.this).showLoginPrompt(ShoppingListActivity.this);
                        return;
                    }
                    // A response without a body, or a body without an item, leaves local state as
                    // written above.
                    ShoppingListsApi.WrappedShoppingListItem wrappedItem = response.body();
                    if (wrappedItem == null) {
                        return;
                    }
                    ShoppingListsApi.ShoppingListItem shoppingListItem = wrappedItem.shopping_list_item;
                    if (shoppingListItem != null) {
                        // The server's flags win: the row is reloaded, given the server's
                        // completed and active values and saved, then the screen is rebuilt the
                        // same way as after a sync.
                        keyRingDatabase.refresh(item);
                        item.setCompleted(shoppingListItem.completed);
                        item.setActive(shoppingListItem.active);
                        keyRingDatabase.update(item);
                        onListSync(new ShoppingListSyncWorker.Companion.ShoppingListSyncComplete());
                    }
                }

                @Override
                public void onFailure(Call<ShoppingListsApi.WrappedShoppingListItem> call, Throwable t) {
                    Log.e("SHOPPING_LIST_EDIT", "ERROR: " + t.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only the ListView gets the sort menu.
        if (v == listView) {
            createViewModeContextMenu(menu);
        }
    }

    private void createViewModeContextMenu(ContextMenu menu) {
        // Each entry's item id is its sort type's ordinal, which onContextItemSelected turns back
        // into the enum. The current mode starts checked, and the group allows a single choice.
        final ShoppingListSortType[] sortTypes = {ShoppingListSortType.CUSTOM, ShoppingListSortType.ALPHABETICAL, ShoppingListSortType.CATEGORY};
        int menuOrder = 0;
        for (ShoppingListSortType viewMode : sortTypes) {
            menu.add(VIEW_MODE_MENU_GROUP_ID, viewMode.ordinal(), menuOrder++, viewMode.displayName())
                    .setChecked(viewMode.equals(this.viewMode));
        }
        menu.setGroupCheckable(VIEW_MODE_MENU_GROUP_ID, true, true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == VIEW_MODE_MENU_GROUP_ID) {
            // values()[id] relies on the ids set in createViewModeContextMenu. The choice is
            // stored on the list, marked dirty and synced, so it persists and reaches other
            // devices' copies through sync.
            final ShoppingListSortType viewMode = ShoppingListSortType.values()[item.getItemId()];
            updateViewMode(viewMode);
            list.setSortType(viewMode.apiValue());
            list.setDirty(true);
            keyRingDatabase.createOrUpdate(list);
            ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
            showTutorial();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, including returns from other screens.
        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this,
                        MixPanelEvent.Companion.screenViewed("list_view")
                );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so changes made on the details screen or by sync
        // show up. Before setup has finished this does nothing.
        reloadAdapters();
        showTutorial();

        // live-sync the list every 5 seconds while the screen is visible
        final long finalShoppingListServerId = list != null ? list.getServerId()
                : getIntent().getLongExtra(EXTRA_SHOPPING_LIST_SERVER_ID, 0);
        // Every 5 seconds (the first tick comes after 5 seconds) a live sync is scheduled for the
        // list's server id, which is taken from the loaded list or, while the list is still being
        // fetched, from the intent. onPause stops the timer.
        Subscription liveSync = Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        Log.d(TAG, "Live-syncing");
                        ShoppingListSyncWorker.Companion.scheduleLiveSyncWorker(finalShoppingListServerId,
                                getApplicationContext());
                    }
                });
        subscriptions.add(liveSync);

        // ad code...
        Log.d("APP_LOVIN", "onResume shopping list.");
        // Requests a banner only when none is active. The call's return value records whether a
        // request was made.
        if (!appLovinLoaded) {
            appLovinLoaded = AppLovinAd.Companion.showBannerAd(this, findViewById(R.id.banner_relative_layout), this);
        }
    }

    @Override
    protected void onPause() {
        // Stops the live-sync timer and removes the banner. appLovinLoaded is reset so that
        // onResume requests a new banner.
        subscriptions.clear();
        AppLovinAd.Companion.destroyAd();
        appLovinLoaded = false;
        super.onPause();
    }

    /**
     * Rebuilds adapter from the database: unchecked items first, then checked ones, each group in
     * database order. For example, rows A (checked), B, C give B, C, A.
     */
    private void reloadAdapters() {
        // Nothing to rebuild before finishSetup has created the adapter and list has been loaded.
        if (null == list || null == adapter) {
            return;
        }
        adapter.clear();
        keyRingDatabase.refresh(list);
        setTitle(list.getName());
        List<ShoppingListItem> items = keyRingDatabase.getActiveShoppingListItems(list);
        for (ShoppingListItem item: items) {
            if (!item.isCompleted()) {
                Log.d(TAG, "reloadAdapters: adding complete " + item.getTitle());
                adapter.add(item);
            }
        }
        for (ShoppingListItem item: items) {
            if (item.isCompleted()) {
                Log.d(TAG, "reloadAdapters: adding incomplete " + item.getTitle());
                adapter.add(item);
            }
        }
        // Debug dump of the final adapter order.
        for (int i = 0; i < adapter.getCount(); i++) {
            ShoppingListItem item = adapter.getItem(i);
            Log.d(TAG, "reloadAdapters: adapter item (" + i + "): " + item.getTitle());
        }
        if (adapter != null) {
            adapter.setViewMode(adapter.getViewMode());
        }
        // The category adapter is not reloaded here, only told to redraw.
        if (null != categoryAdapter) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private boolean shouldShowTutorial() {
        return false;
    }

    private void showTutorial() {
        if (!shouldShowTutorial()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = getLayoutInflater().inflate(R.layout.dialog_shopping_list_reorder_tutorial, null, false);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.pxtrans);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        final ImageButton closeButton = layout.findViewById(R.id.btn_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AppConstants.getKeyRingPreferences(this)
                .edit()
                .putBoolean(ITEM_REORDER_TUTORIAL_SHOWN_KEY, true)
                .apply();
    }

    private boolean shouldShowSharingCoachMarks() {
        return !keyRingSettings.didShowSharingCoachMarks() &&
                0L < keyRingDatabase.getNumberOfAllShoppingListItems();
    }

    private void showSharingCoachMarks() {
        if (!shouldShowSharingCoachMarks()) {
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = getLayoutInflater().inflate(R.layout.dialog_shopping_list_sharing_coach_marks, null, false);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dark_translucent_black);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        final ImageButton closeButton = layout.findViewById(R.id.btn_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        keyRingSettings.setDidShowSharingCoachMarks();
    }

    void setListAdapter(OneListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Nothing is started when SharingHelper returns no intent for the list's share URL.
     */
    private void shareShoppingList() {
        Log.d("SHARE_LINK", "Clicked.");
        SharingHelper sharingHelper = new SharingHelper();
        Intent intent = sharingHelper.createIntentForList(this, list.getShareUrl());
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation first. On "Yes" the list row is deleted, the adapter emptied, the
     * deletion reported and the screen closed.
     */
    private void deleteShoppingList() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        keyRingDatabase.delete(list);
                        adapter.clear();
                        MainApplication.getMainApplication(ShoppingListActivity.this)
                                .getMixPanelService()
                                .event(ShoppingListActivity.this,
                                        MixPanelEvent.Companion.listDeleted(list.getName(), "lists_view"));
                        adapter.notifyDataSetChanged();
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .setTitle(list.getName())
                .setMessage("Are you sure you want to delete this list?")
                .show();
    }

    /**
     * The dialog is given the database, the API and the current list directly, and it reports back
     * through onEditShoppingList, onEditShoppingListFailed or onEditShoppingListCanceled.
     */
    private void onSelectedEditMenuItem() {
        ShoppingListNameDialogFragment dialog = new ShoppingListNameDialogFragment();
        dialog.setKeyRingDatabase(keyRingDatabase);
        dialog.setShoppingListsApi(shoppingListsApi);
        dialog.setCurrentShoppingList(list);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "ShoppingListNameDialogFragment");
    }

    private void onSelectedMenuItemShare() {
        shareShoppingList();
        KRMetrics.send("listShareOnListView");
        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this,
                        MixPanelEvent.Companion.listShared()
                );
    }

    private void onSelectedMenuItemDelete() {
        deleteShoppingList();
        KRMetrics.send("listDeleteOnListView");
    }

    /**
     * Both bulk deletes ask for confirmation first. "All checked" takes the completed items; "all
     * items" takes every active item, checked or not.
     */
    private void onSelectedDeleteAllCheckedMenuItem() {
        new AlertDialog.Builder(this).setMessage("Are you sure you want to delete ALL CHECKED items?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCompletedItems();
                    }
                })
                .show();
    }

    private void onSelectedDeleteAllItemsMenuItem() {
        new AlertDialog.Builder(this).setMessage("Are you sure you want to delete ALL items?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteActiveItems();
                    }
                })
                .show();
    }

    private void onSelectedSortMenuItem(View view) {
        view.showContextMenu();
        KRMetrics.send("menuSortListItem");
    }

    /**
     * Opens the item picker for move or copy; the picker hands its selection to
     * moveShoppingListItems or copyShoppingListItems.
     */
    private void onSelectedCopyMoveMenuItem() {
        MoveOrCopyListFragment moveOrCopyListFragment = MoveOrCopyListFragment.Companion.newInstance(list, keyRingDatabase);
        moveOrCopyListFragment.setCancelable(true);
        moveOrCopyListFragment.show(getSupportFragmentManager(), "moveOrCopyListFragment");
        // Commits the show transaction now, so getDialog() already returns the fragment's dialog
        // and the dismiss listener can be attached to it.
        getSupportFragmentManager().executePendingTransactions();
        Objects.requireNonNull(moveOrCopyListFragment.getDialog()).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // If no items were handed over by the time the picker closes, the close is logged
                // as a cancel; otherwise it is logged as a move or a copy according to isMove.
                if (moveCopyItems == null || moveCopyItems.isEmpty()) {
                    AnalyticsLogger.Companion.logItemPickerClosed(getMainApplication(), "cancel");
                } else {
                    if (isMove) {
                        AnalyticsLogger.Companion.logItemPickerClosed(getMainApplication(), "move");
                    } else {
                        AnalyticsLogger.Companion.logItemPickerClosed(getMainApplication(), "copy");
                    }
                }
            }
        });
        AnalyticsLogger.Companion.logItemPickerShown(getMainApplication());
    }

    /**
     * "All items" means every active item in this list, completed or not.
     */
    private void deleteActiveItems() {
        List<ShoppingListItem> items = keyRingDatabase.getActiveShoppingListItems(list);
        deleteItems(items);
        KRMetrics.send("RemoveAllShoppingListItems");
    }

    private void deleteCompletedItems() {
        List<ShoppingListItem> items = keyRingDatabase.getCompletedShoppingListItems(list);
        deleteItems(items);
    }

    /**
     * Soft delete: each item is marked inactive and dirty rather than removed, then taken out of
     * adapter and reported to analytics. The views are redrawn once at the end.
     */
    private void deleteItems(final List<ShoppingListItem> items) {
        for (ShoppingListItem item : items) {
            item.setActive(false);
            item.setDirty(true);
            keyRingDatabase.createOrUpdate(item);
            Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
            boolean isOther = retailer != null && retailer.getId() == 633L;
            String retailerName = null != retailer && null != retailer.getName() ? isOther ? "Other" : retailer.getName() : "";
            MainApplication.getMainApplication(this)
                    .getMixPanelService()
                    .event(this,
                            MixPanelEvent.Companion.listItemDeleted(
                                    list.getName(),
                                    item.getTitle(),
                                    list.getRetailerId(),
                                    retailerName));
            adapter.remove(item);
        }
        updateAdapters();
    }

    /**
     * Single-item version of deleteItems that also schedules a bulk sync right away.
     */
    public void deleteItem(ShoppingListItem item) {
        item.setActive(false);
        item.setDirty(true);
        keyRingDatabase.createOrUpdate(item);
        adapter.remove(item);
        Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
        boolean isOther = retailer != null && retailer.getId() == 633L;
        String retailerName = null != retailer && null != retailer.getName() ? isOther ? "Other" : retailer.getName() : "";
        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this,
                        MixPanelEvent.Companion.listItemDeleted(
                                list.getName(),
                                item.getTitle(),
                                list.getRetailerId(),
                                retailerName));
        updateAdapters();
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
    }

    /**
     * Deletes the locally stored client products.
     */
    void onSelectedClearUserSuggestionsMenuItem() {
        clearUserSuggestionsFromDatabase();
        clearUserSuggestionsFromServer();
    }

    private void clearUserSuggestionsFromServer() {
        // intentionally does nothing
    }

    void onSelectedHomeMenuItem() {
        Log.d("HOME_CLICK", "up selected.");
        finish();
    }

    /**
     * Custom and alphabetical share adapter and differ only in the mode given to it. Category uses
     * its own adapter, built on first use. The ListView's adapter is replaced only when it
     * differs, so choosing between custom and alphabetical never rebinds the list.
     */
    private void updateViewMode(final ShoppingListSortType viewMode) {
        this.viewMode = viewMode;
        switch (this.viewMode) {
            case CUSTOM:
            case ALPHABETICAL:
                adapter.setViewMode(this.viewMode);
                final ListAdapter listViewAdapter = listView.getAdapter();
                if (listViewAdapter != adapter) {
                    listView.setAdapter(adapter);
                }
                break;
            case CATEGORY:
                if (null == categoryAdapter) {
                    categoryAdapter = new ShoppingListCategoryAdapter(this, list, this);
                }
                final ListAdapter listViewCategoryAdapter = listView.getAdapter();
                if (listViewCategoryAdapter != categoryAdapter) {
                    listView.setAdapter(categoryAdapter);
                }
                break;
        }
    }


    private void clearUserSuggestionsFromDatabase() {
        keyRingDatabase.deleteClientProducts();
    }

    /**
     * Bus subscriber. Both kinds of sync completion, and the item-flag response in
     * itemCheckChanged, rebuild the list from the database and redraw it.
     */
    @Subscribe
    public void onListSync(final ShoppingListSyncWorker.Companion.ShoppingListSyncComplete event) {
        reloadAdapters();
        updateAdapters();
    }

    @Subscribe
    public void onListSync(final ShoppingListSyncWorker.Companion.ShoppingListLiveSyncComplete event) {
        reloadAdapters();
        updateAdapters();
    }

    /**
     * Only pictures changed, so a redraw is enough.
     */
    @Subscribe
    public void onImageDownload(final ShoppingListItemDownloadEvent event) {
        updateAdapters();
    }

    /**
     * Redraws whichever adapters exist without reading the database again.
     */
    private void updateAdapters() {
        if (null != categoryAdapter) {
            categoryAdapter.notifyDataSetChanged();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after the name dialog succeeds. It refreshes the title and the retailer strip, then
     * follows the list's retailer through FollowStore, where a 401 brings up the login prompt and
     * success needs no further step.
     */
    @Override
    public void onEditShoppingList(final ShoppingListNameDialogFragment dialog, final ShoppingListsApi.ShoppingList updatedList) {
        setTitle(list.getName());
        refreshRetailerView();
        FollowStore.follow(keyRingDatabase, retailersApiClient, updatedList.retailer_id, this, subscriptions, new FollowStore.FollowStoreCallback() {
            @Override
            public void on401() {
                MainApplication.getMainApplication(ShoppingListActivity.this).showLoginPrompt(ShoppingListActivity.this);
            }

            @Override
            public void onSuccess() {

            }
        });
        KRMetrics.send("listEditSuccessOnListView");
    }

    @Override
    public void onEditShoppingListFailed() {
        KRMetrics.send("listEditFailOnListView");
    }

    @Override
    public void onEditShoppingListCanceled() {
        KRMetrics.send("listEditCancelOnListView");
    }

    /**
     * Stores the selection for moveItems and opens the list picker over every other active list.
     * Lists are matched by name, so two lists with the same name share one map entry: the one that
     * comes later in getAllActiveLists.
     */
    public void moveShoppingListItems(HashSet<ShoppingListItem> items) {
        Log.d("MOVE_COPY", "MOVE items: " + items.size());
        isMove = true;
        moveCopyItems = items;
        final List<ShoppingList> lists = keyRingDatabase.getAllActiveLists();
        final List<String> listNames = new ArrayList<>();
        final Map<String, ShoppingList> listsToShow = new HashMap<>();
        for (ShoppingList otherList : lists) {
            if (otherList.getId() != list.getId()) {
                listNames.add(otherList.getName());
                listsToShow.put(otherList.getName(), otherList);
            }
        }
        AnalyticsLogger.Companion.logItemPickerClosed(getMainApplication(), "move");
        AnalyticsLogger.Companion.logListPickerShown(getMainApplication(), "move", items.size());
        ListSelectorDialog.Companion.show(this, "the items", listNames.toArray(new String[0]), listsToShow, this);
    }

    /**
     * Copy counterpart of moveShoppingListItems: it stores the selection with isMove false and
     * opens the same picker.
     */
    public void copyShoppingListItems(HashSet<ShoppingListItem> items) {
        Log.d("MOVE_COPY", "COPY items: " + items.size());
        isMove = false;
        moveCopyItems = items;
        final List<ShoppingList> lists = keyRingDatabase.getAllActiveLists();
        final List<String> listNames = new ArrayList<>();
        final Map<String, ShoppingList> listsToShow = new HashMap<>();

        for (ShoppingList otherList : lists) {
            if (otherList.getId() != list.getId()) {
                listNames.add(otherList.getName());
                listsToShow.put(otherList.getName(), otherList);
            }
        }
        AnalyticsLogger.Companion.logItemPickerClosed(getMainApplication(), "copy");
        AnalyticsLogger.Companion.logListPickerShown(getMainApplication(), "copy", items.size());
        ListSelectorDialog.Companion.show(this, "the items", listNames.toArray(new String[0]), listsToShow, this);
    }

    /**
     * Shows the linked retailer's logo and name when the list has a retailer that is stored
     * locally, and hides the strip otherwise.
     */
    private void refreshRetailerView() {
        // Retailer id 0 means no retailer is linked.
        if (list.getRetailerId() != 0L) {
            final Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
            if (retailer != null) {
                int width = getResources().getDimensionPixelSize(R.dimen.standard_store_logo_width);
                int height = getResources().getDimensionPixelSize(R.dimen.standard_store_logo_height);
                CardInfoActivity.loadRetailerImage(retailer, linkedRetailerLogo, width, height);
                linkedRetailerName.setText(retailer.getName());
                // Tapping the strip opens the retailer's card screen through the launcher, whose
                // result refreshes this strip.
                linkedRetailer.setOnClickListener(view -> {
                    KRMetrics.send("retailerDisplayedByListView");
                    final Intent cardDetailsIntent = CardInfoActivity.createIntent(this, retailer.getClientRetailerId());
                    cardInfoActivityLauncher.launch(cardDetailsIntent);
                });
                linkedRetailerContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                // The list names a retailer that is not stored locally, so a warning is logged and
                // the strip is hidden.
                Log.w(TAG, String.format("Could not find retailer (id: %d)", list.getRetailerId()));
            }
        }
        linkedRetailerContainer.setVisibility(View.GONE);
    }

    public static Intent createIntent(long localId, long serverId, Context context) {
        final Intent intent = new Intent(context, ShoppingListActivity.class);
        // Ids of 0 or less are left out, so onCreate falls back to -1 for the local id and 0 for
        // the server id.
        if (0 < localId) {
            intent.putExtra(EXTRA_SHOPPING_LIST_LOCAL_ID, localId);
        }
        if (0 < serverId) {
            intent.putExtra(EXTRA_SHOPPING_LIST_SERVER_ID, serverId);
            intent.putExtra("finish", true);
        }
        // With CLEAR_TOP and SINGLE_TOP together, a running instance of this screen in the task is
        // reused instead of stacking a new one, and any activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Same as the intent above, but without the "finish" extra, and with a product name when one
     * is given that is not empty; finishSetup adds that product as an item.
     */
    public static Intent createIntent(long localId, long serverId, @Nullable String productName, Context context) {
        final Intent intent = new Intent(context, ShoppingListActivity.class);
        if (0 < localId) {
            intent.putExtra(EXTRA_SHOPPING_LIST_LOCAL_ID, localId);
        }
        if (0 < serverId) {
            intent.putExtra(EXTRA_SHOPPING_LIST_SERVER_ID, serverId);
        }
        if (null != productName && !productName.isEmpty()) {
            intent.putExtra(EXTRA_SHOPPING_LIST_PRODUCT_NAME, productName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void open(long localId, long serverId, Activity activity) {
        final Intent intent = createIntent(localId, serverId, activity);
        activity.startActivity(intent);
    }

    public static void open(long localId, long serverId, @Nullable String productName, Activity activity) {
        final Intent intent = createIntent(localId, serverId, productName, activity);
        activity.startActivity(intent);
    }

    /**
     * Moves each selected item: the existing row is pointed at toList with a new position there, a
     * new guid and server id 0, and is saved as dirty. A second row is then created in the current
     * list under the item's old guid, inactive and dirty.
     */
    private void moveItems(ShoppingList toList) {
        Log.d("MOVE_COPY", "is move.");
        for (ShoppingListItem selectedItem : moveCopyItems) {
            final String itemGuid = selectedItem.getGuid();
            selectedItem.setShoppingListId(toList.getId());
            selectedItem.setShoppingListServerId(toList.getServerId());
            selectedItem.setShoppingListGuid(toList.getGuid());
            selectedItem.setPosition(keyRingDatabase.getNewItemPosition(toList));
            selectedItem.setGuid(ShoppingListItem.createGuid());
            selectedItem.setServerId(0);
            selectedItem.setDirty(true);
            keyRingDatabase.createOrUpdate(selectedItem);
            ShoppingListItem item = keyRingDatabase.createNewShoppingListItem(selectedItem.getTitle(), null, list, itemGuid);
            item.setShoppingListId(list.getId());
            item.setShoppingListGuid(list.getGuid());
            item.setShoppingListServerId(list.getServerId());
            item.setGuid(itemGuid);
            Log.d("COPY_MOVE", "Old guid: " + itemGuid + " new guid: " + selectedItem.getGuid());
            item.setActive(false);
            item.setDirty(true);
            // A photo stored on the device is copied under the new inactive row's id and the moved
            // item is flagged for upload. Otherwise, if the item has a photo URL, a download to
            // the moved item's own file is scheduled.
            Bitmap bitmap = FileServices.getLocalImage(ShoppingListItem.getImageFilename(selectedItem.getId()));
            if (bitmap != null) {
                FileServices.createFileOnDevice(bitmap, ShoppingListItem.getImageFilename(item.getId()));
                selectedItem.setPhotoNeedsUpload(true);
                selectedItem.setDirty(true);
                keyRingDatabase.createOrUpdate(selectedItem);
            } else {
                if (selectedItem.getPhotoUrl() != null && !selectedItem.getPhotoUrl().isEmpty()) {
                    File localImage = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(selectedItem.getId()));
                    ImageDownloadWorker.Companion.scheduleWorker(selectedItem.getPhotoUrl(), localImage.getPath(), getApplicationContext());
                }
            }
            keyRingDatabase.createOrUpdate(item);
            AnalyticsLogger.Companion.logListPickerListSelected(getMainApplication(), "move");
        }
        // Snackbar text: the single item's title when one item was moved, otherwise the count; for
        // example, three items give "3 items".
        String textFieldValue = moveCopyItems.size() + " items";
        if (moveCopyItems.size() == 1) {
            for (ShoppingListItem selectedItem : moveCopyItems) {
                textFieldValue = selectedItem.getTitle();
            }
        }
        // The selection has been used, so it is dropped before the reload.
        moveCopyItems = null;
        reloadAdapters();
        showSnackbar(isMove, textFieldValue, toList.getName());
    }

    /**
     * Creates a new dirty row in toList with a new guid for each selected item, copying category,
     * completion, notes, product, photo URLs and active flag. The original items are left
     * unchanged.
     */
    private void copyItems(ShoppingList toList) {
        Log.d("MOVE_COPY", "is copy.");
        for (ShoppingListItem selectedItem : moveCopyItems) {
            ShoppingListItem item = keyRingDatabase.createNewShoppingListItem(selectedItem.getTitle(), null, toList, ShoppingListItem.createGuid());
            item.setCategory(selectedItem.getCategory());
            item.setCompleted(selectedItem.isCompleted());
            item.setNotes(selectedItem.getNotes());
            item.setCategoryId(selectedItem.getCategoryId());
            item.setShoppingProductId(selectedItem.getShoppingProductId());
            item.setPhotoActionUrl(selectedItem.getPhotoActionUrl());
            item.setPhotoUrl(selectedItem.getPhotoUrl());
            item.setActive(selectedItem.isActive());
            item.setDirty(true);
            Bitmap bitmap = FileServices.getLocalImage(ShoppingListItem.getImageFilename(selectedItem.getId()));
            // A photo stored on the device is copied under the new row's id and marked for upload.
            // Otherwise a photo URL, if there is one, is downloaded into the new row's file.
            if (bitmap != null) {
                FileServices.createFileOnDevice(bitmap, ShoppingListItem.getImageFilename(item.getId()));
                item.setPhotoNeedsUpload(true);
            } else {
                if (selectedItem.getPhotoUrl() != null && !selectedItem.getPhotoUrl().isEmpty()) {
                    File localImage = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(item.getId()));
                    ImageDownloadWorker.Companion.scheduleWorker(selectedItem.getPhotoUrl(), localImage.getPath(), getApplicationContext());
                }
            }
            keyRingDatabase.createOrUpdate(item);
        }
        String textFieldValue = moveCopyItems.size() + " items";
        if (moveCopyItems.size() == 1) {
            for (ShoppingListItem selectedItem : moveCopyItems) {
                textFieldValue = selectedItem.getTitle();
            }
        }
        AnalyticsLogger.Companion.logListPickerListSelected(getMainApplication(), "copy");
        moveCopyItems = null;
        reloadAdapters();
        showSnackbar(isMove, textFieldValue, toList.getName());
    }

    /**
     * Both branches fill the item name and then the list name into a string resource; only the
     * resource differs between move and copy.
     */
    private void showSnackbar(boolean isMove, String itemName, String listName) {
        String msg;
        if (isMove) {
            msg = String.format(getResources().getString(R.string.move_success_string), itemName, listName);
        } else {
            msg = getResources().getString(R.string.copy_success_string, itemName, listName);
        }
        Snackbar snackbar =
                Snackbar.make(listView,
                        msg,
                        Snackbar.LENGTH_LONG)
                        .setActionTextColor(getResources().getColor(R.color.primary_orange));
        snackbar.show();
    }

    /**
     * Result from the list picker: runs the pending move or copy against the chosen list. If
     * nothing is pending, the selection does nothing.
     */
    @Override
    public void onSelected(ShoppingList list, String selectedName) {
        Log.d("MOVE_COPY", "list name: " + list.getName());
        if (moveCopyItems != null) {
            Log.d("MOVE_COPY", "items: " + moveCopyItems.size());
            if (isMove) {
                moveItems(list);
            } else {
                copyItems(list);
            }
            moveCopyItems = null;
        }
    }

    /**
     * Logs the picker as closed only while a move or copy is still pending, then drops it. If
     * onSelected has already run, moveCopyItems is null and nothing is logged.
     */
    @Override
    public void onDismissed() {
        if (moveCopyItems != null) {
            AnalyticsLogger.Companion.logListPickerClosed(getMainApplication());
        }
        moveCopyItems = null;
    }

    /**
     * An image download finished, so the rows are redrawn to show it.
     */
    @Override
    public void workerFinished() {
        updateAdapters();
    }

    private static void setListener(ImageDownloadWorkerListener value) {
        listener = value;
    }

    /**
     * Lets code that holds no reference to the activity check for, and reach, the instance that is
     * listening.
     */
    public static boolean isListening() {
        return null != listener;
    }

    public static ImageDownloadWorkerListener getListener() {
        return listener;
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    /**
     * Collapsing keeps the banner area visible but clears appLovinLoaded, so the next onResume
     * requests a banner again.
     */
    @Override
    public void onAdCollapsed(MaxAd ad) {
        bannerRelativeLayout.setVisibility(View.VISIBLE);
        appLovinLoaded = false;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The banner area is shown once an ad has loaded.
        bannerRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failed load hides the banner area and allows a new request on the next resume.
        bannerRelativeLayout.setVisibility(View.GONE);
        appLovinLoaded = false;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display is handled the same way as a failed load.
        bannerRelativeLayout.setVisibility(View.GONE);
        appLovinLoaded = false;
    }
}
