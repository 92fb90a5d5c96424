// Stand-in for AndroidSwipeLayout's util.Attributes (com.daimajia.swipelayout:library 1.2.0): how
// many rows of a list may be open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
