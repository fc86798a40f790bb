/*
 * Entry screen for a stream-join link: it reads a pnf-ebeamnote-stream URI from the launching
 * intent, stores the meeting values and the server choice, then hands off to BaseActivity after
 * one second. onCreate refuses to run when restoring saved state or when a stream socket is
 * already connected. Otherwise activityInitData closes every activity registered with the manager,
 * parses the link, writes the login data and the StreamDefine server globals, shows a layout and
 * schedules goStartStreamJoin. That method sets the URL-join flag and starts BaseActivity with
 * task-clearing flags, finishing this screen.
 */
package com.nortenix.app.stream;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.app.ebeam.marker.BaseActivity;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;

public class NetUIJoinUrlNewViewActivity extends Activity {

    private PNFActivityManager am = PNFActivityManager.getInstance(); 	// 액티비티 매니져

    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Starts true and is cleared by the first window focus change.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    /**
     * Set in onDestroy so the delayed join runnable does nothing once the screen is gone.
     */
    boolean isDestroy = false;

    void activityInitData() {
        // Closes every activity the manager tracks before the join starts; this screen never adds
        // itself to the manager.
        if (am != null)
            am.finishAllActivity();

        Define.setDisplayOrientation(NetUIJoinUrlNewViewActivity.this, 1);

        if (getIntent() != null) {
            // The stored values are loaded and their three fields cleared first, but they are
            // saved only when the link carries a non-empty first parameter.
            StreamLoginBeforeData streamData = StreamDefine.loadStreamLoginBeforeData(getApplicationContext());
            streamData.mt = "";
            streamData.mc = "";
            streamData.mp = "";

            Uri data = getIntent().getData();
            if (data != null) {
                String scheme = data.toString();
                if (Define.IsEmpty(scheme) == false && scheme.contains("pnf-ebeamnote-stream:///")) {
                    // The escaped question mark splits off the query part after the scheme prefix;
                    // a query shorter than 9 characters is ignored.
                    String[] filter = scheme.split("pnf-ebeamnote-stream:///\\?");
                    String value = "";
                    if (filter.length > 1)
                        value = filter[1];	// data
                    if (Define.IsEmpty(value) == false && value.length() >= 9) {
                        // parameters are separated by '+'
                        String[] vals = value.split("\\+");
                        if (vals != null && vals.length > 0) {
                            String newMt = vals[0];
                            String newMc = "";
                            String newMSite = "";
                            String newMSitePort = "";
                            // The number of parameters decides their meaning. One gives the code;
                            // two add a password; three give code, site and port; four or more
                            // give code, password, site and port, and extras are ignored. For
                            // example, 123456789+host+8080 sets mc to 123456789, leaves mp empty
                            // and points the server at host:8080.
                            if (vals != null && vals.length == 1) {
                                newMt = vals[0];
                            } else if (vals != null && vals.length == 2) {
                                newMt = vals[0];
                                newMc = vals[1];
                            } else if (vals != null && vals.length == 3) {
                                newMt = vals[0];
                                newMSite = vals[1];
                                newMSitePort = vals[2];
                            } else {
                                newMt = vals[0];
                                newMc = vals[1];
                                newMSite = vals[2];
                                newMSitePort = vals[3];
                            }
                            if (Define.IsEmpty(newMt) == false) {
                                if (Define.IsEmpty(newMc) == true) newMc = "";
                                // The first parameter goes into mc and the second into mp, while
                                // mt stays cleared.
                                streamData.mc = newMt;
                                streamData.mp = newMc;
                                StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), streamData, true);

                                // Without a site, the default global server (mode 0) is used.
                                // Otherwise mode 1 points at the given site, with the port
                                // appended after a colon when one is present.
                                if (Define.IsEmpty(newMSite) == true) {
                                    StreamDefine.resueBroadcasts_Server = 0;
                                    StreamDefine.RESUE_WEBLOGIN_NAME = "eBeam Global";
                                    StreamDefine.RESUE_WEBLOGIN_IP = "stream-host.example";
                                } else {
                                    String newServerIp = newMSite;
                                    if (Define.IsEmpty(newMSitePort) == false) newServerIp = newServerIp + ":" + newMSitePort;

                                    StreamDefine.resueBroadcasts_Server = 1;
                                    StreamDefine.RESUE_WEBLOGIN_NAME = newMSite;
                                    StreamDefine.RESUE_WEBLOGIN_IP = newServerIp;
                                }
                            }
                        }
                    }
                }
            }
        }

        setContentView(R.layout.stream_urljoinview);

        Handler handyy = new Handler();
        // Runs goStartStreamJoin after one second; the isDestroy check skips it if the activity
        // was destroyed in the meantime.
        handyy.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroy) return;
                goStartStreamJoin();
            }
        }, 1000);

    }

    /**
     * Sets the global URL-join flag before starting BaseActivity with clear-task and clear-top
     * flags through startActivityAnim, which also finishes this screen.
     */
    void goStartStreamJoin() {
        Define.isStreamURLJoinMode = true;
        Intent intentNew2 = new Intent(NetUIJoinUrlNewViewActivity.this, BaseActivity.class);
        intentNew2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentNew2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAnim(intentNew2);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so no options menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the start guard whenever a launched activity returns, whatever the request or
        // result code.
        isStartActivity = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the stored display size after rotation or another configuration change.
        super.onConfigurationChanged(newConfig);
        //set display size
        Define.setDisplaySize(this);
    }

    /**
     * Back is ignored, so the user cannot leave while the screen waits to hand off.
     */
    @Override
    public void onBackPressed() {
        // back key is ignored
        return;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A restored instance finishes at once, so the link is never re-applied after the activity
        // is recreated.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // An open stream connection blocks joining: a toast is shown and the screen closes without
        // touching stored data.
        if (StreamDefine.isPNFSocketConnect() == true) {
            Define.showMessageToast(NetUIJoinUrlNewViewActivity.this, Define.getLangString(R.string.EBEAM_IGNORE_MEETING));
            finish();
            return;
        }

        activityInitData();
    }

    /**
     * Marks a start in progress, passes animation mode 0 to the next screen, finishes this one and
     * turns off the transition animation.
     */
    void startActivityAnim(Intent intent) {
        isStartActivity = true;
        intent.putExtra("showAnimMode", 0);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the given code as the result and plays the closing animation chosen for
     * showActivityMode.
     */
    void finishActivityAnim(int requestCode, Intent intent) {
        AnimActivityData av = Define.getFinishActivityAnim(showActivityMode);
        setResult(requestCode, intent);
        finish();
        overridePendingTransition(av.enterAnim, av.exitAnim);
    }

}
