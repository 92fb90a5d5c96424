package com.calmera.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * ButterKnife binding for ShoppingListsMenuActionProvider: the badge of its action view. The
 * provider is not a view, so ButterKnife.bind(this, view) passes the inflated action view as the
 * source.
 */
public class ShoppingListsMenuActionProvider_ViewBinding implements Unbinder {
  private ShoppingListsMenuActionProvider target;

  public ShoppingListsMenuActionProvider_ViewBinding(ShoppingListsMenuActionProvider target,
      View source) {
    this.target = target;

    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badge_text_view, "field 'badgeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShoppingListsMenuActionProvider target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.badgeTextView = null;
  }
}
