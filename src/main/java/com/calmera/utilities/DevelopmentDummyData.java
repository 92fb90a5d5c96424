package com.calmera.utilities;

import android.content.Context;

import com.calmera.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Class that will return test data that can be used in development
 * 
 */
public class DevelopmentDummyData {

	/**
	 * Gets an html string that has various <a> tags with deeplinks injected.
	 * @param context
	 * @return Html text test data that contains <a> tags with deeplinks inserted.
	 */
	public static String getHtmlDataForDeepLinksTest(Context context) {
		// The html is read from a .txt file in the raw resource folder.
		InputStream inputStream = context.getResources().openRawResource(R.raw.development_dummy_deep_link_html);
		// If reading fails, the caller gets an empty string instead of an exception.
		String rawHTML = "";
		try {
			rawHTML = IOUtils.toString(inputStream);
		} catch (IOException e) {
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return rawHTML;
	}

}
