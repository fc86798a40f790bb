/*
 * Uploads each book marked for Evernote sync in the current folder to the user's chosen Evernote
 * notebook, showing an animated progress screen and returning a result to the caller.
 * activityInitData2 reads the saved Evernote options and, when the user is logged in and a user
 * name and notebook are set, viewDidLoad counts the books and starts ToUploadTask on the thread
 * pool. The task calls sendProcess once per loop pass, and each call handles the book at
 * bookOffset. It starts one asynchronous Evernote call at a time and polls the shared success,
 * fail, cancel and isContinue flags in WAIT_THREAD until a callback sets one. A book whose
 * existing note already carries its update date is skipped; any other book is packed by makeBook
 * into an .ebeamnote file and sent as a new or replacement note. The result travels through
 * onProgressUpdate and mHandler to a dialog that finishes the activity, or a cancel finishes it
 * directly.
 */
package com.nortenix.app.evernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.client.android.asyncclient.EvernoteNoteStoreClient;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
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
import com.nortenix.app.showact.AnimActivityData;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lib.ui.widget.CustomMessageBox;

/**
 * All upload state lives in this activity's fields, and the background task reads and writes them
 * directly. The upload also moves the global BizCom.gFolder offset and the BizCom.gBoard page
 * offset as it goes.
 */
public class ENUploadViewActivity extends Activity {
	
	TextView evernoteUploadTitleText;		
	ImageView evernoteUploadAniView;		
	TextView evernoteUploadText;			
	ProgressBar evernoteUpload1ProgressBar;	
	ProgressBar evernoteUpload2ProgressBar;	
	
	/**
	 * Filled from the OptionEvernote preferences by loadEvernoteData. ContentMode 0 sends only
	 * page images; any other value also attaches the packed book file.
	 */
	String ENSignedName;
	String DestNotebookName;
	int ContentMode;
	
	/**
	 * Set by onStop, the cancel button and cancelProcess, and read on the task thread by
	 * WAIT_THREAD and sendProcess. WAIT_THREAD_VAR_INIT clears it again before each wait.
	 */
	boolean cancel;
	/**
	 * curIdx counts books already handled, whether uploaded or found up to date. totalCnt is the
	 * count made in viewDidLoad, and together they make the "[n/total]" label.
	 */
	private int curIdx;
	private int totalCnt;
	
    /**
     * Set by makeBook to the packed .ebeamnote file of the current book and read by the note
     * builders. The list holds one full-size page image path per page, in page order, and is
     * rebuilt for each book.
     */
    String sendZipFilePath;
    ArrayList<String> sendThumbnailFilePathList = new ArrayList<String>();
	
	/**
	 * Animation mode taken from the starting intent; finishActivityAnim2 turns it into the exit
	 * transition.
	 */
	int showActivityMode;
	/**
	 * Any of these flags, or isFirstActivitFocus, makes isNotActivate true. isShowMessageBox is
	 * set by makeMessagePopupBox and cleared by closeMessagePopupBox.
	 */
	boolean isStartActivity;
	boolean isAnimation;
	boolean isShowMessageBox;
	boolean isShowProgress;
	
	/**
	 * Frame animation started in viewDidLoad and stopped in successProcess.
	 */
	private AnimationDrawable UploadAni;
	
	/**
	 * Stays true until the first onWindowFocusChanged, so the cancel button is ignored before the
	 * window has had focus.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus;
	/**
	 * Set in onDestroy, so the result handlers build no dialog for an activity that is already
	 * gone.
	 */
	boolean isDestroy;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both return objects of the shared pen controller are set to null while this screen is in
		// front. The null check covers a controller that does not exist.
		BizCom.onResumeMsg(getApplicationContext());
		
        if (BizCom.penController != null) {
        	BizCom.penController.SetRetObj(null);
        	BizCom.penController.SetRetObjForEnv(null);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the upload. The current wait sees cancel, sendProcess moves
		// bookOffset to the end, and the task reports a cancel that finishes the activity as
		// canceled.
		cancel = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the SetCheckBTPause(true) made in activityInitData2. It also runs when onCreate
		// closed a restored instance early.
		isDestroy = true;
		BizCom.penController.SetCheckBTPause(false);
		
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Recorded for onBackPressed and isNotActivate; only the very first call clears
		// isFirstActivitFocus.
		isHasFocus = hasFocus;
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is called on no path, so Back never leaves this screen. These guards
		// only return early, and the cancel button is the way out.
		if (isStartActivity) {
			return;
		}
		if (isAnimation) {
			return;
		}
		
		if (!isHasFocus) {
			return;
		}
		
		if (isFirstActivitFocus) {
			return;
		}
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Menu key, so no options menu opens during the upload.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the flag that blocks the cancel button and Back while a started activity is open.
		isStartActivity = false;
		
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes the cached display size whenever a configuration change is delivered to this
		// activity.
		Define.setDisplaySize(this);
	}
	
	
	
	/**
	 * Message codes for mHandler, sent by onProgressUpdate when the task reports its result.
	 */
	final byte HANDLER_UPLOAD_CANCEL = 0;
	final byte HANDLER_UPLOAD_FAIL = 1;
	final byte HANDLER_UPLOAD_SUCCESS = 2;
	
	/** Upload. */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPLOAD_CANCEL:
			{
				cancelProcess();
				break;
			}
			case HANDLER_UPLOAD_FAIL:
			{
				failedProcess();
				break;
			}
			case HANDLER_UPLOAD_SUCCESS:
			{
				successProcess();
				break;
			}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate() or onResume() call이 여러번 불릴 수 있다.
	    if(savedInstanceState != null){ 
	    	// A restored instance closes at once, without setting a result, instead of starting a
	    	// second upload.
	    	finish(); 
	    	return;
	    }
		
