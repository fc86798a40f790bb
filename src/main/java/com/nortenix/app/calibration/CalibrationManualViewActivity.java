/*
 * Runs a two-tap manual calibration of a pen or marker device. The user taps two opposite corners
 * of an area on the board for the chosen station position, and the taps arrive as raw device
 * coordinates through penHandler. Each tap is checked, the other two corners are derived, and on
 * Apply the direction and two corner packets are sent through BizCom.penController one step at a
 * time. Each command stores its step in deviceCalState and arms a 10-second one-shot timer. A
 * reply (message 32 on messageHandler) moves to the next step, while a timeout reaches
 * calibHandler, which falls back to stopping calibration mode. Success returns the rectangle as
 * extras with RESULT_OK, and cancel paths restore the station position saved at launch.
 */
package com.nortenix.app.calibration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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

public class CalibrationManualViewActivity extends Activity {

    private PNFActivityManager am = PNFActivityManager.getInstance();
	
	/**
	 * One layer per station position. ChangeStation shows only the layer for the current station,
	 * and shows calibDualStepLayer only in both mode.
	 */
	FrameLayout calibTopLayer, calibBottomLayer, calibLeftLayer, calibRightLayer, calibBothLayer, calibDualStepLayer;
	/**
	 * Each array has m_nCoordinateDrawPoint (2) entries, one per tap. Point views mark the step
	 * that is waiting for a tap and are animated toward the next one. Shadow views become selected
	 * once their step has been captured.
	 */
	ImageView [] topShadowImgView, topPointImgView;
	ImageView [] bottomShadowImgView, bottomPointImgView;
	ImageView [] leftShadowImgView, leftPointImgView;
	ImageView [] rightShadowImgView, rightPointImgView;
	ImageView [] bothShadowImgView, bothPointImgView;
	ImageView caliShowPopup;
	
	TextView calibTitleText, calibDestText, calibSingleAndBothTextView, calibSingleAndBothBtnTextView;

	/**
	 * These step codes are stored in deviceCalState and are also used as the timeout message's
	 * what value, so calibHandler's case always matches the step that did not get a reply.
	 */
	final int DEVICE_CALIBRATION_MODE_START = 1;
    final int DEVICE_CALIBRATION_MODE_STOP = 2;
    final int DEVICE_CALIBRATION_SEND_DIRECTION = 3;
    final int DEVICE_CALIBRATION_SEND_CAL1DATA = 4;
    final int DEVICE_CALIBRATION_SEND_CAL2DATA = 5;
    final int DEVICE_CALIBRATION_MODE_COMPLETE = 6;

	LoadingProgressView mProgressView = null;

	/**
	 * These hold the on-screen centres of the shadow views, filled in by setDrawCoordinate.
	 * setCaliPoint subtracts one from another to get the pointer's translate distance.
	 */
	PointF [] leftDrawCoordinate = null;
	PointF [] rightDrawCoordinate = null;
	PointF [] topDrawCoordinate = null;
	PointF [] bottomDrawCoordinate = null;
	PointF [] bothDrawCoordinate = null;
	PointF[] m_posCoordinate = null;
	/**
	 * The four corners in raw pen coordinates. Index 0 has the smaller x and y, 1 is (larger x,
	 * smaller y), 2 has the larger x and y, and 3 is (smaller x, larger y). Taps fill two of them
	 * and coordinateComplete derives the other two.
	 */
	PointF [] m_posRestultPoint = null;
	/**
	 * Counts accepted taps, from 0 up to m_nCoordinateDrawPoint. Each accepted pen-up raises it,
	 * and reSetCalibration sets it back to 0.
	 */
	int m_nCoordinateCounter;
	int m_nCoordinateDrawPoint;
	int m_nCoordinateResuntPoint;

	// station positions: 1 = top, 2 = left, 3 = right, 4 = bottom, 5 = both
	int saveStationPosition = 2;
    /**
     * calStationPosition is the station being calibrated and is pushed to penController every time
     * it changes. saveStationPosition keeps the value read at launch so that every cancel path can
     * write it back.
     */
    int calStationPosition = 2;
	boolean isSmartMarkerBothMode = false;

	/**
	 * Last command step sent to the device, or 0 after a timeout. Both the reply and the timeout
	 * handlers branch on it.
	 */
	int deviceCalState = 0;
	int calibTimerCnt = 0;
    TimerTask calibTask = null;
    Timer calibTimer = null;
    /**
     * Set on pen down or move. Pen-up ignores a tap unless it is set, so a stroke must start after
     * the last reset to count.
     */
    boolean isPenStart = false;
	/**
	 * Last down or move coordinate. The pen-up event uses these values, not its own arguments.
	 */
	int RawX = 0;
	int RawY = 0;
	/**
	 * Minimum separation, in raw units, that the two taps must have on each axis.
	 */
	final int CalibPointMarkerMargin = 2400; 

	/**
	 * Exit-animation mode from the launching intent's "showAnimMode" extra, used by
	 * finishActivityAnim.
	 */
	int showActivityMode = 0;
	/**
	 * Set while a child activity may be open and also as a one-second lockout after each accepted
	 * tap. Both pen events and buttons are ignored while it is set.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
    boolean isShowProgress = false;

    /**
     * Stays true until the first window-focus callback, so buttons and back stay blocked until the
     * coordinates have been measured.
     */
    boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
    /**
     * Checked by the delayed lockout-release runnable so it does nothing once the activity is
     * gone.
     */
    boolean isDestroy = false;

    Animation coordinateAni = null;
    Animation popupAni = null;

	@SuppressLint("HandlerLeak")
	private Handler penHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Every pen message goes straight to onPenEvent, with what as the event id and
			// arg1/arg2 as the raw coordinates.
			onPenEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

