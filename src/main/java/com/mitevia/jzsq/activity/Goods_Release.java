/*
 * Runs a goods-release request screen. It loads the user's houses in the background, lets the user
 * pick a house, release time, contact details and photos, validates the form and sends it to a web
 * service. Worker threads never touch views directly; they post numeric codes to the main-thread
 * Handler built in onCreate, which shows toasts, fills the room spinner or closes the screen.
 * Replies from both the house lookup and the submission go through getValue, with num 1 or 2
 * choosing how each reply is read. Broadcasts reload the rooms and client code, or refill the
 * owner's contact fields.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;
import com.lanvezo.view.SlipButton;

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

@SuppressWarnings("deprecation")
public class Goods_Release extends ParentActivity {
	/**
	 * Log tag for the request and reply trace written in getValue.
	 */
	private static final String tag = Goods_Release.class.getSimpleName();
	/**
	 * Compared with "2.2" in onCreate to decide whether the StrictMode thread policy is replaced.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private ProgressBar progres;
	private PolyAccessoriesView polyAccessoriesView;
	private Intent intent;
	private ImageButton btnback;
	private ImageButton btnlist;
	private TextView txttitle;
	private CustomerSpinner roomsp;
	private ArrayList<String> listroom;
	private EditText contactname;
	private EditText contactphone;
	private ArrayAdapter<String> adapter;
	private Handler handler;
	/**
	 * Written by the worker thread in getValue for every request; getcurrentccode uses its own
	 * local of the same name instead.
	 */
	private String replyText = null;
	/**
	 * Holds the last reply's ErrorMessage, or fixed text when the room list is empty; handler
	 * cases 2, 17 and 20 display it.
	 */
	private String result = null;
	/**
	 * Positions match the spinner entries because listroom is built from this list in order;
	 * GetRoom relies on that.
	 */
	private List<RoomBean> roomlist;
	private ChangCCodeView changCCodeView;
	private String nameSpace;
	private String methodName;
	private String unitname = null;
	private String unitfloor = null;
	/**
	 * Sent as HouseId on submit; stays null until a spinner item is selected and is reset to null
	 * by handler case 20.
	 */
	private String roomid = null;
	private String state = null;
	private String message = null;
	private Double date = 0.0;
	private String dates = null;
	private EditText applycontent;
	private String content = null;
	private String cname = null;
	private String cphone = null;
	private EditText edtunitfloor;
	private EditText edtunitname;
	private SlipButton slipBtnElevator;
	private String checkbox = null;
	private MyBroadCast MyBroadCast;
	private boolean first = true;
	/**真正的数据*/
	private List<Accessory> accessories = new ArrayList<Accessory>();
	/**
	 * Message code read by dateandtimeHandler to open the date dialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Dialog id handed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	/**
	 * Zero-based, as Calendar and DatePicker use it, so every display adds 1.
	 */
	private int mMonth;
	private int mDay;
	private TextView showDate;
	private int mhour;
	private int mmintue;
	/**
	 * Created lazily by startProgressDialog and set back to null on stop, so the next start builds
	 * a new dialog.
	 */
	private CustomProgressDialog progressDialog;

	/**
	 * Stores the picked date and rewrites showDate with a date-only value, which drops any time
	 * that was shown.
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
	// handler显示datepick
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any release string except exactly "2.2" gets a permit-all thread policy.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_goods_release);
		// findViews must run first, because setOwnerInfo writes into the contact fields it looks
		// up.
		findViews();
		setOwnerInfo();
		// get_owner_info_success only refills the contact fields; the other two actions reload the
		// client code and the room list.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		// Built on the main thread, so every code posted by the worker threads is handled there
		// and may update views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 0 is posted before the submit thread starts, so the progress dialog is
				// shown while the request runs.
				case 0:
					startProgressDialog();
					break;
				// Code 1 is sent only after getRoomArre has parsed at least one room.
				case 1:
					changCCodeView.setVisibility(View.VISIBLE);
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Goods_Release.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					// The listener is attached after the adapter, and each selection copies the
					// matching room id into roomid.
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				// Code 2 is sent when the house lookup fails with IsRightUser "false"; confirming
				// opens BindClientCode with param 1, and cancelling closes this screen.
				case 2:
					if(!isFinishing())
					new AlertDialog.Builder(Goods_Release.this)
							.setTitle("" + result)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											stopProgressDialog();
											Intent intent = new Intent(Goods_Release.this, BindClientCode.class);
											intent.putExtra("param", 1);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											finish();
										}
									}).show();
					break;
				// Code 3 is sent when any request returns a null reply.
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Goods_Release.this, "没有相关的信息！", 3000)
							.show();
					stopProgressDialog();
					break;
				// Codes 4, 5 and 6 come from canSubmit: empty fields, a time before now, and a
				// phone number that fails the check.
				case 4:
					Toast.makeText(Goods_Release.this, "相关信息没有填写完整！", 3000)
							.show();
					break;
				case 5:
					Toast.makeText(Goods_Release.this, "预约时间不能小于当前时间！",
							3000).show();
					break;
				case 6:
					Toast.makeText(Goods_Release.this, "手机号码不正确！", 3000).show();
					break;
				case 7:
					Toast.makeText(Goods_Release.this, "加时开始时间不能小于当前时间！",
							3000).show();
					break;
				case 8:
					Toast.makeText(Goods_Release.this,
							"加时结束时间不能小于等于加时开始时间！", 3000).show();
					break;
				case 9:
					Toast.makeText(Goods_Release.this, "服务内容不够详细！", 3000).show();
					break;
				case 10:
					Toast.makeText(Goods_Release.this, "ok", 3000).show();
					break;
				// Code 11 covers a submission whose State is not "true" and exceptions during a
				// num 2 request.
				case 11:
					Toast.makeText(Goods_Release.this, "提交失败！", 3000).show();
					stopProgressDialog();
					break;
				// Code 12 means the submission succeeded: the server's Message is shown and the
				// activity closes.
				case 12:
					Toast.makeText(Goods_Release.this, "" + message, 3000)
							.show();
					stopProgressDialog();
					finish();
					break;
				// Code 17 is a submission whose IsSuccess is not "true"; the screen stays open so
				// the user can retry.
				case 17:
					Toast.makeText(Goods_Release.this, "" + result, 3000)
							.show();
					stopProgressDialog();
					break;
				// Code 20 means no usable rooms; the listener is removed before roomid is cleared,
				// so no earlier selection is resent.
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Goods_Release.this, "" + result, 3000)
							.show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					// The single placeholder entry makes the size check below always pass, and the
					// spinner is then made unclickable.
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Goods_Release.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setClickable(false);
					break;
				// Code 21 carries the client code string from getcurrentccode in msg.obj.
				case 21:
					Object obj = msg.obj;
					if(obj!=null){
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}
		};
		// Must follow the handler assignment, since the room request's worker thread posts to
		// handler.
		getDataRoom();
	}

	/**
	 * Copies the cached owner name and phone into the form; also called when the
	 * get_owner_info_success broadcast arrives.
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
	 * Asks GetUserClientCode for the current user on a new thread; only an IsSuccess of "true"
	 * posts code 21, and every other outcome is only logged.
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
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace,
							methodName, se);
					Log.i("currentccode", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item
									.optString("IsSuccess");
							item.optString("ErrorMessage");
							// optString returns "" for a missing key, so this comparison gets a
							// non-null string.
							if(suc.equals("true")){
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

	public void findViews() {
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		// This one Intent is reused by the list button and by clickApply, and each time it gets
		// the same class, extra and flags.
		intent = new Intent();
		// 标题点击事件
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("物品放行");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				intent.setClass(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		// Calendar.HOUR is the 12-hour field, unlike the HOUR_OF_DAY used in clickStartDatea.
		mhour = mycalendar.get(Calendar.HOUR); // 小时
		mmintue = mycalendar.get(Calendar.MINUTE); // 分钟
		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);
		// The year is followed by a two-digit month and day: month index 2 and day 5 append "03"
		// and "05", and the digits are then parsed as a number.
		date = Double.parseDouble(new StringBuilder().append(mYear)
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append((mDay < 10) ? "0" + mDay : mDay).toString());
		StaticBean.E = new StringBuilder().append(mYear)
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1))
				.append((mDay < 10) ? "0" + mDay : mDay).toString();
		// 放行时间
		showDate = (TextView) findViewById(R.id.edtstarttime);
		// The release time starts as the current formatted time, so a form left untouched passes
		// the empty check.
		showDate.setText(DateUtil.getCurrentFormatTime());
		edtunitname = (EditText) findViewById(R.id.edcontactunit);
		edtunitfloor = (EditText) findViewById(R.id.edtcontactfloor);
		contactname = (EditText) findViewById(R.id.edcontactname);

		slipBtnElevator = (SlipButton) findViewById(R.id.slipBtn);
		// Defaults taken from StaticBean; canSubmit later replaces both with the trimmed field
		// text.
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;

		Handler handler = new Handler();
		// After two seconds this fills name and phone from those defaults when they are non-empty,
		// replacing the setOwnerInfo values and anything typed before then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!cname.equals("")) {
					contactname.setText(cname + "");
				}
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText(cphone + "");
				}
			}
		}, 2000);
		polyAccessoriesView = (PolyAccessoriesView)findViewById(R.id.polyaccessories);
		try {
			// Binds the list while it is still empty; onActivityResult binds it again after each
			// new attachment.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDataRoom() {
			getRooms();
	}

	/**
	 * Flips the elevator switch; the submit thread reads its state when it builds the description.
	 */
	public void clickElevator(View v) {
		if (slipBtnElevator.isChecked()) {
			slipBtnElevator.setChecked(false);
		} else {
			slipBtnElevator.setChecked(true);
		}
	}

	/**
	 * Hides the spinner behind the progress bar until handler case 1 or 20 shows it again; num 1
	 * marks this as the room lookup.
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
	 * A null reply posts 3. For num 1 a failed lookup posts 2 or 20, and a parse error posts
	 * nothing. For num 2 a failure posts 17, and an exception posts 11.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					Log.e(tag, "param="+paramss+"\nreplyText="+replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item
									.optString("IsSuccess");
							result = item
									.optString("ErrorMessage");
							if (num == 1) {
								if (suc.equals("true")) {
									// Success is handled again on another thread in getRoomArre,
									// using the same num.
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(item
											.optString("IsRightUser"))) {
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
							System.out.println(e
									+ "-e----------------------------");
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
					if (num == 2) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * num 1 parses the houses into roomlist before posting code 1, and num 2 reads the submission
	 * result; any other value does nothing.
	 */
	public void getRoomArre(final String json, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						// A JSONException here posts no message, so the progress bar from getRooms
						// stays in place of the spinner.
						roomlist = SQTUtil.getRoom(json);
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
					getResult(json);
					break;
				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * Reads State and Message, which are different keys from the IsSuccess checked in getValue;
	 * "true" posts 12 and anything else posts 11.
	 */
	public void getResult(String json) {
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

	/**
	 * Opens a combined date and time picker. The dt array holds the current text of both pickers,
	 * so the listeners can update it from inside anonymous classes.
	 */
	public void clickStartDatea(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View layout = inflater.inflate(
				R.layout.jz_date_time_picker_minute, null);
		final DatePicker datePicker=(DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker=(TimePicker) layout.findViewById(R.id.timepicker);
		TextView tvDateTitle = (TextView) layout.findViewById(R.id.tv_date);
		TextView tvTimeTitle = (TextView) layout.findViewById(R.id.tv_time);
		/* 通过Calendar获取系统时间 */
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		final String[] dt = new String[] {
				year+"-"+DateUtil.addZeroForSingleDigit(month + 1)
						+ "-"+DateUtil.addZeroForSingleDigit(day),
				DateUtil.addZeroForSingleDigit(hour)+":"+DateUtil.addZeroForSingleDigit(minute)
		};
		// Captured when the dialog opens, so the check below compares against that moment, not the
		// moment of confirming.
		final String currentTime = dt[0]+" "+dt[1] ;
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year+"-"+DateUtil.addZeroForSingleDigit(monthOfYear + 1) + "-"+DateUtil.addZeroForSingleDigit(dayOfMonth);
				dt[0] = date;
			}
		});
		timePicker.setIs24HourView(true); 
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
		@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				String time = DateUtil.addZeroForSingleDigit(hourOfDay)+":"+DateUtil.addZeroForSingleDigit(minute);
				dt[1] = time;
			}
		});
		new AlertDialog.Builder(this).setTitle("选择日期和时间").setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String setTime = dt[0]+" "+dt[1];
						// Both strings are zero-padded in the same yyyy-MM-dd HH:mm layout, so
						// text order is time order: for the same day, "09:30" sorts before "10:00"
						// because '0' is less than '1'.
						if(currentTime.compareTo(setTime)>0){
							ToastUtil.toastShort(Goods_Release.this, "放行时间不能比当前时间早");
						}else{
							showDate.setText(setTime);
							showDate.setError(null);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Goes through dateandtimeHandler to the DatePickerDialog, whose listener writes a date-only
	 * value into showDate.
	 */
	public void clickunitnamea(View v) {
		Message msg = new Message();
		msg.what = SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	public void clickSubmitApply(View v) {
		try {
			// canSubmit reads and trims every field on the main thread before the worker starts.
			// The request therefore uses those trimmed values, not the fields read in findViews.
			if (canSubmit()) {
				handler.sendEmptyMessage(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each attachment's file is Base64-encoded into PicFiles in list order;
						// with no attachments an empty array is sent.
						if(accessories!=null && accessories.size()>0){
							for(int i=0;i<accessories.size();i++){
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						// Read on the worker thread at send time, so the switch state when submit
						// was pressed is used.
						if (slipBtnElevator.isChecked()) {
							checkbox = "需要电梯";
						} else {
							checkbox = "不需要电梯";
						}
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							// org.json removes a key when put is given null, so with no selected
							// room the HouseId key is left out.
							param.put("HouseId", roomid);
							param.put("ServiceTypeName", txttitle.getText()
									.toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							// Appointment carries the release time validated in canSubmit, while
							// StartTime and EndTime both take StaticBean.DATES.
							param.put("Appointment", dates);
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							// The unit name, building, elevator choice and item list are joined
							// into one newline-separated text.
							param.put("Description", "单位名称:" + unitname
									+ "\n放行楼栋:" + unitfloor + "\n" + checkbox
									+ "\n物品清单:" + content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = param.toString();
						System.out.println(se
								+ "-----------------------------");
						// Starts another thread for the call; num 2 routes the reply to getResult
						// through getRoomArre.
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims every field into the shared strings and then checks them in a fixed order: all
	 * non-empty, time not before now, then the mobile number. Only the first failure is reported.
	 * A ParseException from the time check propagates to clickSubmitApply.
	 */
	public boolean canSubmit() throws ParseException {
		boolean flag = false;
		dates = showDate.getText().toString().trim();
		unitname = edtunitname.getText().toString().trim();
		unitfloor = edtunitfloor.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (dates.equals("") || unitname.equals("") || unitfloor.equals("")
				|| cname.equals("") || cphone.equals("")
				|| content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (CommonUtils.isBeforeCurrentTime(dates)) {
				handler.sendEmptyMessage(5);
			} else if (!check.checkMobileNO(cphone)) {
				handler.sendEmptyMessage(6);
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Position i indexes roomlist directly, which holds only while the adapter is built from that
	 * same list.
	 */
	public class GetRoom implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
			roomid = roomlist.get(i).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	// 显示日期
	private void updateDateDisplay() {
		// With mMonth 2 and mDay 5 this appends "-03-05" after the year.
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);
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

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Same navigation as the list button in the title bar.
	 */
	public void clickApply(View v) {
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private class MyBroadCast extends BroadcastReceiver {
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
	protected void onDestroy() {
		// Also unregisters the receiver owned by changCCodeView, as well as this activity's own.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
	/**
	 * 開始進度條
	 */
	private  void startProgressDialog() {
		// The dialog is reused until stopProgressDialog releases it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Goods_Release.this,0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}
	/**
	 * 結束進度條
	 */
	private void stopProgressDialog() {
		// Safe to call repeatedly: only the first call after a start dismisses a dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 takes a gallery pick through getUploadTempFile, and 2 uses the camera
		// path kept in CommonUtils.theLarge; other codes add nothing.
		if (resultCode == RESULT_OK) {
			String path = "";
			if (requestCode == 1) {// 相册
				path = CommonUtils.getUploadTempFile(Goods_Release.this, data.getData());
			} else if (requestCode == 2) {// 拍照
				path = CommonUtils.theLarge;
			}
			try {
				
				if (!TextUtils.isEmpty(path)) {// 添加本地文件上传
					  Log.i("path", path);
					  File file = new File(path);
					  // Only existing files are attached; the name is the text after the last
					  // slash, so "/a/b/c.jpg" gives "c.jpg".
					  if(file.exists()){
						  Accessory accessory = new Accessory();
						  String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
						  accessory.setFileUrl(path);
						  accessory.setFileSize(file.length());
						  accessory.setFileName(filename);
						  accessories.add(accessory);
					  }
				}
				
				// Rebinds the whole list so the view shows every attachment, including earlier
				// ones; any exception in this block is ignored.
				if (accessories != null&&accessories.size()>0) {
					 Log.i("size", String.valueOf(accessories.size()));
					 polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
