/*
 * Wraps the move/copy layout in one object with typed references to its header text, select-all
 * and uncheck-all buttons, move and copy buttons, their two LinearLayout bars and the
 * RecyclerView. Both inflate overloads build the view tree from the layout and hand its root to
 * bind. bind looks up each child by ID in a fixed order and either builds the binding or throws,
 * naming the first ID it could not find. Callers then reach the views through the public final
 * fields, and getRoot() returns the top ConstraintLayout.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentMoveCopyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btSelectAll;

  @NonNull
  public final LinearLayout btnBarMoveCopyBtnBar;

  @NonNull
  public final MaterialButton btnMoveCopyCopyBtn;

  @NonNull
  public final MaterialButton btnMoveCopyMoveBtn;

  @NonNull
  public final MaterialButton btnUncheckAll;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout topButtons;

  @NonNull
  public final TextView tvMoveCopyHeader;

  /**
   * Private, so the only way to get an instance is through bind, and bind calls this only after
   * every lookup has returned a non-null view.
   */
  private FragmentMoveCopyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btSelectAll, @NonNull LinearLayout btnBarMoveCopyBtnBar,
      @NonNull MaterialButton btnMoveCopyCopyBtn, @NonNull MaterialButton btnMoveCopyMoveBtn,
      @NonNull MaterialButton btnUncheckAll, @NonNull RecyclerView list,
      @NonNull LinearLayout topButtons, @NonNull TextView tvMoveCopyHeader) {
    this.rootView = rootView;
    this.btSelectAll = btSelectAll;
    this.btnBarMoveCopyBtnBar = btnBarMoveCopyBtnBar;
    this.btnMoveCopyCopyBtn = btnMoveCopyCopyBtn;
    this.btnMoveCopyMoveBtn = btnMoveCopyMoveBtn;
    this.btnUncheckAll = btnUncheckAll;
    this.list = list;
    this.topButtons = topButtons;
    this.tvMoveCopyHeader = tvMoveCopyHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoveCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoveCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so parent only supplies layout params. Attaching is done below
    // instead, because inflate would return the parent rather than the layout's own root if it
    // were asked to attach, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_move_copy, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoveCopyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the first missing view can be reported.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that failed, and
    // control falls through to the throw below. Only when all eight lookups succeed does the
    // return inside end the method.
    missingId: {
      id = R.id.btSelectAll;
      // findChildViewById searches the root's descendants and returns null when the ID is absent.
      // That null sends a layout lacking the view down the error path instead of leaving a null
      // field.
      MaterialButton btSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btSelectAll == null) {
        break missingId;
      }

      id = R.id.btnBarMoveCopyBtnBar;
      LinearLayout btnBarMoveCopyBtnBar = ViewBindings.findChildViewById(rootView, id);
      if (btnBarMoveCopyBtnBar == null) {
        break missingId;
      }

      id = R.id.btnMoveCopyCopyBtn;
      MaterialButton btnMoveCopyCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveCopyCopyBtn == null) {
        break missingId;
      }

      id = R.id.btnMoveCopyMoveBtn;
      MaterialButton btnMoveCopyMoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveCopyMoveBtn == null) {
        break missingId;
      }

      id = R.id.btnUncheckAll;
      MaterialButton btnUncheckAll = ViewBindings.findChildViewById(rootView, id);
      if (btnUncheckAll == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.topButtons;
      LinearLayout topButtons = ViewBindings.findChildViewById(rootView, id);
      if (topButtons == null) {
        break missingId;
      }

      id = R.id.tvMoveCopyHeader;
      TextView tvMoveCopyHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveCopyHeader == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout.
      return new FragmentMoveCopyBinding((ConstraintLayout) rootView, btSelectAll,
          btnBarMoveCopyBtnBar, btnMoveCopyCopyBtn, btnMoveCopyMoveBtn, btnUncheckAll, list,
          topButtons, tvMoveCopyHeader);
    }
    // getResourceName turns the numeric ID back into its full name, in package:type/entry form,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. Since lookups stop at the first failure,
    // the message names only the first absent view in lookup order, even if several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
