/*
 * Runs the form where a user enters a display name, an optional photo, a nine-digit meeting code
 * and an optional four-digit password to join a stream session, then hands off to
 * StreamConnectViewActivity and acts on its result. Setup is split in two: onCreate binds the
 * views, input filters and listeners, and the first onWindowFocusChanged loads the saved
 * StreamLoginBeforeData into the form and picks the server settings. Until that first focus,
 * isNotActivate returns true and every click handler returns early. Start validates the input,
 * looks up a cached meeting cookie in the local Stream table, saves the login data and launches
 * the connect screen; on success a new book file is written before finishing with RESULT_OK. Flags
 * for a started child activity, animation, message box and progress are set and cleared by the
 * helpers at the bottom and block input while any is set.
 */
package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.DB.DataTable;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.camera.AttachCameraViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.connect.StreamConnectViewActivity;
import com.nortenix.app.stream.file.StreamNewBookFileWriteTask;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

/**
 * Results go back to the launcher through finishActivityAnim: RESULT_CANCELED (0) on cancel, back
 * or failure, or RESULT_OK with an isGoStore extra, true when the user picks the update prompt's
 * second button and false after the new book file is written.
 */
public class NetUIJoinViewActivity extends Activity {
    /**
     * Shared activity manager; this screen adds itself in activityInitData and removes itself in
     * onDestroy.
     */
    private PNFActivityManager am = PNFActivityManager.getInstance();

    /**
     * The three request codes tell onActivityResult which startActivityForResultAnim caller is
     * returning; the byte values widen to int for the call and the comparisons.
     */
    final byte REQUEST_PICTURE_CAMERA = 0;    // 카메라 촬영
    final byte REQUEST_PICTURE_ALBUM = 1;    // 갤러리에서 선택
    final byte REQUEST_STREAM_JOIN_CONNECT = 2;     // 스트림 참여 연결

    ScrollView netuiJoinScrollView;

    ExEditText netuiJoinNameEditText;
    ImageView netuiJoinPhotoImgView;
    FrameLayout netuiJoinIDLayer;
    ExEditText netuiJoinIDEditText;
    ExEditText netuiJoinPWEditText;

    /**
     * Set just before the camera screen is launched and read back when REQUEST_PICTURE_CAMERA
     * returns; the camera's result intent is not consulted for the path.
     */
    String cameraImagePath = "";
    /**
     * Null until the first window focus loads it. The photo and start handlers dereference it, and
     * they can only run after it is loaded because isNotActivate returns true while
     * isFirstActivitFocus is still set.
     */
    StreamLoginBeforeData loginBeforeData = null;
    /**
     * Recomputed on each start click: true when a cached row for this name and server was found,
     * and sent to the connect screen as isRecycling.
     */
    boolean isMeetingRecycling = false;
    /**
     * isMeetingRestart makes the first focus take the meeting code and password from
     * BizCom.gBoard; isMeetingPW keeps the saved password instead of clearing it; isURLLinkJoin
     * makes setup use the reuse web-login server fields. All three come from intent extras in
     * activityInitData.
     */
    boolean isMeetingRestart = false;
    boolean isMeetingPW = false;
    boolean isURLLinkJoin = false;

    String errorMSG = "";
    /**
     * Last non-empty name seen; whenever the name field is left blank (Next, back, leaving the
     * app, moving to another field, opening the photo menu) the field is refilled with this value.
     * It starts as the saved name or a name built from the device model.
     */
    String defaultNameText = "";

    /**
     * Progress view shown while the new book file is written; dismissed when the task reports back
     * or in onDestroy.
     */
    LoadingProgressView mProgressView = null;

    /**
     * Animation mode the launcher passed as showAnimMode; finishActivityAnim uses it to pick the
     * closing animation.
     */
    int showActivityMode = 0;
    /**
     * Input-gating flags: isStartActivity while a child activity is pending, isShowMessageBox from
     * creation of a message box until closeMessagePopupBox, and isShowProgress while the progress
     * view is up.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * True until the first window focus finishes loading the form; both isNotActivate and
     * onBackPressed refuse input while it is set.
     */
    boolean isFirstActivitFocus = true;
    /**
     * Latest window focus state; back is ignored while the window lacks focus, such as while a
     * dialog window is on top.
     */
    boolean isHasFocus = false;
    /**
     * Checked by the delayed focus runnable and the book-file task callbacks, which can run after
     * the activity is gone.
     */
    boolean isDestroy = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; the pen controller call is skipped when no
        // controller exists.
        BizCom.onResumeMsg(getApplicationContext());
        if(BizCom.penController != null) BizCom.penController.SetRetObjForEnv(null);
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

        // Set before the progress view is dismissed so that any task callback arriving later sees
        // the activity as gone and does nothing.
        isDestroy = true;

        // Clears isShowProgress and dismisses the view; mProgressView is null when no book file
        // task was started, which stopLoadingProgress tolerates.
        stopLoadingProgress(mProgressView);
        am.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // When the user leaves via home or similar, a blank name reverts to defaultNameText, and
        // the keyboard and field focus are reset so the form comes back in a neutral state.
        String user_name = netuiJoinNameEditText.getText().toString().trim();
        if(Define.IsEmpty(user_name) == true) {
            netuiJoinNameEditText.setText(defaultNameText);
        }
        else {
            defaultNameText = user_name;
        }
        HideKeyboard();
        initEditTextFocus();
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isHasFocus = hasFocus;

        // Setup runs only on the first focus because the photo view's width and height are still
        // zero before layout; later focus changes only update isHasFocus.
        if(isFirstActivitFocus == true) {
            isFirstActivitFocus = false;

            // Pins the photo view to its measured size, right-aligned and vertically centred, so
            // images set later by setMyPhoto do not change its size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(netuiJoinPhotoImgView.getWidth(), netuiJoinPhotoImgView.getHeight());
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            netuiJoinPhotoImgView.setLayoutParams(params);

            // Loads the saved login data; the meeting title is always cleared and the password is
            // cleared unless the launcher asked to keep it with isMeetingPW.
            loginBeforeData = StreamDefine.loadStreamLoginBeforeData(getApplicationContext());
            loginBeforeData.mt = "";
            if(isMeetingPW == false) {
                loginBeforeData.mp = "";
            }
            // A restarted meeting overrides the saved code and password with the current board's
            // values, after the isMeetingPW clearing above.
            if(isMeetingRestart == true) {
                loginBeforeData.mc = BizCom.gBoard.meetingCode;
                loginBeforeData.mp = BizCom.gBoard.password;
            }
            // A saved photo path whose file no longer exists is blanked, so the photo menu later
            // shows no Delete option and no missing file is loaded.
            if(Define.IsEmpty(loginBeforeData.img) == false) {
                File file = new File(loginBeforeData.img);
                if(file.exists() == true) {
                    setMyPhoto(loginBeforeData.img);
                }
                else {
                    loginBeforeData.img = "";
                }
            }
            // Writes the cleaned data back straight away, so the cleared title, password and photo
            // path persist even if the user leaves without joining.
            StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);

