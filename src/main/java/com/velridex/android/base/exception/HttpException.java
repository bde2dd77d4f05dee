/*
 * Base checked exception for HTTP failures, carrying the status code, request url and params when
 * HttpClient builds it from a response. Constructors without a status leave the code at -1 and url
 * and params null. The params map is stored by reference, so later changes to the caller's map
 * show through getParams.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class HttpException extends Exception {

	private static final long serialVersionUID = -2395811430989891794L;
	private int statusCode = -1;
	protected String url;
	protected Map<String, Object> params;

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, int statusCode, String url, Map<String, Object> params) {
		super(msg);
		this.statusCode = statusCode;
		this.url = url;
		this.params = params;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, Exception cause, int statusCode, String url, Map<String, Object> params) {
		super(msg, cause);
		this.statusCode = statusCode;
		this.url = url;
		this.params = params;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, Object> getParams() {
		return params;
	}

}
