/*
 * Binds the single image view of an image row into ImageViewHolder.imageView and makes a click on
 * it call onClickImage; reset clears that one field.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$ImageViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.ImageViewHolder target, Object source) {
        View view;
        // The listener keeps the target holder, so a click acts on whatever position the holder
        // stores at that moment.
        view = finder.findRequiredView(source, R.id.express_image_action_group_image_view, "field 'imageView' and method 'onClickImage'");
        target.imageView = (android.widget.ImageView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickImage();
                }
            });
    }

    public static void reset(KeyRingExpressListAdapter.ImageViewHolder target) {
        target.imageView = null;
    }
}
