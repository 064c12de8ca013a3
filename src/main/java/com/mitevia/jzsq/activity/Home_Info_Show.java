/*
 * Shows one news item passed in the launching Intent as a HomeBean: its title, an HTML body in a
 * WebView and a formatted date, plus, for items flagged as activities, a sign-up panel with a
 * remaining-time countdown and a registered count. All view updates go through one Handler on the
 * main thread. onResume posts message 1 to show a loading dialog and, 50 ms later, message 2 to
 * fill the views and dismiss it. For activities, getSignupPersonNum calls a web service on a
 * worker thread, which reports back through messages 105, 103 or 107 and sets the static
 * limitSignupNum. Tapping sign-up checks network, login, countdown text and capacity before
 * opening the sign-up screen, whose result adds to the local count.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯内容
 */
public class Home_Info_Show extends Activity implements View.OnClickListener
{
    private static final String tag = "Home_Info_Show";
    
    private Intent intent;

    private ImageButton btnback, btnmenu;

    private TextView txtname, txtdate, txtleft, txttitle;

    private TextView titleName; // 标题

    private WebView txtinfo; // 公告内容

    private ImageView homeimg;

    private String title = null,
                    info = null,
                    img = null,
                    date = null;

    private LinearLayout layimg;

    private CustomProgressDialog progressDialog;

    private Handler handler;

    private HomeBean homeInfo;
    
    /**
     * Overwritten by every web-service reply in getValue from LimitNumber; optInt yields 0 when
     * the field is absent, and 0 is read as no cap both in the 105 branch and in IWillSignup.
     */
    public static int limitSignupNum;  //人数上限
    
    /**
     * Starts at 0, is replaced by the server Count in message 105 and is increased by the number
     * returned from the sign-up screen in onActivityResult.
     */
    private int signupPersonNum;    //已经报名的人数
    
    private View laySignUp;  //马上报名布局
    
    private TextView tvSignupRemainTime; //报名剩余时间的时间
    
    private TextView tvAlreadySignupNum; //已报名人数
    
    private TextView tvIWillSignup;  //我要报名
    
    /**
     * Zoom levels in percent, from 50 up to 200.
     */
    public enum TextSize
    {
        SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);
        int value;
        
