/*
 * Binds the capture activity's views by id, from the window's decor view or from a given root, and
 * sends touches on the viewfinder to the activity's onTouchViewFinderView handler. The constructor
 * fills the activity's fields and keeps the touched view. That lets unbind, which may run only
 * once, clear both the fields and the listener.
 */
package com.calmera.picture;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class CaptureActivity2_ViewBinding implements Unbinder {
  private CaptureActivity2 target;

  private View viewfinderTouchView;

  public CaptureActivity2_ViewBinding(CaptureActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public CaptureActivity2_ViewBinding(final CaptureActivity2 target, View source) {
    this.target = target;

    target.ll_base = Utils.findRequiredViewAsType(source, R.id.ll_base, "field 'll_base'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView' and method 'onTouchViewFinderView'");
    target.viewfinderView = Utils.castView(view, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView2.class);
    // Kept so unbind can detach the listener after the activity reference has been nulled.
    viewfinderTouchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The handler's return value decides whether the touch is consumed.
        return target.onTouchViewFinderView(event);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    target.fl_base = Utils.findRequiredView(source, R.id.fl_base, "field 'fl_base'");
  }

  @Override
  public void unbind() {
    CaptureActivity2 target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_base = null;
    target.viewfinderView = null;
    target.surfaceView = null;
    target.fl_base = null;

    viewfinderTouchView.setOnTouchListener(null);
    viewfinderTouchView = null;
  }
}
