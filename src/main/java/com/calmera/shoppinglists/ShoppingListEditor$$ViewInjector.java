/*
 * Binds four views, looked up by id in source, into the public fields of a ShoppingListEditor,
 * casting each to its field's type; ButterKnife's findRequiredView fails with the given field
 * description when a view is absent. reset sets the same four fields back to null, so the target
 * stops holding those views.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calmera.utilities.ui.FlowLayout;

public class ShoppingListEditor$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoppingListEditor target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131428029, "field 'mNameTextEdit'");
    target.mNameTextEdit = (EditText) view;
    view = finder.findRequiredView(source, 2131428031, "field 'mShareTextEdit'");
    target.mShareTextEdit = (EditText) view;
    view = finder.findRequiredView(source, 2131428032, "field 'mSharedWithTextView'");
    target.mSharedWithTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131428033, "field 'mAutocompleteLayout'");
    target.mAutocompleteLayout = (FlowLayout) view;
  }

  public static void reset(ShoppingListEditor target) {
    target.mNameTextEdit = null;
    target.mShareTextEdit = null;
    target.mSharedWithTextView = null;
    target.mAutocompleteLayout = null;
  }
}
