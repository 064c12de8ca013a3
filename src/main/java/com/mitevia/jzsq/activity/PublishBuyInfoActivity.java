/*
 * Shows a screen titled for purchase requests, with a back button that finishes the activity. A
 * main-thread Handler first dismisses any progress dialog, then turns codes 103, 105 and 107 into
 * short toasts. Code 105 casts msg.obj to String, while 107 turns any object into text by
 * concatenation.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

public class PublishBuyInfoActivity extends Activity implements View.OnClickListener  {
	private static final String tag = "PublishBuyInfoActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace, methodName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_publish_sell_or_buy_info);
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message, including unknown codes, closes the progress dialog first.
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(PublishBuyInfoActivity.this, "没有绑定客户号");
					break;
				case 105:
					// For code 105, msg.obj must be a String; code 107 accepts any object.
					ToastUtil.toastShort(PublishBuyInfoActivity.this, (String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(PublishBuyInfoActivity.this, "" + msg.obj);
					break;
				}
			}
		};
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("求购信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}
	
	private void startProgressDialog() {
		// The dialog is built once and reused until stopProgressDialog sets the field back to
		// null.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
