/*
 * Lets the user pick one of their active shopping lists to receive a circular listing, or create a
 * new list first. onCreate reads the listing's id and title from the intent extras and opens a
 * data source that wraps the list and item stores. It then fills the ListView with the active
 * lists and hides the new-list input row. Tapping a row saves a new item for the listing in that
 * list, starts the sync service, shows a toast and closes the screen. The add-list menu item
 * reveals the input row, and the keyboard Done action or the done button creates the list and
 * rebuilds the adapter. The data source is closed in onStop and replaced in onRestart.
 */
package com.calmera.circulars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.calmera.activities.BaseActivity;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.shoppinglists.ItemDataSource;
import com.calmera.shoppinglists.ListDataSource;
import com.calmera.shoppinglists.ShoppingListSyncService;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ui.ActionBarHelper;

import java.util.List;

/**
 * AddCircularListingToShoppingListActivity is responsible
 * for user's selecting an existing/creating a new shopping list to add a new circular item to.
 */
public class AddCircularListingToShoppingListActivity extends BaseActivity {

    //  passed in when activity is launched
    public static final String KEY_CIRCULAR_LISTING_ID = "circular_listing_id";
    /**
     * Extra key for the listing title, which becomes the new item's name.
     */
    public static final String KEY_CIRCULAR_LISTING_TITLE = "circular_listing_title";

    //region Fields and Constants

    //  set from bundle passed into onCreate
    String circularListingId;
    /**
     * Both fields stay null when the intent has no extras, and the item is then created with null
     * id and title.
     */
    String circularListingTitle;

    //region Butterknife Injected Fields
    //                                                                   Injections And State Cleanup
    //----------------------------------------------------------------------------------------------------------------------------------
    @InjectView(R.id.listView) ListView listView;
    @InjectView(R.id.new_item_layout) LinearLayout mNewItemLayout;
    @InjectView(R.id.new_item_input) EditText mNewItemText;
    @InjectView(R.id.tv_new_item_done) TextView tv_new_item_done;
    @InjectView(R.id.rl_new_item_done) RelativeLayout rl_new_item_done;

