/*
 * Signals a 401 response: HttpClient throws it with the status text plus body, the code, the url
 * and the params. It extends HttpRefusedException, so a catch for that type also catches these,
 * and each constructor only delegates.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class HttpAuthException extends HttpRefusedException {

	private static final long serialVersionUID = -583714594538783590L;

	public HttpAuthException(Exception cause) {
		super(cause);
	}

	public HttpAuthException(String msg, Exception cause, int statusCode, String url, Map<String, Object> params) {
		super(msg, cause, statusCode, url, params);
	}

	public HttpAuthException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpAuthException(String msg, int statusCode, String url, Map<String, Object> params) {
		super(msg, statusCode, url, params);
	}

	public HttpAuthException(String msg) {
		super(msg);
	}

}
