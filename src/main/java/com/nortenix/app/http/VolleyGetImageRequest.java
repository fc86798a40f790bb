package com.nortenix.app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Volley request that turns the response body into a Bitmap. When both mMaxWidth and mMaxHeight
 * are 0 the image is decoded at full size; otherwise it is shrunk to fit them.
 */
public class VolleyGetImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> mListener;

	int mMaxWidth = 0;
	int mMaxHeight = 0;

	public VolleyGetImageRequest(String url, int maxWidth, int maxHeight,
			Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		// Uses a 15 s timeout with zero retries, so a slow image fails once instead of being
		// fetched again.
		setRetryPolicy(new DefaultRetryPolicy(15000,
		        0,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mListener = listener;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		try {
			return doParse(response);
		} catch (OutOfMemoryError e) {
			return Response.error(new ParseError(e));
		}
	}

	private Response<Bitmap> doParse(NetworkResponse response) {
		byte[] data = response.data;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bitmap = null;
		if (mMaxWidth == 0 && mMaxHeight == 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			// This first pass only fills outWidth and outHeight and allocates no pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;
			int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
			int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
			decodeOptions.inJustDecodeBounds = false;
			// Subsampling by a power of two cuts decode memory. The exact target size is reached
			// by the scaling step below.
			decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

			// Sampling only divides by powers of two, so the result can still be too big. For
			// example, 1000 px with a sample size of 2 decodes to 500 px, which is then scaled to
			// a desired 400 px.
			if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
				bitmap.recycle();
				bitmap = scaledBitmap;
			}
		}
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		} else {
			return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 *
	 * @param maxPrimary Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio with secondary dimension
	 * @param maxSecondary Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
	 * @param actualPrimary Actual size of the primary dimension
	 * @param actualSecondary Actual size of the secondary dimension
	 */
	int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			// Only the primary side is bounded, so it takes its maximum directly.
			return maxPrimary;
		}

		// Fit the primary side first, then shrink it if the secondary side would overflow.
		// Example: max 200x100, actual 400x300 gives ratio 0.75; 200*0.75=150 exceeds 100, so the
		// result is 100/0.75=133.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * Returns the largest power of two not above the smaller shrink ratio, so the decoded image is
	 * never smaller than desired. Example: 1000x800 to 300x300 gives ratios 3.33 and 2.67, so the
	 * result is 2.
	 */
	int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}
}
