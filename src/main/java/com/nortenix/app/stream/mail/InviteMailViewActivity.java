/*
 * Screen for building a list of addresses to invite to the current board's meeting and sending the
 * invitations. Typed text is matched against stored addresses in the invite database, and the
 * matches appear in a suggestion layer that takes the place of the chosen-address list. Addresses
 * come from the keyboard's done key, the add button or a tapped suggestion. A send button posts
 * the whole list through WebMailSendApi with the board's meeting code. Busy flags shared by the
 * click handlers block input while a popup, a progress view, a child activity or the first window
 * focus is pending. On close, back or a successful send, the list is copied to the shared board
 * and written to the invite database, but only while the save toggle is on.
 */
package com.nortenix.app.stream.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.DB.DataTable;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.web.WebMailSendApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import lib.ui.widget.CustomMessageBox;

public class InviteMailViewActivity extends Activity {

    ScrollView inviteMailScrollView;
    ExEditText inviteMailAddressEditText;
    ImageView inviteMailAddressAddBtn;
    ListView inviteMailAddressListView;
    FrameLayout inviteSendAddressLayer;
    ImageView inviteMailSaveAddressBtn;
    /**
     * Adapter holding the addresses chosen for this invitation; its inviteMailAddressList is what
     * gets sent and saved.
     */
    InviteMailAddressListViewAdapter inviteMailAddressListViewAdapter;
    FrameLayout dbMailAddressLayer;
    ListView dbMailListView;
    /**
     * Adapter for the suggestion rows from the database; each row carries an isCheck flag marking
     * addresses already in the chosen list.
     */
    InviteDBMailAddressListViewAdapter dbMailListViewAdapter;

    private PNFActivityManager am = PNFActivityManager.getInstance();
    LoadingProgressView mProgressView = null;

    /**
     * Save toggle, true by default; loadMailAddressData replaces it with the stored preference
     * before the button is drawn.
     */
    boolean isSaveMailAddress = true;

    /**
     * Animation mode taken from the launching intent and used again by finishActivityAnim to
     * choose the closing transition.
     */
    int showActivityMode = 0;
    /**
     * isStartActivity, isAnimation, isShowMessageBox, isShowProgress and isFirstActivitFocus are
     * the busy flags that isNotActivate combines; any one of them set makes the guarded click
     * handlers return early.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Starts true so taps are ignored until the window has first received focus.
     */
    boolean isFirstActivitFocus = true;

