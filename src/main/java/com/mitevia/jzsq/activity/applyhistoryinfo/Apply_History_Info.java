/*
 * Shows one apply record, passed in the launching intent under "applyBean", and below it the
 * record's processing-progress list fetched from a web service. onCreate copies the record, fills
 * the header through findViews and getApplyHistoryView, then starts getListData, which shows a
 * loading dialog and lets getValue call the service on a worker thread. On success, getCompHistory
 * parses the reply on another worker thread. Worker threads report back only through the handlers
 * messages 0 to 3, and message 1 forwards complist to MyHandler, which binds the adapter on the
 * main thread. The fields replyText, result and complist are written by workers and read on the
 * main thread.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.AccessoriesView;
import com.lanvezo.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Apply_History_Info extends Activity {
    private static final String tag = "Apply_History_Info";
    /**
     * Receives the parsed list from handlers in a Bundle; it must exist before message 1 is
     * handled, which onCreate ensures by creating it before getListData.
     */
    public MyHandler handler;
    private ImageButton btnback;
    private String nameSpace;
    private String methodName;
    private RelativeLayout layEvaluate;
    private Intent intent;
    private String replyText = null;
    private String result = null;
    private TextView txtsucmail;
    private TextView txtleft;
    private MyListView infolist;
    private TextView txttitle;
    private List<ApplyInfoBean> complist;
    private Apply_History_Info_Adapter adaptera;
    private CustomProgressDialog progressDialog;
    private Handler handlers;
    private ImageButton btnmenu;
    /**
     * BillId, State and BillNo are copied from applyBean in onCreate; BillId goes into the service
     * request, and State and BillNo go to each new adapter.
     */
    private int BillId = 0;
    private String State = "";
    private String BillNo = "";
    private ApplyBean applyBean;

    public static final String VERSION = Build.VERSION.RELEASE;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StrictMode does not exist on the 2.2 release, so the policy is only set on other
        // releases; permitAll lets the main thread run any operation without a policy violation.
        if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.complaint_history_info);

        // Throws if the intent has no extras or the extra is not an ApplyBean; the fields must be
        // set here, before findViews, because getApplyHistoryView reads applyBean.
        applyBean = (ApplyBean) getIntent().getExtras().getSerializable("applyBean");
        this.BillId = applyBean.getBillId();
        this.State = applyBean.getState();
        this.BillNo = applyBean.getBillno();
        findViews();

        // Main-thread handler for the worker threads: 0 shows the loading dialog, 1 forwards
        // complist to handler, 2 shows the service ErrorMessage and 3 reports that there is no
        // progress information; 2 and 3 also dismiss the dialog.
        handlers = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        startProgressDialog();
                        break;
                    case 1:
                        // The list travels to MyHandler in a Bundle under "list", the key
                        // MyHandler reads it back from.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) complist);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        Toast.makeText(Apply_History_Info.this, result + "", 3000).show();
                        stopProgressDialog();
                        break;
                    case 3:
                        Toast.makeText(Apply_History_Info.this, "暂无相关的进度信息", 3000).show();
                        stopProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        // Created before getListData so it exists before any message 1 is handled.
        handler = new MyHandler();
        getListData();
    }

    public void findViews() {
        intent = new Intent();
        // The new Intent is replaced right away by the launching intent.
        intent = this.getIntent();
        layEvaluate = (RelativeLayout) findViewById(R.id.layEvaluate);
        // The evaluate section of the shared layout is hidden on this screen.
        layEvaluate.setVisibility(View.GONE);

        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("处理进度查询");

        getApplyHistoryView();
        txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
        infolist = (MyListView) findViewById(R.id.infolist);
    }


    /**
     * 申请历史详情
     */
    @SuppressLint("SimpleDateFormat")
    private void getApplyHistoryView() {
        findViewById(R.id.apply_history).setVisibility(View.VISIBLE);
        TextView billno = (TextView) findViewById(R.id.tv_billno);
        TextView room = (TextView) findViewById(R.id.txtfroom);
        TextView project = (TextView) findViewById(R.id.txtfuproject);
        TextView date = (TextView) findViewById(R.id.txtfudate);
        TextView info = (TextView) findViewById(R.id.txtfuinfo);
        TextView state = (TextView) findViewById(R.id.txtfustate);
        LinearLayout ll_servicedate = (LinearLayout) findViewById(R.id.ll_servicedate);
        TextView sdate = (TextView) findViewById(R.id.txtsdate);
        TextView edate = (TextView) findViewById(R.id.txtedate);
        TextView qkinfo = (TextView) findViewById(R.id.txtqkinfo);
        TextView tv_line = (TextView) findViewById(R.id.tv_line);
        AccessoriesView accessoriesView = (AccessoriesView) findViewById(R.id.accessories);
        View layServicePerson = findViewById(R.id.layServicePerson);
        TextView tvServiceName = (TextView) findViewById(R.id.tvServiceName);
        View layServicePhone = findViewById(R.id.layServicePhone);
        TextView tvServicePhone = (TextView) findViewById(R.id.tvServicePhone);

        // The service person and phone rows appear only when their text is non-empty; both null
        // and "" hide them.
        if (TextUtils.isEmpty(applyBean.getServicePerson())) {
            layServicePerson.setVisibility(View.GONE);
        } else {
            layServicePerson.setVisibility(View.VISIBLE);
            tvServiceName.setText(applyBean.getServicePerson());
        }

        if (TextUtils.isEmpty(applyBean.getServicePhone())) {
            layServicePhone.setVisibility(View.GONE);
        } else {
            layServicePhone.setVisibility(View.VISIBLE);
            tvServicePhone.setText(applyBean.getServicePhone());
        }

        if (applyBean.getAccessories() != null) {
            //该条上报有附件
            List<Accessory> accessories = applyBean.getAccessories();
            // Attachments show, with their separator line, only for a non-null, non-empty list; an
            // exception from bind is ignored and the views stay visible.
            if (accessories != null && accessories.size() > 0) {
                tv_line.setVisibility(View.VISIBLE);
                accessoriesView.setVisibility(View.VISIBLE);
                try {
                    accessoriesView.bind(accessories);
                } catch (Exception e) {
                }
            }
        }

        billno.setText(applyBean.getBillno());
        room.setText(applyBean.getHouseNumber());
        project.setText(applyBean.getTypeName());

        String dates = applyBean.getAppointment();
        String sdates = applyBean.getStartWorkTime();
        String edates = applyBean.getEndWorkTime();
        // Handles an appointment wrapped as "(millis+offset)": the digits after '(' and before '+'
        // become epoch milliseconds, shown in the device's default time zone, and the offset is
        // dropped. For "/Date(1500000000000+0800)/", '(' is at 5 and '+' at 19, so timeText is
        // "1500000000000". Any other text, or '(' at index 0, is shown unchanged.
        if (dates.indexOf("(") > 0 && dates.indexOf("+") > dates.indexOf("(")) {
            String timeText = dates.substring(dates.indexOf("(")+1, dates.indexOf("+"));
            long millis = Long.parseLong(timeText);
            Date d = new Date();
            d.setTime(millis);
            SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date.setText("" + DF.format(d));
        } else {
            date.setText(dates);
        }

        qkinfo.setText("" + applyBean.getResultMsg());
        info.setText("" + applyBean.getDescription());
        // Only "待处理" and "处理中" recolor the state text; any other state keeps the layout's color.
        if (applyBean.getState().toString().equals("待处理")) {
            state.setTextColor(this.getResources().getColor(R.color.polyorange));
        } else if (applyBean.getState().toString().equals("处理中")) {
            state.setTextColor(this.getResources().getColor(R.color.polyblue));
        }
        state.setText(applyBean.getState() + "");

        // DateUtil.getCommonDate turns the raw start and end times into display text; the service
        // period row shows only for "已完成" with both texts non-empty, as "start 至 end".
        String startTime = DateUtil.getCommonDate(sdates);
        String endTime = DateUtil.getCommonDate(edates);
        if ("已完成".equals(applyBean.getState()) && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)) {
            ll_servicedate.setVisibility(View.VISIBLE);
            sdate.setText(startTime + " 至 " + endTime);
        } else {
            ll_servicedate.setVisibility(View.GONE);
        }
    }

    /**
     * 线程请求数据
     */
    public void getListData() {
        // The loading message is posted from a separate thread; handlers runs it on the main
        // thread, where the dialog is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handlers.sendEmptyMessage(0); // -->loading....
            }
        }).start();
        nameSpace = "http://tempuri.org/";
        methodName = "GetProcessInfo"; // 处理进度查询
        String userid = StaticBean.USERID;
        // Request body for GetProcessInfo: the logged-in UserId from StaticBean, this record's
        // BillId and a fixed Type of 1.
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", userid);
            param.put("BillId", BillId);
            param.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramJson = param.toString();
        // Returns at once; the service call and every later step run on worker threads.
        getValue(StaticBean.URL, nameSpace, methodName, paramJson);
    }

    /**
     * 请求webservice服务返回json格式数据
     */
    public void getValue(final String urls, final String nameSpaces,final String methodNames,final String paramss) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The call blocks this worker thread, not the main thread; replyText and
                    // result are fields because the handler and the parse step read them later.
                    replyText = WebServiceUtil.CallWebService(urls,nameSpaces, methodNames, paramss);
                    if (replyText != null) {
                        Log.e(tag, "replyText=" + replyText);
                        try {
                            JSONObject arrayObj = new JSONObject(replyText);
                            String success = arrayObj.optString("IsSuccess");
                            // Kept for message 2, whose toast shows it.
                            result = arrayObj.optString("ErrorMessage");
                            // Only the exact string "true" counts as success; a missing IsSuccess
                            // gives "" from optString and so takes the error branch.
                            if (success.equals("true")) {
                                getCompHistory(replyText);
                            } else {
                                handlers.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            System.out.println(e + "-e----------------------------");
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply is reported the same way as an empty list.
                        handlers.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 处理进度列表数据
     */
    public void getCompHistory(final String json) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The empty list is replaced at once by the parser's result; complist is the
                    // field that message 1 packs for MyHandler.
                    complist = new ArrayList<ApplyInfoBean>();
                    complist = SQTUtil.getApplyInfoList(json);
                    // An empty list leads to message 3 instead of binding an empty adapter.
                    if (complist.size() > 0) {
                        handlers.sendEmptyMessage(1);
                    } else {
                        handlers.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left showing after the activity is destroyed.
        stopProgressDialog();
        super.onDestroy();
    }

    private void startProgressDialog() {
        // The dialog is built lazily and reused while it exists; stopProgressDialog drops it, so
        // the next start builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 0);
            progressDialog.setMessage("加载中...");
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling it lets startProgressDialog build a fresh dialog and makes a repeated stop
            // do nothing.
            progressDialog = null;
        }

    }

    /**
     * Back button listener; finishing the activity returns to the previous screen.
     */
    class ClickBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Apply_History_Info.this.finish();
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread. It binds the list from the "list" entry
     * to infolist, then dismisses the loading dialog through stopProgressDialog.
     */
    @SuppressWarnings("unchecked")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            List<ApplyInfoBean> list = null;
            list = (List<ApplyInfoBean>) msg.getData().getSerializable("list");
            // Each result builds a new adapter that carries State and BillNo along with the list.
            adaptera = new Apply_History_Info_Adapter(Apply_History_Info.this,
                    list, State, BillNo);
            infolist.setAdapter(adaptera);
            stopProgressDialog();
        }
    }
}
