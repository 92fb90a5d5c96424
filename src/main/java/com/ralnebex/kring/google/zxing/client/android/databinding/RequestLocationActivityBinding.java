/*
 * Binds the request_location_activity layout, a FrameLayout root with two Buttons and a TextView
 * as required children. Unlike the other fields, requestLocationView is not searched for: it is
 * the root itself, so the binding holds the same FrameLayout in both rootView and
 * requestLocationView. inflate builds the tree and passes it to bind, and bind can also wrap an
 * existing tree.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class RequestLocationActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAllowLocation;

  @NonNull
  public final Button btnNotNow;

  /**
   * Refers to the same object as rootView, so changes made through either reference affect one
   * view.
   */
  @NonNull
  public final FrameLayout requestLocationView;

  @NonNull
  public final TextView textView5;

  private RequestLocationActivityBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnAllowLocation, @NonNull Button btnNotNow,
      @NonNull FrameLayout requestLocationView, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btnAllowLocation = btnAllowLocation;
    this.btnNotNow = btnNotNow;
    this.requestLocationView = requestLocationView;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestLocationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestLocationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.request_location_activity, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestLocationActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first one missing, report its ID.
    int id;
    missingId: {
      id = R.id.btn_allow_location;
      Button btnAllowLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnAllowLocation == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      // Taken straight from the root by a cast instead of a lookup, since the lookup helper
      // searches below the root and would not match the root's own ID. This step cannot fail with
      // a missing-view error, only with ClassCastException.
      FrameLayout requestLocationView = (FrameLayout) rootView;

      // With no check between the buttons and this one, a missing textView5 is the third and last
      // possible failure.
      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      return new RequestLocationActivityBinding((FrameLayout) rootView, btnAllowLocation, btnNotNow,
          requestLocationView, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
