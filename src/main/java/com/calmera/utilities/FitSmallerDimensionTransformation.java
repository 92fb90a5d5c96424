package com.calmera.utilities;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Scales both axes by one ratio, so the aspect ratio is kept. A square source takes the landscape
 * branch.
 */
public class FitSmallerDimensionTransformation implements Transformation {

	private int mWidth;
	private int mHeight;

	/**
	 * @param width Target width for portrait photos
	 * @param height Target height for landscape photos
	 */
	public FitSmallerDimensionTransformation(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public Bitmap transform(Bitmap source) {

		 float scaleRatio;

		// Check if the photo is in portrait or landscape, then scale its smaller side
		// to the matching target dimension (width for portrait, height for landscape).

		if (source.getWidth() < source.getHeight()) {
			// For example, an 800x1200 source with mWidth 400 gives a ratio of 0.5 and a result of
			// 400x600.
			scaleRatio = (float) mWidth / (float) source.getWidth();
		} else {
			scaleRatio = (float) mHeight / (float) source.getHeight();
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleRatio, scaleRatio);

		Bitmap result = Bitmap.createBitmap(
				source,
				0,
				0,
				source.getWidth(),
				source.getHeight(),
				matrix,
				true);

		// createBitmap can return the source itself. It is recycled only when a new bitmap was
		// made, as Picasso expects.
		if (result != source) {
			source.recycle();
		}

		return result;

	}

	@Override
	public String key() { return this.getClass().getName() + "(" + mWidth + "x" + mHeight + ")"; }

}
