/*
 * Packages the pages of the current global board into one compressed file for streaming, running
 * the work on an AsyncTask background thread and reporting the result through OnDataListener. When
 * built with a source book id, the constructor captures that book's worksheet attributes into
 * parallel lists, and doInBackground first creates a new book from them, which becomes the current
 * global board; otherwise the board already loaded is used. makeBook walks every page and copies
 * record, thumbnail and background files into a per-page temp folder. It writes the page's figures
 * as JSON split over six stroke files, writes the book and info files, zips each folder and
 * finally zips the whole upload folder. The shared fail flag is set by any write error; each stage
 * checks it and stops, and onPostExecute chooses the listener callback from it.
 */
package com.nortenix.app.stream.file;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.SaveFigureList;
import com.nortenix.app.PNFCommon.CompressionUtil;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 전자칠판 편집 파일 쓰기 Task
 */
public class StreamCollectionBookFileWriteTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * The activity is used for the progress dialog, page loading and asset access; the context
     * only builds the ProgressBar.
     */
    Activity activity = null;
    Context context = null;

    /**
     * Progress dialog created lazily by showProgress and released by dismiss; null means none
     * exists.
     */
    Dialog mDialog = null;

    /**
     * Number of stroke JSON files each page's figures are divided into; NonThreadCal writes these
     * files one after another on the background thread.
     */
    final int THREAD_COUNT = 6;
    /**
     * One figure list per stroke file, rebuilt for every page in makeBook.
     */
    SaveFigureList figureLists[] = new SaveFigureList[THREAD_COUNT];

    // 파일 저장 성공 여부
    boolean success = false;
    // 파일 저장 실패 여부
    boolean fail = false;

    //Book ID
    boolean isAddStreamingBook = false;
    /**
     * Id of the source book whose pages are copied when isAddStreamingBook is true; it stays 0
     * with the Activity/Context constructor.
     */
    long sendBookId = 0;
    /**
     * Title given to the newly created book and to its board's bookName.
     */
    String bookTitle = "";

    // 원본 북의 워크시트 정보
    ArrayList<Integer> netWorksheetIDList = new ArrayList<>();
    /**
     * These lists run parallel to netWorksheetIDList: index i in each holds an attribute of the
     * source book's i-th worksheet, captured in the constructor and read back in
     * notebookAddBookAndStreamBook.
     */
    ArrayList<Integer> netWorksheetCaliSizeList = new ArrayList<>();
    ArrayList<RectF> netWorksheetCaliRectList = new ArrayList<>();
    ArrayList<String> netWorksheetSkinList = new ArrayList<>();
    ArrayList<String> netWorksheetTitleList = new ArrayList<>();
    ArrayList<Integer> netWorksheetSMPositionList = new ArrayList<>();
    ArrayList<Integer> netWorksheetModelCodeList = new ArrayList<>();

    // 송신 대상 Zip 압축파일
    File sendZipFile;

    /**
     * 액티비티 활성화 여부
     */
    boolean isAnimation = false;
    /**
     * Together with isAnimation, these flags feed isNotActivate; any one of them being true makes
     * it report true.
     */
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    /**
     * Starts true, so isNotActivate returns true until this flag is cleared.
     */
    boolean isFirstActivitFocus = true;

    // Data Listener
    private OnDataListener onDataListener = null;


    /**
     * 현재 북으로 파일쓰기
     *
     * @param _activity
     */
    public StreamCollectionBookFileWriteTask(Activity _activity, Context _context) {
        // Without the source-book copy, doInBackground goes straight to makeBook on whatever book
        // BizCom.gBoard currently holds.
        isAddStreamingBook = false;
        activity = _activity;
        context = _context;
    }

    /**
     * 지정한 북을 복사한 새 북으로 파일쓰기
     *
     * @param _activity
     */
    public StreamCollectionBookFileWriteTask(Activity _activity, Context _context, long _streamBookId, String _bookTitle) {
        isAddStreamingBook = true;
        activity = _activity;
        context = _context;
        sendBookId = _streamBookId;
        bookTitle = _bookTitle;

        // The source book's board is loaded by id so its pages can be captured before a new book
        // replaces the current board.
        PNFBoard curBoard = BizCom.LoadRealBookTempData(_streamBookId);

        // Reads are made under the worksheet list's lock so the count and the get calls see one
        // consistent list.
        synchronized (curBoard.workSheets) {
            for (int i = 0; i < curBoard.Cnt(); i++) {
                PNFWorkSheet curWorksheet = curBoard.workSheets.get(i);
                netWorksheetIDList.add((int) curWorksheet.workSheetId);
                netWorksheetCaliSizeList.add(curWorksheet.calibrationSize);
                netWorksheetCaliRectList.add(curWorksheet.calibrationRect);
                // Only the image name of the sheet's current drawings is kept as the skin; the
                // rest of the page content is left to copyWorkSheet with the source and
                // destination ids.
                netWorksheetSkinList.add(curWorksheet.GetCurrentDrawings().imageName);
                netWorksheetTitleList.add(curWorksheet.title);
                netWorksheetSMPositionList.add(curWorksheet.smartMakerPosition);
                netWorksheetModelCodeList.add(curWorksheet.calibrationModelCode);
            }
        }
        // Clears the earlier temp upload folder before a new package is made.
        BizCom.DeleteDir(PathDefine.getPNFTempUploadFolder(false).toString());
    }


    /**
     * Creates the dialog once; later calls while it exists do nothing. It is not cancelable, so it
     * stays until dismiss is called.
     */
    public void showProgress() {
        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.NewDialog);
            mDialog.setCancelable(false);
            mDialog.addContentView(new ProgressBar(context), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            mDialog.show();
        }
    }


    /**
     * Both result flags start cleared for this run; makeBook and its helpers only ever set fail to
     * true.
     */
    @Override
    protected void onPreExecute() {
        // 송수신 변수 초기화
        success = false;
        fail = false;
    }


    @Override
    protected Integer doInBackground(Integer... nums) {
        // 스트리밍용 새 책 만들기
        if(isAddStreamingBook){
            // Runs first because makeBook packages BizCom.gBoard, which this call replaces with
            // the newly created book.
            notebookAddBookAndStreamBook();
        }
        // 스트리밍용 책 파일 만들기
        makeBook();

        // The return value carries nothing; the outcome travels in the fail field instead.
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only fail is consulted, so a run that never set it counts as success. The listener must
        // be set before the task finishes, since it is called without a null check.
        if (fail) {
            //실패 알림
            onDataListener.onResultFail();
        } else {
            //성공 알림
            onDataListener.onResultSuccess();
        }

    }

    /**
     * 새 북을 만들어 원본 북의 페이지를 복사
     */
    private void notebookAddBookAndStreamBook() {
        // Creates the book and saves the folder data; LoadCurrentBookData then makes it the
        // current BizCom.gBoard, which the rest of this method and makeBook modify.
        BizCom.CreateNewBookWithFolderId(-1, 0, bookTitle, true);
        BizCom.SaveFoldersData();
        BizCom.LoadCurrentBookData();  // 새로 만든
        BizCom.gBoard.isMeetingsBook = true;
        BizCom.gBoard.modified = true;
        BizCom.gBoard.bookName = bookTitle;
        BizCom.gBoard.bookCoverIdx = 0;
        BizCom.gBoard.OffSet = 0;
        // For each captured page, a new worksheet is built under the new book and filled from the
        // parallel lists. copyWorkSheet then gets the source ids from the captured lists and the
        // destination ids from the new sheet.
        long srcBookId = sendBookId;
        for (int i = 0; i < netWorksheetIDList.size(); i++) {
            long srcSheetId = netWorksheetIDList.get(i);  // 원본 페이지
            PNFWorkSheet ws = new PNFWorkSheet();
            ws.bookId = BizCom.gBoard.bookId;
            ws.title = netWorksheetTitleList.get(i);
            ws.calibrationSize = netWorksheetCaliSizeList.get(i);
            // A new RectF is made so the new sheet does not share the rectangle object kept in the
            // list from the source sheet.
            ws.calibrationRect = new RectF(netWorksheetCaliRectList.get(i));
            ws.smartMakerPosition = netWorksheetSMPositionList.get(i);
            ws.calibrationModelCode = netWorksheetModelCodeList.get(i);
            ws.GetCurrentDrawings().SetImage(netWorksheetSkinList.get(i));

            // The destination sheet id is whatever id the PNFWorkSheet constructor assigned, read
            // before any copy happens.
            long dstBookId = ws.bookId;
            long dstSheetId = ws.workSheetId;

            // The sheet is flagged modified, with revision -1, before the copy and the "addPage"
            // DB update.
            ws.modifiedForce = true; // 강제로 modify field 설정
            ws.modified = true;
            ws.revision = -1;

            BizCom.copyWorkSheet(ws, srcBookId, srcSheetId, dstBookId, dstSheetId);

            BizCom.gBoard.modified = true;
            List<String> modList = new ArrayList<String>();
            modList.add("addPage");
            BizCom.DB_UPDATE(modList, ws);
        }
        // After all pages are handled, the page at index 0 of the new board is removed and the
        // book is saved.
        BizCom.gBoard.Delete(0);
        BizCom.SaveBookData();
    }


    /**
     * 전자칠판 파일 추출/압축 작업.
     */
    void makeBook() {
        // 요청파일을 담을 폴더를 생성한다.
        File uploadFolder = PathDefine.getPNFTempUploadStreamFolder(true);

        // 현재 페이지 위치 저장
        int org_OffSet = BizCom.gBoard.OffSet;
        // Each page is made current in turn because the page load and
        // GetCurrentWorkSheet/GetCurrentDrawings act on gBoard's current offset.
        for (int i = 0; i < BizCom.gBoard.Cnt(); i++) {

            // 페이지 이동
            BizCom.gBoard.SetOffSet(i);
            BizCom.LoadCurrentPageData(activity);

            PNFWorkSheet curSheet = BizCom.gBoard.GetCurrentWorkSheet();

            // Page 폴더 생성
            File pageFolder = PathDefine.getPNFTempUploadWorkSheetFolder(uploadFolder, curSheet.workSheetId, true);

            // 전자칠판 동영상 파일 추출
            if (curSheet.isRecordFile()) {
                // Record, thumbnail, full thumbnail and PDF background files are copied from the
                // sheet's storage into the upload tree only when the sheet reports that they
                // exist.
                BaseCom.copyDirectory(PathDefine.getWorkSheetRecordFile(curSheet.bookId, curSheet.workSheetId, false),
                        PathDefine.getPNFTempUploadWorkSheetRecordFile(uploadFolder, curSheet.workSheetId, false));
            }

            // 전자칠판 썸네일(ShortCut) 파일 추출
            if (curSheet.isThumbnailFile()) {
                BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile(curSheet.bookId, curSheet.workSheetId, false),
                        PathDefine.getPNFTempUploadWorkSheetThumbnailFile(uploadFolder, curSheet.workSheetId, false));
            } else {
                // 썸네일 이미지가 존재하지 않는 경우, 기본 no 북커버로 대체해서 추출
                InputStream bookCoverInputStream = null;
                try {
                    // A missing thumbnail is replaced by a bundled asset so the page still gets a
                    // thumbnail file; a read or copy error sets fail.
                    bookCoverInputStream = activity.getAssets().open("background/no_s01.png");
                    BaseCom.copyFile(bookCoverInputStream, PathDefine.getPNFTempUploadWorkSheetThumbnailFile(uploadFolder, curSheet.workSheetId, false));
                } catch (IOException e) {
                    // 오류 발생
                    fail = true;

                    Log.e("error", "makeBook 000 Exception : " + e);
                } finally {
                    if (bookCoverInputStream != null) {
                        try {
                            bookCoverInputStream.close();
                        } catch (IOException e) {
                            // 오류 발생
                        }
                    }
                }
            }

            // 오류가 발생하여 중지
            if (fail) {
                // Stops the whole package at the first failed fallback copy; later pages are not
                // processed.
                return;
            }

            // 전자칠판 Full 썸네일(ShortCut) 파일 추출
            if (curSheet.isThumbnailFullFile()) {
                BaseCom.copyDirectory(PathDefine.getWorkSheetThumbnailFile_Full(curSheet.bookId, curSheet.workSheetId, false),
                        PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(uploadFolder, curSheet.workSheetId, false));
            } else {
                // Full 썸네일 이미지가 존재하지 않는 경우, 기본 no 북커버로 대체해서 추출
                InputStream bookCoverInputStream = null;
                try {
                    // Same fallback as the small thumbnail, but with the full-size asset.
                    bookCoverInputStream = activity.getAssets().open("background/no_01.png");
                    BaseCom.copyFile(bookCoverInputStream, PathDefine.getPNFTempUploadWorkSheetThumbnailFile_Full(uploadFolder, curSheet.workSheetId, false));
                } catch (IOException e) {
                    // 오류 발생
                    fail = true;

                    Log.e("error", "makeBook 001 Exception : " + e);
                } finally {
                    if (bookCoverInputStream != null) {
                        try {
                            bookCoverInputStream.close();
                        } catch (IOException e) {
                            // 오류 발생
                        }
                    }
                }
            }

            // 오류가 발생하여 중지
            if (fail) {
                return;
            }

            // 스테이지 배경 추출
            if (curSheet.isPDFBGFile()) {
                BaseCom.copyDirectory(PathDefine.getWorkSheetPDFBgFile(curSheet.bookId, curSheet.workSheetId, false),
                        PathDefine.getPNFTempUploadWorkSheetPDFBgFile(uploadFolder, curSheet.workSheetId, false));
            }

            // Figures are read under FigBuf's lock while their flags are set and their images
            // written.
            PNFDrawings curDrawings = BizCom.gBoard.GetCurrentDrawings();
            synchronized (curDrawings.FigBuf) {

                // 전자칠판 Figure 객체의 이미지 정보 설정
                for (int j = 0; j < curDrawings.FigBuf.size(); j++) {
                    PNFFigure figure = curDrawings.FigBuf.get(j);
                    // Each figure gets a fresh unique id before it is serialised.
                    figure.objId = BaseCom.GetUniqNumber();
                    if(figure != null) {
                        // Modes 4 to 7 get only their point bounds computed; modes 9 and 18 also
                        // have their bitmap saved; any other mode just has imageExist cleared.
                        if (figure.m_nMode != 4 && figure.m_nMode != 7 && figure.m_nMode != 6 && figure.m_nMode != 5) {
                            if (figure.m_nMode != 18 && figure.m_nMode != 9) {
                                figure.imageExist = false;
                            } else {
                                // 이미지가 있는 그림은 이미지를 png 파일로 저장
                                figure.imageExist = true;
                                // The file name uses the figure's index j in FigBuf, so the third
                                // figure becomes image2.png; SaveBitmapToFileCache sets fail on a
                                // write error.
                                SaveBitmapToFileCache(figure.m_Image, pageFolder.toString() + "/image" + j + ".png");
                                figure.SetPtArrMinMaxPt();
                            }
                        } else {
                            // 펜 정보만 있는 그림
                            figure.imageExist = false;
                            figure.SetPtArrMinMaxPt();
                        }
                    }
                }
            }

            // 전자칠판의 각 그림 image file 저장에서 에러발생 시 추출 작업 중지
            if (fail) {
                // This check comes after the lock is released, so a failed bitmap still lets the
                // remaining figures on the page be processed first.
                return;
            }


            // 전자칠판의 그림 데이터를 THREAD_COUNT 개의 파일로 나누어 기록(.lol이 붙는다)
            for (int idx = 0; idx < THREAD_COUNT; idx++) {
                // Lists left from the previous page are cleared and replaced, so every slot holds
                // a new SaveFigureList before the figures are distributed.
                if (this.figureLists[idx] != null) {
                    if (this.figureLists[idx].list != null) {
                        this.figureLists[idx].list.clear();
                        this.figureLists[idx].list = null;
                    }
                    this.figureLists[idx] = null;
                }
                this.figureLists[idx] = new SaveFigureList();
            }

            PNFDrawings sheetDrawings = curSheet.GetCurrentDrawings();
            // Figures are split in FigBuf order. With size 20, per is 3: lists 0 to 4 take indices
            // 0-14 three at a time, and list 5 takes 15-19.
            int size = sheetDrawings.FigBuf_Size();
            if (size >= THREAD_COUNT) {
                int per = size / THREAD_COUNT; //각 파일별로 일정 카운트 만큼씩 세팅

                int cnt = per;
                int start = 0;
                int end = start + cnt;
                for (int j = start; j < end; j++) {
                    this.figureLists[0].list.add(sheetDrawings.FigBuf.get(j));
                }

                start = end;
                end = start + cnt;
                for (int j = start; j < end; j++) {
                    this.figureLists[1].list.add(sheetDrawings.FigBuf.get(j));
                }

                start = end;
                end = start + cnt;
                for (int j = start; j < end; j++) {
                    this.figureLists[2].list.add(sheetDrawings.FigBuf.get(j));
                }

                start = end;
                end = start + cnt;
                for (int j = start; j < end; j++) {
                    this.figureLists[3].list.add(sheetDrawings.FigBuf.get(j));
                }

                start = end;
                end = start + cnt;
                for (int j = start; j < end; j++) {
                    this.figureLists[4].list.add(sheetDrawings.FigBuf.get(j));
                }

                start = end;
                // The last list takes everything from start up to size, so the remainder of the
                // division always ends up here.
                for (int j = start; j < size; j++) {
                    this.figureLists[5].list.add(sheetDrawings.FigBuf.get(j));
                }
            } else {
                // With fewer than six figures, figure j goes alone into list j; size 2 fills lists
                // 0 and 1 and leaves lists 2 to 5 empty.
                for (int j = 0; j < size; j++) {
                    this.figureLists[j].list.add(sheetDrawings.FigBuf.get(j));
                }
                for (int j = size; j < THREAD_COUNT; j++) {
                    this.figureLists[j].list.clear();
                }
            }

            // Every slot is filled below, with either generated JSON or the empty-FigBuf literal.
            String[] jsonStrings = new String[THREAD_COUNT];
            for (int z = 0; z < jsonStrings.length; z++) {
                jsonStrings[z] = new String();
            }

            for (int f = 0; f < this.figureLists.length; f++) {
                if (this.figureLists[f].list != null) {
                    if (this.figureLists[f].list.size() > 0) {
                        DataModelJson dataModelJson = new DataModelJson();
                        // After the JSON is produced, the loop spins until the converter sets
                        // isFinished before moving to the next list.
                        jsonStrings[f] = dataModelJson.FigBuForJson2(this.figureLists[f].list).toString();

                        while (true) {
                            if (dataModelJson.isFinished) {
                                break;
                            }
                        }
                    } else {
                        // Empty or missing lists still produce a file with an empty FigBuf array,
                        // so each page gets six stroke files.
                        jsonStrings[f] = "{\"FigBuf\":[]}";
                    }
                } else {
                    jsonStrings[f] = "{\"FigBuf\":[]}";
                }
            }

            // Written in order 0 to 5; once a write sets fail, NonThreadCal skips the remaining
            // files.
            NonThreadCal(new File(pageFolder, "Stroke_0.lol"), 0, jsonStrings[0]);
            NonThreadCal(new File(pageFolder, "Stroke_1.lol"), 1, jsonStrings[1]);
            NonThreadCal(new File(pageFolder, "Stroke_2.lol"), 2, jsonStrings[2]);
            NonThreadCal(new File(pageFolder, "Stroke_3.lol"), 3, jsonStrings[3]);
            NonThreadCal(new File(pageFolder, "Stroke_4.lol"), 4, jsonStrings[4]);
            NonThreadCal(new File(pageFolder, "Stroke_5.lol"), 5, jsonStrings[5]);

            // 전자칠판의 json 파일 저장에서 에러발생 시 추출 작업 중지
            if (fail) {
                return;
            }

            // Non-empty lists are cleared and their slots nulled after writing; the next page
            // rebuilds all slots at the top of the loop.
            for (int k = 0; k < THREAD_COUNT; k++) {
                if (this.figureLists[k].list != null) {
                    if (this.figureLists[k].list.size() > 0) {
                        if (this.figureLists[k].list != null) {
                            this.figureLists[k].list.clear();
                        }
                        this.figureLists[k] = null;
                    }
                }
            }
        }

        // 전자칠판의 book 정보를 파일에 기록(book.lol)
        BufferedWriter bwBookFile = null;

        // Book 정보는 맨 위 페이지(0) 기준으로 기록하고 밑에서 다시 원복
        BizCom.gBoard.OffSet = 0;

        File bookInfoFolder = PathDefine.getPNFTempUploadInfoFolder(uploadFolder, true);

        // The book JSON is built from BizCom.gBoard after every page has been visited and
        // processed.
        DataModelJson dataModelJson = new DataModelJson();
        String book = dataModelJson.gBookForJson().toString();

        File bookFile = null;
        try {
            bookFile = new File(bookInfoFolder, "book.lol");
            if (!bookFile.exists()) {
                bookFile.createNewFile();
            }

            // Written as UTF-8, replacing any earlier content; an exception sets fail, and the
            // writer is closed in finally.
            bwBookFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bookFile), "UTF8"));
            bwBookFile.write(book);
        } catch (IOException e) {
            // 오류 발생
            fail = true;

            Log.e("error", "makeBook 002 Exception : " + e);
        } finally {
            if (bwBookFile != null) {
                try {
                    bwBookFile.close();
                } catch (IOException e) {
                    // 오류 발생
                }
            }
        }
        // The offset is put back here whether or not the book file write succeeded.
        BizCom.gBoard.OffSet = org_OffSet; //위쪽에서 강제로 Index 바꿨던거 다시 원복

        // 전자칠판 JSON 추출 오류로 작업 중지
        if (fail) {
            return;
        }

        // 송신 Bookfile 의 기본정보를 담을 info 파일 저장
        BufferedWriter bwInfoFile = null;

        File infoFile = null;
        try {
            // 필요정보 String 조합
            String infoString = "BookName=" + BizCom.gBoard.bookName + "\n"
                    + "TotalPageCnt=" + BizCom.gBoard.Cnt();

            // 전자칠판 정보를 파일에 기록(info)
            infoFile = new File(bookInfoFolder, "info");
            // The info file holds two key=value lines, for example "BookName=Demo" and
            // "TotalPageCnt=3".
            if (!infoFile.exists()) {

                infoFile.createNewFile();
            }
            // Because close is also called inside the try, a close failure sets fail; the finally
            // close then acts on an already closed writer.
            bwInfoFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infoFile), "UTF8"));
            bwInfoFile.write(infoString);
            bwInfoFile.close();

        } catch (IOException e) {
            // 오류 발생
            fail = true;

            Log.e("error", "makeBook 003 Exception : " + e);
        } finally {
            if (bwInfoFile != null) {
                try {
                    bwInfoFile.close();
                } catch (IOException e) {
                    // 오류 발생
                }
            }
        }

        // 전자칠판 Info 추출 오류로 작업 중지
        if (fail) {
            return;
        }

        // info 폴더와 각 페이지 폴더를 개별 압축한다.
        File zipFile = null;
        File renameFile = null;
        // Loops Cnt()+1 times. Indices below Cnt() zip each page folder, named by its worksheet
        // id, and the last index zips the info folder.
        synchronized (BizCom.gBoard.workSheets) {

            File dataFolder;
            for (int i = 0; i < BizCom.gBoard.Cnt() + 1; i++) {
                if (i == BizCom.gBoard.Cnt()) {
                    dataFolder = new File(uploadFolder + "/" + "info");
                } else {
                    PNFWorkSheet curSheet = BizCom.gBoard.workSheets.get(i);
                    dataFolder = new File(uploadFolder + "/" + curSheet.workSheetId);
                }

                // Each folder is zipped next to itself and then deleted. The finally block renames
                // the resulting .zip to .lol, so upload/123.zip becomes upload/123.lol.
                try {
                    CompressionUtil comUtil = new CompressionUtil();
                    comUtil.zip(dataFolder, false);
                    BizCom.DeleteDir(dataFolder.toString());
                } catch (Exception e) {
                    // 오류 발생
                    fail = true;

                    Log.e("error", "makeBook 004 Exception : " + e);
                } finally {
                    // 생성된 압축파일의 확장자 변경
                    zipFile = new File(dataFolder + ".zip");
                    renameFile = new File(dataFolder + ".lol");
                    zipFile.renameTo(renameFile);
                    zipFile = null;
                    renameFile = null;
                }
            }
        }

        // 전자칠판 폴더 개별 압축 오류로 작업 중지
        if (fail) {
            return;
        }

        // 상위 폴더의 모든 파일과 디렉토리를 송신전 압축
        try {
            // Zips the whole upload folder, which now holds the per-folder .lol archives, and then
            // deletes it.
            CompressionUtil comUtil = new CompressionUtil();
            comUtil.zip(uploadFolder, false);
            BizCom.DeleteDir(uploadFolder.toString());
        } catch (Exception e) {
            // 오류 발생
            fail = true;

            Log.e("error", "makeBook 005 Exception : " + e);
        } finally {
            // 확장자 변경후 송신대상으로 설정
            sendZipFile = PathDefine.getPNFTempUploadStreamFile();
            // The outer archive is renamed to the path from getPNFTempUploadStreamFile, which
            // sendZipFile keeps as the file to send.
            File tempFile = new File(uploadFolder + ".zip");

            tempFile.renameTo(sendZipFile);
        }

        // Book 전송을 위한 압축파일 생성 오류로 작업 중지
        if (fail) {
            return;
        }
        // 모든 파일이 정상 추출되었음을 의미
        success = true;
    }


    /**
     * Null bitmaps are skipped silently and do not set fail.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        if (bitmap == null) {
            return;
        }
        File file = new File(strFilePath);
        OutputStream os = null;

        try {
            // Bitmap 을 PNG 형태로 저장
            if (file.exists()) {
                file.delete();
            }

            // Any existing file is replaced; the quality argument 100 has no effect on lossless
            // PNG output.
            file.createNewFile();
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            fail = true;
            Log.e("error", "SaveBitmapToFileCache Exception : " + e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // 닫기 오류 무시
            }
        }
    }


    /**
     * Returns without writing once fail is set, so a failure in an earlier stroke file stops the
     * remaining ones; otherwise it writes contents as UTF-8, replacing the file.
     */
    public void NonThreadCal(File file, int position, String contents) {

        if (fail) return;

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bufferedWriter = null;
        try {
            fos = new FileOutputStream(file);
            osw = new OutputStreamWriter(fos, "UTF8");
            bufferedWriter = new BufferedWriter(osw);
            bufferedWriter.write(contents);
        } catch (Exception e) {
            fail = true;
            Log.e("error", "NonThreadCal Exception : " + e);
        } finally {
            // The buffered writer is closed first so its buffered text is flushed; the later
            // closes act on the streams it wraps.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    // 닫기 오류 무시
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    // 닫기 오류 무시
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // 닫기 오류 무시
                }
            }
        }

    }

    /**
     * Returns true when any of the four state flags is set, and false otherwise.
     */
    boolean isNotActivate() {
        boolean isFinish = false;

        if (isAnimation) {
            isFinish = true;
        }
        if (isShowMessageBox) {
            isFinish = true;
        }
        if (isShowProgress) {
            isFinish = true;
        }
        if (isFirstActivitFocus) {
            isFinish = true;
        }

        return isFinish;
    }


    /**
     * Dismisses the dialog if it is showing and drops the reference, so showProgress can build a
     * new one.
     */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onCancelled() {
    }

    /**
     * 파일 쓰기 결과 Listener
     */
    public void setOnDataListener(OnDataListener onDataListener) {
        // Must be set before execution ends, because onPostExecute calls the listener directly.
        this.onDataListener = onDataListener;
    }

    /**
     * 파일 쓰기 결과 Listener
     */
    public interface OnDataListener {
        /**
         * Called on the UI thread from onPostExecute when fail stayed false.
         */
        void onResultSuccess();
        /**
         * Called when any stage of makeBook or its helpers set fail.
         */
        void onResultFail();
    }


}
