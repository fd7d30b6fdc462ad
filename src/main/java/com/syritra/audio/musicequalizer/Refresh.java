/*
 * Resets every audio effect when the refresh icon is tapped. The click starts a one-second spin of
 * the icon, and the animation's start callback calls restart, which zeroes bands 0 to 4 and
 * recentres every bar in the shared list. It then disables the virtualizer and bass boost. An
 * exception while setting band levels shows the error dialog, but the bar and effect reset still
 * run.
 */
package com.syritra.audio.musicequalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

public class Refresh {

	private ImageView refresh;
	private ArrayList<Bar> eqBars;
	private Equalizer equalizer;
	private Virtualizer virtualizer ;
	private BassBoost bassBoost;
	private Dialog dialog;

	public Refresh(Context context, Equalizer equalizer, ImageView refresh,
			ArrayList<Bar> bars, Virtualizer virtualizer, BassBoost bassBoost) {
		this.equalizer = equalizer;
		this.refresh = refresh;
		this.eqBars = bars;
		this.virtualizer = virtualizer;
		this.bassBoost = bassBoost;
		this.dialog = new Dialog(context, MainActivity.getMainLayout());

	}

	public void setClickable() {
		this.refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached after the rotation is started; restart runs from
				// onAnimationStart.
				refreshRotateAnimation().setAnimationListener(
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								restart();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});

			}
		});
	}

	/**
	 * Assumes the equalizer has bands 0 to 4, matching the five bars built in MainActivity.
	 */
	public void restart() {
		try {
			equalizer.setBandLevel((short) 0, (short) 0);
			equalizer.setBandLevel((short) 1, (short) 0);
			equalizer.setBandLevel((short) 2, (short) 0);
			equalizer.setBandLevel((short) 3, (short) 0);
			equalizer.setBandLevel((short) 4, (short) 0);
		} catch (Exception e) {
			dialog.showDialog();
		}
		for (Bar bar : eqBars) {
			bar.setDefaultEQPosition();
		}
		virtualizer.setEnabled(false);
		bassBoost.setEnabled(false);
	}

	public RotateAnimation refreshRotateAnimation() {
		// Pivot values are absolute pixels, so the icon spins once around its centre over 1000 ms.
		RotateAnimation rAnim = new RotateAnimation(0.0f, 360f,
				refresh.getWidth() / 2, refresh.getHeight() / 2);
		rAnim.setRepeatCount(0);
		rAnim.setDuration(1000);
		refresh.startAnimation(rAnim);
		return rAnim;
	}
}
