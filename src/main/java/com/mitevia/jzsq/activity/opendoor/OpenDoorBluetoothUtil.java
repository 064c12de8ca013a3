/*
 * Runs one Bluetooth LE door-opening attempt for an Android activity. It scans for a door whose
 * name or MAC address matches an entry in StaticBean.bleInfoList, connects through the bound
 * BluetoothLeService, and once services are discovered writes either an open command or the
 * electronic key. The service reports progress as broadcasts to mGattUpdateReceiver, while delayed
 * runnables and countdown timers retry scanning and connecting and report outcomes to the popup
 * window and to an optional test handler. One shared instance holds the current activity, adapter,
 * matched address and door number, so init must be called with a live activity before openDoor. A
 * successful open also uploads an access record on a background thread.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mitevia.jzsq.activity.TabMainActivity;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ActivityUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.TimeUtils;
import com.mitevia.jzsq.util.UIUtils;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: <蓝牙开门公用类>.<br>
 */
@SuppressLint("NewApi")
public class OpenDoorBluetoothUtil {

	/**
	 * Set in onServiceConnected, so it stays null until the binding started by register completes;
	 * most callers check it before use.
	 */
	static BluetoothLeService mBluetoothLeService;
	/**
	 * Reassigned both by openDoor from the system BluetoothManager and by
	 * BluetoothLeService.initialize when the service connects.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Cached scan callback: stopLeScan only stops a scan when given the same callback object
	 * passed to startLeScan, which is why every start and stop goes through getLeScanCallBack.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * Created on the first getIntance call and shared afterwards; init returns this shared
	 * instance.
	 */
	private static OpenDoorBluetoothUtil mInstance = null;
	private Activity activity;

	private static final String tag = OpenDoorBluetoothUtil.class
			.getSimpleName();

	/**
	 * Guards register and unBind so the service binding, receiver and lifecycle callbacks are
	 * registered at most once per activity.
	 */
	private boolean isRegister = false;
	private OpenDoorPopuWindow popuWindow;
	/**
	 * Incremented by BleScanTimer.onFinish and reset to 0 when a door matches.
	 */
	private int mScanFailCount = 0;
	/**
	 * Counts 2500 ms scan rounds run by mScanRunnable; LinkBlue resets it to 0.
	 */
	private int mScanReCount = 0;
	/**
	 * Counts runs of mConnectRunnable; a match resets it so each matched door gets one connect
	 * retry.
	 */
	private int mConnectReCount = 0;

	private BleReplyTimer mBleReplyTimer;
	private BleCharacterTimer mBleCharacterTimer;

	/**
	 * Timestamps in milliseconds used only to log stage durations and to compute the open time
	 * sent to the test screen.
	 */
	private long timeStartScan = 0;
	private long timeStartConnect = 0;
	private long timeStartDiscoveryService = 0;
	private long timeCanWrite = 0;

	private String mBleAddress; // 连接的蓝牙地址
	private String mDoorNumber; // 连接的门机编号
	private boolean mKeySent; // 已发送电子钥匙,等待门禁回复
	/**
	 * Optional receiver of outcome codes via sendMsgToTest; only openDoor(Handler) sets it.
	 */
	private Handler mTestHandler;

	/**
	 * Lazily creates the shared instance on first use; later calls return the same object.
	 */
	public static OpenDoorBluetoothUtil getIntance() {
		if (mInstance == null) {
			mInstance = new OpenDoorBluetoothUtil();
		}
		return mInstance;
	}

	public OpenDoorBluetoothUtil() {

	}

	/**
	 * Passing a different activity first releases the binding, receiver and lifecycle callbacks
	 * tied to the previous one, so they are never left registered on a stale activity. Passing the
	 * same activity again changes nothing, because register sees isRegister already true.
	 */
	public OpenDoorBluetoothUtil init(Activity activity) {
		if (this.activity != activity) {
			unBind();
		}
		this.activity = activity;
		register();
		return mInstance;
	}

