/*
 * Connects app state to the Airship SDK. init stores a Contact, a Channel and the application. It
 * copies the system notification and location permission states into Airship. Once Airship is
 * ready, it sends the Contact and Channel fields as remote attributes. The loyalty,
 * purchase-history and ad methods each track one named custom event. The two loyalty-outcome
 * methods also write key ring settings and call initAirship(false) on the application, and they
 * read mainApplication, so init must run before them.
 */
package com.calmera.airship

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.calmera.application.MainApplication
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import java.util.Date

class AirshipManager {

    /**
     * Lateinit, so calling a loyalty-outcome method before init throws rather than finding null.
     */
    lateinit var mainApplication: MainApplication
    /**
     * Read when the ready callback in sendToAirship fires, not when init runs, so the values most
     * recently passed to init are the ones synced.
     */
    var contact : Contact? = null
    var channel: Channel? = null
    fun init(contact : Contact,channel: Channel,mainApplication: MainApplication) {
        Log.d("AIRSHIP", "INIT")
        this.contact = contact
        this.channel = channel
        this.mainApplication = mainApplication
        // The setting is copied once per init call. A change made later in system settings reaches
        // Airship only when init runs again.
        UAirship.shared().pushManager.userNotificationsEnabled = NotificationManagerCompat.from(mainApplication).areNotificationsEnabled()

        Log.d("AIRSHIP","Notifications enabled: "+ NotificationManagerCompat.from(mainApplication).areNotificationsEnabled())

        // Location updates are enabled only with fine location, and background location is checked
        // on its own. The safe calls skip both when the SDK has no location client.
        val fine = ContextCompat.checkSelfPermission(mainApplication, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        UAirship.shared().locationClient?.isLocationUpdatesEnabled = fine
        UAirship.shared().locationClient?.isBackgroundLocationAllowed = ContextCompat.checkSelfPermission(mainApplication, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED

        sendToAirship()
    }
    fun linkLoyaltyAccountStarted(retailer: String){
        CustomEvent.newBuilder("link_loyalty_account_started")
            .addProperty("retailer", retailer)
            .build()
            .track()
    }
    /**
     * Tracks the event, records the link time and sets the unfinished flag to 0 in key ring
     * settings. Only then does it call initAirship(false), so both settings are written before
     * that call.
     */
    fun linkLoyaltyAccountSuccess(retailer:String,date: Date,activity: Activity){
        CustomEvent.newBuilder("link_loyalty_account_success")
            .addProperty("retailer", retailer)
            .build()
            .track()
        mainApplication.getKeyRingSettings(activity).setLastLoyaltyLinkedTime(date)
        mainApplication.getKeyRingSettings(activity).setLoyaltyLinkingUnfinished(0)
        mainApplication.initAirship(false)
    }
    /**
     * The reason property is added only when non-null, so a null reason leaves the key out of the
     * event. The unfinished flag is then set to 1 before initAirship(false) is called.
     */
    fun linkLoyaltyAccountFailed(retailer:String,reason: String?,activity: Activity){
        CustomEvent.newBuilder("link_loyalty_account_failed")
            .addProperty("retailer", retailer)
            .apply { if (reason != null) addProperty("reason", reason) }
            .build()
            .track()

        mainApplication.getKeyRingSettings(activity).setLoyaltyLinkingUnfinished(1)
        mainApplication.initAirship(false)
    }
    fun purchaseHistoryViewed(retailer:String){
        CustomEvent.newBuilder("view_purchase_history")
            .addProperty("retailer", retailer)
            .build()
            .track()
    }
    /**
     * All four attribution values go out as string properties of one ad_install event, and none is
     * checked for emptiness.
     */
    fun adInstall(mediaSource: String,campaignName: String,adSet: String,adName: String){
        CustomEvent.newBuilder("ad_install")
            .addProperty("media_source", mediaSource)
            .addProperty("campaign_name", campaignName)
            .addProperty("ad_set", adSet)
            .addProperty("ad_name", adName)
            .build()
            .track()
    }
    private fun sendToAirship(){
        // The block form of shared runs once Airship has taken off, so both syncs happen only
        // after the SDK is ready.
        UAirship.shared {
            syncContact()
            syncChannel()
        }
    }
    /**
     * Only the Airship contact is reset. The contact and channel objects held here stay as they
     * are.
     */
    fun reset(){
        UAirship.shared().contact.reset()
    }
    /**
     * Returns without doing anything when no Contact was given. Otherwise it identifies by
     * player_id when one exists. Then each field is set when non-null and removed when null, so
     * the remote values mirror this object: email = null deletes an email sent earlier instead of
     * leaving it in place.
     */
    private fun syncContact(){
        if (contact == null) return
        val id = contact!!.player_id

        // With no player_id the identify call is skipped, so the contact keeps whatever identity
        // it had, while its attributes are still edited below.
        if (id != null){
            UAirship.shared().contact.identify(id)
        }

        val editor = UAirship.shared().contact.editAttributes()

        if (id != null){
            editor.setAttribute("player_id",id)
        }else{
            editor.removeAttribute("player_id")
        }

        if (contact!!.total_lists_count != null){
            editor.setAttribute("total_lists_count",contact!!.total_lists_count!!)
        }else{
            editor.removeAttribute("total_lists_count")
        }

        if (contact!!.total_cards_count != null){
            editor.setAttribute("total_cards_count",contact!!.total_cards_count!!)
        }else{
            editor.removeAttribute("total_cards_count")
        }

        if (contact!!.total_retailers_count != null){
            editor.setAttribute("total_retailers_count",contact!!.total_retailers_count!!)
        }else{
            editor.removeAttribute("total_retailers_count")
        }

        if (contact!!.first_name != null){
            editor.setAttribute("first_name",contact!!.first_name!!)
        }else{
            editor.removeAttribute("first_name")
        }

        if (contact!!.last_name != null){
            editor.setAttribute("last_name",contact!!.last_name!!)
        }else{
            editor.removeAttribute("last_name")
        }

        if (contact!!.gender != null){
            editor.setAttribute("gender",contact!!.gender!!)
        }else{
            editor.removeAttribute("gender")
        }

        if (contact!!.email != null){
            editor.setAttribute("email",contact!!.email!!)
        }else{
            editor.removeAttribute("email")
        }

        if (contact!!.account_creation != null){
            editor.setAttribute("account_creation",contact!!.account_creation!!)
        }else{
            editor.removeAttribute("account_creation")
        }

        if (contact!!.zipcode != null){
            editor.setAttribute("zipcode",contact!!.zipcode!!)
        }else{
            editor.removeAttribute("zipcode")
        }

        // Every set and remove above is batched in the editor, and none reaches Airship until
        // apply runs.
        editor.apply()
    }
    /**
     * Unlike syncContact, this method has no early return: channel is dereferenced with !!, so it
     * relies on init having set it. The same set-or-remove rule applies here: a null
     * last_card_added removes that attribute.
     */
    private fun syncChannel(){
        val editor = UAirship.shared().channel.editAttributes()

        if (channel!!.last_card_added != null){
            editor.setAttribute("last_card_added",channel!!.last_card_added!!)
        }else{
            editor.removeAttribute("last_card_added")
        }

        if (channel!!.last_loyalty_linked_time != null){
            editor.setAttribute("last_loyalty_linked_time",channel!!.last_loyalty_linked_time!!)
        }else{
            editor.removeAttribute("last_loyalty_linked_time")
        }

        if (channel!!.total_linked_loyalty != null){
            editor.setAttribute("total_linked_loyalty",channel!!.total_linked_loyalty!!)
        }else{
            editor.removeAttribute("total_linked_loyalty")
        }

        if (channel!!.loyalty_account_linking_unfinished != null){
            editor.setAttribute("loyalty_account_linking_unfinished",channel!!.loyalty_account_linking_unfinished!!)
        }else{
            editor.removeAttribute("loyalty_account_linking_unfinished")
        }

        if (channel!!.install_media_source != null){
            editor.setAttribute("install_media_source",channel!!.install_media_source!!)
        }else{
            editor.removeAttribute("install_media_source")
        }

        editor.apply()
    }

}
