/*
 * Signs a user in either with account and password or with a twelve-digit customer number, and can
 * log in automatically from remembered values. Clicks and worker threads never change the screen
 * directly; they post numbered messages to the static handler, which shows dialogs and toasts,
 * saves preferences and moves to the next screen. getValue builds a JSON request on a background
 * thread and calls the web service, then passes the reply to getRegistr. getRegistr fills the
 * shared StaticBean fields and posts the success or failure messages. The "longinvalue"
 * preferences (isrmb, name, pass, customenum, logintype) decide which input panel is shown and
 * whether automatic login runs.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Static, so it survives across instances; while it is 0, onCreate runs the automatic-login
	 * path.
	 */
	public static int logins = 0;
	public static int login = 0;

	private ImageButton btnback;

	private EditText edtmail;
	private EditText edtpwd;
	private TextView txtname;
	private TextView txt_change;
	/**
	 * Static so worker threads and other code can post messages to it; it is created fresh in each
	 * onCreate.
	 */
	public static Handler handler;
	private TextView txttop1;
	private ImageView imageView;
	private RelativeLayout widget32;
	private Intent intent;
	private EditText et_customnum;
	private RelativeLayout rl_cn;
	private RelativeLayout one;
	private CheckBox cboremacc;
	/**
	 * Shared by both start methods; whichever creates it first fixes its message until
	 * stopProgressDialog sets it back to null.
	 */
	private CustomProgressDialog progressDialog = null;
	private String methodName;
	private String nameSpace;
	private String updateMsg = "有最新版本";
	private UpdateManager mUpdateManager;
	/**
	 * Set by getRegistr from the reply's IsSuccess and ErrorMessage; value is the text shown by
	 * message 5.
	 */
	String suc = null;
	String value = null;
	/**
	 * Raw web-service reply; message 2 treats null as a failed call, either no reply or an
	 * exception.
	 */
	private String values = null;
	private String replyText = null;
	private String result = null;
	/**
	 * 客户号：3  账号：2
	 */
	private int logintype;
	/**
	 * Read by message 4 to choose between the improve-account dialog and normal navigation; it is
	 * only set on a successful reply.
	 */
	private String IsNewCustomer;
	/**
	 * Used here only to hold its pre field, which points at the "longinvalue" preferences.
	 */
	SplashActivity tw = new SplashActivity();
	private Timer timer = new Timer();
	private boolean first = false;
	private int param;
	private String params;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// Relaxes the thread policy so blocking calls on the main thread are not rejected; it is
		// skipped when StaticBean.VERSION is "2.2".
		if (!StaticBean.VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		findViews();
		// getView below reads tw.pre, so this must be assigned before getView is called.
		tw.pre = getSharedPreferences("longinvalue",
				Context.MODE_PRIVATE);
		getView();
		// param only matters when StaticBean.FINISH is set: 1 marks BUYLOGIN, 2 just finishes, 3
		// marks WhatCode.
		param = getIntent().getIntExtra("param", 0);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 empty account fields, 9 empty customer number, 112 wrong
				// length, 1 and 3/6 progress dialogs, 4 success, 5 server error, 2 end of a call,
				// 7/8 save or drop credentials, 100 re-run auto-login, 113 client code not bound,
				// 111 close.
				switch (msg.what) {
					case 0:
						Toast.makeText(LoginActivity.this, "账号、密码不能为空！",
								1000).show();
						break;
					case 1:
						startProgressDialogs();
						break;
					case 3:
						startProgressDialog();

						break;
					case 4:
						// Comparing the constant string would avoid a null pointer exception only
						// if the field could be null; here it is always set by getRegistr before
						// message 4 is posted.
						if (IsNewCustomer.equals("true")) {

							new AlertDialog.Builder(LoginActivity.this)
									.setTitle("登录成功，建议完善登陆账号，下次用账号也可登录")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													stopProgressDialog();
													Intent intent = new Intent(LoginActivity.this, ImproveAccount.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													finish();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													StaticBean.MSG = "ok";
													intent.setClass(LoginActivity.this,
															TabMainActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													finish();
												}
											})
									.show();
						} else {
							// FINISH is consumed here, so only the first login after it is set
							// returns to the caller instead of opening TabMainActivity.
							if (StaticBean.FINISH) {
								StaticBean.FINISH = false;
								if (param == 1) {
									StaticBean.BUYLOGIN = true;
									Log.i("cyx",  String.valueOf(param));
								}else if (param == 2) {
									finish();
								} else if (param == 3) {
									StaticBean.WhatCode = true;
								}
							} else {
								StaticBean.MSG = "ok";
								intent.setClass(LoginActivity.this,
										TabMainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							// Runs in both branches, so the activity closes whether it navigated
							// or returned to the caller.
							finish();
							Intent intent3 = new Intent();
							intent3.setAction("finishbind");
							sendBroadcast(intent3);
							sendBroadcast(new Intent("login_success"));

						}

						break;
					case 5:
						stopProgressDialog();
						Toast.makeText(LoginActivity.this, String.valueOf(value), 3000)
								.show();
						break;
					case 6:
						startProgressDialog();
						break;
					case 7:
						// logintype was set by getValue on the worker thread before the reply was
						// parsed, so it matches the mode of the login that just succeeded.
						if (logintype == 2) {
							SharedPreferences.Editor edit = tw.pre.edit();
							edit.putBoolean("isrmb", true);
							edit.putString("name", edtmail.getText().toString());
							edit.putString("pass", edtpwd.getText().toString());
							edit.putString("customenum", null);
							edit.putInt("logintype", logintype);
							edit.commit();
						} else if (logintype == 3) {
							SharedPreferences.Editor edit = tw.pre.edit();
							edit.putBoolean("isrmb", true);
							edit.putString("customenum", et_customnum.getText()
									.toString().replace(" ", ""));
							edit.putString("name", null);
							edit.putString("pass", null);

							edit.putInt("logintype", logintype);
							edit.commit();
						}
						break;
					case 8:
						// Keeps the account name for prefill but clears the password and the
						// remember flag.
						SharedPreferences.Editor edits = tw.pre.edit();
						edits.putBoolean("isrmb", false);
						edits.putString("name", edtmail.getText().toString());
						edits.putString("pass", null);
						edits.commit();
						break;
					case 9:
						Toast.makeText(LoginActivity.this, "客户号不能为空", 1000).show();
						break;
					case 2:
						// getRegistr posts 4 or 5 before this message, so on a reply this case
						// does nothing; it only reports failure when the call returned null or
						// threw.
						if (values == null) {
							stopProgressDialog();
							Toast.makeText(LoginActivity.this, "登录失败，请稍后重试", 2000).show();
						}
						break;
					case 100:
						tw.pre = getSharedPreferences("longinvalue",
								MODE_PRIVATE);
						System.out.println(tw.pre);
						// Same auto-login decision as in onCreate, but it fills the fields
						// immediately instead of after a delay.
						boolean Remepwded = tw.pre.getBoolean("isrmb", false);
						if (Remepwded) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									handler.sendEmptyMessage(1);
								}
							}).start();

							edtmail.setText(tw.pre.getString("name", null));
							edtpwd.setText(tw.pre.getString("pass", null));
							cboremacc.setChecked(true);
							getValue();

						} else {
							StaticBean.USERID = "0";
							intent.setClass(LoginActivity.this,
									TabMainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
						break;
					// Posted by clickLogin when the customer number, without spaces, is non-empty
					// but not exactly 12 characters long.
					case 112:// 客户号长度不规范
						stopProgressDialog();
						Toast.makeText(LoginActivity.this,
								"您输入的客户号长度不规范", 2000).show();
						break;
					case 113:
						Intent intent2 = new Intent();
						intent2.setAction("login_not_bind_client_code");

						sendBroadcast(intent2);
						break;
					case 111:
						// There is no break here, so control falls into default, which only
						// breaks.
						finish();
					default:
						break;
				}
			}
		};
		if (logins == 0) {
			System.out.println(tw.pre);
			// Without a network this returns early, so the intent prefill below is skipped as
			// well.
			if (!CommonUtils.isNetworkAvailable(LoginActivity.this)) {
				CommonUtils.showNotConnectNetworkDialog(LoginActivity.this);
				return;
			}
			boolean Remepwded = tw.pre.getBoolean("isrmb", false);
			if (Remepwded) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}).start();

				// Fills the fields and logs in one second later, after the auto-login dialog from
				// message 1 has had time to show.
				new Handler().postDelayed(new Runnable() {
					public void run() {


						edtmail.setText(tw.pre.getString("name", null));
						edtpwd.setText(tw.pre.getString("pass", null));
						et_customnum.setText(tw.pre.getString("customenum", null));
						cboremacc.setChecked(true);
						getValue();
					}
				}, 1000);

			} else {
				StaticBean.USERID = "0";
				// Here intent is still the blank Intent made in findViews; it is replaced by
				// getIntent only further down.
				intent.setClass(LoginActivity.this, TabMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}
		// This code still runs after the auto-login or navigation branch above; a finish call only
		// takes effect after onCreate returns.
		tw.pre = getSharedPreferences("longinvalue",
				Context.MODE_PRIVATE);
		intent = getIntent();
		if (intent != null) {
			// Values passed by the caller under "name" and "pwd" take priority over remembered
			// ones.
			if (intent.getStringExtra("name") != null) {
				edtmail.setText(intent.getStringExtra("name"));
				edtpwd.setText(intent.getStringExtra("pwd"));
			} else if (tw.pre != null) {
				if (tw.pre.getBoolean("isrmb", false)) {
					edtmail.setText(tw.pre.getString("name", null));
					edtpwd.setText(tw.pre.getString("pass", null));
					cboremacc.setChecked(true);
				} else {
					if (tw.pre.getInt("logintype", 0) == 2) {
						one.setVisibility(View.VISIBLE);
						rl_cn.setVisibility(View.GONE);
						txt_change.setText("客户号登录");
					} else if (tw.pre.getInt("logintype", 0) == 3) {
						rl_cn.setVisibility(View.VISIBLE);
						one.setVisibility(View.GONE);
						txt_change.setText("账号登录");
					} else {
						one.setVisibility(View.VISIBLE);
						rl_cn.setVisibility(View.GONE);
						txt_change.setText("客户号登录");
					}
					edtmail.setText(tw.pre.getString("name", null));
					edtpwd.setText(tw.pre.getString("pass", null));
					et_customnum.setText(tw.pre.getString("customenum", null));
					// Restores the last used panel and values once, then resets logintype to 0 so
					// later openings fall back to the account panel.
					tw.pre.edit().putBoolean("isrmb", false).putInt("logintype", 0).commit();
					cboremacc.setChecked(true);
				}
			}
		}
	}

	/**
	 * Resets first to false when it runs on the timer.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			first = false;
		}
	}

	public void findViews() {
		findViewById(R.id.mTitleDivide).setVisibility(View.GONE);
		intent = new Intent();
		cboremacc = (CheckBox) findViewById(R.id.cbo_rem_pwd);
		edtmail = (EditText) findViewById(R.id.edtmail);
		edtpwd = (EditText) findViewById(R.id.edtpwd);
		// Enter on the password field triggers login only on ACTION_DOWN, so the key's up event
		// does not send a second request.
		edtpwd.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						flag = true;
						clickLogin(v);
					}
				}

				return flag;
			}
		});

		txtname = (TextView) findViewById(R.id.txtname);
		txttop1 = (TextView) findViewById(R.id.top_1);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.back_black);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setVisibility(View.VISIBLE);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		widget32 = (RelativeLayout) findViewById(R.id.widget32);
		widget32.setBackgroundResource(R.drawable.bgselector3);

		cboremacc.setChecked(true);

		rl_cn = (RelativeLayout) findViewById(R.id.rl_cn);
		et_customnum = (EditText) findViewById(R.id.et_customnum);
		txt_change = (TextView) findViewById(R.id.txt_change);
		one = (RelativeLayout) findViewById(R.id.one);

		// Groups the customer number as "1234 5678 9012" while the user types and keeps the cursor
		// in step with the inserted spaces.
		et_customnum.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			private char[] tempChar;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				onTextLength = s.length();
				// beforeTextChanged has just emptied buffer, so after this append it holds exactly
				// the new text.
				buffer.append(s.toString());
				// isChanged is already true when setText in afterTextChanged triggers this method
				// again; resetting it here and returning stops the reformat from repeating itself.
				// Text of three or fewer characters needs no spaces.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				// Counts the spaces before the edit, so afterTextChanged can tell how many new
				// ones it added.
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = et_customnum.getSelectionEnd();
					int index = 0;
					// All spaces are stripped first so the grouping does not depend on where the
					// user typed or deleted.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Checking at 4, 9, 14 and 19 yields groups of four: after inserting at 4,
						// the next four digits fill indexes 5 to 8 and the next space goes at 9.
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						++index;
					}

					// Example: "1234" with no spaces becomes "12345", which is formatted as "1234
					// 5"; one space is added, so a cursor at 5 moves to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamping keeps setSelection within the new text, for example when the edit
					// was a deletion.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					et_customnum.setText(str);
					Editable etable = et_customnum.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}

			}
		});
	}

	public void getView() {
		// logintype 2 shows the account panel and 3 shows the customer-number panel; any other
		// value defaults to the account panel.
		if (tw.pre.getInt("logintype", 0) == 2) {
			one.setVisibility(View.VISIBLE);
			rl_cn.setVisibility(View.GONE);
			txt_change.setText("客户号登录");
		} else if (tw.pre.getInt("logintype", 0) == 3) {
			rl_cn.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			txt_change.setText("账号登录");
		} else {
			one.setVisibility(View.VISIBLE);
			rl_cn.setVisibility(View.GONE);
			txt_change.setText("客户号登录");
		}
		imageView = (ImageView) findViewById(R.id.imageview);
		imageView.setImageResource(R.drawable.polylogo);
	}

	public void clickForgetpwd(View v) {
		intent.setClass(this, Retrieve_Pwd.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Toggles the checkbox by hand; its state decides whether getRegistr posts message 7 or
	 * message 8.
	 */
	public void clickRemAcc(View v) {

		boolean cbo = cboremacc.isChecked();

		if (cbo) {
			cboremacc.setChecked(false);

		} else {

			cboremacc.setChecked(true);
		}
	}

	/**
	 * The visible panel is the only record of the chosen mode; clickLogin and getValue both read
	 * it.
	 */
	public void clickChange(View v) {

		if (rl_cn.getVisibility() == View.VISIBLE) {
			one.setVisibility(View.VISIBLE);
			rl_cn.setVisibility(View.GONE);
			txt_change.setText("客户号登录");
		} else {
			rl_cn.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			txt_change.setText("账号登录");
		}

	}

	/**
	 * 判断当前网络是否连接到可以使用的网络
	 *
	 * @return true 已连接到可用网络
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) mActivity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager != null) {
			// Returns true as soon as any network reports CONNECTED; it returns false when the
			// manager or the list is null.
			NetworkInfo[] info = manager.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	public boolean checkhttp(Activity activity) {
		return isNetworkAvailable(activity);

	}

	public void clickLogin(View v) {

		// 检查网络是否连接

		if (!checkhttp(this)) {

			CommonUtils.showNotConnectNetworkDialog(this);

			return;
		}
		String name = edtmail.getText().toString().trim();
		String pwd = edtpwd.getText().toString().trim();
		String customenum = et_customnum.getText().toString()
				.replace(" ", "");
		// The customer-number mode requires exactly 12 characters once the spaces are removed, so
		// "1234 5678 9012" passes.
		if (rl_cn.getVisibility() == View.VISIBLE) {

			if (customenum.equals("")) {
				handler.sendEmptyMessage(9);
			} else if (customenum.length() == 12) {
				Log.i("cyx", "客户号登录接口将被调用");
				handler.sendEmptyMessage(3);
				getValue();

			} else {
				handler.sendEmptyMessage(112);
			}

		} else {
			// Login goes ahead when either field has text; only both being empty is rejected.
			if (name.equals("") && pwd.equals("")) {
				handler.sendEmptyMessage(0);
			} else {
				Log.i("cyx", "账号登录接口将被调用");
				handler.sendEmptyMessage(3);
				getValue();
			}
		}

	}

	public void getValue() {

		// The request runs on its own thread, and every result reaches the screen only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					nameSpace = "http://tempuri.org/";
					methodName = "UserLogin";

						JSONObject params = new JSONObject();

						// Mode is read from the panel visibility at the moment the thread runs;
						// logintype records it for message 7.
						if (rl_cn.getVisibility() == View.VISIBLE) {
							Log.i("cyx", "登录接口被调用");
							logintype = 3;
							String customnum = et_customnum.getText().toString().replace(" ", "");
							Log.i("customnum", customnum);
							// Both modes send LoginType, RegistrationId and DeviceType 3; customer
							// mode adds ClientCode, and account mode adds UserName, Password and
							// an empty PhoneNumber.
							params.put("LoginType", 3);
							params.put("ClientCode", customnum);
							params.put("RegistrationId", StaticBean.ChannelId);
							params.put("DeviceType", 3);
							String se = params.toString();
							System.out.println(se);
							values = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);

							if (values != null) {
								getRegistr(values);
							}
							handler.sendEmptyMessage(2);
						} else {
							logintype = 2;
							String name = edtmail.getText().toString().trim();
							String pwd = edtpwd.getText().toString().trim();
							params.put("LoginType", 2);
							params.put("PhoneNumber", "");
							params.put("UserName", name);
							params.put("Password", pwd);
							params.put("RegistrationId", StaticBean.ChannelId);
							params.put("DeviceType", 3);
							String se = params.toString();

							values = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
							if (values != null) {
								getRegistr(values);
							}
							handler.sendEmptyMessage(2);
						}

				} catch (Exception e) {
					e.printStackTrace();
					values = null;
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	public void getRegistr(String requlst) {
		if (requlst != null) {
			org.json.JSONObject iteminfo;
			try {
				iteminfo = new org.json.JSONObject(requlst);
				suc = iteminfo.optString("IsSuccess");
				value = iteminfo
						.optString("ErrorMessage");

				// IsSuccess is compared as the string "true"; optString gives an empty string when
				// the key is missing, so a missing key counts as failure.
				if (suc.equals("true")) {

					StaticBean.USERID = iteminfo
							.optString("UserId");

					StaticBean.LOGINBOO = true;

					if (StaticBean.LOGINUP) {
						StaticBean.RETURNS = true;

						StaticBean.UP = true;
					}

					StaticBean.NAMEMOB = true;

					CountService.USERID = iteminfo.optString("UserId") + "";
					StaticBean.TITLE = iteminfo.optString("Title") + "";
					StaticBean.NAME = iteminfo
							.optString("CustomerName")
							+ "";
					StaticBean.PHONE = iteminfo
							.optString("PhoneNum")
							+ "";
					StaticBean.ClientCode = iteminfo
							.optString("ClientCode")
							+ "";
					StaticBean.EKey = iteminfo
							.optString("EKey")
							+ "";
					StaticBean.SignalingServer = iteminfo
							.optString("SignalingServer")
							+ "";
					StaticBean.SignalingIce = iteminfo
							.optString("SignalingIce")
							+ "";
					StaticBean.SignalingUserName = iteminfo
							.optString("SignalingUserName")
							+ "";
					StaticBean.SignalingPassword = iteminfo
							.optString("SignalingPassword")
							+ "";
					StaticBean.IsCompanyMember = iteminfo.optBoolean("IsCompanyMember", false);
					IsNewCustomer = iteminfo.optString("IsNewCustomer") + "";
					// PropertyCompanyID defaults to 0 when absent and the stored value to -1, so a
					// first login always stores the ID and sends the broadcast.
					if(iteminfo.optInt("PropertyCompanyID") != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1)){
						//登录的企业号和当前保存的企业号不一样，重新设置
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), iteminfo.optInt("PropertyCompanyID"));
						//广播通知
						Intent intent = new Intent("property_company_id_changed");
						sendBroadcast(intent);
					}
					// A real user id together with an empty ClientCode makes message 113 broadcast
					// that no client code is bound.
					if (!StaticBean.USERID.equals("")
							&& !StaticBean.USERID.equals("0")
							&& "".equals(StaticBean.ClientCode)) {
						handler.sendEmptyMessage(113);
					}

					StaticBean.USERNECHEN = edtmail.getText()
							.toString();

					CommonUtils.setUserDeviceInfo();
					CommonUtils.getBluetoothAddress();
					// Message 4 is queued before message 7 or 8, so navigation is handled before
					// the credentials are saved; both run on the same handler in that order.
					handler.sendEmptyMessage(4);

					if (cboremacc.isChecked()) {
						handler.sendEmptyMessage(7);
					} else {
						handler.sendEmptyMessage(8);
					}

				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e1) {
				System.out.println(e1+"-e----------------------------");
				e1.printStackTrace();
				// A parse error leaves values null, so the message 2 that getValue sends next
				// reports the failure.
				values = null;
			}

		}

	}

	public void clickRegister(View v) {
		intent.setClass(this, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog before the window goes away.
		stopProgressDialog();
		super.onDestroy();

	}

	private void startProgressDialogs() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("自动登录...");
		}
		// Skips show while the activity is finishing, because auto-login can post this message
		// after finish has been called.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在登录...");
		}
		progressDialog.show();
	}

	/**
	 * 停止加载
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting it to null lets the next start create a new dialog with its own message.
			progressDialog = null;
		}
	}

}
