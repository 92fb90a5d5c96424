package com.calmera.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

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
			// Opened read-only. The returned FileDescriptor is a duplicate owned by the caller;
			// parcelFileDescriptor itself is closed before returning.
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
		
		try {
			return Os.dup(parcelFileDescriptor.getFileDescriptor());
		} catch (ErrnoException e) {
			Log.e(TAG, "Could not duplicate file descriptor.", e);
			return null;
		} finally {
			try {
				parcelFileDescriptor.close();
			} catch (IOException e) {
				Log.e(TAG, "Could not close file descriptor.", e);
			}
		}
	}
	
}
