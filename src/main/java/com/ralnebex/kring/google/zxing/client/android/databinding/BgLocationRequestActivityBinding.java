/*
 * Binds the bg_location_request_activity layout, whose root is a ConstraintLayout, and exposes
 * three TextViews, two Buttons, two ImageViews and three Guidelines as final fields. Both inflate
 * overloads end in bind. bind looks up each child in field order and either builds the binding
 * through the private constructor or throws on the first id it cannot find, so a returned binding
 * never holds a null field.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class BgLocationRequestActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bgLocationFooter;

  @NonNull
  public final Button enableLocation;

  /**
   * Guidelines are required like every other field: bind throws if any of the three is absent from
   * the layout.
   */
  @NonNull
  public final Guideline h05;

  @NonNull
  public final Guideline h80;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView krPerson;

  @NonNull
  public final Button mayBeLater;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView permissionImage;

  @NonNull
  public final Guideline v50;

  /**
   * Reachable only from bind, so all ten views passed in have already been checked for null.
   */
  private BgLocationRequestActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bgLocationFooter, @NonNull Button enableLocation, @NonNull Guideline h05,
      @NonNull Guideline h80, @NonNull TextView header, @NonNull ImageView krPerson,
      @NonNull Button mayBeLater, @NonNull TextView message, @NonNull ImageView permissionImage,
      @NonNull Guideline v50) {
    this.rootView = rootView;
    this.bgLocationFooter = bgLocationFooter;
    this.enableLocation = enableLocation;
    this.h05 = h05;
    this.h80 = h80;
    this.header = header;
    this.krPerson = krPerson;
    this.mayBeLater = mayBeLater;
    this.message = message;
    this.permissionImage = permissionImage;
    this.v50 = v50;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BgLocationRequestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BgLocationRequestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the ConstraintLayout root instead of
    // parent; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.bg_location_request_activity, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BgLocationRequestActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A null from any lookup breaks to the throw after this block. For example, if the message
    // view is missing, the first seven lookups succeed, id is left as R.id.message, and
    // permission_image and v50 are never looked up.
    missingId: {
      id = R.id.bg_location_footer;
      TextView bgLocationFooter = ViewBindings.findChildViewById(rootView, id);
      if (bgLocationFooter == null) {
        break missingId;
      }

      id = R.id.enable_location;
      Button enableLocation = ViewBindings.findChildViewById(rootView, id);
      if (enableLocation == null) {
        break missingId;
      }

      id = R.id.h05;
      Guideline h05 = ViewBindings.findChildViewById(rootView, id);
      if (h05 == null) {
        break missingId;
      }

      id = R.id.h80;
      Guideline h80 = ViewBindings.findChildViewById(rootView, id);
      if (h80 == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.kr_person;
      ImageView krPerson = ViewBindings.findChildViewById(rootView, id);
      if (krPerson == null) {
        break missingId;
      }

      id = R.id.may_be_later;
      Button mayBeLater = ViewBindings.findChildViewById(rootView, id);
      if (mayBeLater == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.permission_image;
      ImageView permissionImage = ViewBindings.findChildViewById(rootView, id);
      if (permissionImage == null) {
        break missingId;
      }

      id = R.id.v50;
      Guideline v50 = ViewBindings.findChildViewById(rootView, id);
      if (v50 == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views. The cast requires the layout's root to
      // be a ConstraintLayout, or it throws ClassCastException.
      return new BgLocationRequestActivityBinding((ConstraintLayout) rootView, bgLocationFooter,
          enableLocation, h05, h80, header, krPerson, mayBeLater, message, permissionImage, v50);
    }
    // Turns the id of the failed lookup into its full resource name for the message. An id unknown
    // to these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
