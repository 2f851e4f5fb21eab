package com.ning.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ning.config.AppSetting;
import com.ning.crazyIQ.MainActivity;
import com.ning.data.Questions;
import com.ning.helper.StringHelper;
import com.ning.pojo.Question;

import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionStoreTest {
	private Application app;
	private DbHelper db = DbHelper.INSTANCE;

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void theStoreListsFindsCountsUpdatesAndDeletes() {
		String unlocked = "1" + new AppSetting(app).getRandom();
		assertEquals(45, db.GetQuestionList(app, null).size());
		assertEquals(1, db.GetQuestionList(app, unlocked).size());
		assertEquals(44, db.GetQuestionList(app, "0").size());

		Question third = db.HaveQuestion(app, 3);
		assertEquals("人物", third.getQ());
		assertEquals("a3", third.getRsname());
		assertNull(db.HaveQuestion(app, 46));

		assertEquals(0, db.GetQuestionListNOOKCount(app, null));
		assertEquals(1, db.UpdateCQuestion(app, 0, 3));
		db.UpdateQuestionOther(app, Integer.valueOf(unlocked), 3);
		assertEquals(1, db.GetQuestionListNOOKCount(app, null));
		assertEquals(1, db.GetQuestionListNOOKCount(app, unlocked));
		assertEquals(2, db.GetQuestionList(app, unlocked).size());

		assertEquals(45, db.DeleteQuestions(app));
		assertEquals(0, db.GetQuestionList(app, null).size());
		db.ClearDatabase(app);
		assertEquals(0, db.GetQuestionList(app, null).size());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(45, db.GetQuestionList(app, null).size());
	}

	@Test
	public void theSolveCountReadsBackAfterManySolves() throws Exception {
		String random = new AppSetting(app).getRandom();
		for (int solves = 0; solves <= 120; solves++) {
			Question q = db.HaveQuestion(app, 1);
			q.setCcount(Integer.valueOf(random + solves));
			assertEquals(solves, q.self(app).getCcount());
			assertEquals("陈冠希", q.getAnswer());
		}
		Question unprefixed = db.HaveQuestion(app, 1);
		unprefixed.setCcount(Integer.valueOf((random.equals("9") ? "8" : "9") + "0"));
		assertEquals(1, unprefixed.self(app).getCcount());
	}

	@Test
	public void answersDecryptOnlyWithTheirKey() throws Exception {
		String key = new AppSetting(app).getEncrypt();
		String stored = StringHelper.encrypt(key, "这个不需要解释");
		assertNotEquals("这个不需要解释", stored);
		assertEquals("这个不需要解释", StringHelper.decrypt(key, stored));
		try {
			assertNotEquals("这个不需要解释", StringHelper.decrypt(key + "x", stored));
		} catch (Exception e) {
		}
	}

	@Test
	public void theCharactersAreTheAnswersThenTheExtrasEachOnce() {
		List<String> chars = new Questions(app).getCharacters();
		assertEquals(List.of("陈", "冠", "希", "郭", "敬", "明"), chars.subList(0, 6));
		assertEquals(chars.size(), new HashSet<String>(chars).size());
		assertEquals("岑", chars.get(chars.size() - 1));
		assertTrue(chars.contains("林"));
	}
}
