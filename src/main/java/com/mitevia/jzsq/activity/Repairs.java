/*
 * Runs an online repair-request screen: it loads the user's houses into a spinner, shows a service
 * hint, lets the user fill in contact details, an appointment time, a description and photo
 * attachments, then submits the request to a SOAP-style web service. Every network call runs on a
 * new background thread and reports back by sending numbered messages to the shared `handler`,
 * which updates views, shows toasts and opens or closes the progress dialog on the UI thread.
 * Fields such as `replyText`, `result`, `message`, `roomlist` and `roomid` are written by those
 * threads and read later by the handler or the submit code. Room loading uses `getValue` with code
 * 1 and submission uses code 2; both go through `getRoomArre`. The broadcast receiver reloads the
 * client code, rooms and hint, refills owner info, or closes the screen when the service type no
 * longer allows this feature.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.AccessoriesView;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Repairs extends Activity {

	/**
	 * 在线报修
	 */
	private ImageButton btnback, btnmenu, btnlist;
	private ImageButton bt_photo;
	private TextView txtleft, txttitle, txtname, txtphone, txtsucmail;
	private TextView tvTiShi;
	private ChangCCodeView changCCodeView;
	private PolyAccessoriesView polyAccessoriesView;
	private CustomProgressDialog progressDialog;

	/**
	 * 名称
	 */
	private String methodName;
	/**
	 * 域名
	 */
	private String nameSpace;
	private EditText applycontent;
	private Intent intent;
	private String replyText = null;
	private String result = null;
	private double addtime = 0;
	private String roomid = null;
	private CustomerSpinner roomsp;
	private ArrayAdapter<String> adapter;
	private List<ApplyBean> applylist;
	private List<RoomBean> roomlist;
	private ArrayList<String> listroom;
	private String state = null;
	private String message = null;
	private int date = 0;
	private String dates = null;
	private String content = null;
	private EditText contactname;
	private EditText contactphone;
	private String cname = null;
	private String cphone = null;
	private boolean first = true;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private final static String tag = "Repairs";
	public static final String VERSION = Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy that permits all operations is installed unless the platform release
		// string is exactly "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.repairs);
		// Restores the login fields saved by onSaveInstanceState, so a recreated activity still
		// has a user id for the web-service calls below; LOGINBOO is forced true because a saved
		// state implies a logged-in user.
		if (savedInstanceState != null) {
			StaticBean.USERID = savedInstanceState.getString("userid");
			StaticBean.PHONE = savedInstanceState.getString("phone");
			StaticBean.NAME = savedInstanceState.getString("name");
			StaticBean.LOGINBOO = true;
		}
		// Views must be looked up before the handler and the loaders run, since both touch roomsp,
		// progres and tvTiShi.
		this.findViews();
		/* 注册广播接受者 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		filter.addAction("service_type_changed");
		MyBroadCast = new MyBroadCast();
		// Must stay paired with the unregisterReceiver in onDestroy.
		registerReceiver(MyBroadCast, filter);
		// Single UI-thread dispatcher for every worker thread in this class; each case number is a
		// status code sent from getValue, getRoomArre, getResult, canSubmit or getcurrentccode.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Rebuilds the spinner labels in the same order as roomlist, so a spinner
					// position maps directly to a roomlist index in GetRoom.
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					// The spinner and adapter are only swapped in when at least one room name
					// exists; the listener is attached either way.
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Repairs.this, R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				case 2:
					CommonUtils.showNotBindClientCodeDialog(Repairs.this);
					break;
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Repairs.this, "没有相关的信息", 3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Repairs.this, "相关信息没有填写完整", 3000).show();
					break;
				case 5:
					Toast.makeText(Repairs.this, "预约时间不能小于当前时间", 3000).show();
					break;
				case 6:
					Toast.makeText(Repairs.this, "联系电话格式不正确", 3000).show();
					break;
				case 7:
					Toast.makeText(Repairs.this, "加时开始时间不能小于当前时间", 3000).show();
					break;
				case 8:
					Toast.makeText(Repairs.this, "加时结束时间不能小于等于加时开始时间", 3000).show();
					break;
				case 9:
					Toast.makeText(Repairs.this, "服务内容不够详细", 3000).show();
					break;
				case 10:
					Toast.makeText(Repairs.this, "ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Repairs.this, "提交失败", 3000).show();
					stopProgressDialog();
					break;
				case 12:
					// Success from getResult: shows the server's Message text and closes the
					// screen.
					Toast.makeText(Repairs.this, message + "", 3000).show();
					stopProgressDialog();
					finish();
					break;
				case 17:
					Toast.makeText(Repairs.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Repairs.this, result + "", 3000).show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Repairs.this, R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					// The placeholder entry has no matching RoomBean and the selection listener is
					// detached here, so roomid stays null.
					roomsp.setClickable(false);
					break;
				case 21:
					Object obj = msg.obj;
					if (obj != null) {
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				case 100:
					// 获取服务温馨提示
					try {
						String response = msg.obj.toString();
						JSONObject jsonObject1 = new JSONObject(response);
						String html = jsonObject1.optString("Hint");
						if (!TextUtils.isEmpty(html)) {
							html = "温馨提示：" + html;
							SpannableString styledText = new SpannableString(html);
							ForegroundColorSpan tishi = new ForegroundColorSpan(getResources().getColor(R.color.polyblue));
							ForegroundColorSpan cotent = new ForegroundColorSpan(getResources().getColor(R.color.service_time));
							// The prefix "温馨提示：" is exactly five characters, so span 0–5 colours
							// the prefix and span 5 to the end colours the hint text; a hint "abc"
							// gives an eight-character string with 5–8 in the second colour.
							styledText.setSpan(tishi, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							styledText.setSpan(cotent, 5, html.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvTiShi.setLineSpacing(0, 1.2f);
							tvTiShi.setText(styledText, TextView.BufferType.SPANNABLE);
							tvTiShi.setVisibility(View.VISIBLE);
						} else {
							tvTiShi.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 107:
					// 从后台取到的提示
					ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
					tvTiShi.setVisibility(View.GONE);
					break;
				}
			}

		};
		// Both loaders start background threads, so the spinner progress bar stays visible until
		// message 1 or 20 arrives.
		getDataRoom();
		getTiShi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the StaticBean login fields that onCreate reads back.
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
	 * Asks the service for the user's client code and, when IsSuccess is "true", posts message 21
	 * with ClientCodeToShow so the change-code view displays it; any other reply is ignored.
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
					System.out.println(se + "------------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {

						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");

							item.optString("ErrorMessage");
							if (suc.equals("true")) {

								String clientcode = item.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = clientcode;
								handler.sendMessage(msg);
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

	/**
	 * Looks up the views, computes today's date values, prefills the contact fields and wires the
	 * top-bar buttons; onCreate calls it before the handler exists.
	 */
	public void findViews() {
		accessoriesView = (AccessoriesView) this.findViewById(R.id.accessories);
		changCCodeView = (ChangCCodeView) this.findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		intent = new Intent();
		btnback = (ImageButton) this.findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		tvTiShi = (TextView) findViewById(R.id.tvTiShi);
		txttitle = (TextView) this.findViewById(R.id.txtname);
		txttitle.setText("在线报修");
		txtname = (TextView) this.findViewById(R.id.txtaname);
		txtphone = (TextView) this.findViewById(R.id.txtaphone);
		txtsucmail = (TextView) this.findViewById(R.id.txt_retrieve_pwd);
		// Reads the current time once; the year, month, day, hour and minute fields below are all
		// taken from this same instant.
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		mhour = mycalendar.get(Calendar.HOUR);
		mmintue = mycalendar.get(Calendar.MINUTE);
		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);
		// Builds an eight-digit yyyyMMdd number with zero-padded month and day; Calendar months
		// start at 0, so mMonth 2 and mDay 7 contribute "0307" after the year.
		date = Integer.parseInt("" + mYear + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + (mDay < 10 ? ("0" + mDay) : (mDay)));
		// Rounds the minute down to a half-hour slot: minute 44 gives "30", minute 12 gives "00".
		if (this.mmintue < 30) {
			mm = "00";
		} else {
			mm = "30";
		}
		// Same zero-padded pattern extended with hour and minute into a twelve-digit number.
		datetime = Long.parseLong("" + mYear + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + (mDay < 10 ? ("0" + mDay) : (mDay))
				+ (mhour < 10 ? "0" + mhour : mhour) + (mmintue < 10 ? "0" + mmintue : mmintue));
		// Publishes today's yyyyMMdd string in StaticBean for other code to read.
		StaticBean.E = "" + mYear + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + (mDay < 10 ? ("0" + mDay) : (mDay));
		showDate = (TextView) findViewById(R.id.edtstarttime);
		contactname = (EditText) findViewById(R.id.edcontactname);
		// Prefills contact name and phone from the logged-in user; must run after contactname and
		// contactphone are assigned above.
		this.setownerInfo();
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent.setClass(Repairs.this, Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				// CLEAR_TOP reuses an existing list screen in the back stack instead of stacking a
				// second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		bt_photo = (ImageButton) findViewById(R.id.bt_photo);
		bt_photo.setImageResource(R.drawable.photo);
		bt_photo.setVisibility(View.GONE);
		bt_photo.setBackgroundResource(R.drawable.btn_back_bg);
		bt_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonUtils.showdialog(Repairs.this, Repairs.this);
			}
		});

		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			// Binds the attachment view to the shared list, which is still empty here;
			// onActivityResult appends to the same list and rebinds.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stored user name and phone into cname and cphone and writes them into the two
	 * edit fields; also called when the owner-info broadcast arrives.
	 */
	private void setownerInfo() {
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		cname = StaticBean.NAME;
		cphone = StaticBean.PHONE;
		// The 200 ms delay posts the fill after the current message. cname and cphone are captured
		// now, and canSubmit overwrites them later with the edited values.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				contactname.setText(cname);
				contactphone.setText(cphone);

			}
		}, 200);

	}

	/**
	 * Touches that reach the activity itself hide the soft keyboard of the focused view before
	 * normal handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager im = (InputMethodManager) getSystemService(Repairs.this.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful pickers are handled: request 1 takes a path resolved from the returned
		// Intent, request 2 takes the path held in CommonUtils.theLarge.
		if (resultCode == RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data);
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					// Only files that still exist become attachments; the file name is the text
					// after the last "/", so a path ending "/img/a.jpg" gives "a.jpg".
					if (file.exists()) {
						Accessory accessory = new Accessory();
						String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);
						accessories.add(accessory);
					}
				}
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Requests the service hint for the user; the reply reaches the handler's hint cases (100 or
	 * 107) through WebServiceUtil. Parsing USERID as an int throws if it is not numeric.
	 */
	public void getTiShi() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetServiceHint";
		JSONObject param = new JSONObject();
		try {
			param.put("UserID", Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
			}
		}).start();

	}
	
	public void getDataRoom(){
		getRooms();
	}

	/**
	 * Hides the spinner behind its progress bar and requests the user's houses; the reply is
	 * handled by getValue with code 1.
	 */
	public void getRooms() {
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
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
	 * Calls the web service on a new thread and routes the reply by num: 1 means room loading, 2
	 * means request submission. The reply text and its ErrorMessage are kept in replyText and
	 * result for the handler cases that display them.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					Log.e(tag, "replyText=" + replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// For rooms, an IsRightUser value of "false" means the user has no
							// bound client code (message 2); any other failure shows the
							// placeholder room (message 20).
							if (num == 1) { // 房间
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {

									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(20);

									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							if (num == 2) {
								handler.sendEmptyMessage(11);
							}
						}
					} else {
						handler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Only a failed submission is reported (message 11); a failed room load leaves
					// the progress bar showing.
					if (num == 2) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();

	}

	/**
	 * Parses the reply on yet another thread: case 1 turns it into roomlist, case 2 hands it to
	 * getResult.
	 */
	public void getRoomArre(final String response, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(response);
						// An empty room list is reported as "no information" with the placeholder
						// room (20) rather than showing an empty spinner.
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							result = "没有相关的信息";
							handler.sendEmptyMessage(20);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 2:

					getResult(response);
					break;
				}
			}
		}).start();

	}

	/**
	 * Reads State and Message from the submission reply; State "true" sends 12, any other value
	 * sends 11, and a parse failure sends nothing.
	 */
	public void getResult(String response) {

		if (response != null) {
			try {
				JSONObject item = new JSONObject(response);
				state = item.optString("State");
				message = item.optString("Message");
				if (state.equals("true")) {
					handler.sendEmptyMessage(12);
				} else {
					handler.sendEmptyMessage(11);
				}
			} catch (Exception e) {
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();

			}
		}

	}

	public void clickStartDatea(View v) {
		// The chosen date and time are written into showDate. canSubmit later reads them back as
		// the appointment.
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	/**
	 * Validates the form on the calling thread, then shows the progress dialog (message 0) and
	 * builds and sends the request on a new thread.
	 */
	public void clickSubmitApply(View v) {
		try {
			if (canSubmit()) {
				handler.sendEmptyMessage(0);
				new Thread(new Runnable() {

					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each attachment path is encoded with CommonUtils.getBase64 and added to
						// PicFiles in the same order as accessories.
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();

						try {
							param.put("userid", userid);
							// roomid is null when no room was selected or only the placeholder
							// room exists.
							param.put("HouseId", roomid);
							// The service type name sent is the screen title text.
							param.put("ServiceTypeName", txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							param.put("Appointment", dates);
							param.put("ServiceContent", content);
							// StartTime and EndTime both send StaticBean.DATES.
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							param.put("Description", content);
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
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the four form fields into dates, cname, cphone and content, which the submit thread
	 * sends. Any empty field sends message 4; a phone shorter than 11 characters sends message 6;
	 * otherwise it returns true. For example, a ten-character phone fails with message 6.
	 */
	public boolean canSubmit() throws ParseException {
		boolean pd = false;
		dates = showDate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (dates.equals("") || cname.equals("") || cphone.equals("") || content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (cphone.length() >= 11) {
				if (content.length() < 1) {
					handler.sendEmptyMessage(9);
				} else {
					pd = true;
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		return pd;

	}

	/**
	 * Stores the room id for the selected spinner row, relying on roomlist and the spinner labels
	 * sharing the same order.
	 */
	public class GetRoom implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * The back button hides the keyboard of the focused view and then closes the screen.
	 */
	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			InputMethodManager im = (InputMethodManager) getSystemService(Repairs.this.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		}

	}

	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Stores the picked date in mYear, mMonth and mDay and writes it to showDate.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}

	};
	private TextView showDate;
	private int mhour;
	private String m;
	private int mmintue;
	private String mm;
	private long datetime;
	private ProgressBar progres;
	private AccessoriesView accessoriesView;
	private static final int SHOW_DATAPICK = 0;
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			}

		}
	};
	private Handler handler;

	/**
	 * Formats the held date as year-MM-dd with zero padding, so mMonth 0 and mDay 5 show "-01-05"
	 * after the year.
	 */
	private void updateDateDisplay() {

		showDate
				.setText(new StringBuilder().append(mYear).append("-")
						.append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
						.append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
			break;

		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {

		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;

		}
	}

	/**
	 * Opens the request list screen, the same way as the top-bar list button.
	 */
	public void clickApply(View v) {
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private MyBroadCast MyBroadCast;

	@Override
	protected void onDestroy() {
		// Unregisters the change-code view's receiver together with this screen's own receiver.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	/**
	 * Creates the dialog lazily; stopProgressDialog clears the reference, so the next start builds
	 * a fresh dialog.
	 */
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

	/**
	 * Handles the four actions registered in onCreate: owner info refills the contact fields, a
	 * service-type change closes the screen when the stored type lacks "07", and "finishchange" or
	 * "finishbind" reload the client code, rooms and hint.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("get_owner_info_success".equals(intent.getAction())) {
				setownerInfo();
			} else if ("service_type_changed".equals(intent
					.getAction())) {
				String newServiceType = SharedUtil.getSharedServiceType(getApplicationContext(), "");
				if (!newServiceType.contains("07")) {
					ToastUtil.toastLong(
							getApplicationContext(),
							"抱歉，当前客户号没有" + txttitle.getText().toString()
									+ "功能");
					finish();
				}
			} else {
				getcurrentccode();
				getDataRoom();
				getTiShi();
			}

		}

	}

}
