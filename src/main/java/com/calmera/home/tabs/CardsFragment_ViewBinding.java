/*
 * Binds CardsFragment to its inflated layout. The constructor finds the list, empty-layout and
 * refresh views by id and assigns them to the fragment's fields. It also attaches debounced click
 * listeners that call addCard and onClickAnotherButton; findRequiredView fails if an id is missing
 * from the layout. unbind sets those fields to null and detaches both listeners.
 */
package com.calmera.home.tabs;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardsFragment_ViewBinding implements Unbinder {
  private CardsFragment target;

  /**
   * The two click views are kept only so unbind can detach their listeners.
   */
  private View view7f0801c5;

  private View view7f08011e;

  public CardsFragment_ViewBinding(final CardsFragment target, View source) {
    this.target = target;

    View view;
    target.myKeyRingListView = Utils.findRequiredViewAsType(source, R.id.retailer_list_view, "field 'myKeyRingListView'", RecyclerView.class);
    target.myListEmptyLayout = Utils.findRequiredViewAsType(source, R.id.my_list_empty_layout, "field 'myListEmptyLayout'", ViewGroup.class);
    target.cardListSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.card_list_swipe_refresh_layout, "field 'cardListSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.emptyCardsImageView, "method 'addCard'");
    view7f0801c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.cards_constraint_layout, "method 'onClickAnotherButton'");
    view7f08011e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnotherButton();
      }
    });
  }

  @Override
  public void unbind() {
    CardsFragment target = this.target;
    // unbind may run only once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myKeyRingListView = null;
    target.myListEmptyLayout = null;
    target.cardListSwipeRefreshLayout = null;

    view7f0801c5.setOnClickListener(null);
    view7f0801c5 = null;
    view7f08011e.setOnClickListener(null);
    view7f08011e = null;
  }
}
