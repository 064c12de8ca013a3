/*
 * Lets the user replace the bound mobile number with a new one confirmed by an SMS code. A click
 * on the send button validates the typed number and posts a code request on a worker thread. A
 * click on confirm validates both the number and the code, then posts the rebind request. Both
 * requests hand the main-thread Handler to WebServiceUtil. Replies arrive as message codes: 105
 * starts a countdown on the send button, 107 shows the server text, and 100 returns the number to
 * the caller and finishes. The mobile field starts as the old number from the Intent and is
 * overwritten with the typed one on each send or confirm click.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：
 * 	1.绑定操作需要输入的信息及校验
 *  2.绑定成功后的操作
 */
public class RebindMobileNumberActivity extends Activity implements View.OnClickListener {
	private static final String tag = RebindMobileNumberActivity.class.getSimpleName();
	
	private TextView tvTitle;
	private ImageButton ibBack;
	private TextView tvAlreadyBindMobile;	//显示原手机号文本框
	private EditText etMobile;			//新手机号文本输入区
	private EditText etVerifyCode;	//新手机号验证码文本输入区
	private TextView tvSendVerifyCode;	//发送验证码按钮
	private View layConfirm; //确定按钮

	private Handler handler;
	private String methodName, nameSpace;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Holds the old number from the Intent only until the first send or confirm click replaces it
	 * with the typed text. The success case returns whatever it holds at that point.
	 */
	private String mobile;	//绑定的新手机号
	
	/**
	 * Seconds left on the countdown; set back to 60 when the countdown ends.
	 */
	private int VerifyCodeWaitTime = 60;
	private static final int Msg_Send_Verify_Code = 90; //获取验证码消息
	private static final int Msg_CLICK_SEND=91;//点击发送按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_activity_bind_mobile_number);
		
		mobile = getIntent().getStringExtra("mobile");		
		initViewAndSetListener();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message, countdown ticks included, so the dialog is closed
				// whichever reply comes in.
				stopProgressDialog();
				
				switch (msg.what) {
				case 100: //绑定成功
					Toast.makeText(RebindMobileNumberActivity.this, "成功绑定新手机号", 2000).show();
					//把绑定的新手机号返回给调用页面
					Intent resultIntent = new Intent();
					resultIntent.putExtra("mobile", mobile);
					setResult(RESULT_OK, resultIntent);
					finish();
					break;
				case 105: //发送验证码成功
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					
					// Cancels the 10-second fallback scheduled in sendVerifyCode so it cannot make
					// the button clickable mid-countdown. Then the first tick is scheduled for one
					// second later.
					handler.removeMessages(Msg_CLICK_SEND);
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					break;
				case 107: //提示返回的信息
					ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
					break;
				case Msg_Send_Verify_Code:
					// Each tick subtracts one, so the first tick shows "59秒". The tick that
					// reaches 0 restores the label, colour and clickability instead of scheduling
					// another, about 60 seconds after code 105.
					VerifyCodeWaitTime--;
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					
					if(VerifyCodeWaitTime <= 0){
						VerifyCodeWaitTime = 60;
						tvSendVerifyCode.setText("获取验证码");
						tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
						tvSendVerifyCode.setClickable(true);
					}else{
						tvSendVerifyCode.setText(VerifyCodeWaitTime+"秒");
						handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					}
					break;
				case Msg_CLICK_SEND://点击发送按钮10秒后没有发送成功消息，则发送按钮恢复可点击
					tvSendVerifyCode.setClickable(true);
					break;
				default:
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
		tvTitle.setText("更换绑定手机号");
		
		tvAlreadyBindMobile = (TextView) findViewById(R.id.tvAlreadyBindMobile);
		tvAlreadyBindMobile.setText("您已绑定的手机号：" + mobile);
		
		etMobile = (EditText) findViewById(R.id.edtmobile);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		
		tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setOnClickListener(this);
		
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		LogUtil.e("------onClick--------v:  "+v);
		switch (v.getId()) {
		case R.id.tvSendVerifyCode: //发送验证码
			// The trimmed typed number replaces the field, so sendVerifyCode sends it.
			mobile = etMobile.getText().toString().trim();
			if(CheckUtil.isMobileNum(mobile)){
				sendVerifyCode();
			}else{
				ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
			}
			break;
		case R.id.layConfirm: //确定按钮
			mobile = etMobile.getText().toString().trim();
			if(canSubmit()){//校验输入信息是否有效
				submitInfo(); //发送数据给服务器，进行绑定验证
			}
			break;
		case R.id.ibBack: //返回按钮
			finish();
			break;
		}
	}

	private void submitInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		}else {
			nameSpace = "http://tempuri.org/";
			methodName = "ReBindPhoneNum";
			
			JSONObject jo = new JSONObject();
			try {
				// StaticBean.USERID must parse as an int. The JSON also carries the new number and
				// the trimmed code.
				jo.put("UserId", Integer.parseInt(StaticBean.USERID));
				jo.put("PhoneNumber", mobile);
				jo.put("VerifyCode", etVerifyCode.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = jo.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The blocking call runs on a new thread. The handler is passed along so
					// WebServiceUtil can post its result back to the main thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	/**
	 * Only the first failing check is toasted. The code length is tested before trimming, so a
	 * leading or trailing space counts toward the six characters.
	 */
	private boolean canSubmit() {
		boolean result = false;
		String verifyCode = etVerifyCode.getText().toString();
		
		if(!CheckUtil.isMobileNum(mobile)){
			ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
		}else if(TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6){
			ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
		}else{
			return true;
		}
		
		return result;
	}

	//发送验证码
	private void sendVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		}else if(tvSendVerifyCode.isClickable()){
			tvSendVerifyCode.setClickable(false);
			handler.sendEmptyMessageDelayed(Msg_CLICK_SEND, 10000);
			
			nameSpace = "http://tempuri.org/";
			methodName = "SendReBindPhoneVerCode";
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("PhoneNumber", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = jo.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	private void startProgressDialog() {
		// Built once and reused until stopProgressDialog clears the field.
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
