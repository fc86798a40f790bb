/*
 * Imports a packaged web book into the app's global board and folder, shows progress, and returns
 * a result to the calling activity. Creation locks portrait, clears the temporary web import
 * folder and starts one background task on the serial executor. That task renames the temporary
 * import file to a zip, unzips it, reads the book name and book JSON, and replaces the current
 * board's contents. It then copies each worksheet's files into place and saves everything. The
 * fail flag, importBookName and the BizCom globals are shared between the task thread and the UI
 * thread. The outcome travels from onProgressUpdate through mHandler to a finish method that puts
 * resultMode in the result intent.
 */
package com.nortenix.app.stream.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.showact.AnimActivityData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Only one import runs per instance: the task starts once from onCreate and the activity finishes
 * when it reports.
 */
public class StreamWebBookFileReadActivity extends Activity {
    PNFActivityManager activityManager = PNFActivityManager.getInstance();

    StreamBookToImportTask toImportTask;

    //progress bar
    ProgressBar importProgress1Bar;
    ProgressBar importProgress2Bar;

    final byte HANDLER_IMPORT_CANCEL = 0;
    final byte HANDLER_IMPORT_FAIL = 1;
    final byte HANDLER_IMPORT_SUCCESS = 2;

    /**
     * Sent as the "resultMode" extra, while the activity result code itself is RESULT_OK in both
     * cases.
     */
    private final int RESULT_IMPORT_FAIL = 0;
    private final int RESULT_IMPORT_SUCCESS = 1;

    boolean success = false;
    boolean fail = false;
    String importBookName = "";

    int showActivityMode = 0;
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;

    /**
     * Clears the pen controller's return targets on every resume, so pen events are not delivered
     * to an earlier screen while the import runs.
     */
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

    /**
     * isDestroy is set here, but nothing shown reads it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        activityManager.removeActivity(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.isHasFocus = hasFocus;

        if (this.isFirstActivitFocus) {
            this.isFirstActivitFocus = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.isStartActivity = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Define.setDisplaySize(this);
    }

    @Override
    public void onBackPressed() {
        // back key is ignored while importing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance (for example after the process was killed) finishes at once instead
        // of running a second import over partly imported data.
        if (null != savedInstanceState) {
            finish();
            return;
        }

        activityInitData();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_IMPORT_FAIL:
                    failedProcess();
                    break;

                case HANDLER_IMPORT_SUCCESS:
                    successProcess();
                    break;
            }
        }
    };

    void activityInitData() {
        Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        activityManager.addActivity(this);

        // Kept so finishActivityAnim can choose the matching exit animation; 0 is used when the
        // extra is absent.
        showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

        setContentView(R.layout.stream_importview);
        importProgress1Bar = (ProgressBar) findViewById(R.id.streamImportProgress1Bar);
        importProgress2Bar = (ProgressBar) findViewById(R.id.streamImportProgress2Bar);

        // Removes leftovers of an earlier import before the task unzips into the same temporary
        // area.
        BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString() + "/" + "web");

        viewDidLoad();
    }


    private void viewDidLoad() {
        toImportTask = new StreamBookToImportTask();
        // The serial executor keeps this import from overlapping other AsyncTasks that use it; the
        // second bar only shows activity, while the first shows percent.
        toImportTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        importProgress2Bar.setIndeterminate(true);
    }

    void progressUpdate(int progress) {
        importProgress1Bar.setProgress(progress);
    }

    /**
     * Resets the board offset, which the worksheet loop leaves at the last worksheet index.
     */
    private void failedProcess() {
        BizCom.gBoard.OffSet = 0;
        Intent intent = new Intent();
        intent.putExtra("resultMode", RESULT_IMPORT_FAIL);
        finishActivityAnim(RESULT_OK, intent);
    }

    private void successProcess() {
        BizCom.gBoard.OffSet = 0;
        Intent intent = new Intent();
        intent.putExtra("resultMode", RESULT_IMPORT_SUCCESS);
        finishActivityAnim(RESULT_OK, intent);
    }

    /**
     * The animation pair is read before finish(), and overridePendingTransition must follow
     * finish() to affect this exit.
     */
    void finishActivityAnim(int resultCode, Intent intent) {
        AnimActivityData data = Define.getFinishActivityAnim(showActivityMode);

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(data.enterAnim, data.exitAnim);
    }

    /**
     * A step machine: step 0 runs the whole import, and step 1 publishes an empty progress update
     * that reports the result and ends the loop.
     */
    class StreamBookToImportTask extends AsyncTask<Integer, Integer, Integer> {
        boolean isTaskRun = false;
        int taskIdx = 0;
        int taskStep = 0;
        String importDir = "";
        String importInfoDir = "";
        String importWorkSheetDir = "";

