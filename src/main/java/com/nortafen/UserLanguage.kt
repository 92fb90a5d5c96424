package com.nortafen

import android.content.Context
import com.nortafen.m2m.internal.State
import java.util.Locale

/**
 * The device language the SDK last initialised with (kept in the m2m_state preferences). When the
 * device language changes, hasToForceInit() is true once, so a new publisher init sends the new
 * locale.
 */
object UserLanguage {
    private const val PREF_KEY = "user_language"

    @Volatile
    private var value: String? = null

    fun getValue(): String? = value

    private fun current(): String = Locale.getDefault().toLanguageTag()

    private fun store(language: String) {
        value = language
        State.singleton().context?.getSharedPreferences(State.M2M_STATE_PREFS, Context.MODE_PRIVATE)
            ?.edit()?.putString(PREF_KEY, language)?.apply()
    }

    @Synchronized
    fun initializeIfNull() {
        if (value == null) {
            val saved = State.singleton().context
                ?.getSharedPreferences(State.M2M_STATE_PREFS, Context.MODE_PRIVATE)
                ?.getString(PREF_KEY, null)
            if (saved != null) value = saved else store(current())
        }
    }

    @Synchronized
    fun hasToForceInit(): Boolean {
        val now = current()
        if (value != null && value != now) {
            store(now)
            return true
        }
        return false
    }
}
