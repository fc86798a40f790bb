/*
 * Shows the owner's view of a streaming meeting: the owner's photo and name, the meeting code, a
 * member count and a list of the other members, each of whom can be switched between the "MR" and
 * "MW" types or removed while edit mode is on. The member list is rebuilt from the shared
 * BizCom.gBoard.streamMemberArr whenever a broadcast with mode 1 arrives. A type or remove change
 * sends a packet through DoSendPacketWrite and also updates the shared member array and the
 * adapter straight away. When a type change is sent, a progress view and a timer run until each
 * pending member ID is acknowledged by a mode 4 broadcast or the retry count runs out. The flags
 * isStartActivity, isAnimation, isShowMessageBox, isShowProgress and isFirstActivitFocus together
 * gate every button handler through isNotActivate().
 */
package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.StreamMemberData;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.mail.InviteMailViewActivity;
import com.nortenix.app.stream.socket.DoSendPacketWrite;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class ParticipantOwnerViewActivity extends Activity{

    /**
     * Activity registry shared by the app; this activity is added in activityInitData and removed
     * in onDestroy.
     */
    PNFActivityManager am = PNFActivityManager.getInstance();
    /**
     * Request code passed with the invite mail screen; onActivityResult ignores it and only clears
     * isStartActivity.
     */
    final byte REQUEST_SEND_MAIL = 0x00;
    LoadingProgressView mProgressView = null;


    ListView participantOwnerListView;
    ParticipantOwnerListViewAdapter   participantOwnerListViewAdapter = null;
    ScrollView         participantviewOwnerScrollView;

    ImageView		       participantviewOwnerImgView;
    TextView            participantviewOwnerNameText;
    TextView            participantMeetingCodeText;
    TextView            participantUserCountTextView;
    FrameLayout         ownerParticipantEditLayer;
    TextView            ownerParticipantEditText;

    /**
     * Filled by setMemberViewData from the member whose usrType is 0; until then its fields keep
     * their defaults.
     */
    ParticipantMemberData	  ownerViewData = new ParticipantMemberData();
    StreamLoginAfterData loginAfterData = null;

    /**
     * When true, list rows are put in remove mode and the type-change button is ignored; it is
     * toggled by the edit menu and by back.
     */
    boolean  isEditMode = false;

    /**
     * Guards unregisterReceiver in onDestroy so it only runs after registerReceiver succeeded.
     */
    boolean  mIsParticipantRegistered = false;

    FrameLayout.LayoutParams coverParams = null;
    DisplayImageOptions coverOptions = null;
    /**
     * Natural size of the owner photo view, measured once in initViewData and reused as the fixed
     * photo size.
     */
    int photoFrameWidth = 0;
    int photoFrameHeight = 0;


    /**
     * Animation mode received from the caller; finishActivityAnim uses it to choose the matching
     * exit animation.
     */
    int  showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Stays true until the first window focus change, so back and button presses are ignored
     * before the window is first shown.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        // Clears the pen controller's return target while this screen is in front.
        if(BizCom.penController!=null)BizCom.penController.SetRetObjForEnv(null);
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
        // Set first so any timer tick that is still queued returns without touching views.
        isDestroy = true;
        stopPageAckTimer();

        stopLoadingProgress(mProgressView);

        // Only unregisters if activityInitData registered the receiver; an activity that finished
        // early in onCreate never did.
        if(mIsParticipantRegistered) unregisterReceiver(ParticipantReceiver);

        if(participantOwnerListViewAdapter!=null)participantOwnerListViewAdapter.dealloc();
        am.removeActivity(this);
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;
        // Any first focus change, gained or lost, ends the start-up lock used by onBackPressed and
        // isNotActivate.
        if(isFirstActivitFocus) isFirstActivitFocus = false;
        return;
    }
    @Override
    public void onBackPressed() {
        // Back is ignored while a child activity, an animation, no focus or the start-up lock is
        // active.
        if(isStartActivity) return;
        if(isAnimation) return;
        if(!isHasFocus) return;
        if(isFirstActivitFocus) return;
        // In edit mode back leaves edit mode and restores the rows instead of closing the screen.
        if(isEditMode) {
            isEditMode = false;
            ownerParticipantEditText.setText(Define.getLangString(R.string.EBEAM_BANISHED));
            showEditModeAnim(participantOwnerListViewAdapter.getCount());
            return;
        }
        finishActivityAnim(RESULT_CANCELED,null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning child activity unlocks the screen; the request and result codes are not
        // checked.
        isStartActivity = false;
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputes the stored display size for the new configuration.
        Define.setDisplaySize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes immediately instead of rebuilding, so the screen is only
        // shown when freshly started.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        activityInitData();
    }
    void  activityInitData() {
        // Fixes the screen orientation and registers this activity before any view is built.
        Define.setDisplayOrientation(this,1);
        am.addActivity(this);

        showActivityMode = Define.getIntExtras(getIntent(),"showAnimMode",0);

        setContentView(R.layout.participant_ownerview);

        participantviewOwnerScrollView = (ScrollView)findViewById(R.id.participantviewOwnerScrollView);

        participantviewOwnerImgView= (ImageView)findViewById(R.id.participantviewOwnerImgView);
        participantviewOwnerNameText= (TextView)findViewById(R.id.participantviewOwnerNameText);
        participantMeetingCodeText = (TextView)findViewById(R.id.participantMeetingCodeText);
        participantUserCountTextView = (TextView)findViewById(R.id.participantUserCountTextView);
        ownerParticipantEditLayer = (FrameLayout)findViewById(R.id.ownerParticipantEditLayer);
        ownerParticipantEditText = (TextView)findViewById(R.id.ownerParticipantEditText);
        participantOwnerListView = (ListView)findViewById(R.id.participantOwnerListView);


        // Receives the participant broadcasts handled by ParticipantReceiver; registration must
        // happen before initViewData so list refreshes are not missed.
        IntentFilter filter = new IntentFilter("com.app.ebeam.marker.participant");
        registerReceiver(ParticipantReceiver, filter);
        mIsParticipantRegistered = true;

        // isEditMode is false here at creation, so the label starts as EBEAM_BANISHED.
        if(isEditMode) ownerParticipantEditText.setText(Define.getLangString(R.string.COMMON_CANCEL));
        else ownerParticipantEditText.setText(Define.getLangString(R.string.EBEAM_BANISHED));

        // Lets the list scroll inside the outer ScrollView.
        participantOwnerListView.setOnTouchListener(listViewTouchListener);

        initViewData();
        return;
    }
    void initViewData()
    {
        // Measures the photo view with no constraints to get its natural size before layout has
        // run, since getWidth would still be zero in onCreate.
        participantviewOwnerImgView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        photoFrameWidth = participantviewOwnerImgView.getMeasuredWidth();
        photoFrameHeight = participantviewOwnerImgView.getMeasuredHeight();

        // Layout params that pin the photo to its measured size and centre it, applied again on
        // every list refresh.
        coverParams = new FrameLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
        coverParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // Owner photo options: stretched to the view, cached in memory and on disk, with RGB_565
        // to halve memory per pixel; a failed load shows the invite_photo_area drawable.
        coverOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.invite_photo_area)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Stored login data for the stream; its mc, mp and mt fields feed the meeting code label
        // and the share texts.
        loginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());

        // show the meeting code as XXX-XXX-XXX
        if(loginAfterData.mc.length()>8) {
            // Only the first nine characters are shown; e.g. "123456789" becomes "123-456-789",
            // and any extra characters are dropped.
            String mc = loginAfterData.mc.substring(0,3)+"-"+loginAfterData.mc.substring(3,6)+"-"+loginAfterData.mc.substring(6,9);
            participantMeetingCodeText.setText(mc);
        }
        else participantMeetingCodeText.setText("");

        // The adapter owns memberViewDataList, which setMemberViewData fills and the click
        // handlers read by row position.
        participantOwnerListViewAdapter = new ParticipantOwnerListViewAdapter(this);
        participantOwnerListView.setAdapter(participantOwnerListViewAdapter);

        setMemberViewData();
        return;
    }
    void setMemberViewData()
    {
        // With no shared member array, or an empty one, the current list is left as it was rather
        // than cleared.
        if(BizCom.gBoard.streamMemberArr==null) return;

        if(BizCom.gBoard.streamMemberArr_Size()==0) return;

        participantOwnerListViewAdapter.clearAllData();

        ParticipantMemberData memberData;
        // Locks the shared array while reading it, as the same lock guards the writes in the click
        // handlers.
        synchronized (BizCom.gBoard.streamMemberArr) {
            for (StreamMemberData memArr : BizCom.gBoard.streamMemberArr) {
                // Logged-out members are left out of both the owner slot and the list.
                if(memArr.bLogout)continue;
                memberData = new ParticipantMemberData();
                memberData.memberID = memArr.usrId;
                memberData.memberName = memArr.usrName;
                // usrType 0 is treated as the owner and kept out of the list; type 18 is labelled
                // MW and any other type MR.
                if(memArr.usrType==0){
                    memberData.memberType = "O";
                    if(!Define.IsEmpty(memArr.usrImgUrl))memberData.memberImgUrl = memArr.usrImgUrl;
                    // If several entries have type 0, the last one wins.
                    ownerViewData = memberData;
                }
                else {
                    if (memArr.usrType == 18) memberData.memberType = "MW";
                    else memberData.memberType = "MR";
                    if (!Define.IsEmpty(memArr.usrImgUrl))memberData.memberImgUrl = memArr.usrImgUrl;
                    participantOwnerListViewAdapter.memberViewDataList.add(memberData);
                }
            }
        }

        // The count adds one for the owner; e.g. three listed members show "4", even if no owner
        // entry was found.
        participantUserCountTextView.setText(String.valueOf(participantOwnerListViewAdapter.memberViewDataList.size()+1));
        uiUpdateListView();
        return;
    }

    void uiUpdateListView()
    {
        // Reapplies the fixed measured size so a loaded image cannot resize the photo view.
        participantviewOwnerImgView.setLayoutParams(coverParams);
        // Without an owner image URL a bundled drawable is shown fitted inside the view; a real
        // photo is cropped to fill it.
        if(Define.IsEmpty(ownerViewData.memberImgUrl)){
            ImageLoader.getInstance().displayImage("drawable://2131099942", participantviewOwnerImgView, coverOptions);
            participantviewOwnerImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            ImageLoader.getInstance().displayImage(ownerViewData.memberImgUrl, participantviewOwnerImgView, coverOptions);
            participantviewOwnerImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        participantviewOwnerNameText.setText(ownerViewData.memberName);
        participantOwnerListViewAdapter.notifyDataSetChanged();

        // The edit layer is shown only while there is at least one member that could be removed.
        if(participantOwnerListViewAdapter.getCount()>0)ownerParticipantEditLayer.setVisibility(View.VISIBLE);
        else ownerParticipantEditLayer.setVisibility(View.GONE);
        return;
    }
    /**
     * Counts list members labelled MW; the owner is not in the list and is not counted.
     */
    int getShareUserCount()
    {
        int cnt = 0;
        for(int i=0;i<participantOwnerListViewAdapter.memberViewDataList.size();i++) {
            if(participantOwnerListViewAdapter.memberViewDataList.get(i).memberType.equals("MW")) cnt++;
        }
        return cnt;
    }
    /**
     * Tells whether no further member may be switched to MW. If the list is longer than
     * SharingLimit the cap is SharingLimit; otherwise every listed member must already be MW. E.g.
     * with a limit of 4 and 6 members, it becomes true at 4 MW members; with 3 members it needs
     * all 3.
     */
    boolean isAllShare()
    {
        boolean isShare = false;
        int shareCnt = 0;

        shareCnt = getShareUserCount();

        if(participantOwnerListViewAdapter.memberViewDataList.size()>StreamDefine.SharingLimit){

            if(shareCnt>=StreamDefine.SharingLimit) isShare = true;
        }
        else {
            if(shareCnt>=participantOwnerListViewAdapter.memberViewDataList.size()) isShare = true;
        }
        return isShare;
    }

    /**
     * Buttons carry their menu ID as a numeric string tag; a non-numeric tag throws
     * NumberFormatException.
     */
    public void participantMenuBtnClicked(View v)
    {
        Define.viewClickedDelay(v);
        String tag = v.getTag().toString();
        participantMenuBtnClicked(Integer.parseInt(tag));
        return;
    }
    public void participantMenuBtnClicked(int menu)
    {
        // Ignores all menu actions while the screen is locked by an open child, popup, progress
        // view or the start-up lock.
        if(isNotActivate()) return;

        // Menu IDs come from integer resources, so they are compared through getResInt rather than
        // as constants.
        if(menu==getResInt(R.integer.PARTICIPANT_MENU_CLOSE)) {
            finishActivityAnim(RESULT_CANCELED,null);
        }
        else if(menu==getResInt(R.integer.PARTICIPANT_MENU_EMAIL)) {
            Intent intent = new Intent(this, InviteMailViewActivity.class);
            startActivityForResultAnim(intent,REQUEST_SEND_MAIL,1);
        }
        else if(menu==getResInt(R.integer.PARTICIPANT_MENU_SNS)) {
            // Tries an SMS/MMS compose screen first, with the invite text built from the create
            // date, mc, mt and mp (or "" when mp is empty).
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            // When Broadcasts_Server is not 0, WEBLOGIN_IP is split on ':' and the parts are
            // passed on to the text builder; otherwise null is passed.
            if(StreamDefine.Broadcasts_Server==0){
                if(!Define.IsEmpty(loginAfterData.mp))smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,null));
                else smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,null));
            }
            else{
                String local[] = StreamDefine.WEBLOGIN_IP.split(":");
                if(!Define.IsEmpty(loginAfterData.mp))smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,local));
                else smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,local));
            }
            // If no app can handle the SMS intent, the same text is offered through a plain-text
            // share chooser instead.
            if (smsIntent.resolveActivity(getPackageManager()) != null) {
                startShareActivityAnim(smsIntent,1);
            }
            else {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                if(StreamDefine.Broadcasts_Server==0){
                    if(!Define.IsEmpty(loginAfterData.mp))sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,null));
                    else sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,null));
                }
                else{
                    String local[] = StreamDefine.WEBLOGIN_IP.split(":");
                    if(!Define.IsEmpty(loginAfterData.mp))sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,local));
                    else sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,local));
                }
                Intent openInChooser = Intent.createChooser(sendIntent, Define.getLangString(R.string.send_email));
                startShareActivityAnim(openInChooser,1);
            }
        }
        else if(menu==getResInt(R.integer.PARTICIPANT_MENU_OTHERS)) {
            // Goes straight to the plain-text share chooser with the same invite text as the SMS
            // path.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            if(StreamDefine.Broadcasts_Server==0){
                if(!Define.IsEmpty(loginAfterData.mp))sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,null));
                else sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,null));
            }
            else{
                String local[] = StreamDefine.WEBLOGIN_IP.split(":");
                if(!Define.IsEmpty(loginAfterData.mp))sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,loginAfterData.mp,loginAfterData.mt,local));
                else sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),BizCom.gBoard.szCreateDate,loginAfterData.mc,"",loginAfterData.mt,local));
            }
            Intent openInChooser = Intent.createChooser(sendIntent, Define.getLangString(R.string.send_email));
            startShareActivityAnim(openInChooser,1);
        }
        else if(menu==getResInt(R.integer.PARTICIPANT_MENU_EDIT)) {

            // Edit mode cannot be entered with an empty list; otherwise each press toggles it and
            // swaps the label between COMMON_CANCEL and EBEAM_BANISHED.
            int count = participantOwnerListViewAdapter.getCount();
            if(count<1) return;
            isEditMode = !isEditMode;
            if(isEditMode) ownerParticipantEditText.setText(Define.getLangString(R.string.COMMON_CANCEL));
            else ownerParticipantEditText.setText(Define.getLangString(R.string.EBEAM_BANISHED));
            showEditModeAnim(count);
        }
        else if(menu==getResInt(R.integer.PARTICIPANT_MENU_STREAM_END)) {
            // Asks before ending; the buttons are Cancel at index 0 and OK at index 1.
            CustomMessageBox messageBoxWindow = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.EQUIL_DO_YOU_WANT_TO_END_THE_MEETING),
                    new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.COMMON_OK)},
                    new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
            messageBoxWindow.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox mb, int idx) {
                    closeMessagePopupBox(mb);
                    switch (idx) {
                        case 1:
                            // OK closes this screen with RESULT_OK; the caller receives that
                            // result, and no end-of-meeting packet is sent from here.
                            finishActivityAnim(Activity.RESULT_OK, null);
                            break;
                        default:
                            break;
                    }
                    return;
                }
            });
            messageBoxWindow.show();
        }
        return;
    }
    /**
     * Reads an integer resource through Define, used to match menu button IDs.
     */
    int getResInt(int id)
    {
        return Define.getResInteger(getApplicationContext(), id);
    }

    /**
     * Switches one member between MR and MW. It does nothing while locked, without a socket
     * connection or in edit mode. The row index comes from the button's string tag.
     */
    public void ownerParticipantlistviewChangeTypeBtnClicked(View v)
    {
        if(isNotActivate()) return;

        if(!StreamDefine.isPNFSocketConnect()) return;

        if(isEditMode) return;

        Define.viewClickedDelay(v);

        String tag = v.getTag().toString();
        final int pos = Integer.parseInt(tag);


        final ParticipantMemberData memberData;

        // Moving a member to MW is refused with a popup once isAllShare reports that the share
        // slots are full; moving an MW member back to MR is always allowed.
        if(participantOwnerListViewAdapter.memberViewDataList.get(pos).memberType.equals("MR")){
            if(isAllShare()) {
                CustomMessageBox messageBoxWindow = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), Define.getLangString(R.string.EQUIL_SERVER_ERROR_SHARE_FULL),
                        new String[]{Define.getLangString(R.string.COMMON_OK)},
                        new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                messageBoxWindow.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox mb, int idx) {
                        closeMessagePopupBox(mb);
                        return;
                    }
                });
                messageBoxWindow.show();
                return;
            }
        }

        // Starts a fresh acknowledgement round; only the IDs added below are waited for.
        pageDelayUserIDList.clear();

        memberData = participantOwnerListViewAdapter.memberViewDataList.get(pos);

        pnfSvrCommon.PNFMSG_UsrType recvData = new pnfSvrCommon.PNFMSG_UsrType();
        // Copies the member ID into the fixed trgId buffer, padding the rest with zeros; an ID
        // longer than the buffer is cut to its length.
        char[] strUser = memberData.memberID.toCharArray();
        for(int i=0;i<recvData.trgId.length;i++){
            if(i<strUser.length)recvData.trgId[i] = strUser[i];
            else recvData.trgId[i] = 0;
        }
        boolean isStop = false;
        // An MW member is sent type 17 and its ID is queued for acknowledgement; an MR member is
        // sent type 18 with isStop set, and nothing is queued.
        if(memberData.memberType.equals("MW")){
            recvData.usrType = 17;
            recvData.nextAction = (char) 0xFF;
            DoSendPacketWrite.sendPacket_ChangUsrType(recvData);
            pageDelayUserIDList.add(memberData.memberID);
        }
        else{
            recvData.usrType = 18;
            recvData.nextAction = (char) 0xFE;
            DoSendPacketWrite.sendPacket_ChangUsrType(recvData);
            isStop = true;
        }

        // The adapter and the list entry are updated at once, without waiting for the server
        // reply; isStop true means the entry is now MW.
        participantOwnerListViewAdapter.changeParticipantType(pos,isStop);

        ParticipantMemberData item = memberData;
        if(isStop) item.memberType = "MW";
        else item.memberType = "MR";
        participantOwnerListViewAdapter.memberViewDataList.set(pos,item);

        // Mirrors the change in the shared member array so a later rebuild in setMemberViewData
        // keeps it: type 18 unlocked for MW, type 17 locked for MR.
        if(BizCom.gBoard.streamMemberArr!=null) {
            synchronized (BizCom.gBoard.streamMemberArr) {
                for (StreamMemberData streamData : BizCom.gBoard.streamMemberArr) {
                    if (streamData.usrId.equals(memberData.memberID)) {
                        if (isStop) {
                            streamData.usrType = 18;
                            streamData.bLocked = false;
                        } else {
                            streamData.usrType = 17;
                            streamData.bLocked = true;
                        }
                        break;
                    }
                }
            }
        }

        // The progress view sets isShowProgress, blocking other buttons until the ack timer
        // dismisses it. When the queue is empty (the change to MW) the first tick already ends the
        // wait.
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();
        startPageAckTimer();
        return;
    }
    /**
     * Removes a member from the meeting; it works only in edit mode, with the row index read from
     * the button's string tag.
     */
    public void ownerParticipantlistviewDeleteBtnClicked(View v)
    {
        if(isNotActivate()) return;
        if(!isEditMode) return;

        Define.viewClickedDelay(v);

        String tag = v.getTag().toString();
        int pos = Integer.parseInt(tag);


        ParticipantMemberData memberData = participantOwnerListViewAdapter.memberViewDataList.get(pos);

        // Clears pending IDs from an earlier type change; removal itself adds none.
        pageDelayUserIDList.clear();

        pnfSvrCommon.PNFMSG_UsrType recvData = new pnfSvrCommon.PNFMSG_UsrType();
        char[] strUser = memberData.memberID.toCharArray();
        for(int i=0;i<recvData.trgId.length;i++){
            if(i<strUser.length)recvData.trgId[i] = strUser[i];
            else recvData.trgId[i] = 0;
        }
        // Sends type 19 for the member; the shared array entry is then set to type 17 and locked.
        recvData.usrType = 19;
        recvData.nextAction = (char) 0xFF;
        DoSendPacketWrite.sendPacket_ChangUsrType(recvData);

        // The row is removed from the adapter before the shared array is updated, so the displayed
        // list changes at once.
        participantOwnerListViewAdapter.removeItem(pos);

        if(BizCom.gBoard.streamMemberArr!=null) {
            synchronized (BizCom.gBoard.streamMemberArr) {
                for (StreamMemberData streamData : BizCom.gBoard.streamMemberArr) {
                    if (streamData.usrId.equals(memberData.memberID)) {
                        streamData.usrType = 17;
                        streamData.bLocked = true;
                        break;
                    }
                }
            }
        }

        // When the last member is removed, edit mode is left and the edit layer hidden, since
        // nothing remains to remove.
        if(participantOwnerListViewAdapter.getCount()<1) {
            isEditMode = false;    ownerParticipantEditLayer.setVisibility(View.GONE);
            ownerParticipantEditText.setText(Define.getLangString(R.string.EBEAM_BANISHED));
            participantOwnerListViewAdapter.setEditMode(isEditMode);
        }
        participantOwnerListViewAdapter.notifyDataSetChanged();
        return;
    }

    /**
     * The count parameter is not read; the adapter is told the current edit mode and redrawn.
     */
    void showEditModeAnim(int count)
    {
        participantOwnerListViewAdapter.setEditMode(isEditMode);
        participantOwnerListViewAdapter.notifyDataSetChanged();
        return;
    }

    /**
     * Stops the outer ScrollView from taking over touches that start on the list, so the list
     * scrolls itself; returning false leaves normal list handling in place.
     */
    private View.OnTouchListener listViewTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            participantviewOwnerScrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * IDs whose type change is awaiting a mode 4 broadcast, and how many of those broadcasts have
     * arrived.
     */
    ArrayList<String> pageDelayUserIDList = new ArrayList<String>();
    int pageDelayReceiveCount = 0;
    TimerTask pageAckTask = null;
    Timer pageAckTimer = null;

    // waits until all pending users acknowledged the type change, or until the retry count runs out
    void	startPageAckTimer()
    {
        // Only one timer runs at a time; a call while one is active keeps the existing task and
        // its counters.
        if(pageAckTimer==null){
            pageAckTimer = new  Timer();
            pageAckTask = new TimerTask() {
                int timerCnt = 0;
                int timerMaxCnt = 20;
                @Override
                public void run() {
                    // Ticks after onDestroy do nothing.
                    if(isDestroy) return;
                    // Gives up after the count passes 20: the first tick is at 100 ms and then
                    // every 500 ms, so with no replies the wait ends on the 22nd tick, about 10.6
                    // s in.
                    if(timerCnt>timerMaxCnt){
                        stopLoadingProgress(mProgressView);
                        // The timer thread cannot stop the timer and redraw views itself, so the
                        // handler does that on the main thread.
                        pageAckHandler.sendEmptyMessage(0);
                    }
                    else if(pageDelayReceiveCount>= pageDelayUserIDList.size()){
                        stopLoadingProgress(mProgressView);
                        pageAckHandler.sendEmptyMessage(0);
                    }
                    timerCnt++;
                }
            };
            // First run after 100 ms, then every 500 ms.
            pageAckTimer.schedule(pageAckTask, 100, 500);
        }
    }
    void	stopPageAckTimer()
    {
        // Resets the received count so the next round starts from zero; the pending ID list is
        // cleared by the click handlers instead.
        pageDelayReceiveCount = 0;
        if(pageAckTask!=null){
            pageAckTask.cancel();
            pageAckTask = null;
        }
        if(pageAckTimer!=null){
            pageAckTimer.cancel();
            pageAckTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler pageAckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread: ends the timer and redraws the list.
            stopPageAckTimer();
            participantOwnerListViewAdapter.notifyDataSetChanged();
            return;
        }
    };

    private BroadcastReceiver ParticipantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast's "mode" extra picks the action; a missing extra reads as 0.
            int actionId = Define.getIntExtras(intent, "mode", 0);

            if(actionId == 0)
            {
                if(isNotActivate()) return;
            }
            else if(actionId == 1)
            {
                // Mode 1 rebuilds the member list from the shared array, but not while the screen
                // is locked.
                if(isNotActivate()) return;
                setMemberViewData();
            }
            else if(actionId == 2)
            {

            }
            else if(actionId == 3)
            {
            }
            else if(actionId == 4)
            {
                // Mode 4 carries the ID of a member whose change was acknowledged; it counts only
                // if that ID is in the pending list, and it is not checked for lock state.
                String id = Define.getStringExtras(intent, "id", "");
                if(!Define.IsEmpty(id)) {
                    if (pageDelayUserIDList != null && pageDelayUserIDList.size() > 0) {
                        if(pageDelayUserIDList.contains(id))  pageDelayReceiveCount++;
                    }
                }
            }
            else if(actionId == 5)
            {

            }
            else if(actionId == 6)
            {

            }
            else if(actionId == 7)
            {
                // Mode 7 closes the screen at once with RESULT_CANCELED, whatever lock flags are
                // set.
                finishActivityAnim(RESULT_CANCELED,null);
            }
            return;
        }
    };


    /**
     * Returns true when any lock flag is set, so callers drop the event.
     */
    boolean isNotActivate()
    {
        boolean retVal = false;
        if(isStartActivity) retVal = true;
        if(isAnimation) retVal = true;
        if(isShowMessageBox) retVal = true;
        if(isShowProgress) retVal = true;
        if(isFirstActivitFocus) retVal = true;
        return retVal;
    }

    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title,String[] text,int[] color,int orientation)
    {
        return makeMessagePopupBox(title,"",text,color,orientation);
    }
    CustomMessageBox makeMessagePopupBoxOnlyMessage(String message,String[] text,int[] color,int orientation)
    {
        return makeMessagePopupBox("",message,text,color,orientation);
    }
    /**
     * Sets isShowMessageBox, which blocks other actions until closeMessagePopupBox is called from
     * a button listener.
     */
    CustomMessageBox makeMessagePopupBox(String title,String message,String[] text,int[] color,int orientation)
    {
        isShowMessageBox = true;
        CustomMessageBox windowBox = new CustomMessageBox(this,text,color);
        windowBox.setTitle(title);
        windowBox.setText(message);
        windowBox.setCancelable(true);
        windowBox.setButtonOrientation(orientation);
        return windowBox;
    }
    void closeMessagePopupBox(CustomMessageBox windowBox){
        isShowMessageBox = false;
        windowBox.dismiss();
    }
    /**
     * Sets isShowProgress; the returned view is stored by the caller and cleared through
     * stopLoadingProgress.
     */
    LoadingProgressView showOnlyProgress()
    {
        isShowProgress = true;
        LoadingProgressView mProgressView = new LoadingProgressView(this,getApplicationContext());
        return mProgressView;
    }
    /**
     * Clears the progress lock even when the view is null; the view is only dismissed if present.
     */
    void stopLoadingProgress(LoadingProgressView mProgressView)
    {
        isShowProgress = false;
        if(mProgressView!=null)mProgressView.dismiss();
    }
    /**
     * Starts an external share activity with the chosen animation; unlike
     * startActivityForResultAnim it does not set isStartActivity, so the screen stays usable on
     * return.
     */
    void startShareActivityAnim(Intent intent, int animMode)
    {
        AnimActivityData data = Define.getStartActivityAnim(animMode);
        startActivity(intent);
        overridePendingTransition(data.enterAnim, data.exitAnim);
        return;
    }
    /**
     * Locks the screen until onActivityResult and passes the animation mode on as "showAnimMode"
     * so the child can close with the matching animation.
     */
    void	startActivityForResultAnim(Intent intent, int requestCode,int animMode)
    {
        isStartActivity = true;
        AnimActivityData data = Define.getStartActivityAnim(animMode);
        intent.putExtra("showAnimMode",animMode);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(data.enterAnim, data.exitAnim);
        return;
    }
    void	finishActivityAnim(int result,Intent data)
    {
        // Uses the mode received at start so the exit animation mirrors the one used to open this
        // screen; the transition is set after finish().
        AnimActivityData mData = Define.getFinishActivityAnim(showActivityMode);
        setResult(result,data);
        finish();
        overridePendingTransition(mData.enterAnim, mData.exitAnim);
        return;
    }


}
