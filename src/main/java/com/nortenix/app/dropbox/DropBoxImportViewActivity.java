/*
 * Imports notebooks from the user's Dropbox into the local library and shows progress while it
 * runs. onCreate copies the shared list of remote book folders, drops books whose local copy must
 * not sync, reads pending remote deletions from the ForDeleteBook table, and starts ToImportTask.
 * The task runs as a step machine on a background thread. It offers to delete local synced books
 * that are missing remotely, deletes remote folders recorded for deletion, then downloads, unzips
 * and merges each remaining book into the shared BizCom folder and board state. Dialogs and
 * progress are posted to the UI thread through publishProgress. The task's last step sends a
 * Handler message, and that message finishes the activity with a result intent.
 */
package com.nortenix.app.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.showact.AnimActivityData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

/**
 * The caller receives RESULT_OK with a "resultMode" extra (success or fail), or RESULT_CANCELED.
 * On success the intent also carries the ids and names of every syncable local book.
 */
public class DropBoxImportViewActivity extends Activity {
	private PNFActivityManager am = PNFActivityManager.getInstance();

	/**
	 * Message codes for mHandler. ToImportTask sends exactly one of them from its final step.
	 */
	final byte HANDLER_IMPORT_CANCEL = 0x00;
	final byte HANDLER_IMPORT_FAIL = 0x01;
	final byte HANDLER_IMPORT_SUCCESS = 0x02;

	DropBoxUtil dropBoxUtil;
	
	TextView dropboxImportTitleText, dropboxImportBottom1Text, dropboxImportBottom2Text;
	ImageView dropboxImportAniView;
	ProgressBar dropboxImportBottom1Progress1Bar, dropboxImportBottom1Progress2Bar;
	ProgressBar dropboxImportBottom2Progress1Bar, dropboxImportBottom2Progress2Bar;

	AnimationDrawable importAni;

	final String ClassName = "DropBoxImportViewActivity";
	/**
	 * Values of the "resultMode" extra in the result intent.
	 */
	private final int RESULT_IMPORT_SUCCESS = 0x01;
	private final int RESULT_IMPORT_FAIL = 0x02;
	ToImportTask toImportTask;	

	/**
	 * cancel, success and fail are shared by the UI thread and the background task. WAIT_THREAD
	 * polls them, so each blocking step clears them first with WAIT_THREAD_VAR_INIT.
	 */
	boolean isDownloading, cancel;
	OutputStream out;
	/**
	 * curIdx is the index of the book being imported in sendListProgressValueList. It grows by one
	 * each time importProcess finishes or skips a book.
	 */
	int progressStart, progressStep, curIdx;
	String updateBookName = "";

	boolean success = false;
	boolean fail    = false;

	/**
	 * delBookIdList is used as a stack: removeLocalBook always handles and pops the last id.
	 * invalidBookList collects the remote folder names that were skipped or deleted during import.
	 */
	ArrayList<Long> delBookIdList     = new ArrayList<Long>();
	ArrayList<ArrayList<String>> dataTableRows= null;
	ArrayList<Integer> sendListProgressValueList = new ArrayList<Integer>();
	ArrayList<DropboxItem> dropboxFileList = new ArrayList<DropboxItem>();
	ArrayList<DropboxItem> existFileList = new ArrayList<DropboxItem>();
	ArrayList<String> delFileList = new ArrayList<String>();
	ArrayList<String> invalidBookList = new ArrayList<String>();
	ArrayList<String> downFileList = new ArrayList<String>();
	
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first window focus event. Until then isNotActivate blocks the cancel
	 * button.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;

	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_IMPORT_CANCEL:
				cancelProcess();
				break;
			case HANDLER_IMPORT_FAIL:
				failedProcess();
				break;
			case HANDLER_IMPORT_SUCCESS:
				successProcess();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		//메세지 확인
		BizCom.onResumeMsg(getApplicationContext());

		// Detaches any result receivers from the pen controller while this screen is in front.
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

		// Leaving the screen counts as a cancel. The task sees cancel after its current step,
		// jumps to step 4 and ends through cancelProcess.
		cancel = true;
		dropboxFileList.clear();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Setting isDestroy stops successProcess and failedProcess from touching a destroyed
		// activity if the task finishes late. This undoes the Bluetooth check pause that
		// activityInitData set.
		isDestroy = true;
		am.removeActivity(this);
		
		//펜 연결 제어 일시 정지를 해제한다.
		BizCom.penController.SetCheckBTPause(false);
		
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// super is not called. The method only records focus and clears the first-focus guard on
		// the first call.
		isHasFocus = hasFocus;
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the import can only be left through the cancel button or by leaving
		// the screen.
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so no options menu opens over the import.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated instance finishes at once instead of resuming a half-done import, because
		// the background task and its state are not restored.
		if (savedInstanceState != null) {
			this.finish();
			return;
		}

