/*
 * Input dialog builder: callers set a title, a message, a hint, a cancel flag and listeners on the
 * outer object, then call show(), which builds a private Dialog subclass from the
 * custom_input_popupbox layout with one weighted button per label. The inner dialog reads the
 * outer fields while it is constructed, so every setter must run before show(). Button clicks and
 * cancels pass through two DialogInterface adapters that hand the outer box, not the Dialog, to
 * the caller's listeners. While the dialog is showing, getInputText reads the edit field, and
 * dismiss() closes the dialog and forgets it.
 */
package lib.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;

@SuppressWarnings("deprecation")
public class CustomInputMessageBox 
{		
    Context mContext = null;
    String mButtonText[];
    int mButtonTextColor[];
    int mButtonDrawId[];
    int nButtonCnt = 0;
    CharSequence mTitle = null;
    CharSequence mMessage = null;
    View mView = null;
    /**
     * These flags only become true, in setTitle and setText; the dialog constructor uses them to
     * hide the title and message areas at first, and show() then sets the real text and visibility
     * again.
     */
    boolean isTitleExist = false;
    boolean isMessageExist = false;
    boolean mCancelable = true;
    OnClickListener mOnClickListener;
    OnCancelListener mOnCancelListener;
    CharSequence mHintMessage = null;
    /**
     * Handed as-is to the edit field's setFilters when the dialog is built.
     */
    InputFilter mFilters[] = null;
    boolean isShowDialogAnimation = false;

	/**
	 * Copies the labels and colours into arrays of the label count, so the count comes from
	 * strButtons alone; buttonColor may be shorter but not null, because its length is read.
	 */
	public CustomInputMessageBox(Context context, String[] strButtons, int[] buttonColor, InputFilter[] filters) 
    {
		mContext = context;
		nButtonCnt = strButtons.length;
		mButtonText = new String[nButtonCnt];
		mButtonTextColor = new int[nButtonCnt];
		mButtonDrawId = new int[nButtonCnt];
		
		for(int i = 0; i < nButtonCnt; i++)
		{
			mButtonText[i] = strButtons[i];
			// Missing colours fall back to the blue selector colour; with 3 labels and 1 colour,
			// buttons 1 and 2 get the fallback.
			if(i < buttonColor.length)
				mButtonTextColor[i] = buttonColor[i];
			else
				mButtonTextColor[i] = mContext.getResources().getColor(R.color.ebeam_blue_color_selector);
		}
		
		mFilters = filters;
	}	
	
    public void setTitle(CharSequence title)
    {
        mTitle = title;
        // The text is still stored when it is null or empty; only the flag stays unchanged in that
        // case.
        if(null != mTitle && !Define.IsEmpty(mTitle.toString()))
        	isTitleExist = true;       	    	
    }

    public void setText(CharSequence text)
    {
        mMessage = text;
        if(null != mMessage && !Define.IsEmpty(mMessage.toString()))
        	isMessageExist = true;    	    	
    }
    
    public void setHintText(CharSequence text)
    {
    	mHintMessage = text;
    }
      
    public void setCancelable(boolean enable)
    {
    	mCancelable = enable;
    }
    
    public void setButtonOnClickListener(OnClickListener listener)
    {        
        mOnClickListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener)
    {
    	mOnCancelListener = listener;
    }
    
    /**
     * Reads and trims the edit field only while the current dialog is showing; before show() or
     * after dismiss() it returns an empty string.
     */
    public String getInputText()
    {
    	String value = "";
    	if(mDialog != null && mDialog.isShowing())
    		value = mDialog.popupInputEditText.getText().toString().trim();
    	
    	return value;
    }

