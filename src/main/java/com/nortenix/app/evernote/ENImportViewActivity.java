/*
 * Imports an archived notebook into the app's global board, after checking for an Evernote login
 * and a stored account name in the "OptionEvernote" preferences. After login is confirmed, the
 * temporary import folder is cleared, an animation plays, and ToImportTask runs on the thread
 * pool. The task unzips the outer archive, unzips the info archive to read the book name, then
 * parses book.lol into a fresh BizCom.gBoard. It then unzips each worksheet archive, copies it
 * into that worksheet's folder, records pages and tags in the database, and saves. The fail and
 * cancel flags are shared by the UI and background threads, and the final outcome goes through
 * mHandler to finishActivityAnim with a "resultMode" extra.
 */
package com.nortenix.app.evernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.evernote.client.android.EvernoteSession;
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

public class ENImportViewActivity extends Activity {

	/**
	 * Message codes sent to mHandler; its switch cases 0, 1 and 2 must stay in step with these
	 * values.
	 */
	final byte HANDLER_IMPORT_CANCEL = 0;
	final byte HANDLER_IMPORT_FAIL = 1;
	final byte HANDLER_IMPORT_SUCCESS = 2;

	final String ClassName = "ENImportViewActivity";

	/**
	 * Values of the "resultMode" extra handed back to the caller, which always receives
	 * Activity.RESULT_OK alongside them.
	 */
	private final int RESULT_NOT_LOGIN = 0;
	private final int RESULT_IMPORT_SUCCESS = 1;
	private final int RESULT_IMPORT_FAIL = 2;

	TextView evernoteImportTitleText;
	ImageView evernoteImportAniView;
	TextView evernoteImportTextView;

	ProgressBar evernoteImport1ProgressBar;
	ProgressBar evernoteImport2ProgressBar;

	private String ENSignedName;
	private String importBookName;

	ToImportTask toImportTask;

	AnimationDrawable importAni;

	/**
	 * Set by the background task or by the UI (onStop, cancel button) and read by both; cancel is
	 * checked between import steps, so it only takes effect at those points.
	 */
	boolean success = false;
	boolean fail = false;
	boolean cancel = false;

	/**
	 * Read from the "showAnimMode" intent extra (default 0) and used only to pick the closing
	 * transition in finishActivityAnim.
	 */
	int showActivityMode = 0;

