/*
 * Lets the user pick a start and an end month for a service-request or complaint history query,
 * checks the range and opens the matching history screen. The screen title comes from the
 * launching intent's "type" extra and decides both the target activity and which service codes the
 * broadcast receiver accepts. Both month fields share one date dialog, and the num field records
 * which field opened it so the set callback writes to the right TextView. A query first runs
 * checkDateRange, which stores yyyy-MM-dd bounds in ymd and endymd, and only then puts them on the
 * reused launch intent. Validation errors go as message codes to a main-thread Handler that shows
 * toasts.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 类功能说明：服务申请单
 */
public class Apply_Complaint extends Activity implements View.OnClickListener {

    private TextView txttitle;
    private TextView txtleft;
    private TextView txtsucmail;
    private ImageButton btnback;
    private ImageButton btnmenu;
    private ChangCCodeView changCCodeView;
    /**
     * Dialog id passed to showDialog; onCreateDialog builds the date picker only for id 0.
     */
    private int SHOW_DATAPICK = 0;
    private int DATE_DIALOG_ID = 1;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Which month field the shared dialog is serving: 1 for the start field, any other value (the
     * end dialog sets 2) for the end field.
     */
    private int num = 0;
    private TextView showDate = null; // 显示日期
    private TextView showEndDate = null; // 显示日期
    /**
     * Query bounds in yyyy-MM-dd form, filled only when checkDateRange passes and sent as the
     * "ymd" and "endymd" extras.
     */
    private String ymd = null;
    private String endymd = null;
    private String dymd = null;
    private Calendar calendar = null;
    /**
     * Holds the dialog built by onCreateDialog; the show methods read it right after showDialog to
     * find its DatePicker.
     */
    private Dialog mdialog;
    private Handler handler;
    private Intent intent;
    /**
     * Screen title from the "type" extra, compared with the service-request title to choose the
     * history screen and the service codes the screen requires.
     */
    private String titles;
    private String type;
    private MyReceiver mReceiver;

    class ClickBack implements View.OnClickListener {
        public void onClick(View v) {
            Apply_Complaint.this.finish();
        }
    }

