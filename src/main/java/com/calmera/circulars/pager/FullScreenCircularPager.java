/*
 * A ViewPager whose swiping can be switched off: while paging is disabled it neither intercepts
 * nor handles touches, so they go to other views.
 */
package com.calmera.circulars.pager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FullScreenCircularPager extends ViewPager {

    /**
     * Starts enabled; setPagingEnabled can change it at any time and takes effect on the next
     * touch.
     */
    private boolean enabled = true;

    public FullScreenCircularPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnabled() ?
            super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled() ?
            super.onInterceptTouchEvent(event) : false;
    }

    boolean isPagingEnabled() {
        return enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
