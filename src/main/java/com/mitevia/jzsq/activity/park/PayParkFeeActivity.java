/*
 * Entry menu for paying a parking fee, where the user chooses between paying by car number or by
 * temporary card. Each row starts its own activity while this menu stays on the back stack, and
 * the back button finishes the menu.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 缴停车费
 */
public class PayParkFeeActivity extends Activity implements OnClickListener {
	private static final String tag = PayParkFeeActivity.class.getSimpleName();
	private ImageButton ibBack;
	private Intent intent;
	/**
	 * Clickable rows; onClick maps each one to its payment activity.
	 */
	private View layCarNum, layTemporaryCard;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_activity_pay_park_fee);
		initViewAndSetListener();
	}

	/**
	 * 初始化控件和设置监听事件
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);		
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("缴停车费");
		layCarNum = findViewById(R.id.layCarNum);
		layCarNum.setOnClickListener(this);
		layTemporaryCard = findViewById(R.id.layTemporaryCard);
		layTemporaryCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.layCarNum:
			// The application context only identifies the target class; this activity itself
			// starts it, and the intent field is reused by both rows.
			intent = new Intent(getApplication(), PayParkFeeByCarNumActivity.class);
			startActivity(intent);
			break;
		case R.id.layTemporaryCard:
			intent = new Intent(getApplication(), PayParkFeeByTemporaryCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
