/*
 * Lets the signed-in user pick one of their client codes and make it the default. onCreate builds
 * the list view and asks the GetUserClientCodeList service for the user's codes on a worker
 * thread. The reply comes back through handler, which parses it into clientCodeList and shows one
 * row per code. Tapping a row stores its index in clickPos and sends SetDefaultClientCodeV2. A
 * success message makes handler read clickPos, return the community name to the caller and
 * broadcast "finishchange" before closing. Each request opens the progress dialog, and handler
 * closes it on any message.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeChangeActivity extends Activity implements
		View.OnClickListener {
	private static final String tag = "ClientCodeChangeActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private List<ClientCodeBean> clientCodeList;
	private ListView lvClientCode;
	private ArrayAdapter<String> arrayAdapter;
	private int clickPos;
	private String nameSpace;
	private String methodName;
	private String replyText;
	private String result;
	private CustomProgressDialog progressDialog;

	/**
	 * Runs on the main thread, so list parsing and view updates happen here rather than on the
	 * worker threads that pass this handler to WebServiceUtil.getServiceResponse. The dialog is
	 * dismissed first for every message, including codes not listed below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 100:
				// 切换成功，返回所选小区并通知其他界面，然后退出
				String clientCode = clientCodeList.get(clickPos)
						.getClientCodeWithCommunity();
				Intent intent = new Intent();
				// Takes the text between the first "(" and the last character, e.g. "A12(Green
				// Park)" gives "Green Park". Without a "(", indexOf returns -1, so the start is 0
				// and only the final character is dropped.
				intent.putExtra("community",
						clientCode.substring(clientCode.indexOf("(") + 1,
								clientCode.length() - 1));
				// The same intent serves as the activity result and, once its action is set, as
				// the "finishchange" broadcast, so both carry the "community" extra.
				setResult(Activity.RESULT_OK, intent);
				intent.setAction("finishchange");
				sendBroadcast(intent);
				CommonUtils.setUserDeviceInfo();
				finish();
				break;
			case 105:
				// 解析并显示客户号列表
				parseClientCodeListInfo("" + msg.obj);
				break;
			case 107:
				ToastUtil.toastShort(ClientCodeChangeActivity.this, msg.obj + "");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_common_activity);
		initViewAndSetListener();
		getClientCodeListInfo();
	}

	/**
	 * Rebuilds clientCodeList from the "ClientCodes" array, and optString turns absent fields into
	 * empty strings. If the array is missing, the exception is logged and the list is still passed
	 * on, so no rows are shown.
	 */
	private void parseClientCodeListInfo(String json) {
		try {
			clientCodeList = new ArrayList<ClientCodeBean>();
			JSONArray jsonArray = new JSONObject(json)
					.getJSONArray("ClientCodes");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jccode = jsonArray.optJSONObject(i);
				ClientCodeBean clientCodeBean = new ClientCodeBean();
				clientCodeBean.setClientCode(jccode
						.optString("ClientCodeToShow"));
				clientCodeBean.setName(jccode.optString("Name"));
				clientCodeBean.setMobile(jccode.optString("Phone"));
				clientCodeBean.setIDNum(jccode.optString("IDNumber"));
				clientCodeBean
						.setCommunityName(jccode.optString("CommunityName"));
				clientCodeBean.setClientCodeWithCommunity(jccode
						.optString("ClientCodeWithCommunity"));
				clientCodeList.add(clientCodeBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showClientCodeList(clientCodeList);
	}

	private void showClientCodeList(List<ClientCodeBean> list) {
		// An empty list leaves any earlier adapter in place. Rows show getClientCodeWithCommunity
		// in list order, so a row position equals its index in clientCodeList, which the click
		// handler and handler's success branch rely on.
		if (!CommonUtils.isEmpty(list)) {
			List<String> strCodeList = new ArrayList<String>();
			for (ClientCodeBean client : list) {
				strCodeList.add(client.getClientCodeWithCommunity());
			}
			arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.jz_list_client_code_item, strCodeList);
			lvClientCode.setAdapter(arrayAdapter);
		}
	}

	private void getClientCodeListInfo() {
		// Without a network the request is skipped and no dialog opens, so the list stays empty.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog(null);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserClientCodeList";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		Log.e(tag, "param=" + strEntity.toString());
		// The service call blocks, so it runs off the main thread, and its result returns only
		// through handler.
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil
						.getServiceResponse(nameSpace, methodName, strEntity,
								202, handler);
			}
		}).start();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("切换小区");

		lvClientCode = (ListView) findViewById(R.id.lvVistorPassHistory);
		lvClientCode.setDividerHeight(CommonUtils.dip2px(this, 1.0F));
		lvClientCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// clickPos must be set before the request because handler reads it when the
				// success reply arrives; a second tap before then overwrites it.
				clickPos = position;
				submitDefaultClientCodeInfo(position);
			}

		});
	}

	private void submitDefaultClientCodeInfo(final int pos) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在切换小区...");
		new Thread(new Runnable() {
			public void run() {
				JSONObject param = new JSONObject();
				// UserId is sent as a number here; an empty StaticBean.USERID sends -1.
				int userId = -1;
				try {
					if (!TextUtils.isEmpty(StaticBean.USERID)) {
						userId = Integer.parseInt(StaticBean.USERID);
					}
					param.put("UserId", userId);
					param.put("ClientCode", clientCodeList.get(pos)
							.getClientCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String strEntity = param.toString();
				Log.e(tag, "param=" + strEntity.toString());

				// nameSpace and methodName are shared fields, written here on the worker thread
				// just before the call.
				nameSpace = "http://tempuri.org/";
				methodName = "SetDefaultClientCodeV2";
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, 201, handler);
			}
		}).start();
		// Runs on the main thread right after the worker starts, not after the reply.
		CommonUtils.getBluetoothAddress();
	}

	// 提交设置默认客户号
	protected void setdefaultcode(final String community, final String clientcode) {

		// Calls SetDefaultClientCodeV2 synchronously with the user id as a string and stores the
		// returned EKey in StaticBean.EKey whether or not the call succeeded. It then posts what 4
		// carrying community when IsSuccess is "true", and 3 otherwise. A null reply posts
		// nothing.
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "SetDefaultClientCodeV2";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientcode);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = param.toString();
					System.out.println(se
							+ "------------------------------");
					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.i("cyx", replyText);
					CommonUtils.getBluetoothAddress();
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							StaticBean.EKey = item.optString("EKey");
							item.optString("ErrorMessage");
							item.optString("ClientCodeToShow");
							if (suc.equals("true")) {
								Message msg = handler.obtainMessage();
								msg.what = 4;
								msg.obj = community;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();

	}

	// 调用接口并根据返回结果通知handler
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		// Stores the reply and its ErrorMessage in the replyText and result fields. For num 1 with
		// success it posts 1 when clientCodeList already holds codes and 2 otherwise. A false
		// success flag posts 3, and parse errors or a null reply post nothing.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 获取数据
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (replyText != null) {
						// 解析数据
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								if (num == 1) {
									if (clientCodeList != null
											&& clientCodeList.size() > 0) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void startProgressDialog(String message) {
		// The dialog is created lazily, and because stopProgressDialog nulls it, each request
		// builds a fresh one. A null message gets the default loading text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(
					ClientCodeChangeActivity.this, 0);
		}
		if (message == null) {
			progressDialog.setMessage("数据加载中...");
		} else {
			progressDialog.setMessage(message);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;

		default:
			break;
		}
	}
}
