/*
 * Stores text aliases for shopping list products and finds them either by product plus exact text
 * or by a text prefix. findOrCreateByShoppingListProductAndText looks up the alias through
 * findByShoppingListProductIdAndText first. A repeat call with the same product and text therefore
 * returns the stored row instead of inserting another.
 */
package com.calmera.db;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.calmera.db.entities.ShoppingListAlias;
import com.calmera.db.entities.ShoppingListProduct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListAliasDataSource extends OrmLiteDataSource<ShoppingListAlias, Long> {

    public ShoppingListAliasDataSource(Context context) {
        super(context, ShoppingListAlias.class);
    }

    @Override
    public void close() {
        super.close();
    }

    public ShoppingListAlias findOrCreateByShoppingListProductAndText(ShoppingListProduct shoppingListProduct, String text) {
        ShoppingListAlias shoppingListItemAlias = findByShoppingListProductIdAndText(shoppingListProduct.getId(), text);
        if (shoppingListItemAlias != null)
            return shoppingListItemAlias;

        shoppingListItemAlias = new ShoppingListAlias();
        shoppingListItemAlias.setShoppingListProduct(shoppingListProduct);
        shoppingListItemAlias.setText(text);

        // The new alias is stored, linked to the given product, before it is returned.
        create(shoppingListItemAlias);
        return shoppingListItemAlias;
    }

    public ShoppingListAlias findByShoppingListProductIdAndText(long shoppingListProductId, String text) {
        Map<String, Object> propertyEqualityConstraints = new HashMap<>();
        propertyEqualityConstraints.put("shoppingListProductId", shoppingListProductId);
        propertyEqualityConstraints.put("text", text);

        List<ShoppingListAlias> aliases = findAllBy(propertyEqualityConstraints);

        // With several matches the first row returned is used. A null result makes findOrCreate
        // insert a new alias.
        if (aliases == null || aliases.isEmpty()) {
            return null;
        } else {
            return aliases.get(0);
        }
    }

    public List<ShoppingListAlias> findAllByMatchingText(String searchString) {
        try {
            // This is a prefix match: "mil" becomes the pattern "mil%", which matches "milk" and
            // "millet".
            Where<ShoppingListAlias, Long> query = getDao().queryBuilder().where().like("text", searchString + "%");
            return query.query();
        } catch (SQLException e) {
            // Fall back to an empty result
        }
        // Any SQL failure yields a new empty list, so callers never receive null here.
        return new ArrayList<>();
    }

    public void deleteAllWithShoppingListProductId(long shoppingListProductId) throws SQLException {
        DeleteBuilder<ShoppingListAlias, Long> aliases = getDao().deleteBuilder();
        // Removes every alias of the product in one DELETE and leaves the product row itself.
        aliases.where().eq("shoppingListProductId", shoppingListProductId);
        aliases.delete();
    }
}
