/*
 * Shopping list category with a name, an active flag and an int order value.
 */
package com.calmera.api.models;

public class ShoppingListCategory {
	public long id;
	public boolean active;
	public String name;
	public int order;
}
