/*
 * Callback contract through which analytics events, with their Bundle parameters, account-deletion
 * requests and deletion validation results reach an implementer.
 */
package com.nortafen.util.analytics

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

interface AnalyticsListener {
    fun onEvent(eventName: String, params: Bundle)
    fun onRequestDeleteAccount()
    fun onRequestDeleteAccount(activity: Activity, parent: ViewGroup)
    fun onRequestDeleteAccountValidated(validation: String)
}
