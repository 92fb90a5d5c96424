/*
 * Binds the choose_program_activity layout, rooted in a CoordinatorLayout, to a program ListView
 * and a search EditText. Callers inflate through either inflate overload or pass an existing root
 * to bind. bind resolves both views and throws a NullPointerException naming the missing id if
 * either is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ChooseProgramActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ListView programsList;

  @NonNull
  public final EditText searchEditText;

  private ChooseProgramActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ListView programsList, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.programsList = programsList;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseProgramActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseProgramActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root itself, which bind needs;
    // attaching happens on the next lines instead, and only with a non-null parent.
    View root = inflater.inflate(R.layout.choose_program_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseProgramActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // programs_list is checked before search_edit_text, so if both are missing the error names
    // programs_list.
    missingId: {
      id = R.id.programs_list;
      ListView programsList = ViewBindings.findChildViewById(rootView, id);
      if (programsList == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root must be a CoordinatorLayout for this
      // cast.
      return new ChooseProgramActivityBinding((CoordinatorLayout) rootView, programsList,
          searchEditText);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
