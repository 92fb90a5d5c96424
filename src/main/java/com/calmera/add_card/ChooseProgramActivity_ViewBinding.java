/*
 * Wires ChooseProgramActivity's program list and search box. The list view fills mProgramsListView
 * and forwards item clicks by position. The search field forwards every text change to
 * onSearchEditTextTextChanged. unbind clears the field and detaches both listeners, using the
 * stored watcher instance.
 */
package com.calmera.add_card;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class ChooseProgramActivity_ViewBinding implements Unbinder {
  private ChooseProgramActivity target;

  private View view2131231625;

  private View view2131231731;

  private TextWatcher view2131231731TextWatcher;

  public ChooseProgramActivity_ViewBinding(ChooseProgramActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseProgramActivity_ViewBinding(final ChooseProgramActivity target, View source) {
    this.target = target;

    View view;
    // One view serves both as the list field and as the item-click source, so a single lookup
    // covers both.
    view = Utils.findRequiredView(source, R.id.programs_list, "field 'mProgramsListView' and method 'onClickProgramsListItem'");
    target.mProgramsListView = Utils.castView(view, R.id.programs_list, "field 'mProgramsListView'", ListView.class);
    view2131231625 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position p2 reaches the activity; the view and row id are dropped.
        target.onClickProgramsListItem(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_edit_text, "method 'onSearchEditTextTextChanged'");
    view2131231731 = view;
    // The watcher is kept in a field because removeTextChangedListener in unbind needs this exact
    // instance to detach it.
    view2131231731TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires on each edit, including each typed character, with the full current text. The
        // before and after callbacks do nothing.
        target.onSearchEditTextTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131231731TextWatcher);
  }

  @Override
  public void unbind() {
    ChooseProgramActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgramsListView = null;

    ((AdapterView<?>) view2131231625).setOnItemClickListener(null);
    view2131231625 = null;
    ((TextView) view2131231731).removeTextChangedListener(view2131231731TextWatcher);
    view2131231731TextWatcher = null;
    view2131231731 = null;
  }
}
