/*
 * Shows a language chooser. onCreate reads the current index, the multi-pack flag, the animation
 * mode and the text mode from the intent extras. It then builds languagePKDataList from the
 * supported languages in Define.languagePackData and hands it to a LanguagesPickerAdapter. Tapping
 * a row only moves the highlighted choice. Done returns languageIdx and isMultiPack with
 * RESULT_OK, while Close and Back return RESULT_CANCELED; all of them close with the exit
 * animation for the mode the screen was shown with.
 */
package com.nortenix.app.inapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.language.LanguageData;
import com.nortenix.app.language.LanguagePackData;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

public class LanguagesPickerActivity extends Activity
{
	private PNFActivityManager am = null;
	
	LanguagesPickerAdapter				languagePickerListViewAdapter;
	ListView languagePickerListView;
	
	final int MULTI_PACK_INDEX 	= 12;
	int lgIndex 				= 0;
	boolean isLgMultiPack		= false;
	
	boolean textMode			= false;
	
	ArrayList<LanguageData> languagePKDataList = new ArrayList<LanguageData>();
	
	/**
	 * Holds the animation mode from the showAnimMode extra; finishActivityAnim passes it to
	 * Define.getFinishActivityAnim to pick the closing transition.
	 */
	int							showActivityMode		= 0;

	/**
	 * isNotActivate treats each of these as busy, and while one is set the menu buttons do
	 * nothing.
	 */
	boolean						isStartActivity			= false;
	boolean						isAnimation				= false;
	boolean						isShowMessageBox		= false;
	boolean						isShowProgress			= false;

	/**
	 * Stays true until the first window focus change, so buttons and Back are ignored until the
	 * window has had focus once.
	 */
	boolean						isFirstActivitFocus		= true;
	boolean						isHasFocus				= false;
	
	boolean						isDestroy				= false;

    /**
     * The manager is fetched in the constructor so it exists before activityInitData adds this
     * activity and onDestroy removes it.
     */
    public LanguagesPickerActivity() {
    	super();
    	am = PNFActivityManager.getInstance();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	BizCom.onResumeMsg(getApplicationContext());
    	// Clears the pen controller's return objects whenever this screen comes to the front; the
    	// check skips this while BizCom.penController is null.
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
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	isHasFocus = hasFocus;
    	if( isFirstActivitFocus == true ) {
    		isFirstActivitFocus = false;
    	}
    }
    
    @Override 
    public void onBackPressed()
    {
    	if( isStartActivity == true )	return;
    	if( isAnimation == true )		return;
    	if( isHasFocus == false )		return;
    	if( isFirstActivitFocus == true )		return;
    	
    	finishActivityAnim(0, null);
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if( (keyCode == KeyEvent.KEYCODE_MENU)) { 
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result clears isStartActivity, which re-enables Back and the buttons that are
    	// blocked while another activity runs.
    	isStartActivity = false;
    }
    
    @Override 
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A recreated instance closes straight away instead of rebuilding its state.
    	if(savedInstanceState != null){
			finish();
			return;
		}
    	activityInitData();
    }
    
    void		activityInitData()
    {
    	Define.setDisplayOrientation(this, 0, false);
    	am.addActivity(this);
    	Intent intent = getIntent();
    	showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
    	lgIndex = Define.getIntExtras(intent, "languageIdx", 0);
    	isLgMultiPack = Define.getBooleanExtras(intent, "isMultiPack", false);
    	textMode = Define.getBooleanExtras(intent, "textMode", false);

    	setContentView(R.layout.languages_pickerview);
      languagePickerListView = (ListView) findViewById(R.id.languagePickerListView);

      boolean isMultiPack   = false;
      languagePKDataList.clear();
      boolean isSupported = false;
      for(int lg=0; lg<Define.languagePackData.getLanguageSize(); lg++) {
	      	if( Define.languagePackData.isLimitTime() || Define.languagePackData.isLanguage(lg, isMultiPack) == true ) {
	      		isSupported = true;
	      	}
    		languagePKDataList.add(new LanguageData(lg, false));
      }
      if( !textMode ) {
      	if( isSupported == false ) {
          	languagePKDataList.add(0, new LanguageData(0, true));
      	}
      }
      
	  // 지원하는 언어만 보여주기
	  makeLanguagePKDataList();
      languagePickerListViewAdapter	= new LanguagesPickerAdapter(this, lgIndex, isLgMultiPack, languagePKDataList);          	
	  languagePickerListView.setAdapter(languagePickerListViewAdapter);
	  languagePickerListView.setVerticalFadingEdgeEnabled(false);

      languagePickerListView.setOnItemClickListener(mClickListener);
      setListViewSelection();
    }
    
