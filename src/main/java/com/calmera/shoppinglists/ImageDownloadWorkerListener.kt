/*
 * Callback by which a download run signals that its work has finished.
 */
package com.calmera.shoppinglists

interface ImageDownloadWorkerListener {
    fun workerFinished()
}
