/*
 * Message dialog builder with a row or column of buttons: callers set the title, message,
 * orientation, selected item and click listener on the outer object, then show() builds a private
 * Dialog whose constructor reads those fields. The orientation picks the horizontal or vertical
 * layout and the per-button element layout, and it also sets which index a cancel reports. Button
 * clicks and cancels both reach the one caller listener as (box, index), with a cancel reported as
 * a click on cancelIndex. dismiss() closes the current dialog and forgets it.
 */
package lib.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

public class CustomMessageBox 
{		
	Context mContext = null;
	String mButtonText[];
	/**
	 * The button index marked with a check icon; a negative value marks none.
	 */
	int mButtonSelect = -1;
	int mButtonTextColor[];
	int mButtonDrawId[];
	int nButtonCnt = 0;
	CharSequence mTitle = null;
	CharSequence mMessage = null;
	View mView = null;
	boolean isTitleExist = false;
	boolean isMessageExist = false;
	/**
	 * Unlike the input box, this dialog is not cancelable unless setCancelable(true) is called.
	 */
	boolean mCancelable = false;
	OnClickListener mOnClickListener;
	/**
	 * -1 is not LinearLayout.HORIZONTAL, so until setButtonOrientation is called the vertical
	 * layouts are used.
	 */
	int mButtonOrientation = -1;
	boolean isShowDialogAnimation = false;
	/**
	 * Index passed to the click listener on cancel; it stays 0 until setButtonOrientation changes
	 * it.
	 */
	int cancelIndex = 0;

	/**
	 * Same copy rule as the input box: the label count sets the array sizes, and missing colours
	 * take the default selector colour.
	 */
	public CustomMessageBox(Context context, String[] strButtons, int[] buttonColor) 
	{
		mContext = context;
		nButtonCnt = strButtons.length;
		mButtonText = new String[nButtonCnt];
		mButtonTextColor = new int[nButtonCnt];
		mButtonDrawId = new int[nButtonCnt];
		
		for(int i = 0; i < nButtonCnt; i++)
		{
			mButtonText[i] = strButtons[i];
			if(i < buttonColor.length)
				mButtonTextColor[i] = buttonColor[i];
			else
				mButtonTextColor[i] = mContext.getResources().getColor(R.color.ebeam_blue_color_selector);
		}			
	}	

	public void setSelectItem(int position)
	{
		mButtonSelect = position;
	}
	
	public void setTitle(CharSequence title)
	{
		mTitle = title;
		// The flag is only ever set to true here; the dialog's setTitle later decides the final
		// visibility from the text itself.
		if(null != mTitle && !Define.IsEmpty(mTitle.toString()))
			isTitleExist = true;       	    	
	}

	public void setText(CharSequence text)
	{
		mMessage = text;
		if(null != mMessage && !Define.IsEmpty(mMessage.toString()))
			isMessageExist = true;    	    	
	}

	public void setCancelable(boolean enable)
	{
		mCancelable = enable;
	}

