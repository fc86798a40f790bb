/*
 * Lets the user enter or edit one text item and returns it as a rendered PNG plus its text style.
 * activityInitData reads the starting text, color, size, font, alignment and anchor point from the
 * launch Intent, or restores the last style from SharedPreferences. It then fills an ExEditText
 * and the font and color panels. The bottom buttons switch among keyboard, handwriting, font and
 * color panels through setMode; the handwriting panel depends on language-pack checks that may
 * open billing or language activities, whose answers return in onActivityResult. Every button
 * handler first asks isNotActivate, which reads the flags set around child activities, dialogs and
 * the progress view. On done, menuBtnClicked renders the text with Define.TextViewToBitmap, saves
 * the style and finishes with the result extras.
 */
package com.nortenix.app.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.PNFCommon.TextProPreView;
import com.nortenix.app.inapp.BillingViewActivity;
import com.nortenix.app.inapp.LanguagesPickerActivity;
import com.nortenix.app.inapp.LanguagesViewActivity;
import com.nortenix.app.progress.CustomAsyncTask;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

import java.io.File;

import lib.ui.widget.CustomMessageBox;

public class TextViewActivity extends Activity{
	private PNFActivityManager am = PNFActivityManager.getInstance();
	/**
	 * Holds the progress view created by hwrConvert so that both the conversion callback and
	 * onDestroy can dismiss it.
	 */
	LoadingProgressView mProgressView = null;

	/* Result - CODE */
	final byte REQUEST_INAPP = 1;
	/**
	 * Request codes passed to startActivityForResultAnim and matched in onActivityResult; each one
	 * decides what happens with the returned language index.
	 */
	final byte REQUEST_INAPP_LANGUAGE = 2;
	final byte REQUEST_LANGUAGE = 3;

	/* Alert - CODE */
	final byte ALERTVIEW_LANGURE = 0;
	final byte ALERTVIEW_EXPORT = 1;

	final byte MODE_ADD_TEXT_FINISH = 0;
	final byte MODE_EDIT_TEXT_GO_EDITMODE = 1; //텍스트 수정
	final byte MODE_TRANSLATE_TEXT_GO_EDITMODE = 2; //텍스트 변형 
	final byte MODE_EDIT_TEXT_FINISH = 3;

	/**
	 * The first four values double as indexes into textModeBtn. setMode only handles these four,
	 * so MODE_CLOSE or MODE_COMPLETE passed to it changes nothing.
	 */
	final byte MODE_KEYBOARD = 0; // 키보드
	final byte MODE_WRITE = 1; // 손글씨
	final byte MODE_FONT = 2; // 폰트
	final byte MODE_COLOR = 3; // 색상
	final byte MODE_CLOSE = 4; // 취소
	final byte MODE_COMPLETE = 5; // 완료

	/**
	 * Stored in txtEditAlign, pushed to fontMenuView.setAlign, saved in preferences and returned
	 * under "txtAlign".
	 */
	final byte TEXT_ALIGN_LEFT = 0;
	final byte TEXT_ALIGN_RIGHT = 1;
	final byte TEXT_ALIGN_CENTER = 2;

	/**
	 * Eighteen palette colors, resolved once when the activity object is built.
	 * colorMenuBtnClicked indexes this array with a button tag, so color tags must stay in 0..17
	 * or the lookup throws.
	 */
	final Integer[] Text_Color_Id = { 
			Define.getResColor(R.color.brush_color_1),
			Define.getResColor(R.color.brush_color_2),
			Define.getResColor(R.color.brush_color_3),
			Define.getResColor(R.color.brush_color_4),
			Define.getResColor(R.color.brush_color_5),
			Define.getResColor(R.color.brush_color_6),
			Define.getResColor(R.color.brush_color_7),
			Define.getResColor(R.color.brush_color_8),
			Define.getResColor(R.color.brush_color_9),
			Define.getResColor(R.color.brush_color_10),
			Define.getResColor(R.color.brush_color_11),
			Define.getResColor(R.color.brush_color_12),
			Define.getResColor(R.color.brush_color_13),
			Define.getResColor(R.color.brush_color_14),
			Define.getResColor(R.color.brush_color_15),
			Define.getResColor(R.color.brush_color_16),
			Define.getResColor(R.color.brush_color_17),
			Define.getResColor(R.color.brush_color_18),
	};

	TextModeWriteLayout writeMenuView; //손글씨 Menu
	/**
	 * Filled in activityInitData from the ids textMode1Btn..textMode4Btn. Slot i matches mode
	 * value i, so textModeBtn[MODE_COLOR] is the color button.
	 */
	ImageView[] textModeBtn = new ImageView[4]; //텍스트 모드 버튼
	TextModeFontLayout fontMenuView; //폰트 Menu
	TextModeColorLayout colorMenuView; //색상 Menu
	TextProPreView textModeColorView; //색상 뷰
	ExEditText msgEditText ; //메세지
	TextView textModeCompleteBtn; //완료버튼 

	/**
	 * Launch mode from the "mode" extra. Modes 0 and 2 take their style from saved preferences, 1
	 * and 3 keep the style from the Intent, and the value is echoed back in the result.
	 */
	int txtEditMode = 0;
	String txtEditText = "";
	/**
	 * Only a placeholder; activityInitData and loadTextData always overwrite it before the view is
	 * filled.
	 */
	int txtEditColor = Text_Color_Id[16];
	/**
	 * Applied with TypedValue.COMPLEX_UNIT_SP in setTextmode and setTextEditmode, so the number is
	 * used as a scaled-pixel size.
	 */
	int txtEditPxSize = 0;
	int txtColorIndex = 0;
	/**
	 * Anchor point taken from the Intent; activityInitData zeroes it for every mode except 0 and
	 * 2, and only those two modes send it back on done.
	 */
	float StartX = 0;
	float StartY = 0;
	/**
	 * Font key string; setTextmode, setTextEditmode and textMenuBtnClicked map it to a Typeface
	 * and to a font-panel index 0..5, and the same string goes to the renderer and the result.
	 */
	String txtEditFont = "DEFALUT";
	int txtEditAlign = TEXT_ALIGN_LEFT;
	/**
	 * Currently shown bottom panel. loadTextData can overwrite it with the saved panel, and
	 * onResume reapplies it through setMode.
	 */
	int mode = MODE_KEYBOARD;
	/**
	 * Zero until the first onResume sizes the color preview; after that the measurement is
	 * skipped.
	 */
	int colorViewSize = 0;
	/**
	 * Animation mode received at launch; finishActivityAnim uses it to pick the closing
	 * transition.
	 */
	int showActivityMode = 0;
	/**
	 * Set by startActivityForResultAnim and cleared in onActivityResult; while set, isNotActivate
	 * and onBackPressed ignore input.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first onWindowFocusChanged, so buttons and back are ignored until the
	 * window has received focus once.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;

	View bottomMenuView;

	/**
	 * Set in onDestroy; the delayed keyboard runnable and the conversion callbacks check it before
	 * touching views.
	 */
	boolean isDestroy = false;	

