/*
 * Helpers that let tests act as the Android host and as the player. They start the launcher and
 * the picker the way the launcher chains them, open a level with its key extra, press on-screen
 * keys by their text, and read boxes, labels and dialogs. Questions are read from the database and
 * turned into plain text with self.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ning.pojo.Question;
import com.ning.sqlite.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as the host and the player do. */
public final class Game {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity and the level picker it asks for. */
	static ActivityController<GrpupActivity> start() {
		// MainActivity only asks for the picker; Robolectric records that intent, and the next
		// lines build it into the picker activity.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(GrpupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GrpupActivity.class, next).setup();
	}

	static GrpupActivity launch() {
		return start().get();
	}

	/** Opens a level as the picker does. */
	static SceneActivity play(int key) {
		Intent intent = new Intent(app(), SceneActivity.class).putExtra("key", key);
		return Robolectric.buildActivity(SceneActivity.class, intent).setup().get();
	}

	static Question question(int key) {
		return DbHelper.INSTANCE.HaveQuestion(app(), key).self(app());
	}

	static List<Button> keys(Activity a) {
		List<Button> keys = new ArrayList<Button>();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.keyLayout);
		// Rows are read top to bottom and keys left to right, so an index here matches a key's
		// position in the keyboard order the tests spell out.
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				keys.add((Button) row.getChildAt(j));
			}
		}
		return keys;
	}

	/** Presses the first shown key of each character. */
	static void type(Activity a, String text) {
		for (char c : text.toCharArray()) {
			Button key = null;
			for (Button b : keys(a)) {
				// Disabled keys are already in a box, so skipping them lets a repeated character
				// use another key; when no key matches, key stays null and performClick throws.
				if (key == null && b.isEnabled() && b.getText().toString().equals(c + "")) {
					key = b;
				}
			}
			key.performClick();
		}
	}

	/** A string of keys that is not the answer of this level. */
	static String wrong(Activity a, String answer) {
		StringBuilder s = new StringBuilder();
		for (Button b : keys(a)) {
			// Takes keys whose text is not in the answer until the string is as long as the
			// answer; it comes out shorter when too few such keys exist.
			if (s.length() < answer.length() && answer.indexOf(b.getText().toString()) < 0) {
				s.append(b.getText());
			}
		}
		return s.toString();
	}

	static ViewGroup boxes(Activity a) {
		return (ViewGroup) a.findViewById(R.id.inputLayout);
	}

	static String input(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < boxes(a).getChildCount(); i++) {
			s.append(((TextView) boxes(a).getChildAt(i)).getText());
		}
		return s.toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** Runs the main looper until the condition holds; worker threads post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds, each running the messages posted to the
		// main looper; the final assert fails the test if time runs out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
