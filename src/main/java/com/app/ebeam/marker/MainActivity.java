package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.MainBGView.mainBGView;
import com.nortenix.app.PNFCommon.EditPopupViewLayout;
import com.nortenix.app.PNFCommon.PenProView;
import com.nortenix.app.PNFCommon.SubPopupViewLayout;
import com.nortenix.app.album.AttachAlbumViewActivity;
import com.nortenix.app.cache.CacheManager;
import com.nortenix.app.cache.CacheMgr;
import com.nortenix.app.camera.AttachCameraViewActivity;
import com.nortenix.app.crop.CropImageActivity;
import com.nortenix.app.crop.CroppingImageActivity;
import com.nortenix.app.dataModel.EraseCutItem;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.device.PNFBluetoothViewActivity;
import com.nortenix.app.edit.EditImageGestureActivity;
import com.nortenix.app.edit.EditViewGestureLayout;
import com.nortenix.app.help.HelpViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.StreamMeetingControl;
import com.nortenix.app.stream.StreamSelectView;
import com.nortenix.app.stream.common.StreamConvertData;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.socket.DoSendPacketWrite;
import com.nortenix.app.submenu.SubMenuDeviceLayout;
import com.nortenix.app.submenu.SubMenuMoreLayout;
import com.nortenix.app.text.TextViewActivity;
import com.nortenix.app.text.TextViewData;
import com.nortenix.bt.lib.PNFDefine;
import com.nortenix.bt.lib.PenDataClass;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.ui.widget.CustomMessageBox;

/**
 * The page editor. Hosts the drawing views of the current page (BizCom.gBoard), takes finger
 * input through the views and pen input through Define.cacheMgr, and returns to BaseActivity
 * with a "mode" result: 0 quit, 1 notebook, 5 meeting restart, 7 store.
 */
