/*
 * Drives the rating prompt through repeated launches, each built by AppTest.launch, which clears
 * the launch flag. Robolectric keeps SharedPreferences within one test and clears them between
 * tests, so each test starts with no launches counted and the user not rated. ShadowDialog keeps
 * every dialog shown during a test, so the shown-dialog counts add up across launches.
 */
package com.syritra.audio.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	/** Launches the app the given number of times, each as a new process; returns the last. */
	private MainActivity launches(int count) {
		MainActivity main = null;
		for (int i = 0; i < count; i++) {
			main = AppTest.launch();
		}
		return main;
	}

	private Intent rate(MainActivity main, int stars) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's own view holds the stars.
		((RatingBar) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0)).setRating(stars);
		assertFalse(prompt.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void fourthLaunchAsksAndATopRatingOpensTheStore() {
		launches(3);
		// Three launches show nothing; the fourth is the first to ask.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		MainActivity main = launches(1);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		Intent store = rate(main, 5);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
		// Once rated, the user is not asked again in four more launches.
		launches(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void notNowAsksAgainAndALowRatingMailsSupport() {
		launches(4);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Not now leaves the user unrated; four more launches then bring exactly one more prompt.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prompt.isShowing());

		MainActivity main = launches(4);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// Two stars lead to mail while five led to the store, so the upper bound set by the app
		// lies between 3 and 5.
		Intent mail = rate(main, 2);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + main.getString(R.string.feedback_support_email), mail.getDataString());
	}
}
