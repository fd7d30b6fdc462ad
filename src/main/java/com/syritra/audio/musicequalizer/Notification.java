/*
 * Posts one low-importance, ongoing notification under a fixed channel and id, and cancels it by
 * that id. showNotification creates the channel on every call. For a channel that already exists,
 * Android only updates it rather than adding a second one.
 */
package com.syritra.audio.musicequalizer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The ongoing status notification shown while the equalizer runs. A tap on it brings MainActivity
 * back, as the launcher does.
 */
public class Notification {

	private static final String CHANNEL_ID = "equalizer";
	private static final int NOTIFICATION_ID = 1;

	private Context context;
	private NotificationManager notificationManager;

	public Notification(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification() {
		String title = context.getString(R.string.app_name);
		notificationManager.createNotificationChannel(new NotificationChannel(
				CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// FLAG_IMMUTABLE is required for a PendingIntent from Android 12 on. Request code 0 with
		// an equal intent yields the same PendingIntent on every call.
		android.app.Notification notification = new android.app.Notification.Builder(
				context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_IMMUTABLE)).build();
		// With the fixed id, a repeated call replaces the earlier notification instead of stacking
		// a second one. The same id lets closeNotification remove it.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void closeNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