		this.activityInitData2();
	}
	
	/**
	 * Runs the checks that must pass before any upload. A missing login, user name or notebook
	 * name ends the screen at once with resultMode 0, the value of RESULT_NOT_LOGIN.
	 */
	void activityInitData2() {
		// Paired with SetCheckBTPause(false) in onDestroy.
		BizCom.penController.SetCheckBTPause(true);
		
		Define.setDisplayOrientation(this, 1);
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		
		setContentView(R.layout.evernote_uploadview);

		evernoteUploadTitleText = (TextView) findViewById(R.id.evernoteUploadTitleText);
		evernoteUploadAniView = (ImageView) findViewById(R.id.evernoteUploadAniView);
		evernoteUploadText = (TextView) findViewById(R.id.evernoteUploadText);
		evernoteUpload1ProgressBar = (ProgressBar) findViewById(R.id.evernoteUpload1ProgressBar);
		evernoteUpload2ProgressBar = (ProgressBar) findViewById(R.id.evernoteUpload2ProgressBar);
		
		// Must run before the check below, which reads the three fields it fills.
		loadEvernoteData();
		
		if (!EvernoteSession.getInstance().isLoggedIn() || Define.IsEmpty(ENSignedName) || Define.IsEmpty(DestNotebookName)) {
			intent = new Intent();
			intent.putExtra("resultMode", 0);
			this.finishActivityAnim2(Activity.RESULT_OK, intent);
			return;
		}
		
		String path = PathDefine.getPNFTempUploadFolder(false).toString();
		// Empties the temp upload folder, so files left by an earlier run are not packed into this
		// one.
		BizCom.DeleteDir(path);
		
		viewDidLoad();	
	}
	
	/** View did load. */
	private void viewDidLoad() {
		evernoteUploadAniView.setBackgroundResource(R.anim.dropbox_upload_anim);
		UploadAni = (AnimationDrawable) evernoteUploadAniView.getBackground();
		UploadAni.start();
		
		evernoteUpload2ProgressBar.setIndeterminate(true);
		
		// Korean puts the account name before the first message and other locales put it after. In
		// both cases the second message goes on a new line.
		if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
			evernoteUploadTitleText.setText(ENSignedName + " " + Define.getLangString(R.string.DROPBOX_EXPORT_MSG_1) + "\n" +
					Define.getLangString(R.string.DROPBOX_EXPORT_MSG_2));
		} else  {
			evernoteUploadTitleText.setText(Define.getLangString(R.string.DROPBOX_EXPORT_MSG_1) + " " + ENSignedName + "\n" +
					Define.getLangString(R.string.DROPBOX_EXPORT_MSG_2));
		}
		
		this.bookOffset = 0;
		curIdx = 0;
		// Loads each book in turn through the shared gFolder offset to count the ones to send.
		// After the loop the last book is current, and sendProcess reloads each book by offset
		// later. For example, a folder of 5 books with 3 marked Sync gives totalCnt 3, and the
		// labels run from [1/3] to [3/3].
		for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
			BizCom.gFolder.OffSet = i;
			BizCom.LoadCurrentBookData();
			if (!BizCom.gBoard.isMeetingsBook && BizCom.gBoard.ENsync == Define.SyncType.Sync) {
				totalCnt++;
			}
		}
		
		if (totalCnt > 0) {
			// executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel with other
			// AsyncTasks rather than queueing it behind them on the serial executor.
			toUploadTask = new ToUploadTask();
			toUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			
			// With nothing to upload the user only gets a notice, and OK finishes the activity as
			// canceled with no result data.
			CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE), Define.getLangString(R.string.GALLERYVIEWCONTROLLER_BOOK_NONE_MSG), new String[] {Define.getLangString(R.string.COMMON_OK)}, 
					new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox messageBox, int clickedItemIndex)
				{
					closeMessagePopupBox(messageBox);
					if (clickedItemIndex == 0) {
						finishActivityAnim2(RESULT_CANCELED, null);
					}
				}
			});
			messageBox.show();
		}
	}
	
	
	/**
	 * Runs on the main thread through onProgressUpdate. Progress 0 marks the start of a book and
	 * also rewrites the label: the second book of three shows name[2/3], because curIdx is still 1
	 * when 0 is published.
	 */
	void progressUpdate(int progress) {
		evernoteUpload1ProgressBar.setProgress(progress);
		if (progress == 0)
			evernoteUploadText.setText(BizCom.gBoard.bookName + "[" + (curIdx + 1) + "/" + totalCnt + "]");
	}
	
	
	/**
	 * 비트맵 이미지를 File Cache에 PNG 형식으로 저장한다.
	 * @param Bitmap bitmap, 저장할 비트맵 이미지
	 * @param String filePath, 저장할 전체경로가 포함된 파일 이름
	 * @return void
	 */	
	@SuppressWarnings("resource")
	private void SaveBitmapToFileCache(Bitmap bitmap, String filePath) {
		
		// Any existing file at the path is deleted first, so the PNG is written to a new empty
		// file. Failures are only logged and are not reported to the caller.
		File fileCacheItem = new File(filePath);
		OutputStream out = null;

		try 
		{
			if (fileCacheItem.exists()) {	
				fileCacheItem.delete();		
			}
			
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} 
		catch (Exception e) 
		{			
			Log.e("error", "SaveBitmapToFileCache Exception : " + e);
		}
		finally 
		{
			if ( out != null ) 
			{
				try 
				{
					out.close();
				} 
				catch (IOException e) 
				{					
					
				}
			}
		}		
	}	
	
	/**
	 * Writes one text to a file as UTF-8, replacing its contents. makeBook calls it six times per
	 * page, for Stroke_0.lol to Stroke_5.lol, and failures are only logged.
	 */
	public void NonThreadCal(File file, int page, String content_)
	{
		FileOutputStream fileOS = null;
		OutputStreamWriter out = null;
		BufferedWriter bw = null;
		
		try{
			fileOS = new FileOutputStream(file);
			out = new OutputStreamWriter(fileOS, "UTF8");
			bw = new BufferedWriter(out);
			
			bw.write(content_);
			
		}catch (Exception e){
			Log.e("error", "NonThreadCal Exception : " + e);
		}finally{
			try {
				
				// Closing the BufferedWriter flushes the buffered text and closes the streams
				// beneath it, so the later closes act on streams that are already closed.
				if (bw != null) {
					bw.close();
				}
				if (out != null) {
					out.close();
				}
				if (fileOS != null) {
					fileOS.close();
				}
				
				
			} catch (IOException e) {
				
			}
		}
	}
	
	
	/**
	 * Cancel button handler. It is ignored while a message box or another blocking state is up
	 * (see isNotActivate).
	 */
	public void evernoteUploadCancelBtnClicked(View v) {
		if (isNotActivate())
			return;
		
		Define.viewClickedDelay(v);
		
		// Clearing isTaskRun makes doInBackground leave its loop at its next check, so normally no
		// result report follows that would finish the activity a second time.
		if (toUploadTask != null)
			toUploadTask.isTaskRun = false;
		cancel = true;
		
		this.finishActivityAnim2(RESULT_CANCELED, null);
	}
	
	/**
	 * Reached through mHandler when the task ends with cancel set. It does what the cancel button
	 * does, without the click checks.
	 */
	void cancelProcess() {
		if (toUploadTask != null)
			toUploadTask.isTaskRun = false;
		cancel = true;
		
		this.finishActivityAnim2(RESULT_CANCELED, null);
	}
	
	private void failedProcess() {
		if(isDestroy) return;
		
		
		
		// OK returns RESULT_OK with resultMode 2 (RESULT_UPLOAD_FAIL). The caller learns of the
		// failure from that extra, not from the result code.
		CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE),  Define.getLangString(R.string.EVERNOTE_NETWORK_ERROR), new String[] {Define.getLangString(R.string.COMMON_OK)}, 
				new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
		messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox messageBox, int clickedItemIndex)
			{
				closeMessagePopupBox(messageBox);
				if (clickedItemIndex == 0) {
					Intent intent = new Intent();
					intent.putExtra("resultMode", 2);
					finishActivityAnim2(Activity.RESULT_OK, intent);
				}
			}
		});
		messageBox.show();
	}
	
	private void successProcess() {
		if(isDestroy) return;
	
		// Stops the upload animation before the completion dialog appears; the null check lets a
		// second call pass over it.
		if( UploadAni != null ) 
		{			
			UploadAni.stop();			
			UploadAni = null;
		}
		
		// OK returns RESULT_OK with resultMode 1 (RESULT_UPLOAD_SUCCESS).
		CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.DROPBOX_SYNC_COMPLETED), new String[] {Define.getLangString(R.string.COMMON_OK)}, 
				new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
		messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox messageBox, int clickedItemIndex)
			{
				closeMessagePopupBox(messageBox);
				if (clickedItemIndex == 0) {
					Intent intent = new Intent();
					intent.putExtra("resultMode", 1);
					finishActivityAnim2(Activity.RESULT_OK, intent);
				}
			}
		});
		messageBox.show();
	}
	
	
	
	/**
	 * The number of stroke files per page, Stroke_0.lol to Stroke_5.lol. makeBook copies that many
	 * files, or splits the figures into that many lists held in saveFigureLists.
	 */
	private final int THREAD_COUNT = 6;
	private SaveFigureList[] saveFigureLists = new SaveFigureList[THREAD_COUNT];
	
	private final int RESULT_NOT_LOGIN = 0;
	private final int RESULT_UPLOAD_SUCCESS = 1;
	private final int RESULT_UPLOAD_FAIL = 2;

	int bookOffset = 0;
	boolean success = false;
	boolean fail = false;
	boolean isContinue = false;
	
	/**
	 * Must run before each asynchronous step, so flags left by the previous step do not end the
	 * next wait at once.
	 */
	private void WAIT_THREAD_VAR_INIT() {
		success = false;
		fail = false;
		cancel = false;
		isContinue = false;
	}
	
	/**
	 * Runs on the task thread and sleeps in 100 ms steps until a callback or the UI sets success,
	 * fail, cancel or isContinue. It has no time limit of its own; only one of those four flags
	 * ends it, and an interrupt counts as a failure.
	 */
	private void WAIT_THREAD() {
		try {
			do {
				Thread.sleep(100);
			}while((success == true) || (fail == true) || (cancel == true) || (isContinue == true) ? false : true);
		} catch (InterruptedException e) {
			fail = true;
		}
	}
	
	boolean CANCEL_CHECK() {
		return cancel;
	}
	
	/**
	 * Stays null unless viewDidLoad starts a task, which it does only when totalCnt is above zero.
	 */
	private ToUploadTask toUploadTask;
	
	/** Sync server upload task. */
	class ToUploadTask extends AsyncTask<Integer, Integer, Integer> {
		boolean isTaskRun = false;
		int taskStep = 0;
		
		/**
		 * findBook and notebookGUID come from step2_getNotebookName, or notebookGUID comes from a
		 * newly created notebook. updateNote and forDelNoteGuid come from step2_1getNoteName and
		 * choose between replacing that note and creating a new one.
		 */
		boolean findBook = false;
		boolean updateNote = false;
		String notebookGUID = "";
		String forDelNoteGuid = "";
		
		/**
		 * Taken from BizCom.gBoard at the start of each book. They are read by the note matcher
		 * and the note builders.
		 */
		String sendBookId = "";
		String sendBookName = "";
		String sendLastUpdate = "";
		String sendPageCnt = "";
		
		@Override
		protected void onPreExecute() {
			isTaskRun = true;
			taskStep = 0;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			while (isTaskRun) {
				try {
					switch (this.taskStep) {
					case 0: {
						sendProcess();
						break;
					}
					case 1: {
						// Called without a value, which onProgressUpdate takes as the result report.
						publishProgress();
						isTaskRun = false;
						break;
					}
					default:
						break;
					}
					// A failure or cancel left by sendProcess moves straight to the report step;
					// by then sendProcess has already set bookOffset to the folder count.
					if (fail || cancel) {
						taskStep = 1;
					}
					// Every pass pauses 100 ms, skipped books included; for example, 10 skipped
					// books add about one second.
					Thread.sleep(100);
				} catch (Exception e) {
					Log.e("error", "ToUploadTask doInBackground Exception : " + e);
					fail = true;
					taskStep = 1;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Published values are step-0 progress, whatever taskStep is by the time they arrive; a
			// call without values reports the result.
			switch (progress.length > 0 ? 0 : 1) {
			case 0: {
				progressUpdate(progress[0]);
				break;
			}
			case 1: {
				progressUpdate(100);
				// cancel is tested before fail, so a canceled run that also failed finishes as
				// canceled, with no error dialog.
				if (cancel)
					mHandler.sendEmptyMessage(HANDLER_UPLOAD_CANCEL);
				else if (fail)
					mHandler.sendEmptyMessage(HANDLER_UPLOAD_FAIL);
				else
					mHandler.sendEmptyMessage(HANDLER_UPLOAD_SUCCESS);
				break;
			}
			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			
		}
		
		/**
		 * Handles one book per call, chosen by bookOffset. A skip or an upload moves bookOffset on
		 * by one; a cancel or failure sets it to the folder count, which the next call turns into
		 * taskStep 1.
		 */
		void sendProcess() {
			if (bookOffset == BizCom.gFolder.Cnt()) {
				taskStep = 1;
				return;
			}
			
			BizCom.gFolder.OffSet = bookOffset;
			BizCom.LoadCurrentBookData();
			// Meetings books and books set to NotSync are passed over without publishing progress
			// or advancing curIdx.
			if (BizCom.gBoard.isMeetingsBook || BizCom.gBoard.ENsync == Define.SyncType.NotSync) {
				bookOffset++;
				return;
			}
			
			// Progress 0 resets the bar and writes the label for this book.
			publishProgress(0);
			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			// Captures the book's id, name and last update date, which the note matcher compares
			// and the note builders write.
			sendBookId = String.valueOf(BizCom.gBoard.bookId);
			sendBookName = BizCom.gBoard.bookName;
			sendLastUpdate = BizCom.gBoard.szLastUpdateDate;
			sendPageCnt = String.valueOf(BizCom.gBoard.Cnt());
			
			Log.e("evernote", "sendProcess Step 1~");
			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			if (fail) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 2~");
			
			// Each asynchronous step follows the same pattern: clear the flags, start the call,
			// then block in WAIT_THREAD until its callback sets success or fail.
			WAIT_THREAD_VAR_INIT();
			step2_getNotebookName();
			WAIT_THREAD();
			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			if (fail) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 3~");
			
			WAIT_THREAD_VAR_INIT();
			Log.e("evernote", "sendProcess findBook==>"+ findBook);
			// The notebook is looked up by name for every book. If no name matches, ignoring case,
			// a notebook named DestNotebookName is created and its GUID is kept for the notes.
			if (!findBook) {
				Log.e("evernote", "sendProcess DestNotebookName==>"+ DestNotebookName);
				Note note = new Note();
				note.setTitle(DestNotebookName);
				Notebook notebook = new Notebook();
				notebook.setName(DestNotebookName);
				EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
				Log.e("evernote", "sendProcess noteStoreClient==>"+ noteStoreClient);
				noteStoreClient.createNotebookAsync(notebook, new EvernoteCallback<Notebook>() {

					@Override
					public void onSuccess(Notebook result) {
						Log.e("evernote", "sendProcess onSuccess~");
						Log.e("evernote", "sendProcess notebook.getName()==>"+ result.getName());
						Log.e("evernote", "sendProcess notebook.getGuid()==>"+ result.getGuid());
						notebookGUID = result.getGuid();
						
						publishProgress(20);
						
						success = true;						
					}

					@Override
					public void onException(Exception exception) {
						Log.e("error", "showWebProGress PROGRESS_ADD_SERVER_BOOKS onException : " + exception );
						fail = true;
					}});
				
			} else {
				// An existing notebook needs no call, so success is set directly and the following
				// wait ends after its first 100 ms sleep.
				publishProgress(20);
				
				success = true;
			}
			
			
			
			Log.e("evernote", "sendProcess Step 3 WAIT_THREAD~");
			
			WAIT_THREAD();
			

			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 3 fail==>"+ fail);
			if (fail) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 4~");
			
			WAIT_THREAD_VAR_INIT();
			// The search has three outcomes: the book is up to date (isContinue), an existing note
			// is replaced (updateNote true), or a new note is created.
			step2_1getNoteName();
			WAIT_THREAD();
			

			

			// Tested before cancel and fail: an up-to-date book counts as done, advances both
			// counters and uploads nothing.
			if (isContinue) {
				curIdx++;
				bookOffset++;
				return;
			}
			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			if (fail) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 5~");
			
			// Progress for one book runs 0 at the start, 20 after the notebook, 30 before packing,
			// 50 and 60 inside makeBook, and 100 when the note is sent or found up to date.
			publishProgress(30);
			
			// makeBook runs synchronously on the task thread. It leaves sendZipFilePath and
			// sendThumbnailFilePathList ready for the note builders.
			makeBook();
			
			Log.e("evernote", "sendProcess Step 6~");		
			
			WAIT_THREAD_VAR_INIT();
			// updateNote is true only when the search found a note with this bookId, and
			// forDelNoteGuid then names that note.
			if (updateNote)
				step3_1_sendProcessForBookForUpdate();
			else
				step3_1_sendProcessForBook();
			WAIT_THREAD();
			

			
			if (CANCEL_CHECK()) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			if (fail) {
				bookOffset = BizCom.gFolder.Cnt();
				return;
			}
			
			Log.e("evernote", "sendProcess Step 11~");

			publishProgress(100);
			
			curIdx++;
			bookOffset++;
		}
		
		private void step2_getNotebookName() {
			// Reset before the call so a match from the previous book does not carry over. On
			// success, the first notebook whose name equals DestNotebookName, ignoring case,
			// supplies notebookGUID.
			findBook = false;
			EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
			noteStoreClient.listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {

				@Override
				public void onSuccess(List<Notebook> result) {
					for (Notebook nb : result) {
						if (nb.getName().equalsIgnoreCase(DestNotebookName)) {
							findBook = true;
							notebookGUID = nb.getGuid();
							break;
						}
					}
					success = true;
				}

				@Override
				public void onException(Exception exception) {
					Log.e("error", "step2_getNotebookName onException : " + exception);
					fail = true;
				}});
		}
		
		private void step2_1getNoteName() {
			
			// Lists up to 100000 notes of the target notebook with their titles, notebook GUIDs
			// and attributes. It then reads each note's sourceApplication, which the note builders
			// write as comma-separated key=value fields.
			NoteFilter noteFilter = new NoteFilter();
			noteFilter.setAscending(true);
			noteFilter.setNotebookGuid(notebookGUID);
			noteFilter.setNotebookGuidIsSet(true);
			
			NotesMetadataResultSpec resultSpec = new NotesMetadataResultSpec();
			resultSpec.setIncludeTitle(true);
			resultSpec.setIncludeNotebookGuid(true);
			resultSpec.setIncludeAttributes(true);
			
			final int maxCount = 100000;
			
			EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
			noteStoreClient.findNotesMetadataAsync(noteFilter, 0, maxCount, resultSpec, new EvernoteCallback<NotesMetadataList>() {
				
				@Override
				public void onSuccess(NotesMetadataList result) {
					boolean isFindBookId = false;
					// Notes are checked in the order returned. The first note that settles the
					// question ends the loop, either by returning with isContinue set or by
					// breaking with its GUID.
					for (NoteMetadata data : result.getNotes()) {
						if(!Define.IsEmpty(data.getAttributes().getSourceApplication())) {
							String[] arrSource = data.getAttributes().getSourceApplication().split(",");
							// Five fields is the layout the builders write: 0 bookId, 1 type, 2
							// pageCnt, 3 szLastUpdateDate, 4 contentMode.
							if (arrSource.length == 5) {
								
								String[] sourceLastUpdate = arrSource[3].split("=");
								// A malformed date field skips the whole note, including its
								// bookId test.
								if (sourceLastUpdate.length != 2 || !sourceLastUpdate[0].equals("szLastUpdateDate") ) {
									continue;
								}
									
								// A matching update date and contentMode mean nothing changed:
								// progress goes to 100 and isContinue ends the wait without
								// setting success. For example, a stored
								// szLastUpdateDate=D,contentMode=1 with sendLastUpdate D and
								// ContentMode 1 skips the book, while ContentMode 0 falls through
								// to the bookId test and replaces the note.
								if (sourceLastUpdate[1].equals(sendLastUpdate)) {
									
									String[] sourceContentMode = arrSource[4].split("=");
									if (sourceContentMode.length != 2 || !sourceContentMode[0].equals("contentMode") ) {
										continue;
									}
										
									if (sourceContentMode[1].equals(String.valueOf(ContentMode))) {
										//이북일때 콘텐츠 모드가 바뀐게 없다면
										publishProgress(100);
										
										isContinue = true;
										return;
									}
								}
								// The same bookId with a different date or content mode selects
								// this note for replacement.
								String[] sourceBookId = arrSource[0].split("=");
								if (sourceBookId.length == 2 && sourceBookId[0].equals("bookId") ) {									
									if (sourceBookId[1].equals(sendBookId)) {
										isFindBookId = true;
										forDelNoteGuid = data.getGuid();
										break;
									}
								}
								
							} else if (arrSource.length == 4) {
								
								// Four fields carry a date but no contentMode, so only the date
								// decides whether the book is up to date.
								String[] sourceLastUpdate = arrSource[3].split("=");
								if (sourceLastUpdate.length != 2 || !sourceLastUpdate[0].equals("szLastUpdateDate") ) {
									continue;
								}
									
								if (sourceLastUpdate[1].equals(sendLastUpdate)) {
									//이북이 이전버전이라도 업데이트는 되있다.
									publishProgress(100);
									
									isContinue = true;
									return;
								}
								//과거버전은 컨텐츠모드를 검토하지 않는다.
								//즉 이북이 업데이트 되고 컨텐츠모드만 바뀌 이북은 어쩔 수 업서...
								String[] sourceBookId = arrSource[0].split("=");
								if (sourceBookId.length == 2 && sourceBookId[0].equals("bookId") ) {									
									if (sourceBookId[1].equals(sendBookId)) {
										isFindBookId = true;
										forDelNoteGuid = data.getGuid();
										break;
									}
								}
								
							} else if (arrSource.length == 3) {
								
								//과거버전은 컨텐츠모드를 검토하지 않는다.
								//즉 이북이 업데이트 되고 컨텐츠모드만 바뀌어도 이북은 어쩔 수 없쪄...
								String[] sourceBookId = arrSource[0].split("=");
								// Three fields carry only the bookId, so a matching note is always
								// replaced and never skipped.
								if (sourceBookId.length == 2 && sourceBookId[0].equals("bookId") ) {									
									if (sourceBookId[1].equals(sendBookId)) {
										isFindBookId = true;
										forDelNoteGuid = data.getGuid();
										break;
									}
								}
							}
						}
					}
					
					//여기까지 왔다는건 같은 북이 없거나, 있는데 업데이트가 필요하다는 소리.
					if (isFindBookId) {
						//업데이트 필요
						updateNote = true;
						
					} else {
						//없음
						updateNote = false;
					}
					// updateNote is written on every successful search, so the previous book's
					// value never carries over. forDelNoteGuid keeps its last value, but it is
					// read only when updateNote is true.
					success = true;
				}

				@Override
				public void onException(Exception exception) {
					
					// Not logged; the failure shows up only as the error dialog.
					fail = true;
				}});
		}
		
		private void step3_1_sendProcessForBookForUpdate() {
			EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
			// Fetches the note to replace together with its content, empties it, and refills it
			// through createEvernote(note). The update call starts inside this callback, and only
			// its outcome sets success or fail.
			noteStoreClient.getNoteAsync(forDelNoteGuid, true, false, false, false, new EvernoteCallback<Note>() {

				@Override
				public void onSuccess(Note note) {
					// Old resources and content are dropped here; createEvernote(note) then sets a
					// fresh resource list and ENML body.
					note.getResources().clear();
					note.setContent("");
					createEvernote(note);
					
					EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
					noteStoreClient.updateNoteAsync(note, new EvernoteCallback<Note>() {

						@Override
						public void onSuccess(Note result) {
							success = true;
						}

						@Override
						public void onException(Exception exception) {
							
							Log.e("error", "step3_1_sendProcessForBookForUpdate 000 onException : " + exception );
							fail = true;
						}});
						
				}

				@Override
				public void onException(Exception exception) {
					
					Log.e("error", "step3_1_sendProcessForBookForUpdate 001 TTransportException : " + exception );
					fail = true;
					// A failed fetch also clears the saved account and notebook names and the
					// content mode through delEvernoteData.
					delEvernoteData();
				}});
		}
		
		private void step3_1_sendProcessForBook() {
			// The new note goes into notebookGUID, which the notebook step set for this book.
			Note note = createEvernote();
			
			EvernoteNoteStoreClient noteStoreClient = EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient();
			
			noteStoreClient.createNoteAsync(note, new EvernoteCallback<Note>() {

				@Override
				public void onSuccess(Note result) {
					success = true;
				}

				@Override
				public void onException(Exception exception) {
					
					Log.e("error", "step3_1_sendProcessForBook onException : " + exception );
					fail = true;
				}});
		}
		
		/**
		 * Builds a fresh note. When ContentMode is not 0 the .ebeamnote file comes first, followed
		 * by one image resource per page in page order, and the ENML body holds one en-media tag
		 * per resource in the same order. For example, ContentMode 1 with 3 pages gives 4
		 * resources and 4 tags. On an exception the note is returned as far as it was built.
		 */
		private Note createEvernote() {
			List<Resource> resources = new ArrayList<Resource>();
			Note note = new Note();
			
			boolean onlyImageMode = ContentMode == 0 ? true : false;
			try {
				if (!onlyImageMode) {
					InputStream in = new BufferedInputStream(new FileInputStream(sendZipFilePath));
					// The hash computed from the file's bytes is stored with the resource, and
					// createEnMediaTag refers to the resource by that hash.
					byte[] bytes = EvernoteUtil.hash(in);
					FileData data = new FileData(bytes, new File(sendZipFilePath));
					in.close();
					
					Resource zipRes = new Resource();
					zipRes.setMime("application/ebeamnote");
					zipRes.setData(data);
					ResourceAttributes zipAttr = new ResourceAttributes();
					zipAttr.setFileName(sendBookName + ".ebeamnote");
					zipRes.setAttributes(zipAttr);
					resources.add(zipRes);
				}
				
				for (int i = 0; i < sendThumbnailFilePathList.size(); i++) {
					InputStream in = new BufferedInputStream(new FileInputStream(sendThumbnailFilePathList.get(i)));
					byte[] bytes = EvernoteUtil.hash(in);
					FileData data = new FileData(bytes, new File(sendThumbnailFilePathList.get(i)));
					in.close();
					
					Resource screenshotRes = new Resource();
					screenshotRes.setMime("image/jpeg");
					screenshotRes.setData(data);
					ResourceAttributes screenshotAttr = new ResourceAttributes();
					// Page numbers in file names start at 0, so a first page is named
					// Book_page_0.jpeg for a book named Book.
					screenshotAttr.setFileName(sendBookName + "_page_" + i + ".jpeg");
					screenshotRes.setAttributes(screenshotAttr);
					resources.add(screenshotRes);
				}
				
				String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>";
				for (int i = 0; i < resources.size(); i++) {
					content += EvernoteUtil.createEnMediaTag(resources.get(i));
				}
				content += "</en-note>";
				
				note.setNotebookGuid(notebookGUID);
	            note.setTitle(sendBookName);
	            note.setContent(content);
	            // The length is the char count of the Java string.
	            note.setContentLength(content.length());
	            note.setResources(resources);
	            
	            NoteAttributes attr = new NoteAttributes();
	            // The fields are joined as
	            // "bookId=..,type=ebeamnote,pageCnt=..,szLastUpdateDate=..,contentMode=..,".
	            // String.split drops the trailing empty piece, so step2_1getNoteName sees five
	            // fields. For example, "bookId=7,type=ebeamnote,pageCnt=3,szLastUpdateDate=D,contentMode=0,"
	            // splits into 5. A comma inside any value changes the field count the parser relies on.
	            attr.setSourceApplication("bookId="+sendBookId+ ",type=ebeamnote,pageCnt="+sendThumbnailFilePathList.size()+ ",szLastUpdateDate=" +sendLastUpdate + ",contentMode=" + ContentMode + "," );
	            attr.setContentClass("PNF.ebeamnote");
	            attr.setSource("ebeamnote");
	            note.setAttributes(attr);
				
			} catch (Exception e) {
				Log.e("error", "createEvernote 000 Exception : " + e);
			}
			
			return note;
		}
		
		/**
		 * Does the same resource, body and attribute building as createEvernote(), but on a
		 * fetched note, so that note keeps its GUID. The two builders must stay in step, so
		 * replaced and new notes share the sourceApplication layout the matcher parses.
		 */
		private void createEvernote(Note note) {
			List<Resource> resources = new ArrayList<Resource>();
			
			boolean onlyImageMode = ContentMode == 0 ? true : false;
			try {
				if (!onlyImageMode) {
					InputStream in = new BufferedInputStream(new FileInputStream(sendZipFilePath));
					byte[] bytes = EvernoteUtil.hash(in);
					FileData data = new FileData(bytes, new File(sendZipFilePath));
					in.close();
					
					Resource zipRes = new Resource();
					zipRes.setMime("application/ebeamnote");
					zipRes.setData(data);
					ResourceAttributes zipAttr = new ResourceAttributes();
					zipAttr.setFileName(sendBookName + ".ebeamnote");
					zipRes.setAttributes(zipAttr);
					resources.add(zipRes);
				}
				
				for (int i = 0; i < sendThumbnailFilePathList.size(); i++) {
					InputStream in = new BufferedInputStream(new FileInputStream(sendThumbnailFilePathList.get(i)));
					byte[] bytes = EvernoteUtil.hash(in);
					FileData data = new FileData(bytes, new File(sendThumbnailFilePathList.get(i)));
					in.close();
					
					Resource screenshotRes = new Resource();
					screenshotRes.setMime("image/jpeg");
					screenshotRes.setData(data);
					ResourceAttributes screenshotAttr = new ResourceAttributes();
					screenshotAttr.setFileName(sendBookName + "_page_" + i + ".jpeg");
					screenshotRes.setAttributes(screenshotAttr);
					resources.add(screenshotRes);
				}
				
				String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>";
				for (int i = 0; i < resources.size(); i++) {
					content += EvernoteUtil.createEnMediaTag(resources.get(i));
				}
				content += "</en-note>";
				
				note.setNotebookGuid(notebookGUID);
	            note.setTitle(sendBookName);
	            note.setContent(content);
	            note.setContentLength(content.length());
	            note.setResources(resources);
	            NoteAttributes attr = new NoteAttributes();
	            attr.setSourceApplication("bookId="+sendBookId+ ",type=ebeamnote,pageCnt="+sendThumbnailFilePathList.size()+ ",szLastUpdateDate=" +sendLastUpdate + ",contentMode=" + ContentMode + "," );
	            attr.setContentClass("PNF.ebeamnote");
	            attr.setSource("ebeamnote");
	            note.setAttributes(attr);
	                
			} catch (Exception e) {
				Log.e("error", "createEvernote 001 Exception : " + e);
			}
		}
		
		
		private void makeBook() {
			// sendBookId holds BizCom.gBoard.bookId as text. The source page files are looked up
			// under this id, while the temp copies use -1.
			long bookId = Long.parseLong(sendBookId);

			File bookFolder = PathDefine.getPNFTempUploadBookFolder(-1, true);
			// Cleared for each book, so only this book's page images go into the note.
			sendThumbnailFilePathList.clear();
			
			for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
				if (i == BizCom.gBoard.Cnt()) {
					publishProgress(40);
				}
				// Moves the shared board's page offset; LoadCurrentPageData and GetCurrentDrawings
				// below act on this page.
				BizCom.gBoard.SetOffSet(i);
				PNFWorkSheet wSheet = BizCom.gBoard.GetCurrentWorkSheet();
				
				File workSheetFolder = PathDefine.getPNFTempUploadWorkSheetFolder(-1, wSheet.workSheetId, true);
				
				//실제 데이터 파일
				{
					// Pages already saved as stroke files have all six files copied. Other pages
					// are loaded, so their figures can be written out in the stroke section below.
					if (wSheet.isStrokeLolFile()) {
						File origStrokeFile = null;
						File destStrokeFile = null;
						for (int j = 0; j < THREAD_COUNT; j++) {
							origStrokeFile = PathDefine.getWorkSheetStrokeLolFile(bookId, wSheet.workSheetId, j, false);
							destStrokeFile = PathDefine.getPNFTempUploadWorkSheetStrokeLolFile(-1, wSheet.workSheetId, j, false);
							BaseCom.copyFile(origStrokeFile, destStrokeFile);
						}
					} else {							
						BizCom.LoadCurrentPageData(getApplicationContext());
					}
				}
				
				// Recode file
				{
					if (wSheet.isRecordFile()) {
						File origRecordFolder = PathDefine.getWorkSheetRecordFile(bookId, wSheet.workSheetId, false);
						File destRecordFolder = PathDefine.getPNFTempUploadWorkSheetRecordFile(-1, wSheet.workSheetId, false);
						BaseCom.copyDirectory(origRecordFolder, destRecordFolder);
					}
				}
				
				// Thumbnail file
				{
					// A page without a thumbnail gets the default asset image instead.
					if (wSheet.isThumbnailFile()) {
						File origThumbnailFolder = PathDefine.getWorkSheetThumbnailFile(bookId, wSheet.workSheetId, false);
						File destThumbnailFolder = PathDefine.getPNFTempUploadWorkSheetThumbnailFile(-1, wSheet.workSheetId, false);
						BaseCom.copyDirectory(origThumbnailFolder, destThumbnailFolder);
					} else {
						InputStream inputStream = null;
						try {
							inputStream = getAssets().open("background/no_s01.png");
															
							File destFileFull = PathDefine.getPNFTempUploadWorkSheetThumbnailFile(-1, wSheet.workSheetId, false);
							BaseCom.copyFile(inputStream, destFileFull);
							
						} catch(IOException e) {
							Log.e("error", "makeBook 000 Exception : " + e);
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
									inputStream = null;
								} catch (IOException e) {
									
								}
							}
						}
					}
				}
				
				// Thumbnail_full file
				{
					// The path added is the original full thumbnail when one exists, or else the
					// copied default asset. That gives one path per page unless the default copy
					// fails, and createEvernote turns each path into one image resource.
					if (wSheet.isThumbnailFullFile()) {
						File origThumbnailFile_Full = PathDefine.getWorkSheetThumbnailFile_Full(bookId, wSheet.workSheetId, false);
						File destThumbnailFile_Full = PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(-1, wSheet.workSheetId, false);
						BaseCom.copyDirectory(origThumbnailFile_Full, destThumbnailFile_Full);
						
						sendThumbnailFilePathList.add(origThumbnailFile_Full.toString());
					} else {
						InputStream inputStream = null;
						try {	
							inputStream = getAssets().open("background/no_01.png");
							
							File destFileFull = PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(-1, wSheet.workSheetId, false);
							BaseCom.copyFile(inputStream, destFileFull);
							
							sendThumbnailFilePathList.add(destFileFull.toString());
						} catch(IOException e) {
							Log.e("error", "makeBook 001 Exception : " + e);
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
									inputStream = null;
								} catch (IOException e) {
									
								}
							}
						}
					}
				}
				
				// PDF 배경 
				{
					if (wSheet.isPDFBGFile()) {
						File origPDFBgFileFolder = PathDefine.getWorkSheetPDFBgFile(bookId, wSheet.workSheetId, false);
						File destPDFBgFileFolder = PathDefine.getPNFTempUploadWorkSheetPDFBgFile(-1, wSheet.workSheetId, false);
						BaseCom.copyDirectory(origPDFBgFileFolder, destPDFBgFileFolder);
					}
				}
				
				// stroke lol file
				{
					
					// Only pages that have no stroke files yet get Stroke_N.lol files built here.
					if (!wSheet.isStrokeLolFile()) {
						File strokeLolFile = null;
						// Holds the board lock while each figure's imageExist flag is set. Figures
						// with an image are saved as imageN.png, where N is the figure's index in
						// FigBuf.
						synchronized (BizCom.gBoard) {
							PNFDrawings drawings = BizCom.gBoard.GetCurrentDrawings();
							PNFFigure figureData = null;
							for (int j = 0; j < drawings.FigBuf.size(); j++) {
								figureData = (PNFFigure) drawings.FigBuf.get(j);
								if (figureData != null) {
									// figures stored without a bitmap
									if (figureData.m_nMode == 4 
											|| figureData.m_nMode == 7
											|| figureData.m_nMode == 6
											|| figureData.m_nMode == 5) {
										figureData.imageExist = false;
										figureData.SetPtArrMinMaxPt();
										
									// figures carrying a bitmap, saved as a PNG beside the stroke files
									} else if (figureData.m_nMode == 18
											|| figureData.m_nMode == 9) {
										figureData.imageExist = true;
										String destImageFileFullPathName = workSheetFolder.toString() + "/" + "image" + j + ".png";
										Bitmap bitmap = figureData.m_Image;
										SaveBitmapToFileCache(bitmap, destImageFileFullPathName);
										figureData.SetPtArrMinMaxPt();
										
									} else {
										figureData.imageExist = false;
									}
								}
							}
						}
						
						// Starts the page with six fresh lists.
						for (int j = 0; j < THREAD_COUNT; j++) {
							if (saveFigureLists[j] != null) {
								if (saveFigureLists[j].list != null) {
									saveFigureLists[j].list.clear();
									saveFigureLists[j].list = null;
								}
								saveFigureLists[j] = null;
							}
							saveFigureLists[j] = new SaveFigureList();
						}
						
						PNFDrawings drawing = null;
						drawing = wSheet.GetCurrentDrawings();
						
						// Splits the figures into six consecutive runs: lists 0 to 4 get size/6
						// figures each and list 5 gets the rest. For example, 20 figures give
						// 3,3,3,3,3 and 5 (indices 15 to 19), and 4 figures give one each to lists
						// 0 to 3 and leave lists 4 and 5 empty.
						int size = drawing.FigBuf_Size();
						int avg = size / THREAD_COUNT;
						int offset = 0;
						
						if (size >= THREAD_COUNT) {
							for (int n = 0; n < avg; n++) {
								saveFigureLists[0].list.add(drawing.FigBuf.get(n + offset));
							}
							offset += avg;
							for (int n = 0; n < avg; n++) {
								saveFigureLists[1].list.add(drawing.FigBuf.get(n + offset));
							}
							offset += avg;
							for (int n = 0; n < avg; n++) {
								saveFigureLists[2].list.add(drawing.FigBuf.get(n + offset));
							}
							offset += avg;

							for (int n = 0; n < avg; n++) {
								saveFigureLists[3].list.add(drawing.FigBuf.get(n + offset));
							}
							offset += avg;

							for (int n = 0; n < avg; n++) {
								saveFigureLists[4].list.add(drawing.FigBuf.get(n + offset));
							}
							offset += avg;

							for (int n = offset; n < size; n++) {
								saveFigureLists[5].list.add(drawing.FigBuf.get(n));
							}
						} else {
							for (int n = 0; n < size; n++) {
								saveFigureLists[n].list.add(drawing.FigBuf.get(n));
							}
							for (int n = size; n < THREAD_COUNT; n++) {
								saveFigureLists[n].list.clear();
							}
						}

						String[] pageData = new String[THREAD_COUNT];
						for (int j = 0; j < pageData.length; j++)
							pageData[j] = new String();

						// Each non-empty list is converted to JSON, then the loop spins until the
						// converter reports isFinished. Empty lists are written as an empty FigBuf
						// array, so all six files exist.
						for (int j = 0; j < saveFigureLists.length; j++) {
							if (saveFigureLists[j].list.size() > 0) {
								DataModelJson dmJson = new DataModelJson();
								pageData[j] = dmJson.FigBuForJson2(saveFigureLists[j].list).toString();
								while (dmJson.isFinished != true) {
									
								}
							} else {
								pageData[j] = "{\"FigBuf\":[]}";
							}
						}
						
						// The names Stroke_0 to Stroke_5 match the six files copied for pages that
						// already had them.
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 0 + ".lol");
						NonThreadCal(strokeLolFile, 0, pageData[0]);
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 1 + ".lol");
						NonThreadCal(strokeLolFile, 1, pageData[1]);
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 2 + ".lol");
						NonThreadCal(strokeLolFile, 2, pageData[2]);
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 3 + ".lol");
						NonThreadCal(strokeLolFile, 3, pageData[3]);
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 4 + ".lol");
						NonThreadCal(strokeLolFile, 4, pageData[4]);
						strokeLolFile = new File(workSheetFolder.toString() + "/" + "Stroke_" + 5 + ".lol");
						NonThreadCal(strokeLolFile, 5, pageData[5]);
						
						// Lists that held figures are cleared and dropped; empty lists stay until
						// the next page replaces them.
						for (int j = 0; j < THREAD_COUNT; j++) {
							if(saveFigureLists[j].list != null && saveFigureLists[j].list.size() > 0) {
								if (saveFigureLists[j].list != null) {
									saveFigureLists[j].list.clear();
								}
								saveFigureLists[j] = null;
							}
						}
						
					}
				}
				
				
			}
			
			
			
			BufferedWriter br = null;
			
			publishProgress(50);
			
			// book.lol holds the JSON from gBookForJson, and info holds two lines, BookName and
			// TotalPageCnt. For example, a 3-page book named Memo gives BookName=Memo and
			// TotalPageCnt=3. createNewFile runs only for a missing file, and FileOutputStream
			// overwrites an existing one.
			File infoFolder = PathDefine.getPNFTempUploadInfoFolder(-1, true);
			String gBookData = "";
			DataModelJson dmJson = new DataModelJson();
			gBookData = dmJson.gBookForJson().toString();
			
			try {
				File fullPathName = new File(infoFolder, "book.lol");
				if (!fullPathName.exists()) {
					fullPathName.createNewFile();
				}
				
				br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fullPathName), "UTF8"));
				br.write(gBookData);
				
			} catch (IOException ex) {
				Log.e("error", "makeBook 002 Exception : " + ex);
			} finally {
				try {
					if( br != null ) {
						br.close();
						br = null;
					}
				} catch(Exception e) {
					
				}
			}
			
			String bookInfo = "";
			bookInfo += ("BookName" + "=" + BizCom.gBoard.bookName + "\n");
			bookInfo += ("TotalPageCnt" + "=" + BizCom.gBoard.Cnt()+ "");
			
			try {
				File fullPathName = new File(infoFolder, "info");
				if (!fullPathName.exists()) {
					fullPathName.createNewFile();
				}
				
				br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fullPathName), "UTF8"));
				br.write(bookInfo);
				
			} catch (IOException ex) {
				Log.e("error", "makeBook 003 Exception : " + ex);
			} finally {
				try {
					if( br != null ) {
						br.close();
						br = null;
					}
				} catch(Exception e) {
					
				}
			}
			
			
			// Makes Cnt()+1 passes: one per page folder, keyed by workSheetId, and a last pass (i
			// == Cnt) for bookFolder/info. Each folder is zipped and then deleted if zipping
			// succeeded, and the rename of .zip to .lol in finally runs even when zipping failed.
			synchronized (BizCom.gBoard.workSheets) {
				for (int i = 0; i < BizCom.gBoard.Cnt() + 1; i++) {
					String targetFile = null;
					if (i == BizCom.gBoard.Cnt()) {
						targetFile = bookFolder + "/" + "info";
					} else {
						PNFWorkSheet wSheet = (PNFWorkSheet) BizCom.gBoard.workSheets.get(i);
						targetFile = bookFolder + "/" + wSheet.workSheetId;
					}
					
					try {
						new CompressionUtil().zip(new File(targetFile), false);
						BizCom.DeleteDir(targetFile);
						
					} catch (Exception e) {
						Log.e("error", "makeBook 004 Exception : " + e);
					} finally {
						File file = new File(targetFile + ".zip");
						File file2 = new File(targetFile + ".lol");
						file.renameTo(file2);							
					}
				}
			}
			
			
			try {
				// Zips the book folder, which now holds the .lol files, and renames the result to
				// <bookName>.ebeamnote in the temp upload folder. sendZipFilePath is set in
				// finally, so it names that path even when zipping failed.
				new CompressionUtil().zip(bookFolder, false);
				BizCom.DeleteDir(bookFolder.toString());
				
			} catch (Exception e) {
				Log.e("error", "makeBook 005 Exception : " + e);
			} finally {
				sendZipFilePath = PathDefine.getPNFTempUploadFolder(false) + "/" + sendBookName + ".ebeamnote";
				File file = new File(bookFolder + ".zip");
				File file2 = new File(sendZipFilePath);
				file.renameTo(file2);
			}
			
			publishProgress(60);
		}

	}
	
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttons, int[] colors, int spaceMode) {
		return makeMessagePopupBox(title, "", buttons, colors, spaceMode);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttons, int[] colors, int spaceMode) {
		return makeMessagePopupBox("", message, buttons, colors, spaceMode);
	}
	
	/**
	 * Marks a message box as shown, which blocks the cancel button through isNotActivate until
	 * closeMessagePopupBox runs. The box is only built here, and the caller must call show.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttons, int[] colors, int spaceMode) {
		isShowMessageBox = true;
		
		CustomMessageBox messageBox = new CustomMessageBox(this, buttons, colors);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(spaceMode);
		
		return messageBox;
	}
	
	void closeMessagePopupBox(CustomMessageBox messageBox) {
		isShowMessageBox = false;
		messageBox.dismiss();
	}
	
	/**
	 * Writes empty names and ContentMode 0 under the same OptionEvernote keys that
	 * loadEvernoteData reads; the notebook is stored under the key DestNotebook.
	 */
	private void delEvernoteData() {
		ENSignedName = "";
		DestNotebookName = "";
		ContentMode = 0;
		SharedPreferences preferences = getSharedPreferences("OptionEvernote", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("ENSignedName", ENSignedName);
		editor.putString("DestNotebook", DestNotebookName);
		editor.putInt("Content", ContentMode);
		editor.commit();		
	}
	
	/**
	 * Returns true in every case. Empty strings and 0 are the defaults when nothing has been
	 * saved.
	 */
	boolean loadEvernoteData() {
		SharedPreferences optionPref = getSharedPreferences("OptionEvernote", Activity.MODE_PRIVATE);
		ENSignedName = optionPref.getString("ENSignedName", "");
		DestNotebookName = optionPref.getString("DestNotebook", "");
		ContentMode = optionPref.getInt("Content", 0);
		
		return true;
	}
	
	void finishActivityAnim2(int resultCode, Intent intent) {
		AnimActivityData curData = Define.getFinishActivityAnim(showActivityMode);

		// The result is set before finish so it is delivered when the activity closes. The
		// transition comes from showActivityMode.
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(curData.enterAnim, curData.exitAnim);
	}
	
	/**
	 * True while any blocking state is set, including the time before the window's first focus.
	 */
	boolean isNotActivate() {
		boolean flag = false;
		if (isStartActivity)
			flag = true;
		if (isAnimation)
			flag = true;
		if (isShowMessageBox)
			flag = true;
		if (isShowProgress)
			flag = true;
		if (isFirstActivitFocus)
			flag = true;
		return flag;
	}
	
}
