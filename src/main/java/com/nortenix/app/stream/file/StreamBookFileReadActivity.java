/*
 * Imports a stream book archive into the book currently held in BizCom.gBoard while two progress
 * bars are shown, then closes the screen with a result. activityInitData clears the temp stream
 * folder and starts StreamBookToImportTask on the serial executor. The task unzips the outer
 * archive, then its info.lol, then each page's archive, gives every page a new id and saves the
 * book. The fail flag is written on the background thread and decides which message mHandler gets
 * on the main thread. That message runs failedProcess or successProcess, and both send RESULT_OK
 * with the real outcome in the resultMode extra.
 */
package com.nortenix.app.stream.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.showact.AnimActivityData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream Book Read Activity
 */
public class StreamBookFileReadActivity extends Activity {
	// show Activity Mode
	int showActivityMode;
	// 관리객체
	PNFActivityManager am = PNFActivityManager.getInstance();

	// Handler Message
	final byte HANDLER_IMPORT_CANCEL = 0;
	final byte HANDLER_IMPORT_FAIL = 1;
	final byte HANDLER_IMPORT_SUCCESS = 2;

	/**
	 * Values of the resultMode extra. The activity result code is RESULT_OK in both cases, so
	 * callers must read this extra to tell failure from success.
	 */
	private final int RESULT_IMPORT_FAIL = 0;
	private final int RESULT_IMPORT_SUCCESS = 1;

	// variable
	boolean success = false; // 작업 성공 여부
	/**
	 * Set by the background task whenever a step fails. onProgressUpdate reads it to choose which
	 * handler message to post.
	 */
	boolean fail = false; // 작업 실패 여부
	String importBookName = ""; // 저장할 책이름

	// ================== Activity Status ==================
	boolean isStartActivity = false; // activity 시작(중복 시작 방지).
	boolean isAnimation = false; // animation 진행중인가
	boolean isShowMessageBox = false; // Dialog진행중인가
	boolean isShowProgress = false; // Progress진행중인가
	boolean isFirstActivitFocus = true; // 첫 onWindowFocusChanged 호출 전인가
	boolean isHasFocus = false; // onWindowFocusChanged에서 사용할 변수.
	boolean isDestroy = false; // activity종료를 체크하기 위한 변수.

	// UI
	ProgressBar importProgress1Bar;
	ProgressBar importProgress2Bar;

