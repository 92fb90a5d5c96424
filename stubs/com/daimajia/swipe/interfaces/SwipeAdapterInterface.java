// Stand-in for AndroidSwipeLayout's interfaces.SwipeAdapterInterface (com.daimajia.swipelayout:library
// 1.2.0): an adapter names the id of the SwipeLayout in its rows.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);
}