    @Override
    protected void onResume() {
        // Handlers are registered again on every resume so pen and status messages reach this
        // instance. The environment callback is cleared to null while calibration is open.
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        if (BizCom.penController != null) {
            BizCom.penController.SetRetObj(penHandler);
            BizCom.penController.SetRetObjForEnv(null);
        }
        BizCom.SetRetObjForMsg(messageHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy is set first so a pending lockout runnable becomes a no-op. The progress view
        // and reply timer are then torn down before calibration mode is stopped on the device, and
        // that last step runs only if the controller is in pen mode.
        isDestroy = true;
        stopLoadingProgress(mProgressView);
        stopCalibrationCheckTimer();
        am.removeActivity(this);
        if (BizCom.penController.isPenMode())
            BizCom.penController.stopCalibMode();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Corner data is built on the first focus, not in onCreate, because setDrawCoordinate
		// reads on-screen view positions that need a laid-out window. The null check keeps this to
		// a single run.
		isHasFocus = hasFocus;
		if (m_posRestultPoint == null)
			initCoordinateData();
		if (isFirstActivitFocus)
            isFirstActivitFocus = false;
	}

	@Override
	public void onBackPressed() {
	    // Back is ignored during the tap lockout, an animation, loss of focus or before the first
	    // focus. Otherwise it restores the saved station and cancels.
	    if (isStartActivity)
	        return;
        if (isAnimation)
            return;
        if (!isHasFocus)
            return;
        if (isFirstActivitFocus)
            return;
        BizCom.penController.setSMStationPostion(saveStationPosition);
        finishActivityAnim(RESULT_CANCELED, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so it has no effect here.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This only releases the isStartActivity gate; the result itself is not read.
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance (non-null saved state) finishes at once, so calibration always
		// starts from a fresh launch with a new start command.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		activityInitData();
	}
	
	void activityInitData (){

		// The order matters: the layout is inflated before the view lookups, and the progress view
		// and start command follow. The station layers are not shown until the device replies to
		// the start command.
		Define.setDisplayOrientation(this, 0, false);
		
        am.addActivity(this);
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

		m_nCoordinateCounter = 0;
		// Two taps are collected per calibration, which gives 2 * 2 = 4 corners.
		m_nCoordinateDrawPoint = 2;
		m_nCoordinateResuntPoint = m_nCoordinateDrawPoint * 2;

		setContentView(R.layout.calibration_manual);

        calibTitleText = (TextView)findViewById(R.id.calibTitleText);
        calibDestText = (TextView)findViewById(R.id.calibDestText);
        calibDualStepLayer = (FrameLayout)findViewById(R.id.calibDualStepLayer);
        calibSingleAndBothTextView = (TextView)findViewById(R.id.calibSingleAndBothTextView);
        calibSingleAndBothBtnTextView = (TextView)findViewById(R.id.calibSingleAndBothBtnTextView);
		
		leftShadowImgView = new ImageView[m_nCoordinateDrawPoint];
		leftPointImgView = new ImageView[m_nCoordinateDrawPoint];
		leftDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
		calibLeftLayer = (FrameLayout)findViewById(R.id.calibLeftLayer);
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            // View IDs are resolved from names, so idx 0 gives "leftShadow1ImgView" and
            // "leftPoint1ImgView". The layout must define the IDs for each index up to
            // m_nCoordinateDrawPoint.
            String imgViewName = "leftShadow" + (idx + 1) + "ImgView";
            leftShadowImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
            imgViewName = "leftPoint" + (idx + 1) + "ImgView";
            leftPointImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
        }

        rightShadowImgView = new ImageView[m_nCoordinateDrawPoint];
        rightPointImgView = new ImageView[m_nCoordinateDrawPoint];
        rightDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
        calibRightLayer = (FrameLayout)findViewById(R.id.calibRightLayer);
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            String imgViewName = "rightShadow" + (idx + 1) + "ImgView";
            rightShadowImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
            imgViewName = "rightPoint" + (idx + 1) + "ImgView";
            rightPointImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
        }

        topShadowImgView = new ImageView[m_nCoordinateDrawPoint];
        topPointImgView = new ImageView[m_nCoordinateDrawPoint];
        topDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
        calibTopLayer = (FrameLayout)findViewById(R.id.calibTopLayer);
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            String imgViewName = "topShadow" + (idx + 1) + "ImgView";
            topShadowImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
            imgViewName = "topPoint" + (idx + 1) + "ImgView";
            topPointImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
        }

