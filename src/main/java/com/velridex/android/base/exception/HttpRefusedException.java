package com.velridex.android.base.exception;

import java.util.Map;

/**
 * http request was refused by server with code 403
 */
public class HttpRefusedException extends HttpException {

	private static final long serialVersionUID = -3184520095812834304L;

	public HttpRefusedException(Exception cause) {
		super(cause);
	}

	public HttpRefusedException(String msg, Exception cause, int statusCode, String url, Map<String, Object> params) {
		super(msg, cause, statusCode, url, params);
	}

	public HttpRefusedException(String msg, Exception cause) {
		super(msg, cause);
	}

	/**
	 * Used for 403. The message holds the status text followed by the response body.
	 */
	public HttpRefusedException(String msg, int statusCode, String url, Map<String, Object> params) {
		super(msg, statusCode, url, params);
	}

	public HttpRefusedException(String msg) {
		super(msg);
	}

}
