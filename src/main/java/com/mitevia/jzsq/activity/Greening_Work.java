/*
 * Runs a property service request form: it loads the user's rooms from a web service into a
 * spinner, collects contact details, an appointment time, service text and picked image
 * attachments, and submits them as JSON. Every network call runs on a new worker thread that
 * writes shared fields (replyText, result, message, roomlist) and then posts a numbered message to
 * handler, which does all view work on the main thread. A broadcast receiver reloads the rooms and
 * the client code when a room or client code changes, and refills the owner fields when owner info
 * arrives. A submission only starts after canSubmit has passed on the main thread.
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

public class Greening_Work extends ParentActivity {
	private static final String tag = Greening_Work.class.getSimpleName();

	/**
	 * Compared with the literal "2.2" in onCreate to decide whether StrictMode is touched.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private TextView txttitle;
	private ImageButton btnback, btnlist;

	private EditText applycontent;

	private TextView showDate;

	/**
	 * Seeded from the current date in findViews and changed by the date picker; mMonth is
	 * zero-based as Calendar returns it, so display code adds 1.
	 */
	private int mYear, mMonth, mDay;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;

	private Intent intent;
	private EditText contactname, contactphone;
	private ProgressBar progres;
	/**
	 * replyText, result and message are written by worker threads and read later by handler cases
	 * 2, 12, 17 and 20, so each message relies on the field set just before it was posted.
	 */
	private String replyText = null, nameSpace, methodName, result = null,
			roomid = null, state = null, message = null;
	private CustomerSpinner roomsp;
	private List<RoomBean> roomlist;
	private ArrayList<String> listroom;
	private ArrayAdapter<String> adapter;
	private int date = 0;// 当前日期，格式 yyyyMMdd
	private String dates = null, content = null, cname = null, cphone = null;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	/**
	 * The same list object is bound to polyAccessoriesView, grows in onActivityResult, and each
	 * entry's file is Base64-encoded on submit.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private PolyAccessoriesView polyAccessoriesView;
	private ChangCCodeView changCCodeView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode exists from Android 2.3 on, so the relaxed thread policy that permits all
		// operations on the main thread is skipped only when the release string is exactly "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_clean_green);

		// findViews must run first because setOwnerInfo and the handler cases use the views it
		// looks up.
		findViews();
		setOwnerInfo();

		// The receiver registered here is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		// 绑定广播
		filter.addAction("finishchange"); // 选择房间号或切换房间号
		filter.addAction("finishbind"); // 绑定客户号之后
		filter.addAction("get_owner_info_success"); // 获取客户信息成功

		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		
		// Created before getDataRoom so the worker threads it starts always find a handler to post
		// to.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 0 to 21 are the only channel from worker threads and canSubmit back to the
				// views; codes absent from this switch are ignored.
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				// Sent only after getRoomArre found at least one room; listroom keeps roomlist
				// order, so a spinner position indexes roomlist directly in GetRoom.
				case 1:
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(
								Greening_Work.this, R.layout.myspinner,
								listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
						roomsp.setClickable(true);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());
					break;
				// Sent when the room request fails with IsRightUser "false"; the title is the
				// server's ErrorMessage, and the dialog is skipped if the activity is already
				// finishing.
				case 2:
					if (!Greening_Work.this.isFinishing()) {
						new AlertDialog.Builder(Greening_Work.this).setTitle(String.valueOf(result))
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										// The confirm button opens BindClientCode with param 1,
										// and cancel closes this form.
										Greening_Work.this.stopProgressDialog();

										Intent intent = new Intent(
												Greening_Work.this,
												BindClientCode.class);
										intent.putExtra("param", 1);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).show();
					}

					break;
				// Posted when the web service call returns null, for either the room request or a
				// submission.
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Greening_Work.this, "没有相关的信息！", 3000)
							.show();
					stopProgressDialog();
					break;
				// Codes 4 to 9 come from canSubmit, which runs on the main thread.
				case 4:
					Toast.makeText(Greening_Work.this, "相关信息没有填写完整！", 3000)
							.show();
					break;
				case 5:
					Toast.makeText(Greening_Work.this, "预约时间不能小于当前时间！", 3000)
							.show();
					break;
				case 6:
					Toast.makeText(Greening_Work.this, "手机号码不正确！", 3000).show();
					break;
				case 7:
					Toast.makeText(Greening_Work.this, "加时开始时间不能小于当前时间！",
							3000).show();
					break;
				case 8:
					Toast.makeText(Greening_Work.this,
							"加时结束时间不能小于等于加时开始时间！", 3000).show();
					break;
				case 9:
					Toast.makeText(Greening_Work.this, "服务内容不够详细！", 3000)
							.show();
					break;
				case 10:
					Toast.makeText(Greening_Work.this, "ok", 3000).show();
					break;
				// A failed submission: State not "true", a reply that is not JSON, or an exception
				// during the call.
				case 11:
					Toast.makeText(Greening_Work.this, "提交失败！", 3000).show();
					stopProgressDialog();
					break;
				// A successful submission; message holds the server's Message text, and the form
				// closes afterwards.
				case 12:
					Toast.makeText(Greening_Work.this,
							String.valueOf(message), 3000).show();
					stopProgressDialog();
					finish();
					break;
				// Posted when the submission reply has IsSuccess other than "true"; result holds
				// its ErrorMessage.
				case 17:
					Toast.makeText(
							Greening_Work.this,
							String.valueOf(result),
							3000).show();
					stopProgressDialog();
					break;
				// result here is either the server's ErrorMessage or the no-information text set
				// in getRoomArre; clearing roomid drops any earlier selection.
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(
							Greening_Work.this,
							String.valueOf(result),
							3000).show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(
								Greening_Work.this, R.layout.myspinner,
								listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					// The placeholder "没有房间" is not clickable and no GetRoom listener is attached,
					// so roomid stays null.
					roomsp.setClickable(false);
					break;
				// Carries the client code string from getcurrentccode in msg.obj.
				case 21:
					Object obj_ccode = msg.obj;
					if(obj_ccode != null){
						String clientcode = (String) obj_ccode;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}

		};
		getDataRoom();
	}
	
	/**
	 * Uses StaticBean.NAME and PHONE; called at start and again on the get_owner_info_success
	 * broadcast.
	 */
	private void setOwnerInfo(){
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fetches the displayed client code on its own thread and posts it as message 21.
	 */
	private void getcurrentccode(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String replyText;
					String userid = StaticBean.USERID;

					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					System.out.println(se + "------------------------------");
					replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {

						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// Only an IsSuccess of "true" posts a message; any other reply leaves
							// the shown code unchanged.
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

	public void findViews() {

		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);

		progres = (ProgressBar) findViewById(R.id.rspinners);
		// One Intent is reused by the list button and clickApply, so the second use overwrites the
		// same extras and flags.
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("清洁绿化");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(),
						Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Only year, month and day are read; mMonth is zero-based.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); 
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);
		
		// Months and days are zero-padded to two digits before parsing: month index 2 and day 5
		// give "03" and "05", so the result ends in 0305 after the four-digit year.
		date = Integer.parseInt(mYear
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1) + "")
				+ (mDay < 10 ? "0" + mDay : mDay + ""));
		// The same yyyyMMdd string is stored in StaticBean.E.
		StaticBean.E = mYear
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1) + "")
				+ (mDay < 10 ? "0" + mDay : mDay + "");
		
		showDate = (TextView) findViewById(R.id.edtstarttime);
		showDate.setText(DateUtil.getCurrentFormatTime());
		
		contactname = (EditText) findViewById(R.id.edcontactname);
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		
		// Two seconds later, overwrites the name and phone fields with USERNAME and USERPHONE, but
		// only where those values are non-empty.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {// 在这里为姓名和电话号码赋值
				if (!cname.equals(""))
					contactname.setText(String.valueOf(cname));
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals(""))
					contactphone.setText(String.valueOf(cphone));
			}
		}, 2000);		

		// Binds the still empty list; later binds in onActivityResult show the added attachments.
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
	 * Hides the spinner behind the progress bar until message 1, 20, 2 or 3 arrives.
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
		// num 1 routes the reply to room parsing instead of submission handling.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * num 1 is the room list request and num 2 is the submission. replyText and result are shared
	 * fields written from this worker thread. result holds ErrorMessage for messages 2, 17 and 20.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					Log.e(tag, "param=" + paramss + "\nreplyText=" + replyText);
					// A null reply posts message 3 for both request types.
					if (replyText != null) {

						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									
									 // An IsRightUser of "false" means the client code must be
									 // bound first (message 2); any other failure shows the
									 // no-room placeholder (message 20).
									 if("false".equals(item.optString("IsRightUser"))){handler.sendEmptyMessage(2);
									 }else{
										 handler.sendEmptyMessage(20);
									 }
									
								}
							} else {
								// A successful submission still passes through getRoomArre to
								// getResult, which checks the State field.
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							// A reply that is not JSON ends a submission with message 11. For the
							// room list it sends no message, so the progress bar stays visible.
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
					// Only a submission is ended with message 11; a failed room request posts
					// nothing.
					e.printStackTrace();
					if (num == 2) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * Starts yet another thread; num 1 parses rooms into roomlist and num 2 hands the reply to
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
						// The list created on the line above is replaced by the parsed one.
						roomlist = SQTUtil.getRoom(response);
						// An empty list shows the "no room" placeholder (message 20). A
						// JSONException sends nothing, leaving the spinner hidden.
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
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
	 * Runs on getRoomArre's thread. State "true" posts 12; any other value, including a missing
	 * field that optString turns into "", posts 11. A reply that fails to parse posts nothing, so
	 * the progress dialog stays shown.
	 */
	public void getResult(final String response) {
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

	/**
	 * The picker from CommonUtils writes its choice into showDate, which canSubmit then reads as
	 * the appointment.
	 */
	public void clickStartDatea(View v) {
		CommonUtils.showPreDateTimeDialog(showDate, Greening_Work.this);
	}

	/**
	 * canSubmit runs on the main thread and fills dates, cname, cphone and content before the
	 * worker thread reads them. Message 0 shows the dialog before the request starts.
	 */
	public void clickSubmitApply(View v) { // 提交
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
						// Each attachment's file is encoded in list order, one Base64 string per
						// entry.
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								String base64 = CommonUtils.getBase64(path);
								jsonArray.put(base64);
							}
						}
						
						JSONObject param = new JSONObject();
						try {
							param.put("PicFiles", jsonArray);  
							param.put("userid", userid);  
							// When no room was selected roomid is null, and JSONObject.put with a
							// null value leaves HouseId out of the request.
							param.put("HouseId", roomid);  
							param.put("ServiceTypeName", txttitle.getText().toString().trim());  
							param.put("ContactName", cname);  
							param.put("Phone", cphone);  
							param.put("Appointment", dates);  
							param.put("ServiceContent", content);  
							// StartTime and EndTime both take StaticBean.DATES.
							param.put("StartTime", StaticBean.DATES);  
							param.put("EndTime", StaticBean.DATES);  
							param.put("Description", content);  
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = param.toString();
						System.out.println(se + "-----------------------------");
						// getValue starts its own thread, and num 2 marks the reply as a
						// submission.
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order and each failure posts exactly one message: empty field 4,
	 * appointment before now 5, bad phone 6. Only when every check passes does it return true. A
	 * ParseException from the time check goes up to clickSubmitApply, which catches it.
	 */
	public boolean canSubmit() throws ParseException {
		dates = showDate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();

		if (dates.equals("") || cname.equals("") || cphone.equals("")
				|| content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (CommonUtils.isBeforeCurrentTime(dates)) {
				handler.sendEmptyMessage(5);
			} else if (check.checkMobileNO(cphone)) {
				if (content.length() < 1) {
					handler.sendEmptyMessage(9);
				} else {
					return true;
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		return false;

	}

	/**
	 * Writes yyyy-MM-dd with zero padding: month index 0 and day 9 give "-01-09" after the year.
	 */
	private void updateDateDisplay() {

		showDate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1) + "")
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay + ""));
	}

	/**
	 * Stores the picked date in the fields before refreshing showDate, so a reopened picker starts
	 * from it.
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
	 * SHOW_DATAPICK opens the DATE_DIALOG_ID dialog; other codes do nothing.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK: {
				showDialog(DATE_DIALOG_ID);
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The activity caches this dialog after the first call, so it is built once with the date
	 * current at that time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Resets the cached picker to the current fields each time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Greening_Work.this.finish();
		}
	}

	public void clickApply(View v) {
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
	
	/**
	 * Unregisters the receiver exposed by changCCodeView and this activity's own receiver before
	 * the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
	
	
	/**
	 * Creates the dialog only when none exists; stopProgressDialog nulls it, so each later start
	 * builds a new one.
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
	

	/**
	 * Attached only in handler case 1, where spinner positions match roomlist indexes.
	 */
	public class GetRoom implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
	
	/**
	 * Request code 1 resolves a returned content URI to a temp file path; code 2 reads the path
	 * stored in CommonUtils.theLarge. Other codes leave the path empty, so nothing is added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data.getData());
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File temp = new File(path);
					if (temp.exists()) {
						Accessory accessory = new Accessory();
						String str = path;
						// Keeps the text after the last slash: "/a/b/c.jpg" gives "c.jpg"; a path
						// without a slash gives lastIndexOf -1 + 1 = 0, so the whole path.
						String fileName = str.substring(
								str.lastIndexOf("/") + 1, str.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(temp.length());
						accessory.setFileName(fileName);
						// Nothing checks for an earlier pick of the same file, so picking it twice
						// adds two entries.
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
	
	
	private MyBroadCast MyBroadCast;
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// get_owner_info_success only refills the owner fields; finishchange and finishbind
			// reload both the client code and the room list.
			if ("get_owner_info_success".equals(intent.getAction())){
				setOwnerInfo();
			} else {
				getcurrentccode();
				getDataRoom();
			}
		}
	}
	
}
