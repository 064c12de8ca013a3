/*
 * Lets a user sign up for a community activity. It reads the activity id and the remaining places
 * from the launching intent, fills the contact fields from static user data, and loads the user's
 * rooms from a web service into a spinner. Network calls run on background threads in getValue,
 * which reports back to the handler by message code. The handler then fills the spinner, shows
 * errors, or closes the screen with the entered head count as its result. Submission happens only
 * after canSubmit passes, and a broadcast receiver reloads the rooms or the contact info when
 * other screens signal a change.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动报名页面
 *
 */
public class CommunityAcitivitySignUpActivity extends Activity implements View.OnClickListener {

	/**
	 * This matches the sendEmptyMessage(Update_Room_Info) in parseRoomList.
	 */
	private static final int Update_Room_Info = 1;

	private static final String tag = CommunityAcitivitySignUpActivity.class.getSimpleName();
	
	private ImageButton ibBack;
	private TextView tvTitle;
	
	/**
	 * Its isRoomChangeSuccess flag is set by the handler once rooms are loaded, and canSubmit
	 * checks it before allowing a submission.
	 */
	private ChangCCodeView changeCodeView;
	private CustomerSpinner csRoom;
	private EditText etContactName,etContactPhone,etSignupNum;
	private ProgressBar pbRoom;
	private View layConfirm;

