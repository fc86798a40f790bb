/*
 * Inflates the text font panel: six font buttons, three alignment buttons, and a seek bar with a
 * label for the font size. setFont and setAlign each select one button in their group, and setSize
 * moves the bar and label together. getSize reads the size back from the label. Seek bar changes
 * reach the OnDataListener only while isActivited is true.
 */
package com.nortenix.app.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

public class TextModeFontLayout extends FrameLayout {

	ImageView[] menuFontTypeBtn = new ImageView[6];
	ImageView[] menuAlginTypeBtn = new ImageView[3];
	SeekBar menuFontSizeSeekBar;
	TextView menuFontSizeTextView;
	
	/**
	 * Gates mChangeListener: while this is false, seek bar changes update neither the label nor
	 * the listener.
	 */
	boolean isActivited = false;
	
	final byte TEXT_ALIGN_LEFT = 0;
	final byte TEXT_ALIGN_RIGHT = 1;
	final byte TEXT_ALIGN_CENTER = 2;
	
	public interface OnDataListener {
		public void onResultChangeSize(int status);
	}

	private OnDataListener		onDataListener = null;
	
	public TextModeFontLayout(Context context) {
		super(context);
		if (isInEditMode() == false)
			OnInit(context);
	}

	public TextModeFontLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			OnInit(context);
	}
	
	void OnInit(Context context) {
		LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuActionView = inflater.inflate(R.layout.textview_font, this, true);

		for(int i=0; i<menuFontTypeBtn.length; ++i) {
			String subID = "menuFontType" + (i+1) + "Btn";
			int idFontType = Define.ResourcesIdNameToId(getContext(), subID);
			menuFontTypeBtn[i] = (ImageView)menuActionView.findViewById(idFontType);
		}
		for(int i=0; i<menuAlginTypeBtn.length; ++i) {
			String subID = "menuAlignType" + (i+1) + "Btn";
			int idAlignType = Define.ResourcesIdNameToId(getContext(), subID);
			menuAlginTypeBtn[i] = (ImageView)menuActionView.findViewById(idAlignType);
		}
		
		menuFontSizeTextView = (TextView)menuActionView.findViewById(R.id.menuFontSizeTextView);
		menuFontSizeSeekBar = (SeekBar)menuActionView.findViewById(R.id.menuFontSizeSeekBar);
		
		menuFontSizeSeekBar.setOnSeekBarChangeListener(mChangeListener);
	}
	
	SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar){
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar){
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress ,boolean fromUser){
			if ( !isActivited ) return;
			menuFontSizeTextView.setText( String.valueOf(progress+14) );
			
			onDataListener.onResultChangeSize(progress);
		}
	};	
	
	/**
	 * Converts a font size to seek bar progress: size 24 gives progress 10 and the label "24". A
	 * size under 14 still shows in the label, while the seek bar clamps its progress to 0.
	 */
	public void setSize(int size) {
		int resultSize = size - 14;
		menuFontSizeTextView.setText( String.valueOf(resultSize+14) );
		menuFontSizeSeekBar.setProgress(resultSize);
	}
	
	/**
	 * Parses the label, so it returns the size from the last setSize call or active seek bar
	 * change.
	 */
	public int getSize() {
		return Integer.valueOf(menuFontSizeTextView.getText().toString().trim());
	}
	
	/**
	 * offset must be 0 to 5, since any other value throws at the first array access; afterwards
	 * only the button at offset is selected.
	 */
	public void setFont(int offset) {
		menuFontTypeBtn[offset].setSelected(true);
		
		for(int i=0; i<menuFontTypeBtn.length; ++i) {
			if(i == offset)
				menuFontTypeBtn[i].setSelected(true);
			else 
				menuFontTypeBtn[i].setSelected(false);
		}
	}

	public void setAlign(int align) {
		// The buttons are ordered left, center, right, so TEXT_ALIGN_RIGHT selects index 2 and
		// TEXT_ALIGN_CENTER selects index 1. An unknown value leaves the selection as it is.
		switch(align) {
		case TEXT_ALIGN_LEFT:
			menuAlginTypeBtn[0].setSelected(true);
			menuAlginTypeBtn[1].setSelected(false);
			menuAlginTypeBtn[2].setSelected(false);
			break;
		case TEXT_ALIGN_RIGHT:
			menuAlginTypeBtn[2].setSelected(true);
			menuAlginTypeBtn[0].setSelected(false);
			menuAlginTypeBtn[1].setSelected(false);
			break;	
		case TEXT_ALIGN_CENTER:
			menuAlginTypeBtn[1].setSelected(true);
			menuAlginTypeBtn[0].setSelected(false);
			menuAlginTypeBtn[2].setSelected(false);
			break;	
		default: break;
		}
	}
	
	
	public void setOnDataListener(OnDataListener listener) {
		onDataListener = listener;
	}
}
