/*
 * Runs a two-point calibration of a pen or marker device and returns the measured area to the
 * calling activity. The user picks a station (top, left, right, bottom, or both sides), then holds
 * the pen still on two marked spots; onPenEvent turns each steady press into a raw point stored in
 * m_posRestultPoint. coordinateComplete fills in the other two corners and starts a chain of
 * device commands (direction, first data, second data, stop). In that chain each acknowledgement
 * (message 32 in onMessageEvent) sends the next command, and a 10-second timer in calibHandler
 * aborts it if no acknowledgement arrives. Shared boolean flags (isStartActivity, isAnimation,
 * isShowMessageBox, isShowProgress, isFirstActivitFocus) block input while a popup, progress view,
 * animation or post-capture pause is active.
 */
package com.nortenix.app.calibration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.wakelock.AlarmWakeLock;
import com.nortenix.bt.lib.PNFDefine;
import com.nortenix.bt.lib.PenDataClass;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class Calib2PointActivity extends Activity {

	/**
	 * Added in activityInitData and removed in onDestroy, so the manager lists this activity only
	 * between those calls.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	TextView calibTitleText;
	//Layout
	FrameLayout calibDualStepLayer;
	/**
	 * One layer per station; after ChangeStation at most one of these and calibBothLayer is
	 * visible, and reSetCalibration shows the marker only in the layer matching
	 * calStationPosition.
	 */
	FrameLayout calibLeftLayer;
	FrameLayout calibRightLayer;
	FrameLayout calibTopLayer;
	FrameLayout calibBottomLayer;
	FrameLayout calibBothLayer;
	TextView calibSingleAndBothTextView;
	TextView calibSingleAndBothBtnTextView;
	
	//left
	ImageView leftShadowImgView[];
	/**
	 * Shadow views are the two fixed target spots of a station and point views are the marker
	 * shown over the spot to press next; each array has m_nCoordinateDrawPoint entries, filled by
	 * name lookup in activityInitData.
	 */
	ImageView leftPointImgView[];
	
	//right
	ImageView rightShadowImgView[];
	ImageView rightPointImgView[];
	
	//top
	ImageView topShadowImgView[];
	ImageView topPointImgView[];
	
	//bottom
	ImageView bottomShadowImgView[];
	ImageView bottomPointImgView[];
	
	//both
	ImageView bothShadowImgView[];
	ImageView bothPointImgView[];
	
	//etc
	TextView caliPenCntTextView;
	ImageView caliShowPopup;
	
	//progress
	LoadingProgressView mProgressView = null;
	
	////////////////////////////////
	PointF[] leftDrawCoordinate = null;
	/**
	 * Spots per station, set to 2 in activityInitData; it sizes every view and draw-coordinate
	 * array, and setCaliPoint calls coordinateComplete when the captured count reaches it.
	 */
	int m_nCoordinateDrawPoint;
	
	PointF[] rightDrawCoordinate = null;
	
	PointF[] topDrawCoordinate = null;
	
	PointF[] bottomDrawCoordinate = null;
	PointF[] bothDrawCoordinate = null;
	
	/**
	 * Spots captured in the current attempt, from 0 up to m_nCoordinateDrawPoint; onPenEvent
	 * raises it after each accepted press and reSetCalibration sets it back to 0.
	 */
	int m_nCoordinateCounter;
	/**
	 * Display corners in the order (0,0), (width,0), (width,height), (0,height), built in
	 * initCoordinateData from BizCom's display size.
	 */
	PointF[] m_posCoordinate = null;
	
	//결과 출력용
	PointF[] m_posRestultPoint = null;
	/**
	 * Four corners in m_posRestultPoint, in the same order as m_posCoordinate: (min x,min y), (max
	 * x,min y), (max x,max y), (min x,max y). Two are captured from the pen and coordinateComplete
	 * derives the other two.
	 */
	int m_nCoordinateResuntPoint;

	//원래 포지션값..
	int saveStationPosition = 2;
	
	//현재 캘리브레이션할 포지션값..
	int calStationPosition = 2;

	//smartmarker 양쪽 모드
	boolean isSmartMarkerBothMode = false;
	

	//디바이스 캘
	final int DEVICE_CALIBRATION_MODE_START = 1;
	final int DEVICE_CALIBRATION_MODE_STOP = 2;
	final int DEVICE_CALIBRATION_SEND_DIRECTION = 3;
	final int DEVICE_CALIBRATION_SEND_CAL1DATA = 4;
	final int DEVICE_CALIBRATION_SEND_CAL2DATA = 5;
	final int DEVICE_CALIBRATION_MODE_COMPLETE = 6;
	
	/**
	 * Device command last sent and still awaiting acknowledgement, 0 when idle. onMessageEvent
	 * uses it to choose the next command, and the timer task passes it as the Message what, so
	 * calibHandler knows which step timed out.
	 */
	int deviceCalState = 0;
	
	int calibTimerCnt = 0;
	/**
	 * The pending timeout task. It passes itself as msg.obj, so calibHandler can drop a timeout
	 * whose task has since been cancelled and replaced.
	 */
	TimerTask calibTask = null;
	Timer calibTimer = null;

	///////////////////////////////////////////////////////
	final int CALIBRATION_POINT_STATE_NONE = 0;
	final int CALIBRATION_POINT_STATE_CHECK = 1;
	final int CALIBRATION_POINT_STATE_SUCCESS = 2;
	final int CALIBRATION_POINT_STATE_FAIL = 3;
	
	boolean isPenStart = false;
	/**
	 * Per-press state: CHECK while steady samples are counted, SUCCESS or FAIL once decided, and
	 * NONE after the outcome is handled or the pen lifts.
	 */
	int mCaliPointState = CALIBRATION_POINT_STATE_NONE;
	int penCount = 0;
	/**
	 * First sample of the current press. Later samples are compared against it, and this position,
	 * not the latest one, is stored as the captured point.
	 */
	int RawX = 0;
	int RawY = 0;
	/**
	 * Minimum span in raw pen units, required on both axes, between the two captured corners;
	 * coordinateComplete shows the area-too-small alert below it.
	 */
	final int CalibPointMarkerMargin = 2400;
	
	//애니메이션 중 Touch block용
	int showActivityMode = 0;
	/**
	 * Set for one second after each captured point and also cleared in onActivityResult; while
	 * true, pen samples, buttons and back are ignored.
	 */
	boolean isStartActivity = false;
	/**
	 * True while the check popup animation runs, so no further press can be captured until it
	 * ends.
	 */
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first window focus change, so back and the buttons do nothing before
	 * the marker positions are measured.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	/**
	 * Read by the delayed unblock runnable in onPenEvent so it does not touch state after
	 * destruction.
	 */
	boolean isDestroy =false;
	///
	Animation coordinateAni = null;
	Animation popupAni = null;
	

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The pen and message handlers are registered on every resume, so samples and device
		// replies reach this activity whenever it returns to the front.
		BizCom.onResumeMsg(getApplicationContext());
		if(BizCom.penController!=null)
		{
			BizCom.penController.SetRetObj(penHandler);
			BizCom.penController.SetRetObjForEnv(null);
		}
		BizCom.SetRetObjForMsg(messageHandler);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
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
		// Set before anything else so a pending one-second unblock runnable becomes a no-op.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		stopCalibrationCheckTimer();
		am.removeActivity(this);
		// Exit, back and the timeout path finish without sending stop themselves, so calibration
		// mode is left here if the controller still reports pen mode.
		if(BizCom.penController.isPenMode())
			BizCom.penController.stopCalibMode();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		isHasFocus = hasFocus;
		// View positions are only known after layout, so draw coordinates are measured at the
		// first focus change and not in onCreate; the null check makes this run once, because
		// later focus changes find m_posRestultPoint already allocated.
		if(m_posRestultPoint == null)
		{
			//코디네이트 데이터 초기화
			initCoordinateData();
		}
		if(isFirstActivitFocus)
			isFirstActivitFocus = false;
	}
	@Override
	public void onBackPressed() 
	{
		// Back is ignored during the post-capture pause, an animation, while unfocused, or before
		// the first focus; unlike isNotActivate, it does not check for a popup or the progress
		// view.
		if(isStartActivity)
			return;
		if(isAnimation)
			return;
		if(isHasFocus == false)
			return;
		if(isFirstActivitFocus)
			return;
		
		// The station is restored on the device before leaving, so a station changed through the
		// buttons does not persist after a cancel.
		BizCom.penController.setSMStationPostion(saveStationPosition);
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The menu key is consumed so it has no effect on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returning child activity ends the input block that isStartActivity holds.
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The display size is refreshed on rotation or resize; initCoordinateData reads it through
		// BizCom when building m_posCoordinate.
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// A recreated instance finishes at once instead of rebuilding its state, so calibration
		// always starts fresh from a new launch.
		if(savedInstanceState != null)
		{
			finish();
			return;
		}
		
		activityInitData();
		
	}
	
	
	
	@SuppressLint("HandlerLeak")
	Handler calibHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Timeouts from a cancelled timer can still be queued; comparing against the live
			// calibTask discards them, and after stopCalibrationCheckTimer nulls calibTask every
			// queued timeout is dropped.
			if(msg.obj != calibTask)
				return;
			// msg.what is the deviceCalState at the moment the timer fired. Every waiting state
			// except STOP answers a timeout by sending the stop command, which arms a new 10 s
			// wait; a timeout while stopping gives up and finishes cancelled.
			switch(msg.what)
			{
				case DEVICE_CALIBRATION_MODE_START:
				{
					//타이머 만료 : 캘리 시작 응답 없음.. 펜 종료처리를 해준다.
					deviceCalState = 0;	//초기화 시켜준다..
					setCalibrationSendStop();
					break;
				}
				case DEVICE_CALIBRATION_MODE_STOP:
				{
					//종료......됨
					deviceCalState = 0;
					
					stopLoadingProgress(mProgressView);
					//원래 포지션으로 복귀 필요~~
					BizCom.penController.setSMStationPostion(saveStationPosition);
					// Reached when even the stop command got no reply within 10 s, so the activity
					// ends without an acknowledgement.
					finishActivityAnim(RESULT_CANCELED, null);
					break;
				}
				case DEVICE_CALIBRATION_SEND_DIRECTION:
				{
					//캘리시작하고 펜 셋팅중으로 타이머가 돈거임
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				}
				case DEVICE_CALIBRATION_SEND_CAL1DATA:
				{
					//캘리 1좌표 보냄
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				}
				case DEVICE_CALIBRATION_SEND_CAL2DATA:
				{
					//캘리 최종좌표 보내는중
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				}
				case DEVICE_CALIBRATION_MODE_COMPLETE:
				{
					//캘리종료 (종료 보내고 타이머에 도달)..
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler penHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Raw pen samples are forwarded with x in arg1, y in arg2 and the pen data object in
			// obj.
			onPenEvent(msg.what,msg.arg1,msg.arg2,msg.obj);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Device replies are forwarded to onMessageEvent, which drives the command chain.
			onMessageEvent(msg.what,msg.arg1,msg.arg2,msg.obj);
		}
	};
	
	void activityInitData()
	{
		Define.setDisplayOrientation(this, 0, false); 
		
		am.addActivity(this);
		
		// The launch animation mode is kept so finishActivityAnim can pick the matching exit
		// transition.
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		m_nCoordinateCounter = 0;
		// Two spots per station, and four corners in the result once the other two are derived.
		m_nCoordinateDrawPoint = 2;
		m_nCoordinateResuntPoint = 4;
		
		setContentView(R.layout.calibration2point);

		calibTitleText = (TextView)findViewById(R.id.calibTitleText);
		
		//Layer itmes
		calibDualStepLayer = (FrameLayout)findViewById(R.id.calibDualStepLayer);
		calibSingleAndBothTextView = (TextView)findViewById(R.id.calibSingleAndBothTextView);
		calibSingleAndBothBtnTextView = (TextView)findViewById(R.id.calibSingleAndBothBtnTextView);
		
		//LEFT
		leftShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		leftPointImgView = new ImageView[m_nCoordinateDrawPoint];
		leftDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		
		calibLeftLayer = (FrameLayout)findViewById(R.id.calibLeftLayer);
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			// View ids are looked up by name, so the layout must contain leftShadow1ImgView,
			// leftShadow2ImgView, leftPoint1ImgView and so on for every station prefix.
			String tmpViewName = "leftShadow"+(i+1)+"ImgView";
			leftShadowImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
			
			tmpViewName = "leftPoint"+(i+1)+"ImgView";
			leftPointImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
		}
		
		//RIGHT
		rightShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		rightPointImgView = new ImageView[m_nCoordinateDrawPoint];
		rightDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		
		calibRightLayer = (FrameLayout)findViewById(R.id.calibRightLayer);
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			String tmpViewName = "rightShadow"+(i+1)+"ImgView";
			rightShadowImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
			
			tmpViewName = "rightPoint"+(i+1)+"ImgView";
			rightPointImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
		}

		//TOP
		topShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		topPointImgView = new ImageView[m_nCoordinateDrawPoint];
		topDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		
		calibTopLayer = (FrameLayout)findViewById(R.id.calibTopLayer);
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			String tmpViewName = "topShadow"+(i+1)+"ImgView";
			topShadowImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
			
			tmpViewName = "topPoint"+(i+1)+"ImgView";
			topPointImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
		}
		
		//BOTTOM
		bottomShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		bottomPointImgView = new ImageView[m_nCoordinateDrawPoint];
		bottomDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		
		calibBottomLayer = (FrameLayout)findViewById(R.id.calibBottomLayer);
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			String tmpViewName = "bottomShadow"+(i+1)+"ImgView";
			bottomShadowImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
			
			tmpViewName = "bottomPoint"+(i+1)+"ImgView";
			bottomPointImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
		}

		//BOTH
		bothShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		bothPointImgView = new ImageView[m_nCoordinateDrawPoint];
		bothDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		
		calibBothLayer = (FrameLayout)findViewById(R.id.calibBothLayer);
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			String tmpViewName = "bothShadow"+(i+1)+"ImgView";
			bothShadowImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
			
			tmpViewName = "bothPoint"+(i+1)+"ImgView";
			bothPointImgView[i] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), tmpViewName));
		}
		
		//Etc
		caliPenCntTextView = (TextView)findViewById(R.id.caliPenCntTextView);
		caliShowPopup = (ImageView)findViewById(R.id.caliShowPopup);
		
	    // The progress view is shown and the device is put into calibration mode before any spot
	    // can be used; isShowProgress blocks the buttons until the START acknowledgement dismisses
	    // it and calls ChangeStation and reSetCalibration.
	    mProgressView = showOnlyProgress();
	    mProgressView.showProgress();
	    setCalibrationSendStart();
		
		//원래 값...
		saveStationPosition  = BizCom.penController.getSMStationPostion();
		calStationPosition  = BizCom.penController.getSMStationPostion();
		//5 : 양쪽 모드
		if(calStationPosition == 5)
			isSmartMarkerBothMode = true;
	}
	
	
	/**
	 * Shows the layer, title and toggle-button texts for the current mode. In both mode only the
	 * both layer and the dual-step layer are visible; otherwise only the layer matching
	 * calStationPosition is visible, and the dual-step layer is removed from layout.
	 */
	void ChangeStation()
	{
		// On models that are not markers the layout is left exactly as inflated.
		if(PNFDefine.isMarkerModel() == false)
			return;
		
		if(isSmartMarkerBothMode)
		{
			calibBothLayer.setVisibility(View.VISIBLE);	
			calibLeftLayer.setVisibility(View.INVISIBLE);
			calibRightLayer.setVisibility(View.INVISIBLE);
			calibTopLayer.setVisibility(View.INVISIBLE);
			calibBottomLayer.setVisibility(View.INVISIBLE);
			
			calibDualStepLayer.setVisibility(View.VISIBLE);
			for(int i=0;i<bothShadowImgView.length;i++)
				bothShadowImgView[i].setVisibility(View.VISIBLE);
			
			calibTitleText.setText(Define.getLangString(R.string.EBEAM_CALI_DUAL_TITLE));
			calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE_MSG));
			calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE));
		}
		else
		{
			// Each of the four checks either shows a layer with its shadows or hides both, so a
			// station value outside 1 to 4 leaves every single-station layer hidden.
			calibBothLayer.setVisibility(View.INVISIBLE);	
			
			//2 : Left
			if(calStationPosition == 2)
			{
				calibLeftLayer.setVisibility(View.VISIBLE);
				for(int i=0;i<leftShadowImgView.length;i++)
					leftShadowImgView[i].setVisibility(View.VISIBLE);
			}
			else
			{
				calibLeftLayer.setVisibility(View.INVISIBLE);	
				for(int i=0;i<leftShadowImgView.length;i++)
					leftShadowImgView[i].setVisibility(View.INVISIBLE);
			}
			
			//3 : Right
			if(calStationPosition == 3)
			{
				calibRightLayer.setVisibility(View.VISIBLE);
				for(int i=0;i<rightShadowImgView.length;i++)
					rightShadowImgView[i].setVisibility(View.VISIBLE);
			}
			else
			{
				calibRightLayer.setVisibility(View.INVISIBLE);	
				for(int i=0;i<rightShadowImgView.length;i++)
					rightShadowImgView[i].setVisibility(View.INVISIBLE);
			}
			
			//1 : Top
			if(calStationPosition == 1)
			{
				calibTopLayer.setVisibility(View.VISIBLE);	
				for(int i=0;i<topShadowImgView.length;i++)
					topShadowImgView[i].setVisibility(View.VISIBLE);
			}
			else
			{
				calibTopLayer.setVisibility(View.INVISIBLE);	
				for(int i=0;i<topShadowImgView.length;i++)
					topShadowImgView[i].setVisibility(View.INVISIBLE);
			}
			
			//4 : Bottom
			if(calStationPosition == 4)
			{
				calibBottomLayer.setVisibility(View.VISIBLE);	
				for(int i=0;i<bottomShadowImgView.length;i++)
					bottomShadowImgView[i].setVisibility(View.VISIBLE);
			}
			else
			{
				calibBottomLayer.setVisibility(View.INVISIBLE);	
				for(int i=0;i<bottomShadowImgView.length;i++)
					bottomShadowImgView[i].setVisibility(View.INVISIBLE);
			}
			
			calibDualStepLayer.setVisibility(View.GONE);
			calibTitleText.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE_TITLE));
			calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_GO_DUALSIDE_DESC));
			calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_BOTH));
		
		}
	}
	
	/**
	 * Allocates the result corners at (0,0), builds the display corners, hides the check popup and
	 * measures the marker positions. It must run after layout, which is why onWindowFocusChanged
	 * calls it.
	 */
	void initCoordinateData()
	{
		//좌표입력용...
		m_posRestultPoint = new PointF[m_nCoordinateResuntPoint];
		for(int i=0;i<m_posRestultPoint.length;i++)
			m_posRestultPoint[i] = new PointF();
				
		
		m_posCoordinate = new PointF[m_nCoordinateResuntPoint];
		m_posCoordinate[0] = new PointF(0,0);
		m_posCoordinate[1] = new PointF(BizCom.iDisGetWidth, 0);
		m_posCoordinate[2] = new PointF(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		m_posCoordinate[3] = new PointF(0, BizCom.iDisGetHeight);
		
		caliShowPopup.setVisibility(View.GONE);
		setDrawCoordinate();
	}
	
	/**
	 * Takes the screen centre of each shadow view as the point where its marker sits. For example,
	 * a shadow with global rect (100,200,140,240) gives (120,220). setCaliPoint uses the
	 * difference between two such points as the marker's slide distance.
	 */
	void setDrawCoordinate()
	{
		
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			Rect findRect = Define.getGlobalVisibleRect(leftShadowImgView[i]);
			// An entry is written only when both centre coordinates are positive, so a view whose
			// rect centre is at 0 keeps its previous entry, which is null on the first pass.
			if(findRect.centerX() > 0 && findRect.centerY() > 0)
				leftDrawCoordinate[i] = new PointF((float)findRect.centerX(), (float)findRect.centerY());
		}
		
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			Rect findRect = Define.getGlobalVisibleRect(rightShadowImgView[i]);
			if(findRect.centerX() > 0 && findRect.centerY() > 0)
				rightDrawCoordinate[i] = new PointF((float)findRect.centerX(), (float)findRect.centerY());
		}
		
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			Rect findRect = Define.getGlobalVisibleRect(topShadowImgView[i]);
			if(findRect.centerX() > 0 && findRect.centerY() > 0)
				topDrawCoordinate[i] = new PointF((float)findRect.centerX(), (float)findRect.centerY());
		}
		
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			Rect findRect = Define.getGlobalVisibleRect(bottomShadowImgView[i]);
			if(findRect.centerX() > 0 && findRect.centerY() > 0)
				bottomDrawCoordinate[i] = new PointF((float)findRect.centerX(), (float)findRect.centerY());
		}
		
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			Rect findRect = Define.getGlobalVisibleRect(bothShadowImgView[i]);
			if(findRect.centerX() > 0 && findRect.centerY() > 0)
				bothDrawCoordinate[i] = new PointF((float)findRect.centerX(), (float)findRect.centerY());
		}
	}
	
	/**
	 * Starts a new attempt on the current station: corners set back to (0,0), count set to 0, the
	 * current press forgotten, every marker hidden, and only the first marker of the active layer
	 * shown with its shadows deselected.
	 */
	void reSetCalibration()
	{
		if(m_posRestultPoint!=null)
		{
			for(int i=0;i<m_posRestultPoint.length;i++)
				m_posRestultPoint[i] = new PointF();
		}
		m_nCoordinateCounter = 0;
		isPenStart = false;
		
		// Markers of all five layers are hidden so none is left over from a previous station.
		for(int i=0;i<m_nCoordinateDrawPoint;i++)
		{
			leftPointImgView[i].setVisibility(View.GONE);
			rightPointImgView[i].setVisibility(View.GONE);
			topPointImgView[i].setVisibility(View.GONE);
			bottomPointImgView[i].setVisibility(View.GONE);
			bothPointImgView[i].setVisibility(View.GONE);
		}
		if(isSmartMarkerBothMode)
		{
			for(int i=0;i<m_nCoordinateDrawPoint;i++)
			{
				if(i == m_nCoordinateCounter)
					bothPointImgView[i].setVisibility(View.VISIBLE);
				bothShadowImgView[i].setSelected(false);
			}
		}
		else
		{	
			for(int i=0;i<m_nCoordinateDrawPoint;i++)
			{
				// Values other than 1, 3 and 4 fall through to the left layer, matching the left
				// default of station 2.
				if(calStationPosition == 1)
				{
					if(i == m_nCoordinateCounter)
						topPointImgView[i].setVisibility(View.VISIBLE);
					topShadowImgView[i].setSelected(false);
				}
				else if(calStationPosition == 4)
				{
					if(i == m_nCoordinateCounter)
						bottomPointImgView[i].setVisibility(View.VISIBLE);
					bottomShadowImgView[i].setSelected(false);
				}
				else if(calStationPosition == 3)
				{
					if(i == m_nCoordinateCounter)
						rightPointImgView[i].setVisibility(View.VISIBLE);
					rightShadowImgView[i].setSelected(false);
				}
				else
				{
					if(i == m_nCoordinateCounter)
						leftPointImgView[i].setVisibility(View.VISIBLE);
					leftShadowImgView[i].setSelected(false);
				}
			}
		}
	}
	
	
	/**
	 * Discards both captured spots and restarts on the same station without contacting the device.
	 */
	public void reTryBtnClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);
		reSetCalibration();
	}
	
	/**
	 * Cancels calibration after restoring the station saved at launch.
	 */
	public void exitBtnClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);
		
		BizCom.penController.setSMStationPostion(saveStationPosition);
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	
	//싱글 앤 듀얼
	public void singleAndBothBtnClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);
		
		// Toggles between both mode (station 5) and single mode; leaving both mode always lands on
		// the left station, 2, and the device is told the new station before the layout and
		// capture are reset.
		if(isSmartMarkerBothMode)
		{
			isSmartMarkerBothMode = false;
			calStationPosition = 2;
			BizCom.penController.setSMStationPostion(2);
		}
		else
		{
			isSmartMarkerBothMode = true;
			calStationPosition = 5;
			BizCom.penController.setSMStationPostion(5);
		}
		
		ChangeStation();
		reSetCalibration();
	}
	
	/**
	 * Each station button updates the station locally and on the device, rebuilds the layout and
	 * restarts capture, so any spot already captured is discarded.
	 */
	public void leftStationClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);

		calStationPosition = 2;
		BizCom.penController.setSMStationPostion(2);
		ChangeStation();
		reSetCalibration();
	}
	
	public void rightStationClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);

		calStationPosition = 3;
		BizCom.penController.setSMStationPostion(3);
		ChangeStation();
		reSetCalibration();
	}
	
	public void topStationClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);

		calStationPosition = 1;
		BizCom.penController.setSMStationPostion(1);
		ChangeStation();
		reSetCalibration();
	}
	
	public void bottomStationClicked(View v)
	{
		if(isNotActivate())
			return;
		Define.viewClickedDelay(v);

		calStationPosition = 4;
		BizCom.penController.setSMStationPostion(4);
		ChangeStation();
		reSetCalibration();
	}

	/**
	 * Marks spot moveIdx (1-based) as done and shows the check popup for it. While spots remain,
	 * the marker slides from spot moveIdx-1 to spot moveIdx; on the last spot the marker is only
	 * hidden. When the popup animation ends on the last spot, coordinateComplete runs.
	 */
	void setCaliPoint(final int moveIdx)
	{
		if(isSmartMarkerBothMode)
		{
			if(moveIdx<m_nCoordinateDrawPoint)
			{	
				bothShadowImgView[moveIdx-1].setSelected(true);
				
				// The slide is the difference of the measured centres. For example, spots at
				// (300,400) and (900,400) give a 600 px move along x and none along y.
				coordinateAni = new TranslateAnimation(0, bothDrawCoordinate[moveIdx].x - bothDrawCoordinate[moveIdx-1].x, 0, bothDrawCoordinate[moveIdx].y - bothDrawCoordinate[moveIdx-1].y);
				coordinateAni.setDuration(300L);
				coordinateAni.setFillAfter(false);
				bothPointImgView[moveIdx-1].startAnimation(coordinateAni);
				coordinateAni.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// fillAfter is false, so the moved view snaps back at the end; hiding it
						// and showing the next marker makes the marker appear to stay at the new
						// spot.
						coordinateAni.cancel();
						bothPointImgView[moveIdx-1].clearAnimation();
						bothPointImgView[moveIdx-1].setVisibility(View.GONE);
						bothPointImgView[moveIdx].setVisibility(View.VISIBLE);
					}
				});
			}
			else
			{
				// The last spot has no next marker, so the current one is hidden and its shadow
				// shown as selected.
				bothPointImgView[moveIdx-1].setVisibility(View.GONE);	
				bothShadowImgView[moveIdx-1].setSelected(true);
			}
		}
		else
		{
			if(calStationPosition == 1)
			{
				if(moveIdx<m_nCoordinateDrawPoint)
				{	
					topShadowImgView[moveIdx-1].setSelected(true);
					
					coordinateAni = new TranslateAnimation(0, topDrawCoordinate[moveIdx].x - topDrawCoordinate[moveIdx-1].x, 0, topDrawCoordinate[moveIdx].y - topDrawCoordinate[moveIdx-1].y);
					coordinateAni.setDuration(300L);
					coordinateAni.setFillAfter(false);
					topPointImgView[moveIdx-1].startAnimation(coordinateAni);
					coordinateAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							coordinateAni.cancel();
							topPointImgView[moveIdx-1].clearAnimation();
							topPointImgView[moveIdx-1].setVisibility(View.GONE);
							topPointImgView[moveIdx].setVisibility(View.VISIBLE);
						}
					});
				}
				else
				{
					topPointImgView[moveIdx-1].setVisibility(View.GONE);	
					topShadowImgView[moveIdx-1].setSelected(true);
				}
			}
			else if(calStationPosition == 4)
			{
				if(moveIdx<m_nCoordinateDrawPoint)
				{	
					bottomShadowImgView[moveIdx-1].setSelected(true);
					
					coordinateAni = new TranslateAnimation(0, bottomDrawCoordinate[moveIdx].x - bottomDrawCoordinate[moveIdx-1].x, 0, bottomDrawCoordinate[moveIdx].y - bottomDrawCoordinate[moveIdx-1].y);
					coordinateAni.setDuration(300L);
					coordinateAni.setFillAfter(false);
					bottomPointImgView[moveIdx-1].startAnimation(coordinateAni);
					coordinateAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							coordinateAni.cancel();
							bottomPointImgView[moveIdx-1].clearAnimation();
							bottomPointImgView[moveIdx-1].setVisibility(View.GONE);
							bottomPointImgView[moveIdx].setVisibility(View.VISIBLE);
						}
					});
				}
				else
				{
					bottomPointImgView[moveIdx-1].setVisibility(View.GONE);	
					bottomShadowImgView[moveIdx-1].setSelected(true);
				}
			}
			else if(calStationPosition == 3)
			{
				if(moveIdx<m_nCoordinateDrawPoint)
				{	
					rightShadowImgView[moveIdx-1].setSelected(true);
					
					coordinateAni = new TranslateAnimation(0, rightDrawCoordinate[moveIdx].x - rightDrawCoordinate[moveIdx-1].x, 0, rightDrawCoordinate[moveIdx].y - rightDrawCoordinate[moveIdx-1].y);
					coordinateAni.setDuration(300L);
					coordinateAni.setFillAfter(false);
					rightPointImgView[moveIdx-1].startAnimation(coordinateAni);
					coordinateAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							coordinateAni.cancel();
							rightPointImgView[moveIdx-1].clearAnimation();
							rightPointImgView[moveIdx-1].setVisibility(View.GONE);
							rightPointImgView[moveIdx].setVisibility(View.VISIBLE);
						}
					});
				}
				else
				{
					rightPointImgView[moveIdx-1].setVisibility(View.GONE);	
					rightShadowImgView[moveIdx-1].setSelected(true);
				}
			}
			else
			{
				if(moveIdx<m_nCoordinateDrawPoint)
				{	
					leftShadowImgView[moveIdx-1].setSelected(true);
					
					coordinateAni = new TranslateAnimation(0, leftDrawCoordinate[moveIdx].x - leftDrawCoordinate[moveIdx-1].x, 0, leftDrawCoordinate[moveIdx].y - leftDrawCoordinate[moveIdx-1].y);
					coordinateAni.setDuration(300L);
					coordinateAni.setFillAfter(false);
					leftPointImgView[moveIdx-1].startAnimation(coordinateAni);
					coordinateAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							coordinateAni.cancel();
							leftPointImgView[moveIdx-1].clearAnimation();
							leftPointImgView[moveIdx-1].setVisibility(View.GONE);
							leftPointImgView[moveIdx].setVisibility(View.VISIBLE);
						}
					});
				}
				else
				{
					leftPointImgView[moveIdx-1].setVisibility(View.GONE);	
					leftShadowImgView[moveIdx-1].setSelected(true);
				}
			}
		}
		// The popup image is looked up by name per step, e.g. e09_cali_check_01 for the first spot
		// and e09_cali_check_02 for the second.
		String tmpImgKey = "e09_cali_check_0"+moveIdx;
		caliShowPopup.setVisibility(View.VISIBLE);
		caliShowPopup.setImageResource(Define.ResourcesImgNameToId(getApplicationContext(), tmpImgKey));
		
		popupAni = AnimationUtils.loadAnimation(this, R.anim.zoom_out_alpha_fast);
		caliShowPopup.startAnimation(popupAni);
		popupAni.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) 
			{
				// isAnimation blocks pen samples and buttons until the popup ends, so a press
				// cannot land mid-transition.
				isAnimation = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
				
			}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				isAnimation = false;
				caliShowPopup.setVisibility(View.GONE);
				// The device exchange starts only after the last popup ends, so the user sees the
				// second check first.
				if(moveIdx == m_nCoordinateDrawPoint)
				{
					coordinateComplete();
				}
			}
		});
		
	}
	
	


	/**
	 * Checks the captured span, derives the two missing corners and starts the device exchange by
	 * sending the station direction. On a span that is too small it shows an alert, and
	 * showAlertView resets the attempt.
	 */
	void coordinateComplete()
	{
		if(calStationPosition == 3)
		{
			// The right station captures slots 1 and 3 instead of 0 and 2, so those slots are the
			// ones compared.
			if(Math.abs(m_posRestultPoint[1].x-m_posRestultPoint[3].x) < CalibPointMarkerMargin || Math.abs(m_posRestultPoint[1].y-m_posRestultPoint[3].y) < CalibPointMarkerMargin)
			{
				//캘리브레이션 실패.....해당좌표끼리 가로 또는 세로의 길이가 너무 가까움
				showAlertView(0);
				return;	
			}
			
			// Example for the right station: [1]=(6000,1000) and [3]=(2000,5000) give
			// [0]=(2000,1000) and [2]=(6000,5000).
			m_posRestultPoint[0] = new PointF(m_posRestultPoint[3].x, m_posRestultPoint[1].y);
			m_posRestultPoint[2] = new PointF(m_posRestultPoint[1].x, m_posRestultPoint[3].y);
		}
		else
		{
			// Example: [0]=(1000,1000) and [2]=(3000,4000) fail, because the x span of 2000 is
			// below 2400 even though the y span of 3000 passes.
			if(Math.abs(m_posRestultPoint[0].x-m_posRestultPoint[2].x) < CalibPointMarkerMargin || Math.abs(m_posRestultPoint[0].y-m_posRestultPoint[2].y) < CalibPointMarkerMargin)
			{
				//캘리브레이션 실패.....해당좌표끼리 가로 또는 세로의 길이가 너무 가까움
				showAlertView(0);
				return;	
			}
			// Example: [0]=(1000,1000) and [2]=(5000,4000) give [1]=(5000,1000) and
			// [3]=(1000,4000).
			m_posRestultPoint[1] = new PointF(m_posRestultPoint[2].x, m_posRestultPoint[0].y);
			m_posRestultPoint[3] = new PointF(m_posRestultPoint[0].x, m_posRestultPoint[2].y);
		}
		
		//캘리브레이션 시도... 디바이스에 방향 전송
		mProgressView = showOnlyProgress();
		mProgressView.showProgress();
		BizCom.penController.setDeviceDirectData(calStationPosition);
		deviceCalState = DEVICE_CALIBRATION_SEND_DIRECTION;
		startCalibrationCheckTimer();
	}
	
	/**
	 * Shows a one-button alert: type 0 reports an area that is too small, and any other type asks
	 * the user to check the step order. The capture is reset before showing, and a second alert is
	 * refused while one is open.
	 */
	void showAlertView(int alertViewType)
	{
		if(isShowMessageBox)
			return;
		
		// The reset runs even for the order error, so the user always starts again from the first
		// spot after any alert.
		reSetCalibration();
		
		if(alertViewType == 0)
		{
			CustomMessageBox tmpDialog = makeMessagePopupBoxOnlyMessage(
					Define.getLangString(R.string.EBEAM_CALI_AREA_IS_VERY_SMALL), 
					new String[]{ Define.getLangString(R.string.COMMON_OK)},
					new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 
					0);
			
			tmpDialog.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
			{	
				@Override
				public void onClick(CustomMessageBox dialog, int btnIdx) 
				{
					closeMessagePopupBox(dialog);
				}
			});
			
			tmpDialog.show();
		}
		else
		{
			CustomMessageBox tmpDialog = makeMessagePopupBoxOnlyMessage(
					Define.getLangString(R.string.EBEAM_CALI_PLEASE_CHECK_STEP), 
					new String[]{ Define.getLangString(R.string.COMMON_OK)},
					new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)}, 
					0);
			
			tmpDialog.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
			{	
				@Override
				public void onClick(CustomMessageBox dialog, int btnIdx) 
				{
					closeMessagePopupBox(dialog);
				}
			});
			
			tmpDialog.show();
		}
	}
	
	
	/**
	 * Turns raw samples into captured spots. A press counts only after it stays within 100 units
	 * of its first sample for 151 further samples; each press yields at most one point, and the
	 * point is stored in the slot for the current station and step, after side and order checks.
	 */
	private void onPenEvent(int what, int x, int y, Object obj) 
	{
		// Samples are ignored while unfocused, while an alert is open, during the one-second pause
		// or during the popup animation.
		if(isHasFocus == false)
			return;

		if(isShowMessageBox)
			return;
		if(isStartActivity)
			return;
		if(isAnimation)
			return;

		switch (what) 
		{
			// Samples with what 1 or 2 continue a press; the first sample of a press only records
			// the reference position.
			case 1:
			case 2:
			{
				if(isPenStart == false)
				{
					isPenStart = true;
					mCaliPointState = CALIBRATION_POINT_STATE_CHECK;
					penCount = 0;
					RawX = x;
					RawY = y;
					AlarmWakeLock.onDispalyRefresh(this);
				}
				else
				{
					if(mCaliPointState == CALIBRATION_POINT_STATE_CHECK)
					{
						// Example: starting at (2000,3000), the sample (2050,3080) is in range,
						// but (2101,3000) fails because x moved 101.
						if(Math.abs(x-RawX) > 100 || Math.abs(y-RawY) > 100)
						{
							penCount = 0;
							mCaliPointState = CALIBRATION_POINT_STATE_FAIL;
						}
						else
						{
							// penCount reaches 151 on the 151st in-range sample after the first,
							// i.e. the 152nd sample of the press, and only then is the press
							// accepted.
							penCount++;
							//같은 위치에서 일정 횟수 이상 입력되면 성공
							if(penCount > 150)
							{
								penCount = 0;
								mCaliPointState = CALIBRATION_POINT_STATE_SUCCESS;
							}
						}
					}
				}
				break;
			}
			// what 3 ends the press; the next sample starts a new one with a fresh reference.
			case 3:
			{
				isPenStart = false;
				mCaliPointState = CALIBRATION_POINT_STATE_NONE;
				penCount = 0;
				break;
			}
		}
		caliPenCntTextView.setText("penCnt : "+penCount);

		// After a release nothing more is done for this sample.
		if(isPenStart == false)
			return;
		
		if(mCaliPointState == CALIBRATION_POINT_STATE_FAIL)
		{
			Define.showMessageToast(this, "Fail~~~~");
			// After a fail the state returns to NONE but isPenStart stays true, so the rest of
			// this press is ignored until the pen lifts.
			mCaliPointState = CALIBRATION_POINT_STATE_NONE;
		}
		else if(mCaliPointState == CALIBRATION_POINT_STATE_SUCCESS)
		{
			//좌우 상관없이 2곳 좌표값 받기 다끝나면 계산하기
			if(m_nCoordinateCounter < m_nCoordinateDrawPoint)
			{	
				// Both mode captures into slots 0 and 2 and accepts only samples whose bRight flag
				// is set.
				if(isSmartMarkerBothMode)
				{
					PenDataClass penData = (PenDataClass)obj;	
					// Returning here skips the reset to NONE, so the state stays SUCCESS and the
					// next sample of the same press is checked again.
					if(!penData.bRight)
						return;
					
					// The second spot must not lie left of or above the first; otherwise the
					// step-order alert restarts capture.
					if(m_nCoordinateCounter != 0)
					{
						if(RawX < m_posRestultPoint[0].x || RawY < m_posRestultPoint[0].y)
						{
							//ERROR...
							//캘리좌표쪽에 마커 접근
							showAlertView(1);
							return;
						}
					}
					if(m_nCoordinateCounter == 0)
					{
						m_posRestultPoint[0] = new PointF(RawX,RawY);
					}
					else if(m_nCoordinateCounter == 1)
					{
						m_posRestultPoint[2] = new PointF(RawX,RawY);
					}	
				}
				else
				{
					if(calStationPosition == 2)
					{
						PenDataClass penData = (PenDataClass)obj;	
						if(!penData.bRight)
							return;
						
						if(m_nCoordinateCounter != 0)
						{
							if(RawX < m_posRestultPoint[0].x || RawY < m_posRestultPoint[0].y)
							{
								//ERROR...
								//캘리좌표쪽에 마커 접근
								showAlertView(1);
								return;
							}
						}
					}
					else if(calStationPosition == 3)
					{
						// The right station takes the opposite flag, dropping samples whose bRight
						// is set.
						PenDataClass penData = (PenDataClass)obj;	
						if(penData.bRight)
							return;
						
						if(m_nCoordinateCounter != 0)
						{
							// For the right station the first spot is stored in slot 1, and the
							// second must be at or left of it and not above it.
							if(RawX > m_posRestultPoint[1].x || RawY < m_posRestultPoint[1].y)
							{
								//ERROR...
								//캘리좌표쪽에 마커 접근
								showAlertView(1);
								return;
							}
						}
					}
					else if(calStationPosition == 1)
					{
						PenDataClass penData = (PenDataClass)obj;	
						if(!penData.bRight)
							return;
						
						if(m_nCoordinateCounter != 0)
						{
							if(RawX < m_posRestultPoint[0].x || RawY < m_posRestultPoint[0].y)
							{
								//ERROR...
								//캘리좌표쪽에 마커 접근
								showAlertView(1);
								return;
							}
						}
					}
					else if(calStationPosition == 4)
					{
						PenDataClass penData = (PenDataClass)obj;	
						if(!penData.bRight)
							return;
						
						if(m_nCoordinateCounter != 0)
						{
							if(RawX < m_posRestultPoint[0].x || RawY < m_posRestultPoint[0].y)
							{
								//ERROR...
								//캘리좌표쪽에 마커 접근
								showAlertView(1);
								return;
							}
						}
					}
					
					// The right station fills slots 1 then 3, and every other station fills 0 then
					// 2, which is the pair coordinateComplete checks.
					if(m_nCoordinateCounter == 0)
					{
						if(calStationPosition == 3)
							m_posRestultPoint[1] = new PointF(RawX,RawY);
						else
							m_posRestultPoint[0] = new PointF(RawX,RawY);
					}
					else if(m_nCoordinateCounter == 1)
					{
						if(calStationPosition == 3)
							m_posRestultPoint[3] = new PointF(RawX,RawY);
						else
							m_posRestultPoint[2] = new PointF(RawX,RawY);
					}
				}
				
				// Raising the count before setCaliPoint makes the argument the 1-based spot just
				// captured.
				m_nCoordinateCounter++;
				setCaliPoint(m_nCoordinateCounter);

				// Input stays blocked for one second so the same press or an immediate second
				// touch cannot capture the next spot.
				isStartActivity = true;
				//1초후부터 touch 가능하게..
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						
						if(isDestroy)
							return;
						
						isStartActivity = false;
					}
				}, 1000);
			}
			// Resetting to NONE while isPenStart stays true means the pen must lift before another
			// spot can be taken.
			mCaliPointState = CALIBRATION_POINT_STATE_NONE;
		}
		
	}
	
	/**
	 * True while any popup, progress view, animation, pause or pre-focus state is active; every
	 * button handler returns early on it.
	 */
	boolean isNotActivate()
	{
		return isStartActivity || isAnimation || isShowMessageBox || isShowProgress || isFirstActivitFocus;
	}
	
	/**
	 * Handles device replies: messages 1 and 2 cancel calibration, and message 32 acknowledges the
	 * command named by deviceCalState and sends the next one.
	 */
	private void onMessageEvent(int what,int arg1,int arg2,Object obj)
	{
		switch(what)
		{
			case 1:
			case 2:
			{
				//펜 두절됬으니까..
				//원래 포지션으로 복귀 필요~~
				BizCom.penController.setSMStationPostion(saveStationPosition);
				// The saved station is put back before leaving, as on every cancel path.
				finishActivityAnim(Activity.RESULT_CANCELED, null);
				break;
			}
			case 32:
			{	 
				// The wait for this acknowledgement ends here; stopping first is required because
				// startCalibrationCheckTimer arms nothing while an old timer exists.
				stopCalibrationCheckTimer();

				// The device has entered calibration mode, so the progress view is removed and
				// capture begins.
				if(deviceCalState ==DEVICE_CALIBRATION_MODE_START)
				{
					stopLoadingProgress(mProgressView);
					ChangeStation();
					reSetCalibration();
				}
				else if(deviceCalState ==DEVICE_CALIBRATION_MODE_STOP)
				{
					stopLoadingProgress(mProgressView);
					//원래 포지션으로 복귀 필요~~
					BizCom.penController.setSMStationPostion(saveStationPosition);
					finishActivityAnim(Activity.RESULT_CANCELED, null);
				}
				else if(deviceCalState ==DEVICE_CALIBRATION_SEND_DIRECTION)
				{
					// Direction, first data, second data and stop are sent in this fixed order,
					// one per acknowledgement.
					setCalibrationSendData1();
				}
				else if(deviceCalState ==DEVICE_CALIBRATION_SEND_CAL1DATA)
				{
					setCalibrationSendData2();
				}
				else if(deviceCalState ==DEVICE_CALIBRATION_SEND_CAL2DATA)
				{
					setCalibrationSendComplete();
				}
				else if(deviceCalState ==DEVICE_CALIBRATION_MODE_COMPLETE)
				{
					//완료...
					stopLoadingProgress(mProgressView);
					
					//m_posRestultPoint[0] 와 m_posRestultPoint[2]의 좌표로 결과 영역을 만들어 전달
					RectF tmpCalibrationRect = new RectF(m_posRestultPoint[0].x,m_posRestultPoint[0].y,m_posRestultPoint[2].x,m_posRestultPoint[2].y);
					// Example: [0]=(1000,1000) and [2]=(5000,4000) give centre (3000,2500), half
					// sizes 2000 and 1500, and the rect (1000,1000,5000,4000). Casting and halving
					// truncate, so a width of 4001 gives 2000 per side.
					Point tmpMyCenterPoint = new Point((int)tmpCalibrationRect.centerX(),(int)tmpCalibrationRect.centerY());
					int halfWidth = (int)tmpCalibrationRect.width()/2;
					int halfHeight = (int)tmpCalibrationRect.height()/2;
					
					Rect tmpDisplayRect = new Rect(tmpMyCenterPoint.x-halfWidth,tmpMyCenterPoint.y-halfHeight,tmpMyCenterPoint.x+halfWidth,tmpMyCenterPoint.y+halfHeight);
					
					// The caller receives the four edges as cali_left, cali_top, cali_right and
					// cali_bottom, plus the station in caliPosition.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("cali_left", tmpDisplayRect.left);
					resultIntent.putExtra("cali_top", tmpDisplayRect.top);
					resultIntent.putExtra("cali_right", tmpDisplayRect.right);
					resultIntent.putExtra("cali_bottom", tmpDisplayRect.bottom);
					resultIntent.putExtra("caliPosition", calStationPosition);
					finishActivityAnim(RESULT_OK, resultIntent);
				}

				break;
			}
		}
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(
			String title,
			String values[],
			int valueColor[],
			int buttonOrientation)
	{
		return makeMessagePopupBox(title, "", values, valueColor, buttonOrientation);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(
			String message,
			String values[],
			int valueColor[],
			int buttonOrientation)
	{
		return makeMessagePopupBox("",message, values, valueColor, buttonOrientation);
	}
	
	/**
	 * isShowMessageBox is set when the box is built, not when shown, and stays set until
	 * closeMessagePopupBox, so pen input and buttons stay blocked for the whole time the box
	 * exists.
	 */
	CustomMessageBox makeMessagePopupBox(
			String title,
			String message,
			String values[],
			int valueColor[],
			int buttonOrientation)
	{
		isShowMessageBox = true;
		
		CustomMessageBox tmpDialog = new CustomMessageBox(this, values, valueColor);
		tmpDialog.setTitle(title);
		tmpDialog.setText(message);
		// Not cancelable, so the only way out is the button, which goes through
		// closeMessagePopupBox and clears the flag.
		tmpDialog.setCancelable(false);
		tmpDialog.setButtonOrientation(buttonOrientation);
		
		return tmpDialog;
	}
	
	void closeMessagePopupBox(CustomMessageBox tmpDialog)
	{
		isShowMessageBox = false;
		tmpDialog.dismiss();
	}
	
	
	//캘리브레이션 체크
	public void stopCalibrationCheckTimer()
	{
		// Cancels and nulls both task and timer, so a queued timeout no longer matches calibTask
		// and the next start arms a new timer.
		if(calibTask != null)
		{
			calibTask.cancel();
			calibTask = null;
		}
		
		if(calibTimer != null)
		{
			calibTimer.cancel();
			calibTimer = null;
		}
	}
	
	/**
	 * Arms a single 10-second timeout for the current deviceCalState, but only when no timer
	 * exists; callers must stop the previous timer first or the new step gets no timeout.
	 */
	public void startCalibrationCheckTimer()
	{
		if(calibTimer == null)
		{
			calibTimerCnt = 0;
			calibTimer = new Timer();
			//응답 대기 타이머
			calibTask = new TimerTask() 
		 	{
				@Override
				public void run()
				{                        	   
					// Runs on the Timer's own thread, so the state is handed to calibHandler,
					// which handles it on the thread the handler was created on.
					calibHandler.obtainMessage(deviceCalState, this).sendToTarget();
				}
			};
			calibTimer.schedule(calibTask, 10000);
		}
	}
	
	/**
	 * Sets isShowProgress so the buttons are blocked; the caller must still call showProgress on
	 * the returned view.
	 */
	LoadingProgressView showOnlyProgress()
	{
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	
	
	/**
	 * Clears the flag even when the view is null, so the buttons unblock either way.
	 */
	void stopLoadingProgress(LoadingProgressView loadingView)
	{
		isShowProgress = false;
		if(loadingView != null)
			loadingView.dismiss();
	}

	/**
	 * The result is set before finish so the caller receives it, and the transition is overridden
	 * right after finish so the exit animation matches the launch mode.
	 */
	void finishActivityAnim(int resultCode, Intent data)
	{
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

	void setCalibrationSendStart()
	{
		//펜 설정(캘리브레이션 모드 돌릴때)
		BizCom.penController.startCalibMode();
		// The start command is the first waited step; its acknowledgement reveals the station
		// layout.
		deviceCalState = DEVICE_CALIBRATION_MODE_START;
		startCalibrationCheckTimer();
	}
	void setCalibrationSendStop()
	{
		//펜 종료
		stopCalibrationCheckTimer();
		
		//펜 셋팅(원래대로 돌렸을때)
		BizCom.penController.stopCalibMode();
		// After stop is sent, its acknowledgement or its timeout finishes the activity as
		// cancelled.
		deviceCalState = DEVICE_CALIBRATION_MODE_STOP;
		startCalibrationCheckTimer();
	}
	void setCalibrationSendComplete()
	{
		BizCom.penController.stopCalibMode();
		
		// Stop is sent here as the final step of a successful run; its acknowledgement in state
		// COMPLETE builds the result.
		deviceCalState = DEVICE_CALIBRATION_MODE_COMPLETE;
		startCalibrationCheckTimer();
	}
	//좌우 상관없음..
	void setCalibrationSendData1()
	{
		// Sends corners 0 and 3, the two corners sharing the minimum x.
		if(calStationPosition == 3)
		{
			//Right
			BizCom.penController.setCalib1Data(m_posRestultPoint[0].x, m_posRestultPoint[0].y, m_posRestultPoint[3].x, m_posRestultPoint[3].y);
		}
		else
		{
			//Left, Both
			BizCom.penController.setCalib1Data(m_posRestultPoint[0].x, m_posRestultPoint[0].y, m_posRestultPoint[3].x, m_posRestultPoint[3].y);
		}
		
		deviceCalState = DEVICE_CALIBRATION_SEND_CAL1DATA;
		startCalibrationCheckTimer();
	}
	void setCalibrationSendData2()
	{
		// Sends corners 2 and 1, the two corners sharing the maximum x.
		if(calStationPosition == 3)
		{
			BizCom.penController.setCalib2Data(m_posRestultPoint[2].x, m_posRestultPoint[2].y, m_posRestultPoint[1].x, m_posRestultPoint[1].y);
		}
		else
		{	
			BizCom.penController.setCalib2Data(m_posRestultPoint[2].x, m_posRestultPoint[2].y, m_posRestultPoint[1].x, m_posRestultPoint[1].y);
		}
		
		deviceCalState = DEVICE_CALIBRATION_SEND_CAL2DATA;	
		startCalibrationCheckTimer();
	}
}
