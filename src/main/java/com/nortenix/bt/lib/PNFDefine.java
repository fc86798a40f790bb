package com.nortenix.bt.lib;

/**
 * Static model rules and link state shared by the pen classes.
 * Model codes: 4, 5 and 6 are markers; 6 is the BLE marker, the only model the controller sets.
 */
public class PNFDefine {

	public static int penModelCode = 0;

	// 0 idle, 4 connect requested, 5 connected (pen mode); writes are sent only in 5
	public static int mConnectionState = 0;

	// when set, the first 0x0F (lifted) sample still counts as down, so pen-up comes one sample later
	public static boolean isUPCountMode = false;

	public static boolean isBLEModel() {
		return penModelCode == 6;
	}

	public static boolean isMarkerModel() {
		return isMarkerModel(penModelCode);
	}

	public static boolean isMarkerModel(int modelCode) {
		return modelCode == 4 || modelCode == 5 || modelCode == 6;
	}

	// markers report no pressure; only the pen models do
	public static boolean isPenPressureModel() {
		return !isMarkerModel();
	}

	// the BLE station reports station and pen battery
	public static boolean isPenBatteryInfoModel() {
		return isBLEModel();
	}

	// the BLE marker comes with the handwriting trial (BaseActivity grants it on connect)
	public static boolean isHWRModel() {
		return isBLEModel();
	}
}
