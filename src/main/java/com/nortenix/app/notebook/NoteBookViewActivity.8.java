package com.nortenix.app.notebook;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.dropbox.DropBoxUtil;
import com.nortenix.app.notebook.celldata.GalleryBookData;
import com.nortenix.app.notebook.celldata.GalleryNoteData;
import com.nortenix.app.progress.LoadingProgressView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

/**
 * Gallery screen for books and their notes. Long operations go through showProGress, which mixes
 * this activity's lists and flags with the shared BizCom folder and board state. Most tags move
 * the current folder or board offset as a side effect.
 */
public class NoteBookViewActivity extends Activity {

    BookGridView bookGridView;
    NoteListView noteListView;
    BookGridViewAdapter bookGridViewAdapter = null;
    NoteListViewAdapter noteListViewAdapter = null;
    public boolean isBookMode = true;

    boolean isEditMode = false;
    boolean isWorkSheetMove = false;
    int addBookCoverIndex = -1;
    String addBookName = "";

    int changeBookCoverIndex = 0;
    String changeBookName = "";
    /**
     * saveBookOffset is the folder offset of the source book. A move reloads it to delete the
     * moved sheets, and both copy and move dialogs can return to it. moveBookOffset and
     * copyBookOffset record the target book when the work starts.
     */
    int saveFolderOffset = 0;
    int saveBookOffset = 0;
    int moveBookOffset = 0;
    int copyBookOffset = 0;
    /**
     * Sheets chosen for copy or move. Tags 35 to 38 rewrite their book and sheet ids in place, so
     * after a run they no longer describe the source sheets.
     */
    ArrayList<PNFWorkSheet> copyWorkSheetList = new ArrayList<PNFWorkSheet>();
    /**
     * Board offsets of the pages merged by tag 40. The list is cleared once that merge's view
     * refresh runs.
     */
    ArrayList<Integer> copyOffsetList = new ArrayList<Integer>();

    ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>();
    ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();

    DropBoxUtil dropBoxUtil;
    /**
     * Once set, every callback below skips its work. The first two still call
     * progressView.success() so the task can finish.
     */
    boolean isDestroy;

