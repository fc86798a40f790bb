/*
 * Shows the Evernote notebooks of the signed-in account so the user can pick a destination
 * notebook or create a new one, and returns the chosen name to the caller. On creation it reads
 * the saved name, destination and content mode from the "OptionEvernote" preferences, then calls
 * showWebProGress with mode 0, which lists notebooks asynchronously behind a progress dialog the
 * user cannot cancel. Each success callback updates booksNames and sends its mode to mHandler:
 * message 0 builds the adapter and click listener, and message 1 refreshes the list after a
 * notebook is created from the add dialog. Tapping a row sets DestNotebookName; back or the back
 * button finishes with -1 and the name in the "destBookName" extra.
 */
package com.nortenix.app.evernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ebeam.marker.R;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.asyncclient.EvernoteCallback;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;
import java.util.List;

import lib.ui.widget.CustomInputMessageBox;

public class ENSyncServerListViewActivity extends Activity {

	/**
	 * These values are passed as webMode to showWebProGress and reused as the Message.what for
	 * mHandler, so they must stay equal to the case labels 0 and 1 in both switches.
	 */
	private final byte PROGRESS_FIND_SERVER_BOOKS = 0;
	private final byte PROGRESS_ADD_SERVER_BOOKS = 1;	

    //<!---- Works
	// UI Object
	private ListView evernoteServerListView;

    
	/**
	 * Stays null until mHandler handles message 0; the item listener and message 1 both use it.
	 */
	private ENSyncServerListViewAdapter syncServerListViewAdapter = null;
    private ProgressDialog mProgress;
	
    /**
     * Row order of the list: onItemClick maps a tapped position straight to an index here.
     */
    ArrayList<String> booksNames = new ArrayList<String>();

    String ENSignedName = "";
    String DestNotebookName = "";
    /**
     * Holds the destination from before an add attempt, so a failed create can restore it.
     */
    String PrevNotebookName = "";
    int  ContentMode = 0;
    
    // Activity 관련
    int showActivityMode = 0;
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Cleared by the first onWindowFocusChanged, so input is ignored until the window has reported
	 * focus.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
    //----> Works
	

    
    //<!---- Activity Start
    @Override
    protected void onResume() {        
        
        super.onResume();
        
        // Clears both return objects on the shared pen controller while this screen is in front;
        // skipped when no controller exists.
        BizCom.onResumeMsg(getApplicationContext());
        
        if ( BizCom.penController != null ) {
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
        // Unlike the book list screen, this activity does not register with PNFActivityManager.
        isDestroy = true;
    }
    
    @Override
    protected void onUserLeaveHint() {
        
        super.onUserLeaveHint();
    }
    
    @Override 
    public void onWindowFocusChanged (boolean hasFocus) {
    	
    	isHasFocus = hasFocus;
    	if ( isFirstActivitFocus ) {
    		isFirstActivitFocus = false;
    	}
    }

    @Override
    public void onBackPressed() {
    	
    	if ( isStartActivity ) return;
    	if ( isAnimation ) return;
    	if ( isHasFocus == false ) return;
    	// Back is ignored until the window has focus and the first focus callback has arrived.
    	if ( isFirstActivitFocus ) return;
  
    	Intent data = new Intent();    	
    	// Back returns RESULT_OK (-1) with the current destination, even when the user changed
    	// nothing.
    	data.putExtra("destBookName", DestNotebookName);
   	
    	finishActivityAnim2(-1, data);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed so it has no effect on this screen.
		if ( keyCode == KeyEvent.KEYCODE_MENU ) return true;
		
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
    	
    	// Clears the flag that startActivityForResultAnim2 sets.
    	isStartActivity = false;
    }    
    // Activity End ----
    
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {        

        super.onConfigurationChanged(newConfig);
        
        // Recomputes the display size after a configuration change handled by this activity.
        Define.setDisplaySize(this);        
    }    
    // Activity End **************************************************************************

    //Activity 운영관련 **************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        // Returning here skips activityInitData3, so a recreated instance finishes without
        // fetching notebooks.
        if ( savedInstanceState != null ) { // this instance was killed before.
            finish();
            return;
        }

    	activityInitData3();
    }
    
    void activityInitData3(){
    	
        //Screen Setting
    	Define.setDisplayOrientation(this, 1);
        
        //get data
        showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
        
        //Layout
        setContentView(R.layout.en_sync_serverlistview);
        
        //fill in data
        /// ListView ///
        evernoteServerListView = (ListView)findViewById(R.id.evernoteServerListView);    
	    
	    // set data
        loadEvernoteData();
        
        // divider
        int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
        evernoteServerListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        evernoteServerListView.setDividerHeight(1);
	      
        // This runs after loadEvernoteData, so DestNotebookName is already read when message 0
        // builds the adapter with it.
        showWebProGress(PROGRESS_FIND_SERVER_BOOKS);   
    }
    //Activity 운영관련 **************************************************************************

