/*
 * Callback invoked by the SDK listener in CustomAutopilot when a notification is opened.
 */
package com.calmera.airship

interface NotificationListener {
    fun onOpen()
}
