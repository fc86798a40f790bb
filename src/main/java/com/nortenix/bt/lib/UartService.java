/*
 * Wraps at most one BluetoothGatt at a time. initialize must find an adapter before connect can do
 * anything; connect closes any earlier GATT and opens a new one on mGattCallback. The callback
 * turns connection changes, service discovery and TX notifications into local broadcasts, and
 * starts discovery itself once connected. enableTXNotification and writeRXCharacteristic both look
 * up the UART service on the open GATT and broadcast DEVICE_DOES_NOT_SUPPORT_UART when it or a
 * needed characteristic or descriptor is missing. close releases the GATT and nulls the field, so
 * the other calls return early until the next connect.
 */
package com.nortenix.bt.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * GATT link to the pen station over the Nordic UART service: the app writes commands to RX and
 * gets the station's packets as notifications on TX. Events go out through LocalBroadcastManager
 * with the action names PNFPenController listens to.
 */
public class UartService extends Service {

	private final static String TAG = "UartService";

	public final static String ACTION_GATT_CONNECTED = "com.nortenix.bt.lib.nrfUART.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.nortenix.bt.lib.nrfUART.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nortenix.bt.lib.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.nortenix.bt.lib.nrfUART.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.nortenix.bt.lib.nrfUART.EXTRA_DATA";
	public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nortenix.bt.lib.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

	/**
	 * The service and its RX (write) and TX (notify) characteristics differ only in the last digit
	 * of the first UUID group.
	 */
	public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Standard Client Characteristic Configuration descriptor; writing the enable-notification
	 * value to it makes the station send TX notifications.
	 */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts here, so ACTION_GATT_SERVICES_DISCOVERED can follow a
				// successful connection without any other caller.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Sent for every disconnect, whether requested through disconnect() or caused by
				// the link dropping; the GATT itself stays open here.
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// A failed discovery is only logged, so no broadcast goes out for it.
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Only TX notifications are forwarded, with the raw bytes as EXTRA_DATA on an
			// ACTION_DATA_AVAILABLE intent.
			if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
				final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
				intent.putExtra(EXTRA_DATA, characteristic.getValue());
				LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
			}
		}
	};

	private void broadcastUpdate(final String action) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}

	public class LocalBinder extends Binder {
		public UartService getService() {
			return UartService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releasing the GATT on unbind keeps the link from outliving the bound client.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Returns false when the device has no Bluetooth adapter.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		// The adapter is fetched again even when the manager was cached, so a repeated initialize
		// refreshes it.
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * Opens a new GATT link to the address (any earlier one is closed). The result arrives as
	 * ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// Closing first ensures only one GATT, and one callback stream, is live at a time.
		close();
		// autoConnect is false, so this is a direct connection attempt to this device.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt == null) {
			return;
		}
		// Only asks the stack to disconnect; the GATT stays allocated until close, and the
		// callback then reports ACTION_GATT_DISCONNECTED.
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		// Nulling the field makes disconnect, enableTXNotification and writeRXCharacteristic
		// return early until connect opens a new GATT.
		mBluetoothGatt = null;
	}

	/**
	 * Turns on TX notifications (the station sends its device-info packet once they are on).
	 */
	public void enableTXNotification() {
		if (mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
		if (TxChar == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		// Enabling locally only routes notifications to onCharacteristicChanged; the descriptor
		// write below asks the station to start sending them.
		mBluetoothGatt.setCharacteristicNotification(TxChar, true);

		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
		if (descriptor == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	public void writeRXCharacteristic(byte[] value) {
		if (mBluetoothGatt == null) {
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
		if (RxChar == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		RxChar.setValue(value);
		// The write is asynchronous; the boolean only says whether the stack accepted it, and it
		// is only logged.
		boolean status = mBluetoothGatt.writeCharacteristic(RxChar);
		Log.d(TAG, "write RX status=" + status);
	}
}
