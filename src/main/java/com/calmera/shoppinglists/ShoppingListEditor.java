/*
 * Lets the user name a new or existing shopping list and optionally share it by email, storing the
 * list locally and then starting ShoppingListSyncService. onCreate loads an existing list by id,
 * and save either creates the list or updates its name and shared-with text. A share needs a login
 * and a server id, so it is sent at once, after a sync completion event arrives on the application
 * bus, or after a login web view returns. Completion events are matched against the request id
 * stored by the latest save, and a fetched share history feeds email suggestions under the share
 * field.
 */
package com.calmera.shoppinglists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calmera.R;
import com.calmera.activities.BaseActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.ShoppingListsApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.bus.ApplicationBus;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ui.ActionBarHelper;
import com.calmera.utilities.ui.FlowLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** This activity shows a dialog for editing a shopping list.
 *  Editable values are name and sharing status.  A shopping list id
 *  can also be specified if the dialog is being used to edit an existing list.
 *  If no shopping list is specified a new shopping list will be created.
 */
public class ShoppingListEditor extends BaseActivity {
	/** Keys for saving and restoring instance state */
	private static final String KEY_SHOPPING_LIST_ID = "KEY_SHOPPING_LIST_ID";
	private static final String KEY_SHARE_EMAIL = "KEY_SHARE_EMAIL";

	/** Intent extra for specifying shopping list to edit. */
	public static final String EXTRA_SHOPPING_LIST_ID = "EXTRA_SHOPPING_LIST_ID";
	/** Result extra holding the id of the edited list */
	public static final String LIST_EDITOR_EXTRA_LIST_ID = "shoppingListId";

	/** Code used for login request started by this activity */
	private static final int LOGIN_REQUEST_CODE = 100;

	/**
	 * Returned by finishWithResult for both newly created and edited lists, with the local list id
	 * as the extra.
	 */
	public static final int LIST_EDITOR_RESULT_CREATED_LIST = Activity.RESULT_FIRST_USER;

	/**
	 * Null while creating a new list; set by onCreate for an existing id or by createList, after
	 * which save takes the update path.
	 */
	private ShoppingList mShoppingList;

	public EditText mNameTextEdit;

	public EditText mShareTextEdit;

	public TextView mSharedWithTextView;

	public FlowLayout mAutocompleteLayout;

	/**
	 * Emails from the server's share history; null until that request succeeds, and while null
	 * there are no suggestions.
	 */
	private List<String> mShareHistory;
	/**
	 * Id of the sync request started by the latest save, so completions with a lower id are
	 * ignored; zero before any save, so every completion passes.
	 */
	private long mSyncRequestId;
	/**
	 * Trimmed share email from the last save, kept across a recreate so the login prompt can still
	 * lead to a share.
	 */
	private String mShareEmail = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 0 means no list was given, so a new one is created; saved state overrides the intent, so
		// a list created before a recreate is updated rather than created again.
		long id = getIntent().getLongExtra(EXTRA_SHOPPING_LIST_ID, 0);

		if (savedInstanceState != null) {
			id = savedInstanceState.getLong(KEY_SHOPPING_LIST_ID);
			mShareEmail = savedInstanceState.getString(KEY_SHARE_EMAIL);
		}
		if (id > 0) {
			ShoppingListDataSource ds = new ShoppingListDataSource(this);
			try {
				mShoppingList = ds.getDao().queryForId(id);
			} finally {
				ds.close();
			}
		}

		setContentView(R.layout.shopping_list_dialog);
		// Views must be bound before updateValues and the listeners below use them.
		ButterKnife.inject(this);

		ActionBarHelper.configureActionBar(this, getActionBar(), true);

		updateValues();

		mShareTextEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateAutocomplete();
			}
		});
		mAutocompleteLayout.setVisibility(View.GONE);

		ShoppingListsApi.Client client = new ShoppingListsApi.Client(this);
		// Runs asynchronously; until it succeeds getSuggestions returns nothing, and a failure is
		// ignored.
		client.getShareHistory(new Callback<ShoppingListsApi.ShoppingListShareHistory>() {
			@Override
			public void success(ShoppingListsApi.ShoppingListShareHistory shoppingListShareHistory, Response response) {
				mShareHistory = shoppingListShareHistory.emails;
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});

		mShareTextEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					mAutocompleteLayout.setVisibility(View.GONE);
				}
			}
		});

		// Registered for the whole activity lifetime so onListSync receives sync completions;
		// balanced by the unregister in onDestroy.
		ApplicationBus.getBus().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationBus.getBus().unregister(this);
	}

	/**
	 * For a new list the shared-with note is cleared and the name field is left as it is.
	 */
	private void updateValues() {
		String sharedWith = "";
		if (mShoppingList != null) {
			mNameTextEdit.setText(mShoppingList.getName());
			if (mShoppingList.getSharedWith() != null && mShoppingList.getSharedWith().length() > 0) {
				sharedWith = String.format("Already shared with: %s", mShoppingList.getSharedWith());
			}
		}
		mSharedWithTextView.setText(sharedWith);
	}

	/**
	 * Rebuilds every suggestion button on each text change, and hides the layout when nothing
	 * matches.
	 */
	private void updateAutocomplete() {
		List<String> suggestions = getSuggestions();
		if (suggestions.size() > 0) {
			mAutocompleteLayout.setVisibility(View.VISIBLE);
			mAutocompleteLayout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			for (String suggestion : suggestions) {
				// Inflated without a parent, so the layout params are supplied explicitly when the
				// button is added.
				Button button = (Button)inflater.inflate(R.layout.autocomplete_button, null);
				button.setText(suggestion);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// suggestion button press
						String value = ((Button)v).getText().toString();
						// Setting the text fires afterTextChanged, which shows the layout again
						// because the chosen email still matches itself, so the hide must come
						// after it.
						mShareTextEdit.setText(value);
						mAutocompleteLayout.setVisibility(View.GONE);
					}
				});
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
							FlowLayout.LayoutParams.WRAP_CONTENT);
				params.horizontalSpacing = 20;
				mAutocompleteLayout.addView(button, params);
			}
		} else {
			mAutocompleteLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Case-insensitive prefix match of the typed text against the share history; typing 'an'
	 * matches an entry starting with 'Ann'. Empty text gives no suggestions rather than the whole
	 * history.
	 */
	private List<String> getSuggestions() {
		ArrayList<String> list = new ArrayList<String>();
		String text = mShareTextEdit.getText().toString();
		if (text.length() != 0 && mShareHistory != null) {
			for (String email : mShareHistory) {
				if (email.regionMatches(true, 0, text, 0, text.length())) {
					list.add(email);
				}
			}
		}
		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shopping_list_editor, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			// Up navigation discards the edits and reports a cancel.
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.action_save:
				save();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void save() {
		String name = mNameTextEdit.getText().toString().trim();
		mShareEmail = mShareTextEdit.getText().toString().trim();
		if (name.length() == 0) {
			// nothing to save
			new AlertDialog.Builder(this).setMessage("Enter a name for the new list").setPositiveButton("OK", null)
						.show();
		} else {
			if (mShoppingList == null) {
				createList(name);
			} else {
				mShoppingList.setName(name);
				// Appends rather than replaces: existing 'x' and new 'y' become 'x, y'. An empty
				// share field leaves sharedWith unchanged.
				if (mShareEmail.length() > 0) {
					String sharedWith = mShoppingList.getSharedWith();
					if (sharedWith == null || sharedWith.length() == 0) {
						sharedWith = mShareEmail;
					} else {
						sharedWith = String.format("%s, %s", sharedWith, mShareEmail);
					}
					mShoppingList.setSharedWith(sharedWith);
				}
				// Flags the list as dirty before it is stored, ahead of the sync started below.
				mShoppingList.setDirty(true);
				ShoppingListDataSource dataSource = new ShoppingListDataSource(this);
				try {
					dataSource.createOrUpdate(mShoppingList);
				} finally {
					dataSource.close();
				}

				// A fresh request id lets onListSync skip completions of older syncs.
				mSyncRequestId = ShoppingListSyncService.getRequestId();
				Intent intent = new Intent(this, ShoppingListSyncService.class);
				intent.putExtra("EXTRA_REQUEST_ID", mSyncRequestId);
				startService(intent);

				// Sharing while logged out makes onListUpdated show the login prompt at once, and
				// the activity stays open until the user answers.
				if (!AppConstants.isLoggedIn(this) && mShareEmail.length() != 0) {
					// Not logged in, so ask the user to log in before sharing
					onListUpdated();
				} else {
					// Shares only when the list already has a server id; otherwise no share is
					// sent from this path.
					if (mShareEmail.length() > 0 && mShoppingList.getServerId() > 0) {
						shareList(getApplicationContext(), mShoppingList.getServerId(), mShareEmail);
					}
					finishWithResult();
				}
			}
		}
	}

	/**
	 * Creates the row locally and starts a sync. When logged in or not sharing, any share is
	 * handed to DeferredShare, which waits for the sync, and the activity finishes. When logged
	 * out and sharing, the activity stays open until onListSync calls onListUpdated to show the
	 * login prompt.
	 */
	private void createList(String name) {
		ShoppingListDataSource dataSource = new ShoppingListDataSource(this);
		mShoppingList = dataSource.create(name);

		mSyncRequestId = ShoppingListSyncService.getRequestId();
		Intent intent = new Intent(this, ShoppingListSyncService.class);
		intent.putExtra("EXTRA_REQUEST_ID", mSyncRequestId);
		startService(intent);

		if (AppConstants.isLoggedIn(this) || mShareEmail.length() == 0) {
			if (mShareEmail.length() > 0) {
				new DeferredShare(mShoppingList.getId(), mSyncRequestId, getApplicationContext(), mShareEmail);
			}
			finishWithResult();
		}

		dataSource.close();
	}

	/**
	 * Does nothing unless a share email is pending and the user is still logged out.
	 */
	private void onListUpdated() {
		if (mShareEmail.length() > 0 && !AppConstants.isLoggedIn(this)) {
			showLoginAlert();
		}
	}

	/**
	 * Reports the local list id, not the server id.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra(LIST_EDITOR_EXTRA_LIST_ID, mShoppingList.getId());
		setResult(LIST_EDITOR_RESULT_CREATED_LIST, intent);
		finish();
	}

	/**
	 * Static and given a context so DeferredShare can call it after the activity has finished; the
	 * response and any error are ignored.
	 */
	private static void shareList(Context context, long listServerId, String shareEmail) {
		ShoppingListsApi.Client client = new ShoppingListsApi.Client(context);
		client.postShoppingListShare(listServerId, shareEmail, new Callback<ShoppingListsApi.ShoppingListShare>() {
			@Override
			public void success(ShoppingListsApi.ShoppingListShare shoppingListShare, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case LOGIN_REQUEST_CODE:
				// result code returned by the login web view on successful login
				if (resultCode == 100) {
					Intent intent = new Intent(this, ShoppingListSyncService.class);
					intent.putExtra("EXTRA_FULL_SYNC", true);
					intent.putExtra("EXTRA_MESSENGER", new Messenger(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							shareList(getApplicationContext(), mShoppingList.getServerId(), mShareEmail);
						}
					}));
					startService(intent);
				}
				// Finishes whether or not the login succeeded; any share happens later through the
				// handler.
				finishWithResult();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Yes opens the account-creation web view for a result under LOGIN_REQUEST_CODE; No finishes
	 * without sharing.
	 */
	private void showLoginAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You need a Key Ring account in order to share lists.\n\n"
					+ "Would you like to create one now?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent nextActivity = new Intent(ShoppingListEditor.this, GenericWebView.class);
				String createAccountUrl = ApiSignature.appendApiSignatureToUri(ShoppingListEditor.this,
							AppConstants.server_root_443 + "/mobile_users");
				createAccountUrl += "&intent=shopping_list_share";
				nextActivity.putExtra("coupon_url", createAccountUrl);
				nextActivity.putExtra("EXTRA_SHOULD_LAUNCH_ACTIVITY_AFTER_LOGIN", false);
				startActivityForResult(nextActivity, LOGIN_REQUEST_CODE);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finishWithResult();
			}
		});
		builder.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only a loaded or already created list has an id to save; otherwise restore reads 0 and a
		// new list is created.
		if (mShoppingList != null) {
			savedInstanceState.putLong(KEY_SHOPPING_LIST_ID, mShoppingList.getId());
		}
		if (mShareEmail != null) {
			savedInstanceState.putString(KEY_SHARE_EMAIL, mShareEmail);
		}
	}

	/**
	 * Completions older than the latest save are skipped.
	 */
	@Subscribe
	public void onListSync(ShoppingListSyncService.ShoppingListSyncComplete complete) {
		if (complete.requestId >= mSyncRequestId) {
			onListUpdated();
		}
	}

	/**
	 * One-shot listener that shares a newly created list after a sync at or after its request id
	 * completes. The instance is stored nowhere but in its bus registration, which keeps it alive
	 * after the activity finishes until it unregisters itself.
	 */
	private static class DeferredShare {
		private final long mListId;
		private final long mRequestId;
		private final Context mContext;
		private final String mShareEmail;

		private DeferredShare(long listId, long syncRequestId, Context context, String shareEmail) {
			mListId = listId;
			mRequestId = syncRequestId;
			// Holds the application context rather than the activity, which may finish before the
			// sync completes.
			mContext = context.getApplicationContext();
			mShareEmail = shareEmail;

			ApplicationBus.getBus().register(this);
		}

		@Subscribe
		public void onListSync(ShoppingListSyncService.ShoppingListSyncComplete complete) {
			// Reloads the list by local id because the server id is known only after the sync;
			// unregisters after the first matching event even if nothing was shared.
			if (complete.requestId >= mRequestId) {
				ShoppingListDataSource ds = new ShoppingListDataSource(mContext);
				try {
					ShoppingList list = ds.findById(mListId);
					if (list != null) {
						long listServerId = list.getServerId();
						if (listServerId > 0) {
							shareList(mContext, listServerId, mShareEmail);
						}
					}
				} finally {
					ds.close();
				}
				ApplicationBus.getBus().unregister(this);
			}
		}
	}
}
