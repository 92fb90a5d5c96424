/*
 * Builds the screen from a ButterKnife-bound layout, with the database and settings injected.
 * Drawer items start other screens, and a pager holds the two tabs. Row callbacks from the
 * retailer list (open, share, swipe-delete) read the retailer's active cards from the database,
 * change local rows before calling the server, and post bus events. The activity is registered on
 * the application bus from onCreate until onDestroy. Sync, delete, unfollow and logout events
 * reload the Cards tab, while list-sync and logout events recount the menu badge, which can change
 * only after onCreateOptionsMenu has stored its action provider.
 */
package com.calmera.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.AppAboutActivity;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.calmera.actions.DeleteCard;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.CardsApi;
import com.calmera.api.KeyRingApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.AccountLogoutEvent;
import com.calmera.bus.events.CardDeletedEvent;
import com.calmera.bus.events.ClientRetailerSyncEvent;
import com.calmera.bus.events.StoreUnfollowedEvent;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.card_info.UnfollowStoreObserver;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.dialog.LocationReminderNotWorkingDialog;
import com.calmera.dialog.LocationReminderNotWorkingListener;
import com.calmera.home.card_selector.CardSelectorAdapter;
import com.calmera.home.list.RetailerListAdapter;
import com.calmera.home.tabs.KRViewPager;
import com.calmera.home.tabs.TabsPagerAdapter;
import com.calmera.location.RequestLocationActivity;
import com.calmera.location_reminders.LocationReminderEventManager;
import com.calmera.location_reminders.LocationRemindersSettingsActivity;
import com.calmera.message_center.MessageCenterActivity;
import com.calmera.search.SearchActivity;
import com.calmera.settings.KeyRingSettings;
import com.calmera.shoppinglists.SharingHelper;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.PrivacyCenterConfigHelper;
import com.calmera.utilities.RateUsConfigHelper;
import com.nortafen.util.privacycenter.PrivacyCenterActivity;
import com.nortafen.util.privacycenter.PrivacyResource;
import com.nortafen.util.rateus.RateUsManager;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: the Cards and Lists tabs, a drawer with the other screens, and a menu item
 * whose badge counts the unfinished shopping lists. Opened by a location-reminder notification,
 * it also opens that retailer's card.
 */
