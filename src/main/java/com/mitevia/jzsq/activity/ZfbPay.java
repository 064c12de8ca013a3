/*
 * Shows an Alipay web payment page in a WebView, starting from the URL in the intent's "url"
 * extra. Every link the page follows goes through shouldOverrideUrlLoading: a link beginning with
 * "http" is loaded in the same view, and any other scheme is sent out as a VIEW intent by openApp,
 * which buyZfbPay also calls. The back key steps back through the pages already seen before it
 * closes the screen.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;
import com.mitevia.jzsq.util.ToastUtil;

/**
 * 支付宝网页支付（物业缴费、缴费订单）：在WebView中打开传入的"url"。
 */
public class ZfbPay extends Activity {
	private ImageButton btnback;
	private TextView txttitle;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_zfb_pay);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("支付宝支付");
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is turned on for every page this view loads, which is what the SuppressLint
		// on onCreate covers.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					view.loadUrl(url);
				} else {
					openApp(ZfbPay.this, url);
				}
				// Returning true claims every link, so the view never navigates by itself; http
				// pages load only through the loadUrl call above.
				return true;
			}
		});
		// The first page comes only from the "url" extra, so the caller must put it in the intent.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** Hands a payment app's own link (alipays://...), which a web view cannot load, to that app. */
	static void openApp(Activity activity, String url) {
		try {
			// When no installed app handles the URI, startActivity throws
			// ActivityNotFoundException, and the user gets a short toast instead of a crash.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			ToastUtil.toastShort(activity, "您还未安装支付宝客户端");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the web view has an earlier page, back only returns to it; with none left, the
		// default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
