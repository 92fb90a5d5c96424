/*
 * Builds analytics events as a name plus a JSON property object. Each companion factory fills a
 * new JSONObject under fixed keys and wraps it in an Event with one of the event-name constants.
 * Nothing here sends data: a caller takes the returned Event and passes its name and eventProps
 * on. The key, value and view constants are public so that callers pass the same strings that the
 * factories expect. No state is shared between calls, because every factory creates its own props
 * object.
 */
package com.calmera.analytics

import org.json.JSONObject

/**
 * Defines all the events, views etc that are sent to the mixpanel console.
 */
class MixPanelEvent {

    /**
     * Pairs an event name with its properties. eventProps is a mutable JSONObject, so a caller can
     * still add keys after a factory returns it.
     */
    data class Event(val name: String, val eventProps: JSONObject)

    companion object {
        // Map keys
        const val KEY_TYPE = "type"
        /**
         * These are the property names written into eventProps. Several factories reuse the same
         * key, so the event name, not the key, tells their payloads apart.
         */
        const val KEY_SOURCE = "source"
        const val KEY_LIST_NAME = "list_name"
        const val KEY_LIST_ITEM_NAME = "list_item_name"
        const val KEY_RETAILER = "retailer"
        const val KEY_RETAILER_NAME = "retailer_name"
        const val KEY_DESCRIPTION = "description"
        const val KEY_IS_OTHER = "is_other"
        const val KEY_IP_ADDRESS = "ip_address"
        const val KEY_SIDE = "side"
        const val KEY_ACTION = "action"
        const val KEY_SCREEN_NAME = "screen_name"
        const val KEY_MEDIA_SOURCE = "media_source"
        const val KEY_CAMPAIGN = "campaign"
        const val KEY_STATUS = "status"
        const val KEY_AF_ADSET = "af_adset"
        const val KEY_AF_AD = "af_ad"

        // Map values
        const val VALUE_FALSE = "false"
        /**
         * VALUE_TRUE and VALUE_FALSE are strings, not booleans. The isOther parameters take a
         * String, so these values land in the JSON as "true" and "false" text rather than as JSON
         * booleans.
         */
        const val VALUE_TRUE = "true"
        const val VALUE_LOGIN_EMAIL = "email"
        const val VALUE_RETAILER_OTHER = "Other"
        const val VALUE_ACTION_ADD = "add"
        const val VALUE_ACTION_UPDATE = "update"
        const val VALUE_ACTION_FIND_STORE = "find_store"
        const val VALUE_ACTION_WEBSITE = "website"
        const val VALUE_ACTION_CALL = "call"
        const val VALUE_ACTION_REMOVE = "remove"
        const val VALUE_ACTION_DETAILS = "details"
        const val VALUE_SOURCE_LISTS_VIEW = "lists_view"
        const val VALUE_SOURCE_CARD = "card"
        const val VALUE_SIDE_FRONT = "front"
        const val VALUE_SIDE_BACK = "back"

        // Views
        const val VIEW_WELCOME = "welcome"
        /**
         * No factory below reads the view constants; they only hold the strings for callers. Some
         * match other constants, for example "login" here and in EVENT_LOGIN, and "lists_view"
         * here and in VALUE_SOURCE_LISTS_VIEW.
         */
        const val VIEW_LOGIN = "login"
        const val VIEW_SIGNUP = "signup"
        const val VIEW_LISTS_VIEW = "lists_view"
        const val VIEW_LIST_VIEW = "list_view"
        const val VIEW_CARDS_VIEW = "cards_view"
        const val VIEW_CARD_SEARCH = "card_search"
        const val VIEW_ADD_CARD_RETAILER_LIST = "add_card_retailer_list"
        const val VIEW_ADD_CARD_FORM = "add_card_form"
        const val VIEW_CARD_VIEW = "card_view"
        const val VIEW_ABOUT_US = "about_us"
        const val VIEW_SETTINGS = "settings"
        const val VIEW_LOCATION_REMINDER_SETTINGS = "location_reminder_settings"

        // Events
        const val EVENT_APPLICATION_OPENED = "application_opened"
        const val EVENT_APPLICATION_CLOSED = "application_closed"
        const val EVENT_SIGNUP = "signup"
        const val EVENT_LOGIN = "login"
        const val EVENT_LOGOUT = "logout"
        const val EVENT_LIST_ADDED = "list_added"
        const val EVENT_LIST_DELETED = "list_deleted"
        const val EVENT_LIST_SHARED = "list_shared"
        const val EVENT_LIST_ITEM_ADDED = "list_item_added"
        const val EVENT_LIST_ITEM_COMPLETED = "list_item_completed"
        const val EVENT_LIST_ITEM_UPDATED = "list_item_updated"
        const val EVENT_LIST_ITEM_DELETED = "list_item_deleted"
        const val EVENT_CARD_ADDED = "card_added"
        const val EVENT_CARD_DELETED = "card_deleted"
        const val EVENT_CARD_FAVORITED = "card_favorited"
        const val EVENT_CARD_EDITED = "card_edited"
        const val EVENT_CARD_VIEWED = "card_viewed"
        const val EVENT_CARD_BARCODE_VIEWED = "card_barcode_viewed"
        const val EVENT_CARD_MORE_VIEWED = "card_more_viewed"
        const val EVENT_CARD_NOTES_ADDED = "card_notes_added"
        const val EVENT_CARD_SHARED = "card_shared"
        const val EVENT_CARD_LOGO_UPDATED = "card_logo_updated"
        const val EVENT_CARD_PROGRAM_CLICKS = "card_program_clicks"
        const val EVENT_CARD_IMAGE_ADDED = "card_image_added"
        const val EVENT_MESSAGE_CENTER_OPENED = "message_center_opened"
        const val EVENT_PUSH_NOTIFICATION_OPENED = "push_notification_opened"
        const val EVENT_SCREEN_VIEWED = "screen_viewed"
        const val EVENT_APP_INSTALL = "app_install"
        const val EVENT_AUTH_ERROR_401_MSG_SHOWN = "auth_error_401_msg_shown"

        /**
         * Stores type under KEY_TYPE. For example, login(VALUE_LOGIN_EMAIL) gives the name "login"
         * with props {"type":"email"}.
         */
        fun login(type: String): Event {
            val props = JSONObject()
            props.put(KEY_TYPE, type)
            return Event(EVENT_LOGIN, props)
        }

        /**
         * Even an event without properties gets an empty JSONObject, so eventProps is never null
         * for any factory here.
         */
        fun logout(): Event {
            return Event(EVENT_LOGOUT, JSONObject())
        }

        /**
         * Has the same shape as login, with one type key, but uses the event name "signup".
         */
        fun signup(type: String): Event {
            val props = JSONObject()
            props.put(KEY_TYPE, type)
            return Event(EVENT_SIGNUP, props)
        }

        /**
         * Takes two plain strings. For example, listAdded("Groceries", VALUE_SOURCE_LISTS_VIEW)
         * yields {"list_name":"Groceries","source":"lists_view"}.
         */
        fun listAdded(name: String, source: String): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, name)
            props.put(KEY_SOURCE, source)
            return Event(EVENT_LIST_ADDED, props)
        }

        fun listDeleted(name: String, source: String): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, name)
            props.put(KEY_SOURCE, source)
            return Event(EVENT_LIST_DELETED, props)
        }

        /**
         * put(String, long) stores retailer as a JSON number. A null retailerName is replaced with
         * "", so the retailer_name key is always present for list-item events, unlike the card
         * events below.
         */
        fun listItemAdded(listName: String, itemName: String, retailer: Long, retailerName: String?): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, listName)
            props.put(KEY_LIST_ITEM_NAME, itemName)
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName ?: "")
            return Event(EVENT_LIST_ITEM_ADDED, props)
        }

        /**
         * Builds the same four keys as listItemAdded, including the "" fallback, and differs only
         * in the event name.
         */
        fun listItemCompleted(listName: String, itemName: String, retailer: Long, retailerName: String?): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, listName)
            props.put(KEY_LIST_ITEM_NAME, itemName)
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName ?: "")
            return Event(EVENT_LIST_ITEM_COMPLETED, props)
        }

        /**
         * Builds the same payload as listItemAdded, under the update event name.
         */
        fun listItemUpdated(listName: String, itemName: String, retailer: Long, retailerName: String?): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, listName)
            props.put(KEY_LIST_ITEM_NAME, itemName)
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName ?: "")
            return Event(EVENT_LIST_ITEM_UPDATED, props)
        }

        /**
         * Builds the same payload as listItemAdded, under the delete event name.
         */
        fun listItemDeleted(listName: String, itemName: String, retailer: Long, retailerName: String?): Event {
            val props = JSONObject()
            props.put(KEY_LIST_NAME, listName)
            props.put(KEY_LIST_ITEM_NAME, itemName)
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName ?: "")
            return Event(EVENT_LIST_ITEM_DELETED, props)
        }

        /**
         * retailerName is passed straight to put. org.json's put removes the key when the value is
         * null, so cardAdded(12, null, "Gold", VALUE_FALSE) gives
         * {"retailer":12,"description":"Gold","is_other":"false"} with no retailer_name.
         */
        fun cardAdded(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            return Event(EVENT_CARD_ADDED, props)
        }

        /**
         * Builds the same four keys and null handling as cardAdded, under the deleted event name.
         */
        fun cardDeleted(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            return Event(EVENT_CARD_DELETED, props)
        }

        /**
         * Builds the same four keys and null handling as cardAdded, under the favorited event
         * name.
         */
        fun cardFavorited(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            return Event(EVENT_CARD_FAVORITED, props)
        }

        /**
         * Builds the same four keys and null handling as cardAdded, under the edited event name.
         */
        fun cardEdited(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            return Event(EVENT_CARD_EDITED, props)
        }

        /**
         * Adds ip_address to the four card keys. A null ipAddress is dropped in the same way as a
         * null retailerName, so either key can be missing from the payload.
         */
        fun cardViewed(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String,
            ipAddress: String?
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            props.put(KEY_IP_ADDRESS, ipAddress)
            return Event(EVENT_CARD_VIEWED, props)
        }

        /**
         * Builds the same five-key payload and null handling as cardViewed, under the barcode
         * event name.
         */
        fun cardBarcodeViewed(
            retailer: Long,
            retailerName: String?,
            description: String,
            isOther: String,
            ipAddress: String?
        ): Event {
            val props = JSONObject()
            props.put(KEY_RETAILER, retailer)
            props.put(KEY_RETAILER_NAME, retailerName)
            props.put(KEY_DESCRIPTION, description)
            props.put(KEY_IS_OTHER, isOther)
            props.put(KEY_IP_ADDRESS, ipAddress)
            return Event(EVENT_CARD_BARCODE_VIEWED, props)
        }

        /**
         * Carries no card details; only the event name records that the extra card view was
         * opened.
         */
        fun cardMoreViewed(): Event {
            return Event(EVENT_CARD_MORE_VIEWED, JSONObject())
        }

        fun cardNotesAdded(): Event {
            return Event(EVENT_CARD_NOTES_ADDED, JSONObject())
        }

        /**
         * Stores action under KEY_ACTION. For example, cardLogoUpdated(VALUE_ACTION_UPDATE) gives
         * {"action":"update"}.
         */
        fun cardLogoUpdated(action: String): Event {
            val props = JSONObject()
            props.put(KEY_ACTION, action)
            return Event(EVENT_CARD_LOGO_UPDATED, props)
        }

        /**
         * Uses the same action key as cardLogoUpdated; only the event name separates program
         * clicks from logo updates.
         */
        fun cardProgramClicks(action: String): Event {
            val props = JSONObject()
            props.put(KEY_ACTION, action)
            return Event(EVENT_CARD_PROGRAM_CLICKS, props)
        }

        /**
         * Records which side of the card and what was done. For example,
         * cardImageAdded(VALUE_SIDE_BACK, VALUE_ACTION_ADD) yields {"side":"back","action":"add"}.
         */
        fun cardImageAdded(side: String, action: String): Event {
            val props = JSONObject()
            props.put(KEY_SIDE, side)
            props.put(KEY_ACTION, action)
            return Event(EVENT_CARD_IMAGE_ADDED, props)
        }

        /**
         * This factory and the ones after it, up to screenViewed, return events that carry only a
         * name and an empty props object.
         */
        fun cardShared(): Event {
            return Event(EVENT_CARD_SHARED, JSONObject())
        }

        fun listShared(): Event {
            return Event(EVENT_LIST_SHARED, JSONObject())
        }

        fun applicationOpened(): Event {
            return Event(EVENT_APPLICATION_OPENED, JSONObject())
        }

        fun applicationClosed(): Event {
            return Event(EVENT_APPLICATION_CLOSED, JSONObject())
        }

        fun messageCenterOpened(): Event {
            return Event(EVENT_MESSAGE_CENTER_OPENED, JSONObject())
        }

        fun pushNotificationOpened(): Event {
            return Event(EVENT_PUSH_NOTIFICATION_OPENED, JSONObject())
        }

        /**
         * All screens share the single screen_viewed event name, so the screenName value is the
         * only thing that tells screens apart in the data.
         */
        fun screenViewed(screenName: String): Event {
            val props = JSONObject()
            props.put(KEY_SCREEN_NAME, screenName)
            return Event(EVENT_SCREEN_VIEWED, props)
        }

        /**
         * All five parameters are non-null Strings, so every key is always written, even when a
         * caller passes an empty string.
         */
        fun appInstall(
            status: String,
            mediaSource: String,
            campaign: String,
            afAdset: String,
            afAd: String
        ): Event {
            val props = JSONObject()
            props.put(KEY_STATUS, status)
            props.put(KEY_MEDIA_SOURCE, mediaSource)
            props.put(KEY_CAMPAIGN, campaign)
            props.put(KEY_AF_ADSET, afAdset)
            props.put(KEY_AF_AD, afAd)
            return Event(EVENT_APP_INSTALL, props)
        }

        /**
         * Returns a name-only event with an empty props object, like the other parameterless
         * factories.
         */
        fun authError401(): Event {
            return Event(EVENT_AUTH_ERROR_401_MSG_SHOWN, JSONObject())
        }
    }
}
