package com.nortenix.app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * The station list for API 18 to 20, which scan with BluetoothAdapter.startLeScan; results and
 * screen as in DeviceListScanActivity.
 */
public class DeviceListLeScanActivity extends DeviceListScanActivity {

	// callbacks arrive on a binder thread; addDevice moves them to the UI thread
	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			addDevice(device.getName(), device.getAddress());
		}
	};

	@Override
	boolean startDeviceScan() {
		isScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		return isScanning;
	}

	@Override
	void stopDeviceScan() {
		if (!isScanning) return;
		isScanning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}
}
