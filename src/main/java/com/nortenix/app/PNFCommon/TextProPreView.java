/*
 * Text-colour preview drawn as a filled circle whose diameter equals the set size; both setters
 * invalidate, so changes show at once.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * <b>Note:</b> 텍스트 속성 미리보기 
 */
public class TextProPreView extends View {
		
	int TextColor;
	float PenOpacity;
	int viewSize = 0;

	Paint paint;
	
	public TextProPreView(Context context) {
		super(context);
		OnInit(context);
	}
	
	public TextProPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		OnInit(context);
	}
	
	void OnInit(Context context){
		if(paint == null){
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeCap(Paint.Cap.ROUND);	
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
		}
	
		TextColor = Color.BLACK;
	}
	
	/**
	 * 텍스트 크기를 세팅.
	 * @param size
	 */
	public void setSize(int size){
		viewSize = size;
		invalidate();
	}
	
	/**
	 * 텍스트 색깔을 세팅
	 * @param Color
	 */
	public void setColor(int Color){
		TextColor = Color;
		paint.setColor(TextColor);
		invalidate();
	}
	
    protected void onDraw(Canvas canvas){
    	// e.g. size 20 gives centre (11, 11) and radius 10, spanning 1..21 with a one-pixel
    	// margin; odd sizes lose the half pixel, and size 0 draws nothing visible.
    	canvas.drawCircle(viewSize / 2 + 1 , viewSize / 2 + 1, viewSize / 2, paint);
    }
}
