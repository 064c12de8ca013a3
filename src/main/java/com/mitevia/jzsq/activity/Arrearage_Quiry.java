/*
 * Runs the property-fee screen: it loads the user's client code and houses, fetches the arrears
 * for the selected house, lets the user pick bills and a points deduction, and starts one of four
 * payment routes. Each network call runs on a new worker thread, which writes shared fields
 * (replyText, result, roomlist, arrelist, arrelists, tn) and then posts a numbered message. Those
 * messages go to handlers, mHandler or handler, and are handled on the main thread, where views
 * are updated. Loading follows a fixed chain: getRooms → getValue(num 1) → getRoomArre → handlers
 * case 1 → GetRoom → getData → getValue(num 2) → handlers case 4 → MyHandler. Only after that
 * chain do arrearageList, feeAdapter and arrelists exist for the selection, total and payment
 * methods. The two receivers registered in onCreate, onRestart and a successful web payment result
 * all restart the chain from the client code and house list.
 */
package com.mitevia.jzsq.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.arrearage.ArrearageFeeAdapter;
import com.mitevia.jzsq.adapter.Arrearage_Quiry_Adapter;
import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.MessageUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.Http;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared between the main thread and the worker threads it starts;
 * workers write reply data into fields and then post a message code, and the matching handler
 * reads those fields on the main thread.
 */
public class Arrearage_Quiry extends ParentActivity {

	/** 返回类名 */
	private static final String tag = Arrearage_Quiry.class.getSimpleName();
	/** 系统版本号 */
	public static final String VERSION = Build.VERSION.RELEASE;
	/** 请求码 */
	public static final int RequestCode = 1;

	private CustomerSpinner roomsp;
	private CheckBox YHKCheckBox;
	private CheckBox ZFBCheckBox;
	private RelativeLayout zfb_pay;
	private RelativeLayout yhk_pay;
	private LinearLayout llRemark;
	private EditText mRemark;
	private ProgressBar progres;
	private ScrollView scrollView;
	private ArrayAdapter<String> adapter;
	private TextView txttitle;
	private TextView txtleft;
	private TextView txtmoney;
	private TextView txtmoney1;
	private TextView txtmoney2;
	private TextView txtmoney3;
	private TextView txt_totalmoney;
	private TextView txt_totalmoney1;
	private TextView txt_discount;
	private TextView tv_hint;
	private Button bt_pay;
	private ChangCCodeView changCCodeView;
	private LinearLayout rl_tmount;
	private TextView txtsucmail;
	private Intent intent;

	private ImageButton btnback;
	private ImageButton btnlist;
	private ImageButton btnmenu;
	private TextView tvPolyMoneyNum;
	private TextView tvLockedPolyMoney;//锁定积分消息
    private CheckBox cbUsePolyMoney;
    private TextView tvUsePolyMoneyPercent;
    private View layFooterDivider;
    

	/**
	 * Code posted to mHandler once a UnionPay order reply has filled tn; mHandler reacts by
	 * calling clickPays.
	 */
	private static final int Msg_Go_To_UnionPay = 10;
	/** 查询类 */
	Arrearage_Quiry_Adapter adapters;
	/**
	 * Created only in MyHandler's choosable-items branch; its boolArray holds the checked state by
	 * position in arrearageList, and canSubmit, calculateTotalMoney, changeCheckState and
	 * getBillNos all read it.
	 */
	private ArrearageFeeAdapter feeAdapter;
	/**
	 * CreditId returned by GetLoginCredit, placed as the uid parameter of the web payment URL.
	 */
	private String guid;
	private ArrearageBean arr;

	/**
	 * Holds the chosen pay type, which case 4 resets to 0 and clickPay dispatches on (1 to 4); it
	 * also performs the type 4 payment and parses the supported pay ways.
	 */
	private PayUtil payUtil;

	/**
	 * Shared by every request builder, each of which assigns these two fields just before its
	 * worker thread reads them.
	 */
	private String nameSpace;
	private String methodName;

	// 字符串系列
	/** 小区名 */
	private String room = null;
	/** id */
	private String roomid = "0";
	/** 接口返回值 */
	private String replyText = null;
	/** 错误信息 */
	private String result = null;
	/**
	 * Payable total sent as Total in every payment request; setTotalMoney, calculateTotalMoney and
	 * parseLateFeeInfo each overwrite it.
	 */
	private double amountTotal = 0;

	private ListView mGridView;
	/**
	 * MyHandler instance; case 4 hands it the bill list through a direct dispatchMessage, and it
	 * is also given to PayUtil.
	 */
	private MyHandler handler = new MyHandler();
	/** 日志对应的标签值 */
	public final String TAG = getClass().getName();

	private CustomProgressDialog progressDialog;

	// 列表
	/** 小区名列表 */
	private List<RoomBean> roomlist;
	/** 欠费列表 */
	private List<ArrearageBean> arrelist;
	/**
	 * Only element 0 is read, and it carries the summary figures and flags for the whole house:
	 * totals, discount, points values, canChooseFeeItem, canpay and reason.
	 */
	private List<ArrearageBean> arrelists;
	private ArrayList<String> listroom;
	private ImageView imagebutton;
	private LinearLayout ll_detail;
	private LinearLayout line_pay;

	/**
	 * findViews must run before the receivers and StartGetIni, because every reply ends in handler
	 * code that touches the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_quiry);
		payUtil = new PayUtil(this, handler);

		findViews();
		
		// Both broadcast actions trigger the same reload; the receivers stay registered until
		// onDestroy unregisters them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("finishbind");
		MyBroadCast1 = new MyBroadCast1();
		registerReceiver(MyBroadCast1, filter1);
		
		StartGetIni();
	}

	/**
	 * Parses the three amounts with Double.parseDouble, so each must be numeric text, and computes
	 * base plus late fee minus handling charge. For example, "100", "5" and "2" give 103.0 before
	 * CommonUtils formats it. Each figure goes into its own text view, and the discount is taken
	 * from the first summary record.
	 */
	private void setDetailMoney(String baseamout, String latefree,
			String handlingcharges) {
		String money = CommonUtils.getRemainTwoDecimal(Double
				.parseDouble(baseamout) + Double.parseDouble(latefree)
				- Double.parseDouble(handlingcharges));
		String moneys = "欠费￥" + baseamout + "+滞纳金￥" + latefree + "+手续费￥"
				+ handlingcharges + "=￥" + money;

		SpannableStringBuilder builder = new SpannableStringBuilder(moneys);
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.RED);

