/*
 * Lets the user look up a parked car by temporary card number, typed or scanned, and sends the
 * found record to PayParkFeeByCarNumActivity with the temporary-card pay type. A confirm click or
 * a scan result calls getInfo, which shows a progress dialog and runs the web-service call on a
 * new thread, handing it the handler built in onCreate. The handler closes the dialog and, by
 * message code, parses the reply into carList and routes on. carList is the shared state: each
 * parse clears it first, and the forwarding methods read from it. When several cars match, a
 * single-choice list over carList is shown, and getParkFeeByCardNum forwards the entry at a given
 * position.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @className: PayParkFeeByTemporaryCardActivity
 * @classDescription: 停车缴费---通过临时卡缴费
 */

public class PayParkFeeByTemporaryCardActivity extends Activity implements View.OnClickListener {
    private static final String tag = PayParkFeeByTemporaryCardActivity.class.getSimpleName();
    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText  etTempCardNum;     //请输入标识编号的地方
    private ImageView ivScan;            //扫描二维码或者条形码的地方
    private View layConfirm;             //点击覆盖控件确定
    private TextView  tvUseCarNum;       //切换为车牌号码方式
    private CustomProgressDialog progressDialog;
    private String nameSpace;
    private String methodName;
    private final int REQUEST_CODE = 0;
    private Intent intent;
    private Handler handler;

