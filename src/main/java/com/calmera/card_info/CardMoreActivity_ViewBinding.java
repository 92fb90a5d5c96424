/*
 * Butter Knife binding for the card's more screen. The constructor finds every row of card_more as
 * a required view and stores it in the activity, and gives each of the eleven clickable rows a
 * debouncing listener that calls the matching activity handler. Those eleven rows are also kept in
 * this class's fields. unbind first nulls the fourteen activity fields and then detaches and drops
 * the eleven listeners, and it throws if it runs twice.
 */
package com.calmera.card_info;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Binds the more screen's rows of layout card_more and their clicks; every row is required.
 */
public class CardMoreActivity_ViewBinding implements Unbinder {
  private CardMoreActivity target;
  /**
   * Each of these eleven fields holds one clickable row so unbind can remove its listener. The
   * headers and root are not kept here because they have no listener.
   */
  private View view7f0800dd;
  private View view7f0800cc;
  private View view7f08023e;
  private View view7f0801df;
  private View view7f0800c2;
  private View view7f0802b1;
  private View view7f0802ab;
  private View view7f080079;
  private View view7f0800f9;
  private View view7f0802b8;
  private View view7f0801f3;

  public CardMoreActivity_ViewBinding(CardMoreActivity target) {
    // Uses the decor view as the search root, so this constructor only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CardMoreActivity_ViewBinding(final CardMoreActivity target, View source) {
    this.target = target;

    View view;
    // This lookup throws if the view is missing or is not a ViewGroup.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.more_card_info, "field 'layoutRoot'", ViewGroup.class);
    // The card header is stored but gets no click handler. The program header is handled the same
    // way further down.
    target.cardHeaderView = Utils.findRequiredView(source, R.id.header_card, "field 'cardHeaderView'");
    // Each clickable row follows the same three steps: store it on the activity, keep it here for
    // unbind, and attach a listener.
    view = Utils.findRequiredView(source, R.id.edit_card, "field 'editCardView' and method 'onClickCardEdit'");
    target.editCardView = view;
    view7f0800dd = view;
    // Debouncing drops a second tap that arrives before the first is handled, so an action such as
    // delete runs once per double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_card, "field 'deleteCardView' and method 'onClickCardDelete'");
    target.deleteCardView = view;
    view7f0800cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_card, "field 'shareCardView' and method 'onClickCardShare'");
    target.shareCardView = view;
    view7f08023e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.notes, "field 'notesView' and method 'onClickCardNotes'");
    target.notesView = view;
    view7f0801df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardNotes();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_shortcut, "field 'createShortcutView' and method 'onClickCreateShortcut'");
    target.createShortcutView = view;
    view7f0800c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_logo, "field 'updateLogoView' and method 'onClickUpdateLogo'");
    target.updateLogoView = view;
    view7f0802b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the only handler that receives the clicked view; the others take no arguments.
        target.onClickUpdateLogo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unfollow_store, "field 'unfollowStoreView' and method 'onClickUnfollowStore'");
    target.unfollowStoreView = view;
    view7f0802ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnfollowStore();
      }
    });
    target.programHeaderView = Utils.findRequiredView(source, R.id.header_program, "field 'programHeaderView'");
    view = Utils.findRequiredView(source, R.id.call_program, "field 'callProgramView' and method 'onClickProgramCall'");
    target.callProgramView = view;
    view7f080079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgramCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_store, "field 'findStoreView' and method 'onClickProgramFind'");
    target.findStoreView = view;
    view7f0800f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgramFind();
      }
    });
    view = Utils.findRequiredView(source, R.id.website, "field 'websiteView' and method 'onClickProgramWebsite'");
    target.websiteView = view;
    view7f0802b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgramWebsite();
      }
    });
    view = Utils.findRequiredView(source, R.id.program_details, "field 'programDetailsView' and method 'onClickProgramDetails'");
    target.programDetailsView = view;
    view7f0801f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgramDetails();
      }
    });
  }

  @Override
  public void unbind() {
    CardMoreActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's references are cleared before the listeners, and both steps finish before the
    // method returns.
    target.layoutRoot = null;
    target.cardHeaderView = null;
    target.editCardView = null;
    target.deleteCardView = null;
    target.shareCardView = null;
    target.notesView = null;
    target.createShortcutView = null;
    target.updateLogoView = null;
    target.unfollowStoreView = null;
    target.programHeaderView = null;
    target.callProgramView = null;
    target.findStoreView = null;
    target.websiteView = null;
    target.programDetailsView = null;

    // Removing each listener releases the reference to the activity that the anonymous listener
    // held.
    view7f0800dd.setOnClickListener(null);
    view7f0800dd = null;
    view7f0800cc.setOnClickListener(null);
    view7f0800cc = null;
    view7f08023e.setOnClickListener(null);
    view7f08023e = null;
    view7f0801df.setOnClickListener(null);
    view7f0801df = null;
    view7f0800c2.setOnClickListener(null);
    view7f0800c2 = null;
    view7f0802b1.setOnClickListener(null);
    view7f0802b1 = null;
    view7f0802ab.setOnClickListener(null);
    view7f0802ab = null;
    view7f080079.setOnClickListener(null);
    view7f080079 = null;
    view7f0800f9.setOnClickListener(null);
    view7f0800f9 = null;
    view7f0802b8.setOnClickListener(null);
    view7f0802b8 = null;
    view7f0801f3.setOnClickListener(null);
    view7f0801f3 = null;
  }
}
