/*
 * Shows the stream participants before a broadcast is restarted or joined: the owner's name at the
 * top, the meeting code, a participant count and a scrolling list of everyone else. On creation it
 * reads the shared member array in BizCom.gBoard and adds the current user when that array is
 * empty. It then fills a StreamLoginBeforeData with a name and id taken from that array, plus the
 * book title, meeting code, password and cookie. The restart button saves that data and finishes
 * with RESULT_OK; close and back finish with RESULT_CANCELED. SetCheckBTPause on the pen
 * controller is set true at creation and reset to false only on a cancelled finish.
 */
package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.StreamMemberData;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;

import java.util.ArrayList;

public class RestartParticipantViewActivity extends Activity {
	
	/** Class Data Variable Start **/
	PNFActivityManager am=PNFActivityManager.getInstance(); //Activity Manager Class
	/** Class Data Variable End **/
	
	/** Instance Data Variable Start **/
	RestartParticipantListViewAdapter restartParticipantListViewAdapter; //List View Adapter
	/**
	 * Holds only the non-owner rows; the owner goes to ownerViewData. The adapter works on its own
	 * copy, so dealloc does not empty this list.
	 */
	ArrayList<ParticipantMemberData> memberViewDataList; //Owner Except Array
	ParticipantMemberData ownerViewData; //Owner Data
	
	StreamLoginBeforeData loginBeforeData; //Login Before Data
	
	FrameLayout.LayoutParams coverParams; //Face Img View Layout Params
	DisplayImageOptions coverOptions; //Face Img View Options
	
	int photoFrameWidth; //Face Img View's Measure Width
	int photoFrameHeight; //Face Img View's Measure Height
	/** Activity Control Variable Start **/
	int showActivityMode; //Next Activity Move Anim Mode
	boolean isStartActivity; //Start Activity
	boolean isAnimation; //Animation
	boolean isShowMessageBox; //Show Message Box
	boolean isShowProgress;
	/**
	 * True from initialisation until the first window focus change; while it is true, back presses
	 * and participant buttons are ignored.
	 */
	boolean isFirstActivitFocus; //First Activity Focus
	boolean isHasFocus; //Activity's Has Focus
	/** Activity Control Variable End **/
	boolean isDestroy; //Activity Destroy
	/** Instance Data Variable End **/
	

	//view
	ScrollView restartParticipantviewScrollView;
	ImageView restartParticipantviewOwnerImgView; //Owner Face Img View
	TextView restartParticipantviewOwnerNameText; //Owner Name Text View
	TextView restartParticipantMeetingCodeText;
	TextView restartParticipantUserCountTextView;
	TextView restartParticipantStreamTextView;
	ListView restartParticipantListView;
	
