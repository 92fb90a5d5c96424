/*
 * Turns location-reminder interactions into named analytics events and passes each one to
 * MainApplication.onEvent. Each public companion function fixes one or two constant strings, such
 * as the action, origin, note flag, frequency or skip reason. It then delegates to a private
 * builder that owns one event name. The builder packs those strings and any retailer details into
 * a new Bundle whose values are all strings, and sends exactly one event. No state is kept between
 * calls, and callers supply the MainApplication on every call, so the order of calls does not
 * matter.
 */
package com.calmera.location_reminders

import android.os.Bundle
import com.calmera.application.MainApplication

/**
 * The class has no instance members, and every helper lives in the companion object, so callers
 * use it as LocationReminderEventManager.locationReminderAddCreated(...) without constructing
 * anything.
 */
class LocationReminderEventManager {

    companion object {

        /**
         * These are the Bundle keys that the private builders write. Every value stored under them
         * goes in through putString, including the numeric retailer id and the true/false note
         * flag.
         */
        const val KEY_ORIGIN = "origin"
        const val KEY_ACTION = "action"
        const val KEY_RETAILER_ID = "retailer_id"
        const val KEY_RETAILER_NAME = "retailer_name"
        const val KEY_HAS_NOTE = "has_note"
        const val KEY_SKIP_REASON = "skip_reason"
        const val KEY_VALUE = "value"

        /**
         * The card and settings values go under KEY_ORIGIN and only appear on
         * location_reminder_edit events. VALUE_TRUE and VALUE_FALSE are the string forms of the
         * note flag, so any consumer reading has_note must compare strings, not booleans.
         */
        const val VALUE_CARD = "card"
        const val VALUE_SETTINGS = "settings"
        const val VALUE_TRUE = "true"
        const val VALUE_FALSE = "false"

        /**
         * These action strings go under KEY_ACTION. Several of them, such as pin_selected,
         * note_added and reminder_created_error, are shared by add and edit events, and only the
         * event name tells those events apart.
         */
        const val VALUE_ACTION_SHOWN = "shown"
        const val VALUE_ACTION_FIX_NOW = "fix_now"
        const val VALUE_ACTION_IGNORE = "ignore"
        const val VALUE_ACTION_EDIT_REMINDER_WITH_ERROR = "edit_reminder_with_error"
        const val VALUE_ACTION_EDIT_REMINDER = "edit_reminder"
        const val VALUE_ACTION_ADD_REMINDER = "add_reminder"
        const val VALUE_ACTION_PIN_SELECTED = "pin_selected"
        const val VALUE_ACTION_NOTE_ADDED = "note_added"
        const val VALUE_ACTION_NOTE_REMOVED = "note_removed"
        const val VALUE_ACTION_REMINDER_CREATED = "reminder_created"
        const val VALUE_ACTION_REMINDER_CREATED_ERROR = "reminder_created_error"
        const val VALUE_ACTION_OPT_IN_1_SHOWN = "location_1st_opt_in_shown"
        const val VALUE_ACTION_WRONG_OPT_IN_SHOWN = "location_wrong_opt_in_shown"
        const val VALUE_ACTION_OPT_IN_1_REQUESTED = "location_1st_opt_in_requested"
        const val VALUE_ACTION_WRONG_OPT_IN_REQUESTED = "location_wrong_opt_in_requested"
        const val VALUE_ACTION_OPT_IN_1_DENIED = "location_1st_opt_in_denied"
        const val VALUE_ACTION_WRONG_OPT_IN_DENIED = "location_wrong_opt_in_denied"
        const val VALUE_ACTION_REMINDER_UPDATED = "reminder_updated"
        const val VALUE_ACTION_REMINDER_REMOVED = "reminder_removed"
        const val VALUE_ACTION_MAX_REMINDERS = "max_reminders_reached"

        /**
         * These strings serve two purposes: they are the value of a frequency change, and they are
         * the skip_reason of a skipped push. In the shown wrappers, every_time only appears as a
         * frequency value and is never used as a skip reason.
         */
        const val VALUE_FREQUENCY_EVERY = "every_time"
        const val VALUE_FREQUENCY_HOUR = "max_1_per_hour"
        const val VALUE_FREQUENCY_DAY = "max_1_per_day"

        /**
         * These are the event names passed as the first argument to onEvent. Each private builder
         * below is tied to exactly one of them.
         */
        const val LOCATION_REMINDER_ADD = "location_reminder_add"
        const val LOCATION_REMINDER_EDIT = "location_reminder_edit"
        const val LOCATION_REMINDER_ERROR_ALERT = "location_reminder_error_alert"
        const val LOCATION_REMINDER_FREQUENCY_CHANGED = "location_reminder_frequency_changed"
        const val LOCATION_REMINDER_PUSH_RECEIVED = "location_reminder_push_received"
        const val LOCATION_REMINDER_PUSH_OPENED = "location_reminder_push_opened"
        const val LOCATION_REMINDER_PUSH_SKIPPED = "location_reminder_push_skipped"

        /**
         * All the add wrappers from here down to locationReminderAddMax produce a
         * location_reminder_add event carrying action, retailer_id and retailer_name. None of them
         * sets an origin key.
         */
        fun locationReminderAddReminder(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_ADD_REMINDER, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddPinSelected(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_PIN_SELECTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddNoteAdded(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_NOTE_ADDED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddNoteRemoved(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_NOTE_REMOVED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddCreated(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_REMINDER_CREATED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddCreatedError(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_REMINDER_CREATED_ERROR, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddFirstOptInShown(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_OPT_IN_1_SHOWN, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddFirstOptInRequested(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_OPT_IN_1_REQUESTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddFirstOptInDenied(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_OPT_IN_1_DENIED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddWrongOptInShown(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_WRONG_OPT_IN_SHOWN, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddWrongOptInRequested(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_WRONG_OPT_IN_REQUESTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddWrongOptInDenied(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_WRONG_OPT_IN_DENIED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderAddMax(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderAdd(VALUE_ACTION_MAX_REMINDERS, retailerId, retailerName, mainApplication)
        }

        /**
         * The card and settings pairs from here on call the five-argument edit builder, so the
         * origin is recorded. For example, locationReminderEditUpdatedSettings(42, "Shop", app)
         * sends location_reminder_edit with origin="settings", action="reminder_updated",
         * retailer_id="42" and retailer_name="Shop".
         */
        fun locationReminderEditReminderCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_EDIT_REMINDER, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditReminderSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_EDIT_REMINDER, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditUpdatedCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_REMINDER_UPDATED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditUpdatedSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_REMINDER_UPDATED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditPinSelectedCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_PIN_SELECTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditPinSelectedSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_PIN_SELECTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditNoteAddedCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_NOTE_ADDED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditNoteAddedSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_NOTE_ADDED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditNoteRemovedCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_NOTE_REMOVED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditNoteRemovedSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_NOTE_REMOVED, retailerId, retailerName, mainApplication)
        }

        /**
         * The removal wrappers appear here in settings-then-card order, unlike the pairs above.
         * Both still differ only in the origin string.
         */
        fun locationReminderEditReminderRemovedSettings(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_SETTINGS, VALUE_ACTION_REMINDER_REMOVED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditReminderRemovedCard(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_REMINDER_REMOVED, retailerId, retailerName, mainApplication)
        }

        /**
         * This wrapper and the opt-in wrappers below pass four arguments, so Kotlin resolves them
         * to the edit overload without an origin. Their Bundles have no origin key at all, rather
         * than an empty one.
         */
        fun locationReminderEditCreatedError(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_REMINDER_CREATED_ERROR, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditFirstOptInShown(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_OPT_IN_1_SHOWN, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditWrongOptInShown(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_WRONG_OPT_IN_SHOWN, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditFirstOptInRequested(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_OPT_IN_1_REQUESTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditWrongOptInRequested(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_WRONG_OPT_IN_REQUESTED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditFirstOptInDenied(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_OPT_IN_1_DENIED, retailerId, retailerName, mainApplication)
        }

        fun locationReminderEditWrongOptInDenied(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_ACTION_WRONG_OPT_IN_DENIED, retailerId, retailerName, mainApplication)
        }

        /**
         * This is the only edit-with-error event, and its origin is hard-wired to card. There is
         * no settings variant.
         */
        fun locationReminderEditWithError(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderEdit(VALUE_CARD, VALUE_ACTION_EDIT_REMINDER_WITH_ERROR, retailerId, retailerName, mainApplication)
        }

        /**
         * Error-alert events carry only the action (shown, fix_now or ignore). No retailer id or
         * name is attached.
         */
        fun locationReminderErrorShown(mainApplication: MainApplication) {
            locationReminderErrorAlert(VALUE_ACTION_SHOWN, mainApplication)
        }

        fun locationReminderErrorFixNow(mainApplication: MainApplication) {
            locationReminderErrorAlert(VALUE_ACTION_FIX_NOW, mainApplication)
        }

        fun locationReminderErrorIgnore(mainApplication: MainApplication) {
            locationReminderErrorAlert(VALUE_ACTION_IGNORE, mainApplication)
        }

        /**
         * The push received and push opened wrappers encode the note flag by choosing VALUE_TRUE
         * or VALUE_FALSE. Callers pick the variant instead of passing a Boolean.
         */
        fun locationReminderPushReceivedHasNote(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushReceived(retailerId, retailerName, VALUE_TRUE, mainApplication)
        }

        fun locationReminderPushReceivedNoNote(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushReceived(retailerId, retailerName, VALUE_FALSE, mainApplication)
        }

        fun locationReminderPushOpenedHasNote(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushOpened(retailerId, retailerName, VALUE_TRUE, mainApplication)
        }

        fun locationReminderPushOpenedNoNote(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushOpened(retailerId, retailerName, VALUE_FALSE, mainApplication)
        }

        /**
         * Frequency changes are reported under KEY_VALUE, not KEY_ACTION, and they carry no
         * retailer details.
         */
        fun locationReminderFrequencyChangedEvery(mainApplication: MainApplication) {
            locationReminderFrequencyChanged(VALUE_FREQUENCY_EVERY, mainApplication)
        }

        fun locationReminderFrequencyChangedHour(mainApplication: MainApplication) {
            locationReminderFrequencyChanged(VALUE_FREQUENCY_HOUR, mainApplication)
        }

        fun locationReminderFrequencyChangedDay(mainApplication: MainApplication) {
            locationReminderFrequencyChanged(VALUE_FREQUENCY_DAY, mainApplication)
        }

        /**
         * Each skipped-push wrapper fixes both the note flag and the skip reason. For example,
         * locationReminderPushSkippedNoNoteDay(7, "Shop", app) sends has_note="false" and
         * skip_reason="max_1_per_day" with retailer_id="7".
         */
        fun locationReminderPushSkippedHasNoteHour(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushSkipped(retailerId, retailerName, VALUE_TRUE, VALUE_FREQUENCY_HOUR, mainApplication)
        }

        fun locationReminderPushSkippedNoNoteHour(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushSkipped(retailerId, retailerName, VALUE_FALSE, VALUE_FREQUENCY_HOUR, mainApplication)
        }

        fun locationReminderPushSkippedHasNoteDay(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushSkipped(retailerId, retailerName, VALUE_TRUE, VALUE_FREQUENCY_DAY, mainApplication)
        }

        fun locationReminderPushSkippedNoNoteDay(retailerId: Long, retailerName: String, mainApplication: MainApplication) {
            locationReminderPushSkipped(retailerId, retailerName, VALUE_FALSE, VALUE_FREQUENCY_DAY, mainApplication)
        }

        /**
         * This builder is shared by every add wrapper. The action decides which add event a
         * dashboard sees, and the retailer fields are copied unchanged.
         */
        private fun locationReminderAdd(
            action: String,
            retailerId: Long,
            retailerName: String,
            mainApplication: MainApplication
        ) {
            // A new Bundle is created on every call, so a payload built for one event is never
            // reused or changed by a later call.
            val parameters = Bundle()
            parameters.putString(KEY_ACTION, action)
            // The Long id is stored as its decimal string, so 1234L becomes "1234" and a negative
            // id keeps its minus sign. Consumers must parse it back if they need a number.
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            // retailerName is a non-null Kotlin String, so this key is always present. It may
            // still be an empty string if a caller passes one.
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            // This call is the only place the add payload leaves this class. Whatever onEvent does
            // with it, such as forwarding or logging, happens inside MainApplication.
            mainApplication.onEvent(LOCATION_REMINDER_ADD, parameters)
        }

        /**
         * This overload has four parameters and omits origin. Kotlin chooses between it and the
         * five-parameter version purely by argument count, so adding or removing an argument in a
         * wrapper silently switches which payload shape is sent.
         */
        private fun locationReminderEdit(
            action: String,
            retailerId: Long,
            retailerName: String,
            mainApplication: MainApplication
        ) {
            // Apart from the event name, this body matches locationReminderAdd exactly, so the add
            // and edit payloads from these two builders have identical keys.
            val parameters = Bundle()
            parameters.putString(KEY_ACTION, action)
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            mainApplication.onEvent(LOCATION_REMINDER_EDIT, parameters)
        }

        /**
         * This five-parameter overload adds the origin key. It is used by the card and settings
         * wrappers and by locationReminderEditWithError.
         */
        private fun locationReminderEdit(
            origin: String,
            action: String,
            retailerId: Long,
            retailerName: String,
            mainApplication: MainApplication
        ) {
            val parameters = Bundle()
            // Origin is written before action here, but Bundle keys are not ordered, so the
            // position of this line has no effect on the payload.
            parameters.putString(KEY_ORIGIN, origin)
            parameters.putString(KEY_ACTION, action)
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            // Both edit overloads report under the same event name. Consumers tell the two payload
            // shapes apart only by whether the origin key is present.
            mainApplication.onEvent(LOCATION_REMINDER_EDIT, parameters)
        }

        /**
         * This builder is shared by the three error-alert wrappers. It puts a single action key
         * into the Bundle.
         */
        private fun locationReminderErrorAlert(action: String, mainApplication: MainApplication) {
            val parameters = Bundle()
            parameters.putString(KEY_ACTION, action)
            mainApplication.onEvent(LOCATION_REMINDER_ERROR_ALERT, parameters)
        }

        /**
         * This builder receives one of the three frequency strings and stores it under the generic
         * value key.
         */
        private fun locationReminderFrequencyChanged(value: String, mainApplication: MainApplication) {
            val parameters = Bundle()
            parameters.putString(KEY_VALUE, value)
            mainApplication.onEvent(LOCATION_REMINDER_FREQUENCY_CHANGED, parameters)
        }

        /**
         * This builder is for received pushes. Its payload has retailer_id, retailer_name and
         * has_note, but no action key.
         */
        private fun locationReminderPushReceived(retailerId: Long, retailerName: String, hasNote: String, mainApplication: MainApplication) {
            val parameters = Bundle()
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            parameters.putString(KEY_HAS_NOTE, hasNote)
            mainApplication.onEvent(LOCATION_REMINDER_PUSH_RECEIVED, parameters)
        }

        /**
         * This builder produces the same three keys as locationReminderPushReceived. Only the
         * event name distinguishes an opened push from a received one.
         */
        private fun locationReminderPushOpened(retailerId: Long, retailerName: String, hasNote: String, mainApplication: MainApplication) {
            val parameters = Bundle()
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            parameters.putString(KEY_HAS_NOTE, hasNote)
            mainApplication.onEvent(LOCATION_REMINDER_PUSH_OPENED, parameters)
        }

        /**
         * This builder adds skip_reason on top of the three push fields. The reason is one of the
         * frequency strings, so a consumer can match it against the values sent by
         * frequency-change events.
         */
        private fun locationReminderPushSkipped(retailerId: Long, retailerName: String, hasNote: String, skipReason: String, mainApplication: MainApplication) {
            val parameters = Bundle()
            parameters.putString(KEY_RETAILER_ID, retailerId.toString())
            parameters.putString(KEY_RETAILER_NAME, retailerName)
            parameters.putString(KEY_HAS_NOTE, hasNote)
            parameters.putString(KEY_SKIP_REASON, skipReason)
            // Like every builder in this class, it ends with a single onEvent call. One wrapper
            // call therefore always produces exactly one event.
            mainApplication.onEvent(LOCATION_REMINDER_PUSH_SKIPPED, parameters)
        }
    }
}
