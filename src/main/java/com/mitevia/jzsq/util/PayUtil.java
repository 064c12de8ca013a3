/*
 * Drives the payment-method rows on the host activity's screen and the WeChat payment request.
 * Each server call runs on a new thread through WebServiceUtil, which is handed payHandler; on the
 * main looper a methods reply refreshes the rows through updatePayWayUI, and an order reply
 * launches WeChat and tells the caller's handler to close its progress dialog. requestAction
 * records which call was sent last, so the shared failure codes can be routed. The constructor
 * looks up its views in the activity, so the activity's layout must already be set.
 */
package com.mitevia.jzsq.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付方式选择：按服务器支持的支付方式（methods）显示支付宝、银联、微信三行，记录用户选中的方式
 * （getPayType：0 未取到，-1 已取到未选择，1 支付宝网页，2 银联，3 支付宝快捷，4 微信）；
 * 微信支付向服务器下单后调起微信，完成后给调用者的 handler 发 109 关闭进度框；取支付方式失败时发 3。
 */
public class PayUtil {

	private static final String nameSpace = "http://tempuri.org/";
	/**
	 * payHandler treats these as the message codes of successful replies; request also keeps the
	 * last one in requestAction.
	 */
	private static final int Msg_Pay_Way = 100;
	private static final int Msg_Wx_Order = 101;

	private Activity mActivity;
	private Handler mHandler;
	private int payType = 0;
	private String methods = "";
	/**
	 * Only the latest request is remembered, so if two overlap, a failure is routed by the one
	 * sent last.
	 */
	private int requestAction;

	private LinearLayout line_pay;
	private RelativeLayout zfb_pay, yhk_pay, wx_pay;
	private CheckBox ZFBCheckBox, YHKCheckBox, WXCheckBox;
	private TextView tv_hint;

