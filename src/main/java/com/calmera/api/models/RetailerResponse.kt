/*
 * Mutable holder for one optional retailer, null until something assigns it.
 */
package com.calmera.api.models

class RetailerResponse {
    var retailer: Retailer? = null
}
