package com.calmera.home.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's tab pager (activity_home's tabs_pager). The rows of the Cards tab swipe
 * sideways to show their delete, unfollow and share buttons, so the pager leaves horizontal
 * drags to its pages and changes page only through the tabs.
 */
public class KRViewPager extends ViewPager {

    public KRViewPager(Context context) {
        super(context);
    }

    public KRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
