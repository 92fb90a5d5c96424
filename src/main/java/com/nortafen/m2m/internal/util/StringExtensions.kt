/*
 * Computes an HMAC-SHA256 of the receiver string's UTF-8 bytes, using a Base64-encoded key, and
 * returns the result as lowercase hex. Every failure path prints a message and returns an empty
 * string.
 */
package com.nortafen.m2m.internal.util

import android.util.Base64

import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun String.hmacSHA256(key: String): String {
    val keyBytes: ByteArray? = try {
        // Malformed Base64 makes decode throw IllegalArgumentException, which returns an empty
        // string.
        Base64.decode(key, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        println("Error decoding Base64 key: ${e.message}")
        return ""
    }

    if (keyBytes == null) {
        return ""
    }

    val secretKeySpec = SecretKeySpec(keyBytes, "HmacSHA256")

    return try {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(secretKeySpec)

        val hash = mac.doFinal(toByteArray(StandardCharsets.UTF_8))

        // Each byte becomes two hex digits, so the 32-byte digest yields 64 characters; for
        // example, byte 0x0a becomes "0a" and byte -1 becomes "ff".
        hash.joinToString("") { "%02x".format(it) }
    } catch (e: NoSuchAlgorithmException) {
        println("Error: HmacSHA256 algorithm not found. ${e.message}")
        ""
    } catch (e: Exception) {
        println("Error during HMAC calculation: ${e.message}")
        ""
    }
}
