/*
 * Checks the level picker grid: how many rows and columns it builds for the screen width, and that
 * only unlocked cells react to taps. It also checks that the grid rebuilds from the database on
 * resume and that back asks for confirmation.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ning.config.AppSetting;
import com.ning.sqlite.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	/**
	 * Maps a level index to its cell: with 3 columns, index 4 is row 1, column 1, and index 44 is
	 * row 14, column 2.
	 */
	private static View item(GrpupActivity picker, int index, int columns) {
		ViewGroup rows = (ViewGroup) picker.findViewById(R.id.levelLayout);
		return ((ViewGroup) rows.getChildAt(index / columns)).getChildAt(index % columns);
	}

	@Test
	public void showsFortyFiveLevelsAndOpensOnlyTheUnlockedOne() {
		GrpupActivity picker = Game.launch();
		assertEquals("v1.0", Game.text(picker, R.id.labeltv));
		ViewGroup rows = (ViewGroup) picker.findViewById(R.id.levelLayout);
		assertEquals(15, rows.getChildCount());
		// 45 levels in 3 columns fill 15 full rows.
		assertEquals(3, ((ViewGroup) rows.getChildAt(14)).getChildCount());
		assertEquals("1", Game.text(item(picker, 0, 3), R.id.levelname));

		// performClick returns false when no click listener runs, so a locked cell has none and
		// starts nothing.
		assertFalse(item(picker, 1, 3).performClick());
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertTrue(item(picker, 0, 3).performClick());
		Intent level = shadowOf(picker).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), level.getComponent().getClassName());
		assertEquals(1, level.getIntExtra("key", 0));
	}

	@Test
	@Config(qualifiers = "w480dp")
	public void widerScreensGetFourColumns() {
		ViewGroup rows = (ViewGroup) Game.launch().findViewById(R.id.levelLayout);
		// At 480dp the grid uses 4 columns; 45 levels need 12 rows, the last holding one cell.
		assertEquals(12, rows.getChildCount());
		assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
	}

	@Test
	public void theGridReloadsWhenThePlayerComesBack() {
		ActivityController<GrpupActivity> controller = Game.start();
		GrpupActivity picker = controller.get();
		String other = "1" + new AppSetting(picker).getRandom();
		// Unlocks level two directly in the database; the pause and resume below are what must
		// bring the change onto the grid.
		DbHelper.INSTANCE.UpdateQuestionOther(picker, Integer.valueOf(other), 2);
		controller.pause().resume();
		assertEquals("2", Game.text(item(picker, 1, 3), R.id.levelname));
	}

	@Test
	public void backAsksBeforeLeaving() {
		GrpupActivity picker = Game.launch();
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are handled through messages on the main looper, so the looper is
		// run before checking the dialog and the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(picker.isFinishing());

		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
	}
}
