/*
 * Maps the activity_home layout, rooted in a DrawerLayout, onto typed fields for its app bar,
 * toolbar, tabs, pager, navigation drawer and the terms-update notice views. inflate creates the
 * tree and delegates to bind. bind checks the required IDs one by one in a fixed order and builds
 * the binding if all are present; otherwise it throws, naming the first absent one. Fields are
 * assigned once in the private constructor, so a binding always carries a full set of views.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.calmera.home.tabs.KRViewPager;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton closeUpdateTerms;

  /**
   * Same object as rootView; bind takes it from the root rather than searching for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout homeMainFrame;

  @NonNull
  public final TextView homeText;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final Button reviewUpdateTerms;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final KRViewPager tabsPager;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView updateToTerms;

  @NonNull
  public final TextView updateToTermsTitle;

  @NonNull
  public final ConstraintLayout updateToTermsView;

  /**
   * Called only from bind with views already null-checked, and stores them unchanged.
   */
  private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageButton closeUpdateTerms, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout homeMainFrame, @NonNull TextView homeText,
      @NonNull NavigationView navigationView, @NonNull Button reviewUpdateTerms,
      @NonNull TabLayout tabs, @NonNull KRViewPager tabsPager, @NonNull Toolbar toolbar,
      @NonNull TextView updateToTerms, @NonNull TextView updateToTermsTitle,
      @NonNull ConstraintLayout updateToTermsView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.closeUpdateTerms = closeUpdateTerms;
    this.drawerLayout = drawerLayout;
    this.homeMainFrame = homeMainFrame;
    this.homeText = homeText;
    this.navigationView = navigationView;
    this.reviewUpdateTerms = reviewUpdateTerms;
    this.tabs = tabs;
    this.tabsPager = tabsPager;
    this.toolbar = toolbar;
    this.updateToTerms = updateToTerms;
    this.updateToTermsTitle = updateToTermsTitle;
    this.updateToTermsView = updateToTermsView;
  }

  /**
   * Returns the DrawerLayout root, the same object held in drawerLayout.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; the attach step calls addView without a
   * check.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater with attachToRoot false, so the root gets layout
    // parameters generated by that parent while the return value stays the inflated DrawerLayout.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Records the ID being searched, so after a break it identifies the missing view.
    int id;
    // Breaking out skips the return at the end of the block and reaches the error path below it.
    missingId: {
      id = R.id.appbar;
      // findChildViewById looks among the root's descendants and returns null on no match; a match
      // of another class fails with ClassCastException at this assignment.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.closeUpdateTerms;
      ImageButton closeUpdateTerms = ViewBindings.findChildViewById(rootView, id);
      if (closeUpdateTerms == null) {
        break missingId;
      }

      // The root stands in for drawerLayout without a lookup; the cast throws ClassCastException
      // when the top element is not a DrawerLayout, and it runs only after appbar and
      // closeUpdateTerms have been found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.home_main_frame;
      LinearLayout homeMainFrame = ViewBindings.findChildViewById(rootView, id);
      if (homeMainFrame == null) {
        break missingId;
      }

      id = R.id.home_text;
      TextView homeText = ViewBindings.findChildViewById(rootView, id);
      if (homeText == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.reviewUpdateTerms;
      Button reviewUpdateTerms = ViewBindings.findChildViewById(rootView, id);
      if (reviewUpdateTerms == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_pager;
      KRViewPager tabsPager = ViewBindings.findChildViewById(rootView, id);
      if (tabsPager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.updateToTerms;
      TextView updateToTerms = ViewBindings.findChildViewById(rootView, id);
      if (updateToTerms == null) {
        break missingId;
      }

      id = R.id.updateToTermsTitle;
      TextView updateToTermsTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateToTermsTitle == null) {
        break missingId;
      }

      id = R.id.updateToTermsView;
      ConstraintLayout updateToTermsView = ViewBindings.findChildViewById(rootView, id);
      if (updateToTermsView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and drawerLayout are one object.
      return new ActivityHomeBinding((DrawerLayout) rootView, appbar, closeUpdateTerms,
          drawerLayout, homeMainFrame, homeText, navigationView, reviewUpdateTerms, tabs,
          tabsPager, toolbar, updateToTerms, updateToTermsTitle, updateToTermsView);
    }
    // Example: with appbar and closeUpdateTerms present but home_main_frame absent, id still holds
    // R.id.home_main_frame, so the message ends in id/home_main_frame and the remaining IDs are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
