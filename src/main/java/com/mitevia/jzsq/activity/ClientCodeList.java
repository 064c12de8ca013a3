/*
 * Lists the client codes bound to the signed-in user and lets one be made the default. getData
 * shows a dialog and fetches GetUserClientCodeList through getValue on a worker thread, which
 * builds lists and posts message codes to handler. handler then binds lists to a ClientCodeAdapter
 * or shows a toast. setDefaultClientCode records the row in optPos and sends
 * SetDefaultClientCodeV2. A 105 reply marks that row current, refreshes owner data in StaticBean
 * through GetOwnerInfo and broadcasts "finishchange". Whenever the current code reports a
 * different property company id, the id saved in shared preferences is updated and a broadcast is
 * sent.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.ClientCodeAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeList extends Activity {
	private static final String tag = ClientCodeList.class.getSimpleName();
	private TextView txttitle;
	private ImageButton btnback;
	private ListView gridView;
	private LinearLayout ll_topmenu;
	private String nameSpace;
	private String methodName;
	private String replyText = null;
	private String result = null;
	private List<ClientCodeBean> lists;
	private int optPos;
	private CustomProgressDialog progressDialog;

	private ClientCodeAdapter adapter;

	/**
	 * Every message arrives on the main thread, so the adapter, dialog and toasts are touched only
	 * here; worker threads only post codes and set fields.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 comes from getData, so the dialog is opened on the main thread.
				startProgressDialog(null);
				break;
			case 1:
				adapter = new ClientCodeAdapter(ClientCodeList.this, lists);
				gridView.setAdapter(adapter);
				// stopProgressDialog dismisses the loading dialog. The activity itself is not
				// finished.
				stopProgressDialog();
				break;
			case 2:
				stopProgressDialog();
				Toast.makeText(ClientCodeList.this, "没有相关的咨询信息！", 3000)
						.show();
				break;
			case 3:
				stopProgressDialog();
				// result holds the ErrorMessage last stored by getValue on its worker thread.
				Toast.makeText(ClientCodeList.this, result + "", 3000).show();
				break;
			case 105:
				// Follows setDefaultClientCode, and the reply text goes to
				// SQTUtil.parseServiceTypeInfo before the list changes. refreshClientCodeList
				// needs optPos, lists and adapter already set.
				CommonUtils.getBluetoothAddress();
				SQTUtil.parseServiceTypeInfo(getApplicationContext(),
						msg.obj.toString());
				refreshClientCodeList();
				stopProgressDialog();
				ToastUtil.toastShort(ClientCodeList.this, "成功设置为默认的客户号");
				sendBroadcast(new Intent("finishchange"));
				CommonUtils.setUserDeviceInfo();
				break;
			case 107:
				stopProgressDialog();
				ToastUtil.toastShort(ClientCodeList.this, msg.obj + "");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complaint_history_show);
		initviews();
		getData();
	}

	/**
	 * Reads PropertyCompanyID, which is 0 when missing. When it differs from the stored id
	 * (default -1), it saves the new id and broadcasts "property_company_id_changed"; equal ids
	 * change nothing.
	 */
	protected void parseInfo(String response) {
		try {
			JSONObject item = new JSONObject(response);
			int newPropertyCompanyId = item.optInt("PropertyCompanyID");
			int property_company_id_old = SharedUtil
					.getSharedCurrentPropertyCompanyId(this, -1);
			if (newPropertyCompanyId != property_company_id_old) {
				SharedUtil.setSharedCurrentPropertyCompanyId(this,
						newPropertyCompanyId);
				sendBroadcast(new Intent("property_company_id_changed"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exactly one row ends up current, because all flags are cleared before the chosen one is set,
	 * and StaticBean.ClientCode follows it. lists and adapter must already exist, which holds only
	 * after message 1 has bound the list.
	 */
	private void refreshClientCodeList() {
		for (ClientCodeBean bean : lists) {
			bean.setCurrentClientCode(false);
		}
		lists.get(optPos).setCurrentClientCode(true);
		StaticBean.ClientCode = lists.get(optPos).getClientCode();
		getUserInfo();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Calls GetOwnerInfo on a worker thread. Only when IsSuccess is "true" does it copy FullName,
	 * PhoneNumber, CommunityName and IsCompanyMember (false when absent) into StaticBean and
	 * broadcast "get_owner_info_success". Failures are only logged.
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = param.toString();
					System.out.println(se
							+ "------------------------------");
					String replyText = WebServiceUtil.CallWebService(
							StaticBean.URL, nameSpace, methodName, se);
					Log.i("cyx", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(replyText);
								StaticBean.NAME = jsonObject
										.optString("FullName");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject
										.optString("CommunityName");
								StaticBean.IsCompanyMember = jsonObject
										.optBoolean("IsCompanyMember", false);
								sendBroadcast(new Intent(
										"get_owner_info_success"));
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

	// 提交默认情况的数据
	public void setDefaultClientCode(int position, final String clientcode){
		// Offline, nothing changes: optPos keeps its old value and no dialog opens.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}

		// Stored before the request because handler's 105 branch uses it to mark the row.
		optPos = position;
		startProgressDialog("正在设置...");
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", userid);
			param.put("ClientCode", clientcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String strEntity = param.toString();
		new Thread(new Runnable() {
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/",
						"SetDefaultClientCodeV2", strEntity, 202, handler);
			}
		}).start();
	}

	public void getData() {
		// The dialog is requested through handler rather than shown directly, and the fetch below
		// starts at once on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserClientCodeList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String se = param.toString();
		System.out.println(se + "------------------------------");
		// num 1 selects the list-building branch in getValue.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 获取数据
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					Log.e("cyx", "replyText=" + replyText);
					if (replyText != null) {
						// 解析数据
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								if (num == 1) {
									// A fresh list is assigned to the shared field from this
									// worker thread, and handler reads it after message 1.
									lists = new ArrayList<ClientCodeBean>();
									JSONArray jsonArray = item
											.getJSONArray("ClientCodes");
									if (lists.size() > 0) {
										lists.clear();
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jccode = jsonArray
												.optJSONObject(i);
										ClientCodeBean clientCodeBean = new ClientCodeBean();
										clientCodeBean
												.setClientCode(jccode
														.optString("ClientCodeToShow"));
										clientCodeBean.setName(jccode
												.optString("Name"));
										clientCodeBean.setMobile(jccode
												.optString("Phone"));
										clientCodeBean.setIDNum(jccode
												.optString("IDNumber"));
										clientCodeBean.setCommunityName(jccode
												.optString("CommunityName"));
										clientCodeBean
												.setCurrentClientCode(jccode
														.optBoolean("IsCurrent"));
										// Only the item flagged current updates the stored
										// property company id, using the same comparison as
										// parseInfo. With a stored 7 and a new 9, 9 is saved and
										// the broadcast is sent.
										if (jccode.optBoolean("IsCurrent")) {
											int newPropertyCompanyId = jccode
													.optInt("PropertyCompanyID");
											int property_company_id_old = SharedUtil
													.getSharedCurrentPropertyCompanyId(
															ClientCodeList.this,
															-1);
											if (newPropertyCompanyId != property_company_id_old) {
												SharedUtil.setSharedCurrentPropertyCompanyId(
														ClientCodeList.this,
														newPropertyCompanyId);
												sendBroadcast(new Intent(
														"property_company_id_changed"));
											}
										}
										lists.add(clientCodeBean);
									}
									// An empty ClientCodes array posts 2. A missing array throws
									// JSONException, is caught, and also posts 2.
									if (lists != null && lists.size() > 0) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} else {
								// A false IsSuccess posts 3, so handler shows the ErrorMessage
								// held in result.
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					} else {
						// A null reply posts 2, so the dialog is still closed and the user sees a
						// message.
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void initviews() {
		txttitle = ((TextView) findViewById(R.id.txtname));
		txttitle.setText("已绑定客户号");
		btnback = ((ImageButton) findViewById(R.id.top_img_back));
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (ListView) findViewById(R.id.complaint);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog(String message) {
		// Reused while it is still showing. stopProgressDialog nulls it, so the next call builds a
		// new one, and a null message shows the default text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		if (message == null) {
			progressDialog.setMessage("加载中...");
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

}
