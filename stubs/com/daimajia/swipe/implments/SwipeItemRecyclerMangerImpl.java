// Stand-in for AndroidSwipeLayout's implments.SwipeItemRecyclerMangerImpl (com.daimajia.swipelayout:library
// 1.2.0, built on android.support's RecyclerView): the row manager of an androidx RecyclerView adapter.
package com.daimajia.swipe.implments;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemRecyclerMangerImpl extends SwipeItemMangerImpl {

    protected RecyclerView.Adapter mAdapter;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        super((Object) adapter);
        mAdapter = adapter;
    }

    @Override
    void notifyDatasetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
