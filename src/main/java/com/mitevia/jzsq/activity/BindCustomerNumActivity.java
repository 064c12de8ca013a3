/*
 * Binds a 12-character customer number to the logged-in user through the BindClientCode web
 * service call and, on success, refreshes the cached owner profile before closing. A click
 * validates the input and shows a progress dialog, then getValue runs the call on a worker thread
 * and reports back through the handler. There, message 2 shows the server error, message 1 records
 * a changed property company id and starts getUserInfo, and message 3 sets the StaticBean flags,
 * broadcasts finishbind and finishes. The fields values and propertyCompanyId are written on
 * worker threads before the matching message is posted, so the handler reads the values that
 * thread set.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCustomerNumActivity extends Activity implements View.OnClickListener {
	private static final String tag = BindCustomerNumActivity.class.getSimpleName();
	private ImageButton back;
	private TextView tv;
	private Button bindbtn;
	private EditText etnum;
	private String nameSpace;
	private String code;
	private String clientcode;
	/**
	 * Text shown by message 2: the reply's ErrorMessage, or the fixed failure text when the call
	 * returns null or throws.
	 */
	private String values;
	/**
	 * Set from PropertyCompanyID on the worker thread just before message 1 is posted; optInt
	 * yields 0 when the key is absent.
	 */
	private int propertyCompanyId;
	private CustomProgressDialog progressDialog;
	/**
	 * Created while the activity is constructed, so every message posted from the worker threads
	 * is handled on the main thread, where views, toasts and finish may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// The stored id defaults to -1 when none is saved. For example, saved 5 and reply
				// 7 sends the broadcast and saves 7, while equal ids leave both untouched.
				if (propertyCompanyId != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1)) {
					BindCustomerNumActivity.this.sendBroadcast(new Intent("property_company_id_changed"));
					SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), propertyCompanyId);
				}
				// The dialog stays up here; getUserInfo always ends by posting message 3, which
				// dismisses it and closes the screen.
				getUserInfo();
				CommonUtils.setUserDeviceInfo();
				break;
			case 2:
				Toast.makeText(BindCustomerNumActivity.this, values + "", Toast.LENGTH_SHORT).show();
				stopProgressDialog();
				break;
			case 3:
				stopProgressDialog();
				Toast.makeText(BindCustomerNumActivity.this, "您已成功绑定客户号", Toast.LENGTH_SHORT).show();
				// These static flags and the finishbind broadcast are how other screens learn that
				// the binding finished.
				StaticBean.Change = true;
				StaticBean.BindCcode = true;
				Intent intent = new Intent();
				intent.setAction("finishbind");
				sendBroadcast(intent);
				CommonUtils.setUserDeviceInfo();
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcustomernum);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.top_img_back);
		tv = (TextView) findViewById(R.id.txtname);
		bindbtn = (Button) findViewById(R.id.btn_bindnum_ab);
		etnum = (EditText) findViewById(R.id.phone_number);
	}

	private void initData() {
		nameSpace = "http://tempuri.org/";
		//返回按钮，设置可见，添加背景和点击事件
		back.setImageResource(R.drawable.d_topback);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.btn_back_bg);
		back.setOnClickListener(this);
		//设置标题
		tv.setText("绑定客户号");
		
		bindbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bindnum_ab://绑定
			// Only surrounding whitespace is trimmed, so the code must be exactly 12 characters. "
			// 123456789012 " passes, while an 11-character entry only shows the format toast.
			String str = etnum.getText().toString().trim();//获取用户输入的客户号
			clientcode = etnum.getText().toString().trim();//获取用户输入的客户号
			if (!TextUtils.isEmpty(str) && str.length() == 12) {
				startProgressDialog("正在提交...");
				bindClientCode(str);
			} else {
				Toast.makeText(BindCustomerNumActivity.this, "请输入正确的客户号格式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.top_img_back://退出
			finish();
			break;
		default:
			break;
		}

	}
/*
 * 绑定客户号
 */
	private void bindClientCode(String code) {
		JSONObject params = new JSONObject();
		try {
			// USERID must parse as a decimal integer. Otherwise the NumberFormatException is
			// printed and no request is sent.
			params.put("UserId", Integer.valueOf(StaticBean.USERID));
			params.put("Code", code);
			final String se = params.toString();
			// The last argument 3 selects the branch in getValue that reads PropertyCompanyID.
			getValue(StaticBean.URL, nameSpace, "BindClientCode", se,3);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
/**
 * 调用Web服务并处理返回结果
 * @param urls
 * @param nameSpaces
 * @param methodNames
 * 方法名
 * @param paramss
 * @param type
 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int type) {
		// The web call blocks, so it runs off the main thread and hands every outcome to the
		// handler as a message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					// A null response, text that is not JSON, or a failed call posts message 2.
					if (replyText != null) {
						Log.e(tag, "replyText=" + replyText);
						JSONObject item = new JSONObject(replyText);
						String suc = item.optString("IsSuccess");
						values = item.optString("ErrorMessage");
						// optString gives "" for a missing IsSuccess, so only the exact string
						// "true" counts as success. Anything else posts message 2 with the
						// server's ErrorMessage.
						if (suc.equals("true")) {
							switch (type) {
							case 3:
								propertyCompanyId = item.optInt("PropertyCompanyID");//得到物业公司的id
								showBindSuc(code);
								break;
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						values = "提交失败";
						handler.sendEmptyMessage(2);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					values = "提交失败";
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * 通知绑定成功
	 * @param code
	 */
	private void showBindSuc(String code) {
		// Posting message 1 moves the SharedUtil and broadcast work back onto the main thread.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Copies the owner profile into StaticBean fields when IsSuccess is "true". Message 3, which
	 * closes the screen, is posted whether or not the refresh succeeds.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same namespace as nameSpace; it is a local because this runs on its own
					// thread.
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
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
					Log.i("cyx", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// On a reply that is not successful, the StaticBean profile fields
							// keep their old values.
							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(replyText);
								StaticBean.NAME = jsonObject.optString("FullName");
								StaticBean.PHONE = jsonObject.optString("PhoneNumber");
								StaticBean.PHONE = jsonObject.optString("PhoneNumber");
								StaticBean.USERNAME = jsonObject.optString("UserName");
								StaticBean.TITLE = jsonObject.optString("CommunityName");
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside both try blocks, so a null reply, a parse error or a failed call still
				// ends the flow with message 3.
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	private void startProgressDialog(String str) {
		// An existing dialog is reused and keeps its first message; stopProgressDialog clears the
		// field so the next call builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so a repeated stop is harmless and the next start creates a fresh dialog.
			progressDialog = null;
		}
	}
}
