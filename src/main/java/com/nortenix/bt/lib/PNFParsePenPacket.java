/*
 * Turns receiver packets into pen events. Each packet carries two samples, at bytes 1–6 and 7–12,
 * plus a pen index at byte 13, and parse_packet handles them in turn. For each sample it decodes
 * two 16-bit lengths and a click code, then finds a point: by axis mapping for marker models, or
 * by a two-circle intersection otherwise. It then runs a down/move/up/hover state machine kept in
 * bClicked and PenStatus, drops sudden jumps, smooths the point against the previous one and sends
 * it with a PenDataClass to the OnDataListener. All state lives in fields shared across calls, and
 * setOnDataListener must run before any parse call.
 */
package com.nortenix.bt.lib;

import android.graphics.Point;

import java.util.ArrayList;

/**
* This is data parsing class , any type and model.
* @Input MakerPenState, XCount, YCount, YMax
* @Output PenStatus, RawX, Raw Y
*/
public class PNFParsePenPacket {
	//etc
	boolean isGesture = false;
	boolean specialKeyDown = false;

	//Pen State
	boolean bClicked  = false;
	int clickCnt = 0;
	/**
	 * Readings of the current sample, decoded by byteToShort; the ...b copies hold the last
	 * accepted pair, so a rejected jump can be rolled back.
	 */
	short Len_L = 0;
	short Len_R = 0;
	short Len_Lb = 0;
	short Len_Rb = 0;
	/**
	 * Counts samples rejected by CHECK_RMD_WITH_SEND_NOTI; it is cleared only when it passes 5.
	 */
	int rmdCount = 0;
	/**
	 * Code sent to the listener: 1 down, 2 move, 3 up, 4 hover, as set by the state machines in
	 * the parse methods.
	 */
	int PenStatus = 0;
	int PenOldStatus = 0;
	int MakerPenStatus = 0;
	int temperature = 0;

	//position
	int xsqr = 0;
	int ysqr = 0;
	/**
	 * xxx/yyy hold the point built for the current sample; xxx0/yyy0 hold the last smoothed point,
	 * which the next sample measures its step from and averages with.
	 */
	int xxx = 0;
	int yyy = 0;
	int xxx0 = 0;
	int yyy0 = 0;
	int xxx1 = 0;
	int yyy1 = 0;
	int pen_cnt = 0;
	/**
	 * Length of the step from the last point; delta_move_b is the previous step and rmd the
	 * absolute difference of the two.
	 */
	int delta_move = 0;
	int rmd = 0;
	int delta_move_b = 0;

	//count
	int up_cnt = 0;
	/**
	 * Largest change in step length allowed between samples before a sample is rejected as a jump.
	 */
	int rmd_const = 600;
	//buffer
	double xbuf = 0;
	double ybuf = 0;
	double dbuf = 0;
	double l_sqr = 0;
	float angle0 = 0;
	float angle1 = 0;

	/**
	 * Last point sent to the listener; the up events on a flag switch reuse it as their position.
	 */
	Point ptRaw = null;
	Point ptOldRaw = null;
	/**
	 * Last PenDataClass sent. If it was a down or move when a new stroke starts, it is resent as
	 * an up and then cleared to null.
	 */
	PenDataClass OldpenData = null;

	ArrayList<Point> m_ptGestureList = null;
	private OnDataListener onDataListener = null;


