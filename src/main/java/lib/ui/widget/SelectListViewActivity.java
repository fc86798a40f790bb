/*
 * A list picker screen, started with intent extras for the title, contents, item strings, initial
 * selection and modes. It finishes with a result that carries the chosen position under "select".
 * With selectMode 0, a tap returns the tapped position at once. In any other mode, taps only move
 * the highlighted selection in SelectListViewAdapter; back or the close button then returns the
 * choice as RESULT_OK, but only if it differs from the starting one. The is* flags block input
 * while another activity or an animation is pending, or before the window has first had focus. The
 * screen registers with PNFActivityManager in onCreate and removes itself in onDestroy.
 */
package lib.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

public class SelectListViewActivity extends Activity {
	TextView selectListViewTitle;
	TextView selectListViewContents;
	ListView listView;
	
	SelectListViewAdapter listViewAdapter;
	PNFActivityManager am = PNFActivityManager.getInstance();
	
	int selectMode = 0;
	boolean isCheckIcon = false;
	/**
	 * The selection at launch, kept so that closing can tell whether the user changed it.
	 */
	int oldSelect = 0;
	int mSelect = 0;
	ArrayList<String> dataList = new ArrayList<String>();
	
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * True until the first onWindowFocusChanged call; while true, back and close are ignored.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());
		// When a shared pen controller exists, both of its return objects are cleared each time
		// this screen resumes.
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
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if(isFirstActivitFocus){
			// The first focus change clears the flag whether focus was gained or lost.
			isFirstActivitFocus = false;
		}
	}
	@Override
	public void onBackPressed() {
		// Back is ignored while a child activity or an animation is pending, while the window
		// lacks focus, or before it has ever had focus.
		if(isStartActivity){
			return;
		}
		if(isAnimation){
			return;
		}
		if(isHasFocus == false){
			return;
		}
		if(isFirstActivitFocus){
			return;
		}
		if(selectMode == 0){
			finishActivityAnim(Activity.RESULT_CANCELED, null);
		}else{
			// Launched with select 2: choosing 2 again finishes as cancelled, while choosing 4
			// finishes as RESULT_OK with select 4.
			if(oldSelect == mSelect){
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}else{
				Intent intent = new Intent();
				intent.putExtra("select", mSelect);
				finishActivityAnim(Activity.RESULT_OK, intent);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The menu key is consumed so that no options menu opens.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result re-enables input, whatever its request or result code.
		isStartActivity = false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Define.setDisplaySize(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is recreated from saved state it closes instead of rebuilding, since
		// all its data comes only from the launch intent.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		activityInitData();
	}
	
	void activityInitData() {
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		am.addActivity(this);
		
		Intent intent = getIntent();
		
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		String title = Define.getStringExtras(intent, "title", "");
		String contents = Define.getStringExtras(intent, "contents", "");
		selectMode = Define.getIntExtras(intent, "selectMode", 0);
		isCheckIcon = Define.getBooleanExtras(intent, "isCheckIcon", false);
		mSelect = Define.getIntExtras(intent, "select", 0);
		dataList = Define.getStringArrayListExtra(intent, "dataList");
		// Taken after mSelect is read so that both start equal; the close paths compare them
		// later.
		oldSelect = mSelect;
		
		setContentView(R.layout.selectlistview);
		selectListViewTitle = (TextView)findViewById(R.id.selectListViewTitle);
		selectListViewContents = (TextView)findViewById(R.id.selectListViewContents);
		listView = (ListView)findViewById(R.id.selectListView);
		
		if(Define.IsEmpty(title) == true){
			selectListViewTitle.setVisibility(View.GONE);
		}else{
			selectListViewTitle.setText(title);
		}
		if(Define.IsEmpty(contents) == true){
			selectListViewContents.setVisibility(View.GONE);
		}else{
			selectListViewContents.setText(contents);
		}
		// The divider fades left to right from fully transparent (ARGB 0) into the divider colour.
		int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
		listView.setDividerHeight(1);
		
		listViewAdapter = new SelectListViewAdapter(SelectListViewActivity.this, isCheckIcon);
		// Outside check-icon mode the adapter keeps its default selection 0, but it never draws
		// the highlight.
		if(isCheckIcon){
			listViewAdapter.setSelect(mSelect);
		}
		listViewAdapter.setItemList(dataList);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(mItemClickListener);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			if(selectMode == 0){
				Intent intent = new Intent();
				intent.putExtra("select", position);
				finishActivityAnim(Activity.RESULT_OK, intent);
			}else{
				mSelect = position;
				listViewAdapter.setSelect(mSelect);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public void selectListViewCloseBtnClicked(View view){
		if(isNotActivate()){
			return;
		}
		Define.viewClickedDelay(view);
		if(selectMode == 0){
			finishActivityAnim(Activity.RESULT_CANCELED, null);
		}else{
			if(oldSelect == mSelect){
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}else{
				Intent intent = new Intent();
				intent.putExtra("select", mSelect);
				finishActivityAnim(Activity.RESULT_OK, intent);
			}
		}
	}
	/**
	 * Returns true when input should be ignored, that is, when any of these five flags is set.
	 */
	boolean isNotActivate(){
		boolean isActivate = false;
		isActivate = isStartActivity;
		isActivate = isAnimation ? true : isActivate;
		isActivate = isShowMessageBox ? true : isActivate;
		isActivate = isShowProgress ? true : isActivate;
		isActivate = isFirstActivitFocus ? true : isActivate;
		return isActivate;
	}
	/**
	 * isStartActivity blocks input until onActivityResult. showMode is passed as "showAnimMode",
	 * the same extra this screen reads, so the child can pick a matching close animation.
	 */
	void startActivityForResultAnim(Intent intent, int requestCode, int showMode){
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(showMode);
		intent.putExtra("showAnimMode", showMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	/**
	 * The close animation is chosen from the mode this screen was opened with;
	 * overridePendingTransition follows finish so that it applies to this exit.
	 */
	void finishActivityAnim(int resultCode, Intent intent){
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
