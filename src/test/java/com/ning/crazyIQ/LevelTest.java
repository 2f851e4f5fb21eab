/*
 * Drives levels end to end through Game and checks what the player sees and what is stored
 * afterwards. The stored values are the coin balance in AppSetting, a question's solve count, and
 * the next question's unlock marker, which reads "1" followed by the install's random digit. Each
 * test launches the picker first so the database is seeded.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ning.config.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	@Test
	public void playingLevelOneFromThePicker() {
		GrpupActivity picker = Game.launch();
		((View) picker.findViewById(R.id.levelname).getParent()).performClick();
		SceneActivity level = Robolectric.buildActivity(SceneActivity.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		assertEquals("1", Game.text(level, R.id.ganktv));
		assertEquals("明星", Game.text(level, R.id.qustionTv));
		assertEquals("0", Game.text(level, R.id.jibitv));
		assertNotNull(((ImageView) level.findViewById(R.id.pic)).getDrawable());
		assertEquals(3, Game.boxes(level).getChildCount());
		// Three answer boxes for a three-character answer, and 18 keys laid out in three rows.
		assertEquals(18, Game.keys(level).size());
		assertEquals(3, ((ViewGroup) level.findViewById(R.id.keyLayout)).getChildCount());

		Game.type(level, "陈");
		Button used = Game.keys(level).get("锋希晓梁东小峰霆天朝春乐谢陈林伟古冠".indexOf('陈'));
		assertEquals("陈", Game.input(level));
		assertFalse(used.isEnabled());
		// Tapping a filled box clears it and re-enables the key that filled it.
		Game.boxes(level).getChildAt(0).performClick();
		assertEquals("", Game.input(level));
		assertTrue(used.isEnabled());

		Game.type(level, "陈冠希");
		assertEquals("10", Game.text(level, R.id.jibitv));
		assertEquals(10, new AppSetting(level).getOffer());
		assertEquals(1, Game.question(1).getCcount());
		// Solving level one unlocks level two by writing "1" plus the install digit into its other
		// field.
		assertEquals("1" + new AppSetting(level).getRandom(), Game.question(2).getOther());
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("答案正确", Game.text(result, R.id.zqtv));
		assertEquals("陈冠希", Game.text(result, R.id.datv));
		assertEquals(View.VISIBLE, result.findViewById(R.id.jianglilayout).getVisibility());

		result.findViewById(R.id.nextlayout).performClick();
		assertFalse(result.isShowing());
		assertEquals("2", Game.text(level, R.id.ganktv));
		assertEquals("", Game.input(level));
	}

	@Test
	public void aFullWrongAnswerTurnsTheBoxesRed() {
		Game.launch();
		SceneActivity level = Game.play(1);
		Game.type(level, Game.wrong(level, "陈冠希"));
		assertEquals("答案错误，可以点击输入框清除文字", ShadowToast.getTextOfLatestToast());
		// getCreatedFromResId reports which drawable the box background was loaded from.
		assertEquals(R.drawable.inputbg_red,
				shadowOf(Game.boxes(level).getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(0, new AppSetting(level).getOffer());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aSecondSolveGivesNoCoins() {
		Game.launch();
		Game.type(Game.play(1), "陈冠希");
		SceneActivity again = Game.play(1);
		Game.type(again, "陈冠希");
		assertEquals("10", Game.text(again, R.id.jibitv));
		assertEquals(2, Game.question(1).getCcount());
		// The reward row of the result dialog is hidden on a repeat solve, matching the unchanged
		// balance of 10.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.jianglilayout).getVisibility());
	}

	@Test
	public void theLastLevelEndsTheGame() {
		Game.launch();
		SceneActivity level = Game.play(45);
		// The answer comes from the database, so the test does not depend on the text of the last
		// level.
		Game.type(level, Game.question(45).getAnswer());
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("大结局", Game.text(result, R.id.ganktv));
		assertEquals("返回", Game.text(result, R.id.nexttv));
		assertEquals(View.VISIBLE, result.findViewById(R.id.qdtv).getVisibility());
		result.findViewById(R.id.nextlayout).performClick();
		assertTrue(level.isFinishing());
	}

	@Test
	public void backClosesTheLevel() {
		Game.launch();
		SceneActivity level = Game.play(1);
		level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(level.isFinishing());
	}
}
