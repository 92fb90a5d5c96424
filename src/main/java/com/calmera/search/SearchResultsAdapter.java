/*
 * getView picks the layout from each Row's viewType and reuses convertView. The ListView hands
 * back only a view of the same type, because getViewTypeCount and getItemViewType report the three
 * types. Header rows are disabled through isEnabled, and onItemClick also ignores them. Retailer
 * and savings rows fill their views from the Result in the Row and load images with Picasso's
 * shared instance. Each bind resets every view it shows, so a recycled row keeps nothing from its
 * earlier content.
 */
package com.calmera.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmera.api.SearchApi;
import com.calmera.api.models.ClientRetailer;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List of the server's search results: header rows, retailer rows and savings rows. A click on a
 * result row hands the result and its view-tracking URL to the listener; headers do nothing.
 */
public class SearchResultsAdapter extends ArrayAdapter<SearchResultsAdapter.Row> {

    /**
     * There are two overloads, and onItemClick picks one by the row's type, so a listener is never
     * called for a header.
     */
    public interface SearchResultClickListener {
        void onSearchResultClick(SearchApi.SearchResults.Savings savings, String viewTrackUrl);

        void onSearchResultClick(ClientRetailer clientRetailer, String viewTrackUrl);
    }

    /**
     * These are also what getItemViewType returns. They must stay within 0 to getViewTypeCount()
     * minus 1, here 0 to 2, because the ListView indexes its recycled views by them.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_RETAILER = 1;
    private static final int VIEW_TYPE_SAVINGS = 2;

    private final LayoutInflater mLayoutInflater;

    public SearchResultsAdapter(Context context, List<Row> rows) {
        // Resource id 0 is passed because getView inflates its own layouts, so the superclass
        // never creates a view itself.
        super(context, 0, rows);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three VIEW_TYPE constants; with a smaller count, recycling would break
        // for the highest type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, so headers are not clickable or
        // selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return VIEW_TYPE_HEADER != getItemViewType(position);
    }

    /**
     * A header row falls through both branches and nothing happens. A retailer row passes
     * result.retailer and a savings row passes result.savings, each with that result's
     * view_track_url.
     */
    public void onItemClick(int position, SearchResultClickListener listener) {
        Row row = getItem(position);
        if (VIEW_TYPE_RETAILER == row.viewType) {
            listener.onSearchResultClick(row.result.retailer, row.result.view_track_url);
        } else if (VIEW_TYPE_SAVINGS == row.viewType) {
            listener.onSearchResultClick(row.result.savings, row.result.view_track_url);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = getItem(position);
        // Every type other than header and retailer falls to default and is drawn as a savings
        // row; of the three Row factories, only Row.savings creates such rows.
        switch (row.viewType) {
            case VIEW_TYPE_HEADER:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.search_result_header, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title_text_view)).setText(row.title);
                ImageView logo = convertView.findViewById(R.id.logo_image_view);
                logo.setImageResource(row.iconResId);
                // Icon id 0 means no icon: setImageResource(0) clears the picture and the view is
                // hidden. A recycled header therefore never shows an old icon, for example the
                // Savings header, which is built with 0.
                logo.setVisibility(0 == row.iconResId ? View.GONE : View.VISIBLE);
                break;
            case VIEW_TYPE_RETAILER:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.search_retailer_item, parent, false);
                }
                bindRetailer(convertView, row.result.retailer);
                break;
            default:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.search_result_product, parent, false);
                }
                bindSavings(convertView, row.result.savings);
                break;
        }
        return convertView;
    }

    private void bindRetailer(View view, ClientRetailer clientRetailer) {
        // custom_title wins. The nested retailer's name is used only when custom_title is null or
        // empty and the retailer exists; otherwise the name stays custom_title, and a null title
        // shows as empty text.
        String name = clientRetailer.custom_title;
        if (TextUtils.isEmpty(name) && null != clientRetailer.retailer) {
            name = clientRetailer.retailer.name;
        }
        ((TextView) view.findViewById(R.id.retailer_name)).setText(name);
        ((TextView) view.findViewById(R.id.retailer_description)).setText(clientRetailer.description);
        ((TextView) view.findViewById(R.id.distance_text_view)).setText(clientRetailer.distance);
        ((ImageView) view.findViewById(R.id.favorite_indicator)).setImageResource(clientRetailer.favorite
                ? R.drawable.ic_baseline_star_36 : R.drawable.ic_baseline_star_36_disabled);
        // Always hidden here, so a recycled view never shows this area on a retailer row.
        view.findViewById(R.id.savings_view).setVisibility(View.GONE);

        String logoUrl = clientRetailer.custom_logo_url;
        if (TextUtils.isEmpty(logoUrl) && null != clientRetailer.retailer) {
            logoUrl = clientRetailer.retailer.logo_url;
        }
        ImageView logoImageView = view.findViewById(R.id.retailer_logo);
        // With no URL, the generic logo still goes through Picasso, which also replaces any
        // download still pending for this recycled ImageView.
        if (TextUtils.isEmpty(logoUrl)) {
            Picasso.get().load(R.drawable.generic_logo).into(logoImageView);
        } else {
            Picasso.get().load(logoUrl).placeholder(R.drawable.generic_logo).error(R.drawable.generic_logo).into(logoImageView);
        }
    }

    private void bindSavings(View view, SearchApi.SearchResults.Savings savings) {
        ((TextView) view.findViewById(R.id.title_text_view)).setText(savings.title);
        ((TextView) view.findViewById(R.id.description_text_view)).setText(savings.description);
        ((TextView) view.findViewById(R.id.store_name_text_view)).setText(savings.retailer_name);
        ImageView imageView = view.findViewById(R.id.image_view);
        if (TextUtils.isEmpty(savings.image_url)) {
            // Cancelling first stops an earlier row's download from finishing into this recycled
            // view after it was cleared.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        } else {
            Picasso.get().load(savings.image_url).into(imageView);
        }
    }

    /**
     * One list row: a header (title and optional icon) or one server result.
     */
    public static class Row {
        /**
         * A header uses title and iconResId and has a null result. A result row has a null title
         * and icon 0, so only non-header rows read result.
         */
        final int viewType;
        final String title;
        final int iconResId;
        final SearchApi.SearchResults.Result result;

        /**
         * Private, so rows come only from the three factories, which keep viewType consistent with
         * the fields that are filled.
         */
        private Row(int viewType, String title, int iconResId, SearchApi.SearchResults.Result result) {
            this.viewType = viewType;
            this.title = title;
            this.iconResId = iconResId;
            this.result = result;
        }

        static Row header(String title, int iconResId) {
            return new Row(VIEW_TYPE_HEADER, title, iconResId, null);
        }

        static Row retailer(SearchApi.SearchResults.Result result) {
            return new Row(VIEW_TYPE_RETAILER, null, 0, result);
        }

        static Row savings(SearchApi.SearchResults.Result result) {
            return new Row(VIEW_TYPE_SAVINGS, null, 0, result);
        }
    }
}
