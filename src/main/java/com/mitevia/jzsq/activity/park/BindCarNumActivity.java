/*
 * Collects a car plate through KeyboardFinishUtil, which fills eight single-character cells, and
 * submits it to the BindCar web method. submitInfo sends UserId and CarNo from a background
 * thread. The main-thread handler closes the progress dialog and, on message 100, sets
 * CommonUtils.isBindSuccess and finishes. onRestart also finishes when that flag is already set,
 * so coming back from the special-plate screen after a successful bind closes this screen too.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.KeyboardFinishUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a car plate entered through KeyboardFinishUtil into eight single-character cells. On success it
 * sets CommonUtils.isBindSuccess and closes.
 */
public class BindCarNumActivity extends Activity implements View.OnClickListener{

	private static final String tag = BindCarNumActivity.class.getSimpleName();
	
	private ImageButton ibBack;
	private TextView tvTitle;
	private View layConfirm;
	private TextView tvSpecialCarNum;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	
	private String nameSpace;
	private String methodName;
	
	/**
	 * Filled in initViewAndSetListener; the same array is passed to KeyboardFinishUtil, and
	 * canSubmit reads the plate back from it.
	 */
	private TextView[] mTextView = new TextView[8];
	
	/**
	 * Set by canSubmit just before submitInfo, which copies it into the request JSON before
	 * starting the thread.
	 */
	private String carNum;
	
	private Intent intent;

	private KeyboardFinishUtil keyboardUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_bind_car_num);
		initViewAndSetListener();
		setOnTouchListener();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					CommonUtils.isBindSuccess = true;
					ToastUtil.toastShort(BindCarNumActivity.this, "车牌绑定成功");
					finish();
					break;
				case 107:
					//打印网络错误返回信息
					ToastUtil.toastShort(BindCarNumActivity.this, msg.obj+"");
					break;
				case 103:
					ToastUtil.toastShort(BindCarNumActivity.this, "没有绑定客户号");
					break;
				default:
					break;
				}
			}
		};
		// Must follow initViewAndSetListener, because KeyboardFinishUtil is given mTextView, which that
		// method fills.
		showMyKeyBoard();
	}
	
	
	
	private void showMyKeyBoard() {
		// One keyboard instance is created and then reused; later calls only show it again.
		if(keyboardUtil == null){
			keyboardUtil = new KeyboardFinishUtil(this, mTextView);
		}
		keyboardUtil.showKeyboard();
	
	}
	
	private void setOnTouchListener(){
		// Touching a cell reopens the custom keyboard. Returning false lets the touch continue to
		// the view's normal handling.
		mTextView[0].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[1].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[3].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[4].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[5].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[6].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[7].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
	}
	
	private void initViewAndSetListener(){
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("车辆绑定");
		
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		
		// Opens BindSpecialCarNumActivity through onClick.
		tvSpecialCarNum = (TextView) findViewById(R.id.tvSpecialCarNum);
		tvSpecialCarNum.setOnClickListener(this);
		
		mTextView[0] = (TextView) findViewById(R.id.edittext1);
		mTextView[1] = (TextView) findViewById(R.id.edittext2);
		mTextView[2] = (TextView) findViewById(R.id.edittext3);
		mTextView[3] = (TextView) findViewById(R.id.edittext4);
		mTextView[4] = (TextView) findViewById(R.id.edittext5);
		mTextView[5] = (TextView) findViewById(R.id.edittext6);
		mTextView[6] = (TextView) findViewById(R.id.edittext7);
		mTextView[7] = (TextView) findViewById(R.id.edittext8);
		
		// The first cell alone starts out highlighted.
		mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));

	}

	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes this screen on return whenever a bind has already succeeded, for example from the
		// special-plate screen.
		if (CommonUtils.isBindSuccess) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			// Nothing is sent unless canSubmit accepts the input, and canSubmit also stores carNum
			// for submitInfo.
			if (canSubmit()) {
				submitInfo();
			}
			break;
		case R.id.tvSpecialCarNum:
			intent = new Intent(this,BindSpecialCarNumActivity.class);
			startActivity(intent);
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	private boolean canSubmit() {
		carNum = keyboardUtil.getInput(mTextView);
		// Exactly seven characters are required even though there are eight cells, so an empty
		// input and an eight-character input are both rejected.
		if (TextUtils.isEmpty(carNum)||carNum.length()!=7) {
			ToastUtil.toastShort(getApplicationContext(), "车牌号格式不正确");
			return false;
		}
		return true;
	}
	
	private void submitInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			final JSONObject param = new JSONObject();
			try {
				// Integer.parseInt requires StaticBean.USERID to be numeric text.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("CarNo", carNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();

			nameSpace = "http://tempuri.org/";
			methodName = "BindCar";
			// The blocking web call runs off the main thread and reports back only through
			// handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);
				}
			}).start();
		}
	}

	@Override 
	public void onBackPressed() {
		// keyboardUtil is created in onCreate. The first back press hides an open keyboard, and
		// only a back press with the keyboard hidden leaves the screen.
		if(keyboardUtil.isShow()){
			keyboardUtil.hideKeyboard();
		}else {
			super.onBackPressed();
		}
	}
	
	private void startProgressDialog() {
		if (progressDialog == null) {
			// Created lazily, and nulled again in stopProgressDialog, so each submit shows a new
			// dialog.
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
