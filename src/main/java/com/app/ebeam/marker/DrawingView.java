package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.DefaultVal;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.EraseObj;
import com.nortenix.app.dataModel.EraseCutItem;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.dataModel.RedoUndoItem;
import com.nortenix.app.dataModel.RedoUndoManager;
import com.nortenix.app.eraser.EraseCutTpData;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.StreamConvertData;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.socket.DoSendPacketWrite;
import com.nortenix.app.text.TextViewData;
import com.nortenix.bt.lib.PNFDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrawingView extends View {

    Context mContext;

    private final boolean YES = true;
    private final boolean NO = false;

    boolean isMouseDown;
    boolean m_bUseStroke;
    PointF m_ptMouseDown;
    PointF m_ptMouseMove;
    int m_PenColor;
    int m_BPenColor;
    int m_HPenColor;

    int m_EraserColor;

    int m_FigColor;
    int m_nPenThick;
    int m_nBPenThick;

    int m_nHPenThick;
    float m_nStrokeThick;
    int m_nShapeThick;
    int m_nFigThick;
    int m_nEraserThick;

    int m_nMode;
    int m_nSubMode;
    int m_TextColor;
    int m_ShapeColor;

    boolean m_nShapeFill = true;
    float m_nShapeAlpha = 1f;

    PointF m_ptSelCenter = new PointF();

    boolean isHPenDrawMoving;

    PointF DragDownPoint = new PointF();
    int commMoveoffset = 0;
    PNFStrokePoint[] moveSpt = {new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint(),
            new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint(), new PNFStrokePoint()};

    public boolean isTouchStart = false;
    public boolean isPenStart = false;
    public final int INVALID_POINTER_ID = -1;
    int mActivePointerId = INVALID_POINTER_ID;

    List<RectF> selectList;
    PNFDrawings m_Drawings;
    PNFFigure m_Figure;
    List<PNFFigure> m_SelFig;
    List<EraseCutItem> eraseCutArray;

    Canvas cgContextMain;
    Bitmap cgContextMainBitmap;

    boolean isTouchDrag;
    boolean isTouchBegin = false;


    int iRefreshCnt = 0;
    RectF testRect  = null;

    Paint EraserPaint;

    RedoUndoManager redoUndoMgr;


    String txt_text;
    int txt_size;
    String txt_font;
    int txt_align;
    int txt_color;


    public DrawingView(Context context) {
        super(context);
        selectList = Collections.synchronizedList(new ArrayList<RectF>());
        m_Drawings = new PNFDrawings();
        m_Figure = new PNFFigure();
        m_SelFig = Collections.synchronizedList(new ArrayList<PNFFigure>());
        eraseCutArray = Collections.synchronizedList(new ArrayList<EraseCutItem>());
        m_ptMouseDown = new PointF();
        m_ptMouseMove = new PointF();
        if (!this.isInEditMode()) {
            awakeFromNib(context);
        }
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectList = Collections.synchronizedList(new ArrayList<RectF>());
        m_Drawings = new PNFDrawings();
        m_Figure = new PNFFigure();
        m_SelFig = Collections.synchronizedList(new ArrayList<PNFFigure>());
        eraseCutArray = Collections.synchronizedList(new ArrayList<EraseCutItem>());
        m_ptMouseDown = new PointF();
        m_ptMouseMove = new PointF();
        if (!this.isInEditMode()) {
            awakeFromNib(context);
        }
    }

    void dealloc() {
        if (cgContextMainBitmap != null) { cgContextMainBitmap.recycle(); cgContextMainBitmap = null; }
        if (selectList != null) selectList.clear();
        if (m_Drawings != null) { synchronized (m_Drawings) { m_Drawings.dealloc(); }}
        if (m_Figure != null) { synchronized (m_Figure) { m_Figure.dealloc(); }}
        if (m_SelFig != null) { synchronized (m_SelFig) { for (PNFFigure f : m_SelFig) f.dealloc(); m_SelFig.clear(); } }
        if (eraseCutArray != null) { synchronized (eraseCutArray) { for (EraseCutItem e : eraseCutArray) e.dealloc(); eraseCutArray.clear(); } }
        if (redoUndoMgr != null) redoUndoMgr.dealloc();
    }

    public void selectList_Add(RectF r) { synchronized(selectList) { selectList.add(r); } }
    public void selectList_Add(int ai, RectF r) {
        synchronized (selectList) { if (ai > selectList.size()) selectList.add(r); else selectList.add(ai, r); }
    }
    public void selectList_Remove(int ai) { synchronized(selectList) { if (ai >= 0 && ai < selectList.size()){ selectList.remove(ai); } } }
    public void selectList_Set(int ai, RectF r) { synchronized(selectList) { if (ai >= 0 && ai < selectList.size()){ selectList.set(ai, r); } } }
    public void selectList_Clear(){ synchronized(selectList) { selectList.clear(); }  }

    public void m_SelFig_Clear(){ if (m_SelFig!=null){ synchronized(m_SelFig){ m_SelFig.clear(); } } }
    public void eraseCutArray_Add(final EraseCutItem e) { eraseCutArray.add(e); }
    public void eraseCutArray_Remove(int ai) { if (ai >= 0 && ai < eraseCutArray.size()) eraseCutArray.remove(ai); }

    void cleanUp() {
        if (cgContextMain != null && m_rectMain != null && m_rectMain.width() > 0) {
            cgContextMain.drawRect(m_rectMain, EraserPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cgContextMainBitmap == null) return;
        canvas.drawBitmap(cgContextMainBitmap, 0, 0, null);
        if (isHPenDrawMoving) {
            m_Figure.Draw(canvas);
        }
    }

    void invalidateFull() {
        invalidate();
    }

    void invalidateRect(final RectF rect, float aThick) {
        float off = aThick;
        if (off < 10) off = 10;

        off += 10.0f;

        if (rect.width() >= m_rectMain.width() || rect.height() >= m_rectMain.height()) {
            invalidateFull();
        }
        else {
            invalidate((int)(rect.left - off), (int)(rect.top - off), (int)(rect.right + off), (int)(rect.bottom + off));
        }
    }


    void InitView() {
        m_rectMain = new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
        m_Drawings.ResizeWorkArea(new PointF(m_rectMain.width(), m_rectMain.height()));
        m_nMode = 1;
        m_nSubMode = 1;
        EraserPaint = new Paint();
        EraserPaint.setStyle(Paint.Style.FILL);
        EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        redoUndoMgr = new RedoUndoManager();
        redoUndoMgr.init(20);
    }

    void changeDrawingSize(int wid, int hei, boolean isRePaint) {
        if (m_rectMain == null || cgContextMainBitmap == null || cgContextMainBitmap.getWidth() != wid || cgContextMainBitmap.getHeight() != hei)
        {
            if (cgContextMainBitmap != null) {
                cgContextMainBitmap.recycle();
                cgContextMainBitmap = null;
            }
            m_rectMain = new RectF(0, 0, wid, hei);
            m_Drawings.ResizeWorkArea(new PointF(m_rectMain.width(), m_rectMain.height()));
            BizCom.gBoard.GetCurrentDrawings().m_workAreaCur =
                    new RectF(0, 0, m_rectMain.width(), m_rectMain.height());
            CreateBitmap();
        }
        else {
            cgContextMain.drawRect(m_rectMain, EraserPaint);
        }

        if (isRePaint)
            RedrawBitmap();
        else
            changeFigureSize(false);
    }

    void LoadGlobalValue() {
        m_Drawings = null;

        PNFDrawings lastDrawings = BizCom.gBoard.GetCurrentDrawings();
        PNFDrawings t = new PNFDrawings();
        t.imageName = lastDrawings.imageName;
        t.originalImageName = lastDrawings.originalImageName;
        t.ResizeWorkArea(new PointF(m_rectMain.width(), m_rectMain.height()));

        if (StreamDefine.drawingData == null) {
            synchronized(lastDrawings.FigBuf) {
                for (PNFFigure f : lastDrawings.FigBuf) {
                    if (f == null) continue;
                    t.AddItem(f);
                }
            }
        }
        else {
            synchronized (lastDrawings.FigBuf) {
                for (PNFFigure f : lastDrawings.FigBuf) {
                    if (f == null) continue;
                    if (f.streamId.length() < 10) {
                        t.AddItem(f);
                    } else {
                        PNFDrawings socketDrawing = StreamDefine.drawingData.getSocketPNFDrawings(f.streamId);
                        socketDrawing.AddItem(f);
                    }
                }
            }
        }
        m_Drawings = t;

        redoUndoMgr.reset();
        RedoUndoItem item = new RedoUndoItem();
        item.type = Define.AttributeType.Add;
        synchronized (m_Drawings.FigBuf) {
            for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                PNFFigure f = m_Drawings.FigBuf.get(i);
                if (f == null) continue;
                item.figureIdxArr.add(i);
                item.figureArr.add(f);
            }
        }
        item.bgImg = m_Drawings.imageName;
        redoUndoMgr.addItem(item, true);
    }

    void awakeFromNib(Context context) {
        mContext = context;
        InitView();
        LoadSettings();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        if (Define.isGestureMode) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Define.isGestureMode = false;
                if (m_Figure.IsRemoveCheck()) {
                    m_Drawings.FigBuf_Remove(m_Figure);
                }
            }
            return true;
        }
        else if (m_nMode == 13) { return false; }
        else if (m_nMode == 9)  { return false; }
        else if (m_nMode == 12) { return false; }
        else if (Define.isZoomMode) return false;
        else if (Define.isScrollMode) return false;

        else if (isPenStart) return false;
        else if (!StreamDefine.isStreamTouchScreen(false)) return false;
        if (BizCom.penController.isPenMode()) {
            if (m_nMode != 2) {
                if (action == MotionEvent.ACTION_DOWN) {
                    onDataListener.onResultSmartMode();
                }
                return false;
            }
            else {
                if (isPenStart) return false;
            }
        }


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isTouchStart = true;
                PointF pt = new PointF(event.getX(0), event.getY(0));
                mActivePointerId = event.getPointerId(0);
                iRefreshCnt = 0;

                DragDownPoint = new PointF(pt.x, pt.y);
                isTouchDrag = false;

                DoMouseDown(pt, 1);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if (mActivePointerId == INVALID_POINTER_ID) break;
                PointF pt = new PointF(event.getX(0), event.getY(0));

                if (isTouchDrag || Math.abs(DragDownPoint.x - pt.x) + Math.abs(DragDownPoint.y - pt.y) > 10) {
                    isTouchDrag = true;
                }

                DoMouseDragged(pt, 1);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mActivePointerId == INVALID_POINTER_ID) break;
                isTouchStart = false;
                PointF pt = new PointF(event.getX(0), event.getY(0));
                DoMouseUp(pt, 1);
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId){
                    isTouchStart = false;
                    PointF pt = new PointF(event.getX(0), event.getY(0));
                    DoMouseUp(pt, 1);
                    mActivePointerId = INVALID_POINTER_ID;
                }
                break;
        }
        return true;
    }

    void DoMouseDown(final PointF a_pt, int pressure) {
        if (isMouseDown)
            return;
        isMouseDown = true;
        isTouchBegin = true;

        m_ptMouseDown = new PointF(a_pt.x, a_pt.y);
        m_ptMouseMove = new PointF(a_pt.x, a_pt.y);
        m_bUseStroke = NO;

        synchronized (m_Figure.m_Stroke) {
            switch (m_nMode) {
                case 1:
                case 2:
                case 3: {
                    CreateFigure();
                    m_Figure.SetDrawConfig();
                    m_bUseStroke = true;
                    m_Figure.figurePaint.setAlpha(255);
                    int lThick = 0, lColor = 0;
                    if (m_nMode == 1) {
                        m_Figure.AddStrokePoint(m_ptMouseDown, 1.0f);
                        m_nStrokeThick = BizCom.gLineThickArr[m_nPenThick];
                        lThick = m_nPenThick;
                        lColor = m_PenColor;
                    } else if (m_nMode == 2) {
                        isHPenDrawMoving = true;
                        m_Figure.AddStrokePoint(m_ptMouseDown, 1.0f);
                        m_nStrokeThick = BizCom.gLineThickArr[m_nHPenThick];
                        lThick = m_nHPenThick;
                        lColor = m_HPenColor;
                    } else if (m_nMode == 3) {


                        if (BizCom.penController.isPenMode()) {
                            if (PNFDefine.isPenPressureModel())
                                m_Figure.AddStrokePoint(m_ptMouseDown, pressure / 6.0f);

                            else {
                                float pointSize = BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                                m_Figure.AddStrokePoint(m_ptMouseDown, pointSize);
                            }
                        }
                        else {
                            float pointSize = BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                            m_Figure.AddStrokePoint(m_ptMouseDown, pointSize);
                        }
                        m_nStrokeThick = BizCom.gLineThickArr[m_nBPenThick];
                        lThick = m_nBPenThick;
                        lColor = m_BPenColor;
                    }
                    commMoveoffset = 0;
                    if (StreamDefine.isPNFSocketConnect()) {
                        if (commMoveoffset < moveSpt.length) {
                            moveSpt[commMoveoffset].pt = new PointF(m_ptMouseDown.x, m_ptMouseDown.y);
                            moveSpt[commMoveoffset].press = 1.0f;
                            commMoveoffset++;

                            float[] l_color = Define.argbTofloat(lColor);
                            pnfDocCommon.PNFOBJ_PenSelect select = new pnfDocCommon.PNFOBJ_PenSelect();
                            if (m_nMode == 2) {
                                select.l_color.setColor((int) (m_Figure.m_AlphaVal * 255), (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                            } else {
                                select.l_color.setColor(255, (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                            }
                            select.l_thick = (char) lThick;
                            DoSendObject_PenSelect(m_nMode, m_nSubMode, '\u0004', '\u0004', BizCom.gBoard.OffSet, 0, (int) m_rectMain.width(), (int) m_rectMain.height(), select);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        onDataListener.onResultMouseDown();
    }

    void DoMouseDragged(final PointF a_pt, int pressure) {
        if (isMouseDown != YES)
            return;

        if (isTouchBegin) {
            onDataListener.onResultDrawViewTouchBegin();
            isTouchBegin = false;
        }

        m_ptMouseMove = new PointF(a_pt.x, a_pt.y);
        PointF ptEnd = null;
        RectF drawRect = new RectF();
        float press = 1.0f;

        if (m_Figure.m_Stroke != null && m_Figure.m_Stroke.size() > 1) {
            ptEnd = m_Figure.m_Stroke.get(m_Figure.m_Stroke.size() - 1).pt;
            if (m_ptMouseMove.x == ptEnd.x && m_ptMouseMove.y == ptEnd.y)
                return;
        }

        synchronized (m_Figure.m_Stroke) {
            switch (m_nMode) {
                case 1:
                case 3:
                case 2: {

                    if (m_nMode == 3) {
                        if (BizCom.penController.isPenMode()) {
                            if (PNFDefine.isPenPressureModel()) {
                                press = pressure;
                                m_Figure.AddStrokePoint(m_ptMouseMove, press);
                            } else {
                                press = 10.0f * BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                                m_Figure.AddStrokePoint(m_ptMouseMove, press);
                            }
                        }
                        else {
                            press = 10.0f * BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                            m_Figure.AddStrokePoint(m_ptMouseMove, press);
                        }
                    }
                    else m_Figure.AddStrokePoint(m_ptMouseMove, 1.0f);
                    m_Figure.MakeFigure();


                    if (StreamDefine.isPNFSocketConnect()) {
                        if (commMoveoffset < moveSpt.length) {
                            moveSpt[commMoveoffset].pt = new PointF(m_ptMouseMove.x, m_ptMouseMove.y);
                            moveSpt[commMoveoffset].press = press;
                            commMoveoffset++;
                            if (10 == commMoveoffset) {
                                DoSendObject_PenMove();
                            }
                        }
                    }

                    if (m_nMode == 2) {
                        drawRect.set(m_Figure.m_Rect);
                    } else {
                        drawRect = m_Figure.DrawLastStroke(cgContextMain);
                    }

                    if (drawRect.width() == 0) {
                        drawRect.left -= 10;
                        drawRect.right += 10;
                    }

                    if (drawRect.height() == 0) {
                        drawRect.top -= 10;
                        drawRect.bottom += 10;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        if (m_bUseStroke) {
            m_ptMouseDown = new PointF(m_ptMouseMove.x, m_ptMouseMove.y);

            // the dirty area is collected and refreshed every fourth move
            if (testRect == null) { testRect = new RectF(); }
            if ((++iRefreshCnt) % 4 == 0) {
                iRefreshCnt = 0;

                if (drawRect != null && drawRect.width() != 0 && drawRect.height() != 0) testRect.union(drawRect);

                invalidateRect(testRect, m_nStrokeThick);
                testRect = null;

            } else {
                if (drawRect != null && drawRect.width() != 0 && drawRect.height() != 0) testRect.union(drawRect);
            }
        } else {
            invalidate();
        }
    }

    void DoMouseUp(final PointF a_pt, int pressure) {
        if (isMouseDown != YES)
            return;
        isMouseDown = false;

        if (!isTouchBegin) {
            onDataListener.onResultDrawViewTouchEnd();
        }
        isTouchBegin = false;

        synchronized(m_SelFig) {
        m_ptMouseMove = new PointF(a_pt.x, a_pt.y);
        PointF ptEnd = null;
        int nLastSame = 0;
        float press = 1.0f;
        if (m_Figure.m_Stroke != null && m_Figure.m_Stroke.size() > 1) {
            ptEnd = m_Figure.m_Stroke.get(m_Figure.m_Stroke.size() - 1).pt;
            if (m_ptMouseMove.x == ptEnd.x && m_ptMouseMove.y == ptEnd.y) {
                nLastSame = 1;
            }
        }

        synchronized (m_Figure.m_Stroke) {
            switch (m_nMode) {
                case 1:
                case 2:
                    isHPenDrawMoving = false;
                    if (nLastSame == 0) {
                        m_Figure.AddStrokePoint(m_ptMouseMove, 1.0f);
                    }

                    m_Figure.MakeFigure();

                    if (m_Figure.IsRemoveCheck()) {
                        m_Drawings.FigBuf_Remove(m_Figure);
                    } else {
                        if (m_nMode == 2 || nLastSame == 1 ) {
                            m_Figure.Draw(cgContextMain);
                        }
                        else if (m_Figure.m_Stroke.size() == 2 && (m_Figure.m_Stroke.get(0).pt.x == m_Figure.m_Stroke.get(1).pt.x
                                                                 &&m_Figure.m_Stroke.get(0).pt.y == m_Figure.m_Stroke.get(1).pt.y)) {
                            m_Figure.Draw(cgContextMain);
                        }
                        else {
                            m_Figure.DrawLastStroke(cgContextMain);
                            Path p1 = new Path();
                            p1.moveTo(m_Figure.PathLastPoint.x, m_Figure.PathLastPoint.y);
                            p1.lineTo(m_ptMouseMove.x, m_ptMouseMove.y);
                            cgContextMain.drawPath(p1, m_Figure.figurePaint);
                        }
                        invalidateRect(m_Figure.m_Rect, m_nStrokeThick);
                        m_SelFig.clear();
                        m_SelFig.add(m_Figure);
                        takeSnapshot(Define.AttributeType.Add);


                        if (StreamDefine.isPNFSocketConnect()) {
                            if (commMoveoffset < moveSpt.length) {
                                moveSpt[commMoveoffset].pt = new PointF(m_ptMouseMove.x, m_ptMouseMove.y);
                                moveSpt[commMoveoffset].press = 1.0f;
                                commMoveoffset++;
                                DoSendObject_PenEnd();
                            }
                        }
                        if (StreamDefine.isPNFSocketConnect()) {
                            m_Figure.orderKey = StreamDefine.fgFrontOrderCnt;
                            StreamDefine.fgFrontOrderCnt++;
                        }
                        onDataListener.onResultCheckRedoUndo();
                    }
                    break;  //end for Pen
                case 3: {
                    if (nLastSame == 0) {
                        if (BizCom.penController.isPenMode()) {
                            if (PNFDefine.isPenPressureModel()) {
                                press = pressure;
                                m_Figure.AddStrokePoint(m_ptMouseMove, press);
                            } else {
                                press = 10.0f * BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                                m_Figure.AddStrokePoint(m_ptMouseMove, press);
                            }
                        }
                        else {
                            press = 10.0f * BizCom.BizGetLengthPoints(m_ptMouseDown, m_ptMouseMove);
                            m_Figure.AddStrokePoint(m_ptMouseMove, press);
                        }
                    }

                    m_Figure.MakeFigure();
                    if (m_Figure.IsRemoveCheck()) {
                        m_Drawings.FigBuf_Remove(m_Figure);
                    } else {
                        m_Figure.DrawLastStroke(cgContextMain);
                        invalidateRect(m_Figure.m_Rect, m_nStrokeThick);
                        m_SelFig.clear();
                        m_SelFig.add(m_Figure);
                        takeSnapshot(Define.AttributeType.Add);

                        if (StreamDefine.isPNFSocketConnect()) {
                            moveSpt[commMoveoffset].pt = new PointF(m_ptMouseMove.x, m_ptMouseMove.y);
                            moveSpt[commMoveoffset].press = press;
                            commMoveoffset++;
                            DoSendObject_PenEnd();
                        }

                        if (StreamDefine.isPNFSocketConnect()) {
                            m_Figure.orderKey = StreamDefine.fgFrontOrderCnt;
                            StreamDefine.fgFrontOrderCnt++;
                        }
                        onDataListener.onResultCheckRedoUndo();
                    }
                    break;
                }
                default:
                    break;
            }
        }
      }
        onDataListener.onResultMouseUp();
    }

    void RePaintWithData(boolean intoScrShot) {
        if (!intoScrShot) return;
        RedrawBitmap();
    }

    void CreateBitmap() {
        int nWidth = 0, nHeight = 0;
        if (m_rectMain.width() == 0 || m_rectMain.height() == 0) {
            nWidth = BizCom.iDisGetWidth;
            nHeight = BizCom.iDisGetHeight;
            m_rectMain.set(0, 0, nWidth, nHeight);
        } else {
            nWidth = (int) m_rectMain.width();
            nHeight = (int) m_rectMain.height();
        }

        cgContextMainBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_4444);
        cgContextMain = new Canvas(cgContextMainBitmap);
    }

    void RedrawBitmap() {
        if (cgContextMain != null)
            cgContextMain.drawRect(m_rectMain, EraserPaint);

        synchronized (redoUndoMgr.history) {
            if (redoUndoMgr.history.size() > 0 && redoUndoMgr.history.get(redoUndoMgr.historyIdx).type == Define.AttributeType.ClearAll) return;
        }


        changeFigureSize(true);
    }

    void changeFigureSize(boolean intoScrShot) {
        if (m_Drawings.FigBuf.size() == 0) return;


        synchronized(m_Drawings) {
            for (PNFFigure f : m_Drawings.FigBuf) {
                if (f == null) continue;
                f.m_WorkAreaCur = new PointF(m_rectMain.width(), m_rectMain.height());
                float xScale = f.m_WorkAreaCur.x / f.m_WorkAreaOrg.x;
                float yScale = f.m_WorkAreaCur.y / f.m_WorkAreaOrg.y;

                if (xScale != 1 || yScale != 1) {
                    float newWidth = Math.abs(f.m_ptStart.x - f.m_ptEnd.x) * xScale;
                    float newHeight = Math.abs(f.m_ptStart.y - f.m_ptEnd.y) * yScale;
                    float midX = (f.m_ptStart.x + f.m_ptEnd.x) / 2.0f * xScale;
                    float midY = (f.m_ptStart.y + f.m_ptEnd.y) / 2.0f * yScale;

                    f.m_ptStart = new PointF(midX - newWidth / 2.0f, midY - newHeight / 2.0f);
                    f.m_ptEnd = new PointF(midX + newWidth / 2.0f, midY + newHeight / 2.0f);

                    newWidth = f.m_Rect.width() * xScale;
                    newHeight = f.m_Rect.height() * yScale;
                    midX = f.m_Rect.centerX() * xScale;
                    midY = f.m_Rect.centerY() * yScale;
                    f.m_Rect = new RectF(midX - newWidth / 2.0f, midY - newHeight / 2.0f,
                            midX + newWidth / 2.0f, midY + newHeight / 2.0f);

                    synchronized(f.m_Stroke) {
                        for (PNFStrokePoint s : f.m_Stroke) {
                            s.pt = new PointF(s.pt.x * xScale, s.pt.y * yScale);
                        }
                    }
                    synchronized(f.m_ptArr) {
                        for (int i = 0; i < f.m_ptArr.length; i++) {
                            if (f.m_ptArr[i].x != 0 || f.m_ptArr[i].y != 0) {
                                f.m_ptArr[i] = new PointF(f.m_ptArr[i].x * xScale, f.m_ptArr[i].y * yScale);
                            }
                        }
                    }
                    synchronized(f.m_ptEdit) {
                        for (int i = 0; i < f.m_ptEdit.length; i++) {
                            if (f.m_ptEdit[i].x != 0 || f.m_ptEdit[i].y != 0) {
                                f.m_ptEdit[i] = new PointF(f.m_ptEdit[i].x * xScale, f.m_ptEdit[i].y * yScale);
                            }
                        }
                    }

                    if (f.m_nMode == 18) {

                    } else if (f.m_nMode == 9) {
                        f.m_Font_Size = (int) (f.m_Font_Size * xScale);
                        Define.makeTextViewBitmap(mContext, f);
                        f.m_ptStart = new PointF(f.m_ptArr[0].x, f.m_ptArr[0].y);
                        f.setShapeTextModeEndPTAndPTArrPoint();
                    }
                    f.m_WorkAreaOrg = new PointF(m_rectMain.width(), m_rectMain.height());
                    f.MakeFigure();
                }
                else {
                    if (f.m_nMode == 9 && (f.m_Image == null || f.m_Image.getWidth() <= 2 || f.m_Image.getHeight() <= 2)) {
                        Define.makeTextViewBitmap(mContext, f);
                        f.m_ptStart = new PointF(f.m_ptArr[0].x, f.m_ptArr[0].y);
                        f.setShapeTextModeEndPTAndPTArrPoint();
                        f.MakeFigure();
                    }
                }
            }
            if (intoScrShot) {
                m_Drawings.ResizeWorkArea(new PointF(m_rectMain.width(), m_rectMain.height()));
                m_Drawings.DrawScreenShot(cgContextMain);
            }
        }
    }

    void SetAllFigSelect(boolean aSelect, boolean createEdit) {
        synchronized(m_SelFig) {

            boolean selchanged = NO;
            if (m_nMode == 13) {
                if (aSelect == YES) {
                    m_SelFig.clear();
                    removeEditView();
                    synchronized (m_Drawings.FigBuf) {
                        for (int i = 0; i < m_Drawings.FigBuf.size(); i++) {
                            PNFFigure f = m_Drawings.FigBuf.get(i);
                            if (f == null || (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather)) continue;
                            if (!f.IsRemoveCheck()) {
                                f.m_bSelected = true;
                                m_SelFig.add(f);
                                selchanged = true;
                            }
                        }
                    }
                } else {
                    if (m_SelFig.size() > 0) {
                        synchronized (m_Drawings.FigBuf) {
                            for (int i = 0; i < m_Drawings.FigBuf.size(); i++) {
                                PNFFigure f = m_Drawings.FigBuf.get(i);
                                if (f == null || f.IsRemoveCheck()) continue;
                                f.m_bSelected = false;
                            }
                        }
                        m_SelFig.clear();
                        selchanged = true;

                    }
                }
            }
            if (selchanged && createEdit && m_SelFig.size() > 0) {
                createEditView();
            }
        }
    }

    void SetHWRAllFigSelect(boolean aSelect, boolean createEdit) {
        synchronized(m_SelFig) {

            boolean selchanged = NO;

            m_SelFig.clear();
            removeEditView();
            synchronized (m_Drawings.FigBuf) {
                for (int i = 0; i < m_Drawings.FigBuf.size(); i++) {
                    PNFFigure f = m_Drawings.FigBuf.get(i);
                    if (f == null || (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather)) continue;
                    if (f.m_nMode == 9 || f.m_nMode == 18 ) continue;
                    if (!f.IsRemoveCheck()) {
                        f.m_bSelected = true;
                        m_SelFig.add(f);
                        selchanged = true;
                    }
                }
            }

            if (selchanged && createEdit && m_SelFig.size() > 0) {
                createEditView();
            }
        }
    }

    boolean SelectLassoAll(Path pathLasso, Point pbeginPoint) {
        m_SelFig.clear();
        Matrix m = new Matrix();
        m.setTranslate(-pbeginPoint.x, -pbeginPoint.y);
        pathLasso.transform(m);
        RectF re = new RectF();
        pathLasso.computeBounds(re, true);
        Region regionLasso = new Region();
        regionLasso.setPath(pathLasso, new Region((int) re.left, (int) re.top, (int) re.right, (int) re.bottom));

        synchronized(m_SelFig) { synchronized (m_Drawings.FigBuf) {
            for (PNFFigure f : m_Drawings.FigBuf) {
                if (f == null) continue;
                Region regionFig = new Region();
                regionFig.set(regionLasso);
                if (regionFig.op(Define.RectFtoRect(f.m_Rect, 1.0f), Region.Op.INTERSECT)) {
                    if (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather) continue;
                    boolean bAdd = false;
                    if (!f.isShapeFigure()) {
                        synchronized (f.m_Stroke) {
                            for (int j = 0; j < f.m_Stroke.size(); j++) {
                                if (j >= 2) {
                                    List<PointF> pList = BizCom.makeCutStrokePoint(f.m_Stroke.get(j - 2).pt,
                                            f.m_Stroke.get(j - 1).pt, f.m_Stroke.get(j).pt);
                                    for (PointF p : pList) {
                                        bAdd = regionFig.contains((int)p.x, (int)p.y);
                                        if (bAdd) break;
                                    }
                                } else {
                                    bAdd = regionFig.contains((int)f.m_Stroke.get(j).pt.x, (int)f.m_Stroke.get(j).pt.y);
                                }
                                if (bAdd) break;
                            }
                        }
                    }
                    else if (f.isShapeLineFigure()) {
                        PointF[] sPFigPtArr = {
                                new PointF(f.m_ptArr[0].x, f.m_ptArr[0].y),
                                new PointF((f.m_ptArr[0].x+f.m_ptArr[1].x)/2.0f, (f.m_ptArr[0].y+f.m_ptArr[1].y)/2.0f),
                                new PointF(f.m_ptArr[1].x, f.m_ptArr[1].y)
                        };

                        List<PointF> pList = BizCom.makeCutStrokePoint(sPFigPtArr[0], sPFigPtArr[1], sPFigPtArr[2]);
                        for (PointF p : pList) {
                            bAdd = regionFig.contains((int)p.x, (int)p.y);
                            if (bAdd) break;
                        }
                    }
                    else {
                        Path tmpPath = new Path();
                        PointF center = new PointF((f.m_ptArr[0].x + f.m_ptArr[2].x)/2.0f, (f.m_ptArr[0].y + f.m_ptArr[2].y)/2.0f);
                        for (int i=0; i<f.m_ptArr.length; i++) {
                            PointF p = BizCom.BizRotatePoint(f.m_ptArr[i], center, f.m_dFigAngle);
                            if (i==0) { tmpPath.moveTo(p.x, p.y); }
                            else { tmpPath.lineTo(p.x, p.y); }
                        }
                        RectF tmpRe = new RectF();
                        tmpPath.computeBounds(tmpRe, true);
                        Region tmpRegion = new Region();
                        tmpRegion.setPath(tmpPath, new Region((int)tmpRe.left, (int)tmpRe.top, (int)tmpRe.right, (int)tmpRe.bottom));
                        bAdd = regionFig.op(tmpRegion, Region.Op.INTERSECT);
                    }

                    if (bAdd) {
                        if (m_SelFig.contains(f) == NO) {
                            f.m_bSelected = true;
                            m_SelFig.add(f);
                        }
                    }
                }
            }
        }}
        return m_SelFig.size() > 0;
    }

    public boolean PathContainsPoint(Path path, Point point){
        RectF r = new RectF();
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path, new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));

        return region.contains(point.x, point.y);
    }

    Point swapValue(int x, int y) {
        Point pt = new Point();
        pt.x = y;
        pt.y = x;
        return pt;
    }

    // Bresenham Line-Drawing Algorithm
    void getPointsOnLine(int x0, int y0, int x1, int y1, List<Point> pointList) {
        boolean steep = Math.abs(y1-y0) >= Math.abs(x1-x0);
        if (steep) {
            Point p0 = swapValue(x0,y0);
            Point p1 = swapValue(x1,y1);
            x0 = p0.x;
            y0 = p0.y;
            x1 = p1.x;
            y1 = p1.y;
        }
        int dx = x1 - x0;
        int dy = y1 - y0;
        int incX = 1;
        if(dx < 0) {
            incX = -1;
            dx = -dx;
        }
        int incY = 1;
        if(dy < 0) {
            incY = -1;
            dy = -dy;
        }
        int incNE = 2 * dy - 2 * dx;
        int incE = 2 * dy;
        int d = 2 * dy - dx;
        while(x0 != x1) {

            int x2 = y0;
            int y2 = x0;
            if (!steep) {
                x2 = x0;
                y2 = y0;
            }
            x0 += incX;
            pointList.add(new Point(x2, y2));
            if(d > 0) {
                d += incNE;
                y0 += incY;
            }
            else {
                d += incE;
            }
        }
    }

    boolean SelectRegionAll(boolean destroy, final PointF aInPoint, final PointF aInPoint2) {
        if (destroy == NO) {
            m_SelFig.clear();
        }

        RectF act = BizCom.BizGetRectFromPt(aInPoint, aInPoint2);

        synchronized(m_SelFig) { synchronized (m_Drawings.FigBuf) {
            for (PNFFigure f : m_Drawings.FigBuf) {
                if (f == null) continue;
                if (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather)
                    continue;

                if (f.IsIntersectActiveRegion(act)) {
                    f.m_bSelected = true;
                    m_SelFig.add(f);
                } else {
                    if (destroy == NO) f.m_bSelected = false;
                }
            }
        }}

        return m_SelFig.size() > 0;
    }

    void CreateFigure() { CreateFigure(null, m_nMode, m_nSubMode); }

    void CreateTemporaryFigure(int colIdx) {
        m_Figure = new PNFFigure();
        if (StreamDefine.isPNFSocketConnect()) {
            if (StreamDefine.isStreamGatherMode) {
                m_Figure.isGather = true;
            }
            m_Figure.orderKey = StreamDefine.fgFrontOrderCnt;
            StreamDefine.fgFrontOrderCnt++;
        }

        m_Figure.m_nMode = 1;
        m_Figure.m_nSubMode = 1;
        m_Figure.m_WorkAreaOrg = new PointF(m_rectMain.width(), m_rectMain.height());
        m_Figure.m_WorkAreaCur = new PointF(m_rectMain.width(), m_rectMain.height());
        m_Figure.m_nThick = 1;
        m_Figure.m_Color = Color.BLACK;

        switch (colIdx) {
            case 0x51: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_red);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            case 0x52: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_green);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            case 0x53: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_yellow);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            case 0x54: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_blue);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            case 0x56: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_purple);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            case 0x58: {
                m_Figure.m_nMode = 1;
                m_Figure.m_nSubMode = 1;
                m_Figure.m_Color = getResources().getColor(R.color.marker_color_black);
                m_Figure.m_nThick = m_nPenThick;
            } break;
            default:
                break;
        }

        synchronized(m_SelFig) {
            m_SelFig.add(m_Figure);
        }
    }

    void CreateFigure(Bitmap bmpData, int Mode, int SubMode) {
        m_Figure = new PNFFigure();
        m_Figure.m_nMode = Mode;
        m_Figure.m_nSubMode = SubMode;
        m_Figure.m_WorkAreaOrg = new PointF(m_rectMain.width(), m_rectMain.height());
        m_Figure.m_WorkAreaCur = new PointF(m_rectMain.width(), m_rectMain.height());
        m_Figure.m_AlphaVal = 1f;
        if (StreamDefine.isPNFSocketConnect()) {
            if (StreamDefine.isStreamGatherMode ) {
                m_Figure.isGather = true;
            }
            m_Figure.orderKey = StreamDefine.fgFrontOrderCnt;
            StreamDefine.fgFrontOrderCnt++;
        }
        if (Mode == 9) {
            m_Figure.m_Text = txt_text;
            m_Figure.m_Font_Size = txt_size;
            m_Figure.m_Color = txt_color;
            m_Figure.m_Font_Font = txt_font;
            m_Figure.m_nTextAlign = (byte)txt_align;
            m_TextColor = txt_color;
            m_Figure.m_Image = Bitmap.createBitmap(bmpData);
            m_Figure.SetProperty(m_nFigThick, m_TextColor);
        }
        else if (Mode == 18) {
            m_Figure.m_Image = Bitmap.createBitmap(bmpData);
            m_Figure.SetProperty(m_nFigThick, m_FigColor);
        }
        else {
            switch (Mode) {
                case 1: m_Figure.SetProperty(m_nPenThick, m_PenColor); break;
                case 2: {
                    m_Figure.m_AlphaVal = BizCom.gHColorAlpha;
                    m_Figure.SetProperty(m_nHPenThick, m_HPenColor); } break;
                case 3: m_Figure.SetProperty(m_nBPenThick, m_BPenColor); break;
                case 4:
                case 5:
                case 6:
                case 7: {
                    if (Mode == 6 && m_nShapeFill) {
                        m_Figure.m_AlphaVal = m_nShapeAlpha;
                    }
                    m_Figure.SetProperty(m_nShapeThick, m_ShapeColor, m_nShapeFill); }
                    break;
                case 11: m_Figure.SetProperty(m_nFigThick, m_TextColor); break;
                case 12: { m_Figure.SetProperty(m_nEraserThick, BizCom.gTransColor); } break;
                default: m_Figure.SetProperty(m_nFigThick, m_FigColor); break;
            }
        }
        if (m_nMode != 12) {
            m_Drawings.AddItem(m_Figure);
        }
    }

    void SetColor(int aInColor) {
        switch (m_nMode) {
            case 1: m_PenColor = aInColor; break;
            case 2: m_HPenColor = aInColor; break;
            case 3: m_BPenColor = aInColor; break;
            case 4:
            case 5:
            case 6:
            case 7: { m_ShapeColor = aInColor; } break;
            case 9:
            case 11: m_TextColor = aInColor; break;
            default: m_FigColor = aInColor; break;
        }
    }

    public void SetFill(boolean aFill, float aAlpha) {
        switch (m_nMode) {
            case 4:
            case 5:
            case 6:
            case 7:
                m_nShapeFill = aFill;
                m_nShapeAlpha = aAlpha;
                break;
            default:
                m_nShapeFill = NO;
                m_nShapeAlpha = 1.0f;
                break;
        }
    }

    public void SetShapeFigure(PointF aStart, PointF aEnd) {
        CreateFigure();
        m_Figure.SetDrawConfig();

        m_Figure.m_ptStart = new PointF(aStart.x, aStart.y);
        m_Figure.m_ptEnd = new PointF(aEnd.x, aEnd.y);
        m_Figure.setShapeModePoint();
        m_Figure.MakeFigure();

        synchronized(m_Drawings.FigBuf) {
            if (m_Figure.IsRemoveCheck()) {
                m_Drawings.FigBuf_Remove(m_Figure);
            } else {
                m_nStrokeThick = m_nShapeThick;
                m_SelFig_Clear();
                m_SelFig.add(m_Figure);
                takeSnapshot(Define.AttributeType.Add);
                m_Figure.Draw(cgContextMain);
                invalidateRect(m_Figure.m_Rect, m_nStrokeThick);

                if (StreamDefine.isPNFSocketConnect()) {
                    m_Figure.orderKey = StreamDefine.fgFrontOrderCnt;
                    StreamDefine.fgFrontOrderCnt++;
                }
                onDataListener.onResultCheckRedoUndo();
            }
        }

        if (StreamDefine.isPNFSocketConnect()) {
            DoSendObject_Shape();
        }
    }

    void SetImage(Bitmap mImage, PointF aStart, PointF aEnd, float aRot) {
        CreateFigure(mImage, 18, 18);
        m_Figure.m_ptEnd = new PointF(aEnd.x, aEnd.y);
        m_Figure.m_ptStart = new PointF(aStart.x, aStart.y);
        m_Figure.setShapeImageModeStartEndToPTArrPoint();
        m_Figure.m_bSelected = false;
        m_Figure.m_dFigAngle = aRot;
        m_Figure.MakeFigure();
        m_Figure.DrawOnly(cgContextMain);
        synchronized(m_SelFig) {
            m_SelFig.add(m_Figure);
        }
    }

    void SetTextImage(Bitmap mImage, PointF aStart, PointF aEnd, float aRot) {
        CreateFigure(mImage, 9, 9);
        m_Figure.m_ptStart = new PointF(aStart.x, aStart.y);
        m_Figure.m_ptEnd = new PointF(aEnd.x, aEnd.y);
        m_Figure.setShapeTextModeStartEndToPTArrPoint();
        m_Figure.setShapeTextModeEndPTAndPTArrPoint();
        m_Figure.m_bSelected = false;
        m_Figure.m_dFigAngle = aRot;
        m_Figure.MakeFigure();
        m_Figure.DrawOnly(cgContextMain);
        synchronized(m_SelFig) {
            m_SelFig.add(m_Figure);
        }
    }

    void SetShape(int aShape, int aSubShape) {
        SetMode(aShape, aSubShape);
    }

    void SetEdit() {
        SetMode(13, 13);
        m_nShapeFill = false;
    }

    void SetMode(int aMode, int aSubMode) {
        m_nMode = aMode;
        m_nSubMode = aSubMode;
        m_nShapeFill = false;
    }

    void SetModeWithEraser(int aMode, int aSubMode) {
        SetMode(aMode, aSubMode);
        m_nShapeFill = false;
    }

    void SetModeWithEraserThick(int aMode, int aSubMode, int nEraserThick) {
        SetMode(aMode, aSubMode);
        m_nEraserThick = nEraserThick;
        m_nShapeFill = false;
    }

    void SetModeWithText(int aMode, int aSubMode) {
        SetMode(aMode, aSubMode);
    }

    void Copy() {
        if (m_nMode != 13) return;
        if (m_SelFig.size() == 0) return;
        BizCom.pasteBoard.clear();
        synchronized(m_SelFig) {
            synchronized (BizCom.pasteBoard) {
                for (PNFFigure f : m_SelFig) {
                    if (f == null) continue;
                    PNFFigure t = new PNFFigure();
                    f.m_bSelected = false;
                    f.CopyTo(t);
                    BizCom.pasteBoard.add(t);
                }
            }
        }

        BizCom.gBoard.ResetPasteCnt();
        BizCom.gBoard.AddPasteCnt();
        removeEditView();
    }

    void Paste() {
        removeEditView();
        int mOff = BizCom.gBoard.GetPastCnt() * 20;
        List<PNFFigure> arg = new ArrayList<PNFFigure>();

        synchronized(m_SelFig) {
        synchronized (BizCom.pasteBoard) {
        for (PNFFigure f : BizCom.pasteBoard) {
            if (f == null) continue;
                    PNFFigure t = new PNFFigure();
                    f.CopyTo(t, false);

                    PointF centerPt = t.GetCenterPoint();
                    t.MoveFigure(60, new PointF(centerPt.x + mOff, centerPt.y + mOff), centerPt);
                    t.MakeFigure();

                    m_Drawings.FigBuf_Add(t);
                    m_SelFig.add(t);
                    arg.add(t);
                }
            }
            takeSnapshot(Define.AttributeType.Add);
            BizCom.gBoard.AddPasteCnt();

            RedrawBitmap();

            synchronized (arg) {
            for (PNFFigure f : arg) {
                if (f == null) continue;
                f.m_bSelected = true;
                m_SelFig.add(f);
            }
        } }
    }

    void Delete() {
        if (m_SelFig.size() == 0) return;
        takeSnapshot(Define.AttributeType.Del);
        removeEditView();
        m_SelFig_Clear();
    }

    void SelectHWRAll() {
        SetHWRAllFigSelect(YES, YES);
    }

    void SelectAll() {
        SetEdit();
        SetAllFigSelect(YES, YES);
    }

    boolean fitToPage_ASync(final Define.EditNextStep step, boolean intoScrShot) {
        if (m_Drawings.FigBuf.size() == 0) return false;
        if (m_SelFig.size() > 0) return false;

        m_SelFig.clear();
        RectF targetRect = null;
        synchronized(m_SelFig) {
        synchronized (m_Drawings.FigBuf) {
            for (PNFFigure f : m_Drawings.FigBuf) {
                if (f == null) continue;
                        f.m_bSelected = YES;
                        m_SelFig.add(f);
         } }

            for (PNFFigure f : m_SelFig) {
                if (f == null) continue;
                RectF re = new RectF(f.m_ptStart.x, f.m_ptStart.y,
                        f.m_ptStart.x + f.GetWidth(), f.m_ptStart.y + f.GetHeight());

                if (re.width() == 0) {
                    re.left = re.centerX() - 1;
                    re.right = re.centerX() + 1;
                }
                if (re.height() == 0) {
                    re.top = re.centerY() - 1;
                    re.bottom = re.centerY() + 1;
                }

                if (targetRect == null) {
                    targetRect = new RectF(re);
                } else {
                    targetRect.union(re);
                }
            } }

        float fitScale = m_rectMain.width() / targetRect.width();
        if (fitScale >= m_rectMain.height() / targetRect.height()) {
            fitScale = m_rectMain.height() / targetRect.height();
        }

        RectF fitRect = new RectF(
            m_rectMain.width() / 2.0f - targetRect.width() / 2.0f * fitScale,
            m_rectMain.height() / 2.0f - targetRect.height() / 2.0f * fitScale,
            m_rectMain.width() / 2.0f + targetRect.width() / 2.0f * fitScale,
            m_rectMain.height() / 2.0f + targetRect.height() / 2.0f * fitScale
        );

        selectList_Clear();

        RedoUndoItem item = new RedoUndoItem();
        item.type = Define.AttributeType.Edit;
        List<Integer> figureList = new ArrayList<Integer>();
        for (PNFFigure f : m_SelFig) {
            if (f == null) continue;
            for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                PNFFigure m = m_Drawings.FigBuf.get(i);
                if (f.objId == m.objId) {
                    figureList.add(i);
                    item.figureIdxArr.add(i);
                    break;
                }
            }
        }

        for (PNFFigure f : m_SelFig) {
            if (f == null) continue;
            int lSize = 0;
            if (f.m_nMode == 3 || f.m_nMode == 1 || f.m_nMode == 2) {
                lSize = (int)(BizCom.gLineThickArr[f.m_nThick] / 2.0f);
            }
            else if (f.m_nMode == 12) {
                lSize = (int)(BizCom.gEraserThickArr[f.m_nThick] / 2.0f);
            }

            lSize *= 2;
            RectF re = new RectF(0, 0, f.GetWidth() * fitScale + lSize, f.GetHeight() * fitScale + lSize);

            float w = re.width();
            float h = re.height();
            re.left = fitRect.left + (f.m_ptStart.x - targetRect.left) * fitScale;
            re.top = fitRect.top + (f.m_ptStart.y - targetRect.top) * fitScale;
            re.right = re.left + w;
            re.bottom = re.top + h;

            selectList_Add(re);
        }

        int i = 0;
        for (PNFFigure f : m_SelFig) {
            if (f == null) continue;

            PNFFigure t = new PNFFigure();
            f.CopyTo(t);

            float w = 0, h = 0;
            if (f.isShapeFigure()) {
                w = f.GetPtArrWidth();
                h = f.GetPtArrHeight();
            }
            else {
                w = f.GetWidth();
                h = f.GetHeight();
            }

            float offX = (w * fitScale - w) / 2.0f;
            float offY = (h * fitScale - h) / 2.0f;

            PointF pt = f.GetCenterPoint();
            f.MoveFigure(58, new PointF(pt.x - offX, pt.y + offY), pt);
            f.setMinMaxPt();
            pt = f.GetCenterPoint();
            f.MoveFigure(56, new PointF(pt.x + offX, pt.y - offY), pt);
            f.setMinMaxPt();
            pt = f.GetCenterPoint();
            RectF s = new RectF(selectList.get(i)) ;
            f.MoveFigure(60, new PointF(s.width() / 2.0f + s.left, s.height() / 2.0f + s.top), pt);
            f.MakeFigure();

            PNFFigure f2 = new PNFFigure();
            f.CopyTo(f2);

            item.fromFigureList.add(t);
            item.toFigureList.add(f2);
            i++;
        }

        if (step == Define.EditNextStep.None) {
            item.bgImg = m_Drawings.imageName;
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();
        }
        else {
            item.bgImg = m_Drawings.imageName;
            synchronized(item.toFigureList) {
                for (PNFFigure f: item.toFigureList) {
                    if (f == null) continue;
                    PNFFigure cpyFigure = new PNFFigure();
                    f.CopyTo(cpyFigure);
                }
            }
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();

            m_SelFig.clear();
            synchronized(m_Drawings.FigBuf) {
                for (int si=0; si< figureList.size(); si++) {
                    int idx = figureList.get(si);
                    PNFFigure f = m_Drawings.FigBuf.get(idx);
                    if (f == null) continue;
                    f.m_bSelected = true;
                    m_SelFig.add(f);
                }
            }
        }
        selectList_Clear();

        if (intoScrShot) {
            BizCom.penController.setCoordinateTranslate(-targetRect.left + fitRect.left / fitScale, -targetRect.top + fitRect.top / fitScale);
            BizCom.penController.setCoordinateScale(fitScale, fitScale);
        }
        return true;
    }

    void fitToPage_Sync(final Define.EditNextStep step, boolean intoScrShot) {
        if (intoScrShot) RedrawBitmap();
    }

    void SetMove() { SetMode(14, 14); }

    void LoadSettings() {
        DefaultVal mOpt = new DefaultVal();
        m_PenColor = mOpt.m_PenColor;
        m_BPenColor = mOpt.m_BPenColor;
        m_HPenColor = mOpt.m_HPenColor;
        m_TextColor = mOpt.m_TextColor;
        m_ShapeColor = mOpt.m_ShapeColor;
        m_FigColor = mOpt.m_FigColor;
        m_nPenThick = mOpt.m_nPenThick;
        m_nHPenThick = mOpt.m_nHPenThick;
        m_nBPenThick = mOpt.m_nBPenThick;
        m_nShapeThick = mOpt.m_nShapeThick;
        m_nFigThick = mOpt.m_nFigThick;
        BizCom.g_AlphaVal = mOpt.m_AlphaVal;
        BizCom.g_FigFillYn = mOpt.m_FigFillYn;
        BizCom.g_LineShape = mOpt.m_LineShape;
        BizCom.g_ViewPageNoYn = mOpt.m_ViewPageNoYn;
        m_nShapeFill = false;
        loadPenData();
    }

    void SaveSettings() {}

    void removeEditView() {
        if (m_SelFig != null && m_SelFig.size() > 0) {
            m_SelFig_Clear();
        }
        if (selectList != null && selectList.size() > 0) {
            selectList_Clear();
        }
    }

    void createEditView() {
        selectList_Clear();
        if (onDataListener == null) return;

        synchronized(m_SelFig) {
        for (PNFFigure f : m_SelFig) {
            selectList_Add(f.m_Rect);
        } }

        onDataListener.onResultStartEdit();
    }

    void createEditViewToConvert() {
        selectList_Clear();
        if (onDataListener == null) return;

        synchronized(m_SelFig) {
        for (PNFFigure f : m_SelFig) {
            selectList_Add(f.m_Rect);
        } }
        onDataListener.onResultStartEditToConvert();
    }

    void reCreateEditView(boolean makeRect) {
        if (m_SelFig.size() == 0) return;

        if ( onDataListener == null) return;

        synchronized(m_SelFig) {
        for (PNFFigure f : m_SelFig) {
            selectList_Add(f.m_Rect);
        } }
        onDataListener.onResultRestartEdit(makeRect);
    }

    boolean handleTapGesture_TextASync(final Define.EditNextStep step, TextViewData data) {
        if (m_nMode != 9) return false;

        RedoUndoItem item = new RedoUndoItem();
        item.type = Define.AttributeType.Edit;

        synchronized(m_SelFig) {
        for (PNFFigure f : m_SelFig) {
            if (f == null) continue;
            for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                PNFFigure m = m_Drawings.FigBuf.get(i);
                if (f.objId == m.objId) {
                    item.figureIdxArr.add(i);
                    break;
                }
            }
        } }
        boolean isUpdate = NO;
        boolean isDone = YES;
        synchronized(m_SelFig) {
        for (PNFFigure f : m_SelFig) {
            if (f == null) continue;

            PNFFigure tmpFigure = new PNFFigure();
            f.CopyTo(tmpFigure);
            if (data != null) {
                f.m_Text = data.txtDataText;
                f.m_Color = data.txtDataColor;
                f.m_Font_Size = (int)data.txtDataSize;
                f.m_Font_Font = data.txtDataFont;
                f.m_nTextAlign = (byte)data.txtDataAlign;
                f.m_nTextAutoLine = 0;
                Define.makeTextViewBitmap(mContext, f);
                f.setShapeTextModeEndPTAndPTArrPoint();
                f.MakeFigure();
                isUpdate = YES;
            }

            if (!isUpdate) {
                isDone = NO;
                break;
            }
            else {
                PNFFigure tmpFigure2 = new PNFFigure();
                f.CopyTo(tmpFigure2);
                item.fromFigureList.add(tmpFigure);
                item.toFigureList.add(tmpFigure2);
            }
        }
        }
        if (step == Define.EditNextStep.None && isDone) {
            item.bgImg = m_Drawings.imageName;
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();
        }
        return isDone;
    }

    boolean handleTapGesture_ASync(final Define.EditNextStep step, List<RectF> rects, float scale, float angle,
                                   int zorderdef, int color, int thick, float alpha, TextViewData data) {
        if (m_nMode != 13) return false;

        if (rects.size() == 0) {
            removeEditView();
            return false;
        }

        lastScale = scale;
        lastRotateAngle = angle;
        selectList = new ArrayList<RectF>(rects);

        RedoUndoItem item = new RedoUndoItem();
        item.type = Define.AttributeType.Edit;

        boolean isUpdate = NO;
        boolean isDone = YES;
        synchronized(m_Drawings.FigBuf) {
            if (zorderdef == 1) {
                List<PNFFigure> arg = new ArrayList<PNFFigure>();
                synchronized(m_SelFig) {
                for (PNFFigure f : m_SelFig) {
                    if (f == null) continue;
                    for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                        PNFFigure m = m_Drawings.FigBuf.get(i);
                        if (f.objId == m.objId) {
                            PNFFigure t = new PNFFigure();
                            m.CopyTo(t);
                            arg.add(t);
                            item.fromIdx.add(i);
                            m_Drawings.FigBuf_Remove(i);
                            break;
                        }
                    }
                }
                    m_SelFig.clear();
                }

                synchronized(arg) {
                    int pos = 0;
                    int size = arg.size();
                    StreamDefine.fgBackOrderCnt -= size;
                    for (PNFFigure a : arg) {
                        if (a == null) continue;
                        if (StreamDefine.isPNFSocketConnect()) {
                            a.orderKey = StreamDefine.fgBackOrderCnt + pos;
                        }
                        m_Drawings.FigBuf_Add(pos, a);
                        a.m_bSelected = true;
                        m_SelFig.add(a);
                        item.toIdx.add(pos);
                        pos++;
                    }
                }
                item.type = Define.AttributeType.Z_Order;
                isUpdate = YES;
            } else if (zorderdef == 2) {
                List<PNFFigure> arg = new ArrayList<PNFFigure>();
                synchronized(m_SelFig) {
                for (PNFFigure f : m_SelFig) {
                    if (f == null) continue;
                    for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                          PNFFigure m = m_Drawings.FigBuf.get(i);
                        if (f.objId == m.objId) {
                            PNFFigure t = new PNFFigure();
                            m.CopyTo(t);
                            arg.add(t);
                            item.fromIdx.add(i);
                            m_Drawings.FigBuf_Remove(i);
                            break;
                        }
                    }
                }
                    m_SelFig.clear();
                }

                synchronized(arg) {

                    for (PNFFigure a : arg) {
                        if (a == null) continue;
                        if (StreamDefine.isPNFSocketConnect()) {
                            a.orderKey = StreamDefine.fgFrontOrderCnt;
                            StreamDefine.fgFrontOrderCnt++;
                        }

                        m_Drawings.FigBuf_Add(a);
                        a.m_bSelected = true;
                        m_SelFig.add(a);
                        item.toIdx.add(m_Drawings.FigBuf.size() - 1);
                    }
                }
                item.type = Define.AttributeType.Z_Order;
                isUpdate = YES;
            }
            else {
                synchronized(m_SelFig) {
                for (PNFFigure f : m_SelFig) {
                    if (f == null) continue;
                    for (int i=0; i<m_Drawings.FigBuf.size(); i++) {
                        PNFFigure m = m_Drawings.FigBuf.get(i);
                        if (f.objId == m.objId) {
                        item.figureIdxArr.add(i);
                            break;
                        }
                    }
                } }
            }

            int j = 0;
            float w = 0, h = 0;
            synchronized(m_SelFig) {
            for (PNFFigure f : m_SelFig) {
                if (f == null) continue;
                PNFFigure tmpFigure = new PNFFigure();
                f.CopyTo(tmpFigure);

                if (color != -9999) {
                    f.m_Color = color;
                    isUpdate = YES;
                }
                if (thick >= 0) {
                    f.m_nThick = thick;
                    isUpdate = YES;
                }

                if (alpha >= 0) {
                    if (f.m_nMode == 2) {
                        f.m_AlphaVal = alpha;
                    }
                    isUpdate = YES;
                }

                PointF pt = f.GetCenterPoint();
                float offX = 0, offY = 0;
                if (lastScale != 1.0f) {
                    if (f.isShapeFigure()) {
                        w = f.GetPtArrWidth();
                        h = f.GetPtArrHeight();
                    }
                    else {
                        w = f.GetWidth();
                        h = f.GetHeight();
                    }

                    offX = (w*lastScale - w)/2.0f;
                    offY = (h*lastScale - h)/2.0f;

                    f.MoveFigure(58, new PointF(pt.x - offX, pt.y + offY), pt);
                    f.setMinMaxPt();
                    pt = f.GetCenterPoint();
                    f.MoveFigure(56, new PointF(pt.x + offX, pt.y - offY), pt);
                    f.setMinMaxPt();
                    isUpdate = YES;
                }

                if (f.m_nMode == 9) {
                    if (data == null) {
                        f.m_Font_Size = (int)(f.m_Font_Size * lastScale);
                    }
                    else {
                        f.m_Text = data.txtDataText;
                        f.m_Color = data.txtDataColor;
                        f.m_Font_Size = (int)(data.txtDataSize * lastScale);
                        f.m_Font_Font = data.txtDataFont;
                        f.m_nTextAlign = (byte)data.txtDataAlign;
                        f.m_nTextAutoLine = 0;
                    }
                    Define.makeTextViewBitmap(mContext, f);
                    f.m_ptStart = new PointF(f.m_ptArr[0].x, f.m_ptArr[0].y);
                    f.setShapeTextModeEndPTAndPTArrPoint();
                }

                PointF pt2 = f.GetCenterPoint();
                if (f.isShapeFigure()) {
                    if (f.isShapeLineFigure()) {
                        f.FixPtArrByRotate(lastRotateAngle, pt2);
                        if (f.m_nSubMode == 34) {
                            if (f.m_ptArr[0].x < f.m_ptArr[1].x) {
                                f.m_nSubMode = 35;
                            }
                        }
                        else if (f.m_nSubMode == 35) {
                            if (f.m_ptArr[0].x > f.m_ptArr[1].x) {
                                f.m_nSubMode = 34;
                            }
                        }
                    }
                    else {
                        f.m_dFigAngle += lastRotateAngle;
                    }
                }
                else {
                    f.FixStrokeByRotate(lastRotateAngle, pt2);
                }

                if (j < selectList.size()) {
                    RectF tmpRect = new RectF(selectList.get(j));
                    PointF sPosCenter = new PointF(tmpRect.centerX(), tmpRect.centerY());
                    f.MoveFigure(60, sPosCenter, pt2);
                    f.MakeFigure();
                    j++;

                    // nothing changed for this figure
                    if (!isUpdate && offX == 0 && offY == 0 && lastRotateAngle == 0 && sPosCenter.x == pt2.x && sPosCenter.y == pt2.y) {
                        isDone = NO;
                        break;
                    }
                }

                PNFFigure tmpFigure2 = new PNFFigure();
                f.CopyTo(tmpFigure2);
                item.fromFigureList.add(tmpFigure);
                item.toFigureList.add(tmpFigure2);
            } }
        }
        if (step == Define.EditNextStep.None && isDone) {
            item.bgImg = m_Drawings.imageName;
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();
        }
        return isDone;
    }

    void DoEraserCut2Init() {
        if (eraseCutArray != null) { eraseCutArray.clear(); }
    }

    void DoEraserCut2Pre(List<PointF> arg, float width, Point off) {
        if ((arg == null) || arg.size() == 0 || (off == null)) return;

        List<PointF> pathPointArr = new ArrayList<PointF>();
        for (int i=0; i<arg.size(); i++) {
            PointF p = arg.get(i);
            pathPointArr.add(new PointF(p.x - off.x, p.y - off.y));
        }

        synchronized (m_Drawings.FigBuf) {
            DoEraserCut2(pathPointArr, width, off, m_Drawings.FigBuf);
        }
    }

    boolean DoEraserCut2(List<PointF> aInEraserPts, float aInThickSize, Point aInOffset, List<PNFFigure> aInFigBuf) {
        boolean nRetVal = NO;
        PointF[] strEraserPtArr = new PointF[8];

        float mMoreWidth = aInThickSize / 2.0f;
        PointF mOldLastPt = new PointF();
        PointF mNewLastPt = new PointF();

        int mEraserPtsCnt = aInEraserPts.size();
        float mOldSlope = 0;

        List<PNFFigure> mRemoveFigArr = new ArrayList<PNFFigure>();
        List<PNFFigure> mAddFigArr = new ArrayList<PNFFigure>();
        List<Integer> mAddFigIdxArr = new ArrayList<Integer>();
        List<EraseObj> eraseObjArr = new ArrayList<EraseObj>();

        int i = 0;
        RectF actRegionForEraser = BizCom.makePathCircleRect(aInEraserPts, aInThickSize);
        for (PointF ePt : aInEraserPts) {
            if (i == 0) {
                mOldLastPt = new PointF(ePt.x, ePt.y);
                i++;
                continue;
            } else if (ePt.x != mOldLastPt.x || mOldLastPt.y != ePt.y) {
                i++;
            } else {
                continue;
            }

            mNewLastPt = new PointF(ePt.x, ePt.y);

            float mCurSlope = 0;
            if (mOldLastPt.x != mNewLastPt.x) {
                mCurSlope = (mNewLastPt.y - mOldLastPt.y) / (mNewLastPt.x - mOldLastPt.x);
            }

            // points on the same line are merged into one eraser segment
            if (Math.abs(mCurSlope - mOldSlope) < 0.01f && i < mEraserPtsCnt) continue;

            int figCnt = aInFigBuf.size();
            PointF lastCP1 = null;
            PointF lastCP2 = null;
            int lastStrokeThick = -1;
            for (int fi = 0; fi < figCnt; fi++) {
                PNFFigure f = aInFigBuf.get(fi);
                if (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather) continue;
                if (!f.IsIntersectActiveRegion(actRegionForEraser)) continue;

                switch (f.m_nMode) {
                    case 1:
                    case 2:
                    case 3: {
                        List<PNFStrokePoint> CopyStrMemArr = new ArrayList<PNFStrokePoint>();
                        CopyStrMemArr.addAll(f.m_Stroke);

                        int CmpMemArrCnt = CopyStrMemArr.size();

                        if (lastStrokeThick != f.m_nThick) {
                            float mUnnTempWidth = BizCom.gLineThickArr[f.m_nThick] / 2.0f * 0.7f +
                                    mMoreWidth;
                            strEraserPtArr = BizCom.SetPolygonByPoints(mOldLastPt, mNewLastPt,
                                    mUnnTempWidth);
                        }
                        lastStrokeThick = f.m_nThick;

                        boolean bUpdate = NO;
                        int UpdateStart = -1;
                        int UpdateEnd = -1;
                        PointF OldStrokePt = null;

                        for (int si = 0; si < CmpMemArrCnt; si++) {
                            PointF CmpPt = f.GetTransStrokePoint(si);
                            if (si == 0) {
                                OldStrokePt = new PointF(CmpPt.x, CmpPt.y);
                            }

                            if (BizCom.BizIsRegion(CmpPt, strEraserPtArr, 8)) {
                                if (bUpdate == NO) {
                                    EraseCutTpData cutLinetp = BizCom.BizClipLineByPolygon(OldStrokePt, CmpPt, strEraserPtArr, 8);
                                    if (cutLinetp.Tp1 != null) lastCP1 = new PointF(cutLinetp.Tp1.x, cutLinetp.Tp1.y);
                                    if (cutLinetp.Tp2 != null) lastCP2 = new PointF(cutLinetp.Tp2.x, cutLinetp.Tp2.y);

                                    switch (cutLinetp.FindCnt) {
                                        case 1: // a single intersection: both cut points are the same
                                            lastCP2 = new PointF(lastCP1.x, lastCP1.y);
                                        default:
                                            UpdateStart = si;
                                            break;
                                    }
                                }
                                UpdateEnd = si;
                                bUpdate = YES;
                            } else if (bUpdate == YES) {
                                EraseCutTpData cutLinetp = BizCom.BizClipLineByPolygon(OldStrokePt, CmpPt, strEraserPtArr, 8);
                                if (cutLinetp.Tp2 != null) lastCP1 = new PointF(cutLinetp.Tp2.x, cutLinetp.Tp2.y);
                                if (cutLinetp.Tp1 != null) lastCP2 = new PointF(cutLinetp.Tp1.x, cutLinetp.Tp1.y);

                                EraseObj eObj = new EraseObj();
                                eObj.bIn = NO;
                                eObj.nMinIdx = UpdateStart;
                                eObj.nMaxIdx = UpdateEnd;
                                eObj.bSeperate = NO;
                                if (lastCP1 != null) eObj.Tp1 = new PointF(lastCP1.x, lastCP1.y);
                                if (lastCP2 != null) eObj.Tp2 = new PointF(lastCP2.x, lastCP2.y);
                                eraseObjArr.add(eObj);
                                bUpdate = NO;
                            } else {
                                EraseCutTpData cutLinetp = BizCom.BizClipLineByPolygon(OldStrokePt, CmpPt, strEraserPtArr, 8);
                                if (cutLinetp.Tp1 != null) lastCP1 = new PointF(cutLinetp.Tp1.x, cutLinetp.Tp1.y);
                                if (cutLinetp.Tp2 != null) lastCP2 = new PointF(cutLinetp.Tp2.x, cutLinetp.Tp2.y);
                                switch (cutLinetp.FindCnt) {
                                    case 2: {
                                        // the segment crosses the eraser: order the cut points along the stroke
                                        if (BizCom.BizGetLengthPoints(OldStrokePt, lastCP1) > BizCom.BizGetLengthPoints(OldStrokePt,lastCP2)) {
                                            PointF tmpPt = new PointF(lastCP1.x, lastCP1.y);
                                            lastCP1 = new PointF(lastCP2.x, lastCP2.y);
                                            lastCP2 = new PointF(tmpPt.x, tmpPt.y);
                                        }

                                        EraseObj eObj = new EraseObj();
                                        eObj.bIn = bUpdate;
                                        eObj.nMinIdx = si;
                                        eObj.nMaxIdx = si;
                                        eObj.bSeperate = YES;
                                        eObj.Tp1 = new PointF(lastCP1.x, lastCP1.y);
                                        eObj.Tp2 = new PointF(lastCP2.x, lastCP2.y);
                                        eraseObjArr.add(eObj);
                                        UpdateStart = si;
                                        UpdateEnd = UpdateStart;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            OldStrokePt = new PointF(CmpPt.x, CmpPt.y);
                        }

                        if (bUpdate) {
                            EraseObj eObj = new EraseObj();
                            eObj.bIn = bUpdate;
                            eObj.nMinIdx = UpdateStart;
                            eObj.nMaxIdx = UpdateEnd;
                            eObj.bSeperate = NO;
                            if (lastCP1 != null) eObj.Tp1 = new PointF(lastCP1.x, lastCP1.y);
                            if (lastCP2 != null) eObj.Tp2 = new PointF(lastCP2.x, lastCP2.y);
                            eraseObjArr.add(eObj);
                        }

                        if (eraseObjArr.size() > 0) {
                            PNFFigure mCutFig = new PNFFigure();
                            f.CopyTo(mCutFig, true);

                            EraseCutItem addEraseObj = new EraseCutItem();
                            addEraseObj.type = Define.EraseCutAttribute.EraseCut_Change;
                            addEraseObj.orgIndex = fi;
                            addEraseObj.orgFigure = f;
                            addEraseObj.chgIndex = fi;
                            addEraseObj.chgFigure = mCutFig;
                            eraseCutArray_Add(addEraseObj);
                            aInFigBuf.set(fi, mCutFig);

                            PNFFigure lStrokeFigure = mCutFig;
                            boolean isBreak = false;
                            int keepTpIdx = 0;
                            PointF keepTp = null;
                            for (int oi = 0; oi < eraseObjArr.size(); oi++) {
                                EraseObj eObj = eraseObjArr.get(oi);
                                EraseObj nextObj;
                                if (oi < eraseObjArr.size() - 1) {
                                    nextObj = eraseObjArr.get(oi + 1);
                                } else {
                                    nextObj = null;
                                    isBreak = true;
                                }

                                if ((eObj.nMinIdx == 0 && eObj.nMaxIdx == CmpMemArrCnt - 1)) {
                                    mRemoveFigArr.add(mCutFig);
                                } else if ((eObj.nMaxIdx == CmpMemArrCnt - 1 && eObj.bSeperate == NO) ||
                                        (eObj.nMinIdx == 0 && eObj.bSeperate == NO)) {
                                    int endIdx = 0;
                                    for (endIdx = eraseCutArray.size() - 1; endIdx >= 0; endIdx--) {
                                        EraseCutItem e = eraseCutArray.get(endIdx);
                                        if (e.type == Define.EraseCutAttribute.EraseCut_Add ||
                                                e.type == Define.EraseCutAttribute.EraseCut_Del) break;
                                    }

                                    List<EraseCutItem> removeEraseCutArray = new ArrayList<EraseCutItem>();
                                    boolean isNode = false;
                                    endIdx = endIdx < 0 ? 0 : endIdx;

                                    for (int ei1 = endIdx; ei1 < eraseCutArray.size(); ei1++) {
                                        EraseCutItem e = eraseCutArray.get(ei1);
                                        if (ei1 != endIdx && (e.type == Define.EraseCutAttribute.EraseCut_Add || e.type == Define.EraseCutAttribute.EraseCut_Del))
                                            break;

                                        if (e.type == Define.EraseCutAttribute.EraseCut_Change) {
                                            if (e.chgIndex == fi) {
                                                if (isNode == YES) removeEraseCutArray.add(e);
                                                else {
                                                    if ((eObj.nMaxIdx == CmpMemArrCnt - 1 && eObj.bSeperate == NO)) {
                                                        if (keepTpIdx == 0) {
                                                            keepTpIdx = eObj.nMinIdx;
                                                            if (eObj.Tp1 == null) {
                                                                keepTp = new PointF(0, 0);
                                                            } else {
                                                                keepTp = new PointF(eObj.Tp1.x, eObj.Tp1.y);
                                                            }
                                                        }
                                                        mCutFig.SplitOverIdx(keepTpIdx);


                                                        if (keepTp != null) {
                                                            if (keepTp.x != 0 || keepTp.y != 0)
                                                                mCutFig.AddStrokePoint(mCutFig.GetReverseTransPoint(keepTp), 100);
                                                        }

                                                    } else if (eObj.nMinIdx == 0 && eObj.bSeperate == NO) {
                                                        mCutFig.SplitUnderIdx(eObj.nMaxIdx);

                                                        if (eObj.Tp2 != null) {
                                                            if (eObj.Tp2.x != 0 || eObj.Tp2.y != 0) {
                                                                mCutFig.InsertStrokePoint(0, mCutFig.GetReverseTransPoint(eObj.Tp2), 100);
                                                            }
                                                        }
                                                    }

                                                    mCutFig.MakeFigure();
                                                    e.chgFigure = mCutFig;
                                                    isNode = YES;
                                                }
                                            }
                                        }
                                    }

                                    for (int ri = 0; ri < removeEraseCutArray.size(); ri++)
                                        eraseCutArray.remove(removeEraseCutArray.get(ri));
                                    if (isNode == NO) {
                                        EraseCutItem addEraseObj2 = new EraseCutItem();
                                        addEraseObj2.type = Define.EraseCutAttribute.EraseCut_Change;

                                        PNFFigure tmpForCopyFig = new PNFFigure();
                                        mCutFig.CopyTo(tmpForCopyFig);

                                        addEraseObj2.orgIndex = fi;
                                        addEraseObj2.orgFigure = tmpForCopyFig;
                                        if (eObj.nMaxIdx == CmpMemArrCnt - 1 && eObj.bSeperate == NO) {
                                            if (keepTpIdx == 0) {
                                                keepTpIdx = eObj.nMinIdx;
                                                if (eObj.Tp1 == null) {
                                                    keepTp = new PointF(0, 0);
                                                } else {
                                                    keepTp = new PointF(eObj.Tp1.x, eObj.Tp1.y);
                                                }
                                            }
                                            mCutFig.SplitOverIdx(keepTpIdx);

                                            if (keepTp != null) {
                                                if (keepTp.x != 0 || keepTp.y != 0)
                                                    mCutFig.AddStrokePoint(mCutFig.GetReverseTransPoint(keepTp), 100);
                                            }

                                        } else if (eObj.nMinIdx == 0 && eObj.bSeperate == NO) {
                                            mCutFig.SplitUnderIdx(eObj.nMaxIdx);

                                            if (eObj.Tp2 != null) {
                                                if (eObj.Tp2.x != 0 || eObj.Tp2.y != 0) {
                                                    mCutFig.InsertStrokePoint(0, mCutFig.GetReverseTransPoint(eObj.Tp2), 100);
                                                }
                                            }
                                        }
                                        mCutFig.MakeFigure();

                                        PNFFigure tmpFigure2 = new PNFFigure();
                                        mCutFig.CopyTo(tmpFigure2);
                                        addEraseObj2.chgIndex = fi;
                                        addEraseObj2.chgFigure = tmpFigure2;
                                    }
                                } else {
                                    if (eObj.nMaxIdx != CmpMemArrCnt - 1) {
                                        eObj.nMaxIdx += 1;
                                    }
                                    if (eObj.nMinIdx != 1) {
                                        eObj.nMinIdx -= 1;
                                        if (eObj.nMinIdx < 0) eObj.nMinIdx = 0;
                                    }

                                    EraseCutItem addEraseObj2 = new EraseCutItem();
                                    addEraseObj2.type = Define.EraseCutAttribute.EraseCut_Change;

                                    PNFFigure tmpForCopyFig = new PNFFigure();
                                    mCutFig.CopyTo(tmpForCopyFig);

                                    addEraseObj2.orgIndex = fi;
                                    addEraseObj2.orgFigure = tmpForCopyFig;
                                    PNFFigure cutToFig = new PNFFigure();
                                    cutToFig.isGather = mCutFig.isGather;         // for socket
                                    if (isBreak) {
                                        cutToFig.CopyStroke(mCutFig, eObj.nMaxIdx, CmpMemArrCnt - 1);
                                    } else {
                                        cutToFig.CopyStroke(mCutFig, eObj.nMaxIdx, nextObj.nMinIdx - 1);
                                    }

                                    if (eObj.Tp2 != null) {
                                        if (eObj.Tp2.x != 0 || eObj.Tp2.y != 0) {
                                            cutToFig.InsertStrokePoint(0, mCutFig.GetReverseTransPoint(eObj.Tp2), 100);
                                        }
                                    }
                                    cutToFig.MakeFigure();
                                    mAddFigArr.add(cutToFig);
                                    mAddFigIdxArr.add(fi);

                                    if (isBreak) {
                                        if (keepTpIdx == 0) {
                                            keepTpIdx = eObj.nMinIdx;
                                            keepTp = new PointF(eObj.Tp1.x, eObj.Tp1.y);
                                        }
                                        mCutFig.SplitOverIdx(keepTpIdx);
                                        mCutFig.AddStrokePoint(mCutFig.GetReverseTransPoint(keepTp), 1.0f);
                                    }
                                    else {
                                        if (keepTpIdx == 0) {
                                            keepTpIdx = eObj.nMinIdx;
                                        }
                                    }

                                    if (eObj.Tp1 != null) {
                                        if (eObj.Tp1.x != 0 || eObj.Tp1.y != 0) {
                                            if (lStrokeFigure == mCutFig) {
                                                keepTp = new PointF(eObj.Tp1.x, eObj.Tp1.y);
                                            }
                                            else {
                                                lStrokeFigure.AddStrokePoint(mCutFig.GetReverseTransPoint(eObj.Tp1), 1.0f);
                                            }
                                        }
                                    }
                                    lStrokeFigure.MakeFigure();

                                    PNFFigure tmpFigure2 = new PNFFigure();
                                    lStrokeFigure.CopyTo(tmpFigure2);
                                    addEraseObj2.chgIndex = fi;
                                    addEraseObj2.chgFigure = tmpFigure2;


                                    lStrokeFigure = cutToFig;
                                }
                            }
                            nRetVal = YES;
                        }
                        break;
                    }
                    default:
                        break;
                }
                eraseObjArr.clear();
            }
            mOldLastPt = new PointF(ePt.x, ePt.y);

            for (int ai = mAddFigArr.size() - 1; ai >= 0; ai--) {
                PNFFigure AddFigure = mAddFigArr.get(ai);
                int nCutFigIdx = mAddFigIdxArr.get(ai);
                aInFigBuf.add(nCutFigIdx + 1, AddFigure);
                EraseCutItem e = new EraseCutItem();
                e.type = Define.EraseCutAttribute.EraseCut_Add;
                e.addIndex = nCutFigIdx + 1;
                e.addFigure = AddFigure;
                if (StreamDefine.isPNFSocketConnect()) {
                    PNFFigure oldOrgPnFigure = aInFigBuf.get(nCutFigIdx);
                    e.addFigure.orderKey = oldOrgPnFigure.orderKey;
                }
                eraseCutArray_Add(e);
            }
            mAddFigIdxArr.clear();
            mAddFigArr.clear();

            synchronized(mRemoveFigArr) {
            for (PNFFigure rFigure : mRemoveFigArr) {
                if (rFigure != null) {
                    EraseCutItem e = new EraseCutItem();
                    e.type = Define.EraseCutAttribute.EraseCut_Del;
                    e.delFigure = rFigure;
                    e.delIndex = aInFigBuf.indexOf(rFigure);
                    eraseCutArray_Add(e);

                    aInFigBuf.remove(rFigure);
                }
            } }
            mRemoveFigArr.clear();
            mOldSlope = mCurSlope;
        }
        return nRetVal;
    }

    void DoTextSelFigPre(final PointF p1, final PointF p2) {
        m_SelFig_Clear();
        DoTextSelFig(p1, p2);
    }

    boolean DoTextSelFig(final PointF p1, final PointF p2) {
        RectF activeRegion = BizCom.BizGetRectFromPt(p1, p2);

        synchronized(m_Drawings.FigBuf){
        for (PNFFigure figure : m_Drawings.FigBuf) {
            if (figure == null) continue;


            if (figure.m_nMode == 9 && figure.IsIntersectActiveRegion(activeRegion)) {
                synchronized(m_SelFig) {
                    m_SelFig.add(figure);
                }
                return YES;
            }
        } }
        return NO;
    }

    void DoEraserCutPre(Path pEraserPath, Point pbeginPoint) {
        if (pEraserPath == null || pEraserPath.isEmpty() || pbeginPoint == null) return;

        m_SelFig_Clear();

        DoEraserCut(pEraserPath, pbeginPoint);
    }

    boolean DoEraserCut(Path pEraserPath, Point pbeginPoint) {
        Matrix m = new Matrix();
        m.setTranslate(-pbeginPoint.x, -pbeginPoint.y);
        pEraserPath.transform(m);
        RectF re = new RectF();
        pEraserPath.computeBounds(re, true);
        Region regionEraser = new Region();
        regionEraser.setPath(pEraserPath, new Region((int) re.left, (int) re.top, (int) re.right, (int) re.bottom));

        boolean nRetVal = false;
        synchronized(m_Drawings.FigBuf) { for (PNFFigure f : m_Drawings.FigBuf) {
            if (f == null) continue;

            Region regionFig = new Region();
            regionFig.set(regionEraser);

            if (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode && !f.isGather)
                continue;

            if (f.isShapeFigure()) continue;
            if (regionFig.op(Define.RectFtoRect(f.m_Rect, 1.0f), Region.Op.INTERSECT)) {
                boolean bAdd = false;
                synchronized (f.m_Stroke) {
                    for (int j = 0; j < f.m_Stroke.size(); j++) {
                        if (j >= 2) {
                            List<PointF> pList = BizCom.makeCutStrokePoint(f.m_Stroke.get(j - 2).pt,
                                    f.m_Stroke.get(j - 1).pt, f.m_Stroke.get(j).pt);
                            for (PointF p : pList) {
                                bAdd = regionFig.contains((int) p.x, (int) p.y);
                                if (bAdd) break;
                            }
                        } else {
                            bAdd = regionFig.contains((int) f.m_Stroke.get(j).pt.x, (int) f.m_Stroke.get(j).pt.y);
                        }
                        if (bAdd) {
                            synchronized(m_SelFig) {
                                m_SelFig.add(f);
                            }
                            nRetVal = YES;
                            break;
                        }
                    }
                }
            }
        }}
        return nRetVal;
    }

    public interface OnDataListener {
        void onResultMouseDown();
        void onResultMouseUp();
        void onResultSmartMode();
        void onResultStartEdit();
        void onResultStartEditToConvert();
        void onResultRestartEdit(boolean makeRect);
        void onResultCheckRedoUndo();
        void onResultCheckAutoSave();
        void onResultDrawViewTouchBegin();
        void onResultDrawViewTouchEnd();
    }

    private OnDataListener onDataListener;

    public void setOnDataListener(OnDataListener onDataListener){
        this.onDataListener = onDataListener;
    }

    RectF m_rectMain;
    float lastRotateAngle;
    float lastScale;

    public void undo() {
        redoUndoMgr.undo();

        RedoUndoItem item;

        synchronized (redoUndoMgr.history) {
            item = redoUndoMgr.history.get(redoUndoMgr.historyIdx + 1);

            synchronized (item) {
                synchronized (m_Drawings.FigBuf) {
                    switch (item.type) {
                        case Add:
                        case Image:
                        case TextImage: {
                            for (int i= item.figureIdxArr.size() - 1; i>=0; i--) {
                                int delIdx = item.figureIdxArr.get(i);
                                m_Drawings.FigBuf_Remove(delIdx);
                            }

                        } break;

                        case Del: {
                            for (int i=0; i<item.figureIdxArr.size(); i++) {
                                int index = (int)item.figureIdxArr.get(i);
                                PNFFigure f = new PNFFigure();
                                item.figureArr.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(index, f);
                            }
                        } break;

                        case TranslateText: {

                            for (int i=0; i<(item.figureIdxArr.size() - 1); i++) {
                                int index = (int)item.figureIdxArr.get(i);
                                PNFFigure f = new PNFFigure();
                                item.figureArr.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(index, f);
                            }
                            int index = item.figureIdxArr.get(item.figureIdxArr.size() - 1);
                            m_Drawings.FigBuf_Remove(index);

                        } break;

                        case EraseCut: {
                            for (int i= item.fromEraseList.size() -1; i >= 0; i--) {

                                EraseCutItem subItem = item.fromEraseList.get(i);
                                switch (subItem.type) {
                                    case EraseCut_Add: {

                                        if (m_Drawings.FigBuf.size() <= subItem.addIndex) break;
                                        m_Drawings.FigBuf_Remove(subItem.addIndex);

                                    } break;

                                    case EraseCut_Change: {

                                        if (m_Drawings.FigBuf.size() <= subItem.orgIndex) break;
                                        m_Drawings.FigBuf_Set(subItem.orgIndex, subItem.orgFigure);

                                    } break;

                                    case EraseCut_Del: {
                                        m_Drawings.FigBuf_Add(subItem.delIndex, subItem.delFigure);

                                    } break;
                                }
                            }
                        } break;

                        case Edit: {
                            for (int i= item.figureIdxArr.size() - 1; i>=0; i--) {
                                int delIdx = item.figureIdxArr.get(i);
                                m_Drawings.FigBuf_Remove(delIdx);
                            }
                            for (int i=0; i<item.figureIdxArr.size(); i++) {
                                int idx = item.figureIdxArr.get(i);
                                PNFFigure f = new PNFFigure();
                                ((PNFFigure)item.fromFigureList.get(i)).CopyTo(f);
                                m_Drawings.FigBuf_Add(idx, f);
                            }
                        } break;

                        case Z_Order: {
                            for (int i= item.toIdx.size() - 1; i >= 0; i--) {
                                int delIdx = item.toIdx.get(i);
                                m_Drawings.FigBuf_Remove(delIdx);
                            }
                            for (int i=0; i<item.fromIdx.size(); i++) {
                                PNFFigure f = new PNFFigure();
                                item.fromFigureList.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(item.fromIdx.get(i), f);
                            }
                        } break;

                        case ClearAll: {
                            for (int i=0; i<item.figureIdxArr.size(); i++) {
                                PNFFigure f = new PNFFigure();
                                item.figureArr.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(item.figureIdxArr.get(i), f);
                            }
                        } break;

                        case bgImg: {
                            RedoUndoItem nextItem = redoUndoMgr.history.get(redoUndoMgr.historyIdx);
                            m_Drawings.imageName =  nextItem.bgImg;
                            BizCom.gBoard.GetCurrentWorkSheet().GetCurrentDrawings().imageName = nextItem.bgImg;
                        } break;
                    }
                }
            }
        }
    }

    public void redo() {
        redoUndoMgr.redo();

        RedoUndoItem item;

        synchronized (redoUndoMgr.history) {
            item = redoUndoMgr.history.get(redoUndoMgr.historyIdx);

            synchronized (item) {
                synchronized (m_Drawings.FigBuf) {
                    switch (item.type) {
                        case Add:
                        case Image:
                        case TextImage: {
                            for (int i=0; i<item.figureIdxArr.size(); i++) {
                                int index = (int)item.figureIdxArr.get(i);
                                PNFFigure f = new PNFFigure();
                                item.figureArr.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(index, f);
                            }
                        } break;

                        case Del: {
                            for (int i=item.figureIdxArr.size() - 1; i>=0; i--) {
                                int index = (int)item.figureIdxArr.get(i);
                                m_Drawings.FigBuf_Remove(index);
                            }
                        } break;

                        case TranslateText: {
                            for (int i=item.figureIdxArr.size() - 2; i>=0; i--) {
                                int index = (int)item.figureIdxArr.get(i);
                                m_Drawings.FigBuf_Remove(index);
                            }
                            PNFFigure f = new PNFFigure();
                            item.figureArr.get(item.figureArr.size() - 1).CopyTo(f);
                            m_Drawings.FigBuf_Add(f);
                        } break;

                        case EraseCut: {
                            for (int i=0; i<item.fromEraseList.size(); i++) {
                                EraseCutItem subItem = item.fromEraseList.get(i);

                                switch (subItem.type) {
                                    case EraseCut_Add: {
                                        m_Drawings.FigBuf_Add(subItem.addIndex, subItem.addFigure);
                                    } break;

                                    case EraseCut_Change: {
                                        if (m_Drawings.FigBuf.size() <= subItem.orgIndex) break;
                                        m_Drawings.FigBuf_Set(subItem.orgIndex, subItem.chgFigure);
                                    } break;

                                    case EraseCut_Del: {
                                        m_Drawings.FigBuf_Remove(subItem.delFigure);
                                    } break;
                                }
                            }
                        } break;

                        case Edit: {
                            for (int i=item.figureIdxArr.size() - 1; i>=0; i--) {
                                int delIdx = item.figureIdxArr.get(i);
                                m_Drawings.FigBuf_Remove(delIdx);
                            }
                            for (int i=0; i<item.figureIdxArr.size(); i++) {
                                int idx = item.figureIdxArr.get(i);
                                PNFFigure f = new PNFFigure();
                                ((PNFFigure)item.toFigureList.get(i)).CopyTo(f);
                                m_Drawings.FigBuf_Add(idx, f);
                            }
                        } break;

                        case Z_Order: {
                            for (int i=item.fromIdx.size() -1; i >= 0; i--) {
                                int delIdx = item.fromIdx.get(i);
                                m_Drawings.FigBuf_Remove(delIdx);
                            }
                            for (int i=0; i<item.toIdx.size(); i++) {
                                PNFFigure f = new PNFFigure();
                                item.toFigureList.get(i).CopyTo(f);
                                m_Drawings.FigBuf_Add(item.toIdx.get(i), f);
                            }
                        } break;

                        case ClearAll: {
                            m_Drawings.ClearItem();
                        } break;

                        case bgImg: {
                            m_Drawings.imageName =  item.bgImg;
                            BizCom.gBoard.GetCurrentWorkSheet().GetCurrentDrawings().imageName = item.bgImg;
                        } break;
                    }
                }
            }
        }
    }

    public void takeEraseSnapshot() {
        takeEraseSnapshot(NO);
    }

    void takeEraseSnapshot(boolean sendToSocket) {
        synchronized (this) {
            if (StreamDefine.isPNFSocketConnect()) {
                if (sendToSocket || StreamDefine.isDoSendObjectAuthority()) {
                    sendEraseCut(getCheckEraseCutArray(), sendToSocket);
                }
            }

            RedoUndoItem item = new RedoUndoItem();
            item.type = Define.AttributeType.EraseCut;
            item.fromEraseList.addAll(eraseCutArray);
            item.bgImg = m_Drawings.imageName;
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();
        }
    }

    /** Sends erase-cut items to the meeting as takeEraseSnapshot does; the editor's whole-figure eraser and moves use it too. */
    void sendEraseCut(List<EraseCutItem> mEraseCutArray, boolean sendToSocket) {
        int End = 0;

        for (int i=0, all = mEraseCutArray.size(); i<all; i++) {
            EraseCutItem subItem = mEraseCutArray.get(i);
            // the last item closes the object
            if (i == (all - 1)) End = 3;

            switch (subItem.type) {
                case EraseCut_Add: {
                    pnfDocCommon.PNFOBJ_Eraser_Item_Add Add = new pnfDocCommon.PNFOBJ_Eraser_Item_Add();

                    Add.addIndex = subItem.addIndex;
                    Add.pointCnt = subItem.addFigure.m_Stroke_Size();
                    Add.objId = (int)subItem.addFigure.objId;
                    Add.mode = StreamConvertData.getFIGUREMODEtoSOCKETTYPE(subItem.addFigure.m_nMode);

                    float[] l_color = Define.argbTofloat(subItem.addFigure.m_Color);
                    Add.figurebase.posSt.x = (int)(subItem.addFigure.m_ptStart.x * 1000);
                    Add.figurebase.posSt.y = (int)(subItem.addFigure.m_ptStart.y * 1000);
                    Add.figurebase.posEd.x = (int)(subItem.addFigure.m_ptEnd.x * 1000);
                    Add.figurebase.posEd.y = (int)(subItem.addFigure.m_ptEnd.y * 1000);

                    if (subItem.addFigure.m_nMode == 2) {
                        Add.figurebase.f_color.setColor((int) (subItem.addFigure.m_AlphaVal * 255), (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                        Add.figurebase.f_alpha = (int) (subItem.addFigure.m_AlphaVal * 1000);
                    } else {
                        Add.figurebase.f_color.setColor(255, (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                        Add.figurebase.f_alpha = 1000;
                    }
                    Add.figurebase.l_thick = (char)subItem.addFigure.m_nThick;

                    pnfDocCommon.PNFOBJ_Pen[] pen = new pnfDocCommon.PNFOBJ_Pen[Add.pointCnt];
                    for (int sIdx=0; sIdx < subItem.addFigure.m_Stroke_Size(); sIdx++) {
                        PNFStrokePoint mSt = subItem.addFigure.m_Stroke.get(sIdx);
                        pen[sIdx] = new pnfDocCommon.PNFOBJ_Pen();
                        pen[sIdx].x = (int)(mSt.pt.x * 1000);
                        pen[sIdx].y = (int)(mSt.pt.y * 1000);
                        pen[sIdx].p = (int)(mSt.press * 1000);
                    }
                    DoSendObject_Eraser_Add(m_nMode, m_nSubMode, '\n', (char) End, BizCom.gBoard.OffSet, Add.objId, (int)m_rectMain.width(), (int)m_rectMain.height(), Add, pen, sendToSocket);

                } break;

                case EraseCut_Change: {
                    pnfDocCommon.PNFOBJ_Eraser_Item_Change Change = new pnfDocCommon.PNFOBJ_Eraser_Item_Change();
                    Change.objId = (int)subItem.chgFigure.objId;
                    Change.pointCnt = subItem.chgFigure.m_Stroke_Size();
                    pnfDocCommon.PNFOBJ_Pen[] pen = new pnfDocCommon.PNFOBJ_Pen[Change.pointCnt];
                    for (int sIdx=0; sIdx < subItem.chgFigure.m_Stroke.size(); sIdx++) {
                        PNFStrokePoint mSt = subItem.chgFigure.m_Stroke.get(sIdx);
                        pen[sIdx] = new pnfDocCommon.PNFOBJ_Pen();
                        pen[sIdx].x = (int)(mSt.pt.x * 1000);
                        pen[sIdx].y = (int)(mSt.pt.y * 1000);
                        pen[sIdx].p = (int)(mSt.press * 1000);
                    }
                    DoSendObject_Eraser_Change(m_nMode, m_nSubMode, '\t', (char) End, BizCom.gBoard.OffSet, Change.objId, (int)m_rectMain.width(), (int)m_rectMain.height(), Change, pen, sendToSocket);

                } break;

                case EraseCut_Del: {

                    DoSendObject_Eraser_Del(m_nMode, m_nSubMode, '\0', (char) End, BizCom.gBoard.OffSet, (int)subItem.delFigure.objId, (int)m_rectMain.width(), (int)m_rectMain.height(), sendToSocket);

                } break;
            }
        }
    }

    List<EraseCutItem> getCheckEraseCutArray() {
        List<EraseCutItem> retArray = new ArrayList<EraseCutItem>(eraseCutArray);
        for (int i=retArray.size() - 1; i >= 0; i--) {
            EraseCutItem e = retArray.get(i);
            long lobjId = -10;
            long sobjId = -10;

            switch (e.type) {
                case EraseCut_Add: {
                    if (e.addFigure.isGather) {
                        retArray.remove(i);
                    }
                } break;

                case EraseCut_Change: {
                    lobjId = e.chgFigure.objId;
                    if (e.chgFigure.isGather) {
                        retArray.remove(i);
                        break;
                    }

                    for (int j=i-1; j>=0; j--) {
                        EraseCutItem e2 = retArray.get(j);
                        switch (e2.type) {
                            case EraseCut_Change: {
                                sobjId = e2.chgFigure.objId;
                                if (lobjId == sobjId)  {
                                    retArray.remove(j);
                                    i--;
                                }
                            } break;

                            case EraseCut_Add: {
                                sobjId = e2.addFigure.objId;
                                if (lobjId == sobjId)  {
                                    EraseCutItem add_e = new EraseCutItem();
                                    add_e.type = Define.EraseCutAttribute.EraseCut_Add;

                                    PNFFigure ff = new PNFFigure();
                                    e.chgFigure.CopyTo(ff, true);
                                    add_e.addFigure = ff;
                                    add_e.addIndex = e2.addIndex;

                                    retArray.remove(i);
                                    retArray.set(j, add_e);
                                }
                            } break;
                        }
                    }
                } break;

                case EraseCut_Del: {
                    long dobjId = e.delFigure.objId;
                    if (e.delFigure.isGather) {
                        retArray.remove(i);
                        break;
                    }

                    for (int j=i-1; j>=0; j--) {
                        EraseCutItem e2 = retArray.get(j);
                        switch (e2.type) {
                            case EraseCut_Change: {
                                sobjId = e2.chgFigure.objId;
                                if (dobjId == sobjId)  {
                                    retArray.remove(j);
                                    i--;
                                }
                            } break;

                            case EraseCut_Add: {
                                sobjId = e2.addFigure.objId;
                                if (dobjId == sobjId)  {
                                    retArray.remove(i);
                                    retArray.remove(j);
                                    i--;
                                }
                            } break;
                        }
                    }
                } break;
            }
        }

        return retArray;
    }

    void takeSnapshot(Define.AttributeType type) {
        synchronized (this) {
            if (BizCom.gBoard == null) return;

            if (type == Define.AttributeType.Edit || type == Define.AttributeType.Z_Order) return;
            RedoUndoItem item = new RedoUndoItem();
            item.type = type;
            item.bgImg = m_Drawings.imageName;

            synchronized (m_SelFig) {
                synchronized (m_Drawings.FigBuf) {
                    switch (type.ordinal()) {
                        case 7: { }
                        break;
                        case 0:
                        case 1:
                        case 6:
                        case 8:
                        case 9: {
                            List<Integer> indexArr = new ArrayList<Integer>();
                            for (int i = 0; i < m_SelFig.size(); i++) {
                                PNFFigure f = m_SelFig.get(i);
                                if (f == null) continue;

                                for (int j = 0; j < m_Drawings.FigBuf.size(); j++) {
                                    PNFFigure m = m_Drawings.FigBuf.get(j);
                                    if (f.objId == m.objId) {
                                        indexArr.add(j);
                                        break;
                                    }
                                }
                            }

                            if (indexArr.size() > 1) {
                                Collections.sort(indexArr, new Comparator<Integer>() {
                                    public int compare(Integer obj1, Integer obj2) {
                                        return obj1.compareTo(obj2);
                                    }
                                });
                            }

                            List<Integer> tmpIdxArr = new ArrayList<Integer>();
                            tmpIdxArr.addAll(indexArr);

                            for (int i = 0, mSize = tmpIdxArr.size(); i < mSize; i++) {
                                int idx = (int) tmpIdxArr.get(i);
                                if (idx < 0 || idx >= m_Drawings.FigBuf.size()) continue;
                                PNFFigure f = new PNFFigure();
                                m_Drawings.FigBuf.get(idx).CopyTo(f);
                                item.figureIdxArr.add(idx);
                                item.figureArr.add(f);
                            }

                            if (type == Define.AttributeType.TranslateText) {

                                for (int i = 0; i < (m_SelFig.size() - 1); i++) {
                                    PNFFigure f = m_SelFig.get(i);
                                    m_Drawings.FigBuf_Remove(f);
                                }
                            }

                            if (type == Define.AttributeType.Del) {
                                for (int i = 0; i < m_SelFig.size(); i++) {
                                    PNFFigure f = m_SelFig.get(i);
                                    if (f == null) continue;
                                    m_Drawings.FigBuf_Remove(f);
                                }

                            }
                        }
                        break;
                        case 2: {

                            for (int j = 0, mSize = m_Drawings.FigBuf.size(); j < mSize; j++) {
                                PNFFigure f = m_Drawings.FigBuf.get(j);
                                if (f != null) {
                                    item.figureIdxArr.add(j);
                                    item.figureArr.add(f);
                                }
                            }

                            if (StreamDefine.isPNFSocketConnect() && StreamDefine.isStreamGatherMode) {
                                m_Drawings.ClearGatherItem();
                            } else {
                                m_Drawings.ClearItem();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
            m_SelFig.clear();
            redoUndoMgr.addItem(item);
            onDataListener.onResultCheckAutoSave();
        }
    }

    public boolean modified() {
        return redoUndoMgr.modified();
    }

    public boolean isUndo(){ return redoUndoMgr.canUndo(); }
    public boolean isRedo(){ return redoUndoMgr.canRedo(); }


    //------------- save and load pen data ---------------
    public void savePenData(int penMode){
        SharedPreferences pref = mContext.getSharedPreferences("PNFPenData", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isPenData", true);
        editor.putInt("penMode", 1);
        editor.putInt("penColor", m_PenColor);
        editor.putInt("penThick", m_nPenThick);
        editor.putInt("bpenColor", m_BPenColor);
        editor.putInt("bpenThick", m_nBPenThick);
        editor.putInt("hpenColor", m_HPenColor);
        editor.putInt("hpenThick", m_nHPenThick);
        editor.putInt("shapeColor", m_ShapeColor);
        editor.putInt("shapeThick", m_nShapeThick);
        editor.putFloat("hpenOpacity", BizCom.gHColorAlpha);
        editor.commit();
    }

    public void loadPenData(){
        SharedPreferences pref = mContext.getSharedPreferences("PNFPenData", 0);

        boolean isPenData = pref.getBoolean("isPenData", false);
        if(!isPenData){
            return;
        }else{
            m_nMode = pref.getInt("penMode", 1);
            m_nMode = 1;  //force to pen data load

            m_PenColor = pref.getInt("penColor", Color.BLACK);
            m_nPenThick = 1;    //set default value

            m_BPenColor = pref.getInt("bpenColor", Color.BLACK);
            m_nBPenThick = pref.getInt("bpenThick", 1);

            m_HPenColor = pref.getInt("hpenColor", Color.BLACK);
            m_nHPenThick = pref.getInt("hpenThick", 2);

            m_ShapeColor = pref.getInt("shapeColor", 0xff00a3e8);
            m_nShapeThick = pref.getInt("shapeThick", 3);

            BizCom.gHColorAlpha = pref.getFloat("hpenOpacity", 0.5f);

            if (m_nMode == 1) {
                m_FigColor = m_PenColor;
                m_nFigThick = m_nPenThick;
            } else if (m_nMode == 3) {
                m_FigColor = m_BPenColor;
                m_nFigThick = m_nBPenThick;
            } else if (m_nMode == 2) {
                m_FigColor = m_HPenColor;
                m_nFigThick = m_nHPenThick;
            } else if (m_nMode == 4 || m_nMode == 5 || m_nMode == 6) {
                m_FigColor = m_ShapeColor;
                m_nFigThick = m_nShapeThick;
            }

            m_nEraserThick = 1;     //set default value
        }
    }

    //------------- send socket pnfdoc ---------------
    public void DoSendObject_PenSelect(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, pnfDocCommon.PNFOBJ_PenSelect penSelect) {
        if (!StreamDefine.isPNFSocketConnect()) {
            commMoveoffset = 0;
            return;
        }
        if (!StreamDefine.isDoSendObjectAuthority()) {
            commMoveoffset = 0;
            return;
        }

        DoSendPacketWrite.sendDocPacket_PenSelect(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                penSelect, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    void DoSendObject_PenMove() {
        if (!StreamDefine.isPNFSocketConnect()) {
            commMoveoffset = 0;
            return;
        }

        pnfDocCommon.PNFOBJ_PenMov sPnfObjPenMov = new pnfDocCommon.PNFOBJ_PenMov();
        for (int i = 0; i < moveSpt.length; i++)
        {
            sPnfObjPenMov.pos[i].x = (int)(moveSpt[i].pt.x * 1000);
            sPnfObjPenMov.pos[i].y = (int)(moveSpt[i].pt.y * 1000);
            sPnfObjPenMov.pos[i].p = (int)(moveSpt[i].press);
        }

        DoSendObject_PenMove(m_nMode, m_nSubMode, '\u0002', '\n', BizCom.gBoard.OffSet, (int) m_Figure.objId, (int) m_rectMain.width(), (int) m_rectMain.height(),
                sPnfObjPenMov);
        commMoveoffset = 0;
    }

    public void DoSendObject_PenMove(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight,pnfDocCommon.PNFOBJ_PenMov penMove) {
        if (!StreamDefine.isPNFSocketConnect()) {
            commMoveoffset = 0;
            return;
        }
        if (!StreamDefine.isDoSendObjectAuthority()) {
            commMoveoffset = 0;
           return;
        }
        DoSendPacketWrite.sendDocPacket_PenMove(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                penMove, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    public void DoSendObject_PenEnd() {
        if (!StreamDefine.isPNFSocketConnect()){
            commMoveoffset =0;
            return;
        }
        DoSendObject_PenEnd(NO);
    }

    void DoSendObject_PenEnd(boolean bYn) {
        if (!StreamDefine.isPNFSocketConnect()){
            commMoveoffset =0;
           return;
        }
        if (m_Figure == null){
            commMoveoffset =0;
           return;
        }

        pnfDocCommon.PNFOBJ_PenEnd sPnfObjPenEnd = new pnfDocCommon.PNFOBJ_PenEnd();
        for (int i = 0; i < moveSpt.length; i++) {
            if (i < commMoveoffset) {
                sPnfObjPenEnd.pos[i].x = (int) (moveSpt[i].pt.x * 1000);
                sPnfObjPenEnd.pos[i].y = (int) (moveSpt[i].pt.y * 1000);
                sPnfObjPenEnd.pos[i].p = (int) (moveSpt[i].press);
            } else {
                sPnfObjPenEnd.pos[i].x = 0;
                sPnfObjPenEnd.pos[i].y = 0;
                sPnfObjPenEnd.pos[i].p = 1;
            }
        }
        DoSendObject_PenEnd(m_nMode, m_nSubMode, '\u0003', (char)commMoveoffset, BizCom.gBoard.OffSet, (int) m_Figure.objId, (int) m_rectMain.width(), (int) m_rectMain.height(),
         sPnfObjPenEnd, bYn);

        commMoveoffset =0;
    }

    public void DoSendObject_PenEnd(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, pnfDocCommon.PNFOBJ_PenEnd penEnd, boolean bYn) {
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!bYn) {
            if (!StreamDefine.isDoSendObjectAuthority()) {
                return;
            }
        }
        DoSendPacketWrite.sendDocPacket_PenEnd(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                penEnd, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    public void DoSendObject_Shape() {
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!StreamDefine.isDoSendObjectAuthority()) { return; }
        pnfDocCommon.PNFOBJ_FigureBase pnfobj_figureBase = new pnfDocCommon.PNFOBJ_FigureBase();

        float[] l_color = Define.argbTofloat(m_Figure.m_Color);
        PointF sPosSt = null, sPosEd = null;

        if (m_nMode == 4) {
            if (m_Figure.m_ptArr[0].x < m_Figure.m_ptArr[1].x) {
                sPosSt = new PointF(m_Figure.m_ptArr[0].x, m_Figure.m_ptArr[0].y);
                sPosEd = new PointF(m_Figure.m_ptArr[1].x, m_Figure.m_ptArr[1].y);
            } else {
                sPosSt = new PointF(m_Figure.m_ptArr[1].x, m_Figure.m_ptArr[1].y);
                sPosEd = new PointF(m_Figure.m_ptArr[0].x, m_Figure.m_ptArr[0].y);
            }

            if (m_nSubMode == 34) {
                pnfobj_figureBase.posSt.x = (int) (sPosEd.x * 1000);
                pnfobj_figureBase.posSt.y = (int) (sPosEd.y * 1000);
                pnfobj_figureBase.posEd.x = (int) (sPosSt.x * 1000);
                pnfobj_figureBase.posEd.y = (int) (sPosSt.y * 1000);
            } else if (m_nSubMode == 35) {
                pnfobj_figureBase.posSt.x = (int) (sPosSt.x * 1000);
                pnfobj_figureBase.posSt.y = (int) (sPosSt.y * 1000);
                pnfobj_figureBase.posEd.x = (int) (sPosEd.x * 1000);
                pnfobj_figureBase.posEd.y = (int) (sPosEd.y * 1000);
            }else{
                pnfobj_figureBase.posSt.x = (int) (sPosSt.x * 1000);
                pnfobj_figureBase.posSt.y = (int) (sPosSt.y * 1000);
                pnfobj_figureBase.posEd.x = (int) (sPosEd.x * 1000);
                pnfobj_figureBase.posEd.y = (int) (sPosEd.y * 1000);
            }

            pnfobj_figureBase.l_color.setColor(255, (int)l_color[1], (int)l_color[2], (int)l_color[3]);
            pnfobj_figureBase.f_color.setColor(255, 0, 0, 0);
            pnfobj_figureBase.f_Fill = '\0';
            pnfobj_figureBase.f_alpha = 1000;

        }else {
            PointF sPosMinPt = new PointF(Math.min(m_Figure.m_ptArr[0].x, m_Figure.m_ptArr[2].x), Math.min(m_Figure.m_ptArr[0].y, m_Figure.m_ptArr[2].y));
            PointF sPosMaxPt = new PointF(Math.max(m_Figure.m_ptArr[0].x, m_Figure.m_ptArr[2].x), Math.max(m_Figure.m_ptArr[0].y, m_Figure.m_ptArr[2].y));
            pnfobj_figureBase.posSt.x = (int) (sPosMinPt.x * 1000);
            pnfobj_figureBase.posSt.y = (int) (sPosMinPt.y * 1000);
            pnfobj_figureBase.posEd.x = (int) (sPosMaxPt.x * 1000);
            pnfobj_figureBase.posEd.y = (int) (sPosMaxPt.y * 1000);

            if (m_Figure.m_bFilled) {
                if (m_Figure.m_nMode == 6 && (m_Figure.m_AlphaVal < 1.0f)) {
                    pnfobj_figureBase.f_color.setColor((int) (m_Figure.m_AlphaVal * 255), (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                    pnfobj_figureBase.l_color.setColor((int) (m_Figure.m_AlphaVal * 255), (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                    pnfobj_figureBase.f_alpha = (int) (m_Figure.m_AlphaVal * 1000);
                } else {
                    pnfobj_figureBase.f_color.setColor(255, (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                    pnfobj_figureBase.l_color.setColor(255, 0, 0, 0);
                    pnfobj_figureBase.f_alpha = 1000;
                }
            } else {
                pnfobj_figureBase.l_color.setColor(255, (int) l_color[1], (int) l_color[2], (int) l_color[3]);
                pnfobj_figureBase.f_color.setColor(255, 0, 0, 0);
                pnfobj_figureBase.f_alpha = 1000;
            }
            pnfobj_figureBase.f_Fill = (char) (m_Figure.m_bFilled ? 1 : 0);
        }
        pnfobj_figureBase.l_thick = (char) m_Figure.m_nThick;

        DoSendObject_Shape(m_nMode, m_nSubMode, '\0', '\0', BizCom.gBoard.OffSet, (int) m_Figure.objId, (int) m_rectMain.width(), (int) m_rectMain.height(),
                 pnfobj_figureBase);
    }

    public void DoSendObject_Shape(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, pnfDocCommon.PNFOBJ_FigureBase  figureBase){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!StreamDefine.isDoSendObjectAuthority()) { return; }

        DoSendPacketWrite.sendDocPacket_Shape(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                figureBase, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    public void DoSendObject_Eraser_Add(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight,pnfDocCommon.PNFOBJ_Eraser_Item_Add add, pnfDocCommon.PNFOBJ_Pen[] pen)
    {
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        DoSendObject_Eraser_Add(Mode, SubMode, flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight, add, pen, false);
    }

    public void DoSendObject_Eraser_Add(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, pnfDocCommon.PNFOBJ_Eraser_Item_Add add, pnfDocCommon.PNFOBJ_Pen[] pen, boolean bYn){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!bYn) {
            if (!StreamDefine.isDoSendObjectAuthority()) { return; }
        }
        DoSendPacketWrite.sendDocPacket_EraserCut_Add(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                add, pen, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    public void DoSendObject_Eraser_Change(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight,pnfDocCommon.PNFOBJ_Eraser_Item_Change change, pnfDocCommon.PNFOBJ_Pen[] pen){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        DoSendObject_Eraser_Change(Mode, SubMode, flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight, change, pen, false);
    }

    public void DoSendObject_Eraser_Change(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, pnfDocCommon.PNFOBJ_Eraser_Item_Change change, pnfDocCommon.PNFOBJ_Pen[] pen, boolean bYn){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!bYn) {
            if (!StreamDefine.isDoSendObjectAuthority()) { return; }
        }

        DoSendPacketWrite.sendDocPacket_EraserCut_Change(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                change, pen, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    public void DoSendObject_Eraser_Del(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        DoSendObject_Eraser_Del(Mode, SubMode, flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight, false);
    }
    public void DoSendObject_Eraser_Del(int Mode, int SubMode, char flag, char subFlag, int offSet, int meetigPageId, int paperWidth, int paperHeight, boolean bYn){
        if (!StreamDefine.isPNFSocketConnect()) {
            return;
        }
        if (!bYn) {
            if (!StreamDefine.isDoSendObjectAuthority()) { return; }
        }
        DoSendPacketWrite.sendDocPacket_EraserCut_Del(StreamConvertData.getFIGUREMODEtoSOCKETTYPE(Mode),
                StreamConvertData.getFIGURESUBMODEtoSOCKETSUBTYPE(Mode, SubMode), flag, subFlag, offSet, meetigPageId, paperWidth, paperHeight,
                StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
    }

    String Recognition() {
        return "";
    }

}
