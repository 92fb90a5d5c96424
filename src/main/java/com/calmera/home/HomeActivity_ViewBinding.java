/*
 * Binds the home screen's views and two click handlers onto a HomeActivity through Butter Knife,
 * and undoes that binding. The constructor looks up each required view by id in the source view
 * and stores it in the activity's fields, then attaches debounced click listeners that call the
 * activity's review and close handlers for the terms prompt. The two clicked views are kept here
 * so unbind can detach their listeners, and unbind may run only once per binding.
 */
package com.calmera.home;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.calmera.home.tabs.KRViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view7f0803cc;

  private View view7f08013b;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * before this runs.
   */
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.tabsPager = Utils.findRequiredViewAsType(source, R.id.tabs_pager, "field 'tabsPager'", KRViewPager.class);
    target.updateToTermsView = Utils.findRequiredViewAsType(source, R.id.updateToTermsView, "field 'updateToTermsView'", ConstraintLayout.class);
    // The quoted description names the handler only for the error raised when this view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.reviewUpdateTerms, "method 'onClickReviewUpdateTerms'");
    view7f0803cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickReviewUpdateTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeUpdateTerms, "method 'onClickCloseUpdateTerms'");
    view7f08013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCloseUpdateTerms();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mDrawerLayout = null;
    target.navigationView = null;
    target.tabLayout = null;
    target.tabsPager = null;
    target.updateToTermsView = null;

    view7f0803cc.setOnClickListener(null);
    view7f0803cc = null;
    view7f08013b.setOnClickListener(null);
    view7f08013b = null;
  }
}
