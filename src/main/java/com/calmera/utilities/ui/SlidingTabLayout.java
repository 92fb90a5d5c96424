/*
 * Shows a horizontally scrolling row of tab titles for a ViewPager and keeps it in step with the
 * pager. setViewPager builds one TextView per adapter page into the inner TabStrip and subscribes
 * PageListener. As the pager scrolls, PageListener passes the page and fraction to TabStrip, which
 * redraws its bar between the current and next tab, and it scrolls this view so the current tab's
 * left edge follows. A page selection updates every tab's selected state.
 */
package com.calmera.utilities.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager: one tab per page, titled with the adapter's getPageTitle. A tap
 * on a tab shows its page, and a bar under the tabs follows the pager as it is swiped.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Padding on all four sides of each tab, in dp; dips() turns it into pixels.
     */
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_HEIGHT_DIPS = 3;
    private static final int INDICATOR_COLOR = 0xFF33B5E5;

    private final TabStrip tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * A single instance, so the same object can be removed from an old pager and added to a new
     * one.
     */
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to this view's width when the tabs are narrower, which
        // gives the equal-width weights room to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** With true, the tabs share the width equally instead of each taking its title's width. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while the tabs are built, so it takes effect only if set before setViewPager.
        this.distributeEvenly = distributeEvenly;
    }

    /** Builds the tabs from the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped and the listener is taken off any previous pager, so a second call
        // rebuilds the tabs rather than adding to them. Passing null leaves an empty strip with no
        // listener.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs, and setViewPager must be called again once it
        // has one.
        if (adapter == null) {
            return;
        }
        int padding = dips(TAB_PADDING_DIPS);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title still gets a tab, with empty text.
            tab.setText(title == null ? "" : title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share of the strip, e.g. 3 tabs in
                // a 900 px strip get 300 px each.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab);
            }
            // Marks the pager's current page while the tabs are built; later changes arrive
            // through onPageSelected.
            tab.setSelected(i == viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        // Ignores indexes outside the built tabs, e.g. page events from a pager whose adapter gave
        // no tabs.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // HorizontalScrollView clamps scrollTo to its scrollable range, so the last tabs cannot be
        // pulled past the end.
        scrollTo(selectedChild.getLeft() + positionOffset, 0);
    }

    private int dips(int value) {
        // The result is truncated: 3 dp at density 2.625 gives 7 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The strip scrolls by the same fraction of the current tab's width, e.g. halfway past
            // a 200 px tab adds 100 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Leaves exactly one tab selected, the one for the new page.
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The tabs in a row, with the bar under the selected one drawn between it and the next. */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * The page and the 0-to-1 fraction toward the next page that the pager last reported, read
         * by onDraw.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // Without this, LinearLayout skips onDraw and the bar would never appear.
            setWillNotDraw(false);
            indicatorPaint.setColor(INDICATOR_COLOR);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getChildCount() == 0) {
                return;
            }
            // Clamped, since a rebuild with fewer tabs can leave selectedPosition past the last
            // tab.
            View selectedTitle = getChildAt(Math.min(selectedPosition, getChildCount() - 1));
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // A linear blend of the two tabs' edges: at offset 0.25 with lefts 0 and 200, the
                // bar starts at 50.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
            }
            int height = getHeight();
            canvas.drawRect(left, height - dips(INDICATOR_HEIGHT_DIPS), right, height, indicatorPaint);
        }
    }
}
