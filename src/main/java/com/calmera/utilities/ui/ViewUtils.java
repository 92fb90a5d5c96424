/*
 * Static view helpers: one sizes a ListView to the sum of its rows so it can sit inside a
 * ScrollView, and the other two switch a list of views between enabled and disabled.
 */
package com.calmera.utilities.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class ViewUtils {

    /**
     * Makes a ListView that sits inside a ScrollView as tall as all its rows and dividers, since
     * it can't scroll there itself. Call again after the adapter's data changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the list's width is 0, so rows are measured without a width limit; after
        // layout they are limited to the list's width.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew, with no recycled view, only to be measured.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 48 px with 1 px dividers and 8 px top and bottom padding give 144
        // + 2 + 16 = 162 px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void disableViews(List<View> views) {
        setEnabled(views, false);
    }

    public static void enableViews(List<View> views) {
        setEnabled(views, true);
    }

    private static void setEnabled(List<View> views, boolean enabled) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }
}
