package com.calmera.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public class FileSharingUtils {
	private static final String TAG = FileSharingUtils.class.getSimpleName();

	/**
	 * Get the FileDescriptor for a shared file
	 * 
	 * @return The FileDescriptor or null if it couldn't be retrieved
	 */
	public static FileDescriptor getSharedFileDescriptor(Context context, Intent intent) {
		Uri uri = intent.getData();
		
		ParcelFileDescriptor parcelFileDescriptor;
		try {
			// Opened read-only. The returned FileDescriptor is owned by parcelFileDescriptor and
			// is closed when that object is closed.
			parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			// Only a missing file yields null with a log entry. Other exceptions from the resolver
			// propagate.
			Log.e(TAG, "File not found.", e);
			return null;
		}
		
		if (parcelFileDescriptor == null) {
			return null;
		}
		
		FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
		return fileDescriptor;
	}
	
}
