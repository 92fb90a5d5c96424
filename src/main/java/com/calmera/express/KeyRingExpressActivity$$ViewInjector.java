/*
 * Binds the express activity's four view fields and clears them again. inject looks each view up
 * by its resource id and casts it to the field's type. reset nulls the same fields.
 */
package com.calmera.express;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

public class KeyRingExpressActivity$$ViewInjector {
  /**
   * findRequiredView fails through the ButterKnife finder when a view is absent. Injection
   * therefore stops at the first missing field instead of leaving it null.
   */
  public static void inject(ButterKnife.Finder finder, final com.calmera.express.KeyRingExpressActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427820, "field 'mKeyRingExpressList'");
    target.mKeyRingExpressList = (ListView) view;
    view = finder.findRequiredView(source, 2131427716, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = finder.findRequiredView(source, 2131427821, "field 'mNoLocationLayout'");
    target.mNoLocationLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, 2131427822, "field 'mNoLocationImageView'");
    target.mNoLocationImageView = (ImageView) view;
  }

  public static void reset(com.calmera.express.KeyRingExpressActivity target) {
    target.mKeyRingExpressList = null;
    target.mLoadingView = null;
    target.mNoLocationLayout = null;
    target.mNoLocationImageView = null;
  }
}
