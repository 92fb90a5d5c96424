// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipelayout:library 1.2.0, built on
// android.support): an androidx layout that really swipes. The last child is the surface; the first
// child is the bottom view, pulled out from the right edge as the surface is dragged to the left.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one bottom view, the first child, ever takes part here, whereas the library can map several
 * bottom views to different drag edges and also offers a LayDown mode that leaves the bottom view
 * fixed under the surface.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    /** Left edge of the surface: 0 when closed, minus the bottom view's width when open. */
    private int surfaceLeft;
    /** Set by open() before the bottom view has a width; applied at the next layout. */
    private boolean openOnLayout;
    private int eventCounter;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library, which reads drag-edge, show-mode and related settings from these
     * attributes, this constructor hands attrs only to FrameLayout, so swipe settings given in XML
     * have no effect.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getDragDistance(), Math.min(getPaddingLeft(), left));
        }

        // Vertical drags are pinned to the child's current top, so in this stub a row can never be
        // swiped from the top or bottom edge as the library allows.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceLeft = left - getPaddingLeft();
            layoutBottomView();
            dispatchSwipeEvent(left, top, dx < 0);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minVelocity = dragHelper.getMinVelocity();
            if (xvel < -minVelocity) {
                open();
            } else if (xvel > minVelocity) {
                close();
            } else if (-surfaceLeft > getDragDistance() / 2) {
                open();
            } else {
                close();
            }
        }
    };

    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        swipeListeners.remove(l);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** The view that covers the row: the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The view revealed by a swipe: the first child under the surface. */
    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        if (surfaceLeft == 0) {
            return Status.Close;
        }
        return surfaceLeft == -getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true, true);
    }

    public void open(boolean smooth) {
        open(smooth, true);
    }

    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(-getDragDistance(), smooth, notify, true);
        if (getDragDistance() == 0) {
            openOnLayout = true;
        }
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        openOnLayout = false;
        moveSurfaceTo(0, smooth, notify, false);
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private void moveSurfaceTo(int left, boolean smooth, boolean notify, boolean opening) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && isLaidOut()) {
            dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + left, surface.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        dragHelper.abort();
        surfaceLeft = left;
        layoutSurfaceAndBottom();
        if (notify) {
            dispatchSwipeEvent(getPaddingLeft() + left, getPaddingTop(), opening);
        }
        invalidate();
    }

    private void dispatchSwipeEvent(int left, int top, boolean opening) {
        if (swipeListeners.isEmpty()) {
            return;
        }
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        eventCounter++;
        for (SwipeListener l : listeners) {
            if (eventCounter == 1) {
                if (opening) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
            l.onUpdate(this, left - getPaddingLeft(), top - getPaddingTop());
        }
        if (status == Status.Close) {
            for (SwipeListener l : listeners) {
                l.onClose(this);
            }
            eventCounter = 0;
        } else if (status == Status.Open) {
            for (SwipeListener l : listeners) {
                l.onOpen(this);
            }
            eventCounter = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (openOnLayout && getDragDistance() > 0) {
            openOnLayout = false;
            surfaceLeft = -getDragDistance();
        }
        surfaceLeft = Math.max(-getDragDistance(), Math.min(0, surfaceLeft));
        layoutSurfaceAndBottom();
    }

    private void layoutSurfaceAndBottom() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int l = getPaddingLeft() + surfaceLeft;
        int t = getPaddingTop();
        surface.layout(l, t, l + surface.getMeasuredWidth(), t + surface.getMeasuredHeight());
        layoutBottomView();
    }

    /** Pull-out mode: the bottom view sits right of the surface and moves with it. */
    private void layoutBottomView() {
        View surface = getSurfaceView();
        View bottomView = getCurrentBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        int l = surface.getRight();
        int t = getPaddingTop();
        int height = Math.max(bottomView.getMeasuredHeight(), surface.getMeasuredHeight());
        bottomView.layout(l, t, l + bottomView.getMeasuredWidth(), t + height);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        trackDirection(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        trackDirection(ev);
        dragHelper.processTouchEvent(ev);
        super.onTouchEvent(ev);
        return true;
    }

    /** A horizontal move keeps the list around this row from taking the gesture as a scroll. */
    private void trackDirection(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                ViewParent parent = getParent();
                if (parent != null && dx > touchSlop && dx > dy) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
    }
}
