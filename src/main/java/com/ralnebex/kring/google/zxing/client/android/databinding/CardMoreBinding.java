/*
 * Holds typed references to the views of the card_more layout, whose root is a CoordinatorLayout.
 * Both inflate overloads load the layout and pass its root to bind. bind looks up fourteen child
 * views by id in a fixed order and wraps thirteen of them in nested cell or header bindings. It
 * either returns a fully populated binding whose fields never change, or throws a
 * NullPointerException naming the first id it could not find, so callers never receive a partly
 * filled instance. getRoot returns the same view that was given to bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * A view binding class for the card_more screen.
 */
public final class CardMoreBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the exact view handed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each child field is set once in the constructor. Cell and header fields hold nested binding
   * objects built from the found views rather than the views themselves, so inner views are
   * reached through those objects.
   */
  @NonNull
  public final CardInfoMoreCellBinding callProgram;

  @NonNull
  public final CardInfoMoreCellBinding createShortcut;

  @NonNull
  public final CardInfoMoreCellBinding deleteCard;

  @NonNull
  public final CardInfoMoreCellBinding editCard;

  @NonNull
  public final CardInfoMoreCellBinding findStore;

  @NonNull
  public final CardInfoMoreHeaderBinding headerCard;

  @NonNull
  public final CardInfoMoreHeaderBinding headerProgram;

  /**
   * The only child kept as a plain view: bind stores the ScrollView found by id directly, with no
   * nested binding.
   */
  @NonNull
  public final ScrollView moreCardInfo;

  @NonNull
  public final CardInfoMoreCellBinding notes;

  @NonNull
  public final CardInfoMoreCellBinding programDetails;

  @NonNull
  public final CardInfoMoreCellBinding shareCard;

  @NonNull
  public final CardInfoMoreCellBinding unfollowStore;

  @NonNull
  public final CardInfoMoreCellBinding updateLogo;

  @NonNull
  public final CardInfoMoreCellBinding website;

  /**
   * Private, so instances come only from bind, after it has checked every argument for null.
   */
  private CardMoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardInfoMoreCellBinding callProgram,
      @NonNull CardInfoMoreCellBinding createShortcut,
      @NonNull CardInfoMoreCellBinding deleteCard,
      @NonNull CardInfoMoreCellBinding editCard,
      @NonNull CardInfoMoreCellBinding findStore,
      @NonNull CardInfoMoreHeaderBinding headerCard,
      @NonNull CardInfoMoreHeaderBinding headerProgram,
      @NonNull ScrollView moreCardInfo, @NonNull CardInfoMoreCellBinding notes,
      @NonNull CardInfoMoreCellBinding programDetails,
      @NonNull CardInfoMoreCellBinding shareCard,
      @NonNull CardInfoMoreCellBinding unfollowStore,
      @NonNull CardInfoMoreCellBinding updateLogo, @NonNull CardInfoMoreCellBinding website) {
    this.rootView = rootView;
    this.callProgram = callProgram;
    this.createShortcut = createShortcut;
    this.deleteCard = deleteCard;
    this.editCard = editCard;
    this.findStore = findStore;
    this.headerCard = headerCard;
    this.headerProgram = headerProgram;
    this.moreCardInfo = moreCardInfo;
    this.notes = notes;
    this.programDetails = programDetails;
    this.shareCard = shareCard;
    this.unfollowStore = unfollowStore;
    this.updateLogo = updateLogo;
    this.website = website;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static CardMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, even when a parent is given. The parent still supplies
    // layout params, but inflating with attachment would return the parent instead of the layout
    // root that bind needs. The view is added by hand below instead.
    View root = inflater.inflate(R.layout.card_more, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardMoreBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    // Lookups run in this fixed order, and the first absent id decides the message. If both
    // delete_card and notes are missing, the block is left while id still holds delete_card, so
    // only that name is reported and notes is never checked.
    missingId: {
      id = R.id.call_program;
      View callProgram = ViewBindings.findChildViewById(rootView, id);
      if (callProgram == null) {
        break missingId;
      }
      // The found view is wrapped at once, so this nested binding already exists before any later
      // id is checked.
      CardInfoMoreCellBinding binding_callProgram = CardInfoMoreCellBinding.bind(callProgram);

      id = R.id.create_shortcut;
      View createShortcut = ViewBindings.findChildViewById(rootView, id);
      if (createShortcut == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_createShortcut = CardInfoMoreCellBinding.bind(createShortcut);

      id = R.id.delete_card;
      View deleteCard = ViewBindings.findChildViewById(rootView, id);
      if (deleteCard == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_deleteCard = CardInfoMoreCellBinding.bind(deleteCard);

      id = R.id.edit_card;
      View editCard = ViewBindings.findChildViewById(rootView, id);
      if (editCard == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_editCard = CardInfoMoreCellBinding.bind(editCard);

      id = R.id.find_store;
      View findStore = ViewBindings.findChildViewById(rootView, id);
      if (findStore == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_findStore = CardInfoMoreCellBinding.bind(findStore);

      id = R.id.header_card;
      View headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }
      CardInfoMoreHeaderBinding binding_headerCard = CardInfoMoreHeaderBinding.bind(headerCard);

      id = R.id.header_program;
      View headerProgram = ViewBindings.findChildViewById(rootView, id);
      if (headerProgram == null) {
        break missingId;
      }
      CardInfoMoreHeaderBinding binding_headerProgram = CardInfoMoreHeaderBinding.bind(headerProgram);

      id = R.id.more_card_info;
      // findChildViewById is generic, so its result is assigned straight to ScrollView. A view
      // with this id but another type throws ClassCastException here instead of taking the
      // missing-id path.
      ScrollView moreCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreCardInfo == null) {
        break missingId;
      }

      id = R.id.notes;
      View notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_notes = CardInfoMoreCellBinding.bind(notes);

      id = R.id.program_details;
      View programDetails = ViewBindings.findChildViewById(rootView, id);
      if (programDetails == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_programDetails = CardInfoMoreCellBinding.bind(programDetails);

      id = R.id.share_card;
      View shareCard = ViewBindings.findChildViewById(rootView, id);
      if (shareCard == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_shareCard = CardInfoMoreCellBinding.bind(shareCard);

      id = R.id.unfollow_store;
      View unfollowStore = ViewBindings.findChildViewById(rootView, id);
      if (unfollowStore == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_unfollowStore = CardInfoMoreCellBinding.bind(unfollowStore);

      id = R.id.update_logo;
      View updateLogo = ViewBindings.findChildViewById(rootView, id);
      if (updateLogo == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_updateLogo = CardInfoMoreCellBinding.bind(updateLogo);

      id = R.id.website;
      View website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }
      CardInfoMoreCellBinding binding_website = CardInfoMoreCellBinding.bind(website);

      // Reached only when all fourteen lookups succeed. The root cast throws ClassCastException if
      // bind was given a view that is not a CoordinatorLayout.
      return new CardMoreBinding((CoordinatorLayout) rootView, binding_callProgram,
          binding_createShortcut, binding_deleteCard, binding_editCard, binding_findStore,
          binding_headerCard, binding_headerProgram, moreCardInfo, binding_notes,
          binding_programDetails, binding_shareCard, binding_unfollowStore, binding_updateLogo,
          binding_website);
    }
    // id keeps the value set just before the failed lookup, and getResourceName turns it into the
    // full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
