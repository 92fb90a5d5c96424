/*
 * Callback for a reminder deletion: no payload on success, the raw HTTP response on failure.
 */
package com.calmera.api

import okhttp3.Response

interface DeleteLocationReminderListener {
    fun onSuccess()
    fun onFailure(response: Response)
}
