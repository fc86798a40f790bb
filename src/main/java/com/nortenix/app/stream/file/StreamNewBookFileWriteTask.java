/*
 * Creates a new meeting notebook in the background and reports the outcome through OnDataListener
 * on the main thread. The constructor clears the temp upload folder and stores the title, skin,
 * paper type and meeting code. doInBackground then runs notebookAddBook, which builds the book in
 * BizCom's global folder and board and saves it. When offline mode is on and a meeting code is
 * given, meeting data is first copied from an existing book with the same code. setOnDataListener
 * must be called before the task completes, because onPostExecute calls the listener with no null
 * check.
 */
package com.nortenix.app.stream.file;

import android.app.Activity;
import android.os.AsyncTask;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.Common.SaveFigureList;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.stream.StreamDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StreamNewBookFileWriteTask extends AsyncTask<Integer, Integer, Integer> {
    Activity activity = null;

    // variable
    final int THREAD_COUNT = 6; // 총 6개로 Thread 수를 제한한다.
    SaveFigureList[] figureLists = new SaveFigureList[THREAD_COUNT];

    boolean success = false; // 작업 성공 여부
    boolean fail = false; // 작업 실패 여부

    int netuiPaperType = 0;
    String meetingTitle = "";
    String meetingCode = "";
    String defaultSkin = "no_01";

    File sendZipFile;

    // ================== Activity Status ==================
    boolean isAnimation = false; // animation 진행중인가
    boolean isShowMessageBox = false; // Dialog진행중인가
    boolean isShowProgress = false; // Progress진행중인가
    boolean isFirstActivitFocus = true; // 첫 포커스 전인가

    public StreamNewBookFileWriteTask(Activity pActivity, String meetTitle, String meetingCode, int paperType, final String skin) {
        activity = pActivity;

        defaultSkin = skin;

        // An empty title falls back to NoteStream, which also becomes the new book's name.
        if (Define.IsEmpty(meetTitle)) {
            meetingTitle = "NoteStream";
        } else {
            meetingTitle = meetTitle;
        }

        this.meetingCode = meetingCode;
        this.netuiPaperType = paperType;

        // upload temp폴더 전체 삭제.
        BizCom.DeleteDir(PathDefine.getPNFTempUploadFolder(false).toString());
    }

    @Override
    protected void onPreExecute() {
        success = false;
        fail = false;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // NoteBook 일 때.
        notebookAddBook();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread, so the listener callbacks may update the UI.
        if (fail) {
            onDataListener.onResultFail();
        } else {
            onDataListener.onResultSuccess();
        }
    }

    @Override
    protected void onCancelled() {
    }

    /**********************************************************************************************
     * 클래스 기능함수
     **********************************************************************************************/
    /** NoteBook 일 때 Book추가하기. */
    private void notebookAddBook() { // 새롭게
                                     // 북생성.

        String sMeetingID = "", sMeetingCode = "", sPassword = "";
        String sCookie = "";
        ArrayList listStreamMember = null;
        ArrayList listMailAddress = null;
        boolean isMeetingsCopy = false;

        // Meeting 정보를 복사해서 사용하는 과정
        if (StreamDefine.isStreamOffLineMode && !Define.IsEmpty(meetingCode)) { // Book은 기존거를
                                                                                // 다받아서 사용
            for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                // Loading each book in turn moves the global board to it. The first book whose
                // meeting code equals the requested one supplies the meeting id, code, password,
                // cookie, members and mail addresses.
                BizCom.gFolder.OffSet = i;
                BizCom.LoadCurrentBookData();

                if (Define.IsEmpty(BizCom.gBoard.meetingCode)) {
                    continue;
                }

                if (meetingCode.equals(BizCom.gBoard.meetingCode)) {
                    isMeetingsCopy = true;

                    sMeetingID = BizCom.gBoard.meetingID;
                    sMeetingCode = BizCom.gBoard.meetingCode;
                    sPassword = BizCom.gBoard.password;
                    sCookie = BizCom.gBoard.cookie;

                    // Copied into new lists because the board is loaded again for the new book
                    // below. Their contents are added to the new book's lists at the end.
                    listStreamMember = new ArrayList(BizCom.gBoard.streamMemberArr);
                    listMailAddress = new ArrayList(BizCom.gBoard.inviteMailAddressList);

                    break;
                }
            }
        }

        // Creates, saves and loads the new book, so from here on BizCom.gBoard and
        // GetCurrentWorkSheet refer to it.
        BizCom.CreateNewBookWithFolderId(-1L, 0, meetingTitle, true);
        BizCom.SaveFoldersData();
        BizCom.LoadCurrentBookData();

        // Stream값 지정하기--------------------------------
        BizCom.gBoard.isMeetingsBook = true;
        // ----------------------------------------------
        BizCom.gBoard.modified = true;
        BizCom.gBoard.bookName = meetingTitle;
        BizCom.gBoard.bookCoverIdx = 0;

        PNFWorkSheet pWorkSheet = BizCom.gBoard.GetCurrentWorkSheet();

        // Paper type 0 applies calibration with false; any other value applies it with true.
        if (netuiPaperType == 0) {
            pWorkSheet.settingCliabration_ChangeApply(false);
        } else {
            pWorkSheet.settingCliabration_ChangeApply(true);
        }

        BizCom.gBoard.GetCurrentDrawings().SetImage(defaultSkin);

        // Thumbnail 생성하기
        PNFWorkSheet sheet = BizCom.gBoard.GetCurrentWorkSheet();
        sheet.CreateThumbnailFigureNone(activity, defaultSkin);

        // The matched meeting's data is applied only after the new book's page, skin and thumbnail
        // are set up, so the new book takes over that meeting's identity and members.
        if (isMeetingsCopy) {
            BizCom.gBoard.meetingID = sMeetingID;
            BizCom.gBoard.meetingCode = sMeetingCode;
            BizCom.gBoard.password = sPassword;
            BizCom.gBoard.cookie = sCookie;

            BizCom.gBoard.streamMemberArr.addAll(listStreamMember);
            BizCom.gBoard.inviteMailAddressList.addAll(listMailAddress);
        }

        // 데이터 정보를 변경한 것을 바로 적용시켜 주는 방법.
        BizCom.SaveBookData();

        List<String> changeList = new ArrayList<String>();
        changeList.add("addPage");
        BizCom.DB_UPDATE(changeList);

        success = true;
    }

    /**
     * 기능: Activity Animation Processing여부 확인 함수
     */
    boolean isNotActivate() {
        if (isAnimation) {
            return isAnimation;
        }

        if (isShowMessageBox) {
            return isShowMessageBox;
        }

        if (isShowProgress) {
            return isShowProgress;
        }

        if (isFirstActivitFocus) {
            return isFirstActivitFocus;
        }

        return false;
    }

    private OnDataListener onDataListener = null;

    public void setOnDataListener(OnDataListener pListener) {
        onDataListener = pListener;
    }

    public interface OnDataListener {
        public void onResultFail();

        public void onResultSuccess();
    }
}
