/*
 * Pen preview that draws one filled, anti-aliased circle in the centre of the view, with diameter
 * equal to the pen thickness and colour and opacity held in its Paint. The setters only store
 * values and update the Paint, so the caller must trigger a redraw for a change to show.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PenProPreView extends View {
	
	boolean ShowOn;
	int PenColor;
	float Penthick;
	float PenOpacity;

	FrameLayout.LayoutParams viewParam = null;	

	int View_Wid = 0, View_Hei = 0; 
	
	Paint paint;
	
	public PenProPreView(Context context) {
		super(context);
		// In the layout editor OnInit is skipped, so paint stays null and onDraw draws nothing.
		if (!isInEditMode()) {
			OnInit(context);
	    }
	}
	
	public PenProPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
		   OnInit(context);
	    }
	}
	
	void OnInit(Context context){
		if(paint == null){
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeCap(Paint.Cap.ROUND);	
			paint.setAntiAlias(true);		
		}
	
		Penthick = 0;
		PenOpacity = 0;
		PenColor = Color.BLACK;
		ShowOn = false;
	}
	
	public void setPenColor(int Color){
		PenColor = Color;
		paint.setColor(PenColor); 
	}
	
	public void setPenOpacity(float Opacity){
		PenOpacity = Opacity;
		// Opacity is expected in 0..1, e.g. 0.5 becomes alpha 127; setPenColor afterwards resets
		// alpha from the colour's own alpha byte.
		paint.setAlpha((int)(PenOpacity * 255));	
	}
	
	public void setPenthick(float Size){
		Penthick = Size;
	}
	
	public void setShowOn(boolean bShow)
	{
		ShowOn = bShow;
	}
	
    protected void onDraw(Canvas canvas){
    	
    	// The size is read once, on the first draw with a non-zero size; later size changes are
    	// not picked up.
    	if(View_Wid == 0 || View_Hei == 0){
    		View_Wid = getWidth();
    		View_Hei = getHeight();
    	}    	
		    	
    	if(paint != null){
			// Radius is half the thickness, so a Penthick of 10 draws a circle 10 pixels across
			// around the integer centre.
			canvas.drawCircle(View_Wid / 2 , View_Hei / 2, Penthick / 2, paint);
    	}
    }
}
