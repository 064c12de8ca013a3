/*
 * Lets the user pay a parking fee, either for a temporary card whose CarBean arrives in the
 * launching intent or for a car plate whose latest parking record is fetched from the web service.
 * onStart picks the mode. Worker threads call the service and post replies to handler, which
 * parses them into carInfo, refreshes the fee views and asks PayUtil for the payment methods. The
 * confirm button then sends carInfo's amounts to Alipay, UnionPay or WeChat according to
 * payUtil.getPayType(). The activity closes when a "pay_success" broadcast arrives.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParkFeeByCarNumActivity extends Activity implements View.OnClickListener {
	private static final String tag = PayParkFeeByCarNumActivity.class.getSimpleName();
	private ImageButton ibBack; // 返回
	private TextView tvTitle; // 标题
	private CheckBox ZFBCheckBox, YHKCheckBox;
	private Button layConfirm; // 确定
	private View layCarNum, layParkFee, layNoCar, layScrollView;
	private TextView tvCarNum, tvCarInDate, tvParkFee;
	private CustomProgressDialog progressDialog;
	/**
	 * Rebuilt from carList by generateIdNameListData, with only the name set, and handed to the
	 * plate picker dialog.
	 */
	private List<IdNameBean> nameList = new ArrayList<IdNameBean>(); // 车牌列表的IdName
	private List<CarBean> carList = new ArrayList<CarBean>(); // 车辆列表信息
	/**
	 * Written on the UI thread just before each worker thread starts and read inside that thread's
	 * run, so each request method sets both before starting its thread.
	 */
	private String nameSpace, methodName;
	/**
	 * Read from the intent with -1 when absent; onStart compares it against
	 * IConstant.PayType_TemporaryCard to choose between temporary-card and plate mode.
	 */
	private int payType;
	/**
	 * Reset to null at the start of each plate lookup and filled by parseInfo. getParameter and
	 * submitInfo dereference it, so payment only works after a fee record has loaded.
	 */
	private CarBean carInfo = null; // 车辆信息
	/**
	 * Message codes used for replies posted to handler: 10 for the bound car list, 11 for the
	 * Alipay quick-pay order and 20 for the UnionPay transaction number.
	 */
	private static final int Msg_Get_My_Car_List = 10; 
	private static final int Msg_Ali_Quick_Pay =11; 
	private static final int Msg_Go_To_Union_Pay=20;
	private LinearLayout line_pay;
	private RelativeLayout zfb_pay, yhk_pay;
	private PayUtil payUtil;
	private Handler handler;
	private MyReceiver mReceiver;
	/**
	 * Dismisses the progress dialog for every message, then handles code 100 as a
	 * supported-payment-methods reply and code 107 as an error text to toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 100:  //支持的支付方式
				parseSupportPayWayInfo(msg.obj.toString());
				break;
			case 107:
				ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_pay_park_fee_by_car_num);
		// Null when the caller passes no "carInfo" extra; in temporary-card mode onStart uses it
		// without a check.
		carInfo = (CarBean) getIntent().getSerializableExtra("carInfo");
		payType = getIntent().getIntExtra("payType", -1);
		initViewAndSetListener();
		//注册广播
		mReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter("pay_success");
		registerReceiver(mReceiver, filter);
		//支付结果
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				// Posted by getValue when the service reply is null.
				case 3: // 获取数据失败
					ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, "获取支付方式失败");
					break;
				case Msg_Get_My_Car_List: // 我的车牌号列表
					parseCarListInfo(msg.obj.toString());
					// An empty list, including one left empty by a failed parse, offers to bind a
					// car instead of opening the picker.
					if (carList.size() > 0) {
						generateIdNameListData();
						CommonUtils.showDialogSingleChoiceListCarNum(PayParkFeeByCarNumActivity.this, nameList, tvCarNum);
					} else {
						showDialogNotBindCar();
					}
					break;
				case Msg_Ali_Quick_Pay: //支付宝快速支付
					AliPayUtils.parseOrderInfo(PayParkFeeByCarNumActivity.this, msg.obj.toString());
					break;
				case Msg_Go_To_Union_Pay:
					parseUnionPayInfo(msg.obj.toString());
					break;
					default:
					break;
				// Placed after default, but every case ends in break, so the order of the cases
				// does not change what runs.
				case 105: // 获取最后的停车信息
					parseInfo((String) msg.obj);
					break;
				case 107: // 获取停车费信息异常
					 String error = msg.obj.toString();
					 if(!TextUtils.isEmpty(error)){
						 // A "not in the parking lot" reply is still parsed as parking info, so
						 // the no-car view appears and a returned CarNo is still shown.
						 if(error.contains("不在停车场")){ //处理不在停车场出现的异常
							 parseInfo((String)msg.obj);
						 }else if(error.contains("{")){
							 String errorMessage = null;
							 try {
								 JSONObject jsonObj = new JSONObject(error);
								 errorMessage = jsonObj.optString("ErrorMessage");
								 // optString returns an empty string for a missing key, so in
								 // practice the check only skips "-1" and empty plate numbers.
								 if( jsonObj.optString("CarNo") != null && !"-1".equals(jsonObj.optString("CarNo")) 
										 && !TextUtils.isEmpty(jsonObj.optString("CarNo"))){
									 tvCarNum.setText(jsonObj.optString("CarNo"));
								 }

							 } catch (JSONException e) {
								e.printStackTrace();
							 } 
							 ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, errorMessage);
						 }else{
							 ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, error);
						 }
					 }
					break;
				}
			}
		};
		// Created after handler so that PayUtil's replies, such as the payment items requested
		// later, reach the switch above.
		payUtil = new PayUtil(this, handler);
	}

	private void showDialogNotBindCar() {
		// showInfoNoticeDialog must run first, because the lines below rewrite the shared
		// CommonUtils.tvConfirm that it sets up.
		CommonUtils.showInfoNoticeDialog("否", this, "当前没有绑定任何车辆，是否绑定？");
		CommonUtils.tvConfirm.setText("是");
		CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				Intent intent = new Intent(getApplicationContext(), BindCarNumActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		LogUtil.e("------onStart-------");
		//绑定车辆成功，返回
		if(CommonUtils.isBindSuccess){
			CommonUtils.isBindSuccess = false;
		}
		// For a temporary card, the carInfo from the intent is used directly, so the caller must
		// supply it whenever payType is PayType_TemporaryCard.
		if (payType == IConstant.PayType_TemporaryCard) { // 临时卡缴纳
			tvTitle.setText("我用临时卡");
			layCarNum.setVisibility(View.GONE);
			showParkFeeInfo(carInfo);
			payUtil.getParkAppPaymentItems(0, carInfo.getCarId());
		} else { // 车牌支付
			tvTitle.setText("我用车牌号");
			layCarNum.setVisibility(View.VISIBLE);
			// Runs on every onStart, so the fee is refetched whenever the screen becomes visible
			// again.
			getInfo();
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		LogUtil.e("------onResume-------");
		super.onResume();
	}

	/**
	 * Sends GetTollItemList with a hand-built parameter string; no caller appears in this class.
	 */
	private void getFeeTypeList() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetTollItemList";
		String userid = StaticBean.USERID;
		String paramss = "{" + "userid" + ":" + userid + "," + "houseId" + ":0"
				+ "}";

		getValue(StaticBean.URL, nameSpace, methodName, paramss, 2);

	}

	/**
	 * Calls the service synchronously on a new thread. A non-null reply is only parsed and its
	 * fields read, with nothing sent back; a null reply posts code 3, and any exception is only
	 * logged.
	 */
	private void getValue(final String urls,final String nameSpaces,
			final String methodNames,final String paramss,final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (replyText != null) {
						Log.e("tag",replyText);
						try {
							JSONObject item = new JSONObject(replyText);
							item.optString("IsSuccess");
							item.optString("ErrorMessage");	
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//获取电子支付方式支付列表
	private void getSupportPayWay(){
		// Asks for the payment methods the server supports; the reply goes to mHandler rather than
		// handler.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else{
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName="GetPropertyAppPaymentItems";
			
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			LogUtil.e("param="+strEntity.toString());
			new Thread(new Runnable(){
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, mHandler);
				}}).start();
		}
	}
	
	private void parseSupportPayWayInfo(String obj) {
		// The "methods" string is passed to PayUtil to show the matching options, and an empty
		// reply hides the whole payment row.
		if(!TextUtils.isEmpty(obj)){
			try {
				JSONObject jsonObject = new JSONObject(obj);
				String payWay = jsonObject.optString("methods");
				payUtil.updatePayWayUI(null, payWay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			line_pay.setVisibility(View.GONE);
		}
	}
	
	//银联快速支付
	private void getUnionPay(){
		// Requests a UnionPay transaction for the current carInfo; the reply arrives as
		// Msg_Go_To_Union_Pay and is handled by parseUnionPayInfo.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else{
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName="PayParkFeeByUnionPhonePay";
			
			JSONObject param=getParameter();
		    String par=param.toString();
			final String strEntity = par;
			LogUtil.e("param="+strEntity.toString());
		
			new Thread(new Runnable(){
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Go_To_Union_Pay, handler);
				}}).start();
		}
	}
	
	private void parseUnionPayInfo(String obj) {
		try {
			// Takes the TN field from the reply and starts the UnionPay SDK pay screen with it,
			// passing mode "00"; any parse or launch exception is only logged.
			JSONObject jsonObject = new JSONObject(obj);
			String tn = jsonObject.optString("TN");
			Log.e("tn",tn);
			UPPayAssistEx.startPayByJAR(PayParkFeeByCarNumActivity.this, PayActivity.class, null, null, tn,"00");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//支付宝快捷支付
	private void aliQuickPay() {
		// Requests an Alipay quick-pay order for the current carInfo; the reply arrives as
		// Msg_Ali_Quick_Pay and is passed to AliPayUtils.parseOrderInfo.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else{
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName="PayParkFeeByAliQuickPay"; 
			
			JSONObject param=getParameter();
			final String strEntity = param.toString();
			new Thread(new Runnable(){
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Ali_Quick_Pay, handler);
				}}).start();
		}
	}
	private JSONObject getParameter(){
		// Shared body for the quick-pay, UnionPay and WeChat requests. Total is the record's total
		// amount and ShouldTotal its payable amount, with fee and account use fixed at 0.00.
		// Example: total 8.0 and payable 6.0 give Total 8.0 and ShouldTotal 6.0. carInfo must be
		// non-null here.
		JSONObject param=new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("PayMethod", 1);
			param.put("Total", carInfo.getTotalAmount());
			param.put("HandlingCharge", 0.00);
			param.put("CurInID", carInfo.getCarId());
			param.put("ShouldTotal", carInfo.getPayAmount());
			param.put("AccountUsed", 0.00);
			param.put("Subject", "停车费支付");   
			param.put("Body", "您正在通过" + getString(R.string.app_name) + "支付停车费");		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public void getParkFeeByCarNum(String carNum) {
		// Clears the shown fee and entry time before the request, so stale values never stay on
		// screen while a new plate loads.
		tvParkFee.setText("0");
		tvCarInDate.setText("进场时间：");
		LogUtil.e("-----getParkFeeByCarNum-------carNum===" + carNum);
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			carInfo = null;

			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("CarNo", carNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetParkCarInfoByCarNo";
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Posts the reply as code 202.
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity,
							202,
							handler);
				}
			}).start();
		}
	}

	// 解析已绑定车辆信息
	private void parseCarListInfo(String obj) {
		// Cleared first so that a reply that fails to parse leaves an empty list rather than the
		// previous one.
		carList.clear();
		try {
			carList.addAll(SQTUtil.getCarList(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取已绑定车辆
	private void getMyCarListInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetMyCarList";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, Msg_Get_My_Car_List, handler);
				}
			}).start();
		}
	}

	// 解析最后一次停车信息
	private void parseInfo(String obj) {
		// "-1" as CarNo means no car is bound, so the bind dialog is shown and the views are left
		// unchanged.
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// 如果返回值是-1则提示车辆未绑定
			if ("-1".equals(jsonObj.optString("CarNo"))) {
				showDialogNotBindCar();
				return;
			}
			// With a CarInfo object, fields are copied into a new CarBean, and optDouble yields
			// NaN for a missing amount. Payment methods are then requested for that record id.
			// Without one, only the plate number is shown.
			JSONObject car = jsonObj.optJSONObject("CarInfo");
			if (car != null) {
				carInfo = new CarBean();
				carInfo.setCarId(car.optInt("id"));
				carInfo.setElecPayType(car.optString("supportmethod"));
				carInfo.setCarNum(car.optString("carnum"));
				carInfo.setCardNo(car.optString("cardnum"));
				carInfo.setCarParkingLot(car.optString("parkname"));
				carInfo.setCarInDate(car.optString("intime"));
				carInfo.setPayAmount(car.optDouble("shouldAmount"));
				carInfo.setTotalAmount(car.optDouble("amount"));
				payUtil.getParkAppPaymentItems(0, carInfo.getCarId());
			}else if(!TextUtils.isEmpty(jsonObj.optString("CarNo"))){
				tvCarNum.setText(jsonObj.optString("CarNo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSON error, so the screen always ends in either the fee view or the
		// no-car view.
		showParkFeeInfo(carInfo);
	}

	private void showParkFeeInfo(CarBean carInfo) {
		// A null bean disables the confirm button and shows the no-car layout; otherwise the
		// plate, formatted entry time and total amount are filled in.
		layScrollView.setVisibility(View.VISIBLE);
		if (carInfo == null) {
			layConfirm.setEnabled(false);
			layParkFee.setVisibility(View.GONE);
			layNoCar.setVisibility(View.VISIBLE);
		} else {
			layConfirm.setEnabled(true);
			layParkFee.setVisibility(View.VISIBLE);
			layNoCar.setVisibility(View.GONE);
			tvCarNum.setText(carInfo.getCarNum());
			tvCarInDate.setText("进场时间: "
					+ DateUtil.getCommonDate(carInfo.getCarInDate()));
			tvParkFee.setText(CommonUtils.getDifferentShowForDecimal(carInfo
					.getTotalAmount()));
		}
	}

	private void getInfo() {
		// Resets the fee to "0" so canSubmit blocks payment until a real amount arrives.
		tvParkFee.setText("0");
		tvCarInDate.setText("进场时间：");
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			carInfo = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", Integer.parseInt(StaticBean.USERID));
						final String strEntity = param.toString();
						nameSpace = "http://tempuri.org/";
						methodName = "GetLastParkCarInfo";
						String replyText = WebServiceUtil.CallWebService(
								StaticBean.URL, nameSpace, methodName,
								strEntity);
						LogUtil.e("param=" + param + "\n" + "replyText=" + replyText);
						if (replyText != null) {
							JSONObject jsonObject = new JSONObject(replyText);
							String isSuccess = jsonObject.optString(
									"IsSuccess");
							// IsSuccess is compared as the string "true". Any other value sends
							// the whole body as error 107, and a null response shows the no-car view.
							if (isSuccess.equals("true")) {
								// 105 is parsed by parseInfo; 107 goes to the error branch, which
								// can still recover a plate number from JSON.
								handler.obtainMessage(105, replyText)
										.sendToTarget();
							} else {
								handler.obtainMessage(107, replyText)
										.sendToTarget();
							}
						} else {
							postLastParkInfoFailed();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						postLastParkInfoFailed();
					} catch (Exception e) {
						e.printStackTrace();
						postLastParkInfoFailed();
					}
				}
			}).start();
		}
	}

	private void postLastParkInfoFailed() {
		// Called from the worker thread, so the view updates are posted through handler to run on
		// the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopProgressDialog();
				showParkFeeInfo(null);
			}
		});
	}

	private void initViewAndSetListener() {
		// Binds the views and attaches click listeners to only the back button, the plate text and
		// the confirm button.
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我用车牌号");
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		tvCarNum.setOnClickListener(this);
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		tvParkFee = (TextView) findViewById(R.id.tvParkFee);
		tvCarInDate = (TextView) findViewById(R.id.tvCarInDate);
		layScrollView = findViewById(R.id.layScrollView);
		layParkFee = findViewById(R.id.layParkFee);
		layNoCar = findViewById(R.id.layNoCar);
		layCarNum = findViewById(R.id.layCarNum);
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);
		ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm: // 确定
			if (canSubmit()) {
				// Codes from PayUtil: 0 means the payment methods have not loaded, 1 is Alipay
				// web, 2 UnionPay, 3 Alipay quick pay and 4 WeChat; any other value asks the user
				// to choose.
				if (payUtil.getPayType() != 0) {
					if (payUtil.getPayType() == 3) { // 支付宝快捷支付
						aliQuickPay();
					} else if(payUtil.getPayType() == 1){ // 支付宝网页支付
						submitInfo();
					}else if(payUtil.getPayType() == 2){ //银联快速支付
						getUnionPay();
					}else if(payUtil.getPayType() == 4){ //微信
						payUtil.payParkFeeByWftWxAppPay(getParameter().toString());
					} else {
						ToastUtil.toastShort(getApplicationContext(), "请选择支付方式！");
					}
				} else {
					ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
				}
			}
			break;
		case R.id.tvCarNum: // 车牌号
			// Tapping the plate loads the bound cars; the reply either opens the plate picker or
			// offers to bind one.
			getMyCarListInfo();
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitInfo() {
		// Builds a relative return URL from carInfo. Example: total 8.0, id 12 and payable 6.0
		// give "...total=8.0&accountused=0&curinid=12&shouldtotal=6.0&online=true".
		String returnURL = "/pay/pay.aspx?parkpayment=1&parkpaymenttype=1&"
				+ "total=" + carInfo.getTotalAmount() + "&accountused=0" + "&curinid="
				+ carInfo.getCarId() + "&shouldtotal=" + carInfo.getPayAmount() + "&online=true";
		AliPayUtils.aliWebPay(this, handler, returnURL);
	}

	// 判断是否可以提交
	private boolean canSubmit() {
		// Reads the displayed fee text, so a screen still showing the reset "0" parses to 0.0 and
		// is refused.
		if (Double.parseDouble(tvParkFee.getText().toString())==0){
			ToastUtil.toastShort(getApplicationContext(), "暂未产生停车费，无须支付");
			return false;
		}
		return true;
	}	

	// 生成ID与Name列表数据
	private void generateIdNameListData() {
		// Cleared first, so each time the picker opens it lists exactly the current carList, one
		// entry per car, in the same order.
		nameList.clear();
		for (int i = 0; i < carList.size(); i++) {
			IdNameBean name = new IdNameBean();
			name.setName(carList.get(i).getCarNum());
			nameList.add(name);
		}
	}

	// 进度条框
	private void startProgressDialog() {
		// Created lazily; because stopProgressDialog nulls the field, every later start builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	// 进度条框消失
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/*
	 * 广播
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the screen on the "pay_success" action that was registered in onCreate.
			if("pay_success".equals(intent.getAction())){
				finish();
			}
		}}
}
