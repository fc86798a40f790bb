/*
 * Shows a six-page first-run tutorial in a FlipperView and closes with an exit animation chosen by
 * the "showAnimMode" intent extra. onCreate registers with PNFActivityManager, builds six
 * HelpTutorialLayout pages and attaches a page listener. On each page change the listener shows
 * the close button only on the last page and keeps page backgrounds loaded only around the current
 * page. Back and the close button are ignored until the window has had its first focus change and
 * while any busy flag is set. When the activity is recreated from saved state it finishes at once
 * instead of rebuilding.
 */
package com.app.ebeam.marker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.tuto.HelpTutorialLayout;

import java.util.ArrayList;

import lib.ui.widget.FlipperView;

public class FirstAppTutorialViewActivity extends Activity {
    FlipperView flipperView;
    PNFActivityManager am = PNFActivityManager.getInstance();
    FrameLayout tutoCloseBtnLayer;
    final int TUTO_MAX_COUNT = 6;
    final int TUTO_START_INDEX = 2;
    ArrayList<LinearLayout> tutoList = new ArrayList<>();
    /**
     * Animation mode read from the intent; finishActivityAnim passes it to
     * Define.getFinishActivityAnim.
     */
    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Stays true until the first onWindowFocusChanged call; while true, isNotActivate and
     * onBackPressed reject input.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        // When a pen controller exists, both of its return objects are set to null each time this
        // screen resumes.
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
        this.isDestroy = true;
        if (this.tutoList != null) {
            this.tutoList.clear();
        }
        // Unregisters from the activity manager that activityInitData registered with.
        this.am.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.isHasFocus = hasFocus;
        // Any first focus event clears the flag, whether focus was gained or lost.
        if (this.isFirstActivitFocus) {
            this.isFirstActivitFocus = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while another activity is starting, during animation, without window
        // focus, or before the first focus event.
        if (this.isStartActivity) {
            return;
        }
        if (this.isAnimation) {
            return;
        }
        if (!this.isHasFocus) {
            return;
        }
        if (this.isFirstActivitFocus) {
            return;
        }
        finishActivityAnim(0, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 82 is consumed and returned as handled; every other key goes to the default
        // handling.
        if (keyCode != 82) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its codes, re-enables input that was blocked while another activity
        // was open.
        this.isStartActivity = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes immediately, so the tutorial is never rebuilt from saved
        // state.
        if (savedInstanceState != null) {
            finish();
        } else {
            activityInitData();
        }
    }

    void activityInitData() {
        Define.setDisplayOrientation(this, 0, false);
        this.am.addActivity(this);
        // Defaults to 0 when the extra is absent.
        this.showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
        setContentView(R.layout.firsttutorialview);
        this.tutoCloseBtnLayer = (FrameLayout) findViewById(R.id.tutoCloseBtnLayer);
        this.flipperView = (FlipperView) findViewById(R.id.flipperView);
        uiUpdate();
        setDataListener();
    }

    void setDataListener() {
        this.flipperView.setOnDataListener(new FlipperView.OnDataListener() {
            @Override
            public void onResultUpdate(int posVal) {
                // The close button is shown (visibility 0) only on the last index and hidden (8)
                // elsewhere, and then the backgrounds are refreshed for the new page.
                if (posVal == FirstAppTutorialViewActivity.this.tutoList.size() - 1) {
                    FirstAppTutorialViewActivity.this.tutoCloseBtnLayer.setVisibility(0);
                } else {
                    FirstAppTutorialViewActivity.this.tutoCloseBtnLayer.setVisibility(8);
                }
                FirstAppTutorialViewActivity.this.setTutorialBGUpdate(posVal);
            }
        });
    }

    void uiUpdate() {
        // Six pages are created; setTutorialBGUpdate and the listener rely on this list holding
        // exactly six entries before they index into it.
        for (int i = 0; i < 6; i++) {
            this.tutoList.add(new HelpTutorialLayout(this));
        }
        setTutorialBGUpdate(0);
        this.flipperView.initViewData(this, this.tutoList);
    }

    // Keeps backgrounds only for the current page and its neighbours.
    void setTutorialBGUpdate(int sensorVal) {
        // Page i uses background index i+2. Example for page 3: pages 2, 3 and 4 get 4, 5 and 6,
        // and pages 0, 1 and 5 are cleared. The end pages 0 and 5 keep only themselves and one
        // neighbour, and any other value outside 1–4 keeps only the pages within one of it.
        for (int i = 0; i < 6; i++) {
            if (sensorVal == 0) {
                if ((i == 0) || (i == 1)) {
                    ((HelpTutorialLayout) this.tutoList.get(i)).setBackgroundUpdate(i + 2);
                } else {
                    ((HelpTutorialLayout) this.tutoList.get(i)).removeBackgroundUpdate();
                }
            } else if (sensorVal == 5) {
                if ((i == 4) || (i == 5)) {
                    ((HelpTutorialLayout) this.tutoList.get(i)).setBackgroundUpdate(i + 2);
                } else {
                    ((HelpTutorialLayout) this.tutoList.get(i)).removeBackgroundUpdate();
                }
            } else if ((i == sensorVal - 1) || (i == sensorVal) || (i == sensorVal + 1)) {
                ((HelpTutorialLayout) this.tutoList.get(i)).setBackgroundUpdate(i + 2);
            } else {
                ((HelpTutorialLayout) this.tutoList.get(i)).removeBackgroundUpdate();
            }
        }
    }

    public void tutorialCloseClicked(View v) {
        if (!isNotActivate()) {
            Define.viewClickedDelay(v);
            finishActivityAnim(0, null);
        }
    }

    /**
     * Returns true if any busy flag is set or first focus has not arrived; only when this is false
     * does the close button act.
     */
    boolean isNotActivate() {
        boolean isNotActive = false;
        if (this.isStartActivity) {
            isNotActive = true;
        }
        if (this.isAnimation) {
            isNotActive = true;
        }
        if (this.isShowMessageBox) {
            isNotActive = true;
        }
        if (this.isShowProgress) {
            isNotActive = true;
        }
        if (this.isFirstActivitFocus) {
            return true;
        }
        return isNotActive;
    }

    void finishActivityAnim(int resultCode, Intent intent) {
        AnimActivityData anim = Define.getFinishActivityAnim(this.showActivityMode);
        setResult(resultCode, intent);
        finish();
        // Called after finish so that the closing transition uses the chosen enter and exit
        // animations.
        overridePendingTransition(anim.enterAnim, anim.exitAnim);
    }
}
