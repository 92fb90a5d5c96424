package com.nortafen

import com.nortafen.m2m.internal.preferences.UserPropertiesUtil
import org.json.JSONObject

/**
 * Properties of the app's user that the SDK sends with the publisher init ("user_properties").
 * Set them with M2MBeaconMonitor.UserProperties().setProperties(...); a change (compared with the
 * last sent JSON) triggers a new init. They are cleared when the publisher user id changes.
 */
object UserProperties {
    private val properties = LinkedHashMap<String, Any>()

    /**
     * Positional, as the app calls it: name, email, phone, city, zip code, account creation time
     * (epoch milliseconds), gender, birthday. Null leaves a property unset.
     */
    fun setProperties(
        name: String?,
        email: String?,
        phone: String?,
        city: String?,
        zipCode: String?,
        createdAt: Long?,
        gender: String?,
        birthday: String?
    ) {
        synchronized(properties) {
            properties.clear()
            name?.let { properties["name"] = it }
            email?.let { properties["email"] = it }
            phone?.let { properties["phone"] = it }
            city?.let { properties["city"] = it }
            zipCode?.let { properties["zip_code"] = it }
            createdAt?.let { properties["created_at"] = it / 1000 }
            gender?.let { properties["gender"] = it }
            birthday?.let { properties["birthday"] = it }
        }
        UserPropertiesUtil.checkPropertiesAreDifferent()
    }

    fun clearProperties() {
        synchronized(properties) { properties.clear() }
    }

    fun isNotEmpty(): Boolean = synchronized(properties) { properties.isNotEmpty() }

    fun toJson(): JSONObject = synchronized(properties) { JSONObject(properties as Map<*, *>) }
}