	/**
	 * The list sits inside a ScrollView, and without this the outer view would take vertical drags
	 * away from the list.
	 */
	private View.OnTouchListener listViewTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Asks the ScrollView not to intercept this touch sequence; returning false still lets
			// the ListView handle the event itself.
			restartParticipantviewScrollView.requestDisallowInterceptTouchEvent(true);
	        return false;
		}
    };
	/** View Variable End **/
	
	/** Activity Override Methods Start **/
	@Override
	protected void onResume()
	{
		super.onResume();
	
		BizCom.onResumeMsg(getApplicationContext());
		
		// Called on each resume, and only when a pen controller exists, passing null to its
		// SetRetObjForEnv.
		if(BizCom.penController!=null){
			BizCom.penController.SetRetObjForEnv(null);
		}
	}
	
	@Override
    protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
    protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		isDestroy=true;
		// The adapter is null when there were no non-owner members, because initViewData only
		// creates it for a non-empty list.
		if(restartParticipantListViewAdapter!=null)
			restartParticipantListViewAdapter.dealloc();
		
		am.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		isHasFocus=hasFocus;
		// The first focus change, whether gained or lost, clears the flag, which unlocks back
		// presses and buttons.
		if(isFirstActivitFocus){
			isFirstActivitFocus=false;
		}
	}
	
	//Back Key Setting
	@Override
	public void onBackPressed()
	{
		// A back press is dropped while another activity is open, an animation runs, the window
		// lacks focus or first focus has not arrived.
		if(isStartActivity){
			return;
		}
		if(isAnimation){
			return;
		}
		if(!isHasFocus){
			return;
		}
		if(isFirstActivitFocus){
			return;
		}
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the menu key so that it does nothing on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* Activity Result Intent */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result from a started activity unblocks input again, whatever its codes or data.
		isStartActivity=false;
	}
	/** Activity Override Methods End **/
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle saveData)
	{
		super.onCreate(saveData);
		// A restored instance finishes at once instead of rebuilding, so this screen only ever
		// runs from a fresh start.
		if(saveData!=null){
			finish();
			return;
		}
		//**************Activity Init Data**************//
		activityInitData();
	}
	
	/** Class Methods Start **/
	void activityInitData() //Activity Init Data
	{
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);
		ownerViewData=new ParticipantMemberData();
		memberViewDataList=new ArrayList<ParticipantMemberData>();
		restartParticipantListViewAdapter=null;
		loginBeforeData=null;
		coverParams=null;
		coverOptions=null;
		photoFrameWidth=0;
		photoFrameHeight=0;
		showActivityMode=0;
		isStartActivity=false;
		isAnimation=false;
		isShowMessageBox=false;
		isShowProgress=false;
		isFirstActivitFocus=true;
		isHasFocus=false;
		isDestroy=false;
		//**************Activity Init Data**************//
		showActivityMode=Define.getIntExtras(getIntent(), "showAnimMode", 0);
		setContentView(R.layout.restartparticipantview);
		restartParticipantviewScrollView=(ScrollView)findViewById(R.id.restartParticipantviewScrollView);
		restartParticipantviewOwnerImgView=(ImageView)findViewById(R.id.restartParticipantviewOwnerImgView);
		restartParticipantviewOwnerNameText=(TextView)findViewById(R.id.restartParticipantviewOwnerNameText);
		restartParticipantMeetingCodeText=(TextView)findViewById(R.id.restartParticipantMeetingCodeText);
		restartParticipantUserCountTextView=(TextView)findViewById(R.id.restartParticipantUserCountTextView);
		restartParticipantStreamTextView=(TextView)findViewById(R.id.restartParticipantStreamTextView);
		restartParticipantListView=(ListView)findViewById(R.id.restartParticipantListView);
		// Set here and reset only in finishActivityAnim on RESULT_CANCELED, so a restart leaves it
		// true.
		BizCom.penController.SetCheckBTPause(true);
		restartParticipantListView.setOnTouchListener(listViewTouchListener);
		initViewData();
	}
	
	void initViewData() //View Init Data
	{
		//Setting Default View Data
		restartParticipantviewOwnerImgView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The owner photo's natural size is measured once, with unspecified specs, to size
        // coverParams.
        photoFrameWidth=restartParticipantviewOwnerImgView.getMeasuredWidth();
        photoFrameHeight=restartParticipantviewOwnerImgView.getMeasuredHeight();
        //Common
        coverParams=new FrameLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
        coverParams.gravity=Gravity.CENTER;
        coverOptions=new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.invite_photo_area)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
        //Data Set
        loginBeforeData=StreamDefine.loadStreamLoginBeforeData(getApplicationContext());
        // Title, code and password from the stored data are blanked so that only the values taken
        // below from the current board and folder get saved.
        loginBeforeData.mt="";
        loginBeforeData.mc="";
        loginBeforeData.mp="";

        //No members: add the current user
        if(BizCom.gBoard.streamMemberArr!=null && BizCom.gBoard.streamMemberArr.size()==0){
        	
        	// Runs only when the array exists but is empty; a null array skips this and leaves the
        	// screen with no members.
        	StreamMemberData streamMemberData = new StreamMemberData();
        	streamMemberData.sId = loginBeforeData.id;
        	streamMemberData.usrId = loginBeforeData.id;
        	streamMemberData.usrName = loginBeforeData.nm;
        	streamMemberData.usrImgUrl = "";
        	streamMemberData.bLogout = false;
        	// An owner becomes type 0 with sharing on and unlocked; anyone else becomes type 17
        	// with sharing off and locked.
        	if(BizCom.gBoard.isUserTypeOwner){
        		streamMemberData.usrType = 0;
        		streamMemberData.bShare = true;
        		streamMemberData.bLocked = false;
        	}else{
        		streamMemberData.usrType = 17;
        		streamMemberData.bShare = false;
        		streamMemberData.bLocked = true;
        	}
        	BizCom.gBoard.streamMemberArr_Add(streamMemberData);
        }
        
        
        // For an owner, name and id come from the first member of type 0; if there is none, the
        // stored values stay.
        if(BizCom.gBoard.isUserTypeOwner){
	        restartParticipantStreamTextView.setText(Define.getLangString(R.string.EQUIL_RESTART_BROADCAST));
	        if(BizCom.gBoard.streamMemberArr!=null && BizCom.gBoard.streamMemberArr_Size()>0){
	        	// Holds the array's monitor during iteration, so code that locks the same array
	        	// cannot change it mid-loop.
	        	synchronized (BizCom.gBoard.streamMemberArr) {
					for(StreamMemberData item : BizCom.gBoard.streamMemberArr){
		                if(item.usrType==0){ //Owner
		                	loginBeforeData.nm=item.usrName;
		                	loginBeforeData.id=item.usrId;
		                	break;
		                }
		        	}
				}
	        }
        }else{
	        restartParticipantStreamTextView.setText(Define.getLangString(R.string.EQUIL_JOIN_STREAMING));
	        if(BizCom.gBoard.streamMemberArr!=null && BizCom.gBoard.streamMemberArr_Size()>0){
	        	synchronized (BizCom.gBoard.streamMemberArr) {
					for(StreamMemberData item : BizCom.gBoard.streamMemberArr){
		                // For a non-owner, the member whose usrId equals the meeting ID supplies
		                // the name and id; usrId must be non-null here.
		                if(item.usrId.equals(BizCom.gBoard.meetingID)){
		                	loginBeforeData.nm=item.usrName;
		                	loginBeforeData.id=item.usrId;
		                	break;
		                }
		        	}
				}
	        }
        }
        
        
        
        // OffSet must be a valid index into books, or get throws before anything below runs.
        BooksDic books = BizCom.gFolder.books.get(BizCom.gFolder.OffSet);
        loginBeforeData.mt=books.title;
        loginBeforeData.mc=BizCom.gBoard.meetingCode;
        loginBeforeData.mp=BizCom.gBoard.password;
        loginBeforeData.c=BizCom.gBoard.cookie;
        
        
        // Only codes of 9 or more characters are shown, grouped in threes: "123456789" becomes
        // "123-456-789", and any characters after the ninth are dropped.
        if(loginBeforeData.mc.length() > 8){
        	String meetingCodeStr = loginBeforeData.mc.substring(0,3) + "-" + loginBeforeData.mc.substring(3,6) + "-" + loginBeforeData.mc.substring(6,9);
        	restartParticipantMeetingCodeText.setText(meetingCodeStr);
        }else{
        	restartParticipantMeetingCodeText.setText("");
        }
        
        
        // The list is rebuilt from scratch, so calling this again does not duplicate rows.
        memberViewDataList.clear();
        if(BizCom.gBoard.streamMemberArr!=null && BizCom.gBoard.streamMemberArr_Size()>0){
        	synchronized (BizCom.gBoard.streamMemberArr) {
        		for(StreamMemberData item : BizCom.gBoard.streamMemberArr){
            		ParticipantMemberData viewData=new ParticipantMemberData();
            		viewData.memberID=item.usrId;
            		viewData.memberName=item.usrName;
                    // Each type-0 member replaces ownerViewData, so with several of them the last
                    // one is shown.
                    if(item.usrType==0){ //Owner
                    	ownerViewData=viewData;
                    }else{
                    	// An empty type string makes the adapter hide the badge for every row
                    	// built here.
                    	viewData.memberType="";
                    	memberViewDataList.add(viewData);
                    }
            	}
			}
        }
        // Adds one for the owner even when none was found; with 3 non-owner rows the text reads
        // "4".
        restartParticipantUserCountTextView.setText(String.valueOf(memberViewDataList.size()+1));
        //Owner
        if(Define.IsEmpty(ownerViewData.memberID)){
        	// No owner id means the owner name line is hidden rather than left blank.
        	restartParticipantviewOwnerNameText.setVisibility(View.GONE);
        }else{
        	restartParticipantviewOwnerNameText.setText(ownerViewData.memberName);
        }
        //List View Adapter
        if(memberViewDataList.size()>0){
        	// With no non-owner members no adapter is set, so the list stays empty and onDestroy
        	// skips dealloc.
        	restartParticipantListViewAdapter=new RestartParticipantListViewAdapter(this, memberViewDataList);
        	restartParticipantListView.setAdapter(restartParticipantListViewAdapter);
        }
	}
	
	public void participantMenuBtnClicked(View sender) //Participant Menu Button Clicked	
	{
		Define.viewClickedDelay(sender);
		// The view's tag must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		participantMenuBtnClicked(Integer.parseInt(sender.getTag().toString()));
	}
	
	public void participantMenuBtnClicked(int btnTag) //Participant Menu Button Clicked	
	{
		// Clicks are dropped while any blocking flag is set, including before the first focus
		// change.
		if(isNotActivate()){
			return;
		}
		// Button tags are compared with integer resources, so a tag matching neither value does
		// nothing.
		if(btnTag==getResInt(R.integer.PARTICIPANT_MENU_CLOSE)){
			finishActivityAnim(Activity.RESULT_CANCELED, null);
		
		}else if(btnTag==getResInt(R.integer.PARTICIPANT_MENU_STREAM_RESTART)){
			// The login data is saved with the flag true before finishing, so the caller reads the
			// stored values when it receives RESULT_OK.
			StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, true); //Start
			finishActivityAnim(Activity.RESULT_OK, null);
		}
	}
	
	/** Resource Integer Method **/
	int getResInt(int res) //Resources Get Integer
	{
		return Define.getResInteger(getApplicationContext(), res);
	}
	
	boolean isNotActivate() //Check Not Activate Activity
	{
		// An OR of the five flags: with only isShowProgress true the result is true, and only all
		// five false lets input through.
		boolean isNot=isStartActivity; //Start Activity
		isNot=(isAnimation)?true:isNot; //Animation
		isNot=(isShowMessageBox)?true:isNot; //Show Message Box
		isNot=(isShowProgress)?true:isNot;
		isNot=(isFirstActivitFocus)?true:isNot; //First Activity Focus
	
		return isNot;
	}
	
	void finishActivityAnim(int value, Intent intent) //Show Anim Activity Finish(Next Activity Anim)
	{
		// Undoes the SetCheckBTPause(true) from creation only on cancel; an OK result leaves it
		// on.
		if(value==Activity.RESULT_CANCELED)
			BizCom.penController.SetCheckBTPause(false);
		
		AnimActivityData animData=Define.getFinishActivityAnim(showActivityMode);
		setResult(value, intent);
		finish();
		// The transition override has to follow finish so that it applies to this activity's exit.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
		
	}
	/** Class Methods End **/
} //Class End
