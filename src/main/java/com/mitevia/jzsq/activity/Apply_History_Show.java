/*
 * Loads and lists service-request history for the date range passed in the "ymd" and "endymd"
 * extras. getData shows a progress dialog through the handlers Handler, builds JSON parameters and
 * calls getValue, which makes the web service call on a worker thread; getCompHistory then parses
 * a successful reply on another thread. The worker threads share their results through the
 * replyText, result and complist fields and report status codes to handlers, which runs on the
 * main thread and forwards the list to MyHandler for display. Failures and empty results end in a
 * toast and close the progress dialog.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Apply_History_Show_Adapter;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Apply_History_Show extends Activity {
    /**
     * Receives the parsed list from handlers and binds it to the ListView.
     */
    public MyHandler handler;
    /**
     * Main-thread dispatcher for the status codes 0 to 3 sent by the worker threads.
     */
    private Handler handlers;
    private String nameSpace;
    private String methodName;
    private String replyText = null;
    /**
     * Error text for message 2, written by the worker before it sends the message.
     */
    private String result = null;
    private String ymd = null;
    private String endymd = null;
    private Intent intent;
    private ListView complaint;
    /**
     * List from the last successful parse, read on the main thread when message 1 arrives.
     */
    private List<ApplyBean> complist;
    private TextView txttitle;
    private TextView txtleft;
    private TextView txtsucmail;
    private ImageButton btnback;
    private ImageButton btnmenu;
    private ApplyBean comp;
    private CustomProgressDialog progressDialog;
    private Apply_History_Show_Adapter adapter;
    public static final String VERSION = Build.VERSION.RELEASE;


    class ClickBack implements View.OnClickListener {
        public void onClick(View v) {
            Apply_History_Show.this.finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StrictMode exists only from 2.3, so the policy call is skipped on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // A permit-all policy turns off StrictMode's disk and network checks for the main
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.complaint_history_show);
        findViews();
        // Code 0 shows the spinner, 1 wraps complist in a Bundle for MyHandler, 2 toasts result
        // and 3 toasts the no-records text; codes 2 and 3 also close the spinner.
        handlers = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        startProgressDialog();
                        break;
                    case 1:
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // The cast relies on the list returned by SQTUtil being Serializable.
                        bundle.putSerializable("list", (Serializable) complist);
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        Toast.makeText(Apply_History_Show.this,
                                new StringBuilder().append(result).toString(),
                                3000).show();
                        stopProgressDialog();
                        break;
                    case 3:
                        Toast.makeText(Apply_History_Show.this,
                                "没有相关的咨询信息！", 3000).show();
                        stopProgressDialog();
                        break;
                }
            }
        };
        // Created before getData starts the workers, so message 1 always has a target.
        handler = new MyHandler();
        getData();

    }

    public void findViews() {
        intent = new Intent();
        intent = getIntent();
        // The range bounds come from the caller's extras.
        ymd = intent.getStringExtra("ymd");
        endymd = intent.getStringExtra("endymd");
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("服务申请单");
        txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
        complaint = (ListView) findViewById(R.id.complaint);
    }

    public void getData() {
        new Thread(new Runnable() {
            public void run() {
                // Posting from a thread only queues message 0; the spinner itself is shown on the
                // main thread.
                handlers.sendEmptyMessage(0);
            }
        }).start();
        // SOAP namespace and operation name for the service-request list call to StaticBean.URL.
        nameSpace = "http://tempuri.org/";
        methodName = "GetRequestServiceList";
        String userid = StaticBean.USERID;
        JSONObject param = new JSONObject();
        try {
            // 设置请求参数
            param.put("userid", userid);
            // If a date extra is null, JSONObject.put drops the key rather than sending it.
            param.put("StartDate", ymd);
            param.put("EndDate", endymd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String se = param.toString();
        System.out.println(se + "------------------------------");
        // 执行WebService方法
        getValue(StaticBean.URL, nameSpace, methodName, se);

    }

    public void getValue(final String url, final String namespace,
                         final String method, final String params) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs the blocking call off the main thread; a null reply is reported as
                    // having no records.
                    replyText = WebServiceUtil.CallWebService(url, namespace,
                            method, params);
                    if (replyText != null) {
                        Log.e("replyText", "replyText=" + replyText);
                        try {
                            JSONObject item = new JSONObject(replyText);
                            String suc = item.optString("IsSuccess");
                            result = item.optString("ErrorMessage");
                            // Parsing continues only when IsSuccess is exactly the string true;
                            // otherwise the server's ErrorMessage is toasted. Malformed JSON
                            // replaces that text with the load-failed text.
                            if (suc.equals("true")) {
                                getCompHistory(replyText);
                            } else {
                                handlers.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            System.out.println(e
                                    + "-e----------------------------");
                            e.printStackTrace();
                            result = "加载失败！";
                            handlers.sendEmptyMessage(2);
                        }
                    } else {
                        handlers.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    public void getCompHistory(final String json) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Parsing runs on its own thread; a non-empty list is announced with message 1
                    // and an empty one with message 3.
                    complist = new ArrayList<ApplyBean>();
                    complist = SQTUtil.getRequestServiceList(json);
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

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            // Reads the list back from the Bundle; each message builds a new adapter that replaces
            // the old one.
            List<ApplyBean> list = (List<ApplyBean>) msg.getData()
                    .getSerializable("list");
            adapter = new Apply_History_Show_Adapter(
                    Apply_History_Show.this, list);
            complaint.setAdapter(adapter);
            stopProgressDialog();

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open spinner so it does not outlive the activity.
        stopProgressDialog();
        super.onDestroy();
    }

    private void startProgressDialog() {
        // Reuses a live dialog; a new one is built only after stopProgressDialog has cleared the
        // field.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(this, ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("加载中...");
        }

        progressDialog.show();

    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next start build a fresh dialog and makes repeated stops
            // harmless.
            progressDialog = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 303 with RESULT_OK reruns the whole query with the same dates.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 303:
                    getData();
                    break;
            }
        }
    }
}
