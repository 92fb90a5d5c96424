/*
 * Reports whether the device has a camera feature, and tunes camera parameters by choosing picture
 * and preview sizes near a target and enabling autofocus.
 */
package com.calmera.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

public class HasCamera {
	public static boolean hasCamera( Activity context ) {
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature( PackageManager.FEATURE_CAMERA );
	}

	/**
	 * Picks the supported picture size and, separately, the preview size with the smallest sum of
	 * width and height differences from the target. It applies both, sets auto focus and returns
	 * the same parameters object. Against 1200x755, a 1280x720 size scores 80+35=115 and beats
	 * 1024x768 at 176+13=189; ties keep the earlier entry.
	 */
	public Camera.Parameters getCameraSizes( Camera.Parameters parameters ) {

		List<Camera.Size> pics = parameters.getSupportedPictureSizes();

		int maxX = 1200;
		int maxY = 755;

		// For low-memory devices
		if ( Runtime.getRuntime().totalMemory() < 9000000 ) {
			maxX = 600;
			maxY = 377;
		}

		/////// SET PICTURE SIZE FOR CAMERA
		Camera.Size pictureSize = pics.get( 0 );

		int diff = Integer.MAX_VALUE;
		int minDiffTotal = Integer.MAX_VALUE;
		for ( int i = 0; i < pics.size(); i++ ) {
			Camera.Size p = pics.get( i );

			diff = Math.abs( maxX - p.width ) + Math.abs( maxY - p.height );
			if ( diff < minDiffTotal ) {
				pictureSize = p;
				minDiffTotal = diff;
			}
		}

		parameters.setPictureSize( pictureSize.width, pictureSize.height );

		// ////// SET PREVIEW SIZE FOR CAMERA

		List<Camera.Size> prev = parameters.getSupportedPreviewSizes();

		Camera.Size prevSize = prev.get( 0 );
		diff = Integer.MAX_VALUE;
		minDiffTotal = Integer.MAX_VALUE;
		for ( int i = 0; i < prev.size(); i++ ) {
			Camera.Size p = prev.get( i );

			diff = Math.abs( maxX - p.width ) + Math.abs( maxY - p.height );
			if ( diff < minDiffTotal ) {
				prevSize = p;
				minDiffTotal = diff;
			}
		}

		parameters.setPreviewSize( prevSize.width, prevSize.height );

		parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );


		return parameters;
	}
}
