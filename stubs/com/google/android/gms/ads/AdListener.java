/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. No ad is served here,
 * so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded, unlike the SDK's fuller AdListener.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
