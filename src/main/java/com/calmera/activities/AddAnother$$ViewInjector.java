/*
 * Wires up the AddAnother layout. all_done_button is stored in mAllDoneButton, and both it and
 * add_another_card_button forward each click, with the clicked view, to the matching AddAnother
 * handler. reset sets the stored field to null so the activity stops holding the button.
 */
package com.calmera.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;

public class AddAnother$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddAnother target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_done_button, "field 'mAllDoneButton' and method 'onClickAllDoneButton'");
    // The cast requires all_done_button to be a Button; any other widget type throws a
    // ClassCastException here.
    target.mAllDoneButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onClickAllDoneButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_another_card_button, "method 'onClickAddAnotherCardButton'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onClickAddAnotherCardButton(p0);
        }
      });
  }

  public static void reset(AddAnother target) {
    target.mAllDoneButton = null;
  }
}
