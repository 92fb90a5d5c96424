/*
 * Custom five-tab bottom bar that inflates its layout into itself, draws each tab's label with a
 * glyph from the app's icon font and reports taps through NavigationBarListener. Tab indices run 0
 * cards, 1 join programs, 2 offers, 3 sales, 4 lists, and the click handlers, updateHighlight and
 * getTitleForItem all rely on that numbering. updateHighlight swaps icons and text colors and
 * moves the sliding indicator through setSwipe. setTitle records the current item, which
 * updateHighlight does not change.
 */
package com.calmera.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.calmera.R;

/** Custom view providing the tab navigation bar **/

public class NavigationBar extends LinearLayout {
	/**
	 * Changed only by setTitle, so it can differ from the tab highlighted by updateHighlight.
	 */
	private int currentItem = 0;
	/**
	 * Taps are dropped while no listener is set.
	 */
	private NavigationBarListener callback;
	
	/**
	 * The call order matters: hookupButtons and updateHighlight look up views that exist only
	 * after setupView has inflated the layout.
	 */
	public  NavigationBar(Context context) {
		super(context);
		this.setupView(context);
		hookupButtons(context);
		updateHighlight(0);
	}
	
	/**
	 * Same setup order as the single-argument constructor, for inflation from XML.
	 */
	public  NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.setupView(context);
	    hookupButtons(context);
	    updateHighlight(0);
	}
	
	public void setNavigationBarListener(NavigationBarListener l) {
		this.callback = l;
	}
	
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views directly to the bar.
		inflater.inflate(R.layout.navigation_bar, this);
		
		// Each label is one private-use code point that renders as an icon only in this typeface.
		Typeface myTypeface = AppConstants.getIconFont(context);
		TextView tv_icon_cards = (TextView) findViewById(R.id.nav_bar_cards_text);
		tv_icon_cards.setTypeface(myTypeface);
		tv_icon_cards.setText("\uf101"); 
		
		TextView tv_icon_programs = (TextView) findViewById(R.id.nav_bar_join_programs_text);
		tv_icon_programs.setTypeface(myTypeface);
		tv_icon_programs.setText("\uf103"); 
		
	    TextView tv_icon_coupons = (TextView) findViewById(R.id.nav_bar_offers_text);
		tv_icon_coupons.setTypeface(myTypeface);
		tv_icon_coupons.setText("\uf107"); 
			
	    TextView tv_icon_circulars = (TextView) findViewById(R.id.nav_bar_sales_text);
		tv_icon_circulars.setTypeface(myTypeface);
		tv_icon_circulars.setText("\uf102"); 
		
		TextView tv_icon_lists = (TextView) findViewById(R.id.nav_bar_lists_text);
		tv_icon_lists.setTypeface(myTypeface);
		tv_icon_lists.setText("\uf104"); 
	}
	
	/**
	 * Each button passes its fixed tab index to the listener; the mapping must match
	 * updateHighlight's checks.
	 */
	private void hookupButtons(Context context) {
		RelativeLayout btn_cards = (RelativeLayout) findViewById(R.id.nav_bar_cards);
		btn_cards.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(callback != null) callback.onTabSelected(0);
			}
	 	});
		
		RelativeLayout btn_coupons = (RelativeLayout) findViewById(R.id.nav_bar_offers);
		btn_coupons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(callback != null) callback.onTabSelected(2);
			}
	 	});
		
		RelativeLayout btn_circulars = (RelativeLayout) findViewById(R.id.nav_bar_sales);
		btn_circulars.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(callback != null) callback.onTabSelected(3);
			}
	 	});
		
		RelativeLayout btn_programs = (RelativeLayout) findViewById(R.id.nav_bar_join_programs);
		btn_programs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(callback != null) callback.onTabSelected(1);
			}
	 	});
		
		RelativeLayout btn_lists = (RelativeLayout) findViewById(R.id.nav_bar_lists);
		btn_lists.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(callback != null) callback.onTabSelected(4);
			}
	 	});
	} 
	
	/**
	 * The tab equal to position gets its _selected drawable and the dark gray text, and every
	 * other tab gets the plain drawable and token gray; a position outside 0 to 4 leaves all five
	 * unselected.
	 */
	public void updateHighlight( int position ) {
		ImageView iv_icon_cards = (ImageView) findViewById(R.id.nav_bar_cards_icon);
		ImageView iv_icon_coupons = (ImageView) findViewById(R.id.nav_bar_offers_icon);
		ImageView iv_icon_circulars = (ImageView) findViewById(R.id.nav_bar_sales_icon);
		ImageView iv_icon_programs = (ImageView) findViewById(R.id.nav_bar_join_programs_icon);
		ImageView iv_icon_lists = (ImageView) findViewById(R.id.nav_bar_lists_icon);
		
		TextView tv_icon_cards = (TextView) findViewById(R.id.nav_bar_cards_text);
		TextView tv_icon_coupons = (TextView) findViewById(R.id.nav_bar_offers_text);
		TextView tv_icon_circulars = (TextView) findViewById(R.id.nav_bar_sales_text);
		TextView tv_icon_programs = (TextView) findViewById(R.id.nav_bar_join_programs_text);
		TextView tv_icon_lists = (TextView) findViewById(R.id.nav_bar_lists_text);
		
		iv_icon_cards.setImageResource((position == 0 ? R.drawable.bottom_nav_cards_selected : R.drawable.bottom_nav_cards));
		iv_icon_coupons.setImageResource((position == 2 ? R.drawable.bottom_nav_coupons_selected : R.drawable.bottom_nav_coupons));
		iv_icon_circulars.setImageResource((position == 3 ? R.drawable.bottom_nav_circulars_selected : R.drawable.bottom_nav_circulars));
		iv_icon_programs.setImageResource((position == 1 ? R.drawable.bottom_nav_programs_selected : R.drawable.bottom_nav_programs));
		iv_icon_lists.setImageResource((position == 4 ? R.drawable.bottom_nav_lists_selected : R.drawable.bottom_nav_lists));
		
		tv_icon_cards.setTextColor((position == 0 ? this.getResources().getColor(R.color.font_gray_dark) : this.getResources().getColor(R.color.font_gray_token)));
		tv_icon_coupons.setTextColor((position == 2 ? this.getResources().getColor(R.color.font_gray_dark) : this.getResources().getColor(R.color.font_gray_token)));
		tv_icon_circulars.setTextColor((position == 3 ? this.getResources().getColor(R.color.font_gray_dark) : this.getResources().getColor(R.color.font_gray_token)));
		tv_icon_programs.setTextColor((position == 1 ? this.getResources().getColor(R.color.font_gray_dark) : this.getResources().getColor(R.color.font_gray_token)));
		tv_icon_lists.setTextColor((position == 4 ? this.getResources().getColor(R.color.font_gray_dark) : this.getResources().getColor(R.color.font_gray_token)));
		
		// Snaps the indicator to the whole tab; when called from a constructor the bar has no
		// width yet, so setSwipe returns without moving it.
		this.setSwipe( position, 0 );
		// Calls Ping.ping on every highlight change, including the initial one in each
		// constructor.
		Ping.ping(this.getContext());
	}
	
	public String getTitleForItem( int item ) {
		// Also the result for any item outside 0 to 4.
		String ret = "Cards";
		
		switch(item) {
			case 0:
				ret = "Cards";
				break;
			case 1:
				ret = "Join Programs";
				break;
			case 2:
				ret = "Offers";
				break;
			case 3:
				ret = "Sales";
				break;
			case 4:
				ret = "Lists";
				break;
				
				
		}
		
		return ret;
	}
	
	// Logs the selected item's title and records it as the current item
	public void setTitle( int item ) {
		String title = getTitleForItem( item );
		// For item 2 the logged event name is "NavigationBar: Offers".
		FlurryAgent.logEvent("NavigationBar: " + title);
		currentItem = item;


	}
	
	public int getCurrentItem() {
		return currentItem;
	}
	
	public void setRefreshButtonVisibility(boolean isVisible) {
	}
	
	/**
	 * Places the indicator under a fractional tab position, for use while swiping between pages.
	 */
	public void setSwipe( int position, float positionOffset ) {
		LinearLayout ll_nav_bar = (LinearLayout) findViewById(R.id.nav_bar);
		int totalWidth = ll_nav_bar.getWidth();
		// Width is 0 before layout, and returning early leaves the indicator where it is.
		if(totalWidth == 0) return;
		float tabWidth = (float) totalWidth/5;
		
		// Example: a 1000 px bar gives 200 px tabs, and position 1 with offset 0.5 gives a left
		// margin of 300 px.
		float leftMargin = (position+positionOffset) * tabWidth;
		
		View bar_moveable = findViewById(R.id.bar_moveable);
		// The cast requires bar_moveable's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar_moveable.getLayoutParams();
		// The extra pixel covers the fraction lost when tabWidth is truncated to an int.
		params.width = (int)tabWidth + 1; 
		params.setMargins( (int)leftMargin, 0, 0, 0);
		
		bar_moveable.setLayoutParams(params);
	}
	
	/**
	 * This class calls only onTabSelected; onBack is never called from here.
	 */
	public interface NavigationBarListener {
		public void onTabSelected(int tab);
		public void onBack();	
	}
}
