/*
 * Editing screen for five optional invoice fields: remark, tax ID, address, phone and bank
 * account. The invoice screen opens it for result and passes the current values as extras, so the
 * fields open prefilled. Confirm returns the edited text under the same extra keys with result
 * code 1 and closes; the back button closes without returning data, so the caller keeps its old
 * values.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 备注
 */
public class ParkInvoiceRemarkActivity extends Activity implements OnClickListener  {
	private static final String tag = ParkInvoiceRemarkActivity.class.getSimpleName();
	private TextView tvTitle;
	private EditText etRemark,etSBH,etAddre,etPhone,etBankZH;
	private TextView tvExplain;
	private ImageButton ibBack;
	private Button layConfirm;
	private String Remark = ""; //备注
	private String SBH = ""; //纳税人识别号
	private String Addre = ""; //地址
	private String Phone = ""; //手机
	private String BankZH = ""; //银行账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//得到该窗口特性
		setContentView(R.layout.jz_list_park_invoice_remark);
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
		etRemark = (EditText) findViewById(R.id.etRemark);
		etSBH = (EditText) findViewById(R.id.etSBH);
		etAddre = (EditText) findViewById(R.id.etAddre);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etBankZH = (EditText) findViewById(R.id.etBankZH);
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);		
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);				
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开发票");
		// A missing extra gives null, and setting null on the field leaves it empty.
		Remark = getIntent().getStringExtra("Remark");
		SBH = getIntent().getStringExtra("SBH");
		Addre = getIntent().getStringExtra("Addre");
		Phone = getIntent().getStringExtra("Phone");
		BankZH = getIntent().getStringExtra("BankZH");
		etRemark.setText(Remark);
		etSBH.setText(SBH);
		etAddre.setText(Addre);
		etPhone.setText(Phone);
		etBankZH.setText(BankZH);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	     case R.id.layConfirm:
				// Keys must match what the invoice screen's onActivityResult reads.
				Intent intent = new Intent();
				intent.putExtra("Remark", etRemark.getText().toString());
				intent.putExtra("SBH", etSBH.getText().toString());
				intent.putExtra("Addre", etAddre.getText().toString());
				intent.putExtra("Phone", etPhone.getText().toString());
				intent.putExtra("BankZH", etBankZH.getText().toString());
				// The caller checks only the request code and that data is present, not this
				// result code.
				setResult(1,intent);
				finish();
	         break;
	    case R.id.ibBack:
			finish();
	        break;
	    case R.id.tvExplain:
	    	// The popup is constructed with lyInvoiceInforemark as its anchor view.
	    	new ParkInvoiceInfoRemarkPopu(this, (LinearLayout)findViewById(R.id.lyInvoiceInforemark));
	        break;	        
	    default:
	        break;
		}
	}
}
