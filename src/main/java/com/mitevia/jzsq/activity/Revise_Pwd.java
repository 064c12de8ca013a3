/*
 * Runs the change-password screen. canSubmit checks the old, new and confirmation passwords and
 * stores the new one in newPwd. submit then sends ModifyPassword for StaticBean.USERID on a worker
 * thread. A main-thread handler turns the reply code into a toast. On success it may update the
 * stored password, sets CODECHANGE when the screen was opened with param 1, returns RESULT_OK and
 * closes.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 修改密码：原密码、新密码、确认密码。extra "param" 为 1 时（商城页面发起）成功后置 StaticBean.CODECHANGE。
 */
public class Revise_Pwd extends Activity implements View.OnClickListener {
	private static final String tag = "Revise_Pwd";

	private ImageButton btnback;
	private TextView txttitle;
	private EditText edtoldpwd, edtnewpwd, edtafpwd;
	private View layConfirm;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Read from the "param" extra in onCreate and 0 when the extra is absent; only the value 1
	 * changes the success path.
	 */
	private int param;
	/**
	 * Written by canSubmit and read later by submit and by the success branch, so a request must
	 * always go through canSubmit first.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_revise_pwd);
		param = getIntent().getIntExtra("param", 0);
		initViewAndSetListener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:// 修改成功
					// 记住的密码随之更新，下次自动登录用新密码
					SharedPreferences pre = getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
					// Nothing is written when "isrmb" is false or missing.
					if (pre.getBoolean("isrmb", false)) {
						pre.edit().putString("pass", newPwd).commit();
					}
					if (param == 1) {
						StaticBean.CODECHANGE = true;
					}
					ToastUtil.toastShort(Revise_Pwd.this, "密码修改成功");
					// RESULT_OK is set only here; leaving by back or after a failure keeps the
					// activity's default RESULT_CANCELED.
					setResult(RESULT_OK);
					finish();
					break;
				case 103:
					ToastUtil.toastShort(Revise_Pwd.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(Revise_Pwd.this, "" + msg.obj);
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
		txttitle.setText("修改密码");

		edtoldpwd = (EditText) findViewById(R.id.edtoldpwd);
		edtnewpwd = (EditText) findViewById(R.id.edtnewpwd);
		edtafpwd = (EditText) findViewById(R.id.edtafpwd);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.layConfirm:
			if (canSubmit()) {
				submit();
			}
			break;
		}
	}

	/** 依次校验，只提示第一项不通过的 */
	private boolean canSubmit() {
		// Checks run in order: the old password is present, the new and confirmation passwords are
		// 6 to 16 characters after trimming, they are equal, and the new one differs from the old.
		// Example: old "abc123" with new "abc123" typed twice passes the first three checks and
		// fails the last.
		String oldPwd = edtoldpwd.getText().toString().trim();
		newPwd = edtnewpwd.getText().toString().trim();
		String afPwd = edtafpwd.getText().toString().trim();
		if (oldPwd.equals("")) {
			ToastUtil.toastShort(this, "请输入原密码");
		} else if (newPwd.length() < 6 || newPwd.length() > 16 || afPwd.length() < 6 || afPwd.length() > 16) {
			ToastUtil.toastShort(this, "新密码或确认密码格式不正确（6到16位）");
		} else if (!newPwd.equals(afPwd)) {
			ToastUtil.toastShort(this, "两次输入的密码不相同");
		} else if (newPwd.equals(oldPwd)) {
			ToastUtil.toastShort(this, "新密码不能与原密码相同");
		} else {
			return true;
		}
		return false;
	}

	private void submit() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "ModifyPassword";
			// Inside submit this local JSONObject named param hides the int field param; the field
			// is not changed here.
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				param.put("OldPassword", edtoldpwd.getText().toString().trim());
				param.put("NewPassword", newPwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is built on the main thread, so the worker only sends a finished string.
			// methodName and nameSpace are read from the fields when the thread runs.
			final String strEntity = param.toString();
			Log.e(tag, "method=" + methodName);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	private void startProgressDialog() {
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
