/*
 * Builds the fifth tab's home screen: a themed title bar, a banner fragment and a grid of menu
 * shortcuts taken from the MenuCodes extra. onCreate registers the broadcast receiver only when
 * StaticBean.checkedMenu is TAB_FIVE. It then runs initView before initData, because initData uses
 * the grid and banner views, and last sets up the notification bar with index 5. onStart refreshes
 * the title text, and onResume reloads the banner data for typeId 423 each time the screen comes
 * back.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.InformUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.MyGridView;

/**
 * 第五个按钮
 */
public class FifthActivity extends BaseActivity implements View.OnClickListener{

	private static final String tag = FifthActivity.class.getSimpleName();
	private ImageButton bt_selfinfo;
	private RelativeLayout rl_title;
	private PolyItemAdapter polyAdapter;
	private CycleViewPager cycleViewPager;
	/**
	 * Public and static, so any class can reach it; it is reassigned each time initView runs.
	 */
	public static TextView tvCommunityChange;

	//该界面的对应的URLcode
	private int typeId = 423;
	/**
	 * Menu code string from the intent, null if the extra is absent.
	 */
	private String MenuCodes;

	private MyGridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StaticBean.checkedMenu.equals("TAB_FIVE")){//如果当前activity
			initBroadcastReceiver();}
		setContentView(R.layout.jz_activity_homepage);
		MenuCodes =getIntent().getStringExtra("MenuCodes");
		initView();
		initData();

		// 初始化通知栏
		informUtil =new InformUtil(this,5);
		informUtil.init_View();
	}

	/**
	 * After getImageViewList runs, the grid is built from the inherited imgsShow list, and it is
	 * hidden entirely when that list is empty.
	 */
	private void initData() {
		getUrlData(this, typeId, cycleViewPager);
		//获取九宫格菜单list
		getImageViewList(MenuCodes);

		if(imgsShow.size()>0){//有菜单的时候才显示九宫格
			polyAdapter = new PolyItemAdapter(
					DisplayUtil.DisplayWidth, this, imgsShow);
			mGridView.setAdapter(polyAdapter);
			mGridView.setVisibility(View.VISIBLE);
		}else {
			mGridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		setTitle(tvCommunityChange);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Banner data is reloaded on every resume, in addition to the load in initData.
		getUrlData(this, typeId, cycleViewPager);
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void initView() {

		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources()
				.getColor(R.color.app_theme_color));

		tvCommunityChange = (TextView)findViewById(R.id.tvTitle);
		tvCommunityChange.setVisibility(View.VISIBLE);
		tvCommunityChange.setOnClickListener(this);

		bt_selfinfo = (ImageButton)findViewById(R.id.top_img_menu);
		setTitleStyle(bt_selfinfo);
		bt_selfinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selfInfoBtnClick(FifthActivity.this);
			}
		});


		// 设置循环轮播图
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		/** 九宫格的格式 */
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Each grid cell carries its menu id as a tag. Cells without a tag are ignored,
				// and the tag text is parsed with Integer.valueOf.
				Object obj = view.getTag();
				if (obj != null) {
					int imgId = Integer.valueOf(obj.toString());
					onImageViewClick(FifthActivity.this, imgId);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			// When a logged-in user taps the title, SwitchMode 0 clears communityInfo and opens
			// community selection, and any other mode switches the client code. Guests get
			// RegisterDialog instead.
			if (CommonUtils.isLogin()) {
				switch (StaticBean.SwitchMode) {
				case 0:
					// 社区切换页面,
					communityInfo = null;
					turnToSelectCommunity();
					break;
				default:
					// 客户切换,
					changeClientCode(this);
					break;
				}
			} else {
				Intent intent1=new Intent(getApplicationContext(),
						RegisterDialog.class);
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
