/*
 * Lists the books of the current folder, leaving out meeting books, and marks those whose board
 * data is set to sync; it then saves the user's choices back into that board data. On creation,
 * findBooksList walks the folder by moving its OffSet cursor, fills the parallel name and sync
 * lists and counts the checked books. ENSyncBookListViewAdapter gets these lists, and the title
 * shows the count. Row taps toggle a check through the adapter and move the count by one. The menu
 * button tagged 0 checks every row, and tag 1 walks the folder again in the same order, writes
 * each row's check into its book's board data, then finishes with -1 (Activity.RESULT_OK). Back
 * finishes with 0 (RESULT_CANCELED) and saves nothing.
 */
package com.nortenix.app.evernote;

import android.app.Activity;
import android.content.Intent;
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
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFolder;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

public class ENSyncBookListViewActivity extends Activity {
	
    /**
     * Shared manager: this activity registers itself in activityInitData and removes itself in
     * onDestroy.
     */
    PNFActivityManager activityManager = PNFActivityManager.getInstance();
    
    //<!---- UI Object
    TextView evernoteBookListTitleTextView;
    ListView evernoteBookListView;
    //----> UIObject
    
	//<!---- Adapter
    ENSyncBookListViewAdapter syncBookListViewAdapter = null;
    //----> Adapter	

    //<!---- ArrayList
    ArrayList<String> bookNameList = new ArrayList<String>();
    /**
     * Parallel to bookNameList: index i of both lists describes the same listed book and is also
     * its row position in the adapter.
     */
    ArrayList<Boolean> bookSyncList = new ArrayList<Boolean>();
    //----> ArrayList
    
    //<!---- Inetegr
    int totalSelCount = 0;
    
    /**
     * Read from the "showAnimMode" intent extra; finishActivityAnim passes it to
     * Define.getFinishActivityAnim to pick the closing animation.
     */
    int showActivityMode = 0;
    
