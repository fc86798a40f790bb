/*
 * Shows a two-row list for choosing a calibration screen, launches the chosen calibration activity
 * for a result, and on success stores the returned rectangle and position in the pen controller
 * and the cache before closing. Several state flags gate input, so clicks and back presses are
 * ignored while a child activity is starting, during an animation, or before the window's first
 * focus event. onCreate finishes at once when the activity is restored from saved state, so
 * activityInitData runs only on a fresh launch. activityInitData registers the activity with the
 * shared activity manager, and onDestroy removes it.
 */
package com.nortenix.app.option;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.calibration.CalibrationManualViewActivity;
import com.nortenix.app.calibration.CalibrationMaxViewActivity;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.bt.lib.PNFDefine;

public class DefaultPaperListViewActivity extends Activity{

	/**
	 * Shared manager instance: activityInitData adds this activity to it and onDestroy removes it
	 * again.
	 */
	PNFActivityManager am = PNFActivityManager.getInstance();
	
	ListView defaultPaperListView;	
	DefaultPaperListViewAdapter defaultPaperListViewAdapter;

	/**
	 * Both calibration screens are started with this one request code, so onActivityResult handles
	 * their results the same way.
	 */
	final int REQUEST_DEFAULT_PAPER_COORDINATE = 0;

	/**
	 * Index of the row shown as checked: 1 when Define.getSMRectToPaper() returns 5, otherwise 0.
	 */
	int mSelect = 0;
	
	// 화면 전환 애니메이션 모드
	int showActivityMode = 0;
	
	// activity 전환 중임 true   	
	boolean isStartActivity = false;
	
	// 애니메이션 중이면 true
	boolean isAnimation = false;
	
	// 메시지 박스를 사용자가 확인하고 있을때
	boolean isShowMessageBox = false;
	
	// 프로그래스 다이얼로그 모드를 사용자가 확인하고 있을때
	boolean isShowProgress = false;
	
	// Activity 생성때 true, onWindowFocusChanged를 체크하기 위해서 	
	// onWindowFocusChanged 함수에서 애니메이션 도중에 back 버튼을 클릭 하였는지 체크한다.
	boolean isFirstActivitFocus = true;
	
	// onWindowFocusChanged 함수를 체크하기 위해서 Focus를 사용하고 있으면 true
	boolean isHasFocus = false;
	
	boolean isDestroy = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		
		// When a pen controller exists, both of its result objects are cleared each time this
		// screen resumes.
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
		am.removeActivity(this);
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The first focus event clears isFirstActivitFocus; until then, isNotActivate and
		// onBackPressed block all input.
		this.isHasFocus = hasFocus;
		
