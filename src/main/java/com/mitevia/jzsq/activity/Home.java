/*
 * Lists news for the user's default community, paged from the GetNewsList web service, with the
 * title chosen from the type extra. Pulling down reloads page 0 and pulling up asks for the next
 * page. The network call runs on one worker thread and the parsing on another, and both report to
 * the static main-thread handler `handle` through message codes. The items the user has opened are
 * kept in shared preferences under the title as "*"-separated content IDs. Those IDs mark items as
 * read when a first page loads and on every resume.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.adapter.HomeAdapter;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Activity implements View.OnClickListener {
	private PullToRefreshView pullToRefreshView;
	private TextView txtname, txtright;
	private ImageButton btnback;

	private String title;
	private List<String> list;
	private List<String> urllist;
	private ListView mListview;
	private EditText edtpwd, edtmail;
	private CheckBox cboremacc;
	private Intent intent;

	/**
	 * Static, so the worker threads and the pull listeners reach the main-thread handler through
	 * it; onCreate replaces it each time the screen is created.
	 */
	public static Handler handle;
	private String type;
	private TextView txttop1;
	private List<HomeBean> lists;

	private HomeBean home;
	private String replyText = null;
	public static boolean up = false;
	private HomeAdapter adapter;

	private String result = null;

	private String methodName;
	private String nameSpace;

	private List<HomeBean> listshows = new ArrayList<HomeBean>();

	private MyHandler handler;

	private UpdateManager mUpdateManager;
	private NotificationManager nm;

	/** 只显示当前页面 */
	private static final int Msg_Refresh_Page_Show = 21;
	private static final int Msg_No_More_Data = 20;
	/**
	 * Zero-based page sent as pageNumber; 0 means a full reload, and any higher value appends to
	 * what is shown.
	 */
	private int page;// 页数标识

	/**
	 * Values of the type extra, sent as typeName; findViews maps most of them to a display title.
	 */
	public static final String XINWEN_REDIAN = "xwrd";// type: xwrd 新闻热点 tzgg 通知公告 sqhd
														// 社区活动 wxts 温馨提示 zsxm
														// 在售项目 zfsw 政府事务
	public static final String TONGZHI_GONGGAO = "tzgg";
	public static final String SHEQU_HUODONG = "sqhd";
	public static final String SHEQU_ZIXUN = "sqzx";
	public static final String WENXIN_TISHI = "wxts";
	public static final String ZAISHOU_XIANGMU = "zsxm";
	public static final String ZHENFU_SHIWU = "zfsw";

	private static final String TAG = "Home";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		getIntents();
		findViews();

		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(Home.this, "账号和密码不能为空！", Toast.LENGTH_SHORT).show();
					break;
				// Shows the server's ErrorMessage, or the failure text set in getValue, and ends
				// the header spinner.
				case 2:
					Toast.makeText(Home.this, result + "", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					pullToRefreshView.onHeaderRefreshComplete();
					break;

				case 3:
					startProgressDialog();
					break;

				case 4:
					break;
				case 5:
					Home.this.finish();
					break;

				case 6:
					Toast.makeText(Home.this, "暂时没有数据", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					pullToRefreshView.onHeaderRefreshComplete();
					break;

				// Header pull reloads from the first page.
				case 7:
					page = 0;
					getDatas();
					break;

				// Footer pull asks for the next page.
				case 8:
					page++;
					getDatas();
					break;

				case Msg_No_More_Data:
					stopProgressDialog();
					ToastUtil.toastShort(Home.this, "所有数据已加载完毕");
					pullToRefreshView.onFooterRefreshComplete();
					break;

				// lists holds the page just parsed in getUrl. On page 0 the shown list is cleared,
				// read marks are applied and a new adapter is set. Later pages are appended and
				// the existing adapter is notified, so listshows stays the adapter's data that
				// ClickItem indexes.
				case Msg_Refresh_Page_Show:
					stopProgressDialog();
					LogUtil.e("-----handleMessage-------Msg_Refresh_Page_Show----lists:  " + lists);
					if (page == 0) {
						listshows.clear();
						refreshRead(lists);// 刷新是否已读
						listshows.addAll(lists);
						adapter = new HomeAdapter(Home.this, listshows);
						mListview.setAdapter(adapter);
						pullToRefreshView.onHeaderRefreshComplete();
					} else {
						listshows.addAll(lists);
						adapter.notifyDataSetChanged();
						pullToRefreshView.onFooterRefreshComplete();
					}
					break;
				}
			}

		};

		// The first load uses page 0, the field's default value.
		getDatas();

		ApplicationManager.pushActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the read marks after returning from the detail screen, where ClickItem has
		// just saved the tapped item's ID.
		if (adapter != null) {
			refreshRead(adapter.getList());
			adapter.notifyDataSetChanged();
		}
	}

	private void getIntents() {
		type = getIntent().getStringExtra("type");
	}

	public void findViews() {

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);

		mListview = (ListView) findViewById(R.id.zixun_listview);
		mListview.setOnItemClickListener(new ClickItem());

		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		// With no type, the generic title is used. A type matched by none of the checks below,
		// including sqzx, leaves title null, and saveRead then records nothing.
		if (TextUtils.isEmpty(type)) {
			title = "社区资讯";
		} else {
			if (type.equals(ZHENFU_SHIWU)) {
				title = "政府事务";
			}
			if (type.equals(XINWEN_REDIAN)) {
				title = "新闻热点";
			}
			if (type.equals(TONGZHI_GONGGAO)) {
				title = "通知公告";
			}
			if (type.equals(SHEQU_HUODONG)) {
				title = "社区活动";
			}
			if (type.equals(WENXIN_TISHI)) {
				title = "温馨提示";
			}
			if (type.equals(ZAISHOU_XIANGMU)) {
				title = "在售项目";
			}
		}

		txtname.setText(title);
		txttop1 = (TextView) findViewById(R.id.top_1);

		btnback.setOnClickListener(this);

		try {

			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String packageNames = info.packageName;
			Log.i("packagename", packageNames);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				handle.sendEmptyMessage(7);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				handle.sendEmptyMessage(8);
			}
		});
	}

	public void getDatas() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsList";
			int userid = 0;
			// An empty USERID is sent as 0; a non-empty one must be numeric, or Integer.valueOf
			// throws.
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userid = Integer.valueOf(StaticBean.USERID);
			}
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", userid);
				param.put("typeName", type);
				param.put("pageNumber", page);
				param.put("communityID", CommonUtils.getDefaultCommunity(this).getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String se = param.toString();
			// Code 2 routes a successful reply to the news-list branch of getUrl.
			getValue(StaticBean.URL, nameSpace, methodName, se, 2);
		}
	}

	/** 获得头图片 */
	private void getUrlData() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsPics";
			String userid = StaticBean.USERID;
			JSONObject param = new JSONObject();
			try {
				param.put("userid", userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String se = param.toString();
			System.out.println(se + "-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, se, 1);
		}
	}

	// 调用接口并解析返回结果
	private void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts to the main thread so the dialog can be shown from this worker.
				handle.sendEmptyMessage(3);
				try {
					replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (replyText != null) {
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							// Stored before the success check so message 2 can show the server's
							// message.
							result = item.optString("ErrorMessage");
							// A reply counts as successful only when IsSuccess is exactly the text
							// true.
							if (suc.equals("true")) {
								getUrl(replyText, num);
							} else {
								handle.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the call replaces result with a generic failure text
					// before message 2 shows it.
					result = "加载失败！";
					handle.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Parses a successful reply on another worker thread and reports the outcome through handle,
	 * keyed by the code passed in.
	 */
	public void getUrl(final String str, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (num) {
				case 1:
					if (str != null) {
						try {
							JSONObject item = new JSONObject(str);
							JSONArray jsonArray = item.getJSONArray("List");
							list = new ArrayList<String>();
							urllist = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								item = jsonArray.getJSONObject(i);
								list.add(item.optString("PicUrl"));
								urllist.add(item.optString("LinkUrl"));
							}
							if (list.size() > 0) {
								handle.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					try {
						// lists is read by the main thread when Msg_Refresh_Page_Show arrives.
						lists = HomeUtils.getCity(str);
						if (lists != null && lists.size() > 0) {
							handle.sendEmptyMessage(Msg_Refresh_Page_Show);
						} else {
							// An empty page after page 0 means the end was reached; an empty page
							// 0 means there is no data at all.
							if (0 != page) {
								handle.sendEmptyMessage(Msg_No_More_Data);
							} else {
								handle.sendEmptyMessage(6);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity is torn down.
		stopProgressDialog();
		super.onDestroy();
	}

	private CustomProgressDialog progressDialog;

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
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
			// arg2 indexes listshows, which is the adapter's data once any page has been shown.
			HomeBean homeBean = listshows.get(arg2);
			saveRead(homeBean);
			intent.setClass(Home.this, Home_Info_Show.class);
			intent.putExtra("HomeBean", homeBean);
			// Reuses the intent field created in findViews for every tap.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = new Bundle();

			List<HomeBean> list = (List<HomeBean>) msg.getData().getSerializable("list");
			if (list != null && list.size() > 0) {
				refreshRead(list);// 刷新是否已读
				adapter = new HomeAdapter(Home.this, list);
				mListview.setAdapter(adapter);
			} else {
				Toast.makeText(Home.this, "加载失败！", 3000).show();
			}
			onDestroy();
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		}
	}

	/*
	 * 刷新展示页面，是否是已读
	 */
	private void refreshRead(List<HomeBean> list) {
		if (list != null) {
			// Keyed by the screen title, so each news type keeps its own read list.
			String info = SharedUtil.getSharedPreferences(Home.this, title, "");
			// 已读记录以 "*" 分隔，加上结尾分隔符后按整段 ID 匹配
			String infoWithEnd = info + "*";
			for (int i = 0; i < list.size(); i++) {
				HomeBean homeBean = list.get(i);
				if (infoWithEnd.contains("*" + homeBean.getContentID() + "*")) {
					homeBean.setRead(true);
				}
			}
		}
	}

	/**
	 * Appends *ID without checking for duplicates, so opening an item twice stores its ID twice;
	 * the match in refreshRead still works.
	 */
	private void saveRead(HomeBean homeBean) {
		if (TextUtils.isEmpty(title) || homeBean == null) {
			return;
		}
		String info = SharedUtil.getSharedPreferences(this, title, "");
		info += "*" + homeBean.getContentID();
		SharedUtil.saveSharedPreferences(this, title, info);
	}

}
