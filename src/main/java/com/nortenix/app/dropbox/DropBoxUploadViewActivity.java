/*
 * Uploads the notebooks whose ids arrive in the intent to Dropbox, showing an animation and two
 * progress rows, then reports cancel, failure or success back to the caller. onCreate reads the id
 * and name lists, and viewDidLoad starts ToUploadTask, whose background loop calls sendProcess for
 * the book at the head of sendBookIdList until the list is empty or a failure or cancel occurs,
 * then deletes the temporary upload folder and publishes an empty progress call. For each book,
 * makeBook packs pages and book info into zipped .lol files plus an optional PDF, and SEND uploads
 * them one thread per file. Steps are chained through the volatile success, fail and cancel flags,
 * which WAIT_THREAD polls every 100 ms. The final progress call turns those flags into a Handler
 * message on the main thread, which shows a message box and finishes the activity with a result.
 */
package com.nortenix.app.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.Common.SaveFigureList;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.pdf.PDFImageData;
import com.nortenix.app.showact.AnimActivityData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.ui.widget.CustomMessageBox;

public class DropBoxUploadViewActivity extends Activity
{
	/**
	 * Shared activity registry: this screen is added in activityInitData and removed in onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	/**
	 * Message codes that onProgressUpdate's final call posts to mHandler; only one of the three is
	 * sent per run, chosen in the order cancel, fail, success.
	 */
	final byte HANDLER_UPLOAD_CANCEL = 0;
	final byte HANDLER_UPLOAD_FAIL = 1;
	final byte HANDLER_UPLOAD_SUCCESS = 2;
	
	final String ClassName = "DropBoxUploadViewActivity";
	
	/**
	 * Values stored under the "resultMode" extra; the fail and success paths both finish with
	 * RESULT_OK, so the caller tells them apart by this extra, while cancel finishes with
	 * RESULT_CANCELED and no intent.
	 */
	private final int RESULT_UPLOAD_SUCCESS = 1;
	private final int RESULT_UPLOAD_FAIL = 2;
	
	/**
	 * Number of stroke buckets per worksheet in makeBook; the split code fills buckets 0 to 4 by
	 * explicit index and six Stroke_N files are written by name, so this value must stay in step
	 * with both.
	 */
	private final int THREAD_COUNT = 6;
	
	DropBoxUtil dropBoxUtil;
	
	/**
	 * Handshake flags shared by the UI thread, the task thread and the upload threads; they are
	 * volatile so that WAIT_THREAD's polling loop sees writes made on other threads.
	 */
	volatile boolean cancel;
	volatile boolean success = false;
	volatile boolean fail = false;
	
	/**
	 * The first bottom row shows the current book (name and its own percentage), the second the
	 * whole batch (counter and averaged percentage); both Progress2 bars are made indeterminate in
	 * viewDidLoad.
	 */
	TextView dropboxUploadTitleText;
	ImageView dropboxUploadAniView;
	TextView dropboxUploadBottom1Text;
	ProgressBar dropboxUploadBottom1Progress1Bar;
	ProgressBar dropboxUploadBottom1Progress2Bar;
	TextView dropboxUploadBottom2Text;
	ProgressBar dropboxUploadBottom2Progress1Bar;
	ProgressBar dropboxUploadBottom2Progress2Bar;
	
	/**
	 * Stopped and cleared in successProcess before the completion box appears.
	 */
	AnimationDrawable UploadAni;

	/**
	 * Copy of DropBoxDefine.dropboxFileList taken at creation; sendProcess looks in it for a
	 * "<bookId>.lol2" entry to decide whether the book already exists remotely.
	 */
	ArrayList<DropboxItem> dropboxFileList = new ArrayList<DropboxItem>();
	/**
	 * Work queue: sendProcess always takes index 0, removes it when the book is done or skipped,
	 * and clears the whole list on failure or cancel so the next pass moves to cleanup.
	 */
	ArrayList<String> sendBookIdList;
	ArrayList<String> sendBookNameList;
	/**
	 * Local paths produced by makeBook for the current book, rebuilt on each call and consumed in
	 * order by SEND.
	 */
	ArrayList<String> sendFileList = new ArrayList<String>();
	/**
	 * One 0 to 100 slot per queued book; progressUpdate averages them for the overall bar.
	 */
	ArrayList<Integer> sendFileProgressValueList = new ArrayList<Integer>();
	/**
	 * Names of remote page files that have no matching local worksheet, gathered in sendProcess
	 * and deleted after the modify upload.
	 */
	ArrayList<String> delFileList = new ArrayList<String>();
	/**
	 * Filled by checkRev with the .lol entries inside the remote book folder; their names and revs
	 * drive the insert or modify choice and the parent revisions used by sendBookThread.
	 */
	ArrayList<DropboxItem> existFileList = new ArrayList<DropboxItem>();
	/**
	 * Filled by checkPDFRev with the .pdf entries under /pdf; sendPDFThread uses it to find the
	 * previous PDF revision and older PDFs of the same book.
	 */
	ArrayList<DropboxItem> existPDFFileList = new ArrayList<DropboxItem>();
	
	/**
	 * Its isTaskRun flag is cleared by the cancel paths so the background loop stops.
	 */
	ToUploadTask toUploadTask;
	/**
	 * Reusable figure buckets; makeBook recreates all of them for each worksheet it packs.
	 */
	SaveFigureList[] tArr = new SaveFigureList[THREAD_COUNT];
	int progressStart;
	/**
	 * Index of the book being processed, used as its progress slot; CANNOT, CONTINUE and the end
	 * of sendProcess each advance it by one.
	 */
	int curIdx;
	
