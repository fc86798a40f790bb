/*
 * Builds a new book from imported worksheets on a background thread and packs it into one upload
 * archive. The constructor empties the temporary upload folder. doInBackground first creates the
 * book on BizCom.gBoard and copies each imported worksheet into it. makeBook then writes, for each
 * page, two thumbnails, bitmap figures as PNGs and the strokes split across six JSON files, plus
 * the book.lol and info files. It zips each page folder and the info folder, then zips the whole
 * stream folder into sendZipFile. The shared fail flag is set by any failing step, later steps
 * return early when it is set, and onPostExecute uses it to choose which listener callback to
 * call.
 */
package com.nortenix.app.stream.file;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.Common.SaveFigureList;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class StreamImportBookFileWriteTask extends AsyncTask<Integer, Integer, Integer> {
    Activity activity = null;
    /**
     * Number of stroke buckets per page, one per Stroke_0 to Stroke_5 file; the buckets are
     * serialized one after another on the task's own thread.
     */
    final int THREAD_COUNT = 6;
    /**
     * Per-page figure buckets, rebuilt for every page inside makeBook before the figures are
     * distributed.
     */
    SaveFigureList[] saveFigureLists = new SaveFigureList[THREAD_COUNT];
    boolean success = false;
    /**
     * Set by any failing write, copy or zip step; each later stage checks it and stops, and
     * onPostExecute reads it to pick the callback.
     */
    boolean fail = false;
    String bookTitle = "";

    ArrayList<String> netImportBookList = new ArrayList<>();
    ArrayList<String> netImportWorksheetList = new ArrayList<>();

    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    /**
     * Path of the final archive; it is assigned in makeBook's last finally block, so it is set
     * even when that zip step fails.
     */
    File sendZipFile;

    private OnDataListener onDataListener = null;

    /**
     * Both lists are copied into the task's own lists and are read pairwise by index, so the
     * worksheet list must be at least as long as the book list. The temporary upload folder is
     * deleted here so files from an earlier run do not end up in the new archive.
     */
    public StreamImportBookFileWriteTask(Activity act, String _bookTitle, List<String> _netImportBookList, List<String> _netImportWorksheetList) {
        activity = act;
        bookTitle = _bookTitle;

        netImportBookList.addAll(_netImportBookList);
        netImportWorksheetList.addAll(_netImportWorksheetList);

        BizCom.DeleteDir(PathDefine.getPNFTempUploadFolder(false).toString());
    }

    public interface OnDataListener {
        public void onResultFail();

        public void onResultSuccess();
    }

    /**
     * Returns true when any of the four flags is set; because isFirstActivitFocus starts as true,
     * a new instance reports true until that flag is cleared.
     */
    boolean isNotActivate() {
        if (this.isAnimation || this.isShowMessageBox || this.isShowProgress || this.isFirstActivitFocus) {
            return true;
        }
        return false;
    }

    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and clears both result flags.
        this.success = false;
        this.fail = false;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // The order matters: makeBook walks the pages of BizCom.gBoard that
        // notebookAddBookAndStreamBook has just built. The return value is always null, and the
        // outcome travels through the fail flag instead.
        this.notebookAddBookAndStreamBook();
        this.makeBook();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The callback is chosen from fail alone, and the listener is called without a null check,
        // so setOnDataListener must be called before the task finishes.
        if (this.fail) {
            onDataListener.onResultFail();
        } else {
            onDataListener.onResultSuccess();
        }
    }

    @Override
    protected void onCancelled() {
    }

    /**
     * Creates the book under the given title, saves the folder data and loads the new book as the
     * current board, flagged as a meetings book. For each index i it pairs netImportBookList[i]
     * with netImportWorksheetList[i], builds a worksheet whose paper size comes from the import
     * folder, copies the imported data into it and records an "addPage" update. Afterwards
     * Delete(0) removes the board entry at index 0 and the book is saved.
     */
    private void notebookAddBookAndStreamBook() {
        BizCom.CreateNewBookWithFolderId(-1, 0, this.bookTitle, true);
        BizCom.SaveFoldersData();

        BizCom.LoadCurrentBookData();
        BizCom.gBoard.isMeetingsBook = true;
        BizCom.gBoard.modified = true;
        BizCom.gBoard.bookName = this.bookTitle;
        BizCom.gBoard.bookCoverIdx = 0;

        for (int i = 0; i < this.netImportBookList.size(); i++) {
            String bookId = this.netImportBookList.get(i);
            String workSheetId = this.netImportWorksheetList.get(i);

            PNFWorkSheet workSheet = new PNFWorkSheet();
            workSheet.bookId = BizCom.gBoard.bookId;

            workSheet.modifiedForce = true;
            workSheet.modified = true;
            workSheet.revision = -1;

            File versionTempFolder = PathDefine.getImportFile(bookId, workSheetId, false);
            // Falls back to 0 when paper.dat is missing or unreadable, and the calibration
            // rectangle is derived from that same value.
            int paperSize = loadDiPaperSize(versionTempFolder);
            workSheet.calibrationSize = paperSize;
            workSheet.calibrationRect = Define.getPaperRect(paperSize);
            workSheet.smartMakerPosition = 0;
            workSheet.calibrationModelCode = 0;

            BizCom.copyDiWorkSheet(workSheet, versionTempFolder.toString(), workSheet.bookId, workSheet.workSheetId);

            BizCom.gBoard.modified = true;

            ArrayList<String> dirtyFields = new ArrayList<String>();
            dirtyFields.add("addPage");
            BizCom.DB_UPDATE(dirtyFields, workSheet);
        }
        BizCom.gBoard.Delete(0);
        BizCom.SaveBookData();
    }

    /**
     * Turns every page of the current board into a folder of files under the stream folder, then
     * compresses it in two levels. Each stage ends with a fail check, so the first error leaves
     * success false and skips all later stages.
     */
    void makeBook() {
        BufferedWriter bw;

        File directory = PathDefine.getPNFTempUploadStreamFolder(true);
        for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {
            // Selecting page i and loading its data makes GetCurrentWorkSheet and
            // GetCurrentDrawings below refer to that page.
            BizCom.gBoard.SetOffSet(i);
            BizCom.LoadCurrentPageData(this.activity);

            PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();

            File directory02 = PathDefine.getPNFTempUploadWorkSheetFolder(directory, workSheet.workSheetId, true);

            // Copies the page's existing small thumbnail, or else the bundled placeholder asset,
            // so every page folder gets one; an asset error sets fail and the method returns just
            // after this block.
            if (workSheet.isThumbnailFile()) {
                BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile(workSheet.bookId, workSheet.workSheetId, false), PathDefine.getPNFTempUploadWorkSheetThumbnailFile(directory, workSheet.workSheetId, false));
            } else {
                InputStream in = null;
                try {
                    in = activity.getAssets().open("background/no_s01.png");
                    BaseCom.copyFile(in, PathDefine.getPNFTempUploadWorkSheetThumbnailFile(directory, workSheet.workSheetId, false));

                } catch (IOException e) {
                    this.fail = true;
                    Log.e("error", "makeBook 000 Exception : " + e);

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            if (this.fail) {
                return;
            }

            // Same pattern for the full-size thumbnail, using a different placeholder asset.
            if (workSheet.isThumbnailFullFile()) {
                BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile_Full(workSheet.bookId, workSheet.workSheetId, false), PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(directory, workSheet.workSheetId, false));
            } else {
                InputStream in = null;
                try {
                    in = activity.getAssets().open("background/no_01.png");
                    BaseCom.copyFile(in, PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(directory, workSheet.workSheetId, false));

                } catch (IOException e) {
                    this.fail = true;
                    Log.e("error", "makeBook 001 Exception : " + e);

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            if (this.fail) {
                return;
            }

            PNFDrawings dm = BizCom.gBoard.GetCurrentDrawings();
            // Holds the FigBuf lock while flags are updated so the list is not changed during the
            // walk. Modes 4 to 7 get imageExist false and their bounds recomputed. Modes 18 and 9
            // get their bitmap written as image<j>.png, where j is the figure's index in FigBuf,
            // so the file name follows the figure's position. Every other figure gets imageExist
            // false.
            synchronized (dm.FigBuf) {
                for (int j = 0; j < dm.FigBuf.size(); j++) {
                    PNFFigure it = dm.FigBuf.get(j);
                    if (it != null) {
                        if (it.m_nMode == 4 || it.m_nMode == 7 || it.m_nMode == 6 || it.m_nMode == 5) {
                            it.imageExist = false;
                            it.SetPtArrMinMaxPt();
                        } else if (it.m_nMode == 18 || it.m_nMode == 9) {
                            // figures carrying a bitmap are saved as separate png files
                            it.imageExist = true;
                            String imagePath = directory02.toString() + "/image" + j + ".png";
                            SaveBitmapToFileCache(it.m_Image, imagePath);
                            it.SetPtArrMinMaxPt();
                        } else {
                            it.imageExist = false;
                        }
                    }
                }
            }

            if (this.fail) {
                return;
            }

            // Replaces all six buckets with new SaveFigureList objects; the distribution below
            // adds straight to .list, so each new bucket must start with a list.
            for (int j = 0; j < THREAD_COUNT; j++) {
                if (this.saveFigureLists[j] != null) {
                    if (this.saveFigureLists[j].list != null) {
                        this.saveFigureLists[j].list.clear();
                        this.saveFigureLists[j].list = null;
                    }
                    this.saveFigureLists[j] = null;
                }
                this.saveFigureLists[j] = new SaveFigureList();
            }

            PNFDrawings sheetDrawings = workSheet.GetCurrentDrawings();
            int modJobNum = 0;
            int m = 0;
            // The outer loop runs once because of the break. With total >= 6, modJobNum = total /
            // 6: buckets 0 to 4 each take modJobNum consecutive figures and bucket 5 takes the
            // rest. For total = 20, modJobNum = 3, buckets 0 to 4 hold indexes 0-2, 3-5, 6-8, 9-11
            // and 12-14, and bucket 5 holds 15-19. With fewer than 6 figures, figure m goes to
            // bucket m; for total = 4, buckets 4 and 5 stay empty.
            for (int j = 0; j < THREAD_COUNT; j++) {
                int total = sheetDrawings.FigBuf_Size();
                if (total >= THREAD_COUNT) {
                    modJobNum = total / THREAD_COUNT;

                    for (m = 0; m < 0 + modJobNum; m++) {
                        this.saveFigureLists[0].list.add(sheetDrawings.FigBuf.get(m));
                    }

                    for (m = 0 + modJobNum; m < 0 + modJobNum + modJobNum; m++) {
                        this.saveFigureLists[1].list.add(sheetDrawings.FigBuf.get(m));
                    }
                    for (m = 0 + modJobNum + modJobNum; m < 0 + modJobNum + modJobNum + modJobNum; m++) {
                        this.saveFigureLists[2].list.add(sheetDrawings.FigBuf.get(m));
                    }
                    for (m = 0 + modJobNum + modJobNum + modJobNum; m < 0 + modJobNum + modJobNum + modJobNum + modJobNum; m++) {
                        this.saveFigureLists[3].list.add(sheetDrawings.FigBuf.get(m));
                    }
                    for (m = 0 + modJobNum + modJobNum + modJobNum + modJobNum; m < 0 + modJobNum + modJobNum + modJobNum + modJobNum + modJobNum; m++) {
                        this.saveFigureLists[4].list.add(sheetDrawings.FigBuf.get(m));
                    }
                    for (m = 0 + modJobNum + modJobNum + modJobNum + modJobNum + modJobNum; m < total; m++) {
                        this.saveFigureLists[5].list.add(sheetDrawings.FigBuf.get(m));
                    }

                } else {
                    // 총갯수가 쓰레드 갯수 미만일 경우 (ex> 4개)
                    for (m = 0; m < total; m++) {
                        this.saveFigureLists[m].list.add(sheetDrawings.FigBuf.get(m));
                    }
                    for (m = total; m < THREAD_COUNT; m++) {
                        this.saveFigureLists[m].list.clear();
                    }
                }
                break;
            }

            // Each non-empty bucket is converted to a JSON string, and the loop spins until the
            // converter's isFinished flag is set before moving on. Empty buckets get a literal
            // empty FigBuf array, so all six stroke files hold JSON.
            String strThread[] = new String[THREAD_COUNT];
            for (int j = 0; j < strThread.length; j++) {
                strThread[j] = new String();
            }

            for (int j = 0; j < this.saveFigureLists.length; j++) {
                if (this.saveFigureLists[j].list.size() > 0) {
                    DataModelJson drawingsJson = new DataModelJson();

                    strThread[j] = drawingsJson.FigBuForJson2(this.saveFigureLists[j].list).toString();

                    while (true) {
                        if (drawingsJson.isFinished) {
                            break;
                        }
                    }
                } else {
                    strThread[j] = "{\"FigBuf\":[]}";
                }
            }

            // Bucket k is written to Stroke_k.lol; each call returns at once if an earlier step
            // has already set fail.
            File dir = new File(directory02, "Stroke_0.lol");
            this.NonThreadCal(dir, 0, strThread[0]);

            dir = new File(directory02, "Stroke_1.lol");
            this.NonThreadCal(dir, 1, strThread[1]);

            dir = new File(directory02, "Stroke_2.lol");
            this.NonThreadCal(dir, 2, strThread[2]);

            dir = new File(directory02, "Stroke_3.lol");
            this.NonThreadCal(dir, 3, strThread[3]);

            dir = new File(directory02, "Stroke_4.lol");
            this.NonThreadCal(dir, 4, strThread[4]);

            dir = new File(directory02, "Stroke_5.lol");
            this.NonThreadCal(dir, 5, strThread[5]);

            if (this.fail) {
                return;
            }

            // Only buckets that held figures are cleared and dropped; empty ones stay and are
            // replaced by the reset loop for the next page.
            for (int j = 0; j < THREAD_COUNT; j++) {
                if (this.saveFigureLists[j].list != null) {
                    if (this.saveFigureLists[j].list.size() > 0) {
                        if (this.saveFigureLists[j].list != null) {
                            this.saveFigureLists[j].list.clear();
                        }
                        this.saveFigureLists[j] = null;
                    }
                }
            }
        }

        // The info folder sits inside the stream folder, and book.lol there receives the whole
        // book as JSON in UTF-8.
        File infoFile = PathDefine.getPNFTempUploadInfoFolder(directory, true);

        String strJson = "";
        DataModelJson bookJson = new DataModelJson();
        strJson = bookJson.gBookForJson().toString();

        bw = null;

        try {
            File file = new File(infoFile, "book.lol");
            if (!file.exists()) {
                file.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            bw.write(strJson);

        } catch (IOException e) {
            this.fail = true;
            Log.e("error", "makeBook 002 Exception : " + e);

        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
        if (this.fail) {
            return;
        }

        File file = null;

        // Two lines of key=value text; for a book titled "A" with 3 pages this gives
        // "BookName=A\nTotalPageCnt=3".
        String strInfo = "";
        strInfo += "BookName=" + BizCom.gBoard.bookName;
        strInfo += "\n";
        strInfo += "TotalPageCnt=" + BizCom.gBoard.Cnt();

        try {
            file = new File(infoFile, "info");
            if (!file.exists()) {
                file.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            bw.write(strInfo);
            bw.close();

        } catch (IOException e) {
            this.fail = true;
            Log.e("error", "makeBook 003 Exception : " + e);

        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }

        if (this.fail) {
            return;
        }

        // Runs Cnt() + 1 times: indexes 0 to Cnt() - 1 zip each worksheet folder and the last pass
        // zips the info folder. After zipping, the source folder is deleted. The finally block
        // renames the .zip to .lol even after an exception, and the result of renameTo is not
        // checked.
        synchronized (BizCom.gBoard.workSheets) {
            for (int i = 0; i < BizCom.gBoard.Cnt() + 1; i++) {
                PNFWorkSheet wkSheet = null;
                String strPath = "";

                if (i == BizCom.gBoard.Cnt()) {
                    // info file compress
                    strPath = directory.toString() + "/" + "info";

                } else {
                    wkSheet = BizCom.gBoard.workSheets.get(i);
                    // workSheet file compress
                    strPath = directory.toString() + "/" + wkSheet.workSheetId;
                }

                try {
                    File zip = new File(strPath);
                    CompressionUtil zipUtil = new CompressionUtil();
                    zipUtil.zip(zip, false);

                    BizCom.DeleteDir(strPath);

                } catch (Exception e) {
                    this.fail = true;
                    Log.e("error", "makeBook 004 Exception : " + e);

                } finally {
                    File oldFile = new File(strPath + ".zip");
                    File newFile = new File(strPath + ".lol");
                    oldFile.renameTo(newFile);
                }
            }
        }
        if (this.fail) {
            return;
        }

        // The stream folder, now holding the .lol archives, is zipped as a whole and deleted. The
        // finally block then moves the zip to the upload stream file path and records that path in
        // sendZipFile.
        try {
            CompressionUtil zipUtil = new CompressionUtil();
            zipUtil.zip(directory, false);

            BizCom.DeleteDir(directory.toString());

        } catch (Exception e) {
            this.fail = true;
            Log.e("error", "makeBook 005 Exception : " + e);

        } finally {
            this.sendZipFile = PathDefine.getPNFTempUploadStreamFile();
            File oldFile = new File(directory + ".zip");
            oldFile.renameTo(this.sendZipFile);
        }

        if (this.fail) {
            return;
        }

        // Reached only after every stage above has finished without setting fail.
        this.success = true;
    }

    /**
     * Replaces any existing file at the path and writes the bitmap as PNG. For PNG, Android
     * ignores the quality argument of 100. An error sets fail, which makeBook checks after the
     * figure loop.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        OutputStream fileOutputStream = null;
        File file = new File(strFilePath);

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        } catch (Exception e) {
            this.fail = true;
            Log.e("error", "SaveBitmapToFileCache Exception : " + e);

        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns without writing if fail is already set, so one failed write prevents the later
     * stroke files. Otherwise it overwrites the file with str in UTF-8, and an error sets fail.
     */
    public void NonThreadCal(File dir, int idx, String str) {
        if (this.fail) {
            return;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(dir);
            osw = new OutputStreamWriter(fos, "UTF8");
            bw = new BufferedWriter(osw);
            bw.write(str);

        } catch (Exception e) {
            this.fail = true;
            Log.e("error", "NonThreadCal Exception : " + e);

        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads a single int with ObjectInputStream from paper.dat in the given folder. It returns 0
     * when the file is absent or the read throws, and the finally block closes both streams even
     * after the early return.
     */
    public int loadDiPaperSize(File versionTempFolder) {
        File dataFile = new File(versionTempFolder, "paper.dat");
        if (dataFile.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            int temp = 0;
            try {
                fis = new FileInputStream(dataFile);
                ois = new ObjectInputStream(fis);
                temp = ois.readInt();
                return temp;

            } catch (Exception e) {
                Log.e("error", "loadDiPaperSize Exception==>" + e);

            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return 0;
    }
}