	// Thread Task
	StreamBookToImportTask toImportTask;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread. Both message codes are posted from onProgressUpdate once the
		// task reaches step 1, and each one ends the activity.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_IMPORT_FAIL:
				failedProcess();
				break;
			case HANDLER_IMPORT_SUCCESS:
				successProcess();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());

		// Both return objects of the pen controller are set to null whenever this screen resumes;
		// nothing happens when no controller exists.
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
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;

		// Unregisters from PNFActivityManager, balancing the addActivity call in activityInitData.
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
			return;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 상단메뉴동작없이 종료됨.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child activity allows another one to be started; the request and result
		// codes are not looked at.
		isStartActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes instead of running the import a second time.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		activityInitData();
	}

	/* Activity Start Init Data */
	void activityInitData() {
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);

		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

		setContentView(R.layout.stream_importview);

		importProgress1Bar = (ProgressBar) findViewById(R.id.streamImportProgress1Bar); // import
																						// 진행상태바
		importProgress2Bar = (ProgressBar) findViewById(R.id.streamImportProgress2Bar); // import

		// Removes files left in the temp import stream folder before the new task starts
		// unzipping.
		BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString() + "/stream");

		viewDidLoad();
	}

	// init Data and Start Task
	private void viewDidLoad() {
		toImportTask = new StreamBookToImportTask();
		// SERIAL_EXECUTOR runs this task one at a time with other serially queued AsyncTasks.
		toImportTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		// This second bar only shows activity. Actual percentages go to the first bar through
		// progressUpdate.
		importProgress2Bar.setIndeterminate(true);
	}

	/** ChkUp Task Progress Update */
	void progressUpdate(int value) {
		importProgress1Bar.setProgress(value);
	}

	/** Failed Process */
	private void failedProcess() {
		// Resets the board's current page index, which the import loop leaves on the last
		// processed page.
		BizCom.gBoard.OffSet = 0;

		Intent intent = new Intent();
		intent.putExtra("resultMode", RESULT_IMPORT_FAIL);
		finishActivityAnim(RESULT_OK, intent);
	}

	/** Success Process */
	private void successProcess() {
		BizCom.gBoard.OffSet = 0;

		Intent intent = new Intent();
		intent.putExtra("resultMode", RESULT_IMPORT_SUCCESS);
		finishActivityAnim(RESULT_OK, intent);
	}

	/* Activity Finish Animation */
	void finishActivityAnim(int resultCode, Intent intent) {
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

		setResult(resultCode, intent);
		finish();

		// Called after finish so the transition from Define.getFinishActivityAnim applies to this
		// screen closing.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

	// Import 중에는 뒤로가기 무시
	@Override
	public void onBackPressed() {
	}

	/**
	 * Import Thread Task 처리
	 */
	class StreamBookToImportTask extends AsyncTask<Integer, Integer, Integer> {
		// variable
		boolean isTaskRun = false; // task 실행중인가..

		int taskIdx = 0; // Task idx
		int taskStep = 0; // Task step

		String importDir = ""; // 플래너얼자료(.equilnote) 파일 Unzip 대상디렉토리명
		String importInfoDir = ""; // 플래너얼자료(info.lol) 파일 Unzip 대상디렉토리명
		String importWorkSheetDir = ""; // 플래너얼자료(workSheetId.lol) 파일 Unzip
										// 대상디렉토리명

		/**
		 * Thread 적용 전 처리 객체 설정 및 진행관련 변수 초기화.
		 */
		protected void onPreExecute() {
			isTaskRun = true;
			taskStep = 0;
		}

		/**
		 * Thread 처리로직 구현 부분. while 문을 이용하여 import 완료될때까지 반복
		 */
		@Override
		protected Integer doInBackground(Integer... params) {

			// Step 0 runs the whole import in one call and moves to step 1. Step 1 publishes an
			// empty progress update, which signals completion, and ends the loop. An exception
			// sets fail and jumps to step 1, so the failure is still reported.
			for (; isTaskRun;) {
				try {
					switch (taskStep) {
					case 0:
						importProcess();
						break;
					case 1:
						publishProgress();
						isTaskRun = false;
						break;
					}

					// Import 완료 또는 문제발생시 step1로 이동
					if (fail || success) {
						taskStep = 1;
					}

				} catch (Exception e) {
					Log.e("error", "ToImportTask doInBackground taskStep : " + taskStep);
					Log.e("error", "ToImportTask doInBackground Exception : " + e);

					fail = true;
					taskStep = 1;
				}
			}

			return null;
		}

		/**
		 * Thread에 의해 Update된 UI를 Update하는 부분.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			// An empty values array, from publishProgress() at step 1, selects case 1, the
			// completion path. A single value such as 100 from importProcess only moves the first
			// bar.
			switch (values.length > 0 ? 0 : 1) {
			case 0:
				progressUpdate(values[0]);
				break;
			case 1:
				progressUpdate(100);

				if (fail) {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_FAIL);
				} else {
					mHandler.sendEmptyMessage(HANDLER_IMPORT_SUCCESS);
				}

				break;
			}
		}

		/**
		 * Thread 작업이 완료된 후 UI 작업에 대한 내용.
		 */
		protected void onPostExecute(Integer result) {
		}

		/******************************** Database Save Reshape Data *******************************/
		/** 플래너얼파일 Import 작업 */
		private void importProcess() {
			// Step 파일 Decoding
			step2_unZip();

			// 임포트 실패
			if (fail) {
				taskStep = 1;
				return;
			}

			// Sets the first bar to 100 through case 0 of onProgressUpdate. The completion message
			// follows once the loop runs step 1.
			publishProgress(100);

			taskStep = 1;
		}

		/** 플래너얼파일 Import - Step 플래너얼파일 Decoding. 압축풀기 */
		private void step2_unZip() {
			progressUpdate(20);

			File importFile = PathDefine.getPNFTempImportStreamFile(); // 플래너얼자료(.equilnote)
																		// 파일
			if (!importFile.exists()) {
				fail = true;
				return;
			}

			// Keeps the path before the extension. For example, a/x.equilnote gives a/x, which
			// serves both as the base of the .zip name and as the unzip directory.
			importDir = importFile.toString().split(".equilnote")[0];

			CompressionUtil zip = new CompressionUtil();
			try {
				File exFile = new File(importDir);
				File importZipFile = new File(importDir + ".zip");
				// The file is renamed to .zip before CompressionUtil.unzip is called on it. Any
				// exception in this block marks the import failed.
				importFile.renameTo(importZipFile); // .zip확장자로 변경.
				zip.unzip(importZipFile, exFile);
				importFile.delete();
			} catch (Exception e) {
				Log.e("error", "step2_unZip 000 Exception : " + e);

				fail = true;
				return;
			}

			// info.lol lies inside the first extracted directory and unpacks into importDir/info.
			// That same directory also holds the book.lol read in step2_unZipImpl.
			File importInfoFile = new File(importDir + "/info.lol"); // 플래너얼자료(info.lol)
																		// 파일
			importInfoDir = importInfoFile.toString().split(".lol")[0];

			try {
				File exFile = new File(importInfoDir);
				File zipFile = new File(importInfoDir + ".zip");
				importInfoFile.renameTo(zipFile); // .zip확장자로 변경.
				zip.unzip(zipFile, exFile);
				importInfoFile.delete();
			} catch (Exception e) {
				Log.e("error", "step2_unZip 001 Exception : " + e);

				fail = true;
				return;
			}

			// info 파일 읽기
			BufferedReader br = null;
			try {
				File file = new File(importInfoDir, "info");

				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

				// 첫째줄 BookName 값.
				String readStr = br.readLine();

				// 책이름추출
				if (readStr != null && !readStr.isEmpty()) {
					// Takes the text after the last '='. A first line BookName=Trip gives Trip,
					// and a line without '=' is kept whole because lastIndexOf returns -1. An
					// empty or missing first line leaves importBookName unchanged.
					importBookName = readStr.substring(readStr.lastIndexOf("=") + 1, readStr.length());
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
				try {
					if (br != null) {
						br.close();
						br = null;
					}
				} catch (IOException e) {
				}

			}

			// Reached only when the outer unzip, the info unzip and the info read have all
			// succeeded, since each failure returns early.
			step2_unZipImpl();
		}

		/** 플래너얼파일 Import - Step book.lol 읽어서 워크시트 처리 */
		private void step2_unZipImpl() {
			progressUpdate(30);

			File importFile = new File(importInfoDir, "book.lol"); // 플래너얼자료(book.lol)
																	// 파일
			BufferedReader br = null;
			StringBuffer strBuffer = new StringBuffer();
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(importFile), "UTF-8"));

				// 버퍼로 읽어서 다시 합쳐주는 내용.
				String readStr = "";
				while ((readStr = br.readLine()) != null) {
					// Lines are trimmed and joined with no separator, so the text passed to
					// parseResponseBook1 has no line breaks or indentation.
					strBuffer.append(readStr.trim());
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("error", "step2_unZipImplImpl 000 Exception : " + e);

				fail = true;
				return;
			} catch (IOException e) {
				Log.e("error", "step2_unZipImplImpl 001 Exception : " + e);

				fail = true;
				return;
			} finally {
				try {
					if (br != null) {
						br.close();
						br = null;
					}
				} catch (IOException e) {
				}
			}

			// Note의 첫번째 Page WorkSheetId를 빈 값으로 만들어 주기위한 과정.
			synchronized (BizCom.gBoard) {
				// 이미 생성된 PDF파일과 이미지파일을 모두 삭제해주는 과정.
				BizCom.delWorkSheet(BizCom.gBoard.workSheets.get(0).workSheetId);

				// 화판에 Note를 제거해주는 과정.
				BizCom.gBoard.DeleteNote();
			}

			// Keeps the board's existing creation date, or the current time when that is empty. It
			// is written back after all pages are processed.
			String szCreateDate = BizCom.gBoard.szCreateDate;
			if (Define.IsEmpty(szCreateDate)) {
				szCreateDate = BaseCom.GetCurrentTime();
			}

			// Folder id, book id and book name are captured before parseResponseBook1 and written
			// back after it. This keeps the parsed pages under the book the user had open, with
			// its existing name.
			long lFolderId = BizCom.gFolder.folderId;
			long lBookId = BizCom.gFolder.GetCurrentBookId();
			String szBookName = BizCom.gBoard.bookName; // 파싱 후 복원할 기존 책이름

			DataModelJson dataModelJson = new DataModelJson();
			dataModelJson.parseResponseBook1(strBuffer.toString());

			BizCom.gFolder.SetBookNameWithIdx(BizCom.gFolder.OffSet, szBookName); // 기존 책이름으로 다시 설정

			// Original BookId, BookFolderId로 복원처리.
			BizCom.gBoard.folderId = lFolderId;
			BizCom.gBoard.bookId = lBookId;
			BizCom.gBoard.bookName = szBookName;

			progressUpdate(50);

			int nProgressTmp = 0;
			if (BizCom.gBoard.Cnt() > 0) {
				// Spreads the remaining 50 percent over the pages. With 4 pages the step is 12, so
				// the bar shows 50, 62, 74 and 86. The guard avoids dividing by zero when there
				// are no pages, and with more than 50 pages the step is 0.
				nProgressTmp = 50 / BizCom.gBoard.Cnt();
			}

			// ==================== 워크시트 처리 ====================
			for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {

				progressUpdate(50 + (nProgressTmp * i));

				BizCom.gBoard.OffSet = i;
				// Each page archive is named by the page id from the parsed book, so unZipWSFile
				// must run before workSheetId is replaced below.
				PNFWorkSheet pWorkSheet = BizCom.gBoard.GetCurrentWorkSheet();

				// Stream Book WorkSheet Id 처리
				unZipWSFile(pWorkSheet.workSheetId);
				if (fail) {
					return;
				}

				// 데이터처리.
				pWorkSheet.isChangedForce = false;
				pWorkSheet.isChanged = false;
				// The change flags are cleared, revision goes to -1, and modified and
				// modifiedForce are both set before the page gets its new id.
				pWorkSheet.revision = -1;
				pWorkSheet.modified = true;
				pWorkSheet.modifiedForce = true;

				// Insert the modified data.
				pWorkSheet.bookId = BizCom.gBoard.bookId;
				// A fresh unique id detaches the page from the source book. The folder copy and
				// the path lookups below all use this new id.
				pWorkSheet.workSheetId = BaseCom.GetUniqNumber(); // 새롭게Id를
																	// 설정해 주는과정.
				pWorkSheet.meetingPageId = pWorkSheet.workSheetId;

				BaseCom.copyDirectory(new File(importWorkSheetDir),
						PathDefine.getWorkSheetFolder(BizCom.gBoard.bookId, pWorkSheet.workSheetId, true));

				// thumbnailPath 처리.
				File thumbFile = PathDefine.getWorkSheetThumbnailFile(BizCom.gBoard.bookId,
						pWorkSheet.workSheetId, false); // 새로만들어진
														// thumbnailCanvas파일이름가져오기.
				if (thumbFile.exists()) {
					// Each media path is set only when the copied folder holds that file. Missing
					// thumbnails, recordings or PDF backgrounds leave the parsed value in place.
					pWorkSheet.thumbnailPath = thumbFile.toString();
				}

				// thumbnailPreviewPath 처리.
				File previewThumbFile = PathDefine.getWorkSheetThumbnailFile_Full(BizCom.gBoard.bookId,
						pWorkSheet.workSheetId, false); // 새로만들어진
														// previewThumbCanvas파일이름가져오기.
				if (previewThumbFile.exists()) {
					pWorkSheet.thumbnailPreviewPath = previewThumbFile.toString();
				}

				// soundPath 처리.
				File recordingFile = PathDefine.getWorkSheetRecordFile(BizCom.gBoard.bookId, pWorkSheet.workSheetId,
						false);
				if (recordingFile.exists()) {
					pWorkSheet.soundPath = recordingFile.toString();
				}

				// pdfBGPath 처리.
				File bgImageFile = PathDefine.getWorkSheetPDFBgFile(BizCom.gBoard.bookId, pWorkSheet.workSheetId,
						false);
				if (bgImageFile.exists()) {
					pWorkSheet.pdfBGPath = bgImageFile.toString();
				}

				List<String> changeList = new ArrayList<String>();
				changeList.add("addPage");
				// One addPage database update is issued per page, after that page's paths are set.
				BizCom.DB_UPDATE(changeList);
			}

			// ==================== NoteBook 처리 ====================
			// Insert the modified data.
			BizCom.gBoard.modified = true;
			BizCom.gBoard.szCreateDate = szCreateDate;
			// The last-update time is set to now. SaveAllData on the next line then saves the
			// whole book.
			BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();

			// ===========================================================
			// DataBase SaveData ---------------------------------------------------------
			BizCom.SaveAllData();
		}

		/** 스트림북 워크시트 압축 푸는 과정. */
		private void unZipWSFile(long lWorkSheetId) {
			// Renames importDir/<id>.lol to .zip and unpacks it into importDir/<id>.
			// importWorkSheetDir, which the caller copies from, is set before unzipping, even when
			// the unzip then fails.
			File importWorkSheetFile = new File(importDir + "/" + lWorkSheetId + ".lol"); // 플래너얼자료(workSheetId.lol)
																							// 파일
			importWorkSheetDir = importWorkSheetFile.toString().split(".lol")[0];
			CompressionUtil zip = new CompressionUtil();

			try {
				File exFile = new File(importWorkSheetDir);
				File importWSZipFile = new File(importWorkSheetDir + ".zip");
				importWorkSheetFile.renameTo(importWSZipFile); // .zip확장자로
																// 변경.
				zip.unzip(importWSZipFile, exFile);
				importWorkSheetFile.delete();
			} catch (Exception e) {
				Log.e("error", "unZipWSFile Exception : " + e);

				fail = true;
				return;
			}
		}
	}
}