	/**
	 * Flag byte of the current marker sample; bit 0 chooses bRight. mSMPenFlagOld uses 0xFF as a
	 * marker for no previous sample, so the first flag is taken as it is.
	 */
	public byte mSMPenFlag = 0x00;
	public byte mSMPenFlagOld = (byte)0xFF;
	public int mSMPenState = 0x00;
	public int mSMPenStateOld = 0x00;
	/**
	 * Side of the last marker sample by flag bit 0 (1 set, 0 clear); it is -1 until the first one.
	 */
	public int mSMPenSwitch = -1;
	public boolean bSwitchedReceiver = false;
	public int SwichCheckCount = 0;


/**
 * Receives each decoded sample with its status code and smoothed coordinates.
 */
public interface		 OnDataListener{
	void onResultPenEvent(int penStatus, int penX, int penY, PenDataClass _pPenData);
	void onResultPenRmdErrorEvent();
}
	/**
	* create a instance
	*/
	public PNFParsePenPacket(){
		// ptRaw and ptOldRaw are written on each emitted sample, so they must exist before the
		// first parse.
		ptRaw = new Point();
		ptOldRaw = new Point();
		OldpenData = new PenDataClass();

		m_ptGestureList = new ArrayList<Point>();

	}

	/**
	* 		Y_RANGE 	: Y축 최대값
	*		ADJUST_L 	: Left Sensor 실제 어느 정도 찍히는지...
	*		ADJUST_R 	: Right Sensor 실제 어느 정도 찍히는지...
	*/

	final float Y_RANGE2 		= 66535f;
	final int X_MIN_RANGE_WARN 	= 800;
	final int X_MAX_RANGE_WARN 	= 21300;
	final int Y_MIN_RANGE_WARN 	= 9600;
	final int Y_MAX_RANGE_WARN 	= 22900;
	final int Y_OFFSET_IGNORE 	= 1000;
	final int X_OFFSET_IGNORE 	= 1000;
	final int Y_MIN_RANGE_IGNORE= 8600;
	final int Y_MAX_RANGE_IGNORE= 23900;
	final int X_MIN_RANGE_IGNORE= -200;
	final int X_MAX_RANGE_IGNORE= 22300;
	final int PEN_DAGERZONE_WIDTH = 1800;
	final int PACKET_DIV_CNT = 2;
	final int SENSOR_DISTANCE 	= 785;
	final int ADJUST_L 			= 2255;
	final int ADJUST_R 			= 2255;
	final float Y_RANGE 		= 6500f;

	/**
	* Pen Data Class Init
	*/
	void initData(){

		// Resets stroke and position state and sets temperature to 100; up_cnt, rmdCount,
		// xxx1/yyy1, ptOldRaw and the marker flag and state fields keep their values.
		isGesture = false;

		specialKeyDown = false;
		m_ptGestureList = new ArrayList<Point>();
		clickCnt = 0;
		bClicked  = false;
		PenStatus = 0;
		PenOldStatus = 0;
		MakerPenStatus = 0;

		temperature = 100;

		//position
		xsqr = 0;
		ysqr = 0;
		xxx = 0;
		yyy = 0;
		xxx0 = 0;
		yyy0 = 0;
		pen_cnt = 0;

		//buffer
		xbuf = 0;
		ybuf = 0;
		dbuf = 0;
		l_sqr = 0;
		Len_L = 0;
		Len_R = 0;
		Len_Lb = 0;
		Len_Rb = 0;

		delta_move = 0;
		rmd = 0;
		delta_move_b = 0;

		ptRaw = new Point();
		OldpenData = new PenDataClass();
	}

	/**
	 * Starts a stroke. Seeding the previous point and step with the current ones makes the first
	 * step and rmd zero, so a down is never rejected as a jump.
	 */
	void INIT_PEN_DOWN() {
		bClicked = true;
		PenStatus = 1;
		xxx1 = xxx0 = xxx;
		yyy1 = yyy0 = yyy;
		Len_Lb = Len_L;
		Len_Rb = Len_R;
		angle1 = angle0 = 0;
		delta_move_b = 0;
	}

