/*
 * Registration screen that loads a city, area and community chain from a web service into three
 * dropdowns, validates the form and submits a registration. Each network call runs in getValue on
 * a worker thread, which hands the reply to getCity on another thread. Worker threads reach the
 * views only by posting numbered messages to the handler. Selecting an item in one spinner
 * requests the next level, and the chosen ids are kept in cityid, areaid and commid. clickRegister
 * and checkPwd validate the input and send it as JSON with request code 4, and the reply leads
 * either to an error toast or back to LoginActivity.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.CityBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.AreaUtil;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity {
	private EditText names;// 用户名
	private EditText name;// 真实姓名
	private EditText moblie;// 电话号码
	private EditText id;// 身份证号
	private EditText email;// 邮箱地址
	private EditText pwd;// 输入密码
	private EditText afpwd;// 确认密码
	private CustomerSpinner spinnercity;// 城市
	private CustomerSpinner spinnerarea;// 区域
	private CustomerSpinner spinnercommunity;// 小区
	private TextView txtarea;
	private TextView txtcomm;
	private LinearLayout layarea;
	private LinearLayout laycomm;
	private ImageButton btnback;// 返回
	private ProgressBar progress1;
	private ProgressBar progress2;
	private ProgressBar progress3;
	private TextView txttitle;
	/**
	 * Written by the getValue worker thread and read by getCity's parsing thread for codes 1 to 3;
	 * each new request overwrites it.
	 */
	private String replyText = null;
	private String valarea = null;
	private String valcommunity = null;
	private List<CityBean> citylist;
	private List<CityBean> arealist;
	private List<CityBean> commlist;
	private ArrayList<String> listcity;
	private ArrayList<String> listarea;
	private ArrayList<String> listcomm;
	private ArrayAdapter<String> adaptercity;
	private ArrayAdapter<String> adapterarea;
	private ArrayAdapter<String> adaptercomm;
	/**
	 * Ids of the current selections, where 0 means none is chosen; clickRegister rejects the form
	 * with message 7 while any is 0, and messages 5 and 6 reset the lower levels to 0.
	 */
	private int cityid = 0;
	private int areaid = 0;
	private int commid = 0;
	private String nameSpace = null;
	private String methodName = null;
	private JSONObject params = null;
	private CustomProgressDialog progressDialog = null;
	private Handler handler = null;
	/**
	 * Success flag and error text of the last registration reply, set by getRegistr before it
	 * posts message 16 or 17, so the handler reads them after they are written.
	 */
	String suc = null;
	String values = null;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When StaticBean.VERSION is anything other than "2.2", the thread policy is replaced with
		// one that permits every operation.
		if (!StaticBean.VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		findViews();

		// Runs on the main thread and selects the action by msg.what: 0, 7 to 14 and 20 are
		// validation toasts, 1 to 3 fill the three dropdowns, 4 reports a failed or empty request,
		// 5 and 6 hide lower levels, and 15 to 17 cover the registration request.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(Register.this, "账号和密码不能为空！", 1000).show();
					break;
				case 1:
					// Rebuilds the city names from citylist, which was parsed on a worker thread,
					// and only then attaches GetCity so that choosing a city looks up its areas.
					listcity = new ArrayList<String>();
					for (int i = 0; i < citylist.size(); i++) {
						listcity.add(citylist.get(i).getCityname());
					}
					spinnercity.setList(listcity);
					adaptercity = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listcity);
					spinnercity.setAdapter(adaptercity);
					progress1.setVisibility(View.GONE);
					spinnercity.setVisibility(View.VISIBLE);
					// 为下拉列表设置各种点击响应事件
					spinnercity.setOnItemSelectedListener(new GetCity());
					break;
				case 2:
					// Shows the area label and row and swaps the loading bar for the filled
					// spinner; GetArea is attached last so community lookups start only after the
					// list exists.
					listarea = new ArrayList<String>();
					for (int i = 0; i < arealist.size(); i++) {
						listarea.add(arealist.get(i).getAreaname());
					}
					spinnerarea.setList(listarea);
					adapterarea = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listarea);
					spinnerarea.setAdapter(adapterarea);
					txtarea.setVisibility(View.VISIBLE);
					layarea.setVisibility(View.VISIBLE);
					progress2.setVisibility(View.GONE);
					spinnerarea.setVisibility(View.VISIBLE);
					// 为下拉列表设置各种点击响应事件
					spinnerarea.setOnItemSelectedListener(new GetArea());
					break;

				case 3:
					listcomm = new ArrayList<String>();
					for (int i = 0; i < commlist.size(); i++) {
						listcomm.add(commlist.get(i).getCommunityname());
					}
					spinnercommunity.setList(listcomm);
					adaptercomm = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listcomm);
					spinnercommunity.setAdapter(adaptercomm);
					txtcomm.setVisibility(View.VISIBLE);
					laycomm.setVisibility(View.VISIBLE);
					progress3.setVisibility(View.GONE);
					spinnercommunity.setVisibility(View.VISIBLE);
					// 为下拉列表设置各种点击响应事件
					spinnercommunity
							.setOnItemSelectedListener(new GetCommunitys());
					break;
				case 4:
					// Sent when a reply is null or a call or registration parse throws; it closes
					// any dialog and hides every loading bar so no level keeps spinning.
					stopProgressDialog();
					progress1.setVisibility(View.GONE);
					progress2.setVisibility(View.GONE);
					progress3.setVisibility(View.GONE);
					Toast.makeText(Register.this, "没有数据", 1000).show();
					break;
				case 5:
					// Sent when the city or area list comes back empty: hides the area and
					// community rows and clears their ids, so registration stays blocked by
					// message 7.
					txtarea.setVisibility(View.GONE);
					layarea.setVisibility(View.GONE);
					txtcomm.setVisibility(View.GONE);
					laycomm.setVisibility(View.GONE);
					areaid = 0;
					commid = 0;
					break;
				case 6:
					// Sent when the community list is empty; only the community level is hidden
					// and cleared.
					txtcomm.setVisibility(View.GONE);
					laycomm.setVisibility(View.GONE);
					commid = 0;
					break;
				case 7:
					Toast.makeText(Register.this, "您的资料还没填写完整", 2000).show();
					break;
				case 8:
					Toast.makeText(Register.this, "您输入的用户名不规范", 2000).show();
					break;
				case 9:
					Toast.makeText(Register.this, "您输入的手机号码不正确", 2000).show();
					break;
				case 10:
					Toast.makeText(Register.this, "您输入的邮箱不正确", 2000).show();
					break;
				case 11:
					Toast.makeText(Register.this, "您输入的密码长度不规范", 2000).show();
					break;
				case 12:
					Toast.makeText(Register.this, "您输入的密码不规范", 2000).show();
					break;
				case 13:
					Toast.makeText(Register.this, "两次密码不一致", 2000).show();
					break;
				case 14:
					Toast.makeText(Register.this, "您输入的身份证号不正确", 2000).show();
					break;
				case 15:
					startProgressDialog();
					break;
				case 16:
					// stopProgressDialog closes the "registering" dialog before the toast.
					stopProgressDialog();
					Toast.makeText(Register.this, values + "", 3000).show();
					break;
				case 17:
					stopProgressDialog();
					Toast.makeText(Register.this, "恭喜您，注册成功", 2000).show();
					Intent intent = new Intent();
					// Sets LoginActivity.login to 1 and passes the user name and password as
					// extras; FLAG_ACTIVITY_CLEAR_TOP removes activities above LoginActivity if it
					// is already in the task, and finish() closes this screen.
					LoginActivity.login = 1;
					intent.setClass(Register.this, LoginActivity.class);
					intent.putExtra("name", names.getText().toString());
					intent.putExtra("pwd", pwd.getText().toString());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case 20:
					Toast.makeText(Register.this, "手机号和身份证号填一项", 2000).show();
					break;
				}
			}
		};
		// 首先查询城市的数据(一级)
		nameSpace = "http://tempuri.org/";
		// Starts the chain with code 1; its reply fills the city spinner through message 1.
		methodName = "GetCityList";
		getValue(StaticBean.URL, nameSpace, methodName, null, 1);
	}

	public void findViews() {
		// 获得当前的电话号码
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getLine1Number();
		// 寻找控件
		names = (EditText) findViewById(R.id.edtnames);
		name = (EditText) findViewById(R.id.edtname);
		moblie = (EditText) findViewById(R.id.edtmobile);
		id = (EditText) findViewById(R.id.edtid);
		email = (EditText) findViewById(R.id.edtmail);
		pwd = (EditText) findViewById(R.id.edtpwd);
		afpwd = (EditText) findViewById(R.id.edtafpwd);
		afpwd.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key code 66 is KeyEvent.KEYCODE_ENTER: pressing Enter in the confirm-password
				// box submits the form and consumes the key-down event, while key-up and other
				// keys pass through.
				if (66 == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					clickRegister(v);
					return true;
				}
				return false;
			}
		});
		spinnercity = (CustomerSpinner) findViewById(R.id.spinnercity);
		spinnerarea = (CustomerSpinner) findViewById(R.id.spinnerarea);
		spinnercommunity = (CustomerSpinner) findViewById(R.id.spinnercommunity);
		txtarea = (TextView) findViewById(R.id.txt_area_community);
		txtcomm = (TextView) findViewById(R.id.txt_community_area);
		layarea = (LinearLayout) findViewById(R.id.layarea);
		laycomm = (LinearLayout) findViewById(R.id.laycommunity);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.register);
		progress1 = (ProgressBar) findViewById(R.id.spinnerpuiry1);
		progress2 = (ProgressBar) findViewById(R.id.spinnerpuiry2);
		progress3 = (ProgressBar) findViewById(R.id.spinnerpuiry3);
	}

	/**
	 * Back button closes the screen without returning any result.
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Register.this.finish();
		}
	}

	// 调用WebService获取数据
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		// num tags the request (1 city, 2 area, 3 community, 4 registration) and travels to
		// getCity, which picks the parser. A null reply or any exception becomes message 4.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用WebService,包括方法名，命名空间
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (replyText != null) {
						getCity(replyText, num);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Parses on yet another thread. Codes 1 to 3 read the shared replyText field and post 1, 2 or
	 * 3 when the list has entries, otherwise 5, 5 or 6. Code 4 passes response to getRegistr. A
	 * JSONException is only printed, so no message is posted and that level's loading bar stays
	 * visible.
	 */
	public void getCity(final String response, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					switch (num) {
					case 1:
						citylist = new ArrayList<CityBean>();
						citylist = SQTUtil.getCity(replyText);// citylist包括City的属性和值
						if (citylist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(5);
						}
						break;
					case 2:
						arealist = new ArrayList<CityBean>();
						arealist = AreaUtil.getCity(replyText);
						if (arealist.size() > 0) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(5);
						}
						break;
					case 3:
						commlist = new ArrayList<CityBean>();
						commlist = CommUtil.getCity(replyText);
						if (commlist.size() > 0) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(6);
						}
						break;
					case 4:
						getRegistr(response);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 解析注册结果
	public void getRegistr(String response) {
		// A null reply never reaches this method; getValue reports it with message 4, which closes the dialog.
		if (response != null) {
			JSONObject item;
			try {
				item = new JSONObject(response);
				// optString returns "" for a missing key, and the comparison is exact, so a reply
				// without IsSuccess or with "True" counts as failure and message 16 shows
				// ErrorMessage, which may then be empty.
				suc = item.optString("IsSuccess");
				values = item.optString("ErrorMessage");
				if (suc.equals("true")) {
					handler.sendEmptyMessage(17);
				} else {
					handler.sendEmptyMessage(16);
				}

			} catch (Exception e) {
				// A reply that is not a JSON object lands here and is reported like a failed call,
				// with message 4.
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			}

		}
	}

	class GetCity implements
			android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The area spinner stays hidden behind its loading bar until message 2 replaces it;
			// the city id must parse as an int or parseInt throws.
			spinnerarea.setVisibility(View.GONE);
			progress2.setVisibility(View.VISIBLE);
			cityid = 0;
			cityid = Integer.parseInt(citylist.get(position).getCityid()
					.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetAreaList";
			// The id is concatenated unquoted, e.g. id "12" gives {"CityId":12}, so the request
			// body is valid JSON only for numeric ids.
			String json = "{\"CityId\":"
					+ citylist.get(position).getCityid().toString() + "}";
			getValue(StaticBean.URL, nameSpace, methodName, json, 2);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	class GetArea implements
			android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Same pattern one level down: the community spinner waits for message 3, and the area
			// id is sent unquoted as {"AreaId":n} with code 3.
			spinnercommunity.setVisibility(View.GONE);
			progress3.setVisibility(View.VISIBLE);
			areaid = 0;
			areaid = Integer.parseInt(arealist.get(position).getAreaid()
					.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetCommunityList";
			String json = "{\"AreaId\":"
					+ arealist.get(position).getAreaid().toString() + "}";
			getValue(StaticBean.URL, nameSpace, methodName, json, 3);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	class GetCommunitys implements
			android.widget.AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Last level: it only records the id, and nothing further is requested.
			commid = 0;
			commid = Integer.parseInt(commlist.get(position).getCommunityid()
					.toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Validation order: required fields and all three ids (message 7), then that mobile or ID
	 * number is present (20), then user name (8), mobile format if given (9), ID number if given,
	 * accepted by either checkId or checkIds (14), and email if given (10). Every path that passes
	 * calls checkPwd with the same ten values; the nesting only decides which optional fields are
	 * checked.
	 */
	public void clickRegister(View v) {
		String txtnames = names.getText().toString().trim();
		String txtname = name.getText().toString().trim();
		String txtmoblie = moblie.getText().toString().trim();
		String txtid = id.getText().toString().trim();
		String txtemail = email.getText().toString().trim();
		String txtpwd = pwd.getText().toString().trim();
		String txtafpwd = afpwd.getText().toString().trim();
		int txtcity = cityid;
		int txtarea = areaid;
		int txtcomm = commid;
		// Blanks are tested after trim, so a field of spaces counts as empty.
		if (txtnames.equals("") || txtname.equals("") || txtpwd.equals("")
				|| txtafpwd.equals("") || txtcity == 0 || txtarea == 0
				|| txtcomm == 0) {
			handler.sendEmptyMessage(7);
		} else if (txtmoblie.equals("") && txtid.equals("")) {
			handler.sendEmptyMessage(20);
		} else {
			CheckUtil check = new CheckUtil();
			if (check.checkName(txtnames)) {
				if (!txtmoblie.equals("")) {
					if (check.checkMobileNO(txtmoblie)) {
						if (!txtid.equals("")) {
							if (check.checkId(txtid) || check.checkIds(txtid)) {
								if (!txtemail.equals("")) {
									if (CheckUtil.checkEmail(txtemail)) {
										checkPwd(txtnames, txtname, txtmoblie,
												txtid, txtemail, txtpwd,
												txtafpwd, txtcity, txtarea,
												txtcomm);
									} else {
										handler.sendEmptyMessage(10);
									}
								} else {
									checkPwd(txtnames, txtname, txtmoblie,
											txtid, txtemail, txtpwd, txtafpwd,
											txtcity, txtarea, txtcomm);
								}
							} else {
								handler.sendEmptyMessage(14);
							}
						} else {
							if (!txtemail.equals("")) {
								if (CheckUtil.checkEmail(txtemail)) {
									checkPwd(txtnames, txtname, txtmoblie,
											txtid, txtemail, txtpwd, txtafpwd,
											txtcity, txtarea, txtcomm);
								} else {
									handler.sendEmptyMessage(10);
								}
							} else {
								checkPwd(txtnames, txtname, txtmoblie, txtid,
										txtemail, txtpwd, txtafpwd, txtcity,
										txtarea, txtcomm);
							}
						}
					} else {
						handler.sendEmptyMessage(9);
					}
				} else {
					if (!txtid.equals("")) {
						if (check.checkId(txtid) || check.checkIds(txtid)) {
							if (!txtemail.equals("")) {
								if (CheckUtil.checkEmail(txtemail)) {
									checkPwd(txtnames, txtname, txtmoblie,
											txtid, txtemail, txtpwd, txtafpwd,
											txtcity, txtarea, txtcomm);
								} else {
									handler.sendEmptyMessage(10);
								}
							} else {
								checkPwd(txtnames, txtname, txtmoblie, txtid,
										txtemail, txtpwd, txtafpwd, txtcity,
										txtarea, txtcomm);
							}
						} else {
							handler.sendEmptyMessage(14);
						}
					} else {
						if (!txtemail.equals("")) {
							if (CheckUtil.checkEmail(txtemail)) {
								checkPwd(txtnames, txtname, txtmoblie, txtid,
										txtemail, txtpwd, txtafpwd, txtcity,
										txtarea, txtcomm);
							} else {
								handler.sendEmptyMessage(10);
							}
						} else {
							checkPwd(txtnames, txtname, txtmoblie, txtid,
									txtemail, txtpwd, txtafpwd, txtcity,
									txtarea, txtcomm);
						}
					}

				}
			} else {
				handler.sendEmptyMessage(8);
			}
		}

	}

	/**
	 * Accepts a password of 6 to 16 characters (length 5 gives message 11, 16 passes, 17 gives 11)
	 * that also passes the same checkName rule as the user name (12) and equals the confirmation
	 * (13). It then posts message 15 and sends the registration JSON with code 4. The ids go as
	 * strings, DeviceType as the number 3, and empty optional fields as empty strings.
	 */
	public void checkPwd(String names, String name, String moblie, String id,
			String email, String pwd, String afpwd, int city, int area, int comm) {
		CheckUtil check = new CheckUtil();
		if (pwd.length() > 5 && pwd.length() < 17) {
			if (check.checkName(pwd)) {
				if (afpwd.equals(pwd)) {
					// Shows the dialog first. Messages 16 and 17 close it through stopProgressDialog.
					handler.sendEmptyMessage(15);
					JSONObject param = new JSONObject();
					try {
						param.put("UserName", names);
						param.put("Password", pwd);
						param.put("FullName", name);
						param.put("PhoneNumber", moblie);
						param.put("IDNumber", id);
						param.put("Email", email);
						param.put("CityId", city + "");
						param.put("AreaId", area + "");
						param.put("CommunityId", comm + "");
						param.put("RegistrationId", StaticBean.ChannelId);
						param.put("DeviceType", 3);
						final String se = param.toString();
						// This thread only calls getValue, which starts its own worker; nameSpace
						// and methodName are shared fields that each request overwrites.
						new Thread(new Runnable() {
							public void run() {
								nameSpace = "http://tempuri.org/";
								methodName = "UserRegister";
								getValue(StaticBean.URL, nameSpace, methodName,
										se, 4);
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(13);
				}
			} else {
				handler.sendEmptyMessage(12);
			}
		} else {
			handler.sendEmptyMessage(11);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still shown for a pending registration so it does not outlive the
		// screen.
		stopProgressDialog();
		super.onDestroy();
	}

	/** 加载进度条 */
	private void startProgressDialog() {
		// Created on first use and reused while it exists; stopProgressDialog clears the field, so
		// the next registration builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在注册...");
		}
		progressDialog.show();
	}

	/** 取消进度条 */
	private void stopProgressDialog() {
		// Null check makes repeated calls harmless, since it can run both from the handler
		// and from onDestroy.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
