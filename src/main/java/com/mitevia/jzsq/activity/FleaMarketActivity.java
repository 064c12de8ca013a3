/*
 * Shows a paged, pull-to-refresh list of flea market goods loaded from a web service.
 * getSomePublishInfo builds the request from pageIndex and the stored search filters, then calls
 * WebServiceUtil on a worker thread. The reply comes back through handler, which dismisses the
 * progress dialog and then either fills the list through parseGoodsInfo and showGoodsInfo or shows
 * a toast and calls completePullAfterFailure. pageIndex is shared state: a pull-down resets it to
 * 0, a pull-up increments it, and a failed pull-up decrements it again. A search screen returns
 * its result through onActivityResult, which parses it straight into the list and keeps the
 * filters for later page requests.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.GoodsAdapter;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.IConstant;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ItemFourThumbnailView;
import com.lanvezo.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:跳蚤市场
 * 
 */
public class FleaMarketActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used when the request parameters are printed.
	 */
	private static final String tag = "FleaMarketActivity";
	private ImageButton ibBack, ibPublish, ibSearch;
	private TextView tvTitle;
	private ListView lvGoodsInfo;
	private ImageView ivNoData;
	private View layTitle,view_line;
	private PullToRefreshView pullToRefresh;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	/**
	 * nameSpace and methodName are assigned just before each request and read by the worker
	 * thread. A non-empty searchResult switches later requests from the default filters to the
	 * stored search filters.
	 */
	private String nameSpace, methodName,searchResult;
	/**
	 * A pageIndex of 0 means the reply replaces the list, and any higher value means it is
	 * appended. selectedCategoryId is only set from a search result.
	 */
	private int pageIndex = 0, selectedCategoryId;
	/**
	 * isHeaderRefresh is true only while a pull-down request is pending, so that its header
	 * indicator is closed when the reply or the failure arrives.
	 */
	private boolean isHeaderRefresh = false,isCurrentCommunity;
	/**
	 * Backing list shared with the adapter. The item click handler reads goods ids from it by row
	 * position.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private GoodsAdapter goodsAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_pull_to_refresh_list_activity);

		initViewAndSetListener();
		// Must be assigned before getSomePublishInfo runs, because the worker thread hands this
		// handler to getServiceResponse to post its reply. It is created on the main thread, so
		// the UI code in handleMessage runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed for every reply, whatever its message code.
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 请求成功
					parseGoodsInfo((String) msg.obj);
					break;
				case 103://没有绑定客户号
					ToastUtil.toastShort(FleaMarketActivity.this, "没有绑定客户号");
					// Closes whichever pull indicator is open and undoes a pull-up page increment.
					completePullAfterFailure();
					break;
				case 107:// 请求失败
					ToastUtil.toastShort(FleaMarketActivity.this, "" + msg.obj);
					completePullAfterFailure();
					break;
				}
			}
		};
		getSomePublishInfo();
	}

	/** 解析货品数据 */
	private void parseGoodsInfo(String result) {
		try {
			// On a JSONException the error is only printed and the list stays as it was.
			List<GoodsBean> list = SQTUtil.getGoodsList(result);
			showGoodsInfo(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 显示所有已发布 货品信息 */
	private void showGoodsInfo(List<GoodsBean> list) {
		// Example: after a pull-down sets pageIndex to 0, the old rows are cleared and replaced by
		// the new page.
		if (pageIndex == 0) {// 表示刷新
			goodsList.clear();
			// An empty first page hides the list and the divider line and shows the placeholder
			// image.
			if (list == null || list.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);
				ivNoData.setImageResource(R.drawable.jz_no_flea_market_info);
			} else {
				pullToRefresh.setVisibility(View.VISIBLE);
				ivNoData.setVisibility(View.GONE);
				goodsList.addAll(list);
				// A new adapter is bound to the same goodsList every time page 0 loads.
				goodsAdapter = new GoodsAdapter(FleaMarketActivity.this, goodsList);
				lvGoodsInfo.setAdapter(goodsAdapter);
			}
			// Only a pull-down opens the header indicator; the first load and search results do
			// not.
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {// 表示加载更多
			// An empty later page only shows a toast. pageIndex keeps its incremented value.
			if (list == null || list.size() == 0) {
				ToastUtil.toastShort(FleaMarketActivity.this, "所有数据已加载完毕");
			} else {
				goodsList.addAll(list);
				// Relies on the adapter created when page 0 loaded.
				goodsAdapter.notifyDataSetChanged();
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/** 从服务端获取所有已发布的 跳蚤市场货品信息 */
	private void getSomePublishInfo() {
		// When offline, no request is sent, and any open pull indicator is closed as if the
		// request had failed.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			completePullAfterFailure();
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				param.put("PageIndex", pageIndex);
				// With no search result (null or empty), requests use IsCurrent true and
				// CategoryID 0. Otherwise they use the values from the last search.
				if(TextUtils.isEmpty(searchResult)){
					param.put("IsCurrent", true);
					param.put("CategoryID", 0);
				}else{
					param.put("IsCurrent", isCurrentCommunity);
					param.put("CategoryID", selectedCategoryId);
				}
				param.put("MarketType", 0);// 0表示跳蚤市场信息
				param.put("communityID",CommonUtils.getDefaultCommunity(this).getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Serialised before the thread starts so the worker only reads a final string.
			final String strEntity =param.toString();
			Log.e(tag, "param="+strEntity.toString());
			// The network call runs off the UI thread, and its result comes back only through
			// handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		// The layout's generic menu button is reused here as the publish button.
		ibPublish = (ImageButton) findViewById(R.id.ibMenu);
		ibPublish.setVisibility(View.VISIBLE);
		ibPublish.setImageResource(R.drawable.jz_tianjia_selector);
		ibPublish.setOnClickListener(this);
		
		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		ibSearch.setVisibility(View.VISIBLE);
		ibSearch.setImageResource(R.drawable.jz_sousuo_selector);
		ibSearch.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("跳蚤市场");
		
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		view_line=findViewById(R.id.view_line);
		layTitle=findViewById(R.id.layTitle);
		lvGoodsInfo = (ListView) findViewById(R.id.lvRealList);
		lvGoodsInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Reads the thumbnail view inside the clicked row and sends its adList, together
				// with the goods id, to the detail screen.
				ItemFourThumbnailView gridImageLayout= (ItemFourThumbnailView) v.findViewById(R.id.severalThumbnailView);
				Intent it = new Intent(FleaMarketActivity.this, GoodsDetailActivity.class);
				it.putExtra("goodsId", goodsList.get(position).getGoodsId());
				// GoodsDetailActivity reads this back with getSerializableExtra("adList").
				it.putExtra("adList", (Serializable)gridImageLayout.adList);
				startActivity(it);	
			}
		});

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down always restarts from the first page.
				pageIndex = 0;
				isHeaderRefresh = true;
				getSomePublishInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is advanced before the request. completePullAfterFailure steps it back
				// if the request fails.
				pageIndex++;
				getSomePublishInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.ibMenu:
			// layTitle is passed as the view the publish dialog is shown against.
			CommonUtils.showPublishInfoDialog(this, layTitle);
			break;
		case R.id.ibSearch:
			// RequestCode_Goods_Search_Condition must match the case in onActivityResult.
			startActivityForResult(new Intent(this, GoodsSearchActivity.class),IConstant.RequestCode_Goods_Search_Condition);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IConstant.RequestCode_Goods_Search_Condition:
			if(resultCode==Activity.RESULT_OK){
				// Resetting to page 0 makes showGoodsInfo replace the list with the search result.
				pageIndex=0;
				// If the extras are missing, the defaults are true and -1.
				isCurrentCommunity=data.getBooleanExtra("isCurrentCommunity", true);
				selectedCategoryId=data.getIntExtra("selectedCategoryId",-1);
				searchResult=data.getStringExtra("searchResult");
				// No new request is sent: the returned string is parsed directly as a goods list.
				// The stored filters then apply to later page loads.
				parseGoodsInfo(searchResult);
			}
			break;

		}
	}

	private void startProgressDialog() {
		// Created lazily. stopProgressDialog sets it to null, so each start after a stop builds a
		// new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/** 请求未成功时结束下拉/上拉状态，上拉时恢复页码 */
	private void completePullAfterFailure() {
		// Example: a pull-up moves pageIndex from 1 to 2, and on failure it goes back to 1, so the
		// next pull-up asks for page 2 again. On the first load (page 0, no header refresh)
		// nothing needs closing.
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else if (pageIndex > 0) {
			pageIndex--;
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Set to null so the next startProgressDialog creates a fresh dialog.
			progressDialog = null;
		}
	}

}
