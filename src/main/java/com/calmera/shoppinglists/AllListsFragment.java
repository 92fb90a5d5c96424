/*
 * Shows every active shopping list in a ListFragment, switching to an empty-state layout when
 * there are none, and handles adding, syncing, sharing and deleting lists. onResume registers on
 * the event bus, reloads the lists and requests a background sync. onPause unregisters from the
 * bus and clears the Rx subscriptions. Each sync request records an id, and the bus handler
 * reloads only for completions whose id is at least that one. New lists come from
 * ShoppingListNameDialogFragment, whose results return through the Listener callbacks.
 */
package com.calmera.shoppinglists;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.calmera.account.Account;
import com.calmera.actions.FollowStore;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.api.RetailersApi;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.utilities.NetworkServices;
import com.calmera.vmdk.KRMetrics;
import com.dalsavik.api.ShoppingListsApi;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public class AllListsFragment extends ListFragment
        implements ShoppingListNameDialogFragment.Listener {
    private static final String TAG = "AllListsFragment";
    /**
     * Bound to android.R.id.list, the id ListFragment expects for its list view.
     */
    @BindView(android.R.id.list)
    ListView listLayout;
    @BindView(R.id.lists_top_layout)
    LinearLayout topLayout;
    @BindView(R.id.ll_appear)
    ViewGroup noListLayout;
    @Inject
    KeyRingDatabase keyRingDatabase;
    @Inject
    ShoppingListsApi shoppingListsApi;
    @Inject
    RetailersApi.Client retailersApiClient;

    private AllListsAdapter adapter;
    private ShoppingList selectedList;
    /**
     * Starts at 0, so until a sync is requested, any completion event passes the id check in
     * onShoppingListSyncComplete.
     */
    private long shoppingListSyncRequestId = 0;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set only while a user-started sync is showing its dialog.
     */
    private Dialog syncDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public static ListFragment newInstance() {
        return new AllListsFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach so the @Inject fields are set before anything
        // else reads them. The check then fails at once with a NullPointerException if no database
        // was injected.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        Preconditions.checkNotNull(keyRingDatabase);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shopping_list_all, container, false);
        ButterKnife.bind(this, v);
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the adapter, the selected list and the sync
        // request id survive.
        setRetainInstance(true);

        // This first load reads the database without a sync; the sync starts from refresh in
        // onResume.
        List<ShoppingList> shoppingLists = keyRingDatabase.getAllActiveLists();
        adapter = new AllListsAdapter(this, R.layout.shopping_list_all_row, shoppingLists);
        setListAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so sync completions are handled only while the
        // fragment is resumed.
        ApplicationBus.getBus().register(this);
        refresh();

        FragmentActivity activity = getActivity();
        CommandProvider commandProvider = getCommandProvider(activity);
        // Lets the host activity request the new-list flow once. The flag is reset straight away,
        // so coming back to the fragment does not open the flow again.
        if(commandProvider.shouldCreateShoppingListOnStart()){
            handleAddButton(activity);
            commandProvider.resetCreateShoppingListOnStart();
        }
    }

    @NonNull
    private CommandProvider getCommandProvider(Activity activity) {
        // A missing activity, or one that does not implement CommandProvider, gets NULL_PROVIDER,
        // so callers never receive null.
        if (activity == null || !(activity instanceof CommandProvider)) {
            Log.i(TAG, "Returning CommandProvider.NULL_PROVIDER");
            return CommandProvider.NULL_PROVIDER;
        } else {
            return (CommandProvider)activity;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationBus.getBus().unregister(this);
        // clear unsubscribes everything but leaves the composite usable, so follows added after
        // the next resume still work.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refresh() {
        // Before onCreateView the adapter does not exist, and before injection the database is
        // unset; either way this does nothing.
        if (getView() == null || keyRingDatabase == null) {
            return;
        }
        // Refills the same adapter in place, so the list view keeps the adapter it already has.
        adapter.clear();
        List<ShoppingList> shoppingLists = keyRingDatabase.getAllActiveLists();
        for( int i = 0; i < shoppingLists.size(); i++){
            adapter.add(shoppingLists.get(i));
        }
        adapter.sort();
        requestShoppingListSync();
        updateViews();

    }

    private void updateViews() {
        if (getView() == null) {
            return;
        }
        int noListVisibility = View.VISIBLE;
        int listVisibility = View.GONE;

        // With zero lists, the empty-state layout is shown and the list is hidden; otherwise the
        // reverse.
        if (adapter != null && adapter.getCount() > 0) {
            noListVisibility = View.GONE;
            listVisibility = View.VISIBLE;
        }

        noListLayout.setVisibility(noListVisibility);
        listLayout.setVisibility(listVisibility);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        super.onListItemClick(parent, v, position, id);
        ShoppingList shoppingList = (ShoppingList) getListAdapter().getItem(position);
        // Opens the list by its local id with 0 as the second id, the reverse of
        // onEditShoppingList.
        ShoppingListActivity.open(shoppingList.getId(), 0, getActivity());
    }

    public void handleRefreshButton(Activity activity) {
        if (NetworkServices.isConnected(activity)) {
            if (isLoggedIn()) {
                // Offline shows a toast and a logged-out user is prompted to create an account.
                // Otherwise a sync starts behind a titleless dialog with a transparent window
                // background.
                syncDialog = new Dialog(activity);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // topLayout supplies only layout parameters; attachToRoot is false, so the view is
                // not added to it.
                View v = inflater.inflate(R.layout.dialog_sync_lists, topLayout, false);
                syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                syncDialog.getWindow().setBackgroundDrawableResource(R.drawable.pxtrans);
                syncDialog.setContentView(v);
                syncDialog.show();
                requestShoppingListSync();
            } else {
                Account.promptCreateAccount(getActivity(), getString(R.string.create_account_to_sync));
            }
        } else {
            Toast.makeText(activity, R.string.general_network_required, Toast.LENGTH_LONG).show();
        }
    }

    public void handleAddButton(Activity activity) {
        if (NetworkServices.isConnected(activity)) {
            KRMetrics.send("AddShoppingList");
            createList();
        } else {
            BaseAppCompatActivity.showUnableToConnectDialog(activity, "Creating a shopping list");
        }
    }

    /**
     * The dialog gets the database, the API and this fragment as its listener before it is shown.
     */
    private void createList(){
        ShoppingListNameDialogFragment dialog = new ShoppingListNameDialogFragment();
        dialog.setKeyRingDatabase(keyRingDatabase);
        dialog.setShoppingListsApi(shoppingListsApi);
        dialog.setListener(this);
        dialog.setSource("lists_view");
        dialog.show(getActivity().getSupportFragmentManager(), "ShoppingListNameDialogFragment");

    }

    private void syncComplete() {
        // Returns early if the view was never built or the fragment is detached, since the reload
        // needs the application context.
        if (adapter == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        adapter.clear();

        ShoppingListDataSource keyRingDBShoppingLists = new ShoppingListDataSource(applicationContext);
        List<ShoppingList> shoppingLists;
        // The data source is closed in finally, so it is released even if the query throws.
        try {
            shoppingLists = keyRingDBShoppingLists.getAllActive();
        } finally {
            keyRingDBShoppingLists.close();
        }

        for( int i = 0; i < shoppingLists.size(); i++){
            adapter.add(shoppingLists.get(i));
        }
        adapter.sort();
        updateViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.shopping_lists_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_add_list:
                handleAddButton(getActivity());
                return true;

            case R.id.menu_item_sync_lists:
                handleRefreshButton(getActivity());
                return true;

            default:
                // Unhandled items return false so other handlers can still take them.
                return false;
        }
    }

    public void shareList(ShoppingList shoppingList) {
        if (isLoggedIn()) {

            SharingHelper sharingHelper = new SharingHelper();
            Intent sendIntent = sharingHelper.createIntentForList(getActivity(), shoppingList.getShareUrl());
            // A null intent from SharingHelper means nothing is started.
            if (sendIntent != null) {
                safedk_AllListsFragment_startActivity(this, sendIntent);
            }
        } else {
            Account.promptCreateAccount(getActivity(), getString(R.string.create_account_to_share_shopping_list));
        }
    }

    private boolean isLoggedIn(){
        // Reads the "logged_in" flag from the private "UserInfo" preferences, defaulting to false.
        // It needs an attached activity.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("logged_in", false);
    }
    void deleteList(ShoppingList shoppingList) {
        // Kept in a field because the Yes handler reads it when the button is pressed, not when
        // the dialog is built.
        selectedList = shoppingList;
        contextDelete();
    }

    public void contextDelete() {
        new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the list from the database and the adapter, then refresh reloads
                        // from the database and schedules a sync.
                        keyRingDatabase.delete(selectedList);
                        adapter.remove(selectedList);
                        adapter.notifyDataSetChanged();
                        refresh();
                    }
                })
                .setNegativeButton("No", null)
                .setTitle(selectedList.getName())
                .setMessage("Are you sure you want to delete this list?")
                .show();
    }

    private void requestShoppingListSync(){
        // The id is stored before scheduling, so the completion for this request, or for any later
        // one, passes the handler's check.
        shoppingListSyncRequestId = ShoppingListSyncWorker.Companion.getRequestId();
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(shoppingListSyncRequestId, requireActivity());

    }

    @Subscribe()
    public void onShoppingListSyncComplete(ShoppingListSyncWorker.Companion.ShoppingListSyncComplete event){
        // If the stored id is 7, an event for 6 is ignored and events for 7 or 8 reload the lists.
        // The dialog is nulled after dismissal so a later event does not dismiss it again.
        if(event.getRequestId() >= shoppingListSyncRequestId){
            if(syncDialog != null){
                syncDialog.dismiss();
                syncDialog = null;
            }
            syncComplete();
        }
    }

    public interface CommandProvider {
        /**
         * A provider that never asks for a new list and ignores resets.
         */
        CommandProvider NULL_PROVIDER = new CommandProvider() {
            @Override
            public boolean shouldCreateShoppingListOnStart() {
                return false;
            }

            @Override
            public void resetCreateShoppingListOnStart() {
            }
        };
        boolean shouldCreateShoppingListOnStart();
        void resetCreateShoppingListOnStart();
    }

    @Override
    public void onEditShoppingList(ShoppingListNameDialogFragment dialog, @Nullable ShoppingListsApi.ShoppingList shoppingList) {
        // A non-null result means a list was created: it opens by remote id with 0 as the local
        // id, and its retailer is followed, tracked in subscriptions. The success metric is sent
        // even when the result is null.
        if(shoppingList != null){
            ShoppingListActivity.open(0, shoppingList.id, getActivity());
            FollowStore.follow(
                    keyRingDatabase,
                    retailersApiClient,
                    shoppingList.retailer_id,
                    getActivity(),
                    subscriptions,
                    new FollowStore.FollowStoreCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void on401() {
                            // The callback may run after the fragment is detached, so the login
                            // prompt is shown only while an activity is attached.
                            if (getActivity() != null) {
                                MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity());
                            }
                        }
                    });
        }
        KRMetrics.send("listAddSuccessOnListsView");
    }

    @Override
    public void onEditShoppingListFailed() {
        KRMetrics.send("listAddFailOnListsView");
    }

    @Override
    public void onEditShoppingListCanceled() {
        KRMetrics.send("listAddCancelOnListsView");
    }

    public static void safedk_AllListsFragment_startActivity(AllListsFragment fragment,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/shoppinglists/AllListsFragment;->startActivity(Landroid/content/Intent;)V");
        // Logs the call, then starts the activity from the fragment unless the intent is null.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
