/*
 * Binds the photo fragment's view fields to views found by id in the given source and wires two
 * click listeners that forward to the fragment's handlers. The fragment calls inject right after
 * inflating its layout and reset in onDestroyView. The reset call nulls all five fields so no
 * destroyed view stays referenced.
 */
package com.calmera.card_info.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.calmera.R;

public class TmpCardInfoPhotoFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.calmera.card_info.fragments.TmpCardInfoPhotoFragment target, Object source) {
        View view;
        // findRequiredView fails, with the given description in its error, when the id is missing
        // from the source, so each of these views must exist in the layout.
        view = finder.findRequiredView(source, R.id.mainView, "field 'mMainView'");
        target.mMainView = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.card_info_photo_imageview, "field 'cardPhotoImageView' and method 'onClickCardPhotoImageView'");
        target.cardPhotoImageView = (android.widget.ImageView) view;
        // The listener ignores which view was clicked and just calls the fragment's handler.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickCardPhotoImageView();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_camera, "field 'tv_camera'");
        target.tv_camera = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.card_info_photo_loading_progress, "field 'mProgressBar'");
        target.mProgressBar = (android.widget.ProgressBar) view;
        view = finder.findRequiredView(source, R.id.ll_take_pic, "field 'll_take_picture' and method 'onClickTakePictureButton'");
        target.ll_take_picture = (android.widget.LinearLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickTakePictureButton();
                    }
                }
        );
    }

    public static void reset(com.calmera.card_info.fragments.TmpCardInfoPhotoFragment target) {
        target.mMainView = null;
        target.cardPhotoImageView = null;
        target.tv_camera = null;
        target.mProgressBar = null;
        target.ll_take_picture = null;
    }
}
