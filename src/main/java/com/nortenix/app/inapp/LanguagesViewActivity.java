/*
 * Shows languages in two ListViews inside a ScrollView: installed languages whose resource files
 * exist with the expected sizes, and a "more" list of owned languages needing download followed by
 * store entries. Both lists are filled at creation and rebuilt after each child activity result or
 * message action 6 from BizCom. Tapping an installed row saves it as the current language in
 * Define.languagePackData. Tapping a "more" row starts a download in PercentProgressActivity or
 * opens BillingViewActivity. Flags for animation, a pending child activity, an open message box
 * and window focus block input. Closing returns the chosen index only when that language is usable
 * and downloaded.
 */
package com.nortenix.app.inapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.language.LanguageData;
import com.nortenix.app.language.LanguagePackData;
import com.nortenix.app.progress.PercentProgressActivity;
import com.nortenix.app.showact.AnimActivityData;

import java.io.File;
import java.util.ArrayList;

import lib.ui.widget.CustomMessageBox;

@SuppressLint("DefaultLocale")
public class LanguagesViewActivity extends Activity {
	
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	/**
	 * Request codes that let onActivityResult tell a store result from a download result.
	 */
	final byte REQUEST_INAPP = 0;
	final byte REQUEST_MAKE_LANGUAGE_RESOURCE = 1;
	final byte PROGRESS_LANGUAGE_PACK_DOWNLOAD_TAG = 0;
	
	ScrollView languageScrollView;
	LinearLayout installedNoneListTextLayer;
	ListView installedListView;
	ListView moreListView;
	LanguagesInstalledListViewAdapter installedListViewAdapter;
	LanguagesMoreListViewAdapter moreListViewAdapter;
	/**
	 * Filled together by the two list-building methods; a language lands in exactly one of the
	 * three lists.
	 */
	ArrayList<LanguageData> installedList = new ArrayList<LanguageData>();
	ArrayList<LanguageData> moreInstallList = new ArrayList<LanguageData>();
	/**
	 * The more-list click handler treats that list's positions as moreInstallList entries first,
	 * then these entries.
	 */
	ArrayList<LanguageData> moreStroreList = new ArrayList<LanguageData>();
	
