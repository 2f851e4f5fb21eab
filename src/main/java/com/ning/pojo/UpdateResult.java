/*
 * Reads three text fields from a JSON object once, in the constructor, and serves them through
 * getters; absent keys leave null, not an empty string.
 */
package com.ning.pojo;

import org.json.JSONObject;

/**
 * The version server's answer; a missing field stays null.
 */
public class UpdateResult {
	private String version;
	private String url;
	private String desc;

	public UpdateResult(JSONObject json) {
		version = json.optString("version", null);
		url = json.optString("url", null);
		desc = json.optString("desc", null);
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}
}
