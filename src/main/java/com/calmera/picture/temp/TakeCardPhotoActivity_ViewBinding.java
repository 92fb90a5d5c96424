/*
 * Binds TakeCardPhotoActivity's views and touch handler from a view tree, and releases them on
 * unbind. The constructor looks up four required views by id, stores them in the activity's
 * fields, and routes touches on the viewfinder to the activity's onTouch. unbind nulls those
 * fields, removes the listener and may run only once.
 */
package com.calmera.picture.temp;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.picture.ViewfinderView2;

public final class TakeCardPhotoActivity_ViewBinding implements Unbinder {
  private TakeCardPhotoActivity target;

  /**
   * Kept so that unbind can detach the touch listener after the activity's field has been cleared.
   */
  private View viewfinderViewHandle;

  public TakeCardPhotoActivity_ViewBinding(TakeCardPhotoActivity target) {
    // Searches from the window's decor view, so the layout must already be in the window or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public TakeCardPhotoActivity_ViewBinding(final TakeCardPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView' and method 'onTouch'");
    target.viewfinderView = Utils.castView(view, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView2.class);
    viewfinderViewHandle = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouch(touchedView, event);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    target.ll_base = Utils.findRequiredViewAsType(source, R.id.ll_base, "field 'll_base'", LinearLayout.class);
    target.fl_base = Utils.findRequiredView(source, R.id.fl_base, "field 'fl_base'");
  }

  @Override
  public void unbind() {
    TakeCardPhotoActivity target = this.target;
    // A second call throws, because target is set to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewfinderView = null;
    target.surfaceView = null;
    target.ll_base = null;
    target.fl_base = null;

    // Without this, the old viewfinder would keep a listener that calls back into the unbound
    // activity.
    viewfinderViewHandle.setOnTouchListener(null);
    viewfinderViewHandle = null;
  }
}
