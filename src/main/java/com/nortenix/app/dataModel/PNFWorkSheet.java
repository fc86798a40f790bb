/*
 * Holds one worksheet's state: text overlay settings, dates, ids, paths of files written for it
 * (thumbnails, sound, PDF background) and calibration values (paper size code, rect, marker
 * position, model code). Its drawing history is a list of PNFDrawings snapshots in RedoBuf, with
 * OffSet as the index of the current one. Add trims entries above OffSet and appends, keeping at
 * most five. MoveOffSet, SetOffSet and the Delete methods move OffSet and reset isChanged/modified
 * when it returns to 0, unless the *Force flags are set. The thumbnail, record and PDF methods
 * build file paths from bookId and workSheetId through PathDefine. The calibration methods compare
 * stored values with the live station reported by BizCom.penController and copy device values in
 * when they differ.
 */
package com.nortenix.app.dataModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.bt.lib.PNFDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Cloneable; copying onto an existing sheet is done field by field in CopyTo, which
 * leaves the drawing history out.
 */
public class PNFWorkSheet implements Cloneable {

    public int wsReservedCnt = 10;
    /**
     * Sized from wsReservedCnt when the field initializers run, so assigning wsReservedCnt later
     * does not resize this array.
     */
    public int[] wsReservedList = new int[wsReservedCnt];

    //draw
    public boolean isChanged;
    /**
     * When true, isChanged is not reset to false on a return to offset 0 (SetOffSet, MoveOffSet,
     * DeleteRedoBuf*); set by init and by Delete(0).
     */
    public boolean isChangedForce;
    /**
     * Set true by every history change and by the file methods; cleared only on a return to offset
     * 0 while neither force flag is set.
     */
    public boolean modified;
    /**
     * Pins modified to true across navigation; set by init, Delete(0), SetText and the record,
     * figure and PDF file methods.
     */
    public boolean modifiedForce;

    //text
    public String szText = "",
            ft_Font = ""; public float ft_Size;
    /**
     * Replaced with a new copy by SetText and CopyTo rather than mutated.
     */
    public RectF rectText = new RectF();//크기
    public int textColor;

    public boolean isFront;          // 텍스트와 그림의 순서 (그림이 더 위에 있으면 false , 텍스트가 그림보다 위에 있으면 true)

    //date
    public String szLastUpdateDate = "", szCreateDate = "";
    /**
     * OffSet is the index of the current PNFDrawings in RedoBuf; CopyTo resets it to 0 on the copy
     * while copying PasteCnt as is.
     */
    public int OffSet, PasteCnt;

    /**
     * Assigned from BaseCom.GetUniqNumber in init; with bookId it is passed to every PathDefine
     * call that locates this sheet's files.
     */
    public long workSheetId
    ;       // WorkSheet 고유번호
    /**
     * Taken from BizCom.gBoard during init when a board exists; otherwise it keeps the default 0.
     */
    public long bookId
    ;
    public long meetingPageId;         // 어떤  페이지 밑에 있는지 구분

    /**
     * Empty string means no recording; isRecordFile and deleteRecordFile treat null the same way.
     */
    public String soundPath = "";      // 음성파일 녹음 주소
    /**
     * Set only after a JPEG has been written by saveImage; cleared by DeleteThumbnail when the
     * file existed.
     */
    public String thumbnailPath = "";      // 썸네일 이미지 주소
    public String thumbnailPreviewPath = "";      // 썸네일Full 이미지 주소
    /**
     * Set by CreatePDFBGFile after a PNG is written; cleared by deletePDFBGFile.
     */
    public String pdfBGPath = "";      // PDF BG 이미지 주소

    public String title = "";
    public ArrayList<String> tagStrArray;
    /**
     * init resets this to -1; CopyTo carries it to the copy.
     */
    public long revision = -1;

    public boolean isLock;

    public boolean isImport;

    /**
     * Station position stored with the calibration; compared with the live station position in the
     * calibration-change checks.
     */
    public int smartMakerPosition;

    public int calibrationModelCode;

    /**
     * Paper size code handed to Define; 5 takes the custom path in setRealCalibRect and
     * settingCliabration, where calibrationRect supplies the dimensions.
     */
    public int calibrationSize;

    /**
     * For code 5 a copy of the supplied rect, otherwise whatever Define.getPaperRect returns for
     * the code, or a copy of the device rect when applied from the pen.
     */
    public RectF calibrationRect;

    public int calibrationVersion;

    //redo,undo
    public List<PNFDrawings> RedoBuf;

    public PNFWorkSheet() {
        // A new sheet starts with one empty history entry at offset 0, a fresh id and calibration
        // taken from the pen or from defaults.
        init();
    }

    /**
     * Calls dealloc on every history entry while holding the list lock, then empties it, so the
     * sheet has no current drawing until something is added again; file paths and other fields are
     * left unchanged.
     */
    public void dealloc() {

        if (RedoBuf != null) {
            synchronized (RedoBuf) {
                for (PNFDrawings redoItem : RedoBuf) {
                    redoItem.dealloc();
                }
                RedoBuf.clear();
            }
        }

        if (tagStrArray != null) {
            tagStrArray.clear();
        }
    }

