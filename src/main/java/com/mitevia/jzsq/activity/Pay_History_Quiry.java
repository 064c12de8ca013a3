/*
 * Queries the property payment history for one room and date range, and lists the records.
 * findViews reads ymd, endymd and roomid from the launching Intent. getData posts message 0 to
 * show progress and builds a JSON parameter object from the user id in StaticBean, the room and
 * the dates. getValue then calls the GetPaymentHistory web method on a worker thread. A successful
 * reply is parsed by getComp on a second thread into paylist, which those threads and the
 * main-thread handlers share. Message 4 forwards paylist to MyHandler, which fills the ListView
 * through Pay_History_Show_Adapter. Tapping a row opens Pay_Info_Show with that record's fields.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.mitevia.jzsq.adapter.Pay_History_Show_Adapter;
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

public class Pay_History_Quiry extends Activity
{
	ListView mGridView;
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft, txtsucmail;
	private Intent intent;
	private MyHandler handler;
	private Handler handlers;
	private CustomProgressDialog progressDialog;
	private List<ArrearageBean> paylist,listshow;
	private ArrearageBean arr;
	Pay_History_Show_Adapter adapters;
	/**
	 * roomid starts as "0", but findViews overwrites it with the "roomid" extra, which is null
	 * when absent.
	 */
	private String methodName, nameSpace, replyText = null, result = null,ymd = null,endymd = null,roomid = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_history_quiry);
		listshow = new ArrayList<ArrearageBean>();
		findViews();

		// Message codes: 0 shows progress, 1 closes it, 2 toasts the server's ErrorMessage, 3
		// reports an empty reply, and 4 hands paylist to MyHandler. Codes 1 to 3 end by calling
		// stopProgressDialog to dismiss the progress dialog.
		handlers = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 0:// 显示进度条
					
					startProgressDialog();
				
				break;
				case 1:
					stopProgressDialog();
					break;
				case 2:// 失败
				
					Toast.makeText(Pay_History_Quiry.this, ""+result, 3000).show();
					stopProgressDialog();
				break;
				
				
				
				case 3:// 没有消息提示~
					Toast.makeText(Pay_History_Quiry.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
				break;
				case 4:
				
					// The cast needs the list returned by SQTUtil to be Serializable, otherwise it
					// throws a ClassCastException.
					Message message=new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) paylist);
					message.setData(bundle);
					handler.sendMessage(message);
					
				break;
				
				
				default:
					break;
				}
			}
		};
		handler = new MyHandler();

		getData();
	}

	// 控件初始化
	public void findViews()
	{
		// The launch Intent is kept in a field. ClickItem later reuses it for Pay_Info_Show, so
		// the extras from this launch travel along unless they are overwritten.
		intent=new Intent();
		intent=getIntent();
		
		String typess = intent.getStringExtra("type");
		 ymd = intent.getStringExtra("ymd");
		 endymd= intent.getStringExtra("endymd");
		 roomid = intent.getStringExtra("roomid");
		 
		
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("物业缴费记录");

		
		// Converts 15 dp to pixels for the row spacing; at a density of 2.0 this gives 30 px. The
		// divider drawable is null, so the rows are separated by empty space only.
		int devide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		mGridView = (ListView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setDivider(null);
		mGridView.setDividerHeight(devide);
		mGridView.setOnItemClickListener(new ClickItem());
			
	}

	/**
	 * Runs the web service call on its own thread. replyText and result are written here and read
	 * later by the main-thread handler.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// A null reply leads to message 3. Any non-null reply is parsed as a JSON
					// object.
					replyText = WebServiceUtil.CallWebService(urls,nameSpaces, methodNames, paramss);
					if (replyText != null)
					{
						
						Log.e("cyx", replyText);
						try
						{
							JSONObject item = new JSONObject(replyText);
							// optString returns "" for a missing key, so a reply without IsSuccess
							// counts as a failure. result keeps ErrorMessage, possibly "", for the
							// toast in message 2.
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true"))
							{
								getComp(replyText);
							} else
							{
								handlers.sendEmptyMessage(2);
							}
						}
						catch (Exception e1)
						{
							// A reply that is not valid JSON is only printed, and no handler
							// message is sent.
							System.out.println(e1+"-e----------------------------");
							e1.printStackTrace();
						}
					} else
					{
						handlers.sendEmptyMessage(3);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs the parsing on another thread and replaces paylist with the parsed records. A non-empty
	 * list leads to message 4. An empty one leads to message 2, which toasts the ErrorMessage read
	 * from the successful reply. A JSONException is only printed.
	 */
	public void getComp(final String str)
	{

		new Thread(new Runnable()
		{
			public void run()
			{

				try
				{
					paylist = new ArrayList<ArrearageBean>();
					paylist = SQTUtil.getPaymentHistory(str);
					System.out.println(paylist+"简洁的=-=-=-="+str);
					
					if (paylist.size() > 0)
					{
						handlers.sendEmptyMessage(4);
					}
					else{
						handlers.sendEmptyMessage(2);
					}
					
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				

			}
		}).start();
	}
	
	

	/**
	 * 设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++)
		{ // listAdapter.getCount()获得子项的个数
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度 //params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Pay_History_Quiry.this.finish();
		}
	}

	/**
	 * The message 0 is sent from a separate thread, but the Handler still runs startProgressDialog
	 * on the main thread.
	 */
	public void getData()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				handlers.sendEmptyMessage(0);
			}
		}).start();
		
		nameSpace = "http://tempuri.org/";
		methodName = "GetPaymentHistory";
		String userid =StaticBean.USERID;
		
		// The keys userid, HouseId, StartDate and EndDate form the parameter string that is passed
		// to CallWebService.
		final JSONObject param = new JSONObject();
		try
		{
			param.put("userid",userid);
			param.put("HouseId",roomid);
			param.put("StartDate",ymd);
			param.put("EndDate", endymd);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String se = param.toString();
		System.out.println(se+"-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	/**
	 * 关闭进度条
	 */
	@Override
	protected void onDestroy()
	{
		stopProgressDialog();
		super.onDestroy();
	}

	private void startProgressDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	class GetRoom implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{

			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	}
	
	// 点击某条缴费记录
	class ClickItem implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// arg2 is the tapped row's position, used directly as an index into paylist, the same
			// records the adapter was given. The record's "type" replaces the type extra from this
			// activity's launch. Pay_Info_Show reads totalAmount with getDoubleExtra, so it shows
			// 0 unless getTotalAmount returns a double.
			intent.setClass(Pay_History_Quiry.this,Pay_Info_Show.class);
			
			intent.putExtra("billNo", paylist.get(arg2).getBillNo());
			intent.putExtra("house", paylist.get(arg2).getHouse());
			intent.putExtra("tollItem", paylist.get(arg2).getTollItem());
			intent.putExtra("date",paylist.get(arg2).getDate());
			intent.putExtra("amount", paylist.get(arg2).getAmount());
			intent.putExtra("type", paylist.get(arg2).getType());
			intent.putExtra("settleType", paylist.get(arg2).getSettleType());
			intent.putExtra("shouldDate", paylist.get(arg2).getShouldDate());
			intent.putExtra("calcDate", paylist.get(arg2).getCalcDate());
			intent.putExtra("totalAmount", paylist.get(arg2).getTotalAmount());

			
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing Pay_Info_Show in the task has the
			// activities above it cleared instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			
		}
	}

	/**
	 * Receives the list as the Serializable "list" in the message Bundle. A null or empty list
	 * leaves the ListView without an adapter. The progress dialog is dismissed either way.
	 */
	class MyHandler extends Handler
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = new Bundle();
			bundle = msg.getData();
			List<ArrearageBean> list = (List<ArrearageBean>) bundle.getSerializable("list");
			
			if (list != null && list.size() > 0)
			{
				adapters = new Pay_History_Show_Adapter(Pay_History_Quiry.this,list);
				mGridView.setAdapter(adapters);
				
			}
			
			stopProgressDialog();
		}
		
	}
}
