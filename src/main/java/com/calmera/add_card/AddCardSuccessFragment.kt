/*
 * Shows the success screen after a card is added, with the program logo, a shopping-list button, a
 * see-stores button and an optional success banner. onCreate settles the program id and builds the
 * Store, then onCreateView inflates the layout and loads the logo from that Store. onViewCreated
 * then uses the parent and binding set in onCreateView, so these callbacks must run in this order.
 * The two buttons only forward to the listener, and the host activity must be a
 * NewAddCardActivity.
 */
package com.calmera.add_card

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.FragmentAddCardSuccessBinding
import com.calmera.application.MainApplication
import com.calmera.db.KeyRingDatabase
import com.calmera.db.entities.Card
import com.calmera.db.entities.Program
import com.calmera.store.Store

/**
 * Success state after successfully adding card
 * Show the program logo, a make a shopping list button, and
 * a see stores button
 */
class AddCardSuccessFragment(
    private val listener: AddCardSuccessFragmentListener?,
    var programId: Long?,
    var cardId: Long?,
    private val showSuccessBanner: Boolean
) :
    Fragment() {
    // Used when the fragment manager re-creates the fragment (rotation, process death): the host
    // activity listens, the ids come back from the saved state and the banner is not shown again.
    constructor() : this(null, null, null, false)

    /**
     * With no listener passed in, as after recreation, the host activity must implement the
     * interface or this cast throws.
     */
    val addCardSuccessFragmentListener: AddCardSuccessFragmentListener
        get() = listener ?: activity as AddCardSuccessFragmentListener
    lateinit var binding: FragmentAddCardSuccessBinding
    lateinit var store: Store
    lateinit var card: Card
    lateinit var parent: ViewGroup

    interface AddCardSuccessFragmentListener {
        fun onSeeAllMyCardsClicked()
        fun onCreateAShoppingListClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Saved ids replace the constructor values; a null id was saved as 0, so it comes back
            // as 0, not null.
            programId = savedInstanceState.getLong("programId")
            cardId = savedInstanceState.getLong("cardId")
        }
        // Program id 0 and the generic program take their real program from the stored card
        if (programId == 0L
            || programId == Program.GENERIC_PROGRAM_ID
        ) {
            // With no card id there is nothing to look up, so the program id stays 0 or generic.
            if (cardId != null && cardId != 0L) {
                val keyRingDatabase: KeyRingDatabase =
                    (activity?.application as MainApplication).getKeyRingDatabase(
                        activity as Activity
                    )
                val dbCard = keyRingDatabase.findCardById(cardId!!)
                // card stays uninitialised when the lookup fails, so reading it would throw.
                if (dbCard != null) {
                    card = dbCard
                    programId = card.programId
                }
            }
        }
        store = Store(requireContext(), programId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null ids are written as 0, the value onCreate treats as "no id".
        outState.putLong("programId", programId ?: 0)
        outState.putLong("cardId", cardId ?: 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept for the banner in onViewCreated; a null container makes this cast throw.
        parent = container as ViewGroup
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = FragmentAddCardSuccessBinding.inflate(inflater, container, false)
        (activity as NewAddCardActivity).loadProgramLogo(store, binding.retailerIcon)
        binding.shoppingListButton.setOnClickListener {
            addCardSuccessFragmentListener.onCreateAShoppingListClicked()
        }
        binding.seeStoresButton.setOnClickListener {
            addCardSuccessFragmentListener.onSeeAllMyCardsClicked()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showSuccessBanner) {
            (activity as NewAddCardActivity).displaySuccessBanner(
                parent, getString(R.string.card_added_success),
                binding.root.findViewById(R.id.addSuccessModalLayout),
                binding.root.findViewById(R.id.successModalText)
            )
        }
    }
}
