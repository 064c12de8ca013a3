/*
 * Shows one arrears record, read entirely from the launching Intent's string extras. onCreate must
 * call findViews before getData, because getData writes into the TextViews that findViews looks
 * up. Nothing is fetched or saved, and the back button only closes the screen.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

/**
 * 欠费详情：显示费用查缴列表中一条欠费记录，数据全部来自启动它的Intent。
 */
public class Arrearage_Quiry_Info_Show extends Activity {
	private ImageButton btnback;
	private TextView txttitle;
	private TextView txtBillNo, txtHouseNumber, txtTollItem, txtShouldDate, txtCalcDate,
			txtBaseAmount, txtLateFee, txtAmount;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_quiry_info_show);
		findViews();
		getData();
	}

	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txtBillNo = (TextView) findViewById(R.id.txt_arr_billno);
		txtHouseNumber = (TextView) findViewById(R.id.txt_arr_house);
		txtTollItem = (TextView) findViewById(R.id.txt_arr_tollitem);
		txtShouldDate = (TextView) findViewById(R.id.txt_arr_shoulddate);
		txtCalcDate = (TextView) findViewById(R.id.txt_arr_calcdate);
		txtBaseAmount = (TextView) findViewById(R.id.txt_arr_baseamount);
		txtLateFee = (TextView) findViewById(R.id.txt_arr_latefee);
		txtAmount = (TextView) findViewById(R.id.txt_arr_amount);
	}

	public void getData() {
		intent = getIntent();
		txttitle.setText(intent.getStringExtra("title"));
		txtBillNo.setText(intent.getStringExtra("billno"));
		txtHouseNumber.setText(intent.getStringExtra("houseNumber"));
		txtTollItem.setText(intent.getStringExtra("tollItem"));
		// Only the due date goes through DateUtil.getCommonDate; the calculation date on the next
		// line is shown as the raw extra string.
		txtShouldDate.setText(DateUtil.getCommonDate(intent.getStringExtra("shouldDate")));
		txtCalcDate.setText(intent.getStringExtra("calcDate"));
		// The currency sign is joined by string concatenation, so a missing extra (getStringExtra
		// returns null) shows as "￥null" rather than an empty field.
		txtBaseAmount.setText("￥" + intent.getStringExtra("baseAmount"));
		txtLateFee.setText("￥" + intent.getStringExtra("lateFee"));
		txtAmount.setText("￥" + intent.getStringExtra("amount"));
	}

	/**
	 * Back handler: finishing returns to the caller without setting a result.
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Arrearage_Quiry_Info_Show.this.finish();
		}
	}
}
