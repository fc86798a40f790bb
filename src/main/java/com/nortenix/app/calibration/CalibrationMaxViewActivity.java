/*
 * Runs the pen-sensor calibration screen for a marker device. The user picks where the sensor
 * sits, or double-sided mode, and confirms. The screen then walks the device through a fixed
 * exchange. It starts calibration mode, then sends the direction, then the first corner pair, then
 * the second corner pair, then stop. Each step waits for message 32 on messageHandler before
 * sending the next one. A one-shot 10 second timer guards every step; if it fires, the device is
 * told to stop and the screen closes as cancelled. deviceCalState is shared by the message
 * handler, the timeout handler and the send methods, and it records which step is pending. On
 * success the calibrated rectangle and station position go back to the caller as the activity
 * result. On any cancel path the controller is first restored to the station position it had on
 * entry.
 */
package com.nortenix.app.calibration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.bt.lib.PNFDefine;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class CalibrationMaxViewActivity extends Activity {

    /**
     * Shared activity registry: this screen adds itself in activityInitData and removes itself in
     * onDestroy.
     */
    private PNFActivityManager am = PNFActivityManager.getInstance();

    //내부적으로 사용되는 부분
    final int DEVICE_CALIBRATION_MODE_START     = 1;
    /**
     * These codes, with MODE_START above, serve twice: as deviceCalState values and as the
     * Message.what the timeout task posts to calibHandler. Zero means no device step is pending.
     */
    final int DEVICE_CALIBRATION_MODE_STOP      = 2;
    final int DEVICE_CALIBRATION_SEND_DIRECTION = 3;
    final int DEVICE_CALIBRATION_SEND_CAL1DATA  = 4;
    final int DEVICE_CALIBRATION_SEND_CAL2DATA  = 5;
    final int DEVICE_CALIBRATION_MODE_COMPLETE  = 6;

    /**
     * Progress view for the current device exchange; it is replaced when the user confirms
     * calibration and dismissed in onDestroy.
     */
    LoadingProgressView mProgressView = null;

    //좌표 구조체
    PointF m_posCoordinate[]       = null;
    //좌표 결과 구조체
    PointF m_posRestultPoint[]      = null;
    //Calibration 좌표 index, m_nCoordinateResuntPoint 만큼 계산된다.
    int m_nCoordinateCounter        = 0;

    //좌표를 그릴때 시작 좌표(1번 좌표)
    int m_nCoordinateDrawPoint      = 2;

    //결과값을 입력할 좌표갯수를 지정
    int m_nCoordinateResuntPoint    = 4;

    /**
     * Station codes used here, as ChangeStation maps them to layers: 1 top, 2 left, 3 right, 4
     * bottom, 5 double-sided.
     */
    int           saveStationPosition = 2;                  //설정 초기 진입시  교정 좌표 위치를 임시로 저장, 취소할때 사용
    int           calStationPosition = 2;                  //설정 초기 진입시  교정 좌표 위치를 임시로 저장, 완료할때 사용
    boolean       isSmartMarkerBothMode = false;          // 스마트마커 양면 사용시 Both모드

    /**
     * Which device step is awaiting its reply. onMessageEvent reads it to pick the next step, and
     * the timer task reads it when the timeout fires.
     */
    int       deviceCalState       = 0;

    int       calibTimerCnt = 0;

    /**
     * calibTask and calibTimer are both null when no timeout is armed; startCalibrationCheckTimer
     * relies on that to avoid arming twice.
     */
    TimerTask calibTask     = null;
    Timer     calibTimer    = null;

    boolean isPenStart      = false;
    int     RawX            = 0;
    int     RawY            = 0;
    final int     CalibPointMarkerMargin  = 2400;

    int showActivityMode  = 0;              //화면 anim 효과
    boolean isStartActivity = false;        //###사용자 임의 동작 제어, 1자리 더 진입하기 제어
    boolean isAnimation     = false;        //###사용자 임의 동작 제어, 애니매이션 제어

    boolean isShowMessageBox  = false;        //###사용자 임의 동작 제어, 메시지 박스 제어
    boolean isShowProgress    = false;        //###사용자 임의 동작 제어, 진행바 제어

    boolean isFirstActivitFocus = true;     //첫 포커스를 받기 전까지 사용자 동작 제어
    boolean isHasFocus          = false;    //onFocus인지 아닌지 확인 하기 위한 변수

    boolean isDestroy           = false;

    FrameLayout calibDualStepLayer;         //선 표시용
    TextView calibTitleText;                //교정 제목
    TextView calibDestText;                 //교정 글
    TextView calibSingleAndBothTextView;    //싱글 또는 양면교정 글
    TextView calibSingleAndBothBtnTextView; //싱글 또는 양면교정 버튼 글
    FrameLayout calibMaxCompleteBtnLayer;   //완료 Layer

    FrameLayout calibLeftLayer;
    FrameLayout calibRightLayer;
    FrameLayout calibTopLayer;
    FrameLayout calibBottomLayer;
    FrameLayout calibBothLayer;

    @Override
    protected void onResume() {
        super.onResume();
        BizCom.onResumeMsg(getApplicationContext());
        if(BizCom.penController != null) {
            BizCom.penController.SetRetObj(null);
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
        isDestroy = true;
        stopLoadingProgress(mProgressView);
        stopCalibrationCheckTimer();
        am.removeActivity(this);
        if(BizCom.penController.isPenMode()) {
            BizCom.penController.stopCalibMode();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        isHasFocus = hasFocus;
        if(m_posRestultPoint == null) {
            initCoordinateData();
        }
        if(isFirstActivitFocus) {
            isFirstActivitFocus = false;
        }
    }

    @Override
    public void onBackPressed() {
        if( isStartActivity ) return;   //다른곳이 시작되어 있을때는 Stop
        if( isAnimation)      return;    //Activity 연출 중
        if( isHasFocus == false) return;    //포커스가 없을 때
        if (isFirstActivitFocus == true) return;    //첫 포커스를 받기 전

        BizCom.penController.setSMStationPostion(saveStationPosition);
        finishActivityAnim(Activity.RESULT_CANCELED, null);
    }

    // 메뉴버튼
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //액티비티 결과값
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        isStartActivity = false;
    }

    //화면 회전 대응
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Define.setDisplaySize(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler penHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            finish();
            return;
        }

        activityInitData();
    }


    ///////////////////////////////////////////////////////////////////////////////
    //각종 초기 데이터 설정
    ///////////////////////////////////////////////////////////////////////////////
    void activityInitData() {

        Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,  false);		//화면 방향 설정

        /////////////////////////////////////////////////////////////////////////////
        //Activity로 넘어오는 Bundle 데이터 처리
        /////////////////////////////////////////////////////////////////////////////

        am.addActivity(this);

        Intent intent  = getIntent();
        // Animation mode from the caller; finishActivityAnim uses it later to choose the closing
        // transition.
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

        /////////////////////////////////////////////////////////////////////////////
        // 전역 변수 초기화
        //

        m_nCoordinateCounter = 0;

        m_nCoordinateDrawPoint    = 2;
        m_nCoordinateResuntPoint  = 4;

        this.setContentView(R.layout.calibration_max);

        //텍스트 표시 장소
        calibTitleText = (TextView)this.findViewById(R.id.calibTitleText);
        calibDestText = (TextView)this.findViewById(R.id.calibDestText);
        //교정할 2,4번 좌표 표시 매치 용
        calibDualStepLayer = (FrameLayout)this.findViewById(R.id.calibDualStepLayer);
        //싱글 양면 교정 글
        calibSingleAndBothTextView = (TextView)this.findViewById(R.id.calibSingleAndBothTextView);
        //싱글 양면 교정 버튼 글
        calibSingleAndBothBtnTextView = (TextView)this.findViewById(R.id.calibSingleAndBothBtnTextView);
        //교정 완료 layer
        calibMaxCompleteBtnLayer = (FrameLayout)this.findViewById(R.id.calibMaxCompleteBtnLayer);


        //좌표 버튼 레이아웃, 양면 교정 추가
        calibLeftLayer = (FrameLayout)this.findViewById(R.id.calibLeftLayer);
        calibRightLayer = (FrameLayout)this.findViewById(R.id.calibRightLayer);
        calibTopLayer = (FrameLayout)this.findViewById(R.id.calibTopLayer);
        calibBottomLayer = (FrameLayout)this.findViewById(R.id.calibBottomLayer);
        calibBothLayer = (FrameLayout)this.findViewById(R.id.calibBothLayer);

        //progress view 설정, 장치 접속 위치 Loading
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();

        //Calibration 모드로 스마트마커를 설정
        setCalibrationSendStart();

        //초기 좌표 위치 저장
        saveStationPosition = BizCom.penController.getSMStationPostion();
        //교정 좌표 위치 저장
        calStationPosition = BizCom.penController.getSMStationPostion();

        //완료 Layer보이기
        calibMaxCompleteBtnLayer.setVisibility(View.VISIBLE);

        //양면사용관련
        if(calStationPosition == 5) {
            isSmartMarkerBothMode  = true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //각종 좌표등 롤 변경하고 설정
    ///////////////////////////////////////////////////////////////////////////////
    void ChangeStation(){
        if(PNFDefine.isMarkerModel() == true) {
            //양면교정에서의 기본 문구 Setting
            if(isSmartMarkerBothMode == true) {
                //Both Layer 켜기
                calibBothLayer.setVisibility(View.VISIBLE);
                calibLeftLayer.setVisibility(View.INVISIBLE);
                calibRightLayer.setVisibility(View.INVISIBLE);
                calibTopLayer.setVisibility(View.INVISIBLE);
                calibBottomLayer.setVisibility(View.INVISIBLE);

                //보조 선 Layer Image
                calibDualStepLayer.setVisibility(View.VISIBLE);
                //텍스트 설정
                calibTitleText.setText(Define.getLangString(R.string.EBEAM_CALI_DUAL_TITLE));          //양면교정
                calibDestText.setText(Define.getLangString(R.string.EBEAM_CALI_DUAL_STEP1_DESC));      //화살표 모두 일치하도록 평면에 펜을 대고 교정 버튼을 눌려주세요.
                calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_GO_SINGLE_DESC));        //아래 버턴을 클릭하면 싱글면으로 교정으로 변경 됩니다.
                calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE));
            } else {
                //Both Layer 끄기
                calibBothLayer.setVisibility(View.INVISIBLE);
                //1,2,3,4번 선택 표시 Image
                if(calStationPosition == 2) {
                    calibLeftLayer.setVisibility(View.VISIBLE);
                } else {
                    calibLeftLayer.setVisibility(View.INVISIBLE);
                }
                if(calStationPosition == 3){
                    calibRightLayer.setVisibility(View.VISIBLE);
                } else {
                    calibRightLayer.setVisibility(View.INVISIBLE);
                }
                if(calStationPosition == 1) {
                    calibTopLayer.setVisibility(View.VISIBLE);
                } else {
                    calibTopLayer.setVisibility(View.INVISIBLE);
                }
                if(calStationPosition == 4) {
                    calibBottomLayer.setVisibility(View.VISIBLE);
                } else {
                    calibBottomLayer.setVisibility(View.INVISIBLE);
                }
                //보조 선 Layer Image
                calibDualStepLayer.setVisibility(View.GONE);
                //텍스트 설정
                calibTitleText.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE_TITLE));           //싱글교정
                calibDestText.setText(Define.getLangString(R.string.EBEAM_CALI_SINGLE_STEP1_DESC));       //화살표 모두 일치하도록 펜으로 화살표의 중앙을 눌러주세요.
                calibSingleAndBothTextView.setText(Define.getLangString(R.string.EBEAM_CALI_GO_DUALSIDE_DESC));    //아래 버턴을 클릭하면 양면으로 교정으로 변경 됩니다.
                calibSingleAndBothBtnTextView.setText(Define.getLangString(R.string.EBEAM_CALI_BOTH));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //최대보기 좌표 데이터 생성
    ///////////////////////////////////////////////////////////////////////////////
    void initCoordinateData() {
        m_posRestultPoint = new PointF[m_nCoordinateResuntPoint];
        for(int i = 0; i < m_nCoordinateResuntPoint; i++) {
            m_posRestultPoint[i] = new PointF();
        }

        //좌표 저장 PointF[0]=좌상, PointF[1]=우상, PointF[2]=우하, PointF[3]=좌하
        m_posCoordinate = new PointF[m_nCoordinateResuntPoint];

        m_posCoordinate[0] = new PointF(0, 0);
        m_posCoordinate[1] = new PointF(BizCom.iDisGetWidth, 0);
        m_posCoordinate[2] = new PointF(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
        m_posCoordinate[3] = new PointF(0, BizCom.iDisGetHeight);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //저장해둔 좌표를 지우고 처음부터 초기화하도록 함
    ///////////////////////////////////////////////////////////////////////////////
    void reSetCalibration() {
        if(m_posRestultPoint != null) {
            //결과 좌표 초기화
            for(int i = 0; i < m_posRestultPoint.length; i++) {
                m_posRestultPoint[i] = new PointF();
            }
        }
        //counter 초기화
        m_nCoordinateCounter = 0;
        isPenStart = false;
    }





    //////////////////////////////////////////////////////////////////////////////////////
    // Button Event 처리
    //////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////////////
    //닫기
    //////////////////////////////////////////////////////////////////////////////////////
    public void exitBtnClicked(View v){
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);

        BizCom.penController.setSMStationPostion(saveStationPosition);
        finishActivityAnim(Activity.RESULT_CANCELED, null);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //양면교정 싱글면교정 버튼
    //////////////////////////////////////////////////////////////////////////////////////
    public void singleAndBothBtnClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);
        if(isSmartMarkerBothMode == true) {
            isSmartMarkerBothMode = false;
            calStationPosition = 2;     //기본 왼쪽 설정을 쓴다.
            BizCom.penController.setSMStationPostion(2);
        } else {
            isSmartMarkerBothMode = true;
            calStationPosition = 5;     //기본 양면 설정을 쓴다.
            BizCom.penController.setSMStationPostion(5);
        }
        ChangeStation();
        //시작부터 다시 현재 좌표로 시작
        reSetCalibration();

        //화면 보이기
        showSensorDirectCheckMsg();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //시계방향 방향성 Calibration  왼쪽
    //////////////////////////////////////////////////////////////////////////////////////
    public void leftStationClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);
        calStationPosition = 2;
        BizCom.penController.setSMStationPostion(2);
        ChangeStation();
        //시작부터 다시 현재 좌표로 시작
        reSetCalibration();

        //화면 보이기
        showSensorDirectCheckMsg();
    }
    //////////////////////////////////////////////////////////////////////////////////////
    //시계방향 방향성 Calibration  오른쪽
    //////////////////////////////////////////////////////////////////////////////////////
    public void rightStationClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);
        calStationPosition = 3;
        BizCom.penController.setSMStationPostion(3);
        ChangeStation();
        //시작부터 다시 현재 좌표로 시작
        reSetCalibration();

        //화면 보이기
        showSensorDirectCheckMsg();

    }
    //////////////////////////////////////////////////////////////////////////////////////
    //시계방향 방향성 Calibration  위쪽
    //////////////////////////////////////////////////////////////////////////////////////
    public void topStationClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);
        calStationPosition = 1;
        BizCom.penController.setSMStationPostion(1);
        ChangeStation();
        //시작부터 다시 현재 좌표로 시작
        reSetCalibration();

        //화면 보이기
        showSensorDirectCheckMsg();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //시계방향 방향성 Calibration  아래쪽
    //////////////////////////////////////////////////////////////////////////////////////
    public void bottomStationClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);
        calStationPosition = 4;
        BizCom.penController.setSMStationPostion(4);
        ChangeStation();
        //시작부터 다시 현재 좌표로 시작
        reSetCalibration();

        //화면 보이기
        showSensorDirectCheckMsg();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //교정완료
    //////////////////////////////////////////////////////////////////////////////////////
    public void maxCompleteClicked(View v) {
        //액티비티 동작중은 제어
        if( isNotActivate() ) return;

        Define.viewClickedDelay(v);

        //Point
        RectF calibPos = new RectF(1450, 44100, 20620, 56150);

        //스테이션 위치에 맞는 용지 크기 선택
        if(calStationPosition == 1) {
            calibPos = Define.getPaperRect(12);
        } else if(calStationPosition == 4) {
            calibPos = Define.getPaperRect(15);
        } else {
            calibPos = Define.getPaperRect(9);
        }

        m_posRestultPoint[0] = new PointF(calibPos.left, calibPos.top);
        m_posRestultPoint[2] = new PointF(calibPos.right, calibPos.bottom);
        m_posRestultPoint[1] = new PointF(calibPos.right, calibPos.top);
        m_posRestultPoint[3] = new PointF(calibPos.left, calibPos.bottom);

        //progress view 설정, 장치 접속 위치 Loading
        mProgressView = showOnlyProgress();
        mProgressView.showProgress();

        BizCom.penController.setDeviceDirectData(calStationPosition);
        deviceCalState = DEVICE_CALIBRATION_SEND_DIRECTION;
        startCalibrationCheckTimer();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 교정 방법 시작시 안내
    ///////////////////////////////////////////////////////////////////////////////
    void showSensorDirectCheckMsg() {
        //교정설정시 안내 메시지 팝업
        Define.showMessageLongToast(this, Define.getLangString(R.string.EBEAM_CHECK_SENSOR_POSITION_MSG1) + "\n" + Define.getLangString(R.string.EBEAM_CHECK_SENSOR_POSITION_MSG2));
    }

    //사용자 동작을 막아야 하는 상태인지 확인
    boolean isNotActivate() {
        boolean isActive = false;
        if( isStartActivity ) { isActive = true; }  //다른곳이 시작되어 있을때는 Stop
        if( isAnimation )     { isActive = true; }    //Activity 연출 중
        if( isShowMessageBox ){ isActive = true; }    //메시지 박스 출력시 클릭 제어
        if( isShowProgress ) { isActive = true; }    //진행중 제어

        if( isFirstActivitFocus == true)return true;

        return isActive;
    }

    /**
     * Convenience wrapper with an empty message; the box still sets isShowMessageBox.
     */
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] strarray, int[] returnValArray, int orientation) {
        return makeMessagePopupBox(title, "", strarray, returnValArray, orientation);
    }

    CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] strarray, int[] returnValArray, int orientation) {
        return makeMessagePopupBox("", message, strarray, returnValArray, orientation);
    }

    /**
     * Sets isShowMessageBox before building the box, so button clicks stay blocked until
     * closeMessagePopupBox. The box cannot be cancelled by back or an outside touch, so it must be
     * closed through its buttons.
     */
    CustomMessageBox makeMessagePopupBox(String title, String message, String[] strarray, int[] returnValArray, int orientation) {
        isShowMessageBox = true;
        CustomMessageBox msgBox = new CustomMessageBox(this, strarray, returnValArray);
        //msgbox title
        msgBox.setTitle(title);
        //msgbox 내용
        msgBox.setText(message);
        //백키 등 외부 클릭시 꺼지지 않도록 설정
        msgBox.setCancelable(false);
        //버튼의 수직/수평 정렬
        msgBox.setButtonOrientation(orientation);

        return msgBox;
    }

    void closeMessagePopupBox(CustomMessageBox msgBox) {
        //액티비티 시작 조건으로 사용
        isShowMessageBox = false;
        //메시지 상자 fade out
        msgBox.dismiss();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //Smart Marker Device Calibration Timer Process
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void stopCalibrationCheckTimer() {
        // Cancels both the task and the timer and sets them to null. That null is what lets
        // startCalibrationCheckTimer arm a new timeout.
        if(calibTask != null) {
            calibTask.cancel();
            calibTask = null;
        }

        if(calibTimer != null) {
            calibTimer.cancel();
            calibTimer = null;
        }
    }

    //10초 안에 장치 응답이 없으면 현재 상태로 timeout 처리
    public void startCalibrationCheckTimer() {
        if(calibTimer == null) {
            calibTimerCnt = 0;
            calibTimer = new Timer();
            calibTask = new TimerTask() {
                @Override
                public void run() {
                    calibHandler.sendEmptyMessage(deviceCalState);
                }
            };
            calibTimer.schedule(calibTask, 1000 * 10);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler calibHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:                                 // none
                    break;
                case DEVICE_CALIBRATION_MODE_START:     // device componet start
                    deviceCalState = 0;
                    setCalibrationSendStop();
                    break;
                case DEVICE_CALIBRATION_MODE_STOP:      // Stop Mode msg
                    deviceCalState = 0;
                    stopLoadingProgress(mProgressView);
                    BizCom.penController.setSMStationPostion(saveStationPosition);
                    finishActivityAnim(Activity.RESULT_CANCELED, null);
                    break;
                case DEVICE_CALIBRATION_SEND_DIRECTION: // Cal Direction
                    deviceCalState = 0;
                    setCalibrationSendStop();
                    break;
                case DEVICE_CALIBRATION_SEND_CAL1DATA:  // Cal 1,2 point
                    deviceCalState = 0;
                    setCalibrationSendStop();
                    break;
                case DEVICE_CALIBRATION_SEND_CAL2DATA:  // Cal 3,4 point
                    deviceCalState = 0;
                    setCalibrationSendStop();
                    break;
                case DEVICE_CALIBRATION_MODE_COMPLETE:  // complete
                    deviceCalState = 0;
                    setCalibrationSendStop();
                    break;
                default:
                    break;
            }
        }
    };


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //Smart Marker Device Calibration Event Process
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    /**
     * Codes 1 and 2 both restore the entry station and cancel. Code 32 is the device reply that
     * advances the exchange: start leads to drawing the station UI, direction to data 1, data 1 to
     * data 2, data 2 to complete, and complete to returning the result. The timeout is stopped
     * first in every case, so the next send can arm a fresh one, and a reply with no pending step
     * only clears the timer.
     */
    private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
        switch(what) {
            case 1:
            case 2: {
                //진입했던 위치로 되돌리고 나간다.
                BizCom.penController.setSMStationPostion(saveStationPosition);
                finishActivityAnim(Activity.RESULT_CANCELED, null);
                break;
            }

            case 32: {        // 스마트마커 캘리 모드
                stopCalibrationCheckTimer();
                if(deviceCalState == DEVICE_CALIBRATION_MODE_START) {
                    stopLoadingProgress(mProgressView);
                    ChangeStation();
                    //시작부터 다시 현재 좌표로 시작
                    reSetCalibration();
                } else if(deviceCalState == DEVICE_CALIBRATION_MODE_STOP) {
                    stopLoadingProgress(mProgressView);
                    //진입했던 화면으로 초기화 하고 나간다.
                    BizCom.penController.setSMStationPostion(saveStationPosition);
                    finishActivityAnim(Activity.RESULT_CANCELED, null);
                } else if(deviceCalState == DEVICE_CALIBRATION_SEND_DIRECTION) {
                    setCalibrationSendData1();
                } else if(deviceCalState == DEVICE_CALIBRATION_SEND_CAL1DATA) {
                    setCalibrationSendData2();
                } else if(deviceCalState == DEVICE_CALIBRATION_SEND_CAL2DATA) {
                    setCalibrationSendComplete();
                } else if(deviceCalState == DEVICE_CALIBRATION_MODE_COMPLETE) {

                    Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_BOARD_SIZE_CHANGED));

                    stopLoadingProgress(mProgressView);

                    //Point
                    RectF calibPos = new RectF(m_posRestultPoint[0].x, m_posRestultPoint[0].y, m_posRestultPoint[2].x, m_posRestultPoint[2].y);
                    //calib
                    Point centerPoint = new Point((int)calibPos.centerX(), (int)calibPos.centerY());
                    //Calib Size( Page size * Scale)
                    int i2PageWidth     = (int)calibPos.width();
                    int i2PageHeight    = (int)calibPos.height();
                    //Region Size Left,  Top,  Right,  Bottom
                    Rect rect = new Rect(centerPoint.x - i2PageWidth/2, centerPoint.y - i2PageHeight/2, centerPoint.x + i2PageWidth/2, centerPoint.y + i2PageHeight/2);
                    /* Region Calc End */

                    //결과 영역과 교정 위치를 Intent로 전달
                    Intent intent = new Intent();
                    // The caller receives the four rectangle edges and the station code under
                    // these keys, with RESULT_OK.
                    intent.putExtra("cali_left", rect.left);
                    intent.putExtra("cali_top", rect.top);
                    intent.putExtra("cali_right", rect.right);
                    intent.putExtra("cali_bottom", rect.bottom);
                    intent.putExtra("caliPosition", calStationPosition);

                    finishActivityAnim(Activity.RESULT_OK, intent);
                }
                break;

            }

            default:
                break;
        }
    }

    void setCalibrationSendStart() {
        // Puts the device into calibration mode and waits up to 10 s for its reply 32. It runs
        // once, from activityInitData, when no timer exists yet.
        BizCom.penController.startCalibMode();
        deviceCalState = DEVICE_CALIBRATION_MODE_START;
        startCalibrationCheckTimer();
    }

    void setCalibrationSendStop() {
        // The timer is stopped before arming because this is also called from calibHandler, where
        // the timer that just fired is still set and would otherwise block a new one.
        stopCalibrationCheckTimer();
        BizCom.penController.stopCalibMode();
        deviceCalState = DEVICE_CALIBRATION_MODE_STOP;
        startCalibrationCheckTimer();
    }

    void setCalibrationSendComplete() {
        // Does not stop the timer itself; its only caller, onMessageEvent, has just stopped it.
        // The state is set to COMPLETE, so the next reply 32 returns the result.
        BizCom.penController.stopCalibMode();
        deviceCalState = DEVICE_CALIBRATION_MODE_COMPLETE;
        startCalibrationCheckTimer();
    }

    void setCalibrationSendData1() {
        // Sends the top-left corner (index 0) and the bottom-left corner (index 3); the reply
        // leads to setCalibrationSendData2.
        if(calStationPosition == 3) {
            BizCom.penController.setCalib1Data(m_posRestultPoint[0].x, m_posRestultPoint[0].y, m_posRestultPoint[3].x, m_posRestultPoint[3].y);
        } else {
            BizCom.penController.setCalib1Data(m_posRestultPoint[0].x, m_posRestultPoint[0].y, m_posRestultPoint[3].x, m_posRestultPoint[3].y);
        }
        deviceCalState = DEVICE_CALIBRATION_SEND_CAL1DATA;

        startCalibrationCheckTimer();
    }

    void setCalibrationSendData2() {
        // Sends the bottom-right corner (index 2) and the top-right corner (index 1); the reply
        // leads to setCalibrationSendComplete.
        if(calStationPosition == 3) {
            BizCom.penController.setCalib2Data(m_posRestultPoint[2].x, m_posRestultPoint[2].y, m_posRestultPoint[1].x, m_posRestultPoint[1].y);
        } else {
            BizCom.penController.setCalib2Data(m_posRestultPoint[2].x, m_posRestultPoint[2].y, m_posRestultPoint[1].x, m_posRestultPoint[1].y);
        }
        deviceCalState = DEVICE_CALIBRATION_SEND_CAL2DATA;

        startCalibrationCheckTimer();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Page Close
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /*********************************************************************************************/
    /* Progress view								 											 */
    /*********************************************************************************************/
    LoadingProgressView showOnlyProgress() {
        // 액티비티 동작중 사용자 동작 제어
        isShowProgress = true;
        // Only builds the view and sets the input-blocking flag; callers show it themselves.
        return new LoadingProgressView(this, this.getApplicationContext());
    }

    void stopLoadingProgress(LoadingProgressView loadingProgressView) {
        //progress view close
        //액티비티 동작중 사용자 동작 제어 해체
        isShowProgress = false;

        if ((loadingProgressView != null))
        {
            loadingProgressView.dismiss();
        }
    }

    void finishActivityAnim(int resultCode, Intent intent) {
        //연출 얻기
        AnimActivityData QueryCarddata = Define.getFinishActivityAnim(showActivityMode);
        //결과값 처리
        setResult(resultCode, intent);
        finish();

        overridePendingTransition(QueryCarddata.enterAnim, QueryCarddata.exitAnim);
    }

}
