package com.nortenix.app.notebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.notebook.celldata.GalleryBookData;
import com.nortenix.app.notebook.celldata.GalleryNoteData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery screen that lists books, or the pages of one book, with a view mode and an edit mode.
 */
public class NoteBookViewActivity extends Activity {

    BookGridViewAdapter bookGridViewAdapter = null;
    NoteListViewAdapter noteListViewAdapter = null;

    public boolean isBookMode = true;
    boolean isEditMode = false;

    ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>();
    ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();

    TextView bookPageCntText;
    TextView bookEditPageCntText;
    TextView bookEditModifyText;
    TextView bookEditSendText;
    TextView bookEditDelText;

    FrameLayout bookEditModifyTextLayer;
    FrameLayout bookEditDeleteTextLayer;
    FrameLayout bookEditSendTextLayer;

    TextView noteCountText;
    TextView noteEditPageCntText;
    TextView noteEditSendText;
    TextView noteEditDeleteText;

    FrameLayout noteEditDeleteTextLayer;
    FrameLayout noteAddBtnLayer;
    FrameLayout noteMeetingBtnLayer;

    View bookBottomView;
    View bookEditBottomView;

    View noteBottomView;
    View noteEditBottomView;

    /**
     * Shows the bottom bar that matches isBookMode and isEditMode, and resets its labels and
     * enabled state.
     */
    void setBottomView()
    {
        if (isBookMode)
        {
            if (isEditMode) // book edit mode
            {
                bookBottomView.setVisibility(View.GONE);
                bookEditBottomView.setVisibility(View.VISIBLE);

                // Edit mode opens with nothing selected, so modify, send and delete start disabled
                // and grey, and the count is hidden and reset to 0.
                bookEditModifyTextLayer.setEnabled(false);
                bookEditModifyText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                bookEditSendTextLayer.setEnabled(false);
                bookEditSendText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                bookEditPageCntText.setVisibility(View.GONE);
                bookEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_NOTE, "0"));

                bookEditDeleteTextLayer.setEnabled(false);
                bookEditDelText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
            }
            else
            {
                bookBottomView.setVisibility(View.VISIBLE);
                bookEditBottomView.setVisibility(View.GONE);

                // Singular text for exactly one book, plural above one. An empty grid uses the
                // singular text with "0".
                if (bookGridViewAdapter.getCount() > 0)
                {
                    if (bookGridViewAdapter.getCount() == 1)
                        bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTE_COUNT, String.valueOf(bookGridViewAdapter.getCount())));
                    else
                        bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTES_COUNT, String.valueOf(bookGridViewAdapter.getCount())));
                }
                else
                    bookPageCntText.setText(Define.getLangString(R.string.EBEAM_NOTE_COUNT, "0"));
            }

            // Note bars are hidden in book mode, and the book bars are hidden in note mode below,
            // so only one bar set shows.
            noteBottomView.setVisibility(View.GONE);
            noteEditBottomView.setVisibility(View.GONE);
        }
        else
        {
            if (isEditMode)
            {
                noteBottomView.setVisibility(View.GONE);
                noteEditBottomView.setVisibility(View.VISIBLE);

                noteEditSendText.setText(Define.getLangString(R.string.EBEAM_ALL_SEND));

                noteEditPageCntText.setVisibility(View.GONE);
                noteEditPageCntText.setText(Define.getLangString(R.string.EBEAM_SELECT_PAGE, "0"));

                noteEditDeleteTextLayer.setEnabled(false);
                noteEditDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));

                // A meetings book never offers delete in edit mode.
                if (BizCom.gBoard.isMeetingsBook)
                    noteEditDeleteTextLayer.setVisibility(View.GONE);
                else
                    noteEditDeleteTextLayer.setVisibility(View.VISIBLE);
            }
            else
            {
                noteBottomView.setVisibility(View.VISIBLE);

                // Same singular/plural rule as the book count, applied to pages.
                if (galleryNoteDataList.size() > 0)
                {
                    if (galleryNoteDataList.size() == 1)
                        noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGE_COUNT, String.valueOf(galleryNoteDataList.size())));
                    else
                        noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGES_COUNT, String.valueOf(galleryNoteDataList.size())));
                }
                else
                    noteCountText.setText(Define.getLangString(R.string.EBEAM_PAGE_COUNT, "0"));

                // button visible setting
                if (BizCom.gBoard.isMeetingsBook)
                {
                    // INVISIBLE keeps the hidden button's space, so the bar layout stays the same
                    // in both cases.
                    noteMeetingBtnLayer.setVisibility(View.VISIBLE);
                    noteAddBtnLayer.setVisibility(View.INVISIBLE);
                }
                else
                {
                    noteMeetingBtnLayer.setVisibility(View.INVISIBLE);
                    noteAddBtnLayer.setVisibility(View.VISIBLE);
                }

                noteEditBottomView.setVisibility(View.GONE);
            }

            bookBottomView.setVisibility(View.GONE);
            bookEditBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the book list in folder order. Each book is loaded into BizCom.gBoard in turn, so
     * gBoard ends up holding the last book.
     */
    void setLoadBookData()
    {
        BizCom.setOrderFolder();

        galleryBookDataList.clear();

        for (int i = 0; i < BizCom.gFolder.books.size(); i++)
        {
            BooksDic dic = BizCom.gFolder.books.get(i);
            // gBoard fields are read right after loading with OffSet = i. After the loop, OffSet
            // stays at the last index.
            BizCom.gFolder.OffSet = i;
            BizCom.LoadCurrentBookData();

            GalleryBookData data = new GalleryBookData();

            data.bookCover = dic.bcover;
            data.bookName = dic.title;
            data.pageCnt = BizCom.gBoard.Cnt();
            data.lastUpdate = BizCom.gBoard.szLastUpdateDate;
            data.bookSync = BizCom.gBoard.DBsync;
            data.isMeetingBook = BizCom.gBoard.isMeetingsBook;

            galleryBookDataList.add(data);
        }
    }

    /**
     * Draws the background and all figures of the page at nOffset into a bitmap, saves it as the
     * thumbnail, then saves all data. Figures from a taller work area are rewritten in place in
     * screen coordinates.
     */
    void forceMakeThumbnail(int nOffset)
    {
        // gBoard.OffSet is moved to nOffset and left there when this returns.
        BizCom.gBoard.OffSet = nOffset;
        BizCom.LoadCurrentPageData(getApplicationContext());

        Bitmap childBmp = null;
        Bitmap newBmp = null;
        float widthScale = 0.f, heightScale = 0.f;

        PNFWorkSheet workSheet = BizCom.gBoard.GetCurrentWorkSheet();

        int calibSize = workSheet.calibrationSize;
        RectF calibRect = workSheet.calibrationRect;

        // RedoBuf stays locked while the background is chosen and every figure is rescaled and
        // drawn.
        synchronized (workSheet.RedoBuf)
        {
            // 백그라운드(setting, document, note) 이미지 적용
            PNFDrawings Drawings = workSheet.GetCurrentDrawings();
            Point calibScreenRect = setRealCalibRect(calibSize, calibRect);

            // Background priority: the drawing's own image, then the PDF background if its file
            // exists, then the default skin from settings.
            if (Define.IsEmpty(Drawings.imageName))
            {
                if (Define.IsEmpty(workSheet.pdfBGPath))
                    childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                else
                {
                    File file = new File(workSheet.pdfBGPath);
                    if (file.exists())
                        childBmp = BitmapFactory.decodeFile(file.toString());
                    else
                        childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Define.settingData.setting_Note_defaultSkin));
                }
            }
            else
                childBmp = BitmapFactory.decodeResource(Define.resources, Define.ResourcesImgNameToId(getApplicationContext(), Drawings.imageName));

            // Stretches the background to the calibration screen size on each axis independently.
            // For example, 500x700 onto 1000x1400 scales by 2 and 2.
            widthScale = (float) calibScreenRect.x / childBmp.getWidth();
            heightScale = (float) calibScreenRect.y / childBmp.getHeight();

            Matrix matrix = new Matrix();
            matrix.setScale(widthScale, heightScale);
            childBmp = Bitmap.createBitmap(childBmp, 0, 0, childBmp.getWidth(), childBmp.getHeight(), matrix, false);
            newBmp = childBmp;

            Canvas canvas = new Canvas(newBmp);

            List<PNFFigure> drawFigureList = new ArrayList<PNFFigure>();
            // 도형 이미지 적용
            for (int i = 0; i < Drawings.FigBuf_Size(); i++)
            {
                PNFFigure figure = Drawings.FigBuf.get(i);
                if (figure != null)
                {
                    PointF workArea = new PointF(figure.m_WorkAreaOrg.x, figure.m_WorkAreaOrg.y);

                    // Only figures drawn on a taller work area are moved. Shorter ones only get
                    // their work areas relabelled and keep their coordinates. Equal heights are
                    // drawn as they are.
                    if(workArea.y > calibScreenRect.y)
                    {
                        // Rescale to the screen height while keeping the aspect ratio, then centre
                        // horizontally. For example, work area (800, 1200) on screen (1000, 900)
                        // gives calibWidth 600, diff 400, resize 0.75 on both axes, and every x is
                        // shifted by 200.
                        float calibWidth = ((workArea.x * calibScreenRect.y ) / workArea.y);
                        float diff = calibScreenRect.x - calibWidth;

                        float resizeX = 0.f, resizeY = 0.f;

                        // 비율로 treansform
                        figure.m_WorkAreaCur = new PointF(calibWidth, calibScreenRect.y);

                        resizeX = (float)figure.m_WorkAreaCur.x / (float)figure.m_WorkAreaOrg.x;
                        resizeY = (float)figure.m_WorkAreaCur.y / (float)figure.m_WorkAreaOrg.y;

                        float width = Math.abs(figure.m_ptStart.x - figure.m_ptEnd.x) * resizeX;
                        float height = Math.abs(figure.m_ptStart.y - figure.m_ptEnd.y) * resizeY;
                        PointF centerPoint = new PointF((float) (figure.m_ptStart.x + figure.m_ptEnd.x) / 2  * resizeX + (diff / 2), (float) (figure.m_ptStart.y + figure.m_ptEnd.y) / 2 * resizeY);

                        figure.m_ptStart = new PointF(centerPoint.x - (width / 2), centerPoint.y - (height / 2));
                        figure.m_ptEnd = new PointF(centerPoint.x + (width / 2), centerPoint.y + (height / 2));

                        width = (float) figure.m_Rect.width() * resizeX;
                        height = (float) figure.m_Rect.height() * resizeY;

                        centerPoint = new PointF((float) figure.m_Rect.centerX() * resizeX + (diff / 2), (float) figure.m_Rect.centerY() * resizeY);

                        figure.m_Rect = new RectF(centerPoint.x - (width / 2), centerPoint.y - (height / 2), centerPoint.x + (width / 2), centerPoint.y + (height / 2));

                        // PT Stroke
                        for(PNFStrokePoint pt : figure.m_Stroke)
                            pt.pt = new PointF(pt.pt.x * resizeX + diff / 2, pt.pt.y * resizeY);

                        for (int index = 0; index < figure.m_ptArr.length; index++)
                        {
                            PointF pt = figure.m_ptArr[index];
                            // Entries at exactly (0,0) are skipped and stay at the origin, while
                            // every m_Stroke point above is mapped.
                            if(!(pt.x == 0 && pt.y == 0))
                                figure.m_ptArr[index] = new PointF(pt.x * resizeX + diff / 2, pt.y * resizeY);
                        }

                        for (int index = 0; index < figure.m_ptEdit.length; index++)
                        {
                            PointF pt = figure.m_ptEdit[index];
                            if(!(pt.x == 0 && pt.y == 0))
                                figure.m_ptEdit[index] = new PointF(pt.x * resizeX + diff / 2, pt.y * resizeY);
                        }

                        // text figures: scale the font and rebuild the text bitmap
                        if(figure.m_nMode != 18)
                        {
                            if (figure.m_nMode == 9)
                            {
                                // The font follows the horizontal factor only, and the int cast
                                // truncates (for example 15 * 0.75 becomes 11).
                                figure.m_Font_Size = (int) (figure.m_Font_Size * resizeX);
                                Define.makeTextViewBitmap(getApplicationContext(), figure);

                                // Reads m_ptArr[0] after that array was scaled above, so the start
                                // point is already in screen coordinates.
                                figure.m_ptStart = new PointF(figure.m_ptArr[0].x, figure.m_ptArr[0].y);
                                figure.setShapeTextModeEndPTAndPTArrPoint();
                            }
                        }

                        // Both work areas now equal the screen size, so another pass over this
                        // figure takes the equal-height branch and leaves it unchanged.
                        figure.m_WorkAreaCur = new PointF(calibScreenRect.x, calibScreenRect.y);
                        figure.m_WorkAreaOrg = new PointF(calibScreenRect.x, calibScreenRect.y);

                        // Runs after every point, rect and work area has been updated, so it uses
                        // the new values.
                        figure.MakeFigure();

                        drawFigureList.add(figure);
                    }
                    else if(workArea.y < calibScreenRect.y)
                    {
                        figure.m_WorkAreaCur = new PointF(calibScreenRect.x, calibScreenRect.y);
                        figure.m_WorkAreaOrg = new PointF(calibScreenRect.x, calibScreenRect.y);
                        drawFigureList.add(figure);
                    }
                    else
                    {
                        drawFigureList.add(figure);
                    }
                }
            }

            synchronized (drawFigureList)
            {
                for (PNFFigure figure : drawFigureList)
                {
                    if (figure != null)
                        figure.Draw(canvas);
                }
            }
        }
        // The thumbnail is built after the lock is released, and all data is saved for every
        // forced thumbnail.
        workSheet.CreateThumbnailWithImage(getApplicationContext(),newBmp);
        BizCom.SaveAllData();
    }

    /**
     * Rebuilds the page list from the current board in sheet order.
     */
    void setLoadNoteData()
    {
        // The list is rebuilt while holding workSheets. forceMakeThumbnail runs inside this lock,
        // and the loop index, not gBoard.OffSet, picks each sheet.
        synchronized (BizCom.gBoard.workSheets)
        {
            galleryNoteDataList.clear();

            for (int i = 0; i < BizCom.gBoard.Cnt(); i++)
            {
                PNFWorkSheet workSheet = BizCom.gBoard.workSheets.get(i);

                if (Define.IsEmpty(workSheet.thumbnailPath))
                {
                    File noteThumbnailFile = new File(workSheet.thumbnailPath);
                    if (!noteThumbnailFile.exists())
                    {
                        forceMakeThumbnail(i);
                    }
                }

                GalleryNoteData data = new GalleryNoteData();

                data.noteName = workSheet.title;
                data.isRecord = workSheet.isRecordFile();
                data.thumbnailPath = workSheet.thumbnailPath;
                data.lastUpdate = workSheet.szLastUpdateDate;
                // Calibration size is truncated to whole pixels.
                data.calibSize = new Point((int)workSheet.calibrationRect.width(), (int)workSheet.calibrationRect.height());

                galleryNoteDataList.add(data);
            }
        }
    }

    /**
     * Appends to both the list and the adapter so they stay in step. New entries are never marked
     * as recordings.
     */
    public void addNoteData(String thumbPath, String title, String lastUpdate, PointF calibSize)
    {
        GalleryNoteData data = new GalleryNoteData();

        data.noteName = title;
        data.isRecord = false;
        data.thumbnailPath = thumbPath;
        data.lastUpdate = lastUpdate;
        data.calibSize = new Point((int)calibSize.x, (int)calibSize.y);

        galleryNoteDataList.add(data);
        noteListViewAdapter.addNoteCell(data);
    }

    public void menuBtnClicked(View v)
    {
        // The tag must hold an integer string, or parseInt throws before any other check runs.
        // Negative indexes are then ignored.
        int index = Integer.parseInt(v.getTag().toString());

        if (isNotActivate())
            return;

        if (index < 0)
            return;

        // Applied only after the activity and index checks pass.
        Define.viewClickedDelay(v);

        menuBtnClicked(index);
    }
}
