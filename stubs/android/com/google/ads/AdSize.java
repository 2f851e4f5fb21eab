package com.google.ads;

/**
 * Stand-in for the ad SDK's banner size; only the banner is used.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
