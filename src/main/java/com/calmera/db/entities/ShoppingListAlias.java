/*
 * Maps one alternative text for a shopping-list product to shopping_list_aliases; the product link
 * is a foreign field, so the column holds only the product's id, and these rows are what fill the
 * aliases collection of ShoppingListProduct.
 */
package com.calmera.db.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ShoppingListAlias.TABLE_NAME)
public class ShoppingListAlias {

    public static final String FIELD_ID = "id";
    public static final String FIELD_SHOPPING_LIST_PRODUCT_ID = "shoppingListProductId";
    public static final String FIELD_TEXT = "text";

    public static final String TABLE_NAME = "shopping_list_aliases";

    /**
     * The database assigns this id on insert; unlike the other generated ids in these entities,
     * allowGeneratedIdInsert is off here.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_SHOPPING_LIST_PRODUCT_ID, foreign = true)
    private ShoppingListProduct shoppingListProduct;

    @DatabaseField(columnName = FIELD_TEXT)
    private String text;

    public ShoppingListAlias() {}

    /**
     * Sets only the text; the product must be set before saving or the foreign column is stored as
     * null.
     */
    public ShoppingListAlias(String alias) {
        this.text = alias;
    }

    public ShoppingListProduct getShoppingListProduct() {
        return shoppingListProduct;
    }

    public void setShoppingListProduct(ShoppingListProduct shoppingListProduct) {
        this.shoppingListProduct = shoppingListProduct;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