        TextSize(int v)
        {
            value = v;
        }
    }

    public static final String VERSION = Build.VERSION.RELEASE;

    /**
     * Only the middle three levels, 75, 100 and 150.
     */
    public static final TextSize[] FONT_SIZES =
    { TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER };

    private int i = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Exact string match, so every release string other than "2.2", including "2.2.1", gets
        // the relaxed policy; permitAll stops StrictMode flagging disk or network access on the
        // main thread.
        if (!VERSION.equals("2.2"))
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_info_show);
        // The Intent must carry a HomeBean under "HomeBean"; every later step reads homeInfo.
        homeInfo = (HomeBean)getIntent().getSerializableExtra("HomeBean");
        // Coming from the user's own sign-up list forces activity mode, so the sign-up panel is
        // shown and counts are fetched.
        if (getIntent().getBooleanExtra("isFromMySignupActivity", false)) {
            homeInfo.sethIsActivity(true);
        }
        findViews();
        if(homeInfo.ishIsActivity()) {
            getSignupPersonNum();
        }
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1:
                    startProgressDialog(); // 创建对话框
                    break;
                case 2:
                    txtname.setText(homeInfo.getHtitle());
                    info = homeInfo.getHinfo();
                    // An empty body leaves the WebView blank; otherwise these settings turn off
                    // overview mode and zoom that findViews had turned on.
                    if (!"".equals(info))
                    {
                        WebSettings webSettings = txtinfo.getSettings();
                        webSettings.setLoadWithOverviewMode(false);
                        webSettings.setBlockNetworkImage(false);
                        webSettings.setSupportZoom(false);
                        webSettings.setBuiltInZoomControls(false);
                        txtinfo.getSettings().setBuiltInZoomControls(false);
                        // 增加内容
                        txtinfo.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
                        /** 设置webview支持javascript */
                        txtinfo.getSettings().setJavaScriptEnabled(true);
                        txtinfo.setClickable(false);
                    }
                    // Activity items show the countdown, start its one-minute refresh loop and
                    // reveal the sign-up panel; other items show only the date.
                    if (homeInfo.ishIsActivity())
                    {// 如果是活动
                        txtdate.setGravity(Gravity.LEFT);
                        tvSignupRemainTime.setVisibility(View.VISIBLE);
                        refreshSignupRemainTime();
                        laySignUp.setVisibility(View.VISIBLE);
                    }
                    txtdate.setText(DateUtil.getCommonDate(homeInfo.getHdate()));

                    stopProgressDialog();
                    break;
                case 102: //刷新剩余时间
                    refreshSignupRemainTime();
                    break;
                case 103: //没有绑定客户号
                    ToastUtil.toastShort(Home_Info_Show.this, "没有绑定客户号");
                    break;
                case 105:
                    // obj is "Count,State" built in getValue. Splitting with limit -1 keeps an
                    // empty trailing part, so "12," still gives index 1 as "". An empty Count
                    // keeps the previous number. Example: "12,1" shows "12人" and "已报名"; "30,0"
                    // with a limit of 30 shows "人数已满".
                    String personNumState = (String) msg.obj;
                    String personNum = personNumState.split(",", -1)[0];
                    signupPersonNum = TextUtils.isEmpty(personNum) ? signupPersonNum : Integer.parseInt(personNum);
                    tvAlreadySignupNum.setText(new StringBuilder().append(signupPersonNum).append("人").toString());
                    String isAlreadySignup = personNumState.split(",", -1)[1]; //是否报名
                    if("1".equals(isAlreadySignup)) {
                        tvIWillSignup.setText("已报名");
                    }else {
                        // The label changes only when the count equals the limit exactly, while
                        // IWillSignup refuses on any count at or above it.
                        if(limitSignupNum != 0 && signupPersonNum == limitSignupNum) {
                            tvIWillSignup.setText("人数已满");
                        }
                    }
                    break;
                case 107: //报名人数或是否报名的错误信息
                    String errInfo = (String) msg.obj;
                    ToastUtil.toastShort(Home_Info_Show.this, errInfo+"");
                    break;
                }
            }
        };
        
        ApplicationManager.pushActivity(this);
    }
    
    /** 刷新剩余时间 */
    private void refreshSignupRemainTime() {
        // Message 102 is re-posted only while the text starts with "剩余", so the loop stops once
        // DateUtil reports not started or ended. Removing pending 102s first keeps at most one
        // timer, even though both message 2 on each resume and message 102 call this method.
        tvSignupRemainTime.setText(DateUtil.getRemainTime(homeInfo.gethSignupStartTime(), homeInfo.gethSignupEndTime()));
        if(tvSignupRemainTime.getText().toString().trim().startsWith("剩余")) {
            handler.removeMessages(102);
            handler.sendEmptyMessageDelayed(102, 1000*60);
        }
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every resume, so returning from any other screen shows the dialog again and
        // re-renders the content.
        getData();
        // Counts are refetched only after a login round trip that the sign-up tap started; the
        // flag is cleared first so a second resume does not repeat the fetch.
        if(isLoginReturn && CommonUtils.isLogin()) {
            isLoginReturn = false;
            getSignupPersonNum();
        }
        super.onResume();
    }

    public void findViews()
    {
        // titleName is the header bar title, while txtname, found below, holds the article title.
        titleName = (TextView) findViewById(R.id.txtname);
        titleName.setText("资讯详情");
        txtname = (TextView) findViewById(R.id.homeinfotitle);
        TextPaint tp = txtname.getPaint();
        tp.setFakeBoldText(true);
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txtinfo = (WebView) findViewById(R.id.homeinfo);
        txtinfo.getSettings().setJavaScriptEnabled(true);
        txtinfo.getSettings().setBuiltInZoomControls(true);
        // 缩放至屏幕的大小
        txtinfo.getSettings().setUseWideViewPort(true);
        // Zero is a fully transparent color, so the layout background shows through the page.
        txtinfo.setBackgroundColor(0);
        txtinfo.getSettings().setLoadWithOverviewMode(true);
        txtinfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容之上
        homeimg = (ImageView) findViewById(R.id.homeinfoimg);
        txtdate = (TextView) findViewById(R.id.homeinfodate);
        laySignUp = findViewById(R.id.laySignUp);
        laySignUp.setOnClickListener(this);
        tvSignupRemainTime = (TextView) findViewById(R.id.tvSignupRemainTime);
        tvAlreadySignupNum = (TextView) findViewById(R.id.tvAlreadySignupNum);
        tvIWillSignup = (TextView) findViewById(R.id.tvIWillSignup);
    }

    /**
     * Message 1 shows the dialog first. Message 2 is posted from a second Handler on the same main
     * looper 50 ms later, so it always runs after message 1.
     */
    public void getData()
    {
        handler.sendEmptyMessage(1);
        Handler temp = new Handler();
        temp.postDelayed(new Runnable()
        {
            public void run()
            {
                handler.sendEmptyMessage(2);
            }
        }, 50);
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending loading, render and countdown messages so none reach the views after
        // destruction.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        stopProgressDialog();
        super.onDestroy();
    }

    /** 开启对话框 */
    private void startProgressDialog()
    {
        // The dialog is created lazily and set to null on stop, so each start after a stop builds
        // a new one.
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this,0);//使用加载样式
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    /** 结束加载对话框 */
    private void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /** 我要报名 */
    private void IWillSignup() {
        // Eligibility comes from the visible labels: the countdown text and the button text. The
        // checks run in a fixed order and the first match shows its toast. Only when none match
        // does the sign-up screen open.
        String signupRemainTime = tvSignupRemainTime.getText().toString().trim();
        if("报名还未开始".equals(signupRemainTime)) {
            ToastUtil.toastShort(Home_Info_Show.this, "报名还未开始");
        }else if("报名已结束".equals(signupRemainTime)) {
            ToastUtil.toastShort(Home_Info_Show.this, "报名已结束");
        }else if("已报名".equals(tvIWillSignup.getText().toString().trim())){
            ToastUtil.toastShort(Home_Info_Show.this, "您已报名");
        }else if(limitSignupNum != 0 && limitSignupNum <= signupPersonNum) {
            ToastUtil.toastShort(Home_Info_Show.this, "报名人数已满");
        }else if(StaticBean.IsCompanyMember){
            ToastUtil.toastShort(Home_Info_Show.this, "您不能使用该功能，如有疑问请联系管理员");
        }else {
            Intent signupIntent = new Intent(Home_Info_Show.this, CommunityAcitivitySignUpActivity.class);
            signupIntent.putExtra("newsId", homeInfo.getContentID());
            // Remaining places, e.g. limit 20 and 14 signed up gives 6; with no limit (0) this is
            // minus the current count.
            signupIntent.putExtra("remianSignupNum", limitSignupNum-signupPersonNum);
            startActivityForResult(signupIntent, IConstant.RequestCode_Signup_Number);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.laySignUp: //我要报名
            // Without a network, the tap ends at the toast. Without a login, the login dialog
            // opens and isLoginReturn makes the next onResume refetch the counts.
            if (!CommonUtils.isNetworkAvailable(this))
            {
                ToastUtil.toastShort(Home_Info_Show.this,
                        "没有连接网络");
                return;
            }
            if(CommonUtils.isLogin()) {
                IWillSignup();
            }else {
                Intent intent = new Intent(this, RegisterDialog.class);
                // Resets shared login-flow state in StaticBean before the dialog starts.
                StaticBean.ACTNUM = 0;
                StaticBean.RETURNS = false;
                startActivity(intent);
                isLoginReturn = true;
            }
            break;
        default:
            break;
        }
    }
    
    private boolean isLoginReturn = false; //记录已登录之后是否从登录对话框回来了若果是的话才需要重新获取数据

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-up result counts. Example: 12 signed up plus "2" shows "14人" and
        // switches the button to "已报名". An empty extra changes nothing.
        if(requestCode == IConstant.RequestCode_Signup_Number && resultCode == RESULT_OK) {
            String signupNum = data.getStringExtra("signupNum");
            if(!TextUtils.isEmpty(signupNum)){
                signupPersonNum += Integer.parseInt(signupNum);
                tvAlreadySignupNum.setText(new StringBuilder().append(signupPersonNum)
                        .append("人").toString());
                tvIWillSignup.setText("已报名");
            }
        }
    }
    
    /**
     * 获取已经报名的人数
     */
    private void getSignupPersonNum() {
        // Sends {"UserId":…, "NewsId":…} with UserId 0 when not logged in; the code 202 tags the
        // reply for getValue.
        if (!CommonUtils.isNetworkAvailable(Home_Info_Show.this))
        {
            ToastUtil.toastShort(Home_Info_Show.this,
                    "没有连接网络");
        } else
        {
            String nameSpace = "http://tempuri.org/";
            String methodName = "GetActivityRegiterCount";
            JSONObject active2 = new JSONObject();
            try
            {
                if(CommonUtils.isLogin()) {
                    active2.put("UserId", Integer.parseInt(StaticBean.USERID));
                }else {
                    active2.put("UserId", 0);
                }
                active2.put("NewsId", homeInfo.getContentID());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            String strEntity = active2.toString();
            getValue(StaticBean.URL, nameSpace, methodName, strEntity, 202);
        }
    }
    
    /** 返回查询结果 */
    private void getValue(final String url, final String nameSpace,
            final String methodName, final String param, final int num)
    {
        // Runs the blocking web-service call on a new thread and talks to the UI only through
        // handler messages. A null reply, or any parse failure, sends no message, so the panel
        // keeps its previous values.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {

                    String replyText = WebServiceUtil.CallWebService(url,
                            nameSpace, methodName, param);
                    if (replyText != null)
                    {

                        try
                        {
                            JSONObject item = new JSONObject(replyText);
                            String success = item.optString("IsSuccess");
                            String error = item.optString("ErrorMessage");
                            // Set before the request code is checked, so any reply updates the
                            // shared cap.
                            limitSignupNum = item.optInt("LimitNumber");
                            if (num == 202)
                            {
                                if (success.equals("true"))
                                {
                                    handler.obtainMessage(105, new StringBuilder()
                                    .append(item.optString("Count")).append(",")
                                    .append(item.optString("State")).toString()).sendToTarget();
                                } else
                                {
                                    // On failure, an IsRightUser of "false" means no bound
                                    // customer number (103); any other failure shows the server
                                    // ErrorMessage (107).
                                    if ("false".equals(item.optString("IsRightUser")))
                                    {
                                        handler.sendEmptyMessage(103);
                                    } else
                                    {
                                        handler.obtainMessage(107, error).sendToTarget();
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            };
        }).start();

    }

    /**
     * Back button in the header; closes this screen.
     */
    class ClickBack implements View.OnClickListener
    {
        public void onClick(View v)
        {
            finish();
        }
    }
    
    /**
     * Fetches an image synchronously from its URL for Html.fromHtml. On any failure it returns
     * null; otherwise the bounds match the image's intrinsic size, with a scale factor of 1.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {
            Drawable drawable = null;
            try
            {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e)
            {
                return drawable;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width * 1, height * 1);
            return drawable;
        }
    };
}
