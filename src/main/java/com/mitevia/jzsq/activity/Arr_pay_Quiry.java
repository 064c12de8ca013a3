/*
 * An Android screen for choosing a room and a range of months, which then opens a payment-history
 * or arrearage-history screen. Rooms and the current client code are fetched from a web service on
 * worker threads. The threads post message codes to a main-thread Handler, which fills the room
 * spinner, shows toasts or updates the client-code view. Two date-picker dialogs write year-month
 * text into the start and end fields. checkDateRange turns that text into the ymd and endymd
 * extras for the next screen. A StaticBean.Change flag seen in onResume, or a "finishchange"
 * broadcast, reloads the client code and rooms.
 */
package com.mitevia.jzsq.activity;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.park.BillListsActivity;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

public class Arr_pay_Quiry extends ParentActivity implements View.OnClickListener {
	private TextView txtleft;
	private ImageButton btnback;
	private TextView txttitle,Invoice;
	private TextView txtsucmail;
	private ArrayAdapter<String> adapter;
	/**
	 * mYear, mMonth and mDay hold today's date, set once in findViews; mMonth is the zero-based
	 * Calendar month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Intent intent;
	private TextView showDate = null;
	private TextView showEndDate = null;
	/**
	 * The order of roomlist must match listroom, because GetRoom uses the spinner position as an
	 * index into roomlist.
	 */
	private List<RoomBean> roomlist;
	private CustomerSpinner roomsp;
	private ProgressBar progres;
	/**
	 * Filled only by the case-2 branch of getRoomArre and not read anywhere else in this class.
	 */
	private List<ArrearageBean> complist, complists;
	private String nameSpace, methodName;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private CustomProgressDialog progressDialog;
	/**
	 * Records which date field the shared date dialog writes to: 1 for the start field, 2 for the
	 * end field. It is read in onDateSet when the user confirms, not when the dialog is built.
	 */
	private int num = 0;
	private ArrayList<String> listroom;
	/**
	 * replyText and result are written on worker threads. result is later shown by message 17 on
	 * the main thread.
	 */
	private String roomid = null, replyText = null, result = null,
			handlingCharge = null;
	private ImageButton btnmenu;
	private Handler handler;
	/**
	 * ymd and endymd are set only when checkDateRange passes. dymd is today as yyyy-MM-dd and
	 * becomes endymd when the end month runs past today.
	 */
	private String ymd = null, endymd = null, dymd = null;
	private Dialog mdialog;
	private String  titles = null;
	private ChangCCodeView changCCodeView;
	private Calendar calendar = null;
	private boolean first = true;
	private MyBroadCast MyBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arr_pay_quiry);
		findViews();

		// Both actions are handled by MyBroadCast, which stays registered until onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("service_type_changed");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast,filter);

		// The Handler is built on the main thread and uses its Looper, so worker threads send it
		// message codes and all view changes happen here. A code with no case, such as 0 from
		// getRooms, is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message mess) {
				switch (mess.what) {
				case 1:
					Toast.makeText(Arr_pay_Quiry.this, "请选择起止时间", 3000).show();
					break;
				case 2:
					Toast.makeText(Arr_pay_Quiry.this, "起始时间不能大于或等于当前日期",
							3000).show();
					break;
				case 3:
					Toast.makeText(Arr_pay_Quiry.this, "起止时间不能大于6个月", 3000)
							.show();
					break;
				case 4:
					// Case 4 follows a successful room load. The spinner is shown only when at
					// least one name was collected; otherwise the progress bar stays visible.
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Arr_pay_Quiry.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());
					break;
				case 5:
					CommonUtils.showNotBindClientCodeDialog(Arr_pay_Quiry.this);
					break;
				case 6:
					Toast.makeText(Arr_pay_Quiry.this, "截止日期不能大于当前时间", 3000)
							.show();
					break;
				case 7:
					Toast.makeText(Arr_pay_Quiry.this, "截止日期不能小于起始日期", 3000)
							.show();
					break;
				case 17:
					Toast.makeText(Arr_pay_Quiry.this, result + "", 3000).show();
					break;
				// Case 20 is the fallback when the room request fails without an invalid-user
				// flag, or returns null. It shows a single "全部房间" entry backed by a RoomBean with
				// id "0", so GetRoom still finds a matching index 0.
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					listroom.add("全部房间");

					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Arr_pay_Quiry.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomlist = new ArrayList<RoomBean>();
					RoomBean roombean1 = new RoomBean();
					roombean1.setRoomid("0");
					roomlist.add(roombean1);

					roomsp.setOnItemSelectedListener(new GetRoom());
					break;
				case 21:
					// Case 21 carries the client code from getcurrentccode in mess.obj.
					if (mess.obj != null) {
						String clientcode = (String) mess.obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}
		};

		getDataRoom();
	}

	@Override
	protected void onResume() {
		// The flag is cleared after both reloads start, so later resumes do nothing until the flag
		// is set again.
		if (StaticBean.Change) {
			getcurrentccode();
			getDataRoom();
			StaticBean.Change = false;
		}

		super.onResume();
	}

	/**
	 * 获得当前客户号
	 */
	private void getcurrentccode() {
		// Runs on its own thread. Only a reply whose IsSuccess is "true" reaches the UI, through
		// message 21; null replies, other replies and exceptions leave the shown client code
		// unchanged.
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					// 调用方法
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;
					JSONObject tempjsonobject = new JSONObject();
					try {
						tempjsonobject.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = tempjsonobject.toString();
					System.out.println(se + "------------------------------");

					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode",replyText );
					JSONObject item = null;
					if (replyText != null) {
						try {
							item = new JSONObject(replyText);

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
	 * Must run before getDataRoom, because getRooms uses roomsp and progres, and the handler uses
	 * showDate, showEndDate and changCCodeView.
	 */
	public void findViews() {

		roomsp = (CustomerSpinner) findViewById(R.id.spinneri);
		progres = (ProgressBar) findViewById(R.id.spinneris);
		intent = new Intent();
		intent = getIntent();
		titles = intent.getStringExtra("name");
		btnback = (ImageButton) findViewById(R.id.ibBack);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.tvTitle);
		txttitle.setText(titles);
		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("电子发票");
		Invoice.setOnClickListener(this);

		// These values also go into StaticBean.DDATE and StaticBean.E, so they change on every
		// visit to this screen.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		// With month index 2 and day 5, DDATE ends in "-03", E ends in "0305" and dymd ends in
		// "-03-05". checkDateRange compares against E as an integer.
		StaticBean.DDATE = mYear + "-"
				+ (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1));
		StaticBean.E = mYear + "" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ (mDay < 10 ? "0" + mDay : mDay);
		dymd = mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "-"
				+ (mDay < 10 ? "0" + mDay : mDay);
		showDate = (TextView) findViewById(R.id.edtstarttimei);
		showDate.setOnClickListener(this);
		// The start field begins one month before the end field: mMonth, read as a one-based
		// number, is the previous month. For example, mMonth 4 shows "-04" while the end field
		// shows "-05". When mMonth is 0 it shows "-01" of the current year, the same as the end
		// field.
		showDate.setText(mYear + "-" + (mMonth < 10 ? "0" + (mMonth == 0 ? 1 : mMonth) : mMonth));
		showEndDate = (TextView) findViewById(R.id.edtendtimei);
		showEndDate.setOnClickListener(this);
		showEndDate.setText(mYear + "-" + (mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)));
		// 获得changCCodeView对象
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
	}

	public void getDataRoom() {
		getRooms();
	}

	public void getRooms() {
		// The spinner is hidden and the progress bar shown until message 4 or 20 swaps them back.
		// If the request throws, they stay this way.
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		// The parameter is built as text with the user id unquoted, not through JSONObject as in
		// getcurrentccode.
		String str = "{userid:" + userid + "}";
		System.out.println(str + "+-----+++-+-+-+-+--+-++-");
		getValue(StaticBean.URL, nameSpace, methodName, str, 1);
	}

	/**
	 * The num parameter hides the num field, so calls here do not disturb the date-dialog state.
	 * Parsed success is handed to getRoomArre on yet another thread.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {

			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					JSONObject item = null;
					if (replyText != null) {
						try {
							item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");

							result = item.optString("ErrorMessage");
							System.out.println(result + "-e----------------------------");

							// For the room request (1), a failure whose IsRightUser is "false"
							// raises the not-bound-client dialog (5); any other failure falls back
							// to "all rooms" (20). For other requests, a failure only toasts the
							// ErrorMessage (17).
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(5);
									} else {

										handler.sendEmptyMessage(20);
									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								}
								else
									handler.sendEmptyMessage(17);
							}
						} catch (Exception e) {

							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					} else {

						// A null reply gets the all-rooms fallback only for the room request;
						// other requests end silently.
						if (num == 1) {
							handler.sendEmptyMessage(20);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * For case 1, roomlist is replaced on this worker thread before message 4 is sent, so the
	 * handler sees the new list. An empty list is treated like an unbound client (5).
	 */
	public void getRoomArre(final String str, final int num) {

		new Thread(new Runnable() {
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(str);
						if (roomlist.size() > 0) {

							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Parses the same reply twice, once with each SQTUtil method. A failure leaves
				// whatever the parsers assigned before the exception.
				case 2:
					complist = new ArrayList<ArrearageBean>();
					complists = new ArrayList<ArrearageBean>();
					try {
						complist = SQTUtil.getArrearageInfo(str);
						complists = SQTUtil.getArrearageInfos(str);

						complist.size();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).start();
	}

	/*
	 * 时间日期的控制
	 */
	private void showStartTimeDialog() {
		// num must be set before the dialog can report a date, since onDateSet decides the target
		// field from it.
		num = 1;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		// showDialog(SHOW_DATAPICK) creates the dialog on first use, which sets mdialog through
		// onCreateDialog. Later calls reuse that same dialog.
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
				.getDecorView());
		// The lookup walks the dialog's view tree. The child at index 2 of the picker's inner
		// layout is hidden at two depths, depending on SDK level, and SDK levels 11 to 14 change
		// nothing. onDateSet uses only year and month.
		if (dp != null) {
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			} else if (SDKVersion > 14) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	public void clickStartDate(View v) {
		showStartTimeDialog();
	}

	private void showEndTimeDialog() {
		// Same steps as the start dialog, but num 2 routes the chosen month to the end field.
		num = 2;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
				.getDecorView());
		if (dp != null) {
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			} else if (SDKVersion > 14) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	public void clickEndDate(View v) {
		showEndTimeDialog();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches the dialog by id, so this runs once for SHOW_DATAPICK. Both fields
		// then share one dialog, which starts at the date of that first creation. An unknown id
		// returns null.
		mdialog = null;
		switch (id) {
		case SHOW_DATAPICK:
			calendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(Arr_pay_Quiry.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int dayOfMonth) {
							// The day is dropped. Months are one-based and padded to two digits,
							// e.g. month index 8 gives "-09".
							if (num == 1) {
								showDate.setText(year
										+ "-"
										+ (month + 1 < 10 ? "0" + (month + 1)
												: (month + 1)));
							} else {
								showEndDate.setText(year
										+ "-"
										+ (month + 1 < 10 ? "0" + (month + 1)
												: (month + 1)));
							}
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;

		}
		return mdialog;
	}

	/**
	 * Depth-first search returns the first DatePicker found, or null when group is null or holds
	 * none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return null;
	}

	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string. A value that is not a number yields 0, which takes
			// the SDK below 11 branch in the dialog methods.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	public void clickQuery(View v) {
		// This reuses the intent field. It holds the launching intent with its extras until the
		// invoice button replaces it with a new Intent.
		intent.setClass(this, Arrearage_Quiry.class);
		intent.putExtra("type", "query");
		intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void clickOnlineQuerya(View v) {
		// titles comes from the "name" extra. Both payment titles go to Pay_History_Quiry with
		// roomid; any other title goes to Arrearage_History_Quiry without a room.
		if (!titles.equals("")) {
			if (titles.equals("缴费历史")) {
				if (checkDateRange()) {
					intent.setClass(Arr_pay_Quiry.this, Pay_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.putExtra("roomid", roomid);
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else if (titles.equals("物业缴费记录")) {
				if (checkDateRange()) {
					intent.setClass(Arr_pay_Quiry.this, Pay_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.putExtra("roomid", roomid);
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				if (checkDateRange()) {
					intent.setClass(Arr_pay_Quiry.this,
							Arrearage_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 校验起止月份，通过后设置查询的起止日期
	 */
	public boolean checkDateRange() {
		boolean check = false;
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		if (!date.equals("") && !enddate.equals("")) {
			// The start month "2024-03" becomes 20240301, so it can be compared as an integer with
			// StaticBean.E in yyyyMMdd form.
			int qdate = Integer.parseInt((date.replaceAll("-", "")) + "01");
			// DateUtil.getDate(enddate) supplies the day part appended after the end month's
			// digits.
			int zdate = Integer.parseInt((enddate.replaceAll("-", ""))
					+ (DateUtil.getDate(enddate)));
			int ddate = Integer.parseInt(StaticBean.E);
			@SuppressWarnings("unused")
			String sdmdate = StaticBean.E.substring(4, 6);
			// Joda parses a year-month string as the first day of that month, so the span is
			// measured between month starts. January to July is 181 or 182 days and passes;
			// January to August exceeds 185 and raises message 3.
			DateTime d1 = new DateTime(date);
			DateTime d2 = new DateTime(enddate);
			Days dayss = Days.daysBetween(d1, d2);
			// Checks run in order, and only the first failing one reports: start not before today
			// (2), end not after start (7), span too long (3), end month fully in the future (6).
			if (qdate >= ddate) {
				handler.sendEmptyMessage(2);
			} else if (zdate <= qdate) {
				handler.sendEmptyMessage(7);
			} else if (dayss.getDays() > 185) {
				handler.sendEmptyMessage(3);
			} else {
				// The end month reaches past today. It is accepted only if its first day is not
				// after today, and then the query ends at today's date (dymd) rather than at the
				// month end.
				if (zdate > ddate) {
					int zdates = Integer.parseInt((enddate.replaceAll("-", ""))
							+ "01");
					if (zdates > ddate) {
						handler.sendEmptyMessage(6);
					} else {
						ymd = showDate.getText() + "-01";
						endymd = dymd;
						check = true;
					}
				} else {
					// Normal case: the query runs from the first day of the start month to the day
					// DateUtil gives for the end month.
					ymd = showDate.getText() + "-01";
					endymd = showEndDate.getText() + "-"
							+ DateUtil.getDate(enddate);
					check = true;
				}
			}

		} else {
			handler.sendEmptyMessage(1);
		}
		return check;
	}

	class ClickBack implements View.OnClickListener {
		public void onClick(View arg0) {
			finish();
		}
	}

	class GetRoom implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Picks the id at the same index as the selected spinner entry. roomid stays null
			// until a selection is reported.
			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers must be unregistered here: the one owned by changCCodeView and this
		// activity's own.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		// 解绑切换客户号广播
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edtstarttimei:
				showStartTimeDialog();
				break;
			case R.id.edtendtimei:
				showEndTimeDialog();
				break;
			case R.id.tvFinish:
				intent=new Intent(Arr_pay_Quiry.this, BillListsActivity.class);
				startActivity(intent);
				break;
		}
	}

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("service_type_changed".equals(intent.getAction())){
				String service = SharedUtil.getSharedServiceType(getApplicationContext(), "");
				// The screen stays open only when the stored service type contains "01" or "03";
				// otherwise it toasts the missing feature using the title text and closes.
				if(!(service.contains("01") || service.contains("03"))){
					ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有"+txttitle.getText().toString()+"功能");
					finish();
				}
			}else{
				// Any other registered action, here "finishchange", reloads the client code and
				// the room list, like onResume does after StaticBean.Change.
				getcurrentccode();
				getDataRoom();
			}
		}
	}
}