public class MainActivity extends Activity implements DrawingView.OnDataListener, DrawingSubView.OnDataListener,
		MainScrollView.OnDataListener, EditViewGestureLayout.OnDataListener, PenProView.OnDataListener,
		EditPopupViewLayout.OnDataListener, CacheMgr.OnDataListener, CacheManager.OnDataListener {

	private PNFActivityManager am = PNFActivityManager.getInstance();

	// Views
	FrameLayout mainLayer = null;
	MainScrollView mainScrollView = null;
	FrameLayout mainDrawLayer = null;
	mainBGView mainBgView = null;
	DrawingStreamView drawingStreamView = null;
	DrawingView drawingView = null;
	DrawingRenderingView drawingRenderingView = null;
	DrawingSubView drawingSubView = null;
	DrawOutofBoundsView drawOutofBoundsView = null;
	EditViewGestureLayout editViewGestureLayout = null;
	HoveringView hoveringView = null;
	PenProView penProView = null;
	EditPopupViewLayout editPopupViewLayout = null;
	SubPopupViewLayout subPopupViewLayout = null;
	View mainSideMenuLayer = null;
	SubMenuDeviceLayout subMenuDeviceLayout = null;
	SubMenuMoreLayout subMenuMoreLayout = null;
	StreamSelectView streamSelectView = null;
	TextView mainPageText = null;
	View mainUndoBtn = null;
	View mainRedoBtn = null;

	// Request Name Tag
	private final byte REQUEST_ENABLE_BT = 1;
	private final byte REQUEST_BLUETOOTH_CONNECT = 2;
	private final byte REQUEST_TEXT = 10;
	private final byte REQUEST_PICTURE_ALBUM = 11;
	private final byte REQUEST_PICTURE_CAMERA = 12;
	private final byte REQUEST_CROP = 13;
	private final byte REQUEST_EDIT_IMAGE = 14;
	private final byte REQUEST_HELP = 21;
	private final byte REQUEST_OPTION = 22;
	private final byte REQUEST_DATA_IMPORT_TUTORIAL = 66;

	// Tool (a MAIN_MENU_BUTTON_ID_* command) chosen on screen
	int toolCmd = -1;

	// Page
	Point pageSize = new Point();
	boolean isPageChanged = false;

	// Edit session
	boolean isEditView = false;
	boolean isEditClose = false;

	// Pen input: 0 none, 1 drawing view, 2 eraser overlay
	int penTarget = 0;
	boolean isMarkerPen = false;
	int savePenMode = 1;
	int savePenSubMode = 1;
	int savePenColor = Color.BLACK;

	// Text and image insertion
	int textEditMode = 0;
	String cameraImagePath = "";
	String insertImagePath = "";

	// Zoom and scroll of the page layer
	float zoomScale = 1.0f;
	float pinchStartDist = 0;
	float pinchStartScale = 1.0f;
	PointF layerStartPos = new PointF();

	// Meeting
	boolean isMeetingHost = false;
	boolean isMeetingJoin = false;
	// Takes the meeting's packets and starts its screens (isMeetingHost / isMeetingJoin).
	StreamMeetingControl meetingControl = null;

	// Activity
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isHasFocus = false;
	boolean isFirstActivitFocus = true;
	boolean isDestroy = false;

	Handler autoSaveHandler = new Handler();
	Runnable autoSaveRunnable = new Runnable() {
		@Override
		public void run() {
			// Waits while a stroke is in progress; the next change schedules it again.
			if (isDestroy) return;
			if (drawingView.isTouchStart || drawingView.isPenStart || isEditView) return;
			savePageData();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler penHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onPenEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler penEnvHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onPenEnvEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityInitData();
	}

	void activityInitData() {
		am.addActivity(this);

		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		isMeetingHost = Define.getBooleanExtras(intent, "isMeetingHost", false);
		isMeetingJoin = Define.getBooleanExtras(intent, "isMeetingJoin", false);

		// Follows the orientation BaseActivity stored, and reads the display size the views use.
		Define.setDisplayOrientation(this, 1);

		// The page is read before inflation: the line and eraser widths the views read at
		// construction follow the page size.
		loadPageData();

		setContentView(R.layout.mainview);

		mainLayer = (FrameLayout)findViewById(R.id.mainLayer);
		mainScrollView = (MainScrollView)findViewById(R.id.mainScrollView);
		mainDrawLayer = (FrameLayout)findViewById(R.id.mainDrawLayer);
		mainBgView = (mainBGView)findViewById(R.id.mainBGView);
		drawingStreamView = (DrawingStreamView)findViewById(R.id.drawingStreamView);
		drawingView = (DrawingView)findViewById(R.id.drawingView);
		drawingRenderingView = (DrawingRenderingView)findViewById(R.id.drawingRenderingView);
		drawingSubView = (DrawingSubView)findViewById(R.id.drawingSubView);
		drawOutofBoundsView = (DrawOutofBoundsView)findViewById(R.id.drawOutofBoundsView);
		editViewGestureLayout = (EditViewGestureLayout)findViewById(R.id.editViewGestureLayout);
		hoveringView = (HoveringView)findViewById(R.id.hoveringView);
		penProView = (PenProView)findViewById(R.id.penProView);
		editPopupViewLayout = (EditPopupViewLayout)findViewById(R.id.editPopupViewLayout);
		subPopupViewLayout = (SubPopupViewLayout)findViewById(R.id.subPopupViewLayout);
		mainSideMenuLayer = findViewById(R.id.mainSideMenuLayer);
		subMenuDeviceLayout = (SubMenuDeviceLayout)findViewById(R.id.subMenuDeviceLayout);
		subMenuMoreLayout = (SubMenuMoreLayout)findViewById(R.id.subMenuMoreLayout);
		streamSelectView = (StreamSelectView)findViewById(R.id.streamSelectView);
		mainPageText = (TextView)findViewById(R.id.mainPageText);
		mainUndoBtn = findViewById(R.id.mainUndoBtn);
		mainRedoBtn = findViewById(R.id.mainRedoBtn);

		// The views call their listeners without null checks, so all are set before any input.
		drawingView.setOnDataListener(this);
		drawingSubView.setOnDataListener(this);
		mainScrollView.setOnDataListener(this);
		editViewGestureLayout.setOnDataListener(this);
		penProView.setOnDataListener(this);
		editPopupViewLayout.setOnDataListener(this);

		Define.isGestureMode = false;
		Define.isZoomMode = false;
		Define.isScrollMode = false;
		Define.isMultiTouch = false;

		hoveringView.setVisibility(View.GONE);

		showPage();

		// Starts with the pen, as DrawingView.loadPenData does.
		setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_PEN));

		// Pen data queued by the notebook (a pen-down there opens this page) is read from here on;
		// BaseActivity makes the queue with the pen controller.
		Define.cacheMgr.setOnDataListener(this);
		Define.cacheMgr.clearAutoPage(BizCom.gBoard.OffSet);
		Define.cacheMgr.startCache();

		if ((isMeetingHost || isMeetingJoin) && StreamDefine.isPNFSocketConnect()) {
			findViewById(R.id.mainMeetingBtn).setVisibility(View.VISIBLE);
			meetingControl = new StreamMeetingControl(this, isMeetingHost, meetingListener);
			meetingControl.start();
		}
	}

	StreamMeetingControl.OnDataListener meetingListener = new StreamMeetingControl.OnDataListener() {
		@Override
		public void onStreamFigureChanged() {
			drawingStreamView.RePaintWithData(new ArrayList<PNFFigure>(), true);
			drawingStreamView.invalidate();
		}

		@Override
		public void onStreamBookImported() {
			loadPageData();
			showPage();
		}

		@Override
		public void onStreamEnd() {
			findViewById(R.id.mainMeetingBtn).setVisibility(View.GONE);
			goNotebook();
		}
	};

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
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isDestroy = true;
		autoSaveHandler.removeCallbacks(autoSaveRunnable);

		if (drawingView != null) drawingView.dealloc();
		if (drawingSubView != null) drawingSubView.dealloc();
		if (drawingRenderingView != null) drawingRenderingView.dealloc();
		if (drawingStreamView != null) drawingStreamView.dealloc();
		if (editViewGestureLayout != null) editViewGestureLayout.dealloc();
		if (meetingControl != null) meetingControl.dealloc();

		am.removeActivity(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		if (isHasFocus) {
			BizCom.onWindowFocusChangedMsg(getApplicationContext());
		}

		Define.cacheMgr.setFocusChanged(hasFocus);

		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}

	@Override
	public void onBackPressed() {
		if (isStartActivity) return;
		if (!isHasFocus) return;
		if (isFirstActivitFocus) return;

		if (closeAllPopup()) return;

		if (isEditView) {
			finishEdit();
			return;
		}

		goNotebook();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two fingers on the page zoom it; the views drop the stroke in progress while
	 * Define.isGestureMode is set. One finger pans a zoomed page through MainScrollView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		if (!isEditView) {
			if (event.getPointerCount() == 2) {
				float dist = getPointerDistance(event);

				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					// The stroke the first finger began is dropped; DrawingView leaves it open in
					// gesture mode.
					if (drawingView.isMouseDown && !drawingView.isPenStart) {
						drawingView.isMouseDown = false;
						drawingView.isHPenDrawMoving = false;
						drawingView.m_Drawings.FigBuf_Remove(drawingView.m_Figure);
						drawingView.RePaintWithData(true);
						drawingView.invalidate();
					}
					Define.isMultiTouch = true;
					Define.isGestureMode = true;
					pinchStartDist = dist;
					pinchStartScale = zoomScale;
				} else if (action == MotionEvent.ACTION_MOVE && pinchStartDist > 0) {
					float scale = pinchStartScale * dist / pinchStartDist;
					if (scale < 1.0f) scale = 1.0f;
					if (scale > 4.0f) scale = 4.0f;
					setZoomScale(scale);
				}
			}
		}

		boolean ret = super.dispatchTouchEvent(event);

		// The views end gesture mode on the last finger's up; this covers touches outside them.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			Define.isMultiTouch = false;
			Define.isGestureMode = false;
			pinchStartDist = 0;
		}

		return ret;
	}

	float getPointerDistance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	void setZoomScale(float scale) {
		zoomScale = scale;
		mainDrawLayer.setScaleX(scale);
		mainDrawLayer.setScaleY(scale);

		Define.isZoomMode = (scale > 1.0f);
		if (!Define.isZoomMode) {
			mainDrawLayer.setTranslationX(0);
			mainDrawLayer.setTranslationY(0);
		}
		updateLayerBounds();
	}

	void resetZoom() {
		if (zoomScale != 1.0f) setZoomScale(1.0f);
		Define.isZoomMode = false;
	}

	/**
	 * BgLayoutMinY is how far the page top lies above the screen and BgLayoutMaxY how far its
	 * bottom lies above the screen bottom, so the page can scroll when MinY > 0 or MaxY < 0.
	 */
	void updateLayerBounds() {
		float h = pageSize.y * zoomScale;
		float top = mainDrawLayer.getTop() + mainDrawLayer.getTranslationY() - (h - pageSize.y) / 2.0f;
		Define.BgLayoutMinY = (int)(-top);
		Define.BgLayoutMaxY = (int)(mainScrollView.getHeight() - (top + h));

		drawOutofBoundsView.setBoundsLine(Define.isZoomMode);
	}

	//=============Page

	/**
	 * Reads the current sheet of BizCom.gBoard and maps the pen to its page size.
	 */
	void loadPageData() {
		BizCom.LoadCurrentPageData(getApplicationContext());
		setPageCalibration();
	}

	void setPageCalibration() {
		PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();

		pageSize = workSheet.setRealCalibRect(workSheet.calibrationSize, workSheet.calibrationRect, workSheet.smartMakerPosition, workSheet.calibrationModelCode);

		RectF rect = workSheet.calibrationRect;

		// Each pen corner maps to the page corner at the same index.
		PointF[] penpts = new PointF[] {
				new PointF(rect.left, rect.top),
				new PointF(rect.right, rect.top),
				new PointF(rect.right, rect.bottom),
				new PointF(rect.left, rect.bottom)
		};
		PointF[] pts = new PointF[] {
				new PointF(0, 0),
				new PointF(pageSize.x, 0),
				new PointF(pageSize.x, pageSize.y),
				new PointF(0, pageSize.y)
		};
		BizCom.penController.setCalibrationData(pts, 0, penpts);

		Define.setLineThick(pageSize.x, pageSize.y, rect);
	}

	/**
	 * Sizes the page layer and draws the loaded page.
	 */
	void showPage() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pageSize.x, pageSize.y);
		mainDrawLayer.setLayoutParams(params);
		// ScrollView measures its child's height unbounded, so the page size is also its minimum.
		mainDrawLayer.setMinimumWidth(pageSize.x);
		mainDrawLayer.setMinimumHeight(pageSize.y);

		// The meeting's stream layer shows the other members' figures of this page.
		if (meetingControl != null) meetingControl.showPage(BizCom.gBoard.OffSet);
		drawingView.LoadGlobalValue();
		drawingView.changeDrawingSize(pageSize.x, pageSize.y, true);
		drawingView.invalidate();

		drawingRenderingView.changeDrawingSize(pageSize.x, pageSize.y);
		drawingStreamView.changeDrawingSize(new ArrayList<PNFFigure>(), pageSize.x, pageSize.y, false);

		setPageBackground();

		resetZoom();
		mainScrollView.scrollTo(0, 0);
		mainDrawLayer.setTranslationY(0);

		// The page fits the screen until it is zoomed; the bounds are read again after layout.
		Define.BgLayoutMinY = 0;
		Define.BgLayoutMaxY = 0;
		mainScrollView.post(new Runnable() {
			@Override
			public void run() {
				if (!isDestroy) updateLayerBounds();
			}
		});

		isPageChanged = false;
		updatePageText();
		updateUndoRedo();
	}

	/**
	 * The page's own image first, then its PDF background, then the default skin.
	 */
	void setPageBackground() {
		PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();
		PNFDrawings drawings = workSheet.GetCurrentDrawings();

		if (Define.IsEmpty(drawings.imageName)) {
			if (!Define.IsEmpty(workSheet.pdfBGPath) && new File(workSheet.pdfBGPath).exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(workSheet.pdfBGPath);
				mainBgView.setBackground(BizCom.BitmapToBitmapDrawable(bmp));
			} else {
				mainBgView.setBackgroundResource(Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
			}
		} else {
			mainBgView.setBackgroundResource(Define.ResourcesImgNameToId(getApplicationContext(), drawings.imageName));
		}
	}

	void updatePageText() {
		mainPageText.setText(getString(R.string.MAIN_PAGE_COUNT, BizCom.gBoard.OffSet + 1, BizCom.gBoard.Cnt()));
	}

	void updateUndoRedo() {
		mainUndoBtn.setEnabled(drawingView.isUndo());
		mainRedoBtn.setEnabled(drawingView.isRedo());
	}

	/**
	 * Stores the drawn figures in the current sheet with a fresh thumbnail and writes the book.
	 */
	void savePageData() {
		autoSaveHandler.removeCallbacks(autoSaveRunnable);

		if (!isPageChanged) return;
		isPageChanged = false;

		PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();
		Bitmap pageBitmap = makePageBitmap();

		// Marks the sheet changed, so SaveBookData writes its Stroke files.
		workSheet.checkModified(getApplicationContext(), true, drawingView.m_Drawings, pageBitmap);

		BizCom.gBoard.modified = true;
		BizCom.SaveBookData();

		pageBitmap.recycle();
	}

	/**
	 * The page as shown: background and figures.
	 */
	Bitmap makePageBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (mainBgView.getBackground() != null) {
			mainBgView.getBackground().setBounds(0, 0, pageSize.x, pageSize.y);
			mainBgView.getBackground().draw(canvas);
		}
		if (drawingView.cgContextMainBitmap != null) {
			canvas.drawBitmap(drawingView.cgContextMainBitmap, 0, 0, null);
		}
		return bitmap;
	}

	/**
	 * Saves the page and opens page index. With isUser the pen's automatic page tracking restarts
	 * from the new page.
	 */
	void goPage(int index, boolean isUser) {
		if (index < 0 || index >= BizCom.gBoard.Cnt()) return;
		if (index == BizCom.gBoard.OffSet) return;

		closeEdit();
		savePageData();

		BizCom.gBoard.OffSet = index;
		loadPageData();
		showPage();
		setToolMode(toolCmd);

		if (isUser) {
			Define.cacheMgr.clearAutoPage(index);
		}
	}

	/**
	 * A blank page after the current one, made as the notebook makes one, then opened.
	 */
	void addPage() {
		closeEdit();
		savePageData();

		PNFWorkSheet workSheet = new PNFWorkSheet();
		workSheet.GetCurrentDrawings().SetImage(Define.settingData.setting_Note_defaultSkin);
		if (BizCom.penController.isPenMode()) {
			workSheet.settingCliabration_ChangeApply(PNFDefine.isMarkerModel());
		} else {
			workSheet.settingCliabration_ChangeApply(true);
		}
		workSheet.CreateThumbnailFigureNone(getApplicationContext(), Define.settingData.setting_Note_defaultSkin);
		BizCom.gBoard.InsertNext(workSheet);

		BizCom.SaveAllData();
		List<String> values = new ArrayList<String>();
		values.add("addPage");
		BizCom.DB_UPDATE(values);

		loadPageData();
		showPage();
		setToolMode(toolCmd);
		Define.cacheMgr.clearAutoPage(BizCom.gBoard.OffSet);
	}

	/**
	 * Asks as the notebook does; OK saves the page and ends the app (mode 0).
	 */
	void showQuitPopup() {
		CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.MAC_QUIL_EQUILNOTE), "",
				new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_OK)},
				new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
		messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox box, int btn) {
				closeMessagePopupBox(box);
				// 0 Cancel, 1 OK
				if (btn == 1) {
					closeEdit();
					savePageData();
					Intent intent = new Intent();
					intent.putExtra("mode", 0);
					finishActivityAnim(RESULT_OK, intent);
				}
			}
		});
		messageBox.show();
	}

	void goNotebook() {
		closeEdit();
		savePageData();

		Intent intent = new Intent();
		intent.putExtra("mode", 1);
		intent.putExtra("isBookMode", false);
		finishActivityAnim(RESULT_OK, intent);
	}

	/**
	 * Any change marks the page for saving; auto-save runs Define.AutoSaveTime ms after the last
	 * change (0 turns it off).
	 */
	void checkAutoSave() {
		isPageChanged = true;
		autoSaveHandler.removeCallbacks(autoSaveRunnable);
		if (Define.AutoSaveTime > 0) {
			autoSaveHandler.postDelayed(autoSaveRunnable, Define.AutoSaveTime);
		}
	}

	void redrawPage() {
		drawingView.RePaintWithData(true);
		drawingView.invalidate();
		updateUndoRedo();
	}

	//=============Tools

	void setToolMode(int cmd) {
		toolCmd = cmd;

		closeEdit();

		drawingSubView.resetView();

		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_PEN)) {
			drawingView.SetMode(1, 1);
			drawingSubView.setVisibility(View.GONE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_HIGHLIGHTER)) {
			drawingView.SetMode(2, 2);
			drawingSubView.setVisibility(View.GONE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_BRUSH)) {
			drawingView.SetMode(3, 3);
			drawingSubView.setVisibility(View.GONE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT)) {
			drawingView.SetShape(6, 30);
			drawingSubView.setShapeRectMode();
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_OVAL)) {
			drawingView.SetShape(5, 37);
			drawingSubView.setShapeCircleMode();
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_LINE)) {
			drawingView.SetShape(4, 33);
			drawingSubView.setShapeLineModeSeq();
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW)) {
			drawingView.SetShape(4, 35);
			drawingSubView.setShapeLineModeArrow();
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW_BOTH)) {
			drawingView.SetShape(4, 36);
			drawingSubView.setShapeLineModeArrowB();
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_STROKE)) {
			drawingView.SetModeWithEraserThick(12, 41, 1);
			drawingSubView.setEraserMode(1, drawingSubView.SubEraseStroke);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_SMALL)) {
			// gEraserThickArr runs from the big eraser (0) to the small one (2).
			drawingView.SetModeWithEraserThick(12, 42, 2);
			drawingSubView.setEraserMode(2, drawingSubView.SubEraseCutS);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_MIDDLE)) {
			drawingView.SetModeWithEraserThick(12, 43, 1);
			drawingSubView.setEraserMode(1, drawingSubView.SubEraseCutM);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_BIG)) {
			drawingView.SetModeWithEraserThick(12, 44, 0);
			drawingSubView.setEraserMode(0, drawingSubView.SubEraseCutB);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT)) {
			drawingView.SetEdit();
			drawingSubView.setEditMode(drawingSubView.SubEditRectMode);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_LASSO)) {
			drawingView.SetEdit();
			drawingSubView.setEditMode(drawingSubView.SubEditLassoMode);
			drawingSubView.setVisibility(View.VISIBLE);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_TEXT)) {
			drawingView.SetModeWithText(9, 9);
			drawingSubView.setTextMode();
			drawingSubView.setVisibility(View.VISIBLE);
		}

		setHoveringTool();
	}

	int getPenColor(int penMode) {
		switch (penMode) {
			case 2: return drawingView.m_HPenColor;
			case 3: return drawingView.m_BPenColor;
			default: return drawingView.m_PenColor;
		}
	}

	int getPenThick(int penMode) {
		switch (penMode) {
			case 2: return drawingView.m_nHPenThick;
			case 3: return drawingView.m_nBPenThick;
			default: return drawingView.m_nPenThick;
		}
	}

	void setHoveringTool() {
		int mode = drawingView.m_nMode;
		if (mode == 12) {
			hoveringView.setHoveringEraserSizeAndColor(drawingView.m_nEraserThick, Color.GRAY);
		} else if (mode >= 1 && mode <= 3) {
			hoveringView.setHoveringPenSizeAndColor(getPenThick(mode), getPenColor(mode));
		}
	}

	void showPenProView() {
		int type = drawingView.m_nMode;
		if (type < 1 || type > 3) type = 1;

		penProView.setPenInfo(getPenColor(type), getPenThick(type), 1.0f, type);
		penProView.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the pen panel, the sub popup, the side menu and the selection panel. Returns true if
	 * any was open.
	 */
	boolean closeAllPopup() {
		boolean isClose = false;

		if (penProView.getVisibility() == View.VISIBLE) {
			penProView.setVisibility(View.GONE);
			isClose = true;
		}
		if (subPopupViewLayout.getVisibility() == View.VISIBLE) {
			subPopupViewLayout.setVisibility(View.GONE);
			isClose = true;
		}
		if (mainSideMenuLayer.getVisibility() == View.VISIBLE) {
			mainSideMenuLayer.setVisibility(View.GONE);
			isClose = true;
		}
		if (editPopupViewLayout.getVisibility() == View.VISIBLE) {
			editPopupViewLayout.setVisibility(View.GONE);
			isClose = true;
		}
		return isClose;
	}

	//=============Click handlers (android:onClick in the layouts)

	/**
	 * Editor tool bar and sub popup; the tag holds a MAIN_MENU_BUTTON_ID_* value.
	 */
	public void mainMenuBtnClicked(View v) {
		int cmd = Integer.parseInt(v.getTag().toString());

		if (isNotActivate()) return;
		if (cmd < 0) return;

		// Undo and redo show by their enabled state whether a step is left; the delay would
		// enable them again.
		if (v != mainUndoBtn && v != mainRedoBtn) Define.viewClickedDelay(v);

		mainMenuBtnClicked(cmd);
	}

	public void mainMenuBtnClicked(int cmd) {
		if (isNotActivate()) return;

		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_MEETING)) {
			closeAllPopup();
			if (meetingControl != null) meetingControl.showParticipants();
			return;
		}
		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_BACK)) {
			closeAllPopup();
			goNotebook();
			return;
		}

		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING)) {
			boolean isShow = (penProView.getVisibility() != View.VISIBLE);
			closeAllPopup();
			if (isShow) showPenProView();
			return;
		}
		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SUB_POPUP)) {
			boolean isShow = (subPopupViewLayout.getVisibility() != View.VISIBLE);
			closeAllPopup();
			if (isShow) subPopupViewLayout.setVisibility(View.VISIBLE);
			return;
		}
		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SIDE_MENU)) {
			boolean isShow = (mainSideMenuLayer.getVisibility() != View.VISIBLE);
			closeAllPopup();
			if (isShow) {
				subMenuDeviceLayout.setChangeMainLayoutVisible();
				mainSideMenuLayer.setVisibility(View.VISIBLE);
			}
			return;
		}

		closeAllPopup();

		if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_PEN)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_HIGHLIGHTER)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_BRUSH)) {
			// A second tap on the tool in use opens its settings.
			if (cmd == toolCmd) {
				showPenProView();
			} else {
				setToolMode(cmd);
			}
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_OVAL)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_LINE)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW_BOTH)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_STROKE)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_SMALL)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_MIDDLE)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ERASER_BIG)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_LASSO)
				|| cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_TEXT)) {
			setToolMode(cmd);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_UNDO)) {
			closeEdit();
			if (drawingView.isUndo()) {
				drawingView.undo();
				redrawPage();
				checkAutoSave();
			}
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_REDO)) {
			closeEdit();
			if (drawingView.isRedo()) {
				drawingView.redo();
				redrawPage();
				checkAutoSave();
			}
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_PASTE)) {
			if (BizCom.pasteBoard.size() == 0) return;
			setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT));
			drawingView.Paste();
			sendFigures(new ArrayList<PNFFigure>(), drawingView.m_SelFig);
			drawingView.invalidate();
			drawingView.createEditView();
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_ALL)) {
			setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT));
			drawingView.SelectAll();
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_FIT_PAGE)) {
			closeEdit();
			if (drawingView.fitToPage_ASync(Define.EditNextStep.None, false)) {
				sendFigures(drawingView.m_SelFig, drawingView.m_SelFig);
				drawingView.m_SelFig_Clear();
				redrawPage();
			}
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_PREV_PAGE)) {
			if (BizCom.gBoard.IsPrev()) goPage(BizCom.gBoard.OffSet - 1, true);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_NEXT_PAGE)) {
			if (BizCom.gBoard.IsNext()) goPage(BizCom.gBoard.OffSet + 1, true);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ADD_PAGE)) {
			addPage();
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_QUIT)) {
			showQuitPopup();
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_ALBUM)) {
			closeEdit();
			Intent intent = new Intent(MainActivity.this, AttachAlbumViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_PICTURE_ALBUM, 1);
		} else if (cmd == getResInt(R.integer.MAIN_MENU_BUTTON_ID_CAMERA)) {
			closeEdit();
			cameraImagePath = BizCom.createCameraUrlPath();
			Intent intent = new Intent(MainActivity.this, AttachCameraViewActivity.class);
			intent.putExtra("cameraPath", cameraImagePath);
			startActivityForResultAnim(intent, REQUEST_PICTURE_CAMERA, 1);
		}
	}

	/**
	 * The four buttons of a selection (editview); tag 0 menu, 1 copy, 2 convert to text, 3 delete.
	 */
	public void editMenuBtnClicked(View v) {
		int index = Integer.parseInt(v.getTag().toString());

		if (isNotActivate()) return;
		if (!isEditView) return;

		Define.viewClickedDelay(v);

		switch (index) {
			case 0:
				if (editPopupViewLayout.getVisibility() == View.VISIBLE) {
					editPopupViewLayout.setVisibility(View.GONE);
					editViewGestureLayout.setSelectMenuBtn(false);
					return;
				}

				// A single text box is edited in the text screen.
				if (drawingView.m_SelFig.size() == 1 && drawingView.m_SelFig.get(0).m_nMode == 9) {
					PNFFigure f = drawingView.m_SelFig.get(0);
					startTextView(3, f.m_Text, f.m_Color, f.m_Font_Size, f.m_Font_Font, f.m_nTextAlign, new PointF());
					return;
				}

				editPopupViewLayout.initView(getEditPopupType());
				editPopupViewLayout.setMenuColor(drawingView.m_SelFig.get(0).m_Color, true);
				editPopupViewLayout.setVisibility(View.VISIBLE);
				editViewGestureLayout.setSelectMenuBtn(true);
				break;
			case 1:
				// The moved selection is applied first, so the copy has its new place.
				isEditClose = false;
				editViewGestureLayout.editFinish();
				drawingView.Copy();
				closeEdit();
				break;
			case 2:
				String text = drawingView.Recognition();
				if (!Define.IsEmpty(text)) {
					PointF pt = editViewGestureLayout.editTextConvertFinish();
					startTextView(2, text, Color.BLACK, 14, "DEFALUT", 0, pt);
				}
				break;
			case 3:
				sendFigures(drawingView.m_SelFig, new ArrayList<PNFFigure>());
				drawingView.Delete();
				closeEdit();
				redrawPage();
				break;
			default:
				break;
		}
	}

	/**
	 * Page popup (subpopup); tag 0 paste, 1 select all.
	 */
	public void subPopupBtnClicked(View v) {
		int index = Integer.parseInt(v.getTag().toString());

		if (isNotActivate()) return;

		Define.viewClickedDelay(v);

		if (index == 0)
			mainMenuBtnClicked(getResInt(R.integer.MAIN_MENU_BUTTON_ID_PASTE));
		else if (index == 1)
			mainMenuBtnClicked(getResInt(R.integer.MAIN_MENU_BUTTON_ID_SELECT_ALL));
	}

	/**
	 * 0 shows colour and size, 3 colour only (text, images or shapes in the selection), 2 nothing
	 * (images only).
	 */
	int getEditPopupType() {
		boolean isAllImage = true;
		boolean isNoneStroke = false;
		synchronized (drawingView.m_SelFig) {
			for (PNFFigure f : drawingView.m_SelFig) {
				if (f == null) continue;
				if (f.m_nMode != 18) isAllImage = false;
				if (f.m_nMode == 9 || f.m_nMode == 18) isNoneStroke = true;
			}
		}
		if (isAllImage) return 2;
		if (isNoneStroke) return 3;
		return 0;
	}

	public void penProPenTypeBtnClicked(View v) {
		penProView.penProPenTypeBtnClicked(Integer.parseInt(v.getTag().toString()));
	}

	public void penProPenColorBtnClicked(View v) {
		penProView.penProPenColorBtnClicked(Integer.parseInt(v.getTag().toString()));
	}

	public void editBottomPopupColorBtnClicked(View v) {
		editPopupViewLayout.editBottomPopupColorBtnClicked(Integer.parseInt(v.getTag().toString()));
	}

	public void editBottomPopupOrderBtnClicked(View v) {
		editPopupViewLayout.editBottomPopupOrderBtnClicked(Integer.parseInt(v.getTag().toString()));
	}

	/**
	 * Side menu buttons (notebook_sidemenu_* layouts, shared with the notebook).
	 */
	public void menuBtnClicked(View v) {
		int index = Integer.parseInt(v.getTag().toString());

		if (isNotActivate()) return;
		if (index < 0) return;

		Define.viewClickedDelay(v);

		menuBtnClicked(index);
	}

	public void menuBtnClicked(int cmd) {
		if (isNotActivate()) return;

		if (cmd == getResInt(R.integer.NOTEBOOK_MENU_BUTTON_ID_PEN_CONNECT)) {
			if (BizCom.penController.isBluetoothEnabled()) {
				if (!BizCom.penController.isPenMode()) {
					Intent intent = new Intent(MainActivity.this, PNFBluetoothViewActivity.class);
					startActivityForResultAnim(intent, REQUEST_BLUETOOTH_CONNECT, 5);
				} else {
					CustomMessageBox messagebox = makeMessagePopupBox(BizCom.penController.getStationName(), Define.getLangString(R.string.EBEAM_Q_DISCONNECT), new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EBEAM_RUN_DISCONNECT)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
					messagebox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox box, int btn) {
							closeMessagePopupBox(box);
							// 0 Cancel, 1 Disconnect
							if (btn == 1) {
								BizCom.penController.setForceBLEDisConnect();
							}
						}
					});
					messagebox.show();
				}
			} else {
				Intent intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResultAnim(intent, REQUEST_ENABLE_BT, 0);
			}
		} else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_DROPBOX)
				|| cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_EVERNOTE)) {
			Define.showMessageToast(MainActivity.this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));
		} else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY)) {
			savePageData();
			Intent intent = new Intent(MainActivity.this, DataImportTutorialViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_DATA_IMPORT_TUTORIAL, 1);
		} else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING)) {
			savePageData();
			Intent intent = new Intent(MainActivity.this, OptionViewActivity.class);
			intent.putExtra("dropboxMode", false);
			intent.putExtra("evernoteMode", false);
			startActivityForResultAnim(intent, REQUEST_OPTION, 1);
		} else if (cmd == getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_HELP)) {
			Intent intent = new Intent(MainActivity.this, HelpViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_HELP, 1);
		}
		mainSideMenuLayer.setVisibility(View.GONE);
	}

	//=============Edit session

	/**
	 * Shows the selected figures (DrawingView.m_SelFig) in the gesture layer for moving, scaling
	 * and rotating.
	 */
	void startEdit() {
		if (drawingView.m_SelFig.size() == 0) return;

		resetZoom();
		isEditView = true;
		isEditClose = false;

		int[] layerPos = getDrawLayerOffset(editViewGestureLayout);

		editViewGestureLayout.closeView();
		editViewGestureLayout.setVisibility(View.VISIBLE);
		editViewGestureLayout.setEditFigurePosition(pageSize.x, pageSize.y, layerPos[0], layerPos[1]);
		editViewGestureLayout.setEditFigureData(new ArrayList<PNFFigure>(drawingView.m_SelFig));
		editViewGestureLayout.setEditFigureView();
		editViewGestureLayout.setCreateBitmap();
		editViewGestureLayout.setEditFigureStart();
		editViewGestureLayout.setStreamUiUpdate(StreamDefine.isPNFSocketConnect());
		editViewGestureLayout.setSelectMenuBtn(false);
	}

	/**
	 * Applies the gesture state and leaves the selection.
	 */
	void finishEdit() {
		if (!isEditView) return;
		isEditClose = true;
		editViewGestureLayout.editFinish();
	}

	void closeEdit() {
		if (drawingView == null) return;

		synchronized (drawingView.m_SelFig) {
			for (PNFFigure f : drawingView.m_SelFig) {
				if (f != null) f.m_bSelected = false;
			}
		}
		drawingView.removeEditView();

		if (isEditView) {
			isEditView = false;
			editViewGestureLayout.closeView();
			editViewGestureLayout.setVisibility(View.GONE);
			editPopupViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the edited rectangles of the gesture layer to DrawingView, then restarts or closes the
	 * session.
	 */
	void applyEdit(int zorderdef, int color, int thick, float alpha, TextViewData data) {
		List<RectF> rects = new ArrayList<RectF>(editViewGestureLayout.selectList);
		editViewGestureLayout.selectList_Clear();

		float scale = editViewGestureLayout.lastScale;
		float angle = editViewGestureLayout.lastRotateAngle;
		boolean isDone = drawingView.handleTapGesture_ASync(Define.EditNextStep.None, rects, scale,
				(float)Math.toRadians(angle), zorderdef, color, thick, alpha, data);
		if (isDone) {
			Define.EditNextStep step = Define.EditNextStep.None;
			if (data != null) step = Define.EditNextStep.TextChange;
			else if (zorderdef != 0) step = Define.EditNextStep.zOrderChange;
			else if (color != -9999) step = Define.EditNextStep.ColorChange;
			else if (thick >= 0) step = Define.EditNextStep.SizeChange;
			else if (alpha >= 0) step = Define.EditNextStep.OpacityChange;
			sendEdit(rects, scale, angle, step, zorderdef, color, thick, alpha);
		}

		redrawPage();

		if (isEditClose || drawingView.m_SelFig.size() == 0) {
			closeEdit();
		} else if (isDone) {
			drawingView.reCreateEditView(true);
		}
	}

	/**
	 * Tells the meeting of figures deleted and added as DrawingView sends an erase cut; a figure
	 * changed in place is in both lists.
	 */
	void sendFigures(List<PNFFigure> deleted, List<PNFFigure> added) {
		List<EraseCutItem> items = new ArrayList<EraseCutItem>();
		List<PNFFigure> texts = new ArrayList<PNFFigure>();
		synchronized (deleted) {
			for (PNFFigure f : deleted) {
				EraseCutItem del = new EraseCutItem();
				del.type = Define.EraseCutAttribute.EraseCut_Del;
				del.delFigure = f;
				items.add(del);
			}
		}
		synchronized (added) {
			for (PNFFigure f : added) {
				// A text box goes as its own record (sendText); images have no figure type on the socket.
				if (f.m_nMode == 9) texts.add(f);
				if (StreamConvertData.getFIGUREMODEtoSOCKETTYPE(f.m_nMode) == 0) continue;
				EraseCutItem add = new EraseCutItem();
				add.type = Define.EraseCutAttribute.EraseCut_Add;
				add.addFigure = f;
				add.addIndex = drawingView.m_Drawings.FigBuf.indexOf(f);
				items.add(add);
			}
		}
		drawingView.sendEraseCut(items, false);
		for (PNFFigure f : texts) sendText(f);
	}

	/**
	 * Tells the meeting of a selection's change as handleTapGesture_ASync made it: an Edit record
	 * with the scale, the turn in thousandths of a degree, the changed property (nextStep: colour,
	 * size in figureSize, opacity) and the order, then each figure's new centre; a text box's new
	 * text goes with it instead (Edit_Text), its place in the TextSelect part.
	 */
	void sendEdit(List<RectF> rects, float scale, float angle, Define.EditNextStep step, int zorderdef, int color, int thick, float alpha) {
		if (!StreamDefine.isPNFSocketConnect() || !StreamDefine.isDoSendObjectAuthority()) return;
		List<PNFFigure> figures = new ArrayList<PNFFigure>(drawingView.m_SelFig);
		if (figures.size() == 0) return;
		pnfDocCommon.PNFOBJ_Edit edit = new pnfDocCommon.PNFOBJ_Edit();
		edit.lastScaleW = Math.round(scale * 1000);
		edit.lastScaleH = edit.lastScaleW;
		edit.lastAngle = Math.round(angle * 1000);
		edit.nextStep = step.ordinal();
		edit.zOrder = zorderdef;
		edit.color.setColor(color);
		edit.figureSize = thick;
		edit.opacity = Math.round(alpha * 1000);
		edit.figureCnt = figures.size();
		int objId = (int) figures.get(0).objId;
		int width = (int) drawingView.m_rectMain.width();
		int height = (int) drawingView.m_rectMain.height();
		long pageId = BizCom.gBoard.GetCurrentWorkSheet().meetingPageId;
		if (step == Define.EditNextStep.TextChange) {
			pnfDocCommon.PNFOBJ_Text text = textOf(figures.get(0));
			edit.figureCnt = 0;
			edit.textLength = text.getSize();
			DoSendPacketWrite.sendDocPacket_Edit_Text('\u00d0', '\0', '\u0007', '\0', BizCom.gBoard.OffSet, objId, width, height,
					edit, textSelectOf(figures.get(0)), text, StreamDefine.streamSendID, pageId);
			return;
		}
		pnfDocCommon.PNFOBJ_Edit_Item[] items = new pnfDocCommon.PNFOBJ_Edit_Item[figures.size()];
		for (int j = 0; j < items.length; j++) {
			PNFFigure f = figures.get(j);
			PointF center = (j < rects.size()) ? new PointF(rects.get(j).centerX(), rects.get(j).centerY()) : f.GetCenterPoint();
			items[j] = new pnfDocCommon.PNFOBJ_Edit_Item();
			items[j].objId = (int) f.objId;
			items[j].moveX = (int) (center.x * 1000);
			items[j].moveY = (int) (center.y * 1000);
		}
		DoSendPacketWrite.sendDocPacket_Edit('\u00d0', '\0', '\u0007', '\0', BizCom.gBoard.OffSet, objId, width, height,
				edit, items, StreamDefine.streamSendID, pageId);
	}

	/** A text box placed on the page goes to the meeting as a TextSelect record (type 128) with its text. */
	void sendText(PNFFigure f) {
		if (!StreamDefine.isPNFSocketConnect() || !StreamDefine.isDoSendObjectAuthority()) return;
		DoSendPacketWrite.sendDocPacket_TextSelect('\u0080', '\0', '\0', '\0', BizCom.gBoard.OffSet, (int) f.objId,
				(int) drawingView.m_rectMain.width(), (int) drawingView.m_rectMain.height(), textSelectOf(f), textOf(f),
				StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
	}

	static pnfDocCommon.PNFOBJ_TextSelect textSelectOf(PNFFigure f) {
		pnfDocCommon.PNFOBJ_TextSelect select = new pnfDocCommon.PNFOBJ_TextSelect();
		select.posSt.x = (int) (f.m_ptStart.x * 1000);
		select.posSt.y = (int) (f.m_ptStart.y * 1000);
		select.posEd.x = (int) (f.m_ptEnd.x * 1000);
		select.posEd.y = (int) (f.m_ptEnd.y * 1000);
		select.fontSize = f.m_Font_Size;
		select.style = (char) f.m_nTextStyle;
		select.align = (char) f.m_nTextAlign;
		select.fontColor.setColor(f.m_Color);
		select.fontName = f.m_Font_Font.toCharArray();
		return select;
	}

	/** The text as UTF-8 bytes, one to a char (PNFOBJ_Text). */
	static pnfDocCommon.PNFOBJ_Text textOf(PNFFigure f) {
		pnfDocCommon.PNFOBJ_Text text = new pnfDocCommon.PNFOBJ_Text();
		text.text = StreamDefine.ByteToChar(f.m_Text.getBytes(StandardCharsets.UTF_8));
		return text;
	}

	/**
	 * Where the page layer lies in base.
	 */
	int[] getDrawLayerOffset(View base) {
		int[] layerPos = new int[2];
		int[] rootPos = new int[2];
		mainDrawLayer.getLocationInWindow(layerPos);
		base.getLocationInWindow(rootPos);
		return new int[] { layerPos[0] - rootPos[0], layerPos[1] - rootPos[1] };
	}

	//=============Text and image

	void startTextView(int mode, String text, int color, int size, String font, int align, PointF startPt) {
		textEditMode = mode;
		Intent intent = new Intent(MainActivity.this, TextViewActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("txtText", text);
		intent.putExtra("txtColor", color);
		intent.putExtra("txtSize", size);
		intent.putExtra("txtFont", font);
		intent.putExtra("txtAlign", align);
		intent.putExtra("StartX", startPt.x);
		intent.putExtra("StartY", startPt.y);
		startActivityForResultAnim(intent, REQUEST_TEXT, 1);
	}

	void onTextResult(Intent data) {
		if (Define.getBooleanExtras(data, "OrderEdit", false)) {
			// Same order codes as the selection panel: 0 front, 1 back.
			if (Define.getIntExtras(data, "Order", 0) == 0)
				editViewGestureLayout.editOrderFrontFinish();
			else
				editViewGestureLayout.editOrderBackFinish();
			return;
		}

		int mode = Define.getIntExtras(data, "mode", textEditMode);

		if (Define.getBooleanExtras(data, "isTextDelete", false)) {
			sendFigures(drawingView.m_SelFig, new ArrayList<PNFFigure>());
			drawingView.Delete();
			closeEdit();
			redrawPage();
			return;
		}

		String text = Define.getStringExtras(data, "txtText", "");
		int size = Define.getIntExtras(data, "txtSize", 14);
		int color = Define.getIntExtras(data, "txtColor", Color.BLACK);
		String font = Define.getStringExtras(data, "txtFont", "DEFALUT");
		int align = Define.getIntExtras(data, "txtAlign", 0);
		TextViewData tvData = new TextViewData(text, size, color, font, align, 0);

		if (mode == 1) {
			if (drawingView.handleTapGesture_TextASync(Define.EditNextStep.None, tvData))
				sendEdit(new ArrayList<RectF>(), 1.0f, 0f, Define.EditNextStep.TextChange, 0, -9999, -1, -1f);
			drawingView.m_SelFig_Clear();
			redrawPage();
		} else if (mode == 3) {
			isEditClose = false;
			editViewGestureLayout.editTextFinish(tvData);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(Define.getStringExtras(data, "ImagePath", ""));
			PointF start = new PointF(Define.getFloatExtras(data, "StartX", 0f), Define.getFloatExtras(data, "StartY", 0f));

			closeEdit();
			drawingView.txt_text = text;
			drawingView.txt_size = size;
			drawingView.txt_color = color;
			drawingView.txt_font = font;
			drawingView.txt_align = align;
			drawingView.SetTextImage(bmp, start, new PointF(start.x + bmp.getWidth(), start.y + bmp.getHeight()), 0);
			sendText(drawingView.m_Figure);
			drawingView.takeSnapshot(Define.AttributeType.TextImage);
			drawingView.invalidate();
			updateUndoRedo();
		}
	}

	/**
	 * A gallery picture (uri) is cut in CropImageActivity, a camera photo (path) in
	 * CroppingImageActivity; both return "ImagePath".
	 */
	void startCrop(String path, Uri uri) {
		Intent intent = new Intent(MainActivity.this, uri != null ? CropImageActivity.class : CroppingImageActivity.class);
		if (uri != null) intent.putExtra("uri", uri);
		else intent.putExtra("path", path);
		intent.putExtra("forSkin", false);
		startActivityForResultAnim(intent, REQUEST_CROP, 1);
	}

	void startEditImage(String path) {
		insertImagePath = path;
		Intent intent = new Intent(MainActivity.this, EditImageGestureActivity.class);
		intent.putExtra("imagePath", path);
		intent.putExtra("imageScale", 1);
		startActivityForResultAnim(intent, REQUEST_EDIT_IMAGE, 1);
	}

	/**
	 * Places the picture at the rectangle EditImageGestureActivity returns (screen coordinates,
	 * rotation in radians).
	 */
	void onEditImageResult(Intent data) {
		Bitmap bmp = BitmapFactory.decodeFile(insertImagePath);

		// The picture screen fills the whole content area.
		int[] layerPos = getDrawLayerOffset(findViewById(android.R.id.content));
		PointF start = new PointF(Define.getIntExtras(data, "edit_left", 0) - layerPos[0], Define.getIntExtras(data, "edit_top", 0) - layerPos[1]);
		PointF end = new PointF(Define.getIntExtras(data, "edit_right", 0) - layerPos[0], Define.getIntExtras(data, "edit_bottom", 0) - layerPos[1]);
		float rotate = Define.getFloatExtras(data, "edit_rotate", 0f);

		drawingView.SetImage(bmp, start, end, rotate);
		drawingView.takeSnapshot(Define.AttributeType.Image);
		drawingView.invalidate();
		updateUndoRedo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;

		if (meetingControl != null && meetingControl.onActivityResult(requestCode, resultCode, data)) return;

		if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
			if (resultCode == RESULT_OK) {
				subMenuDeviceLayout.setChangeMainLayout();
				setPageCalibration();
			}
		} else if (requestCode == REQUEST_TEXT) {
			if (resultCode == RESULT_OK) {
				onTextResult(data);
			} else if (textEditMode == 1) {
				// The text box picked by the tap is let go; a selection (mode 3) stays.
				drawingView.m_SelFig_Clear();
			}
		} else if (requestCode == REQUEST_PICTURE_ALBUM) {
			if (resultCode == RESULT_OK) {
				startCrop("", Define.getParcelableExtra(data, "uri"));
			}
		} else if (requestCode == REQUEST_PICTURE_CAMERA) {
			if (resultCode == RESULT_OK) {
				startCrop(cameraImagePath, null);
			}
		} else if (requestCode == REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				startEditImage(Define.getStringExtras(data, "ImagePath", ""));
			}
		} else if (requestCode == REQUEST_EDIT_IMAGE) {
			if (resultCode == RESULT_OK) {
				onEditImageResult(data);
			}
		} else if (requestCode == REQUEST_OPTION) {
			if (resultCode == RESULT_OK && Define.getBooleanExtras(data, "isGoStore", false)) {
				Intent intent = new Intent();
				intent.putExtra("mode", 7);
				intent.putExtra("isMeetingHost", false);
				intent.putExtra("isMeetingJoin", false);
				finishActivityAnim(RESULT_OK, intent);
			}
		}
	}

	//=============DrawingView.OnDataListener

	@Override
	public void onResultMouseDown() {
		hoveringView.setVisibility(View.GONE);
	}

	@Override
	public void onResultMouseUp() {
		updateUndoRedo();
	}

	@Override
	public void onResultSmartMode() {
		// Finger drawing is off while the pen is connected (the highlighter excepted).
	}

	@Override
	public void onResultStartEdit() {
		startEdit();
	}

	@Override
	public void onResultStartEditToConvert() {
		startEdit();
	}

	@Override
	public void onResultRestartEdit(boolean makeRect) {
		startEdit();
	}

	@Override
	public void onResultCheckRedoUndo() {
		updateUndoRedo();
		checkAutoSave();
	}

	@Override
	public void onResultCheckAutoSave() {
		checkAutoSave();
	}

	@Override
	public void onResultDrawViewTouchBegin() {
		closeAllPopup();
	}

	@Override
	public void onResultDrawViewTouchEnd() {
	}

	//=============DrawingSubView.OnDataListener

	@Override
	public void onResultEraserCut(Path path) {
		drawingView.DoEraserCutPre(path, new Point(0, 0));
		if (drawingView.m_SelFig.size() > 0) {
			sendFigures(drawingView.m_SelFig, new ArrayList<PNFFigure>());
			drawingView.takeSnapshot(Define.AttributeType.Del);
			redrawPage();
		}
	}

	@Override
	public void onResultEraserCut2Init() {
		drawingView.DoEraserCut2Init();
	}

	@Override
	public void onResultEraserCut2(List<PointF> eStrokePt, float thicK) {
		// The list is cleared as soon as this returns, so it is copied.
		drawingView.DoEraserCut2Pre(new ArrayList<PointF>(eStrokePt), thicK, new Point(0, 0));
		drawingView.RePaintWithData(true);
		drawingView.invalidate();
		drawingSubView.isEraserCuting = false;
	}

	@Override
	public void onResultEraserCut2Redraw(List<PointF> eStrokePt, float thicK) {
		drawingView.DoEraserCut2Pre(new ArrayList<PointF>(eStrokePt), thicK, new Point(0, 0));
		drawingView.takeEraseSnapshot();
		drawingSubView.resetView();
		drawingSubView.isEraserCuting = false;
		redrawPage();
	}

	@Override
	public void onResultShapeRect(PointF sp, PointF ep) {
		drawingView.SetShape(6, 30);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultShapeCircle(PointF sp, PointF ep) {
		drawingView.SetShape(5, 37);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultShapeLineSeq(PointF sp, PointF ep) {
		drawingView.SetShape(4, 33);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultShapeLineArrowB(PointF sp, PointF ep) {
		drawingView.SetShape(4, 36);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultShapeLineArrowL(PointF sp, PointF ep) {
		drawingView.SetShape(4, 34);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultShapeLineArrowR(PointF sp, PointF ep) {
		drawingView.SetShape(4, 35);
		drawingView.SetShapeFigure(sp, ep);
	}

	@Override
	public void onResultSelectRegion(PointF sp, PointF ep) {
		if (drawingView.SelectRegionAll(false, sp, ep)) {
			drawingView.createEditView();
		}
	}

	@Override
	public void onResultSelectLasso(Path path) {
		if (drawingView.SelectLassoAll(path, new Point(0, 0))) {
			drawingView.createEditView();
		}
	}

	/**
	 * A tap on a text box edits it; elsewhere a new box starts at the tap.
	 */
	@Override
	public void onResultTextInsert(PointF sp, PointF ep) {
		drawingView.DoTextSelFigPre(sp, ep);
		if (drawingView.m_SelFig.size() > 0) {
			PNFFigure f = drawingView.m_SelFig.get(0);
			startTextView(1, f.m_Text, f.m_Color, f.m_Font_Size, f.m_Font_Font, f.m_nTextAlign, new PointF());
		} else {
			startTextView(0, "", Color.BLACK, 14, "DEFALUT", 0, new PointF((sp.x + ep.x) / 2.0f, (sp.y + ep.y) / 2.0f));
		}
	}

	//=============MainScrollView.OnDataListener

	@Override
	public void onResultLongPress(float x, float y) {
	}

	@Override
	public void onResultSingleTap() {
		if (isEditView) {
			finishEdit();
			return;
		}
		closeAllPopup();
	}

	@Override
	public void onResultScroll(int action, float xMove, float yMove) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				layerStartPos = new PointF(mainDrawLayer.getTranslationX(), mainDrawLayer.getTranslationY());
				break;
			case MotionEvent.ACTION_MOVE:
				mainDrawLayer.setTranslationY(layerStartPos.y + yMove);
				break;
			case MotionEvent.ACTION_UP:
				updateLayerBounds();
				break;
		}
	}

	@Override
	public void onResultTranslate(int action, float xMove, float yMove) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				layerStartPos = new PointF(mainDrawLayer.getTranslationX(), mainDrawLayer.getTranslationY());
				break;
			case MotionEvent.ACTION_MOVE:
				mainDrawLayer.setTranslationX(layerStartPos.x + xMove);
				mainDrawLayer.setTranslationY(layerStartPos.y + yMove);
				break;
			case MotionEvent.ACTION_UP:
				updateLayerBounds();
				break;
		}
	}

	//=============EditViewGestureLayout.OnDataListener

	@Override
	public void onResultCancel() {
		closeEdit();
	}

	@Override
	public void onResultEditFinish() {
		applyEdit(0, -9999, -1, -1f, null);
	}

	@Override
	public void onResultEditColorFinish(int selColor) {
		applyEdit(0, selColor, -1, -1f, null);
	}

	@Override
	public void onResultEditSizeFinish(int sizeIndex) {
		applyEdit(0, -9999, sizeIndex, -1f, null);
	}

	@Override
	public void onResultEditOpacityFinish(float Opacity) {
		applyEdit(0, -9999, -1, Opacity, null);
	}

	@Override
	public void onResultEditOrderFrontFinish() {
		applyEdit(2, -9999, -1, -1f, null);
	}

	@Override
	public void onResultEditOrderBackFinish() {
		applyEdit(1, -9999, -1, -1f, null);
	}

	@Override
	public void onResultEditTextFinish(TextViewData tvData) {
		applyEdit(0, -9999, -1, -1f, tvData);
	}

	//=============EditPopupViewLayout.OnDataListener

	@Override
	public void onResultBottomMenuColor(int result) {
		isEditClose = false;
		editViewGestureLayout.editColorFinish(result);
	}

	@Override
	public void onResultBottomMenuSize(float result) {
		isEditClose = false;
		editViewGestureLayout.editSizeFinish((int)result);
	}

	@Override
	public void onResultBottomMenuOrder(int result) {
		isEditClose = false;
		// 0 front, 1 back
		if (result == 0)
			editViewGestureLayout.editOrderFrontFinish();
		else
			editViewGestureLayout.editOrderBackFinish();
	}

	//=============PenProView.OnDataListener

	@Override
	public void onResultChangePenProperties(int color, float thick, float opacity, int type, boolean isSave) {
		if (drawingView.m_nMode != type) {
			onResultChangePenType(type);
		}
		drawingView.SetColor(color);
		if (isSave) {
			drawingView.savePenData(type);
		}
		setHoveringTool();
	}

	@Override
	public void onResultChangePenType(int type) {
		if (type == 2)
			setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_HIGHLIGHTER));
		else if (type == 3)
			setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_BRUSH));
		else
			setToolMode(getResInt(R.integer.MAIN_MENU_BUTTON_ID_PEN));

		penProView.setPenInfo(getPenColor(type), getPenThick(type), 1.0f, type);
	}

	//=============Pen

	@SuppressLint("Recycle")
	private void onPenEvent(int what, int arg1, int arg2, Object obj) {
		if (isDestroy) return;

		if (what == 1 || what == 2 || what == 3) {
			// Not while a text, picture or crop screen is over the editor.
			if (am.isNoneCacheAddActivity()) return;

			// Queued; Define.cacheMgr hands the items back through onResultPenEvent.
			synchronized (Define.cacheMgr.queueList) {
				Define.cacheMgr.addItem(what, arg1, arg2, (PenDataClass)obj);
			}
		} else if (what == 4) {
			if (!Define.settingData.setting_HoveringMode) return;
			if (drawingView.isPenStart) return;

			PointF pt = BizCom.penController.GetCoordinatePostionXY(arg1, arg2, false);
			int[] layerPos = getDrawLayerOffset(mainLayer);
			int center = hoveringView.getHoveringViewCenter();
			hoveringView.setX(pt.x + layerPos[0] - center);
			hoveringView.setY(pt.y + layerPos[1] - center);
			hoveringView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("DefaultLocale")
	private void onPenEnvEvent(int what, int arg1, int arg2, Object obj) {
		if (obj == null) return;
		if (what == 0) {
			subMenuDeviceLayout.setChangeMainLayoutVisible();
			if (PNFDefine.isPenBatteryInfoModel()) {
				PenDataClass penData = (PenDataClass) obj;
				int btr_dock = (int) penData.Pen_Station_Battery;
				int btr_pen = (int) penData.Pen_Battery;
				if (PNFDefine.isMarkerModel()) {
					subMenuDeviceLayout.setChangeDevice1ProgressValue(String.valueOf(btr_dock));
					// Marker pens report 0 for a full battery.
					if (btr_pen == 0)
						subMenuDeviceLayout.setChangeDevice2ProgressValuetoText("HIGH");
					else
						subMenuDeviceLayout.setChangeDevice2ProgressValuetoText("LOW");
				} else {
					subMenuDeviceLayout.setChangeDevice1ProgressValue(String.valueOf(btr_dock));
					subMenuDeviceLayout.setChangeDevice2ProgressValue(String.valueOf(btr_pen));
				}
			}
			if (BizCom.NoHaveFileArr == null) {
				BizCom.setDiArray();
			}
		}
	}

	/**
	 * Pen points queued in Define.cacheMgr: 1 down, 2 move, 3 up, with raw pen coordinates.
	 */
	@Override
	public void onResultPenEvent(int what, int rawX, int rawY, Object obj) {
		// A closed editor leaves the item queued for the next one.
		if (isDestroy) return;

		PenDataClass penData = (PenDataClass) obj;
		PointF pt = BizCom.penController.GetCoordinatePostionXY(rawX, rawY, false);

		switch (what) {
			case 1:
				penDown(pt, penData);
				break;
			case 2:
				penMove(pt, penData);
				break;
			case 3:
				penUp(pt, penData);
				break;
			default:
				break;
		}

		Define.cacheMgr.delItem();
		Define.cacheMgr.dataListenerFinish();
	}

	/**
	 * Page events queued in Define.cacheMgr (14 left and 15 right automatic page changes; 11 and
	 * 12 also set the other side's page).
	 */
	@Override
	public void onResultPenEvent(int what, int page) {
		if (isDestroy) return;

		if (what == 11) {
			Define.cacheMgr.setAutoPageLeft(page);
		} else if (what == 12) {
			Define.cacheMgr.setAutoPageRight(page);
		}

		if (penTarget == 0) {
			goPage(page, false);
		}

		Define.cacheMgr.delItem();
		Define.cacheMgr.dataListenerFinish();
	}

	void penDown(PointF pt, PenDataClass penData) {
		if (penTarget != 0) return;

		hoveringView.setVisibility(View.GONE);
		closeAllPopup();
		if (isEditView) closeEdit();

		drawingView.isPenStart = true;
		drawingSubView.isPenStart = true;

		isMarkerPen = PNFDefine.isMarkerModel();
		if (isMarkerPen) {
			int status = penData.MakerPenStatus;
			if (status == 0x59 || status == 0x5C) {
				// The marker's erasers: 0x5C the middle size, 0x59 the small one.
				boolean isMiddle = (status == 0x5C);
				drawingSubView.setEraserMode(isMiddle ? 1 : 2, isMiddle ? drawingSubView.SubEraseCutM : drawingSubView.SubEraseCutS);
				drawingSubView.eraseThick = BizCom.penController.calcSmartMarkerEraseThick(isMiddle);
				drawingSubView.EraserPaint.setStrokeWidth(drawingSubView.eraseThick);
				drawingSubView.setVisibility(View.VISIBLE);
				penTarget = 2;
				drawingSubView.DoMouseDown(pt);
			} else {
				// The marker's sleeve colour draws in pen mode.
				savePenMode = drawingView.m_nMode;
				savePenSubMode = drawingView.m_nSubMode;
				savePenColor = drawingView.m_PenColor;
				drawingView.SetMode(1, 1);
				drawingView.m_PenColor = getMarkerColor(status);
				penTarget = 1;
				drawingView.DoMouseDown(pt, 1);
			}
		} else {
			int mode = drawingView.m_nMode;
			if (mode >= 1 && mode <= 3) {
				penTarget = 1;
				drawingView.DoMouseDown(pt, penData.Pen_Pressure);
			} else if (mode == 12) {
				penTarget = 2;
				drawingSubView.DoMouseDown(pt);
			}
		}
	}

	void penMove(PointF pt, PenDataClass penData) {
		if (penTarget == 1) {
			drawingView.DoMouseDragged(pt, penData.Pen_Pressure);
		} else if (penTarget == 2) {
			drawingSubView.DoMouseDragged(pt);
		}
	}

	void penUp(PointF pt, PenDataClass penData) {
		if (penTarget == 1) {
			drawingView.DoMouseUp(pt, penData.Pen_Pressure);
			if (isMarkerPen) {
				drawingView.m_PenColor = savePenColor;
				drawingView.SetMode(savePenMode, savePenSubMode);
			}
		} else if (penTarget == 2) {
			drawingSubView.DoMouseUp(pt);
			if (isMarkerPen) {
				setToolMode(toolCmd);
			}
		}
		penTarget = 0;
		drawingView.isPenStart = false;
		drawingSubView.isPenStart = false;
	}

	int getMarkerColor(int status) {
		switch (status) {
			case 0x51: return getResources().getColor(R.color.marker_color_red);
			case 0x52: return getResources().getColor(R.color.marker_color_green);
			case 0x53: return getResources().getColor(R.color.marker_color_yellow);
			case 0x54: return getResources().getColor(R.color.marker_color_blue);
			case 0x56: return getResources().getColor(R.color.marker_color_purple);
			default: return getResources().getColor(R.color.marker_color_black);
		}
	}

	/**
	 * Pen data restored from the device (message 34) is drawn like live input, then the device
	 * is told it was taken.
	 */
	void replayPenData() {
		if (BizCom.penDataArray == null || BizCom.penDataArray.size() == 0) return;

		synchronized (Define.cacheMgr.queueList) {
			for (Object item : BizCom.penDataArray) {
				PenDataClass penData = (PenDataClass) item;
				Define.cacheMgr.addItem(penData.PenStatus, (int)penData.Pen_RawX, (int)penData.Pen_RawY, penData);
			}
		}
		BizCom.penDataArray.clear();
		BizCom.penController.setDIState(0);
	}

	//=============Messages

	private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			case 1:
			case 2:
				// Disconnected: a stroke in progress ends where it is.
				if (penTarget != 0) {
					penUp(penTarget == 1 ? drawingView.m_ptMouseMove : drawingSubView.currentPoint, new PenDataClass());
				}
				subMenuDeviceLayout.setChangeMainLayout();
				break;
			case 6:
				subMenuDeviceLayout.setChangeMainLayout();
				setPageCalibration();
				break;
			case 12:
				// Home or recent apps
				closeEdit();
				savePageData();
				break;
			case 34:
			case 35:
				replayPenData();
				break;
			case 36:
				if (BizCom.NoHaveFileArr == null) {
					BizCom.setDiArray();
				}
				if (BizCom.NoHaveFileArr != null && BizCom.NoHaveFileArr.size() > 0) {
					showImportMemoryPopup();
				}
				break;
			default:
				break;
		}
	}

	void showImportMemoryPopup() {
		CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(getString(R.string.MAIN_IMPORT_MEMORY),
				new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_OK)},
				new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
		messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox box, int btn) {
				closeMessagePopupBox(box);
				if (btn == 1) {
					menuBtnClicked(getResInt(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY));
				}
			}
		});
		messageBox.show();
	}

	private void onOrientationEvent(int what, int arg1, int arg2, Object obj) {
		if (isDestroy) return;
		if (isFirstActivitFocus) return;

		if (what == 100) {
			// Not while queued pen data is still being drawn.
			if (Define.cacheMgr.queueList.size() > 0) return;
			closeEdit();
			savePageData();
			Define.setChangeOrientation(am, Define.sensorOri);
		}
	}

	//=============Common

	int getResInt(int ID) {
		return Define.getResInteger(getApplicationContext(), ID);
	}

	boolean isNotActivate() {
		if (isStartActivity) return true;
		if (isDestroy) return true;
		return false;
	}

	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode) {
		isStartActivity = true;
		AnimActivityData animMode = Define.getStartActivityAnim(showAnimMode);
		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}

	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData animMode = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}

	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonlist, int[] checkcolor, int buttonpos) {
		CustomMessageBox mMessageBox = new CustomMessageBox(MainActivity.this, buttonlist, checkcolor);
		mMessageBox.setTitle(title);
		mMessageBox.setText(message);
		mMessageBox.setCancelable(true);
		mMessageBox.setButtonOrientation(buttonpos);
		return mMessageBox;
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonlist, int[] checkcolor, int buttonpos) {
		return makeMessagePopupBox("", message, buttonlist, checkcolor, buttonpos);
	}

	void closeMessagePopupBox(CustomMessageBox mMsgBox) {
		mMsgBox.dismiss();
	}
}
