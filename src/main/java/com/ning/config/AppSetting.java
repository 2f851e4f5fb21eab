package com.ning.config;

import android.content.Context;

import com.ning.storage.Native;

import java.util.Random;

/**
 * The game's settings, kept in one preferences file through Native so they last across launches.
 * Every instance reads and writes the same stored values.
 */
public class AppSetting {
	private static final String FILE = "setting";
	// the key of the stored answers and explanations (StringHelper)
	private static final String ENCRYPT = "com.ning.crazyIQ.questions";

	private Native store;

	public AppSetting(Context context) {
		store = new Native(context);
	}

	public static AppSetting getInstance(Context context) {
		return new AppSetting(context);
	}

	/**
	 * One digit from 1 to 9, made on first use and kept for the install.
	 */
	public String getRandom() {
		String random = store.get(FILE, "random");
		if (random.equals("")) {
			random = String.valueOf(new Random().nextInt(9) + 1);
			store.save(FILE, "random", random);
		}
		return random;
	}

	public int getCount() {
		return getInt("count");
	}

	public void setCount(int count) {
		store.save(FILE, "count", String.valueOf(count));
	}

	public int getOffer() {
		return getInt("offer");
	}

	public void setOffer(int offer) {
		store.save(FILE, "offer", String.valueOf(offer));
	}

	/**
	 * The last daily gift as "month|day|hour|minute", empty before the first one.
	 */
	public String getSong() {
		return store.get(FILE, "song");
	}

	public void setSong(String song) {
		store.save(FILE, "song", song);
	}

	public int getNosound() {
		return getInt("nosound");
	}

	public void setNosound(int nosound) {
		store.save(FILE, "nosound", String.valueOf(nosound));
	}

	public static String getEncrypt() {
		return ENCRYPT;
	}

	private int getInt(String key) {
		String value = store.get(FILE, key);
		return value.equals("") ? 0 : Integer.parseInt(value);
	}
}
