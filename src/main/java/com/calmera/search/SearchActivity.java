/*
 * Runs the search screen: one EditText drives five visual states held in mSearchState, and
 * updateUI shows exactly one matching view for the current state. Typing filters the user's own
 * stores from KeyRingDatabase on an RxJava io thread. Submitting starts a SearchTask whose
 * callbacks store the results, build a list adapter and move to the results or no-results state.
 * Recent queries live in the "recentSearches" preferences and appear while the box is empty.
 * Tapping a result records a view through SearchTrackingApi and opens a deep link or a card
 * screen; query, state and results survive recreation through the saved Bundle.
 */
package com.calmera.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.common.base.Preconditions;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.analytics.MixPanelEvent;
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
import com.calmera.syncer.syncers.ClientRetailerSyncer;
import com.calmera.utilities.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements several listener interfaces so that the search task, both list adapters, the store
 * list and the tracking call all report straight back to this activity.
 */
public class SearchActivity extends BaseAppCompatActivity
        implements SearchTask.SearchTaskListener, SearchResultsAdapter.SearchResultClickListener, SuggestedQueriesAdapter.SuggestedQueryClickListener, SearchQueryListener, RetailerListAdapter.Listener, SearchTrackingApi.EmptyCallback
{
    /**
     * Keys shared by the launch Intent and the saved-state Bundle, so onCreate reads both with the
     * same names and a saved value overrides the Intent's.
     */
    private final static String EXTRA_SOURCE = "source";
    private final static String EXTRA_SEARCH_QUERY = "searchQuery";
    private final static String EXTRA_PERFORM_AUTOMATIC_SEARCH = "performAutomaticSearch";
    private final static String EXTRA_SEARCH_STATE = "searchState";
    private final static String EXTRA_SEARCH_RESULTS_JSON = "searchResultsJson";

    /**
     * Values of mSearchState; updateUI maps each one to the single view it shows. A value outside
     * 0 to 4 leaves every view as it was.
     */
    private static final int SEARCH_STATE_SUGGESTED_QUERIES = 0;
    private static final int SEARCH_STATE_LOCAL_FILTERING = 1;
    private static final int SEARCH_STATE_SEARCHING = 2;
    private static final int SEARCH_STATE_SEARCH_RESULTS = 3;
    private static final int SEARCH_STATE_NO_RESULTS = 4;

    public static Intent createIntent(final Context context, final String source)
    {
        final Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    /**
     * A non-empty query also sets the automatic-search flag, so onResume submits it at once; with
     * a null or empty query the Intent matches the two-argument form.
     */
    public static Intent createIntent(final Context context, final String source, final String searchQuery)
    {
        final Intent intent = createIntent(context, source);
        if (!TextUtils.isEmpty(searchQuery))
        {
            intent.putExtra(EXTRA_SEARCH_QUERY, searchQuery);
            intent.putExtra(EXTRA_PERFORM_AUTOMATIC_SEARCH, true);
        }

        return intent;
    }

    public static void startActivity(final Context context, final String source)
    {
        context.startActivity(createIntent(context, source));
    }

    @BindView(R.id.cancel_button) ImageButton mCancelButton;
    @BindView(R.id.search_edit_text) EditText mSearchEditText;
    @BindView(R.id.suggested_queries_list_view) ListView mSuggestedQueriesListView;
    @BindView(R.id.local_search_results_container) View localSearchResultsContainer;
    @BindView(R.id.local_search_results_list_view) RecyclerView localSearchResultsListView;
    @BindView(R.id.searching_view) View mSearchingView;
    @BindView(R.id.searching_animation_image_view) ImageView mSearchingAnimationImageView;
    @BindView(R.id.search_results_list_view) ListView mSearchResultsListView;
    @BindView(R.id.no_results_view) View mNoResultsView;
    @BindView(R.id.no_results_query_text_view) TextView noResultsQueryTextView;

    @Inject KeyRingDatabase keyRingDatabase;

    private SuggestedQueriesAdapter mSuggestedQueriesAdapter;
    /**
     * Reloaded from preferences by updateSuggestions, which clears it before each reload so
     * entries are not doubled.
     */
    private List<String> mRecentQueries = new ArrayList<>();
    private SearchTask mSearchTask;
    private SearchResultsAdapter mSearchResultsAdapter;
    private RetailerListAdapter localSearchResultsListAdapter;
    /**
     * The running local filter, kept so a newer query can unsubscribe it before its list reaches
     * the adapter.
     */
    private Subscription mLocalFilterSubscription;

    private int mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
    private boolean mShouldPerformAutomaticSearch = false;
    private String mSearchQuery;
    private String mSource;

    /**
     * Last server results, kept so onSaveInstanceState can store them as JSON and onCreate can
     * rebuild the list without searching again.
     */
    private SearchApi.SearchResults mSearchResults;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);
        setUpActionBar(R.id.toolbar, R.id.toolbar_title, "Search", true);

        ButterKnife.bind(this);

        MainApplication.getMainApplication(this)
                .getMixPanelService()
                .event(this, MixPanelEvent.Companion.screenViewed("card_search"));

        Preconditions.checkNotNull(keyRingDatabase);

        final Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            // Each read defaults to the field's current value, so a missing extra leaves the field
            // unchanged.
            mSearchQuery = bundle.getString(EXTRA_SEARCH_QUERY, mSearchQuery);
            mShouldPerformAutomaticSearch = bundle.getBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
            mSource = bundle.getString(EXTRA_SOURCE, mSource);
        }

        if (null != savedInstanceState) // recreate
        {
            mSearchState = savedInstanceState.getInt(EXTRA_SEARCH_STATE, mSearchState);
            mSearchQuery = savedInstanceState.getString(EXTRA_SEARCH_QUERY, mSearchQuery);
            mShouldPerformAutomaticSearch = savedInstanceState.getBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
            mSource = savedInstanceState.getString(EXTRA_SOURCE, mSource);

            final String searchResultsJson = savedInstanceState.getString(EXTRA_SEARCH_RESULTS_JSON);
            if (null != searchResultsJson)
            {
                // Restored results go through the same callback as fresh ones: it rebuilds the
                // adapter and replaces the saved mSearchState with the results or no-results
                // state, depending on whether the list is empty.
                mSearchResults = SearchApi.convertJsonStringToSearchResults(searchResultsJson);
                onSearchResultsDownloaded(mSearchResults);
            }

        }

        localSearchResultsListView.setLayoutManager(new LinearLayoutManager(this));
        localSearchResultsListAdapter = new RetailerListAdapter(this, false, 0, this, null);

        // Fills the store list for the starting query; the subscription delivers its list through
        // the main-thread scheduler, where the adapter set below receives it.
        updateLocalResultsListAdapter(mSearchQuery);

        localSearchResultsListView.setAdapter(localSearchResultsListAdapter);

        // The searching view's background must be an AnimationDrawable or this cast fails; it is
        // started once here and keeps running whether the view is shown or hidden.
        final AnimationDrawable animationDrawable = (AnimationDrawable) mSearchingAnimationImageView.getBackground();
        animationDrawable.start();

        ((TextView)localSearchResultsContainer.findViewById(R.id.title_text_view)).setText("Retrieved from My Key Ring");
        ((ImageView)localSearchResultsContainer.findViewById(R.id.logo_image_view)).setImageResource(R.drawable.ic_store_circle_white_24dp);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        // The text now in the box is saved, not mSearchQuery, so a query typed but not yet
        // submitted survives recreation.
        outState.putString(EXTRA_SEARCH_QUERY, getQueryText());
        outState.putInt(EXTRA_SEARCH_STATE, mSearchState);
        outState.putString(EXTRA_SEARCH_RESULTS_JSON, SearchApi.convertSearchResultsToJsonString(mSearchResults));
        outState.putBoolean(EXTRA_PERFORM_AUTOMATIC_SEARCH, mShouldPerformAutomaticSearch);
        outState.putString(EXTRA_SOURCE, mSource);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // setText fires the @OnTextChanged handler, so onQueryTextChange runs here and a non-empty
        // query switches to local filtering before updateUI below.
        setQueryText(mSearchQuery);

        // Update suggested queries.
        updateSuggestions();
        
        updateUI();

        // The source is reported once. The call runs in the background and answers on the main
        // thread, and a 401 shows the login prompt.
        if (!TextUtils.isEmpty(mSource))
        {
            final SearchApi.Client client = new SearchApi.Client(this);
            client.trackSearchSource(mSource).enqueue(new retrofit2.Callback<Void>()
            {
                @Override
                public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response)
                {
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        MainApplication.getMainApplication(SearchActivity.this).showLoginPrompt(SearchActivity.this);
                    }
                    // Cleared only after a response of any code. A failure leaves mSource set, so
                    // the report is tried again on the next resume.
                    mSource = null;
                }

                @Override
                public void onFailure(retrofit2.Call<Void> call, Throwable e)
                {
                    e.printStackTrace();
                }
            });
        }

        if (mShouldPerformAutomaticSearch)
        {
            // The flag is cleared before searching so a later resume does not submit the same
            // query again; because it is also saved in the Bundle, a recreate before the first
            // resume still searches.
            mShouldPerformAutomaticSearch = false;
            onSearch();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (null != mSearchTask)
        {
            // The task is cancelled when the screen stops and the reference dropped; performSearch
            // creates a new task for every search.
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
    }

    @Override
    public boolean onQueryTextSubmit(final String query)
    {
        // The keyboard is hidden and focus moves to the results list before performSearch switches
        // to the searching state.
        hideKeyboard();
        mSearchResultsListView.requestFocus();
        performSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText)
    {
        // An empty box returns to recent queries; any text starts the local store filter, whose
        // result calls updateUI again when it arrives.
        if (TextUtils.isEmpty(newText))
        {
            mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
        }
        else
        {
            Log.d("RETAILER_ENTRY", "Search state local filtering.");
            mSearchState = SEARCH_STATE_LOCAL_FILTERING;
            updateLocalResultsListAdapter(newText);
        }
        updateUI();

        return true;
    }

    @Override
    public void onQueryTextCancel()
    {
        updateSuggestions();
        mSearchState = SEARCH_STATE_SUGGESTED_QUERIES;
        updateUI();
    }

    private void performSearch(final CharSequence charSequence)
    {
        // mSearchQuery records the submitted text, which the no-results view also prints; a null
        // input becomes an empty query.
        mSearchQuery = (null == charSequence) ? "" : charSequence.toString();

        // One search runs at a time: the previous task is cancelled before a new one starts with
        // the application Context.
        if (null != mSearchTask)
        {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }

        mSearchTask = new SearchTask(getApplicationContext(), this);
        mSearchTask.execute(mSearchQuery);

        mSearchState = SEARCH_STATE_SEARCHING;
        updateUI();
    }

    @Override
    public void onSearchResultsDownloaded(final SearchApi.SearchResults searchResults)
    {
        this.mSearchResults = searchResults;

        // Null results, a null list and an empty list all count as no results. Example: three
        // entries build a new adapter; an empty list leaves the previous adapter attached but
        // hidden.
        if (hasResults(mSearchResults))
        {
            mSearchState = SEARCH_STATE_SEARCH_RESULTS;
            mSearchResultsAdapter = SearchResultsAdapterBuilder.buildAdapter(this, mSearchResults);
            mSearchResultsListView.setAdapter(mSearchResultsAdapter);
        }
        else
        {
            mSearchState = SEARCH_STATE_NO_RESULTS;
        }

        updateUI();
    }

    @Override
    public void onSearchResultsFailed()
    {
        Toast.makeText(this, "Failed to get search results!", Toast.LENGTH_SHORT).show();
        mSearchState = SEARCH_STATE_NO_RESULTS;
        updateUI();
    }

    @OnItemClick(R.id.search_results_list_view)
    void onListItemClick(final int position)
    {
        // The adapter stays null until the first non-empty results arrive, so a tap before that
        // does nothing.
        if (null != mSearchResultsAdapter)
        {
            mSearchResultsAdapter.onItemClick(position, this);
        }
    }

    @OnItemClick(R.id.suggested_queries_list_view)
    void onSuggestedQueriesListClick(final int position)
    {
        if (null != mSuggestedQueriesAdapter)
        {
            mSuggestedQueriesAdapter.onItemClick(position, this);
        }
    }

    @Override
    public void onSearchResultClick(final SearchApi.SearchResults.Savings savings, final String viewTrackUrl)
    {
        trackSearchView(viewTrackUrl);
        // The saving's deep_link string is parsed and routed through DeepLinks, which picks the
        // screen to open.
        startActivity(DeepLinks.getIntent(this, Uri.parse(savings.deep_link)));
    }

    @Override
    public void onSearchResultClick(final ClientRetailer clientRetailer, final String viewTrackUrl)
    {
        trackSearchView(viewTrackUrl);
        // The result's store, as the server gave it, is saved first: the store screen reads it
        // from keyring.db, also when the user holds no card of it yet.
        ClientRetailerSyncer.build(keyRingDatabase).sync(clientRetailer, null);
        onSelectClientRetailer(clientRetailer.id);
    }

    /**
     * Chooses the screen by how many active cards the user holds for this store and records the
     * chosen title as a recent search. Example: no cards opens the store's info screen, one card
     * opens that card, three cards show a picker.
     */
    void onSelectClientRetailer(final long clientRetailerId)
    {
        final List<Card> cards = keyRingDatabase.findAllActiveCardsByClientRetailerId(clientRetailerId);

        final int numCards = cards.size();
        switch (numCards)
        {
            case 0:
                // Without a card, the store's custom title goes into recent searches; nothing is
                // added when the store is not in the database.
                com.calmera.db.entities.ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
                if (clientRetailer != null) {
                    addToSuggestions(clientRetailer.getCustomTitle());
                }

                startActivity(CardInfoActivity.createIntent(this, clientRetailerId));
                break;

            case 1:
                Card card = cards.get(0);
                addToSuggestions(card.getTitle());
                CardInfoActivity.startActivity(this, card.getId());
                break;

            default:
                if (numCards > 1)
                {
                    final CardSelectorAdapter adapter = new CardSelectorAdapter(this, keyRingDatabase, clientRetailerId);
                    adapter.load();

                    // The picked position is used as an index into cards, so the picker adapter
                    // must list the same cards in the same order.
                    new AlertDialog.Builder(this)
                            .setAdapter(adapter, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which)
                                {
                                    final Card card = cards.get(which);
                                    addToSuggestions(card.getTitle());
                                    CardInfoActivity.startActivity(SearchActivity.this, card.getId());
                                }
                            })
                            .show();
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    private boolean hasResults(final SearchApi.SearchResults searchResults)
    {
        return null != searchResults && null != searchResults.results && !searchResults.results.isEmpty();
    }

    private void addToSuggestions(String searchQuery)
    {
        // Uses the private "recentSearches" preferences, the same file that updateSuggestions
        // reads and clearSuggestedQueries empties.
        RecentSearchHelper.Companion.putRecentSearch(getSharedPreferences("recentSearches", android.content.Context.MODE_PRIVATE), searchQuery);

    }

    private void updateSuggestions()
    {
        mRecentQueries.clear();
        SharedPreferences sharedPreferences = getSharedPreferences("recentSearches", Context.MODE_PRIVATE);
        mRecentQueries.addAll(RecentSearchHelper.Companion.getRecentSearches(sharedPreferences));

        updateSuggestedQueriesAdapter(mRecentQueries);
    }

    private void updateSuggestedQueriesAdapter(List<String> recentQueries)
    {
        // The header with its Clear action is the first item, followed by one item per recent
        // query in the order given.
        List<SuggestedQueriesAdapter.BaseQueryItem> queryItems = new ArrayList<SuggestedQueriesAdapter.BaseQueryItem>();
        SuggestedQueriesAdapter.HeaderItem headerItem = new SuggestedQueriesAdapter.HeaderItem("Recent Searches", "Clear", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSuggestedQueries();
            }
        });
        queryItems.add(headerItem);

        for (String query: recentQueries)
        {
            queryItems.add(new SuggestedQueriesAdapter.SuggestedQueryItem(query));
        }

        // A new adapter replaces the old one on each call, and onSuggestedQueriesListClick uses
        // whichever is current.
        mSuggestedQueriesAdapter = new SuggestedQueriesAdapter(this, queryItems);
        mSuggestedQueriesListView.setAdapter(mSuggestedQueriesAdapter);
    }

    private void updateUI()
    {
        Log.d("RETAILER_ENTRY", "Update UI: searchState: " + mSearchState);

        // The no-results text is refreshed on every call, whatever the state.
        noResultsQueryTextView.setText(mSearchQuery);
        switch (mSearchState)
        {
            case SEARCH_STATE_SUGGESTED_QUERIES:
                showView(mSuggestedQueriesListView);
                hideView(localSearchResultsContainer);
                hideView(mSearchingView);
                hideView(mSearchResultsListView);
                hideView(mNoResultsView);
                break;

            case SEARCH_STATE_LOCAL_FILTERING:
                hideView(mSuggestedQueriesListView);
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

    private void showView(final View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(final View view)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onSuggestedQueryClick(String searchQuery)
    {
        hideKeyboard();
        // Setting the text fires the text watcher, which starts local filtering for a non-empty
        // query; the explicit call below restarts that filter for the same text.
        setQueryText(searchQuery);
        updateLocalResultsListAdapter(searchQuery);
    }

    private void setQueryText(String searchQuery)
    {
        mSearchEditText.setText(searchQuery);
        // Puts the cursor at the end of the text; a null query sets position 0.
        mSearchEditText.setSelection(null != searchQuery ? searchQuery.length() : 0);
    }

    private String getQueryText()
    {
        return mSearchEditText.getText().toString();
    }

    private void clearSuggestedQueries()
    {
        // Preferences are cleared first, then the list is rebuilt with only the header;
        // mRecentQueries keeps its old items until updateSuggestions reloads it.
        RecentSearchHelper.Companion.clearRecentSearches(getSharedPreferences("recentSearches", Context.MODE_PRIVATE));

        updateSuggestedQueriesAdapter(new ArrayList<String>());
    }

    private void trackSearchView(String viewTrackUrl)
    {
        SearchTrackingApi.trackSearchView(viewTrackUrl, this);
    }

    @OnClick(R.id.cancel_button)
    void onClick(View view) {
        // setText(null) fires the text watcher with empty text, which already selects the
        // suggestions state; onQueryTextCancel then reloads recent queries from preferences.
        mSearchEditText.setText(null);
        onQueryTextCancel();
    }
    
    @OnEditorAction(R.id.search_edit_text)
    boolean onSearchEditTextEditorAction(int actionId, KeyEvent event) {
        // Only the search action is consumed. Other actions return false and keep the EditText's
        // default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            onSearch();
            return true;
        }
        return false;
    }

    @OnTextChanged(R.id.search_edit_text)
    void onSearchEditTextChanged(CharSequence charSequence) {
        // The cancel button is visible only while the box holds text.
        mCancelButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        onQueryTextChange(getQueryText());
    }

    private void onSearch() {
        // Nothing is submitted for an empty box; focus leaves the edit text before the submit
        // handler moves it to the results list.
        if (!TextUtils.isEmpty(getQueryText())) {
            mSearchEditText.clearFocus();
            onQueryTextSubmit(getQueryText());
        }
    }

    private void updateLocalResultsListAdapter(final String searchQuery) {

        // Unsubscribing the older filter stops its list from reaching the adapter after a newer
        // query's list.
        if (null != mLocalFilterSubscription)
        {
            mLocalFilterSubscription.unsubscribe();
        }
        // defer delays the database read until subscription, so with subscribeOn(io) the read, the
        // per-store lookups and the filter all run off the main thread.
        mLocalFilterSubscription = Observable.defer(new Func0<Observable<MyRetailer>>() {
            @Override
            public Observable<MyRetailer> call() {
                return Observable.from(keyRingDatabase.getActiveMyRetailers());
            }
        }).subscribeOn(Schedulers.io())
                .map(new Func1<MyRetailer, RetailerListAdapter.RetailerEntry>() {
                    @Override
                    public RetailerListAdapter.RetailerEntry call(MyRetailer myRetailer) {
                        // Each store row is refreshed from the database before its entry is built
                        // from its client-retailer id.
                        keyRingDatabase.refresh(myRetailer);
                        return buildRetailerEntry(myRetailer.getClientRetailerId());
                    }
                })
                .filter(new Func1<RetailerListAdapter.RetailerEntry, Boolean>() {
                    @Override
                    public Boolean call(RetailerListAdapter.RetailerEntry retailerEntry) {
                        // All active cards are read for each store entry and matched by
                        // client-retailer id. A store is kept when any of its cards' titles
                        // contains the query, ignoring case, or else when its retailer name does.
                        // Example: query "gro" keeps a store whose card is titled "My Grocery
                        // Card" even if the store name lacks "gro".
                        List<Card> activeCards = keyRingDatabase.getAllActiveCards();

                        //loop through active cards and get only subset that match client retailer id
                        ArrayList<Card> cards = new ArrayList<>();
                        for (Card card: activeCards)
                        {
                            if (card.getClientRetailerId() == (retailerEntry.getClientRetailer().getId()))
                            {
                                cards.add(card);
                            }
                        }

                        for (Card card: cards)
                        {
                            if (StringUtils.containsIgnoreCase(card.getTitle(), searchQuery))
                            {
                                Log.d("CARD_TITLES", "true: " + card.getTitle() + " : retailer: " + retailerEntry.getRetailerName());
                                return true;
                            }
                            Log.d("CARD_TITLES", "false: " + card.getTitle());
                        }

                        return StringUtils.containsIgnoreCase(retailerEntry.getRetailerName(), searchQuery);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<List<RetailerListAdapter.RetailerEntry>>() {
                    @Override
                    public void onNext(List<RetailerListAdapter.RetailerEntry> retailerEntries) {
                        Log.d("RETAILER_ENTRY", "retailerEntries search: " + retailerEntries.size());
                        localSearchResultsListAdapter.setRetailerEntries(retailerEntries);
                        updateUI();
                    }
                });
    }

    private RetailerListAdapter.RetailerEntry buildRetailerEntry(long clientRetailerId)
    {
        // A missing client retailer or retailer is replaced by a new empty entity, so the entry
        // never holds null for either; circulars and coupons are looked up by the same id.
        com.calmera.db.entities.ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        clientRetailer = (null != clientRetailer) ? clientRetailer : new com.calmera.db.entities.ClientRetailer();

        Retailer retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
        retailer = (null != retailer) ? retailer : new Retailer();

        List<Circular> circulars = keyRingDatabase.findAllCircularsByClientRetailerId(clientRetailerId);
        List<Coupon> coupons = keyRingDatabase.findAllCouponsByClientRetailerId(clientRetailerId);

        return new RetailerListAdapter.RetailerEntry(clientRetailer, retailer, circulars, coupons, clientRetailer.getDescription(), null, null);
    }

    /**
     * These listener hooks do nothing on this screen; of the store-list callbacks, only
     * onClickRetailerEntry leads anywhere.
     */
    @Override
    public void refreshList() {

    }

    @Override
    public void onClickRetailerEntry(RetailerListAdapter.RetailerEntry retailerEntry) {
        onSelectClientRetailer(retailerEntry.getClientRetailer().getId());
    }

    @Override
    public void onDeleteRetailerEntry(RetailerListAdapter.RetailerEntry retailerEntry) {

    }

    @Override
    public void onShareRetailerEntry(RetailerListAdapter.RetailerEntry retailerEntry) {

    }

    @Override
    public void onLocationReminderError() {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // String.valueOf keeps Log.e from receiving null when the exception carries no message.
        Log.e("SEARCH_FAILURE", String.valueOf(e.getLocalizedMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            // OkHttp calls back on its own thread; the prompt is a dialog, so it is shown on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainApplication.getMainApplication(SearchActivity.this).showLoginPrompt(SearchActivity.this);
                }
            });
        }
        // The response is closed whatever its code, which releases its connection.
        response.close();
    }
}
