/*
 * Lists the client codes bound to the user with name, mobile and ID number masked, and lets the
 * user unbind a code, show its houses or pick the default code. Each network call runs on a new
 * thread against the web service at StaticBean.URL, and its result comes back as a Message to the
 * handler field, which updates the views. Message 0 and 1 come from the house lookup, 2 and 3 from
 * unbinding, and 4 from the user info reload. A successful unbind chains into getUserInfo. The
 * context must be a ClientCodeList, since the adapter casts it to refresh data and set the
 * default.
 */
package com.mitevia.jzsq.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.ClientCodeList;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.HandlerBean;
import com.mitevia.jzsq.bean.ShowRoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.DashedLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定的客户号列表的Adapter
 */
public class ClientCodeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller; unbinding the last code clears it in place.
	 */
	private List<ClientCodeBean> list;
	private ClickListenner clickListener;

	public ClientCodeAdapter(Context context, List<ClientCodeBean> list) {
		this.context = context;
		this.list = list;
		clickListener = new ClickListenner();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ClientCodeBean clientCodebean = list.get(position);
		// Each call inflates a new row and holder instead of reusing convertView, so the final
		// holder captured by the click handlers always belongs to this row.
		final ViewHolder viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.clientcodelistitem, null);
		viewHolder.tv_clientcode = (TextView) convertView
				.findViewById(R.id.tv_clientcode);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_mobile = (TextView) convertView
				.findViewById(R.id.tv_mobile);
		viewHolder.tv_idnum = (TextView) convertView
				.findViewById(R.id.tv_idnum);
		viewHolder.tv_disbind = (TextView) convertView
				.findViewById(R.id.tv_disbind);
		viewHolder.ll_room = (LinearLayout) convertView
				.findViewById(R.id.ll_room);
		viewHolder.progressbar = (ProgressBar) convertView
				.findViewById(R.id.progressbar);
		viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
		viewHolder.tv_showroom = (TextView) convertView
				.findViewById(R.id.tv_showroom);
		viewHolder.dashedLine = (DashedLine) convertView
				.findViewById(R.id.dashedLine1);
		viewHolder.cbDefaultClientCode = (CheckBox) convertView
				.findViewById(R.id.cbDefaultClientCode);
		
		// The tag gives ClickListenner the row index.
		viewHolder.cbDefaultClientCode.setTag(position);
		viewHolder.cbDefaultClientCode.setOnClickListener(clickListener);
		viewHolder.tv_clientcode.setText(clientCodebean.getClientCode());
		if (TextUtils.isEmpty(clientCodebean.getName())) {
			viewHolder.tv_name.setText("");
		} else {
			// For a name of length n, keeps the first n/2 characters, replaces the character at
			// n/2 with "*" and keeps the rest: a three-character name keeps indices 0 and 2 around
			// the star, and a one-character name becomes just "*".
			int namelen = clientCodebean.getName().length();
			viewHolder.tv_name.setText(clientCodebean.getName().substring(0,
					namelen / 2)
					+ "*"
					+ clientCodebean.getName().substring(namelen / 2 + 1,
							namelen));
		}
		if (TextUtils.isEmpty(clientCodebean.getMobile())) {
			viewHolder.tv_mobile.setText("");
		} else {
			// Keeps the first three characters and everything from index 7, so an 11-digit number
			// shows its first 3 and last 4 digits around "****"; with 7 characters or fewer the
			// text view is not set.
			if (clientCodebean.getMobile().length() > 7) {
				viewHolder.tv_mobile.setText(clientCodebean.getMobile()
						.substring(0, 3)
						+ "****"
						+ clientCodebean.getMobile().substring(7,
								clientCodebean.getMobile().length()));
			}
		}
		// IDs longer than 8 characters have their first and last four characters replaced by
		// "****", so an 18-character ID shows its middle 10; shorter IDs are shown unchanged.
		if (clientCodebean.getIDNum().length() > 8) {
			viewHolder.tv_idnum.setText("****"
					+ clientCodebean.getIDNum().substring(
							4,
							clientCodebean.getIDNum().length() - 4)
					+ "****");
		} else {
			viewHolder.tv_idnum.setText(clientCodebean.getIDNum());
		}
		// Unbinding runs only after the user confirms; the cancel button does nothing.
		viewHolder.tv_disbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("您要取消绑定吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {// 确认解除绑定
										unbind(clientCodebean, list);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
		viewHolder.tv_showroom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this row's own views so the lookup result lands in the clicked row.
				getrooms(viewHolder.ll_room, viewHolder.progressbar, viewHolder.tv_room, viewHolder.dashedLine, clientCodebean.getClientCode());
			}
		});
		
		// setChecked does not fire the OnClickListener, which reacts only to clicks.
		viewHolder.cbDefaultClientCode.setChecked(clientCodebean.isCurrentClientCode());
		return convertView;
	}
	
	/**
	 * Sends UserId and ClientCode to UnBindClientCode on a background thread. On success it stores
	 * the returned EKey and PropertyCompanyID, broadcasts the company change and posts message 2
	 * with the code and the list. Any other IsSuccess posts 3, and a null reply or parse error
	 * posts nothing.
	 */
	private void unbind(final ClientCodeBean clientCodeBean, final List<ClientCodeBean> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "UnBindClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientCodeBean.getClientCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = param.toString();
					System.out.println(se + "-----------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					if (replyText != null) {
						Log.e("cyx", "replyText received");
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// The EKey is stored before message 2 is posted, so the handler sees
							// it; the last-code branch there blanks it again.
							if (suc.equals("true")) {
								StaticBean.EKey = item.optString("EKey");//保存EKey用于下次请求
								
								SharedUtil.setSharedCurrentPropertyCompanyId(context, item.optInt("PropertyCompanyID"));//物业区域Id
								context.sendBroadcast(new Intent("property_company_id_changed"));//发送区域变化的广播
								
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setClientCodeBean(clientCodeBean);
								handlerBean.setClientCodeBeans(list);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = handlerBean;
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

	static class ViewHolder {
		TextView tv_clientcode;
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_idnum;
		TextView tv_disbind;
		LinearLayout ll_room;
		ProgressBar progressbar;
		TextView tv_room;
		TextView tv_showroom;
		DashedLine dashedLine;
		CheckBox cbDefaultClientCode;
	}

	/**
	 * Shows the row's house area with the spinner and hides the text first; the spinner stays
	 * until message 0 or 1 arrives, so on a null reply or parse error it stays visible.
	 */
	private void getrooms(final LinearLayout ll_room, final ProgressBar progressbar,
			final TextView tv_room, final DashedLine dashedLine, final String clientcode) {
		ll_room.setVisibility(View.VISIBLE);
		dashedLine.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		tv_room.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetHousesByClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientcode);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = param.toString();
					System.out.println(se + "-----------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					if (replyText != null) {
						Log.i("cyx", replyText);
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							String result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								List<ShowRoomBean> lists = new ArrayList<ShowRoomBean>();
								// getJSONArray throws when "Houses" is missing, which lands in the
								// catch and posts no message.
								JSONArray jsonArray = item.getJSONArray("Houses");
								if (lists.size() > 0) {
									lists.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject roomjson = jsonArray
											.optJSONObject(i);
									ShowRoomBean showRoomBean = new ShowRoomBean();
									showRoomBean.setID(roomjson.optString("ID"));
									showRoomBean.setNumber(roomjson.optString("Number"));
									showRoomBean.setSimpleHouseNumber(roomjson.optString("SimpleHouseNumber"));
									showRoomBean.setBuildName(roomjson.optString("BuildName"));
									showRoomBean.setCommunityName(roomjson.optString("CommunityName"));
									lists.add(showRoomBean);
								}
								// The bean carries the target views with the parsed houses, since
								// one handler serves every row.
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setList(lists);
								handlerBean.setLl_room(ll_room);
								handlerBean.setTv_room(tv_room);
								handlerBean.setProgressbar(progressbar);
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = handlerBean;
								handler.sendMessage(msg);
							} else {
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setTv_room(tv_room);
								handlerBean.setProgressbar(progressbar);
								handlerBean.setResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = handlerBean;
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
	 * Created on the thread that builds the adapter, so handleMessage runs there and can touch
	 * views that the worker threads do not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj!=null){
					HandlerBean handlerBean = (HandlerBean) msg.obj;
					TextView tv_room = handlerBean.getTv_room();
					ProgressBar progressbar = handlerBean.getProgressbar();
					List<ShowRoomBean> lists = handlerBean.getList();
					if (lists != null && lists.size() > 0) {
						progressbar.setVisibility(View.GONE);
						String str = "";
						for (int i = 0; i < lists.size(); i++) {
							ShowRoomBean showRoomBean = lists.get(i);
							// Each house becomes one line made of community, building and short
							// house number, so two houses give two lines joined by a newline.
							if (i == 0) {
								str += showRoomBean.getCommunityName() + showRoomBean.getBuildName() + showRoomBean.getSimpleHouseNumber();
							} else {
								str += "\n" + showRoomBean.getCommunityName() + showRoomBean.getBuildName() + showRoomBean.getSimpleHouseNumber();
							}
						}
						tv_room.setVisibility(View.VISIBLE);
						tv_room.setText(str);
					} else {
						tv_room.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.GONE);
						tv_room.setText("无房间");
					}
				}
				break;
			case 1:
				if(msg.obj!=null){
					HandlerBean handlerBean = (HandlerBean) msg.obj;
					TextView tv_room = handlerBean.getTv_room();
					ProgressBar progressbar = handlerBean.getProgressbar();
					progressbar.setVisibility(View.GONE);
					tv_room.setVisibility(View.VISIBLE);
					// Appends the server's ErrorMessage to the failure text.
					tv_room.setText("获取房间失败:" + handlerBean.getResult());
				}
				break;
			case 2:
				// Broadcast first, in both branches below.
				context.sendBroadcast(new Intent("finishchange"));
				// With more than one code bound, the activity reloads the list from the server.
				// Otherwise the list is cleared, the company id is reset to 0 and broadcast, and
				// the cached title, name, phone and EKey are blanked.
				if(list.size()>1){
					((ClientCodeList) context).getData();//本来绑定的是两个以上则更新list
				}else{
					list.clear();//本来绑定的为一个则清空
					ClientCodeAdapter.this.notifyDataSetChanged();//通知数据改变了
					ToastUtil.toastShort(context, "已解除所有绑定的客户号");
					
					SharedUtil.setSharedCurrentPropertyCompanyId(context, 0);
					context.sendBroadcast(new Intent("property_company_id_changed"));
					
					StaticBean.TITLE ="";
					StaticBean.NAME ="";
					StaticBean.PHONE ="";
					StaticBean.EKey ="";
				}
				// Runs in both branches; its success posts message 4.
				getUserInfo();//获取绑定客户号后用户的信息，全局化
				
				break;
			case 3:
				Toast.makeText(context, "解除绑定失败", Toast.LENGTH_LONG).show();
				break;
			// Posted by getUserInfo after it stores the owner info; the broadcast tells the
			// binding screen to close.
			case 4:
				Toast.makeText(context, "解除绑定成功", Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				intent.setAction("finishbind");
				context.sendBroadcast(intent);//发送广播通知关掉绑定页面
				break;
			}
		};
	};

	/**
	 * Queries GetOwnerInfo for StaticBean.USERID. When IsSuccess is "true", stores full name,
	 * phone, community name and company membership (false when absent) in StaticBean and posts
	 * message 4; any other reply posts nothing.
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
					System.out.println(se + "------------------------------");
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					Log.i("cyx", replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(replyText);
								StaticBean.NAME = jsonObject.optString("FullName");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject.optString("CommunityName");
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
								
								handler.sendEmptyMessage(4);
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
	 * The user cannot uncheck a box: checking one hands its row index and code to the activity,
	 * while unchecking is undone with a prompt to pick another code as the default.
	 */
	private class ClickListenner implements View.OnClickListener {
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox)v;
			//当前点击的checkBox是选中状态，则设置默认
			if(checkBox.isChecked()){
				int position = (Integer)checkBox.getTag();
				
				((ClientCodeList)context).setDefaultClientCode(position, list.get(position).getClientCode());
			}else{
				ToastUtil.toastShort(context, "请设置其它客户号为默认的客户号");
				
				//设置选中状态
				checkBox.setChecked(true);
			}
		}
	}
}
