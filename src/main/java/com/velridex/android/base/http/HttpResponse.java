/*
 * Wraps an Apache response together with the request that produced it, and exposes the body as a
 * stream, a string or parsed JSON. The string and JSON accessors read the whole entity through
 * EntityUtils, which consumes its content, so a body supports a single read. HttpClient's error
 * path has already read the body into the exception message. Parse and state errors are rethrown
 * as HttpResponseException, while I/O errors pass through as IOException. abort cancels the stored
 * request.
 */
package com.velridex.android.base.http;

import android.util.Log;

import com.velridex.android.base.exception.HttpResponseException;
import com.velridex.android.base.util.NullUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	private static final String TAG = "http.Response";
	private final org.apache.http.HttpResponse response;
	private final HttpUriRequest request;

	public HttpResponse(org.apache.http.HttpResponse response, HttpUriRequest request) {
		this.response = response;
		this.request = request;
	}

	/**
	 * Returns the length the entity reports, which is negative when the length is unknown, e.g.
	 * for chunked responses.
	 */
	public long getContentLength() {
		return response.getEntity().getContentLength();
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public InputStream asStream() throws IOException, HttpResponseException {
		InputStream is = null;
		HttpEntity entity = response.getEntity();
		try {
			is = entity.getContent();

		} catch (IllegalStateException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new HttpResponseException(e.getMessage(), e);
		}
		return is;
	}

	public String asString() throws HttpResponseException, IOException {
		try {
			return EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new HttpResponseException(e.getMessage(), e);
		}
	}

	public JSONObject asJSONObject() throws HttpResponseException, IOException {
		// Starts empty so the log below shows whatever text was read before parsing failed.
		String result = "";
		try {
			result = this.asString();
			return new JSONObject(result);
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage(), e);
			Log.d(TAG, result);
			throw new HttpResponseException(e.getMessage(), e);
		}
	}

	public JSONArray asJSONArray() throws HttpResponseException, IOException {
		try {
			return new JSONArray(this.asString());
		} catch (JSONException e) {
			Log.d(TAG, e.getMessage(), e);
			throw new HttpResponseException(e.getMessage(), e);
		}
	}

	public void abort() {
		if (NullUtils.isNotNull(request)) {
			request.abort();
		}
	}

}
