/*
 * Collects the first step of a satisfaction survey: the respondent's name, address, age, sex and
 * occupation. On creation it requests the owner's info on a background thread through
 * WebServiceUtil, and the Handler built in onCreate receives the reply on the main thread and
 * prefills name and address from it. Tapping next runs canSubmit, packs the form as JSON through
 * getPersonalInfo and starts SatisfactionResearchActivityTwo for a result. When that screen
 * returns result code 1, this one finishes too.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查第一步，填写个人信息
 * 
 */
public class SatisfactionResearchActivityOne extends Activity implements View.OnClickListener{

	private static final String tag = "MyVisitorPassActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private Handler handler;
	private View layNext;
	private EditText etName, etPosition, etAge, etAddress;
	private RadioButton rbMale, rbFemale;
	/**
	 * Filled by canSubmit as a side effect of validation; getPersonalInfo reads the views again
	 * rather than these fields.
	 */
	private String name, position, address;
	private int age;
	/**
	 * Set just before a request starts; the worker thread reads them from these fields when it
	 * runs.
	 */
	private String nameSpace;
	private String methodName;
	/**
	 * Null whenever no dialog is showing, because stopProgressDialog clears it and
	 * startProgressDialog then builds a new one.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_satisfaction_research_one);

		initViewAndSetListener();

		// Created after the views are looked up, so parseOwnerInfo can fill them, and before
		// getOwnerInfo, so the worker thread posts to a non-null handler; built on the main
		// thread, it runs handleMessage there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message code, unhandled ones included, so any reply ends the
				// loading state.
				stopProgressDialog();
				switch (msg.what) {
				case 107:
					// Appending "" turns a null obj into the text "null" instead of throwing.
					ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
							msg.obj + "");
					break;
				case 105:
					// The reply for this code arrives as a JSON string.
					parseOwnerInfo((String)msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
							"没有绑定客户号");
					break;
				default:
					break;
				}
			}
		};
		
		getOwnerInfo();
	}
	
	private void parseOwnerInfo(String obj){
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// Stored in the shared static StaticBean for use beyond this screen, false when the
			// key is absent, and set before the field checks, so it is recorded even when name and
			// address are empty.
			StaticBean.IsCompanyMember = jsonObj.optBoolean("IsCompanyMember"
					,false);
			// Fields are only overwritten when the server sends a non-empty value, so an empty
			// reply keeps whatever the user typed.
			if(!TextUtils.isEmpty(jsonObj.optString("FullName"))){
				etName.setText(jsonObj.optString("FullName"));
			}
			if(!TextUtils.isEmpty(jsonObj.optString("CommunityName"))){
				// The two values are joined with no separator, e.g. CommunityName "A" and Address
				// "12" give "A12"; Address alone is ignored when CommunityName is empty.
				etAddress.setText(jsonObj.optString("CommunityName")
						+jsonObj.optString("Address"));
			}
		} catch (JSONException e) {
			// A reply that isn't valid JSON leaves the form and IsCompanyMember unchanged and only
			// prints the trace.
			e.printStackTrace();
		}
	}
	
	private void getOwnerInfo() {
		// Without a network only a toast is shown; no dialog appears and no request starts.
		if (!CommonUtils.isNetworkAvailable(SatisfactionResearchActivityOne.this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
					"没有连接网络");
		} else {
			// Shown before the thread starts and closed by handleMessage when any reply arrives.
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetOwnerInfo";
			// The blocking service call runs off the UI thread and returns its result only through
			// handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}
	}
	
	/* 初始化控件并添加点击监听事件 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("满意度调查");
		
		etName = (EditText) findViewById(R.id.etName);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etAge = (EditText) findViewById(R.id.etAge);
		etPosition = (EditText) findViewById(R.id.etPosition);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		
		layNext = findViewById(R.id.layNext);
		layNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			// Hides the keyboard before leaving so it doesn't stay on screen over the previous
			// activity.
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		// The form travels as a JSON string in the "personalInfo" extra.
		case R.id.layNext:
			if (canSubmit()) {
				Intent intent = new Intent(getApplicationContext(), SatisfactionResearchActivityTwo.class);
				intent.putExtra("personalInfo", getPersonalInfo());
				// Request code 0; onActivityResult looks only at the result code.
				startActivityForResult(intent,0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Step two calls setResult(1) after a successful submission, so this screen closes with
		// it; any other result, such as backing out of step two, keeps this form open.
		if(resultCode == 1){
			finish();
		}
	}
	
	private String getPersonalInfo(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userName", etName.getText().toString().trim());
			jsonObj.put("Address", etAddress.getText().toString().trim());
			// Empty age is sent as the number 0; otherwise the trimmed text goes in as a string,
			// e.g. "35" stays "35".
			if(TextUtils.isEmpty(etAge.getText().toString().trim())){
				jsonObj.put("age", 0);
			}else{
				jsonObj.put("age", etAge.getText().toString().trim());
			}
			// Defaults to 1 when neither button is checked, a case canSubmit already rejects
			// before onClick gets here.
			int sex = 1;
			if(rbMale.isChecked()){
				sex = 1;
			}else if(rbFemale.isChecked()){
				sex = 2;
			}
			jsonObj.put("sex", sex);
			jsonObj.put("job", etPosition.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj.toString();
	}

	private boolean canSubmit() {
		// Checks run in order and stop at the first failure, so the user sees one toast at a time
		// and true comes back only when every check passes.
		boolean flag = false;
		
		name = etName.getText().toString().trim();
		address = etAddress.getText().toString().trim();
		position = etPosition.getText().toString().trim();
		
		if (TextUtils.isEmpty(name)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "姓名不能为空");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "住址不能为空");
		} else if (TextUtils.isEmpty(etAge.getText().toString().trim())) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "年龄不能为空");
		}else if((age = parseAge(etAge.getText().toString().trim())) < 1 
				|| age > 150){
			// Reached when the age text isn't a whole number from 1 to 150: "abc" parses to 0
			// through parseAge and "200" exceeds 150; the parsed value stays in the age field.
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "年龄范围为1~150岁");
		} else if(!rbFemale.isChecked()&&!rbMale.isChecked()){
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "请选择性别");
		}else if (TextUtils.isEmpty(position)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this, "职业不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Non-numeric text such as "2.5" or "abc" yields 0, which the caller's lower bound of 1 then
	 * rejects.
	 */
	private int parseAge(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/**
	 * Clearing the reference makes a later startProgressDialog create a fresh dialog instead of
	 * reusing a dismissed one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
