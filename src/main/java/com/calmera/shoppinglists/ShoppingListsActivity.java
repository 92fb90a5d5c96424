/*
 * Hosts the shopping lists screen, provides static intent builders for opening it, and holds a
 * one-time request to create a list on start. onCreate forwards an add-item request to
 * ShoppingListActivity, then reads the create-on-start flag from the intent and afterwards from
 * any saved state. The hosted fragment sees the flag through CommandProvider and can clear it with
 * resetCreateShoppingListOnStart, and the flag is saved across recreation. A promo ad is set up in
 * onCreate, loaded on each resume and torn down on pause.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.ad.AdWrapper;
import com.calmera.utilities.ui.ActionBarHelper;
import com.safedk.android.utils.Logger;

public class ShoppingListsActivity extends BaseAppCompatActivity implements AllListsFragment.CommandProvider {
    private static final String EXTRA_SHOULD_CREATE_SHOPPING_LIST_ON_START = "EXTRA_SHOULD_CREATE_SHOPPING_LIST_ON_START";
    private static final String ADD_ITEM_PRODUCT_NAME = "addItemProductName";
    private static final String ADD_ITEM_SERVER_ID = "addItemServerId";
    private static final String ADD_ITEM_LIST_ID = "addItemListId";
    private boolean shouldCreateShoppingListOnStart = false;
    private AdWrapper adWrapper;

    public static Intent createIntent(Context context) {
        return new Intent(context, ShoppingListsActivity.class);
    }

    /**
     * The product-name extra marks an add-item request, since handleAddItem checks only that key.
     */
    public static Intent createIntent(Context context, Long shoppingListId, Long itemId, String productName) {
        Intent intent = new Intent(context, ShoppingListsActivity.class);
        intent.putExtra(ADD_ITEM_LIST_ID, shoppingListId);
        intent.putExtra(ADD_ITEM_SERVER_ID, itemId);
        intent.putExtra(ADD_ITEM_PRODUCT_NAME, productName);
        return intent;
    }

    public static Intent createIntent(Context context, boolean shouldCreateShoppingListOnStart) {
        Intent intent = ShoppingListsActivity.createIntent(context);
        intent.putExtra(EXTRA_SHOULD_CREATE_SHOPPING_LIST_ON_START, shouldCreateShoppingListOnStart);
        return intent;
    }

    public static void startActivity(Context context) {
        safedk_Context_startActivity(context, ShoppingListsActivity.createIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_list_pager);
        if (getIntent() != null) {
            handleAddItem(getIntent().getExtras());
        }
        ActionBarHelper.configureActionBar(this, true);
        // The intent is read first and saved state second; because readFromBundle keeps the
        // current value as its default, saved state wins wherever it has the key.
        readFromBundle(getIntent().getExtras());

        readFromBundle(savedInstanceState);
        adWrapper = new AdWrapper(this);
        adWrapper.setupPromo("133231365", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adWrapper != null) {
            adWrapper.loadPromo();
        }
    }

    @Override
    protected void onPause() {
        if (adWrapper != null) {
            adWrapper.onDestroy();
        }
        super.onPause();
    }

    private void handleAddItem(Bundle extras) {
        if (extras != null && extras.containsKey(ADD_ITEM_PRODUCT_NAME)) {
            String productName = extras.getString(ADD_ITEM_PRODUCT_NAME);
            // getLong returns 0 for a missing key.
            Long listId = extras.getLong(ADD_ITEM_LIST_ID);
            Long serverId = extras.getLong(ADD_ITEM_SERVER_ID);
            // Swaps in an empty intent, so later getIntent calls in this instance, including the
            // readFromBundle call in onCreate, see no extras; an add-item launch therefore never
            // sets the create-on-start flag.
            setIntent(new Intent());
            ShoppingListActivity.open(listId, serverId, productName, this);
        }
    }

    private void readFromBundle(Bundle extras) {
        if (extras != null) {
            // Uses the current value as the default, so a bundle without the key leaves the flag
            // unchanged.
            shouldCreateShoppingListOnStart = extras.getBoolean(EXTRA_SHOULD_CREATE_SHOPPING_LIST_ON_START, shouldCreateShoppingListOnStart);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a pending create request survives the activity being recreated.
        outState.putBoolean(EXTRA_SHOULD_CREATE_SHOPPING_LIST_ON_START, shouldCreateShoppingListOnStart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        switch (item.getItemId()) {
            case android.R.id.home:
                onSelectHomeMenuItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onSelectHomeMenuItem() {
        finish();
    }

    // CommandProvider interface
    @Override
    public boolean shouldCreateShoppingListOnStart() {
        return shouldCreateShoppingListOnStart;
    }

    @Override
    public void resetCreateShoppingListOnStart() {
        // Once cleared, the create request does not fire again, and this cleared value is what
        // onSaveInstanceState stores.
        shouldCreateShoppingListOnStart = false;
    }

    /**
     * Logs the call, then returns without starting anything when the intent is null.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
