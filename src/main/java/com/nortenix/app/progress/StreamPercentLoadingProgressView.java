/*
 * Runs the same round-based background wait as LoadingProgressView, with one difference:
 * showProgress() adds a centered percent label that setPercentText() keeps non-decreasing. Each
 * round calls onResultBackground(count), then blocks until success(), fail() or cancel(). After
 * success() it calls onResultUpdate(count) on the UI thread and waits for a second signal. The
 * constructor raises the activity manager's progress flag and dismiss() lowers it.
 */
package com.nortenix.app.progress;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;

public class StreamPercentLoadingProgressView extends AsyncTask<Integer, Integer, Integer>   {
	PNFActivityManager am 			= PNFActivityManager.getInstance();
	
	Activity activity = null;
	Context context = null;
	Dialog mDialog = null;
	
	TextView percentTextView = null;
	
	volatile boolean isSuccess		= false;
	volatile boolean isFail			= false;
	int roopCnt				= 0;
	volatile int count				= 0;
	int delayTime			= 30;
	int oldPercent			= 0;

	private OnDataListener onDataListener = null;
	
    public StreamPercentLoadingProgressView(Activity activity, Context context) {
    	this.activity 	= activity;
    	this.context 	= context;
		this.roopCnt = 1;
		this.count = 0;
		this.delayTime = 30;
		this.oldPercent = 0;
        am.setActivityProgress(true);
    }
    
	/**
	 * This is the only path that creates percentTextView, so setPercentText needs showProgress to
	 * have built the dialog first.
	 */
	public void showProgress() {
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.NewDialog);
			mDialog.setCancelable(false);
			mDialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

			percentTextView = new TextView(activity);
			percentTextView.setTextColor(Color.BLACK);
			percentTextView.setText("0%");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			mDialog.addContentView(percentTextView, params);

			mDialog.show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		isSuccess = false;
		isFail = false;
		// This dialog has no percent label. If execute() runs before showProgress, the later
		// showProgress call sees mDialog set and adds nothing.
		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.NewDialog);
			mDialog.setCancelable(false);
			mDialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
			mDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The constructor fixes roopCnt at 1, so this runs a single round unless the field is
		// changed.
		while(count < roopCnt) {
			isSuccess = false;
			isFail = false;
			onDataListener.onResultBackground(count);
			WAIT_THREAD(delayTime);
			if (isSuccess) {
				isSuccess = false;
				isFail = false;
				publishProgress();
				WAIT_THREAD(delayTime);
			}
			count++;
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		onDataListener.onResultUpdate(count);
	}

	@Override
    protected void onCancelled() {
           
    }

    @Override
    protected void onPostExecute(Integer result) {
		onDataListener.onResultPostExecute();
	}

	public void setPercentText(int nCurrentSize, int nTotalSize){

		// 30 of 120 gives 25%, and a later 20 of 120 would give 16, but the line below keeps 25. A
		// zero total with a positive current size gives an infinite quotient, which the cast turns
		// into Integer.MAX_VALUE.
		int percent = (int)(((float)nCurrentSize / (float)nTotalSize) * 100);
		percent = (percent < oldPercent)? oldPercent : percent;
		// Updates a view, so this must be called on the UI thread.
		percentTextView.setText(percent+"%");
		oldPercent = percent;
	}

	private void WAIT_THREAD(int time) {
		try {
			do {
				Thread.sleep(time);
			} while(!isSuccess && !isFail);
        } catch (InterruptedException e) {
        	isFail = true;
        }
	}
    
    public void success() {
    	isSuccess = true;
    }
    
    public void fail() {
    	isFail = true;
    }
    
    /**
     * Ends the current wait and makes the loop condition false, so no further round starts.
     */
    public void cancel() {
    	isFail = true;
    	count = roopCnt;
    }
    
    public void dismiss() {
    	if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}

        am.setActivityProgress(false);
    }
    
    public void setOnDataListener(OnDataListener event) {
		onDataListener = event;
	}
	public interface OnDataListener {
		void onResultBackground(int index);
		void onResultUpdate(int index);
		void onResultPostExecute();
	}
}
