/*
 * Looks up the crop view, progress bar and three buttons in the activity's view tree, stores them
 * on the activity's fields, and sends each button's clicks to the matching handler on the
 * activity. unbind clears those fields and listeners so the views no longer point back at the
 * activity. The one-argument constructor searches the window's decor view, so it must run after
 * the activity has set its content view.
 */
package com.calmera.card_photos;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.canhub.cropper.CropImageView;
import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Binds the card-photo CroppingActivity's views and click handlers (same layout as the logo
 * cropper); unbind reverses both.
 */
public class CroppingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as spent so a second unbind throws.
   */
  private CroppingActivity target;

  /**
   * The clicked buttons are kept only so unbind can remove their listeners.
   */
  private View view2131230975;

  private View view2131231143;

  private View view2131231701;

  public CroppingActivity_ViewBinding(CroppingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CroppingActivity_ViewBinding(final CroppingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in the message.
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "method 'onClickCancelButton'");
    view2131230975 = view;
    // A DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "method 'onClickDoneButton'");
    view2131231143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDoneButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_button, "method 'onClickRotateButton'");
    view2131231701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRotateButton();
      }
    });
    // The same three buttons, in cancel, rotate, done order; findRequiredView throws rather than
    // return null, so the list always holds three views.
    target.controls = Utils.listFilteringNull(
        Utils.findRequiredView(source, com.facebook.R.id.cancel_button, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.rotate_button, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.done_button, "field 'controls'"));
  }

  @Override
  public void unbind() {
    CroppingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.progressBar = null;
    target.controls = null;

    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131231143.setOnClickListener(null);
    view2131231143 = null;
    view2131231701.setOnClickListener(null);
    view2131231701 = null;
  }
}
