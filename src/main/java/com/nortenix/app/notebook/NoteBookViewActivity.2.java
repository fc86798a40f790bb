package com.nortenix.app.notebook;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dropbox.DropBoxUploadViewActivity;
import com.nortenix.app.dropbox.DropBoxUtil;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.connect.StreamConnectViewActivity;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.submenu.SubMenuDeviceLayout;
import java.util.ArrayList;

import lib.ui.widget.CustomMessageBox;

/**
 NoteBookViewActivity
 노트북 목록 화면
 */
public class NoteBookViewActivity extends Activity {

    //액션바 펜 연결 상태 표시 이미지
    ImageView bookPenStateImgView;
    //노트북 목록 어댑터
    NoteListViewAdapter noteListViewAdapter = null;
    //노트북 목록/폴더 모드
    public boolean isBookMode = true;
    //편집 모드
    boolean isEditMode = false;
    //드롭박스 연결 유틸
    DropBoxUtil dropBoxUtil;
    //노트북 추가 시 필요한 정보들, 배경 종류, 노트북 커버 종류, 노트북 이름
    int addBookPaperType = 0;
    /**
     * Stays -1 until a code-16 result arrives, then holds the returned cover (default 0).
     */
    int addBookCoverIndex = -1;
    String addBookName = "";
    //노트북 수정 시 필요한 정보들, 노트북 커버 종류, 노트북 이름
    int changeBookCoverIndex = 0;
    String changeBookName = "";
    //리스트뷰 관련
    NoteListView noteListView;
    /**
     * Restored for code 51 only after checking it against the folder count.
     */
    int saveFolderOffset = 0;
    /**
     * Written back into the folder offset when code 17 or 18 is cancelled, with no range check.
     */
    int saveBookOffset = 0;
    //서브 메뉴
    SubMenuDeviceLayout subMenuDeviceLayout;

    /**
     * Cleared whenever any started screen returns a result.
     */
    boolean isStartActivity = false;
    /**
     * Read by the join task's callbacks so they can stop touching the UI once this is true.
     */
    boolean isDestroy = false;


