/*
 * Builds, upserts and deletes shopping list products and keeps their aliases in step. Each delete
 * path here first removes the product's aliases through a ShoppingListAliasDataSource and then
 * removes the product row. build prepares a new product with an empty aliases collection.
 * deleteByServerId passes the server id to findById as the key.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.calmera.db.entities.ShoppingListProduct;

import java.sql.SQLException;

public class ShoppingListProductDataSource extends OrmLiteDataSource<ShoppingListProduct, Long> {

    public ShoppingListProductDataSource(Context context) {
        super(context, ShoppingListProduct.class);
    }

    @Override
    public void close() {
        super.close();
    }

    public ShoppingListProduct build() {
        ShoppingListProduct shoppingListProduct = new ShoppingListProduct();
        buildAliases(shoppingListProduct);
        return shoppingListProduct;
    }

    public void buildAliases(ShoppingListProduct shoppingListProduct) {
        // Assigns an empty foreign collection to the aliases field, so a product that was never
        // read from the database still has an aliases collection.
        getDao().assignEmptyForeignCollection(shoppingListProduct, "aliases");
    }

    public ShoppingListProduct findByServerId(long serverId) {
        return findBy("serverId", serverId);
    }

    /**
     * Products are keyed by the server's id (see ShoppingListProduct.copy), so an existing row
     * with that id is overwritten.
     */
    public ShoppingListProduct createOrUpdateByServerId(ShoppingListProduct shoppingListProduct) {
        getDao().createOrUpdate(shoppingListProduct);
        return shoppingListProduct;
    }

    /**
     * Deletes the product with this server id and its aliases; nothing happens when it is not
     * stored.
     */
    public void deleteByServerId(long serverId, ShoppingListAliasDataSource aliasDataSource) {
        // The server id is passed straight to findById as the primary key, and an unknown id
        // returns without deleting anything.
        ShoppingListProduct shoppingListProduct = findById(serverId);
        if (shoppingListProduct == null)
            return;
        // The product's aliases are deleted through the alias DAO before the product row.
        aliasDataSource.getDao().delete(shoppingListProduct.getAliases());
        getDao().delete(shoppingListProduct);
    }

    @Override
    public void deleteAll() {
        // Aliases of all products are removed first, then all products.
        ShoppingListAliasDataSource aliasDataSource = new ShoppingListAliasDataSource(getContext());
        aliasDataSource.deleteAll();

        super.deleteAll();
    }

    @Override
    public void deleteById(Long shoppingListProductId) {
        // An unknown id returns without touching any aliases.
        ShoppingListProduct shoppingListProduct = findById(shoppingListProductId);
        if (shoppingListProduct == null)
            return;
        ShoppingListAliasDataSource aliasDataSource = new ShoppingListAliasDataSource(getContext());
        aliasDataSource.getDao().delete(shoppingListProduct.getAliases());

        super.deleteById(shoppingListProductId);
    }

    public void deleteClientProducts(ShoppingListAliasDataSource aliasDataSource) {
        QueryBuilder<ShoppingListProduct, Long> builder = getDao().queryBuilder();
        try {
            builder.where().eq("clientProduct", true);

            // Each client product's aliases are deleted before the product itself. An SQLException
            // stops the loop and is only printed, leaving later products in place.
            for (ShoppingListProduct shoppingListProduct : builder.query()) {
                aliasDataSource.getDao().delete(shoppingListProduct.getAliases());
                getDao().delete(shoppingListProduct);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
