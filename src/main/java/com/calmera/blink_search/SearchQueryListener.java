package com.calmera.blink_search;

/**
 * Query events of the search field, in the shape of SearchView.OnQueryTextListener plus a cancel
 * event for the clear button.
 */
public interface SearchQueryListener {
    boolean onQueryTextSubmit(String query);

    boolean onQueryTextChange(String newText);

    void onQueryTextCancel();
}
