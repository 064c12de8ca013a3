/*
 * Queries the GetLateFeeHistory web service for the user's arrears between two dates from the
 * launching intent, and lists the results. getData posts message 0 to show the progress dialog and
 * then starts a worker thread. The worker parses the reply into complist and result and sends a
 * what code, and the main-thread handler turns that code into the list, a toast or an empty area.
 * Tapping a row copies its fields into extras for the detail screen. The worker fills complist,
 * and the click handler reads it only after message 4 has shown rows built from it.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Arrearage_History_Adapter;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欠费历史查询：按起止日期（extra "ymd"、"endymd"）列出欠费记录，点击打开欠费详情。
 */
public class Arrearage_History_Quiry extends Activity {
	private List<ArrearageBean> complist;
	private ImageButton btnback;
	private TextView txttitle;
	private Arrearage_History_Adapter adapters;
	private ListView mGridView;
	private Handler handlers;
	private RelativeLayout relone;
	private Intent intent;
	private CustomProgressDialog progressDialog;
	/**
	 * Written by the worker thread and read on the main thread. result holds the server's
	 * ErrorMessage, or a fixed network-failure text, for message 2.
	 */
	private String replyText = null;
	private String result = null;
	private String nameSpace;
	private String methodName;
	/**
	 * Taken from the intent unchanged and sent to the server as BeginTime and EndTime.
	 */
	private String ymd = null;
	private String endymd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_history_quiry);
		findViews();
		// Created before getData, so the worker always has a handler to send to. All UI changes
		// happen here on the main thread, and code 0 shows the progress dialog.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 2:// 输出错误信息
					stopProgressDialog();
					Toast.makeText(Arrearage_History_Quiry.this, result + "", Toast.LENGTH_LONG).show();
					relone.setVisibility(View.GONE);
					break;
				case 3:// 没有相关的信息
					stopProgressDialog();
					Toast.makeText(Arrearage_History_Quiry.this, "没有相关的信息！", Toast.LENGTH_LONG).show();
					relone.setVisibility(View.GONE);
					break;
				case 4:// 显示信息
					stopProgressDialog();
					// A new adapter is built over the complist the worker just filled.
					adapters = new Arrearage_History_Adapter(Arrearage_History_Quiry.this, complist);
					mGridView.setAdapter(adapters);
					relone.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
		getData();
	}

	public void findViews() {
		intent = getIntent();
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		relone = (RelativeLayout) findViewById(R.id.rayone);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("欠费记录查询");
		mGridView = (ListView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setOnItemClickListener(new ClickItem());
	}

	// 传值，获得服务器的地址，然后调用 getValue方法
	public void getData() {
		// Queued before the worker thread starts, so the dialog is always handled before any
		// result message.
		handlers.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "GetLateFeeHistory";
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
			param.put("BeginTime", ymd);
			param.put("EndTime", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getValue(StaticBean.URL, nameSpace, methodName, param.toString());
	}

	// 获得服务器的返回信息
	public void getValue(final String url, final String nameSpace,
			final String methodName, final String paramsJson) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace, methodName, paramsJson);
					// A reply that is not valid JSON throws here and ends in the catch block, so
					// every failure is reported through message 2.
					JSONObject item = new JSONObject(replyText);
					result = item.optString("ErrorMessage");
					// Success means IsSuccess is exactly the string "true"; any other value shows
					// ErrorMessage.
					if (item.optString("IsSuccess").equals("true")) {
						complist = SQTUtil.getHistory(replyText);
						// An empty result is reported as no data (code 3) and hides the list area
						// instead of showing an empty list.
						if (complist.size() > 0) {
							handlers.sendEmptyMessage(4);
						} else {
							handlers.sendEmptyMessage(3);
						}
					} else {
						handlers.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "网络通信异常";
					handlers.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Arrearage_History_Quiry.this.finish();
		}
	}

	// 欠费详情
	class ClickItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 indexes complist directly, because the adapter was built over that same list.
			ArrearageBean arr = complist.get(arg2);
			Intent info = new Intent(Arrearage_History_Quiry.this, Arrearage_History_Info_Show.class);
			info.putExtra("billNo", arr.getBillNo());
			info.putExtra("houseNumber", arr.getHouseNumber());
			info.putExtra("tollItem", arr.getTollItem());
			info.putExtra("shouldDate", arr.getShouldDate());
			info.putExtra("calcDate", arr.getCalcDate());
			info.putExtra("baseAmount", arr.getBaseAmount());
			info.putExtra("lateFee", arr.getLateFee());
			info.putExtra("amount", arr.getAmount());
			info.putExtra("HasPayAmount", arr.getHasPayAmount());
			info.putExtra("PayState", arr.getPayState());
			// If a detail screen is already in the task, everything above it is removed before it
			// is started again.
			info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(info);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here, so a dialog still showing when the activity closes mid-request does not
		// outlive it.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			// Created lazily and dropped in stopProgressDialog, so each load gets a new dialog.
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling it means the next startProgressDialog builds a new dialog and repeated stops
			// do nothing.
			progressDialog = null;
		}
	}
}
