/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. No ad is served here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Only logs, where the SDK fetches an interstitial.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "No ad is served here: interstitial " + adUnitId + " not loaded");
	}

	/** No ad loads here, so the listener is never called. */
	public void setAdListener(AdListener adListener) {
	}
}
