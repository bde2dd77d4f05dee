/*
 * Unpacks a server reply envelope: the success flag, the "msg" text and errorCode, plus the
 * "record" payload read in the shape the caller names by Type.
 */
package com.velridex.android.sbd.business;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResult {

	public enum Type {
		OBJECT, ARRAY, STRING
	}

	private String message;
	private boolean success;
	private JSONObject record;
	private JSONArray records;
	private int errorCode;
	private Object recordStr;

	/**
	 * A missing success reads as false and a missing errorCode as 0. For ARRAY, records is null
	 * when "record" is not a JSON array; STRING keeps the raw value of any type.
	 */
	public JsonResult(JSONObject jsonResult, Type type) {
		this.success = jsonResult.optBoolean("success");
		this.message = jsonResult.optString("msg");
		this.errorCode = jsonResult.optInt("errorCode");
		switch (type) {
		case OBJECT:
			this.record = jsonResult.optJSONObject("record");
			break;
		case ARRAY:
			this.records = jsonResult.optJSONArray("record");
			break;
		case STRING:
			this.recordStr = jsonResult.opt("record");
			break;
		}

		this.record = jsonResult.optJSONObject("record");
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public JSONObject getRecord() {
		return record;
	}

	public JSONArray getRecords() {
		return records;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object getRecordStr() {
		return recordStr;
	}

}
