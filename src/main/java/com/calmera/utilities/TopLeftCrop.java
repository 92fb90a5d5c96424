package com.calmera.utilities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts a region of the target aspect ratio from the top-left corner,
 * without scaling. The region is the target size, capped by the source.
 */
public class TopLeftCrop implements Transformation {

    private int mWidth;

    private int mHeight;

    private ImageView mImageView;

    /**
     * Create a TopLeftCrop.  If this constructor is used, <strong>do not</strong> set an explicit size on the
     * {@link com.squareup.picasso.RequestCreator RequestCreator}, or this crop transform will be unused.
     */
    public TopLeftCrop(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * Create a TopLeftCrop from an {@link ImageView}.  <strong>You should <em>NOT</em> use this constructor</strong>,
     * as it requires the ImageView to be in the layout before the request is made to Picasso.  Instead, specify
     * the explicit output size on the {@link com.squareup.picasso.RequestCreator RequestCreator}.
     */
    @Deprecated
    public TopLeftCrop(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache results. Size-based crops of different sizes are cached
        // separately, e.g. "200x200".
        if (mImageView != null) {
            return String.format("TopLeftCrop%sx%s", mImageView.getMeasuredWidth(), mImageView.getMeasuredHeight());
        }
        return String.format("%sx%s", mWidth, mHeight);
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (mImageView != null) {
            // The measured size is read at transform time. It is 0 if the view has not been laid
            // out, in which case the source is returned unchanged.
            mWidth = mImageView.getMeasuredWidth();
            mHeight = mImageView.getMeasuredHeight();
        }
        // A zero or negative size skips cropping and returns the source.
        if (mWidth > 0 && mHeight > 0) {
            //If we have an explicit size we can do crop math
            float aspectRatio = (float) mWidth / (float) mHeight;
            //Scales to fit both dimensions
            float widthScale = (float) mWidth / (float) source.getWidth();
            float heightScale = (float) mHeight / (float) source.getHeight();
            float finalWidth;
            float finalHeight;
            // Since source size times scale equals the target size, this reduces to min(target,
            // source) on one side. Example: a 1000x500 source and a 200x200 target give the else
            // branch: height min(200, 500) = 200, width 200, so the top-left 200x200 is cut out.
            if (widthScale > heightScale) {
                //need to cap width if it goes bigger than original
                finalWidth = Math.min(source.getWidth() * widthScale, source.getWidth());
                finalHeight = finalWidth / aspectRatio;
            } else {
                finalHeight = Math.min(source.getHeight() * heightScale, source.getHeight());
                finalWidth = finalHeight * aspectRatio;
            }
            // Truncating to int can reach 0 on tiny results. The check below then returns the
            // source instead.
            int width = (int) finalWidth;
            int height = (int) finalHeight;
            if (width > 0 && height > 0) {
                Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height);
                if (result != source) {
                    // If the transformation returned a new bitmap ensure we release the
                    // reference to the original bitmap so it can be GC'd.
                    source.recycle();
                }
                return result;
            }
        }

        //This else means either no ImageView/size was specified, or we had an invalid size
        // Do the normal thing
        return source;

    }
}