	/**
	 * Rejects a sample whose step length changed by more than rmd_const, unless the status is 4, 5
	 * or 6, by restoring the last point, lengths and step. While rmdCount stays at 5 or less it
	 * returns true and the caller drops the sample. When the count passes 5 it is cleared and
	 * false is returned, so the restored point is sent, as an up (3) if bClicked was set. Example:
	 * steps of 20 then 700 give rmd 680 > 600, a reject.
	 */
	boolean CHECK_RMD_WITH_SEND_NOTI(boolean flag) {
		boolean bflag = false;
			if(PenStatus!=4 && PenStatus!=5 && PenStatus!=6)
			{
				if(rmd > rmd_const) {
					rmdCount++;
					xxx = xxx0;
					yyy = yyy0;
					Len_R = Len_Rb;
					Len_L = Len_Lb;
					delta_move = delta_move_b;

					if(rmdCount > 5){

						rmdCount = 0;
						if(bClicked == true)
						{
							bClicked = false;
							PenStatus = 3;
						}
					}else{
						bflag = true;
					}
				}
			}

			return bflag;

	}


	/**
	* This is data parsing function , any type and model.
	* @Input MakerPenState, XCount, YCount, YMax
	* @Output PenStatus, RawX, Raw Y
	*/

	void parse_packet2(byte[] data, int IM, boolean isHover) {

		//padflag
		int padflag = 0x00;
		PenDataClass pdc = null;

		// A simpler path with no jump check and no flag handling: x is Len_R, y is 66535 minus
		// Len_L, and pressure is 1 when IM is below 2, else 0. Both samples come from fixed
		// offsets, so data needs at least 14 bytes.
		padflag = (data[13] & 0xff);

		for(int kk = 0 ; kk < 2 ; kk++){
			pdc = new PenDataClass();
			pdc.penIndex = padflag;
			int indexPacket = kk;
			int clickCode = 0;

			if(indexPacket==0) {
				Len_R = byteToShort(data[1],data[2]);
				Len_L = byteToShort(data[3],data[4]&0x7F);

				mSMPenFlag = data[5];
				mSMPenState = data[6];
			}else {
				Len_R = byteToShort(data[7],data[8]);
				Len_L = byteToShort(data[9],data[10]&0x7F);

				mSMPenFlag = data[11];
				mSMPenState = data[12];
			}
			//Up Count Mode ON/OFF
			if (mSMPenState == 0x0f) {
				// With up-count mode on, only the first 0x0f sample of a run counts as contact
				// (64); later ones count as release.
				if(PNFDefine.isUPCountMode) {
				if(up_cnt < 1) {
					//Last Up Send
					clickCode = 64;
				}else {
					clickCode = 0;
				}
				}else {
					clickCode = 0;
				}
				up_cnt++;
			} else {
				// Any other marker state counts as contact and ends the 0x0f run.
				up_cnt = 0;
				clickCode = 64;
			}
			pdc.MakerPenStatus = mSMPenState;

			xxx = Len_R;
			yyy = (int)(Y_RANGE2 - Len_L);

		if(clickCode == 64)	{//pen down or move
			if(bClicked){//처음이 아닌...Move state
				PenStatus = 2;
			}else{
				bClicked = true;
				PenStatus = 1;
				xxx1 = xxx0 = xxx;
				yyy1 = yyy0 = yyy;
				Len_Lb = Len_L;
				Len_Rb = Len_R;
				angle1 = angle0 = 0;
				delta_move_b = 0;
			}
		}else if(clickCode == 1){//pen down state
			if(bClicked){//처음이 아닌...Move state
				PenStatus = 2;
			}
				bClicked = true;
				PenStatus = 1;
				xxx1 = xxx0 = xxx;
				yyy1 = yyy0 = yyy;
				Len_Lb = Len_L;
				Len_Rb = Len_R;
				angle1 = angle0 = 0;
				delta_move_b = 0;
		}else{
			if(bClicked){//pen down상태 였다가 종료될때
				bClicked = false;
				PenStatus = 3;
			}
			else{//포인팅 무브 상태
				PenStatus = 4;
			}

		}
		//ADM_
					xsqr = (int) ((Math.abs((float) (xxx - xxx0)))*(Math.abs((float) (xxx - xxx0))));
					ysqr = (int) ((Math.abs((float) (yyy - yyy0)))*(Math.abs((float) (yyy - yyy0))));

					delta_move = (int) Math.sqrt((xsqr + ysqr));

					rmd = Math.abs(delta_move - delta_move_b);

					delta_move_b = delta_move;

					xxx = (xxx+xxx+xxx0)/3;
					yyy = (yyy+yyy+yyy0)/3;


					if ((mSMPenState == 0x59) || (mSMPenState == 0x5C)) {
							if (delta_move < 14) {
								xxx = xxx0;
								yyy = yyy0;
							}
					}

					xxx0 = xxx;
					yyy0 = yyy;

					pdc.Pen_RawX = ptRaw.x = xxx;
					pdc.Pen_RawY = ptRaw.y = yyy;
					pdc.PenStatus = PenStatus;
					pdc.Pen_Temperature = temperature;
					if (IM < 2) {
						pdc.Pen_Pressure = 1;
					} else {
						pdc.Pen_Pressure = 0;
					}

					// Every sample is sent here, hover included; none is dropped.
					onDataListener.onResultPenEvent(PenStatus, ptRaw.x, ptRaw.y, pdc);
		}

	}