    ArrayAdapter<ShoppingList> adapter;
    /**
     * Replaced in onRestart because onStop closes the previous instance.
     */
    ShoppingListsDataSource dataSource;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circular_listing_to_shoppinglist);
        // Must run before the configure methods below, since they use the injected views.
        ButterKnife.inject(this);
        ActionBarHelper.configureActionBar(this, getActionBar(), true);
        setTitle(getResources().getString(R.string.title_shopping_lists));

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            circularListingId = bundle.getString(KEY_CIRCULAR_LISTING_ID);
            circularListingTitle = bundle.getString(KEY_CIRCULAR_LISTING_TITLE);
        }

        // Created before configureShoppingListsList, which queries it to build the adapter.
        dataSource = new ShoppingListsDataSource(getApplicationContext());

        configureShoppingListsList();
        configureAddNewItemFields();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Gives the activity an open data source again after onStop closed the old one. The
        // adapter keeps the lists it was given earlier.
        dataSource = new ShoppingListsDataSource(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        dataSource.close();
    }

    private void done() {
        finish();
    }

    //region List
    //                                                                            List (static / read only)
    //----------------------------------------------------------------------------------------------------------------------------------

    void configureShoppingListsList() {
        // The adapter gets the lists as they are at this moment. It is only refreshed when this
        // method runs again.
        adapter = new ArrayAdapter<ShoppingList>(this,
                R.layout.list_shopping_list_row, R.id.shopping_list_row_name, dataSource.getAllActiveLists()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // The super call is made only when there is no recycled row. The name is then set
                // from getName, replacing the toString text that ArrayAdapter would otherwise
                // show.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                }
                ShoppingList shoppingList = getItem(position);
                String listName = shoppingList.getName();
                TextView nameTextView = (TextView) convertView.findViewById(R.id.shopping_list_row_name);
                nameTextView.setText(listName);
                return convertView;
            }
        };

        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.list_row_background);
    }

    @OnItemClick(R.id.listView)
    void didSelectPosition(int position) {
        // Queries the lists again instead of asking the adapter. This relies on the fresh query
        // returning the lists in the same order as when the adapter was built.
        ShoppingList shoppingList = dataSource.getAllActiveLists().get(position);

        addNewShoppingListItem(shoppingList);
        Toast.makeText(this, "Added to your shopping list", Toast.LENGTH_LONG).show();

        done();
    }

    void addNewShoppingListItem(ShoppingList shoppingList) {
        dataSource.createNewItem(circularListingId, circularListingTitle, shoppingList);
        // The sync service starts after the item has been written locally, so the new item exists
        // when the sync runs.
        startService(new Intent(this, ShoppingListSyncService.class));
    }

    //endregion

    //region Add List

    //                                                          Add List (when user adds)
    //----------------------------------------------------------------------------------------------------------------------------------

    void configureAddNewItemFields() {
        // The input row stays hidden until the add-list menu item is chosen.
        mNewItemLayout.setVisibility(View.GONE);
        mNewItemText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the Done action is handled. Other actions return false, so the default
                // editor behavior still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = mNewItemText.getText().toString();
                    // Empty input just hides the row and keyboard without creating a list.
                    // Non-empty input creates the list, clears the field and rebuilds the list
                    // view.
                    if (text != null && text.length() > 0) {
                        mNewItemLayout.setVisibility(View.GONE);
                        ShoppingList list = newList(text);
                        mNewItemText.setText("");
                        updateList(list);
                    } else {
                        mNewItemLayout.setVisibility(View.GONE);
                        hideKeyboard(v);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        tv_new_item_done.setTypeface(AppConstants.getIconFont(this));
        // The text is a glyph from the icon font set on the line above, so it only renders
        // correctly with that typeface.
        tv_new_item_done.setText("\uf11b");
    }

    public ShoppingList newList(String title) {
        return dataSource.createNewList(title);
    }

    void onSelectedAddShoppingListMenuItem() {
        mNewItemLayout.setVisibility(View.VISIBLE);
        mNewItemText.requestFocus();
        // SHOW_IMPLICIT asks for the soft keyboard on the field that has just taken focus.
        showKeyboard(mNewItemText);
    }

    void updateList(ShoppingList list) {
        // Rebuilds the adapter from a fresh query so the new list appears. The list argument
        // itself is not used.
        configureShoppingListsList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_circular_listing_to_shopping_list_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; only unknown items fall through to the superclass, which decides the
        // result.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_item_add_list:
                onSelectedAddShoppingListMenuItem();
                break;
            // The action bar's home/up button closes the screen without adding anything.
            case android.R.id.home:
                done();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @OnClick(R.id.rl_new_item_done)
    void onClickNewItemDoneButton(View v) {
        // Mirrors the Done-key path in configureAddNewItemFields, so the button and the keyboard
        // behave the same.
        String text = mNewItemText.getText().toString();
        if (text != null && text.length() > 0) {
            mNewItemLayout.setVisibility(View.GONE);
            ShoppingList list = newList(text);
            mNewItemText.setText("");
            updateList(list);
        } else {
            mNewItemLayout.setVisibility(View.GONE);
            hideKeyboard(v);
        }
    }

    //endregion

    //region Utilities

    //                                                               Utilities (Views/Keyboard)
    //----------------------------------------------------------------------------------------------------------------------------------

    private void hideKeyboard(View view) {
        getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view) {
        getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    //endregion

    //region DataSource

    //                                                                           DataSource (viewmodel)
    //----------------------------------------------------------------------------------------------------------------------------------

    static class ShoppingListsDataSource {
        /**
         * Combines the list store and the item store behind one object, so the activity opens and
         * closes both together.
         */
        Context context;

        ListDataSource listDataSource;
        ItemDataSource itemDataSource;

        public ShoppingListsDataSource(Context context) {
            this.context = context;

            listDataSource = new ListDataSource(context);
            itemDataSource = new ItemDataSource(context);
        }

        public void close() {
            listDataSource.close();
            itemDataSource.close();
        }

        public List<ShoppingList> getAllActiveLists() {
            return listDataSource.getAllActiveLists();
        }

        /**
         * Creates the item with the listing title as its name, null for the second argument, the
         * type "circular_listing" and the listing id as the reference.
         */
        public ShoppingListItem createNewItem(String circularListingId, String circularListingTitle, ShoppingList shoppingList) {
            return itemDataSource.createItem(circularListingTitle,
                    null, shoppingList, "circular_listing", circularListingId);
        }

        public ShoppingList createNewList(String title) {
            return listDataSource.createList(title);
        }
    }

    //endregion
}
