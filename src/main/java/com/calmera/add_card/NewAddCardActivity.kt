/*
 * Shows the screen that follows a successful card add. It hosts the success fragment and listens
 * both to that fragment and to the shopping-list name dialog. onCreate reads the program and card
 * ids from the saved state or from the launching intent, loads the card, and builds a Store for
 * the program. It adds the fragment only on a fresh start. Creating a list first looks for a
 * retailer for the dialog, and a saved list opens its own screen and follows that list's retailer.
 * Back and the home button both return RESULT_FINISH.
 */
package com.calmera.add_card

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityNewAddCardBinding
import com.calmera.actions.FollowStore
import com.calmera.activities.BaseKotlinActivity
import com.calmera.api.RetailersApi
import com.calmera.application.MainApplication
import com.calmera.db.entities.Card
import com.calmera.db.entities.ClientRetailer
import com.calmera.home.HomeActivity
import com.calmera.shoppinglists.ShoppingListActivity
import com.calmera.shoppinglists.ShoppingListNameDialogFragment
import com.calmera.store.Store
import com.calmera.vmdk.KRMetrics
import com.dalsavik.api.ShoppingListsApi
import com.safedk.android.utils.Logger
import rx.subscriptions.CompositeSubscription

class NewAddCardActivity :
	BaseKotlinActivity(),
	AddCardSuccessFragment.AddCardSuccessFragmentListener,
	ShoppingListNameDialogFragment.Listener {
	
	/**
	 * A value of -1 means there is no card. The card is only looked up for other ids, so card
	 * stays null when no cardId extra is present.
	 */
	private var cardId: Long = -1L
	private lateinit var binding: ActivityNewAddCardBinding
	private lateinit var store: Store
	private lateinit var shoppingListsApi: ShoppingListsApi
	private lateinit var retailersApiClient: RetailersApi.Client
	private var card:Card? = null
	/**
	 * This set is passed to FollowStore.follow and unsubscribed in onDestroy before super runs.
	 */
	private val subscriptions = CompositeSubscription()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityNewAddCardBinding.inflate(layoutInflater)
		shoppingListsApi = mainApplication.getShoppingListsApi(this)
		retailersApiClient = mainApplication.getRetailersApiClient(this)
		setContentView(binding.root)

		setUpActionBar(
				R.id.toolbar,
				R.id.toolbar_title,
				getString(R.string.card_added),
				true
		)
		val programId: Long
		// A saved programId of 0 means nothing usable was saved, since onSaveInstanceState writes
		// 0 for a null store id. In that case both ids, cardId included, come from the intent
		// instead.
		if (savedInstanceState != null && savedInstanceState.getLong("programId", 0) != 0L) {
			programId = savedInstanceState.getLong("programId", -1)
			cardId = savedInstanceState.getLong("cardId", -1)
			if (cardId != -1L) {
				card = keyRingDatabase.findCardById(cardId)
			}
		} else {
			programId = intent.getLongExtra("programId", -1)
			cardId = intent.getLongExtra("cardId", -1)
			if (cardId != -1L) {
				card = keyRingDatabase.findCardById(cardId)
			}
		}

		store = Store(this, programId)

		// A re-created activity keeps the fragment the fragment manager restored.
		if (savedInstanceState == null) {
			setSuccessFragment()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putLong("programId", store.programId ?: 0)
		outState.putLong("cardId", cardId)
	}

	private fun setSuccessFragment() {
		// If no program is loaded, no fragment is added and the container stays empty.
		if (store.program != null) {
			supportFragmentManager.beginTransaction().add(
					R.id.addCardFragment,
					AddCardSuccessFragment(
							this,
							store.program!!.id,
							cardId,
							true
					),
					ADD_CARD_SUCCESS
			).commit()
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onBackPressed() {
		// Back and the toolbar home button both finish with RESULT_FINISH, so the caller gets the
		// same result either way.
		setResult(AddCardFlowActivity.RESULT_FINISH)
		// setResult has to run before super, which finishes the activity, or the caller would not
		// receive RESULT_FINISH.
		super.onBackPressed()
		finish()
	}

	override fun onDestroy() {
		subscriptions.unsubscribe()
		super.onDestroy()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == android.R.id.home) {
			setResult(AddCardFlowActivity.RESULT_FINISH)
			finish()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	override fun onCreateAShoppingListClicked() {
		// Three fallbacks run in order, and each runs only while the retailer is still null. The
		// first uses the card's retailerId, the second a non-generic program's retailerId, and the
		// third the retailer linked to the card's client retailer. An id of 0 counts as unset.
		if (store.retailer == null) {
			// try getting the retailer from the card
			if (card != null) {
				if (card!!.retailerId != 0L) {
					store.setRetailerById(card!!.retailerId)
				}
			}
		}

		if (store.retailer == null) {
			// try getting the retailer from the program
			if (store.program != null && store.program!!.id != 0L && !store.program!!.isGeneric && store.program!!.retailerId != 0L) {
				store.setRetailerById(store.program!!.retailerId)
			}
		}

		if (store.retailer == null && card != null) {
			// try getting the retailer from the client retailer
			val clientRetailer: ClientRetailer? = keyRingDatabase.findClientRetailerById(card!!.clientRetailerId)
			if (clientRetailer != null) {
				store.retailer=keyRingDatabase.findRetailerById(clientRetailer.retailerId)
			}
		}

		val dialog = ShoppingListNameDialogFragment()
		dialog.setKeyRingDatabase(keyRingDatabase)
		dialog.setShoppingListsApi(shoppingListsApi)
		dialog.setListener(this)
		dialog.setSource("card")
		// The dialog still opens when no retailer was found, just without one set.
		if (store.retailer != null) {
			dialog.setRetailer(store.retailer!!)
		}

		dialog.show(supportFragmentManager, "ShoppingListNameDialogFragment")
	}

	override fun onSeeAllMyCardsClicked() {
		safedk_NewAddCardActivity_startActivity(this, Intent(this, HomeActivity::class.java))
	}

	override fun onEditShoppingList(fragment: ShoppingListNameDialogFragment?, list: ShoppingListsApi.ShoppingList?) {
		if (list != null) {
			// A 401 from the follow request shows the login prompt, and success does nothing.
			ShoppingListActivity.open(0, list.id, this)
			FollowStore.follow(
					keyRingDatabase,
					retailersApiClient,
					list.retailer_id,
					this,
					subscriptions,
					object : FollowStore.FollowStoreCallback {
						override fun on401() {
							MainApplication.getMainApplication(this@NewAddCardActivity)
									.showLoginPrompt(this@NewAddCardActivity)
						}

						override fun onSuccess() {}
					}
			)
		}

		// This success metric is sent even when the list is null.
		KRMetrics.send("listAddSuccessOnRetailerView")
	}

	override fun onEditShoppingListFailed() {
		KRMetrics.send("listAddFailOnRetailerView")
	}

	override fun onEditShoppingListCanceled() {
		KRMetrics.send("listAddCancelOnRetailerView")
	}

	companion object {
		// Logged wrapper around startActivity that ignores a null intent
		@JvmStatic
		fun safedk_NewAddCardActivity_startActivity(activity: NewAddCardActivity, intent: Intent?) {
			Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/add_card/NewAddCardActivity;->startActivity(Landroid/content/Intent;)V")
			if (intent == null) {
				return
			}
			activity.startActivity(intent)
		}
	}
}
