/*
 * Lets the user place an image file on the screen by dragging, pinch-scaling and rotating it, then
 * returns that placement to the caller. activityInitData reads the path and an integer scale
 * factor from the intent. setEditBitmap decodes the file into an ImageView inside a centered
 * RelativeLayout and derives the scale limits. The touch listener then moves, scales or rotates
 * that layout, with a two-finger gesture treated as scaling only if the finger distance changes
 * enough while the check timer runs, and as rotation otherwise. A single tap opens a message box
 * whose first button finishes with the bounds, scale and rotation as extras.
 */
package com.nortenix.app.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class EditImageGestureActivity extends Activity{
	
	private PNFActivityManager	am	 = PNFActivityManager.getInstance();
	
	FrameLayout	editMainLayout;
	RelativeLayout mRelativeLay;

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Clears both return objects on the shared pen controller while this screen is in front;
		// skipped when no controller exists.
		BizCom.onResumeMsg(getApplicationContext());
		
		if (BizCom.penController != null)
		{
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Set before the timer is stopped so a timer task that is already running returns without
		// touching the timer fields.
		isDestroy = true;
		
		am.removeActivity(this);
		
		stopCheckTimer();
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	
	boolean 	isHasFocus = false;
	boolean 	isDestroy = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The focus flag lets onBackPressed ignore back presses while a popup holds the window
		// focus; the first focus change also ends the start-up guard.
		isHasFocus = hasFocus;
		
		if(isFirstActivitFocus) isFirstActivitFocus = false;
	}
	
	public void onBackPressed()
	{
		// 다른 액티비티 실행시 막기..
		if(isStartActivity) return;
		
		// 이펙트 완료전 막기...
		if(isAnimation) return;
		
		// 팝업 활성화 상태에서 막기
		if(!isHasFocus) return;
		
		// 최초 액티비트 실행시 막기
		if(isFirstActivitFocus) return;
		
		// Reached only when none of the guards above hold, and returns RESULT_CANCELED with the
		// exit animation for showActivityMode.
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so the default handling never runs on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	boolean		isStartActivity = false;
	boolean		isAnimation  = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returning child activity, whatever its result, lifts the back-press block.
		isStartActivity = false;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    
	    // Refreshes the shared display size used for centering and drag bounds.
	    Define.setDisplaySize(this);
	}
	

	boolean isFirstActivitFocus = true;
	
	// 첫진입시 화면회전이 되었을 경우 아래 쪽에서 초기화 해주지 않음
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    // 화면 회전 변경될때마다 생성되어 막음
	    if(savedInstanceState != null) {
	    	// A recreated instance closes at once instead of decoding the image again, so the user
	    	// only ever edits from a fresh launch.
	    	finish(); 
	    	return;
	    }

	    // ** 초기화
	    activityInitData();
	}
	
	public void initView() {
		// ** 초기화
		mRelativeLay.removeAllViews();
		
	}
	
	// 최초 초기화 부분
	int imageScale = 1;
	void activityInitData() {
		// ** 화면회전 막기
		Define.setDisplayOrientation(this, 1);
		
		// ** Activity List에 추가
		am.addActivity(this);

		// get intent Data
  		Intent it = getIntent();

		// Defaults: animation mode 0, scale factor 1, empty path when an extra is absent.
		showActivityMode	= Define.getIntExtras(it, "showAnimMode", 0);

		imageScale	= Define.getIntExtras(it, "imageScale", 1);
		String bitmapImageFilePath	= Define.getStringExtras(it, "imagePath", "");
  		  
		// ** Set Content View
		setContentView(R.layout.editimage);
		
		editMainLayout = (FrameLayout)findViewById(R.id.editMainLayout);
		
		mRelativeLay = (RelativeLayout)findViewById(R.id.editImageRelativeLay);
		
		// Fed only single-pointer events by the touch listener, so two-finger gestures never
		// produce a tap.
		mDoubleTapGesture = new GestureDetector(new GestureListener());
		
		//**	리스너 달기
		editMainLayout.setOnTouchListener(mTouchListener);
		
		setEditBitmap(bitmapImageFilePath, imageScale);
	}
	
	boolean isCheckTimer = false;
	Timer 	checkTimer = null;
	
	// Short window after the second finger goes down to decide between scaling and rotating
	void startCheckTimer()
	{
		stopCheckTimer();
		
		isCheckTimer = true;
		
		// The task runs on the Timer's own thread; after 200 ms it clears isCheckTimer, which lets
		// a two-finger move that never reached the scale threshold fall through to rotation.
		checkTimer = new Timer();
		TimerTask checkTask = new TimerTask() 
        {
            public void run() 
            {
            	if(isDestroy) return;
            	
            	stopCheckTimer();
            }
        };
        
        checkTimer.schedule(checkTask, 200);
	}
	
	/**
	 * Safe to call repeatedly; it is used by startCheckTimer, by the timer task, by onDestroy and
	 * as soon as scaling is detected.
	 */
	void stopCheckTimer()
	{
		if(checkTimer != null)
		{
			checkTimer.cancel();
			checkTimer = null;
		}
		
		isCheckTimer = false;
	}
	
	/**
	 * Layout position minus finger position, so adding it to a later finger position keeps the
	 * grab point under the finger instead of snapping the layout's corner to it.
	 */
	PointF 		TouchOffSetPoint 	= new PointF();

	PointF      m_ptMouseDown		= new PointF();
	PointF      m_ptMouseMove		= new PointF();
	
	boolean		isTouchDrag			= false;
	boolean 	isTouchScal			= false;

	boolean 	isMultiTouch			= false;
	
	boolean 	isSingleTap			= false;
	boolean 	isDoubleTap			= false;
	@SuppressLint("FloatMath")
	private View.OnTouchListener	mTouchListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent e) 
		{			
			int action	= e.getAction();
			
			int pCount = e.getPointerCount();
			
			PointF  point1 = new PointF(e.getX(0), e.getY(0));
			
			if(pCount == 1)
		    {
				// The detector runs first, so on the ACTION_UP that triggers onSingleTapUp the tap
				// flag is already set and is cleared by this same event.
				mDoubleTapGesture.onTouchEvent(e);
				
		    	if(isSingleTap  || isDoubleTap ) 
		    	{
		    		if(action == MotionEvent.ACTION_UP)
		    		{
		    			isSingleTap = false;
			    		isDoubleTap =false;
		    		}
		    			
		    		return true;
		    	}
		    	
		        //** 첫 터치
		        if(action == MotionEvent.ACTION_DOWN) 
		        {	
		        	isMultiTouch = false;
		        	
		        	m_ptMouseDown = new PointF(point1.x, point1.y);			// MouseDown 시 마우스 좌표 기억
		
		        	TouchOffSetPoint = new PointF(mRelativeLay.getX() - m_ptMouseDown.x, mRelativeLay.getY() - m_ptMouseDown.y);
		
		        	isTouchDrag	= false;
		        	
		        	isTouchScal	= false;
		        }
		        //** 터치 무브
		        else if(action == MotionEvent.ACTION_MOVE)
		        {
		        	m_ptMouseMove = new PointF(point1.x, point1.y);

		        	float px = m_ptMouseMove.x + TouchOffSetPoint.x;
		        	float py = m_ptMouseMove.y + TouchOffSetPoint.y;
		        	
		        	//** 바운더리 체크
		            if(px > BizCom.iDisGetWidth + 100)
		            {
		            	px = BizCom.iDisGetWidth + 100;
		            }
		            else if(px < -(mRelativeLay.getWidth()+100))
		            {
		            	px = -(mRelativeLay.getWidth()+100);
		            }

		            if(py > BizCom.iDisGetHeight + 100)
		            {
		            	py = BizCom.iDisGetHeight + 100;
		            }
		            else if(py < -(mRelativeLay.getHeight()+100))
		            {
		            	py = -(mRelativeLay.getHeight()+100);
		            }
		        	
		        	//** 드래그 견딜 드래그 조차 안됨
		            if(isTouchDrag || (Math.abs(m_ptMouseDown.x - m_ptMouseMove.x)+ Math.abs(m_ptMouseDown.y - m_ptMouseMove.y)) > 6)
		            {	
		            	mRelativeLay.setX(px);
		            	mRelativeLay.setY(py);
		            	
		            	isTouchDrag = true;
		            }
		        }
			}
			else if(pCount == 2)
		    {
		    	isMultiTouch = true;
		    
		    	PointF  point2 = new PointF(e.getX(1), e.getY(1));
		    	
		    	int 	action2	=  e.getAction() & MotionEvent.ACTION_MASK;
		
		    	switch(action2)
		    	{
		    	// 멀티터치 시작
		    		case MotionEvent.ACTION_POINTER_DOWN:
		    		{
		    			float dx = point1.x - point2.x;
		    	        float dy = point1.y - point2.y;
		    	        // Starting finger distance; each scale ratio in a move is taken against
		    	        // it.
		    	        old_Pos = (float) Math.sqrt(dx * dx + dy * dy);
		    	        
		    	        // Stores the previous rotation plus the current finger angle; the y
		    	        // difference is negated so the angle counts counterclockwise on screen,
		    	        // and the int cast drops fractional degrees.
		    	        tempRotateAngle =  lastRotateAngle + (int)Math.toDegrees(Math.atan2(-(point2.y - point1.y),point2.x - point1.x));
		    	     
		    	        isTouchScal = false;
		    	        
		    	        startCheckTimer();
		    		}
		    			break;
		    	// 중간에 하나 멀티터치 OFF
		    		case MotionEvent.ACTION_POINTER_UP:
		    		{
		    			// Makes the next pinch multiply from the scale reached now instead of
		    			// starting again from 1.
		    			tempScale 		= lastScale;
		    			
		    			// Rebases the drag offset on the finger that stays down, so a following
		    			// one-finger move continues without a jump; action index 0 lifting leaves
		    			// the second pointer.
		    			if(e.getActionIndex() == 0){        
		    				TouchOffSetPoint = new PointF(mRelativeLay.getX() - point2.x, mRelativeLay.getY() - point2.y);
			            } 
			            else{			
			            	TouchOffSetPoint = new PointF(mRelativeLay.getX() - point1.x, mRelativeLay.getY() - point1.y);	
			            }
		    		}
		    			break;
		    	//멀팁터치 이동
		    		case MotionEvent.ACTION_MOVE:
		    		{
		    			float dx = point1.x - point2.x;
		    			float dy = point1.y - point2.y;
		    			
		    			new_Pos = (float) Math.sqrt( dx*dx+dy*dy);
		    			
		    			if(isCheckTimer)
		    			{
		    				// A change of more than 10 dp in finger distance during the timer
		    				// window picks scaling and ends the window early; a smaller change
		    				// leaves rotation as the choice.
		    				if( Math.abs(new_Pos - old_Pos) >  Define.DpToPixel(10))
		    				{	
		    					isTouchScal = true;	 
		    					
		    					stopCheckTimer();
		    				}
		    				else
		    				{
		    					isTouchScal = false;
		    				}
		    			}
		    			
		    			// No scale or rotation is applied while the choice is still open.
		    			if(isCheckTimer) return false;
		    			
		    			if(isTouchScal)
		    			{
		    				new_Scal = new_Pos/old_Pos;
		    				
		    				// Example: tempScale 1, old distance 200, new 300 gives 1.5; with
		    				// max_Scal 1.2 it is clamped to 1.2.
		    				lastScale = (new_Pos/old_Pos);  
			        			     			
		    				lastScale   *= tempScale;
		    				
			        		// Clamps only in the direction of the change, so a scale already
			        		// beyond a limit can still move back toward the allowed range.
			        		if(new_Scal > 1 &&  lastScale> max_Scal)		lastScale = max_Scal;	
			        		else if(new_Scal < 1 &&  lastScale< min_Scal)	lastScale = min_Scal;
			        			        		
			        	    
			        	    mRelativeLay.setScaleX(lastScale);
			        	    mRelativeLay.setScaleY(lastScale);
			        	    
			        	    old_Scal = lastScale;
		    			}
		    			else
		    			{
		    				lastRotateAngle =  (int)Math.toDegrees(Math.atan2(-(point2.y - point1.y),point2.x - point1.x));
		    				
		    				// Rotation equals the previous angle plus the start angle minus the
		    				// current angle, kept in 0..359; e.g. start 0, fingers turned to 30
		    				// counterclockwise gives -30, stored as 330, which setRotation draws
		    				// clockwise and so matches the fingers.
		    				lastRotateAngle = (tempRotateAngle - lastRotateAngle) % 360;
		    				if (lastRotateAngle < 0) lastRotateAngle += 360;
		    				mRelativeLay.setRotation(lastRotateAngle );
		    			}
		    		
		    		}
		    		break;
		        }
		
		    }
			
			return true;
		}
	};
	
	float 	old_Pos 		= 0;
	float 	new_Pos 		= 0;
	
    float 	old_Scal 		= 0;
    float 	new_Scal 		= 0;
      
    float 	max_Scal 		= 0.0f;
    float 	min_Scal 		= 0.0f;
    
    float   tempScale 		= 0.0f;
    float   lastScale 		= 0.0f;
	
	float   tempRotateAngle = 0.0f;
    float   lastRotateAngle = 0.0f;
	
    int    showActivityMode 	= 0;
    
	public void setEditBitmap(String filePath, int scale) {
		Bitmap bitmapTemp = null;

		BitmapFactory.Options   option	= new BitmapFactory.Options();			
		option.inDither = true;
		// Decodes at half width and height; any requested scale factor is then applied to that
		// reduced bitmap.
		option.inSampleSize = 2;
		
		if(scale == 1) 
			bitmapTemp = BitmapFactory.decodeFile(filePath, option);
		else  
		{
			Bitmap bitmapFile = BitmapFactory.decodeFile(filePath, option);
			
			if(bitmapFile != null)
			{
				Bitmap bitmapFileTemp = Bitmap.createScaledBitmap(bitmapFile, bitmapFile.getWidth()*scale, bitmapFile.getHeight()*scale, true);
				
				// The half-size source is released once the scaled copy exists, leaving only the
				// copy in memory.
				bitmapFile.recycle();
				
				bitmapTemp = bitmapFileTemp;

			}
			else
			{
				bitmapTemp = null;
			}
		}
	
		// Resets the pinch scale so the new image starts at its decoded size.
		lastScale = 1.0f;
		tempScale = 1.0f;

		if(bitmapTemp == null)
		{	
			// An unreadable file closes the screen with RESULT_CANCELED before any view is
			// touched.
			finishActivityAnim(RESULT_CANCELED, null);
			return;
		}
				
		// Centers the bitmap on the display using integer division, e.g. a 500x400 bitmap on
		// 1080x1920 gives left 290 and top 760.
		RectF rectf = new RectF((BizCom.iDisGetWidth - bitmapTemp.getWidth())/2, (BizCom.iDisGetHeight - bitmapTemp.getHeight())/2
				, (BizCom.iDisGetWidth - bitmapTemp.getWidth())/2 + bitmapTemp.getWidth(), (BizCom.iDisGetHeight - bitmapTemp.getHeight())/2+ bitmapTemp.getHeight());

		mRelativeLay.setRotation(0f);
		mRelativeLay.setScaleX(lastScale);
		mRelativeLay.setScaleY(lastScale);

		ImageView iv = new ImageView(getApplicationContext());
		
        iv.setMaxWidth(bitmapTemp.getWidth());
        iv.setMaxHeight(bitmapTemp.getHeight());
        // semi-transparent black background
        iv.setBackgroundColor(0x50000000);
        iv.setImageBitmap(bitmapTemp);
        
        mRelativeLay.setX(rectf.left);
        mRelativeLay.setY(rectf.top);
		mRelativeLay.addView(iv);

        // Limits follow the display's smaller side: for 1080 and a 500-wide bitmap, max 3.24 and
        // min 0.216; the next lines keep max at least 1.2 and min at most 0.8 for very large or
        // small bitmaps.
        max_Scal = (float) (BizCom.iDisSmallSize*1.5f/ bitmapTemp.getWidth());
	    min_Scal = (float) (BizCom.iDisSmallSize/10.0f / bitmapTemp.getWidth());
	    
	    
	    if(max_Scal < 1.2f) max_Scal = 1.2f;
	    if(min_Scal > 0.8f) min_Scal = 0.8f;
	}
	
	// 간이 메세지
	CustomMessageBox		makeMessagePopupBoxOnlyTitle(String mainMsg, String[] buttonName, int[] buttonColor, int buttonOrientation)
	{
		return makeMessagePopupBox(mainMsg, "", buttonName, buttonColor, buttonOrientation);
	}
	
	CustomMessageBox		makeMessagePopupBoxOnlyMessage(String subMsg, String[] buttonName, int[] buttonColor, int buttonOrientation)
	{
		return makeMessagePopupBox("", subMsg, buttonName, buttonColor, buttonOrientation);
	}
	
	
	// 메세지 박스
	CustomMessageBox		makeMessagePopupBox(String mainMsg, String subMsg, String[] buttonName, int[] buttonColor, int buttonOrientation)
	{
		// Marks a box as showing; closeMessagePopupBox is the only place that clears the mark.
		isShowMessageBox = true;
		
		CustomMessageBox messagePopupBox = new CustomMessageBox(this, buttonName, buttonColor);
		
		messagePopupBox.setTitle(mainMsg);
		messagePopupBox.setText(subMsg);
		
		
		messagePopupBox.setCancelable(true);
		
		messagePopupBox.setButtonOrientation(buttonOrientation);
		
		return messagePopupBox;
	}
	
	void closeMessagePopupBox(CustomMessageBox box)
	{
		isShowMessageBox = false;
		
		box.dismiss();
	}
	
    boolean 	isShowMessageBox = false;
    boolean 	isShowProgress = false;

	void finishActivityAnim(int resultCode, Intent data)
	{
		AnimActivityData anim = Define.getFinishActivityAnim(showActivityMode);
		
		setResult(resultCode, data);
		finish();


		// Applied right after finish so the closing transition uses the animation chosen for
		// showActivityMode.
		overridePendingTransition(anim.enterAnim, anim.exitAnim);
	}
	
	private GestureDetector mDoubleTapGesture;
	
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			// Skips taps whose gesture had a second finger since the last ACTION_DOWN.
			if(isMultiTouch ) return false;
			
			CustomMessageBox messagePopupBox = makeMessagePopupBox(Define.getLangString(R.string.MAC_EDIT), 
			 	  	 	           Define.getLangString(R.string.SUBMENU_EDIT_MSG_INPUT), 
			 	  	 	           new String[]{Define.getLangString(R.string.COMMON_INSERT),Define.getLangString(R.string.SUBMENU_EDIT_MSG_RESETTING),Define.getLangString(R.string.COMMON_CANCEL)},
			 	  	 	           new int[] {getResources().getColor(R.color.ebeam_blue_color_selector),getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)},
			 	  	 	           1);
			

			messagePopupBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener()	
			{
				@Override
				public void onClick(CustomMessageBox messageptr, int buttonID)
				{	
					closeMessagePopupBox(messageptr);
					
					switch(buttonID)
					{
					case 0:
					{
						// View scaling and rotation pivot on the layout's center by default, so
						// the unscaled position plus half the measured size is still the visible
						// center; the half-extents are then scaled, e.g. X 290, width 500, scale
						// 1.2 gives left 240 and right 840. Rotation is not applied to these
						// bounds.
						PointF mRelativeLayoutCenterPoint = new PointF(mRelativeLay.getX() + mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY() + mRelativeLay.getMeasuredHeight()/2);
						float 	windowWidth				= mRelativeLay.getMeasuredWidth() * lastScale;
						float 	windowHeight			= mRelativeLay.getMeasuredHeight() * lastScale;
						
						float	sx		= windowWidth/2;
						float	sy		= windowHeight/2;
						
						Point	leftTopPoint		= new Point((int)(mRelativeLayoutCenterPoint.x - sx), (int)(mRelativeLayoutCenterPoint.y - sy));
						Point	rightBottomPoint 	= new Point((int)(mRelativeLayoutCenterPoint.x + sx), (int)(mRelativeLayoutCenterPoint.y + sy));

						Intent	intent = new Intent();
						intent.putExtra("edit_left", 		leftTopPoint.x);
						intent.putExtra("edit_top", 		leftTopPoint.y);

						intent.putExtra("edit_right", 		rightBottomPoint.x);
						intent.putExtra("edit_bottom", 		rightBottomPoint.y);
						
						// Combines the pinch scale with the decode-time scale factor; rotation
						// goes out in radians.
						intent.putExtra("edit_scale", 		lastScale * imageScale);
						intent.putExtra("edit_rotate",		(float)Math.toRadians(lastRotateAngle));
						
						finishActivityAnim(RESULT_OK, intent);
					}
						break;
					// Only closes the box, leaving the image as placed.
					case 1:
						
						break;
					case 2:
					{
						finishActivityAnim(RESULT_CANCELED, null);
					}
						break;
					}
				}
			});
			
			messagePopupBox.show();
			
			
			// Makes onTouch swallow the rest of this touch until ACTION_UP, and clears the gesture
			// modes so the next touch starts fresh.
			isSingleTap = true;
			isTouchDrag = false;
        	isTouchScal	= false;
			
			return true;
		}	
		
		
	}

}
