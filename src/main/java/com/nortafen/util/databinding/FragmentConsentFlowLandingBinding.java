/*
 * Wraps the fragment_consent_flow_landing layout, whose root is a ScrollView. It exposes the
 * title, logo and wave, two body sections (each a ConstraintLayout with an image and a text), and
 * the included one-button control. Both inflate methods end in bind, which searches each child by
 * id in field order and throws an exception naming the first id not found. The included control is
 * exposed as a ConsentControl1ButtonLayoutBinding built from the view under R.id.buttonLayout
 * rather than as a view.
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

public final class FragmentConsentFlowLandingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same object as the root returned by getRoot; bind passes the root for both.
   */
  @NonNull
  public final ScrollView background;

  @NonNull
  public final ConstraintLayout body1ConstraintLayout;

  @NonNull
  public final ImageView body1ImageView;

  @NonNull
  public final TextView body1TextView;

  @NonNull
  public final ConstraintLayout body2ConstraintLayout;

  @NonNull
  public final ImageView body2ImageView;

  @NonNull
  public final TextView body2TextView;

  /**
   * Nested binding for the included one-button layout, built during bind from the view found under
   * R.id.buttonLayout.
   */
  @NonNull
  public final ConsentControl1ButtonLayoutBinding buttonLayout;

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

  private FragmentConsentFlowLandingBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView background, @NonNull ConstraintLayout body1ConstraintLayout,
      @NonNull ImageView body1ImageView, @NonNull TextView body1TextView,
      @NonNull ConstraintLayout body2ConstraintLayout, @NonNull ImageView body2ImageView,
      @NonNull TextView body2TextView, @NonNull ConsentControl1ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout logoBackground, @NonNull ImageView logoImage,
      @NonNull TextView titleTextView, @NonNull WaveView wave) {
    this.rootView = rootView;
    this.background = background;
    this.body1ConstraintLayout = body1ConstraintLayout;
    this.body1ImageView = body1ImageView;
    this.body1TextView = body1TextView;
    this.body2ConstraintLayout = body2ConstraintLayout;
    this.body2ImageView = body2ImageView;
    this.body2TextView = body2TextView;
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
  public static FragmentConsentFlowLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, letting parent supply layout params only. attachToParent true
    // calls addView on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_consent_flow_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowLandingBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Casting the root first means a non-ScrollView root throws ClassCastException before any
      // child is searched.
      ScrollView background = (ScrollView) rootView;

      // The three views of each body section are looked up one after another. When body1ImageView
      // is the first missing view, body1TextView and everything after it are never searched.
      id = R.id.body1ConstraintLayout;
      ConstraintLayout body1ConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (body1ConstraintLayout == null) {
        break missingId;
      }

      id = R.id.body1ImageView;
      ImageView body1ImageView = ViewBindings.findChildViewById(rootView, id);
      if (body1ImageView == null) {
        break missingId;
      }

      id = R.id.body1TextView;
      TextView body1TextView = ViewBindings.findChildViewById(rootView, id);
      if (body1TextView == null) {
        break missingId;
      }

      id = R.id.body2ConstraintLayout;
      ConstraintLayout body2ConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (body2ConstraintLayout == null) {
        break missingId;
      }

      id = R.id.body2ImageView;
      ImageView body2ImageView = ViewBindings.findChildViewById(rootView, id);
      if (body2ImageView == null) {
        break missingId;
      }

      id = R.id.body2TextView;
      TextView body2TextView = ViewBindings.findChildViewById(rootView, id);
      if (body2TextView == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // Built as soon as its view is found, ahead of contentBackground, so anything the nested
      // bind throws surfaces before the later ids here are checked.
      ConsentControl1ButtonLayoutBinding binding_buttonLayout = ConsentControl1ButtonLayoutBinding.bind(buttonLayout);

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
      // The generic lookup result is taken as WaveView, so a different view type under R.id.wave
      // throws ClassCastException here.
      WaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed, so every looked-up view passed in is
      // non-null.
      return new FragmentConsentFlowLandingBinding((ScrollView) rootView, background,
          body1ConstraintLayout, body1ImageView, body1TextView, body2ConstraintLayout,
          body2ImageView, body2TextView, binding_buttonLayout, contentBackground,
          controlFrameLayout, logoBackground, logoImage, titleTextView, wave);
    }
    // id still holds the id the block stopped on, and its package-qualified name completes the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
