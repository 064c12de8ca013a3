/*
 * Shows the signed-in user's month cards in a list and lets the user open the screen for binding a
 * new one. onCreate binds the views, builds a UI-thread Handler and calls getInfo, which posts a
 * GetMyMonthCards request from a worker thread. WebServiceUtil reports back through that Handler,
 * whose code 105 branch parses the reply into carList and rebuilds the adapter. deleteMonthCard
 * sends a DeleteMonthCard request through the same Handler. When the activity is restarted after a
 * successful bind, the list is fetched again.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.MonthCardAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyMonthCardActivity
 * @Fuction: 我的月卡
 */
public class MyMonthCardActivity extends Activity implements View.OnClickListener {
	private static final String tag = MyMonthCardActivity.class.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageView ivAddMonthCard;
	private ListView lvCar;
	private Intent intent;

	/**
	 * Backing list for the adapter; parseInfo empties and refills it in place on each code 105
	 * reply, and a new adapter is then built over it.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	private MonthCardAdapter monthCardAdapter;

	private Handler handler;

	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;

	private View layAddCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_car_manage);
		initViewAndSetListener();

		// Created on the UI thread in onCreate, so messages sent from the worker threads are
		// handled on the UI thread and may touch views; every message closes the loading dialog
		// before the switch.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();

				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(MyMonthCardActivity.this,
							"没有绑定客户号");
					break;

				case 105:
					parseInfo((String) msg.obj);

					// An empty list, including one left empty by a parse failure, hides the list
					// view and shows a toast instead of keeping the previous rows.
					if (carList.size() > 0) {
						monthCardAdapter = new MonthCardAdapter(
								MyMonthCardActivity.this, carList);
						lvCar.setAdapter(monthCardAdapter);
						lvCar.setVisibility(View.VISIBLE);
					} else {
						lvCar.setVisibility(View.GONE);
						ToastUtil.toastShort(getApplicationContext(),
								"您还没有绑定月卡");
					}

					break;

				case 107:
					ToastUtil.toastShort(MyMonthCardActivity.this,
							"" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	// 删除月卡
	public void deleteMonthCard(int monthCardId) {
		// Builds {"ID": monthCardId} for the request; unlike getInfo, no loading dialog is opened
		// here.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("ID", monthCardId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = obj.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "DeleteMonthCard";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);
				}
			}).start();

		} else {
			ToastUtil.toastShort(this, "没有连接网络");
		}
	}

	// 解析 获取我的月卡 json数据
	private void parseInfo(String msg) {
		// Cleared before parsing, so a JSONException leaves the list empty rather than holding the
		// previous result, and the handler then treats it as having no cards.
		carList.clear();

		try {
			carList.addAll(SQTUtil.getMonthCardList(msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取我的月卡
	private void getInfo() {
		if (CommonUtils.isNetworkAvailable(this)) {
			startProgressDialog();

			JSONObject obj = new JSONObject();
			try {
				// The user id is sent as a JSON number, so StaticBean.USERID is parsed to an int
				// first.
				obj.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = obj.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetMyMonthCards";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202,
							handler);
				}
			}).start();

		} else {
			ToastUtil.toastShort(this, "没有连接网络");
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的月卡");

		layAddCar = findViewById(R.id.layAddCar);
		layAddCar.setOnClickListener(this);
		ivAddMonthCard = (ImageView) findViewById(R.id.ivAddMonthCard);
		ivAddMonthCard.setImageResource(R.drawable.ic_xinzengyueka);

		lvCar = (ListView) findViewById(R.id.mListView);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only when the shared flag is set, and resets it first so that later restarts
		// don't fetch the list again.
		if (CommonUtils.isBindSuccess) {
			CommonUtils.isBindSuccess = false;
			getInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack: // 返回
			finish();
			break;
		case R.id.layAddCar: // 添加新月卡
			intent = new Intent(this, BindMonthCardActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void startProgressDialog() {
		// The dialog is built lazily; stopProgressDialog drops the reference, so each load that
		// follows a dismiss builds a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,
					0);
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
}
