/*
 * Binds the suggested_query_suggestion layout, a LinearLayout root with a single title text view.
 * inflate builds the tree and hands it to bind, which looks up the title by id, throws
 * NullPointerException naming the id if it is absent, and otherwise casts the root and builds the
 * instance.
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

public final class SuggestedQuerySuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the same id, title_text_view, as in the header binding; each bind searches only
   * its own root, so the two bindings never hold the same view.
   */
  @NonNull
  public final TextView titleTextView;

  private SuggestedQuerySuggestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedQuerySuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedQuerySuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggested_query_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached, so the lookup is the same in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static SuggestedQuerySuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the title lookup has
      // succeeded.
      return new SuggestedQuerySuggestionBinding((LinearLayout) rootView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
