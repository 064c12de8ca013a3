/*
 * Shows the about screen: a back button that closes it, a title built from the app name, the
 * current app version, and two rows that open SellingProjectActivity. Each row passes a loadType
 * extra telling that activity which text to load. The activity is the click listener for both
 * rows, and the back button uses its own inner listener. A lazily created progress dialog is also
 * kept, and onDestroy dismisses it.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

/**
 * 关于说明页面
 */

public class AboutActivity extends Activity implements View.OnClickListener {

	public static final String VERSION = Build.VERSION.RELEASE;

	private ImageButton btnback;

	private TextView txttitle,tvVersion;
	
	private View layResponsibleArticle,layServiceProtocol;

	private Handler handler;

	private CustomProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any release string other than exactly "2.2" gets a thread policy that permits
		// everything, so disk or network work on the main thread is not reported.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViews();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;
				}
			}
		};
	}

	public void findViews() {

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		// The name is set from the string resource first and then read back, so its resolved text
		// can be prefixed with 关于.
		txttitle.setText(R.string.app_name);

		String appname = txttitle.getText().toString();
		appname = "关于" + appname;
		txttitle.setText(appname);

		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("版本：V " + CommonUtils.getCurrentVersion(this));

        layResponsibleArticle = findViewById(R.id.layResponsibleArticle);
        layResponsibleArticle.setOnClickListener(this);
        layServiceProtocol = findViewById(R.id.layServiceProtocol);
        layServiceProtocol.setOnClickListener(this);
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		// Created on first use and reused until stopProgressDialog clears it, so repeated starts
		// show one dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next start build a fresh dialog instead of
			// reshowing a dismissed one.
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Both rows open the same activity and differ only in the loadType extra, so the target
		// decides what to show from that string.
		switch (v.getId()) {
		case R.id.layResponsibleArticle: //负责条款
			Intent intent = new Intent(AboutActivity.this, SellingProjectActivity.class);
			intent.putExtra("loadType", "responsible_artical");
			startActivity(intent);
			break;
		case R.id.layServiceProtocol: //服务协议
			Intent intent1 = new Intent(AboutActivity.this, SellingProjectActivity.class);
			intent1.putExtra("loadType", "service_protocol");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
