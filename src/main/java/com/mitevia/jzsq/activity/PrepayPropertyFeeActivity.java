/*
 * Shows a form for prepaying a property fee: the user picks a room and a fee item loaded from a
 * web service, enters an amount and an optional remark, and pays through the route PayUtil
 * reports. Web calls run on worker threads and post their results to two Handlers on the main
 * thread. handler fills the spinners, shows failures and starts payments; mHandler only takes the
 * supported-payment-way reply. The load order is onResume to the room list, room selection to the
 * fee list, and fee selection to feeid. The shared roomid and feeid fields then feed getParameter
 * and getzfbValue.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayPropertyFeeActivity extends Activity implements View.OnClickListener {
	private static final int Msg_Not_Bind_Client_Code = 10;
	private static final int Msg_Go_To_Union_Pay = 20;
	private static final String tag = PrepayPropertyFeeActivity.class.getSimpleName();//获取自身类名
	private PayUtil payUtil;
	private ProgressBar pbRoom, projectProgress;
	private TextView tvTitle,tvNotice;
	private ImageButton ibMenu, ibBack;
	private View layConfirm;
	private EditText etMoneyNum;
	private EditText mRemark;
	private CustomerSpinner roomsp, projectsp;
	private List<RoomBean> roomlist;
	/**
	 * Both start as "0" and are replaced only by the spinner listeners; getParameter parses them
	 * with Integer.parseInt, so they must hold numeric strings.
	 */
	private String roomid = "0";
	private String feeid = "0";
	/**
	 * Shared by every request method, each of which overwrites them just before starting its
	 * worker thread.
	 */
	private String methodName;
	private String nameSpace;
	private ArrayList<String> listroom, listfee;
	private ArrayAdapter<String> adapter;
	private List<RoomBean> feelist;
	private ArrayAdapter<String> projectAdapter;
	private MyBroadCastReceiver mReceiver;
	private RelativeLayout zfb_pay, yhk_pay;
	private CheckBox ZFBCheckBox;
	private CheckBox YHKCheckBox;
	private LinearLayout line_pay;
	private String guid;
	private ChangCCodeView changCCodeView;
	private CustomProgressDialog progressDialog;
	/**
	 * Created on the activity's thread, so its messages run on the UI thread; every message first
	 * dismisses the progress dialog, even codes with no case such as 3 and 9.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case Msg_Not_Bind_Client_Code:
				CommonUtils.showNotBindClientCodeDialog(PrepayPropertyFeeActivity.this);
				break;
			case Msg_Go_To_Union_Pay:
				parseUnionPayInfo(msg.obj.toString());
				break;
			case 13:
				// Names are added in feelist order, so a spinner position equals a feelist index;
				// with feelist [A, B], choosing position 1 makes GetProjectType set feeid to B's
				// id.
				listfee = new ArrayList<String>();
				for (int i = 0; i < feelist.size(); i++) {
					listfee.add(feelist.get(i).getFeename());
				}
				if (listfee.size() > 0) {
					projectsp.setList(listfee);
					projectAdapter = new ArrayAdapter<String>(
							PrepayPropertyFeeActivity.this, R.layout.myspinner,
							listfee);
					projectProgress.setVisibility(View.GONE);
					projectsp.setVisibility(View.VISIBLE);
					projectsp.setAdapter(projectAdapter);
				}
				// EstateBean.canpay also gates payMoney; when it is false, the reason shown here
				// is the same text payMoney toasts.
				if(EstateBean.canpay){
					tvNotice.setVisibility(View.GONE);
				}else{
					tvNotice.setVisibility(View.VISIBLE);
					tvNotice.setText(EstateBean.reason);
				}
				projectsp.setOnItemSelectedListener(new GetProjectType());
				break;
			case 14:
				ToastUtil.toastShort(getApplicationContext(), "支付失败");
				break;
			case 11:
				// Same index mapping as the fee list: position i in listroom is roomlist.get(i),
				// which GetRoom relies on.
				listroom = new ArrayList<String>();
				for (int i = 0; i < roomlist.size(); i++) {
					listroom.add(roomlist.get(i).getRoomname());
				}
				
				if (listroom.size() > 0) {
					roomsp.setList(listroom);
					adapter = new ArrayAdapter<String>(
							PrepayPropertyFeeActivity.this, R.layout.myspinner,
							listroom);
					pbRoom.setVisibility(View.GONE);
					roomsp.setVisibility(View.VISIBLE);
					roomsp.setAdapter(adapter);
				}
				// The listener is attached after the adapter, and each selection it receives
				// starts a fee list request for that room.
				roomsp.setOnItemSelectedListener(new GetRoom());

				break;
			case 12:
				ToastUtil.toastShort(getApplicationContext(), "没有找到相关信息！");
				break;
			case 105:
				LogUtil.e("------handleMessage---Msg_Request_Info_Success---msg.obj:  "+msg.obj);
				// The raw reply string goes unchanged to AliPayUtils.parseOrderInfo.
				AliPayUtils.parseOrderInfo(PrepayPropertyFeeActivity.this,msg.obj.toString());
				break;
			case 107:
				ToastUtil.toastShort(getApplicationContext(),msg.obj.toString());			
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_activity_prepay_property_fee);
		// PayUtil gets handler, so its own results arrive through the same switch; payMoney later
		// asks it for the pay type.
		payUtil = new PayUtil(this, handler);
		initViewAndSetListener();
		// 注册广播接收者
		IntentFilter filter = new IntentFilter();
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		filter.addAction("finishchange");
		filter.addAction("service_type_changed");
		filter.addAction("pay_success");
		mReceiver = new MyBroadCastReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		LogUtil.e("-----onStart-----");
		super.onStart();
		// Runs on every start, so the supported payment ways are fetched again each time the
		// activity comes back into view.
		getSupportPayWay();
	}

	@Override
	protected void onResume() {
	
		// Resets the amount and hides both spinners behind their progress bars; the fee list
		// reload follows from the room selection that getRoomList's result triggers.
		etMoneyNum.setText("");
		pbRoom.setVisibility(View.VISIBLE);
		roomsp.setVisibility(View.GONE);
		projectProgress.setVisibility(View.VISIBLE);
		projectsp.setVisibility(View.GONE);
		getRoomList();
		super.onResume();
	}
	/**
	 * Only getSupportPayWay posts here; code 100 hands the reply to payUtil.parseSupportPayWayInfo
	 * with an empty second argument, and 107 toasts the server text.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 100:
				LogUtil.e("-----handleMessage-----Msg_Submit_Success="+msg.obj.toString());
				payUtil.parseSupportPayWayInfo(msg.obj.toString(),"");
				break;
			case 107:
				ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
				break;
			}
		}
	};
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("预缴物业费");
		ibMenu = (ImageButton) findViewById(R.id.ibMenu);
		ibMenu.setImageResource(R.drawable.ic_work_list);
		ibMenu.setVisibility(View.VISIBLE);
		ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
		ibMenu.setOnClickListener(this);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		roomsp = (CustomerSpinner) findViewById(R.id.csRoom);
		pbRoom = (ProgressBar) findViewById(R.id.pbRoom);
		projectsp = (CustomerSpinner) findViewById(R.id.csProject);
		projectProgress = (ProgressBar) findViewById(R.id.pbProject);
		etMoneyNum = (EditText) findViewById(R.id.etMoneyNum);
		mRemark = (EditText) findViewById(R.id.mRemark);
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);
		ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);
		changCCodeView = (ChangCCodeView) findViewById(R.id.changeCodeView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			payMoney();
			break;
		case R.id.ibBack:
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		case R.id.ibMenu:
			Intent intent = new Intent(this, Arr_Prepay_Quiry.class);
			intent.putExtra("name", "预缴物业费记录");
			// With FLAG_ACTIVITY_CLEAR_TOP, a record screen already in the task is brought forward
			// with the activities above it cleared, instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Besides its own receiver, the activity unregisters the one changCCodeView exposes.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * The dialog is created lazily and reused; stopProgressDialog nulls it, so the next call
	 * creates a fresh one, while two starts in a row show the same dialog.
	 */
	private void startProgressDialogs() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("请稍候...");
		}

		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	class GetRoom implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {
			// arg2 is the selected position and indexes roomlist directly; every selection, even
			// of the same room, issues a new fee request.
			roomid = roomlist.get(arg2).getRoomid();
			getFeeTypeList();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class GetProjectType implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								   long arg3) {
			feeid = feelist.get(arg2).getFeeid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	public void getFeeTypeList() {
		projectProgress.setVisibility(View.VISIBLE);
		projectsp.setVisibility(View.GONE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetTollItemList";
		String userid = StaticBean.USERID;
		// Built by string concatenation with unquoted keys; userid 15 and roomid 7 give
		// "{userid:15,houseId:7}". num 2 routes the reply to fee list parsing.
		String str = "{userid:" + userid + ",houseId:" + roomid + "}";
		getValue(StaticBean.URL, nameSpace, methodName, str, 2);
	}

	private void getRoomList() {
		etMoneyNum.setText("");
		mRemark.setText("");
		pbRoom.setVisibility(View.VISIBLE);
		roomsp.setVisibility(View.GONE);
		projectProgress.setVisibility(View.VISIBLE);
		projectsp.setVisibility(View.GONE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		String str = "{userid:" + userid + "}";
		getValue(StaticBean.URL, nameSpace, methodName, str, 1);
	}

	/**
	 * Calls the service on a worker thread and branches on IsSuccess. For num 1 or 2, a failure
	 * whose IsRightUser is "false" posts Msg_Not_Bind_Client_Code only for num 1 and nothing for
	 * num 2. Any other failure posts 107 with ErrorMessage. A null reply posts 3, which only
	 * dismisses the dialog, and parse errors are just printed.
	 */
	private void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String replyText = WebServiceUtil.CallWebService(
							urls, nameSpaces, methodNames, paramss);
					if (replyText != null) {
						Log.e("tag",replyText);
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							String error = item.optString("ErrorMessage");

							if (!(num == 1 || num == 2)) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									handler.obtainMessage(107, error)
											.sendToTarget();
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										if (num == 1) {
											handler.sendEmptyMessage(Msg_Not_Bind_Client_Code);
										}
									} else {
										handler.obtainMessage(107, error)
												.sendToTarget();
									}
								}
							}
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

	/**
	 * Runs on the worker thread and assigns roomlist or feelist before posting, so the handler
	 * cases read the lists only after they are set. Room results post 11, or 12 when empty; fee
	 * results post 13, or 107 with a prompt when empty.
	 */
	private void getRoomArre(String str, int num) {
		switch (num) {
		case 1:
			try {
				roomlist = SQTUtil.getRoomList(str);
				if (roomlist.size() > 0) {
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(12);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				feelist = SQTUtil.getFeeList(str);
				if (feelist.size() > 0) {
					handler.sendEmptyMessage(13);
				} else {
					handler.obtainMessage(107, "未找到您的预缴项目，请联系管理处！").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 获取支持的支付方式
	 *
	 */
	private void getSupportPayWay() {
		// When offline, only a toast is shown and no progress dialog is started.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialogs();
			
			nameSpace = "http://tempuri.org/";
			methodName = "GetPropertyAppPaymentItems";
			JSONObject param = new JSONObject();

			try {
				param.put("UserId", StaticBean.USERID);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = param.toString();
			// The method name is copied into a final local for the thread, while nameSpace is read
			// from the field when the thread runs.
			final String payWayMethod = methodName;
			LogUtil.e("-----getSupportPayWay-----param="+strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply is delivered to mHandler, not to handler, with 201 passed as the
					// message argument.
					WebServiceUtil.getServiceResponse(nameSpace, payWayMethod, strEntity, 201, mHandler);
				}
			}).start();
		}
	}
	/**
	 * 支付订单
	 *
	 */
	private void payMoney() {
		// Checks run in order: a fee list must exist, the amount must be non-empty and
		// EstateBean.canpay must hold. Only then is the pay type read: 0 means the payment ways
		// were not obtained; 3, 1, 2 and 4 pick Alipay quick pay, web Alipay, UnionPay and WeChat;
		// any other value asks the user to choose.
		String money = etMoneyNum.getText().toString().trim();

		if (feelist== null || feelist.size() == 0) {
			ToastUtil.toastShort(getApplicationContext(), "未找到您的预缴项目，请联系管理处！");
			return;
		}
		if ("".equals(money)) {
			ToastUtil.toastShort(getApplicationContext(), "请输入预缴金额！");
		} else if(EstateBean.canpay){

				if (payUtil.getPayType() != 0) {
					if (payUtil.getPayType() == 3) {//支付宝快捷支付
						aliQuickPay();
					}  else if (payUtil.getPayType() == 1) {//支付宝支付
						getzfbpay();
					}  else if (payUtil.getPayType() == 2) {//银联支付
						getUnionPay();
					} else if (payUtil.getPayType() == 4) {//微信App支付
						payUtil.getPrePaymentByWftWxAppPay(getParameter().toString());
					}else {
						ToastUtil.toastShort(getApplicationContext(), "请选择支付方式！");
					}
				} else {
					ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
				}
		}else{
			ToastUtil.toastShort(getApplicationContext(), EstateBean.reason);
		}
	}
	
	//银联
	private void getUnionPay() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPrePayment";
			// Double.parseDouble inside getParameter throws NumberFormatException for a
			// non-numeric amount, and only JSONException is caught there.
			JSONObject param = getParameter();
			String par = param.toString();

			final String strEntity = par;
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply arrives in handler as Msg_Go_To_Union_Pay, which calls
					// parseUnionPayInfo on the UI thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, Msg_Go_To_Union_Pay, handler);
				}
			}).start();
		}
	}
	
	private void parseUnionPayInfo(String obj) {

		try {
			JSONObject item = new JSONObject(obj);
			// optString yields an empty string when TN is missing; the value goes straight to
			// UPPayAssistEx.startPayByJAR with mode argument "00".
			String tn = item.optString("TN");
			Log.e("tn",tn);
			UPPayAssistEx.startPayByJAR(PrepayPropertyFeeActivity.this,
					PayActivity.class, null, null, tn, "00");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//快捷支付
	private void aliQuickPay() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialogs();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPrePaymentByAliQuickPay";
			JSONObject param = getParameter();
			final String strEntity = param.toString();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// Posts to handler, whose switch has cases only for 105 and 107 among the
					// payment replies.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
							202, handler);

				}
			}).start();
		}
	}
	//支付参数
	private JSONObject getParameter() {
		JSONObject param = new JSONObject();
		try {
			// The ids are sent as integers, so with no selection HouseId and TollItemId are 0.
			// Remark is added only when non-empty, and an amount of "100.5" becomes Total 100.5.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("HouseId", Integer.parseInt(roomid));
			param.put("PayMethod", 1);
			if(!mRemark.getText().toString().equals("")){
				param.put("Remark", mRemark.getText());
			}
			param.put("Total", Double.parseDouble(etMoneyNum.getText().toString()));
			param.put("TollItemId", Integer.parseInt(feeid));
			param.put("HandlingCharge", 0.0);
			param.put("Subject", "预缴物业费");
			param.put("Body", "您正在通过" + getString(R.string.app_name) + "预缴物业费");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	private void getzfbpay() {
		getguid();
	}

	/**
	 * The credential request and the following page build both run on this one worker thread,
	 * because getzfbValue is called synchronously.
	 */
	protected void getguid() {
		startProgressDialogs();
		new Thread(new Runnable() {

			@Override
			public void run() {
				nameSpace = "http://tempuri.org/";
				methodName = "GetLoginCredit";

				JSONObject param = new JSONObject();
				try {
					param.put("userid",StaticBean.USERID);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("userid",StaticBean.USERID);
				String se = param.toString();
				getzfbValue(StaticBean.URL, nameSpace, methodName,
						se, 1);

			}
		}).start();
	}

	public void getzfbValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		try {
			String replyText = WebServiceUtil.CallWebService(urls,
					nameSpaces, methodNames, paramss);
			if (replyText != null) {
				try {
					JSONObject item = new JSONObject(replyText);

					// Only num 1 is acted on; any other num, an unsuccessful reply, a null reply
					// or a parse error posts 14, which toasts a payment failure.
					if (item.optString("IsSuccess").equals("true") && num == 1) {
						guid = item.optString("CreditId");
						if (guid != null) {
							String baseurl = StaticBean.baseurl1 + "jump.html?" + "uid="
									+ guid + "&" + "returnurl" + "=";
							// The relative pay path carries the room, the trimmed amount, an
							// optional Remark and feeid as billnos; roomid 7, total 100 and feeid
							// 3 give "/pay/pay.aspx?roomid=7&total=100&...&billnos=3".
							String url;
							if (mRemark.getText().toString().equals("") ){
								url = "/pay/pay.aspx?roomid="
										+ roomid + "&total="
										+ etMoneyNum.getText().toString().trim()
										+ "&feetype=1&IsOnlinePay=false&online=true&prepay=true&fromApp=yj&billnos="+feeid;
							} else {
								url = "/pay/pay.aspx?roomid="
										+ roomid + "&total="
										+ etMoneyNum.getText().toString().trim()+"&Remark="+mRemark.getText()
										+ "&feetype=1&IsOnlinePay=false&online=true&prepay=true&fromApp=yj&billnos="+feeid;
							}
							// Encoding the whole path keeps its ? and & from splitting the outer
							// jump.html query, so it stays one returnurl value.
							url = URLEncoder.encode(url);
							url = baseurl + url;
							Intent intent = new Intent(PrepayPropertyFeeActivity.this,
									yjZfbPay.class);
							intent.putExtra("url", url);
							startActivity(intent);
							// Code 9 has no case and serves only to dismiss the progress dialog on
							// the UI thread.
							handler.sendEmptyMessage(9);
						}
					} else {
						handler.sendEmptyMessage(14);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(14);
				}

			} else {
				handler.sendEmptyMessage(14);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*
	 * 判断身份接收的广播
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the stored service type no longer contains "02", the activity finishes with a
			// toast.
			if ("service_type_changed".equals(intent.getAction())) {// 当前选择的客户号获的权限发生变化
				if (!SharedUtil.getSharedServiceType(getApplicationContext(),
						"").contains("02")) {
					ToastUtil.toastLong(getApplicationContext(),
							"抱歉，当前客户号没有" + tvTitle.getText().toString()
									+ "功能");
					finish();
				}
			} else if ("pay_success".equals(intent.getAction())) {
				// A successful payment closes the form; the only other registered action,
				// finishchange, reloads the room list.
				finish();
			} else {
				getRoomList();
			}
		}
	}
}