    /**
     * Rebuilds the list from scratch with only the languages that
     * LanguagePackData.isSupportedLanguage accepts. If no index passes the time-limit or
     * isLanguage check and textMode is off, a multi-pack entry with index 0 goes at the top.
     */
    private void makeLanguagePKDataList() {
    	
    	languagePKDataList.clear();
        boolean isSupported = false;
        for(int lg=0; lg<Define.languagePackData.getLanguageSize(); lg++) {
  	      	if( Define.languagePackData.isLimitTime() || Define.languagePackData.isLanguage(lg, false) == true ) {
  	      		isSupported = true;
  	      	}
	        if( LanguagePackData.isSupportedLanguage(lg) ) {
	    		languagePKDataList.add(new LanguageData(lg, false));
	        	
	        }
        }
        if( !textMode ) {
        	if( isSupported == false ) {
            	languagePKDataList.add(0, new LanguageData(0, true));
        	}
        }
    
    }
    
	/**
	 * Scrolls to the first row that matches the incoming choice: by lgDataIndex for a single
	 * language, or the first multi-pack row when the multi-pack flag is set. If nothing matches,
	 * the list keeps its default position.
	 */
	void	setListViewSelection()
	{
		for(int i=0;i<languagePKDataList.size();i++)
		{
			int idx = languagePKDataList.get(i).lgDataIndex;
			boolean isMPack = languagePKDataList.get(i).isLgDataMultiPack;
			if( !isLgMultiPack ) {
				if( lgIndex == idx ) {
					languagePickerListView.setSelection(i);
					return;
				}
			} else {
				if( isMPack == true ) {
					languagePickerListView.setSelection(i);
					return;
				}
			}
		}
	}
	
	public void		menuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		// The view's tag must hold an integer string; any other tag makes parseInt throw
		// NumberFormatException.
		int  tag = Integer.parseInt(view.getTag().toString());
		menuBtnClicked(tag);
	}

    public void		menuBtnClicked(int tag) {
    	// Tags are compared with integer resources, and a tag that matches neither close nor done
    	// does nothing.
    	if (isNotActivate()) return;
    	if (tag == getResInt(R.integer.LANGUAGE_PICKER_MENU_BUTTON_ID_CLOSE))	{ // Close
     		finishActivityAnim(RESULT_CANCELED, null);
    	} else if (tag == getResInt(R.integer.LANGUAGE_PICKER_MENU_BUTTON_ID_DONE))	{ // Done
    		Intent intent = new Intent();
    		intent.putExtra("languageIdx", lgIndex);
    		intent.putExtra("isMultiPack", isLgMultiPack);
			finishActivityAnim(RESULT_OK, intent);
		} 
    }
	
	int			getResInt(int id)
	{
		return Define.getResInteger(getApplicationContext(), id);
	}
	
	/**
	 * Returns true if any busy flag is set, and this includes the time before the first focus
	 * change.
	 */
	boolean						isNotActivate()
	{
		boolean isNotValue = false;
		
		isNotValue = isStartActivity;
		isNotValue = isAnimation ? true : isNotValue;
		isNotValue = isShowMessageBox ? true : isNotValue;
		isNotValue = isShowProgress ? true : isNotValue;
		isNotValue = isFirstActivitFocus ? true : isNotValue;
		
		return isNotValue;
	}
	
	void		finishActivityAnim(int result, Intent intent)
	{
		// setResult must come before finish so the caller receives it; overridePendingTransition
		// after finish replaces the default closing animation.
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(result, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() 
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// The choice is only stored and shown in the adapter, and it reaches the caller only
			// when Done is pressed.
			if( isAnimation == true )	return;
			lgIndex = languagePKDataList.get(position).lgDataIndex;
			isLgMultiPack = languagePKDataList.get(position).isLgDataMultiPack;
			languagePickerListViewAdapter.setSelectItem(lgIndex, isLgMultiPack);
			languagePickerListViewAdapter.notifyDataSetChanged();
		}
    };

}
