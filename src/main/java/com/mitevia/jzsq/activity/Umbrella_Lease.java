/*
 * Runs the umbrella-lease request screen. It loads the user's houses from the GetUserHouses web
 * method into a spinner, fills in contact details and collects start and end times, and can show
 * the current client code. After checks, it posts an ApplyPropertyService request carrying the
 * form text and Base64 picture files. Worker threads never touch views: they set shared fields
 * such as result, message, roomlist and roomid, then post an integer code to handler, which
 * updates the UI on the main thread. Broadcasts reload owner details, or the client code and
 * rooms, and picture results from other screens add Accessory entries.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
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

public class Umbrella_Lease extends ParentActivity {

	private final static String tag = Umbrella_Lease.class.getSimpleName();
	private Intent intent;
	private ImageButton btnback;
	private TextView txttitle, addstartdate, addenddate;
	private ImageButton btnlist;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mhour, mmintue;
	/**
	 * Set once in findViews, so a screen left open keeps comparing start times against the moment
	 * it was created.
	 */
	private long datetime;

	private TextView showDate;
	private String replyText = null;
	private final static int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private String result = null;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	private CustomerSpinner roomsp;
	private EditText contactname, contactphone, applycontent, untilname, untilcount;
	/**
	 * These strings are filled by canSubmit on the main thread and then read by the submit thread.
	 * roomid is set by GetRoom and cleared by message 20, so it can be null in the request.
	 */
	private String startdate = null, enddate = null, roomid = null, state = null, message = null, content = null,
			cname = null, cphone = null, uname = null, count = null;
	private ProgressBar progres;
	private List<RoomBean> roomlist;
	private boolean first;
	
	/**
	 * Grows in onActivityResult. The submit thread reads it to build PicFiles, and
	 * polyAccessoriesView is bound to this same list.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private PolyAccessoriesView polyAccessoriesView;



	private ArrayList<String> listroom;
	private ArrayAdapter<String> adapter;

	public static final String VERSION = Build.VERSION.RELEASE;

	private ChangCCodeView changCCodeView;
	private CustomProgressDialog progressDialog;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!VERSION.equals("2.2")) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_umbrella_rent_borrow);
		findViews();
		// Prefills the contact fields from StaticBean.NAME and PHONE. The delayed task set up in
		// findViews can replace them two seconds later.
		setOwnerInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		// 接收消息
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					startProgressDialog();
					break;
				case 1:// 房号集合
					changCCodeView.setVisibility(View.VISIBLE);
					// Names are added in roomlist order, so a spinner position is also an index
					// into roomlist, which GetRoom relies on.
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Umbrella_Lease.this, R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				case 2:
					if (!isFinishing()) {
						// Sent only when GetUserHouses fails and IsRightUser is "false". The
						// positive button opens BindClientCode with param 1, and the negative
						// button closes this screen.
						new AlertDialog.Builder(Umbrella_Lease.this).setTitle(result + "")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										stopProgressDialog();
										Intent intent = new Intent(Umbrella_Lease.this, BindClientCode.class);
										intent.putExtra("param", 1);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
					}
					break;
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Umbrella_Lease.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Umbrella_Lease.this, "相关信息没有填写完整！", 3000).show();
					break;
				case 5:
					Toast.makeText(Umbrella_Lease.this, "预约时间不能小于当前时间！", 3000).show();
					break;
				case 6:
					Toast.makeText(Umbrella_Lease.this, "手机号码不正确！", 3000).show();
					break;
				case 7:
					Toast.makeText(Umbrella_Lease.this, "租借日期不能小于当前日期！", 3000).show();
					break;
				case 8:
					Toast.makeText(Umbrella_Lease.this, "归还日期不能小于等于租借日期！", 3000).show();
					break;
				case 9:
					Toast.makeText(Umbrella_Lease.this, "服务内容不够详细！", 3000).show();
					break;
				case 10:
					Toast.makeText(Umbrella_Lease.this, "ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Umbrella_Lease.this, "提交失败！", 3000).show();
					stopProgressDialog();
					break;
				case 12:
					// message was set by getResult from the reply's "Message" field before code 12
					// was sent.
					Toast.makeText(Umbrella_Lease.this, message + "", 3000).show();
					stopProgressDialog();
					Umbrella_Lease.this.finish();
					break;
				case 17:
					Toast.makeText(Umbrella_Lease.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 20:
					// A one-entry placeholder list replaces the spinner contents and is made
					// non-clickable. GetRoom is detached and roomid cleared here.
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Umbrella_Lease.this, result + "", 3000).show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Umbrella_Lease.this, R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setClickable(false);
					break;
				case 21:
					// obj is the ClientCodeToShow string that getcurrentccode posts.
					Object obj = msg.obj;
					if (obj != null) {
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}

		};
		// Called last because the room request's worker thread reports through handler, which must
		// already be assigned.
		getDataRoom();
	}

	private void setOwnerInfo() {
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}

	private MyBroadCast MyBroadCast;

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other registered action ("finishchange" or "finishbind") reloads both the client
			// code and the room list.
			if ("get_owner_info_success".equals(intent.getAction())) {
				setOwnerInfo();
			} else {
				getcurrentccode();
				getDataRoom();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Calls GetUserClientCode on its own thread. Only an IsSuccess of "true" posts code 21; any
	 * other reply or error changes nothing on screen.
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

	public void findViews() {
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		// One Intent object is shared by the list button and clickApply, each of which resets its
		// class, extra and flags before starting it.
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("雨伞租借");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到我的申请页
				intent.setClass(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// 初始化日期
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		mhour = mycalendar.get(Calendar.HOUR_OF_DAY);
		mmintue = mycalendar.get(Calendar.MINUTE);

		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);

		// Packs the current time into one long: a four-digit year, then two zero-padded digits
		// each for month, day, hour and minute, which makes 12 digits. canSubmit compares picked
		// times against it as plain numbers.
		datetime = Long.parseLong((mYear) + "" + (mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + ""
				+ (mDay < 10 ? ("0" + mDay) : mDay) + "" + (mhour < 10 ? ("0" + mhour) : mhour) + ""
				+ (mmintue < 10 ? ("0" + mmintue) : mmintue));

		// Calendar.MONTH is zero-based, so a month index of 2 is written as "03". StaticBean.E
		// holds eight digits: year, month, day.
		StaticBean.E = (mYear) + "" + (mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + ""
				+ (mDay < 10 ? ("0" + mDay) : mDay);

		addstartdate = (TextView) findViewById(R.id.edtaddtime);

		// Only the start time is prefilled. The end field stays empty, so canSubmit rejects the
		// form until a return time is picked.
		addstartdate.setText(DateUtil.getCurrentFormatTime());

		addenddate = (TextView) findViewById(R.id.edtaddendtime);

		contactname = (EditText) findViewById(R.id.edcontactname);
		// These values are the ones the two-second delayed task writes into the fields, and only
		// when they are non-empty.
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;

		untilname = (EditText) findViewById(R.id.edcontactunitsname);
		untilcount = (EditText) findViewById(R.id.edtcontactcount);

		// 延时2秒
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (!cname.equals(""))
					contactname.setText(cname + "");
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals(""))
					contactphone.setText(cphone + "");
			}
		}, 2 * 1000);
		
		// 图片附件
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			// Binds the still-empty list so later additions in onActivityResult can be shown by
			// rebinding the same list.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/*
	 * 获取房间号
	 */
	public void getDataRoom() {
		getRooms();
	}

	public void getRooms() {
		// The spinner stays hidden behind the progress bar until handler case 1 or 20 shows it
		// again.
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
		// Type 1 selects the room-list path in getValue and getRoomArre.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/*
	 * 根据NameSpace methodName 获取服务器传递过来的数据
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramStr,
			final int type) {
		// Type 1 is the room query and type 2 is the submission. replyText and result are instance
		// fields written on this thread and read by handler on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramStr);
					Log.e(tag, "param=" + paramStr + "\nreplyText=" + replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							// Stored before branching because handler cases 2, 17 and 20 all
							// display result.
							result = item.optString("ErrorMessage");
							if (type == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, type);
								} else {
									// Room-query failure is split here. An IsRightUser of "false"
									// triggers the bind prompt (2); anything else, including a
									// missing field, shows the no-room state (20).
									String isuser = item.optString("IsRightUser");
									if ("false".equals(isuser)) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(20);
									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, type);

								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							// Parse or call errors produce a message (11) only for submissions;
							// for the room query nothing is posted.
							if (type == 2) {
								handler.sendEmptyMessage(11);
							}
						}
					} else {
						// A null reply posts code 3 for either type, which also dismisses the
						// submit dialog.
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (type == 2) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * 查询房间信息
	 * 
	 * @param json
	 */
	public void getRoomArre(final String json, final int type) {

		// Parsing runs on yet another worker thread. Type 1 turns the JSON into roomlist and sends
		// 1 when there are rooms, 20 when there are none. Type 2 hands the JSON to getResult.
		new Thread(new Runnable() {
			public void run() {
				switch (type) {
				case 1:
					try {

						roomlist = new ArrayList<RoomBean>();
						// The empty list created above is replaced at once by the list
						// SQTUtil.getRoom parses from json.
						roomlist = SQTUtil.getRoom(json);
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							// Overwrites the server's ErrorMessage so that case 20's toast shows
							// this text instead.
							result = "没有相关的信息！";
							handler.sendEmptyMessage(20);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					getResult(json);
					break;
				}
			}
		}).start();
	}

	/**
	 * 返回提交结果
	 * 
	 * @param json
	 */
	public void getResult(final String json) {
		// A State of "true" posts 12, which toasts Message and closes the screen; any other State
		// posts 11. A reply that is not JSON posts nothing.
		if (json != null) {
			try {
				JSONObject item = new JSONObject(json);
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
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	/**
	 * The dialog writes the chosen time into addstartdate's text, which canSubmit later reads back
	 * and parses with getDate.
	 */
	public void clickAddStartDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addstartdate, "借出时间");
	}

	public void clickAddEndDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addenddate, "归还时间");
	}

	/**
	 * The submission hops across three threads in turn: this one builds the JSON, getValue's
	 * thread makes the call, and getRoomArre's thread runs getResult. Message 0 is sent first so
	 * the progress dialog shows before any network work starts.
	 */
	public void clickSubmitApply(View v) {
		try {
			if (canSubmit()) {
				handler.sendEmptyMessage(0);
				// 提交服务
				new Thread(new Runnable() {
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each attachment path is read and Base64-encoded in list order, inside
						// the same thread that builds the request.
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						// The other-requirements text is optional in canSubmit, so an empty value
						// is replaced before it goes into Description.
						if (content.equals(""))
							content = "无";
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							param.put("HouseId", roomid);
							param.put("ServiceTypeName", txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							// Appointment comes from StaticBean.DATES, not from either date field
							// on this screen.
							param.put("Appointment", StaticBean.DATES);
							param.put("StartTime", startdate);
							param.put("EndTime", enddate);
							// The unit name, count and other requirements are packed into one
							// three-line Description string.
							param.put("Description", "单位名称:" + uname + "\n借租数量:" + count + "\n其它要求:" + content);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String se = param.toString();
						System.out.println(se + "-----------------------------");
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which posts exactly one message:
	 * an empty required field (4), then a bad phone (6), then a start before datetime (7), then an
	 * end not after the start (8). applycontent is not a required field.
	 */
	public boolean canSubmit() throws ParseException {
		boolean valid = false;

		startdate = addstartdate.getText().toString().trim();
		enddate = addenddate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		uname = untilname.getText().toString().trim();
		count = untilcount.getText().toString().trim();
		if ((startdate.equals("")) || (enddate.equals("")) ||

				(cname.equals("")) || (cphone.equals(""))

				|| (uname.equals("")) || (count.equals(""))) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (check.checkMobileNO(cphone)) {
				System.out.println(datetime + "当年时分");
				// Numeric comparison works only if the stripped text has datetime's 12-digit
				// year-month-day-hour-minute layout. Adding seconds would make the number 100
				// times larger and always pass this check.
				if (getDate(startdate) >= datetime) {
					if (getDate(enddate) > getDate(startdate)) {
						valid = true;
					} else {
						handler.sendEmptyMessage(8);
					}
				} else {
					handler.sendEmptyMessage(7);

				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		return valid;
	}

	public Long getDate(String str) {
		// Removes "-", ":", ASCII spaces and full-width spaces. Any other character left over
		// makes Long.parseLong throw NumberFormatException.
		str = str.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").replaceAll("　", "");

		long value = Long.parseLong(str);
		return value;
	}

	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();

		}
	}

	public class GetRoom implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position indexes roomlist directly, because listroom was built from roomlist in the
			// same order.
			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Writes the date as year-month-day with the month shifted from zero-based and both month
		// and day padded to two digits.
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? ("0" + mDay) : mDay));

	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the picked date back into mYear, mMonth and mDay, so the next showing of the
			// dialog opens on it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();

		}
	};

	/**
	 * 日期控件的事件
	 */

	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// showDialog creates the dialog through onCreateDialog only the first time. Later
				// showings go through onPrepareDialog, which resynchronises it to the stored date.
				showDialog(DATE_DIALOG_ID);
				break;

			}
		}
	};

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	public void clickApply(View v) {
		// 跳转到我的申请页
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		// Both receivers are unregistered here: the one owned by changCCodeView and the one
		// registered in onCreate.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	private void startProgressDialog() {
		// Reuses an existing dialog. stopProgressDialog nulls the field, so the next call after a
		// stop builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Umbrella_Lease.this, 0);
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
	
	// 获取图片Url
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				String path = "";
				// Request 1 turns the returned Uri into a temporary file path. Request 2 takes the
				// path stored in CommonUtils.theLarge.
				if (requestCode == 1){
					
					path = CommonUtils.getUploadTempFile(this, data.getData());
					
				} else if (requestCode == 2){
					
					path = CommonUtils.theLarge;
				}
				
				try{
					if(!TextUtils.isEmpty(path)){
						
						Log.i("path",path);
						File file = new File(path);
						// Only files that exist are added. The file name is the text after the
						// last "/", so a path without a slash keeps its whole value.
						if (file.exists()){
							Accessory accessory = new Accessory();
							String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
							accessory.setFileUrl(path);
							accessory.setFileSize(file.length());
							accessory.setFileName(fileName);
							accessories.add(accessory);
						}
					}
					
					if(accessories != null && accessories.size() > 0){
						
						Log.i("size",String.valueOf(accessories.size()));
						// Rebinds after every result so the view shows the whole list, including
						// earlier attachments. Exceptions here are ignored.
						polyAccessoriesView.bind(accessories);
					}
					
				}catch (Exception e){
					
					
				}
			}
		}
}