            // A link join that carries a reuse IP copies the reuse server name, IP and mode into
            // the active fields; otherwise the stored server settings are loaded.
            // resueWebLoginInit clears the reuse fields when the screen exits.
            if((isURLLinkJoin == true) && (Define.IsEmpty(StreamDefine.RESUE_WEBLOGIN_IP) == false)) {
                StreamDefine.Broadcasts_Server = StreamDefine.resueBroadcasts_Server;
                StreamDefine.WEBLOGIN_NAME = StreamDefine.RESUE_WEBLOGIN_NAME;
                StreamDefine.WEBLOGIN_IP = StreamDefine.RESUE_WEBLOGIN_IP;
            }
            else {
                StreamDefine.loadBroadcastsServerData(getApplicationContext());
            }

            // With no saved name, the default comes from the device model: if it has a hyphen all
            // hyphens become spaces, else all dots do, so "AB-12" gives "AB 12" and "X1.5" gives
            // "X1 5". Only one of the two characters is replaced.
            if(Define.IsEmpty(loginBeforeData.nm) == true) {
                String tmp_name = Build.MODEL;
                if(tmp_name.contains("-")) {
                    tmp_name = tmp_name.replace("-", " ");
                }
                else if(tmp_name.contains(".")) {
                    tmp_name = tmp_name.replace(".", " ");
                }
                defaultNameText = tmp_name;
            }
            else {
                defaultNameText = loginBeforeData.nm;
            }
            // The field gets the saved name even when it is empty; defaultNameText keeps the
            // fallback that fills the field once the user leaves it blank.
            netuiJoinNameEditText.setText(loginBeforeData.nm);
            // The all-zero code is not shown; it is what the start handler stores in server mode 2
            // when no cached row matched.
            if((Define.IsEmpty(loginBeforeData.mc) == false) && loginBeforeData.mc.equals("000000000") == false) {
                netuiJoinIDEditText.setText(loginBeforeData.mc);
            }
            if(Define.IsEmpty(loginBeforeData.mp) == false) {
                netuiJoinPWEditText.setText(loginBeforeData.mp);
            }
            // Formats the loaded code as 3-3-3 and sets the lock icon to match the loaded
            // password.
            setMeetingCodeHyphen();
            setPasswordIcon();

