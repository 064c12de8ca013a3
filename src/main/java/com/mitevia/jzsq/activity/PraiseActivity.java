/*
 * Shows a praise form with content, contact name and phone, plus image attachments. Name and phone
 * are pre-filled from StaticBean, and attachments come back through onActivityResult into a shared
 * accessories list bound to PolyAccessoriesView. Submitting calls canSubmit, which copies the
 * trimmed fields into members, then submitPraiseInfo. That builds a JSON bill on a worker thread,
 * with each attachment base64-encoded, and hands it to WebServiceUtil together with the
 * main-thread handler, which closes the progress dialog and toasts the reply. A broadcast receiver
 * refreshes the contact info, shows a binding dialog, or closes the screen when the service type
 * changes; onDestroy unregisters it.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ChangCCodeView;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要表扬
 *
 */
public class PraiseActivity  extends Activity implements View.OnClickListener {

	private static final String tag = PraiseActivity.class.getSimpleName();
	
	private ImageButton ibBack;		//返回
	private TextView tvTitle;
	private ImageButton ibMenu;		//菜单
	private EditText etPraiseContent;		//表扬内容
	private EditText etLinkName;			//联系人
	private EditText etLinkPhone;			//联系电话
	private ChangCCodeView changCCodeView;
	private View layConfirm;				//提交按钮
	
	private String replyText;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace,methodName;
	private String praiseContent,linkName,linkPhone;				//表扬内容，联系人，联系方式
	private MyBroadCastReceiver mReceiver;
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private PolyAccessoriesView polyAccessoriesView;	//图片附件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_praise_activity);
		
		initViewAndSetListener();
		//设置业主信息
		setOwnerInfo();
		
		//注册广播
		mReceiver = new MyBroadCastReceiver();
		IntentFilter filter = new IntentFilter();  
		filter.addAction("get_owner_info_success");
		filter.addAction("receiver_not_bind_client_code");
		filter.addAction("service_type_changed"); 
		registerReceiver(mReceiver, filter);
		
		// Created in onCreate on the main thread, so replies passed in by the submit thread are
		// handled where views and toasts can be touched; the dialog is dismissed for every message
		// code, including ones the switch ignores.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
					// A success reply is parsed for its Message text, which is shown before the
					// screen closes.
					case 100:	//提交成功
						ToastUtil.toastShort(PraiseActivity.this, getSuccessMessage(msg.obj.toString()));
						finish();
						break;
					case 107://异常错误
						ToastUtil.toastShort(PraiseActivity.this, msg.obj + "");
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 解析提交返回信息
	 */
	private String getSuccessMessage(String obj) {
		// Returns the Message field of the reply, e.g. {"Message":"ok"} gives ok; a missing field
		// or text that is not a JSON object gives an empty string.
		String content = "";
		try {
			JSONObject json = new JSONObject(obj);
			content = json.optString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * 设置业主信息
	 */
	private void setOwnerInfo() {
		// Called at creation and again on each get_owner_info_success broadcast, so it overwrites
		// whatever the user typed into these two fields.
		etLinkName.setText(StaticBean.NAME);
		etLinkPhone.setText(StaticBean.PHONE);
	}

	
	/**
	 * Must run before setOwnerInfo and before the receiver is registered, since both use the
	 * EditText fields found here; the list bound to polyAccessoriesView is the same one
	 * onActivityResult later appends to.
	 */
	private void initViewAndSetListener() {
		//初始化
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我要表扬");
		
		ibMenu = (ImageButton) findViewById(R.id.ibMenu);
		ibMenu.setImageResource(R.drawable.ic_work_list);
		ibMenu.setVisibility(View.VISIBLE);
		ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
		ibMenu.setOnClickListener(this);
		
		etPraiseContent = (EditText) findViewById(R.id.etPraiseContent);
		etLinkName = (EditText) findViewById(R.id.etLinkName);
		etLinkPhone = (EditText) findViewById(R.id.etLinkPhone);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		
		changCCodeView = (ChangCCodeView) findViewById(R.id.changecode);
		
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm://提交
			// canSubmit must run first: it fills praiseContent, linkName and linkPhone, which the
			// submit thread reads.
			if (canSubmit()) {
				submitPraiseInfo();
			}
			break;
		case R.id.ibBack://返回
			CommonUtils.hideInputMethod(this);
			finish();
			break;
		case R.id.ibMenu:{
			Intent intent = new Intent(this, Apply_Complaint.class);
			intent.putExtra("type", "投诉/建议历史查询");
			startActivity(intent);
			}break;
		default:
			break;
		}
	}
	
	/**
	 * 提交表扬信息
	 */
	private void submitPraiseInfo() {
		// The network check comes before the dialog is shown, so an offline tap leaves no dialog
		// open.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "CreateComplaintBill";
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject param = new JSONObject ();
				try {
					JSONArray jsonArray = new JSONArray ();
					// Each attachment's file is read from its stored path and put into PicFiles as
					// a base64 string, in the order it was added; with no attachments PicFiles is
					// sent as an empty array.
					if (accessories!=null && accessories.size()>0) {
						for (int i = 0; i < accessories.size(); i++) {
							String path = accessories.get(i).getFileUrl();
							jsonArray.put((Object)(CommonUtils.getBase64(path)));
						}
					}
					param.put("UserId", StaticBean.USERID);
					// TypeID 3 and type number "100" are the same for every praise bill.
					param.put("TypeID", 3);
					param.put("ComplaintTypeNumber", "100");//类型编号
					param.put("ContactName", linkName);//联系人
					param.put("Phone", linkPhone);//联系电话
					param.put("Description", praiseContent);//表扬内容
					param.put("PicFiles", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String strEntity = param.toString();
				// The code 201 is passed along with handler; the reply reaches the handler above,
				// which acts only on codes 100 and 107.
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
			}
		}).start();
	}
	
