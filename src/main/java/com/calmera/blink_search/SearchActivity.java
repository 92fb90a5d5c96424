/*
 * Runs a retailer search screen whose visible panel follows mSearchState. Each edit of the search
 * field goes through onQueryTextChange: empty text returns to suggested retailers, and non-empty
 * text moves to local filtering of the user's own retailers. A submit, from the keyboard's search
 * action or a tapped suggestion, goes through performSearch, which starts a SearchTask and
 * switches to the searching state. The task's listener callbacks then set the results or
 * no-results state. Every state change ends in updateUI, which reads mSearchState, mSearchQuery
 * and the bound views. The query, state, results (as JSON) and pending automatic search survive
 * recreation through the saved-state bundle.
 */
package com.calmera.blink_search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;
import com.google.common.base.Preconditions;
import com.calmera.ab_testing.AbTesting;
import com.calmera.account_linking.AccountLinkLandingDialogFragment;
import com.calmera.account_linking.AccountLinkingUtils;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.api.SearchApi;
import com.calmera.api.SearchTrackingApi;
import com.calmera.api.models.ClientRetailer;
import com.calmera.application.MainApplication;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Circular;
import com.calmera.db.entities.Coupon;
import com.calmera.db.entities.MyRetailer;
import com.calmera.db.entities.Retailer;
import com.calmera.deep_links.DeepLinks;
import com.calmera.home.card_selector.CardSelectorAdapter;
import com.calmera.home.list.RetailerListAdapter;
import com.calmera.rx.EndlessObserver;
import com.calmera.search.SearchQueryListener;
import com.calmera.search.SearchResultsAdapter;
import com.calmera.search.SearchResultsAdapterBuilder;
import com.calmera.search.SearchTask;
import com.calmera.syncer.syncers.ClientRetailerSyncer;
import com.calmera.utilities.StringUtils;
import com.calmera.utilities.ui.ActionBarHelper;
import com.calmera.vmdk.KRMetrics;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Search screen with panels chosen by mSearchState: suggested retailers, local matches from the
 * user's own retailers (with the suggested retailers filtered by the same text), a searching
 * animation, remote results, or a no-results view.
 */
