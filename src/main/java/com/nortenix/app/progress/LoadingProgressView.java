/*
 * Runs a task in roopCnt rounds on a background thread, with an optional modal spinner dialog.
 * Each round calls onResultBackground(count), then blocks until another thread calls success(),
 * fail() or cancel(). After success() it calls onResultUpdate on the UI thread and waits for a
 * second signal before the next round. Each constructor raises the activity manager's progress
 * flag, and dismiss() both closes the dialog and lowers that flag, so dismiss() has to follow
 * every instance.
 */
package com.nortenix.app.progress;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;

public class LoadingProgressView extends AsyncTask<Integer, Integer, Integer>   {
	PNFActivityManager am 			= PNFActivityManager.getInstance();
	
	Activity activity = null;
	Context context = null;
	Dialog mDialog = null;
	
	volatile boolean isSuccess		= false;
	volatile boolean isFail			= false;
	boolean isHidden		= false;
	int roopCnt				= 0;
	int count				= 0;
	int delayTime			= 30;

	boolean firstDelay		= false;
	int firstDelayTime		= 30;

	private OnDataListener onDataListener = null;
	
    public LoadingProgressView(Activity activity, Context context) {
    	this.activity 	= activity;
    	this.context 	= context;
		this.roopCnt = 1;
		this.isHidden = false;
		this.count = 0;
		this.delayTime = 30;
		this.firstDelay = false;
        // dismiss() clears this flag again.
        am.setActivityProgress(true);
    }
    public LoadingProgressView(Activity activity, Context context, int value) {
    	this.activity 	= activity;
    	this.context 	= context;
		this.roopCnt = value;
		this.isHidden = false;
		this.count = 0;
		this.delayTime = 30;
		this.firstDelay = false;
        am.setActivityProgress(true);
    }
    public LoadingProgressView(Activity activity, Context context, int value, boolean isHidden) {
    	this.activity 	= activity;
    	this.context 	= context;
		this.roopCnt = value;
		this.isHidden = isHidden;
		this.count = 0;
		this.delayTime = 30;
		this.firstDelay = false;
        am.setActivityProgress(true);
    }
    public LoadingProgressView(Activity activity, Context context, int value, boolean isFirstDelay, int firstDelayTime) {
    	this.activity 	= activity;
    	this.context 	= context;
    	this.roopCnt = value;
    	this.isHidden = false;
    	this.count = 0;
    	this.delayTime = 30;
    	this.firstDelay = isFirstDelay;
    	this.firstDelayTime = firstDelayTime;
        am.setActivityProgress(true);
    }
    
	/**
	 * showProgress and onPreExecute each build the dialog only when mDialog is null, so calling
	 * both shows one dialog. isHidden skips the dialog entirely.
	 */
	public void showProgress() {
		if (!isHidden) {
			if (mDialog == null) {
				mDialog = new Dialog(activity, R.style.NewDialog);
				mDialog.setCancelable(false);
				mDialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
				mDialog.show();
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		isSuccess = false;
		isFail = false;
		if (!isHidden) {
			if (mDialog == null) {
				mDialog = new Dialog(activity, R.style.NewDialog);
				mDialog.setCancelable(false);
				mDialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
				mDialog.show();
			}
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// With roopCnt 3, onResultBackground is called with 0, 1 and 2, unless cancel() makes
		// count reach roopCnt early.
		while(count < roopCnt) {
			isSuccess = false;
			isFail = false;
			onDataListener.onResultBackground(count);
			// Only round 0 can use firstDelayTime as its polling interval; later rounds poll every
			// delayTime.
			if (count == 0 && firstDelay) {
				WAIT_THREAD(firstDelayTime);
			} else {
				WAIT_THREAD(delayTime);
			}
			// The flags are reset before publishing, so the second wait lasts until success() or
			// fail() is called again for this round.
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
		// count is the current round index, because the background thread is waiting in
		// WAIT_THREAD and has not incremented it yet.
		onDataListener.onResultUpdate(count);
	}

	@Override
    protected void onCancelled() {
           
    }

    @Override
    protected void onPostExecute(Integer result) {
		onDataListener.onResultPostExecute();
	}
	
	/**
	 * The do-while sleeps at least once, even when a flag is already set.
	 */
	private void WAIT_THREAD(int time) {
		try {
			do {
				Thread.sleep(time);
			} while(!isSuccess && !isFail);
        } catch (InterruptedException e) {
        	isFail = true;
        }
	}

	public boolean getFirstDelay() {
		return firstDelay;
	}
    
    public void success() {
    	isSuccess = true;
    }
    
    public void fail() {
    	isFail = true;
    }
    
    /**
     * Setting count to roopCnt ends the loop after the current wait, and isFail ends that wait.
     */
    public void cancel() {
    	isFail = true;
    	count = roopCnt;
    }
    
    /**
     * Safe to call more than once; mDialog is nulled, so a later showProgress would build a fresh
     * dialog.
     */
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
