/*
 * Fetches a URL with Volley and passes the unparsed body bytes to the listener, allowing one
 * attempt of up to 30 s.
 */
package com.nortenix.app.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET request that hands the response body over as raw bytes. It never retries.
 */
public class VolleyGetByteRequest extends Request<byte[]> {
	private static final int TIMEOUT_MS = 30000;

	private final Response.Listener<byte[]> mListener;

	public VolleyGetByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);
		// DefaultRetryPolicy(timeout, maxRetries, backoff): 0 retries means one attempt that fails
		// after 30000 ms.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListener = listener;
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// The body goes out unchanged; the cache entry is built from the response headers.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

}
