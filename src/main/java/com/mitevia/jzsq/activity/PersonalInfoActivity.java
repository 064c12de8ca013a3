/*
 * Shows the signed-in user's profile page: the name and community cached in StaticBean, point and
 * coupon counts fetched from a web service, and rows that open other screens. onCreate builds the
 * views, registers two receivers that both re-fetch the user info, and creates the static handler.
 * It then shows the cached values at once and starts two background requests. The getuserinfo →
 * getValue → getData chain runs off the main thread, writes the StaticBean fields and posts
 * message 0, which the handler turns into setUserInfo on the main thread. onDestroy unregisters
 * both receivers that onCreate registers.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends Activity implements
		OnClickListener {
	private static final String tag = PersonalInfoActivity.class.getSimpleName();
	/**
	 * Request code that links getPersonal's startActivityForResult call to the matching case in
	 * onActivityResult.
	 */
	private static final int RequestCode_Personnal_Info = 10;
	private ImageButton bt_back;
	private ImageButton bt_set;
	private TextView tv_name;
	private TextView tv_community;

	private View layMyVisitorPass;
	private View layMyActivitySignup;
	private View layMyPublish;
	private View layPaymentBill;
	private View layPolyMoney;
	private View layGoodsOrder;
	private View layDiscount;

	/**
	 * Shared by several click handlers; each one overwrites it just before starting its activity.
	 */
	private Intent intent;
	private MyBroadCast1 MyBroadCast1;
	private MyBroadCast2 MyBroadCast2;

	/**
	 * getOwnerInfo and getPolyMoneyInfo both set these fields, and their worker threads read them
	 * when the thread runs rather than when it is started.
	 */
	private String nameSpace;
	private String methodName;
	private TextView tvPolyMoney;
	private TextView tvDiscount;
	private View layServiceBill;
	/**
	 * Public and static, so worker threads reach the live instance's handler; each onCreate
	 * replaces it with a handler tied to the newest instance.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my);
		initview();
		// "finishbind" and "finishchange" get separate receivers, but both only call getuserinfo,
		// so either broadcast refreshes the displayed name and community.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("finishbind");
		MyBroadCast1 = new MyBroadCast1();
		registerReceiver(MyBroadCast1, filter1);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("finishchange");
		MyBroadCast2 = new MyBroadCast2();
		registerReceiver(MyBroadCast2, filter2);
		setlistener();

		// Created before the requests below start, because their worker threads post to this
		// handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 107:
					ToastUtil.toastShort(PersonalInfoActivity.this, (String) msg.obj);
					break;
				case 100:
					ToastUtil.toastShort(PersonalInfoActivity.this, (String) msg.obj);
					// The reply string is shown as a toast and also parsed as JSON to refresh the
					// cached phone number and company-member flag.
					parseOwnerInfo((String) msg.obj);
					break;
				case 0:
					setUserInfo();
					break;
				case 2:
					finish();
					break;
				case 105:// 积分信息
					parsePolyMoneyInfo((String) msg.obj);
					break;
				}
			}
		};
		// Fills the views from cached StaticBean values right away, so the page is not blank while
		// getuserinfo's reply is pending.
		setUserInfo();
		getuserinfo();
		getPolyMoneyInfo();
		ApplicationManager.pushActivity(this);// activity压栈
	}

	private void parseOwnerInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// optString gives an empty string for a missing key, and optBoolean falls back to
			// false, so partial replies do not throw.
			StaticBean.PHONE = jsonObj.optString("PhoneNumber");
			StaticBean.IsCompanyMember = jsonObj.optBoolean("IsCompanyMember", false);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parsePolyMoneyInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// optInt gives 0 for a missing key; for example
			// {"CustomerIntegral":35,"CouponCount":2} shows "35个" and "2张".
			tvPolyMoney.setText(jsonObj.optInt("CustomerIntegral") + "个");
			tvDiscount.setText(jsonObj.optInt("CouponCount") + "张");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void getOwnerInfo() {
		// With no network, it only shows a toast and sends no request.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetOwnerInfo";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call runs on a new thread to keep it off the main thread; the
					// handler is passed in so a reply can be posted back.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void getPolyMoneyInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "CountInCenter";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Uses code 202; the handler parses the point and coupon counts when message
					// 105 arrives.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	private void setUserInfo() {
		// TextUtils.isEmpty treats both null and "" as empty; in either case the nickname
		// (USERNECHEN) is shown in place of the full name.
		if (TextUtils.isEmpty(StaticBean.USERNAME)) {
			tv_name.setText(StaticBean.USERNECHEN);
		} else {
			tv_name.setText(StaticBean.USERNAME);
		}
		tv_community.setText(StaticBean.TITLE);
	}

	private void initview() {
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.back_white);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		bt_set = (ImageButton) findViewById(R.id.bt_set);
		bt_set.setImageResource(R.drawable.ic_set);
		bt_set.setBackgroundResource(R.drawable.btn_back_bg);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_community = (TextView) findViewById(R.id.tv_community);

		layMyVisitorPass = findViewById(R.id.layMyVisitorPass);
		layMyActivitySignup = findViewById(R.id.layMyActivitySignup);
		layMyPublish = findViewById(R.id.layMyPublish);
		layPaymentBill = findViewById(R.id.layPaymentBill);

		layPolyMoney = findViewById(R.id.layPolyMoney);
		layGoodsOrder = findViewById(R.id.layGoodsOrder);
		layDiscount = findViewById(R.id.layDiscount);
		tvPolyMoney = (TextView) findViewById(R.id.tvPolyMoney);
		tvDiscount = (TextView) findViewById(R.id.tvDiscount);
		// 服务单据
		layServiceBill = findViewById(R.id.layServiceBill);
		// The activity itself listens only on this row; every other row gets its own anonymous
		// listener in setlistener.
		layServiceBill.setOnClickListener(this);

	}

	private void setlistener() {
		bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置
		bt_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, SettingActivity.class);
				// CLEAR_TOP brings an existing SettingActivity in this task to the front and
				// closes the activities above it, so no second copy is stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		layMyVisitorPass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(PersonalInfoActivity.this, VisitorPassHistoryActivity.class);
				startActivity(intent);
			}
		});

		layMyActivitySignup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(PersonalInfoActivity.this, MyActivitySignupActivity.class);
				startActivity(intent);
			}
		});

		layMyPublish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PersonalInfoActivity.this, MyPublishInfoActivity.class);
				startActivity(intent);
			}
		});

		layPaymentBill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonalInfoActivity.this, PaymentBillActivity.class));
			}
		});

		layPolyMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonalInfoActivity.this, PolyMoneyActivity.class));
			}
		});

		// 订单
		layGoodsOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInfoActivity.this, Buy.class);
				// The same Buy screen serves both the order row and the coupon row; the "loadType"
				// extra chooses which list it loads.
				intent.putExtra("loadType", "goods_order");
				startActivity(intent);
			}
		});

		// 卡券
		layDiscount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInfoActivity.this, Buy.class);
				intent.putExtra("loadType", "discount");
				startActivity(intent);
			}
		});
	}

	// 客户号绑定
	public void ClientCode(View v) {
		intent = new Intent();
		intent.setClass(PersonalInfoActivity.this, BindClientCode.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 修改个人资料
	public void getPersonal(View v) {
		intent = new Intent();
		intent.setClass(PersonalInfoActivity.this, Personal2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Waits for a result, so onActivityResult can redisplay the edited profile.
		startActivityForResult(intent, RequestCode_Personnal_Info);
	}

	private void getuserinfo() {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String se = param.toString();
		String nameSpace = "http://tempuri.org/";
		String methodName = "GetUserInfo";
		// Uses the configured StaticBean.URL, unlike the other requests, which go through
		// WebServiceUtil.getServiceResponse.
		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String replyText;
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					Log.e(tag, "replyText=" + replyText);
					// A null or empty reply is dropped with no message, so the views keep their
					// cached values.
					if (replyText != null && !replyText.equals("")) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");

							String result = item.optString("ErrorMessage");
							// optString turns a JSON boolean true into "true", so this matches
							// whether the server sends the flag as a boolean or as a string.
							if (suc.equals("true")) {
								// Runs on the worker thread; getData re-parses the whole reply as
								// the user object.
								getData(replyText);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called from the worker thread, so it only writes StaticBean and then posts message 0; views
	 * may only be changed on the main thread, where the handler calls setUserInfo.
	 */
	public void getData(String str) {
		if (str != null) {
			try {
				JSONObject item = new JSONObject(str);
				StaticBean.USERNAME = item.optString("FullName");
				StaticBean.USERPHONE = item.optString("PhoneNumber");
				StaticBean.USERNECHEN = item.optString("UserName");
				StaticBean.TITLE = item.optString("CommunityName");
				StaticBean.IsCompanyMember = item.optBoolean("IsCompanyMember", false);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	private class MyBroadCast1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getuserinfo();
		}
	}

	private class MyBroadCast2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getuserinfo();
		}
	}

	@Override
	protected void onDestroy() {
		// Matches both registerReceiver calls in onCreate; a receiver left registered would leak
		// this activity.
		unregisterReceiver(MyBroadCast1);
		unregisterReceiver(MyBroadCast2);
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		// Closes the page whenever it returns to the foreground after logout; super.onResume must
		// still be called, or the Activity base class throws.
		if (!CommonUtils.isLogin()) {
			finish();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layServiceBill:
			ToastUtil.toastShort(PersonalInfoActivity.this, "正在建设中...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 10 triggers a refresh; cancelled edits keep the
		// current display.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode_Personnal_Info:
				setUserInfo();// 显示最新个人信息
				break;

			default:
				break;
			}
		}
	}
}
