/*
 * Binds the views of the item_settings_location_reminder layout to typed fields, so callers reach
 * them without doing their own lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind can also be called directly on a tree inflated elsewhere. It casts the root, finds
 * each of the four required children by id in a fixed order, and builds the immutable holder
 * through the private constructor. The first child it cannot find stops binding with a
 * NullPointerException naming that child's id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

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

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ItemSettingsLocationReminderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView: the layout's root carries this id, so bind casts the root
   * rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout locationReminderLayout;

  @NonNull
  public final TextView reminderAddress;

  @NonNull
  public final ImageView reminderLogo;

  @NonNull
  public final TextView reminderNote;

  @NonNull
  public final TextView reminderTitle;

  private ItemSettingsLocationReminderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout locationReminderLayout, @NonNull TextView reminderAddress,
      @NonNull ImageView reminderLogo, @NonNull TextView reminderNote,
      @NonNull TextView reminderTitle) {
    this.rootView = rootView;
    this.locationReminderLayout = locationReminderLayout;
    this.reminderAddress = reminderAddress;
    this.reminderLogo = reminderLogo;
    this.reminderNote = reminderNote;
    this.reminderTitle = reminderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsLocationReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsLocationReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asks to attach, then adds the view by
    // hand below. Passing parent still lets the inflater build layout params for the root. If
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.item_settings_location_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsLocationReminderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast, not looked up. A root that is not a ConstraintLayout fails here with
      // ClassCastException before any child is checked.
      ConstraintLayout locationReminderLayout = (ConstraintLayout) rootView;

      id = R.id.reminderAddress;
      TextView reminderAddress = ViewBindings.findChildViewById(rootView, id);
      if (reminderAddress == null) {
        break missingId;
      }

      id = R.id.reminderLogo;
      ImageView reminderLogo = ViewBindings.findChildViewById(rootView, id);
      if (reminderLogo == null) {
        break missingId;
      }

      id = R.id.reminderNote;
      TextView reminderNote = ViewBindings.findChildViewById(rootView, id);
      if (reminderNote == null) {
        break missingId;
      }

      id = R.id.reminderTitle;
      TextView reminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderTitle == null) {
        break missingId;
      }

      return new ItemSettingsLocationReminderBinding((ConstraintLayout) rootView,
          locationReminderLayout, reminderAddress, reminderLogo, reminderNote, reminderTitle);
    }
    // Reached only through a break, while id still holds the id of the lookup that failed. For
    // example, if reminderNote is absent, the message names reminderNote and reminderTitle is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
