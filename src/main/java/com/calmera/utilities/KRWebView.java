package com.calmera.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/*
 * Class to override the default webview class to allow us to better detect scrolling
 */
public class KRWebView extends WebView {

    public KRWebView(Context context ) {
        super(context); 
    }
 
    public KRWebView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
    }
    
    //Does the webview have horizontal scrolling in the direction indicated?
    public boolean canScrollHor(int direction){
	   final int offset = computeHorizontalScrollOffset();
	   final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
	   // A range of 0 means the content fits the view, so there is nothing to scroll.
	   if (range == 0) return false;
	   if (direction < 0) {
		   return offset > 0;
	   } else {
		   // An offset of range - 1 counts as the end. For range 500, offset 499 returns false.
		   return offset < range - 1;
	   }
	}
    
    //Public wrapper around the protected onScrollChanged
    public void onScrollChanged(int x,int y){
    	// Reports the old position as 0,0.
    	super.onScrollChanged(x,y,0,0);
    }
}
