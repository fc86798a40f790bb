/*
 * Scans for Bluetooth Low Energy (BLE) pen stations, lists them and returns the one the user taps.
 * onCreate builds the list, starts the scan and posts scanEndRunnable to end it after SCAN_PERIOD.
 * Each scan result goes through addDevice, which keeps only prefixed names and appends on the UI
 * thread to two parallel lists and the adapter. Every way out stops the scan first and ends
 * through finishActivityAnim. The subclass for older APIs overrides only startDeviceScan and
 * stopDeviceScan.
 */
package com.nortenix.app.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

/**
 * Lists the pen stations found by a BLE scan (API 21 and above) and returns the one picked:
 * RESULT_OK with isSuccess true, the name and the address; RESULT_OK with isSuccess false when the
 * scan ends with nothing found; RESULT_CANCELED when the user closes the list.
 */
public class DeviceListScanActivity extends Activity {

	// stations advertise themselves under this prefix
	static final String STATION_NAME_PREFIX = "eSM-";

	/**
	 * In milliseconds: scanEndRunnable runs 10000 ms, that is 10 s, after the scan starts.
	 */
	static final long SCAN_PERIOD = 10000;

	/**
	 * Read from the "showAnimMode" extra and used only to choose the closing animation.
	 */
	int showActivityMode = 0;

	TextView deviceListStateText;
	ListView deviceListView;

	/**
	 * addDevice appends to both lists and to the adapter in one step, so row i in each is the same
	 * station; onItemClick relies on this to turn a tapped position into a name and an address.
	 */
	ArrayList<String> deviceNameList = new ArrayList<String>();
	ArrayList<String> deviceAddressList = new ArrayList<String>();
	ArrayAdapter<String> deviceListAdapter;

	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by startDeviceScan and cleared by stopDeviceScan, so the later of several stop calls
	 * (tap, back, cancel, timer, onDestroy) does nothing.
	 */
	boolean isScanning = false;
	/**
	 * Set in onDestroy and checked inside queued UI runnables, so results that arrive after the
	 * screen is gone are dropped.
	 */
	boolean isDestroy = false;

	Handler scanHandler = new Handler();

	ScanCallback mScanCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

		setContentView(R.layout.device_list_scan);

		deviceListStateText = (TextView) findViewById(R.id.deviceListStateText);
		deviceListView = (ListView) findViewById(R.id.deviceListView);

		// The adapter gets its own list because its rows are "name\naddress" strings, not the bare
		// names.
		deviceListAdapter = new ArrayAdapter<String>(this, R.layout.device_list_scan_item, new ArrayList<String>());
		deviceListView.setAdapter(deviceListAdapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				stopDeviceScan();

				Intent intent = new Intent();
				intent.putExtra("isSuccess", true);
				// These keys are the string values of BluetoothDevice.EXTRA_NAME and EXTRA_DEVICE;
				// the DEVICE extra here carries the address String.
				intent.putExtra("android.bluetooth.device.extra.NAME", deviceNameList.get(position));
				intent.putExtra("android.bluetooth.device.extra.DEVICE", deviceAddressList.get(position));
				finishActivityAnim(Activity.RESULT_OK, intent);
			}
		});

		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// If the service is missing, mBluetoothAdapter stays null and the check below ends the
		// screen as not found.
		if (manager != null) {
			mBluetoothAdapter = manager.getAdapter();
		}

		// Short-circuit order matters: startDeviceScan runs only when an adapter exists and is
		// enabled. Any failure returns RESULT_OK with isSuccess false.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || !startDeviceScan()) {
			finishNotFound();
			return;
		}

		deviceListStateText.setText(R.string.DEVICE_LIST_SEARCHING);
		scanHandler.postDelayed(scanEndRunnable, SCAN_PERIOD);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		// Drops the pending timer so it cannot run after the activity is destroyed.
		scanHandler.removeCallbacks(scanEndRunnable);
		stopDeviceScan();
	}

	@Override
	public void onBackPressed() {
		stopDeviceScan();
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}

	public void deviceListCancelClicked(View v) {
		stopDeviceScan();
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}

	// the scan has run its time: nothing found ends the screen, otherwise the list waits for a pick
	Runnable scanEndRunnable = new Runnable() {
		@Override
		public void run() {
			stopDeviceScan();
			if (deviceAddressList.size() == 0) {
				finishNotFound();
			}
			else {
				deviceListStateText.setText(R.string.DEVICE_LIST_SELECT);
			}
		}
	};

	/**
	 * Starts the scan; false when it cannot run.
	 */
	boolean startDeviceScan() {
		// Null when Bluetooth is off, which reports the scan as unable to start.
		BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (scanner == null) {
			return false;
		}
		// A new callback is made on each start and kept in the field because stopScan must receive
		// the same object.
		mScanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				String name = result.getDevice().getName();
				ScanRecord record = result.getScanRecord();
				// The cached device name can be null, so the advertised local name from the scan
				// record is used instead.
				if (name == null && record != null) {
					name = record.getDeviceName();
				}
				addDevice(name, result.getDevice().getAddress());
			}
		};
		scanner.startScan(mScanCallback);
		isScanning = true;
		return true;
	}

	void stopDeviceScan() {
		if (!isScanning) return;
		isScanning = false;
		BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
		// The scanner is stopped only while Bluetooth is still on; isScanning is cleared either
		// way.
		if (scanner != null && mBluetoothAdapter.isEnabled()) {
			scanner.stopScan(mScanCallback);
		}
	}

	/**
	 * Adds a station once; other devices are left out. Safe to call from any thread.
	 */
	void addDevice(final String name, final String address) {
		// The filter runs on the calling thread, so null names and names without the prefix are
		// dropped before anything is posted.
		if (name == null || !name.startsWith(STATION_NAME_PREFIX)) return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDestroy) return;
				// A station is reported again and again during a scan, so repeats are detected by
				// address and the first name seen is kept.
				if (deviceAddressList.contains(address)) return;
				deviceNameList.add(name);
				deviceAddressList.add(address);
				deviceListAdapter.add(name + "\n" + address);
			}
		});
	}

	/**
	 * Uses RESULT_OK rather than RESULT_CANCELED, so the caller can tell "nothing found" from
	 * "user closed the list".
	 */
	void finishNotFound() {
		Intent intent = new Intent();
		intent.putExtra("isSuccess", false);
		finishActivityAnim(Activity.RESULT_OK, intent);
	}

	void finishActivityAnim(int resultCode, Intent intent) {
		AnimActivityData finishViewMode = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so it reaches the caller; the transition is overridden
		// after finish so the closing animation applies.
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(finishViewMode.enterAnim, finishViewMode.exitAnim);
	}
}
