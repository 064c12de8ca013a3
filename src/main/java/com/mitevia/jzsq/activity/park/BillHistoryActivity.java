/*
 * Loads the user's invoice history page by page from the GetPropertyElectHistory web-service
 * method on a worker thread. It also opens a detail screen for a tapped record. The handler sends
 * code 105 replies to parseInfo, which decides between the first-page and next-page paths by the
 * MinID cursor. A header pull resets the cursor and the list, and a footer pull asks for the page
 * after the cursor. MinID, billList and isHeaderRefresh are shared by the listeners, the handler
 * and parseInfo, and finishRefresh reads isHeaderRefresh to stop the right pull indicator when a
 * request fails or cannot be sent.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists invoice records page by page. MinID 0 asks for the first page. After that it carries the
 * ID of the last record of the latest page into the next request.
 */
public class BillHistoryActivity extends Activity implements View.OnClickListener {
	private static final String tag = BillHistoryActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView Invoice;
	private ListView lvParkRecord;
	private BillHistoryAdapter BillHisAdapter;
	/**
	 * The adapter is given this same list, so appending here and calling notifyDataSetChanged
	 * updates the rows. The item click handler also indexes into it by position.
	 */
	private List<BillBean> billList = new ArrayList<BillBean>();
	private CustomProgressDialog progressDialog;
	private ProgressDialog dialog;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	private PullToRefreshView pullToRefresh;
	/**
	 * This is true from a header pull until its reply is handled. It chooses which pull indicator
	 * gets completed.
	 */
	private boolean isHeaderRefresh = false;
	private int MinID=0;
	private String Url="";
	private Handler mhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_park_invoice_his);
		dialog=new ProgressDialog(this);
		initViewAndSetListener();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is closed before any branch, so it is gone whatever code arrives.
				stopProgressDialog();
				switch (msg.what) {
				case 105://获取数据成功
					 parseInfo((String)msg.obj);
					break;
				case 103://没有绑定客户号
					ToastUtil.toastShort(BillHistoryActivity.this, "没有绑定客户号");
					// On failure codes finishRefresh stops the pull indicator, because parseInfo,
					// which would normally complete it, is not reached.
					finishRefresh();
					break;			
				case 107://失败
					ToastUtil.toastShort(BillHistoryActivity.this, msg.obj+"");
					finishRefresh();
					break;
	
				default:
					break;
				}
			}
		};
		// The first request is sent only after the handler and the views exist, because its reply
		// goes through the handler and parseInfo touches pullToRefresh and lvParkRecord.
		getInfo();
	}
	/**
	 * Each element of the "List" array becomes a BillBean through the opt getters, so a missing
	 * field becomes 0 or an empty string. If a JSONException happens partway through, the items
	 * parsed before it are still used.
	 */
	private void parseInfo(String obj){
        List<BillBean> mList = new ArrayList<BillBean>();       
        try {
			JSONObject jsonObj = new JSONObject(obj);
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				BillBean car = new BillBean();
				car.setBillID(item.optInt("ID"));
				car.setBillAmount(item.optString("Amount"));
				car.setTaxName(item.optString("TaxName"));
				car.setTaxCode(item.optString("TaxCode"));
				car.setTaxNo(item.optString("TaxNo"));
				car.setTaxNumber(item.optString("TaxNumber"));
				car.setDate(item.optString("TaxDate"));
				car.setBillPDF(item.optString("TaxUrl"));
				mList.add(car);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // MinID 0 marks a first page, from the initial load or a header pull. An empty first page
        // hides the pull view and shows a toast, and a non-empty one gets a new adapter over
        // billList.
        if(MinID==0){
        	if(mList==null || mList.size()==0){
				pullToRefresh.setVisibility(View.GONE);
				ToastUtil.toastShort(getApplicationContext(), "暂无发票历史记录");
			}else{
			    // The last record's ID becomes the cursor. For example, a page listed as IDs 40,
			    // 39, 38 makes the next request send MinID 38.
			    MinID=mList.get(mList.size()-1).getBillID();
	            billList.addAll(mList);
	            BillHisAdapter = new BillHistoryAdapter(this,billList);
	    		lvParkRecord.setAdapter(BillHisAdapter);
			}
        	// Only a header pull has a header indicator to complete. The initial load leaves it
        	// alone.
        	if(isHeaderRefresh){
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}    		
        }else{
        	// On a later page, an empty reply leaves MinID unchanged, so another footer pull sends
        	// the same cursor again. The footer indicator is completed in both cases.
        	if(mList==null || mList.size()==0){
        		ToastUtil.toastShort(this, "所有数据已加载完毕");
			}else{
			    MinID=mList.get(mList.size()-1).getBillID();
	            billList.addAll(mList);
	            BillHisAdapter.notifyDataSetChanged();
			}
        	pullToRefresh.onFooterRefreshComplete();
        }
	}
	/**
	 * 获取数据
	 */
	private void getInfo() {
		// Without a network no request is sent, and finishRefresh stops whichever pull indicator
		// started this call.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			finishRefresh();
		} else {
			startProgressDialog();

			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				// The current cursor is sent as is, and 0 asks for the first page.
				param.put("MinID", MinID);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPropertyElectHistory"; //获取发票记录
			new Thread(new Runnable() {

				@Override
				public void run() {
					// This call blocks on the worker thread, and the reply comes back through
					// handler on the UI thread.
					WebServiceUtil.getServiceResponse(nameSpace, methodName
							, strEntity, 202, handler);

				}
			}).start();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);;
		ibBack.setOnClickListener(this);
		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("开票详情");
		Invoice.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("发票记录");
		lvParkRecord = (ListView) findViewById(R.id.mListView);
		lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15));
		lvParkRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                Intent intent=new Intent(BillHistoryActivity.this,BillHistoryInfoActivity.class);
                // The position maps directly into billList because the adapter shows that same
                // list. The record's BillID goes to the detail screen as the int extra "ID".
                intent.putExtra("ID",billList.get(position).getBillID());
                startActivity(intent);
			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Setting MinID back to 0 makes parseInfo take the first-page path and replace the
				// adapter. The list is cleared first so the rows already loaded are not appended
				// again.
				MinID=0;
				isHeaderRefresh = true;
				billList.clear();
				// the adapter only exists once a first page has loaded
				if(BillHisAdapter != null){
					BillHisAdapter.notifyDataSetChanged();
				}
				getInfo();
			}
		});		
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The current MinID is sent. If no first page has loaded yet, MinID is still 0 and
				// the reply is handled as a first page.
				getInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvFinish:
			Intent intent=new Intent(this,ParkInvoiceHisInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 显示等待对话框
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}

		progressDialog.show();
	}

	/**
	 * After the initial load, which no pull started, isHeaderRefresh is false, so the footer
	 * indicator is the one completed.
	 */
	private void finishRefresh() {
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else {
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/**
	 * 关闭等待对话框
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