	/**
	 * Each of these guards makes isNotActivate return true, so button clicks are ignored while any
	 * one is set.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;

	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());
		if (BizCom.penController != null) {
			// Clears the pen controller's return targets so pen events are not routed to another
			// screen while this one is in front.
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

		// Leaving the screen cancels the import; the background loop then reports cancel through
		// mHandler, which finishes the activity.
		cancel = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Checked by successProcess and failedProcess so they do not show a dialog or finish once
		// the activity is gone.
		this.isDestroy = true;

		// Pairs with SetCheckBTPause(true) in activityInitData2.
		BizCom.penController.SetCheckBTPause(false);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if (isFirstActivitFocus) {
			// Only the first focus change matters: until it happens, isNotActivate blocks clicks.
			isFirstActivitFocus = false;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 키값이 입력되었을때
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Consumes the menu key so it does nothing on this screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 호출한 액티비티의 결과가 돌아올때
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 화면의 Orientation 값이 변경될때
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Define.setDisplaySize(this);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 액티비티가 최초 실행될때
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Do not restore from a saved state
			finish();
			return;
		}

		activityInitData2();
	}

	void activityInitData2() {
		BizCom.penController.SetCheckBTPause(true);
		Define.setDisplayOrientation(this, 1);

		Intent i = getIntent();

		// Read before any early exit so finishActivityAnim can use the right transition even on
		// the not-logged-in path.
		showActivityMode = Define.getIntExtras(i, "showAnimMode", 0);

		this.setContentView(R.layout.evernote_importview);

		evernoteImportTitleText = (TextView) findViewById(R.id.evernoteImportTitleText);
		evernoteImportAniView = (ImageView) findViewById(R.id.evernoteImportAniView);
		evernoteImportTextView = (TextView) findViewById(R.id.evernoteImportTextView);
		
		evernoteImport1ProgressBar = (ProgressBar) findViewById(R.id.evernoteImport1ProgressBar);
		evernoteImport2ProgressBar = (ProgressBar) findViewById(R.id.evernoteImport2ProgressBar);

		loadEvernoteData();

		// A missing preference yields an empty name (see loadEvernoteData), so a session without a
		// stored name is treated as not logged in.
		if (!EvernoteSession.getInstance().isLoggedIn() || Define.IsEmpty(this.ENSignedName)) {
			Intent backIntent = new Intent();
			backIntent.putExtra("resultMode", RESULT_NOT_LOGIN);
			finishActivityAnim(Activity.RESULT_OK, backIntent);
			return;
		}

		// Clears leftovers from an earlier import before new files are extracted into the temp
		// area.
		BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString() + "/evernote");

		viewDidLoad();
	}

	private void viewDidLoad() {
		evernoteImportAniView.setBackgroundResource(R.anim.dropbox_import_anim);
		importAni = (AnimationDrawable) evernoteImportAniView.getBackground();
		importAni.start();
		evernoteImport2ProgressBar.setIndeterminate(true);
		
		// Korean locale puts the account name before the first message; all other locales put it
		// after.
		if (getResources().getConfiguration().locale.getCountry().equals("KR")){
			evernoteImportTitleText.setText(this.ENSignedName + " " + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_1) + "\n" + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
		}else{
			evernoteImportTitleText.setText(Define.getLangString(R.string.DROPBOX_IMPORT_MSG_1) + " " + this.ENSignedName + "\n" + Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
		}

		toImportTask = new ToImportTask();
		toImportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void progressUpdate(int value) {
		evernoteImport1ProgressBar.setProgress(value);
		
		// Progress 0 marks the start of the visible import, so the book name read from the info
		// file is shown at that moment.
		if (value == 0) {
			evernoteImportTextView.setText(importBookName);
		}
	}

	public void evernoteImportCancelBtnClicked(View v) {
		if (isNotActivate())
			return;

		Define.viewClickedDelay(v);

		// Stops the background loop and finishes at once with result code 0, with no resultMode
		// extra.
		if (toImportTask != null)
			toImportTask.isTaskRun = false;
		cancel = true;
		finishActivityAnim(0, null);
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProcess();
				break;
			case 1:
				failedProcess();
				break;
			case 2:
				successProcess();
				break;
			}
		}
	};

	/**
	 * Reached when the task ends with cancel set; stops the loop and finishes without a result
	 * intent.
	 */
	void cancelProcess() {
		if (toImportTask != null)
			toImportTask.isTaskRun = false;
		cancel = true;
		finishActivityAnim(0, null);
	}

