/*
 * Versioned feed that bundles the categories with two product lists, products and client_products,
 * of the same ShoppingListProduct type.
 */
package com.calmera.api.models;

import java.util.List;

public class ShoppingListProductsFeed {
    public long version;
    public List<ShoppingListCategory> categories;
    public List<ShoppingListProduct> products;
    public List<ShoppingListProduct> client_products;
}
