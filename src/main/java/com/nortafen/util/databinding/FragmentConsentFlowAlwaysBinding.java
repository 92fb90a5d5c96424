/*
 * Wraps the fragment_consent_flow_always layout, whose root is a ScrollView. It exposes as typed
 * fields the title, two body texts, four demo item texts paired with four radio image views, the
 * logo, wave and white mask, and the included two-button control. Both inflate methods end in
 * bind, which searches each child by id in field order and stops at the first missing one with an
 * exception naming it. The included button layout is exposed as its own
 * ConsentControl2ButtonLayoutBinding, built partway through that sequence from the view found
 * under R.id.buttonLayout.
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

public final class FragmentConsentFlowAlwaysBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView background;

  @NonNull
  public final TextView body1TextView;

  @NonNull
  public final TextView body2TextView;

  @NonNull
  public final ConstraintLayout bodyConstraintLayout;

  /**
   * A nested binding wrapping the view found under R.id.buttonLayout, not the view itself.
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
  public final TextView demoModalItem4;

  @NonNull
  public final ConstraintLayout logoBackground;

  @NonNull
  public final ImageView logoImage;

  /**
   * Typed as ImageView, so this class carries no checked state for the four radio indicators.
   */
  @NonNull
  public final ImageView radioButton1;

  @NonNull
  public final ImageView radioButton2;

  @NonNull
  public final ImageView radioButton3;

  @NonNull
  public final ImageView radioButton4;

  @NonNull
  public final TextView titleTextView;

  /**
   * A custom view type. The lookup's generic result is taken as WaveView, so a layout placing a
   * different view under R.id.wave fails with ClassCastException.
   */
  @NonNull
  public final WaveView wave;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View whiteMask;

  private FragmentConsentFlowAlwaysBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView background, @NonNull TextView body1TextView,
      @NonNull TextView body2TextView, @NonNull ConstraintLayout bodyConstraintLayout,
      @NonNull ConsentControl2ButtonLayoutBinding buttonLayout,
      @NonNull ConstraintLayout contentBackground, @NonNull FrameLayout controlFrameLayout,
      @NonNull ConstraintLayout demoModalConstraintLayout, @NonNull TextView demoModalItem1,
      @NonNull TextView demoModalItem2, @NonNull TextView demoModalItem3,
      @NonNull TextView demoModalItem4, @NonNull ConstraintLayout logoBackground,
      @NonNull ImageView logoImage, @NonNull ImageView radioButton1,
      @NonNull ImageView radioButton2, @NonNull ImageView radioButton3,
      @NonNull ImageView radioButton4, @NonNull TextView titleTextView, @NonNull WaveView wave,
      @NonNull View whiteMask) {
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
    this.demoModalItem4 = demoModalItem4;
    this.logoBackground = logoBackground;
    this.logoImage = logoImage;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.titleTextView = titleTextView;
    this.wave = wave;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsentFlowAlwaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentFlowAlwaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, with parent supplying only layout params. When attachToParent is true,
    // parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_consent_flow_always, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentFlowAlwaysBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root itself is the background. This cast runs before any lookup, so a root that is not
      // a ScrollView throws ClassCastException instead of the missing-view exception.
      ScrollView background = (ScrollView) rootView;

      id = R.id.body1TextView;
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
      // The include is found as a plain View, because it is only passed on to the nested bind
      // below.
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found and before contentBackground is
      // searched, so anything it throws surfaces before the later ids here are checked.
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

      // The four demo items, and further on the four radio indicators, are each looked up
      // separately; a gap in either run is reported by its first missing number.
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

      id = R.id.demoModalItem4;
      TextView demoModalItem4 = ViewBindings.findChildViewById(rootView, id);
      if (demoModalItem4 == null) {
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

      id = R.id.radioButton1;
      ImageView radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      ImageView radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      ImageView radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      ImageView radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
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

      // The lookup id is white_mask while the field is whiteMask, so the layout id and this line
      // have to change together.
      id = R.id.white_mask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; background and the root argument are the
      // same ScrollView.
      return new FragmentConsentFlowAlwaysBinding((ScrollView) rootView, background,
          body1TextView, body2TextView, bodyConstraintLayout, binding_buttonLayout,
          contentBackground, controlFrameLayout, demoModalConstraintLayout, demoModalItem1,
          demoModalItem2, demoModalItem3, demoModalItem4, logoBackground, logoImage, radioButton1,
          radioButton2, radioButton3, radioButton4, titleTextView, wave, whiteMask);
    }
    // Builds the message from the resource name of the id the block stopped on, for example the
    // package-qualified id/white_mask name when only the mask is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
