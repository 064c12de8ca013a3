/*
 * Lists the community activities the current user has signed up for. onCreate builds the views and
 * a main-thread Handler, then getSignupInfo sends the user id to the web service on a worker
 * thread. WebServiceUtil reports back through that Handler, and the message's what code decides
 * whether to parse the reply, show a toast, or do nothing. parseSignupInfo fills signupList and
 * builds the list rows from it. Item clicks read signupList by position, so the rows and
 * signupList must stay in the same order.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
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
 * 我的报名：当前用户报名过的社区活动，点击进入活动详情。
 */
public class MyActivitySignupActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag; it is used only to log the request parameters.
	 */
	private static final String tag = "MyActivitySignupActivity";

	private ImageButton ibBack;
	private TextView tvTitle, tvNoData;
	private ListView lvList;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Starts empty, so an early size check sees no items. Each successful parse replaces the whole
	 * list, and its order always matches the adapter rows.
	 */
	private List<HomeBean> signupList = new ArrayList<HomeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_list);
		initViewAndSetListener();

		// Must be created before getSignupInfo, because the worker thread passes this handler to
		// WebServiceUtil. Creating it in onCreate ties it to the main thread, so handleMessage may
		// update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, including what codes not handled below, closes the loading dialog.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 请求成功
					parseSignupInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(MyActivitySignupActivity.this, "没有绑定客户号");
					break;
				case 107:
					// Concatenating with "" turns any message object into text, and a null obj
					// becomes "null" instead of throwing.
					ToastUtil.toastShort(MyActivitySignupActivity.this, "" + msg.obj);
					break;
				}
			}
		};
		getSignupInfo();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的报名");
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		lvList = (ListView) findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyActivitySignupActivity.this, Home_Info_Show.class);
				// The position indexes signupList directly, which is valid because the adapter
				// rows were built from this same list in the same order.
				intent.putExtra("HomeBean", signupList.get(position));
				// Marks the launch as coming from the signup list.
				intent.putExtra(IConstant.Is_Form_MyAcivitySignupActivity, true);
				startActivity(intent);
			}
		});
	}

	private void parseSignupInfo(String result) {
		try {
			// If parsing throws, signupList keeps its previous contents, which are empty on the
			// first load, and the rows below are built from those.
			signupList = SQTUtil.getHomeList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (HomeBean home : signupList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", home.getHtitle());
			// The second line is "报名截止：" plus the formatted end date, four spaces, then "报名人数："
			// and the count.
			row.put("info", "报名截止：" + DateUtil.getCommonDate(home.gethSignupEndTime()) + "    报名人数："
					+ home.gethSignupPersonNum());
			data.add(row);
		}
		// simple_list_item_2 shows "title" in text1 and "info" in text2. A new adapter on each
		// reply replaces all old rows.
		lvList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (signupList.size() == 0) {
			tvNoData.setText("您还没有报名任何活动");
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	private void getSignupInfo() {
		// With no network, no dialog is shown and no request is sent, so nothing ever reaches the
		// handler.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetMyActivityRegiterList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Built on the main thread and captured as a final value by the worker thread.
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread because the call blocks. The result reaches the UI
					// only through handler messages.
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
			// Created lazily and set to null again in stopProgressDialog, so each load gets a
			// fresh dialog.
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
		// Dismisses the dialog before the window is torn down, in case a request is still pending.
		stopProgressDialog();
		super.onDestroy();
	}
}