        @Override
        protected void onPreExecute() {
            isTaskRun = true;
            taskStep = 0;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // importProcess always sets taskStep to 1, so the loop normally runs exactly twice:
            // the import, then the report.
            while (isTaskRun) {
                try {
                    switch (taskStep) {
                        case 0: {
                            importProcess();
                            break;
                        }
                        case 1: {
                            publishProgress();
                            isTaskRun = false;
                            break;
                        }
                    }

                    if (fail || success) {
                        taskStep = 1;
                    }
                } catch (Exception e) {
                    Log.e("error", "ToImportTask doInBackground taskStep : " + taskStep);
                    Log.e("error", "ToImportTask doInBackground Exception : " + e);

                    // Any runtime failure in a step is reported as a failed import, not a crash,
                    // because step 1 still runs and sends the fail message.
                    fail = true;
                    taskStep = 1;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, when taskStep may already be 1. A published value is a plain
            // progress value; only the empty update of step 1 reports the result.
            switch (progress.length > 0 ? 0 : taskStep) {
                case 0: {
                    progressUpdate(progress[0]);
                    break;
                }
                case 1: {
                    progressUpdate(100);
                    if (fail) {
                        mHandler.sendEmptyMessage(HANDLER_IMPORT_FAIL);
                    } else {
                        mHandler.sendEmptyMessage(HANDLER_IMPORT_SUCCESS);
                    }
                    break;
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

        /**
         * On success the bar is set to 100 before the report step; on failure the report step
         * alone sets it.
         */
        private void importProcess() {
            step2_unZip();
            if (fail) {
                taskStep = 1;
                return;
            }

            publishProgress(100);
            taskStep = 1;
        }

        /**
         * Returns early with fail set when the import file is missing, cannot be unzipped, or its
         * info file cannot be read. Later steps are skipped in those cases.
         */
        private void step2_unZip() {
            progressUpdate(20);
            File importFile = PathDefine.getPNFTempImportWebFile();
            if (!importFile.exists()) {
                fail = true;
                return;
            }

            // The part before ".equilnote" becomes both the zip name base and the unzip folder.
            importDir = importFile.toString().split(".equilnote")[0];

            CompressionUtil compressionUtil = new CompressionUtil();
            try {
                File destDir = new File(importDir);
                File zipFile = new File(importDir + ".zip");
                // The file is renamed to a .zip name so it can be unzipped into a folder named
                // after itself.
                importFile.renameTo(zipFile);
                compressionUtil.unzip(zipFile, destDir);
                importFile.delete();
            } catch (Exception e) {
                Log.e("error", "step2_unZip 000 Exception : " + e);
                fail = true;
                return;
            }

            File root = new File(importDir);
            String[] list = root.list();

            // The book content inside the archive is expected under a "1.lol3" folder; importDir
            // now points there, and the worksheet folders are resolved from it.
            importDir += "/" + "1.lol3";
            root = new File(importDir);
            list = root.list();

            importInfoDir = importDir + "/" + "info";
            root = new File(importInfoDir);
            list = root.list();

            // first line of the info file holds "key=bookName"
            File infoFile = new File(importInfoDir, "info");
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile), "UTF-8"));

                String bookName = br.readLine();
                if (null != bookName && !bookName.isEmpty()) {
                    // Keeps the text after the last "=". For "title=My Book" this gives "My Book";
                    // with no "=" the index is -1 + 1 = 0, so the whole line is kept.
                    importBookName = bookName.substring(bookName.lastIndexOf("=") + 1, bookName.length());
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("error", "step2_unZip 002 Exception : " + e);
                fail = true;
                return;
            } catch (IOException e) {
                Log.e("error", "step2_unZip 003 Exception : " + e);
                fail = true;
                return;
            } finally {
                try {
                    if (null != br) br.close();
                } catch (IOException e) {
                }
            }

            step2_unZipImpl();
        }

        /**
         * Reads the book JSON and rebuilds the current board from it. This step must run only
         * after step2_unZip has set importInfoDir and importDir.
         */
        private void step2_unZipImpl() {
            progressUpdate(30);

            File bookJsonFile = new File(importInfoDir, "book.lol");

            StringBuffer sb = new StringBuffer();
            BufferedReader bookJsonFileReader = null;
            try {
                bookJsonFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(bookJsonFile), "UTF-8"));
                String tmp = "";
                while ((tmp = bookJsonFileReader.readLine()) != null) {
                    // Lines are trimmed and joined with no separator, so the JSON is parsed as one
                    // compact string.
                    sb.append(tmp.trim());
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("error", "step2_unZipImplImpl 000 Exception : " + e);
                fail = true;
                return;
            } catch (IOException e) {
                Log.e("error", "step2_unZipImplImpl 001 Exception : " + e);
                fail = true;
                return;
            } finally {
                try {
                    if (null != bookJsonFileReader) bookJsonFileReader.close();
                } catch (IOException e) {
                }
            }

            //delete This Board
            synchronized (BizCom.gBoard) {
                // The first worksheet and the note data of the current board are removed under the
                // board's lock before the imported book is parsed in.
                BizCom.delWorkSheet(BizCom.gBoard.workSheets.get(0).workSheetId);
                BizCom.gBoard.DeleteNote();
            }
            // addBook
            String orgCreateDate = BizCom.gBoard.szCreateDate;
            if (Define.IsEmpty(orgCreateDate)) orgCreateDate = BaseCom.GetCurrentTime();
            long folderId = BizCom.gFolder.folderId;
            long curBookId = BizCom.gFolder.GetCurrentBookId();
            String selBookName = BizCom.gBoard.bookName;
            DataModelJson dataModelJson = new DataModelJson();
            dataModelJson.parseResponseBook1(sb.toString());
            BizCom.gFolder.SetBookNameWithIdx(BizCom.gFolder.OffSet, selBookName);
            BizCom.gBoard.folderId = folderId;
            BizCom.gBoard.bookId = curBookId;
            BizCom.gBoard.bookName = selBookName;

            //zip data extract for WorkSheets
            progressUpdate(50);
            // Integer share of the remaining 50 percent per worksheet. With 3 worksheets it is 16,
            // giving 50, 66 and 82; with none it is 0 and the loop does not run.
            int nProgress = BizCom.gBoard.Cnt() > 0 ? 50 / BizCom.gBoard.Cnt() : 0;

            for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
                progressUpdate((nProgress * i) + 50);

                // GetCurrentWorkSheet reads the worksheet at OffSet, which is why the offset is
                // moved on each pass.
                BizCom.gBoard.OffSet = i;
                PNFWorkSheet ws = BizCom.gBoard.GetCurrentWorkSheet();
                long workSheetId = ws.workSheetId;
                unZipWSFile(workSheetId);

                // Clears the change state and sets revision to -1, then marks the worksheet as
                // modified, so it is stored as new content of this book.
                ws.isChangedForce = false;
                ws.isChanged = false;
                ws.revision = -1L;

                ws.modified = true;
                ws.modifiedForce = true;

                ws.bookId = BizCom.gBoard.bookId;
                // The worksheet id is also used as the meeting page id and as the name of its
                // folder inside the archive.
                ws.meetingPageId = workSheetId;

                File srcFile = new File(importWorkSheetDir);
                // Copies the worksheet's unzipped folder into its storage folder first, because
                // the path checks below look for files there.
                BaseCom.copyDirectory(srcFile, PathDefine.getWorkSheetFolder(BizCom.gBoard.bookId, workSheetId, true));

                File thumbnailFile = PathDefine.getWorkSheetThumbnailFile(BizCom.gBoard.bookId, workSheetId, false);
                if (thumbnailFile.exists()) ws.thumbnailPath = thumbnailFile.toString();

                thumbnailFile = PathDefine.getWorkSheetThumbnailFile_Full(BizCom.gBoard.bookId, workSheetId, false);
                if (thumbnailFile.exists()) ws.thumbnailPreviewPath = thumbnailFile.toString();

                // record
                File soundFile = PathDefine.getWorkSheetRecordFile(BizCom.gBoard.bookId, workSheetId, false);
                if (soundFile.exists()) ws.soundPath = soundFile.toString();

                // pdfBG
                File bgFile = PathDefine.getWorkSheetPDFBgFile(BizCom.gBoard.bookId, workSheetId, false);
                if (bgFile.exists()) ws.pdfBGPath = bgFile.toString();

                //update WorkSheet
                ArrayList<String> value = new ArrayList<String>();
                // Each worksheet is written to the database as an added page once its paths are
                // set.
                value.add("addPage");
                BizCom.DB_UPDATE(value);
            }

            // The board keeps the original creation date, or the current time if it had none, and
            // takes a new last-update time before everything is saved.
            BizCom.gBoard.modified = true;
            BizCom.gBoard.szCreateDate = orgCreateDate;
            BizCom.gBoard.szLastUpdateDate = BaseCom.GetCurrentTime();

            BizCom.SaveAllData();
        }

        /**
         * Only derives the worksheet's folder inside the unzipped book and stores it in
         * importWorkSheetDir for the copy that follows.
         */
        private void unZipWSFile(long workSheetId) {
            importWorkSheetDir = importDir + "/" + workSheetId;
        }

    }
}
