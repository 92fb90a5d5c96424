/*
 * Turns typed text into product suggestions by finding the aliases whose text matches and
 * collecting each alias's product.
 */
package com.calmera.shoppinglists;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ShoppingListAlias;
import com.calmera.db.entities.ShoppingListProduct;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAutocomplete {

  public ShoppingListAutocomplete() {

  }

  public List<ShoppingListProduct> getSuggestions(KeyRingDatabase db, CharSequence likeString) {
      return getSuggestions(db, likeString.toString());
  }

  public List<ShoppingListProduct> getSuggestions(KeyRingDatabase db, String likeString) {
      List<ShoppingListProduct> products = new ArrayList<>();

      // Empty text returns an empty list without querying the database.
      if(likeString.length() > 0)
      {
          List<ShoppingListAlias> aliases = db.findAllByMatchingText(likeString);

          // Yields one product per matching alias, in query order, so a product matched by several
          // aliases appears several times.
          for(ShoppingListAlias alias : aliases) {
              ShoppingListProduct product = alias.getShoppingListProduct();
              db.refresh(product);
              products.add(product);
          }
      }

      return products;
  }
}
