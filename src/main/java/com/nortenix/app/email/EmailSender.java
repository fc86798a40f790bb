/*
 * Shows an email attachment screen where the user toggles attaching the current worksheet's
 * recording and converting to PDF. It returns both choices as boolean extras with RESULT_OK, or
 * closes with RESULT_CANCELED. Initial choices come from Define's sharing settings and from
 * whether the worksheet has a recording file. Back presses and button clicks are ignored while any
 * busy flag is set or before the window first gains focus.
 */
package com.nortenix.app.email;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.io.File;

public class EmailSender extends Activity {
	/**
	 * Registered in activityInitData and removed in onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	File msAttachmentRecordFile = null;
	TextView mailPDFText;
	ImageView mailPDFBtn;

	boolean isRecordFileExist = false;
	boolean isAttachmentRecord = false;
	boolean isAttachmentPDF = true;	

	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first focus change, blocking back and button handling until then.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		if(BizCom.penController != null) {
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
		// Cleared on any focus change, whether focus was gained or lost.
		if (isFirstActivitFocus)
			isFirstActivitFocus = false;
	}

	
	@Override
	public void onBackPressed()
	{
		// Back closes the screen only when no activity or animation is pending, the window has
		// focus, and the first focus change has passed.
		if(isStartActivity) return;
		if(isAnimation) return;
		if(!isHasFocus) return;
		if(isFirstActivitFocus ) return;
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so the default handling never runs.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only clears isStartActivity; the returned data is ignored.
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
		// A screen recreated from saved state finishes at once instead of restoring.
		if (savedInstanceState != null) {
			this.finish();
			return;
		}
		activityInitData();
	}

	void activityInitData() {
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);

		Intent intent = this.getIntent();
		// Selects the closing animation later used by finishActivityAnim; defaults to 0.
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		setContentView(R.layout.emailview);

		mailPDFText = (TextView) findViewById(R.id.mailPDFText);
		mailPDFBtn = (ImageView)findViewById(R.id.mailPDFBtn);

		mailPDFText.setText(Define.getLangString(R.string.EQUIL_ALL) + " (" + Define.getLangString(R.string.SUBMENU_EXPORT_PDF_CONVERT) + ")");

		// The recording is looked up only when recording sharing is enabled; otherwise it counts
		// as absent.
		if(Define.sharing_attachRecordings) {
			msAttachmentRecordFile = BizCom.gBoard.GetCurrentWorkSheet().getRecordFile();
			isRecordFileExist = BizCom.gBoard.GetCurrentWorkSheet().isRecordFile();
		}
		else
			isRecordFileExist = false;

		initData();
	}

	void initData() {	
		{	
			// A recording is attached by default whenever one exists.
			if(isRecordFileExist){	
				isAttachmentRecord = true;
			}else{
				isAttachmentRecord = false;
			}
		}

		// A file type of 0 turns PDF off; any other value turns it on.
		if(Define.sharing_Filetype == 0){
			isAttachmentPDF = false;
		}else{
			isAttachmentPDF = true;
		}
		setPDFButton();
	}

	void setPDFButton() {

		if(isAttachmentPDF) 
			mailPDFBtn.setBackgroundResource(R.drawable.set_on);
		else 
			mailPDFBtn.setBackgroundResource(R.drawable.set_off);
	}

	public  void mailViewBtnClicked(View view)
	{
		if(isNotActivate()) return;
		Define.viewClickedDelay(view);
		// The view tag must be a numeric string, or parseInt throws NumberFormatException.
		int tag = Integer.parseInt(view.getTag().toString());
		mailViewBtnClicked(tag);
	}

	public  void mailViewBtnClicked(int famodeTag)
	{
		int tag = famodeTag;

		switch(tag)
		{
		case 0:

			// Toggles only when recording sharing is enabled and a recording exists; no button
			// image is updated.
			if(Define.sharing_attachRecordings){	
				if(isRecordFileExist)
					isAttachmentRecord = !isAttachmentRecord;	
			}
			break;
		case 1:
			isAttachmentPDF = !isAttachmentPDF;
			setPDFButton();
			break;		
		case 2:
			finishActivityAnim(Activity.RESULT_CANCELED, null);
			break;
		// Returns both current choices to the caller as extras.
		case 3:
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("isAttachmentRecord", isAttachmentRecord);
				returnIntent.putExtra("isAttachmentPDF", isAttachmentPDF);
				finishActivityAnim(Activity.RESULT_OK, returnIntent);
			}
			break;
		}
	}

	/**
	 * Unlike onBackPressed, this does not check isHasFocus, but it does check the message box and
	 * progress flags.
	 */
	boolean isNotActivate (){
		boolean b = false;
		if(isStartActivity ) b = true;
		if(isAnimation ) b = true;
		if(isShowMessageBox ) b = true;
		if(isShowProgress ) b = true;

		if(isFirstActivitFocus ) b = true;
		return b;
	}

	void finishActivityAnim(int err, Intent returnIntent) {
		AnimActivityData ondata = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so the caller receives it, and the transition is
		// overridden right after to apply the mode's closing animation.
		this.setResult(err, returnIntent);
		finish();
		EmailSender.this.overridePendingTransition(ondata.enterAnim, ondata.exitAnim);
	}
}
