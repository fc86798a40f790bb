package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.submenu.SubMenuDeviceLayout;
import com.nortenix.app.wakelock.AlarmWakeLock;
import com.nortenix.bt.lib.PNFDefine;
import com.nortenix.bt.lib.PenDataClass;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

public class NoteBookViewActivity extends Activity {
	public class MenuRunnable implements Runnable {
		public void run() {
			// computeScrollOffset returns true while the scroll is still running, which tells
			// adjustContentPosition whether more frames follow.
			boolean more = menuScroller.computeScrollOffset();
			adjustContentPosition(more);
		}
	}
    public class EaseInInterpolator implements Interpolator 
    {
        /**
         * Computes (x-1)^5+1. For example, 0 gives 0, 0.5 gives 0.96875 and 1 gives 1, so the
         * motion starts fast and settles slowly.
         */
        public float getInterpolation(float input) {
            return (float) Math.pow(input - 1, 5) + 1;
        }
    }
    
	private PNFActivityManager am = PNFActivityManager.getInstance();
	Scroller menuScroller;
	boolean isPenForceEditView = false;
	public boolean isBookMode = true; 
	boolean isEditMode = false;
	boolean isAutoBluetoothConnect = false;
	boolean isWorkSheetMove = false;
	boolean isSwapeMode = false;
	boolean isSlideMenuMode = false;
	int addBookPaperType = 0;
	int addBookCoverIndex = -1;
	String addBookName = "";	
	TextView noteTitleText;
	ExEditText noteTitleEditText;
	ViewAnimator notebookMiddleViewAnimator;
	SubMenuDeviceLayout subMenuDeviceLayout;
    ImageView bookPenStateImgView;
	int showActivityMode;
	boolean isStartActivity;
	boolean isAnimation;
	boolean isShowMessageBox;
	boolean isShareActivity;
	boolean isShowProgress;
	boolean isFirstActivitFocus;
	boolean isDestroy;
	PointF whiteSpaceOffset;
    boolean isSingleTap;
	
