package com.nortenix.app.Info;

/**
 *		Settings saved by Define.saveInfoData (defaults as in Define.loadInfoData)
 */

public class InfoData {
	public boolean						setting_HoveringMode = true;
	public boolean						setting_AutoLock = true;
	public boolean						setting_AddPage_showCalibration = false;
	public boolean						setting_PenConnect_showCalibration = false;
	public boolean						setting_di_deleteMemory_popup = false;
	public String						setting_Note_defaultSkin = "no_01";

	public boolean						setting_SmartPen_stationUP = true;		// true up, false down
	public int							setting_SmartPen_stationPosition = 1;
}