	/**
	 * Input guards read by onBackPressed and isNotActivate; any one of them being true makes back
	 * presses and button clicks do nothing.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first onWindowFocusChanged call, so input is ignored until the window
	 * has reported focus once.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
    //----> Inetegr

    // Activity Start **************************************************************************
    @Override
    protected void onResume() {
    
        super.onResume();    
        
        BizCom.onResumeMsg(getApplicationContext());
        
        // Clears both return objects on the shared pen controller while this screen is in front;
        // skipped when no controller exists.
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
        isDestroy = true;
        
        // Pairs with addActivity in activityInitData.
        activityManager.removeActivity(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
        
        super.onUserLeaveHint();
    }
    
    @Override 
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	isHasFocus = hasFocus;
    	// Cleared on the first focus callback, whether focus was gained or lost.
    	if ( isFirstActivitFocus ) isFirstActivitFocus = false;
    }

    @Override
    public void onBackPressed() {
    	
    	if ( isStartActivity ) return;
    	if ( isAnimation ) return;
    	// Back is ignored while the window lacks focus, for example while another window is on
    	// top.
    	if ( isHasFocus == false ) return;
    	if ( isFirstActivitFocus ) return;
    	
        // Result 0 is RESULT_CANCELED; the check marks are not written anywhere.
        finishActivityAnim(0, null);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed so it has no effect on this screen.
		if ( keyCode == KeyEvent.KEYCODE_MENU ) return true;
		
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Clears the flag set when another activity was started, so input is accepted again.
    	isStartActivity = false;
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {        

        super.onConfigurationChanged(newConfig);
        
        // Recomputes the display size after a rotation or other configuration change handled by
        // this activity.
        Define.setDisplaySize(this);
    }
    // Activity End **************************************************************************
    
    //Activity 운영관련 **************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        // Returning here skips activityInitData, so a recreated instance neither registers with
        // the manager nor builds its list before it finishes.
        if ( savedInstanceState != null ) { // this instance was killed before.
            finish();
            return;
        }
		
        activityInitData();
    }

    void activityInitData() {
    	
        //Screen Setting
    	Define.setDisplayOrientation(this, 1);
        
        // Registered before the layout is built; onDestroy removes it again.
        activityManager.addActivity(this);
        
        //fill in data
        showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
        
        //Layout
        setContentView(R.layout.en_sync_booklistview);
        
        //여기서 부터 layout 구성
        // text view
        evernoteBookListTitleTextView = (TextView)findViewById(R.id.evernoteBookListTitleTextView);

        /// ListView ///
        evernoteBookListView = (ListView)findViewById(R.id.evernoteBookListView);
        
        // divider
        int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
        // Colors run left to right from 0 (fully transparent) to the divider color twice, so each
        // divider fades in from the left edge and is 1 pixel high.
        evernoteBookListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        evernoteBookListView.setDividerHeight(1);
        
        //노트북 체크 로그
        findBooksList();
        
        // The adapter copies both lists, so later taps change only the adapter's flags, and the
        // save path reads them back through isENSyncCheck.
        syncBookListViewAdapter = new ENSyncBookListViewAdapter(this, bookNameList, bookSyncList);
        evernoteBookListView.setAdapter(syncBookListViewAdapter);
        // The listener updates totalSelCount and the title on each tap.
        evernoteBookListView.setOnItemClickListener(mItemClickListener);
        
        // set text
        ENBookListTitleUpdata();
    }
    //Activity 운영관련 **************************************************************************
    
    //<!---- Funtions
    private void findBooksList() {

        PNFFolder nowFolder;
    	
    	// Only the count is reset: the lists are appended to, and activityInitData is the only
    	// caller.
    	totalSelCount = 0;
        nowFolder = BizCom.gPackage.GetCurrentFolder();
        // OffSet is moved to each index before GetCurrentBookId, and is restored to its previous
        // value after the loop.
        int savedOffSet = nowFolder.OffSet;
        for ( int i = 0; i < nowFolder.Cnt(); i++) {
            
        	BooksDic book = nowFolder.books.get(i);
            nowFolder.OffSet = i;
            long nowBookId = nowFolder.GetCurrentBookId();
            // Each book's board data is loaded by the id read at the current OffSet.
            PNFBoard boardData = BizCom.LoadRealBookTempData(nowBookId);

            // Skipped books get no row. For example, with books A, B (meeting) and C, the rows are
            // 0 = A and 1 = C.
            if ( boardData.isMeetingsBook == true ) continue;
            
            bookNameList.add(book.title);
            // Only Define.SyncType.Sync counts as checked; any other value gives an unchecked row.
            if ( boardData.ENsync == Define.SyncType.Sync ) {
             
            	bookSyncList.add(true);
                totalSelCount++;
            }
            else {
            	
                bookSyncList.add(false);
            }
        }        
        nowFolder.OffSet = savedOffSet;
    }
    
    private void ENBookListTitleUpdata() {
    	
    	// A count of 3 shows as "3 " followed by the localized string.
    	evernoteBookListTitleTextView.setText(totalSelCount+" "+Define.getLangString(R.string.EQUIL_SELECT));
    }
    //----> Functions
    
    // View Click Event **************************************************************************
    public void evernoteBookListBackBtnClicked(View view) {
    	
    	// Ignored while any guard flag in isNotActivate is set.
    	if ( isNotActivate() ) return;
    	
    	Define.viewClickedDelay(view);
		
    	finishActivityAnim(0, null);
    }
    
    public void evernoteBookListMenuBtnClicked(View view) {
    	
    	if ( isNotActivate() ) return;

    	Define.viewClickedDelay(view);
   
    	// The clicked view's tag must be a numeric string; the menu buttons use "0" for select all
    	// and "1" for save.
    	int Tag = Integer.parseInt((String)view.getTag());
    	switch ( Tag ) {
    	
    		case 0:			
    			// Every listed book becomes checked, so the count equals the row count.
    			// setSelectAll changes only the data, so notifyDataSetChanged is needed to redraw
    			// the rows.
    			totalSelCount = bookNameList.size();
    			ENBookListTitleUpdata();
    			
    			syncBookListViewAdapter.setSelectAll();
    			syncBookListViewAdapter.notifyDataSetChanged();
    			
    			break;
    			
    			
    		case 1 :
    		     {
    		        
     		         // Mode 정보를 설정한다 - Button 여기서 Sync 한다
     		         PNFFolder nowFolder;

     		         nowFolder = BizCom.gPackage.GetCurrentFolder();
     		         int cellIndex = 0;
     		         int savedOffSet = nowFolder.OffSet;
             		 // This pass must follow the same order and skip the same meeting books as
             		 // findBooksList, so that cellIndex matches the adapter's row positions. In
             		 // the A, B, C example, A reads row 0, B is skipped, and C reads row 1.
             		 for ( int i = 0; i < nowFolder.Cnt(); i++ ) {
                		
             			 nowFolder.OffSet = i;
             			 long nowBookId = nowFolder.GetCurrentBookId();
             			 PNFBoard boardData = BizCom.LoadRealBookTempData(nowBookId);

             			 // meeting books are not listed in the adapter
             			 if ( boardData.isMeetingsBook == true ) continue;
                     
             			 // cellIndex moves only for listed books, which keeps it aligned with the
             			 // rows.
             			 if ( syncBookListViewAdapter.isENSyncCheck(cellIndex++) == true )
                			boardData.ENsync = Define.SyncType.Sync;
             			 else 
             			    boardData.ENsync = Define.SyncType.NotSync;
             			 // Every listed book is saved, checked or not; meeting books are neither
             			 // changed nor saved.
             			 BizCom.SaveRealBookData(nowBookId, boardData);
             		 }
             		 // The folder cursor is restored before finishing with -1 (RESULT_OK).
             		 nowFolder.OffSet = savedOffSet;
             		 
                    //Save 후에 빠져나옴  
             		 finishActivityAnim(-1, null);
    		     }
    		
    			 break;
    	}
    }    
    // View Click Event **************************************************************************

    // Activity Custom **************************************************************************
	boolean isNotActivate() {
		
		// Returns true when any of the five guard flags is set.
		boolean r = false;
		if ( isStartActivity ) r = true;
		if ( isAnimation ) r = true;
		if ( isShowMessageBox ) r = true;
		if ( isShowProgress ) r = true;
		if ( isFirstActivitFocus ) r = true;
		if ( r ) return true;
		
		return false;
	}
    
    // Activity Custom **************************************************************************
		
    // Interface **************************************************************************
    // Animation Activity,페이지로 이동
    void finishActivityAnim(int resultType, Intent data) {

    	// setResult is called before finish so the result reaches the caller, and
    	// overridePendingTransition after finish so it applies to the closing transition.
    	AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
        setResult(resultType, data);
        finish();
        ENSyncBookListViewActivity.this.overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }    
    // Interface **************************************************************************
    
    //<!---- Component Listener
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
                
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            
        	// setSelectItem returns true only when the row became checked; otherwise the count is
        	// lowered by one.
        	boolean isCheck = syncBookListViewAdapter.setSelectItem(parent, position);
            if ( isCheck ) {
            	
            	totalSelCount++;
        		ENBookListTitleUpdata();
            }
            else {
            	
            	totalSelCount--;
        		ENBookListTitleUpdata();
            }
        }
   };
   //----> Component Listener
}
