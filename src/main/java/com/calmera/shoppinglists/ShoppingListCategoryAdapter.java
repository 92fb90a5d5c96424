/*
 * Shows a shopping list's active items in a ListView, grouped under category header rows, and lets
 * rows be swiped, tapped and dragged. loadItems groups the items by category into mCategories, and
 * every position lookup walks that list. notifyDataSetChanged always rebuilds the list from the
 * database before redrawing. Taps arrive from ItemViewFactory through the listener methods and are
 * passed on to the activity, which is held only weakly. A drag edits mCategories in memory, writes
 * the new positions and categories back with updatePositions, then reloads, so the database
 * decides the order shown.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmera.db.ShoppingListCategoryDataSource;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListCategory;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.utilities.ui.KRBaseSwipeAdapter;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListCategoryAdapter extends KRBaseSwipeAdapter implements ItemViewFactory.ItemViewListener{

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Categories sorted by order value, each holding its items sorted by descending position. Only
     * categories with at least one active item appear, since the list is built from the items.
     */
    private List<Category> mCategories;

    /**
     * Weak, so the adapter does not keep a finished activity alive, and get() may return null.
     */
    private WeakReference<ShoppingListActivity> mActivityRef;
    private ShoppingListItemDataSource mItemDataSource;
    private ShoppingList mShoppingList;
    private Context mContext;

    private ItemViewFactory mViewFactory;

    ShoppingListCategoryAdapter(Context context, ShoppingList shoppingList, ShoppingListActivity activity) {
       super();

       mItemDataSource = new ShoppingListItemDataSource(context);
       mShoppingList = shoppingList;
       mContext = context;
       mActivityRef = new WeakReference<>(activity);
       mViewFactory = new ItemViewFactory(mContext, this);

       loadItems();
    }

    /**
     * Rebuilds mCategories by grouping active items by category id, looking up each id, then
     * sorting each group's items and finally the groups.
     */
    private void loadItems() {
        HashMap<Long, List<ShoppingListItem>> categoryMap = new HashMap<>();

        List<ShoppingListItem> items = mItemDataSource.getActiveItems(mShoppingList);
        for (ShoppingListItem item : items) {
            ShoppingListCategory category = item.getCategory();
            // Items without a category are grouped under id 0.
            long catId = (category == null) ? 0 : category.getId();

            List<ShoppingListItem> categoryItems = categoryMap.get(catId);
            if (categoryItems == null) {
                categoryItems = new ArrayList<>();
                categoryMap.put(catId, categoryItems);
            }

            categoryItems.add(item);
        }

        mCategories = new ArrayList<>();
        ShoppingListCategoryDataSource dataSource = new ShoppingListCategoryDataSource(mContext);
        for (Map.Entry<Long, List<ShoppingListItem>> entry : categoryMap.entrySet()) {
            ShoppingListCategory category = dataSource.findById(entry.getKey());
            // When no category is found for the id, a new category with an empty name heads the
            // group.
            if (category == null) {
                category = new ShoppingListCategory();
                category.setName("");
            }
            List<ShoppingListItem> nextItems = entry.getValue();
            Collections.sort(nextItems, new ItemPositionComparator());

            mCategories.add(new Category(category, nextItems));
        }
        dataSource.close();

        Collections.sort(mCategories, new CategoryOrderComparator());
    }

    @Override
    public void imageDownloaded() {
        // Also reloads the items, since notifyDataSetChanged is overridden to call loadItems.
        notifyDataSetChanged();
    }

    @Override
    public void checkboxTapped(long itemId, boolean newStatus) {
        ShoppingListItem item = mItemDataSource.findById(itemId);
        ShoppingListActivity activity = mActivityRef.get();
        if (activity != null){
            // The activity gets the item id and new state. The redraw below happens even when the
            // activity is gone.
            activity.itemCheckChanged(item.getId(), newStatus);
        }
        notifyDataSetChanged();
    }

    @Override
    public void photoTapped(long itemId) {
        ShoppingListItem item = mItemDataSource.findById(itemId);
        if(item != null){
            ShoppingListActivity activity = mActivityRef.get();
            if(activity != null) {
                // Opens PictureActivity for the item, passing its id and title as extras.
                Intent pictureActivity = new Intent(activity, PictureActivity.class);
                pictureActivity.putExtra("_id", item.getId());
                pictureActivity.putExtra("title", item.getTitle());
                activity.startActivity(pictureActivity);
            }
        }
    }

    @Override
    public void itemTapped(long itemId) {
        ShoppingListItem item = mItemDataSource.findById(itemId);
        if(item != null) {
            mActivityRef.get().openItem(item);
        }
    }

    @Override
    public void deleteTapped(long itemId) {
        ShoppingListItem item = mItemDataSource.findById(itemId);
        if (item != null) {
            mActivityRef.get().deleteItem(item);
        }
        // Closes any swiped-open rows after the delete request.
        mItemManger.closeAllItems();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Category category : mCategories) {
            // One header row plus one row per item. For categories of 2 and 1 items, the count is
            // 3 + 2 = 5.
            count += category.items.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getRowData(position).item;
    }

    @Override
    public long getItemId(int position) {
        // Item rows use their server id. Header rows use the negated position, e.g. -3 for a
        // header at row 3.
        RowData data = getRowData(position);
        if (data.item != null) {
            return data.item.getServerId();
        }
        return -position;
    }

    /**
     * Maps a flat list position to its category and item by subtracting each category's row count
     * in turn. With categories of 2 and 1 items, row 0 is a header, rows 1-2 are items, row 3 is a
     * header and row 4 an item. Position 4 skips 3 rows to local 1, giving the second category's
     * item 0 with itemIndex 0. A header gives a null item and itemIndex -1, and a position past
     * the end gives null.
     */
    private RowData getRowData(int position) {
        for (Category category : mCategories) {
            int count = category.items.size() + 1;
            if (position < count) {
                ShoppingListItem item = (position > 0 && position < count) ? category.items.get(position - 1) : null;
                return new RowData(category, item, position - 1);
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        RowData data = getRowData(position);
        return (data.item == null) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Same walk as getRowData but returns only the category, used to label header rows.
     */
    private ShoppingListCategory getCategory(int position) {
        for (Category category : mCategories) {
            int count = category.items.size() + 1;
            if (position < count) {
                return category.category;
            }
            position -= count;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowData data = getRowData(position);

        View rowView;
        if (data.item != null) {
            rowView = mViewFactory.getItemView(parent, convertView, data.item);
            if (convertView == null) {
                // Only a newly created row is registered with the swipe manager; a recycled
                // convertView is reused as is.
                mItemManger.initialize(rowView, position);
            }
        }
        else {
            // Header rows are inflated fresh each time and never reuse convertView.
            rowView = getHeaderView(parent, getCategory(position));
        }
        return rowView;
    }

    private View getHeaderView(ViewGroup parent, ShoppingListCategory category) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.shopping_list_category_header, parent, false);
        TextView categoryName = (TextView)headerView.findViewById(R.id.category_name);

        String name = category.getName();
        categoryName.setText((name == null) ? "" : name);

        return headerView;
    }

    /**
     * Moves an item by drag and drop. The item is removed first, so toPosition is read against the
     * list without it.
     */
    void moveItem(int fromPosition, int toPosition) {
        RowData data = getRowData(fromPosition);
        ShoppingListItem item = data.item;
        data.category.items.remove(item);

        data = getRowData(toPosition);
        // Dropping past the last row appends the item to the last category.
        if (data == null) {
            Category last = mCategories.get(mCategories.size() - 1);
            data = new RowData(last, null, last.items.size());
        }
        // Dropping on a header uses the row above it instead, so the item joins the previous
        // category. At row 0 the index is clamped to 0, which puts the item first in the first
        // category.
        if (data.itemIndex < 0) {
            data = getRowData(Math.max(toPosition - 1, 0));
        }
        // Inserting at itemIndex places the item before the item that currently occupies that row.
        data.category.items.add(Math.max(data.itemIndex, 0), item);
        item.setCategory(data.category.category);

        // Positions must be saved before notifyDataSetChanged, because that reloads mCategories
        // from the database and would otherwise drop the in-memory move.
        updatePositions();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        loadItems();
        super.notifyDataSetChanged();
    }

    private void updatePositions() {
        int position = 0;
        // Walks categories and items from last to first, so positions count up from 0 at the
        // bottom. With categories A (a1, a2) and B (b1), b1 gets 0, a2 gets 1 and a1 gets 2. The
        // descending sort in loadItems then shows a1, a2 under A.
        for (int i = mCategories.size() - 1; i >= 0; --i) {
            Category category = mCategories.get(i);
            for (int j = category.items.size() - 1; j >= 0; --j) {
                ShoppingListItem item = category.items.get(j);

                try {
                    UpdateBuilder<ShoppingListItem, Long> builder = mItemDataSource.getDao().updateBuilder();
                    builder.where().eq("_id", item.getId());
                    builder.updateColumnValue("dirty", true);
                    builder.updateColumnValue("position", position++);
                    builder.updateColumnValue("category_id", category.category.getId());

                    builder.update();
                    // Reloads the item so its in-memory fields match what was just written.
                    mItemDataSource.getDao().refresh(item);
                }
                catch (SQLException e)
                {
                    // A failed write is logged, and the remaining items are still updated.
                    Log.e("KR", "Failed updating shopping list item position");
                }
            }
        }
        // A sync is scheduled once after all rows are written, even if some writes failed.
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(mContext);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public boolean shouldDrag(int position) {
       // Only item rows can be dragged, never headers.
       return getRowData(position).item != null;
    }

    private class Category {
        ShoppingListCategory category;
        List<ShoppingListItem> items;

        Category(ShoppingListCategory category, List<ShoppingListItem> items) {
            this.category = category;
            this.items = items;
        }
    }

    private class RowData {
        Category category;
        ShoppingListItem item;
        /**
         * Index of the item within its category's list, or -1 for a header row.
         */
        int itemIndex;

        private RowData(Category category, ShoppingListItem item, int itemIndex) {
            this.category = category;
            this.item = item;
            this.itemIndex = itemIndex;
        }
    }

    private static class CategoryOrderComparator implements Comparator<Category> {
        @Override
        public int compare(Category category1, Category category2) {
            // Ascending by order value.
            return category1.category.getOrder() - category2.category.getOrder();
        }
    }

    private static class ItemPositionComparator implements Comparator<ShoppingListItem> {
        @Override
        public int compare(ShoppingListItem one, ShoppingListItem two) {
            // Arguments are reversed, so higher positions come first.
            return two.getPosition() - one.getPosition();
        }
    }


}
