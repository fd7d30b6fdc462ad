/*
 * Wraps a platform Equalizer so that band levels stay within a symmetric plus-or-minus range, and
 * reports effect failures through a Dialog.
 */
package com.syritra.audio.musicequalizer;

import android.content.Context;
import android.media.audiofx.Equalizer;

public class EQ {

	private Equalizer equalizer;
	private short range;
	private Dialog dialog;

	/**
	 * Dialog reads MainActivity's static layout, so an EQ must be built only after start() has set
	 * it.
	 */
	public EQ(Context context, Equalizer equalizer) {
		this.equalizer = equalizer;
		prepare();
		this.dialog = new Dialog(context, MainActivity.getMainLayout());
	}

	/**
	 * Takes the smaller magnitude of the two band level limits, so limits of -1500 and 1200 give
	 * 1200, and both ends of ±range are valid.
	 */
	public void prepare() {
		if (Math.abs(equalizer.getBandLevelRange()[0]) == Math.abs(equalizer
				.getBandLevelRange()[1])) {
			range = (short) Math.abs(equalizer.getBandLevelRange()[0]);
		} else if (Math.abs(equalizer.getBandLevelRange()[0]) < Math
				.abs(equalizer.getBandLevelRange()[1])) {
			range = (short) Math.abs(equalizer.getBandLevelRange()[0]);
		} else {
			range = (short) Math.abs(equalizer.getBandLevelRange()[1]);
		}
	}

	/**
	 * Levels outside ±range are dropped silently; any exception from the effect shows the dialog.
	 */
	public void setLevel(short band, short level) {
		try {

			if (range >= Math.abs(level)) {
				equalizer.setBandLevel(band, level);
			}
		} catch (Exception e) {
			dialog.showDialog();
		}
	}

	public void activate(boolean status) {
		equalizer.setEnabled(status);
	}

	public short getRange() {
		return range;
	}

	public Equalizer getEqualizer() {
		return equalizer;
	}

}
