package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view, which no registry serves: an empty view that takes the
 * ad request, shows no ad and takes no room.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
