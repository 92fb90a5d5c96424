/*
 * Firebase Cloud Messaging service for this library. handleIntent sees each incoming message first
 * and asks M2MServiceUtil.handleM2MPush whether the message belongs to the library. Accepted
 * messages stop there. Any other message goes to the base class, whose handling can reach
 * onMessageReceived, which only logs. Refreshed tokens are sent, together with the context held by
 * State, to M2MServiceUtil.initiateDeviceInitNetTask.
 */
package com.nortafen.m2m.notificationManager

import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.log.Log

import timber.log.Timber

class M2MMessagingService : FirebaseMessagingService() {
    public companion object {
        private const val TAG = "MyFirebaseMsgService"
        const val TYPE_SERVER_PUSH = "server_push"
        const val NOTIFICATION_ID = 323000003
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.tag(TAG).d("From: ${remoteMessage.from}")

        Log.PUB_INFO.i(
            "inmarket.M2M",
            "Message data payload: ${remoteMessage.data}, from: ${remoteMessage.from}"
        )
    }

    override fun handleIntent(intent: Intent) {
        if (M2MServiceUtil.handleM2MPush(intent)) {
            Log.PUB_INFO.i("inmarket.M2M", "InMarket Push Handled")
        } else {
            Log.PUB_INFO.i("inmarket.M2M", "Not an InMarket Push")
            // Only messages that handleM2MPush rejected reach the base implementation, so
            // onMessageReceived never sees the library's own pushes.
            super.handleIntent(intent)
        }
    }

    private fun showAd(pushId: String?): Unit {
        M2MServiceUtil.fetchPreparedAd(pushId)
    }

    override fun onNewToken(token: String) {
        Log.PUB_INFO.i("inmarket.M2M", "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String?) {
        if (token != null) {
            // If State holds no context yet, the token is dropped; this class does not retry.
            val context: Context? = State.singleton().context
            context?.let {
                M2MServiceUtil.initiateDeviceInitNetTask(
                    it,
                    token
                )
                Log.PUB_INFO.i("inmarket.M2M", "sendRegistrationToServer: $token")
            }
        }
    }
}
