/*
 * Lists phone numbers for the user's default community from the GetPhoneList web service and dials
 * the one that is tapped. The Intent extra sets the mode once in onCreate, and that flag drives
 * both the title and the PhoneType sent. getPhoneInfo starts a worker thread that hands the
 * handler to WebServiceUtil. The handler dismisses the spinner on every message, then binds the
 * list on 105 or shows a toast on 103 and 107. phoneList is shared by parsing and the item click
 * listener.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民电话 / 联系我们：由 extra "FormWhichAcivity"（"ConvenientPhone" 或 "ContactUs"）选择，
 * 列出当前小区的电话，点击拨打。
 */
public class ConvenientPhoneActivity extends Activity implements View.OnClickListener {
	private static final String tag = "ConvenientPhoneActivity";
	private static final String From_ContactUs = "ContactUs";
	/** 电话类型：1 便民电话，2 联系我们 */
	private static final int PhoneType_Convenient = 1, PhoneType_ContactUs = 2;

	private ImageButton ibBack;
	private TextView tvTitle, tvNoData;
	private ListView lvList;

	private Handler handler;
	private String nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Starts empty so that the empty-list branch and click lookups work before, or without, a
	 * successful load. parsePhoneInfo replaces it as a whole.
	 */
	private List<ClientCodeBean> phoneList = new ArrayList<ClientCodeBean>();
	private boolean isContactUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_list);
		// Any extra other than "ContactUs", including no extra at all, selects convenience phones.
		// The flag must be set before initViewAndSetListener reads it for the title.
		isContactUs = From_ContactUs.equals(getIntent().getStringExtra(IConstant.From_Which_Activity));
		initViewAndSetListener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before the switch, so even an unhandled what code ends
				// the spinner.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 请求成功
					parsePhoneInfo((String) msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(ConvenientPhoneActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(ConvenientPhoneActivity.this, "" + msg.obj);
					break;
				}
			}
		};
		getPhoneInfo();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(isContactUs ? "联系我们" : "便民电话");
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		lvList = (ListView) findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are built from phoneList in list order, so the clicked position points to
				// the same bean.
				CommonUtils.turnToDialPhone(ConvenientPhoneActivity.this, phoneList.get(position).getMobile());
			}
		});
	}

	private void parsePhoneInfo(String result) {
		try {
			// If parsing throws, the previous phoneList (empty at first) is kept and shown.
			phoneList = SQTUtil.getClientList(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (ClientCodeBean phone : phoneList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", phone.getName());
			row.put("phone", phone.getMobile());
			data.add(row);
		}
		lvList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// An empty result still sets an empty adapter, which clears any earlier rows, and then
		// shows the no-data text.
		if (phoneList.size() == 0) {
			tvNoData.setText("暂无电话信息");
			tvNoData.setVisibility(View.VISIBLE);
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	private void getPhoneInfo() {
		// Without a network only a toast appears: no spinner is shown and no request is made.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPhoneList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				param.put("communityID", CommonUtils.getDefaultCommunity(this).getId());
				// The mode flag maps to PhoneType 2 for contact-us and to 1 otherwise.
				param.put("PhoneType", isContactUs ? PhoneType_ContactUs : PhoneType_Convenient);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity);
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Setting the field to null lets a later start build a new dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}
}
