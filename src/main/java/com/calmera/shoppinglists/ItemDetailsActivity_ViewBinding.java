/*
 * Fills fields of ItemDetailsActivity with views found by resource id under a root view, and
 * routes clicks on five of those views to the activity's handler methods. The constructor looks up
 * each view, casts it to its field's type, and keeps every view that got a click listener so
 * unbind can detach it. unbind then nulls the activity's fields and listeners. unbind may run only
 * once: a second call finds target already null and throws IllegalStateException.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class ItemDetailsActivity_ViewBinding implements Unbinder {
  private ItemDetailsActivity target;

  /**
   * Each of these five fields keeps a view that was given a click listener, so unbind can remove
   * that listener later.
   */
  private View view7f080094;

  private View view7f0803d4;

  private View view7f080082;

  private View view7f080084;

  private View view7f080413;

  public ItemDetailsActivity_ViewBinding(ItemDetailsActivity target) {
    // Searches from the window's decor view, so every view in the activity's content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  public ItemDetailsActivity_ViewBinding(final ItemDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string only names this binding in the error raised when the id is missing or
    // the view has the wrong type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.et_shopping_item_product, "field 'titleEditText'", EditText.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.et_shopping_item_notes, "field 'notesEditText'", EditText.class);
    // The photo view is both a field and a click target, so it is found once untyped, cast for the
    // field, and the untyped view is kept for the listener.
    view = Utils.findRequiredView(source, R.id.iv_shopping_item_photo, "field 'photoImageView' and method 'onClickPhoto'");
    target.photoImageView = Utils.castView(view, R.id.iv_shopping_item_photo, "field 'photoImageView'", ImageView.class);
    view7f080094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickPhoto takes no argument, unlike the other handlers, which receive the clicked
        // view.
        target.onClickPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera, "field 'cameraIconTextView' and method 'onClickCameraButton'");
    target.cameraIconTextView = Utils.castView(view, R.id.tv_camera, "field 'cameraIconTextView'", TextView.class);
    view7f0803d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCameraButton(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_card_display, "field 'progressBar'", ProgressBar.class);
    // The copy, move and delete buttons have no field on the activity, only a handler, so the view
    // is kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.btn_item_details_copy, "method 'onClickCopyButton'");
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCopyButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_item_details_move, "method 'onClickMoveButton'");
    view7f080084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoveButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_item_details_delete, "method 'onClickDeleteButton'");
    view7f080413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ItemDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from keeping references to its views after
    // unbinding.
    target.scrollView = null;
    target.titleEditText = null;
    target.notesEditText = null;
    target.photoImageView = null;
    target.cameraIconTextView = null;
    target.progressBar = null;

    // Each listener is cleared before its reference is dropped, so the view no longer calls into
    // the activity.
    view7f080094.setOnClickListener(null);
    view7f080094 = null;
    view7f0803d4.setOnClickListener(null);
    view7f0803d4 = null;
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
    view7f080084.setOnClickListener(null);
    view7f080084 = null;
    view7f080413.setOnClickListener(null);
    view7f080413 = null;
  }
}
