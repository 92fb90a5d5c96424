/*
 * Stores shopping list metadata from the server: categories first, then products with their search
 * aliases. The metadata version is saved through KeyRingSettings. Categories take their list
 * position as display order, and inactive ones are removed locally. Each product's aliases are
 * rebuilt on every sync, so aliases dropped from a later response do not linger.
 */
package com.calmera.syncer.syncers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingListAlias;
import com.calmera.db.entities.ShoppingListCategory;
import com.calmera.db.entities.ShoppingListProduct;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.converters.ShoppingListCategoryApiToDb;
import com.dalsavik.api.ShoppingListsApi;

import java.util.List;

public class ShoppingListMetaDataSyncer {

    private final KeyRingDatabase keyRingDatabase;
    private final KeyRingSettings keyRingSettings;

    public ShoppingListMetaDataSyncer(KeyRingDatabase keyRingDatabase, KeyRingSettings keyRingSettings) {
        this.keyRingDatabase = keyRingDatabase;
        this.keyRingSettings = keyRingSettings;
    }

    /**
     * A null metadata object changes nothing, neither rows nor the stored version.
     */
    public void sync(ShoppingListsApi.Metadata metadata) {
        if (metadata != null) {
            syncCategories(metadata.categories);
            syncProducts(metadata.products, metadata.version);
        }
    }

    /**
     * A null or empty list leaves the stored version as it was, since the version is written per
     * product.
     */
    public void syncProducts(List<ShoppingListsApi.Product> products, long version) {
        if (products == null) return;

        for (ShoppingListsApi.Product product : products) {
            sync(product, version);
        }
    }

    /**
     * Products are stored whether active or not, with the active flag copied across. A null
     * product changes nothing, version included.
     */
    public void sync(ShoppingListsApi.Product product, long version) {
        if (product == null) return;

        ShoppingListProduct shoppingListProduct = new ShoppingListProduct();
        shoppingListProduct.setId(product.id);
        shoppingListProduct.setActive(product.active);
        shoppingListProduct.setName(product.name);
        shoppingListProduct.setCategoryId(product.category_id);
        keyRingDatabase.createOrUpdate(shoppingListProduct);

        // Old aliases are cleared before new ones are added, so repeated syncs do not pile up
        // duplicate alias rows.
        keyRingDatabase.deleteAliasesForShoppingListProduct(shoppingListProduct.getId());

        // Create an alias for the default name.
        ShoppingListAlias defaultAlias = new ShoppingListAlias();
        // The product's own name is always stored as an alias. For example, a product named Milk
        // with aliases [dairy] ends with two aliases: Milk and dairy.
        defaultAlias.setShoppingListProduct(shoppingListProduct);
        defaultAlias.setText(shoppingListProduct.getName());
        keyRingDatabase.createOrUpdate(defaultAlias);

        if (product.aliases != null) {
            for (String stringAlias : product.aliases) {
                ShoppingListAlias alias = new ShoppingListAlias();
                alias.setShoppingListProduct(shoppingListProduct);
                alias.setText(stringAlias);
                keyRingDatabase.createOrUpdate(alias);
            }
        }

        // The metadata version is stored only after the product and its aliases are saved.
        keyRingSettings.setKeyShoppingListMetadataVersion(version);
    }

    public void syncCategories(List<ShoppingListsApi.Category> categories) {
        if (categories == null) return;

        // Inactive categories are deleted locally instead of stored.

        for (int i = 0; i < categories.size(); i++) {
            ShoppingListsApi.Category category = categories.get(i);
            // The index doubles as display order, so the first category in the response gets order
            // 0.
            sync(category, i);
        }
    }

    public void sync(ShoppingListsApi.Category apiCategory, int displayOrder) {
        if (apiCategory == null) return;

        // Inactive categories are only deleted by id, so an inactive id not stored locally simply
        // deletes nothing.
        if (apiCategory.active) {
            ShoppingListCategory category= ShoppingListCategoryApiToDb.convert(apiCategory);
            category.setOrder(displayOrder);
            keyRingDatabase.createOrUpdate(category);
        } else {
            keyRingDatabase.deleteShoppingListCategoryById(apiCategory.id);
        }
    }
}
