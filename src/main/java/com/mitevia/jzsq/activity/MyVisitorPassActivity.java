/*
 * Shows the visitor-pass screen with its title and a back button, and sets up a progress dialog
 * and a main-thread handler that turns result codes into short toasts. The handler dismisses the
 * progress dialog before it shows any message, so each startProgressDialog call is meant to be
 * matched by a message posted to handler.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

/**
 * 我的访客通行
 *
 */

public class MyVisitorPassActivity extends Activity implements OnClickListener {

	private static final String tag = MyVisitorPassActivity.class.getSimpleName();
	private TextView tvTitle;//标题
	private ImageButton ibBack;//返回按钮
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_common_activity);
		
		initViewAndSetListener();
		
		// Created in onCreate, so the handler is bound to the main thread's looper and its toasts
		// run on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, including codes the switch ignores, so any message
				// closes the loading dialog.
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(MyVisitorPassActivity.this, "没有绑定客户号");
					break;
				// Any object works here because string concatenation turns it into text, and a
				// null obj shows as "null". Case 105 instead needs obj to be a String, or the cast
				// throws.
				case 107:
					ToastUtil.toastShort(MyVisitorPassActivity.this, ""+msg.obj);
					break;
				case 105:
					ToastUtil.toastShort(MyVisitorPassActivity.this, (String)msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 初始化界面和设置监听器
	 */
	private void initViewAndSetListener(){
		ibBack = (ImageButton)findViewById(R.id.ibBack);
    	ibBack.setImageResource(R.drawable.d_topback);
    	ibBack.setVisibility(View.VISIBLE);
    	ibBack.setBackgroundResource(R.drawable.btn_back_bg);
    	ibBack.setOnClickListener(this);
    	
    	tvTitle = (TextView) findViewById(R.id.tvTitle);
    	tvTitle.setText("我的访客通行");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the dialog only when none exists. Because stopProgressDialog sets the field to null,
	 * each start after a stop creates a new dialog.
	 */
	private void startProgressDialog(){
		if(progressDialog==null){
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

}