    /**
     * Routes each returning screen by its request code. Codes not listed here, and results other
     * than OK for most codes, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cleared first, for every request code and result, including cancel and unhandled codes.
        isStartActivity = false;

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Only an OK result refreshes the submenu and the title pen image. A cancel leaves
                // both as they were.
                subMenuDeviceLayout.setChangeMainLayout();
                //펜 모드 일 때
                if (BizCom.penController.isPenMode()) bookPenStateImgView.setImageResource(R.drawable.title_connect);
                    //펜 모드가 아닐 때
                else bookPenStateImgView.setImageResource(R.drawable.title_disconnect);

                //마커 펜 최초 사용자 일 때
                if (Define.isFirstMarker) {
                    // Cleared before the popup, so a later code-2 result does not show the
                    // first-connect message again while the flag stays false.
                    Define.isFirstMarker = false;

                    saveInstructionsData();

                    CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_FIRST_CONNECT_SM_TITLE), Define.getLangString(R.string.EBEAM_FIRST_CONNECT_SM_DESC), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                        }
                    });
                    messageBox.show();
                }
            }
        } else if (requestCode == 16) {
            //노트북 추가 시 커버/종류 설정을 했을 때
            if (resultCode == RESULT_OK) {
                addBookPaperType = Define.getIntExtras(data, "bookPaperType", 0);
                // A missing extra gives cover 0. The field stays at -1 only until the first OK
                // result arrives here.
                addBookCoverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
                addBookName = Define.getStringExtras(data, "bookName", "Notebook 1");

                showProGress(16);
            }
        } else if (requestCode == 32) {
            //노트북 정보를 변경 할 때
            if (resultCode == RESULT_OK) {
                changeBookCoverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
                changeBookName = Define.getStringExtras(data, "bookName", "Notebook 1");

                showProGress(19);
            }
        } else if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                // A missing flag counts as false and takes the second progress path.
                boolean isUpCreateCollect = Define.getBooleanExtras(data, "isCreateCollect", false);
                if (isUpCreateCollect) showProGress(35);
                else showProGress(36);
            } else if (resultCode == RESULT_CANCELED) {
                // Restore the saved book position first, so the views redrawn below show it. This
                // value is written back without a range check.
                BizCom.gFolder.OffSet = saveBookOffset;

                isEditMode = false;
                setTopView();
                setBottomView();
                removeItemLongClickListener();
                noteListView.stopAnimMode();

                // The adapter may still be null here. In that case the list selection is not
                // reset.
                if (noteListViewAdapter != null) {
                    noteListViewAdapter.checkInit();
                    noteListViewAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                boolean isUpCreateCollect = Define.getBooleanExtras(data, "isCreateCollect", false);
                if (isUpCreateCollect) showProGress(37);
                else showProGress(38);
            } else if (resultCode == RESULT_CANCELED) {
                // Same cancel handling as code 17: restore the saved position, leave edit mode,
                // then redraw.
                BizCom.gFolder.OffSet = saveBookOffset;

                isEditMode = false;
                setTopView();
                setBottomView();
                removeItemLongClickListener();
                noteListView.stopAnimMode();

                if (this.noteListViewAdapter != null) {
                    this.noteListViewAdapter.checkInit();
                    this.noteListViewAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                // Only the "isGoStore" case closes this screen. Every other result, OK or not,
                // reloads the Dropbox key.
                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    // Closes this screen and hands mode 7 back to the caller, with both meeting
                    // flags false.
                    finishActivityAnim(RESULT_OK, intent);
                } else {
                    dropBoxUtil.loadDrapboxKey(getApplicationContext());
                }
            } else {
                dropBoxUtil.loadDrapboxKey(getApplicationContext());
            }
        } else if (requestCode == 48) {
            if (resultCode == RESULT_OK) {
                // A missing "resultMode" defaults to 0, which opens the options screen. Values
                // other than 0 and 1 do nothing.
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent2 = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent2.putExtra("dropboxMode", true);
                        intent2.putExtra("evernoteMode", false);
                        // The reply comes back under code 22, where "isGoStore" decides between
                        // closing and reloading the Dropbox key.
                        startActivityForResultAnim(intent2, 22, 1);
                        break;
                    case 1:
                        Intent intent = new Intent(NoteBookViewActivity.this, DropBoxUploadViewActivity.class);
                        // Both lists are passed through unchanged from the returned intent.
                        ArrayList<String> bookIdList = Define.getStringArrayListExtra(data, "bookIdList");
                        intent.putExtra("bookIdList", bookIdList);
                        ArrayList<String> bookNameList = Define.getStringArrayListExtra(data, "bookNameList");
                        intent.putExtra("bookNameList", bookNameList);
                        // The upload screen's reply is handled under code 49.
                        startActivityForResultAnim(intent, 49, 1);
                        break;
                }
            } else {
                // A result that is not OK takes the same refresh path as a finished upload.
                showProGress(49);
            }
        } else if (requestCode == 49) {
            if (resultCode == RESULT_OK) {
                int uploadMode = Define.getIntExtras(data, "resultMode", 0);

                // Modes 1 and 2 both refresh. On OK, any other mode, including a missing extra
                // (0), does nothing, while a non-OK result always refreshes.
                switch (uploadMode) {
                    case 1:
                        showProGress(49);
                        break;
                    case 2:
                        showProGress(49);
                        break;
                }
            } else {
                showProGress(49);
            }
        } else if (requestCode == 54) {
            if (resultCode == RESULT_OK) {
                showProGress(1);
            }
        } else if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent2 = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent2.putExtra("dropboxMode", false);
                        intent2.putExtra("evernoteMode", true);
                        startActivityForResultAnim(intent2, 22, 1);
                        break;
                    case 1:
                        showProGress(50);
                        break;
                }
            }
        } else if (requestCode == 51) {
            if (resultCode == RESULT_OK) {
                if (!isBookMode) {
                    // Restore the saved folder position only while it is still within the folder
                    // count. Otherwise fall back to 0. For example, saved 5 with Cnt() of 3 gives
                    // 0.
                    if (saveFolderOffset < BizCom.gFolder.Cnt())
                        BizCom.gFolder.OffSet = saveFolderOffset;//보관하고 있던 폴더의 위치로 돌린다.
                    else
                        BizCom.gFolder.OffSet = 0;
                    // The book data is reloaded after the offset is set, so it is read from the
                    // restored folder.
                    BizCom.LoadCurrentBookData();

                }
                // This runs whether or not the folder was restored. Only resultMode 0 opens the
                // options screen, and a missing extra also counts as 0.
                int opMode = Define.getIntExtras(data, "resultMode", 0);

                switch (opMode) {
                    case 0:
                        Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
                        intent.putExtra("dropboxMode", false);
                        intent.putExtra("evernoteMode", true);
                        startActivityForResultAnim(intent, 22, 1);
                        break;
                }
            }
        } else if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else if (Define.getBooleanExtras(data, "isResultSuccess", false)) {
                    // The board offset is reset only when hosting succeeded. Any other OK result
                    // leaves this screen open and unchanged.
                    BizCom.gBoard.OffSet = 0;

                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", true);
                    intent.putExtra("isMeetingJoin", false);
                    // Returns mode 6 as host: isMeetingHost true, isMeetingJoin false.
                    finishActivityAnim(RESULT_OK, intent);
                }
            }
        } else if (requestCode == 56) {
            if (resultCode == RESULT_OK) {
                // The board offset is reset before either branch, including the store exit.
                BizCom.gBoard.OffSet = 0;

                if (Define.getBooleanExtras(data, "isGoStore", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 7);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", false);
                    intent.putExtra("isMeetingJoin", true);
                    // Returns mode 6 as a joiner: isMeetingJoin true.
                    finishActivityAnim(RESULT_OK, intent);
                }
            }
        } else if (requestCode == 57) {
            if (resultCode == RESULT_OK) {
                // A missing "result" extra defaults to 1, so it is shown as the
                // not-enough-parameters popup rather than as success.
                int mCreateState = Define.getIntExtras(data, "result", 1);

                if (mCreateState == 0) {
                    // Select the last board entry. With Cnt() of 4, the offset becomes 3. The flag
                    // is cleared and the book saved before the counters reset and the screen
                    // closes.
                    BizCom.gBoard.OffSet = BizCom.gBoard.Cnt() - 1;
                    BizCom.gBoard.isEndMeetingFail = false;
                    BizCom.SaveBookData();
                    // Both stream counters restart at 1 before the hosting result is handed back.
                    StreamDefine.reqDocSeq = 1;
                    StreamDefine.makeDocPacketCnt = 1;

                    Intent intent = new Intent();
                    intent.putExtra("mode", 6);
                    intent.putExtra("isMeetingHost", true);
                    intent.putExtra("isMeetingJoin", false);
                    finishActivityAnim(RESULT_OK, intent);
                } else if (mCreateState == 1) {
                    CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EQUIL_NOT_ENOUGH_PARAM), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                            if (index == 0) BizCom.penController.SetCheckBTPause(false);
                        }
                    });
                    messageBox.show();
                } else {
                    // Missing extras give "" for the code and message and "fail" for the
                    // description. An empty code matches none of the checks below and falls to the
                    // generic failure.
                    String errorRtn = Define.getStringExtras(data, "errorRtn", "");
                    String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
                    String errorMsg = Define.getStringExtras(data, "errorMSG", "");
                    Log.e("webapi", "errorRtn==>" + errorRtn);
                    Log.e("webapi", "errorDesc==>" + errorDesc);
                    Log.e("webapi", "errorMSG==>" + errorMsg);

                    boolean isNeedUpdate;
                    boolean isShowFailTitle;
                    // Any of these five codes shows the duplicate-name message, whatever else the
                    // string contains. They are tested before the specific codes, and contains()
                    // matches substrings. For example, "NotEnoughParam WrongMeetingPw" gives the
                    // duplicate-name message, not the password one.
                    if (!errorRtn.contains("NeedUsrCookie") && !errorRtn.contains("WrongUsrCookie")
                            && !errorRtn.contains("NotEnoughParam") && !errorRtn.contains("CreateGrupTable")
                            && !errorRtn.contains("CreateUsrCookie")) {
                        // The checks run in this order and the first substring match wins.
                        // "WrongMeetingPw NeedUpdate" shows the password message and never the
                        // update prompt.
                        if (errorRtn.contains("WrongMeetingPw")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("WrongMeetingCode")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("OwnerNack")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("FullUsrConnected")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("EmergencyMsg")) {
                            //서버에서 받은 메시지를 그대로 보여준다.
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("NeedUpdate")) {
                            errorMsg = Define.getLangString(R.string.APPUPDATE_MSG_1, "") + "\n"
                                    + Define.getLangString(R.string.APPUPDATE_MSG_2);
                            isNeedUpdate = true;
                            isShowFailTitle = false;
                        } else {
                            // Any code not matched above plays the unstable sound and shows the
                            // generic host failure with a title.
                            Define.soundPoolPlay(Define.unstableSndID);
                            errorMsg = Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL_MSG);
                            isNeedUpdate = false;
                            isShowFailTitle = true;
                        }
                    } else {
                        errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        isNeedUpdate = false;
                        isShowFailTitle = false;
                    }

                    if (isNeedUpdate) {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                // Either button clears the pen pause. Only index 1 also closes
                                // this screen with mode 7. Index 0 just dismisses the popup.
                                BizCom.penController.SetCheckBTPause(false);
                                switch (index) {
                                    case 1:
                                        Intent intent = new Intent();
                                        intent.putExtra("mode", 7);
                                        intent.putExtra("isMeetingHost", false);
                                        intent.putExtra("isMeetingJoin", false);
                                        finishActivityAnim(RESULT_OK, intent);
                                        break;
                                }
                            }
                        });
                        messageBox.show();
                    } else if (isShowFailTitle) {
                        CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL), errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                // The popup has one button, so index 0 is the only index that
                                // reaches this call.
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    } else {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    }
                }
            }
        } else if (requestCode == 64) {
            if (resultCode == RESULT_OK) {
                // A missing "result" extra defaults to 1 and is treated the same way as in the
                // code-57 branch.
                int mJoinState = Define.getIntExtras(data, "result", 1);

                if (mJoinState == 0) {
                    final LoadingProgressView progressView = showLoadingProgress();
                    progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
                        StreamLoginAfterData tempLoginAfterData = null;

                        @Override
                        public void onResultBackground(int index) {
                            // When the activity is destroyed, the task still calls success() so it
                            // can run to completion. It skips all book work, and
                            // onResultPostExecute then returns without finishing the screen.
                            if (isDestroy) {
                                progressView.success();
                                return;
                            }
                            tempLoginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());

                            //새 노트북에 옮길 현재 페이지의 보정 정보
                            int calibrationSize = BizCom.gBoard.GetCurrentWorkSheet().calibrationSize;
                            // Capture the current page's calibration before the new notebook is
                            // created. After CreateNewBookWithFolderId and LoadCurrentBookData,
                            // GetCurrentWorkSheet returns the new book's page, so reading these
                            // values later would copy the new page onto itself.
                            RectF calibrationRect = BizCom.gBoard.GetCurrentWorkSheet().calibrationRect;
                            int smartMakerPosition = BizCom.gBoard.GetCurrentWorkSheet().smartMakerPosition;
                            int calibrationModelCode = BizCom.gBoard.GetCurrentWorkSheet().calibrationModelCode;

                            // memberList and inviteList stay null in the online branch. They are
                            // only read when isKeepMeetingInfo is true, which is set in the same
                            // branch that fills them.
                            ArrayList memberList = null;
                            String cookie;
                            String password;
                            String meetingCode;
                            String meetingID;
                            boolean isKeepMeetingInfo;
                            ArrayList inviteList;
                            //오프라인 모드일 때 현재 미팅 정보를 보관한다.
                            if (StreamDefine.isStreamOffLineMode) {
                                // Copy the meeting fields and both lists now, while gBoard is
                                // still the old book. The lists are copied into new ArrayLists so
                                // that the addAll calls further down read the old entries, not the
                                // new board's own lists.
                                meetingID = BizCom.gBoard.meetingID;
                                meetingCode = BizCom.gBoard.meetingCode;
                                password = BizCom.gBoard.password;
                                cookie = BizCom.gBoard.cookie;
                                memberList = new ArrayList<>(BizCom.gBoard.streamMemberArr);
                                inviteList = new ArrayList<>(BizCom.gBoard.inviteMailAddressList);
                                isKeepMeetingInfo = true;
                            } else {
                                cookie = "";
                                inviteList = null;
                                password = "";
                                meetingCode = "";
                                meetingID = "";
                                isKeepMeetingInfo = false;
                            }

                            // The order matters. The book is created, folders are saved, and the
                            // new current book is loaded before its fields are set. SaveBookData
                            // at the end then writes the fields set below, not the values the book
                            // was created with.
                            BizCom.CreateNewBookWithFolderId(-1L, 0, tempLoginAfterData.mt, true);
                            BizCom.SaveFoldersData();
                            BizCom.LoadCurrentBookData();
                            BizCom.gBoard.isMeetingsBook = true;
                            BizCom.gBoard.modified = true;
                            BizCom.gBoard.bookName = tempLoginAfterData.mt;
                            BizCom.gBoard.bookCoverIdx = 0;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationSize = calibrationSize;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationRect = calibrationRect;
                            BizCom.gBoard.GetCurrentWorkSheet().smartMakerPosition = smartMakerPosition;
                            BizCom.gBoard.GetCurrentWorkSheet().calibrationModelCode = calibrationModelCode;
                            // The page image and the thumbnail use the same name, "no_01". Change
                            // both together or the thumbnail will not match the page.
                            BizCom.gBoard.GetCurrentDrawings().SetImage("no_01");
                            BizCom.gBoard.GetCurrentWorkSheet().CreateThumbnailFigureNone(getApplicationContext(), "no_01");

                            if (isKeepMeetingInfo) {
                                BizCom.gBoard.meetingID = meetingID;
                                BizCom.gBoard.meetingCode = meetingCode;
                                BizCom.gBoard.password = password;
                                BizCom.gBoard.cookie = cookie;
                                // addAll appends to the new board's lists. Because
                                // isKeepMeetingInfo is only true in the offline branch, both
                                // copies are non-null here.
                                BizCom.gBoard.streamMemberArr.addAll(memberList);
                                BizCom.gBoard.inviteMailAddressList.addAll(inviteList);
                            }
                            // Saved once, after all fields and any kept meeting info have been
                            // set.
                            BizCom.SaveBookData();
                            progressView.success();
                        }

                        @Override
                        public void onResultUpdate(int index) {
                            if (isDestroy) {
                                progressView.success();
                                return;
                            }
                            progressView.success();
                        }

                        @Override
                        public void onResultPostExecute() {
                            if (isDestroy) {
                                return;
                            }
                            // The loading view is stopped before the screen closes with the join
                            // result.
                            stopLoadingProgress(progressView);

                            Intent intent = new Intent();
                            intent.putExtra("mode", 6);
                            intent.putExtra("isMeetingHost", false);
                            intent.putExtra("isMeetingJoin", true);
                            finishActivityAnim(RESULT_OK, intent);
                        }
                    });
                    // The task runs on AsyncTask's serial executor, so its background step never
                    // overlaps other tasks queued on that executor.
                    progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);
                } else if (mJoinState == 1) {
                    CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EQUIL_NOT_ENOUGH_PARAM), new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                    messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                        @Override
                        public void onClick(CustomMessageBox msgView, int index) {
                            closeMessagePopupBox(msgView);
                            if (index == 0) BizCom.penController.SetCheckBTPause(false);
                        }
                    });
                    messageBox.show();
                } else {
                    String errorRtn = Define.getStringExtras(data, "errorRtn", "");
                    String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
                    String errorMsg = Define.getStringExtras(data, "errorMSG", "");
                    Log.e("webapi", "errorRtn==>" + errorRtn);
                    Log.e("webapi", "errorDesc==>" + errorDesc);
                    Log.e("webapi", "errorMSG==>" + errorMsg);

                    boolean isNeedUpdate;
                    boolean isShowFailTitle;
                    if (!errorRtn.contains("NeedUsrCookie") && !errorRtn.contains("WrongUsrCookie")
                            && !errorRtn.contains("NotEnoughParam") && !errorRtn.contains("CreateGrupTable")
                            && !errorRtn.contains("CreateUsrCookie")) {
                        // These error rules match the code-57 branch exactly, except for the guest
                        // failure strings. Keep the two in step when adding codes.
                        if (errorRtn.contains("WrongMeetingPw")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("WrongMeetingCode")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("OwnerNack")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("FullUsrConnected")) {
                            errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("EmergencyMsg")) {
                            //서버에서 받은 메시지를 그대로 보여준다.
                            isNeedUpdate = false;
                            isShowFailTitle = false;
                        } else if (errorRtn.contains("NeedUpdate")) {
                            errorMsg = Define.getLangString(R.string.APPUPDATE_MSG_1, "") + "\n"
                                    + Define.getLangString(R.string.APPUPDATE_MSG_2);
                            isNeedUpdate = true;
                            isShowFailTitle = false;
                        } else {
                            // Unmatched codes play the unstable sound and show the guest failure
                            // with a title.
                            Define.soundPoolPlay(Define.unstableSndID);
                            errorMsg = Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG);
                            isNeedUpdate = false;
                            isShowFailTitle = true;
                        }
                    } else {
                        errorMsg = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
                        isNeedUpdate = false;
                        isShowFailTitle = false;
                    }

                    if (isNeedUpdate) {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                // Either button clears the pen pause. Only index 1 closes the
                                // screen with mode 7.
                                BizCom.penController.SetCheckBTPause(false);
                                switch (index) {
                                    case 1:
                                        Intent intent = new Intent();
                                        intent.putExtra("mode", 7);
                                        intent.putExtra("isMeetingHost", false);
                                        intent.putExtra("isMeetingJoin", false);
                                        finishActivityAnim(RESULT_OK, intent);
                                        break;
                                }
                            }
                        });
                        messageBox.show();
                    } else if (isShowFailTitle) {
                        CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_MEETING_GUEST_FAIL), errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    } else {
                        CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(errorMsg, new String[]{Define.getLangString(R.string.COMMON_OK)}, new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);

                        messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox msgView, int index) {
                                closeMessagePopupBox(msgView);
                                if (index == 0) BizCom.penController.SetCheckBTPause(false);
                            }
                        });
                        messageBox.show();
                    }
                }
            }
        } else if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                // The broadcast server data is loaded before either connect screen opens, for both
                // owner and guest.
                StreamDefine.loadBroadcastsServerData(getApplicationContext());

                // Owners reconnect with connectMode 0 and their result returns under code 57.
                // Everyone else uses connectMode 3 and returns under code 64.
                if (BizCom.gBoard.isUserTypeOwner) {
                    StreamDefine.checkPrivateServer(getApplicationContext());

                    Intent intent = new Intent(NoteBookViewActivity.this, StreamConnectViewActivity.class);
                    intent.putExtra("connectMode", 0);
                    intent.putExtra("isLink", false);
                    intent.putExtra("isRecycling", true);
                    // The result returns under code 57 and is handled by the hosting branch above.
                    startActivityForResultAnim(intent, 57, 5);
                } else {
                    // The private-server check runs only for a non-empty meeting code whose first
                    // character is not "0". The emptiness test comes first so that substring(0, 1)
                    // has a character to read.
                    if (!Define.IsEmpty(BizCom.gBoard.meetingCode)) {
                        if (!BizCom.gBoard.meetingCode.substring(0, 1).equals("0")) {
                            StreamDefine.checkPrivateServer(getApplicationContext());
                        }
                    }

                    Intent intent = new Intent(NoteBookViewActivity.this, StreamConnectViewActivity.class);
                    intent.putExtra("connectMode", 3);
                    intent.putExtra("isLink", false);
                    intent.putExtra("isRecycling", true);
                    // The result returns under code 64 and is handled by the join branch above.
                    startActivityForResultAnim(intent, 64, 5);
                }
            }
        }
    }



}
