// Stand-in for AndroidSwipeLayout's implments.SwipeItemAdapterMangerImpl (com.daimajia.swipelayout:library
// 1.2.0): the row manager of a ListView adapter (BaseAdapter).
package com.daimajia.swipe.implments;

import android.widget.BaseAdapter;

public class SwipeItemAdapterMangerImpl extends SwipeItemMangerImpl {

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        super(adapter);
    }

    @Override
    void notifyDatasetChanged() {
        mBaseAdapter.notifyDataSetChanged();
    }
}
