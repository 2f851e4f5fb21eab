/*
 * Checks the first launch and a relaunch. It covers the install digit, the launch count, and the
 * 45 seeded questions stored encrypted and readable through self. It also checks that level one
 * alone starts unlocked and that progress is kept on a second launch.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ning.config.AppSetting;
import com.ning.pojo.Question;
import com.ning.sqlite.DbHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchSeedsTheQuestionsUnlocksLevelOneAndOpensThePicker() {
		GrpupActivity picker = Game.launch();
		AppSetting setting = new AppSetting(picker);
		String random = setting.getRandom();
		assertTrue(random.matches("[1-9]"));
		assertEquals(1, setting.getCount());

		List<Question> rows = DbHelper.INSTANCE.GetQuestionList(picker, null);
		assertEquals(45, rows.size());
		assertNotEquals("陈冠希", rows.get(0).getAnswer());
		assertNotEquals("照照门相关的东西", rows.get(0).getDesc());
		assertEquals("陈冠希", rows.get(0).self(picker).getAnswer());
		assertEquals(0, rows.get(0).getCcount());
		assertEquals("1" + random, rows.get(0).getOther());
		assertEquals("0", rows.get(1).getOther());
	}

	@Test
	public void onlyTheFirstLaunchResetsProgress() {
		GrpupActivity picker = Game.launch();
		String random = new AppSetting(picker).getRandom();
		// Stores question 1's solve count as the install digit followed by 3; getCcount reading 3
		// after the relaunch shows the value survived.
		DbHelper.INSTANCE.UpdateCQuestion(picker, Integer.valueOf(random + "3"), 1);
		DbHelper.INSTANCE.UpdateQuestionOther(picker, Integer.valueOf("1" + random), 2);

		// A second launch in the same app sees the stored settings, so the launch count goes up
		// and the questions are not seeded again.
		Game.launch();
		assertEquals(2, new AppSetting(picker).getCount());
		assertEquals(45, DbHelper.INSTANCE.GetQuestionList(picker, null).size());
		assertEquals(3, Game.question(1).getCcount());
		assertEquals("1" + random, Game.question(2).getOther());
	}
}
