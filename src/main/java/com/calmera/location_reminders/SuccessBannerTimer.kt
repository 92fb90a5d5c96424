/*
 * Hides a success banner after a fixed delay. CountDownTimer(3000, 1000) runs for three seconds
 * with no-op ticks; then onFinish animates the layout to GONE on the UI thread.
 */
package com.calmera.location_reminders

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.applovin.sdk.AppLovinSdkUtils

class SuccessBannerTimer(
    val parent: ViewGroup,
    val transition: Transition,
    val layoutView: View,
    val callback: ModalCallback
) : CountDownTimer(3000, 1000) {


    override fun onTick(millisUntilFinished: Long) {
        // NOOP
    }

    override fun onFinish() {
        AppLovinSdkUtils.runOnUiThread {
            TransitionManager.beginDelayedTransition(parent, transition)
            layoutView.visibility = View.GONE
            // The callback fires after the visibility change, so the listener sees the banner
            // already hidden.
            callback.onFinished()
        }
    }
}