    // Runs the work for the given tag on the loading progress: background work first,
    // then the view refresh, then the finishing step.
    void showProGress(final int tag) {
        if (isNotActivate()) {
            return;
        }
        final LoadingProgressView progressView = showLoadingProgress();
        progressView.setOnDataListener(new com.nortenix.app.progress.LoadingProgressView.OnDataListener() {
            @Override
            public void onResultBackground(int result) {
                // Success is still reported so the progress task completes without touching lists
                // or stores after destroy.
                if (isDestroy == true) {
                    progressView.success();
                    return;
                }
                switch (tag)
                {
                    // Tags 0 and 5 return to book mode with empty lists. The update step rebuilds
                    // the views.
                    case 0:
                    case 5:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        isBookMode = true;
                        break;
                    // Note mode. The current book is reloaded so the note list can be rebuilt from
                    // it.
                    case 1:
                    case 3:
                    case 39:
                        isBookMode = false;
                        galleryNoteDataList.clear();
                        BizCom.LoadCurrentBookData();
                        break;
                    case 2:
                    case 49:
                    case 50:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        break;
                    case 16:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        notebookAddBook(addBookCoverIndex, addBookName, false);
                        break;
                    case 17:
                        notebookAddBook(addBookCoverIndex, addBookName, true);
                        break;
                    case 18:
                        notebookDeleteBook();
                        break;
                    case 19:
                        notebookChangeBook(changeBookCoverIndex, changeBookName);
                        break;
                    case 32:
                        galleryBookDataList.clear();
                        galleryNoteDataList.clear();
                        notebookAddNote(false);
                        break;
                    case 33:
                        notebookAddNote(true);
                        break;
                    case 34:
                        notebookDeleteNote();
                        break;
                    case 35:
                    case 36:
                        // copy the selected sheets into the current book
                        copyBookOffset = BizCom.gFolder.OffSet;
                        BizCom.LoadCurrentBookData();
                        for (int cnt = 0; cnt < copyWorkSheetList.size(); cnt++) {
                            PNFWorkSheet tempSheet = copyWorkSheetList.get(cnt);
                            long oldBookId = tempSheet.bookId;
                            long oldSheetId = tempSheet.workSheetId;
                            tempSheet.bookId = BizCom.gBoard.bookId;
                            // Each copy gets a fresh sheet id, revision -1 and cleared modified
                            // flags. copyWorkSheet receives both the old and new ids.
                            tempSheet.workSheetId = BaseCom.GetUniqNumber();
                            tempSheet.szLastUpdateDate = BaseCom.GetCurrentTime();
                            long bookId = tempSheet.bookId;
                            long sheetId = tempSheet.workSheetId;
                            tempSheet.modifiedForce = false;
                            tempSheet.modified = false;
                            tempSheet.revision = -1;
                            BizCom.copyWorkSheet(tempSheet, oldBookId, oldSheetId, bookId, sheetId);
                            BizCom.gBoard.modified = true;
                            List<String> args = new ArrayList<String>();
                            args.add("addPage");
                            BizCom.DB_UPDATE(args);
                            // Tags are stored per sheet, so each one is re-added under the current
                            // folder id and the new book and sheet ids.
                            List<String> tagArray = tempSheet.tagStrArray;
                            if (tagArray.size() != 0) {
                                for (String strTag : tagArray) {
                                    //db add and tag ref.
                                    List<String> dbArgs = new ArrayList<String>();
                                    dbArgs.add("addTag");
                                    dbArgs.add(String.format(Locale.US, "%s", strTag));
                                    dbArgs.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                    dbArgs.add(String.format(Locale.US, "%d", bookId));
                                    dbArgs.add(String.format(Locale.US, "%d", sheetId));
                                    BizCom.DB_UPDATE(dbArgs);
                                }
                            }
                        }

                        // Only tag 35 calls gBoard.Delete(0) before saving. Tag 36 saves the book
                        // as it is.
                        if (tag == 35) {
                            BizCom.gBoard.Delete(0);
                        }
                        BizCom.SaveBookData();
                        galleryNoteDataList.clear();
                        break;
                    case 37:
                    case 38:
                        // move the selected sheets into the current book
                        moveBookOffset = BizCom.gFolder.OffSet;
                        BizCom.LoadCurrentBookData();
                        for (int cnt = 0; cnt < copyWorkSheetList.size(); cnt++) {
                            PNFWorkSheet tempSheet = copyWorkSheetList.get(cnt);
                            // A sheet already in the target book stops the loop with
                            // isWorkSheetMove false. Then nothing is saved here and the update
                            // step deletes nothing. The flag reflects the last sheet examined.
                            // With an empty list it keeps its previous value.
                            if (tempSheet.bookId == BizCom.gBoard.bookId) {
                                isWorkSheetMove = false;
                                break;
                            }
                            isWorkSheetMove = true;
                            long oldBookId = tempSheet.bookId;
                            long oldSheetId = tempSheet.workSheetId;
                            tempSheet.bookId = BizCom.gBoard.bookId;
                            tempSheet.workSheetId = BaseCom.GetUniqNumber();
                            tempSheet.szLastUpdateDate = BaseCom.GetCurrentTime();
                            long bookId = tempSheet.bookId;
                            long sheetId = tempSheet.workSheetId;
                            tempSheet.modifiedForce = false;
                            tempSheet.modified = false;
                            tempSheet.revision = -1;
                            BizCom.copyWorkSheet(tempSheet, oldBookId, oldSheetId, bookId, sheetId);
                            BizCom.gBoard.modified = true;


                            List<String> args = new ArrayList<String>();
                            args.add("addPage");
                            BizCom.DB_UPDATE(args);

                            List<String> tagArray = tempSheet.tagStrArray;
                            if (tagArray.size() != 0) {
                                for (String strTag : tagArray) {
                                    //db add and tag ref.
                                    List<String> dbArgs = new ArrayList<String>();
                                    dbArgs.add("addTag");
                                    dbArgs.add(String.format(Locale.US, "%s", strTag));
                                    dbArgs.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                    dbArgs.add(String.format(Locale.US, "%d", bookId));
                                    dbArgs.add(String.format(Locale.US, "%d", sheetId));
                                    BizCom.DB_UPDATE(dbArgs);
                                }
                            }
                        }
                        // Only tag 37 calls gBoard.Delete(0). The save happens only if the flag is
                        // still set.
                        if (isWorkSheetMove == true) {
                            if (tag == 37) {
                                BizCom.gBoard.Delete(0);
                            }
                            BizCom.SaveBookData();
                        }
                        galleryNoteDataList.clear();
                        break;

                    case 40:
                    {
                        // merge the figures of the selected pages into one new page
                        List<Object> figureList = new ArrayList<Object>();
                        PNFWorkSheet sheet = new PNFWorkSheet();
                        // This starts from paper size 4 and its rect. Any page for which
                        // Define.comparePaperSize returns true replaces both, so the last such
                        // page decides the merged sheet's size.
                        int tempPaperSize = 4;
                        RectF tempCalRect = Define.getPaperRect(tempPaperSize);

                        for (int i = 0; i < copyOffsetList.size(); i++) {
                            // Loading by offset moves gBoard.OffSet, which is left at the last
                            // merged page.
                            BizCom.gBoard.OffSet = copyOffsetList.get(i);
                            BizCom.LoadCurrentPageData(getApplicationContext());
                            PNFWorkSheet tempSheet1 = BizCom.gBoard.GetCurrentWorkSheet();

                            if (Define.comparePaperSize(tempSheet1.calibrationSize, tempPaperSize, tempSheet1.calibrationRect, tempCalRect)) {
                                tempPaperSize = tempSheet1.calibrationSize;
                                tempCalRect = new RectF(tempSheet1.calibrationRect);
                            }

                            PNFDrawings tempDrawings1 = tempSheet1.GetCurrentDrawings();
                            // The buffer is locked while its figures are gathered, so it is read
                            // as a whole.
                            synchronized (tempDrawings1.FigBuf) {
                                for (int j = 0; j < tempDrawings1.FigBuf_Size(); j++) {
                                    figureList.add(tempDrawings1.FigBuf.get(j));
                                }
                            }
                        }

                        sheet.calibrationSize = tempPaperSize;
                        sheet.calibrationRect = new RectF(tempCalRect);
                        sheet.smartMakerPosition = 0;
                        sheet.calibrationModelCode = 0;
                        // p is the work area that every merged figure is fitted into.
                        Point p = setRealCalibRect(tempPaperSize, tempCalRect);
                        synchronized (figureList)
                        {
                            for (Object o : figureList) {
                                PNFFigure fig = (PNFFigure) o;
                                if (fig != null) {
                                    PointF org = new PointF(fig.m_WorkAreaOrg.x, fig.m_WorkAreaOrg.y);
                                    // A taller figure is scaled to p's height, keeping its aspect
                                    // ratio, and centred horizontally. Example: org (1000, 2000)
                                    // and p (800, 1000) give x = 500, diff = (800 - 500) / 2 =
                                    // 150, ratioX = ratioY = 0.5. A stroke point (200, 400) then
                                    // becomes (250, 200).
                                    if (org.y > p.y) {
                                        float x = (org.x * p.y) / org.y;
                                        float diff = (p.x - x) / 2;
                                        fig.m_WorkAreaCur = new PointF((float) x, (float) p.y);
                                        float ratioX = fig.m_WorkAreaCur.x / fig.m_WorkAreaOrg.x;
                                        float ratioY = fig.m_WorkAreaCur.y / fig.m_WorkAreaOrg.y;
                                        float width = Math.abs(fig.m_ptStart.x - fig.m_ptEnd.x) * ratioX;
                                        float height = Math.abs(fig.m_ptStart.y - fig.m_ptEnd.y) * ratioY;
                                        float centerX = ((((fig.m_ptStart.x + fig.m_ptEnd.x) / 2) * ratioX)) + diff;
                                        float centerY = (((fig.m_ptStart.y + fig.m_ptEnd.y) / 2) * ratioY);
                                        fig.m_ptStart = new PointF(centerX - (width / 2), centerY - (height / 2));
                                        fig.m_ptEnd = new PointF(centerX + (width / 2), centerY + (height / 2));

                                        width = fig.m_Rect.width() * ratioX;
                                        height = fig.m_Rect.height() * ratioY;
                                        centerX = (fig.m_Rect.centerX() * ratioX) + diff;
                                        centerY = (fig.m_Rect.centerY() * ratioY);

                                        fig.m_Rect = new RectF(centerX - (width / 2), centerY - (height / 2), centerX + (width / 2), centerY + (height / 2));

                                        for (PNFStrokePoint s : fig.m_Stroke) {
                                            s.pt = new PointF((s.pt.x * ratioX) + diff, (s.pt.y * ratioY));
                                        }
                                        // Points at (0, 0) are left alone. An unused slot stays at
                                        // the origin instead of being shifted by diff.
                                        for (int i = 0; i < fig.m_ptArr.length; i++) {
                                            PointF point = fig.m_ptArr[i];
                                            if (point.x != 0 || point.y != 0) {
                                                fig.m_ptArr[i] = new PointF((point.x * ratioX) + diff, (point.y * ratioY));
                                            }
                                        }
                                        for (int i = 0; i < fig.m_ptEdit.length; i++) {
                                            PointF point = fig.m_ptEdit[i];
                                            if (point.x != 0 || point.y != 0) {
                                                fig.m_ptEdit[i] = new PointF((point.x * ratioX) + diff, (point.y * ratioY));
                                            }
                                        }

                                        // Only mode 9 takes this branch. The font is scaled by
                                        // ratioX and truncated, so 40 at 0.5 becomes 20. Then the
                                        // text bitmap is rebuilt and the start point re-anchored
                                        // to ptArr[0].
                                        if (fig.m_nMode != 18 && fig.m_nMode == 9) {
                                            fig.m_Font_Size = (int) (fig.m_Font_Size * ratioX);
                                            Define.makeTextViewBitmap(getApplicationContext(), fig);
                                            fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                            fig.setShapeTextModeEndPTAndPTArrPoint();
                                        }

                                        // Both areas become p, so the figure is native to the
                                        // merged page and is not scaled again.
                                        fig.m_WorkAreaCur = new PointF((float) p.x, (float) p.y);
                                        fig.m_WorkAreaOrg = new PointF((float) p.x, (float) p.y);

                                        fig.MakeFigure();
                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    } else if (org.y < p.y) {
                                        fig.m_WorkAreaCur = new PointF((float) p.x, (float) p.y);
                                        fig.m_WorkAreaOrg = new PointF((float) p.x, (float) p.y);

                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    } else {
                                        sheet.GetCurrentDrawings().AddItem(fig);
                                    }
                                }
                            }
                        }

                        Bitmap tempImage = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                        // The skin is scaled to exactly p. For example, a 400x600 skin with p at
                        // 800x1200 gives a scale of 2 on both axes.
                        float diffX = (float) p.x / (float) tempImage.getWidth();
                        float diffY = (float) p.y / (float) tempImage.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.setScale(diffX, diffY);
                        tempImage = Bitmap.createBitmap(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), matrix, false);

                        // Figures are drawn onto the scaled skin only to make the thumbnail. The
                        // sheet itself stores the skin name.
                        Canvas mCanvas = new Canvas(tempImage);
                        for (int i = 0; i < sheet.GetCurrentDrawings().FigBuf_Size(); i++) {
                            PNFFigure curFigure = sheet.GetCurrentDrawings().FigBuf.get(i);
                            if (curFigure != null) {

                                curFigure.Draw(mCanvas);
                            }
                        }
                        sheet.GetCurrentDrawings().SetImage(Define.settingData.setting_Note_defaultSkin);

                        BizCom.gBoard.Add(sheet);
                        PNFWorkSheet newSheet = BizCom.gBoard.GetCurrentWorkSheet();
                        newSheet.CreateThumbnailWithImage(getApplicationContext(), tempImage);
                        BizCom.SaveAllData();

                        sheet = BizCom.gBoard.GetCurrentWorkSheet();

                        addNoteData(sheet.thumbnailPath, sheet.title, sheet.szLastUpdateDate, new PointF(sheet.calibrationRect.width(), sheet.calibrationRect.height()));
                        List<String> args = new ArrayList<String>();
                        args.add("addPage");
                        BizCom.DB_UPDATE(args);
                        break;
                    }
                    case 48:
                        dropBoxUtil.loadMetadata(getApplicationContext());
                        break;
                }
                progressView.success();
            }


            @Override
            public void onResultUpdate(int result) {
                if (isDestroy == true) {
                    progressView.success();
                    return;
                }
                switch (tag)
                {
                    case 5:
                        setMiddleViewInit();
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        break;
                    case 0:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        MovewPreviousView();
                        break;
                    case 1:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        MoveNextView();
                        break;
                    case 3:
                    case 39:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        break;
                    case 17:
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        // Selection is set both before and after notifyDataSetChanged, so the last
                        // book is selected whether or not the adapter exists.
                        bookGridView.setSelection(galleryBookDataList.size() - 1);
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                            bookGridView.setSelection(galleryBookDataList.size() - 1);
                        }
                        break;
                    case 18:
                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.GALLERYVIEWCONTROLLER_DELETE));
                        setTopView();
                        setBottomView();
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                            bookGridView.setSelection(galleryBookDataList.size() - 1);
                        }
                        break;
                    case 19:
                        changeBookData(changeBookCoverIndex, changeBookName);
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        if (bookGridViewAdapter != null) {
                            bookGridViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 33:
                        noteListView.setSelection(galleryNoteDataList.size() - 1);
                        break;
                    case 34:
                        Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.GALLERYVIEWCONTROLLER_DELETE));
                        setTopView();
                        setBottomView();
                        noteListView.stopAnimMode();
                        if (noteListViewAdapter != null) {
                            noteListViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 35:
                    case 36:
                        isEditMode = false;
                        removeItemLongClickListener();
                        noteListView.stopAnimMode();
                        break;
                    case 40:
                        copyOffsetList.clear();
                        isEditMode = false;
                        removeItemLongClickListener();
                        noteListView.stopAnimMode();
                        setTopView();
                        setMiddleView();
                        setBottomView();
                        noteListView.setSelection(galleryNoteDataList.size() - 1);
                        break;
                    case 37:
                    case 38:
                        // after a move, delete the moved sheets from the source book
                        BizCom.gFolder.OffSet = saveBookOffset;
                        BizCom.LoadCurrentBookData();
                        if (isWorkSheetMove == true) {
                            boolean all = false;
                            int editCount = noteListViewAdapter.getEditCheckCount();
                            // With no checked cells, every sheet of the source book counts as
                            // moved and is deleted.
                            if (editCount == 0) {
                                all = true;
                            }
                            synchronized (BizCom.gBoard.workSheets) {
                                // The loop walks backwards so removing sheet i does not shift the
                                // indices still to visit. DeleteNote is called with OffSet
                                // pointing at i.
                                for (int i = BizCom.gBoard.Cnt() - 1; i >= 0; i--) {
                                    if (all == true || isNoteCellCheck(i)) {
                                        PNFWorkSheet sheet2 = BizCom.gBoard.workSheets.get(i);
                                        List<String> args = new ArrayList<String>();
                                        args.add("delPage");
                                        args.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                                        args.add(String.format(Locale.US, "%d", BizCom.gBoard.bookId));
                                        args.add(String.format(Locale.US, "%d", sheet2.workSheetId));

                                        BizCom.DB_UPDATE(args);
                                        BizCom.delWorkSheet(sheet2.workSheetId);
                                        BizCom.gBoard.OffSet = i;
                                        BizCom.gBoard.DeleteNote();
                                        BizCom.gBoard.modified = false;
                                    }
                                }
                            }
                            // An emptied book gets a new note instead of a plain save.
                            if(BizCom.gBoard.Cnt() == 0)
                            {
                                notebookAddNote(false);
                            }
                            else
                            {
                                BizCom.SaveAllData();
                            }
                        }
                        removeItemLongClickListener();
                        isEditMode = false;
                        noteListView.stopAnimMode();
                        break;
                    case 48:

                        // States other than 0, 1 and 2 show nothing.
                        switch (dropBoxUtil.dropBoxSyncState) {
                            case 0:
                                syncStartReal();
                                break;
                            case 1:
                                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.COMMON_FAIL));
                                break;
                            case 2:
                                Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.DROPBOX_NETWORK_ERROR));
                                break;
                        }
                        break;
                    case 49:
                        if (isBookMode == false) {
                            // The saved offset may be past the end if books were removed, so it
                            // falls back to the first book.
                            if (saveFolderOffset < BizCom.gFolder.Cnt()) {
                                BizCom.gFolder.OffSet = saveFolderOffset;
                                BizCom.LoadCurrentBookData();
                            } else {
                                BizCom.gFolder.OffSet = 0;
                                BizCom.LoadCurrentBookData();
                            }
                        }
                        setMiddleView();
                        break;
                    case 50:
                        setMiddleView();
                        break;
                }
                progressView.success();
            }

            @Override
            public void onResultPostExecute() {
                if (isDestroy == true) {
                    return;
                }
                // The progress view is closed before any step that finishes the activity or opens
                // a dialog.
                stopLoadingProgress(progressView);
                switch (tag)
                {
                    case 2:
                    case 32:
                    {
                        Intent intent = new Intent();
                        intent.putExtra("mode", 1);
                        finishActivityAnim(RESULT_OK, intent);
                        break;
                    }
                    case 16:
                    {
                        // The board is reset to its first sheet before returning mode 1.
                        BizCom.gBoard.OffSet = 0;
                        Intent intent2 = new Intent();
                        intent2.putExtra("mode", 1);
                        finishActivityAnim(RESULT_OK, intent2);
                        break;
                    }
                    case 17:
                        // This selects the last book in the list, the position the update step
                        // scrolled to.
                        BizCom.gFolder.OffSet = galleryBookDataList.size() - 1;
                        BizCom.LoadCurrentBookData();
                        break;
                    case 18:
                        NoneExistBookCreate();
                        break;
                    case 34:
                        NoneExistNoteCreate();
                        break;
                    case 50:
                        BizCom.gFolder.OffSet = 0;
                        BizCom.LoadCurrentBookData();
                        BizCom.gBoard.OffSet = 0;
                        // This resets to the first book and sheet, then chains tag 2, which clears
                        // the lists and finishes with mode 1.
                        showProGress(2);
                        break;
                    case 64:
                    {
                        Intent _intent = new Intent();
                        _intent.putExtra("mode", 0);
                        finishActivityAnim(RESULT_OK, _intent);
                        break;
                    }
                    case 37:
                    case 38:
                    {
                        // OK returns to the source book and the other button goes to the target
                        // book. Both reload it in note mode through tag 39.
                        final CustomMessageBox coursebox1 = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_CUT),
                                Define.getLangString(R.string.DI_STR_14, String.valueOf(copyWorkSheetList.size()), "\"" + BizCom.gBoard.bookName + "\""),
                                        new String[]{Define.getLangString(R.string.COMMON_OK), Define.getLangString(R.string.T02_INAPP_057)},
                                        new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                                coursebox1.setButtonOnClickListener(new lib.ui.widget.CustomMessageBox.OnClickListener() {
                                    @Override
                                    public void onClick(CustomMessageBox customMessageBox, int index) {
                                        closeMessagePopupBox(customMessageBox);
                                        switch (index) {
                                            case 0: // ok

                                                BizCom.gFolder.OffSet = saveBookOffset;
                                                showProGress(39);
                                                break;
                                            case 1:
                                                BizCom.gFolder.OffSet = moveBookOffset;
                                                showProGress(39);
                                                break;
                                        }
                                    }
                                });
                                coursebox1.show();
                        break;
                    }
                    case 35:
                    case 36:
                    {
                        // OK returns to the source book and the other button goes to the copy
                        // target. Both reload it through tag 39.
                        final CustomMessageBox coursebox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_COPY),
                                Define.getLangString(R.string.DI_STR_14, String.valueOf(copyWorkSheetList.size()), "\"" + BizCom.gBoard.bookName + "\""),
                                new String[]{Define.getLangString(R.string.COMMON_OK), Define.getLangString(R.string.T02_INAPP_057)},
                                new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
                        coursebox.setButtonOnClickListener(new lib.ui.widget.CustomMessageBox.OnClickListener() {
                            @Override
                            public void onClick(CustomMessageBox customMessageBox, int index) {
                                closeMessagePopupBox(customMessageBox);
                                switch (index) {
                                    case 0: // ok

                                        BizCom.gFolder.OffSet = saveBookOffset;
                                        showProGress(39);
                                        break;
                                    case 1:
                                        BizCom.gFolder.OffSet = copyBookOffset;
                                        showProGress(39);
                                        break;
                                }
                            }
                        });
                        coursebox.show();
                        break;
                    }
                }
            }
        });
        // Tasks on the serial executor run one at a time in submission order, so a chained
        // showProGress waits for this one to end.
        progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
