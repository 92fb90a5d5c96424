package com.daimajia.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeLayoutTest {

    private static final int ROW_ID = com.ralnebex.kring.google.zxing.client.android.R.id.swipe;

    /** A 400 px row: a 100 px bottom view under the surface. */
    private SwipeLayout row() {
        SwipeLayout layout = new SwipeLayout(RuntimeEnvironment.getApplication());
        layout.setId(ROW_ID);
        layout.addView(new View(layout.getContext()), new FrameLayout.LayoutParams(100, 50));
        layout.addView(new View(layout.getContext()), new FrameLayout.LayoutParams(400, 50));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 50);
        return layout;
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 25, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheSurfaceLeftPullsOutTheBottomView() {
        SwipeLayout layout = row();
        touch(layout, MotionEvent.ACTION_DOWN, 350);
        for (int x = 340; x >= 150; x -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(layout, MotionEvent.ACTION_MOVE, x);
        }
        touch(layout, MotionEvent.ACTION_UP, 150);
        // let the settle animation run to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.computeScroll();

        assertEquals(SwipeLayout.Status.Open, layout.getOpenStatus());
        assertEquals(-100, layout.getSurfaceView().getLeft());
        assertEquals(300, layout.getCurrentBottomView().getLeft());
    }

    @Test
    public void theManagerKeepsOneRowOpenAndRestoresItOnRebind() {
        Adapter adapter = new Adapter();
        SwipeItemAdapterMangerImpl manager = new SwipeItemAdapterMangerImpl(adapter);
        SwipeLayout first = row();
        SwipeLayout second = row();
        manager.bindView(first, 0);
        manager.bindView(second, 1);

        first.open(false);
        assertTrue(manager.isOpen(0));
        second.open(false);
        assertTrue(manager.isOpen(1));
        assertFalse(manager.isOpen(0));
        // the other row slides closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.computeScroll();
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());

        // the open row's view is recycled for position 0, then bound again to position 1
        manager.bindView(second, 0);
        assertEquals(SwipeLayout.Status.Close, second.getOpenStatus());
        manager.bindView(second, 1);
        assertEquals(SwipeLayout.Status.Open, second.getOpenStatus());
    }

    private static class Adapter extends BaseAdapter implements SwipeAdapterInterface {
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return ROW_ID;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            return convertView;
        }
    }
}
