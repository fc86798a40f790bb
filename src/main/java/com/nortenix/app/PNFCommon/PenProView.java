/*
 * Pen-properties panel inflated from a layout and hidden until a caller shows it. OnInit looks up
 * 18 colour swatches, check marks and palette colours by built resource names, and wires the
 * thickness slider. A colour click marks one check mark and sends the properties to the listener
 * with isSave true; releasing the slider sends them with isSave false. setPenInfo syncs the panel
 * from outside state without notifying the listener. Thickness is always forced to 1, and the
 * listener must be set before any click or slider release because mDataListener is not
 * null-checked.
 */
package com.nortenix.app.PNFCommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

/**
 * 펜속성 설정창
 */
public class PenProView extends LinearLayout {

	/**
	 * Takes the values 1, 3 or 2, set from button index in penProPenTypeBtnClicked.
	 */
	public int m_penType = 1;

	FrameLayout penthickLayer;
	ImageView imgPenthick;
	SeekBar slrPenthick;
	public int PenColor = Color.BLACK;
	public int PenThick = 1;

	/**
	 * The four arrays are parallel: slot i holds the views and colour for resource number i + 1.
	 */
	FrameLayout[] colorLayer = new FrameLayout[18];
	ImageView[] colorImgView= new ImageView[18];
	ImageView[] checkImgView= new ImageView[18];
	Integer[] Pen_Color_Id = new Integer[18];
	
	public PenProView(Context context){
		super(context);
		if (!isInEditMode()) {
			OnInit(context);
	    }
	}
	
