/*
 * Converts a dp value to whole pixels for the resources' display density, truncating any fraction.
 */
package com.calmera.utilities;

import android.content.res.Resources;
import android.util.TypedValue;

public class Dimensions {
	
	public static int convertDipToPixels( Resources res, int dip ) {
		return (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics() );
	}
}
