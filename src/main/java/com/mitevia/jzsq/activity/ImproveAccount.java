/*
 * Lets the current user (StaticBean.USERID) complete their account: name, password, and an
 * optional mobile number and email. clickRegister checks the fields in a fixed order and posts a
 * numeric code for the first failure. Input that passes goes to submit, which posts 15 to show a
 * dialog and calls SetUserLoginInfo off the main thread. getRegistr reads the reply and posts 17
 * (success, go to the main tab), 16 (show the server's ErrorMessage) or 18 (generic failure). The
 * handler is the only place the UI changes, while worker threads only post codes and set the
 * shared reply fields.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONObject;

public class ImproveAccount extends Activity{
	private TextView txttitle;
	private ImageButton btnback;

	private EditText edtnames, edtpwd, edtafpwd ,edtmobile,edtmail;
	private String txtnames,txtpwd,txtafpwd,txtmobile,txtemail;
	/**
	 * Written by the worker thread in getValue.
	 */
	private String replyText=null;
	private Handler handler;
	/**
	 * Set by getRegistr on the worker thread. values is read by the handler's code 16, and it is
	 * written before that message is sent.
	 */
	String suc=null,values=null;
	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unless StaticBean.VERSION is "2.2", this thread's StrictMode policy is set to permit
		// everything.
		if (!StaticBean.VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.improveaccount);
		findViews();
		
		handler=new Handler()
		 {
			@Override
			public void handleMessage(Message msg) {
				// Codes 7–13 and 20 are validation messages, 15 shows the dialog, and 16–18 are
				// the submit results.
				switch (msg.what) {
				case 7:
					Toast.makeText(ImproveAccount.this, "您的资料还没填写完整", 2000).show();
					break;

				case 8:
					Toast.makeText(ImproveAccount.this, "您输入的用户名不规范", 2000).show();
					break;
					
				case 9:
					Toast.makeText(ImproveAccount.this, "您输入的手机号码不正确", 2000).show();
					break;
					
				case 10:
					Toast.makeText(ImproveAccount.this, "您输入的邮箱不正确", 2000).show();
					break;
				case 11:
					Toast.makeText(ImproveAccount.this, "您输入的密码长度不规范", 2000).show();
					break;
					
				case 12:
					Toast.makeText(ImproveAccount.this, "您输入的密码不规范", 2000).show();
					break;
				case 13:
					Toast.makeText(ImproveAccount.this, "两次密码不一致", 2000).show();
					break;
					
				case 15:
					startProgressDialog();
					break;
				case 16:
					stopProgressDialog();
					Toast.makeText(ImproveAccount.this, values+"", 3000).show();
					break;
					
				case 17:
					stopProgressDialog();
					Toast.makeText(ImproveAccount.this, "恭喜您，完善账号信息成功", 2000).show();
					
					Intent intent=new Intent(ImproveAccount.this,TabMainActivity.class);
					// Clears the activities above the main tab instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ImproveAccount.this.finish();
					
					break;
				case 18:
					stopProgressDialog();
					Toast.makeText(ImproveAccount.this, "提交失败，请稍后重试", 2000).show();
					break;
				case 20:
					Toast.makeText(ImproveAccount.this, "手机号和邮箱必填一项", 2000).show();
					
					break;
				default:
					break;
				}
			}
		};
	
	}

public void findViews() {
	edtnames = (EditText) findViewById(R.id.edtnames);
	edtpwd= (EditText) findViewById(R.id.edtpwd);
	edtafpwd = (EditText) findViewById(R.id.edtafpwd);
	edtmobile=(EditText)findViewById(R.id.edtmobile);
	edtmail=(EditText)findViewById(R.id.edtmail);


	btnback = (ImageButton) findViewById(R.id.top_img_back);
	btnback.setImageResource(R.drawable.d_topback);
	btnback.setVisibility(View.VISIBLE);
	btnback.setBackgroundResource(R.drawable.btn_back_bg);
	btnback.setOnClickListener(new ClickBack());

	txttitle = (TextView) findViewById(R.id.txtname);
	txttitle.setText("完善账号信息");

}

