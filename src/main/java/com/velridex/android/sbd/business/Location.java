/*
 * Serializable snapshot of one position report parsed from JSON, carrying the child name, date
 * text, bus number and coordinates read from the short keys lat, lon and ele.
 */
package com.velridex.android.sbd.business;

import java.io.Serializable;

import org.json.JSONObject;

public class Location implements Serializable {

	private static final long serialVersionUID = -3933309826877012990L;
	private String childName;
	private String date;
	private String busNum;
	private double latitude;// 纬度
	private double longitude;// 经度
	private double altitude;// 高度

	/**
	 * Missing text keys become empty strings; a missing or non-numeric coordinate becomes NaN
	 * under optDouble, so callers should test it with Double.isNaN.
	 */
	public Location(JSONObject result) {
		this.childName = result.optString("childName");
		this.date = result.optString("date");
		this.busNum = result.optString("busNum");
		this.latitude = result.optDouble("lat");
		this.longitude = result.optDouble("lon");
		this.altitude = result.optDouble("ele");
	}

	public String getChildName() {
		return childName;
	}

	public String getDate() {
		return date;
	}

	public String getBusNum() {
		return busNum;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
}
