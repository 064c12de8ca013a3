/*
 * Lets a signed-in user grant a visitor access to one of their rooms and then opens a QR screen
 * with the returned pass. Each time the screen resumes, and whenever a "finishchange" broadcast
 * arrives, it reloads the user's rooms on a worker thread and shows them in a spinner once they
 * arrive. On submit, canSubmit reads and checks the form into fields, and submitAuthor sends them
 * as JSON from a worker thread. Results come back through the shared handler, which runs on the
 * main thread and updates the views, the progress dialog and the room state.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权管理
 */
public class AuthorManagerActivity extends Activity implements View.OnClickListener {
	private ImageButton btnback;
	private ImageButton btnlist;
	private TextView txttitle;
	private Button btn;
	private EditText edtauthername;
	private EditText edtautherphone;
	private EditText edtautherid;
	private EditText etVisitTime;
	/**
	 * name, time, clientid, phone and id are filled by canSubmit and then read by submitAuthor, so
	 * canSubmit must run first.
	 */
	private String name;
	private String time;
	private String clientid;
	private String phone;
	private String id;
	private MyBroadCastReceiver mReceiver;
	private ProgressBar pbRoom;//房间加载的进度框
	private CustomerSpinner customSpinRoom;//房间spinner
	private ArrayAdapter<String> arrAdapter;
	private ChangCCodeView changeCodeView;
	/**
	 * roomId and roomName are set by the spinner listener and sent as HouseId and HouseName.
	 */
	private String roomId;//房间ID
	private String roomName;//房间名
	/**
	 * roomList and roomNameList share the same order, so a spinner position indexes roomList
	 * directly.
	 */
	private List<RoomBean> roomList;//房间集合
	private ArrayList<String> roomNameList;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authormanager);
		initView();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Three actions are registered, but MyBroadCastReceiver acts only on "finishchange".
		intentFilter.addAction("finishchange");//完成身份切换
		intentFilter.addAction("service_type_changed");//缴费版本切换
		intentFilter.addAction("pay_success");//缴费成功
		mReceiver = new MyBroadCastReceiver();
		registerReceiver(mReceiver, intentFilter);
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Rooms are reloaded on every resume, including the first one after onCreate, so the list
		// reflects changes made on other screens.
		getAllRooms();
		super.onResume();
	};
	private void initView() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("授权管理");

		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(this);

		edtauthername = (EditText) findViewById(R.id.edtauthername);
		edtautherphone = (EditText) findViewById(R.id.edtautherphone);
		edtautherid = (EditText) findViewById(R.id.edtautherid);
		btn = (Button) findViewById(R.id.btn_authermanager);
		btn.setOnClickListener(this);

		changeCodeView = (ChangCCodeView) findViewById(R.id.changeCodeView);
		pbRoom = (ProgressBar) findViewById(R.id.pbRoom);
		customSpinRoom = (CustomerSpinner) findViewById(R.id.csRoom);
		customSpinRoom.setOnItemSelectedListener(new RoomItemSelectedListener());
		etVisitTime = (EditText) findViewById(R.id.etVisitTime);
		etVisitTime.setOnClickListener(this);
	}

	private void initData() {
		//加载用户的房间
		getAllRooms();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish(); 
			break;
		case R.id.top_img_menu:
			Intent inttolist = new Intent(AuthorManagerActivity.this,
					AuthorManagerHistoryActivity.class);
			startActivity(inttolist);
			break;
		case R.id.btn_authermanager:
			if(canSubmit())
				submitAuthor();
			break;
		case R.id.etVisitTime:
			showDateTimeDialog(etVisitTime, this);
			break;
		default:
			break;
		}
	}

	/** 验证数据 */
	private boolean canSubmit() {
		boolean canSubmit = false;
		name = edtauthername.getText().toString().trim();
		time = etVisitTime.getText().toString().trim();
		// Spaces are stripped from the displayed client code, not just trimmed at the ends.
		clientid = changeCodeView.getTv_ccode().getText().toString().trim().replaceAll(" ", "");
		phone = edtautherphone.getText().toString().trim();
		id = edtautherid.getText().toString().trim();
		// The room progress bar stays visible until a non-empty room list arrives in case 105, so
		// a visible bar means no room can be chosen yet.
		if (pbRoom.getVisibility() == View.VISIBLE) {
			ToastUtil.toastShort(this, "房间不能为空");
		}else if (!changeCodeView.isRoomChangeSuccess) {
			ToastUtil.toastShort(this, "房间还未更新");
		} else if (TextUtils.isEmpty(time)) {
			ToastUtil.toastShort(this, "到访时间不能为空");
		}  else if (TextUtils.isEmpty(name)) {
			ToastUtil.toastShort(this, "被授权人姓名不能为空");
		} else if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(id)) {
			ToastUtil.toastShort(this, "被授权人手机号和身份证不能全为空");
		} else {
			canSubmit = true;
		}
		return canSubmit;
	}

	// 发送请求
	private void submitAuthor() {
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject object = new JSONObject();
		try {
			// USERID is parsed as an int here, but getAllRooms sends it as a string.
			object.put("UserId", Integer.parseInt(StaticBean.USERID));
			object.put("ClientCode",  clientid);
			object.put("vName",  name );
			object.put("vTime",  time );
			object.put("vPhone", phone);
			object.put("vPersonID",  id );
			object.put("HouseId", roomId);
			object.put("HouseName", roomName);
			// The JSON is built on the main thread, and only the string is passed to the worker
			// thread, which posts its result to the handler.
			final String str = object.toString();
			new Thread() {
				public void run() {
					try {
						WebServiceUtil.getServiceResponse("http://tempuri.org/",
								"VisitorAuthorize", str, 201, handler);

					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch
	 * views even though the requests run on worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The request helper delivers what arrives here. 105 carries the room list, 100
			// carries the submission result, and 107 carries a text to show.
			case 103:
				CommonUtils.showNotBindClientCodeDialog(AuthorManagerActivity.this);
				break;
			case 107:
				ToastUtil.toastShort(AuthorManagerActivity.this, ""+msg.obj);
				stopProgressDialog();
				break;
			case 100:
				stopProgressDialog();
				resolveResult((String) msg.obj);
				break;
			case 105:
				parseRoomList((String) msg.obj);
				// With an empty or unparseable list the spinner stays hidden and the progress bar
				// stays visible, so canSubmit keeps refusing with "房间不能为空".
				if(roomNameList != null && roomNameList.size()>0){
					customSpinRoom.setList(roomNameList);
					arrAdapter = new ArrayAdapter<String>(AuthorManagerActivity.this, R.layout.jz_dialog_list_item_text_align_left, roomNameList);
					customSpinRoom.setVisibility(View.VISIBLE);
					customSpinRoom.setAdapter(arrAdapter);
					changeCodeView.isRoomChangeSuccess = true;
					pbRoom.setVisibility(View.GONE);
				}
				break;
			// Posted by resolveResult itself to show the server's ErrorMessage.
			case 1:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	// 解析返回结果
	private void resolveResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// optBoolean yields false when IsSuccess is missing or not a boolean, so such a reply
			// goes down the error path.
			if (object.optBoolean("IsSuccess")) {
				// 以下字段必须存在，缺失时按解析失败处理
				object.getString("OwnerName");
				//到访时间
				String visitTime = object.getString("VisitTime");
				//被授权人姓名
				object.getString("VisitName");
				//授权理由
				object.getString("VisitReason");
				//被授权人手机
				object.getString("VisitPhone");
				//被授权人身份证
				object.getString("VisitPersonID");
				//被授权房间信息
				object.getString("HouseName");
				//小区名称
				object.getString("CommunityName");
				//密码
				String password = object.getString("VisitPwd");
				//二维码
				String qrCode = object.getString("QRCode");
				// Only the QR code, password and visit time are passed on. finish() removes this
				// form, so Back from the QR screen does not return to it.
				ToastUtil.toastShort(AuthorManagerActivity.this, "提交成功");
				Intent inttoorder = new Intent(AuthorManagerActivity.this,
						AuthorManagerQRActivity.class);
				inttoorder.putExtra("passInfo", qrCode);
				inttoorder.putExtra("password", password);
				inttoorder.putExtra("time", visitTime);
				startActivity(inttoorder);
				finish();
			} else {
				Message msg = new Message();
				msg.what = 1;
				// If ErrorMessage is missing, getString throws, the catch logs it, and no message
				// is shown.
				msg.obj = object.getString("ErrorMessage");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//获取某人的房间
	private void getAllRooms(){
		if(!CommonUtils.isNetworkAvailable(AuthorManagerActivity.this)){
			ToastUtil.toastShort(AuthorManagerActivity.this, "没有连接网络");
			return;
		}
		// The spinner is hidden and the progress bar shown before the request, which blocks
		// submission until case 105 restores them.
		customSpinRoom.setVisibility(View.GONE);
		pbRoom.setVisibility(View.VISIBLE);
		JSONObject param=new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity=param.toString();
		// Writes the request body to standard output.
		System.out.println(strEntity+"-----------------------------");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetUserHouses", strEntity, 202, handler);
			}
		}).start();
	}
	
	private void parseRoomList(String result){
			try {
				roomList = SQTUtil.getRoomList(result);
				// A fresh list is made on each parse, so reloads do not pile up old names. It
				// stays empty if parsing fails or returns no rooms.
				roomNameList = new ArrayList<String>();
				if(roomList!=null&&roomList.size()>0){
					for (int i = 0; i < roomList.size(); i++) {
						roomNameList.add(roomList.get(i).getRoomname());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}
	private class RoomItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position comes from the adapter built on roomNameList, which mirrors roomList
			// index for index.
			roomId = roomList.get(position).getRoomid();
			roomName = roomList.get(position).getRoomname();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	 protected AlertDialog showDateTimeDialog(final EditText editText,final Context cxt){  
		    View  layout=getLayoutInflater().inflate(R.layout.jz_date_time_picker_minute, null);
		    final DatePicker datePicker=(DatePicker)layout.findViewById(R.id.datepicker);
		    final TimePicker timePicker=(TimePicker)layout.findViewById(R.id.timepicker);
		    // The time picker is hidden, and the Set button reads only dt[0], so the field
		    // receives a date alone.
		    timePicker.setVisibility(View.GONE);
		    TextView datetv=(TextView)layout.findViewById(R.id.tv_date);
		    TextView timetv=(TextView)layout.findViewById(R.id.tv_time);
		    Calendar cal= Calendar.getInstance();
		    final int year=cal.get(Calendar.YEAR);
			int month=cal.get(Calendar.MONTH);
			int day=cal.get(Calendar.DAY_OF_MONTH);
			int hour=cal.get(Calendar.HOUR_OF_DAY);
			int minute=cal.get(Calendar.MINUTE);
			
			// Calendar.MONTH counts from zero, hence month+1. For example, March gives 2 and is
			// written as "03". dt[0] holds the date and dt[1] the time, and the listeners below
			// overwrite them.
			final String  dt[]={year+"-"+DateUtil.addZeroForSingleDigit(month+1)+"-"+DateUtil.addZeroForSingleDigit(day) ,DateUtil.addZeroForSingleDigit(hour)+":"+DateUtil.addZeroForSingleDigit(minute)};
			// Snapshot of today's date, taken when the dialog opens, used as the lower bound for
			// the chosen date.
			final String currentTime=dt[0];
			datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
					String date=selectedYear+"-"+DateUtil.addZeroForSingleDigit(monthOfYear+1)+"-"+DateUtil.addZeroForSingleDigit(dayOfMonth);
					dt[0]=date;
				}
			});
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int selectedMinute) {
					String time=DateUtil.addZeroForSingleDigit(hourOfDay)+":"+DateUtil.addZeroForSingleDigit(selectedMinute);
					dt[1]=time;
				}
			});
			
			 return new AlertDialog.Builder(cxt)
			                .setTitle("选择日期")
			                .setView(layout)
			                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                	        final String setTime=dt[0];
			                	        // Works as a date comparison only because both strings are
			                	        // yyyy-MM-dd with zero-padded month and day, so the string
			                	        // order matches the date order. A chosen date equal to
			                	        // today is accepted.
			                	        if(currentTime.compareTo(setTime)>0){
			                	        	ToastUtil.toastShort(cxt, "到访日期不能比当前日期早");
			                	        	
			                	        }else{
			                	        	editText.setText(setTime);
			                				// Clears any error marker left on the field once a
			                				// valid date is set.
			                				editText.setError(null);
			                	        }
										
			                    }
			                })
			                .setNegativeButton("取消",null)
			                .show();
	 }
	 /**
	  * Reloading rooms after "finishchange" resets the spinner and blocks submission until the new
	  * list arrives.
	  */
	 private class MyBroadCastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("finishchange".equals(intent.getAction())) {
					getAllRooms();
				}
			}
		}
	 
     private void startProgressDialog(){
		// The dialog is created lazily and dropped in stopProgressDialog, so each submission shows
		// a freshly built one.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this,1);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog(){
		// The null check makes a repeated stop harmless, since both 100 and 107 call it.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
