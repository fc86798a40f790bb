/*
 * Runs one listener task on a background thread and keeps that thread alive until success(),
 * fail() or cancel() is called. onPreExecute and doInBackground clear both flags. doInBackground
 * calls onResultBackground, then polls the flags every delay milliseconds. onPostExecute calls
 * onResultPostExecute on the UI thread when the wait ends.
 */
package com.nortenix.app.progress;

import android.os.AsyncTask;

public class CustomAsyncTask extends AsyncTask<Void, Void, Void> {
	volatile boolean isSuccess		= false;
	volatile boolean isFail			= false;
	int roopCnt				= 0;
	int count				= 0;
	int delay				= 30;
	
	
	private OnDataListener onDataListener = null;
	
	public CustomAsyncTask() {
		super();
		this.roopCnt = 1;
		this.count = 0;
		this.delay = 30;
	}
	
	public CustomAsyncTask(int delay) {
		super();
		this.roopCnt = 1;
		this.count = 0;
		this.delay = delay;
	}
	
	@Override
	protected void onPreExecute() {
		isSuccess = false;
		isFail = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		isSuccess = false;
		isFail = false;
		
		onDataListener.onResultBackground();
		WAIT_THREAD();
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {
	}
	
	@Override
    protected void onCancelled() {
           
    }

    @Override
    protected void onPostExecute(Void result) {
		onDataListener.onResultPostExecute();
	}
	
	/**
	 * With delay 0 or less, the loop polls without sleeping. An interrupt counts as failure and
	 * ends the wait.
	 */
	private void WAIT_THREAD() {
		try {
			do {
				if (delay > 0)
					Thread.sleep(delay);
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
     * Setting isFail is what ends the wait here; the count assignment is not read by this class's
     * loop.
     */
    public void cancel() {
    	isFail = true;
    	count = roopCnt;
    }
    
    public void setOnDataListener(OnDataListener event) {
		onDataListener = event;
	}
	public interface OnDataListener {
		void onResultBackground();
		void onResultPostExecute();
	}
	
}
