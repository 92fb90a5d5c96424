/*
 * Starts the Smaato ad SDK for the application with error-level logging and HTTPS-only traffic,
 * then turns off the SDK's GPS use; the MainApplication is passed as the SDK's context.
 */
package com.calmera.smaato

import com.calmera.application.MainApplication
import com.smaato.sdk.core.Config
import com.smaato.sdk.core.SmaatoSdk
import com.smaato.sdk.core.log.LogLevel

const val TEST_AD = "0"

class SmaatoManager {
    fun initSmaato(application: MainApplication) {
        val logLevel = LogLevel.ERROR
        val config = Config.builder()
            .setLogLevel(logLevel)
            // To allow only secure HTTPS traffic
            .setHttpsOnly(true)
            .build()

        SmaatoSdk.init(application, config, "YOUR_SMAATO_PUBLISHER_ID")
        SmaatoSdk.setGPSEnabled(false)
    }
}
