/*
 * Starts the app. It stores the service addresses and the push registration id in StaticBean, then
 * loadData checks for a new version and builds the common menu on a worker thread. Menu loading
 * reports success through an EventBus event handled on the main thread. That handler cancels the
 * retry timer and opens the first-run guide once, or the login screen after that. The splash stays
 * open until a StartMainActivitySuccess event arrives. A retry link appears if the menu takes
 * longer than ten seconds.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.InitMenuSuccessEven;
import com.mitevia.jzsq.bean.even.StartMainActivitySuccess;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 启动页：设置服务地址，检查新版本，加载底部菜单，然后进入引导页（首次）或登录页。
 */
public class SplashActivity extends Activity {
	private static final String tag = "SplashActivity";
	/** 登录信息（LoginActivity 使用） */
	public SharedPreferences pre;
	private static final int Load_Menu_Timeout = 10 * 1000;
	private TextView tvRetry;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		handler = new Handler();
		tvRetry = (TextView) findViewById(R.id.tvRetry);
		tvRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvRetry.setVisibility(View.GONE);
				loadData();
			}
		});

		// These are set before loadData, which reads StaticBean.URL on the worker thread.
		StaticBean.URL = AppController.getUrl(this);
		StaticBean.baseurl1 = AppController.getBaseUrl(this);
		JPushInterface.init(getApplicationContext());
		StaticBean.ChannelId = JPushInterface.getRegistrationID(getApplicationContext());

		// Registered before loadData so that a fast menu-success event is not missed.
		EventBus.getDefault().register(this);
		loadData();
	}

	/** 先检查新版本，再加载菜单；菜单超时未返回则显示重试 */
	private void loadData() {
		final String versionName = CommonUtils.getCurrentVersion(this);
		// Each call, including one from the retry link, posts its own timeout. removeCallbacks in
		// the success handler removes every pending copy of showRetry.
		handler.postDelayed(showRetry, Load_Menu_Timeout);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject param = new JSONObject();
					param.put("CurrVer", versionName);
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, "http://tempuri.org/",
							"CheckNewVer", param.toString());
					JSONObject item = new JSONObject(replyText);
					// optString also turns a JSON boolean true into "true", so the flag is
					// accepted whether it arrives as a boolean or as a string.
					if ("true".equals(item.optString("IsSuccess"))) {
						StaticBean.NeedUpgrade = item.optBoolean("NeedUpgrade");
						StaticBean.IsMandatory = item.optBoolean("IsMandatory");
						StaticBean.UPDATEURL = item.optString("Path");
					}
				} catch (Exception e) {
					Log.e(tag, "CheckNewVer: " + e);
				}
				// Runs after the version check whether that check succeeded or not.
				AppController.initCommonMenuList();
			}
		}).start();
	}

	private Runnable showRetry = new Runnable() {
		@Override
		public void run() {
			tvRetry.setVisibility(View.VISIBLE);
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInitMenuSuccess(InitMenuSuccessEven even) {
		handler.removeCallbacks(showRetry);
		Intent intent;
		// The first-run flag defaults to true and is cleared before the guide starts, so the guide
		// opens only once per installation data.
		if (SharedUtil.getSharedIsFirstIn(this, true)) {
			SharedUtil.setSharedIsFirstIn(this, false);
			intent = new Intent(this, FirstInActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStartMainActivitySuccess(StartMainActivitySuccess even) {
		// The splash closes only when the main screen reports that it has started, not when the
		// guide or login screen opens.
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(showRetry);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
