/*
 * Connects CardAddedActivity's subheader field and its two buttons to the activity's handlers. The
 * constructor finds the views under a root view, and unbind undoes each link.
 */
package com.calmera.add_card;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardAddedActivity_ViewBinding implements Unbinder {
  private CardAddedActivity target;

  private View view2131230930;

  private View view2131230931;

  public CardAddedActivity_ViewBinding(CardAddedActivity target) {
    // Uses the window's decor view as the root. The activity's content view must therefore be set
    // before this is built.
    this(target, target.getWindow().getDecorView());
  }

  public CardAddedActivity_ViewBinding(final CardAddedActivity target, View source) {
    this.target = target;

    View view;
    target.subHeaderTextView = Utils.findRequiredViewAsType(source, R.id.subheader_text_view, "field 'subHeaderTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_all_done, "method 'onClickAllDoneButton'");
    view2131230931 = view;
    // A debounced listener, so a quick repeat tap does not call the handler twice and set the
    // result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllDoneButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_another_card, "method 'onClickAddAnotherCardButton'");
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddAnotherCardButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardAddedActivity target = this.target;
    // A second unbind throws, because the target is set to null just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subHeaderTextView = null;

    // Removing the listeners drops their references to the activity through the captured target.
    view2131230931.setOnClickListener(null);
    view2131230931 = null;
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
  }
}