    boolean isHasFocus = false;
    /**
     * Set in onDestroy so the delayed focus task and the mail API callbacks return without
     * touching a closed screen.
     */
    boolean isDestroy = false;

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());

        if(BizCom.penController != null) BizCom.penController.SetRetObjForEnv(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set before the progress view is dismissed, so callbacks that arrive later see the
        // activity as gone.
        isDestroy = true;
        stopLoadingProgress(mProgressView);

        am.removeActivity(this);

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Leaving the app drops the keyboard and the edit-text focus, so returning starts from the
        // unfocused state that setEditTextFocusClicked expects.
        HideKeyboard();
        initEditTextFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The latest window focus state is stored; the branch below only opens the busy gate after
        // the first focus.
        isHasFocus = hasFocus;

        if(isFirstActivitFocus)
        {
            isFirstActivitFocus = false;
        }
    }

    @Override
    public void onBackPressed() {

        // When suggestions are showing, back only closes them and brings the chosen list back,
        // without saving or closing the screen.
        if(dbMailAddressLayer.getVisibility() == View.VISIBLE)
        {
            setUIUpdate(false);
        }
        else
        {
            // Saves before finishing; finishActivityAnim with 0 returns RESULT_CANCELED to the
            // caller.
            saveInviteMailAddressList();
            finishActivityAnim(0, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is consumed so that nothing happens for it on this screen.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Clears the flag set by startActivityForResultAnim, reopening the busy gate once the
        // child activity returns.
        isStartActivity = false;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);

        // Display size values held in Define are recomputed whenever the configuration changes.
        Define.setDisplaySize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated instance closes at once, so activityInitData and its database and preference
        // reads run only on a fresh launch.
        if(savedInstanceState != null) {
            finish();
            return;
        }

        activityInitData();
    }
    //---------------
    void activityInitData()
    {
        // Portrait is locked and the activity registered with the activity manager before the
        // layout is set; onDestroy removes it again.
        Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        am.addActivity(this);

        showActivityMode = Define.getIntExtras(this.getIntent(), "showAnimMode", 0);

        setContentView(R.layout.invite_mailview);

        inviteMailScrollView = (ScrollView) findViewById(R.id.inviteMailScrollView);

        inviteMailAddressEditText = (ExEditText) findViewById(R.id.inviteMailAddressEditText);
        inviteMailAddressAddBtn = (ImageView)findViewById(R.id.inviteMailAddressAddBtn);

        inviteMailAddressListView = (ListView) findViewById(R.id.inviteMailAddressListView);
        inviteSendAddressLayer = (FrameLayout)findViewById(R.id.inviteSendAddressLayer);
        inviteMailSaveAddressBtn = (ImageView)findViewById(R.id.inviteMailSaveAddressBtn);

        dbMailAddressLayer = (FrameLayout)findViewById(R.id.inviteDBMailAddressLayer);
        dbMailListView = (ListView) findViewById(R.id.inviteDBMailAddressListView);

        // The stored save toggle is read here so that setSaveMailAddressButton below draws the
        // matching icon.
        loadMailAddressData();

        // Typed text passes the Define filter and is then capped at 30 characters; filters run in
        // array order.
        inviteMailAddressEditText.setFilters(new InputFilter[] {
                Define.alphabatNumberAtFilterLength,
                new InputFilter.LengthFilter(30)
        });

        // With colors 0, divider, divider, each divider fades left to right from transparent into
        // the divider color over its first half.
        int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
        inviteMailAddressListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        inviteMailAddressListView.setDividerHeight(1);
        inviteMailAddressListView.setVerticalFadingEdgeEnabled(false);

        inviteMailAddressListViewAdapter = new InviteMailAddressListViewAdapter(this);
        inviteMailAddressListView.setAdapter(inviteMailAddressListViewAdapter);

        dbMailListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        dbMailListView.setDividerHeight(1);
        dbMailListView.setVerticalFadingEdgeEnabled(false);

        dbMailListViewAdapter = new InviteDBMailAddressListViewAdapter(this);
        dbMailListView.setAdapter(dbMailListViewAdapter);

        setSaveMailAddressButton();

        //--------------

        setDataListener();


        // Focus and the keyboard are requested 500 ms after setup, giving the window time to
        // attach; if the screen closes first, the task returns early.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(isDestroy) return;
                inviteMailAddressEditText.setFocusableInTouchMode(true);
                inviteMailAddressEditText.requestFocus();
                ShowKeyboard();
            }
        }, 500L);
    }

    //---------------
    void setDataListener() {
        //---------
        inviteMailScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the scroll area hides the keyboard and drops focus; returning false
            // leaves the event to the scroll view so scrolling still works.
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                HideKeyboard();
                initEditTextFocus();

                return false;
            }
        });

        //--------------

        inviteMailAddressEditText.setOnDataListener(new ExEditText.OnDataListener() {

            @Override
            public void onResultFocus(boolean hasFocus) {}

            @Override
            public void onResultTextChanged(CharSequence s, int start, int before, int count) {

                // Each change with text shows the add button and re-runs the database lookup with
                // the trimmed text, so suggestions follow every keystroke; with no text, the
                // button hides and the chosen list returns.
                if(s.length() > 0)
                {
                    inviteMailAddressAddBtn.setVisibility(View.VISIBLE);

                    String work = inviteMailAddressEditText.getText().toString().trim();
                    getDBMailDataList(work);
                }
                else
                {
                    inviteMailAddressAddBtn.setVisibility(View.INVISIBLE);
                    setUIUpdate(false);
                }
            }

            @Override
            public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onResultAfterTextChanged(Editable s) {}
            @Override
            public void onResultBackPressed() {

                // The keyboard's back closes the keyboard and any suggestions while leaving the
                // typed text in place.
                HideKeyboard();
                initEditTextFocus();

                setUIUpdate(false);
            }
            @Override
            public void onResultNextPressed() {}
            @Override
            public void onResultDonePressed() {

                HideKeyboard();
                initEditTextFocus();

                setUIUpdate(false);

                // Done follows the same path as the add button: a valid address goes into the
                // chosen list and the field clears, while an invalid one shows a popup and keeps
                // the text for editing.
                String work = inviteMailAddressEditText.getText().toString().trim();

                if(isEmail(work))
                {
                    inviteMailAddressListViewAdapter.addMailAddressCellData(work);
                    inviteMailAddressListViewAdapter.notifyDataSetChanged();
                    inviteMailAddressEditText.setText("");
                }
                else
                {

                    // Creating the popup sets isShowMessageBox, which holds the busy gate closed
                    // until the OK handler calls closeMessagePopupBox.
                    CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(
                            Define.getLangString(R.string.EBEAM_EMAIL_INVITE_VALIDATE)
                            , new String[] { Define.getLangString(R.string.COMMON_OK) }
                            , new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) },
                            LinearLayout.HORIZONTAL);

                    msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

                        @Override
                        public void onClick(CustomMessageBox customMessageBox, int which) {

                            closeMessagePopupBox(customMessageBox);

                        }
                    });

                    msgBox.show();
                }


            }
        });

        //--------------

        dbMailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DBMailData item = dbMailListViewAdapter.getItem(position);

                // Suggestions already checked are ignored, so a tap cannot add the same stored
                // address to the chosen list twice.
                if(!item.isCheck)
                {
                    inviteMailAddressListViewAdapter.addMailAddressCellData(item.address);
                    inviteMailAddressListViewAdapter.notifyDataSetChanged();

                    //----

                    dbMailListViewAdapter.changeMailAddressCellData(position, item.address, true);
                    dbMailListViewAdapter.notifyDataSetChanged();

                    inviteMailAddressEditText.setText("");

                    HideKeyboard();
                    initEditTextFocus();
                    // Once the tapped address is added, the suggestions close and the chosen list
                    // shows again.
                    setUIUpdate(false);
                }
            }
        });

        //--------------

    }

    boolean isEmail(String email) {

        if (email == null) return false;
        // Accepts a local part of word characters, tilde, hyphen or dot, then @, a host label, and
        // at least one more dot-led label; a host without any dot fails. The text is trimmed
        // before matching.
        boolean result = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
        return result;
    }

    void getDBMailDataList(String key) {

        // The suggestion list is emptied first so that rows from the previous keystroke never mix
        // with the new results.
        dbMailListViewAdapter.clearMailAddressCellData();

        String address = "";
        boolean isCheck = false;

        //----

        BizCom.invitedbController.sharedDBController();
        // quotes are doubled so the input stays inside the SQL string literal
        String query = String.format(Locale.US, "SELECT DISTINCT Address FROM Email WHERE Address LIKE '%%%s%%'", key.replace("'", "''"));

        DataTable dt = BizCom.invitedbController.ExecuteQuery(query);
        // A null table or null row list adds no rows, which leaves the count at zero and hides the
        // suggestion layer below.
        if(dt != null && dt.rows != null) {
            for (List data:  dt.rows) {

                address = (String)data.get(0);
                // Each result is checked against the chosen list, so addresses already picked show
                // as checked and their taps do nothing.
                isCheck = inviteMailAddressListViewAdapter.isFindMailAddress(address);

                dbMailListViewAdapter.addMailAddressCellData(address , isCheck);
            }
        }

        // The suggestion layer is shown only when at least one stored address matched.
        if(dbMailListViewAdapter.getCount() > 0)
        {
            setUIUpdate(true);
        }
        else
        {
            setUIUpdate(false);
        }
    }

    void setSaveMailAddressButton() {

        // The icon follows the flag; menuBtnClicked calls this again after every toggle.
        if(isSaveMailAddress)
        {
            inviteMailSaveAddressBtn.setBackgroundResource(R.drawable.set_on);
        }
        else
        {
            inviteMailSaveAddressBtn.setBackgroundResource(R.drawable.set_off);
        }
    }

    void initEditTextFocus() {

        // Making the field unfocusable drops its focus, so the next tap has to go through
        // setEditTextFocusClicked, which makes it focusable again.
        if(inviteMailAddressEditText.isFocusable())
        {
            inviteMailAddressEditText.setFocusable(false);
        }
        inviteMailAddressEditText.setDrawableClear();
    }

    public void ShowKeyboard() {

        InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, which is why callers invoke it only after
        // giving the field focus.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void HideKeyboard() {

        InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The field's window token is used, so this works whichever view currently holds focus.
        mgr.hideSoftInputFromWindow(inviteMailAddressEditText.getWindowToken(), 0);
    }

    //---------------
    public void setEditTextFocusClicked(View v) {

        if(isNotActivate()) return;

        // An already focusable field returns here, which avoids a second toggleSoftInput call that
        // would close the keyboard it had opened.
        if (inviteMailAddressEditText.isFocusable()) {
            return;
        }
        Define.viewClickedDelay(v);

        inviteMailAddressEditText.setFocusableInTouchMode(true);
        inviteMailAddressEditText.requestFocus();
        ShowKeyboard();
    }

    public void menuBtnClicked(View v) {

        Define.viewClickedDelay(v);

        // The view's tag holds the button id as text; a tag that is not a number makes parseInt
        // throw NumberFormatException.
        String tag = v.getTag().toString();
        int buttonId = Integer.parseInt(tag);

        menuBtnClicked(buttonId);
    }

    public void menuBtnClicked(final int buttonId) {

        if(isNotActivate()) return;

        // Button ids are resource integers read at run time through getResInt, so they are
        // compared one after another in if/else.
        if(buttonId == getResInt(R.integer.INVITE_MAIL_MENU_BUTTON_ID_CLOSE)) {

            saveInviteMailAddressList();
            finishActivityAnim(0, null);
        }
        else if(buttonId == getResInt(R.integer.INVITE_MAIL_MENU_BUTTON_ID_MAIL_ADD)) {

            HideKeyboard();
            initEditTextFocus();
            setUIUpdate(false);

            // The trimmed text is validated; on success it is appended and the field cleared,
            // otherwise a popup explains the required format.
            String work = inviteMailAddressEditText.getText().toString().trim();
            if(isEmail(work))
            {
                inviteMailAddressListViewAdapter.addMailAddressCellData(work);
                inviteMailAddressListViewAdapter.notifyDataSetChanged();
                inviteMailAddressEditText.setText("");
            }
            else
            {
                CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(
                        Define.getLangString(R.string.EBEAM_EMAIL_INVITE_VALIDATE)
                        , new String[] {Define.getLangString(R.string.COMMON_OK)},
                        new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) },
                        LinearLayout.HORIZONTAL);

                msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

                    @Override
                    public void onClick(CustomMessageBox customMessageBox, int which) {

                        closeMessagePopupBox(customMessageBox);

                    }
                });

                msgBox.show();
            }
        }
        else if(buttonId == getResInt(R.integer.INVITE_MAIL_MENU_BUTTON_ID_SAVE_MAIL_ADDRESS)) {

            // Flips the toggle, redraws its icon and writes it to preferences straight away, so
            // the choice survives even when the screen is closed another way.
            isSaveMailAddress = isSaveMailAddress ? false : true;
            setSaveMailAddressButton();

            saveMailAddressData();
        }
        else if(buttonId == getResInt(R.integer.INVITE_MAIL_MENU_BUTTON_ID_MAIL_SEND)) {

            HideKeyboard();
            initEditTextFocus();
            setUIUpdate(false);


            // 메일 보내기전에 체크를 한다.
            if(inviteMailAddressListViewAdapter.getCount() > 0)
            {
                // showOnlyProgress sets isShowProgress, which blocks every guarded button until
                // one of the callbacks below calls stopLoadingProgress.
                mProgressView = showOnlyProgress();
                mProgressView.showProgress();

                int country = Define.getCountry(getApplicationContext());
                // The request carries the board's meeting code, the adapter's address list and the
                // device country code.
                WebMailSendApi mailApi = new WebMailSendApi(getApplicationContext(), BizCom.gBoard.meetingCode, inviteMailAddressListViewAdapter.inviteMailAddressList, country);
                mailApi.setOnDataListener(new WebMailSendApi.OnDataListener() {
                    @Override
                    public void onResultParserResult(boolean isSuccess) {

                        // Results that arrive after onDestroy are dropped so that no toast, popup
                        // or finish runs on a closed activity.
                        if(isDestroy) return;

                        stopLoadingProgress(mProgressView);

                        String message = Define.getLangString(R.string.EBEAM_NEWMAIL_SEND);
                        Define.showMessageToast(InviteMailViewActivity.this, message);

                        // After a successful send the list is saved and RESULT_OK is returned to
                        // the caller.
                        saveInviteMailAddressList();
                        finishActivityAnim(RESULT_OK, null);
                    }
                    @Override
                    public void onResultError(String message) {

                        if(isDestroy) return;

                        stopLoadingProgress(mProgressView);

                        // The localized error text is shown alone when the server message is
                        // empty; otherwise the server message follows it on a new line.
                        if(Define.IsEmpty(message))
                        {
                            message = Define.getLangString(R.string.EBEAM_NEWMAIL_ERROR);
                        }
                        else
                        {
                            message = Define.getLangString(R.string.EBEAM_NEWMAIL_ERROR) + "\n" + message;
                        }

                        CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(
                                message
                                , new String[] {Define.getLangString(R.string.COMMON_OK)},
                                new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) },
                                LinearLayout.HORIZONTAL);

                        msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

                            @Override
                            public void onClick(CustomMessageBox customMessageBox, int which) {

                                closeMessagePopupBox(customMessageBox);

                            }
                        });

                        msgBox.show();
                    }
                });
            }
            else
            {
                // With no chosen addresses, no request is made and only a toast is shown.
                String message = Define.getLangString(R.string.EBEAM_EMAIL_INVITE_MSG2);
                Define.showMessageToast(this, message);
            }
        }
    }

    //---------------

    public void InviteMailListViewDeleteBtnClicked(View v) {

        if(isNotActivate()) return;

        Define.viewClickedDelay(v);

        // The delete button's tag holds its row position as text.
        String tag = v.getTag().toString();
        int position = Integer.parseInt(tag);
        InviteMailListViewDeleteBtnClicked(position);
    }

    public void InviteMailListViewDeleteBtnClicked(int position) {

        // The row is removed from the chosen list and the field cleared; the suggestion list is
        // left alone.
        inviteMailAddressListViewAdapter.delMailAddressCellData(position);
        inviteMailAddressListViewAdapter.notifyDataSetChanged();

        //----

        inviteMailAddressEditText.setText("");
    }

    //---------------
    int getResInt(int resid) {

        return Define.getResInteger(getApplicationContext(), resid);
    }

    void saveInviteMailAddressList() {

        // Nothing is written while the save toggle is off, and the board's stored list stays as it
        // was.
        if(isSaveMailAddress)
        {
            BizCom.gBoard.modified = true;
            // The board's list is replaced, not merged; an empty chosen list leaves it empty and
            // sends no database updates.
            BizCom.gBoard.inviteMailAddressList.clear();

            if(inviteMailAddressListViewAdapter.inviteMailAddressList.size() > 0) {
                BizCom.gBoard.inviteMailAddressList.addAll(inviteMailAddressListViewAdapter.inviteMailAddressList);
            }

            // Each address goes to the invite database as a parameter list whose first entry,
            // addMailAddress, names the operation.
            for(String address : BizCom.gBoard.inviteMailAddressList) {

                List<String> params = new ArrayList<String>();
                params.add("addMailAddress");
                params.add(String.format(Locale.US, "%s", address));
                BizCom.INVITE_DB_UPDATE(params);
            }
        }
    }

    boolean isNotActivate() {

        // Returns true when any busy flag is set, so the guarded handlers ignore taps while a
        // popup, progress view, child activity or pending first focus is active.
        boolean isHasActivate = false;

        isHasActivate = isStartActivity ? true : isHasActivate;
        isHasActivate = isAnimation ? true : isHasActivate;
        isHasActivate = isShowMessageBox ? true : isHasActivate;
        isHasActivate = isShowProgress ? true : isHasActivate;
        isHasActivate = isFirstActivitFocus ? true : isHasActivate;

        return isHasActivate;
    }

    //-----------------------------------

    void setUIUpdate(boolean isDBMailset) {

        // The suggestion layer and the chosen-address layer are shown one at a time; hiding the
        // suggestions also clears their rows, so the next lookup starts empty.
        if(isDBMailset)
        {
            inviteSendAddressLayer.setVisibility(View.GONE);
            dbMailAddressLayer.setVisibility(View.VISIBLE);

            dbMailListViewAdapter.notifyDataSetChanged();
        }
        else
        {
            inviteSendAddressLayer.setVisibility(View.VISIBLE);
            dbMailAddressLayer.setVisibility(View.GONE);

            dbMailListViewAdapter.clearMailAddressCellData();
        }
    }

    void saveMailAddressData() {

        // The toggle is kept in a private preferences file named PNFMailAddressData under the key
        // isSaveMailAddress; loadMailAddressData reads the same file and key.
        SharedPreferences pref = this.getSharedPreferences("PNFMailAddressData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isSaveMailAddress", isSaveMailAddress);

        editor.commit();

    }

    void loadMailAddressData() {

        SharedPreferences pref = this.getSharedPreferences("PNFMailAddressData", Activity.MODE_PRIVATE);

        // With no stored value, the toggle defaults to true.
        isSaveMailAddress = pref.getBoolean("isSaveMailAddress", true);

    }
    //--------

    LoadingProgressView showOnlyProgress() {

        // The busy flag is set before the view exists; the caller still has to call showProgress
        // to display it.
        isShowProgress = true;
        LoadingProgressView progressview = new LoadingProgressView(this, getApplicationContext());
        return progressview;
    }

    void stopLoadingProgress(LoadingProgressView progressview) {

        // The flag is cleared even for a null view, so onDestroy can call this when no send was
        // ever started.
        isShowProgress = false;

        if (progressview != null) {
            progressview.dismiss();
        }
    }

    CustomMessageBox makeMessagePopupBoxOnlyMessage(String text, String[] btnTitles, int[] btnColors, int linearLayoutOrientation) {

        return makeMessagePopupBox("", text, btnTitles, btnColors, linearLayoutOrientation);
    }

    CustomMessageBox makeMessagePopupBox(String title, String text, String[] btnTitles, int[] btnColors, int linearLayoutOrientation) {

        // Every popup sets this flag; only closeMessagePopupBox clears it, so each button handler
        // has to call that method.
        isShowMessageBox = true;

        CustomMessageBox msgBox = new CustomMessageBox(this, btnTitles, btnColors);
        msgBox.setTitle(title);
        msgBox.setText(text);
        msgBox.setCancelable(true);
        msgBox.setButtonOrientation(linearLayoutOrientation);

        return msgBox;
    }

    void closeMessagePopupBox(CustomMessageBox msgBox) {

        isShowMessageBox = false;

        msgBox.dismiss();
    }

    //-----------------------------------

    void startActivityForResultAnim(Intent intent, int requestCode) {

        isStartActivity = true;

        // The child is started with animation mode 0 and no transition here; the flag set above is
        // cleared in onActivityResult.
        intent.putExtra("showAnimMode", 0);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    void finishActivityAnim(int resultCode, Intent intent) {

        // The closing animation comes from the mode read at launch, and overridePendingTransition
        // is called after finish so that it applies to this exit.
        AnimActivityData animActivityData = Define.getFinishActivityAnim(showActivityMode);

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(animActivityData.enterAnim, animActivityData.exitAnim);

    }

}
