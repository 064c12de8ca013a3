/*
 * Binds a plate number typed freely by the user to the current user. On a confirm click, canSubmit
 * normalises the text into the carNum field, then submitInfo sends it from a worker thread. The
 * handler dismisses the progress dialog on any message. Code 100 sets CommonUtils.isBindSuccess
 * and closes the page, 107 shows the text the message carries, and 103 reports a missing client
 * number.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特殊车牌绑定：自由输入不符合7位格式的车牌（如新能源、使馆车牌），绑定成功后置CommonUtils.isBindSuccess并关闭。
 */
public class BindSpecialCarNumActivity extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;
	private View layConfirm;
	private EditText etCarNum;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	/**
	 * Written by canSubmit and read by submitInfo, so canSubmit must run before every submit.
	 */
	private String carNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_bind_special_car_num);
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, including codes the switch ignores, so the dialog
				// never stays open after a reply.
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					CommonUtils.isBindSuccess = true;
					ToastUtil.toastShort(BindSpecialCarNumActivity.this, "车牌绑定成功");
					finish();
					break;
				case 107:
					ToastUtil.toastShort(BindSpecialCarNumActivity.this, msg.obj + "");
					break;
				case 103:
					ToastUtil.toastShort(BindSpecialCarNumActivity.this, "没有绑定客户号");
					break;
				default:
					break;
				}
			}
		};
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("特殊车牌绑定");
		etCarNum = (EditText) findViewById(R.id.etCarNum);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			if (canSubmit()) {
				submitInfo();
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean canSubmit() {
		// Input is trimmed and upper-cased, so " ab12 " is sent as "AB12". No length or format
		// check is made beyond being non-empty.
		carNum = etCarNum.getText().toString().trim().toUpperCase();
		if (TextUtils.isEmpty(carNum)) {
			ToastUtil.toastShort(getApplicationContext(), "请输入车牌号");
			return false;
		}
		return true;
	}

	private void submitInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				// CarNo is the normalised value that canSubmit stored just before.
				param.put("CarNo", carNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "BindCar";
			// The worker reads nameSpace and methodName from the fields when it runs, so they are
			// assigned right before the thread starts.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void startProgressDialog() {
		// Created lazily and set to null on dismiss, so each request after a reply builds a new
		// dialog.
		if (progressDialog == null) {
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
}