	/**
	 * 能够提交
	 */
	private boolean canSubmit() {
		// Checks run in order and only the first failure is toasted. The phone check is only on
		// length: "1381234567" (10 characters) is rejected, while any trimmed value of 11 or more
		// characters passes.
		boolean canSubmit = false;
		praiseContent = etPraiseContent.getText().toString().trim();
		linkName = etLinkName.getText().toString().trim();
		linkPhone = etLinkPhone.getText().toString().trim();
		
		if (TextUtils.isEmpty(praiseContent)) {
			ToastUtil.toastShort(PraiseActivity.this, "表扬内容不能为空");
		} else if (TextUtils.isEmpty(linkName)) {
			ToastUtil.toastShort(PraiseActivity.this, "联系人不能为空");
		} else if (TextUtils.isEmpty(linkPhone)) {
			ToastUtil.toastShort(PraiseActivity.this, "联系电话不能为空");
		} else if (linkPhone.length() < 11) {
			ToastUtil.toastShort(PraiseActivity.this, "联系电话格式不正确");
		} else {
			canSubmit = true;
		}
		return canSubmit;
	}
	
	/**
	 * 取消广播注册
	 */
	protected void onDestroy() {
		// Both the receiver held by changCCodeView and this activity's own receiver are
		// unregistered before super.onDestroy.
		unregisterReceiver(changCCodeView.getMyBroadCast1());
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 开启progressDialog
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在提交...");
		}
		progressDialog.show();
	}

	/**
	 * 停止progressDialog
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field after dismiss means the next startProgressDialog builds a new
			// dialog instead of showing a dismissed one.
			progressDialog = null;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 takes the path from the returned data through getUploadTempFile; code 2
		// uses the path held in CommonUtils.theLarge; other codes leave path empty and add
		// nothing.
		if (resultCode==RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data);
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			
			try {
					if (!TextUtils.isEmpty(path)) {
						Log.i("path", path);
						File file = new File(path);
						if (file.exists()) {
							Accessory accessory = new Accessory();
							// The name is the text after the last slash, e.g. /sdcard/a/b.jpg
							// gives b.jpg; a path with no slash keeps its whole text, since
							// lastIndexOf returns -1.
							String filename = path.substring(path.lastIndexOf("/")+1, path.length());
							accessory.setFileUrl(path);
							accessory.setFileSize(file.length());
							accessory.setFileName(filename);
							accessories.add(accessory);
						}
					}
					if (accessories!=null && accessories.size()>0) {
						Log.i("size", String.valueOf(accessories.size()));
						// The view is re-bound with the whole list, so the new item appears
						// alongside earlier ones.
						polyAccessoriesView.bind(accessories);
					}
					
			} catch (Exception e) {
			}
		}
		
	}
	
	class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("get_owner_info_success".equals(intent.getAction())) {
				setOwnerInfo();
			} else if ("receiver_not_bind_client_code".equals(intent.getAction())) {
				CommonUtils.showNotBindClientCodeDialog(PraiseActivity.this);
			} else if ("service_type_changed".equals(intent.getAction())) {
				String svtype = SharedUtil.getSharedServiceType(getApplicationContext(), "");
				// The screen closes when the stored service type no longer contains "09"; the
				// title text is reused in the toast.
				if (!svtype.contains("09")) {
					ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有"+tvTitle.getText().toString()+"功能");
					finish();
				}
			}
		}
	}
	
}
