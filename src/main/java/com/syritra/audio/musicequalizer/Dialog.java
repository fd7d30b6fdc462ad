/*
 * Builds the popup once, in the constructor, from R.layout.dialog. Each showDialog call shows that
 * same popup centred over the given layout. The OK button only dismisses it, so the same instance
 * can be shown again later.
 */
package com.syritra.audio.musicequalizer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * Tells the user that an audio effect can't be used on this device: a message with an OK button
 * that closes it, shown at the centre of the layout it is given.
 */
public class Dialog {

	private RelativeLayout layout;
	private PopupWindow popup;

	public Dialog(Context context, RelativeLayout layout) {
		this.layout = layout;
		View content = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		// Passing true makes the popup focusable, so it takes touches and the Back key, and Back
		// closes it.
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

	public void showDialog() {
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
}
