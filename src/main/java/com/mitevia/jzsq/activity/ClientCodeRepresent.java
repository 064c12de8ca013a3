/*
 * Shows a web page in a WebView and, when the caller asks for login, first fetches a login
 * credential so the page can be opened through a Jump.html redirect carrying that credential.
 * onCreate reads the target url and the needlogin flag, and getdata posts message 1 to the handler
 * after a short delay. In login mode, getguid calls the GetLoginCredit web service on a worker
 * thread and posts message 2, which runs getloginwap on the main thread. Custom-scheme links
 * clicked in the page launch other activities. When one of those activities returns,
 * onActivityResult fetches a new credential, and getloginwap picks the next page from flags in
 * StaticBean.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeRepresent extends Activity{

	private WebView webView;
	
	private CustomProgressDialog progressDialog;
	
	private boolean needlogin = false;
	
	private String nameSpace,methodName,userid;
	
	/**
	 * guid holds the CreditId from the last successful credential call. The return-url fields are
	 * taken from callback links and used later by getloginwap once another activity has returned.
	 */
	private String replyText = null,result = null,guid,reuturnurl,selfurl,codeurl,ccodeurl,refreshurl;
	
	/**
	 * Set when a LoginNow callback carries a bracketed return url, so the next getloginwap takes
	 * the Jump.html branch. That branch resets it.
	 */
	private boolean login = false;
	
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so worker
	 * threads post here instead of touching the WebView. Code 1 runs showwebview and code 2 runs
	 * getloginwap; any other code does nothing.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showwebview();
				break;

			case 2:
				getloginwap();
				break;
			default:
				break;
			}
		}
		
	};
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The relaxed thread policy is installed unless StaticBean.VERSION equals "2.2".
		if( !StaticBean.VERSION.equals("2.2"))
		{
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		    StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.buy);
		// initview already calls showwebview before url and needlogin are read from the intent.
		// The delayed message from getdata calls it again once both are set.
		initview();
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		
		
		needlogin = intent.getBooleanExtra("needlogin", false);
		
		getdata();
	}
	
	private void getdata(){
		// The dialog shown here is dismissed by stopProgressDialog in onPageFinished of whichever
		// client is installed.
		startProgressDialog("加载中...");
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

	private void initview(){
		webView = (WebView) findViewById(R.id.buyinfo);
		showwebview();
	}
	
	private void showwebview(){
		if(needlogin){
			// A credential is only fetched when USERID is non-empty and LOGINBOO is true;
			// otherwise nothing is loaded in login mode.
			if(!StaticBean.USERID.equals("") && StaticBean.LOGINBOO){
				getguid();
			}
			
		}else{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Log.i("url", url);
				 if(url.contains("jeezcn")){
		     		  if(url.contains("LoginNow")){
		     			 if(url.lastIndexOf("[")>-1){
		     				 reuturnurl = url.substring(url.lastIndexOf("[")+1, url.length()-1);
		     				 Log.i("returnurl", reuturnurl);
		     			 }
			     		 LoginActivity.logins++;
			     		StaticBean.FINISH = true;
			     		StaticBean.LOGINUP = true;
			     		Intent mIntent = new Intent(ClientCodeRepresent.this, LoginActivity.class);
			    		mIntent.putExtra("param", 3);
			    		// Request code 1 is never checked; onActivityResult treats all results
			    		// alike.
			    		startActivityForResult(mIntent, 1);
		     		  }
		     	  }else{
		     		  view.loadUrl(url);
		     	  }
		        return true;
			  }
			 @Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					stopProgressDialog();
					super.onPageFinished(view, url);
				}
		});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Runs for any request code, but only when no result intent came back and a user id is
		// set. It restarts the credential fetch, so getloginwap then reads the flags left by the
		// activity that returned.
		if(data == null && !StaticBean.USERID.equals("")){
			Log.i("cyx", "onacresult");
			 startProgressDialog("加载中...");
			 getguid();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getguid(){
		nameSpace = "http://tempuri.org/";
		methodName ="GetLoginCredit";
		userid = StaticBean.USERID;
		Log.i("userid", userid);
		org.json.JSONObject obj = new JSONObject();
		try {
			// userid is boxed with Integer.valueOf, so it must be a decimal integer string.
			obj.put("userid", Integer.valueOf(userid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("userid", userid);
		final String s = obj.toString();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getValue(StaticBean.URL,nameSpace,methodName,s,1);
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread and reports only through the handler. nums picks how a successful
	 * reply is used, and getguid always passes 1.
	 */
	public void getValue(final String serviceUrl,
	      final String nameSpace, final String methodName,final String url,final int nums) {
	    try {
	      replyText = WebServiceUtil.CallWebService(serviceUrl, nameSpace, methodName, url);
	      if (replyText != null) {
	        	try {
					JSONObject obj1 = new JSONObject(replyText);
					
					
					// IsSuccess is compared as the string "true", so a reply whose IsSuccess is
					// anything else sends message 5.
					if(obj1.optString("IsSuccess").equals("true")){
						if(nums==1){
							guid = obj1.optString("CreditId");
							// optString returns "" rather than null for a missing key, so message
							// 2 goes out on every successful reply.
							if(guid != null){
								handler.sendEmptyMessage(2);
							}
						}
					}else{
						handler.sendEmptyMessage(5);
					}
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	        	
	      } else {
	        handler.sendEmptyMessage(3);
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	
	private void getloginwap(){
 	   // Flags are checked in a fixed order: SELFCHANGE, CODECHANGE, ZfbPay, BindCcode. The first
 	   // one set wins and is cleared, so each redirect happens once per return.
 	   if(!StaticBean.WhatCode && !login){
 		   if(StaticBean.SELFCHANGE){
 			  webView.loadUrl(StaticBean.baseurl1+"Jump.html?uid=" +guid+"&"+"returnurl="+selfurl);
 			  StaticBean.SELFCHANGE = false;
 		   }else if(StaticBean.CODECHANGE){
 			   webView.loadUrl(StaticBean.baseurl1+"Jump.html?uid=" +guid+"&"+"returnurl="+codeurl);
 			  StaticBean.CODECHANGE = false;
 		   }else if(StaticBean.ZfbPay){
 			  webView.loadUrl(refreshurl);
 			 StaticBean.ZfbPay = false;
 		   }else if(StaticBean.BindCcode){
 			  webView.loadUrl(StaticBean.baseurl1+"Jump.html?uid=" +guid+"&"+"returnurl="+ccodeurl);
 			  StaticBean.BindCcode = false;
 		   }else{
 			   // For example, url "page.aspx" becomes "page.aspx?uid=G&returnurl=R" with G from
 			   // guid and R from reuturnurl.
 			   url = url +"?"+"uid="+guid+"&"+"returnurl="+reuturnurl;
 			   webView.loadUrl(url);
 		   } 
 	   }else{
     	  url = StaticBean.baseurl1+"Jump.html?uid=" +guid+"&"+"returnurl="+reuturnurl;
     	  login = false;
     	  webView.loadUrl(url);
     	  
       }
 	
 	webView.getSettings().setJavaScriptEnabled(true);
 	webView.getSettings().setSupportZoom(true);
 	webView.setWebViewClient(new WebViewClient(){
      	   @Override
     	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
     		  Log.i("url", url);
     		  if(url.startsWith("jeezcn://")){
     			  if(url.contains("LoginNow")){
     				  if(url.lastIndexOf("[")>-1){
     					 login = true;
     					 reuturnurl = url.substring(url.lastIndexOf("[")+1, url.length()-1);
     					 Log.i("returnurl", reuturnurl);
     				 }
     			 }else if(url.contains("setprofile")){
     				Log.i("cyx", url);
     				String[] selfurl1 = url.split("\\[");
     				     selfurl = selfurl1[1].substring(0, selfurl1[1].length()-1);
     				     Log.i("selfurl", selfurl);
     				 Intent mIntent = new Intent(ClientCodeRepresent.this, Personal2.class);
     				 mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     				 mIntent.putExtra("param", 1);
     				 startActivityForResult(mIntent, 2);
      			 }else if(url.contains("setpassword")){
      				String[] codeurl1 = url.split("\\[");
 				    codeurl = codeurl1[1].substring(0, codeurl1[1].length()-1);
 				 Intent mIntent = new Intent(ClientCodeRepresent.this, Revise_Pwd.class);
 				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				 mIntent.putExtra("param", 1);
				startActivityForResult(mIntent, 3);
      			 }else if(url.contains("PayOrder")){
      				Log.i("url", url);
      				String curl;
					try {
						// The link is decoded before the prefix is cut, so the JSON payload after
						// it can be parsed.
						curl = URLDecoder.decode(url,"utf-8");
						// strip the "jeezcn://" prefix to get the JSON payload
						String curl1 = curl.substring(9, curl.length());
	     				Log.i("curl", curl1);
	     				 try {
	     					JSONObject object = new JSONObject(curl1);
	     				    String name  = object.optString("Name");
	     				    Log.i("name", name);
	     				    // The key is read as "Arguements", exactly as the payload spells it.
	     				    // Url goes to buyZfbPay, and RefreshUrl is kept for the ZfbPay branch
	     				    // of getloginwap.
	     				    JSONObject object1 = object.optJSONObject("Arguements");
	     				    String url1 = object1.optString("Url");
	     				    Log.i("url1", url1);
	     				   refreshurl  = object1.optString("RefreshUrl");
	      				    Log.i("rereshurl", refreshurl);
      				    Intent mIntent = new Intent(ClientCodeRepresent.this, buyZfbPay.class);
	      				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      				 mIntent.putExtra("url", url1);
	     				startActivityForResult(mIntent, 4);
	      				} catch (JSONException e) {
	      					e.printStackTrace();
	      			}   
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}		
      			 }else if(url.contains("BindClientCode")){
       				String curl;
 					try {
 						curl = URLDecoder.decode(url,"utf-8");
 						String curl1 = curl.substring(9, curl.length());
 	     				Log.i("curl", curl1);
 	     				 try {
 	     					JSONObject object = new JSONObject(curl1);
 	     				    String name  = object.optString("Name");
 	     				    Log.i("name", name);
 	     				    JSONObject object1 = object.optJSONObject("Arguements");
 	      				   // Kept as ccodeurl for the BindCcode branch of getloginwap.
 	      				   ccodeurl  = object1.optString("Url");
 	      				    Log.i("rereshurl", ccodeurl);
       				    Intent mIntent = new Intent(ClientCodeRepresent.this, BindClientCode.class);
       				    mIntent.putExtra("param", 1);
       				    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	     				startActivityForResult(mIntent, 5);
 	      				} catch (JSONException e) {
 	      					e.printStackTrace();
 	      			}   
 					} catch (UnsupportedEncodingException e1) {
 						e1.printStackTrace();
 					}		
       			 }else{
      				 String curl;
					try {
						curl = URLDecoder.decode(url,"utf-8");
						String curl1 = curl.substring(9, curl.length());
	      				 try {
	      					    JSONObject object = new JSONObject(curl1);
	      					    String name  = object.optString("Name");
	      					    Log.i("name", name);
	      					    // Of the remaining callbacks, only a payload whose Name is
	      					    // "BackClose" has an effect: it closes this activity.
	      					    if(name.equals("BackClose")){
	      					    	finish();
	      					    }
	      				} catch (JSONException e) {
	      					e.printStackTrace();
	      			}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
    				
      			 }
      		 
     		  }else{
     			  view.loadUrl(url);
     			}
     		  
    		  return true;
     	   }
    	   
    	   @Override
 			public void onPageStarted(WebView view, String url,
 					Bitmap favicon) {
 				super.onPageStarted(view, url, favicon);
 			}
 			
 			@Override
 			public void onPageFinished(WebView view, String url) {
 				stopProgressDialog();
 				super.onPageFinished(view, url);
 			}
       });
 }
	
	@Override
	public void onBackPressed() {
		// Back steps through the WebView's own history first, and leaves the activity only when no
		// earlier page remains.
		if (webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A dialog is created only when none exists, so text is applied only at creation.
	 * stopProgressDialog nulls the field, so the next call builds a new dialog with its own text.
	 */
	private void startProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage(text);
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