	/**
	 * Receives pen controller messages on the main thread and forwards what, arg1, arg2 and obj to
	 * onPenEvent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler penHandler = new Handler() {  
		public void handleMessage(Message msg) {
			onPenEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	PointF penStartPt= new PointF(); 
	Point drawMarginPt = new Point();

	// 메시지 핸들러
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());

		if(BizCom.penController!=null){
			BizCom.penController.SetRetObj(penHandler);
			BizCom.penController.SetRetObjForEnv(null);
		}

		// 메시지 핸들러 연결
		BizCom.SetRetObjForMsg(messageHandler);
		// isAlert is false here, so restoring handwriting mode after a resume shows no purchase or
		// download dialog.
		setMode(mode, false);

		if(colorViewSize == 0){
			// Measuring with UNSPECIFIED gives the button's natural width before layout. The
			// preview is a centered square half that width; a 96 px button gives a 48 px preview.
			textModeBtn[3].measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			colorViewSize = (int)(textModeBtn[3].getMeasuredWidth()/2);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(colorViewSize, colorViewSize);
			param.gravity = Gravity.CENTER;
			textModeColorView.setLayoutParams(param);
			textModeColorView.setSize(colorViewSize);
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
		// Set before the progress view is dismissed so that pending callbacks see the activity as
		// gone.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		am.removeActivity(this);
	}
	// 사용자의 명시적인 조작에 의해 다른 액티비티를 실행할 때 호출
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		HideKeyboard();
		initEditTextFocus();
	}
	
	/**
	 * The first call only clears isFirstActivitFocus. isHasFocus tracks every change, so back is
	 * ignored while something else, such as a dialog, holds the focus.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
			return;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a child activity is pending, an animation runs, the window lacks
		// focus or it has not yet had its first focus. Otherwise it cancels without a result.
		if (isStartActivity || isAnimation || isHasFocus == false || isFirstActivitFocus) return;
		HideKeyboard();
		initEditTextFocus();
		finishActivityAnim(RESULT_CANCELED, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		// The menu key is consumed so that it opens nothing.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		// Cleared first so that the buttons work again whatever result comes back, including
		// cancel.
		isStartActivity = false;

		if(requestCode == REQUEST_INAPP){
			// After a purchase, the chosen language index is stored and saved, and the pen button
			// shows as available. The panel is not switched.
			if(resultCode == RESULT_OK){
				int languageOffset = Define.getIntExtras(data, "languageIdx", 0);
				Define.languagePackData.languageOffset = languageOffset;
				Define.languagePackData.saveLanguagePack(getApplicationContext());

				textModeBtn[1].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
			}
		} else if(requestCode == REQUEST_INAPP_LANGUAGE){
			// Both OK and cancel from the language download screen close this activity with
			// RESULT_CANCELED; any other result code leaves it open.
			if(resultCode == RESULT_OK){
				int languageOffset = Define.getIntExtras(data, "languageIdx", 0);
				Define.languagePackData.languageOffset = languageOffset;
				Define.languagePackData.saveLanguagePack(getApplicationContext());

				HideKeyboard();
				initEditTextFocus();
				finishActivityAnim(RESULT_CANCELED, null);
			} else if (resultCode == RESULT_CANCELED){
				HideKeyboard();
				initEditTextFocus();
				finishActivityAnim(RESULT_CANCELED, null);
			}

		} else if(requestCode == REQUEST_LANGUAGE){
			// A language picked in the picker goes through hwrLanguageChange, which repeats the
			// license and download checks for that index.
			if(resultCode == RESULT_OK){
				int languageOffset = Define.getIntExtras(data, "languageIdx", 0);
				boolean isMultiPack = Define.getBooleanExtras(data, "isMultiPack", false);
				hwrLanguageChange(languageOffset, isMultiPack);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the shared display size so later layout math uses the new configuration.
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating the activity. It finishes at once
		// instead of rebuilding, and nothing is restored from the bundle.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		// Feature type 0 sets the window flags only on non-tablets: orientation 0 or 1 clears
		// fullscreen, any other orientation sets it. Feature type 2 always goes fullscreen.
		if (Define.eBeamFeatureType == 0) {
			if (!Define.isDisplayTablet) {
				if(Define.displayOrientation == 0 ||
						Define.displayOrientation == 1) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				}
				else {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN );
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 							
				}
			}
		} else if (Define.eBeamFeatureType == 2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN );
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 							
		}
		activityInitData();
	}

	@SuppressLint("NewApi")
	void activityInitData() {
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		txtEditMode = Define.getIntExtras(intent, "mode", 0);
		txtEditText = Define.getStringExtras(intent, "txtText", "");
		// Defaults when an extra is missing are opaque black, size 14, font "DEFALUT" and left
		// alignment.
		txtEditColor = Define.getIntExtras(intent, "txtColor", 0XFF000000);
		txtEditPxSize = Define.getIntExtras(intent, "txtSize", 14);
		txtEditFont = Define.getStringExtras(intent, "txtFont", "DEFALUT");
		txtEditAlign =  Define.getIntExtras(intent, "txtAlign", 0);
		StartX = (float)Define.getFloatExtras(intent, "StartX", 0f);
		StartY = (float)Define.getFloatExtras(intent, "StartY", 0f);
		setContentView(R.layout.textview);
		
		textModeCompleteBtn = (TextView) findViewById(R.id.textModeCompleteBtn);

		msgEditText = (ExEditText) findViewById(R.id.textMsgEditText);
		
		ViewStub viewstub = (ViewStub) findViewById(R.id.textBottomMenuStub);
		// The bottom menu lives in a ViewStub, so the mode buttons and color preview are found in
		// the inflated view rather than in the activity's root.
		bottomMenuView = viewstub.inflate();

		writeMenuView = (TextModeWriteLayout)findViewById(R.id.writeMenuView);
		fontMenuView = (TextModeFontLayout)findViewById(R.id.fontMenuView);
		colorMenuView = (TextModeColorLayout)findViewById(R.id.colorMenuView);

		// Builds ids by name: i = 0 looks up "textMode1Btn" and i = 3 looks up "textMode4Btn".
		for(int i = 0; i < textModeBtn.length; i++){
			String idName = "textMode" + (i+1) + "Btn";
			textModeBtn[i] = (ImageView) bottomMenuView.findViewById(Define.ResourcesIdNameToId(getApplicationContext(), idName));
		}
		textModeColorView = (TextProPreView)bottomMenuView.findViewById(R.id.textModeColorView);

		// Modes 0 and 2 replace the Intent style with the saved one, which includes the last panel
		// and palette index. Mode 0 labels the done button insert; 1, 2 and 3 label it save. Modes
		// other than 0 and 2 drop the start point.
		if(txtEditMode == 0){
			loadTextData();
			textModeCompleteBtn.setText(Define.getLangString(R.string.COMMON_INSERT));
		}
		else if(txtEditMode == 1){
			StartX = 0;
			StartY = 0;
			textModeCompleteBtn.setText(Define.getLangString(R.string.COMMON_SAVE));
		}
		else if(txtEditMode == 2){
			loadTextData();
			textModeCompleteBtn.setText(Define.getLangString(R.string.COMMON_SAVE));
		}
		else if(txtEditMode == 3){
			StartX = 0;
			StartY = 0;
			textModeCompleteBtn.setText(Define.getLangString(R.string.COMMON_SAVE));
		}
		else{
			StartX = 0;
			StartY = 0;
		}
		setDataListener();
		// Edit modes 1 and 3 use setTextEditmode, which leaves the color panel's palette index
		// untouched; every other mode also restores the saved palette index through setTextmode.
		if(txtEditMode == 1 || txtEditMode == 3){
			setTextEditmode();
		}
		else{
			setTextmode();
		}

		// Runs after the text style is applied so the box's gravity matches the txtEditAlign that
		// was just loaded.
		initTextAlign();
		// Set only after the font, alignment and size have already been pushed into the font
		// panel.
		fontMenuView.isActivited = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	void setDataListener(){
		//키보드에서 포컨변경 체크
		msgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(mode != MODE_KEYBOARD){
					HideKeyboard();
				}
			}
		});

		msgEditText.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mode != MODE_KEYBOARD){
					HideKeyboard();
				}
				// Returning false lets the EditText still handle the touch, such as placing the
				// cursor.
				return false;
			}
		});		

		msgEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mode != MODE_KEYBOARD){
					HideKeyboard();
				}
			}
		});
		
		msgEditText.setOnDataListener(new ExEditText.OnDataListener() {			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void onResultFocus(boolean isFocus) {
				if(mode != MODE_KEYBOARD){
					HideKeyboard();
				}
			}
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
			}
			
			// Back delivered through the ExEditText behaves like the close button: keyboard
			// closed, focus dropped, canceled result.
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
				finishActivityAnim(RESULT_CANCELED, null);
			}
			
			@Override
			public void onResultNextPressed() {
			}
			
			@Override
			public void onResultDonePressed() {
			}
		});

		fontMenuView.setOnDataListener(new TextModeFontLayout.OnDataListener() {
			@Override
			public void onResultChangeSize(int sizeIndex) {	
				// The panel reports a size index and the text size is the index plus 14 sp, so
				// index 0 gives 14 sp and index 6 gives 20 sp.
				msgEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeIndex+14);
			}
		});

		colorMenuView.setOnDataListener(new TextModeColorLayout.OnDataListener() {
			@Override
			public void onResultChangeColor(int colorIndex) {
				textModeColorView.setColor(colorIndex);
				msgEditText.setTextColor(colorIndex);
			}
		});
		
	}

	/**
	 * isAlert is true for a button tap, which may show download or purchase flows for handwriting,
	 * and false for the silent restore in onResume. Each case hides the other panels and sets the
	 * four button icons, and every case except keyboard closes the soft keyboard.
	 */
	void setMode(int mode, boolean isAlert){

		switch(mode){

		case MODE_KEYBOARD:
			this.mode = MODE_KEYBOARD;
			// Leaving handwriting calls writeMenuView.init before hiding the panel; the font and
			// color cases do the same.
			if(writeMenuView.getVisibility() == View.VISIBLE){
				writeMenuView.init();
				writeMenuView.setVisibility(View.GONE);
			}

			if(fontMenuView.getVisibility() == View.VISIBLE)
				fontMenuView.setVisibility(View.GONE);

			if(colorMenuView.getVisibility() == View.VISIBLE)
				colorMenuView.setVisibility(View.GONE);

			// Focus and the keyboard are requested 500 ms later, and the runnable checks isDestroy
			// so it never touches a destroyed activity. setFocusableInTouchMode undoes the
			// setFocusable(false) from initEditTextFocus.
			new Handler().postDelayed(new Runnable() {                
				public void run() {
					if(isDestroy) return;
					msgEditText.setFocusableInTouchMode(true);
					msgEditText.requestFocus();
					ShowKeyboard();
				}
			}, 500);

			textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_on_selector);

			// The pen icon shows a lock variant when neither isLanguage nor isLimitTime holds for
			// the current language pack.
			if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_off_selector);
			}else{
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_off_selector);
			}

			textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
			textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);

			break;

		case MODE_WRITE:


			// A time-limited pack is checked first, then a permanent one, and with neither the
			// billing screen opens. With either license, checkDownload true means the recognizer
			// files are missing or were deleted. A dialog then offers the download, and its second
			// button opens the language screen with REQUEST_INAPP_LANGUAGE while cancel leaves the
			// mode unchanged.
			if(isAlert){
				if(Define.languagePackData.isLimitTime()){ //시간제한 랭기지 
					if(checkDownload(Define.languagePackData.languageOffset)){
						String title = Define.getLangString(R.string.T02_INAPP_047);
						String message = Define.getLangString(R.string.T02_INAPP_048);
						String[] buttonTextID = {
								Define.getLangString(R.string.COMMON_CANCEL), 
								Define.getLangString(R.string.T02_INAPP_049)
						};
						int[] buttonColorID = {
								getResources().getColor(R.color.ebeam_blue_color_selector), 
								getResources().getColor(R.color.ebeam_blue_color_selector),
						};
						CustomMessageBox messageBox = makeMessagePopupBox(title, message, buttonTextID, buttonColorID, 0);
						messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
							@Override
							public void onClick(CustomMessageBox messageBox, int which) {
								closeMessagePopupBox(messageBox);
								switch (which) {
								case 0:
									break;
								case 1:
									Intent i = new Intent(TextViewActivity.this, LanguagesViewActivity.class);
									startActivityForResultAnim(i, REQUEST_INAPP_LANGUAGE, 1);
									break;
								default:
									break;
								}
							}
						});
						messageBox.show();
					}else{
						this.mode = MODE_WRITE;
						writeMenuView.setVisibility(View.VISIBLE);
						if(fontMenuView.getVisibility() == View.VISIBLE)
							fontMenuView.setVisibility(View.GONE);

						if(colorMenuView.getVisibility() == View.VISIBLE)
							colorMenuView.setVisibility(View.GONE);

						textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
						textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);
						textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
						textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
						HideKeyboard();
					}
				}else if(Define.languagePackData.isLanguage()){	//영구제한 랭기지
					if(checkDownload(Define.languagePackData.languageOffset)){
						String title = Define.getLangString(R.string.T02_INAPP_004);
						String message = Define.getLangString(R.string.T02_INAPP_048);
						String[] buttonTextID = {
								Define.getLangString(R.string.COMMON_CANCEL), 
								Define.getLangString(R.string.T02_INAPP_049)
						};
						int[] buttonColorID = {
								getResources().getColor(R.color.ebeam_blue_color_selector), 
								getResources().getColor(R.color.ebeam_blue_color_selector),
						};
						CustomMessageBox messageBox = makeMessagePopupBox(title, message, buttonTextID, buttonColorID, 0);
						messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
							@Override
							public void onClick(CustomMessageBox messageBox, int which) {
								closeMessagePopupBox(messageBox);
								switch (which) {
								case 0:
									break;
								case 1:
									Intent i = new Intent(TextViewActivity.this, LanguagesViewActivity.class);
									startActivityForResultAnim(i, REQUEST_INAPP_LANGUAGE, 1);
									break;
								default:
									break;
								}
							}
						});
						messageBox.show();
					}else{
						this.mode = MODE_WRITE;
						writeMenuView.setVisibility(View.VISIBLE);
						if(fontMenuView.getVisibility() == View.VISIBLE)
							fontMenuView.setVisibility(View.GONE);

						if(colorMenuView.getVisibility() == View.VISIBLE)
							colorMenuView.setVisibility(View.GONE);

						textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
						textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);
						textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
						textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
						HideKeyboard();
					}
				}else{ 
					// With no license, the billing screen opens for the current language index as
					// a single pack. A purchase comes back as REQUEST_INAPP in onActivityResult.
					Intent i = new Intent(this, BillingViewActivity.class);
					i.putExtra("languageIdx", Define.languagePackData.languageOffset);
					i.putExtra("isMultiPack", false);
					startActivityForResultAnim(i, REQUEST_INAPP, 1);
				}
			}
			else{

				// The silent path shows the handwriting panel with no license or download check;
				// only the pen icon shows whether the pack is locked.
				this.mode = MODE_WRITE;
				writeMenuView.setVisibility(View.VISIBLE);
				if(fontMenuView.getVisibility() == View.VISIBLE)
					fontMenuView.setVisibility(View.GONE);

				if(colorMenuView.getVisibility() == View.VISIBLE)
					colorMenuView.setVisibility(View.GONE);

				if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
				}else{
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_on_selector);
				}


				textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);
				textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
				textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
				HideKeyboard();
			}
			break;

		// The font and color cases show their own panel, hide the others and close the keyboard;
		// they need no license check.
		case MODE_FONT:
			this.mode = MODE_FONT;
			fontMenuView.setVisibility(View.VISIBLE);
			if(writeMenuView.getVisibility() == View.VISIBLE){
				writeMenuView.init();
				writeMenuView.setVisibility(View.GONE);
			}

			if(colorMenuView.getVisibility() == View.VISIBLE)
				colorMenuView.setVisibility(View.GONE);

			textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_on_selector);
			textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);

			if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_off_selector);
			}else{
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_off_selector);
			}		

			textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
			HideKeyboard();
			break;

		case MODE_COLOR:
			this.mode = MODE_COLOR;
			colorMenuView.setVisibility(View.VISIBLE);

			if(writeMenuView.getVisibility() == View.VISIBLE){
				writeMenuView.init();
				writeMenuView.setVisibility(View.GONE);
			}

			if(fontMenuView.getVisibility() == View.VISIBLE)
				fontMenuView.setVisibility(View.GONE);

			textModeBtn[MODE_COLOR].setImageResource(R.drawable.ebeam_text_tool_color_on_selector);
			textModeBtn[MODE_KEYBOARD].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);

			if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_off_selector);
			}else{
				textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_off_selector);
			}
			textModeBtn[MODE_FONT].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
			HideKeyboard();

			break;
		}
	}

	/**
	 * Clearing focusability removes focus from the box; keyboard mode restores it through
	 * setFocusableInTouchMode in its delayed runnable.
	 */
	void initEditTextFocus(){
		if(msgEditText.isFocusable()){
			msgEditText.setFocusable(false);
		}
		msgEditText.setDrawableClear();
	}

	/**
	 * Maps the font key to a Typeface and a panel index: "SERIF" gives Typeface.SERIF and index 4.
	 * An unknown key leaves the Typeface null and the index 0. Only the georgia entry loads a font
	 * file from assets. The cursor is placed at the end of the text.
	 */
	void setTextEditmode(){
		Typeface editTextFont = null;
		int fontIndex = 0;
		if(txtEditFont.equals("DEFALUT")){
			editTextFont = Typeface.DEFAULT;
			fontIndex = 0;
		}else if(txtEditFont.equals("DEFALUTBOLD")){
			editTextFont = Typeface.DEFAULT_BOLD;
			fontIndex = 1;
		}else if(txtEditFont.equals("MONOSPACE")){
			editTextFont = Typeface.MONOSPACE;
			fontIndex = 2;
		}else if(txtEditFont.equals("SANSSERIF")){
			editTextFont = Typeface.SANS_SERIF;
			fontIndex = 3;
		}else if(txtEditFont.equals("SERIF")){
			editTextFont = Typeface.SERIF;
			fontIndex = 4;
		}else if(txtEditFont.equals("GEORGIA")){
			editTextFont = Typeface.createFromAsset(getAssets(), "fonts/01_Georgia.ttf");
			fontIndex = 5;
		}

		msgEditText.setText(txtEditText);
		msgEditText.setTextColor(txtEditColor);
		msgEditText.setTypeface(editTextFont);
		msgEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtEditPxSize);
		msgEditText.setSelection(msgEditText.length());

		textModeColorView.setColor(txtEditColor);

		fontMenuView.setFont(fontIndex);
		fontMenuView.setAlign(txtEditAlign);
		fontMenuView.setSize(txtEditPxSize);
	}

	/**
	 * Same mapping as setTextEditmode, but it also restores the saved palette index into the color
	 * panel, which defaults to 16 when nothing was saved.
	 */
	void setTextmode(){
		Typeface editTextFont = null;
		int fontIndex = 0;
		if(txtEditFont.equals("DEFALUT")){
			editTextFont = Typeface.DEFAULT;
			fontIndex = 0;
		}else if(txtEditFont.equals("DEFALUTBOLD")){
			editTextFont = Typeface.DEFAULT_BOLD;
			fontIndex = 1;
		}else if(txtEditFont.equals("MONOSPACE")){
			editTextFont = Typeface.MONOSPACE;
			fontIndex = 2;
		}else if(txtEditFont.equals("SANSSERIF")){
			editTextFont = Typeface.SANS_SERIF;
			fontIndex = 3;
		}else if(txtEditFont.equals("SERIF")){
			editTextFont = Typeface.SERIF;
			fontIndex = 4;
		}else if(txtEditFont.equals("GEORGIA")){
			editTextFont = Typeface.createFromAsset(getAssets(), "fonts/01_Georgia.ttf");
			fontIndex = 5;
		}

		msgEditText.setText(txtEditText);
		msgEditText.setTextColor(txtEditColor);
		msgEditText.setTypeface(editTextFont);
		msgEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtEditPxSize);

		textModeColorView.setColor(txtEditColor);

		fontMenuView.setFont(fontIndex);
		fontMenuView.setAlign(txtEditAlign);
		fontMenuView.setSize(txtEditPxSize);

		colorMenuView.setColor(txtColorIndex);
		msgEditText.setSelection(txtEditText.length());
	}

	@SuppressLint("RtlHardcoded")
	void initTextAlign() {
		FrameLayout.LayoutParams msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
		switch (txtEditAlign) {
		case TEXT_ALIGN_LEFT:
			msgEditTextLp.gravity = Gravity.LEFT | Gravity.TOP;
			msgEditText.setLayoutParams(msgEditTextLp);
			msgEditText.setGravity( Gravity.LEFT | Gravity.TOP);
			break;
		case TEXT_ALIGN_RIGHT:
			msgEditTextLp.gravity = Gravity.RIGHT | Gravity.TOP;
			msgEditText.setLayoutParams(msgEditTextLp);
			msgEditText.setGravity( Gravity.RIGHT | Gravity.TOP);
			break;
		case TEXT_ALIGN_CENTER:
			msgEditTextLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			msgEditText.setLayoutParams(msgEditTextLp);
			msgEditText.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			break;
		default:
			break;
		}
	}



	@SuppressLint("RtlHardcoded") 
	void setTextAlign(int align) {
		FrameLayout.LayoutParams msgEditTextLp;
		switch (align) {
		case TEXT_ALIGN_LEFT:
			if (txtEditAlign != TEXT_ALIGN_LEFT) {
				txtEditAlign = TEXT_ALIGN_LEFT;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.LEFT | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.LEFT | Gravity.TOP);
			}
			break;
		case TEXT_ALIGN_RIGHT:
			if (txtEditAlign != TEXT_ALIGN_CENTER){
				txtEditAlign = TEXT_ALIGN_CENTER;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			}
			break;
		case TEXT_ALIGN_CENTER:
			if (txtEditAlign != TEXT_ALIGN_RIGHT) {
				txtEditAlign = TEXT_ALIGN_RIGHT;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.RIGHT | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.RIGHT | Gravity.TOP);
			}
			break;
		default:
			break;
		} 
		fontMenuView.setAlign(txtEditAlign);
	}

	// 텍스트 모드 순서변경
	public void textModeOrderBtnClicked(View view) {
		if(isNotActivate()) return;
		Define.viewClickedDelay(view);
		int Order = (Integer.parseInt(view.getTag().toString()));
		HideKeyboard();
		initEditTextFocus();
		Intent i = new Intent();
		i.putExtra("OrderEdit", true);
		i.putExtra("Order", Order);
		finishActivityAnim(RESULT_OK, i);

	}

	// 텍스트 모드/HWR 변환 완료모드
	void hwrConvert(){
		// Showing the progress view sets isShowProgress, which blocks every button until
		// onResultPostExecute stops it.
		mProgressView = showOnlyProgress();
		mProgressView.showProgress();
		CustomAsyncTask asyncTask = new CustomAsyncTask();
		asyncTask.setOnDataListener(new CustomAsyncTask.OnDataListener() {
			String writeStr = "";
			String FrontText = "";
			String BehindText = "";
			int inputEndPosition = 0;

			@Override
			public void onResultBackground() {
				// The background step runs recognition on writeMenuView; after destroy it only
				// reports success, so the task still completes.
				if(isDestroy){
					asyncTask.success();
					return;
				}
				writeStr = writeMenuView.btnRecognition();
				asyncTask.success();

			}

			@Override
			public void onResultPostExecute() {
				if(isDestroy) return;
				stopLoadingProgress(mProgressView);
				// Ink is cleared whether or not anything was recognized.
				writeMenuView.btnEraser(); // 지우기
				if(!Define.IsEmpty(writeStr)){ //빈공간이 아닐경우 작성하여 입력
					// The recognized string replaces the current selection, or is inserted at the
					// cursor. For "abXYcd" with XY selected and "12" recognized, the text becomes
					// "ab12cd" and the cursor goes to 4. The bounds check keeps setSelection
					// inside the new text.
					FrontText = msgEditText.getText().toString().substring(0, msgEditText.getSelectionStart());
					BehindText = msgEditText.getText().toString().substring(msgEditText.getSelectionEnd(), msgEditText.length());
					inputEndPosition = (FrontText+writeStr).length();
					msgEditText.setText(FrontText+writeStr+BehindText);
					if (inputEndPosition <= msgEditText.getText().length())
						msgEditText.setSelection(inputEndPosition);
				}
			}
		});
		// The serial executor runs conversions one after another, never at the same time.
		asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Repeats the license and download checks from setMode's handwriting path for a language
	 * chosen in the picker. The time-limit check uses the current pack, while the permanent check
	 * uses the chosen index and pack flag. The new index is saved only when its files pass
	 * checkDownload; otherwise the download dialog or billing screen opens.
	 */
	void hwrLanguageChange(int languageOffset, boolean isMultiPack){
		if(Define.languagePackData.isLimitTime()){
			if(checkDownload(languageOffset)){
				String title = Define.getLangString(R.string.T02_INAPP_047);
				String message = Define.getLangString(R.string.T02_INAPP_048);
				String[] buttonTextID = {
						Define.getLangString(R.string.COMMON_CANCEL), 
						Define.getLangString(R.string.T02_INAPP_049)
				};
				int[] buttonColorID = {
						getResources().getColor(R.color.ebeam_blue_color_selector), 
						getResources().getColor(R.color.ebeam_blue_color_selector),
				};
				CustomMessageBox messageBox = makeMessagePopupBox(title, message, buttonTextID, buttonColorID, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox messageBox, int which) {
						closeMessagePopupBox(messageBox);
						switch (which) {
						case 0:
							break;
						case 1:
							Intent i = new Intent(TextViewActivity.this, LanguagesViewActivity.class);
							i.putExtra("languageIdx", Define.languagePackData.languageOffset);
							startActivityForResultAnim(i, REQUEST_INAPP_LANGUAGE, 1);
							break;
						default:
							break;
						}
					}
				});
				messageBox.show();
			}else{
				Define.languagePackData.languageOffset = languageOffset;
				Define.languagePackData.saveLanguagePack(getApplicationContext());

				writeMenuView.setVisibility(View.VISIBLE);
				if(fontMenuView.getVisibility() == View.VISIBLE)
					fontMenuView.setVisibility(View.GONE);

				if(colorMenuView.getVisibility() == View.VISIBLE)
					colorMenuView.setVisibility(View.GONE);

				textModeBtn[1].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
				textModeBtn[0].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);
				textModeBtn[2].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
				textModeBtn[3].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
				HideKeyboard();
			}
		}else if(Define.languagePackData.isLanguage(languageOffset, isMultiPack)){
			if(checkDownload(languageOffset)){
				String title = Define.getLangString(R.string.T02_INAPP_004);
				String message = Define.getLangString(R.string.T02_INAPP_048);
				String[] buttonTextID = {
						Define.getLangString(R.string.COMMON_CANCEL), 
						Define.getLangString(R.string.T02_INAPP_049)
				};
				int[] buttonColorID = {
						getResources().getColor(R.color.ebeam_blue_color_selector), 
						getResources().getColor(R.color.ebeam_blue_color_selector),
				};
				CustomMessageBox messageBox = makeMessagePopupBox(title, message, buttonTextID, buttonColorID, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox messageBox, int which) {
						closeMessagePopupBox(messageBox);
						switch (which) {
						case 0:
							break;
						case 1:
							Intent i = new Intent(TextViewActivity.this, LanguagesViewActivity.class);
							i.putExtra("languageIdx", Define.languagePackData.languageOffset);
							startActivityForResultAnim(i, REQUEST_INAPP_LANGUAGE, 1);
							break;
						default:
							break;
						}
					}
				});
				messageBox.show();
			}else{
				Define.languagePackData.languageOffset = languageOffset;
				Define.languagePackData.saveLanguagePack(getApplicationContext());
				writeMenuView.setVisibility(View.VISIBLE);
				if(fontMenuView.getVisibility() == View.VISIBLE)
					fontMenuView.setVisibility(View.GONE);

				if(colorMenuView.getVisibility() == View.VISIBLE)
					colorMenuView.setVisibility(View.GONE);

				textModeBtn[1].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
				textModeBtn[0].setImageResource(R.drawable.ebeam_text_tool_keyboard_off_selector);
				textModeBtn[2].setImageResource(R.drawable.ebeam_text_tool_text_off_selector);
				textModeBtn[3].setImageResource(R.drawable.ebeam_text_tool_color_off_selector);
				HideKeyboard();
			}
		}else{
			Intent i = new Intent(this, BillingViewActivity.class);
			i.putExtra("languageIdx", languageOffset);
			i.putExtra("isMultiPack", isMultiPack);
			startActivityForResultAnim(i, REQUEST_INAPP, 1);
		}
	}

	/**
	 * Returns false only when the language folder exists and both resource files exist with the
	 * expected sizes. In every other case the folder is deleted if it exists and the result is
	 * true. A cursor file of 1000 bytes against an expected 1200 gives delete and true; a missing
	 * folder gives true with nothing deleted.
	 */
	boolean checkDownload(int languageOffset){
		File file = Define.languagePackData.getHwrLanguageFolder(languageOffset);
		boolean fristCheck = false;
		if(file.exists()){
			Long curSize = Define.languagePackData.getCurSize(languageOffset);
			Long  textSize = Define.languagePackData.getTextSize(languageOffset);

			String fileName = Define.languagePackData.getHwrName(languageOffset) + "-ak-cur.res";
			File fileCur = new File(file, fileName);
			// File.length returns 0 for a missing file, so a missing file also fails this size
			// test unless the expected size is 0; the exists checks below catch that case.
			if(fileCur.length() != curSize){
				fristCheck = true;
			}
			fileName = Define.languagePackData.getHwrName(languageOffset) + "-lk-text.res";
			File fileText = new File(file, fileName);
			if(fileText.length() != textSize){
				fristCheck = true;
			}

			if(!fileCur.exists() || !fileText.exists() || fristCheck){
				BizCom.DeleteDir(file.toString());
			}else return false;

		}
		return true;
	}

	// 메인 메뉴 버튼 이벤트
	public void menuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		int tag = Integer.parseInt(view.getTag().toString());
		menuBtnClicked(tag);
	}

	public void menuBtnClicked(int tag) {
		if (isNotActivate()) return;

		// Close behaves the same as back: the keyboard is closed, focus dropped and a canceled
		// result returned.
		if(tag == getResInt(R.integer.TEXT_MENU_BUTTON_ID_CLOSE)) //취소
		{
			HideKeyboard();
			initEditTextFocus();
			finishActivityAnim(RESULT_CANCELED, null);

			//BACK 과 같은 기능
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_BUTTON_ID_KEYBOARD)) // 키보드
		{
			setMode(MODE_KEYBOARD, true);
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_BUTTON_ID_HWR)) // 손글씨
		{

			// The handwriting button only shows a notice dialog. Pressing OK re-enters keyboard
			// mode when that is the current mode, which brings the keyboard back up.
			String title = Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED);
			String[] buttonTextID = {Define.getLangString(R.string.COMMON_OK)};
			int[] buttonColorID = {
					getResources().getColor(R.color.ebeam_yellow_color_selector)
			};
			CustomMessageBox messageBox = makeMessagePopupBoxOnlyTitle(title, buttonTextID, buttonColorID, 0);
			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox messageBox, int which) {
					closeMessagePopupBox(messageBox);
					switch (which) {
					case 0:
						if(mode == MODE_KEYBOARD){
							setMode(MODE_KEYBOARD, true);
						}
						break;
					default:
						break;
					}
				}
			});
			messageBox.show();
		}
		else if(tag ==  getResInt(R.integer.TEXT_MENU_BUTTON_ID_FONT)) // 폰트
		{
			setMode(MODE_FONT, true);
		}		
		else if(tag ==  getResInt(R.integer.TEXT_MENU_BUTTON_ID_COLOR)) // 색상
		{
			setMode(MODE_COLOR, true);
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_BUTTON_ID_DONE)) { // 완료

			// Surrounding whitespace is trimmed, so text made only of spaces counts as empty.
			String text = msgEditText.getText().toString().trim();
			// Holds the EditText's current ARGB text color, not a palette index, and that value is
			// saved and returned as "txtColor".
			int colorIndex = msgEditText.getCurrentTextColor(); 
			int fontSize = fontMenuView.getSize();
			String imagePath = "";
			if(Define.IsEmpty(text)) {
				HideKeyboard();
				initEditTextFocus();
				// Empty text in edit modes 1 and 3 returns OK with isTextDelete true so the caller
				// can remove the existing item. In the other modes it just cancels.
				if(txtEditMode == 1 || txtEditMode == 3){
					Intent i = new Intent();
					i.putExtra("mode", txtEditMode);
					i.putExtra("isTextDelete", true);
					finishActivityAnim(RESULT_OK, i);
				}else{
					finishActivityAnim(RESULT_CANCELED, null);
				}

			}else{
				HideKeyboard();
				initEditTextFocus();
				// Renders with the size from the font panel, not txtEditPxSize, so size changes
				// made in the panel carry into the image.
				Bitmap bmp = Define.TextViewToBitmap(getApplicationContext(), fontSize, colorIndex, txtEditFont, (byte) 0, text, txtEditAlign, 6000.0F);
				imagePath = BizCom.createCaptureImage_Png(bmp);

				// The style is saved on every non-empty done, so the next text opened in mode 0 or
				// 2 starts with it.
				saveTextData(colorIndex, fontSize, txtEditFont, txtEditAlign);

				Intent i = new Intent();
				i.putExtra("mode", txtEditMode);
				i.putExtra("isTextDelete", false);
				i.putExtra("ImagePath", imagePath);
				i.putExtra("txtText", text);
				i.putExtra("txtSize", fontSize);
				i.putExtra("txtColor", colorIndex);
				i.putExtra("txtFont", txtEditFont);
				i.putExtra("txtAlign", txtEditAlign);
				if(txtEditMode == 0 || txtEditMode == 2){
					i.putExtra("StartX", (float)StartX);
					i.putExtra("StartY", (float)StartY);
				}
				finishActivityAnim(RESULT_OK, i);

				// The bitmap is recycled only after its PNG path was written and the result set.
				if (bmp != null) bmp.recycle();

			}
		}
	}

	public void keyboardMenuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		int tag = Integer.parseInt(view.getTag().toString());
		keyboardMenuBtnClicked(tag);
	}

	/**
	 * Only the activity gate is checked here; no keyboard menu tag triggers any action.
	 */
	public void keyboardMenuBtnClicked(int tag) {
		if (isNotActivate()) return;
	}

	// 손글씨 메뉴 버튼 이벤트
	public void hwrMenuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		int tag = Integer.parseInt(view.getTag().toString());
		hwrMenuBtnClicked(tag);
	}

	public void hwrMenuBtnClicked(int tag) {
		if (isNotActivate()) return;

		// The language picker is opened with textMode true, and its answer comes back as
		// REQUEST_LANGUAGE and goes through hwrLanguageChange.
		if(tag == getResInt(R.integer.TEXT_MENU_HWR_BUTTON_ID_LANGUAGE)) //언어설정
		{
			Intent i = new Intent(this, LanguagesPickerActivity.class);
			i.putExtra("languageIdx", Define.languagePackData.languageOffset);
			i.putExtra("isMultiPack", false);
			i.putExtra("textMode", true);
			startActivityForResultAnim(i, REQUEST_LANGUAGE, 1);
		}
		else if(tag ==  getResInt(R.integer.TEXT_MENU_HWR_BUTTON_ID_ERASER)) // 자우기
		{
			writeMenuView.btnEraser();
		}		
		else if(tag ==  getResInt(R.integer.TEXT_MENU_HWR_BUTTON_ID_CONVERT)) // 변환
		{
			hwrConvert();
		}
	}

	//글자메뉴 정렬,폰트
	public void textMenuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		int tag = Integer.parseInt(view.getTag().toString());
		textMenuBtnClicked(tag);
	}

	@SuppressLint("RtlHardcoded")
	public void textMenuBtnClicked(int tag) {
		FrameLayout.LayoutParams msgEditTextLp;
		if (isNotActivate()) return;

		if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_ALIGN_LEFT)) //좌측 정렬
		{
			if (txtEditAlign != TEXT_ALIGN_LEFT) {
				txtEditAlign = TEXT_ALIGN_LEFT;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.LEFT | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.LEFT | Gravity.TOP);
			}
			fontMenuView.setAlign(txtEditAlign); 
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_ALIGN_CENTER)) //가운데 정렬
		{
			if (txtEditAlign != TEXT_ALIGN_CENTER){
				txtEditAlign = TEXT_ALIGN_CENTER;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			}
			fontMenuView.setAlign(txtEditAlign);
		}	
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_ALIGN_RIGHT)) //우측 정렬
		{
			if (txtEditAlign != TEXT_ALIGN_RIGHT){
				txtEditAlign = TEXT_ALIGN_RIGHT;
				msgEditTextLp = (FrameLayout.LayoutParams)msgEditText.getLayoutParams();
				msgEditTextLp.gravity = Gravity.RIGHT | Gravity.TOP;
				msgEditText.setLayoutParams(msgEditTextLp);
				msgEditText.setGravity( Gravity.RIGHT | Gravity.TOP);
			}
			fontMenuView.setAlign(txtEditAlign);
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_DEFAULT)) 
		{
			txtEditFont = "DEFALUT";
			msgEditText.setTypeface(Typeface.DEFAULT); 
			fontMenuView.setFont(0);	
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_DEFAULT_BOLD)) 
		{
			txtEditFont = "DEFALUTBOLD";
			msgEditText.setTypeface(Typeface.DEFAULT_BOLD); 
			fontMenuView.setFont(1);	

		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_MONOSPACE)) 
		{
			txtEditFont = "MONOSPACE";
			msgEditText.setTypeface(Typeface.MONOSPACE); 
			fontMenuView.setFont(2);	

		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_SANS_SERIF)) 
		{
			txtEditFont = "SANSSERIF";
			msgEditText.setTypeface(Typeface.SANS_SERIF); 
			fontMenuView.setFont(3);	
		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_SERIF)) 
		{
			txtEditFont = "SERIF";
			msgEditText.setTypeface(Typeface.SERIF); 
			fontMenuView.setFont(4);	

		}
		else if(tag == getResInt(R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_GEORGIA)) 
		{
			txtEditFont = "GEORGIA";
			msgEditText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/01_Georgia.ttf")); 
			fontMenuView.setFont(5);	
		}
	}

	// 색상 버튼 이벤트
	public void colorMenuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		int tag = Integer.parseInt(view.getTag().toString());
		colorMenuBtnClicked(tag);
	}

	/**
	 * The tag is a palette index. The color panel keeps the index, which saveTextData later reads
	 * through getOffset, while the preview and the text get the resolved color.
	 */
	public void colorMenuBtnClicked(int tag) {
		if (isNotActivate()) return;

		colorMenuView.setColor(tag);
		textModeColorView.setColor(Text_Color_Id[tag]);
		msgEditText.setTextColor(Text_Color_Id[tag]);
	}

	/**
	 * Reads an integer resource value, which the menu handlers compare against the parsed view
	 * tags.
	 */
	int getResInt(int id){
		return Define.getResInteger(getApplicationContext(), id);
	}

	//키보드 데이트 자동 저장
	public void saveTextData(int color, int size, String font, int align)
	{
		// Everything goes into the private preferences file "PNFText", which loadTextData reads
		// back.
		SharedPreferences prefs = getSharedPreferences("PNFText", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The current panel is stored too, so loadTextData reopens the panel that was in use at
		// the last done.
		editor.putInt("textMode", mode);
		editor.putInt("textColor", color);
		// Caps the stored size at 40: 52 is saved as 40 and 30 stays 30. The returned "txtSize"
		// extra is not capped.
		size = size >= 40 ? 40 : size;
		editor.putInt("textSize", size);
		editor.putString("textFont", font);
		editor.putInt("textAlign", align);
		editor.putInt("txtColorIndex", colorMenuView.getOffset());
		// commit writes synchronously, so the values are stored before the result is delivered.
		editor.commit();
	}

	public void loadTextData()
	{
		SharedPreferences prefs = getSharedPreferences("PNFText", MODE_PRIVATE);

		mode= prefs.getInt("textMode", 0);
		txtEditColor= prefs.getInt("textColor", 0XFF000000);		
		txtEditPxSize = prefs.getInt("textSize", 14);
		txtEditFont = prefs.getString("textFont", "DEFALUT");
		txtEditAlign = prefs.getInt("textAlign", 0);
		txtColorIndex = prefs.getInt("txtColorIndex", 16);	
	}

	public void ShowKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's state instead of only opening it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	public void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Uses the edit box's window token, so it works whichever view holds focus.
		imm.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
	}

	private void onPenEvent(int iMsgID, int iParam0, int iParam1, Object oParam2)
	{
		if(mode != MODE_WRITE) return;
	}

	private void onMessageEvent(int iMsgID, int iParam0, int iParam1, Object oParam2)
	{
		switch(iMsgID)
		{
		case 6: {
			if(writeMenuView.getVisibility() == View.VISIBLE){
				if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_on_selector);
				}else{
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_on_selector);
				}
			}else{
				if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()){
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_off_selector);
				}else{
					textModeBtn[MODE_WRITE].setImageResource(R.drawable.ebeam_text_tool_pen_lock_off_selector);
				}
			}
			break;
		}
		}
	}

	/**
	 * True while a child activity is pending, an animation runs, a dialog is open, the progress
	 * view is up or the window has not had its first focus. Every button handler returns early on
	 * true.
	 */
	boolean isNotActivate(){
		boolean bNot = isStartActivity;
		if(isAnimation) bNot =true;
		if(isShowMessageBox) bNot =true;
		if(isShowProgress) bNot =true;

		if(isFirstActivitFocus) bNot =true;

		return bNot;
	}

	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, 
			String[] buttonTextID, int[] buttonColorID, 
			int buttonOrientation){
		return makeMessagePopupBox(title, "", buttonTextID, buttonColorID, buttonOrientation);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, 
			String[] buttonTextID, int[] buttonColorID, 
			int buttonOrientation){
		return makeMessagePopupBox("", message, buttonTextID, buttonColorID, buttonOrientation);
	}

	/**
	 * The message box flag is set as soon as a box is built, so each box must end in
	 * closeMessagePopupBox or the buttons stay blocked.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, 
			String[] buttonTextID, int[] buttonColorID, 
			int buttonOrientation){
		isShowMessageBox = true;
		CustomMessageBox messageBox = new CustomMessageBox(this, buttonTextID, buttonColorID);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(buttonOrientation);
		return messageBox;
	}

	void closeMessagePopupBox(CustomMessageBox messageBox){
		isShowMessageBox = false;
		messageBox.dismiss();
	}

	/**
	 * Only builds the view and sets isShowProgress; the caller must call showProgress and later
	 * stopLoadingProgress, which clears the flag.
	 */
	LoadingProgressView showOnlyProgress(){
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}

	void stopLoadingProgress(LoadingProgressView progressView){
		isShowProgress = false;
		if(progressView != null){
			progressView.dismiss();
		}
	}

	void startActivityForResultAnim(Intent i, int a){
		isStartActivity = true;
		i.putExtra("showAnimMode", 0);
		startActivityForResult(i, a);
		overridePendingTransition(0, 0);
	}

	/**
	 * The chosen animation mode goes into the "showAnimMode" extra, the same key activityInitData
	 * reads here. Setting isStartActivity first blocks input until onActivityResult.
	 */
	void startActivityForResultAnim(Intent i, int a, int showAnimMode){
		isStartActivity = true;
		AnimActivityData anim = Define.getStartActivityAnim(showAnimMode);
		i.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(i, a);
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}

	void finishActivityAnim(int result, Intent i){
		AnimActivityData anim = Define.getFinishActivityAnim(showActivityMode);
		// setResult must come before finish for the result to reach the caller. The closing
		// transition comes from the mode received at launch.
		setResult(result, i);
		finish();
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}
}