	private void failedProcess() {
		if (isDestroy)
			return;

		// Shows a one-button network error dialog; pressing it returns RESULT_IMPORT_FAIL to the
		// caller.
		CustomMessageBox customMessageBox = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE),
				Define.getLangString(R.string.EVERNOTE_NETWORK_ERROR), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
		customMessageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox messageBox, int which) {
				closeMessagePopupBox(messageBox);

				if (which == 0) {
					Intent backIntent = new Intent();
					backIntent.putExtra("resultMode", RESULT_IMPORT_FAIL);
					finishActivityAnim(Activity.RESULT_OK, backIntent);
				}
			}
		});
		customMessageBox.show();
	}

	private void successProcess() {
		if (isDestroy)
			return;

		// Stops and drops the animation before finishing with RESULT_IMPORT_SUCCESS.
		if (importAni != null) {
			importAni.stop();
			importAni = null;
		}

		Intent backIntent = new Intent();
		backIntent.putExtra("resultMode", RESULT_IMPORT_SUCCESS);
		finishActivityAnim(Activity.RESULT_OK, backIntent);
	}

	boolean CANCEL_CHECK() {
		return cancel;
	}

	boolean isNotActivate() {
		// Returns true if any UI-busy flag is set; every condition is checked, so the order does
		// not matter.
		boolean result = false;

		if (isStartActivity) {
			result = true;
		}

		if (isAnimation) {
			result = true;
		}

		if (isShowMessageBox) {
			result = true;
		}

		if (isShowProgress) {
			result = true;
		}

		if (isFirstActivitFocus) {
			result = true;
		}

		return result;
	}

	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] items, int[] itemsColor, int itemOrientation) {
		return makeMessagePopupBox(title, "", items, itemsColor, itemOrientation);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String text, String[] items, int[] itemsColor, int itemOrientation) {
		return makeMessagePopupBox("", text, items, itemsColor, itemOrientation);
	}

	CustomMessageBox makeMessagePopupBox(String title, String text, String[] items, int[] itemsColor, int itemOrientation) {
		// Marks the box as showing when it is built, not when show() is called;
		// closeMessagePopupBox clears the flag.
		isShowMessageBox = true;
		CustomMessageBox popupBox = new CustomMessageBox(this, items, itemsColor);
		popupBox.setTitle(title);
		popupBox.setText(text);
		popupBox.setCancelable(true);
		popupBox.setButtonOrientation(itemOrientation);
		return popupBox;
	}

	void closeMessagePopupBox(CustomMessageBox popupBox) {
		isShowMessageBox = false;
		popupBox.dismiss();
	}

	/**
	 * Runs as a small state machine: step 0 does the whole import, and step 1 reports the outcome
	 * and ends the loop.
	 */
	class ToImportTask extends AsyncTask<Integer, Integer, Integer> {
		boolean isTaskRun = false;
		int taskIdx = 0;
		int taskStep = 0;
		String evernoteDir = "";
		String evernoteInfoDir = "";
		String evernoteWorkSheetDir = "";

		@Override
		protected void onPreExecute() {
			isTaskRun = true;
			taskStep = 0;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// importProcess always sets taskStep to 1, so the loop normally runs two passes 100 ms
			// apart. On an exception, fail is set and step 1 still reports it.
			while (isTaskRun) {
				try {
					switch (taskStep) {
					case 0: // 가져오기.
						importProcess();
						break;
					case 1:
						// Calling publishProgress with no values is the signal that
						// onProgressUpdate treats as "finished".
						publishProgress();
						isTaskRun = false;
						break;
					}

					if (fail || cancel) {
						taskStep = 1;
					}

					Thread.sleep(100);

				} catch (Exception e) {
					Log.e("error", "ToImportTask doInBackground Exception : " + e);

					fail = true;
					taskStep = 1;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// An empty values array picks case 1 (done: fill the bar, then send cancel, fail or
			// success in that priority); otherwise case 0 shows values[0].
			switch (values.length == 0 ? 1 : 0) {
			case 0:
				progressUpdate(values[0]);
				break;
			case 1:
				progressUpdate(100);
				if (cancel) {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_CANCEL);
				} else if (fail) {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_FAIL);
				} else {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_SUCCESS);
				}
				break;
			}
		}

		private void importProcess() {
			// Cancel is checked before and after extraction, so a cancel during extraction stops
			// the work before any progress is published.
			if (CANCEL_CHECK()) {
				taskStep = 1;
				return;
			}

			step2_unZip();

			if (CANCEL_CHECK() == true) {
				taskStep = 1;
				return;
			}

			if (fail) {
				taskStep = 1;
				return;
			}

			// Publishing 0 first makes progressUpdate show the book name, then 100 fills the bar.
			publishProgress(0);
			publishProgress(100);

			taskStep = 1;
		}

		private void step2_unZip() {
			// The outer file's path minus its extension becomes the extraction folder. For
			// example, ".../x.equilnote" is renamed to ".../x.zip", extracted into ".../x", and
			// the original path is deleted.
			File file = PathDefine.getPNFTempImportEvernoteFile(false);
			if (file.toString().contains(".equilnote")) {
				evernoteDir = file.toString().split(".equilnote")[0];
			} else {
				evernoteDir = file.toString().split(".ebeamnote")[0];
			}

			CompressionUtil compressionUtil = new CompressionUtil();
			try {
				File dirSource = new File(evernoteDir);
				File zipTarget = new File(evernoteDir + ".zip");
				file.renameTo(zipTarget);
				compressionUtil.unzip(zipTarget, dirSource);
				file.delete();
			} catch (Exception e) {
				Log.e("error", "step2_unZip 000 Exception : " + e);

				fail = true;
				return;
			}

			// Nested archive inside the extracted folder: ".../x/info.lol" is unpacked into the
			// directory ".../x/info".
			File infoFile = new File(evernoteDir + "/info.lol");
			evernoteInfoDir = infoFile.toString().split(".lol")[0];
			try {
				File dirSource = new File(evernoteInfoDir);
				File zipTarget = new File(evernoteInfoDir + ".zip");
				infoFile.renameTo(zipTarget);
				compressionUtil.unzip(zipTarget, dirSource);
				infoFile.delete();
			} catch (Exception e) {
				Log.e("error", "step2_unZip 001 Exception : " + e);

				fail = true;
				return;
			}

			File infoTxtFile = new File(evernoteInfoDir, "info");
			BufferedReader buffReader = null;
			String line1;

			try {
				buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(infoTxtFile), "UTF-8"));
				line1 = buffReader.readLine();
				if (line1 != null && !line1.isEmpty()) {
					// The book name is the text after the last "=" of the first line; "name=Trip"
					// gives "Trip", and a line with no "=" gives the whole line because
					// lastIndexOf returns -1.
					importBookName = line1.substring(line1.lastIndexOf("=") + 1, line1.length());
				}

			} catch (UnsupportedEncodingException e) {
				Log.e("error", "step2_unZip 002 Exception : " + e);

				fail = true;
				return;
			} catch (IOException e) {
				Log.e("error", "step2_unZip 003 Exception : " + e);

				fail = true;
				return;
			} finally {
				if (buffReader != null) {
					try {
						buffReader.close();
					} catch (IOException e) {
					}
				}
			}

			step2_unZipImpl();
		}

		private void step2_unZipImpl() {
			long oldFolderId = 0;
			long oldBookId = 0;
			String oldCreateDate = "";

			// Releases the current board before a new one is built from the archive.
			if (BizCom.gBoard != null) {
				BizCom.gBoard.dealloc();
				BizCom.gBoard = null;
			}

			File bookFile = new File(evernoteInfoDir, "book.lol");
			StringBuffer sb = new StringBuffer();
			BufferedReader buffReader = null;
			String line;
			DataModelJson json;

			try {
				buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookFile), "UTF-8"));

				while ((line = buffReader.readLine()) != null) {
					// Lines are trimmed and joined with no separator, so the parser receives the
					// book text as one string without line breaks.
					sb.append(line.trim());
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("error", "step2_unZipImpl 000 Exception : " + e);

				fail = true;
				return;
			} catch (IOException e) {
				Log.e("error", "step2_unZipImpl 001 Exception : " + e);

				fail = true;
				return;
			} finally {
				if (buffReader != null) {
					try {
						buffReader.close();
					} catch (IOException e) {
					}
				}
			}

			BizCom.gBoard = new PNFBoard();

			BizCom.gBoard.workSheets_Clear();
			// Captured before parsing and written back afterwards, so whatever the parse sets for
			// folderId and bookId is replaced by the current folder's id and the fresh board's id.
			oldFolderId = BizCom.gFolder.folderId;
			oldBookId = BizCom.gBoard.bookId;
			oldCreateDate = BizCom.gBoard.szCreateDate;

			json = new DataModelJson();
			json.parseResponseBook1(sb.toString());

			BizCom.gBoard.folderId = oldFolderId;
			BizCom.gBoard.bookId = oldBookId;

			// Registers the imported book in the current folder under the board's id, name and
			// cover index, stamped with the current time.
			BizCom.gFolder.Add(BizCom.gBoard.bookId, BizCom.gBoard.bookName, BizCom.gBoard.bookCoverIdx, BaseCom.GetCurrentTime(), false);

			// Locks the worksheet list while it is walked and while each entry's ids and paths are
			// rewritten.
			synchronized (BizCom.gBoard.workSheets) {
				for (PNFWorkSheet e : BizCom.gBoard.workSheets) {
					// Must run before workSheetId is reassigned: the archive inside the import is
					// named after the original id.
					unZipWSFile(e.workSheetId);
					if (fail) {
						// A failed worksheet extraction stops the import here, so SaveAllData is
						// never reached for a partial book.
						return;
					}

					e.isChangedForce = false;
					e.isChanged = false;
					// Revision -1 together with the modified flags marks each imported page as new
					// and changed.
					e.revision = -1;
					e.modified = true;
					e.modifiedForce = true;

					e.bookId = BizCom.gBoard.bookId;
					// Each page gets a fresh id. The copy below targets the folder for that new
					// id, so this assignment must come before it.
					e.workSheetId = BaseCom.GetUniqNumber();

					File srcDir = new File(evernoteWorkSheetDir);
					File dstDir = PathDefine.getWorkSheetFolder(BizCom.gBoard.bookId, e.workSheetId, true);
					BaseCom.copyDirectory(srcDir, dstDir);

					// The optional thumbnail, full preview, recording and PDF background are
					// linked only if the copied folder contains them.
					File file = PathDefine.getWorkSheetThumbnailFile(BizCom.gBoard.bookId, e.workSheetId, false);
					if (file.exists()) {
						e.thumbnailPath = file.toString();
					}

					File file2 = PathDefine.getWorkSheetThumbnailFile_Full(BizCom.gBoard.bookId, e.workSheetId, false);
					if (file2.exists()) {
						e.thumbnailPreviewPath = file2.toString();
					}

					File file3 = PathDefine.getWorkSheetRecordFile(BizCom.gBoard.bookId, e.workSheetId, false);
					if (file3.exists()) {
						e.soundPath = file3.toString();
					}

					File file4 = PathDefine.getWorkSheetPDFBgFile(BizCom.gBoard.bookId, e.workSheetId, false);
					if (file4.exists()) {
						e.pdfBGPath = file4.toString();
					}

					// DB
					ArrayList<String> arrayList2 = new ArrayList<String>();
					arrayList2.add("addPage");
					BizCom.DB_UPDATE(arrayList2);

					// Pages without tags skip the tag database work below.
					if (e.tagStrArray.size() == 0) {
						continue;
					}

					// ==== Tag
					ArrayList<String> arrayTagTemp = new ArrayList<String>();
					for (String tag : e.tagStrArray) {
						// Newlines inside a tag are replaced with spaces before the tag is stored.
						tag = tag.replace("\n", " ");
						arrayTagTemp.add(tag);
					}
					e.tagStrArray = arrayTagTemp;

					for (String tag : e.tagStrArray) {
						arrayList2 = new ArrayList<String>();
						// Each tag is sent twice: first through the checked add, then linked to
						// the folder, book and new page ids.
						arrayList2.add("addTagWithVaildCheck");
						arrayList2.add(String.format(Locale.US, "%s", tag));
						BizCom.DB_UPDATE(arrayList2);

						arrayList2 = new ArrayList<String>();
						arrayList2.add("addTag");
						arrayList2.add(String.format(Locale.US, "%s", tag));
						arrayList2.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
						arrayList2.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
						arrayList2.add(String.format(Locale.US, "%d", e.workSheetId));
						BizCom.DB_UPDATE(arrayList2);
					}
				}
			}
			
			// Moves the bar to 20 once all pages are processed.
			progressUpdate(20);

			BizCom.gBoard.modified = true;
			// The creation date restored here is the one read from the fresh board before parsing;
			// the last-update time is now.
			BizCom.gBoard.szCreateDate = oldCreateDate;
			BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();

			BizCom.gBoard.SetOffSet(0);
			// Resets the board offset, then writes the book name and cover into the folder entry
			// at the folder's current offset before saving everything.
			BizCom.gFolder.SetBookNameAndCoverWithIdx(BizCom.gFolder.OffSet, BizCom.gBoard.bookName, BizCom.gBoard.bookCoverIdx);

			BizCom.SaveAllData();
		}

		private void unZipWSFile(long workSheetId) {
			// Each worksheet archive sits in the extracted folder as "<id>.lol". Its unpacked
			// directory, stored in evernoteWorkSheetDir, is the copy source used by the caller.
			File file = new File(evernoteDir + "/" + workSheetId + ".lol");
			evernoteWorkSheetDir = file.toString().split(".lol")[0];

			CompressionUtil compressionUtil = new CompressionUtil();
			try {
				File dirSource = new File(evernoteWorkSheetDir);
				File zipTarget = new File(evernoteInfoDir + ".zip");
				file.renameTo(zipTarget);
				compressionUtil.unzip(zipTarget, dirSource);
				file.delete();
			} catch (Exception e) {
				Log.e("error", "unZipWSFile Exception : " + e);
				fail = true;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	boolean loadEvernoteData() {
		SharedPreferences option = getSharedPreferences("OptionEvernote", MODE_PRIVATE);
		// An empty string is the default, so an absent key makes activityInitData2 take the
		// not-logged-in path.
		ENSignedName = option.getString("ENSignedName", "");

		return true;
	}

	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData finishAnim = Define.getFinishActivityAnim(showActivityMode);

		// The result is set before finish() so it is delivered. The transition is overridden right
		// after finish(), using the pair chosen by showActivityMode.
		setResult(resultCode, data);

		finish();
		overridePendingTransition(finishAnim.enterAnim, finishAnim.exitAnim);

	}
}