		activityInitData();
	}

	/**
	 * Pauses pen Bluetooth checking, locks orientation, registers with the activity manager and
	 * binds the views. It then copies the remote book list so that later removals do not change
	 * DropBoxDefine.dropboxFileList until a book is actually deleted remotely.
	 */
	void activityInitData() {

		//펜 연결 제어를 일시 정지 한다.
		BizCom.penController.SetCheckBTPause(true);
		
		Define.setDisplayOrientation(this, 1);

		am.addActivity(this);

		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		
		setContentView(R.layout.dropbox_importview);
		
		dropboxImportTitleText = (TextView) findViewById(R.id.dropboxImportTitleText);
		dropboxImportAniView = (ImageView) findViewById(R.id.dropboxImportAniView);
		dropboxImportBottom1Text = (TextView) findViewById(R.id.dropboxImportBottom1Text);
		dropboxImportBottom1Progress1Bar = (ProgressBar) findViewById(R.id.dropboxImportBottom1Progress1Bar);
		dropboxImportBottom1Progress2Bar = (ProgressBar) findViewById(R.id.dropboxImportBottom1Progress2Bar);
		dropboxImportBottom2Text = (TextView) findViewById(R.id.dropboxImportBottom2Text);
		dropboxImportBottom2Progress1Bar = (ProgressBar) findViewById(R.id.dropboxImportBottom2Progress1Bar);
		dropboxImportBottom2Progress2Bar = (ProgressBar) findViewById(R.id.dropboxImportBottom2Progress2Bar);

		dropBoxUtil = new DropBoxUtil();
		dropBoxUtil.loadDrapboxKey(getApplicationContext());
		
		isDownloading = false;
		cancel = false;
		
		// Each entry is a remote book folder named "<bookId>.lol2". The code throughout takes the
		// part before ".lol2" as the local book id.
		dropboxFileList.addAll(DropBoxDefine.dropboxFileList) ;

		viewDidLoad();
	}

	private void viewDidLoad() {
		dropboxImportAniView.setBackgroundResource(R.anim.dropbox_import_anim);
		importAni = (AnimationDrawable)dropboxImportAniView.getBackground();
		importAni.start();

		dropboxImportBottom1Progress2Bar.setIndeterminate(true);
		dropboxImportBottom2Progress2Bar.setIndeterminate(true);

		
		// On Korean locales the user name comes before the first message line. Elsewhere it
		// follows it.
		if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
			dropboxImportTitleText.setText(dropBoxUtil.dropbox_userName + " " + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_1) + "\n" + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
		} else {
			dropboxImportTitleText.setText(Define.getLangString(R.string.DROPBOX_IMPORT_MSG_1) + " " + dropBoxUtil.dropbox_userName + "\n" + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
		}
		
		// Walks backwards so removing an entry does not shift the indexes still to visit. findBook
		// loads each matching local book into BizCom.gBoard, so the sync test reads that book's
		// flags.
		for  ( int i = (dropboxFileList.size() - 1); i >= 0; i-- ) {
			
			if (findBook(dropboxFileList.get(i).data.fileName().split(".lol2")[0])) {
				if (BizCom.gBoard.isMeetingsBook || BizCom.gBoard.DBsync == Define.SyncType.Ignore || BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
					if (i < dropboxFileList.size() && i < dropboxFileList.size()) {
						dropboxFileList.remove(i);
					}
				}
			}
		}
		
		curIdx = 0;

		// One progress slot per remaining book, all starting at 0. progressUpdate averages these
		// slots for the overall bar.
		for ( int i = 0; i < dropboxFileList.size(); i++) {
			sendListProgressValueList.add(0);
		}

		BizCom.dbController.sharedDBController();
		// Each row holds a book id and a revision that were recorded for remote deletion. An empty
		// result makes the task start at step 0 instead of step 1.
		String sql = "SELECT BookId, Revision FROM ForDeleteBook";
		dataTableRows = BizCom.dbController.ExecuteQuery(sql).rows;

		toImportTask = new ToImportTask();
		// The thread-pool executor runs the task even if other AsyncTasks are busy on the serial
		// executor.
		toImportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Must run before every call that WAIT_THREAD waits on. A flag left set from an earlier step
	 * would end the wait at once.
	 */
	private void WAIT_THREAD_VAR_INIT() {
		success = false;
		fail = false;
		cancel = false;
	}

	/**
	 * Blocks the background thread until success, fail or cancel is set. The loop sleeps 100 ms
	 * before its first check. An interrupt is turned into fail so the step machine goes to its
	 * final step.
	 */
	private void WAIT_THREAD() {
		try {
			do { Thread.sleep(100); } while (success == false && fail == false && cancel == false );
		} catch (InterruptedException e) {
			fail = true;
		}
	}
	
	/**
	 * Runs on the UI thread. It stores val as book idx's percentage and shows the average of all
	 * slots on the overall bar. For example, with slots [100, 50, 0] the sum 150 divided by 3
	 * gives 50, and integer division drops any remainder.
	 */
	private void progressUpdate(int val, int idx) {
		int sum = 0;
		if (sendListProgressValueList.size() != 0 && idx >= 0) {
			if (!Define.IsEmpty(updateBookName)) {
				dropboxImportBottom1Text.setText(updateBookName);
			}

			if (val == 0) {
				// The counter only changes when a book starts (val 0). For example idx 1 of 3
				// books shows "02 / 03".
				dropboxImportBottom2Text.setText(String.format(Locale.US, "%02d / %02d", idx + 1, sendListProgressValueList.size()));
			}
			if ( idx < sendListProgressValueList.size() ) sendListProgressValueList.set(idx, val);

			dropboxImportBottom1Progress1Bar.setProgress(val);
			for ( Integer item : sendListProgressValueList ) {
				sum += item;
			}
			if ( sendListProgressValueList.size() > 0 ) {
				sum = sum / sendListProgressValueList.size();
				dropboxImportBottom2Progress1Bar.setProgress(sum);
			}
		} else {
			// With no books left, or a negative index, both bars show complete and the counter
			// reads "0 / 0".
			dropboxImportBottom2Text.setText("0 / 0");
			dropboxImportBottom1Progress1Bar.setProgress(100);
			dropboxImportBottom2Progress1Bar.setProgress(100);
		}
	}
	
	/**
	 * Side effect: on a match this leaves BizCom.gFolder.OffSet on that book and loads it into
	 * BizCom.gBoard. Callers rely on that loaded board. Returns false, with OffSet on the last
	 * book, when no local book has this id.
	 */
	public boolean findBook(String bookName)
	{
		for(int i=0; i<BizCom.gFolder.Cnt(); i++)
		{
			BizCom.gFolder.OffSet = i;
			if(bookName.equals(String.valueOf(BizCom.gFolder.GetCurrentBookId()))) {
				BizCom.LoadCurrentBookData();
                return true;
            }
		}
		
		return false;
	}
	
	/**
	 * Sets cancel and empties the list so importProcess stops at its next check.
	 */
	public void dropboxImportCancelBtnClicked(View view) {
		if (isNotActivate())	return;

		Define.viewClickedDelay(view);
		
		cancel = true;
		
		dropboxFileList.clear();
		
		// During a download it also sets fail and closes the stream that downFile writes to, so
		// the transfer in progress cannot finish normally.
		if ( isDownloading ) {
			fail = true;
			try {
				if ( out != null ) {
					out.close();
				}
			} catch (IOException e) {
				Log.e("error", "dropboxImportCancelBtnClicked IOException : " + e);
			}
		}
	}
	
	/**
	 * Merges a downloaded copy of a book that already exists locally into BizCom.gBoard, which
	 * findBook or collisionBook left loaded. It must run after unZipBook has expanded the
	 * worksheets and while existFileList still holds the remote listing.
	 */
	private void makeBook(String sourceFolderPath) {
		
		// The folder name is the book id. For example ".../import/12345" gives 12345, and a
		// non-numeric name throws NumberFormatException out of the task step.
		long bookId = Long.parseLong(sourceFolderPath.substring(sourceFolderPath.lastIndexOf("/") + 1, sourceFolderPath.length()));

		File sourceFolder = new File(sourceFolderPath);
		File sourceFolderInfo = new File(sourceFolder, "info");
		File targetFolder = PathDefine.getBookFolder(bookId, true);
		File targetFolderInfo = new File(targetFolder, "info");

		File bookInfoFile;

		// Copies everything, including the downloaded zips and the "info" folder. The "info"
		// folder is deleted from the target further down.
		BaseCom.copyDirectory(sourceFolder, targetFolder);
		
		bookInfoFile = new File(sourceFolderInfo, "book.lol");
		
		StringBuffer jsonBookInfoBuffer = new StringBuffer();
		if ( bookInfoFile.exists() ) {
			BufferedReader bufReader = null;

			try {
				String line = null;
				bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookInfoFile), "UTF-8"));

				while ((line = bufReader.readLine()) != null) {
					jsonBookInfoBuffer.append(line.trim());
				}

			} catch (UnsupportedEncodingException e) {
				Log.e("error", "makeBook UnsupportedEncodingException : " + e);
			} catch (IOException e) {
				Log.e("error", "makeBook IOException : " + e);
			} finally {
				if ( bufReader != null ) {
					try {
						bufReader.close();
					} catch (IOException e) {}
				}
			}
		}
		
		// The folder id and creation date of the local book are saved here and restored after
		// parsing, so the book keeps its place and original date.
		long folderId = BizCom.gFolder.folderId;
		String createDate = BizCom.gBoard.szCreateDate;
				
		// The code after this call reads the parsed book through BizCom.gBoard.
		new DataModelJson().parseResponseBook1(jsonBookInfoBuffer.toString());
		
		BizCom.gBoard.folderId = folderId;
		
		synchronized (BizCom.gBoard.workSheets) {
			for ( PNFWorkSheet ws : BizCom.gBoard.workSheets ) {
				// Worksheets missing a font or an update date get defaults so later saves have a
				// value to write.
				if(ws.ft_Font == null || ws.ft_Font.isEmpty()) {
					ws.ft_Font = "DEFAULT";
				}
				
				if (ws.szLastUpdateDate == null || ws.szLastUpdateDate.isEmpty()) {
					ws.szLastUpdateDate = BaseCom.GetCurrentTime();
				}
				
				ws.bookId = BizCom.gBoard.bookId;
			}
		}
		
		// Each remote file's revision arrives as a hex string. info.lol sets the book revision,
		// and "<worksheetId>.lol" sets that worksheet's revision, which marks it as in step with
		// Dropbox.
		for ( DropboxItem item : existFileList ) {
			if ( item.data.fileName().equals("info.lol") ) {
				BizCom.gBoard.revision = Long.parseLong(getHexToDec(item.data.rev));
				BizCom.gBoard.modified = false;
				continue;
			} else {
				synchronized (BizCom.gBoard.workSheets) {
					for ( PNFWorkSheet ws : BizCom.gBoard.workSheets ) {
						if ( (ws.workSheetId + ".lol").equals(item.data.fileName()) ) {

							ws.isChangedForce = false;
							ws.isChanged = false;
							ws.revision = Long.parseLong(getHexToDec(item.data.rev));
							ws.modified = false;
							ws.modifiedForce = false;


							File thumbnailFile = PathDefine.getWorkSheetThumbnailFile(bookId, ws.workSheetId, false);
							if ( thumbnailFile.exists() ) {
								ws.thumbnailPath = thumbnailFile.toString();
							}
							File thumbnailPreviewFile = PathDefine.getWorkSheetThumbnailFile_Full(bookId, ws.workSheetId, false);
							if ( thumbnailPreviewFile.exists() ) {
								ws.thumbnailPreviewPath = thumbnailPreviewFile.toString();
							}
							File audioFile = PathDefine.getWorkSheetRecordFile(bookId, ws.workSheetId, false);
							if ( audioFile.exists() ) {
								ws.soundPath = audioFile.toString();
							}
							File backgroundPDFFile = PathDefine.getWorkSheetPDFBgFile(bookId, ws.workSheetId, false);
							if ( backgroundPDFFile.exists() ) {
								ws.pdfBGPath = backgroundPDFFile.toString();
							}

							List<String> argsList = new ArrayList<String>();
							argsList.add("updatePage");
							argsList.add(String.format(Locale.US, "%s", BizCom.gFolder.folderName));
							argsList.add(String.format(Locale.US, "%s", BizCom.gBoard.bookName));
							argsList.add(String.format(Locale.US, "%s", ws.title));
							argsList.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
							argsList.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
							argsList.add(String.format(Locale.US, "%d", ws.workSheetId));
							BizCom.DB_UPDATE(argsList);

							// continue goes on to the next worksheet, not the next remote file.
							// Only worksheets with tags reach the break below.
							if ( ws.tagStrArray.size() == 0 ) continue;

							for ( String tag : ws.tagStrArray ) {
								List<String> argsList2 = new ArrayList<String>();
								argsList2.add("addTagWithVaildCheck");
								argsList2.add(String.format(Locale.US, "%s", tag));
								BizCom.DB_UPDATE(argsList2);

								List<String> argsList3 = new ArrayList<String>();
								argsList3.add("delTagOnlyWorkSheet");
								argsList3.add(String.format(Locale.US, "%s", tag));
								argsList3.add(String.format(Locale.US, "%d", ws.workSheetId));
								BizCom.DB_UPDATE(argsList3);

								List<String> argsList4 = new ArrayList<String>();
								argsList4.add("addTag");
								argsList4.add(String.format(Locale.US, "%s", tag));
								argsList4.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
								argsList4.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
								argsList4.add(String.format(Locale.US, "%d", ws.workSheetId));
								BizCom.DB_UPDATE(argsList4);
							}
							break;
						}
					}
				}
			}
		}
		
		// Removes the book-info folder that the whole-folder copy brought into the book's storage.
		if ( targetFolderInfo.exists() ) {
			BizCom.DeleteDir(targetFolderInfo.toString());
		}

		BizCom.gBoard.szCreateDate = createDate;
		BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
		BizCom.gBoard.SetOffSet(0);
		
		// Relies on OffSet still pointing at this book in the folder so that its name and cover in
		// the folder list are updated.
		BizCom.gFolder.SetBookNameAndCoverWithIdx(BizCom.gFolder.OffSet, BizCom.gBoard.bookName, BizCom.gBoard.bookCoverIdx);
		BizCom.SaveAllData();
	}
	
	/**
	 * Called when Dropbox has a newer revision and the local book has modified worksheets. It
	 * moves those local worksheets into a new, non-syncing copy so that the download can overwrite
	 * the original book.
	 */
	private void collisionBook() {

		int savedOffset = BizCom.gFolder.OffSet;

		PNFWorkSheet ws;
		File srcFolder = null, dstFolder;
		long wsId;

		// New id for the copy. Every kept worksheet below also gets a fresh unique id, so the copy
		// shares no folders with the original.
		long bookId = BaseCom.GetUniqNumber();
		File thumbnailFile, thumbnailPreviewFile, audioFile, backgroundPDFFile;

		synchronized (BizCom.gBoard.workSheets) {
			// Runs backwards because unmodified worksheets are removed from the list while it is
			// walked.
			for (int ii = BizCom.gBoard.Cnt () - 1; ii >= 0; --ii) {
				ws = BizCom.gBoard.workSheets.get (ii);
				// Unmodified worksheets are dropped only from this in-memory board. The saved
				// original still has them, and they come back when it is reloaded below.
				if(!ws.modified)
				{
					BizCom.gBoard.workSheets.remove(ii);

				}else
				{

					wsId = BaseCom.GetUniqNumber();
					srcFolder = PathDefine.getWorkSheetFolder(BizCom.gBoard.bookId, ws.workSheetId, true);
					dstFolder = PathDefine.getWorkSheetFolder(bookId, wsId, true);
					BaseCom.copyDirectory (srcFolder, dstFolder);
					ws.workSheetId = wsId;
					ws.revision = -1;
					BizCom.DeleteDir (srcFolder.toString());
				}
			}
		}

		// Name and cover come from the folder entry at the current OffSet, which is the original
		// book.
		String bookName = BizCom.gFolder.GetCurrentBookInfo().title;
		int bookCoverIdx = BizCom.gFolder.GetCurrentBookInfo().bcover;
		BizCom.gBoard.changeBookId (bookId);
		BizCom.gBoard.folderId = BizCom.gFolder.folderId;
		// The "[!]" prefix and the Ignore sync type mark the copy. Ignore makes later imports skip
		// it in viewDidLoad and importProcess.
		BizCom.gBoard.bookName = ("[!]" + bookName);
		BizCom.gBoard.bookCoverIdx = bookCoverIdx;
		BizCom.gBoard.DBsync = Define.SyncType.Ignore;
		BizCom.gBoard.revision = -1;

		BizCom.gFolder.Add(BizCom.gBoard.bookId, BizCom.gBoard.bookName, BizCom.gBoard.bookCoverIdx, BaseCom.GetCurrentTime(), false);

		synchronized (BizCom.gBoard.workSheets) {
			for (int i = 0; i < BizCom.gBoard.Cnt (); ++i) {
				ws = BizCom.gBoard.workSheets.get (i);

				// Each page is registered with the current worksheet offset set to its index, so
				// addPage gets no explicit ids.
				BizCom.gBoard.SetOffSet (i);

				thumbnailFile = PathDefine.getWorkSheetThumbnailFile(bookId, ws.workSheetId, false);
				if ( thumbnailFile.exists() ) {
					ws.thumbnailPath = thumbnailFile.toString();
				}
				thumbnailPreviewFile = PathDefine.getWorkSheetThumbnailFile_Full(bookId, ws.workSheetId, false);
				if ( thumbnailPreviewFile.exists() ) {
					ws.thumbnailPreviewPath = thumbnailPreviewFile.toString();
				}
				audioFile = PathDefine.getWorkSheetRecordFile(bookId, ws.workSheetId, false);
				if ( audioFile.exists() ) {
					ws.soundPath = audioFile.toString();
				}
				backgroundPDFFile = PathDefine.getWorkSheetPDFBgFile(bookId, ws.workSheetId, false);
				if ( backgroundPDFFile.exists() ) {
					ws.pdfBGPath = backgroundPDFFile.toString();
				}

				List<String> argsList = new ArrayList<String>();
				argsList.add("addPage");

				BizCom.DB_UPDATE(argsList);

				if (ws.tagStrArray.size() == 0) continue;

				for (String tag : ws.tagStrArray) {
					List<String> argsList2 = new ArrayList<String>();
					argsList2.add("addTag");
					argsList2.add(String.format(Locale.US, "%s", tag));
					argsList2.add(String.format(Locale.US, "%d", BizCom.gBoard.folderId));
					argsList2.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
					argsList2.add(String.format(Locale.US, "%d", ws.workSheetId));
					BizCom.DB_UPDATE(argsList2);
				}
			}
		}

		BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
		BizCom.gBoard.SetOffSet(0);
		
		BizCom.SaveAllData();

		// Goes back to the original book's folder slot and reloads it from storage. The in-memory
		// board had been turned into the copy.
		BizCom.gFolder.OffSet = savedOffset;

		BizCom.LoadCurrentBookData();

		synchronized (BizCom.gBoard.workSheets) {
			for (PNFWorkSheet wsData : BizCom.gBoard.workSheets) {
				// A revision of -1 never equals a parsed remote revision, which is never negative,
				// so these worksheets are re-downloaded by importProcess's comparison.
				if (wsData.modified) wsData.revision = -1;
				wsData.isChanged = false;
		        wsData.isChangedForce = false;
		        wsData.modified = false;
				wsData.modifiedForce = false;
			}
		}
		BizCom.gBoard.modified = false;

		BizCom.SaveBookData();
	}
	
	/**
	 * Builds a book that has no local copy from the downloaded folder. It replaces BizCom.gBoard
	 * with a new board, adds the book to the current folder and registers its pages and tags. It
	 * needs unZipBook to have run first and existFileList to hold the remote listing.
	 */
	private void makeBookAll(String sourceFolderPath) {
		
		long bookId = Long.parseLong(sourceFolderPath.substring(sourceFolderPath.lastIndexOf("/") + 1, sourceFolderPath.length()));

		File sourceFolder = new File(sourceFolderPath);
		File sourceFolderInfo = new File(sourceFolder, "info");
		File targetFolder = PathDefine.getBookFolder(bookId, true);
		File targetFolderInfo = new File(targetFolder, "info");

		File bookInfoFile;

		BaseCom.copyDirectory(sourceFolder, targetFolder);

		// The previous board is released before a new one takes its place. The parse below fills
		// the new board.
		if ( BizCom.gBoard != null ) {
			BizCom.gBoard.dealloc();
			BizCom.gBoard = null;
		}
		BizCom.gBoard = new PNFBoard();
		
		BizCom.gBoard.workSheets_Clear();
		
		bookInfoFile = new File(sourceFolderInfo, "book.lol");
		
		StringBuffer jsonBookInfoBuffer = new StringBuffer();
		if ( bookInfoFile.exists() ) {
			BufferedReader bufReader = null;

			try {
				String line = null;
				bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookInfoFile), "UTF-8"));

				while ((line = bufReader.readLine()) != null) {
					jsonBookInfoBuffer.append(line.trim());
				}

			} catch (UnsupportedEncodingException e) {
				Log.e("error", "makeBookAll UnsupportedEncodingException : " + e);
			} catch (IOException e) {
				Log.e("error", "makeBookAll IOException : " + e);
			} finally {
				if ( bufReader != null ) {
					try {
						bufReader.close();
					} catch (IOException e) {}
				}
			}
		}
		
		long folderId = BizCom.gFolder.folderId;
		// Taken from the new board, so this is the new board's default date rather than a date
		// from the file.
		String createDate = BizCom.gBoard.szCreateDate;
		
		
		new DataModelJson().parseResponseBook1(jsonBookInfoBuffer.toString());
		
		BizCom.gBoard.folderId = folderId;
		
		// The new book is added to the folder before its pages are registered, so the page and tag
		// updates below run for a book the folder already lists.
		BizCom.gFolder.Add(BizCom.gBoard.bookId, BizCom.gBoard.bookName, BizCom.gBoard.bookCoverIdx, BaseCom.GetCurrentTime(), false);
		
		for ( DropboxItem item : existFileList ) {
			if ( item.data.fileName().equals("info.lol") ) {
				BizCom.gBoard.revision = Long.parseLong(getHexToDec(item.data.rev));
				BizCom.gBoard.modified = false;
				continue;
			} else {
				synchronized (BizCom.gBoard.workSheets) {
					for ( PNFWorkSheet ws : BizCom.gBoard.workSheets ) {
						if ( (ws.workSheetId + ".lol").equals(item.data.fileName()) ) {
							ws.isChangedForce = false;
			    			ws.isChanged = false;
			    			ws.revision = Long.parseLong(getHexToDec(item.data.rev));
			    			ws.modified = false;
			    			ws.modifiedForce = false;
			    			
			    			File thumbnailFile = PathDefine.getWorkSheetThumbnailFile(bookId, ws.workSheetId, false);
							if ( thumbnailFile.exists() ) {
								ws.thumbnailPath = thumbnailFile.toString();
							}
							File thumbnailPreviewFile = PathDefine.getWorkSheetThumbnailFile_Full(bookId, ws.workSheetId, false);
							if ( thumbnailPreviewFile.exists() ) {
								ws.thumbnailPreviewPath = thumbnailPreviewFile.toString();
							}
							File audioFile = PathDefine.getWorkSheetRecordFile(bookId, ws.workSheetId, false);
							if ( audioFile.exists() ) {
								ws.soundPath = audioFile.toString();
							}
							File backgroundPDFFile = PathDefine.getWorkSheetPDFBgFile(bookId, ws.workSheetId, false);
							if ( backgroundPDFFile.exists() ) {
								ws.pdfBGPath = backgroundPDFFile.toString();
							}
							
							// addPage takes no ids, so the board offset is moved to this worksheet
							// first.
							BizCom.gBoard.SetOffSet(BizCom.gBoard.workSheets_IndexOf(ws));
							List<String> argsList = new ArrayList<String>();
							argsList.add("addPage");
							BizCom.DB_UPDATE(argsList);
							
							if ( ws.tagStrArray.size() == 0 ) continue;

			    			// Newlines inside tags are replaced with spaces before the tags are
			    			// stored. For example "a\nb" becomes "a b".
			    			ArrayList<String> converArray = new ArrayList<String>();
			    			
							for ( String tag : ws.tagStrArray ) {
			    				String replaceTag = tag.replace("\n", " ");
			    				converArray.add(replaceTag);
			    			}
				    		ws.tagStrArray = converArray;
							
							for ( String tag : ws.tagStrArray ) {
								List<String> argsList2 = new ArrayList<String>();
								argsList2.add("addTagWithVaildCheck");
								argsList2.add(String.format(Locale.US, "%s", tag));
								BizCom.DB_UPDATE(argsList2);
	
								List<String> argsList3 = new ArrayList<String>();
								argsList3.add("addTag");
								argsList3.add(String.format(Locale.US, "%s", tag));
								argsList3.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
								argsList3.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
								argsList3.add(String.format(Locale.US, "%d", ws.workSheetId));
								BizCom.DB_UPDATE(argsList3);
							}
							break;
						}
					}
				}	
			}
		}

		BizCom.gBoard.szCreateDate = createDate;
		BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
		
		BizCom.SaveAllData();
		
		if ( targetFolderInfo.exists() ) {
			BizCom.DeleteDir(targetFolderInfo.toString());
		}
		// Leaves the first worksheet selected on the board.
		BizCom.gBoard.SetOffSet(0);
	}
	
	/**
	 * Reads info/book.lol into a separate board only to learn the worksheet ids and the book name.
	 * Each present "<id>.lol" zip is expanded into "WorkSheet<id>". findBookName must have
	 * unpacked info.lol before this runs.
	 */
	private void unZipBook(String sourcePath) {
		CompressionUtil zipUtil = new CompressionUtil();

		String bookInfoPath = sourcePath + "/info/book.lol";
		File bookInfoFile = new File(bookInfoPath);

		// Without book info the method returns early and never sets success.
		if ( !bookInfoFile.exists() ) return;

		PNFBoard workBoard = new PNFBoard();
		StringBuffer jsonBookInfoBuffer = new StringBuffer();
		BufferedReader bufReader = null;

		try {
			String line = null;
			bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookInfoFile), "UTF-8"));

			while ((line = bufReader.readLine()) != null) {
				jsonBookInfoBuffer.append(line.trim());
			}

		} catch (UnsupportedEncodingException e) {
			Log.e("error", "unZipBook UnsupportedEncodingException : " + e);
		} catch (IOException e) {
			Log.e("error", "unZipBook IOException : " + e);
		} finally {
			if ( bufReader != null ) {
				try {
					bufReader.close();
				} catch (IOException e) {}
			}
		}

		long folderId = BizCom.gFolder.folderId;
		// Parsed into a separate board, so BizCom.gBoard is left untouched here.
		workBoard = new DataModelJson().parseResponseBook2(jsonBookInfoBuffer.toString());
		workBoard.folderId = folderId;

		// Only stores the name. The next progressUpdate shows it.
		updateCurBookName(workBoard.bookName);
		
		String sourceWSPath;
		File workSheetZip;

		synchronized (workBoard.workSheets) {
			for ( PNFWorkSheet wsJson : workBoard.workSheets ) {
				workSheetZip = new File (sourcePath + "/" + wsJson.workSheetId + ".lol");

				if (!workSheetZip.exists()) {
					continue;
				}

				sourceWSPath = sourcePath + "/WorkSheet" + wsJson.workSheetId;
				CREATE_FOLDER(sourceWSPath);
				// The zip utility is given a ".zip" name, so each "<id>.lol" file is renamed
				// before unzipping and deleted afterwards.
				workSheetZip.renameTo (new File(sourcePath + "/" + wsJson.workSheetId + ".zip"));

				try {
					workSheetZip = new File(sourcePath + "/" + wsJson.workSheetId + ".zip");
					zipUtil.unzip(workSheetZip, new File (sourceWSPath));
					workSheetZip.delete ();
				} catch (Exception e) {
					Log.e("error", "unZipBook Exception : " + e);
				}
			}
		}

		// Set even when single worksheets failed to unzip, because those errors are only logged.
		success = true;
	}
	
	/**
	 * Expands one ".lol" archive into a folder of the same base name and then deletes the archive.
	 * For example "info.lol" is renamed to "info.zip" and unpacked into "info".
	 */
	void unZipFile(String localDirPath, String localFilePath) {
		
		if (!new File(localDirPath, localFilePath).exists()) {
			return;
		}
		
		File zipFile = new File(localDirPath, localFilePath);
		// The name is cut at the last dot, so "a.b.lol" unpacks into "a.b".
		File unZipDir = new File(localDirPath, localFilePath.substring(0, localFilePath.lastIndexOf(".")));
		File unZipFile =new File(unZipDir + ".zip"); 
		zipFile.renameTo(unZipFile);

		CompressionUtil zipUtil = new CompressionUtil();
		try {
			zipUtil.unzip(unZipFile, unZipDir);
			unZipFile.delete ();
		} catch (Exception e) {
			Log.e("error", "unZipFile Exception : " + e);
		}
		
		new File(localDirPath, localFilePath).delete();
	}
	
	/**
	 * Unpacks the downloaded info.lol and reads the book name from the first line of "info/info".
	 * The name is shown while the book is processed and is empty when the file is missing or
	 * unreadable.
	 */
	void findBookName(String unzipFolderPath) {
		unZipFile(unzipFolderPath, "info.lol");
		String unzipFolderUrl = unzipFolderPath + "/info";
		File bookNameFile = new File(unzipFolderUrl, "info");
		String tempBookName = "";

		if (bookNameFile.exists()) {
			BufferedReader bufReader = null;

			try {
				String line = null;
				bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookNameFile), "UTF-8"));

				line = bufReader.readLine();
				if (line != null && !line.isEmpty()) {
					// Keeps the text after the last '='. For example "name=Math" gives "Math", and
					// a line without '=' is kept whole.
					tempBookName = line.substring(line.lastIndexOf("=") + 1, line.length());
				}

			} catch (UnsupportedEncodingException e) {
				Log.e("error", "findBookName UnsupportedEncodingException : " + e);
			} catch (IOException e) {
				Log.e("error", "findBookName IOException : " + e);
			} finally {
				if ( bufReader != null ) {
					try {
						bufReader.close();
					} catch (IOException e) {}
				}
			}
		}

		updateCurBookName(tempBookName);
	}
	
	/**
	 * Downloads one remote file. It returns only when the transfer ends and sets success or fail
	 * itself, so the following WAIT_THREAD returns after its first sleep.
	 */
	private void downFile(String localPath, String remotePath) {
		try {
			File file = new File(localPath);
			// Kept in the field so the cancel button can close it from the UI thread.
			out = new FileOutputStream(file);
			DropBoxDefine.mDBApi.getFile(remotePath, null, out, null);
			
			success = true;
		} catch (FileNotFoundException e) {
			Log.e("error", "downFile FileNotFoundException : " + e);
			fail = true;
		} catch (DropboxException e) {
			Log.e("error", "downFile DropboxException : " + e);
			fail = true;
		} finally {
			try {
				if ( out != null ) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Converts a hex revision string to a decimal string. For example "1a2b" gives "6699". Input
	 * longer than 16 digits keeps only its last 16, and a non-hex string throws
	 * NumberFormatException.
	 */
	public String getHexToDec(String hex) {
		String result = "";
		if ( hex.length() > 16 ) {
			hex = hex.substring(hex.length() - 16, hex.length());
			result = String.valueOf(Long.parseLong(hex, 16));
		} else {
			result = String.valueOf(Long.parseLong(hex, 16));
		}
		
		return result;

	}
	
	void updateCurBookName(String bookName) {
		updateBookName = bookName;
	}
	
	/**
	 * Stops the task loop and returns RESULT_CANCELED with no result intent.
	 */
	void cancelProcess() {
		if ( toImportTask != null ) toImportTask.isTaskRun = false;
		cancel = true;
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}

	/**
	 * 동기화 실패 
	 */
	private void failedProcess() {
		// The task can finish after the activity is destroyed, and then no dialog is shown.
		if (isDestroy) {
			return;
		}

		final CustomMessageBox messageBoxPopup = makeMessagePopupBox(
				Define.getLangString(R.string.DROPBOX_SELECT_DROPBOX),
				Define.getLangString(R.string.DROPBOX_NETWORK_ERROR),
				new String[] { Define.getLangString(R.string.COMMON_OK)},
				new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) },
				LinearLayout.HORIZONTAL);
		messageBoxPopup.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox box, int ButtonIdx) {
				closeMessagePopupBox(messageBoxPopup);
				
				switch (ButtonIdx) {
				// The only button is OK. The activity still finishes with RESULT_OK and carries
				// the failure in "resultMode".
				case 0:
					Intent intent = new Intent();
					intent.putExtra("resultMode", RESULT_IMPORT_FAIL);
					finishActivityAnim(Activity.RESULT_OK, intent);
					break;
				}
			}
		});
		messageBoxPopup.show();
	}

	/**
	 * 동기화 성공
	 */
	private void successProcess() {
		// Skipped if the activity has already been destroyed.
		if (isDestroy) {
			return;
		}

		dropboxImportBottom2Progress1Bar.setProgress(100);
		ArrayList<String> bookIdList = new ArrayList<String>();
		ArrayList<String> bookNameList = new ArrayList<String>();
		
		// Loads every book in the folder in turn. This leaves OffSet and BizCom.gBoard on the last
		// book and keeps only books that take part in sync.
		for ( int i=0; i<BizCom.gFolder.Cnt(); i++ ) {
			BizCom.gFolder.OffSet = i;
			BizCom.LoadCurrentBookData();
			if (BizCom.gBoard.isMeetingsBook || BizCom.gBoard.DBsync == Define.SyncType.Ignore || BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
				continue;
			}
			
			bookIdList.add(String.valueOf(BizCom.gBoard.bookId));
			bookNameList.add(BizCom.gBoard.bookName == null ? "" : BizCom.gBoard.bookName);
		}
		
		// Removes the remote folders that were skipped or deleted from the activity's list.
		// Walking backwards lets entries be removed while the list is scanned.
		if ( dropboxFileList.size() > 0 ) {
			for  ( int i = (dropboxFileList.size() - 1); i >= 0; i-- ) {
				DropboxItem item = dropboxFileList.get(i);
				for ( String bookName : invalidBookList ) {
					if ( item.data.fileName().equals(bookName) ) {
						dropboxFileList.remove(item);
					}
				}
			}
		}
		
		if ( importAni != null ) {
			importAni.stop();
			importAni = null;
		}


		
		// Returns the collected id and name lists to the caller with the success code.
		Intent intent = new Intent();
		intent.putExtra("resultMode", RESULT_IMPORT_SUCCESS);
		intent.putExtra("bookIdList", bookIdList);
		intent.putExtra("bookNameList", bookNameList);
		finishActivityAnim(Activity.RESULT_OK, intent);
		

	}

	
	/**
	 * Background step machine. Step 0 looks for local books missing remotely, step 1 asks about
	 * deleting them one at a time, step 2 handles pending remote deletions, step 3 imports one
	 * book per pass, and step 4 reports the outcome. Each step runs again every 100 ms until it
	 * moves taskStep on.
	 */
	class ToImportTask extends AsyncTask<Integer, Integer, Integer> {
		boolean isTaskRun = false;
		int taskIdx = 0;
		int taskStep = 0;

		@Override
		protected void onPreExecute() {
			isTaskRun = true;

			// With pending remote deletions, step 0 is skipped. Step 1 then finds an empty
			// delBookIdList and goes straight to step 2.
			if (dataTableRows.size() == 0) taskStep = 0;
			else taskStep = 1;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// isTaskRun turns false only in step 4 or through cancelProcess.
			while ( isTaskRun ) {
				try {
					switch (taskStep) {
					case 0:
						checkDeleteProcessForLocal();
						break;
					case 1:
						removeLocalBook();
						break;
					case 2:
						checkDeleteProcessForDropbox();
						break;
					case 3:
						importProcess();
						break;
					case 4:
						publishProgress();
						isTaskRun = false;
						break;
					}

					// Any failure or cancel from any step jumps to the reporting step on the next
					// pass.
					if ( fail || cancel ) taskStep = 4;
					Thread.sleep(100L);
				} catch (Exception e) {
					Log.e("error", "ToImportTask doInBackground Exception : " + e);
					fail = true;
					taskStep = 4;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Published values are step-3 progress, whatever taskStep is by the time they arrive; the
			// publishProgress calls without arguments dispatch on the current taskStep.
			switch (values.length > 0 ? 3 : taskStep) {
			case 1:
				// Shown for the book on top of delBookIdList. The background thread waits in
				// WAIT_THREAD until a button sets success.
				final CustomMessageBox messageBoxPopup = makeMessagePopupBox(
						Define.getLangString(R.string.DROPBOX_SELECT_DROPBOX),
						Define.getLangString(R.string.DROPBOX_SELECT_BOOK_DELETE),
						new String[] { Define.getLangString(R.string.DROPBOX_BOOK_KEEP),
								Define.getLangString(R.string.DROPBOX_BOOK_DELETE) },
						new int[] { getResources().getColor(R.color.ebeam_blue_color_selector),
								getResources().getColor(R.color.ebeam_blue_color_selector) },
						LinearLayout.HORIZONTAL);
				messageBoxPopup.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox box, int ButtonIdx) {
						closeMessagePopupBox(messageBoxPopup);
						switch (ButtonIdx) {
						case 0:
							success = true;
							break;
						case 1:
							List<String> argsList = new ArrayList<String>();
							argsList.add("delBook");
							argsList.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
							// Deletes the book that removeLocalBook loaded. gFolder.Delete relies
							// on OffSet still pointing at it.
							argsList.add(String.format(Locale.US, "%d", delBookIdList.get(delBookIdList.size() - 1)));
							BizCom.DB_UPDATE(argsList);
							BizCom.DeleteBookData(delBookIdList.get(delBookIdList.size() - 1));
							BizCom.gFolder.Delete(BizCom.gFolder.OffSet);

							// A folder is never left empty: deleting its last book creates a blank
							// one with a first page.
							if (BizCom.gFolder.Cnt() == 0) {
								BizCom.CreateNewBookWithFolderId(-1L, 0, "", false);
								BizCom.SaveFoldersData();

								BizCom.LoadCurrentBookData();
								BizCom.gBoard.modified = true;
								BizCom.gBoard.bookName = "";
								BizCom.gBoard.bookCoverIdx = 0;
								BizCom.gBoard.GetCurrentWorkSheet().CreateThumbnailFigureNone(getApplicationContext(), null);
								BizCom.SaveBookData();

								argsList = new ArrayList<String>();
								argsList.add("addPage");
								BizCom.DB_UPDATE(argsList);

							} else {
								BizCom.SaveFoldersData();
							}
							success = true;
							break;
						}
					}
				});
				messageBoxPopup.show();
				break;
				
				
			case 3:
				// Progress reports can arrive after the book list has shrunk, so out-of-range
				// indexes are ignored.
				if (values[1] < sendListProgressValueList.size()) {
					progressUpdate(values[0], values[1]);
				}
				break;
			case 4:
				// The temporary download folder is removed whatever the outcome.
				BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString());
				// cancel is checked first, so a cancel during a download, which also sets fail,
				// ends as a cancel.
				if (cancel) {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_CANCEL);
				} else if (fail) {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_FAIL);
				} else {
					progressUpdate(100, sendListProgressValueList.size() - 1);
					mHandler.sendEmptyMessage(HANDLER_IMPORT_SUCCESS);
				}
				break;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {

		}

		
		/**
		 * Collects local books that have no folder on Dropbox, are set to Sync, have a revision
		 * other than -1 and are unmodified. It walks the folder backwards and loads each candidate
		 * into BizCom.gBoard to check these flags.
		 */
		public void checkDeleteProcessForLocal() {
			boolean found = false;
			long dbId = 0;
			delBookIdList.clear();

			for (int jj = BizCom.gFolder.Cnt() - 1; jj >= 0; --jj) {
				BizCom.gFolder.OffSet = jj;
				dbId = BizCom.gFolder.GetBookIdWithIdx(jj);
				found = false;

				for (DropboxItem item : dropboxFileList) {
					String bookFullName = item.data.fileName();
					String bookId = bookFullName.split(".lol2")[0];
					
					if (bookId.equals(String.valueOf(dbId))) {
						found = true;
						break;
					}
				}

				if (found == true) continue;
				BizCom.LoadCurrentBookData();
				if ( BizCom.gBoard.DBsync != Define.SyncType.Sync ) continue;
				if ( BizCom.gBoard.revision == -1 ) continue;
				if ( BizCom.gBoard.modified )continue;
				delBookIdList.add(dbId);
			}
			
			if ( delBookIdList.size() > 0 ) {
				taskStep = 1;
			} else {
				taskStep = 2;
			}
		}

		/**
		 * Handles one id per pass. If the book is still local, it asks the user through step 1 of
		 * onProgressUpdate and waits. The id is popped only after an answer, so a fail or cancel
		 * leaves it on the stack.
		 */
		void removeLocalBook(){
			if ( delBookIdList.size() == 0 ) {
				taskStep = 2;
			} else {
				long delBookId = delBookIdList.get(delBookIdList.size() - 1);
				boolean findLocal = false;
				for (int i=0; i<BizCom.gFolder.Cnt(); i++) {
					BizCom.gFolder.OffSet = i;
					if (delBookId == BizCom.gFolder.GetCurrentBookId()) {
						BizCom.LoadCurrentBookData();
						findLocal = true;
						break;
					}
				}
				
				if ( findLocal ) {
					WAIT_THREAD_VAR_INIT();
					publishProgress();
					WAIT_THREAD();
					
					if (success) {
						delBookIdList.remove(delBookIdList.size() - 1);
					}
				} else {
					// Ids that are no longer in the folder are dropped without asking.
					delBookIdList.remove(delBookIdList.size() - 1);
				}
			}
		}
		
		/**
		 * Handles the last ForDeleteBook row per pass. The remote folder of that book is deleted
		 * only when its info.lol revision still equals the recorded revision. The row is removed
		 * from the table and the list either way.
		 */
		void checkDeleteProcessForDropbox() {
			if ( dataTableRows.size() == 0 ) {
				taskStep = 3;
			} else {
				String bookId = dataTableRows.get(dataTableRows.size() - 1).get(0);
				long revision = Long.parseLong(dataTableRows.get(dataTableRows.size() - 1).get(1));
				int size = dropboxFileList.size();

				for ( int jj = (size - 1); jj >= 0; --jj ) {
					DropboxItem item = dropboxFileList.get(jj);
					
					String bookFullName = item.data.fileName();
					String dropBookId = bookFullName.split(".lol2")[0];
					
					if (bookId.equals(dropBookId)) {
						WAIT_THREAD_VAR_INIT();
						existFileList.clear();
						// Fills existFileList with the remote folder's entries. The revision check
						// below needs them.
						checkRev(String.format(Locale.US, "/%s", item.data.fileName()));
						WAIT_THREAD();
						if (!fail) {
							long _tmpRevision = -1000;
							for ( DropboxItem _item : existFileList ) {
								if ( _item.data.fileName().equals("info.lol") ) {
									_tmpRevision = Long.parseLong(getHexToDec(_item.data.rev));
								} else {
									continue;
								}
							}
							
							// -1000 means no info.lol was listed, and that case never leads to a
							// deletion.
							if ( _tmpRevision != -1000 && revision == _tmpRevision ) {
								removeInvalidBookFolder(String.format(Locale.US, "/%s", item.data.fileName()));
								if ( jj < dropboxFileList.size() ) dropboxFileList.remove(jj);
								if ( jj < sendListProgressValueList.size() ) sendListProgressValueList.remove(jj);
								DropBoxDefine.dropboxFileList.remove(item);
							}
							break;
						} else {
							break;
						}
					}
				}
				
				// The book id is formatted into the SQL text. It comes from the table's own rows.
				String sql = String.format(Locale.US, "DELETE FROM ForDeleteBook WHERE BookID='%s'", bookId);
				BizCom.dbController.ExecuteNonQuery(sql);
				dataTableRows.remove(dataTableRows.size() - 1);
			}
		}
		
		/**
		 * Lists the remote book folder (up to 10000 entries) into existFileList. A missing API
		 * session starts Dropbox linking instead of listing.
		 */
		private void checkRev(String remoteFolderPath) {
			try {
				if (DropBoxDefine.mDBApi != null) {
					if ( DropBoxDefine.mDBApi.accountInfo() != null ) {
						DropboxAPI.Entry dirent = DropBoxDefine.mDBApi.metadata("/" + remoteFolderPath, 10000, null, true, null);
						List<DropboxAPI.Entry> files = dirent.contents;
						
						if (files != null) {
							existFileList.clear();
							for (DropboxAPI.Entry e : files) {
								DropboxItem item = new DropboxItem();
								item.data = e;
								existFileList.add(item);
							}
						}

						success = true;
					} 
				} else {
					dropBoxUtil.dropBoxLink(getApplicationContext());
				}
			} catch (NumberFormatException e) {
				Log.e("error", "checkRev NumberFormatException : " + e);
				fail = true;
			} catch (DropboxException e) {
				Log.e("error", "checkRev DropboxException : " + e);
				fail = true;
			} finally {
				// success is set even after a failure, so callers must test fail, which the catch
				// blocks set, to tell the outcomes apart.
				success = true;
			}
		}
		
		/**
		 * Deletes a remote path. It sets success or fail itself, so the WAIT_THREAD that follows
		 * returns after one sleep.
		 */
		private void removeInvalidBookFolder(String remoteFolderPath) {
			try {
				DropBoxDefine.mDBApi.delete(remoteFolderPath);
				success = true;
			} catch (DropboxException e) {
				Log.e("error", "removeInvalidBookFolder DropboxException : " + e);
				fail = true;
			}
		}
		
		/**
		 * Imports the book at the head of dropboxFileList and removes it from the list when done.
		 * When the list is empty it moves to step 4. Progress goes to slot curIdx. Percentages for
		 * a new book: 0, 10, 70, 80, 100. For an updated book: 0, 10, 35, 40, 80, 90, 95, with the
		 * final 100 sent by step 4.
		 */
		void importProcess() {
			if ( dropboxFileList.size() == 0 ) {
				taskStep = 4;
			} else {
				DropboxItem item = null;
				item = dropboxFileList.get(0);

				// The 0 report updates the "NN / MM" counter for this book.
				publishProgress(0, curIdx);

				if (CANCEL_CHECK() == true) {
					dropboxFileList.clear();
					return;
				}
				
				String bookFullName = item.data.fileName();
				String bookId = bookFullName.split(".lol2")[0];
				boolean findLocal = findBook(bookId);
				
				updateCurBookName("");
				
				// findBook has loaded the local book, so its name and sync flags can be read from
				// BizCom.gBoard.
				if (findLocal) {
					updateCurBookName(BizCom.gBoard.bookName);
					if (BizCom.gBoard.isMeetingsBook || BizCom.gBoard.DBsync == Define.SyncType.Ignore || BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
						publishProgress(100, curIdx);
						++curIdx;
						invalidBookList.add(item.data.fileName());
						dropboxFileList.remove(0);
						return;
					}
				}
				
				String localFolderPath = null;
				String localFilePath = null;
				String remoteFilePath = null;

				WAIT_THREAD_VAR_INIT();
				existFileList.clear();
				// Every early return below clears the list or removes its head. A clear ends the
				// import at step 4, because fail or cancel is set or the list is empty.
				checkRev("/" + item.data.fileName());
				WAIT_THREAD();
				

				if ( fail ) {
					dropboxFileList.clear();
					return;
				} else {
					publishProgress(10, curIdx);
				}
				if ( CANCEL_CHECK() ) {
					dropboxFileList.clear();
					return;
				}
				
				boolean isBookExist = false;
				for ( DropboxItem i : existFileList ) {
					if (i.data.fileName().equals("info.lol")) {
						isBookExist = true;
						break;
					}
				}
								
				// A remote folder without info.lol is not a usable book, so it is deleted from
				// Dropbox and counted as done.
				if (isBookExist == false) {
					WAIT_THREAD_VAR_INIT();
					removeInvalidBookFolder("/" + item.data.fileName());
					WAIT_THREAD();
					publishProgress(100, curIdx);
					++curIdx;
					invalidBookList.add(item.data.fileName());
					dropboxFileList.remove(0);
					return;
				}
				
				// Books are staged under the temporary import folder in a subfolder named by book
				// id. Step 4 deletes that folder.
				localFolderPath = PathDefine.getPNFTempImportFolder(true) + "/"
						+ bookId;

				CREATE_FOLDER(localFolderPath);
					
				
				//Start 1) 북 정보 다운로드
				isDownloading = true;
				progressStart = 10;
				progressStep = 10;

				// info.lol is always downloaded first, because findBookName and unZipBook both
				// read from it.
				localFilePath = localFolderPath + "/info.lol";
				remoteFilePath = "/" + item.data.fileName() + "/info.lol";
				WAIT_THREAD_VAR_INIT();
				downFile(localFilePath, remoteFilePath);
				WAIT_THREAD();
				isDownloading = false;
				if ( fail ) {
					dropboxFileList.clear();
					return;
				}
				if ( CANCEL_CHECK() ) {
					dropboxFileList.clear();
					return;
				}
				//End 1) 북 정보 다운로드

				//Start 2) 북 이름 읽기
				findBookName(localFolderPath);

				//Start 3) 페이지 정보 다운로드
				if (findLocal == false) {
					// New book: every listed file except info.lol is downloaded. The progress
					// fields are set for the download range.
					progressStart = 20;
					if ( existFileList.size() > 0 ) {
						progressStep = 60 / existFileList.size();
					}
					
					isDownloading = true;
					for ( DropboxItem i : existFileList ) {
						if ( i.data.fileName().equals("info.lol") ) {
							continue;
						} else {
							localFilePath = localFolderPath + "/" + i.data.fileName();
							remoteFilePath = "/" + item.data.fileName() + "/" + i.data.fileName();
							WAIT_THREAD_VAR_INIT();
							downFile(localFilePath, remoteFilePath);
							WAIT_THREAD();

							if (fail) {
								isDownloading = false;
								break;
							}
						}
					}
					isDownloading = false;
					if ( fail ) {
						dropboxFileList.clear();
						return;
					}
					if ( CANCEL_CHECK() ) {
						dropboxFileList.clear();
						return;
					}

					publishProgress(70, curIdx);

					// The order matters: downloaded zips are expanded into worksheet folders, and
					// then makeBookAll copies the folder and registers the book.
					unZipBook(localFolderPath);
					
					publishProgress(80, curIdx);

					
					if ( CANCEL_CHECK() ) {
						dropboxFileList.clear();
						return;
					}
					
					makeBookAll(localFolderPath);
					
					publishProgress(100, curIdx);
					++curIdx;
					dropboxFileList.remove(0);
					
				} else {

					if ( fail ) {
						dropboxFileList.clear();
						return;
					}
					// Stays 0 if no info.lol is listed. Any real local revision other than 0 then
					// takes one of the branches below.
					long _val = 0;
					for ( DropboxItem i : existFileList ) {
						if ( i.data.fileName().equals("info.lol") ) {
							_val = Long.parseLong(getHexToDec(i.data.rev));
							break;
						}
					}
					if ( fail ) {
						dropboxFileList.clear();
						return;
					}
					
					// Same revision on both sides: nothing is downloaded and the book counts as
					// done.
					if (_val == BizCom.gBoard.revision){
						publishProgress(100, curIdx);
						++curIdx;
						dropboxFileList.remove(0);
						return;
					} else if (_val < BizCom.gBoard.revision) {
						// Dropbox is older than the local book, so the remote folder is deleted
						// and the book is reported as skipped.
						WAIT_THREAD_VAR_INIT();
						removeInvalidBookFolder("/" + item.data.fileName());
						WAIT_THREAD();
						publishProgress(100, curIdx);
						++curIdx;
						invalidBookList.add(item.data.fileName());
						dropboxFileList.remove(0);
						return;
					} else if (_val > BizCom.gBoard.revision) {
						// Dropbox is newer than the local book. Locally modified worksheets are
						// first saved into a separate copy by collisionBook, and then the changed
						// remote files are merged in.
						if ( CANCEL_CHECK() ) {
							dropboxFileList.clear();
							return;
						}
						
						if (BizCom.gBoard.modified) {
							boolean checkModified = false;
							synchronized (BizCom.gBoard.workSheets) {
								for ( PNFWorkSheet wsData : BizCom.gBoard.workSheets ) {
									if (wsData.modified) {
										checkModified = true;
										break;
									}
								}
							}
							if (checkModified) {
								collisionBook();	
							}
						}						

						publishProgress(35, curIdx);

						// A remote file is downloaded when no local worksheet has its name or when
						// the revisions differ. info.lol matches no "<id>.lol" name, so it is
						// always listed again.
						downFileList.clear();
						boolean isExist = false;

						for ( DropboxItem i : existFileList ) {
							isExist = false;
							synchronized (BizCom.gBoard.workSheets) {
								for (PNFWorkSheet wsData : BizCom.gBoard.workSheets) {
									if ( (i.data.fileName()).equals(wsData.workSheetId + ".lol") ) {
										isExist = true;
										if ( Long.parseLong(getHexToDec(i.data.rev)) == wsData.revision ) {
											
										} else {
											downFileList.add(i.data.fileName());
										}
										break;
									}
								}
							}
							if (!isExist) downFileList.add(i.data.fileName());
						}

						publishProgress(40, curIdx);

						// Local worksheets with no file on Dropbox are collected for deletion.
						delFileList.clear();
						synchronized (BizCom.gBoard.workSheets) {
							for ( PNFWorkSheet wsData : BizCom.gBoard.workSheets ) {
								isExist = false;
								for ( DropboxItem i : existFileList ) {

									if ( i.data.fileName().equals(wsData.workSheetId + ".lol") ) {
										isExist = true;
										break;
									}
								}
								if ( !isExist ) delFileList.add(wsData.workSheetId + ".lol");
							}
						}
						
						if ( CANCEL_CHECK() ) {
							dropboxFileList.clear();
							return;
						}
						
						progressStart = 40;
						// downFileList is never empty here because info.lol is always listed, so
						// the divisor is at least 1.
						progressStep = 40 / downFileList.size();

						isDownloading = true;
						for ( String s : downFileList ) {
							localFilePath = localFolderPath + "/" + s;
							remoteFilePath = "/" + item.data.fileName() + "/" + s;
							WAIT_THREAD_VAR_INIT();
							downFile(localFilePath, remoteFilePath);
							WAIT_THREAD();

							if ( fail ) {
								isDownloading = false;
								break;
							}
						}
						isDownloading = false;
						if ( fail ) {
							dropboxFileList.clear();
							return;
						}
						if ( CANCEL_CHECK() ) {
							dropboxFileList.clear();
							return;
						}
						
						publishProgress(80, curIdx);
						
						// Each worksheet that is gone remotely is removed from the database, the
						// board and its storage.
						for ( String s : delFileList ) {
							synchronized (BizCom.gBoard.workSheets) {
								for (PNFWorkSheet wsData : BizCom.gBoard.workSheets) {
									if ( s.equals(wsData.workSheetId + ".lol") ) {
										List<String> argsList = new ArrayList<String>();
										argsList.add("delPage");
										argsList.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
										argsList.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
										argsList.add(String.format(Locale.US, "%d", wsData.workSheetId));
										BizCom.DB_UPDATE(argsList);

										// The board list is changed inside the for-each loop. The
										// break below stops iterating at once so the changed list
										// is not walked further.
										int removeIdx = BizCom.gBoard.workSheets_IndexOf(wsData);
										if(removeIdx >= 0 )
										{
											BizCom.gBoard.workSheets_Remove(removeIdx);

											BizCom.delWorkSheet (wsData.workSheetId);
										}
										// the list was modified, so stop iterating it
										break;
									}
								}
							}
						}
						
						// Expands the downloaded worksheets before makeBook copies the folder and
						// merges revisions and pages into the loaded board.
						unZipBook(localFolderPath);
						
						publishProgress(90, curIdx);
						
						makeBook(localFolderPath);
						
						publishProgress(95, curIdx);
						++curIdx;
						dropboxFileList.remove(0);
						return;
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Read by importProcess between steps. The UI thread sets cancel from the cancel button and
	 * from onStop.
	 */
	boolean CANCEL_CHECK() {
		return this.cancel;
	}
	
	/**
	 * Creates the folder and any missing parents. Failures are only logged, so later file writes
	 * may fail in its place.
	 */
	public void CREATE_FOLDER(String folderPath) {
		File path = new File(folderPath);
		try {
			if (!path.exists()) {
				path.mkdirs();
			}
		} catch (Exception e) {
			Log.e("error", "CREATE_FOLDER Exception : " + e);
		}
	}

	CustomMessageBox makeMessagePopupBoxOnlyTitle(String titleStr, String[] buttonStrArray, int[] buttonColorArray, int alignMode) {
		return makeMessagePopupBox(titleStr, "", buttonStrArray, buttonColorArray, alignMode);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String messageStr, String[] buttonStrArray, int[] buttonColorArray, int alignMode) {
		return makeMessagePopupBox("", messageStr, buttonStrArray, buttonColorArray, alignMode);
	}

	/**
	 * Marks a message box as shown. isNotActivate then blocks the cancel button until
	 * closeMessagePopupBox clears the mark.
	 */
	CustomMessageBox makeMessagePopupBox(String titleStr, String messageStr, String[] buttonStrArray, int[] buttonColorArray, int alignMode) {
		this.isShowMessageBox = true;

		CustomMessageBox messageBoxPopup = new CustomMessageBox(this, buttonStrArray, buttonColorArray);
		messageBoxPopup.setTitle(titleStr);
		messageBoxPopup.setText(messageStr);
		messageBoxPopup.setCancelable(true);
		messageBoxPopup.setButtonOrientation(alignMode);

		return messageBoxPopup;
	}

	/**
	 * Must be used to close boxes from makeMessagePopupBox so the isShowMessageBox guard is
	 * cleared.
	 */
	void closeMessagePopupBox(CustomMessageBox messageBoxPopup) {
		this.isShowMessageBox = false;
		messageBoxPopup.dismiss();
	}

	/**
	 * True while any other screen, animation, dialog or progress is active, or before the first
	 * focus. Button handlers then ignore the click.
	 */
	boolean isNotActivate() {
		boolean rtn = this.isStartActivity;

		if (this.isAnimation)		rtn = true;
		if (this.isShowMessageBox)	rtn = true;
		if (this.isShowProgress)	rtn = true;
		if (this.isFirstActivitFocus)	rtn = true;

		return rtn;
	}

	/**
	 * Sets the result before finishing. The closing animation depends on the mode read from the
	 * "showAnimMode" extra.
	 */
	void finishActivityAnim(int resultMode, Intent intent) {
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

		setResult(resultMode, intent);
		this.finish();

		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
