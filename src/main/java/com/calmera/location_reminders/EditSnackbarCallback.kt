package com.calmera.location_reminders

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Dismissal only defers to the base callback. No extra work happens when the snackbar is
 * dismissed.
 */
class EditSnackbarCallback : BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        super.onDismissed(transientBottomBar, event)
    }

}