public class SearchActivity extends BaseAppCompatActivity implements SearchTask.SearchTaskListener,
        SearchResultsAdapter.SearchResultClickListener, SuggestedQueriesAdapter.SuggestedQueryClickListener,
        SearchQueryListener, RetailerListAdapter.Listener, SearchTrackingApi.EmptyCallback {

    /**
     * Keys used by both the launch intent and the saved-state bundle. onCreate reads the intent
     * first and the saved state second, so saved values win.
     */
    private static final String EXTRA_SOURCE = "blinkSource";
    private static final String EXTRA_SEARCH_QUERY = "blinkSearchQuery";
    private static final String EXTRA_PERFORM_AUTOMATIC_SEARCH = "blinkPerformAutomaticSearch";
    private static final String EXTRA_SEARCH_STATE = "blinkSearchState";
    private static final String EXTRA_SEARCH_RESULTS_JSON = "blinkSearchResultsJson";

    /**
     * updateUI handles only these five values; any other value would leave every panel's
     * visibility as it was.
     */
    private static final int SEARCH_STATE_SUGGESTED_QUERIES = 0x0;
    private static final int SEARCH_STATE_LOCAL_FILTERING = 0x01;
    private static final int SEARCH_STATE_SEARCHING = 0x02;
    private static final int SEARCH_STATE_SEARCH_RESULTS = 0x03;
    private static final int SEARCH_STATE_NO_RESULTS = 0x04;

    /**
     * Put back into the search field at each resume and shown in the no-results view. It is set by
     * performSearch, the launch intent, or the field's text as saved in onSaveInstanceState.
     */
    private String mSearchQuery;
    private int mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
    /**
     * One-shot flag that onResume consumes. It is set by the launch intent when it carries a
     * query, or by onStop when a running search was stopped.
     */
    private boolean mShouldPerformAutomaticSearch = false;
    /**
     * Latest downloaded results. They are saved as JSON, so a recreated screen rebuilds the
     * results list without another network call.
     */
    private SearchApi.SearchResults mSearchResults;
    /**
     * Read only from the launch intent, and passed to CardInfoActivity when the chosen store has
     * no cards yet.
     */
    private boolean mTrackDeepLink = false;
    /**
     * When true, launchLinkingFragment neither sends its metric nor shows the dialog.
     */
    private boolean isFromWelcome = false;

    @BindView(R.id.search_results_list_view) ListView mSearchResultsListView;
    @BindView(R.id.searching_view) View mSearchingView;
    @BindView(R.id.no_results_view) View mNoResultsView;

    @BindView(R.id.suggested_queries_list_view) ListView mSuggestedQueriesListView;
    @BindView(R.id.searching_animation_image_view) ImageView mSearchingAnimationImageView;
    @BindView(R.id.search_edit_text) EditText mSearchEditText;
    @BindView(R.id.cancel_button) ImageButton mCancelButton;

    @BindView(R.id.no_results_query_text_view) TextView noResultsQueryTextView;
    @BindView(R.id.local_search_results_list_view)
    RecyclerView localSearchResultsListView;
    @BindView(R.id.local_search_results_container)
    View localSearchResultsContainer;

    private RetailerListAdapter localSearchResultsListAdapter;

    private SuggestedQueriesAdapter mSuggestedQueriesAdapter;
    private SearchResultsAdapter mSearchResultsAdapter;
    private SearchTask mSearchTask;
    /**
     * Written off the main thread by the first doOnNext in updateSuggestions and read on the main
     * thread by the second. It is cleared and refilled for every debounced query.
     */
    private List<String> mRecentQueries = new ArrayList<>();
    private String mSource;

    /**
     * Null means no suggestion pipeline exists. updateSuggestions builds the pipeline once and
     * afterwards only pushes text into it, and onStop drops it.
     */
    private Subscription mSuggestionSubscription;
    private Subscription mLocalFilterSubscription;
    /**
     * Holds the latest lower-cased query text. The pipeline debounces it for 300 ms, so fast
     * typing leads to one filter pass.
     */
    private final BehaviorSubject<String> mQueryChangePublisher = BehaviorSubject.create();

    @Inject
    KeyRingDatabase keyRingDatabase;

    /**
     * Carries only the source, so the screen opens without an automatic search.
     */
    public static Intent createIntent(Context context, String source) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    /**
     * A null or empty query gives the same intent as the two-argument form. A non-empty query also
     * sets the auto-search flag, so onResume submits it right away.
     */
    public static Intent createIntent(Context context, String source,
                                      String searchQuery) {
        Intent intent = createIntent(context, source);
        if (!TextUtils.isEmpty(searchQuery)) {
            intent.putExtra(EXTRA_SEARCH_QUERY, searchQuery);
            intent.putExtra(EXTRA_PERFORM_AUTOMATIC_SEARCH, true);
        }
        return intent;
    }

    public static void startActivity(Context context, String source) {
        safedk_Context_startActivity(context, createIntent(context, source));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ActionBarHelper.configureActionBar(this, true);
        ButterKnife.bind(this);
        setTitle("Account linking");
        // Fails fast with a NullPointerException if field injection has not filled the database by
        // this point, before any query uses it.
        Preconditions.checkNotNull(keyRingDatabase);

        // Each getter's default is the field's current value, so a missing key keeps the field
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSearchQuery = bundle.getString(EXTRA_SEARCH_QUERY, mSearchQuery);
            mShouldPerformAutomaticSearch = bundle.getBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
            mSource = bundle.getString(EXTRA_SOURCE, mSource);
            // These two keys are read only from the intent, never from the saved state.
            mTrackDeepLink = bundle.getBoolean("trackDeepLink", false);
            if (bundle.getBoolean("isFromWelcome", false)) {
                isFromWelcome = true;
            }
        }
        if (savedInstanceState != null) {
            mSearchState = savedInstanceState.getInt(EXTRA_SEARCH_STATE, mSearchState);
            mSearchQuery = savedInstanceState.getString(EXTRA_SEARCH_QUERY, mSearchQuery);
            mShouldPerformAutomaticSearch = savedInstanceState.getBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
            mSource = savedInstanceState.getString(EXTRA_SOURCE, mSource);
            // Runs after ButterKnife.bind, because onSearchResultsDownloaded sets the list adapter
            // and visibility. It also replaces the restored mSearchState with either results or
            // no-results, depending on the list.
            String searchResultsJson = savedInstanceState.getString(EXTRA_SEARCH_RESULTS_JSON);
            if (null != searchResultsJson) {
                mSearchResults = SearchApi.convertJsonStringToSearchResults(searchResultsJson);
                onSearchResultsDownloaded(mSearchResults);
            }
        }
        // The first filter pass uses the launch or restored query. Its entries arrive later on the
        // main thread, through setRetailerEntries.
        localSearchResultsListView.setLayoutManager(new LinearLayoutManager(this));
        localSearchResultsListAdapter = new RetailerListAdapter(this, false,
                R.layout.local_search_footer_item, this, null);
        updateLocalResultsListAdapter(mSearchQuery);
        localSearchResultsListView.setAdapter(localSearchResultsListAdapter);

        ((AnimationDrawable) mSearchingAnimationImageView.getBackground()).start();
        // Set initial state

        TextView title = (TextView) localSearchResultsContainer.findViewById(R.id.title_text_view);
        title.setText("Retrieved from My Key Ring");
        // INVISIBLE keeps the header's layout space while hiding its text and logo.
        title.setVisibility(View.INVISIBLE);

        ImageView logo = (ImageView) localSearchResultsContainer.findViewById(R.id.logo_image_view);
        logo.setImageResource(R.drawable.ic_store_circle_white_24dp);
        logo.setVisibility(View.INVISIBLE);
        PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Called on every onCreate, including recreation; the guard inside the callback stops a
        // second dialog.
        launchLinkingFragment();

    }

    /**
     * Skipped when opened from the welcome flow. Otherwise the dialog is shown once the remote
     * config fetch finishes; the fetch result is not inspected. A recreated screen has the dialog
     * back already, and after onSaveInstanceState none can be shown: both skip it.
     */
    private void launchLinkingFragment() {
        if (!isFromWelcome) {
            KRMetrics.send("accountLinkingHome");
            AbTesting.fetchRemoteConfig(this, task -> {
                if (getSupportFragmentManager().isStateSaved()
                        || getSupportFragmentManager().findFragmentByTag("AccountLinkLandingDialogFragment") != null) {
                    return;
                }
                AccountLinkLandingDialogFragment fragment = new AccountLinkLandingDialogFragment(() -> {

                });
                fragment.show(getSupportFragmentManager(), "AccountLinkLandingDialogFragment");
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the field's current text rather than mSearchQuery, so typed but unsubmitted text
        // survives recreation.
        outState.putString(EXTRA_SEARCH_QUERY, getQueryText());
        outState.putInt(EXTRA_SEARCH_STATE, mSearchState);
        outState.putString(EXTRA_SEARCH_RESULTS_JSON, SearchApi.convertSearchResultsToJsonString(mSearchResults));
        outState.putBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
        outState.putString(EXTRA_SOURCE, mSource);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setText fires the text-changed binding and so runs onQueryTextChange. Non-empty text
        // moves the suggestions state to local filtering, while the results and no-results states
        // stay as they are.
        setQueryText(mSearchQuery);
        // After onStop has dropped the pipeline, this builds it again.
        updateSuggestions();
        updateUI();

        // The source is reported once: the success callback clears mSource, so later resumes skip
        // the call. A failure keeps mSource, so the next resume tries again. A 401 status opens
        // the login prompt.
        if (!TextUtils.isEmpty(mSource)) {
            SearchApi.Client client = new SearchApi.Client(this);
            client.trackSearchSource(mSource).enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                    if (response.code() == 401) {
                        MainApplication.getMainApplication(SearchActivity.this).showLoginPrompt(SearchActivity.this);
                    }
                    mSource = null;
                }

                @Override
                public void onFailure(retrofit2.Call<Void> call, Throwable e) {
                    e.printStackTrace();
                }
            });
        }

        if (mShouldPerformAutomaticSearch) {
            // Cleared before onSearch runs, so each flag leads to one search. onSearch ignores
            // empty field text.
            mShouldPerformAutomaticSearch = false;
            onSearch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops suggestion filtering and any running search while the screen is not visible. A
        // search stopped here runs again at the next resume.
        if (null != mSuggestionSubscription) {
            mSuggestionSubscription.unsubscribe();
            mSuggestionSubscription = null;
        }
        if (null != mSearchTask) {
            mSearchTask.cancel(true);
            mSearchTask = null;
            if (SEARCH_STATE_SEARCHING == mSearchState) mShouldPerformAutomaticSearch = true;
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboard();
        // Moves focus off the search field to the results list once the keyboard is hidden.
        mSearchResultsListView.requestFocus();
        performSearch(query);
        return true;
    }

    /**
     * For example, the first "t" typed in the suggestions state moves to local filtering and
     * filters for "t". Typing after a search leaves the results or no-results state unchanged,
     * with no local filtering. Clearing the text always returns to suggestions.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (TextUtils.isEmpty(newText)) {
            mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
        } else {
            if (SEARCH_STATE_SUGGESTED_QUERIES == mSearchState) {
                mSearchState = SEARCH_STATE_LOCAL_FILTERING;
            }
            if (SEARCH_STATE_LOCAL_FILTERING == mSearchState) {
                this.updateLocalResultsListAdapter(newText);
            }
        }
        updateUI();
        return true;
    }

    @Override
    public void onQueryTextCancel() {
        updateSuggestions();
        mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
        updateUI();
    }

    private void performSearch(CharSequence initialQuery) {
        // A null query becomes an empty string; it is stored as mSearchQuery for the no-results
        // view.
        String query = initialQuery == null ? "" : initialQuery.toString();
        mSearchQuery = query;
        // Cancels any earlier task first, so at most one SearchTask is held.
        if (null != mSearchTask) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
        mSearchTask = new SearchTask(getApplicationContext(), this);
        //noinspection unchecked
        mSearchTask.execute(query);
        mSearchState = SEARCH_STATE_SEARCHING;
        updateUI();
    }

    @Override
    public void onSearchResultsDownloaded(SearchApi.SearchResults results) {
        mSearchResults = results;
        if (hasResults(mSearchResults)) {
            mSearchState = SEARCH_STATE_SEARCH_RESULTS;
            mSearchResultsAdapter = SearchResultsAdapterBuilder.buildAdapter(this, mSearchResults);
            mSearchResultsListView.setAdapter(mSearchResultsAdapter);
        } else {
            mSearchState = SEARCH_STATE_NO_RESULTS;
        }
        updateUI();
    }

    private boolean hasResults(SearchApi.SearchResults searchResults) {
        boolean result = false;
        if (null != searchResults && null != searchResults.results) {
            result = !searchResults.results.isEmpty();
        }
        return result;
    }

    @Override
    public void onSearchResultsFailed() {
        // Shares the no-results panel with an empty result. mSearchResults keeps whatever it held
        // before.
        Toast.makeText(this, "Failed to get search results!", Toast.LENGTH_SHORT).show();
        mSearchState = SEARCH_STATE_NO_RESULTS;
        updateUI();
    }

    @OnItemClick(R.id.search_results_list_view)
    void onListItemClick(int position) {
        // Ignored until a search has produced results.
        if (null != mSearchResultsAdapter) {
            mSearchResultsAdapter.onItemClick(position, this);
        }
    }

    @OnItemClick(R.id.suggested_queries_list_view)
    void onSuggestedQueriesListClick(int position) {
        // The adapter is created only after the first debounced suggestion pass, so taps before
        // that do nothing.
        if (null != mSuggestedQueriesAdapter) {
            mSuggestedQueriesAdapter.onItemClick(position, this);
        }
    }

    @Override
    public void onSearchResultClick(SearchApi.SearchResults.Savings savings, String viewTrackUrl) {
        // The view tracking request is sent before navigating, and its outcome reaches onResponse
        // or onFailure.
        trackSearchView(viewTrackUrl);
        safedk_SearchActivity_startActivity(this, DeepLinks.getIntent(this, Uri.parse(savings.deep_link)));
    }

    @Override
    public void onSearchResultClick(ClientRetailer clientRetailer, String viewTrackUrl) {
        trackSearchView(viewTrackUrl);
        // The store screen reads the result's store from keyring.db, so it is saved first.
        ClientRetailerSyncer.build(keyRingDatabase).sync(clientRetailer, null);
        onSelectClientRetailer(clientRetailer.id);
    }

    /**
     * No active card opens CardInfoActivity to add one. One card opens that card. Two or more show
     * a picker dialog. The tapped row index is used against the cards list fetched here, so the
     * picker's rows must keep the same order.
     */
    void onSelectClientRetailer(long clientRetailerId) {
        final List<Card> cards = keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId);
        int size = cards.size();
        if (0 == size) {
            safedk_SearchActivity_startActivity(this,
                    CardInfoActivity.createIntent(this, clientRetailerId, true, true, mTrackDeepLink));
        } else if (1 == size) {
            CardInfoActivity.startActivity(this, cards.get(0).getId());
        } else if (size > 1) {
            CardSelectorAdapter adapter = new CardSelectorAdapter(this, keyRingDatabase, clientRetailerId);
            adapter.load();
            new AlertDialog.Builder(this)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CardInfoActivity.startActivity(SearchActivity.this, cards.get(which).getId());
                        }
                    }).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * After the normal back handling, opens RouterActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        safedk_SearchActivity_startActivity(this, new Intent(this, RouterActivity.class));
        finish();
    }

    private void updateSuggestions() {
        if (null != mSuggestionSubscription) {
            // The pipeline already exists, so only the lower-cased text is pushed. Debounce
            // decides when the filter runs.
            mQueryChangePublisher.onNext(getQueryText().toLowerCase());
            return;
        }

        // Example: typing "t", "ta" and "tar" within 300 ms lets only "tar" through. Each name
        // containing "tar", ignoring case, is kept. Empty text keeps the whole retailer list,
        // including empty names, which are dropped only while filtering.
        mSuggestionSubscription = mQueryChangePublisher
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnNext(s -> {
                    mRecentQueries.clear();
                    List<String> queries = AccountLinkingUtils.Companion.getBlinkRetailers();
                    List<String> filteredQueries = new ArrayList<>();
                    if (!TextUtils.isEmpty(s)) {
                        for (String query : queries) {
                            if (!TextUtils.isEmpty(query) && query.toLowerCase().contains(s)) {
                                filteredQueries.add(query);
                            }
                        }
                        queries = filteredQueries;
                    }
                    mRecentQueries.addAll(queries);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> updateSuggestedQueriesAdapter(mRecentQueries))
                .subscribe();

        // A rebuilt pipeline also gets the subject's last value replayed on subscribe. Debounce
        // folds that value and this push into one pass.
        mQueryChangePublisher.onNext(getQueryText().toLowerCase());
    }

    /**
     * Rebuilds the adapter from scratch each time. The header comes first, and its action clears
     * the list.
     */
    private void updateSuggestedQueriesAdapter(List<String> queries) {
        List<SuggestedQueriesAdapter.BaseQueryItem> items = new ArrayList<>();
        items.add(new SuggestedQueriesAdapter.HeaderItem("Available retailers", "", view -> clearSuggestedQueries()));
        for (String query : queries) {
            items.add(new SuggestedQueriesAdapter.SuggestedQueryItem(query));
        }
        mSuggestedQueriesAdapter = new SuggestedQueriesAdapter(this, items);
        mSuggestedQueriesListView.setAdapter(mSuggestedQueriesAdapter);
    }

    /**
     * One panel is visible in each known state, two in local filtering. The suggestions and local
     * filtering states also refresh the suggestion list.
     */
    private void updateUI() {
        // Shows the last submitted query, not the live field text.
        noResultsQueryTextView.setText(mSearchQuery);
        switch (mSearchState) {
            case SEARCH_STATE_SUGGESTED_QUERIES:
                showView(mSuggestedQueriesListView);
                hideView(localSearchResultsContainer);
                hideView(mSearchingView);
                hideView(mSearchResultsListView);
                hideView(mNoResultsView);
                // Re-runs the suggestion filter for the field's text, which is empty in this
                // state, so the full retailer list returns after the debounce.
                updateSuggestions();
                break;
            case SEARCH_STATE_LOCAL_FILTERING:
                // The typed text filters the suggested retailers too, shown below the local matches.
                showView(mSuggestedQueriesListView);
                updateSuggestions();
                showView(localSearchResultsContainer);
                hideView(mSearchingView);
                hideView(mSearchResultsListView);
                hideView(mNoResultsView);
                break;
            case SEARCH_STATE_SEARCHING:
                hideView(mSuggestedQueriesListView);
                hideView(localSearchResultsContainer);
                showView(mSearchingView);
                hideView(mSearchResultsListView);
                hideView(mNoResultsView);
                break;
            case SEARCH_STATE_SEARCH_RESULTS:
                hideView(mSuggestedQueriesListView);
                hideView(localSearchResultsContainer);
                hideView(mSearchingView);
                showView(mSearchResultsListView);
                hideView(mNoResultsView);
                break;
            case SEARCH_STATE_NO_RESULTS:
                hideView(mSuggestedQueriesListView);
                hideView(localSearchResultsContainer);
                hideView(mSearchingView);
                hideView(mSearchResultsListView);
                showView(mNoResultsView);
                break;
        }
    }

    /**
     * VISIBLE shows the panel in its normal layout place.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the panel from layout, so the visible ones take its space.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onSuggestedQueryClick(String query) {
        // setQueryText first moves the state to local filtering through the text binding.
        // performSearch then switches it to searching.
        hideKeyboard();
        setQueryText(query);
        performSearch(query);
    }

    /**
     * Puts the cursor at the end of the text. A null query clears the field and puts the cursor at
     * 0.
     */
    private void setQueryText(String query) {
        mSearchEditText.setText(query);
        mSearchEditText.setSelection(query == null ? 0 : query.length());
    }

    private String getQueryText() {
        return mSearchEditText.getText().toString();
    }

    private void clearSuggestedQueries() {
        // Empties the list on screen at once, before the server call. The next suggestion pass
        // fills it again from the retailer list.
        updateSuggestedQueriesAdapter(new ArrayList<String>());

        SearchApi.Client client = new SearchApi.Client(this);
        client.clearSuggestions().enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                if (response.code() == 401) {
                    MainApplication.getMainApplication(SearchActivity.this).showLoginPrompt(SearchActivity.this);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    private void trackSearchView(String viewTrackUrl) {
        // This activity is the callback, so the answer reaches onFailure or onResponse.
        SearchTrackingApi.trackSearchView(viewTrackUrl, this);
    }

    @OnClick(R.id.cancel_button)
    void onClick(View view) {
        // Clearing the field already returns the state to suggestions through the text binding;
        // onQueryTextCancel then refreshes once more.
        mSearchEditText.setText(null);
        onQueryTextCancel();
    }

    @OnTextChanged(R.id.search_edit_text)
    void onSearchEditTextChanged(CharSequence s) {
        // The clear button shows only while there is text.
        mCancelButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        onQueryTextChange(getQueryText());
    }

    @OnEditorAction(R.id.search_edit_text)
    boolean onSearchEditTextEditorAction(int actionId, KeyEvent event) {
        // Only the search action is consumed; other actions return false, so default editor
        // handling runs.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            onSearch();
            return true;
        }
        return false;
    }

    private void onSearch() {
        // Empty text is ignored. Otherwise focus leaves the field before the submit.
        if (!TextUtils.isEmpty(getQueryText())) {
            mSearchEditText.clearFocus();
            onQueryTextSubmit(getQueryText());
        }
    }

    /**
     * Reads active retailers off the main thread and keeps those whose name contains the query,
     * ignoring case. The whole filtered list replaces the adapter's entries on the main thread.
     * Each call cancels the filter still running for an earlier query.
     */
    private void updateLocalResultsListAdapter(final String searchQuery){
        // Cancels the pass for an older query, so its results cannot overwrite newer entries.
        if (null != mLocalFilterSubscription) {
            mLocalFilterSubscription.unsubscribe();
        }
        // defer runs the database read at subscribe time, on the IO scheduler, not while the chain
        // is built.
        mLocalFilterSubscription = Observable.defer(new Func0<Observable<MyRetailer>>() {
            @Override
            public Observable<MyRetailer> call() {
                return Observable.from(keyRingDatabase.getActiveMyRetailers());
            }
        }).subscribeOn(Schedulers.io())
                .map(new Func1<MyRetailer, RetailerListAdapter.RetailerEntry>() {
                    @Override
                    public RetailerListAdapter.RetailerEntry call(MyRetailer myRetailer) {
                        // Each retailer row is reloaded from the database before its entry is
                        // built.
                        keyRingDatabase.refresh(myRetailer);
                        return buildRetailerEntry(myRetailer.getClientRetailerId());
                    }
                })
                .filter(new Func1<RetailerListAdapter.RetailerEntry, Boolean>() {
                    @Override
                    public Boolean call(RetailerListAdapter.RetailerEntry retailerEntry) {
                        return StringUtils.containsIgnoreCase(retailerEntry.getRetailerName(), searchQuery);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<List<RetailerListAdapter.RetailerEntry>>() {
                    // toList sends one list even when nothing matches, so an empty list clears
                    // earlier entries.
                    @Override public void onNext(List<RetailerListAdapter.RetailerEntry> retailerEntries) {
                        Log.d("RETAILER_ENTRY", "retailerEntries: " + retailerEntries.size());
                        localSearchResultsListAdapter.setRetailerEntries(retailerEntries);
                    }
                });
    }

    /**
     * A missing client retailer or retailer is replaced by a new empty entity, so the entry is
     * always built from non-null objects. The retailer lookup then uses the empty entity's
     * retailer id.
     */
    private RetailerListAdapter.RetailerEntry buildRetailerEntry(long clientRetailerId) {
        com.calmera.db.entities.ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        if (null == clientRetailer) {
            clientRetailer = new com.calmera.db.entities.ClientRetailer();
        }
        Retailer retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
        if (null == retailer) {
            retailer = new Retailer();
        }
        List<Circular> circulars = keyRingDatabase.findAllCircularsByClientRetailerId(clientRetailerId);
        List<Coupon> coupons = keyRingDatabase.findAllCouponsByClientRetailerId(clientRetailerId);

        return new RetailerListAdapter.RetailerEntry(clientRetailer, retailer, circulars, coupons,
                clientRetailer.getDescription(), null, null);
    }

    @Override
    public void onClickRetailerEntry(RetailerListAdapter.RetailerEntry entry) {
        onSelectClientRetailer(entry.getClientRetailer().getId());
    }

    @Override
    public void onDeleteRetailerEntry(RetailerListAdapter.RetailerEntry entry) {

    }

    @Override
    public void onLocationReminderError() {

    }

    @Override
    public void onShareRetailerEntry(RetailerListAdapter.RetailerEntry entry) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("SEARCH_FAILURE", String.valueOf(e.getLocalizedMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 401) {
            // OkHttp answers on its own thread; the prompt is a dialog, shown on the main thread.
            runOnUiThread(() -> MainApplication.getMainApplication(this).showLoginPrompt(this));
        }
        // Closes the response on every status code, freeing its connection.
        response.close();
    }

    /**
     * Logs a fixed line, then starts the intent from the given context. A null intent is skipped.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same as the Context form, but starts the intent from this activity, so the launch joins the
     * activity's task.
     */
    public static void safedk_SearchActivity_startActivity(SearchActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/blink_search/SearchActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
