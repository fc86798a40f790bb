/*
 * Keeps an off-screen bitmap of drawn figures sized to the stream area, and paints that bitmap
 * plus selected live figures onto the view. changeDrawingSize reallocates or clears the bitmap,
 * then either redraws or only rescales. The redraw paths erase the bitmap with a CLEAR-mode paint
 * and hand off to changeFigureSize, which rescales every figure held in StreamDefine.drawingData
 * to m_rectMain, merges them with the caller's list, sorts them and draws them onto streamCanvas.
 * onDraw then copies the bitmap and overlays the figures flagged in drawingData's flag list. The
 * bitmap exists only after CreateStreamBitmap runs while the PNF socket is connected; until then
 * onDraw, cleanUp and the Redraw methods do nothing.
 */
package com.app.ebeam.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawingStreamView extends View {
    Context mContext;
    /**
     * Bounds of the stream area, starting at (0,0). It begins at the display size, is replaced by
     * changeDrawingSize, and serves as the scale target for figures and the clamp limit in
     * invalidateRect.
     */
    RectF m_rectMain;
    /**
     * Backing store that streamCanvas draws into. It is null until CreateStreamBitmap succeeds,
     * and again after dealloc or RemoveStreamBitmap.
     */
    Bitmap streamBitmap;
    Canvas streamCanvas;

    Paint EraserPaint;
    boolean isStreamModified = false;

    public DrawingStreamView(Context context) {
        super(context);
        // Skipped in the layout editor, so the paint and rect stay null there; onDraw tolerates
        // this because it checks streamBitmap first.
        if (!isInEditMode()) {
            InitView(context);
        }
    }

    public DrawingStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            InitView(context);
        }
    }

    /**
     * Frees the bitmap memory but leaves streamCanvas assigned; RemoveStreamBitmap also drops the
     * canvas.
     */
    public void dealloc() {
        if (this.streamBitmap != null) {
            this.streamBitmap.recycle();
            this.streamBitmap = null;
        }
    }

    void InitView(Context context) {
        this.mContext = context;
        this.m_rectMain = new RectF(0.0f, 0.0f, (float) BizCom.iDisGetWidth, (float) BizCom.iDisGetHeight);
        // CLEAR mode makes every pixel under a drawn rect fully transparent, so drawing m_rectMain
        // with this paint erases the whole bitmap.
        this.EraserPaint = new Paint();
        this.EraserPaint.setStyle(Paint.Style.FILL);
        this.EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted at all while the bitmap is missing, including the live figures.
        if (this.streamBitmap != null) {
            canvas.drawBitmap(this.streamBitmap, 0.0f, 0.0f, null);
            if (StreamDefine.drawingData != null) {
                synchronized (StreamDefine.drawingData.isFigureDrawingList) {
                    // isFigureDrawingList and drawFigureList are read by the same index i, so the
                    // two lists must stay the same length and in step. The flag list is locked
                    // first and the figure list second.
                    for (int i = 0; i < StreamDefine.drawingData.isFigureDrawingList.size(); i++) {
                        if (StreamDefine.drawingData.isFigureDrawingList.get(i).booleanValue()) {
                            synchronized (StreamDefine.drawingData.drawFigureList) {
                                PNFFigure fig = StreamDefine.drawingData.drawFigureList.get(i);
                                // Only mode-2 figures are overlaid here, with DrawOnly, on top of
                                // the cached bitmap.
                                if ((fig != null) && (fig.m_nMode == 2)) {
                                    fig.DrawOnly(canvas);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    void cleanUp() {
        // A zero-width area or a missing canvas skips the erase.
        if ((this.streamCanvas != null) && (this.m_rectMain != null) && (this.m_rectMain.width() > 0.0f)) {
            this.streamCanvas.drawRect(this.m_rectMain, this.EraserPaint);
        }
    }

    void invalidateFull() {
        invalidate(Define.RectFtoRect(this.m_rectMain, 2.0f));
    }

    /**
     * Clamps the passed rect in place to the stream area, so the caller's object is changed, then
     * grows the dirty region by at least 10 px. Example on an 800x600 area with rect
     * (-5,20,830,40) and lineThick 4: the rect becomes (0,20,800,40), lineThick becomes 10, and
     * the view invalidates (-10,10,810,50).
     */
    void invalidateRect(RectF rect, float lineThick) {
        if (lineThick < 10.0f) {
            lineThick = 10.0f;
        }
        if (rect.left < 0.0f) {
            rect.left = 0.0f;
        }
        if (rect.top < 0.0f) {
            rect.top = 0.0f;
        }
        if (rect.right > this.m_rectMain.width()) {
            rect.right = this.m_rectMain.width();
        }
        if (rect.bottom > this.m_rectMain.height()) {
            rect.bottom = this.m_rectMain.height();
        }
        invalidate((int) (rect.left - lineThick), (int) (rect.top - lineThick), (int) (rect.right + lineThick), (int) (rect.bottom + lineThick));
    }

    /**
     * A new bitmap is allocated only when there is none or its size differs from streamWidth x
     * streamHeight; otherwise the existing one is erased. isRedraw then chooses a full redraw, or
     * a rescale of the figures with no drawing.
     */
    void changeDrawingSize(List<PNFFigure> drawFigureTempList, int streamWidth, int streamHeight, boolean isRedraw) {
        if ((this.m_rectMain == null) || (this.streamBitmap == null) || (this.streamBitmap.getWidth() != streamWidth) || (this.streamBitmap.getHeight() != streamHeight)) {
            if (this.streamBitmap != null) {
                this.streamBitmap.recycle();
                this.streamBitmap = null;
            }
            // The new rect must be set before CreateStreamBitmap, which reads its size.
            this.m_rectMain = new RectF(0.0f, 0.0f, (float) streamWidth, (float) streamHeight);
            CreateStreamBitmap();
        } else {
            this.streamCanvas.drawRect(this.m_rectMain, this.EraserPaint);
        }
        if (isRedraw) {
            RedrawStreamBitmap(drawFigureTempList);
        } else {
            changeFigureSize(drawFigureTempList, false, false);
        }
    }

    void RemoveStreamBitmap() {
        if (this.streamBitmap != null) {
            this.streamBitmap.recycle();
            this.streamBitmap = null;
        }
        // With the canvas null, cleanUp and both Redraw methods become no-ops until
        // CreateStreamBitmap runs again.
        this.streamCanvas = null;
    }

    void CreateStreamBitmap() {
        // With no socket connection no bitmap is made, and streamBitmap stays null.
        if (StreamDefine.isPNFSocketConnect()) {
            int nWidth;
            int nHeight;
            // A 0x0 area falls back to the BizCom display size and writes it back into m_rectMain,
            // so later scaling uses that size.
            if ((this.m_rectMain.width() == 0.0f) && (this.m_rectMain.height() == 0.0f)) {
                nWidth = BizCom.iDisGetWidth;
                nHeight = BizCom.iDisGetHeight;
                this.m_rectMain.set(0.0f, 0.0f, (float) nWidth, (float) nHeight);
            } else {
                nWidth = (int) this.m_rectMain.width();
                nHeight = (int) this.m_rectMain.height();
            }
            this.streamBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_4444);
            this.streamCanvas = new Canvas(this.streamBitmap);
        }
    }

    /**
     * With isRedraw false this does nothing at all.
     */
    void RePaintWithData(List<PNFFigure> drawFigureTempList, boolean isRedraw) {
        if (isRedraw) {
            RedrawStreamBitmap(drawFigureTempList);
        }
    }

    void RedrawStreamBitmap(List<PNFFigure> drawFigureTempList) {
        if ((this.streamCanvas != null) && (this.streamBitmap != null)) {
            if (this.streamCanvas != null) {
                this.streamCanvas.drawRect(this.m_rectMain, this.EraserPaint);
            }
            changeFigureSize(drawFigureTempList, true, false);
        }
    }

    /**
     * Same as RedrawStreamBitmap, but the figures are also renumbered 0,1,2… in sorted order
     * through StreamDefine.fgFrontOrderCnt.
     */
    void RedrawStreamBitmapAndResetOrderKey(List<PNFFigure> drawFigureTempList) {
        if ((this.streamCanvas != null) && (this.streamBitmap != null)) {
            if (this.streamCanvas != null) {
                this.streamCanvas.drawRect(this.m_rectMain, this.EraserPaint);
            }
            changeFigureSize(drawFigureTempList, true, true);
        }
    }

    // Rescales the stored figures to the current work area and optionally draws all figures onto the stream canvas.
    void changeFigureSize(List<PNFFigure> drawFigureTempList, boolean isDraw, boolean isResetOrderKey) {
        // Work is skipped only when both the caller's list and drawingsList are empty; if either
        // has entries, all figures are processed.
        if ((drawFigureTempList != null) && (StreamDefine.drawingData != null)) {
            if (!(drawFigureTempList.size() == 0 && StreamDefine.drawingData.drawingsList.size() == 0)) {
                // Local merged list: non-null caller figures first, then every figure from
                // drawingsList after rescaling.
                List<PNFFigure> drawFigureList = new ArrayList<>();
                synchronized (drawFigureTempList) {
                    for (PNFFigure fig : drawFigureTempList) {
                        if (fig != null) {
                            drawFigureList.add(fig);
                        }
                    }
                }
                synchronized (StreamDefine.drawingData.drawingsList) {
                    for (PNFDrawings draw : StreamDefine.drawingData.drawingsList) {
                        if (draw != null) {
                            synchronized (draw.FigBuf) {
                                for (PNFFigure fig2 : draw.FigBuf) {
                                    if (fig2 != null) {
                                        // The scale factors are current size over the size each
                                        // figure was last laid out for. Example: laid out at
                                        // 1000x500 and now 2000x1000 gives FigureW = FigureH = 2.
                                        fig2.m_WorkAreaCur = new PointF(this.m_rectMain.width(), this.m_rectMain.height());
                                        float FigureW = fig2.m_WorkAreaCur.x / fig2.m_WorkAreaOrg.x;
                                        float FigureH = fig2.m_WorkAreaCur.y / fig2.m_WorkAreaOrg.y;
                                        // Ratios of exactly 1 skip rescaling. Because
                                        // m_WorkAreaOrg is updated afterwards, calling again at
                                        // the same size does not scale twice.
                                        if (!(FigureW == 1.0f && FigureH == 1.0f)) {
                                            // Scales the start/end pair about its midpoint.
                                            // Example with a ratio of 2: start (100,50) and end
                                            // (300,150) give w=400, h=200 and centre (400,200), so
                                            // start becomes (200,100) and end becomes (600,300).
                                            // The points are rebuilt as top-left and bottom-right,
                                            // whatever their order was before.
                                            float w = Math.abs(fig2.m_ptStart.x - fig2.m_ptEnd.x) * FigureW;
                                            float h = Math.abs(fig2.m_ptStart.y - fig2.m_ptEnd.y) * FigureH;
                                            float cx = ((fig2.m_ptStart.x + fig2.m_ptEnd.x) / 2.0f) * FigureW;
                                            float cy = ((fig2.m_ptStart.y + fig2.m_ptEnd.y) / 2.0f) * FigureH;
                                            fig2.m_ptStart = new PointF(cx - (w / 2.0f), cy - (h / 2.0f));
                                            fig2.m_ptEnd = new PointF((w / 2.0f) + cx, (h / 2.0f) + cy);
                                            float ww = fig2.m_Rect.width() * FigureW;
                                            float hh = fig2.m_Rect.height() * FigureH;
                                            float ccx = fig2.m_Rect.centerX() * FigureW;
                                            float ccy = fig2.m_Rect.centerY() * FigureH;
                                            fig2.m_Rect = new RectF(ccx - (ww / 2.0f), ccy - (hh / 2.0f), (ww / 2.0f) + ccx, (hh / 2.0f) + ccy);
                                            synchronized (fig2.m_Stroke) {
                                                for (PNFStrokePoint sp : fig2.m_Stroke) {
                                                    sp.pt = new PointF(sp.pt.x * FigureW, sp.pt.y * FigureH);
                                                }
                                            }
                                            synchronized (fig2.m_ptArr) {
                                                for (int i = 0; i < fig2.m_ptArr.length; i++) {
                                                    PointF tt = fig2.m_ptArr[i];
                                                    // Entries at exactly (0,0) are left as they are; all
                                                    // other points are multiplied by the ratios.
                                                    if (tt.x != 0.0f || tt.y != 0.0f) {
                                                        fig2.m_ptArr[i] = new PointF(tt.x * FigureW, tt.y * FigureH);
                                                    }
                                                }
                                            }
                                            synchronized (fig2.m_ptEdit) {
                                                for (int i2 = 0; i2 < fig2.m_ptEdit.length; i2++) {
                                                    PointF tt2 = fig2.m_ptEdit[i2];
                                                    if (tt2.x != 0.0f || tt2.y != 0.0f) {
                                                        fig2.m_ptEdit[i2] = new PointF(tt2.x * FigureW, tt2.y * FigureH);
                                                    }
                                                }
                                            }
                                            // For mode 9, the font size is scaled by the width
                                            // ratio only and truncated (20 at 1.5 gives 30). The
                                            // text bitmap is then rebuilt and the start point is
                                            // taken from m_ptArr[0] before
                                            // setShapeTextModeEndPTAndPTArrPoint recomputes the
                                            // rest.
                                            if ((fig2.m_nMode != 18) && (fig2.m_nMode == 9)) {
                                                fig2.m_Font_Size = (int) (((float) fig2.m_Font_Size) * FigureW);
                                                Define.makeTextViewBitmap(this.mContext, fig2);
                                                fig2.m_ptStart = new PointF(fig2.m_ptArr[0].x, fig2.m_ptArr[0].y);
                                                fig2.setShapeTextModeEndPTAndPTArrPoint();
                                            }
                                            fig2.m_WorkAreaOrg = new PointF(this.m_rectMain.width(), this.m_rectMain.height());
                                            fig2.MakeFigure();
                                        } else if ((fig2.m_nMode == 9) && (fig2.m_Image == null || fig2.m_Image.getWidth() <= 2 || fig2.m_Image.getHeight() <= 2)) {
                                            Define.makeTextViewBitmap(this.mContext, fig2);
                                            fig2.m_ptStart = new PointF(fig2.m_ptArr[0].x, fig2.m_ptArr[0].y);
                                            fig2.setShapeTextModeEndPTAndPTArrPoint();
                                            fig2.MakeFigure();
                                        }
                                        // Every non-null stored figure is added, whether or not it
                                        // was rescaled.
                                        drawFigureList.add(fig2);
                                    }
                                }
                            }
                        }
                    }
                }
                if (drawFigureList.size() > 1) {
                    // Draw order follows BizCom.figureComparator; later figures paint over earlier
                    // ones.
                    Collections.sort(drawFigureList, BizCom.figureComparator);
                }
                if (isDraw) {
                    if (isResetOrderKey) {
                        synchronized (drawFigureList) {
                            // Both counters restart at 0. Each non-null figure gets the next front
                            // counter value as its orderKey, so after the loop fgFrontOrderCnt
                            // equals the number of figures drawn.
                            StreamDefine.fgFrontOrderCnt = 0;
                            StreamDefine.fgBackOrderCnt = 0;
                            for (PNFFigure fig3 : drawFigureList) {
                                if (fig3 != null) {
                                    fig3.orderKey = StreamDefine.fgFrontOrderCnt;
                                    fig3.Draw(this.streamCanvas);
                                    StreamDefine.fgFrontOrderCnt++;
                                }
                            }
                        }
                        return;
                    }
                    synchronized (drawFigureList) {
                        for (PNFFigure fig4 : drawFigureList) {
                            if (fig4 != null) {
                                fig4.Draw(this.streamCanvas);
                            }
                        }
                    }
                }
            }
        }
    }
}
