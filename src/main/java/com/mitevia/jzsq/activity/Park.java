/*
 * Runs a parking-card renewal screen: it loads the user's parking cards from a SOAP web service,
 * then the toll options for the chosen card, then the handling charge for the chosen option, and
 * finally opens a web payment page for the total. Each remote call runs on a worker thread, which
 * records its outcome in shared fields (parklist, quirylist, money, handlingCharge, result,
 * replyText) and posts an integer code to `handler`. `handler` then updates the views on the main
 * thread. The steps depend on each other in order: selecting a card sets carNumber and calls
 * getQuiry, selecting a toll sets money and monthCount and calls getHandlingCharges, and clickPay
 * needs both money and handlingCharge before getguid builds the payment URL. onResume and the
 * "finishchange" broadcast restart the chain from the card list and also refresh the client code.
 */
package com.mitevia.jzsq.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.MessageUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.Http;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class Park extends ParentActivity {
	/**
	 * Message code for Alipay results posted to mHandler; mHandler wraps every message the same
	 * way whatever its code.
	 */
	private static final int RQF_PAY = 1;
	public static int requestcode = 2;
	private Intent intent;
	private ImageButton btnback;
	private ImageButton btnmenu;
	private TextView txttitle;
	private LinearLayout laymoney;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapterd;
	private CustomerSpinner sppark;
	private CustomerSpinner spdate;
	private ProgressBar progres;
	private ProgressBar progress;
	private String carNumber = null;
	private List<ParkBean> parklist;
	private List<ParkBean> quirylist;
	private ArrayList<String> listpay;
	private ArrayList<String> listquiry;
	private Handler handler;
	private String replyText = null;
	private String result = null;
	private String handlingCharge = null;
	/**
	 * Stays "0" until GetHandlingCharge picks a toll; it is then trimmed into the month parameter
	 * of the payment URL.
	 */
	private String monthCount = "0";
	private String parkNumber = "0";
	private ChangCCodeView changCCodeView;
	/**
	 * Listens for the "finishchange" action; registered in onCreate and unregistered in onDestroy.
	 */
	private MyBroadCast MyBroadCast;
	/**
	 * Base amount of the selected toll as text; clickPay shows the case 6 toast while this is
	 * empty or null.
	 */
	private String money = null;
	private int num = 0;
	private double amount = 0.0;
	public final String TAG = getClass().getName();
	private String paymentid = null;
	private String paytotal = null;
	private String seller = null;
	private String tn = null;
	private String methodName;
	private String nameSpace;
	private CustomProgressDialog progressDialog;
	private String guid;
	private TextView txtmoney;
	private TextView txtmoney1;
	private TextView txtmoney2;
	private TextView txtleft;
	private TextView txtsucmail;
	private LinearLayout ll_fourssss;
	private TextView tv_hint;
	private Button bt_pay;
	/**
	 * Makes the first onResume load the client code and card list even when StaticBean.Change is
	 * not set.
	 */
	private boolean first=true;

	/**
	 * Receives the result string that the PayTask thread in getvalue posts and hands it to a new
	 * Result; every code falls through to the same break.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			default:
				break;
			}
		}
	};

	/**
	 * Builds a map from the title text and a fixed order amount, posts it as command 1001 and
	 * parses the reply back into a map; returns null when Http.post gives null.
	 */
	private Callable<Map<String, String>> call = new Callable<Map<String, String>>() {

		@Override
		public Map<String, String> call() throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderDesc", txttitle.getText().toString());
			params.put("orderAmt", "5.88");
			String data = MessageUtil.assemblyParams(params);
			String content = "command=1001&data=" + data;
			String msg = Http.post("http://203.0.113.76/splugin/interface", content);
			Log.d(TAG, "http return: " + msg);
			if (msg != null)
				return MessageUtil.resolveParams(msg);

			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park);
		findViews();
		// A broadcast with action "finishchange" reloads the client code and the card list through
		// MyBroadCast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		MyBroadCast = new MyBroadCast();
		this.registerReceiver(MyBroadCast, filter);	
		// Main-thread dispatcher for the codes that worker threads send: 0/8 show the wait dialog,
		// 9 hides it, 1/2 fill the card and toll spinners, 3/5/6/17/18 report failures, 4 asks the
		// user to rebind, 7 shows the amounts and 21 shows the client code.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					startProgressDialog();
					break;
				case 1:
					// Spinner labels are the card numbers in parklist order, so GetPark can index
					// parklist with the spinner position.
					listpay = new ArrayList<String>();
					for (int i = 0; i < parklist.size(); i++) {
						listpay.add(parklist.get(i).getCardNumber());
					}
					if (listpay.size() > 0) {
						sppark.setList(listpay);
						adapter = new ArrayAdapter<String>(Park.this,
								R.layout.myspinner, listpay);
						progres.setVisibility(View.GONE);
						sppark.setVisibility(View.VISIBLE);
						sppark.setAdapter(adapter);
						// Hooking GetPark here ties every card selection to a fresh toll query for
						// that card.
						sppark.setOnItemSelectedListener(new GetPark());
					}
					changCCodeView.setVisibility(View.VISIBLE);
					stopProgressDialog();
					break;
				case 2:
					listquiry = new ArrayList<String>();

					for (int i = 0; i < quirylist.size(); i++) {
						// Only tolls whose charge text has a dot after its first character are
						// listed; getListedToll applies the same test so spinner positions map
						// back to beans. Example: monthCount 12, charge "2.0", total 300 gives
						// "12个月送2个月(费用300元)"; charge "0.0" shows the month count with getAmount
						// instead of getTotalAmount.
						if(quirylist.get(i).getCharge().indexOf(".")>0){
						if (quirylist.get(i).getCharge().equals("0.0")) {
							listquiry.add(quirylist.get(i).getMonthCount()
									+ "个月" + "(费用"
									+ quirylist.get(i).getAmount() + "元)");
						} else {
							listquiry.add(quirylist.get(i).getMonthCount()
									+ "个月送"
									+ quirylist
											.get(i)
											.getCharge()
											.substring(
													0,
													quirylist.get(i)
															.getCharge()
															.indexOf("."))
									+ "个月(费用"
									+ quirylist.get(i).getTotalAmount() + "元)");
						}
						}
					}
					if (listquiry.size() > 0) {
						spdate.setList(listquiry);
						adapterd = new ArrayAdapter<String>(Park.this,
								R.layout.myspinner, listquiry);
						progress.setVisibility(View.GONE);
						spdate.setVisibility(View.VISIBLE);
						spdate.setAdapter(adapterd);
						spdate.setOnItemSelectedListener(new GetHandlingCharge());
					}
					// When the server marks the card as not payable, the hint panel shows the
					// reason; clickPay checks the same flag again before paying.
					if (!ParkBean.canpay) {
						ll_fourssss.setVisibility(View.VISIBLE);
						tv_hint.setText(ParkBean.reason);
					}
					stopProgressDialog();
					break;
				// Reached on a null reply or on an empty card or toll list; the client-code view
				// is shown again so the user can switch codes.
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Park.this, "没有找到相关数据", 3000).show();
					stopProgressDialog();
					break;
				// Sent when the card query fails with IsRightUser "false". The dialog title is the
				// server's ErrorMessage. Confirm reopens BindClientCode with param 1 and
				// CLEAR_TOP, and cancel closes this screen. The isFinishing check keeps the dialog
				// off an activity that is already closing.
				case 4:
					if (!isFinishing()) {
						new AlertDialog.Builder(Park.this)
								.setTitle(result + "")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												Intent intent = new Intent(
														Park.this,
														BindClientCode.class);
												intent.putExtra("param", 1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
					break;
				case 5:
					Toast.makeText(Park.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 6:
					Toast.makeText(Park.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 7:
					// The field money is read into baseamout first, because the local `money`
					// declared next shadows it and holds the total instead.
					String baseamout = money;
					// Total = base + handling charge, both parsed as doubles and reformatted by
					// CommonUtils; a non-numeric value in either field throws
					// NumberFormatException here.
					String money = CommonUtils.getRemainTwoDecimal(Double
							.parseDouble(baseamout)
							+ Double.parseDouble(handlingCharge));
					String moneys = "应缴￥" + baseamout + "+" + "手续费￥"
							+ handlingCharge + "=￥" + money;
					SpannableStringBuilder builder = new SpannableStringBuilder(
							moneys);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan2 = new ForegroundColorSpan(
							Color.RED);
					ForegroundColorSpan redSpan3 = new ForegroundColorSpan(
							Color.RED);
					int twos = moneys.indexOf("+");
					int threes = moneys.indexOf("=");
					int fours = moneys.length();
					builder.setSpan(redSpan, 2, twos,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan2, twos + 4, threes,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan3, threes + 1, fours,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// Shows the base, fee and total on separate lines, each prefixed with "￥".
					laymoney.setVisibility(View.VISIBLE);
					txtmoney.setText("￥" + baseamout);
					txtmoney1.setText("￥" + handlingCharge);
					txtmoney2.setText("￥" + money);
					stopProgressDialog();
					break;
				case 8:
					startProgressDialogs();
					break;
				case 9:
					stopProgressDialog();
					break;
				// Failure of the toll or handling-charge call: the amount panel is hidden so an
				// old total is not left on screen.
				case 17:
					laymoney.setVisibility(View.GONE);
					Toast.makeText(Park.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				// Card query failed for another reason: the spinner gets a single placeholder
				// entry and no GetPark listener, and is made unclickable, so no toll query can
				// start.
				case 18:
					changCCodeView.setVisibility(View.VISIBLE);
					progres.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					Toast.makeText(Park.this, result + "", 3000).show();
					listpay = new ArrayList<String>();
					listpay.add("没有停车卡");
					if (listpay.size() > 0) {
						sppark.setList(listpay);
						adapter = new ArrayAdapter<String>(Park.this,
								R.layout.myspinner, listpay);
						progres.setVisibility(View.GONE);
						sppark.setVisibility(View.VISIBLE);
						sppark.setAdapter(adapter);
					}
					sppark.setClickable(false);
					break;
				// Posted by getcurrentccode with the ClientCodeToShow text in msg.obj; a null obj
				// leaves the view unchanged.
				case 21:
					Object obj = msg.obj;
					if (obj != null) {
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}
		};

	}

	@Override
	protected void onResume() {
		// StaticBean.Change is set outside this class; clearing it here and clearing `first` keeps
		// later resumes from refetching without cause.
		if (StaticBean.Change) {
			getcurrentccode();
			getDataParkNo();
			StaticBean.Change = false;
		}else if(first){
			getcurrentccode();
			getDataParkNo();
			first=false;
		}
		super.onResume();
	}

	/**
	 * Fetches the user's client code on a background thread; only an IsSuccess of "true" posts
	 * code 21, and every other outcome is only logged.
	 */
	private void getcurrentccode() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					System.out.println(se + "------------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					String IsSuccess = null;
					String ClientCodeToShow = null;
					Log.i("currentccode", replyText);
					if (replyText != null) {
						JSONObject item = null;
						try {
							item = new JSONObject(replyText);
							IsSuccess = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (IsSuccess.equals("true")) {
								ClientCodeToShow = item
										.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = ClientCodeToShow;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Reloads the card list only when the launching intent carries param 1, the value
	 * BindClientCode is started with.
	 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null) {
			int num = intent.getIntExtra("param", 0);
			if (num == 1) {
				getDataParkNo();
			}
		}

	}

	/**
	 * Must run before any handler message arrives, since every handler case touches these views;
	 * it also creates the shared `intent` that clickOnlineQuery reuses.
	 */
	public void findViews() {
		ll_fourssss = (LinearLayout) findViewById(R.id.fourssss);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		sppark = (CustomerSpinner) findViewById(R.id.spinnerpark);
		spdate = (CustomerSpinner) findViewById(R.id.spinnerdate);
		progres = (ProgressBar) findViewById(R.id.spinnerparks);
		progress = (ProgressBar) findViewById(R.id.spinnerdates);
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.park);
		txtmoney = (TextView) findViewById(R.id.txt_money);
		txtmoney1 = (TextView) findViewById(R.id.txt_money1);
		txtmoney2 = (TextView) findViewById(R.id.txt_money3);
		laymoney = (LinearLayout) findViewById(R.id.laytwosss);
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
	}

	/**
	 * Entry point for the card step; getPark ends in handler code 1, 3, 4 or 18.
	 */
	public void getDataParkNo() {
		getPark();
	}

	/**
	 * Entry point for the toll step; it needs carNumber, which GetPark sets.
	 */
	public void getDataParkTime() {
		getQuiry();

	}

	/**
	 * 获取停车卡
	 * 
	 */
	public void getPark() {
		// Hides both spinners and the amount panel and shows both progress bars; case 1 or 18
		// hides them again when the reply arrives.
		sppark.setVisibility(View.GONE);
		spdate.setVisibility(View.GONE);
		laymoney.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetParkingCards";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se + "-----------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * 获取收费信息
	 * 
	 */
	public void getQuiry() {
		// Code 8 shows the "please wait" dialog; case 2, 3 or 17 dismisses it.
		handler.sendEmptyMessage(8);
		nameSpace = "http://tempuri.org/";
		methodName = "GetParkingCardTollList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", userid);
			param.put("CardNumber", carNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out
				.println(se + "---44444444444444444444444444444444444444444444");
		getValue(StaticBean.URL, nameSpace, methodName, se, 2);
	}

	/**
	 * 开启线程访问webservice
	 * 
	 * @param serviceUrl
	 * @param soapNamespace
	 * @param soapMethod
	 * @param requestParams
	 * @param num
	 */
	public void getValue(final String serviceUrl, final String soapNamespace,
			final String soapMethod, final String requestParams, final int num) {
		// Runs one SOAP call on a new thread. ErrorMessage goes into the shared `result` that the
		// failure toasts and dialogs display. For num 1 (cards), a failure posts 4 when
		// IsRightUser is "false" and 18 otherwise. For every other num, a failure posts 17.
		// Success hands the raw reply to getCar. A null reply posts 3, and parse exceptions are
		// printed without posting any code.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(serviceUrl,
							soapNamespace, soapMethod, requestParams);
					Log.i("park", String.valueOf(replyText));
					if (replyText != null) {
						JSONObject item = null;
						try {
							item = new JSONObject(replyText);
							String IsSuccess = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");	
						if (num == 1) {
								if (IsSuccess.equals("true")) {
									getCar(replyText, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(4);
									} else {
										handler.sendEmptyMessage(18);
									}
								}
							}else {
								if (IsSuccess.equals("true")) {
									getCar(replyText, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}						
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Parses a successful reply on yet another thread and branches on num. Case 1 posts 1 for
	 * cards or 3 for none. Case 2 posts 2 for tolls or 3 for none. Case 3 stores handlingCharge
	 * and posts 7, or reposts 2 on failure.
	 */
	public void getCar(final String response, final int num) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				switch (num) {
				case 1:
					try {
						parklist = new ArrayList<ParkBean>();
						parklist = SQTUtil.getParkingCards(response);
						if (parklist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					quirylist = new ArrayList<ParkBean>();
					try {
						quirylist = SQTUtil.getParkingCardTollList(response);
						if (quirylist.size() > 0) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					String IsSuccess = null;
					JSONObject item = null;
					try {
						item = new JSONObject(response);
						IsSuccess = item.optString("IsSuccess");
						result = item.optString("ErrorMessage");
						if (IsSuccess.equals("true")) {
							// HandlingCharge is parsed as a double and reformatted, so a missing
							// or non-numeric value lands in the catch and no message is sent.
							handlingCharge = CommonUtils.getRemainTwoDecimal(Double.parseDouble(item.optString("HandlingCharge"))); // 处理费用;
							handler.sendEmptyMessage(7);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						System.out.println(e + "-e----------------------------");
						e.printStackTrace();
					}
					break;
				case 4:
					String IsSuccess2 = null;
					JSONObject item2 = null;
					try {
						item2 = new JSONObject(response);
						IsSuccess2 = item2.optString("IsSuccess");
						// 错误信息
						result = item2.optString("ErrorMessage");
						if (IsSuccess2.equals("true")) {
							paymentid = item2.optString("PaymentId");
							paytotal = item2.optString("PayTotal");
							seller = item2.optString("Seller");
							tn = item2.optString("TN");
							stopProgressDialog();
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
		t.start();
	}

	/**
	 * 缴费
	 * 
	 * @param v
	 */
	public void clickPay(View v) {
		// Checks run in order: no toll selected yet, then the server's canpay flag, then the
		// reason toast.
		if (TextUtils.isEmpty(money)) {
			handler.sendEmptyMessage(6);
		} else if (ParkBean.canpay) {
			getzfbpay();
		}else {
			Toast.makeText(Park.this, ParkBean.reason, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取对接支付宝guid
	 */
	private void getzfbpay() {
		getguid();
	}

	/**
	 * Shows the wait dialog on the calling thread, then fetches a login credit on a worker thread;
	 * getzfbValue runs synchronously on that worker thread.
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
					param.put("userid", Integer.valueOf(StaticBean.USERID));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("userid", StaticBean.USERID);
				String se = param.toString();
				getzfbValue(StaticBean.URL, nameSpace, methodName, se, 1);
			}
		}).start();
	}

	/**
	 * On success with num 1, builds a jump URL for the credit id. Its returnurl value is the pay
	 * path with total, card, month and handling charge, URL-encoded as a whole so its own ? and &
	 * travel inside one parameter. Example: money "100", handlingCharge "0.50", monthCount "12"
	 * gives total = the formatted 100.5, month=12, handling=0.50. It then opens tckZfbPay and
	 * posts 9 to hide the dialog.
	 */
	public void getzfbValue(final String serviceUrl,
			final String soapNamespace, final String soapMethod,
			final String requestParams, final int num) {
		try {
			replyText = WebServiceUtil.CallWebService(serviceUrl, soapNamespace,
					soapMethod, requestParams);
			if (replyText != null) {
				Log.i("cyx", replyText);
				JSONObject item = null;
				try {
					item = new JSONObject(replyText);
					String IsSuccess = item.optString("IsSuccess");
					if (IsSuccess.equals("true")) {
						switch (num) {
						case 1:
							guid = item.optString("CreditId");
							Log.i("guid", guid);
							if (guid != null) {
								String url = StaticBean.baseurl1 + "jump.html?"
										+ "uid=" + guid + "&" + "returnurl"
										+ "=";
								String str = "/pay/pay.aspx?total=" + CommonUtils.getRemainTwoDecimal(Double.parseDouble(money)
										+ Double.parseDouble(handlingCharge)) + "&card=" + carNumber
										+ "&feetype=2&month="
										+ monthCount.trim()
										+ "&handling="
										+ handlingCharge
										+ "&IsOnlinePay=false&online=true&prepay=true&fromApp=tck";
								str = URLEncoder.encode(str);
								url = url + str;
								Log.i("url", url);
								Intent intent = new Intent(Park.this,
										tckZfbPay.class);
								intent.putExtra("url", url);
								startActivity(intent);
								handler.sendEmptyMessage(9);
							}
							break;
						}
					} else {
						// An unsuccessful reply shows its ErrorMessage through case 5.
						result = item.optString("ErrorMessage");
						handler.sendEmptyMessage(5);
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

	/**
	 * 获取手续费 params：支付金额，用户id
	 */
	private void getHandlingCharges() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetHandlingCharge";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", Integer.parseInt(userid));
			param.put("PayAmount", Double.parseDouble(money));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);
	}

	/**
	 * 提交支付宝快捷支付订单 params：支付金额，手续费，用户id
	 */
	private void getSubmit() {
		// Code 0 shows the "submitting order" dialog, while the order request itself runs through
		// getvalue on the current thread; the Total sent is money plus handlingCharge.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetOrderPaymentByAliQuickPay";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", Integer.parseInt(userid));
			param.put("PayMethod", 1);
			param.put("Total", Double.parseDouble(money)
					+ Double.parseDouble(handlingCharge));
			param.put("HandlingCharge", Double.parseDouble(handlingCharge));
			param.put("Orders", "");
			param.put("Subject", "停车卡续费");
			param.put("Body", "停车卡续费");
			param.put("AppId", "");
			param.put("AppEnv", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se + "---------------------------------------------");
		getvalue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * Performs the call synchronously on the calling thread. On success it builds the order
	 * string, appends the URL-encoded Sign and the sign type, and runs PayTask.pay on a separate
	 * thread so the blocking SDK call stays off this one. A failure posts 5, a null reply posts 3.
	 */
	protected void getvalue(final String serviceUrl,
			final String soapNamespace, final String soapMethod,
			final String requestParams, final int num) {
		try {
			replyText = WebServiceUtil.CallWebService(serviceUrl, soapNamespace,
					soapMethod, requestParams);
			if (replyText != null) {
				Log.i("cyx", replyText);
				JSONObject item = null;
				try {
					item = new JSONObject(replyText);
					String IsSuccess = item.optString("IsSuccess");
					if (IsSuccess.equals("true")) {
						switch (num) {
						case 1:
							String sign = item.optString("Sign");
							String partner = item.optString("Partner");
							String paynumber = item.optString("PaymentNumber");
							String subject = item.optString("Subject");
							String body = item.optString("Body");
							Double paytotal = item.optDouble("PayTotal");
							String notifyurl = item.optString("NotifyUrl");
							String service = item.optString("Service");
							String charset = item.optString("CharSet");
							String paymenttype = item.optString("PaymentType");
							String sellerid = item.optString("SellerId");
							String info = getNewOrderInfo(partner, paynumber,
									subject, body, paytotal, notifyurl,
									service, charset, paymenttype, sellerid);
							sign = URLEncoder.encode(sign);
							info += "&sign=\"" + sign + "\"&" + getSignType();
							final String orderInfo = info;
							// 调用支付宝SDK支付，结果交给mHandler
							new Thread() {
								public void run() {
									PayTask alipay = new PayTask(Park.this);
									String result = alipay.pay(orderInfo, true);
									Log.i("cyx", "result = " + result);
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							}.start();
							break;
						}
					} else {
						handler.sendEmptyMessage(5);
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

	/**
	 * 拼接订单信息
	 * 
	 */
	private String getNewOrderInfo(String partner, String paynumber,
			String subject, String body, Double paytotal, String notifyurl,
			String service, String charset, String paymenttype, String sellerid) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(partner);
		sb.append("\"&out_trade_no=\"");
		sb.append(paynumber);
		sb.append("\"&subject=\"");
		sb.append(subject);
		sb.append("\"&body=\"");
		sb.append(body);
		sb.append("\"&total_fee=\"");
		sb.append(paytotal);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode(notifyurl));
		sb.append("\"&service=\"");
		sb.append("mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"");
		sb.append(charset);
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"");
		sb.append(paymenttype);
		sb.append("\"&seller_id=\"");
		sb.append(sellerid);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// Appended after the sign by getvalue, so it must stay the last pair of the order string.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Reuses the `intent` created in findViews, opening the history screen with type "online".
	 */
	public void clickOnlineQuery(View v) {
		intent.setClass(Park.this, Park_History_Quiry.class);
		intent.putExtra("type", "online");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Updates carNumber from the selected card and restarts the toll query, which also resets the
	 * toll spinner through case 2.
	 */
	class GetPark implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, // The AdapterView
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that is selected
		) {
			carNumber = parklist.get(arg2).getCardNumber();
			getDataParkTime();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Walks quirylist counting only the beans that case 2 listed, using the same dot test, and
	 * returns the one at the spinner position. Example: charges "1.0", "x", "0.0" and position 1
	 * skip "1.0" (position becomes 0), pass over "x" without counting it, and return the "0.0"
	 * bean. Returns null when the position is past the listed beans.
	 */
	private ParkBean getListedToll(int position) {
		for (ParkBean bean : quirylist) {
			if (bean.getCharge().indexOf(".") > 0 && position-- == 0) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Stores the selected toll's amount and month count and requests the handling charge; case 7
	 * then shows the base, fee and total.
	 */
	class GetHandlingCharge implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, // The AdapterView
				View arg1, // The view within the AdapterView that was clicked
				int arg2, // The position of the view in the adapter
				long arg3 // The row id of the item that is selected
		) {
			ParkBean toll = getListedToll(arg2);
			money = toll.getAmount();
			monthCount = toll.getMonthCount();
			getHandlingCharges();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters both the receiver exposed by changCCodeView and this screen's "finishchange"
		// receiver registered in onCreate.
		this.unregisterReceiver(changCCodeView.getMyBroadCast1());
		this.unregisterReceiver(MyBroadCast);	
		super.onDestroy();
	}

	/**
	 * Shares one dialog field with startProgressDialogs; the message is set only when the dialog
	 * is created, so an existing dialog keeps whichever message it was built with.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("提交订单中...");
		}

		progressDialog.show();
	}

	private void startProgressDialogs() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("请稍候...");
		}

		progressDialog.show();
	}

	/**
	 * Clearing the field makes the next start call build a new dialog with its own message.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Reloads the client code and the card list whenever the "finishchange" action is broadcast.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getcurrentccode();
			getDataParkNo();
		
		}
	}
}
