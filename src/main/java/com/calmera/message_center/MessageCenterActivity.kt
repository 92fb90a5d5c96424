/*
 * Shows the message center screen by placing a MessageCenterFragment inside this activity's layout
 * under a toolbar. onCreate inflates the view binding and sets it as the content, puts the
 * fragment in its container, then sets up the action bar with the messages title. Pressing the
 * home button finishes the activity.
 */
package com.calmera.message_center

import android.os.Bundle
import android.view.MenuItem
import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityMessageCenterBinding
import com.calmera.activities.BaseAppCompatActivity
import com.urbanairship.messagecenter.MessageCenterFragment

class MessageCenterActivity : BaseAppCompatActivity() {

    private lateinit var binding: ActivityMessageCenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMessageCenterBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        setMessageCenterFragment()
        setUpActionBar(
            R.id.toolbar,
            R.id.toolbar_title,
            resources.getString(R.string.messages),
            true
        )
    }

    private fun setMessageCenterFragment() {
        val messageCenterFragment = MessageCenterFragment()

        // replace removes whatever fragment is already in the container, so recreating the
        // activity swaps in a new fragment instead of stacking a second one; the tag lets
        // findFragmentByTag locate it.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.message_center_fragment,
                messageCenterFragment,
                "message_center"
            ).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the home press as handled after closing the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
