/*
 * Gives typed access to the views of the fragment_consent_flow_notification layout through final
 * fields filled once by bind. The inflate overloads inflate the layout unattached, add it to the
 * parent on request and hand the root to bind. bind takes the root ScrollView as background,
 * checks ten views below it in a fixed order and wraps buttonLayout in its nested binding. It
 * throws naming the first absent id, so an instance exists only for a fully resolved tree.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;
import com.nortafen.util.tools.WaveView;

public final class FragmentConsentFlowNotificationBinding implements ViewBinding {
  /**
   * Holds the same ScrollView as background; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView background;

  @NonNull
  public final ConstraintLayout bodyConstraintLayout;

  @NonNull
  public final ImageView bodyImageView;

  @NonNull
  public final TextView bodyTextView;

  /**
   * A nested binding over the included button layout, created inside bind from the view found by
   * that id.
   */
  @NonNull
  public final ConsentControl2ButtonLayoutBinding buttonLayout;

  @NonNull
  public final ConstraintLayout contentBackground;

  @NonNull
  public final FrameLayout controlFrameLayout;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WaveView wave;

  /**
   * Only bind calls this, after all ten lookups have returned non-null views.
   */
  private FragmentConsentFlowNotificationBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView background, @NonNull ConstraintLayout bodyConstraintLayout,
      @NonNull ImageView bodyImageView, @NonNull TextView bodyTextView,
      @NonNull ConsentControl2ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout logoBackground, @NonNull ImageView logoImage,
      @NonNull TextView titleTextView, @NonNull WaveView wave) {
    this.rootView = rootView;
    this.background = background;
    this.bodyConstraintLayout = bodyConstraintLayout;
    this.bodyImageView = bodyImageView;
    this.bodyTextView = bodyTextView;
    this.buttonLayout = buttonLayout;
    this.contentBackground = contentBackground;
    this.controlFrameLayout = controlFrameLayout;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.wave = wave;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsentFlowNotificationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters and no attaching; the caller places getRoot
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowNotificationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only shapes the root's layout parameters, and
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_consent_flow_notification, parent, false);
    // Passing true with a null parent fails at addView, so true requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    missingId: {
      // A root of any other type throws ClassCastException here, before any id lookup.
      ScrollView background = (ScrollView) rootView;

      id = R.id.bodyConstraintLayout;
      ConstraintLayout bodyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.bodyImageView;
      ImageView bodyImageView = ViewBindings.findChildViewById(rootView, id);
      if (bodyImageView == null) {
        break missingId;
      }

      id = R.id.bodyTextView;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // Built once buttonLayout is found, before contentBackground through wave are checked.
      ConsentControl2ButtonLayoutBinding binding_buttonLayout = ConsentControl2ButtonLayoutBinding.bind(buttonLayout);

      id = R.id.contentBackground;
      ConstraintLayout contentBackground = ViewBindings.findChildViewById(rootView, id);
      if (contentBackground == null) {
        break missingId;
      }

      id = R.id.controlFrameLayout;
      FrameLayout controlFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlFrameLayout == null) {
        break missingId;
      }

      id = R.id.logoBackground;
      ConstraintLayout logoBackground = ViewBindings.findChildViewById(rootView, id);
      if (logoBackground == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.wave;
      WaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; rootView is the same object as background.
      return new FragmentConsentFlowNotificationBinding((ScrollView) rootView, background,
          bodyConstraintLayout, bodyImageView, bodyTextView, binding_buttonLayout,
          contentBackground, controlFrameLayout, logoBackground, logoImage, titleTextView, wave);
    }
    // Example: with bodyImageView absent, the block exits with id equal to R.id.bodyImageView, and
    // getResourceName turns it into that view's full resource name for the message; views after it
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
