/*
 * Shows the details of one payment record that arrives in the launching Intent's extras. onCreate
 * inflates the layout, binds and hides views in findViews, builds a main-thread Handler, and then
 * getData copies the extras into string fields and posts message 2. The handler for message 2
 * writes those fields into the text views. A date that carries a millisecond count between "(" and
 * "+" is reformatted as year-month-day, and every other value is shown as received. The back
 * button only finishes the activity.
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
import com.lanvezo.view.DashedLine;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Prepay_Info_Show extends Activity {
	public static final String VERSION = Build.VERSION.RELEASE;
	/**
	 * Raw extras as read by getData; each is null until then. A missing String extra stays null,
	 * and the string concatenation in the handler renders it as the text "null".
	 */
	private String billNo = null, house = null, tollItem = null,
			date = null, amount = null, type = null, settleType = null,
			shouldDate = null, calcDate = null, totalAmount = null;
	private TextView txttitle, txtdate, txtbillNo, txthouse, txttollItem,
	txtamount, txttype, txtsettleType, txtshouldDate, txtcalcDate,
			txttotalAmount, txtleft;
	private DashedLine dlJFQJ,dlYSJE,dlYSRQ;
	private View llJFQJ,llYSJE,llYSRQ;
	private ImageButton btnback, btnmenu;
	private Handler handler;
	private CustomProgressDialog progressDialog = null;
	private Intent intent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts every main-thread StrictMode restriction, so disk or network work on the UI thread
		// is not reported or penalised. This is skipped only when the release string is exactly
		// "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_history_info_item);
		findViews();
		// Must be assigned before getData runs, because getData posts to this handler at once.
		// Message 1 shows the progress dialog and message 2 fills the views that findViews has
		// already bound.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;
				case 2:
					txtbillNo.setText("" + billNo);
					txthouse.setText("" + house);
					txttollItem.setText("" + tollItem);
					// Takes the text between the first "(" and the first "+" as epoch
					// milliseconds; for example "x(123+8)" yields "123". The "(" must not be the
					// first character and a "+" must follow it, otherwise the raw string is shown.
					if(date.indexOf("(") > 0 && date.indexOf("+") > date.indexOf("(")){
						String datetem = date.substring(date.indexOf("(")+1, date.indexOf("+"));
						long l = Long.parseLong(datetem);  
				        System.out.println(l+"-+-----------------+-+--+-++--+-++--++-+-+--+");  
				        Date dates = new Date();  
				        dates.setTime(l);  
				        // SimpleDateFormat uses the device's default time zone, so the day shown
				        // follows that zone.
				        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  								
						txtdate.setText("" + formatter.format(dates));
					}else {
						txtdate.setText("" + date);
					}
					// Same parsing rule as for date, applied to the due date field.
					if(shouldDate.indexOf("(") > 0 && shouldDate.indexOf("+") > shouldDate.indexOf("(")){
						String datetem = shouldDate.substring(shouldDate.indexOf("(")+1, shouldDate.indexOf("+"));
						long l = Long.parseLong(datetem);  
				        System.out.println(l+"-+-----------------+-+--+-++--+-++--++-+-+--+");  
				        Date dates = new Date();  
				        dates.setTime(l);  
				        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  								
						txtshouldDate.setText("" + formatter.format(dates));
					}else {
						txtshouldDate.setText("" + shouldDate);
					}
					txtcalcDate.setText("" + calcDate);
					txttotalAmount.setText("￥" + totalAmount);
					txtamount.setText("￥"+amount);
					txttype.setText("" + type);
					txtsettleType.setText("" + settleType);
					break;
				default:
					break;
				}
			}
		};
		getData();
	}

	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费详情");
		txtbillNo = (TextView) findViewById(R.id.txt_four_01);
		txthouse = (TextView) findViewById(R.id.txt_four_02);
		txttollItem = (TextView) findViewById(R.id.txt_four_03);
		txtdate = (TextView) findViewById(R.id.txt_four_04);
		txtamount = (TextView) findViewById(R.id.txt_four_05);
		txttype = (TextView) findViewById(R.id.txt_four_06);
		txtsettleType = (TextView) findViewById(R.id.txt_four_07);
		txtshouldDate = (TextView) findViewById(R.id.txt_four_001);
		txtcalcDate = (TextView) findViewById(R.id.txt_four_002);
		txttotalAmount = (TextView) findViewById(R.id.txt_four_004);
		dlJFQJ = (DashedLine) findViewById(R.id.dashedLine_jfqj);
		// These three rows and their dashed separators stay hidden on this screen.
		dlJFQJ.setVisibility(View.GONE);
		dlYSJE = (DashedLine) findViewById(R.id.dashedLine_ysje);
		dlYSJE.setVisibility(View.GONE);
		dlYSRQ = (DashedLine) findViewById(R.id.dashedLine_ysrq);
		dlYSRQ.setVisibility(View.GONE);
		llJFQJ = findViewById(R.id.ll_jfqj);
		llJFQJ.setVisibility(View.GONE);
		llYSJE = findViewById(R.id.ll_ysje);
		llYSJE.setVisibility(View.GONE);
		llYSRQ = findViewById(R.id.ll_ysrq);
		llYSRQ.setVisibility(View.GONE);
	}

	/**
	 * Must run after findViews and after handler is assigned, since it ends by posting message 2
	 * to fill the views.
	 */
	public void getData() {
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
		// Read as a double and turned into text, so 12.5 becomes "12.5" and an absent extra
		// becomes "0.0".
		totalAmount = String.valueOf(intent.getDoubleExtra("totalAmount", 0));
		if (intent != null) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog before the activity is torn down.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		// One dialog is reused until stopProgressDialog clears the field; the next start then
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Back-button listener, registered in findViews.
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Prepay_Info_Show.this.finish();
		}
	}

}
