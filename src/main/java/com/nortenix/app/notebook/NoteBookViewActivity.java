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

/**
 * 메인 전자책 액티비티 클래스
 *
 */
public class NoteBookViewActivity extends Activity {

	private PNFActivityManager am = PNFActivityManager.getInstance();

	FrameLayout mainViewLayer = null;

	LinearLayout bookTopLayer = null;
	LinearLayout noteTopLayer = null;

	View bookTopView = null;
	View bookEditTopView = null;
	View noteTopView = null;
	View noteEditTopView = null;
	View noteTitleView = null;

	FrameLayout noteMeetingBtnLayer = null;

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
	boolean isEditMode = false;
	boolean isAutoBluetoothConnect = false;
	boolean isWorkSheetMove = false;
	boolean isSwapeMode = false;
	boolean isSlideMenuMode = false;
	int menuToolbarHeight = 0;

	// Global
	int addBookPaperType = 0;
	int addBookCoverIndex = -1;
	String addBookName = "";

	int changeBookCoverIndex = 0;
	String changeBookName = "";

	int saveFolderOffset = 0;
	int saveBookOffset = 0;
	int moveBookOffset = 0;
	int copyBookOffset = 0;

	int mSlideChange = -1;

	long sendBookID = -1;

	// Copy WorkSheet
	ArrayList<PNFWorkSheet> copyWorkSheetList = new ArrayList<PNFWorkSheet>();
	ArrayList<Integer> copyOffsetList = new ArrayList<Integer>();

	// Note Gallery Array List
	ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>();
	ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();

	// Progress Name Tag
	private final byte PROGRESS_GO_BOOK_TAG = 0;					// 액션바에서 홈버튼 누를시 전자책 리스트 액티비티 화면으로 이동하기 위한 작업 처리용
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
	private final byte PROGRESS_NEW_COLLECTION_MAKE_AND_NOTE_COPY_TAG = 35;
	private final byte PROGRESS_NOTE_COPY_TAG = 36;					// 노트 복제 작업시 작업 처리용
	private final byte PROGRESS_NEW_COLLECTION_MAKE_AND_NOTE_MOVE_TAG = 37;
	private final byte PROGRESS_NOTE_MOVE_TAG = 38;					// 노트 이동 작업시 작업 처리용
	private final byte PROGRESS_NOTE_RELOAD_TAG = 39;				// 노트 리스트 화면 표시를 위한 DB 갱신 작업 처리용
	private final byte PROGRESS_NOTE_MERGE_TAG = 40;
	private final byte PROGRESS_DROPBOX_SYNC_START_TAG = 48;		// 드롭박스 동기화 오픈 작업시 작업 처리용
	private final byte PROGRESS_DROPBOX_SYNC_FINISH_TAG = 49;		// 드롭박스 동기화 구동 작업시 작업 처리용
	private final byte PROGRESS_EVERNOTE_SYNC_FINISH_TAG = 50;		// 에버노트 동기화 작업시 작업 처리용
	private final byte PROGRESS_APP_TERMINATE_TAG = 64;				// 앱 종료 작업시 작업 처리용

	// Request Name Tag
	private final byte REQUEST_ENABLE_BT = 1;						// 블루투스 활성화 요청 처리용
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
	private final byte REQUEST_STREAM_JOIN = (byte) 0x38;
	private final byte REQUEST_STREAM_HOST_RESTART = (byte) 0x39;
	private final byte REQUEST_STREAM_JOIN_RESTART = (byte) 0x40;
	private final byte REQUEST_MEETING_PARTICIPANT_RESTART = (byte) 0x41;

	// Tutorial
	private final byte REQUEST_MEETING_TUTORIAL = (byte) 0x42;
	private final byte REQUEST_DATA_IMPORT_TUTORIAL = (byte) 0x42;
	private final byte REQUEST_BOARDSIZE_TUTORIAL = (byte) 0x43;

	// On Page Slide Playing Name Tag
	private final byte SLIDE_FINISH_NONE = 0;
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
	 * Minimum rightward drag in pixels before the slide menu starts to follow the finger.
	 */
	int menuSlideMargin = 50;
	int slideLayerWidth = 0;
	final int SLIDING_DURATION = 500;
	/**
	 * A 16 ms interval gives about 31 polls over a 500 ms slide.
	 */
	final int QUERY_INTERVAL = 16;

	Handler menuHandler = new Handler();
	Scroller menuScroller;
	GestureDetector mGesture = null;
	Runnable menuRunnable;

	int prevX = 0;
	int lastDiffX = 0;
	int contentXOffset;

	int envDataCnt = 0;
	final int THREAD_COUNT = 6;		// 쓰레드 풀 생성시 만드는 스레드 갯수

	int netuiDefaultPaper = 0;

	// Activity
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShareActivity = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();

			final int pointerCount = event.getPointerCount();

