/*
 * Builds and refreshes one row view per ShoppingListItem and forwards taps on a row to an
 * ItemViewListener that is held only weakly. getItemView inflates a row when no recycled one is
 * passed, keeps its child views in a ViewHolder stored as the row's tag, and then fills in the
 * title, notes, completion state and photo. When no local thumbnail exists, a FetchImageTask
 * downloads the image to a file. A process-wide set of URLs in flight stops the same URL from
 * being fetched twice at once, and a completed fetch calls imageDownloaded so the listener can
 * redraw.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.StringUtils;
import com.calmera.vmdk.KRMetrics;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ItemViewFactory {

    // Static set of current image fetches
    private static final Set<String> mActiveFetches = new HashSet<String>();

    private Context mContext;

    /**
     * The weak reference keeps the factory from holding the listener alive. Every callback checks
     * for null and drops the event once the listener is gone.
     */
    private WeakReference<ItemViewListener> mViewListenerRef;

    /**
     * Caches a row's child views. itemId is rewritten on each bind, so the row's listeners always
     * report the item the row now shows.
     */
    private static class ViewHolder {
        long itemId;
        TextView title;
        TextView subtitle;
        ImageView photo;
        CheckBox checkBox;
        ImageView checkBoxImageView;
        Button deleteButton;
        SwipeLayout swipeLayout;

        /**
         * Runs once per inflated row, so later binds of a recycled row skip the findViewById
         * lookups.
         */
        ViewHolder(View v) {

            title = (TextView) v.findViewById(R.id.tv_item_title);
            subtitle = (TextView) v.findViewById(R.id.tv_item_subtitle);
            photo = (ImageView) v.findViewById(R.id.iv_shopping_list_item_photo);
            checkBox = (CheckBox) v.findViewById(R.id.chk_completed);
            checkBoxImageView = (ImageView) v.findViewById(R.id.chk_completed_image);
            deleteButton = (Button) v.findViewById(R.id.swipeToDelete);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipe);

        }
    }

    /**
     * Every callback runs on the main thread: four come from click handlers and imageDownloaded
     * comes from onPostExecute.
     */
    public interface ItemViewListener {
        void imageDownloaded();
        void photoTapped(long itemId);
        void checkboxTapped(long itemId, boolean checked);
        void itemTapped(long itemId);
        void deleteTapped(long itemId);
    }

    public ItemViewFactory(Context context, ItemViewListener listener) {
        mContext = context;
        mViewListenerRef = new WeakReference<ItemViewListener>(listener);
    }

    /**
     * A non-null row must have come from createView, because updateView casts its tag to
     * ViewHolder.
     */
    View getItemView(ViewGroup parent, View row, ShoppingListItem item) {
        if (row == null) {
            row = createView(parent);
        }

        updateView(row, item);

        return row;
    }

    private void updateView(View row, ShoppingListItem item) {
        final ViewHolder holder = (ViewHolder) row.getTag();

        // Set first so that taps on a recycled row report this item rather than the one it showed
        // before.
        holder.itemId = item.getId();

        updateTitle(holder.title, item);
        updatePhoto(holder.photo, item);
        updateCompletedStatus(holder, item);

        String notes = item.getNotes();
        // Null or empty notes hide the subtitle with GONE, so the row has no blank line.
        if (notes != null && !notes.isEmpty()) {
            holder.subtitle.setText(notes);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.GONE);
        }
    }

    private void updateTitle(TextView title, ShoppingListItem item) {
        if (item.isCompleted()) {
            // OR sets only the strike-through bit and AND with its complement clears only that
            // bit, keeping other paint flags. Both branches are needed because a recycled row may
            // still have the previous item's state.
            title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            title.setTextColor(mContext.getResources().getColor(R.color.dv_med_grey));
        } else {
            title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            title.setTextColor(mContext.getResources().getColor(R.color.dv_card_row_font));
        }
        title.setText(item.getTitle());
    }

    private void updateCompletedStatus(ViewHolder holder, ShoppingListItem item) {
        holder.checkBox.setChecked(item.isCompleted());
        // Completion sets both the hidden-state CheckBox and the image beside it, picking one of
        // two drawables.
        int res = (item.isCompleted())
                ? R.drawable.shopping_list_item_completed_image
                : R.drawable.shopping_list_item_uncompleted_image;
        holder.checkBoxImageView.setImageDrawable(holder.checkBoxImageView.getResources().getDrawable(res));
    }

    private void updatePhoto(ImageView photoView, ShoppingListItem item) {
        // Check the images
        Bitmap bm = FileServices.getLocalImage(item.getImageFilename(item.getId())+"thumb");
        if (bm != null) {
            photoView.setImageBitmap(bm);
            photoView.setVisibility(View.VISIBLE);
        } else {
            // A URL of five or fewer characters counts as no URL, so no fetch starts and only the
            // placeholder is shown.
            if (item.getPhotoUrl() != null && item.getPhotoUrl().length() > 5) {
                // Fetch the image on a background thread
                fetchImage(photoView, item);
            }
            // The placeholder is set even when a fetch has started; the image appears only after
            // imageDownloaded leads the listener to rebind rows.
            photoView.setImageResource(R.drawable.take_photo_button);
        }
    }

    /**
     * Passes the photo URL and the full image filename; the task skips a URL already being
     * fetched.
     */
    private void fetchImage(ImageView imageView, ShoppingListItem item) {
        (new FetchImageTask()).execute(item.getPhotoUrl(),
                item.getImageFilename(item.getId()));
    }

    private View createView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so parent only supplies layout parameters; the cast requires the
        // layout's root to be a SwipeLayout.
        SwipeLayout v = (SwipeLayout)inflater.inflate(R.layout.shopping_list_one_row,parent, false);

        // init the view holder
        final ViewHolder holder = new ViewHolder(v);

        // sync up the layout and holder
        v.setTag(holder);
        // Listeners are attached once per inflated row and read holder.itemId when tapped, not the
        // item the row was created for.
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemViewListener listener = mViewListenerRef.get();
                if (listener != null) {
                    listener.photoTapped(holder.itemId);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemViewListener listener = mViewListenerRef.get();
                if (listener != null) {
                    // CompoundButton toggles itself before calling onClick, so isChecked is
                    // already the new state the user chose.
                    listener.checkboxTapped(holder.itemId, holder.checkBox.isChecked());
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemViewListener listener = mViewListenerRef.get();
                if (listener != null) {
                    listener.deleteTapped(holder.itemId);
                }

                // The metric is sent even when the listener is gone.
                KRMetrics.send("swipeDeleteListItem");
            }
        });

        // Taps on the swipe layout's surface view count as taps on the item.
        v.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemViewListener listener = mViewListenerRef.get();
                if (listener != null) {
                    listener.itemTapped(holder.itemId);
                }
            }
        });

        return v;
    }

    // Downloads an item image in the background and notifies the listener when done
    class FetchImageTask extends AsyncTask<String, Void, Void> {

        /**
         * Checks and adds under one lock, so only one task can claim a URL. For example, if two
         * rows with the same URL bind at once, the first gets true and the second gets false and
         * cancels itself.
         */
        private boolean addUrl(String url) {
            // Locks on the class object, which every task instance shares, to match the static
            // set.
            synchronized (FetchImageTask.class) {
                if (!mActiveFetches.contains(url)) {
                    mActiveFetches.add(url);
                    return true;
                } else {
                    return false;
                }
            }
        }

        private void removeUrl(String url) {
            synchronized (FetchImageTask.class) {
                mActiveFetches.remove(url);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Parameters come in the order fetchImage passes them: URL first, then target
            // filename.
            String imageUrl = params[0];
            String imageName = params[1];

            // Don't repeat the active download
            if (StringUtils.isEmpty(imageUrl) || !addUrl(imageUrl)) {
                // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
                // listener is not notified for an empty or already active URL.
                cancel(true);
                return null;
            }

            // The download runs on the worker thread. Releasing the URL afterwards lets a later
            // bind fetch it again.
            FileServices.createFileOnDevice(imageUrl, imageName, true);
            removeUrl(imageUrl);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Runs on the main thread, so the listener may touch views directly.
            if (!isCancelled()) {
                ItemViewListener imageListener = mViewListenerRef.get();
                if (imageListener != null){
                    imageListener.imageDownloaded();
                }
            }
        }
    }

}
