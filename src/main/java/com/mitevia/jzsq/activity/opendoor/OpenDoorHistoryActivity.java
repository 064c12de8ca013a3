/*
 * Loads the signed-in user's door-opening records from a SOAP web service, page by page, and shows
 * them in a pull-to-refresh list. getSomeVisitorPassHistory builds a JSON request from the user id
 * and the MaxId cursor. getValue calls the service on a worker thread, stores the returned MaxId
 * and posts the reply to the main-thread handler. The handler closes the progress dialog and
 * passes successful replies to parseVisitorPassInfo, which adds the rows to opendoorList, the list
 * the adapter shows. Pull-down resets the cursor so the next reply replaces the rows, and pull-up
 * fetches another page only when the last one was full.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.app.Activity;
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

import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开门记录
 */
public class OpenDoorHistoryActivity extends Activity implements View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;
	private ListView lvVisitorPassHistory;
	private PullToRefreshView pullToRefresh;
	private ImageView ivNoData;
	private List<OpenDoorBean> opendoorList = new ArrayList<OpenDoorBean>();
	private CustomProgressDialog progressDialog;
	private OpenDoorHistoryAdapter OpenDoorAdapter;
	private String nameSpace, methodName, replyText;
	private Handler handler;
	private static final String tag = "OpenDoorHistoryActivity";
	/**
	 * Paging cursor sent as MaxId. It is 0 for the first page and is overwritten with each reply's
	 * MaxId before that reply is parsed.
	 */
	private int MaxId = 0;
	List<OpenDoorBean> list = null;
	/**
	 * Set by pull-down refresh so the next parsed response replaces the rows. Cleared after each
	 * response message.
	 */
	private boolean clearOnLoad = false;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_opendoorhis);
		initViewAndSetListener();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every outcome ends the request, so the dialog is closed first.
				// stopProgressDialog also drops the dialog, so the next request builds a new one.
				stopProgressDialog();
				switch (msg.what) {
					case 103:
						ToastUtil.toastShort(OpenDoorHistoryActivity.this,"没有绑定客户号");
						break;
					case 105:
						parseVisitorPassInfo((String)msg.obj);
						break;
					case 107:
						ToastUtil.toastShort(OpenDoorHistoryActivity.this,""+msg.obj);
						break;
					// Reached by the empty message 0 that getValue posts when the call fails, the
					// reply is null or its JSON cannot be read, so both refresh indicators are
					// released.
					default:
						pullToRefresh.onHeaderRefreshComplete();
						pullToRefresh.onFooterRefreshComplete();
						break;
				}
				// Reset after failures too, so a failed pull-down does not make a later page
				// replace the list.
				clearOnLoad = false;
			}
		};
		getSomeVisitorPassHistory();
	}

	
	private void parseVisitorPassInfo(String response) {
		try {
			list = SQTUtil.getOpenDoorHistoryList(response);
			Log.e(tag, "visitorPassList=" + opendoorList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Clearing happens before the empty check, so a refresh whose reply has no rows leaves the
		// list empty rather than stale.
		if (clearOnLoad) {
			opendoorList.clear();
			if (OpenDoorAdapter != null) {
				OpenDoorAdapter.notifyDataSetChanged();
			}
		}
		if (list == null || list.size() == 0) {
			pullToRefresh.onHeaderRefreshComplete();
			pullToRefresh.lockPullUpRefresh();
			ToastUtil.toastShort(this, "所有数据已加载完毕");
		} else {
			pullToRefresh.onFooterRefreshComplete();
			pullToRefresh.onHeaderRefreshComplete();
			// A page of fewer than 20 rows, or a reply with MaxId 0, counts as the last page. With
			// 12 rows pull-up is locked; with 20 rows and MaxId 57 it stays open and the next
			// request sends 57.
			if (MaxId == 0 || list.size() < 20) {
				pullToRefresh.onHeaderRefreshComplete();
				pullToRefresh.lockPullUpRefresh();
			}
			// 并且把数据增加到集合中去
			opendoorList.addAll(list);
			// The adapter is created on the first non-empty reply and bound to opendoorList
			// itself, so later additions only need notifyDataSetChanged.
			if (OpenDoorAdapter == null) {
				OpenDoorAdapter = new OpenDoorHistoryAdapter(this, opendoorList);
				lvVisitorPassHistory.setAdapter(OpenDoorAdapter);
			} else {
				OpenDoorAdapter.notifyDataSetChanged();
			}
		}
	}

	

	private void getSomeVisitorPassHistory() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			String url = StaticBean.URL;
			nameSpace = "http://tempuri.org/";
			methodName = "GetOpenDoorRecordsList";
			JSONObject object = new JSONObject();
			try {
				object.put("UserId", StaticBean.USERID);
				object.put("MaxId", MaxId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = object.toString();
			System.out.println(strEntity + "-----------------------------");
			getValue(url, nameSpace, methodName, strEntity);

		}
	}

	/**
	 * 获取数据
	 */
	private void getValue(final String url, final String nameSpace,
			final String methodName, final String param) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					replyText = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, param);
					Log.e(tag, "replyText=" + replyText);
					if (replyText != null) {
						try {
							JSONObject jasonobj = new JSONObject(
									replyText);
							String success = jasonobj.optString("IsSuccess");
							String errorMessage = jasonobj
									.optString("ErrorMessage");
							String Total = jasonobj
									.optString("Total");
							// optInt yields 0 when MaxId is absent or not numeric, which the
							// last-page tests read as no further pages. It is assigned before the
							// message is posted, so the handler already sees the new cursor.
							MaxId = jasonobj
									.optInt("MaxId");
							Log.e(tag, "Total=" + Total);
							// Only an IsSuccess string equal to "true" passes the raw reply on for
							// parsing. Otherwise the server's ErrorMessage is shown as a toast
							// through message 107.
							if (success.equals("true")) {
								handler.obtainMessage(105, replyText)
										.sendToTarget();
							} else {
								handler.obtainMessage(107, errorMessage)
										.sendToTarget();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开门记录");
		lvVisitorPassHistory = (ListView) findViewById(R.id.lvRealList);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// 下拉刷新数据
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting the cursor and marking the load makes the reload replace the rows
				// instead of appending to them once its response arrives.
				clearOnLoad = true;
				MaxId = 0;
				getSomeVisitorPassHistory();
			}
		});
		// 上拉加载数据
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Mirrors the last-page test in parseVisitorPassInfo: after a short page only the
				// footer spinner is stopped and no request is sent.
				if (MaxId == 0 || list.size() < 20) {
					pullToRefresh.onFooterRefreshComplete();
				} else {
					getSomeVisitorPassHistory();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;

		default:
			break;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(this, 0);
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
