/*
 * Shows service orders in two tabs, recent and all, hosted in a TabHost declared in the layout.
 * initView inflates one indicator view per tab from the same tab layout and looks up the two
 * lists. initData then wires the tabs, colours them and attaches the adapter. updateTab redoes the
 * colouring on start and on each tab change.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.ServerOrderAdapter;
import com.lanvezo.XFHactivity.R;

/**
 * 服务订单列表界面
 */
public class ServerOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * 返回键
	 */
	private ImageView iv_back;
	/**
	 * TabHost选项卡
	 */
	private TabHost tabHost;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 近一个月的订单所在的ListView
	 */
	private ListView lv_recent;
	/**
	 * 所有的订单所在的ListView
	 */
	private ListView lv_all;
	/**
	 * One adapter instance backs both lists, so the recent and all tabs show the same rows.
	 */
	private ServerOrderAdapter adapter;
	private TabWidget tabWidget;
	private View recentview;
	private TextView recenttv;
	private View allview;
	private TextView alltv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_serverorder);
		initView();
		initData();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(R.id.tabhost_as);
		inflater = getLayoutInflater();
		
		//初始化近期订单选项卡
		recentview = inflater.inflate(R.layout.tab_serverorder, null);
		recenttv = (TextView) recentview.findViewById(R.id.tv_ts);
		
		iv_back = (ImageView) findViewById(R.id.btn_back_as);
		
		// 初始化全部订单选项卡
		allview = inflater.inflate(R.layout.tab_serverorder, null);
		alltv = (TextView) allview.findViewById(R.id.tv_ts);
		
		
		lv_recent = (ListView) findViewById(R.id.lv_recent);
		lv_all = (ListView) findViewById(R.id.lv_all);
	}

	private void initData() {
		iv_back.setOnClickListener(this);
		recenttv.setText("近一个月的订单");
		alltv.setText("全部订单");
		
		
		// setup must run before addTab because the TabHost is taken from a plain layout with
		// findViewById rather than supplied by a tab-hosting activity.
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		
		tabHost.addTab(tabHost.newTabSpec("one").setIndicator(recentview)
				.setContent(R.id.recent_order_layout));
		tabHost.addTab(tabHost.newTabSpec("two").setIndicator(allview)
				.setContent(R.id.all_order_layout));
		// The change listener is attached only after this, so the first colouring comes from the
		// direct updateTab call below.
		tabHost.setCurrentTab(0);
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				updateTab(tabHost);
			}
		});
		
		// 设置适配器
		adapter = new ServerOrderAdapter(this);
		lv_recent.setAdapter(adapter);
		lv_all.setAdapter(adapter);
	}
	
	/**
	 * 自定义选项卡算法，用来更改选项卡状态
	 * @param tabHost：选项卡控件
	 */
	private void updateTab(final TabHost tabHost) {
		// Each tab child is expected to hold a tv_ts text view, since both indicators come from
		// tab_serverorder. The current tab gets a polyblue background and white text; every other
		// tab gets a white background and light gray text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv_ts);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundColor(getResources().getColor(R.color.polyblue));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.jz_gray_light_33));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.btn_back_as:
			finish();
			break;
		default:
			break;
		}
	}
}
