/*
 * Shows a 35-page help tutorial in a flipper view and closes with a transition chosen by the mode
 * passed in the intent. Each page is a HelpTutorialLayout. Whenever the flipper reports a page
 * index, setTutorialBGUpdate loads images for that page and its neighbours and clears all the
 * others. Back presses and the close button are ignored while a set of state flags marks the
 * screen as busy or not yet focused.
 */
package com.nortenix.app.tuto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

import lib.ui.widget.FlipperView;

public class HelpTutorialViewActivity extends Activity {
	
	PNFActivityManager am = PNFActivityManager.getInstance();	// activity manager
	
	FrameLayout tutoCloseBtnLayer;
	FlipperView flipperView;
	
	/**
	 * Number of pages; the index window in setTutorialBGUpdate and the image numbers 1 to 35 both
	 * depend on it.
	 */
	final int TUTO_MAX_COUNT = 35;
	final int TUTO_START_INDEX = 1;
	
	ArrayList<LinearLayout> tutoList = new ArrayList<LinearLayout>();

	int showActivityMode = 0;

	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;

	/**
	 * Stays true until the first window focus change, which blocks back and close before the
	 * window has first gained or lost focus.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
    	
		// The pen controller is shared and may be null; both of its return objects are cleared
		// while this screen is in front.
		if(BizCom.penController != null){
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
    protected void onDestroy(){
		super.onDestroy();
		
		isDestroy = true;
		
		if(tutoList != null){
			tutoList.clear();
		}
		
		am.removeActivity(this);
    }
    
    @Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		isHasFocus = hasFocus;
		
		if(isFirstActivitFocus == true){
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed(){
		// Back is ignored while a child activity is running, during an animation, without window
		// focus, or before the first focus change.
		if(isStartActivity == true){
			return;
		}else if(isAnimation == true || isHasFocus == false){
    		return;
    	}else if(isFirstActivitFocus == true){
    		return;
    	}
		
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The Menu key is consumed here, so it has no effect on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A non-null state means the activity is being recreated, so it closes instead of
		// rebuilding the tutorial.
		if(savedInstanceState != null){
			finish();
		}else{
			activityInitData();
		}
	}
	
	void activityInitData() {
		Define.setDisplayOrientation(this, Configuration.ORIENTATION_UNDEFINED, false);
		am.addActivity(this);
		
		Intent getIntent = getIntent();
		
		// Defaults to 0 when the extra is absent; finishActivityAnim later uses it to pick the
		// closing animations.
		showActivityMode = Define.getIntExtras(getIntent, "showAnimMode", 0);
		
		setContentView(R.layout.tutorialview);
		
		tutoCloseBtnLayer = (FrameLayout) findViewById(R.id.tutoCloseBtnLayer);
		
		flipperView = (FlipperView)findViewById(R.id.flipperView);
		
		uiUpdate();
		
		// The listener is set after uiUpdate, because its callback indexes tutoList, which
		// uiUpdate fills.
		setDataListener();
	}
	
	void setDataListener(){
		flipperView.setOnDataListener(new FlipperView.OnDataListener() {
			@Override
			public void onResultUpdate(int idx) {
				setTutorialBGUpdate(idx);
			}
		});
	}
	
	void uiUpdate(){
		for(int i = 0; i < TUTO_MAX_COUNT; i++){
			LinearLayout ll = new HelpTutorialLayout(this);
			tutoList.add(ll);
		}
		
		// Loads the window for page 0 before the list goes to the flipper, so the first page has
		// its image when it is shown.
		setTutorialBGUpdate(0);
		
		flipperView.initViewData(this, tutoList);
	}
	
	// keeps images only for the current page and its neighbours
	void setTutorialBGUpdate(int idx){
		
		// Page i always uses image number i+1. For example, idx 0 loads images 01 and 02 into
		// pages 0 and 1, idx 34 loads 34 and 35 into pages 33 and 34, and idx 10 loads 10, 11 and
		// 12 into pages 9 to 11. Every other page is cleared.
		for(int i = 0; i < TUTO_MAX_COUNT; i++){
			if(idx == 0){
				if(i == 0 || i == 1){
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.setBackgroundUpdate(i+1);
				}else{
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.removeBackgroundUpdate();
				}
			}else if(idx == TUTO_MAX_COUNT-1){
				if(i == TUTO_MAX_COUNT-2 || i == TUTO_MAX_COUNT-1){
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.setBackgroundUpdate(i+1);
				}else{
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.removeBackgroundUpdate();
				}				
			}else{
				if(i == idx -1 || i == idx || i == idx+1){
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.setBackgroundUpdate(i+1);
				}else{
					HelpTutorialLayout hl = ((HelpTutorialLayout)tutoList.get(i));
					hl.removeBackgroundUpdate();
				}
			}
		}
		
	}
	
    public void tutorialCloseClicked(View v) {
    	if(isNotActivate() == true){
    		return;
    	}
    	
        Define.viewClickedDelay(v);
        
        finishActivityAnim(Activity.RESULT_CANCELED, null);
    }
    
	boolean isNotActivate(){
		// Any one of the five flags being set makes the screen ignore the click.
		boolean isNotClicked = isStartActivity;
		isNotClicked = isAnimation ? true : isNotClicked;
        isNotClicked = isShowMessageBox ? true : isNotClicked;
        isNotClicked = isShowProgress ? true : isNotClicked;
        isNotClicked = isFirstActivitFocus ? true : isNotClicked;
        
        return isNotClicked;
	}
	
	void finishActivityAnim(int resultCode, Intent intent){
		// The animation pair is chosen from the mode read in activityInitData.
		AnimActivityData aad = Define.getFinishActivityAnim(showActivityMode);
		
		setResult(resultCode, intent);
    	finish();
		// Called right after finish so that the exit uses this pair instead of the default
		// transition.
		overridePendingTransition(aad.enterAnim, aad.exitAnim);
	}
}
