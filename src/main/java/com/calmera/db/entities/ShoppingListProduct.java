/*
 * Maps one shopping-list product to shopping_list_products, linking it to a ShoppingListCategory
 * through a foreign column and to its ShoppingListAlias rows through a foreign collection.
 * Instances come either from the no-arg constructor, which ORMLite uses when loading rows, or from
 * an API model through copy. The category can be set as a full object or by id alone, and
 * getCategoryId reads it back as 0 when none is set.
 */
package com.calmera.db.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ShoppingListProduct.TABLE_NAME)
public class ShoppingListProduct {

    public static final String FIELD_ID = "id";
    public static final String FIELD_SERVER_ID = "serverId";
    public static final String FIELD_CATEGORY_ID = "category_id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_CLIENT_PRODUCT = "clientProduct";
    public static final String FIELD_ALIASES = "aliases";

    public static final String TABLE_NAME = "shopping_list_products";

    /**
     * Because allowGeneratedIdInsert is on, an id copied from the API model is inserted as is,
     * while 0 lets the database choose one.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(columnName = FIELD_ACTIVE)
    private boolean active;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    /**
     * foreignAutoRefresh makes ORMLite load the full category when this product is read, rather
     * than leaving an object that holds only its id.
     */
    @DatabaseField(columnName = FIELD_CATEGORY_ID, foreign = true, foreignAutoRefresh = true)
    private ShoppingListCategory category;

    /**
     * Filled by ORMLite from the alias rows pointing at this product when the product is loaded;
     * on objects built with new it stays null until set.
     */
    @ForeignCollectionField(columnName = FIELD_ALIASES)
    private ForeignCollection<ShoppingListAlias> aliases;

    @DatabaseField(columnName = FIELD_CLIENT_PRODUCT)
    private boolean clientProduct;

    public ShoppingListProduct() {

    }

    public ShoppingListProduct(com.calmera.api.models.ShoppingListProduct shoppingListProduct) {
        copy(shoppingListProduct);
    }

    /**
     * Only id, active and name are taken from the API model. The category, aliases and
     * clientProduct keep their current values, so copying onto an existing row preserves local
     * data.
     */
    public void copy(com.calmera.api.models.ShoppingListProduct shoppingListProduct) {
        this.id = shoppingListProduct.id;
        this.active = shoppingListProduct.active;
        this.name = shoppingListProduct.name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShoppingListCategory getCategory() {
        return category;
    }

    public void setCategory(ShoppingListCategory category) {
        this.category = category;
    }

    public long getCategoryId() {
        // Returns 0 when no category is linked, for example right after construction from the API
        // model.
        return category == null ? 0 : category.getId();
    }

    public void setCategoryId(long categoryId) {
        // Builds a new category object carrying only the given id; that is enough for the foreign
        // column, which stores just the id, but no other field of that object is set here.
        ShoppingListCategory shoppingListCategory = new ShoppingListCategory();
        shoppingListCategory.setId(categoryId);
        this.category = shoppingListCategory;
    }

    public ForeignCollection<ShoppingListAlias> getAliases() {
        return aliases;
    }

    public void setAliases(ForeignCollection<ShoppingListAlias> aliases) {
        this.aliases = aliases;
    }

    public boolean isClientProduct() {
        return clientProduct;
    }

    public void setClientProduct(boolean clientProduct) {
        this.clientProduct = clientProduct;
    }
}
