/*
 * Shows a two-button prompt whose behaviour depends on the "param" int extra. With param 1 it
 * shows the caller's "text" extra, and the confirm button just closes it; with any other value,
 * confirm sets the static login flags in LoginActivity and StaticBean and goes to LoginActivity
 * with CLEAR_TOP. The second button only closes the screen. Handler message 1 shows a progress
 * dialog, which onDestroy dismisses.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

public class RegisterDialog extends Activity {

	private Button button;

	private Button button1;

	private ImageButton btnback;

	private ImageButton btnmenu;

	private CheckUtil checkMail;

	private TextView txtid;

	private TextView txtleft;

	private EditText edtmail;

	private TextView txtsucmail;

	private TextView text;

	private CustomProgressDialog progressDialog;
	
	private int param;
	
	private Intent intent;

	public static final String VERSION = Build.VERSION.RELEASE;
	private TextView txttitle;
	
	private Handler handler;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StrictMode exists only from Android 2.3, so earlier releases skip it; elsewhere all thread checks
		// are lifted.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerdialog1);
		findViews();
		// Only message 1 is handled, and it shows the progress dialog; other codes are ignored.
		handler = new Handler(){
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
		intent = new Intent();
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("温馨提示");
		text = (TextView) findViewById(R.id.text);
		button = (Button) findViewById(R.id.button);
		button1 = (Button) findViewById(R.id.button1);
		// This local shadows the field: the field keeps the empty Intent later used to open
		// LoginActivity, while this one is the launching Intent.
		Intent intent = getIntent();
		if (intent != null) {
			param = intent.getIntExtra("param", 0);
			String texts = intent.getStringExtra("text");
			// A missing extra reads as 0, so the layout's own text and button labels stay in place
			// unless param is 1.
			if(param == 1){
				text.setText(texts);
				button.setText("确定");
			}
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	public void clickLogin(View v) {
		button.setBackgroundResource(R.drawable.bgselector1);
		if(param == 1){
			finish();
		}else{
			// Bumps the login counter and sets both StaticBean flags before going to
			// LoginActivity, which CLEAR_TOP brings forward by closing the activities above it.
			LoginActivity.login = 1;
			LoginActivity.logins++;
			StaticBean.LOGINUP = true;
			StaticBean.FINISH = true;
			intent.setClass(RegisterDialog.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	public void clickNo(View v) {
		button1.setBackgroundResource(R.drawable.bgselector1);
		finish();
	}

	/**
	 * Reuses one dialog instance until stopProgressDialog nulls it.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		progressDialog.show();
	}

	/**
	 * 关闭Dialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
