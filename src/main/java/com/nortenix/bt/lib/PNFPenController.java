/*
 * Ties a BLE pen core and a calibration model together behind one entry point for the app. The
 * constructor stores model code 6 and picks letter or non-letter paper from the device locale. For
 * BLE models it also creates the core, binds the UART service and registers a local broadcast
 * receiver, whose events then drive the core through disconnects, service discovery, incoming data
 * and unsupported-device reports. Connection state is the static PNFDefine.mConnectionState: this
 * class sets it to 4 on a successful connect, and its two write methods refuse to send unless it
 * is 5. Calibration data, coordinate mapping and eraser sizing go through pnfCalData and act only
 * while ProjectiveLevel is 4.
 */
package com.nortenix.bt.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

public class PNFPenController {

	Context mContext;

	/**
	 * Stays null here; all BLE work goes through g_BleFreeCore instead.
	 */
	PNFBluetoothFreeCore g_BtFreeCore = null;

	/**
	 * Created only for BLE models, so any method that reaches it without an isBLEModel or null
	 * check assumes a BLE model was chosen.
	 */
	PNFBLEFreeCore g_BleFreeCore = null;

	/**
	 * Built in the constructor before initData, so the paper-size flag can be written into it
	 * there.
	 */
	public PNF4CalData pnfCalData;
	
	/**
	 * Every calibration and projection method acts only while this equals 4; any other value makes
	 * them no-ops or return false, zero or an empty point.
	 */
	int ProjectiveLevel = 4;
	
	/**
	 * Set just before an intentional disconnect, so the next GATT disconnect broadcast counts as a
	 * forced disconnect rather than a lost connection; the receiver clears it.
	 */
	boolean isBLEForceDisconnect = false;
	
	public PNFPenController(Context context) {
		mContext = context;		
		pnfCalData = new PNF4CalData(mContext);
		// Model code 6 is written into PNFDefine before initData branches on isBLEModel.
		initData(6);
	}

	void initData(int penModelCode) {	
		// PNFDefine.penModelCode is static, so this overwrites the model code for every controller
		// in the process.
		setModelCode(penModelCode);	
		
		
		String country = mContext.getResources().getConfiguration().locale.getCountry();		
		// The country decides the paper size: a locale of "US" or "CA" gives true, and any other
		// country, for example "KR", gives false.
		if(country.equals("US") || country.equals("CA")) //LetterPaper
		{
			pnfCalData.isLetterPaper = true;
		}
		else {
			pnfCalData.isLetterPaper = false;	
		}	

		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore = new PNFBLEFreeCore(mContext);
			if (g_BleFreeCore != null) {
				// The core gets its own copy of the paper flag, so a later change to
				// pnfCalData.isLetterPaper does not reach it.
				g_BleFreeCore.setLetterPaper(pnfCalData.isLetterPaper);
			}
			
			Intent gattServiceIntent = new Intent(mContext, UartService.class);
			// BIND_AUTO_CREATE starts the service if needed; the core has no mService until
			// onServiceConnected runs.
			mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);			
			
