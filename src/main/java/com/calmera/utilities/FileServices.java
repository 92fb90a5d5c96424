package com.calmera.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A collection of practical static methods for handling files.
 * 
 */
public final class FileServices {
	
	private static final String TAG = "FileServices";
	
	/**
	 * Try to create a file on the device whose content is to be read from the given URL.
	 * 
	 * @param urlPath Fully qualified URL of the file to be read from.
	 * @param fileName Name and extension to give to the file to be created on the device.
	 * @return The bitmap of the file to be created. (null if it couldn't fetch the URL)
	 */
	public static Bitmap createFileOnDevice( String urlPath, String fileName ) {
		return createFileOnDevice( urlPath, fileName, false );
	}
	
	/**
	 * Try to create a file on the device whose content is to be read from the given URL.
	 * 
	 * @param urlPath Fully qualified URL of the file to be read from.
	 * @param fileName Name and extension to give to the file to be created on the device.
	 * @param createThumbnail Should we also create a thumbnail of the file
	 * @return The thumbnail if one was created, otherwise the bitmap of the file.
	 */
	public static Bitmap createFileOnDevice( String urlPath, String fileName, boolean createThumbnail ) {
		// "*" becomes "_ast_", the same rule the Bitmap overload applies. Lookups through
		// getLocalImage must use the replaced name.
		if ( fileName.contains( "*" ) ) {
			fileName = fileName.replace( "*", "_ast_" );
		}
		
		Bitmap thePicture = null;
		okhttp3.Response response = null;
		try {
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			
			OkHttpClient okClient = new OkHttpClient.Builder().addInterceptor(logging).build();
			
			Request request = new Request.Builder()
					.url( urlPath )
					.build();

			// This is a blocking network call, so it must not run on the main thread.
			response = okClient.newCall( request ).execute();
			
			InputStream input = response.body().byteStream();
			
			//BitmapFactory.Options doesn't do anything right now.
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			thePicture = BitmapFactory.decodeStream( input, null, options );
			// When the body does not decode as an image, null is returned and no file is written.
			if ( thePicture == null ) {
				return null;
			}
			
			String directory = "data/data/com.ralnebex.kring.google.zxing.client.android/images";
			File dir = new File( directory );
			
			mkdirs( dir );

			File file = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images", fileName );
			
			// The old file is removed first. Failures of delete and createNewFile are only logged,
			// and the stream opened with append false truncates in any case.
			if ( file.exists() ) {
				delete( file );
			}
			
			createNewFile( file );
			FileOutputStream fos = new FileOutputStream( file, false );
			thePicture.compress( Bitmap.CompressFormat.PNG, 100, fos );
			fos.flush();
			fos.close();
			
			input.close();
			
			// With createThumbnail, thePicture is replaced by the 80 px thumbnail, so the caller
			// gets the thumbnail, not the full image.
			if ( createThumbnail ) {
				File thumb = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images", fileName + "thumb" );
				
				if ( thumb.exists() ) {
					delete( thumb );
				}
				
				createNewFile( thumb );
				FileOutputStream fosThumb = new FileOutputStream( thumb, false );

				thePicture = getResizedBitmap( thePicture, 80 );

				thePicture.compress( Bitmap.CompressFormat.PNG, 100, fosThumb );
				fosThumb.flush();
				fosThumb.close();
			}
		} catch ( Exception e ) {
			// Network and file errors are printed and swallowed. The return value is whatever
			// thePicture held at that point, which may be a decoded image whose file was never
			// written.
			e.printStackTrace();
		} finally {
			if ( response != null ) {
				response.close();
			}
		}
		
		return thePicture;
	}

	/**
	 * Scales so the longer side equals maxSize, keeping the aspect ratio. Example: 400x200 at 80
	 * gives 80x40, and 200x400 gives 40x80. Square images take the else branch.
	 */
	private static Bitmap getResizedBitmap( Bitmap image, int maxSize ) {
		float width = image.getWidth();
		float height = image.getHeight();

		float bitmapRatio = width / height;
		if ( bitmapRatio > 1 ) {
			width = maxSize;
			height = (int) ( width / bitmapRatio );
		} else {
			height = maxSize;
			width = (int) ( height * bitmapRatio );
		}
		return Bitmap.createScaledBitmap( image, (int) width, (int) height, true );
	}
	
	/**
	 * Returns null when the file is missing or cannot be opened or decoded. No error reaches the
	 * caller.
	 */
	public static Bitmap getLocalImage( String fileName ) {
		File file = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images", fileName );
		
		Bitmap returnedBitmap = null;
		
		if ( file.exists() ) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream( file );
			} catch ( Exception e ) {
				// No sweat.
			}
			
