/*
 * Keeps one date string in SharedPreferences to limit the login prompt to once a day.
 * setShownToday writes today's dd/MM/yyyy date and clearShownToday removes it. wasShownToday and
 * showAgain compare the stored date with today. A missing key reads as the sentinel date and is
 * treated as null.
 */
package com.calmera.dialog

import android.content.SharedPreferences
import android.util.Log

import java.text.SimpleDateFormat
import java.util.Date

class LoginPromptTracker {

    companion object {
        const val TAG = "LOGIN_PROMPT_TRACKER"
        private const val SHOWN_TODAY = "LOGIN_PROMPT_SHOWN_TODAY"
        private const val DEFAULT_DATE = "01/01/1900"

        // Was the prompt shown today
        fun wasShownToday(sharedPreferences: SharedPreferences): Boolean {
            val today = today()
            val shownToday = getShownToday(sharedPreferences)

            Log.d("LOGIN_PROMPT", "today: $today shownToday: $shownToday")
            // A stored date from an earlier day gives false, as does a missing key.
            return shownToday != null && shownToday == today
        }

        // Store today's date to prevent showing again
        fun setShownToday(sharedPreferences: SharedPreferences) {
            val editor = sharedPreferences.edit()
            editor.putString(SHOWN_TODAY, today())
            // commit writes synchronously, so a read right after sees the new value.
            editor.commit()
        }

        // Clear date value that blocks re-showing the prompt.
        fun clearShownToday(sharedPreferences: SharedPreferences) {
            val editor = sharedPreferences.edit()
            editor.remove(SHOWN_TODAY)
            editor.commit()
        }

        fun showAgain(sharedPreferences: SharedPreferences): Boolean {
            // True only when a date is stored and it is not today, so it is false after
            // clearShownToday and before the first setShownToday.
            return !wasShownToday(sharedPreferences) && getShownToday(sharedPreferences) != null
        }

        // See what SHOWN_TODAY was last set to.
        private fun getShownToday(sharedPreferences: SharedPreferences): String? {
            val shownTodayDate = sharedPreferences.getString(SHOWN_TODAY, DEFAULT_DATE)
            return if(shownTodayDate == DEFAULT_DATE) null else shownTodayDate
        }

        private fun today(): String {
            val date = Date(System.currentTimeMillis())
            // The formatter uses the default locale and time zone, so the result changes at local
            // midnight.
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            return formatter.format(date)
        }
    }
}
