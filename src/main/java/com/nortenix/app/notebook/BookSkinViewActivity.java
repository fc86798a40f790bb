/*
 * Lets the user name a new notebook and pick one of fifteen cover colours, then hands the choice
 * back to the caller as an activity result. onCreate runs activityInitData, which reads the launch
 * extras, binds the colour and checkmark views by building resource names from loop indices, and
 * after a 500 ms delay focuses the name field and raises the keyboard. Taps go through
 * menuBtnClicked, skinCoverColorBtnClicked and setEditTextFocusClicked, each gated by
 * isNotActivate. That check blocks input until the window first gains focus, and also while the
 * start-activity, animation, message-box or progress flag is set. Close and back return
 * RESULT_CANCELED. Create returns RESULT_OK with paper type, cover index and trimmed name extras,
 * or shows a message box instead when the name is empty.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.showact.AnimActivityData;

import lib.ui.widget.CustomMessageBox;

public class BookSkinViewActivity extends Activity {
    private PNFActivityManager am = PNFActivityManager.getInstance();

    /*****************Layout View********************/
    ScrollView skinScrollView;
    ExEditText skinNameEditText;
    /**
     * Indexed 0 to 14, where element i is bound to the view whose id name carries i+1. For
     * example, index 0 maps to skinCoverColor1ImgView, so the layout must define ids numbered 1
     * through 15.
     */
    ImageView[] skinCoverColorImgView = new ImageView[15];
    /**
     * Checkmark overlays kept parallel to the colour views; skinCoverColorBtnClicked leaves only
     * the one at selectColorPosition visible.
     */
    ImageView[] skinCoverCheckImgView = new ImageView[15];
    FrameLayout skinBoardLayer;
    TextView skinBoardTextView;

    /*****************Layout Data********************/
    boolean isPaperChange = true;
    /**
     * Starts at 0, so the first cover is checked when the screen opens and is returned as
     * bookCoverIndex if the user never picks another.
     */
    int selectColorPosition = 0;

    /**
     * Sent back as the bookPaperType extra; nothing in this class changes it from 1.
     */
    int selectPaperMode = 1;

    /*****************Activity Data********************/
    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Stays true until the first onWindowFocusChanged call. Until then onBackPressed and every
     * handler gated by isNotActivate return without acting.
     */
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    /************only used Activity Request Code*******************/
    private final byte REQUEST_SHOW_DEFAULTPAPER = 0;

    /**
     * Unpacks each Message into onMessageEvent; onResume registers this handler with BizCom as the
     * message target.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());

        // Clears the pen controller's result targets before this screen becomes BizCom's message
        // target, so pen results are not routed to an earlier screen's objects.
        if (BizCom.penController != null) {
            BizCom.penController.SetRetObj(null);
            BizCom.penController.SetRetObjForEnv(null);
        }

        BizCom.SetRetObjForMsg(messageHandler);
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
        // Read by the delayed focus runnable in activityInitData, so it does not touch the field
        // after the activity is gone.
        isDestroy = true;
        am.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving via home or a similar action drops the keyboard and focus so the field is not
        // left active in the background.
        HideKeyboard();
        initEditTextFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;

        if (isFirstActivitFocus) {
            isFirstActivitFocus = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a child activity is open, during an animation, without window
        // focus, or before the first focus event; otherwise the screen closes with
        // RESULT_CANCELED.
        if (isStartActivity) {
            return;
        }

        if (isAnimation) {
            return;
        }

        if (!isHasFocus) {
            return;
        }

        if (isFirstActivitFocus) {
            return;
        }

        finishActivityAnim(Activity.RESULT_CANCELED, null);
    }

    public boolean onKeyDown(int nKeyCode, KeyEvent event) {
        // Consumes the menu key so no options menu appears; every other key goes to the default
        // handling.
        if (nKeyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(nKeyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the flag for any returning child regardless of request code, which re-enables
        // back and the buttons.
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

        // When the system recreates the activity from saved state it finishes at once instead of
        // rebuilding, so the caller never receives a result from a restored instance.
        if (savedInstanceState != null) {
            this.finish();
        } else {
            activityInitData();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Set Layout Object Data.
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void activityInitData() {
        Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        am.addActivity(this);

        Intent intent = getIntent();
        // Both values fall back to defaults (true and 0) when the launching intent lacks the
        // extra.
        isPaperChange = Define.getBooleanExtras(intent, "isPaperChange", true);
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

        setContentView(R.layout.book_skinview);
        skinScrollView = (ScrollView)findViewById(R.id.skinScrollView);
        skinNameEditText = (ExEditText)findViewById(R.id.skinNameEditText);

        for (int i = 0; i < skinCoverColorImgView.length; i++) {
            // For example, i = 4 builds "skinCoverColor5ImgView", which is resolved through
            // Define.ResourcesIdNameToId.
            String id = "skinCoverColor" + ( i + 1) + "ImgView";

            skinCoverColorImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), id));
        }

        for (int i = 0; i < skinCoverCheckImgView.length; i++) {
            String id = "skinCoverCheck" + (i + 1) + "ImgView";

            skinCoverCheckImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), id));
        }

        // Shows the checkmark for the initial selection, index 0, matching the default returned
        // cover.
        skinCoverCheckImgView[selectColorPosition].setVisibility(View.VISIBLE);

        // Names pass Define.filterName and are capped at 20 characters while typing, so the value
        // returned as bookName is never longer than that.
        skinNameEditText.setFilters(new InputFilter[] { Define.filterName, new InputFilter.LengthFilter(20) });

        setDataListener();

        // Focus the name field and show the keyboard once the layout has settled
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable fires 500 ms later, possibly after the activity has been destroyed,
                // in which case it does nothing.
                if (isDestroy) {
                    return;
                }

                skinNameEditText.setFocusableInTouchMode(true);
                skinNameEditText.requestFocus();

                ShowKeyboard();
            }
        }, 500);
    }

    void setDataListener() {
        // Any touch on the scroll area hides the keyboard and unfocuses the name field. Returning
        // false lets the scroll view still handle the touch and scroll.
        skinScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard();
                initEditTextFocus();
                return false;
            }
        });

        skinNameEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultFocus(boolean hasFocus) {
            }

            @Override
            public void onResultTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onResultDonePressed() {
                // The keyboard's Done key and a back press inside the field both close the
                // keyboard and drop focus rather than leaving the screen.
                HideKeyboard();
                initEditTextFocus();
            }

            @Override
            public void onResultBackPressed() {
                HideKeyboard();
                initEditTextFocus();
            }

            @Override
            public void onResultNextPressed() {
            }

            @Override
            public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onResultAfterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Making the field non-focusable is what takes focus away. The delayed runnable and
     * setEditTextFocusClicked call setFocusableInTouchMode(true) to make it focusable again.
     */
    void initEditTextFocus() {
        if (skinNameEditText.isFocusable()) {
            skinNameEditText.setFocusable(false);
        }

        skinNameEditText.setDrawableClear();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Button Clicked Event
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void menuBtnClicked(View v) {
        Define.viewClickedDelay(v);

        // The view's tag must be a numeric string. A missing tag throws NullPointerException, and
        // a non-numeric one throws NumberFormatException.
        int tag = Integer.parseInt(v.getTag().toString());
        menuBtnClicked(tag);
    }

    public void menuBtnClicked(int tag) {
        if (isNotActivate()) {
            return;
        }

        int buttonId = tag;

        // Buttons are told apart by comparing the tag with integer resources; a tag that matches
        // neither does nothing.
        if (buttonId == getResInt(R.integer.BOOK_SKIN_MENU_BUTTON_ID_CLOSE)) {
            HideKeyboard();
            initEditTextFocus();

            finishActivityAnim(Activity.RESULT_CANCELED, null);
        }
        else if (buttonId == getResInt(R.integer.BOOK_SKIN_MENU_BUTTON_ID_CREATE)) {
            HideKeyboard();
            initEditTextFocus();

            // The text is trimmed, so a name of only spaces counts as empty and shows the message
            // box.
            String title = skinNameEditText.getText().toString().trim();

            if (title.isEmpty()) {
                // The box is created through makeMessagePopupBox, which sets isShowMessageBox, so
                // other taps are blocked until the OK button calls closeMessagePopupBox.
                CustomMessageBox box = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TITLE_NOT_EXIST), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);

                box.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox box, int which) {
                        closeMessagePopupBox(box);
                    }
                });

                box.show();
                return;
            }

            Intent data = new Intent();
            // These three extras are what NoteCopyViewActivity reads back from its
            // REQUEST_NEW_COLLECTION_MAKE result.
            data.putExtra("bookPaperType", selectPaperMode);
            data.putExtra("bookCoverIndex", selectColorPosition);
            data.putExtra("bookName", title);

            finishActivityAnim(Activity.RESULT_OK, data);
        }
    }

    public void skinCoverColorBtnClicked(View v) {
        if (isNotActivate()) {
            return;
        }

        Define.viewClickedDelay(v);

        HideKeyboard();
        initEditTextFocus();

        // Each colour view's tag holds its zero-based cover index.
        int tag = Integer.parseInt(v.getTag().toString());
        skinCoverColorBtnClicked(tag);
    }

    public void skinCoverColorBtnClicked(int tag) {
        // For example, tag 3 shows checkmark 3 and hides the other fourteen; the value is stored
        // as the cover index to return.
        selectColorPosition = tag;

        for (int i = 0; i < skinCoverColorImgView.length; i++) {
            if (i == selectColorPosition) {
                skinCoverCheckImgView[i].setVisibility(View.VISIBLE);
            }
            else {
                skinCoverCheckImgView[i].setVisibility(View.GONE);
            }
        }
    }

    public void setEditTextFocusClicked(View v) {
        if (isNotActivate()) {
            return;
        }

        Define.viewClickedDelay(v);

        // Re-enables touch focus, which initEditTextFocus removed, before requesting focus,
        // because requestFocus has no effect on a non-focusable view.
        skinNameEditText.setFocusableInTouchMode(true);
        skinNameEditText.requestFocus();

        ShowKeyboard();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Common
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    int getResInt(int resId) {
        return Define.getResInteger(getApplicationContext(), resId);
    }

    public void ShowKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED raises the keyboard even though the focus change itself did not request it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the name field's window token, so it hides the keyboard for this window whichever
        // view holds focus.
        imm.hideSoftInputFromWindow(skinNameEditText.getWindowToken(), 0);
    }

    boolean isNotActivate() {
        // Returns true if any one of the five busy flags is set; all gated handlers return
        // immediately in that case.
        boolean retVal = isStartActivity;

        if (isAnimation) {
            retVal = true;
        }

        if (isShowMessageBox) {
            retVal = true;
        }

        if (isShowProgress) {
            retVal = true;
        }

        if (isFirstActivitFocus) {
            retVal = true;
        }

        return retVal;
    }

    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonTexts, int[] buttonTextColors, int buttonOrientation) {
        return makeMessagePopupBox(title, "", buttonTexts, buttonTextColors, buttonOrientation);
    }

    CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonTexts, int[] buttonTextColors, int buttonOrientation) {
        return makeMessagePopupBox("", message, buttonTexts, buttonTextColors, buttonOrientation);
    }

    /**
     * Marks a box as showing before the caller has shown it. The caller must show it and later
     * dismiss it through closeMessagePopupBox to clear the flag.
     */
    CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonTexts, int[] buttonTextColors, int buttonOrientation) {
        isShowMessageBox = true;

        CustomMessageBox box = new CustomMessageBox(this, buttonTexts, buttonTextColors);

        box.setTitle(title);
        box.setText(message);

        box.setCancelable(true);

        box.setButtonOrientation(buttonOrientation);

        return box;
    }

    void closeMessagePopupBox(CustomMessageBox box) {
        isShowMessageBox = false;

        box.dismiss();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Activity Animation
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void startActivityForResultAnim(Intent intent, int requestCode, int mode) {
        // Set before starting the child so back and gated taps are blocked until onActivityResult
        // clears it.
        isStartActivity = true;

        AnimActivityData aad = Define.getStartActivityAnim(mode);

        // Passes the mode to the child so it can choose the matching finish animation from its own
        // showAnimMode.
        intent.putExtra("showAnimMode", mode);

        startActivityForResult(intent, requestCode);

        overridePendingTransition(aad.enterAnim, aad.exitAnim);
    }

    void finishActivityAnim(int resultCode, Intent data) {
        // The exit animation is picked from the mode this activity was launched with, so closing
        // mirrors the entry.
        AnimActivityData aad = Define.getFinishActivityAnim(showActivityMode);

        setResult(resultCode, data);

        finish();

        // overridePendingTransition applies to the transition just requested, so it must come
        // after finish().
        overridePendingTransition(aad.enterAnim, aad.exitAnim);
    }
}
