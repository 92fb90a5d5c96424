/*
 * The adapter keeps only a weak reference to ShoppingListActivity, so row callbacks that arrive
 * after the activity is gone do nothing. Row callbacks carry a local item id. Photo, item and
 * delete taps reload the item from the database first and skip it if it is no longer there.
 * setViewMode stores the mode and re-sorts the backing list in place.
 */
package com.calmera.shoppinglists;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.ui.KRArraySwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;

/**
 * Row adapter of one list's items for the CUSTOM ("Unchecked First") and ALPHABETICAL views; the
 * CATEGORY view uses ShoppingListCategoryAdapter. Rows are built by ItemViewFactory and their taps
 * go back to the activity, as in ShoppingListCategoryAdapter.
 */
public class OneListAdapter extends KRArraySwipeAdapter<ShoppingListItem> implements ItemViewFactory.ItemViewListener {

    /**
     * Weak so this adapter does not keep a closed activity in memory; each callback reads it again
     * and may get null.
     */
    private final WeakReference<ShoppingListActivity> mActivityRef;
    private final KeyRingDatabase keyRingDatabase;
    private final ItemViewFactory mViewFactory;
    private ShoppingListSortType viewMode;

    public OneListAdapter(ShoppingListActivity activity, KeyRingDatabase keyRingDatabase,
                          List<ShoppingListItem> items, ShoppingListSortType viewMode) {
        super(activity, R.layout.shopping_list_one_row, items);
        mActivityRef = new WeakReference<>(activity);
        this.keyRingDatabase = keyRingDatabase;
        mViewFactory = new ItemViewFactory(activity, this);
        // Called last, so the first display is already sorted for the given mode.
        setViewMode(viewMode);
    }

    public ShoppingListSortType getViewMode() {
        return viewMode;
    }

    /**
     * Sorts the rows for the mode: ALPHABETICAL by title ignoring case, CUSTOM with unchecked items
     * before checked ones (otherwise keeping the current order). CATEGORY leaves the order alone.
     */
    public void setViewMode(ShoppingListSortType viewMode) {
        this.viewMode = viewMode;
        if (ShoppingListSortType.ALPHABETICAL == viewMode) {
            // ArrayAdapter.sort notifies observers itself when notify-on-change is on, as it is by
            // default, so the sorting branches skip notifyDataSetChanged.
            sort(new Comparator<ShoppingListItem>() {
                @Override
                public int compare(ShoppingListItem one, ShoppingListItem two) {
                    // Null titles count as empty text, so they sort first: for example null,
                    // "apple", "Banana" come in that order.
                    String first = one.getTitle() == null ? "" : one.getTitle();
                    String second = two.getTitle() == null ? "" : two.getTitle();
                    return first.compareToIgnoreCase(second);
                }
            });
        } else if (ShoppingListSortType.CUSTOM == viewMode) {
            sort(new Comparator<ShoppingListItem>() {
                @Override
                public int compare(ShoppingListItem one, ShoppingListItem two) {
                    // false sorts before true, so unchecked items come first. The sort is stable,
                    // so each group keeps its current order.
                    return Boolean.compare(one.isCompleted(), two.isCompleted());
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Callers pass items freshly read from the database, so the row is matched by local id.
     */
    @Override
    public void remove(ShoppingListItem item) {
        for (int i = 0, n = getCount(); i < n; i++) {
            ShoppingListItem row = getItem(i);
            // Only the first row with the same id is removed; an id that is not in the list leaves
            // it unchanged.
            if (row.getId() == item.getId()) {
                super.remove(row);
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = mViewFactory.getItemView(parent, convertView, getItem(position));
        // Binding through the swipe manager after the factory builds the row ties the open or
        // closed swipe state to this position on recycled views.
        mItemManger.bindView(row, position);
        return row;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    @Override
    public void imageDownloaded() {
        // A finished image download only redraws the list, so the row picks up the image.
        notifyDataSetChanged();
    }

    @Override
    public void photoTapped(long itemId) {
        ShoppingListItem item = keyRingDatabase.findShoppingListItemByLocalId(itemId);
        ShoppingListActivity activity = mActivityRef.get();
        if (item != null && activity != null) {
            // PictureActivity receives the local id under "_id" and the item's title.
            Intent pictureActivity = new Intent(activity, PictureActivity.class);
            pictureActivity.putExtra("_id", item.getId());
            pictureActivity.putExtra("title", item.getTitle());
            activity.startActivity(pictureActivity);
        }
    }

    @Override
    public void checkboxTapped(long itemId, boolean checked) {
        ShoppingListActivity activity = mActivityRef.get();
        if (activity != null) {
            activity.itemCheckChanged(itemId, checked);
        }
    }

    @Override
    public void itemTapped(long itemId) {
        ShoppingListItem item = keyRingDatabase.findShoppingListItemByLocalId(itemId);
        ShoppingListActivity activity = mActivityRef.get();
        if (item != null && activity != null) {
            activity.openItem(item);
        }
    }

    @Override
    public void deleteTapped(long itemId) {
        ShoppingListItem item = keyRingDatabase.findShoppingListItemByLocalId(itemId);
        ShoppingListActivity activity = mActivityRef.get();
        if (item != null && activity != null) {
            activity.deleteItem(item);
        }
        // Closed even when the item or activity is gone, so no row stays swiped open after a
        // delete tap.
        mItemManger.closeAllItems();
    }
}
