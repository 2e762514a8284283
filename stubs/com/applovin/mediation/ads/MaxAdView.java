// Stand-in for the AppLovin MAX SDK (see README): an empty banner view. Every load fails with no fill,
// reported to the listener on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
	private final String adUnitId;
	private MaxAdViewAdListener listener;

	public MaxAdView(String adUnitId, Context context) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		MaxInterstitialAd.failToLoad(listener, adUnitId);
	}

	/** Nothing is ever shown, so there is nothing to refresh. */
	public void startAutoRefresh() {
	}
}
