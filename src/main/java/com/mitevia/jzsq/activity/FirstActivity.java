/*
 * Builds the main tab's home screen: a themed title bar, a banner for typeId 420 and a menu grid
 * built from the MenuCodes extra. onCreate registers the broadcast receiver only when
 * StaticBean.checkedMenu is TAB_ONE. It also starts location setup, the notification bar with
 * index 1 and the version check. It starts an automatic location lookup when the default community
 * has an empty name. onRestart clears backToWhichPage for two known values, and onResume reloads
 * the banner every time.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
 * 主界面
 */
public class FirstActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = FirstActivity.class.getSimpleName();
	private ImageButton bt_selfinfo;
	private RelativeLayout rl_title;
	public static TextView tvCommunityChange;
	private Intent intent;
	private CycleViewPager cycleViewPager;
	// 自定义gridview;
	private MyGridView mGridView;
	private PolyItemAdapter polyAdapter;
	// 页面对应的urlcode
	private int typeId = 420;
	/**
	 * Starts empty but is overwritten by the intent extra in onCreate, which may be null.
	 */
	private String MenuCodes = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(StaticBean.checkedMenu.equals("TAB_ONE")){//如果当前activity
			initBroadcastReceiver();}
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_homepage);

        MenuCodes =getIntent().getStringExtra("MenuCodes");
		// initView must run before initData, which uses mGridView and cycleViewPager.
		initView();
		initData();
		initLocation();
		// 初始化通知栏
		informUtil = new InformUtil(FirstActivity.this,1);
		informUtil.init_View();
		hasNewVersion();
		//检查是否有默认小区,如果没有,就先自动定位
		String oldCommunityId = CommonUtils.getDefaultCommunity(this).getName();
		if (TextUtils.isEmpty(oldCommunityId))
			startToLocate();
	}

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
	protected void onRestart() {
		super.onRestart();
			// Clears backToWhichPage only when it holds home_page or shopping; any other value
			// survives the restart.
			if ("home_page".equals(backToWhichPage)) {
				backToWhichPage = "";
			} else if ("shopping".equals(backToWhichPage)) {
				backToWhichPage = "";
			}
	}

	@Override
	protected void onResume() {
		// Reloads the banner on each resume, on top of the load done in initData.
		getUrlData(this, typeId, cycleViewPager);
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void initView() {

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(
				R.color.app_theme_color));

		tvCommunityChange = (TextView)findViewById(R.id.tvTitle);
		tvCommunityChange.setVisibility(View.VISIBLE);
		tvCommunityChange.setOnClickListener(this);
		bt_selfinfo = (ImageButton)findViewById(R.id.top_img_menu);
		setTitleStyle(bt_selfinfo);
		bt_selfinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selfInfoBtnClick(FirstActivity.this);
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
				// Grid cells carry their menu id as a tag; cells without one do nothing, and the
				// tag text is parsed as an integer.
				Object obj = view.getTag();
				if (obj != null) {
					int imgId = Integer.valueOf(obj.toString());
					onImageViewClick(FirstActivity.this, imgId);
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
			// RegisterDialog.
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
		case R.id.mMarqueView:
			// Opens Home when a click from a view with id mMarqueView reaches this listener.
			intent = new Intent(getApplicationContext(), Home.class);
			startActivity(intent);
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
