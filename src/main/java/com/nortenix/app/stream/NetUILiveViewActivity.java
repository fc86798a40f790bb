/*
 * Shows a live broadcast's meeting ID and offers ways to share it: invite mail, SMS, a share
 * chooser, or a start button that closes the screen. activityInitData registers the screen with
 * the activity manager, reads the meeting code, password, title and animation mode from intent
 * extras, and formats the ID for display. Each button handler first checks isNotActivate, which
 * blocks input while another screen is starting, a dialog or progress is shown, or before the
 * first focus event. The SMS and share text comes from Define.getHtmlLangStringForMMS, built from
 * the board creation date, ID, password and title, plus the host and port parts on a non-default
 * server.
 */
package com.nortenix.app.stream;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.mail.InviteMailViewActivity;

public class NetUILiveViewActivity extends Activity {

    TextView netuiLiveIDText;

    private PNFActivityManager am = PNFActivityManager.getInstance(); 	// 액티비티 매니져

    /**
     * Request code for the invite mail screen; onActivityResult does not check it.
     */
    private final byte REQUEST_SEND_MAIL = 0;

    String broadcastID = "";
    String broadcastPW = "";
    String broadcastTitle = "";
    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Stays true until the first onWindowFocusChanged, blocking clicks and back presses until
     * then.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    void activityInitData() {

        Define.setDisplayOrientation(NetUILiveViewActivity.this, 1);
        // Paired with removeActivity in onDestroy, so the manager's finishAllActivity can close
        // this screen.
        am.addActivity(NetUILiveViewActivity.this);

        Intent intent = getIntent();
        // showAnimMode chooses the closing animation in finishActivityAnim; missing extras default
        // to 0 or the empty string.
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
        broadcastID = Define.getStringExtras(intent, "meetingCode", "");
        broadcastPW = Define.getStringExtras(intent, "meetingPW", "");
        broadcastTitle = Define.getStringExtras(intent, "meetingTitle", "");

        setContentView(R.layout.netuiliveview);

        netuiLiveIDText = (TextView) findViewById(R.id.netuiLiveIDText);

        initData();
    }

