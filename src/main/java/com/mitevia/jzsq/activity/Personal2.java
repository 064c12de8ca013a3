/*
 * Shows the signed-in user's profile (name and mobile number) and lets the user submit changes
 * through a web service. onCreate reads the "param" extra and calls getService, which sends
 * GetUserInfo on a background thread. getValue parses the reply and either stores fields through
 * getData or posts a status code to the handler. Saving runs getSave, then submit, then getValue
 * with num 1. Worker threads only write fields and send message codes; the handler applies them to
 * the views and progress dialog, so fields such as replyText, result, mobile and realname are
 * shared between threads.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONObject;

public class Personal2 extends Activity {
    private static final String tag = "Personal2";

    private ImageButton btnback;
    private TextView txttitle;
    private TextView tv_edit; //保存
    private TextView tv_menbernum; //会员号
    private EditText tv_names; //姓名

    private TextView edtmobile;

    private String nameSpace;
    private String methodName;
    /**
     * Raw reply of the last web service call, written on a worker thread; handler case 3 shows it
     * when GetUserInfo reports failure.
     */
    private String replyText = null;
    /**
     * ErrorMessage of the last reply, set before the success check so that handler case 4 can show
     * it.
     */
    private String result = null;
    private String suc = null;
    private String values = null;

    /**
     * Trimmed text of the mobile field, captured in getSave and sent as PhoneNumber by submit.
     */
    private String emobile = null;
    private String email = null;
    /**
     * Value of the "param" intent extra (0 when absent); 1 makes a successful save also set
     * StaticBean.SELFCHANGE.
     */
    private int param;


    /**
     * Values from the last successful GetUserInfo; mobile and realname are the baseline getSave
     * compares against to detect "no change".
     */
    private String mobile;
    private String mail;
    private String membernum;
    private String realname;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal2);
        initviews();

        // Read after initviews but before getService, so it is set before any save can finish.
        param = getIntent().getIntExtra("param", 0);

        getService();


    }

    private void initviews() {

        tv_names = (EditText) findViewById(R.id.tv_names);
        edtmobile = (TextView) findViewById(R.id.edtmobile);

        // Opens the rebind screen with the current number; the new number comes back in
        // onActivityResult under the same request code.
        edtmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Personal2.this, RebindMobileNumberActivity.class);
                intent.putExtra("mobile", edtmobile.getText().toString());
                startActivityForResult(intent, IConstant.RequestCode_Rebind_MobileNumber);
            }
        });



        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setVisibility(View.VISIBLE);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("个人资料");
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSave();
            }
        });
    }


    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * that thread's looper (the main thread); background threads send codes here so that views are
     * only touched on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    startProgressDialog();
                    break;
                case 2:
                    // Case 2 follows getData, which has already filled realname and mobile.
                    tv_names.setText(realname);
                    edtmobile.setText(mobile);
                    if (!TextUtils.isEmpty(realname)) {
                        // Once a stored name exists, keyboard input is disabled and the save
                        // button is hidden; an empty name stays editable and savable.
                        tv_names.setKeyListener(null);   //不可修改
                    }
                    if (!TextUtils.isEmpty(realname)) {
                        tv_edit.setVisibility(View.GONE);
                    }


                    stopProgressDialog();
                    break;
                case 3:
                    Toast.makeText(Personal2.this, replyText + "", 3000).show();
                    break;
                case 4:
                    Toast.makeText(Personal2.this, result + "", 3000).show();
                    stopProgressDialog();
                    break;
                case 5:
                    Toast.makeText(Personal2.this, "邮箱地址未修改", 3000).show();
                    break;
                case 6:
                    Toast.makeText(Personal2.this, "手机号码未修改", 3000).show();
                    break;
                case 7:
                    Toast.makeText(Personal2.this, "您输入的手机号码格式不正确", 3000).show();
                    break;
                case 8:
                    Toast.makeText(Personal2.this, "您输入的邮箱地址格式不正确", 3000).show();
                    break;
                case 9:
                    startProgressDialogs();
                    break;
                case 10:
                    // Case 10 is a successful ModifyUserInfo: the static flags are set before
                    // finish, and RESULT_OK lets the caller react in its onActivityResult.
                    StaticBean.UP = true;
                    StaticBean.PERSONALE = true;
                       if(param==1){
                           Log.i("cyx",String.valueOf(param));
                           StaticBean.SELFCHANGE = true;
                       }
                    Toast.makeText(Personal2.this, "修改成功！", 3000).show();
                    stopProgressDialog();
                    setResult(RESULT_OK);
                    finish();

                    break;
                case 11:
                    Toast.makeText(Personal2.this, "请填写手机号", 3000).show();
                    break;
                case 12:
                    Toast.makeText(Personal2.this, "资料未修改", 3000).show();
                    break;
                case 13:
                    // Case 13 covers an empty or "null" reply and any exception inside getValue.
                    stopProgressDialog();
                    Toast.makeText(Personal2.this, "网络请求失败", 3000).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 校验并提交资料
     */
    private void getSave() {
        // Without a network only a toast is shown and nothing is sent.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            // The keyboard is hidden only when the window's soft input mode equals
            // SOFT_INPUT_STATE_UNCHANGED.
            if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            emobile = edtmobile.getText().toString().trim();

            // Checks run in order: empty number gives code 11; number and trimmed name both equal
            // to the loaded values give code 12 (e.g. number unchanged and name unchanged); a bad
            // format shows a toast and returns; anything else is submitted.
            if (emobile.equals("")) {
                handler.sendEmptyMessage(11);
            } else if (emobile.equals(mobile) && tv_names.getText().toString().trim().equals(realname)) {
                handler.sendEmptyMessage(12);
            } else {
                if (!TextUtils.isEmpty(emobile)
                        && !CheckUtil.isMobileNum(emobile)) {
                    ToastUtil.toastShort(
                            Personal2.this, "手机格式不正确");
                    return;
                }

                submit();
            }

        }
    }

    private void submit() {
        // Code 9 shows the "提交资料..." dialog, but if the loading dialog still exists it is reused
        // with its old message, because the message is only set when a dialog is created.
        handler.sendEmptyMessage(9);
        final String userid = StaticBean.USERID;
        JSONObject param = new JSONObject();
        try {

            param.put("UserId", userid);
            // UserName is sent only when non-empty, and StaticBean.USERNECHEN is updated right
            // away, before the server answers.
            if (!TextUtils.isEmpty(tv_names.getText().toString().trim())) {
                StaticBean.USERNECHEN = tv_names.getText().toString().trim();
                param.put("UserName", tv_names.getText().toString().trim());
            }
            param.put("PhoneNumber", emobile);
            param.put("Email", email);
            // The JSON is serialized on the UI thread, so the worker sends this snapshot and not
            // the live view text.
            final String se = param.toString();
            Log.e(tag, "param=" + se);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nameSpace = "http://tempuri.org/";
                    methodName = "ModifyUserInfo";
                    // num 1 sends a successful reply to handler code 10 instead of getData.
                    getValue(StaticBean.URL, nameSpace, methodName, se, 1);
                }
            }).start();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void getService() {
        try {
            // Code 1 shows the "正在加载..." dialog before the request starts.
            handler.sendEmptyMessage(1);

            JSONObject param = new JSONObject();
            param.put("UserId", StaticBean.USERID);
            final String se = param.toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nameSpace = "http://tempuri.org/";
                    methodName = "GetUserInfo";
                    // num 0 sends a successful reply to getData, which fills the profile fields.
                    getValue(StaticBean.URL, nameSpace, methodName, se, 0);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts its own thread, so the network call runs off whichever thread calls it. An empty or
     * "null" reply gives code 13. Otherwise IsSuccess "true" is routed by num (0 to getData, 1 to
     * code 10), and any other value gives code 4 with ErrorMessage. A null reply or malformed JSON
     * throws, lands in the catch, and also gives code 13.
     */
    public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
                    Log.i("personal", replyText);
                    if (!replyText.equals("null") && !replyText.equals("")) {

                        JSONObject item = new JSONObject(replyText);
                        String suc = item.optString("IsSuccess");
                        result = item.optString("ErrorMessage");

                        if (suc.equals("true")) {
                            if (num == 0//获取资料
                                    ) {
                                getData(replyText);
                            } else if (num == 1//提交资料
                                    ) {
                                handler.sendEmptyMessage(10);
                            }
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(13);
                }
            }
        }).start();
    }

    /**
     * Parses the reply again on the worker thread and only stores fields, then sends code 2 on
     * success or code 3 otherwise. A parse exception is only printed, and no code is sent.
     */
    public void getData(String str) {
        if (str != null) {
            try {
                JSONObject item = new JSONObject(str);
                suc = item.optString("IsSuccess");
                values = item.optString("ErrorMessage");
                Log.e(tag, "replyText=" + str);
                if (suc.equals("true")) {
                    mobile = item.optString("PhoneNumber");
                    mail = item.optString("Email");
                    membernum = item.optString("LoginId");
                    realname = item.optString("UserName");
                    // A reply without IsCompanyMember sets the static flag to false.
                    StaticBean.IsCompanyMember = item.optBoolean("IsCompanyMember",false);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                System.out.println(e + "-e----------------------------");
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing when the activity is destroyed.
        stopProgressDialog();
        super.onDestroy();
    }

    /**
     * Creates the dialog lazily and reuses it until stopProgressDialog clears the field.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(this, 0);
            progressDialog.setMessage("正在加载...");
        }
        progressDialog.show();
    }

    private void startProgressDialogs() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(this, 0);
            progressDialog.setMessage("提交资料...");
        }
        progressDialog.show();
    }

    /**
     * Clearing the field makes the next start call build a new dialog with its own message.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled; a cancelled rebind leaves the field as it
        // was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case IConstant.RequestCode_Rebind_MobileNumber://绑定手机改变返回后
                        // This local variable shadows the mobile field, so the loaded baseline is
                        // kept and a new number counts as a change in getSave.
                        String mobile = data.getStringExtra("mobile");
                        edtmobile.setText(mobile);
                        break;
                }
            }
        }
    }
}
