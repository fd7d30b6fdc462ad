/*
 * Keeps one boolean in a private preferences file of its own. isRating reads it and gives false
 * until setRating has run. setRating sets it to true, and no method here clears it again.
 */
package com.syritra.audio.musicequalizer.ratingstar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, in SharedPreferences, whether the user has rated the app.
 */
public class PersistentUser {

	private static final String PREFERENCES = "PersistentUser";
	private static final String RATED = "rated";

	public static boolean isRating(Context context) {
		return preferences(context).getBoolean(RATED, false);
	}

	public static void setRating(Context context) {
		preferences(context).edit().putBoolean(RATED, true).apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
