/*
 * Marks failures in handling a request or its body rather than a status code: HttpClient and
 * HttpResponse throw it for protocol errors, unsupported encodings, unreadable content and JSON
 * that fails to parse, wrapping the cause.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class HttpResponseException extends HttpException {

	private static final long serialVersionUID = 927387375827039465L;

	public HttpResponseException(Exception cause) {
		super(cause);
	}

	public HttpResponseException(String msg, Exception cause, int statusCode, String url, Map<String, Object> params) {
		super(msg, cause, statusCode, url, params);
	}

	public HttpResponseException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpResponseException(String msg, int statusCode, String url, Map<String, Object> params) {
		super(msg, statusCode, url, params);
	}

	public HttpResponseException(String msg) {
		super(msg);
	}

}