    void initData() {
        String netuiLiveIDTextString = "000-000-000";
        // An ID of nine or more characters is shown in three groups of three, so 123456789
        // displays as 123-456-789 and characters past the ninth are dropped from the display. A
        // shorter ID is cleared, which also empties the ID used in later share messages.
        if (broadcastID.length() > 8) {
            String firstString = broadcastID.substring(0, 3);
            String middleString = broadcastID.substring(3, 6);
            String lastString = broadcastID.substring(6, 9);
            netuiLiveIDTextString = firstString + "-" + middleString + "-" + lastString;
            netuiLiveIDText.setText(netuiLiveIDTextString);
        } else {
            broadcastID = "";
            netuiLiveIDText.setText(broadcastID);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Calls BizCom.onResumeMsg with the application context on each resume, then clears the
        // pen controller's environment return object when a controller exists.
        BizCom.onResumeMsg(getApplicationContext());

        if (BizCom.penController != null) {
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

        am.removeActivity(NetUILiveViewActivity.this);

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;
        if (isFirstActivitFocus == true)
            isFirstActivitFocus = false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a launch or animation, while the window lacks focus, and before
        // the first focus event; otherwise it closes with RESULT_CANCELED.
        if (isStartActivity) return;
        if (isAnimation) return;
        if (!isHasFocus) return;
        if (isFirstActivitFocus) return;

        finishActivityAnim(RESULT_CANCELED, null);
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
        isStartActivity = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //set display size
        Define.setDisplaySize(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            finish();
            return;
        }

        activityInitData();
    }


    public void netuiLiveMailClicked(View v) {
        if (isNotActivate()) return;

        Define.viewClickedDelay(v);

        Intent invite = new Intent(NetUILiveViewActivity.this, InviteMailViewActivity.class);
        // Launches with animation mode 1 and expects a result, which sets the start guard until
        // onActivityResult clears it.
        startActivityForResultAnim(invite, REQUEST_SEND_MAIL, 1);

    }

    public void netuiLiveTextClicked(View v) {
        if (isNotActivate()) return;

        Define.viewClickedDelay(v);

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The MMS-SMS type targets an SMS composer, and the text is carried in the sms_body extra.
        sendIntent.setType("vnd.android-dir/mms-sms");
        String sendText = "";
        // Server mode 0 sends no address parts; any other mode splits WEBLOGIN_IP on the colon, so
        // host:8080 gives host and 8080. An empty password is passed as the empty string.
        if (StreamDefine.Broadcasts_Server == 0) {
            if (Define.IsEmpty(broadcastPW) == true)
                sendText = Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, null);
            else
                sendText = Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, null);
        } else {
            String[] ipFilter = StreamDefine.WEBLOGIN_IP.split(":");
            if (Define.IsEmpty(broadcastPW) == true)
                sendText = Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, ipFilter);
            else
                sendText = Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, ipFilter);
        }

        sendIntent.putExtra("sms_body", sendText);
        // When no app can handle the SMS intent, the same text is offered through a share chooser
        // instead.
        if (sendIntent.resolveActivity(this.getPackageManager()) != null) {
            startShareActivityAnim(sendIntent, 1);
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            if (StreamDefine.Broadcasts_Server == 0) {
                if (Define.IsEmpty(broadcastPW) == true)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, null));
                else
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, null));
            } else {
                String[] ipFilter = StreamDefine.WEBLOGIN_IP.split(":");
                if (Define.IsEmpty(broadcastPW) == true)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, ipFilter));
                else
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, ipFilter));
            }

            shareIntent = Intent.createChooser(shareIntent, Define.getLangString(R.string.send_email));
            startShareActivityAnim(shareIntent, 1);
        }

    }

    public void netuiLiveCopyClicked(View v) {
        if (isNotActivate()) return;

        Define.viewClickedDelay(v);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Copy always goes through a share chooser, with text built the same way as for SMS; the
        // chooser title reuses the send_email string.
        if (StreamDefine.Broadcasts_Server == 0) {

            if (Define.IsEmpty(broadcastPW) == true)
                shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, null));
            else
                shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, null));
        } else {
            String[] ipFilter = StreamDefine.WEBLOGIN_IP.split(":");
            if (Define.IsEmpty(broadcastPW) == true)
                shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, "", broadcastTitle, ipFilter));
            else
                shareIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate, broadcastID, broadcastPW, broadcastTitle, ipFilter));
        }

        shareIntent = Intent.createChooser(shareIntent, Define.getLangString(R.string.send_email));
        startShareActivityAnim(shareIntent, 1);
    }

    public void netuiLiveStartClicked(View v) {
        if (isNotActivate()) return;

        Define.viewClickedDelay(v);

        // Start returns RESULT_CANCELED, the same result as back.
        finishActivityAnim(RESULT_CANCELED, null);
    }

    /**
     * Returns true while any blocking state holds; every button handler returns early when it
     * does.
     */
    boolean isNotActivate() {
        if (isStartActivity) return true;
        if (isAnimation) return true;
        if (isShowMessageBox) return true;
        if (isShowProgress) return true;
        if (isFirstActivitFocus) return true;
        return false;
    }

    /**
     * Does not set isStartActivity, so share apps never block later clicks; the animation comes
     * from the given mode.
     */
    void startShareActivityAnim(Intent intent, int animMode) {
        AnimActivityData av = Define.getStartActivityAnim(animMode);
        startActivity(intent);
        overridePendingTransition(av.enterAnim, av.exitAnim);
    }

    /**
     * Passes animMode as showAnimMode, the same extra this screen reads to choose its closing
     * animation.
     */
    void startActivityForResultAnim(Intent intent, int requestCode, int animMode) {
        isStartActivity = true;
        AnimActivityData av = Define.getStartActivityAnim(animMode);
        intent.putExtra("showAnimMode", animMode);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(av.enterAnim, av.exitAnim);
    }

    /**
     * The first argument is passed to setResult as the result code.
     */
    void finishActivityAnim(int requestCode, Intent intent) {
        AnimActivityData av = Define.getFinishActivityAnim(showActivityMode);
        setResult(requestCode, intent);
        finish();
        overridePendingTransition(av.enterAnim, av.exitAnim);
    }
}
