/*
 * Runs the notebook screen, which shows either a grid of books or the page list of the current
 * book and swaps between them with a ViewAnimator and a finger-dragged slide menu. Taps go through
 * menuBtnClicked and the item listeners, which either start a child screen with
 * startActivityForResultAnim or queue work by tag through showProGress. That work reads and writes
 * the shared BizCom folder and board and refills the two gallery lists the adapters show. Child
 * results return in onActivityResult by request code. Busy flags checked by isNotActivate make
 * input wait while any flag is set.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.dropbox.DropBoxUtil;
import com.nortenix.app.notebook.celldata.GalleryBookData;
import com.nortenix.app.notebook.celldata.GalleryNoteData;
import com.nortenix.app.submenu.SubMenuDeviceLayout;
import com.nortenix.app.submenu.SubMenuMoreLayout;
import com.nortenix.bt.lib.PenDataClass;
import java.util.ArrayList;

import lib.ui.widget.CustomMessageBox;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import com.nortenix.app.dropbox.DropBoxUploadViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.connect.StreamConnectViewActivity;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import com.nortenix.app.device.PNFBluetoothViewActivity;
import com.nortenix.app.evernote.ENImportViewActivity;
import com.nortenix.app.evernote.ENUploadViewActivity;
import com.nortenix.app.pdf.PDFImportViewActivity;
import com.nortenix.app.stream.NetUIJoinViewActivity;
import android.text.Editable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.nortenix.app.dataModel.BooksDic;
import java.util.Collections;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import java.io.File;
import java.util.List;
import com.app.ebeam.marker.DataImportTutorialViewActivity;
import com.app.ebeam.marker.MeetingTutorialViewActivity;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.help.HelpViewActivity;
import com.nortenix.app.pdf.PDFImageData;
import com.nortenix.app.stream.NetUIHostViewActivity;
import com.nortenix.app.stream.RestartParticipantViewActivity;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.dropbox.DropBoxImportViewActivity;
import com.nortenix.bt.lib.PNFDefine;
import java.util.Locale;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.wakelock.AlarmWakeLock;

/**
 * 메인 전자책 액티비티 클래스
 *
 */
public class NoteBookViewActivity extends Activity {

	private PNFActivityManager am = PNFActivityManager.getInstance();

	/**
	 * Content layer that slides right to uncover the menu; its X position is the slide offset, and
	 * contentXOffset keeps an integer copy of it after every move.
	 */
	FrameLayout mainViewLayer = null;

	LinearLayout bookTopLayer = null;
	LinearLayout noteTopLayer = null;

	View bookTopView = null;
	View bookEditTopView = null;
	View noteTopView = null;
	View noteEditTopView = null;
	View noteTitleView = null;

	/**
	 * Meeting books show this layer in setBottomView and set noteAddBtnLayer to INVISIBLE; other
	 * books do the reverse. INVISIBLE rather than GONE keeps the bottom bar's layout the same in
	 * both cases.
	 */
	FrameLayout noteMeetingBtnLayer = null;

	/**
	 * Inline title editor. It is visible only while a title is being typed, with noteTitleText
	 * hidden at that time. activityInitData limits it to 20 characters and applies
	 * Define.filterName.
	 */
	ExEditText noteTitleEditText = null;

	ImageView bookPenStateImgView = null;
	TextView bookPageCntText = null;
	TextView bookEditPageCntText = null;
	TextView noteTitleText = null;
	TextView noteCountText = null;
	TextView noteEditPageCntText = null;

	TextView bookEditDelText = null;
	FrameLayout bookEditDeleteTextLayer = null;
	TextView bookEditModifyText = null;
	FrameLayout bookEditModifyTextLayer = null;
	TextView bookEditSendText = null;
	FrameLayout bookEditSendTextLayer = null;

	TextView noteEditDeleteText = null;
	FrameLayout noteEditDeleteTextLayer = null;
	TextView noteEditSendText = null;
	FrameLayout noteEditSendTextLayer = null;

	FrameLayout noteAddBtnLayer = null;

	BookGridView bookGridView = null;							// 전자책 메인 그리드 뷰
	BookGridViewAdapter bookGridViewAdapter = null;
	
	boolean isEditTest = false;
	
	NoteListView noteListView = null;
	FrameLayout noteSendPopupMainLayer = null;
	FrameLayout noteStreamSendPopupMainLayer = null;
	View noteSendPopupView = null;
	View noteStreamSendPopupView = null;
	View noteEditBottomView = null;
	View noteBottomView = null;
	NoteListViewAdapter noteListViewAdapter = null;

	/**
	 * Holds the book grid as child 0 and the note list as child 1 (see setMiddleViewInit).
	 * MoveNextView therefore goes from books to notes, and MovewPreviousView goes back.
	 */
	ViewAnimator notebookMiddleViewAnimator = null;

	FrameLayout bookSendPopupMainLayer = null;
	View bookSendPopupView = null;
	View bookEditBottomView = null;
	View bookBottomView = null;

	FrameLayout streamPopupMainLayer = null;
	FrameLayout streamRestartPopupMainLayer = null;
	View streamPopupView = null;
	View streamRestartPopupView = null;
	TextView notebookStreamMemberCntText = null;

	/**
	 * Exactly one of slideViewTempLayer and mainViewTempLayer is visible at a time. The slide
	 * overlay shows while the menu is closed, and the main overlay shows while it is open. Every
	 * toggle in this class sets both.
	 */
	FrameLayout slideViewTempLayer = null;
	FrameLayout mainViewTempLayer = null;
	FrameLayout slideViewLayer = null;

	// Navigation drawer
	SubMenuMoreLayout subMenuMoreLayout = null;
	SubMenuDeviceLayout subMenuDeviceLayout = null;
	FrameLayout slideViewBottomMenuLayout = null;

	// Pen Data
	boolean isPenForceEditView = false;			// 태블릿 펜입력 콘트롤 여부

	// State Flag
	public boolean isBookMode = true;
	/**
	 * Edit mode switches the top and bottom bars to their edit versions and turns item taps into
	 * selection toggles. The EDIT buttons set it; cancel, delete, copy and move clear it.
	 */
	boolean isEditMode = false;
	/**
	 * Read from the launch intent. After the first load it opens the Bluetooth screen once and is
	 * then cleared. While it is set, onPenEvent ignores pen input.
	 */
	boolean isAutoBluetoothConnect = false;
	/**
	 * Set by the move task (tags 37/38) when the target book differs from the source book. While
	 * it is true, the update step deletes the moved sheets from the source and onPenEvent ignores
	 * pen input.
	 */
	boolean isWorkSheetMove = false;
	/**
	 * True while a long press is dragging a page to reorder it. Until NoteListView reports
	 * onResultReset, it blocks slide drags and every menu command.
	 */
	boolean isSwapeMode = false;
	/**
	 * True while the slide menu counts as open. setSlideMenuMode keeps the grid and the list
	 * informed, and adjustContentPosition sets it from the final offset.
	 */
	boolean isSlideMenuMode = false;
	/**
	 * Height of the bottom toolbar, read from resources. Popups are placed so their bottom edge
	 * sits on this toolbar.
	 */
	int menuToolbarHeight = 0;

	// Global
	int addBookPaperType = 0;
	/**
	 * addBookPaperType, addBookCoverIndex and addBookName are set together before tags 16 and 17.
	 * Those tags pass the cover index as notebookAddBook's paperType argument, while the
	 * addBookPaperType field itself picks the page calibration.
	 */
	int addBookCoverIndex = -1;
	String addBookName = "";

	/**
	 * Cover and name returned by the cover edit screen (request 32), consumed by tag 19.
	 */
	int changeBookCoverIndex = 0;
	String changeBookName = "";

	/**
	 * Set from BizCom.gPackage.OffSet before copy or move, and from BizCom.gFolder.OffSet in
	 * syncStart. After an Evernote upload or a Dropbox sync in note mode, it is written back to
	 * BizCom.gFolder.OffSet, falling back to 0 when out of range.
	 */
	int saveFolderOffset = 0;
	/**
	 * Index of the source book before a copy or move. It is restored when the target screen is
	 * cancelled, and after a move it selects the book to delete from.
	 */
	int saveBookOffset = 0;
	/**
	 * moveBookOffset and copyBookOffset record the book index current when the move or copy ran.
	 * The result popup's second button uses them to open that book.
	 */
	int moveBookOffset = 0;
	int copyBookOffset = 0;

	/**
	 * Action to run when the slide menu finishes closing. Values 1 to 5 match the SLIDE_FINISH_*
	 * constants and are dispatched in adjustContentPosition; 0 and -1 run nothing.
	 */
	int mSlideChange = -1;

	/**
	 * Book chosen for PDF export. -1 means none, and the export stops if no book id was found.
	 */
	long sendBookID = -1;

	// Copy WorkSheet
	ArrayList<PNFWorkSheet> copyWorkSheetList = new ArrayList<PNFWorkSheet>();
	/**
	 * Page indices merged by tag 40. The update step clears the list after the merge.
	 */
	ArrayList<Integer> copyOffsetList = new ArrayList<Integer>();

	// Note Gallery Array List
	ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>();
	/**
	 * Both gallery lists are handed to the adapters in setMiddleViewInit and refilled by
	 * setLoadBookData and setLoadNoteData. Clearing them in a background step empties what the
	 * views show on the next refresh.
	 */
	ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();

	// Progress Name Tag
	private final byte PROGRESS_GO_BOOK_TAG = 0;					// 액션바에서 홈버튼 누를시 전자책 리스트 액티비티 화면으로 이동하기 위한 작업 처리용
	/**
	 * Most calls to showProGress pass these values as literal numbers; only the quit dialog passes
	 * a constant. The switch cases in showProGress are literals too, so changing a value here does
	 * not change behaviour unless the literals are changed with it.
	 */
	private final byte PROGRESS_GO_NOTE_TAG = 1;					// 전자책 표지 클릭시 노트 리스트 액티비티 화면으로 이동하기 위한 작업 처리용
	private final byte PROGRESS_GO_DRAW_TAG = 2;					// 노트페이지 클릭시 드로우 액티비티 화면으로 이동하기 위한 작업 처리용
	private final byte PROGRESS_CHANGE_GO_NOTE_TAG = 3;			// 노트 추가시 페이지 변경 드로우 액티비티 화면으로 이동하기 위한 작업 처리용
	private final byte PROGRESS_BOOK_RELOAD_TAG = 5;				// 전자책 리스트 화면 표시를 위한 DB 갱신 작업 처리용
	private final byte PROGRESS_BOOK_ADD_GO_DRAW_TAG = 16;			// 전자책 추가시 전자책으로 들어가서 드로우 페이지 열때 작업 처리용
	private final byte PROGRESS_BOOK_ADD_TAG = 17;					// 전자책 추가 작업시 작업 처리용
	private final byte PROGRESS_BOOK_DELETE_TAG = 18;				// 전자책 삭제 작업시 작업 처리용
	private final byte PROGRESS_BOOK_CHANGE_TAG = 19;				// 전자책 속성 변경 작업시 작업 처리용
	private final byte PROGRESS_NOTE_ADD_GO_DRAW_TAG = 32;			// 노트 추가시 드로우 페이지 열때 작업 처리용
	private final byte PROGRESS_NOTE_ADD_TAG = 33;					// 노트 추가 작업시 작업 처리용
	private final byte PROGRESS_NOTE_DELETE_TAG = 34;				// 노트 삭제 작업시 작업 처리용
	/**
	 * Tag 35 runs the same copy as 36 and then removes page 0 of the book the sheets were copied
	 * into. It is chosen when the copy target screen returns isCreateCollect true.
	 */
	private final byte PROGRESS_NEW_COLLECTION_MAKE_AND_NOTE_COPY_TAG = 35;
	private final byte PROGRESS_NOTE_COPY_TAG = 36;					// 노트 복제 작업시 작업 처리용
	/**
	 * Tag 37 runs the same move as 38 and then removes page 0 of the target book. It is chosen
	 * when the move target screen returns isCreateCollect true.
	 */
	private final byte PROGRESS_NEW_COLLECTION_MAKE_AND_NOTE_MOVE_TAG = 37;
	private final byte PROGRESS_NOTE_MOVE_TAG = 38;					// 노트 이동 작업시 작업 처리용
	private final byte PROGRESS_NOTE_RELOAD_TAG = 39;				// 노트 리스트 화면 표시를 위한 DB 갱신 작업 처리용
	/**
	 * Tag 40 collects the figures of every page listed in copyOffsetList and appends them as one
	 * new page.
	 */
	private final byte PROGRESS_NOTE_MERGE_TAG = 40;
	private final byte PROGRESS_DROPBOX_SYNC_START_TAG = 48;		// 드롭박스 동기화 오픈 작업시 작업 처리용
	private final byte PROGRESS_DROPBOX_SYNC_FINISH_TAG = 49;		// 드롭박스 동기화 구동 작업시 작업 처리용
	private final byte PROGRESS_EVERNOTE_SYNC_FINISH_TAG = 50;		// 에버노트 동기화 작업시 작업 처리용
	private final byte PROGRESS_APP_TERMINATE_TAG = 64;				// 앱 종료 작업시 작업 처리용

	// Request Name Tag
	private final byte REQUEST_ENABLE_BT = 1;						// 블루투스 활성화 요청 처리용
	/**
	 * Request codes also appear as literals at each startActivityForResultAnim call and in
	 * onActivityResult, for example 2 for the Bluetooth screen and 16 for the add-book screen.
	 */
	private final byte REQUEST_BLUETOOTH_CONNECT = 2;

	private final byte REQUEST_NEW_COLLECTION_MAKE = 16;
	private final byte REQUEST_NOTE_COPY = 17;
	private final byte REQUEST_NOTE_MOVE = 18;
	private final byte REQUEST_BOOKVIEW_SEARCH = 19;
	private final byte REQUEST_NOTEVIEW_SEARCH = 20;

	private final byte REQUEST_HELP = 21;
	private final byte REQUEST_OPTION = 22;

	private final byte REQUEST_GALLERY_EDITSKIN = 32;

	private final byte REQUEST_DROPBOX_IMPORT = 48;
	private final byte REQUEST_DROPBOX_UPLOAD = 49;
	private final byte REQUEST_EVERNOTE_IMPORT = 50;
	private final byte REQUEST_EVERNOTE_UPLOAD = 51;
	private final byte REQUEST_PDF_IMPORT = 54;

	// Stream
	private final byte REQUEST_STREAM_HOST = (byte) 0x37;
	/**
	 * 0x37 to 0x41 equal 55, 56, 57, 64 and 65. These are the literal codes for hosting, joining,
	 * host restart, join restart and participant restart in onActivityResult.
	 */
	private final byte REQUEST_STREAM_JOIN = (byte) 0x38;
	private final byte REQUEST_STREAM_HOST_RESTART = (byte) 0x39;
	private final byte REQUEST_STREAM_JOIN_RESTART = (byte) 0x40;
	private final byte REQUEST_MEETING_PARTICIPANT_RESTART = (byte) 0x41;

	// Tutorial
	private final byte REQUEST_MEETING_TUTORIAL = (byte) 0x42;
	/**
	 * 0x42 is 66, the code both tutorial screens are started with in menuBtnClicked.
	 * onActivityResult has no branch for 66, so returning from them only clears isStartActivity.
	 */
	private final byte REQUEST_DATA_IMPORT_TUTORIAL = (byte) 0x42;
	private final byte REQUEST_BOARDSIZE_TUTORIAL = (byte) 0x43;

	// On Page Slide Playing Name Tag
	private final byte SLIDE_FINISH_NONE = 0;
	/**
	 * The numbers 1 to 5 are the mSlideChange values that adjustContentPosition turns into tags 0,
	 * 1, 5, 39 and 2.
	 */
	private final byte SLIDE_FINISH_GO_BOOK = 1;
	private final byte SLIDE_FINISH_GO_NOTE = 2;
	private final byte SLIDE_FINISH_RELOAD_BOOK = 3;
	private final byte SLIDE_FINISH_RELOAD_NOTE = 4;
	private final byte SLIDE_FINISH_GO_DRAW = 5;

	// DropBox
	DropBoxUtil dropBoxUtil = null;

	// Touch Event
	boolean isSingleTap = false;

	/**
	 * A closed menu starts sliding only after the finger has moved right by at least this many
	 * pixels from the last reference point.
	 */
	int menuSlideMargin = 50;
	/**
	 * Width of the menu panel and the maximum slide offset. activityInitData sets it to three
	 * quarters of the smaller display side.
	 */
	int slideLayerWidth = 0;
	/**
	 * These hold the same values as the 500 ms scroll duration and 16 ms frame delay that the
	 * slide methods write directly.
	 */
	final int SLIDING_DURATION = 500;
	final int QUERY_INTERVAL = 16;

	/**
	 * Created with the activity on the UI thread. It reposts MenuRunnable every 16 ms while the
	 * slide scroller is running.
	 */
	Handler menuHandler = new Handler();
	Scroller menuScroller;
	GestureDetector mGesture = null;
	Runnable menuRunnable;

	/**
	 * Raw X of the last touch the slide logic accepted. The next move's delta is measured from it.
	 */
	int prevX = 0;
	/**
	 * Delta applied by the last move. On release, its sign decides whether the menu opens or
	 * closes.
	 */
	int lastDiffX = 0;
	/**
	 * Integer copy of mainViewLayer's X, from 0 (closed) to slideLayerWidth (open).
	 */
	int contentXOffset;

	int envDataCnt = 0;
	final int THREAD_COUNT = 6;		// 쓰레드 풀 생성시 만드는 스레드 갯수

	int netuiDefaultPaper = 0;

	// Activity
	int showActivityMode = 0;
	/**
	 * isStartActivity, isAnimation, isShowMessageBox, isShareActivity, isShowProgress and
	 * isFirstActivitFocus are the busy flags read by isNotActivate. Each is set where the blocking
	 * work starts and cleared where it ends.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShareActivity = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	/**
	 * Set in onDestroy. Progress callbacks check it so they skip view work after the activity is
	 * gone while still calling success().
	 */
	boolean isDestroy = false;

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();

			final int pointerCount = event.getPointerCount();

			final int x = (int) event.getRawX();

			// Input is ignored while any busy flag is set.
			if (isNotActivate()) return false;

