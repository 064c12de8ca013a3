/*
 * Runs a repeated Bluetooth door-opening test and shows a running tally of each outcome. Tapping
 * the start view launches one background thread. In each round that thread raises the attempt
 * count, asks OpenDoorBluetoothUtil on the UI thread to open the door with this activity's
 * handler, and then blocks on the test_start monitor. The handler counts the reported outcome and
 * calls cancelLock, which notifies that monitor; the thread then sleeps four seconds and starts
 * the next round. The loop keeps going until onDestroy sets exit and interrupts the thread.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.util.UIUtils;
import com.lanvezo.XFHactivity.R;

import java.text.DecimalFormat;

public class BleTestActivity extends Activity implements View.OnClickListener {
    public static final int MSG_FOR_TEST = 100;

    static String TAG = BleTestActivity.class.getSimpleName();

    public ImageButton ibBack;
    public TextView tvTitle;
    public ImageView ivNoData;

    public TextView test_start, test_all_value,
            test_scan_fail_value, test_connect_fail_value,
            test_scan_characteristic_fail_value, test_no_reply_value, test_133_error_value,
            test_success_value, test_success_percent_value, test_open_time_value;

    /**
     * Set by the test thread just before it waits and cleared by cancelLock; cancelLock only
     * notifies while this is true.
     */
    volatile boolean mOpen;

    /**
     * mAllcount is written on the test thread and the others on the UI thread; mAllcount is the
     * divisor of the success percentage.
     */
    public int mAllcount = 0, mScanFailcount = 0, mConnectFailcount = 0,
            mNoReplycount = 0, mScanCharacteristicFailcount = 0, m133ErrorCount = 0 ,mTestSuccessValue = 0;



    /**
     * Built during field initialization on the main thread, so outcome messages passed to
     * OpenDoorBluetoothUtil.openDoor are handled there and can update the text views directly.
     */
    public Handler handler = new Handler(){
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Any exception, such as a success message whose obj is not a Double, is caught and
            // printed, and the steps after the failing line are skipped.
            try {
                super.handleMessage(msg);

                switch (msg.what) {
                    case OpenDoorCommon.BleScanFail:// 扫描设备失败
                        mScanFailcount++;
                        test_scan_fail_value.setText(String.valueOf(mScanFailcount));
                        cancelLock();
                        break;

                    case OpenDoorCommon.BleConnectFail:// 连接设备失败
                        mConnectFailcount++;
                        test_connect_fail_value.setText(String.valueOf(mConnectFailcount));
                        cancelLock();
                        break;

                    case OpenDoorCommon.BleNoReply:// 设备不返回特征值通知
                        mNoReplycount++;
                        test_no_reply_value.setText(String.valueOf(mNoReplycount));
                        cancelLock();
                        break;


                    case OpenDoorCommon.BleScanCharacterFail:// 设备扫描服务失败
                        mScanCharacteristicFailcount++;
                        test_scan_characteristic_fail_value.setText(String.valueOf(mScanCharacteristicFailcount));
                        cancelLock();
                        break;

                    // Counted, but unlike the other outcomes this does not call cancelLock, so the
                    // waiting test thread stays blocked until a later outcome message or
                    // onActivityResult releases it.
                    case OpenDoorCommon.Ble133ErrorFail:// 133错误
                        m133ErrorCount++;
                        test_133_error_value.setText(String.valueOf(m133ErrorCount));
                        break;

                    case OpenDoorCommon.OpenBLEHardSuccess:// 打开设备成功
                        mTestSuccessValue++;
                        test_success_value.setText(String.valueOf(mTestSuccessValue));
                        // mAllcount was raised before openDoor was called, so the divisor is at
                        // least one here; 3 successes out of 4 attempts shows "75%".
                        String percent = getPercent(mTestSuccessValue, mAllcount);
                        test_success_percent_value.setText(percent);

                        // obj carries the open time as a Double; "##.00" always prints two
                        // decimals, so 1.5 shows "1.50" and 0.75 shows ".75".
                        double time = (Double) msg.obj;
                        DecimalFormat df1 = new DecimalFormat("##.00");
                        String stringTime = df1.format(time);
                        test_open_time_value.setText(stringTime);

                        cancelLock();

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * Formats x divided by y as a percentage with two decimals and drops a ".00" tail. For
     * example, 1 of 3 gives "33.33%", and 3 of 4 gives "75.00%", which the suffix check turns into
     * "75%". 0 of any gives ".00%", which becomes "0%". If y is zero, the double division yields
     * NaN or infinity rather than throwing.
     */
    public String getPercent(int x, int y) {
        double baiy = x * 1.0;
        double baiz = y * 1.0;
        double fen = baiy / baiz;
        // 百分比格式,后面不足2位的用0补齐
        DecimalFormat df1 = new DecimalFormat("##.00%"); // ##.00%
        String baifenbi = df1.format(fen);

        if(".00%".equals(baifenbi)){
            baifenbi = "0%";
        }
        if("100.00%".equals(baifenbi)){
            baifenbi = "100%";
        }
        if(baifenbi.endsWith(".00%")){
            baifenbi = baifenbi.substring(0,baifenbi.length()-4) + "%";
        }

        return baifenbi;
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ble_test);

        initViewAndSetListener();
        OpenDoorBluetoothUtil.getIntance().init(this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Request code 1 is handled as the Bluetooth-enable prompt. Refusal only shows a toast, while
     * approval calls cancelLock so a test thread waiting on the current round is released and goes
     * on after its four-second pause.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult__requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.toastShort(BleTestActivity.this, "您拒绝打开蓝牙,无法通过蓝牙开门");
            }
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("蓝牙开关打开成功");
                cancelLock();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("手机开门测试");

        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        test_start = (TextView) findViewById(R.id.test_start);

        test_all_value = (TextView) findViewById(R.id.test_all_value);
        test_scan_fail_value = (TextView) findViewById(R.id.test_scan_fail_value);
        test_connect_fail_value = (TextView) findViewById(R.id.test_connect_fail_value);
        test_no_reply_value = (TextView) findViewById(R.id.test_no_reply_value);
        test_scan_characteristic_fail_value = (TextView) findViewById(R.id.test_scan_characteristic_fail_value);
        test_success_value = (TextView) findViewById(R.id.test_success_value);

        test_133_error_value = (TextView) findViewById(R.id.test_133_error_value);
        test_success_percent_value = (TextView) findViewById(R.id.test_success_percent_value);
        test_open_time_value = (TextView) findViewById(R.id.test_open_time_value);

        test_start.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_start:
                // Taps that UIUtils.isFastClick(1000) flags are ignored; testOpen also refuses to
                // start while an earlier thread is alive.
                boolean fastClick = UIUtils.isFastClick(1000);
                if (!fastClick) {
                    testOpen();
                }
                break;

            case R.id.ibBack:
                finish();
                break;

        }
    }

    volatile boolean exit = false;
    private Thread mTestThread;
    /**
     * Starts the test loop unless the previous test thread is still alive, so repeated taps never
     * run two loops at once.
     */
    public void testOpen() {

        if (mTestThread != null && mTestThread.isAlive()) {
            return;
        }
        mTestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!exit){
                    // Raised on the test thread before the UI post, so the attempt shown and the
                    // divisor used for the percentage already include this round.
                    mAllcount++;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {


                            test_all_value.setText(String.valueOf(mAllcount));
                            OpenDoorBluetoothUtil.getIntance().openDoor(handler);
                        }
                    });

                    // 等待本次开门结果返回后再进行下一次测试
                    synchronized (test_start) {
                        try {
                            // mOpen is set while holding the monitor and before wait, so
                            // cancelLock sees a parked thread; wait releases the monitor until
                            // cancelLock notifies or the thread is interrupted.
                            mOpen = true;
                            Log.d(TAG, "test_start 上锁");
                            test_start.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Four-second pause between rounds, taken only after the previous round's
                        // outcome has been reported.
                        Thread.sleep(4 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        mTestThread.start();

    }



    @Override
    protected void onDestroy() {
        // exit stops the loop at its next check; interrupt breaks a pending wait or sleep, whose
        // InterruptedException is caught, so the thread returns to the loop condition and ends.
        exit = true;
        if (mTestThread != null) {
            mTestThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Wakes the test thread parked on test_start. When mOpen is false, no thread is recorded as
     * waiting and only a log line is written.
     */
    public void cancelLock(){
        if(mOpen){
            synchronized (test_start) {
                test_start.notify();
                mOpen = false;
                Log.d(TAG, "test_start 解锁");
            }
        }else {

            Log.d(TAG, "test_start 没有锁,无需解锁");
        }

    }



}