	/**
	 * Index of the chosen language; starts at the saved languageOffset and is returned on close.
	 */
	int lgIndex = 0;
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first focus change, and blocks back and button input until then.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers messageHandler with BizCom each time the screen resumes, so its messages reach
		// onMessageEvent.
		BizCom.onResumeMsg(this.getApplicationContext());
		if(BizCom.penController != null)
			BizCom.penController.SetRetObjForEnv(null);
		BizCom.SetRetObjForMsg(this.messageHandler);
	};
	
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
		this.isDestroy = true;
		// Balances the addActivity call in activityInitData.
		am.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFoucsed) {
		this.isHasFocus = hasFoucsed;
		if (this.isFirstActivitFocus) {
			this.isFirstActivitFocus = false;
		}
	}
	
	public void onBackPressed() {
		// Back is ignored while a child activity is starting, during the 100 ms start delay,
		// without window focus, or before the first focus change.
		if (this.isStartActivity) {
			return;
		}else if (this.isAnimation) {
			return;
		}else if(!this.isHasFocus){
			return;
		}else if(this.isFirstActivitFocus){
			return;
		}
		languagesViewClose();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)    {                 
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU:  return true;
		default:
		}
		return super.onKeyDown(keyCode, event);          
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Cleared here because startActivityForResultAnim set it, which re-enables input once the
		// child returns.
		this.isStartActivity = false;
		
		if (requestCode == this.REQUEST_INAPP) {
			// After a purchase the returned index becomes the selection; on cancel it goes back to
			// the saved offset. The lists are rebuilt in both cases because ownership may have
			// changed.
			if(resultCode == RESULT_OK){
				this.lgIndex = Define.getIntExtras(data, "languageIdx", 0);
				resetListViewUpdate();
			}else if(resultCode == RESULT_CANCELED){
				this.lgIndex = Define.languagePackData.languageOffset;
				resetListViewUpdate();
			}
		}else if (requestCode == this.REQUEST_MAKE_LANGUAGE_RESOURCE) {
			// A finished download becomes the saved current language straight away.
			if(resultCode == RESULT_OK){
				this.lgIndex = Define.getIntExtras(data, "languageIdx", 0);
				Define.languagePackData.languageOffset = this.lgIndex;
				Define.languagePackData.saveLanguagePack(this.getApplicationContext());

				resetListViewUpdate();
			}
			else if(resultCode == RESULT_CANCELED){
				resetListViewUpdate();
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
		// A restored instance finishes at once instead of rebuilding its state.
		if(savedInstanceState != null){
			this.finish();
			return;
		}
		activityInitData();
	}
	
	void activityInitData() {
		
		Define.setDisplayOrientation(this, 0, false);
		
		am.addActivity(this);
		
		// Kept so finishActivityAnim can play the exit animation that matches how this screen was
		// opened.
		this.showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		setContentView(R.layout.languagesview);
		
		this.languageScrollView = (ScrollView) findViewById(R.id.languageScrollView);
		this.installedNoneListTextLayer = (LinearLayout) findViewById(R.id.installedNoneListTextLayer);
		this.installedListView = (ListView) findViewById(R.id.installedListView);
		this.moreListView = (ListView) findViewById(R.id.moreListView);
		this.lgIndex = Define.languagePackData.languageOffset;		
		
		// Each divider fades from transparent on the left to the divider colour on the right.
		int colors[] = { 0x00000000, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider) };
		
		GradientDrawable spectrum1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		this.installedListView.setDivider(spectrum1);
		this.installedListView.setDividerHeight(1); 
		this.installedListView.setVerticalFadingEdgeEnabled(false);
		
		GradientDrawable spectrum2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		this.moreListView.setDivider(spectrum2);
		this.moreListView.setDividerHeight(1); 
		this.moreListView.setVerticalFadingEdgeEnabled(false);
		
		// Creates both adapters; the height helpers read them, so this must run before anything
		// else measures the lists.
		initListViewUpdate();
		setItemListener();
		
		// Clicks are blocked for 100 ms, after which the scroll view jumps to the top.
		this.isAnimation = true;
		this.languageScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimation = false;
				languageScrollView.scrollTo(0, 0);
			 } 
			}, 100);
	}
	
	void setItemListener() {
		this.installedListView.setOnItemClickListener(this.mInstalledClickListener);
		this.moreListView.setOnItemClickListener(this.mMoreListClickListener);
	}
	
	/**
	 * Returns true when the language still needs downloading. This happens when its folder is
	 * missing, or when either resource file is missing or has the wrong size, in which case the
	 * whole folder is also deleted. For example, a cur file of 1000 bytes against an expected 1200
	 * deletes the folder and returns true. False means both files exist with exactly the expected
	 * sizes.
	 */
	boolean checkDownload(final int idx) {
		
		File languageFolder = Define.languagePackData.getHwrLanguageFolder(idx);
		boolean flag = false;
		
		if(languageFolder.exists()) {
			
			boolean curSizeFlag = false;
			boolean textSizeFlag = false;
			
			Long curSize = Define.languagePackData.getCurSize(idx);
			Long textSize = Define.languagePackData.getTextSize(idx);
			
			File curFile = new File(languageFolder, Define.languagePackData.getHwrName(idx) + "-ak-cur.res");
			// File.length() is 0 for a missing file, so a missing file counts as a mismatch unless
			// its expected size is 0; the exists() checks below cover that case.
			if(curFile.length() != curSize) {
				curSizeFlag = true;	
			}

			File textFile = new File(languageFolder, Define.languagePackData.getHwrName(idx) + "-lk-text.res");
			if(textFile.length() != textSize) {
				textSizeFlag = true;	
			}
			
			// Incomplete or mismatched resources are removed so they can be downloaded again
			if(curFile.exists() == false || textFile.exists() == false || curSizeFlag == true || textSizeFlag == true) {
				BizCom.DeleteDir(languageFolder.toString());
				flag = true;
			}
		}else {
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * Fills the installed list and the more list (downloadable and store items)
	 * 
	 */
	void initListViewUpdate() {
		
		this.installedList.clear();
		this.moreInstallList.clear();
		this.moreStroreList.clear();
		
		// In limit-time mode every supported language counts as available, so nothing goes to the
		// store list.
		if (Define.languagePackData.isLimitTime()) {
			for (int i = 0; i < Define.languagePackData.getLanguageSize(); i++) {
				if(LanguagePackData.isSupportedLanguage(i)) {
					if(checkDownload(i)) {
						this.moreInstallList.add(new LanguageData(i, false));
					} else {
						this.installedList.add(new LanguageData(i, false));
					}
				}
			}
		}else {
			for (int i = 0; i < Define.languagePackData.getLanguageSize(); i++) {
				if(LanguagePackData.isSupportedLanguage(i)) {
					// Owned languages are split by download state; unowned ones become store
					// entries.
					if(Define.languagePackData.isLanguage(i, false)) {
						if(checkDownload(i)) {
							this.moreInstallList.add(new LanguageData(i, false));
						} else {
							this.installedList.add(new LanguageData(i, false));
						}
					}else {
						this.moreStroreList.add(new LanguageData(i, false));
					}
				}
			}
			
			// When nothing is installed and every supported language is unowned, one multi-pack
			// entry (index 0, flag true) is added. For example, with 5 supported and none owned,
			// the store list grows from 5 to 6.
			if(this.installedList.size() == 0 && this.moreStroreList.size() == LanguagePackData.getSupportedLanguageSize()) {
				this.moreStroreList.add(new LanguageData(0, true));
			}
		}
		
		this.installedListViewAdapter = new LanguagesInstalledListViewAdapter(this, this.installedList);
		this.installedListView.setAdapter(this.installedListViewAdapter);
		
		// Each ListView is given the measured height of all its rows rather than scrolling by
		// itself, so both lists fit in the outer ScrollView.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getInstalledListViewHeight());
		this.installedListView.setLayoutParams(param1);
		
		this.moreListViewAdapter = new LanguagesMoreListViewAdapter(this, this.moreInstallList, this.moreStroreList);
		this.moreListView.setAdapter(this.moreListViewAdapter);
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getMoreListViewHeight());
		this.moreListView.setLayoutParams(param2);
		
		if(this.installedList.size() == 0) {
			this.installedNoneListTextLayer.setVisibility(View.VISIBLE);
		} else {
			this.installedNoneListTextLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same partition as initListViewUpdate, but the existing adapters get the new data. It must
	 * therefore only run after initListViewUpdate has created them.
	 */
	void resetListViewUpdate() {
		
		boolean isLimitTime = Define.languagePackData.isLimitTime();
		
		this.installedList.clear();
		this.moreInstallList.clear();
		this.moreStroreList.clear();
		
		if (isLimitTime) {
			for (int i = 0; i < Define.languagePackData.getLanguageSize(); i++) {
				if(LanguagePackData.isSupportedLanguage(i)) {
					if(checkDownload(i)) {
						this.moreInstallList.add(new LanguageData(i, false));
					} else {
						this.installedList.add(new LanguageData(i, false));
					}
				}
			}
		}else {
			for (int i = 0; i < Define.languagePackData.getLanguageSize(); i++) {
				if(LanguagePackData.isSupportedLanguage(i)) {
					if(Define.languagePackData.isLanguage(i, false)) {
						if(checkDownload(i)) {
							this.moreInstallList.add(new LanguageData(i, false));
						} else {
							this.installedList.add(new LanguageData(i, false));
						}
					}else {
						this.moreStroreList.add(new LanguageData(i, false));
					}
				}
			}
			
			if(this.installedList.size() == 0 && this.moreStroreList.size() == LanguagePackData.getSupportedLanguageSize()) {
				this.moreStroreList.add(new LanguageData(0, true));
			}
		}
		
		this.installedListViewAdapter.setLanguageIdxData(this.installedList);
		
		// Heights are measured after the adapters receive the new lists, so they reflect the new
		// row counts.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getInstalledListViewHeight());
		this.installedListView.setLayoutParams(param1);
		
		this.installedListViewAdapter.notifyDataSetChanged();
		
		this.moreListViewAdapter.setLanguageIdxData(this.moreInstallList, this.moreStroreList);
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getMoreListViewHeight());
		this.moreListView.setLayoutParams(param2);
		
		this.moreListViewAdapter.notifyDataSetChanged();
		
		if(this.installedList.size() == 0) {
			this.installedNoneListTextLayer.setVisibility(View.VISIBLE);
		} else {
			this.installedNoneListTextLayer.setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("static-access")
	public void languagesBackBtnClicked(View view) {	
		// Ignored while any blocking state in isNotActivate holds.
		if (isNotActivate()) {
			return;
		}
		Define.viewClickedDelay(view);
		languagesViewClose();
	}

	int getInstalledListViewHeight() {
		
		int totalHeight = 0;
		// Each row is measured with no width or height limit, and one divider height is added per
		// row. Three 50 px rows with a 1 px divider give 153.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int count = this.installedListViewAdapter.getCount();
		
		for (int index = 0; index < count; index++) {
			View listItem = this.installedListViewAdapter.getView(index, null, this.installedListView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight() + this.installedListView.getDividerHeight();
		}
		
		// An empty list sums to 0 and falls back to 60 dp, so the section keeps a visible height.
		if(totalHeight < 10) {
			totalHeight = Define.DpToPixel(60);
		}

		return totalHeight;
	}
	
	int getMoreListViewHeight() {
		
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int count = this.moreListViewAdapter.getCount();
		
		for (int index = 0; index < count; index++) {
			View listItem = this.moreListViewAdapter.getView(index, null, this.moreListView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight() + this.moreListView.getDividerHeight();
		}
		
		if(totalHeight < 10) {
			totalHeight = Define.DpToPixel(60);
		}
		
		return totalHeight;
	}

	/**	 * InstalledListView	 */
	private AdapterView.OnItemClickListener mInstalledClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			if (isAnimation) {
				return;
			}else if (installedListViewAdapter.getCount() == 0) {
				return;
			}
			
			// The choice is saved to languagePackData immediately, not only when the screen
			// closes.
			int idx = installedList.get(position).lgDataIndex;
			lgIndex = idx;
			
			Define.languagePackData.languageOffset = lgIndex;
			Define.languagePackData.saveLanguagePack(getApplicationContext());
			
			installedListViewAdapter.notifyDataSetChanged();
		}

	};

	/**	 * MoreListView	 */
	private AdapterView.OnItemClickListener mMoreListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (isAnimation) {
				return;
			}else {
				// Positions below moreInstallList.size() are downloads. Wi-Fi downloads directly,
				// mobile data asks first, and with neither only a toast is shown.
				if(position < moreInstallList.size()) {
					final int languageIndex = moreInstallList.get(position).lgDataIndex;
					
					if (Define.isWifiAvailable(getApplicationContext()) == true) {
						showDownloadProGress(languageIndex);
					}else if (Define.isMobileAvailable(getApplicationContext()) == true) {
						CustomMessageBox box = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.T02_INAPP_023),
								new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_OK)}, 
								new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 
								LinearLayout.HORIZONTAL);
						
						box.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {			
							@Override
							public void onClick(CustomMessageBox messageBox, int buttonIndex) {
								closeMessagePopupBox(messageBox);
								
								switch (buttonIndex) {
								// Index 1 is the second button, OK; Cancel only closes the box.
								case 1:
									showDownloadProGress(languageIndex);
									break;
								}
							}
						});
						
						box.show();
					}else {
						Define.showMessageToast(LanguagesViewActivity.this, Define.getLangString(R.string.T02_INAPP_022));
					}
				}else {
					// Store positions are offset by the number of download rows: with 2 download
					// rows, position 3 is store entry 1.
					int newPosition = position - moreInstallList.size();
					Intent intent = new Intent(LanguagesViewActivity.this, BillingViewActivity.class);
					int languageIndex = moreStroreList.get(newPosition).lgDataIndex;
					boolean isMultiPack = moreStroreList.get(newPosition).isLgDataMultiPack;
					intent.putExtra("languageIdx", languageIndex);
					intent.putExtra("isMultiPack", isMultiPack);
					// Uses animation mode 1; the result returns to onActivityResult as
					// REQUEST_INAPP.
					startActivityForResultAnim(intent, REQUEST_INAPP, 1);
				}
			}
		}
	};
	
	void showDownloadProGress(final int languageIndex) {
		Intent intent = new Intent(LanguagesViewActivity.this, PercentProgressActivity.class);
		intent.putExtra("languageIdx", languageIndex);
		// The result returns to onActivityResult as REQUEST_MAKE_LANGUAGE_RESOURCE, where a
		// success is saved as the current language.
		startActivityForResultAnim(intent, REQUEST_MAKE_LANGUAGE_RESOURCE);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Unpacks the message fields and passes them to onMessageEvent.
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	private void onMessageEvent(int action, int arg0, int arg1, Object extra) {
		if (action == 6) {
			// Action 6 rebuilds both lists and scrolls back to the top; every other action is
			// ignored.
			resetListViewUpdate();
			this.languageScrollView.scrollTo(0, 0);
		}
	}

	boolean isNotActivate() {
		// True while any state that should block button taps holds.
		return this.isFirstActivitFocus || this.isShowProgress || this.isShowMessageBox || this.isAnimation || this.isStartActivity;
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonTexts, int[] buttonColors, int orientation) {
		return makeMessagePopupBox(title, "", buttonTexts, buttonColors, orientation);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonTexts, int[] buttonColors, int orientation) {
		return makeMessagePopupBox("", message, buttonTexts, buttonColors, orientation);
	}
	
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonTexts, int[] buttonColors, int orientation) {
		// Marks a box as open; closeMessagePopupBox clears the mark.
		this.isShowMessageBox = true;
		CustomMessageBox box = new CustomMessageBox(this, buttonTexts, buttonColors);
		box.setTitle(title);
		box.setText(message);
		box.setCancelable(true);
		box.setButtonOrientation(orientation);
		return box;
	}
	
	void closeMessagePopupBox(CustomMessageBox box) {
		this.isShowMessageBox = false;
		box.dismiss();
	}
	
	void languagesViewClose() {
		// Returns OK with lgIndex only when the language is usable (limit-time or owned) and fully
		// downloaded, and cancel otherwise. checkDownload may delete an incomplete folder as a
		// side effect here.
		if (!Define.languagePackData.isLimitTime() && !Define.languagePackData.isLanguage(this.lgIndex, false)) {
			finishActivityAnim(RESULT_CANCELED, null);
		} else if (!checkDownload(this.lgIndex)) {
			Intent intent = new Intent();
			intent.putExtra("languageIdx", this.lgIndex);
			finishActivityAnim(RESULT_OK, intent);
		} else {
			finishActivityAnim(RESULT_CANCELED, null);
		}
	}
	
	void startActivityForResultAnim(Intent intent, int requestCode) {
		// Blocks input until onActivityResult clears the flag; this overload passes mode 0 and no
		// transition.
		this.isStartActivity = true;
		intent.putExtra("showAnimMode", 0);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}
	
	void startActivityForResultAnim(Intent intent, int requestCode, int animMode) {
		this.isStartActivity = true;
		AnimActivityData anim = Define.getStartActivityAnim(animMode);
		intent.putExtra("showAnimMode", animMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}
	
	void finishActivityAnim(int resultCode, Intent data) {
		// The exit animation follows showActivityMode, the mode this screen was started with.
		AnimActivityData anim = Define.getFinishActivityAnim(this.showActivityMode);
		setResult(resultCode, data);
		finish();
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}

}
