/*
 * Sends form-encoded GET, POST and DELETE requests and multipart uploads through one Apache
 * DefaultHttpClient, and maps the status of each response to an exception type. connect builds the
 * request with getRequest, adds the default headers, executes it and passes the status to
 * handleHttpResponseStatusCode, which returns only for 200, 201, 202 and 304. upload follows the
 * same path with a multipart body. The request in flight is kept in a field so abort can cancel it
 * from another thread. The default headers and default auth params, set by the setters, are shared
 * by every call on the instance.
 */
package com.velridex.android.base.http;

import android.util.Log;

import com.velridex.android.base.exception.HttpAuthException;
import com.velridex.android.base.exception.HttpException;
import com.velridex.android.base.exception.HttpRefusedException;
import com.velridex.android.base.exception.HttpResponseException;
import com.velridex.android.base.exception.HttpServerException;
import com.velridex.android.base.util.FileUtils;
import com.velridex.android.base.util.NullUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClient {
	private static final String TAG = "HttpClient";
	private static final int CONNECTION_TIMEOUT_MS = 20000;
	private static final int SOCKET_TIMEOUT_MS = 20000;

	private static final int SOCKET_BUFFER_SIZE = 8192;

	private DefaultHttpClient client;
	/**
	 * Extra parameters sent with every POST and upload unless the call's own params already hold
	 * the key; GET and DELETE never include them.
	 */
	private Map<String, Object> defaultAuthParam;
	/**
	 * Each value may be a single object or a group of values; it starts empty and is replaced, not
	 * merged, by setDefaultHeaders.
	 */
	private Map<String, Object> defaultHeaders = new HashMap<String, Object>();

	/**
	 * The request currently executing, read by abort; it is set just before execute and cleared
	 * after a response arrives, but is left in place when execute throws.
	 */
	private HttpUriRequest currentRequest;

	public DefaultHttpClient getClient() {
		return client;
	}

	/**
	 * Cancels the request in flight so the blocked execute call ends with an exception; with no
	 * request in flight it does nothing.
	 */
	public void abort() {
		// Read once, since execute may set the field back to null at any moment.
		HttpUriRequest request = currentRequest;
		if (NullUtils.isNotNull(request)) {
			Log.d(TAG, "this.currentRequest.isAborted(): " + request.isAborted());
			request.abort();
			Log.d(TAG, "this.currentRequest.isAborted(): " + request.isAborted());
		}
	}

	/**
	 * Configures the shared client once, and every request made through this instance reuses it.
	 */
	public HttpClient() {
		initClient();
	}

	public HttpResponse get(String url) throws HttpException, IOException {
		return connect(url, null, "GET");
	}

	public HttpResponse get(String url, Map<String, Object> params) throws HttpException, IOException {
		return connect(url, params, "GET");
	}

	public HttpResponse post(String url) throws HttpException, IOException {
		return connect(url, null, "POST");
	}

	public HttpResponse post(String url, Map<String, Object> params) throws HttpException, IOException {
		return connect(url, params, "POST");
	}

	/**
	 * Method names other than POST and DELETE, compared case-insensitively, are sent as GET, e.g.
	 * "put" yields an HttpGet. I/O errors other than protocol errors pass through as IOException.
	 */
	public HttpResponse connect(String url, Map<String, Object> params, String method) throws IOException,
			HttpException {
		org.apache.http.HttpResponse httpResponse;
		HttpUriRequest request = getRequest(url, params, method);

		// A collection or array sends one header of the same name per element.
		if (NullUtils.isNotEmpty(defaultHeaders)) {
			for (String key : defaultHeaders.keySet()) {
				Object obj = defaultHeaders.get(key);
				if (obj instanceof Collection<?>) {
					for (Object o : (Collection<?>) obj) {
						request.addHeader(key, String.valueOf(o));
					}
				} else if (obj instanceof Object[]) {
					for (Object o : (Object[]) obj) {
						request.addHeader(key, String.valueOf(o));
					}
				} else {
					// setHeader replaces any header of that name already on the request, and a
					// null value becomes the text "null".
					request.setHeader(key, String.valueOf(obj));
				}
			}
		}
		HttpResponse rsp = null;
		try {
			// Published before execute so abort can reach the request while the call blocks.
			currentRequest = request;
			httpResponse = client.execute(request);
			rsp = new HttpResponse(httpResponse, request);
			currentRequest = null;
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			// Protocol errors become HttpResponseException, and the status mapping is skipped
			// since no response exists.
			throw new HttpResponseException(e.getMessage(), e);
		}
		// Any status outside 200, 201, 202 and 304 throws here. For example, a 302 is not followed
		// because redirects are off, so it ends in the default HttpException.
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			handleHttpResponseStatusCode(statusCode, rsp, url, params);
		} else {
			Log.e(TAG, "HttpResponse is null!");
		}
		return rsp;
	}

	/**
	 * params must not be null, because upload reads its keys directly.
	 */
	public HttpResponse upload(String url, Map<String, Object> params) throws IOException, HttpException {
		return upload(url, params, null);
	}

	/**
	 * Posts params as multipart/form-data. File values become file parts, List values become
	 * repeated parts, and anything else becomes a UTF-8 text part of its String.valueOf. Default
	 * auth params go in first and are skipped for keys that params already has.
	 */
	public HttpResponse upload(String url, Map<String, Object> params,
			MultiPartEntityWithProgress.ProgressListener progressListener) throws IOException, HttpException {
		org.apache.http.HttpResponse httpResponse;
		HttpPost httpPost = new HttpPost(url);
		// Unlike connect, only a List is expanded here, one header per element; arrays and other
		// collections become a single header via String.valueOf.
		if (NullUtils.isNotEmpty(defaultHeaders)) {
			for (String key : defaultHeaders.keySet()) {
				Object obj = defaultHeaders.get(key);
				if (obj instanceof List<?>) {
					for (Object o : (List<?>) obj) {
						httpPost.addHeader(key, String.valueOf(o));
					}
				} else {
					httpPost.setHeader(key, String.valueOf(obj));
				}
			}
		}
		// Without a listener, a logging one is made that reports bytes sent, the percentage and
		// the elapsed time, e.g. 512 of 2048 bytes logs a rate of 25.0%.
		if (NullUtils.isNull(progressListener)) {
			final long time = System.currentTimeMillis();
			progressListener = new MultiPartEntityWithProgress.ProgressListener() {

				@Override
				public void transferred(long progress, long total) {
					Log.d(getClass().getName(),
							"progress: " + progress + ", total: " + total + ", rate: " + ((float) progress / total)
									* 100 + "%, in " + (System.currentTimeMillis() - time) + " ms.");
				}
			};

		}
		MultiPartEntityWithProgress multipartEntity = new MultiPartEntityWithProgress(progressListener);
		if (defaultAuthParam != null && !defaultAuthParam.isEmpty()) {
			for (String key : defaultAuthParam.keySet()) {
				Object obj = defaultAuthParam.get(key);
				if (!params.containsKey(key)) {
					if (obj instanceof List<?>) {
						for (Object o : (List<?>) obj) {
							multipartEntity.addPart(key, new StringBody(String.valueOf(o), Charset.forName("utf-8")));
						}
					} else {
						multipartEntity.addPart(key, new StringBody(String.valueOf(obj), Charset.forName("utf-8")));
					}
				}
			}
		}
		for (String key : params.keySet()) {
			Object obj = params.get(key);
			if (obj instanceof File) {
				File f = (File) obj;
				// The file name is URL-encoded as UTF-8, so "my photo.jpg" is sent as
				// "my+photo.jpg"; the MIME type comes from FileUtils.
				multipartEntity.addPart(key, new FileBody(f, URLEncoder.encode(f.getName(), "utf-8"), FileUtils
						.getFileMimeType(f), "utf-8"));
			} else if (obj instanceof List<?>) {
				for (Object o : (List<?>) obj) {
					if (o instanceof File) {
						File f = (File) o;
						multipartEntity.addPart(key, new FileBody(f, URLEncoder.encode(f.getName(), "utf-8"), FileUtils
								.getFileMimeType(f), "utf-8"));
					} else {
						multipartEntity.addPart(key, new StringBody(String.valueOf(o), Charset.forName("utf-8")));
					}
				}
			} else {
				multipartEntity.addPart(key, new StringBody(String.valueOf(obj), Charset.forName("utf-8")));
			}
		}
		httpPost.setEntity(multipartEntity);
		HttpResponse rsp = null;
		try {
			// Same in-flight bookkeeping, protocol-error wrapping and status handling as connect.
			currentRequest = httpPost;
			httpResponse = client.execute(httpPost);
			rsp = new HttpResponse(httpResponse, httpPost);
			currentRequest = null;
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new HttpResponseException(e.getMessage(), e);
		}
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			handleHttpResponseStatusCode(statusCode, rsp, url, params);
		} else {
			Log.e(TAG, "HttpResponse is null!");
		}
		return rsp;
	}

	/**
	 * Protected so a subclass can build the client differently; it must assign client, which
	 * connect and upload use without a null check.
	 */
	protected void initClient() {
		HttpParams params = new BasicHttpParams();
		// Set the maximum total simultaneous connections
		ConnManagerParams.setMaxTotalConnections(params, 5);
		// Set the version
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Set the character set
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Disable stale connection checking
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Set the connection and socket timeouts
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_MS);
		// Both timeouts are 20 seconds: one for opening the connection and one for waiting between
		// incoming data.
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MS);

		// Set the buffer size
		HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
		// With redirects off, 3xx responses reach handleHttpResponseStatusCode, where only 304
		// passes and the rest throw.
		HttpClientParams.setRedirecting(params, false);
		client = new DefaultHttpClient(params);
	}

	/**
	 * A null params map is replaced with an empty one locally. For POST, missing default auth keys
	 * are written into the caller's own map, so that map holds them after the call.
	 */
	protected HttpUriRequest getRequest(String url, Map<String, Object> params, String method) throws HttpException {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		HttpUriRequest request;
		if (method.equalsIgnoreCase("POST")) {
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (NullUtils.isNotEmpty(defaultAuthParam)) {
				for (String key : defaultAuthParam.keySet()) {
					if (!params.containsKey(key)) {
						params.put(key, defaultAuthParam.get(key));
					}
				}
			}
			// Collections and arrays expand into one pair per element, e.g. {id: [1, 2]} becomes
			// id=1&id=2 in the form body.
			for (String key : params.keySet()) {
				Object obj = params.get(key);
				if (obj instanceof Collection<?>) {
					for (Object o : (Collection<?>) obj) {
						listParams.add(new BasicNameValuePair(key, String.valueOf(o)));
					}
				} else if (obj instanceof Object[]) {
					for (Object o : (Object[]) obj) {
						listParams.add(new BasicNameValuePair(key, String.valueOf(o)));
					}
				} else {
					listParams.add(new BasicNameValuePair(key, String.valueOf(obj)));
				}
			}
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams, HTTP.UTF_8);
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				request = post;
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new HttpResponseException(e.getMessage(), e);
			}
		} else {
			if (url.indexOf("?") < 0) {
				url += "?";
			}
			try {
				for (String key : params.keySet()) {
					Object obj = params.get(key);
					if (obj instanceof Collection<?>) {
						for (Object o : (Collection<?>) obj) {
							url += ("&" + key + "=" + URLEncoder.encode(String.valueOf(o), HTTP.UTF_8));
						}
					} else if (obj instanceof Object[]) {
						for (Object o : (Object[]) obj) {
							url += ("&" + key + "=" + URLEncoder.encode(String.valueOf(o), HTTP.UTF_8));
						}
					} else {
						url += ("&" + key + "=" + URLEncoder.encode(String.valueOf(obj), HTTP.UTF_8));
					}
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
				throw new HttpResponseException(e.getMessage(), e);
			}
			// DELETE gets its own request type, and every other non-POST method falls back to GET.
			if (method.equalsIgnoreCase("DELETE")) {
				request = new HttpDelete(url);
			} else {
				request = new HttpGet(url);
			}
		}
		return request;
	}

	/**
	 * Every error case reads the body into the message, which consumes the entity and so releases
	 * the connection.
	 */
	protected void handleHttpResponseStatusCode(int statusCode, HttpResponse rsp, String url,
			Map<String, Object> params) throws HttpException, IOException {
		// msg starts with the code and its description plus a newline, e.g. 401 gives
		// "401:Authentication credentials were missing or incorrect." and the response body
		// follows it in the thrown exception.
		String msg = getCause(statusCode) + "\n";
		switch (statusCode) {
		case HttpStatus.SC_OK: // 200
		case HttpStatus.SC_CREATED: // 201
		case HttpStatus.SC_ACCEPTED: // 202
		case HttpStatus.SC_NOT_MODIFIED: // 304
			break;
		case HttpStatus.SC_BAD_REQUEST: // 400
		case HttpStatus.SC_NOT_FOUND: // 404
		case HttpStatus.SC_NOT_ACCEPTABLE: // 406
			throw new HttpException(msg + rsp.asString(), statusCode, url, params);

		// HttpAuthException extends HttpRefusedException, so a caller catching both must list the
		// 401 type first.
		case HttpStatus.SC_UNAUTHORIZED: // 401
			throw new HttpAuthException(msg + rsp.asString(), statusCode, url, params);
		case HttpStatus.SC_FORBIDDEN: // 403
			throw new HttpRefusedException(msg + rsp.asString(), statusCode, url, params);
		case HttpStatus.SC_INTERNAL_SERVER_ERROR: // 500
		case HttpStatus.SC_BAD_GATEWAY: // 502
		case HttpStatus.SC_SERVICE_UNAVAILABLE: // 503
			throw new HttpServerException(msg + rsp.asString(), statusCode, url, params);
		// Any other status, such as 204 or 302, is treated as an error.
		default:
			throw new HttpException(msg + rsp.asString(), statusCode, url, params);
		}
	}

	/**
	 * Returns the code, a colon and a fixed description, and codes without one get empty text,
	 * e.g. 418 gives "418:". A 304 leaves the text null, giving "304:null", though that status
	 * never reaches an exception.
	 */
	private static String getCause(int statusCode) {
		String cause = null;
		switch (statusCode) {
		case HttpStatus.SC_NOT_MODIFIED:
			break;
		case HttpStatus.SC_BAD_REQUEST:
			cause = "The request was invalid.  An accompanying error message will explain why. This is the status code will be returned during rate limiting.";
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			cause = "Authentication credentials were missing or incorrect.";
			break;
		case HttpStatus.SC_FORBIDDEN:
			cause = "The request is understood, but it has been refused.  An accompanying error message will explain why.";
			break;
		case HttpStatus.SC_NOT_FOUND:
			cause = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
			break;
		case HttpStatus.SC_NOT_ACCEPTABLE:
			cause = "Returned by the Search API when an invalid format is specified in the request.";
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			cause = "Something is broken.  Please post to the group so the webmaster team can investigate.";
			break;
		case HttpStatus.SC_BAD_GATEWAY:
			cause = "Server is down or being upgraded.";
			break;
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			cause = "Service Unavailable: The servers are up, but overloaded with requests. Try again later. "
					+ "The search and trend methods use this to indicate when you are being rate limited.";
			break;
		default:
			cause = "";
		}
		return statusCode + ":" + cause;
	}

	/**
	 * Kept by reference, so later changes to the map affect subsequent POSTs and uploads.
	 */
	public void setDefaultAuthMap(Map<String, Object> defaultAuthMap) {
		this.defaultAuthParam = defaultAuthMap;
	}

	/**
	 * Replaces the whole header map, kept by reference; its values follow the group-expansion
	 * rules in connect and upload.
	 */
	public void setDefaultHeaders(Map<String, Object> defaultHeaders) {
		this.defaultHeaders = defaultHeaders;
	}

}
