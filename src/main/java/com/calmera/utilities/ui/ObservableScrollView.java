/*
 * Extends ScrollView so that one listener, set with setScrollViewListener, hears of every scroll
 * position change along with the view that moved. Setting another listener replaces the previous
 * one, and null stops the reports.
 */
package com.calmera.utilities.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a listener.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, and oldl and oldt
         * are the previous ones.
         */
        void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, a scroll is handled as in a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