	/**
	* This is data parsing function , any type and model.
	* @Input DataBuffer, Resolution, ADJUST_VALUE, Y_MAX_COORD, MODEL_INFO, MARKER_INFO
	* @Output PenStatus, RawX, Raw Y
	*/

	 public void parse_packet(byte[] data, int IM, int packet_type,
				float OffsetDiffx, float OffsetDiffy, float MM, float MM2) {

		// Locks the instance because each sample reads and writes the shared fields; a call from
		// another thread waits until the whole packet is done.
		synchronized (this) {

		//padflag
		int padflag = (data[13] & 0xff);

		for(int kk = 0 ; kk < 2 ; kk++){

			PenDataClass pdc = new PenDataClass();
			pdc.penIndex = padflag;

			int indexPacket = kk;
			int clickCode = 0;	//Btn0, Btn1 Click
			int pressure = 100;

	// Marker models take the click code from the state byte instead of a button bit; Len_L's high
	// byte drops its top bit.
	if(PNFDefine.isMarkerModel())
	{
		//SM-Model
				if(indexPacket==0) {
					Len_R = byteToShort(data[1],data[2]);
					Len_L = byteToShort(data[3],data[4]&0x7F);

					mSMPenFlag = data[5];
					mSMPenState = data[6];
				}else {
					Len_R = byteToShort(data[7],data[8]);
					Len_L = byteToShort(data[9],data[10]&0x7F);

					mSMPenFlag = data[11];
					mSMPenState = data[12];
				}

			// State 80 is handled exactly as 92.
			if (mSMPenState == 80) {
				mSMPenState = 92;
			}
			//Up Count Mode ON/OFF
			if (mSMPenState == 0x0f) {
				// In up-count mode, the first 0x0f after a state other than 0x59 or 0x5C takes
				// back that state and counts as contact, so one more move is sent; any other 0x0f
				// counts as release.
				if(PNFDefine.isUPCountMode) {
					if( up_cnt < 1) {

						if (mSMPenStateOld != 0x59) {
							if (mSMPenStateOld != 0x5C) {
								mSMPenState = mSMPenStateOld;
								clickCode = 64;
							} else {
								clickCode = 0;
							}
						} else {
							clickCode = 0;
						}
					} else {
						clickCode = 0;
					}
				}else {
					clickCode = 0;
				}
				up_cnt++;
			} else {
				// Only these states draw. Any other state skips the sample with no event, but the
				// lengths, flag and state bytes read above are kept.
				switch (mSMPenState) {
				case 81 :
				case 82 :
				case 83 :
				case 84 :
				case 86 :
				case 88 :
				case 89 :
				case 92 : break;
				default :
					//unknown marker state, this point is skipped
					continue;
				}
				up_cnt = 0;
				//marker state changed while drawing: close the previous stroke
				if (bClicked && mSMPenStateOld != mSMPenState) {
					// Clearing bClicked first makes the common code below start a new down at this
					// point once the old stroke's up has been sent.
					bClicked = false;
					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;
							onDataListener.onResultPenEvent(OldpenData.PenStatus,
									(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
						}
						OldpenData = null;
					}
				}
				clickCode = 64;
			}


			pdc.MakerPenStatus = mSMPenState;
			// Recorded before the state machine runs, so the next sample's change check and
			// up-count rule compare against this state.
			mSMPenStateOld = mSMPenState;

			// IM chooses the axis mapping; 66535 minus a length flips that axis. Example, default
			// case: Len_R 5000 and Len_L 20000 give x 5000, y 46535.
			switch (IM) {
			case 4 : xxx = (int) (Y_RANGE2 - Len_L);
					 yyy = (int) (Y_RANGE2 - Len_R);	break;
			case 1 : xxx = Len_L;yyy = Len_R; break;
			default : xxx = Len_R;yyy = (int) (Y_RANGE2 - Len_L); break;
			}

			rmd_const = 600;

			//SM-Model
			pressure = 100;

		}else {
		// Type 5 also carries a pressure. Three bits of byte 5 and five bits of byte 6 form the
		// low byte, and the top three bits of byte 6 the high byte, giving 0 to 2047. Example:
		// bytes 0xE1 and 0x21 give 15 + 256 = 271 and click 1.
		if(packet_type == 5) {
			//RJ-Model
			if(indexPacket==0) {
				// These lengths are 14 bits, since the high byte keeps only its low six bits.
				Len_R = byteToShort(data[1],data[2]&0x3f);
				Len_L = byteToShort(data[3],data[4]&0x3f);

				clickCode = data[5]&0x01;
				pressure = byteToShort( (((data[5]&0xe0)>>5) | (((data[6]&0x1f)<<3))), ((data[6]&0xe0 )>>5) );
			}else {
				Len_R = byteToShort(data[7],data[8]&0x3f);
				Len_L = byteToShort(data[9],data[10]&0x3f);

				clickCode = data[11]&0x01;
				pressure = byteToShort( (((data[11]&0xe0 )>>5) | (((data[12]&0x1F)<<3))), ((data[12]&0xe0 )>>5));
			}
		}
		else
		{
				// Other non-marker types carry only the click bit, and pressure stays 100.
				if(indexPacket==0) {
					Len_R = byteToShort(data[1],data[2]&0x3f);
					Len_L = byteToShort(data[3],data[4]&0x3f);

					clickCode = data[5]&0x01;
					pressure = 100;
				}else {
					Len_R = byteToShort(data[7],data[8]&0x3f);
					Len_L = byteToShort(data[9],data[10]&0x3f);

					clickCode = data[11]&0x01;
					pressure = 100;
				}
		}

				// Two-circle form: r1 = Len_R-MM, r2 = Len_L-MM2, x = (OffsetDiffx + r1² -
				// r2²)/OffsetDiffy, y = sqrt|r1² - x²|. Example: MM and MM2 0, OffsetDiffx 10000,
				// OffsetDiffy 200, lengths 60 and 80 give x 36, y 48, which are shifted to 3036,
				// 248. An OffsetDiffy of zero gives an infinite or NaN x, which the int cast turns
				// into an extreme value or 0.
				l_sqr = Len_R - MM;	l_sqr*=l_sqr;
				ybuf = Len_L - MM2;	ybuf*=ybuf;
				xbuf = OffsetDiffx + l_sqr - ybuf;
				xbuf = (xbuf / OffsetDiffy);
				dbuf = xbuf*xbuf;
				ybuf = Math.abs(l_sqr - dbuf);

				ybuf = Math.sqrt(ybuf);
				xxx = (int) (xbuf + 3000.0);
				yyy = (int) (ybuf + 200.0);
				rmd_const = 600;

			}
	//Common..... all button action
		if(PNFDefine.isMarkerModel())
		{
			// Contact with a stroke already open is a move. Otherwise, an OldpenData left as a
			// down or move is first sent as an up at its own point, then INIT_PEN_DOWN starts the
			// new stroke.
			if(clickCode==64) {//pen down or move
				if(bClicked){//처음이 아닌...Move state
					PenStatus = 2;
				}else{

					//이전 UP 전송 패킷..

					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;

								onDataListener.onResultPenEvent(OldpenData.PenStatus,
										(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
						}

						OldpenData = null;
					}

					INIT_PEN_DOWN();
				}
			}else if(clickCode==1){//pen down state
				if(bClicked){//처음이 아닌...Move state
					PenStatus = 2;
				}else{


					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;
							onDataListener.onResultPenEvent(OldpenData.PenStatus,
									(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
						}
						OldpenData = null;

					}

					INIT_PEN_DOWN();
				}
			}else{
				// Release while drawing sends this sample as the up; release while not drawing is
				// hover (4), after any stroke left open in OldpenData is closed.
				if(bClicked){//pen down상태 였다가 종료될때
					bClicked = false;
					PenStatus = 3;
				}
				else{//포인팅 무브 상태
					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;

							onDataListener.onResultPenEvent(OldpenData.PenStatus,
									(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
							}
						OldpenData = null;
					}
					PenStatus = 4;
				}
			}

		}
		else
		{
			// Non-marker models use only the button bit: 1 means contact, anything else release.
			if(clickCode==1)
			{//pen down state

				if(bClicked)
					{//처음이 아닌...Move state
					PenStatus = 2;
				}else{
					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;
							onDataListener.onResultPenEvent(OldpenData.PenStatus,
									(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
						}
						OldpenData = null;
					}
					INIT_PEN_DOWN();
				}

			}
			else
			{
				if(bClicked){//pen down상태 였다가 종료될때
					bClicked = false;
					PenStatus = 3;
				}
				else	{//포인팅 무브 상태
					if(OldpenData!=null) {
						if(OldpenData.PenStatus==1||OldpenData.PenStatus==2) {
							mSMPenStateOld = OldpenData.MakerPenStatus;
							OldpenData.PenStatus = 3;
							onDataListener.onResultPenEvent(OldpenData.PenStatus,
									(int)OldpenData.Pen_RawX, (int)OldpenData.Pen_RawY, OldpenData);
						}
						OldpenData = null;
					}
						PenStatus = 4;
				}
			}

		}

		// Step length from the last smoothed point to this new point; a move of (30, 40) gives 50.
		xsqr = (int) ((Math.abs((float) (xxx - xxx0)))*(Math.abs((float) (xxx - xxx0))));
		ysqr = (int) ((Math.abs((float) (yyy - yyy0)))*(Math.abs((float) (yyy - yyy0))));

		delta_move = (int) Math.sqrt((xsqr + ysqr));

		rmd = Math.abs(delta_move - delta_move_b);

		// A true result drops the whole sample: no smoothing, no flag handling and no event, and
		// the fields keep the last accepted point.
		if(!CHECK_RMD_WITH_SEND_NOTI(true)){

		// This step becomes the reference for the next rmd. The point is then averaged two parts
		// new to one part last, truncated: x 300 after 0 gives 200.
		delta_move_b = delta_move;

		//3점 평균 이동
		xxx = (xxx+xxx+xxx0)/3;
		yyy = (yyy+yyy+yyy0)/3;


		// In marker states 0x59 and 0x5C, a step under 14 keeps the last point, holding the point
		// still for small steps.
		if ((mSMPenState == 0x59) || (mSMPenState == 0x5C)) {
			if(delta_move < 14) {
				xxx = xxx0;
				yyy = yyy0;
			}
		}

		// Shifts the history: xxx1/yyy1 take the previous point and the ...b lengths take the
		// accepted ones, ready for rollback by the next rejected sample.
		xxx1 = xxx0;
		yyy1 = yyy0;

		xxx0 = xxx;
		yyy0 = yyy;

		Len_Rb = Len_R;
		Len_Lb = Len_L;

		angle1 = angle0;

		//real send to APP
		if(PNFDefine.isMarkerModel()) {
			//not permited same point
			if(mSMPenFlagOld!=(byte)0xFF) {
				// A change of flag bit 0 is accepted only while drawing and when x differs from
				// the last sent point; otherwise the old flag is restored, so no side switch
				// happens.
				if((mSMPenFlagOld&0x01) != (mSMPenFlag&0x01)) {

					if(!(bClicked)) {
						//Without Move State, Not correct...
						mSMPenFlag = mSMPenFlagOld;
					}else {
						if((ptRaw.x == xxx)) {
							//Without Differnt Point... //Impossible Mode
							mSMPenFlag = mSMPenFlagOld;
						}

					}
				}
			}

			// Each change of flag bit 0 ends the stroke with an up at the last sent point, which
			// ptRaw still holds, on the old side. Clearing bClicked makes the next packet start a
			// new down.
			// mSMPenSwitch starts at -1, so the first packet sends no extra up.
			if((mSMPenFlag&0x01)==0x01) {
				if(mSMPenSwitch==0) {
					//real Send
					bClicked = false;
					pdc.bRight = bClicked;
					pdc.Pen_Pressure = pressure;
					pdc.PenStatus = 3;
					pdc.Pen_Temperature = temperature;

					onDataListener.onResultPenEvent(3, ptRaw.x, ptRaw.y, pdc);
					// The up keeps its own object; this sample goes on in a new one.
					pdc = new PenDataClass();
					pdc.penIndex = padflag;
					pdc.MakerPenStatus = mSMPenState;

				}
				mSMPenSwitch = 1;
				pdc.bRight = true;

			}else {
				if(mSMPenSwitch==1) {
					//real Send
					bClicked = false;
					pdc.bRight = true;
					pdc.Pen_Pressure = pressure;
					pdc.PenStatus = 3;
					pdc.Pen_Temperature = temperature;
					onDataListener.onResultPenEvent(3, ptRaw.x, ptRaw.y, pdc);
					// The up keeps its own object; this sample goes on in a new one.
					pdc = new PenDataClass();
					pdc.penIndex = padflag;
					pdc.MakerPenStatus = mSMPenState;

				}
				mSMPenSwitch = 0;
				pdc.bRight = false;
			}
			// Saved after any restore above, so a refused change is tested again on the next
			// sample.
			mSMPenFlagOld = mSMPenFlag;
			PenOldStatus = PenStatus;
		}

		// ptRaw moves to this sample only now, after the switch up above has used the previous
		// point.
		ptRaw.x = xxx;
		ptRaw.y = yyy;
		ptOldRaw.x = xxx;
		ptOldRaw.y = yyy;

		pdc.Pen_RawX = ptRaw.x;
		pdc.Pen_RawY = ptRaw.y;


		pdc.PenStatus = PenStatus;
		pdc.Pen_Temperature = temperature;

		// A packet_type below 2 reports pressure 1; others report the decoded value or 100.
		if (packet_type < 2) {
			pdc.Pen_Pressure = 1;
		}else {
			pdc.Pen_Pressure = pressure;
		}

		onDataListener.onResultPenEvent(PenStatus, ptRaw.x, ptRaw.y, pdc);

		OldpenData = new PenDataClass();
		// Kept so a later new stroke can first send this sample as an up if it was a down or move.
		OldpenData = pdc;


	}
}

	}
	}

	/**
	 * Must be called before parsing, since the parse methods call the listener with no null check.
	 */
	public void setOnDataListener(OnDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}

	/**
	 * The second argument becomes the high byte and the first the low byte: byteToShort(0x34,
	 * 0x12) is 0x1234. A high byte of 0x80 or more gives a negative value because the sum is
	 * narrowed to short; the 0x7F and 0x3F masks in the callers keep those lengths non-negative.
	 */
	short byteToShort(int MSB, int LSB){
		short shortVal=0;

		shortVal = (short) (((LSB&0xff) <<8)+0);
		shortVal += (short) (MSB&0xff);

		return shortVal;
	}


}
