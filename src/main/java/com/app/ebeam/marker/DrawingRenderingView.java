/*
 * Keeps a list of PNFFigure objects and renders them into an offscreen bitmap that onDraw copies
 * to the screen at the origin. The bitmap's size comes from m_rectMain, which starts at the
 * display size in BizCom, and changeDrawingSize recycles and rebuilds it at a new size. After the
 * figure list changes, RedrawRendererBitmap wipes the bitmap, draws every figure and then
 * invalidates the view. The view starts out hidden.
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
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawingRenderingView extends View {
	
	Context mContext = null; // A context for this class
	
	
	Bitmap rendererBitmap;
	Canvas rendererCanvas;
	Paint EraserPaint;
	

	RectF m_rectMain; // surface area
			
	/**
	 * Single calls on this list are synchronized, but iterating it is not, so every loop over it
	 * is wrapped in synchronized on the list itself.
	 */
	List<PNFFigure> m_SelFig = Collections.synchronizedList(new ArrayList<PNFFigure>());

	public DrawingRenderingView(Context context) {
		super(context);

		if(!isInEditMode()) {
			InitView(context);
		}
	}

	public DrawingRenderingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(!isInEditMode()) {
			InitView(context);
		}
	}
	
	public void dealloc(){
		
		if(rendererBitmap != null){
			rendererBitmap.recycle();
			rendererBitmap = null;
		}
		
		if (m_SelFig != null) {
			synchronized (m_SelFig) {
				for (PNFFigure fig : m_SelFig) {
					fig.dealloc();
				}
				m_SelFig.clear();
			}
		}
	}
		
	void InitView(Context context) {
		mContext = context;
		
		m_rectMain= new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
	
		EraserPaint = new Paint();
		EraserPaint.setStyle(Paint.Style.FILL);
		// CLEAR mode sets covered pixels to fully transparent, so filling m_rectMain erases the
		// previous frame instead of painting over it.
		EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		CreateRendererBitmap();
		
		setVisibility(GONE);
	}
	
	protected void onDraw(Canvas canvas) {

		
		if (rendererBitmap != null) {
			canvas.drawBitmap(rendererBitmap, 0, 0, null);
		}
	
	}
	
	public void m_SelFig_Clear(){
		
		if(m_SelFig != null){
			synchronized (m_SelFig) {
				m_SelFig.clear();
			}
		}
	}
	
	void changeDrawingSize(int bgw, int bgh){
		
		// 먼저 기존 비트맵을 삭제한다.
		if(rendererBitmap != null){
			rendererBitmap.recycle();
			rendererBitmap = null;
		}
		
		m_rectMain= new RectF(0, 0, bgw, bgh);
		
		CreateRendererBitmap();
	}
	
	void RemoveRendererBitmap() {	
		if(rendererBitmap != null){
			rendererBitmap.recycle();
			rendererBitmap = null;
		}
	
		// With the canvas set to null, RedrawRendererBitmap returns at once until
		// CreateRendererBitmap makes a new bitmap and canvas.
		rendererCanvas = null;

	}

	void CreateRendererBitmap() {
		int bgw = 0, bgh = 0;
		
		// A rect that is zero in both width and height, such as one built while the BizCom display
		// size was still 0, is refilled with the display size known at this call.
		if (m_rectMain.width() == 0 && m_rectMain.height() == 0) {
			bgw = BizCom.iDisGetWidth;
			bgh = BizCom.iDisGetHeight;
			m_rectMain.set(0, 0, bgw, bgh);
		}else{
			bgw = (int)m_rectMain.width();
			bgh = (int)m_rectMain.height();
		}
		
		
		// ARGB_4444 takes 2 bytes per pixel, so a 1920x1080 surface needs about 4 MB.
		rendererBitmap = Bitmap.createBitmap(bgw, bgh,Bitmap.Config.ARGB_4444); 
		rendererCanvas = new Canvas(rendererBitmap);
	
		
	}
	
	void RedrawRendererBitmap(PointF offset, PointF mainSize, float scaleX){
		if(rendererCanvas == null || rendererBitmap == null) return;
		
		
		if (rendererCanvas != null) {		
			rendererCanvas.drawRect(m_rectMain, EraserPaint);
		}
		
		if( StreamDefine.isPNFSocketConnect() ) {				
			if(m_SelFig.size() > 1) Collections.sort(m_SelFig, BizCom.figureComparator);
		}
		
		synchronized (m_SelFig) {
			for (PNFFigure od : m_SelFig) {
				if (od != null) {
					// Figures are drawn in list order, so later ones cover earlier ones, and each
					// receives the same scaleX.
					od.Draw(rendererCanvas, scaleX);		
				}
			}
		}
		
		invalidate();
	}
	

}
