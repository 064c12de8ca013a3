/*
 * Starts Alipay payments in two ways. Quick pay builds a pay string from the server's order spec
 * and signature and runs the blocking PayTask on a worker thread. It then posts the result to the
 * main thread, where the status decides the toast and a success broadcast is sent. Web pay fetches
 * a login credential from the web service on a worker thread and opens the payment page in
 * tckZfbPay with a URL built from it. It reports back to the caller's handler: close-progress on
 * success, message what 107 with an error text on failure.
 */
package com.mitevia.jzsq.alipay;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.tckZfbPay;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;

/**
 * 支付宝支付：快捷支付用服务器签好的订单（SignType、Sign、OrderSpec）调起支付宝，支付成功发出
 * "pay_success" 广播；网页支付先取登录凭证，再打开 jump.html 支付页。
 */
public class AliPayUtils {

	/** 服务器返回的订单信息交给支付宝快捷支付 */
	public static void parseOrderInfo(final Activity activity, String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			String orderInfo = jsonObj.optString("OrderSpec");
			// Appends sign and sign_type to the order spec as quoted values, forming the single
			// string PayTask expects.
			final String payInfo = orderInfo + "&sign=\"" + jsonObj.optString("Sign") + "\"&sign_type=\""
					+ jsonObj.optString("SignType") + "\"";
			LogUtil.e("payInfo=" + payInfo);
			// Bound to the main looper so the result handling, which shows toasts, runs on the UI
			// thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			// 必须异步调用
			new Thread(new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					// Blocks until the Alipay flow finishes, which is why it runs on this worker
					// thread; the result is the raw semicolon-separated text that PayResult
					// splits.
					final String payResult = alipay.pay(payInfo, true);
					handler.post(new Runnable() {
						@Override
						public void run() {
							showPayResult(activity, new PayResult(payResult));
						}
					});
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void showPayResult(Activity activity, PayResult payResult) {
		String resultStatus = payResult.getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
			ToastUtil.toastShort(activity, "支付成功");
			// Only a success status sends this broadcast; receivers registered for
			// IConstant.Receiver_Pay_Success react to it.
			activity.sendBroadcast(new Intent(IConstant.Receiver_Pay_Success));
		} else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
			ToastUtil.toastShort(activity, "支付结果确认中");
		} else if (TextUtils.equals(resultStatus, "6001")) {// 支付取消
			ToastUtil.toastShort(activity, "支付取消");
		} else {
			ToastUtil.toastShort(activity, "支付失败");
		}
	}

	/** 支付宝网页支付：取登录凭证后打开支付页，returnURL 为支付页相对地址 */
	public static void aliWebPay(final Activity activity, final Handler handler, final String returnURL) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("userid", StaticBean.USERID);
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, "http://tempuri.org/",
							"GetLoginCredit", param.toString());
					JSONObject item = new JSONObject(replyText);
					// Compared as text, so a missing IsSuccess field, read as empty by optString,
					// counts as failure.
					if (item.optString("IsSuccess").equals("true")) {
						String url = StaticBean.baseurl1 + "jump.html?uid=" + item.optString("CreditId")
								+ "&returnurl=" + URLEncoder.encode(returnURL, "utf-8");
						LogUtil.e("url=" + url);
						final Intent intent = new Intent(activity, tckZfbPay.class);
						intent.putExtra("url", url);
						// The activity is started from the main thread, since this code runs on a
						// worker thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								activity.startActivity(intent);
							}
						});
						// Sent right after posting the start; the caller's handler gets it on its
						// own looper.
						handler.sendEmptyMessage(IConstant.Msg_Close_Progress_Dialog);
					} else {
						// Message what 107 carries the server's error text as obj; the catch below
						// uses the same code, so the caller handles both through one path.
						handler.obtainMessage(107, item.optString("ErrorMessage")).sendToTarget();
					}
				} catch (Exception e) {
					// Any failure in the call, JSON parsing or encoding ends here, and the caller
					// gets the same 107 message with a fixed text.
					e.printStackTrace();
					handler.obtainMessage(107, "网络通信异常").sendToTarget();
				}
			}
		}).start();
	}
}
