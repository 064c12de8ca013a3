/*
 * Shows shop pages in a WebView, picking the start page from the "loadType" intent extra, and
 * turns the page's "jeezcn" links into native screens, login and Alipay payments. onCreate binds
 * the views, exposes a JavaScript bridge and registers a broadcast receiver, then getdata picks
 * one of two paths. A guest gets the page loaded directly by load. A logged-in user gets a
 * credential id fetched on a worker thread, and getloginwap then loads the page through a
 * Jump.html redirect that carries that id. Worker threads report back through the shared handler,
 * which runs on the main thread and updates the title, toasts, progress dialog and WebView. Fields
 * such as backUrl, reuturnurl, guid and the pay URLs are shared state: WebView callbacks and the
 * bridge write them, and later steps read them.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.alipay.PayResult;
import com.mitevia.jzsq.bean.OrderBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;
import com.lanvezo.view.PullToRefreshView.OnHeaderRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Buy extends Activity implements OnClickListener {
	private static final String tag = "Buy";
	public WebView buyinfo;
	private ImageButton ibBack;
	private ImageButton ibCategory;
	private ImageButton ibHomePage;
	private ImageButton ibBackToOrder;/* 返回订单页面 */
	public TextView tvTitle;
	/**
	 * Set by page script through SetBackUrl. It is cleared on every intercepted navigation and
	 * after each back press, so it only holds while the page that set it is showing.
	 */
	public String backUrl;
	private PullToRefreshView pullToRefresh;
	private CustomProgressDialog progressDialog;
	private MyBroadcastReceiver mReceiver;
	private OrderBean order;
	/**
	 * loadType picks the start page, title and buttons. The three Pay*Url values come from a
	 * PayOrderWithAliQuickPay link and are loaded when the Alipay SDK result arrives.
	 */
	private String loadType, PayCancelUrl, PaySuccessUrl, PayFailUrl;
	private String methodName;
	private String nameSpace;// 命名空间
	private String replyText = null;
	private String userid, guid, reuturnurl;// guid作为参数戴入IRF页面
	private String selfurl, result = null, paymethod;
	private String codeurl, refreshurl, ccodeurl, billno;
	private String TN;
	private TextView txtname;
	/**
	 * True only between a pull-to-refresh and the next onPageFinished, which then ends the refresh
	 * animation.
	 */
	private boolean isReload = false;
	/**
	 * Cleared on page start and set on page finish. The delayed stop message only dismisses the
	 * dialog if the flag is still set, so a page that starts within the delay keeps its dialog.
	 */
	private boolean isStopLoadingDialog = false;
	private String currentLoadURL;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.buy);

		// Read before findViews, because findViews chooses the title and button visibility from
		// it.
		loadType = getIntent().getStringExtra("loadType");

		this.findViews();

		// Page scripts reach JZJavaScriptInterface as jzAndroid. It is added before getdata starts
		// the first load.
		buyinfo.addJavascriptInterface(new JZJavaScriptInterface(),
				"jzAndroid");
		mReceiver = new MyBroadcastReceiver();
		// Unregistered in onDestroy.
		registerReceiver(mReceiver, new IntentFilter("request_community_info"));

		getdata();
	}

	private static final int RQF_PAY = 1;
	private static final int Msg_Stop_Loading_Dialog = 10;
	private static final int SDK_PAY_FLAG = 11;

	/**
	 * Runs on the main thread, so worker results touch views only here. Codes: 1 title, 2 getguid,
	 * 3 "no info" toast, 4 load, 5 toast of result, 6 and 10 dialog, 11 Alipay result, 105 signed
	 * order, 107 toast of the text in obj.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 6 always dismisses and then falls into case 10, which dismisses again only when
			// the page has finished loading.
			case 6:
				stopProgressDialog();
				// falls through
			case Msg_Stop_Loading_Dialog:
				Log.e("Buy", "isStopLoadingDialog=" + isStopLoadingDialog);
				if (isStopLoadingDialog) {
					stopProgressDialog();
				}
				break;
			case 1:
				// obj is the title from page script; an empty title leaves the current one.
				String temtext = msg.obj.toString();
				if (!TextUtils.isEmpty(temtext)) {
					tvTitle.setText(temtext);
				}
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" loads PaySuccessUrl, "8000" only shows a toast and stays on the page, and
				// "6001" loads PayCancelUrl. Any other status, for example "4000", loads
				// PayFailUrl.
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					Toast.makeText(Buy.this, "支付成功", Toast.LENGTH_SHORT)
							.show();

					buyinfo.loadUrl(PaySuccessUrl);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(Buy.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else if (TextUtils.equals(resultStatus, "6001")) {// 支付取消
					Toast.makeText(Buy.this, "支付取消", Toast.LENGTH_SHORT).show();
					buyinfo.loadUrl(PayCancelUrl);
				} else {// 支付失败或支付结果解析错误
					Toast.makeText(Buy.this, "支付失败", Toast.LENGTH_SHORT).show();
					buyinfo.loadUrl(PayFailUrl);
				}
				break;
			}
			case 105:
			{
				try {
					// obj must be JSON with SignType, Sign and OrderSpec. Bad JSON is logged and
					// no payment starts.
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					order = new OrderBean();
					order.setSignType(jsonObj.optString("SignType"));
					order.setSign(jsonObj.optString("Sign"));
					order.setOrderSpec(jsonObj.optString("OrderSpec"));
					aliPay();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			case 107: {
				ToastUtil.toastShort(getApplicationContext(), msg.obj
						.toString());
				break;
			}
			case 2:
				getguid();
				break;
			case 3:
				Toast.makeText(Buy.this, "没有相关的信息！", 3000).show();
				break;
			case 4:
				load();
				break;
			case 5:
				// Shows the result field as text; "null" if it was never set.
				Toast.makeText(Buy.this, result + "", 1000).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Needs order to be set (case 105). For example, OrderSpec partner="p"&... with Sign abc gives
	 * partner="p"&...&sign="abc"&sign_type="RSA".
	 */
	private void aliPay() {
		String orderInfo = order.getOrderSpec();
		final String payInfo = orderInfo + "&sign=" + "\"" + order.getSign()
				+ "\"" + "&" + getSignType();

		Log.e(tag, "payInfo=" + payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// pay blocks until the user leaves the Alipay flow, so it runs on its own thread
				// and returns its result string through the handler.
				PayTask alipay = new PayTask(Buy.this);
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Bridge methods run on a WebView thread, not the main thread. For that reason SetTitle posts
	 * to the handler instead of touching tvTitle.
	 */
	public class JZJavaScriptInterface {
		@JavascriptInterface
		public void SetTitle(String title) {
			Buy.this.handler.obtainMessage(1, title).sendToTarget();
		}

		@JavascriptInterface
		public void SetBackUrl(String url) {
			Buy.this.backUrl = url;// 网页内按钮按下时，使其按页面内部按钮规定的返回页面
		}
	}

	/**
	 * Used by both the on-screen and the hardware back. An empty backUrl steps back in WebView
	 * history or finishes. An http(s) value is loaded, and the three fixed jeezcn values leave for
	 * a main tab or finish. Any other value does nothing but is still cleared.
	 */
	public void backToConfirmPage() {
		if (TextUtils.isEmpty(backUrl)) {
			pressBackButton();// 当返回按钮不是用Javascript传来的Url
		} else {
			if (backUrl.startsWith("http")) {
				buyinfo.loadUrl(backUrl);
			} else if ("jeezcn://index".equals(backUrl)) {
				turnToMainPage("home_page");
			} else if ("jeezcn://shopping".equals(backUrl)) {
				turnToMainPage("shopping");
			} else if ("jeezcn://center".equals(backUrl)) {
				turnToPersonalCenter();
			}
		}

		// Cleared so the next back press falls back to history unless the page sets a new backUrl.
		backUrl = "";
	}

	public void turnToPersonalCenter() {
		finish();
	}

	/**
	 * Guest path with no login redirect. With a default community id of 12, "goods_order" loads
	 * baseurl1 + "/center/orders.html?ccid=12". An unknown loadType loads nothing.
	 */
	private void setUrlInfo() {
		if ("goods_order".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/center/orders.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
		} else if ("goods_category".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/category/0.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
			Log.e("Url", StaticBean.baseurl1 + "/category/0.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
			Log.e("Url", "");
		} else if ("discount".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/center/coupons.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
		} else if ("around_seller".equals(loadType)) {
			// This page puts the community id in the path, not in ccid.
			buyinfo.loadUrl(StaticBean.baseurl1 + "/union/list_"
					+ CommonUtils.getDefaultCommunity(Buy.this).getId()
					+ ".html");
		} else if ("responsible_artical".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");
		} else if ("service_protocol".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
		}
	}

	private void chooseCommunity(String Url) {
		if ("jeezcn://choosecommunity".equals(Url)) {
			BaseActivity.mLocationClient.start();
			BaseActivity.isLocationInfoUseInMainActivity = false;
		}
	}

	/**
	 * Guest version of getloginwap. It sets up the WebView, loads the start page and installs
	 * clients that show the loading dialog and handle LoginNow links.
	 */
	protected void load() {
		buyinfo.getSettings().setJavaScriptEnabled(true);
		buyinfo.getSettings().setSupportZoom(true);
		setUrlInfo();
		buyinfo.setWebChromeClient(new WebChromeClient());
		buyinfo.setWebViewClient(new WebViewClient() {
			/**
			 * 用来接收网页各个加载事件的回调
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Runs for every intercepted link. It records the URL and clears backUrl, because
				// the new page must set its own back target.
				chooseCommunity(url);
				currentLoadURL = url;
				backUrl = "";
				// Matches "jeezcn" anywhere in the URL; getloginwap requires it as the prefix.
				if (url.contains("jeezcn")) {
					if (url.contains("LoginNow")) {
						if (url.lastIndexOf("[") > -1) {
							reuturnurl = url.substring(url.lastIndexOf("[") + 1,
									url.length() - 1);
							Log.i("returnurl", reuturnurl);
						}
						// A logged-in user goes straight to the credential fetch. Otherwise
						// LoginActivity opens with request code 1, which onActivityResult does not
						// handle.
						if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
							userid = StaticBean.USERID;
							Log.i("userid", userid);
							getguid();
						} else {
							LoginActivity.logins = LoginActivity.logins + 1;
							StaticBean.FINISH = true;
							StaticBean.LOGINUP = true;
							Intent intent = new Intent(Buy.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("param", 1);
							startActivityForResult(intent, 1);
						}
					} else if (url.contains("payorder")) {
						Log.i("purl", url);
					} else if (url.contains("backHome")) {
					}
				} else {
					// Other URLs load in this same WebView; returning true keeps the system from
					// handling them.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isStopLoadingDialog = false;
				startProgressDialog("正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isStopLoadingDialog = true;
				// The 100 ms delay gives a redirect a chance to start the next page, which clears
				// the flag and keeps the dialog up.
				handler.sendMessageDelayed(
						handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
				reLoadWebViewPage();
				Log.e(tag, "backUrl=" + backUrl);
				Log.e(url, "url=" + url);
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Called from every onPageFinished, but acts only after a pull-to-refresh.
	 */
	private void reLoadWebViewPage() {
		if (isReload)// 只在刷新的时间结束刷新
		{
			isReload = false;
			pullToRefresh.onHeaderRefreshComplete();
		}
	}

	public void getguid() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetLoginCredit";
		JSONObject param = new JSONObject();
		try {
			// userid must be numeric text; the request body is, for example, {"userid":42}.
			param.put("userid", Integer.valueOf(userid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("userid", userid);
		final String se = param.toString();
		// The call blocks, so it runs off the main thread, where Android refuses network access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// num 1 makes getValue store CreditId as guid and load the page through
				// getloginwap.
				getValue(StaticBean.URL, nameSpace, methodName, se, 1);
			}
		}).start();
	}

	/*
	 * 调用webservice共有部分
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		try {
			replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
					methodNames, paramss);
			if (replyText != null) {
				Log.i("cyx", replyText);
				try {
					JSONObject item = new JSONObject(replyText);
					String suc = item.optString("IsSuccess");
					if (suc.equals("true")) {
						if (num == 1) {
							guid = item.optString("CreditId");
							Log.i("guid", guid);
							// optString gives "" for a missing CreditId, so the page still loads,
							// with an empty uid.
							if (!guid.equals(null)) {
								// getValue runs on a worker thread, and WebView calls must run on
								// the main thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										getloginwap();
									}
								});
							}
						} else if (num == 2) {
							TN = item.optString("TN");
							stopProgressDialog();
						} else if (num == 3) {
							String sign = item.optString("Sign");
							String partner = item.optString("Partner");
							String paynumber = item
									.optString("PaymentNumber");
							String subject = item.optString("Subject");
							String body = item.optString("Body");
							Double paytotal = item.optDouble("PayTotal");
							String notifyurl = item.optString("NotifyUrl");
							String service = item.optString("Service");
							String charset = item.optString("CharSet");
							String paymenttype = item
									.optString("PaymentType");
							String sellerid = item.optString("SellerId");
							String info = getNewOrderInfo(partner, paynumber,
									subject, body, paytotal, notifyurl,
									service, charset, paymenttype, sellerid);
							// After this the order string ends like the one in aliPay:
							// &sign="..."&sign_type="RSA".
							sign = URLEncoder.encode(sign);
							info += "&sign=\"" + sign + "\"&"
									+ getSignType();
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
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo(String partner, String paynumber,
			String subject, String body, Double paytotal, String notifyurl,
			String service, String charset, String paymenttype, String sellerid) {
		// Builds key="value" pairs joined by '&'. With partner "p1", paynumber "N1" and paytotal
		// 12.5 it starts partner="p1"&out_trade_no="N1", and total_fee is "12.5". A whole amount
		// prints as "12.0". The service argument is ignored; the value is fixed.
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
		// Only notify_url and return_url are URL-encoded; the other values go in as they are.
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
		sb.append("\"&it_b_pay=\"");
		sb.append("1m");
		sb.append("\"");

		return sb.toString();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Logged-in path. Every Jump.html URL carries guid as uid and the target path as returnurl.
	 * For example, guid "g1" with reuturnurl "/cart.html" gives baseurl1 +
	 * "Jump.html?uid=g1&returnurl=/cart.html".
	 */
	private void loadPageContent() {
		if ("goods_order".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
					+ "&" + "returnurl=/center/orders.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
		} else if ("goods_category".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
					+ "&" + "returnurl=/category/0.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
		} else if ("discount".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
					+ "&" + "returnurl=/center/coupons.html?ccid="
					+ CommonUtils.getDefaultCommunityId(Buy.this));
		} else if ("around_seller".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
					+ "&" + "returnurl=/union/list_"
					+ CommonUtils.getDefaultCommunity(Buy.this).getId()
					+ ".html");
		} else if ("responsible_artical".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/Disclaimer.html");
		} else if ("service_protocol".equals(loadType)) {
			buyinfo.loadUrl(StaticBean.baseurl1 + "/ServiceProtocol.html");
		} else {
			// Without a known loadType, the static flags are checked in this fixed order. The
			// first true one chooses the page and is reset, so each flag takes effect once.
			if (StaticBean.BUYLOGIN) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + reuturnurl);
				StaticBean.BUYLOGIN = false;
			} else if (StaticBean.SELFCHANGE) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + selfurl);
				StaticBean.SELFCHANGE = false;
			} else if (StaticBean.CODECHANGE) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + codeurl);
				StaticBean.CODECHANGE = false;
			} else if (StaticBean.ZfbPay) {
				// After a ZfbPay payment the RefreshUrl from the PayOrder link loads directly,
				// without Jump.html.
				buyinfo.loadUrl(refreshurl);
				StaticBean.ZfbPay = false;
			} else if (StaticBean.BindCcode) {
				Log.i("burl", StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + ccodeurl);
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + ccodeurl);
				StaticBean.BindCcode = false;
			} else if (StaticBean.Classify) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "category/0.html");
				StaticBean.Classify = false;
			} else if (StaticBean.Cart) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "cart.html");
				StaticBean.Cart = false;
			} else if (StaticBean.SelfCenter) {
				buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid=" + guid
						+ "&" + "returnurl=" + "/center/index.html");
				StaticBean.SelfCenter = false;
			} else {
				// Last fallback: the LoginNow target if one was seen, else the site root.
				if (reuturnurl != null) {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid="
							+ guid + "&" + "returnurl=" + reuturnurl);
				} else {
					buyinfo.loadUrl(StaticBean.baseurl1 + "Jump.html?uid="
							+ guid + "&" + "returnurl=" + "/");
				}
			}
		}
	}

	/**
	 * Same WebView setup as load, but it starts from loadPageContent and handles more native
	 * links. Called on the main thread once guid is known.
	 */
	protected void getloginwap() {
		buyinfo.getSettings().setJavaScriptEnabled(true);
		buyinfo.getSettings().setSupportZoom(true);
		loadPageContent();
		buyinfo.setWebChromeClient(new WebChromeClient());
		buyinfo.setWebViewClient(new WebViewClient() {
			/**
			 * 用来接收网页各个加载事件的回调
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				chooseCommunity(url);
				currentLoadURL = url;
				backUrl = "";
				// Unlike load, only links that begin with the scheme are handled natively.
				if (url.startsWith("jeezcn://")) {
					// The user is already logged in, so LoginNow only records the return path.
					if (url.contains("LoginNow")) {
						if (url.lastIndexOf("[") > -1) {
							reuturnurl = url.substring(url.lastIndexOf("[") + 1,
									url.length() - 1);
							Log.i("returnurl", reuturnurl);
						}
					} else if (url.contains("PayOrder")) {
						try {
							String curl = URLDecoder.decode(url, "utf-8");
							curl = curl.substring(9, curl.length());
							Log.i("curl", curl);
							try {
								JSONObject burl = new JSONObject(curl);
								String name = burl.optString("Name");
								Log.e(tag, "name=" + name);
								// Looked up under the exact key "Arguements"; the page must send
								// that spelling.
								JSONObject urlbask = burl
										.optJSONObject("Arguements");
								// Quick pay stores the three result URLs for the SDK_PAY_FLAG case
								// before the server request. Any other name opens buyZfbPay with
								// the given Url and keeps RefreshUrl for loadPageContent.
								if ("PayOrderWithAliQuickPay".equals(name)) {
									OrderBean order = new OrderBean();
									order.setPaymentNo(urlbask
											.optString("Orders"));
									order.setPayTotal(urlbask
											.optDouble("Total"));
									order.setSubject(urlbask
											.optString("Subject"));
									PaySuccessUrl = urlbask
											.optString("SuccessUrl");
									PayFailUrl = urlbask.optString("FailUrl");
									PayCancelUrl = urlbask
											.optString("CancelUrl");
									aliQuickPay(order);
								} else {
									String url1 = urlbask.optString("Url");
									Log.e(tag, "url1=" + url1);
									refreshurl = urlbask
											.optString("RefreshUrl");// 支付成功后跳转到的先接口
									Log.e(tag, "refreshurl=" + refreshurl);
									Intent intent = new Intent(Buy.this,
											buyZfbPay.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("url", url1);
									startActivityForResult(intent, 4);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					} else if (url.contains("setprofile")) {
						Log.i("cyx", url);
						String[] curl = url.split("\\[");
						selfurl = curl[1].substring(0, curl[1].length() - 1);
						Intent intent = new Intent(Buy.this, Personal2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("param", 1);
						startActivityForResult(intent, 2);
					} else if (url.contains("setpassword")) {
						String[] curl = url.split("\\[");
						// Same "[...]" rule as setprofile; the path is kept for the CODECHANGE
						// branch.
						codeurl = curl[1].substring(0, curl[1].length() - 1);
						Intent intent1 = new Intent(Buy.this, Revise_Pwd.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.putExtra("param", 1);
						startActivityForResult(intent1, 3);
					} else if (url.contains("backHome")) {
					} else if (url.contains("BindClientCode")) {
						try {
							String curl = URLDecoder.decode(url, "utf-8");
							curl = curl.substring(9, curl.length());
							Log.i("curl", curl);
							try {
								JSONObject burl = new JSONObject(curl);
								String name = burl.optString("Name");
								Log.i("name", name);
								JSONObject urlbask = burl
										.optJSONObject("Arguements");
								// The Url argument is kept for the BindCcode branch of
								// loadPageContent.
								ccodeurl = urlbask.optString("Url");
								Log.i("rereshurl", ccodeurl);
								Intent intent2 = new Intent(Buy.this,
										BindClientCode.class);
								intent2.putExtra("param", 1);
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent2, 5);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

					}
				} else {
					// Links outside the scheme stay in this WebView.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isStopLoadingDialog = false;
				startProgressDialog("正在加载...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isStopLoadingDialog = true;
				handler.sendMessageDelayed(
						handler.obtainMessage(Msg_Stop_Loading_Dialog), 100);
				reLoadWebViewPage();
				Log.e(tag, "backUrl=" + backUrl);
				Log.e(url, "url=" + url);
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Asks the server to sign the order on a worker thread, passing the handler and code 202 to
	 * WebServiceUtil. With no network it only shows a toast.
	 */
	private void aliQuickPay(final OrderBean order) {
		if (!CommonUtils.isNetworkAvailable(Buy.this)) {
			ToastUtil.toastShort(Buy.this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetOrderPaymentByAliQuickPay";
			JSONObject param = new JSONObject();
			try {
				// StaticBean.USERID must be numeric text.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("PayMethod", 1);
				param.put("Total", order.getPayTotal());
				param.put("Orders", order.getPaymentNo());
				param.put("Subject", order.getSubject());
				param.put("Body", "您正在通过" + getString(R.string.app_name) + "支付订单");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			final String strEntity = param.toString();
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}
	}

	/**
	 * Blocks the caller through getValue with num 3. The totals are sent as zero and AppId and
	 * AppEnv as empty strings.
	 */
	protected void getalipay(String order, String apaymethod, String names,
			String descs) {
		nameSpace = "http://tempuri.org/";
		methodName = "GetOrderPaymentByAliQuickPay";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.valueOf(userid));
			param.put("PayMethod", Integer.valueOf(apaymethod));
			param.put("Total", Double.valueOf(0.00));
			param.put("HandlingCharge", Double.valueOf(0.00));
			param.put("Orders", order);
			param.put("Subject", names);
			param.put("Body", descs);
			param.put("AppId", "");
			param.put("AppEnv", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String se = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);
	}

	/**
	 * Blocks the caller through getValue with num 2, which stores the reply's TN. paymethod and
	 * userid must be numeric text.
	 */
	protected void getTN() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetOrderPayment";
		handler.sendEmptyMessage(1);
		JSONObject param = new JSONObject();
		try {
			param.put("Orders", billno);
			param.put("PayMethod", Integer.valueOf(paymethod));
			param.put("UserId", Integer.valueOf(userid));
			param.put("Total", Double.valueOf(0.00));
			param.put("HandlingCharge", Double.valueOf(0.00));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String se = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, se, 2);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViews() {
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.lockPullUpRefresh();
		pullToRefresh
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						isReload = true;
						Buy.this.buyinfo.reload();
					}
				});
		buyinfo = (WebView) findViewById(R.id.buyinfo);
		WebSettings webSettings = buyinfo.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		// 设置滚动条样式
		buyinfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		// The ibMenu id holds the category button and ibSearch the home-page button; onClick
		// routes by these ids.
		ibCategory = (ImageButton) findViewById(R.id.ibMenu);
		ibHomePage = (ImageButton) findViewById(R.id.ibSearch);
		ibCategory.setImageResource(R.drawable.jz_category_select_selector);
		ibCategory.setOnClickListener(this);
		ibHomePage.setImageResource(R.drawable.jz_homepage_selector);
		ibHomePage.setOnClickListener(this);

		ibBackToOrder = (ImageButton) findViewById(R.id.ibBackToOrder);
		ibBackToOrder.setImageResource(R.drawable.jz_homepage_selector);
		ibBackToOrder.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		// 设置标题
		if ("goods_order".equals(loadType)) {
			tvTitle.setText("商品订单");
			ibBackToOrder.setVisibility(View.VISIBLE);
		} else if ("goods_category".equals(loadType)) {
			tvTitle.setText("网上商城");
			ibCategory.setVisibility(View.VISIBLE);
			ibHomePage.setVisibility(View.VISIBLE);
		} else if ("discount".equals(loadType)) {
			tvTitle.setText("优惠券");
		} else if ("around_seller".equals(loadType)) {
			tvTitle.setText("周边商家");
		} else if ("responsible_artical".equals(loadType)) {
			tvTitle.setText("负责条款");
		} else if ("service_protocol".equals(loadType)) {
			tvTitle.setText("服务协议");
		}

	}

	@SuppressLint("HandlerLeak")
	public void getdata() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
				userid = StaticBean.USERID;
				Log.i("userid", userid);
				getguid();
			} else {
				load();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity.
		stopProgressDialog();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/** 打开对话框的逻辑 */
	private void startProgressDialog(String msg) {
		// The dialog is created once, and its message is set only then; later calls reuse it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/** 关闭对话框的逻辑 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void pressBackButton() {
		if (buyinfo.canGoBack()) {
			buyinfo.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			backToConfirmPage();
			break;
		case R.id.ibMenu:
			// Switches this screen to the category page and runs the login-aware load again.
			loadType ="goods_category";
			getdata();
			
			break;
		case R.id.ibBackToOrder:
			finish();
			break;
		case R.id.ibSearch:
			turnToMainPage("shopping");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToConfirmPage();
	}

	public void turnToMainPage(String backpage) {
		// Leaves the target tab in BaseActivity's static field before finishing.
		BaseActivity.backToWhichPage = backpage;
		finish();
	}

	private void turnToSelectCommunity(String communityInfo) {
		Intent inForLogin = new Intent(Buy.this, CommunityChangeActivity.class);
		inForLogin.putExtra("communityInfo", communityInfo);
		// Request code 10 is handled in onActivityResult.
		startActivityForResult(inForLogin, 10);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("request_community_info".equals(intent.getAction())) {
				String communityInfo = intent.getStringExtra("communityInfo");
				// The broadcast asks the user to pick a default community and passes communityInfo
				// on to the picker.
				showInfoNoticeDialog(context, "您当前未选择默认小区，前往选择",
						communityInfo);
			}
		}
	}

	private void showInfoNoticeDialog(Context context, String strNotice,
			final String communityInfo) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.jz_dialog_info_notice, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
		tvMessage.setText(strNotice);
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		// The cancel button is hidden and the dialog is not cancelable, so confirm, which opens
		// the community picker, is the only way out.
		tvCancel.setVisibility(View.GONE);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
		final AlertDialog infoNoticeDialog = new AlertDialog.Builder(context)
				.setView(view).create();
		infoNoticeDialog.setCancelable(false);
		infoNoticeDialog.show();

		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToSelectCommunity(communityInfo);
				infoNoticeDialog.dismiss();// 关闭alertDialog
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 10 is handled. A picked community reloads as "around_seller", and a cancelled
		// pick closes this screen. Codes 1 to 5 from the link handlers fall to default.
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				loadType = "around_seller";
				getdata();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private class RunnableStopLoadingDialog implements Runnable {
		@Override
		public void run() {
		}
	}
}
