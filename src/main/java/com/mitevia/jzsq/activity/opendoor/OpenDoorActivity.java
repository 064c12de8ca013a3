/*
 * Shows the signed-in user's door QR code, refreshed from a web service every ten seconds while
 * the screen is resumed, and a grid of the user's houses with their door listening status. Two
 * background threads call the web service with the user id and post their results to the handler.
 * Message what 2 carries the QR text, what 4 the house list, and what 1 an error that either opens
 * a bind-client dialog or closes the screen. The one-key button opens a door over Bluetooth
 * through OpenDoorBluetoothUtil2 once the stored key data are present. The menu items lead to
 * authorization management and open history.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.adapter.MyHouseAdapter;
import com.mitevia.jzsq.bean.DoorListenItemBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.jpush.MyReceiver;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.InnerGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OpenDoorActivity extends Activity implements View.OnClickListener {

    private String tag = OpenDoorActivity.class.getSimpleName();

    private ImageButton btnback, btnlist;
    private TextView txttitle;
    private ImageView ivPassWordQR;
    private LinearLayout onekey, authormanager;
    private String scannedDeviceAddress;// 蓝牙设备地址
    private Context context;
    private Intent intent;
    private boolean isSend = false;
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private MyReceiver myReceiver;
    private BluetoothAdapter mBluetoothAdapter;

    private ListView listview;

    private ScrollView svQRCode;

    private TimeCountGetRQ timeCountgetRQ;

    private InnerGridView gridview_QR;

    private MyHouseAdapter adapter;

    /**
     * Rows for the house grid; case 4 empties and refills this same list before building a new
     * MyHouseAdapter on it.
     */
    ArrayList<DoorListenItemBean> list = new ArrayList<DoorListenItemBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opendoor);
        // The shared Bluetooth helper is initialized with this activity before any openDoor call,
        // whether from the button or from onActivityResult.
        OpenDoorBluetoothUtil2.getIntance().init(this);
        context = this;
        initView();
        initData();
    }

    private void initView() {

        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);

        txttitle = ((TextView) findViewById(R.id.txtname));
        txttitle.setText("手机开门");

        btnlist = (ImageButton) findViewById(R.id.top_img_menu);
        btnlist.setImageResource(R.drawable.ic_work_list);
        btnlist.setVisibility(View.VISIBLE);
        btnlist.setBackgroundResource(R.drawable.btn_back_bg);
        btnlist.setOnClickListener(this);

        ivPassWordQR = (ImageView) findViewById(R.id.ivQRCode);
        onekey = (LinearLayout) findViewById(R.id.layout_opendoor);
        authormanager = (LinearLayout) findViewById(R.id.layout_authormanager);
        listview = (ListView) findViewById(R.id.listview_QR);
        svQRCode = (ScrollView) findViewById(R.id.svQRCode);
        gridview_QR = (InnerGridView) findViewById(R.id.gridview_QR);
    }

    private void initData() {
        onekey.setOnClickListener(this);
        authormanager.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Each resume fetches a fresh QR code and house list and starts a new ten-second timer;
        // onPause cancels that timer, so refreshing runs only while the screen is in the
        // foreground.
        getValue();
        getDoorsListenStatus();
        timeCountgetRQ = new TimeCountGetRQ(10*1000, 10*1000);
        timeCountgetRQ.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        timeCountgetRQ.cancel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        timeCountgetRQ.cancel();
        super.onDestroy();
    }

    /**
     * Runs the CreateQRCode call off the main thread with a JSON body holding only UserId. An
     * empty reply becomes a what 1 error with the empty-result text; a non-empty one is parsed by
     * getRegistr on the same thread. Network or parsing exceptions are only printed, and no
     * message is sent then.
     */
    private void getValue() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "CreateQRCode";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", StaticBean.USERID);
                    String params = jsonObject.toString();
                    String value = WebServiceUtil.CallWebService(
                            StaticBean.URL, nameSpace, methodName, params);
                    if (!TextUtils.isEmpty(value)) {
                        getRegistr(value);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "返回结果为空";
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * When IsSuccess is true, the QRCode field goes to the handler as what 2 under the bundle key
     * "qrStr"; optString gives an empty string when that field is absent. Otherwise ErrorMessage
     * goes as what 1. A failure reply without that field throws a JSONException, which is caught
     * and printed with nothing sent.
     */
    private void getRegistr(String value) {
        try {
            JSONObject object = new JSONObject(value);
            boolean isSuccess = object.optBoolean("IsSuccess");
            if (isSuccess) {
                // 返回结果
                String qrStr = object.optString("QRCode");
                Bundle bundle = new Bundle();
                bundle.putString("qrStr", qrStr);
                Message msg = new Message();
                msg.what = 2;
                msg.setData(bundle);
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = object.getString("ErrorMessage");
                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取门禁管制情况
     */
    private void getDoorsListenStatus() {
        // Same pattern as getValue but calls GetDoorsListenStatus; a non-empty reply is handled by
        // getReturnDoorsListenStatus on this thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "GetDoorsListenStatus";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserId", StaticBean.USERID);
                    System.out.println(" StaticBean.USERID" + StaticBean.USERID);
                    String params = jsonObject.toString();
                    String value = WebServiceUtil.CallWebService(
                            StaticBean.URL, nameSpace, methodName, params);
                    if (!TextUtils.isEmpty(value)) {
                        getReturnDoorsListenStatus(value);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "返回结果为空";
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * KeyHouses holds a JSON array as a string, and each element is copied as a string into the
     * "keyHouse" bundle array for what 4, where it is parsed again as an object. When KeyHouses is
     * missing or empty, the array stays null, which case 4 treats as having no houses.
     */
    private void getReturnDoorsListenStatus(String value) {
        try {
            JSONObject object = new JSONObject(value);
            boolean isSuccess = object.optBoolean("IsSuccess");
            if (isSuccess) {
                // 返回结果
                String keyHouse = object.optString("KeyHouses");
                Bundle bundle = new Bundle();
                String[] strs = null;
                if (!TextUtils.isEmpty(keyHouse)) {
                    JSONArray array = new JSONArray(keyHouse);
                    strs = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        strs[i] = array.getString(i);
                    }
                }
                bundle.putStringArray("keyHouse", strs);

                Message msg = new Message();
                msg.what = 4;
                msg.setData(bundle);
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = object.getString("ErrorMessage");
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 消息处理
    private Handler handler = new Handler() {
        // Created with the activity on the main thread, so the web-service threads post here and
        // all view changes happen on the main thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1: // 提示弹框
                    // An error containing the bind-client text opens a dialog and stops the QR
                    // refresh timer. Any other error, including an empty reply, toasts the text
                    // and closes the screen.
                    if (msg.obj.toString().contains("请先绑定客户号")) {
                        CommonUtils.showNotBindClientCodeDialog(OpenDoorActivity.this);
                        timeCountgetRQ.cancel();
                    } else {
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 2:
                    final String qrStr = bundle.getString("qrStr");
                    // The QR text is drawn as a 250 by 250 bitmap by CommonUtils.createImage.
                    if (qrStr != null) {
                        ivPassWordQR.setImageBitmap(CommonUtils.createImage(
                                getApplicationContext(), qrStr, 250, 250));
                    }
                    break;

                case 3:
                    // obj is read as an integer result code; 1001, 1002 and 1003 each show their
                    // own toast, and other codes show nothing.
                    String result = msg.obj.toString().trim();
                    switch (Integer.valueOf(result)) {
                        case 1001:
                            Toast.makeText(context, "WIFI钥匙不匹配(未授权)",
                                    Toast.LENGTH_SHORT).show();
                            break;

                        case 1002:
                            Toast.makeText(context, "WIFI操作开门硬件失败",
                                    Toast.LENGTH_SHORT).show();
                            break;

                        case 1003:
                            Toast.makeText(context, "WIFI操作开门硬件成功",
                                    Toast.LENGTH_SHORT).show();
                            break;


                    }
                    break;

                case 98:
                    Toast.makeText(context, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;

                case 99:
                    // Replaces the list reference with the ArrayList carried in obj, then asks the
                    // current adapter to redraw.
                    list = (ArrayList<DoorListenItemBean>) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;

                case 4:
                    Bundle bundle2 = msg.getData();
                    String keyHouse[] = bundle2.getStringArray("keyHouse");
                    // Rows are rebuilt from scratch. An element missing any of the six fields
                    // throws JSONException and is skipped, so only complete entries are kept.
                    list.clear();
                    for (int i = 0; keyHouse != null && i < keyHouse.length; i++) {
                        String doorListenItem = keyHouse[i];
                        try {
                            JSONObject object = new JSONObject(doorListenItem);
                            DoorListenItemBean bean = new DoorListenItemBean();
                            bean.setHouseName(object.getString("HouseName"));
                            bean.setIsListen(object.getBoolean("IsListen"));
                            bean.setBuildId(object.getInt("BuildID"));
                            bean.setDoorNumber(object.getString("DoorNumber"));
                            bean.setDoorType(object.getInt("DoorType"));
                            bean.setIsBuilding(object.getBoolean("IsBuild"));
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // No rows, whether from a null array, an empty one or every element failing to
                    // parse, is treated as having no door permission and closes the screen.
                    if (list == null || list.size() == 0) {
                        Toast.makeText(context, "您没有开门权限，如有疑问请联系管理处", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Each refresh builds a new adapter that is handed this handler. The
                        // grid's height is then set from its children, and svQRCode is scrolled to
                        // y 20.
                        adapter = new MyHouseAdapter(list, getApplicationContext(), handler);
                        gridview_QR.setAdapter(adapter);
                        CommonUtils.setGridViewHeightBasedOnChildren(context, gridview_QR);
                        svQRCode.smoothScrollTo(0, 20);
                    }
                    break;
            }
        }

        ;
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_opendoor: // 一键开门
                // Opening needs at least one entry in StaticBean.bleInfoList and an EKey other
                // than the empty string; each failed check shows its own toast.
                if (StaticBean.bleInfoList.size() == 0){
                    Toast.makeText(context, "您没有开门权限，如有疑问请联系管理处", Toast.LENGTH_SHORT).show();
                }else if(StaticBean.EKey.equals("")){
                    Toast.makeText(OpenDoorActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取", Toast.LENGTH_SHORT).show();
                }else {
                    openDoor();
                }
                break;
            case R.id.layout_authormanager: // 授权管理
                // Company members are kept out of authorization management.
                if (StaticBean.IsCompanyMember) {
                    Toast.makeText(context, "您不能使用该功能，如有疑问请联系管理员",
                            Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, AuthorManagerActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.top_img_menu: // 开门历史记录
                intent = new Intent(this, OpenDoorHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.top_img_back:
                finish();
                break;

        }
    }

    /**
     * Hands off to the shared OpenDoorBluetoothUtil2 instance that was initialized in onCreate.
     */
    public void openDoor(){
            OpenDoorBluetoothUtil2.getIntance().openDoor();
    }

    /**
     * Request code 1 is handled as the Bluetooth-enable prompt: refusal shows a toast, and
     * approval retries openDoor at once.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult__requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.toastShort(OpenDoorActivity.this, "您拒绝打开蓝牙,无法通过蓝牙开门");
            }
            if (resultCode == Activity.RESULT_OK) {
                openDoor();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The interval equals the total length, so onFinish fires once after ten seconds. It then
     * fetches a new QR code and restarts this same timer, which repeats the refresh every ten
     * seconds until onPause, onDestroy or a bind-client error cancels it.
     */
    class TimeCountGetRQ extends CountDownTimer {
        public TimeCountGetRQ(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint({"ResourceAsColor"})
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // 倒计时结束后刷新二维码并重新计时
        @SuppressLint({"ResourceAsColor"})
        @Override
        public void onFinish() {
            getValue();
            timeCountgetRQ.start();
        }
    }



}