        bottomShadowImgView = new ImageView[m_nCoordinateDrawPoint];
        bottomPointImgView = new ImageView[m_nCoordinateDrawPoint];
        bottomDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
        calibBottomLayer = (FrameLayout)findViewById(R.id.calibBottomLayer);
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            String imgViewName = "bottomShadow" + (idx + 1) + "ImgView";
            bottomShadowImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
            imgViewName = "bottomPoint" + (idx + 1) + "ImgView";
            bottomPointImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
        }
        
        bothShadowImgView = new ImageView[m_nCoordinateDrawPoint];
        bothPointImgView = new ImageView[m_nCoordinateDrawPoint];
        bothDrawCoordinate = new PointF[m_nCoordinateDrawPoint];
        calibBothLayer = (FrameLayout)findViewById(R.id.calibBothLayer);
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            String imgViewName = "bothShadow" + (idx + 1) + "ImgView";
            bothShadowImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
            imgViewName = "bothPoint" + (idx + 1) + "ImgView";
            bothPointImgView[idx] = (ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(), imgViewName));
        }

        caliShowPopup = (ImageView)findViewById(R.id.caliShowPopup);
		// isShowProgress, set here, blocks every button until the device reply or timeout
		// dismisses the progress view.
		mProgressView = showOnlyProgress();
        mProgressView.showProgress();
        // Sends the start command and arms the timer. A reply with state MODE_START calls
        // ChangeStation and reSetCalibration, and a timeout sends stop instead.
        setCalibrationSendStart();	
        
        saveStationPosition = BizCom.penController.getSMStationPostion();
        calStationPosition = BizCom.penController.getSMStationPostion();
        // Station 5 means both mode. Any other value uses the single-station layer of that number.
        if (calStationPosition == 5) {
            isSmartMarkerBothMode = true;
        }
	}

	/**
	 * Does nothing unless PNFDefine.isMarkerModel() is true. In both mode it shows the both layer
	 * and its dual texts. Otherwise it shows the one layer out of 1 (top), 2 (left), 3 (right) and
	 * 4 (bottom) that matches calStationPosition, and uses the single-station texts.
	 */
	void ChangeStation() {
		if (PNFDefine.isMarkerModel()) {
			if (isSmartMarkerBothMode) {
				calibBothLayer.setVisibility(View.VISIBLE);
				calibLeftLayer.setVisibility(View.INVISIBLE);
				calibRightLayer.setVisibility(View.INVISIBLE);
				calibTopLayer.setVisibility(View.INVISIBLE);
				calibBottomLayer.setVisibility(View.INVISIBLE);
				calibDualStepLayer.setVisibility(View.VISIBLE);
				for (int idx = 0; idx < bothShadowImgView.length; idx++) {
					bothShadowImgView[idx].setVisibility(View.VISIBLE);
				}

	            calibTitleText.setText(Define.getLangString(R.string.EBEAM_CUSTOM_CALI_DUAL_TITLE));
	            calibDestText.setText(Define.getLangString(R.string.EBEAM_CALI_DUAL_STEP1_DESC));
	            calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE_MSG));
	            calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE));
			} else {
				calibBothLayer.setVisibility(View.INVISIBLE);
				if (calStationPosition == 2) {
					calibLeftLayer.setVisibility(View.VISIBLE);
					for (int idx = 0; idx < leftShadowImgView.length; idx++) {
						leftShadowImgView[idx].setVisibility(View.VISIBLE);
					}
				} else {
					calibLeftLayer.setVisibility(View.INVISIBLE);
					for (int idx = 0; idx < leftShadowImgView.length; idx++) {
						leftShadowImgView[idx].setVisibility(View.INVISIBLE);
					}				
				}

				if (calStationPosition == 3) {
					calibRightLayer.setVisibility(View.VISIBLE);
					for (int idx = 0; idx < rightShadowImgView.length; idx++) {
						rightShadowImgView[idx].setVisibility(View.VISIBLE);
					}
				} else {
					calibRightLayer.setVisibility(View.INVISIBLE);
					for (int idx = 0; idx < rightShadowImgView.length; idx++) {
						rightShadowImgView[idx].setVisibility(View.INVISIBLE);
					}				
				}

				if (calStationPosition == 1) {
					calibTopLayer.setVisibility(View.VISIBLE);
					for (int idx = 0; idx < topShadowImgView.length; idx++) {
						topShadowImgView[idx].setVisibility(View.VISIBLE);
					}
				} else {
					calibTopLayer.setVisibility(View.INVISIBLE);
					for (int idx = 0; idx < topShadowImgView.length; idx++) {
						topShadowImgView[idx].setVisibility(View.INVISIBLE);
					}				
				}

				if (calStationPosition == 4) {
					calibBottomLayer.setVisibility(View.VISIBLE);
					for (int idx = 0; idx < bottomShadowImgView.length; idx++) {
						bottomShadowImgView[idx].setVisibility(View.VISIBLE);
					}
				} else {
					calibBottomLayer.setVisibility(View.INVISIBLE);
					for (int idx = 0; idx < bottomShadowImgView.length; idx++) {
						bottomShadowImgView[idx].setVisibility(View.INVISIBLE);
					}				
				}
				
				// GONE, not INVISIBLE, so the dual-step layer takes no space in single mode.
				calibDualStepLayer.setVisibility(View.GONE);
				
	            calibTitleText.setText(Define.getLangString(R.string.EBEAM_CUSTOM_CALI_SINGLE_TITLE));
	            calibDestText.setText(Define.getLangString(R.string.EBEAM_CUSTOM_CALI_SINGLE_STEP1_DESC));
	            calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_GO_DUALSIDE_DESC));
	            calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_BOTH));
			}
		}
    }
	
	void initCoordinateData() {
	    // All four corners start as (0,0) PointF objects, so coordinateComplete and the ordering
	    // checks never meet a null entry.
	    m_posRestultPoint = new PointF[m_nCoordinateResuntPoint];
		for (int idx = 0; idx < m_nCoordinateResuntPoint; idx++) {
		    m_posRestultPoint[idx] = new PointF();
		}
		
		m_posCoordinate = new PointF[m_nCoordinateResuntPoint];
		m_posCoordinate[0] = new PointF(0, 0);
		m_posCoordinate[1] = new PointF(BizCom.iDisGetWidth, 0);
		m_posCoordinate[2] = new PointF(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		m_posCoordinate[3] = new PointF(0, BizCom.iDisGetHeight);
		
		// The success popup stays hidden until the first accepted tap.
		caliShowPopup.setVisibility(View.GONE);
		setDrawCoordinate();
	}

	/**
	 * Records the centre of each shadow view's global visible rect. A centre is stored only when
	 * both coordinates are positive, and otherwise that entry stays null.
	 */
	void setDrawCoordinate() {
		Rect pointerRect;
		for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
			pointerRect = Define.getGlobalVisibleRect(leftShadowImgView[idx]);
			if (pointerRect.centerX() > 0 && pointerRect.centerY() > 0) {
				leftDrawCoordinate[idx] = new PointF(pointerRect.centerX(), pointerRect.centerY());
			}
		}
		for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
			pointerRect = Define.getGlobalVisibleRect(rightShadowImgView[idx]);
			if (pointerRect.centerX() > 0 && pointerRect.centerY() > 0) {
				rightDrawCoordinate[idx] = new PointF(pointerRect.centerX(), pointerRect.centerY());
			}
		}
		for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
			pointerRect = Define.getGlobalVisibleRect(topShadowImgView[idx]);
			if (pointerRect.centerX() > 0 && pointerRect.centerY() > 0) {
				topDrawCoordinate[idx] = new PointF(pointerRect.centerX(), pointerRect.centerY());
			}
		}
		for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
			pointerRect = Define.getGlobalVisibleRect(bottomShadowImgView[idx]);
			if (pointerRect.centerX() > 0 && pointerRect.centerY() > 0) {
				bottomDrawCoordinate[idx] = new PointF(pointerRect.centerX(), pointerRect.centerY());
			}
		}
		for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
			pointerRect = Define.getGlobalVisibleRect(bothShadowImgView[idx]);
			if (pointerRect.centerX() > 0 && pointerRect.centerY() > 0) {
				bothDrawCoordinate[idx] = new PointF(pointerRect.centerX(), pointerRect.centerY());
			}
		}
	}
	
    /**
     * Returns to the first step of the current station. It clears the corners and the tap count,
     * hides every pointer, shows pointer 0 of the active layer and unselects its shadows. It runs
     * on retry, station change, the start reply, Reset and every alert.
     */
    void reSetCalibration() {
    	if (m_posRestultPoint != null) {
    		for (int idx = 0; idx < m_posRestultPoint.length; idx++) {
    			m_posRestultPoint[idx] = new PointF();
    		}
    	}
        m_nCoordinateCounter = 0;
        isPenStart = false;
        for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
            leftPointImgView[idx].setVisibility(View.GONE);
            rightPointImgView[idx].setVisibility(View.GONE);
            topPointImgView[idx].setVisibility(View.GONE);
            bottomPointImgView[idx].setVisibility(View.GONE);
            bothPointImgView[idx].setVisibility(View.GONE);
        }

        if (isSmartMarkerBothMode) {
            for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
                // m_nCoordinateCounter was just set to 0, so only index 0's pointer is shown.
                if (idx == m_nCoordinateCounter) {
                    bothPointImgView[idx].setVisibility(View.VISIBLE);
                }
                bothShadowImgView[idx].setSelected(false);
            }
        } else {
            for (int idx = 0; idx < m_nCoordinateDrawPoint; idx++) {
                // The branch order sends station 1 to top, 4 to bottom and 3 to right. Any other
                // value, including the default 2, uses the left views.
                if (calStationPosition == 1) {
                    if (idx == m_nCoordinateCounter) {
                        topPointImgView[idx].setVisibility(View.VISIBLE);
                    }
                    topShadowImgView[idx].setSelected(false);
                } else if (calStationPosition == 4) {
                    if (idx == m_nCoordinateCounter) {
                        bottomPointImgView[idx].setVisibility(View.VISIBLE);
                    }
                    bottomShadowImgView[idx].setSelected(false);
                } else if (calStationPosition == 3) {
                    if (idx == m_nCoordinateCounter) {
                        rightPointImgView[idx].setVisibility(View.VISIBLE);
                    }
                    rightShadowImgView[idx].setSelected(false);
                } else {
                    if (idx == m_nCoordinateCounter) {
                        leftPointImgView[idx].setVisibility(View.VISIBLE);
                    }
                    leftShadowImgView[idx].setSelected(false);
                }
            }
        }
    }
	
	public void reTryBtnClicked(View v) {
        // All button handlers share this gate, so they do nothing during the lockout, an
        // animation, a message box, the progress view or before the first focus.
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
        reSetCalibration();
    }

	public void exitBtnClicked(View v) {
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
		BizCom.penController.setSMStationPostion(saveStationPosition);
        finishActivityAnim(RESULT_CANCELED, null);
    }

	public void singleAndBothBtnClicked(View v) {
        if (isNotActivate()) return;
        Define.viewClickedDelay(v);
		// Toggles between both mode (station 5) and left (station 2). The new station is written
		// to penController before the layers are redrawn and the taps reset.
		if (isSmartMarkerBothMode) {
			isSmartMarkerBothMode = false;
			calStationPosition = 2;
	        BizCom.penController.setSMStationPostion(calStationPosition);
		} else {
			isSmartMarkerBothMode = true;
			calStationPosition = 5;
	        BizCom.penController.setSMStationPostion(calStationPosition);
		}
        ChangeStation();
        reSetCalibration();
        showSensorDirectCheckMsg();
    }

    public void leftStationClicked(View v) {
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
        // Each station button pushes its new position to the controller, redraws the layers and
        // restarts from the first tap. A toast then asks the user to check the sensor position.
        calStationPosition = 2;
        BizCom.penController.setSMStationPostion(calStationPosition);
        ChangeStation();
        reSetCalibration();
        showSensorDirectCheckMsg();
    }

    public void rightStationClicked(View v) {
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
        calStationPosition = 3;
        BizCom.penController.setSMStationPostion(calStationPosition);
        ChangeStation();
        reSetCalibration();
        showSensorDirectCheckMsg();
    }

    public void topStationClicked(View v) {
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
        calStationPosition = 1;
        BizCom.penController.setSMStationPostion(calStationPosition);
        ChangeStation();
        reSetCalibration();
        showSensorDirectCheckMsg();
    }

    public void bottomStationClicked(View v) {
        if (isNotActivate()) return; 
        Define.viewClickedDelay(v);
        calStationPosition = 4;
        BizCom.penController.setSMStationPostion(calStationPosition);
        ChangeStation();
        reSetCalibration();
        showSensorDirectCheckMsg();
    }

	/**
	 * moveIdx is the tap count after the increment, so it is 1 or 2. For 1, shadow 0 is selected
	 * and pointer 0 slides to shadow 1's centre over 300 ms. For example, centres (100,200) and
	 * (900,200) give a translate of (800,0). For 2, pointer 1 is hidden and shadow 1 is selected.
	 * Both cases then play the success popup.
	 */
	void setCaliPoint(final int moveIdx) {
        if (isSmartMarkerBothMode) {
            if (moveIdx < m_nCoordinateDrawPoint) {
                bothShadowImgView[moveIdx - 1].setSelected(true);
                coordinateAni = new TranslateAnimation(0, bothDrawCoordinate[moveIdx].x - bothDrawCoordinate[moveIdx - 1].x,
                                                       0, bothDrawCoordinate[moveIdx].y - bothDrawCoordinate[moveIdx - 1].y);
                coordinateAni.setDuration(300);
                coordinateAni.setFillAfter(false);
                bothPointImgView[moveIdx - 1].startAnimation(coordinateAni);
                coordinateAni.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // With fill-after off, the view snaps back when the animation ends.
                        // Pointer 0 is therefore hidden at its original spot and pointer 1,
                        // already placed at the target, is shown.
                        coordinateAni.cancel();
                        bothPointImgView[moveIdx - 1].clearAnimation();
                        bothPointImgView[moveIdx - 1].setVisibility(View.GONE);
                        bothPointImgView[moveIdx].setVisibility(View.VISIBLE);
                    }                                                
                });
            } else {
                bothPointImgView[moveIdx - 1].setVisibility(View.GONE);
                bothShadowImgView[moveIdx - 1].setSelected(true);
            }            
        } else {
            if (calStationPosition == 1) {
                if (moveIdx < m_nCoordinateDrawPoint) {
                    topShadowImgView[moveIdx - 1].setSelected(true);
                    coordinateAni = new TranslateAnimation(0, topDrawCoordinate[moveIdx].x - topDrawCoordinate[moveIdx - 1].x,
                                                           0, topDrawCoordinate[moveIdx].y - topDrawCoordinate[moveIdx - 1].y);
                    coordinateAni.setDuration(300);
                    coordinateAni.setFillAfter(false);
                    topPointImgView[moveIdx - 1].startAnimation(coordinateAni);
                    coordinateAni.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            coordinateAni.cancel();
                            topPointImgView[moveIdx - 1].clearAnimation();
                            topPointImgView[moveIdx - 1].setVisibility(View.GONE);
                            topPointImgView[moveIdx].setVisibility(View.VISIBLE);
                        }                                                
                    });
                } else {
                    topPointImgView[moveIdx - 1].setVisibility(View.GONE);
                    topShadowImgView[moveIdx - 1].setSelected(true);
                }
            } else if (calStationPosition == 4) {
                if (moveIdx < m_nCoordinateDrawPoint) {
                    bottomShadowImgView[moveIdx - 1].setSelected(true);
                    coordinateAni = new TranslateAnimation(0, bottomDrawCoordinate[moveIdx].x - bottomDrawCoordinate[moveIdx - 1].x,
                                                           0, bottomDrawCoordinate[moveIdx].y - bottomDrawCoordinate[moveIdx - 1].y);
                    coordinateAni.setDuration(300);
                    coordinateAni.setFillAfter(false);
                    bottomPointImgView[moveIdx - 1].startAnimation(coordinateAni);
                    coordinateAni.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            coordinateAni.cancel();
                            bottomPointImgView[moveIdx - 1].clearAnimation();
                            bottomPointImgView[moveIdx - 1].setVisibility(View.GONE);
                            bottomPointImgView[moveIdx].setVisibility(View.VISIBLE);
                        }                                                
                    });
                } else {
                    bottomPointImgView[moveIdx - 1].setVisibility(View.GONE);
                    bottomShadowImgView[moveIdx - 1].setSelected(true);
                }
            } else if (calStationPosition == 3) {
                if (moveIdx < m_nCoordinateDrawPoint) {
                    rightShadowImgView[moveIdx - 1].setSelected(true);
                    coordinateAni = new TranslateAnimation(0, rightDrawCoordinate[moveIdx].x - rightDrawCoordinate[moveIdx - 1].x,
                                                           0, rightDrawCoordinate[moveIdx].y - rightDrawCoordinate[moveIdx - 1].y);
                    coordinateAni.setDuration(300);
                    coordinateAni.setFillAfter(false);
                    rightPointImgView[moveIdx - 1].startAnimation(coordinateAni);
                    coordinateAni.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            coordinateAni.cancel();
                            rightPointImgView[moveIdx - 1].clearAnimation();
                            rightPointImgView[moveIdx - 1].setVisibility(View.GONE);
                            rightPointImgView[moveIdx].setVisibility(View.VISIBLE);
                        }                                                
                    });
                } else {
                    rightPointImgView[moveIdx - 1].setVisibility(View.GONE);
                    rightShadowImgView[moveIdx - 1].setSelected(true);
                }
            } else {
                if (moveIdx < m_nCoordinateDrawPoint) {
                    leftShadowImgView[moveIdx - 1].setSelected(true);
                    coordinateAni = new TranslateAnimation(0, leftDrawCoordinate[moveIdx].x - leftDrawCoordinate[moveIdx - 1].x,
                                                           0, leftDrawCoordinate[moveIdx].y - leftDrawCoordinate[moveIdx - 1].y);
                    coordinateAni.setDuration(300);
                    coordinateAni.setFillAfter(false);
                    leftPointImgView[moveIdx - 1].startAnimation(coordinateAni);
                    coordinateAni.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            coordinateAni.cancel();
                            leftPointImgView[moveIdx - 1].clearAnimation();
                            leftPointImgView[moveIdx - 1].setVisibility(View.GONE);
                            leftPointImgView[moveIdx].setVisibility(View.VISIBLE);
                        }                                                
                    });
                } else {
                    leftPointImgView[moveIdx - 1].setVisibility(View.GONE);
                    leftShadowImgView[moveIdx - 1].setSelected(true);
                }
            }           
        }

		// The popup image is picked by step, so moveIdx 2 loads "e09_cali_check_02".
		String imgSuccessStr = "e09_cali_check_0" + moveIdx;
		caliShowPopup.setVisibility(View.VISIBLE);
		caliShowPopup.setImageResource(Define.ResourcesImgNameToId(getApplicationContext(), imgSuccessStr));
		popupAni = AnimationUtils.loadAnimation(this, R.anim.zoom_out_alpha_fast);
		caliShowPopup.startAnimation(popupAni);
		popupAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// isAnimation blocks pen events, buttons and back while the popup plays, so no tap
				// can land mid-transition.
				isAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				isAnimation = false;
				caliShowPopup.setVisibility(View.GONE);
				// The corners are evaluated only after the popup of the final tap has finished.
				if (moveIdx == m_nCoordinateDrawPoint) {
			        coordinateComplete();
				}
			}
		});
	}

	/**
	 * Both taps must be at least CalibPointMarkerMargin apart on each axis, and exactly 2400
	 * passes. For example, taps (3000,45000) and (9000,50000) differ by 6000 and 5000, so they
	 * pass and corner 1 becomes (9000,45000) and corner 3 (3000,50000). A second tap at x 4000
	 * differs by only 1000 and shows the area-too-small alert.
	 */
	void coordinateComplete() {
		// For the right station the taps are in slots 1 and 3, so corners 0 and 2 are derived from
		// them. Every other station fills 0 and 2 and derives 1 and 3.
		if (calStationPosition == 3) {
			if (Math.abs(m_posRestultPoint[1].x - m_posRestultPoint[3].x) < CalibPointMarkerMargin || 
				Math.abs(m_posRestultPoint[1].y - m_posRestultPoint[3].y) < CalibPointMarkerMargin) {
				showAlertView(0);
				return;
			}

			m_posRestultPoint[0] = new PointF(m_posRestultPoint[3].x, m_posRestultPoint[1].y);
			m_posRestultPoint[2] = new PointF(m_posRestultPoint[1].x, m_posRestultPoint[3].y);
		} else {
			if (Math.abs(m_posRestultPoint[0].x - m_posRestultPoint[2].x) < CalibPointMarkerMargin || 
				Math.abs(m_posRestultPoint[0].y - m_posRestultPoint[2].y) < CalibPointMarkerMargin) {
				showAlertView(0);
				return;
			}

			m_posRestultPoint[1] = new PointF(m_posRestultPoint[2].x, m_posRestultPoint[0].y);
			m_posRestultPoint[3] = new PointF(m_posRestultPoint[0].x, m_posRestultPoint[2].y);
		}

		CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.CALIBRATION_CHANGE_MSG),
                new String[] {Define.getLangString(R.string.EBEAM_CALI_RESET),
                              Define.getLangString(R.string.COMMON_APPLY)},
                new int[] {Color.BLUE, Color.BLUE}, 0);
		msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(final CustomMessageBox dlg, int which) {
				closeMessagePopupBox(dlg);
				// Button index 0 is Reset and index 1 is Apply, matching the order of the labels
				// above. Apply starts the device sequence with the direction command, and the
				// reply handler chains the rest.
				switch (which) {
					case 0:
						reSetCalibration();
						break;
					case 1:
						mProgressView = showOnlyProgress();
		                mProgressView.showProgress();
						BizCom.penController.setDeviceDirectData(calStationPosition);
						deviceCalState = DEVICE_CALIBRATION_SEND_DIRECTION;
						startCalibrationCheckTimer();
						break;
				}
			}
		});
		msgBox.show();
	}
		
	void showSensorDirectCheckMsg() {
	    Define.showMessageLongToast(this, Define.getLangString(R.string.EBEAM_CHECK_SENSOR_POSITION_MSG1) + "\n" + 
	                                      Define.getLangString(R.string.EBEAM_CHECK_SENSOR_POSITION_MSG2));
	}
    
	void showAlertView(int alertMode) {
	    // If a message box is already open the call returns at once, and the taps are not reset
	    // either. Mode 0 reports an area that is too small, and any other mode reports a tap out
	    // of order.
	    if (isShowMessageBox) return;
		reSetCalibration();
		
		if (alertMode == 0) {
			CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_CALI_AREA_IS_VERY_SMALL),
					new String[] {Define.getLangString(R.string.COMMON_OK)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
			msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(final CustomMessageBox dlg, int which) {
					closeMessagePopupBox(dlg);
				}
			});
			msgBox.show();
		} else {
			CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_CALI_PLEASE_CHECK_STEP),
					new String[] {Define.getLangString(R.string.COMMON_OK)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
			msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(final CustomMessageBox dlg, int which) {
					closeMessagePopupBox(dlg);
				}
			});
			msgBox.show();
		}
	}

	// Timeout handler: the device did not answer the command sent in the given state
	@SuppressLint("HandlerLeak")
	Handler calibHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A timeout in any state except STOP answers by sending the stop command, which arms
			// its own timeout. A timeout while stopping gives up and cancels with the saved
			// station restored.
			switch(msg.what){
				case DEVICE_CALIBRATION_MODE_START :
					deviceCalState = 0;
					setCalibrationSendStop();
                    break;
				case DEVICE_CALIBRATION_MODE_STOP:
					deviceCalState = 0;
					stopLoadingProgress(mProgressView);
					BizCom.penController.setSMStationPostion(saveStationPosition);
					finishActivityAnim(RESULT_CANCELED, null);
					break;
				case DEVICE_CALIBRATION_SEND_DIRECTION:
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				case DEVICE_CALIBRATION_SEND_CAL1DATA:
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				case DEVICE_CALIBRATION_SEND_CAL2DATA:
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
				case DEVICE_CALIBRATION_MODE_COMPLETE:
					deviceCalState = 0;
					setCalibrationSendStop();
					break;
			};
		}
	};

	private void onPenEvent(int id, int x, int y, Object arg) {
	    // Pen events are dropped without focus, while a message box is open, during the lockout
	    // and during an animation, so taps cannot queue up behind a dialog or transition.
	    if (!isHasFocus) return;
	    if (isShowMessageBox) return;
        if (isStartActivity) return;
        if (isAnimation) return;
		switch (id) {
			// pen down / move
			case 1 :
			case 2 :
                // Down and move only record the latest position and refresh the wake lock. A tap
                // is accepted on pen-up, using the last recorded position.
                isPenStart = true;
				RawX = x;
				RawY = y;
                AlarmWakeLock.onDispalyRefresh(this);
				break;
			// pen up
			case 3 :
				if (!isPenStart) return;
				// Pen-up is ignored if no down or move came first since the last reset, or if both
				// taps are already taken.
				if (m_nCoordinateCounter >= m_nCoordinateDrawPoint) return;
				if (isSmartMarkerBothMode) {
				    // Both mode and the left, top and bottom stations accept a tap only when
				    // bRight is true, while the right station needs it false. The tap must also
				    // fall inside checkPointSafeArea for the station.
				    if (!((PenDataClass)arg).bRight) return;
                    if (!checkPointSafeArea(RawX, RawY)) return;
    				// The second tap must not have a smaller x or y than the first. For example, a
    				// first tap at (3000,45000) followed by (2500,50000) shows the step-order
    				// alert, which also resets both taps.
    				if (m_nCoordinateCounter != 0) {
    					if (RawX < m_posRestultPoint[0].x ||
    						RawY < m_posRestultPoint[0].y) {
    						showAlertView(1);
    						return;
    					}
    				}
                    if (m_nCoordinateCounter == 0) {
                        m_posRestultPoint[0] = new PointF(RawX, RawY);
                    } else if (m_nCoordinateCounter == 1) {
                        m_posRestultPoint[2] = new PointF(RawX, RawY);
                    }
				} else {
					if (calStationPosition == 2) {
						if(!((PenDataClass)arg).bRight) return;
						if (!checkPointSafeArea(RawX, RawY)) return;
						if (m_nCoordinateCounter != 0) {
							if (RawX < m_posRestultPoint[0].x ||
								RawY < m_posRestultPoint[0].y) {
								showAlertView(1);
								return;
							}
						}
					} else if (calStationPosition == 3) {
						if(((PenDataClass)arg).bRight) return;
						if (!checkPointSafeArea(RawX, RawY)) return;
						if (m_nCoordinateCounter != 0) {
							// The right station mirrors the order on x: the second tap must not
							// have a larger x than the first, which is stored in slot 1, and must
							// not have a smaller y.
							if (RawX > m_posRestultPoint[1].x ||
								RawY < m_posRestultPoint[1].y) {
								showAlertView(1);
								return;
							}
						} 
					} else if (calStationPosition == 1) {
						if(!((PenDataClass)arg).bRight) return;
						if (!checkPointSafeArea(RawX, RawY)) return;
						if (m_nCoordinateCounter != 0) {
							if (RawX < m_posRestultPoint[0].x ||
								RawY < m_posRestultPoint[0].y) {
								showAlertView(1);
								return;
							}
						}
					} else if (calStationPosition == 4) {
						if(!((PenDataClass)arg).bRight) return;
						if (!checkPointSafeArea(RawX, RawY)) return;
						if (m_nCoordinateCounter != 0) {
							if (RawX < m_posRestultPoint[0].x ||
								RawY < m_posRestultPoint[0].y) {
								showAlertView(1);
								return;
							}
						}
					}
						
					if (m_nCoordinateCounter == 0) {
						if (calStationPosition == 3) {
							m_posRestultPoint[1] = new PointF(RawX, RawY);
						} else {
							m_posRestultPoint[0] = new PointF(RawX, RawY);
						}
					} else if (m_nCoordinateCounter == 1) {
						if (calStationPosition == 3) {
							m_posRestultPoint[3] = new PointF(RawX, RawY);
						} else {
							m_posRestultPoint[2] = new PointF(RawX, RawY);
						}
					}
				}
				
                // The counter rises before setCaliPoint so it receives the 1-based step number.
                // isStartActivity then blocks input for 1000 ms, and the release is skipped if the
                // activity was destroyed first.
                m_nCoordinateCounter++;
                setCaliPoint(m_nCoordinateCounter);
                isStartActivity = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy) return;
                        isStartActivity = false;
                    }
                }, 1000);
				break;
		}
	}

	/**
	 * Each station allows taps only inside fixed raw-coordinate bounds, and the bounds are
	 * inclusive: x 1450 passes and 1449 fails. Both mode, left, right and any other station share
	 * one box, while top and bottom each have their own.
	 */
	boolean checkPointSafeArea(int PointX, int PointY) {
	boolean isSafeArea = true;
		if (isSmartMarkerBothMode) {
			if (PointX < 1450 || PointX > 20620) {
				isSafeArea = false;
			}

			if (PointY < 44100 || PointY > 56150) {
				isSafeArea = false;
			}
		} else {
			if (calStationPosition == 1) {
				if (PointX < 11590 || PointX > 21230) {
					isSafeArea = false;
				}

				if (PointY < 1450 || PointY > 15827) {
					isSafeArea = false;
				}

			} else if (calStationPosition == 4) {
				if (PointX < 45305 || PointX > 54945) {
					isSafeArea = false;
				}

				if (PointY < 50708 || PointY > 65085) {
					isSafeArea = false;
				}

			} else {
				if (PointX < 1450 || PointX > 20620) {
					isSafeArea = false;
				}

				if (PointY < 44100 || PointY > 56150) {
					isSafeArea = false;
				}
			}
		}
		return isSafeArea;
	}

	boolean isNotActivate() {
		// Returns true if any of five flags is set: the lockout, an animation, an open message
		// box, the progress view, or no first focus yet.
		boolean isNotActivate = isStartActivity;
		if (isAnimation) isNotActivate = true;
		if (isShowMessageBox) isNotActivate = true;
        if (isShowProgress) isNotActivate = true;
        if (isFirstActivitFocus) isNotActivate = true;
		return isNotActivate;
	}

    CustomMessageBox makeMessagePopupBoxOnlyTitle(String strTitle, String[] strButtonText, int[] colorButtonText, int buttonLocation){
        return makeMessagePopupBox(strTitle, "", strButtonText, colorButtonText, buttonLocation);
    }
    
    CustomMessageBox makeMessagePopupBoxOnlyMessage(String strMsg, String[] strButtonText, int[] colorButtonText, int buttonLocation){
        return makeMessagePopupBox("", strMsg, strButtonText, colorButtonText, buttonLocation);
    }

	CustomMessageBox makeMessagePopupBox(String strTitle, String strMsg, String[] strButtonText, int[] colorButtonText, 
			int buttonLocation) {
	    // The box is non-cancelable, and isShowMessageBox is cleared only by closeMessagePopupBox.
	    // Every button listener must therefore call closeMessagePopupBox, or input stays blocked.
	    isShowMessageBox = true;
		CustomMessageBox msgBox = new CustomMessageBox(this, strButtonText, colorButtonText);
		msgBox.setTitle(strTitle);
		msgBox.setText(strMsg);
		msgBox.setCancelable(false);
		msgBox.setButtonOrientation(buttonLocation);
		return msgBox;
	}
	
	void closeMessagePopupBox(CustomMessageBox msgBox) {
	    isShowMessageBox = false;
	    msgBox.dismiss();
	}
	
	
	public void stopCalibrationCheckTimer() {
		// Both references are nulled so that startCalibrationCheckTimer can arm a new timer
		// afterwards.
		if (calibTask != null) {
			calibTask.cancel();
			calibTask = null;
		}
		if (calibTimer != null) {
			calibTimer.cancel();
			calibTimer = null;
		}
	}

	public void startCalibrationCheckTimer() {
		// A new timer is armed only when none exists, so callers must stop the previous one first.
		// The reply handler stops it before chaining the next command. The task reads
		// deviceCalState when it fires 10000 ms later on the timer thread, and the handler carries
		// it back to the main thread.
		if (calibTimer == null) {
			calibTimerCnt = 0;
			calibTimer = new Timer();
			calibTask = new TimerTask() {
				@Override
				public void run() {
					calibHandler.sendEmptyMessage(deviceCalState);
				}
			};
			calibTimer.schedule(calibTask, 10000);
		}
	}

    LoadingProgressView showOnlyProgress() {
        // Marks progress as shown before building the view. The caller still has to call
        // showProgress, and stopLoadingProgress clears the flag.
        isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}

	void stopLoadingProgress(LoadingProgressView progressView) {
	    isShowProgress = false;
		if (progressView != null) {
		    progressView.dismiss();
		}
	}

	void finishActivityAnim(int resultMode, Intent resultIntent) {
    	// The exit transition pair comes from the launch mode. overridePendingTransition is called
    	// after finish so it applies to this closing activity.
    	AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
    	setResult(resultMode, resultIntent);
    	finish();
    	this.overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }

	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Status messages go to onMessageEvent, with what as the event id and arg1/arg2 as
			// result and sub.
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};
	
	private void onMessageEvent(int id, int result, int sub, Object sysData) {
		switch (id) {
			// Events 1 and 2 cancel calibration at once with the saved station restored, whatever
			// step is in progress.
			case 1 :
			case 2 :
				BizCom.penController.setSMStationPostion(saveStationPosition);
				finishActivityAnim(RESULT_CANCELED, null);
				break;
			// the device answered the last calibration command
			case 32:
				// Message 32 is the device's reply to the last command. The timer is stopped first
				// so the next step can arm a fresh one, and the current deviceCalState then picks
				// the next action.
				stopCalibrationCheckTimer();
				if (deviceCalState == DEVICE_CALIBRATION_MODE_START) {
					stopLoadingProgress(mProgressView);
					ChangeStation();
					reSetCalibration();
				} else if (deviceCalState == DEVICE_CALIBRATION_MODE_STOP) {
					stopLoadingProgress(mProgressView);
					BizCom.penController.setSMStationPostion(saveStationPosition);
					finishActivityAnim(RESULT_CANCELED, null);
				} else if (deviceCalState == DEVICE_CALIBRATION_SEND_DIRECTION) {
					setCalibrationSendData1();
				} else if (deviceCalState == DEVICE_CALIBRATION_SEND_CAL1DATA) {
					setCalibrationSendData2();
				} else if (deviceCalState == DEVICE_CALIBRATION_SEND_CAL2DATA) {
					setCalibrationSendComplete();
				} else if (deviceCalState == DEVICE_CALIBRATION_MODE_COMPLETE) {
					Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_BOARD_SIZE_CHANGED));
				    stopLoadingProgress(mProgressView);
					// The result is rebuilt from corners 0 and 2 through the centre and half
					// sizes. For example, (3000,45000)-(9000,50000) gives centre (6000,47500),
					// width 6000 and height 5000, so the rect is the same. With an odd width such
					// as 3000-9001, integer division gives 3000-9000.
					RectF marker = new RectF(m_posRestultPoint[0].x, m_posRestultPoint[0].y,
											 m_posRestultPoint[2].x, m_posRestultPoint[2].y); 
					
			        Point center = new Point((int)marker.centerX(), (int)marker.centerY());
			        int logicalWidth = (int)marker.width();
			        int logicalHeight = (int)marker.height();
			        Rect calibrationRect = new Rect(
			                center.x - logicalWidth / 2,
			                center.y - logicalHeight / 2,
			                center.x + logicalWidth / 2,
			                center.y + logicalHeight / 2 );
			        
			        Intent it = new Intent();
			        it.putExtra("cali_left", calibrationRect.left);
			        it.putExtra("cali_top", calibrationRect.top);
					it.putExtra("cali_right", calibrationRect.right);
			        it.putExtra("cali_bottom", calibrationRect.bottom);
					it.putExtra("caliPosition", calStationPosition);
			        finishActivityAnim(RESULT_OK, it);
				}
				break;
		}//end switch
	}

	void setCalibrationSendStart() {
		// Starting is the first step. It sends the command, records MODE_START and arms the reply
		// timeout.
		BizCom.penController.startCalibMode();
		deviceCalState = DEVICE_CALIBRATION_MODE_START;
		startCalibrationCheckTimer();
	}
	
	void setCalibrationSendStop() {
		// The timer is stopped first because this runs from a timeout, when the fired timer is
		// still set and would otherwise stop a new one from being armed.
		stopCalibrationCheckTimer();
		BizCom.penController.stopCalibMode();
		deviceCalState = DEVICE_CALIBRATION_MODE_STOP;
		startCalibrationCheckTimer();
	}
	
	void setCalibrationSendComplete() {
		// This last step also sends the stop command. Its reply, with state MODE_COMPLETE, builds
		// and returns the result.
		BizCom.penController.stopCalibMode();
		deviceCalState = DEVICE_CALIBRATION_MODE_COMPLETE;
		startCalibrationCheckTimer();
	}

	void setCalibrationSendData1() {
        // The first data packet carries corner 0 followed by corner 3, each as x then y.
        if (calStationPosition == 3) {
    	    BizCom.penController.setCalib1Data(m_posRestultPoint[0].x,
    										   m_posRestultPoint[0].y,
    										   m_posRestultPoint[3].x,
    										   m_posRestultPoint[3].y);
        } else {
    	    BizCom.penController.setCalib1Data(m_posRestultPoint[0].x,
    										   m_posRestultPoint[0].y,
    										   m_posRestultPoint[3].x,
    										   m_posRestultPoint[3].y);
        }    		
    		deviceCalState = DEVICE_CALIBRATION_SEND_CAL1DATA;
    		startCalibrationCheckTimer();
    	}

    void setCalibrationSendData2() {
        // The second data packet carries corner 2 followed by corner 1, each as x then y. Its
        // reply triggers the complete step.
        if (calStationPosition == 3) {
    	    BizCom.penController.setCalib2Data(m_posRestultPoint[2].x,
    	    									m_posRestultPoint[2].y,
    	    									m_posRestultPoint[1].x,
    	    									m_posRestultPoint[1].y);
        } else {
    	    BizCom.penController.setCalib2Data(m_posRestultPoint[2].x,
    	    									m_posRestultPoint[2].y,
    	    									m_posRestultPoint[1].x,
    	    									m_posRestultPoint[1].y);
        }
    		deviceCalState = DEVICE_CALIBRATION_SEND_CAL2DATA;
    		startCalibrationCheckTimer();
    	}
}
