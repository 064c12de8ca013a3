/*
 * Runs a decoration (装修) service application screen. It fills the contact fields from StaticBean,
 * loads the user's houses into a spinner, collects attachments and submits the form as JSON to the
 * ApplyPropertyService web method. getValue makes the room and submit calls on a worker thread and
 * routes each reply by requestType: 1 is the room list and 2 is the submit. getRoomArre parses the
 * reply on a further thread, and getResult checks the submit result. Worker threads write the
 * shared fields result, roomlist, message and roomid, while the handler built in onCreate is the
 * only code that updates views from their messages. A broadcast receiver reloads the client code
 * and rooms, or refills the contact fields, when other screens signal a change.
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

public class Fitment_Apply extends ParentActivity {
    private static final String tag = Fitment_Apply.class.getSimpleName();

    /**
     * Android release string; onCreate compares it to "2.2" to decide whether to relax StrictMode.
     */
    public final static String VERSION = Build.VERSION.RELEASE;

    // 最上面的返回按钮等
    private ImageButton btnback;
    private TextView txttitle;
    private EditText contactname, contactphone, applycontent;
    private CustomerSpinner roomsp;
    private ProgressBar progres;
    /**
     * nameSpace and methodName are overwritten by getRooms and by the submit thread just before
     * each getValue call. replyText is written by the worker thread in getValue.
     */
    private String replyText = null, nameSpace, methodName;
    /**
     * result holds the ErrorMessage of the last getValue reply, or a local text when the room list
     * is empty, and handler cases 2, 17 and 20 show it. roomid is set by GetRoom and reset by case
     * 20. state and message are filled by getResult.
     */
    private String result = null, roomid = null, state = null, message = null;
    /**
     * Today as a yyyyMMdd integer built in findViews, with the month and day zero-padded.
     */
    private int date = 0;
    /**
     * canSubmit refreshes these four from the form on every submit attempt, and the submit thread
     * reads them. cname and cphone first hold StaticBean.USERNAME and USERPHONE for the delayed
     * fill in findViews.
     */
    private String dates = null, content = null, cname = null, cphone = null;
    private boolean first = false;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCast MyBroadCast;
    private ImageButton btnlist;
    /**
     * One Intent instance is reused by the list button and by clickApply, so extras and flags from
     * an earlier tap stay on it.
     */
    private Intent intent;
    /**
     * Replaced on a worker thread by getRoomArre. Handler case 1 copies the room names into
     * listroom in the same order, which lets GetRoom map a spinner position straight to an index
     * here.
     */
    private List<RoomBean> roomlist;
    private ArrayList<String> listroom;
    private ArrayAdapter<String> adapter;// 适配器
    // 申请加时的选项
    private TextView showDate;
    /**
     * Date fields for the picker dialog. mMonth is 0-based as returned by Calendar, so display
     * code adds 1.
     */
    private int mYear, mMonth, mDay;

    /**
     * Assigned in onCreate before getDataRoom starts any thread, because every worker posts its
     * outcome to this handler.
     */
    private Handler handler;
    // 提交申请的进度条
    private CustomProgressDialog progressDialog = null;
    private ChangCCodeView changCCodeView;

    // 上传附件PolyAccessoriesView的变量申明
    private PolyAccessoriesView polyAccessoriesView;
    /**
     * Grows in onActivityResult. The same list instance is bound to polyAccessoriesView and is
     * read by the submit thread to build PicFiles.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();

    /**
     * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Message code that makes dateandtimeHandler open the date dialog.
     */
    private static final int SHOW_DATAPICK = 0;

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On any release other than "2.2", a permitAll thread policy stops StrictMode from
        // flagging disk or network work done on the main thread.
        if (!VERSION.equals("2.2")) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jz_fitment_apply);

        // 绑定View
        findViews();

        // 设置业主信息
        setOwnerInfo();

        // 注册广播接受者
        IntentFilter filter = new IntentFilter();
        // The actions "finishchange" and "finishbind" both make the receiver reload the client
        // code and the rooms. "get_owner_info_success" only refills the name and phone fields.
        filter.addAction("finishchange");
        filter.addAction("finishbind");
        filter.addAction("get_owner_info_success");
        MyBroadCast = new MyBroadCast();
        // The receiver stays registered until onDestroy.
        registerReceiver(MyBroadCast, filter);
        // Runs on the main thread and is the only place worker threads touch the UI. The codes
        // are: 0 shows the submit progress dialog; 1 means rooms loaded; 2 means the room request
        // failed with IsRightUser "false"; 3 means no reply; 4 to 9 are validation messages
        // from canSubmit; 11 and 12 are the submit outcome; 17 is a failed non-room request; 20
        // is any other room failure or an empty room list; 21 carries the client code.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 提交数据时的进度条
                        startProgressDialog();
                        break;
                    case 1:
                        // The client code view is revealed once rooms have loaded. Cases 3 and 20
                        // reveal it on failure as well.
                        changCCodeView.setVisibility(View.VISIBLE);
                        listroom = new ArrayList<String>();
                        // getRoomArre sends code 1 only when roomlist is non-empty, so this loop
                        // always adds at least one name.
                        for (int i = 0; i < roomlist.size(); i++) {
                            String roommsg = roomlist.get(i)
                                    .getRoomname();
                            listroom.add(roommsg);
                        }
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(
                                    Fitment_Apply.this, R.layout.myspinner, listroom);
                            // The progress bar shown by getRooms is swapped back for the spinner.
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);
                        }
                        // GetRoom is attached here because case 20 may have removed it during an
                        // earlier load.
                        roomsp.setOnItemSelectedListener(new GetRoom());
                        roomsp.setClickable(true);

                        break;
                    case 2:
                        // The dialog is skipped once the activity is finishing, since it could not
                        // be shown on a closing window.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(Fitment_Apply.this)
                                    .setTitle(result + "")
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Confirm sends the user to BindClientCode with
                                                    // param 1 and clears the activities above it. Cancel
                                                    // closes this screen.
                                                    stopProgressDialog();
                                                    Intent intent = new Intent(
                                                            Fitment_Apply.this,
                                                            BindClientCode.class);
                                                    intent.putExtra("param", 1);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            }
                                    )
                                    .setNegativeButton(
                                            "取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    finish();
                                                }
                                            }
                                    )
                                    .show();
                        }
                        break;
                    case 3:
                        changCCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Fitment_Apply.this, "没有相关的信息！", 3000)
                                .show();
                        // A null reply can come from either request, so the submit dialog is
                        // closed here too.
                        stopProgressDialog();
                        break;
                    case 4:
                        Toast.makeText(Fitment_Apply.this, "相关信息没有填写完整！", 3000)
                                .show();
                        break;
                    case 5:
                        Toast.makeText(Fitment_Apply.this, "预约时间不能小于当前时间！", 3000)
                                .show();
                        break;
                    case 6:
                        Toast.makeText(Fitment_Apply.this, "手机号码不正确！", 3000)
                                .show();
                        break;
                    case 7:
                        Toast.makeText(Fitment_Apply.this, "加时开始时间不能小于当前时间！", 3000)
                                .show();
                        break;
                    case 8:
                        Toast.makeText(Fitment_Apply.this, "加时结束时间不能小于等于加时开始时间！", 3000)
                                .show();
                        break;
                    case 9:
                        Toast.makeText(Fitment_Apply.this, "服务内容不够详细！", 3000)
                                .show();
                        break;
                    case 10:
                        Toast.makeText(Fitment_Apply.this, "ok", 3000).show();
                        break;
                    case 11:
                        Toast.makeText(Fitment_Apply.this,
                                "提交失败！", 3000)
                                .show();
                        // Every submit failure ends here, whether from a false State, a parse
                        // error or an exception in getValue, and it closes the dialog.
                        stopProgressDialog();
                        break;
                    case 12:
                        Toast.makeText(Fitment_Apply.this, message + "",
                                3000).show();
                        stopProgressDialog();
                        // On success the server's Message is shown and the screen closes.
                        finish();
                        break;
                    case 17:
                        Toast.makeText(Fitment_Apply.this, result + "",
                                3000).show();
                        stopProgressDialog();
                        break;
                    case 20:
                        changCCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Fitment_Apply.this,
                                result + "", 3000).show();
                        // A single placeholder entry stands in for the room list. The spinner is
                        // made unclickable and GetRoom is detached, so roomid stays null.
                        roomsp.setOnItemSelectedListener(null);
                        roomid = null;
                        listroom = new ArrayList<String>();
                        listroom.add("没有房间");
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(
                                    Fitment_Apply.this, R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);
                        }
                        roomsp.setClickable(false);
                        break;
                    case 21:
                        // Sent by getcurrentccode with the ClientCodeToShow string. A null obj
                        // leaves the displayed code as it was.
                        Object obj = msg.obj;

                        if (obj != null) {
                            String clientcode = (String) obj;
                            changCCodeView.getTv_ccode().setText(clientcode);
                        }
                        break;
                }
            }
        };
        // 执行网络请求房间信息的方法
        getDataRoom();

    }

    /**
     * Copies StaticBean.NAME and PHONE into the form. onCreate calls it after findViews, and the
     * receiver calls it on get_owner_info_success. The delayed task in findViews can overwrite
     * both fields two seconds later.
     */
    private void setOwnerInfo() {
        //设置姓名
        contactname.setText(StaticBean.NAME);
        //设置手机号码
        contactphone.setText(StaticBean.PHONE);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the user's client code from GetUserClientCode on its own thread. Only an IsSuccess
     * of "true" reaches the view, through handler code 21. Any other reply or exception is only
     * logged. The receiver is its only caller.
     */
    private void getcurrentccode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";// 定义命名空间
                    String methodName = "GetUserClientCode";// 定义webservice中的方法名
                    String userid = StaticBean.USERID;
                    JSONObject param = new JSONObject();
                    try {
                        // The request body is {"userid": ...}, taken from StaticBean.USERID.
                        param.put("userid", userid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String se = param.toString();
                    System.out
                            .println(se + "------------------------------");
                    String replyText = null;// 把解析以后的值赋给该变量
                    replyText = WebServiceUtil.CallWebService(
                            StaticBean.URL,
                            nameSpace,
                            methodName, se);// 调用webService中的方法
                    Log.i("currentccode", replyText);
                    if (replyText != null) {
                        try {
                            JSONObject item = new JSONObject(replyText);
                            String suc = item.optString("IsSuccess");
                            String msg = item.optString("ErrorMessage");
                            // The client code is passed in Message.obj, so the handler needs no
                            // shared field for it.
                            if (suc.equals("true")) {
                                String clientcode = item
                                        .optString("ClientCodeToShow");
                                Message m = handler.obtainMessage();
                                m.what = 21;
                                m.obj = clientcode;
                                handler.sendMessage(m);
                            }
                        }
                        /******捕获异常******/
                        catch (Exception e) {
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

    // 初始化界面控件方法
    public void findViews() {
        // Binds every view, sets up the title bar buttons, computes today's date values and
        // schedules the delayed contact fill. It must run before setOwnerInfo and before the
        // handler is used, since both touch these views.
        changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
        roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
        progres = (ProgressBar) findViewById(R.id.rspinners);
        // Created once here and reused by both list-opening paths.
        intent = new Intent();
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());

        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("装修申请");

        btnlist = (ImageButton) findViewById(R.id.top_img_menu);
        btnlist.setImageResource(R.drawable.ic_work_list);
        btnlist.setVisibility(View.VISIBLE);
        btnlist.setBackgroundResource(R.drawable.btn_back_bg);
        btnlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Apply_Complaint with the type "服务申请单".
                intent.setClass(getApplicationContext(), Apply_Complaint.class);
                intent.putExtra("type", "服务申请单");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Today's date is read in the CHINA locale to seed mYear, mMonth and mDay.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 获得一个日历的实例
        Date mydate = new Date(); // 获得当前日期
        mycalendar.setTime(mydate);
        // 获得年月日
        mYear = mycalendar.get(Calendar.YEAR);
        mMonth = mycalendar.get(Calendar.MONTH);
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);

        contactname = (EditText) findViewById(R.id.edcontactname);
        contactphone = (EditText) findViewById(R.id.edtcontactphone);
        applycontent = (EditText) findViewById(R.id.servicecontent);
        // Example: month index 2 becomes "03" and day 7 becomes "07". These are appended to the
        // year digits and parsed as an integer.
        date = Integer.parseInt(String.valueOf(mYear) + (((mMonth + 1) < 10) ? ("0" + (mMonth + 1))
                : (mMonth + 1))
                + ((mDay < 10) ? ("0" + mDay) : mDay) + "");
        // The same yyyyMMdd text is kept as a string in StaticBean.E.
        StaticBean.E = String.valueOf(mYear) + (((mMonth + 1) < 10) ? ("0" + (mMonth + 1))
                : (mMonth + 1))
                + ((mDay < 10) ? ("0" + mDay) : mDay) + "";
        showDate = (TextView) findViewById(R.id.edtstarttime);
        // The appointment field starts with the current time from DateUtil. The picker dialog
        // replaces it, and canSubmit rejects any value before now.
        showDate.setText(DateUtil.getCurrentFormatTime());
        // 获得当前的姓名和电话
        contactname = (EditText) findViewById(R.id.edcontactname);
        cname = StaticBean.USERNAME;
        cphone = StaticBean.USERPHONE;
        // After two seconds on the main thread, any non-empty StaticBean.USERNAME or USERPHONE
        // replaces what setOwnerInfo wrote. Empty values leave the fields as they are.
        new Handler().postDelayed(new Runnable() {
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
        }, 2 * 1000);

        // 初始化polyAccessoriesView
        polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
        // A failure to bind the attachment list is only logged, so the screen still opens.
        try {
            polyAccessoriesView.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 请求房间数据
    public void getDataRoom() {
        // Called from onCreate and from the receiver, and it simply starts the room request.
        getRooms();
    }

    // 根据获取到的userid去请求房间数据
    public void getRooms() {
        // The spinner stays hidden behind a progress bar until handler case 1 or 20 swaps them
        // back. Case 3 does not swap them.
        roomsp.setVisibility(View.GONE);
        progres.setVisibility(View.VISIBLE);
        nameSpace = "http://tempuri.org/";// 定义命名空间
        methodName = "GetUserHouses";// 定义webservice中的方法名
        String userid = StaticBean.USERID;
        JSONObject param = new JSONObject();
        try {
            param.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String se = param.toString();
        System.out.println(se + "-----------------------------");
        // requestType 1 tells getValue to treat the reply as a room list.
        getValue(StaticBean.URL, nameSpace,
                methodName, se, 1);
    }

    // 请求WebService获取数据
    public void getValue(final String url, final String namespace, final String method,
                         final String params, final int requestType) {
        // The web call runs on a new thread, and each result is posted to the handler. Example: a
        // room reply with IsSuccess "false" and IsRightUser "false" posts 2, and any other failure
        // posts 20. A submit reply with IsSuccess "true" goes through getRoomArre case 2 to
        // getResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 把解析以后的值赋给该变量
                    replyText = WebServiceUtil.CallWebService(url,
                            namespace, method, params);// 调用webService中的方法
                    Log.e(tag, "param=" + params + "\nreplyText=" + replyText);
                    if (replyText != null) {
                        try {
                            JSONObject item = new JSONObject(replyText);
                            String suc = item.optString("IsSuccess");
                            // result is set before any branch, so the handler's messages 2, 17 and
                            // 20 show the server's text. Case 20 from an empty list overwrites it
                            // later in getRoomArre.
                            result = item.optString("ErrorMessage");
                            if (requestType == 1) {
                                if (suc.equals("true")) {
                                    getRoomArre(replyText, requestType);
                                } else {
                                    if ("false".equals(item.optString("IsRightUser"))) {
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.sendEmptyMessage(20);

                                    }
                                }
                            } else {
                                if (suc.equals("true")) {
                                    getRoomArre(replyText, requestType);
                                } else {
                                    handler.sendEmptyMessage(17);
                                }
                            }
                        }
                        /******捕获异常******/
                        catch (Exception e) {
                            System.out.println(e
                                    + "-e----------------------------");
                            e.printStackTrace();
                            // When a room reply cannot be parsed, no message is sent and the
                            // progress bar stays. A submit posts 11 so its dialog closes.
                            if (requestType == 2) {
                                handler.sendEmptyMessage(11);
                            }
                        }

                    } else {
                        // A null reply posts 3 for both request types.
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (requestType == 2) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        }).start();
    }

    // 解析返回是房间的json字符串
    public void getRoomArre(final String response, final int requestType) {
        // Parsing runs on yet another thread, started from the getValue thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 1:
                        try {
                            roomlist = new ArrayList<RoomBean>();
                            // SQTUtil.getRoom replaces the list. A JSONException is only logged,
                            // with no handler message, so the progress bar stays.
                            roomlist = SQTUtil.getRoom(response);
                            if (roomlist.size() > 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                // An empty list is reported through case 20 with a local text in
                                // place of the server's message.
                                result = "没有相关的信息！";
                                handler.sendEmptyMessage(20);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // For a submit, getResult runs on this parsing thread.
                        getResult(response);
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    // 点击提交申请单返回的结果判断
    public void getResult(final String response) {
        // State "true" posts 12, which shows Message and closes the screen. Any other State posts
        // 11. A reply that cannot be parsed is only logged, so no handler message is sent.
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
            }
            /******捕获异常******/
            catch (Exception e) {
                System.out.println(e + "-e----------------------------");
                e.printStackTrace();
            }

        }
    }

    // 显示日期钩显示时间的监听
    public void clickStartDatea(View v) {
        // The picker writes straight into showDate, and canSubmit reads the appointment time from
        // that text.
        CommonUtils.showPreDateTimeDialog(showDate, this);
    }


    //点击提交申请单
    public void clickSubmitApply(View v) {
        // canSubmit runs on the main thread and sets dates, cname, cphone and content. The submit
        // thread reads those fields together with roomid, so they must be set before it starts.
        try {
            // A ParseException thrown from the time check in canSubmit is caught below and only
            // logged.
            if (canSubmit()) {
                // 显示提交进度条
                handler.sendEmptyMessage(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // These shared fields are written on the submit thread before getValue
                        // reads them as arguments.
                        nameSpace = "http://tempuri.org/";// 定义命名空间
                        methodName = "ApplyPropertyService";// 定义webservice中的方法名

                        String userid = StaticBean.USERID;

                        //获取到附件
                        JSONArray jsonArray = new JSONArray();
                        // Each attachment file is Base64-encoded in list order, so PicFiles holds
                        // one string per attachment, or is empty when there are none.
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
                            // HouseId is null when no room was selected, for example after case
                            // 20.
                            param.put("HouseId", roomid);
                            // ServiceTypeName is the screen title set in findViews, "装修申请".
                            param.put("ServiceTypeName", txttitle.getText().toString().trim());
                            param.put("ContactName", cname);
                            param.put("Phone", cphone);
                            // Appointment is the picker text from showDate. StartTime and EndTime
                            // below both come from StaticBean.DATES, which this class never sets.
                            param.put("Appointment", dates);
                            param.put("ServiceContent", content);
                            param.put("StartTime", StaticBean.DATES);
                            param.put("EndTime", StaticBean.DATES);
                            // Description repeats the service content.
                            param.put("Description", content);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String se = param.toString();
                        System.out.println(se + "-----------------------------");
                        // requestType 2 marks the reply as a submit result.
                        getValue(StaticBean.URL,
                                nameSpace, methodName, se, 2);
                    }
                }).start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /*
     * 判断提交时的各个条件判断是否完整
     */
    public boolean canSubmit() throws ParseException {
        // 获取开始时间
        dates = showDate.getText().toString().trim();
        // 获得联系姓名
        cname = contactname.getText().toString().trim();
        // 获取电话号码
        cphone = contactphone.getText().toString().trim();
        // 服务内容
        content = applycontent.getText().toString().trim();
        // The checks run in a fixed order, and only the first failure is reported. Example: an
        // empty phone posts 4 even when the time is also in the past. The method returns true only
        // when every check passes.
        if (dates.equals("") || cname.equals("") || cphone.equals("")
                || content.equals("")) {
            handler.sendEmptyMessage(4);
        } else {
            CheckUtil check = new CheckUtil();
            // A ParseException from the time check goes up to clickSubmitApply.
            if(CommonUtils.isBeforeCurrentTime(dates)){
                handler.sendEmptyMessage(5);
            }else if (check.checkMobileNO(cphone) == false) {
                handler.sendEmptyMessage(6);
            } else if ((content.length() < 1)) {
                handler.sendEmptyMessage(9);
            } else {
                return true;
            }

        }
        return false;
    }

    // 显示日期的方法
    private void updateDateDisplay() {
        // Writes yyyy-MM-dd. Example: mMonth 2 and mDay 7 give "-03-07" after the year.
        showDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    // 监听日期钩动时设置给文本框点击的监听器
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is 0-based and is stored as is, and updateDateDisplay adds 1.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * On SHOW_DATAPICK it opens the managed date dialog, which is built by onCreateDialog.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    // Android calls onCreateDialog once for this id and onPrepareDialog before
                    // every showing.
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }
    };

    /**
     ** 创建了一个日期对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog is seeded with the stored date and reports changes through
                // dateSetListener.
                dialog = new DatePickerDialog(this, dateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * 每次显示对话框前被调用。 ***/

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The picker is reset to the stored date each time, because the managed dialog instance is
        // reused.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * Opens the same list screen as the top-right button, with the same type extra and flags.
     */
    public void clickApply(View v) {
        intent.setClass(this, Apply_Complaint.class);
        intent.putExtra("type", "服务申请单");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the owner-info action refills the contact fields. Every other registered action
            // reloads the client code and the rooms.
            if ("get_owner_info_success".equals(intent.getAction())) {
                setOwnerInfo();
            } else {
                // Both calls start their own threads and post independent handler messages.
                getcurrentccode();
                getDataRoom();
            }
        }
    }

    protected void onDestroy() {
        // The receiver held by changCCodeView is also unregistered here, since the view does not
        // unregister it itself.
        unregisterReceiver(changCCodeView.getMyBroadCast1());
        unregisterReceiver(MyBroadCast);
        super.onDestroy();
    }

    /**
     * 房间选择的监听
     **/
    public class GetRoom implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View v, int position,
                                   long id) {
            // position indexes roomlist directly, which works because listroom was built in
            // roomlist order.
            roomid = roomlist.get(position).getRoomid();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    // 单击事件
    class ClickBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private void startProgressDialog() {
        // The dialog is built only when none exists, so a second start shows the same one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(Fitment_Apply.this,
                    0);
            progressDialog.setMessage("正在提交...");
        }
        progressDialog.show();
    }

    // 关闭进度条时间
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The field is cleared so the next submit builds a new dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For a requestCode other than 1 or 2, path stays empty and
        // nothing is added.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            //图库：1
            if (requestCode == 1) {
                path = CommonUtils.getUploadTempFile(this, data.getData());
            }
            //相机：2
            else if (requestCode == 2) {
                // The camera path is the file location held in CommonUtils.theLarge.
                path = CommonUtils.theLarge;
            }
            try {
                if (!TextUtils.isEmpty(path)) {
                    Log.i("path", path);
                    File file = new File(path);
                    // Only a file that exists is added, with its size and its name after the last
                    // "/". Example: "/a/b/c.jpg" gives "c.jpg".
                    if (file.exists()) {
                        Accessory accessory = new Accessory();
                        String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                        accessory.setFileUrl(path);
                        accessory.setFileSize(file.length());
                        accessory.setFileName(name);
                        accessories.add(accessory);
                    }
                }

                // The list is rebound after each addition so the view shows the new attachment.
                // Any exception in this block is discarded without logging.
                if (accessories != null && accessories.size() > 0) {
                    Log.i("size", String.valueOf(accessories.size()));
                    polyAccessoriesView.bind(accessories);
                }
            } catch (Exception e) {
            }
        }

    }
}
