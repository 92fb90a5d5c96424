/*
 * Resolves a program id from saved state or the launching intent, falling back to the first active
 * program of a retailer, and builds a Store for it. If the store has a retailer, or its program
 * names one, that retailer is fetched from the API, written to the local database and the activity
 * finishes with a result. Without a retailer it finishes at once. Back and Up finish through
 * setResultAndFinish instead, and a 401 or failed request leaves the activity open.
 */
package com.calmera.account_linking

import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityAccountLinkingBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.calmera.activities.BaseKotlinActivity
import com.calmera.add_card.AddCardFlowActivity
import com.calmera.airship.AirshipManager
import com.calmera.analytics.MixPanelEvent
import com.calmera.api.RetailersApi
import com.calmera.api.models.RetailerResponse
import com.calmera.application.MainApplication
import com.calmera.store.Store
import com.calmera.syncer.converters.ApiRetailerToDbRetailer
import com.calmera.utilities.ui.ActionBarHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Refreshes the retailer of a program and then finishes with a result code.
 */

class AccountLinkingActivity : BaseKotlinActivity(), AccountLinkingSuccessFragment.SuccessFragmentListener {

    /**
     * When true, onAddCardClicked returns RELOAD_PROGRAM with the launching intent as data instead
     * of ADD_CARD.
     */
    private var reloadProgram = false
    private lateinit var store: Store
    private lateinit var retailersApiClient: RetailersApi.Client
    private lateinit var airshipManager: AirshipManager
    private lateinit var binding: ActivityAccountLinkingBinding

    /**
     * These are result codes for the caller. Back and Up finish with AddCardFlowActivity.RESULT_FINISH
     * instead, which is outside this set.
     */
    object AccountLinkingConstants {
        const val ADD_CARD = 0
        const val SKIP_CARD = 1
        const val RELOAD_PROGRAM = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAccountLinkingBinding.inflate(layoutInflater)

        retailersApiClient = RetailersApi.Client(this)
        airshipManager = (application as MainApplication).airshipManager

        setContentView(binding.getRoot())
        ActionBarHelper.configureActionBar(this, true)

        val mainApplication = MainApplication.getMainApplication(this)
        val mixPanelService = mainApplication.mixPanelService
        mixPanelService.event(this, MixPanelEvent.screenViewed("add_card_form"))

        setTitle(getString(R.string.add_card))
        centerTitle()

        normalProgramFlow(savedInstanceState)
    }

    private fun normalProgramFlow(savedInstanceState: Bundle?) {
        var programId: Long
        // Saved state wins only when it holds a nonzero programId; 0 means absent, so a missing or
        // zero value falls back to the intent extra, which also defaults to 0.
        programId = if (savedInstanceState != null && savedInstanceState.getLong("programId", 0) != 0L) {
            savedInstanceState.getLong("programId", 0)
        } else {
            intent.getLongExtra("programId", 0)
        }

        // A zero id, or the id 534, is replaced by the first active program of the retailer;
        // indexing [0] throws if that retailer has no active programs.
        if (programId == 0L || programId == 534L) {
            programId = if (savedInstanceState != null && savedInstanceState.getLong("retailerId", 0) != 0L) {
                getActiveProgramsForRetailerId(savedInstanceState.getLong("retailerId", 0))
            } else {
                getActiveProgramsForRetailerId(intent.getLongExtra("retailerId", 0))
            }[0].id
        }

        store = Store(this, programId)

        // With a stored retailer, -1 tells getUpdatedRetailer to use that retailer's id; otherwise
        // the program must be non-null or !! throws, a nonzero retailerId is fetched directly, and
        // 0 skips the network and finishes through setSuccessFragment.
        store.retailer?.run {
            getUpdatedRetailer(-1)
        } ?: store.program!!.run {
            if (this.retailerId != 0L) {
                getUpdatedRetailer(this.retailerId)
            } else {
                setSuccessFragment()
            }
        }
    }

    /**
     * The value -1 means read the id from store.retailer; any other value is used as is, so
     * getUpdatedRetailer(42) fetches retailer 42.
     */
    private fun getUpdatedRetailer(override: Long) {

        val client = RetailersApi.Client(this)
        val retailerId = if (override == -1L) store.retailer!!.id else override
        // The try only covers building and enqueueing the call; exceptions thrown later inside the
        // callbacks are not caught here.
        try {
            client.getRetailer(retailerId)
                    .enqueue(object : Callback<RetailerResponse> {
                        override fun onResponse(call: Call<RetailerResponse>, response: Response<RetailerResponse>) {
                            // A 401 hands off to the login prompt and returns, leaving the
                            // activity open without a result.
                            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                val mainApplication = MainApplication.getMainApplication(this@AccountLinkingActivity)
                                mainApplication.showLoginPrompt(this@AccountLinkingActivity)
                                return
                            }

                            val body = response.body()
                            // Retrofit gives a null body for unsuccessful responses, so those do
                            // nothing and the activity stays open; a body without a retailer
                            // throws at the !!.
                            body?.let {
                                val dbRetailer = ApiRetailerToDbRetailer.convert(body.retailer!!)
                                // The retailer is written to the database before the activity
                                // finishes.
                                keyRingDatabase.createOrUpdate(dbRetailer)
                                setSuccessFragment()
                                store.retailer ?: setSuccessFragment()
                            }
                        }

                        // A network failure is only recorded and logged; no result is set and the
                        // activity stays open.
                        override fun onFailure(call: Call<RetailerResponse>, t: Throwable) {
                            FirebaseCrashlytics.getInstance().recordException(t)
                            t.printStackTrace()
                        }
                    })
        } catch (e: Exception) {
            Log.e("SYNC_ERROR", "Message: " + e.message)
        }
    }

    /**
     * Finishes through onAddCardClicked, so the result is ADD_CARD or RELOAD_PROGRAM.
     */
    private fun setSuccessFragment() {
        onAddCardClicked()
    }

    private fun setResultAndFinish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller gets 0.
        setResult(AddCardFlowActivity.RESULT_FINISH)
        super.onBackPressed()
        setResultAndFinish(AddCardFlowActivity.RESULT_FINISH)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button finishes with RESULT_FINISH and consumes the event; any other item goes to
        // the superclass.
        return if (item.itemId == android.R.id.home) {
            setResultAndFinish(AddCardFlowActivity.RESULT_FINISH)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reached from the success fragment callback and from setSuccessFragment after a successful
     * fetch or a program with no retailer.
     */
    override fun onAddCardClicked() {
        if (reloadProgram) {
            setResult(AccountLinkingConstants.RELOAD_PROGRAM, intent)
        } else {
            setResult(AccountLinkingConstants.ADD_CARD)
        }
        finish()
    }

    /**
     * Finishes with SKIP_CARD and no data intent.
     */
    override fun onSkipAddCardClicked() {
        setResult(AccountLinkingConstants.SKIP_CARD)
        finish()
    }
}
