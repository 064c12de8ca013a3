/*
 * Shows the details of one bill, taken entirely from the extras of the starting intent. onCreate
 * builds the handler before getData runs, because getData posts message 2 to it. That message is
 * handled after onCreate returns, and it writes every extra into its TextView, prefixing amounts
 * with ￥. Except on release "2.2", StrictMode is relaxed so that every operation is permitted on
 * the main thread.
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

public class Arrearage_History_Info_Show extends Activity
{
	private ImageButton btnback;
	private TextView txttitle, txtleft;
	private Intent intent;
	private ImageButton btnmenu;
	private CustomProgressDialog progressDialog = null;

	private Handler handler;

	private TextView txtBillNo, txtHouseNumber, txtTollItem, txtShouldDate, txtCalcDate, txtBaseAmount, txtLateFee, txtAmount, txtHasPayAmount, txtPayState;

	private String billNo = null, houseNumber = null, tollItem = null, shouldDate = null, calcDate = null, baseAmount = null, lateFee = null, amount = null, HasPayAmount, PayState;

	public static final String VERSION = android.os.Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The StrictMode APIs are skipped when the release string is exactly "2.2".
		// @SuppressLint("NewApi") covers the other releases.
		if (!VERSION.equals("2.2"))
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_history_info_show);
		findViews();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						startProgressDialog();
						break;

					case 2:
						// The fields are joined onto strings, so any missing extra shows the text
						// "null" rather than failing.
						txtHasPayAmount.setText("￥" + HasPayAmount);
						txtPayState.setText("" + PayState);
						txtBillNo.setText("" + billNo);
						txtHouseNumber.setText("" + houseNumber);
						txtTollItem.setText("" + tollItem);

						// 把日期类型从毫秒形式转换为时间表达式
						if (shouldDate.indexOf("+") > 0)
						{
							String timeText = shouldDate.substring(shouldDate.indexOf("(") + 1, shouldDate.indexOf("+"));
							long timeMillis = Long.parseLong(timeText);
							System.out.println(timeMillis + "-+-----------------+-+--+-++--+-++--++-+-+--+");
							Date d = new Date();
							d.setTime(timeMillis);
							SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							txtShouldDate.setText("" + DF.format(d));
						}
						else
						{
							// When there is no "+" after the first character, the value is shown
							// exactly as it was received.
							txtShouldDate.setText("" + shouldDate);
						}

						txtCalcDate.setText("" + calcDate);
						txtBaseAmount.setText("￥" + baseAmount);
						txtLateFee.setText("￥" + lateFee);
						txtAmount.setText("￥" + amount);
						break;
				}
			}
		};

		getData();
	}

	public void findViews()
	{
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("欠费详情");

		txtBillNo = (TextView) findViewById(R.id.txt_three_01);
		txtHouseNumber = (TextView) findViewById(R.id.txt_three_02);
		txtTollItem = (TextView) findViewById(R.id.txt_three_03);
		txtShouldDate = (TextView) findViewById(R.id.txt_three_04);
		txtCalcDate = (TextView) findViewById(R.id.txt_three_05);
		txtBaseAmount = (TextView) findViewById(R.id.txt_three_06);
		txtLateFee = (TextView) findViewById(R.id.txt_three_07);
		txtAmount = (TextView) findViewById(R.id.txt_three_10);
		txtHasPayAmount = (TextView) findViewById(R.id.txt_three_11);
		txtPayState = (TextView) findViewById(R.id.txt_three_12);
	}

	/**
	 * Reads all ten extras into fields, then asks the handler to display them. The handler must
	 * already exist, so this runs last in onCreate.
	 */
	public void getData()
	{
		intent = this.getIntent();
		billNo = intent.getStringExtra("billNo");
		houseNumber = intent.getStringExtra("houseNumber");
		tollItem = intent.getStringExtra("tollItem");
		shouldDate = intent.getStringExtra("shouldDate");
		calcDate = intent.getStringExtra("calcDate");
		baseAmount = intent.getStringExtra("baseAmount");
		lateFee = intent.getStringExtra("lateFee");
		amount = intent.getStringExtra("amount");
		HasPayAmount = intent.getStringExtra("HasPayAmount");
		PayState = intent.getStringExtra("PayState");

		if (intent != null)
		{
			handler.sendEmptyMessage(2);
		}
	}

	class ClickBack implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Arrearage_History_Info_Show.this.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Closes any progress dialog that is still showing, so it is not left attached to the
		// finished activity.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(Arrearage_History_Info_Show.this, 0);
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
