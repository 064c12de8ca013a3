/*
 * Screen for entering and binding a customer number. On open it fetches the user's current code
 * into StaticBean.ClientCode, and the input box regroups typed digits into blocks of four
 * separated by spaces. clickSubmit strips the spaces, requires 12 characters and a change from the
 * stored code, then sends BindClientCode through getValue on a worker thread. Results return as
 * message codes to the handler built in onCreate, which show or dismiss the progress dialog and
 * toasts. On success with the intent extra param equal to 1, it also sets the StaticBean flags,
 * broadcasts finishbind and closes.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户号绑定界面
 * 
 */
public class ClientCode extends Activity {
	private String nameSpace, methodName;
	private EditText edtccode;// 客户号输入框
	private RelativeLayout rl_title;// 头部标题
	private LinearLayout ll_ccode;// 底部动态显示的布局
	private TextView tv_ccode, txttitle, textview1, textview2, textview3, textview4, tv_show;// 动态显示，标题，指引
	private ImageButton btnback;
	private String values;
	private String clientcode;
	/**
	 * Intent extra "param", 0 when absent. Only the value 1 makes success and leaving set the
	 * StaticBean binding flags.
	 */
	private int param;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts all StrictMode thread checks on the main thread for every version string
		// except "2.2".
		if (!StaticBean.VERSION.equals("2.2")) {// 版本号不是2.2时才设置StrictMode
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();// 允许在主线程发网络请求
			StrictMode.setThreadPolicy(policy);// 设置线程策略
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clientcode);
		param = getIntent().getIntExtra("param", 0);
		Log.i("param", String.valueOf(param));
		findview();
		// Assigned after findview and before any request starts, so messages posted by the worker
		// threads find it set. clickSubmit also relies on onCreate having run.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(ClientCode.this, "您输入的客户号长度不规范", 2000).show();
					break;
				case 2:
					startProgressDialog("正在提交...");
					break;
				case 3:
					Toast.makeText(ClientCode.this, "客户号没修改", 2000).show();
					break;
				case 4:
					edtccode.setText(clientcode);
					stopProgressDialog();
					break;
				case 5:
					startProgressDialog("正在加载...");
					break;
				case 6:
					stopProgressDialog();
					break;
				case 16:
					// stopProgressDialog here only dismisses the progress dialog. finish is not
					// called, so the screen stays open for another try.
					stopProgressDialog();
					Toast.makeText(ClientCode.this, values + "", 3000).show();
					break;
				case 17:
					// With param other than 1, the screen stays open and only the toast and dialog
					// dismissal below run.
					if (param == 1) {
						StaticBean.Change = true;
						Log.i("cyx", param + "");
						StaticBean.BindCcode = true;
						// Stores the entered code without spaces, so a later submit of the same
						// code is caught as unchanged by clickSubmit.
						StaticBean.ClientCode = edtccode.getText().toString().replace(" ", "");
						Intent intent = new Intent();
						intent.setAction("finishbind");
						sendBroadcast(intent);
						finish();
					}
					Toast.makeText(ClientCode.this, "绑定成功", 2000).show();
					stopProgressDialog();
					break;
				default:
					break;
				}
			}
		};
		// Posts no message. It only refreshes StaticBean.ClientCode, which clickSubmit compares
		// against; until the reply arrives, the comparison uses whatever value was there before.
		getcurrentccode();
	}

	private void getcurrentccode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					System.out.println(se + "------------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								String clientcode = item.optString("ClientCode");
								// On failure or a null reply, StaticBean.ClientCode keeps its
								// previous value.
								StaticBean.ClientCode = clientcode;
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void findview() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(R.color.yjorange));
		edtccode = (EditText) findViewById(R.id.edtccode);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("绑定客户号");
		tv_ccode = (TextView) findViewById(R.id.tv_ccode);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		textview3 = (TextView) findViewById(R.id.textview3);
		textview4 = (TextView) findViewById(R.id.textview4);
		ll_ccode = (LinearLayout) findViewById(R.id.ll_ccode);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ClientCode.this, ClientCodeList.class);
				startActivity(intent);
			}
		});
		tv_ccode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_ccode.setVisibility(View.GONE);
				ll_ccode.setVisibility(View.VISIBLE);
			}
		});
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this, ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/guide.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});
		textview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this, ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/guide.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this, ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/commtel.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this, ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/bindaccount.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});
		// 文本框监听
		edtccode.addTextChangedListener(new TextWatcher() {

			// Filled from buffer after each regrouping but not read elsewhere in the watcher.
			private char[] tempChar;
			int beforeTextLength = 0;// 修改文字前的长度
			int onTextLength = 0;// 修改文字时的长度
			boolean isChanged = false;// 判断是否修改
			int location = 0;// 记录光标的位置
			private StringBuffer buffer = new StringBuffer();
			// Spaces counted before the edit, compared with the spaces inserted afterwards to move
			// the cursor past new separators.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// isChanged acts as a reentry guard. The setText in afterTextChanged fires this
				// watcher again, and the nested call sees isChanged true, resets it and returns,
				// so the nested afterTextChanged does nothing. Lengths of 3 or less, or an
				// unchanged length, skip regrouping.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 修改之前
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					// The buffer is cleared before every edit so onTextChanged holds only the new
					// full text.
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {// 修改之后
				if (isChanged) {
					location = edtccode.getSelectionEnd();
					int index = 0;
					// Strips every space first, so regrouping always starts from bare characters
					// whether the user typed or deleted.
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
						// Checking positions 4, 9, 14 and 19 after earlier inserts gives blocks of
						// four. "123456789012" becomes "1234 5678 9012", 14 characters long.
						if ((index == 4 || index == 9 || index == 14 || index == 19)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					if (konggeNumberC > konggeNumberB) {
						// Example: typing the fifth digit into "1234" gives "1234 5", with one
						// space added and none before. The cursor moves from 5 to 6 so it stays
						// after the new digit.
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Deleting "5" from "1234 5" leaves "1234" with the cursor at 5, so it is
					// clamped to the new length of 4.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					edtccode.setText(str);
					Editable etable = edtccode.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Leaving by the back arrow with param 1 also marks the binding done, the same as
			// onBackPressed below.
			if (param == 1) {
				StaticBean.BindCcode = true;
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (param == 1) {
			StaticBean.BindCcode = true;
		}
		finish();
		super.onBackPressed();
	}

	private Handler handler;

	/**
	 * 提交按钮点击事件
	 */
	public void clickSubmit(View v) {
		// Spaces added by the watcher are removed before checking, so the 14-character grouped
		// text counts as 12.
		final String txtccode = edtccode.getText().toString().replace(" ", "");
		if (txtccode.length() == 12) {
			Log.i("ccode", StaticBean.ClientCode);
			Log.i("edtcode", StaticBean.ClientCode);
			// An unchanged code only shows a toast (message 3) and sends nothing.
			if (txtccode.equals(StaticBean.ClientCode)) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(2);
				JSONObject param = new JSONObject();
				try {
					param.put("UserId", StaticBean.USERID);
					param.put("Code", txtccode);
					final String se = param.toString();
					System.out.println(se + "--------------------------------");
					// This thread only calls getValue, which starts its own thread for the network
					// call.
					new Thread(new Runnable() {
						public void run() {
							nameSpace = "http://tempuri.org/";
							methodName = "BindClientCode";
							getValue(StaticBean.URL, nameSpace, methodName, se);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Message 1 is the length toast; no dialog was shown, so nothing needs dismissing.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Stores ErrorMessage in values, then posts 17 when IsSuccess is "true" and 16 otherwise. A
	 * null reply or an exception posts 6, which dismisses the dialog.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (replyText != null) {
						JSONObject item = new JSONObject(replyText);
						String suc = item.optString("IsSuccess");
						values = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							// The handler reads values for message 16, so it is written before
							// either message is posted.
							handler.sendEmptyMessage(17);
						} else {
							handler.sendEmptyMessage(16);
						}
					} else {
						handler.sendEmptyMessage(6);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					// A JSON parse error on the reply also lands here and posts 6, which dismisses
					// the dialog without a toast.
					handler.sendEmptyMessage(6);
				}

			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing when the screen is destroyed, for example after message
		// 17 finishes it.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog(String str) {
		// Reuses an existing dialog, and the message is set only on creation, so the text passed
		// to a later call is ignored while one is open.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage(str);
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
