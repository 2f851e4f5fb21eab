/*
 * Checks the coin economy of a level: hints at 60 coins, the once-a-day gift of 30, the 10-coin
 * reward for solving and the 120-coin explanation. Each test sets the balance through AppSetting,
 * opens a level and drives it with Game. It then reads the balance from the level's coin label or
 * back from AppSetting.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.ning.config.AppSetting;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	/**
	 * Launches the picker first so the questions are in the database before the level opens, then
	 * writes the balance the level starts with.
	 */
	private static SceneActivity level(int key, int coins) {
		new AppSetting(Game.launch()).setOffer(coins);
		return Game.play(key);
	}

	private static void hint(SceneActivity level) {
		level.findViewById(R.id.helplayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
	}

	@Test
	public void aHintFillsTheFirstWrongOrEmptyBoxForSixtyCoins() {
		// 130 coins cover two hints: 130 - 60 - 60 = 10, the value checked on the label below.
		SceneActivity level = level(1, 130);
		// Puts the answer's second character into the first box, so that box is filled but wrong.
		Game.type(level, "冠");
		Button wrong = Game.keys(level).get("锋希晓梁东小峰霆天朝春乐谢陈林伟古冠".indexOf('冠'));
		hint(level);
		assertEquals("陈", Game.input(level));
		assertTrue(wrong.isEnabled());
		hint(level);
		assertEquals("陈冠", Game.input(level));
		assertEquals("10", Game.text(level, R.id.jibitv));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aHintIsRefusedWithTooFewCoinsOrAFullWrongRow() {
		SceneActivity level = level(1, 59);
		level.findViewById(R.id.helplayout).performClick();
		assertEquals("提示需要60金币，您目前的金币数量不够！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		new AppSetting(level).setOffer(60);
		Game.type(level, Game.wrong(level, "陈冠希"));
		hint(level);
		assertEquals("请先清除错误答案！", ShadowToast.getTextOfLatestToast());
		assertEquals(60, new AppSetting(level).getOffer());
	}

	@Test
	public void theDailyGiftIsThirtyCoinsOnceADay() {
		SceneActivity level = level(1, 0);
		level.findViewById(R.id.songjibi).performClick();
		assertEquals("30", Game.text(level, R.id.jibitv));
		level.findViewById(R.id.songjibi).performClick();
		assertEquals("您的今天已经领取过金币了！", ShadowToast.getTextOfLatestToast());
		assertEquals(30, new AppSetting(level).getOffer());

		Calendar c = Calendar.getInstance();
		// DATE % 28 + 1 never equals today's date (28 becomes 1, 31 becomes 4), and HOUR + 6 mod
		// 12 differs from the current hour, so the stored gift looks like another day and the next
		// tap pays again.
		int otherDay = c.get(Calendar.DATE) % 28 + 1;
		new AppSetting(level).setSong("0|" + otherDay + "|" + ((c.get(Calendar.HOUR) + 6) % 12) + "|0");
		level.findViewById(R.id.songjibi).performClick();
		assertEquals("60", Game.text(level, R.id.jibitv));
	}

	private static Dialog solve(SceneActivity level, String answer) {
		Game.type(level, answer);
		Dialog result = ShadowDialog.getLatestDialog();
		result.findViewById(R.id.savelayout).performClick();
		return result;
	}

	@Test
	public void theExplanationCostsOneHundredTwentyCoinsOnTheSecondTap() {
		SceneActivity level = level(1, 110);
		Dialog result = solve(level, "陈冠希");
		assertEquals("确定使用金币", Game.text(result, R.id.btn1tv));
		// Solving adds the 10-coin reward to 110; the first tap on the explanation only changes
		// the button label and charges nothing.
		assertEquals("120", Game.text(level, R.id.jibitv));
		result.findViewById(R.id.savelayout).performClick();
		assertEquals("照照门相关的东西", Game.text(result, R.id.datv));
		assertEquals("0", Game.text(level, R.id.jibitv));
	}

	@Test
	public void theExplanationIsFreeWhenThereIsNothingToExplain() {
		SceneActivity level = level(2, 110);
		Dialog result = solve(level, "郭敬明");
		result.findViewById(R.id.savelayout).performClick();
		assertEquals("这个不需要解释", Game.text(result, R.id.datv));
		assertEquals(120, new AppSetting(level).getOffer());
	}

	@Test
	public void theExplanationIsRefusedWithTooFewCoins() {
		Dialog result = solve(level(1, 0), "陈冠希");
		assertEquals("查看解释需要120个金币！目前数量不够。", ShadowToast.getTextOfLatestToast());
		assertEquals("查看解释", Game.text(result, R.id.btn1tv));
	}
}
