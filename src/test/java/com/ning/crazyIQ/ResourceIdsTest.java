/*
 * Reads each pinned type, name and hex id from public.xml. It checks that the generated R field
 * and the runtime resource table both tie that id to the same name.
 */
package com.ning.crazyIQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyPinnedIdNamesTheResourceOfItsRField() throws Exception {
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(pins);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		while (m.find()) {
			// Parsed as a long and then cast, so ids with the top bit set wrap into negative ints
			// instead of failing to parse.
			int id = (int) Long.parseLong(m.group(3), 16);
			Class<?> type = Class.forName(R.class.getName() + "$" + m.group(1));
			assertEquals(m.group(2), id, type.getField(m.group(2)).getInt(null));
			assertEquals("com.ning.crazyIQ:" + m.group(1) + "/" + m.group(2), res.getResourceName(id));
			count++;
		}
		// If the pattern stopped matching the file the loop would run zero times; requiring over
		// 100 matches keeps that from passing.
		assertTrue(count > 100);
	}
}
