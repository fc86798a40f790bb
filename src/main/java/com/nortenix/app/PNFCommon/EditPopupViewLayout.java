/*
 * A popup panel, hidden at start, with 16 color swatches and their check marks, a thickness slider
 * and order buttons, which reports user choices to a single OnDataListener. OnInit inflates the
 * layout into this view and fills the swatch, check and color arrays from resource names built
 * with indexes 1 to 16, so swatch i, check i and color i belong together. Callers pick visible
 * sections with initView and sync the check marks with setMenuColor. They must call
 * setOnDataListener before any slider release or button handler runs, because those handlers call
 * the listener directly.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

public class EditPopupViewLayout extends LinearLayout {

	/**
	 * Receives the chosen color int, the thickness step taken from the slider, and an order-button
	 * index of 0 or 1.
	 */
	public static interface OnDataListener {
		public void onResultBottomMenuColor(int result);
		public void onResultBottomMenuSize(float result);
		public void onResultBottomMenuOrder(int result);
	}

	ImageView[]         colorImgView = new ImageView[16];
	ImageView[]         checkImgView = new ImageView[16];
	
    SeekBar  	        slrEditThick;
    TextView            sizeLabel;
    public int          EditColor;
    LinearLayout        editModeMenu2Layout;
    LinearLayout		editPopupMenuThickLayout;

	/**
	 * Color values read from edit_color_1 to edit_color_16 in OnInit. Index i matches
	 * colorImgView[i] and checkImgView[i], and index 15 also serves as the slot marked for colors
	 * not found in this table.
	 */
	Integer[] Edit_Color_Id = new Integer[16];
	
	private OnDataListener mDataListener = null;

    SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int ValueSlr = 0;
			switch(seekBar.getId()) {
		    case R.id.slrEditThick :
		    	// Progress is divided by 20 and truncated, so each step covers 20 progress units:
		    	// progress 59 gives 2.95, which is reported as 2.0.
		    	ValueSlr = (int) (((float)slrEditThick.getProgress()) / 20);
		    	mDataListener.onResultBottomMenuSize(ValueSlr);
		    	break;
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch(seekBar.getId()) {
		    case R.id.slrEditThick :
		    	break;
			}
		}
	};
	public EditPopupViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview, so no inflation or resource lookup happens there
		// and the fields stay null.
		if(!isInEditMode()) {
			OnInit(context);
		}
	}
	
	public EditPopupViewLayout(Context context) {
		super(context);
		if(!isInEditMode()) {
			OnInit(context);
		}
	}
	
	/**
	 * viewType 0 and 1 show both the second menu row and the thickness section, 2 hides both, and
	 * 3 hides only thickness. Any other value leaves visibility unchanged.
	 */
	public void initView(int viewType) {
		if(viewType == 0) {
			editModeMenu2Layout.setVisibility(View.VISIBLE);
			editPopupMenuThickLayout.setVisibility(View.VISIBLE);
		}else if(viewType == 1) {
			editModeMenu2Layout.setVisibility(View.VISIBLE);
			editPopupMenuThickLayout.setVisibility(View.VISIBLE);
		}else if(viewType == 2) {
			editModeMenu2Layout.setVisibility(View.GONE);
			editPopupMenuThickLayout.setVisibility(View.GONE);
		}else if(viewType == 3) {
			editModeMenu2Layout.setVisibility(View.VISIBLE);
			editPopupMenuThickLayout.setVisibility(View.GONE);
		}
	}
	
	void OnInit(Context contxt) {
		
		LayoutInflater inflater =
				(LayoutInflater)contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	// attachToRoot is true, so the inflated views become children of this layout and the
    	// returned view is this layout itself.
    	View view = inflater.inflate(R.layout.editpopupview, this, true);
    	
    	editModeMenu2Layout       = (LinearLayout) view.findViewById(R.id.editModeMenu2Layout);
    	editPopupMenuThickLayout       = (LinearLayout) view.findViewById(R.id.editPopupMenuThickLayout);
		
		String colorImgViewId = "";
		String checkImgViewId = "";
		
		for(int i = 0; i < colorImgView.length; i++){
			colorImgViewId = "editColor" + (i + 1) + "ImgView";
			// Ids are looked up by name, for example i = 0 gives editColor1ImgView, so the layout
			// must define all 16 names.
			colorImgView[i] = (ImageView) view.findViewById(Define.ResourcesIdNameToId(contxt, colorImgViewId));
		}
		
		for(int i = 0; i < checkImgView.length; i++){
			checkImgViewId = "editCheck" + (i + 1) + "ImgView";
			checkImgView[i] = (ImageView) view.findViewById(Define.ResourcesIdNameToId(contxt, checkImgViewId));
		}
		
		slrEditThick = (SeekBar) view.findViewById(R.id.slrEditThick);
		slrEditThick.setOnSeekBarChangeListener(mChangeListener);
		
		String colorName = "";
		for(int i = 0; i < Edit_Color_Id.length; i++){
			colorName = "edit_color_" + (i + 1);
			Edit_Color_Id[i] = getResources().getColor(Define.ResourcesColorNameToId(contxt, colorName));
		}
		
		// The panel starts GONE, and its owner makes it visible when needed.
		setVisibility(View.GONE);
	}

	/**
	 * With bPalatte true, every swatch whose stored color equals color shows its check and all
	 * others are hidden. If none matches, check 15 is shown as the fallback. With false, every
	 * check is hidden.
	 */
	public void setMenuColor(int color, boolean bPalatte){
		int i;
		boolean bFind = false;
		
		if(bPalatte){
			for(i = 0; i < Edit_Color_Id.length; i++){
				// The Integer is unboxed, so this compares values, not references.
				if(color == Edit_Color_Id[i]){
					checkImgView[i].setVisibility(View.VISIBLE);
					bFind = true;
				}
				else 
					checkImgView[i].setVisibility(View.INVISIBLE);
			}
			
			if(!bFind)
				checkImgView[15].setVisibility(View.VISIBLE);
		}else {
			for(i = 0; i < Edit_Color_Id.length; i++){
				checkImgView[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Only indexes 0 and 1 reach the listener, and any other value is ignored.
	 */
	public void editBottomPopupOrderBtnClicked(int buttonIndex){
		switch(buttonIndex){
    	case 0:
    		mDataListener.onResultBottomMenuOrder(buttonIndex);
            break;
    	case 1:
    		mDataListener.onResultBottomMenuOrder(buttonIndex);
            break;
		default:
	    	break;
	  }
	}
	
	/**
	 * buttonIndex must be 0 to 15. It selects the stored color, shows only that swatch's check and
	 * reports the color.
	 */
	public void editBottomPopupColorBtnClicked(int buttonIndex)
    {
		EditColor = Edit_Color_Id[buttonIndex];

        for(int i = 0; i < checkImgView.length; i++){
        	if(buttonIndex == i)
        		checkImgView[i].setVisibility(View.VISIBLE);
        	else {
        		checkImgView[i].setVisibility(View.INVISIBLE);
        	}
        }
 
        mDataListener.onResultBottomMenuColor(EditColor);
    }

    /**
     * Handles a color given from outside the swatch table: every check is cleared, slot 15 is
     * marked, and c becomes EditColor and is reported.
     */
    public void changeColor(int c, float z)
    {
        for(int i = 0; i < checkImgView.length; i++){
        	checkImgView[i].setVisibility(View.INVISIBLE);
        }
        
        checkImgView[15].setVisibility(View.VISIBLE);
        EditColor = c;
        mDataListener.onResultBottomMenuColor(EditColor);
    }
    
    public void setOnDataListener(OnDataListener listener) {
		mDataListener = listener;
	}
    
    /**
     * Packs the top 5 bits of the low byte into bits 0-4, the top 6 bits of the second byte into
     * bits 5-10 and the top 5 bits of the third byte into bits 11-15, and drops the high byte. The
     * short cast sign-extends, so 0xFFFFFFFF packs to 0xFFFF and returns -1.
     */
    int ARGB8_to_RGB565(int argb8888) {
        return (short) ((((argb8888) & 0x000000ff) >> 3) | (((argb8888) & 0x0000ff00) >> 8 >> 2 << 5) |
                (((argb8888) & 0x00ff0000) >> 16 >> 3 << 11));
    }
}
