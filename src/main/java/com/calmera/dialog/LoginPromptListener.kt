/*
 * Single callback run when the login prompt's button is pressed.
 */
package com.calmera.dialog

interface LoginPromptListener {

    fun onOk()

}