			// Edit and reorder modes own the gestures, and a list being scrolled by the finger
			// keeps the gesture, so no slide starts in those cases.
			if (isEditMode || isSwapeMode) {
				return false;
			} else {
				if (checkScrollState()) {
					return false;
				}

				// Only single-finger gestures slide; a second pointer leaves the layer where it
				// is.
				if (pointerCount == 1) {
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							prevX = x;
							// Touching the screen while the title editor is open commits the typed
							// title first.
							if ( noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
								String tmpStr = noteTitleEditText.getText().toString().trim();
								setInputTitleText(tmpStr);
							}

							break;

						case MotionEvent.ACTION_MOVE:

							// With the menu closed, leftward motion moves the reference point
							// along with the finger, so only a continuous rightward run counts.
							// For example, down at 100 and a move to 140 (40 < 50) does nothing,
							// while a move to 160 (60) enters slide mode.
							if (!isSlideMenuMode) {
								int off = x - prevX;
								if (off < 0){
									prevX = x;
									return false;
								}

								if (off < menuSlideMargin){
									return false;
								}

								setSlideMenuMode(true);

								noteListView.initSelected();
								// Resetting prevX here makes this first slide frame move by 0, so
								// the layer does not jump by the 50-pixel threshold.
								prevX = x;
								slideViewTempLayer.setVisibility(View.GONE);
								mainViewTempLayer.setVisibility(View.VISIBLE);
							}


							// Clamps the new offset to the range 0 to slideLayerWidth. With width
							// 600 and offset 580, a 40-pixel move becomes 20 and lands exactly at
							// 600.
							int xDiff = x - prevX;
							if (contentXOffset + xDiff <= 0) {
								xDiff = -contentXOffset;
							} else if (contentXOffset + xDiff > slideLayerWidth) {
								xDiff = slideLayerWidth - contentXOffset;
							}

							mainViewLayer.setX(contentXOffset + xDiff);

							// The offset is read back from the view, so it stores the integer X
							// that was actually applied.
							contentXOffset = (int) mainViewLayer.getX();
							prevX = x;
							lastDiffX = xDiff;

							break;

						case MotionEvent.ACTION_UP:

							// The position is settled only if this gesture actually slid the menu;
							// a plain tap ends here without moving anything.
							if (isSlideMenuMode) {
								contentXOffset = (int) mainViewLayer.getX();

								// A drag that ends less than 10 px short of full width (width 600,
								// offset 595) animates the rest of the way open.
								if((slideLayerWidth - contentXOffset) < 10){
									slideLayoutAnim(true);
								} else {
									// The menu opens if the last move went right, or if the finger
									// stopped (diff 0) at or past half width; any leftward last
									// move closes it. With width 600: diff -2 closes, diff 0 at
									// 350 opens, and diff 0 at 250 closes.
									boolean autoOpen = !(lastDiffX <= 0 && (lastDiffX != 0 || contentXOffset < slideLayerWidth / 2));
									slideLayoutAnim(autoOpen);
								}
							}

							// Clearing the values makes the next gesture measure from its own down
							// event.
							prevX = 0;
							lastDiffX = 0;
							break;

						default:
							break;
					}
				}
			}

			return false;
		}
	};

	int penTipCnt = 0;
	boolean isPenTipClicked = false;
	boolean isFirstGesture = true;

	int testSndCnt=0;
	@SuppressLint("HandlerLeak")
	private Handler penHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPenForceEditView) {
				if (msg.what == 1
						|| msg.what == 2 || msg.what == 3) {
					synchronized (Define.cacheMgr.queueList) {
						Define.cacheMgr.addItem(msg.what, msg.arg1, msg.arg2, (PenDataClass) msg.obj);
					}
				}
			} else {
				onPenEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler penEnvHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onPenEnvEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	boolean bShowNewFile = false;	// 하단 새파일 그리드뷰 보여줄때 사용

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler orientationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onOrientationEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	/**
	 * Added to the size returned by setRealCalibRect. Every branch there resets it to (0,0), so
	 * the result equals the fitted screen size.
	 */
	PointF whiteSpaceOffset = new PointF();

	/**
	 * Re-registers this activity as the receiver of pen, environment, message and orientation
	 * events, since the handlers are set globally on BizCom. It then refreshes the device panel
	 * and connection icon and discards any pen packets still buffered in the cache.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());

		if (BizCom.penController != null) {
			BizCom.penController.SetRetObj(penHandler);
			BizCom.penController.SetRetObjForEnv(penEnvHandler);
		}

		BizCom.SetRetObjForMsg(messageHandler);
		BizCom.SetRetObjForOrientation(orientationHandler);

		subMenuDeviceLayout.setChangeMainLayout();

		if (BizCom.penController.isPenMode()) {
			bookPenStateImgView.setImageResource(R.drawable.title_connect);
		} else {
			bookPenStateImgView.setImageResource(R.drawable.title_disconnect);
		}

		if (Define.cacheMgr != null) {
			if (Define.cacheMgr.getSize() > 0)
				Define.cacheMgr.clearItem();
		}

		// A share chooser has returned, so input is accepted again.
		isShareActivity = false;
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

	/**
	 * Marks the activity destroyed so running progress callbacks stop touching views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		isDestroy = true;

		am.removeActivity(this);
	}

	/**
	 * Leaving by Home in note mode commits an open title edit, so the rename is saved.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		if (!isBookMode) {
			if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
				String tmpStr = noteTitleEditText.getText().toString().trim();
				setInputTitleText(tmpStr);
			}
		}
	}

	/**
	 * The first focus callback clears isFirstActivitFocus, which until then blocks input, back and
	 * orientation handling. Every later focus gain is also forwarded to BizCom.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		if (isHasFocus) {
			BizCom.onWindowFocusChangedMsg(getApplicationContext());
		}

		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	/**
	 * Back is ignored while a child screen is starting, an animation runs, the window lacks focus,
	 * or it has not had focus yet. Otherwise it peels one layer: slide menu, then open popups,
	 * then edit mode, then the quit prompt in book mode or the return to the grid in note mode.
	 */
	@Override
	public void onBackPressed() {

		if (isStartActivity) return;
		if (isAnimation) return;
		if (!isHasFocus) return;
		if (isFirstActivitFocus) return;

		if (isSlideMenuMode) {
			closeSlideMenu();
		} else if (closeAllPopup()) {
			return;
		} else if (isEditMode) {
			if (isBookMode)
				menuBtnClicked(getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_CANCEL));
			else
				menuBtnClicked(getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_CANCEL));

		} else if (isBookMode) {
			// Quit confirmation. Button 1 (OK) runs PROGRESS_APP_TERMINATE_TAG, whose finish step
			// ends this screen with mode 0.
			CustomMessageBox messageBox = makeMessagePopupBoxOnlyTitle(
					Define.getLangString(R.string.MAC_QUIL_EQUILNOTE),
					new String[] {
							Define.getLangString(R.string.COMMON_CANCEL),
							Define.getLangString(R.string.COMMON_OK)
					},
					new int[] {
							getResources().getColor(R.color.ebeam_blue_color_selector),
							getResources().getColor(R.color.ebeam_blue_color_selector)

					},
					0);

			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

				@Override
				public void onClick(CustomMessageBox messageBox, int id) {

					closeMessagePopupBox(messageBox);

					switch (id) {
						case 1: showProGress(PROGRESS_APP_TERMINATE_TAG); break;
					}
				}
			});

			messageBox.show();

		} else {
			menuBtnClicked(getResInt(R.integer.NOTE_MENU_BUTTON_ID_BACK));
		}
	}

	/**
	 * The hardware menu key is consumed and does nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_MENU ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



    /**
     * Dispatches on the literal request code. Clearing isStartActivity first lets the branches
     * below call showProGress, which isNotActivate would otherwise reject. Codes with no branch,
     * such as 1, 21 and 66, only get that reset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        isStartActivity = false;

        // Bluetooth screen result. It refreshes the device panel and connection icon. The first
        // successful marker connection also shows a one-time notice and saves the cleared
        // first-marker flag.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                subMenuDeviceLayout.setChangeMainLayout();
                //펜 모드 일 때
                if (BizCom.penController.isPenMode()) bookPenStateImgView.setImageResource(R.drawable.title_connect);
                    //펜 모드가 아닐 때
                else bookPenStateImgView.setImageResource(R.drawable.title_disconnect);

                //마커 펜 최초 사용자 일 때
                if (Define.isFirstMarker) {
                    Define.isFirstMarker = false;

                    saveInstructionsData();

                    CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_FIRST_CONNECT_SM_TITLE), Define.getLangString(R.string.EBEAM_FIRST_CONNECT_SM_DESC), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                        }
                    });
                    messageBox.show();
                }
            }
        } else if (requestCode == 16) {
            //노트북 추가 시 커버/종류 설정을 했을 때
            if (resultCode == RESULT_OK) {
                // Add-book screen result. It stores the chosen paper, cover and name (defaults 0,
                // 0 and "Notebook 1") and runs tag 16, which creates the book and opens its first
                // page.
                addBookPaperType = Define.getIntExtras(data, "bookPaperType", 0);
                addBookCoverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
                addBookName = Define.getStringExtras(data, "bookName", "Notebook 1");

                showProGress(16);
            }
        } else if (requestCode == 32) {
            //노트북 정보를 변경 할 때
            if (resultCode == RESULT_OK) {
                // Cover edit result for the one selected book. It stores the new cover and name
                // and runs tag 19, which applies them.
                changeBookCoverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
                changeBookName = Define.getStringExtras(data, "bookName", "Notebook 1");

                showProGress(19);
            }
        } else if (requestCode == 17) {
            // Copy target result. isCreateCollect true runs tag 35, otherwise tag 36. A cancel
            // restores the book index saved before the copy, leaves edit mode, stops the list
            // animation and clears the selections.
            if (resultCode == RESULT_OK) {
                boolean isUpCreateCollect = Define.getBooleanExtras(data, "isCreateCollect", false);
                if (isUpCreateCollect) showProGress(35);
                else showProGress(36);
            } else if (resultCode == RESULT_CANCELED) {
                BizCom.gFolder.OffSet = saveBookOffset;

                isEditMode = false;
                setTopView();
                setBottomView();
                removeItemLongClickListener();
                noteListView.stopAnimMode();

                if (noteListViewAdapter != null) {
                    noteListViewAdapter.checkInit();
                    noteListViewAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 18) {
            // Move target result, handled like the copy result. isCreateCollect picks tag 37 or
            // 38, and a cancel restores the saved book and leaves edit mode.
            if (resultCode == RESULT_OK) {
                boolean isUpCreateCollect = Define.getBooleanExtras(data, "isCreateCollect", false);
                if (isUpCreateCollect) showProGress(37);
                else showProGress(38);
            } else if (resultCode == RESULT_CANCELED) {
                BizCom.gFolder.OffSet = saveBookOffset;

                isEditMode = false;
                setTopView();
                setBottomView();
                removeItemLongClickListener();
                noteListView.stopAnimMode();

                if (this.noteListViewAdapter != null) {
                    this.noteListViewAdapter.checkInit();
                    this.noteListViewAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 22) {
            // Settings result. isGoStore finishes this screen with mode 7 and host and join both
            // false. Any other return re-reads the stored Dropbox key so later Dropbox checks use
            // the current value.
            if (resultCode == RESULT_OK) {
                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else {
                    dropBoxUtil.loadDrapboxKey(getApplicationContext());
                }
            } else {
                dropBoxUtil.loadDrapboxKey(getApplicationContext());
            }
        } else if (requestCode == 48) {
            // Dropbox import result. resultMode 0 opens settings in Dropbox mode; 1 opens the
            // upload screen with the returned book ids and names. An OK with another mode does
            // nothing, and any non-OK result runs tag 49 to refresh the view.
            if (resultCode == RESULT_OK) {
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent2 = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent2.putExtra("dropboxMode", true);
                        intent2.putExtra("evernoteMode", false);
                        startActivityForResultAnim(intent2, 22, 1);
                        break;
                    case 1:
                        Intent intent = new Intent(NoteBookViewActivity.this, DropBoxUploadViewActivity.class);
                        ArrayList<String> bookIdList = Define.getStringArrayListExtra(data, "bookIdList");
                        intent.putExtra("bookIdList", bookIdList);
                        ArrayList<String> bookNameList = Define.getStringArrayListExtra(data, "bookNameList");
                        intent.putExtra("bookNameList", bookNameList);
                        startActivityForResultAnim(intent, 49, 1);
                        break;
                }
            } else {
                showProGress(49);
            }
        } else if (requestCode == 49) {
            // Dropbox upload result. Modes 1 and 2, and every non-OK result, run tag 49, which
            // reselects the saved book in note mode and rebuilds the current list. Other OK modes
            // do nothing.
            if (resultCode == RESULT_OK) {
                int uploadMode = Define.getIntExtras(data, "resultMode", 0);

                switch (uploadMode) {
                    case 1:
                        showProGress(49);
                        break;
                    case 2:
                        showProGress(49);
                        break;
                }
            } else {
                showProGress(49);
            }
        } else if (requestCode == 54) {
            // PDF import result. Success runs tag 1, which loads the book at the current folder
            // offset and slides to its page list.
            if (resultCode == RESULT_OK) {
                showProGress(1);
            }
        } else if (requestCode == 50) {
            // Evernote import result. Mode 0 opens settings in Evernote mode. Mode 1 runs tag 50,
            // which rebuilds the list and then opens the first page of the first book.
            if (resultCode == RESULT_OK) {
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent2 = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent2.putExtra("dropboxMode", false);
                        intent2.putExtra("evernoteMode", true);
                        startActivityForResultAnim(intent2, 22, 1);
                        break;
                    case 1:
                        showProGress(50);
                        break;
                }
            }
        } else if (requestCode == 51) {
            // Evernote upload result. In note mode the book index saved before the upload is
            // restored and reloaded first; mode 0 then opens settings in Evernote mode.
            if (resultCode == RESULT_OK) {
                if (!isBookMode) {
                    // If the saved index no longer exists (for example 4 with only 4 books), index
                    // 0 is used instead.
                    if (saveFolderOffset < BizCom.gFolder.Cnt())
                        BizCom.gFolder.OffSet = saveFolderOffset;//보관하고 있던 폴더의 위치로 돌린다.
                    else
                        BizCom.gFolder.OffSet = 0;
                    BizCom.LoadCurrentBookData();

                }
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent.putExtra("dropboxMode", false);
                        intent.putExtra("evernoteMode", true);
                        startActivityForResultAnim(intent, 22, 1);
                        break;
                }
            }
        } else if (requestCode == 55) {
            // Host screen result. isGoStore finishes with mode 7. Otherwise, a successful host
            // selects page 0 and finishes with mode 6 as host. An OK with neither extra does
            // nothing.
            if (resultCode == RESULT_OK) {
                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else if (Define.getBooleanExtras(data, "isResultSuccess", false)) {
                    BizCom.gBoard.OffSet = 0;

                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", true);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                }
            }
        } else if (requestCode == 56) {
            // Join screen result. Page 0 is selected, then the screen finishes with mode 7 for
            // isGoStore or mode 6 as a joining guest.
            if (resultCode == RESULT_OK) {
                BizCom.gBoard.OffSet = 0;

                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", true);
                    finishActivityAnim(RESULT_OK, intent);
                }
            }
        } else if (requestCode == 57) {
            // Host restart result from the connect screen started below for owners. 0 means
            // connected, 1 means a socket failure, and any other value is an error described by
            // the errorRtn, errorDesc and errorMSG extras.
            if (resultCode == RESULT_OK) {
                // A missing "result" extra defaults to 1, so it is shown as the
                // socket-connect failure popup rather than as success.
                int mCreateState = Define.getIntExtras(data, "result", 1);

                if (mCreateState == 0) {
                    // Success selects the last page of the current book, clears the end-of-meeting
                    // failure flag, saves, and restarts both document counters at 1 before
                    // finishing with mode 6 as host.
                    BizCom.gBoard.OffSet = BizCom.gBoard.Cnt() - 1;
                    BizCom.gBoard.isEndMeetingFail = false;
                    BizCom.SaveBookData();
                    StreamDefine.reqDocSeq = 1;
                    StreamDefine.makeDocPacketCnt = 1;

                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", true);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else if (mCreateState == 1) {		// socket connect failed
                    CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL_MSG), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                            if (index == 0) BizCom.penController.SetCheckBTPause(false);
                        }
                    });
                    messageBox.show();
                } else {
                    String errorRtn = Define.getStringExtras(data, "errorRtn", "");
                    String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
                    String errorMsg = Define.getStringExtras(data, "errorMSG", "");
                    Log.e("webapi", "errorRtn==>" + errorRtn);
                    Log.e("webapi", "errorDesc==>" + errorDesc);
                    Log.e("webapi", "errorMSG==>" + errorMsg);

                    boolean isNeedUpdate;
                    boolean isShowFailTitle;
                    // The five listed errorRtn codes all map to one duplicate-name message. For
                    // the others, the first matching substring wins. "WrongMeetingPw" gives the
                    // password message with no title, "NeedUpdate" gives the two-button update
                    // prompt, and an unknown code plays the unstable sound and shows the titled
                    // failure box.
                    if (!errorRtn.contains("NeedUsrCookie") && !errorRtn.contains("WrongUsrCookie")
                            && !errorRtn.contains("NotEnoughParam") && !errorRtn.contains("CreateGrupTable")
                            && !errorRtn.contains("CreateUsrCookie")) {
                        if (errorRtn.contains("WrongMeetingPw")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("WrongMeetingCode")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("OwnerNack")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("FullUsrConnected")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("EmergencyMsg")) {
                            //서버에서 받은 메시지를 그대로 보여준다.
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("NeedUpdate")) {
                            errorMsg = Define.getLangString(R.string.APPUPDATE_MSG_1, "") + "\n"
                                    + Define.getLangString(R.string.APPUPDATE_MSG_2);
                            isNeedUpdate = true;
                            isShowFailTitle = false;
                        } else {
                            Define.soundPoolPlay(Define.unstableSndID);
                            errorMsg = Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL_MSG);
                            isNeedUpdate = false;
                            isShowFailTitle = true;
                        }
                    } else {
                        errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        isNeedUpdate = false;
                        isShowFailTitle = false;
                    }

                    // Update prompt: any button releases the Bluetooth pause, and button 1
                    // finishes this screen with mode 7.
                    if (isNeedUpdate) {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                BizCom.penController.SetCheckBTPause(false);
                                switch (index) {
                                    case 1:
                                        Intent intent = new Intent();
                                        intent.putExtra("mode", 7);
                                        intent.putExtra("isMeetingHost", false);
                                        intent.putExtra("isMeetingJoin", false);
                                        finishActivityAnim(RESULT_OK, intent);
                                        break;
                                }
                            }
                        });
                        messageBox.show();
                    } else if (isShowFailTitle) {
                        // The titled and plain failure boxes have one OK button (index 0), which
                        // releases the Bluetooth pause.
                        CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL), errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    } else {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    }
                }
            }
        } else if (requestCode == 64) {
            // Join restart result, with the same 0, 1 and error values as the host restart. On
            // success a new meeting book is built in a progress task before the screen finishes as
            // a joining guest.
            if (resultCode == RESULT_OK) {
                int mJoinState = Define.getIntExtras(data, "result", 1);

                if (mJoinState == 0) {
                    // The progress view sets isShowProgress, so other input waits until
                    // onResultPostExecute stops it.
                    final LoadingProgressView progressView = showLoadingProgress();
                    progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                        StreamLoginAfterData tempLoginAfterData = null;

                        @Override
                        public void onResultBackground(int index) {
                            if (isDestroy) {
                                progressView.success();
                                return;
                            }
                            // Saved stream login data. Its mt field becomes the new meeting book's
                            // name.
                            tempLoginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());

                            //새 노트북에 옮길 현재 페이지의 보정 정보
                            int calibrationSize = BizCom.gBoard.GetCurrentWorkSheet().calibrationSize;
                            // The current page's calibration is read before the new book is
                            // created. After LoadCurrentBookData, BizCom.gBoard is the new book,
                            // and these values are written onto its first page.
                            RectF calibrationRect = BizCom.gBoard.GetCurrentWorkSheet().calibrationRect;
                            int smartMakerPosition = BizCom.gBoard.GetCurrentWorkSheet().smartMakerPosition;
                            int calibrationModelCode = BizCom.gBoard.GetCurrentWorkSheet().calibrationModelCode;

                            ArrayList memberList = null;
                            String cookie;
                            String password;
                            String meetingCode;
                            String meetingID;
                            boolean isKeepMeetingInfo;
                            ArrayList inviteList;
                            //오프라인 모드일 때 현재 미팅 정보를 보관한다.
                            if (StreamDefine.isStreamOffLineMode) {
                                // In offline stream mode, the meeting id, code, password, cookie,
                                // members and invite addresses carry over to the new book. The
                                // lists are copied now, while gBoard is still the old book.
                                meetingID = BizCom.gBoard.meetingID;
                                meetingCode = BizCom.gBoard.meetingCode;
                                password = BizCom.gBoard.password;
                                cookie = BizCom.gBoard.cookie;
                                memberList = new ArrayList<>(BizCom.gBoard.streamMemberArr);
                                inviteList = new ArrayList<>(BizCom.gBoard.inviteMailAddressList);
                                isKeepMeetingInfo = true;
                            } else {
                                cookie = "";
                                inviteList = null;
                                password = "";
                                meetingCode = "";
                                meetingID = "";
                                isKeepMeetingInfo = false;
                            }

                            // Creates a book with cover 0 and the login title, saves the folder
                            // list, then loads it as the current board and marks it a modified
                            // meeting book.
                            BizCom.CreateNewBookWithFolderId(-1L, 0, tempLoginAfterData.mt, true);
                            BizCom.SaveFoldersData();
                            BizCom.LoadCurrentBookData();
                            BizCom.gBoard.isMeetingsBook = true;
                            BizCom.gBoard.modified = true;
                            BizCom.gBoard.bookName = tempLoginAfterData.mt;
                            BizCom.gBoard.bookCoverIdx = 0;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationSize = calibrationSize;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationRect = calibrationRect;
                            BizCom.gBoard.GetCurrentWorkSheet().smartMakerPosition = smartMakerPosition;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationModelCode = calibrationModelCode;
                            // The first page gets the "no_01" background and a matching blank
                            // thumbnail.
                            BizCom.gBoard.GetCurrentDrawings().SetImage("no_01");
                            BizCom.gBoard.GetCurrentWorkSheet().CreateThumbnailFigureNone(getApplicationContext(), "no_01");

                            if (isKeepMeetingInfo) {
                                BizCom.gBoard.meetingID = meetingID;
                                BizCom.gBoard.meetingCode = meetingCode;
                                BizCom.gBoard.password = password;
                                BizCom.gBoard.cookie = cookie;
                                BizCom.gBoard.streamMemberArr.addAll(memberList);
                                BizCom.gBoard.inviteMailAddressList.addAll(inviteList);
                            }
                            // Saves the new book, including the carried-over meeting data, before
                            // the task reports success.
                            BizCom.SaveBookData();
                            progressView.success();
                        }

                        @Override
                        public void onResultUpdate(int index) {
                            if (isDestroy) {
                                progressView.success();
                                return;
                            }
                            progressView.success();
                        }

                        @Override
                        public void onResultPostExecute() {
                            if (isDestroy) {
                                return;
                            }
                            stopLoadingProgress(progressView);

                            Intent intent = new Intent();
                            intent.putExtra("mode", 6);
                            intent.putExtra("isMeetingHost", false);
                            intent.putExtra("isMeetingJoin", true);
                            finishActivityAnim(RESULT_OK, intent);
                        }
                    });
                    // SERIAL_EXECUTOR runs queued tasks one at a time, so this task waits behind
                    // any other task already queued there.
                    progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                } else if (mJoinState == 1) {		// socket connect failed
                    // Socket failure as a guest: only OK is offered, and it releases the Bluetooth
                    // pause.
                    CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                            if (index == 0) BizCom.penController.SetCheckBTPause(false);
                        }
                    });
                    messageBox.show();
                } else {
                    String errorRtn = Define.getStringExtras(data, "errorRtn", "");
                    String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
                    String errorMsg = Define.getStringExtras(data, "errorMSG", "");
                    Log.e("webapi", "errorRtn==>" + errorRtn);
                    Log.e("webapi", "errorDesc==>" + errorDesc);
                    Log.e("webapi", "errorMSG==>" + errorMsg);

                    boolean isNeedUpdate;
                    boolean isShowFailTitle;
                    // Same error classification as the host restart, except the fallback uses the
                    // guest failure text and title.
                    if (!errorRtn.contains("NeedUsrCookie") && !errorRtn.contains("WrongUsrCookie")
                            && !errorRtn.contains("NotEnoughParam") && !errorRtn.contains("CreateGrupTable")
                            && !errorRtn.contains("CreateUsrCookie")) {
                        if (errorRtn.contains("WrongMeetingPw")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("WrongMeetingCode")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("OwnerNack")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("FullUsrConnected")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("EmergencyMsg")) {
                            //서버에서 받은 메시지를 그대로 보여준다.
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("NeedUpdate")) {
                            errorMsg = Define.getLangString(R.string.APPUPDATE_MSG_1, "") + "\n"
                                    + Define.getLangString(R.string.APPUPDATE_MSG_2);
                            isNeedUpdate = true;
                            isShowFailTitle = false;
                        } else {
                            Define.soundPoolPlay(Define.unstableSndID);
                            errorMsg = Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG);
                            isNeedUpdate = false;
                            isShowFailTitle = true;
                        }
                    } else {
                        errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        isNeedUpdate = false;
                        isShowFailTitle = false;
                    }

                    if (isNeedUpdate) {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                BizCom.penController.SetCheckBTPause(false);
                                switch (index) {
                                    case 1:
                                        Intent intent = new Intent();
                                        intent.putExtra("mode", 7);
                                        intent.putExtra("isMeetingHost", false);
                                        intent.putExtra("isMeetingJoin", false);
                                        finishActivityAnim(RESULT_OK, intent);
                                        break;
                                }
                            }
                        });
                        messageBox.show();
                    } else if (isShowFailTitle) {
                        CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL), errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    } else {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    }
                }
            }
        } else if (requestCode == 65) {
            // Participant restart result. It reloads the server list, then owners reconnect as
            // host (connectMode 0, request 57) and others as guest (connectMode 3, request 64).
            // Both use a recycled link-free connection.
            if (resultCode == RESULT_OK) {
                StreamDefine.loadBroadcastsServerData(getApplicationContext());

                if (BizCom.gBoard.isUserTypeOwner) {
                    StreamDefine.checkPrivateServer(getApplicationContext());

                    Intent intent = new Intent(NoteBookViewActivity.this, StreamConnectViewActivity.class);
                    intent.putExtra("connectMode", 0);
                    intent.putExtra("isLink", false);
                    intent.putExtra("isRecycling", true);
                    startActivityForResultAnim(intent, 57, 5);
                } else {
                    // For a guest, the private-server check runs only when the stored meeting code
                    // is non-empty and its first character is not "0". For example, "0123" skips
                    // the check and "5123" runs it.
                    if (!Define.IsEmpty(BizCom.gBoard.meetingCode)) {
                        if (!BizCom.gBoard.meetingCode.substring(0, 1).equals("0")) {
                            StreamDefine.checkPrivateServer(getApplicationContext());
                        }
                    }

                    Intent intent = new Intent(NoteBookViewActivity.this, StreamConnectViewActivity.class);
                    intent.putExtra("connectMode", 3);
                    intent.putExtra("isLink", false);
                    intent.putExtra("isRecycling", true);
                    startActivityForResultAnim(intent, 64, 5);
                }
            }
        }
    }

    /**
	 * Quintic ease-out curve used for the slide menu scroller.
	 */
	public class EaseInInterpolator implements Interpolator{

		/**
		 * Computes (t-1)^5 + 1, which moves fast at first and flattens toward the end. For
		 * example, t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1.
		 */
		@Override
		public float getInterpolation(float t) {
			t -= 1.0F;
			return (float)(Math.pow(t,5)+1);
		}
	}
	
	/**
	 * A single tap closes the slide menu and sets isSingleTap, unless Define.isMultiTouch is set.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(Define.isMultiTouch)
				return false;

			closeSlideMenu();
			isSingleTap = true;
			
			return true;
		}
	}

	/**
	 * Stores a marker so the Bundle is non-null when the activity is recreated; onCreate then
	 * finishes that instance instead of rebuilding it. The base method is not called here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isRestart", true);
	}
	
	/**
	 * Recomputes the display size and regrids the book columns; no view is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
		if(bookGridView != null) {
			bookGridView.setColumnSize(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A recreated instance closes at once, so the screen is only ever built from a fresh
		// launch.
		if(savedInstanceState != null)
		{
			finish();
			return;
		}
		
		activityInitData();
	}

	/**
	 * Reads the launch extras, inflates every bar and popup stub once, hides the popups, sizes the
	 * slide panel and starts the first load. Every view field used later is bound here.
	 */
	void activityInitData() {
		Define.setDisplayOrientation(this, 0);
		
		am.addActivity(this);

		Intent intent = getIntent();
		// isBookMode defaults to false, which opens the page list of the current book.
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
    	isBookMode = Define.getBooleanExtras(intent, "isBookMode", false);
		isAutoBluetoothConnect = Define.getBooleanExtras(intent, "isAutoBluetoothConnect", false);

		setContentView(R.layout.notebookview);
		
    	slideViewLayer = (FrameLayout)findViewById(R.id.slideViewLayer);
    	slideViewBottomMenuLayout = (FrameLayout)findViewById(R.id.slideViewBottomMenuLayout);
        slideViewTempLayer = (FrameLayout)findViewById(R.id.slideViewTempLayer);
    	mainViewLayer = (FrameLayout)findViewById(R.id.mainViewLayer);
    	mainViewTempLayer = (FrameLayout)findViewById(R.id.mainViewTempLayer);
    	subMenuDeviceLayout = (SubMenuDeviceLayout)findViewById(R.id.subMenuDeviceLayout);
    	subMenuMoreLayout = (SubMenuMoreLayout)findViewById(R.id.subMenuMoreLayout);
    	bookPenStateImgView = (ImageView)findViewById(R.id.bookPenStateImgView);

		notebookMiddleViewAnimator = (ViewAnimator)findViewById(R.id.notebookMiddleViewAnimator);
		
    	bookTopLayer = (LinearLayout)findViewById(R.id.bookTopLayer);
		// ViewStub.inflate replaces each stub with its layout and can only succeed once, so this
		// method must run only once per instance.
		bookTopView = ((ViewStub)findViewById(R.id.bookTopStubView)).inflate();
		bookBottomView = ((ViewStub)findViewById(R.id.bookBottomStubView)).inflate();
		bookPageCntText = (TextView)bookBottomView.findViewById(R.id.bookPageCntTextView);
		
		bookEditTopView = ((ViewStub)findViewById(R.id.bookEditTopStubView)).inflate();
		bookEditModifyTextLayer = (FrameLayout)bookEditTopView.findViewById(R.id.bookEditModifyTextLayer);
		bookEditModifyText = (TextView)bookEditTopView.findViewById(R.id.bookEditModifyTextView);
		bookEditBottomView = ((ViewStub)findViewById(R.id.bookEditBottomStubView)).inflate();
		bookEditSendTextLayer = (FrameLayout)bookEditBottomView.findViewById(R.id.bookEditExportTextLayer);
		bookEditSendText = (TextView)bookEditBottomView.findViewById(R.id.bookEditExportTextView);
		bookEditPageCntText = (TextView)bookEditBottomView.findViewById(R.id.bookEditPageCntTextView);
		bookEditDeleteTextLayer = (FrameLayout)bookEditBottomView.findViewById(R.id.bookEditDeleteTextLayer);
		bookEditDelText = (TextView)bookEditBottomView.findViewById(R.id.bookEditDeleteTextView);
 
		noteTopLayer = (LinearLayout)findViewById(R.id.noteTopLayer);
		noteTopView = ((ViewStub)findViewById(R.id.noteTopStubView)).inflate();
		noteTitleView = ((ViewStub)findViewById(R.id.noteTitleStubView)).inflate();
		noteTitleEditText = (ExEditText)noteTitleView.findViewById(R.id.noteTitleEditText);
		noteTitleText = (TextView)noteTitleView.findViewById(R.id.noteTitleText);
		
		noteBottomView = ((ViewStub)findViewById(R.id.noteBottomStubView)).inflate();
		noteMeetingBtnLayer = (FrameLayout)noteBottomView.findViewById(R.id.noteMeetingBtnLayer);
		noteCountText = (TextView)noteBottomView.findViewById(R.id.noteCountTextView);
		noteAddBtnLayer = (FrameLayout)noteBottomView.findViewById(R.id.noteAddBtnLayer);
		
		noteEditTopView = ((ViewStub)findViewById(R.id.noteEditTopStubView)).inflate();
		noteEditBottomView = ((ViewStub)findViewById(R.id.noteEditBottomStubView)).inflate();
		noteEditSendTextLayer = (FrameLayout)noteEditBottomView.findViewById(R.id.noteEditExportTextLayer);
		noteEditSendText = (TextView)noteEditBottomView.findViewById(R.id.noteEditExportTextView);
		noteEditPageCntText = (TextView)noteEditBottomView.findViewById(R.id.noteEditPageCntTextView);
		noteEditDeleteTextLayer = (FrameLayout)noteEditBottomView.findViewById(R.id.noteEditDeleteTextLayer);
		noteEditDeleteText = (TextView)noteEditBottomView.findViewById(R.id.noteEditDeleteTextView);
		
		streamPopupView = ((ViewStub)findViewById(R.id.streamPopupStubView)).inflate();
		streamPopupMainLayer = (FrameLayout)streamPopupView.findViewById(R.id.streamPopupMainLayer);
		
		streamRestartPopupView = ((ViewStub)findViewById(R.id.streamRestartPopupStubView)).inflate();
		streamRestartPopupMainLayer = (FrameLayout)streamRestartPopupView.findViewById(R.id.streamRestartPopupMainLayer);

		bookSendPopupView = ((ViewStub)findViewById(R.id.bookSendPopupStubView)).inflate();
		bookSendPopupMainLayer = (FrameLayout)bookSendPopupView.findViewById(R.id.bookSendPopupMainLayer);
		
		noteSendPopupView = ((ViewStub)findViewById(R.id.noteSendPopupStubView)).inflate();
		noteSendPopupMainLayer = (FrameLayout)noteSendPopupView.findViewById(R.id.noteSendPopupMainLayer);

		noteStreamSendPopupView = ((ViewStub)findViewById(R.id.noteStreamSendPopupStubView)).inflate();
		noteStreamSendPopupMainLayer = (FrameLayout)noteStreamSendPopupView.findViewById(R.id.noteStreamSendPopupMainLayer);

/**********SlideLayer INIT**********/  		
    	slideViewTempLayer.setVisibility(View.VISIBLE);
    	// The screen starts with the menu closed: the slide overlay visible and the main overlay,
    	// which takes drags only while open, hidden.
    	mainViewTempLayer.setVisibility(View.GONE);
    	streamPopupView.setVisibility(View.GONE);
    	streamRestartPopupView.setVisibility(View.GONE);
    	bookSendPopupView.setVisibility(View.GONE);
    	noteSendPopupView.setVisibility(View.GONE);
    	noteStreamSendPopupView.setVisibility(View.GONE);
    	
		if(BizCom.penController.isPenMode())
			bookPenStateImgView.setImageResource(R.drawable.title_connect);
		else
			bookPenStateImgView.setImageResource(R.drawable.title_disconnect);		
		
		slideViewBottomMenuLayout.setVisibility(View.GONE);
		
		menuToolbarHeight = (int)getResources().getDimension(R.dimen.new_book_navication_margin);
		isSlideMenuMode = false;
		// The integer division runs before the multiplication. For example, a smaller side of 1080
		// gives 270 * 3 = 810, and 1083 also gives 810.
		slideLayerWidth = BizCom.iDisSmallSize / 4 * 3;
		menuSlideMargin = 50;

		dropBoxUtil = new DropBoxUtil();
		dropBoxUtil.loadDrapboxKey(getApplicationContext());
		
		// The title is limited to Define.filterName's rules and 20 characters.
		noteTitleEditText.setFilters(new InputFilter[] { Define.filterName , new InputFilter.LengthFilter(20) });

		firstLoadData();
	}


    
    /**
     * Creates the grid and list, attaches adapters and shows the initial bars, then runs one
     * progress task. The background step loads the current book in note mode. The update step
     * picks the visible child, builds the gesture, scroller and listeners, and fills the lists.
     * The finish step opens at most one screen requested by global flags.
     */
    void firstLoadData() { 
    	initEditTextFocus();

		/***** GridView *****/
		bookGridView = new BookGridView(getApplicationContext());
		/***** ListView *****/
		noteListView = new NoteListView(getApplicationContext());
		bookGridView.setColumnSize(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		setMiddleViewInit();
		setTopView();
		setBottomView();
    
			// The progress view raises isShowProgress, so taps wait until loading ends.
			final LoadingProgressView progressView = showLoadingProgress();
	        
	        progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
				
				@Override
				public void onResultUpdate(int result) {
					if(isDestroy) {	progressView.success();	return;	}
					
					// Child 0 is the book grid and child 1 the note list.
					if(isBookMode)
						notebookMiddleViewAnimator.setDisplayedChild(0);
					else
						notebookMiddleViewAnimator.setDisplayedChild(1);
					
					// Scroller and MenuRunnable exist only from here on. The touch listener is
					// attached in this same step, so a drag cannot reach slideLayoutAnim before
					// the scroller exists.
					mGesture = new GestureDetector(new GestureListener());
					
					menuScroller = new Scroller(getApplicationContext(), new EaseInInterpolator());
					menuRunnable = new MenuRunnable();

					setDataListener();
					setTouchListener();
					setItemClickListener();

			    	// The menu panel is sized to slideLayerWidth, so a fully slid main layer
			    	// uncovers exactly the panel.
			    	FrameLayout.LayoutParams lEBParam = new FrameLayout.LayoutParams(slideLayerWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			    	slideViewLayer.setLayoutParams(lEBParam);

					setTopView();
					setMiddleView();
					setBottomView();
					
					progressView.success();
				}
				
				@Override
				public void onResultPostExecute() {
					if(isDestroy)	return;
					
               		stopLoadingProgress(progressView);
               		
               		// The flags are checked in this order, and only the first one set opens a
               		// screen. All of them are cleared afterwards, so each launch request is served
               		// once even if several were set.
               		if(Define.isPDFDownLoadMode) {
               			Intent intent = new Intent(NoteBookViewActivity.this, PDFImportViewActivity.class);
	                    startActivityForResultAnim(intent, 54, 1);
	                } 
	                else if(Define.isEvernoteDownLoadMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, ENImportViewActivity.class);
	                    startActivityForResultAnim(intent, 50, 1);
	                } 
	                else if(Define.isEvernoteUploadMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, ENUploadViewActivity.class);
	                    startActivityForResultAnim(intent, 51, 1);
	                } 
	                else if(Define.isDropboxMode)
	                {
	                    // Without a stored Dropbox key or secret, settings open in Dropbox mode.
	                    // Otherwise, if not linked, one link attempt is made before syncing, and a
	                    // network error toast is shown if it fails.
	                    if(Define.IsEmpty(dropBoxUtil.dropbox_key) || Define.IsEmpty(dropBoxUtil.dropbox_secret))
	                    {
	                        Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
	                        intent.putExtra("dropboxMode", true);
	                        intent.putExtra("evernoteMode", false);
	                        startActivityForResultAnim(intent, 22, 1);
	                    } else {
	                    	if(dropBoxUtil.isDropboxLink())
	                    		syncStart();
	                        else {
                        		dropBoxUtil.dropBoxLink(getApplicationContext());
                        		if(dropBoxUtil.isDropboxLink())
                        			syncStart();
                        		else
                        			Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.DROPBOX_NETWORK_ERROR));
                        	}
	                    }
	                }
	                else if(Define.isStreamURLJoinMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, NetUIJoinViewActivity.class);
	                    intent.putExtra("isMeetingRestart", false);
	                    intent.putExtra("isMeetingPW", true);
	                    intent.putExtra("isLink", true);
	                    startActivityForResultAnim(intent, 56, 1);
	                }
	               		else if(isAutoBluetoothConnect) {
	               			Intent intent = new Intent(NoteBookViewActivity.this, PNFBluetoothViewActivity.class);
	                    	startActivityForResultAnim(intent, 2, 5);
	               		}
				               	
	                Define.isPDFDownLoadMode = false;
	                Define.isEvernoteDownLoadMode = false;
	                Define.isEvernoteUploadMode = false;
	                Define.isDropboxMode = false;
	                Define.isStreamURLJoinMode = false;
	                isAutoBluetoothConnect = false;
				}
				
				@Override
				public void onResultBackground(int result) {
					if(isDestroy) {	progressView.success();	return;	}

					// In note mode the book at the current folder offset is loaded before the list
					// is built from it.
					if(!isBookMode) {
						BizCom.LoadCurrentBookData();
					}
					
					progressView.success();
				}
	        });
	        progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);

	}
	
    /**
     * One listener watches the main overlay while the menu is open and the grid and list while it
     * is closed, so a drag anywhere moves the panel.
     */
    @SuppressLint("ClickableViewAccessibility")
	void setTouchListener() {
        mainViewTempLayer.setOnTouchListener(mTouchListener);
		bookGridView.setOnTouchListener(mTouchListener);
		noteListView.setOnTouchListener(mTouchListener);
    }
    
    /**
     * Removing the handler ends long-press reordering when edit mode is left.
     */
    void removeItemLongClickListener() {
		if(noteListView.getOnItemLongClickListener() != null)
			noteListView.setOnItemLongClickListener(null);
    }
    
    /**
     * Advances the scroller by one frame and moves the layer; adjustContentPosition reposts this
     * runnable while scrolling continues.
     */
    public class MenuRunnable implements Runnable {
        @Override
        public void run () {
            boolean animatingNow = menuScroller.computeScrollOffset();
            adjustContentPosition(animatingNow);
        }
    }

    /**
     * Each listener is installed only if none is set yet, so repeated calls do not replace it.
     */
    void setItemClickListener() {
        if (bookGridView.getOnItemClickListener() == null) {
            bookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (isNotActivate()) return;
                    if (isSlideMenuMode) return;

                    // Edit mode: the tapped book's check is toggled. With none selected, modify,
                    // export and delete go grey. With exactly one, modify is enabled and the
                    // singular count shows. With two or more, modify is disabled, since cover
                    // editing takes one book, and the plural count shows.
                    if (isEditMode) {
                        if (position >= 0) {
                            bookGridViewAdapter.setSelectItem(view, position);
                            if (bookGridViewAdapter.getEditCheckCount() > 0) {
                                if (bookGridViewAdapter.getEditCheckCount() == 1) {
                                    bookEditModifyTextLayer.setEnabled(true);
                                    bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_yellow_color_selector));
                                    bookEditPageCntText.setVisibility(View.VISIBLE);
                                    bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, String.valueOf(bookGridViewAdapter.getEditCheckCount())));
                                } else {
                                    bookEditModifyTextLayer.setEnabled(false);
                                    bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                    bookEditPageCntText.setVisibility(View.VISIBLE);
                                    bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTES, String.valueOf(bookGridViewAdapter.getEditCheckCount())));
                                }

                                bookEditSendTextLayer.setEnabled(true);
                                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_yellow_color_selector));
                                bookEditDeleteTextLayer.setEnabled(true);
                                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_red_color_selector));
                            } else {
                                bookEditModifyTextLayer.setEnabled(false);
                                bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                bookEditSendTextLayer.setEnabled(false);
                                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                                bookEditPageCntText.setVisibility(View.GONE);
                                bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, "0"));
                                bookEditDeleteTextLayer.setEnabled(false);
                                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                            }
                        }
                    } else {
                        // A normal tap makes the tapped book current and runs tag 1, which loads
                        // it and slides to its page list.
                        BizCom.gFolder.OffSet = position;
                        showProGress(1);
                    }
                }
            });
        }

        // Page list taps. In edit mode they toggle the check; otherwise they open the page.
        if (noteListView.getOnItemClickListener() == null) {
            noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Taps while the slide menu is open only clear the press highlight.
                    if (isSlideMenuMode) {
                        parent.setPressed(false);
                        return;
                    }

                    if (isNotActivate()) return;

                    // Edit mode: the tapped page's check is toggled, and the bottom bar count and
                    // delete state follow the number selected.
                    if (isEditMode) {
                        if (noteListViewAdapter != null && position >= 0) {
                            noteListViewAdapter.setSelectItem(view, position);
                            if (noteListViewAdapter.getEditCheckCount() > 0) {
                                // With at least one page checked the export label reads as send;
                                // with none it reads as send all. This matches export and copy,
                                // which use every page when nothing is checked.
                                noteEditSendText.setText(Define.getLangString(R.string.EQUIL_SEND));
                                if (noteListViewAdapter.getEditCheckCount() == 1) {
                                    noteEditPageCntText.setVisibility(View.VISIBLE);
                                    noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, String.valueOf(noteListViewAdapter.getEditCheckCount())));
                                } else {
                                    noteEditPageCntText.setVisibility(View.VISIBLE);
                                    noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGES, String.valueOf(noteListViewAdapter.getEditCheckCount())));
                                }
                                noteEditDeleteTextLayer.setEnabled(true);
                                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_red_color_selector));
                            } else {
                                noteEditSendText.setText(Define.getLangString(R.string.EBEAM_ALL_SEND));
                                noteEditPageCntText.setVisibility(View.GONE);
                                noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, "0"));
                                noteEditDeleteTextLayer.setEnabled(false);
                                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
                            }
                        }
                    } else {
                        // A normal tap commits an open title edit, makes the page current and runs
                        // tag 2, which finishes this screen with mode 1.
                        if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                            String titlteStr = noteTitleEditText.getText().toString().trim();
                            setInputTitleText(titlteStr);
                        }
                        BizCom.gBoard.OffSet = position;
                        NoteBookViewActivity.this.showProGress(2);
                    }
                }
            });
        }
    }

    /**
     * Meeting books get no long-press handler, so their pages cannot be reordered.
     */
    void setItemLongClickListener() {
        if (!BizCom.gBoard.isMeetingsBook) {
            if (noteListView.getOnItemLongClickListener() == null) {
                noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        if (isSlideMenuMode) {
                            parent.setPressed(false);
                            return false;
                        }

                        if (isNotActivate()) return false;

                        // In edit mode, a long press commits an open title and starts the list's
                        // drag mode. Returning false leaves the event to the list.
                        if (isEditMode) {
                            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                                String titlteStr = noteTitleEditText.getText().toString().trim();
                                setInputTitleText(titlteStr);
                            }
                            parent.setPressed(false);
                            isSwapeMode = true;
                            noteListView.startEditMode();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Connects page reordering and the title editor's keys to this screen.
     */
    void setDataListener() {
        noteListView.setOnDataListener(new NoteListView.OnDataListener() {
            @Override
            public void onResultReset(int position) {
                isSwapeMode = false;
                noteListView.stopEditMode();
                if (noteListViewAdapter != null) {
                    noteListViewAdapter.swapInit();
                    noteListViewAdapter.reorderFinish(position);
                }
            }

            @Override
            public void onResultSwap(int itemPosition, int targetPosition) {
                // A drag result swaps two worksheets in place under the worksheet lock and saves
                // at once. Collections.swap exchanges only those two positions; for example,
                // swap(1, 3) on A,B,C,D gives A,D,C,B.
                synchronized (BizCom.gBoard.workSheets) {
                    Collections.swap(BizCom.gBoard.workSheets, itemPosition, targetPosition);
                }
                BizCom.gBoard.modified = true;
                BizCom.SaveBookData();
                noteListViewAdapter.reorderItems(itemPosition, targetPosition);
            }
        });


        noteTitleEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The Done key commits the trimmed title.
            @Override
            public void onResultDonePressed() {
                String titlteStr = noteTitleEditText.getText().toString().trim();
                setInputTitleText(titlteStr);
            }

            @Override
            public void onResultNextPressed() {

            }

            @Override
            public void onResultAfterTextChanged(Editable s) {
            }

            // The back key inside the editor also commits the trimmed title.
            @Override
            public void onResultBackPressed() {
                String titlteStr = noteTitleEditText.getText().toString().trim();
                setInputTitleText(titlteStr);
            }

            @Override
            public void onResultFocus(boolean hasFocus) {

            }
        });
    }

    /**
     * True while the visible list is being scrolled by the finger, so the touch listener leaves
     * the gesture to the list.
     */
    boolean checkScrollState() {
        if (isBookMode) {
            if (bookGridView.mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                return true;
        } else {
            if (noteListView.mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                return true;
        }
        return false;
    }

    /**
     * Animates from the current offset to fully open or fully closed over 500 ms. With width 600
     * and offset 200, it scrolls +400 to open or -200 to close. An open title edit is committed
     * first.
     */
    void slideLayoutAnim(boolean isSlide) {

        if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
            setInputTitleText(noteTitleEditText.getText().toString().trim());
        }

        if (isSlide) {
            // Opening clears any queued close action.
            mSlideChange = 0;
            isAnimation = true;
            menuScroller.startScroll(contentXOffset, 0, slideLayerWidth - contentXOffset, 0, 500);
        } else {
            isAnimation = true;
            menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, 500);
        }

        // The first frame runs 16 ms later, then adjustContentPosition keeps reposting.
        menuHandler.postDelayed(menuRunnable, 16);
    }

    // isScrolling: true while the scroller is still moving, so another frame is scheduled
    private void adjustContentPosition(boolean isScrolling) {
        // Once the scroller stops, the final side is decided by position. Past half width counts
        // as open; otherwise the menu is closed, the overlays are handed back, and any queued
        // mSlideChange action runs.
        int currentXOffset = menuScroller.getCurrX();
        mainViewLayer.setX(currentXOffset);
        contentXOffset = (int) mainViewLayer.getX();

        if (isScrolling) {
            menuHandler.postDelayed(menuRunnable, 16);
        } else {
            isAnimation = false;
            // The scroller always targets 0 or slideLayerWidth. With width 600, ending at 600 is
            // open and ending at 0 is closed.
            if (contentXOffset > slideLayerWidth / 2) {
                setSlideMenuMode(true);

                noteListView.initSelected();
                slideViewTempLayer.setVisibility(View.GONE);
                mainViewTempLayer.setVisibility(View.VISIBLE);
            } else {
                setSlideMenuMode(false);
                slideViewTempLayer.setVisibility(View.VISIBLE);
                mainViewTempLayer.setVisibility(View.GONE);

                // run the action that was chosen while the slide menu was open
                switch (mSlideChange) {
                    // isAnimation is already false here, so showProGress is not rejected. Value 1
                    // goes to the grid (tag 0), 2 to the list (1), 3 reloads books (5), 4 reloads
                    // pages (39), and 5 opens drawing (2).
                    case 1:
                        showProGress(0);
                        break;
                    case 2:
                        showProGress(1);
                        break;
                    case 3:
                        showProGress(5);
                        break;
                    case 4:
                        showProGress(39);
                        break;
                    case 5:
                        showProGress(2);
                        break;
                    default:
                        break;
                }
                mSlideChange = 0;
            }
        }
    }

    /**
     * Opens by scrolling from offset 0 regardless of the current offset. It is refused while busy
     * or editing.
     */
    void showSlideMenu() {
        if (isNotActivate()) {
            return;
        }

        if (isEditMode) {
            return;
        }

        mSlideChange = 0;
        isAnimation = true;
        menuScroller.startScroll(0, 0, slideLayerWidth, 0, 500);
        menuHandler.postDelayed(menuRunnable, 16);
    }

    /**
     * Scrolls from the current offset back to 0. It is refused while busy or editing.
     */
    void closeSlideMenu() {
        if (isNotActivate()) {
            return;
        }

        if (isEditMode) {
            return;
        }

        isAnimation = true;
        menuScroller.startScroll(contentXOffset, 0, -contentXOffset, 0, 500);
        menuHandler.postDelayed(menuRunnable, 16);
    }

    /**
     * Shows the popup at once and plays the in-animation; isAnimation blocks input until it ends.
     */
    void animationShowPopMenu(final View anim) {
        isAnimation = true;
        anim.setVisibility(View.VISIBLE);
        Animation popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenu_popup_in);
        anim.startAnimation(popupAnim);

        popupAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                if (isDestroy) return;
            }
        });
    }

    /**
     * The popup stays visible during the out-animation and is hidden only in onAnimationEnd. Until
     * then, closeAllPopup still sees it as open.
     */
    void animationClosePopMenu(final View anim) {
        isAnimation = true;
        Animation popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenu_popup_out);
        anim.startAnimation(popupAnim);

        popupAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                if (isDestroy) return;
                // Skipped after destroy, since the view no longer matters.
                anim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Updates the flag and tells the grid and list the new slide state together.
     */
    void setSlideMenuMode(boolean isMode) {
        isSlideMenuMode = isMode;
        bookGridView.setSlideMode(isSlideMenuMode);
        noteListView.setSlideMode(isSlideMenuMode);
    }

    /**
     * Shows one of four top bars chosen by isBookMode and isEditMode. In note mode without edit,
     * it also refreshes the title and cover icon from the current book entry.
     */
    void setTopView() {
        if (isBookMode) {
            bookTopLayer.setVisibility(View.VISIBLE);
            noteTopLayer.setVisibility(View.GONE);

            if (isEditMode) {
                bookTopView.setVisibility(View.GONE);
                bookEditTopView.setVisibility(View.VISIBLE);
            } else {
                bookTopView.setVisibility(View.VISIBLE);
                bookEditTopView.setVisibility(View.GONE);
            }

            noteTopView.setVisibility(View.GONE);
            noteTitleView.setVisibility(View.GONE);
            noteEditTopView.setVisibility(View.GONE);
        } else {
            bookTopLayer.setVisibility(View.GONE);
            noteTopLayer.setVisibility(View.VISIBLE);

            if (isEditMode) {
                noteTopView.setVisibility(View.GONE);
                noteTitleView.setVisibility(View.GONE);
                noteEditTopView.setVisibility(View.VISIBLE);
            } else {
                noteTopView.setVisibility(View.VISIBLE);
                noteTitleView.setVisibility(View.VISIBLE);
                noteEditTopView.setVisibility(View.GONE);
                // The book entry at BizCom.gFolder.OffSet supplies the title text and the cover
                // used for the preview icon.
                BooksDic dic = BizCom.gFolder.GetCurrentBookInfo();
                setTitleText(dic.title, dic.bcover);
            }

            bookTopView.setVisibility(View.GONE);
            bookEditTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates both adapters over the shared gallery lists and installs the grid at index 0 and the
     * list at index 1. removeAllViews first keeps those indices fixed when tag 5 calls this again.
     */
    void setMiddleViewInit() {
        notebookMiddleViewAnimator.removeAllViews();

        bookGridViewAdapter = new BookGridViewAdapter(this, galleryBookDataList);
        bookGridView.setAdapter(bookGridViewAdapter);

        notebookMiddleViewAnimator.addView(bookGridView);

        noteListViewAdapter = new NoteListViewAdapter(this, galleryNoteDataList);
        noteListView.setAdapter(noteListViewAdapter);
        notebookMiddleViewAnimator.addView(noteListView, 1);
    }

    /**
     * Resets both adapters, then rebuilds only the list for the current mode from BizCom data and
     * notifies its adapter.
     */
    void setMiddleView() {

        if (bookGridViewAdapter != null) {
            bookGridViewAdapter.initData();
        }
        if (noteListViewAdapter != null) {
            noteListViewAdapter.initData();
        }

        if (isBookMode) {
            setLoadBookData();
            if (bookGridViewAdapter == null) {
                bookGridViewAdapter = new BookGridViewAdapter(this, galleryBookDataList);
                bookGridView.setAdapter(bookGridViewAdapter);
            } else {
                bookGridViewAdapter.setCellData(galleryBookDataList);
                bookGridViewAdapter.notifyDataSetChanged();
            }
        } else {
            setLoadNoteData();
            noteListViewAdapter.setCellData(galleryNoteDataList);
            noteListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one of four bottom bars. The book edit bar starts with modify, export and delete
     * disabled. The note edit bar leaves export enabled as send all and disables delete.
     */
    void setBottomView()
    {
        if (isBookMode)
        {
            if (isEditMode) // book edit mode
            {
                bookBottomView.setVisibility(View.GONE);
                bookEditBottomView.setVisibility(View.VISIBLE);

                bookEditModifyTextLayer.setEnabled(false);
                bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                bookEditSendTextLayer.setEnabled(false);
                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                bookEditPageCntText.setVisibility(View.GONE);
                bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, "0"));

                bookEditDeleteTextLayer.setEnabled(false);
                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
            }
            else
            {
                bookBottomView.setVisibility(View.VISIBLE);
                bookEditBottomView.setVisibility(View.GONE);

                // One book uses the singular string, zero uses the singular string with "0", and
                // two or more use the plural.
                if (bookGridViewAdapter.getCount() > 0)
                {
                    if (bookGridViewAdapter.getCount() == 1)
                        bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTE_COUNT, String.valueOf(bookGridViewAdapter.getCount())));
                    else
                        bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTES_COUNT, String.valueOf(bookGridViewAdapter.getCount())));
                }
                else
                    bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTE_COUNT, "0"));
            }

            noteBottomView.setVisibility(View.GONE);
            noteEditBottomView.setVisibility(View.GONE);
        }
        else
        {
            if (isEditMode)
            {
                noteBottomView.setVisibility(View.GONE);
                noteEditBottomView.setVisibility(View.VISIBLE);

                noteEditSendText.setText(Define.getLangString(R.string.EBEAM_ALL_SEND));

                noteEditPageCntText.setVisibility(View.GONE);
                noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, "0"));

                noteEditDeleteTextLayer.setEnabled(false);
                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                // Meeting books hide the page delete action.
                if (BizCom.gBoard.isMeetingsBook)
                    noteEditDeleteTextLayer.setVisibility(View.GONE);
                else
                    noteEditDeleteTextLayer.setVisibility(View.VISIBLE);
            }
            else
            {
                noteBottomView.setVisibility(View.VISIBLE);

                if (galleryNoteDataList.size() > 0)
                {
                    if (galleryNoteDataList.size() == 1)
                        noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGE_COUNT, String.valueOf(galleryNoteDataList.size())));
                    else
                        noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGES_COUNT, String.valueOf(galleryNoteDataList.size())));
                }
                else
                    noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGE_COUNT, "0"));

                // button visible setting
                if (BizCom.gBoard.isMeetingsBook)
                {
                    // Meeting books swap the add-page button for the meeting button.
                    noteMeetingBtnLayer.setVisibility(View.VISIBLE);
                    noteAddBtnLayer.setVisibility(View.INVISIBLE);
                }
                else
                {
                    noteMeetingBtnLayer.setVisibility(View.INVISIBLE);
                    noteAddBtnLayer.setVisibility(View.VISIBLE);
                }

                noteEditBottomView.setVisibility(View.GONE);
            }

            bookBottomView.setVisibility(View.GONE);
            bookEditBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the folder, then loads every book in turn to read its page count, update date, sync
     * state and meeting flag. Loading moves BizCom.gFolder.OffSet and gBoard along, so afterwards
     * the last book is current; callers that need another book select it again.
     */
    void setLoadBookData()
    {
        BizCom.setOrderFolder();

        galleryBookDataList.clear();

        for (int i = 0; i < BizCom.gFolder.books.size(); i++)
        {
            BooksDic dic = BizCom.gFolder.books.get(i);
            // Each book is made current so gBoard holds its data for the fields read below.
            BizCom.gFolder.OffSet = i;
            BizCom.LoadCurrentBookData();

            GalleryBookData data = new GalleryBookData();

            data.bookCover = dic.bcover;
            data.bookName = dic.title;
            data.pageCnt = BizCom.gBoard.Cnt();
            data.lastUpdate = BizCom.gBoard.szLastUpdateDate;
            data.bookSync = BizCom.gBoard.DBsync;
            data.isMeetingBook = BizCom.gBoard.isMeetingsBook;

            galleryBookDataList.add(data);
        }
    }

    /**
     * Renders one page's thumbnail by drawing its background and figures at the fitted screen
     * size, then saves it as the page's thumbnail.
     */
    void forceMakeThumbnail(int nOffset)
    {
        // Selects and loads page nOffset, so the board's current page changes as a side effect.
        BizCom.gBoard.OffSet = nOffset;
        BizCom.LoadCurrentPageData(getApplicationContext());

        Bitmap childBmp = null;
        Bitmap newBmp = null;
        float widthScale = 0.f, heightScale = 0.f;

        PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();

        int calibSize = workSheet.calibrationSize;
        RectF calibRect = workSheet.calibrationRect;

        // Holds the worksheet's RedoBuf lock while its drawings are read and rescaled.
        synchronized (workSheet.RedoBuf)
        {
            // 백그라운드(setting, document, note) 이미지 적용
            PNFDrawings Drawings = workSheet.GetCurrentDrawings();
            // Fits the page's paper to the display and returns the screen size, for example (1080,
            // 1527). setRealCalibRect also reloads the pen controller's calibration.
            Point calibScreenRect = setRealCalibRect(calibSize, calibRect);

            // Background priority: the drawings' own image, else the PDF background file if it
            // exists, else the default note skin.
            if (Define.IsEmpty(Drawings.imageName))
            {
                if (Define.IsEmpty(workSheet.pdfBGPath))
                    childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                else
                {
                    File file = new File(workSheet.pdfBGPath);
                    if (file.exists())
                        childBmp = BitmapFactory.decodeFile(file.toString());
                    else
                        childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                }
            }
            else
                childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Drawings.imageName));

            // Scales the background to the fitted size; for example, a 540x763 image with target
            // (1080, 1527) is scaled by about 2 on both axes.
            widthScale = (float) calibScreenRect.x / childBmp.getWidth();
            heightScale = (float) calibScreenRect.y / childBmp.getHeight();

            Matrix matrix = new Matrix();
            matrix.setScale(widthScale, heightScale);
            childBmp = Bitmap.createBitmap(childBmp, 0, 0, childBmp.getWidth(), childBmp.getHeight(), matrix, false);
            newBmp = childBmp;

            Canvas canvas = new Canvas(newBmp);

            List<PNFFigure> drawFigureList = new ArrayList<PNFFigure>();
            // 도형 이미지 적용
            for (int i = 0; i < Drawings.FigBuf_Size(); i++)
            {
                PNFFigure figure = Drawings.FigBuf.get(i);
                if (figure != null)
                {
                    PointF workArea = new PointF(figure.m_WorkAreaOrg.x, figure.m_WorkAreaOrg.y);

                    // Figures recorded on a taller work area are shrunk to the thumbnail height
                    // and centred. For thumbnail (800, 1000) and work area (1000, 2000):
                    // calibWidth = 500, diff = 300, both scale factors are 0.5, and every x gains
                    // diff/2 = 150.
                    if(workArea.y > calibScreenRect.y)
                    {
                        float calibWidth = ((workArea.x * calibScreenRect.y ) / workArea.y);
                        float diff = calibScreenRect.x - calibWidth;

                        float resizeX = 0.f, resizeY = 0.f;

                        // 비율로 treansform
                        figure.m_WorkAreaCur = new PointF(calibWidth, calibScreenRect.y);

                        // The two factors are equal by construction, since calibWidth keeps the
                        // work area's aspect ratio.
                        resizeX = (float)figure.m_WorkAreaCur.x / (float)figure.m_WorkAreaOrg.x;
                        resizeY = (float)figure.m_WorkAreaCur.y / (float)figure.m_WorkAreaOrg.y;

                        float width = Math.abs(figure.m_ptStart.x - figure.m_ptEnd.x) * resizeX;
                        float height = Math.abs(figure.m_ptStart.y - figure.m_ptEnd.y) * resizeY;
                        PointF centerPoint = new PointF((float) (figure.m_ptStart.x + figure.m_ptEnd.x) / 2  * resizeX + (diff / 2), (float) (figure.m_ptStart.y + figure.m_ptEnd.y) / 2 * resizeY);

                        figure.m_ptStart = new PointF(centerPoint.x - (width / 2), centerPoint.y - (height / 2));
                        figure.m_ptEnd = new PointF(centerPoint.x + (width / 2), centerPoint.y + (height / 2));

                        width = (float) figure.m_Rect.width() * resizeX;
                        height = (float) figure.m_Rect.height() * resizeY;

                        centerPoint = new PointF((float) figure.m_Rect.centerX() * resizeX + (diff / 2), (float) figure.m_Rect.centerY() * resizeY);

                        figure.m_Rect = new RectF(centerPoint.x - (width / 2), centerPoint.y - (height / 2), centerPoint.x + (width / 2), centerPoint.y + (height / 2));

                        // PT Stroke
                        for(PNFStrokePoint pt : figure.m_Stroke)
                            pt.pt = new PointF(pt.pt.x * resizeX + diff / 2, pt.pt.y * resizeY);

                        // Points at exactly (0,0) are left as they are; all others are scaled and
                        // shifted like the stroke points.
                        for (int index = 0; index < figure.m_ptArr.length; index++)
                        {
                            PointF pt = figure.m_ptArr[index];
                            if(!(pt.x == 0 && pt.y == 0))
                                figure.m_ptArr[index] = new PointF(pt.x * resizeX + diff / 2, pt.y * resizeY);
                        }

                        for (int index = 0; index < figure.m_ptEdit.length; index++)
                        {
                            PointF pt = figure.m_ptEdit[index];
                            if(!(pt.x == 0 && pt.y == 0))
                                figure.m_ptEdit[index] = new PointF(pt.x * resizeX + diff / 2, pt.y * resizeY);
                        }

                        // text figures: scale the font and rebuild the text bitmap
                        if(figure.m_nMode != 18)
                        {
                            if (figure.m_nMode == 9)
                            {
                                figure.m_Font_Size = (int) (figure.m_Font_Size * resizeX);
                                Define.makeTextViewBitmap(getApplicationContext(), figure);

                                figure.m_ptStart = new PointF(figure.m_ptArr[0].x, figure.m_ptArr[0].y);
                                figure.setShapeTextModeEndPTAndPTArrPoint();
                            }
                        }

                        // After scaling, the figure's recorded and current work areas are set to
                        // the thumbnail size, and MakeFigure rebuilds its shape from the new
                        // points. These edits change the loaded page's own figure objects.
                        figure.m_WorkAreaCur = new PointF(calibScreenRect.x, calibScreenRect.y);
                        figure.m_WorkAreaOrg = new PointF(calibScreenRect.x, calibScreenRect.y);

                        figure.MakeFigure();

                        drawFigureList.add(figure);
                    }
                    else if(workArea.y < calibScreenRect.y)
                    {
                        // A shorter work area only has its recorded size replaced; its coordinates
                        // are kept.
                        figure.m_WorkAreaCur = new PointF(calibScreenRect.x, calibScreenRect.y);
                        figure.m_WorkAreaOrg = new PointF(calibScreenRect.x, calibScreenRect.y);
                        drawFigureList.add(figure);
                    }
                    else
                    {
                        // A figure with the same height is drawn unchanged.
                        drawFigureList.add(figure);
                    }
                }
            }

            synchronized (drawFigureList)
            {
                for (PNFFigure figure : drawFigureList)
                {
                    if (figure != null)
                        figure.Draw(canvas);
                }
            }
        }
        // The composed bitmap becomes the page thumbnail. SaveAllData then writes everything,
        // including the rescaled figures.
        workSheet.CreateThumbnailWithImage(getApplicationContext(),newBmp);
        BizCom.SaveAllData();
    }

    /**
     * Rebuilds the page list from the current board under its worksheet lock. First it regenerates
     * any thumbnail whose path is empty or whose file is gone; forceMakeThumbnail moves
     * gBoard.OffSet to that page.
     */
    void setLoadNoteData()
    {
        synchronized (BizCom.gBoard.workSheets)
        {
            galleryNoteDataList.clear();

            for (int i = 0; i < BizCom.gBoard.Cnt(); i++)
            {
                PNFWorkSheet workSheet = BizCom.gBoard.workSheets.get(i);

                // An empty path and a missing file are treated the same: the thumbnail is drawn
                // again.
                if (Define.IsEmpty(workSheet.thumbnailPath))
                {
                    forceMakeThumbnail(i);
                }
                else
                {
                    File noteThumbnailFile = new File(workSheet.thumbnailPath);
                    if (!noteThumbnailFile.exists())
                    {
                        forceMakeThumbnail(i);
                    }
                }

                GalleryNoteData data = new GalleryNoteData();

                data.noteName = workSheet.title;
                data.isRecord = workSheet.isRecordFile();
                data.thumbnailPath = workSheet.thumbnailPath;
                data.lastUpdate = workSheet.szLastUpdateDate;
                // The calibration rectangle's width and height are truncated to whole numbers; for
                // example, 210.6 x 297.9 becomes (210, 297).
                data.calibSize = new Point((int)workSheet.calibrationRect.width(), (int)workSheet.calibrationRect.height());

                galleryNoteDataList.add(data);
            }
        }
    }

    /**
     * Appends one entry both to this screen's list and to the adapter, so the list grows without a
     * full reload.
     */
    public void addNoteData(String thumbPath, String title, String lastUpdate, PointF calibSize)
    {
        GalleryNoteData data = new GalleryNoteData();

        data.noteName = title;
        data.isRecord = false;
        data.thumbnailPath = thumbPath;
        data.lastUpdate = lastUpdate;
        data.calibSize = new Point((int)calibSize.x, (int)calibSize.y);

        galleryNoteDataList.add(data);
        noteListViewAdapter.addNoteCell(data);
    }

    /**
     * Entry point for layout buttons. The view's tag holds the command number and must parse as an
     * integer; for example, tag "12" runs command 12. A busy screen or a negative tag ignores the
     * click.
     */
    public void menuBtnClicked(View v)
    {
        int index = Integer.parseInt(v.getTag().toString());

        if (isNotActivate())
            return;

        if (index < 0)
            return;

        Define.viewClickedDelay(v);

        menuBtnClicked(index);
    }

    /**
     * Central command dispatcher. Command ids are resource integers compared one by one through
     * getResInt. It returns early while busy, while a page is being dragged, or for negative
     * values.
     */
    public void menuBtnClicked(int cmd) {
        if (isNotActivate()) return;

        if (isSwapeMode == true) return;

        if (cmd < 0) return;

        // With Bluetooth on and no pen, it opens the device search. With a pen connected, it asks
        // before forcing a disconnect on button 1. With Bluetooth off, it asks the system to
        // enable it using request 1.
        if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_PEN_CONNECT)) {
            Intent intent;

            if (BizCom.penController.isBluetoothEnabled() == true) {
                if (BizCom.penController.isPenMode() == false) {
                    intent = new Intent(NoteBookViewActivity.this, PNFBluetoothViewActivity.class);
                    startActivityForResultAnim(intent, 2, 5);
                } else {
                    CustomMessageBox messagebox = makeMessagePopupBox(BizCom.penController.getStationName(), Define.getLangString(R.string.EBEAM_Q_DISCONNECT), new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EBEAM_RUN_DISCONNECT)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                    messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox box, int btn) {
                            closeMessagePopupBox(box);

                            switch (btn) {
                                default:
                                    break;
                                case 0:        //Cancel
                                    break;
                                case 1:        //Disconnect
                                    BizCom.penController.setForceBLEDisConnect();
                                    break;
                            }
                        }
                    });
                    messagebox.show();
                }
            } else {
                intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResultAnim(intent, 1, 0);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_DROPBOX)) {
            // Dropbox and Evernote menu items only show a coming-soon toast.
            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));

        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_EVERNOTE)) {
            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY)) {
            // Opening the data import guide clears its first-time flag and saves all tutorial
            // flags before starting it.
            Define.isDataImportTuto = false;
            saveInstructionsData();
            Intent intent = new Intent(NoteBookViewActivity.this, DataImportTutorialViewActivity.class);
            startActivityForResultAnim(intent, 66, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING)) {
            Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
            intent.putExtra("dropboxMode", false);
            intent.putExtra("evernoteMode", false);
            startActivityForResultAnim(intent, 22, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_HELP)) {
            Intent intent = new Intent(NoteBookViewActivity.this, HelpViewActivity.class);
            startActivityForResultAnim(intent, 21, 1);

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE)) {
            // An open title edit is committed before the menu moves.
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            if (isSlideMenuMode == false) showSlideMenu();
            else closeSlideMenu();

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_EDIT)) {
            // Enters book edit mode; the adapter is refreshed so the cells can show their check
            // state.
            isEditMode = true;
            setTopView();
            setBottomView();

            bookGridViewAdapter.notifyDataSetChanged();

        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN)) {

            // The first meeting tap shows the meeting guide instead of the popup and records that
            // it has been seen.
            if (Define.isMeetingTuto) {
                Define.isMeetingTuto = false;
                saveInstructionsData();
                Intent intent = new Intent(NoteBookViewActivity.this, MeetingTutorialViewActivity.class);
                startActivityForResultAnim(intent, 66, 1);
            } else {
                // The popup is positioned once, while it still sits at (0,0). It is measured and
                // placed 10 px from the left with its bottom on the toolbar; for example, height
                // 1920, toolbar 150 and popup 400 give y = 1370.
                if (streamPopupMainLayer.getX() == 0 && streamPopupMainLayer.getY() == 0) {
                    streamPopupMainLayer.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );

                    streamPopupMainLayer.setX(10);
                    streamPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - streamPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(streamPopupView);
            }
        } else if (cmd == getResInt(R.integer.BOOK_MENU_BUTTON_ID_ADD_BOOK)) {

            // The skin picker returns through request 16, which creates the book.
            Intent intent = new Intent(NoteBookViewActivity.this, BookSkinViewActivity.class);
            intent.putExtra("isPaperChange", true);
            startActivityForResultAnim(intent, 16, 1);

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_CANCEL)) {
            // Leaves book edit mode and clears every check.
            isEditMode = false;

            setTopView();
            setBottomView();

            if (bookGridViewAdapter != null) {
                bookGridViewAdapter.checkInit();
                bookGridViewAdapter.notifyDataSetChanged();
            }

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_EDIT_SKIN)) {

            // Requires exactly one checked book; the loop finds its cover and name to prefill the
            // editor.
            if (bookGridViewAdapter.getEditCheckCount() != 1) return;

            int coverIdx = 0;
            String coverName = "";
            for (int i = 0, count = BizCom.gFolder.books.size(); i < count; i++) {
                if (isBookCellCheck(i) == true) {
                    coverIdx = bookGridViewAdapter.getCellCover(i);
                    coverName = bookGridViewAdapter.getCellName(i);
                    break;
                }
            }

            Intent intent = new Intent(NoteBookViewActivity.this, BookEditSkinViewActivity.class);
            intent.putExtra("mode", 0);
            intent.putExtra("coverIdx", coverIdx);
            intent.putExtra("coverName", coverName);
            startActivityForResultAnim(intent, 32, 1);
        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_EXPORT)) {
            // Export handles one notebook, and two or more selected books show a toast instead.
            // The dialog offers mail (0), the share chooser (1) and cancel (2).
            int selectCount = bookGridViewAdapter.getEditCheckCount();
            if (selectCount > 1) {
                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.EBEAM_NOTEBOOK_DELETE_MSG));
            } else {
                CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_EXPORT_SHARE), new String[]{Define.getLangString(R.string.EXPORT_AS_PDF), Define.getLangString(R.string.EXPORT_OPEN_IN), Define.getLangString(R.string.COMMON_CANCEL)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1);
                messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox box, int btn) {
                        closeMessagePopupBox(box);

                        switch (btn) {
                            default:
                                break;
                            case 0:        //E-mail
                            case 1:        //Android share
                            {
                                // Cases 0 and 1 share this block, and the finish step tells them
                                // apart through btn.
                                closeAllPopup();
                                Define.removePNFExportCaptureFile();
                                // Book mode exports the first checked book; note mode exports the
                                // current book.
                                sendBookID = -1;

                                if (isBookMode == true) {
                                    for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                                        if (isBookCellCheck(i) == true) {
                                            BooksDic boot = BizCom.gFolder.books.get(i);
                                            sendBookID = boot.bookId;
                                            break;
                                        }
                                    }
                                } else {
                                    sendBookID = BizCom.gFolder.GetCurrentBookId();
                                }
                                // Nothing is exported when no book id was found.
                                if (sendBookID < 0) return;

                                final LoadingProgressView progressView = showLoadingProgress();
                                progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                                    List<PDFImageData> pdfImageDataList = null;
                                    File sendFolder = null;
                                    File sendFile = null;
                                    String sendSubject = Define.getLangString(R.string.file_name), sendTitle = Define.getLangString(R.string.file_name);

                                    @Override
                                    public void onResultBackground(int startIndex) {
                                        if (isDestroy == true) {
                                            progressView.success();
                                            return;
                                        }

                                        boolean isAllCheck = false;

                                        // Book mode exports the whole book. Note mode exports the
                                        // checked pages, or every page when none is checked.
                                        if (isBookMode == true) isAllCheck = true;
                                        else {
                                            if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;
                                            else isAllCheck = false;
                                        }

                                        pdfImageDataList = new ArrayList<PDFImageData>();
                                        sendFolder = PathDefine.getCaptureFilesFolder(true);


                                        PNFBoard book;
                                        // Loads a separate temporary copy of the book, so the
                                        // current gBoard stays as it is; dealloc releases the copy
                                        // at the end.
                                        book = BizCom.LoadRealBookTempData(sendBookID);

                                        String title = book.bookName;
                                        if (Define.IsEmpty(title)) {
                                            sendSubject = Define.getLangString(R.string.file_name);
                                            sendTitle = Define.getLangString(R.string.file_name);
                                        } else {
                                            sendSubject = title;
                                            // Dots are removed from the file title, so "v1.2
                                            // notes" becomes "v12 notes". A title made only of
                                            // dots falls back to a fixed name.
                                            sendTitle = title.replace(".", "");

                                            if (Define.IsEmpty(sendTitle)) sendTitle = "eBeamNote";
                                        }

                                        for (int i = 0; i < book.Cnt(); i++) {
                                            if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                                                book.SetOffSet(i);
                                                BizCom.LoadRealPageTempData(NoteBookViewActivity.this.getApplicationContext(), book, sendBookID);

                                                PNFWorkSheet page = book.GetCurrentWorkSheet();

                                                // Each page becomes an image. If that fails and
                                                // Define.sharing_resolution is above 0, the value is
                                                // lowered by one and the page retried once. The
                                                // lowered value stays for later exports.
                                                PDFImageData pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                if (pdfImageData == null) {
                                                    if (Define.sharing_resolution > 0) {
                                                        Define.sharing_resolution--;
                                                        pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                    }
                                                }

                                                if (pdfImageData != null) {
                                                    pdfImageDataList.add(pdfImageData);
                                                }
                                            }
                                        }
                                        // A PDF is written only when at least one page image
                                        // exists; otherwise sendFile stays null and the finish
                                        // step reports failure.
                                        if (pdfImageDataList.size() > 0) sendFile = Define.makePDFFile(NoteBookViewActivity.this.getApplicationContext(), sendFolder, sendTitle, pdfImageDataList);

                                        // Releases the temporary book loaded above.
                                        if (book != null) book.dealloc();

                                        progressView.success();
                                    }

                                    @Override
                                    public void onResultUpdate(int startIndex) {
                                        if (isDestroy == true) {
                                            progressView.success();
                                            return;
                                        }

                                        progressView.success();
                                    }

                                    @Override
                                    public void onResultPostExecute() {
                                        if (isDestroy == true) return;

                                        stopLoadingProgress(progressView);

                                        if (sendFile == null) {
                                            Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.SUBMENU_EXPORT_MSG_SEND_FAIL));
                                        } else {
                                            // The PDF is shared through Define.getProvierUrl as an
                                            // application/pdf stream with the book title as
                                            // subject.
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
                                            intent.setType("application/pdf");
                                            intent.putExtra(Intent.EXTRA_STREAM, Define.getProvierUrl(getApplication(), sendFile));

                                            // For mail, a package matching "gmail" is targeted
                                            // directly if one is found; otherwise a "mail" package
                                            // is set and a chooser is shown.
                                            if (btn == 0) {
                                                String sharePackageName = Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "gmail");
                                                if (Define.IsEmpty(sharePackageName) == true) {
                                                    intent.setPackage(Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "mail"));
                                                    startShareActivityAnim(Intent.createChooser(intent, Define.getLangString(R.string.send_email)), 1);
                                                } else {
                                                    intent.setPackage(sharePackageName);
                                                    startShareActivityAnim(intent, 1);
                                                }
                                            } else {
                                                String title = Define.getLangString(R.string.send_email);
                                                Intent destIntent = Intent.createChooser(intent, title);
                                                startShareActivityAnim(destIntent, 1);
                                            }
                                        }
                                    }
                                });
                                progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                                break;
                            }
                            case 2:    //Cancel
                                closeAllPopup();
                                break;
                        }

                    }
                });

                messagebox.show();
            }

        } else if (cmd == getResInt(R.integer.BOOK_EDIT_MENU_BUTTON_ID_DELETE)) {
            // Nothing happens with no book checked. The confirmation uses singular or plural
            // wording, and Delete (button 1) runs tag 18.
            int editCount = bookGridViewAdapter.getEditCheckCount();
            if (editCount == 0) return;

            String message = Define.getLangString(R.string.COMMON_DELETE_NOTEBOOK);
            if (editCount > 1) message = Define.getLangString(R.string.COMMON_DELETE_NOTEBOOKS);
            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(message, new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_DELETE)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //Cancel
                            break;
                        case 1:        //Delete
                            showProGress(18);
                            break;
                    }
                }
            });
            messagebox.show();

        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_BACK)) {
            // An open title edit is committed before tag 0 slides back to the grid.
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            showProGress(0);
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_EDIT)) {
            // Enters page edit mode and enables long-press reordering for non-meeting books.
            isEditMode = true;

            setTopView();
            setBottomView();
            setItemLongClickListener();
            noteListViewAdapter.notifyDataSetChanged();

        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_IMPUT_TITLE)) {
            // Opens the title editor unless it is already open.
            insertTitle();
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN)) {
            // A meeting book goes straight to the participant restart screen (request 65). Other
            // books show the meeting popup, placed the same way as in book mode.
            if (BizCom.gBoard.isMeetingsBook == true) {
                closeAllPopup();
                startActivityForResultAnim(new Intent(NoteBookViewActivity.this, RestartParticipantViewActivity.class), 65, 1);
            } else {

                if (streamPopupMainLayer.getX() == 0 && streamPopupMainLayer.getY() == 0) {
                    streamPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    streamPopupMainLayer.setX(10);
                    streamPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - streamPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(streamPopupView);
            }
        } else if (cmd == getResInt(R.integer.NOTE_MENU_BUTTON_ID_ADD_NOTE)) {
            // An open title edit is committed before tag 32 adds a page and opens it.
            if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
                setInputTitleText(noteTitleEditText.getText().toString().trim());
            }

            showProGress(32);
        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_CANCEL)) {
            // Leaves page edit mode, removes reordering, stops the list animation and clears the
            // checks.
            isEditMode = false;

            setTopView();
            setBottomView();
            removeItemLongClickListener();
            noteListView.stopAnimMode();

            if (noteListViewAdapter != null) {
                noteListViewAdapter.checkInit();
                noteListViewAdapter.notifyDataSetChanged();
            }

        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_EXPORT)) {
            // Meeting books get a separate export popup; both are placed once like the meeting
            // popup.
            if (BizCom.gBoard.isMeetingsBook == true) {
                if (noteStreamSendPopupMainLayer.getX() == 0 && noteStreamSendPopupMainLayer.getY() == 0) {
                    noteStreamSendPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteStreamSendPopupMainLayer.setX(10);
                    noteStreamSendPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - noteStreamSendPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(noteStreamSendPopupView);
            } else {
                if (noteSendPopupMainLayer.getX() == 0 && noteSendPopupMainLayer.getY() == 0) {
                    noteSendPopupMainLayer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    noteSendPopupMainLayer.setX(10);
                    noteSendPopupMainLayer.setY((BizCom.iDisGetHeight - menuToolbarHeight) - noteSendPopupMainLayer.getMeasuredHeight());
                }

                animationShowPopMenu(noteSendPopupView);
            }

        } else if (cmd == getResInt(R.integer.NOTE_EDIT_MENU_BUTTON_ID_DELETE)) {
            // Deleting every page adds a warning line above the question. Tag 34 then deletes the
            // pages, and an emptied book gets a fresh page.
            if (noteListViewAdapter.getEditCheckCount() == 0) return;

            String title = "";

            if (noteListViewAdapter.getEditCheckCount() == noteListViewAdapter.getCount()) {
                title = Define.getLangString(R.string.EBEAM_DELETE_LASTONE_MSG) + "\n";
            }

            String message = "";
            if (noteListViewAdapter.getEditCheckCount() == 1) {
                message = Define.getLangString(R.string.COMMON_DELETE_PAGE);
            } else {
                message = Define.getLangString(R.string.COMMON_DELETE_PAGES);
            }


            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(title + message, new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_DELETE)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //Cancel
                            break;
                        case 1:        //Delete
                            showProGress(34);
                            break;
                    }
                }
            });
            messagebox.show();

        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_POPUP_CLOSE)) {
            closeAllPopup();
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_CREATE)) {
            // Both modes open the host screen with request 55, passing the current folder offset.
            // isNewBookMake is true only from the book grid.
            Intent intent;
            closeAllPopup();
            if (isBookMode == true) {
                intent = new Intent(NoteBookViewActivity.this, NetUIHostViewActivity.class);
                intent.putExtra("isNewBookMake", true);
                intent.putExtra("gFolderOffset", BizCom.gFolder.OffSet);
                startActivityForResultAnim(intent, 55, 1);
            } else {
                intent = new Intent(NoteBookViewActivity.this, NetUIHostViewActivity.class);
                intent.putExtra("isNewBookMake", false);
                intent.putExtra("gFolderOffset", BizCom.gFolder.OffSet);
                startActivityForResultAnim(intent, 55, 1);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_JOIN)) {
            closeAllPopup();

            // Opens the join screen without link or password mode, returning through request 56.
            Intent intent = new Intent(NoteBookViewActivity.this, NetUIJoinViewActivity.class);
            intent.putExtra("isMeetingRestart", false);
            intent.putExtra("isMeetingPW", false);
            intent.putExtra("isLink", false);
            startActivityForResultAnim(intent, 56, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_RESTART)) {
            closeAllPopup();
            // Opens the participant restart screen; its result is handled under request 65.
            startActivityForResultAnim(new Intent(NoteBookViewActivity.this, RestartParticipantViewActivity.class), 65, 1);
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_CLOSE)) {
            closeAllPopup();
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_OTHER)) {
            // Same export flow as the book edit export, started from the send popup and without
            // the multi-book check.
            closeAllPopup();
            CustomMessageBox messagebox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_EXPORT_SHARE), new String[]{Define.getLangString(R.string.EXPORT_AS_PDF), Define.getLangString(R.string.EXPORT_OPEN_IN), Define.getLangString(R.string.COMMON_CANCEL)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1);
            messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox box, int btn) {
                    closeMessagePopupBox(box);

                    switch (btn) {
                        default:
                            break;
                        case 0:        //E-mail
                        case 1: {      //Android share
                            Define.removePNFExportCaptureFile();
                            sendBookID = -1;

                            if (isBookMode == true) {
                                for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                                    if (isBookCellCheck(i) == true) {
                                        BooksDic boot = BizCom.gFolder.books.get(i);
                                        sendBookID = boot.bookId;
                                        break;
                                    }
                                }
                            } else {
                                sendBookID = BizCom.gFolder.GetCurrentBookId();
                            }
                            // Nothing is exported when no book id was found.
                            if (sendBookID < 0) return;

                            final LoadingProgressView progressView = showLoadingProgress();
                            progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                                List<PDFImageData> pdfImageDataList = null;
                                File sendFolder = null;
                                File sendFile = null;
                                String sendSubject = Define.getLangString(R.string.file_name), sendTitle = Define.getLangString(R.string.file_name);

                                @Override
                                public void onResultBackground(int startIndex) {
                                    if (isDestroy == true) {
                                        progressView.success();
                                        return;
                                    }

                                    boolean isAllCheck = false;

                                    if (isBookMode == true) isAllCheck = true;
                                    else {
                                        if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;
                                        else isAllCheck = false;
                                    }

                                    pdfImageDataList = new ArrayList<PDFImageData>();
                                    sendFolder = PathDefine.getCaptureFilesFolder(true);


                                    PNFBoard book;
                                    book = BizCom.LoadRealBookTempData(sendBookID);

                                    String title = book.bookName;
                                    if (Define.IsEmpty(title)) {
                                        sendSubject = Define.getLangString(R.string.file_name);
                                        sendTitle = Define.getLangString(R.string.file_name);
                                    } else {
                                        sendSubject = title;
                                        sendTitle = title.replace(".", "");

                                        // Here a title of only dots falls back to the file_name
                                        // string.
                                        if (Define.IsEmpty(sendTitle))
                                            sendTitle = Define.getLangString(R.string.file_name);
                                    }

                                    for (int i = 0; i < book.Cnt(); i++) {
                                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                                            book.SetOffSet(i);
                                            BizCom.LoadRealPageTempData(NoteBookViewActivity.this.getApplicationContext(), book, sendBookID);

                                            PNFWorkSheet page = book.GetCurrentWorkSheet();

                                            PDFImageData pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                            if (pdfImageData == null) {
                                                if (Define.sharing_resolution > 0) {
                                                    Define.sharing_resolution--;
                                                    pdfImageData = Define.makePDFImageFile(NoteBookViewActivity.this.getApplicationContext(), page, sendFolder, i, -1, null, BizCom.iDisSmallSize, BizCom.iDisBigSize);
                                                }
                                            }

                                            if (pdfImageData != null) {
                                                pdfImageDataList.add(pdfImageData);
                                            }
                                        }
                                    }
                                    if (pdfImageDataList.size() > 0)
                                        sendFile = Define.makePDFFile(NoteBookViewActivity.this.getApplicationContext(), sendFolder, sendTitle, pdfImageDataList);

                                    if (book != null) book.dealloc();

                                    progressView.success();
                                }

                                @Override
                                public void onResultUpdate(int startIndex) {
                                    if (isDestroy == true) {
                                        progressView.success();
                                        return;
                                    }

                                    progressView.success();
                                }

                                @Override
                                public void onResultPostExecute() {
                                    if (isDestroy == true) return;

                                    stopLoadingProgress(progressView);

                                    if (sendFile == null) {
                                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.SUBMENU_EXPORT_MSG_SEND_FAIL));
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
                                        intent.setType("application/pdf");
                                        intent.putExtra(Intent.EXTRA_STREAM, Define.getProvierUrl(getApplication(), sendFile));

                                        if (btn == 0) {
                                            String sharePackageName = Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "gmail");
                                            if (Define.IsEmpty(sharePackageName) == true) {
                                                intent.setPackage(Define.getSharePackageName(NoteBookViewActivity.this.getApplicationContext(), "mail"));
                                                startShareActivityAnim(Intent.createChooser(intent, Define.getLangString(R.string.send_email)), 1);
                                            } else {
                                                intent.setPackage(sharePackageName);
                                                startShareActivityAnim(intent, 1);
                                            }
                                        } else {
                                            String title = Define.getLangString(R.string.send_email);
                                            Intent destIntent = Intent.createChooser(intent, title);
                                            startShareActivityAnim(destIntent, 1);
                                        }
                                    }
                                }
                            });
                            progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                            break;
                        }
                        case 2:    //Cancel
                            closeAllPopup();
                            break;
                    }

                }
            });

            messagebox.show();


        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_COPY)) {
            // Copies the checked pages, or all pages when none is checked, into copyWorkSheetList.
            // It remembers the package and book offsets and opens the copy target screen with
            // request 17.
            closeAllPopup();
            if (isBookMode == false) {
                boolean isAllCheck = false;
                if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;

                saveFolderOffset = BizCom.gPackage.OffSet;
                saveBookOffset = BizCom.gFolder.OffSet;

                // The copies are detached worksheets, so later edits to the source book do not
                // reach them.
                copyWorkSheetList.clear();
                synchronized (BizCom.gBoard.workSheets) {
                    for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                            PNFWorkSheet newPage = new PNFWorkSheet();
                            PNFDrawings newDrawings = new PNFDrawings();

                            PNFWorkSheet original = BizCom.gBoard.workSheets.get(i);
                            PNFDrawings data = original.GetCurrentDrawings();

                            // Each copy keeps only the page's current drawings: its RedoBuf is
                            // cleared, then the copied drawings are added.
                            original.CopyTo(newPage);
                            data.CopyTo(newDrawings);

                            newPage.RedoBuf.clear();
                            newPage.Add(newDrawings);

                            copyWorkSheetList.add(newPage);
                        }
                    }
                }

                Intent intent = new Intent(NoteBookViewActivity.this, NoteCopyViewActivity.class);
                startActivityForResultAnim(intent, 17, 1);
            }
        } else if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_MOVE)) {
            closeAllPopup();
            // Prepares the same detached copies as copy, then opens the move target screen with
            // request 18.
            if (isBookMode == false) {
                boolean isAllCheck = false;
                if (noteListViewAdapter.getEditCheckCount() == 0) isAllCheck = true;

                saveFolderOffset = BizCom.gPackage.OffSet;
                saveBookOffset = BizCom.gFolder.OffSet;

                copyWorkSheetList.clear();
                synchronized (BizCom.gBoard.workSheets) {
                    for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
                        if ((isAllCheck == true) || ((isAllCheck == false) && (isNoteCellCheck(i) == true))) {
                            PNFWorkSheet newPage = new PNFWorkSheet();
                            PNFDrawings newDrawings = new PNFDrawings();

                            PNFWorkSheet original = BizCom.gBoard.workSheets.get(i);
                            PNFDrawings data = original.GetCurrentDrawings();

                            original.CopyTo(newPage);
                            data.CopyTo(newDrawings);

                            newPage.RedoBuf.clear();
                            newPage.Add(newDrawings);

                            copyWorkSheetList.add(newPage);
                        }
                    }
                }

                Intent intent = new Intent(NoteBookViewActivity.this, NoteMoveViewActivity.class);
                startActivityForResultAnim(intent, 18, 1);
            }
        }

    }


	/**
	 * Starts the close animation of every visible popup and reports whether any was open.
	 */
	boolean closeAllPopup(){
		boolean isClose = false;
		if(streamPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(streamPopupView);
			isClose = true;

		}
		if(streamRestartPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(streamRestartPopupView);
			isClose = true;

		}
		if(bookSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(bookSendPopupView);
			isClose = true;
		}
		if(noteSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(noteSendPopupView);
			isClose = true;
		}
		if(noteStreamSendPopupView.getVisibility() == View.VISIBLE){
			animationClosePopMenu(noteStreamSendPopupView);
			isClose = true;
		}
		return isClose;
	}

	/**
	 * Saves the current book index before tag 48 loads Dropbox metadata.
	 */
	private void syncStart(){
		saveFolderOffset = BizCom.gFolder.OffSet;
		showProGress(48);
	}

	/**
	 * Opens the Dropbox import screen once metadata has loaded (sync state 0).
	 */
	private void syncStartReal(){
		Intent intent = new Intent(this, DropBoxImportViewActivity.class);
		startActivityForResultAnim(intent,48,1);
	}


	/**
	 * Creates a book in the current folder, makes it current, names it and sets its cover from
	 * paperType. It gives the first page the default skin and a blank thumbnail, saves, and
	 * records an addPage database update. isAddGrid also appends a grid cell.
	 */
	private void notebookAddBook(int paperType,String bookName,boolean isAddGrid){
		BizCom.CreateNewBookWithFolderId(-1L,paperType,bookName,false);
		BizCom.SaveFoldersData();
		BizCom.LoadCurrentBookData();
		BizCom.gBoard.modified = true;
		
		BizCom.gBoard.bookName = bookName;
		BizCom.gBoard.bookCoverIdx = paperType;

		PNFDrawings drawings =  BizCom.gBoard.GetCurrentDrawings();
		PNFWorkSheet workSheet =  BizCom.gBoard.GetCurrentWorkSheet();
		drawings.SetImage(Define.settingData.setting_Note_defaultSkin);
		workSheet.CreateThumbnailFigureNone(getApplicationContext(),Define.settingData.setting_Note_defaultSkin);

		// Calibration follows the addBookPaperType field, not the paperType argument: 0 applies
		// false and any other value applies true.
		if(addBookPaperType == 0){
			workSheet.settingCliabration_ChangeApply(false);
		}else{
			workSheet.settingCliabration_ChangeApply(true);
		}

		BizCom.SaveBookData();
		if(isAddGrid){
			addBookData(paperType,bookName, BizCom.gFolder.GetCurrentBookCreateDate(), BizCom.gBoard.GetCurrentWorkSheet().thumbnailPreviewPath);
		}
		// The database receives a single addPage record for the new book's first page.
		List<String> values = new ArrayList<String>( );
		values.add("addPage");
		BizCom.DB_UPDATE(values);
	}

	/**
	 * A new cell starts with one page and the Sync state.
	 */
	public void addBookData(int _paperType,String _bookName, String _lastUpdate,String _thumbnailProviewPath) {
		GalleryBookData galleryBookData = new GalleryBookData();
		galleryBookData.bookCover = _paperType;
		galleryBookData.bookName = _bookName;
		galleryBookData.pageCnt = 1;
		galleryBookData.lastUpdate = _lastUpdate;
		galleryBookData.bookSync  = Define.SyncType.Sync;
		bookGridViewAdapter.addBookCell(galleryBookData);
	}
    /**
     * When a delete leaves the folder empty, this creates "Notebook 1" through tag 17. The paper
     * type is 1 without a pen or with a marker model, and 0 for other connected pens.
     */
    void NoneExistBookCreate(){
        if(BizCom.gFolder.Cnt() == 0) {
            if(BizCom.penController.isPenMode()){

				if(PNFDefine.isMarkerModel()) {
					addBookPaperType = 1;
				}else{
					addBookPaperType = 0;
				}
            }else{
				addBookPaperType = 1;
			}
            addBookCoverIndex = 0;
            addBookName = "Notebook 1";
            showProGress(17);
        }
    }

	/**
	 * An out-of-range index, or a missing adapter, reads as unchecked.
	 */
	boolean isBookCellCheck(int pageIndex){
		boolean check = false;
		if(bookGridViewAdapter != null){
			if(bookGridViewAdapter.galleryBookDataList.size() > pageIndex){
				check = bookGridViewAdapter.galleryBookDataList.get(pageIndex).isCheck;
			}
		}
		return check;
	}


	/**
	 * Walks from the last index down, so removing an entry never shifts one not yet visited. With
	 * books 1 and 3 of 5 checked, index 3 goes first and index 1 still refers to the same book.
	 */
	private void notebookDeleteBook(){
		boolean changeFolder = false;
		for(int i = BizCom.gFolder.books.size()-1; i >= 0; i--){
			if(isBookCellCheck(i)){
				changeFolder = true;
				BizCom.gFolder.OffSet = i;
				// Each checked book is loaded to read its revision and sync state for the delBook
				// record.
				BizCom.LoadCurrentBookData();
				long bookID = BizCom.gFolder.books.get(i).bookId;
				galleryBookDataList.remove(i);
				List<String> values = new ArrayList<String>( );
				values.add("delBook");
				values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
				values.add( String.format(Locale.US, "%d", bookID));
				values.add( String.format(Locale.US, "%d", BizCom.gBoard.revision));

				// The sync state is written as 0 for NotSync, 1 for Sync and 2 for any other
				// value.
				if(BizCom.gBoard.DBsync == Define.SyncType.NotSync){
					values.add( String.format(Locale.US, "%d", 0));
				}else if(BizCom.gBoard.DBsync == Define.SyncType.Sync){
					values.add(String.format(Locale.US, "%d", 1));
				}else{
					values.add( String.format(Locale.US, "%d", 2));
				}

				BizCom.DB_UPDATE(values);
				BizCom.DeleteBookData(bookID);
				BizCom.gFolder.Delete(i);
				BizCom.gBoard.modified = false;
			}
		}
		// The folder list is saved only when at least one book was removed.
		if(changeFolder){
			BizCom.SaveFoldersData();
		}
		deleteBookData();
	}


	/**
	 * Leaves edit mode, drops the checked cells from the grid and clears the remaining checks.
	 */
	public void deleteBookData() {
		isEditMode = false;
		if (bookGridViewAdapter != null) {
			bookGridViewAdapter.deleteBookCell();
			bookGridViewAdapter.checkInit();
		}
	}


	/**
	 * Applies the new name and cover to the checked book with the highest index, stopping after
	 * the first match from the end. Cover editing opens only when exactly one book is checked.
	 */
	void notebookChangeBook(int paperType,String bookName){
		for(int i = BizCom.gFolder.books.size()-1; i >= 0; i--){
			if(isBookCellCheck(i)){
				galleryBookDataList.get(i).bookCover = paperType;
				galleryBookDataList.get(i).bookName = bookName;

				BizCom.gFolder.OffSet = i;
				BizCom.LoadCurrentBookData();
				BizCom.gFolder.SetBookNameAndCoverWithIdx(BizCom.gFolder.OffSet, bookName,paperType);
				BizCom.gBoard.bookName = bookName;
				BizCom.gBoard.bookCoverIdx = paperType;


				BizCom.gBoard.modified = true;
				BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
				BizCom.SaveBookData();
				List<String> values = new ArrayList<String>( );
				values.add("changeBookName");
				values.add( String.format(Locale.US, "%s", bookName));
				values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
				values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
				BizCom.DB_UPDATE(values);
				BizCom.SaveFoldersData();
				break;
			}
		}
	}

	/**
	 * Leaves edit mode and updates the checked grid cell before clearing checks.
	 */
	public void changeBookData(int paperType,String bookName) {
		isEditMode = false;
		if (bookGridViewAdapter != null) {
			bookGridViewAdapter.changeBookCell(paperType,bookName);
			bookGridViewAdapter.checkInit();
		}
	}

	/**
	 * Builds a page with the default skin and chooses its calibration: true without a pen or with
	 * a marker model, false for other pens. It then makes a blank thumbnail, appends the page to
	 * the current board and saves.
	 */
	private void notebookAddNote(boolean isAddGrid){
		PNFWorkSheet workSheet = new PNFWorkSheet();
		PNFDrawings drawings =  workSheet.GetCurrentDrawings();
		drawings.SetImage(Define.settingData.setting_Note_defaultSkin);

		// The same pen rules as NoneExistBookCreate, expressed as a calibration flag.
		if(BizCom.penController.isPenMode()) {
			if(PNFDefine.isMarkerModel()) {
				workSheet.settingCliabration_ChangeApply(true);
			}else{
				workSheet.settingCliabration_ChangeApply(false);
			}
		}else{
			workSheet.settingCliabration_ChangeApply(true);
		}

		workSheet.CreateThumbnailFigureNone(getApplicationContext(),Define.settingData.setting_Note_defaultSkin);
		BizCom.gBoard.Add(workSheet);

		BizCom.SaveAllData();
        if(isAddGrid) {
            addNoteData(workSheet.thumbnailPath, workSheet.title, workSheet.szLastUpdateDate,new PointF(workSheet.calibrationRect.width(),workSheet.calibrationRect.height()));
        }
		List<String> values = new ArrayList<String>( );
		values.add("addPage");
		BizCom.DB_UPDATE(values);

	}
	/**
	 * Renames the current book in the folder list and the board, stamps the update time, saves,
	 * and records changeBookName with the folder and book ids.
	 */
	private void EditChangeBookName(String bookName){

		BizCom.gFolder.SetBookNameWithIdx(BizCom.gFolder.OffSet, bookName);
		BizCom.gBoard.bookName = bookName;
		BizCom.gBoard.modified = true;
		BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();
		BizCom.SaveBookData();
		List<String> values = new ArrayList<String>( );
		values.add("changeBookName");
		values.add( String.format(Locale.US, "%s", bookName));
		values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
		values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
		BizCom.DB_UPDATE(values);
	}

    /**
     * Adds a page through tag 33 when the current book has none left.
     */
    void NoneExistNoteCreate(){
        if(BizCom.gBoard.Cnt() == 0) {
            showProGress(33);
        }
    }
    /**
     * An out-of-range index, or a missing adapter, reads as unchecked.
     */
    boolean isNoteCellCheck(int pageIndex){
        boolean check = false;
        if(noteListViewAdapter != null){
            if(noteListViewAdapter.galleryNoteDataList.size() > pageIndex){
                check = noteListViewAdapter.galleryNoteDataList.get(pageIndex).isCheck;
            }
        }
		return check;
    }

	/**
	 * Deletes checked pages from the last index down under the worksheet lock. Each one is removed
	 * from the list, the database and the board, with modified reset after each DeleteNote.
	 */
	private void notebookDeleteNote(){
		boolean changeBook = false;
        synchronized (BizCom.gBoard.workSheets) {
            for (int i = BizCom.gBoard.Cnt() - 1; i >= 0; i--) {
                if(isNoteCellCheck(i)) {
                    changeBook = true;
                    galleryNoteDataList.remove(i);
                    PNFWorkSheet workSheet = BizCom.gBoard.workSheets.get(i);
                    List<String> values = new ArrayList<String>( );
                    values.add("delPage");
                    values.add( String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                    values.add( String.format(Locale.US, "%d", BizCom.gBoard.bookId));
                    values.add( String.format(Locale.US, "%d", workSheet.workSheetId));
                    BizCom.DB_UPDATE(values);
                    BizCom.delWorkSheet(workSheet.workSheetId);
                    BizCom.gBoard.OffSet = i;
                    BizCom.gBoard.DeleteNote();
                    BizCom.gBoard.modified = false;
                }
            }
        }
		// One full save follows only when at least one page was removed.
		if(changeBook) {
			BizCom.SaveAllData();
		}
        deleteNoteData();
	}

	/**
	 * Leaves edit mode, ends reordering, drops the checked cells and clears the remaining checks.
	 */
	public void deleteNoteData() {
		isEditMode = false;
        removeItemLongClickListener();
		if (noteListViewAdapter != null) {
            noteListViewAdapter.deleteNoteCell();
            noteListViewAdapter.checkInit();
		}
	}

    // Runs the work for the given tag on the loading progress: background work first,
    // then the view refresh, then the finishing step.
    void showProGress(final int tag) {
        // A busy screen drops the request silently. Otherwise isShowProgress stays set until the
        // finish step calls stopLoadingProgress, blocking other input.
        if (isNotActivate()) {
            return;
        }
        final LoadingProgressView progressView = showLoadingProgress();
        progressView.setOnDataListener(new com.nortenix.app.progress.LoadingProgressView.OnDataListener() {
            @Override
            public void onResultBackground(int result) {
                if (isDestroy == true) {
                    progressView.success();
                    return;
                }
                switch (tag)
                {
                    // Tags 0 and 5 switch to book mode and empty both lists, so the update step
                    // rebuilds the grid.
                    case 0:
                    case 5:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        isBookMode = true;
                        break;
                    // Tags 1, 3 and 39 switch to note mode and load the book at the current folder
                    // offset.
                    case 1:
                    case 3:
                    case 39:
                        isBookMode = false;
                        galleryNoteDataList.clear();
                        BizCom.LoadCurrentBookData();
                        break;
                    // Tags 2, 49 and 50 only clear the lists; their later steps decide what is
                    // shown.
                    case 2:
                    case 49:
                    case 50:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        break;
                    // Tag 16 creates the book without a grid cell, because the screen then
                    // finishes into drawing.
                    case 16:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        notebookAddBook(addBookCoverIndex, addBookName, false);
                        break;
                    // Tag 17 creates the book and appends its grid cell.
                    case 17:
                        notebookAddBook(addBookCoverIndex, addBookName, true);
                        break;
                    // Tag 18 deletes the checked books.
                    case 18:
                        notebookDeleteBook();
                        break;
                    // Tag 19 renames and recovers the checked book.
                    case 19:
                        notebookChangeBook(changeBookCoverIndex, changeBookName);
                        break;
                    // Tag 32 adds a page without a list entry, because the screen then finishes
                    // into drawing.
                    case 32:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        notebookAddNote(false);
                        break;
                    // Tag 33 adds a page; the update step rebuilds the list.
                    case 33:
                        notebookAddNote(false);
                        break;
                    case 34:
                        notebookDeleteNote();
                        break;
                    case 35:
                    case 36:
                        // copy the selected sheets into the current book
                        copyBookOffset = BizCom.gFolder.OffSet;
                        // The copy target screen has left the target book at the current folder
                        // offset, and it is loaded here.
                        BizCom.LoadCurrentBookData();
                        for (int cnt = 0; cnt < copyWorkSheetList.size(); cnt++) {
                            PNFWorkSheet tempSheet = copyWorkSheetList.get(cnt);
                            // Each copied sheet is rebound to the current book with a new unique
                            // id, the current time and revision -1. BizCom.copyWorkSheet copies
                            // its data from the old ids, then one addPage record and one addTag
                            // record per tag are written.
                            long oldBookId = tempSheet.bookId;
                            long oldSheetId = tempSheet.workSheetId;
                            tempSheet.bookId = BizCom.gBoard.bookId;
                            tempSheet.workSheetId = BaseCom.GetUniqNumber();
                            tempSheet.szLastUpdateDate = BaseCom.GetCurrentTime();
                            long bookId = tempSheet.bookId;
                            long sheetId = tempSheet.workSheetId;
                            tempSheet.modifiedForce = false;
                            tempSheet.modified = false;
                            tempSheet.revision = -1;
                            BizCom.copyWorkSheet(tempSheet, oldBookId, oldSheetId, bookId, sheetId);
                            BizCom.gBoard.modified = true;
                            List<String> args = new ArrayList<String>();
                            args.add("addPage");
                            BizCom.DB_UPDATE(args);
                            List<String> tagArray = tempSheet.tagStrArray;
                            if (tagArray.size() != 0) {
                                for (String strTag : tagArray) {
                                    //db add and tag ref.
                                    List<String> dbArgs = new ArrayList<String>();
                                    dbArgs.add("addTag");
                                    dbArgs.add(String.format(Locale.US, "%s", strTag));
                                    dbArgs.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                    dbArgs.add(String.format(Locale.US, "%d", bookId));
                                    dbArgs.add(String.format(Locale.US, "%d", sheetId));
                                    BizCom.DB_UPDATE(dbArgs);
                                }
                            }
                        }

                        // For tag 35, page 0 of the target book is removed after the copies are
                        // added.
                        if (tag == 35) {
                            BizCom.gBoard.Delete(0);
                        }
                        BizCom.SaveBookData();
                        galleryNoteDataList.clear();
                        break;
                    case 37:
                    case 38:
                        // move the selected sheets into the current book
                        moveBookOffset = BizCom.gFolder.OffSet;
                        BizCom.LoadCurrentBookData();
                        for (int cnt = 0; cnt < copyWorkSheetList.size(); cnt++) {
                            PNFWorkSheet tempSheet = copyWorkSheetList.get(cnt);
                            // If a sheet already belongs to the current book, the target is the
                            // source itself. Nothing is moved, isWorkSheetMove stays false, and
                            // the loop stops.
                            if (tempSheet.bookId == BizCom.gBoard.bookId) {
                                isWorkSheetMove = false;
                                break;
                            }
                            isWorkSheetMove = true;
                            long oldBookId = tempSheet.bookId;
                            long oldSheetId = tempSheet.workSheetId;
                            tempSheet.bookId = BizCom.gBoard.bookId;
                            tempSheet.workSheetId = BaseCom.GetUniqNumber();
                            tempSheet.szLastUpdateDate = BaseCom.GetCurrentTime();
                            long bookId = tempSheet.bookId;
                            long sheetId = tempSheet.workSheetId;
                            tempSheet.modifiedForce = false;
                            tempSheet.modified = false;
                            tempSheet.revision = -1;
                            BizCom.copyWorkSheet(tempSheet, oldBookId, oldSheetId, bookId, sheetId);
                            BizCom.gBoard.modified = true;


                            List<String> args = new ArrayList<String>();
                            args.add("addPage");
                            BizCom.DB_UPDATE(args);

                            List<String> tagArray = tempSheet.tagStrArray;
                            if (tagArray.size() != 0) {
                                for (String strTag : tagArray) {
                                    //db add and tag ref.
                                    List<String> dbArgs = new ArrayList<String>();
                                    dbArgs.add("addTag");
                                    dbArgs.add(String.format(Locale.US, "%s", strTag));
                                    dbArgs.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                    dbArgs.add(String.format(Locale.US, "%d", bookId));
                                    dbArgs.add(String.format(Locale.US, "%d", sheetId));
                                    BizCom.DB_UPDATE(dbArgs);
                                }
                            }
                        }
                        // The target book is saved, and for tag 37 its page 0 removed, only when
                        // sheets were actually moved.
                        if (isWorkSheetMove == true) {
                            if (tag == 37) {
                                BizCom.gBoard.Delete(0);
                            }
                            BizCom.SaveBookData();
                        }
                        galleryNoteDataList.clear();
                        break;

                    case 40:
                    {
                        // merge the figures of the selected pages into one new page
                        List<Object> figureList = new ArrayList<Object>();
                        PNFWorkSheet sheet = new PNFWorkSheet();
                        // Merging starts from paper size 4 and switches to a page's paper size and
                        // rectangle whenever Define.comparePaperSize reports true for it.
                        int tempPaperSize = 4;
                        RectF tempCalRect = Define.getPaperRect(tempPaperSize);

                        // Loading each listed page moves gBoard.OffSet; the figure objects are
                        // collected by reference, not copied.
                        for (int i = 0; i < copyOffsetList.size(); i++) {
                            BizCom.gBoard.OffSet = copyOffsetList.get(i);
                            BizCom.LoadCurrentPageData(getApplicationContext());
                            PNFWorkSheet tempSheet1 = BizCom.gBoard.GetCurrentWorkSheet();

                            // The paper chosen here sets the merged page's calibration and the
                            // size the figures are scaled to.
                            if (Define.comparePaperSize(tempSheet1.calibrationSize, tempPaperSize, tempSheet1.calibrationRect, tempCalRect)) {
                                tempPaperSize = tempSheet1.calibrationSize;
                                tempCalRect = new RectF(tempSheet1.calibrationRect);
                            }

                            PNFDrawings tempDrawings1 = tempSheet1.GetCurrentDrawings();
                            synchronized (tempDrawings1.FigBuf) {
                                for (int j = 0; j < tempDrawings1.FigBuf_Size(); j++) {
                                    figureList.add(tempDrawings1.FigBuf.get(j));
                                }
                            }
                        }

                        sheet.calibrationSize = tempPaperSize;
                        sheet.calibrationRect = new RectF(tempCalRect);
                        sheet.smartMakerPosition = 0;
                        sheet.calibrationModelCode = 0;
                        // Fits the chosen paper to the display, which also reloads the pen
                        // controller's calibration.
                        Point p = setRealCalibRect(tempPaperSize, tempCalRect);
                        synchronized (figureList)
                        {
                            for (Object o : figureList) {
                                PNFFigure fig = (PNFFigure) o;
                                if (fig != null) {
                                    PointF org = new PointF(fig.m_WorkAreaOrg.x, fig.m_WorkAreaOrg.y);
                                    // Taller work areas are scaled as in forceMakeThumbnail,
                                    // except diff is already halved here. For p = (800, 1000) and
                                    // area (1000, 2000): x = 500, diff = 150, and both ratios are
                                    // 0.5.
                                    if (org.y > p.y) {
                                        float x = (org.x * p.y) / org.y;
                                        float diff = (p.x - x) / 2;
                                        fig.m_WorkAreaCur = new PointF((float) x, (float) p.y);
                                        float ratioX = fig.m_WorkAreaCur.x / fig.m_WorkAreaOrg.x;
                                        float ratioY = fig.m_WorkAreaCur.y / fig.m_WorkAreaOrg.y;
                                        float width = Math.abs(fig.m_ptStart.x - fig.m_ptEnd.x) * ratioX;
                                        float height = Math.abs(fig.m_ptStart.y - fig.m_ptEnd.y) * ratioY;
                                        float centerX = ((((fig.m_ptStart.x + fig.m_ptEnd.x) / 2) * ratioX)) + diff;
                                        float centerY = (((fig.m_ptStart.y + fig.m_ptEnd.y) / 2) * ratioY);
                                        fig.m_ptStart = new PointF(centerX - (width / 2), centerY - (height / 2));
                                        fig.m_ptEnd = new PointF(centerX + (width / 2), centerY + (height / 2));

                                        width = fig.m_Rect.width() * ratioX;
                                        height = fig.m_Rect.height() * ratioY;
                                        centerX = (fig.m_Rect.centerX() * ratioX) + diff;
                                        centerY = (fig.m_Rect.centerY() * ratioY);

                                        fig.m_Rect = new RectF(centerX - (width / 2), centerY - (height / 2), centerX + (width / 2), centerY + (height / 2));

                                        for (PNFStrokePoint s : fig.m_Stroke) {
                                            s.pt = new PointF((s.pt.x * ratioX) + diff, (s.pt.y * ratioY));
                                        }
                                        for (int i = 0; i < fig.m_ptArr.length; i++) {
                                            PointF point = fig.m_ptArr[i];
                                            if (point.x != 0 || point.y != 0) {
                                                fig.m_ptArr[i] = new PointF((point.x * ratioX) + diff, (point.y * ratioY));
                                            }
                                        }
                                        for (int i = 0; i < fig.m_ptEdit.length; i++) {
                                            PointF point = fig.m_ptEdit[i];
                                            if (point.x != 0 || point.y != 0) {
                                                fig.m_ptEdit[i] = new PointF((point.x * ratioX) + diff, (point.y * ratioY));
                                            }
                                        }

                                        if (fig.m_nMode != 18 && fig.m_nMode == 9) {
                                            fig.m_Font_Size = (int) (fig.m_Font_Size * ratioX);
                                            Define.makeTextViewBitmap(getApplicationContext(), fig);
                                            fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                            fig.setShapeTextModeEndPTAndPTArrPoint();
                                        }

                                        fig.m_WorkAreaCur = new PointF((float) p.x, (float) p.y);
                                        fig.m_WorkAreaOrg = new PointF((float) p.x, (float) p.y);

                                        fig.MakeFigure();
                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    } else if (org.y < p.y) {
                                        // A shorter work area only has its recorded size replaced
                                        // before the figure joins the new page.
                                        fig.m_WorkAreaCur = new PointF((float) p.x, (float) p.y);
                                        fig.m_WorkAreaOrg = new PointF((float) p.x, (float) p.y);

                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    } else {
                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    }
                                }
                            }
                        }

                        // The thumbnail is the default skin scaled to p, with every merged figure
                        // drawn on it.
                        Bitmap tempImage = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                        float diffX = (float) p.x / (float) tempImage.getWidth();
                        float diffY = (float) p.y / (float) tempImage.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setScale(diffX, diffY);
                        tempImage = Bitmap.createBitmap(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), matrix, false);

                        Canvas mCanvas = new Canvas(tempImage);
                        for (int i = 0; i < sheet.GetCurrentDrawings().FigBuf_Size(); i++) {
                            PNFFigure curFigure = sheet.GetCurrentDrawings().FigBuf.get(i);
                            if (curFigure != null) {

                                curFigure.Draw(mCanvas);
                            }
                        }
                        sheet.GetCurrentDrawings().SetImage(Define.settingData.setting_Note_defaultSkin);

                        // The merged sheet is appended, given its thumbnail and saved, then added
                        // to the list without a reload.
                        BizCom.gBoard.Add(sheet);
                        PNFWorkSheet newSheet = BizCom.gBoard.GetCurrentWorkSheet();
                        newSheet.CreateThumbnailWithImage(getApplicationContext(), tempImage);
                        BizCom.SaveAllData();

                        sheet = BizCom.gBoard.GetCurrentWorkSheet();

                        addNoteData(sheet.thumbnailPath, sheet.title, sheet.szLastUpdateDate, new PointF(sheet.calibrationRect.width(), sheet.calibrationRect.height()));
                        List<String> args = new ArrayList<String>();
                        args.add("addPage");
                        BizCom.DB_UPDATE(args);
                        break;
                    }
                    // Tag 48 loads Dropbox metadata; the update step reads the resulting
                    // dropBoxSyncState.
                    case 48:
                        dropBoxUtil.loadMetadata(getApplicationContext());
                        break;
                }
                progressView.success();
            }


            @Override
            public void onResultUpdate(int result) {
                if (isDestroy == true) {
                    progressView.success();
                    return;
                }
                switch (tag)
                {
                    // Tag 5 rebuilds the adapters and every bar from the reloaded data.
                    case 5:
                        setMiddleViewInit();
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        break;
                    // Tag 0 rebuilds the bars and grid, then slides back from the page list to the
                    // grid.
                    case 0:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        MovewPreviousView();
                        break;
                    // Tag 1 rebuilds the bars and page list, then slides from the grid to the
                    // list.
                    case 1:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        MoveNextView();
                        break;
                    case 3:
                    case 39:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        break;
                    // Scrolls to the last book both before and after the adapter is notified, so
                    // the new cell is in view.
                    case 17:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        bookGridView.setSelection(galleryBookDataList.size() - 1);
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                            bookGridView.setSelection(galleryBookDataList.size() - 1);
                        }
                        break;
                    // After a delete the toast shows and the bars refresh; the grid scrolls to its
                    // last cell.
                    case 18:
                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.GALLERYVIEWCONTROLLER_DELETE));
                        setTopView();
                        setBottomView();
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                            bookGridView.setSelection(galleryBookDataList.size() - 1);
                        }
                        break;
                    // Applies the new cover and name to the checked cell, then rebuilds the grid.
                    case 19:
                        changeBookData(changeBookCoverIndex, changeBookName);
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Tag 33 rebuilds the list and scrolls to the new last page.
                    case 33:
                        setMiddleView();
                        noteListView.setSelection(galleryNoteDataList.size() - 1);
                        break;
                    case 34:
                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.GALLERYVIEWCONTROLLER_DELETE));
                        setTopView();
                        setBottomView();
                        noteListView.stopAnimMode();
                        if (noteListViewAdapter != null) {
                            noteListViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    // After a copy the screen leaves edit mode; the finish step's popup picks
                    // which book to show.
                    case 35:
                    case 36:
                        isEditMode = false;
                        removeItemLongClickListener();
                        noteListView.stopAnimMode();
                        break;
                    // After a merge the offsets are cleared, edit mode ends, and the list is
                    // rebuilt and scrolled to the new page.
                    case 40:
                        copyOffsetList.clear();
                        isEditMode = false;
                        removeItemLongClickListener();
                        noteListView.stopAnimMode();
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        noteListView.setSelection(galleryNoteDataList.size() - 1);
                        break;
                    case 37:
                    case 38:
                        // after a move, delete the moved sheets from the source book
                        BizCom.gFolder.OffSet = saveBookOffset;
                        BizCom.LoadCurrentBookData();
                        // With a real move, the source book's checked pages (all when none is
                        // checked) are deleted from the last index down. An emptied book gets a
                        // new blank page; otherwise everything is saved.
                        if (isWorkSheetMove == true) {
                            boolean all = false;
                            int editCount = noteListViewAdapter.getEditCheckCount();
                            if (editCount == 0) {
                                all = true;
                            }
                            synchronized (BizCom.gBoard.workSheets) {
                                for (int i = BizCom.gBoard.Cnt() - 1; i >= 0; i--) {
                                    if (all == true || isNoteCellCheck(i)) {
                                        PNFWorkSheet sheet2 = BizCom.gBoard.workSheets.get(i);
                                        List<String> args = new ArrayList<String>();
                                        args.add("delPage");
                                        args.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                        args.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
                                        args.add(String.format(Locale.US, "%d", sheet2.workSheetId));

                                        BizCom.DB_UPDATE(args);
                                        BizCom.delWorkSheet(sheet2.workSheetId);
                                        BizCom.gBoard.OffSet = i;
                                        BizCom.gBoard.DeleteNote();
                                        BizCom.gBoard.modified = false;
                                    }
                                }
                            }
                            // A book left with no pages is given one blank page, so it never stays
                            // empty.
                            if(BizCom.gBoard.Cnt() == 0)
                            {
                                notebookAddNote(false);
                            }
                            else
                            {
                                BizCom.SaveAllData();
                            }
                        }
                        removeItemLongClickListener();
                        isEditMode = false;
                        noteListView.stopAnimMode();
                        break;
                    // Dropbox sync state 0 opens the import screen, 1 shows a failure toast and 2
                    // a network error; other values do nothing.
                    case 48:

                        switch (dropBoxUtil.dropBoxSyncState) {
                            case 0:
                                syncStartReal();
                                break;
                            case 1:
                                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.COMMON_FAIL));
                                break;
                            case 2:
                                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.DROPBOX_NETWORK_ERROR));
                                break;
                        }
                        break;
                    // In note mode the book saved before the sync is reselected, or index 0 if it
                    // no longer exists, before the list is rebuilt.
                    case 49:
                        if (isBookMode == false) {
                            if (saveFolderOffset < BizCom.gFolder.Cnt()) {
                                BizCom.gFolder.OffSet = saveFolderOffset;
                                BizCom.LoadCurrentBookData();
                            } else {
                                BizCom.gFolder.OffSet = 0;
                                BizCom.LoadCurrentBookData();
                            }
                        }
                        setMiddleView();
                        break;
                    case 50:
                        setMiddleView();
                        break;
                }
                progressView.success();
            }

            // Runs last for each tag and usually decides whether to finish this screen or run a
            // follow-up tag.
            @Override
            public void onResultPostExecute() {
                // After destroy nothing else runs, including the progress stop.
                if (isDestroy == true) {
                    return;
                }
                // Clearing isShowProgress before the switch lets steps such as tag 50 start
                // another showProGress, which isNotActivate would otherwise reject.
                stopLoadingProgress(progressView);
                switch (tag)
                {
                    // Tags 2 and 32 finish with mode 1, handing the current page to the caller.
                    case 2:
                    case 32:
                    {
                        Intent intent = new Intent();
                        intent.putExtra("mode", 1);
                        finishActivityAnim(RESULT_OK, intent);
                        break;
                    }
                    // A new book opens at page 0 and finishes with mode 1.
                    case 16:
                    {
                        BizCom.gBoard.OffSet = 0;
                        Intent intent2 = new Intent();
                        intent2.putExtra("mode", 1);
                        finishActivityAnim(RESULT_OK, intent2);
                        break;
                    }
                    // Makes the book at the last grid index current and loads it.
                    case 17:
                        BizCom.gFolder.OffSet = galleryBookDataList.size() - 1;
                        BizCom.LoadCurrentBookData();
                        break;
                    // An emptied folder gets a default notebook.
                    case 18:
                        NoneExistBookCreate();
                        break;
                    case 34:
                        NoneExistNoteCreate();
                        break;
                    // After an Evernote import, the first page of the first book is selected and
                    // tag 2 opens it.
                    case 50:
                        BizCom.gFolder.OffSet = 0;
                        BizCom.LoadCurrentBookData();
                        BizCom.gBoard.OffSet = 0;
                        showProGress(2);
                        break;
                    // The quit flow finishes with mode 0.
                    case 64:
                    {
                        Intent _intent = new Intent();
                        _intent.putExtra("mode", 0);
                        finishActivityAnim(RESULT_OK, _intent);
                        break;
                    }
                    // The move summary offers OK, which reloads the source book's pages, or a
                    // second button, which opens the target book. closeMessagePopupBox runs first
                    // so the message box flag does not block tag 39.
                    case 37:
                    case 38:
                    {
                        final CustomMessageBox coursebox1 = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_CUT),
                                Define.getLangString(R.string.DI_STR_14, String.valueOf(copyWorkSheetList.size()), "\"" + BizCom.gFolder.books.get(moveBookOffset).title + "\""),
                                        new String[]{Define.getLangString(R.string.COMMON_OK), Define.getLangString(R.string.T02_INAPP_057)},
                                        new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                                coursebox1.setButtonOnClickListener(new lib.ui.widget.CustomMessageBox.OnClickListener() {
                                    @Override
                                    public void onClick(CustomMessageBox customMessageBox, int index) {
                                        closeMessagePopupBox(customMessageBox);
                                        switch (index) {
                                            case 0: // ok

                                                // OK returns to the source book saved before the
                                                // move.
                                                BizCom.gFolder.OffSet = saveBookOffset;
                                                showProGress(39);
                                                break;
                                            case 1:
                                                BizCom.gFolder.OffSet = moveBookOffset;
                                                showProGress(39);
                                                break;
                                        }
                                    }
                                });
                                coursebox1.show();
                        break;
                    }
                    // The copy summary works like the move summary, with copyBookOffset as the
                    // second button's target.
                    case 35:
                    case 36:
                    {
                        final CustomMessageBox coursebox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_COPY),
                                Define.getLangString(R.string.DI_STR_14, String.valueOf(copyWorkSheetList.size()), "\"" + BizCom.gBoard.bookName + "\""),
                                new String[]{Define.getLangString(R.string.COMMON_OK), Define.getLangString(R.string.T02_INAPP_057)},
                                new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                        coursebox.setButtonOnClickListener(new lib.ui.widget.CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox customMessageBox, int index) {
                                closeMessagePopupBox(customMessageBox);
                                switch (index) {
                                    case 0: // ok

                                        BizCom.gFolder.OffSet = saveBookOffset;
                                        showProGress(39);
                                        break;
                                    case 1:
                                        BizCom.gFolder.OffSet = copyBookOffset;
                                        showProGress(39);
                                        break;
                                }
                            }
                        });
                        coursebox.show();
                        break;
                    }
                }
            }
        });
        // Runs on the serial executor, one task at a time in submission order.
        progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
	
	/**
	 * Slides from the grid (child 0) to the list (child 1); isAnimation blocks input while the
	 * in-animation plays.
	 */
	private void MoveNextView() {
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out);
		notebookMiddleViewAnimator.setInAnimation(in);
		notebookMiddleViewAnimator.setOutAnimation(out);
		notebookMiddleViewAnimator.showNext();
		in.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation arg0) {
				isAnimation = true;
			}    
			public void onAnimationRepeat(Animation arg0) { }
			public void onAnimationEnd(Animation arg0) {
				isAnimation = false;
			}
		});
	}
	/**
	 * Slides from the list back to the grid, with the same isAnimation blocking.
	 */
	private void MovewPreviousView() {
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
		notebookMiddleViewAnimator.setInAnimation(in);
		notebookMiddleViewAnimator.setOutAnimation(out);
		notebookMiddleViewAnimator.showPrevious();
		in.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation arg0) {
				isAnimation = true;
			}	
			public void onAnimationRepeat(Animation arg0) { }
			public void onAnimationEnd(Animation arg0) {
				isAnimation = false;
			}
		});
	}
	/**
	 * Forces the soft keyboard open for the title editor.
	 */
	private void ShowKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Hides the keyboard using the title editor's window token, if the editor exists.
	 */
	public void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(noteTitleEditText != null) imm.hideSoftInputFromWindow(noteTitleEditText.getWindowToken(), 0);
	}
	
	/**
	 * Pen input opens a drawing page only when nothing else is in progress.
	 */
	@SuppressLint("Recycle")
	private void onPenEvent(int what, int arg1, int arg2, Object obj) {
		if(isNotActivate()) return;
		if(isSlideMenuMode) return;
		if(Define.isPDFDownLoadMode) return;
		if(Define.isEvernoteDownLoadMode) return;
		if(Define.isEvernoteUploadMode) return;
		if(Define.isDropboxMode) return;
		if(Define.isStreamURLJoinMode) return;
		if(isAutoBluetoothConnect) return;
		if(isEditMode) return;
		if(isWorkSheetMove) return;
		if(isSwapeMode) return;
		// Meeting books in the page list never start a page from the pen.
		if(!isBookMode && BizCom.gBoard.isMeetingsBook) return;
			
		// The first pen-down (what 1) is buffered and forces later pen data into the cache. It
		// then opens a new page: a dated notebook through tag 16 in book mode, or a new page in
		// the current book through tag 32. Both finish this screen with mode 1.
		if(what == 1) {
			isPenForceEditView = true;
			synchronized(Define.cacheMgr.queueList) {
				Define.cacheMgr.addItem(what, arg1, arg2, (PenDataClass)obj);
			}
			if(isBookMode) {
				addBookPaperType = 1;
				addBookCoverIndex = 0;
				addBookName = BaseCom.makeBookNameDate();
				showProGress(16);
			}
			else {
				if(noteTitleEditText != null && 
						noteTitleEditText.getVisibility() == View.VISIBLE ) {
					String strTitle = noteTitleEditText.getText().toString().trim();
					setInputTitleText(strTitle);
				}
				showProGress(32);
			}
			// Pen activity also refreshes the display wake state.
			AlarmWakeLock.onDispalyRefresh(this);
		}
	}
	/**
	 * Report 0 shows the device panel. For models that send battery info, it writes the battery
	 * values; on the marker, pen value 0 shows as HIGH and any other value as LOW.
	 */
	@SuppressLint("DefaultLocale")
	private void onPenEnvEvent(int what, int arg1, int arg2, Object obj) {
		// Reports without a payload are ignored.
		if(obj == null) return;
		if(what == 0) {
			 subMenuDeviceLayout.setChangeMainLayoutVisible();
		 	 if(PNFDefine.isPenBatteryInfoModel()) {
				 PenDataClass penData = (PenDataClass) obj;
				 int btr_dock = (int) penData.Pen_Station_Battery;
				 int btr_pen = (int) penData.Pen_Battery;
				 // The marker model shows the station battery as a number and the pen battery as
				 // text; other models show both as numbers.
				 if(PNFDefine.isMarkerModel()) {
					 subMenuDeviceLayout.setChangeDevice1ProgressValue(String.valueOf(btr_dock));
					 if(btr_pen == 0)
						 subMenuDeviceLayout.setChangeDevice2ProgressValuetoText("HIGH");
					 else
						 subMenuDeviceLayout.setChangeDevice2ProgressValuetoText("LOW");
				 } 
				 else {
					 subMenuDeviceLayout.setChangeDevice1ProgressValue(String.valueOf(btr_dock));
					 subMenuDeviceLayout.setChangeDevice2ProgressValue(String.valueOf(btr_pen));
				 }
			 }
			// Builds BizCom's array on first need.
			if(BizCom.NoHaveFileArr == null) {
				BizCom.setDiArray();
			}
			if(isBookMode) {
				return;
			}
		}
	}
	/**
	 * Messages 1 and 2 show the disconnected icon and 6 the connected icon, both after refreshing
	 * the device panel. Message 36 builds BizCom's array if it is missing.
	 */
	private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
		switch(what) {
		case 1 :
		case 2 :
			subMenuDeviceLayout.setChangeMainLayout();
			bookPenStateImgView.setImageResource(R.drawable.title_disconnect);
			break;
		case 6 :
			subMenuDeviceLayout.setChangeMainLayout();
			bookPenStateImgView.setImageResource(R.drawable.title_connect);
			break;
		case 36 :
			if(BizCom.NoHaveFileArr == null) {
				BizCom.setDiArray();
			}
			break;
		case 37 :
			if(isBookMode) return;
			break;
			
		case 39 :
			if(isBookMode) return;
			break;
		default :
			break;
		}
	}
	/**
	 * Message 100 applies the sensor orientation, but only when the screen is idle and no pen
	 * packets wait in the cache.
	 */
	private void onOrientationEvent(int what, int arg1, int arg2, Object obj) {
		if(isDestroy) return;
		if(isAnimation) return;
		if(isShowMessageBox) return;
		if(isShowProgress) return;
		if(isFirstActivitFocus) return;
		
		if(what == 100)
		{
			// A buffered pen stroke keeps the current orientation until the packets are consumed.
			if(Define.cacheMgr != null && Define.cacheMgr.queueList.size() > 0) return;
			Define.setChangeOrientation(am, Define.sensorOri);
		}
	}
	/**
	 * Opens the title editor and keyboard unless the editor is already open.
	 */
	void insertTitle() {
		if(noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE ) return;
		setFocusableTitle();
		ShowKeyboard();
	}
	/**
	 * Returns the title area to its label and makes the editor non-focusable, so a stray touch
	 * does not reopen it.
	 */
	void initEditTextFocus() {
		noteTitleEditText.setVisibility(View.GONE);
		noteTitleText.setVisibility(View.VISIBLE);
		if(noteTitleEditText.isFocusable()) {
			noteTitleEditText.setFocusable(false);
		}
		noteTitleEditText.setDrawableClear();
	}
	/**
	 * Swaps the label for the editor and gives it focus for typing.
	 */
	void setFocusableTitle() {
		noteTitleEditText.setVisibility(View.VISIBLE);
		noteTitleText.setVisibility(View.GONE);
		noteTitleEditText.setFocusableInTouchMode(true);
		noteTitleEditText.requestFocus();		
	}
	/**
	 * Ends title editing. An empty or unchanged title keeps the old one, so "" or the same text
	 * never triggers a save, while a new title renames the book through EditChangeBookName.
	 */
	void setInputTitleText( String inputStr ) {
		HideKeyboard();
		initEditTextFocus();
		String strOrigin = noteTitleText.getText().toString().trim();
		// The stored label is the reference, so the comparison ignores edits that were never
		// committed.
		if(inputStr.isEmpty() || inputStr.equals(strOrigin)) {
			setTitleText(strOrigin);
			return;
		}
		setTitleText(inputStr);
		EditChangeBookName(inputStr);
	}
	/**
	 * The label and the editor always hold the same text.
	 */
	void setTitleText(String titleStr) {
		noteTitleText.setText(titleStr);
		noteTitleEditText.setText(titleStr);
	}
	/**
	 * Sets the title and a cover preview icon on the left of the label.
	 */
	void setTitleText(String titleStr, int paperID) {
		noteTitleText.setText(titleStr);
		noteTitleEditText.setText(titleStr);
		// The cover index is 0-based and the images are 1-based with two digits, so cover 0 gives
		// "preview_item01" and cover 11 gives "preview_item12".
		String strImageName = String.format(Locale.US, "preview_item%02d", (paperID+1));
		int previewID = Define.ResourcesImgNameToId(getApplicationContext(), strImageName);
		noteTitleText.setCompoundDrawablesWithIntrinsicBounds(previewID, 0, 0, 0);
	}
	/**
	 * Reads an integer resource, used to compare command ids.
	 */
	int getResInt(int ID) {
		return Define.getResInteger(getApplicationContext(), ID);
	}
	/**
	 * Returns true when any busy flag is set: a child screen starting, an animation, a message
	 * box, a share screen, a progress task, or no first focus yet.
	 */
	boolean isNotActivate() {
		boolean isLock = isStartActivity;
		if(isAnimation) {
			isLock = true;
		} 
		if(isShowMessageBox) {
			isLock = true;
		} 
		if(isShareActivity) {
			isLock = true;
		}
		if(isShowProgress) {
			isLock = true;
		} 
		if(isFirstActivitFocus) {
			isLock = true;
		}
		return isLock;
	}
	/**
	 * Title-only and message-only variants pass an empty string for the other field.
	 */
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] strings, int[] strColor, int orientation) {
		return makeMessagePopupBox(title, "", strings, strColor, orientation);
	}
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] strings, int[] strColor, int orientation) {
		return makeMessagePopupBox("", message, strings, strColor, orientation);
	}
	/**
	 * Sets isShowMessageBox, which blocks input and orientation changes until closeMessagePopupBox
	 * clears it. Callers pass orientation 1 only for the three-button export dialogs.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message,
			String[] strings, int[] strColor, int orientation) {
		isShowMessageBox = true;
		CustomMessageBox messageBox = new CustomMessageBox(this, strings, strColor);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(orientation);
		return messageBox;
	}
	/**
	 * Clears the flag before dismissing, so a showProGress in the same click handler is not
	 * rejected.
	 */
	void closeMessagePopupBox(CustomMessageBox customMessageBox) {
		isShowMessageBox = false;
		customMessageBox.dismiss();
	}
	/**
	 * Each progress view raises isShowProgress until stopLoadingProgress clears it.
	 */
	LoadingProgressView showLoadingProgress( ) {
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	LoadingProgressView showLoadingProgress(int selected_color_id, boolean isShowProgress, int progressBarColor) {
		this.isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext(), selected_color_id, isShowProgress, progressBarColor);
	}
	/**
	 * Clears the flag even when no view is given.
	 */
	void stopLoadingProgress(LoadingProgressView progressDialog) {
		isShowProgress = false;
		if (progressDialog != null) progressDialog.dismiss();
	}