		if (isFirstActivitFocus == true) 
			isFirstActivitFocus = false;
	}
	@Override
	public void onBackPressed() {
		// Back is ignored while a child activity is starting, while an animation runs, without
		// focus, or before the first focus event.
		if (isStartActivity == true) return;
		
		if (isAnimation == true) return;
		
		//onWindowFocus 함수에서 사용자의 back 버튼 클릭을 확인하려면 아래 두개를 조건으로 넣으면 된다.
		if (isHasFocus != true) return;
		
		if (isFirstActivitFocus == true) return;
		
		finishActivityAnim(RESULT_CANCELED, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {			
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Clears the flag set in startActivityForResultAnim, whatever the request or result, so
		// input works again after returning.
		isStartActivity = false;
		
		if (requestCode == REQUEST_DEFAULT_PAPER_COORDINATE) {
			if (resultCode == RESULT_OK) {
				// Any missing extra falls back to its fixed default, so a result with no extras
				// still yields a full rectangle and position 2.
				RectF cali_rect = new RectF(Define.getIntExtras(data, "cali_left", 1450), 
						Define.getIntExtras(data, "cali_top", 44100), 
						Define.getIntExtras(data, "cali_right", 20620), 
						Define.getIntExtras(data, "cali_bottom", 56150));
				int pos = Define.getIntExtras(data, "caliPosition", 2);

				// Marker models store the values through the SM station setters, and all other
				// models through the SP setters.
				if (PNFDefine.isMarkerModel() == true) {
					BizCom.penController.setSMStationPostion(pos);
					BizCom.penController.setSMStationCalRect(cali_rect);
				}
				else {
					BizCom.penController.setSPStationPostion(pos);
					BizCom.penController.setSPStationCalRect(cali_rect);
				}
				
				// If a cache manager exists, it takes the new position and has its items cleared.
				if (Define.cacheMgr != null) {
					// 캐시에 현재캘기록이 있으면 데이터를 변경
					Define.cacheMgr.setStationPosition(pos);
					Define.cacheMgr.clearItem();
				}
				
				finishActivityAnim(RESULT_OK, null);
			}
			else {
				// On cancel, this screen closes only when the pen controller is not in pen mode;
				// otherwise the list stays open for another choice.
				if (!BizCom.penController.isPenMode()) {
					finishActivityAnim(RESULT_CANCELED, null);
				}
			}
		}
	}	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance is finished immediately instead of rebuilding its state from the
		// bundle.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		activityInitData();	
	}
	
	void activityInitData() {
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		am.addActivity(this);		
		
		// Animation mode sent by the caller, defaulting to 0; finishActivityAnim uses it to pick
		// the closing transition.
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		setContentView(R.layout.defaultpaperlistview);
		
		defaultPaperListView = (ListView)findViewById(R.id.defaultPaperListView);		
		if (Define.getSMRectToPaper() == 5) {		
			mSelect = 1;
		}
		else {			
			mSelect = 0;
		}
		
		// The divider is a left-to-right gradient that starts at colour 0, which is fully
		// transparent, and ends at the divider colour.
		int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
		GradientDrawable settings_divider= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		defaultPaperListView.setDivider(settings_divider);
		defaultPaperListView.setDividerHeight(1);
		
		defaultPaperListViewAdapter = new DefaultPaperListViewAdapter(this, mSelect);
		defaultPaperListView.setAdapter(defaultPaperListViewAdapter);
		
		defaultPaperListView.setOnItemClickListener(mItemClickListener);
	}
	
	public void defaultPaperBackBtnClicked(View view) {
		if (isNotActivate()) return;
		
		Define.viewClickedDelay(view);
		
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (isNotActivate()) return;
			
			// Row 0 opens CalibrationMaxViewActivity and any other row opens manual calibration,
			// both with animation mode 1.
			if (position == 0)  {
				Intent defaultPaperCoord = new Intent(DefaultPaperListViewActivity.this, CalibrationMaxViewActivity.class);				
				startActivityForResultAnim(defaultPaperCoord, REQUEST_DEFAULT_PAPER_COORDINATE, 1);
			}
			else {
				// Manual Calibration
				Intent caliManual = new Intent(DefaultPaperListViewActivity.this, CalibrationManualViewActivity.class);				
				startActivityForResultAnim(caliManual, REQUEST_DEFAULT_PAPER_COORDINATE, 1);
			}			
		}
	};	
	
	/**
	 * Returns true if any of five flags is set. For example, before the first focus event
	 * isFirstActivitFocus is true, so the result is true and the click is dropped.
	 */
	boolean isNotActivate() {
		boolean isNotActivate = false;
		isNotActivate = isStartActivity;
		isNotActivate = isAnimation == true ? true : isNotActivate;
		isNotActivate = isShowMessageBox == true ? true : isNotActivate;
		isNotActivate = isShowProgress == true ? true : isNotActivate;
		isNotActivate = isFirstActivitFocus == true ? true : isNotActivate;//onwindowFucus 이벤트가 무조건 한번은 먼저 발생했을때만 사용한다.
		return isNotActivate;
	}
	
	void startActivityForResultAnim(Intent intent,int requestCode, int animationMode) {
		// Set before launching, so repeated clicks or back presses are ignored until
		// onActivityResult clears the flag.
		isStartActivity = true;		
		
		AnimActivityData animId = Define.getStartActivityAnim(animationMode);
		// The child receives the mode so it can play the matching animation when it finishes.
		intent.putExtra("showAnimMode", animationMode);//애니메이션 효과를 넘겨준다. finish 시점에서 사용한다.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animId.enterAnim, animId.exitAnim);
	}	
	
	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData animId = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so the caller receives it in its onActivityResult.
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animId.enterAnim, animId.exitAnim);
	}
}
