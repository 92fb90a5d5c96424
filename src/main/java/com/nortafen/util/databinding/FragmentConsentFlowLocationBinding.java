/*
 * Binds the views of the fragment_consent_flow_location layout to typed final fields, so callers
 * can reach them without repeated id lookups. Both inflate overloads inflate the layout without
 * attaching it, add it to the parent if asked, and then pass the root to bind, which is the only
 * place instances are built. bind looks up each required view in a fixed order and wraps the
 * buttonLayout view in its own nested binding. It throws as soon as one view is absent, naming
 * that id. The root must be a ScrollView, which also fills the background field.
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

public final class FragmentConsentFlowLocationBinding implements ViewBinding {
  /**
   * The outermost inflated view, returned by getRoot; it is the same ScrollView object that
   * background refers to.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Not looked up by id: bind fills it by casting the root, so it always refers to the same view
   * as rootView.
   */
  @NonNull
  public final ScrollView background;

  @NonNull
  public final TextView body1TextView;

  @NonNull
  public final TextView body2TextView;

  @NonNull
  public final ConstraintLayout bodyConstraintLayout;

  /**
   * A nested binding built over the included button layout view, so that layout's own children are
   * reached through this object rather than through fields here.
   */
  @NonNull
  public final ConsentControl2ButtonLayoutBinding buttonLayout;

  @NonNull
  public final ConstraintLayout contentBackground;

  @NonNull
  public final FrameLayout controlFrameLayout;

  @NonNull
  public final ConstraintLayout demoModalConstraintLayout;

  @NonNull
  public final TextView demoModalItem1;

  @NonNull
  public final TextView demoModalItem2;

  @NonNull
  public final TextView demoModalItem3;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final WaveView wave;

  @NonNull
  public final View whiteMask;

  /**
   * Private so that bind is the only way to create an instance, which means every field has passed
   * its null check before it is stored.
   */
  private FragmentConsentFlowLocationBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView background, @NonNull TextView body1TextView,
      @NonNull TextView body2TextView, @NonNull ConstraintLayout bodyConstraintLayout,
      @NonNull ConsentControl2ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout demoModalConstraintLayout, @NonNull TextView demoModalItem1,
      @NonNull TextView demoModalItem2, @NonNull TextView demoModalItem3,
      @NonNull ConstraintLayout logoBackground, @NonNull ImageView logoImage,
      @NonNull TextView titleTextView, @NonNull WaveView wave, @NonNull View whiteMask) {
    this.rootView = rootView;
    this.background = background;
    this.body1TextView = body1TextView;
    this.body2TextView = body2TextView;
    this.bodyConstraintLayout = bodyConstraintLayout;
    this.buttonLayout = buttonLayout;
    this.contentBackground = contentBackground;
    this.controlFrameLayout = controlFrameLayout;
    this.demoModalConstraintLayout = demoModalConstraintLayout;
    this.demoModalItem1 = demoModalItem1;
    this.demoModalItem2 = demoModalItem2;
    this.demoModalItem3 = demoModalItem3;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.wave = wave;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters from a container and is not
   * attached; the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentConsentFlowLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is always false, so inflation itself never attaches; parent only
    // supplies layout parameters for the root, and attaching happens on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_consent_flow_location, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Labeled block: a failed lookup breaks out past the return to the error path below, and id
    // still holds the id of the first view that was not found.
    missingId: {
      // The root is cast rather than found by id; a root that is not a ScrollView throws
      // ClassCastException here, before any lookup runs.
      ScrollView background = (ScrollView) rootView;

      id = R.id.body1TextView;
      // findChildViewById searches below the root and returns null when no view carries the id.
      TextView body1TextView = ViewBindings.findChildViewById(rootView, id);
      if (body1TextView == null) {
        break missingId;
      }

      id = R.id.body2TextView;
      TextView body2TextView = ViewBindings.findChildViewById(rootView, id);
      if (body2TextView == null) {
        break missingId;
      }

      id = R.id.bodyConstraintLayout;
      ConstraintLayout bodyConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyConstraintLayout == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // The nested bind is called as soon as buttonLayout is found, so it runs even if a view
      // later in this list turns out to be missing.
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

      id = R.id.demoModalConstraintLayout;
      ConstraintLayout demoModalConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (demoModalConstraintLayout == null) {
        break missingId;
      }

      id = R.id.demoModalItem1;
      TextView demoModalItem1 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem1 == null) {
        break missingId;
      }

      id = R.id.demoModalItem2;
      TextView demoModalItem2 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem2 == null) {
        break missingId;
      }

      id = R.id.demoModalItem3;
      TextView demoModalItem3 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem3 == null) {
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

      id = R.id.whiteMask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // rootView is cast again for the constructor; it is the same object already cast for
      // background.
      return new FragmentConsentFlowLocationBinding((ScrollView) rootView, background, body1TextView,
          body2TextView, bodyConstraintLayout, binding_buttonLayout, contentBackground,
          controlFrameLayout, demoModalConstraintLayout, demoModalItem1, demoModalItem2,
          demoModalItem3, logoBackground, logoImage, titleTextView, wave, whiteMask);
    }
    // Example: if body1TextView is found but body2TextView is not, id still holds
    // R.id.body2TextView, so the message names body2TextView even if later views are also absent;
    // only the first gap in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