public class HomeActivity extends BaseAppCompatActivity implements RetailerListAdapter.Listener,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag used when an unfollow request fails.
     */
    private static final String TAG = "HomeActivity";

    /**
     * Whether this extra is present is what marks a notification launch; openLocationReminderCard
     * returns at once without it.
     */
    private static final String EXTRA_CLIENT_RETAILER_ID = "clientRetailerId";
    private static final String EXTRA_HAS_NOTE = "hasNote";

    /**
     * Source reported by the search screen for searches started here.
     */
    private static final String SEARCH_SOURCE = "home";

    /**
     * Checked in onCreate with Guava's checkNotNull, so a missing injection throws there instead
     * of failing later on first use.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;
    @Inject
    KeyRingSettings keyRingSettings;
    @Inject
    Picasso picasso;

    /**
     * The bound views are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.tabs_pager)
    KRViewPager tabsPager;
    @BindView(R.id.updateToTermsView)
    ConstraintLayout updateToTermsView;

    /**
     * Created in onCreate before bus registration; updateCards dereferences it.
     */
    private TabsPagerAdapter tabsPagerAdapter;
    /**
     * Null until the options menu exists.
     */
    private ShoppingListsMenuActionProvider shoppingListsMenuActionProvider;

    /**
     * Carries no extras, so openLocationReminderCard does nothing for this intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Opened from a location-reminder notification: the home screen opens the reminder's card and
     * logs that the push was opened.
     */
    public static Intent createIntent(Context context, long clientRetailerId, boolean hasNote) {
        // The plain intent plus both extras. hasNote decides which push-opened event is logged.
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
        intent.putExtra(EXTRA_HAS_NOTE, hasNote);
        return intent;
    }

    /**
     * The refresh spinner colours of the home screen's lists.
     */
    public static void setColorScheme(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.secondary,
                R.color.primary_light, R.color.secondary_light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // content.
        ButterKnife.bind(this);
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(keyRingSettings);

        setUpActionBar(R.id.toolbar, R.id.home_text, getString(R.string.app_name), false);
        // The toggle wires the toolbar's drawer icon to the drawer; syncState matches the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The tabs are static in the adapter and must be set before it is attached.
        tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // The menu handler finds the Lists tab by title, not by index, so reordering this array
        // does not break it.
        tabsPagerAdapter.setTabs(new String[]{TabsPagerAdapter.TITLE_CARDS, TabsPagerAdapter.TITLE_LISTS});
        tabsPager.setAdapter(tabsPagerAdapter);
        tabLayout.setupWithViewPager(tabsPager);

        // Registered only after the pager adapter exists, so the handlers' updateCards calls never
        // reach a null adapter.
        ApplicationBus.getBus().register(this);

        // Only on the first creation, so a recreated screen does not open the card again.
        if (savedInstanceState == null) {
            openLocationReminderCard(getIntent());
        }

        // The rate-us prompt decides itself (remote config, interval, number of shows) whether
        // it shows.
        RateUsManager.Companion.showRateUs(this, getSupportFragmentManager(), getMainApplication(),
                RateUsConfigHelper.Companion.getInstance(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateShoppingListsBadge();
    }

    @Override
    protected void onDestroy() {
        ApplicationBus.getBus().unregister(this);
        super.onDestroy();
    }

    private void openLocationReminderCard(Intent intent) {
        if (!intent.hasExtra(EXTRA_CLIENT_RETAILER_ID)) {
            return;
        }
        // The default 0 is never used, because the extra was checked to be present.
        long clientRetailerId = intent.getLongExtra(EXTRA_CLIENT_RETAILER_ID, 0);
        // The reminder's retailer id is the client retailer id, as in the push-received event.
        ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        // If no retailer row matches, no push-opened event is logged, but the card screen is still
        // started with the same id.
        if (clientRetailer != null) {
            if (intent.getBooleanExtra(EXTRA_HAS_NOTE, false)) {
                // A null custom title is sent as an empty string.
                LocationReminderEventManager.Companion.locationReminderPushOpenedHasNote(clientRetailerId, Strings.nullToEmpty(clientRetailer.getCustomTitle()), getMainApplication());
            } else {
                LocationReminderEventManager.Companion.locationReminderPushOpenedNoNote(clientRetailerId, Strings.nullToEmpty(clientRetailer.getCustomTitle()), getMainApplication());
            }
        }
        CardInfoActivity.startActivity(this, keyRingDatabase, clientRetailerId);
    }

    /**
     * The active cards of a retailer; the compact rows offer delete and share only when there is
     * one.
     */
    public List<Card> getCardsByClientRetailerId(long clientRetailerId) {
        return keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        final MenuItem shoppingListsItem = menu.findItem(R.id.menu_item_shopping_lists);
        // The cast assumes the menu XML declares this provider class for the item.
        shoppingListsMenuActionProvider = (ShoppingListsMenuActionProvider) MenuItemCompat.getActionProvider(shoppingListsItem);
        // An action view takes the item's clicks, so it passes them on.
        shoppingListsItem.getActionView().setOnClickListener(view -> onOptionsItemSelected(shoppingListsItem));
        // onResume may have run before the menu existed and skipped the count, so the badge is
        // computed here too.
        updateShoppingListsBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_shopping_lists) {
            // Switches to the Lists tab instead of opening a new screen.
            tabsPager.setCurrentItem(tabsPagerAdapter.getPositionForTitle(TabsPagerAdapter.TITLE_LISTS));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A list is unfinished while one of its items is not completed.
     */
    private void updateShoppingListsBadge() {
        // Before the menu is created there is no provider; the count is skipped and done again in
        // onCreateOptionsMenu.
        if (shoppingListsMenuActionProvider == null) {
            return;
        }
        // Example: list A has items done and not done, B has only done items, and C has none. Only
        // A counts, and only once thanks to the break, so the badge shows 1. An empty list never
        // counts as unfinished.
        long unfinishedLists = 0;
        for (ShoppingList shoppingList : keyRingDatabase.getAllActiveLists()) {
            for (ShoppingListItem shoppingListItem : keyRingDatabase.getActiveShoppingListItems(shoppingList)) {
                if (!shoppingListItem.isCompleted()) {
                    unfinishedLists++;
                    break;
                }
            }
        }
        shoppingListsMenuActionProvider.setCount(unfinishedLists);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before any screen starts, so it is shut when the user comes back.
        mDrawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_search:
                startActivity(SearchActivity.createIntent(this, SEARCH_SOURCE));
                break;
            case R.id.nav_messages:
                // The open event is logged before the message screen starts.
                getMainApplication().getMixPanelService().event(this, MixPanelEvent.Companion.messageCenterOpened());
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
            case R.id.nav_location_reminders:
                startActivity(new Intent(this, LocationRemindersSettingsActivity.class));
                break;
            case R.id.nav_privacy_center:
                openPrivacyCenter();
                break;
            case R.id.nav_about:
                AppAboutActivity.startActivity(this);
                break;
            case R.id.nav_account:
                // The server's account page (the sign-in form for a logged-out user), signed.
                launchWebView(ApiSignature.appendApiSignatureToUri(this, AppConstants.server_root_443 + "/mobile_users"));
                break;
        }
        // The items open screens; none stays checked.
        return false;
    }

    /**
     * The account part (delete account) shows for a logged-in user; the delete request goes to
     * the v5 API's users/{user_id} with the signed parameters.
     */
    private void openPrivacyCenter() {
        // Links to the policy and terms pages shown in the privacy center.
        PrivacyResource[] privacyResources = new PrivacyResource[]{
                new PrivacyResource(getString(R.string.privacy_policy), getString(R.string.url_privacy_policy)),
                new PrivacyResource(getString(R.string.terms_of_use), getString(R.string.url_terms_of_use))
        };
        // Starts from the signed API parameters; the user id is added because the delete request
        // needs it.
        Map<String, String> deleteParams = ApiSignature.getApiSignatureMap(this);
        deleteParams.put("user_id", String.valueOf(keyRingSettings.getUserId()));
        // Whether the user is logged in decides whether the delete-account part is shown.
        startActivity(PrivacyCenterActivity.Companion.getInstance(
                PrivacyCenterConfigHelper.Companion.getPrivacyCenterConfig(this),
                privacyResources,
                this,
                AppConstants.isLoggedIn(this),
                KeyRingApi.V5_API_ENDPOINT,
                deleteParams));
    }

    @OnClick(R.id.reviewUpdateTerms)
    void onClickReviewUpdateTerms() {
        // The terms banner is hidden before the terms page opens; the close button hides it too.
        updateToTermsView.setVisibility(View.GONE);
        launchWebView(getString(R.string.url_terms_of_use), getString(R.string.terms_of_use));
    }

    @OnClick(R.id.closeUpdateTerms)
    void onClickCloseUpdateTerms() {
        updateToTermsView.setVisibility(View.GONE);
    }

    @Override
    public void onClickRetailerEntry(RetailerListAdapter.RetailerEntry entry) {
        // One card opens it, several ask which, none opens the store.
        CardInfoActivity.startActivity(this, keyRingDatabase, entry.getClientRetailer().getId());
    }

    @Override
    public void onShareRetailerEntry(RetailerListAdapter.RetailerEntry entry) {
        // With one card, it is shared at once. With several, the user picks one. With none,
        // nothing happens.
        final long clientRetailerId = entry.getClientRetailer().getId();
        final List<Card> cards = getCardsByClientRetailerId(clientRetailerId);
        if (cards.size() == 1) {
            SharingHelper.shareCard(cards.get(0), this);
        } else if (cards.size() > 1) {
            // The selector lists the same active cards in the same order.
            final CardSelectorAdapter adapter = new CardSelectorAdapter(this, keyRingDatabase, clientRetailerId);
            // The adapter loads its rows before the dialog shows them; the chosen index is read
            // from the cards list fetched here.
            adapter.load();
            new AlertDialog.Builder(this)
                    .setAdapter(adapter, (dialog, which) -> SharingHelper.shareCard(cards.get(which), this))
                    .show();
        }
    }

    /**
     * Swipe-delete removes the retailer's cards; a retailer without cards (its row offers
     * unfollow instead) is unfollowed. The list drops the row at once.
     */
    @Override
    public void onDeleteRetailerEntry(RetailerListAdapter.RetailerEntry entry) {
        // Example: a retailer with two cards sends two separate delete requests, one per card. A
        // retailer with no cards sends one unfollow request.
        final long clientRetailerId = entry.getClientRetailer().getId();
        final List<Card> cards = getCardsByClientRetailerId(clientRetailerId);
        if (cards.isEmpty()) {
            unfollowStore(clientRetailerId);
        } else {
            for (Card card : cards) {
                deleteCard(card, clientRetailerId);
            }
        }
        // Reloads right away instead of waiting for the server; each successful delete posts an
        // event that reloads again.
        updateCards();
    }

    /**
     * As on the card screen: the card is inactive locally first, then deleted on the server.
     */
    private void deleteCard(final Card card, long clientRetailerId) {
        // Saved as inactive before the request, so the reload at the end of onDeleteRetailerEntry
        // no longer finds it among the active cards, even if the server call fails.
        card.setActive(false);
        keyRingDatabase.update(card);
        new DeleteCard(new CardsApi.Client(this), keyRingDatabase).deleteCard(card.getId(), clientRetailerId, new DeleteCard.DeleteCallback() {
            @Override
            public void onSuccess() {
                // Reaches onCardDeleted here and any other registered screen.
                ApplicationBus.postOnMainThread(new CardDeletedEvent(card.getId()));
            }

            @Override
            public void on401() {
                // A 401 means the session is no longer accepted, so the user is asked to log in
                // again.
                getMainApplication().showLoginPrompt(HomeActivity.this);
            }
        });
    }

    /**
     * As on the card screen: unfollowed locally, then on the server.
     */
    private void unfollowStore(final long clientRetailerId) {
        // The object is not kept, so any effect comes from its constructor.
        new UnfollowStoreObserver(keyRingDatabase, clientRetailerId);
        new RetailersApi.Client(this).unfollowRetailer(clientRetailerId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 401 is acted on; other status codes get no response.
                if (response.code() == 401) {
                    getMainApplication().showLoginPrompt(HomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure is only logged; the local unfollow stays as it is.
                Log.e(TAG, "Unfollow failed: " + t.getLocalizedMessage());
            }
        });
        // Posted at once without waiting for the response, so registered screens reload
        // immediately.
        ApplicationBus.postOnMainThread(new StoreUnfollowedEvent(clientRetailerId));
    }

    @Override
    public void refreshList() {
        // Pull-to-refresh in the list only reloads from the local database here.
        updateCards();
    }

    @Override
    public void onLocationReminderError() {
        Log.d("LOC_REMINDER", "Location reminder error.");
        LocationReminderNotWorkingDialog.Companion.getInstance(this, getMainApplication(), new LocationReminderNotWorkingListener() {
            @Override
            public void onFixNow() {
                LocationReminderEventManager.Companion.locationReminderErrorFixNow(getMainApplication());
                Intent intent = RequestLocationActivity.createIntent(HomeActivity.this);
                // The "fixNow" extra is set to true for the location-request screen.
                intent.putExtra("fixNow", true);
                startActivity(intent);
            }

            @Override
            public void doNotRemindAgain() {
                LocationReminderEventManager.Companion.locationReminderErrorIgnore(getMainApplication());
                // Storing false keeps the setting off for later checks; the event is logged first.
                keyRingSettings.putRemindAgain(false);
            }
        });
    }

    /**
     * Reloads the Cards tab from the database.
     */
    private void updateCards() {
        // All card reloads in this screen go through this one method.
        tabsPagerAdapter.updateCards();
    }

    /**
     * Otto calls the handlers below for events posted while this activity is registered.
     */
    @Subscribe
    public void onClientRetailerSync(ClientRetailerSyncEvent event) {
        updateCards();
    }

    @Subscribe
    public void onCardDeleted(CardDeletedEvent event) {
        updateCards();
    }

    @Subscribe
    public void onStoreUnfollowed(StoreUnfollowedEvent event) {
        updateCards();
    }

    @Subscribe
    public void onShoppingListSyncComplete(ShoppingListSyncWorker.Companion.ShoppingListSyncComplete event) {
        // A finished list sync can change item completion, so the badge is recounted.
        updateShoppingListsBadge();
    }

    /**
     * Logout removed the user's cards and lists.
     */
    @Subscribe
    public void onAccountLogout(AccountLogoutEvent event) {
        // Both the Cards tab and the badge are refreshed, since both read the local database.
        updateCards();
        updateShoppingListsBadge();
    }
}
