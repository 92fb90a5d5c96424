package com.calmera.db;

import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.AppConstants;

import java.io.File;

/**
 * Item-level operations over ShoppingListItemDataSource for KeyRingDatabase. A deleted item is
 * kept as an inactive, dirty row so that the next sync sends the deletion to the server; its
 * photo files are removed at once.
 */
public class ItemDataSource {
    private static final String THUMB_SUFFIX = "thumb";

    private final ShoppingListItemDataSource dataSource;

    public ItemDataSource(ShoppingListItemDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public ShoppingListItemDataSource getDataSource() {
        return dataSource;
    }

    public void deleteItem(ShoppingListItem shoppingListItem) {
        shoppingListItem.setActive(false);
        shoppingListItem.setDirty(true);
        dataSource.update(shoppingListItem);
        deleteImageFiles(shoppingListItem);
    }

    /**
     * Removes every item row and the photo files of those items.
     */
    public void logout() {
        for (ShoppingListItem item : dataSource.getAll()) {
            deleteImageFiles(item);
        }
        dataSource.deleteAll();
    }

    public long getNumberOfIncompleteActiveItems() {
        return dataSource.getNumberOfIncompleteActiveItems();
    }

    private void deleteImageFiles(ShoppingListItem item) {
        String filename = ShoppingListItem.getImageFilename(item.getId());
        deleteFile(new File(AppConstants.imgPath, filename));
        deleteFile(new File(AppConstants.imgPath, filename + THUMB_SUFFIX));
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
