/*
 * Lets the user pick a start month and an end month for the online payment history, checks the
 * range, and opens Arrearage_Quiry_Show with the range as yyyy-MM-dd extras. Both date fields
 * share one DatePickerDialog, and the num field tells its listener which field to fill.
 * checkDateRange compares the picked months with today's date, which findViews stores in
 * StaticBean.E and dymd. Each check that fails posts a code to the main-thread handler, which
 * shows a toast and closes the progress dialog. getValue and getRoomArre parse a stored server
 * reply on worker threads into the two bean lists.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONObject;

public class Arrearage extends Activity
{
	private ImageButton btnback;
	private TextView txttitle, txtleft, txtsucmail;
	private Intent intent;
	private ImageButton btnmenu;
	private ChangCCodeView changCCodeView;// 验证码加载刷新等

	private String nameSpace, methodName;
	/**
	 * Filled only by getRoomArre when its num is 2; both lists are assigned from a worker thread.
	 */
	private List<ArrearageBean> complist, complists;

	private CustomProgressDialog progressDialog = null;
	private Handler handler;

	/**
	 * Set to 1 by clickStartDate and 2 by clickEndDate; onDateSet reads it to choose which field
	 * receives the picked month.
	 */
	private int num = 0;

	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;

	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView showDate = null;
	private TextView showEndDate = null;
	/**
	 * ymd and endymd are written only by checkDateRange when it returns true, and
	 * clickOnlineQuerys then sends them as extras; dymd is today as yyyy-MM-dd, used to clamp the
	 * end date.
	 */
	private String ymd = null;
	private String endymd = null;
	private String dymd = null;

	private String replyText = null;
	private String result = null;

	private Calendar calendar = null;// 创建日历
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage);
		findViews();
		// Codes 1, 2, 3, 5, 6 and 7 each show a toast and close the progress dialog; code 0 only
		// opens it.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						startProgressDialog();
						break;

					case 1:
						Toast.makeText(Arrearage.this, "请选择起止时间", 3000).show();
						stopProgressDialog();
						break;

					case 2:
						Toast.makeText(Arrearage.this, "起始时间不能大于或等于当前日期", 3000).show();
						stopProgressDialog();
						break;

					case 3:
						Toast.makeText(Arrearage.this, "起止时间不能大于6个月", 3000).show();
						stopProgressDialog();
						break;

					case 5:
						// result holds the ErrorMessage that getValue's worker thread stored
						// before it posted code 5.
						Toast.makeText(Arrearage.this, "" + result, 3000).show();
						stopProgressDialog();
						break;

					case 6:
						Toast.makeText(Arrearage.this, "截止日期不能大于当前时间", 3000).show();
						stopProgressDialog();
						break;

					case 7:
						Toast.makeText(Arrearage.this, "截止日期不能小于起始日期", 3000).show();
						stopProgressDialog();
						break;

				}
			}
		};

	}

	public void findViews()
	{
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("在线缴费历史");

		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期
		// 取得年月日
		mycalendar.setTime(mydate);

		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);// 注意我们的月份是MONTH+1
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);

		// 获取当前年月日的值
		StaticBean.DDATE = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString();

		// Today as a plain yyyyMMdd number string, which checkDateRange parses with
		// Integer.parseInt and compares against the picked months.
		StaticBean.E = new StringBuilder().append(mYear).append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append((mDay < 10) ? "0" + mDay : mDay).toString();

		dymd = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();

		showDate = (TextView) this.findViewById(R.id.edtstarttime);
		// Calendar.MONTH is 0-based, so printing mMonth shows the previous month: in March (2) the
		// field reads year-02. In January (0) it shows 01 of the same year, and from November on
		// the value is printed without padding.
		showDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth < 10) ? new StringBuilder().append("0").append((mMonth == 0) ? 1 : mMonth).toString() : mMonth).toString());

		showEndDate = (TextView) this.findViewById(R.id.edtendtime);
		// The end field starts at the current month, with the 0-based month shifted by one and
		// zero-padded.
		showEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString());

		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);

	}

	/**
	 * Parses replyText on a worker thread. IsSuccess "true" continues to getRoomArre. Anything else
	 * posts code 5, which toasts ErrorMessage. Parse errors are only printed.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{

					JSONObject item = new JSONObject(replyText);
					String suc = item.optString("IsSuccess");
					result = item.optString("ErrorMessage");
					if (suc.equals("true"))
					{
						getRoomArre(replyText, num);
					}
					else
					{
						handler.sendEmptyMessage(5);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * For num 2 it replaces both lists with the SQTUtil parse results on a new thread; for other
	 * num values it does nothing. Parse failures are printed, and the fresh empty lists stay in
	 * place.
	 */
	public void getRoomArre(final String data, final int num)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (num)
				{
					case 2:
						complist = new ArrayList<ArrearageBean>();
						complists = new ArrayList<ArrearageBean>();
						try
						{
							complist = SQTUtil.getArrearageInfo(data);
							complists = SQTUtil.getArrearageInfos(data);
							int length = complist.size();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
				}
			}
		}).start();
	}

	public void clickStartDate(View v)
	{
		num = 1;
		// num must be set before the dialog can fire onDateSet. showDialog builds the dialog
		// through onCreateDialog only for the first request; later calls reuse that dialog.
		showDialog(SHOW_DATAPICK);

		int SDKVersion = Arrearage.getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		// mdialog is the instance that onCreateDialog created, so this search relies on the dialog
		// already existing.
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
		if (dp != null)
		{
			// Hides the view at index 2 of the picker's inner layout, on SDK below 11 and above
			// 14. Versions 11 to 14 keep every column, and a null dp skips this step.
			if (SDKVersion < 11)
			{
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
			else if (SDKVersion > 14)
			{
				View c0 = dp.getChildAt(0);
				View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
				View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
				if (c2 != null) c2.setVisibility(View.GONE);
			}
		}
	}

	public void clickEndDate(View v)
	{
		num = 2;
		showDialog(SHOW_DATAPICK);

		int SDKVersion = Arrearage.getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
		if (dp != null)
		{
			if (SDKVersion < 11)
			{
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
			else if (SDKVersion > 14)
			{
				View c0 = dp.getChildAt(0);
				View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
				View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
				if (c2 != null) c2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		mdialog = null;
		switch (id)
		{
			case SHOW_DATAPICK:
				calendar = Calendar.getInstance();// 创建日历
				// The picker starts at the date the dialog is first built, because it takes the
				// calendar's year, month and day from that moment.
				mdialog = new DatePickerDialog(Arrearage.this, new DatePickerDialog.OnDateSetListener()
				{
					// 自定义对话框时间监听器
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
					{
						if (num == 1)
						{
							// Only year and month are stored; the picked day is dropped, and
							// checkDateRange later adds its own day.
							showDate.setText(new StringBuilder().append(year).append("-").append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).toString());
						}
						else
						{
							showEndDate.setText(new StringBuilder().append(year).append("-").append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).toString());
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return mdialog;
	}

	/**
	 * Depth-first search of the view tree; it returns the first DatePicker it finds, or null if
	 * there is none or the group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group)
	{
		if (group != null)
		{
			for (int i = 0, j = group.getChildCount(); i < j; i++)
			{
				View child = group.getChildAt(i);
				if (child instanceof DatePicker)
				{
					return (DatePicker) child;
				}
				else if (child instanceof ViewGroup)
				{
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null) return result;
				}
			}
		}
		return null;
	}

	/**
	 * @ func=[获取SDK版本号] 
	 */
	public static int getSDKVersionNumber()
	{
		int sdkVersion;
		try
		{
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		}
		catch (NumberFormatException e)
		{
			// A non-numeric SDK string maps to 0, which the date-click handlers treat as below 11.
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	public void clickQuery(View v)
	{
	}

	// 在线缴费
	public void clickOnlineQuerys(View v)
	{
		// Starts the next screen only when checkDateRange accepts the range; that call also sets
		// ymd and endymd.
		if (checkDateRange())
		{
			intent.setClass(Arrearage.this, Arrearage_Quiry_Show.class);
			intent.putExtra("type", "online");
			intent.putExtra("ymd", ymd);
			intent.putExtra("endymd", endymd);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	class ClickBack implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Arrearage.this.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removes the receiver that the code view holds, so the activity no longer receives its
		// broadcasts after it is destroyed.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		super.onDestroy();
	}

	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(Arrearage.this, 0);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Setting the field to null makes the next startProgressDialog build a new dialog.
			progressDialog = null;
		}
	}

	public boolean checkDateRange()
	{
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();

		if (date.equals("") || enddate.equals(""))
		{
			handler.sendEmptyMessage(1);
			return false;
		}
		else
		{
			// The start month becomes the 1st of that month as an int. For example, "2023-10"
			// becomes 20231001.
			int qdate = Integer.parseInt(new StringBuilder(date.replaceAll("-", "")).append("01").toString());
			String str = enddate.replaceAll("-", "");
			// The end month becomes yyyyMM followed by the day string that DateUtil.getDate
			// returns for it.
			int zdate = Integer.parseInt(new StringBuilder(str).append(DateUtil.getDate(enddate)).toString());

			int ddate = Integer.parseInt(StaticBean.E);
			String substr = StaticBean.E.substring(4, 6);

			// Joda parses "yyyy-MM" as the first day of that month, so the span counts from one
			// month start to the other.
			DateTime date1 = new DateTime(date);
			DateTime date2 = new DateTime(enddate);

			Days dayss = Days.daysBetween(date1, date2);

			// The checks run in a fixed order: start not before today (2), end not after start
			// (7), span over 185 days (3), then end past today.
			if (qdate >= ddate)
			{
				handler.sendEmptyMessage(2);
				return false;
			}
			else if (zdate <= qdate)
			{
				handler.sendEmptyMessage(7);
				return false;
			}
			else if (dayss.getDays() > 185)
			{
				handler.sendEmptyMessage(3);
				return false;
			}
			else if (zdate > ddate)
			{
				// The end month's last day is past today. The range is rejected (6) only if even
				// the 1st of the end month is after today.
				int zdates = Integer.parseInt(new StringBuilder(str).append("01").toString());

				if (zdates > ddate)
				{
					handler.sendEmptyMessage(6);
					return false;
				}
				else
				{
					ymd = showDate.getText() + "-01";
					// The end month is the current one, so endymd is clamped to today instead of
					// the month's end.
					endymd = dymd;
					return true;
				}
			}
			else
			{
				ymd = showDate.getText() + "-01";
				// Both bounds are in the past: the range runs from the 1st of the start month to
				// the DateUtil day of the end month.
				endymd = showEndDate.getText() + "-" + DateUtil.getDate(enddate);
				return true;
			}
		}
	}
}