			if ( fis != null ) {
				try {
					BufferedInputStream bufferedIn = new BufferedInputStream( fis );
					
					returnedBitmap = BitmapFactory.decodeStream( bufferedIn );
					
					bufferedIn.close();
					fis.close();
				} catch ( Exception e ) {
				}
			}
		}
		
		return returnedBitmap;
	}
	
	/**
	 * Try to create a file on the device from a bitmap.
	 */
	public static void createFileOnDevice( Bitmap aBitmap, String fileName ) {
		createFileOnDevice( aBitmap, fileName, false );
	}

	/**
	 * Try to create a file on the device from a bitmap, optionally with a thumbnail.
	 */
	public static void createFileOnDevice( Bitmap aBitmap, String fileName, boolean createThumbnail ) {
		// Get the real file name
		String realName = fileName;

		// A null bitmap is ignored without writing anything.
		if ( aBitmap == null ) {
			return;
		}
		
		if ( realName.contains( "*" ) ) {
			realName = fileName.replace( "*", "_ast_" );
		}
		
		try {
			File file = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images", realName );
			
			if ( file.exists() ) {
				delete( file );
			}

			// If createNewFile throws, for instance because the directory does not exist, the
			// directory is created and the file retried once.
			try {
				createNewFile( file );
			} catch ( Exception e ) {
				File dir = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images" );
				mkdirs( dir );

				createNewFile( file );
			}

			FileOutputStream fos = new FileOutputStream( file, false );
			aBitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );
			fos.flush();
			fos.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		// The thumbnail is attempted even when writing the full image failed, and its own errors
		// are swallowed.
		if ( createThumbnail ) {
			try {
				File thumb = new File( "data/data/com.ralnebex.kring.google.zxing.client.android/images", realName + "thumb" );

				if ( thumb.exists() ) {
					delete( thumb );
				}

				createNewFile( thumb );
				FileOutputStream fosThumb = new FileOutputStream( thumb, false );

				Bitmap thumbnail = getResizedBitmap( aBitmap, 80 );

				thumbnail.compress( Bitmap.CompressFormat.PNG, 100, fosThumb );
				fosThumb.flush();
				fosThumb.close();
			} catch ( Exception e ) {
			}
		}
	}
	
	/**
	 * Copies in 4 KB chunks and overwrites an existing destination. Throws before opening anything
	 * if the source is missing, a directory or unreadable.
	 */
	public static void copy( String oldPath, String newPath ) throws IOException {
		File oldFile = new File( oldPath );
		File file = new File( newPath );
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		// Check to ensure that the source is valid...
		if ( !oldFile.exists() ) {
			throw new IOException( "FileCopy: " + "no such source file: " + oldPath );
		} else if ( !oldFile.isFile() ) {
			throw new IOException( "FileCopy: " + "can't copy directory: " + oldPath );
		} else if ( !oldFile.canRead() ) {
			throw new IOException( "FileCopy: " + "source file is unreadable: " + oldPath );
		}

		// If the destination is a directory, use the source file name as the destination file name
		if ( file.isDirectory() ) {
			// A destination that is a directory receives the file under the source's name.
			file = new File( file, oldFile.getName() );
		}

		// Do the copy
		try {
			fileInputStream = new FileInputStream( oldFile );
			fileOutputStream = new FileOutputStream( file );
			byte[] buf = new byte[1024*4];
			int i;
			while ( ( i = fileInputStream.read( buf ) ) != -1 ) {
				fileOutputStream.write( buf, 0, i );
			}
		} finally {
			// Close failures are ignored so they cannot hide an exception thrown by the copy
			// itself.
			if ( fileInputStream != null ) {
				try {
					fileInputStream.close();
				} catch ( IOException ioe ) {}
			}
			if ( fileOutputStream != null ) {
				try {
					fileOutputStream.close();
				} catch ( IOException ioe ) {}
			}
		}
	}
	
	/**
	 * A false return, such as when the file already exists, is only logged. An IOException from
	 * the filesystem still propagates.
	 */
	private static void createNewFile(File file) throws IOException {
		if( !file.createNewFile() ) {
			Log.d(TAG, "createFileOnDevice failed for " + file);
		}
	}
	
	private static void delete(File file) {
		if( !file.delete() ) {
			Log.d(TAG, "delete failed for " + file);
		}
	}
	
	private static void mkdirs(File dir) {
		if( !dir.mkdirs() ) {
			Log.d(TAG, "mkdirs failed for " + dir);
		}
	}
}
