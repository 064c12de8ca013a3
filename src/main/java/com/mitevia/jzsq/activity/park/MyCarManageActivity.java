/*
 * Lists the user's bound cars and lets the user add or delete one. getInfo sends GetMyCarList on a
 * new thread; the handler parses the reply into carList and attaches a new CarManageAdapter to the
 * list. The list is fetched again when onRestart finds the shared bind flag set, or when a result
 * with RequestCode_Lock_Unlock_Car and RESULT_OK returns. deleteCar is public, so code holding
 * this activity can start a deletion.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.CarManageAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarManageActivity extends Activity implements View.OnClickListener {
	private static final String tag = MyCarManageActivity.class.getSimpleName();
	
	private ImageButton ibBack;
	private TextView tvTitle;
	private View layAddCar;
	private ListView lvCar;
	private CarManageAdapter carManageAdapter;
	
	private Handler handler;
	/**
	 * Set by getInfo and deleteCar before each thread starts and read inside run().
	 */
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;
	private Intent intent;
	
	/**
	 * Passed to each new CarManageAdapter; parseInfo clears and refills this same list.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.jz_list_car_manage);
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message dismisses the loading dialog first.
				stopProgressDialog();
				switch (msg.what) {
				
				case 105:
					
					// msg.obj is cast to String here, so a non-String payload would throw.
					parseInfo((String) msg.obj);
					if (carList.size() > 0) {
						// A new adapter is built on every successful load instead of refreshing
						// the old one.
						carManageAdapter = new CarManageAdapter(MyCarManageActivity.this, carList);
						lvCar.setAdapter(carManageAdapter);
					} else {
						// An empty list only shows a toast, and the ListView keeps any adapter it
						// already had.
						ToastUtil.toastShort(getApplicationContext(), "您还没有绑定车辆");
					}
					break;
				case 103:
					ToastUtil.toastShort(MyCarManageActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(MyCarManageActivity.this, ""+msg.obj);
					break;
				}
				
			};
		};
		
		getInfo();
	}

	/**
	 * 删除车辆
	 */
	public void deleteCar(int carId) {
		// carId is sent as CarID, and no reload of the list is started here.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject json = new JSONObject();
			try {
				json.put("CarID", carId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = json.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "DeleteBindCar";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, MyCarManageActivity.this.handler);
				}
			}).start();
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// super.onRestart runs first here; LockUnlockCarActivity clears the same static flag, so
		// only the first screen to restart after a bind reloads.
		if (CommonUtils.isBindSuccess) {
			CommonUtils.isBindSuccess = false;
			getInfo();
		}
	}

	/**
	 * 解析车辆列表
	 */
	private void parseInfo(String string) {
		// Clearing first means a JSONException from SQTUtil.getCarList leaves the list empty,
		// which the handler reports as no bound cars.
		carList.clear();
		try {
			carList.addAll(SQTUtil.getCarList(string));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * 获取信息
	 */
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject json = new JSONObject();
			try {
				// USERID must parse as an int; a NumberFormatException is not caught by this try
				// block.
				json.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = json.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetMyCarList";
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Result code 202 and the handler are passed to getServiceResponse on the
					// background thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, MyCarManageActivity.this.handler);
				}
			}).start();
		}
	}
	
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的车辆");
		
		layAddCar = findViewById(R.id.layAddCar);
		layAddCar.setOnClickListener(this);
		
		lvCar = (ListView) findViewById(R.id.mListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.layAddCar:
			// The bind screen is started without a result; the refresh depends on the bind flag
			// checked in onRestart.
			intent = new Intent(this, BindCarNumActivity.class);
			startActivity(intent);
			break;
		default:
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
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling makes the next start build a fresh dialog.
			progressDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only RequestCode_Lock_Unlock_Car triggers a reload.
			if (requestCode == IConstant.RequestCode_Lock_Unlock_Car) {
				getInfo();
			}
		}
	}
}
