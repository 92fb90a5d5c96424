/*
 * Connects the privacy-center home layout to typed view references. inflate turns the layout
 * resource into a view tree and hands it to bind. bind looks up each of eighteen required children
 * by id and passes them to the private constructor, so a binding exists only when every one was
 * found. The object holds the top ConstraintLayout plus camera, location and notification rows
 * (each a container, a SwitchCompat and an update TextView), the delete row, five titles, a
 * divider and the resources RecyclerView. Callers either inflate a new tree or bind one inflated
 * elsewhere, then use getRoot.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class FragmentPrivacyCenterHomeBinding implements ViewBinding {
  /**
   * Top of the tree, reachable only through getRoot; bind fills it by casting the view it was
   * given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraLayout;

  @NonNull
  public final SwitchCompat cameraSwitch;

  @NonNull
  public final TextView cameraUpdate;

  @NonNull
  public final ConstraintLayout deleteLayout;

  @NonNull
  public final TextView deleteTitle;

  /**
   * Typed as plain View, so any view class under this id passes the lookup.
   */
  @NonNull
  public final View lineBreak;

  @NonNull
  public final ConstraintLayout locationLayout;

  @NonNull
  public final SwitchCompat locationSwitch;

  @NonNull
  public final TextView locationUpdate;

  @NonNull
  public final ConstraintLayout notificationLayout;

  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final TextView notificationUpdate;

  @NonNull
  public final TextView privacyCenterCameraTitle;

  @NonNull
  public final TextView privacyCenterLocationTitle;

  @NonNull
  public final TextView privacyCenterPermissionsTitle;

  @NonNull
  public final TextView privacyCenterPushTitle;

  @NonNull
  public final TextView privacyCenterResourcesTitle;

  /**
   * The binding only finds this list; any adapter or layout manager must be set by the caller.
   */
  @NonNull
  public final RecyclerView privacyResourcesRecyclerView;

  /**
   * Private so instances come only from bind, after every argument has been checked; it just
   * stores the references.
   */
  private FragmentPrivacyCenterHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraLayout, @NonNull SwitchCompat cameraSwitch,
      @NonNull TextView cameraUpdate, @NonNull ConstraintLayout deleteLayout,
      @NonNull TextView deleteTitle, @NonNull View lineBreak,
      @NonNull ConstraintLayout locationLayout, @NonNull SwitchCompat locationSwitch,
      @NonNull TextView locationUpdate, @NonNull ConstraintLayout notificationLayout,
      @NonNull SwitchCompat notificationSwitch, @NonNull TextView notificationUpdate,
      @NonNull TextView privacyCenterCameraTitle, @NonNull TextView privacyCenterLocationTitle,
      @NonNull TextView privacyCenterPermissionsTitle, @NonNull TextView privacyCenterPushTitle,
      @NonNull TextView privacyCenterResourcesTitle,
      @NonNull RecyclerView privacyResourcesRecyclerView) {
    this.rootView = rootView;
    this.cameraLayout = cameraLayout;
    this.cameraSwitch = cameraSwitch;
    this.cameraUpdate = cameraUpdate;
    this.deleteLayout = deleteLayout;
    this.deleteTitle = deleteTitle;
    this.lineBreak = lineBreak;
    this.locationLayout = locationLayout;
    this.locationSwitch = locationSwitch;
    this.locationUpdate = locationUpdate;
    this.notificationLayout = notificationLayout;
    this.notificationSwitch = notificationSwitch;
    this.notificationUpdate = notificationUpdate;
    this.privacyCenterCameraTitle = privacyCenterCameraTitle;
    this.privacyCenterLocationTitle = privacyCenterLocationTitle;
    this.privacyCenterPermissionsTitle = privacyCenterPermissionsTitle;
    this.privacyCenterPushTitle = privacyCenterPushTitle;
    this.privacyCenterResourcesTitle = privacyCenterResourcesTitle;
    this.privacyResourcesRecyclerView = privacyResourcesRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout parameters from a container and stays
   * unattached until the caller adds it.
   */
  @NonNull
  public static FragmentPrivacyCenterHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyCenterHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_privacy_center_home, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree holding these ids, but the view passed in must itself be a ConstraintLayout
   * or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentPrivacyCenterHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // Labeled block used as a forward jump: leaving it without returning means some lookup came
    // back null.
    missingId: {
      // id is overwritten before each lookup, so after a break it still names the view that was
      // missing.
      id = R.id.cameraLayout;
      ConstraintLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.cameraSwitch;
      SwitchCompat cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.cameraUpdate;
      TextView cameraUpdate = ViewBindings.findChildViewById(rootView, id);
      if (cameraUpdate == null) {
        break missingId;
      }

      id = R.id.deleteLayout;
      ConstraintLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.deleteTitle;
      TextView deleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteTitle == null) {
        break missingId;
      }

      id = R.id.lineBreak;
      View lineBreak = ViewBindings.findChildViewById(rootView, id);
      if (lineBreak == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      ConstraintLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.locationSwitch;
      SwitchCompat locationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitch == null) {
        break missingId;
      }

      id = R.id.locationUpdate;
      TextView locationUpdate = ViewBindings.findChildViewById(rootView, id);
      if (locationUpdate == null) {
        break missingId;
      }

      id = R.id.notificationLayout;
      ConstraintLayout notificationLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notificationSwitch;
      SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.notificationUpdate;
      TextView notificationUpdate = ViewBindings.findChildViewById(rootView, id);
      if (notificationUpdate == null) {
        break missingId;
      }

      id = R.id.privacyCenterCameraTitle;
      TextView privacyCenterCameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterCameraTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterLocationTitle;
      TextView privacyCenterLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterLocationTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterPermissionsTitle;
      TextView privacyCenterPermissionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterPermissionsTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterPushTitle;
      TextView privacyCenterPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterPushTitle == null) {
        break missingId;
      }

      id = R.id.privacyCenterResourcesTitle;
      TextView privacyCenterResourcesTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenterResourcesTitle == null) {
        break missingId;
      }

      // Last check; only once it passes are all eighteen locals known to be non-null.
      id = R.id.privacyResourcesRecyclerView;
      RecyclerView privacyResourcesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (privacyResourcesRecyclerView == null) {
        break missingId;
      }

      return new FragmentPrivacyCenterHomeBinding((ConstraintLayout) rootView, cameraLayout,
          cameraSwitch, cameraUpdate, deleteLayout, deleteTitle, lineBreak, locationLayout,
          locationSwitch, locationUpdate, notificationLayout, notificationSwitch,
          notificationUpdate, privacyCenterCameraTitle, privacyCenterLocationTitle,
          privacyCenterPermissionsTitle, privacyCenterPushTitle, privacyCenterResourcesTitle,
          privacyResourcesRecyclerView);
    }
    // Turns the numeric id into its full resource name, of the form package:id/cameraSwitch if the
    // camera switch were the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, since later ones are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
