/*
 * Lists the user's fee-payment orders page by page and starts paying for or cancelling one of
 * them. Each request builds a JSON parameter string, calls WebServiceUtil on a new thread and gets
 * its answer back as a Message on handler, which first dismisses the progress dialog and then
 * dispatches on msg.what. The fields nameSpace and methodName are shared by all requests and are
 * read by each thread only when it runs. Payment steps take the selected order from
 * payAdapter.position, so a list must already be loaded. Paying first asks which methods are
 * supported, then goes to UnionPay, Alipay quick pay or the Alipay web page.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.paymentbill.Main_UnLockPopuWindow;
import com.mitevia.jzsq.adapter.PayBillAdapter;
import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费账单
 *
 */
public class PaymentBillActivity extends Activity implements View.OnClickListener {
	private final static String tag = "PaymentBillActivity";
	//UI控件
	private ImageButton ibBack;
	private TextView tvTitle;
	private PullToRefreshView pullToRefresh;//下拉刷新控件
	private ListView lvPayBillInfo;//list表
	private PayBillAdapter payAdapter;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Message codes for the supported-payment-methods reply and the UnionPay order reply,
	 * dispatched by handler.
	 */
	private final static int Msg_Get_Support_Pay_Way=10;
	private final static int Msg_Go_To_Union_Pay=11;
	//网络请求相关变量
	private String methodName,nameSpace;
	/**
	 * 0 is the first page; a header refresh and onRestart reset it, a footer refresh adds one, and
	 * an offline footer refresh takes that one back.
	 */
	private int pageIndex=0;//服务器需要传递的页码
	/**
	 * Set by a pull-down refresh so the header spinner is stopped once that request finishes or
	 * fails offline.
	 */
	private boolean isHeaderRefresh=false;

	/**
	 * Backing list for the adapter: replaced on page 0 and appended to on later pages.
	 */
	private List<PayBean> payList=new ArrayList<PayBean>();
	/**
	 * Chosen in parseSupportPayWayInfo and read when message 1 arrives, to pick quick pay or the
	 * web flow.
	 */
	private int aliType=1;//1为纯快捷支付，2为wap接口

