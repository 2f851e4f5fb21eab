package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK: the versions Maven Central serves (com.umeng.analytics 6.x)
 * have only onResume(Context), not this call with the app key and channel. It records and sends
 * nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context, String appKey, String channel) {
	}

	public static void onPause(Context context) {
	}
}
