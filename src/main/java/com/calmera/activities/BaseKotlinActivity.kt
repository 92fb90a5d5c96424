package com.calmera.activities

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.ralnebex.kring.google.zxing.client.android.R
import com.calmera.db.KeyRingDatabase
import com.calmera.db.entities.DatabaseOpenHelper
import com.calmera.db.entities.Program
import com.calmera.location_reminders.ModalCallback
import com.calmera.location_reminders.SuccessBannerTimer
import com.calmera.store.Store
import com.squareup.picasso.Picasso

/**
 * Base of the Kotlin screens (location reminders, account linking, new add card). They have no
 * Dagger factory, so the database comes from MainApplication.
 */
open class BaseKotlinActivity : BaseAppCompatActivity() {

    val keyRingDatabase: KeyRingDatabase
        get() = mainApplication.getKeyRingDatabase(this)

    /**
     * The callback runs whenever the launched screen returns, whatever its result code.
     */
    fun getLocationReminderLauncher(onResult: () -> Unit): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult() }

    fun View.noNetworkSnackbar(message: String, color: Int, callback: BaseTransientBottomBar.BaseCallback<Snackbar>) {
        noNetworkSnackbar(this, message, color, callback)
    }

    /**
     * Shows the activity title centred in the action bar, in place of the left-aligned title.
     */
    fun centerTitle() {
        val titleView = TextView(this)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        titleView.setTextAppearance(androidx.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            setCustomView(titleView, ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    /**
     * Active programs of a retailer from the programs table of keyring.db; empty when it has none.
     */
    fun getActiveProgramsForRetailerId(retailerId: Long): List<Program> {
        val helper = OpenHelperManager.getHelper(this, DatabaseOpenHelper::class.java)
        try {
            val dao: Dao<Program, Long> = helper.getDao(Program::class.java)
            return dao.queryBuilder().where()
                .eq(Program.FIELD_RETAILER_ID, retailerId)
                .and().eq(Program.FIELD_ACTIVE, true)
                .query()
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    /**
     * The retailer's logo when the store has a retailer, otherwise the program's logo.
     */
    fun loadProgramLogo(store: Store, imageView: ImageView) {
        val logoUrl = store.retailer?.logoUrl ?: store.program?.cdnLogo
        if (!logoUrl.isNullOrEmpty()) {
            Picasso.get().load(logoUrl).into(imageView)
        }
    }

    /**
     * Slides the success banner in from the top and out again after three seconds, like the
     * location reminders map does.
     */
    fun displaySuccessBanner(parent: ViewGroup, text: String, layoutView: View, textView: TextView) {
        val slide = Slide(Gravity.TOP)
        slide.duration = 600
        slide.addTarget(R.id.addSuccessModalLayout)
        TransitionManager.beginDelayedTransition(parent, slide)
        layoutView.visibility = View.VISIBLE
        textView.text = text

        SuccessBannerTimer(parent, slide, layoutView, object : ModalCallback {
            override fun onFinished() {}
        }).start()
    }
}
