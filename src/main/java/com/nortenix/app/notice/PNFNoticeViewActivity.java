/*
 * Shows a server notice image as a portrait screen and closes itself on any failure. onCreate
 * registers with the activity manager, shows a progress view and starts a PNFNotice1ParserThread
 * with a query built from language, version, density and a timestamp checksum. When the parser
 * reports rtn "ok", the returned url is fetched as a bitmap on this activity's own Volley queue
 * and shown with a close button; every parse, network or empty-image failure calls
 * finishActivityAnim. isNotActivate blocks back and button clicks while progress is showing or
 * before the first window focus change. onDestroy dismisses progress, stops the queue and
 * unregisters.
 */
package com.nortenix.app.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyGetImageRequest;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.util.Date;
import java.util.Locale;

public class PNFNoticeViewActivity extends Activity {
    LoadingProgressView mProgressView = null;
    PNFNotice1ParserThread threadControl = null;

    ImageView noticeBgImgView, noticeCloseImgView;
    FrameLayout noticeBgImgViewLayer;

    float scaleHeight = 1.0f;
    /**
     * Sent as the idx parameter of the notice query.
     */
    int resIdx = 0;

    /**
     * Read from the "showAnimMode" extra; picks the transition used when the screen finishes.
     */
    int showActivityMode = 0;

