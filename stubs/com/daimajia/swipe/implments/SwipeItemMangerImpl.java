// Stand-in for AndroidSwipeLayout's implments.SwipeItemMangerImpl (com.daimajia.swipelayout:library
// 1.2.0, built on android.support): remembers which rows of a list are open while the list recycles
// its row views, and closes the other rows when one opens (Mode.Single, the default).
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public final int INVALID_POSITION = -1;

    private Attributes.Mode mode = Attributes.Mode.Single;
    protected int mOpenPosition = INVALID_POSITION;
    protected Set<Integer> mOpenPositions = new HashSet<>();
    protected Set<SwipeLayout> mShownLayouts = new HashSet<>();
    protected BaseAdapter mBaseAdapter;
    private final Object adapter;

    public SwipeItemMangerImpl(BaseAdapter adapter) {
        this((Object) adapter);
        mBaseAdapter = adapter;
    }

    SwipeItemMangerImpl(Object adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.adapter = adapter;
    }

    /** Asks the list to bind its rows again, so they show the open positions. */
    abstract void notifyDatasetChanged();

    public Attributes.Mode getMode() {
        return mode;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        mOpenPositions.clear();
        mShownLayouts.clear();
        mOpenPosition = INVALID_POSITION;
    }

    public int getSwipeLayoutId(int position) {
        return ((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position);
    }

    /** Registers a new row view: its SwipeLayout is tied to position and shown as remembered. */
    public void initialize(View target, int position) {
        int resId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = findSwipeLayout(target, resId);
        SwipeMemory memory = new SwipeMemory(position);
        swipeLayout.addSwipeListener(memory);
        swipeLayout.setTag(resId, memory);
        mShownLayouts.add(swipeLayout);
        showState(swipeLayout, position);
    }

    /** Points a recycled row view at its new position. */
    public void updateConvertView(View target, int position) {
        int resId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = findSwipeLayout(target, resId);
        SwipeMemory memory = (SwipeMemory) swipeLayout.getTag(resId);
        if (memory == null) {
            initialize(target, position);
            return;
        }
        memory.position = position;
        showState(swipeLayout, position);
    }

    /** A row view, new or recycled, now shows position. */
    public void bindView(View target, int position) {
        int resId = getSwipeLayoutId(position);
        if (findSwipeLayout(target, resId).getTag(resId) == null) {
            initialize(target, position);
        } else {
            updateConvertView(target, position);
        }
    }

    /** The row's SwipeLayout: target itself or its child with the adapter's id. */
    private static SwipeLayout findSwipeLayout(View target, int resId) {
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        return swipeLayout;
    }

    /**
     * This stub opens or closes the row at once, without animation, while it is being bound; the
     * library registers an OnLayout listener that does the same when the SwipeLayout is next laid
     * out.
     */
    private void showState(SwipeLayout swipeLayout, int position) {
        if (isOpen(position)) {
            swipeLayout.open(false, false);
        } else {
            swipeLayout.close(false, false);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.add(position);
        } else {
            mOpenPosition = position;
        }
        notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.remove(position);
        } else if (mOpenPosition == position) {
            mOpenPosition = INVALID_POSITION;
        }
        notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        if (mode == Attributes.Mode.Multiple) {
            mOpenPositions.clear();
        } else {
            mOpenPosition = INVALID_POSITION;
        }
        for (SwipeLayout s : mShownLayouts) {
            s.close();
        }
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        if (mode == Attributes.Mode.Multiple) {
            return new ArrayList<>(mOpenPositions);
        }
        List<Integer> open = new ArrayList<>();
        if (mOpenPosition != INVALID_POSITION) {
            open.add(mOpenPosition);
        }
        return open;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<>(mShownLayouts);
    }

    @Override
    public boolean isOpen(int position) {
        if (mode == Attributes.Mode.Multiple) {
            return mOpenPositions.contains(position);
        }
        return mOpenPosition == position;
    }

    /** Follows one row's SwipeLayout: keeps its position's open state as the user swipes. */
    private class SwipeMemory extends SimpleSwipeListener {
        int position;

        SwipeMemory(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == Attributes.Mode.Multiple) {
                mOpenPositions.remove(position);
            } else if (mOpenPosition == position) {
                mOpenPosition = INVALID_POSITION;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Multiple) {
                mOpenPositions.add(position);
            } else {
                closeAllExcept(layout);
                mOpenPosition = position;
            }
        }
    }
}
