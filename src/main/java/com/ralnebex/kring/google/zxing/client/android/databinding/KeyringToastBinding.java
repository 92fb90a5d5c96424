/*
 * Binds the keyring_toast layout, a LinearLayout root holding title and body text views, to typed
 * fields. The inflate overloads create the tree and delegate to bind. bind looks up the two text
 * views by id, casts the root, and constructs the holder. If either child is missing, bind throws
 * a NullPointerException that names its id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class KeyringToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final LinearLayout keyringToastContainer;

  @NonNull
  public final TextView titleTextView;

  private KeyringToastBinding(@NonNull LinearLayout rootView, @NonNull TextView bodyTextView,
      @NonNull LinearLayout keyringToastContainer, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.keyringToastContainer = keyringToastContainer;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyringToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyringToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView call below rather than by the inflater. A null parent with
    // attachToParent true therefore throws at addView.
    View root = inflater.inflate(R.layout.keyring_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyringToastBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.body_text_view;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      // The container field is the root itself, cast to LinearLayout. Because the cast comes
      // between the two lookups, a missing body_text_view is reported before a wrong root type is
      // noticed.
      LinearLayout keyringToastContainer = (LinearLayout) rootView;

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new KeyringToastBinding((LinearLayout) rootView, bodyTextView, keyringToastContainer,
          titleTextView);
    }
    // After a break, id names the view that was not found. If body_text_view is absent, the title
    // lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
