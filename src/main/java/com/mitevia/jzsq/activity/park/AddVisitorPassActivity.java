/*
 * Collects a visit time, a parking lot and a plate number, checks them, and sends them as one JSON
 * entity to the CreateVisitorPass web-service method. The UI thread must call canSubmit before
 * submitInfo, because canSubmit copies the form into the visitTime, parkingLot and carNum fields
 * that submitInfo reads. The handler built in onCreate closes the progress dialog on every message
 * and turns codes 105, 103 and 107 into toasts. Touching a plate cell opens the custom keyboard,
 * and the menu button opens the pass history screen.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassHistoryActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.KeyboardFinishUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visitor pass form. The plate is read from the eight cells in mTextView through KeyboardFinishUtil, and
 * the request runs on a worker thread that reports back through handler.
 */
public class AddVisitorPassActivity extends Activity implements View.OnClickListener{
	private static final String tag = AddVisitorPassActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView    tvTitle;
	private ImageButton ibMenu;
	private View laySpecialCarNum;
	/** 提交 */
	private View layConfirm;
	/**
	 * These three fields hold the trimmed form values. Only canSubmit sets them, and they stay as
	 * they were after a failed check.
	 */
	private String visitTime;
	private String parkingLot;
	private String carNum;
	/**
	 * submitInfo sets these just before it starts the worker thread, which reads them when it
	 * runs.
	 */
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private EditText etVisitTime;
	private EditText etParkingLot;
	private KeyboardFinishUtil keyboardUtil;
	private TextView[] mTextView = new TextView[8];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_add_visitor_pass);
		// The views must be looked up first, because setOnTouchListener and the KeyboardFinishUtil
		// constructor both use the filled mTextView array and would meet null cells otherwise.
		initViewAndSetListener();
		setOnTouchListener();
		keyboardUtil = new KeyboardFinishUtil(this, mTextView);
		// The Handler is created on the main thread, so handleMessage runs on the UI thread and
		// may touch views and the dialog.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed for any message, including codes that fall to default.
				stopProgressDialog();
				switch (msg.what) {
				case 105://提交成功
					ToastUtil.toastShort(AddVisitorPassActivity.this, (String)msg.obj);
					break;
				case 103://没有绑定客户号
					ToastUtil.toastShort(AddVisitorPassActivity.this, "没有绑定客户号");
					break;			
				case 107://失败
					// String concatenation turns any obj into text, and a null obj becomes "null".
					ToastUtil.toastShort(AddVisitorPassActivity.this, msg.obj+"");
					break;
	
				default:
					break;
				}
			}
		};
		
	}
	/**
	 * Listeners go on cells 0, 1 and 3 to 7. Each one returns false, so the touch is not consumed
	 * and the cell's own touch handling still runs after the keyboard is shown.
	 */
	private void setOnTouchListener(){
		mTextView[0].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[1].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[3].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[4].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[5].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[6].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[7].setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});	
	}
	/**
	 * onCreate already builds keyboardUtil, so the null branch only matters if the field was
	 * cleared. The same mTextView cells are passed either way.
	 */
	private void showMyKeyBoard(){
		if(keyboardUtil == null){
			keyboardUtil = new KeyboardFinishUtil(this,mTextView);	
		}
		keyboardUtil.showKeyboard();
	}	
	private void initViewAndSetListener(){
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);;
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("新增访客通行");
		ibMenu = (ImageButton) findViewById(R.id.ibMenu);
		ibMenu.setImageResource(R.drawable.ic_work_list);
		ibMenu.setVisibility(View.VISIBLE);
		ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
		ibMenu.setOnClickListener(this);
		
		etVisitTime = (EditText) findViewById(R.id.etVisitTime);
		etParkingLot = (EditText) findViewById(R.id.etParkingLot);
		etVisitTime.setOnClickListener(this);
		
		laySpecialCarNum = findViewById(R.id.laySpecialCarNum);
		laySpecialCarNum.setOnClickListener(this);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		mTextView[0] = (TextView) findViewById(R.id.edittext1);
		mTextView[1] = (TextView) findViewById(R.id.edittext2);
		mTextView[2] = (TextView) findViewById(R.id.edittext3);
		mTextView[3] = (TextView) findViewById(R.id.edittext4);
		mTextView[4] = (TextView) findViewById(R.id.edittext5);
		mTextView[5] = (TextView) findViewById(R.id.edittext6);
		mTextView[6] = (TextView) findViewById(R.id.edittext7);
		mTextView[7] = (TextView) findViewById(R.id.edittext8);
		// The first plate cell starts highlighted in polyblue.
		mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));
		
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.etVisitTime:
			CommonUtils.showPreDateTimeDialog(etVisitTime,this);
			break;
		case R.id.layConfirm:
			// canSubmit must run first, since it fills the fields that submitInfo puts into the
			// request.
			if(canSubmit()){
				submitInfo();
			}
			break;
		case R.id.ibBack:
			// The soft input is hidden before finish so the keyboard does not stay on screen over
			// the previous activity.
			CommonUtils.hideInputMethod(AddVisitorPassActivity.this);
			finish();
			break;
		case R.id.ibMenu:
			intent = new Intent(this,VisitorPassHistoryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	/**
	 * With no network it only shows a toast. Otherwise it shows the dialog, builds the entity and
	 * hands the call to a new thread, so the UI thread never blocks on the request.
	 */
	private void submitInfo(){
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this, "没有连接网络");
		}else{
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// UserId is sent as a number parsed from StaticBean.USERID, while CarNo, VisitTime
				// and ParkingLot are sent as strings.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("CarNo", carNum);
				param.put("VisitTime", visitTime);
				param.put("ParkingLot", parkingLot);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The entity is serialized once into a final local so the anonymous Runnable can
			// capture it.
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "CreateVisitorPass";
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The blocking web-service call runs here, off the UI thread, and the handler
					// is passed along so the result can reach the main thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName
							, strEntity, 201, handler);
					
				}
			}).start();
		}
	}
	/**
	 * The checks run in this order: parking lot, then visit time, then plate. The first one that
	 * fails shows its toast and returns false. The plate must come back from getInput with exactly
	 * 7 characters, so an input of 6 or 8 characters fails.
	 */
	private boolean canSubmit(){
		visitTime = etVisitTime.getText().toString().trim();
		parkingLot = etParkingLot.getText().toString().trim();
		carNum = keyboardUtil.getInput(mTextView);
		
		if(TextUtils.isEmpty(parkingLot)){
			ToastUtil.toastShort(this, "来访停车场不能为空");
			return false;
		}
		if(TextUtils.isEmpty(visitTime)){
			ToastUtil.toastShort(this, "到访时间不能为空");
			return false;
		}
		
		if(TextUtils.isEmpty(carNum)||carNum.length()!=7){
			ToastUtil.toastShort(getApplicationContext(), "车牌号格式不正确");	
			return false;
		}
		return true;
	}
	/**
	 * 显示等待对话框
	 */
	private void startProgressDialog() {
		// The dialog is built lazily. stopProgressDialog sets the field back to null, so each
		// request makes a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}

		progressDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	private void stopProgressDialog() {
		// The null check makes a second dismiss, such as a message that arrives after the dialog
		// is gone, do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
