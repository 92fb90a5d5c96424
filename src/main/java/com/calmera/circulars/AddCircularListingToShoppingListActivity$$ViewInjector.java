/*
 * Binds the activity's five view fields from its layout and wires its two handlers. An item click
 * on the list forwards the row position to didSelectPosition, and a click on the done layout
 * forwards the view to onClickNewItemDoneButton. Butter Knife's findRequiredView throws if a view
 * id is missing, so the layout must contain every id used here. reset clears the field references.
 */
package com.calmera.circulars;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class AddCircularListingToShoppingListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCircularListingToShoppingListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'didSelectPosition'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on; the adapter view, row view and row id are dropped.
          target.didSelectPosition(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.new_item_layout, "field 'mNewItemLayout'");
    target.mNewItemLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.new_item_input, "field 'mNewItemText'");
    target.mNewItemText = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_new_item_done, "field 'tv_new_item_done'");
    target.tv_new_item_done = (TextView) view;
    // This one view is both stored in a field and given the click listener.
    view = finder.findRequiredView(source, R.id.rl_new_item_done, "field 'rl_new_item_done' and method 'onClickNewItemDoneButton'");
    target.rl_new_item_done = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickNewItemDoneButton(p0);
        }
      });
  }

  /**
   * Only the activity's fields are nulled; the listeners set on the views in inject are left in
   * place.
   */
  public static void reset(AddCircularListingToShoppingListActivity target) {
    target.listView = null;
    target.mNewItemLayout = null;
    target.mNewItemText = null;
    target.tv_new_item_done = null;
    target.rl_new_item_done = null;
  }
}
