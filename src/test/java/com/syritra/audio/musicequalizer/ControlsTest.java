/*
 * Drives MainActivity's sliders with synthetic ACTION_MOVE touches and its spinners and refresh
 * button directly, then reads the results back from the effect objects and AudioManager. The
 * RangedEqualizer shadow gives the equalizer a level range of -1500 to 1500, so the level expected
 * at each end of a slider's travel is known. main and equalizer are instance fields, so each test
 * method gets a freshly launched activity.
 */
package com.syritra.audio.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlsTest.RangedEqualizer.class)
public class ControlsTest {

	/** A device whose equalizer bands range over [-1500, 1500]. */
	@Implements(Equalizer.class)
	public static class RangedEqualizer extends ShadowEqualizer {

		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// Only the PARAM_LEVEL_RANGE query is answered here. The request buffer, one
			// native-order int, is matched by its content, and the reply packs the minimum and
			// then the maximum as two shorts. Every other query falls through to ShadowEqualizer.
			if (parameter.equals(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
					.putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
						.putShort(0, (short) -1500).putShort(2, (short) 1500));
			}
			return super.getDefaultParameter(parameter);
		}
	}

	/**
	 * The assertions tie include to band 4 and include7 to band 0, so the order of these ids is
	 * not the order of the bands.
	 */
	private static final int[] BANDS = { R.id.include, R.id.include4, R.id.include5, R.id.include6,
			R.id.include7 };

	private final MainActivity main = AppTest.launch();
	private final Equalizer equalizer = ((EQ) ReflectionHelpers.getField(main, "equalizer"))
			.getEqualizer();

	private View slider(int include, int part) {
		return main.findViewById(include).findViewById(part);
	}

	private static void touch(View line, float y) {
		long now = SystemClock.uptimeMillis();
		// y is in the line's own coordinates; x stays at 5.
		line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y, 0));
	}

	/** The button's travel inside its line. */
	private float travel(int include) {
		// The button sits at y 0 at the top and at y travel at the bottom, so the centre, travel /
		// 2, stands for level 0.
		return slider(include, R.id.line).getHeight() - slider(include, R.id.button).getHeight();
	}

	@Test
	public void bandSliderSetsItsBand() {
		View line = slider(R.id.include, R.id.line);
		View button = slider(R.id.include, R.id.button);
		assertTrue(travel(R.id.include) > 0);
		assertEquals(travel(R.id.include) / 2, button.getY(), 0.5f);

		// y 0 is the top end, which maps to the range maximum of 1500.
		touch(line, 0);
		assertEquals(0, button.getY(), 0);
		touch(line, 0);
		assertEquals(1500, equalizer.getBandLevel((short) 4));
		assertTrue(equalizer.getEnabled());

		// y 10000 lies far below the line, so the button stops at the bottom, y travel, which maps
		// to the minimum of -1500.
		touch(slider(R.id.include7, R.id.line), 10000);
		assertEquals(travel(R.id.include7), slider(R.id.include7, R.id.button).getY(), 0);
		touch(slider(R.id.include7, R.id.line), 10000);
		assertEquals(-1500, equalizer.getBandLevel((short) 0));
		// Band 4 keeps its level, so a slider changes only its own band.
		assertEquals(1500, equalizer.getBandLevel((short) 4));
	}

	@Test
	public void volumeSliderSetsAndFollowsTheMusicVolume() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		View line = slider(R.id.include2, R.id.line);
		// The volume slider maps the same way: the bottom gives volume 0 and the top gives the
		// stream maximum.
		touch(line, 10000);
		touch(line, 10000);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(line, 0);
		touch(line, 0);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_VOLUME_DOWN));
		float travel = travel(R.id.include2);
		// The step is truncated to whole pixels. With travel 310 and max 15, the step is (int) 310
		// / 15 = 20, so y = 310 - 5 * 20 = 210.
		assertEquals(travel - 5 * ((int) travel / max), slider(R.id.include2, R.id.button).getY(), 0);
	}

	@Test
	public void spinnersSetBassBoostAndVirtualizer() {
		BassBoost bassBoost = ReflectionHelpers.getField(main, "bassBoost");
		Virtualizer virtualizer = ReflectionHelpers.getField(main, "virtualizer");
		Spinner bass = (Spinner) main.findViewById(R.id.bassSpinner);
		Spinner virtual = (Spinner) main.findViewById(R.id.virtualizerSpinner);
		// The strength is the index times 100: 5 gives 500 and 10 gives 1000.
		bass.setSelection(5);
		virtual.setSelection(10);
		// The selections only take effect once the main looper has run.
		ShadowLooper.idleMainLooper();
		assertEquals(500, bassBoost.getRoundedStrength());
		assertTrue(bassBoost.getEnabled());
		assertEquals(1000, virtualizer.getRoundedStrength());
		assertTrue(virtualizer.getEnabled());

		// Index 0 turns each effect off.
		bass.setSelection(0);
		virtual.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertFalse(bassBoost.getEnabled());
		assertFalse(virtualizer.getEnabled());
	}

	@Test
	public void resetFlattensEverything() {
		// Every band is pushed to the top first, so the reset has levels to undo.
		for (int include : BANDS) {
			touch(slider(include, R.id.line), 0);
			touch(slider(include, R.id.line), 0);
		}
		BassBoost bassBoost = ReflectionHelpers.getField(main, "bassBoost");
		Virtualizer virtualizer = ReflectionHelpers.getField(main, "virtualizer");
		// The effects are enabled directly, without the spinners, so the reset is judged on the
		// effects' own state.
		bassBoost.setEnabled(true);
		virtualizer.setEnabled(true);

		main.findViewById(R.id.refresh).performClick();
		// The animation is checked right after the click; the levels and positions are checked
		// only after the looper has run.
		assertTrue(main.findViewById(R.id.refresh).getAnimation() != null);
		ShadowLooper.idleMainLooper();
		for (short band = 0; band < 5; band++) {
			assertEquals(0, equalizer.getBandLevel(band));
		}
		for (int include : BANDS) {
			assertEquals(travel(include) / 2, slider(include, R.id.button).getY(), 0.5f);
		}
		assertFalse(bassBoost.getEnabled());
		assertFalse(virtualizer.getEnabled());
	}
}
