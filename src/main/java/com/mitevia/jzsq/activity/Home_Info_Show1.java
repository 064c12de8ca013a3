/*
 * Shows a pushed announcement page. After a 500 ms delay on a worker thread, the Handler loads
 * StaticBean.PushUrl into a WebView, which keeps all navigation inside itself and shows the
 * loading dialog from page start to page finish. A link containing "backHome", the header back
 * button and the system back key each return to TabMainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

public class Home_Info_Show1 extends ParentActivity {

	private ImageButton btnback;
	private WebView infoWebView;
	private TextView txttitle;
	private CustomProgressDialog progressDialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_info_show1);
		findview();
		filldata();
	}

	/**
	 * The dialog shows at once, and message 1 moves the load onto the main thread, where the
	 * WebView must be used. If the sleep is interrupted, no message is sent, so the page never
	 * loads and the dialog stays up.
	 */
	private void filldata() {
		startProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(1);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/** 初始化控件 */
	private void findview() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home_Info_Show1.this,
						TabMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("公告详情");
		infoWebView = (WebView) findViewById(R.id.info);
	}

	/** 获取数据 */
	private void getdata() {
		infoWebView.getSettings().setJavaScriptEnabled(true);
		infoWebView.getSettings().setSupportZoom(true);
		infoWebView.loadUrl(StaticBean.PushUrl);
		// Both branches return true, so the WebView never follows a link itself. Every link other
		// than "backHome" is reloaded explicitly in the same view.
		infoWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("backHome")) {
					Intent intent = new Intent(Home_Info_Show1.this,
							TabMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reuses the dialog while one is showing; stopProgressDialog sets it to null so
				// the next page start creates a new one.
				startProgressDialog();
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
				super.onPageFinished(view, url);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getdata();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Starts TabMainActivity with the back stack cleared above it, then lets super finish this
		// screen.
		Intent intent = new Intent(this, TabMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	/** 开启对话框 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(Home_Info_Show1.this, 0);// 使用加载样式
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/** 结束加载对话框 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
