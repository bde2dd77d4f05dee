/*
 * Pairs a download URL and save path, with optional extra params, with a callback that doCallback
 * hands the save path to.
 */
package com.velridex.android.base.util;

import java.util.Map;

public class DownloadCallback {

	private String url;
	private String savePath;
	private Callback callback;
	/**
	 * Null when the three-argument constructor is used.
	 */
	private Map<String, Object> params;

	public DownloadCallback(String url, String savePath, Callback callback) {
		super();
		this.url = url;
		this.savePath = savePath;
		this.callback = callback;
	}

	public DownloadCallback(String url, String savePath, Callback callback,
			Map<String, Object> params) {
		super();
		this.url = url;
		this.savePath = savePath;
		this.callback = callback;
		this.params = params;
	}

	/**
	 * Passes the save path, not the URL, to the callback, which must have been given.
	 */
	public void doCallback() {
		this.callback.doCallback(savePath);
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public interface Callback {
		public void doCallback(String path);
	}

}
