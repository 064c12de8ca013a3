/*
 * Runs the forgotten-password screen: the user asks for an SMS code for a mobile number, then
 * submits the code and a new password typed twice. Both requests go through request(), which calls
 * the web service on a worker thread and reports back by message code to a handler on the main
 * thread. A sent code starts a once-a-second countdown that keeps the send button locked. A
 * successful reset opens the login screen with the number and new password filled in. The click
 * handlers set nameSpace, methodName and mobile just before each request.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号、短信验证码、新密码；重置成功后带手机号和新密码回到登录页。
 */
public class Retrieve_Pwd extends Activity implements View.OnClickListener {
	private static final String tag = "Retrieve_Pwd";

	private ImageButton btnback;
	private TextView txttitle;
	private EditText edtmobile, etVerifyCode, edtpwd, edtafpwd;
	private TextView tvSendVerifyCode;
	private View layConfirm;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	private String mobile;

	/**
	 * Seconds left before the send button unlocks. It is reset to 60 when the countdown ends.
	 */
	private int VerifyCodeWaitTime = 60;
	/**
	 * Message code for one countdown tick; it shares the handler's switch with the reply codes.
	 */
	private static final int Msg_Send_Verify_Code = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retrieve_pwd);
		initViewAndSetListener();

		// Created in onCreate on the main thread, so replies posted from worker threads are
		// handled on the UI thread. Every message first closes the progress dialog. The send-code
		// request never opens one, and stopProgressDialog checks for null, so nothing happens in
		// that case.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:// 重置成功
					ToastUtil.toastShort(Retrieve_Pwd.this, "密码重置成功，请重新登录");
					turnToLogin();
					break;
				case 105:// 验证码已发送
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					// Starts the countdown. The button stays unclickable until the ticks reach
					// zero, and sendVerifyCode sends nothing while it is unclickable.
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					break;
				case 107:
					ToastUtil.toastShort(Retrieve_Pwd.this, "" + msg.obj);
					break;
				case Msg_Send_Verify_Code:
					// Trace: the first tick after a send turns 60 into 59 and shows "59秒". The
					// sixtieth tick reaches 0, restores the label and color, resets the counter to
					// 60 for the next send and posts no further tick.
					VerifyCodeWaitTime--;
					if (VerifyCodeWaitTime <= 0) {
						VerifyCodeWaitTime = 60;
						tvSendVerifyCode.setText("获取验证码");
						tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
						tvSendVerifyCode.setClickable(true);
					} else {
						tvSendVerifyCode.setText(VerifyCodeWaitTime + "秒");
						handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					}
					break;
				}
			}
		};
	}

	private void initViewAndSetListener() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("找回密码");

		edtmobile = (EditText) findViewById(R.id.edtmobile);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		edtpwd = (EditText) findViewById(R.id.edtpwd);
		edtafpwd = (EditText) findViewById(R.id.edtafpwd);
		tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setOnClickListener(this);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.tvSendVerifyCode:
			// The trimmed number is kept in mobile, which both sendVerifyCode and submit put into
			// their requests.
			mobile = edtmobile.getText().toString().trim();
			if (CheckUtil.isMobileNum(mobile)) {
				sendVerifyCode();
			} else {
				ToastUtil.toastShort(this, "手机号码格式不正确");
			}
			break;
		case R.id.layConfirm:
			// Read again on confirm, so the number that is validated and submitted is the one in
			// the field now, even if it changed after the code was sent.
			mobile = edtmobile.getText().toString().trim();
			if (canSubmit()) {
				submit();
			}
			break;
		}
	}

	/** 依次校验，只提示第一项不通过的 */
	private boolean canSubmit() {
		// Checks run in order: mobile format, a code of exactly six characters, both passwords 6
		// to 16 characters after trimming, then equality. Example: the code "12345" fails at the
		// second check whatever the passwords are.
		String verifyCode = etVerifyCode.getText().toString().trim();
		String pwd = edtpwd.getText().toString().trim();
		String afPwd = edtafpwd.getText().toString().trim();
		if (!CheckUtil.isMobileNum(mobile)) {
			ToastUtil.toastShort(this, "手机号码格式不正确");
		} else if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
			ToastUtil.toastShort(this, "验证码格式不正确");
		} else if (pwd.length() < 6 || pwd.length() > 16 || afPwd.length() < 6 || afPwd.length() > 16) {
			ToastUtil.toastShort(this, "密码或确认密码格式不正确（6到16位）");
		} else if (!pwd.equals(afPwd)) {
			ToastUtil.toastShort(this, "两次输入的密码不相同");
		} else {
			return true;
		}
		return false;
	}

	private void sendVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else if (tvSendVerifyCode.isClickable()) {
			nameSpace = "http://tempuri.org/";
			methodName = "SendRetrievePwdVerCode";
			JSONObject param = new JSONObject();
			try {
				param.put("PhoneNumber", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This request opens no progress dialog; the reply goes to the same handler as the
			// reset request.
			request(param.toString(), 202);
		}
	}

	private void submit() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "RetrievePassword";
			JSONObject param = new JSONObject();
			try {
				param.put("PhoneNumber", mobile);
				param.put("VerifyCode", etVerifyCode.getText().toString().trim());
				param.put("Password", edtpwd.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request(param.toString(), 201);
		}
	}

	/**
	 * methodName is copied before the thread starts, so the worker uses the method chosen for this
	 * request. nameSpace is read from the field when the thread runs; both callers set it to the
	 * same value.
	 */
	private void request(final String strEntity, final int action) {
		Log.e(tag, "method=" + methodName);
		final String method = methodName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, method, strEntity, action, handler);
			}
		}).start();
	}

	/** 带上手机号和新密码回到登录页 */
	private void turnToLogin() {
		Intent intent = new Intent();
		// Sets LoginActivity's static login and logins fields before starting it; they are read in
		// LoginActivity.
		LoginActivity.login = 1;
		LoginActivity.logins = LoginActivity.logins + 1;
		intent.setClass(Retrieve_Pwd.this, LoginActivity.class);
		intent.putExtra("name", mobile);
		intent.putExtra("pwd", edtpwd.getText().toString().trim());
		// With CLEAR_TOP, an existing LoginActivity in the task comes to the front and the
		// activities above it close; this screen also finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void startProgressDialog() {
		// The dialog is created on first use and set to null when dismissed, so each submission
		// builds a new one.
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
		// Removes pending countdown ticks, so the handler does not change views of a destroyed
		// activity.
		handler.removeMessages(Msg_Send_Verify_Code);
		stopProgressDialog();
		super.onDestroy();
	}
}