    //<!---- Functions
    boolean loadEvernoteData() {
    	
    	// Always returns true.
    	boolean ret = true;
    	
    	// Missing keys fall back to empty strings and a content mode of 0.
    	SharedPreferences settings = getSharedPreferences("OptionEvernote", Activity.MODE_PRIVATE);
        this.ENSignedName = settings.getString("ENSignedName", "");
        this.DestNotebookName = settings.getString("DestNotebook", "");        
        this.ContentMode = settings.getInt("Content", 0);
        
        return ret;
    }
    
    void showWebProGress(int webMode) {
    	
        // A new dialog is created on every call, and each callback dismisses the one that
        // mProgress refers to at that time.
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(Define.getLangString(R.string.DROPBOX_IMPORT_MSG_2));
        // The dialog cannot be cancelled by the user, so it stays up until a callback dismisses
        // it.
        mProgress.setCancelable(false);  
        mProgress.show();
        
        switch(webMode) {
    	
        	case 0  : 
                        { 
                        	EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient()
         
                       	    .listNotebooksAsync(new EvernoteCallback<List<Notebook>>() {
                       		
                                @Override
                                public void onSuccess(List<Notebook> result) {
                                	
                                	mProgress.dismiss();
                	                // Clearing before adding keeps names from being duplicated if
                	                // the list is fetched again.
                	                booksNames.clear();
                                	for ( Notebook nbook : result ) {                            		
                                		
                                           // 저장해 둔다 ...                            		
                                		    booksNames.add(nbook.getName().trim());
                            	    }  
                            
                                	// webMode is 0 here, so the handler builds the adapter from
                                	// the fresh names.
                                	mHandler.sendEmptyMessage(webMode);

                                }
 
                                @Override
                                public void onException(Exception exception) {

                                	Log.e("error", "showWebProGress PROGRESS_FIND_SERVER_BOOKS TTransportException : " + exception);
                                	
                                	mProgress.dismiss();
                                    booksNames.clear(); 
                                    // On failure, the saved Evernote preferences and
                                    // DestNotebookName are wiped, and message 0 is still sent, so
                                    // an empty list is shown.
                                    delEvernoteData();

                                	mHandler.sendEmptyMessage(webMode);
                                }
                            });
                        }
                        
                        break;
            
        	case 1:     
        	            {
        	            	//bookName 넣기
        	                Note note = new Note();
        	                note.setTitle(DestNotebookName);
        	                
        	                Notebook notebook = new Notebook();
        	                notebook.setName(DestNotebookName);

        					// Creates a notebook whose name is the text just entered, which the
        					// add dialog stored in DestNotebookName.
        					EvernoteSession.getInstance().getEvernoteClientFactory().getNoteStoreClient().createNotebookAsync(notebook
        		        		, new EvernoteCallback<Notebook>() {
        		        		
        	                      @Override
        						  public void onSuccess(Notebook result) {
        				            mProgress.dismiss();
        				              
       		                        // The name as returned by the server is trimmed and appended,
       		                        // so the new notebook becomes the last row and message 1
       		                        // scrolls to it.
       		                        String name = result.getName().trim();
       		                        booksNames.add(name);
        					
        	                        syncServerListViewAdapter.addBookCell(name);
                                	mHandler.sendEmptyMessage(webMode);
        				              
        				    	  }
        
    		    				  @Override
		    					  public void onException(Exception exception) {

		                              Log.e("error", "showWebProGress PROGRESS_ADD_SERVER_BOOKS onException : " + exception);
		                              // The failed name is replaced by the previous destination;
		                              // no message is sent, so the list stays as it was.
		                              DestNotebookName = PrevNotebookName;
		    						  mProgress.dismiss();
		    					  }
		    				});  
        	            }
        		        
        				break;
        }
    }
    //----> Functions
     
    // View Click Event **************************************************************************
    public void evernoteServerListBackBtnClicked(View view) {
    	
    	// Ignored while any guard flag in isNotActivate2 is set, including while the input dialog
    	// is open.
    	if ( isNotActivate2() ) return;    	

    	Define.viewClickedDelay(view);
    	
    	// Same result as a back press: RESULT_OK with the current destination name.
    	Intent data = new Intent();    	
    	data.putExtra("destBookName", DestNotebookName);
    	
    	finishActivityAnim2(-1, data);
    }
    
