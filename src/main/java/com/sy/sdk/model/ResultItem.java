package com.sy.sdk.model;

import org.json.JSONObject;

/**
 * One JSON object of an SDK backend reply. Absent keys read as 0, "" or an empty item.
 */
public class ResultItem {
	private final JSONObject json;

	public ResultItem(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public int getIntValue(String key) {
		return json.optInt(key);
	}

	/**
	 * True when the value under key equals trueValue (the backend sends flags as 1 or 0).
	 */
	public boolean getBooleanValue(String key, int trueValue) {
		return getIntValue(key) == trueValue;
	}

	public String getString(String key) {
		return json.optString(key);
	}

	public ResultItem getItem(String key) {
		return new ResultItem(json.optJSONObject(key));
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
