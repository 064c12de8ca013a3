/*
 * Loads the prepaid property-fee history for the house and date range passed in the starting
 * intent and lists it. getData asks handlers to show the dialog, builds the query JSON and calls
 * getValue, which calls the web service on a thread; a reply whose IsSuccess is "true" goes to
 * getComp, which parses paylist on another thread. handlers turns the codes 2 and 3 into toasts
 * or, for code 4, forwards paylist in a Bundle to MyHandler, which sets the adapter. Tapping a row
 * passes that paylist entry's fields to Prepay_Info_Show.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.Prepay_History_Show_Adapter;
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

public class Prepay_History_Quiry extends Activity {

	private ImageButton btnback, btnmenu; // 上面的控件
	private TextView txttitle;
	private TextView txtleft, txtsucmail;

	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	private String replyText = null;
	/**
	 * ErrorMessage of the last reply; code 2 toasts it.
	 */
	private String result = null;
	private String ymd = null;
	private String endymd = null;
	private String roomid = "0";
	private Intent intent;
	private Handler handlers;
	private MyHandler handler;
	private List<ArrearageBean> listshow = new ArrayList<ArrearageBean>(); // 存放所有的信息
	private ArrearageBean arr;

	ListView mGridView;
	Prepay_History_Show_Adapter adapters;
	/**
	 * Written by the getComp thread and read on the main thread by code 4 and by ClickItem, whose
	 * positions index into it.
	 */
	private List<ArrearageBean> paylist;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prepay_history_quiry);

		findViews();

		// Code 0 shows and 1 dismisses the dialog; 2 toasts result and 3 toasts a no-data message,
		// both closing the dialog; 4 leaves the dialog open for MyHandler to close.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					stopProgressDialog();
					break;
				case 2:
					Toast to = Toast.makeText(Prepay_History_Quiry.this, result + "", 3000);
					to.show();
					stopProgressDialog();
					break;
				case 3:
					Toast to3 = Toast.makeText(Prepay_History_Quiry.this, "没有相关的信息！", 3000);
					to3.show();
					stopProgressDialog();
					break;
				case 4:
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) paylist);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		};
		handler = new MyHandler();
		getData();
	}

	public void findViews() {
		intent = new Intent();
		// The activity's own intent is kept and later reused by ClickItem, so its extras travel on
		// to Prepay_Info_Show.
		intent = getIntent();
		intent.getStringExtra("type");
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		// These three extras become HouseId, StartDate and EndDate in getData.
		roomid = intent.getStringExtra("roomid");
		
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("预缴物业费记录");

		// 15dp converted to pixels for the current screen, e.g. 45px at density 3, used as the gap
		// between rows in place of a drawn divider.
		int diver = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		mGridView = (ListView) findViewById(R.id.gridview);
		// 取消列表的点击效果
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setDivider(null);
		mGridView.setDividerHeight(diver);
		mGridView.setOnItemClickListener(new ClickItem());

	}

	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss) {

		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread, so results reach the views only through handlers.
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);

					if (replyText != null) { // 访问返回的数据不为空时
						Log.i("cyx", replyText);
						try {
							JSONObject jsons = new JSONObject(replyText); // 最外层解析
							String suc = jsons.optString("IsSuccess");
							result = jsons.optString("ErrorMessage");

							// Only the exact string "true" counts as success; any other value
							// toasts ErrorMessage, while a null or non-JSON reply shows the
							// no-data toast.
							if (suc.equals("true")) { // 获取数据成功
								getComp(replyText);
							} else
								handlers.sendEmptyMessage(2);
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							handlers.sendEmptyMessage(3);
						}
					} else
						handlers.sendEmptyMessage(3);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Parses on a further thread. A non-empty list posts 4 and an empty one posts 2, whose toast
	 * then shows the ErrorMessage of a successful reply, which can be empty. On JSONException
	 * 3 is posted.
	 */
	public void getComp(final String json) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					paylist = new ArrayList<ArrearageBean>();
					paylist = SQTUtil.getPreHistory(json);
					System.out.println(paylist+"简洁的=-=-=-="+json);
					if (paylist.size() > 0) {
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

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = new Bundle();
			// The list arrives through the Bundle built for code 4; a null or empty list leaves
			// the current adapter in place, but the dialog is still dismissed.
			List<ArrearageBean> lists = (List<ArrearageBean>) msg.getData().getSerializable("list");
			if (lists != null && lists.size() > 0) {
				adapters = new Prepay_History_Show_Adapter(Prepay_History_Quiry.this, lists);
				mGridView.setAdapter(adapters);
			}
			stopProgressDialog();
		}
	}

	/**
	 * 设置ListView的高度
	 * 
	 * @param listView
	 *            ListView控件
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			// The height is the sum of the measured rows plus one divider between each pair, e.g.
			// three rows of 120px with a 45px divider give 3*120 + 2*45 = 450px.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = listView.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight;

			listView.setLayoutParams(params);
		}
	}

	class GetRoom implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * The show-dialog request is posted from a separate thread, while the query itself is built
	 * here on the main thread and sent to StaticBean.URL.
	 */
	public void getData() {
		new Thread(new Runnable() {
			public void run() {
				handlers.sendEmptyMessage(0);

			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetPreHistory";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("HouseId", roomid);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se+"-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	protected void onDestroy() {
		// Dismisses any dialog still open when the screen closes mid-load.
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(Prepay_History_Quiry.this, 0);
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

	class ClickItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			intent.setClass(Prepay_History_Quiry.this, Prepay_Info_Show.class);
			// arg2 is the tapped row, read from paylist, the same list the adapter was built from.
			intent.putExtra("billNo", paylist.get(arg2).getBillNo());
			intent.putExtra("house", paylist.get(arg2).getHouse());
			intent.putExtra("tollItem", paylist.get(arg2).getTollItem());
			intent.putExtra("date", paylist.get(arg2).getDate());
			intent.putExtra("amount", paylist.get(arg2).getAmount());
			intent.putExtra("type", paylist.get(arg2).getType());
			intent.putExtra("settleType", paylist.get(arg2).getSettleType());
			intent.putExtra("shouldDate", paylist.get(arg2).getShouldDate());
			intent.putExtra("calcDate", paylist.get(arg2).getCalcDate());
			intent.putExtra("totalAmount", paylist.get(arg2).getTotalAmount());
			// With FLAG_ACTIVITY_CLEAR_TOP, if Prepay_Info_Show is already in the task, the
			// activities above it are cleared rather than a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
