/*
 * Set up through chained setters, then started with showAfter, which counts its calls in its own
 * preferences file and shows the prompt once the count reaches the threshold. The prompt is an
 * AlertDialog holding a centred RatingBar. The first rating change dismisses it, marks the user as
 * rated through PersistentUser and starts either the store page or a mail. showAfter never reads
 * the rated flag; it only counts.
 */
package com.syritra.audio.musicequalizer.ratingstar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks the user to rate the app with five stars. A rating at or above the upper bound opens the
 * app's store page, a lower one a mail to the support address. Either way the user counts as
 * having rated.
 */
public class FiveStarsDialog {

	private static final String PREFERENCES = "FiveStarsDialog";
	private static final String ASKED = "asked";

	private Context context;
	private String supportEmail;
	private String title;
	private String rateText;
	private boolean forceMode;
	/**
	 * Left at 0, every rating reaches the store branch, because a rating is never below 0.
	 */
	private int upperBound;
	/**
	 * Assigned in show and read by the rating listener, which can fire only after builder.show has
	 * returned.
	 */
	private AlertDialog dialog;

	public FiveStarsDialog(Context context, String supportEmail) {
		this.context = context;
		this.supportEmail = supportEmail;
	}

	public FiveStarsDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public FiveStarsDialog setRateText(String rateText) {
		this.rateText = rateText;
		return this;
	}

	/**
	 * With force mode on, the dialog can't be closed without a rating.
	 */
	public FiveStarsDialog setForceMode(boolean forceMode) {
		this.forceMode = forceMode;
		return this;
	}

	public FiveStarsDialog setUpperBound(int upperBound) {
		this.upperBound = upperBound;
		return this;
	}

	/**
	 * Shows the dialog once it has been asked for numberOfAccess times before; 0 shows it at once.
	 */
	public void showAfter(int numberOfAccess) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		// The count is read before it is raised. With numberOfAccess 3, the calls see 0, 1, 2 and
		// 3, so the fourth is the first to show the prompt. Every later call shows it too, because
		// the stored count keeps growing.
		int asked = preferences.getInt(ASKED, 0);
		preferences.edit().putInt(ASKED, asked + 1).apply();
		if (asked >= numberOfAccess) {
			show();
		}
	}

	private void show() {
		RatingBar ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		// Step 1 keeps ratings to whole stars, so the upperBound comparison is on whole numbers.
		ratingBar.setStepSize(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Any change counts as a rating, even one set from code, because fromUser is not
				// checked. The prompt is closed before the next activity starts.
				dialog.dismiss();
				PersistentUser.setRating(context);
				if (rating >= upperBound) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + context.getPackageName())));
				} else {
					Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
					// The mail subject is the app's label as loaded by the package manager.
					mail.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo()
							.loadLabel(context.getPackageManager()));
					context.startActivity(mail);
				}
			}
		});
		// A RatingBar shows its five stars only at its wrapped width.
		LinearLayout stars = new LinearLayout(context);
		stars.setGravity(Gravity.CENTER_HORIZONTAL);
		stars.addView(ratingBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(rateText).setView(stars).setCancelable(!forceMode);
		if (!forceMode) {
			// The button has no listener: AlertDialog closes itself on a button press, and the
			// user stays unrated.
			builder.setNegativeButton("Not now", null);
		}
		// show creates and shows the dialog in one step; the listener depends on this assignment.
		dialog = builder.show();
	}
}