    /**
     * Forwards a click from the inner dialog as (this box, button index), so callers never see the
     * Dialog itself.
     */
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (mOnClickListener != null) {
            	mOnClickListener.onClick(CustomInputMessageBox.this, which);
            }
        }
    };
    
    /**
     * Forwards a cancel from the inner dialog to the caller's cancel listener, passing this box
     * instead of the Dialog.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (mOnCancelListener != null) {
            	mOnCancelListener.onCancel(CustomInputMessageBox.this);
            }
        }
    };
    
    public void setView(View view)
    {
    	mView = view;
    }
    
    /**
     * The last dialog that show() built; dismiss() sets it back to null, and getInputText relies
     * on that.
     */
    private CustomDialog mDialog;
    public static interface OnClickListener{
    	void onClick(CustomInputMessageBox dialog, int which);
    }
    
    public static interface OnCancelListener{
    	void onCancel(CustomInputMessageBox dialog);
    }
    
	/**
	 * Builds a new dialog on each call and applies the stored settings in order before showing it;
	 * the reference is only stored after show().
	 */
	public void show()
    {
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setTitle(mTitle);
		dialog.setMessage(mMessage);
		dialog.setHintMessage(mHintMessage);
		dialog.setButtons(nButtonCnt, mButtonText, mButtonTextColor, onClickListener);
		dialog.setCancelable(mCancelable);
		dialog.setOnCancelListener(onCancelListener);
		dialog.show();
		mDialog = dialog;			
    }

    /**
     * A second call, or a call before show(), does nothing because the reference has been cleared
     * or was never set.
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
     * Inner class, so it reads the outer box's button count, flags and filters directly while it
     * is constructed.
     */
    private class CustomDialog extends Dialog {
    	/**
    	 * Field initializers run after super(context), so the arrays take the outer button count
    	 * as it is when the dialog is created.
    	 */
    	private FrameLayout[] popupBtnLayerList = new FrameLayout[nButtonCnt];
    	private FrameLayout[] popupBtnBgLayerList = new FrameLayout[nButtonCnt];
    	private TextView[] popupBtnList = new TextView[nButtonCnt];
    	private FrameLayout mRootPanel;
    	private FrameLayout popupTitleLayout;
    	private TextView popupTitleText;
    	private FrameLayout popupContentsLayout;
    	private TextView popupContentsText;
    	private FrameLayout popupSMLayout;
    	private ExEditText popupInputEditText;
    	private LinearLayout popupBtnSubLayer;
    	boolean isAnimation = false;
    	
		@SuppressLint("InflateParams")
		public CustomDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The outer flag chooses between the two window animation styles before the content is
			// inflated.
			if(isShowDialogAnimation)
				getWindow().getAttributes().windowAnimations = R.style.ShowDialogAnimation;
			else
				getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
			
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRootPanel = (FrameLayout) layoutInflater.inflate(R.layout.custom_input_popupbox, null);
			popupTitleLayout = (FrameLayout)mRootPanel.findViewById(R.id.popupTitleLayout);
			popupTitleText = (TextView)mRootPanel.findViewById(R.id.popupTitleText);
			popupContentsLayout = (FrameLayout)mRootPanel.findViewById(R.id.popupContentsLayout);
			popupContentsText = (TextView)mRootPanel.findViewById(R.id.popupContentsText);
			popupSMLayout = (FrameLayout)mRootPanel.findViewById(R.id.popupSMLayout);
			popupInputEditText = (ExEditText)mRootPanel.findViewById(R.id.popupInputEditText);
			popupBtnSubLayer = (LinearLayout)mRootPanel.findViewById(R.id.popupBtnSubLayer);

			// Starts with the title and message areas hidden if the flags were never set; setTitle
			// and setMessage below can change this again.
			if(!isTitleExist)
				popupTitleLayout.setVisibility(View.GONE);

			if(!isMessageExist)
			{
				popupContentsLayout.setVisibility(View.GONE);
				popupSMLayout.setVisibility(View.GONE);
			}
			
			// A weight sum equal to the button count, with weight 1 on each button, gives every
			// button an equal share of the row.
			popupBtnSubLayer.setWeightSum(nButtonCnt);
			
			for(int i = 0; i < nButtonCnt; i++)
			{
				// Each button is a centred TextView with 8dp margins, inside a background
				// FrameLayout that fills an outer FrameLayout, and the outer FrameLayout sits in
				// the row.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.leftMargin = Define.DpToPixel(8);
				params.topMargin = Define.DpToPixel(8);
				params.rightMargin = Define.DpToPixel(8);
				params.bottomMargin = Define.DpToPixel(8);
				popupBtnList[i] = new TextView(mContext);
				popupBtnList[i].setLayoutParams(params);
				
				popupBtnBgLayerList[i] = new FrameLayout(mContext);
				popupBtnBgLayerList[i].setBackgroundResource(R.color.ebeam_button_bg);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params2.gravity = Gravity.CENTER;
				popupBtnBgLayerList[i].setLayoutParams(params2);
				popupBtnBgLayerList[i].addView(popupBtnList[i]);
				
				popupBtnLayerList[i] = new FrameLayout(mContext);
				// A single button uses the bt01 background; two or more use bt02.
				if(nButtonCnt > 1)
					popupBtnLayerList[i].setBackgroundResource(R.drawable.messageb_bt02);
				else
					popupBtnLayerList[i].setBackgroundResource(R.drawable.messageb_bt01);
				android.widget.LinearLayout.LayoutParams params3 = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
				// With several buttons, the first gets a 4dp right margin, the last a 4dp left
				// margin, and middle ones both, so neighbours end up 8dp apart; with 3 buttons,
				// button 1 has 4dp on each side.
				if(nButtonCnt > 1)
				{
					if(i == 0)
					{
						params3.rightMargin = Define.DpToPixel(4);
					}
					else if(i == nButtonCnt - 1)
					{
						params3.leftMargin = Define.DpToPixel(4);
					}
					else
					{
						params3.leftMargin = Define.DpToPixel(4);
						params3.rightMargin = Define.DpToPixel(4);						
					}
				}
				params3.weight = 1;
				popupBtnLayerList[i].setLayoutParams(params3);
				popupBtnLayerList[i].addView(popupBtnBgLayerList[i]);				
				popupBtnSubLayer.addView(popupBtnLayerList[i]);
			}
			
			setContentView(mRootPanel);	
			
			// The filters and focus are set after setContentView; focus is then requested so that
			// the keyboard opened next types into this field.
			popupInputEditText.setFilters(mFilters);
			popupInputEditText.setPrivateImeOptions("defaultInputmode=english;");
			popupInputEditText.setFocusableInTouchMode(true);
			popupInputEditText.requestFocus();
			// Asks the input method manager to toggle the soft keyboard with SHOW_FORCED while the
			// dialog is still being built.
			ShowKeyboard();
		}
		
		/**
		 * Shows the title area only for non-empty text and otherwise clears and hides it,
		 * overriding the constructor's flag-based choice.
		 */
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
				popupContentsLayout.setVisibility(View.VISIBLE);
				popupSMLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				popupContentsText.setText("");
				popupContentsLayout.setVisibility(View.GONE);
				popupSMLayout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * An empty or null hint leaves the layout's own hint in place.
		 */
		public void setHintMessage(CharSequence message)
		{
			if(message != null && !message.toString().isEmpty())
			{
				popupInputEditText.setHint(message);
			}
		}
		
		/**
		 * Assumes both arrays hold at least nButtonCnt entries; the outer constructor makes sure
		 * of this. Each click handler captures its own index.
		 */
		public void setButtons(int nButtonCnt, String[] strButtons, int[] buttonColor, DialogInterface.OnClickListener buttonListener)
		{
			for(int i = 0; i < nButtonCnt; i++)
			{
				final int btn = i;
				final DialogInterface.OnClickListener onClickListener = buttonListener;
				popupBtnList[i].setText(strButtons[i]);
				popupBtnList[i].setTextColor(buttonColor[i]);
				popupBtnLayerList[i].setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) 
					{
						// Clicks are only passed on while isAnimation is false; they reach the
						// outer adapter with the index of the pressed button.
						if(isAnimation == false)
							onClickListener.onClick(CustomDialog.this, btn);
					}
				});
			}
		}
		
		/**
		 * Uses the outer context to look up the input method service.
		 */
		public void ShowKeyboard()
		{
			InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		}
    }
}
