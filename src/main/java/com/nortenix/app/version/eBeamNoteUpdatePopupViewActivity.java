/*
 * Shows a release-notes popup for a newer app version and returns a result to the activity that
 * launched it. `onCreate` reads the intent extras and builds the layout, then `initParserData`
 * shows a progress view and sends a Volley GET for the notes text. The response is split into
 * lines and a handler message is posted; on success `showUpdataPopup` fills the text views and
 * reveals the layer, and on failure the activity finishes. The store and cancel buttons can save a
 * "don't show again" choice to SharedPreferences, then close with the exit animation picked by
 * `showActivityMode`. `isNotActivate` keeps clicks from acting while the progress view is up,
 * while an animation runs, or before the first window-focus event.
 */
package com.nortenix.app.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyGetRequest;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.List;

public class eBeamNoteUpdatePopupViewActivity extends Activity
{
    /**
     * Registered with the shared activity manager in `activityInitData` and removed again in
     * `onDestroy`.
     */
    PNFActivityManager am = PNFActivityManager.getInstance();

    FrameLayout equilUpdataLayer;
    TextView equilUpdataTitleText;
    TextView equilUpdataMsgText;
    TextView equilUpdataCurVersionText;
    TextView equilUpdataNewVersionText;
    CheckBox equilUpdateAgainCheckBox;
    Button equilUpdateGoStoreBtn;

    /**
     * `msg.what` is an int, so these byte codes are widened when compared in the handler's switch.
     */
    final byte HANDLER_MESSAGE_COMPLETE = 0;
    final byte HANDLER_MESSAGE_ERROR = 1;

    /**
     * Comes from the "isAgainCheckBox" extra; it decides whether the checkbox is visible and
     * whether `saveEquilUpdateData` writes anything.
     */
    boolean isAgainCheckBox = false;
    String appVersion = "";
    String webVersion = "";
    String query = "";
    /**
     * Filled line by line from the response body and read by `showUpdataPopup`.
     */
    List<String> updataMsgList = new ArrayList<>();

    LoadingProgressView mProgressView = null;
    RequestQueue requestQueue = null;

