/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: a plain banner
 * placeholder. No ad is served here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Only logs, where the SDK's loadAd fetches a banner.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "No ad is served here: banner not loaded");
	}
}
