/*
 * Collects invoice details for the payment records whose ids arrive in the "IDList" extra and
 * submits them to the RequestPropertyElectronice web method. The form is prefilled from the
 * "longinvalue" preferences, and the three radio buttons set QyType and show or hide the tax id
 * row. getInfo validates the input before starting the background request. The handler passes
 * reply 105 to parseInfo, which on success saves the entered values back to preferences and opens
 * either the invoice history list or the new invoice's detail screen.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoActivity extends Activity implements View.OnClickListener {
	private final static String tag = BillInfoActivity.class.getSimpleName();
	private static final int SELECTED_REMARK_CODE = 8;
	private ImageButton ibBack;
	private TextView tvTitle;
	private Button layConfirm;// 提交
	private EditText etJinEr;// 金额
	private TextView tvExplain;// 说明按钮
	private RadioButton rbQY;// 企业
	private RadioButton rbGR;// 个人
	private RadioButton rbDW;// 事业单位
	// 信息内容-------------------------------------------------------------------
	private EditText etTaiTou;// 抬头
	private LinearLayout lyNeiRong;
	private TextView tvNeiRongline;
	private TextView tvNeiRong;// 内容
	private TextView tvRemark;
	// 其它信息--------------------------------------------------------------------
	private LinearLayout lySBH;
	private EditText etSBH;// 识别号
	private EditText etEmail;// 邮箱
	private Handler handler;
	private CustomProgressDialog progressDialog;
	public SharedPreferences pre;
	private String IDList = "";
	/**
	 * The amount shown to the user; it is replaced by the "TotalPayAmount" extra and is only
	 * displayed, never sent in the request.
	 */
	private String TotalPayAmount = "0.0";
	private String nameSpace;
	private String methodName;
	/**
	 * Invoice type code sent as TaxType: "01" for rbQY, "02" for rbDW and "03" for rbGR.
	 */
	private String QyType = "01";
	private String SBH = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_park_invoice_info);
		// Uses the same preference file and keys that parseInfo writes after a successful
		// submission, so the last accepted title, tax id and email reappear here.
		pre=getSharedPreferences("longinvalue",Context.MODE_PRIVATE);
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String) msg.obj); 
					break;
				case 103:
					ToastUtil.toastShort(BillInfoActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(BillInfoActivity.this,msg.obj+"");
					break;
				}
			}
		};
		initViewAndSetListener();
	}
	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		lySBH = (LinearLayout) findViewById(R.id.lySBH);
		etTaiTou = (EditText) findViewById(R.id.etTaiTou);
		lyNeiRong = (LinearLayout) findViewById(R.id.lyNeiRong);
		lyNeiRong.setVisibility(View.GONE);
		tvNeiRongline = (TextView) findViewById(R.id.tvNeiRongline);
		tvNeiRongline.setVisibility(View.GONE);
		tvNeiRong = (TextView) findViewById(R.id.tvNeiRong);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvRemark.setOnClickListener(this);
		etJinEr = (EditText) findViewById(R.id.etJinEr);
		etJinEr.setText("0.0" + "元");
		etEmail = (EditText) findViewById(R.id.etEmail);
		etSBH = (EditText) findViewById(R.id.etSBH);
		// These keys are absent until the first successful submit, and the null default then
		// leaves the fields empty.
		etTaiTou.setText(pre.getString("InvoTaiTou", null));
		etSBH.setText(pre.getString("InvoSBH", null));
		etEmail.setText(pre.getString("InvoEmail", null));
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("开发票");
		// radiobutton
		rbQY = (RadioButton) findViewById(R.id.rbQY);
		rbQY.setOnClickListener(this);
		rbGR = (RadioButton) findViewById(R.id.rbGR);
		rbGR.setOnClickListener(this);
		rbDW = (RadioButton) findViewById(R.id.rbDW);
		rbDW.setOnClickListener(this);
		IDList = getIntent().getStringExtra("IDList");
		TotalPayAmount = getIntent().getStringExtra("TotalPayAmount");
		etJinEr.setText(TotalPayAmount + "元");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			getInfo();
			break;
		case R.id.ibBack:
			finish();
			break;
		// Each case toggles the radio buttons by hand, so any new type must also uncheck the other
		// two buttons here.
		case R.id.rbQY:
			QyType = "01";
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(true);
			rbGR.setChecked(false);
			rbDW.setChecked(false);
			break;
		case R.id.rbGR:
			// A personal invoice hides and clears the tax id, so TaxCode is sent as "" for type
			// 03.
			QyType = "03";
			lySBH.setVisibility(View.GONE);
			etSBH.setText("");
			rbQY.setChecked(false);
			rbGR.setChecked(true);
			rbDW.setChecked(false);
			break;
		case R.id.rbDW:
			QyType = "02";
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(false);
			rbGR.setChecked(false);
			rbDW.setChecked(true);
			break;
		case R.id.tvExplain:
			new ParkInvoiceInfoExplainPopu(BillInfoActivity.this, (LinearLayout) findViewById(R.id.lyInvoiceInfo));
			break;
		}
	}
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(BillInfoActivity.this)) {
			ToastUtil.toastShort(BillInfoActivity.this, "没有连接网络");
		} else {
			// The checks run in order and stop at the first failure: title, empty email, email
			// format, then the tax id for types 01 and 02 only.
			if (etTaiTou.getText().toString().equals("")) {
				ToastUtil.toastShort(BillInfoActivity.this, "请填写发票抬头");
			}else if(etEmail.getText().toString().equals("")) {
				ToastUtil.toastShort(BillInfoActivity.this, "请填写邮箱地址");
			} else if (!isEmail(etEmail.getText().toString())) {
				ToastUtil.toastShort(BillInfoActivity.this, "请填写正确的邮箱地址");
			} else if ((QyType.equals("01") || QyType.equals("02"))
					&& etSBH.getText().toString().equals("")) {
				ToastUtil.toastShort(BillInfoActivity.this, "请填写纳税人识别号");
			} else {
				startProgressDialog();
				JSONObject param = new JSONObject();
				try {
					// USERID must be numeric here too; Ids forwards the raw "IDList" extra string
					// unchanged.
					param.put("UserId", Integer.parseInt(StaticBean.USERID));
					param.put("Ids", IDList);
					param.put("TaxName", etTaiTou.getText().toString());
					param.put("TaxType", QyType);
					param.put("Email", etEmail.getText().toString());
					param.put("TaxCode", etSBH.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String strEntity = param.toString();
				nameSpace = "http://tempuri.org/";
				methodName = "RequestPropertyElectronice";
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
								202, handler);	
					}
				}).start();
			}
		}

	}

	private void parseInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// A reply with IsSuccess false or missing shows nothing beyond the dialog the handler
			// has already closed.
			boolean success = jsonObj.optBoolean("IsSuccess");
			if(success){
				ToastUtil.toastShort(BillInfoActivity.this, "提交成功");
				// Values are saved only after success, so rejected input never replaces the stored
				// defaults.
				pre.edit()
				.putString("InvoTaiTou", etTaiTou.getText().toString())
				.putString("InvoEmail", etEmail.getText().toString())
				.putString("InvoSBH", etSBH.getText().toString())
				.commit();
				// An empty BillID opens the history list. Otherwise BillID must parse as an
				// integer and becomes the "ID" extra that BillHistoryInfoActivity reads for its
				// detail request. Either way this form finishes.
				if(jsonObj.optString("BillID").equals("")){
					Intent intent = new Intent(BillInfoActivity.this,BillHistoryActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(BillInfoActivity.this,BillHistoryInfoActivity.class);
					intent.putExtra("ID", Integer.parseInt(jsonObj.optString("BillID").toString()));
					startActivity(intent);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 启动进度条
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {
		// Nulling the field makes the next startProgressDialog create a fresh dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
