/*
 * Swaps an ImageView's content with a cross-fade. The bitmap entry point wraps the bitmap in a
 * BitmapDrawable built with the view's resources and passes it to the drawable entry point. That
 * method fades from the current drawable to the new one, or sets the new one directly when the
 * view shows nothing.
 */
package com.calmera.utilities.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Animation utilities
 */
public class Animation {
    /**
     * fades image_view's bitmap and replaces with new
     */
    public static void setImageBitmapWithFade(ImageView image_view, Bitmap new_bm, int duration_ms) {
        Resources r = image_view.getResources();
        Drawable new_drawable = new BitmapDrawable(r, new_bm);

        setImageDrawableWithFade(image_view, new_drawable, duration_ms);
    }

    /**
     * mimics ImageView.setImageDrawable(Drawable) but with a nice fade
     */
    public static void setImageDrawableWithFade(ImageView image_view, Drawable new_drawable, int duration_ms) {
        Drawable current_drawable = image_view.getDrawable();

        if (current_drawable != null) {
            Drawable[] drawables = new Drawable[2];
            drawables[0] = current_drawable;
            drawables[1] = new_drawable;

            // The view keeps this two-layer drawable, so the next call fades from the whole pair,
            // nesting transitions.
            TransitionDrawable transition_drawable = new TransitionDrawable(drawables);
            transition_drawable.setCrossFadeEnabled(true);

            // The view must hold the transition before it starts, so that the fade runs on what is
            // drawn.
            image_view.setImageDrawable(transition_drawable);

            transition_drawable.startTransition(duration_ms);
        } else {
            image_view.setImageDrawable(new_drawable);
        }
    }
}