	private MyBroadCastReceiver mReceiver;
	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	private String replyText;
	private boolean isFirst = true;
	/**
	 * Set by RoomItemSelectedListener from the chosen room; submitUserSignupInfo parses it to an
	 * int and sends it as HouseId.
	 */
	private String roomId;
	private String clientCodeId;
	private Handler handler;
	private ArrayAdapter<String> arrAdapter;
	/**
	 * Both come from intent extras and are -1 when the extra is absent.
	 */
	private int newsId,remianSignupNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_community_acitivity_signup_activity);
		newsId = getIntent().getIntExtra("newsId", -1);
		remianSignupNum = getIntent().getIntExtra("remianSignupNum", -1);
		Log.e(tag, "newsId="+newsId+",remianSignupNum="+remianSignupNum);
		initViewAndSetListener();
		setOwnerInfo();

		mReceiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter("get_owner_info_success");
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		registerReceiver(mReceiver, filter);
		// The handler must exist before getAllRooms on the last line of onCreate starts its
		// thread, because the worker posts results through it. It is created on the main thread,
		// so it may touch views. Every message first dismisses the progress dialog.
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case Update_Room_Info:
					// Message 1 shows the spinner and hides the progress bar; until then canSubmit
					// keeps refusing with "房间不能为空".
					if(aRoom.size()>0){
						csRoom.setList(aRoom);
						arrAdapter = new ArrayAdapter<String>(//自定义样式myspnner
								CommunityAcitivitySignUpActivity.this,R.layout.myspinner, aRoom);
						pbRoom.setVisibility(View.GONE);
						csRoom.setVisibility(View.VISIBLE);
						csRoom.setAdapter(arrAdapter);
						//房间更新成功
						changeCodeView.isRoomChangeSuccess = true;
						csRoom.setOnItemSelectedListener(new RoomItemSelectedListener());
					}
					break;
				case 100:
					// 报名成功
					ToastUtil.toastShort(CommunityAcitivitySignUpActivity.this, "报名成功");
					// Hands the submitted head count back to the caller under the "signupNum"
					// extra.
					setResult(RESULT_OK, new Intent().putExtra("signupNum", etSignupNum.getText().toString().trim()));
					finish();
					break;

				case 103:
					// 用户不匹配
					CommonUtils.showNotBindClientCodeDialog(CommunityAcitivitySignUpActivity.this);
					break;
				case 107:
					// 提交失败
					ToastUtil.toastShort(CommunityAcitivitySignUpActivity.this, "" + msg.obj);
					break;
				}
			}
		};
		getAllRooms();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) this.findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);//设置按钮背景
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("报名");

		changeCodeView = (ChangCCodeView) findViewById(R.id.changeCodeView);

		pbRoom = (ProgressBar) findViewById(R.id.pbRoom);
		csRoom = (CustomerSpinner) findViewById(R.id.csRoom);
		etContactName=(EditText)findViewById(R.id.etContactName);
		etContactPhone=(EditText)findViewById(R.id.etContactPhone);
		etSignupNum=(EditText)findViewById(R.id.etSignUpNum);

		layConfirm=findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	private void getCurrentCode() {
		new Thread(new Runnable() {

			public void run() {// 分线程开启
				try {
					String nameSpace = "http://tempuri.org/";// 命名空间
					String methodName = "GetUserClientCode";// 调用方法名

					JSONObject param = new JSONObject();
					try {
						param.put("userid", StaticBean.USERID);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String strEntity = param.toString();
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, strEntity);
					if (replyText != null) {// 如果返回数据不空
						try {
							JSONObject item = new JSONObject(replyText);
							String success = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (success.equals("true")) {
								String clientcode = item.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = clientcode;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private ArrayList<String> aRoom;
	/**
	 * Without a network it only shows a toast and leaves the views unchanged. Otherwise it swaps
	 * the spinner for the progress bar and asks GetUserHouses for the rooms of StaticBean.USERID;
	 * the reply is handled in getValue under code 2.
	 */
	private void getAllRooms() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			csRoom.setVisibility(View.GONE);
			pbRoom.setVisibility(View.VISIBLE);
			
			nameSpace = "http://tempuri.org/";
			methodName = "GetUserHouses";
			JSONObject param = new JSONObject();
			try {
				param.put("userid", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = param.toString();
			System.out.println(strEntity + "-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, strEntity, 2);
		}
	}
	/**
	 * Callers run canSubmit first. The user id, room id and head count are sent as integers, and
	 * the reply is handled in getValue under code 201.
	 */
	private void  submitUserSignupInfo(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();// 开启进度框

			JSONObject param = new JSONObject();
			try {
				param.put("UserId",Integer.parseInt(StaticBean.USERID));
				param.put("NewsId", newsId);
				Log.e(tag, "roomId-----"+roomId);
				param.put("HouseId",Integer.parseInt(roomId));
				param.put("LinkName", etContactName.getText().toString().trim());
				param.put("LinkPhone", etContactPhone.getText().toString().trim());
				param.put("PersonCount",Integer.parseInt(etSignupNum.getText().toString().trim()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String se = param.toString();
			Log.e(tag, "param="+param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "SubmitActivityRegiter";
			getValue(StaticBean.URL, nameSpace, methodName, se, 201);
		}
	}
	// 解析业主房间列表
	private List<RoomBean> roomList;
	/**
	 * Room names are added in roomList order, so spinner position i matches roomList index i,
	 * which RoomItemSelectedListener relies on. Message 1 is posted only when at least one room
	 * parsed; an empty list or a JSONException posts nothing, so the progress bar stays visible.
	 */
	private void parseRoomList(String roomInfo) {
		try {
			roomList = SQTUtil.getRoomList(roomInfo);
			if (roomList != null&&roomList.size()>0) {
				aRoom=new ArrayList<String>();
				for(int i=0;i<roomList.size();i++){
					aRoom.add(roomList.get(i).getRoomname());
				}
				handler.sendEmptyMessage(Update_Room_Info);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 在子线程中调用 WebService，并把结果交给 handler 处理
	 * @param url
	 * @param nameSpace
	 * @param methodName
	 * @param param
	 * @param num 201 为提交报名，2 为请求业主房间
	 */
	private void getValue(final String url, final String nameSpace, final String methodName, final String param, final int num) {
		// Each call starts its own thread. The reply is stored in the shared replyText field and
		// then dispatched by num: 201 for a submission, 2 for the room list.
		new Thread(new Runnable() {

			public void run() {// 分线程开启
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace, methodName, param);
					Log.e(tag, "replyText="+replyText);
					if (replyText != null) {// 如果返回数据不空
						try {
							JSONObject item = new JSONObject(replyText);

							String success = item.optString("IsSuccess");
							String error = item.optString("ErrorMessage");

							if (num == 201) {// 提交报名操作
								if (success.equals("true")) {// 如果报名成功
									handler.sendEmptyMessage(100);
								} else {// 如果报名不成功

									// On failure, an IsRightUser of "false" posts 103; otherwise
									// it posts 107 with ErrorMessage, which optString returns as
									// "" if that key is absent.
									if ("false".equals(item.optString("IsRightUser"))) {
										// 用户和缴费单位户号不符合
										handler.sendEmptyMessage(103);
									} else {
										// 提交失败
										handler.obtainMessage(107, error).sendToTarget();
									}
								}
							} else if (num == 2) {// 请求业主房间操作
								if (success.equals("true")) {// 如果请求成功
									// Parsing runs on this worker thread; parseRoomList posts
									// message 1 for the UI work.
									parseRoomList(replyText);
								} else {// 如果请求不成功
									if ("false".equals(item.optString("IsRightUser"))) {
										// 用户和缴费单位户号不符合
										handler.sendEmptyMessage(103);
									} else {
										// 提交失败
										handler.obtainMessage(107, error).sendToTarget();
									}
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// Only a submission reports an exception to the user; a failed room
							// load just prints the stack trace.
							if (num == 201) {
								handler.obtainMessage(107, "提交失败").sendToTarget();
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					if (num == 201) {
						handler.obtainMessage(107, "提交失败").sendToTarget();
					}
				}
			}
		}).start();
	}

	private class RoomItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes roomList directly, because aRoom was built in the same order.
			roomId = roomList.get(position).getRoomid();
		}
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	class MyBroadCastReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			// "finishchange" reloads the room list and "get_owner_info_success" refills the
			// contact fields.
			if("finishchange".equals(intent.getAction())){
				getAllRooms();
			}else if("get_owner_info_success".equals(intent.getAction())){
				setOwnerInfo();
			}
		}
	}

	/**
	 * The checks run in order and show a toast only for the first one that fails; the method
	 * returns true only when every check passes.
	 */
	private boolean canSubmit() {
		if(pbRoom.getVisibility()==View.VISIBLE){
			ToastUtil.toastShort(this, "房间不能为空");
		}else if(!changeCodeView.isRoomChangeSuccess){
			ToastUtil.toastShort(this, "房间还未更新");
		}else if(TextUtils.isEmpty(etContactName.getText().toString().trim())){
			ToastUtil.toastShort(this, "联系人不能为空");
		}else if(TextUtils.isEmpty(etContactPhone.getText().toString().trim())){
			ToastUtil.toastShort(this, "联系电话不能为空");
		}else if(TextUtils.isEmpty(etSignupNum.getText().toString().trim())){
			ToastUtil.toastShort(this, "人数不能为空");
		}else if(parseCount(etSignupNum.getText().toString().trim())<1){
			ToastUtil.toastShort(this, "人数不能小于1");
		}else if(Home_Info_Show.limitSignupNum!=0&&Integer.parseInt(etSignupNum.getText().toString().trim())>remianSignupNum){
			ToastUtil.toastShort(this, "剩余可报名人数为"+remianSignupNum+"人");
		}else{
			return true;
		}
		return false;
	}

	private int parseCount(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			clientCodeId = changeCodeView.getTv_ccode().getText().toString().trim();
			if (canSubmit()) {
				submitUserSignupInfo();
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		}
	}
	private void setOwnerInfo(){
		Log.e(tag, "contactName="+StaticBean.NAME+",contactPhone="+StaticBean.PHONE);
		etContactPhone.setText(StaticBean.PHONE);
		etContactName.setText(StaticBean.NAME);
	}
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}
/**
 * 提交加载
 */
private void startProgressDialog() {
	// stopProgressDialog sets the field to null, so a new dialog is built for each submission
	// after the handler has received a message.
	if (progressDialog == null) {
		// 提交加载
		progressDialog = CustomProgressDialog.createDialog(this,0);
		progressDialog.setMessage("正在提交...");
	}
	progressDialog.show();
}

/**
 * 提交加载停止
 */
private void stopProgressDialog() {
	if (progressDialog != null) {
		progressDialog.dismiss();
		progressDialog = null;
	}
}
}
