package com.youm.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves: it records and sends nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context, String appKey, String channel) {
	}

	public static void onPause(Context context) {
	}
}
