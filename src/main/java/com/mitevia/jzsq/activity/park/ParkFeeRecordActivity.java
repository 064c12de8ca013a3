/*
 * Lists the user's parking payment records page by page, with pull-down refresh, pull-up loading,
 * a delete-all action and a link to the invoice screen. getInfo posts GetPaymentRecords from a
 * worker thread, sending the user id and pageIndex as MinID, and the Handler passes code 105
 * replies to parseInfo. parseInfo treats pageIndex 0 as a first page and builds a new adapter over
 * carList; any other value marks a further page, which is appended to carList. In both cases
 * pageIndex then becomes the id of the last record received. The header listener resets pageIndex
 * to 0 and empties carList before loading, and isHeaderRefresh tells which pull indicator to
 * complete.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.ParkFeeRecordAdapter;
import com.mitevia.jzsq.bean.CarBean;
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
 * @ClassName: ParkFeeRecordActivity
 * @Fuction: 停车缴费记录
 */
public class ParkFeeRecordActivity extends Activity implements View.OnClickListener {
	private static final String tag = ParkFeeRecordActivity.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageView ivDeleteRecord;
	private TextView Invoice;
	private ListView lvParkRecord;
	/**
	 * Shared by both paging paths and the adapter; a first page is added to it only when it is
	 * empty, either from creation or after the header listener has cleared it.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	private ParkFeeRecordAdapter parkRecordAdapter;

	private Handler handler;

	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;

	private View layAddCar;
	private PullToRefreshView pullToRefresh;
	/**
	 * Set by the header listener and cleared once its indicator is completed; completeRefresh
	 * reads it to choose between the header and the footer indicator.
	 */
	private boolean isHeaderRefresh = false;

