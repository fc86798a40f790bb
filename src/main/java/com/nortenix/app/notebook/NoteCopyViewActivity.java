/*
 * Lets the user pick the target notebook, or create a new one, and reports the choice back.
 * initData builds the rows: row 0 is the new-note entry, followed by each non-meeting book in
 * BizCom.gFolder.books. Picking an existing row sets BizCom.gFolder.OffSet to that book's index
 * and returns isCreateCollect false. Row 0 opens BookSkinViewActivity, and on its OK result the
 * book is created and saved, the folder offset moves to the last book, and isCreateCollect true is
 * returned. The selected book travels through BizCom.gFolder.OffSet; the result intent carries
 * only the flag.
 */
package com.nortenix.app.notebook;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

public class NoteCopyViewActivity extends Activity {
    PNFActivityManager am = PNFActivityManager.getInstance();

    /*****************Layout View********************/
    LinearLayout noteCopyMiddleMenuLayout;
    NoteCopyView noteCopyView;

    /*****************Adapter********************/
    NoteCopyViewAdapter noteCopyViewAdapter = null;

    /*****************Layout Data********************/
    ArrayList<String> cellNameArr = new ArrayList<String>();
    /**
     * Kept parallel to cellNameArr: entry i holds the index into BizCom.gFolder.books for row i,
     * with -1 for row 0. For example, books [A, meeting M, B] give names [new, A, B] and offsets
     * [-1, 0, 2].
     */
    ArrayList<Integer> cellFolderOffsetArr = new ArrayList<Integer>();

    /*****************Activity Data********************/
    boolean isStreamFolder = false;
    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    /************only used Activity Request Code*******************/
    final byte REQUEST_NEW_COLLECTION_MAKE = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike BookSkinViewActivity, this screen registers no message handler with BizCom.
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
        isDestroy = true;
        am.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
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
        // Back is ignored while the skin screen is open, during an animation, without window
        // focus, or before the first focus event.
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
        if (nKeyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(nKeyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so a cancelled skin screen also re-enables list taps and back.
        isStartActivity = false;

        switch (requestCode) {
            case REQUEST_NEW_COLLECTION_MAKE:
                if (resultCode == Activity.RESULT_OK) {
                    // Falls back to paper type 0, cover 0 and the name "Notebook 1" when an extra
                    // is missing.
                    int paperType = Define.getIntExtras(data, "bookPaperType", 0);
                    int coverIndex = Define.getIntExtras(data, "bookCoverIndex", 0);
                    String title = Define.getStringExtras(data, "bookName", "Notebook 1");

                    notebookAddBook(paperType, coverIndex, title);

                    // Selects the last book in the folder; for example, five books give offset 4.
                    BizCom.gFolder.OffSet = BizCom.gFolder.Cnt() - 1;

                    Intent intent = new Intent();
                    intent.putExtra("isCreateCollect", true);
                    finishActivityAnim(Activity.RESULT_OK, intent);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Define.setDisplaySize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance finishes at once instead of rebuilding its list.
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
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

        setContentView(R.layout.notecopyview);

        noteCopyMiddleMenuLayout = (LinearLayout)findViewById(R.id.noteCopyMiddleMenuLayout);
        // The list is built in code rather than inflated; setMiddleView places it in the middle
        // layout.
        noteCopyView = new NoteCopyView(getApplicationContext());

        // initData must run before setMiddleView, because the adapter is created from cellNameArr.
        initData();
        setMiddleView();

        setDataListener();
    }

    void setDataListener() {
        noteCopyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the skin screen is opening or open, so a double tap cannot
                // start it twice.
                if (isStartActivity) return;
                // The first row creates a new notebook; the others pick an existing one
                if (position == 0) {
                    Intent intent = new Intent(NoteCopyViewActivity.this, BookSkinViewActivity.class);
                    // Opens the skin screen with animation mode 3 and isPaperChange set to false.
                    intent.putExtra("isPaperChange", false);
                    startActivityForResultAnim(intent, REQUEST_NEW_COLLECTION_MAKE, 3);
                }
                else {
                    // Maps the row back to its book index; because meeting books are skipped, row
                    // numbers and book indices can differ.
                    BizCom.gFolder.OffSet = cellFolderOffsetArr.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("isCreateCollect", false);
                    finishActivityAnim(Activity.RESULT_OK, intent);
                }
            }
        });
    }

    void initData() {
        // initData appends to the lists, so it relies on running only once, from activityInitData.
        cellNameArr.add(Define.getLangString(R.string.EBEAM_NEW_NOTE));
        cellFolderOffsetArr.add(-1);

        for (int i = 0; i < BizCom.gFolder.books.size(); i++) {
            BooksDic book = BizCom.gFolder.books.get(i);

            if (book.isMeetingDBook) {
                continue;
            }

            cellNameArr.add(book.title);
            cellFolderOffsetArr.add(i);
        }
    }

    void setMiddleView() {
        // Clears the container first so the list is never added twice.
        noteCopyMiddleMenuLayout.removeAllViews();
        noteCopyViewAdapter = new NoteCopyViewAdapter(this, cellNameArr);
        noteCopyView.setAdapter(noteCopyViewAdapter);
        noteCopyMiddleMenuLayout.addView(noteCopyView);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Button Clicked Event
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void noteCopyCancelClecked(View v) {
        // Returns RESULT_CANCELED directly, without the busy and focus checks that onBackPressed
        // applies.
        finishActivityAnim(Activity.RESULT_CANCELED, null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Common
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void notebookAddBook(int paperType, int coverIndex, String title) {
        // Creates the book and saves the folder data, then loads the current book, stamps its name
        // and cover, marks it modified and saves it. paperType is received but not passed on by
        // these calls.
        BizCom.CreateNewBookWithFolderId(-1L, coverIndex, title, false);
        BizCom.SaveFoldersData();

        BizCom.LoadCurrentBookData();
        BizCom.gBoard.modified = true;
        BizCom.gBoard.bookName = title;
        BizCom.gBoard.bookCoverIdx = coverIndex;

        BizCom.SaveBookData();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //	Activity Animation
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void startActivityForResultAnim(Intent intent, int requestCode, int mode) {
        // Set before starting the child so list taps and back are blocked until onActivityResult
        // clears it.
        isStartActivity = true;

        AnimActivityData aad = Define.getStartActivityAnim(mode);

        intent.putExtra("showAnimMode", mode);

        startActivityForResult(intent, requestCode);

        overridePendingTransition(aad.enterAnim, aad.exitAnim);
    }

    void finishActivityAnim(int resultCode, Intent data) {
        // The exit animation follows the mode this screen was launched with, and
        // overridePendingTransition must come after finish() to apply.
        AnimActivityData aad = Define.getFinishActivityAnim(showActivityMode);

        setResult(resultCode, data);

        finish();

        overridePendingTransition(aad.enterAnim, aad.exitAnim);
    }
}
