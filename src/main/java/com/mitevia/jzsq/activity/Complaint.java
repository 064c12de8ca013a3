/*
 * Runs the screen for filing a complaint or suggestion: it loads complaint categories from a web
 * service on a background thread, fills a spinner, pre-fills the contact name and phone, validates
 * the form and submits it with attached pictures encoded as base64. Worker threads reach the UI
 * only through the handler's message codes: 0 shows progress, 1 fills the spinner, 2 offers
 * client-code binding, 3 to 7 and 20 show toasts, 8 reports success and closes, and 21 shows the
 * client code. getValue is the shared network entry point, and its num argument (1 for the
 * category list, 2 for a submission) decides how the reply is routed and how getRoomArre parses
 * it. The fields result, replyText and complist are written by worker threads and read later by
 * the handler or listeners. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy reloads data or closes the screen when account state changes.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Complaint extends Activity {
	private static final String tag = "Complaint";
	private TextView txtsucmail, txtleft, txttitle, txtac;

	private ImageButton btnback, btnlist, btnmenu;

	private RadioButton radpop, radcom, radpraised;

	private EditText edtname, edtphone, edtinfo;

	private CustomProgressDialog progressDialog = null;

	private Handler handler;

	/**
	 * Holds ErrorMessage or Message from the latest reply; worker threads write it and handler
	 * cases 2, 7, 8 and 20 display it, so each reply overwrites the previous text.
	 */
	private String result = null;

	private String nameSpace, methodName, type;

	/**
	 * Raw text of the latest getValue reply; getRoomArre case 2 parses this field rather than its
	 * argument.
	 */
	private String replyText = null;

	private ArrayAdapter<String> adapter;

	/**
	 * Categories from the last list load; spinner positions index it directly, so the spinner
	 * labels must keep the same order.
	 */
	private List<ComplaintBean> complist;

	/**
	 * Category id sent as ComplaintTypeNumber; it stays empty until the spinner reports a
	 * selection.
	 */
	private String comtype = "";

	private CustomerSpinner scomp;

	private Button btnquiry;

	private ArrayList<String> listcomp;

	private ChangCCodeView changCCodeView;

	private String cname = null;

	private String cphone = null;

	private boolean first = true;

	private ProgressBar progres;

	private Intent intent;

	private RadioButton rbTousu, rbJianYi;// 投诉 ， 建议

	private TextView tv_photoline;

	private LinearLayout ll_photo;

	private PolyAccessoriesView polyAccessoriesView;// 附件

	private List<Accessory> accessories = new ArrayList<Accessory>();// 上传文件

	private MyBroadCast MyBroadCast;


	/**
	 * Compared as an exact string, so "2.2" matches but a release such as "2.2.1" does not.
	 */
	public final static String VERSION = Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();// 访问网络（获取服务器端的图片）和读写SD卡需要线程支持，该方式允许在UI线程中进行I/O操作
			StrictMode.setThreadPolicy(policy);// 允许访问网络
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complaint);

		// Restores the login globals written in onSaveInstanceState when the activity is
		// recreated; LOGINBOO is set true whenever a saved state exists.
		if (savedInstanceState != null) {
			StaticBean.USERID = savedInstanceState.getString("userid");
			StaticBean.PHONE = savedInstanceState.getString("phone");
			StaticBean.NAME = savedInstanceState.getString("name");
			StaticBean.LOGINBOO = true;
		}

		// "1" presets the complaint layout and "2" the suggestion layout; any other value,
		// including null, keeps the title set in findViews and the photo rows as the layout
		// defines them.
		type = getIntent().getStringExtra("type");
		findViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		filter.addAction("receiver_not_bind_client_code");
		filter.addAction("service_type_changed");

		// Registered here and unregistered in onDestroy; the first two actions fall into the
		// receiver's reload branch.
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);

		if ("1".equals(type)) {
			txttitle.setText("我要投诉");
			radcom.setChecked(true);
			radpop.setChecked(false);
			radpraised.setChecked(false);
			btnquiry.setText("投诉历史查询");
			tv_photoline.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);

		} else if ("2".equals(type)) {
			txttitle.setText("我要建议");
			radcom.setChecked(false);
			radpop.setChecked(true);
			radpraised.setChecked(false);
			btnquiry.setText("建议历史查询");
			tv_photoline.setVisibility(View.VISIBLE);
			ll_photo.setVisibility(View.VISIBLE);

		}
		// Created in onCreate on the main thread, so every message runs on the UI thread; it must
		// exist before getDataCompName starts the worker that posts to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					changCCodeView.setVisibility(View.VISIBLE);
					// Labels are built in complist order so the position GetType receives maps to
					// the same complist entry; with an empty list the progress bar stays shown and
					// the spinner hidden.
					listcomp = new ArrayList<String>();
					for (int i = 0; i < complist.size(); i++) {
						listcomp.add(complist.get(i).getComplaintType());
					}

					if (listcomp.size() > 0) {
						scomp.setList(listcomp);
						adapter = new ArrayAdapter<String>(Complaint.this,
								R.layout.myspinners, listcomp);
						progres.setVisibility(View.GONE);
						scomp.setVisibility(View.VISIBLE);
						scomp.setAdapter(adapter);
					}
					scomp.setOnItemSelectedListener(new GetType());
					break;

				case 2:// 跳转到客户号绑定
					stopProgressDialog();
					// The dialog is shown only while the activity is not finishing; both buttons
					// close this screen, and confirm first opens BindClientCode with param 1.
					if (!isFinishing()) {
						new AlertDialog.Builder(Complaint.this)
								.setTitle(new StringBuilder(String
										.valueOf(result)).toString())
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												Intent intent = new Intent(
														Complaint.this,
														BindClientCode.class);
												intent.putExtra("param", 1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
					break;
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Complaint.this, "没有相关的信息！", 3000)
							.show();
					stopProgressDialog();
					break;

				case 4:
					Toast.makeText(Complaint.this, "姓名、电话、内容不能为空！", 3000)
							.show();
					stopProgressDialog();
					break;
				case 5:
					Toast.makeText(Complaint.this, "手机号码不正确！", 3000).show();
					stopProgressDialog();
					break;
				case 6:
					Toast.makeText(Complaint.this, "内容不够详细，工作人员可能无法帮您解决！", 3000)
							.show();
					stopProgressDialog();
					break;

				case 7:
					Toast.makeText(Complaint.this,
							String.valueOf(result),
							3000).show();
					stopProgressDialog();
					break;

				case 20:// 显示错误信息
					// Unlike the other error cases this does not stop the progress dialog, since
					// it comes from the category load, which uses the inline progress bar.
					changCCodeView.setVisibility(View.VISIBLE);// 显示changCCodeView中的客户号
					Toast.makeText(Complaint.this,
							String.valueOf(result),
							3000).show();
					break;

				case 8:// 提交成功
					Toast.makeText(Complaint.this,
							String.valueOf(result),
							3000).show();
					stopProgressDialog();
					finish();
					break;
				case 21:// 获取当前客户号
					Object obj1 = msg.obj;
					if (obj1 != null) {
						String clientcode = (String) obj1;
						changCCodeView.getTv_ccode().setText(clientcode);
					}

					break;
				default:
					break;
				}
			}
		};
		getDataCompName();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the globals that onCreate restores, so they survive process recreation.
		outState.putString("userid", StaticBean.USERID);
		outState.putString("phone", StaticBean.PHONE);
		outState.putString("name", StaticBean.NAME);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Runs on its own thread and posts message 21 only when IsSuccess is "true"; a failed or
	 * unparsable reply produces no message.
	 */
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
					System.out.println(se
							+ "------------------------------");
					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						JSONObject item;
						try {
							item = new JSONObject(replyText);

							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");

							if (suc.equals("true")) {
								String clientcode = item
										.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = clientcode;
								handler.sendMessage(msg);

							}

						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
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
	 * Must run before setownerInfo and before any handler case touches these views; the shared
	 * intent field is reused by both history buttons, which overwrite its "type" extra each time.
	 */
	public void findViews() {
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		scomp = (CustomerSpinner) findViewById(R.id.spinner);
		progres = (ProgressBar) findViewById(R.id.spinners);
		intent = new Intent();
		btnback = (ImageButton) this.findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.complaint);
		txtac = (TextView) findViewById(R.id.a_c_txt);
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

		radpop = (RadioButton) findViewById(R.id.rad_proposal);
		radcom = (RadioButton) findViewById(R.id.rad_complaint);
		radpraised = (RadioButton) findViewById(R.id.rad_Praise);

		edtname = (EditText) findViewById(R.id.edtcompname);
		edtphone = (EditText) findViewById(R.id.edtcompphone);
		edtinfo = (EditText) findViewById(R.id.edtcompinfo);

		btnquiry = (Button) findViewById(R.id.comquiry);

		// Called only after the name and phone fields are found, because its delayed task writes
		// into them.
		setownerInfo();

		btnlist = (ImageButton) this.findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "投诉/建议历史查询";

				intent.setClass(Complaint.this, Apply_Complaint.class);
				intent.putExtra("type", title);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		rbTousu = (RadioButton) findViewById(R.id.rbFemale);
		rbJianYi = (RadioButton) findViewById(R.id.rbMale);
		tv_photoline = (TextView) findViewById(R.id.tv_photoline);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			// Binds the list that is still empty at this point; later attachments are bound again
			// in onActivityResult, and any exception here is ignored.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the globals when called and writes them 200 ms later on the calling thread's looper;
	 * String.valueOf turns a null name or phone into the text "null".
	 */
	private void setownerInfo() {
		cname = StaticBean.NAME;
		cphone = StaticBean.PHONE;

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				edtname.setText(String.valueOf(cname));
				edtphone.setText(String.valueOf(cphone));
			}
		}, 200);

	}

	public void getDataCompName() {
		this.getCompName();
	}

	/**
	 * Hides the spinner and shows the progress bar until handler case 1 reverses them, then
	 * requests the list with num 1.
	 */
	public void getCompName() {
		scomp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";// "命名空间";
		methodName = "GetComplaintTypeList";
		String userid = StaticBean.USERID;

		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se + "-----------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * Starts a worker thread; for example, a list reply with IsSuccess "false" and IsRightUser
	 * "false" sends message 2, while the same failure during submission sends 7.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					// A null reply sends message 3 for either request kind; a reply that fails to
					// parse is only printed.
					if (replyText != null) {
						JSONObject item;
						try {
							item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");

							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(2);// 跳转到客户号绑定
									} else {
										handler.sendEmptyMessage(20);// 弹出吐丝框，显示错误信息
									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									handler.sendEmptyMessage(7);
								}
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses on yet another thread; for num 1 it replaces complist and sends 1 when it has
	 * entries, 3 when empty.
	 */
	public void getRoomArre(final String response, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (num) {
				case 1:
					try {
						complist = new ArrayList<ComplaintBean>();
						complist = SQTUtil.getComplaintTypeList(response);
						if (complist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:// 投诉/建议
					try {
						// Parses the reply stored in replyText by getValue rather than the response
						// argument. The submission outcome comes from State/Message, not
						// IsSuccess/ErrorMessage, and Message replaces the text in result.
						JSONObject item = new JSONObject(replyText);
						String r = item.optString("State");
						result = item.optString("Message");
						if (r.equals("true")) {
							handler.sendEmptyMessage(8);
						} else {
							handler.sendEmptyMessage(7);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
		}).start();

	}

	/**
	 * Uses the selected position as the complist index to pick the category id sent with a
	 * submission.
	 */
	class GetType implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			comtype = complist.get(arg2).getComplaintTypeId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Hides the soft keyboard for the focused window before closing the screen.
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			finish();
		}
	}

	/**
	 * This and the next two handlers set the history button text that clickComplaint forwards, and
	 * store a type that clickSubmit replaces when a category radio is checked.
	 */
	public void getComplaint(View v) {
		radcom.setChecked(true);
		radpop.setChecked(false);
		radpraised.setChecked(false);
		btnquiry.setText("投诉历史查询");
		type = "1";
	}

	public void getProposal(View v) {
		radcom.setChecked(false);
		radpop.setChecked(true);
		radpraised.setChecked(false);
		btnquiry.setText("建议历史查询");
		type = "2";
	}

	public void getPraise(View v) {
		radcom.setChecked(false);
		radpop.setChecked(false);
		radpraised.setChecked(true);
		btnquiry.setText("表扬历史查询");
		type = "3";
	}

	/**
	 * Validates on the UI thread, then a worker shows the progress dialog via message 0, reads and
	 * base64-encodes each attachment, and passes the JSON to getValue with num 2, whose reply ends
	 * in message 8 or 7.
	 */
	public void clickSubmit(View v) {
		if (canSubmit()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					nameSpace = "http://tempuri.org/";// "命名空间";
					methodName = "CreateComplaintBill";
					String userid = StaticBean.USERID;

					JSONArray jsonArray = new JSONArray();
					if (accessories != null && accessories.size() > 0) {
						for (int i = 0; i < accessories.size(); i++) {
							String path = accessories.get(i).getFileUrl();
							// Each attachment path is encoded in list order into PicFiles; no
							// attachments gives an empty array.
							jsonArray.put(CommonUtils.getBase64(path));
						}
					}

					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
						if (rbTousu.isChecked()) {
							// The radio buttons override any type set by the header buttons, so a
							// "3" from getPraise is replaced. canSubmit only passes when one of them
							// is checked, so a submitted TypeID is always "1" or "2".
							type = "1";
						} else if (rbJianYi.isChecked()) {
							type = "2";
						}
						param.put("TypeID", type);
						param.put("ComplaintTypeNumber", comtype);
						param.put("ContactName", edtname.getText().toString());
						param.put("Phone", edtphone.getText().toString());
						param.put("Description", edtinfo.getText().toString());
						param.put("PicFiles", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					Log.e(tag, "param=" + se);

					getValue(StaticBean.URL, nameSpace, methodName, se, 2);
				}
			}).start();
		}
	}

	/**
	 * Checks run in order: empty fields send 4, no category radio shows a toast, a phone under 11
	 * characters sends 5, and description length sends 6; for example, "help!" has 5 characters
	 * and fails because more than 5 are required. The local result shadows the field.
	 */
	public boolean canSubmit() {
		boolean result = false;
		String name = edtname.getText().toString().trim();
		String phone = edtphone.getText().toString().trim();
		String info = edtinfo.getText().toString().trim();
		if (name.equals("") || phone.equals("") || info.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			if (rbTousu.isChecked() || rbJianYi.isChecked()) {
				if (phone.length() >= 11) {
					if (info.length() > 5) {
						result = true;
					} else {
						handler.sendEmptyMessage(6);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} else {
				ToastUtil.toastShort(Complaint.this, "请选择类别");
			}
		}
		return result;
	}

	/**
	 * Empties the description, name and phone fields; the name and phone can be filled again from
	 * the globals by setownerInfo.
	 */
	public void clearForm() {
		edtinfo.setText("");
		edtname.setText("");
		edtphone.setText("");

	}

	/**
	 * Forwards the button text as the type, so after getProposal the history screen receives
	 * "建议历史查询".
	 */
	public void clickComplaint(View v) {
		intent.setClass(Complaint.this, Apply_Complaint.class);
		intent.putExtra("type", btnquiry.getText().toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * "finishchange" and "finishbind" both fall into the final branch, which reloads the client
	 * code and the complaint type list. The type list is also loaded on open.
	 */
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("receiver_not_bind_client_code"
					.equals(intent.getAction())) {

				CommonUtils.showNotBindClientCodeDialog(Complaint.this);
			} else if ("get_owner_info_success"
					.equals(intent.getAction())) {// 客户房间信息获取成功后再设置

				setownerInfo();
			} else if ("service_type_changed"
					.equals(intent.getAction())) {
				// The service type comes from shared preferences; when it lacks "08" the screen
				// shows a toast naming the current title and closes.
				String serverType = SharedUtil.getSharedServiceType(
						getApplicationContext(), "");
				if (!serverType.contains("08")) {
					ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有"+ txttitle.getText().toString() + "功能");
					finish();
				}
			} else {
				getcurrentccode();
				getDataCompName();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Also unregisters the receiver owned by changCCodeView, then this activity's own
		// receiver.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	/**
	 * Creates the dialog lazily; stopProgressDialog nulls it, so the next call builds a fresh one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 1);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 takes its path from the returned data and request 2
		// from CommonUtils.theLarge; any other request code leaves the path empty.
		if (resultCode == RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(Complaint.this, data);
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}

			try {

				if (TextUtils.isEmpty(path) == false) {
					Log.i("path", path);
					File file = new File(path);
					if (file.exists()) {
						Accessory accessory = new Accessory();
						// Takes the text after the last slash, e.g. "/sdcard/a/b.jpg" gives
						// "b.jpg"; a path with no slash gives the whole path because lastIndexOf
						// returns -1.
						String filename = path.substring(
								path.lastIndexOf("/") + 1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);
						accessories.add(accessory);

					}
				}
				// Rebinds the whole list after each addition so the view shows every attachment
				// collected so far.
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}

		}
	}
}
