/*
 * Wraps the welcome layout, a FrameLayout root with four buttons (maybe later, new account,
 * privacy, terms) and a TextView named textView6. inflate builds the views and passes the root to
 * bind. bind looks up the five children by ID in a fixed order and either constructs the binding
 * or throws, naming the first missing ID.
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

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnMaybeLater;

  @NonNull
  public final Button btnNewAccount;

  @NonNull
  public final Button btnPrivacy;

  @NonNull
  public final Button btnTerms;

  @NonNull
  public final TextView textView6;

  /**
   * Private; bind calls it only after all five lookups have returned non-null views.
   */
  private FragmentWelcomeBinding(@NonNull FrameLayout rootView, @NonNull Button btnMaybeLater,
      @NonNull Button btnNewAccount, @NonNull Button btnPrivacy, @NonNull Button btnTerms,
      @NonNull TextView textView6) {
    this.rootView = rootView;
    this.btnMaybeLater = btnMaybeLater;
    this.btnNewAccount = btnNewAccount;
    this.btnPrivacy = btnPrivacy;
    this.btnTerms = btnTerms;
    this.textView6 = textView6;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root's container-dependent layout
    // attributes are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of this call so that inflate returns the layout root rather than the
    // parent; the addView below then attaches it when requested.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the first missing view can be reported.
    int id;
    // On any null lookup, control breaks out with id set to that view's ID and reaches the throw
    // below. For example, if btn_privacy is absent, btn_terms and textView6 are never looked up
    // and the message names btn_privacy.
    missingId: {
      id = R.id.btn_maybe_later;
      Button btnMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMaybeLater == null) {
        break missingId;
      }

      id = R.id.btn_new_account;
      Button btnNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnNewAccount == null) {
        break missingId;
      }

      id = R.id.btn_privacy;
      Button btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_terms;
      Button btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; otherwise ClassCastException is thrown here.
      return new FragmentWelcomeBinding((FrameLayout) rootView, btnMaybeLater, btnNewAccount,
          btnPrivacy, btnTerms, textView6);
    }
    // Maps the numeric ID to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
