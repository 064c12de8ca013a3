/*
 * Shows the details of one payment record handed over in the launching Intent's extras. onCreate
 * relaxes the StrictMode thread policy unless the release string is "2.2", binds the views, builds
 * a main-thread Handler, and then calls getData. getData copies the extras into string fields and
 * posts message 2, which writes them into the TextViews. The payment time is expected to hold a
 * millisecond count between "(" and "+", which is formatted as a date and time. The back button
 * finishes the activity, and onDestroy dismisses any progress dialog that was created.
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

import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.XFHactivity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Pay_History_Info_Show extends Activity
{
	public static final String VERSION = Build.VERSION.RELEASE; 
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft;
	private TextView txtbillNo,txtpayTime,txtamount,txthandlingCharges,txttotalAmount,txtpayMethod;
	private Intent intent;
	private Handler handler;
	private String billNo = null,payTotal = null,handlingCharges = null,baseTotal = null,payTime = null,payMethod = null,title = null;
	private CustomProgressDialog progressDialog;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//判断android版本解决问题3.X严模式问题
		if(!VERSION.equals("2.2")) 
		{   
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_history_info_show);
		findViews();

		// The handler has to exist before getData runs, because getData posts message 2 to it.
		// That message is handled on the main thread after onCreate returns, when every view is
		// already bound.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:// 显示进度条
					
					startProgressDialog();
				
				break;
				case 2:// 加载页面
					
					// Concatenating with "" turns a missing extra into the text "null" rather than
					// throwing.
					txtbillNo.setText(""+billNo);
					txttotalAmount.setText("￥"+payTotal);
					txthandlingCharges.setText("￥"+handlingCharges);
					txtamount.setText("￥"+baseTotal);
					// The count is taken between the first "(" and the first "+". For
					// "x(1500+0800)" the substring is "1500", read as 1500 ms after the epoch.
					// Because indexOf must be above 0, a "(" at index 0 does not match. In that
					// case the pay time view keeps its layout text.
					if(payTime.indexOf("(")>0&&payTime.indexOf("+")>0){
						String strs = payTime.substring(payTime.indexOf("(")+1, payTime.indexOf("+"));
						long str = Long.parseLong(strs);
						System.out.println(str+"-+-----------------+-+--+-++--+-++--++-+-+--+");
						Date d = new Date();
						d.setTime(str);
						// SimpleDateFormat uses the device's default time zone and locale, so the
						// same count can show a different clock time on another device.
						SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						txtpayTime.setText(""+DF.format(d));
					}
					txtpayMethod.setText(""+payMethod);
					break;
				default:
					break;
				}
			}
		};
		getData();
	}

	// 控件初始化
	public void findViews()
	{
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费详情");

		txtbillNo= (TextView) findViewById(R.id.txt_pay_dh);
		txttotalAmount= (TextView) findViewById(R.id.txt_pay_je);
		txthandlingCharges= (TextView) findViewById(R.id.txt_pay_sx);
		txtamount= (TextView) findViewById(R.id.txt_pay_hj);
		txtpayTime= (TextView) findViewById(R.id.txt_pay_sj);
		txtpayMethod= (TextView) findViewById(R.id.txt_pay_fs);
		
	}

	/**
	 * The fields are filled before message 2 is sent, so the handler always reads the values from
	 * this launch.
	 */
	public void getData()
	{
		intent = getIntent();
		
		billNo = intent.getStringExtra("billNo");
		payTotal = intent.getStringExtra("payTotal");
		handlingCharges = intent.getStringExtra("handlingCharges");
		baseTotal = intent.getStringExtra("baseTotal");
		payTime = intent.getStringExtra("payTime");
		payMethod = intent.getStringExtra("payMethod");
		

		if (intent != null)
		{
			handler.sendEmptyMessage(2);
		}

	}

	 class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Pay_History_Info_Show.this.finish();
		}
	}

	/**
	 * 关闭进度条
	 */
	@Override
	protected void onDestroy()
	{
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * The dialog is created once and reused. stopProgressDialog nulls it, so the next start builds
	 * a new one.
	 */
	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