	public PenProView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			OnInit(context);
	    }
	}
	
	// 변경된 peninfo 적용시킴
	void SET_PROPERTIES(boolean isSave){
		String Name;
		
		int iResID;
		// Every call resets thickness to 1, so the image name is always "tool_stroke02" whatever
		// the slider shows.
		PenThick = 1; // 고정
		Name = "tool_stroke0"+(PenThick+1);
		iResID = Define.ResourcesImgNameToId(this.getContext(),Name);
		imgPenthick.setImageResource(iResID);
		
		
		// Opacity is always sent as 1.0f.
		mDataListener.onResultChangePenProperties(PenColor,PenThick,1.0f,m_penType,isSave);
	}
	
	void VIEW_PROPERTIES(){
		String Name;
		
		int iResID;
		PenThick = 1; // 고정
		Name = "tool_stroke0"+(PenThick+1);
		iResID = Define.ResourcesImgNameToId(this.getContext(),Name);
		imgPenthick.setImageResource(iResID);
	}
	
	SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			SET_PROPERTIES(false);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar,
				int progress, boolean fromUser) {
			
			// Dragging only refreshes the stroke image; the listener is told only once tracking
			// stops.
			VIEW_PROPERTIES();
		}
	};
	
	private void OnInit(Context context){
		if (context == null) return;		
		
		LayoutInflater layerLayout =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = layerLayout.inflate(R.layout.penproview, this, true);
		
		String Name, itemName = "color";
		int iResID;

		String clayer = "Layer";
		for(int i = 0; i < colorLayer.length; i++){
			// e.g. i = 0 builds "color1Layer"; the check-mark loop below builds "check1ImgView".
			Name = itemName + (i + 1) + clayer;
			iResID = Define.ResourcesIdNameToId(context, Name);
			colorLayer[i] = (FrameLayout) rootView.findViewById(iResID);
		}
		
		String imgView = "ImgView";
		for(int i = 0; i < colorImgView.length; i++){
			Name = itemName + (i + 1) + imgView;
			iResID = Define.ResourcesIdNameToId(context, Name);
			colorImgView[i] = (ImageView) rootView.findViewById(iResID);
		}
		
		String checkImg = "check";
		for(int i = 0; i < checkImgView.length; i++){
			Name = checkImg + (i + 1) + imgView;
			iResID = Define.ResourcesIdNameToId(context, Name);
			checkImgView[i] = (ImageView) rootView.findViewById(iResID);
		}
		
		penthickLayer = (FrameLayout) rootView.findViewById(R.id.penthickLayer);
		imgPenthick = (ImageView) rootView.findViewById(R.id.imgPenthick);
		slrPenthick = (SeekBar) rootView.findViewById(R.id.slrPenthick);
		// Set after the lookups so slider callbacks only run once imgPenthick exists.
		slrPenthick.setOnSeekBarChangeListener(mChangeListener);
		
		String PenColor_Name = "brush_color_", PenColor_IDname;		
		Integer Pe_ID = 0;
		for(int i = 0; i < Pen_Color_Id.length; i++){
			Pe_ID = i + 1;
			PenColor_IDname = PenColor_Name + (Pe_ID);						
			// e.g. i = 0 loads the colour resource named "brush_color_1".
			Pen_Color_Id[i] = getResources().getColor(Define.ResourcesColorNameToId(context, PenColor_IDname));
		}	
		
		setVisibility(View.GONE);
	}

	public void penProPenTypeBtnClicked(int selType) {

		// Button index 0 maps to type 1, 1 to 3 and 2 to 2; any other index keeps the previous
		// type but still notifies the listener.
		switch (selType) {
		case 0:
			m_penType = 1;
			break;
		case 1:
			m_penType = 3;
			break;
		case 2:
			m_penType = 2;
			break;
		default:
			break;
		}
		mDataListener.onResultChangePenType(m_penType);
	}
	
	public void penProPenColorBtnClicked(int index) {
		// index must be 0..17; exactly one check mark is left visible.
		PenColor = Pen_Color_Id[index];
		
		for(int i = 0; i < checkImgView.length; i++){
			if(index == i){
				checkImgView[i].setVisibility(View.VISIBLE);
			}else{
				checkImgView[i].setVisibility(View.INVISIBLE);
			}
		}
		SET_PROPERTIES(true);
	}
	
	public void setCurrentPenProperties(){
		SET_PROPERTIES(false);
	}
	
	public void setPenInfo(int Color){
		setPenInfo(Color,PenThick,1.0f,m_penType);
	}
	
	public void setPenInfo(int Color, float Thick, float Opacity,int penType){
		PenColor = Color;
		// Thick is truncated to int; a changed progress fires onProgressChanged and so
		// VIEW_PROPERTIES, which resets PenThick to 1.
		slrPenthick.setProgress((int)Thick);
		m_penType = penType;
		
		for(int i = 0; i < checkImgView.length; i++){
			// Only the RGB part is compared, so alpha is ignored; a colour not in the palette
			// leaves every check mark hidden.
			if(Define.argbTorgb(Color) == Define.argbTorgb(Pen_Color_Id[i])){
				checkImgView[i].setVisibility(View.VISIBLE);
			}else{
				checkImgView[i].setVisibility(View.INVISIBLE);
			}			
		}
		
		// Uses the PenThick field, not the Thick argument.
		String Name = "tool_stroke0"+(PenThick+1);
		int iResID = Define.ResourcesImgNameToId(this.getContext(),Name);		
		imgPenthick.setImageResource(iResID);

		invalidate();
	}

	public void setColorBtnActivate(boolean bActive) {
		
		for(int i = 0; i < checkImgView.length; i++){
			// Shows the check mark whose palette colour matches the current PenColor by RGB.
			if(Define.argbTorgb(PenColor) == Define.argbTorgb(Pen_Color_Id[i])){
				checkImgView[i].setVisibility(View.VISIBLE);
			}else{
				checkImgView[i].setVisibility(View.INVISIBLE);
			}			
		}
	}

	// 리스너 정의
	private OnDataListener mDataListener = null;
	public static interface OnDataListener {
		public void onResultChangePenProperties(int color, float thick,float opacity,int type,boolean isSave);
		public void onResultChangePenType(int type);
	}
	public void setOnDataListener(OnDataListener data) {
		mDataListener = data;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch so it does not reach views beneath the panel.
		return true;
	}
}