            // In server mode 2 the meeting code row is hidden, and the start handler validates
            // only the name and password in that mode.
            if(StreamDefine.Broadcasts_Server == 2) {
                netuiJoinIDLayer.setVisibility(View.GONE);
            }
            else {
                netuiJoinIDLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a child activity is launching, an animation runs, the window has
        // no focus, or setup has not yet run; otherwise the reuse server data is cleared and the
        // screen closes with RESULT_CANCELED.
        if(isStartActivity) return;

        if(isAnimation) return;

        if(isHasFocus == false) return;

        if(isFirstActivitFocus == true) return;

        resueWebLoginInit();
        finishActivityAnim(0, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so it has no effect on this screen.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so input is re-enabled on every result path, including the early returns
        // below.
        isStartActivity = false;

        if(requestCode == REQUEST_PICTURE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Decodes with a sample size computed for a 160x160 target so a full camera
                    // image is not decoded at full size before cropping.
                    BitmapFactory.Options photo_options = new BitmapFactory.Options();
                    photo_options.inDither = true;

                    int sample_size = StreamDefine.imageDecodePath(getApplicationContext(), cameraImagePath, 160, 160);
                    photo_options.inSampleSize = sample_size;

                    Bitmap bitmap = Define.getMediastoreImage(cameraImagePath, photo_options);
                    if(bitmap == null) return;

                    // Takes a centred square from the decoded bitmap, with its side equal to the
                    // shorter edge.
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int width_offset = (int)(width / 2);
                    int height_offset = (int)(height / 2);

                    Bitmap picture_bitmap = null;
                    // Landscape: x = w/2 - h/2, y = 0, side h; 1600x1200 gives x = 800 - 600 = 200
                    // and a 1200 square. Otherwise x = 0, y = h/2 - w/2, side w; 1200x1600 gives y
                    // = 200. A square image takes the else branch with x = y = 0.
                    if(bitmap.getWidth() > bitmap.getHeight()) {
                        height_offset = (int)(height / 2);
                        picture_bitmap = Bitmap.createBitmap(bitmap, width_offset - height_offset, height_offset - height_offset, height, height);
                    }
                    else {
                        picture_bitmap = Bitmap.createBitmap(bitmap, width_offset - width_offset, height_offset - width_offset, width, width);
                    }
                    if(picture_bitmap == null) return;

                    // Any old icon file is deleted before writing. The new path is recorded and
                    // persisted only if JPEG compression at quality 100 reports success; otherwise
                    // the photo is reset to the placeholder.
                    File storage = BizCom.createUserIconPath();

                    if(storage.exists() == true) {
                        storage.delete();
                    }

                    FileOutputStream fOut = new FileOutputStream(storage);
                    boolean isCompressed = picture_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                    if (isCompressed == true) {
                        loginBeforeData.img = storage.toString();
                        setMyPhoto(picture_bitmap);
                        StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);
                    }
                    else {
                        initStreamUserPhotoData();
                    }
                }
                catch (Exception e) {
                    initStreamUserPhotoData();
                    Log.e("error", "NetUIHostViewActivity REQUEST_PICTURE_ALBUM Exception : " + e);
                }
            }
        }
        else if(requestCode == REQUEST_PICTURE_ALBUM) {
            if (resultCode == Activity.RESULT_OK) {
                // A null URI returns with the form unchanged.
                Uri photo_URI = data.getData();
                if (photo_URI == null) return;

                try {
                    BitmapFactory.Options photo_options = new BitmapFactory.Options();
                    photo_options.inDither = true;

                    // Same 160x160 sample-size decode as the camera branch, but from a content
                    // URI; if the media-store decode returns null, decoding is retried through a
                    // file descriptor opened on the URI.
                    int sample_size = StreamDefine.imageDecodePath(getApplicationContext(), photo_URI, 160, 160);
                    photo_options.inSampleSize = sample_size;

                    Bitmap bitmap = Define.getMediastoreImage(getApplicationContext(), photo_URI, photo_options);
                    if (bitmap == null) {
                        // 실패하면 파일 디스크립터로 다시 디코딩
                        AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(photo_URI, "r");

                        Rect outPadding = new Rect(0, 0, 0, 0);
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), outPadding, photo_options);
                        fileDescriptor.close();
                        if (bitmap == null) return;
                    }

                    // Same centre-square crop and save as the camera branch, e.g. a 1200x1600 pick
                    // gives a 1200 square starting at y = 200.
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int width_offset = (int)(width / 2);
                    int height_offset = (int)(height / 2);

                    Bitmap picture_bitmap = null;
                    if(bitmap.getWidth() > bitmap.getHeight()) {
                        height_offset = (int)(height / 2);
                        picture_bitmap = Bitmap.createBitmap(bitmap, width_offset - height_offset, height_offset - height_offset, height, height);
                    }
                    else {
                        picture_bitmap = Bitmap.createBitmap(bitmap, width_offset - width_offset, height_offset - width_offset, width, width);
                    }
                    if(picture_bitmap == null) return;

                    File storage = BizCom.createUserIconPath();

                    if(storage.exists() == true) {
                        storage.delete();
                    }

                    FileOutputStream fOut = new FileOutputStream(storage);
                    boolean isCompressed = picture_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                    if(isCompressed == true) {
                        loginBeforeData.img = storage.toString();
                        setMyPhoto(picture_bitmap);
                        StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);
                    }
                    else {
                        initStreamUserPhotoData();
                    }
                }
                catch(Exception e) {
                    initStreamUserPhotoData();
                    Log.e("error", "NetUIJoinViewActivity REQUEST_PICTURE_ALBUM Exception : " + e);
                }
            }
        }
        else if(requestCode == REQUEST_STREAM_JOIN_CONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing result extra counts as 1, the socket-connect failure.
                int result = Define.getIntExtras(data, "result", 1);

                // Success: the login-after data saved during connection provides the title and
                // code used to create the new book file, and the screen closes once that task
                // finishes.
                if (result == 0) {
                    StreamLoginAfterData login_after_data = StreamDefine.loadStreamLoginAfterData(getApplicationContext());

                    makeStreamNewBookFileToDrawView(login_after_data.mt, login_after_data.mc);
                }
                else if (result == 1) {
                    String title = Define.getLangString(R.string.EQUIL_STREAMING);
                    String text = Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG);
                    String[] buttons = {Define.getLangString(R.string.COMMON_OK)};
                    final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector)};

                    CustomMessageBox checkMessagePopupBox = makeMessagePopupBox(title, text, buttons, buttonColors, 0);
                    checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox customMessageBox, int i) {
                            closeMessagePopupBox(customMessageBox);
                        }
                    });
                    checkMessagePopupBox.show();
                }
                else {
                    // 그 외 경우에는 크게보면 다 로그인 오류로 보고 알럿창을 노출
                    String errorRtn = Define.getStringExtras(data, "errorRtn", "");
                    String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
                    String errorMSG = Define.getStringExtras(data, "errorMSG", "");
                    Log.e("webapi", "errorRtn==>" + errorRtn);
                    Log.e("webapi", "errorDesc==>" + errorDesc);
                    Log.e("webapi", "errorMSG==>" + errorMSG);
                    boolean reJoinAlter = false;
                    boolean messageSound = false;
                    boolean isNeedUpdate = false;
                    // These five codes all show the same duplicate-name message, with no sound and
                    // no rejoin prompt.
                    if(errorRtn.contains("NeedUsrCookie")) {
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("WrongUsrCookie")) {
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("NotEnoughParam")) {
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("CreateGrupTable")) {
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("CreateUsrCookie")) {
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("WrongMeetingPw")) {
                        if (Define.IsEmpty(loginBeforeData.mp) == true) {
                            errorMSG = Define.getLangString(R.string.EBEAM_MEETING_PASS_WRONG2) + "\n" + Define.getLangString(R.string.EBEAM_MEETING_PASS_WRONG_DESC2);
                        } else {
                            errorMSG = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG) + "\n" + Define.getLangString(R.string.EBEAM_MEETING_PASS_WRONG_DESC1);
                        }
                        reJoinAlter = true;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("WrongMeetingCode")){
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("OwnerNack")){
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("FullUsrConnected")){
                        errorMSG = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("EmergencyMsg")) {
                        reJoinAlter = false;
                        messageSound = false;
                    }
                    else if(errorRtn.contains("NeedUpdate")) {
                        isNeedUpdate = true;
                    }
                    else {
                        messageSound = true;
                        errorMSG = Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG);
                    }

                    // Dispatch order: the update prompt first, then the non-rejoin boxes with or
                    // without sound, and last the message-only box for a wrong password.
                    if(isNeedUpdate == true) {
                        String message = Define.getLangString(R.string.APPUPDATE_MSG_1, "") + "\n" + Define.getLangString(R.string.APPUPDATE_MSG_2);
                        String[] buttons = {Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)};
                        final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)};

                        CustomMessageBox checkMessagePopupBox = makeMessagePopupBoxOnlyMessage(message, buttons, buttonColors, 0);
                        checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox customMessageBox, int i) {
                                closeMessagePopupBox(customMessageBox);
                                // Button 0 closes the screen with RESULT_CANCELED; button 1 closes
                                // it with RESULT_OK and isGoStore true, which also makes
                                // finishActivityAnim release the pen pause.
                                switch(i) {
                                    case 0 :
                                        resueWebLoginInit();
                                        finishActivityAnim(0, null);
                                        break;
                                    case 1 :
                                        resueWebLoginInit();

                                        Intent intent = new Intent();
                                        intent.putExtra("isGoStore", true);
                                        finishActivityAnim(RESULT_OK, intent);
                                        break;
                                }
                            }
                        });
                        checkMessagePopupBox.show();
                    }
                    else if(reJoinAlter == false) {
                        // Only the unmatched-code case sets messageSound; it uses the
                        // guest-failure title and sound, the other cases the streaming title.
                        if(messageSound == true) {
                            Define.soundPoolPlay(Define.unstableSndID);

                            String title = Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL);
                            String text = errorMSG;
                            String[] buttons = {Define.getLangString(R.string.COMMON_OK)};
                            final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector)};

                            CustomMessageBox checkMessagePopupBox = makeMessagePopupBox(title, text, buttons, buttonColors, 0);
                            checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                                @Override
                                public void onClick(CustomMessageBox customMessageBox, int i) {
                                    closeMessagePopupBox(customMessageBox);
                                }
                            });
                            checkMessagePopupBox.show();
                        }
                        else {
                            String title = Define.getLangString(R.string.EQUIL_STREAMING);
                            String text = errorMSG;
                            String[] buttons = {Define.getLangString(R.string.COMMON_OK)};
                            final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector)};

                            CustomMessageBox checkMessagePopupBox = makeMessagePopupBox(title, text, buttons, buttonColors, 0);
                            checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                                @Override
                                public void onClick(CustomMessageBox customMessageBox, int i) {
                                    closeMessagePopupBox(customMessageBox);
                                }
                            });
                            checkMessagePopupBox.show();
                        }
                    }
                    else {
                        // A wrong password gets a message-only box and the form stays open so the
                        // password can be re-entered.
                        String message = errorMSG;
                        String[] buttons = {Define.getLangString(R.string.COMMON_OK)};
                        final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector)};

                        CustomMessageBox checkMessagePopupBox = makeMessagePopupBoxOnlyMessage(message, buttons, buttonColors, 0);
                        checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox customMessageBox, int i) {
                                closeMessagePopupBox(customMessageBox);
                            }
                        });
                        checkMessagePopupBox.show();
                    }
                }
            }
            else {
                // Any result other than RESULT_OK from the connect screen clears the reuse server
                // data and closes this screen with RESULT_CANCELED.
                resueWebLoginInit();
                finishActivityAnim(0, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Display size is recomputed on each configuration change since the activity handles the
        // change itself and is not recreated.
        Define.setDisplaySize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh launch builds the screen; an instance restored from saved state finishes at
        // once, so the form is never rebuilt from a bundle.
        if(savedInstanceState == null) {
            activityInitData();
        }
        else {
            finish();
        }
    }

    void activityInitData() {
        // Orientation is set and the activity is registered with the manager before the extras are
        // read and the layout inflated.
        Define.setDisplayOrientation(this, 1);
        am.addActivity(this);

        Intent intent = getIntent();
        // Each extra has a default, so a plain launch gives animation mode 0 and all three join
        // flags false.
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
        isMeetingRestart = Define.getBooleanExtras(intent, "isMeetingRestart", false);
        isMeetingPW = Define.getBooleanExtras(intent, "isMeetingPW", false);
        isURLLinkJoin = Define.getBooleanExtras(intent, "isLink", false);

        setContentView(R.layout.netuijoinview);

        netuiJoinScrollView = (ScrollView) findViewById(R.id.netuiJoinScrollView);
        netuiJoinNameEditText = (ExEditText) findViewById(R.id.netuiJoinNameEditText);
        netuiJoinPhotoImgView = (ImageView) findViewById(R.id.netuiJoinPhotoImgView);
        netuiJoinIDLayer = (FrameLayout) findViewById(R.id.netuiJoinIDLayer);
        netuiJoinIDEditText = (ExEditText) findViewById(R.id.netuiJoinIDEditText);
        netuiJoinPWEditText = (ExEditText) findViewById(R.id.netuiJoinPWEditText);


        // The pen pause set here is released by finishActivityAnim only on RESULT_CANCELED or when
        // isGoStore is true.
        BizCom.penController.SetCheckBTPause(true);

        // Name: at most 20 characters after the special-character filter. Code: at most 11, nine
        // digits plus the two hyphens of 3-3-3 formatting. Password: digits only, at most 4, and
        // the start handler rejects a non-empty password shorter than 4.
        netuiJoinNameEditText.setFilters(new InputFilter[] {Define.specialCharacterFilterLength, new InputFilter.LengthFilter(20)});
        netuiJoinIDEditText.setFilters(new InputFilter[] {Define.numberAndHyphenfilterNameLength, new InputFilter.LengthFilter(11)});
        netuiJoinPWEditText.setFilters(new InputFilter[] {Define.numberfilterNameLength, new InputFilter.LengthFilter(4)});

        // A link join in server mode 2 records the web server in the server DB as "addServer",
        // name, host, port, mode 2 and current time, in that order.
        if((isURLLinkJoin == true) && (StreamDefine.Broadcasts_Server == 2)) {
            String web_name = StreamDefine.WEBLOGIN_NAME;
            String web_ip = StreamDefine.WEBLOGIN_IP;
            int web_port = 0;
            if (web_ip.contains(":") == true) {
                // split with limit -1 keeps a trailing empty part: "host:8080" gives host "host"
                // and port 8080, "host:" gives an empty second part so the port stays 0, and text
                // with no colon also leaves 0. Parts after a second colon are ignored.
                String[] ipResult = web_ip.split(":", -1);
                web_ip = ipResult[0];
                if(Define.IsEmpty(ipResult[1]) == false) web_port = Integer.valueOf(ipResult[1]);
            }
            List<String> params = new ArrayList<String>();
            params.add("addServer");
            params.add(String.format(Locale.US, "%s", web_name));
            params.add(String.format(Locale.US, "%s", web_ip));
            try {
                params.add(String.format(Locale.US, "%d", web_port));
            } catch(Exception e) {

            }
            params.add(String.format(Locale.US, "%d", 2));
            params.add(String.format(Locale.US, "%s", BaseCom.GetCurrentTime()));
            BizCom.SERVER_DB_UPDATE(params);
        }

        // Listeners are attached after all views are bound, since each callback reads the other
        // fields.
        setDataListener();

        // 잠시 후 회의코드 입력창에 포커스를 주고 키보드 표시
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isDestroy == true) {
                    return;
                }

                setEditTextFocus(1);
                ShowKeyboard();
            }
        }, 500);
    }

    void setDataListener() {
        // A touch on the scroll area hides the keyboard and drops field focus; returning false
        // lets the scroll view still handle the touch and scroll.
        netuiJoinScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HideKeyboard();
                initEditTextFocus();
                return false;
            }
        });

        netuiJoinNameEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onResultBeforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onResultAfterTextChanged(Editable editable) {

            }

            // Next on the name field restores the default if blank, then moves to the password
            // field in server mode 2, where the code row is hidden, and to the code field
            // otherwise.
            @Override
            public void onResultNextPressed() {
                String user_name = netuiJoinNameEditText.getText().toString().trim();
                if(Define.IsEmpty(user_name) == true) {
                    netuiJoinNameEditText.setText(defaultNameText);
                }
                else {
                    defaultNameText = user_name;
                }
                initEditTextFocus();

                if(StreamDefine.Broadcasts_Server == 2) {
                    setEditTextFocus(2);
                }
                else {
                    setEditTextFocus(1);
                }
            }

            @Override
            public void onResultDonePressed() {

            }

            @Override
            public void onResultBackPressed() {
                // Back on the name field restores the default if blank, then closes the keyboard
                // and drops focus.
                String user_name = netuiJoinNameEditText.getText().toString().trim();
                if(Define.IsEmpty(user_name) == true) {
                    netuiJoinNameEditText.setText(defaultNameText);
                }
                else {
                    defaultNameText = user_name;
                }
                HideKeyboard();
                initEditTextFocus();
            }

            @Override
            public void onResultFocus(boolean b) {

            }
        });

        netuiJoinIDEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Hyphens are stripped before reformatting, so a typed or deleted hyphen never
                // changes the digits that are kept.
                setMeetingCodeHyphenAdd(charSequence.toString().trim().replace("-", ""));
            }

            @Override
            public void onResultBeforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onResultAfterTextChanged(Editable editable) {

            }

            @Override
            public void onResultNextPressed() {
                // Next on the code field moves focus to the password field.
                initEditTextFocus();
                setEditTextFocus(2);
            }

            @Override
            public void onResultDonePressed() {
                HideKeyboard();
                initEditTextFocus();
            }

            @Override
            public void onResultBackPressed() {
                HideKeyboard();
                initEditTextFocus();
            }

            @Override
            public void onResultFocus(boolean b) {

            }
        });

        netuiJoinPWEditText.setOnDataListener(new ExEditText.OnDataListener() {
            @Override
            public void onResultTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onResultBeforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onResultAfterTextChanged(Editable editable) {

            }

            @Override
            public void onResultNextPressed() {

            }

            @Override
            public void onResultDonePressed() {
                // Done and back on the password field also refresh the lock icon, since it is not
                // updated while typing.
                HideKeyboard();
                initEditTextFocus();
                setPasswordIcon();
            }

            @Override
            public void onResultBackPressed() {
                HideKeyboard();
                initEditTextFocus();
                setPasswordIcon();
            }

            @Override
            public void onResultFocus(boolean b) {

            }
        });
    }

    /**
     * Shows the unlock icon when the password is empty and the lock icon otherwise. setBounds is
     * required because setCompoundDrawables draws with the drawable's own bounds, which are zero
     * for a freshly loaded drawable.
     */
    void setPasswordIcon() {
        String userPW = netuiJoinPWEditText.getText().toString().trim();
        if(Define.IsEmpty(userPW) == true) {
            Drawable icon = getApplicationContext().getResources().getDrawable(R.drawable.pw_input_unlock);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            netuiJoinPWEditText.setCompoundDrawables(null, null, icon, null);
        }
        else {
            Drawable icon = getApplicationContext().getResources().getDrawable(R.drawable.pw_input_lock);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            netuiJoinPWEditText.setCompoundDrawables(null, null, icon, null);
        }
    }

    /**
     * Formats the loaded code once at setup: "123456789" becomes "123-456-789" and "12345" becomes
     * "123-45". setText runs only when the text differs, and the cursor position is not changed.
     */
    void setMeetingCodeHyphen() {
        String code = netuiJoinIDEditText.getText().toString().trim().replace("-", "");
        if(Define.IsEmpty(code) == true) return;

        String result = netuiJoinIDEditText.getText().toString().trim();
        if(code.length() < 3) {
            if(result.equals(code) == false) {
                netuiJoinIDEditText.setText(code);
            }
        }
        else if(code.length() < 6) {
            String hyphen_code = code.substring(0, 3) + "-" + code.substring(3, code.length());

            if(result.equals(hyphen_code) == false) {
                netuiJoinIDEditText.setText(hyphen_code);
            }
        }
        else {
            String hyphen_code = code.substring(0, 3) + "-" + code.substring(3, 6) + "-" + code.substring(6, code.length());

            if(result.equals(hyphen_code) == false) {
                netuiJoinIDEditText.setText(hyphen_code);
            }
        }
    }

    /**
     * Called from the text-changed callback with digits only. setText fires that callback again,
     * and the equals check stops the loop because the second pass finds the text already
     * formatted. "1234" becomes "123-4" and "1234567" becomes "123-456-7", with the cursor moved
     * to the end.
     */
    void setMeetingCodeHyphenAdd(String code) {
        // An empty code returns without touching the field, so clearing it leaves it empty.
        if(Define.IsEmpty(code) == true) return;

        String result = netuiJoinIDEditText.getText().toString().trim();
        // Exactly three digits stay unhyphenated and exactly six give "123-456", with no trailing
        // hyphen in either case.
        if(code.length() <= 3) {
            if(result.equals(code) == false) {
                netuiJoinIDEditText.setText(code);
                netuiJoinIDEditText.setSelection(code.length());
            }
        }
        else if(code.length() <= 6) {
            String hyphen_code = code.substring(0, 3) + "-" + code.substring(3, code.length());

            if(result.equals(hyphen_code) == false) {
                netuiJoinIDEditText.setText(hyphen_code);
                netuiJoinIDEditText.setSelection(hyphen_code.length());
            }
        }
        else {
            String hyphen_code = code.substring(0, 3) + "-" + code.substring(3, 6) + "-" + code.substring(6, code.length());

            if(result.equals(hyphen_code) == false) {
                netuiJoinIDEditText.setText(hyphen_code);
                netuiJoinIDEditText.setSelection(hyphen_code.length());
            }
        }
    }

    void setMyPhoto(String path) {
        // The file path is wrapped as a file-scheme URI for the image loader; memory and disk
        // caching are off, so each call reads the file again. A failed load shows the placeholder,
        // and the image is decoded as RGB_565 and stretched to the view.
        String uri = ImageDownloader.Scheme.FILE.wrap(path);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.invite_photo_area)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        netuiJoinPhotoImgView.setBackgroundColor(0xFF505050);
        ImageLoader.getInstance().displayImage(uri, netuiJoinPhotoImgView, options);
    }

    void setMyPhoto(Bitmap bitmap) {
        // Used right after a crop, showing the bitmap already in memory rather than reloading the
        // saved JPEG.
        netuiJoinPhotoImgView.setBackgroundColor(0xFF505050);
        netuiJoinPhotoImgView.setImageBitmap(bitmap);
        netuiJoinPhotoImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * setFocusableInTouchMode(true) also makes the view focusable again, undoing
     * initEditTextFocus, so requestFocus can succeed. Flags other than 0, 1 and 2 do nothing.
     */
    void setEditTextFocus(int flag) {
        switch(flag) {
            case 0 :    // 이름
                netuiJoinNameEditText.setFocusableInTouchMode(true);
                netuiJoinNameEditText.requestFocus();
                break;
            case 1 :    // 회의코드
                netuiJoinIDEditText.setFocusableInTouchMode(true);
                netuiJoinIDEditText.requestFocus();
                break;
            case 2 :    // 비밀번호
                netuiJoinPWEditText.setFocusableInTouchMode(true);
                netuiJoinPWEditText.requestFocus();
                break;
        }
    }

    /**
     * Turns focusability off on all three fields so none keeps focus until setEditTextFocus
     * re-enables one; setDrawableClear is applied to every field either way.
     */
    void initEditTextFocus() {
        if(netuiJoinNameEditText.isFocusable() == true) {
            netuiJoinNameEditText.setFocusable(false);
        }
        netuiJoinNameEditText.setDrawableClear();
        if(netuiJoinIDEditText.isFocusable() == true) {
            netuiJoinIDEditText.setFocusable(false);
        }
        netuiJoinIDEditText.setDrawableClear();
        if(netuiJoinPWEditText.isFocusable() == true) {
            netuiJoinPWEditText.setFocusable(false);
        }
        netuiJoinPWEditText.setDrawableClear();
    }

    public void ShowKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with a forced show, called right after a field gains focus.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void HideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Any view's window token identifies the same window, so using the name field's token
        // hides the keyboard whichever field opened it.
        inputMethodManager.hideSoftInputFromWindow(netuiJoinNameEditText.getWindowToken(), 0);
    }

    /**
     * Click handler bound from the layout; the view's tag must be the text "0", "1" or "2", naming
     * name, code or password, and a non-numeric tag would make parseInt throw.
     */
    public void setEditTextFocusClicked(View v) {
        if(isNotActivate() == true) return;

        Define.viewClickedDelay(v);

        int flag = Integer.parseInt(v.getTag().toString());
        setEditTextFocusClicked(flag);
    }

    /**
     * Cases 1 and 2 leave the name field, so a blank name is restored first; case 0 enters it and
     * needs no restore. All three show the keyboard after focusing.
     */
    public void setEditTextFocusClicked(int flag) {
        switch(flag) {
            case 0 :
                setEditTextFocus(0);
                ShowKeyboard();
                break;
            case 1 :
                String user_name = netuiJoinNameEditText.getText().toString().trim();
                if(Define.IsEmpty(user_name) == true) {
                    netuiJoinNameEditText.setText(defaultNameText);
                }
                else {
                    defaultNameText = user_name;
                }
                setEditTextFocus(1);
                ShowKeyboard();
                break;
            case 2 :
                user_name = netuiJoinNameEditText.getText().toString().trim();
                if(Define.IsEmpty(user_name) == true) {
                    netuiJoinNameEditText.setText(defaultNameText);
                }
                else {
                    defaultNameText = user_name;
                }
                setEditTextFocus(2);
                ShowKeyboard();
                break;
        }
    }

    /**
     * Cancel hides the keyboard, clears the reuse server data and closes with RESULT_CANCELED.
     */
    public void netuiJoinCancelClicked(View v) {
        if(isNotActivate() == true) return;

        Define.viewClickedDelay(v);

        HideKeyboard();
        initEditTextFocus();

        resueWebLoginInit();
        finishActivityAnim(0, null);
    }

    public void netuiJoinPhotoClicked(View v) {
        if(isNotActivate() == true) return;

        Define.viewClickedDelay(v);

        // A blank name is restored and the keyboard hidden before the photo menu opens.
        String user_name = netuiJoinNameEditText.getText().toString().trim();
        if(Define.IsEmpty(user_name) == true) {
            netuiJoinNameEditText.setText(defaultNameText);
        }
        else {
            defaultNameText = user_name;
        }
        HideKeyboard();
        initEditTextFocus();

        // Without a saved photo the menu is camera (0), gallery (1), cancel (2); with one it is
        // camera, gallery, delete (2), cancel (3). The cancel index has no case and only closes
        // the box.
        if(Define.IsEmpty(loginBeforeData.img) == true) {
            String title = Define.getLangString(R.string.SUBMENU_PHOTO);
            String[] button = {Define.getLangString(R.string.SUBMENU_PHOTO_TAKE_PHOTO), Define.getLangString(R.string.SUBMENU_PHOTO_SELECT_PHOTO), Define.getLangString(R.string.COMMON_CANCEL)};
            final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)};

            CustomMessageBox checkMessagePopupBox = makeMessagePopupBoxOnlyTitle(title, button, buttonColors, 1);
            checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox customMessageBox, int i) {
                    closeMessagePopupBox(customMessageBox);
                    switch(i) {
                        case 0 :                    // 카메라촬영
                            // A new camera path is made on each pick and kept in cameraImagePath
                            // for the result handler.
                            cameraImagePath = BizCom.createCameraUrlPath();
                            Intent intent = new Intent(NetUIJoinViewActivity.this, AttachCameraViewActivity.class);
                            intent.putExtra("cameraPath", cameraImagePath);
                            startActivityForResultAnim(intent, REQUEST_PICTURE_CAMERA, 1);
                            break;
                        case 1 :                    // 업로드(갤러리에서 설정)
                            Intent intent2 = new Intent();
                            intent2.setAction(Intent.ACTION_GET_CONTENT);
                            intent2.setType("image/*");
                            startActivityForResultAnim(intent2, REQUEST_PICTURE_ALBUM, 1);
                            break;
                    }
                }
            });
            checkMessagePopupBox.show();
        }
        else {
            String title = Define.getLangString(R.string.SUBMENU_PHOTO);
            String[] button = {Define.getLangString(R.string.SUBMENU_PHOTO_TAKE_PHOTO), Define.getLangString(R.string.SUBMENU_PHOTO_SELECT_PHOTO), Define.getLangString(R.string.COMMON_DELETE), Define.getLangString(R.string.COMMON_CANCEL)};
            final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)};

            CustomMessageBox checkMessagePopupBox = makeMessagePopupBoxOnlyTitle(title, button, buttonColors, 1);
            checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                @Override
                public void onClick(CustomMessageBox customMessageBox, int i) {
                    closeMessagePopupBox(customMessageBox);
                    switch(i) {
                        case 0 :                    // 카메라촬영
                            cameraImagePath = BizCom.createCameraUrlPath();
                            Intent intent = new Intent(NetUIJoinViewActivity.this, AttachCameraViewActivity.class);
                            intent.putExtra("cameraPath", cameraImagePath);
                            startActivityForResultAnim(intent, REQUEST_PICTURE_CAMERA, 1);
                            break;
                        case 1 :                    // 업로드(갤러리에서 설정)
                            Intent intent2 = new Intent();
                            intent2.setAction(Intent.ACTION_GET_CONTENT);
                            intent2.setType("image/*");
                            startActivityForResultAnim(intent2, REQUEST_PICTURE_ALBUM, 1);
                            break;
                        case 2 :                     // 삭제
                            initStreamUserPhotoData();
                            break;
                    }
                }
            });
            checkMessagePopupBox.show();
        }
    }

    public void netuiJoinStartClicked(View v) {
        if(isNotActivate() == true) return;

        Define.viewClickedDelay(v);

        HideKeyboard();
        initEditTextFocus();

        // The code is read with hyphens removed, so "123-456-789" becomes "123456789" for
        // validation and lookup.
        String user_name = netuiJoinNameEditText.getText().toString().trim();
        String user_id = netuiJoinIDEditText.getText().toString().trim().replace("-", "");
        String user_pw = netuiJoinPWEditText.getText().toString().trim();

        // Server mode 2 asks for no meeting code: it requires only a name and an optional
        // password, and takes the code from the local cache.
        if(StreamDefine.Broadcasts_Server == 2) {
            if (Define.IsEmpty(user_name) == true) {
                Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_BOOKCASE_MSG_INPUT_NAME));
                setEditTextFocus(0);
                ShowKeyboard();
                return;
            }
            // The filter caps the password at 4 digits, so only a non-empty shorter one, such as
            // "12", is rejected here.
            if ((Define.IsEmpty(user_pw) == false) && (user_pw.length() < 4)) {
                Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_LIMIT_PASSWORD));
                setEditTextFocus(2);
                ShowKeyboard();
                return;
            }

            BizCom.streamdbController.sharedDBController();
            // 작은따옴표는 SQL 문자열에서 이스케이프
            String query = String.format(Locale.US, "SELECT DISTINCT MeetingCode, MeetingCookie FROM Stream WHERE UserName='%s' AND SvrIP='%s'", escapeSqlString(user_name), escapeSqlString(StreamDefine.WEBLOGIN_IP));
            DataTable dataTable = BizCom.streamdbController.ExecuteQuery(query);
            // A cached row for this name and server supplies both meeting code and cookie and
            // marks the join as recycling; with no row the code is "000000000" and the cookie
            // empty.
            if (dataTable.rows.size() > 0) {
                isMeetingRecycling = true;
                List rows = dataTable.rows.get(0);
                loginBeforeData.nm = user_name;
                loginBeforeData.mt = "";
                loginBeforeData.mc = (String) rows.get(0);
                loginBeforeData.mp = user_pw;
                loginBeforeData.c = (String) rows.get(1);
                loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
            }
            else {
                isMeetingRecycling = false;
                loginBeforeData.nm = user_name;
                loginBeforeData.mt = "";
                loginBeforeData.mc = "000000000";
                loginBeforeData.mp = user_pw;
                loginBeforeData.c = "";
                loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
            }
            // The login data is saved before the connect screen starts, so it is in storage when
            // that screen runs.
            StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, true);

            // Connect mode 3 with isLink false in this branch and true in the other; the
            // transition uses animation mode 5.
            Intent intent = new Intent(this, StreamConnectViewActivity.class);
            intent.putExtra("connectMode", 3);
            intent.putExtra("isLink", false);
            intent.putExtra("isRecycling", isMeetingRecycling);
            startActivityForResultAnim(intent, REQUEST_STREAM_JOIN_CONNECT, 5);
        }
        else {
            // Name and code errors focus the field and show the keyboard through
            // setEditTextFocusClicked; a password error only focuses the field.
            if (Define.IsEmpty(user_name) == true) {
                Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_BOOKCASE_MSG_INPUT_NAME));
                setEditTextFocusClicked(0);
                return;
            }
            // The code must be exactly nine digits after removing hyphens; "123-456-78" leaves
            // eight digits and is rejected.
            if ((Define.IsEmpty(user_id) == true) || (user_id.length() != 9)) {
                Define.showMessageToast(this, Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE));
                setEditTextFocusClicked(1);
                return;
            }
            if ((Define.IsEmpty(user_pw) == false) && (user_pw.length() < 4)) {
                Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_LIMIT_PASSWORD));
                setEditTextFocus(2);
                return;
            }

            BizCom.streamdbController.sharedDBController();
            // 작은따옴표는 SQL 문자열에서 이스케이프
            String query = String.format(Locale.US, "SELECT DISTINCT MeetingCookie FROM Stream WHERE UserName='%s' AND MeetingCode='%s' AND SvrIP='%s'", escapeSqlString(user_name), escapeSqlString(user_id), escapeSqlString(StreamDefine.WEBLOGIN_IP));
            DataTable dataTable = BizCom.streamdbController.ExecuteQuery(query);
            // A null table, null rows or no rows all mean no cached cookie, so the join goes ahead
            // with an empty cookie and recycling off.
            if (dataTable == null) {
                isMeetingRecycling = false;
                loginBeforeData.nm = user_name;
                loginBeforeData.mt = "";
                loginBeforeData.mc = user_id;
                loginBeforeData.mp = user_pw;
                loginBeforeData.c = "";
                loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
            }
            else if (dataTable.rows == null) {
                isMeetingRecycling = false;
                loginBeforeData.nm = user_name;
                loginBeforeData.mt = "";
                loginBeforeData.mc = user_id;
                loginBeforeData.mp = user_pw;
                loginBeforeData.c = "";
                loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
            }
            else {
                if (dataTable.rows.size() > 0) {
                    isMeetingRecycling = true;
                    List rows = dataTable.rows.get(0);
                    loginBeforeData.nm = user_name;
                    loginBeforeData.mt = "";
                    loginBeforeData.mc = user_id;
                    loginBeforeData.mp = user_pw;
                    loginBeforeData.c = (String) rows.get(0);
                    loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
                } else {
                    isMeetingRecycling = false;
                    loginBeforeData.nm = user_name;
                    loginBeforeData.mt = "";
                    loginBeforeData.mc = user_id;
                    loginBeforeData.mp = user_pw;
                    loginBeforeData.c = "";
                    loginBeforeData.id = StreamDefine.makeMD5(user_name, 1L);
                }
            }
            // Saved with the same true flag as the mode 2 branch before the connect screen is
            // launched.
            StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, true);

            Intent intent = new Intent(this, StreamConnectViewActivity.class);
            intent.putExtra("connectMode", 3);
            intent.putExtra("isLink", true);
            intent.putExtra("isRecycling", isMeetingRecycling);
            startActivityForResultAnim(intent, REQUEST_STREAM_JOIN_CONNECT, 5);
        }
    }

    private static String escapeSqlString(String value) {
        // Doubles each single quote so the value stays one SQL string literal: O'Neil becomes
        // O''Neil. Null passes through unchanged.
        return (value == null) ? null : value.replace("'", "''");
    }

    public void initStreamUserPhotoData() {
        // Clears and persists the saved path and shows the placeholder on a transparent
        // background; the icon file itself is not deleted here.
        loginBeforeData.img = "";
        StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);
        netuiJoinPhotoImgView.setBackgroundColor(0x00FFFFFF);
        netuiJoinPhotoImgView.setImageResource(R.drawable.invite_photo_area);
    }

    void makeStreamNewBookFileToDrawView(String meetingTitle, String meetingCode) {
        // Creating the view sets isShowProgress, which blocks all click handlers while the book
        // file is written; showProgress must still be called to display it.
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();

        // The task is given the meeting title and code, 0, and the default note skin from
        // settings.
        StreamNewBookFileWriteTask task = new StreamNewBookFileWriteTask(this, meetingTitle, meetingCode, 0, Define.settingData.setting_Note_defaultSkin);
        task.setOnDataListener(new StreamNewBookFileWriteTask.OnDataListener() {
            @Override
            public void onResultSuccess() {
                // A callback arriving after destroy is dropped, so no result is set on a finished
                // activity.
                if (isDestroy == true) {
                    return;
                }

                stopLoadingProgress(mProgressView);

                // Success closes with RESULT_OK and isGoStore false; finishActivityAnim then
                // leaves the pen pause set.
                Intent intent = new Intent();
                intent.putExtra("isGoStore", false);
                finishActivityAnim(RESULT_OK, intent);
            }

            @Override
            public void onResultFail() {
                if (isDestroy == true) {
                    return;
                }

                stopLoadingProgress(mProgressView);
                // On failure the socket task is closed before the message shows; pressing OK
                // (button 0) deletes the partly created book and closes the screen.
                StreamDefine.closeSocketTask();

                String title = Define.getLangString(R.string.EQUIL_STREAMING);
                String text = Define.getLangString(R.string.EQUIL_UPLOAD_FAILED);
                String[] buttons = {Define.getLangString(R.string.COMMON_OK)};
                final int[] buttonColors = {getResources().getColor(R.color.ebeam_blue_color_selector)};

                CustomMessageBox checkMessagePopupBox = makeMessagePopupBox(title, text, buttons, buttonColors, 0);
                checkMessagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox customMessageBox, int i) {
                        closeMessagePopupBox(customMessageBox);

                        if (i == 0) {
                            deleteCurrentBook();
                        }
                    }
                });
                checkMessagePopupBox.show();
            }
        });

        // SERIAL_EXECUTOR runs this write one task at a time with other tasks queued on that
        // executor.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    void deleteCurrentBook() {
        // The current book id is read before its folder entry is removed; then the modified flag
        // is cleared and the folder list saved.
        BizCom.DeleteBookData(BizCom.gFolder.GetCurrentBookId());
        BizCom.gFolder.Delete(BizCom.gFolder.OffSet);
        BizCom.gBoard.modified = false;
        BizCom.SaveFoldersData();

        // After deletion the screen closes with RESULT_CANCELED, which also releases the pen
        // pause.
        resueWebLoginInit();
        finishActivityAnim(0, null);
    }

    void resueWebLoginInit() {
        // Clears the reuse server fields and reloads the stored server settings. It runs on each
        // exit through cancel, back, failure or the update prompt; the successful join path does
        // not call it.
        StreamDefine.resueBroadcasts_Server = 0;
        StreamDefine.RESUE_WEBLOGIN_NAME = "";
        StreamDefine.RESUE_WEBLOGIN_IP = "";
        StreamDefine.loadBroadcastsServerData(getApplicationContext());
    }

    /*****************************************************************//**
     *	@brief	화면 입력을 받을 수 없는 상태인지 확인
     *	@return	액티비티 시작/애니메이션/메시지박스/프로그래스/첫 포커스 전이면 true
     ********************************************************************/
    boolean isNotActivate() {
        boolean result = false;
        if(isStartActivity == true) result = true;
        if(isAnimation == true) result = true;
        if(isShowMessageBox == true) result = true;
        if(isShowProgress == true) result = true;
        if(isFirstActivitFocus == true) result = true;
        return result;
    }

    /*****************************************************************//**
     *	@brief	메시지박스(제목만)
     ********************************************************************/
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttons, final int[] buttonColors, int verticalDirection) {
        return makeMessagePopupBox(title, "", buttons, buttonColors, verticalDirection);
    }

    /*****************************************************************//**
     *	@brief	메시지박스(내용만)
     ********************************************************************/
    CustomMessageBox makeMessagePopupBoxOnlyMessage(String text, String[] buttons, final int[] buttonColors, int verticalDirection) {
        return makeMessagePopupBox("", text, buttons, buttonColors, verticalDirection);
    }

    /*****************************************************************//**
     *	@brief	메시지박스
     ********************************************************************/
    CustomMessageBox makeMessagePopupBox(String title, String text, String[] buttons, final int[] buttonColors, int verticalDirection) {
        // The flag is set when the box is created, not when it is shown, and only
        // closeMessagePopupBox clears it, so every button listener calls that first.
        isShowMessageBox = true;

        CustomMessageBox checkMessagePopupBox = new CustomMessageBox(this, buttons, buttonColors);
        checkMessagePopupBox.setTitle(title);
        checkMessagePopupBox.setText(text);
        checkMessagePopupBox.setCancelable(true);
        // Callers pass 0 for the one-row result boxes and 1 for the photo menu.
        checkMessagePopupBox.setButtonOrientation(verticalDirection);
        return checkMessagePopupBox;
    }

    /********************************************************************
     *	@brief	메시지박스 닫기
     ********************************************************************/
    void closeMessagePopupBox(CustomMessageBox checkMessagePopupBox) {
        isShowMessageBox = false;
        checkMessagePopupBox.dismiss();
    }

    /*****************************************************************//**
     *	@brief	로딩 프로그래스
     ********************************************************************/
    LoadingProgressView showOnlyProgress() {
        // Sets isShowProgress as soon as the view is created; the caller shows it with
        // showProgress.
        isShowProgress = true;
        LoadingProgressView loadingProgress = new LoadingProgressView(this, getApplicationContext());
        return loadingProgress;
    }

    /********************************************************************
     *	@brief	로딩 프로그래스 종료
     ********************************************************************/
    void stopLoadingProgress(LoadingProgressView loadingProgress) {
        // The flag is cleared even when no view was given, as in onDestroy before any task ran.
        isShowProgress = false;
        if(loadingProgress != null) {
            loadingProgress.dismiss();
        }
    }

    /********************************************************************
     *	@brief	엑티비티시작 애니메이션
     ********************************************************************/
    void startActivityForResultAnim(Intent intent, int code, int showAniMode) {
        // isStartActivity blocks input until onActivityResult clears it; the mode travels as
        // showAnimMode, the same extra this screen reads at startup.
        isStartActivity = true;
        AnimActivityData anim = Define.getStartActivityAnim(showAniMode);
        intent.putExtra("showAnimMode", showAniMode);
        startActivityForResult(intent, code);
        overridePendingTransition(anim.enterAnim, anim.exitAnim);
    }

    /********************************************************************
     *	@brief	엑티비티종료 애니메이션
     ********************************************************************/
    void finishActivityAnim(int code, Intent intent) {
        // RESULT_CANCELED is 0, so finishActivityAnim(0, null) always releases the pen pause; a
        // RESULT_OK finish releases it only when isGoStore is true.
        if(code == RESULT_CANCELED) {
            BizCom.penController.SetCheckBTPause(false);
        }
        else {
            if(Define.getBooleanExtras(intent, "isGoStore", false) == true) {
                BizCom.penController.SetCheckBTPause(false);
            }
        }

        AnimActivityData anim = Define.getFinishActivityAnim(showActivityMode);
        // The result is set before finish so the launcher receives it, and the transition is
        // overridden right after finish for the closing animation.
        setResult(code, intent);
        finish();
        overridePendingTransition(anim.enterAnim, anim.exitAnim);
    }

}
