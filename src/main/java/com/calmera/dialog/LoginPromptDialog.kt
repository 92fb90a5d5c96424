/*
 * Non-cancelable dialog fragment that shows a login prompt in a one-button custom layout, built
 * with an AlertDialog in the LoginDialog style. getInstance sets the listener and turns off
 * cancelling. When the fragment is recreated without the listener, onCreate falls back to the
 * application. The button calls onOk and then closes the dialog.
 */
package com.calmera.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.ralnebex.kring.google.zxing.client.android.R

class LoginPromptDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (a turn, a restored process) without getInstance: the listener
        // is the application, which shows the prompt.
        if (!::loginPromptListener.isInitialized) {
            // The cast throws ClassCastException if the application does not implement
            // LoginPromptListener.
            loginPromptListener = requireActivity().application as LoginPromptListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflate the custom layout
        val view = layoutInflater.inflate(R.layout.dialog_1_button, null, false)

        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val bodyTextView = view.findViewById<TextView>(R.id.bodyTextView)
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)

        titleTextView.text = getString(R.string.login_prompt_dialog_title)
        bodyTextView.text = getString(R.string.login_prompt_dialog_body)

        positiveButton.text = getString(R.string.login_prompt_positive_button)
        positiveButton.setOnClickListener {
            loginPromptListener.onOk()
            dialog?.dismiss()
        }
        context?.let {
            Log.d(TAG, "Set button text color.")
            positiveButton.setTextColor(ContextCompat.getColor(it, R.color.system_blue))
        }

        // Throws IllegalStateException when the fragment is not attached, since the builder needs
        // a context.
        val builder = AlertDialog.Builder(context ?: throw IllegalStateException("Context is null"), R.style.LoginDialog)

        builder.setView(view)
        val alertDialog = builder.create()

        // to set the custom view
        alertDialog.setContentView(view)

        // create() runs the dialog's setup now, before the fragment shows the returned dialog.
        alertDialog.create()
        return alertDialog
    }

    /**
     * Must be assigned by getInstance or onCreate before the button is clicked; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loginPromptListener: LoginPromptListener

    companion object {
        const val TAG = "LOGIN_PROMPT_DIALOG"

        fun getInstance(loginPromptListener: LoginPromptListener): LoginPromptDialog {
            val dialog = LoginPromptDialog()
            dialog.loginPromptListener = loginPromptListener
            dialog.isCancelable = false
            return dialog
        }
    }
}
