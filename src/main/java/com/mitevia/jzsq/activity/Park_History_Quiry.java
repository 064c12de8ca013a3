/*
 * Lets the user pick a start month and an end month for parking history, checks the range against
 * today, and then opens Park_Quiry_Show with a start date and a resolved end date. findViews
 * records today in fields and in StaticBean and fills both month labels. The two click handlers
 * reuse one cached date-picker dialog, whose listener writes to whichever label num selects.
 * checkDateRange turns the labels into yyyyMMdd integers, checks them in a fixed order, and
 * reports each failure as a code that the handler turns into a toast.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class Park_History_Quiry extends Activity {
    
	
	private Intent intent;
	
	private ImageButton btnback;//返回
	private ImageButton btnmenu;//菜单
	
	private TextView txttitle;//抬头
	private TextView txtleft;//抬头left
	private TextView txtsucmail;//抬头邮箱
	
	private TextView showDate = null; //起始日期  
	private TextView showEndDate = null; //截至日期
	private int mYear;  
	private int mMonth;  
	private int mDay;
	private static final int SHOW_DATAPICK = 0;  
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Chooses which label the shared date dialog writes to: 1 means the start label and any other
	 * value means the end label. It must be set before showDialog.
	 */
	private int num=0;
	/**
	 * Set only when checkDateRange succeeds, then passed as an extra; it is always the start
	 * month's first day in yyyy-MM-dd form.
	 */
	private String ymd = null;
	private String endymd = null;
	/**
	 * Today as yyyy-MM-dd. It becomes the end date when the chosen end month is the current month.
	 */
	private String dymd = null;
	private Dialog mdialog;
	private Calendar calendar = null;
	
	private Handler handler;
	
	private ChangCCodeView changCCodeView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park_history_quiry);
		
		findViews();
		// Maps checkDateRange's failure codes 1 to 5 to toasts. The code numbers do not follow the
		// order in which the checks run.
		handler=new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case 1://如果起止日期为空
					Toast.makeText(Park_History_Quiry.this, "请选择起止时间", 3000).show();
					break;
				case 2://如果开始时间大于等于当前时间
					Toast.makeText(Park_History_Quiry.this, "起始时间不能大于或等于当前日期", 3000).show();
					break;
				case 3://如果起止日期大于6个月，
					Toast.makeText(Park_History_Quiry.this, "起止日期不能大于6个月", 3000).show();
					break;
				case 4://如果截至日期大于当前月份
					 Toast.makeText(Park_History_Quiry.this, "截止日期不能大于当前时间", 3000).show();
					 break;
				case 5://如果截止日期小于起始日期
					 Toast.makeText(Park_History_Quiry.this, "截止日期不能小于起始日期", 3000).show();
					 break;
				default:
					break;
				}
			}
		};
	}
	
	public void findViews(){
		intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);
    	btnback.setImageResource(R.drawable.d_topback);
    	btnback.setVisibility(View.VISIBLE);
    	btnback.setBackgroundResource(R.drawable.btn_back_bg);
    	btnback.setOnClickListener(new ClickBack());
    	
    	txttitle = (TextView)findViewById(R.id.txtname);
    	txttitle.setText(R.string.park);
    	Calendar mycalendar=Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);//为Calendar对象设置时间为当前日期
        mYear = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
        mMonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
        
        StaticBean.DDATE=mYear+"-"+(mMonth+1<10?("0"+(mMonth+1)):(mMonth+1));
        // StaticBean.E holds today as yyyyMMdd, zero-padded; for month index 2 and day 5 it ends
        // in 0305. checkDateRange parses it as today's integer.
        StaticBean.E=mYear+""+(mMonth+1<10?("0"+(mMonth+1)):(mMonth+1))+""+(mDay<10?("0"+mDay):mDay);
        dymd=mYear+"-"+(mMonth+1<10?("0"+(mMonth+1)):(mMonth+1))+"-"+(mDay<10?("0"+mDay):mDay);
        showDate = (TextView) findViewById(R.id.edtstarttime);
        // Fills the start label with the previous month's number, because mMonth is zero-based. In
        // month index 2 it shows 02 while the end label shows 03. In month index 0 both labels
        // show 01.
        showDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth<10)?("0"+(mMonth==0?1:mMonth)):mMonth));
        
        showEndDate = (TextView) findViewById(R.id.edtendtime);
        showEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1<10)?(0+""+(mMonth+1)):(mMonth+1)));
        
        changCCodeView=(ChangCCodeView)findViewById(R.id.changecode);
	}
	
	
	public void clickStartDate(View v){//设置起始日期
		num=1;
		// showDialog builds mdialog through onCreateDialog on the first call and reuses the
		// Activity's cached dialog after that, so mdialog is set for the lookup below.
		showDialog(SHOW_DATAPICK);  
		
		int SDKVersion=getSDKVersionNumber();
		System.out.println("SDKVersion = "+SDKVersion);
		
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
			      .getDecorView());

			    if (dp != null) {
			      // Hides the third child of the picker's first inner group on these API levels.
			      // Levels 11 to 14 are left as they are. An unparsable level counts as 0 and
			      // takes this branch.
			      if(SDKVersion<11){
			    	  ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
					          View.GONE);
			      }else if(SDKVersion>14){
			    	  View c0 = dp.getChildAt(0);
			    	  View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
			    	  View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
			    	  if (c2 != null) {
			    		  c2.setVisibility(View.GONE);
			    	  }
			      }
			    }
	}
	
	public void clickEndDate(View v){//设置截至日期
		// Same flow as clickStartDate, except that num 2 sends the dialog's result to the end
		// label.
		num=2;
		showDialog(SHOW_DATAPICK);
		
		int SDKVersion=getSDKVersionNumber();
		System.out.println("SDKVersion = "+SDKVersion);
		
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
			      .getDecorView());

			    if (dp != null) {
			      if(SDKVersion<11){
			    	  ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
					          View.GONE);
			      }else if(SDKVersion>14){
			    	  View c0 = dp.getChildAt(0);
			    	  View c1 = (c0 instanceof ViewGroup) ? ((ViewGroup) c0).getChildAt(0) : null;
			    	  View c2 = (c1 instanceof ViewGroup) ? ((ViewGroup) c1).getChildAt(2) : null;
			    	  if (c2 != null) {
			    		  c2.setVisibility(View.GONE);
			    	  }
			      }
			    }
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the broadcast receiver held by the ChangCCodeView before the activity is
		// torn down.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		super.onDestroy();
	}
	
	class ClickBack implements OnClickListener{
		@Override
		public void onClick(View v) {
			 finish();
		}
	}
	
	protected Dialog onCreateDialog(int id) {   
        mdialog = null;
        
        switch (id) {  
        
            // The listener reads num when a date is set, not when the dialog is built, so one
            // cached dialog serves both labels. The dialog opens on today's date and writes only
            // the year and a zero-padded month.
            case SHOW_DATAPICK:  
            	calendar = Calendar.getInstance();
            	mdialog = new DatePickerDialog(  
                this,   
                new DatePickerDialog.OnDateSetListener() {   
                    public void onDateSet(DatePicker dp, int year,   
                            int month, int dayOfMonth) {
                    	if(num==1){
                    		showDate.setText(new StringBuilder().append(year).append("-")   
                                    .append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)));
                    	}else{
                    		showEndDate.setText(new StringBuilder().append(year).append("-")   
                                    .append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)));
                    	}
                    	
                    }   
                },   
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar   
                        .get(Calendar.DAY_OF_MONTH));  
               
            
             break;  
        }
        return mdialog;  
    }  
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null when
	 * group is null or contains none.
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
	 * @return The API number of the current Android SDK. 
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Parses the string form of the API level; a non-numeric value gives 0.
			sdkVersion =  Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;

	}
	
	public void clickHistoryQuiry(View v){//历史信息查询
		if(checkDateRange()){
			intent.setClass(Park_History_Quiry.this, Park_Quiry_Show.class);
			intent.putExtra("type", "query");
			intent.putExtra("ymd", ymd);
			intent.putExtra("endymd", endymd);
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Park_Quiry_Show in
			// the task before this intent is delivered to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	public boolean checkDateRange(){//起止日期不能为空
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		if(date.equals("")||enddate.equals("")){
			handler.sendEmptyMessage(1);
			return false;
		}else{
			// The start label becomes yyyyMM01; for example, month 03 ends in 0301. zdate appends
			// the value DateUtil.getDate returns for the end label to the end month, and ddate is
			// today's yyyyMMdd.
			int qdate = Integer.parseInt(date.replaceAll("-", "")+"01");
			String str = enddate.replaceAll("-", "");
			int zdate = Integer.parseInt(str+DateUtil.getDate(enddate));
			int ddate = Integer.parseInt(StaticBean.E);
			String ddym=StaticBean.E.substring(4, 6);
			
			// Joda parses each yyyy-MM label as the first day of that month, so dayss counts days
			// between the two month starts. Month 01 and month 07 of one year are 181 or 182 days
			// apart, which exceeds 180 and triggers code 3.
			DateTime date1 = new DateTime(date);//起始日期
			DateTime date2 = new DateTime(enddate);//截止日期
			Days dayss = Days.daysBetween(date1, date2);
			
			// Checks run in this order and the first failure wins: start not before today, end not
			// after start, span over 180 days, end later than today.
			if(qdate>=ddate){//开始日期大于或等于当前日期
				handler.sendEmptyMessage(2);
				return false;
			}else if(zdate<=qdate){//如果结束日期小于或等于起始日期
				handler.sendEmptyMessage(5);
				return false;
			}else if(dayss.getDays()>180){//起止日期不能大于6个月
				handler.sendEmptyMessage(3);
				return false;
			}else if(zdate>ddate){//如果截至日期大于当前日期
				// The end month's first day decides this case. If even that day is after today,
				// the whole month lies ahead and code 4 is sent. Otherwise the end month is the
				// current month, and endymd is cut back to today.
				int zdates=Integer.parseInt(str+"01");
				if(zdates>ddate){
					handler.sendEmptyMessage(4);
					return false;
				}else{
					ymd = showDate.getText()+"-01";
					endymd = dymd;
					return true;
				}
			}else{
				ymd = showDate.getText()+"-01";
				// The end date joins the end label with the value DateUtil.getDate returns for it.
				endymd = showEndDate.getText()+"-"+DateUtil.getDate(enddate);
				return true;
			}
		}
	}
}
