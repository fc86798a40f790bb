/*
 * Uploads one file as multipart/form-data and hands the server's reply to the listener as text.
 * getBodyContentType and getBody share mBoundary, so the header names the same boundary that
 * separates the parts. getBody builds the whole body in memory: a part header, the raw file bytes,
 * then the closing delimiter. parseNetworkResponse decodes the reply, and deliverResponse passes
 * it on.
 */
package com.nortenix.app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * POST request that sends one file as multipart/form-data and decodes the reply as UTF-8 text.
 * Uploads can be large, so the timeout is long and the request never retries.
 */
public class VolleyPostRequest extends Request<String> {
	/**
	 * 600 * 1000 ms is 10 minutes for the single attempt.
	 */
	private static final int TIMEOUT_MS = 600 * 1000;
	private static final String FILE_FIELD = "file";

	private final Response.Listener<String> mListener;
	private final File mFile;
	/**
	 * Fixed when the request is created, so every getBody call and the content type use the same
	 * string; the time suffix makes it differ between requests.
	 */
	private final String mBoundary = "----PNFBoundary" + System.currentTimeMillis();

	public VolleyPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File file) {
		super(Request.Method.POST, url, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListener = listener;
		mFile = file;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			String head = "--" + mBoundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + mFile.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n";
			bos.write(head.getBytes("UTF-8"));

			// The whole file is copied into memory: a file of N bytes gives a body of N bytes plus
			// the header and the trailer.
			FileInputStream fis = new FileInputStream(mFile);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = fis.read(buf)) > 0) {
					bos.write(buf, 0, len);
				}
			} finally {
				fis.close();
			}

			// The closing delimiter is CRLF, then "--", the boundary and "--".
			bos.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// The IOException is wrapped because getBody may throw only AuthFailureError as a
			// checked exception.
			throw new AuthFailureError("VolleyPostRequest cannot read " + mFile, e);
		}
		return bos.toByteArray();
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

}
