/*
 * Fetches a URL into memory with Volley, then copies the bytes to a local file in an AsyncTask,
 * reporting progress, completion, stop, error or lack of storage to a listener. run only builds
 * and enqueues the request. The response callback checks free space, opens both streams and starts
 * the copy task, whose flags then decide which message mHandler sends. mHandler turns each message
 * into one listener call on the thread whose Looper it was bound to, namely the thread that
 * constructed this object. cancel stops the request and sets isStop, which the copy loop checks
 * before each write.
 */
package com.nortenix.app.url;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyGetByteRequest;
import com.nortenix.app.stream.StreamDefine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MakeUrlFileThread extends Thread {

	/**
	 * Message codes sent through mHandler; each maps to exactly one listener method.
	 */
	final byte HANDLER_MESSAGE_COMPLETE = 0;
	final byte HANDLER_MESSAGE_ERROR = 1;
	final byte HANDLER_MESSAGE_STOP = 2;
	final byte HANDLER_MESSAGE_CONTINUE = 3;
	final byte HANDLER_MESSAGE_SDCARD_UNAVAILABLE = 4;
	
	Context mContext;
	VolleyGetByteRequest vgr = null;
	MakeUrlFileTask makeUrlFileTask;
	RequestQueue queue = null;
	InputStream makeInStream = null;
	FileOutputStream makeOutStream = null;
	
	boolean isPercent = false;
	
	String fileURL = null;
	String outFilePath = null;
	
	/**
	 * Shared between the Volley callback and the copy task; savePercent holds the last percent
	 * that was reported.
	 */
	int totalLength = 0;
	int downloadLength = 0;
	int savePercent = 0;
	int downloadPercent = 0;
	
	boolean isSuccess = false;
	boolean isStop = false;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_CONTINUE:
				{
					if(mDataListener != null){
						mDataListener.onResultDownloadPercent(downloadPercent);
					}
				}
				break;
				
				case HANDLER_MESSAGE_COMPLETE:
				{
					if(mDataListener != null){
						// A path containing "web." is reported through the web callback, and any
						// other path through the stream callback.
						if(outFilePath.contains("web.")){
							mDataListener.onResultMakeUrlWebOk(outFilePath);
						}else{
							mDataListener.onResultMakeUrlStreamOk(outFilePath);
						}
					}
				}
				break;
				
				case HANDLER_MESSAGE_ERROR:
				{
					if(mDataListener != null){
						mDataListener.onResultMakeUrlError();
					}
				}
				break;
				
				case HANDLER_MESSAGE_STOP:
				{
					if(mDataListener != null){
						mDataListener.onResultMakeUrlStop();
					}
				}
				break;
				case HANDLER_MESSAGE_SDCARD_UNAVAILABLE:
				{
					if(mDataListener != null){
						mDataListener.onResultSDCardUnAvailable();
					}
				}
				break;
			}
		}
	};
	
	public MakeUrlFileThread(Context mContext, boolean isPercent, String fileURL, String outFilePath){
		this.mContext = mContext;
		this.isPercent = isPercent;
		this.fileURL = fileURL;
		this.outFilePath = outFilePath;
		
		totalLength = 0;
		downloadLength = 0;
		savePercent = 0;
		downloadPercent = 0;
		
		isStop = false;
		
		// Any file already at the output path is removed up front; a failure here is only logged.
		try{
			File makeFile = new File(this.outFilePath);
			if(makeFile.exists()) {			
				makeFile.delete();
			}
		}catch(Exception e){
			Log.e("error", "MakeUrlFileThread IOException : " + e);
		}
	}
	
	@Override
	public void run(){
		totalLength = 0;
		
		if(Define.isProxy == true){
			StreamDefine.setProxyAuthenticator();
		}
		
		vgr = new VolleyGetByteRequest(fileURL, 
			new Response.Listener<byte[]>() {
        	@Override
        	public void onResponse(byte[] response) {
        		// This queue carries only this one request, so it is stopped as soon as either
        		// callback runs.
        		stopQueue();
           		try { 
           			if(response != null){
           				totalLength = response.length;
           				
           				// The needed size is totalLength / 1000 / 100 * 2 in integer steps,
           				// compared with Define.getSDCardAvailable(). For example, 5,000,000 bytes
           				// gives 5000, then 50, then 100. Any response under 100,000 bytes gives 0.
           				if(Define.getSDCardAvailable() < (((totalLength) / 1000 / 100) * 2))
		    			{
           					mHandler.sendEmptyMessage(HANDLER_MESSAGE_SDCARD_UNAVAILABLE);
		    			}else{
		    				// The whole body is already in memory, so the task only copies it from
		    				// this array stream into the file.
		    				makeInStream = new ByteArrayInputStream(response);
		    				makeOutStream = new FileOutputStream(new File(outFilePath));
		    				makeUrlFileTask = new MakeUrlFileTask();
		    				makeUrlFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		    			}
           			}else{
           				Log.e("error", "MakeUrlFileThread Error~");
           				mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
           			}
           			
                } catch (Exception e) {
                	Log.e("error", "MakeUrlFileThread onResponse Exception : " + e);
                	mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
                }
        	}
		},  
        new Response.ErrorListener(){ 
        	@Override
        	public void onErrorResponse(VolleyError error){ 
        		stopQueue();
        		Log.e("error", "MakeUrlFileThread onErrorResponse : " + error);
        		mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
        	}
        });
		
		queue = Volley.newRequestQueue(mContext);
		queue.add(vgr);	
	}
	
	private void stopQueue(){
		// The field is cleared before stopping, so a second call from cancel or the other callback
		// finds null and does nothing.
		RequestQueue q = queue;
		queue = null;
		if(q != null){
			q.stop();
		}
	}
	
	public void cancel(){
		if(vgr != null){
			vgr.cancel();
			vgr = null;
		}
		stopQueue();
		
		isStop = true;
	}
	
	class MakeUrlFileTask extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
	    protected void onPreExecute() {
			// Clears both flags so that onPostExecute judges only this copy.
			isStop = false;
  			isSuccess = false;
		}

        @Override
        protected Integer doInBackground(Integer... params) {
        	try{
        		byte[] buffer=new byte[4096];
				int count = 0;
				
				// Copies 4096 bytes at a time. A zero-length response ends the loop at once with
				// isSuccess false, which is then reported as an error.
				while((count = makeInStream.read(buffer)) != -1){
					if(isStop == true){
						if(makeOutStream != null){
							makeOutStream.close();
						}
						
						if(makeInStream != null){
							makeInStream.close();
						}
						
						break;
					}

					makeOutStream.write(buffer,0,count);
					
					downloadLength += count;
					
					// Reaching totalLength marks success, so the percent branch runs only for
					// partial progress.
					if(downloadLength >= totalLength){
						isSuccess = true;
						break;
					}else if(isPercent == true){
						// For example, 2,500 of 10,000 bytes gives 25.
						downloadPercent = (int) (((float)downloadLength / (float)totalLength) * 100.f);
						
						// Reports only when the percent has risen by at least 5 since the last
						// report; for example, 0 to 5 is reported, but 5 to 8 is not.
						if(downloadPercent - savePercent > 4){
							isSuccess = false;
							savePercent = downloadPercent;
							
							publishProgress();
						}
					}
				}
				
				if(isSuccess == true ){
					// 동작 성공
					if(makeOutStream != null){
						makeOutStream.close();
					}
					
					if(makeInStream != null){
						makeInStream.close();
					}
				}
        	}catch(Exception e){
        		Log.e("error", "makeUrlFile Exception : " + e);
        	}finally{
        		// Runs on every path, even where the stop or success branch already closed the
        		// streams; any close failure is only logged.
        		try{
        			if(makeOutStream != null){
        				makeOutStream.close();
        			}
        			if(makeInStream != null){
        				makeInStream.close();
        			}
        		}catch(Exception e){
        			Log.e("error", "makeUrlFile close Exception : " + e);
        		}
        	}
            
        	return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        	// Sends only the message code; the listener then reads downloadPercent, which was
        	// stored before publishProgress was called.
        	mHandler.sendEmptyMessage(HANDLER_MESSAGE_CONTINUE);
        }

        @Override
        protected void onPostExecute(Integer result) {
        	// Success takes precedence over stop; anything else, including an exception during the
        	// copy, is reported as an error.
        	if(isSuccess == true){
        		mHandler.sendEmptyMessage(HANDLER_MESSAGE_COMPLETE);
        	}else if(isStop == true){
        		mHandler.sendEmptyMessage(HANDLER_MESSAGE_STOP);
        	}else{
        		mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
        	}
        }
    }
	
    /*****************************************************************************
     *  interface
     *****************************************************************************/
    private OnDataListener mDataListener = null;
    
    /**
     * Results of one download, each delivered through mHandler on the thread it was bound to.
     */
    public interface OnDataListener {
        void onResultMakeUrlStreamOk(String localPath);
        void onResultMakeUrlWebOk(String localPath);
        void onResultMakeUrlError();
        void onResultMakeUrlStop();
        void onResultDownloadPercent(int percent);
        void onResultSDCardUnAvailable();
    }

    // set result listener
    public void setOnDataListener(final OnDataListener mDataListener) {
        this.mDataListener = mDataListener;
    }
}
