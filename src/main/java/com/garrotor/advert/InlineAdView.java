package com.garrotor.advert;

import android.content.Context;
import android.util.AttributeSet;

// Ad view that uses the medium rectangle ad size
public class InlineAdView extends AdView {

	public OnInlineAdLoadedListener onInlineAdLoadedListener;

	public static interface OnInlineAdLoadedListener {
		// Receive notification that an ad has been loaded
		void onInlineAdLoaded();
	}

	public InlineAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor sets the size after super returns, so the medium rectangle is the last
		// size applied during construction.
		this.initAdSize();
	}

	public InlineAdView(Context context) {
		super(context);
		this.initAdSize();
	}

	/**
	 *
	 * @param context The context of the view
	 * @param api instance of VerveAdApi to load ads
	 */
	public InlineAdView(Context context, VerveAdApi api) {
		super(context, api);
		this.initAdSize();
	}

	/**
	 * Sets the OnInlineAdLoadedListener
	 */
	public void setOnInlineAdLoadedListener(OnInlineAdLoadedListener listener) {
		this.onInlineAdLoadedListener = listener;
	}

	private void initAdSize(){
		this.d = AdSize.MEDIUM_RECTANGLE;
	}

	// Inline AdView should call this listener when ads are loaded
	@Override
	protected void a(AdResponse adResponse) {
		// The listener is notified before the parent override handles the response.
		if (this.onInlineAdLoadedListener != null) {
			this.onInlineAdLoadedListener.onInlineAdLoaded();
		}
		super.a(adResponse);
	}


	/**
	 * Sets both listeners in one call.
	 */
	public void setListeners(AdClickedListener adClickedListener, AdListener adListener) {
		setAdClickedListener(adClickedListener);
		setAdListener(adListener);
	}
}