	private void MoveNextView() {
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out);
		notebookMiddleViewAnimator.setInAnimation(in);
		notebookMiddleViewAnimator.setOutAnimation(out);
		notebookMiddleViewAnimator.showNext();
		// The listener is attached after showNext, which still works because the animation starts
		// on the next draw. isAnimation blocks pen and orientation events while the pages slide.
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
	private void ShowKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		// toggleSoftInput hides the keyboard if it is already showing, so callers should only call
		// this while the title editor is hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(noteTitleEditText != null) imm.hideSoftInputFromWindow(noteTitleEditText.getWindowToken(), 0);
	}
	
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
		// Outside book mode, pen input is ignored for meeting books.
		if(!isBookMode && BizCom.gBoard.isMeetingsBook) return;
			
		if(what == 1) {
			isPenForceEditView = true;
			// Adds to the queue while holding a lock on queueList, because onOrientationEvent
			// checks the size of that same queue.
			synchronized(Define.cacheMgr.queueList) {
				Define.cacheMgr.addItem(what, arg1, arg2, (PenDataClass)obj);
			}
			// In book mode, a pen-down starts a new book with paper type 1, cover 0 and a
			// date-based name. Otherwise, any title still being edited is committed before the
			// progress view opens.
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
			AlarmWakeLock.onDispalyRefresh(this);
		}
	}
	@SuppressLint("DefaultLocale")
	private void onPenEnvEvent(int what, int arg1, int arg2, Object obj) {
		if(obj == null) return;
		if(what == 0) {
			 subMenuDeviceLayout.setChangeMainLayoutVisible();
		 	 if(PNFDefine.isPenBatteryInfoModel()) {
				 PenDataClass penData = (PenDataClass) obj;
				 int btr_dock = (int) penData.Pen_Station_Battery;
				 int btr_pen = (int) penData.Pen_Battery;
				 if(PNFDefine.isMarkerModel()) {
					 subMenuDeviceLayout.setChangeDevice1ProgressValue(String.valueOf(btr_dock));
					 // On marker models, a pen battery value of 0 is shown as HIGH and any other
					 // value as LOW.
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
			// The array is built lazily, once, on the first event that finds it null.
			if(BizCom.NoHaveFileArr == null) {
				BizCom.setDiArray();
			}
			if(isBookMode) {
				return;
			}
		}
	}
	private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
		switch(what) {
		// Messages 1 and 2 show the disconnected icon, and message 6 shows the connected icon.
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
	private void onOrientationEvent(int what, int arg1, int arg2, Object obj) {
		if(isDestroy) return;
		if(isAnimation) return;
		if(isShowMessageBox) return;
		if(isShowProgress) return;
		if(isFirstActivitFocus) return;
		
		if(what == 100)
		{
			// Rotation is skipped while queued pen data remains. Only a later event 100 applies
			// it.
			if(Define.cacheMgr != null && Define.cacheMgr.queueList.size() > 0) return;
			Define.setChangeOrientation(am, Define.sensorOri);
		}
	}
	void insertTitle() {
		// This return stops a second toggle from closing the keyboard while editing is already in
		// progress.
		if(noteTitleEditText != null && noteTitleEditText.getVisibility() == View.VISIBLE ) return;
		setFocusableTitle();
		ShowKeyboard();
	}
	void initEditTextFocus() {
		noteTitleEditText.setVisibility(View.GONE);
		noteTitleText.setVisibility(View.VISIBLE);
		if(noteTitleEditText.isFocusable()) {
			noteTitleEditText.setFocusable(false);
		}
		noteTitleEditText.setDrawableClear();
	}
	void setFocusableTitle() {
		noteTitleEditText.setVisibility(View.VISIBLE);
		noteTitleText.setVisibility(View.GONE);
		noteTitleEditText.setFocusableInTouchMode(true);
		noteTitleEditText.requestFocus();		
	}
	void setInputTitleText( String inputStr ) {
		HideKeyboard();
		initEditTextFocus();
		String strOrigin = noteTitleText.getText().toString().trim();
		// An empty title, or one equal to the current title, restores the current title and skips
		// the rename.
		if(inputStr.isEmpty() || inputStr.equals(strOrigin)) {
			setTitleText(strOrigin);
			return;
		}
		setTitleText(inputStr);
		EditChangeBookName(inputStr);
	}
	void setTitleText(String titleStr) {
		noteTitleText.setText(titleStr);
		noteTitleEditText.setText(titleStr);
	}
	void setTitleText(String titleStr, int paperID) {
		noteTitleText.setText(titleStr);
		noteTitleEditText.setText(titleStr);
		// Builds a one-based, two-digit name. For example, paperID 0 gives preview_item01.
		// Locale.US keeps the digits ASCII.
		String strImageName = String.format(Locale.US, "preview_item%02d", (paperID+1));
		int previewID = Define.ResourcesImgNameToId(getApplicationContext(), strImageName);
		noteTitleText.setCompoundDrawablesWithIntrinsicBounds(previewID, 0, 0, 0);
	}
	int getResInt(int ID) {
		return Define.getResInteger(getApplicationContext(), ID);
	}
	/**
	 * Any transient UI state (an activity launch, an animation, a message box, a share, a progress
	 * view or first focus) blocks pen input.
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
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] strings, int[] strColor, int orientation) {
		return makeMessagePopupBox(title, "", strings, strColor, orientation);
	}
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] strings, int[] strColor, int orientation) {
		return makeMessagePopupBox("", message, strings, strColor, orientation);
	}
	CustomMessageBox makeMessagePopupBox(String title, String message,
			String[] strings, int[] strColor, int orientation) {
		// The flag is set when the box is built, not when it is shown. In this class, only
		// closeMessagePopupBox clears it, and pen events are ignored until then.
		isShowMessageBox = true;
		CustomMessageBox messageBox = new CustomMessageBox(this, strings, strColor);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(orientation);
		return messageBox;
	}
	void closeMessagePopupBox(CustomMessageBox customMessageBox) {
		isShowMessageBox = false;
		customMessageBox.dismiss();
	}
	LoadingProgressView showLoadingProgress( ) {
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	/**
	 * The isShowProgress parameter shadows the field. It is only passed to the view, while the
	 * field is always set to true.
	 */
	LoadingProgressView showLoadingProgress(int selected_color_id, boolean isShowProgress, int progressBarColor) {
		this.isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext(), selected_color_id, isShowProgress, progressBarColor);
	}
	void stopLoadingProgress(LoadingProgressView progressDialog) {
		// The flag is cleared even when progressDialog is null.
		isShowProgress = false;
		if (progressDialog != null) progressDialog.dismiss();
	}
//============================== First Tuto Data ================================================
	void saveInstructionsData() {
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
		// commit writes synchronously and returns only after the write has finished.
		editor.commit();
	}
//============================== Share Activity ================================================
	void startShareActivityAnim(Intent intent, int showAnimMode) {
		isShareActivity = true;
		AnimActivityData animMode = Define.getStartActivityAnim(showAnimMode);
		startActivity(intent);
		// overridePendingTransition has to follow startActivity or finish to apply to that
		// transition.
		overridePendingTransition(animMode.enterAnim, animMode.exitAnim);
	}
	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode) {
		isStartActivity = true;
		AnimActivityData animMode = Define.getStartActivityAnim(showAnimMode);
		// The started activity receives showAnimMode so it can choose the matching finish
		// animation.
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
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override     
		public boolean onSingleTapUp(MotionEvent event) {
			// Taps during multi-touch are not consumed and leave the slide menu open.
			if( Define.isMultiTouch ) return false;
			closeSlideMenu();
			isSingleTap = true;
			return true;
		}
	}
	
	/**
	 * Fits the paper's aspect ratio inside the display and registers the corner mapping with the
	 * pen controller. For example, with a 1080-wide, 1920-high display and a 210 by 297 paper in
	 * the width-first branch, hheight becomes (int)(1080*297/210) = 1527. That fits under 1920, so
	 * the result is 1080 by 1527.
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

		if(paperId == 5)
		{
			
			// Paper 5 takes its rectangle from mainRect. A null mainRect, or one narrower than
			// 100, falls back to paper 1's rectangle and size.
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
			hheight = (int)( (BizCom.iDisGetWidth * height)/width);
			
			// The 100 minimum is applied before the overflow check, so a later refit to the
			// display can still bring one side below 100.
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
		else
		{		
			rect = Define.getPaperRect(paperId);
			Point psize = Define.getPaperSize(paperId);
			width = psize.x;
			height = psize.y;
			
			// Type 1 papers fit to the display height first and shrink to the width only if they
			// overflow. Every other type fits to the width first.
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
		// These corners must stay in the same order as penpts (top-left, top-right, bottom-right,
		// bottom-left), because each pen corner maps to the screen point at the same index.
		pts = new PointF[]{			
			new PointF(0,0),	
			new PointF(wwidth,0),
			new PointF(wwidth,hheight),
			new PointF(0,hheight),
		};
		
		BizCom.penController.setCalibrationData(pts, 0, penpts);
		// whiteSpaceOffset is set to zero on every path above, so the returned size equals wwidth
		// by hheight.
		size.x = (int)(wwidth + whiteSpaceOffset.x);
		size.y = (int)(hheight + whiteSpaceOffset.y);
 
		Define.setLineThick(size.x, size.y, rect);
		return size;		
	}

	public void browseimportImportBtnClicked(View view) {
	}
}
