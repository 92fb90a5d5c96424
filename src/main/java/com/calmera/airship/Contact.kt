package com.calmera.airship

import java.util.Date

/**
 * Attribute values for the Airship contact (and Mixpanel's people profile); a null property
 * removes that attribute on sync.
 */
class Contact {
    var player_id : String? = null
    var total_lists_count : Int? = null
    var total_cards_count : Int? = null
    var total_retailers_count : Int? = null
    var first_name : String? = null
    var last_name : String? = null
    var gender : String? = null
    var email : String? = null
    var account_creation : Date? = null
    var zipcode : Long? = null
}
