/*
 * Binds the grid view and the close button of a SelectCircularsDialogFragment and routes the
 * button's clicks to onClickCloseButton. reset sets both fields to null but leaves the click
 * listener on the button view.
 */
package com.calmera.circulars;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

public class SelectCircularsDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectCircularsDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_circular_grid_view, "field 'mCircualarsGridView'");
    target.mCircualarsGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.select_circular_close_button, "field 'mCloseButton' and method 'onClickCloseButton'");
    target.mCloseButton = (ImageButton) view;
    // The listener calls back into the fragment, which is why target is declared final for this
    // anonymous class.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onClickCloseButton();
        }
      });
  }

  public static void reset(SelectCircularsDialogFragment target) {
    target.mCircualarsGridView = null;
    target.mCloseButton = null;
  }
}
