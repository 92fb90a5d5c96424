/*
 * Builds a dialog whose layout is picked by the loyalty home page test variant, binds its close
 * and get-started views, and wires their clicks once the dialog is shown. Close only dismisses the
 * dialog. Get-started dismisses it and then notifies the listener given to the constructor; that
 * listener defaults to null, in which case the button only dismisses.
 */
package com.calmera.account_linking

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife

import com.ralnebex.kring.google.zxing.client.android.R
import com.calmera.ab_testing.AbTesting

/**
 * Silences the lint check on fragments with a non-default constructor; the listener is kept only
 * in this field and is not put into the fragment arguments.
 */
@SuppressLint("ValidFragment")
class AccountLinkLandingDialogFragment(private val listener: Listener? = null) : DialogFragment() {

    /**
     * Called by the get-started button, after the dialog has been dismissed.
     */
    interface Listener {
        fun onGetStarted()
    }

    @BindView(R.id.al_close_button)
    lateinit var closeButton: ImageView

    @BindView(R.id.loyalty_link_button)
    lateinit var getStartedButton: Button

    /**
     * Set in onCreateDialog, so reading it before the dialog is created throws the uninitialized
     * lateinit error.
     */
    lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Layout variant depends on the loyalty home page A/B test
        val dialogLayout = when (AbTesting.getLoyaltyHomePage()) {
            "oldHomePage" -> R.layout.account_linking_landing_dialog
            "bullets" -> R.layout.account_linking_landing_dialog_bullets
            "numberedBullets" -> R.layout.account_linking_landing_dialog_numbered_bullets
            "security" -> R.layout.account_linking_landing_dialog_security
            else -> R.layout.account_linking_landing_dialog
        }

        // Inflated without a parent because the AlertDialog hosts the view.
        dialogView = View.inflate(context, dialogLayout, null)
        ButterKnife.bind(this, dialogView)

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        // These lookups reassign the same views ButterKnife already bound, so both fields are
        // filled either way.
        closeButton = dialogView.findViewById(R.id.al_close_button) as ImageView
        getStartedButton = dialogView.findViewById(R.id.loyalty_link_button) as Button
        val theDialog = builder.create()
        // Listeners are attached on show so the lambdas can refer to the created dialog instance
        // when they dismiss it.
        theDialog.setOnShowListener {
            closeButton.setOnClickListener { theDialog.dismiss() }
            getStartedButton.setOnClickListener {
                theDialog.dismiss()
                listener?.onGetStarted()
            }
        }
        return theDialog
    }
}
