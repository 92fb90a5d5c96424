/*
 * Builds the PendingIntent that a notification uses to open the host app's launcher activity.
 * generateNotificationPendingIntent asks getIntent for an explicit intent to the class that the
 * package manager reports as the launcher. getIntent adds the notification extras and passes the
 * intent to M2MServiceUtil.addIntentSignature. The result is then wrapped in a TaskStackBuilder
 * back stack.
 */
package com.nortafen.m2m.internal.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.TaskStackBuilder

import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.analytics.AnalyticsManager

import javax.inject.Inject

class NotificationHandler {

    @set:Inject
    var analyticsManager: AnalyticsManager? = null

    fun generateNotificationPendingIntent(
        context: Context,
        id: Int,
        m2m_entry: Boolean,
        message: String,
        title: String,
        notificationType: String,
        impression_id: String? = null,
        requestCode: Int?
    ): PendingIntent? {
        val intent = getIntent(context, id, m2m_entry, message, title, notificationType, impression_id)
        val builder = TaskStackBuilder.create(context)
        if (intent != null) {
            // addNextIntentWithParentStack also adds any parent activities declared for the target
            // in the manifest, so Back walks through them.
            builder.addNextIntentWithParentStack(intent)
        }
        // A null requestCode becomes 0. PendingIntents with equal request codes and equal intents
        // match, and extras don't count toward equality. With FLAG_UPDATE_CURRENT, two calls both
        // passing null therefore share one PendingIntent, and that PendingIntent carries the
        // second call's extras.
        return builder.getPendingIntent(
            requestCode ?: 0,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    // Builds an intent for the host app's launch activity carrying the notification extras
    private fun getIntent(
        context: Context,
        id: Int,
        m2m_entry: Boolean,
        message: String,
        title: String,
        notificationType: String,
        impression_id: String? = null
    ): Intent? {
        val packageName = context.packageName
        val launchIntentForPackage = context.packageManager.getLaunchIntentForPackage(packageName)
        // The host package must declare a launcher activity; otherwise one of the !! operators
        // throws NullPointerException.
        val className = launchIntentForPackage!!.component!!.className
        var intent: Intent? = null
        val launchActivityIntent: Intent? = try {
            // Loading the class by name makes the intent explicit; if loading fails, the method
            // returns null.
            Intent(context, Class.forName(className))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            null
        }
        launchActivityIntent?.let {
            it.setPackage(packageName)
            // CLEAR_TASK together with NEW_TASK wipes the existing task, so the launcher activity
            // starts as its new root.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            it.putExtra("id", id)
            it.putExtra("m2m_entry", m2m_entry)
            it.putExtra("message", message)
            it.putExtra("title", title)
            if (impression_id != null) {
                it.putExtra("impresion_id", impression_id)
            }
            M2MServiceUtil.addIntentSignature(context, it)
            intent = it
        }
        return intent
    }
}
