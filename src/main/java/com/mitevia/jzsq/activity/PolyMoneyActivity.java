/*
 * Shows the user's total points and a paged list of point records pulled from a web service.
 * getSomeIntegralInfo sends the current pageIndex from a worker thread, and the handler dismisses
 * the progress dialog and then routes message 105 to parseIntegralInfo. showPayBillInfo then
 * replaces the list for page 0 or appends to it for later pages. A header pull resets pageIndex to
 * 0, and a footer pull increments it. On failure, completeFailedRefresh steps pageIndex back so
 * the next footer pull asks for the same page again.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.IntegralAdapter;
import com.mitevia.jzsq.bean.IntegralBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;
import com.lanvezo.view.PullToRefreshView.OnFooterRefreshListener;
import com.lanvezo.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PolyMoneyActivity extends Activity implements OnClickListener {
	private static final String tag = PolyMoneyActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvTotalIntegral;
	private ListView lvIntegralInfo;

	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace;
	private String methodName;

	private IntegralAdapter integralAdapter;
	private PullToRefreshView pullToRefresh;
	/**
	 * Zero-based page number sent as PageIndex; 0 means the list is reloaded from scratch.
	 */
	private int pageIndex = 0;
	/**
	 * Set only by a header pull, so the header spinner is completed only when one is actually
	 * showing.
	 */
	private boolean isHeaderRefresh = false;
	private int totalIntegral;
	private List<IntegralBean> integralList = new ArrayList<IntegralBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_poly_money);

		initViewAndSetListener();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before the switch, so the dialog closes for any reply, error replies
				// included.
				stopProgressDialog();
				switch (msg.what) {
				case 107:
					ToastUtil.toastShort(PolyMoneyActivity.this, "" + msg.obj);
					completeFailedRefresh();
					break;
				case 103:
					ToastUtil.toastShort(PolyMoneyActivity.this, "没有绑定客户号");
					completeFailedRefresh();
					break;
				case 105:
					parseIntegralInfo((String) msg.obj);
					break;
				}
			}
		};
		getSomeIntegralInfo();

	}

	private void parseIntegralInfo(String obj) {
		try {
			List<IntegralBean> list = new ArrayList<IntegralBean>();
			if (obj != null) {
				JSONObject jsonObject = new JSONObject(obj);
				totalIntegral = jsonObject.optInt("CustomerIntegral");
				// getJSONArray throws if "Records" is missing; the catch below then skips both the
				// total and the list update.
				JSONArray jsonArray = jsonObject.getJSONArray("Records");
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject item = jsonArray.getJSONObject(j);
					IntegralBean integral = new IntegralBean();
					integral.setIntegralNo(item.optString("Number"));
					integral.setBillType(item.optString("NumberType"));
					integral.setIntegralCount(item.optInt("IntegralCount"));
					integral.setBigType(item.optInt("BigType"));
					integral.setSmallType(item.optInt("SmallType"));
					integral.setCreateTime(item.optString("CreateTime"));
					list.add(integral);
				}
			}
			// When obj is null, totalIntegral keeps its previous value, starting at 0, and an
			// empty list is passed on.
			tvTotalIntegral.setText(totalIntegral + "");
			showPayBillInfo(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void showPayBillInfo(List<IntegralBean> list) {
		// Example: the first load and any header pull use page 0, which clears the list and
		// rebinds a new adapter; a footer pull moves to page 1 and appends its records through
		// notifyDataSetChanged.
		if (pageIndex == 0) {
			integralList.clear();
			if (list == null || list.size() == 0) {
				// An empty first page hides the whole pull-to-refresh list rather than showing an
				// empty one.
				pullToRefresh.setVisibility(View.GONE);
				ToastUtil.toastShort(PolyMoneyActivity.this, "暂无积分");
			} else {
				pullToRefresh.setVisibility(View.VISIBLE);
				integralList.addAll(list);
				integralAdapter = new IntegralAdapter(PolyMoneyActivity.this, integralList);
				lvIntegralInfo.setAdapter(integralAdapter);
			}

			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {
			if (list == null || list.size() == 0) {
				// An empty later page means the last page was already loaded; pageIndex stays
				// where it is.
				ToastUtil.toastShort(PolyMoneyActivity.this, "所有数据已加载完毕");
			} else {
				integralList.addAll(list);
				integralAdapter.notifyDataSetChanged();
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	private void completeFailedRefresh() {
		if (pageIndex == 0) {
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {
			// Example: at page 2, a footer pull raises pageIndex to 3; if that request fails, it
			// goes back to 2, so the next pull asks for page 3 again.
			pageIndex--;
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	private void getSomeIntegralInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			// The no-network path rolls back the same way as a server error, so a footer pull made
			// offline does not skip a page.
			completeFailedRefresh();
		} else {
			startProgressDialog(null);
			nameSpace = "http://tempuri.org/";
			methodName = "GetIntegralRecord";
			JSONObject param = new JSONObject();
			try {
				// Sent as a number, so StaticBean.USERID must hold a decimal integer string here.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("PageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Uses code 202, the same code the profile screen uses for its point counts,
					// and the handler below processes the reply as message 105.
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

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("积分");

		tvTotalIntegral = (TextView) findViewById(R.id.tvTotalIntegral);

		lvIntegralInfo = (ListView) findViewById(R.id.lvRealList);

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageIndex = 0;
				isHeaderRefresh = true;
				getSomeIntegralInfo();
			}

		});
		pullToRefresh.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageIndex++;
				getSomeIntegralInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void startProgressDialog(String message) {
		// The message is applied only when a new dialog is created; stopProgressDialog sets the
		// field back to null, so every request creates a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			if (message == null) {
				progressDialog.setMessage("努力加载数据中...");
			} else {
				progressDialog.setMessage(message);
			}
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
