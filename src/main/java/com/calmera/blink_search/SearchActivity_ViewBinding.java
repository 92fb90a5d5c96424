/*
 * Butter Knife binding for the search screen. The constructor looks up each required view under
 * source, casts it and stores it in the activity's fields. It also attaches listeners that forward
 * clicks, item clicks, editor actions and text changes to activity methods. Each view that gets a
 * listener, along with the TextWatcher, is also kept in a field of this class, so unbind can
 * detach exactly those listeners after clearing the activity's fields. A second unbind throws.
 */
package com.calmera.blink_search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Connects the views of search_activity and their click, item-click, editor-action and
 * text-change handlers to SearchActivity.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and null is how unbind tells that the bindings are already cleared.
   */
  private SearchActivity target;

  private View cancelButtonView;

  private View searchEditTextView;

  /**
   * Kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher searchEditTextTextWatcher;

  private View suggestedQueriesListView;

  private View searchResultsListView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the search root, so this must run after setContentView or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onClick'");
    // castView throws if the found view is not an ImageButton.
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", ImageButton.class);
    cancelButtonView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This one view carries three bindings: the field, an editor-action listener and a text
    // watcher.
    view = Utils.findRequiredView(source, R.id.search_edit_text, "field 'mSearchEditText', method 'onSearchEditTextEditorAction', and method 'onSearchEditTextChanged'");
    target.mSearchEditText = Utils.castView(view, R.id.search_edit_text, "field 'mSearchEditText'", EditText.class);
    searchEditTextView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id and key event are forwarded. The activity's boolean result tells the
        // framework whether the action was consumed.
        return target.onSearchEditTextEditorAction(p1, p2);
      }
    });
    searchEditTextTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only the new text is forwarded; the start, before and count values are dropped. The
        // watcher fires on every change, including text set from code.
        target.onSearchEditTextChanged(p0);
      }

      // The interface requires these two callbacks, and nothing is bound to them.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextTextWatcher);
    view = Utils.findRequiredView(source, R.id.suggested_queries_list_view, "field 'mSuggestedQueriesListView' and method 'onSuggestedQueriesListClick'");
    target.mSuggestedQueriesListView = Utils.castView(view, R.id.suggested_queries_list_view, "field 'mSuggestedQueriesListView'", ListView.class);
    suggestedQueriesListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position reaches the activity; the row id is dropped.
        target.onSuggestedQueriesListClick(p2);
      }
    });
    // The views from here to the next handler get no listeners, so only the activity's fields hold
    // them.
    target.localSearchResultsContainer = Utils.findRequiredView(source, R.id.local_search_results_container, "field 'localSearchResultsContainer'");
    target.localSearchResultsListView = Utils.findRequiredViewAsType(source, R.id.local_search_results_list_view, "field 'localSearchResultsListView'", RecyclerView.class);
    target.mSearchingView = Utils.findRequiredView(source, R.id.searching_view, "field 'mSearchingView'");
    target.mSearchingAnimationImageView = Utils.findRequiredViewAsType(source, R.id.searching_animation_image_view, "field 'mSearchingAnimationImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.search_results_list_view, "field 'mSearchResultsListView' and method 'onListItemClick'");
    target.mSearchResultsListView = Utils.castView(view, R.id.search_results_list_view, "field 'mSearchResultsListView'", ListView.class);
    searchResultsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Forwards the position in the search results list, in the same way as the suggestions
        // list.
        target.onListItemClick(p2);
      }
    });
    target.mNoResultsView = Utils.findRequiredView(source, R.id.no_results_view, "field 'mNoResultsView'");
    target.noResultsQueryTextView = Utils.findRequiredViewAsType(source, R.id.no_results_query_text_view, "field 'noResultsQueryTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mSearchEditText = null;
    target.mSuggestedQueriesListView = null;
    target.localSearchResultsContainer = null;
    target.localSearchResultsListView = null;
    target.mSearchingView = null;
    target.mSearchingAnimationImageView = null;
    target.mSearchResultsListView = null;
    target.mNoResultsView = null;
    target.noResultsQueryTextView = null;

    // Listeners are detached so the views no longer reference the activity through the anonymous
    // classes.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    ((TextView) searchEditTextView).setOnEditorActionListener(null);
    ((TextView) searchEditTextView).removeTextChangedListener(searchEditTextTextWatcher);
    searchEditTextTextWatcher = null;
    searchEditTextView = null;
    ((AdapterView<?>) suggestedQueriesListView).setOnItemClickListener(null);
    suggestedQueriesListView = null;
    ((AdapterView<?>) searchResultsListView).setOnItemClickListener(null);
    searchResultsListView = null;
  }
}
