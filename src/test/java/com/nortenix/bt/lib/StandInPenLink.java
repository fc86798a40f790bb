package com.nortenix.bt.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import standin.pen.StandInPen;

/**
 * Carries the stand-in pen (stubs/standin/pen/StandInPen) over Robolectric's BLE shadows: the
 * station shows up in a scan, accepts the GATT link on the Nordic UART service, gets every write to
 * RX and answers through notifications on TX, as the real station would.
 */
public class StandInPenLink {

	final Application app = RuntimeEnvironment.getApplication();
	public final StandInPen pen;
	public final BluetoothAdapter adapter;
	public final BluetoothDevice device;
	final Handler main = new Handler(Looper.getMainLooper());

	BluetoothGatt gatt;
	BluetoothGattCallback appCallback;
	BluetoothGattCharacteristic tx;

	/** Bluetooth LE on and allowed; the station is powered but not yet advertising. */
	public StandInPenLink(StandInPen pen) {
		this.pen = pen;
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(pen.address);
		shadowOf(device).setName(pen.name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** The station advertises: scans started from now on find it. */
	public StandInPenLink advertise() {
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
		return this;
	}

	/** The app opened a GATT link: offer the UART service and complete the link a moment later. */
	void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt sg = shadowOf(gatt);
		appCallback = sg.getGattCallback();
		BluetoothGattService uart = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(rx);
		uart.addCharacteristic(tx);
		sg.addDiscoverableService(uart);
		sg.allowCharacteristicNotification(tx);
		sg.setGattCallback(new StationSide());
		final ShadowBluetoothGatt link = sg;
		main.postDelayed(() -> link.notifyConnection(pen.address), 200);
	}

	/** What the station sees of the link; everything is passed on to the app's callback. */
	class StationSide extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			appCallback.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			appCallback.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			appCallback.onDescriptorWrite(g, descriptor, status);
			if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
				sendLater(pen.deviceInfo());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			appCallback.onCharacteristicWrite(g, c, status);
			if (UartService.RX_CHAR_UUID.equals(c.getUuid()))
				for (byte[] answer : pen.receive(c.getValue()))
					sendLater(answer);
		}
	}

	void sendLater(final byte[] packet) {
		main.postDelayed(() -> send(packet), 50);
	}

	/** One notification on TX. */
	public void send(byte[] packet) {
		tx.setValue(packet);
		appCallback.onCharacteristicChanged(gatt, tx);
	}

	public void send(List<byte[]> packets) {
		for (byte[] p : packets)
			send(p);
	}

	/** The marker draws one stroke through the raw points {x, y}. */
	public void draw(int[]... points) {
		send(pen.stroke(StandInPen.MARKER_DOWN, points));
	}

	public void sendBattery() {
		send(pen.battery());
	}

	/** The station goes out of range. */
	public void dropLink() {
		shadowOf(gatt).notifyDisconnection(pen.address);
	}

	public boolean isClosed() {
		return gatt != null && shadowOf(gatt).isClosed();
	}

	public boolean isLinked() {
		return gatt != null && shadowOf(gatt).isConnected();
	}
}
