/*
 * Binds a header holder's title field to the title TextView found inside a given view. unbind
 * later clears that field, and a binding can be unbound once only.
 */
package com.calmera.card_info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardMoreActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private CardMoreActivity.HeaderViewHolder target;

  public CardMoreActivity$HeaderViewHolder_ViewBinding(CardMoreActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.card_info_more_title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CardMoreActivity.HeaderViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding instance must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}
