/*
 * Shows a dialog for picking items of one shopping list and moving or copying them through the
 * host ShoppingListActivity. newInstance saves only the list's local and server ids in the
 * arguments. onCreateView reloads the list from those ids and binds a MoveCopyListItemAdapter,
 * whose checked items the move and copy buttons pass to the activity. A tap on the background, or
 * on move or copy, closes the dialog and logs why it closed under one analytics event.
 */
package com.calmera.shoppinglists

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R
import com.nortafen.util.AnalyticsLogger
import com.calmera.adapter.MoveCopyAdapter
import com.calmera.adapter.MoveCopyListItemAdapter
import com.calmera.application.MainApplication
import com.calmera.db.KeyRingDatabase
import com.calmera.db.entities.ShoppingList

class MoveOrCopyListFragment(private val database: KeyRingDatabase? = null) : DialogFragment() {
    // All defaults give the no-arg constructor the system re-creates fragments with; such a
    // fragment takes the host's database.
    val keyRingDatabase: KeyRingDatabase
        get() = database ?: (requireActivity() as ShoppingListActivity).keyRingDatabase

    companion object {
        const val TAG = "moveOrCopyListFragment"
        const val LIST_ID = "listId"
        const val SERVER_ID = "serverId"

        /**
         * Ids are stored instead of the list so a re-created dialog can reload it; the database
         * passed here reaches only this instance, since the system re-creates fragments through
         * the no-arg constructor.
         */
        fun newInstance(list: ShoppingList, keyRingDatabase: KeyRingDatabase) =
            MoveOrCopyListFragment(keyRingDatabase).apply {
                val args = Bundle()
                args.putLong(LIST_ID, list.id)
                args.putLong(SERVER_ID, list.serverId)
                arguments = args
                isCancelable = true
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog's own frame, so only the inflated layout with the
        // transparent theme is drawn.
        setStyle(STYLE_NO_FRAME, R.style.Theme_KeyRing_Dialog_Transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            windowInsets
        }
        // Taps on the root that no child view handles count as a cancel.
        view.setOnClickListener {
            AnalyticsLogger.logItemPickerClosed((requireActivity().application as MainApplication),"cancel")
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_move_copy, container, false)
        val shoppingListItems: RecyclerView = view.findViewById(R.id.list)
        shoppingListItems.layoutManager = LinearLayoutManager(activity)
        val buttonBar: LinearLayout = view.findViewById(R.id.btnBarMoveCopyBtnBar)
        val btnMove = buttonBar.findViewById(R.id.btnMoveCopyMoveBtn) as Button
        val btnCopy = buttonBar.findViewById(R.id.btnMoveCopyCopyBtn) as Button
        val btnSelectAll: Button = view.findViewById(R.id.btSelectAll)
        val btnUncheckAll: Button = view.findViewById(R.id.btnUncheckAll)
        isCancelable = true
        buttonBar.visibility = View.VISIBLE
        // getLong gives 0 for a missing key, so these are null only when there are no arguments; a
        // list with serverId 0 therefore skips the server lookup below.
        val listId = arguments?.getLong(LIST_ID)
        val serverId = arguments?.getLong(SERVER_ID)
        var shoppingList: ShoppingList? = null
        // Prefer the server id; fall back to the local id
        if (serverId != null && serverId != 0L) {
            shoppingList = keyRingDatabase.findShoppingListByServerId(serverId)
        }

        // Runs when the server lookup was skipped or found nothing.
        if (listId != null && shoppingList == null) {
            shoppingList = keyRingDatabase.findShoppingListByLocalId(listId)
        }

        // If neither lookup finds a list, no adapter is set and the buttons get no listeners, so
        // only a background tap closes the dialog.
        if (shoppingList != null) {
            val adapter = MoveCopyListItemAdapter(activity, buttonBar, shoppingList, keyRingDatabase)
            btnMove.setOnClickListener(getMoveListItemClickListener(adapter))
            btnCopy.setOnClickListener(getCopyListItemClickListener(adapter))
            btnSelectAll.setOnClickListener(getSelectAllButtonClickListener(adapter))
            btnUncheckAll.setOnClickListener(getUncheckAllButtonClickListener(adapter))
            shoppingListItems.adapter = adapter
        }
        Log.d("MOVE_COPY", "shoppingList: ${shoppingList?.name}")
        return view
    }

    /**
     * Select-all and uncheck-all need only the wider MoveCopyAdapter type.
     */
    private fun getSelectAllButtonClickListener(adapter: MoveCopyAdapter): View.OnClickListener {
        return View.OnClickListener { adapter.selectAll() }
    }

    private fun getUncheckAllButtonClickListener(adapter: MoveCopyAdapter): View.OnClickListener {
        return View.OnClickListener { adapter.uncheckAll() }
    }

    private fun getMoveListItemClickListener(adapter: MoveCopyListItemAdapter): View.OnClickListener {
        return View.OnClickListener {
            // With nothing checked the dialog just closes, with no activity call and no analytics
            // event; the copy button behaves the same way.
            if (adapter.checked.size > 0) {
                (activity as ShoppingListActivity).moveShoppingListItems(adapter.checked)
                AnalyticsLogger.logItemPickerClosed((requireActivity().application as MainApplication),"move")
            }
            dismiss()
        }
    }

    private fun getCopyListItemClickListener(adapter: MoveCopyListItemAdapter): View.OnClickListener {
        return View.OnClickListener {
            if (adapter.checked.size > 0) {
                (activity as ShoppingListActivity).copyShoppingListItems(adapter.checked)
                AnalyticsLogger.logItemPickerClosed((requireActivity().application as MainApplication),"copy")
            }
            dismiss()
        }
    }
}
