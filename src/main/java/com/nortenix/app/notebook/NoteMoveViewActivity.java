/*
 * Lets the user pick a notebook: the first row creates a new one, and the other rows choose an
 * existing book. In both cases the choice is stored in BizCom.gFolder.OffSet and the screen
 * finishes with RESULT_OK. cellNameArr and cellFolderOffsetArr are parallel lists built in
 * initData. The offset list maps each row back to its index in BizCom.gFolder.books, skipping
 * meeting books. isStartActivity blocks taps and back presses while the creation screen is open,
 * and onActivityResult clears it. showActivityMode, read from the launching intent, picks a finish
 * animation that matches the one used on entry.
 */
package com.nortenix.app.notebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

public class NoteMoveViewActivity extends Activity {
	
	PNFActivityManager am = PNFActivityManager.getInstance();
	final byte REQUEST_NEW_COLLECTION_MAKE = 0;
	LinearLayout        noteMoveMiddleMenuLayout;
	NoteMoveView        noteMoveView;
	NoteMoveViewAdapter noteMoveViewAdapter = null;
	
	ArrayList<String>    cellNameArr       = new ArrayList<String>();
	/**
	 * Row 0 has -1 because it is the "new note" entry, which is handled separately; every other
	 * row holds its book's index in BizCom.gFolder.books.
	 */
	ArrayList<Integer>   cellFolderOffsetArr  = new ArrayList<Integer>();
	
	boolean isStreamFolder = false;
	
	//Activity Anim
	int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation     = false;
	boolean isShowMessageBox= false;
	boolean isShowProgress  = false;
	/**
	 * Stays true until the first window focus change; back presses are ignored while it is true.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());
		
		// The pen controller is shared and may be null; when present, both of its return targets
		// are reset to null on resume.
		if(BizCom.penController != null)
		{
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
		this.isHasFocus = hasFocus;
		
		if(this.isFirstActivitFocus == true) {
			this.isFirstActivitFocus = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored during a child launch, during an animation, without focus, or before the
		// first focus change.
		if(this.isStartActivity == true) return;
		if(this.isAnimation == true) return;
		if(this.isHasFocus == false) return;
		if(this.isFirstActivitFocus == true)  return;
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 82 is consumed here and never reaches the default handling.
		if(keyCode == 82) return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on any result, so taps work again even after a cancel.
		isStartActivity = false;
		if(requestCode == REQUEST_NEW_COLLECTION_MAKE)
		{
			if(resultCode == RESULT_OK)
			{
				int bookPaperType = Define.getIntExtras(data, "bookPaperType", 0);
				int bookCoverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
				String bookName = Define.getStringExtras(data, "bookName", "Notebook 1");
				
				notebookAddBook(bookPaperType, bookCoverIndex, bookName);
				
				// Selects the last book in the folder, where the book just created is taken to be.
				BizCom.gFolder.OffSet = BizCom.gFolder.Cnt()-1;
				
				// Set result data
				Intent resultIntent = new Intent();
				resultIntent.putExtra("isCreateCollect", true);
				
				finishActivityAnim(RESULT_OK, resultIntent); 
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(NoteMoveViewActivity.this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restored from a saved state: close instead of rebuilding.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		activityInitData();
		
	}
	
	void activityInitData() {
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);
		this.showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		setContentView(R.layout.notemoveview);
		
		noteMoveMiddleMenuLayout = (LinearLayout)this.findViewById(R.id.noteMoveMiddleMenuLayout);
		// The list is created in code and added to noteMoveMiddleMenuLayout in setMiddleView.
		noteMoveView = new NoteMoveView(getApplicationContext());

		// Order matters: the lists must be filled before setMiddleView passes them to the adapter,
		// and the view must exist before setDataListener attaches to it.
		initData();
		setMiddleView();
		setDataListener();
	}
	
	void setDataListener() {
		noteMoveView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	if(isStartActivity == true) return;
		    	// Row 0 opens the book skin screen for a new notebook, and the result arrives in
		    	// onActivityResult with REQUEST_NEW_COLLECTION_MAKE.
		    	if(position == 0) {
		    		Intent intent = new Intent(NoteMoveViewActivity.this, BookSkinViewActivity.class);
					intent.putExtra("isPaperChange", false);
					startActivityForResultAnim(intent, REQUEST_NEW_COLLECTION_MAKE, 3);
		    	}
		    	else {
		    		// Translates the row back to the real book index, since meeting books are
		    		// missing from the list.
		    		BizCom.gFolder.OffSet = cellFolderOffsetArr.get(position);
		    		Intent resultIntent = new Intent();
					resultIntent.putExtra("isCreateCollect", false);
					finishActivityAnim(RESULT_OK, resultIntent);
		    	}
		    }
		});
    }
	
	void initData() {
		cellNameArr.add(Define.getLangString(R.string.EBEAM_NEW_NOTE));
		cellFolderOffsetArr.add(-1);
		for(int i = 0; i < BizCom.gFolder.books.size(); i++) {
			BooksDic dicData = BizCom.gFolder.books.get(i);
			if(dicData.isMeetingDBook == false) {
				cellNameArr.add(dicData.title);
				cellFolderOffsetArr.add(i);
			}
		}
    }
	
	void setMiddleView() {
		// Clears the container first so that a repeat call does not add a second list.
		noteMoveMiddleMenuLayout.removeAllViews();
		noteMoveViewAdapter = new NoteMoveViewAdapter(NoteMoveViewActivity.this, cellNameArr);
		noteMoveView.setAdapter(noteMoveViewAdapter);
		noteMoveMiddleMenuLayout.addView(noteMoveView);
    }
	
	public void noteMoveCancelClecked(View view) {
		finishActivityAnim(RESULT_CANCELED, null);
	}
	
	void notebookAddBook(int bookPaperType, int bookCoverIndex, String bookName)
	{
		// The folder list is saved before the current book is loaded and edited. The board's name
		// and cover are then set, and it is marked modified so SaveBookData writes it.
		BizCom.CreateNewBookWithFolderId(-1, bookCoverIndex, bookName, false);
		BizCom.SaveFoldersData();
		
		//New Page
		BizCom.LoadCurrentBookData();
		BizCom.gBoard.modified = true;
		BizCom.gBoard.bookName = bookName;
		BizCom.gBoard.bookCoverIdx = bookCoverIndex;
		BizCom.SaveBookData();
	}
	
	//Activity Anim
	void startActivityForResultAnim(Intent intent, int requestCode, int mode) {
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(mode);
		// The child receives the mode so its own finish animation can match this start animation.
		intent.putExtra("showAnimMode", mode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

	void finishActivityAnim(int resultMode, Intent data) {
		AnimActivityData animData = Define.getFinishActivityAnim(this.showActivityMode);
		// The result is set before finish so it reaches the caller. The transition override
		// follows finish, so it applies to this exit.
		setResult(resultMode, data);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
}
