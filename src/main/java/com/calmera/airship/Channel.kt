/*
 * Channel-level values that AirshipManager sends to Airship as attributes, or clears when null.
 */
package com.calmera.airship

import java.util.Date

class Channel {
    var last_card_added : Date? = null
    var last_loyalty_linked_time : Date? = null
    var total_linked_loyalty : Int? = null
    /**
     * Defaults to 0, so a fresh Channel sends 0 instead of removing the attribute.
     */
    var loyalty_account_linking_unfinished : Int? = 0
    var install_media_source : String? = null
}
