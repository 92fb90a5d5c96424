package com.calmera.dialog

/**
 * Each button of the not-working dialog maps to one of these callbacks.
 */
interface LocationReminderNotWorkingListener {

    fun onFixNow()

    fun doNotRemindAgain()

}
