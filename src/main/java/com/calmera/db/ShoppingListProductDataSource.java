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

    /**
     * Returns an unsaved product with an empty aliases collection already assigned, so aliases can
     * be added to it.
     */
    public ShoppingListProduct build() {
        ShoppingListProduct shoppingListProduct = new ShoppingListProduct();
        buildAliases(shoppingListProduct);
        return shoppingListProduct;
    }

    public void buildAliases(ShoppingListProduct shoppingListProduct) {
        getDao().assignEmptyForeignCollection(shoppingListProduct, "aliases");
    }

    public ShoppingListProduct findByServerId(long serverId) {
        return findBy("serverId", serverId);
    }

    /**
     * Aliases are deleted before the products they point to.
     */
    @Override
    public void deleteAll() {
        ShoppingListAliasDataSource aliasDataSource = new ShoppingListAliasDataSource(getContext());
        aliasDataSource.deleteAll();

        super.deleteAll();
    }

    /**
     * Deletes the product's aliases first, then the product itself.
     */
    @Override
    public void deleteById(Long shoppingListProductId) {
        ShoppingListProduct shoppingListProduct = findById(shoppingListProductId);
        ShoppingListAliasDataSource aliasDataSource = new ShoppingListAliasDataSource(getContext());
        aliasDataSource.getDao().delete(shoppingListProduct.getAliases());

        super.deleteById(shoppingListProductId);
    }

    /**
     * Deletes each client product's aliases and then the product. On a query error it prints the
     * trace and stops, and products already handled stay deleted.
     */
    public void deleteClientProducts(ShoppingListAliasDataSource aliasDataSource) {
        QueryBuilder<ShoppingListProduct, Long> builder = getDao().queryBuilder();
        try {
            builder.where().eq("clientProduct", true);

            for (ShoppingListProduct shoppingListProduct : builder.query()) {
                aliasDataSource.getDao().delete(shoppingListProduct.getAliases());
                getDao().delete(shoppingListProduct);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
