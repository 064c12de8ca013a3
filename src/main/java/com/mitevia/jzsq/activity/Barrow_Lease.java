/*
 * Fills in a rental request for one of the user's rooms and submits it to a web service. onCreate
 * binds the views, registers a broadcast receiver, builds the UI-thread handler and then loads the
 * user's rooms. getValue calls the service on a worker thread. For num 1 the reply becomes
 * roomlist through getRoomArre, and for num 2 getResult reads the submit outcome. Every result
 * reaches the screen as a handler message code. clickSubmitApply checks the form with canSubmit,
 * then sends the form fields and Base64 copies of the photos that onActivityResult collected into
 * accessories. Worker threads and the handler share the fields replyText, result, message,
 * roomlist and roomid.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Barrow_Lease extends ParentActivity {
	/**
	 * The last raw reply and its ErrorMessage. result becomes the dialog title in handler case 2
	 * and the toast text in cases 17 and 20.
	 */
	private String replyText = null,result = null;
	// 房间选择
	private CustomerSpinner roomsp;
	private ProgressBar progres;

	/**
	 * Message code that dateandtimeHandler turns into showDialog(DATE_DIALOG_ID).
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private TextView showDate;
	private TextView addstartdate, addenddate;
	private String startdate = null, enddate = null;
	/**
	 * The current time as one yyyyMMddHHmm number, built in findViews. For example, hour 9 and
	 * minute 5 end it in "0905".
	 */
	private long datetime;
	/**
	 * Set by GetRoom when a room is picked and cleared by handler case 20. Sent as HouseId.
	 */
	private String roomid = null;
	/**
	 * mYear to mmintue start at the time findViews runs. dateSetListener later overwrites the date
	 * parts. mMonth is 0-based, as Calendar gives it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mhour;
	private int mmintue;
	// 保存的json的值
	private String state = null, message = null;
	private Intent intent;
	private Handler handler;
	private ImageButton btnback, btnlist;
	private TextView txttitle;
	private String nameSpace;
	private String methodName;
	private EditText applycontent;
	private String content = null;
	// 显示房号房间spinner数组
	private List<RoomBean> roomlist;
	private ArrayList<String> listroom;
	private ArrayAdapter<String> adapter;
	private EditText contactname;
	private String cname = null;
	private EditText contactphone;
	private String cphone = null;
	// 租借单位
	private EditText untilname;
	private String uname = null;
	// 租借数量
	private EditText untilcount;
	private String count = null;
	private static final String tag = Barrow_Lease.class.getSimpleName();
	private ChangCCodeView changCCodeView;
	private CustomProgressDialog progressDialog;
	public static final String VERSION = Build.VERSION.RELEASE;
	private PolyAccessoriesView polyAccessoriesView;
	/**
	 * Photos added by onActivityResult. On submit, each file path is read and Base64-encoded into
	 * PicFiles.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every release string except "2.2" gets a thread policy that permits everything, so
		// StrictMode does not flag blocking work on the main thread.
		if (!(VERSION.equals("2.2"))) {//必要的代码
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_barrow_rent_borrow);
		// 查找控件
		findViews();
		// Must follow findViews, because it writes into the contactname and contactphone fields
		// that findViews assigns.
		setOwnerInfo();
		// get_owner_info_success only refreshes the contact fields. The other two actions reload
		// the client code and the room list.
		IntentFilter myIntntFilter = new IntentFilter();
		myIntntFilter.addAction("finishchange");
		myIntntFilter.addAction("finishbind");
		myIntntFilter.addAction("get_owner_info_success");
		// 定义广播
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, myIntntFilter);
		// Created on the main thread, so handleMessage runs there. Worker threads only post codes
		// here and never touch views directly.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:

					changCCodeView.setVisibility(View.VISIBLE);
					// Names are added in roomlist order, so a spinner position is also a roomlist
					// index, which GetRoom relies on.
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
						// 用来显示房间状态的list
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Barrow_Lease.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				// The service rejected the user (IsRightUser "false"). OK opens BindClientCode
				// with param 1, and Cancel closes this screen.
				case 2:
					stopProgressDialog();
					if (!Barrow_Lease.this.isFinishing()) {
						new AlertDialog.Builder(Barrow_Lease.this)
								.setTitle(new StringBuilder(String
										.valueOf(result)).toString())
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												Intent intent = new Intent(
														Barrow_Lease.this,
														BindClientCode.class);
												intent.putExtra("param", 1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
					break;
				// Sent when the room request got no reply or its reply could not be parsed.
				case 3:
					// 没有相关信息时提示
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Barrow_Lease.this, "没有相关的信息！",
							3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Barrow_Lease.this, "相关信息没有填写完整！",
							3000).show();
					break;
				case 5:
					Toast.makeText(Barrow_Lease.this, "预约时间不能小于当前时间！",
							3000).show();
					break;
				case 6:
					Toast.makeText(Barrow_Lease.this, "手机号码不正确！",
							3000).show();
					break;
				case 7:
					Toast.makeText(Barrow_Lease.this, "租借时间不能小于当前时间！",
							3000).show();
					break;
				case 8:
					Toast.makeText(Barrow_Lease.this, "归还日期不能小于等于租借日期！",
							3000).show();
					break;
				case 9:
					Toast.makeText(Barrow_Lease.this, "服务内容不够详细！",
							3000).show();
					break;
				case 10:
					Toast.makeText(Barrow_Lease.this, "ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Barrow_Lease.this, "提交失败！", 3000)
							.show();
					stopProgressDialog();
					break;
				// Submit succeeded: the toast shows the server's Message, then the activity
				// closes.
				case 12:
					Toast.makeText(Barrow_Lease.this,
							String.valueOf(message),
							3000).show();
					stopProgressDialog();
					finish();
					break;
				// Submit reply whose IsSuccess was not "true". The toast shows its ErrorMessage.
				case 17:
					Toast.makeText(Barrow_Lease.this,
							String.valueOf(result),
							3000).show();
					stopProgressDialog();
					break;
				// No usable rooms. A single placeholder entry is shown and roomid is cleared. The
				// listener is removed so that selecting the placeholder cannot index into
				// roomlist.
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Barrow_Lease.this,
							String.valueOf(result),
							3000).show();
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Barrow_Lease.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setClickable(false);
					break;
				// Client code delivered by getcurrentccode as msg.obj.
				case 21:
					Object obj = msg.obj;
					if (obj != null) {
						String clientcode = (String) obj;
						changCCodeView.getTv_ccode().setText(clientcode);
					}
					break;
				}
			}

		};
		// Runs last because its worker thread posts to handler, which must already exist.
		getDataRoom();
	}

	// 设置业主联系方式
	private void setOwnerInfo() {
		// Uses StaticBean.NAME and PHONE. The delayed task in findViews may later replace these
		// with USERNAME and USERPHONE.
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Asks the service for the user's client code on a worker thread. Only a reply with IsSuccess
	 * "true" posts code 21. Any other reply, or an exception, is printed and dropped.
	 */
	private void getcurrentccode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					// 参数
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					System.out.println(se + "------------------------------");
					String replyText = null;
					replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					Log.i("currentccode", replyText);
					// 获得到的值，先对字符串求非空判断
					if (replyText != null) {
						try {
							// 获取json值
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								String clientcode = item
										.optString("ClientCodeToShow");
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

	/**
	 * Binds the widgets, sets up the title bar buttons, derives datetime and StaticBean.E from the
	 * current time, and binds the empty photo list.
	 */
	public void findViews() {
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		// 新建一个intent
		intent = new Intent();
		// 初始化返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("推车租借");
		// 申请单界面
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		// 显示申请单按钮
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 传递type值，进入申请单页面
				intent.setClass(getApplicationContext(),
						Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});

		// The locale affects only Calendar's week rules. The fields are read in the default time
		// zone.
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		mhour = mycalendar.get(Calendar.HOUR_OF_DAY);// 时
		mmintue = mycalendar.get(Calendar.MINUTE);// 分
		// 联系人姓名
		contactname = (EditText) findViewById(R.id.edcontactname);
		// 联系方式
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		// 服务内容
		applycontent = (EditText) findViewById(R.id.servicecontent);

		// Packs the current time into one number: the year, then two-digit month, day, hour and
		// minute. Calendar months start at 0, so one is added, and a month of 3 is written as
		// "03". canSubmit compares this number against getDate() of the entered times.
		datetime = Long.parseLong(new StringBuilder(
				String.valueOf(mYear))
				.append((mMonth + 1 < 10) ? ("0" + (mMonth + 1))
						: (mMonth + 1)).append(
						(mDay < 10) ? "0" + mDay : mDay).append(
						(mhour < 10) ? "0" + mhour : mhour).append(
						(mmintue < 10) ? "0" + mmintue : mmintue).toString());
		// StaticBean.E gets the same value as datetime without hour and minute: year, two-digit
		// month and two-digit day.
		StaticBean.E = new StringBuilder().append(mYear)
				.
				// 显示的时间设置
				append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append((mDay < 10) ? "0" + mDay : mDay).toString();
		addstartdate = (TextView) findViewById(R.id.edtaddtime);
		addstartdate.setText(DateUtil.getCurrentFormatTime());
		addenddate = (TextView) findViewById(R.id.edtaddendtime);
		contactname = (EditText) findViewById(R.id.edcontactname);
		// Read now; the text fields are filled two seconds later. Because setOwnerInfo has already
		// run by then, non-empty USERNAME and USERPHONE values overwrite NAME and PHONE in the
		// fields.
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		//租借单位
		untilname = (EditText) findViewById(R.id.edcontactunitsname);
		//租借数量
		untilcount = (EditText) findViewById(R.id.edtcontactcount);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!cname.equals("")) {

					contactname.setText(String.valueOf(cname));
				}
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText(String.valueOf(cphone));
				}
			}

		}, 2000);
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			// Binds the list while it is still empty. onActivityResult binds it again after each
			// photo is added.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getDataRoom() {
		// 调用查询房间中的数据加载
		getRooms();
	}

	/**
	 * Hides the spinner and shows the progress bar until handler case 1 or 20 swaps them back.
	 * Then it requests GetUserHouses with num 1.
	 */
	public void getRooms() {
		// 获取房间号方法
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		// 参数
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se + "-----------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * 
	 * @param url
	 *            服务地址
	 * @param namespace
	 *            命名空间
	 * @param method
	 *            方法名
	 * @param params
	 *            参数
	 * @param num
	 *            判断的标识
	 */
	public void getValue(final String url, final String namespace,
			final String method, final String params, final int num) {
		// Routing by reply. A null reply sends 3 for either num. A parse failure sends 3 for rooms
		// and 11 for submit. IsSuccess "true" goes to getRoomArre. Otherwise rooms send 2 or 20
		// and submit sends 17. An exception from the call itself is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// replyText and result are fields written here on a worker thread and read by
					// the handler on the UI thread. A later call overwrites them.
					replyText = WebServiceUtil.CallWebService(url, namespace, method,
							params);
					Log.e(tag, "param=" + params + "\n" + "replyText=" + replyText);
					// 获得到的值，先对字符串求非空判断
					if (replyText != null) {
						try {
							// 获取json值
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (num == 1) {
								if (suc.equals("true")) {
									// Hands off to a further thread; getValue's thread ends right
									// after.
									getRoomArre(replyText, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(20);
									}

								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(replyText, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							handler.sendEmptyMessage(num == 1 ? 3 : 11);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * 根据标识处理返回的数据
	 * 
	 * @param response
	 * @param num
	 */
	public void getRoomArre(final String response, final int num) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Case 1 turns the response into roomlist, and an empty list shows the
				// placeholder room (20). Case 2 reads the submit result.
				switch (num) {
				case 1:
					try {
						// The new list replaces roomlist, which handler case 1 and GetRoom later
						// read on the UI thread.
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(response);
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							result = "没有相关的信息！";
							handler.sendEmptyMessage(20);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					getResult(response);
					break;
				default:
					break;
				}

			}
		}).start();
	}

	/**
	 * Only reached when IsSuccess was "true", so a submit counts as successful only if State is
	 * also "true" (code 12). Any other State sends 11. A null response or a parse error sends
	 * nothing.
	 */
	public void getResult(final String response) {
		// 判断返回值是否为空
		if (response != null) {
			try {
				// 获取返回的json解析
				JSONObject item = new JSONObject(response);
				// 获取表示value的内容
				state = item.optString("State");
				message = item.optString("Message");
				if (state.equals("true")) {
					handler.sendEmptyMessage(12);
				} else {
					handler.sendEmptyMessage(11);
				}
			} catch (Exception e) {
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
			}
		}
	};

	public void clickStartDatea(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, showDate, "预约时间");
	}

	/**
	 * The picker is given addstartdate, whose text canSubmit later reads as the start time.
	 */
	public void clickAddStartDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addstartdate, "借出时间");
	}

	public void clickAddEndDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addenddate, "归还时间");
	}

	/**
	 * 提交服务申请单
	 * 
	 * @param v
	 */
	public void clickSubmitApply(View v) {
		// canSubmit runs on the UI thread and posts its own error toasts. Message 0 shows the
		// progress dialog before the worker starts.
		try {
			if (canSubmit()) {
				handler.sendEmptyMessage(0);
				new Thread(new Runnable() {

					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						// 参数
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each path is read and encoded on this worker thread, so large photos
						// delay the request but not the UI.
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						// The description field is optional. An empty one is sent as "无".
						if (content.equals("")) {
							content = "无";
						}
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);// 用户Id
							param.put("HouseId", roomid);// 房间id
							param.put("ServiceTypeName", txttitle.getText()
									.toString().trim());// 服务类型名称
							param.put("ContactName", cname);// 联系人
							param.put("Phone", cphone);// 联系电话
							param.put("Appointment", StaticBean.DATES);// 预约日期
							param.put("StartTime", startdate);// 借出时间
							param.put("EndTime", enddate);// 归还时间
							// Unit, count and extra requirements are joined into one Description,
							// with a newline between parts.
							param.put("Description", "单位名称:"+uname+"\n"+"借租数量:"+count+"\n"+"其它要求:" + content);// 服务描述
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = param.toString();
						Log.e(tag, "param=" + se);
						// Starts yet another thread. Its reply comes back through getRoomArre case
						// 2 to getResult.
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断相关的参数不能为空
	 * 
	 * @return boolean
	 * @throws ParseException
	 */
	public boolean canSubmit() throws ParseException {
		// Copies every input into the shared fields that the submit payload reads, so it must run
		// before the payload is built. Checks run in this order: required fields (4), phone (6),
		// start before now (7), end not after start (8). The first failure posts its code and
		// returns false.
		boolean valid = false;
		startdate = addstartdate.getText().toString().trim();
		enddate = addenddate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		uname = untilname.getText().toString().trim();
		count = untilcount.getText().toString().trim();
		if (startdate.equals("") || enddate.equals("") || cname.equals("")
				|| cphone.equals("") || uname.equals("") || count.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			// 判断是否为手机号码
			if (check.checkMobileNO(cphone)) {
				System.out.println(new StringBuilder(String.valueOf(datetime))
						.append("当年时分").toString());
				// Assumes the field text reduces to the same yyyyMMddHHmm digit layout as
				// datetime; only then is the numeric comparison a time comparison.
				if (getDate(startdate) >= datetime) {
					if (getDate(enddate) > getDate(startdate)) {
						valid = true;
					} else {
						handler.sendEmptyMessage(8);
					}
				} else {
					handler.sendEmptyMessage(7);
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}
		return valid;

	}

	/**
	 * 将输入的时间进行操作
	 * 
	 * @param date
	 * @return
	 */
	public Long getDate(String date) {
		// Removes "-", ":", spaces and full-width spaces, then parses what is left. For example,
		// "09:05" becomes 905. Any other character makes Long.parseLong throw
		// NumberFormatException.
		date = date.replaceAll("-", "").replaceAll(":", "")
				.replaceAll(" ", "").replaceAll("　", "");
		long dates = Long.parseLong(date);
		return dates;
	}

	/**
	 * 更新DateDisplay
	 */
	private void updateDateDisplay() {
		// Writes yyyy-MM-dd into showDate, adding one to the 0-based month and zero-padding month
		// and day.
		showDate.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.
				// 显示的时间设置
				append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.
				// 显示时间同上
				append((mDay < 10) ? "0" + mDay : mDay));

	}

	/* 日期控件的事件 */// 设置监听事件
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker's month is 0-based and is stored unchanged; the display adds one.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 把日期年月日都设置为现在的时间
			mYear = year;// 年
			mMonth = monthOfYear;// 月
			mDay = dayOfMonth;// 日
			// 更新日期框中的改变的值
			updateDateDisplay();

		}
	};

	// 收到消息时显示日期选择框
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * 构造Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);

		}
		return null;
	}

	/**
	 * 准备Dialog
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses the dialog it created first, so the picker is reset to the current
		// fields each time it opens.
		switch (id) {

		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Reuses the shared intent field, which btnlist's listener also sets up in the same way.
	 */
	public void clickApply(View v) {
		// 传递type值，进入申请单页面
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	// 广播判断
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than get_owner_info_success, that is finishchange or finishbind,
			// reloads both the client code and the rooms.
			if("get_owner_info_success".equals(intent.getAction())){
				setOwnerInfo();
			}else{
				getcurrentccode();
				getDataRoom();
			}
			
		}
	}

	/**
	 * Assigned in onCreate before registerReceiver and unregistered in onDestroy.
	 */
	private MyBroadCast MyBroadCast;

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 点击返回按钮时直接将当前的类finish
			finish();
		}
	}

	public class GetRoom implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes roomlist because handler case 1 built the spinner entries in roomlist
			// order.
			roomid = roomlist.get(arg2).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	@Override
	protected void onDestroy() {
		// 解注册
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		// Unregisters both this activity's receiver and the one changCCodeView exposes through
		// getMyBroadCast1.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	private void startProgressDialog() {
		// Created lazily. stopProgressDialog sets the field to null, so the next start builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();

	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 resolves a gallery Uri to a temporary file. Code 2 uses the camera's
		// output path in CommonUtils.theLarge. Any other code leaves the path empty and adds
		// nothing.
		if (resultCode == RESULT_OK) {
			String path = "";
			// 如果是直接从相册获取
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data.getData());
			}
			// 如果是调用相机拍照时
			else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					// Only an existing file is added. Its name is the part after the last "/", and
					// its size is the file's length in bytes.
					if (file.exists()) {
						Accessory accessory = new Accessory();
						String filename = path.substring(
								path.lastIndexOf("/") + 1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);

						accessories.add(accessory);
					}
				}
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
