/*
 * Names for the success and credentials fragments, compiled into class AccountLinkingActivityKt.
 */
@file:JvmName("AccountLinkingActivityKt")

package com.calmera.account_linking

const val FRAGMENT_SUCCESS = "fragmentSuccess"
const val FRAGMENT_CREDENTIALS = "fragmentCredentials"