	/**
	 * The is* flags feed isNotActivate, which blocks the cancel button while another activity,
	 * animation, message box or progress is showing or before the first focus change; isDestroy
	 * stops result boxes from opening after destruction.
	 */
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		
		// 펜컨트롤러의 콜백을 null처리한다.
		if(BizCom.penController != null)
		{
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Leaving the screen cancels the upload: the task loop sees cancel after its current step
		// and switches to cleanup, and the emptied queue makes any later sendProcess call go
		// straight to cleanup as well.
		this.cancel = true;
		sendBookIdList.clear();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		this.isDestroy = true;
		
		this.am.removeActivity(this);
		
		// Undoes the SetCheckBTPause(true) made in activityInitData.
		BizCom.penController.SetCheckBTPause(false);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Until the first focus change isFirstActivitFocus stays true, and isNotActivate makes the
		// cancel button do nothing.
		this.isHasFocus = hasFocus;
		
		if(this.isFirstActivitFocus == true)
		{
			this.isFirstActivitFocus = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key is consumed so no menu opens.
		if(keyCode == KeyEvent.KEYCODE_MENU) return true;
	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		this.isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A recreated instance finishes at once instead of starting a second upload from restored
		// state.
		if(savedInstanceState != null)
		{
			finish();
			return;
		}
		
		activityInitData();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * show dialogs and finish the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HANDLER_UPLOAD_CANCEL:
				cancelProcess();
				break;
			case HANDLER_UPLOAD_FAIL:
				failedProcess();
				break;
			case HANDLER_UPLOAD_SUCCESS:
				successProcess();
				break;
			}
		}
	};

	
	void activityInitData()
	{
		// Paired with SetCheckBTPause(false) in onDestroy.
		BizCom.penController.SetCheckBTPause(true);
		
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.am.addActivity(this);
		
		Intent intent = getIntent();
		
		// Selects the exit transition later used by finishActivityAnim.
		this.showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		
		// The id and name lists are parallel: progressUpdate reads the name at the same index as
		// the progress slot.
		this.sendBookIdList = Define.getStringArrayListExtra(intent, "bookIdList");
		this.sendBookNameList = Define.getStringArrayListExtra(intent, "bookNameList");

		
		setContentView(R.layout.dropbox_uploadview);

		this.dropboxUploadTitleText = (TextView)findViewById(R.id.dropboxUploadTitleText);
		this.dropboxUploadAniView = (ImageView)findViewById(R.id.dropboxUploadAniView);
		this.dropboxUploadBottom1Text = (TextView)findViewById(R.id.dropboxUploadBottom1Text);
		this.dropboxUploadBottom1Progress1Bar = (ProgressBar)findViewById(R.id.dropboxUploadBottom1Progress1Bar);
		this.dropboxUploadBottom1Progress2Bar = (ProgressBar)findViewById(R.id.dropboxUploadBottom1Progress2Bar);
		this.dropboxUploadBottom2Text = (TextView)findViewById(R.id.dropboxUploadBottom2Text);
		this.dropboxUploadBottom2Progress1Bar = (ProgressBar)findViewById(R.id.dropboxUploadBottom2Progress1Bar);
		this.dropboxUploadBottom2Progress2Bar = (ProgressBar)findViewById(R.id.dropboxUploadBottom2Progress2Bar);
		
		dropBoxUtil = new DropBoxUtil();
		// Loads the stored account details; dropbox_userName is used by viewDidLoad to build the
		// title.
		dropBoxUtil.loadDrapboxKey(getApplicationContext());
		
		this.cancel = false;
		
		this.dropboxFileList.addAll(DropBoxDefine.dropboxFileList);
		
		// Missing extras become empty lists, so an intent without ids goes straight to cleanup and
		// reports success (see onPreExecute).
		if(this.sendBookIdList == null) this.sendBookIdList = new ArrayList<String>();
		if (this.sendBookNameList == null) this.sendBookNameList = new ArrayList<String>();
		
		viewDidLoad();
	}
	
	private void viewDidLoad()
	{
		this.dropboxUploadAniView.setBackgroundResource(R.anim.dropbox_upload_anim);
		this.UploadAni = (AnimationDrawable) this.dropboxUploadAniView.getBackground();
		this.UploadAni.start();
		
		this.dropboxUploadBottom1Progress2Bar.setIndeterminate(true);
		this.dropboxUploadBottom2Progress2Bar.setIndeterminate(true);
		
		// The title is skipped when no user name is stored; for a Korean country locale the user
		// name comes before the first message, otherwise after it.
		if(!Define.IsEmpty(dropBoxUtil.dropbox_userName))
		{
			if(getResources().getConfiguration().locale.getCountry().equals("KR"))
			{
				dropboxUploadTitleText.setText(dropBoxUtil.dropbox_userName + " " +
						Define.getLangString(R.string.DROPBOX_EXPORT_MSG_1) + "\n" +
						Define.getLangString(R.string.DROPBOX_EXPORT_MSG_2));
			}
			else
			{
				dropboxUploadTitleText.setText(Define.getLangString(R.string.DROPBOX_EXPORT_MSG_1) +
						" " + dropBoxUtil.dropbox_userName + "\n" +
						Define.getLangString(R.string.DROPBOX_EXPORT_MSG_2));
			}
		}
		
		// One progress slot per book, for example [0, 0, 0] for three ids, plus curIdx reset so
		// the first book uses slot 0.
		this.curIdx = 0;
		for(int i = 0; i < this.sendBookIdList.size(); i++)
			this.sendFileProgressValueList.add(0);
		
		this.toUploadTask = new ToUploadTask();
		// Runs on the shared thread pool so the task does not queue behind other AsyncTasks on the
		// default serial executor.
		this.toUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Runs on the UI thread via onProgressUpdate. With no slots or a negative index it shows "0 /
	 * 0" and fills both bars; otherwise it stores the percentage in the book's slot and sets the
	 * overall bar to the integer average, e.g. slots 100, 40 and 0 give 140 / 3 = 46.
	 */
	void progressUpdate(int progress, int idx)
	{
		if(this.sendFileProgressValueList.size() ==0 || idx < 0)
		{
			this.dropboxUploadBottom2Text.setText("0 / 0");
			this.dropboxUploadBottom1Progress1Bar.setProgress(100);
			this.dropboxUploadBottom2Progress1Bar.setProgress(100);
			return;
		}
		
		// When names are supplied the name list must be at least as long as the id list, since it
		// is read at the progress index.
		if(this.sendBookNameList.size() > 0)
		{
			if(!Define.IsEmpty(this.sendBookNameList.get(idx)))
				this.dropboxUploadBottom1Text.setText(this.sendBookNameList.get(idx));
		}
		
		int localBarValue = 0;
		
		// The counter changes only when a book starts at 0 percent, e.g. idx 1 of 3 shows "02 /
		// 03".
		if(progress == 0)
			this.dropboxUploadBottom2Text.setText(String.format(Locale.US, "%02d / %02d", (idx + 1), this.sendFileProgressValueList.size()));
		
		if(idx < this.sendFileProgressValueList.size()) this.sendFileProgressValueList.set(idx, progress);
		
		this.dropboxUploadBottom1Progress1Bar.setProgress(progress);
		
		for(int value : this.sendFileProgressValueList)
			localBarValue += value;
		
		if(this.sendFileProgressValueList.size() > 0)
		{
			localBarValue /= this.sendFileProgressValueList.size();
			
			this.dropboxUploadBottom2Progress1Bar.setProgress(localBarValue);
		}
	}

	/**
	 * Scans the folder list by moving BizCom.gFolder.OffSet; on a match the offset stays there and
	 * the book is loaded into the BizCom globals that the rest of sendProcess reads. With no match
	 * the offset is left on the last entry and nothing is loaded.
	 */
	private boolean findBook(String bookId)
	{
		boolean result = false;
		
		for(int i = 0; i < BizCom.gFolder.Cnt(); i++)
		{
			BizCom.gFolder.OffSet = i;
			if(bookId.equals(String.valueOf(BizCom.gFolder.GetCurrentBookId())))
			{
				result = true;
				BizCom.LoadCurrentBookData();
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Converts a hex revision string to a decimal string by parsing at most its last 16 hex
	 * digits, e.g. "1a" gives "26". A 16 digit value above 7fffffffffffffff overflows
	 * Long.parseLong and throws NumberFormatException, and a null input throws
	 * NullPointerException.
	 */
	private String getHexToDec(String hexValue)
	{
		String result = null;
		
		if(hexValue.length() > 16)
			result = String.valueOf(Long.parseLong(hexValue.substring(hexValue.length() - 16, hexValue.length()), 16));
		else
			result = String.valueOf(Long.parseLong(hexValue, 16));
		
		return result;
	}
	
	/**
	 * Replaces any existing file with a PNG of the bitmap; errors are only logged, so a failed
	 * image simply leaves no file behind.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath)
	{
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try
		{
			if(fileCacheItem.exists()) fileCacheItem.delete();
			
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch(Exception e)
		{
			Log.e("error", "SaveBitmapToFileCache Exception : " + e);
		}
		finally
		{
			try
			{
				if(out != null) out.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * Writes the string to the file as UTF-8, replacing its contents; errors are logged and not
	 * reported to the caller. Closing bw first flushes its buffer before the underlying streams
	 * close.
	 */
	public void NonThreadCal(File file, int idx, String Strokes)
	{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		
		try
		{
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "UTF8");
			bw = new BufferedWriter(osw);
			
			bw.write(Strokes);
		}
		catch(Exception e)
		{
			Log.e("error", "NonThreadCal Exception : " + e);
		}
		finally
		{
			try
			{
				if(bw != null) bw.close();
				if(osw != null) osw.close();
				if(fos != null) fos.close();
			}
			catch(IOException e)
			{
			}
		}
	}
	
	
	/**
	 * Only flags are set here, so a Dropbox call already in progress is not interrupted; the
	 * activity finishes immediately with RESULT_CANCELED.
	 */
	public void dropboxUploadCancelBtnClicked(View v)
	{
		if(isNotActivate()) return;
		
		Define.viewClickedDelay(v);
		
		if(this.toUploadTask != null) this.toUploadTask.isTaskRun = false;
		this.cancel = true;
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	
	/**
	 * Reached from the Handler after the task's final cancel signal; unlike the button it is not
	 * gated by isNotActivate.
	 */
	void cancelProcess()
	{
		if(this.toUploadTask != null) this.toUploadTask.isTaskRun = false;
		this.cancel = true;
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	
	/**
	 * Shows a network error box; pressing OK finishes with RESULT_OK and RESULT_UPLOAD_FAIL under
	 * resultMode.
	 */
	private void failedProcess()
	{
		if(isDestroy) return;
		
		CustomMessageBox msgBox = makeMessagePopupBox(
				Define.getLangString(R.string.DROPBOX_SELECT_DROPBOX),
				Define.getLangString(R.string.DROPBOX_NETWORK_ERROR),
				new String[] {Define.getLangString(R.string.COMMON_OK)},
				new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)},
				0);
		msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
		{
			public void onClick(CustomMessageBox CMD, int Button) 
			{
				closeMessagePopupBox(CMD);
				if(Button == 0) 
				{
					Intent intent = new Intent();
					intent.putExtra("resultMode", RESULT_UPLOAD_FAIL);
					
					finishActivityAnim(RESULT_OK, intent);
				}
			}
		});
		
		msgBox.show();
	}

	/**
	 * Stops the animation, then shows the completion box; pressing OK finishes with RESULT_OK and
	 * a resultMode extra.
	 */
	private void successProcess()
	{
		if(isDestroy) return;
		
		if(this.UploadAni != null)
		{
			this.UploadAni.stop();
			this.UploadAni = null;
		}
		
		CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(
				Define.getLangString(R.string.DROPBOX_SYNC_COMPLETED),
				new String[] {Define.getLangString(R.string.COMMON_OK)},
				new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)},
				0);
		
		msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
		{
			public void onClick(CustomMessageBox CMD, int Button) 
			{
				closeMessagePopupBox(CMD);
				if(Button == 0) 
				{
					Intent intent = new Intent();
					intent.putExtra("resultMode", RESULT_UPLOAD_SUCCESS);
					
					finishActivityAnim(RESULT_OK, intent);
				}
			}
		});
		
		msgBox.show();
	}
	
	/**
	 * Clears the success and fail handshake flags before each Dropbox step. A cancel that is
	 * already set is kept.
	 */
	private void WAIT_THREAD_VAR_INIT() 
	{
		this.success = false;
		this.fail = false;
	};
	
	/**
	 * Sleeps at least once, then returns as soon as any of success, fail or cancel is set; if none
	 * is ever set it keeps waiting. Steps run synchronously on the task thread set success before
	 * this is reached, so those waits last one 100 ms sleep. An interrupt counts as a failure.
	 */
	private void WAIT_THREAD() 
	{
		try {
			do {
				Thread.sleep(100);
			} while(!this.success && !this.fail && !this.cancel);
		} catch(InterruptedException e) {
			this.fail = true;
		}
	};
	
	/**
	 * Skips the current book: always advances curIdx and returns true, so each caller's branch
	 * removes the head of the queue.
	 */
	boolean CANNOT()
	{
		this.curIdx++;
		return true;
	}
	
	/**
	 * Advances to the next book only when success is set; otherwise the caller falls through to
	 * the next stage for the same book. If SEND had no files to upload, success keeps whatever
	 * value the previous step left.
	 */
	boolean CONTINUE()
	{
		if(this.success)
		{
			this.curIdx++;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	boolean CANCEL_CHECK()
	{
		if(this.cancel)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Background state machine: taskStep 0 processes the head book via sendProcess, and taskStep 1
	 * removes the temporary upload folder, publishes the final empty progress call and ends the
	 * loop.
	 */
	class ToUploadTask extends AsyncTask<Integer, Integer, Integer>
	{
		boolean isTaskRun = false;

		int taskIdx = 0;
		int taskStep = 0;
		
		sendBookThread mSendBookThread;
		sendPDFThread mSendPDFThread;
		
		@Override
		protected void onPreExecute()
		{
			this.isTaskRun = true;

			// With no books, success is preset so the final signal reports success.
			if(sendBookIdList.size() > 0)
			{
				this.taskStep = 0;
			}
			else
			{
				success = true;
				fail = false;
				this.taskStep = 1;
			}
		}

		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Each pass handles one whole book; any fail or cancel, or an exception thrown from a
			// step (for example a non-numeric book id), forces the cleanup step on the next pass.
			while(this.isTaskRun)
			{
				try
				{
					switch(this.taskStep)
					{
					case 0:
						sendProcess();
						break;
					case 1:
						// Removes the temporary upload folder, then the empty publishProgress call
						// triggers the final message in onProgressUpdate.
						BizCom.DeleteDir(PathDefine.getPNFTempUploadFolder(false).toString());
						
						publishProgress();
						this.isTaskRun = false;
						break;
					default:
						break;
					}
					
					if(fail ||cancel) this.taskStep = 1;
					
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					Log.e("error", "ToUploadTask doInBackground Exception : " + e);
					fail = true;
					this.taskStep = 1;
				}
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// An empty argument list marks the final call; otherwise values[0] is the percentage
			// and values[1] the book index, and updates for an index past the last slot are
			// dropped. The final call fills the last slot, and with no books passes -1, which
			// shows "0 / 0".
			switch(values.length > 0 ? 0 : 1)
			{
			case 0:
				if(values[1] < sendFileProgressValueList.size())
					progressUpdate(values[0], values[1]);
				break;
			case 1:
				progressUpdate(100, (sendFileProgressValueList.size() - 1));

				if(cancel)
				{
					mHandler.sendEmptyMessage(HANDLER_UPLOAD_CANCEL);
				}
				else
				{
					if(fail)
					{
						mHandler.sendEmptyMessage(HANDLER_UPLOAD_FAIL);
					}
					else
					{
						mHandler.sendEmptyMessage(HANDLER_UPLOAD_SUCCESS);
					}
				}
				break;
			default:
				break;
			}
		}
		
		
		
		/**
		 * Uploads the head book: a book missing locally is skipped; a book absent remotely, or
		 * whose remote folder lacks info.lol, is fully uploaded; otherwise remote revisions are
		 * compared, any mismatch skips the book, and matching books get their modified parts
		 * uploaded and stale remote pages deleted. A cancel or failure at any checkpoint clears
		 * the queue.
		 */
		void sendProcess() {
			if(sendBookIdList.size() == 0) {
				this.taskStep = 1;
				return;
			}
			
			String bookId = sendBookIdList.get(0);
			
			publishProgress(0, curIdx);
			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}

			Log.e("dropbox", "sendProcess Step 1~");
			
			// A book id not present locally counts as finished at 100 percent and is dropped.
			if(!findBook(bookId))
			{
				publishProgress(100, curIdx);
				if(CANNOT())
				{
					sendBookIdList.remove(0);
					return;
				}
			}

			publishProgress(5, curIdx);
			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 2~");
			
			boolean isContainsFolder = false;
			// Presence is judged from the list copied at creation, not by asking Dropbox again.
			for(DropboxItem item : dropboxFileList)
			{
				if(item.data.fileName().equals(bookId + ".lol2"))
				{
					isContainsFolder = true;
					break;
				}
			}

			publishProgress(10, curIdx);
			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 3~");
			
			if(!isContainsFolder)
			{
				Log.e("dropbox", "sendProcess Step 3~ SEND~");
				
				// First upload of this book: every page and the info folder are packed, and
				// progress runs from 10.
				SEND(bookId, true, 10, 90);
			
				if(fail)
				{
					sendBookIdList.clear();
					return;
				}
				
				publishProgress(100, curIdx);

				if(CONTINUE())
				{
					sendBookIdList.remove(0);
					return;
				}
			}

			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 4~");

			// ################################################################
			//	checkRev
			// ################################################################
			WAIT_THREAD_VAR_INIT();
			
			existFileList.clear();
			existPDFFileList.clear();
			
			checkRev("/" + bookId + ".lol2");
			checkPDFRev("/pdf");
			
			WAIT_THREAD();
			
			if(fail)
			{
				sendBookIdList.clear();
				return;
			}
			
			publishProgress(20, curIdx);

			Log.e("dropbox", "sendProcess Step 5~");
			
			// A remote folder without info.lol is treated as incomplete and replaced by the insert
			// case below.
			boolean isContainsInfo = false;
			for(DropboxItem item : existFileList)
			{
				if(item.data.fileName().equals("info.lol"))
				{
					isContainsInfo = true;
					break;
				}
			}
			
			publishProgress(25, curIdx);
			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 6~");
			
			Log.e("dropbox", "sendProcess existFileList.size()==>" + existFileList.size());
			Log.e("dropbox", "sendProcess findInfo==>" + isContainsInfo);
			
			// Insert case: the remote book folder is deleted and the whole book uploaded again; a
			// failed delete sets fail and aborts the queue.
			if(existFileList.size() == 0 || !isContainsInfo)
			{
				// ################################################################
				//	Insert Case
				// ################################################################
				// removeExistBookFolder
				// ################################################################
				WAIT_THREAD_VAR_INIT();
				
				removeExistBookFolder("/" + bookId + ".lol2");
				
				WAIT_THREAD();
				
				if(fail)
				{
					sendBookIdList.clear();
					return;
				}
				
				publishProgress(30, curIdx);
				if(CANCEL_CHECK())
				{
					sendBookIdList.clear();
					return;
				}

				// ################################################################
				// SEND 2
				// ################################################################
				SEND(bookId, true, 30, 90);

				if(fail)
				{
					sendBookIdList.clear();
					return;
				}

				publishProgress(100, curIdx);
				if(CONTINUE())
				{
					sendBookIdList.remove(0);
					return;
				}
			}

			// ################################################################
			//	Modify Case
			// ################################################################
			if(fail || CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}

			// ################################################################
			// 	check rev
			// ################################################################
			Log.e("dropbox", "sendProcess Step 7~");
			
			// Maps remote file name to rev; info.lol is known to be present here because the
			// insert case above would otherwise have returned.
			Map<String, String> serverRevMap = new HashMap<String, String>();
			
			for(DropboxItem exists : existFileList)
			{
				serverRevMap.put(exists.data.fileName(), exists.data.rev);
			}
			
			publishProgress(30, curIdx);
			Log.e("dropbox", "sendProcess Step 8~");
			
			// The remote info.lol revision must equal the revision recorded locally when
			// sendBookThread last uploaded info.lol; if they differ the book is skipped without
			// uploading, e.g. remote "1a" passes only when gBoard.revision is 26.
			if(Long.parseLong(getHexToDec(serverRevMap.get("info.lol"))) != BizCom.gBoard.revision)
			{
				if(CANNOT())
				{
					sendBookIdList.remove(0);
					return;
				}
			}
			
			boolean different_file_check = false;
			
			// Each local page that also exists remotely must have the same revision; pages missing
			// remotely are not compared, and the first mismatch skips the whole book.
			for(int i = 0; i < BizCom.gBoard.Cnt(); i++)
			{
				BizCom.gBoard.SetOffSet(i);
				PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();
				String fileName = workSheet.workSheetId + ".lol";
				
				if(serverRevMap.containsKey(fileName))
				{
				   if(Long.parseLong(getHexToDec(serverRevMap.get(fileName))) != workSheet.revision)
				   {
					   different_file_check = true;
					   break;
				   }
				}
			}
			
			publishProgress(40, curIdx);

			if(different_file_check)
			{
				if(CANNOT())
				{
					sendBookIdList.remove(0);
					return;
				}
			}

			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}

			delFileList.clear();
			
			
			// ################################################################
			//	page delete for check
			// ################################################################
			
			Log.e("dropbox", "sendProcess Step 9~");
			
			// Deletion candidates are gathered only when the remote folder has more .lol files
			// than local pages plus info.lol, e.g. 3 pages and 5 remote files; each remote file
			// other than info.lol without a matching worksheet id is listed.
			if(BizCom.gBoard.Cnt() + 1 < existFileList.size())
			{
				for(DropboxItem exists : existFileList)
				{
					if(exists.data.fileName().equals("info.lol"))
						continue;
					
					boolean findExists = false;
					
					for(int i = 0; i < BizCom.gBoard.Cnt(); i++)
					{
						BizCom.gBoard.SetOffSet(i);
						PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();
						
						String fileName = workSheet.workSheetId + ".lol";
						
						if(fileName.equals(exists.data.fileName()))
						{
							findExists = true;
						}
					}
					
					if(findExists) continue;
					
					delFileList.add(exists.data.fileName());
				}
			}
			
			publishProgress(50, curIdx);
			if(CANCEL_CHECK())
			{
				sendBookIdList.clear();
				return;
			}
			
			// Modify upload: only modified pages, and info when the board is modified, are packed,
			// and sendBookThread passes each file's current remote rev.
			SEND(bookId, false, 50, 80);
			
			if(fail)
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 10~");
			
			// Deletions run one at a time and stop at the first failure; the 90 percent update
			// appears only when something was deleted.
			if(delFileList.size() > 0)
			{
				for(String fileName : delFileList)
				{
					WAIT_THREAD_VAR_INIT();
					
					removePage("/" + bookId + ".lol2" + "/" + fileName);
					
					WAIT_THREAD();
					
					if(fail) break;
				}
				
				publishProgress(90, curIdx);
			}
			
			if(fail)
			{
				sendBookIdList.clear();
				return;
			}
			
			Log.e("dropbox", "sendProcess Step 11~");
			
			// The book is complete: its slot shows 100, the next book gets the next slot, and the
			// next loop pass takes the new head.
			publishProgress(100, curIdx);
			curIdx++;
			sendBookIdList.remove(0);
		} // sendProcess() end
		
		/**
		 * Packs the book with makeBook, then uploads sendFileList one file per thread, waiting on
		 * the flags after each and stopping at the first failure. Paths containing ".pdf" go to
		 * /pdf, all others into the "<bookId>.lol2" folder.
		 */
		private void SEND(String bookId, boolean First, int startProgress, int endProgress)
		{
			Log.e("dropbox", "SEND 000~");
			makeBook(bookId, First);
			Log.e("dropbox", "SEND 001~");
			progressStart = startProgress;
			
			Log.e("dropbox", "SEND 002~");
			Log.e("dropbox", "SEND sendFileList.size()==>" + sendFileList.size());
			
			for(int idx = 0; idx < sendFileList.size(); idx++)
			{
				String file = sendFileList.get(idx);
				
				Log.e("dropbox", "SEND (" + idx + ") sendFile==>" + file);

				WAIT_THREAD_VAR_INIT();
				
				Log.e("dropbox", "SEND FIRST==>" + First);
				
				if(!First)
				{
					boolean isContains = false;

					for(DropboxItem exists : existFileList)
					{
						String name = file.substring(file.lastIndexOf("/") + 1, file.length());
						if(exists.data.fileName().equals(name))
						{
							isContains = true;
							break;
						}
					}
				}
				
				Log.e("dropbox", "SEND bookId==>" + bookId);
				
				if(file.contains(".pdf"))
				{
					sendPDF("pdf", file, bookId, First);
				}
				else
				{
					sendBook(bookId + ".lol2", file, First);
				}
				
				WAIT_THREAD();
				
				Log.e("dropbox", "SEND fail==>" + fail);
				
				if(fail)
					break;
			}
		}
		
		/**
		 * Stages one book under the temporary upload folder. Pages included (all when First,
		 * otherwise modified ones) get their record, thumbnails, PDF background, figure bitmaps
		 * and six stroke JSON files copied or written into a per-page folder; info files follow
		 * when First or the board is modified. Each staged folder is then zipped into
		 * "<folder>.lol" and listed in sendFileList, with a combined PDF of rendered pages
		 * appended last.
		 */
		private void makeBook(String id, boolean First)
		{
			long bookId = Long.parseLong(id);
			List<PDFImageData> pdflist = new ArrayList<PDFImageData>();
			
			File uploadBookFolder = PathDefine.getPNFTempUploadBookFolder(bookId, true);
			File pdfTempUploadFolder = PathDefine.getPNFTempUploadFolder(false);
			
			PNFWorkSheet workSheet;

			for(int i = 0; i < BizCom.gBoard.Cnt(); i++) {
				BizCom.gBoard.SetOffSet(i);
				workSheet = BizCom.gBoard.GetCurrentWorkSheet();
				
				File workSheetFolder = PathDefine.getPNFTempUploadWorkSheetFolder(bookId, workSheet.workSheetId, true);
				
				// Loads the content of the page at the current gBoard offset so its drawings are
				// available below.
				BizCom.LoadCurrentPageData(getApplicationContext());
				
				if (First || workSheet.modified){

					// record 복사
					if(workSheet.isRecordFile()) {
						BaseCom.copyDirectory(PathDefine.getWorkSheetRecordFile(bookId, workSheet.workSheetId, false),
											  PathDefine.getPNFTempUploadWorkSheetRecordFile(bookId, workSheet.workSheetId, false));
					}
					
					// thumbnail 복사
					if(workSheet.isThumbnailFile()) {
						BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile(bookId, workSheet.workSheetId, false),
								PathDefine.getPNFTempUploadWorkSheetThumbnailFile(bookId, workSheet.workSheetId, false));
					} else {
						// A page without a thumbnail gets a placeholder from the app assets, so
						// every packed page carries one.
						InputStream tis = null;
						
						try {
							tis = getAssets().open("background/no_s01.png");
							BaseCom.copyFile(tis,
									PathDefine.getPNFTempUploadWorkSheetThumbnailFile(bookId, workSheet.workSheetId, false));
							
						} catch(IOException e) {
							Log.e("error", "makeBook 000 IOException : " + e);
						} finally {
							if(tis != null) {
								try {tis.close(); tis = null;} catch(IOException e) {}
							}
						}
					}
					
					// fullthumbnail 복사
					if(workSheet.isThumbnailFullFile()) {
						BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile_Full(bookId, workSheet.workSheetId, false),
								PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(bookId, workSheet.workSheetId, false));
					} else {
						InputStream tis = null;
						
						try {
							tis = getAssets().open("background/no_01.png");
							BaseCom.copyFile(tis,
									PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(bookId, workSheet.workSheetId, false));
							
						} catch(IOException e) {
							Log.e("error", "makeBook 001 IOException : " + e);
						} finally {
							if(tis != null) {
								try {tis.close(); tis = null;} catch(IOException e) {}
							}
						}
					}
					
					// pdf 이미지 복사
					if(workSheet.isPDFBGFile()) {
						BaseCom.copyDirectory(PathDefine.getWorkSheetPDFBgFile(bookId, workSheet.workSheetId, false),
								PathDefine.getPNFTempUploadWorkSheetPDFBgFile(bookId, workSheet.workSheetId, false));
					}
				
					// image 저장하고 ptArr 저장.
					PNFDrawings curPage_ = BizCom.gBoard.GetCurrentDrawings();
					
					// Holds the figure list lock while marking which figures carry a bitmap; those
					// bitmaps are saved as image<k>.png with k the figure's position in FigBuf, so
					// the file name follows that index.
					synchronized(curPage_.FigBuf) {
						PNFFigure figure;

						for(int k = 0; k < curPage_.FigBuf.size(); k++) {
							figure = curPage_.FigBuf.get(k);
							if(figure == null) continue;

							if(figure.m_nMode == 4 || figure.m_nMode == 7 || figure.m_nMode == 6 || figure.m_nMode == 5) {
								figure.imageExist = false;
								figure.SetPtArrMinMaxPt();
							} else if (figure.m_nMode == 18 || figure.m_nMode == 9) {
								figure.imageExist = true;
								String imgPath = workSheetFolder.toString() + "/image" + k + ".png";
								
								Bitmap bmp = figure.m_Image;

								SaveBitmapToFileCache(bmp, imgPath);
								figure.SetPtArrMinMaxPt();
							} else {
								figure.imageExist = false;
							}
						}
					}

					// curpage figurelist
					for(int k = 0; k < THREAD_COUNT; k++) {
						if(tArr[k] != null) {
							if(tArr[k].list != null) {
								tArr[k].list.clear();
								tArr[k].list = null;
							}
							tArr[k] = null;
						}
						tArr[k] = new SaveFigureList();
					}
					
					// figurelist 저장
					PNFDrawings curPage = workSheet.GetCurrentDrawings();
					
					synchronized(curPage.FigBuf) {
						// 리스트 분배
						int size = curPage.FigBuf.size();
						int separation = 0;
						
						if(size >= THREAD_COUNT) {
							separation = size / THREAD_COUNT;
							
							int j = 0;
							for(int a = 0; a < separation; a++) {
								tArr[0].list.add(curPage.FigBuf.get(a));
								j++;
							}

							int b = j;
							for(int a = j; a < (b + separation); a++) {
								tArr[1].list.add(curPage.FigBuf.get(a));
								j++;
							}
							
							b = j;
							for(int a = j; a < (b + separation); a++) {
								tArr[2].list.add(curPage.FigBuf.get(a));
								j++;
							}
							
							b = j;
							for(int a = j; a < (b + separation); a++) {
								tArr[3].list.add(curPage.FigBuf.get(a));
								j++;
							}
							
							b = j;
							for(int a = j; a < (b + separation); a++) {
								tArr[4].list.add(curPage.FigBuf.get(a));
								j++;
							}

							for(int a = j ; a < size; a++) {
								tArr[THREAD_COUNT - 1].list.add(curPage.FigBuf.get(a));
							}
						} else {
							for(int k = 0; k < size; k++)
								tArr[k].list.add(curPage.FigBuf.get(k));
							
							for(int k = size; k < THREAD_COUNT; k++)
								tArr[k].list.clear();
						}
					}
					
					String[] StrokeSave = new String[THREAD_COUNT];
					
					for(int k = 0; k < StrokeSave.length; k++)
					{
						StrokeSave[k] = new String();
					}
					
					// Non-empty buckets are serialised and the loop spins until the serializer
					// reports isFinished; empty buckets get an empty FigBuf document, so all six
					// stroke files always exist.
					for(int k = 0; k < tArr.length; k++)
					{
						if(tArr[k].list.size() > 0)
						{
							DataModelJson dmj = new DataModelJson();
							StrokeSave[k] = dmj.FigBuForJson2(tArr[k].list).toString();
							
							while(!dmj.isFinished) {}
						}
						else
						{
							StrokeSave[k] = "{\"FigBuf\":[]}";
						}
					}
					
					NonThreadCal(new File(workSheetFolder, "Stroke_0" + ".lol"), 0, StrokeSave[0]);
					NonThreadCal(new File(workSheetFolder, "Stroke_1" + ".lol"), 1, StrokeSave[1]);
					NonThreadCal(new File(workSheetFolder, "Stroke_2" + ".lol"), 2, StrokeSave[2]);
					NonThreadCal(new File(workSheetFolder, "Stroke_3" + ".lol"), 3, StrokeSave[3]);
					NonThreadCal(new File(workSheetFolder, "Stroke_4" + ".lol"), 4, StrokeSave[4]);
					NonThreadCal(new File(workSheetFolder, "Stroke_5" + ".lol"), 5, StrokeSave[5]);

					// Non-empty buckets are released; all buckets are recreated for the next page
					// anyway.
					for(int k = 0; k < THREAD_COUNT; k++)
					{
						if(tArr[k].list != null && tArr[k].list.size() > 0)
						{
							if(tArr[k].list != null) tArr[k].list.clear();
							tArr[k] = null;
						}
					}
				} // if(modified) end

				// Page images for the PDF are rendered only on API 19 or later. After a failed
				// render, the shared sharing_resolution is lowered by one (if above zero) and one
				// retry is made; the lowered value stays for later pages, and a page that still
				// fails is left out of the PDF.
				if(((First == true) || (BizCom.gBoard.modified) || (workSheet.modified)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					PDFImageData tempDPFI = Define.makePDFImageFile(
							getApplicationContext(), workSheet, pdfTempUploadFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
					if(tempDPFI == null)
					{
						if (Define.sharing_resolution > 0)
						{
							Define.sharing_resolution--;
							tempDPFI = Define.makePDFImageFile(
									getApplicationContext(), workSheet, pdfTempUploadFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
						}
					}
					if(tempDPFI != null)
						pdflist.add(tempDPFI);
				}
			}
			
			
			// info 복사
			if(First || BizCom.gBoard.modified)
			{
				File infoFolder = PathDefine.getPNFTempUploadInfoFolder(bookId, true);
				
				// io 2. --> book.lol
				DataModelJson djm = new DataModelJson();
				String infoJsonString = djm.gBookForJson().toString();

				BufferedWriter tmp_bw = null;
				try
				{
					File _file = new File(infoFolder, "book.lol");
					if(!_file.exists()) _file.createNewFile();
					
					tmp_bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_file), "UTF8"));
					tmp_bw.write(infoJsonString);
				}
				catch(IOException e)
				{
					Log.e("error", "makeBook 002 IOException : " + e);
				}
				finally
				{
					if(tmp_bw != null)
						try 
						{
							tmp_bw.close(); tmp_bw = null;
						} 
						catch (IOException e) {}
				}

				// io 3. --> info
				String infoFolderString = 
						"BookName="		+ BizCom.gFolder.GetCurrentBookTitle() + "\n" + 
						"TotalPageCnt=" + BizCom.gBoard.Cnt(); 
				
				tmp_bw = null;
				try
				{
					File _file = new File(infoFolder, "info");
					if(!_file.exists()) _file.createNewFile();
					
					tmp_bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_file), "UTF8"));
					tmp_bw.write(infoFolderString);
				}
				catch(IOException e)
				{
					Log.e("error", "makeBook 003 IOException : " + e);
				}
				finally
				{
					if(tmp_bw != null)
						try 
						{
							tmp_bw.close(); tmp_bw = null;
						} 
						catch (IOException e) {}
				}
			} // if(modified) end
				
			// --------------------------------
			// 3. sendFileList zip 처리
			// --------------------------------
			sendFileList.clear();
			
			boolean addBook = false;
			synchronized(BizCom.gBoard.workSheets) {
				for(int i = 0; i < (BizCom.gBoard.Cnt() + 1); i++) {
					CompressionUtil zip = new CompressionUtil();
					String source;
					
					if(i == BizCom.gBoard.Cnt()) {
						if(!First && !BizCom.gBoard.modified)
							continue;
						
						source = uploadBookFolder + "/" + "info";
					} else {
						workSheet = BizCom.gBoard.workSheets.get(i);
						if(!First && !workSheet.modified)
							continue;

						source = uploadBookFolder + "/" + workSheet.workSheetId;
					}
					// The rename and the add to sendFileList happen whether or not zipping threw,
					// so such a failure shows up later when the upload thread cannot open the file
					// and sets fail.
					try {
						File asd = new File(source);
						zip.zip(asd, false);

						BizCom.DeleteDir(source);
					} catch (Exception e) {
						Log.e("error", "makeBook 004 IOException : " + e);
					} finally {
						File orgZip = new File(source + ".zip");
						File newZip = new File(source + ".lol");
						orgZip.renameTo(newZip);
					}
					sendFileList.add(source + ".lol");
					
					addBook = true;
				}
			}
			
			// A PDF is added only when at least one .lol file was queued and a page image exists;
			// its name is the book title without dots (or a default string) plus "_[<id>]", e.g.
			// "My.Book" and 42 give "MyBook_[42]", and that suffix is what sendPDFThread matches
			// when removing older PDFs.
			if(addBook)
			{
				if(pdflist.size() > 0)
				{
					String pdfName = Define.getLangString(R.string.file_name);
					String bookTitle = BizCom.gFolder.GetCurrentBookTitle();
					
					if(!Define.IsEmpty(bookTitle))
					{
						String replacedTitle = bookTitle.replace(".", "");
						if(!Define.IsEmpty(replacedTitle)) pdfName = replacedTitle;
					}
					
					File file = Define.makePDFFile(getApplicationContext(), 
							pdfTempUploadFolder,
							pdfName + "_[" + bookId + "]",
							pdflist);
					
					sendFileList.add(file.toString());
				}
			}
			
		} // makeBook(String id, boolean First) end
		
		/**
		 * A fresh thread per file; SEND waits for it through WAIT_THREAD.
		 */
		private void sendBook(String folderName, String path, boolean First)
		{
			mSendBookThread = new sendBookThread();
			mSendBookThread.setFolderName(folderName);
			mSendBookThread.setFirst(First);
			mSendBookThread.setPath(path);
			mSendBookThread.start();
		}
		
		private void sendPDF(String dir, String path, String id, boolean First)
		{
			mSendPDFThread = new sendPDFThread();
			mSendPDFThread.setFolderName(dir);
			mSendPDFThread.setFirst(First);
			mSendPDFThread.setPath(path);
			mSendPDFThread.setBookID(id);
			mSendPDFThread.start();
		}
		
		/**
		 * Runs its loop body once, since run releases itself at the end. When not First, it reuses
		 * the rev of a same-named PDF and deletes other PDFs under /pdf whose names contain
		 * "_[<id>]", provided that marker is longer than 10 characters. Errors are only logged and
		 * success is always set, so a PDF problem never fails the book.
		 */
		class sendPDFThread extends Thread
		{
			String folderName;
			String path;
			boolean loopEnable;
			FileInputStream in;
			boolean First;
			String bookId;
			
			public sendPDFThread()
			{
				this.loopEnable = true;
				this.First = false;
			}
			
			public boolean isFirst()
			{
				return this.First;
			}
			
			public void setFirst(boolean arg)
			{
				this.First = arg;
			}
			
			public String getPath()
			{
				return this.path;
			}
			
			public void setPath(String arg)
			{
				this.path = arg;
			}
			
			public void setBookID(String id)
			{
				this.bookId = id;
			}
			
			public String getFolderName()
			{
				return this.folderName;
			}
			
			public void setFolderName(String arg)
			{
				this.folderName = arg;
			}
			
			/**
			 * Ends the run loop after the current pass; run calls this itself after every attempt.
			 */
			public void release()
			{
				this.loopEnable = false;
			}
			
			public void reStart()
			{
				this.loopEnable = true;
			}
			
			public void run()
			{
				while(this.loopEnable)
				{
					try
					{
						File file = new File(path);
						String name = path.substring(path.lastIndexOf("/") + 1, path.length());

						in = new FileInputStream(file);
						
						String rev = null;
						if(!isFirst())
						{
							for(DropboxItem exists : existPDFFileList)
							{
								if(exists.data.fileName().equals(name))
								{
									rev = exists.data.rev;
								}
								else
								{
									String convertedID =  "_[" + this.bookId + "]";
									
									// 같은 책의 이전 PDF 삭제
									if(convertedID.length() > 10 && exists.data.fileName().contains(convertedID))
									{
										removePDF("/pdf/" + exists.data.fileName());
									}
								}
							}
						}
						
						DropBoxDefine.mDBApi.putFile("/" + this.folderName + "/" + name, in, file.length(), rev, null);
					}
					catch(IOException e)
					{
						Log.e("error", "sendPDFThread run IOException : " + e);
					}
					catch(DropboxException e)
					{
						Log.e("error", "sendPDFThread run DropboxException : " + e);
					}
					finally
					{
						try
						{
							if(in != null) in.close();
						}
						catch(IOException e)
						{
						}

						success = true;
					}

					release();
				}
			}
		}
		
		/**
		 * Uploads one .lol file into the book folder, passing the remote rev of the same-named
		 * file when not First. On success it records the returned revision: info.lol updates the
		 * board's revision and clears its modified flag, any other file updates the matching page
		 * and clears its modified flags, and the book data is saved. Errors set fail; success is
		 * set in finally, after the save, so WAIT_THREAD wakes either way.
		 */
		class sendBookThread extends Thread
		{
			String folderName;
			String path;
			boolean loopEnable;
			FileInputStream in;
			boolean First;
			
			public sendBookThread()
			{
				this.loopEnable = true;
				this.First = false;
			}
			
			public boolean isFirst()
			{
				return this.First;
			}
			
			public void setFirst(boolean arg)
			{
				this.First = arg;
			}
			
			public String getPath()
			{
				return this.path;
			}
			
			public void setPath(String arg)
			{
				this.path = arg;
			}
			
			public String getFolderName()
			{
				return this.folderName;
			}
			
			public void setFolderName(String arg)
			{
				this.folderName = arg;
			}
			
			public void release()
			{
				this.loopEnable = false;
			}
			
			public void reStart()
			{
				this.loopEnable = true;
			}
			
			public void run()
			{
				while(this.loopEnable)
				{
					try
					{
						Log.e("dropbox", "sendBookThread 000~");
						File file = new File(path);
						String name = path.substring(path.lastIndexOf("/") + 1, path.length());

						in = new FileInputStream(file);
						
						String rev = null;
						Log.e("dropbox", "sendBookThread isFirst()==>" + isFirst());
						
						if(!isFirst())
						{
							for(DropboxItem item : existFileList)
							{
								if(item.data.fileName().equals(name))
								{
									rev = item.data.rev;
									break;
								}
							}
						}
						
						DropboxAPI.Entry dbe = DropBoxDefine.mDBApi.putFile(
								"/" + this.folderName + "/" + name, in, file.length(), rev, null);
						
						Log.e("dropbox", "sendBookThread dbe==>" + dbe);
						
						if(dbe != null)
						{
							Log.e("dropbox", "sendBookThread dbe.fileName()==>" + dbe.fileName());
							
							
							if(dbe.fileName().equals("info.lol"))
							{
								BizCom.gBoard.modified = false;
								BizCom.gBoard.revision = Long.parseLong(getHexToDec(dbe.rev));
								
								BizCom.SaveBookData();
								return;
							}
							else
							{
								// The split argument is a regular expression, so the dot matches
								// any character; e.g. "123.lol" yields "123".
								String wsId = dbe.fileName().split(".lol")[0];
								
								Log.e("dropbox", "sendBookThread wsId==>" +wsId);
								Log.e("dropbox", "BizCom.gBoard.Cnt()==>" + BizCom.gBoard.Cnt());
								
								for(int i = 0; i < BizCom.gBoard.Cnt(); i++)
								{
									BizCom.gBoard.SetOffSet(i);
									PNFWorkSheet curPage = BizCom.gBoard.GetCurrentWorkSheet();
									
									if(wsId.equals(String.valueOf(curPage.workSheetId)))
									{
										curPage.revision = Long.parseLong(getHexToDec(dbe.rev));
										curPage.modified = false;
										curPage.modifiedForce = false;
										
										break;
									}
								}
								
								BizCom.SaveBookData();
							}
						}
					}
					catch(IOException e)
					{
						Log.e("error", "sendBookThread run IOException : " + e);
						fail = true;
					}
					catch(DropboxException e)
					{
						Log.e("error", "sendBookThread run DropboxException : " + e);
						fail = true;
					}
					finally
					{
						try
						{
							if(in != null) in.close();
						}
						catch(IOException e)
						{
						}

						success = true;
					}
					Log.e("dropbox", "sendBookThread release~");

					release();
				}
				Log.e("dropbox", "sendBookThread run finish~");
			}
		}
		
		/**
		 * Lists the remote book folder, up to 10000 entries, keeping only names ending in .lol.
		 * Without an API client it starts linking and leaves the list as it was cleared; errors
		 * set fail, and success is always set.
		 */
		private void checkRev(String path)
		{
			try
			{
				if(DropBoxDefine.mDBApi != null)
				{
					if(DropBoxDefine.mDBApi.accountInfo() != null)
					{
						List<DropboxAPI.Entry> listDir = DropBoxDefine.mDBApi.metadata("/" + path, 10000, null, true, null).contents;
						
						if(listDir != null)
						{
							DropboxItem child = null;
							existFileList.clear();
							
							for(DropboxAPI.Entry mData : listDir)
							{
								if(!mData.fileName().endsWith(".lol"))
								continue;
								
								child = new DropboxItem();
								child.data = mData;
								
								existFileList.add(child);
							}
						}
					}
				}
				else
				{
					dropBoxUtil.dropBoxLink(getApplicationContext());
				}
			}
			catch(NumberFormatException e)
			{
				Log.e("error", "checkRev NumberFormatException : " + e);
				fail = true;
			}
			catch(DropboxException e)
			{
				Log.e("error", "checkRev DropboxException : " + e);
				fail = true;
			}
			finally
			{
				success = true;
			}
		}
		
		/**
		 * Same listing for /pdf keeping .pdf names; errors are only logged, so a failed listing
		 * just leaves existPDFFileList empty.
		 */
		private void checkPDFRev(String path)
		{
			try
			{
				if(DropBoxDefine.mDBApi != null)
				{
					if(DropBoxDefine.mDBApi.accountInfo() != null)
					{
						List<DropboxAPI.Entry> listDir = DropBoxDefine.mDBApi.metadata("/" + path, 10000, null, true, null).contents;
						
						if(listDir != null)
						{
							DropboxItem child = null;
							existPDFFileList.clear();
							
							for(DropboxAPI.Entry mData : listDir)
							{
								if(!mData.fileName().endsWith(".pdf"))
								continue;
								
								child = new DropboxItem();
								child.data = mData;
								
								existPDFFileList.add(child);
							}
						}
					}
				}
				else
				{
					dropBoxUtil.dropBoxLink(getApplicationContext());
				}
			}
			catch(NumberFormatException e)
			{
				Log.e("error", "checkPDFRev NumberFormatException : " + e);
			}
			catch(DropboxException e)
			{
				Log.e("error", "checkPDFRev DropboxException : " + e);
			}
			finally
			{
				success = true;
			}
		}
		
		/**
		 * Synchronous delete of the remote book folder before a full re-upload; a failure sets
		 * fail, and success is set in either case.
		 */
		private void removeExistBookFolder(String path)
		{
			try
			{
				DropBoxDefine.mDBApi.delete(path);
			}
			catch (DropboxException e)
			{
				Log.e("error", "removeExistBookFolder DropboxException : " + e);
				fail = true;
			}
			
			success = true;
		}
		
		/**
		 * Synchronous delete of one remote page file, with the same flag rules as
		 * removeExistBookFolder.
		 */
		private void removePage(String path)
		{
			try
			{
				DropBoxDefine.mDBApi.delete(path);
			}
			catch (DropboxException e)
			{
				Log.e("error", "removePage DropboxException : " + e);
				fail = true;
			}
			
			success = true;
		}
		
		/**
		 * Called from sendPDFThread; errors are logged and touch no flags.
		 */
		private void removePDF(String path)
		{
			try
			{
				DropBoxDefine.mDBApi.delete(path);
			}
			catch (DropboxException e)
			{
				Log.e("error", "removePDF DropboxException : " + e);
			}
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
		}
	}
	
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonTitles, int buttonColors[], int buttonOrientation)
	{
		return makeMessagePopupBox(title, "", buttonTitles, buttonColors, buttonOrientation);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String msg, String[] buttonTitles, int buttonColors[], int buttonOrientation)
	{
		return makeMessagePopupBox("", msg, buttonTitles, buttonColors, buttonOrientation);
	}
	
	/**
	 * Marks a box as showing so isNotActivate blocks the cancel button until closeMessagePopupBox
	 * clears the mark.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonTitles, int buttonColors[], int buttonOrientation)
	{
		this.isShowMessageBox = true;

		CustomMessageBox touchPopupCMD = new CustomMessageBox(DropBoxUploadViewActivity.this, buttonTitles, buttonColors);
		touchPopupCMD.setTitle(title);
		touchPopupCMD.setText(message);
		touchPopupCMD.setCancelable(true);
		touchPopupCMD.setButtonOrientation(buttonOrientation);
		
		return touchPopupCMD;
	}
	
	
	void closeMessagePopupBox(CustomMessageBox arg)
	{
		this.isShowMessageBox = false;
		arg.dismiss();
	}
	
	
	/**
	 * True when any of the five blocking flags is set.
	 */
	boolean isNotActivate()
	{
		boolean future = false;
		future = this.isStartActivity;
		future = this.isAnimation ? true : future;
		future = this.isShowMessageBox ? true : future;
		future = this.isShowProgress ? true : future;
		future = this.isFirstActivitFocus ? true : future;
		
		return future;
	}

	
	/**
	 * The result is set before finish so the caller receives it, and the transition chosen from
	 * showActivityMode replaces the default exit animation.
	 */
	void finishActivityAnim(int resultCode, Intent data)
	{
		AnimActivityData anim = Define.getFinishActivityAnim(this.showActivityMode);
		
		setResult(resultCode, data);
		finish();
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}
	
	/**
	 * The back key is swallowed; the screen closes only through the cancel button, a result box's
	 * OK, or a cancel triggered by onStop.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
}
