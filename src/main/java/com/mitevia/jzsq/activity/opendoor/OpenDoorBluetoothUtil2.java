/*
 * Runs a Bluetooth LE door-opening flow from whichever activity last called init. The shared
 * instance binds BluetoothLeService and registers a receiver for the service's broadcasts. It then
 * scans for a device whose name or address matches an entry in StaticBean.bleInfoList and connects
 * with timed retries. After the services-discovered broadcast it writes either an open command or
 * the electronic key, reads the door's reply, and shows the result in a popup through the main
 * handler. Call getIntance().init(activity) before openDoor so the service binding and receiver
 * exist; progress codes go to an optional test handler.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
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
import android.os.Build;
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
 * One shared instance keeps scan, connect and timing state across screens; the current activity,
 * service reference, adapter and retry counters all live in its fields.
 */
@SuppressLint("NewApi")
public class OpenDoorBluetoothUtil2 {
    /**
     * The only message type handleMessage reacts to; its obj carries a result code that selects
     * the popup's end state.
     */
    private static final int MSG_BLE_DISCONNECT = 5;
    private static final String tag = OpenDoorBluetoothUtil2.class.getSimpleName();
    /**
     * Created on first getIntance call and reused after that; every caller shares one set of
     * fields.
     */
    private static OpenDoorBluetoothUtil2 mInstance = null;
    /**
     * Set by init and used for toasts, popup anchoring and the enable request; register binds and
     * registers against this activity.
     */
    private Activity activity;
    private OpenDoorPopuWindow popuWindow;
    /**
     * Set when register binds, cleared by handleMessage on any result and by unBind; unBind only
     * unbinds while it is true.
     */
    private boolean isRegister = false;
    private Activity mRegisteredActivity; //已绑定服务并注册广播的Activity
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Static and null until onServiceConnected runs, so calls made right after init may find no
     * service.
     */
    static BluetoothLeService mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBleAddress; //蓝牙的MAC地址
    private String mDoorNumber; //门禁编号
    private boolean mKeySent; //已发送电子钥匙,等待门禁回复
    /**
     * Incremented only in BleScanTimer.onFinish and reset to 0 whenever a device matches.
     */
    private int mScanFailCount = 0; //蓝牙扫描的次数
    /**
     * Counts passes of the scan retry chain (0 to 6) and is also stepped by BleScanTimer.onTick.
     */
    private int mScanReCount = 0;
    /**
     * Counts connect retries: 1 triggers one reconnect, 2 reports failure and resets to 0.
     */
    private int mConnectReCount = 0;
    private BleReplyTimer mBleReplyTimer;//蓝牙回复超时
    private BleCharacterTimer mBleCharacterTimer;//连接后查找服务超时
    /**
     * Wall-clock milliseconds taken at each stage; differences between them are only logged,
     * except that scan-to-finish time becomes openTime.
     */
    private long timeStartScan = 0;
    private long timeStartConnect = 0;
    private long timeStartDiscoveryService = 0;
    private long timeCanWrite = 0;
    private static final int MSG_FOR_TEST = 100;
    /**
     * Set only by openDoor(Handler); while it stays null, sendMsgToTest drops every progress code.
     */
    private Handler mTestHandler;

    /**
     * Lazy creation: the first call builds the instance and each later call returns the same one.
     */
    public static OpenDoorBluetoothUtil2 getIntance() {
        if (mInstance == null) {
            mInstance = new OpenDoorBluetoothUtil2();
        }
        return mInstance;
    }

    /**
     * Binds the service and registers the receiver for the given activity, releasing those of the
     * previously registered activity.
     */
    public OpenDoorBluetoothUtil2 init(Activity activity) {
        this.activity = activity;
        // register compares activities by reference, so calling init again with the same activity
        // neither rebinds nor re-registers.
        register();
        return mInstance;
    }

