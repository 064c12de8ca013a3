/*
 * Collects invoice details for a set of parking payments and submits an electronic invoice
 * request. The payment IDs and total amount arrive as intent extras; onCreate builds a main-thread
 * handler, binds the views, then calls getContent, which asks a web service on a worker thread for
 * the default invoice content. Replies are dispatched by message code in the handler, and every
 * message closes the progress dialog first. The remark screen is opened for result, and its five
 * optional fields are kept here and sent with the request. After a successful submission the
 * title, email and tax ID are saved to preferences and restored on the next visit.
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
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请电子发票界面
 */
public class ParkInvoiceInfoActivity extends Activity implements OnClickListener  {
	private static final String tag = ParkInvoiceInfoActivity.class.getSimpleName();
	/**
	 * Request code for the remark screen; onActivityResult only accepts results tagged with it.
	 */
	private static final int SELECTED_REMARK_CODE = 8;	
	private TextView tvTitle;
	private EditText etTaiTou,etEmail,etJinEr,etSBH;
	private TextView tvNeiRong, tvRemark, tvExplain;
	private RadioButton rbQY,rbGR,rbDW;
	private ImageButton ibBack;
	private Button layConfirm;
	private LinearLayout lySBH;
	private Handler handler;
	private CustomProgressDialog progressDialog = null;
	private String nameSpace;
	private String methodName;
	/**
	 * Opened in onCreate from the "longinvalue" file; also holds the last invoice title, email and
	 * tax ID under the Invo* keys.
	 */
	public SharedPreferences pre;    //用于保存登录信息
	/**
	 * Payment IDs sent as PaymentIdList in both requests; replaced by the intent extra in
	 * initViewAndSetListener.
	 */
	private List<String> CarIDList = new ArrayList<String>();
	private String TotalPayAmount = "0.0";
	/**
	 * Buyer type code sent as QyType: "01" for rbQY, "02" for rbDW, "03" for rbGR; the first two
	 * require a tax ID.
	 */
	private String QyType = "01"; //企业
	/**
	 * The fields from here down are filled from the remark screen's result and handed back to it
	 * when it is reopened, so earlier entries survive.
	 */
	private String Remark = ""; //备注
	private String SBH = ""; //纳税人识别号
	private String Addre = ""; //地址
	private String Phone = ""; //手机
	private String BankZH = ""; //银行账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//得到该窗口特性
		setContentView(R.layout.jz_list_park_invoice_info);
		pre = this.getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
		// Created on the main thread so replies passed to it by the worker threads update the
		// views there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, including unhandled ones; it does nothing when no
				// dialog is showing.
				stopProgressDialog();
				switch (msg.what) {
					case 99://默认发票内容
						parseContent((String)msg.obj);
						break;
					case 105: //申请电子发票
						parseInfo((String)msg.obj);
			            break;
			        case 103://没有绑定客户号
			        	ToastUtil.toastShort(ParkInvoiceInfoActivity.this, "没有绑定客户号");
			            break;			            
			        case 107://失败
			        	ToastUtil.toastShort(ParkInvoiceInfoActivity.this, "" + msg.obj);
			        	break;
			        default:
			            break;
				}
			}
		};
		// Views must be bound first, because getContent reads CarIDList from the intent and its
		// reply writes into tvNeiRong.
		initViewAndSetListener();		
		getContent();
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
		lySBH = (LinearLayout) findViewById(R.id.lySBH);
		etTaiTou = (EditText) findViewById(R.id.etTaiTou);
		tvNeiRong = (TextView) findViewById(R.id.tvNeiRong);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvRemark.setOnClickListener(this);
		etJinEr = (EditText) findViewById(R.id.etJinEr);
		// Placeholder, overwritten at the end of this method with the amount from the intent.
		etJinEr.setText("1000.00元");
		etEmail = (EditText) findViewById(R.id.etEmail);
		etSBH = (EditText) findViewById(R.id.etSBH);
		// Restores values saved after the last successful submission; with no saved value the
		// field is set from null and shows empty.
		etTaiTou.setText(pre.getString("InvoTaiTou", null));
		etSBH.setText(pre.getString("InvoSBH", null));
		etEmail.setText(pre.getString("InvoEmail", null));
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);		
		tvExplain = (TextView) findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);				
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("申请电子发票");
		rbQY = (RadioButton) findViewById(R.id.rbQY);
		rbQY.setOnClickListener(this);
		rbGR = (RadioButton) findViewById(R.id.rbGR);
		rbGR.setOnClickListener(this);
		rbDW = (RadioButton) findViewById(R.id.rbDW);
		rbDW.setOnClickListener(this); 
		// Replaces the empty list from the field initializer; getContent and getInfo iterate this
		// list.
		CarIDList = getIntent().getStringArrayListExtra("CarIDList");
		TotalPayAmount = getIntent().getStringExtra("TotalPayAmount");
		// For example, an extra of "25.50" shows as "25.50元".
		etJinEr.setText(TotalPayAmount + "元");
	}
	
	/**
	 * Requests the default invoice content for the current user and payment IDs; the handler
	 * routes code 99 to parseContent.
	 */
	private void getContent(){
		JSONObject param = new JSONObject();
		try {
			// USERID is held as a string but sent as an integer.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i< CarIDList.size(); i++){
				jsonArray.put(CarIDList.get(i));
			}
			param.put("PaymentIdList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		// Serialized before the thread starts so the worker only receives the finished string.
		final String strEntity = param.toString();
		nameSpace = "http://tempuri.org/";
		methodName = "GetDefaultElectroniceContent";
	    new Thread(new Runnable() {  
		    @Override  
		    public void run() {  
		    	// Network call made off the main thread, with code 99 and the handler passed along
		    	// for the reply.
		    	WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 99, handler);
		    }  
		}).start(); 		
	}
	
	/**
	 * Shows the reply's "content" field; a missing field gives an empty string from optString, and
	 * malformed JSON is logged and leaves the text unchanged.
	 */
	private void parseContent(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			if(jsonObj!=null){
				tvNeiRong.setText(jsonObj.optString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	    case R.id.rbQY:
	    	// The radio buttons are checked by hand here, so each case sets all three to keep
	    	// exactly one selected.
	    	QyType = "01";
	    	lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(true);
			rbGR.setChecked(false);
			rbDW.setChecked(false);
	    	break;
	    case R.id.rbGR:
	    	QyType = "03";
	    	// Individuals have no tax ID: the row is hidden and cleared so NSRSBH is sent empty.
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
	    case R.id.tvRemark:
			// Passes the current remark values so the remark screen opens prefilled; its result
			// comes back through onActivityResult.
			Intent intent = new Intent(this, ParkInvoiceRemarkActivity.class);
			intent.putExtra("Remark", Remark);
			intent.putExtra("SBH", SBH);
			intent.putExtra("Addre", Addre);
			intent.putExtra("Phone", Phone);
			intent.putExtra("BankZH", BankZH);
			startActivityForResult(intent, SELECTED_REMARK_CODE);
	        break;	        
	    case R.id.tvExplain:
	    	// The popup shows itself from its constructor, anchored on lyInvoiceInfo.
	    	new ParkInvoiceInfoExplainPopu(this, (LinearLayout)findViewById(R.id.lyInvoiceInfo));
	        break;	        
	    default:
	        break;
		}
	}
	
	public boolean isEmail(String email){
		String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}	
	
	/**
	 * Checks the form in order and stops at the first failure with a toast; only when all checks
	 * pass does it show the progress dialog and send RequestElectronice on a worker thread.
	 */
	private void getInfo(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		if(etTaiTou.getText().toString().equals("")){
			ToastUtil.toastShort(this, "请填写发票抬头");
			return;
		}				
		if(etEmail.getText().toString().equals("")){
			ToastUtil.toastShort(this, "请填写邮箱地址");
			return;
		}
		// Runs after the empty check, so this toast means text is present but malformed.
		if(!isEmail(etEmail.getText().toString())){
			ToastUtil.toastShort(this, "请填写正确的邮箱地址");
			return;
		}
		// A tax ID is required only for the "01" and "02" buyer types.
		if(QyType.equals("01") || QyType.equals("02")){
			if(etSBH.getText().toString().equals("")){
				ToastUtil.toastShort(this, "请填写纳税人识别号");
				return;
			}
		}				
		// Closed by the handler when any message arrives.
		startProgressDialog();	
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			JSONArray jsonArray = new JSONArray();
			for(int i=0; i< CarIDList.size(); i++){
				jsonArray.put(CarIDList.get(i));
			}
			param.put("PaymentIdList", jsonArray);
			param.put("Title", etTaiTou.getText().toString());
			param.put("ReceiveEmail", etEmail.getText().toString());
			// For "03" this is empty because choosing rbGR clears the field.
			param.put("NSRSBH", etSBH.getText().toString());
			param.put("QyType", QyType);
			// Optional remark-screen fields; each stays "" until that screen returns a result.
			param.put("Remarks", Remark);
			param.put("DZ", Addre);
			param.put("DH", Phone);
			param.put("KHHZH", BankZH);
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		final String strEntity = param.toString();
		nameSpace = "http://tempuri.org/";
		methodName = "RequestElectronice";
	    new Thread(new Runnable() {  
		    @Override  
		    public void run() {  
		    	WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
		    }  
		}).start(); 
	}
	
	/**
	 * When IsSuccess is true it saves the title, email and tax ID and leaves this screen, opening
	 * the invoice history if ElectId is empty and the invoice detail otherwise; a false or missing
	 * IsSuccess shows nothing.
	 */
	private void parseInfo(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			boolean success = jsonObj.optBoolean("IsSuccess");
			if(success){
				ToastUtil.toastShort(this,"提交成功");
		        pre.edit().putString("InvoTaiTou",etTaiTou.getText().toString()).putString("InvoEmail",etEmail.getText().toString()).putString("InvoSBH",etSBH.getText().toString()).commit();				
				if(jsonObj.optString("ElectId").equals("")){
					Intent intent = new Intent(this, ParkInvoiceHistoryActivity.class);
					startActivity(intent);
					finish();//关闭当前界面
				}else{
					Intent intent = new Intent(this, ParkInvoiceHisInfoActivity.class);
					// ElectId arrives as text and is passed as the int extra "ID"; for example
					// "42" becomes 42.
					intent.putExtra("ID", Integer.parseInt(jsonObj.optString("ElectId").toString()));
					startActivity(intent);
					finish();//关闭当前界面
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建progress
	 */
	private void startProgressDialog() {
		// The dialog is created only when no reference is held; because stopProgressDialog drops
		// the reference, the next call builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/**
	 * 关闭progress
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes repeated stop calls harmless.
			progressDialog = null;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The remark screen attaches data only when its confirm button is used; leaving it with
		// back gives null data and keeps the current values.
		if(requestCode == SELECTED_REMARK_CODE && data != null) {
			Remark = data.getStringExtra("Remark");
			SBH = data.getStringExtra("SBH");
			Addre = data.getStringExtra("Addre");
			Phone = data.getStringExtra("Phone");
			BankZH = data.getStringExtra("BankZH");
			// Counts the non-empty fields for the label; with only Remark and Phone filled it
			// shows "已填写2项内容". At zero the label keeps its previous text.
			int HaveT = 0;
			if(!Remark.equals(""))HaveT++;
			if(!SBH.equals(""))HaveT++;
			if(!Addre.equals(""))HaveT++;
			if(!Phone.equals(""))HaveT++;
			if(!BankZH.equals(""))HaveT++;
			if(HaveT>0){
				tvRemark.setText("已填写"+HaveT+"项内容");
			}
		}
	}
}
