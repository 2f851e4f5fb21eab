/*
 * Covers the level screen's sound switch, the picture's drag and zoom, and the ad banner. Key
 * sounds are observed as notification 1 through Robolectric's NotificationManager shadow, whose
 * sound URI names the resource played. The touch test feeds synthetic MotionEvents to the picture.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ning.ad.ADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SceneExtrasTest {

	private static int background(SceneActivity level) {
		return shadowOf(level.findViewById(R.id.soundbtn).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theSoundButtonMutesTheKeysAcrossLaunches() {
		Game.launch();
		SceneActivity level = Game.play(1);
		NotificationManager manager = (NotificationManager) level.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager sounds = shadowOf(manager);
		assertEquals(R.drawable.sound, background(level));
		Game.type(level, "陈");
		assertEquals("android.resource://com.ning.crazyIQ/" + R.drawable.enter,
				sounds.getNotification(1).sound.toString());
		Game.boxes(level).getChildAt(0).performClick();
		assertEquals("android.resource://com.ning.crazyIQ/" + R.drawable.cancel,
				sounds.getNotification(1).sound.toString());

		// Muting is stored, so a newly opened level starts with the muted icon; cancelAll empties
		// the record so the silence that follows can be checked.
		level.findViewById(R.id.soundbtn).performClick();
		manager.cancelAll();
		SceneActivity next = Game.play(1);
		assertEquals(R.drawable.nosound, background(next));
		Game.type(next, "陈冠希");
		assertEquals(0, sounds.getAllNotifications().size());

		next.findViewById(R.id.soundbtn).performClick();
		assertEquals(R.drawable.sound, background(next));
	}

	/**
	 * Builds an event with one pointer per x,y pair, with pointer ids 0, 1 and so on. The fixed
	 * arguments set zero meta state, precision 1 and no device, source or flags.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] ids = new PointerProperties[n];
		PointerCoords[] at = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerDragsThePictureAndTwoFingersZoomIt() {
		Game.launch();
		ImageView pic = (ImageView) Game.play(1).findViewById(R.id.pic);
		float[] v = new float[9];
		pic.getImageMatrix().getValues(v);
		float scale = v[Matrix.MSCALE_X];
		// The level starts the picture at scale 2 with no translation, which the offsets below
		// rely on.
		assertEquals(2f, scale, 0.01f);

		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
		pic.getImageMatrix().getValues(v);
		assertEquals(20f, v[Matrix.MTRANS_X], 0.01f);
		assertEquals(30f, v[Matrix.MTRANS_Y], 0.01f);

		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The index bits mark pointer 1 as the one going down, and the listener masks them off;
		// fingers 100 apart give a midpoint of (150, 100).
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		pic.getImageMatrix().getValues(v);
		assertEquals(2 * scale, v[Matrix.MSCALE_X], 0.01f);
		// Spreading to 200 apart doubles the scale about x = 150: the translation of 20 becomes
		// 150 + (20 - 150) * 2 = -110.
		assertEquals(20f * 2 - 150, v[Matrix.MTRANS_X], 0.01f);
	}

	@Test
	public void theAdBannerSitsUnderTheLevel() {
		Game.launch();
		LinearLayout banner = (LinearLayout) Game.play(1).findViewById(R.id.backLinerLayout);
		assertTrue(banner.isShown());
		assertTrue(banner.getChildAt(0) instanceof ADView);
	}
}
