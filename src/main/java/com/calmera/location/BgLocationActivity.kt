/*
 * Shows a screen asking for background location access, which requires fine location first. Each
 * resume fills in the message and footer texts. Tapping enable either goes straight to the
 * background request through PermissionsHelper, or first shows a dialog that requests fine
 * location with request code 5. The result handler posts a bus event for that code and forwards
 * every result to PermissionsHelper. When fine location is among the results, a grant moves on to
 * the background request and a denial finishes the screen.
 */
package com.calmera.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.BgLocationRequestActivityBinding
import com.calmera.activities.BaseAppCompatActivity
import com.calmera.bus.ApplicationBus
import com.calmera.bus.events.LocationPermissionChangeEvent
import com.calmera.permissions.PermissionsHelper
import com.calmera.toast.KeyRingToast

class BgLocationActivity : BaseAppCompatActivity() {

    /**
     * Log tag, used when background access is denied at once.
     */
    val TAG = BgLocationActivity::class.java.simpleName

    private lateinit var binding : BgLocationRequestActivityBinding


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BgLocationActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BgLocationRequestActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the texts are applied again when the user comes back from the
        // settings screen.
        updateViews()
    }

    private fun updateViews() {
        val locationText = getString(R.string.bg_message_text_top)
        val footerText = getString(R.string.bg_message_text_footer)

        binding.message.text = locationText
        binding.bgLocationFooter.text = footerText
        Linkify.addLinks(binding.bgLocationFooter, Linkify.WEB_URLS)



        // These assignments replace the plain strings set above, so the views end up showing the
        // strings parsed as HTML in legacy mode.
        binding.message.text = Html.fromHtml(locationText, Html.FROM_HTML_MODE_LEGACY)
        binding.bgLocationFooter.text = Html.fromHtml(footerText, Html.FROM_HTML_MODE_LEGACY)
    }

    fun backgroundPermissionRequest() {
        // The screen finishes on every outcome. It opens the app's location settings first only
        // when the helper reports an instant denial.
        PermissionsHelper.askForBackgroundLocation(this) { granted, instantlyDenied ->
            if (granted) {
                finish()
            } else if (instantlyDenied) {
                Log.d(TAG, "permission instantly denied")
                PermissionsHelper.openAppDetailLocationSettings(this)
                finish()
            } else {
                finish()
            }
        }
    }

    fun onClickEnableLocation(v: View) {
        // Background access is requested only once fine location is held.
        if(PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            backgroundPermissionRequest()
        } else {
            // OK requests fine location with code 5, and the answer arrives in
            // onRequestPermissionsResult. Cancel only shows the reminder toast and leaves the
            // screen open.
            AlertDialog.Builder(this)
                .setTitle("Need Location Permission")
                .setMessage("Allow fine location access first")
                .setPositiveButton(com.nortafen.util.R.string.ok) { _, _ ->
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        5
                    )
                }
                .setNegativeButton(com.nortafen.util.R.string.cancel) { dialog, _ ->
                    KeyRingToast.toast(this, getString(R.string.location_permission_reminder))
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        // Code 5 matches the request made in onClickEnableLocation. Only other codes reach super.
        if (5 == requestCode) {
            ApplicationBus.getBus().post(LocationPermissionChangeEvent())
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        // Delivers the answer to backgroundPermissionRequest()'s listener (the helper's own code).
        PermissionsHelper.onActivityPermissionsResult(requestCode, permissions, grantResults)

        // indexOf gives -1 when fine location is not in this result, for example for a
        // background-only request. In that case nothing more happens here.
        val locationPermissionIndex = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (locationPermissionIndex != -1) {
            when (grantResults[locationPermissionIndex]) {
                PackageManager.PERMISSION_GRANTED -> {
                    // The result is set to 500 before the background request starts, so it stays
                    // 500 even if background access is refused later.
                    setResult(500)
                    backgroundPermissionRequest()
                }

                PackageManager.PERMISSION_DENIED -> {
                    KeyRingToast.toast(this, getString(R.string.location_permission_reminder))
                    // After a fine-location denial the screen sets 501 and closes, without asking
                    // for background access.
                    setResult(501)
                    finish()
                }
            }
        }
    }

    /**
     * Closes the screen without requesting anything and without setting a result.
     */
    fun onClickMayBeLater(v: View) {
        finish()
    }
}
