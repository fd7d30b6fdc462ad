/*
 * Robolectric tests that launch MainActivity and check its results through shadows: the launcher
 * entry, the policy page, the logged ad requests, the notification, exit, rotation and a failing
 * effect. launch is shared with the other test classes. It clears
 * MainActivity.valueOfLaunchCountModified first, because building a new activity does not reset
 * that static field. The effect fields are read by name through ReflectionHelpers, so renaming
 * bassBoost, virtualizer or equalizer in MainActivity breaks these tests.
 */
package com.syritra.audio.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clearing the flag makes each call act like a fresh process start. setup then runs the
	 * activity through create, start and resume until it is visible.
	 */
	static MainActivity launch() {
		MainActivity.valueOfLaunchCountModified = false;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Checks substrings of every message logged so far in this test, which is how the ad requests
	 * are seen.
	 */
	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launcherStartsTheEqualizer() throws Exception {
		// Resolves the activity from the manifest's launcher intent instead of naming
		// MainActivity, so the test fails if the launcher entry points elsewhere.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();

		assertTrue(activity instanceof MainActivity);
		assertEquals(app.getString(R.string.about_vendor) + " " + app.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.vendor_textview)).getText().toString());
		// Both spinners must list exactly the percent_array entries, in the same order.
		String[] percents = app.getResources().getStringArray(R.array.percent_array);
		for (int id : new int[] { R.id.bassSpinner, R.id.virtualizerSpinner }) {
			Spinner spinner = (Spinner) activity.findViewById(id);
			String[] items = new String[spinner.getCount()];
			for (int i = 0; i < items.length; i++) {
				items[i] = spinner.getItemAtPosition(i).toString();
			}
			assertEquals(Arrays.asList(percents), Arrays.asList(items));
		}
	}

	@Test
	public void policyLinkOpensThePolicyPage() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.license_button).performClick();
		// The click's intent is recorded but not started, so the policy page is built by hand from
		// it.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());

		UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, started)
				.setup().get();
		WebView webView = (WebView) page.findViewById(R.id.user_agreement_webview);
		String link = app.getString(R.string.uag_policy_link);
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		app.getAssets().open(link.substring("file:///android_asset/".length())).close();
	}

	@Test
	public void adsAreRequested() {
		MainActivity main = launch();
		// The banner is requested during launch; the interstitial is requested only after the
		// button press, and its log line carries the unit id.
		assertTrue(logged("banner"));
		main.findViewById(R.id.btn_show_ads).performClick();
		assertTrue(logged("interstitial " + app.getString(R.string.id_ads_interstitial)));
	}

	@Test
	public void launchPostsTheNotification() {
		launch();
		android.app.Notification posted = shadowOf(
				(NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// The ongoing flag is set by setOngoing(true).
		assertTrue((posted.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.app_name),
				shadowOf(posted).getContentTitle().toString());
		// The content PendingIntent must lead back to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent()
				.getComponent().getClassName());
	}

	@Test
	public void exitClosesTheNotificationAndExits() {
		MainActivity main = launch();
		NotificationManager manager = (NotificationManager) app
				.getSystemService(Application.NOTIFICATION_SERVICE);
		// An array, so the anonymous SecurityManager can write the exit code into it. The value
		// stays -1 if exit is never called.
		final int[] status = { -1 };
		// A System.exit during the click reaches checkExit, which records the code and throws
		// instead of ending the JVM. The empty checkPermission lets everything else through.
		System.setSecurityManager(new SecurityManager() {

			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			main.findViewById(R.id.exit).performClick();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so the tests that follow run without it.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// The exit call throws before it returns, so the click must cancel the notification before
		// it calls exit.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void rotationAsksNoRatingAndReleasesTheOldEffects() {
		MainActivity.valueOfLaunchCountModified = false;
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity first = screen.get();
		// Destroys the first instance and builds a new one, as a rotation does. No rating dialog
		// may appear.
		screen.recreate();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		for (AudioEffect effect : new AudioEffect[] { ReflectionHelpers.getField(first, "bassBoost"),
				ReflectionHelpers.getField(first, "virtualizer"),
				((EQ) ReflectionHelpers.getField(first, "equalizer")).getEqualizer() }) {
			try {
				// A released AudioEffect throws IllegalStateException here, so reaching fail means
				// the old instance still holds its effect.
				effect.getEnabled();
				fail("effect not released");
			} catch (IllegalStateException released) {
			}
		}
	}

	@Test
	public void failingEffectShowsTheMessage() {
		MainActivity main = launch();
		// The shadow of the activity's own bass boost gets error code -1 before selection 5
		// reaches the spinner listener.
		BassBoost bassBoost = ReflectionHelpers.getField(main, "bassBoost");
		((ShadowAudioEffect) org.robolectric.shadow.api.Shadow.extract(bassBoost)).setErrorCode(-1);
		((Spinner) main.findViewById(R.id.bassSpinner)).setSelection(5);
		// Spinner selection callbacks are posted to the main looper, so it must run before the
		// popup exists.
		ShadowLooper.idleMainLooper();

		// Finds the Dialog's popup without holding a reference to it.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The message must be the first child of the popup's content view.
		assertEquals(app.getString(R.string.effect_unavailable),
				((TextView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)).getText()
						.toString());
		popup.getContentView().findViewById(R.id.ok).performClick();
		assertFalse(popup.isShowing());
	}
}