    /**
     * Order matters: RedoBuf must exist before RedoBuf_Clear and Add, because those synchronize on
     * it. Add(new PNFDrawings()) on the empty list appends at index 0 and sets OffSet to 0. Both
     * force flags start true, so a new sheet counts as modified even at offset 0.
     */
    void init() {

        //default value
        title = "";
        revision = -1;

        modifiedForce = true;
        modified = true;

        //workSheet ID
        if (BizCom.gBoard != null) {
            bookId = BizCom.gBoard.bookId;
        }
        // A new id is drawn on every init call, so re-running init points the sheet at a different
        // set of files.
        workSheetId = BaseCom.GetUniqNumber();

        if (tagStrArray == null) {
            tagStrArray = new ArrayList<String>();
        }

        if (RedoBuf == null) {
            RedoBuf = Collections.synchronizedList(new ArrayList<PNFDrawings>());
        }

        tagStrArray.clear();
        RedoBuf_Clear();
        // Add also stamps szLastUpdateDate; it is overwritten again just below.
        Add(new PNFDrawings());

        soundPath = "";
        thumbnailPath = "";
        thumbnailPreviewPath = "";
        pdfBGPath = "";

        isChanged = true;
        ft_Font = "DEFAULT";
        ft_Size = 15.0f;
        textColor = Color.BLACK;
        isChangedForce = true;

        szText = "";
        szLastUpdateDate = BaseCom.GetCurrentTime();
        szCreateDate = BaseCom.GetCurrentTime();

        //Calibration
        calibrationVersion = 2;
        // With a pen connected, the live calibration of the marker or the SP station is copied in;
        // with no pen controller or no pen mode, the marker branch applies its fixed defaults
        // (size 9, position 2, model 5).
        if (BizCom.penController != null && BizCom.penController.isPenMode()) {
            if (PNFDefine.isMarkerModel()) {
                settingCliabration_ChangeApply(true);
            } else {
                settingCliabration_ChangeApply(false);
            }
        } else {
            settingCliabration_ChangeApply(true);
        }
    }

    /**
     * Copies text, dates, ids, file paths, tags and calibration; the history itself is not copied.
     * Paths are copied as strings, so the copy refers to the same files on disk. Tags are appended
     * to the target's existing list, so a target that already has tags ends up holding both sets.
     */
    public void CopyTo(PNFWorkSheet copySheet) {
        copySheet.szText = szText;
        copySheet.ft_Font = ft_Font;
        copySheet.ft_Size = ft_Size;
        copySheet.textColor = textColor;
        copySheet.isFront = isFront;
        // rectText and calibrationRect are new RectF instances, so later edits to either sheet's
        // rect do not affect the other.
        copySheet.rectText = new RectF(rectText);
        copySheet.szLastUpdateDate = szLastUpdateDate;
        copySheet.OffSet = 0;
        copySheet.PasteCnt = PasteCnt;
        copySheet.workSheetId = workSheetId;
        copySheet.bookId = bookId;

        copySheet.soundPath = soundPath;
        copySheet.thumbnailPath = thumbnailPath;
        copySheet.thumbnailPreviewPath = thumbnailPreviewPath;
        copySheet.pdfBGPath = pdfBGPath;
        copySheet.tagStrArray.addAll(tagStrArray);
        copySheet.title = title;
        copySheet.revision = revision;

        copySheet.modifiedForce = modifiedForce;
        copySheet.modified = modified;

        copySheet.isLock = isLock;
        copySheet.szCreateDate = szCreateDate;
        copySheet.isImport = isImport;
        copySheet.calibrationVersion = calibrationVersion;
        copySheet.calibrationSize = calibrationSize;
        copySheet.calibrationRect = new RectF(calibrationRect);
        copySheet.smartMakerPosition = smartMakerPosition;
        copySheet.calibrationModelCode = calibrationModelCode;
    }

    /**
     * Each RedoBuf_* wrapper takes the list's own lock, the same monitor a
     * Collections.synchronizedList uses for single calls, so a size check and the update that
     * follows stay atomic.
     */
    public int RedoBuf_Size() {
        synchronized (RedoBuf) {
            return RedoBuf.size();
        }
    }

    public void RedoBuf_Add(PNFDrawings newDraw) {
        synchronized (RedoBuf) {
            RedoBuf.add(newDraw);
        }
    }

    /**
     * An offset past the end appends instead of throwing; offset equal to size also appends
     * through add(index). A negative offset is passed through to the list unchecked.
     */
    public void RedoBuf_Add(int offset, PNFDrawings newDraw) {
        synchronized (RedoBuf) {
            int size = RedoBuf.size();
            if (offset > size) {
                RedoBuf.add(newDraw);
            } else {
                RedoBuf.add(offset, newDraw);
            }
        }
    }

    //(i >= 0), (i < RedoBuf.size())
    public void RedoBuf_Remove(int i) {
        // Out-of-range indexes are ignored silently, so callers may loop past the end without
        // guarding.
        synchronized (RedoBuf) {
            if (i >= 0 && i < RedoBuf.size()) {
                RedoBuf.remove(i);
            }
        }
    }

    /**
     * Indexes at or beyond the size are ignored; only the upper bound is checked.
     */
    public void RedoBuf_Set(int i, PNFDrawings newDraw) {
        synchronized (RedoBuf) {
            if (i < RedoBuf.size()) {
                RedoBuf.set(i, newDraw);
            }
        }
    }

    public void RedoBuf_Clear() {
        synchronized (RedoBuf) {
            RedoBuf.clear();
        }
    }

    /**
     * True when an older state exists below the current one, for example OffSet 1 of 3 entries.
     */
    public boolean IsPrev() {
        return (OffSet > 0);
    }

    /**
     * True when a newer state exists above OffSet; with 3 entries and OffSet 2 there is none and
     * this returns false.
     */
    public boolean IsNext() {
        return (OffSet < Cnt() - 1);
    }

    /**
     * Offsets at or beyond Cnt() are ignored. Landing on 0 treats the sheet as back at its first
     * state: isChanged is cleared unless isChangedForce is set, and modified only when neither
     * force flag is set.
     */
    void SetOffSet(int offset) {
        if (offset >= Cnt()) {
            return;
        }
        OffSet = offset;
        isChanged = true;
        modified = true;

        if (OffSet == 0 && !isChangedForce) {
            isChanged = false;
        }


        if (OffSet == 0 && (!isChangedForce && !modifiedForce)) {
            modified = false;
        }
    }

    /**
     * Reads the size without the explicit lock, unlike RedoBuf_Size.
     */
    public int Cnt() {
        return RedoBuf.size();
    }

    String GetSoundPath() {
        String ret = (soundPath);
        return ret;
    }

    /**
     * Clamps OffSet to the last index as a side effect, so a stale offset left after removals is
     * repaired here. An empty history returns a new PNFDrawings that is not stored in RedoBuf.
     */
    public PNFDrawings GetCurrentDrawings() {
        synchronized (RedoBuf) {
            if (Cnt() > 0) {
                if (OffSet > Cnt() - 1) {
                    OffSet = Cnt() - 1;
                }
                return RedoBuf.get(OffSet);
            } else {
                return new PNFDrawings();
            }
        }
    }