    /**
     * 绑定服务并注册蓝牙广播
     */
    private void register() {
        // A new activity first unregisters the receiver from the old one, then binds and registers
        // on the new one, and only then unbinds the old one. That order keeps a binding alive
        // throughout, so BIND_AUTO_CREATE does not let the service be destroyed in between.
        if (mRegisteredActivity != activity) {
            isRegister = true;
            if (mRegisteredActivity != null) {
                try {
                    // unregisterReceiver throws IllegalArgumentException if the receiver was not
                    // registered there; it is caught so the switch to the new activity still goes
                    // ahead.
                    mRegisteredActivity.unregisterReceiver(mGattUpdateReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            Intent gattServiceIntent = new Intent(activity, BluetoothLeService.class);
            activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // From Android 13 the flag form is used, and RECEIVER_NOT_EXPORTED limits the receiver
            // to broadcasts sent from inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            }
            if (mRegisteredActivity != null) {
                try {
                    mRegisteredActivity.unbindService(mServiceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Remembered so the next register call can release this activity's receiver and
            // binding.
            mRegisteredActivity = activity;
        }
    }

    /**
     * Matched against BleInfoBean.getDoorModel in the scan callback; entries with this model are
     * matched by device name rather than address.
     */
    private final int CONNEC_TYPE_BLE_SIMPLE = 3; //蓝牙简易门禁机
    private final int CONNEC_TYPE_BLE_VERTICAL_OR_WALL = 1;//蓝牙立式或壁式

    /**
     * Returns quietly if the activity is gone and shows a toast if BLE is missing or no adapter
     * exists. With Bluetooth off it only asks the user to enable it, and scanning starts on a
     * later call; with Bluetooth on it rebuilds the popup and starts the scan chain.
     */
    public void openDoor() {
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        //检测当前手机是否支持ble蓝牙,如果不支持则提示
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
        } else {
            //获取手机本地的蓝牙适配器--------------------------------------
            final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mBluetoothAdapter.isEnabled()) {//已经打开蓝牙功能，则直接搜索蓝牙
                LogUtil.v("蓝牙开关处于打开");
                // Dismissing the old popup runs its dismiss listener, which cancels the scan and
                // connect retries and disconnects before a new attempt begins.
                if (popuWindow != null) {//蓝牙正在开门
                    popuWindow.dismiss();
                }

                if (activity instanceof TabMainActivity) {
                    LogUtil.v("蓝牙开关处于打开");
                    // The popup is anchored to the root layout that belongs to the calling screen
                    // type.
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.lymaintabhost));
                } else if (activity instanceof OpenDoorActivity) {
                    LogUtil.d("蓝牙 创建popuWindow");
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.lyopendoor));
                } else if (activity instanceof BleTestActivity) {
                    LogUtil.d("蓝牙 创建 popuWindow");
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.ble_test_root));
                }

                //setOnDismissListener该监听在PopupWindow消失的时候发生
                popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        LogUtil.d("popuWindow 消失的回调");
                        stopScanTimer();
                        stopConnectTimer();
                        mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                        mBluetoothLeService.disconnect();
                    }
                });
                LogUtil.d("开始扫描");
                LinkBlue();
            } else {
                LogUtil.v("蓝牙开关处于关闭,请求打开蓝牙");
                Intent enableBtIntent = new
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1; the result goes to the activity, and this class does not handle
                // it.
                activity.startActivityForResult(enableBtIntent, 1);
            }
        }
    }

    /**
     * Test-page variant: it stores the handler for progress codes and calls register itself. Its
     * popup dismiss listener only logs, so closing the popup does not stop scanning or connecting.
     */
    public void openDoor(Handler handler) {
        mTestHandler = handler;
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        register();
        //检测当前手机是否支持ble蓝牙,如果不支持则提示
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
        } else {
            //获取手机本地的蓝牙适配器--------------------------------------
            final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mBluetoothAdapter.isEnabled()) {//已经打开蓝牙功能，则直接搜索蓝牙
                LogUtil.v("蓝牙开关处于打开");

                if (activity instanceof TabMainActivity) {
                    LogUtil.v("蓝牙开关处于打开");
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.lymaintabhost));
                } else if (activity instanceof OpenDoorActivity) {
                    LogUtil.d("蓝牙 创建popuWindow");
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.lyopendoor));
                } else if (activity instanceof BleTestActivity) {
                    LogUtil.d("蓝牙 创建popuWindow");
                    if (popuWindow != null) {//蓝牙正在开门
                        // Only on the test screen is a previous popup dismissed before a new one
                        // is created here.
                        popuWindow.dismiss();
                    }
                    popuWindow = new OpenDoorPopuWindow(activity, (LinearLayout) activity.findViewById(R.id.ble_test_root));
                }
                // The popup stays null if the first call comes from a screen that is none of the
                // three types.
                if (popuWindow != null) {
                    //setOnDismissListener该监听在PopupWindow消失的时候发生
                    popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            LogUtil.d("popuWindow 消失的回调");
                        }
                    });
                }

                LinkBlue();
            } else {
                LogUtil.v("蓝牙开关处于关闭,请求打开蓝牙");
                Intent enableBtIntent = new
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 1);
            }
        }
    }

    /**
     * 开始蓝牙扫描
     */
    private void LinkBlue() {
        LogUtil.e("----------LinkBlue----------开始扫描");
        timeStartScan = System.currentTimeMillis();
        // mBluetoothLeService stays null until the service binding started by init completes.
        // Pending scan restarts are removed first so that only one retry chain is posted.
        stopScan();
        stopScanTimer();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        if (mLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // Clearing the cached callback makes getLeScanCallBack build a fresh one. The old one is
        // stopped first because stopLeScan matches a scan by its callback instance.
        mLeScanCallback = null;
        mBluetoothAdapter.startLeScan(getLeScanCallBack());
        // Reset so the scan callback's no-match log and the retry count start fresh for this
        // attempt.
        isMatch = false;
        mScanReCount = 0;
        // Begins the retry chain. Without a match, passes 1 to 5 (at 2.5 s to 12.5 s) restart the
        // scan, and pass 6 at 15 s stops it and reports BleScanFail, giving six scan windows in
        // total.
        handler.postDelayed(mScanRunnable, 2500);
    }

    /*----------------Timer-----------------*/
    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            mScanReCount++;
            if (mScanReCount < 6) {
                mBluetoothLeService.disconnect();
                // Stop and start use the same cached callback instance, so each pass replaces the
                // running scan instead of adding a second one.
                mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                mBluetoothAdapter.startLeScan(getLeScanCallBack());
                handler.postDelayed(mScanRunnable, 2500);
            } else {
                mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                sendMsgToTest(OpenDoorCommon.BleScanFail, 0);
                // Reset so a later chain started without LinkBlue would count from zero again.
                mScanReCount = 0;
            }
        }
    };

    /**
     * 停止连接重试的定时器
     */
    private void stopConnectTimer() {
        LogUtil.d("stopConnectTimer:停止蓝牙定时器");
        if (mConnectRunnable != null) {
            // Removes only pending posts of the connect retry; a connection already requested
            // carries on.
            handler.removeCallbacks(mConnectRunnable);
        }
    }

    private void stopBleCharacterTimer() {
        LogUtil.d("stopBleCharacterTimer:停止蓝牙定时器");
        if (mBleCharacterTimer != null) {
            // Cancelling before the 4 s run out prevents onFinish from reporting
            // BleScanCharacterFail; nulling lets the next GATT_CONNECTED create a new timer.
            mBleCharacterTimer.cancel();
            mBleCharacterTimer = null;
        }
    }

    private void stopReplyTimer() {
        LogUtil.d("stopReplyTimer:停止蓝牙定时器");
        if (mBleReplyTimer != null) {
            // Cancelling before the 4 s run out prevents onFinish from sending BleNoReply and, for
            // model 3, a success popup.
            mBleReplyTimer.cancel();
            mBleReplyTimer = null;
        }
    }

    private void stopScanTimer() {
        LogUtil.d("stopScanTimer:停止蓝牙定时器");
        if (mScanRunnable != null) {
            // Ends the scan retry chain but leaves any scan already running; callers stop that
            // separately through stopLeScan.
            handler.removeCallbacks(mScanRunnable);
        }
    }

    /**
     * 断开蓝牙服务的连接
     */
    private void stopScan() {
        LogUtil.d("stopScan:停止蓝牙扫描");
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * 停止扫描
     */
    public void stopScanBle() {
        if (mBluetoothAdapter != null) {
            LogUtil.d("使停止扫描蓝牙");
            // getLeScanCallBack returns the cached instance while one exists, so this stops the
            // scan that was started with it.
            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
        }
    }

    /**
     * Handles the service's broadcasts in the order connected, services discovered, then data
     * available; a disconnect can arrive at any point. The order of steps in the flow depends on
     * this sequence.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtil.e("------onReceive------action:  " + action);

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(tag, "蓝牙设备已经连接,还没开始连接服务");
                // A connected link ends both retry chains, and a 4 s timer then waits for service
                // discovery before reporting BleScanCharacterFail.
                stopConnectTimer();
                stopScanTimer();
                mBleCharacterTimer = new BleCharacterTimer(4000, 1000);
                mBleCharacterTimer.start();
                timeStartDiscoveryService = System.currentTimeMillis();
                long diff1 = timeStartDiscoveryService - timeStartConnect;
                Log.d(tag, "开始连接到连接成功耗时:" + diff1);
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (activity instanceof TabMainActivity) {
                    activity.invalidateOptionsMenu();
                }
                Log.d(tag, "蓝牙设备已经断开");
                // handleMessage has no result case for BleDisconnected, so for this code only the
                // vertical/wall disconnect and the isRegister reset take effect; the popup keeps
                // its state.
                Message msg = new Message();
                msg.what = MSG_BLE_DISCONNECT;
                msg.obj = OpenDoorCommon.BleDisconnected;
                handler.sendMessage(msg);
            } else if ("133".equals(action)) {
                // Reconnects on each "133" broadcast while the count stays below 10 and an address
                // is known; the tenth broadcast makes no reconnect. The count resets on a match
                // and on an "ok" reply.
                mCount133Error++;
                if (mCount133Error < 10 && mBleAddress != null) {
                    Log.d(tag, "连接出现133错误,自动重连,在10次范围内不计入失败,次数:" + mCount133Error);
                    try {
                        // Pauses the receiver's thread for 100 ms before reconnecting to the same
                        // address.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    connectBle(mBleAddress);
                    sendMsgToTest(OpenDoorCommon.Ble133ErrorFail, 0);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(tag, "连接到蓝牙相关的服务,可以开始干活了");
                stopBleCharacterTimer();
                // Only the vertical/wall model waits for a reply, with a 4 s limit; the simple
                // model reports success as soon as it has written.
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
                ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                // A command is written only while OpenDoorActivity is the top activity. From other
                // screens the link stays connected and nothing is sent, though the reply timer
                // started above still runs.
                if ("com.mitevia.jzsq.activity.opendoor.OpenDoorActivity".equals(list.get(0).topActivity.getClassName())) {
                    switch (OpenDoorCommon.doorModel) {
                        case OpenDoorCommon.DOOR_MODEL_SIMPLE:
                            // The simple model gets a one-way command, and the link is dropped 70
                            // ms after writing it.
                            String command = OpenDoorCommon.getOpenDoor("05");
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.WriteValue(command);
                            }
                            try {
                                Thread.sleep(70);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mBluetoothLeService != null) {
                                LogUtil.d("发指令后使断开蓝牙");
                                mBluetoothLeService.disconnect();
                            }
                            /*********开门*************/
                            Message msg2 = new Message();
                            msg2.what = MSG_BLE_DISCONNECT;
                            msg2.obj = OpenDoorCommon.OpenBLEHardSuccess;
                            handler.sendMessage(msg2);
                            long timeSendComplete = System.currentTimeMillis();
                            long diff4 = timeSendComplete - timeStartScan;
                            // Measured from the scan start, so for example a diff4 of 1850 ms
                            // reports 1.85 seconds to the test page.
                            double openTime = getOpenTime(diff4);
                            sendMsgToTest(OpenDoorCommon.OpenBLEHardSuccess, openTime);
                            Log.d(tag, "简易蓝牙门禁发送开门,命令是" + command);
                            // ConnectType 3 marks the simple model in the uploaded record; the
                            // vertical/wall success path uses 1.
                            uploadOpenDoorRecord(3);

                            break;
                        case OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL:
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.WriteValue(StaticBean.EKey);
                                // The flag opens the data-available branch for exactly one reply;
                                // a write skipped because the service is null leaves it false.
                                mKeySent = true;
                            }
                            Log.d(tag, "电子钥匙已经通过蓝牙发送");
                            break;
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.e(tag, "有数据返回");
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").toString().trim();
                // Only the util that sent the key handles the door's reply.
                if (!TextUtils.isEmpty(data) && mKeySent) {
                    // Cleared at once so that a second notification cannot be processed as another
                    // result.
                    mKeySent = false;
                    Log.d(tag, "通过蓝牙返回的数据为" + data);
                    mBluetoothLeService.disconnect();
                    long currentTimeMillis = System.currentTimeMillis();
                    long diff = currentTimeMillis - timeStartScan;
                    Log.d(tag, "蓝牙扫描到返回数据耗时:" + diff + "毫秒");
                    // The door replies with a result code written as decimal text, and it is
                    // compared against each known code in turn.
                    if (data.equals(String.valueOf(OpenDoorCommon.OpenBLENotMatch))) {//蓝牙钥匙不匹配(未授权)
                        // Writes "AT" to the door and then drops the link, before the popup is
                        // updated.
                        sendDisconnectCmd();
                        Message msg = new Message();
                        msg.what = MSG_BLE_DISCONNECT;
                        msg.obj = OpenDoorCommon.OpenBLENotMatch;
                        handler.sendMessage(msg);
                        stopReplyTimer();
                    } else if (data.equals(String.valueOf(OpenDoorCommon.OpenBLEHardFail))) {//蓝牙操作开门硬件故障
                        sendDisconnectCmd();
                        Message msg = new Message();
                        msg.what = MSG_BLE_DISCONNECT;
                        msg.obj = OpenDoorCommon.OpenBLEHardFail;
                        handler.sendMessage(msg);
                        stopReplyTimer();
                    } else if (data.equals(String.valueOf(OpenDoorCommon.OpenBLEHardSuccess))) {//蓝牙操作开门硬件成功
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
                        uploadOpenDoorRecord(1);
                        sendMsgToTest(OpenDoorCommon.OpenBLEHardSuccess, openTime);
                    } else if (data.startsWith("ok")) {
                        long timeGetResponse = System.currentTimeMillis();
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
                // Unrelated to the door flow; the receiver's filter also carries this app event.
                CommonUtils.getClientCode();
            }
        }
    };
    boolean isFirst = true;
    /**
     * Set by a match, reset by LinkBlue, and read by BleScanTimer.onFinish and the no-match log.
     */
    boolean isMatch = false;
    /**
     * Counts "133" reconnects in a row; reset when a device matches and on an "ok" reply.
     */
    int mCount133Error = 0;

    /**
     * 蓝牙扫描回调
     *
     * @return 扫描回调
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallBack() {
        // Built once and then reused, because stopLeScan only stops a scan registered with the
        // same callback object.
        if (mLeScanCallback == null) {
            LogUtil.d("mLeScanCallback 是null");
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {               //当识别到远程蓝牙设备而调用的回调。
                    String bleAddress = device.getAddress();
                    String bleName = device.getName();
                    Log.d(tag, "搜到蓝牙地址为" + device.getAddress());
                    Log.d(tag, "搜到蓝牙名称:" + bleName);
                    // Devices that report no name are skipped even when their address would match
                    // a vertical/wall entry.
                    if (bleName != null) {
                        //匹配规则: 简易门禁按蓝牙名称匹配, 其他按MAC地址匹配
                        int Model;
                        // The first matching entry wins. For example, a model-3 entry whose
                        // macAddress is "D1" matches any device named "D1", whatever its real
                        // address, while other models compare the device address with macAddress.
                        for (int i = 0; i < StaticBean.bleInfoList.size(); i++) {
                            BleInfoBean bean = StaticBean.bleInfoList.get(i);
                            Model = bean.getDoorModel();
                            String bleAddressNet = bean.getMacAddress();
                            String doorNumber = bean.getDoorNumber();
                            if (Model == CONNEC_TYPE_BLE_SIMPLE) {//简易门禁: 蓝牙名称即服务器下发的mac地址
                                if (bleName.equals(bleAddressNet)) {
                                    stopScanTimer();
                                    isMatch = true;
                                    mCount133Error = 0;
                                    Log.d(tag, "匹配到蓝牙名称:" + bleName + ",rssi=" + rssi);
                                    // The device's real address is kept for reconnects and "133"
                                    // retries, even when the match was made by name.
                                    mBleAddress = bleAddress;
                                    mDoorNumber = doorNumber;
                                    // This global model choice decides what is written once
                                    // services are discovered and whether the reply timer runs.
                                    OpenDoorCommon.doorModel = CONNEC_TYPE_BLE_SIMPLE;
                                    mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long diff = currentTimeMillis - timeStartScan;
                                    Log.d(tag, "蓝牙扫描到匹配到名称耗时:" + diff + "毫秒");
                                    stopScan();
                                    stopScanTimer();
                                    mScanFailCount = 0;
                                    stopConnectTimer();
                                    isFirst = true;
                                    mConnectReCount = 0;
                                    connectBle(bleAddress);
                                    // Connect retry timing: one reconnect at 2.5 s, and
                                    // BleConnectFail at 5 s unless GATT_CONNECTED removes the
                                    // pending run first.
                                    handler.postDelayed(mConnectRunnable, 2500);
                                    break;
                                }
                            } else {
                                //根据mac地址判断
                                if (bleAddress.equals(bleAddressNet)) {
                                    stopScanTimer();
                                    isMatch = true;
                                    Log.d(tag, "匹配到蓝牙MAC地址:" + bleAddress);
                                    mCount133Error = 0;
                                    mConnectReCount = 0;
                                    mDoorNumber = doorNumber;
                                    mBleAddress = bleAddress;
                                    OpenDoorCommon.doorModel = OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL;
                                    mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long diff = currentTimeMillis - timeStartScan;
                                    Log.d(tag, "蓝牙扫描到匹配到MAC地址耗时:" + diff + "毫秒");
                                    stopScan();
                                    mScanFailCount = 0;
                                    connectBle(bleAddress);
                                    handler.postDelayed(mConnectRunnable, 2500);
                                    break;
                                }
                            }
                        }
                        // isMatch stays true after the first match until LinkBlue resets it, so
                        // this log only appears before any device has matched.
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

    /**
     * Bind the BluetoothLe service
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.e(tag, "开始执行onServiceConnected");
            // The adapter is replaced by the one returned from initialize, and that adapter is
            // used for scans from then on.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (mBluetoothLeService != null) {
                mBluetoothAdapter = mBluetoothLeService.initialize();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            LogUtil.e("-------onServiceDisconnected-------mBluetoothLeService is Disconnected");
        }
    };


    /**
     * Lists every action the receiver handles; ACTION_UUID is registered, but onReceive has no
     * branch for it, so it is ignored.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("133");
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        intentFilter.addAction("finishbind");
        return intentFilter;
    }

    /**
     * Converts milliseconds to seconds, so 2350 becomes 2.35.
     */
    public double getOpenTime(long time) {
        double diff = time * 1.0;
        return diff / 1000.0;
    }

    private void sendDisconnectCmd() {
        if (mBluetoothLeService != null) {
            // Both checks read the static service reference, so with no service bound this method
            // does nothing.
            String bluetoothCmd = "AT";
            mBluetoothLeService.WriteValue(bluetoothCmd);
            Log.d(tag, "发送AT断开指令");
        }
        if (mBluetoothLeService != null) {
            LogUtil.d("收到回复使断开蓝牙");
            mBluetoothLeService.disconnect();
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that first calls getIntance; retry
     * runnables and popup updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);

                switch (msg.what) {

                    case MSG_BLE_DISCONNECT:
                        // Only the vertical/wall link is still up at this point; the simple path
                        // disconnects right after its write.
                        if (OpenDoorCommon.doorModel == OpenDoorCommon.DOOR_MODEL_VERTICAL_OR_WALL) {
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.disconnect();
                            }
                        }
                        isRegister = false;
                        if (popuWindow != null) {
                            // obj must be a boxed int. Any other type throws, and the exception is
                            // caught and printed below, so the popup is left unchanged.
                            int result = (int) msg.obj;
                            switch (result) {
                                case OpenDoorCommon.OpenBLENotMatch:
                                    LogUtil.d("蓝牙钥匙不匹配(未授权)");
                                    popuWindow.stop(OpenDoorCommon.OpenBLENotMatch);
                                    break;
                                case OpenDoorCommon.OpenBLEHardFail:
                                    LogUtil.d("蓝牙操作开门硬件故障");
                                    popuWindow.stop(OpenDoorCommon.OpenBLEHardFail);
                                    break;
                                case OpenDoorCommon.OpenBLEHardSuccess:
                                    LogUtil.d("蓝牙操作开门硬件成功");
                                    popuWindow.stop(OpenDoorCommon.OpenBLEHardSuccess);
                                    break;
                                case OpenDoorCommon.OpenBLEOverDue:
                                    LogUtil.d("蓝牙开门权限过期");
                                    popuWindow.stop(OpenDoorCommon.OpenBLEOverDue);
                                    break;
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //解绑服务
    private void unBind() {
        // Unbinds through the current activity field, and only while the flag that register set is
        // still true.
        if (isRegister) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            LogUtil.d("OpenDoorBluetoothUtil:onDestroy");
            activity.unbindService(mServiceConnection);
        }
        isRegister = false;
    }

    private void checkPermission() {

    }

    /**
     * 连接重试的定时任务(只重连一次,再失败则通知测试页)
     */
    Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Keyed to mConnectReCount: at 2.5 s the count becomes 1 and the door is reconnected;
            // at 5 s it becomes 2, resets to 0, and BleConnectFail goes to the test page.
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

    private void connectBle(String bleAddress) {
        Log.d(tag, "连接蓝牙地址:" + bleAddress);
        // The timestamp is taken even when no service is bound; in that case no connect happens,
        // and the retry or connect timers do the reporting.
        timeStartConnect = System.currentTimeMillis();
        if (mBluetoothLeService != null) {
            Log.d(tag, "mBluetoothLeService 不为空,开始连接");
            mBluetoothLeService.connect(bleAddress);
        } else {
            Log.d(tag, "mBluetoothLeService 是空");
        }
    }

    /**
     * 扫描的定时器
     */
    class BleScanTimer extends CountDownTimer {
        /**
         * Counts down with a tick: a count of 0 starts scanning, 1 restarts the scan, 2 or more
         * stops it and resets to 0. It shares mScanReCount with mScanRunnable, and at finish it
         * reports BleScanFail if nothing matched.
         */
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
            if (!isMatch) {
                //没扫到则停止扫描并断开蓝牙连接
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
     * 回复定时器(倒计时4秒)
     */
    class BleReplyTimer extends CountDownTimer {
        /**
         * A 4 s reply limit; a reply or stopReplyTimer cancels it first.
         */
        public BleReplyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // For the model-3 constant, a timeout is still shown as success. BleNoReply goes to
            // the test page in every case.
            if (OpenDoorCommon.doorModel == CONNEC_TYPE_BLE_SIMPLE) {//简易门禁定时几秒后显示成功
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
     * 服务查找定时器(倒计时4秒)
     */
    class BleCharacterTimer extends CountDownTimer {
        /**
         * Started on GATT_CONNECTED; it reports BleScanCharacterFail unless services are
         * discovered within its time.
         */
        public BleCharacterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            sendMsgToTest(OpenDoorCommon.BleScanCharacterFail, 0);
        }

    }

    /**
     * obj is boxed as a Double holding seconds for success codes and 0 for failures; without a
     * test handler nothing is sent.
     */
    private void sendMsgToTest(int what, double obj) {
        if (mTestHandler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            mTestHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on a new thread and returns quietly with no network. It sends the door number chosen at
     * match time and the given connect type; failures are only printed and the server result is
     * only logged.
     */
    public void uploadOpenDoorRecord(final int ConnectType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("上传蓝牙进出记录");
                if (!CommonUtils.isNetworkAvailable(UIUtils.getContext())) {
                    LogUtil.d("上传记录网络无法连接");
                    return;
                }
                String nameSpace = "http://tempuri.org/";
                String methodName = "CreateOpenDoorRecords";
                JSONObject recordJsonObject = new JSONObject();
                JSONObject param = new JSONObject();
                try {
                    recordJsonObject.put("ConnectType", ConnectType);
                    recordJsonObject.put("OpenDoorTime", TimeUtils.getTimeNow2());
                    recordJsonObject.put("OpenDoorType", 1);
                    recordJsonObject.put("DoorNumber", mDoorNumber);

                    String recordString = recordJsonObject.toString();
                    // The service expects a list of records, so the single record is wrapped as a
                    // one-element JSON array.
                    recordString = "[" + recordString + "]";
                    LogUtil.d("------上传蓝牙进出记录---------recordString:  " + recordString);
                    param.put("UserId", StaticBean.USERID);
                    // 先放占位值-101, 再替换成记录数组
                    param.put("RecordsList", -101);
                    // For example {"UserId":"u1","RecordsList":-101} becomes
                    // {"UserId":"u1","RecordsList":[{"ConnectType":1,...}]}, so the array goes in
                    // as raw JSON instead of a quoted string.
                    String se = param.toString().replace("-101", recordString);
                    LogUtil.d("------上传蓝牙进出记录---------se:  " + se);
                    // A blocking web-service call using the namespace and method name set above,
                    // which is why it runs off the main thread.
                    String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                    LogUtil.d("------上传蓝牙进出记录---------value:  " + "上传进出记录返回结果:" + value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
