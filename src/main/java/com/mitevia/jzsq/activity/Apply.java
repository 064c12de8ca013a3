/*
 * Shows the online service screen: a room spinner, a clickable date field backed by a date picker,
 * and an entry to the service application form. Rooms come from StaticBean.listroom when it holds
 * items. Otherwise GetUserHouses is called on a background thread with the current user id, and
 * the reply is parsed on another thread. Results return to the main thread as numbered messages to
 * handler: 1 fills the spinner, while 2 and 3 show a toast and close the progress dialog. Date
 * choice goes through dateandtimeHandler and a managed dialog keyed by DATE_DIALOG_ID.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线服务
 */

public class Apply extends Activity {

	private ImageButton btnback, btnmenu;

	private TextView txttitle, txtname, txtphone, txtsucmail;

	public static final String VERSION = Build.VERSION.RELEASE;

	private List<RoomBean> roomlist;

	private List<ApplyBean> applylist;

	private CustomerSpinner roomsp;

	private ArrayAdapter<String> adapter;

	private ArrayList<String> listroom;

	private Intent intent;

	/**
	 * replyText and result are filled by the worker thread in getValue, and getRooms sets
	 * nameSpace and methodName to the call's target.
	 */
	private String replyText = null, result = null, nameSpace, methodName;

	private Handler handler;

	private ProgressBar progres;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply);
		findViews();
		// Created after findViews but before getDataRoom, since getDataRoom may post to it at
		// once.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Rebuilt from roomlist on each message 1, keeping only each room's name in
					// list order.
					listroom = new ArrayList<String>();// 声明变量
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					// With no names, the progress bar stays visible and the spinner stays hidden.
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Apply.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					break;
				case 2:
					// result holds the reply's ErrorMessage text, set by the worker thread before
					// message 2 is sent.
					Toast.makeText(Apply.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 3:
					Toast.makeText(Apply.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;
				}
			}
		};
		getDataRoom();
	}

	public void findViews() {

		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);

		progres = (ProgressBar) findViewById(R.id.rspinners);

		intent = new Intent();

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.serve);

		txtname = (TextView) findViewById(R.id.txtaname);
		txtphone = (TextView) findViewById(R.id.txtaphone);

		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中(年，月，日)的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中(年，月，日)的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

		// StaticBean.E gets today's date as digits with no separators, with month and day padded
		// to two digits; for example, month index 2 and day 7 give the suffix 0307 after the year.
		// Calendar months are zero-based, hence the +1.
		StaticBean.E = new StringBuilder().append(mYear)
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append((mDay < 10) ? "0" + mDay : mDay).toString();

		showDate = (TextView) findViewById(R.id.edtstarttime);

		// The field first shows only year and month, and picking a date later replaces it with a
		// full year-month-day text.
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)));
		showDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public void getDataRoom() {
		// A cached list with items is reused by reference and shown straight away, while a null or
		// empty cache triggers a fetch.
		if (StaticBean.listroom != null) {
			if (StaticBean.listroom.size() > 0) {
				this.roomlist = new ArrayList<RoomBean>();
				this.roomlist = StaticBean.listroom;
				handler.sendEmptyMessage(1);
			} else {
				getRooms();
			}
		} else {
			getRooms();
		}
	}

	public void getRooms() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramString = param.toString();
		System.out.println(paramString + "-----------------------------");
		// requestType 1 tells getRoomArre to parse the reply as rooms.
		getValue(StaticBean.URL, nameSpace, methodName, paramString, 1);
	}

	public void getValue(final String url, final String nameSpace,
			final String methodName, final String params,
			final int requestType) {
		// The web call runs off the main thread. replyText and result are fields written here, and
		// result is read on the main thread in case 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, params);
					// A null reply posts 3. A reply whose IsSuccess is exactly "true" is handed on
					// for parsing, and any other value posts 2. A reply that is not JSON is only
					// logged and posts nothing.
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								getRoomArre(replyText, requestType);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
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

	public void getRoomArre(final String json, final int requestType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Type 1 posts 1 when rooms were parsed and 3 when none were; type 2 stores the
				// service list and posts 4 only when it has items.
				switch (requestType) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(json);
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					applylist = new ArrayList<ApplyBean>();
					try {
						applylist = SQTUtil.getRequestServiceList(json);
						if (applylist.size() > 0) {
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).start();
	}

	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;

	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView showDate = null;

	/**
	 * Storing the picked values in mYear, mMonth and mDay also makes the next opening of the
	 * picker start from them.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDateDisplay();

		}

	};

	public void clickStartDatea(View v) {
		Message msg = new Message();
		msg.what = Apply.SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	Handler dateandtimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// showDialog builds the dialog through onCreateDialog once and reuses it
				// afterwards, calling onPrepareDialog before each display.
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	private void updateDateDisplay() {
		// Writes yyyy-MM-dd; the month is zero-based, so index 0 shows as 01, and days below 10
		// get a leading zero.
		showDate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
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
		// Resets the reused picker to the stored date, since onCreateDialog only runs on the first
		// showing.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	public void clickApply(View v) {
		// The type extra names the form for Apply_Complaint, and CLEAR_TOP finishes any activities
		// above an existing instance of it instead of stacking another.
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		// Created lazily and kept until stopProgressDialog clears it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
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
	 * Though declared last, this field is null before any method runs, and stopProgressDialog
	 * resets it to null after dismissing.
	 */
	private CustomProgressDialog progressDialog = null;

}
