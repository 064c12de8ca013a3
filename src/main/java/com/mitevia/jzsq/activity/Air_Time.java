/*
 * Runs an Android form for asking for extra air-conditioning time on one of the user's houses. On
 * creation it wires up the views, fills the contact fields from StaticBean, registers a broadcast
 * receiver and loads the user's houses from a SOAP-style web service into a spinner. All network
 * work runs on plain threads that store replies in shared fields (replyText, result, message,
 * roomlist) and then post integer codes to a main-thread Handler, which changes the UI. A
 * submission first passes canSubmit, which also captures the form values, and then sends the
 * request through getValue with num 2, whose reply reaches getResult by way of getRoomArre.
 * Broadcasts about a changed or newly bound client code reload both the shown code and the house
 * list.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Air_Time extends ParentActivity{
	
	private ImageButton btnback,btnlist;
	private TextView txttitle,txttime;
	private Intent intent;
	private ProgressBar progres;
	private ChangCCodeView changCCodeView;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it shares its name with the inner
	 * receiver class.
	 */
	private MyBroadCast MyBroadCast;
	private TextView showDate;
	
	private TextView tvAddMinutes;// 加时
	
	public static final String VERSION = Build.VERSION.RELEASE;
	/**
	 * Written by worker threads; result keeps the server's ErrorMessage, which handler cases 2, 17
	 * and 20 show.
	 */
	private String replyText = null;
	private String result = null;
	/**
	 * startdate and enddate are captured by canSubmit; roomid is set only by GetRoom and is
	 * cleared by handler case 20.
	 */
	private String startdate = null,enddate = null,roomid = null;
	private String nameSpace,methodName;
	/**
	 * Filled by getResult from a submission reply; message is what case 12 shows before the screen
	 * closes.
	 */
	private String  state = null,message = null;
	private long datetime;
	private List<RoomBean>roomlist;
	private ArrayList<String> listroom;
	private ArrayAdapter<String> adapter;
	private CustomerSpinner  roomsp;
	private String content = null;
	private PolyAccessoriesView polyAccessoriesView;
	/**
	 * Attachments appended in onActivityResult; on submit each file is base64-encoded in list
	 * order.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private TextView addstartdate,addenddate;
	private EditText contactname,contactphone,applycontent;
	/**
	 * Captured by canSubmit and sent by the submit thread, so they match the values that passed
	 * validation.
	 */
	private String cname = null,cphone = null;
	private Handler handler;
	
	/**
	 * Message code for dateandtimeHandler, which turns it into a showDialog call for
	 * DATE_DIALOG_ID.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Dialog id answered by onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;

	/**
	 * 年月日时分
	 */
	private int mhour,mmintue;
	private String m;
	private int mDay;
	private int mMonth;
	private int mYear;	
	private static final String tag = Air_Time.class.getSimpleName();
	
	/**
	 * Bound to the thread that creates the activity, so showDialog runs on the UI thread even when
	 * the message is posted from elsewhere.
	 */
	Handler dateandtimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy is relaxed for every release string except exactly "2.2".
		if(!VERSION.equals("2.2")){
		    StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		    StrictMode.setThreadPolicy(policy);
		}
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_air_conditioning_add_time);
	    // findViews assigns the EditTexts, so it has to run before setOwnerInfo writes into them.
	    findViews();
	    setOwnerInfo();
	    // "finishchange" and "finishbind" reload the client code and the houses;
	    // "get_owner_info_success" refills the contact fields.
	    IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("finishchange");
		myIntentFilter.addAction("finishbind");
		myIntentFilter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, myIntentFilter);
	 
		
	    // Message codes: 0 shows the progress dialog and 1 fills the room spinner. 2 asks to
	    // rebind the client code, and 3 and 20 report no data. 4 to 9 are form errors from
	    // canSubmit, while 11, 12 and 17 end a submission. 21 shows the current client code.
	    handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog() ;
					break;
				case 1:
					changCCodeView.setVisibility(View.VISIBLE);
					// The names are built in the same order as roomlist, so a spinner position is
					// also a roomlist index for GetRoom.
					listroom = new  ArrayList<String>();
					for(int i = 0;i<roomlist.size();i++){
						listroom.add(roomlist.get(i).getRoomname());
					}
					if(listroom.size()>0)
				    {
					  roomsp.setList(listroom);
					  adapter = new ArrayAdapter<String>(Air_Time.this,R.layout.myspinner,listroom);
					  progres.setVisibility(View.GONE);
					  roomsp.setVisibility(View.VISIBLE);
					  roomsp.setAdapter(adapter);
				    }
					// The listener is attached after the adapter, and it is the only place roomid
					// comes from.
					roomsp.setOnItemSelectedListener(new GetRoom());
					roomsp.setClickable(true);
					break;
				case 2:
					// Skips the dialog once the activity is finishing, since showing it then would
					// need a window that is being torn down.
					if(!Air_Time.this.isFinishing()){
						 new AlertDialog.Builder(Air_Time.this).setTitle(result+"") 
						   .setPositiveButton("确定", new DialogInterface.OnClickListener() {				 
							     @Override
							     public void onClick(DialogInterface dialog, int which) {
							    	stopProgressDialog();
							    	Intent intent = new Intent(Air_Time.this,BindClientCode.class);
									// Confirming opens BindClientCode with param 1 and closes the
									// progress dialog; cancelling closes this screen.
									intent.putExtra("param", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
							     }
					     })
					     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					         @Override
					     public void onClick(DialogInterface dialog, int which) {
					            finish();
					     }
					     })
					     .show();
					}
					break;
				case 3:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Air_Time.this,"没有相关的信息！",  3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Air_Time.this,"相关信息没有填写完整！", 3000).show();
					break;
				case 5:
					Toast.makeText(Air_Time.this,"预约时间不能小于当前时间！", 3000).show();
					break;
				case 6:
					Toast.makeText(Air_Time.this,"手机号码不正确！", 3000).show();
					break;
				case 7:
					Toast.makeText(Air_Time.this,"加时开始时间不能小于当前时间！", 3000).show();
					break;
				case 8:
					Toast.makeText(Air_Time.this,"加时结束时间不能小于等于加时开始时间！", 3000).show();
					break;
				case 9:
					Toast.makeText(Air_Time.this,"服务内容不够详细！", 3000).show();
					break;
				case 10:
					Toast.makeText(Air_Time.this,"ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Air_Time.this,"提交失败！", 3000).show();
					stopProgressDialog();
					break;
				case 12:
					Toast.makeText(Air_Time.this, message+"", 3000).show();
					stopProgressDialog();
					finish();
					break;
				case 17:
					Toast.makeText(Air_Time.this, result+"", 3000).show();
					stopProgressDialog();
					break;
				case 20:
					changCCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Air_Time.this,result+"", 3000).show();
					// The listener is detached and roomid cleared first, so the placeholder entry
					// can never be looked up in roomlist.
					roomsp.setOnItemSelectedListener(null);
					roomid = null;
					listroom = new  ArrayList<String>();
					listroom.add("没有房间");
					if(listroom.size()>0)
				    {
					  roomsp.setList(listroom);
					  adapter = new ArrayAdapter<String>(Air_Time.this,R.layout.myspinner,listroom);
					  progres.setVisibility(View.GONE);
					  roomsp.setVisibility(View.VISIBLE);
					  roomsp.setAdapter(adapter);
				    }
					roomsp.setClickable(false);
					break;
					
				case 21:
					// The payload is cast to String only when it is present, so an empty message
					// leaves the shown code as it was.
					Object text = msg.obj;
					if(text != null){
					String ccode = (String)msg.obj;
					changCCodeView.getTv_ccode().setText(ccode);
					}
					break;
				}
			}
	    };
		// Called only after handler is assigned, because the worker thread started here posts to
		// it.
		getDataRoom();
	}
	
	
	
	/**
	 * Runs at creation and again on "get_owner_info_success", each time overwriting whatever the
	 * user typed.
	 */
	private void setOwnerInfo() {
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}



	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Calls GetUserClientCode with {"userid":...} on a new thread. Only an IsSuccess of "true"
	 * posts code 21 with ClientCodeToShow; any other reply or exception posts nothing, so the
	 * shown code stays.
	 */
	private void getcurrentccode() {
		
				new Thread(new Runnable() {

				@Override
				public void run(){
					try {
						
					
				String nameSpace = "http://tempuri.org/";
		        String methodName = "GetUserClientCode";
				String userid = StaticBean.USERID;
				JSONObject object=new JSONObject();  
				try {
					object.put("userid", userid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String param = object.toString();
				System.out.println(param+"------------------------------");
				
				String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace,methodName, param);
				Log.i("currentccode",replyText);
			
				if (replyText != null) {
					try {
						JSONObject item;
						String success;
						item = new JSONObject(replyText);
						success = item.optString("IsSuccess");
						item.optString("ErrorMessage");
						
						if(success.equals("true")){
							String ccode = item.optString("ClientCodeToShow");
							Message msg = handler.obtainMessage();
							msg.what = 21;
							msg.obj = ccode;
							handler.sendMessage(msg);
							
						}
					} catch (Exception e) {
						System.out.println(e+"-e----------------------------");
						e.printStackTrace();
					}

				}
					}catch(Exception e){
					e.printStackTrace();
				}
				}
				}).start();
	}
	
	/**
	 * Binds every view, sets up the two header buttons, takes a snapshot of the current date and
	 * time, and attaches the duration watchers. The rest of the activity relies on these fields,
	 * so it must run first in onCreate.
	 */
	public void findViews(){
		
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner)findViewById(R.id.rspinner);
		progres = (ProgressBar)findViewById(R.id.rspinners);
		// One Intent shared by the list button and clickApply; both set the same class, extra and
		// flags before each start.
		intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);
		txttitle.setText("空调加时");
		btnlist = (ImageButton)findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(),Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Locale.CHINA sets calendar conventions, not the time zone, so the fields come from the
		// default zone.
		Calendar mycalendar  = Calendar.getInstance(Locale.CHINA); 
		Date mydate = new Date(); //获取当前日期Date对象 
		mycalendar.setTime(mydate);// 为Calendar对象加入当前日期
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		mhour = mycalendar.get(Calendar.HOUR_OF_DAY);
		mmintue = mycalendar.get(Calendar.MINUTE);
		contactname = (EditText)findViewById(R.id.edcontactname);
		contactphone = (EditText)findViewById(R.id.edtcontactphone);
		applycontent = (EditText)findViewById(R.id.servicecontent);
		
		// Current time packed as a yyyyMMddHHmm number. Calendar's 0-based month gets 1 added and
		// every field is zero-padded to two digits, so month index 2, hour 9, minute 5 yields
		// ...03...0905. The fixed width keeps numeric order equal to time order. It is taken once
		// when the screen opens, and canSubmit compares the chosen start against it.
		datetime = Long.parseLong(mYear+""+(((mMonth+1)<10)?"0"+(mMonth+1):(mMonth+1))+((mDay<10)?"0"+mDay:mDay)+((mhour<10)?"0"+mhour:mhour)+((mmintue<10)?"0"+mmintue:mmintue));
		// Today's date as eight digits (year, then zero-padded month and day) is published through
		// StaticBean.E.
		StaticBean.E = mYear+""+(((mMonth+1)<10)?"0"+(mMonth+1):(mMonth+1))+""+((mDay<10)?"0"+mDay:mDay);
		txttime = (TextView)findViewById(R.id.txt_addtime);
		addstartdate = (TextView)findViewById(R.id.edtaddtime);
		addenddate = (TextView)findViewById(R.id.edtaddendtime);
		// Recomputes the duration only once the end is also filled; getBetweenTime returns
		// "hours,minutes", which is split across the two labels.
		addstartdate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(addenddate.getText().toString())){
				String timesString = getBetweenTime(addstartdate.getText().toString(), addenddate.getText().toString());
				String[] times = timesString.split(",");
				txttime.setText(times[0]);
				tvAddMinutes.setText(times[1]);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		// Mirror of the start watcher, so the duration updates whichever of the two times is
		// chosen last.
		addenddate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(addstartdate.getText().toString())){
				String timesString = getBetweenTime(addstartdate.getText().toString(), addenddate.getText().toString());
				String[] times = timesString.split(",");
				txttime.setText(times[0]);
				tvAddMinutes.setText(times[1]);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		
		contactname = (EditText)findViewById(R.id.edcontactname);
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		// Binds the still-empty attachment list; an exception here is logged and the screen keeps
		// loading.
		try {
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Assigned after the watchers are attached, which is enough because they only read it on a
		// later text change.
		tvAddMinutes = (TextView) findViewById(R.id.tvAddMinutes);
	}
	
	public void getDataRoom(){
			getRooms();
	}
	/**
	 * Hides the spinner behind a progress bar, then requests GetUserHouses for the user with num
	 * 1; handler case 1 or 20 shows the spinner again.
	 */
	public void getRooms(){
		
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		 nameSpace = "http://tempuri.org/";
	     methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		JSONObject object=new JSONObject();  
		try {
			object.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String param = object.toString();
		System.out.println(param+"-----------------------------");
		getValue(StaticBean.URL,nameSpace,methodName,param,1);
    }
	
	/**
	 * Shared caller for both requests: num 1 loads houses and num 2 submits. With a null reply it
	 * posts 3. For num 1, success goes on to getRoomArre, and a failure posts 2 when IsRightUser
	 * is "false", otherwise 20. For num 2, success goes to getRoomArre and a failure posts 17.
	 * Exceptions post 11, only for num 2.
	 */
	public void getValue(final String url,final String nameSpace,final String methodName,final String param,final int num){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace,methodName, param);
					Log.e(tag, "param="+param+"\nreplyText="+replyText);
					
				if (replyText != null) {
							try {
								JSONObject item;
								String success;
								item = new JSONObject(replyText);
								success = item.optString("IsSuccess");
								// Set before branching so that whichever failure code is posted
								// shows this reply's text.
								result = item.optString("ErrorMessage");
								if(num == 1){
							    if(success.equals("true")){
									getRoomArre(replyText,num);
							     }else{
							    	if("false".equals(item.optString("IsRightUser"))){
							    		handler.sendEmptyMessage(2);
							    	}else{
							    		handler.sendEmptyMessage(20);
							    	}
							     }
								}else{
									if(success.equals("true")){
										getRoomArre(replyText,num);
									}else{
										handler.sendEmptyMessage(17);
									}
								}	
							} catch (Exception e) {
								System.out.println(e+"-e----------------------------");
								e.printStackTrace();
								if(num == 2){
									handler.sendEmptyMessage(11);
								}
							}

						}else{
							handler.sendEmptyMessage(3);
						}
				
			    }catch(Exception e){
			   	e.printStackTrace();
			   	if(num == 2){
			   		handler.sendEmptyMessage(11);
			   	}
			  }
			 }
			 }).start();
			}
	
	/**
	 * Parses on yet another thread. For num 1 a non-empty house list posts 1; an empty one sets
	 * result to a fixed notice and posts 20. For num 2 it hands off to getResult.
	 */
	public void getRoomArre(final String json,final int num){
		new Thread(new Runnable() {
			@Override
			public void run() {
		    switch (num) {
			case 1:
				try {
					roomlist = new ArrayList<RoomBean>();
					// roomlist is assigned before code 1 is posted, so the handler and GetRoom
					// read the new list.
					roomlist = SQTUtil.getRoom(json);
					if(roomlist.size()>0){
						handler.sendEmptyMessage(1);
					}else{
						result = "没有相关的信息！";
						handler.sendEmptyMessage(20);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				getResult(json);
				break;
			default:
				break;
			}
			}
		}).start();
	}
	
	/**
	 * A submission counts only when IsSuccess was already "true" in getValue and State is "true"
	 * here, which posts 12. Any other State value, an empty one included, posts 11.
	 */
	public void getResult(String json) {
		try {
			JSONObject item;
			if (json != null) {
				item = new JSONObject(json);
				state = item.optString("State");
				message = item.optString("Message");
				if(state.equals("true")){
					handler.sendEmptyMessage(12);
					
				}else{
					handler.sendEmptyMessage(11);
				}
			}
		} catch (Exception e) {
			System.out.println(e+"-e----------------------------");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The watchers on addstartdate recompute the duration whenever this field's text changes.
	 */
	public void clickAddStartDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addstartdate, "加时开始时间");
	}

	public void clickAddEndDate(View v) {
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addenddate, "加时结束时间");
	}
	/**
	 * canSubmit runs on the UI thread and posts its own error code on failure. Only when it
	 * returns true is the progress dialog requested and the request thread started.
	 */
	public void clickSubmitApply(View v){
		try {
		if(canSubmit()){
			// Queued rather than run directly, so the dialog appears when the main thread next
			// handles messages.
			handler.sendEmptyMessage(0);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The form values sent below were captured by canSubmit just before this
					// thread started.
					nameSpace = "http://tempuri.org/";
					methodName = "ApplyPropertyService";
					String userid = StaticBean.USERID;
					JSONArray picfiles = new  JSONArray();
					if(accessories != null && accessories.size()>0){
						for (int i = 0; i < accessories.size(); i++) {
							String fileurl = accessories.get(i).getFileUrl();
							String picname = CommonUtils.getBase64(fileurl);
							picfiles.put(picname);			
						}
					}
					
					JSONObject object=new JSONObject();  
					
					try {
						object.put("PicFiles", picfiles);
						object.put("userid", userid);
						object.put("HouseId", roomid);
						// Sends the header title set in findViews as the service type.
						object.put("ServiceTypeName", txttitle.getText().toString().trim());
						object.put("ContactName", cname);
						object.put("Phone", cphone);
						// Sent as this fixed value whatever is on the form.
						object.put("Appointment", "1900-1-1 00:00:00");
						// Appends the shown totals to the description; content "X" with labels 2
						// and 30 gives "X空调加时：合计2小时30分钟".
						object.put("ServiceContent", content+"空调加时：合计"+txttime.getText().toString()+"小时"+tvAddMinutes.getText().toString()+"分钟");
						// StartTime is read again from the view here, whereas EndTime uses enddate
						// as captured by canSubmit.
						object.put("StartTime", addstartdate.getText().toString().trim());
						object.put("EndTime", enddate);
						object.put("Description", content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String param = object.toString();
					System.out.println(param+"-----------------------------");
					// getValue starts its own thread, so this thread ends as soon as the request
					// is handed off.
					getValue(StaticBean.URL,nameSpace,methodName,param,2);
			
				}
			}).start();
		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    
	}
	
	/**
	 * Trims and stores every form value into the shared fields, then checks them in order: all
	 * filled (else 4), phone accepted by CheckUtil (else 6), start not earlier than datetime (else
	 * 7), end later than start (else 8). Exactly one code is posted for the first check that
	 * fails, and true is returned only when every check passes.
	 */
	public boolean canSubmit() throws ParseException{
		boolean istrue = false;
		startdate = addstartdate.getText().toString().trim();
		enddate = addenddate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if(!startdate.equals("")  && !enddate.equals("")  && !cname.equals("")  && !cphone.equals("")  && !content.equals("")){
			CheckUtil check = new CheckUtil();
			if(check.checkMobileNO(cphone)){
				System.out.println(datetime+"当年时分");
			// A "yyyy-MM-dd HH:mm" value becomes the same 12-digit yyyyMMddHHmm shape as datetime,
			// so a plain numeric comparison follows time order.
			if(getDate(startdate) >= datetime){
				    if(getDate(enddate) > getDate(startdate)){
				    	if(content.length()< 1){
				    		handler.sendEmptyMessage(9);
				    	}else{
						    istrue = true;
				    	}
				    }else{
						handler.sendEmptyMessage(8);
				    }
				}else{
					handler.sendEmptyMessage(7);
				}
			}else{
				handler.sendEmptyMessage(6);
			}
		}else{
			handler.sendEmptyMessage(4);
		}
		return istrue;
	}
	
	/**
	 * Removes hyphens, colons, ASCII spaces and full-width spaces before parsing; any other
	 * non-digit left over makes Long.parseLong throw NumberFormatException.
	 */
	public Long getDate(String date){
		date = date.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").replaceAll("　", "");
		Long datel = Long.parseLong(date);
		return datel;
	}
	
	/**
	 * 得到两个时间间的时间差，格式为"小时,分钟"
	 */
	private String getBetweenTime(String starttime, String endtime) {
		// If either value fails to parse, the difference stays 0 and the result is "0,0".
		long endTime = 0;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date begin = dfs.parse(starttime);
			Date end = dfs.parse(endtime);
			endTime = end.getTime() - begin.getTime();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Truncating division: 9,000,000 ms gives 2 hours with 1,800,000 left, which is 30
		// minutes, so "2,30". A negative span keeps its sign in both parts, for example -5,400,000
		// gives "-1,-30".
		long hour = endTime / (1000 * 60 * 60);
		long minutes = (endTime % (1000 * 60 * 60)) / (1000 * 60);
		Log.e(tag, "hour="+hour+",minutes="+minutes);
		return hour +","+minutes;
	}

    /**
     * Stores the picked date (month still 0-based) and refreshes the date label.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
   
	@Override

	public void onDateSet(DatePicker view, int year, int monthOfYear,

	int dayOfMonth) {

	mYear = year;

	mMonth = monthOfYear;

	mDay = dayOfMonth;

	updateDateDisplay();

	}

	};



/**
 * Writes yyyy-MM-dd, turning month index 2 and day 5 into "-03-05".
 */
private void updateDateDisplay() {

	showDate.setText(new StringBuilder()

	// 需将月、日换成两位数
	.append(mYear).append("-")

	.append((mMonth + 1 <10)?"0"+(mMonth+1):(mMonth+1)).append("-")

	.append((mDay < 10) ? "0" + mDay : mDay));

	}



	/** 重写Dialog显示方法改变DateView显示样式 */

	@Override

	protected Dialog onCreateDialog(int id) {

	// A managed dialog is created once per id, seeded with the current fields; any other id gets
	// null.
	Dialog dialog = null;

	switch (id) {

	case DATE_DIALOG_ID:

	dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth,

	mDay);

	break;

	}

	return dialog;

	}



	@Override

	protected

	void onPrepareDialog(int id, Dialog dialog) {

	// Runs before every display of the cached dialog, so the picker reflects the latest mYear,
	// mMonth and mDay instead of the values from its first creation.
	switch (id) {

	case DATE_DIALOG_ID:

	((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);

	break;

	}

	}

    class ClickBack implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
    	
    }

    /**
     * Maps a spinner position straight to roomlist, relying on case 1 building the names in
     * roomlist order.
     */
    public class GetRoom implements AdapterView.OnItemSelectedListener{

  		@Override
  		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  			roomid = roomlist.get(position).getRoomid();
  		}

  		@Override
  		public void onNothingSelected(AdapterView<?> parent) {
  			
  		}
  	   }
    
    /**
     * Same navigation as the header list button and through the same shared Intent.
     */
    public void clickApply (View v){
		  intent.setClass(this,Apply_Complaint.class);
		  intent.putExtra("type", "服务申请单");
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(intent);
	  }
    
    @Override
	protected void onDestroy() {
    	// Unregisters both the receiver exposed by changCCodeView and this screen's own receiver
    	// before super.onDestroy.
    	unregisterReceiver(changCCodeView.getMyBroadCast1());
    	unregisterReceiver(MyBroadCast);
    	
		super.onDestroy();
	}



	/**
	 * Created lazily and set back to null on dismissal, so each start after a stop builds a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
    
    /**
	 * 启动Dialog
	 */
	private void startProgressDialog() {
		// Calling start again while a dialog exists only shows that same dialog again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage("正在提交...");
		}
        progressDialog.show();
	}
	
	/**
	 * 关闭Dialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
    /**
	 * 选择图片返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 resolves a picked file through CommonUtils.getUploadTempFile and request 2
		// takes CommonUtils.theLarge; any other request leaves the path empty and adds nothing.
		if (resultCode == RESULT_OK) {
			String path = "";
			if(requestCode == 1){
				path = CommonUtils.getUploadTempFile(this, data.getData());
			}else if(requestCode == 2){
				  //拍照
				  path = CommonUtils.theLarge;  
			}
			try {
				if(!TextUtils.isEmpty(path)){	
					Log.i("path", path);
					
					File file = new File(path);
					// Only files that exist are added; the name is the text after the last slash,
					// so "/a/b/c.jpg" gives "c.jpg".
					if(file.exists()){
						Accessory ac = new Accessory();
						String filename = path.substring(path.lastIndexOf("/")+1, path.length());
						ac.setFileUrl(path);
						ac.setFileSize(file.length());
						ac.setFileName(filename);
						accessories.add(ac);
					}
				}

				if(accessories != null && accessories.size()>0){
					Log.i("size", String.valueOf(accessories.size()));
					// Rebinds the view with the full list, so earlier attachments stay shown.
					polyAccessoriesView.bind(accessories);
				}

			} catch (Exception e) {

			}
		}
	}

		/**
		 * Runs on the main thread, so the handler is always assigned by the time it fires.
		 */
		private class MyBroadCast extends BroadcastReceiver {
			
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if("get_owner_info_success".equals(intent.getAction())){
					setOwnerInfo();
				}else{
				// 客户编码变更或绑定后刷新
				getcurrentccode();
				getDataRoom();
				}
			}
			
		}
				
}