//============================== First Tuto Data ================================================
	void saveInstructionsData() {
		// Writes all nine tutorial and first-use flags to the private "PNFFirstTuto" preferences.
		// commit writes them synchronously before the next screen starts.
		SharedPreferences preferences = getSharedPreferences("PNFFirstTuto", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isInstructions", Define.isInstructions);
		editor.putBoolean("isBoardSizeTuto", Define.isBoardSizeTuto);
		editor.putBoolean("isMeetingTuto", Define.isMeetingTuto);
		editor.putBoolean("isMeetingServerTuto", Define.isMeetingServerTuto);
		editor.putBoolean("isDataImportTuto", Define.isDataImportTuto);
		editor.putBoolean("isFirstMarker", Define.isFirstMarker);
		editor.putBoolean("isFirmwarePopup", Define.isFirmwarePopup);
		editor.putBoolean("isFirmwareUpdate", Define.isFirmwareUpdate);
		editor.putBoolean("isProxyTuto", Define.isProxyTuto);
		editor.commit();
	}
//============================== Share Activity ================================================
	void startShareActivityAnim(Intent intent, int showAnimMode) {
		// Share targets are started with startActivity, not for a result, so only onResume clears
		// isShareActivity.
		isShareActivity = true;
		AnimActivityData animMode = Define.getStartActivityAnim(showAnimMode);
		startActivity(intent);
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}
	/**
	 * Blocks input until onActivityResult and passes the animation mode as "showAnimMode", the
	 * same extra this class reads in activityInitData to choose its finish animation.
	 */
	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode) {
		isStartActivity = true;
		AnimActivityData animMode = Define.getStartActivityAnim(showAnimMode);
		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}
	/**
	 * The result is set before finish so the caller receives it; the exit animation follows the
	 * mode this screen was opened with.
	 */
	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData animMode = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}
	
	/**
	 * Fits a paper's aspect ratio into the display with a 100 px floor on each side. It loads the
	 * pen controller's calibration from paper corners to screen corners and returns the fitted
	 * size.
	 */
	public Point setRealCalibRect(int paperId, RectF mainRect) {
		RectF rect;
		PointF pts[];
		PointF penpts[];
		Point size = new Point();
		
		int type = Define.getPaperType(paperId);
		float width ;
		float height;
		float wwidth;
		float hheight;

		// Paper id 5 uses the given calibration rectangle unless it is null or under 100 wide; in
		// that case it uses paper 1's rectangle and size. Its size is fitted to the display width
		// first, then limited by the height.
		if(paperId == 5)
		{
			
			if(mainRect == null || mainRect.width() < 100)
			{
				rect = Define.getPaperRect(1);
				Point psize = Define.getPaperSize(1);
				width = psize.x;
				height = psize.y;
			}
			else
			{
				rect = new RectF(mainRect);
				width = rect.width();
				height = rect.height();
			}
			wwidth = BizCom.iDisGetWidth;
			// Display width 1080 with a 210x297 rectangle gives hheight = 1080 * 297 / 210 =
			// 1527.4, truncated to 1527.
			hheight = (int)( (BizCom.iDisGetWidth * height)/width);
			
			if(wwidth < 100)
				wwidth = 100;
			if(hheight < 100)
				hheight = 100;
			// If the height-based fit overflows the display, the height is capped and the width is
			// recomputed from the ratio.
			if(hheight > BizCom.iDisGetHeight)
			{
				hheight = BizCom.iDisGetHeight;
				wwidth = (int)((BizCom.iDisGetHeight * width)/height);
			}
			whiteSpaceOffset = new PointF(0,0);
		}
		else
		{		
			rect = Define.getPaperRect(paperId);
			Point psize = Define.getPaperSize(paperId);
			width = psize.x;
			height = psize.y;
			
			// Type 1 fits to the display height first. A 297x210 paper on a 1080x1920 display
			// gives width 2715, which overflows, so the width becomes 1080 and the height 1080 *
			// 210 / 297 = 763.
			if(type == 1){
				wwidth = (int)( (BizCom.iDisGetHeight * width)/height );
				hheight = BizCom.iDisGetHeight;
				if(wwidth < 100)
					wwidth = 100;
				if(hheight < 100)
					hheight = 100;
				if(wwidth > BizCom.iDisGetWidth)
				{
					wwidth = BizCom.iDisGetWidth;
					hheight = (int)( (BizCom.iDisGetWidth * height)/width );
				}
				whiteSpaceOffset = new PointF(0,0);
			}
			else{
				// Other types fit to the width first. A 210x297 paper on a 1080x1920 display gives
				// 1080x1527, which fits as is.
				wwidth = BizCom.iDisGetWidth;
				hheight = (int)( (BizCom.iDisGetWidth * height)/width );
				
				if(wwidth < 100)
					wwidth = 100;
				if(hheight < 100)
					hheight = 100;
				if(hheight > BizCom.iDisGetHeight)
				{
					hheight = BizCom.iDisGetHeight;
					wwidth = (int)((BizCom.iDisGetHeight * width)/height);
				}
				whiteSpaceOffset = new PointF(0,0);
			}
		}
		
		// paper corners in pen coordinates are mapped onto the screen area
		penpts = new PointF[]{
			new PointF(rect.left,rect.top),
			new PointF(rect.right,rect.top),
			new PointF(rect.right,rect.bottom),
			new PointF(rect.left,rect.bottom)	
		};		
		pts = new PointF[]{			
			new PointF(0,0),	
			new PointF(wwidth,0),
			new PointF(wwidth,hheight),
			new PointF(0,hheight),
		};
		
		// Maps the paper corners onto the screen rectangle in the pen controller, so every caller
		// also changes the live pen calibration.
		BizCom.penController.setCalibrationData(pts, 0, penpts);
		// whiteSpaceOffset is (0,0) here, so the size is the fitted width and height.
		size.x = (int)(wwidth + whiteSpaceOffset.x);
		size.y = (int)(hheight + whiteSpaceOffset.y);
 
		// Line thickness is derived from the fitted size and the paper rectangle.
		Define.setLineThick(size.x, size.y, rect);
		return size;		
	}

	public void browseimportImportBtnClicked(View view) {
	}}