    /**
     * Starts true and becomes the inverse of the checkbox state; it is stored as
     * "isEquilUpdataPopup".
     */
    boolean isShowAgainPopup = true;
    int showActivityMode = 0;
    boolean isDestroy = false;
    boolean isAnimation =false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * `showUpdataPopup` runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what)
            {
                case HANDLER_MESSAGE_COMPLETE:
                    showUpdataPopup();
                    break;
                case HANDLER_MESSAGE_ERROR:
                    // A failed load still returns RESULT_OK, so the caller has to read the
                    // "isSuccess" extra to see the failure, while cancel returns RESULT_CANCELED
                    // with no intent.
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", false);
                    finishActivityAnim(RESULT_OK, intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        // `penController` is a static field that may not be set yet, so it is null-checked before
        // both return objects are cleared.
        if (BizCom.penController != null)
        {
            BizCom.penController.SetRetObj(null);
            BizCom.penController.SetRetObjForEnv(null);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isDestroy = true;

        // Dismisses any progress view that is still showing and stops the request queue before
        // this activity is unregistered.
        stopLoadingProgress(mProgressView);
        if (requestQueue != null)
            requestQueue.stop();
        am.removeActivity(this);
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while an animation runs, while the window lacks focus, or before the
        // first focus event has arrived.
        if (isAnimation)
            return;
        if (isHasFocus == false)
            return;
        if (isFirstActivitFocus)
            return;

        saveEquilUpdateData();
        finishActivityAnim(RESULT_CANCELED, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the menu key so the default handling never sees it.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        isHasFocus = hasFocus;
        // Only the first focus event clears this flag, and that unblocks the back key and the
        // buttons.
        if (isFirstActivitFocus)
            isFirstActivitFocus = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result from an activity launched here clears the animation flag, whatever its code.
        isAnimation = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Define.setDisplaySize(eBeamNoteUpdatePopupViewActivity.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(null != savedInstanceState)  // 화면이 죽었다가 올라올떄의 조치를 취해준다.
        {
            finish();
            return;
        }
        activityInitData();
    }

    void activityInitData()
    {
        // Orientation is locked to portrait before the layout is inflated.
        Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        am.addActivity(this);
        Intent getIntent = getIntent();
        // Missing extras default to mode 0, no checkbox, and empty version strings.
        showActivityMode = Define.getIntExtras(getIntent, "showAnimMode", 0);
        isAgainCheckBox = Define.getBooleanExtras(getIntent, "isAgainCheckBox", false);
        appVersion = Define.getStringExtras(getIntent, "appVersion", "");
        webVersion = Define.getStringExtras(getIntent, "webVersion", "");

        setContentView(R.layout.equil_update_popupbox);

        equilUpdataLayer = findViewById(R.id.equilUpdataLayer);
        equilUpdataTitleText = findViewById(R.id.equilUpdataTitleText);
        equilUpdataMsgText = findViewById(R.id.equilUpdataMsgText);
        equilUpdataCurVersionText = findViewById(R.id.equilUpdataCurVersionText);
        equilUpdataNewVersionText = findViewById(R.id.equilUpdataNewVersionText);
        equilUpdateAgainCheckBox = findViewById(R.id.equilUpdateAgainCheckBox);
        equilUpdateGoStoreBtn = findViewById(R.id.equilUpdateGoStoreBtn);

        equilUpdataTitleText.setText(Define.getLangString(R.string.APPUPDATE_MSG_1, webVersion));
        equilUpdateGoStoreBtn.setText(Define.getLangString(R.string.APPUPDATE_MSG_4));

        equilUpdateAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag is only updated when the checkbox feature is on, and a checked box
                // means the popup should not show again.
                if (isAgainCheckBox)
                    isShowAgainPopup = !isChecked;
            }
        });

        // INVISIBLE hides the checkbox but keeps its space in the layout, unlike GONE.
        if (isAgainCheckBox)
            equilUpdateAgainCheckBox.setVisibility(View.VISIBLE);
        else
            equilUpdateAgainCheckBox.setVisibility(View.INVISIBLE);

        initParserData();
    }

    void initParserData()
    {
        // Cleared first so that a repeated call does not add lines twice.
        updataMsgList.clear();

        Log.e("query", "eBeamNoteUpdatePopupViewActivity releasenote.asp query==>" + "https://meeting.example/mintWeb/version/eBeamMarker/android/releasenote.html");

        // `showOnlyProgress` sets `isShowProgress`, which blocks both buttons until the response
        // or error callback calls `stopLoadingProgress`.
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();

        if (Define.isProxy)
            StreamDefine.setProxyAuthenticator();

        VolleyGetRequest stringRequest = new VolleyGetRequest("https://meeting.example/mintWeb/version/eBeamMarker/android/releasenote.html", new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {
                stopLoadingProgress(mProgressView);

                try
                {
                    // A body that is exactly "NO" is treated as a failure and closes the popup
                    // instead of showing notes.
                    if (response.equals("NO"))
                    {
                        mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
                        return;
                    }

                    // For example, "Fix A\nFix B\n" becomes ["Fix A", "Fix B"], because
                    // `String.split` drops trailing empty strings.
                    String[] noteSplit = response.split("\n");
                    if (null != noteSplit && noteSplit.length > 0)
                    {
                        int size = noteSplit.length;
                        for (int i = 0; i < size; i++)
                            updataMsgList.add(noteSplit[i]);
                    }

                    // The UI update goes through the handler rather than being done directly in
                    // the callback.
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_COMPLETE);
                }
                catch (Exception e)
                {
                    Log.e("error", "eBeamNoteUpdatePopupViewActivity onResponse Exception : " + e);
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                stopLoadingProgress(mProgressView);
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
            }
        }, 10000);

        // The queue is created lazily once and reused, and `onDestroy` stops it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    void showUpdataPopup()
    {
        // Each line gets a newline added back, so ["Fix A", "Fix B"] becomes "Fix A\nFix B\n"; an
        // empty list leaves the text empty.
        String note = "";
        if (updataMsgList.size() > 0)
        {
            for (int i = 0; i < updataMsgList.size(); i++)
                note += updataMsgList.get(i) + "\n";
        }

        equilUpdataMsgText.setText(note);

        // The version is appended to whatever label text the layout already gives the view, so a
        // label "Current: " plus "1.2" reads "Current: 1.2".
        String curVersion = equilUpdataCurVersionText.getText() + appVersion;
        String newVersion = equilUpdataNewVersionText.getText() + webVersion;

        equilUpdataCurVersionText.setText(curVersion);
        equilUpdataNewVersionText.setText(newVersion);

        // The popup layer only becomes visible after the notes have been filled in.
        equilUpdataLayer.setVisibility(View.VISIBLE);
    }

    public void equilUpdateStoreBtnClicked(View v)
    {
        // Clicks are dropped while the progress view, an animation, or the wait for first focus is
        // in effect.
        if (isNotActivate())
            return;

        // `Define.viewClickedDelay` is called with the clicked view before anything else is done.
        Define.viewClickedDelay(v);

        saveEquilUpdateData();

        // No store intent is started here; the caller only gets RESULT_OK with "isSuccess" set to
        // true.
        Intent intent = new Intent();
        intent.putExtra("isSuccess", true);
        finishActivityAnim(RESULT_OK, intent);
    }

    public void equilUpdateCancelBtnClicked(View v)
    {
        if (isNotActivate())
            return;

        Define.viewClickedDelay(v);

        saveEquilUpdateData();
        finishActivityAnim(RESULT_CANCELED, null);
    }

    /**
     * Only writes when the checkbox feature is on, and it saves `webVersion` alongside the flag so
     * the choice is recorded against that version.
     */
    void saveEquilUpdateData()
    {
        if (isAgainCheckBox == false)
            return;

        SharedPreferences pref = getSharedPreferences("PNFEquilUpdate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("updateVersion", webVersion);
        editor.putBoolean("isEquilUpdataPopup", isShowAgainPopup);
        // `commit` writes synchronously, so the data is stored before `finish` is called.
        editor.commit();
    }

    boolean isNotActivate()
    {
        // A true result means the click should be ignored.
        boolean isClicked = isAnimation;
        if (isShowProgress)
            isClicked = true;
        if (isFirstActivitFocus)
            isClicked = true;
        return isClicked;
    }

    LoadingProgressView showOnlyProgress()
    {
        isShowProgress = true;
        return new LoadingProgressView(eBeamNoteUpdatePopupViewActivity.this,getApplicationContext());
    }

    void stopLoadingProgress(LoadingProgressView progressView)
    {
        // The flag is reset even when the view is null, which keeps the buttons from staying
        // blocked.
        isShowProgress = false;
        if (progressView != null)
            progressView.dismiss();
    }

    void finishActivityAnim(int resultCode, Intent intent)
    {
        // The exit animation is looked up from the mode passed in the "showAnimMode" extra.
        AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
        setResult(resultCode, intent);
        finish();
        // Called right after `finish` so that it overrides the closing transition.
        overridePendingTransition(animData.enterAnim, animData.exitAnim);
        return;
    }
}
