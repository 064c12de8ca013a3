/*
 * Lets the user pick a goods category and a search scope, sends a search request, and hands the
 * result back to the activity that opened this screen. onCreate builds the views first. It then
 * creates a main-thread handler and only after that fetches the category list on a worker thread,
 * because the worker posts its reply to that handler. The handler dismisses the loading dialog on
 * every message. A category reply fills the grid. A search reply sets RESULT_OK and finishes. Grid
 * taps store the chosen category ID, and the confirm area submits the search with that ID and the
 * slip button's state.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSearchActivity extends Activity implements View.OnClickListener {

	private static final String tag = "GoodsSearchActivity";

	private View layTitle;
	private View layConfirm;

	private TextView tvTitle;
	private ImageButton ibBack;
	private ImageButton ibPublish;

	private GridView gridView;
	private SlipButton slipBtn;

	private Handler handler;
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;

	private List<IdNameBean> categoryList; // 商品分类列表
	/**
	 * Stays 0 until a grid item is tapped, so a search with no choice sends CategoryID 0.
	 */
	private int selectedCategoryId = 0; // 商品分类
	/**
	 * Copied from the slip button when a search is submitted and returned with the result; starts
	 * true to match the checked state set in initViewAndSetListener.
	 */
	private boolean isCurrentCommunity = true;

	private ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_goods_search_activity);

		initViewAndSetListener();

		// WebServiceUtil posts replies here from worker threads, and this code runs on the main
		// thread, so it may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before the switch, so the dialog closes for every code, including ones no
				// case handles.
				stopProgressDialog();
				switch (msg.what) {
				case 100: // 搜索结果返回
					// Returns the scope, the category ID and the raw result string to the caller,
					// then closes this screen.
					Intent intent = new Intent();
					intent.putExtra("isCurrentCommunity", isCurrentCommunity);
					intent.putExtra("selectedCategoryId", selectedCategoryId);
					intent.putExtra("searchResult", (String) msg.obj);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 103: // 没有绑定户号
					ToastUtil.toastShort(GoodsSearchActivity.this, "没有绑定客户号");
					break;
				case 105: // 请求商品分类数据成功
					parseCategoryInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(GoodsSearchActivity.this, String.valueOf(msg.obj));
					break;
				}

			}
		};

		getAllGoodsCategory();
	}

	/**
	 * Builds the grid labels in the same order as categoryList, so a grid position is also the
	 * index of its category. If parsing throws, categoryList keeps its earlier value; when that is
	 * null the grid gets no adapter.
	 */
	private void parseCategoryInfo(String obj) {
		try {
			categoryList = SQTUtil.getIdNameList(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (categoryList == null) {
			return;
		}
		List<String> strList = new ArrayList<String>();
		for (IdNameBean categoryBean : categoryList) {
			strList.add(categoryBean.getName());
		}
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.jz_goods_category_item, strList);
		gridView.setAdapter(arrayAdapter);
	}

	/** 服务器获取所有商品分类 */
	private void getAllGoodsCategory() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(GoodsSearchActivity.this, "没有连接网络");
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketCategoryList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			// The worker reads nameSpace and methodName from the fields when it runs, and it
			// passes the handler so the reply comes back on the main thread.
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(GoodsSearchActivity.this.nameSpace, GoodsSearchActivity.this.methodName, strEntity, 202, handler);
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
		tvTitle.setText("搜索分类");

		// 右上角按钮
		ibPublish = (ImageButton) findViewById(R.id.ibMenu);
		ibPublish.setVisibility(View.VISIBLE);
		ibPublish.setImageResource(R.drawable.jz_tianjia_selector);
		ibPublish.setOnClickListener(this);

		// 一：标题布局
		layTitle = findViewById(R.id.layTitle);
		// 二：确定布局
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);

		// 三：搜索范围
		slipBtn = (SlipButton) findViewById(R.id.slipBtn);
		slipBtn.setChecked(true);

		// 四：商品分类
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 在父View中，根据位置索引来找到子view 然后将其状态设置选中
				parent.getChildAt(position - parent.getFirstVisiblePosition()).setSelected(true);
				// Relies on categoryList being the list the adapter was built from.
				selectedCategoryId = categoryList.get(position).getId();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:
			if (canSubmit()) {
				submitSearchInfo();
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.ibMenu:
			CommonUtils.showPublishInfoDialog(GoodsSearchActivity.this, layTitle);
			break;
		}
	}

	/** 提交搜索数据 */
	private void submitSearchInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(GoodsSearchActivity.this, "没有连接网络");
		} else {
			// Captured at submit time, so the value returned in the result intent matches the
			// scope sent as IsCurrent.
			isCurrentCommunity = slipBtn.isChecked();
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				// Always asks for the first page.
				param.put("PageIndex", 0);
				// 搜索范围：是否本社区
				param.put("IsCurrent", slipBtn.isChecked());
				param.put("communityID", CommonUtils.getDefaultCommunity(GoodsSearchActivity.this).getId());
				param.put("CategoryID", selectedCategoryId);
				param.put("MarketType", 0);
				Log.e(tag,"param="+param);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(GoodsSearchActivity.this.nameSpace, GoodsSearchActivity.this.methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}

	/** 是否可以提交 */
	private boolean canSubmit() {
		return true;
	}

	/** 开始显示LoadingDialog */
	private void startProgressDialog() {
		// Created lazily; stopProgressDialog drops the reference, so each new request builds and
		// shows a new dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/** 关闭LoadingDialog */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
