/*
 * Shows the signed-in user's online payment history for a date range read from the launching
 * intent, using a SOAP web service. getData shows a progress dialog and builds the JSON request,
 * then getValue and getComp run on worker threads to call the service, check IsSuccess and parse
 * the records into complist. The workers report back by posting codes to handlers, which runs on
 * the UI thread. Code 4 forwards the parsed list to MyHandler, which fills and sizes the list view
 * and reveals the result panel. Tapping a row opens the detail screen with that record's fields.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Arrearage_Quiry_Show_Adapter;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Arrearage_Quiry_Show extends Activity{
	/**
	 * Written by getComp on a worker thread and later read by ClickItem by row position, so row
	 * indexes match indexes in this list.
	 */
	private List<ArrearageBean> complist;
	private List<ArrearageBean> complists;
	private Handler handler;
	private ImageButton btnback;
	private ImageButton btnmenu;
	private TextView txttitle, txtleft;
	Arrearage_Quiry_Show_Adapter adapters;
	ListView mGridView;
	private Handler handlers;
	private RelativeLayout relone;
	private Intent intent;
	private CustomProgressDialog progressDialog;
	private String replyText = null;
	/**
	 * Holds ErrorMessage from the last reply; case 2 shows it, including when a successful reply
	 * parses to an empty list.
	 */
	private String result = null;
	private String nameSpace;
	private String methodName;
	private String room;
	/**
	 * Sent to the service as BeginTime; endymd is sent as EndTime.
	 */
	private String ymd = null;
	private String endymd = null;
	private TextView txtsucmail;
	private ArrearageBean arr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_quiry_show);
		
		findViews();

		// Codes are 0 show dialog, 1 hide dialog, 2 show server error, 3 no data, 4 display.
		// Worker threads post these so the UI work runs on the main thread.
		handlers = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					startProgressDialog();

					break;
				case 1:

					stopProgressDialog();

					break;
				case 2:// 输出错误信息

					Toast.makeText(Arrearage_Quiry_Show.this,
							result + "", 3000).show();
					// Hides the result panel on failure; MyHandler makes it visible only after a
					// successful load.
					relone.setVisibility(View.GONE);
					stopProgressDialog();
					break;

				case 3:// 没有相关的信息

					Toast.makeText(Arrearage_Quiry_Show.this, "没有相关的信息！",
							3000).show();
					relone.setVisibility(View.GONE);
					stopProgressDialog();
					break;

				
				case 4:// 显示信息
					// 通过Message向handler传值
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) complist);
					message.setData(bundle);
					handler.sendMessage(message);// 主线程显示值

					
					
						break;
					

				default:
					break;

				}
			}

		};
		// Both handlers are assigned before getData starts any thread that posts to them.
		handler = new MyHandler();
		getData();
	}

	public void findViews(){
		intent = new Intent();
		// This same intent object is reused in ClickItem, so its incoming extras travel on to the
		// detail screen.
		intent = getIntent();
		relone = (RelativeLayout) findViewById(R.id.rayone);
		// 初始化数据
		String id = intent.getStringExtra("type");
		ymd = intent.getStringExtra("ymd");
		endymd=intent.getStringExtra("endymd");
		
		// 返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		// 标题名称
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费记录查询");
		
		// 绑定gridview及监听器
		mGridView = (ListView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setDivider(null);
		mGridView.setOnItemClickListener(new ClickItem());
	}
	
	
	// 获得服务器的返回信息
		public void getValue(final String url, final String nameSpace,
				final String methodName, final String paramsJson) {
			// The network call runs off the main thread because Android forbids network I/O there.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						replyText = WebServiceUtil.CallWebService(url, nameSpace,
								methodName, paramsJson);
						if (replyText != null) {
							try {
								JSONObject item = new JSONObject(replyText);
								String suc = item.optString("IsSuccess");
								result = item.optString("ErrorMessage");
								// Only the exact string "true" counts as success; optString yields
								// an empty string for a missing key, which leads to code 2.
								if (suc.equals("true")) {

									getComp(replyText);

								} else {
									handlers.sendEmptyMessage(2);

								}

							} catch (Exception e) {
								System.out.println(e + "-e----------------------------");
								e.printStackTrace();
								handlers.sendEmptyMessage(3);
							}
						} else {
							handlers.sendEmptyMessage(3);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
		
		// 处理JSON值返回ArrearageBean对象的List
		public void getComp(final String json) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						complist = new ArrayList<ArrearageBean>();
						// The parsed list replaces the empty one created just before. A parse
						// error posts code 3, and an empty result posts code 2.
						complist = SQTUtil.getComplaint(json);
						System.out.println(complist+"简洁的=-=-=-="+json);
						if (complist.size() > 0) {
							handlers.sendEmptyMessage(4);
						} else {
							handlers.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handlers.sendEmptyMessage(3);
					}
				}
			}).start();

		}
		
		
		// 描述：动态获取ListView的高度
				public void setListViewHeightBasedOnChildren(ListView listView) {
					// 获取ListView对应的Adapter
					ListAdapter listAdapter = listView.getAdapter();
					if (listAdapter == null) {
						return;
					}

					// Adds each row's natural height plus the dividers between rows, e.g. three
					// rows of 120 px with a 2 px divider give 360 + 2·2 = 364 px.
					int totalHeight = 0;
					int len = listAdapter.getCount();
					for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
						View listItem = listAdapter.getView(i, null, listView);
						// A measure spec of 0 is UNSPECIFIED, so each row reports its
						// unconstrained height.
						listItem.measure(0, 0); // 计算子项View 的宽高
						totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
					}

					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = totalHeight
							+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
					// listView.getDividerHeight()获取子项间分隔符占用的高度
					// params.height最后得到整个ListView完整显示需要的高度

					listView.setLayoutParams(params);
				}

		
		
		//传值，获得服务器的地址，然后调用 getvalue方法;
		public void getData() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Posted from a thread but handled on the UI thread, where the dialog is
					// shown.
					handlers.sendEmptyMessage(0);
				}

			}).start();
      		// SOAP namespace and operation name passed to WebServiceUtil.
      		nameSpace = "http://tempuri.org/";
			methodName = "GetOnlinePayHistroy";
			String userid = StaticBean.USERID;
			JSONObject param = new JSONObject();

			try {
				param.put("userid", userid);
				param.put("BeginTime", ymd);
				param.put("EndTime", endymd);
			} catch (JSONException e) {
				// If a put fails, the request is sent with whatever fields were already added.
				e.printStackTrace();
			}
			String se = param.toString();
			System.out.println(se + "--------" + room
					+ "------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, se);
		}
	

	// 返回按钮监听器
		class ClickBack implements View.OnClickListener {

			@Override
			public void onClick(View arg0) {
				Arrearage_Quiry_Show.this.finish();
			}

		}
	@Override
		protected void onDestroy() {
			// Dismisses any open dialog so it is not left attached to a destroyed window.
			stopProgressDialog();
			super.onDestroy();
		}
		
		

		// 提示框
		private void startProgressDialog() {
			// The dialog is created lazily. stopProgressDialog clears the field, so the next start
			// builds a fresh one.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this,0);
				progressDialog.setMessage("加载中...");
			}

			progressDialog.show();

		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;

			}
		}
	
		class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = new Bundle();
				// This is the complist reference sent by case 4, so the rows match the indexes
				// ClickItem uses.
				List<ArrearageBean> list = (List<ArrearageBean>) msg.getData()
						.getSerializable("list");
				adapters = new Arrearage_Quiry_Show_Adapter(Arrearage_Quiry_Show.this,
						list);
				mGridView.setAdapter(adapters);
				 
				// Called after setAdapter because it measures rows through the list's current
				// adapter.
				setListViewHeightBasedOnChildren(mGridView);
				relone.setVisibility(View.VISIBLE);
				stopProgressDialog();
			}
		}
		
		// 绑定gridview监听器
		class ClickItem implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// CLEAR_TOP removes activities above an existing Pay_History_Info_Show instead of
				// stacking a new copy on top.
				intent.setClass(Arrearage_Quiry_Show.this, Pay_History_Info_Show.class);
				                  
				// arg2 is the tapped row position, used directly as an index into complist.
				intent.putExtra("billNo", complist.get(arg2).getNumber());
				intent.putExtra("payTotal", complist.get(arg2).getBaseTotal());
				intent.putExtra("handlingCharges", complist.get(arg2).getHandlingCharges());
				intent.putExtra("baseTotal", complist.get(arg2).getPayTotal());
				intent.putExtra("payTime", complist.get(arg2).getPayTime());
				intent.putExtra("payMethod", complist.get(arg2).getPayMethod());
	 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}




}
