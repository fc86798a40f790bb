/*
 * Shows a non-cancelable ProgressDialog while one listener task runs in the background. The
 * sequence is onResultBackground on the worker thread, then onResultUpdate on the UI thread, then
 * a one-second sleep, then onResultPostExecute. Every listener call is skipped when no listener is
 * set.
 */
package com.nortenix.app.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

public class ProgressView extends AsyncTask<Integer, Integer, Integer>   {
	PNFActivityManager am 			= PNFActivityManager.getInstance();
	
	private ProgressDialog mProgress = null;
	private Context mContext;
	
	private OnDataListener onDataListener = null;
	
    public ProgressView(Context context) {
    	this.mContext = context;
        // dismiss() lowers this flag again.
        am.setActivityProgress(true);
    }
	
	@Override
	protected void onPreExecute() {
		mProgress = new ProgressDialog(mContext);
	    mProgress.setMessage(Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
	    mProgress.setCancelable(false);
	    mProgress.setProgress(0);
		mProgress.show();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		try {
			if (onDataListener != null)
				onDataListener.onResultBackground();
			publishProgress();
		    // An interrupt during the sleep is ignored and the task still finishes normally.
		    Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (onDataListener != null)
			onDataListener.onResultUpdate();
	}

    @Override
    protected void onPostExecute(Integer result) {
		if (onDataListener != null)
			onDataListener.onResultPostExecute();
	}
    
    /**
     * mProgress is only assigned in onPreExecute, so dismiss() is valid only after the task has
     * been executed.
     */
    public void dismiss() {
    	mProgress.dismiss();
        am.setActivityProgress(false);
    }
    
    public void setOnDataListener(OnDataListener event) {
		onDataListener = event;
	}
	public interface OnDataListener {
		void onResultBackground();
		void onResultUpdate();
		void onResultPostExecute();
	}
}
