/*
 * Connects NoLocationView's open-settings button to its onClickOpenSettingsButton method through a
 * debounced listener. The one-argument constructor uses the view itself as the root for the id
 * lookup. unbind detaches that listener and throws IllegalStateException if called a second time.
 */
package com.calmera.home.tabs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class NoLocationView_ViewBinding implements Unbinder {
  private NoLocationView target;

  private View view7f08034c;

  public NoLocationView_ViewBinding(NoLocationView target) {
    this(target, target);
  }

  public NoLocationView_ViewBinding(final NoLocationView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.open_settings_button, "method 'onClickOpenSettingsButton'");
    view7f08034c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenSettingsButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f08034c.setOnClickListener(null);
    view7f08034c = null;
  }
}
