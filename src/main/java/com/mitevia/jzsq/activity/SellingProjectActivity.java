/*
 * Shows one web page inside a WebView, chosen from the launching Intent: a disclaimer page, a
 * service-protocol page, a caller-supplied URL, or a fixed listing URL when none of those apply.
 * onCreate reads the extras and binds the views before it configures and loads the WebView,
 * because loading writes into the title view and the web view found during binding. A progress
 * dialog is shown at each page start and dismissed at each finish. Both the hardware back key and
 * the on-screen back button step back through the WebView history before closing the screen.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

public class SellingProjectActivity extends Activity implements View.OnClickListener{
	
	private ImageButton ibBack;

	private TextView tvTitle;
	
	private WebView webView;
	
	private static final String tag = "MyVisitorPassActivity";

	//属于那种类型的网页
	private String loadType;

	/**
	 * Taken from the detailURL extra, and used only when loadType matches neither fixed page.
	 */
	private String loadURL;

	
	private static final String sellingProjectURL = "http://sales.example/site/list";
	
	
	
	private CustomProgressDialog progressDialog = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_webview_page);
		loadType=getIntent().getStringExtra("loadType");
		loadURL=getIntent().getStringExtra("detailURL");
		
		initViewAndSetListener();
		loadCorrespondingPage();
		
	}
	
	private void loadCorrespondingPage() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
            /**
             * 在webview加载结束的时候，关闭Dialog
             */
            @Override
            public void onPageFinished(WebView view, String url) {
            	stopProgressDialog();
            	super.onPageFinished(view, url);

            }
            /**
             * 在webview开始加载的时候，显示Dialog
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	startProgressDialog();
            	super.onPageStarted(view, url, favicon);
            }
		});
		
		// The branches are checked in order, so loadType wins over detailURL: an Intent with
		// loadType "service_protocol" and a detailURL still opens the protocol page.
		if("responsible_artical".equals(loadType)){
			tvTitle.setText("免责声明");
			webView.loadUrl(StaticBean.baseurl1 + "Disclaimer.html");
			Log.e(tag, "loadUrl=" + StaticBean.baseurl1 + "Disclaimer.html");
			
		}else
		if("service_protocol".equals(loadType)){
			tvTitle.setText("服务协议");
			webView.loadUrl(StaticBean.baseurl1 + "ServiceProtocol.html");
			Log.e(tag, "loadUrl=" + StaticBean.baseurl1 + "ServiceProtocol.html");
			
		}else
		if (loadURL != null) {
			tvTitle.setText("百度地图");
			webView.loadUrl(loadURL);
		}else{
			tvTitle.setText("在售项目");
			webView.loadUrl(sellingProjectURL);
			Log.e(tag, "loadUrl=" + sellingProjectURL);
		
		}
	}

	private void initViewAndSetListener() {
		ibBack=(ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		webView=(WebView)findViewById(R.id.webView);
		
	}
	
	// 网页可后退时只后退，否则关闭页面
	public void onBackPressed() {
		pressBackButton();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibBack:
			pressBackButton();
			break;
		default:
			break;
		}
		
	}
	
	private void startProgressDialog() {
		// The dialog is created once and reused across repeated page starts; stopProgressDialog
		// clears the field, so the next start builds a fresh one.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载...");
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void pressBackButton() {
		if(webView.canGoBack()){
			webView.goBack();
		}else {
			finish();
        }
        
	}
}
