/*
 * Renders the swipeable rows of the all-lists screen, one per ShoppingList, sorted so undated
 * lists come first and dated ones newest first. getView reuses a row's ViewHolder through the view
 * tag and fills in the title, the date, the share status and the count of uncompleted items. It
 * then loads up to four thumbnails of uncompleted items through Picasso. The delete and share
 * buttons call into allListsFragment, which only the second constructor sets.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.ui.KRArraySwipeAdapter;
import com.calmera.vmdk.KRMetrics;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllListsAdapter extends KRArraySwipeAdapter<ShoppingList> {

    /**
     * Formats as a month abbreviation and a two-digit day, such as "Mar 05", using US month names
     * whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
    private AllListsFragment allListsFragment;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here. The cache is emptied on every notifyDataSetChanged.
     */
    private Cache mThumbnailCache = new LruCache(getContext());
    Picasso mPicasso;

    public AllListsAdapter(Context context, int layoutResource, List<ShoppingList> items) {
        super(context, layoutResource, items);
        // Sorts the list that was passed in before the first row is drawn.
        sort();
        mPicasso = ImageLoader.getInstance(getContext().getApplicationContext()).getPicasso();
    }

    public AllListsAdapter(AllListsFragment allListsFragment, int layoutResource,
                           List<ShoppingList> items) {
        // Uses the fragment's activity as the context, so the fragment must be attached when this
        // runs.
        this(allListsFragment.getActivity(), layoutResource, items);
        this.allListsFragment = allListsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShoppingList shoppingList = getItem(position);

        ViewHolder vh;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shopping_list_all_row, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
            // Added only when a row is first inflated, so a recycled row never collects a second
            // listener.
            vh.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }
                @Override
                public void onOpen(SwipeLayout layout) {
                }
                @Override
                public void onStartClose(SwipeLayout layout) {
                }
                @Override
                public void onClose(SwipeLayout layout) {
                }
                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }
                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    // When the finger lifts, asks the inherited closeAllExcept to close the other
                    // rows, leaving only the released one.
                    closeAllExcept(layout);
                }
            });
        } else {
            vh = (ViewHolder)convertView.getTag();
            // The thumbnails below use the view's current drawable as their placeholder. A row
            // recycled from a different list is therefore blanked first, so that list's images are
            // not shown while the new ones load. A row showing the same list keeps its images and
            // does not flicker.
            if(shoppingList.getId() != vh.shoppingListId){
                vh.resetImages();
            }
        }

        // Runs on every call, not only on inflation, so the inherited item manager always knows
        // which position this row's swipe layout now shows.
        mItemManger.bindView(vh.swipeLayout, position);




        // Stored so that the next time this row is recycled it can tell whether it still shows the
        // same list.
        vh.shoppingListId = shoppingList.getId();

        Date updatedAt = shoppingList.getUpdatedAt();
        // A list with no update date shows an empty date field.
        String updatedFormatted = updatedAt != null ? dateFormat.format(updatedAt) : "";


        vh.tv_list_title.setText(shoppingList.getName());
        vh.tv_list_title.setVisibility(View.VISIBLE);

        vh.tv_updated_at.setText(updatedFormatted);


        // Opens and closes a data source each time a row renders. Active items are read once, and
        // completed ones are skipped in the loop below.
        ShoppingListItemDataSource itemDataSource = new ShoppingListItemDataSource(getContext());
        List<ShoppingListItem> shoppingListItems = itemDataSource.getActiveItems(shoppingList);
        itemDataSource.close();
        List<File> thumbnailFiles = new ArrayList<>();
        int unCompletedItemCount = 0;
        for (ShoppingListItem shoppingListItem: shoppingListItems) {
            if (shoppingListItem.isCompleted()){
            } else {
                unCompletedItemCount ++;
                // A thumbnail file is the item's image filename with "thumb" appended. Only files
                // that exist are kept, so an uncompleted item with no file still counts toward the
                // total but takes no image slot.
                String imageName = ShoppingListItem.getImageFilename(shoppingListItem.getId()) + "thumb";
                File file = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", imageName);
                if(file.exists()){
                    thumbnailFiles.add(file);
                }
            }
        }

        // pad to four thumbnail slots
        while (4 > thumbnailFiles.size()){
            thumbnailFiles.add(null);
        }
        vh.tv_number_of_items_left.setText(String.valueOf(unCompletedItemCount));
        // If two files were found, two nulls were appended, so slots 3 and 4 are cleared. Files
        // beyond the fourth are not shown.
        loadThumbnail(mPicasso, thumbnailFiles.get(0), vh.iv_item_image_1);
        loadThumbnail(mPicasso, thumbnailFiles.get(1), vh.iv_item_image_2);
        loadThumbnail(mPicasso, thumbnailFiles.get(2), vh.iv_item_image_3);
        loadThumbnail(mPicasso, thumbnailFiles.get(3), vh.iv_item_image_4);
        
        // The handlers capture this row's shoppingList and are replaced on every render, so a
        // recycled row always acts on the list it currently shows.
        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allListsFragment.deleteList(shoppingList);
                mItemManger.closeAllItems();
                KRMetrics.send("swipeDeleteList");

            }
        });
        // Only the owner gets a share button. Everyone else sees the status followed by " by " and
        // the owner.
        if (shoppingList.isOwner()) {
            vh.shareButton.setVisibility(View.VISIBLE);
            vh.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allListsFragment.shareList(shoppingList);
                    mItemManger.closeAllItems();

                }
            });
            vh.tv_share_status.setText(shoppingList.getStatus());
        } else {
            vh.shareButton.setVisibility(View.GONE);
            vh.tv_share_status.setText(shoppingList.getStatus() + " by " + shoppingList.getOwner());
            KRMetrics.send("swipeDeleteList");
        }
        return convertView;
    }

    /**
     * For a null file, cancels any Picasso request still pending for this view so a slower load
     * for an earlier list cannot land in it, then blanks the image. Otherwise the current image
     * stays as the placeholder while the file is scaled to fit inside 100 by 100 pixels, keeping
     * its aspect ratio.
     */
    void loadThumbnail(Picasso picasso, File imageFile, ImageView imageView){
        if(imageFile == null){
            picasso.cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        picasso.load(imageFile)
                .placeholder(imageView.getDrawable())
                .resize(100, 100)
                .centerInside()
                .into(imageView);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mThumbnailCache.clear();
    }

    /**
     * Example: if one was updated on the 5th and two on the 1st, two's date compared with one's is
     * negative, so one sorts first. A null date returns -1 when it is on the left, which puts
     * undated lists ahead.
     */
    public void sort() {
        sort(new Comparator<ShoppingList>() {
            public int compare(ShoppingList one, ShoppingList two) {
                Date firstDate = one.getUpdatedAt();
                Date secondDate = two.getUpdatedAt();

                if (firstDate != null && secondDate != null) {
                    return secondDate.compareTo(firstDate);
                } else if (firstDate == null && secondDate == null) {
                    return 0;
                } else if (firstDate == null) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Holds the row's views, bound through ButterKnife, plus the id of the list this row last
     * rendered.
     */
    static class ViewHolder {
        @BindView(R.id.tv_list_title)
        TextView tv_list_title;

        @BindView(R.id.tv_updated_at)
        TextView tv_updated_at;

        @BindView(R.id.tv_share_status)
        TextView tv_share_status;

        @BindView(R.id.tv_number_of_items_left)
        TextView tv_number_of_items_left;

        @BindView(R.id.iv_item_image_1)
        ImageView iv_item_image_1;

        @BindView(R.id.iv_item_image_2)
        ImageView iv_item_image_2;

        @BindView(R.id.iv_item_image_3)
        ImageView iv_item_image_3;

        @BindView(R.id.iv_item_image_4)
        ImageView iv_item_image_4;

        @BindView(R.id.swipe)
        SwipeLayout swipeLayout;

        @BindView(R.id.swipeToDelete)
        Button deleteButton;

        @BindView(R.id.swipeToShare)
        Button shareButton;

        /**
         * Starts at 0 in a new holder and is overwritten on each getView.
         */
        long shoppingListId;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }

        void resetImages(){
            iv_item_image_1.setImageDrawable(null);
            iv_item_image_2.setImageDrawable(null);
            iv_item_image_3.setImageDrawable(null);
            iv_item_image_4.setImageDrawable(null);
        }
    }
}
