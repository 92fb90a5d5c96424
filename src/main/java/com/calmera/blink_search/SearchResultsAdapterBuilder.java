package com.calmera.blink_search;

import android.content.Context;

import com.calmera.api.SearchApi;
import com.ralnebex.kring.google.zxing.client.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the server's results under two headers: the stores first, then the savings. A result
 * with neither a retailer nor savings is left out; a group without results has no header.
 */
public class SearchResultsAdapterBuilder {

    public static SearchResultsAdapter buildAdapter(Context context, SearchApi.SearchResults searchResults) {
        List<SearchResultsAdapter.Row> retailerRows = new ArrayList<>();
        List<SearchResultsAdapter.Row> savingsRows = new ArrayList<>();
        for (SearchApi.SearchResults.Result result : searchResults.results) {
            if (null != result.retailer) {
                retailerRows.add(SearchResultsAdapter.Row.retailer(result));
            } else if (null != result.savings) {
                savingsRows.add(SearchResultsAdapter.Row.savings(result));
            }
        }

        List<SearchResultsAdapter.Row> rows = new ArrayList<>();
        if (!retailerRows.isEmpty()) {
            rows.add(SearchResultsAdapter.Row.header("Stores", R.drawable.ic_store_circle_white_24dp));
            rows.addAll(retailerRows);
        }
        if (!savingsRows.isEmpty()) {
            rows.add(SearchResultsAdapter.Row.header("Savings", 0));
            rows.addAll(savingsRows);
        }
        return new SearchResultsAdapter(context, rows);
    }
}
