/*
 * Binds the no_location_view layout, a LinearLayout holding one button, to typed fields. The
 * inflate overloads create the tree, and bind finds open_settings_button by id before casting the
 * root and building the holder. If the button is missing, bind throws a NullPointerException
 * naming its id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class NoLocationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button openSettingsButton;

  private NoLocationViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button openSettingsButton) {
    this.rootView = rootView;
    this.openSettingsButton = openSettingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoLocationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoLocationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. The optional attach is done by addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.no_location_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoLocationViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.open_settings_button;
      // The lookup is generic, so a view with this id that is not a Button fails with
      // ClassCastException instead of the missing-view error.
      Button openSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (openSettingsButton == null) {
        break missingId;
      }

      return new NoLocationViewBinding((LinearLayout) rootView, openSettingsButton);
    }
    // With a single lookup, any break here means open_settings_button was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
