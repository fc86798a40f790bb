/*
 * Downloads a file from a URL to a local path and reports its progress and outcome to a registered
 * listener. The constructor deletes any existing file at the output path. run() enqueues an
 * asynchronous OkHttp request; on a successful response with enough storage, it opens the body and
 * output streams in shared fields and hands them to an inner AsyncTask that copies them. Results
 * travel as what codes through a Handler, so listener callbacks run on the thread whose looper the
 * Handler was bound to, not on the network thread. cancel() aborts the call and also sets the flag
 * that the copy loop polls.
 */
package com.nortenix.app.url;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.stream.StreamDefine;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MakeUrlHWRFileThread extends Thread {
	Context mContext;
	
	MakeUrlFileTask makeUrlFileTask;

	/**
	 * What codes sent to mHandler; handleMessage maps each one to exactly one listener callback.
	 */
	final byte HANDLER_MESSAGE_COMPLETE = 0;
	final byte HANDLER_MESSAGE_ERROR = 1;
	final byte HANDLER_MESSAGE_STOP = 2;
	final byte HANDLER_MESSAGE_CONTINUE = 3;
	final byte HANDLER_MESSAGE_SDCARD_UNAVAILABLE = 4;
	OkHttpClient client = null;

	InputStream makeInStream = null;
	FileOutputStream makeOutStream = null;

	String fileURL = null;
	String outFilePath = null;
	/**
	 * Expected byte count; the copy ends as soon as downloadLength reaches it, and every
	 * percentage is computed against it.
	 */
	long totalLength = 0;
	int downloadLength = 0;
	/**
	 * Last percentage reported to the listener, used to throttle progress messages.
	 */
	int savePercent = 0;
	int downloadPercent = 0;

	boolean isSuccess = false;
	boolean isStop = false;

	public MakeUrlHWRFileThread(Context context, long lTotalLength, String strFileURL, String strOutFilePath) {
		mContext = context;
		
		totalLength = lTotalLength;
		fileURL = strFileURL;
		outFilePath = strOutFilePath;

		downloadLength = 0;
		savePercent = 0;
		downloadPercent = 0;

		isStop = false;

		try{
			File file = new File(outFilePath);
			if(file.exists()){
				file.delete();
			}
		}catch(Exception e){
			Log.e("error", "MakeUrlFileThread IOException : " + e);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case HANDLER_MESSAGE_COMPLETE:
				if(mDataListener != null) {
					mDataListener.onResultMakeUrlOk();
				}
				break;
			case HANDLER_MESSAGE_ERROR:
				if(mDataListener != null) {
					mDataListener.onResultMakeUrlError();
				}
				break;
			case HANDLER_MESSAGE_STOP:
				if(mDataListener != null) {
					mDataListener.onResultMakeUrlStop();
				}
				break;
			// Reads downloadPercent when the message is handled, not when it was sent, so the
			// reported value can be newer than the one that triggered the message.
			case HANDLER_MESSAGE_CONTINUE:
				if(mDataListener != null) {
					mDataListener.onResultDownloadPercent(downloadPercent);
				}
				break;
			case HANDLER_MESSAGE_SDCARD_UNAVAILABLE:
				if(mDataListener != null) {
					mDataListener.onResultSDCardUnAvailable();
				}
				break;
			}
		}
	};

	@Override
	public void run() {
		if (Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}
		
		// The request is tagged with this object so cancel() can abort it by tag; run() returns
		// right after enqueueing, and the callbacks run on OkHttp's threads.
		client = new OkHttpClient();
		Request request = new Request.Builder().url(fileURL).tag(this).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("error", "MakeUrlFileThread onFailure~" + e);
				// A failure caused by cancel() is reported as a stop rather than an error.
				mHandler.sendEmptyMessage(isStop ? HANDLER_MESSAGE_STOP : HANDLER_MESSAGE_ERROR);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response != null && response.isSuccessful()) {
					try{
						// Integer division on the long total: 50,000,000 bytes gives 50,000,000 /
						// 1000 / 100 * 2 = 1000, which is compared with the available-space value;
						// below that the body is closed and no file is written.
						if(Define.getSDCardAvailable() < totalLength / 1000 / 100 * 2){
							response.body().close();
							mHandler.sendEmptyMessage(HANDLER_MESSAGE_SDCARD_UNAVAILABLE);
						}
						else{
						makeInStream = response.body().byteStream();
						makeOutStream  = new FileOutputStream(new File(outFilePath));
						makeUrlFileTask = new MakeUrlFileTask();
						// onPreExecute runs here on the calling thread, then the copy runs on the
						// serial executor that the process's AsyncTasks share.
						makeUrlFileTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}catch(Exception e){
						Log.e("error", "MakeUrlFileThread onResponse Exception : " + e);
						mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
					}
				}
				else
				{
					Log.e("error", "MakeUrlFileThread onResponse fail~");
					mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
				}
			}
		});
	}

	/**
	 * Callable before run(): client is still null then, so only the stop flag is set.
	 */
	public void cancel() {
		if(client != null){
			client.cancel(this);
			client = null;
		}
		isStop = true;		
	}
	
	public void setOnDataListener(OnDataListener listener) {
		mDataListener = listener;
	}
	private OnDataListener mDataListener = null;
	public interface OnDataListener {
		public void onResultDownloadPercent(int nDownloadPercent);
		public void onResultMakeUrlOk();
		public void onResultMakeUrlError();
		public void onResultMakeUrlStop();
		public void onResultSDCardUnAvailable();
	}

	class MakeUrlFileTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			// Clears any earlier stop request, so only a cancel() made after this point ends the
			// copy loop.
			isStop = false;
			isSuccess = false;
		};

		@Override
		protected Integer doInBackground(Integer... arg0) {
			try {
				byte[] buf = new byte[4096];
				int length;
				// Copies in 4096-byte chunks; if the stream ends before totalLength bytes arrive,
				// isSuccess stays false and the task reports a stop or an error.
				while ((length = makeInStream.read(buf)) != -1) {
					if (isStop){
						if(makeOutStream != null){
							makeOutStream.close();
						}
						if(makeInStream != null){
							makeInStream.close();
						}
						break;
					} else {
						makeOutStream.write(buf, 0, length);
						downloadLength += length;
						// Stops at the expected length even if the body holds more; with a
						// totalLength of 0, the first chunk already counts as complete.
						if(downloadLength >= totalLength){ // 다운로드 완료
							isSuccess = true;
							break;
						}else{
							// Truncates toward zero: 1,234,567 of 10,000,000 bytes gives 12.34, so
							// 12.
							downloadPercent = (int)(downloadLength / (float)totalLength * 100f);
							// With savePercent at 0, the first message goes out at 5 and the next
							// at 10 or above.
							if(downloadPercent - savePercent > 4) // 4% 초과 차이가 나야 갱신한다.
							{
								isSuccess = false;
								savePercent = downloadPercent;
								this.publishProgress();
							}
						}
					}
				}
				if (isSuccess){
					if(makeOutStream != null){
						makeOutStream.close();
					}
					if(makeInStream != null){
						makeInStream.close();
					}
				}
			} catch (Exception e) {
				Log.e("error", "makeUrlFile Exception : " + e);
			} finally {
				// Both streams are closed here on every path, including after an exception; an
				// exception leaves isSuccess false, so an error or a stop is reported.
				try {
					if(makeOutStream != null){
						makeOutStream.close();
					}
				} catch (IOException e) {
					Log.e("error", "makeUrlFile close Exception : " + e);
				}
				try {
					if(makeInStream != null){
						makeInStream.close();
					}
				} catch (IOException e) {
					Log.e("error", "makeUrlFile close Exception : " + e);
				}
			}

			return null;
		};

		@Override
		protected void onProgressUpdate(Integer... values) {
			mHandler.sendEmptyMessage(HANDLER_MESSAGE_CONTINUE);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Success takes precedence over a stop, and a stop takes precedence over an error.
			if(isSuccess) {
				mHandler.sendEmptyMessage(HANDLER_MESSAGE_COMPLETE);
			}
			else{
				if (isStop){
					mHandler.sendEmptyMessage(HANDLER_MESSAGE_STOP);
				}else{
					mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
				}
			}
		};
	}
}
