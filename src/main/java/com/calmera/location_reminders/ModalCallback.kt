/*
 * Tells a listener that a modal or banner has finished, as SuccessBannerTimer does.
 */
package com.calmera.location_reminders

interface ModalCallback {
    fun onFinished()
}