			// The receiver listens on the app-local broadcast bus, so it only hears intents that
			// UartService sends through LocalBroadcastManager.
			LocalBroadcastManager.getInstance(mContext).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());							
		}
	}
	
	//UART service connected/disconnected
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// The binder is cast to UartService.LocalBinder, so only an in-process UartService can
			// be bound here.
			g_BleFreeCore.mService = ((UartService.LocalBinder) rawBinder).getService();								
			g_BleFreeCore.mService.initialize();
		}

		public void onServiceDisconnected(ComponentName classname) {
			if (g_BleFreeCore != null) {
				// Losing the service binding is handled as a forced disconnect of the pen.
				g_BleFreeCore.setForceBLEDisConnect();
			}
		}
	};
	
    /**
     * Routes UART service broadcasts to the core; the action checks are independent ifs, but each
     * intent carries one action, so at most one branch runs.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        	if(action.equals("com.nortenix.bt.lib.nrfUART.ACTION_GATT_DISCONNECTED")) {
				if (g_BleFreeCore != null) {
					// A disconnect that setForceBLEDisConnect asked for takes the forced path and
					// resets the flag; any other disconnect is reported to the core as a lost
					// connection.
					if(isBLEForceDisconnect)
					{
						g_BleFreeCore.setForceBLEDisConnect();
						isBLEForceDisconnect = false;
					}
					else
					{
						g_BleFreeCore.connectionLost();						
					}
				}
        	}
         
        	if (action.equals("com.nortenix.bt.lib.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
        		if(g_BleFreeCore != null)
        		{
        			// The pen counts as connected only after GATT services are discovered, not at
        			// the earlier connect event.
        			g_BleFreeCore.connected();
        		}
        	}
        	
        	if (action.equals("com.nortenix.bt.lib.nrfUART.ACTION_DATA_AVAILABLE")) {
        	
        		final byte[] txValue = intent.getByteArrayExtra("com.nortenix.bt.lib.nrfUART.EXTRA_DATA");
        		
        		// Exceptions from the core's packet handling are logged and swallowed, so one bad
        		// packet does not break delivery of later broadcasts.
        		try{
        			// A missing or empty payload is dropped without reaching the core.
        			if(txValue != null && txValue.length > 0 && g_BleFreeCore != null)
        			{
        				g_BleFreeCore.setBLEDataRead(txValue);
        			}
        		}catch (Exception e) {
    				Log.e("error", "ACTION_DATA_AVAILABLE Exception : " + e);
    			}

        	}
        	if (action.equals("com.nortenix.bt.lib.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
        		if (g_BleFreeCore != null) {
        			g_BleFreeCore.setForceBLEDisConnect();
        		}
        	}        	
        }
    };

	/**
	 * The receiver only sees actions listed here, so any new action handled in onReceive must also
	 * be added to this filter.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortenix.bt.lib.nrfUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.nortenix.bt.lib.nrfUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.nortenix.bt.lib.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_RSSI");
        intentFilter.addAction("com.nortenix.bt.lib.nrfUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.nortenix.bt.lib.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
	}

	public PNFBluetoothFreeCore getPNFBluetoothFreeCore() {
		return g_BtFreeCore;
	}

	public PNFBLEFreeCore getPNFBLEFreeCore() {
		return g_BleFreeCore;
	}
	
	public void setForceBLEConnect(String deviceAddress, String deviceName){
		// Does nothing while already in state 4 or 5, so a second connect request cannot replace a
		// live connection.
		if(isConnectStatus()) {
			return;
		}
		
		if(g_BleFreeCore != null){
			if(g_BleFreeCore.setForceBLEConnect(deviceAddress,deviceName))
			{	
				// A connect the core accepts moves the shared state to 4; the move to 5 is not
				// made in this class.
				PNFDefine.mConnectionState = 4;
			}
			else
			{
				// When the core refuses the connect, its connection is torn down at once, without
				// setting isBLEForceDisconnect.
				g_BleFreeCore.setForceBLEDisConnect();
			}
		}	
		return;
	}

	public void setForceBLEDisConnect(){
		// Only acts while connected (state 4 or 5); in any other state the call is ignored and the
		// flag stays false.
		if(isConnectStatus())
		{
			if(g_BleFreeCore != null){
				// The flag must be set before the core disconnects so that the broadcast that
				// follows is routed to the forced path.
				isBLEForceDisconnect = true;
				g_BleFreeCore.setForceBLEDisConnect();
			}
		}	
	}
	
	public void setForceBLEWrite(byte[] recValue){
		int stat  = getConnectionState();
		// Data is sent only in state 5; in state 4 or while disconnected the bytes are silently
		// dropped.
		if(stat!= 5) 
			return;
		
		if(g_BleFreeCore != null){
			g_BleFreeCore.setBLEDataWrite(recValue);
		}
	}	
	
	public void setForceBLEWriteDI(int packsel){
		int stat  = getConnectionState();
		if(stat!= 5) 
			return;
		
		if(g_BleFreeCore != null){
			g_BleFreeCore.setDIState(packsel);
		}
	}		
	public void setProjectiveLevel(int level){
		ProjectiveLevel=level;
	}
	
	public int getProjectiveLevel(){
		return ProjectiveLevel;
	}
	
	public BluetoothAdapter getBluetoothAdapter() {
		// For non-BLE models there is no core, so no adapter is returned.
		if(PNFDefine.isBLEModel())
		{
			return g_BleFreeCore.getBluetoothAdapter();
		}
		else
		{	
			return null;
		}
	}
	
	public boolean getExistCaliData()
	{
		// Reports calibration data only at projective level 4; any other level reports none.
		if(ProjectiveLevel == 4)	{
			return pnfCalData.isExistCaliData;
		}		
		else {
			return false;
		}
	}			
	
	public void startPen() {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.startPen();	
		}		
	}

	public PNFBLEPacketReadData ReadQ() {
		if (PNFDefine.isBLEModel()) {
			return g_BleFreeCore.ReadQ();	
		}
		else{
			return null;
		}
	}

	public int getModelCode() {
		return PNFDefine.penModelCode;
	}

	public void setModelCode(int penModelCode) {	
		PNFDefine.penModelCode = penModelCode;	
	}

	public int getLangCode() {
		return g_BleFreeCore.langCode;		 
	}

	public int getMCU1() {
		return g_BleFreeCore.mcu1Code;		
	}
	 
	public int getMCU2() {
		return g_BleFreeCore.mcu2Code;		 
	}	
	
	public int getHWVersion() {
		return g_BleFreeCore.hwVersion;		 
	}

	// station names are reported with at most 12 characters
	public String getStationName() {		
		// For example, a 15-character device name is cut to its first 12 characters.
		if(g_BleFreeCore.deviceName.length() > 12)
		{
			return g_BleFreeCore.deviceName.substring(0, 12);
		}
		else
		{
			return g_BleFreeCore.deviceName;
		}		
	}
	
	public String getStationAddress() {
		return g_BleFreeCore.deviceAddress;
	}	

	public byte getSmartMakeraudiomode() {
		if (PNFDefine.isBLEModel()) {
			return g_BleFreeCore.SmartMakeraudiomode;
		}			
		else{
			return 0;	
		}
	}
	
	public byte getSmartMakeraudiovolum() {
		if (PNFDefine.isBLEModel()) {
			return g_BleFreeCore.SmartMakeraudiovolum;
		}			
		else{
			return 0;	
		}
	}
	
	public int getSMStationPostion()
	{
		return g_BleFreeCore.hwSMPosition;		
	}
	
	public void setSMStationPostion(int position)
	{
		g_BleFreeCore.hwSMPosition = position;
	}
	
	public RectF getSMStationCalRect()
	{
		// The rectangle is rebuilt from corner 0 as left-top and corner 2 as right-bottom; corners
		// 1 and 3 are not read.
		return new RectF(g_BleFreeCore.hwSMCalPoint[0].x, g_BleFreeCore.hwSMCalPoint[0].y, 
				g_BleFreeCore.hwSMCalPoint[2].x,  g_BleFreeCore.hwSMCalPoint[2].y);		
	}
	
	public void setSMStationCalRect(RectF SMstationCalRect )
	{
		// Corners are stored clockwise from top-left; for example, RectF(10, 20, 110, 220) gives
		// (10,20), (110,20), (110,220) and (10,220).
		g_BleFreeCore.hwSMCalPoint[0] = new PointF(SMstationCalRect.left, SMstationCalRect.top);
		g_BleFreeCore.hwSMCalPoint[1] = new PointF(SMstationCalRect.right, SMstationCalRect.top);
		g_BleFreeCore.hwSMCalPoint[2] = new PointF(SMstationCalRect.right, SMstationCalRect.bottom);
		g_BleFreeCore.hwSMCalPoint[3] = new PointF(SMstationCalRect.left, SMstationCalRect.bottom);
	}	
	
	public int getSPStationPostion()
	{
		return g_BleFreeCore.hwSPPosition;
		
	}
	
	public void setSPStationPostion(int position)
	{
		g_BleFreeCore.hwSPPosition = position;
	}
	
	public RectF getSPStationCalRect()
	{
		return new RectF(g_BleFreeCore.hwSPCalPoint[0].x, g_BleFreeCore.hwSPCalPoint[0].y, 
				g_BleFreeCore.hwSPCalPoint[2].x,  g_BleFreeCore.hwSPCalPoint[2].y);		
	}
	
	public void setSPStationCalRect(RectF SPstationCalRect )
	{
		g_BleFreeCore.hwSPCalPoint[0] = new PointF(SPstationCalRect.left, SPstationCalRect.top);
		g_BleFreeCore.hwSPCalPoint[1] = new PointF(SPstationCalRect.right, SPstationCalRect.top);
		g_BleFreeCore.hwSPCalPoint[2] = new PointF(SPstationCalRect.right, SPstationCalRect.bottom);
		g_BleFreeCore.hwSPCalPoint[3] = new PointF(SPstationCalRect.left, SPstationCalRect.bottom);
	}	
	
	public PointF[] getSPStationCalibrationPoint() {
		// Each point is a new PointF, so a caller editing the result does not change the core's
		// calibration points.
		PointF[] retSPCalPosition = new PointF[4];
		retSPCalPosition[0] = new PointF(g_BleFreeCore.hwSPCalPoint[0].x, g_BleFreeCore.hwSPCalPoint[0].y);		
		retSPCalPosition[1] = new PointF(g_BleFreeCore.hwSPCalPoint[1].x, g_BleFreeCore.hwSPCalPoint[1].y);		
		retSPCalPosition[2] = new PointF(g_BleFreeCore.hwSPCalPoint[2].x, g_BleFreeCore.hwSPCalPoint[2].y);		
		retSPCalPosition[3] = new PointF(g_BleFreeCore.hwSPCalPoint[3].x, g_BleFreeCore.hwSPCalPoint[3].y);		
		return retSPCalPosition;
	}
	
	public boolean setSPStationCalibrationPoint(PointF[] SPStationCalPoints) {		
		boolean retSPCalPosition = true;
		
		// Only exactly four points are accepted; any other count returns false and leaves the
		// stored points unchanged.
		if(SPStationCalPoints.length == 4)
		{
			g_BleFreeCore.hwSPCalPoint[0] = new PointF(SPStationCalPoints[0].x, SPStationCalPoints[0].y);
			g_BleFreeCore.hwSPCalPoint[1] = new PointF(SPStationCalPoints[1].x, SPStationCalPoints[1].y);
			g_BleFreeCore.hwSPCalPoint[2] = new PointF(SPStationCalPoints[2].x, SPStationCalPoints[2].y);
			g_BleFreeCore.hwSPCalPoint[3] = new PointF(SPStationCalPoints[3].x, SPStationCalPoints[3].y);			
		}	
		else{
			retSPCalPosition = false;
		}
		
		return retSPCalPosition;
	}
	
	public void appBackground() {
		if (PNFDefine.isBLEModel()) {
			// Registering any handler through the SetRetObj methods sets this back to false.
			g_BleFreeCore.isAppBackground = true;
		}
	}
	
	/**
	 * Each SetRetObj variant installs one handler on the core and also marks the app as foreground
	 * again.
	 */
	public void SetRetObj(Handler handler) {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				g_BleFreeCore.mPenHandler = handler;
				g_BleFreeCore.isAppBackground = false;
			}
		}
	}	

	public void SetRetObjForEnv(Handler handler) {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				g_BleFreeCore.mPenEnvHandler = handler;
				g_BleFreeCore.isAppBackground = false;
			}
		}
	}
	
	public void SetRetObjForMsg(Handler handler) {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				g_BleFreeCore.mMessageHandler = handler;
				g_BleFreeCore.isAppBackground = false;
			}
		}
	}	
	
	public void SetRetObjForLog(Handler handler) {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				g_BleFreeCore.mLogHandler = handler;
				g_BleFreeCore.isAppBackground = false;
			}
		}
	}	
	
	public void sendAlertMsg() {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				// Forwards a fixed message code to the core's message handler; sendAlertTempMsg
				// sends a different code the same way.
				g_BleFreeCore.PNFMessageHandler(36);
			}
		}
	}	

	public void sendAlertTempMsg() {
		if (PNFDefine.isBLEModel()) {
			if (g_BleFreeCore != null) {
				g_BleFreeCore.PNFMessageHandler(35);
			}
		}
	}	
	
	public boolean isPenMode(){
		// Pen mode means the data-connected state 5; state 4 does not count.
		if(getConnectionState() == 5)
			return true;
		else
			return false;
	}

	public int getConnectionState(){
		return PNFDefine.mConnectionState;
	}
	
	public boolean isBluetoothAdapter() {
		if (PNFDefine.isBLEModel()) {
			// Non-BLE models report true here and in isBluetoothEnabled without checking any
			// adapter.
			return g_BleFreeCore.isBluetoothAdapter();
		}
		else{
			return true;
		}
	}

	public boolean isBluetoothEnabled() {
		if (PNFDefine.isBLEModel()) {
			return g_BleFreeCore.isBluetoothEnabled();		
		}
		else{
			return true;
		}
	}		
	
	// eraser thickness on screen: the projected size of a square of raw pen units
	public float calcSmartMarkerEraseThick(boolean isEraseMiddleSize) {
		// The square's side in raw pen units is 492 for the middle eraser and 164 otherwise, which
		// is three times smaller.
		int eraseOffset = isEraseMiddleSize?492:164;
		float result_Thick = 0;
		if (ProjectiveLevel == 4) {
			if (pnfCalData != null) {
				// The square starts at the first physical calibration point, so its projection
				// uses the same mapping as pen strokes.
				float BoardStartX = pnfCalData.m_posPhysicalPen[0].x;
				float BoardStartY = pnfCalData.m_posPhysicalPen[0].y;
									
				PointF ptLeftTopPosition = pnfCalData.getPNFSMPerspective(BoardStartX, BoardStartY);
				PointF ptRightDownPosition = pnfCalData.getPNFSMPerspective(BoardStartX+eraseOffset, BoardStartY+eraseOffset);
				float disland = Math.abs(ptRightDownPosition.x - ptLeftTopPosition.x);
				float distball = Math.abs(ptRightDownPosition.y - ptLeftTopPosition.y);
				// The larger screen extent wins; for example, if the corners project 30 pixels
				// apart in x and 24 in y, the thickness is 30. It stays 0 unless the level is 4
				// and pnfCalData exists.
				result_Thick = Math.max(disland, distball);
			}		
		}
		
		return result_Thick;
	}
	
	public void setCalibrationData(PointF[] DisplayCalibartionPoints, int calibrationCount, PointF[] PhysicalCalibrationPoints) {	
		if (ProjectiveLevel == 4) {
			// The calibration model is updated first, so that the physical pen positions passed to
			// the core next are the new ones.
			pnfCalData.setCalibrationData(DisplayCalibartionPoints, calibrationCount, PhysicalCalibrationPoints);
			
			if (PNFDefine.isBLEModel()) {
				if(g_BleFreeCore != null)
				{
					g_BleFreeCore.setPosPhysical(pnfCalData.m_posPhysicalPen);
				}
			}		
		}
	}
	
	public PointF GetCoordinatePostionXY(float penX, float penY, boolean isGlobalXY) {
		// Starts as (0,0), which is returned unchanged when the level is not 4 or the model is not
		// BLE.
		PointF penPosition = new PointF();
		if (ProjectiveLevel == 4) {			
			if (PNFDefine.isMarkerModel()) {
				if (PNFDefine.isBLEModel()) {
					// Marker models map with the SM station position and may ask for global
					// coordinates; other models use the SP station position and do not use
					// isGlobalXY.
					penPosition = pnfCalData.getPNFSMPerspective(penX, penY, g_BleFreeCore.hwSMPosition, isGlobalXY);
				} 
			}
			else{
				if (PNFDefine.isBLEModel()) {
					penPosition = pnfCalData.getPNFSPPerspective(penX, penY, g_BleFreeCore.hwSPPosition);
				}
			}
		}			
		return penPosition;
	}	


	// 1: turn left 90 degrees, 2: turn right 90 degrees
	public void SetCalibrationAngle(int angle) {
		if (ProjectiveLevel == 4) {
			// Any other angle value, or a level other than 4, leaves the calibration unchanged.
			switch (angle) {
				case 1:
					pnfCalData.setCalibrationTurnLeft90Angle();
					break;
				case 2:
					pnfCalData.setCalibrationTurnRight90Angle();
					break;
				default:
					break;
			}
		}	
	}
		
	public void setCoordinateScale(double scaleX, double scaleY) {
		// A scale of exactly 1 on both axes is skipped before the level check, so it never reaches
		// the transform.
		if((scaleX == 1) && (scaleY == 1))
		{
			return;
		}
		
		if (ProjectiveLevel == 4) {
			pnfCalData.mPerspectiveTransform.scale(scaleX, scaleY);
		}			
	}
	
	public void setCoordinateTranslate(double translateX, double translateY) {
		// A zero offset on both axes is skipped the same way; rotation has no such skip and is
		// always passed on at level 4.
		if((translateX == 0 ) && (translateY == 0))
		{
			return;
		}
		
		if (ProjectiveLevel == 4) {
			pnfCalData.mPerspectiveTransform.translate(translateX, translateY);
		}
	}
	
	public void setCoordinateRotate(double degree, double pivotX, double pivotY) {
		if (ProjectiveLevel == 4) {
			pnfCalData.mPerspectiveTransform.rotate(degree, pivotX, pivotY);
		}
	}
	
	public void setDIState(int packsel) {
		if (PNFDefine.isBLEModel()) {
			// Unlike setForceBLEWriteDI, this checks neither the connection state nor whether the
			// core exists.
			g_BleFreeCore.setDIState(packsel);
		}
	}		
	
	public void setAudio(byte audiomode, byte audiovolum) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setAudio(audiomode,audiovolum);
		}
	}		
	
	public void startCalibMode() {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.startCalibMode();
		}
	}
	
	public void stopCalibMode() {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.stopCalibMode();
		}
	}
	public void setDeviceDirectData(int packsel) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setDeviceDirectData(packsel);
		}
	}		

	public void setCalib1Data(float PhysicalCalibartion1, float PhysicalCalibartion2, float PhysicalCalibartion3, float PhysicalCalibartion4) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setCalib1Data(PhysicalCalibartion1, PhysicalCalibartion2, PhysicalCalibartion3, PhysicalCalibartion4);
		}
	}
	public void setCalib2Data(float PhysicalCalibartion1, float PhysicalCalibartion2, float PhysicalCalibartion3, float PhysicalCalibartion4) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setCalib2Data(PhysicalCalibartion1, PhysicalCalibartion2, PhysicalCalibartion3, PhysicalCalibartion4);
		}
	}	
	
	
	public void startAudioChangeData(int audiomode) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setAudioChangeData(audiomode);
		}
	}		
	
	public void setDeviceNameData(String aliasname) {
		if (PNFDefine.isBLEModel()) {
			g_BleFreeCore.setDeviceNameData(aliasname);
		}
	}		

	// connected means state 4 (authentication) or 5 (data connected)
	public boolean isConnectStatus(){
		// The state is read from the static PNFDefine field, so every controller instance sees the
		// same answer.
		int stat  = getConnectionState();
		if(stat == 4 || stat == 5) {
			return true;
		}
		
		return false;
	}
	

	public void setCalibration(Context context) {}
	
	
	public void bluetoothCloseCountInit() {
	}
		
	public void stopPen() 
	{
	}

	public void initPenUp() 
	{
	}	
	
	public void restartPen() {


	}	
	
	public void clearLog() {}
	
	public ArrayList<String> getDIFolderName() {return null;}
	public int getDIAllFolderCount() {return 0;}
	public int getDIFileCount(int SelectFolder) {return 0;}
	public int getDIAllFileCount() {return 0;}
	
	public String getDICurrentFolderName() {return null;}
	public String getDICurrentFileName() {return null;}
	
	public void setChoiceFolder(int idx, int choiceType) {}
	public void setChoiceFile(int idx, boolean choiceBoolean) {}
	
	public void setOrderDIFolder() {}
	
	public ArrayList<PNFDIData> getDIFileData() {return null;}
	public ArrayList<PNFDIData> getDIFileData(String selectFolder) {return null;}
	
	public ArrayList<PNFDIData> getAllDIData() {return null;}
	
	public void OpenFileTobyte(String stroke,String ucs,int width)			{};		
	public void OpenFileTobyte(byte[] fname)			{};
	public void DeleteFileTobyte(String stroke,String ucs,int width)			{};
	public void DeleteFileTobyte(byte[] fname)			{};
	public void SetCheckBTPause(boolean isPause)			{};
	public void changeAudioMode()			{};
	public void changeVolume()			{};

	public void setbUseAcc(boolean mbUseAcc)			{};
	
}
