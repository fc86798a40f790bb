package com.nortenix.app.Common;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import com.app.ebeam.marker.R;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Define {

	public static int					sharing_resolution				= 0;

	public enum SyncType {
		NotSync,
		Sync,
		Ignore
	}

	// 1: up, 2: down, 3: left, 4: left slow, 5: fade in, 6: down (static)
	public static AnimActivityData getStartActivityAnim(int nAnimType) {

		// Any other type leaves enterAnim and exitAnim at the defaults of AnimActivityData.
		AnimActivityData nAnim = new AnimActivityData();

		if(nAnimType == 1) {

			nAnim.enterAnim = R.anim.push_up_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 2) {

			nAnim.enterAnim = R.anim.push_down_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 3) {

			nAnim.enterAnim = R.anim.push_left_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 4) {

			nAnim.enterAnim = R.anim.push_left_in;

			nAnim.exitAnim = R.anim.push_left_out_slow;

		} else if(nAnimType == 5) {

			nAnim.enterAnim = R.anim.fade_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 6) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_down_out;

		}

		return nAnim;

	}

	// 1: up, 2: down, 3: right, 4: right slow, 5: fade out
	public static AnimActivityData getFinishActivityAnim(int nAnimType) {

		// Any other type leaves enterAnim and exitAnim at the defaults of AnimActivityData.
		AnimActivityData nAnim = new AnimActivityData();

		if(nAnimType == 1) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_down_out;

		} else if(nAnimType == 2) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_up_out;

		} else if(nAnimType == 3) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_right_out;

		} else if(nAnimType == 4) {

			nAnim.enterAnim = R.anim.push_right_in;

			nAnim.exitAnim = R.anim.push_right_out_slow;

		} else if(nAnimType == 5) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.fade_out;

		}

		return nAnim;

	}


	public static void removePNFExportCaptureFile() {

		File myDir = PathDefine.getCaptureFilesFolder(false);

		BizCom.DeleteOnlyFile(myDir.toString());

	}


	public static File getPNFExportCaptureFile(Context con,String  fileName,
	                                           int type,
	                                           RectF rcBound,
	                                           List<PNFFigure> drawingsBuf,
	                                           String backgroundImg,
	                                           String captureImagePath,
	                                           int viewWidth,
	                                           int viewHeight) {

        int width = 0;
        int height = 0;

		// 0 gives 640x960 and 1 gives 768x1024. Any other value gives 1536x2048.
		if(sharing_resolution == 0) {
            width = 640;
            height = 960;
		} else if(sharing_resolution == 1) {
			width = 768;
			height = 1024;
		} else {
			width = 1536;
			height = 2048;
		}

        return getPNFExportCaptureFile(con, fileName, type, rcBound, drawingsBuf, backgroundImg, captureImagePath, width, height, viewWidth, viewHeight);

	}

    public static File getPNFExportCaptureFile(Context con,String  fileName,
                                               int type,
                                               RectF rcBound,
                                               List<PNFFigure> drawingsBuf,
                                               String backgroundImg,
                                               String captureImagePath,
                                               int exportWidth,
                                               int exportHeight,
                                               int viewWidth,
                                               int viewHeight) {

        RectF rcEver = null;
        // A null or zero-sized bound falls back to the display size, so the ratios below never
        // divide by zero.
        if(rcBound == null || (rcBound.width() == 0 || rcBound.height() == 0)) {
            rcEver = new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
        }else {
            rcEver = rcBound;
        }

        File myDir = PathDefine.getCaptureFilesFolder(true);

        File file = null;

        // The smaller of the two ratios wins, so the capture fits inside the view and keeps the
        // aspect of rcEver. Example: view 1080x1920 and rcEver 1000x1000 give fRatioW 1.08 and
        // fRatioH 1.92, so the bitmap is 1080x1080.
        float fRatioW = (float) viewWidth / ((float) rcEver.width());
        float fRatioH = (float) viewHeight / ((float) rcEver.height());

        String photo = fileName + ".jpeg";

        FileOutputStream fos = null;

        try {

            int iViewW = 0;
            int iViewH = 0;

            if(fRatioW > fRatioH){
                iViewW = (int) (rcEver.width() * fRatioH);
                iViewH = (int) (rcEver.height() * fRatioH);
            }else{
                iViewW = (int) (rcEver.width() * fRatioW);
                iViewH = (int) (rcEver.height() * fRatioW);
            }

            int width =  iViewW;
            int height = iViewH;

            // Truncation can round a tiny side down to 0, and createBitmap does not accept 0.
            if(width == 0){
                width = BizCom.iDisGetWidth;
            }

            if(height == 0){
                height = BizCom.iDisGetHeight;
            }

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            // JPEG has no alpha, so the white fill is what shows under transparent areas.
            canvas.drawColor(Color.WHITE);

            // backgroundImg takes precedence over captureImagePath. A name containing "no_01"
            // leaves the plain white fill. Either image is stretched to the full bitmap without
            // keeping its aspect.
            if(IsEmpty(backgroundImg) != true) {

                if(!backgroundImg.contains("no_01")) {

                    // 백그라운트 이미지를 캡쳐이미지에 적용
                    InputStream is = null;
                    try {
                        is = con.getAssets().open("background/x/" + backgroundImg + ".png");
                        Bitmap bgBmp = BitmapFactory.decodeStream(is);

                        canvas.drawBitmap(bgBmp,
                                new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight()),
                                new Rect(0, 0, width, height),
                                null);

                    } catch(IOException e) {
                        Log.e("error", "getPNFExportCaptureFile IOException : " + e);
                    } finally {
                        if(is != null) {
                            try {
                                is.close();
                            } catch(IOException e) {
                            }
                        }
                    }
                }

            } else if(IsEmpty(captureImagePath) != true) {

                File imageFile = new File(captureImagePath);

                if(imageFile.exists()) {
                    Bitmap bgBmp = BitmapFactory.decodeFile(imageFile.toString());

                    canvas.drawBitmap(bgBmp,
                            new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight()),
                            new Rect(0, 0, width, height),
                            null);
                }
            }

            PointF[] arrDestRC = new PointF[4];
            PointF[] arrSrcRC = new PointF[4];

            arrSrcRC[0] = new PointF(rcEver.left, rcEver.top);
            arrSrcRC[1] = new PointF(rcEver.right, rcEver.top);
            arrSrcRC[2] = new PointF(rcEver.right, rcEver.bottom);
            arrSrcRC[3] = new PointF(rcEver.left, rcEver.bottom);

            arrDestRC[0] = new PointF(0,0);
            arrDestRC[1] = new PointF(width, 0);
            arrDestRC[2] = new PointF(width, height);
            arrDestRC[3] = new PointF(0,height);

            // The corners of rcEver are paired with the bitmap corners, clockwise from top-left.
            // This has to happen before any figure is drawn, and setLineThick takes the same size.
            BizCom.penController.setCalibrationData(arrDestRC, 0, arrSrcRC);
            setLineThick(width, height, rcEver);

            // 필기 객체를 모두 리스트에 모은 뒤 한번에 그린다.

            List<PNFFigure> figList = new ArrayList<>();

            if(StreamDefine.drawingData != null) {
                // Locks are taken on drawingsList first and then on each FigBuf. Null drawings and
                // null figures are skipped.
                synchronized(StreamDefine.drawingData.drawingsList) {
                    for(PNFDrawings draw : StreamDefine.drawingData.drawingsList) {
                        if(draw == null) {
                            continue;
                        }

                        synchronized(draw.FigBuf) {
                            for(PNFFigure _fig : draw.FigBuf) {

                                if(_fig != null) {
                                    figList.add(_fig);
                                }
                            }
                        }
                    }
                }
            }

            synchronized(drawingsBuf) {

                // 필기가 있는 경우 리스트에 추가한다.
                if(drawingsBuf != null) {
                    for(PNFFigure _fig: drawingsBuf) {

                        if(_fig != null) {
                            figList.add(_fig);
                        }
                    }
                }
            }

            // Stream figures and local figures are merged into one order by figureComparator.
            // Later figures are painted over earlier ones.
            if(figList.size() > 1) {
                Collections.sort(figList, BizCom.figureComparator);
            }

            synchronized(figList) {
                for(PNFFigure _fig: figList) {

                    if(_fig != null) {

                        // 뷰와 노트의 사이즈가 다를 수 있기 때문에 좌표를 다시 계산한다.
                        PNFFigure fig = new PNFFigure();

                        _fig.CopyTo(fig);

                        fig.m_WorkAreaCur = new PointF(width,height);

                        float ratioW = fig.m_WorkAreaCur.x / fig.m_WorkAreaOrg.x;
                        float ratioH = fig.m_WorkAreaCur.y / fig.m_WorkAreaOrg.y;

                        if(ratioW != 1.0f || ratioH != 1.0f){

                            float ratio = 0f;
                            float add_x = 0f;
                            float add_y = 0f;

                            // Scale uniformly by the smaller ratio and center along the other
                            // axis. Example: work area 1000x2000 drawn into 1080x1080 gives ratioW
                            // 1.08 and ratioH 0.54, so ratio is 0.54 and add_x is (1080 - 540) / 2
                            // = 270.
                            if(ratioW < ratioH){

                                add_x = 0f;
                                add_y = Math.abs((fig.m_WorkAreaOrg.y * ratioW - height) / 2);

                                ratio = ratioW;

                            }else {

                                add_x = Math.abs((fig.m_WorkAreaOrg.x * ratioH - width) / 2);
                                add_y = 0f;

                                ratio = ratioH;

                            }

                            // Start and end are rebuilt around their center from absolute sizes,
                            // so after scaling m_ptStart is always the top-left and m_ptEnd the
                            // bottom-right, whatever the drag direction was.
                            float width1 = Math.abs(fig.m_ptStart.x - fig.m_ptEnd.x) * ratio;
                            float height1 = Math.abs(fig.m_ptStart.y - fig.m_ptEnd.y) * ratio;

                            float center_x =  ((fig.m_ptStart.x + fig.m_ptEnd.x) / 2 * ratio) + add_x;
                            float center_y =  ((fig.m_ptStart.y + fig.m_ptEnd.y) / 2 * ratio) + add_y;

                            fig.m_ptStart = new PointF(center_x - (width1 / 2), center_y - (height1 / 2));
                            fig.m_ptEnd = new PointF(center_x + (width1 / 2), center_y + (height1 / 2));

                            //rect
                            width1 = fig.m_Rect.width() * ratio;
                            height1 = fig.m_Rect.height() * ratio;

                            center_x = fig.m_Rect.centerX() * ratio + add_x;
                            center_y = fig.m_Rect.centerY() * ratio + add_y;

                            fig.m_Rect = new RectF(center_x - (width1 / 2), center_y - (height1 / 2),
                                    center_x + (width1 / 2), center_y + (height1 / 2));

                            //stroke - edit - pt
                            synchronized(fig.m_Stroke) {
                                for(PNFStrokePoint pt : fig.m_Stroke) {

                                    PointF tempPt = pt.pt;

                                    tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);

                                    pt.pt = tempPt;

                                }
                            }

                            synchronized(fig.m_ptArr) {
                                for(int i=0 ; i < fig.m_ptArr.length ; i++){

                                    PointF tempPt = fig.m_ptArr[i];

                                    // A point at exactly (0,0) counts as unset and is left
                                    // unscaled, so a real point at the origin keeps its old value.
                                    if(tempPt.x != 0 || tempPt.y != 0){

                                        tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);
                                        fig.m_ptArr[i] = tempPt;

                                    }
                                }
                            }

                            synchronized(fig.m_ptEdit) {
                                for(int i=0 ; i < fig.m_ptEdit.length ; i++){

                                    PointF tempPt = fig.m_ptEdit[i];

                                    if(tempPt.x != 0 || tempPt.y != 0){

                                        tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);
                                        fig.m_ptEdit[i] = tempPt;

                                    }

                                }
                            }

                            // 텍스트 도형
                            if(fig.m_nMode == 9) {

                                //font size
                                fig.m_Font_Size = (int)((float)fig.m_Font_Size * ratioW);

                                // 텍스트 이미지를 만든다.
                                makeTextViewBitmap(con, fig);
                                // The start is read from m_ptArr[0] only after m_ptArr has been
                                // scaled, so it already holds the new coordinates.
                                fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                fig.setShapeTextModeEndPTAndPTArrPoint();

                            }

                            // After this the work area ratio is 1, so a later rescale of this copy
                            // will not scale it again.
                            fig.m_WorkAreaOrg = new PointF(fig.m_WorkAreaCur.x, fig.m_WorkAreaCur.y);
                            fig.MakeFigure();

                        } else {  // 가로세로 비율이 모두 같으면 텍스트 이미지가 없을 때만 다시 만든다.

                            // A text image of 2 pixels or less on either side is treated as
                            // missing and is rebuilt.
                            if(fig.m_nMode == 9 && (fig.m_Image == null
                                    || fig.m_Image.getWidth() <= 2
                                    || fig.m_Image.getHeight() <= 2)) {

                                // 텍스트 이미지를 만든다.
                                makeTextViewBitmap(con, fig);
                                fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                fig.setShapeTextModeEndPTAndPTArrPoint();
                                fig.MakeFigure();
                            }
                        }

                        fig.Draw(canvas);
                    }
                }
            }

            PointF[] arrDestRC2 = new PointF[4];
            PointF[] arrSrcRC2 = new PointF[4];

            arrSrcRC2[0] = new PointF(rcEver.left, rcEver.top);
            arrSrcRC2[1] = new PointF(rcEver.right, rcEver.top);
            arrSrcRC2[2] = new PointF(rcEver.right, rcEver.bottom);
            arrSrcRC2[3] = new PointF(rcEver.left, rcEver.bottom);

            arrDestRC2[0] = new PointF(0,0);
            arrDestRC2[1] = new PointF(exportWidth, 0);
            arrDestRC2[2] = new PointF(exportWidth, exportHeight);
            arrDestRC2[3] = new PointF(0,exportHeight);

            // After drawing, the pen controller and line thickness are set again for the export
            // size. The saved bitmap itself stays at width x height.
            BizCom.penController.setCalibrationData(arrDestRC2, 0, arrSrcRC2);
            setLineThick(exportWidth, exportHeight, rcEver);

            file = new File(myDir, photo);
            // An existing file with the same name is overwritten.
            fos = new FileOutputStream(file, false);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            if(bmp != null){
                bmp.recycle();
            }

        }catch(Exception ex){
            Log.e("error", "getPNFExportCaptureFile Err~"+ex);
            // On any failure this returns null if it failed before the file was created. Otherwise
            // it returns a file that may be incomplete. The bitmap is recycled only on success.
            return file;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return file;
    }


    public static void notebookDeleteSameMeetCode() {

        if (BizCom.gFolder == null) {
            return;
        }

        // With fewer than two books there is nothing to compare.
        if (BizCom.gFolder.Cnt() < 2) {
            return;
        }

        List<Long> deleteBookId = new ArrayList<>();
        boolean isDelete = false;

        int nCnt = BizCom.gFolder.Cnt();

        // Only meetings books whose code matches the last book's code are compared. Other codes
        // are never deduplicated.
        PNFBoard lastBook = BizCom.LoadRealBookTempData(BizCom.gFolder.books.get(nCnt - 1).bookId);

        if (lastBook == null) {
            return;
        }

        String lastBookMeetCode = lastBook.meetingCode;

        for (int i = 0; i < nCnt; ++i) {

            long compareBookId  = BizCom.gFolder.books.get(i).bookId;

            if (deleteBookId.contains(compareBookId)) {
                continue;
            }

            PNFBoard compareBook = BizCom.LoadRealBookTempData(compareBookId);

            if (!compareBook.isMeetingsBook) {
                continue;
            }

            // A meetings book with an empty code is always marked for deletion.
            if (IsEmpty(compareBook.meetingCode)) {
                deleteBookId.add(compareBookId);
                continue;
            }

            if (!compareBook.meetingCode.equals(lastBookMeetCode)) {
                continue;
            }

            // Each pair is checked once, the later index against the earlier one, and ids already
            // marked are skipped.
            for (int j = (i+1); j < nCnt; ++j) {

                long orgBookId = BizCom.gFolder.books.get(j).bookId;

                if (deleteBookId.contains(orgBookId)) {
                    continue;
                }

                PNFBoard orgBook = BizCom.LoadRealBookTempData(orgBookId);

                if (!orgBook.isMeetingsBook) {
                    continue;
                }

                if (!compareBook.meetingCode.equals(orgBook.meetingCode)) {
                    continue;
                }

                if (compareBook.isMeetingsBook && !orgBook.isMeetingsBook) {
                    deleteBookId.add(orgBookId);
                    continue;
                }

                if (!compareBook.isMeetingsBook && orgBook.isMeetingsBook) {
                    deleteBookId.add(compareBookId);
                    continue;
                }

                // If either date is empty, the book at the higher index is the one removed.
                if (IsEmpty(compareBook.szLastUpdateDate) || IsEmpty(orgBook.szLastUpdateDate)) {
                    deleteBookId.add(orgBookId);
                    continue;
                }

                // The dates are compared as strings, so their format must sort lexicographically.
                // The older book is removed, and on equal dates the higher index is removed.
                if (compareBook.szLastUpdateDate.compareTo(orgBook.szLastUpdateDate) < 0) {
                    deleteBookId.add(compareBookId);
                    continue;
                } else {
                    deleteBookId.add(orgBookId);
                    continue;
                }
            }
        }

        if (deleteBookId.size() > 0) {

            // Deleting from the end keeps the indices not yet visited valid after
            // gFolder.Delete(i).
            for (int i = (nCnt - 1); i >= 0; --i) {

                long bookId = BizCom.gFolder.books.get(i).bookId;

                for (int j = 0; j < deleteBookId.size(); ++j) {

                    if (bookId != deleteBookId.get(j)) {
                        continue;
                    }

                    BizCom.DeleteBookData(bookId);

                    BizCom.gFolder.Delete(i);

                    isDelete = true;

                    // Each removed book gets a "delBook" record with folder id, book id, revision
                    // and sync state. The sync state maps NotSync to 0, Sync to 1 and anything
                    // else to 2.
                    List<String> _str = new ArrayList<String>();
                    _str.add("delBook");
                    _str.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                    _str.add(String.format(Locale.US, "%d", bookId));

                    _str.add(String.format(Locale.US, "%d", BizCom.gBoard.revision));
                    if (BizCom.gBoard.DBsync == SyncType.NotSync)
                        _str.add(String.format(Locale.US, "%d", 0));
                    else if (BizCom.gBoard.DBsync == SyncType.Sync)
                        _str.add(String.format(Locale.US, "%d", 1));
                    else
                        _str.add(String.format(Locale.US, "%d", 2));
                    BizCom.DB_UPDATE(_str);
                    break;
                }
            }
        }

        // The folder list is saved once, only if at least one book was removed.
        if (isDelete) {
            BizCom.SaveFoldersData();
        }

    }

}
