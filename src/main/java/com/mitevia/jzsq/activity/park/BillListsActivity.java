/*
 * Lists bills for electronic invoicing, loaded page by page from a web service, and lets the user
 * select some of them and go on to BillInfoActivity. getInfo sends UserId and the MinID cursor
 * from a background thread. The main-thread handler closes the progress dialog and hands the reply
 * to parseInfo, which appends the page to billList and moves MinID forward. selectParkItem
 * rebuilds TotalPayAmount and IDList from the select flags after every change. onResume and a
 * header pull reset the list, cursor and selection, and reload from the first page.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListsActivity extends Activity implements View.OnClickListener {

	private static final String tag = BillListsActivity.class.getSimpleName();

	private ImageButton ibBack;
	private TextView Invoice;
	private TextView tvTitle;
	private ListView mListView;
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private BillListAdapter BillListAdapter;
	private PullToRefreshView pullToRefresh;
	private CheckBox cbAllSelect;
	
	
	private String nameSpace;
	private String methodName;
	/**
	 * 0 means "load the first page" and sends parseInfo down its first-page branch; otherwise it
	 * holds the BillID of the last item loaded, which is sent as the cursor for the next page.
	 */
	private int MinID = 0;
	/**
	 * Tells finishRefresh and parseInfo whether to close the header indicator or the footer
	 * indicator.
	 */
	private boolean isHeaderRefresh = false;
	private LinearLayout lyAllSelect;
	private TextView tv_invoicemoney;
	private Button bt_goinvoice;

	private boolean isAllSelect = false;

	/**
	 * Rebuilt on each selectParkItem as comma-separated "type|id" pairs; for example, selected
	 * bills (type 1, id 10) and (type 3, id 12) give "1|10,3|12".
	 */
	private String IDList = "";
	

	/**
	 * Sum of the amounts of the selected bills; onClick treats exactly 0.0 as "nothing selected".
	 */
	private Double TotalPayAmount = 0.0;
	private List<BillBean> billList = new ArrayList<BillBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_bill);
		initViewAndSetListener();
		// Created on the main thread, so handleMessage runs on the UI thread; every message
		// dismisses the progress dialog first.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {


				case 105:
					// The reply body arrives as a String in msg.obj.
					parseInfo((String) msg.obj);
					break;
					
				case 107:
					// 打印网络错误返回信息
					ToastUtil.toastShort(BillListsActivity.this, msg.obj + "");
					// After a network error, closes whichever pull indicator is active so the list
					// does not stay in a refreshing state.
					finishRefresh();
					break;
				case 103:
					ToastUtil
							.toastShort(BillListsActivity.this, "没有绑定客户号");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and after returning from another screen. It drops the loaded bills
		// and any selection and restarts from MinID 0, so selections never carry over between
		// visits.
		billList.clear();
		if (BillListAdapter != null) {
			BillListAdapter.notifyDataSetChanged();
		}
		MinID = 0;
		TotalPayAmount = 0.00;
		isAllSelect = false;
		cbAllSelect.setChecked(isAllSelect);
		tv_invoicemoney.setText(TotalPayAmount.toString());
		getInfo();
		super.onResume();
	}

	// 解析单据数据
	private void parseInfo(String obj) {
		// The page is collected here and added to billList only after the whole array parses.
		// Because Type uses getInt, a missing Type throws, and that page is dropped without adding
		// any of its items.
		List<BillBean> list_1 = new ArrayList<BillBean>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(obj);
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				BillBean car = new BillBean();
				car.setBillID(item.optInt("ID"));
				car.setBillNo(item.optString("BillNo"));
				car.setDate(item.optString("Date"));
				car.setPayAmount(item.optDouble("Amount"));
				car.setType(item.getInt("Type"));
				list_1.add(car);
			}

			// First-page branch: a new adapter is built over billList; an empty reply hides the
			// pull view instead.
			if (MinID == 0) {
				if (list_1 != null && list_1.size() != 0) {
					// The last item's BillID becomes the cursor; for example, a page ending with
					// ID 48 makes the next request send MinID 48.
					MinID = list_1.get(list_1.size() - 1).getBillID();
					billList.addAll(list_1);
					BillListAdapter = new BillListAdapter(BillListsActivity.this, billList);
					pullToRefresh.setVisibility(View.VISIBLE);
					mListView.setAdapter(BillListAdapter);
				} else {

					pullToRefresh.setVisibility(View.GONE);
					ToastUtil.toastShort(getApplicationContext(),
							"暂无可开发票单据");
				}
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				// Later pages are appended to the existing adapter; an empty page means everything
				// has been loaded.
				if (list_1 != null && list_1.size() != 0) {
					MinID = list_1.get(list_1.size() - 1).getBillID();
					billList.addAll(list_1);
					BillListAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.toastShort(BillListsActivity.this, "所有数据已加载完毕");
				}
				pullToRefresh.onFooterRefreshComplete();
			}

		} catch (JSONException e) {
			// A parse failure only prints the stack trace and leaves billList unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * With a negative position, applies isAllSelect to every loaded bill; otherwise it toggles the
	 * one bill. It then recomputes the total and IDList from zero over all bills, so there is no
	 * stale state to undo.
	 */
	void selectParkItem(int position) {
		IDList ="";
		TotalPayAmount = 0.00;
		if (position < 0) {

			for (int i = 0; i < billList.size(); i++) {
				billList.get(i).setSelect(isAllSelect);
			}
		} else {
			if (billList.get(position).isSelect()) {
				billList.get(position).setSelect(false);
			} else {
				billList.get(position).setSelect(true);
			}
		}
		for (int i = 0; i < billList.size(); i++) {
			if (billList.get(i).isSelect()) {
				TotalPayAmount += billList.get(i).getPayAmount();
				if (TextUtils.isEmpty(IDList)) {

					IDList +=billList.get(i).getType()+"|"+billList.get(i).getBillID();
				} else {

					IDList +=","+billList.get(i).getType()+"|"+billList.get(i).getBillID();
				}
			}
		}
		// Rounds half-up to 2 places for display; for example, 10.1 + 20.2 held as the double
		// 30.299999... shows as "30.30".
		BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		tv_invoicemoney.setText(bd.toString());
		// Callers reach this only with a non-empty list, and parseInfo creates the adapter
		// together with the first non-empty page.
		BillListAdapter.notifyDataSetChanged();
	}

	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			finishRefresh();
		} else {
			startProgressDialog();
			final JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("MinID", MinID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPaymentRecordsToElect";
			// The network call runs off the main thread; its result comes back only through
			// handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);// 获取往期数据
				}
			}).start();
		}
	}

	private void finishRefresh() {
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else {
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("开票历史");
		Invoice.setVisibility(View.VISIBLE);
		Invoice.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("电子发票");

		bt_goinvoice = (Button) findViewById(R.id.bt_goinvoice);
		bt_goinvoice.setOnClickListener(this);
		
		cbAllSelect = (CheckBox) findViewById(R.id.cbAllSelect);
		lyAllSelect = (LinearLayout) findViewById(R.id.lyAllSelect);
		lyAllSelect.setOnClickListener(this);
		tv_invoicemoney = (TextView) findViewById(R.id.tv_invoicemoney);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setDividerHeight(CommonUtils.dip2px(
				getApplicationContext(), 15));
		// Row taps outside the adapter's click targets take the same toggle path as
		// EditClickListener.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectParkItem(position);
			}
		});

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Same reset as onResume, plus marking the refresh as a header refresh so
				// parseInfo closes the header indicator.
				MinID = 0;
				isHeaderRefresh = true;
				isAllSelect = false;
				cbAllSelect.setChecked(isAllSelect);
				TotalPayAmount = 0.00;
				tv_invoicemoney.setText(TotalPayAmount.toString());
				billList.clear();
				if (BillListAdapter != null) {
					BillListAdapter.notifyDataSetChanged();
				}
				getInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// With isAllSelect false, selectParkItem(-1) deselects every loaded bill and
				// resets the total to 0 before the next page is fetched.
				isAllSelect = false;
				cbAllSelect.setChecked(isAllSelect);
				if (billList != null && billList.size() != 0) {
					selectParkItem(-1);
				}
				getInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.bt_goinvoice:
			// An exact comparison works here because selectParkItem restarts the sum at 0.00, so
			// deselecting everything gives exactly zero.
			if (TotalPayAmount==0.0) {
				
				ToastUtil.toastShort(BillListsActivity.this,
						"请选择开发票的单据");
			} else {
				
				// Uses the same rounding as the on-screen total, so the amount passed on matches
				// what the user saw.
				BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				intent = new Intent(BillListsActivity.this,
						BillInfoActivity.class);
				intent.putExtra("IDList", IDList);
				intent.putExtra("TotalPayAmount", bd.toString());
				BillListsActivity.this.startActivity(intent);
			}
			break;
		case R.id.tvFinish:
			intent = new Intent(this, BillHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.lyAllSelect:
			// Flips the select-all state and applies it to every loaded bill through
			// selectParkItem(-1).
			if (isAllSelect) {
				isAllSelect = false;
			} else {
				isAllSelect = true;
			}
			cbAllSelect.setChecked(isAllSelect);
			if (billList != null && billList.size() != 0) {
				selectParkItem(-1);
			}
			break;
		}
	}
	

	private void startProgressDialog() {
		if (progressDialog == null) {
			// Created lazily; because stopProgressDialog nulls the field, each load gets a new
			// dialog.
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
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
