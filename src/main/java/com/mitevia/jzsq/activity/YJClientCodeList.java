/*
 * Lets the user choose which of their client codes is current. onCreate runs getData, which posts
 * message 0 to open the progress dialog and fetches the code list on a worker thread through
 * getValue; the handler then binds the parsed ClientCodeBean list to the ListView or shows a
 * toast. Tapping a row extracts the community name and calls setdefaultcode, which on success
 * writes the chosen name, phone, community and EKey into StaticBean and posts message 4. The
 * handler then returns the community with result code 1, broadcasts finishchange and closes the
 * activity. Worker threads and the handler share the result field, which holds the text shown for
 * message 3.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.YJClientCodeAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YJClientCodeList extends Activity {
	private static final String tag = YJClientCodeList.class.getSimpleName();
	private ImageButton btnback;
	private TextView txttitle;
	private ListView listview;

	private YJClientCodeAdapter adapter;

	private CustomProgressDialog progressDialog;
	/**
	 * Replaced on a worker thread by a new list before message 1 is posted; the adapter is then
	 * built over it on the main thread.
	 */
	private List<ClientCodeBean> lists;

	private String replyText = null;
	/**
	 * Holds the text for message 3, either the server's ErrorMessage or a local network-failure
	 * text, written by the worker just before it posts 3.
	 */
	private String result = null;
	private String methodName, nameSpace;
	
	/**
	 * The row last tapped; setdefaultcode's worker thread reads its name and mobile after a
	 * successful switch.
	 */
	private ClientCodeBean clientCodeBean;
	
	private RelativeLayout rl_title;
	

	/**
	 * Bound to the main thread's looper because the activity is constructed there. Every message
	 * first dismisses the progress dialog, so message 0 dismisses the dialog and then reopens it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 0:
				startProgressDialog();
			
				break;
			case 1:
				adapter = new YJClientCodeAdapter(YJClientCodeList.this, lists);
				listview.setAdapter(adapter);
				break;
			case 2:
				Toast.makeText(YJClientCodeList.this, "没有相关的咨询信息！",
						3000).show();
				break;
			case 3:

				// A server error containing this text opens the dialog for binding a client code
				// instead of showing a toast.
				if (result.contains("请先绑定客户号")) {
					CommonUtils.showNotBindClientCodeDialog(YJClientCodeList.this);
				} else {
					Toast.makeText(YJClientCodeList.this,
							new StringBuilder(result).toString(), 3000)
							.show();
				}
				break;
			case 4:
				if(msg.obj!=null){
					String community=msg.obj.toString();
					Intent intent = new Intent();
					intent.putExtra("community",community);
					// Result code 1 carries the community name back to the caller, and the same
					// intent then goes out as the finishchange broadcast.
					setResult(1, intent);
					intent.setAction("finishchange");
					sendBroadcast(intent);
					YJClientCodeList.this.finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yjlist);
		initviews();
		setlisteners();
		getData();
	}

	private void setlisteners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads from the adapter's list, which is the list bound by message 1, so arg2
				// matches the row position.
				clientCodeBean = adapter.list.get(arg2);
				// 社区名位于客户号之后的括号内
				String str = clientCodeBean.getClientCodeWithCommunity();
				// Example: with client code "A12" and ClientCodeWithCommunity "A12(Garden)",
				// substring(4, 10) yields "Garden". If the combined value is shorter than the
				// client code plus two characters, substring throws.
				String community = str.substring(clientCodeBean.getClientCode().length()+1,str.length()-1);
				String clientcode = clientCodeBean.getClientCode();
				setdefaultcode(community,clientcode);
			}
		});
	}

	protected void setdefaultcode(final String community, final String clientcode) {
			// Opened on the main thread before the worker starts; it is closed when the worker's
			// message 3 or 4 reaches the handler.
			startProgressDialog();
			new Thread(new Runnable() {
				public void run() {
					try {
						String nameSpace = "http://tempuri.org/";
						String methodName = "SetDefaultClientCodeV2";
						String userid=StaticBean.USERID;
						org.json.JSONObject param = new org.json.JSONObject();
						try {
							param.put("UserId",userid);
							param.put("ClientCode",clientcode);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = param.toString();
						System.out.println(se+"------------------------------");
						
						String replyText = WebServiceUtil.CallWebService(
								StaticBean.URL, nameSpace, methodName, se);
						Log.e(tag, replyText);

						CommonUtils.getBluetoothAddress();
						if (replyText != null) {
							try {
								JSONObject item = new JSONObject(replyText);
								String suc = item.optString("IsSuccess");
								result = item.optString("ErrorMessage");
								item.optString("ClientCodeToShow");
								// Globals are overwritten only on success: the community comes
								// from the tapped row, the name and phone from the stored
								// clientCodeBean, and EKey from the response.
								if (suc.equals("true")) {
									StaticBean.TITLE = community;
									StaticBean.NAME = clientCodeBean.getName();
									StaticBean.PHONE = clientCodeBean.getMobile();
									StaticBean.EKey = item.optString("EKey");
									SQTUtil.parseServiceTypeInfo(getApplicationContext(), replyText);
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
						// A failure of the call itself is reported with this fixed text instead of
						// a server message.
						result = "网络异常，请稍后重试";
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
	}

	private void getData() {
		new Thread(new Runnable() {
			public void run() {

				// The dialog is opened by posting 0 to the main-thread handler rather than being
				// shown directly.
				handler.sendEmptyMessage(0);
			}
		}).start();

		
					nameSpace = "http://tempuri.org/";
					methodName = "GetUserClientCodeList";
					String userid=StaticBean.USERID;
					org.json.JSONObject param = new org.json.JSONObject();
					try {
						// The key here is lowercase userid, while setdefaultcode sends UserId.
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = param.toString();
					System.out.println(se+"------------------------------");

					// num 1 selects the client-code list parsing inside getValue.
					getValue(StaticBean.URL, nameSpace, methodName, se, 1);
				}

			

	

	/*****************************************************************
	 * 方法用途: 获取服务器返回值 
	 * 参数说明: 
	 * num： 1 :获取客户号列表
	 *****************************************************************/
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					Log.e("cyx", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								// Only num 1 is handled; for any other num, a successful reply
								// posts no message.
								if(num==1){
									lists = new ArrayList<ClientCodeBean>();
									// A missing ClientCodes array makes getJSONArray throw
									// JSONException, which the inner catch handles by printing it.
									JSONArray jsonArray = item.getJSONArray("ClientCodes");
									if (lists.size()>0) {
										lists.clear();
									}
									for (int i = 0; i< jsonArray.length();i++){
										JSONObject jccode = jsonArray.optJSONObject(i);
										ClientCodeBean clientCodeBean = new ClientCodeBean();
										clientCodeBean.setClientCode(jccode.optString("ClientCodeToShow"));
										clientCodeBean.setName(jccode.optString("Name"));
										clientCodeBean.setMobile(jccode.optString("Phone"));
										clientCodeBean.setIDNum(jccode.optString("IDNumber"));
										clientCodeBean.setCommunityName(jccode.optString("CommunityName"));
										clientCodeBean.setClientCodeWithCommunity(jccode.optString("ClientCodeWithCommunity"));
										// Per optBoolean and optInt, an absent IsCurrent becomes
										// false and an absent PropertyCompanyID becomes 0.
										clientCodeBean.setCurrentClientCode(jccode.optBoolean("IsCurrent"));
										clientCodeBean.setPropertyCompanyId(jccode.optInt("PropertyCompanyID"));
										lists.add(clientCodeBean);
									}
								
									
									// A non-empty list posts 1 to bind the adapter; an empty one
									// posts 2 for the no-data toast.
									if (lists.size() > 0 && lists!=null) {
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
					result = "网络异常，请稍后重试";
					handler.sendEmptyMessage(3);
				}
			}
		});
		thread.start();
	}

	private void initviews() {
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("切换客户号");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				YJClientCodeList.this.finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any open dialog so it does not outlive the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	/*******************************************************************
	 * 方法用途:显示ProgressDialog
	 *******************************************************************/
	private void startProgressDialog() {
		// The dialog is created lazily and reused; stopProgressDialog nulls it, so the next call
		// builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/*******************************************************************
	 * 方法用途:关掉ProgressDialog
	 *******************************************************************/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/*获取业主信息并发送广播*/
	private void getUserInfo(){
		// Fetches owner info on a worker thread. When IsSuccess is "true", it overwrites the
		// StaticBean name, phone, community and company-member flag, then broadcasts
		// get_owner_info_success; any other reply changes nothing and sends nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName ="GetOwnerInfo";
						String userid=StaticBean.USERID;
						org.json.JSONObject param = new org.json.JSONObject();
						try {
							param.put("userid", userid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = param.toString();
						System.out.println(se+"------------------------------");
						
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
									StaticBean.NAME = jsonObject.optString("FullName");
									StaticBean.PHONE = jsonObject.optString("PhoneNumber");
									StaticBean.TITLE = jsonObject.optString("CommunityName");
									// Falls back to false when IsCompanyMember is absent from the
									// reply.
									StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
						 			Intent intent = new Intent();
									intent.setAction("get_owner_info_success");
									sendBroadcast(intent);
									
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
	
}