@Override
public void onBackPressed() {
	// Back always leads to the main tab and finishes this screen before the default handling runs.
	Intent intent = new Intent(this, TabMainActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
	finish();
	super.onBackPressed();
}

/**
 * Checks run in order: the three required fields, the name rule, the password length, the password
 * rule, the confirmation match, then the optional contacts. For example, name "ok", password
 * "abc12" (5 chars) and confirm "abc12" fail at the length step with code 11, provided the name
 * passes checkName.
 */
public void clickRegister(View v) {
	txtnames=edtnames.getText().toString().trim();
	txtpwd=edtpwd.getText().toString().trim();
	txtafpwd=edtafpwd.getText().toString().trim();
	txtmobile=edtmobile.getText().toString().trim();
	txtemail=edtmail.getText().toString().trim();
	
	if(txtnames.equals("")||txtpwd.equals("")||txtafpwd.equals("")){
		handler.sendEmptyMessage(7);
	}else{
		
		CheckUtil check=new CheckUtil();
		if(check.checkName(txtnames)){
			// Accepts 6 to 16 characters.
			if(txtpwd.length()>5&&txtpwd.length()<17){
				// The password is checked with the same rule as the user name.
				if(check.checkName(txtpwd)){
					if(txtafpwd.equals(txtpwd)){
						//只填写了邮箱
						if((!txtemail.equals(""))&&txtmobile.equals("")){
							if(CheckUtil.checkEmail(txtemail)){
								submit();
							}else{
								handler.sendEmptyMessage(10);
								return;
							}
						}else if((!txtmobile.equals(""))&&txtemail.equals("")){
								if(check.checkMobileNO(txtmobile)){
									submit();
								}else{
									handler.sendEmptyMessage(9);
									return;
								}
							}else if(!txtemail.equals("")&&!txtmobile.equals("")){
								if(CheckUtil.checkEmail(txtemail)){
									if(check.checkMobileNO(txtmobile)){
										submit();
									}else{
										handler.sendEmptyMessage(9);
										return;
									}
								}else{
									handler.sendEmptyMessage(10);
									return;
								}
					}else if(txtemail.equals("")&& txtmobile.equals("")){
						  submit();
						
					}
						
						
					}else{
						handler.sendEmptyMessage(13);
					}
				}else{
					handler.sendEmptyMessage(12);
				}
			}else{
				handler.sendEmptyMessage(11);
			}
		}else{
			handler.sendEmptyMessage(8);
		}
	}
	
}

   /**
    * Shows the dialog through code 15, then builds the request from the trimmed fields already
    * read by clickRegister.
    */
   private void submit(){
	   handler.sendEmptyMessage(15);
	   JSONObject param=new JSONObject();
		try {
			
			param.put("UserId", StaticBean.USERID);
			param.put("UserName", txtnames);
			param.put("Password", txtpwd);
			param.put("Phone", txtmobile);
			param.put("Email", txtemail);
			
			final String se=param.toString();

			// getValue starts its own thread, so this outer thread only sets the method fields and
			// hands off.
			new Thread(new Runnable() 
			{		 
				@Override 
				public void run() { 

					nameSpace="http://tempuri.org/";
					methodName="SetUserLoginInfo";
					
					getValue(StaticBean.URL, nameSpace, methodName, se,4); 
				}}).start(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	   
   }
   
   	/**
   	 * A null reply or any exception posts 18. Any other reply goes to getRegistr on the same
   	 * worker thread.
   	 */
   	public void getValue(final String urls,final String nameSpaces,final String methodNames,final String paramss,final int num) {
 		new Thread(new Runnable() {

 			@Override
 			public void run() {
 				try {
 					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
 					if (replyText != null) 
 						getRegistr(replyText);
 					else
 						handler.sendEmptyMessage(18);
 					
 				} catch (Exception e) {
 					e.printStackTrace();
 					handler.sendEmptyMessage(18);
 				}
 			}
 		}).start();
 	}

     /**
      * "IsSuccess" is compared as the string "true", so a missing key gives "" and leads to 16
      * with the (possibly empty) ErrorMessage. Invalid JSON posts 18.
      */
     protected void getRegistr(final String response)
     {
    	 if(response!=null)
    	 {
    		 try {
    			 JSONObject item=new JSONObject(response);
    			 suc=item.optString("IsSuccess");
    			 values=item.optString("ErrorMessage");
    			 if(suc.equals("true"))
    	   			{
    				handler.sendEmptyMessage(17);
    	    	}else{
    	    		handler.sendEmptyMessage(16);
    	    	}
    		} catch (Exception e) {
    			 System.out.println(e+"-e----------------------------");
    			e.printStackTrace();
    			handler.sendEmptyMessage(18);
    			
    		}
    	 }
     
     }
     
// 返回主页
class ClickBack implements View.OnClickListener {

	/**
	 * Same navigation as onBackPressed: main tab with CLEAR_TOP, then finish.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ImproveAccount.this, TabMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ImproveAccount.this.finish();
	}
}

@Override
protected void onDestroy() {
	// Dismisses a dialog still showing when the activity is destroyed.
	stopProgressDialog();
	super.onDestroy();
}
/** 开启进程提示框 */
private void startProgressDialog() {
	// Created lazily and again after each stop, because stopProgressDialog nulls the field.
	if (progressDialog == null) {
		progressDialog = CustomProgressDialog.createDialog(ImproveAccount.this, 0);
		progressDialog.setMessage("正在提交...");
	}
	progressDialog.show();
}

/** 结束进程提示框 */
private void stopProgressDialog() {
	if (progressDialog != null) {
		progressDialog.dismiss();
		progressDialog = null;
	}
}
}