	private Handler payHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Pay_Way:
				parseSupportPayWayInfo(msg.obj.toString(), null);
				break;
			case Msg_Wx_Order:
				wxAppPay(msg.obj.toString());
				// Sent after wxAppPay returns, even when WeChat is missing or the JSON fails, so
				// this path always closes the caller's dialog.
				mHandler.sendEmptyMessage(IConstant.Msg_Close_Progress_Dialog);
				break;
			case 103:
			case 107:
				// For a methods request both codes hide the rows, reset payType to 0 and send 3.
				// For an order request, 103 opens the not-bound dialog, 107 shows the reply text,
				// and the caller's progress dialog is closed.
				if (requestAction == Msg_Pay_Way) {
					line_pay.setVisibility(View.GONE);
					payType = 0;
					mHandler.sendEmptyMessage(3);
				} else {
					if (msg.what == 103) {
						CommonUtils.showNotBindClientCodeDialog(mActivity);
					} else {
						ToastUtil.toastShort(mActivity, msg.obj + "");
					}
					mHandler.sendEmptyMessage(IConstant.Msg_Close_Progress_Dialog);
				}
				break;
			}
		}
	};

	public PayUtil(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		line_pay = (LinearLayout) activity.findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) activity.findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) activity.findViewById(R.id.yhk_pay);
		wx_pay = (RelativeLayout) activity.findViewById(R.id.wx_pay);
		ZFBCheckBox = (CheckBox) activity.findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) activity.findViewById(R.id.YHKCheckBox);
		WXCheckBox = (CheckBox) activity.findViewById(R.id.WXCheckBox);
		tv_hint = (TextView) activity.findViewById(R.id.tv_hint);

		// A row and its check box share one listener, so a tap on either picks the same method;
		// Alipay becomes 3 when the last methods string contains AliQuickPay, and 1 otherwise.
		View.OnClickListener zfbListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePayType(methods.contains("AliQuickPay") ? 3 : 1);
			}
		};
		View.OnClickListener yhkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePayType(2);
			}
		};
		View.OnClickListener wxListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePayType(4);
			}
		};
		zfb_pay.setOnClickListener(zfbListener);
		ZFBCheckBox.setOnClickListener(zfbListener);
		yhk_pay.setOnClickListener(yhkListener);
		YHKCheckBox.setOnClickListener(yhkListener);
		wx_pay.setOnClickListener(wxListener);
		WXCheckBox.setOnClickListener(wxListener);
	}

	/**
	 * A tap on a box that is already checked unchecks it first; setting every box here keeps
	 * exactly the chosen one shown.
	 */
	private void choosePayType(int type) {
		payType = type;
		ZFBCheckBox.setChecked(type == 1 || type == 3);
		YHKCheckBox.setChecked(type == 2);
		WXCheckBox.setChecked(type == 4);
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	/** 解析服务器返回的支付方式列表，reason 不为空表示当前不能缴费 */
	public void parseSupportPayWayInfo(String result, String reason) {
		try {
			// A missing methods key gives an empty string, which updatePayWayUI shows as no online
			// payment; invalid JSON is only printed and leaves the UI as it was.
			JSONObject json = new JSONObject(result);
			updatePayWayUI(reason, json.optString("methods"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 按支持的支付方式显示各行，reason 不为空时不显示支付方式而提示原因 */
	public void updatePayWayUI(String reason, String payWay) {
		// methods is stored before the early return, so the Alipay listener always reads the
		// latest list, and the boxes are cleared so a stale choice is never shown.
		methods = payWay;
		ZFBCheckBox.setChecked(false);
		YHKCheckBox.setChecked(false);
		WXCheckBox.setChecked(false);
		// With an empty reason and payWay AliWapPay,UnionPhonePay, the Alipay and bank rows show,
		// WeChat is hidden and payType becomes -1; a non-empty reason hides everything whatever
		// payWay holds.
		if (!TextUtils.isEmpty(reason) || TextUtils.isEmpty(payWay)) {
			payType = 0;
			line_pay.setVisibility(View.GONE);
			// findViewById gives null when the layout has no tv_hint, hence the checks.
			if (tv_hint != null) {
				tv_hint.setText(TextUtils.isEmpty(reason) ? "暂不支持在线缴费" : reason);
			}
			return;
		}
		payType = -1;
		if (tv_hint != null) {
			tv_hint.setText("");
		}
		line_pay.setVisibility(View.VISIBLE);
		zfb_pay.setVisibility(payWay.contains("AliQuickPay") || payWay.contains("AliWapPay") ? View.VISIBLE : View.GONE);
		yhk_pay.setVisibility(payWay.contains("UnionPhonePay") ? View.VISIBLE : View.GONE);
		wx_pay.setVisibility(payWay.contains("WftWxAppPay") ? View.VISIBLE : View.GONE);
	}

	/** 停车缴费支持的支付方式 */
	public void getParkAppPaymentItems(int type, int carId) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			param.put("Type", type);
			param.put("CarId", carId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, the request is still sent with only the fields added before it.
		request("GetParkAppPaymentItems", param.toString(), Msg_Pay_Way);
	}

	/** 物业缴费（欠费）微信支付 */
	public void quickPay(String json) {
		request("GetLateFeePaymentByWftWxAppPay", json, Msg_Wx_Order);
	}

	/** 预缴物业费微信支付 */
	public void getPrePaymentByWftWxAppPay(String json) {
		request("GetPrePaymentByWftWxAppPay", json, Msg_Wx_Order);
	}

	/** 停车费微信支付 */
	public void payParkFeeByWftWxAppPay(String json) {
		request("PayParkFeeByWftWxAppPay", json, Msg_Wx_Order);
	}

	private void request(final String methodName, final String json, final int action) {
		LogUtil.e("PayUtil " + methodName + " param=" + json);
		// Set before the thread starts, so a reply that arrives quickly is still routed by this
		// action.
		requestAction = action;
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, json, action, payHandler);
			}
		}).start();
	}

	/** 用服务器返回的预支付信息调起微信支付 */
	private void wxAppPay(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String appId = json.optString("AppId");
			IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
			// Without the WeChat client, only a toast is shown and no request is sent.
			if (!api.isWXAppInstalled()) {
				ToastUtil.toastShort(mActivity, "您还未安装微信客户端");
				return;
			}
			api.registerApp(appId);
			// Each PayReq field is copied from the reply key of the same meaning; optString turns
			// a missing key into an empty string.
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = json.optString("PartnerId");
			req.prepayId = json.optString("PrepayId");
			req.packageValue = json.optString("Package");
			req.nonceStr = json.optString("NonceStr");
			req.timeStamp = json.optString("TimeStamp");
			req.sign = json.optString("Sign");
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
