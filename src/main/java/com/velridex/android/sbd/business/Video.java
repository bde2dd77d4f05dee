/*
 * Holds one video lookup result parsed from JSON: bus number, code, description, success flag, url
 * and child name.
 */
package com.velridex.android.sbd.business;

import org.json.JSONObject;

public class Video {
	private String busNum;
	private String code;
	private String desc;
	private boolean success;
	private String url;
	private String childName;

	public Video(JSONObject obj) {
		this.busNum = obj.optString("busNum");
		this.code = obj.optString("code");
		this.desc = obj.optString("desc");
		this.success = obj.optBoolean("success");
		this.url = obj.optString("url");
		// The JSON key is "childrenName" but the value is stored as childName; a missing key
		// leaves an empty string.
		this.childName = obj.optString("childrenName");
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getBusNum() {
		return busNum;
	}

	public String getUrl() {
		return url;
	}

	public String getChildName() {
		return childName;
	}
}