    /**
     * Re-adds the current state as a new entry, built from the current drawings' figures, image
     * name and work area.
     */
    void Add() {
        PNFDrawings drawings;
        drawings = GetCurrentDrawings();
        Add(drawings.FigBuf, drawings.imageName, drawings.m_workAreaCur);
    }

    /**
     * Appends a new state built from drawings, discarding any redo entries above OffSet first. The
     * stored entry is a new PNFDrawings built from the given one's FigBuf, imageName and
     * m_workAreaCur, with originalImageName copied, not the passed object itself.
     */
    public void Add(PNFDrawings drawings) {
        int cnt = RedoBuf_Size();
        // keep at most 5 undo steps
        if (cnt >= 5) {
            // At the cap with the newest state current, the oldest entry is dropped. Example: 5
            // entries, OffSet 4: Delete(0) leaves 4 and OffSet 3, the append brings it back to 5
            // and OffSet 4. Because index 0 is deleted, Delete sets the force flags.
            if (OffSet == cnt - 1) {
                Delete(0);
            } else {
                // Removing from the top index down keeps the lower indexes valid. Example: 5
                // entries, OffSet 2: indexes 4 and 3 go, then the append gives 4 entries with
                // OffSet 3.
                for (int i = cnt - 1; i > OffSet; i--) {
                    RedoBuf_Remove(i);
                }
            }
        } else {
            // Below the cap only the redo tail is cut. Example: 3 entries, OffSet 0: indexes 2 and
            // 1 go, and the result is 2 entries with OffSet 1. On an empty list cnt - 1 is -1, so
            // the loop body never runs.
            if (cnt - 1 != OffSet) {
                for (int i = cnt - 1; i > OffSet; i--) {
                    RedoBuf_Remove(i);
                }
            }
        }

        SetUpdateDate();
        PNFDrawings tmpDrawings = new PNFDrawings();
        tmpDrawings.init(drawings.FigBuf, drawings.imageName, drawings.m_workAreaCur);
        tmpDrawings.originalImageName = drawings.originalImageName;

        RedoBuf_Add(tmpDrawings);
        OffSet = RedoBuf_Size() - 1;
        isChanged = true;
        modified = true;
    }

    /**
     * Wraps the parts in a PNFDrawings, which Add(PNFDrawings) then rebuilds into its own stored
     * entry.
     */
    void Add(List<PNFFigure> figures, String snapshot, RectF mWorkAreaCurThis) {
        PNFDrawings drawings = new PNFDrawings();
        drawings.init(figures, snapshot, mWorkAreaCurThis);
        Add(drawings);
    }

    /**
     * Removes the current entry and moves to the newest remaining one. If this empties the
     * history, OffSet becomes -1.
     */
    public void Delete() {
        RedoBuf_Remove(OffSet);
        OffSet = Cnt() - 1;
    }

