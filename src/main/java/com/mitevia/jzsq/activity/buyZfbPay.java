package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.XFHactivity.R;

/**
 * 商城支付宝网页支付：在 WebView 中打开 extra "url" 的支付页。支付页以 jeezcn:// 链接通知支付完成时
 * 置 StaticBean.ZfbPay，返回商城后刷新订单页；直接返回则不算支付。
 */
public class buyZfbPay extends Activity implements View.OnClickListener {
	private static final String tag = "buyZfbPay";

	private ImageButton ibBack;
	private TextView tvTitle;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_zfb_pay);

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("支付宝支付");

		String url = getIntent().getStringExtra("url");
		// The URL is logged at error level under this screen's tag before it is loaded.
		Log.e(tag, "url=" + url);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("jeezcn://")) {
					// This screen only ever sets the flag to true and never clears it.
					StaticBean.ZfbPay = true;
					finish();
				} else if (!url.startsWith("http")) {
					ZfbPay.openApp(buyZfbPay.this, url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is wired to this listener; any other id does nothing.
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
