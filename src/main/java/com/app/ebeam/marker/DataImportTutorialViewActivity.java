package com.app.ebeam.marker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.tuto.HelpTutorialLayout;

import java.util.ArrayList;

import lib.ui.widget.FlipperView;

/**
 * Two-page tutorial. The close button appears only on the second page.
 */
public class DataImportTutorialViewActivity extends Activity{
	
	
	PNFActivityManager am = PNFActivityManager.getInstance();	

	
	final int TUTO_MAX_COUNT = 2;
	/**
	 * Page i uses background index TUTO_START_INDEX + i, so the two pages use 10 and 11.
	 */
	final int TUTO_START_INDEX = 10;
	FlipperView flipperView;
	
	ArrayList<LinearLayout> tutoList = new ArrayList<LinearLayout>();

	FrameLayout tutoCloseBtnLayer;	
	
	int showActivityMode = 0;	


	boolean isStartActivity = false;	//!< @brief Activity 시작 중
	boolean isAnimation = false;  		//!< @brief 애니메이션 시작
	boolean isShowMessageBox = false;	//!< @brief 메시지 박스 보여줌
	boolean isShowProgress = false;		//!< @brief 프로그래스 표시 중
	boolean isFirstActivitFocus = true; //!< @brief Activity가 시작되고 화면에 처음 보여지는 순간
	boolean isHasFocus = false; //!< @brief 현재 Activity에 포커스가 있는지 여부
	boolean isDestroy = false;

	/** 
	 * @brief 액티비티 생명주기 onResume 메소드가 호출될  수행되는 메소드.
	 * @param없음
	 * @return 없음
	 * @remarks 액티비티가 포커스를 잡기시작하고 보여지는 순간에 수행됩니다.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());

		if( BizCom.penController != null ) {
			// While this screen is in front, the pen controller's return objects are cleared.
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 
	 * @brief 액티비티 생명주기 onStop 메소드가 호출될  수행되는 메소드.
	 * @param없음
	 * @return 없음
	 * @remarks 액티비티가 완전히 포커스를 잃게 되고, 화면에서 안보여 지기 직전의 순간에 수행됩니다.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/** 
	 * @brief 액티비티 생명주기 onDestroy 메소드가 호출될 때 수행되는 메소드.
	 * @param없음
	 * @return 없음
	 * @remarks 액티비티가 종료되면서 메모리에서 제거됩니다. 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		isDestroy = true;
		
		if(tutoList != null) {
			tutoList.clear();
		}
		
		am.removeActivity(this);
	}	


	/** 
	 * @brief 액티비티 생명주기 onUserLeaveHint 메소드가 호출될 때 수행되는 메소드.
	 * @param없음
	 * @return 없음
	 * @remarks home키와 같이 자발적으로 종료가 아닐 경우 호출됨 (Call this when the user directly leaves the activity, but not if the activity is placed on to the background for some other reason.)
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	/*
	 * @brief 포커스 변경시 수행 함수.
	 * @param 없음
	 * @return 없음
	 * @remarks 포커스 여부를 저장하고, 처음 포커스를 받으면 isFirstActivitFocus를 해제한다.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		// Only the first focus change clears this flag. Until then, back and close input is
		// ignored.
		if (isFirstActivitFocus == true) {
			isFirstActivitFocus = false;
		}
	}

	/*
	 * @brief Back키를 눌렀을 때 수행 함수.
	 * @param 없음
	 * @return 없음
	 * @remarks Activity 시작 중, 애니메이션 중이거나 포커스가 없으면 처리하지 않는다.
	 * @see finish()
	 */
	@Override
	public void onBackPressed() {

		if(isStartActivity) return;
		
		if(isAnimation) return;

		if(!isHasFocus) return;

		// Ignores back before the first window focus.
		if(isFirstActivitFocus) return;	

		finishActivityAnim(RESULT_CANCELED, null);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if(KeyEvent.KEYCODE_MENU == keyCode){
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child activity clears the start flag, whatever its result.
		isStartActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated instance closes immediately instead of rebuilding its pages.
		if( savedInstanceState != null ) {
			finish();
			return;
		}

		activityInitData();
	}
	
	void activityInitData() {

		Define.setDisplayOrientation(this, 0, false);

		am.addActivity(this);

		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

		setContentView(R.layout.memorytutorialview);
		
		tutoCloseBtnLayer = (FrameLayout)findViewById(R.id.tutoCloseBtnLayer);
		flipperView = (FlipperView)findViewById(R.id.flipperView);

		uiUpdate();

		setDataListener();
	}

	void setDataListener() {
		flipperView.setOnDataListener(new FlipperView.OnDataListener() {

			@Override
			public void onResultUpdate(int position) {
				// With two pages this is position 1. This listener does not change any
				// backgrounds.
				if(position == tutoList.size()-1) {
					tutoCloseBtnLayer.setVisibility(View.VISIBLE);
				} else {
					tutoCloseBtnLayer.setVisibility(View.GONE);
				}
			}
		});
	}

	void uiUpdate() {
		for(int i =0; i< TUTO_MAX_COUNT; i++) {
			HelpTutorialLayout tutorialLayout = new HelpTutorialLayout(DataImportTutorialViewActivity.this);
			tutoList.add(tutorialLayout);
		}

		// Backgrounds are set before the flipper receives the list.
		setTutorialBGUpdate();

		flipperView.initViewData(DataImportTutorialViewActivity.this, tutoList);
	}

	void setTutorialBGUpdate() {
		// With only two pages, both backgrounds stay loaded for the whole time the screen is open.
		for(int i=0; i< TUTO_MAX_COUNT; i++) {
			((HelpTutorialLayout) tutoList.get(i)).setBackgroundUpdate(TUTO_START_INDEX+i);
		}
	}
	
	
	public void tutorialCloseClicked(View v) {
		if(isNotActivate()) return;
		
		Define.viewClickedDelay(v);
		
		finishActivityAnim(RESULT_CANCELED, null);
	}

	/** 
	 * @brief 현재 사용자 입력을 처리할 수 없는 상태인지 확인하는 메소드.
	 * @return 처리할 수 없으면 true
	 */
	boolean isNotActivate() {

		// Activity가 시작되고 있을중
		if(isStartActivity) return true;

		// 애니메이션 중일때 
		if(isAnimation) return true;

		// 메시지 박스가 show되었을 때
		if(isShowMessageBox) return true;

		// 프로그래스 표시 중일 때
		if(isShowProgress) return true;


		// Close clicks are ignored until the window has had focus once.
		if(isFirstActivitFocus) return true;

		return false;
	}

	void finishActivityAnim(int ret, Intent intent) {

		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

		Intent i = intent;

		setResult(ret, i);

		// Closing animation
		finish();

		// Called right after finish() so the closing animation chosen by showActivityMode replaces
		// the default transition.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

}
