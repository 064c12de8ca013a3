/*
 * Fetches the parcels held for the current user from the GetDeliverList web service and shows them
 * as two-line rows. onCreate looks up the views, creates the handler and then calls
 * getDeliverInfo. getDeliverInfo starts the spinner and a worker thread that passes the handler to
 * WebServiceUtil. The handler stops the spinner for every message, then parses on 105 or shows a
 * toast on 103 and 107.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.DeliverBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递查询：物业代收的当前用户的快递，显示单号、内容、收件人、地址和签收状态。
 */
public class DeliverQueryActivity extends Activity implements View.OnClickListener {
	private static final String tag = "DeliverQueryActivity";

	private ImageButton ibBack;
	private TextView tvTitle, tvNoData;
	private ListView lvList;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_list);
		initViewAndSetListener();

		// Created before getDeliverInfo so that the worker thread reads a handler field that is
		// not null.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 请求成功
					parseDeliverInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(DeliverQueryActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(DeliverQueryActivity.this, "" + msg.obj);
					break;
				}
			}
		};
		getDeliverInfo();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("快递查询");
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (ListView) findViewById(R.id.lvList);
	}

	private void parseDeliverInfo(String result) {
		// Starts as an empty list, so a JSON failure falls through to the no-data message.
		List<DeliverBean> deliverList = new ArrayList<DeliverBean>();
		try {
			deliverList = SQTUtil.getDeliverList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (DeliverBean deliver : deliverList) {
			Map<String, String> row = new HashMap<String, String>();
			// Title line: parcel number 123, once signed, reads "快递单号：123    已签收 " followed by the
			// formatted sign time. An unsigned parcel ends with "未签收" instead.
			row.put("title", "快递单号：" + deliver.getDeliverNo() + "    "
					+ (deliver.isSigned() ? "已签收 " + DateUtil.getCommonDate(deliver.getSignTime()) : "未签收"));
			// The second line joins type, receiver and address with gaps of four spaces.
			row.put("info", deliver.getDeliverType() + "    收件人：" + deliver.getDeliverReceiver() + "    地址："
					+ deliver.getDeliverAddress());
			data.add(row);
		}
		// The adapter is replaced even for an empty list, so rows left from an earlier load are
		// cleared.
		lvList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (deliverList.size() == 0) {
			tvNoData.setText("暂无快递信息");
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	private void getDeliverInfo() {
		// Offline there is only a toast, with no spinner and no request, so the list stays empty
		// and the no-data text keeps its visibility from the layout.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetDeliverList";
			JSONObject param = new JSONObject();
			try {
				// The request carries only the user id.
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// The dialog is discarded after it is dismissed, and the next start creates a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}
}
