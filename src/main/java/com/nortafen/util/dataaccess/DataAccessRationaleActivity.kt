/*
 * Shows a screen explaining why the app uses a permission group: it reads the group name from the
 * launching intent, works out which app it runs in from the application label, and picks a
 * matching explanation string. The label is mapped to an AppName by app(), and that app plus the
 * group select one of sixteen app-specific messages, while every other combination keeps the
 * generic location message. The chosen message is prefixed with the quoted app label, web URLs in
 * it are made clickable, and the action bar shows the raw group name.
 */
package com.nortafen.util.dataaccess

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.databinding.ActivityDataAccessRationaleBinding

class DataAccessRationaleActivity : UtilBaseActivity() {
    /**
     * Inflated in onCreate before any view is touched, so nothing may read it earlier.
     */
    private lateinit var binding: ActivityDataAccessRationaleBinding
    /**
     * Set once per onCreate from the application label and then used only to choose the message
     * branch.
     */
    private lateinit var currentApp: AppName

    /**
     * Each constant holds the exact label text that app() compares against; INMARKET also serves
     * as the result for any label that matches nothing.
     */
    enum class AppName(var appName: String) {
        LISTEASE("List Ease"),
        CHECKPOINTS("CheckPoints"),
        KEYRING("Key Ring"),
        OUTOFMILK("Out of Milk"),
        INMARKET("Inmarket");

        fun appName() : String {
            return appName
        }
    }

    /**
     * Matches the label exactly and case-sensitively, e.g. "Key Ring" gives KEYRING but "key ring"
     * or any unknown label gives INMARKET, which has no branch below and so keeps the default
     * message.
     */
    private fun app(appNameStr: String) : AppName {
        return when (appNameStr) {
            AppName.LISTEASE.appName() -> AppName.LISTEASE
            AppName.CHECKPOINTS.appName() -> AppName.CHECKPOINTS
            AppName.KEYRING.appName() -> AppName.KEYRING
            AppName.OUTOFMILK.appName() -> AppName.OUTOFMILK
            else -> AppName.INMARKET
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDataAccessRationaleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // May be null if the launching intent carries no group; then every branch leaves the
        // default message and the action bar title is null.
        val permissionName = intent.getStringExtra(Intent.EXTRA_PERMISSION_GROUP_NAME)

        val baseHeadline = getString(R.string.data_access_rationale_header_text)
        val fullHeadline = "$baseHeadline:$permissionName"

        // Falls back to the non-localized label when the app label has no string resource
        val appNameResourceId = applicationContext.applicationInfo.labelRes
        val appName = if(appNameResourceId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(appNameResourceId)
        currentApp = app(appName)

        // Default text, kept for INMARKET, for a null group, and for any group not listed in the
        // matching branch.
        var message = getString(R.string.location_access_message)
        if (currentApp == AppName.LISTEASE) {
            if (permissionName != null) {
                // E.g. app KEYRING with group CAMERA reaches kr_camera_access_message, while a
                // group such as MICROPHONE matches no case and leaves the default.
                when (permissionName) {
                    Manifest.permission_group.CONTACTS -> {
                        message = getString(R.string.le_contacts_access_message)
                    }
                    Manifest.permission_group.CAMERA -> {
                        message = getString(R.string.le_camera_access_message)
                    }
                    Manifest.permission_group.LOCATION -> {
                        message = getString(R.string.le_location_access_message)
                    }
                    Manifest.permission_group.NOTIFICATIONS -> {
                        message = getString(R.string.le_notification_access_message)
                    }
                }
            }
        } else if (currentApp == AppName.CHECKPOINTS) {
            if (permissionName != null) {
                when (permissionName) {
                    Manifest.permission_group.CONTACTS -> {
                        message = getString(R.string.cp_contacts_access_message)
                    }
                    Manifest.permission_group.CAMERA -> {
                        message = getString(R.string.cp_camera_access_message)
                    }
                    Manifest.permission_group.LOCATION -> {
                        message = getString(R.string.cp_location_access_message)
                    }
                    Manifest.permission_group.NOTIFICATIONS -> {
                        message = getString(R.string.cp_notification_access_message)
                    }
                }
            }
        } else if (currentApp == AppName.KEYRING) {
            if (permissionName != null) {
                when (permissionName) {
                    Manifest.permission_group.CONTACTS -> {
                        message = getString(R.string.kr_contacts_access_message)
                    }
                    Manifest.permission_group.CAMERA -> {
                        message = getString(R.string.kr_camera_access_message)
                    }
                    Manifest.permission_group.LOCATION -> {
                        message = getString(R.string.kr_location_access_message)
                    }
                    Manifest.permission_group.NOTIFICATIONS -> {
                        message = getString(R.string.kr_notification_access_message)
                    }
                }
            }
        } else if (currentApp == AppName.OUTOFMILK) {
            if (permissionName != null) {
                when (permissionName) {
                    Manifest.permission_group.CONTACTS -> {
                        message = getString(R.string.oom_contacts_access_message)
                    }
                    Manifest.permission_group.CAMERA -> {
                        message = getString(R.string.oom_camera_access_message)
                    }
                    Manifest.permission_group.LOCATION -> {
                        message = getString(R.string.oom_location_access_message)
                    }
                    Manifest.permission_group.NOTIFICATIONS -> {
                        message = getString(R.string.oom_notification_access_message)
                    }
                }
            }
        }

        // E.g. label Out of Milk yields the text "Out of Milk" in quotes, a space, then the chosen
        // message.
        binding.dataAccessRationaleText.text = "\"$appName\" $message"
        // Runs after the text is set because it scans the current text; only web URLs become
        // links.
        Linkify.addLinks(binding.dataAccessRationaleText, Linkify.WEB_URLS)

        // Shows the group constant as is, e.g. android.permission-group.CAMERA, not a friendly
        // name; the safe calls do nothing when there is no action bar.
        supportActionBar?.title = permissionName
        supportActionBar?.show()
    }
}
