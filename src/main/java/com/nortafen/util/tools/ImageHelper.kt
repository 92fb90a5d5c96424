/*
 * Saves a drawable's bitmap as a PNG file in the app's private files directory and loads it back
 * as a Drawable. storeImage returns the filename on success or null when the write fails, and
 * retrieveImage expects that same name.
 */
package com.nortafen.util.tools

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.IOException

class ImageHelper {
    companion object {
        const val TAG = "IMAGE_HELPER"
        fun storeImage(activity: Activity, filename: String, drawable: Drawable?): String? {
            try {
                // convert drawable into bytearray
                val bd = drawable as BitmapDrawable
                val bitmap = bd.bitmap
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val bitmapByte = stream.toByteArray()

                // write byte array to file
                activity.openFileOutput(filename, Context.MODE_PRIVATE).use {
                    // MODE_PRIVATE replaces any existing file of that name, and use closes the
                    // stream even if write throws.
                    it.write(bitmapByte)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Failed writing image: ${e.message}")
                return null
            }
            return filename
        }

        fun retrieveImage(activity: Activity, filename: String): Drawable? {
            return Drawable.createFromPath(activity.getFileStreamPath(filename).path)
        }
    }
}