    /**
     * Holds the cars from the latest parsed reply; parseCarInfo and parseInfo clear it before
     * filling it, and turnToNext and getParkFeeByCardNum read from it.
     */
    private List<CarBean> carList = new ArrayList<CarBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_activity_pay_park_fee_by_temporary_card);
        initViewAndSetListener();

        // A Handler made with no Looper argument binds to the thread that creates it, here the
        // main thread, so its messages run where toasts and activity starts are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message code, known or not, closes the loading dialog first, so a reply of
                // any kind ends the wait.
                stopProgressDialog();
                switch (msg.what) {
                    case 100:// 获取汽车信息
                        ToastUtil.toastShort(getApplicationContext(), msg.obj+"");
                        parseCarInfo(msg.obj.toString());
                        break;
                    case 105:
                        parseInfo((String) msg.obj);
                        handleCarInfo();
                        break;
                    case 107:
                        ToastUtil.toastShort(getApplicationContext(), msg.obj+"");
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 解析返回结果 CarInfo
     * @param result
     */
    private void parseCarInfo(String result) {
        JSONObject jsonobj = null;
        try {
            // Clearing before parsing means a malformed reply, or one without the CarInfo key,
            // leaves the list empty, so turnToNext shows the not-found toast instead of forwarding
            // a stale car.
            carList.clear();

            jsonobj = new JSONObject(result);
            JSONObject carinfo = jsonobj.getJSONObject("CarInfo");
            if (carinfo != null) {
                CarBean carBean = new CarBean();
                // The opt getters do not throw on absent keys: a missing id gives 0, a missing
                // string gives an empty string and a missing amount gives NaN.
                carBean.setCarId(carinfo.optInt("id"));
                carBean.setCarNum(carinfo.optString("carnum"));
                carBean.setCardNo(carinfo.optString("cardnum"));
                carBean.setCarParkingLot(carinfo.optString("parkname"));
                carBean.setCarInDate(carinfo.optString("intime"));
                carBean.setPayAmount(carinfo.optDouble("shouldAmount"));
                carBean.setTotalAmount(carinfo.optDouble("amount"));
                carList.add(carBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded; whether the list is empty decides the outcome.
        turnToNext();
    }

    /**
     * 转跳到车牌缴费页面 并将车牌信息传递过去
     */
    private void turnToNext() {
        if (carList.isEmpty()) {
            ToastUtil.toastShort(getApplicationContext(), "未查到此卡信息");
            return;
        }

        // Only the first entry is sent; parseCarInfo adds at most one car, so none of its results
        // is dropped here.
        Intent intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
        // CarBean travels as an Intent extra, so it must stay Serializable or Parcelable. Both
        // forward paths send payType PayType_TemporaryCard.
        intent.putExtra("carInfo", carList.get(0));
        intent.putExtra("payType",IConstant.PayType_TemporaryCard);
        startActivity(intent);
        // finish takes this lookup screen off the back stack, so pressing back on the fee page
        // does not return here.
        finish();
    }


    /**
     * 处理car集合数据
     */
    private void handleCarInfo() {
        // Example: a CarInfoList with one entry forwards at once; two entries open the
        // single-choice list; zero entries, including a reply parseInfo could not read, give the
        // not-found toast.
        if (carList.size() == 1) {
            turnToNext();
        } else if (carList.size() > 1) {
            CommonUtils.showDialogSingleChoiceListCardNum(PayParkFeeByTemporaryCardActivity.this, carList);
        } else {
            ToastUtil.toastShort(getApplicationContext(), "未查到此卡信息");
        }
    }

    /**
     * 按所选位置转跳到车牌缴费页面
     * @param position
     */

    public void getParkFeeByCardNum(int position) {
        // position indexes carList as the last parse left it; a value outside 0..size-1 throws
        // IndexOutOfBoundsException, and unlike turnToNext there is no empty check.
        Intent intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
        intent.putExtra("carInfo", carList.get(position));
        intent.putExtra("payType",IConstant.PayType_TemporaryCard);
        startActivity(intent);
        finish();
    }


    /**
     * 根据卡id获取车辆信息
     * @param parkId
     */

    private void getInfoByCardId(int parkId)
    {
        // Without a network only a toast appears and no dialog opens, so nothing waits on the
        // handler.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            JSONObject json = new JSONObject();
            try {
                // Integer.parseInt throws NumberFormatException, not JSONException, if
                // StaticBean.USERID is not a decimal integer, and that exception is not caught
                // here.
                json.put("UserId", Integer.parseInt(StaticBean.USERID));
                json.put("ID", parkId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = json.toString();
            nameSpace = "http://tempuri.org/";
            methodName = "GetParkCarInfoByID";

            // The call runs on a new thread because Android raises NetworkOnMainThreadException
            // for network use on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
                }
            }).start();
        }
    }






    /**
     * 解析 CarInfoList
     * @param returnStr
     */
    private void parseInfo(String returnStr) {
        JSONObject jsonobj = null;
        JSONArray carinfoList = null;
        try {

            // Entries are added one at a time inside the try, so if element i fails the list keeps
            // entries 0..i-1; for example, three entries whose second is not an object leave one
            // car.
            carList.clear();

            jsonobj = new JSONObject(returnStr);
            carinfoList = jsonobj.getJSONArray("CarInfoList");
            for (int i = 0; i < carinfoList.length(); i++) {
                JSONObject carinfo = carinfoList.getJSONObject(i);
                CarBean carBean = new CarBean();
                carBean.setCarId(carinfo.optInt("id"));
                // Only this list parse copies supportmethod; cars from parseCarInfo leave that
                // field unset.
                carBean.setElecPayType(carinfo.optString("supportmethod"));
                carBean.setCarNum(carinfo.optString("carnum"));
                carBean.setCardNo(carinfo.optString("cardnum"));
                carBean.setCarParkingLot(carinfo.optString("parkname"));
                carBean.setCarInDate(carinfo.optString("intime"));
                carBean.setPayAmount(carinfo.optDouble("shouldAmount"));
                carBean.setTotalAmount(carinfo.optDouble("amount"));
                carList.add(carBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获得carinfo信息
     */
    private void getInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            JSONObject json = new JSONObject();
            try {
                // Same USERID parsing as getInfoByCardId, with the same uncaught
                // NumberFormatException.
                json.put("UserId", Integer.parseInt(StaticBean.USERID));
                // The card number is sent exactly as typed, untrimmed, as a JSON string.
                json.put("CardNo", etTempCardNum.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = json.toString();
            nameSpace = "http://tempuri.org/";
            methodName = "GetParkCarInfoByTmpCard";

            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }


    /**
     * 初始化View
     */
    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我用临时卡");

        etTempCardNum = (EditText) findViewById(R.id.etTempCardNum);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        ivScan.setOnClickListener(this);
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);
        tvUseCarNum = (TextView) findViewById(R.id.tvUseCarNum);
        tvUseCarNum.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //扫描获得
            case R.id.ivScan:
                // The scan result returns through onActivityResult under REQUEST_CODE 0.
                intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // View覆盖点击获得信息
            case R.id.layConfirm:
                // A blank card number is stopped here with a toast before any request is made.
                if (TextUtils.isEmpty(etTempCardNum.getText().toString())) {
                    ToastUtil.toastShort(getApplicationContext(), "请输入临时卡号");
                } else {
                    getInfo();
                }

                break;
            // 切换为车牌号码方式
            case R.id.tvUseCarNum:
                // Switching modes starts the car-number page with no extras, so it gets neither
                // carInfo nor payType.
                intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
                startActivity(intent);
                finish();
                break;
            //返回
            case R.id.ibBack:
                finish();
                break;
        }

    }

    private void startProgressDialog(){
        // The dialog is created lazily and reused until stopProgressDialog clears the field; the
        // next start then builds a new one.
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this,0);
            progressDialog.setMessage("正在加载数据...");
        }
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
    	if (progressDialog != null){
    		progressDialog.dismiss();
    		// Setting the field to null makes a second stop call do nothing and makes the next
    		// start create a fresh dialog.
    		progressDialog = null;
    	}
    }


    /**
     * 扫描获得信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // The scanned value is read only when the result code is RESULT_CANCELED and data
                // is present; any other result code is ignored.
                if (resultCode == RESULT_CANCELED && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("bar_code");
                        etTempCardNum.setText(result);
                        // Unlike the confirm button, there is no empty check before querying, so a
                        // missing bar_code extra sends an empty CardNo.
                        getInfo();
                    }
                }
                break;
        }
    }
}