    /**
     * Activity被创建时被回调。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.apply_complaint);
        findViews();

        // Listens for the unbound-client-code action and the service-type change action; onDestroy
        // undoes this registration.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("receiver_not_bind_client_code");
        filter.addAction("service_type_changed");
        registerReceiver(mReceiver, filter);

        // Maps the codes checkDateRange posts to toasts: 1 for an empty field, 2 for a start not
        // before today, 3 for a span over 180 days, 5 for an end not after the start.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(Apply_Complaint.this, "请选择起止日期", 3000).show();
                        break;
                    case 2:
                        Toast.makeText(Apply_Complaint.this, "起始日期不能大于当前日期", 3000).show();
                        break;
                    case 3:
                        Toast.makeText(Apply_Complaint.this, "起止日期不能大于6个月", 3000).show();
                        break;
                    case 4:
                        Toast.makeText(Apply_Complaint.this, "截止日期不能大于当前时间", 3000).show();
                        break;

                    case 5:
                        Toast.makeText(Apply_Complaint.this, "截止日期不能小于起始日期", 3000).show();
                        break;
                }
            }
        };
    }

    public void findViews() {
        // The launching intent is kept in the field and later reused, extras included, to start
        // the history screen.
        intent = new Intent();
        intent = getIntent();
        titles = intent.getStringExtra("type");
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText(titles + "");
        // Today's date, read from a China-locale calendar, seeds the shared static dates and both
        // default field values.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);
        // 设置当只打开本界面时，默认显示当前时间
        mYear = mycalendar.get(Calendar.YEAR);
        mMonth = mycalendar.get(Calendar.MONTH);
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
        // Current month as yyyy-MM in shared static state; Calendar months start at 0, so mMonth 2
        // is written as -03.
        StaticBean.DDATE = mYear + "-"
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1));
        // checkDateRange parses E as today's date. It is fixed when the screen opens and is not
        // refreshed afterwards.
        StaticBean.E = mYear + ""
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                + (mDay < 10 ? "0" + mDay : mDay);
        dymd = mYear + "-"
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                + "-" + (mDay < 10 ? "0" + mDay : mDay);
        // The start field defaults to the previous month by printing the zero-based mMonth as it
        // is: mMonth 4 prints -04. January (mMonth 0) prints -01, the current month, and mMonth 10
        // and 11 print unpadded as 10 and 11.
        showDate = (TextView) findViewById(R.id.edtstarttimeac);
        showDate.setOnClickListener(this);
        // 默认设置起始月份
        showDate.setText(mYear
                + "-"
                + ((mMonth < 10) ? "0" + (mMonth == 0 ? 1 : mMonth) : mMonth));
        // The end field defaults to the current month, so a fresh screen offers the span from last
        // month to this one, except in January where both fields show -01.
        showEndDate = (TextView) findViewById(R.id.edtendtimeac);
        showEndDate.setOnClickListener(this);
        // 默认设置当前月份
        showEndDate.setText(mYear
                + "-"
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)));
        changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
    }

    // 显示日期选择控件方法
    @SuppressWarnings("deprecation")
    private void showStartTimeDialog() {
        // The target field is set before the dialog shows, because onDateSet reads num only when
        // the user confirms.
        num = 1;
        // The Activity keeps managed dialogs by id, so onCreateDialog runs only the first time id
        // 0 is shown; later calls reuse the same dialog and the same mdialog instance.
        showDialog(SHOW_DATAPICK);
        int SDKVersion = getSDKVersionNumber();
        System.out.println("SDKVersion = " + SDKVersion);
        // The DatePicker has no id in the dialog layout, so it is found by walking the dialog's
        // view tree.
        DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
                .getDecorView());
        if (dp != null) {
            // Hides the third child of the picker's inner layout: below SDK 11 it sits one level
            // down, above 14 two levels down, and levels 11 to 14 are left unchanged. A version of
            // 0 from a parse failure takes the first branch.
            if (SDKVersion < 11) {
                ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
                        View.GONE);
            } else if (SDKVersion > 14) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
                        .getChildAt(2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * @function :起始日期设置
     */
    public void clickStartDate(View v) {
        // Same path as tapping the start field through onClick.
        showStartTimeDialog();
    }

