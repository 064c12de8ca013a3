/*
 * Lets the user lock or unlock one bound car after confirming a six-digit SMS code. onCreate reads
 * an optional car number and mode from the Intent, builds the views, then fetches the bound cars
 * and phone number. Because the handler is created in onCreate, it runs on the main thread: it
 * fills nameList and the mode from responses and runs the one-second resend countdown.
 * lockOrUnlock drives the texts set by changeTitle and is sent as Type by submitInfo. Each request
 * sets the shared nameSpace and methodName fields, then calls WebServiceUtil.getServiceResponse on
 * a new thread.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.RebindMobileNumberActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockUnlockCarActivity extends Activity implements View.OnClickListener {
	private static final String tag = LockUnlockCarActivity.class.getSimpleName();
	
	/**
	 * 发送验证码  
	 */
	private static final int Msg_Send_Verify_Code = 90;
	
	/**
	 * 获取车牌列表
	 */
	private static final int Msg_Get_Bind_Cars = 10;
	
	private ImageButton ibBack;
	private TextView tvTitle;
	/**
	 * 已经绑定的手机号码
	 */
	private TextView tvAlreadyBindMobile;
	/**
	 * 换绑手机号码
	 */
	private TextView tvRebindMobile;
	private EditText etVerifyCode;
	/**
	 * 发送验证码
	 */
	private TextView tvSendVerifyCode;
	private Button btnConfirm;
	/**
	 * Container of the lock form; parseInfo makes it visible after every GetBindCarInfo response,
	 * even when the JSON fails to parse.
	 */
	private View layLockCar;
	private TextView tvCarNum;

	private TextView tvTip;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Created in onCreate on the main thread and handed to each background call, so handleMessage
	 * runs on the UI thread.
	 */
	private Handler handler;
	/**
	 * Written by each request method just before its thread starts and read inside run(), so they
	 * hold whichever request set them last.
	 */
	private String nameSpace;
	private String methodName;
	private Intent intent;
	
	/**
	 * Bound cars from the last GetBindCarInfo reply: Id is CarId, Name is CarNum, and DependId is
	 * 0 when IsLock is false and 1 when it is true.
	 */
	private List<IdNameBean> nameList = new ArrayList<IdNameBean>();
	
	/**
	 * 当前车辆信息
	 */
	private String carNum;
	
	/**
	 * 0-锁车    1 -解锁
	 */
	private int lockOrUnlock = -1;

	/**
	 * 手机号码
	 */
	private String mobile;
	
	/**
	 * 验证码发送等待时间，单位秒
	 */
	private int VerifyCodeWaitTime = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_lock_unlock_car);
		
		// Both extras are optional: a missing carNum leaves null and a missing mode leaves -1, and
		// only that pair lets the first bound car be preselected later.
		carNum = getIntent().getStringExtra("carNum");
		lockOrUnlock = getIntent().getIntExtra("lockOrUnlock", -1);
		LogUtil.e("----onCreate------carNum:  "+carNum);
		LogUtil.e("----onCreate------lockOrUnlock:  "+lockOrUnlock);
		
		// Runs before the handler and getInfo so the car number and the title for the passed mode
		// show before the server answers.
		initViewAndSetListener();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message, countdown ticks included, dismisses the progress dialog first.
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Send_Verify_Code:
					// Countdown tick: with the wait at 60, the first tick shows 59秒 and reposts
					// itself one second later; on the 60th tick the value reaches 0, is reset to
					// 60, and the button becomes clickable again.
					VerifyCodeWaitTime--;
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					if (VerifyCodeWaitTime <= 0) {
						VerifyCodeWaitTime = 60;
						tvSendVerifyCode.setText("获取验证码");
						tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
						tvSendVerifyCode.setClickable(true);
					} else {
						tvSendVerifyCode.setText(VerifyCodeWaitTime+"秒");
						handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					}
					break;
				case 105: 
					
					// Starts the countdown: the resend button is disabled now and the first tick
					// follows one second later.
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
					break;
				case 107:
					// Shows the server's message text carried in msg.obj.
					ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
					break;
					
				case Msg_Get_Bind_Cars:
					parseInfo(msg.obj.toString());
					
					LogUtil.e("----handleMessage------nameList:  "+nameList);
					if (nameList.size() > 0) {
						
						// The first bound car is preselected only when the Intent gave neither a
						// car nor a mode, and its DependId becomes the mode; for example, a first
						// car with IsLock true gives mode 1.
						if (lockOrUnlock == -1 && TextUtils.isEmpty(carNum)) {
							tvCarNum.setText(nameList.get(0).getName());
							lockOrUnlock = nameList.get(0).getDependId();
						}
						changeTitle();
					} else {
						// An empty list, including one left empty by a failed parse, leads to the
						// offer to bind a car.
						showDialogNotBindCar();
					}
					break;
					
				case 100:
					
					if (lockOrUnlock == IConstant.LockOrUnlockCar_Lock) {
						// The toast depends on the mode; RESULT_OK is then returned to the
						// starting activity before this screen closes.
						ToastUtil.toastShort(getApplicationContext(), "锁车成功");
					} else if (lockOrUnlock == IConstant.LockOrUnlockCar_Unlock) {
						ToastUtil.toastShort(getApplicationContext(), "解锁车辆成功");
					}
					setResult(RESULT_OK);
					finish();
					break;
				}
				
			};
		};
		
		getInfo();
	}
	
	/**
	 * 切换锁车、解锁
	 */
	public void switchToLockOrUnlock() {
		// Reads the mode stored as the view's tag, which must be an Integer for the cast; with no
		// tag, the mode and texts stay as they are.
		Object tag = tvCarNum.getTag();
		if (tag != null) {
			lockOrUnlock = (Integer) tag;
			changeTitle();
		}
		
	}

	/**
	 * 界面重新启动
	 */
	@Override
	protected void onRestart() {
		// CommonUtils.isBindSuccess is a shared static flag; clearing it before reloading means
		// one bind causes one reload, and whichever screen restarts first consumes it.
		if (CommonUtils.isBindSuccess) {
			CommonUtils.isBindSuccess = false;
			getInfo();
		}
		super.onRestart();
	}


	/**
	 * 解析已绑定车辆信息
	 * @param str1
	 */
	private void parseInfo(String str1) {
		
		try {
			// PhoneNum uses optString, so a missing key gives an empty number, while a missing
			// BindCars array throws before nameList is cleared and keeps the old entries.
			JSONObject json = new JSONObject(str1);
			//手机号码
			mobile = json.optString("PhoneNum");
			tvAlreadyBindMobile.setText("验证码将发送到手机："+mobile);
			
			JSONArray array = json.getJSONArray("BindCars");
			// Cleared only after BindCars is found; an element that fails getJSONObject ends the
			// loop and keeps the cars read so far.
			nameList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject json2 = array.getJSONObject(i);
				IdNameBean bean = new IdNameBean();
				bean.setId(json2.optInt("CarId"));
				bean.setName(json2.optString("CarNum"));
				
				// A missing IsLock counts as false and gives DependId 0.
				if (!json2.optBoolean("IsLock")) {
					//解锁
					bean.setDependId(0);
				} else {
					//锁车
					bean.setDependId(1);
				}
				nameList.add(bean);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		layLockCar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取信息
	 */
	private void getInfo() {
		// Without a network only a toast is shown, and no dialog is opened.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog(null);
			JSONObject json = new JSONObject();
			try {
				// USERID must parse as an int; a NumberFormatException is not caught by this try
				// block.
				json.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = json.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetBindCarInfo";
			// The blocking call runs off the main thread and is given Msg_Get_Bind_Cars and the
			// handler, matching the case that parses the car list.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Bind_Cars, LockUnlockCarActivity.this.handler);
				}
			}).start();
		}
		
	}
	
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		tvAlreadyBindMobile = (TextView) findViewById(R.id.tvAlreadyBindMobile);
		
		tvRebindMobile = (TextView) findViewById(R.id.tvRebindMobile);
		// Underlines the change-number link.
		tvRebindMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvRebindMobile.getPaint().setAntiAlias(true); 
		tvRebindMobile.setOnClickListener(this);
		
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setOnClickListener(this);
		
		btnConfirm = (Button) findViewById(R.id.layConfirm);
		btnConfirm.setOnClickListener(this);
		
		layLockCar = findViewById(R.id.layLockCar);
		
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		// carNum may still be null here, which leaves the car field blank until a response fills
		// it.
		tvCarNum.setText(carNum);
		tvCarNum.setOnClickListener(this);
		
		tvTip = (TextView) findViewById(R.id.tvTip);
		
		changeTitle();
	}
	
	/**
	 * 标题变化
	 */
	private void changeTitle() {
		// Any value other than LockOrUnlockCar_Unlock, including the unset -1, shows the lock texts.
		if (lockOrUnlock == IConstant.LockOrUnlockCar_Unlock) {
			tvTitle.setText("解锁");
			btnConfirm.setText("解锁");
			tvTip.setText("解锁后，您的车辆可从停车场放行");
			LockUnlockCarActivity.this.btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
		} else {
			tvTitle.setText("锁车");
			btnConfirm.setText("锁车");
			tvTip.setText("锁车后，停车场将会禁止您的车辆放行，请在我的车辆中解锁");
			LockUnlockCarActivity.this.btnConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_polylogin));
		}
	}

	private void showDialogNotBindCar() {
		// CommonUtils.tvConfirm is used after showInfoNoticeDialog, so the show call must come
		// first for the new text and listener to reach this dialog; confirming closes it and opens
		// BindCarNumActivity.
		CommonUtils.showInfoNoticeDialog("否", LockUnlockCarActivity.this, "当前没有绑定任何车辆，是否绑定？");
		CommonUtils.tvConfirm.setText("是");
		CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				Intent intent = new Intent(getApplicationContext(), BindCarNumActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSendVerifyCode:
			
			sendVerifyCode();
			break;
		case R.id.layConfirm:
			// The keyboard is hidden only once the code passes the length check.
			if (canSubmit()) {
				CommonUtils.hideInputMethod(this);
				submitInfo();
			}
			break;
			
		case R.id.tvCarNum:
			// Until cars are loaded, tapping the car field offers binding instead of the picker,
			// which is given tvCarNum to update.
			if (nameList.size() > 0) {
				CommonUtils.showDialogSingleChoiceListCarNum(this, nameList, tvCarNum);
			} else {
				showDialogNotBindCar();
			}
			
			break;
			
		case R.id.ibBack:
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		case R.id.tvRebindMobile:
			// The current number is passed along; onActivityResult reads the new one back under
			// the same request code.
			intent = new Intent(this, RebindMobileNumberActivity.class);
			intent.putExtra("mobile", mobile);
			startActivityForResult(intent, IConstant.RequestCode_Rebind_MobileNumber);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 提交信息
	 */
	private void submitInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("正在提交数据...");
			nameSpace = "http://tempuri.org/";
			methodName = "LockCar";
			JSONObject json = new JSONObject();
			try {
				json.put("UserId", Integer.parseInt(StaticBean.USERID));
				// The car sent is whatever tvCarNum shows rather than carNum, so a car picked in
				// the dialog is the one used.
				json.put("CarNo", tvCarNum.getText().toString());
				json.put("PhoneNum", mobile);
				// Trimmed here while canSubmit checks the untrimmed text: '12345 ' passes the
				// length-6 check but '12345' is sent.
				json.put("Code", etVerifyCode.getText().toString().trim());
				// Sends the current mode, which may still be -1 if neither the Intent nor a parsed
				// car set it.
				json.put("Type", lockOrUnlock);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			final String strEntity = json.toString();
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, LockUnlockCarActivity.this.handler);
				};
			}).start();
		}
	}

	/**
	 * 是否可以提交
	 */
	private boolean canSubmit() {
		boolean b = true;
		String code = etVerifyCode.getText().toString();
		// Only the length is checked, not the characters; for example, 'abcdef' passes.
		if (TextUtils.isEmpty(code) || code.length() != 6) {
			ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
			b = false;
		}
		return b;
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// Unlike the other requests, this one shows no progress dialog.
			nameSpace = "http://tempuri.org/";
			methodName = "SendLockCarVerCode";
			JSONObject json = new JSONObject();
			try {
				json.put("UserId", Integer.parseInt(StaticBean.USERID));
				// If mobile is still null because no reply has arrived, JSONObject.put removes the
				// key and PhoneNumber is left out.
				json.put("PhoneNumber", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			final String strEntity = json.toString();
			new Thread(new Runnable() {

				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, LockUnlockCarActivity.this.handler);
				};
			}).start();
		}
	}
	
	private void startProgressDialog(String msg) {
		// Created lazily with the default loading text; a non-null msg overrides it for this
		// showing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		if (msg != null) {
			progressDialog.setMessage(msg);
		}

		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling forces the next start to rebuild the dialog, so a custom message never
			// carries over to a later load.
			progressDialog = null;
		}
	}
	/**
	 * 处理换绑手机号码后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// RequestCode_Rebind_MobileNumber is the request code used when opening RebindMobileNumberActivity.
			if (requestCode == IConstant.RequestCode_Rebind_MobileNumber) {
				// Replaces the number that sendVerifyCode and submitInfo send.
				mobile = data.getStringExtra("mobile");
				tvAlreadyBindMobile.setText("验证码将发送到手机："+mobile);
			}
		}
	}
	
}