    public void evernoteServerListAddBtnClicked(View view) {
    	
    	if ( isNotActivate2() ) return;    	

    	Define.viewClickedDelay(view);
    	
    	// 노트북 명 입력 창
        CustomInputMessageBox messageBox = makeInputMessagePopupBox(
        		
    		                                Define.getLangString(R.string.SUBMENU_EXPORT_EVERNOTE), 
                                            Define.getLangString(R.string.SUBMENU_GALLERY_BOOKCASE_MSG_INPUT_NAME),
                                            new String[] { 
                                                Define.getLangString(R.string.COMMON_CANCEL), 
                                                Define.getLangString(R.string.COMMON_OK) },
                                            new int[] {
                                                getResources().getColor(R.color.ebeam_blue_color_selector),
                                                getResources().getColor(R.color.ebeam_blue_color_selector) }
                                           );                                   
                                   
        // which is the index into the button labels passed above, so 0 is cancel and 1 is OK.
        messageBox.setButtonOnClickListener(new CustomInputMessageBox.OnClickListener() {
            
            @Override
            public void onClick(CustomInputMessageBox messageBox, int which) {
                
                // The text is read before the box is dismissed.
                String inputText = messageBox.getInputText();
                closeMessagePopupBox(messageBox);
                switch(which) {
            
                    case 1: { 
                    	      // When Define.IsEmpty reports the input empty, nothing happens and
                    	      // the destination is unchanged.
                    	      if ( !Define.IsEmpty(inputText) ) {
                    	      
                    	    	  // The old destination is kept so onException can restore it if
                    	    	  // the create call fails.
                    	    	  PrevNotebookName = DestNotebookName;
                    	    	  DestNotebookName = inputText;
                                  showWebProGress(PROGRESS_ADD_SERVER_BOOKS);
                    	      }
                          }
                          break;
                }
            }
        });      
        messageBox.show();    	
    }
    // View Click Event **************************************************************************
    
    // MessagePopup ----
    CustomInputMessageBox makeInputMessagePopupBox(String titleMsg, String hintText, String[] btnMsgs, int[] btnColors) {
        
        // Set here and cleared in closeMessagePopupBox, so the screen's buttons stay blocked while
        // the dialog is open.
        isShowMessageBox = true;
        
        // Input passes Define.filterName and is cut off at 18 characters.
        final InputFilter[] FILTERS = new InputFilter[] {Define.filterName, new InputFilter.LengthFilter(18)};
        CustomInputMessageBox messageBox = new CustomInputMessageBox(this, btnMsgs, btnColors, FILTERS);
        
        messageBox.setTitle(titleMsg);
        messageBox.setHintText(hintText);
        // The dialog can only be closed through its buttons.
        messageBox.setCancelable(false);
        
        return messageBox;
    }
    
    void closeMessagePopupBox(CustomInputMessageBox messageBox) {
        
        isShowMessageBox = false;
        messageBox.dismiss();
    }
    
	boolean isNotActivate2() {
		
		boolean r = false;
		// Returns true when any of the five guard flags is set.
		if ( isStartActivity ) r = true;
		if ( isAnimation ) r = true;
		if ( isShowMessageBox ) r = true; 
		if ( isShowProgress ) r = true;
		if ( isFirstActivitFocus ) r = true;
		if ( r ) return true;
		
		return false;
	}    
	
    private void delEvernoteData() {
    	
    	// The in-memory destination is cleared along with the stored one.
    	DestNotebookName = "";
    	
    	SharedPreferences settings = getSharedPreferences("OptionEvernote", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ENSignedName", "");
        editor.putString("DestNotebook", "");        
        editor.putInt("Content", 0); 
        
        // commit writes the preferences synchronously, before the failure message is handled.
        editor.commit();    	
    }
    // MessagePopup ----   
    
    // Interface **************************************************************************
    // Animation Activity,페이지로 이동
    void startActivityForResultAnim2(Intent intent, int requestCode, int showAnimMode) {
    	
    	// The flag blocks input until onActivityResult clears it.
    	isStartActivity = true;
    	
		AnimActivityData animData = Define.getStartActivityAnim(showAnimMode);
		intent.putExtra("showAnimMode", showAnimMode);
		ENSyncServerListViewActivity.this.startActivityForResult(intent, requestCode);
		ENSyncServerListViewActivity.this.overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }
    
    void finishActivityAnim2(int resultType, Intent data) {

    	AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
        // setResult is called before finish so the caller receives the data, and
        // overridePendingTransition after finish so it sets the closing animation chosen by
        // showActivityMode.
        setResult(resultType, data);
        finish();
        ENSyncServerListViewActivity.this.overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }    
    // Interface **************************************************************************
    
    //<!---- Listeners
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
                
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	
        	// Assumes the adapter's rows follow booksNames order, so the tapped position indexes
        	// the matching name.
        	DestNotebookName = booksNames.get(position);
        	syncServerListViewAdapter.setSelectItem(parent, position);
        }
    };  
    
    // Handler 정의
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() { 
    	        
        @Override
        public void handleMessage(Message msg) {
            
            // what is the webMode sent by the callbacks in showWebProGress.
            switch(msg.what) {
            	
		            case 0 : 
	                         // 출력
	                         syncServerListViewAdapter = new ENSyncServerListViewAdapter(ENSyncServerListViewActivity.this, booksNames, DestNotebookName);
	                         evernoteServerListView.setAdapter(syncServerListViewAdapter);
	                         evernoteServerListView.setOnItemClickListener(mItemClickListener);
	                         
		            		 break;
		            		 
		            case 1 : 
		                     
		            	         //제일 아래에 추가된다.
		                         syncServerListViewAdapter.notifyDataSetChanged();
		                         // Scrolls to the last row, where the new notebook was appended;
		                         // with 5 names that is position 4.
		                         evernoteServerListView.setSelection(booksNames.size()-1);
		            	         break;		            	
            }
        }
    };    
    //----> Listener
}
