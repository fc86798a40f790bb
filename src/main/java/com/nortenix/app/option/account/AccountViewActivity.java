/*
 * Shows the Evernote and Dropbox account state and lets the user sign out, pick which books sync,
 * pick a destination notebook and choose how content is sent. onCreate finds the views, loads
 * saved Evernote settings from the "OptionEvernote" preferences and Dropbox keys through
 * DropBoxUtil, then fills the text fields. onResume either finishes a pending Dropbox
 * authentication in a background progress task (when isDropboxStartAuth is set) or refreshes both
 * sign-in panels. Flags for a launching child screen, animation, open dialog, running progress and
 * first focus are checked before clicks and back presses. Child screens use request codes 0, 1 and
 * 2, and onActivityResult recounts synced books or stores the chosen notebook.
 */
package com.nortenix.app.option.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFolder;
import com.nortenix.app.dropbox.DropBoxDefine;
import com.nortenix.app.dropbox.DropBoxSyncBookListViewActivity;
import com.nortenix.app.dropbox.DropBoxUtil;
import com.nortenix.app.evernote.ENSyncBookListViewActivity;
import com.nortenix.app.evernote.ENSyncServerListViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

import java.util.List;

import lib.ui.widget.CustomMessageBox;

public class AccountViewActivity extends Activity {
	/**
	 * Shared activity manager; this activity registers in activityInitData2 and unregisters in
	 * onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();

	/**
	 * Stays null until showDropboxGetauth runs, which is why stopLoadingProgress in onDestroy
	 * checks for null.
	 */
	LoadingProgressView mProgressView = null;

	
	// Evernote
	TextView evernoteSignedNameText;
	TextView evernoteDestNotebookText;
	TextView evernoteContentText;


	//Evernote
	FrameLayout evernoteOptionMenuLayout;
	FrameLayout evernoteSignInLay;
	FrameLayout evernoteSignOutLay;
	

	/**
	 * Each request code is derived from the previous one, so the three codes are 0, 1 and 2 and
	 * onActivityResult can tell them apart.
	 */
	final byte REQUEST_EVERNOTE_SYNC_BOOKS = 0;
	final byte REQUEST_EVERNOTE_DEST_BOOKS = REQUEST_EVERNOTE_SYNC_BOOKS + 1;
	int syncEvernoteCount = 0;
	/**
	 * These three fields mirror the "OptionEvernote" preferences; an empty name or notebook makes
	 * updateEvernoteAuthUi ask the server for it.
	 */
	String ENSignedName = "";
	String DestNotebookName = "";
	/**
	 * 0 shows the EQUIL_IMAGES_ONLY label; any other value shows EQUIL_IMAGES_AND_DATA.
	 */
	int ContentMode = 0;


	//Dropbox
	TextView dropboxSignedNameText;


	FrameLayout dropboxOptionMenuLayout;
	FrameLayout dropboxSignInLay;
	FrameLayout dropboxSignOutLay;
	
	/**
	 * Holds dropbox_key, dropbox_secret and dropbox_userName after loadDrapboxKey; an empty key or
	 * secret is treated as signed out.
	 */
	DropBoxUtil dropBoxUtil;
	TextView dropboxSyncNotebooksText;
	TextView evernoteSyncNotebooksText;


	private final byte REQUEST_DROPBOX_SYNC_BOOKS = REQUEST_EVERNOTE_DEST_BOOKS + 1;
	/**
	 * Written in onResultBackground and read in onResultPostExecute of the auth progress task.
	 */
	boolean isDropboxAuthSuccess = false;
	/**
	 * When true at onResume, that resume finishes Dropbox authentication instead of refreshing the
	 * panels, and the flag is cleared so it runs once.
	 */
	boolean isDropboxStartAuth = false;
	int syncDropboxCount = 0;

