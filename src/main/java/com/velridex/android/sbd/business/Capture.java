/*
 * Holds one capture entry read from a JSON object: an image index array plus the child's name and
 * student IC, kept as read.
 */
package com.velridex.android.sbd.business;

import org.json.JSONArray;
import org.json.JSONObject;

/** 抓拍 */
public class Capture {
	private JSONArray imgIndex;
	private String childName;
	private String studentIc;

	public Capture(JSONObject jsonObject) {
		// optJSONArray gives null when the key is absent, while optString gives an empty string,
		// so only getImgIndex can return null.
		this.imgIndex = jsonObject.optJSONArray("imgIndex");
		this.childName = jsonObject.optString("childName");
		this.studentIc = jsonObject.optString("studentIc");
	}

	public JSONArray getImgIndex() {
		return imgIndex;
	}

	public String getChildName() {
		return childName;
	}

	public String getStudentIc() {
		return studentIc;
	}

}
