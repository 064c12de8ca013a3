/*
 * Collects free-text feedback and sends it with AddSoftSuggestion on a worker thread. The reply
 * comes to a main-thread handler, which closes the progress dialog and shows a toast. The screen
 * closes only on success. Input that is empty or only whitespace is rejected before any request is
 * made.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
 * 帮助与建议：提交对软件的意见或建议。
 */
public class SoftSuggestionActivity extends Activity implements View.OnClickListener {
	private static final String tag = "SoftSuggestionActivity";

	private ImageButton ibBack;
	private TextView tvTitle;
	private EditText etSuggestion;
	private View layConfirm;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_soft_suggestion);
		initViewAndSetListener();

		// Code 100 finishes the screen. Codes 103 and 107 keep it open so the user can try again;
		// 107 shows the text carried in msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:// 提交成功
					ToastUtil.toastShort(SoftSuggestionActivity.this, "提交成功，感谢您的宝贵意见");
					finish();
					break;
				case 103:
					ToastUtil.toastShort(SoftSuggestionActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(SoftSuggestionActivity.this, "" + msg.obj);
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
		tvTitle.setText("帮助与建议");

		etSuggestion = (EditText) findViewById(R.id.etSuggestion);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.layConfirm:
			// The text is trimmed before the empty check, so input of only spaces counts as empty,
			// and the trimmed text is what gets sent.
			String content = etSuggestion.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.toastShort(this, "请输入您的意见或建议");
			} else {
				submit(content);
			}
			break;
		}
	}

	/** 未登录时以用户 0 提交 */
	private void submit(String content) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "AddSoftSuggestion";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", CommonUtils.isLogin() ? StaticBean.USERID : "0");
				param.put("Content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			// Logs the full request body, including the user's text.
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void startProgressDialog() {
		// Created on first use and set to null when dismissed, so each submission gets a new
		// dialog; onDestroy dismisses any dialog still showing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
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
		stopProgressDialog();
		super.onDestroy();
	}
}
