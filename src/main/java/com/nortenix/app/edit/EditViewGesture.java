/*
 * Renders a set of selected figures into an offscreen bitmap sized to their combined bounds, then
 * hands that bitmap and each figure's bounds to a listener. The caller fills m_SelFig with
 * setInitData_ASync. setFigureView then sets editRect to the padded union of the figures' bounds.
 * setCreateBitmap clamps that rectangle, allocates the bitmap and draws every figure into it
 * shifted by the rectangle's origin. setDrawEditFigureStart draws on mCanvas, so setCreateBitmap
 * must run before it. onDraw draws nothing, so the view itself shows no content.
 */
package com.nortenix.app.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.dataModel.PNFFigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditViewGesture extends View {
    /**
     * Loops over this list lock it explicitly, because a synchronized list does not lock iteration
     * on its own.
     */
    public List<PNFFigure> m_SelFig = Collections.synchronizedList(new ArrayList<PNFFigure>());
    /**
     * Bitmap covering editRect, drawn on through mCanvas; recycled and replaced by each
     * setCreateBitmap call.
     */
    Bitmap mBitmap;
    Canvas mCanvas;
    /**
     * Paint with CLEAR transfer mode, so anything it fills becomes fully transparent.
     */
    Paint EraserPaint;
    int canvasWid = 0;
    int canvasHei = 0;
    /**
     * Rectangle in figure coordinates; null until setFigureView finds at least one non-null
     * figure.
     */
    RectF editRect = null;
    /**
     * Set when any figure reports isShapeFigure, and passed on through onResult.
     */
    boolean isFindImage = false;
    /**
     * Total padding per axis; integer half of it, 40, is added on each side.
     */
    int editRectMargin = 80;

    private OnDataListener mDataListener = null;

    public EditViewGesture(Context context) {
        super(context);
        OnInit(context);
    }

    public EditViewGesture(Context context,AttributeSet attrs) {
        super(context,attrs);
        OnInit(context);
    }

    /**
     * Unlike m_SelFig_Clear, this also calls dealloc on every figure before emptying the list.
     */
    public void dealloc() {
        if(mBitmap!=null) {
            mBitmap.recycle();
            mBitmap =null;
        }
        if (m_SelFig!=null) {
            synchronized (m_SelFig) {
                for (PNFFigure fig : m_SelFig) {
                    fig.dealloc();
                }
                m_SelFig.clear();
            }
        }
    }

    /**
     * Clears and invalidates only when the list has entries, so an empty list causes no redraw.
     */
    void initView() {
        if (m_SelFig==null) {
            return;
        }
        if (m_SelFig.size()>0) {
            m_SelFig_Clear();
            invalidate();
        }
    }

    void OnInit(Context context) {
        EraserPaint = new Paint();
        EraserPaint.setStyle(Paint.Style.FILL);
        EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Removes figures without calling their dealloc.
     */
    public void m_SelFig_Clear() {
        if (m_SelFig!=null) {
            synchronized (m_SelFig) {
                m_SelFig.clear();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }


    /**
     * clear and addAll each take the list lock separately; a null dataList makes addAll throw
     * NullPointerException.
     */
    public void setInitData_ASync(List<PNFFigure> dataList) {
        m_SelFig_Clear();
        m_SelFig.addAll(dataList);
    }

    /**
     * A missing or zero-size editRect becomes a 1x1 rectangle at the origin, so createBitmap
     * always gets positive sizes.
     */
    public void setCreateBitmap() {
        if(mBitmap!=null) {
            mBitmap.recycle();
            mCanvas = null;
        }

        if (editRect==null || editRect.width()==0 || editRect.height()==0) {
            editRect = new RectF(0,0,1,1);
        }

        // Limit the bitmap to at most twice the display size
        if(editRect.width()>BizCom.iDisGetWidth*2) {
            // This moves the left edge in to half a display past the display's left edge, but no
            // further than twice the display left of the right edge, then caps the width at twice
            // the display. For example, a display 1000 wide with left at -800 moves left to -500.
            if(editRect.left<-BizCom.iDisGetWidth/2) {
                editRect.left = Math.min(-BizCom.iDisGetWidth/2, editRect.right-BizCom.iDisGetWidth*2);
            }
            if(editRect.width()>BizCom.iDisGetWidth*2) {
                editRect.right = editRect.left+BizCom.iDisGetWidth*2;
            }
        }
        // Same clamping as the width, using the display height.
        if(editRect.height()>BizCom.iDisGetHeight*2) {
            if(editRect.top<-BizCom.iDisGetHeight/2) {
                editRect.top = Math.min(-BizCom.iDisGetHeight/2, editRect.bottom-BizCom.iDisGetHeight*2);
            }
            if(editRect.height()>BizCom.iDisGetHeight*2) {
                editRect.bottom = editRect.top+BizCom.iDisGetHeight*2;
            }
        }

        // Float sizes are truncated to int for the bitmap dimensions.
        mBitmap = Bitmap.createBitmap( (int)editRect.width(),(int) editRect.height(), Bitmap.Config.ARGB_4444);

        mCanvas = new Canvas(mBitmap);

        mCanvas.save();
        // Maps editRect's top-left to bitmap pixel (0,0); with editRect.left at -40, a figure at
        // x=0 lands at pixel 40.
        mCanvas.translate(-editRect.left,-editRect.top);
        synchronized (m_SelFig) {
            for (PNFFigure fig : m_SelFig) {
                if (fig!=null) {
                    fig.Draw(mCanvas);
                }
            }
        }
        // Restoring drops the translation, so later drawing on mCanvas, such as the border, uses
        // bitmap coordinates.
        mCanvas.restore();

    }


    /**
     * Resets editRect and isFindImage, then rebuilds both from the current figures.
     */
    void setFigureView(int wid,int hei) {
        canvasWid = wid;
        canvasHei = hei;
        editRect = null;
        isFindImage = false;
        synchronized (m_SelFig) {
            for (PNFFigure fig : m_SelFig) {
                if (fig!=null) {
                    RectF figRect = new RectF(fig.m_ptStart.x,fig.m_ptStart.y,fig.m_ptStart.x + fig.GetWidth(),fig.m_ptStart.y + fig.GetHeight());
                    // A zero width is widened to 2 units around the centre so the figure still
                    // adds area; a vertical line at x=10 spans 9 to 11.
                    if (figRect.width()==0) {
                        figRect.left = figRect.centerX()-1;
                        figRect.right = figRect.centerX()+1;
                    }
                    if (figRect.height()==0) {
                        figRect.top = figRect.centerY()-1;
                        figRect.bottom = figRect.centerY()+1;
                    }

                    if (fig.isShapeFigure()) {
                        isFindImage = true;
                    }

                    // The first non-null figure seeds the rectangle; later ones grow it by union.
                    if (editRect==null)  {
                        editRect = new RectF(figRect);
                    }else{
                        editRect.union(figRect);
                    }
                }
            }
            if (editRect!=null) {
                // Pads by half the margin on each side; a union of (0,0,100,50) becomes
                // (-40,-40,140,90).
                editRect = new RectF(editRect.left-editRectMargin/2,editRect.top-editRectMargin/2,editRect.right+editRectMargin/2,editRect.bottom+editRectMargin/2);
            }
        }
    }

    /**
     * Rebuilds each figure rectangle with the same widening rules as setFigureView, passing a null
     * bitmap alongside editRect.
     */
    void setDrawEditFigureStart() {
        synchronized (m_SelFig) {
            for (PNFFigure fig : m_SelFig) {
                if (fig!=null) {
                    RectF figRect = new RectF(fig.m_ptStart.x,fig.m_ptStart.y,fig.m_ptStart.x + fig.GetWidth(),fig.m_ptStart.y + fig.GetHeight());
                    if (figRect.width()==0) {
                        figRect.left = figRect.centerX()-1;
                        figRect.right = figRect.centerX()+1;
                    }
                    if (figRect.height()==0) {
                        figRect.top = figRect.centerY()-1;
                        figRect.bottom = figRect.centerY()+1;
                    }
                    if (mDataListener != null) {
                        mDataListener.onResultAddView(null,editRect,figRect);
                    }
                }
            }
        }

        DashPathEffect effect = new DashPathEffect(new float[]{5,5},8);
        Paint dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setPathEffect(effect);
        dotPaint.setStrokeWidth(4);
        dotPaint.setColor(Color.DKGRAY);

        // Dashed border inset in bitmap space; for a bitmap 180 wide it runs from x=4 to 172.
        mCanvas.drawRect(4,4,editRect.width()-8,editRect.height()-8,dotPaint);


        if (mDataListener != null) {
            mDataListener.onResult(mBitmap, editRect,isFindImage);
        }
    }


    /**
     * onResultAddView fires once per non-null figure, and onResult fires once with the finished
     * bitmap.
     */
    public interface OnDataListener {
        public void onResultAddView(Bitmap bitmap,RectF subRect,RectF figRect);
        public void onResult(Bitmap bitmap,RectF subRect,boolean isFindImage);
    }

    public void setOnDataListener(OnDataListener listener) {
        mDataListener = listener;
    }
}
