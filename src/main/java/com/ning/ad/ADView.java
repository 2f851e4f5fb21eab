package com.ning.ad;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ning.config.AppSetting;

/**
 * The banner under a level, on the ad SDK's view.
 */
public class ADView extends AdView {

	public ADView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity, adSize, adUnitId);
	}

	/**
	 * The key of the stored answers: the same one AppSetting gives.
	 */
	public static String getTemp() {
		return AppSetting.getEncrypt();
	}
}
