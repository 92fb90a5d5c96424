/*
 * Maps list sort orders to the strings the API exchanges and to the labels shown to users.
 * createFromApiValue reverses apiValue, and null or any unknown string falls back to CATEGORY.
 */
package com.calmera.shoppinglists;

enum ShoppingListSortType {
    CATEGORY,
    ALPHABETICAL,
    CUSTOM;

    static ShoppingListSortType createFromApiValue(String apiValue) {
        if (apiValue == null) {
            return ShoppingListSortType.CATEGORY;
        }
        // contentEquals needs an exact match, so "Alpha" falls through to CATEGORY.
        if (apiValue.contentEquals("alpha")) {
            return ShoppingListSortType.ALPHABETICAL;
        } else if (apiValue.contentEquals("category")) {
            return ShoppingListSortType.CATEGORY;
        } else if (apiValue.contentEquals("manual")) {
            return ShoppingListSortType.CUSTOM;
        } else {
            return ShoppingListSortType.CATEGORY;
        }
    }

    String displayName() {
        switch (this) {
            case CATEGORY:
                return "Category";
            case ALPHABETICAL:
                return "Alphabetical";
            case CUSTOM:
                // CUSTOM is labelled by its effect and sent to the API as "manual".
                return "Unchecked First";
            default:
                return "";
        }
    }

    String apiValue() {
        switch (this) {
            case CATEGORY:
                return "category";
            case ALPHABETICAL:
                return "alpha";
            case CUSTOM:
                return "manual";
            default:
                return "";
        }
    }
}
