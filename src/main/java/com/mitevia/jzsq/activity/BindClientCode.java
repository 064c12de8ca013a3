/*
 * Lets a signed-in user bind a customer code to their account by verifying a phone number. The
 * user requests an SMS code, which starts a 60-tick countdown on the send button, and then submits
 * that code. The server replies with the customer codes tied to the phone: a single code is taken
 * at once, while several are offered in a list dialog and the chosen one is bound with a further
 * call. Each web call runs on its own thread and reports back through the Handler built in
 * onCreate. Its numbered messages drive the dialogs, toasts, the profile refresh, the broadcasts
 * and finish, with results passed through fields such as values and propertyCompanyId and through
 * the shared StaticBean.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.ListviewAdapter;
import com.mitevia.jzsq.bean.ClientCodeAllBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindClientCode extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = BindClientCode.class.getSimpleName();
	private ImageButton btnback;

	private EditText phoneNumber;
	private EditText yanzhengma;
	private TextView history;
	private RadioButton send_yanz_ma;// 发送验证码
	/**
	 * Intent extra "param", 0 when absent; with the value 1, leaving by the back key or back
	 * button sets StaticBean.BindCcode to true first.
	 */
	private int param;
	private String phone;
	private Handler handler;

	/**
	 * Text shown by the handler's case 16, written by getValue's worker thread before it posts
	 * that message: either the server's ErrorMessage or the network-error text.
	 */
	private String values;

	private ImageButton btnlist;
	/**
	 * Seconds left in the resend countdown; changeButtonState shows it, then decrements it, and
	 * sets it back to 60 once it drops below 1.
	 */
	private int countSecond = 60;
	private TextView txttitle;
	private Timer timer;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Set by sendYanzMa and clickSubmit; bindClientCode reuses whatever is left here, which is
	 * clickSubmit's value because the picker only opens from that call's reply.
	 */
	private String nameSpace;
	private String methodName;

	private ArrayList<String> strs;
	private AlertDialog dialog;
	/**
	 * Codes parsed from the latest submit reply; strs is filled from it in the same order, so a
	 * picker row position indexes straight into it.
	 */
	private List<ClientCodeAllBean> lists;
	private String clientcode;
	private String code;
	/**
	 * Company id of the code being bound, set before message 21 is posted, because case 21
	 * compares it against the stored id.
	 */
	private int propertyCompanyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_phone_number);
		param = getIntent().getIntExtra("param", 0);
		Log.e(TAG, "param=" + String.valueOf(param));
		Log.e(TAG, "clientCode" + StaticBean.ClientCode);
		strs = new ArrayList<String>();
		findview();
		// Created on the main thread, so every message runs on the UI thread; worker threads post
		// numbered messages here instead of touching views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(BindClientCode.this, "您输入的客户号长度不规范",
							Toast.LENGTH_SHORT).show();
					break;

				case 2:
					startProgressDialog("正在提交...");
					break;
				case 3:
					Toast.makeText(BindClientCode.this, "客户号没修改",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					stopProgressDialog();
					break;
				case 5:
					startProgressDialog("正在加载...");
					break;
				case 6:
					stopProgressDialog();
					break;
				// Failure path shared by all getValue calls: shows values and closes any progress
				// dialog.
				case 16:
					Toast.makeText(BindClientCode.this, String.valueOf(values), Toast.LENGTH_SHORT)
							.show();
					stopProgressDialog();
					break;
				case 17:
					if (param == 1) {
						StaticBean.Change = true;
						Log.i("cyx", String.valueOf(param));

						StaticBean.BindCcode = true;
						Intent senda = new Intent();
						senda.setAction("finishbind");
						sendBroadcast(senda);// 发送广播关闭绑定界面
						CommonUtils.setUserDeviceInfo();
						finish();
					}
					break;
				case 18:
					changeButtonState();
					break;
				// Sent after the SMS request succeeds; starts the one-second countdown.
				case 19:
					sendOnScend();
					break;
				// Sent when the submit reply holds any count other than exactly one code, zero
				// included; opens the picker built from strs.
				case 20:
					for (int i = 0; i < strs.size(); i++) {
						System.out.println("str=" + strs.get(i));
					}
					showDialog();
					break;
				case 21: //判断物管公司ID是否发生变化并存本地
					// -1 is passed as the default; e.g. stored 5 and new 7 saves 7 and broadcasts,
					// while stored 7 and new 7 skips both.
					if (propertyCompanyId != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(), -1)) {
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), propertyCompanyId);
						sendBroadcast(new Intent("property_company_id_changed"));
					}

					// The profile reload posts message 22 when it succeeds, and case 22 closes the
					// screen.
					getUserInfo();
					CommonUtils.setUserDeviceInfo();
					break;
				case 22: //成功绑定客户号后的处理
					stopProgressDialog();
					Toast.makeText(BindClientCode.this, "您已成功绑定客户号", Toast.LENGTH_SHORT).show();
					StaticBean.Change = true;
					Log.i("cyx", String.valueOf(param));

					StaticBean.BindCcode = true;
					// Two broadcasts announce the fetched owner info and the end of binding before
					// this screen finishes.
					sendBroadcast(new Intent("get_owner_info_success"));
					sendBroadcast(new Intent("finishbind"));
					CommonUtils.setUserDeviceInfo();
					finish();

					break;
				}

			}
		};
		// Runs in the background and only updates StaticBean.ClientCode; nothing on this screen
		// waits for it.
		getCurrentCode();
	}

	private void setPhoneInfo() {
		phoneNumber.setText(StaticBean.USERPHONE);
	}

	/**
	 * Fetches the owner profile on a worker thread and copies name, phone, community and the
	 * company-member flag into StaticBean; only an IsSuccess of "true" posts message 22, otherwise
	 * nothing is posted and the screen stays open.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";

					String methodName = "GetOwnerInfo";

					String userid = StaticBean.USERID;
					JSONObject jsonobj = new JSONObject();
					try {
						jsonobj.put("userid", userid);
					} catch (JSONException e) {

						e.printStackTrace();
					}
					String se = jsonobj.toString();

					System.out.println(se + "------------------------------");
					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.i("cyx", replyText);
					if (replyText != null) {
						try {
							JSONObject jsonobject = new JSONObject(replyText);
							String suc = jsonobject.optString("IsSuccess");
							jsonobject.optString("ErrorMessage");
							// optString gives an empty string when IsSuccess is missing, so this
							// comparison cannot throw; it simply fails.
							if (suc.equals("true")) {
								JSONObject json = new JSONObject(replyText);

								StaticBean.NAME = json.optString("FullName");
								StaticBean.PHONE = json
										.optString("PhoneNumber");
								StaticBean.TITLE = json
										.optString("CommunityName");
								// Defaults to false when the field is absent.
								StaticBean.IsCompanyMember = json.optBoolean("IsCompanyMember", false);
								handler.sendEmptyMessage(22);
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

	// 重新计时
	private void changeButtonState() {
		String str = getString(R.string.remail_time);
		// Shows the count, then decrements it: the first tick displays 60, and the tick that
		// displays 1 brings the count to 0, which cancels the timer and restores the button, so
		// there are 60 ticks in all.
		String name = String.format(str, countSecond);
		send_yanz_ma.setText(name);
		countSecond--;
		send_yanz_ma.setFocusable(true);
		if (countSecond < 1) {
			timer.cancel();
			send_yanz_ma.setChecked(false);
			send_yanz_ma.setBackgroundColor(getResources().getColor(
					R.color.polyorange));
			send_yanz_ma.setClickable(true);
			countSecond = 60;
			send_yanz_ma.setText("获取验证码");
		}
	}

	/**
	 * Asks the server for the user's current customer code and stores it in StaticBean.ClientCode;
	 * failed or non-success replies are only printed and leave the old value in place.
	 */
	private void getCurrentCode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";

					String userid = StaticBean.USERID;

					JSONObject jsonobj = new JSONObject();
					try {
						jsonobj.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = jsonobj.toString();
					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.e(TAG, "replyText=" + replyText);

					if (replyText != null) {
						try {
							JSONObject jsonobject = new JSONObject(replyText);
							String suc = jsonobject.optString("IsSuccess");
							jsonobject.optString("ErrorMessage");
							if (suc.equals("true")) {

								String clientcode = jsonobject
										.optString("ClientCode");
								StaticBean.ClientCode = clientcode;
							}
						} catch (Exception e) {

							System.out
									.println(e + "-e----------------------------");
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Looks up the views and wires clicks: the send button, the history link and the back button
	 * go to onClick, while the menu button opens ClientCodeList directly.
	 */
	private void findview() {
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		phoneNumber = (EditText) findViewById(R.id.phone_number);

		history = (TextView) findViewById(R.id.history);
		send_yanz_ma = (RadioButton) findViewById(R.id.send_yanz_ma);
		send_yanz_ma.setOnClickListener(this);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("绑定客户号");

		/* 我的绑定 */
		history.setOnClickListener(this);
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BindClientCode.this,
						ClientCodeList.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button in onClick: with param 1 the BindCcode flag is raised
		// before leaving.
		if (param == 1) {
			StaticBean.BindCcode = true;
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * 提交验证码并获取客户号列表
	 */
	public void clickSubmit(View v) {
		// The phone is read again here because the user may have edited it since the SMS request;
		// only the verification code is checked for emptiness.
		phone = phoneNumber.getText().toString().trim();
		String txtCode = yanzhengma.getText().toString().trim();
		if (TextUtils.isEmpty(txtCode)) {
			Toast.makeText(BindClientCode.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shows the progress dialog before the request, so that type 2 in getValue can close it.
		handler.sendEmptyMessage(2);
		JSONObject params = new JSONObject();
		int userid;
		try {
			userid = Integer.valueOf(StaticBean.USERID);
			params.put("UserId", userid);
			params.put("VerCode", txtCode);
			params.put("PhoneNumber", phone);
			String se = params.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "CheckAndGetClientCodeListV2";
			getValue(StaticBean.URL, nameSpace, methodName, se, 2);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void sendYanzMa() {
		nameSpace = "http://tempuri.org/";
		methodName = "SendKHHVerCodeV2";

		try {
			JSONObject params = new JSONObject();
			phone = phoneNumber.getText().toString().trim();
			params.put("PhoneNumber", phone);
			params.put("UserID", Integer.valueOf(StaticBean.USERID));
			String se = params.toString();
			Log.i(TAG, se);
			// Type 1 makes getValue start the countdown and show a toast when the SMS request
			// succeeds.
			getValue(StaticBean.URL, nameSpace, methodName, se, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs one web call on a new thread and dispatches on type: 1 is the SMS request, 2 the
	 * code submit, 3 the bind. A reply whose IsSuccess is not "true", a null reply, or any
	 * exception (including a missing ClientCodes array while parsing) ends in message 16, with
	 * values holding the text to show.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (replyText != null) {
						Log.e(TAG, "replyText=" + replyText);
						JSONObject json = new JSONObject(replyText);
						// 获取返回结果
						String suc = json.optString("IsSuccess");
						values = json.optString("ErrorMessage");
						if (suc.equals("true")) {
							if (type == 1) {
								handler.sendEmptyMessage(19);
								// A Toast has to be shown from a thread with a Looper, so it is
								// posted with runOnUiThread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(BindClientCode.this,
												"验证码发送成功",
												Toast.LENGTH_SHORT).show();
									}
								});

							} else if (type == 2) {
								// The progress dialog closes before parsing; parserClientCode then
								// runs on this worker thread and posts its own messages.
								handler.sendEmptyMessage(4);// 关闭对话框

								parserClientCode(json);

							} else if (type == 3) {

								// showBindSuc posts message 21, whose profile refresh completes
								// the bind.
								showBindSuc(code);

							}
						} else {
							handler.sendEmptyMessage(16);
						}

					} else {
						values = "网络异常，请稍后重试";
						handler.sendEmptyMessage(16);
					}
				} catch (Exception e) {
					Log.e(TAG, "exception=" + e.toString());
					e.printStackTrace();
					values = "网络异常，请稍后重试";
					handler.sendEmptyMessage(16);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the TimerTask from posting message 18 to a destroyed screen, and the
		// dialog is dismissed so its window does not outlive the activity.
		if (timer != null) {
			timer.cancel();
		}
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 启动一个进度提示框
	 * 
	 * @param str
	 */
	private void startProgressDialog(String str) {
		// An existing dialog is reused as it is, so a second call keeps the earlier message;
		// stopProgressDialog nulls the field, so the next start builds a fresh dialog with the new
		// text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The first tick is posted at once (delay 0), then one every 1000 ms. The button stays
	 * unclickable until changeButtonState resets it.
	 */
	private void sendOnScend() {
		// A new Timer is made for each successful send; making the button unclickable below keeps
		// a second send from starting another timer while this one counts.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(18);
			}
		}, 0, 1000);
		send_yanz_ma.setClickable(false);
		send_yanz_ma.setChecked(true);
		send_yanz_ma.setBackgroundColor(getResources().getColor(
				R.color.polyorangeselect));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_yanz_ma:
			// A RadioButton becomes checked when clicked, so its state and colour are reset before
			// validating; the countdown sets them again once the SMS request succeeds.
			send_yanz_ma.setChecked(false);
			send_yanz_ma.setBackgroundColor(getResources().getColor(
					R.color.polyorange));
			phone = phoneNumber.getText().toString().trim();
			if (!CheckUtil.isMobileNum(phone)) {
				ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
			} else {
				sendYanzMa();
			}
			break;
		case R.id.history:
			Intent intent = new Intent(this, BindCustomerNumActivity.class);
			// With CLEAR_TOP, if that activity is already in the task, the screens above it are
			// closed instead of another copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.top_img_back:
			if (param == 1) {
				StaticBean.BindCcode = true;
			}
			finish();
			break;

		}
	}

	/**
	 * Parses ClientCodes into lists; getJSONArray throws JSONException when the key is missing,
	 * which getValue turns into message 16. Missing fields become empty strings or 0. Exactly one
	 * code is bound at once with its company id; any other count fills strs with the community
	 * labels and posts message 20 for the picker.
	 */
	private void parserClientCode(JSONObject json) throws JSONException {
		lists = new ArrayList<ClientCodeAllBean>();
		JSONArray jsonarray = json.getJSONArray("ClientCodes");
		if (jsonarray != null) {

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.optJSONObject(i);
				ClientCodeAllBean cca = new ClientCodeAllBean();

				cca.setClientCode(obj.optString("ClientCode"));
				cca.setClientCodeToShow(obj.optString("ClientCodeToShow"));
				cca.setClientCodeWithCommunity(obj
						.optString("ClientCodeWithCommunity"));
				cca.setIDNumber(obj.optString("IDNumber"));
				cca.setName(obj.optString("Name"));
				cca.setCustomerFamilyId(obj.optInt("CustomerFamilyId"));
				cca.setPropertyCompanyId(obj.optInt("PropertyCompanyID"));
				cca.setCommunityName(obj.optString("CommunityName"));
				Log.e(TAG, "propertyCompanyID=" + obj.optInt("PropertyCompanyID"));
				lists.add(cca);
			}

			if (lists.size() == 1) {
				String code = lists.get(0).getClientCode();
				propertyCompanyId = lists.get(0).getPropertyCompanyId();
				showBindSuc(code);
			} else {
				strs.clear();
				for (ClientCodeAllBean cca : lists) {
					strs.add(cca.getClientCodeWithCommunity());
				}
				handler.sendEmptyMessage(20);
			}

		}

	}

	/**
	 * Builds the picker from strs inside a SelectDialog and sizes it to the screen; the cancel
	 * text dismisses it and clears the field.
	 */
	private void showDialog() {
		LayoutInflater inflaters = LayoutInflater.from(this);
		View view = inflaters.inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) view
				.findViewById(R.id.formcustomspinner_list);
		LinearLayout ll_bottom = (LinearLayout) view
				.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
		TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		tv_bind.setVisibility(View.GONE);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		ListviewAdapter adapter = new ListviewAdapter(this, strs);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// 调整dialog高度
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (strs.size() * 45) + 95,
				getResources().getDisplayMetrics());

		dialog = new SelectDialog(this);
		int right = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());
		int topoff = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
						.getDisplayMetrics());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		// The dialog is 20 dp narrower than the screen.
		int dialogWidth = screenW - right;
		int dialogHeight = screenH;
		// The height cap depends on the screen height in pixels: under 450 px it is the screen
		// minus 100 dp, over 640 px it is two thirds of the screen, otherwise it is 400 dp; e.g. a
		// 1280 px screen gives 853.
		if (dialogHeight < 450) {
			dialogHeight -= topoff;
		} else if (dialogHeight > 640) {
			dialogHeight = dialogHeight * 2 / 3;
		} else {
			dialogHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 400, getResources()
							.getDisplayMetrics());
		}
		// The smaller of the wanted height and the cap is used, so in the 1280 px example the 460
		// px list height wins.
		if (height < dialogHeight) {
			dialogHeight = height;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				dialogHeight);
		dialog.show();
		dialog.addContentView(view, params);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = dialogWidth;
		wl.height = dialogHeight;
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialog.setCanceledOnTouchOutside(true); // 用户可以通过在外部屏幕点击来取消显示
		// 给列表加点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取客户号
				String codes = lists.get(position).getClientCode();
				clientcode = lists.get(position).getClientCodeToShow();
				startProgressDialog("正在提交...");
				// propertyCompanyId is set here because case 21 reads it after the bind call
				// succeeds.
				propertyCompanyId = lists.get(position).getPropertyCompanyId();
				bindClientCode(codes, lists.get(position)
						.getCustomerFamilyId());
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Sends the chosen code and family id as a type 3 call; on success getValue posts message 21
	 * through showBindSuc.
	 */
	private void bindClientCode(String code, int CustomerFamilyId) {
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", Integer.valueOf(StaticBean.USERID));
			params.put("Code", code);
			params.put("CustomerFamilyId", CustomerFamilyId);
			String se = params.toString();
			getValue(StaticBean.URL, nameSpace, "BindClientCode", se, 3);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Posts message 21, so the company-id check and the profile reload run on the UI thread.
	 */
	private void showBindSuc(String code) {
		handler.sendEmptyMessage(21);

	}

}
