/*
 * Lists the user's parking payments that can still be invoiced, one page at a time, and lets the
 * user tick rows. It then passes the ticked payment ids and their rounded total to the invoice
 * form. onResume and a pull-down both reset the selection and MinID, and getInfo then posts a
 * request on a worker thread. The reply comes back through handler to parseInfo, which appends
 * rows to carList and moves MinID to the last row's id, so a pull-up fetches the next page. Every
 * tap goes through selectParkItem, which rebuilds CarIDList and TotalPayAmount from the rows'
 * select flags, so those two fields always mirror carList.
 */
package com.mitevia.jzsq.activity.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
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

/**
 * 停车电子发票：分页列出可开发票的停车缴费记录，勾选后把缴费ID列表和合计金额交给ParkInvoiceInfoActivity。
 */
public class ParkInvoiceActivity extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvFinish;
	private TextView tvTitle;
	private ListView mListView;
	/**
	 * Receives web service replies on the main thread. It is created in onCreate, which always
	 * runs before the first onResume request, so the worker thread never finds it null.
	 */
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private ParkInvoiceAdapter parkInvoiceAdapter;
	private PullToRefreshView pullToRefresh;
	private CheckBox cbAllSelect;
	private LinearLayout lyAllSelect;
	private TextView tv_invoicemoney;
	private Button bt_goinvoice;
	private String nameSpace;
	private String methodName;
	/**
	 * 0为第一页，之后为上一页最后一条记录的ID
	 */
	private int MinID = 0;
	/**
	 * True only while a pull-down request is in flight, so parseInfo and finishRefresh end the
	 * header indicator rather than the footer one.
	 */
	private boolean isHeaderRefresh = false;
	/**
	 * State of the select-all toggle. It is flipped before selectParkItem(-1) reads it to mark
	 * every row.
	 */
	private boolean isAllSelect = false;
	/**
	 * Ids of the ticked payments as strings, rebuilt from scratch by selectParkItem and sent
	 * unchanged as the "CarIDList" extra.
	 */
	private ArrayList<String> CarIDList = new ArrayList<String>();
	/**
	 * Unrounded sum of the ticked amounts; while it is 0.0 the next step is blocked.
	 */
	private Double TotalPayAmount = 0.0;
	/**
	 * Backing list for ParkInvoiceAdapter. Pages are appended to it, so rows keep their select
	 * flags across pull-up loads.
	 */
	private List<CarInvoiceBean> carList = new ArrayList<CarInvoiceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_park_invoice);
		initViewAndSetListener();
		// Every reply dismisses the loading dialog first. 105 carries the reply text in obj, 107
		// carries a message to show, and 103 shows a fixed prompt; the last two also end any
		// running refresh indicator.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(ParkInvoiceActivity.this, msg.obj + "");
					finishRefresh();
					break;
				case 103:
					ToastUtil.toastShort(ParkInvoiceActivity.this, "没有绑定客户号");
					finishRefresh();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 每次回到本页都清空选择并从第一页重新加载
	 */
	@Override
	protected void onResume() {
		// Rows are cleared and the adapter notified before the request, so old rows do not stay on
		// screen while the first page loads.
		carList.clear();
		if (parkInvoiceAdapter != null) {
			parkInvoiceAdapter.notifyDataSetChanged();
		}
		// Resetting MinID to 0 makes parseInfo take its first-page branch and install a fresh
		// adapter.
		MinID = 0;
		TotalPayAmount = 0.00;
		CarIDList.clear();
		isAllSelect = false;
		cbAllSelect.setChecked(isAllSelect);
		tv_invoicemoney.setText(TotalPayAmount.toString());
		getInfo();
		super.onResume();
	}

	/**
	 * Builds one bean per PaymentList entry with the opt getters, so a missing field becomes that
	 * getter's default instead of an exception.
	 */
	private void parseInfo(String obj) {
		List<CarInvoiceBean> list_1 = new ArrayList<CarInvoiceBean>();
		try {
			JSONObject jsonObj = new JSONObject(obj);
			JSONArray jsonArr = jsonObj.getJSONArray("PaymentList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				CarInvoiceBean car = new CarInvoiceBean();
				car.setCarId(item.optInt("id"));
				car.setPayType(item.optInt("fromtype"));
				car.setCardNo(item.optString("cardno"));
				car.setCarNum(item.optString("carno"));
				car.setPayAmount(item.optDouble("amount"));
				car.setCarParkingLot(item.optString("parkname"));
				car.setPayDate(item.optString("paytime"));
				list_1.add(car);
			}
			// MinID 0 means this reply is a first page, whether it came from onResume or from a
			// pull-down.
			if (MinID == 0) {
				if (list_1.size() != 0) {
					// Example: a page with ids 50, 48 and 45 leaves MinID at 45, which getInfo
					// sends on the next pull-up.
					MinID = list_1.get(list_1.size() - 1).getCarId();
					carList.addAll(list_1);
					// A new adapter is built for each first page; later pages only append rows and
					// notify the existing adapter.
					parkInvoiceAdapter = new ParkInvoiceAdapter();
					pullToRefresh.setVisibility(View.VISIBLE);
					mListView.setAdapter(parkInvoiceAdapter);
				} else {
					// An empty first page hides the whole pull view together with its list.
					pullToRefresh.setVisibility(View.GONE);
					ToastUtil.toastShort(getApplicationContext(), "暂无可开发票的停车缴费记录");
				}
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				// A later page. An empty one leaves MinID unchanged, so another pull-up repeats
				// the same request.
				if (list_1.size() != 0) {
					MinID = list_1.get(list_1.size() - 1).getCarId();
					carList.addAll(list_1);
					parkInvoiceAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.toastShort(ParkInvoiceActivity.this, "所有数据已加载完毕");
				}
				// Always ends the footer indicator here, since only a pull-up loads a later page.
				pullToRefresh.onFooterRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 负数位置按isAllSelect全选或全不选，否则切换该行；随后重算合计金额和缴费ID列表
	 */
	void selectParkItem(int position) {
		// Totals are rebuilt from every row's flag rather than adjusted, so they cannot drift from
		// carList.
		CarIDList.clear();
		TotalPayAmount = 0.00;
		if (position < 0) {
			for (int i = 0; i < carList.size(); i++) {
				carList.get(i).setSelect(isAllSelect);
			}
		} else {
			// position is used directly as a carList index; no header rows are added to the list
			// view here, so item positions match list indexes.
			carList.get(position).setSelect(!carList.get(position).isSelect());
		}
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).isSelect()) {
				TotalPayAmount += carList.get(i).getPayAmount();
				CarIDList.add(String.valueOf(carList.get(i).getCarId()));
			}
		}
		// Example: ticked amounts 12.5 and 7.3 sum to about 19.8 as a double; scale 2 with HALF_UP
		// gives the text "19.80".
		BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_invoicemoney.setText(bd.toString());
		// Redraws the rows so each check box matches its bean's flag.
		parkInvoiceAdapter.notifyDataSetChanged();
	}

	private void getInfo() {
		// When offline no request is made, and any running pull indicator is closed so the view
		// does not stay in its refreshing state.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			finishRefresh();
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// StaticBean.USERID must hold a decimal integer. Otherwise parseInt throws
				// NumberFormatException, which this JSONException catch does not handle.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("MinID", MinID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			nameSpace = "http://tempuri.org/";
			methodName = "GetParkPaymentRecordsToElect";
			// The network call runs off the main thread, and its result reaches handler as a
			// message.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}

	/**
	 * Ends whichever pull indicator applies. Without a pending header refresh it completes the
	 * footer, and that includes the plain onResume load.
	 */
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
		tvFinish = (TextView) findViewById(R.id.tvFinish);
		tvFinish.setText("开票历史");
		tvFinish.setVisibility(View.VISIBLE);
		tvFinish.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开电子发票");
		bt_goinvoice = (Button) findViewById(R.id.bt_goinvoice);
		bt_goinvoice.setOnClickListener(this);
		cbAllSelect = (CheckBox) findViewById(R.id.cbAllSelect);
		lyAllSelect = (LinearLayout) findViewById(R.id.lyAllSelect);
		lyAllSelect.setOnClickListener(this);
		tv_invoicemoney = (TextView) findViewById(R.id.tv_invoicemoney);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectParkItem(position);
			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down discards all rows and the whole selection, then reloads from the
				// first page.
				MinID = 0;
				isHeaderRefresh = true;
				isAllSelect = false;
				cbAllSelect.setChecked(isAllSelect);
				TotalPayAmount = 0.00;
				CarIDList.clear();
				tv_invoicemoney.setText(TotalPayAmount.toString());
				carList.clear();
				if (parkInvoiceAdapter != null) {
					parkInvoiceAdapter.notifyDataSetChanged();
				}
				getInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A pull-up reuses the current MinID, so it asks for the rows after the last one
				// shown.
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
			// With nothing ticked the total stays at the 0.0 set by the last reset, so the prompt
			// is shown instead of opening the form.
			if (TotalPayAmount == 0.0) {
				ToastUtil.toastShort(ParkInvoiceActivity.this, "请选择开发票的缴费记录");
			} else {
				// The total is sent as a two-decimal string, for example "19.80", together with
				// the id strings.
				BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
				intent = new Intent(ParkInvoiceActivity.this, ParkInvoiceInfoActivity.class);
				intent.putStringArrayListExtra("CarIDList", CarIDList);
				intent.putExtra("TotalPayAmount", bd.toString());
				startActivity(intent);
			}
			break;
		case R.id.tvFinish:
			intent = new Intent(this, ParkInvoiceHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.lyAllSelect:
			// Flipped before selectParkItem(-1) so that call marks every row with the new state;
			// with no rows, only the check box changes.
			isAllSelect = !isAllSelect;
			cbAllSelect.setChecked(isAllSelect);
			if (carList.size() != 0) {
				selectParkItem(-1);
			}
			break;
		}
	}

	private void startProgressDialog() {
		// Reuses an open dialog. stopProgressDialog nulls the field, so the next call builds a new
		// dialog.
		if (progressDialog == null) {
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

	/**
	 * 可开发票的停车缴费记录行
	 */
	class ParkInvoiceAdapter extends BaseAdapter {
		public int getCount() {
			return carList.size();
		}

		public Object getItem(int position) {
			return carList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without using convertView, and reads carList live
			// so selection changes show after notifyDataSetChanged.
			CarInvoiceBean car = carList.get(position);
			View view = LayoutInflater.from(ParkInvoiceActivity.this).inflate(
					R.layout.jz_item_park_invoice, null);
			CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
			TextView tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);
			TextView tvFeeNum = (TextView) view.findViewById(R.id.tvFeeNum);
			TextView tvParkingLot = (TextView) view.findViewById(R.id.tvParkingLot);
			TextView tvCarNum = (TextView) view.findViewById(R.id.tvCarNum);
			TextView tvPayDate = (TextView) view.findViewById(R.id.tvPayDate);
			// Pay type 2 is a month-card renewal: it shows the card number where other payments
			// show the parking lot name.
			if (car.getPayType() == 2) {
				tvFeeType.setText("月卡续费");
				tvParkingLot.setText("月卡卡号: " + car.getCardNo());
			} else {
				tvFeeType.setText("缴停车费");
				tvParkingLot.setText(car.getCarParkingLot());
			}
			// The amount uses Java's default double text, so 12.5 shows as 12.5 with the yuan
			// suffix, not 12.50.
			tvFeeNum.setText(car.getPayAmount() + "元");
			tvCarNum.setText("车牌号: " + car.getCarNum());
			tvPayDate.setText("缴费时间: " + DateUtil.getCommonDate(car.getPayDate()));
			cbSelect.setChecked(car.isSelect());
			return view;
		}
	}
}
