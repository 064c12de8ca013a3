/*
 * Runs phone-number sign-up: the user requests an SMS verification code, fills in the number, code
 * and a password twice, and the form is checked locally before being sent to a web service.
 * Network calls run on background threads, and their outcomes reach the UI as message codes posted
 * to the single Handler built in onCreate, which shows toasts, drives the 60-second resend
 * countdown and opens the client-code picker. A successful registration that returns more than one
 * client code makes the user bind one before going to LoginActivity; otherwise it goes straight
 * there.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.ListviewAdapter;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private static final String tag = RegisterActivity.class.getSimpleName();

	/**
	 * Evaluates to 90; each message with this code is one tick of the resend countdown.
	 */
	private static final int Msg_Send_Verify_Code = 100 - 10;

	private static final int Msg_Show_Select_ClientCode_Dialog = 100 + 1;

	private TextView txttitle;

	private EditText edtmobile, edtpwd, edtafpwd;
	private ImageButton btnback;

	private String txtmobile;

	private String txtpwd;

	private String txtafpwd;

	// 短信验证码
	private EditText etVerifyCode;

	private AlertDialog dialog;

	private int userId;

	private String methodName;

	private String nameSpace;

	private CustomProgressDialog progressDialog;

	/**
	 * Filled by getRegistr on a worker thread and read by the picker dialog after the Handler
	 * hands control back to the UI thread.
	 */
	private ArrayList<String> clientCodeList;

	private String replyText = null;

	private TextView tvSendVerifyCode;

	private Handler handler;
	/**
	 * Raw success flag and server error text from the last registration reply; values is what
	 * message 16 shows.
	 */
	String suc = null;
	String values = null;

	/**
	 * Seconds left before the resend control is enabled again; it is reset to 60 when the
	 * countdown reaches zero.
	 */
	private int VerifyCodeWaitTime = 60;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unless StaticBean.VERSION is "2.2", every StrictMode thread check is lifted for the UI
		// thread.
		if (!(StaticBean.VERSION.equals("2.2"))) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_register);
		findViews();
		// Created after findViews, so it only exists once the views and their listeners are wired;
		// worker threads reach the UI only through this Handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message first closes the progress dialog, so any result or error toast
				// also ends the loading state.
				stopProgressDialog();
				switch (msg.what) {
				case 7:
					Toast.makeText(RegisterActivity.this, "您的资料还没填写完整", 2000).show();
					break;
				case 8:
					Toast.makeText(RegisterActivity.this, "您输入的用户名不规范", 2000).show();
					break;
				case 9:
					Toast.makeText(RegisterActivity.this, "您输入的手机号码不正确", 2000).show();
					break;
				case 10:
					Toast.makeText(RegisterActivity.this, "您输入的邮箱不正确", 2000).show();
					break;
				case 11:
					Toast.makeText(RegisterActivity.this, "您输入的密码长度不规范", 2000).show();
					break;
				case 12:
					Toast.makeText(RegisterActivity.this, "您输入的密码不规范", 2000).show();
					break;
				case 13:
					Toast.makeText(RegisterActivity.this, "两次密码不一致", 2000).show();
					break;
				case 14:
					Toast.makeText(RegisterActivity.this, "您输入的客户号长度不是12位", 2000).show();
					break;
				case 15:
					// Message 15 closes and then reopens the dialog; because stopProgressDialog
					// nulls it, the new one carries the default registering text.
					startProgressDialog(null);
					break;
				case 16: // 注册
					Toast.makeText(RegisterActivity.this, values + "", 3000).show();
					break;
				case 17:
					Toast.makeText(RegisterActivity.this, "恭喜您，注册成功!", 2000).show();
					break;
				// Trace from 60: the first tick shows "59秒" and reposts itself one second later,
				// and so on; the tick that brings the count to 0 restores the label, colour and
				// clickability and resets the count to 60.
				case Msg_Send_Verify_Code:
					VerifyCodeWaitTime--;
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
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
				// Starts the countdown: the control is disabled at once and the first tick arrives
				// one second later.
				case 105:
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					break;
				case Msg_Show_Select_ClientCode_Dialog:
					showSelectDefaultClientCodeDialog();
					break;
				case 107:
					// msg.obj must be non-null here; getValue and parseBindClientCodeInfo always
					// attach a String.
					ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
					break;
				case 20:
					Toast.makeText(RegisterActivity.this, "手机号和邮箱必填一项", 2000).show();
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Sets the static LoginActivity.login flag and passes the entered number and password as
	 * extras; CLEAR_TOP removes any activities above an existing LoginActivity, and this screen
	 * finishes itself.
	 */
	private void turnToLogin() {

		Intent intent = new Intent();
		LoginActivity.login = 1;
		intent.setClass(RegisterActivity.this, LoginActivity.class);
		intent.putExtra("name", edtmobile.getText().toString());
		intent.putExtra("pwd", edtpwd.getText().toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** 绑定客户号 */
	private void bindClientCode(String code) {
		// userId is only assigned by getRegistr when several client codes come back, which is the
		// only path that shows the picker and reaches this call.
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", userId);
			params.put("Code", code);
			String strEntity = params.toString();
			getValue(StaticBean.URL, this.nameSpace, "BindClientCode", strEntity, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void showSelectDefaultClientCodeDialog() {
		LayoutInflater inflater = LayoutInflater.from(RegisterActivity.this);
		View view = inflater.inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
		TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		tv_bind.setVisibility(View.GONE);
		TextView tvTitle = (TextView) view.findViewById(R.id.label);
		tvTitle.setText("绑定客户号");
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				turnToLogin();
			}
		});
		ListviewAdapter adapters = new ListviewAdapter(RegisterActivity.this, clientCodeList);
		listview.setAdapter(adapters);
		// Picker height in dp is 45 per code plus 95 for the title and buttons; e.g. 3 codes give
		// 230 dp, which is 690 px at density 3.
		int listheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, clientCodeList.size() * 45 + 95, getResources().getDisplayMetrics());
		dialog = new SelectDialog(RegisterActivity.this);
		int width, height;
		int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int fullwidth = metrics.widthPixels;
		int fullheight = metrics.heightPixels;
		width = fullwidth - marginright;
		height = fullheight;
		// The thresholds compare raw pixel heights. Example: a 1080×1920 screen at density 3 takes
		// the >640 branch, giving 1280 px; the 690 px list is smaller, so the window becomes 690
		// px tall and 1080 − 60 = 1020 px wide.
		if (height < 450)
			height = height - margintop;
		else if (height > 640)
			height = height * 2 / 3;
		else
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());
		if (listheight < height) {
			height = listheight;
		}
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, height);
		dialog.show();
		dialog.addContentView(view, params);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = width;
		wl.height = height;
		window.setGravity(Gravity.CENTER);
		// The back key cannot close the picker; the user must choose a code or press cancel, and
		// cancel goes to login without binding.
		dialog.setCancelable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Spaces are removed and the first 12 characters taken as the client code, so each
				// entry must have at least 12 non-space characters or substring throws.
				String codes = clientCodeList.get(position).replaceAll(" ", "");
				codes = codes.substring(0, 12);
				startProgressDialog("正在提交...");
				if (dialog != null) {
					dialog.dismiss();
				}
				bindClientCode(codes);
			}

		});

	}

	public void findViews() {

		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setText("发送验证码");
		// The code is only requested once the number passes CheckUtil.isMobileNum; the number is
		// re-read from the field on each click.
		tvSendVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtmobile = edtmobile.getText().toString().trim();
				if (!CheckUtil.isMobileNum(txtmobile)) {
					ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
				} else {
					sendYanZhengMa();
				}
			}
		});

		edtpwd = (EditText) findViewById(R.id.edtpwd);
		edtafpwd = (EditText) findViewById(R.id.edtafpwd);
		edtmobile = (EditText) findViewById(R.id.edtmobile);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new RegisterActivity.ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.register);

	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private void sendYanZhengMa() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		} else {
			// nameSpace and methodName are fields written here and read by the worker thread, and
			// submitRegister overwrites them too.
			nameSpace = "http://tempuri.org/";
			methodName = "SendPhoneVerCode";
			JSONObject param = new JSONObject();
			try {
				param.put("PhoneNumber", txtmobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil
							.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}

			}).start();
		}
	}

	public void clickRegister(View v) {
		txtmobile = edtmobile.getText().toString().trim();
		txtpwd = edtpwd.getText().toString().trim();
		txtafpwd = edtafpwd.getText().toString().trim();
		String verifyCode = etVerifyCode.getText().toString().trim();
		// Checks run in order, and only the first failure is toasted: mobile format, a 6-character
		// code, both passwords 6 to 16 characters, then that they match.
		if (!CheckUtil.isMobileNum(txtmobile)) {
			ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
		} else if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
			ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
		}else if (txtpwd.length() < 6 || txtpwd.length() > 16 || txtafpwd.length() < 6 || txtafpwd.length() > 16) {
			ToastUtil.toastShort(getApplicationContext(), "密码或确认密码格式不正确（6到16位）");
		} else if (!txtafpwd.equals(txtpwd)) {
			ToastUtil.toastShort(getApplicationContext(), "两次输入的密码不相同");
		} else {
			submitRegister();
		}
	}

	private void submitRegister() {
		// Posted before the request starts, so the progress dialog appears while the reply is
		// awaited.
		handler.sendEmptyMessage(15);
		JSONObject param = new JSONObject();
		try {
			param.put("PhoneNumber", txtmobile);
			param.put("VerifyCode", etVerifyCode.getText().toString().trim());
			param.put("Password", txtpwd);
			param.put("RegistrationId", StaticBean.ChannelId);
			param.put("DeviceType", 3);
			final String se = param.toString();
			// This thread calls getValue, which starts a further thread for the actual call; code
			// 4 selects registration parsing.
			new Thread(new Runnable() {
				public void run() {
					nameSpace = "http://tempuri.org/";
					methodName = "RegisterByPhoneNumWithoutName";
					getValue(StaticBean.URL, nameSpace, methodName, se, 4);
				}

			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * num picks the parser: 3 means a bind reply, any other value a registration reply. A null
	 * reply or any exception raised during the call or the parsing posts message 107 with a
	 * network-error text.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					Log.e("register", String.valueOf(replyText));
					if (replyText != null) {
						// 绑定客户号
						if (num == 3)
							parseBindClientCodeInfo(replyText);
						else {
							getRegistr(replyText);
						}
					} else {
						handler.obtainMessage(107, "网络通信错误").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(107, "网络通信错误").sendToTarget();
				}

			}
		}).start();
	}

	private void parseBindClientCodeInfo(String replyText) {
		try {
			JSONObject jsObj = new JSONObject(replyText);
			// A missing or non-boolean IsSuccess counts as failure. Either way the user is sent to
			// login; a reply that is not JSON posts nothing and stays on this screen.
			if (jsObj.optBoolean("IsSuccess"))
				handler.obtainMessage(107, "客户号绑定成功").sendToTarget();
			else
				handler.obtainMessage(107, "客户号绑定失败").sendToTarget();
			turnToLogin();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void getRegistr(String str) {
		if (str != null) {
			try {
				JSONObject item = new JSONObject(str);
				// optString turns a JSON true into "true", so the string compare matches a boolean
				// field; a missing field gives "" and goes to the error branch.
				suc = item.optString("IsSuccess");
				values = item.optString("ErrorMessage");
				if (suc.equals("true")) {
					handler.sendEmptyMessage(17);
					// getJSONArray throws when ClientCodes is missing; the catch swallows it after
					// the success toast, so the user then stays here.
					JSONArray jsonArray = item.getJSONArray("ClientCodes");
					// A picker appears only for two or more codes; with zero or one the user goes
					// directly to login and nothing is bound.
					if (jsonArray != null && jsonArray.length() > 1) {
						userId = item.optInt("UserId");
						clientCodeList = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							clientCodeList.add(jsonObj.optString("ClientCodeWithCommunity"));
						}
						handler.sendEmptyMessage(Msg_Show_Select_ClientCode_Dialog);
					} else
						turnToLogin();
				} else {
					handler.sendEmptyMessage(16);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 显示Progress弹出框
	 */
	private void startProgressDialog(String message) {
		// The dialog is created lazily with the default registering text; a non-null message
		// replaces it for this showing only.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在注册...");
		}
		if (message != null) {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	/**
	 * 关闭Dialog
	 */
	private void stopProgressDialog() {
		// Nulling it makes the next startProgressDialog build a fresh dialog with the default
		// text.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
