/*
 * Shows one payment record whose fields come as Intent extras, as sent by Pay_History_Quiry when a
 * row is tapped. onCreate relaxes the StrictMode thread policy unless the release is "2.2", binds
 * the views, builds a main-thread Handler, and calls getData. getData copies the extras into
 * fields and posts message 2, which fills the TextViews. Message 2 hides three rows for a record
 * whose type is "预收" and trims dates returned by DateUtil to their first 10 characters. The back
 * button finishes the activity, and onDestroy dismisses any progress dialog.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

public class Pay_Info_Show extends Activity
{
	public static final String VERSION = Build.VERSION.RELEASE; 
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft;
	private TextView txtbillNo,txthouse,txttollItem,txtdate,txtamount,txttype,txtsettleType;
	private Intent intent;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	//应收账款、计费日期、金额三个控件
	private TextView txtshouldDate,txtcalcDate,txttotalAmount;
	private View layShouldPayDate,layCalculateFeeDate,layShouldPayAmount;
	private String billNo = null,house = null,tollItem = null,date = null,amount = null,type = null,settleType = null;
	private String shouldDate=null,calcDate=null;
	/**
	 * Held as a double, unlike the other fields, because it is read with getDoubleExtra.
	 */
	private double totalAmount;
	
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
		setContentView(R.layout.pay_history_info_item);
		findViews();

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
				    // Calling equals on the literal keeps this check from throwing when type is
				    // null. The three layout rows stay visible for every other type.
				    if("预收".equals(type)){
				        layShouldPayDate.setVisibility(View.GONE);
				        layCalculateFeeDate.setVisibility(View.GONE);
				        layShouldPayAmount.setVisibility(View.GONE);
				    }
					txtbillNo.setText(""+billNo);
					txthouse.setText(""+house);
					txttollItem.setText(""+tollItem);
					// getCommonDate is called once to test the result and again to display it.
					// Only the first 10 characters of a non-empty result are shown. A result in
					// yyyy-MM-dd HH:mm:ss form would keep just its yyyy-MM-dd part.
					if (TextUtils.isEmpty(DateUtil.getCommonDate(date))){
					    txtdate.setText("");
					}else{
					    txtdate.setText(DateUtil.getCommonDate(date).substring(0, 10));
					}
					if(TextUtils.isEmpty(DateUtil.getCommonDate(shouldDate))){
					    txtshouldDate.setText("");
					}else{
					    txtshouldDate.setText(DateUtil.getCommonDate(shouldDate).substring(0, 10));
					}
					
					// calcDate is shown as received, without the DateUtil conversion used for the
					// other two dates.
					txtcalcDate.setText(""+calcDate);
					// Concatenating the double prints Java's double text, so 120 shows as
					// "￥120.0", and a missing extra shows "￥0.0".
					txttotalAmount.setText("￥"+totalAmount);
					txtamount.setText("￥"+amount);
					txttype.setText(""+type);
					txtsettleType.setText(""+settleType);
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

		txtbillNo= (TextView) findViewById(R.id.txt_four_01);
		txthouse= (TextView) findViewById(R.id.txt_four_02);
		txttollItem= (TextView) findViewById(R.id.txt_four_03);
		txtdate= (TextView) findViewById(R.id.txt_four_04);
		txtamount= (TextView) findViewById(R.id.txt_four_05);
		txttype= (TextView) findViewById(R.id.txt_four_06);
		txtsettleType= (TextView) findViewById(R.id.txt_four_07);
		txtshouldDate= (TextView) findViewById(R.id.txt_four_001);
		txtcalcDate= (TextView) findViewById(R.id.txt_four_002);
		txttotalAmount= (TextView) findViewById(R.id.txt_four_004);
		
		layShouldPayDate=findViewById(R.id.layShouldPayDate);
		layCalculateFeeDate=findViewById(R.id.layCalculateFeeDate);
		layShouldPayAmount=findViewById(R.id.layShouldPayAmount);
	}

	public void getData()
	{
		intent = getIntent();
		billNo = intent.getStringExtra("billNo");
		house = intent.getStringExtra("house");
		tollItem = intent.getStringExtra("tollItem");
		date = intent.getStringExtra("date");
		amount = intent.getStringExtra("amount");
		type = intent.getStringExtra("type");
		settleType = intent.getStringExtra("settleType");
		shouldDate = intent.getStringExtra("shouldDate");
		calcDate = intent.getStringExtra("calcDate");
		// The default of 0 applies when the extra is missing or was not stored as a double.
		totalAmount = intent.getDoubleExtra("totalAmount",0);

		if (intent != null)
		{
			handler.sendEmptyMessage(2);
		}
	}

	 class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Pay_Info_Show.this.finish();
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
	 * The dialog is reused while it exists. stopProgressDialog nulls it, so a later start creates
	 * a fresh one.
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
