/*
 * Shows the current user's visitor pass history as a paged list with pull-to-refresh. Each request
 * sends UserId and the current pageIndex from a worker thread in getValue. The main-thread handler
 * then either parses the rows in parseVisitorPassInfo or reports the error and rolls state back in
 * onRequestFailed. Pulling down resets pageIndex to 0 and clears the list; pulling up advances
 * pageIndex and appends the next page. isHeaderRefresh tells the completion code which refresh
 * indicator to close, and tapping a row opens PassCodeActivity with that row's bean.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.VisitorPassHistoryAdapter;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorPassHistoryActivity extends Activity implements OnClickListener {
	private static final String tag = "VisitorPassHistoryActivity";
	private PullToRefreshView pullToRefresh;
	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageView ivNoData;
	private ListView lvVisitorPassHistory;
	private VisitorPassHistoryAdapter visitorPassAdapter;
	/**
	 * Shared backing list for the adapter; page 0 and every later page are appended to this same
	 * list, so rows appear in load order.
	 */
	private List<VisitorPassBean> visitorPassList = new ArrayList<VisitorPassBean>();
	private String  methodName,nameSpace;
	private String replyText;
	private Handler handler;
	/**
	 * Zero-based page number sent as pageIndex; the header listener resets it to 0 and the footer
	 * listener increments it before requesting.
	 */
	private int pageIndex = 0;//刷新页码
	/**
	 * Set only by the header-refresh listener and cleared once the header indicator is closed,
	 * either after page 0 is parsed or in onRequestFailed.
	 */
	private boolean isHeaderRefresh = false;//下拉刷新
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_pull_to_refresh_list_activity);
		initViewAndSetListener();
		// Created on the main thread, so work posted from the request thread runs here. Every
		// message first dismisses the progress dialog. 105 carries the raw response string and 107
		// carries the server's ErrorMessage or a local failure text.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(VisitorPassHistoryActivity.this, "没有绑定客户号");
					break;
				case 105:
					parseVisitorPassInfo((String)msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(VisitorPassHistoryActivity.this, msg.obj+"");
					onRequestFailed();
					break;
				}
			}
			};
			// The handler must already exist here, because getValue's worker thread posts its
			// result to it.
			getSomeVisitorPassHistory();
	}
	
	
	/******************************************************************* 
	* 方法用途: 根据返回信息判断，并提示用户 
	*******************************************************************/
	private void parseVisitorPassInfo(String response) {
		// Stays null if parsing throws, which the checks below treat the same as an empty page.
		List<VisitorPassBean> moreVisitorPassList = null;
		try {
			moreVisitorPassList=SQTUtil.getVisitorPassList(response);
			Log.e(tag, "visitorPassList="+visitorPassList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page 0 builds a fresh adapter over the shared list; later pages only notify the existing
		// adapter.
		if(pageIndex==0){
			if(null != moreVisitorPassList && moreVisitorPassList.size() != 0){//请求到数据
				visitorPassList.addAll(moreVisitorPassList);
				visitorPassAdapter = new VisitorPassHistoryAdapter(VisitorPassHistoryActivity.this, visitorPassList);
				lvVisitorPassHistory.setAdapter(visitorPassAdapter);
				
			}else{
				// An empty first page hides the whole refresh view and shows the no-data image in
				// its place.
				pullToRefresh.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);
				ivNoData.setImageResource(R.drawable.jz_no_visitor_pass);
			}
			if(isHeaderRefresh){//下拉刷新
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		}
		else{//上拉刷新
			if(null != moreVisitorPassList && moreVisitorPassList.size() != 0){//请求数据完成
				visitorPassList.addAll(moreVisitorPassList);
				visitorPassAdapter.notifyDataSetChanged();
			}
			else{
				// An empty later page ends paging with a toast; pageIndex is not rolled back on
				// this path.
				ToastUtil.toastShort(this, "所有数据已加载完毕");
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}
	
	
	
	private void getSomeVisitorPassHistory() {
		// Without a network no dialog is opened and no request is sent; onRequestFailed only
		// closes whichever refresh indicator is pending.
		if (!CommonUtils.isNetworkAvailable(this)) { 
			ToastUtil.toastShort(this, "没有连接网络");
			onRequestFailed();
		}else{
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetVisitBillList";
			org.json.JSONObject param = new org.json.JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);		
				// pageIndex is read at call time, so listeners must update it before calling this
				// method.
				param.put("pageIndex",pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = param.toString();
			System.out.println(strEntity+"-----------------------------");

			getValue(StaticBean.URL,nameSpace,methodName,strEntity);
		}
		
	}
	
	
	/**
	 * Posts 105 only when the response is non-null and parses; a failed call, a null or unparsable
	 * response posts 107. IsSuccess is compared as the
	 * string "true", and anything else is reported through 107.
	 */
	private void getValue(final String url,final String nameSpace ,final String methodName,final String param){
		// CallWebService blocks, so it runs off the main thread, and results reach the UI only
		// through handler messages.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace,methodName, param);
					Log.e(tag, "replyText="+replyText);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String success = item.optString("IsSuccess");
							String errorMsg = item.optString("ErrorMessage");
							String total = item.optString("Total");
							Log.e(tag, "Total="+total);
							if (success.equals("true")) {
								handler.obtainMessage(105,replyText).sendToTarget();
							}else{
								handler.obtainMessage(107,errorMsg).sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(107,"加载数据失败").sendToTarget();
						}
					} else {
						handler.obtainMessage(107,"加载数据失败").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(107,"加载数据失败").sendToTarget();
				}
			}
		});
		thread.start();
	
	}
	
	/**
	 * 初始化View控件及设置监听器
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("访客通行历史记录");
		lvVisitorPassHistory = (ListView) findViewById(R.id.lvRealList);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        lvVisitorPassHistory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent passIntent = new Intent(VisitorPassHistoryActivity.this, PassCodeActivity.class);
				// The cast throws ClassCastException at runtime unless VisitorPassBean implements
				// Serializable. position indexes visitorPassList directly because the adapter is
				// built over that same list.
				passIntent.putExtra("passInfo", (Serializable) visitorPassList.get(position));
				startActivity(passIntent);
			}
        });
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {  
        	@Override
        	public void onHeaderRefresh(PullToRefreshView view) {  
        		pageIndex=0;
        		isHeaderRefresh = true;
        		// Clearing and notifying before the request removes stale rows at once; the page 0
        		// response then builds a new adapter.
        		visitorPassList.clear();
        		if (visitorPassAdapter != null) {
        			visitorPassAdapter.notifyDataSetChanged();
        		}
        		getSomeVisitorPassHistory();
        	}
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Incremented before the request; onRequestFailed decrements it again if the
				// request fails.
				pageIndex++;
				getSomeVisitorPassHistory();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();break;
		}
	}
	
	
	/*******************************************************************
	* 方法用途:显示ProgressDialog 
	*******************************************************************/
	private void startProgressDialog() {
		// The dialog is created lazily and then reused; stopProgressDialog nulls it, so each
		// request after a dismissal builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	
	/*******************************************************************
	 * 方法用途:关掉ProgressDialog 
	 * ********************************************************************/
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Example: a footer pull on page 1 raises pageIndex to 2, and on failure it drops back to 1,
	 * so the next pull asks for page 2 again. On a first load at page 0 without a header refresh,
	 * nothing changes.
	 */
	private void onRequestFailed() {
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else if (pageIndex > 0) {
			pageIndex--;
			pullToRefresh.onFooterRefreshComplete();
		}
	}
}
