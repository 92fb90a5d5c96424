package com.calmera.utilities.ui;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

/**
 * The app's ArraySwipeAdapter: the subclass's getView builds and fills each row itself and then
 * calls mItemManger.bindView(swipeLayout, position), for new and recycled rows alike. Rows keep
 * at most one item swiped open.
 */
public abstract class KRArraySwipeAdapter<T> extends ArrayAdapter<T> implements SwipeItemMangerInterface, SwipeAdapterInterface {

    protected SwipeItemAdapterMangerImpl mItemManger = new SwipeItemAdapterMangerImpl(this) {
        /**
         * The library's adapter manager has no bindView; here it tracks a row the first time it
         * is seen and moves a recycled row to its new position.
         */
        @Override
        public void bindView(View target, int position) {
            View swipeLayout = target.findViewById(getSwipeLayoutId(position));
            if (swipeLayout != null && swipeLayout.getTag(getSwipeLayoutId(position)) != null) {
                updateConvertView(target, position);
            } else {
                initialize(target, position);
            }
        }
    };

    public KRArraySwipeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }
}
