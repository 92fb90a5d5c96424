/*
 * Shows one shopping list item for editing and saves it automatically whenever the screen pauses.
 * The item is loaded from the local database by the "_id" intent extra, and onResume reloads it
 * and shows its photo, either cached on the device or downloaded in the background. A new photo
 * can come from the camera screen or the gallery. The copy and move buttons open a list picker
 * that calls onSelected, and isMove, set by whichever button was pressed, decides which path runs.
 * Each change marks the item dirty and schedules a bulk sync.
 */
package com.calmera.shoppinglists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Preconditions;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.RetailerEntityDataSource;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.dialog.ListSelectorDialog;
import com.calmera.dialog.SelectListListener;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.FileSharingUtils;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.StringUtils;
import com.calmera.vmdk.KRMetrics;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ItemDetailsActivity extends BaseAppCompatActivity
                                 implements PopupMenu.OnMenuItemClickListener,  SelectListListener {

    /**
     * Matched in onActivityResult to tell the gallery result apart from any other request.
     */
    private static final int REQUEST_PICK_IMAGE = 1002;

    // view of the item's photo
    @BindView(R.id.iv_shopping_item_photo) ImageView photoImageView;

    // item's title
    @BindView(R.id.et_shopping_item_product) EditText titleEditText;

    // item's notes
    @BindView(R.id.et_shopping_item_notes) EditText notesEditText;

    // scroller
    @BindView(R.id.scroll_view) ScrollView scrollView;

    // a progress bar to tell the user we're doing something
    // or waiting for something to happen
    @BindView(R.id.pb_card_display) ProgressBar progressBar;

    /**
     * Tapping this icon opens the photo source menu. onCreate hides it when the item has a photo
     * action URL.
     */
    @BindView(R.id.tv_camera) TextView cameraIconTextView;

    // the item passed to us by the intent
    private ShoppingListItem item;
    /**
     * The list that owns the item. Its retailer and name feed analytics events, and it is the
     * source list for a move.
     */
    private ShoppingList list;

    // the image of the item in bitmap format
    private Bitmap bitmap;

    // the item's id (in the local db)
    private long itemId = 0;

    @Inject KeyRingDatabase keyRingDatabase;

    // data source of retailer objects
    private RetailerEntityDataSource retailerDataSource;

    /**
     * Set by moveShoppingListItem and cleared by copyShoppingListItem, so onSelected knows which
     * operation the chosen list is for.
     */
    private boolean isMove = false;
    /**
     * Holds the item being copied. copyItems resets it to just the freshly saved item, so it never
     * holds more than one entry there.
     */
    private HashSet<ShoppingListItem> moveCopyItems;

    // was the item modified by us
    private boolean wasModified = false;

    //  a wrapper for our event handler, so garbage collection
    //  can function properly
    private static class FetchImageCallback extends Handler {

        /**
         * A weak reference keeps a pending message from holding a finished activity in memory.
         * handleMessage returns early once the activity has been collected.
         */
        private final WeakReference<ItemDetailsActivity> itemDetailsActivityWeakReference;

        private FetchImageCallback(ItemDetailsActivity parent) {
            itemDetailsActivityWeakReference = new WeakReference<ItemDetailsActivity>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, the activity's own thread, so the views
            // can be touched here after the background fetch.
            ItemDetailsActivity parent = itemDetailsActivityWeakReference.get();

            if (null == parent) {
                return;
            }

            // stop the progress bar
            parent.progressBar.setVisibility(View.GONE);

            // show the fetched image
            if (null != parent.bitmap) {
                parent.photoImageView.setImageBitmap(parent.bitmap);
            }
        }
    }

    /**
     * Created during construction of the activity, so its messages are delivered on that same
     * thread.
     */
    private final Handler fetchImageCallback =
            new FetchImageCallback(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.shopping_list_add_item_full);

        // Binding has to happen right after setContentView, before any view field or click handler
        // is used.
        ButterKnife.bind(this);

        // The database is injected before onCreate runs. Every later lookup and update depends on
        // it.
        Preconditions.checkNotNull(keyRingDatabase);

        setUpActionBar(R.id.toolbar , R.id.toolbar_title, "Item Details", true);

        moveCopyItems = new HashSet<>();
        if (getIntent().getExtras() != null) {
            // A missing extra yields -1, and the default field value is 0. Both fail the itemId >
            // 0 check in onResume, so nothing is loaded there.
            itemId = getIntent().getLongExtra("_id", -1);
            item = keyRingDatabase.findShoppingListItemByLocalId(itemId);
            // Seeds the copy set with the item as first loaded. copyItems later replaces it with
            // the saved version.
            moveCopyItems.add(item);
            list = keyRingDatabase.findShoppingListByLocalId(item
                .getShoppingListId());

        }

        retailerDataSource = new RetailerEntityDataSource(this);

        // setup camera icon
        if(!StringUtils.isEmpty(item.getPhotoActionUrl())) {
            cameraIconTextView.setVisibility(View.GONE);
        }
        cameraIconTextView.setTypeface(AppConstants.getIconFont(this));
        // Draws a glyph from the icon font set on the line above, instead of text.
        cameraIconTextView.setText("\uF112");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shopping_list_item_menu, menu);
        return super.onCreateOptionsMenu( menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a non-OK result and leaves the item unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_PICK_IMAGE == requestCode){
            didPickImage(data);
        }
    }

    //  fetch the item's image in the background
    private void fetchImage() {

        // Downloads the photo from its URL and writes it to the item's image file. The result goes
        // into the bitmap field, which the handler reads once the empty message arrives.
        Thread fetchImageThread = new Thread() {
            @Override
            public void run() {
                bitmap = FileServices.createFileOnDevice(item.getPhotoUrl(), ShoppingListItem.getImageFilename(itemId), true);
                // notify the completion of the image fetching
                fetchImageCallback.sendEmptyMessage( 0 );
            }
        };

        fetchImageThread.start();
    }

    private void save() {

        // Both comparisons run before the item is overwritten. wasModified is never reset, so a
        // photo change made earlier still triggers the analytics event.
        if (!titleEditText.getText().toString().equals(item.getTitle()))
            wasModified = true;

        if (!notesEditText.getText().toString().equals(item.getNotes()))
            wasModified = true;

        item.setTitle(titleEditText.getText().toString());
        item.setNotes(notesEditText.getText().toString());

        // The item is marked dirty and written back, and a sync is scheduled, on every call,
        // whether anything changed or not.
        item.setDirty(true);

        if (wasModified) {
            Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
            boolean isOther = false;

            String retailerCategory = "";
            if (retailer != null) {
                // A retailer whose id is 633 is reported under the category "Other". Any other
                // retailer with a name is reported under that name. No retailer, or a nameless
                // one, leaves the category empty.
                if (retailer.getId() == 633) {
                    isOther = true;
                }
            }

            if (retailer != null && retailer.getName() != null) {
                if (!isOther) {
                    retailerCategory = retailer.getName();
                } else {
                    retailerCategory = "Other";
                }
            }

            MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.listItemUpdated(list.getName(), item.getTitle(), list.getRetailerId(), retailerCategory));
        }

        keyRingDatabase.update(item);
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the keyboard closed when the screen comes back, even though the title field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // by default, the progress bar should be hidden
        progressBar.setVisibility(View.GONE);

        // if the passed item is valid, display it
        if (itemId > 0) {
            // fetch the item from local storage
            item = keyRingDatabase.findShoppingListItemByLocalId(itemId);

            // This local bitmap is the cached file on the device. It shadows the field, which only
            // the background fetch fills.
            Bitmap bitmap = FileServices.getLocalImage(ShoppingListItem.getImageFilename(itemId));

            if (bitmap == null){
                String url = item.getPhotoUrl();
                // The download starts only with no cached file, a URL longer than four characters,
                // and a network connection. The progress bar then stays visible until the handler
                // hides it.
                if(url != null && url.length() > 4){
                    if (NetworkServices.isConnected(this)) {
                        progressBar.setVisibility(View.VISIBLE);
                        fetchImage();
                    }
                }
            }
            if(bitmap != null){
                photoImageView.setImageBitmap(bitmap);
            }
            titleEditText.setText(item.getTitle());
            notesEditText.setText(item.getNotes());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
            //  auto save on pause
            save();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clean up the DB access
        if (null != retailerDataSource) {
            retailerDataSource.close();
            retailerDataSource = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // the "back" arrow at the top is a home action
        if (id == android.R.id.home) {
            // finish leads to onPause, which saves the edits.
            finish();
            return true;
        }

        if (id == R.id.menu_item_done) {
            finish();
            return true;
        }

        // else, pass the item to system for handling it.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // photo upload from the photo library
        if (id == R.id.menu_item_pick_photo) {
            launchPhotoPicker();
            return true;
        }

        // photo upload from the camera
        if (id == R.id.menu_item_use_camera) {
            launchCamera();
            return true;
        }

        // Any other popup choice falls through to the default context menu handling.
        return super.onContextItemSelected(menuItem);
    }

    //  launch the photo picker, and allow the user to pick a photo
    //  from the albums
    private void launchPhotoPicker() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The gallery result comes back through onActivityResult with REQUEST_PICK_IMAGE.
        safedk_ItemDetailsActivity_startActivityForResult(this, intent, REQUEST_PICK_IMAGE);
    }

    //  received image upload
    private void didPickImage(Intent data) {

        // the intent is invalid, therefore this operation cannot be executed
        if (null == data) {
            return;
        }

        //  the size of the device screen
        Point screenSize = getDisplaySize();

        //  the screen size cannot be null, therefore this operation cannot be executed
        if (null == screenSize) {
            return;
        }

        //  Decode the photo into a memory bitmap
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        FileDescriptor fileDescriptor =
                FileSharingUtils.getSharedFileDescriptor(this, data);
        // Decodes the image sampled down toward the screen size to limit memory use. A zero or
        // negative dimension skips decoding and leaves photo null.
        Bitmap photo =
                (screenWidth > 0 && screenHeight > 0) ?
                        BitmapUtils.decodeSampledBitmapFromFileDescriptor(fileDescriptor,screenWidth, screenHeight) : null;
        // The descriptor is closed after decoding, whether or not a bitmap came out. A close
        // failure is only logged.
        if (fileDescriptor != null) {
            try {
                Os.close(fileDescriptor);
            } catch (ErrnoException e) {
                Log.e("ItemDetailsActivity", "Could not close file descriptor.", e);
            }
        }


        //  the photo cannot be null, therefore the operation cannot be executed
        if (null == photo) {
            return;
        }


        //  refresh the photo with the latest image
        FileServices.createFileOnDevice(
                photo,
                ShoppingListItem.getImageFilename(itemId),
                true
        );
        photoImageView.setImageBitmap(photo);
        wasModified = true;

        // Clearing the URL and flagging an upload hands the new local image to the sync worker.
        // Setting wasModified makes the next save send the update event.
        item.setPhotoUrl("");
        item.setPhotoNeedsUpload(true);
        item.setDirty(true);
        keyRingDatabase.update(item);
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());

    }

    @OnClick(R.id.tv_camera)
    public void onClickCameraButton(View view) {
        // shouldShowContextMenu returns true in every case, so the popup is always shown and the
        // direct camera branch is never taken.
        if (shouldShowContextMenu()) {
            PopupMenu contextMenu = new PopupMenu(this, view);
            contextMenu.setOnMenuItemClickListener(this);
            contextMenu.inflate(R.menu.shopping_list_item_details_photo_context_menu);
            contextMenu.show();
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("_id", item.getId());
        intent.putExtra("title", item.getTitle());
        safedk_ItemDetailsActivity_startActivity(this, intent);
    }

    private boolean shouldShowContextMenu() {
        // TODO: only show the context menu if we support both photo library selection
        // and photo taking
        return true;
    }

    //  compute the display size
    private Point getDisplaySize() {
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (null == windowManager) {
            return null;
        }

        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        return screenSize;
    }

    @OnClick(R.id.iv_shopping_item_photo)
    public void onClickPhoto() {
        // A photo action URL takes priority and opens in the web view. Otherwise the read-only
        // photo viewer opens only when a cached image file exists for the item.
        if(!StringUtils.isEmpty(item.getPhotoActionUrl())) {
            Intent intent = new Intent(this, GenericWebView.class);
            intent.putExtra("coupon_url", item.getPhotoActionUrl());
            safedk_ItemDetailsActivity_startActivity(this, intent);
        } else {
            File imageFile = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", ShoppingListItem.getImageFilename(item.getId()));
            if (imageFile.exists()) {
                Intent intent = new Intent(this, PictureViewActivity.class);
                intent.putExtra("_id", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("readOnly", true);
                safedk_ItemDetailsActivity_startActivity(this, intent);
            }

        }
    }

    @OnClick(R.id.btn_item_details_copy)
    public void onClickCopyButton(View view) {
        Log.d("COPY_MOVE", "Copy: ");
        copyShoppingListItem();
    }

    @OnClick(R.id.btn_item_details_move)
    public void onClickMoveButton(View view) {
        Log.d("COPY_MOVE", "Move: ");
        moveShoppingListItem();
    }

    @OnClick(R.id.btn_item_details_delete)
    public void onClickDeleteButton(View view) {
        Log.d("DELETE", "onClickDeleteButton");
        // The retailer lookup and event below still read the deleted item's title and its list,
        // which remain in memory.
        keyRingDatabase.delete(item);

        KRMetrics.send("menuDeleteListItem");

        Retailer retailer = keyRingDatabase.findRetailerById(list.getRetailerId());
        boolean isOther = false;

        String retailerCategory = "";
        if (retailer != null) {
            if (retailer.getId() == 633) {
                isOther = true;
            }
        }

        if (retailer != null && retailer.getName() != null) {
            if (!isOther) {
                retailerCategory = retailer.getName();
            } else {
                retailerCategory = "Other";
            }
        }

        MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.listItemDeleted(list.getName(), item.getTitle(), list.getRetailerId(), retailerCategory));

        // finish runs onPause, which calls save on the deleted item.
        finish();

    }

    public void moveShoppingListItem() {
        isMove = true;
        List<ShoppingList> shoppingListArrayList = keyRingDatabase.getAllActiveLists();

        List<String> listNames = new ArrayList<>();
        Map<String, ShoppingList> namedLists = new HashMap<>();
        // Lists the other active lists by name. When two lists share a name, the map keeps only
        // the later one, while the array of names still shows both.
        for(ShoppingList shoppingList: shoppingListArrayList) {
            if (shoppingList.getId() != item.getShoppingListId()) {
                listNames.add(shoppingList.getName());
                namedLists.put(shoppingList.getName(), shoppingList);
            }
        }
        // The dialog calls onSelected with the chosen list, or onDismissed when it is closed
        // without a choice.
        ListSelectorDialog.Companion.show(this, "the items", listNames.toArray(new String[]{}), namedLists,  this);
    }

    public void copyShoppingListItem() {
        isMove = false;
        List<ShoppingList> shoppingListArrayList = keyRingDatabase.getAllActiveLists();
        List<String> listNames = new ArrayList<>();
        Map<String, ShoppingList> namedLists = new HashMap<>();
        for(ShoppingList shoppingList: shoppingListArrayList) {
            if (shoppingList.getId() != item.getShoppingListId()) {
                listNames.add(shoppingList.getName());
                namedLists.put(shoppingList.getName(), shoppingList);
            }
        }
        ListSelectorDialog.Companion.show(this, "the items", listNames.toArray(new String[]{}), namedLists,  this);
    }

    private void moveItems(ShoppingList shoppingList) {
        Log.d("MOVE_COPY", "is move.");
        if (list != null && item != null) {
            String oldGuid = item.getGuid();

            // The item itself is reassigned to the target list. Its server id is reset to 0 and it
            // gets a new guid and a position from getNewItemPosition for that list.
            item.setShoppingListId(shoppingList.getId());
            item.setShoppingListServerId(shoppingList.getServerId());
            item.setShoppingListGuid(shoppingList.getGuid());
            item.setPosition(keyRingDatabase.getNewItemPosition(shoppingList));
            item.setGuid(ShoppingListItem.createGuid());
            item.setServerId(0L);
            item.setDirty(true);
            keyRingDatabase.createOrUpdate(item);

            // A record with the original guid is left in the source list, inactive and dirty.
            ShoppingListItem copyItem = keyRingDatabase.createNewShoppingListItem(item.getTitle(), null, list, oldGuid);
            copyItem.setShoppingListId(list.getId());
            copyItem.setShoppingListGuid(list.getGuid());
            copyItem.setShoppingListServerId(list.getServerId());
            copyItem.setGuid(oldGuid);
            Log.d("COPY_MOVE", "Old guid: " + oldGuid + " new guid: " + item.getGuid());
            copyItem.setActive(false);
            copyItem.setDirty(true);

            // item.getId() is the local id, which the move leaves unchanged, so this reads the
            // existing cached image and writes it under the copy record's id.
            Bitmap bitmapCopy = FileServices.getLocalImage(ShoppingListItem.getImageFilename(item.getId()));
            if (bitmapCopy != null){
                FileServices.createFileOnDevice(bitmapCopy, ShoppingListItem.getImageFilename(copyItem.getId()));
                item.setPhotoNeedsUpload(true);
                item.setDirty(true);
            } else if (item.getPhotoUrl() != null && !item.getPhotoUrl().isEmpty()) {
                File imageFile = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(item.getId()));
                // With no cached image but a photo URL, a background worker downloads the photo
                // into the moved item's image file.
                ImageDownloadWorker.Companion.scheduleWorker(item.getPhotoUrl(), imageFile.getPath(), getApplicationContext());
            }
            keyRingDatabase.createOrUpdate(copyItem);


            showSnackbar(isMove, item.getTitle(), shoppingList.getName());
        }
    }

    private void copyItems(ShoppingList shoppingList) {
        Log.d("MOVE_COPY", "is copy.");
        if ( item == null) {
            return;
        }

        // Store the current edits and copy the reloaded item rather than the one from onCreate.
        save();
        moveCopyItems.clear();
        moveCopyItems.add(item);

        for (ShoppingListItem shoppingListItem: moveCopyItems) {
            // Each copy goes into the chosen list with a fresh guid. The fields copied below give
            // it the same content, state and photo links.
            ShoppingListItem copyItem = keyRingDatabase.createNewShoppingListItem(shoppingListItem.getTitle(), null, shoppingList, ShoppingListItem.createGuid());
            copyItem.setCategory(shoppingListItem.getCategory());
            copyItem.setCompleted(shoppingListItem.isCompleted());
            copyItem.setNotes(shoppingListItem.getNotes());
            copyItem.setPhotoActionUrl(shoppingListItem.getPhotoActionUrl());
            copyItem.setPhotoUrl(shoppingListItem.getPhotoUrl());
            copyItem.setActive(shoppingListItem.isActive());
            copyItem.setDirty(true);

            Bitmap bitmapCopy = FileServices.getLocalImage(ShoppingListItem.getImageFilename(shoppingListItem.getId()));
            if (bitmapCopy != null){
                // A cached image is duplicated under the copy's id and flagged for upload.
                // Otherwise a photo URL is downloaded by a worker into the copy's own image file.
                FileServices.createFileOnDevice(bitmapCopy, ShoppingListItem.getImageFilename(copyItem.getId()));
                copyItem.setPhotoNeedsUpload(true);
            } else if (shoppingListItem.getPhotoUrl() != null && !shoppingListItem.getPhotoUrl().isEmpty()) {
                File imageFile = new File(AppConstants.getImageDirectory(), ShoppingListItem.getImageFilename(copyItem.getId()));
                ImageDownloadWorker.Companion.scheduleWorker(shoppingListItem.getPhotoUrl(), imageFile.getPath(), getApplicationContext());
            }

            keyRingDatabase.createOrUpdate(copyItem);
        }

        // With one item the label becomes that item's title, for example "Milk" rather than "1
        // items". The set always has one item here, so the title is what is shown.
        String itemsString = moveCopyItems.size() + " items";

        if (moveCopyItems.size() == 1) {
            for (ShoppingListItem shoppingListItem: moveCopyItems) {
                itemsString = shoppingListItem.getTitle();
            }
        }

        showSnackbar(isMove, itemsString, shoppingList.getName());
    }

    private void showSnackbar(boolean isMove, String itemsName, String listName) {
        String text;
        // Both strings are format resources that take the item label and the list name, in that
        // order.
        if (isMove) {
            text = String.format(getResources().getString(R.string.move_success_string), itemsName, listName);
        } else {
            text = getResources().getString(R.string.copy_success_string, itemsName, listName);
        }
        // The snackbar is anchored to the scroll view, so it appears over this screen's content.
        Snackbar snackbar = Snackbar.make(scrollView, text, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(getResources().getColor(R.color.primary_orange));
        snackbar.show();
    }

    @Override
    public void onSelected(ShoppingList shoppingList, String itemsString) {
        Log.d("MOVE_COPY", "list name: " + shoppingList.getName());
        // isMove stays as the last button left it, so the choice goes to the operation whose
        // dialog was opened.
        if (moveCopyItems != null) {
            Log.d("MOVE_COPY", "items: " + moveCopyItems.size());
            if (isMove) {
                moveItems(shoppingList);
            } else {
                copyItems(shoppingList);
            }
        }
    }

    @Override
    public void onDismissed() {
        Log.d("COPY_MOVE", "move/copy dismissed.");
    }

    /**
     * Logs the call through the imported Logger, then returns without starting anything when the
     * intent is null.
     */
    public static void safedk_ItemDetailsActivity_startActivityForResult(ItemDetailsActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/shoppinglists/ItemDetailsActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same wrapper for startActivity: it logs the call and does nothing when the intent is null.
     */
    public static void safedk_ItemDetailsActivity_startActivity(ItemDetailsActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/shoppinglists/ItemDetailsActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
