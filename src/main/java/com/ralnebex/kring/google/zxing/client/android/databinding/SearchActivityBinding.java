/*
 * Binds the search_activity layout, a CoordinatorLayout root with ten required children: an
 * EditText, an ImageButton, a RecyclerView, two ListViews, three LinearLayouts, an ImageView and a
 * TextView. inflate creates the tree and hands it to bind. bind looks up each child by ID, in the
 * order the fields are declared, and constructs the binding only after all ten are found. Any
 * missing ID makes bind throw, so a returned binding has every field set.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class SearchActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final LinearLayout localSearchResultsContainer;

  @NonNull
  public final RecyclerView localSearchResultsListView;

  @NonNull
  public final TextView noResultsQueryTextView;

  @NonNull
  public final LinearLayout noResultsView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ListView searchResultsListView;

  @NonNull
  public final ImageView searchingAnimationImageView;

  @NonNull
  public final LinearLayout searchingView;

  @NonNull
  public final ListView suggestedQueriesListView;

  /**
   * Two parameters share the type ListView and three share LinearLayout, so their order must match
   * the call in bind; a swapped pair would still compile.
   */
  private SearchActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull LinearLayout localSearchResultsContainer,
      @NonNull RecyclerView localSearchResultsListView, @NonNull TextView noResultsQueryTextView,
      @NonNull LinearLayout noResultsView, @NonNull EditText searchEditText,
      @NonNull ListView searchResultsListView, @NonNull ImageView searchingAnimationImageView,
      @NonNull LinearLayout searchingView, @NonNull ListView suggestedQueriesListView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.localSearchResultsContainer = localSearchResultsContainer;
    this.localSearchResultsListView = localSearchResultsListView;
    this.noResultsQueryTextView = noResultsQueryTextView;
    this.noResultsView = noResultsView;
    this.searchEditText = searchEditText;
    this.searchResultsListView = searchResultsListView;
    this.searchingAnimationImageView = searchingAnimationImageView;
    this.searchingView = searchingView;
    this.suggestedQueriesListView = suggestedQueriesListView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the CoordinatorLayout. Attaching it afterwards through
    // addView gives the same tree as inflating with true, while bind still receives the layout's
    // root.
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first one missing, report its ID.
    int id;
    // findChildViewById searches each child's whole subtree, so views nested inside the
    // LinearLayout containers are found as well as direct children of the root.
    missingId: {
      id = R.id.cancel_button;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.local_search_results_container;
      LinearLayout localSearchResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (localSearchResultsContainer == null) {
        break missingId;
      }

      id = R.id.local_search_results_list_view;
      RecyclerView localSearchResultsListView = ViewBindings.findChildViewById(rootView, id);
      if (localSearchResultsListView == null) {
        break missingId;
      }

      id = R.id.no_results_query_text_view;
      TextView noResultsQueryTextView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsQueryTextView == null) {
        break missingId;
      }

      id = R.id.no_results_view;
      LinearLayout noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      // For example, if the layout lacks both search_edit_text and suggested_queries_list_view,
      // the five earlier lookups succeed, id is set here, the check breaks, and the error names
      // only search_edit_text.
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_results_list_view;
      ListView searchResultsListView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsListView == null) {
        break missingId;
      }

      id = R.id.searching_animation_image_view;
      ImageView searchingAnimationImageView = ViewBindings.findChildViewById(rootView, id);
      if (searchingAnimationImageView == null) {
        break missingId;
      }

      id = R.id.searching_view;
      LinearLayout searchingView = ViewBindings.findChildViewById(rootView, id);
      if (searchingView == null) {
        break missingId;
      }

      id = R.id.suggested_queries_list_view;
      ListView suggestedQueriesListView = ViewBindings.findChildViewById(rootView, id);
      if (suggestedQueriesListView == null) {
        break missingId;
      }

      // Reached only after all ten checks; the cast throws ClassCastException if rootView is not a
      // CoordinatorLayout.
      return new SearchActivityBinding((CoordinatorLayout) rootView, cancelButton,
          localSearchResultsContainer, localSearchResultsListView, noResultsQueryTextView,
          noResultsView, searchEditText, searchResultsListView, searchingAnimationImageView,
          searchingView, suggestedQueriesListView);
    }
    // Turns the numeric id into its full resource name; if id were unknown to the resources,
    // getResourceName would throw NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
