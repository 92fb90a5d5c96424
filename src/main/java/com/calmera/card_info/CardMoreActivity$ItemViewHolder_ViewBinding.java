/*
 * Looks up the title and details TextViews by id inside the source view and stores them in an item
 * holder's fields. unbind drops the holder reference first and then nulls both fields. The lookups
 * fail if either view is missing or is not a TextView.
 */
package com.calmera.card_info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardMoreActivity$ItemViewHolder_ViewBinding implements Unbinder {
  private CardMoreActivity.ItemViewHolder target;

  public CardMoreActivity$ItemViewHolder_ViewBinding(CardMoreActivity.ItemViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.card_info_more_title, "field 'titleTextView'", TextView.class);
    target.detailsTextView = Utils.findRequiredViewAsType(source, R.id.card_info_more_details, "field 'detailsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CardMoreActivity.ItemViewHolder target = this.target;
    // Because this.target is cleared before the fields are nulled, any later unbind call fails
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.detailsTextView = null;
  }
}
