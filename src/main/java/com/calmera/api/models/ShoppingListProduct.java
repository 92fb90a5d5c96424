/*
 * Shopping list product with a name, an active flag, a category_id and a list of aliases.
 */
package com.calmera.api.models;

import java.util.List;

public class ShoppingListProduct {
	public long id;
	public boolean active;
	public String name;
	public long category_id;
	public List<String> aliases;
}