    // 显示日期选择控件方法
    @SuppressWarnings("deprecation")
    private void showEndTimeDialog() {
        // Any num other than 1 sends the picked month to the end field.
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


    /**
     * @function :结束日期设置
     */
    public void clickEndDate(View v) {
        showEndTimeDialog();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Reset first, so that any id other than 0 returns null and no dialog is shown.
        mdialog = null;
        switch (id) {
            case 0:
                // 得到系统的日历
                calendar = Calendar.getInstance();
                mdialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            // 重写确认按钮的方法
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                // Writes the year and the 1-based, zero-padded month as yyyy-MM
                                // and drops the picked day: month 0 becomes -01, month 10 becomes
                                // -11.
                                if (num == 1) {
                                    showDate.setText(new StringBuilder()
                                            .append(year)
                                            .append("-")
                                            .append((month + 1) < 10 ? "0"
                                                    + (month + 1)
                                                    : (month + 1)).toString());

                                } else {
                                    showEndDate
                                            .setText(new StringBuilder()
                                                    .append(year)
                                                    .append("-")
                                                    .append((month + 1) < 10 ? "0"
                                                            + (month + 1)
                                                            : (month + 1))
                                                    .toString());

                                }
                            }
                        }, calendar.get(Calendar.YEAR), // 传入年份
                        calendar.get(Calendar.MONTH), // 传入月份
                        calendar.get(Calendar.DAY_OF_MONTH)// 传入天数
                );
                break;
            default:
                break;
        }
        return mdialog;
    }

    /**
     * 在xml布局未指定id 取出DatePickerDialog中的DatePicker。
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker it finds; it returns null when the
        // group is null or contains none.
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

    /**
     * Parses the string SDK field; a non-numeric value yields 0.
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

    @Override
    protected void onDestroy() {
        // Unregisters the receiver exposed by the code view as well as this activity's own before
        // the activity is torn down.
        unregisterReceiver(changCCodeView.getMyBroadCast1());
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * @function :按日期查询
     */
    public void clickOnlineQuerya(View v) {
        // An empty title launches nothing. The exact service-request title opens the request
        // history, and any other title opens the complaint history with the title forwarded as
        // "type".
        if (!titles.equals("")) {
            if (titles.equals("服务申请单")) {
                if (checkDateRange()) {
                    // Reuses the launch intent, so its original extras travel too; the range is
                    // added only after checkDateRange has set ymd and endymd.
                    this.intent.setClass(Apply_Complaint.this, Apply_History_Show.class);
                    this.intent.putExtra("ymd", ymd);
                    this.intent.putExtra("endymd", endymd);
                    // CLEAR_TOP finishes any activities above an existing instance of the target
                    // in the task instead of stacking a second one.
                    this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                if (checkDateRange()) {
                    this.intent.setClass(Apply_Complaint.this, Complaint_History_Show.class);
                    this.intent.putExtra("ymd", ymd);
                    this.intent.putExtra("endymd", endymd);
                    this.intent.putExtra("type", titles);
                    this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns true and fills ymd and endymd only when every check passes; each failure posts one
     * code to handler and returns false.
     */
    public boolean checkDateRange() {
        boolean flag = false;
        String date = showDate.getText().toString().trim();
        String enddate = showEndDate.getText().toString().trim();
        if (date.equals("") || enddate.equals("")) {
            handler.sendEmptyMessage(1);
        } else {
            // The start becomes an integer for the 1st of its month: yyyy-03 turns into yyyy0301,
            // which can be compared with E written as yyyyMMdd.
            int qdate = Integer.parseInt((date.replaceAll("-", "")) + "01");
            String enddigits = enddate.replaceAll("-", "");
            // The end's day suffix comes from DateUtil.getDate for the end month and is used again
            // for endymd.
            int zdate = Integer.parseInt(enddigits + DateUtil.getDate(enddate));
            int ddate = Integer.parseInt(StaticBean.E);
            String jdate = StaticBean.E.substring(4, 6);

            // Joda parses each yyyy-MM text as the first day of that month, so the span counts
            // whole months: January to June is 151 or 152 days and passes, and January to July is
            // 181 or 182 days and is rejected.
            DateTime date1 = new DateTime(date);
            DateTime date2 = new DateTime(enddate);
            Days dayss = Days.daysBetween(date1, date2);
            // The checks run in order and only the first failure is reported. A start in the
            // current month fails here only on the 1st, when yyyyMM01 equals today.
            if (qdate >= ddate) {
                handler.sendEmptyMessage(2);
            } else if (zdate <= qdate) {
                handler.sendEmptyMessage(5);
            } else if (dayss.getDays() > 180) {
                handler.sendEmptyMessage(3);
            } else {
                // The bounds become yyyy-MM-01 and yyyy-MM plus the DateUtil day suffix.
                ymd = showDate.getText() + "-" + "01";
                endymd = showEndDate.getText() + "-"
                        + DateUtil.getDate(enddate);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Both month fields open the shared dialog; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.edtstarttimeac:
                showStartTimeDialog();
                break;
            case R.id.edtendtimeac:
                showEndTimeDialog();
                break;
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An unbound client code shows the shared dialog. A service-type change re-reads the
            // stored codes and closes the screen when none of the codes this title needs are
            // present.
            if ("receiver_not_bind_client_code".equals(intent.getAction())) {
                CommonUtils.showNotBindClientCodeDialog(Apply_Complaint.this);
            } else if ("service_type_changed".equals(intent.getAction())) {
                // With the empty default, no code is found and the screen closes.
                String service = SharedUtil.getSharedServiceType(getApplicationContext(), "");
                if (titles.equals("服务申请单")) {
                    // The service-request screen needs code 07 or 14; any other title needs 08 or
                    // 09.
                    if ((!service.contains("07")) && (!service.contains("14"))) {
                        ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有" + txttitle.getText().toString() + "功能");
                        finish();
                    }
                } else {
                    if ((!service.contains("08")) && (!service.contains("09"))) {
                        ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有" + txttitle.getText().toString() + "功能");
                        finish();
                    }
                }
            }
        }
    }
}
