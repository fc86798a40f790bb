package com.nortenix.app.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.app.ebeam.marker.R;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.pdf.PDFImageData;
import com.nortenix.app.stream.StreamDefine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Class of static helpers that read and change the shared BizCom state: the current folder, board
 * and pen controller.
 */
public class Define {
    /**
     * Selects the render size in makePDFImageFile: 0 gives 640, 1 gives 768, any other value gives
     * 1536.
     */
    public static int sharing_resolution;

    /**
     * The ordinal is what the delBook DB_UPDATE record carries: NotSync 0, Sync 1, Ignore 2.
     */
    public enum SyncType {
        NotSync,
        Sync,
        Ignore
    }

    /**
     * Removes every other meeting book in the current folder whose meetingCode equals
     * meeting_code. The book with bookId is kept, and an empty code or the all-zero code deletes
     * nothing.
     */
    public static void notebookDeleteSameMeetCode(long bookId, String meeting_code) {
        if(IsEmpty(meeting_code))
            return;
        else if(meeting_code.equals("000000000"))
            return;

        boolean isDeleteing = false;

        // With fewer than two books there can be no other book to remove.
        if(BizCom.gFolder != null && BizCom.gFolder.Cnt() >= 2) {
            List<Long> bookIdList = new ArrayList<Long>();
            PNFBoard board;
            long bookId2;
            int n;
            for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                bookId2 = BizCom.gFolder.books.get(i).bookId;
                // A book id already marked for deletion is not loaded again.
                if(bookIdList.contains(bookId2))
                    continue;
                board = BizCom.LoadRealBookTempData(bookId2);
                if(board.isMeetingsBook) {
                    if(bookId != board.bookId) {
                        if (board.meetingCode.equals(meeting_code)) {
                            bookIdList.add(bookId2);
                        }
                    }
                }
            }

            if(bookIdList.size() > 0) {
                // Walks backwards so that Delete(i) never shifts a row that has not been visited
                // yet.
                for(int i = BizCom.gFolder.Cnt() - 1; i >= 0; i--) {
                    bookId2 = BizCom.gFolder.books.get(i).bookId;
                    for (n = 0; n < bookIdList.size(); n++) {
                        if (bookId2 == bookIdList.get(n)) {
                            //Sketch Data Real Delete
                            BizCom.DeleteBookData(bookId2);
                            BizCom.gFolder.Delete(i);

                            List<String> list = new ArrayList<>();
                            list.add("delBook");
                            // Record layout: "delBook", folder id, deleted book id, revision, sync
                            // flag. Revision and sync flag come from gBoard, not from the deleted
                            // book.
                            list.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                            list.add(String.format(Locale.US, "%d", bookId2));
                            list.add(String.format(Locale.US, "%d", BizCom.gBoard.revision));
                            if (BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
                                list.add(String.format(Locale.US, "%d", 0));
                            } else if (BizCom.gBoard.DBsync == Define.SyncType.Sync) {
                                list.add(String.format(Locale.US, "%d", 1));
                            } else
                            {
                                list.add(String.format(Locale.US, "%d", 2));
                            }
                            BizCom.DB_UPDATE(list);
                            isDeleteing = true;
                            // Each folder row matches at most one id, so stop once it is deleted.
                            break;
                        }
                    }
                }
            }

            // The folder list is written only when at least one book was removed.
            if(isDeleteing)
                BizCom.SaveFoldersData();
        }
    }

    //pdf용 page image render 처리
    public static PDFImageData makePDFImageFile(Context context,
                                                PNFWorkSheet sheet, File capturePath,
                                                int pg, int p2, List<PNFFigure> FigBuf,
                                                int pageWidth, int pageHeight) {
        // Renders page pg of sheet to "<pg>.jpeg" and returns its file and pixel size. Any
        // exception is logged and null is returned.
        if (capturePath == null || !capturePath.exists())
            capturePath = PathDefine.getCaptureFilesFolder(true);
        File imageFile = new File(capturePath, pg + ".jpeg");

        //기존파일이 존재하면 삭제
        if (imageFile.exists())
            imageFile.delete();

        Bitmap bitmap = null;
        int viewWidth = 0, viewHeight = 0;
        try {
            Canvas canvas = null;

            int res = 0;
            switch (Define.sharing_resolution) {
                case 0:
                    res = 640;
                    break;

                case 1:
                    res = 768;
                    break;

                default:
                    res = 1536;
                    break;
            }

            PNFDrawings draw = sheet.GetCurrentDrawings();

            float wr, hr, ratio = 1f;
            // Fits the calibration rect inside a res by res square with its aspect kept. Example:
            // rect 1000x500, res 640 gives wr 0.64 and hr 1.28, so ratio is 0.64 and the view is
            // 640x320.
            wr = res / sheet.calibrationRect.width();
            hr = res / sheet.calibrationRect.height();
            if (wr > hr) {
                ratio = hr;
                viewWidth = (int) (sheet.calibrationRect.width() * ratio);
                viewHeight = (int) (sheet.calibrationRect.height() * ratio);
            } else {
                ratio = wr;
                viewWidth = (int) (sheet.calibrationRect.width() * ratio);
                viewHeight = (int) (sheet.calibrationRect.height() * ratio);
            }

            // A degenerate calibration rect gives a size of zero, so the display size is used
            // instead.
            if (viewWidth <= 0)
                viewWidth = BizCom.iDisGetWidth;
            if (viewHeight <= 0)
                viewHeight = BizCom.iDisGetHeight;

            //이미지 base view 생성
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            // Without a page image the PDF background file, if present, is stretched to the view.
            // Otherwise the named asset is used, unless the name contains "no_01".
            if (IsEmpty(draw.imageName)) {
                //pdf로 background 생성
                if (!IsEmpty(sheet.pdfBGPath)) {
                    File bg = new File(sheet.pdfBGPath);
                    if (bg.exists()) {
                        Bitmap bitmapP = BitmapFactory.decodeFile(bg.toString());
                        canvas.drawBitmap(bitmapP,
                                new Rect(0, 0, bitmapP.getWidth(), bitmapP.getHeight()),
                                new Rect(0, 0, viewWidth, viewHeight), null);
                    }
                }
            } else {
                //assets에서 default page
                if (!draw.imageName.contains("no_01")) {
                    InputStream is = null;
                    AssetManager assets = context.getAssets();
                    try {
                        is = assets.open("background/" + "x" + "/" + draw.imageName + ".png");
                        Bitmap bitmap1 = BitmapFactory.decodeStream(is);
                        canvas.drawBitmap(bitmap1,
                                new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()),
                                new Rect(0, 0, viewWidth, viewHeight), null);
                    } catch (IOException e) {
                        Log.e("error", "makePDFImageFile IOException : " + e);
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException ee) {
                        }
                    }
                }
            }


            // The pen controller is mapped to this render size while figures are drawn. It is set
            // back to the current worksheet and the page size once the JPEG is written.
            PointF[] calPt = new PointF[4];
            calPt[0] = new PointF(sheet.calibrationRect.left, sheet.calibrationRect.top);
            calPt[1] = new PointF(sheet.calibrationRect.right, sheet.calibrationRect.top);
            calPt[2] = new PointF(sheet.calibrationRect.right, sheet.calibrationRect.bottom);
            calPt[3] = new PointF(sheet.calibrationRect.left, sheet.calibrationRect.bottom);

            PointF[] DrawPt = new PointF[4];
            DrawPt[0] = new PointF(0, 0);
            DrawPt[1] = new PointF(viewWidth, 0);
            DrawPt[2] = new PointF(viewWidth, viewHeight);
            DrawPt[3] = new PointF(0, viewHeight);
            BizCom.penController.setCalibrationData(DrawPt, 0, calPt);

            float wSize = viewWidth;
            float hSize = viewHeight;
            setLineThick(wSize, hSize, sheet.calibrationRect);

            //스트림데이터 출력
            List<PNFFigure> fig1Buf = new ArrayList<>();

            // On the page equal to p2, figures come from the live stream drawings plus the FigBuf
            // passed in. On any other page they come from the sheet's current drawings only.
            if (pg == p2) {
                //stream data를 출력
                if (StreamDefine.drawingData != null) {
                    synchronized (StreamDefine.drawingData.drawingsList) {
                        for (PNFDrawings Pdraw : StreamDefine.drawingData.drawingsList) {
                            if (Pdraw == null)
                                continue;
                            synchronized (Pdraw.FigBuf) {
                                for (PNFFigure PFb : Pdraw.FigBuf) {
                                    if (PFb == null)
                                        continue;
                                    fig1Buf.add(PFb);
                                }
                            }
                        }
                    }
                }

                //전달된 FigBuf 출력 처리
                synchronized (FigBuf) {
                    if (FigBuf != null) {
                        for (PNFFigure PFb : FigBuf) {
                            if (PFb == null)
                                continue;
                            fig1Buf.add(PFb);
                        }
                    }
                }
            } else {
                synchronized (draw.FigBuf) {
                    if (draw.FigBuf != null) {
                        for (PNFFigure PFb : draw.FigBuf) {
                            if (PFb == null)
                                continue;
                            fig1Buf.add(PFb);
                        }
                    }
                }
            }

            //정렬
            if (fig1Buf.size() > 0) {
                // Draw order follows BizCom.figureComparator, whichever list the figures came
                // from.
                Collections.sort(fig1Buf, BizCom.figureComparator);
            }

            //Scale 조절 후 Draw
            synchronized (fig1Buf) {
                Iterator<PNFFigure> iter = fig1Buf.iterator();
                while (iter.hasNext()) {
                    PNFFigure pFigure = iter.next();
                    if (pFigure != null) {
                        // Each figure is drawn through a new PNFFigure filled by CopyTo, and
                        // scaling is applied to that one.
                        PNFFigure WFigure = new PNFFigure();
                        pFigure.CopyTo(WFigure);
                        WFigure.m_WorkAreaCur = new PointF(wSize, hSize);
                        // Scale from the area the figure was drawn in to the render size.
                        float x_r = (float) WFigure.m_WorkAreaCur.x / (float) WFigure.m_WorkAreaOrg.x;
                        float y_r = (float) WFigure.m_WorkAreaCur.y / (float) WFigure.m_WorkAreaOrg.y;

                        if (x_r != 1 || y_r != 1) {
                            float r = 1f;
                            float xxx = 0f, yyy = 0f;
                            // The smaller ratio is used for both axes, and the other axis is
                            // centred by the offset. Example: original 1000x500, render 640x640
                            // gives x_r 0.64 and y_r 1.28. So r is 0.64, yyy is |500*0.64-640|/2 =
                            // 160, and point (100,100) maps to (64,224).
                            if (x_r < y_r) {
                                r = x_r;
                                yyy = Math.abs((WFigure.m_WorkAreaOrg.y * x_r - hSize) / 2f);
                            } else {
                                r = y_r;
                                xxx = Math.abs((WFigure.m_WorkAreaOrg.x * y_r - wSize) / 2f);
                            }

                            float rectWidth = Math.abs(WFigure.m_ptStart.x - WFigure.m_ptEnd.x) * r;
                            float rectHeight = Math.abs(WFigure.m_ptStart.y - WFigure.m_ptEnd.y) * r;
                            // Start and end are rebuilt around their scaled midpoint, so their
                            // order is kept while the size scales by r.
                            float x1 = xxx + ((WFigure.m_ptStart.x + WFigure.m_ptEnd.x) / 2f) * r;
                            float y1 = yyy + ((WFigure.m_ptStart.y + WFigure.m_ptEnd.y) / 2f) * r;
                            WFigure.m_ptStart = new PointF(x1 - rectWidth / 2f, y1 - rectHeight / 2f);
                            WFigure.m_ptEnd = new PointF(x1 + rectWidth / 2f, y1 + rectHeight / 2f);

                            float rectWidth2 = WFigure.m_Rect.width() * r;
                            float rectHeight2 = WFigure.m_Rect.height() * r;
                            float x2 = xxx + (WFigure.m_Rect.centerX()) * r;
                            float y2 = yyy + (WFigure.m_Rect.centerY()) * r;
                            WFigure.m_Rect = new RectF(x2 - rectWidth2 / 2f, y2 - rectHeight2 / 2f,
                                    x2 + rectWidth2 / 2f, y2 + rectHeight2 / 2f);

                            // line
                            synchronized (WFigure.m_Stroke) {
                                for (PNFStrokePoint pt : WFigure.m_Stroke) {
                                    pt.pt = new PointF(xxx + pt.pt.x * r, yyy + pt.pt.y * r);
                                }
                            }

                            // shape ptArr
                            synchronized (WFigure.m_ptArr) {
                                for (int k = 0; k < WFigure.m_ptArr.length; k++) {
                                    PointF pt = WFigure.m_ptArr[k];
                                    // Points lying exactly at (0,0) are left as they are, without
                                    // scale or offset.
                                    if (pt.x == 0 && pt.y == 0)
                                        continue;
                                    WFigure.m_ptArr[k] = new PointF(xxx + pt.x * r, yyy + pt.y * r);
                                }
                            }

                            // shape ptEdit
                            synchronized (WFigure.m_ptEdit) {
                                for (int k = 0; k < WFigure.m_ptEdit.length; k++) {
                                    PointF pt = WFigure.m_ptEdit[k];
                                    if (pt.x == 0 && pt.y == 0)
                                        continue;
                                    WFigure.m_ptEdit[k] = new PointF(xxx + pt.x * r, yyy + pt.y * r);
                                }
                            }

                            if (WFigure.m_nMode != 18) {
                                // text figure
                                if (WFigure.m_nMode == 9) {
                                    // The font size scales by x_r alone, not by the r used for the
                                    // geometry. The text bitmap is then rebuilt and its points
                                    // re-derived from ptArr[0].
                                    WFigure.m_Font_Size = (int) (WFigure.m_Font_Size * x_r);
                                    makeTextViewBitmap(context, WFigure);
                                    WFigure.m_ptStart = new PointF(WFigure.m_ptArr[0].x, WFigure.m_ptArr[0].y);
                                    WFigure.setShapeTextModeEndPTAndPTArrPoint();
                                }
                            }
                            // The figure now counts as drawn in the render area, so MakeFigure
                            // builds it at that size.
                            WFigure.m_WorkAreaOrg = new PointF(WFigure.m_WorkAreaCur.x, WFigure.m_WorkAreaCur.y);
                            WFigure.MakeFigure();
                        } else {
                            if (WFigure.m_nMode == 9) {

                                // At unchanged scale a text figure is rebuilt only when its bitmap
                                // is missing or 2 pixels or smaller on a side.
                                if (WFigure.m_Image == null || WFigure.m_Image.getWidth() <= 2 ||
                                        WFigure.m_Image.getHeight() <= 2) {
                                    makeTextViewBitmap(context, WFigure);
                                    WFigure.m_ptStart = new PointF(WFigure.m_ptArr[0].x, WFigure.m_ptArr[0].y);
                                    WFigure.setShapeTextModeEndPTAndPTArrPoint();
                                    WFigure.MakeFigure();
                                }
                            }
                        }
                        WFigure.Draw(canvas);
                    }
                }
            }

            FileOutputStream fileOutputStream = null;
            try {
                // Overwrites the file at full JPEG quality. A write failure is only logged, and
                // the data is still returned.
                fileOutputStream = new FileOutputStream(imageFile, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                Log.e("error", "exportCapture Exception : " + e);
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException e) {
                }
            }

            PNFWorkSheet sect = BizCom.gBoard.GetCurrentWorkSheet();
            calPt[0] = new PointF(sect.calibrationRect.left, sect.calibrationRect.top);
            calPt[1] = new PointF(sect.calibrationRect.right, sect.calibrationRect.top);
            calPt[2] = new PointF(sect.calibrationRect.right, sect.calibrationRect.bottom);
            calPt[3] = new PointF(sect.calibrationRect.left, sect.calibrationRect.bottom);

            DrawPt[0] = new PointF(0, 0);
            DrawPt[1] = new PointF(pageWidth, 0);
            DrawPt[2] = new PointF(pageWidth, pageHeight);
            DrawPt[3] = new PointF(0, pageHeight);
            BizCom.penController.setCalibrationData(DrawPt, 0, calPt);

            setLineThick(pageWidth, pageHeight, sect.calibrationRect);

            // The size is the rendered bitmap's, which makePDFFile uses as the page size.
            PDFImageData imageData = new PDFImageData(imageFile, viewWidth, viewHeight);

            return imageData;
        } catch (Exception e) {
            Log.e("error", "makePDFImageFile Err~" + e);
        }

        return null;
    }

    /**
     * PdfDocument needs API 19.
     */
    @SuppressLint("NewApi")
    public static File makePDFFile(Context context, File outputFolder, String filename, List<PDFImageData> pdfImageDataList) {

        File outFile = null;
        if (outputFolder == null || !outputFolder.exists())
            outputFolder = PathDefine.getCaptureFilesFolder(true);
        // With no name given the file becomes R.string.file_name + "_yyyy_MM_dd.pdf", for example
        // "_2024_05_01" style with slashes turned into underscores.
        if (IsEmpty(filename)) {
            SimpleDateFormat formatter = getSimpleDateFormat("yyyy/MM/dd");
            Date currentTime = new Date();
            String dTime = formatter.format(currentTime);
            String date = dTime.replaceAll("/", "_");
            filename = getLangString(R.string.file_name);
            filename += "_" + date + ".pdf";
        } else
            filename += ".pdf";


        outFile = new File(outputFolder, filename);

        //기존파일이 존재하면 삭제
        if (outFile.exists())
            outFile.delete();

        PdfDocument document = new PdfDocument();
        for (int i = 0; i < pdfImageDataList.size(); i++) {
            PDFImageData imageData = pdfImageDataList.get(i);
            int pageWidth = imageData.currentWidth;
            int pageHeight = imageData.currentHeight;
            // Page numbers start at 0 and follow the list order.
            int pageNum = i;

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            canvas.drawColor(Color.WHITE);
            float translateX = 0;
            float translateY = 0;
            canvas.save();
            canvas.translate(translateX, translateY);

            ImageView imageView = new ImageView(context);
            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // The ImageView is laid out at the image's own size, so its background bitmap fills
            // the page exactly.
            imageView.layout(0, 0, imageData.currentWidth, imageData.currentHeight);

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (sharing_resolution == 2) {
                options.inSampleSize = 1;
                options.inDither = true;
            } else {
                options.inSampleSize = 1;
                options.inDither = true;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imageData.pdfImageFile.toString(), options);
            Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_4444, false);
            BitmapDrawable bitmapDrawable = BizCom.BitmapToBitmapDrawable(bitmapCopy);

            imageView.setBackground(bitmapDrawable);

            imageView.draw(canvas); //그리기 완료
            canvas.restore();

            document.finishPage(page);
        }

        BufferedOutputStream bos = null;
        try {
            // A write failure is only logged, and the path is still returned.
            bos = new BufferedOutputStream(new FileOutputStream(outFile, false));
            document.writeTo(bos);
        } catch (Exception e) {
            Log.e("error", "exportCapture Exception : " + e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }

        // Closed after writing whether or not the write succeeded.
        document.close();


        return outFile;
    }
}
