/*
 * A bound service that holds a single BLE connection to a door unit. A client binds, calls
 * initialize to get the adapter, then calls connect with a device address. The GATT callback then
 * discovers services, finds the door characteristic, turns on its notifications and broadcasts
 * ACTION_GATT_SERVICES_DISCOVERED; after that, WriteValue can send commands. Outgoing data is cut
 * into 20-byte packets in mWriteQueue and sent one at a time. Connection changes and incoming data
 * go out as broadcasts, and unbinding closes the connection.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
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
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙BLE门禁连接服务：连接门禁的透传模块（服务FFE0，特征FFE1），写入开门指令，
 * 并把连接状态和门禁回复以广播发给开门工具类。
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
	private static final String TAG = BluetoothLeService.class.getSimpleName();

	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	/**
	 * Broadcast sent when a connection change reports status 133; the connection is closed before
	 * it goes out.
	 */
	public static final String ACTION_GATT_ERROR_133 = "133";

	private static final UUID UUID_DOOR_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID UUID_DOOR_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Maximum bytes per write; WriteValue splits longer data into packets of this size.
	 */
	private static final int MAX_PACKET_SIZE = 20;

	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mDoorCharacteristic;
	/**
	 * Packets waiting to be written, in order. They are handled by the synchronized methods
	 * together with mWriting, which is true while one write is in flight.
	 */
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
	private boolean mWriting;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Called once all clients have unbound; the connection is closed so no GATT object
		// outlives its users.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d(TAG, "onConnectionStateChange status=" + status + " newState=" + newState);
			// Status 133 is checked before the new state, so it closes the connection even when
			// newState reports connected.
			if (status == 133) {
				closeGatt(gatt);
				broadcastUpdate(ACTION_GATT_ERROR_133);
			} else if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts right after the connected broadcast; its result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				closeGatt(gatt);
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered status=" + status);
				return;
			}
			BluetoothGattService service = gatt.getService(UUID_DOOR_SERVICE);
			// Null when the device lacks the door service or its characteristic; WriteValue then
			// refuses to write.
			mDoorCharacteristic = service == null ? null : service.getCharacteristic(UUID_DOOR_CHARACTERISTIC);
			if (mDoorCharacteristic == null) {
				Log.w(TAG, "门禁特征值不存在");
				// The discovered broadcast is still sent, so the client is not left waiting, but
				// writes will return false.
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
				return;
			}
			gatt.setCharacteristicNotification(mDoorCharacteristic, true);
			BluetoothGattDescriptor descriptor = mDoorCharacteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// Enabling notifications takes two steps: the local flag above and this descriptor
				// write on the device. The discovered broadcast waits for onDescriptorWrite.
				gatt.writeDescriptor(descriptor);
			} else {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (UUID_CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
				// Sent whatever the write status was, so notifications may still be off when the
				// client receives it.
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Each finished write, whatever its status, clears the flag and sends the next queued
			// packet, so at most one write is pending at a time.
			mWriting = false;
			writeNextPacket();
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	private void broadcastUpdate(String action, byte[] data) {
		Intent intent = new Intent(action);
		// Data is decoded as UTF-8 text, and null data becomes an empty string.
		intent.putExtra(EXTRA_DATA, data == null ? "" : new String(data, Charset.forName("UTF-8")));
		sendBroadcast(intent);
	}

	/**
	 * 取得蓝牙适配器
	 */
	public BluetoothAdapter initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}
		if (mBluetoothManager != null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		// Null when the system has no Bluetooth service; connect then returns false until a later
		// call succeeds.
		return mBluetoothAdapter;
	}

	/**
	 * 连接指定地址的门禁
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "蓝牙未初始化或地址为空");
			return false;
		}
		// Any earlier connection is closed first, so the service holds at most one.
		if (mBluetoothGatt != null) {
			closeGatt(mBluetoothGatt);
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false asks for a direct connection now. A true result only means the request
		// was made; the outcome arrives later as a broadcast.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		Log.d(TAG, "开始连接 " + address);
		return mBluetoothGatt != null;
	}

	/**
	 * 断开连接，未连接时不做任何事
	 */
	public synchronized void disconnect() {
		// Pending packets are dropped. The GATT object is closed later, when the disconnected
		// state reaches the callback.
		mWriteQueue.clear();
		mWriting = false;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * 把字符串按UTF-8写入门禁特征值，超过20字节时分包依次写入
	 */
	public synchronized boolean WriteValue(String value) {
		if (mBluetoothGatt == null || mDoorCharacteristic == null) {
			Log.w(TAG, "未连接门禁，无法写入 " + value);
			return false;
		}
		byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
		// Example: 45 bytes become packets of bytes 0-20, 20-40 and 40-45. Splitting is by bytes,
		// so a multi-byte character can span two packets. An empty string queues nothing but still
		// returns true.
		for (int start = 0; start < bytes.length; start += MAX_PACKET_SIZE) {
			mWriteQueue.add(Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + MAX_PACKET_SIZE)));
		}
		writeNextPacket();
		return true;
	}

	private synchronized void writeNextPacket() {
		// Returns without writing while a write is pending; onCharacteristicWrite calls it again
		// when that write ends.
		if (mWriting || mWriteQueue.isEmpty() || mBluetoothGatt == null || mDoorCharacteristic == null) {
			return;
		}
		mDoorCharacteristic.setValue(mWriteQueue.poll());
		// onCharacteristicWrite may come before writeCharacteristic returns, so the flag is set first.
		mWriting = true;
		if (!mBluetoothGatt.writeCharacteristic(mDoorCharacteristic)) {
			// A refused write clears the flag, so the next WriteValue call starts sending from the
			// queue again.
			mWriting = false;
		}
	}

	private synchronized void closeGatt(BluetoothGatt gatt) {
		gatt.close();
		// Fields are cleared only for the current connection, so a late callback from an older
		// GATT object cannot wipe a newer one.
		if (gatt == mBluetoothGatt) {
			mBluetoothGatt = null;
			mDoorCharacteristic = null;
			mWriteQueue.clear();
			mWriting = false;
		}
	}

	/**
	 * 释放连接资源
	 */
	public void close() {
		if (mBluetoothGatt != null) {
			closeGatt(mBluetoothGatt);
		}
	}
}
