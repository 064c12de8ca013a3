/*
 * Lists the flea-market posts the current user has published, each with its review state and trade
 * state. The flow matches the signup list: onCreate sets up the views and a main-thread Handler,
 * getMyPublishInfo posts the user id from a worker thread, and the Handler routes what code 105 to
 * parseGoodsInfo. parseGoodsInfo replaces goodsList and rebuilds the rows in the same order, so a
 * click position maps straight to a GoodsBean. Tapping a row opens GoodsDetailActivity with only
 * that item's goodsId.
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

import com.mitevia.jzsq.bean.GoodsBean;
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
 * 我的发布：当前用户在跳蚤市场发布的信息，显示审核状态和交易状态，点击进入详情。
 */
public class MyPublishInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag; it is used only to log the request parameters.
	 */
	private static final String tag = "MyPublishInfoActivity";

	private ImageButton ibBack;
	private TextView tvTitle, tvNoData;
	private ListView lvList;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Starts empty and is replaced wholesale on each parse. Its order matches the adapter rows.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_list);
		initViewAndSetListener();

		// Created after the views and before the request starts, since the worker thread hands
		// this handler to WebServiceUtil.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any reply, including what codes not handled below, closes the loading dialog.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 请求成功
					parseGoodsInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(MyPublishInfoActivity.this, "没有绑定客户号");
					break;
				case 107:
					// Concatenating with "" turns msg.obj into text, and a null becomes "null".
					ToastUtil.toastShort(MyPublishInfoActivity.this, "" + msg.obj);
					break;
				}
			}
		};
		getMyPublishInfo();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的发布");
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		lvList = (ListView) findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyPublishInfoActivity.this, GoodsDetailActivity.class);
				// Only the id is passed, not the bean, so the detail screen works from goodsId
				// alone.
				intent.putExtra("goodsId", goodsList.get(position).getGoodsId());
				startActivity(intent);
			}
		});
	}

	private void parseGoodsInfo(String result) {
		try {
			// If parsing throws, goodsList keeps its previous contents, which are empty on the
			// first load.
			goodsList = SQTUtil.getGoodsList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (GoodsBean goods : goodsList) {
			Map<String, String> row = new HashMap<String, String>();
			// The title line is the goods title, four spaces, the price passed through
			// CommonUtils.getRemainTwoDecimal, then "元".
			row.put("title", goods.getGoodsTitle() + "    " + CommonUtils.getRemainTwoDecimal(goods.getPrice()) + "元");
			// Combines the publish date, the check status text and the deal status text into the
			// second line of the row.
			row.put("info", DateUtil.getCommonDate(goods.getPublishTime()) + "    审核状态："
					+ getCheckStatusText(goods.getCheckStatus()) + "    交易状态："
					+ getDealStatusText(goods.getDealStatus()));
			data.add(row);
		}
		// A new adapter replaces the old rows. "title" goes to text1 and "info" to text2.
		lvList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// Shows the placeholder only when the parsed list is empty.
		if (goodsList.size() == 0) {
			tvNoData.setText("您还没有发布任何信息");
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	/** 审核状态：0 待审核，1 审核通过，其他 审核未通过 */
	private String getCheckStatusText(int checkStatus) {
		// For example, a checkStatus of 2 or -1 falls through to the default label.
		switch (checkStatus) {
		case 0:
			return "待审核";
		case 1:
			return "审核通过";
		default:
			return "审核未通过";
		}
	}

	/** 交易状态：0 交易中，其他 已成交 */
	private String getDealStatusText(int dealStatus) {
		// Any non-zero value, negatives included, is shown as completed.
		return dealStatus == 0 ? "交易中" : "已成交";
	}

	private void getMyPublishInfo() {
		// With no network, nothing is requested and no dialog appears.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetMyFleaMarketList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The blocking call runs on a worker thread, and its result comes back only
					// through handler messages.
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
			// Created lazily and set to null on dismissal, so each load builds a new dialog.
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
		// Dismisses the dialog before the activity goes away.
		stopProgressDialog();
		super.onDestroy();
	}
}