	/**
	 * CreditId from GetLoginCredit, used as the uid in the Alipay jump URL.
	 */
	private String guid = "";
	/**
	 * Raw text of the last CallWebService reply in getzfbValue.
	 */
	private String replyText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_pull_to_refresh_list_activity);

		initViewAndSetListener();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message, whatever its code, dismisses the progress dialog before it is
				// handled.
				stopProgressDialog();
				switch(msg.what){
				// Codes 1 and 2 pick the Alipay and UnionPay routes; the popup created in
				// parseSupportPayWayInfo is given this handler.
				case 1:
					if(aliType==1){
						getAliQuidkPay(payList.get(payAdapter.position));
					}else if(aliType==2){
						getguid();
					}
					break;
				case 2:
					getUnionPay();
					break;
				case Msg_Get_Support_Pay_Way:
					parseSupportPayWayInfo(msg.obj.toString());
					break;
				case Msg_Go_To_Union_Pay:
					parseUnionPayInfo(msg.obj.toString());
					break;
				// 取消订单成功
				case 100:
					ToastUtil.toastShort(PaymentBillActivity.this,"订单取消成功");
					// Drops the row at the remembered position from the adapter's list and redraws
					// the list.
					payAdapter.payList.remove(payAdapter.position);
					payAdapter.notifyDataSetChanged();
					break;

				case 105:
					parsePayBillInfo((String)msg.obj);
					break;
				// Shows the message text, such as the server-error text posted by getzfbValue.
				case 107:
					ToastUtil.toastShort(PaymentBillActivity.this,msg.obj+"");
					break;
					// Reply of GetFeePaymentByAliQuickPay, handed to AliPayUtils to read the order
					// info.
					case 111:
						AliPayUtils.parseOrderInfo(PaymentBillActivity.this,msg.obj.toString());
                        break;
				}
			}
		};
		// Loads page 0 once the views and handler exist; the handler must be created first because
		// the request thread posts its reply to it.
		getSomePayBillInfo();


	}
	/**
	 * Reads the TN field of the GetLateFeePayment reply and passes it to the UnionPay SDK, which
	 * opens its own payment screen; a parse failure is only logged.
	 */
	private void parseUnionPayInfo(String result){
		try {
			JSONObject json = new JSONObject(result);
			String tn = json.optString("TN");
			Log.e("tn", tn);
			UPPayAssistEx.startPayByJAR(this,  PayActivity.class, null, null, tn, "00");

		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private void getUnionPay(){
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this,"没有连接网络");
		}else {
			startProgressDialog("正在支付...");
			nameSpace = "http://tempuri.org/";
			methodName = "GetLateFeePayment";
			JSONObject param = new JSONObject();
			try {
				// Stored as a string here and turned into a bare array by the replaceAll below.
				param.put("BillNos", "['0']");
				param.put("UserId", StaticBean.USERID);
				param.put("PaymentId", payAdapter.payList.get(payAdapter.position).getPaymentNo());
				// IsUseIntegral is false only when getUseIntegral() is 0; any other value sends
				// true.
				if (payAdapter.payList.get(payAdapter.position).getUseIntegral() == 0) {
					param.put("IsUseIntegral", false);
				} else {
					param.put("IsUseIntegral", true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Removes the quotes around any bracketed value, so "BillNos":"['0']" becomes
			// "BillNos":['0'] and the service receives an array literal instead of a string.
			String par = param.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]");
			final String strEntity = par;
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Go_To_Union_Pay, handler);
				}
			}).start();
		}
	}


	/**
	 * An empty methods field shows a not-supported toast, and an empty result is ignored. Methods
	 * are matched by substring. With UnionPhonePay plus an Alipay method, the popup lets the user
	 * choose, and AliQuickPay wins over AliWapPay for aliType. With UnionPhonePay but no Alipay
	 * method, UnionPay starts at once. Without UnionPhonePay, quick pay or the web flow starts
	 * directly. Example: "AliWapPay" alone calls getguid, and a value naming none of the three
	 * methods does nothing.
	 */
	private void parseSupportPayWayInfo(String result){
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json=new JSONObject(result);
				String payWay=json.optString("methods");
				if(TextUtils.isEmpty(payWay)){
					ToastUtil.toastShort(getApplicationContext(),"暂不支持在线缴费");
					return;
				}else {
					Log.i("paymentBillActivity","payWay = " + payWay);
					if(payWay.contains("UnionPhonePay")){
						if(payWay.contains("AliQuickPay")){
							aliType=1;
							new Main_UnLockPopuWindow(handler,PaymentBillActivity.this,(LinearLayout) findViewById(R.id.start_main_pop));
						}else if(payWay.contains("AliWapPay")){
							aliType=2;
							new Main_UnLockPopuWindow(handler, PaymentBillActivity.this, (LinearLayout) findViewById(R.id.start_main_pop));
						}else{
							getUnionPay();
						}
					}else{
						if(payWay.contains("AliQuickPay")){
							getAliQuidkPay(payList.get(payAdapter.position));
						}else if(payWay.contains("AliWapPay")){
							getguid();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests an Alipay quick-pay order for payBean and posts the reply as code 111, with no
	 * progress dialog. USERID must parse as an integer; a NumberFormatException is not caught by
	 * the JSONException handler.
	 */
	private void getAliQuidkPay(final PayBean payBean) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetFeePaymentByAliQuickPay";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("PayMethod", 1);
				//订单id
				param.put("PaymentId", payBean.getPaymentNo());
				param.put("Type",payBean.getPayType());
				param.put("Subject", "缴费订单");
				param.put("Body", "您正在通过" + getString(R.string.app_name) + "支付缴费订单");
				param.put("AppId", "");
				param.put("AppEnv", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 111, handler);
				}
			}).start();
		}
	}

	/**
	 * 获取支持的支付方式
	 */
	public void getSupportPayWay(){
		// Public entry point for paying: the reply, code 10, goes to parseSupportPayWayInfo, which
		// picks the payment route.
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this,"没有连接网络");
		}else{
			startProgressDialog("正在获取支付方式...");
			nameSpace="http://tempuri.org/";
			methodName="GetPropertyAppPaymentItems";
			JSONObject param=new JSONObject();
			try {
				param.put("UserId",StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity=param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Support_Pay_Way, handler);
				}
			}).start();
		}
	}

	
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from the first page.
		pageIndex=0;
		getSomePayBillInfo();

	}

	/**
	 * 显示获取结果
	 *
	 */

	private void showPayBillInfo(List<PayBean> list) {
		// Page 0 replaces the whole list and builds a new adapter, while later pages append to
		// payList and reuse the adapter made for page 0. An empty first page hides the list; an
		// empty later page only shows the all-loaded toast.
		if (pageIndex == 0) {
			payList.clear();
			if (list == null || list.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				ToastUtil.toastShort(this, "暂无缴费订单");
			} else {
				pullToRefresh.setVisibility(View.VISIBLE);
				payList.addAll(list);
				payAdapter = new PayBillAdapter(this, payList);
				lvPayBillInfo.setAdapter(payAdapter);
			}
			// Only a pull-down refresh leaves the header spinner running, so only that case stops
			// it.
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh=false;
			}
		} else {
			if (list != null && list.size() != 0) {
				payList.addAll(list);
				payAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.toastShort(this, "所有数据已加载完毕");
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/**
	 * 解析缴费账单信息返回的json串
	 *
	 */
	private void parsePayBillInfo(final String result) {
		try {
			// A JSONException from the parser is only logged, so the list and spinners stay as
			// they were.
			List<PayBean> list=SQTUtil.getPayBillList(result);
			showPayBillInfo(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests page pageIndex of the order list and posts the reply as code 202. When offline, it
	 * ends any running refresh instead. On a later page it also lowers pageIndex, undoing the
	 * footer listener's increment: page 1 pulled to 2 goes back to 1, so the same page is asked
	 * for next time.
	 */
	private void getSomePayBillInfo(){
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this,"没有连接网络");
			if (pageIndex == 0) {
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh=false;
				}
			} else {
				pageIndex--;
				pullToRefresh.onFooterRefreshComplete();
			}
		}else{
			// A null text makes startProgressDialog show its default loading message.
			startProgressDialog(null);
			nameSpace="http://tempuri.org/";
			methodName="GetFeePaymentList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("PageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,202, handler);
				}
			}).start();
		}
	}

	private void initViewAndSetListener(){
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("缴费订单");
		lvPayBillInfo = (ListView) findViewById(R.id.lvRealList);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageIndex=0;
				isHeaderRefresh=true;
				getSomePayBillInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageIndex++;
				getSomePayBillInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;

		default:
			break;
		}
	}


	/**
	 * The message is set only when a new dialog is made. stopProgressDialog nulls the field, so
	 * each start after a stop gets a fresh dialog with the new text, while a second start without
	 * a stop keeps the old text.
	 */
	private void startProgressDialog(String dialogString) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
			if(dialogString==null){
				progressDialog.setMessage("加载数据中...");
			}else{
				progressDialog.setMessage(dialogString);
			}
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * 取消订单
	 */

	public void cancelBillById(int paymentId) {
		// Asks the service to cancel the order with paymentId and posts the reply as code 201;
		// USERID must parse as an integer.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("取消订单中...");
			nameSpace = "http://tempuri.org/";
			methodName = "CancelFeePayment";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("PaymentId", paymentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	/******************************************************************
	 *                   支付宝
	 *******************************************************************/
	/*
		获取guid
		 */
	public void getguid() {

		// The whole request, including writing nameSpace and methodName, runs on the new thread,
		// and getzfbValue then blocks that thread on CallWebService.
		new Thread(new Runnable() {
			@Override
			public void run() {
				nameSpace = "http://tempuri.org/";
				methodName = "GetLoginCredit";
				JSONObject param = new JSONObject();
				try {
					param.put("userid",
							Integer.valueOf(StaticBean.USERID));
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// 定义日志打印测试,打印发送的参数
				Log.e("userid", StaticBean.USERID);
				final String strEntity = param.toString();
				getzfbValue(StaticBean.URL, nameSpace, methodName,
						strEntity, 1);
			}
		}).start();
	}

	/**
	 * Calls the service synchronously at url, and only a reply whose IsSuccess is the string true,
	 * with index 1, goes on. It builds the jump URL from baseurl1 and the CreditId, then opens
	 * ZfbPay for result with RequestCode_GoToPay, so onActivityResult reloads the list on an OK
	 * return. A null reply posts code 107 with a server-error text; other failures are only
	 * logged.
	 */
	private void getzfbValue(String url, String NAME_SPACE,
							 String methodName, String parms, int index) {
		try {
			replyText = WebServiceUtil.CallWebService(url, NAME_SPACE, methodName,
					parms);
			if (replyText != null) {

				JSONObject json;
				try {
					json = new JSONObject(replyText);
					String isSuccess = json.optString("IsSuccess");
					String successValue = "true";
					if (isSuccess.equals(successValue)) {
						if (index == 1) {
							guid = json.optString("CreditId");
							if (guid != null) {

								String urlValue = StaticBean.baseurl1
										+ "jump.html?uid=" + guid + "&returnurl=";
								// For payment number 57 the return path
								// /pay/pay.aspx?online=true&paymentid=57&paytype=1 is encoded to
								// %2Fpay%2Fpay.aspx%3Fonline%3Dtrue%26paymentid%3D57%26paytype%3D1,
								// so it travels as one returnurl value.
								String returnUrl = URLEncoder.encode(
										"/pay/pay.aspx?online=true&paymentid="+ payAdapter.payList.get(payAdapter.position).getPaymentNo()+"&paytype=1", "utf-8");
								urlValue +=  returnUrl ;

								Intent i = new Intent(this, ZfbPay.class);
								i.putExtra("url", urlValue);
								startActivityForResult(i, IConstant.RequestCode_GoToPay);
							}

						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				handler.obtainMessage(107,
						"服务器异常").sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//支付宝支付返回缴费列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the Alipay page (RequestCode_GoToPay) reloads from the first page.
		if(resultCode==Activity.RESULT_OK&&requestCode==IConstant.RequestCode_GoToPay){
			pageIndex=0;
			getSomePayBillInfo();
		}
	}

	// 获取集合的选择项的序号
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Index of the last item clicked in a dialog, 0 until a click arrives.
		 */
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}
}
