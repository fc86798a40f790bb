/*
 * Sends a Volley GET request and hands the response body, as a string, to the caller's listener.
 * The caller picks the timeout, and the retry count of zero means a timed-out attempt goes
 * straight to the error listener.
 */
package com.nortenix.app.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class VolleyGetRequest extends Request<String> {
	private final Response.Listener<String> mListener;

	public VolleyGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int timeout_ms) {
		super(Request.Method.GET, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(timeout_ms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListener = listener;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes as UTF-8 whatever charset the response headers name; the catch falls back to
			// the platform default charset.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

}