	// 上一页最后一条记录的ID，0 表示第一页
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_park_fee_record);
		initViewAndSetListener();

		// Each reply closes the dialog. Only code 105 changes the list; it goes through parseInfo,
		// which also completes any pull refresh. For 103 and 107 the pull header or footer is
		// completed without changing the list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();

				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(ParkFeeRecordActivity.this,
							"没有绑定客户号");
					completeRefresh();
					break;

				case 105:
					parseInfo((String) msg.obj);
					break;

				case 107:
					ToastUtil.toastShort(ParkFeeRecordActivity.this,
							"" + msg.obj);
					completeRefresh();
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	// 解析 获取停车缴费记录 json数据
	private void parseInfo(String msg) {
		// Records are collected in a local list first, so the first-page and append branches below
		// can decide how to merge them into carList.
		CarBean bean = null;
		List<CarBean> list = new ArrayList<CarBean>();

		try {
			JSONArray jsonArr = new JSONObject(msg).getJSONArray("PaymentList");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);
				bean = new CarBean();
				bean.setCarId(jsonObj.optInt("id"));
				bean.setPayType(jsonObj.optInt("fromtype"));
				bean.setCardNo(jsonObj.optString("cardno"));
				bean.setCarNum(jsonObj.optString("carno"));
				bean.setPayAmount(jsonObj.optDouble("amount"));
				bean.setCarInDate(jsonObj.optString("intime"));
				bean.setCarOutDate(jsonObj.optString("outtime"));
				bean.setCarParkingLot(jsonObj.optString("parkname"));
				bean.setPayDate(jsonObj.optString("paytime"));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (pageIndex == 0) { // 首次加载或下拉刷新
			if (list == null || list.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				layAddCar.setVisibility(View.GONE);
				ToastUtil.toastShort(getApplicationContext(), "暂无停车缴费记录");
			} else {
				// For example, if the last record has id 41, pageIndex becomes 41 and the next
				// footer load sends MinID 41.
				pageIndex = list.get(list.size() - 1).getCarId();
				layAddCar.setVisibility(View.VISIBLE);
				carList.addAll(list);
				parkRecordAdapter = new ParkFeeRecordAdapter(this, carList);
				lvParkRecord.setAdapter(parkRecordAdapter);
			}
			// On the initial load isHeaderRefresh is false, so no indicator is completed here.
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {
			// pageIndex only becomes non-zero after a first page has created parkRecordAdapter,
			// which is why the adapter can be notified in this branch.
			layAddCar.setVisibility(View.VISIBLE);
			if (list == null || list.size() == 0) { // 判断-最底部
				ToastUtil.toastShort(this, "所有数据已加载完毕");
			} else {
				pageIndex = list.get(list.size() - 1).getCarId();
				carList.addAll(list);
				parkRecordAdapter.notifyDataSetChanged();
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	// 删除单条停车缴费记录
	public void deleteParkFeeRecord(int recordId) {
		// Sends {"ID": recordId} as DeletePaymentByID; no loading dialog is opened and carList is
		// not changed here.
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("ID", recordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = obj.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "DeletePaymentByID";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);
				}
			}).start();

		} else {
			ToastUtil.toastShort(this, "没有连接网络");
		}
	}

	// 删除所有停车缴费记录
	private void deleteAllParkFeeRecord() {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			try {
				// Sends StaticBean.USERID as it is stored, a string, whereas getInfo parses it
				// into an int.
				obj.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = obj.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "DeleteAllPaymentRecords";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 201, handler);
				}
			}).start();

		} else {
			ToastUtil.toastShort(this, "没有连接网络");
		}
	}

	// 测试数据
	private void generateTestInfo() {
		// Replaces carList with ten sample records: i = 0, 3, 6 and 9 become parking fees at a
		// sample car park and the rest become month card renewals, with amount i * 10, so from 0
		// to 90.
		carList.clear();
		for (int i = 0; i < 10; i++) {
			CarBean bean = new CarBean();
			if (i % 3 == 0) {
				bean.setCarFeeName("停车费_" + i);
				bean.setCarParkingLot("示例大厦二期停车场");
			} else {
				bean.setCarFeeName("月卡续费_" + i);
				bean.setCarParkingLot("月卡编号:Xyz00000" + i);
			}
			bean.setCarInDate("2016-08-09 16:50");
			bean.setCarOutDate("2016-08-09 16:5" + i);
			bean.setPayAmount(i * 10d);
			carList.add(bean);
		}
		Log.e(tag, "carSize=" + carList.size());

		parkRecordAdapter = new ParkFeeRecordAdapter(this, carList);
		lvParkRecord.setAdapter(parkRecordAdapter);
	}

	// 获取停车缴费记录
	private void getInfo() {
		// Without a network a toast is shown and a pull refresh that has already started is
		// completed.
		if (CommonUtils.isNetworkAvailable(this)) {
			startProgressDialog();

			JSONObject obj = new JSONObject();
			try {
				obj.put("UserId", Integer.parseInt(StaticBean.USERID));
				// pageIndex is 0 for a first page; otherwise it holds the id of the last record
				// already loaded.
				obj.put("MinID", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = obj.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetPaymentRecords";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();

		} else {
			ToastUtil.toastShort(this, "没有连接网络");
			completeRefresh();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		Invoice = (TextView) findViewById(R.id.tvFinish);
		Invoice.setText("开电子发票");
		Invoice.setVisibility(View.VISIBLE);
		Invoice.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("停车缴费记录");

		lvParkRecord = (ListView) findViewById(R.id.mListView);
		lvParkRecord.setDividerHeight(CommonUtils.dip2px(
				getApplicationContext(), 15));

		layAddCar = findViewById(R.id.layAddCar);
		layAddCar.setOnClickListener(this);
		ivDeleteRecord = (ImageView) findViewById(R.id.ivAddMonthCard);
		ivDeleteRecord.setImageResource(R.drawable.ic_delele_record);

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting pageIndex and emptying carList makes the reply take the
						// first-page path and replace the list. The adapter is notified at once so
						// the old rows disappear while the reload runs; it is still null before
						// the first page has arrived.
						pageIndex = 0;
						isHeaderRefresh = true;
						carList.clear();
						if (parkRecordAdapter != null) {
							parkRecordAdapter.notifyDataSetChanged();
						}
						getInfo();
					}
				});

		pullToRefresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Uses the current pageIndex, so the reply is appended after the records
						// already shown.
						getInfo();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack: // 返回
			finish();
			break;
		case R.id.layAddCar: // 删除所有记录
			CommonUtils.showInfoNoticeDialog(this, "您确定要删除全部记录吗？");
			CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.dismissInfoNoticeDialog();

					// The local list is cleared and redrawn at once, without waiting for the
					// server's reply to DeleteAllPaymentRecords; when nothing is loaded, only a
					// toast is shown.
					if (carList.size() > 0) {
						deleteAllParkFeeRecord();
						carList.clear();
						parkRecordAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.toastShort(getApplicationContext(),
								"暂无您的停车缴费记录");
					}
				}
			});
			break;
		// The title bar's text button, labelled in initViewAndSetListener, opens the invoice
		// screen.
		case R.id.tvFinish:
			Intent intent = new Intent (this,ParkInvoiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void startProgressDialog() {
		// The dialog is built lazily and dropped on dismiss, so a show that follows a stop builds
		// a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,
					0);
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

	/**
	 * Completes the pull indicator that matches the request in progress, and resets
	 * isHeaderRefresh after a header refresh so that the next completion goes to the footer.
	 */
	private void completeRefresh() {
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else {
			pullToRefresh.onFooterRefreshComplete();
		}
	}
}
