package com.nortafen.util.networking

import java.io.IOException

/**
 * Thrown by NetworkConnectionInterceptor when the device has no connection; as an IOException it
 * reaches Retrofit's onFailure.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No Internet Connection"
}
