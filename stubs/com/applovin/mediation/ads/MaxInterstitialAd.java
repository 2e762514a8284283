// Stand-in for the AppLovin MAX SDK (see README): an interstitial that is never ready. Every load fails
// with no fill, reported to the listener on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
	private final String adUnitId;
	private MaxAdListener listener;

	public MaxInterstitialAd(String adUnitId, Activity activity) {
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		failToLoad(listener, adUnitId);
	}

	/** How every load of the stand-in ends: no fill, told to the listener (if any) on the main thread. */
	static void failToLoad(MaxAdListener listener, String adUnitId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdLoadFailed(adUnitId, MaxError.NO_FILL);
			}
		});
	}

	/**
	 * Always false, unlike the SDK, where a loaded ad makes it true.
	 */
	public boolean isReady() {
		return false;
	}

	/** Never reached: the screens only show a ready ad. */
	public void showAd() {
	}
}