		int ones = moneys.indexOf("滞");
		int twos = moneys.indexOf("续");
		int threes = moneys.indexOf("=");
		int fours = moneys.length();
		builder.setSpan(redSpan, 2, ones - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan1, ones + 3, twos - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan2, twos + 2, threes,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan3, threes + 1, fours,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtmoney.setText("￥" + CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble(baseamout))));
		txtmoney1.setText("￥" + CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble(latefree))));
		txtmoney2.setText("￥"
				+ CommonUtils.getRemainTwoDecimal(Double.valueOf(Double.parseDouble(handlingcharges))));
		txtmoney3.setText("￥" + money);
		// A discount of zero or less is shown as a fixed ￥0.00 rather than being formatted.
		if (arrelists.get(0).getTotalDiscount()>0) {
			txt_discount.setText("￥"+CommonUtils.getRemainTwoDecimal(Double.valueOf(arrelists.get(0).getTotalDiscount())));
		}else{
			txt_discount.setText("￥0.00");
		}
		
	}

	/**
	 * Reads canpay and reason from arrelists.get(0), so the caller must have a non-empty
	 * arrelists; case 4 checks this before calling. The net total is computed the same way as in
	 * setDetailMoney and also stored in amountTotal for the payment requests.
	 */
	private void setTotalMoney(String baseamout, String latefree,
			String handlingcharges) {
		canpay = arrelists.get(0).isCanpay();
		reason = arrelists.get(0).getReason().toString();

		setDetailMoney(baseamout, latefree, handlingcharges);
		String money = CommonUtils.getRemainTwoDecimal(Double
				.parseDouble(baseamout) + Double.parseDouble(latefree)
				- Double.parseDouble(handlingcharges));
		amountTotal = Double.parseDouble(money);
		txt_totalmoney.setText(money);

		// The footer first shows the points count and exchange money as sent in the summary
		// record; later getUseIntegralNum replies replace this line through parseIntegralNumInfo.
		setUseIntegralNum(arrelists.get(0).getPolyMoneyNum(),
				CommonUtils.getRemainTwoDecimal(arrelists.get(0)
						.getExChangeMoney()));

		// The locked-points line is hidden when the count is zero, so a message from a previously
		// selected house does not remain on screen.
		if (arrelists.get(0).getLockedPolyMoneyNum() > 0) {
			String lockedPolyMoney = String
					.format("您有%1$d积分被锁定，可到“缴费订单”解锁",
							arrelists.get(0).getLockedPolyMoneyNum());
			tvLockedPolyMoney.setVisibility(View.VISIBLE);
			tvLockedPolyMoney.setText(lockedPolyMoney);
		} else {
			tvLockedPolyMoney.setVisibility(View.GONE);
		}
	
		// The fraction is multiplied by 100 and truncated to int; for example, 0.5 becomes 50. The
		// % sign is appended after formatting, because inside the pattern String.format would read
		// it as a conversion.
		String usePolyMoneyPercent = String.format("最多可抵扣缴费金额的%1$d",(int)(arrelists.get(0)
						.getUsePolyMoneyPercent() * 100));
		tvUsePolyMoneyPercent.setText(usePolyMoneyPercent+"%");
		
	}

	private void setUseIntegralNum(int integral, String money) {
		// For example, 200 and "2.00" produce the text 使用200积分抵扣￥2.00.
		String polyMoneyNum = String.format("使用%1$d积分抵扣￥%2$s", integral, money);
		tvPolyMoneyNum.setText(polyMoneyNum);
	}

	/**
	 * Fills the footer line from a points reply. optInt gives 0 and optDouble gives NaN when the
	 * key is missing. The finally block dismisses the progress dialog even when the JSON fails to
	 * parse.
	 */
	private void parseIntegralNumInfo(String obj) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(obj);

			setUseIntegralNum(jsonObject.optInt("UseIntegral"),
					CommonUtils.getRemainTwoDecimal(jsonObject
							.optDouble("ExchangeTotal")));
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			stopProgressDialog();
		}
	}
	/**
	 * 解析实付金额及手续费（JSON解析）
	 * 
	 * @param obj
	 */
	private void parseLateFeeInfo(String obj) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(obj);

			String money = CommonUtils.getRemainTwoDecimal(jsonObject
					.optDouble("TotalRealAmount"));
			amountTotal = jsonObject.optDouble("TotalRealAmount");

			txt_totalmoney.setText(money);
			double handlingCharge=jsonObject.optDouble("TotalHandlingCharge");
			// The handling-charge view is only made visible here, when the charge is positive; its
			// text is set in either case.
			if(handlingCharge>0){
				txtmoney2.setVisibility(View.VISIBLE);
			}
			txtmoney2.setText("￥" + handlingCharge);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			stopProgressDialog();
		}
	}
	/**
	 * 根据应付金额获取实付金额的接口
	 * 
	 * @param totalAmount
	 *            应付总额！
	 * @param hand
	 *            传值
	 */
	private void getLateFeeAmount(double totalAmount, final Handler hand) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// 显示请等待...
			startProgressDialog("数据加载中...");

			nameSpace = "http://tempuri.org/";
			methodName = "ComputeLateFeeAmount";
			JSONObject param = new JSONObject();
			// When StaticBean.USERID is empty, -1 is sent as UserId.
			int userId = -1;
			try {
				if (!TextUtils.isEmpty(StaticBean.USERID)) {
					userId = Integer.parseInt(StaticBean.USERID);
				}

				param.put("UserId", userId);
				param.put("TotalAmount", totalAmount);
				// The discount always comes from the first summary record, whatever bills are
				// currently selected.
				param.put("TotalDiscount", arrelists.get(0).getTotalDiscount());
				// Follows the checkbox state, unlike getUseIntegralNum, which asks with
				// IsUseIntegral set to true.
				param.put("IsUseIntegral",cbUsePolyMoney.isChecked());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = param.toString();

			Log.e(tag, "param=" + strEntity);

			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, hand);
				}
			}).start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the bill list, remark, total and pay button, and unchecks the points box, so the
	 * reloaded totals start without a deduction; StartGetIni then rebuilds everything.
	 */
	@Override
	protected void onRestart() {
		bt_pay.setVisibility(View.GONE);
		llRemark.setVisibility(View.GONE);
		rl_tmount.setVisibility(View.GONE);
		mGridView.setVisibility(View.GONE);
		startProgressDialog("正在加载中...");
		  cbUsePolyMoney.setChecked(false);
	
		StartGetIni();
		super.onRestart();
	}

	/** 开始获取初始 */
	private void StartGetIni() {
		getcurrentccode();
		getDataRoom();
	}

	/** 查询现在的客户编号 */
	private void getcurrentccode() {
		new Thread(new Runnable() {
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
					System.out
							.println(se
									+ "------------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace,
							methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// optString returns an empty string for a missing key, so a reply
							// without IsSuccess is treated like a failure.
							if (suc.equals("true")) {
								String clientcode = item
										.optString("ClientCodeToShow");
								Message msg1 = handler.obtainMessage();
								msg1.what = 21;
								msg1.obj = clientcode;
								handlers.sendMessage(msg1);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 填装数据 */
	private void filldata() {
		Intent intent = getIntent();
		if (intent != null && intent.getIntExtra("param", 0) == 1) {
			getDataRoom();
		}
	}

	/** 查找控件 */
	public void findViews() {
		llRemark = (LinearLayout) findViewById(R.id.ll_remark);
		mRemark = (EditText) findViewById(R.id.mRemark);
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);

		ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);


		scrollView = (ScrollView) findViewById(R.id.scrollview);
		roomsp = (CustomerSpinner) findViewById(R.id.spinnerpuiry);
		progres = (ProgressBar) findViewById(R.id.spinnerpuirys);
		intent = new Intent();
		intent = getIntent();
		intent.getStringExtra("type");

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("费用查缴");

		txtmoney = (TextView) findViewById(R.id.txt_money);
		txtmoney1 = (TextView) findViewById(R.id.txt_money1);
		txtmoney2 = (TextView) findViewById(R.id.txt_money2);
		txtmoney3 = (TextView) findViewById(R.id.txt_money3);
		txt_totalmoney = (TextView) findViewById(R.id.txt_totalmoney);
		txt_totalmoney1 = (TextView) findViewById(R.id.txt_totalmoney1);
		txt_discount = (TextView) findViewById(R.id.txt_discount);

		// Converts 15dp to pixels for the initial divider; MyHandler later resets the divider to
		// 1dp or 15dp, depending on the list mode.
		int devide=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		
		mGridView = (ListView)findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(0)); // 去掉点击时的黄色背景
		mGridView.setDivider(null);
		mGridView.setDividerHeight(devide);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are handled only in choosable mode. The size check drops the footer row,
				// whose position equals arrearageList.size().
				if (arrelists.get(0).isCanChooseFeeItem() && position < arrearageList.size()) {
					changeCheckState(position);
					calculateTotalMoney();
				}
			}
		});
		
		// The footer holds the points controls and is added before any setAdapter call, because
		// older Android versions only accept footers added before the adapter is set.
		View footer= LayoutInflater.from(this).inflate(R.layout.jz_payment_poly_coin_footer, null);
		tvPolyMoneyNum=(TextView)footer.findViewById(R.id.tvPolyMoneyNum);
		tvLockedPolyMoney=(TextView)footer.findViewById(R.id.tvLockedPolyMoney);
		cbUsePolyMoney = (CheckBox)footer.findViewById(R.id.cbUsePolyMoney);
		cbUsePolyMoney.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In choosable mode the total is recomputed from the current selection; otherwise
				// the server is asked for the real amount on the whole summary total.
				if(arrelists.get(0).isCanChooseFeeItem()){
					calculateTotalMoney();
				} else {
					getLateFeeAmount(arrelists.get(0).getTotalAmount(), handlers);
				}
			}
		});
		tvUsePolyMoneyPercent=(TextView)footer.findViewById(R.id.tvUsePolyMoneyPercent);
		layFooterDivider=footer.findViewById(R.id.layFooterDivider);
		mGridView.addFooterView(footer);

		tv_hint = (TextView) findViewById(R.id.tv_hint);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		rl_tmount = (LinearLayout) findViewById(R.id.rl_tmount);

		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(Arrearage_Quiry.this, Arr_pay_Quiry.class);
				intent.putExtra("name", "缴费历史");
				startActivity(intent);
			}
		});
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);

		imagebutton = (ImageView) findViewById(R.id.imagebutton);
		imagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isPull starts false, so the first tap hides the detail block and shows the down
				// arrow; each later tap flips the block again.
				if (isPull) {
					ll_detail.setVisibility(View.VISIBLE);
					imagebutton.setImageResource(R.drawable.shang);
					isPull = false;
				} else if (!isPull) {
					ll_detail.setVisibility(View.GONE);
					imagebutton.setImageResource(R.drawable.xia);
					isPull = true;
				}
			}
		});

	}

	private boolean first = true;
	private boolean isPull = false;

	private boolean canpay = false;
	/**
	 * Text from the summary record; clickPay shows it when canSubmit fails, and mHandler passes it
	 * to payUtil with the pay-way reply.
	 */
	private String reason = "";
	private static final int RQF_PAY = 1;

	/**
	 * 判断是否支持跳过下一个(按制定顺序交费)
	 * 
	 * @return true:允许跳过; false:不运行跳过
	 */
	private boolean canSubmit() {
		int firstChoosePos = 0;
		for (int i = 0; i < arrearageList.size(); i++) {
			if (feeAdapter.boolArray.get(i)) {
				firstChoosePos = i;
				break;
			}
		}

		for (int i = firstChoosePos+1; i < arrearageList.size(); i++) {
			if(arrearageList.get(i).getItemType()==1){
				if(!feeAdapter.boolArray.get(i)){
					ToastUtil.toastShort(getApplicationContext(),"对不起，请您按照缴费顺序缴纳物业费，谢谢！");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Display rows for choosable mode: month header rows (itemType 1, carrying only a shouldDate)
	 * followed by their bills. MyHandler rebuilds it, and case 4 clears it first.
	 */
	private List<ArrearageBean> arrearageList = new ArrayList<ArrearageBean>();

	/** 计算总值 */
	protected void calculateTotalMoney() {
		double baseAmount = 0;
		double lateFee = 0;
		for (int i = 0; i < arrearageList.size(); i++) {
			if (feeAdapter.boolArray.get(i)) {
				if(arrearageList.get(i).getItemType()!=1){
					baseAmount += Double.parseDouble(arrearageList.get(i)
							.getBaseAmount());
					lateFee += Double.parseDouble(arrearageList.get(i)
							.getLateFee());
				}
			}
		}
		// With points in use, the server computes the payable amount and the handling charge.
		// Without them, the total is worked out locally: for example, 80 + 4 selected and a charge
		// of "1" give 83.0 before formatting.
		if (cbUsePolyMoney.isChecked()) {
			setDetailMoney(baseAmount + "", lateFee + "",
					arrelists.get(0).getTotalhandlingCharges());
			getLateFeeAmount(baseAmount + lateFee, handlers);
		} else {
			setDetailMoney(baseAmount + "", lateFee + "",
					arrelists.get(0).getTotalhandlingCharges());
			String money = CommonUtils.getRemainTwoDecimal(baseAmount + lateFee
					- Double.parseDouble(arrelists.get(0)
							.getTotalhandlingCharges()));
			amountTotal = Double.parseDouble(money);
			txt_totalmoney.setText(money);
		}
		// Runs in both branches, so the footer's points line follows the new selection.
		getUseIntegralNum(baseAmount + lateFee, handlers);
	}

	/** 改变选择状态 */
	protected void changeCheckState(int position) {
		// The state is read before any change, so a header tap sets the whole month to the
		// opposite of the header's old state.
		ArrearageBean arr = arrearageList.get(position);
		boolean state = feeAdapter.boolArray.get(position);
		if (arr.getItemType() == 1) {
			// 点击了日期
			for (int i = 0; i < arrearageList.size(); i++) {
				if (arr.getShouldDate().equals(arrearageList.get(i).getShouldDate())) {
					feeAdapter.boolArray.put(i, !state);
				}
			}
		} else {
			// 点击了子项
			feeAdapter.boolArray.put(position, !state);

			boolean isAllSelected = true;

			// The walk runs from the end because each header sits before its bills. Going
			// backwards, all of a month's bills are checked before its header is reached, so the
			// header gets true only if none of them was unchecked.
			for (int i = arrearageList.size()-1; i >=0 ; i--) {
				if (arr.getShouldDate().equals(arrearageList.get(i).getShouldDate())) {
					if(arrearageList.get(i).getItemType() ==1 ){
						feeAdapter.boolArray.put(i, isAllSelected);
					} else {
						if (!feeAdapter.boolArray.get(i)) {
							isAllSelected =  false;				
						}
					}
				}
			}
		}

		// The adapter draws its check marks from boolArray, so a refresh is needed after the map
		// changes.
		feeAdapter.notifyDataSetChanged();

	}

	// 欠费项
	public void clickArrearage(View v) {
		// Reuses the activity's intent field with CLEAR_TOP and type "online", so an existing
		// Arrearage instance in the task is brought back instead of stacked.
		intent.setClass(this, Arrearage.class);
		intent.putExtra("type", "online");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	/** 获取数据小区名 */
	public void getDataRoom() {
		getRooms();
	}

	/** 获取服务器小区名信息 */
	public void getRooms() {
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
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

	/** 开启线程获取信息 */
	private void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		LogUtil.e("----getValue----urls:  " + urls + "   nameSpaces:  "
				+ nameSpaces + "   methodNames:  " + methodNames);
		LogUtil.e("----getValue----paramss:  " + paramss + "   num:  " + num);
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);

					LogUtil.e("----getValue----replyText:  " + replyText);
					if (num == 3) {
						Log.i("cyx", "" + replyText);
					}
					if (replyText != null) {
						Log.i("room", replyText);
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							// Kept in a field so that handlers case 17 can show the server's error
							// text.
							result = item.optString("ErrorMessage") + "";
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									// A failed house lookup that reports IsRightUser "false" shows
									// the not-bound dialog (case 2). Any other failure falls back
									// to a single "all rooms" entry (case 20).
									if ("false".equals(item.optString("IsRightUser"))) {
										handlers.sendEmptyMessage(2);
									} else {
										handlers.sendEmptyMessage(20);
									}
								}
							} else {
								Log.e(tag, "replyText=" + replyText);
								if (suc.equals("true"))
									getRoomArre(replyText, num);
								else
									handlers.sendEmptyMessage(17);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handlers.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					Log.e(tag, "出现异常：" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 获取小区名和欠费信息 */
	public void getRoomArre(final String str, final int num) {
		LogUtil.e("-----getRoomArre------str:  " + str + "  num:  " + num);
		new Thread(new Runnable() {
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(str);
						if (roomlist.size() > 0) {
							handlers.sendEmptyMessage(num);
						} else {
							handlers.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					arrelist = new ArrayList<ArrearageBean>();
					arrelists = new ArrayList<ArrearageBean>();
					try {
						arrelist = SQTUtil.getArrearageInfo(str);
						arrelists = SQTUtil.getArrearageInfos(str);
						// Only arrelist decides between 4 and 19; case 4 checks arrelists
						// separately before it reads the summary.
						if (arrelist.size() > 0) {
							handlers.sendEmptyMessage(4);
						} else {
							handlers.sendEmptyMessage(19);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject item = new JSONObject(str);
						String suc = item.optString("IsSuccess");
						result = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							// The order fields are stored before the message is posted, because
							// clickPays reads tn when mHandler handles it.
							paymentid = item.optString("PaymentId");
							paytotal = item.optString("PayTotal");
							seller = item.optString("Seller");
							tn = item.optString("TN");
							Log.e("tn", tn);
							
							mHandler.obtainMessage(Msg_Go_To_UnionPay).sendToTarget();
						} else {
							handlers.sendEmptyMessage(2);
						}
					}

					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).start();
	}

	/**
	 * 根据ListView的所有子项的高度设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/** 获取数据 */
	public void getData() {
		LogUtil.e("----getData-------");
		handlers.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "GetLateFeeChooseItem";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("HouseId", roomid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		Log.e(tag, "param=" + se);
		getValue(StaticBean.URL, nameSpace, methodName, se, 2);
	};

	/** 支付宝快捷支付 */
	private void getAliQuidkPay() {
		new Thread(new Runnable() {
			public void run() {
				String billnos = "[";
				if (arrelist.size() > 0 && arrelists.size() > 0) {
					handlers.sendEmptyMessage(6);
					nameSpace = "http://tempuri.org/";
					methodName = "GetLateFeePaymentByAliQuickPay";

					billnos += getBillNos();
					billnos += "]";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", Integer.parseInt(userid)); // 用户id
						param.put("HouseId", roomid); // 房间id
						param.put("PayMethod", 1); // 支付方式
						param.put("Total", amountTotal); // 支付金额总计
						param.put(
								"HandlingCharge",
								Double.parseDouble(arrelists.get(0)
										.getTotalhandlingCharges())); // 手续费

						if (!mRemark.getText().equals("")) {
							Log.e(TAG, "支付宝快捷Remark = " + mRemark.getText());
							param.put("Remark", mRemark.getText());
						}

						param.put("BillNos", billnos); // 账单编号
						param.put("Subject", "物业缴费"); // 商品标题
						param.put("Body",
								"您正在通过" + getString(R.string.app_name) + "进行物业缴费"); // 商品描述
						param.put("AppId", ""); // 第三方公众号，如微信公众号，没有可不填
						param.put("AppEnv", ""); // 第三方平台
						param.put("IsUseIntegral", cbUsePolyMoney.isChecked());

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// JSONObject writes BillNos as a quoted string. These replacements remove the
					// quote before [ and after ], so that the list is sent as a bare array. For
					// example, "BillNos":"['A1','B2']" becomes "BillNos":['A1','B2'].
					String se = param.toString().replaceAll(
							"\"\\[", "\\[").replaceAll("\\]\"", "\\]");
					getAliQuickValue(StaticBean.URL, nameSpace, methodName,
							se, 1);
				}
			}
		}).start();
	}

	/**
	 * Builds the same order as the quick-pay route, without Remark, AppId and AppEnv, and hands
	 * the JSON text to payUtil.quickPay on the worker thread.
	 */
	private void getWXPay() {
		LogUtil.e("------getWXPay----");
		new Thread(new Runnable() {
			public void run() {
				String billnos = "[";
				if (arrelist.size() > 0 && arrelists.size() > 0) {
					handlers.sendEmptyMessage(6);
					billnos += getBillNos();
					billnos += "]";
					// 获取当前登录用户id
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();

					try {
						param.put("UserId", Integer.parseInt(userid)); // 用户id
						param.put("HouseId", roomid); // 房间id
						param.put("PayMethod", 1); // 支付方式
						param.put("Total", amountTotal); // 支付金额总计
						param.put("HandlingCharge", Double.parseDouble(arrelists.get(0).getTotalhandlingCharges())); // 手续费
						param.put("BillNos", billnos); // 账单编号
						param.put("Subject", "物业缴费"); // 商品标题
						param.put("Body", "您正在通过" + getString(R.string.app_name)
								+ "进行物业缴费"); // 商品描述
						param.put("IsUseIntegral", cbUsePolyMoney.isChecked());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString().replaceAll(
							"\"\\[", "\\[").replaceAll("\\]\"", "\\]");
					payUtil.quickPay(se);
				}
			}
		}).start();
	}
	
	/** 开启线程获取数据 */
	protected void getAliQuickValue(String urls, String nameSpaces,
			String methodNames, String paramss, int num) {
		try {
			replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
					methodNames, paramss);
			if (replyText != null) {
				Log.e(tag, "param=" + paramss + "\nreplyText=" + replyText);
				try {
					JSONObject item = new JSONObject(replyText);

					if (item.optString("IsSuccess").equals("true")) {
						if (num == 1) {
							handlers.obtainMessage(110, replyText).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(107, item.optString("ErrorMessage"))
								.sendToTarget();
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				mHandler.obtainMessage(107, "网络通信错误").sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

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
		sb.append(URLEncoder.encode(notifyurl));
		sb.append("\"&service=\"mobile.securitypay.pay");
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

	// sign_type签名方式
	private String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	/** 点击支付 */
	public void clickPay(View v) {
		LogUtil.e("------clickPay----payUtil.getPayType():  "+payUtil.getPayType());
		LogUtil.e("------clickPay----txt_totalmoney.getText():  "+txt_totalmoney.getText());
		LogUtil.e("------clickPay----txt_totalmoney1.getText():  "+txt_totalmoney1.getText());
		// Joins the text of the two total views and blocks payment only when the result is exactly
		// "0.00"; for example, "0.00" with an empty second view shows the choose-items toast.
		if ((txt_totalmoney.getText()+""+txt_totalmoney1.getText()).equals("0.00")) {
			ToastUtil.toastShort(getApplicationContext(),"请选择缴费项目！");
		}else{
			if(canSubmit()){
				// Types 1 to 4 each start one payment route; type 0, which case 4 sets on every
				// load, reaches the final branch until payUtil records a choice.
				if(payUtil.getPayType() == 1){
					getzfbpay();
				}else if(payUtil.getPayType() == 2){
					getUnionPay();
				}else if(payUtil.getPayType() == 3){
					getAliQuidkPay();
				}else if (payUtil.getPayType() == 4){
					getWXPay();
				}else{
					// With no pay type chosen, any hint text already on tv_hint is preferred over
					// the generic toast.
					if(!TextUtils.isEmpty(tv_hint.getText())){
						ToastUtil.toastShort(getApplicationContext(), ""+tv_hint.getText());
					} else {
						ToastUtil.toastShort(getApplicationContext(),"未选择支付方式！");
					}
				}
			}else{
				// Reached after canSubmit has already shown its own toast; the summary record's
				// reason text then follows as a long toast.
				Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
			}
		}
		
	}

	private void getzfbpay() {
		getguid();
	}

	/** 获取guid */
	protected void getguid() {
		// startProgressDialogs sets its order-submitting message only when it creates a new
		// dialog.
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

	/** 获取支付宝网页版值 */
	public void getzfbValue(String urls, String nameSpaces, String methodNames,
			String paramss, int num) {
		try {
			replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
					methodNames, paramss);
			if (replyText != null) {
				try {
					JSONObject item = new JSONObject(replyText);
					String suc = item.optString("IsSuccess");
					if (suc.equals("true")) {
						if (num == 1) {
							guid = item.optString("CreditId");

							int usePolyMoneyFlag;
							if(cbUsePolyMoney.isChecked()){
								usePolyMoneyFlag = 1;
							} else {
								usePolyMoneyFlag = 0;
							}
							
							if (guid != null) {
								String billnos = "";
								// Unlike getBillNos, the bill numbers here are joined with commas
								// and no quotes, because they go into a URL query and not into
								// JSON.
								if (arrelists.get(0).isCanChooseFeeItem()) {
									for (int i = 0; i < arrearageList.size(); i++) {
										if (feeAdapter.boolArray.get(i)) {
											if(arrearageList.get(i).getItemType()!=1){
												billnos += arrearageList.get(i)
														.getBillNo() + ",";
											}
										}
									}
								} else {
									for (int i = 0; i < arrelist.size(); i++) {
										billnos += arrelist.get(i).getBillNo()
												+ ",";
									}
								}
								// Drops the trailing comma, so "A1,B2," becomes "A1,B2".
								billnos = billnos.substring(0,
										billnos.length() - 1);
								Log.e(tag, "billNo=" + billnos);
								// The result has the form baseurl1 +
								// "jump.html?uid=<guid>&returnurl=" followed by the encoded pay
								// path.
								String baseurl = StaticBean.baseurl1
										+ "jump.html?" + "uid=" + guid + "&"
										+ "returnurl"
										+ "=";
								String url="";
								if(mRemark.getText().equals("")){
									url = "/pay/pay.aspx?billnos=" + billnos
											+ "&roomid=" + roomid+"&IsUseIntegral="+usePolyMoneyFlag
											+ "&IsOnlinePay=false&online=true&prePay=false&inlatefee=true&fromApp=wyf";
								}else{
									url = "/pay/pay.aspx?billnos=" + billnos
											+ "&roomid=" + roomid+"&IsUseIntegral="+usePolyMoneyFlag+"&Remark="+mRemark.getText().toString()
											+ "&IsOnlinePay=false&online=true&prePay=false&inlatefee=true&fromApp=wyf";
								}
								Log.e("url", url);
								// The whole pay path is encoded so that its ?, & and = stay inside
								// the returnurl value; for example,
								// "/pay/pay.aspx?billnos=A1,B2&roomid=5" becomes
								// "%2Fpay%2Fpay.aspx%3Fbillnos%3DA1%2CB2%26roomid%3D5".
								url = URLEncoder.encode(url, "utf-8");

								url = baseurl + url;
								stopProgressDialog();
								Intent intent = new Intent(Arrearage_Quiry.this, ZfbPay.class);

								intent.putExtra("url", url);
								// RequestCode_GoToPay is matched in onActivityResult, where RESULT_OK
								// reloads the client code and rooms.
								startActivityForResult(intent, IConstant.RequestCode_GoToPay);
							}
						}
					} else {
						mHandler.obtainMessage(107, item.optString("ErrorMessage")).sendToTarget();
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

	private String tn = null;
	/** 调用银联支付 */
	public void clickPays() {
		/*************************************************
		 * 步骤2：通过银联工具类启动支付插件
		 ************************************************/
		UPPayAssistEx.startPayByJAR(Arrearage_Quiry.this, PayActivity.class, null,
				null, tn, "00");
	}

	private MyBroadCast MyBroadCast;
	private MyBroadCast1 MyBroadCast1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK&& requestCode == IConstant.RequestCode_GoToPay) {
			getcurrentccode();
			getDataRoom();
		}
		
		/*************************************************
		 * 步骤3：处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			// A result without data stops here, so no result dialog is shown for it.
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		final String payResult =data.getExtras().getString("pay_result");
		// Any pay_result other than the three known values leaves msg empty, and the dialog is
		// still shown.
		if (payResult.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (payResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		} 

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Only a successful payment opens the payment bill screen once the dialog is
				// confirmed.
				if (payResult.equalsIgnoreCase("success")) {
					startActivity(new Intent(Arrearage_Quiry.this, PaymentBillActivity.class));
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	protected void onDestroy() {
	
		// Unregisters the receiver held by changCCodeView as well as the two registered in
		// onCreate.
		unregisterReceiver(changCCodeView.getMyBroadCast1());// 小区改变时更改客户名称
		unregisterReceiver(MyBroadCast);
		unregisterReceiver(MyBroadCast1);
		super.onDestroy();
	}
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Selecting a house hides the bill area and the pay controls, then loads that house's arrears
	 * through getData.
	 */
	class GetRoom implements AdapterView.OnItemSelectedListener {
		// 小区切换时获取数据
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			line_pay.setVisibility(View.GONE);
			// listroom and roomlist are filled in the same order in handlers case 1 (and with one
			// entry each in case 20), so one position indexes both.
			room = listroom.get(position);
			roomid = roomlist.get(position).getRoomid();
			Log.e(tag, "roomId="+roomid);
			mGridView.setVisibility(View.GONE);
			llRemark.setVisibility(View.GONE);
			bt_pay.setVisibility(View.GONE);
			rl_tmount.setVisibility(View.GONE);
			getData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class ClickItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			intent.setClass(Arrearage_Quiry.this, Arrearage_Quiry_Info_Show.class);
			intent.putExtra("houseNumber",
					arrelist.get(position).getHouseNumber());
			intent.putExtra("tollItem", arrelist.get(position).getTollItem());
			intent.putExtra("shouldDate", arrelist.get(position).getShouldDate());
			intent.putExtra("calcDate", arrelist.get(position).getCalcDate());
			intent.putExtra("baseAmount", arrelist.get(position).getBaseAmount());
			intent.putExtra("lateFee", arrelist.get(position).getLateFee());
			intent.putExtra("amount", arrelist.get(position).getAmount());
			intent.putExtra("billno", arrelist.get(position).getBillNo());
			intent.putExtra("title", "欠费详情");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Reuses one dialog while it exists; a null message falls back to the default loading text.
	 */
	private void startProgressDialog(String s) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		if (s == null) {
			progressDialog.setMessage("加载中...");
		} else {
			progressDialog.setMessage(s);
		}
		progressDialog.show();
	}

	/**
	 * The order-submitting message is set only when a new dialog is created; a dialog that is
	 * still showing keeps its earlier text.
	 */
	private void startProgressDialogs() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("订单提交中...");
		}

		progressDialog.show();
	}

	/**
	 * Clears the field after dismissing, so the next start call creates a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds the bill list from the "list" entry in the message bundle; any message without a list
	 * only dismisses the progress dialog. The choosable branch reads arrelists.get(0), so that
	 * list must already hold a summary.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = new Bundle();
			bundle = msg.getData();
			List<ArrearageBean> list = (List<ArrearageBean>) bundle.getSerializable("list");
			if (list != null && list.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
				
				if (arrelists.get(0).isCanChooseFeeItem()) {
					arrearageList.clear();
					List<String> strList = new ArrayList<String>();
					// Each bill's shouldDate is reduced to its month, and a header row is inserted
					// when a month is seen for the first time. For example, bills in months M1,
					// M1, M2 give [H(M1), b1, b2, H(M2), b3].
					for (ArrearageBean arr : list) {
						String shouldDate = DateUtil.getDateToMonth(arr
								.getShouldDate());	
						arr.setShouldDate(shouldDate);
						if(!strList.contains(shouldDate)){
							strList.add(shouldDate);
							ArrearageBean arrearage = new ArrearageBean();
							arrearage.setShouldDate(shouldDate);
							arrearage.setItemType(1);
							arrearageList.add(arrearage);
						}
						arrearageList.add(arr);
					}
					feeAdapter = new ArrearageFeeAdapter(Arrearage_Quiry.this, arrearageList);
					mGridView.setAdapter(feeAdapter);
					mGridView.setDividerHeight(CommonUtils.dip2px(Arrearage_Quiry.this, 1));
					layFooterDivider.setVisibility(View.VISIBLE);
				} else {
					adapters = new Arrearage_Quiry_Adapter(Arrearage_Quiry.this, list);
					mGridView.setAdapter(adapters);
					mGridView.setDividerHeight(CommonUtils.dip2px(Arrearage_Quiry.this, 15));
					layFooterDivider.setVisibility(View.GONE);
				}
				
				// The height is measured only after the adapter is set, because the measurement
				// reads the rows from the adapter.
				setListViewHeightBasedOnChildren(mGridView);

				// 使scrollview滑到顶部
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}

			stopProgressDialog();
		}
	}

	// 线程处理
	private Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startProgressDialog(null);
				break;
			// Fallback when the house lookup fails for a bound user: the spinner gets one entry,
			// whose id is "0", and the same GetRoom listener is attached.
			case 20:
				changCCodeView.setVisibility(View.VISIBLE);
				listroom = new ArrayList<String>();
				listroom.add("全部房间");
				if (listroom.size() > 0) {
					roomsp.setList(listroom);
					adapter = new ArrayAdapter<String>(Arrearage_Quiry.this, R.layout.myspinner, listroom);
					progres.setVisibility(View.GONE);
					roomsp.setVisibility(View.VISIBLE);
					roomsp.setAdapter(adapter);
				}

				roomlist = new ArrayList<RoomBean>();
				RoomBean roomBean = new RoomBean();
				roomBean.setRoomid("0");
				roomlist.add(roomBean);

				roomsp.setOnItemSelectedListener(new GetRoom());
				break;
			// Fills the spinner with the house names in roomlist order; GetRoom depends on that
			// order.
			case 1:
				listroom = new ArrayList<String>();
				for (int i = 0; i < roomlist.size(); i++) {
					listroom.add(roomlist.get(i).getRoomname());
				}

				if (listroom.size() > 0) {
					roomsp.setList(listroom);
					adapter = new ArrayAdapter<String>(Arrearage_Quiry.this, R.layout.myspinner, listroom);
					progres.setVisibility(View.GONE);
					roomsp.setVisibility(View.VISIBLE);
					roomsp.setAdapter(adapter);
				}
				changCCodeView.setVisibility(View.VISIBLE);
				roomsp.setOnItemSelectedListener(new GetRoom());
				break;

			// Arrears have loaded: show the remark and the pay button, fill the totals from the
			// summary record, then build the list.
			case 4:
				arrearageList.clear();
				llRemark.setVisibility(View.VISIBLE);
				mRemark.setText("");
				bt_pay.setVisibility(View.VISIBLE);
				//只需要取第一条数据的总额
				if(arrelists!=null&&arrelists.size()>0){
					rl_tmount.setVisibility(View.VISIBLE);
					setTotalMoney(arrelists.get(0).getTotalBaseAmount(),
							arrelists.get(0).getTotalLateFee(),
							arrelists.get(0).getTotalhandlingCharges());

					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) arrelist);
					message.setData(bundle);
					// dispatchMessage runs MyHandler synchronously, so arrearageList and
					// feeAdapter are already rebuilt when canSubmit runs below.
					handler.dispatchMessage(message);
				}
				// 获取支付方式
				payUtil.setPayType(0);
				// The supported pay ways are requested only if the initial selection passes the
				// pay-in-order check; otherwise canSubmit shows its toast.
				if(canSubmit()){
					getSupportPayWay();
				}
				ZFBCheckBox.setChecked(false);
				YHKCheckBox.setChecked(false);
				line_pay.setVisibility(View.GONE);
				break;
			case 19:
				stopProgressDialog();
				break;
			case 17:
				// Shows the ErrorMessage saved by getValue for a failed arrears or UnionPay
				// request.
				Toast.makeText(Arrearage_Quiry.this, result + "", 3000).show();
				stopProgressDialog();
				break;
			case 18:
				// Clears any other pending message 18 from the queue.
				handlers.removeMessages(msg.what);
				break;
			case 21:
				Object obj = msg.obj;
				// The client code from getcurrentccode goes into changCCodeView, and the pay-way
				// block is hidden.
				if (obj != null) {
					String clientcode = (String) obj;
					changCCodeView.getTv_ccode().setText(clientcode);
					line_pay.setVisibility(View.GONE);
				}
				break;
			case 6:
				startProgressDialogs();
				break;
			case 5:
				stopProgressDialog();
				break;
			// Shared by a null reply and an empty house list: the client-code view is shown with a
			// no-information toast.
			case 3:
				changCCodeView.setVisibility(View.VISIBLE);
				Toast.makeText(Arrearage_Quiry.this, "没有相关的信息！", 3000).show();
				stopProgressDialog();
				break;
			case 2:// 弹出提示框
				// The not-bound dialog is skipped when the activity is already finishing.
				if (!isFinishing()) {
					CommonUtils.showNotBindClientCodeDialog(Arrearage_Quiry.this);
				}
				break;
			case 110:// 支付宝快捷支付
				AliPayUtils.parseOrderInfo(Arrearage_Quiry.this, msg.obj.toString());
				break;
			case 100:// 获取积分抵扣
				parseIntegralNumInfo(msg.obj.toString());
				break;
			case 105:// 实付金额及手续费
				parseLateFeeInfo((String) msg.obj);
				break;
			case 107:// 错误提示
				ToastUtil.toastShort(Arrearage_Quiry.this, msg.obj + "");
				stopProgressDialog();
				break;
			}
		}
	};
	private String  paymentid = null,paytotal = null,seller = null;

	/**
	 * Dismisses the progress dialog before handling any code. It then starts UnionPay, passes the
	 * pay-way reply with reason to payUtil, or shows an error toast.
	 */
	Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case Msg_Go_To_UnionPay:
				clickPays();
				break;
			case 100:
				payUtil.parseSupportPayWayInfo(msg.obj.toString(), reason);
				break;
			case 107:
				ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
				break;
			}
		}

	};

	private Callable<Map<String, String>> call = new Callable<Map<String, String>>() {
		@Override
		public Map<String, String> call() throws Exception {
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderDesc", txttitle.getText().toString());
			params.put("orderAmt", CommonUtils.getRemainTwoDecimal(arrelists.get(0).getTotalAmount()));
			String data = MessageUtil.assemblyParams(params);
			String content = "command=1001&data=" + data;
			String msg = Http.post("http://203.0.113.76/splugin/interface", content);
			Log.d(TAG, "http return: " + msg);
			return msg != null ? MessageUtil.resolveParams(msg) : null;
		}
	};

	/**
	 * Handles the "finishchange" broadcast by reloading the client code and the houses.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getcurrentccode();
			getDataRoom();
		}
	}
	
	/**
	 * Handles the "finishbind" broadcast with the same reload as MyBroadCast.
	 */
	private class MyBroadCast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getcurrentccode();
			getDataRoom();
		}
	}

	/**
	 * Builds the order in the same way as the quick-pay route, except that UserId is sent as text.
	 * It then calls getValue with num 3, so a successful reply passes through getRoomArre case 3,
	 * which stores tn and starts the plugin.
	 */
	private void getUnionPay() {
		new Thread(new Runnable() {
			public void run() {
				String billnos = "[";
				if (arrelist.size() > 0&&arrelists.size()>0) {
					handlers.sendEmptyMessage(6);
					nameSpace = "http://tempuri.org/";
					methodName = "GetLateFeePayment";
					billnos += getBillNos();
					billnos += "]";
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", StaticBean.USERID);//用户id
						param.put("PayMethod", 1);//支付方式
						param.put("Total", amountTotal);//支付金额总计
						param.put("HandlingCharge", Double.parseDouble(arrelists.get(0).getTotalhandlingCharges()));//手续费
						if (!mRemark.getText().equals("")) {
							Log.e(TAG,"支付宝快捷Remark = " + mRemark.getText());
	                        param.put("Remark", mRemark.getText());
	                    }
						param.put("BillNos", billnos);//账单编号
						param.put("HouseId", roomid);
						param.put("IsUseIntegral",cbUsePolyMoney.isChecked());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]");		
					Log.e(tag, "param="+se);
					getValue(StaticBean.URL, nameSpace, methodName, se, 3);
				}
			}
		}).start();
	};

	/**
	 * Quotes each selected bill number (or, in non-choosable mode, each bill in arrelist) and
	 * removes the last comma. For example, A1 and B2 give 'A1','B2', which the payment builders
	 * wrap in brackets.
	 */
	private String getBillNos() {
		String billnos = "";
		if (arrelists.get(0).isCanChooseFeeItem()) {
			for (int i = 0; i < arrearageList.size(); i++) {
				if (feeAdapter.boolArray.get(i)) {
					if(arrearageList.get(i).getItemType()!=1){
						billnos += "'"+arrearageList.get(i).getBillNo() + "',";
					}
				}
			}
		} else {
			for (int i = 0; i < arrelist.size(); i++) {
				billnos += "'"+arrelist.get(i).getBillNo() + "',";
			}
		}
		
		billnos = billnos.substring(0,
				billnos.length() - 1);
		return billnos;
	}
	/**
	 * 获取支付支持方式  信息(图片类)
	 */
	private void getSupportPayWay() {
		LogUtil.e("-----getSupportPayWay-----");
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// 显示请等待...
			startProgressDialog("正在获取支付方式...");
			nameSpace = "http://tempuri.org/";
			methodName = "GetPropertyAppPaymentItems";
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
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, mHandler);
				}
			}).start();
		}
	}
	
	/**
	 * 获取积分抵扣金额接口
	 */
	private void getUseIntegralNum(double totalAmount,
			final Handler hand) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// 显示请等待...
			startProgressDialog("数据加载中...");

			nameSpace = "http://tempuri.org/";
			methodName = "ComputeLateFeeAmount";
			JSONObject param = new JSONObject();
			int userId = -1;
			try {
				if (!TextUtils.isEmpty(StaticBean.USERID)) {
					userId = Integer.parseInt(StaticBean.USERID);
				}
				param.put("UserId", userId);
				param.put("TotalAmount", totalAmount);
				param.put("TotalDiscount",
						arrelists.get(0).getTotalDiscount());
				param.put("IsUseIntegral",true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);

			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, hand);
				}
			}).start();
		}
	}
}
