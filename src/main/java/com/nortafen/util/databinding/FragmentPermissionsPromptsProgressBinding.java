/*
 * Holds typed references to every view of the fragment_permissions_prompts_progress layout, whose
 * root is a ConstraintLayout. Instances come only from bind; the inflate overloads inflate
 * unattached, optionally add the root to the parent and then call bind. bind resolves twenty views
 * by id in a fixed order and throws naming the first one that is absent. layout_2 is not looked up
 * but taken as the root itself. Here background is a separate ImageView found by id, and no nested
 * binding is built.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nortafen.util.R;
import com.nortafen.util.tools.WaveView;

public final class FragmentPermissionsPromptsProgressBinding implements ViewBinding {
  /**
   * The root ConstraintLayout returned by getRoot; layout_2 refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id below the root, so unlike layout_2 it is a separate view and not the root.
   */
  @NonNull
  public final ImageView background;

  @NonNull
  public final CircularProgressIndicator circularProgressIndicator;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView doneCorner;

  /**
   * Filled by casting the root in bind, not by an id lookup; the constructor parameter layout2 is
   * stored under this field name.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  @NonNull
  public final TextView locationExplanation;

  @NonNull
  public final SwitchMaterial locationSwitch;

  @NonNull
  public final View locationSwitchClickbox;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView notificationExplanation;

  @NonNull
  public final SwitchMaterial notificationSwitch;

  @NonNull
  public final View notificationSwitchClickbox;

  @NonNull
  public final ConstraintLayout powerLayout;

  @NonNull
  public final TextView powerPercentage;

  @NonNull
  public final TextView powerTitle;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView promptsHeader;

  @NonNull
  public final TextView seperator;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final WaveView wave;

  @NonNull
  public final View whiteMask;

  /**
   * Parameter order must match the call in bind: most arguments are TextViews or plain Views, so
   * swapping two of them still compiles but stores the wrong view in a field.
   */
  private FragmentPermissionsPromptsProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull CircularProgressIndicator circularProgressIndicator,
      @NonNull View divider, @NonNull TextView doneCorner, @NonNull ConstraintLayout layout2,
      @NonNull TextView locationExplanation, @NonNull SwitchMaterial locationSwitch,
      @NonNull View locationSwitchClickbox, @NonNull ImageView logoImage,
      @NonNull TextView notificationExplanation, @NonNull SwitchMaterial notificationSwitch,
      @NonNull View notificationSwitchClickbox, @NonNull ConstraintLayout powerLayout,
      @NonNull TextView powerPercentage, @NonNull TextView powerTitle,
      @NonNull TextView privacyPolicy, @NonNull TextView promptsHeader, @NonNull TextView seperator,
      @NonNull TextView termsOfUse, @NonNull WaveView wave, @NonNull View whiteMask) {
    this.rootView = rootView;
    this.background = background;
    this.circularProgressIndicator = circularProgressIndicator;
    this.divider = divider;
    this.doneCorner = doneCorner;
    this.layout_2 = layout2;
    this.locationExplanation = locationExplanation;
    this.locationSwitch = locationSwitch;
    this.locationSwitchClickbox = locationSwitchClickbox;
    this.logoImage = logoImage;
    this.notificationExplanation = notificationExplanation;
    this.notificationSwitch = notificationSwitch;
    this.notificationSwitchClickbox = notificationSwitchClickbox;
    this.powerLayout = powerLayout;
    this.powerPercentage = powerPercentage;
    this.powerTitle = powerTitle;
    this.privacyPolicy = privacyPolicy;
    this.promptsHeader = promptsHeader;
    this.seperator = seperator;
    this.termsOfUse = termsOfUse;
    this.wave = wave;
    this.whiteMask = whiteMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsPromptsProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root has no layout parameters from a container and stays detached
    // until the caller adds getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsPromptsProgressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; parent, if given, only supplies layout parameters, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.fragment_permissions_prompts_progress, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionsPromptsProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // Labeled block: each failed lookup exits with id left at the view that was not found, which
    // the code after the block turns into the error message.
    missingId: {
      id = R.id.background;
      // findChildViewById searches below the root and yields null when the id is absent from this
      // layout.
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      CircularProgressIndicator circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.doneCorner;
      TextView doneCorner = ViewBindings.findChildViewById(rootView, id);
      if (doneCorner == null) {
        break missingId;
      }

      // The cast comes after the first four lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException here only when background through doneCorner all exist;
      // otherwise the missing-view error comes first.
      ConstraintLayout layout2 = (ConstraintLayout) rootView;

      // Ids in this layout use underscores while fields are camel case, so the view with id
      // location_explanation is stored in locationExplanation; renaming an id changes which R.id
      // constant this lookup needs.
      id = R.id.location_explanation;
      TextView locationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (locationExplanation == null) {
        break missingId;
      }

      id = R.id.location_switch;
      SwitchMaterial locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.location_switch_clickbox;
      View locationSwitchClickbox = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitchClickbox == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.notification_explanation;
      TextView notificationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (notificationExplanation == null) {
        break missingId;
      }

      id = R.id.notification_switch;
      SwitchMaterial notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.notification_switch_clickbox;
      View notificationSwitchClickbox = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitchClickbox == null) {
        break missingId;
      }

      id = R.id.powerLayout;
      ConstraintLayout powerLayout = ViewBindings.findChildViewById(rootView, id);
      if (powerLayout == null) {
        break missingId;
      }

      id = R.id.powerPercentage;
      TextView powerPercentage = ViewBindings.findChildViewById(rootView, id);
      if (powerPercentage == null) {
        break missingId;
      }

      id = R.id.powerTitle;
      TextView powerTitle = ViewBindings.findChildViewById(rootView, id);
      if (powerTitle == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.prompts_header;
      TextView promptsHeader = ViewBindings.findChildViewById(rootView, id);
      if (promptsHeader == null) {
        break missingId;
      }

      id = R.id.seperator;
      TextView seperator = ViewBindings.findChildViewById(rootView, id);
      if (seperator == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.wave;
      WaveView wave = ViewBindings.findChildViewById(rootView, id);
      if (wave == null) {
        break missingId;
      }

      id = R.id.white_mask;
      View whiteMask = ViewBindings.findChildViewById(rootView, id);
      if (whiteMask == null) {
        break missingId;
      }

      // rootView is cast again for the constructor and is the same object as layout2.
      return new FragmentPermissionsPromptsProgressBinding((ConstraintLayout) rootView, background,
          circularProgressIndicator, divider, doneCorner, layout2, locationExplanation,
          locationSwitch, locationSwitchClickbox, logoImage, notificationExplanation,
          notificationSwitch, notificationSwitchClickbox, powerLayout, powerPercentage, powerTitle,
          privacyPolicy, promptsHeader, seperator, termsOfUse, wave, whiteMask);
    }
    // Example: if location_switch is absent, id holds R.id.location_switch, the message names that
    // resource, and the sixteen lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
