/*
 * Binds the three views a list fragment needs from its root view and later releases them. The
 * constructor looks up each view by id and assigns it to the fragment's fields, and
 * findRequiredViewAsType fails when a view is absent or of the wrong type.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class AllListsFragment_ViewBinding implements Unbinder {
  private AllListsFragment target;

  public AllListsFragment_ViewBinding(AllListsFragment target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.lists_top_layout, "field 'topLayout'", LinearLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'listLayout'", ListView.class);
    target.noListLayout = Utils.findRequiredViewAsType(source, R.id.ll_appear, "field 'noListLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AllListsFragment target = this.target;
    // A cleared target marks the binding as already released, so a second unbind throws instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.listLayout = null;
    target.noListLayout = null;
  }
}