			final int x = (int) event.getRawX();

			if (isNotActivate()) return false;

			// Sliding is off in edit and swipe modes and while a list is scrolling.
			if (isEditMode || isSwapeMode) {
				return false;
			} else {
				if (checkScrollState()) {
					return false;
				}

				// Multi-touch gestures never move the slide layer.
				if (pointerCount == 1) {
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							prevX = x;
							// Any touch commits a pending title edit.
							if ( noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
								String tmpStr = noteTitleEditText.getText().toString().trim();
								setInputTitleText(tmpStr);
							}

							break;

						case MotionEvent.ACTION_MOVE:

							if (!isSlideMenuMode) {
								// Only a rightward drag of at least menuSlideMargin px starts the
								// slide menu. A leftward move resets prevX, so the distance counts
								// from the leftmost point reached.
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
								// Resets the start point so the layer does not jump by the 50 px
								// already dragged.
								prevX = x;
								slideViewTempLayer.setVisibility(View.GONE);
								mainViewTempLayer.setVisibility(View.VISIBLE);
							}


							int xDiff = x - prevX;
							// Keeps the layer between 0 and slideLayerWidth. Example: offset 580,
							// move of +40, width 600 gives xDiff 20, so the layer stops at 600.
							if (contentXOffset + xDiff <= 0) {
								xDiff = -contentXOffset;
							} else if (contentXOffset + xDiff > slideLayerWidth) {
								xDiff = slideLayerWidth - contentXOffset;
							}

							mainViewLayer.setX(contentXOffset + xDiff);

							// Read back from the view so the stored offset matches the real
							// position, truncated to a whole pixel.
							contentXOffset = (int) mainViewLayer.getX();
							prevX = x;
							lastDiffX = xDiff;

							break;

						case MotionEvent.ACTION_UP:

							if (isSlideMenuMode) {
								contentXOffset = (int) mainViewLayer.getX();

								// A drag that ends less than 10 px short of full width (width 600,
								// offset 595) calls closeSlideMenu() directly instead of
								// animating.
								if((slideLayerWidth - contentXOffset) < 10){
									closeSlideMenu();
								} else {
									// Opens when the last move went right, or when it did not move
									// and the layer is at least half open. Example with
									// slideLayerWidth 600: last move 0 at offset 320 opens, at
									// offset 250 closes, and any leftward last move closes.
									boolean autoOpen = !(lastDiffX <= 0 && (lastDiffX != 0 || contentXOffset < slideLayerWidth / 2));
									slideLayoutAnim(autoOpen);
								}
							}

							prevX = 0;
							lastDiffX = 0;
							break;

						default:
							break;
					}
				}
			}

			// Never consumes the event, so touches still reach the views underneath; this listener
			// only watches.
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
			// In the force-edit view, pen messages 1 to 3 are queued instead of handled here;
			// other message types are dropped.
			if (isPenForceEditView) {
				if (msg.what == 1
						|| msg.what == 2 || msg.what == 3) {
					// Holds the queueList lock so the add cannot interleave with other code that
					// locks the same list.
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

	PointF whiteSpaceOffset = new PointF();

	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());

		// Handlers are re-registered on every resume so pen, environment, message and orientation
		// callbacks reach this activity while it is in front.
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

		// Drops any pen data still queued when the activity comes back.
		if (Define.cacheMgr != null) {
			if (Define.cacheMgr.getSize() > 0)
				Define.cacheMgr.clearItem();
		}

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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Set after super.onDestroy() so later callbacks can tell the activity is gone.
		isDestroy = true;

		// Removes this activity from the shared activity manager so it is no longer tracked after
		// destruction.
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Only note mode has a title field, so leaving the app commits the edit there.
		if (!isBookMode) {
			if (noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE) {
				String tmpStr = noteTitleEditText.getText().toString().trim();
				setInputTitleText(tmpStr);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		if (isHasFocus) {
			BizCom.onWindowFocusChangedMsg(getApplicationContext());
		}

		// The first focus callback clears this flag; back presses are ignored until it does.
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {

		// Back is ignored while another activity is starting, during an animation, without focus,
		// or before the first focus change.
		if (isStartActivity) return;
		if (isAnimation) return;
		if (!isHasFocus) return;
		if (isFirstActivitFocus) return;

		// Order matters: slide menu first, then open popups, then edit-mode cancel, then the exit
		// prompt in book mode, otherwise back to the book list.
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
						// Only id 1 starts app termination; any other id just closes the box.
						case 1: showProGress(PROGRESS_APP_TERMINATE_TAG); break;
					}
				}
			});

			messageBox.show();

		} else {
			menuBtnClicked(getResInt(R.integer.NOTE_MENU_BUTTON_ID_BACK));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed so the hardware menu key does nothing here.
		if ( keyCode == KeyEvent.KEYCODE_MENU ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
