/*
 * powerOn builds the door from its row in the Store and starts the advertiser on the main looper;
 * a connection swaps the phone's GATT callback for one that forwards every event and feeds each
 * write to receive, while gatt marks the one live link, so adverts resume and pending replies are
 * dropped once it disconnects.
 */
package com.mitevia.jzsq.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mitevia.jzsq.backend.Store;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Device stand-in: a Bluetooth LE door controller (a transparent UART module, service FFE0 with
 * characteristic FFE1) on Robolectric's Bluetooth shadows. While powered and not connected it
 * advertises its MAC address (and its name) every half second to the phone's running LE scans;
 * it accepts a GATT connection and reads what the phone writes: a key is answered "6" (opened)
 * when it is the door key of a resident of the door's community in the back end's data, "4" (key
 * does not match) otherwise; "open:NNs" opens a simple door without a reply; "AT" ends the talk.
 */
public class BluetoothDoor {

	static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int PACKET = 20;
	private static final long ADVERTISING_INTERVAL = 500;

	private final Store store;
	private final JSONObject door;
	private final BluetoothDevice device;
	private final Handler radio = new Handler(Looper.getMainLooper());
	private final StringBuilder received = new StringBuilder();
	private BluetoothGatt gatt;
	private int openings;
	private final ArrayList<String> commands = new ArrayList<String>();

	/** The phone's Bluetooth: LE supported and switched on. */
	public static BluetoothAdapter phoneBluetoothOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		return adapter;
	}

	/** Powers on the door with this MAC value in the back end's data; it starts advertising. */
	public static BluetoothDoor powerOn(Store store, String mac) {
		BluetoothDoor door = new BluetoothDoor(store, store.find("doors", "Mac", mac));
		door.radio.post(door.advertiser);
		return door;
	}

	private BluetoothDoor(Store store, JSONObject door) {
		this.store = store;
		this.door = door;
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// A simple door (model 3) has its own radio address and carries the back end's MAC value as
		// its advertised name.
		device = adapter.getRemoteDevice(door.optString("Address", door.optString("Mac")));
		shadowOf(device).setName(door.optInt("DoorModel") == 3 ? door.optString("Mac") : door.optString("Name"));
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** How many times this door has opened. */
	public int openings() {
		return openings;
	}

	/** The commands the phone wrote, in order. */
	public ArrayList<String> commands() {
		return commands;
	}

	private final Runnable advertiser = new Runnable() {
		@Override
		public void run() {
			if (gatt == null) {
				BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
						.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
					scan.onLeScan(device, -60, new byte[0]);
				}
			}
			radio.postDelayed(this, ADVERTISING_INTERVAL);
		}
	};

	/** A phone connects: the door offers its service and reports the link up a moment later. */
	private void accept(final BluetoothGatt newGatt) {
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		final ShadowBluetoothGatt link = shadowOf(newGatt);
		link.addDiscoverableService(service);
		link.allowCharacteristicNotification(characteristic);
		final BluetoothGattCallback phone = link.getGattCallback();
		link.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == g) {
					gatt = null;
					received.setLength(0);
				}
				phone.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				phone.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				phone.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] packet = c.getValue();
				phone.onCharacteristicWrite(g, c, status);
				receive(g, phone, characteristic, packet);
			}
		});
		gatt = newGatt;
		radio.post(() -> {
			if (gatt == newGatt) {
				link.notifyConnection(device.getAddress());
			}
		});
	}

	/** Collects written packets; a packet shorter than 20 bytes ends a command. */
	private void receive(final BluetoothGatt g, final BluetoothGattCallback phone,
			final BluetoothGattCharacteristic characteristic, byte[] packet) {
		received.append(new String(packet, StandardCharsets.UTF_8));
		// A full 20-byte packet means more follows: a 25-byte key arrives as 20 then 5 bytes and
		// only the second completes it, so a command of exactly 20 bytes waits for another packet.
		if (packet.length == PACKET) {
			return;
		}
		String command = received.toString();
		received.setLength(0);
		commands.add(command);
		if ("AT".equals(command)) {
			return;
		}
		if (command.startsWith("open:")) {
			openings++;
			return;
		}
		final String reply;
		if (isResidentKey(command)) {
			openings++;
			reply = "6";
		} else {
			reply = "4";
		}
		radio.post(() -> {
			// Checked again because the reply runs later on the looper, after the link may have
			// dropped or been replaced.
			if (gatt == g) {
				characteristic.setValue(reply.getBytes(StandardCharsets.UTF_8));
				phone.onCharacteristicChanged(g, characteristic);
			}
		});
	}

	private boolean isResidentKey(String key) {
		synchronized (store) {
			for (JSONObject customer : store.rows("customers")) {
				if (customer.optInt("CommunityID") == door.optInt("CommunityID") && !key.isEmpty()
						&& key.equals(customer.optString("EKey"))) {
					return true;
				}
			}
		}
		return false;
	}
}
