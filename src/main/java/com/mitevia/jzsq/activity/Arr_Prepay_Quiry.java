/*
 * Lets a signed-in user pick a room and a start and end month, checks the range and opens a
 * history screen with the chosen dates and, for one title, the room. On the first resume, when
 * StaticBean.Change is set, or when a "finishchange" broadcast arrives, two background threads
 * call the web service: one for the client code to display and one for the user's houses. Worker
 * threads never touch views; they post numbered messages to handler, which fills the spinner,
 * shows toasts or the not-bound dialog on the UI thread. The fields roomlist, roomid, replyText
 * and result are shared between those threads and the UI, and the single date dialog writes into
 * showDate or showEndDate according to num.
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

import com.mitevia.jzsq.activity.park.BillHistoryActivity;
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

/**
 * 物业费查询
 */
public class Arr_Prepay_Quiry extends ParentActivity implements View.OnClickListener {

	private CustomerSpinner roomsp;
	private ProgressBar progres;
	private ArrayAdapter<String> adapter;
	/**
	 * Chooses which field the next picked date goes to: 1 for showDate, 2 for showEndDate.
	 * clickStartDate and clickEndDate set it just before the picker opens.
	 */
	private int num = 0;
	private Intent intent;
	private ImageButton btnback;
	private TextView txttitle, txtleft;
	private TextView Invoice;
	/**
	 * Stays null until GetRoom fires for a spinner selection; it then holds the id of the roomlist
	 * entry at that position.
	 */
	private String roomid = null;
	private String replyText = null;
	/**
	 * Holds the ErrorMessage of the latest getValue reply; message 17 shows it as a toast.
	 */
	private String result = null;
	private CustomProgressDialog progressDialog;
	private TextView txtsucmail;
	private String methodName;
	private String nameSpace, handlingCharge = null;
	private List<RoomBean> roomlist;
	private ImageButton btnmenu;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private TextView showDate = null;
	private TextView showEndDate = null;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * ymd and endymd are the "yyyy-MM-dd" bounds produced by checkDateRange. dymd is today's date
	 * in the same format and serves as the end bound when the chosen end month runs past today.
	 */
	private String ymd = null, endymd = null, dymd = null;
	private List<ArrearageBean> complist; // 预-获得到查询页面的信息
	private List<ArrearageBean> complists; // 历史-获得到查询页面的信息
	private Dialog mdialog;
	private ArrayList<String> listroom;
	private Calendar calendar = null;
	private String titles = null;
	/**
	 * Makes onResume load the client code and rooms once, even when StaticBean.Change is not set.
	 */
	private boolean first = true;
	private MyBroadCast MyBroadCast;// 接收广播
	private ChangCCodeView changCCodeView;// 换客户号view

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Worker
	 * threads use it to reach the views, and checkDateRange uses it for its toasts.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(Arr_Prepay_Quiry.this,
							"\u8bf7\u9009\u62e9\u8d77\u6b62\u65f6\u95f4", 3000).show();;
					break;
				case 2:
					Toast.makeText(Arr_Prepay_Quiry.this,
							"\u8d77\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u6216\u7b49\u4e8e\u5f53\u524d\u65e5\u671f", 3000).show();;
					break;
				case 3:
					Toast.makeText(Arr_Prepay_Quiry.this,
							"\u8d77\u6b62\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e6\u4e2a\u6708", 3000).show();;
					break;
				// listroom is built from roomlist in the same order, so spinner position i and
				// roomlist.get(i) are the same room, which GetRoom relies on. getRoomArre posts
				// this code only when roomlist is non-empty.
				case 4://有房间信息情
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);//根据editsearch进行适配
						adapter = new ArrayAdapter<String>(Arr_Prepay_Quiry.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp
							.setOnItemSelectedListener(new GetRoom());
					break;
				case 5:CommonUtils.showNotBindClientCodeDialog(Arr_Prepay_Quiry.this);
					break;
				case 6:
					Toast.makeText(Arr_Prepay_Quiry.this,
							"\u622a\u6b62\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65f6\u95f4", 3000).show();
					break;
				case 7:
					Toast.makeText(Arr_Prepay_Quiry.this,
							"\u622a\u6b62\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u8d77\u59cb\u65e5\u671f", 3000).show();;
					break;
				case 17:
					Toast.makeText(Arr_Prepay_Quiry.this, result + "", 3000).show();
					break;

				// Fallback: one spinner entry plus one matching RoomBean with id "0", so selecting
				// position 0 sets roomid to "0". roomlist is replaced here, on the UI thread.
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					listroom.add("\u5168\u90e8\u623f\u95f4");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);//根据editsearch进行适配
						adapter = new ArrayAdapter<String>(Arr_Prepay_Quiry.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomlist = new ArrayList<RoomBean>();
					RoomBean bean = new RoomBean();
					bean.setRoomid("0");
					roomlist.add(bean);
					roomsp
							.setOnItemSelectedListener(new GetRoom());
					break;
				// Only fills the text when getcurrentccode sent a non-null code.
				case 21:
					if (msg.obj != null) {
						String clientcode = (String) (msg.obj);
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;

				default:
					break;
			}
		}

	};;

	/**
	 * A reload runs when another screen set StaticBean.Change, which is cleared afterwards, or on
	 * the first resume.
	 */
	@Override
	protected void onResume() {
		if (StaticBean.Change) {
			getcurrentccode();
			getDataRoom();
			StaticBean.Change = false;
		} else {
			if (first) {
				getcurrentccode();
				getDataRoom();
				first = false;
			}
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.arr_prepay_quiry);
		findViews();
		// Matches the unregisterReceiver in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishchange");// 结束更换客户号页面
		intentFilter.addAction("service_type_changed");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, intentFilter);
	}

	/**
	 * Calls GetUserClientCode on a new thread with {"userid": ...} and posts message 21 with
	 * ClientCodeToShow. Nothing is posted on failure, so the view keeps its previous text.
	 */
	private void getcurrentccode() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用接口获取返回的数据
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;// 用户名
					JSONObject ds = new JSONObject();
					try {
						ds.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = ds.toString();
					System.out.println(se + "------------------------------");

					String replyText = com.mitevia.jzsq.webservice.WebServiceUtil
							.CallWebService(StaticBean.URL, nameSpace, methodName,
									se);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						try {
							JSONObject jsonObject = new JSONObject(replyText);
							String suc = jsonObject.optString("IsSuccess");
							jsonObject.optString("ErrorMessage");

							if (suc.equals("true")) {
								String clientcode = jsonObject.optString("ClientCodeToShow")
										.toString();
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
	 * Binds the views, reads the title from the "name" extra, and sets today's date strings and
	 * the default month range.
	 */
	public void findViews() {// 初始化控件
		roomsp = (CustomerSpinner) findViewById(R.id.spinneri);
		progres = (ProgressBar) findViewById(R.id.spinneris);
		intent = new Intent();
		// Keeps the launching intent, so clickQuery and clickOnlineQuerya forward its extras along
		// with their own.
		intent = this.getIntent();
		titles = intent.getStringExtra("name");

		btnback = (ImageButton) findViewById(R.id.ibBack);
		btnback
				.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.tvTitle);
		txttitle.setText(titles);
		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("\u7535\u5b50\u53d1\u7968");
		Invoice.setVisibility(View.GONE);
		Invoice.setOnClickListener(this);

		// Calendar.MONTH is zero-based, so mMonth + 1 is the calendar month. A leading "0" pads
		// values below 10.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		// 获取当前的时间
		Date mydate = new Date();
		// 为我们的这个日期赋值
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		// DDATE is "yyyy-MM". E is "yyyyMMdd" and is parsed as an integer by checkDateRange.
		// Example: with mMonth 2 and mDay 5, E ends in "0305".
		StaticBean.DDATE = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "");
		StaticBean.E = mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "")
				+ (mDay < 10 ? "0" + mDay : mDay + "");
		dymd = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "")
				+ "-" + (mDay < 10 ? "0" + mDay : mDay + "");
		showDate = (TextView) findViewById(R.id.edtstarttimei);
		// The default start is the previous month, because mMonth is the zero-based current month.
		// Example: mMonth 2 shows "-02" here while the end shows "-03". In January (mMonth 0) it
		// shows "-01", not "-00".
		showDate.setText(mYear
				+ "-"
				+ (mMonth < 10 ? "0" + (mMonth == 0 ? 1 : mMonth) : mMonth + ""));
		showEndDate = (TextView) findViewById(R.id.edtendtimei);
		showEndDate.setText(mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + ""));
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
	}

	public void getDataRoom() {
		getRooms();
	}

	/**
	 * Hides the spinner and shows the progress bar until handler case 4 or 20 swaps them back.
	 */
	public void getRooms() {// 获取当前账号物业地址
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			public void run() {
				handler.sendEmptyMessage(0);

			}
		}).start();
		// 调用接口获取返回的数据
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;// 用户名
		String str = "{userid:" + userid + "}";
		System.out.println(str + "+-----+++-+-+-+-+--+-++-");
		// num 1 tags this call as the room lookup, both in getValue's reply handling and in
		// getRoomArre.
		getValue(StaticBean.URL, nameSpace, methodName, str, 1);
	}

	/**
	 * 获取返回的json串
	 *
	 * @param urls
	 * @param nameSpaces
	 * @param methodNames
	 * @param paramss
	 * @param num
	 *            为1获取房间信息
	 */
	public void getValue(final String urls, final String nameSpaces,
						 final String methodNames, final String paramss, final int num) {
		// Runs the SOAP call on its own thread and stores the reply in the replyText and result
		// fields, which other threads read later.
		new Thread(new Runnable() {
			public void run() {
				try {
					replyText = com.mitevia.jzsq.webservice.WebServiceUtil
							.CallWebService(urls, nameSpaces, methodNames,
									paramss);
					if (replyText != null) {
						try {
							JSONObject jsonObject = new JSONObject(replyText);
							String suc = jsonObject.optString("IsSuccess");
							result = jsonObject.optString("ErrorMessage");
							System.out.println(result + "-e----------------------------");
							// For the room lookup, a failure with IsRightUser "false" shows the
							// not-bound dialog. Any other failure falls back to the single-entry
							// spinner.
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(jsonObject.optString("IsRightUser"))) {
										handler.sendEmptyMessage(5);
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
						}
					} else {
						// A null reply on the room lookup falls back to the single "all rooms"
						// entry; other calls post code 3 and share that toast.
						handler.sendEmptyMessage(num == 1 ? 20 : 3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses on yet another thread. For num 1 an empty room list is treated like an unbound
	 * account (message 5). For num 2 it fills complist and complists and posts no message.
	 */
	public void getRoomArre(final String response, final int num) {
		new Thread(new Runnable() {
			public void run() {
				switch (num) {
					case 1:
						try {
							//解析返回的信息得到客户号和物业地址
							roomlist = new ArrayList<RoomBean>();
							// Assigned from the worker thread before message 4 is sent, so the
							// handler reads the filled list.
							roomlist = SQTUtil.getRoom(response);
							if (roomlist.size() > 0) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(5);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						complist = new ArrayList<ArrearageBean>();
						complists = new ArrayList<ArrearageBean>();
						try {
							//获取返回的欠款情况
							complist = SQTUtil.getArrearageInfo(response);
							//获取返回的历史缴费的情况
							complists = SQTUtil.getArrearageInfos(response);
							complist.size();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		}).start();
	}

	// 准备开始时间
	public void clickStartDate(View v) {
		// Must be set before showDialog, because the shared dialog's listener reads num when a
		// date is picked.
		num = 1;
		// The Activity calls onCreateDialog only the first time for this id and reuses the dialog
		// after that. mdialog keeps pointing at it, which the next line needs.
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		// findDatePicker searches the dialog's view tree. On SDK below 11 or above 14 it hides the
		// third child of the picker's inner layout; SDK 11 to 14 is left as is.
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());

		if (dp != null) {
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			} else if (SDKVersion > 14) {
				ViewGroup yearGroup = (ViewGroup) dp.getChildAt(0);
				ViewGroup yearGroup1 = (ViewGroup) yearGroup.getChildAt(0);
				yearGroup1.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	// 准备结束时间
	public void clickEndDate(View v) {
		// Same steps as clickStartDate. num 2 sends the picked month to showEndDate.
		num = 2;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());

		if (dp != null) {
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			} else if (SDKVersion > 14) {
				ViewGroup yearGroup = (ViewGroup) dp.getChildAt(0);
				ViewGroup yearGroup1 = (ViewGroup) yearGroup.getChildAt(0);
				yearGroup1.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
			case SHOW_DATAPICK:

				// The picker starts at the current date when it is created. Later openings reuse
				// the dialog at its last position.
				calendar = Calendar.getInstance();
				mdialog = new DatePickerDialog(Arr_Prepay_Quiry.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// Writes only year and month; dayOfMonth is dropped. Example:
								// monthOfYear 8 gives "-09", and 9 gives "-10".
								if (num == 1) {
									showDate
											.setText(year
													+ "-"
													+ ((monthOfYear + 1) < 10 ? "0"
													+ (monthOfYear + 1)
													: (monthOfYear + 1) + ""));
								} else {
									showEndDate
											.setText(year
													+ "-"
													+ ((monthOfYear + 1) < 10 ? "0"
													+ (monthOfYear + 1)
													: (monthOfYear + 1) + ""));
								}
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				break;
		}
		return mdialog;
	}

	/**
	 * Depth-first search that returns the first DatePicker found. It returns null for a null group
	 * or when none exists.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Parses the string Build.VERSION.SDK. A non-numeric value yields 0, which takes the "below
	 * 11" branch in the picker setup.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	// 进行欠款查询
	public void clickQuery(View v) {
		// Reuses the launching intent, so extras such as "name" travel with it.
		intent.setClass(this, Arrearage_Quiry.class);
		intent.putExtra("type", "query");
		intent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 进行起止时间的判断如果符合条件就进行查询
	public void clickOnlineQuerya(View v) {
		// Does nothing when the title is empty. The fixed title picks the prepay screen, which
		// also receives roomid; any other title opens the arrearage history without a room.
		if (!titles.equals("")) {
			if (titles.equals("\u9884\u7f34\u7269\u4e1a\u8d39\u8bb0\u5f55")) {
				// checkDateRange fills ymd and endymd only when it returns true, so the extras are
				// read after this check.
				if (checkDateRange()) {
					// 将查询的信息返回界面
					intent.setClass(this, Prepay_History_Quiry.class);
					intent.putExtra("ymd", ymd); // 起始时间
					intent.putExtra("endymd", endymd); // 截至时间
					intent.putExtra("roomid", roomid); // 物业号
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			} else {
				if (checkDateRange()) {
					intent.setClass(this, Arrearage_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

	// 判断起止时间
	public boolean checkDateRange() {
		// Both fields hold "yyyy-MM" text. An empty field posts message 1 and the method returns
		// false.
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		if (!date.equals("") && !enddate.equals("")) {
			// Turns "yyyy-MM" into the integer yyyyMM01. All three integers have the same yyyyMMdd
			// digit layout, so integer order is date order.
			int qdate = Integer.parseInt(date.replaceAll("-", "") + "01");
			String str = enddate.replaceAll("-", "");
			// The end bound uses the day string DateUtil.getDate returns for the end month.
			int zdate = Integer.parseInt(str + DateUtil.getDate(enddate));
			int ddate = Integer.parseInt(StaticBean.E);

			// Joda reads "yyyy-MM" as the first day of that month, so dayss counts from the first
			// day of the start month to the first day of the end month.
			DateTime date1 = new DateTime(date);
			DateTime date2 = new DateTime(enddate);
			Days dayss = Days.daysBetween(date1, date2);
			// Checks run in order: start on or after today (2), end not after start (7), span over
			// 185 days (3), end past today (584). Example: start and end in the same month give
			// zdate <= qdate only if getDate returns "01".
			if (qdate >= ddate) {
				handler.sendEmptyMessage(2);
				return false;
			} else if (zdate <= qdate) {
				handler.sendEmptyMessage(7);
				return false;
			} else if (dayss.getDays() > 185) {
				handler.sendEmptyMessage(3);
				return false;
			} else if (zdate > ddate) {
				int zdates = Integer.parseInt(str + "01");
				if (zdates > ddate) {
					handler.sendEmptyMessage(6);
					return false;
				} else {
					ymd = showDate.getText() + "-01";
					endymd = dymd;
					return true;
				}
			} else {
				// Normal case: from the first of the start month to the DateUtil day of the end
				// month.
				ymd = showDate.getText() + "-01";
				endymd = showEndDate.getText() + "-"
						+ DateUtil.getDate(enddate);

				return true;
			}

		}

		else {
			handler.sendEmptyMessage(1);
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Also unregisters the receiver owned by changCCodeView, so that view must have registered
		// it by this point.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	class ClickBack implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}

	}

	// 房间信息
	class GetRoom implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapterView, View arg1,
								   int arg2, long arg3) {
			// 获取房间号
			roomid = roomlist.get(arg2).getRoomid();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvFinish:
				// Overwrites the shared intent field, so later calls to clickQuery or
				// clickOnlineQuerya build on this new intent.
				intent = new Intent(Arr_Prepay_Quiry.this, BillHistoryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/**
	 * Registered for "service_type_changed" and "finishchange". Any action other than the first
	 * reloads the client code and rooms.
	 */
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("service_type_changed".equals(intent.getAction())) {
				// Closes the screen with a toast when the stored service types no longer contain
				// "02".
				if (!SharedUtil.getSharedServiceType(getApplicationContext(), "").contains("02")) {
					ToastUtil.toastLong(getApplicationContext(), "\u62b1\u6b49\uff0c\u5f53\u524d\u5ba2\u6237\u53f7\u6ca1\u6709" + txttitle.getText().toString() + "\u529f\u80fd");
					finish();
				}
			} else {
				getcurrentccode();
				getDataRoom();
			}
		}
	}
}
