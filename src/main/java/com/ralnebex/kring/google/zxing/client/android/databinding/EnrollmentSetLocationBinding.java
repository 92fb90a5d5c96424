/*
 * Binds the enrollment_set_location layout, a CoordinatorLayout root holding a Button, an EditText
 * and two TextViews, to public final fields. Callers inflate through either inflate overload or
 * pass an already built tree to bind. bind looks up the four child ids in order and stops at the
 * first one that fails, so a layout missing several views reports only the earliest. When all four
 * are found, it returns a binding whose fields keep those views for its lifetime.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class EnrollmentSetLocationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSubmitManLoc;

  @NonNull
  public final EditText edtManLoc;

  @NonNull
  public final TextView tvManLoc1;

  @NonNull
  public final TextView tvManLoc2;

  private EnrollmentSetLocationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSubmitManLoc, @NonNull EditText edtManLoc, @NonNull TextView tvManLoc1,
      @NonNull TextView tvManLoc2) {
    this.rootView = rootView;
    this.btnSubmitManLoc = btnSubmitManLoc;
    this.edtManLoc = edtManLoc;
    this.tvManLoc1 = tvManLoc1;
    this.tvManLoc2 = tvManLoc2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrollmentSetLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no layout params from a container and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrollmentSetLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; adding to parent happens only on the next step, so one code
    // path serves both attached and detached use.
    View root = inflater.inflate(R.layout.enrollment_set_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrollmentSetLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported. If both edt_man_loc and
      // tv_man_loc_2 are absent, the message names edt_man_loc, because the search stops there.
      id = R.id.btn_submit_man_loc;
      Button btnSubmitManLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitManLoc == null) {
        break missingId;
      }

      id = R.id.edt_man_loc;
      EditText edtManLoc = ViewBindings.findChildViewById(rootView, id);
      if (edtManLoc == null) {
        break missingId;
      }

      id = R.id.tv_man_loc_1;
      TextView tvManLoc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvManLoc1 == null) {
        break missingId;
      }

      id = R.id.tv_man_loc_2;
      TextView tvManLoc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvManLoc2 == null) {
        break missingId;
      }

      return new EnrollmentSetLocationBinding((CoordinatorLayout) rootView, btnSubmitManLoc,
          edtManLoc, tvManLoc1, tvManLoc2);
    }
    // Turns the failed id into its resource name for the exception text; getResourceName throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