	public void setButtonOnClickListener(OnClickListener listener)
	{        
		mOnClickListener = listener;
	}

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(CustomMessageBox.this, which);
			}
		}
	};

	/**
	 * A cancel is reported as a click on cancelIndex through the same listener, so callers cannot
	 * tell a cancel from a press of that button.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(CustomMessageBox.this, cancelIndex);
			}
		}
	};

	/**
	 * Horizontal rows report a cancel as button 0; any other value reports the last button, so
	 * with 3 vertical buttons a cancel arrives as index 2. Must run after construction, because it
	 * reads the label array.
	 */
	public void setButtonOrientation(int orientation)
	{
		mButtonOrientation = orientation;
		if(mButtonOrientation == LinearLayout.HORIZONTAL)
			cancelIndex = 0;
		else
			cancelIndex = mButtonText.length - 1;
	}

	public void setShowDialogAnimation(boolean enable)
	{
		isShowDialogAnimation = enable;
	}

	public void setView(View view)
	{
		mView = view;
	}

	private CustomDialog mDialog;
	public static interface OnClickListener{
		void onClick(CustomMessageBox dialog, int which);
	}

	/**
	 * Creates a fresh dialog on every call; the settings must be in place beforehand, since the
	 * constructor reads orientation, flags and the button count.
	 */
	public void show()
	{
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		dialog.setButtons(nButtonCnt, mButtonText, mButtonTextColor, mButtonSelect, onClickListener);
		dialog.setCancelable(mCancelable);
		dialog.setOnCancelListener(onCancelListener);
		dialog.show();
		mDialog = dialog;
	}

	/**
	 * Clears the reference, so repeated calls are harmless.
	 */
	public void dismiss()
	{
		if(mDialog != null)
		{
			if(mDialog.isShowing())
				mDialog.dismiss();

			mDialog = null;
		}
	}

	/**
	 * The button arrays take their size from the outer count when the dialog is created and are
	 * filled by the constructor's loop.
	 */
	private class CustomDialog extends Dialog {
		private LinearLayout[] popupBtnLayerList = new LinearLayout[nButtonCnt];
		private TextView[] popupBtnList = new TextView[nButtonCnt];
		boolean isAnimation = false;
		private FrameLayout mRootPanel;
		private FrameLayout popupMainLayer;
		private FrameLayout popupTitleLayout;
		private TextView popupTitleText;
		private FrameLayout popupContentsLayer;
		private TextView popupContentsText;
		private LinearLayout popupBtnSubLayer;

		@SuppressLint("InflateParams")
		public CustomDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if(isShowDialogAnimation)
				getWindow().getAttributes().windowAnimations = R.style.ShowDialogAnimation;
			else
				getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;

			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The orientation picks the container layout here and the per-button element layout
			// below.
			if(mButtonOrientation == LinearLayout.HORIZONTAL)
				mRootPanel = (FrameLayout) layoutInflater.inflate(R.layout.custom_popupbox_hor, null);
			else
				mRootPanel = (FrameLayout) layoutInflater.inflate(R.layout.custom_popupbox_ver, null);

			popupMainLayer = (FrameLayout)mRootPanel.findViewById(R.id.popupMainLayer);

			popupTitleLayout = (FrameLayout)mRootPanel.findViewById(R.id.popupTitleLayout);
			popupTitleText = (TextView)mRootPanel.findViewById(R.id.popupTitleText);
			popupContentsLayer = (FrameLayout)mRootPanel.findViewById(R.id.popupContentsLayer);
			popupContentsText = (TextView)mRootPanel.findViewById(R.id.popupContentsText);
			popupBtnSubLayer = (LinearLayout)mRootPanel.findViewById(R.id.popupBtnSubLayer);

			if(!isTitleExist)
				popupTitleLayout.setVisibility(View.GONE);

			if(!isMessageExist)
				popupContentsLayer.setVisibility(View.GONE);

			FrameLayout mButtonLayout = null;
			FrameLayout mButtonMainLayout = null;

			// In both branches each button is inflated from an element layout, and its background
			// layer and text view are stored for setButtons.
			if(mButtonOrientation == LinearLayout.HORIZONTAL)
			{
				popupBtnSubLayer.setWeightSum(nButtonCnt);
				for(int i = 0; i < nButtonCnt; i++)
				{
					mButtonLayout = (FrameLayout) layoutInflater.inflate(R.layout.custom_popupbox_hor_element, null);
					mButtonMainLayout = (FrameLayout)mButtonLayout.findViewById(R.id.customBtnMainLayer);
					popupBtnLayerList[i] = (LinearLayout) mButtonLayout.findViewById(R.id.customBtnBGLayer);
					// Horizontal: only multi-button rows replace the element's background with
					// bt02, and each button gets weight 1 so the row splits evenly.
					if(nButtonCnt > 1)
						popupBtnLayerList[i].setBackgroundResource(R.drawable.messageb_bt02);

					popupBtnList[i] = (TextView)mButtonLayout.findViewById(R.id.customBtnText);
					android.widget.LinearLayout.LayoutParams params3 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params3.weight = 1;
					mButtonMainLayout.setLayoutParams(params3);
					popupBtnSubLayer.addView(mButtonLayout);
				}
			}
			else
			{
				popupBtnSubLayer.setWeightSum(nButtonCnt);
				for(int i = 0; i < nButtonCnt; i++)
				{
					mButtonLayout = (FrameLayout) layoutInflater.inflate(R.layout.custom_popupbox_ver_element, null);
					mButtonMainLayout = (FrameLayout)mButtonLayout.findViewById(R.id.customBtnMainLayer);
					popupBtnLayerList[i] = (LinearLayout) mButtonLayout.findViewById(R.id.customBtnBGLayer);
					// Vertical: only a lone button gets bt01; the buttons fill the width with no
					// weight, so each stacks at its own height.
					if(nButtonCnt == 1)
						popupBtnLayerList[i].setBackgroundResource(R.drawable.messageb_bt01);

					popupBtnList[i] = (TextView)mButtonLayout.findViewById(R.id.customBtnText);
					android.widget.LinearLayout.LayoutParams params3 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					mButtonMainLayout.setLayoutParams(params3);
					popupBtnSubLayer.addView(mButtonLayout);
				}
			}

			setContentView(mRootPanel);	
		}

		public void setTitle(CharSequence title)
		{
			if(null != title && !title.toString().isEmpty())
			{
				popupTitleText.setText(title);
				popupTitleLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				popupTitleText.setText("");
				popupTitleLayout.setVisibility(View.GONE);
			}
		}

		public void setMessage(CharSequence message)
		{
			if(null != message && !message.toString().isEmpty())
			{
				popupContentsText.setText(message);
				popupContentsLayer.setVisibility(View.VISIBLE);
			}
			else
			{
				popupContentsText.setText("");
				popupContentsLayer.setVisibility(View.GONE);
			}
		}	

		/**
		 * The check icon needs both a non-negative outer mButtonSelect and i equal to selectpos;
		 * show() passes the same value for both.
		 */
		public void setButtons(int nButtonCnt, String[] strButtons, int[] buttonColor, int selectpos, DialogInterface.OnClickListener buttonListener)
		{
			for(int i = 0; i < nButtonCnt; i++)
			{
				final int btn = i;
				final DialogInterface.OnClickListener onClickListener = buttonListener;
				popupBtnList[i].setText(strButtons[i]);
				popupBtnList[i].setTextColor(buttonColor[i]);
				if(mButtonSelect >= 0 && i == selectpos)
				{
					Drawable icon = mContext.getResources().getDrawable(R.drawable.select_check);
					// setCompoundDrawables uses the drawable's bounds as they are, so the icon's
					// bounds are set to its intrinsic size first.
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
					popupBtnList[i].setCompoundDrawables(icon, null, null, null);				
					popupBtnList[i].setCompoundDrawablePadding(Define.DpToPixel(10));
				}

				// The listener goes on the background layer, not the text, so the whole button
				// area responds; clicks pass only while isAnimation is false.
				popupBtnLayerList[i].setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						if(isAnimation == false)
							onClickListener.onClick(CustomDialog.this, btn);
					}
				});
			}
		}
	}
}
