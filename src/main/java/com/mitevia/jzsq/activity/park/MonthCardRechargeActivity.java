/*
 * Renews a parking month card through a chain of service calls and then one payment channel.
 * onCreate loads the user's cards. Selecting a card fetches its renewal periods, and showing those
 * periods requests the supported payment methods, which PayUtil turns into payment options. The
 * confirm click checks for a card, a period and the static ParkBean.canpay flag, then picks Alipay
 * quick pay, Alipay web pay or UnionPay from payUtil.getPayType. Every reply goes through one
 * handler that first dismisses the progress dialog, and a "pay_success" broadcast closes the page.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CustomerSpinner;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月卡续费：选择停车卡和续费时长，按服务器支持的支付方式付款，收到"pay_success"广播后关闭。
 */
public class MonthCardRechargeActivity extends Activity implements View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvTitle;
	private CustomerSpinner csCard, csPeriod;
	private ProgressBar pbCard, pbPeriod;
	private View layHint, layFee;
	private TextView tvHint, tvAmount, tvHandlingCharge, tvTotalAmount;
	private Button layConfirm;
	private LinearLayout line_pay;
	private RelativeLayout zfb_pay, yhk_pay;
	private CheckBox ZFBCheckBox, YHKCheckBox;
	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	/**
	 * Spinner positions index straight into these lists, because the spinner texts are built from
	 * them in the same order.
	 */
	private List<ParkBean> cardList = new ArrayList<ParkBean>(); // 停车卡
	private List<ParkBean> tollList = new ArrayList<ParkBean>(); // 续费时长
	/**
	 * Null until the user picks in each spinner. canSubmit rejects a confirm while either is null.
	 */
	private ParkBean card = null; // 选中的停车卡
	private ParkBean toll = null; // 选中的续费时长
	private PayUtil payUtil;
	private Handler handler;
	private MyReceiver mReceiver;
	/**
	 * Message codes passed to WebServiceUtil by each request, each with a matching case in the
	 * handler switch.
	 */
	private static final int Msg_Get_Parking_Cards = 10;
	private static final int Msg_Ali_Quick_Pay = 11;
	private static final int Msg_Get_Toll_List = 12;
	private static final int Msg_Go_To_Union_Pay = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_month_card_recharge);
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Parking_Cards: // 停车卡列表
					showCardList((String) msg.obj);
					break;
				case Msg_Get_Toll_List: // 续费时长列表
					showTollList((String) msg.obj);
					break;
				case 100: // 支持的支付方式
					parseSupportPayWayInfo((String) msg.obj);
					break;
				case Msg_Ali_Quick_Pay: // 支付宝快捷支付
					AliPayUtils.parseOrderInfo(MonthCardRechargeActivity.this, msg.obj.toString());
					break;
				case Msg_Go_To_Union_Pay: // 银联支付
					parseUnionPayInfo(msg.obj.toString());
					break;
				case 103:
					CommonUtils.showNotBindClientCodeDialog(MonthCardRechargeActivity.this);
					break;
				case 107:
					ToastUtil.toastShort(MonthCardRechargeActivity.this, msg.obj + "");
					break;
				default:
					break;
				}
			}
		};
		// PayUtil gets the same handler. It is later asked to update the pay-method views and to
		// report the chosen pay type.
		payUtil = new PayUtil(this, handler);
		mReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy. The pair must stay matched, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(mReceiver, new IntentFilter("pay_success"));
		getParkingCards();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("月卡续费");
		csCard = (CustomerSpinner) findViewById(R.id.csCard);
		pbCard = (ProgressBar) findViewById(R.id.pbCard);
		csPeriod = (CustomerSpinner) findViewById(R.id.csPeriod);
		pbPeriod = (ProgressBar) findViewById(R.id.pbPeriod);
		layHint = findViewById(R.id.layHint);
		tvHint = (TextView) findViewById(R.id.tvHint);
		layFee = findViewById(R.id.layFee);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvHandlingCharge = (TextView) findViewById(R.id.tvHandlingCharge);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);
		ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);
	}

	// 获取停车卡
	private void getParkingCards() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("userid", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetParkingCards";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
							Msg_Get_Parking_Cards, handler);
				}
			}).start();
		}
	}

	private void showCardList(String obj) {
		cardList.clear();
		try {
			cardList.addAll(SQTUtil.getParkingCards(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no cards the card spinner stays hidden, its progress bar keeps showing, and no
		// period request is made.
		if (cardList.size() == 0) {
			ToastUtil.toastShort(this, "没有停车卡");
			return;
		}
		ArrayList<String> cardNames = new ArrayList<String>();
		for (ParkBean parkCard : cardList) {
			cardNames.add(parkCard.getCardNumber());
		}
		csCard.setList(cardNames);
		csCard.setAdapter(new ArrayAdapter<String>(this, R.layout.myspinner, cardNames));
		pbCard.setVisibility(View.GONE);
		csCard.setVisibility(View.VISIBLE);
		// Each card selection stores that card and starts a new period request for it.
		csCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				card = cardList.get(position);
				getTollList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 获取选中停车卡的续费时长和费用
	private void getTollList() {
		// Clearing toll and hiding the fee keeps a period chosen for the previous card from being
		// shown or submitted for the new card until a new period is picked.
		toll = null;
		layFee.setVisibility(View.GONE);
		csPeriod.setVisibility(View.GONE);
		pbPeriod.setVisibility(View.VISIBLE);
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			param.put("CardNumber", card.getCardNumber());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		nameSpace = "http://tempuri.org/";
		methodName = "GetParkingCardTollList";
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
						Msg_Get_Toll_List, handler);
			}
		}).start();
	}

	private void showTollList(String obj) {
		tollList.clear();
		try {
			tollList.addAll(SQTUtil.getParkingCardTollList(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// canpay and reason are static ParkBean fields read right after parsing. When payment is
		// not allowed, the reason stays visible and canSubmit refuses the confirm.
		if (ParkBean.canpay) {
			layHint.setVisibility(View.GONE);
		} else {
			layHint.setVisibility(View.VISIBLE);
			tvHint.setText(ParkBean.reason);
		}
		if (tollList.size() == 0) {
			ToastUtil.toastShort(this, "没有可续费的时长");
			return;
		}
		// Charge为赠送月数，如"2.0"；"0.0"表示不赠送
		ArrayList<String> tollNames = new ArrayList<String>();
		for (ParkBean tollItem : tollList) {
			// The cast drops any fraction. MonthCount 6, Amount 300 and Charge 2.0 give
			// 6个月送2个月(费用300元); Charge 0.0 gives 6个月(费用300元); Charge 1.5 counts as 1.
			int giftMonths = (int) Double.parseDouble(tollItem.getCharge());
			if (giftMonths == 0) {
				tollNames.add(tollItem.getMonthCount() + "个月(费用" + tollItem.getAmount() + "元)");
			} else {
				tollNames.add(tollItem.getMonthCount() + "个月送" + giftMonths + "个月(费用"
						+ tollItem.getAmount() + "元)");
			}
		}
		csPeriod.setList(tollNames);
		csPeriod.setAdapter(new ArrayAdapter<String>(this, R.layout.myspinner, tollNames));
		pbPeriod.setVisibility(View.GONE);
		csPeriod.setVisibility(View.VISIBLE);
		csPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				toll = tollList.get(position);
				showFee();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Called every time a card's periods are shown, so every card change requests the payment
		// methods again.
		getSupportPayWay();
	}

	private void showFee() {
		layFee.setVisibility(View.VISIBLE);
		// The amount and handling charge are shown as received, while the total goes through
		// CommonUtils.getRemainTwoDecimal.
		tvAmount.setText("￥" + toll.getAmount());
		tvHandlingCharge.setText("￥" + toll.getHandlingCharge());
		tvTotalAmount.setText("￥" + CommonUtils.getRemainTwoDecimal(getTotal()));
	}

	// 应付金额 = 续费金额 + 手续费
	private double getTotal() {
		// Both strings are parsed as doubles and added: 300 and 1.5 give 301.5. The same sum is
		// sent as Total and placed into the web-pay path.
		return Double.parseDouble(toll.getAmount()) + Double.parseDouble(toll.getHandlingCharge());
	}

	// 获取电子支付方式支付列表
	private void getSupportPayWay() {
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		nameSpace = "http://tempuri.org/";
		methodName = "GetPropertyAppPaymentItems";
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
			}
		}).start();
	}

	private void parseSupportPayWayInfo(String obj) {
		// An empty reply hides the whole payment row. Otherwise the methods string goes to
		// PayUtil, with null as the first argument.
		if (!TextUtils.isEmpty(obj)) {
			try {
				JSONObject jsonObject = new JSONObject(obj);
				payUtil.updatePayWayUI(null, jsonObject.optString("methods"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			line_pay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			if (canSubmit()) {
				// Pay types are 0 when the method list was not loaded, 3 for Alipay quick pay, 1
				// for Alipay web pay and 2 for UnionPay. Any other value means no method was
				// chosen.
				if (payUtil.getPayType() == 0) {
					ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
				} else if (payUtil.getPayType() == 3) { // 支付宝快捷支付
					submitPay("PayMonthCardByAliQuickPay", Msg_Ali_Quick_Pay);
				} else if (payUtil.getPayType() == 1) { // 支付宝网页支付
					aliWebPay();
				} else if (payUtil.getPayType() == 2) { // 银联支付
					submitPay("PayMonthCardByUnionPhonePay", Msg_Go_To_Union_Pay);
				} else {
					ToastUtil.toastShort(getApplicationContext(), "请选择支付方式！");
				}
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean canSubmit() {
		if (card == null || toll == null) {
			ToastUtil.toastShort(getApplicationContext(), "请选择停车卡和续费时长");
			return false;
		}
		// Checked after the selection test, so even with both items picked, a refused card shows
		// ParkBean.reason and nothing is sent.
		if (!ParkBean.canpay) {
			ToastUtil.toastLong(getApplicationContext(), ParkBean.reason);
			return false;
		}
		return true;
	}

	private JSONObject getParameter() {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			// PayMethod is always 1 for both quick pay and UnionPay. Total already includes the
			// handling charge, which is also sent on its own.
			param.put("PayMethod", 1);
			param.put("CardNumber", card.getCardNumber());
			param.put("MonthCount", Integer.parseInt(toll.getMonthCount()));
			param.put("Total", getTotal());
			param.put("HandlingCharge", Double.parseDouble(toll.getHandlingCharge()));
			param.put("Subject", "月卡续费");
			param.put("Body", "月卡续费");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * method names the service call, and action is the reply code passed to WebServiceUtil. The
	 * callers use Msg_Ali_Quick_Pay and Msg_Go_To_Union_Pay, which the handler sends to Alipay
	 * order parsing and to UnionPay.
	 */
	private void submitPay(String method, final int action) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			final String strEntity = getParameter().toString();
			LogUtil.e("param=" + strEntity);
			nameSpace = "http://tempuri.org/";
			// The worker reads these fields when it runs, so they are set just before the thread
			// starts.
			methodName = method;
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, action, handler);
				}
			}).start();
		}
	}

	private void aliWebPay() {
		// The relative path carries the payment as query values: card C1, 6 months and handling
		// 1.5 put card=C1, month=6 and handling=1.5 after the total, along with fixed feetype and
		// flag values.
		String returnURL = "/pay/pay.aspx?total=" + CommonUtils.getRemainTwoDecimal(getTotal())
				+ "&card=" + card.getCardNumber() + "&feetype=2&month=" + toll.getMonthCount()
				+ "&handling=" + toll.getHandlingCharge()
				+ "&IsOnlinePay=false&online=true&prepay=true&fromApp=tck";
		AliPayUtils.aliWebPay(this, handler, returnURL);
	}

	private void parseUnionPayInfo(String obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj);
			// The TN value from the reply goes to the UnionPay plugin together with the fixed mode
			// string. If TN is absent, optString yields an empty string.
			String tn = jsonObject.optString("TN");
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startProgressDialog() {
		// Created lazily and set to null on dismiss, so each request after a reply gets a new
		// dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/*
	 * 支付成功广播
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action test repeats the filter, so only pay_success closes the page.
			if ("pay_success".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
