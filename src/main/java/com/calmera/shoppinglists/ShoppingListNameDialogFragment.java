/*
 * Shows a dialog for naming a shopping list and optionally tying it to a retailer, then creates or
 * edits that list on the server. The caller supplies the database, API, list, retailer, listener
 * and source through setters before the dialog is built. onCreateDialog reads these to prefill the
 * fields, and it chooses create or save by whether a current list was set. Typing in the retailer
 * search view filters an adapter of every stored retailer and shows the matches, and tapping a row
 * picks a retailer. On confirm, the retailer is resolved from the search text and the request is
 * enqueued; a list returned by the server is synced into the database before the listener is told.
 */
package com.calmera.shoppinglists;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.RetailerEntityDataSource;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.syncer.syncers.ShoppingListSyncer;
import com.calmera.utilities.ui.ArrayAdapter;
import com.dalsavik.api.ShoppingListsApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingListNameDialogFragment extends DialogFragment {
	private static final String TAG = "ShoppingListEdit";
	private static final String ListNameTitleEditList = "";
	/**
	 * Receives the dialog's outcome. The cancel button calls it at once, while the edit and
	 * failure calls come later from the network callbacks, after the dialog has closed.
	 */
	public interface Listener {
		public void onEditShoppingList(ShoppingListNameDialogFragment dialogFragment, ShoppingListsApi.ShoppingList shoppingList);
		public void onEditShoppingListFailed();
		public void onEditShoppingListCanceled();
	}
	
	private Context context;
	private EditText shoppingListNameEditText;
	private SearchView shoppingListRetailerSearchView;
	private ShoppingList currentShoppingList;
	/**
	 * Set by setRetailer, replaced when a row is tapped, and worked out again by
	 * refreshFirstRetailer from the search text on confirm.
	 */
	@Nullable Retailer currentRetailer;
	@Nullable private Listener listener;
	KeyRingDatabase keyRingDatabase;
	ListView mProgramsListView;
	private ArrayAdapter<Retailer> mRetailersListAdapter;
	/**
	 * Used only in the analytics event sent after a list is created.
	 */
	@Nullable private String source;
	ShoppingListsApi shoppingListsApi;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogView = inflateView();
		shoppingListNameEditText = dialogView.findViewById(R.id.shopping_list_name_edit_text);
		shoppingListRetailerSearchView = dialogView.findViewById(R.id.shopping_list_name_retailer_text);
		mProgramsListView = dialogView.findViewById(R.id.programs_list);
		// Expands the search view so its text field shows at once; focus then moves to the name
		// field.
		shoppingListRetailerSearchView.onActionViewExpanded();
		shoppingListNameEditText.requestFocus();
		// Must run before the setQuery and filter calls below, which use mRetailersListAdapter.
		resetAdapter();
		// Stays hidden until the user types, because onQueryTextChange only shows it for non-empty
		// text.
		mProgramsListView.setVisibility(View.GONE);
		String positiveButtonLabel = getString(R.string.create);
		if (currentShoppingList != null) {
			shoppingListNameEditText.setText(currentShoppingList.getName());
			// A retailer id of 0 means no retailer, which is also what editList and createList
			// store when none is chosen.
			if (currentShoppingList.getRetailerId() > 0) {
				Retailer shoppingListRetailer = keyRingDatabase.findRetailerById(currentShoppingList.getRetailerId());
				if (shoppingListRetailer != null) {
					shoppingListRetailerSearchView.setQuery(shoppingListRetailer.getName(), false);
					// The query listener is not registered yet, so the filter is applied by hand;
					// this lets refreshFirstRetailer find the retailer if the user confirms
					// without typing.
					mRetailersListAdapter.getFilter().filter(shoppingListRetailer.getName());
				}
			}
			positiveButtonLabel = getString(R.string.save);
		}
		// Runs after the stored-retailer lookup, so a retailer given through setRetailer
		// overwrites that query and wins.
		if (currentRetailer != null) {
			shoppingListRetailerSearchView.setQuery(currentRetailer.getName(), false);
			mRetailersListAdapter.getFilter().filter(currentRetailer.getName());
		}
		if (mProgramsListView != null) {
			mProgramsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					currentRetailer = mRetailersListAdapter.getItem(position);
					if (currentRetailer != null) {
						// Setting the query fires onQueryTextChange, which filters to this name
						// and shows the list again, so the list is hidden right after.
						shoppingListRetailerSearchView.setQuery(currentRetailer.getName(), false);
						mProgramsListView.setVisibility(View.GONE);
					}
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			});
		}
		shoppingListRetailerSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView's default behaviour.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				mRetailersListAdapter.getFilter().filter(newText);
				// For example, typing "a" filters the list and shows it, and clearing the text
				// back to "" hides it.
				mProgramsListView.setVisibility(newText.length() > 0 ? View.VISIBLE : View.GONE);
				return false;
			}
		});
		// AlertDialog buttons dismiss the dialog after their handler runs, so the save results
		// reach the caller later through the listener.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
				.setTitle(currentShoppingList == null ? getString(R.string.title_new_shopping_list): ListNameTitleEditList)
				.setView(dialogView)
				.setPositiveButton(positiveButtonLabel, (dialog, which) -> {
					// A null current list means create mode, the same test that chose the Create
					// label and the title.
					if (currentShoppingList == null) {
						createList();
					} else {
						editList();
					}

				})
				.setNegativeButton(com.nortafen.util.R.string.cancel, (dialog, which) -> {
					if (listener != null) {
						listener.onEditShoppingListCanceled();
					}
				});
		return alertDialogBuilder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the analytics call in createList's response, which runs after the request
		// returns.
		this.context = context;
	}

	private View inflateView() {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		return layoutInflater.inflate(R.layout.shopping_list_name_dialog, null);
	}
	
	/**
	 * Used for the retailer lookup in onCreateDialog and by both save paths, so it must be set
	 * before the dialog is shown.
	 */
	public void setKeyRingDatabase(KeyRingDatabase keyRingDatabase) {
		this.keyRingDatabase = keyRingDatabase;
	}
	public void setShoppingListsApi(ShoppingListsApi shoppingListsApi) {
		this.shoppingListsApi = shoppingListsApi;
	}

	public void setCurrentShoppingList(@Nullable ShoppingList currentShoppingList) {
		this.currentShoppingList = currentShoppingList;
	}
	public void setRetailer(@Nullable Retailer currentRetailer) {
		this.currentRetailer = currentRetailer;
	}

	public void setListener(@Nullable Listener listener) {
		this.listener = listener;
	}

	public void setSource(@Nullable String source) {
		this.source = source;
	}

	/**
	 * For example, "  Milk  " gives "Milk", while empty or blank input, or a missing field, gives
	 * the default "Shopping List".
	 */
	private String getNewShoppingListName() {
		return shoppingListNameEditText != null && shoppingListNameEditText.getText().toString().trim().length() != 0
			? shoppingListNameEditText.getText().toString().trim()
			: "Shopping List";
	}

	/**
	 * Writes the change to the database first, then patches the server by its server id. The local
	 * row keeps the new values whatever the request returns, and refreshFirstRetailer must run
	 * before the retailer id is read.
	 */
	private void editList() {
		currentShoppingList.setName(getNewShoppingListName());
		refreshFirstRetailer();
		currentShoppingList.setRetailerId(currentRetailer == null ? 0 : currentRetailer.getId());
		keyRingDatabase.createOrUpdate(currentShoppingList);

        final ShoppingListSyncer shoppingListSyncer = new ShoppingListSyncer(ShoppingListNameDialogFragment.this.keyRingDatabase);
        
        shoppingListsApi.patchShoppingList(
                currentShoppingList.getServerId(),
                new ShoppingListsApi.EditShoppingList(currentShoppingList.getName(), currentShoppingList.getRetailerId()))
                .enqueue(new Callback<ShoppingListsApi.WrappedShoppingList>() {
            @Override
            public void onResponse(Call<ShoppingListsApi.WrappedShoppingList> call, Response<ShoppingListsApi.WrappedShoppingList> response) {
		// A 401 only prompts a login, and the listener gets no call in that case.
		if (response.code() == 401) {
			if (getActivity() != null) {
                MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity()); 
			}
		} else {
			// Error responses carry no body
			ShoppingListsApi.ShoppingList shoppingList = response.body() != null ? response.body().shopping_list : null;
                    	// Any other status that has no parsed list, error codes included, is
                    	// reported to the listener as a failure.
                    	if (shoppingList != null) {
						
				shoppingListSyncer.sync(shoppingList, 0);
				if (ShoppingListNameDialogFragment.this.listener != null) {
					ShoppingListNameDialogFragment.this.listener.onEditShoppingList(ShoppingListNameDialogFragment.this, shoppingList);
				}
			} else if (ShoppingListNameDialogFragment.this.listener != null) {
				ShoppingListNameDialogFragment.this.listener.onEditShoppingListFailed();
			}
		}
            }
            @Override
            public void onFailure(Call<ShoppingListsApi.WrappedShoppingList> call, Throwable throwable) {
                Log.e(TAG, "editShoppingList failed", throwable);
FirebaseCrashlytics.getInstance().recordException(throwable);
                if (ShoppingListNameDialogFragment.this.listener != null) {
                    ShoppingListNameDialogFragment.this.listener.onEditShoppingListFailed();
                }
            }
        });
    }
	/**
	 * Sends a new GUID along with the name and the resolved retailer id. Nothing is stored locally
	 * until the server returns the list, which is then synced in.
	 */
	private void createList() {

        final ShoppingListSyncer shoppingListSyncer = new ShoppingListSyncer(ShoppingListNameDialogFragment.this.keyRingDatabase);
        final String token = ShoppingList.createGuid();
        refreshFirstRetailer();
        ShoppingListsApi.CreateShoppingList createShoppingList = new ShoppingListsApi.CreateShoppingList(
                getNewShoppingListName(),
                token,
                currentRetailer == null ? 0 : currentRetailer.getId()
        );
        shoppingListsApi.postShoppingList(createShoppingList)
                .enqueue(new Callback<ShoppingListsApi.WrappedShoppingList>() {
                        @Override
                        public void onResponse(Call<ShoppingListsApi.WrappedShoppingList> call, Response<ShoppingListsApi.WrappedShoppingList> response) {
				if (response.code() == 401) {
					if (getActivity() != null) {
                        	  		MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity()); 
					}
				} else {
                            		// A response body without a list leads to no listener call,
                            		// and onFailure below only logs and records the error.
                            		if (response.body() != null && response.body().shopping_list != null) {
					Log.d(TAG, "onResponse: " + response.body().shopping_list);
                            		ShoppingListsApi.ShoppingList shoppingList = response.body().shopping_list;
                            		if (shoppingList != null) {
							// Track create shopping list event
							((MainApplication) context.getApplicationContext()).getMixPanelService().event(context, MixPanelEvent.Companion.listAdded(
									shoppingList.name,
									source
							));
					
							// Syncs the server's copy into the database before the listener hears
							// of it, so the listener can read the new list locally.
							shoppingListSyncer.sync(shoppingList, 0);
							if (ShoppingListNameDialogFragment.this.listener != null && response != null && response.body().shopping_list != null) {
								ShoppingListNameDialogFragment.this.listener.onEditShoppingList(ShoppingListNameDialogFragment.this, response.body().shopping_list);
                        	    		}
					    	}
					}
				}
                        }
                        @Override
                        public void onFailure(Call<ShoppingListsApi.WrappedShoppingList> call, Throwable throwable) {
                            Log.e(TAG, "postShoppingList failed", throwable);
FirebaseCrashlytics.getInstance().recordException(throwable);
                        }
                });
	}
	/**
	 * Empty search text clears the retailer. Otherwise the adapter item at position 0, the first
	 * filtered match, becomes the retailer; with two matches, the one at position 0 is chosen. If
	 * text is present but the adapter is empty, the earlier retailer is kept.
	 */
	private void refreshFirstRetailer() {
		if (shoppingListRetailerSearchView.getQuery().length() == 0) {
			currentRetailer = null;
		} else if (mRetailersListAdapter.getCount() > 0) {
			currentRetailer = mRetailersListAdapter.getItem(0);
		}
	}

	/**
	 * Builds the adapter from every retailer in the data source and binds it to the list view.
	 */
	private void resetAdapter() {
		List<Retailer> retailers = getAllRetailers(new RetailerEntityDataSource(getActivity()));
		mRetailersListAdapter = new RetailerArrayAdapter(getActivity(), R.layout.choose_program_list_row, R.id.program_name, retailers);
		mProgramsListView.setAdapter(mRetailersListAdapter);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home item is consumed here and does nothing.
		if (android.R.id.home == item.getItemId()) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * An exception or a null result becomes an empty list, so the adapter is never given null.
	 */
	private List<Retailer> getAllRetailers(RetailerEntityDataSource retailerDS) {
		List<Retailer> retList;
		try {
			retList = retailerDS.getAll();
		} catch (Exception e) {
			retList = new ArrayList<Retailer>();
		}
		if (retList == null) {
			retList = new ArrayList<Retailer>();
		}
		return retList;
	}

	/**
	 * Adds nothing to its base class; each row's text goes into the program_name view of the row
	 * layout.
	 */
	private class RetailerArrayAdapter extends ArrayAdapter<Retailer> {

		public RetailerArrayAdapter(Context context, int resource, int textViewResourceId, List<Retailer> objects) {
			super(context, resource, textViewResourceId, objects);
		}
	}
}