	/**
	 * The service reference arrives later in mServiceConnection, so code run right after register
	 * may still find mBluetoothLeService null. The lifecycle callbacks let destruction of the
	 * activity trigger unBind.
	 */
	private void register() {
		if (!isRegister) {
			isRegister = true;

			Intent gattServiceIntent = new Intent(activity,
					BluetoothLeService.class);
			activity.bindService(gattServiceIntent, mServiceConnection,
					Context.BIND_AUTO_CREATE);

			activity.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter());
			activity.getApplication().registerActivityLifecycleCallbacks(
					mLifecycleCallbacks);

		}
	}

	/**
	 * 蓝牙开门
	 */
	public void openDoor() {
		// 界面已经销毁则不处理
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}

		// Devices without LE support only get a toast and no scan is started.
		if (!activity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// 提示不支持蓝牙
			Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT)
					.show();

		} else {
			// The adapter is fetched again on every call, so a radio that was switched off since
			// the last attempt is detected below.
			final BluetoothManager bluetoothManager = (BluetoothManager) activity
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			if (mBluetoothAdapter == null) {
				Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();

			} else {
				// 蓝牙是否打开
				if (mBluetoothAdapter.isEnabled()) {
					LogUtil.v("蓝牙开关处于打开");

					// Any popup from an earlier attempt is dismissed before a new one is built,
					// which also runs its dismiss listener and stops that attempt's scan.
					if (popuWindow != null) {
						popuWindow.dismiss();
					}

					// The popup's anchor layout depends on the concrete activity type; for any
					// other type no new popup is created here.
					if (activity instanceof TabMainActivity) {
						LogUtil.v("蓝牙开关处于打开");
						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.lymaintabhost));

					} else if (activity instanceof OpenDoorActivity) {
						
						LogUtil.d("蓝牙 创建popuWindow");

						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.lyopendoor));

					} else if (activity instanceof BleTestActivity) {
						LogUtil.d("蓝牙 创建 popuWindow");
						
						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.ble_test_root));
					}

					// Dismissing the popup, whether by the user or after a result, stops the LE
					// scan with the cached callback and drops the GATT connection.
					popuWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									LogUtil.d("popuWindow 消失的回调");
									// 退出界面停止扫描
									mBluetoothAdapter
											.stopLeScan(getLeScanCallBack());

									mBluetoothLeService.disconnect();
								}
							});

					LogUtil.d("开始扫描");

					LinkBlue();
				} else {
					// 请求打开蓝牙
					LogUtil.v("蓝牙开关处于关闭,请求打开蓝牙");
					// With Bluetooth off, the user is asked to enable it with request code 1 and
					// no scan starts; openDoor has to be called again afterwards.
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					activity.startActivityForResult(enableBtIntent, 1);
				}
			}
		}

	}

	/**
	 * 蓝牙开门,结果同时发送给测试界面
	 * 
	 * @param handler
	 */
	public void openDoor(Handler handler) {
		// Stored before the alive check so later outcomes of this attempt reach the test screen.
		mTestHandler = handler;
		// 界面已经销毁则不处理
		if (!ActivityUtil.isActivityAlive(activity)) {
			return;
		}

		// Registers again in case unBind ran since init, for example after the previous activity
		// was destroyed.
		register();

		if (!activity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// 提示不支持蓝牙
			Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT)
					.show();

		} else {
			final BluetoothManager bluetoothManager = (BluetoothManager) activity
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			if (mBluetoothAdapter == null) {
				Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();
			} else {
				// 蓝牙是否打开
				if (mBluetoothAdapter.isEnabled()) {
					LogUtil.v("蓝牙开关处于打开");
					if (activity instanceof TabMainActivity) {
						LogUtil.v("蓝牙开关处于打开");
						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.lymaintabhost));
					} else if (activity instanceof OpenDoorActivity) {
						LogUtil.d("蓝牙 创建popuWindow");
						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.lyopendoor));
					} else if (activity instanceof BleTestActivity) {
						LogUtil.d("蓝牙 创建popuWindow");
						// Only this branch dismisses an earlier popup before replacing it.
						if (popuWindow != null) {
							popuWindow.dismiss();
						}
						popuWindow = new OpenDoorPopuWindow(activity,
								(LinearLayout) activity
										.findViewById(R.id.ble_test_root));
					}
					// Unlike openDoor(), this listener only logs, so dismissing the popup leaves
					// the scan and connection running.
					if (popuWindow != null) {
						popuWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										LogUtil.d("popuWindow 消失的回调");
									}
								});
					}

					LinkBlue();
				} else {
					// 请求打开蓝牙
					LogUtil.v("蓝牙开关处于关闭,请求打开蓝牙");
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					activity.startActivityForResult(enableBtIntent, 1);
				}
			}
		}
	}

	/**
	 * 链接蓝牙
	 */
	private void LinkBlue() {
		// Starts a new scan cycle; timeStartScan is the base for every later duration and for the
		// reported open time.
		LogUtil.e("----------LinkBlue----------开始扫描");
		// 开始计算扫描时间
		timeStartScan = System.currentTimeMillis();

		// stopScan only disconnects GATT; the LE scan itself is stopped by stopScanBle below.
		stopScan();
		stopScanTimer();
		// mBluetoothLeService stays null until the service binding started by init completes.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		// The earlier scan is stopped with the cached callback before the cache is cleared.
		stopScanBle();
		// Clearing the cache makes getLeScanCallBack build a fresh callback for the new scan.
		mLeScanCallback = null;
		mBluetoothAdapter.startLeScan(getLeScanCallBack());
		// isMatch and mScanReCount are reset so mScanRunnable starts counting rounds from zero;
		// its first run is posted 2500 ms later.
		isMatch = false;
		mScanReCount = 0;

		// 扫描的时候开始一个2.5秒的定时器
		handler.postDelayed(mScanRunnable, 2500);
	}

	/**
	 * 关闭连接定时器
	 */
	private void stopConnectTimer() {
		// Removes any pending connect retry so it does not fire after the device has connected.
		LogUtil.d("stopConnectTimer:停止蓝牙定时器");

		if (mConnectRunnable != null) {
			handler.removeCallbacks(mConnectRunnable);
		}
	}

	/**
	 * 关闭成功匹配到蓝牙MAC定时器
	 */
	private void stopBleCharacterTimer() {
		// Cancels and clears the service-discovery timeout once services are found.
		LogUtil.d("stopBleCharacterTimer:停止蓝牙定时器");

		if (mBleCharacterTimer != null) {
			mBleCharacterTimer.cancel();
			mBleCharacterTimer = null;
		}
	}

	/**
	 * 关闭停止蓝牙开门时候回复的定时器
	 */
	private void stopReplyTimer() {
		// Cancels the wait for the door's reply once a reply has been handled.
		LogUtil.d("stopReplyTimer:停止蓝牙定时器");

		if (mBleReplyTimer != null) {
			mBleReplyTimer.cancel();
			mBleReplyTimer = null;
		}
	}

	/**
	 * 关闭一次扫描的定时器
	 */
	private void stopScanTimer() {
		// Removes the pending scan round so a match stops the rescans and the BleScanFail report.
		LogUtil.d("stopScanTimer:停止蓝牙定时器");
		if (mScanRunnable != null) {
			handler.removeCallbacks(mScanRunnable);
		}
	}

	/**
	 * 关闭扫描
	 */
	private void stopScan() {
		// Drops any GATT connection held by the service; it does not stop the LE scan.
		LogUtil.d("stopScan:停止蓝牙扫描");

		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	/**
	 * Stops the scan using the cached callback; does nothing before an adapter has been obtained.
	 */
	public void stopScanBle() {
		if (mBluetoothAdapter != null) {
			LogUtil.d("使停止扫描蓝牙");

			mBluetoothAdapter.stopLeScan(getLeScanCallBack());
		}
	}

	/**
	 * The com.example action names must match those broadcast by BluetoothLeService; "133" and
	 * "finishbind" are plain action names handled in mGattUpdateReceiver.
	 */
	private IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("133");
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		intentFilter.addAction("finishbind");
		return intentFilter;
	}

	/**
	 * Unbinding or unregistering only while registered avoids the IllegalArgumentException Android
	 * throws for a receiver or connection that is not registered; the flag is cleared either way.
	 */
	private void unBind() {
		if (isRegister) {
			if (mBluetoothLeService != null)
				mBluetoothLeService.disconnect();
			LogUtil.d("OpenDoorBluetoothUtil:onDestroy");
			activity.unbindService(mServiceConnection);
			activity.unregisterReceiver(mGattUpdateReceiver);
			activity.getApplication().unregisterActivityLifecycleCallbacks(
					mLifecycleCallbacks);
		}
		isRegister = false;
	}

	/**
	 * 界面销毁时解除注册和绑定
	 */
	private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity a) {
			// The callbacks are application-wide, so only destruction of the activity this util
			// was initialised with releases its registrations.
			if (a == activity) {
				unBind();
			}
		}
	};

	/**
	 * 获取扫描回调
	 * 
	 * @return
	 */
	private BluetoothAdapter.LeScanCallback getLeScanCallBack() {
		// Builds the callback once and reuses it until LinkBlue clears the cache, so start and
		// stop calls share one object.
		if (mLeScanCallback == null) {
			LogUtil.d("mLeScanCallback 是null");
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(final BluetoothDevice device, int rssi,
						byte[] scanRecord) {

					// 获取返回蓝牙的MAC地址
					String bleAddress = device.getAddress();
					// Devices without an advertised name are skipped entirely, even for models
					// matched by MAC address.
					String bleName = device.getName();

					Log.d(tag, "搜到蓝牙地址为" + bleAddress);
					Log.d(tag, "搜到蓝牙名称:" + bleName);
					if (bleName != null) {
						// Each entry is compared using its own door model. bleInfoList must hold
						// at least one entry before scanning starts.
						int Model = StaticBean.bleInfoList.get(0)
								.getDoorModel();
						// Entries are checked in list order and the loop breaks at the first
						// match, so a device matching two entries uses the earlier one's door
						// number and model.
						for (BleInfoBean info : StaticBean.bleInfoList) {
							Model = info.getDoorModel();
							String bleAddressNet = info.getMacAddress();
							String doorNumber = info.getDoorNumber();
							// Simple doors are matched by comparing the device's advertised name
							// with the entry's macAddress field; other models compare the real MAC
							// address. So an entry of simple model matches any device whose name
							// equals its stored value, whatever that device's address.
							if (Model == OpenDoorCommon.DOOR_MODEL_SIMPLE) {
								if (bleName.equals(bleAddressNet)) {
									// On a match the scan is stopped, the address, door number and
									// global door model are recorded, a connect starts, and
									// mConnectRunnable is posted 2500 ms later as a single retry.
									stopScanTimer();

									isMatch = true;
									mCount133Error = 0;

									Log.d(tag, "匹配到蓝牙名称:" + bleName + ",rssi=" + rssi);

									mBleAddress = bleAddress;
									mDoorNumber = doorNumber;
									OpenDoorCommon.doorModel = OpenDoorCommon.DOOR_MODEL_SIMPLE;
									mBluetoothAdapter
											.stopLeScan(getLeScanCallBack());

									long timeConenctSuccess = System
											.currentTimeMillis();
									long diff = timeConenctSuccess
											- timeStartScan;
									Log.d(tag, "蓝牙扫描到匹配到名称耗时:" + diff + "毫秒");
									stopScan();
									stopScanTimer();

									mScanFailCount = 0;
									stopConnectTimer();

									isFirst = true;

									mConnectReCount = 0;
									connectBle(bleAddress);

									handler.postDelayed(mConnectRunnable, 2500);

									break;
								}

							} else {
								// Vertical or wall doors match on the device's actual MAC address.
								if (bleAddress.equals(bleAddressNet)) {
									stopScanTimer();

									isMatch = true;

									Log.d(tag, "匹配到蓝牙MAC地址:" + bleAddress);

									// 蓝牙匹配成功，133错误次数设置为0
									mCount133Error = 0;

									// 重连次数设为0
									mConnectReCount = 0;

									mDoorNumber = doorNumber;
									mBleAddress = bleAddress;
									OpenDoorCommon.doorModel = OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL;
									mBluetoothAdapter
											.stopLeScan(getLeScanCallBack());

									long timeConenctSuccess = System
											.currentTimeMillis();
									long diff = timeConenctSuccess
											- timeStartScan;
									Log.d(tag, "蓝牙扫描到匹配到MAC地址耗时:" + diff + "毫秒");
									stopScan();

									mScanFailCount = 0;
									connectBle(bleAddress);

									handler.postDelayed(mConnectRunnable, 2500);

									break;
								}
							}

						}

						// isMatch is reset only by LinkBlue, so after a match later unmatched
						// results no longer log this line.
						if (!isMatch) {
							Log.d(tag, "没有匹配到蓝牙");

						}
					} else {
						Log.d(tag, "搜到蓝牙名称是null,直接返回");
					}
				}
			};
		} else {
			LogUtil.d("mLeScanCallback不是null");
		}
		return mLeScanCallback;
	}

	private void checkPermission() {

	}

	/**
	 * timeStartConnect is set even when the service is not yet bound; in that case nothing
	 * connects and only the mConnectRunnable retry can try again.
	 */
	private void connectBle(String bleAddress) {
		Log.d(tag, "连接蓝牙地址:" + bleAddress);
		timeStartConnect = System.currentTimeMillis();
		if (mBluetoothLeService != null) {
			Log.d(tag, "mBluetoothLeService 不为空,开始连接");
			mBluetoothLeService.connect(bleAddress);
		} else {
			Log.d(tag, "mBluetoothLeService 是空");
		}

	}

	/**
	 * 获取开门的时间
	 * 
	 * @param time 毫秒
	 * @return 秒
	 */
	public double getOpenTime(long time) {
		// Converts milliseconds to seconds, e.g. 1850 ms gives 1.85.
		return time * 1.0 / 1000;
	}

	/**
	 * 发送AT,让蓝牙停止广播
	 */
	private void sendDisconnectCmd() {
		// Writes "AT" to the door, then drops the GATT connection.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.WriteValue("AT");
			Log.d(tag, "发送AT断开指令");
		}

		if (mBluetoothLeService != null) {
			LogUtil.d("收到回复使断开蓝牙");
			mBluetoothLeService.disconnect();
		}
	}

	/**
	 * 发送消息给蓝牙测试界面
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsgToTest(int what, double obj) {
		// The value is boxed into msg.obj as a Double; without a test handler the call does
		// nothing.
		if (mTestHandler != null) {
			Message msg2 = new Message();
			msg2.what = what;
			msg2.obj = obj;
			mTestHandler.sendMessage(msg2);
		}
	}

	/**
	 * 开始扫描的定时器
	 */
	Runnable mScanRunnable = new Runnable() {

		@Override
		public void run() {
			// The counter is raised before the check, so runs 1 to 5 restart the scan and run 6
			// gives up: scanning spans 6 × 2500 = 15000 ms before BleScanFail is reported, unless
			// a match removes the runnable first.
			mScanReCount++;
			if (mScanReCount < 6) {
				mBluetoothLeService.disconnect();
				mBluetoothAdapter.stopLeScan(getLeScanCallBack());
				mBluetoothAdapter.startLeScan(getLeScanCallBack());
				handler.postDelayed(mScanRunnable, 2500);
			} else {
				// 超过5次，不在进行扫描，如果想，可以在外面进行循环，调用开门命令
				mBluetoothAdapter.stopLeScan(getLeScanCallBack());
				sendMsgToTest(OpenDoorCommon.BleScanFail, 0);
				mScanReCount = 0;
			}
		}
	};

	/**
	 * 扫描定时器，到时间没匹配到，断开蓝牙
	 */
	class BleScanTimer extends CountDownTimer {
		public BleScanTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			LogUtil.d("扫描定时器中,3秒一次重新扫描");

			if (mScanReCount == 0) {
				mScanReCount++;

				mBluetoothAdapter.startLeScan(getLeScanCallBack());

			} else if (mScanReCount == 1) {
				mScanReCount++;

				mBluetoothAdapter.stopLeScan(getLeScanCallBack());

				mBluetoothAdapter.startLeScan(getLeScanCallBack());

			} else {
				LogUtil.d("扫描定时器中,2次扫描都没扫描到");
				mBluetoothAdapter.stopLeScan(getLeScanCallBack());
				mScanReCount = 0;
			}
		}

		@Override
		public void onFinish() {

			mScanFailCount++;
			// 没有匹配到，关闭扫描

			if (isMatch) {

			} else {

				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.stopLeScan(getLeScanCallBack());
					LogUtil.d("扫描定时器结束,没匹配到,停止扫描");
				}
				if (mBluetoothLeService != null) {
					mBluetoothLeService.disconnect();
					LogUtil.d("扫描定时器结束,没匹配到,断开蓝牙连接");
				}
				sendMsgToTest(OpenDoorCommon.BleScanFail, 0);

			}

		}
	}

	/**
	 * 收到广播响应的定时器
	 */
	class BleReplyTimer extends CountDownTimer {
		public BleReplyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Runs 4000 ms after a countdown is started with no reply handled; for simple doors it
			// still shows success, and it always reports BleNoReply to the test screen.
			if (OpenDoorCommon.doorModel == OpenDoorCommon.DOOR_MODEL_SIMPLE) {
				Message msg2 = new Message();
				msg2.what = MSG_BLE_DISCONNECT;
				msg2.obj = OpenDoorCommon.OpenBLEHardSuccess;
				handler.sendMessage(msg2);

				LogUtil.d("简易门禁机的时候无回应,也显示开门成功的动画");
			}

			sendMsgToTest(OpenDoorCommon.BleNoReply, 0);
		}
	}

	/**
	 * 连接上蓝牙之后等待发现服务的定时器
	 */
	class BleCharacterTimer extends CountDownTimer {
		public BleCharacterTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Started 4000 ms after GATT connects and cancelled when services are discovered; on
			// timeout only the test screen is told.
			sendMsgToTest(OpenDoorCommon.BleScanCharacterFail, 0);
		}
	}

	/**
	 * 页面消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Created with the default constructor, so messages run on the looper of the
				// thread that built this object; MSG_BLE_DISCONNECT carries an Integer result code
				// in obj.
				switch (msg.what) {
				case MSG_BLE_DISCONNECT:
					// Vertical or wall doors keep a connection until a result arrives, so it is
					// dropped here; simple doors were already disconnected after writing.
					if (OpenDoorCommon.doorModel == OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL
							&& mBluetoothLeService != null)

						mBluetoothLeService.disconnect();

					if (popuWindow != null) {
						// The cast expects an Integer; any other obj throws, and the catch below
						// only prints it. Codes not listed leave the popup as is.
						int result = (int) msg.obj;
						switch (result) {
						case OpenDoorCommon.OpenBLEHardSuccess:
							LogUtil.d("蓝牙操作开门硬件成功");
							popuWindow.stop(OpenDoorCommon.OpenBLEHardSuccess);
							break;
						case OpenDoorCommon.OpenBLENotMatch:
							LogUtil.d("蓝牙钥匙不匹配(未授权)");
							popuWindow.stop(OpenDoorCommon.OpenBLENotMatch);
							break;

						case OpenDoorCommon.OpenBLEOverDue:
							LogUtil.d("蓝牙开门权限过期");
							popuWindow.stop(OpenDoorCommon.OpenBLEOverDue);
							break;

						case OpenDoorCommon.OpenBLEHardFail:
							LogUtil.d("蓝牙操作开门硬件故障");
							popuWindow.stop(OpenDoorCommon.OpenBLEHardFail);
							break;
						default:
							break;
						}
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 蓝牙连接定时器
	 */
	Runnable mConnectRunnable = new Runnable() {

		@Override
		public void run() {
			// The first run retries the connect once and reschedules; the second resets the
			// counter and reports BleConnectFail, so failure is reported 5000 ms after the match
			// unless GATT connects and stopConnectTimer removes this runnable.
			mConnectReCount++;
			if (mConnectReCount == 1) {
				connectBle(mBleAddress);

				handler.postDelayed(mConnectRunnable, 2500);
			} else {
				mConnectReCount = 0;
				sendMsgToTest(OpenDoorCommon.BleConnectFail, 0);
			}

		}
	};

	// 连续出现133错误的次数
	int mCount133Error = 0;
	// 蓝牙断开的消息
	private final static int MSG_BLE_DISCONNECT = 5;
	private final static int MSG_FOR_TEST = 100;

	/**
	 * Connect type values sent as ConnectType in the uploaded record: 3 for simple doors, 1 for
	 * vertical or wall doors.
	 */
	private final int CONNEC_TYPE_BLE_SIMPLE = 3;
	private final int CONNEC_TYPE_BLE_VERTICAL_OR_WALL = 1;

	// 管理Service的生命周期
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {

			Log.e(tag, "开始执行onServiceConnected");
			// 获取蓝牙服务
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (mBluetoothLeService != null) {
				// initialize supplies the adapter used for scanning, replacing any adapter fetched
				// in openDoor.
				mBluetoothAdapter = mBluetoothLeService.initialize();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// The static reference is kept after the service disconnects, so later calls still
			// reach that service object.
			if (mBluetoothLeService != null)
				mBluetoothLeService.disconnect();
			LogUtil.e("-------onServiceDisconnected-------mBluetoothLeService is Disconnected");
		}
	};

	/**
	 * 是否匹配到蓝牙MAC地址
	 */
	boolean isMatch = false;
	boolean isFirst = true;

	/**
	 * 接收BluetoothLeService发出的蓝牙广播
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.e("------onReceive------action:  " + action);

			// 连接蓝牙成功
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e(tag, "蓝牙设备已经连接,还没开始连接服务");

				// 停止连接和扫描定时器，开始等待服务的定时器
				stopConnectTimer();
				stopScanTimer();
				mBleCharacterTimer = new BleCharacterTimer(4000, 1000);
				mBleCharacterTimer.start();
				
				timeStartDiscoveryService =  System.currentTimeMillis();
				
				long diff = timeStartDiscoveryService  - timeStartConnect;

				Log.d(tag, "开始连接到连接成功耗时:" + diff);
			}
			// 连接蓝牙断开
			else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

				// Each disconnect posts BleDisconnected, which the handler passes over without
				// changing the popup.
				if (activity instanceof TabMainActivity) {
					activity.invalidateOptionsMenu();
				}

				Log.d(tag, "蓝牙设备已经断开");
				Message msg = new Message();
				msg.what = MSG_BLE_DISCONNECT;
				msg.obj = OpenDoorCommon.BleDisconnected;
				handler.sendMessage(msg);
			}
			else if ("133".equals(action)) {
				// Counts consecutive "133" broadcasts; reconnects happen only while the count is
				// below 10 and an address is known, so at most nine automatic retries follow one
				// match. A match or an "ok" reply resets the count.
				mCount133Error++;// 自动重连次数
				if (mCount133Error < 10 && mBleAddress != null) {

					Log.d(tag, "连接出现133错误,自动重连,在10次范围内不计入失败,次数:"
							+ mCount133Error);
					// The 100 ms pause runs on the receiver's thread, the main thread by default,
					// before reconnecting.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connectBle(mBleAddress);
					sendMsgToTest(OpenDoorCommon.Ble133ErrorFail, 0);// 出现一次133
				}

			}
			// 连接到蓝牙相关的服务
			else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e(tag, "连接到蓝牙相关的服务,可以开始干活了");

				// The service-discovery timeout is cancelled, and only vertical or wall doors
				// start a 4 s wait for the door's reply.
				stopBleCharacterTimer();
				if (OpenDoorCommon.doorModel == OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL) {
					 mBleReplyTimer = new BleReplyTimer(4000, 1000);
					 mBleReplyTimer.start();
				}

				timeCanWrite = System.currentTimeMillis();

				long diff = timeCanWrite - timeStartScan;
				long diff2 = timeCanWrite - timeStartConnect;
				long diff3 = timeCanWrite - timeStartDiscoveryService;

				Log.d(tag, "蓝牙扫描到可以发送数据耗时: " + diff + " 毫秒");
				Log.d(tag, "连接到可以发送数据耗时: " + diff2 + " 毫秒");
				Log.d(tag, "查找服务到可以发送数据耗时: " + diff3 + " 毫秒");

				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);

				// Only the top task's top activity is inspected; writing happens only when it is
				// the main tab or the activity this util holds, otherwise nothing is written.
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
						.getRunningTasks(1);

				// 首页或发起开门的界面在前台时才发送开门指令
				String topClassName = runningTaskInfos.get(0).topActivity
						.getClassName();
				if ("com.mitevia.jzsq.activity.TabMainActivity"
						.equals(topClassName)
						|| activity.getClass().getName().equals(topClassName)) {

					switch (OpenDoorCommon.doorModel) {
					case OpenDoorCommon.DOOR_MODEL_SIMPLE:// 简易门禁广播
						// Simple doors get an open command built from "05" and never reply, so
						// success is posted and the record uploaded without waiting.
						String open_door = OpenDoorCommon
								.getOpenDoor("05");

						if (mBluetoothLeService != null)
							mBluetoothLeService.WriteValue(open_door);

						// The 70 ms pause on the main thread separates the write from the
						// disconnect that follows it.
						try {
							Thread.sleep(70);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (mBluetoothLeService != null) {
							LogUtil.d("发指令后使断开蓝牙");

							mBluetoothLeService.disconnect();
						}

						Message msg = new Message();
						msg.what = MSG_BLE_DISCONNECT;
						msg.obj = OpenDoorCommon.OpenBLEHardSuccess;
						handler.sendMessage(msg);

						long timeSendComplete = System.currentTimeMillis();

						long diff5 = timeSendComplete - timeStartScan;

						double openTime = getOpenTime(diff5);

						sendMsgToTest(OpenDoorCommon.OpenBLEHardSuccess, openTime);
						Log.d(tag, "简易蓝牙门禁发送开门,命令是" + open_door);
						// 开门成功，保存通行记录
						uploadOpenDoorRecord(CONNEC_TYPE_BLE_SIMPLE);
						break;

					case OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL:// 标准门禁广播

						// 蓝牙需要连接蓝牙门禁机
						if (mBluetoothLeService != null) {
							// mKeySent marks that a reply is now expected; the data branch below
							// ignores replies while it is false.
							mBluetoothLeService.WriteValue(StaticBean.EKey);
							mKeySent = true;
						}
						Log.d(tag, "电子钥匙已经通过蓝牙发送");

						break;
					}
				}

			}
			// 有数据回调
			else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				Log.e(tag, "有数据返回");

				// The extra is trimmed before comparing, so surrounding whitespace does not
				// prevent a match.
				String value = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")
						.toString().trim();

				// Only the util that sent the key handles the door's reply.
				if (!TextUtils.isEmpty(value) && mKeySent) {
					mKeySent = false;
					Log.d(tag, "通过蓝牙返回的数据为" + value);
					mBluetoothLeService.disconnect();
					long timeGetResponse = System.currentTimeMillis();
					long diff = timeGetResponse - timeStartScan;

					Log.d(tag, "蓝牙扫描到返回数据耗时:" + diff + "毫秒");

					// Replies are compared with the decimal text of OpenDoorCommon codes. A reply
					// equal to String.valueOf(OpenBLEHardSuccess) sends AT, disconnects, shows
					// success, cancels the reply timer, uploads a record with connect type 1 and
					// sends the seconds since scan start to the test screen.
					if (value.equals(String.valueOf(OpenDoorCommon.OpenBLENotMatch))) {
						sendDisconnectCmd();
						Message msg = new Message();
						msg.what = MSG_BLE_DISCONNECT;
						msg.obj = OpenDoorCommon.OpenBLENotMatch;
						handler.sendMessage(msg);

						stopReplyTimer();

					} else if (value.equals(String.valueOf(OpenDoorCommon.OpenBLEHardFail))) {
						sendDisconnectCmd();
						Message msg = new Message();
						msg.what = MSG_BLE_DISCONNECT;
						msg.obj = OpenDoorCommon.OpenBLEHardFail;
						handler.sendMessage(msg);

						stopReplyTimer();

					} else if (value.equals(String.valueOf(OpenDoorCommon.OpenBLEHardSuccess))) {

						sendDisconnectCmd();
						Message msg2 = new Message();
						msg2.what = MSG_BLE_DISCONNECT;
						msg2.obj = OpenDoorCommon.OpenBLEHardSuccess;
						handler.sendMessage(msg2);

						stopReplyTimer();

						if (mBluetoothLeService != null) {
							LogUtil.d("收到回复使断开蓝牙");

							mBluetoothLeService.disconnect();
						}

						double openTime = getOpenTime(diff);
						// 开门成功，保存通行记录
						uploadOpenDoorRecord(CONNEC_TYPE_BLE_VERTICAL_OR_WALL);

						sendMsgToTest(OpenDoorCommon.OpenBLEHardSuccess, openTime);

					} else if (value.startsWith("ok")) {
						timeGetResponse = System.currentTimeMillis();
						stopReplyTimer();

						long diff2 = timeGetResponse - timeCanWrite;
						long diff3 = timeGetResponse - timeStartConnect;

						LogUtil.d("发送指令到开门成功回复耗时" + diff2);
						LogUtil.d("开始连接到开门成功回复耗时" + diff3);

						if (mBluetoothLeService != null) {
							LogUtil.d("收到回复使断开蓝牙");

							mBluetoothLeService.disconnect();
						}

						mCount133Error = 0;

					}

				}
			} else if ("finishbind".equals(action)) {
				// The "finishbind" broadcast only triggers CommonUtils.getClientCode.
				CommonUtils.getClientCode();
			}
		}
	};

	/**
	 * 上传出入记录服务器
	 */
	public void uploadOpenDoorRecord(final int connectType) {
		// The web service call blocks, so it runs on a new thread; mDoorNumber is read when that
		// thread runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("上传蓝牙进出记录");
				// Without a network the record is dropped; there is no retry.
				if (!CommonUtils.isNetworkAvailable(UIUtils.getContext())) {
					LogUtil.d("上传记录网络无法连接");
					return;
				}

				String mNamespace = "http://tempuri.org/";
				String mMethodName = "CreateOpenDoorRecords";

				JSONObject recordJsonObject = new JSONObject();
				JSONObject param = new JSONObject();
				try {
					recordJsonObject.put("ConnectType", connectType);
					recordJsonObject.put("OpenDoorTime",
							TimeUtils.getTimeNow2());
					recordJsonObject.put("OpenDoorType", 1);
					recordJsonObject.put("DoorNumber", mDoorNumber);

					String recordString = recordJsonObject.toString();
					// recordsList用来存放进出记录，因为给服务器传的是一个List
					recordString = "[" + recordString + "]";
					LogUtil.d("------上传蓝牙进出记录---------recordString:  "
							+ recordString);
					param.put("UserId", StaticBean.USERID);
					// JSONObject.put would quote a string, so -101 is stored as a number and then
					// replaced in the serialized text, turning {"UserId":…,"RecordsList":-101}
					// into {"UserId":…,"RecordsList":[{…}]}.
					param.put("RecordsList", -101);

					String se = param.toString();
					se = se.replace("-101", recordString);

					LogUtil.d("------上传蓝牙进出记录---------se:  " + se);

					// The server's answer is only logged, and any exception is printed and
					// dropped.
					String value = WebServiceUtil.CallWebService(StaticBean.URL,
							mNamespace, mMethodName, se);
					LogUtil.d("------上传蓝牙进出记录---------value:  上传进出记录返回结果:"
							+ value);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
}
