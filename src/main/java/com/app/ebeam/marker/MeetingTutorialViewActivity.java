/*
 * Shows a six-page help tutorial in a flipper view and closes with RESULT_CANCELED.
 * activityInitData registers the screen, reads the animation mode, inflates the layout, and builds
 * the pages. It loads backgrounds for page 0 and its neighbour, then hands the pages to the
 * flipper. On each page change, the flipper listener toggles the close button, which is visible
 * only on the last page, and moves the window of loaded backgrounds, so at most three pages hold
 * one at a time. Back and close are ignored until the first window focus event, then finish
 * through finishActivityAnim.
 */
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

public class MeetingTutorialViewActivity extends  Activity {

	PNFActivityManager activityManager     = PNFActivityManager.getInstance();
	
	FlipperView		flipperView;
	/**
	 * Six pages; setTutorialBGUpdate also hard-codes 6 and the last index 5.
	 */
	final int TUTO_MAX_COUNT  = 6;
	/**
	 * Background index base, so pages 0 to 5 map to 18 through 23.
	 */
	final int TUTO_START_INDEX= 18;
	
	ArrayList<LinearLayout> tutoList = new ArrayList<LinearLayout>();
	int showActivityMode;
	
	FrameLayout tutoCloseBtnLayer;

	boolean isStartActivity		= false;	//	액티비티가 실행중인 경우 - 다른 액티비티를 실행하지 않는다.
	boolean isAnimation			= false;	//	현재 애니메이션이 실행중인 경우 - 에니메이션이 있는 UI에서는 터치를 막는다.
	boolean isShowMessageBox	= false;	//	메세지 박스가 나오는 중인 경우
	boolean isShowProgress		= false;	//	프로그레스바가 나오는 중인 경우
	/**
	 * Cleared on the first focus callback; while true, both back and the close button are ignored.
	 */
	boolean isFirstActivitFocus = true;		//	처음 메세지 처리..처음에는 열고 닫지 않는다.


	boolean isHasFocus			= false;
	boolean isDestroy			= false;	//파괴된 상태인지..
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		// Pen controller return objects are cleared on each resume, but only when a controller
		// exists.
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
		
		if(tutoList != null)
			tutoList.clear();
		
		activityManager.removeActivity(this);	
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();		
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if(isFirstActivitFocus){
			isFirstActivitFocus = false;
		}		
	}
	
	@Override
	public void onBackPressed() {		
		if(isStartActivity)		return;
		if(isAnimation)			return;
		if(!isHasFocus)			return;
		// Back needs no started activity, no animation, window focus, and at least one focus
		// callback.
		if(isFirstActivitFocus) return;

		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}	
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and never reaches the base class.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	//	다른 액티비티를 열었다가 다시 돌아오면 여기가 호출됨.
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
	}

    
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);	
		// A restored instance finishes immediately rather than rebuilding pages and listeners.
		if(savedInstanceState !=null){
			finish();
			return;
		}


		activityInitData();		
	}	
	
	void activityInitData(){
		Define.setDisplayOrientation(this, 0, false);
		activityManager.addActivity(this);
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);		
		setContentView(R.layout.meetingtutorialview);

		tutoCloseBtnLayer	= (FrameLayout)findViewById(R.id.tutoCloseBtnLayer);
		flipperView			= (FlipperView)findViewById(R.id.flipperView);
		
		// Runs before setDataListener, so tutoList is full when the listener first reads its size.
		uiUpdate();
		setDataListener();
	}
	
	void setDataListener() {
		flipperView.setOnDataListener(new FlipperView.OnDataListener(){
			@Override
			public void onResultUpdate(int curPage) {  
				// Only curPage 5 of 6 shows the close button.
				if(curPage == tutoList.size()-1)	tutoCloseBtnLayer.setVisibility(View.VISIBLE);
				else								tutoCloseBtnLayer.setVisibility(View.GONE);

				// Each page change shifts which backgrounds are loaded, so, for example, moving
				// from page 2 to 3 drops page 1 and loads page 4.
				setTutorialBGUpdate(curPage);
			}			
		});
	}

	
	void uiUpdate() {
		
		for(int ii=0 ; ii< TUTO_MAX_COUNT ; ++ii){
			tutoList.add(new HelpTutorialLayout(this));		
		}		
		
		// Loads pages 0 and 1 before the flipper receives the list.
		setTutorialBGUpdate(0);
		
		flipperView.initViewData(this, tutoList);
	}
	
	// Only the current page and its neighbours keep a background loaded
	void setTutorialBGUpdate(int curPage){
		// Every page is visited, so each one either gets its background set or removed on each
		// call.
		for(int ii=0 ; ii< 6 ; ++ii){
			
			// On the first page only pages 0 and 1 are loaded, with indices 18 and 19.
			if(curPage == 0){
				if(ii == 0 || ii == 1)		((HelpTutorialLayout)tutoList.get(ii)).setBackgroundUpdate(ii+TUTO_START_INDEX);
				else						((HelpTutorialLayout)tutoList.get(ii)).removeBackgroundUpdate();
			}else if(curPage == 5){
				// On the last page only pages 4 and 5 are loaded, with indices 22 and 23.
				if(ii == 4 || ii == 5)		((HelpTutorialLayout)tutoList.get(ii)).setBackgroundUpdate(ii+TUTO_START_INDEX);
				else						((HelpTutorialLayout)tutoList.get(ii)).removeBackgroundUpdate();				
			}else{
				// Middle pages keep three loaded, so curPage 3 keeps pages 2, 3 and 4 with indices
				// 20, 21 and 22.
				if(ii == curPage-1 || ii == curPage || ii == curPage+1)		((HelpTutorialLayout)tutoList.get(ii)).setBackgroundUpdate(ii+TUTO_START_INDEX);			
				else 														((HelpTutorialLayout)tutoList.get(ii)).removeBackgroundUpdate();
			}
		}				
	}

	public void tutorialCloseClicked(final View v){
		// Dropped while any busy flag is set or before the first focus event.
		if(isNotActivate())	return;
		Define.viewClickedDelay(v);
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	boolean isNotActivate(){
		if(isStartActivity)		return true;
		if(isAnimation)			return true;
		if(isShowMessageBox)	return true;
		if(isShowProgress)		return true;
		
		if(isFirstActivitFocus)	return true;
		return false;
	}
	
	void finishActivityAnim(int resultCode, final Intent intent){
		// The exit animation is looked up from the mode given at launch, or mode 0 by default.
		final AnimActivityData ainmData = Define.getFinishActivityAnim(showActivityMode);
								
		setResult(resultCode, intent);
		finish();
		// Applied after finish() so the chosen animations replace the default close transition.
		overridePendingTransition(ainmData.enterAnim, ainmData.exitAnim);
	}

	
}
