/*
 * Lets the user request a sign-making service: it loads the user's rooms into a spinner, collects
 * company names, contact details, requirements and attached pictures, and posts them to a web
 * service. Every network call runs on a worker thread. The reply is kept in shared fields such as
 * result, message and roomlist, and an integer code is sent to handler, which updates the screen
 * on the main thread. A broadcast receiver refills the contact fields, or reloads the client code
 * and the room list, when another screen reports a change. Submitting calls canSubmit first, which
 * copies the form into fields that the upload thread then reads.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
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

public class Tablet_Make extends ParentActivity {
	/**
	 * Form inputs that canSubmit reads, trims and copies into company_c, company_e, cname, cphone
	 * and content.
	 */
	private EditText applycontent, edtcompany_c, edtcompany_e, contactname,
			contactphone;
	private TextView showDate, txttitle;
	private ImageButton btnback, btnlist;
	private CustomerSpinner roomsp;
	private ProgressBar progres;
	/**
	 * Written by getRoomArre on a worker thread and read on the main thread by case 1 and by
	 * GetRoom, which uses the spinner position as an index into this list.
	 */
	private List<RoomBean> roomlist;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> listroom;
	private Intent intent;
	/**
	 * Picked date. mMonth is zero-based as in Calendar, so every display adds 1 to it.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Shared between worker threads and the handler: result holds the last ErrorMessage, and state
	 * and message hold the submit reply. The form copies are filled by canSubmit.
	 */
	private String replyText = null, nameSpace, methodName, result = null,
			company_c = null, company_e = null, roomid = null,
			state = null, message = null, content = null,
			cname = null, cphone = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Pictures attached through onActivityResult. Each file is Base64-encoded on submit, in list
	 * order.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private Handler handler;
	/**
	 * Opens the date picker on the main thread. showDialog calls onCreateDialog once and
	 * onPrepareDialog before each showing.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Stores the picked date and writes it into showDate through updateDateDisplay.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * Today's date as a yyyyMMdd integer, set in findViews.
	 */
	private int date = 0;
	private String dates = null;
	private PolyAccessoriesView polyAccessoriesView;
	private static final String tag = Tablet_Make.class.getSimpleName();
	/**
	 * Compared with "2.2" in onCreate to decide whether StrictMode is touched.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private MyBroadCast MyBroadCast;
	/**
	 * Registered in onCreate for three actions. "get_owner_info_success" only refills the contact
	 * fields. "finishchange" and "finishbind" reload both the client code and the room list.
	 */
	private class MyBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("get_owner_info_success".equals(intent.getAction())){
				setOwnerInfo();
			}else{
				getcurrentccode();
				getDataRoom();
			}
			
		}
	}
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode.ThreadPolicy does not exist on Android 2.2, so it is skipped there. Elsewhere
		// permitAll turns off every thread-policy check.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.jz_water_tablet_make);
		// findViews must run first, because setOwnerInfo writes into the EditTexts it looks up.
		findViews();
		setOwnerInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		// Every code is sent from a background thread and handled here on the main thread. 1 and
		// 20 fill the room spinner, 2 asks the user to bind, 3 means a null reply, 4 to
		// 9 are validation errors, 11 and 12 are submit results, 17 is a failed submit request,
		// and 21 carries the client code.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by clickSubmitApply just before the upload thread starts.
				case 0:
					startProgressDialog();
					break;
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Tablet_Make.this, result + "", 3000).show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Tablet_Make.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					// GetRoom is detached on this path and roomid cleared, so no room of an earlier
					// list is sent on submit.
					roomsp.setClickable(false);
					break;
				case 1:
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					// listroom is built in roomlist order, so a spinner position is also the
					// matching roomlist index.
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Tablet_Make.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					// GetRoom is attached only once the real list is in place. Case 20 removes it
					// again.
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				case 2:
					// Showing a dialog on a finishing activity can fail with a bad window token,
					// so the prompt is skipped then.
					if (!isFinishing()) {
						new AlertDialog.Builder(Tablet_Make.this)
								.setTitle(result + "")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												Intent intent = new Intent(
														Tablet_Make.this,
														BindClientCode.class);
												// The confirm button opens BindClientCode with param
												// 1. Cancel closes this screen.
												intent.putExtra("param", 1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Tablet_Make.this.finish();
											}
										}).show();
					}
					break;
				// A null reply from either request type lands here.
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Tablet_Make.this, "没有相关的信息！",
							3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Tablet_Make.this, "相关信息没有填写完整！",
							3000).show();
					break;
				case 5:
					Toast.makeText(Tablet_Make.this, "预约时间不能小于当前时间！",
							3000).show();
					break;
				case 6:
					Toast.makeText(Tablet_Make.this, "手机号码不正确！", 3000)
					.show();
					break;
				case 7:
					Toast.makeText(Tablet_Make.this, "加时开始时间不能小于当前时间！",
							3000).show();
					break;
				case 8:
					Toast.makeText(Tablet_Make.this, "加时结束时间不能小于等于加时开始时间！", 3000)
							.show();
					break;
				case 9:
					Toast.makeText(Tablet_Make.this, "制作要求不够详细！", 3000)
					.show();
					break;
				case 10:
					Toast.makeText(Tablet_Make.this, "ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Tablet_Make.this, "提交失败！", 3000)
					.show();
					stopProgressDialog();
					break;
				// Successful submit: the server's Message is shown and the screen closes.
				case 12:
					Toast.makeText(Tablet_Make.this, message + "", 3000).show();
					stopProgressDialog();
					Tablet_Make.this.finish();

					break;
				case 17:
					Toast.makeText(Tablet_Make.this, result + "", 3000)
							.show();
					stopProgressDialog();
					break;
				case 21:
					// The code arrives in msg.obj from getcurrentccode and is written into the
					// client-code view.
					Object obj = msg.obj;
					if(obj!=null){
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}
		};
		getDataRoom();
	}

	/**
	 * Copies the cached owner name and phone into the contact fields. It is called from onCreate
	 * and from the broadcast receiver.
	 */
	private void setOwnerInfo() {
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Calls GetUserClientCode with the user id on a worker thread. When IsSuccess is "true", it
	 * sends code 21 with ClientCodeToShow. Any other reply or error is only logged, and nothing is
	 * shown.
	 */
	private void getcurrentccode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";// 命名空间
					String methodName = "GetUserClientCode";// 获取调用方法名
					String userid = StaticBean.USERID;

					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String url = StaticBean.URL;
					String paramStr = param.toString();
					System.out.println(paramStr
							+ "------------------------------");
					String replyText = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, paramStr);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");// 获取提交单据的状态
							item.optString("ErrorMessage");
							// optString returns an empty string for a missing key, so a reply
							// without IsSuccess gets no message at all.
							if (suc.equals("true")) {
								String clientcode = item
										.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj= clientcode;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Looks up the views, sets up the header buttons, records today's date and binds the empty
	 * picture list.
	 */
	public void findViews() {
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("水牌制作");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);
		// Builds yyyyMMdd with zero padding. For example, mMonth 2 and mDay 5 give "03" and "05",
		// so the tail is "0305". StaticBean.E gets the same digits as a string.
		date = Integer.parseInt((mYear + ""
				+ (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ (mDay < 10 ? "0" + mDay : mDay) + ""));
		StaticBean.E = mYear + ""
				+ (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ (mDay < 10 ? "0" + mDay : mDay) + "";
		showDate = (TextView) findViewById(R.id.edtstarttime);
		// 获取并显示当前时间
		showDate.setText(DateUtil.getCurrentFormatTime());
		edtcompany_c = (EditText) findViewById(R.id.edcontactcompany_c);
		edtcompany_e = (EditText) findViewById(R.id.edtcontactcompany_e);
		contactname = (EditText) findViewById(R.id.edcontactname);
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		// After 2000 ms on the main thread, this overwrites the contact fields with USERNAME and
		// USERPHONE when they are non-empty. It reads cname and cphone when it runs, not when it
		// is posted.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if (!cname.equals("")) {
					contactname.setText(cname+"");
				}
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText(cphone + "");
				}
			}
			
		},2000);
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDataRoom() {
		getRooms();
	}

	/**
	 * Hides the spinner and shows the progress bar. Cases 1 and 20 swap them back. Request type 1
	 * marks the reply as a room list.
	 */
	public void getRooms() {
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";// 命名空间
		methodName = "GetUserHouses";// 获取调用方法名
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = StaticBean.URL;
		String paramStr = param.toString();
		System.out
				.println(paramStr + "-----------------------------");
		getValue(url, nameSpace, methodName, paramStr, 1);
	}

	/**
	 * 
	 * @param url
	 *            调用接口地址
	 * @param nameSpace
	 *            命名空间
	 * @param methodName
	 *            方法名
	 * @param paramStr
	 *            参数集合
	 * @param requestType
	 *            请求类型
	 */
	public void getValue(final String url, final String nameSpace,
			final String methodName, final String paramStr,
			final int requestType) {
		// Both request types run here off the main thread. The reply goes into the shared replyText
		// and result fields, which cases 2, 17 and 20 read later. A null reply sends 3 for either
		// type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, paramStr);
					Log.e(tag, new StringBuilder("param=").append(paramStr)
							.append("\nreplyText=").append(replyText).toString());
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");// 获取提交单据的状态
							result = item.optString("ErrorMessage");// 获取提交单据的返回信息
							// For type 1, a failure whose IsRightUser is exactly "false" prompts
							// binding (2), and any other failure shows the placeholder room (20).
							// For type 2, a failure toasts ErrorMessage (17).
							if (requestType == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, requestType);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(20);
									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, requestType);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							if (requestType == 2) {
								handler.sendEmptyMessage(11);
							}
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (requestType == 2) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * 按请求类型处理返回结果：1 为房间列表，2 为提交结果
	 */
	public void getRoomArre(final String response, final int requestType) {
		// Type 1 parses the room list, and an empty list shows the placeholder room (20). Type 2
		// reads the submit result. Any other type does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (requestType) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(response);
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							// Set before code 20 so that its toast has text.
							result = "没有相关的信息！";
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
	 * Reads State and Message. A State of "true" sends 12, which toasts Message and closes the
	 * screen. Anything else sends 11. A parse error is only logged.
	 */
	public void getResult(String replyText) {
		if (replyText != null) {
			try {
				JSONObject item = new JSONObject(replyText);
				state = item.optString("State");// 获取提交单据的状态
				message = item.optString("Message");// 获取提交单据的返回信息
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

	/**
	 * 
	 * 预约时间
	 */
	public void clickStartDatea(View v) {
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	/**
	 * 
	 * 公司名称
	 */
	public void clickcompany_ca(View v) {
		// Despite its name, this handler opens the date picker by posting SHOW_DATAPICK, and the
		// chosen date ends up in showDate.
		Message msg = new Message();
		msg.what = SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	/**
	 * Maps the selected spinner position to a room id, which submit sends as HouseId.
	 */
	public class GetRoom implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 
	 * 提交申请
	 */
	public void clickSubmitApply(View v) {
		// canSubmit both validates and copies the form into fields, and the thread below reads
		// those copies. It must run first.
		try {
			// Returns false after sending a toast code, so nothing is uploaded on a validation
			// error.
			if (canSubmit()) {
				handler.sendEmptyMessage(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";// 命名空间
						methodName = "ApplyPropertyService";// 获取调用方法名
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							// roomid is null when no room was picked or when case 20 ran.
							// org.json's put removes the key for a null value, so HouseId is then
							// left out.
							param.put("HouseId", roomid);
							param.put("ServiceTypeName", txttitle.getText()
									.toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							// Appointment is the time shown in showDate. StartTime and EndTime both
							// take StaticBean.DATES.
							param.put("Appointment", showDate.getText().toString().trim());
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							// Example: with company_c "A", company_e "B" and content "C", this
							// gives three lines, each a label followed by ":" and A, B or C.
							param.put("Description", new StringBuilder("公司名称(中)")
									.append(":").append(company_c)
									.append("\n公司名称(英)").append(":")
									.append(company_e).append("\n制作要求").append(":")
									.append(content).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String url = StaticBean.URL;
						String paramStr = param.toString();
						System.out.println(paramStr
								+ "-----------------------------");
						// getValue starts another thread. Its reply ends in code 12, 11 or 17.
						getValue(url, nameSpace, methodName, paramStr, 2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 控制空
	 * 
	 * @return
	 * @throws ParseException
	 */

	public boolean canSubmit() throws ParseException {
		boolean result = false;
		company_c = edtcompany_c.getText().toString().trim();
		company_e = edtcompany_e.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (company_c.equals("") || company_e.equals("") || cname.equals("")
				|| cphone.equals("") || content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (check.checkMobileNO(cphone)) {
				if (content.length() < 1) {
					handler.sendEmptyMessage(9);
				} else {
					result = true;
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		return result;
	}

	/**
	 * Formats as year-MM-dd with zero padding. For example, mMonth 0 and mDay 9 give "-01-09"
	 * after the year.
	 */
	private void updateDateDisplay() {
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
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
	 * Reuses the shared intent field, so the "type" extra is overwritten on each tap rather than
	 * added again.
	 */
	public void clickApply(View v) {
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Tablet_Make.this.finish();
		}
	}
	private ChangCCodeView changCCodeView;
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered with this context, so both receivers must have been registered through this
		// activity.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	/**
	 * Creates the dialog lazily and keeps it until stopProgressDialog clears the field. The next
	 * submit then builds a fresh one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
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
		if (resultCode == Activity.RESULT_OK) {
			String path = "";
			// 1 为选择图片，2 为拍照
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(Tablet_Make.this, data.getData());
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
				
			}
			
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					// Only a file that exists is attached, so an empty or stale path adds nothing.
					if(file.exists()){
						Accessory accessory = new Accessory();
						// The name is the text after the last '/'. For example, "/a/b/c.jpg" gives
						// "c.jpg".
						String filename = path.substring(path.lastIndexOf("/")+1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);
						accessories.add(accessory);
					}
				}
				// Rebinds the whole list so the view shows the new picture. Any exception here is
				// swallowed.
				if(accessories!=null&&accessories.size()>0){
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
