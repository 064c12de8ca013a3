/*
 * Shows a grid of payment-history entries built from a list of EstateBean objects. onCreate first
 * points handler at a MyHandler, then getData builds five entries and sends them through that
 * handler, and only afterwards is handler replaced by one that opens the progress dialog.
 * MyHandler runs when the main looper delivers the message after onCreate returns, builds the
 * adapter from the bundled list and closes any progress dialog.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Estate_Quiry_Show_Adapter;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费历史
 * 
 * */
public class Estate_Quiry_Show extends Activity {

	private Handler handler;
	private ImageButton btnback,btnmenu;
	private TextView txtleft,txttitle,txtsucmail;
	/**
	 * Android release string; onCreate skips the StrictMode change when it equals 2.2.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private Estate_Quiry_Show_Adapter adaptera;
	private GridView estates;
	private EstateBean stat;
	/**
	 * Filled by getData and handed to MyHandler inside a Bundle as a Serializable, which works
	 * because it is an ArrayList.
	 */
	@SuppressWarnings("rawtypes")
	private List<EstateBean> listesta=new ArrayList();
	private com.mitevia.jzsq.util.CustomProgressDialog progressDialog = null;
	public MyHandler handlers;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode limits on this thread, such as disk or network access on the
		// main thread.
		if (!VERSION.equals("2.2")){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.estate_quiry_show);
		findViews();
		// getData sends through this field, so it must hold the MyHandler before getData runs; the
		// replacement below would otherwise receive the list and ignore it.
		handler =new MyHandler();
		
		this.getData();
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;

				default:
					break;
				}
			}
			
		};
	}
	
	@SuppressWarnings("deprecation")
	public void findViews(){
		
		 btnback=(ImageButton)findViewById(R.id.top_img_back);
		 btnback.setImageResource(R.drawable.d_topback);
		 btnback.setVisibility(View.VISIBLE);
		 btnback.setBackgroundResource(R.drawable.btn_back_bg);
		 btnback.setOnClickListener(new ClickBack());
		 txttitle=(TextView) findViewById(R.id.txtname);
		 txttitle.setText(R.string.serve);
		 txtsucmail=(TextView) findViewById(R.id.txt_retrieve_pwd);
		 estates=(GridView) findViewById(R.id.estate);
		
	}
	/**
	 * 获得数据
	 * 
	 * */
	@SuppressWarnings({ "unchecked" })
	public void getData(){
		
		String yproject="";
		String ymoney="";
		
		// Five entries with empty project and money strings.
		for(int i=0;i<5;i++){
			stat=new EstateBean();
			stat.setYproject(yproject);
			stat.setYmoney(ymoney);
			listesta.add(stat);
		}
		if(listesta.size()>0){
			Message message = new Message();
			Bundle bundle=new Bundle();
			// Key list is the one MyHandler reads back.
			bundle.putSerializable("list", (Serializable) listesta);
			message.setData(bundle);
			handler.sendMessage(message);
		}else{
			Toast.makeText(this, "没有相关的咨询信息！", 3000).show();
			stopProgressDialog();
		}
	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b=new Bundle();
			// Any message reaching this handler must carry the list under list.
			List<EstateBean> stat=(List<EstateBean>) msg.getData().getSerializable("list");
			adaptera=new Estate_Quiry_Show_Adapter(Estate_Quiry_Show.this, stat);
			estates.setAdapter(adaptera);
			// Dismisses the progress dialog if one is showing.
			stopProgressDialog();
			
		}
	}
	/**
	 * 返回方法
	 * 
	 * */
	class ClickBack implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}
	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog's window from outliving the activity.
		stopProgressDialog();
		super.onDestroy();
	}
	/**
	 * 进度条
	 * 
	 * */
	private void startProgressDialog() {
		// Created on first use and reused until stopProgressDialog clears it.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this,0);
		}
		progressDialog.show();
	}
	private void stopProgressDialog() {
		// Clearing the field makes the next startProgressDialog build a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