    /**
     * Cleared in onActivityResult whatever the request code.
     */
    boolean isStartActivity = false;//startActivity를 동시 호출 차단
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * True until the first focus change, so clicks are ignored before the window has ever been
     * focused.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;
    /**
     * This activity's own queue for the image request, separate from the static queue the parser
     * thread uses; stopped in onDestroy.
     */
    RequestQueue mRequestQueue = null;
    private PNFActivityManager am = PNFActivityManager.getInstance();

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());

        if (BizCom.penController != null) {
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
        // Set first so a parser error that arrives after destruction returns early instead of
        // finishing again.
        isDestroy = true;
        stopLoadingProgress(mProgressView);
        // Only this activity's queue is stopped; the parser thread's shared queue keeps running.
        if (mRequestQueue != null)
            mRequestQueue.stop();
        am.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;
        if (isFirstActivitFocus)
            isFirstActivitFocus = false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while any busy flag holds, such as while the progress view is up.
        if (isNotActivate())
            return;

        finishActivityAnim(Activity.RESULT_OK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so no menu opens.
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
        Define.setDisplaySize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance finishes at once, so the notice is only shown on a fresh launch and
        // never rebuilt from saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        activityInitData();
    }

    void activityInitData() {
        Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    // 세로방향고정
        am.addActivity(this);
        showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
        setContentView(R.layout.noticeview);

        noticeBgImgViewLayer = (FrameLayout) findViewById(R.id.noticeBgImgViewLayer);
        noticeBgImgView = (ImageView) findViewById(R.id.noticeBgImgView);
        noticeCloseImgView = (ImageView) findViewById(R.id.noticeCloseImgView);

        // The image stays hidden until a valid bitmap arrives.
        noticeBgImgView.setVisibility(View.INVISIBLE);
        // showOnlyProgress sets isShowProgress, which blocks input until stopLoadingProgress
        // clears it.
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        initParserData();
    }

    @SuppressLint("DefaultLocale")
    private void initParserData() {
        int lang = Define.getCountry(getApplicationContext());
        String version = Define.getVersionName(getApplicationContext());
        int densityDpi = Define.getDensityDpiToResolution(BizCom.DensityDpi);
        long timestamp = new Date().getTime();
        // The checksum comes from makeMD5 over "0" and the same timestamp sent as ts, so both
        // values in the query stay consistent.
        String checksum = StreamDefine.makeMD5("0", timestamp);
        checksum = checksum.trim();
        String query = "";
        try {
            // Server mode 0 uses https, any other value http; host, path and parameters are the
            // same.
            if (StreamDefine.Broadcasts_Server == 0) {
                // Locale.US keeps the formatted numbers in ASCII digits whatever the device
                // locale.
                query = String.format(Locale.US, "https://%s/mintWeb/api/svrRes.php?idx=%s&lang=%s&os=ARD_eBeamNote&apv=%s&r=%s&ts=%d&ck=%s", StreamDefine.WEBLOGIN_IP, resIdx, lang, version, densityDpi, timestamp, checksum);
            } else {
                query = String.format(Locale.US, "http://%s/mintWeb/api/svrRes.php?idx=%s&lang=%s&os=ARD_eBeamNote&apv=%s&r=%s&ts=%d&ck=%s", StreamDefine.WEBLOGIN_IP, resIdx, lang, version, densityDpi, timestamp, checksum);
            }
        } catch (Exception e) {
        }
        Log.e("query", "PNFNoticeViewActivity svrRes.php query==>" + query);
        // The application context is passed so the parser thread holds no reference to this
        // activity.
        threadControl = new PNFNotice1ParserThread(getApplicationContext(), query);
        threadControl.setOnDataListener(new PNFNotice1ParserThread.OnDataListener() {
            @Override
            public void onResultParserResult(PNFNotice1ParserData result) {    // 여긴 ok가 들어온다
                String urlImage = result.url;

                // Called only when rtn is "ok"; the url is requested with the display width and
                // height from BizCom.
                VolleyGetImageRequest request = new VolleyGetImageRequest(urlImage, BizCom.iDisGetWidth, BizCom.iDisGetHeight, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        stopLoadingProgress(mProgressView);

                        // A null or zero-sized bitmap counts as a failed load and closes the
                        // screen like a network error.
                        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                            finishActivityAnim(Activity.RESULT_OK, null);
                        } else {
                            noticeCloseImgView.setVisibility(View.VISIBLE);
                            noticeBgImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            noticeBgImgView.setImageBitmap(bitmap);
                            noticeBgImgView.setVisibility(View.VISIBLE);

                            // Height over width: a 800x1200 bitmap gives 1.5.
                            scaleHeight = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                            setBackgroundLayoutParam();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {    // 통신 오류 등이 있을 때 처리
                        finishActivityAnim(Activity.RESULT_OK, null);
                    }
                });
                mRequestQueue.add(request);
            }

            @Override
            public void onResultError(String result) {
                Log.e("query", "PNFNoticeViewActivity onResultError result==>" + result);
                if (isDestroy)
                    return;

                stopLoadingProgress(mProgressView);
                finishActivityAnim(Activity.RESULT_OK, null);
            }
        });
        // Starting the thread only queues the request; results come back through the listener
        // above.
        threadControl.start();
    }

    void setBackgroundLayoutParam() {
        // The image layer is set to fill its parent.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noticeBgImgViewLayer.setLayoutParams(param);
    }

    public void goPenTutorialClicked(View v) {
        if (isNotActivate())
            return;
        Define.viewClickedDelay(v);

        // The view's tag must be a numeric string, or Integer.parseInt throws.
        goPenTutorialClicked(Integer.parseInt(v.getTag().toString()));
    }

    public void goPenTutorialClicked(int idx) {

    }

    public void noticeCloseBtnClicked(View v) {
        if (isNotActivate())
            return;
        Define.viewClickedDelay(v);

        finishActivityAnim(Activity.RESULT_OK, null);
    }

    /**
     * Returns true if any busy flag is set; each is checked in turn and the first true one
     * short-circuits.
     */
    boolean isNotActivate() {
        if (isStartActivity) {    // startActivity를 동시 호출 차단
            return true;
        }

        if (isAnimation) {
            return true;
        }

        if (isShowMessageBox) {
            return true;
        }

        if (isShowProgress) {
            return true;
        }

        if (isFirstActivitFocus) {
            return true;
        }
        return false;
    }

    LoadingProgressView showOnlyProgress() {
        isShowProgress = true;
        return new LoadingProgressView(this, getApplicationContext());
    }

    /**
     * The flag is cleared even when no view exists, so input is unblocked on every path.
     */
    void stopLoadingProgress(LoadingProgressView progressView) {
        isShowProgress = false;

        if (progressView != null) {
            progressView.dismiss();
        }
    }

    void finishActivityAnim(int resultCode, Intent data) {
        // The transition is chosen from the mode read at creation.
        AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

        setResult(resultCode, data);
        finish();
        // Called after finish so the chosen animations replace the default closing transition.
        overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }

}
