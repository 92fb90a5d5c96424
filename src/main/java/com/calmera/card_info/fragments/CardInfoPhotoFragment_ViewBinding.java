/*
 * Connects the views of the card photo layout to CardInfoPhotoFragment's fields and click methods,
 * and releases them in unbind. The fragment creates this binding in onCreateView and calls unbind
 * in onDestroyView. After unbind, the fragment's view fields are null, which its null checks rely
 * on.
 */
package com.calmera.card_info.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardInfoPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private CardInfoPhotoFragment target;

  private View cardPhotoImageClickTarget;

  private View takePictureClickTarget;

  public CardInfoPhotoFragment_ViewBinding(final CardInfoPhotoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, and the message
    // names the field.
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.card_photo_fragment_view, "field 'mMainView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_card_display, "field 'cardPhotoImageView' and method 'onClickCardPhotoImageView'");
    target.cardPhotoImageView = Utils.castView(view, R.id.iv_card_display, "field 'cardPhotoImageView'", ImageView.class);
    cardPhotoImageClickTarget = view;
    // The debouncing listener drops clicks that come too close together, so a double tap does not
    // open two popups or menus.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCardPhotoImageView();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_card_display, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_take_picture, "field 'll_take_picture' and method 'onClickTakePictureButton'");
    target.ll_take_picture = Utils.castView(view, R.id.ll_take_picture, "field 'll_take_picture'", LinearLayout.class);
    takePictureClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTakePictureButton();
      }
    });
  }

  @Override
  public void unbind() {
    CardInfoPhotoFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainView = null;
    target.cardPhotoImageView = null;
    target.mProgressBar = null;
    target.ll_take_picture = null;

    // Listeners are removed from the views themselves so they no longer hold the fragment.
    cardPhotoImageClickTarget.setOnClickListener(null);
    cardPhotoImageClickTarget = null;
    takePictureClickTarget.setOnClickListener(null);
    takePictureClickTarget = null;
  }
}
