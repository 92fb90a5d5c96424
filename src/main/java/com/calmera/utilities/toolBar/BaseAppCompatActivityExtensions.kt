/*
 * Installs a Toolbar as the activity's support action bar with its built-in title hidden and the
 * up button optional; the id-based overload also fills a separate title TextView.
 */
package com.calmera.utilities.toolBar

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmera.activities.BaseAppCompatActivity

fun BaseAppCompatActivity.setupToolbar(toolbar: Toolbar, showUpButton: Boolean) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    supportActionBar?.setDisplayHomeAsUpEnabled(showUpButton)
}

fun BaseAppCompatActivity.setupToolbar(toolbarId: Int, toolBarTitleId: Int, title: String, showUpButton: Boolean) {
    // Each lookup is null-checked on its own, so a missing view skips only its own step.
    findViewById<Toolbar>(toolbarId)?.apply {
        setupToolbar(this, showUpButton)
    }
    findViewById<TextView>(toolBarTitleId)?.apply {
        text = title
    }
}
