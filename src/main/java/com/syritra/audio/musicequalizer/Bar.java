/*
 * Turns a vertical touch strip into a slider that drives either one equalizer band or the music
 * stream volume, depending on which constructor is used. The matching setActive method installs a
 * touch listener that first writes a level derived from the button's Y and then moves the button
 * under the finger. refreshVolumeBarPosition works the other way, placing the button from the
 * current stream volume.
 */
package com.syritra.audio.musicequalizer;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Bar {

	private LinearLayout volumeLayout;
	private LinearLayout volumeButton;
	private AudioManager audioManager;
	private EQ equalizer;
	private int band;

	/**
	 * Band slider. band is the index passed to EQ.setLevel. audioManager stays null, so only
	 * setActiveEQ and setDefaultEQPosition apply.
	 */
	public Bar(LinearLayout volumeLayout, LinearLayout volumeButton,
			EQ equalizer, int band) {
		this.volumeLayout = volumeLayout;
		this.volumeButton = volumeButton;
		this.equalizer = equalizer;
		this.band = band;
	}

	/**
	 * Volume slider; equalizer stays null, so only setActiveVol and refreshVolumeBarPosition
	 * apply.
	 */
	public Bar(LinearLayout volumeLayout, LinearLayout volumeButton,
			AudioManager audioManager) {
		this.volumeLayout = volumeLayout;
		this.volumeButton = volumeButton;
		this.audioManager = audioManager;
	}

	@SuppressLint("NewApi")
	public void setActiveEQ() {
		volumeLayout.setOnTouchListener(new View.OnTouchListener() {

			// The level is read from the button's Y before this touch moves it. With range 1500
			// and 300 px of travel, Y 0 gives 1500, Y 150 gives 0 and Y 300 gives -1500.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Maps the button position to a band level in [-range, range]
				equalizer.setLevel((short) band,
						(short) ((((volumeButton.getY() * (2 * equalizer
								.getRange()) / (volumeLayout.getHeight() - volumeButton
								.getHeight())) - equalizer.getRange()) * -1)));
				equalizer.activate(true);

				float buttonYSpace = volumeLayout.getHeight()
						- volumeButton.getHeight();
				// Centres the button on the finger, then clamps it into [0, track height minus
				// button height] so it stays inside the track.
				volumeButton.setY(event.getY() - volumeButton.getHeight() / 2);
				if (volumeButton.getY() >= 0
						&& volumeButton.getY() >= buttonYSpace) {
					volumeButton.setY(buttonYSpace);
				}
				if (volumeButton.getY() <= 0) {
					volumeButton.setY(0);
				}

				return true;
			}
		});

	}

	@SuppressLint("NewApi")
	public void setActiveVol() {
		volumeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Inverse mapping: with max volume 15 and 300 px of travel, Y 0 gives 15, Y 150
				// gives 7.5 truncated to 7, and Y 300 gives 0.
				audioManager
						.setStreamVolume(
								AudioManager.STREAM_MUSIC,
								(short) (audioManager
										.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + (volumeButton
										.getY()
										* audioManager
												.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / (volumeLayout
										.getHeight() - volumeButton.getHeight())) * -1),
								0);

				float buttonYSpace = volumeLayout.getHeight()
						- volumeButton.getHeight();
				volumeButton.setY(event.getY() - volumeButton.getHeight() / 2);
				if (volumeButton.getY() >= 0
						&& volumeButton.getY() >= buttonYSpace) {
					volumeButton.setY(buttonYSpace);
				}
				if (volumeButton.getY() <= 0) {
					volumeButton.setY(0);
				}

				return true;
			}
		});

	}

	@SuppressLint("NewApi")
	public void refreshVolumeBarPosition() {

		// The step below uses integer division, so full volume is pinned to Y 0 here; with 310 px
		// and max 15 the step is 20, and volume 15 would otherwise land at 10.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
			volumeButton.setY(0);
		} else {
			volumeButton
					.setY(volumeLayout.getHeight()
							- volumeButton.getHeight()
							- audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
							* ((volumeLayout.getHeight() - volumeButton
									.getHeight()) / audioManager
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		}
	}

	public void setDefaultEQPosition() {
		volumeButton.setY(volumeLayout.getY() + volumeLayout.getHeight() / 2
				- volumeButton.getHeight() / 2);
	}

}
