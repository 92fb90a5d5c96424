/*
 * Gives typed access to the views of the location reminders settings layout, so callers never look
 * up these IDs themselves. Both inflate overloads end in bind. bind finds the eleven required
 * child views in a fixed order and passes them, with the root cast to CoordinatorLayout, to the
 * private constructor. All fields are final, so a binding never changes once built. getRoot
 * returns the inflated root for the caller to display or attach.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivityLocationRemindersSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView advancedSettingsTitle;

  @NonNull
  public final RecyclerView frequencyRecyclerView;

  /**
   * Typed as plain View, so only View members can be used on linebreak and linebreak2 without a
   * cast.
   */
  @NonNull
  public final View linebreak;

  @NonNull
  public final View linebreak2;

  @NonNull
  public final TextView locationsTitle;

  @NonNull
  public final TextView reminderFrequencyTitle;

  @NonNull
  public final TextView reminderRadiusNote;

  @NonNull
  public final TextView reminderRadiusTitle;

  @NonNull
  public final TextView reminderRadiusValue;

  @NonNull
  public final FrameLayout remindersFrame;

  @NonNull
  public final RecyclerView remindersRecyclerView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityLocationRemindersSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView advancedSettingsTitle, @NonNull RecyclerView frequencyRecyclerView,
      @NonNull View linebreak, @NonNull View linebreak2, @NonNull TextView locationsTitle,
      @NonNull TextView reminderFrequencyTitle, @NonNull TextView reminderRadiusNote,
      @NonNull TextView reminderRadiusTitle, @NonNull TextView reminderRadiusValue,
      @NonNull FrameLayout remindersFrame, @NonNull RecyclerView remindersRecyclerView) {
    this.rootView = rootView;
    this.advancedSettingsTitle = advancedSettingsTitle;
    this.frequencyRecyclerView = frequencyRecyclerView;
    this.linebreak = linebreak;
    this.linebreak2 = linebreak2;
    this.locationsTitle = locationsTitle;
    this.reminderFrequencyTitle = reminderFrequencyTitle;
    this.reminderRadiusNote = reminderRadiusNote;
    this.reminderRadiusTitle = reminderRadiusTitle;
    this.reminderRadiusValue = reminderRadiusValue;
    this.remindersFrame = remindersFrame;
    this.remindersRecyclerView = remindersRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationRemindersSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent. The root's layout attributes are then not resolved against any
    // container, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationRemindersSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching and adds the view afterwards. This
    // keeps the returned View as the layout's own root rather than the parent, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.activity_location_reminders_settings, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationRemindersSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    // A failed lookup breaks out of this labeled block past the return, leaving id set to the ID
    // that was not found. For example, if locationsTitle is absent, the first four lookups succeed
    // and id holds R.id.locationsTitle when the break runs.
    missingId: {
      id = R.id.advancedSettingsTitle;
      // Returns null when no matching view is found under rootView. The result is cast to the
      // variable's type, so a view of another class there raises ClassCastException.
      TextView advancedSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettingsTitle == null) {
        break missingId;
      }

      id = R.id.frequencyRecyclerView;
      RecyclerView frequencyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (frequencyRecyclerView == null) {
        break missingId;
      }

      id = R.id.linebreak;
      View linebreak = ViewBindings.findChildViewById(rootView, id);
      if (linebreak == null) {
        break missingId;
      }

      id = R.id.linebreak2;
      View linebreak2 = ViewBindings.findChildViewById(rootView, id);
      if (linebreak2 == null) {
        break missingId;
      }

      id = R.id.locationsTitle;
      TextView locationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationsTitle == null) {
        break missingId;
      }

      id = R.id.reminderFrequencyTitle;
      TextView reminderFrequencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderFrequencyTitle == null) {
        break missingId;
      }

      id = R.id.reminderRadiusNote;
      TextView reminderRadiusNote = ViewBindings.findChildViewById(rootView, id);
      if (reminderRadiusNote == null) {
        break missingId;
      }

      id = R.id.reminderRadiusTitle;
      TextView reminderRadiusTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderRadiusTitle == null) {
        break missingId;
      }

      id = R.id.reminderRadiusValue;
      TextView reminderRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (reminderRadiusValue == null) {
        break missingId;
      }

      id = R.id.remindersFrame;
      FrameLayout remindersFrame = ViewBindings.findChildViewById(rootView, id);
      if (remindersFrame == null) {
        break missingId;
      }

      id = R.id.remindersRecyclerView;
      RecyclerView remindersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (remindersRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new ActivityLocationRemindersSettingsBinding((CoordinatorLayout) rootView,
          advancedSettingsTitle, frequencyRecyclerView, linebreak, linebreak2, locationsTitle,
          reminderFrequencyTitle, reminderRadiusNote, reminderRadiusTitle, reminderRadiusValue,
          remindersFrame, remindersRecyclerView);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry name, so the
    // message identifies which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
