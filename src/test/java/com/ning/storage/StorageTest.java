package com.ning.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.ning.crazyIQ.Game;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {

	private static Bitmap picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void theImageCacheSavesReadsCountsAndDeletes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDCard card = new SDCard();
		card.saveImage("a.png", picture(Color.RED));
		card.saveImage("a.png", picture(Color.BLUE));
		assertEquals(1, SDCard.cacheHaveFile("a.png"));
		assertEquals(Color.RED, card.getImage("a.png").getPixel(1, 1));
		card.saveImage("a.png", picture(Color.BLUE), true);
		assertEquals(Color.BLUE, card.getImage("a.png").getPixel(1, 1));
		card.saveImage("b.png", picture(Color.GREEN));
		assertEquals(2, SDCard.fileCount("cache"));
		assertEquals(-1, SDCard.fileCount("none"));

		SDCard.delCacheImage("a.png");
		assertEquals(3, SDCard.cacheHaveFile("a.png"));
		assertNull(card.getImage("a.png"));
		assertTrue(card.clearCacheImage());
		assertEquals(0, SDCard.fileCount("cache"));

		card.saveImage("c.png", picture(Color.RED));
		Boolean[] cleared = new Boolean[1];
		card.clearCache(bo -> cleared[0] = bo);
		Game.waitFor(() -> cleared[0] != null);
		assertEquals(Boolean.TRUE, cleared[0]);
		assertEquals(3, SDCard.cacheHaveFile("c.png"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(2, SDCard.cacheHaveFile("b.png"));
		assertFalse(SDCard.canUse());
	}

	@Test
	public void thePreferenceStoreSavesReadsAndDeletes() {
		Native store = new Native(RuntimeEnvironment.getApplication());
		Map<String, String> many = new HashMap<String, String>();
		many.put("a", "1");
		many.put("b", "2");
		store.save("f", many);
		store.save("f", "c", "3");
		assertEquals("3", store.get("f", "c"));
		Map<String, String> read = store.get("f", Arrays.asList("a", "b", "x"));
		assertEquals("1", read.get("a"));
		assertEquals("2", read.get("b"));
		assertEquals("", read.get("x"));

		store.del("f", "a");
		assertEquals("", store.get("f", "a"));
		assertEquals("2", store.get("f", "b"));
		store.del("f");
		assertTrue(store.get("f").getAll().isEmpty());
	}
}
