/*
 * Receives a request code with parallel arrays of permission names and grant results.
 */
package com.nortafen.util.privacycenter

interface LocationRequestListener {
    fun onLocationRequest(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
}
