/*
 * Server-side failures raised by HttpClient's status check with the code, url and params, so
 * callers can catch them apart from client errors, which arrive as plain HttpException. The
 * constructors without a status leave the code at -1 and only delegate.
 */
package com.velridex.android.base.exception;

import java.util.Map;

/**
 * Thrown for 500, 502 and 503. The message holds the status text followed by the response body.
 */
public class HttpServerException extends HttpException {

	private static final long serialVersionUID = -373811871937220818L;

	public HttpServerException(Exception cause) {
		super(cause);
	}

	public HttpServerException(String msg, Exception cause, int statusCode, String url, Map<String, Object> params) {
		super(msg, cause, statusCode, url, params);
	}

	public HttpServerException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpServerException(String msg, int statusCode, String url, Map<String, Object> params) {
		super(msg, statusCode, url, params);
	}

	public HttpServerException(String msg) {
		super(msg);
	}

}
