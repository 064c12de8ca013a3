/*
 * Lets the user pick a start and end month for the payment history and checks that range against
 * today's date. onCreate builds the layout, and findViews fills both month fields (start is last
 * month, end is this month) and writes today's date into StaticBean. The two click handlers set
 * num and open one shared DatePickerDialog, whose callback writes the picked year and month into
 * the field num selects. checkDateRange reads both fields and either reports a problem as a code
 * to the handler, which turns it into a toast, or stores the range in ymd and endymd and returns
 * true.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 缴费历史
 * 
 * */
public class Estate_Quiry extends Activity {

	/**
	 * Created at the end of onCreate; checkDateRange posts codes 1 to 5 to it, so it must not run
	 * before onCreate finishes.
	 */
	private Handler handler;// 创建handler对象
	private ImageButton btnback,btnmenu;
	private TextView txtleft,txttitle,txtsucmail;
	private Intent intent;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; DATE_DIALOG_ID is not
	 * referenced in this class.
	 */
	private final static int SHOW_DATAPICK = 0;
	private final static int DATE_DIALOG_ID = 1;
	@SuppressWarnings("unused")
	private int mYear,mMonth,mDay;
	/**
	 * 1 while the start field is being picked, 2 for the end field; onDateSet writes to the start
	 * field only when this is 1.
	 */
	private int num =0;
	private TextView showDate = null;  
	private TextView showEndDate = null;  
	/**
	 * Range start as yyyy-MM-01, written only when checkDateRange returns true; endymd is written
	 * in the same cases.
	 */
	private String ymd=null;
	private String endymd=null;
	private String dymd=null;//现在的时间
	private Dialog mdialog;
	private CustomerSpinner roomsp;
	/**
	 * Source of the spinner entries; findViews copies it into lists and attaches an adapter only
	 * when that list has entries.
	 */
	private String str[] = new String[0];
	private ArrayAdapter<String> adapter;// 建立下拉列表的适配器
	private ArrayList<String> lists;
	private Calendar calendar = null;//用于获取当前时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.estate_quiry);
		findViews();
		/**
		 * 实例化handler
		 * 
		 * */
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(Estate_Quiry.this, "请选择起止时间", 3000).show();
					break;
				case 2:
					Toast.makeText(Estate_Quiry.this, "起始时间不能大于或等于当前日期", 3000).show();
					break;
				case 3:
					Toast.makeText(Estate_Quiry.this, "起止日期不能大于6个月" ,3000).show();
					break;
				case 4:
					Toast.makeText(Estate_Quiry.this, "截止日期不能大于当前时间" ,3000).show();
					break;
				case 5:
					Toast.makeText(Estate_Quiry.this, "截止日期不能小于起始日期" ,3000).show();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * findByViews
	 * 
	 * */
	public void findViews(){
		//查询楼盘+房间(Spinner)
		roomsp = (CustomerSpinner) findViewById(R.id.spinneres);
			lists = new ArrayList<String>();
				for (int i = 0; i < str.length; i++) {
					lists.add(str[i]);
				}
				if(lists.size()>0){
					roomsp.setList(lists);
					adapter = new ArrayAdapter<String>(this,R.layout.myspinner, lists);
					// 将adapter 添加到spinner中
					roomsp.setAdapter(adapter);
				}
		//返回按钮
		intent = new Intent();
		btnback=(ImageButton)findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle=(TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费历史");
		//获取系统时间
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
		Date mydate=new Date();
		mycalendar.setTime(mydate);
		mYear=mycalendar.get(Calendar.YEAR);
		mMonth=mycalendar.get(Calendar.MONTH);
		mDay=mycalendar.get(Calendar.DAY_OF_MONTH);
		// Current year and month as yyyy-MM, with the month zero-padded after converting
		// Calendar's zero-based month.
		StaticBean.DDATE=mYear+"-"+((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1));
		// Today as yyyyMMdd digits, parsed to an int in checkDateRange. Month and day are
		// zero-padded so that numeric order matches date order.
		StaticBean.E=mYear+""+((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1))+""+(mDay<10?("0"+mDay):mDay);
		dymd=mYear+"-"+((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1))+"-"+(mDay<10?("0"+mDay):mDay);
		//    显示时间控件
		showDate = (TextView) findViewById(R.id.edtstarttimees);  
		// mMonth is zero-based, so without +1 it is last month's number; January (0) wraps to
		// December of the previous year, e.g. mMonth 0 in year Y shows (Y-1)-12 and mMonth 4 shows
		// Y-04.
		showDate.setText(mMonth==0?((mYear-1)+"-12"):(mYear+"-"+(mMonth<10?("0"+mMonth):mMonth)));
		showEndDate = (TextView) findViewById(R.id.edtendtimei);
		showEndDate.setText(mYear+"-"+((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1)));
	}
	/**
	 * 选择起始日期
	 * 
	 * */
	public void clickStartDate(View v){
		// Must be set before showDialog so the shared dialog's listener fills the start field.
		num=1;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = "+SDKVersion);
		// day invisible
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
		// The picker is found by walking the dialog's view tree; the child at index 2 that gets
		// hidden differs in nesting by API level, and levels 11 to 14 are left unchanged.
		if (dp != null) {
			
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}else if(SDKVersion > 14){
				View c0 = dp.getChildAt(0);
				View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
				View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
				if (c2 != null) c2.setVisibility(View.GONE);

			}
		}
	}
	/**
	 * 选择截止日期
	 * 
	 * */
	public void clickEndDate(View v){
		// Same flow as clickStartDate, but the picked month goes to the end field.
		num=2;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = "+SDKVersion);
		// day invisible
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
		if (dp != null) {
			
			if (SDKVersion < 11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}else if(SDKVersion > 14){
				View c0 = dp.getChildAt(0);
				View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
				View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
				if (c2 != null) c2.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 显示日期
	 * 
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {  
		// Activity caches the dialog after the first call, so this runs once and later showDialog
		// calls reuse the same mdialog and listener, which is why num selects the target field.
		mdialog = null;
		switch (id) {
		case SHOW_DATAPICK:
			// The picker opens on today's date; only year and month of the choice are used.
			calendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(this,  
					new DatePickerDialog.OnDateSetListener() {  
						public void onDateSet(DatePicker dateP, int year,  
								int month, int day) {  
							//为DatePicker指定监听器  
							if(num==1){
								// Picker months are zero-based, so month+1 is padded to two
								// digits, e.g. month 8 becomes 09.
								showDate.setText(year + "-" + (month+1 <10?("0"+(month+1)):(month+1)) );
							}else{
								showEndDate.setText(year + "-" + (month+1 <10?("0"+(month+1)):(month+1)) );
							}
						}  
					}, calendar.get(Calendar.YEAR),calendar  
							.get(Calendar.MONTH), calendar  
							.get(Calendar.DAY_OF_MONTH));  
			break;
		}
		return mdialog;  
	}
	
	/**
	 * Depth-first search that returns the first DatePicker met, or null if none exists or group is
	 * null.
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

	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string; a non-numeric value becomes 0, which the pickers
			// treat as below 11.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
	/**
	 * 返回方法
	 * 
	 * */
	class ClickBack implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}
	/**
	 * 筛选条件
	 * 
	 * */
	public boolean checkDateRange(){
		// Each field holds yyyy-MM, either from findViews or from onDateSet.
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		boolean tag=false;
		if(date.equals("") || enddate.equals("")){
			handler.sendEmptyMessage(1);
			tag=false;
		}else{
			// Start becomes yyyyMM01, e.g. 2024-02 gives 20240201, so it compares numerically with
			// today's yyyyMMdd.
			int qdate=Integer.parseInt((date.replaceAll("-", ""))+"01");
			String str=enddate.replaceAll("-", "");
			// End becomes yyyyMM followed by the day text DateUtil.getDate returns for that month.
			int zdate=Integer.parseInt(str+DateUtil.getDate(enddate));
			int ddate=Integer.parseInt(StaticBean.E);
			String duntime=StaticBean.E.substring(4,6);
			// Joda parses yyyy-MM as the first day of that month, so the day count runs from
			// first-of-month to first-of-month.
			DateTime date1=new DateTime(date);
			DateTime date2=new DateTime(enddate);
			Days dayss=Days.daysBetween(date1, date2);
			
			// Checks run in this order and the first failing one sends its code; a start month
			// that includes today, e.g. the current month, already fails here.
			if(qdate >= ddate){
				handler.sendEmptyMessage(2);
				tag=false;
			}else if(zdate <= qdate){
				handler.sendEmptyMessage(5);
				tag=false;
			}else if(dayss.getDays()>180){
				handler.sendEmptyMessage(3);
				tag=false;
			}else if(zdate > ddate){
				int zdates=Integer.parseInt(str+"01");
				if(zdates > ddate){
					handler.sendEmptyMessage(4);
					tag=false;
				}else{
					ymd=showDate.getText()+"-"+"01";
					endymd=dymd;
					tag=true;
				}
			}else{
				// Normal case: range covers the start month's first day through the end month's
				// last day as given by DateUtil.getDate.
				ymd=showDate.getText()+"-"+"01";
				endymd=showEndDate.getText()+"-"+DateUtil.getDate(enddate);
				tag=true;
			}
		}
		return tag;
	}
}
