// Stand-in for Unity Ads (see README): it never starts, has no ad to load and shows none; each call
// reports its failure to the listener straight away.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
	/**
	 * Each enum keeps one of Unity's values; the completion state, for one, lacks SKIPPED.
	 */
	public enum UnityAdsInitializationError { INTERNAL_ERROR }

	public enum UnityAdsLoadError { NO_FILL }

	public enum UnityAdsShowError { NOT_READY }

	public enum UnityAdsShowCompletionState { COMPLETED }

	private UnityAds() {
	}

	public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
		listener.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, "ads are not available");
	}

	public static void load(String placementId, IUnityAdsLoadListener listener) {
		listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
	}

	public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
		listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
	}
}
