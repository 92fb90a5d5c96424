/*
 * Binds the location reminder item layout, whose root is a ConstraintLayout, to its logo, title
 * and address labels, an editable note with a delete image, and edit, remove and select buttons.
 * The inflate overloads create the tree from item_location_reminder and then call bind; bind also
 * works on a root the caller inflated. Each id is resolved in a fixed order, and the first one not
 * found aborts binding with a NullPointerException naming it. Otherwise, every field of the
 * returned binding holds a view.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ItemLocationReminderBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; the public reminderLayout field is the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteNoteButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final TextView reminderAddress;

  @NonNull
  public final ConstraintLayout reminderLayout;

  @NonNull
  public final ImageView reminderLogo;

  @NonNull
  public final EditText reminderNote;

  @NonNull
  public final TextView reminderTitle;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final Button selectButton;

  private ItemLocationReminderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteNoteButton, @NonNull Button editButton,
      @NonNull TextView reminderAddress, @NonNull ConstraintLayout reminderLayout,
      @NonNull ImageView reminderLogo, @NonNull EditText reminderNote,
      @NonNull TextView reminderTitle, @NonNull Button removeButton, @NonNull Button selectButton) {
    this.rootView = rootView;
    this.deleteNoteButton = deleteNoteButton;
    this.editButton = editButton;
    this.reminderAddress = reminderAddress;
    this.reminderLayout = reminderLayout;
    this.reminderLogo = reminderLogo;
    this.reminderNote = reminderNote;
    this.reminderTitle = reminderTitle;
    this.removeButton = removeButton;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and without layout parameters taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so the parent is used only for layout parameters.
    // attachToParent then adds the root explicitly, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_location_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationReminderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.deleteNoteButton;
      ImageView deleteNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteNoteButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      // The variable's declared type sets the cast applied to the generic lookup, so a view with
      // this id that is not a Button throws ClassCastException here.
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.reminderAddress;
      TextView reminderAddress = ViewBindings.findChildViewById(rootView, id);
      if (reminderAddress == null) {
        break missingId;
      }

      // The root is not among its own children, so it is taken by casting. A root that is not a
      // ConstraintLayout throws ClassCastException, not the missing-view error.
      ConstraintLayout reminderLayout = (ConstraintLayout) rootView;

      id = R.id.reminderLogo;
      ImageView reminderLogo = ViewBindings.findChildViewById(rootView, id);
      if (reminderLogo == null) {
        break missingId;
      }

      id = R.id.reminderNote;
      // The note field is typed EditText, so the view under reminderNote must be an EditText or
      // one of its subclasses.
      EditText reminderNote = ViewBindings.findChildViewById(rootView, id);
      if (reminderNote == null) {
        break missingId;
      }

      id = R.id.reminderTitle;
      TextView reminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderTitle == null) {
        break missingId;
      }

      id = R.id.removeButton;
      Button removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; reminderLayout and the cast root are
      // the same object.
      return new ItemLocationReminderBinding((ConstraintLayout) rootView, deleteNoteButton,
          editButton, reminderAddress, reminderLayout, reminderLogo, reminderNote, reminderTitle,
          removeButton, selectButton);
    }
    // Only a break reaches here, so id is the first id that failed. For example, if reminderTitle
    // and selectButton are both missing, reminderTitle is named because it is looked up earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
