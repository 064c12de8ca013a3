/*
 * Collects a visitor pass request and sends it as JSON to a web service. The user picks one of
 * their rooms and enters a visitor count, name and reason, picks a visit time in a date/time
 * dialog, and may add one or more car plates. Requests run on new threads that are given the
 * activity's Handler, whose handleMessage is where the UI reacts to results: code 105 fills the
 * room spinner, 100 opens PassCodeActivity with the parsed pass and finishes, 103 shows the
 * not-bound dialog, and 107 toasts the message text. canSubmit must run before
 * submitVisitorPassInfo, because it fills visitorName, visitorNum, visitTime and clientCodeId,
 * which the submit reads; roomId and roomName come from the spinner listener. A broadcast receiver
 * reloads the rooms after a bind or change elsewhere, and closes the screen when the shared
 * service type no longer contains "27".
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitevia.jzsq.adapter.AddedCarAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.KeyboardFinishUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.SlipButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客通行
 */
public class VisitorPassActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag for every Log.e call in this activity.
	 */
	private static final String tag = VisitorPassActivity.class.getSimpleName();

	/** 返回上一级菜单 */
	private ImageButton ibBack;
	/** 访客通行历史按钮 */
	private ImageButton ibMenu;
	/** 标题tv ,设置为“访客通行” */
	private TextView tvTitle;
	/** 自定义键盘输入车牌号各位的textview控件 */
	private TextView[] mTextView = new TextView[8];
	/** 是否有车的竖向切换按钮 */
	private SlipButton slipBtnIsDrive;
	/** 车牌号 */
	private EditText etCarNum;
	/** 车牌号所在的layout */
	private View layCarNum;
	/** 切换客户号和房间的布局 */
	private ChangCCodeView changeCodeView;
	/** 访客人数 */
	private EditText etVisitorNum;
	/** 访客姓名 */
	private EditText etVisitorName;
	/** 到访原因 */
	private EditText etVisitReason;
	/** 到访时间 */
	private EditText etVisitTime;
	/** 提交到访数据 */
	private View layConfirm;
	/** clientCodeId */
	private String clientCodeId;
	/** 访客姓名 */
	private String visitorName;
	/** 到访人数 */
	private String visitorNum;
	/** 到访时间 */
	private String visitTime;
	/** webservice方法的命名空间 */
	private String nameSpace;
	/** webservice方法的名称 */
	private String methodName;
	/**
	 * Assigned in onCreate before the first getAllRooms, so request threads always have a handler
	 * to report to.
	 */
	private Handler handler;
	/** 自定义进度条对话框 */
	private CustomProgressDialog progressDialog;
	/** 可以滚动的scrollview */
	private ScrollView layScrollView;
	/** 房间下拉框 */
	private CustomerSpinner customSpinRoom;
	/** 下拉框数据适配器 */
	private ArrayAdapter<String> arrAdapter;
	/** 用户的房间集合 */
	private List<RoomBean> roomList;
	/** 房间id */
	private String roomId;
	/** 房间 */
	private String roomName;
	/** 房间名称集合 */
	private ArrayList<String> roomNameList;
	/** 广播接收器 */
	private MyBroadCastReceiver mReceiver;
	/** 是否有车的switch对应的textview */
	private TextView tvTips;
	/** 有车时，选择是否特殊车牌号的layout */
	private View laySpecialCarNum;
	/** 有车，并且是特殊车牌时，对应的车牌号录入布局 */
	private View laySpecialCarInput;
	/** 特殊车牌和标准车牌切换 */
	private TextView tvCarSwitch;
	/** 界面进度条 */
	private ProgressBar pbRoom;
	/** 表示支持用户输入的车牌号列表 */
	private ListView lvAddedCar;
	/** 添加车牌号的按钮 */
	private TextView tvAddCar;
	/** 车牌号的显示的Adapter */
	private AddedCarAdapter carAdapter;
	/** 车牌号码集合 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	/** 有车时，车牌号录入的整个布局 */
	private View layCar;
	/** 从下至上的键盘输入的自定义view */
	private KeyboardFinishUtil keyboardUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_visitor_pass_activity);
		// Fills mTextView first, because KeyboardFinishUtil and setOnTouchListener both index into
		// that array.
		initViewAndSetListener();

		// Created eagerly so that onBackPressed, the focus listener and the car switch can call
		// keyboardUtil without a null check.
		keyboardUtil = new KeyboardFinishUtil(this, mTextView);
		setOnTouchListener();

		/** 注册广播接收器 */
		mReceiver = new MyBroadCastReceiver();
		// Covers the three actions MyBroadCastReceiver handles; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("finishbind");
		filter.addAction("finishchange");
		filter.addAction("service_type_changed");
		registerReceiver(mReceiver, filter);

		/** 消息处理器，接收其他线程的消息，根据消息进行ui的相应显示 */
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// Every message dismisses the progress dialog, including room-list replies that
				// arrive while no dialog is shown; stopProgressDialog ignores a null dialog.
				stopProgressDialog();

				switch (msg.what) {
				/** 创建访客通行证信息成功 */
				case 100:
					ToastUtil.toastShort(VisitorPassActivity.this, "提交成功");

					Intent intent = new Intent(VisitorPassActivity.this, PassCodeActivity.class);
					// msg.obj is expected to be the JSON reply string that getVisitorPassInfo
					// parses.
					intent.putExtra("passInfo", getVisitorPassInfo((String) msg.obj));
					startActivity(intent);

					// Finishing means pressing back on the pass code screen does not return to the
					// submitted form.
					finish();
					break;
				/** clientCode未绑定 */
				case 103:
					CommonUtils.showNotBindClientCodeDialog(VisitorPassActivity.this);
					break;
				/** 得到的返回值为房间列表信息 */
				case 105:
					// roomNameList is rebuilt on every parsed reply. When it is empty, the spinner
					// stays hidden and pbRoom stays visible, which canSubmit treats as having no
					// room.
					parseRoomList((String) msg.obj);
					if (roomNameList != null && roomNameList.size() > 0) {
						customSpinRoom.setList(roomNameList);
						arrAdapter = new ArrayAdapter<String>(VisitorPassActivity.this, R.layout.jz_dialog_list_item_text_align_left,
								roomNameList);
						customSpinRoom.setVisibility(View.VISIBLE);
						customSpinRoom.setAdapter(arrAdapter);
						// canSubmit reads this public flag of ChangCCodeView and refuses to submit
						// while it is false.
						changeCodeView.isRoomChangeSuccess = true;
						pbRoom.setVisibility(View.GONE);
					}
					break;
				case 107:
					// String concatenation turns a null obj into the text "null" rather than
					// throwing.
					ToastUtil.toastShort(VisitorPassActivity.this, msg.obj + "");
					break;
				}
			};
		};

		// The first room load runs after the handler exists, because its thread passes handler to
		// WebServiceUtil.
		getAllRooms();
	}

	/**
	 * The opt getters return "" for a missing string, 0 for a missing int and false for a missing
	 * boolean. For example, a reply of {"AccessCode":"A1","VisitNum":2} gives access code A1, 2
	 * visitors, empty names and no car. If the text is not JSON, the constructor throws and an
	 * empty bean is returned.
	 */
	private VisitorPassBean getVisitorPassInfo(String response) {
		VisitorPassBean bean = new VisitorPassBean();
		try {
			JSONObject jsonObject = new JSONObject(response);
			bean.setAccessCode(jsonObject.optString("AccessCode"));
			bean.setVisitTime(jsonObject.optString("VisitTime"));
			bean.setVisitorName(jsonObject.optString("VisitName"));
			bean.setVisitorNum(jsonObject.optInt("VisitNum"));
			bean.setVisitRoom(jsonObject.optString("HouseName"));
			bean.setAreaName(jsonObject.optString("CommunityName"));
			bean.setOwnerName(jsonObject.optString("OwnerName"));
			bean.setDrive(jsonObject.optBoolean("IsCar"));
			bean.setCarNo(jsonObject.optString("CarNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获取所有的房间
	 */
	private void getAllRooms() {
		// When offline, the spinner and pbRoom keep their current visibility.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// While pbRoom is visible, canSubmit blocks submission; only a 105 reply that has at
			// least one room reverses this.
			customSpinRoom.setVisibility(View.GONE);
			pbRoom.setVisibility(View.VISIBLE);
			// nameSpace and methodName are fields shared with submitVisitorPassInfo; the thread's
			// run reads them when it executes, not when it is created.
			nameSpace = "http://tempuri.org/";
			methodName = "GetUserHouses";
			JSONObject jsonObjRequest = new JSONObject();
			try {
				// The key here is lowercase "userid" with a string value, whereas the submit
				// request uses "UserId" with an int.
				jsonObjRequest.put("userid", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = jsonObjRequest.toString();
			// Prints the request body to standard output for debugging.
			System.out.println(strEntity + "-----------------------------");
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}

	}

	/**
	 * 解析房间集合信息
	 * 
	 * @param response
	 */
	private void parseRoomList(String response) {
		try {
			// If getRoomList throws, neither assignment happens, so roomList and roomNameList keep
			// their previous contents.
			roomList = SQTUtil.getRoomList(response);
			// A new list is built on each reply in roomList order, so spinner position i matches
			// roomList index i.
			roomNameList = new ArrayList<String>();
			if (roomList != null && roomList.size() > 0) {
				for (int i = 0; i < roomList.size(); i++) {
					roomNameList.add(roomList.get(i).getRoomname());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置——访客姓名默认为业主的姓名
	 */
	private void setOwnerInfo() {
		Log.e(tag, "visitorName=" + StaticBean.NAME);
		// Logs the name at error level, then copies StaticBean.NAME into the visitor name field.
		etVisitorName.setText(StaticBean.NAME);
	}

	/**
	 * 显示自定义键盘
	 */
	private void showMyKeyBoard() {
		// Moves focus to etCarNum so that no system-keyboard field keeps focus while the custom
		// keyboard is up.
		etVisitorNum.clearFocus();
		etVisitorName.clearFocus();
		etCarNum.requestFocus();

		// 2，隐藏系统键盘
		CommonUtils.hideInputMethod(VisitorPassActivity.this);
		// 3，显示自定义键盘
		if (keyboardUtil == null) {
			// Re-creates the keyboard helper from the same TextView array if it has been cleared.
			keyboardUtil = new KeyboardFinishUtil(this, mTextView);
		}
		keyboardUtil.showKeyboard();
	}

	/**
	 * 对车牌号各位的TextView进行设置，设置OnTouchListener，使得触碰到该TextView时，显示自定义键盘
	 */
	private void setOnTouchListener() {
		// Each plate-character cell opens the custom keyboard on touch and returns false, so the
		// touch is not consumed and the view still handles it normally.
		mTextView[0].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});
		mTextView[1].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();
				return false;
			}
		});
		mTextView[3].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});
		mTextView[4].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});mTextView[5].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});mTextView[6].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});mTextView[7].setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				showMyKeyBoard();

				return false;
			}
		});

	}

	/**
	 * 初始化界面控件并设置监听
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("访客通行");
		ibMenu = (ImageButton) findViewById(R.id.ibMenu);
		ibMenu.setImageResource(R.drawable.ic_work_list);
		ibMenu.setVisibility(View.VISIBLE);
		ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
		ibMenu.setOnClickListener(this);

		// The array has a fixed size of eight, one TextView per character cell of a standard
		// plate.
		mTextView[0] = (TextView) findViewById(R.id.edittext1);
		mTextView[1] = (TextView) findViewById(R.id.edittext2);
		mTextView[2] = (TextView) findViewById(R.id.edittext3);
		mTextView[3] = (TextView) findViewById(R.id.edittext4);
		mTextView[4] = (TextView) findViewById(R.id.edittext5);
		mTextView[5] = (TextView) findViewById(R.id.edittext6);
		mTextView[6] = (TextView) findViewById(R.id.edittext7);
		mTextView[7] = (TextView) findViewById(R.id.edittext8);
		// The first cell starts highlighted in polyblue.
		mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));

		slipBtnIsDrive = (SlipButton) findViewById(R.id.slipBtnIsDrive);

		// Checked shows the car sections; unchecked hides them and the custom keyboard. carList is
		// not cleared, so plates already added are still sent as CarNo, with IsCar false.
		slipBtnIsDrive.SetOnChangedListener("", new SlipButton.OnChangedListener() {
			public void OnChanged(String strName, boolean CheckState) {
				if (CheckState) {
					tvTips.setVisibility(View.GONE);
					laySpecialCarNum.setVisibility(View.VISIBLE);
					layCar.setVisibility(View.VISIBLE);
					lvAddedCar.setVisibility(View.VISIBLE);
				} else {
					tvTips.setVisibility(View.VISIBLE);
					laySpecialCarNum.setVisibility(View.GONE);
					layCar.setVisibility(View.GONE);
					lvAddedCar.setVisibility(View.GONE);
					keyboardUtil.hideKeyboard();
				}
			}
		});
		layCarNum = findViewById(R.id.layCarNum);
		etCarNum = (EditText) findViewById(R.id.etCarNum);

		changeCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		pbRoom = (ProgressBar) findViewById(R.id.pbRoom);

		customSpinRoom = (CustomerSpinner) findViewById(R.id.csRoom);
		// Selecting a room stores its id and name, which the submit reads.
		customSpinRoom.setOnItemSelectedListener(new RoomItemSelectedListener());
		etVisitTime = (EditText) findViewById(R.id.etVisitTime);
		etVisitTime.setOnClickListener(this);
		etVisitorName = (EditText) findViewById(R.id.etVisitorName);
		etVisitorNum = (EditText) findViewById(R.id.etVisitorNum);
		etVisitReason = (EditText) findViewById(R.id.etVisitReason);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);

		layScrollView = (ScrollView) findViewById(R.id.layScrollView);

		tvTips = (TextView) findViewById(R.id.tvTips);
		laySpecialCarNum = findViewById(R.id.laySpecialCarNum);
		laySpecialCarInput = findViewById(R.id.laySpecialCarInput);
		layCar = findViewById(R.id.layCar);
		tvCarSwitch = (TextView) findViewById(R.id.tvCarSwitch);
		tvCarSwitch.setOnClickListener(this);

		lvAddedCar = (ListView) findViewById(R.id.lvAddedCar);
		tvAddCar = (TextView) findViewById(R.id.tvAddCar);
		tvAddCar.setOnClickListener(this);

		// One shared listener hides the custom keyboard when any of the three system-keyboard
		// fields gains focus.
		FocusChangeListener listener = new FocusChangeListener();
		etVisitReason.setOnFocusChangeListener(listener);
		etVisitorNum.setOnFocusChangeListener(listener);
		etVisitorName.setOnFocusChangeListener(listener);

	}

	/**
	 * 添加一个车牌号
	 * 
	 * @param carNum
	 */
	public void addCarNum(String carNum) {
		// Appends without checking for duplicates, so adding the same plate twice gives two
		// entries.
		CarBean bean = new CarBean();
		bean.setCarNum(carNum);
		carList.add(bean);

		// The adapter is built once around carList itself, so later additions only need
		// notifyDataSetChanged.
		if (carAdapter == null) {
			carAdapter = new AddedCarAdapter(this, carList);
			lvAddedCar.setAdapter(carAdapter);
		} else {
			carAdapter.notifyDataSetChanged();
		}

		showAddedCarList();
	}

	/**
	 * 动态设置用户输入的车牌号列表的高度
	 */
	public void showAddedCarList() {

		// With no plates, the list is hidden and its height set to 0 so it takes no space.
		if (carList.size() == 0) {
			lvAddedCar.setVisibility(View.GONE);
			lvAddedCar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		} else {
			// Height is 40 dp per plate, converted to pixels and truncated to int; for example, 3
			// plates at density 1.5 give 3*40*1.5 = 180 px.
			lvAddedCar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (carList.size() * 40
					* DisplayUtil.DisplayDensity)));
			lvAddedCar.setVisibility(View.VISIBLE);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		/** 到访时间：设置 */
		case R.id.etVisitTime:
			showDateTimeDialog(etVisitTime, this);
			break;
		/** 提交 按钮 */
		case R.id.layConfirm:
			// canSubmit also copies the form values into the fields that submitVisitorPassInfo
			// reads.
			if (canSubmit()) {
				submitVisitorPassInfo();
			}
			break;
		/** 返回按钮 */
		case R.id.ibBack:
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		/** 跳转到通行历史的button */
		case R.id.ibMenu:
			Intent intent = new Intent(this, VisitorPassHistoryActivity.class);
			startActivity(intent);
			break;
		/** 添加车牌号 */
		case R.id.tvAddCar:
			// Trimmed first, so a plate of only spaces is rejected as empty.
			String carNum = etCarNum.getText().toString().trim();
			if (TextUtils.isEmpty(carNum)) {
				ToastUtil.toastShort(getApplicationContext(), "车牌号不能空");
			} else {
				addCarNum(carNum);
				// Clears the input so the next plate starts blank.
				etCarNum.setText("");
			}
			break;
		// 特殊车牌号和标准车牌号切换
		case R.id.tvCarSwitch:
			// The label doubles as the mode state: it names the mode a tap will switch to. Tapping
			// "特殊车牌号" shows the free-text input, hides the keyboard and relabels to "标准车牌号"; the
			// next tap reverses this and reopens the keyboard.
			if ("特殊车牌号".equals(tvCarSwitch.getText().toString())) {
				tvCarSwitch.setText("标准车牌号");
				layCarNum.setVisibility(View.GONE);
				laySpecialCarInput.setVisibility(View.VISIBLE);
				keyboardUtil.hideKeyboard();
			} else {
				tvCarSwitch.setText("特殊车牌号");
				layCarNum.setVisibility(View.VISIBLE);
				laySpecialCarInput.setVisibility(View.GONE);
				showMyKeyBoard();
			}
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submitVisitorPassInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// The dialog shows until the handler receives any message for this request.
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			JSONObject jsonObjRequest = new JSONObject();
			try {
				// USERID, roomId and visitorNum must be decimal integer strings; roomId is set
				// only once a room has been selected in the spinner.
				jsonObjRequest.put("UserId", Integer.parseInt(StaticBean.USERID));
				jsonObjRequest.put("HouseId", Integer.parseInt(roomId));
				jsonObjRequest.put("HouseName", roomName);
				Log.e(tag, "roomId-----" + roomId);
				jsonObjRequest.put("ClientCode", clientCodeId);
				jsonObjRequest.put("vName", visitorName);
				jsonObjRequest.put("vNum", Integer.parseInt(visitorNum));
				jsonObjRequest.put("vTime", visitTime);
				jsonObjRequest.put("vReason", etVisitReason.getText().toString().trim());
				// IsCar mirrors the switch state at submit time.
				if(slipBtnIsDrive.isChecked()){
					jsonObjRequest.put("IsCar", true);
				}else{
					jsonObjRequest.put("IsCar", false);
				}
				Log.e(tag, "isCar="+slipBtnIsDrive.isChecked());
				
				// All added plates are sent as one comma-separated string.
				jsonObjRequest.put("CarNo", getAllCarNums());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = jsonObjRequest.toString();
			Log.e(tag, "param=" + jsonObjRequest.toString());
			// Set before the thread starts; run reads methodName and nameSpace from the fields
			// when it executes.
			methodName = "CreateVisitBill";
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201,
							handler);
				}
			}).start();
		}

	}

	/**
	 * Joins the plates with commas and no spaces: ["A","B","C"] gives "A,B,C", one plate gives
	 * just that plate, and none gives "".
	 */
	private String getAllCarNums() {
		StringBuilder nums = new StringBuilder();
		for (int i = 0; i < carList.size(); i++) {
			if (i != 0) {
				nums.append(",");
			}
			nums.append(carList.get(i).getCarNum());
		}
		return nums.toString();
	}

	/**
	 * 一些必填的字段填写完成后，可以提交到服务器
	 * 
	 * @return
	 */
	private boolean canSubmit() {
		// The checks run in order, and only the first failure is toasted; true is returned only
		// when all of them pass.
		boolean canSubmit = false;
		visitorName = etVisitorName.getText().toString().trim();
		visitorNum = etVisitorNum.getText().toString().trim();
		visitTime = etVisitTime.getText().toString().trim();

		// Removes every space from the client code, so "12 34" becomes "1234".
		clientCodeId = changeCodeView.getTv_ccode().getText().toString().trim().replaceAll(" ", "");
		Log.e(tag, "clientCodeId=" + clientCodeId + ",selectedRoom=" + customSpinRoom.getSelectedView());

		// pbRoom stays visible while rooms are loading, after an empty room reply, or after an
		// offline attempt.
		if (pbRoom.getVisibility() == View.VISIBLE) {
			ToastUtil.toastShort(this, "房间不能为空");
		} else if (changeCodeView.isRoomChangeSuccess == false) {
			ToastUtil.toastShort(this, "房间还未更新");
		} else if (TextUtils.isEmpty(visitorNum)) {
			ToastUtil.toastShort(this, "到访人数不能为空");
		} else if (Integer.parseInt(visitorNum) < 1) {
			ToastUtil.toastShort(this, "人数不能小于1");
		} else if (TextUtils.isEmpty(visitorName)) {
			ToastUtil.toastShort(this, "访客姓名不能为空");
		}
		else if (TextUtils.isEmpty(visitTime)) {
			ToastUtil.toastShort(this, "到访时间不能为空");
		} else {
			canSubmit = true;
		}
		return canSubmit;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that changeCodeView exposes as well as this activity's own one.
		unregisterReceiver(changeCodeView.getMyBroadCast1());
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 设置进度对话框
	 */
	private void startProgressDialog() {
		// stopProgressDialog sets the field to null, so each submit builds a new dialog with the
		// "正在提交..." message.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}

	/**
	 * 停止进度对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * dt holds the chosen date and time strings; each picker listener overwrites one slot, and the
	 * positive button joins them. Because both use the zero-padded form yyyy-MM-dd HH:mm,
	 * comparing strings orders them the same way as times, for example "08:30" sorts before
	 * "10:15".
	 */
	protected AlertDialog showDateTimeDialog(final EditText editText, final Context cxt) {
		View today = getLayoutInflater().inflate(R.layout.jz_date_time_picker_minute, null);
		final DatePicker datePicker = (DatePicker) today.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) today.findViewById(R.id.timepicker);
		final TextView tvDate = (TextView) today.findViewById(R.id.tv_date);
		final TextView tvTime = (TextView) today.findViewById(R.id.tv_time);

		Calendar c = Calendar.getInstance();

		/**
		 * 获取当前时间
		 */
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1 when formatting.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		//日期和时间
		final String[] dt = { year + "-" + DateUtil.addZeroForSingleDigit(month + 1) + "-" + DateUtil.addZeroForSingleDigit(day),
				DateUtil.addZeroForSingleDigit(hour) + ":" + DateUtil.addZeroForSingleDigit(minute) };
		// Captured when the dialog opens; choosing that same minute passes, since compareTo then
		// returns 0.
		final String currentTime = dt[0] + " " + dt[1];
		/**
		 * 日历控件初始化
		 */
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "-" + DateUtil.addZeroForSingleDigit(monthOfYear + 1) + "-"
						+ DateUtil.addZeroForSingleDigit(dayOfMonth);
				dt[0] = date;
			}

		});

		// 24-hour mode matches the HH hour format used in dt.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

				String date = DateUtil.addZeroForSingleDigit(hourOfDay) + ":" + DateUtil.addZeroForSingleDigit(minute);
				dt[1] = date;

			}

		});
		// Returns the dialog already shown; the cancel button has no listener and just closes it.
		return new AlertDialog.Builder(cxt).setTitle("选择日期和时间").setView(today).setPositiveButton("设置", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String setTime = dt[0] + " " + dt[1];
				if (currentTime.compareTo(setTime)>0) {
					ToastUtil.toastShort(cxt, "到访时间不能比当前时间早");
				} else {
					editText.setText(setTime);
					// Clears any error marker left on the field.
					editText.setError(null);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open custom keyboard; only a second press leaves the activity.
		if (keyboardUtil.isShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 广播接收器
	 * 
	 */
	class MyBroadCastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// 当用户在其他界面切换房间使得，当前界面的房间和clientcode也切换
			if ("finishchange".equals(intent.getAction()) || "finishbind".equals(intent.getAction())) {
				getAllRooms();
			} else if ("service_type_changed".equals(intent.getAction())) {
				Log.e(tag, "serviceType=" + SharedUtil.getSharedServiceType(getApplicationContext(), ""));
				// The screen closes when the stored service type string lacks "27", with a toast
				// that names the title text.
				if (!SharedUtil.getSharedServiceType(getApplicationContext(), "").contains("27")) {
					ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有" + tvTitle.getText().toString() + "功能");
					finish();
				}
			}
		}
	}

	/**
	 * 房间选中监听
	 * 
	 */
	private class RoomItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// position indexes roomList directly, which works because roomNameList was built in
			// the same order.
			roomId = roomList.get(position).getRoomid();
			Log.e(tag, "roomId=" + roomId);
			roomName = roomList.get(position).getRoomname();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class FocusChangeListener implements View.OnFocusChangeListener {

		public void onFocusChange(View v, boolean hasFocus) {
			// Hides the custom keyboard only when it is showing, as one of the system-keyboard
			// fields takes focus.
			if (hasFocus && keyboardUtil.isShow()) {
				keyboardUtil.hideKeyboard();
			}
		}
	}

}