	/**
	 * Animation mode received in the "showAnimMode" extra; finishActivityAnim uses it to pick the
	 * exit animation.
	 */
	int showActivityMode = 0;
	/**
	 * These four flags are read by isNotActivate and onBackPressed to ignore input while another
	 * action is in progress.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	
	/**
	 * Starts true and is cleared on the first focus change, so clicks and back presses before the
	 * window first gains focus are ignored.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	
	/**
	 * Set in onDestroy; the auth progress callbacks check it so they do no Dropbox or view work
	 * once the activity is gone.
	 */
	boolean isDestroy = false;

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        if ( BizCom.penController != null ) {
	        BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
        // A pending Dropbox authentication is handled alone here; its post-execute step refreshes
        // the Dropbox panel when it succeeds.
        if ( isDropboxStartAuth ) {
        	showDropboxGetauth();
        	isDropboxStartAuth = false;
        }
        else {
        	// Otherwise both panels are rebuilt from the current Evernote session and the stored
        	// Dropbox keys.
        	updateEvernoteAuthUi();
        	updateDropboxAuthUi();
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
    @Override
    protected void onStop(){
        super.onStop();
    }
	@Override
	protected void onStart() {
	    super.onStart();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Raised before the progress view is dismissed so a background callback still running sees
		// it.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		am.removeActivity(this);
    }
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stored for onBackPressed, which ignores back while the window lacks focus.
		isHasFocus = hasFocus;
		
		if ( isFirstActivitFocus == true ) {
			isFirstActivitFocus = false;
		}
	}
	@Override
	public void onBackPressed() {
		// Back is ignored while a child screen launches, during animation, without focus or before
		// first focus; otherwise the screen closes with RESULT_CANCELED.
		if ( isStartActivity == true ) {
			return;
		}
		
		if ( isAnimation == true ) {
			return;
		}
		
		if ( isHasFocus == false ) {
			return;
		}
		
		if ( isFirstActivitFocus == true ) {
			return;
		}
		
		finishActivityAnim(RESULT_CANCELED, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key so it does nothing on this screen.
		if ( keyCode == KeyEvent.KEYCODE_MENU ) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the request code is checked, so buttons work again after any child screen
		// returns, including a cancelled one.
		isStartActivity = false;		
		if ( requestCode == REQUEST_EVERNOTE_SYNC_BOOKS ) {//Evernote_Sync Book
			if (resultCode == RESULT_OK) {
				SyncEvernoteBooksUpdata();
			}	
		}
		else if ( requestCode == REQUEST_EVERNOTE_DEST_BOOKS ) {//Evernote_Dest Book
			if (resultCode == RESULT_OK) {
				// The chosen name arrives in the "destBookName" extra; it is saved before display
				// so it survives the next load.
				DestNotebookName = data.getStringExtra("destBookName");
				saveEvernoteData();
				DestEvernoteBookUpdata();
			}
		} 
		else if ( requestCode == REQUEST_DROPBOX_SYNC_BOOKS ) {//Dropbox_Sync Book
			if (resultCode == RESULT_OK) {
				SyncDropboxBooksUpdata();
			}	
		}
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
		// Display size is recomputed so layout values follow the new configuration.
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance finishes at once instead of rebuilding, so the screen only runs from
		// a fresh launch.
		if ( savedInstanceState != null ) {
			finish();
			return;
		}
		
		activityInitData2();
	}
	
	void activityInitData2(){
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);
		
        // Defaults to 0 when the launcher passed no "showAnimMode" extra.
        showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		setContentView(R.layout.option_accounts_view);		

		// Evernote
		evernoteSignInLay = (FrameLayout) findViewById(R.id.evernoteSignInLay);
		evernoteSignOutLay = (FrameLayout) findViewById(R.id.evernoteSignOutLay);
	
		evernoteSignedNameText = (TextView) findViewById(R.id.evernoteSignedNameText);
		evernoteOptionMenuLayout = (FrameLayout) findViewById(R.id.evernoteOptionMenuLayout);
		evernoteSyncNotebooksText = (TextView) findViewById(R.id.evernoteSyncNotebooksText);
		evernoteDestNotebookText = (TextView) findViewById(R.id.evernoteDestNotebookText);
		evernoteContentText = (TextView) findViewById(R.id.evernoteContentText);
		
		//Dropbox
		dropboxSignInLay = (FrameLayout) findViewById(R.id.dropboxSignInLay);
		dropboxSignOutLay = (FrameLayout) findViewById(R.id.dropboxSignOutLay);
		
		dropboxSignedNameText = (TextView) findViewById(R.id.dropboxSignedNameText);
		dropboxOptionMenuLayout = (FrameLayout) findViewById(R.id.dropboxOptionMenuLayout);
		
		dropboxSyncNotebooksText = (TextView) findViewById(R.id.dropboxSyncNotebooksText);
		
		// Evernote fields must be loaded before initUiUpdate reads them; the Dropbox keys below
		// must be loaded before onResume calls updateDropboxAuthUi.
		loadEvernoteData();
		
		dropBoxUtil = new DropBoxUtil();
		dropBoxUtil.loadDrapboxKey(getApplicationContext());
		initUiUpdate();
	}
	
	
	
	/**
	 * Fills only the text fields; which sign-in panels are visible is decided later in onResume.
	 */
	void initUiUpdate(){
		/** Evernote **/
  		SignedEvernoteNameUpdata();
  		DestEvernoteBookUpdata();
  		ContentEvernoteBookUpdata();
		SyncEvernoteAndDropboxBooksUpdata();
	}
	
	/** Evernote / Dropbox Sync NoteBooks 갯수 **/
	void SyncEvernoteAndDropboxBooksUpdata(){
		// Counts non-meeting books in the current folder whose ENsync or DBsync equals
		// SyncType.Sync; "all" holds only if no counted book is unsynced and the count is above 0.
		// Example: three regular books, all Evernote-synced and two Dropbox-synced, show the ALL
		// label for Evernote and "2" for Dropbox.
		syncEvernoteCount = 0;
		syncDropboxCount = 0;
		boolean isEvernoteAll = true;
		boolean isDropboxAll = true;
		PNFFolder pFolder = BizCom.gPackage.GetCurrentFolder();
		for ( int i = 0 ; i < pFolder.Cnt() ; i++ ) {
			// Setting OffSet moves the folder's cursor so GetCurrentBookId returns the i-th book;
			// the cursor is left on the last book after the loop.
			pFolder.OffSet = i;
			PNFBoard pBook = BizCom.LoadRealBookTempData(pFolder.GetCurrentBookId());
			if ( pBook.isMeetingsBook == true ) {
				continue;
			}

			if ( pBook.ENsync == Define.SyncType.Sync ) {
				syncEvernoteCount++;
			}
			else {
				isEvernoteAll = false;
			}

			if ( pBook.DBsync == Define.SyncType.Sync ) {
				syncDropboxCount++;
			}
			else {
				isDropboxAll = false;
			}
		}
		// An empty folder, or one holding only meeting books, leaves the flags true with a count
		// of 0, so they are reset to show "0" rather than ALL.
		if ( syncEvernoteCount == 0 ) {
			isEvernoteAll = false;
		}
		if ( syncDropboxCount == 0 ) {
			isDropboxAll = false;
		}

			//Evernote
		if ( isEvernoteAll == true ) {
			// "ALL"으로 표시해 준다.
			evernoteSyncNotebooksText.setText(Define.getLangString(R.string.EQUIL_ALL));
		}
		else {
			evernoteSyncNotebooksText.setText(String.valueOf(syncEvernoteCount));
		}

			//Dropbox
		if ( isDropboxAll == true ) {
			// "ALL"으로 표시해 준다.
			dropboxSyncNotebooksText.setText(Define.getLangString(R.string.EQUIL_ALL));
		}
		else {
			dropboxSyncNotebooksText.setText(String.valueOf(syncDropboxCount));
		}
	}
	
	
	/** Evernote 로그인 상태 **/
	void updateEvernoteAuthUi(){ 
        // Panels switch to signed-in at once; a missing username is then fetched, and if no
        // destination is stored the notebooks are listed. Every branch, success or exception, ends
        // with saveEvernoteData and setEvernoteAuthUi(true), so the panel stays signed in even
        // when the lookups fail.
        if ( EvernoteSession.getInstance().isLoggedIn() ) {
        	evernoteOptionMenuLayout.setVisibility(View.VISIBLE);
        	evernoteSignInLay.setVisibility(View.GONE);
        	evernoteSignOutLay.setVisibility(View.VISIBLE);
        	if ( Define.IsEmpty(ENSignedName) ) {
	            EvernoteSession.getInstance().getEvernoteClientFactory().getUserStoreClient().getUserAsync(new EvernoteCallback<User>() {
	                @Override
	                public void onSuccess(User result) {
	                	// The username is trimmed before it is shown and saved.
	                	ENSignedName = result.getUsername().trim();
	                	SignedEvernoteNameUpdata();
	                	if ( Define.IsEmpty(DestNotebookName) ) {
	                		EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient().listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
	                		    @Override
	                		    public void onSuccess(List<Notebook> notebooks) {
	                		    	// With no notebooks on the server the destination stays empty,
	                		    	// so the list is requested again on the next resume.
	                		    	if ( notebooks.size() > 0 ) {
	                		    		DestNotebookName = Define.getLangString(R.string.file_name);
						                DestEvernoteBookUpdata();
	                		    	}
									saveEvernoteData();
									setEvernoteAuthUi(true);
	                		    }
	                		    @Override
	                		    public void onException(Exception exception) {
	                		    	// Failures are only logged; the values already held are still
	                		    	// saved and shown.
	                		    	Log.e("error", "updateAuthUi 000 Notebook onException : " + exception);
	                		    	saveEvernoteData();
	                		    	setEvernoteAuthUi(true);
	                		    }
	                		});
	                	}
	                	else {
	                		saveEvernoteData();
	                		setEvernoteAuthUi(true);
	                	}
	                }
	                @Override
	                public void onException(Exception exception) {
	                	Log.e("error", "updateAuthUi User onException : " + exception);
	                	saveEvernoteData();
	                	setEvernoteAuthUi(true);
	                }
	            });
        	}
        	else {
        		// Same notebook lookup as above, used when the username was already stored.
        		if ( Define.IsEmpty(DestNotebookName) ) {
            		EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient().listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
            		    @Override
            		    public void onSuccess(List<Notebook> notebooks) {
            		    	if ( notebooks.size() > 0 ) {
            		    		DestNotebookName = Define.getLangString(R.string.file_name);
				                DestEvernoteBookUpdata();
            		    	}
							saveEvernoteData();
							setEvernoteAuthUi(true);
            		    }
            		    @Override
            		    public void onException(Exception exception) {
            		    	Log.e("error", "updateAuthUi 000 Notebook onException : " + exception);
            		    	saveEvernoteData();
            		    	setEvernoteAuthUi(true);
            		    }
            		});
        		}
        		else {
        			saveEvernoteData();
        			setEvernoteAuthUi(true);
        		}
        	}
        }
        else {
        	// When signed out, stored Evernote settings are wiped before the sign-in panel is
        	// shown.
        	delEvernoteData();
        	setEvernoteAuthUi(false);
        }
    }

	/**
	 * Toggles the option menu, sign-in and sign-out panels together, then rewrites the name and
	 * destination texts from the fields.
	 */
	void setEvernoteAuthUi( boolean isSuccess ){
		if ( isSuccess == true ) {
			evernoteOptionMenuLayout.setVisibility(View.VISIBLE);
        	evernoteSignInLay.setVisibility(View.GONE);
        	evernoteSignOutLay.setVisibility(View.VISIBLE);
		}
		else {
			evernoteOptionMenuLayout.setVisibility(View.GONE);
			evernoteSignInLay.setVisibility(View.VISIBLE);
			evernoteSignOutLay.setVisibility(View.GONE);
		}
		SignedEvernoteNameUpdata();
		DestEvernoteBookUpdata();
	}
	void SignedEvernoteNameUpdata(){
		evernoteSignedNameText.setText(ENSignedName);
	}
	
	
	/** Evernote Sync NoteBooks 갯수 **/
	void SyncEvernoteBooksUpdata(){
		// Evernote-only form of the combined count, run when the sync-book chooser returns
		// RESULT_OK; the same rules give ALL or a number.
		syncEvernoteCount = 0;
		boolean isAll = true;
		PNFFolder pFolder = BizCom.gPackage.GetCurrentFolder();
		for ( int i = 0 ; i < pFolder.Cnt() ; i++ ) {
			pFolder.OffSet = i;
			PNFBoard pBook = BizCom.LoadRealBookTempData(pFolder.GetCurrentBookId());
			if ( pBook.isMeetingsBook == true ) {
				continue;
			}

			if ( pBook.ENsync == Define.SyncType.Sync ) {
				syncEvernoteCount++;
			}
			else {
				isAll = false;
			}
		}
		if ( syncEvernoteCount == 0 ) {
			isAll = false;
		}
		
		if ( isAll == true ) {
			// "ALL"으로 표시해 준다.
			evernoteSyncNotebooksText.setText(Define.getLangString(R.string.EQUIL_ALL));
		}
		else {
			evernoteSyncNotebooksText.setText(String.valueOf(syncEvernoteCount));
		}
	}
	
	void DestEvernoteBookUpdata(){
		evernoteDestNotebookText.setText(DestNotebookName);
	}
	
	void ContentEvernoteBookUpdata(){
		if ( ContentMode == 0 ) {
			evernoteContentText.setText(Define.getLangString(R.string.EQUIL_IMAGES_ONLY));
		}
		else {
			evernoteContentText.setText(Define.getLangString(R.string.EQUIL_IMAGES_AND_DATA));
		}
	}
	
	/** Evernote Data :: Save  **/
	// Save Evernote Data
	public void saveEvernoteData() {
		// saveEvernoteData, loadEvernoteData and delEvernoteData share this preferences file and
		// key names, so the keys must change together in all three.
		SharedPreferences prefs = getSharedPreferences("OptionEvernote", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putString("ENSignedName", ENSignedName);
		edit.putString("DestNotebook", DestNotebookName);
		edit.putInt("Content", ContentMode);
        
		// commit writes to storage before returning.
		edit.commit();
	}

	public boolean loadEvernoteData() {
		SharedPreferences prefs = getSharedPreferences("OptionEvernote", MODE_PRIVATE);

		// Missing keys yield empty strings and 0, which updateEvernoteAuthUi treats as values
		// still to fetch.
		ENSignedName = prefs.getString("ENSignedName", "");		
		DestNotebookName = prefs.getString("DestNotebook", "");
		ContentMode = prefs.getInt("Content", 0);
		return true;
	}
	
	private void delEvernoteData() {
		// Empty values are written back instead of removing the keys, so a later load gets the
		// same defaults as a first run.
		ENSignedName = "";
		DestNotebookName = "";
		ContentMode = 0;
        
    	SharedPreferences prefs = getSharedPreferences("OptionEvernote", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
          
    	editor.putString("ENSignedName", ENSignedName);
    	editor.putString("DestNotebook", DestNotebookName);
    	editor.putInt("Content", ContentMode);
          
    	editor.commit();
	}
	
	/** Dropbox :: User Name **/
	private void SignedDropboxNameUpdata(){
		// Shows the display name DropBoxUtil holds.
		dropboxSignedNameText.setText(dropBoxUtil.dropbox_userName);
	}
	
	void SyncDropboxBooksUpdata(){
		// Dropbox-only count, run when the Dropbox sync-book chooser returns RESULT_OK; the same
		// rules give ALL or a number.
		syncDropboxCount = 0;
		boolean isAll = true;
		PNFFolder pFolder = BizCom.gPackage.GetCurrentFolder();
		for ( int i = 0 ; i < pFolder.Cnt() ; i++ ) {
			pFolder.OffSet = i;
			PNFBoard pBook = BizCom.LoadRealBookTempData(pFolder.GetCurrentBookId());
			if ( pBook.isMeetingsBook == true ) {
				continue;
			}

			if ( pBook.DBsync == Define.SyncType.Sync ) {
				syncDropboxCount++;
			}
			else {
				isAll = false;
			}
		}
		if ( syncDropboxCount == 0 ) {
			isAll = false;
		}
		
		if ( isAll == true ) {
			// "ALL"으로 표시해 준다.
			dropboxSyncNotebooksText.setText(Define.getLangString(R.string.EQUIL_ALL));
		}
		else {
			dropboxSyncNotebooksText.setText(String.valueOf(syncDropboxCount));
		}
	}	
	
	//Dropbox
	private void updateDropboxAuthUi(){
		// Sign-in is judged only from the stored key and secret; no server call is made here.
		if ( Define.IsEmpty(dropBoxUtil.dropbox_key) || Define.IsEmpty(dropBoxUtil.dropbox_secret) ) {
			dropboxSignInLay.setVisibility(View.VISIBLE);
			dropboxSignOutLay.setVisibility(View.GONE);
			dropboxOptionMenuLayout.setVisibility(View.GONE);
			
			SignedDropboxNameUpdata();
		}
		else {
			dropboxSignInLay.setVisibility(View.GONE);
			dropboxSignOutLay.setVisibility(View.VISIBLE);
			dropboxOptionMenuLayout.setVisibility(View.VISIBLE);
			SignedDropboxNameUpdata();
		}	
	}
	
	public void menuBtnClicked(View v){
		Define.viewClickedDelay(v);
		// The view's tag must hold the integer text of one of the button ID resources, or parseInt
		// throws NumberFormatException.
		String Tag = v.getTag().toString();
		menuBtnClicked(Integer.parseInt(Tag));
	}
	public void menuBtnClicked( int nBtnID ){
		// Clicks are dropped while any gating flag is set, for example while a popup from this
		// method is open.
		if ( isNotActivate() == true ) {
			return;
		}
		
		// back button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_CLOSE)) {
			finishActivityAnim(RESULT_CANCELED, null);			
		}else
		
		// Evernote Login Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_LOGIN)) {
			Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));
		}else
		
		// Evernote Logout Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_LOGOUT)) {
        	// Button 0 cancels and button 1 signs out; closeMessagePopupBox clears
        	// isShowMessageBox before the choice is acted on.
        	CustomMessageBox popup = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE), Define.getLangString(R.string.EVERNOTE_DISCONNECT_MSG),
					new String[]{ Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.MAC_DROPBOX_LOGOUT) },
					new int[]{ getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) },
					0);
        	popup.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox dialog, int which) {
					closeMessagePopupBox(dialog);
					switch (which) {
						case 1 :
							// After logOut, updateEvernoteAuthUi finds no session, clears the
							// stored settings and shows the sign-in panel.
							EvernoteSession.getInstance().logOut();
							updateEvernoteAuthUi();
							break;
					}
				}
			});
        	popup.show();
		}else		

		// Evernote Sync Books Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_SYNC_BOOK)) {
			Intent intent = new Intent(AccountViewActivity.this, ENSyncBookListViewActivity.class);
			// Animation mode 4 is passed to the child through the "showAnimMode" extra by
			// startActivityForResultAnim.
			startActivityForResultAnim(intent, REQUEST_EVERNOTE_SYNC_BOOKS, 4);
		}else
		
		// Evernote Save Book Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_SAVE_BOOK)) {
			Intent intent = new Intent(AccountViewActivity.this, ENSyncServerListViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_EVERNOTE_DEST_BOOKS, 4);
		}else
		
		// 콘텐츠 전송방식 (이미지 전송 OR 원본 데이터 전송)
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_CONTENT)) {
			// Moving from mode 0 to 1 needs confirmation in a popup; moving back to 0 happens at
			// once. Both paths save so the mode persists.
			if ( ContentMode == 0 ) {
	        	CustomMessageBox popup = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE), Define.getLangString(R.string.EQUIL_OPTION_CHANGE_MSG),
	        			new String[]{ Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_OK) },
					new int[]{ getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) },
						0);
	        	popup.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox dialog, int which) {
						closeMessagePopupBox(dialog);
						switch (which) {
							case 1 :
								ContentMode = 1;
								ContentEvernoteBookUpdata();
								saveEvernoteData();
								break;
						}
					}
				});
	        	popup.show();
			}
			else {
				ContentMode = 0;
				ContentEvernoteBookUpdata();
				saveEvernoteData();
			}			 
		}else
		
		// Dropbox Login Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_LOGIN)) {
			Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED));
		}else
		
		// dropbox Logout Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_LOGOUT)) {
        	CustomMessageBox popup = makeMessagePopupBox(Define.getLangString(R.string.DROPBOX_SELECT_DROPBOX), Define.getLangString(R.string.DROPBOX_DISCONNECT_MSG),
					new String[]{ Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.MAC_DROPBOX_LOGOUT) },
					new int[]{ getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) },
					0);
        	popup.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox dialog, int which) {
					closeMessagePopupBox(dialog);
					switch (which) {
						case 1 :
							// The session is unlinked and the stored keys deleted, so
							// updateDropboxAuthUi then finds an empty key and shows the sign-in
							// panel.
							dropBoxUtil.dropBoxUnLink(getApplicationContext());
							dropBoxUtil.delDrapboxKey(getApplicationContext());
							updateDropboxAuthUi();
							break;
					}
				}
			});
        	popup.show();
		}else		

		// Dropbox Sync Books Button
		if (nBtnID == getResInt(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_SYNC_BOOK)) {
			Intent intent = new Intent(AccountViewActivity.this, DropBoxSyncBookListViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_DROPBOX_SYNC_BOOKS, 4);
		}
	}
	
	
	int getResInt(int nRes){
		// Reads integer resources through the application context; used to match button IDs.
		return Define.getResInteger(getApplicationContext(), nRes);
	}
	
	void showDropboxGetauth(){
		// showLoadingProgress sets isShowProgress, blocking buttons until stopLoadingProgress
		// clears it.
		mProgressView = showLoadingProgress();
		mProgressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
	        @Override
	        public void onResultBackground( int type ) {
	        	// After destroy the task is completed without touching the Dropbox session.
	        	if ( isDestroy == true ) {
	        		mProgressView.success();
	        		return;
	        	}
        		try {
        			// Completes the session's authentication, then stores the token pair and
        			// account display name through DropBoxUtil; either caught exception marks the
        			// attempt failed.
        			DropBoxDefine.mDBApi.getSession().finishAuthentication();
					AccessTokenPair tokens = DropBoxDefine.mDBApi.getSession().getAccessTokenPair();
					String name = DropBoxDefine.mDBApi.accountInfo().displayName;
					dropBoxUtil.saveDrapboxKey(getApplicationContext(), tokens.key, tokens.secret, name);
					
					isDropboxAuthSuccess = true;
				} catch (IllegalStateException e) {
					Log.e("error", "showProGress PROGRESS_DROPBOX_GET_AUTH IllegalStateException : "+e);
					isDropboxAuthSuccess = false;
				} catch (DropboxException e) {
					Log.e("error", "showProGress PROGRESS_DROPBOX_GET_AUTH DropboxException : "+e);
					isDropboxAuthSuccess = false;
				}
        		mProgressView.success();
	        }
	        @Override
	        public void onResultUpdate( int type ) {
        		mProgressView.success();
	        }
	        @Override
	        public void onResultPostExecute() {
	        	// After destroy nothing is dismissed or shown, since the activity's window is
	        	// gone.
	        	if ( isDestroy == true ) {
	        		return;
	        	}
	        	stopLoadingProgress(mProgressView);
	        	// On success the Dropbox panel is rebuilt from the keys just saved; on failure a
	        	// toast reports it and the panel is left as it was.
	        	if ( isDropboxAuthSuccess == true ) {
	        		updateDropboxAuthUi();
	        	}
	        	else {
	    			Define.showMessageToast(AccountViewActivity.this, Define.getLangString(R.string.DROPBOX_LOGIN_FAIL_MSG));
	        	}
	        }
		});	
		// Runs on AsyncTask's serial executor, so the task waits behind other tasks queued there.
		mProgressView.executeOnExecutor( AsyncTask.SERIAL_EXECUTOR );					
	}
	
	boolean isNotActivate(){
		// Any one raised flag blocks input; all are checked rather than stopping at the first.
		boolean result = false;
		if ( isStartActivity == true ) 				{ result = true; }
		if ( isAnimation == true ) 					{ result = true; }
		if ( isShowMessageBox == true ) 			{ result = true; }
		if ( isShowProgress == true ) 				{ result = true; }
		if ( isFirstActivitFocus == true ) 			{ result = true; }
		return result;
	}
	
	/**
	 * Popup with an empty message, built by the general method below.
	 */
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String strTitle, String[] strButtonList, int[] nButtonTextColor, int buttonOrientation){
		return makeMessagePopupBox(strTitle, "", strButtonList, nButtonTextColor, buttonOrientation );
	}
	
	/**
	 * Popup with an empty title, built by the general method below.
	 */
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String strMessage, String[] strButtonList, int[] nButtonTextColor, int buttonOrientation){
		return makeMessagePopupBox("", strMessage, strButtonList, nButtonTextColor, buttonOrientation );
	}
	
	CustomMessageBox makeMessagePopupBox(String strTitle, String strMessage, String[] strButtonList, int[] nButtonTextColor, int buttonOrientation){
		// Raised when the popup is built, before it is shown; closeMessagePopupBox clears it.
		isShowMessageBox = true;
		
		CustomMessageBox popup = new CustomMessageBox(this, strButtonList, nButtonTextColor);
		popup.setTitle( strTitle );
		popup.setText( strMessage );
		popup.setCancelable(true);
		popup.setButtonOrientation( buttonOrientation );
		return popup;
	}
	
	void closeMessagePopupBox(CustomMessageBox popup){
		isShowMessageBox = false;
		
		popup.dismiss();
	}
	
	LoadingProgressView showLoadingProgress(){
		// Raised here and cleared in stopLoadingProgress, which also runs from onDestroy.
		isShowProgress = true;
		LoadingProgressView progressView = new LoadingProgressView( this, getApplicationContext() );
		return progressView;
	}
	
	void stopLoadingProgress( LoadingProgressView progressView ) {
		isShowProgress = false;
		
		if ( progressView != null ) {
			progressView.dismiss();
		}
	}
	
	void startActivityForResultAnim( Intent intent, int requestCode, int showAnimModeRes ){
		// Blocks back and buttons until onActivityResult clears the flag.
		isStartActivity = true;
		
		AnimActivityData animData = Define.getStartActivityAnim(showAnimModeRes);
		// The child reads "showAnimMode" the same way this screen does, so it can pick the
		// matching finish animation.
		intent.putExtra("showAnimMode", showAnimModeRes);
		startActivityForResult(intent, requestCode);
		// Called right after the start request so the chosen enter and exit animations replace the
		// default transition.
		overridePendingTransition (animData.enterAnim, animData.exitAnim);
	}
	
	void finishActivityAnim( int resultCode, Intent data ) {
		// The mode received at launch picks the exit animation, so closing mirrors how the screen
		// opened.
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so it is delivered to the caller's onActivityResult.
		setResult(resultCode,data);
		finish();
		// Called after finish so the exit animation replaces the default close transition.
		overridePendingTransition (animData.enterAnim, animData.exitAnim);
	}

}