    /**
     * Removing index 0 sets both force flags, so a later return to offset 0 no longer resets
     * isChanged or modified. OffSet is then fixed up: deleting the current last entry moves it
     * down one (4 entries, OffSet 3, Delete(3) gives OffSet 2), and deleting below it shifts it
     * down (Delete(1) with OffSet 3 gives 2). Negative offsets pass the first check and are
     * ignored by RedoBuf_Remove.
     */
    void Delete(int offset) {
        if (offset > Cnt() - 1) {
            return;
        }

        if (offset == 0) {
            isChangedForce = true;
            isChanged = true;
            modifiedForce = true;
            modified = true;
        }

        RedoBuf_Remove(offset);
        if (offset == OffSet) {//it is current
            if (OffSet == RedoBuf_Size()) {
                OffSet = RedoBuf_Size() - 1;
            }
        } else if (offset < OffSet) {
            OffSet--;
            if (OffSet < 0) {
                OffSet = 0;
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the thumbnail file and records its path only
     * after the write succeeds. The update date is stamped even for a zero-sized bitmap. The
     * bitmap is always recycled in finally, so callers must not use it afterwards. Failures are
     * logged and swallowed.
     */
    void saveImage(Bitmap saveBitmap) {
        if (saveBitmap != null) {
            FileOutputStream out = null;
            try {
                if (saveBitmap != null && saveBitmap.getWidth() != 0 && saveBitmap.getHeight() != 0) {
                    File thumbnailFile = PathDefine.getWorkSheetThumbnailFile(bookId, workSheetId, true);
                    out = new FileOutputStream(thumbnailFile);
                    saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();

                    thumbnailPath = thumbnailFile.getPath();
                }
                SetUpdateDate();
            } catch (Exception e) {
                Log.e("error", "saveImage Exception : " + e);
            } finally {
                if (saveBitmap != null) {
                    saveBitmap.recycle();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The thumbnail is rebuilt whenever a bitmap is given, even when isModified is false; the
     * history gains an entry only when isModified is true.
     */
    public void checkModified(Context context, boolean isModified, PNFDrawings drawings, Bitmap saveBitmap) {
        if (saveBitmap != null) {
            CreateThumbnailWithImage(context, saveBitmap);
        }

        if (!isModified) {
            return;
        }
        isChanged = true;
        modified = true;


        Add(drawings);
    }

    /**
     * Same write as saveImage but to the full-size preview file, with no update-date stamp and no
     * recycle. CreateThumbnailWithImage relies on the bitmap still being valid to scale it
     * afterwards.
     */
    void saveImageFull(Bitmap saveBitmap) {
        if (saveBitmap != null) {
            FileOutputStream out = null;

            try {
                if (saveBitmap != null) {

                    if (saveBitmap.getWidth() != 0 && saveBitmap.getHeight() != 0) {
                        File thumbnailFileFull = PathDefine.getWorkSheetThumbnailFile_Full(bookId, workSheetId, true);

                        out = new FileOutputStream(thumbnailFileFull);
                        saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        thumbnailPreviewPath = thumbnailFileFull.getPath();
                    }
                }
            } catch (Exception e) {
                Log.e("error", "saveImageFull Exception : " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * False for a null or empty path; otherwise reports whether the file at the recorded path
     * exists now.
     */
    public boolean isThumbnailFile() {
        if (thumbnailPath == null) {
            return false;
        }
        if (thumbnailPath.isEmpty()) {
            return false;
        }

        try {
            File thumbnailFile = new File(thumbnailPath);
            return thumbnailFile.exists();
        } catch (Exception e) {
            Log.e("error", "isThumbnailFile Exception : " + e);
        }

        return false;
    }

    /**
     * Same check as isThumbnailFile, applied to the full-size preview path.
     */
    public boolean isThumbnailFullFile() {
        if (thumbnailPreviewPath == null) {
            return false;
        }
        if (thumbnailPreviewPath.isEmpty()) {
            return false;
        }

        try {
            File thumbnailFile = new File(thumbnailPreviewPath);
            return thumbnailFile.exists();
        } catch (Exception e) {
            Log.e("error", "isThumbnailFullFile Exception : " + e);
        }
        return false;
    }

    /**
     * A path is cleared only when its file existed and a delete was attempted; a path to a missing
     * file stays set. The delete result is not checked.
     */
    public void DeleteThumbnail() {
        if (!thumbnailPath.isEmpty()) {
            File thumbnailFile = new File(thumbnailPath);
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
                thumbnailPath = "";
            }
        }

        if (!thumbnailPreviewPath.isEmpty()) {
            File thumbnailFile = new File(thumbnailPreviewPath);
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
                thumbnailPreviewPath = "";
            }
        }
    }

    /**
     * Deletes stroke files for indexes 0 through 5 and forces the modified flags; RedoBuf is left
     * untouched.
     */
    public void DeleteFigure() {
        modifiedForce = true;
        modified = true;

        for (int i = 0; i < 6; i++) {
            File strokeFile = PathDefine.getWorkSheetStrokeFile(bookId, workSheetId, i, false);
            if (strokeFile.exists()) {
                strokeFile.delete();
            }
        }
    }

    public void CreateThumbnailFullFigureNone(Context context, Bitmap saveFullBitmap) {
        saveImageFull(saveFullBitmap);
    }

    /**
     * Builds placeholder thumbnails from a bundled image. The resource name is "no_" plus the part
     * after the last underscore, so "note_03" gives "no_03", and null or empty gives "no_01". The
     * image is decoded at half resolution, scaled to the canvas size from setRealCalibRect, saved
     * as the full preview, then scaled again to a quarter and saved as the thumbnail. Any
     * exception is logged, and files written before it stay on disk.
     */
    public void CreateThumbnailFigureNone(Context context, String prevNoteName) {
        // create none
        try {
            if (prevNoteName == null || prevNoteName.isEmpty()) {
                prevNoteName = "no_01";
            } else {
                prevNoteName = prevNoteName.substring(prevNoteName.lastIndexOf("_") + 1, prevNoteName.length());
                prevNoteName = "no_" + prevNoteName;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;

            Bitmap pbitmap = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(context, prevNoteName), options);
            // Uses the sheet's stored calibration, so init or settingCliabration must already have
            // set calibrationSize and calibrationRect.
            Point resizePoint =  setRealCalibRect(calibrationSize, calibrationRect, smartMakerPosition, calibrationModelCode);
            float scaleW = (float) resizePoint.x / pbitmap.getWidth();
            float scaleH = (float) resizePoint.y / pbitmap.getHeight();


            Matrix matrix = new Matrix();
            matrix.setScale(scaleW, scaleH);


            // Filtering is off here, unlike CreateThumbnailWithImage, which filters its
            // quarter-size scale.
            Bitmap resizedBitmap = Bitmap.createBitmap(pbitmap, 0, 0, pbitmap.getWidth(), pbitmap.getHeight(), matrix, false);


            float thumbnailScaleWidth = 0.25f;
            float thumbnailScaleHeight = 0.25f;
            Matrix thumbnailMatrix = new Matrix();
            thumbnailMatrix.setScale(thumbnailScaleWidth, thumbnailScaleHeight);

            CreateThumbnailFullFigureNone(context, resizedBitmap);

            Bitmap resizedThumbnailBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), thumbnailMatrix, false);

            // saveImage recycles resizedThumbnailBitmap; resizedBitmap and pbitmap are not
            // recycled here.
            saveImage(resizedThumbnailBitmap);


        } catch (Exception e) {
            Log.e("error", "CreateThumbnailFigureNone Exception : " + e);
        }

    }

    void CreateThumbnailWithFullImage(Context context, Bitmap saveFullBitmap) {
        saveImageFull(saveFullBitmap);
    }


    /**
     * Saves fullBitmap unchanged as the preview, then a filtered quarter-size copy as the
     * thumbnail. For example, 1600x1200 gives a 400x300 thumbnail. fullBitmap itself is not
     * recycled; the scaled copy is, inside saveImage.
     */
    public void CreateThumbnailWithImage(Context context, Bitmap fullBitmap) {
        try {
            CreateThumbnailWithFullImage(context, fullBitmap);

            float thumbnailScaleWidth = 0.25f;
            float thumbnailScaleHeight = 0.25f;
            Matrix thumbnailMatrix = new Matrix();
            thumbnailMatrix.setScale(thumbnailScaleWidth, thumbnailScaleHeight);

            Bitmap resizedThumbnailBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, fullBitmap.getWidth(), fullBitmap.getHeight(), thumbnailMatrix, true);

            saveImage(resizedThumbnailBitmap);


        } catch (Exception e) {
            Log.e("error", "CreateThumbnailWithImage Exception : " + e);
        }
    }

    /**
     * Checks only stroke file index 0, whereas DeleteFigure removes indexes 0 through 5.
     */
    public boolean isStrokeFile() {
        try {
            File strokeFile = PathDefine.getWorkSheetStrokeFile(bookId, workSheetId, 0, false);
            return strokeFile.exists();
        } catch (Exception e) {
            Log.e("error", "isStrokeFile Exception : " + e);
        }
        return false;
    }

    public boolean isStrokeLolFile() {
        try {
            File strokeFile = PathDefine.getWorkSheetStrokeLolFile(bookId, workSheetId, 0, false);
            return strokeFile.exists();
        } catch (Exception e) {
            Log.e("error", "isStrokeLolFile Exception : " + e);
        }
        return false;
    }

    /**
     * Asks PathDefine for the record file with its create flag set, stores the path and returns
     * it. If that throws, the previous soundPath is returned.
     */
    public String CreateRecordFile() {
        modifiedForce = true;
        modified = true;

        try {
            File recordFile = PathDefine.getWorkSheetRecordFile(bookId, workSheetId, true);
            soundPath = recordFile.getPath();
        } catch (Exception e) {
            Log.e("error", "CreateRecordFile Exception : " + e);
        }

        return soundPath;
    }

    /**
     * The force flags are set before the existence check, so even a missing file marks the sheet
     * modified; in that case soundPath is kept.
     */
    public void deleteRecordFile() {
        if (soundPath == null || soundPath.isEmpty()) {
            return;
        }

        modifiedForce = true;
        modified = true;

        try {
            File recordFile = new File(soundPath);
            if (!recordFile.exists()) {
                return;
            }

            recordFile.delete();
            soundPath = "";
        } catch (Exception e) {
            Log.e("error", "deleteRecordFile Exception : " + e);
        }
    }

    public boolean isRecordFile() {

        if (soundPath == null || soundPath.isEmpty()) {
            return false;
        }

        try {
            File recordFile = new File(soundPath);
            return recordFile.exists();
        } catch (Exception e) {
            Log.e("error", "isRecordFile Exception : " + e);
        }


        return false;
    }

    /**
     * Derived from the ids, not from soundPath, so it is available even when no recording has been
     * registered.
     */
    public File getRecordFile() {
        return PathDefine.getWorkSheetRecordFile(bookId, workSheetId, false);
    }

    /**
     * Marks the sheet modified even when the bitmap is null or zero-sized. The bitmap is saved as
     * PNG (the quality argument does not matter for PNG), the path is recorded only after a
     * successful write, and the bitmap is not recycled.
     */
    public void CreatePDFBGFile(Bitmap saveBitmap) {

        modifiedForce = true;
        modified = true;

        if (saveBitmap != null) {
            FileOutputStream out = null;
            try {
                if (saveBitmap != null) {
                    if (saveBitmap.getWidth() != 0 && saveBitmap.getHeight() != 0) {
                        File pdfBgFile = PathDefine.getWorkSheetPDFBgFile(bookId, workSheetId, true);
                        out = new FileOutputStream(pdfBgFile);
                        saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        pdfBGPath = pdfBgFile.getPath();
                    }
                }
            } catch (Exception e) {
                Log.e("error", "CreatePDFBGFile Exception : " + e);

            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Mirrors deleteRecordFile: flags are forced once a path is present, and the path is cleared
     * only when the file existed.
     */
    void deletePDFBGFile() {
        if (pdfBGPath == null || pdfBGPath.isEmpty()) {
            return;
        }

        modifiedForce = true;
        modified = true;

        try {
            File pdfBgFile = new File(pdfBGPath);
            if (!pdfBgFile.exists()) {
                return;
            }

            pdfBgFile.delete();
            pdfBGPath = "";
        } catch (Exception e) {
            Log.e("error", "deletePDFBGFile Exception : " + e);
        }
    }

    public boolean isPDFBGFile() {

        if (pdfBGPath == null || pdfBGPath.isEmpty()) {
            return false;
        }

        try {
            File pdfBgFile = new File(pdfBGPath);
            return pdfBgFile.exists();
        } catch (Exception e) {
            Log.e("error", "isPDFBGFile Exception : " + e);
        }


        return false;
    }

    /**
     * Parses the stored string directly, so a plain file path yields a Uri without a scheme, and
     * an empty soundPath yields an empty Uri.
     */
    public Uri getSoundFileURL() {
        Uri uri = Uri.parse(soundPath);

        return uri;
    }


    /**
     * Collapses the history to the current entry only and resets OffSet to 0. The flag reset looks
     * at the count before trimming, so it applies only when a single entry already existed.
     * Example: 4 entries, OffSet 2: index 3 goes, then 1 and 0, leaving one entry. If that entry
     * has no figures, the recording, thumbnails and stroke files are deleted before new thumbnails
     * are written from saveBitmap.
     */
    public void DeleteRedoBufWithImage(Context context, Bitmap saveBitmap) {
        int cnt = Cnt();
        if (cnt == 1 && !isChangedForce) {
            isChanged = false;
            if (!modifiedForce) {
                modified = false;
            }
        }

        int i = 0;
        // Both loops run downward, so each removal leaves the indexes still to be visited
        // unchanged.
        for (i = Cnt() - 1; i > OffSet; i--) {
            if (i != OffSet) {
                RedoBuf_Remove(i);
            }
        }

        for (i = OffSet - 1; i >= 0; i--) {
            if (i != OffSet) {
                RedoBuf_Remove(i);
            }
        }

        OffSet = 0;

        if (GetCurrentDrawings().FigBuf_Size() == 0) {
            deleteRecordFile();
            DeleteThumbnail();
            DeleteFigure();
        }
        // Runs after DeleteThumbnail, so the fresh thumbnails are written and their paths recorded
        // again even when the old ones were just removed.
        CreateThumbnailWithImage(context, saveBitmap);
    }

    /**
     * Same trimming and flag logic as DeleteRedoBufWithImage, without touching files or
     * thumbnails.
     */
    public void DeleteRedoBuf() {
        int cnt = Cnt();
        if (cnt == 1 && !isChangedForce) {
            isChanged = false;
            if (!modifiedForce) {
                modified = false;
            }
        }

        int i = 0;
        for (i = Cnt() - 1; i > OffSet; i--) {
            if (i != OffSet) {
                RedoBuf_Remove(i);
            }
        }

        for (i = OffSet - 1; i >= 0; i--) {
            if (i != OffSet) {
                RedoBuf_Remove(i);
            }
        }

        OffSet = 0;
    }

    /**
     * Relative step, for example -1 for undo and +1 for redo. A step that would leave 0..Cnt()-1
     * is ignored. Example: OffSet 1 with direction -1 lands on 0, which clears isChanged unless
     * isChangedForce is set, and clears modified only if modifiedForce is also unset.
     */
    public void MoveOffSet(int direction) {
        if (OffSet + direction < Cnt() && OffSet + direction >= 0) {
            OffSet = OffSet + direction;
            isChanged = true;
            modified = true;

            if (OffSet == 0 && !isChangedForce) {
                isChanged = false;
                if (!modifiedForce) {
                    modified = false;
                }
            }
        }
    }

    /**
     * Applies the new text settings when text, font, size or color differ, or when isFront
     * changes. Stored text and font are trimmed but compared with the untrimmed input, so input
     * with surrounding spaces always counts as a change: stored "abc" and input "abc " update and
     * store "abc" again. Any update forces the modified flags.
     */
    public void SetText(String text, float size, String font, int color, RectF sizingRect, boolean isFront) {
        if (!((text.equals(szText) && font.equals(ft_Font) && (size == ft_Size)) && color == textColor)
                || isFront != this.isFront) {

            modifiedForce = true;
            modified = true;

            szText = text.trim();
            ft_Font = font.trim();
            ft_Size = size;
            textColor = color;
            this.isFront = isFront;
            this.rectText = new RectF(sizingRect);
        }
    }

    /**
     * Stamps szLastUpdateDate with BaseCom.GetCurrentTime; called by Add and saveImage.
     */
    public void SetUpdateDate() {
        szLastUpdateDate = null;
        szLastUpdateDate = BaseCom.GetCurrentTime();
    }

    //SetRealCalibRect
    public Point setRealCalibRect(int calibSize, RectF calibRect, int sMarkerPostion, int calibrationModelCode) {
        // Computes the canvas size in pixels that fits the paper's aspect ratio inside
        // BizCom.iDisGetWidth by iDisGetHeight. destP is always (0,0), so the result is only the
        // size. Custom code 5 uses calibRect when it is at least 100 wide, otherwise paper size
        // 1's ratio. Type 1 fits height first; the other branches fit width first. Each side has a
        // floor of 100, then the side that overflows the display is clamped and the other is
        // recomputed from the ratio.
        Point setCalibRect = new Point();

        PointF destP;

        float sizeWidth, sizeHeight;

        float portWidth, portHeight;


        if (calibSize == 5) {//Custom

            if (calibRect == null || calibRect.width() < 100) {
                Point paperRatio = Define.getPaperSize(1);

                sizeWidth = paperRatio.x;
                sizeHeight = paperRatio.y;

            } else {
                RectF cilabrationRect = new RectF(calibRect);
                sizeWidth = cilabrationRect.width();
                sizeHeight = cilabrationRect.height();
            }

            // Example: display 1080x1920, paper 210x297: height is (int)(1080*297/210) = 1527,
            // which fits under 1920, giving 1080x1527.
            portHeight = (int)( ( ( BizCom.iDisGetWidth ) * sizeHeight ) / sizeWidth );
            portWidth = BizCom.iDisGetWidth;

            if (portWidth < 100) {
                portWidth = 100;
            }

            if (portHeight < 100) {
                portHeight = 100;
            }

            // The 100 floor is applied before this display clamp, so a clamped side can still come
            // out smaller than 100.
            if (portHeight > BizCom.iDisGetHeight) {
                portHeight = BizCom.iDisGetHeight;
                portWidth = (int)( ( ( BizCom.iDisGetHeight) * sizeWidth ) / sizeHeight );
            }


            // 위치
            destP = new PointF(0.0f, 0.0f);
        } else {
            Point paperRatio = Define.getPaperSize(calibSize);
            sizeWidth = paperRatio.x;
            sizeHeight = paperRatio.y;

            // Example on a 1080x1920 display with 210x297 paper: height 1920 gives width 1357,
            // which exceeds 1080. Width is clamped to 1080 and height recomputed to 1527.
            if (Define.getPaperType(calibSize) == 1) {//세로
                portHeight = BizCom.iDisGetHeight;
                portWidth = (int)( ( BizCom.iDisGetHeight * sizeWidth ) / sizeHeight );

                if (portWidth < 100) {
                    portWidth = 100;
                }
                if (portHeight < 100) {
                    portHeight = 100;
                }

                if (portWidth > BizCom.iDisGetWidth) {
                    portWidth = BizCom.iDisGetWidth;
                    portHeight = (int)( ( ( BizCom.iDisGetWidth )  * sizeHeight ) / sizeWidth );
                }

                // 위치
                destP = new PointF(0.0f, 0.0f);
            } else {//가로
                portWidth = BizCom.iDisGetWidth;
                portHeight = (int)( BizCom.iDisGetWidth * sizeHeight / sizeWidth );

                if (portWidth < 100) {
                    portWidth = 100;
                }
                if (portHeight < 100) {
                    portHeight = 100;
                }

                if (portHeight > BizCom.iDisGetHeight) {
                    portHeight = BizCom.iDisGetHeight;

                    portWidth = (int)( ( BizCom.iDisGetHeight * sizeWidth ) / sizeHeight );
                }

                destP = new PointF(0.0f, 0.0f);

            }
        }

        setCalibRect.x  = (int)(portWidth+destP.x);
        setCalibRect.y = (int)(portHeight+destP.y);
        return setCalibRect;
    }

    /**
     * Returns false at once when the pen is not in pen mode. Otherwise it dispatches on the
     * connected model type to the marker check or the SP check. penController must be non-null
     * here, since it is dereferenced unchecked.
     */
    public boolean isCalibrationChange222() {
        boolean isChange = false;

        if (!BizCom.penController.isPenMode()) {//디바이스 끊겨진 상태로 리턴.
            return isChange;
        }

        boolean isMarkerNew = PNFDefine.isMarkerModel();

        if (isMarkerNew) {
            isChange =  isSMCalibrationChange();
            return isChange;
        } else {
            isChange =  isSPCalibrationChange();

            return isChange;
        }
    }

    //SM->History 변화 체크
    public boolean isSMCalibrationChange(){
        // Judges the stored calibration against the connected marker's current station position.
        // Paper type 0 always counts as changed; type 1 counts as changed at positions 1 or 4.
        // Type 2 is unchanged only at position 1 with size 10-12 or position 4 with size 13-15.
        // Other types count as changed when the stored model code is not a marker model. Otherwise
        // the stored position must match: live 1 needs stored 1, live 4 needs stored 4, and any
        // other live position accepts stored 2 or 3.
        int loadPaperTypeAttr = 0;
        int loadMarkerNowPosition = 0;
        boolean isChange = false;

        int loadSmartMakerPosition = smartMakerPosition;
        int loadCalibrationModelCode = calibrationModelCode;
        int loadPaperSize = calibrationSize;

        loadPaperTypeAttr = Define.getPaperType(loadPaperSize);

        //연결 마커 
        loadMarkerNowPosition = BizCom.penController.getSMStationPostion();


        if(loadPaperTypeAttr == 0){
            isChange = true;
        }else if(loadPaperTypeAttr == 1){
            switch (loadMarkerNowPosition){
                case 1:
                case 4:
                    isChange = true;
                    break;
                default:
                    isChange = false;
                    break;
            }

        }else if(loadPaperTypeAttr == 2){
            switch (loadMarkerNowPosition){
                case 1:
                    if(loadPaperSize >= 10 && loadPaperSize <= 12){
                        isChange = false;
                    }else{
                        isChange = true;
                    }
                    break;
                case 4:
                    if(loadPaperSize >= 13 && loadPaperSize <= 15){
                        isChange = false;
                    }else{
                        isChange = true;
                    }
                    break;
                default:
                    isChange = true;
                    break;
            }
        }else if(!PNFDefine.isMarkerModel(loadCalibrationModelCode)){
            isChange = true;
        }else{

            switch (loadMarkerNowPosition){
                case 1:
                    if(loadSmartMakerPosition != 1){
                        isChange = true;
                    }else{
                        isChange = false;
                    }
                    break;
                case 4:
                    if(loadSmartMakerPosition != 4) {
                        isChange = true;
                    }else{
                        isChange = false;
                    }
                    break;
                default:
                    if(loadSmartMakerPosition == 2 || loadSmartMakerPosition == 3){
                        isChange = false;
                    }else{
                        isChange = true;
                    }
                    break;
            }
        }

        return isChange;
    }

    /**
     * Judges the stored calibration against the SP station position. Paper type 0 is changed only
     * at positions 2 or 3. Types 1 and 2, a stored marker model code, or model code 0 always count
     * as changed. Anything else is unchanged.
     */
    public boolean isSPCalibrationChange(){
        int loadPaperTypeAttr = 0;
        int loadStationPostion = 0;
        boolean isChange = false;

        int loadCalibrationModelCode = calibrationModelCode;
        int loadPaperSize = calibrationSize;

        loadPaperTypeAttr = Define.getPaperType(loadPaperSize);

        //연결 마커
        loadStationPostion = BizCom.penController.getSPStationPostion();


        if(loadPaperTypeAttr == 0){
            switch (loadStationPostion){
                case 2:
                case 3:
                    isChange = true;
                    break;
                default:
                    isChange = false;
                    break;
            }
        }else if(loadPaperTypeAttr == 1
                || loadPaperTypeAttr == 2
                || PNFDefine.isMarkerModel(loadCalibrationModelCode)
                || loadCalibrationModelCode == 0 ){

            isChange = true;
        }else{
            isChange = false;
        }

        return isChange;
    }

    /**
     * Compares the passed calibration, not the sheet's fields, with the live device; returns false
     * when not in pen mode. calibRect must be non-null. Rects count as different when any edge
     * differs by more than 10 units: a left edge of 100 against 108 passes, against 112 it is a
     * change.
     */
    public boolean isCalibrationChange(int loadPaperSize, int loadSmartMakerPosition, RectF calibRect, int loadCalibrationModelCode) {

        boolean isChange = false;


        if (!BizCom.penController.isPenMode()) {//디바이스 끊겨진 상태로 리턴.
            return isChange;
        }

        //SM->SP 변화 체크
        boolean isMarkerNew = PNFDefine.isMarkerModel();

        if (isMarkerNew) {//sm
            int loadMarkerNowPosition = BizCom.penController.getSMStationPostion();
            RectF lRect = BizCom.penController.getSMStationCalRect();

            // a different station position always counts as a change, otherwise the calibration rects are compared
            switch (loadSmartMakerPosition) {
                // Stored position 3 treats live 1, 2 or 4 as a change; other live values,
                // including 3 and 5, fall through to the rect comparison.
                case 3:
                    switch (loadMarkerNowPosition) {
                        case 1:
                        case 2:
                        case 4:
                            isChange = true;
                            break;
                        default:
                            if ((Math.abs(calibRect.left - lRect.left) > 10f)
                                    || (Math.abs(calibRect.top - lRect.top) > 10f)
                                    || (Math.abs(calibRect.right - lRect.right) > 10f)
                                    || (Math.abs(calibRect.bottom - lRect.bottom) > 10f)) {
                                isChange = true;
                            }
                            break;
                    }
                    break;
                // Stored position 1 treats every listed other position as a change; a live 1 or an
                // unlisted value falls back to the rect comparison.
                case 1:
                    switch (loadMarkerNowPosition) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            isChange = true;
                            break;
                        default:
                            if ((Math.abs(calibRect.left - lRect.left) > 10f)
                                    || (Math.abs(calibRect.top - lRect.top) > 10f)
                                    || (Math.abs(calibRect.right - lRect.right) > 10f)
                                    || (Math.abs(calibRect.bottom - lRect.bottom) > 10f)) {
                                isChange = true;
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (loadMarkerNowPosition) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            isChange = true;
                            break;
                        default:
                            if ((Math.abs(calibRect.left - lRect.left) > 10f)
                                    || (Math.abs(calibRect.top - lRect.top) > 10f)
                                    || (Math.abs(calibRect.right - lRect.right) > 10f)
                                    || (Math.abs(calibRect.bottom - lRect.bottom) > 10f)) {
                                isChange = true;
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (loadMarkerNowPosition) {
                        case 1:
                        case 3:
                        case 4:
                            isChange = true;
                            break;
                        default:
                            if ((Math.abs(calibRect.left - lRect.left) > 10f)
                                    || (Math.abs(calibRect.top - lRect.top) > 10f)
                                    || (Math.abs(calibRect.right - lRect.right) > 10f)
                                    || (Math.abs(calibRect.bottom - lRect.bottom) > 10f)) {
                                isChange = true;
                            }
                            break;
                    }
                    break;
                // Stored positions outside 1 to 4 are decided only by the rect comparison.
                default:
                    if ((Math.abs(calibRect.left - lRect.left) > 10f)
                            || (Math.abs(calibRect.top - lRect.top) > 10f)
                            || (Math.abs(calibRect.right - lRect.right) > 10f)
                            || (Math.abs(calibRect.bottom - lRect.bottom) > 10f)) {
                        isChange = true;
                    }
                    break;
            }

        } else {//sp
            int loadStationPostion = BizCom.penController.getSPStationPostion();
            RectF smartStationRect = BizCom.penController.getSPStationCalRect();

            // SP stations: stored 1 against live 4, or stored 4 against live 1, is always a
            // change; every other pairing is decided by the 10-unit rect tolerance.
            if (loadSmartMakerPosition == 1) {
                if (loadStationPostion == 4) {
                    isChange = true;
                } else {
                    if ((Math.abs(calibRect.left - smartStationRect.left) > 10f)
                            || (Math.abs(calibRect.top - smartStationRect.top) > 10f)
                            || (Math.abs(calibRect.right - smartStationRect.right) > 10f)
                            || (Math.abs(calibRect.bottom - smartStationRect.bottom) > 10f)) {
                        isChange = true;
                    }
                }
            } else if (loadSmartMakerPosition == 4) {

                if (loadStationPostion == 1) {
                    isChange = true;
                } else {

                    if ((Math.abs(calibRect.left - smartStationRect.left) > 10f)
                            || (Math.abs(calibRect.top - smartStationRect.top) > 10f)
                            || (Math.abs(calibRect.right - smartStationRect.right) > 10f)
                            || (Math.abs(calibRect.bottom - smartStationRect.bottom) > 10f)) {
                        isChange = true;
                    }
                }


            } else {

                if ((Math.abs(calibRect.left - smartStationRect.left) > 10f)
                        || (Math.abs(calibRect.top - smartStationRect.top) > 10f)
                        || (Math.abs(calibRect.right - smartStationRect.right) > 10f)
                        || (Math.abs(calibRect.bottom - smartStationRect.bottom) > 10f)) {
                    isChange = true;
                }
            }

        }

        return isChange;
    }

    /**
     * When isCalibrationChange reports a difference, the passed values are discarded and the live
     * device calibration is applied instead. Otherwise the passed values are stored. Custom code 5
     * keeps a copy of the passed rect, while other codes replace it with Define.getPaperRect for
     * that code.
     */
    public void settingCliabration(int calibSize, RectF calibRect, int smartMakerPosition, int calibrationModelCode) {
        if (isCalibrationChange(calibSize, smartMakerPosition, calibRect, calibrationModelCode)) {
            if (BizCom.penController.isPenMode()) {
                if (PNFDefine.isMarkerModel()) {
                    settingCliabration_ChangeApply( true );
                } else {
                    settingCliabration_ChangeApply(false);
                }
            } else {
                settingCliabration_ChangeApply( true);

            }
        } else {
            if (calibSize == 5) {
                this.calibrationSize = calibSize;
                calibrationRect = new RectF(calibRect);
                this.smartMakerPosition = smartMakerPosition;
                this.calibrationModelCode = calibrationModelCode;
            } else {
                this.calibrationSize = calibSize;
                calibrationRect = Define.getPaperRect(calibrationSize);
                this.smartMakerPosition = smartMakerPosition;
                this.calibrationModelCode = calibrationModelCode;
            }
        }
    }

    /**
     * Copies the live calibration from the pen controller into the sheet. The marker path maps the
     * SM station rect to a paper code with Define.getSMRectToPaper; the SP path uses
     * getSPRectToPaper. Without pen mode each path falls back to fixed values: 9/2/5 for marker,
     * 1/2/3 for SP.
     */
    public void settingCliabration_ChangeApply(boolean isMarkerNew) {

        if (isMarkerNew) {
            // Only the marker path checks penController for null; the SP path below dereferences
            // it before its pen-mode check, so callers must ensure a controller exists.
            if (BizCom.penController != null && BizCom.penController.isPenMode()) {
                int devicePositon = BizCom.penController.getSMStationPostion();
                RectF calibRect = BizCom.penController.getSMStationCalRect();
                int deviceModelCode = BizCom.penController.getHWVersion();

                calibrationSize = Define.getSMRectToPaper(devicePositon,calibRect);
                // The device rect is copied so later changes the controller makes to its own RectF
                // do not reach the sheet.
                calibrationRect = new RectF(calibRect);
                smartMakerPosition = devicePositon;
                calibrationModelCode = deviceModelCode;

            } else {
                // defaults while no pen is connected
                calibrationSize = 9;
                calibrationRect = Define.getPaperRect( calibrationSize);
                smartMakerPosition = 2;
                calibrationModelCode = 5;
            }
        } else {
            // Station position, rect and hardware version are read before the pen-mode check but
            // used only when it passes.
            int devicePositon = BizCom.penController.getSPStationPostion();
            RectF calibRect = BizCom.penController.getSPStationCalRect();
            int deviceModelCode = BizCom.penController.getHWVersion();

            if (BizCom.penController.isPenMode()) {
                calibrationSize = Define.getSPRectToPaper(devicePositon,calibRect);
                calibrationRect = new RectF(calibRect);
                smartMakerPosition = devicePositon;
                calibrationModelCode = deviceModelCode;
            } else {
                // defaults while no pen is connected
                calibrationSize = 1;
                calibrationRect = Define.getPaperRect( calibrationSize);
                smartMakerPosition = 2;
                calibrationModelCode = 3;
            }

        }
    }

}
