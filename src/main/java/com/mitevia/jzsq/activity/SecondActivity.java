/*
 * Builds a home-page screen from members inherited from BaseActivity: a pager fragment fed by
 * getUrlData, a grid of menu entries that getImageViewList builds from the MenuCodes extra, and a
 * title that opens community or client-code switching. initView must run before initData, because
 * initData hands the pager and grid found there to those helpers. The title is refreshed on every
 * start and the pager data on every resume.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

public class SecondActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = SecondActivity.class.getSimpleName();
	private RelativeLayout rl_title;
	private CycleViewPager cycleViewPager;
	/**
	 * Static, so it always points at the title view of the SecondActivity that ran initView most
	 * recently.
	 */
	public static TextView tvCommunityChange;
	private MyGridView mGridView;
	private PolyItemAdapter polyAdapter;
	private int typeId = 421;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the intent carries none.
	 */
	private String MenuCodes = "";
	private ImageButton bt_selfinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is set up only when StaticBean.checkedMenu equals "TAB_TWO", and before the
		// layout is set.
		if(StaticBean.checkedMenu.equals("TAB_TWO"))initBroadcastReceiver();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.jz_activity_homepage);
		MenuCodes = getIntent().getStringExtra("MenuCodes");
		initView();
		initData();
		informUtil = new InformUtil(SecondActivity.this, 2);
		informUtil.init_View();
	}
	
	private void initData(){
		getUrlData(SecondActivity.this, typeId,cycleViewPager);
		getImageViewList(MenuCodes);
		// The grid is shown only when getImageViewList left at least one entry in imgsShow;
		// otherwise it is hidden.
		if(imgsShow.size() > 0){
			polyAdapter = new PolyItemAdapter(DisplayUtil.DisplayWidth,SecondActivity.this,imgsShow);
			mGridView.setAdapter(polyAdapter);
			mGridView.setVisibility(View.VISIBLE);
		}else{
			mGridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Runs on every start, before super.onStart, so the title reflects any change made while
		// the screen was away.
		setTitle(tvCommunityChange);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Also runs on the first resume, so a fresh launch calls getUrlData twice, once from
		// initData and once here.
		getUrlData(SecondActivity.this, typeId,cycleViewPager);
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
		tvCommunityChange = (TextView)findViewById(R.id.tvTitle);
		tvCommunityChange.setVisibility(View.VISIBLE);
		tvCommunityChange.setOnClickListener(this);
		bt_selfinfo = (ImageButton) findViewById(R.id.top_img_menu);
		setTitleStyle(bt_selfinfo);
		bt_selfinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selfInfoBtnClick(SecondActivity.this);
			}
		});
		
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid cell's tag holds its entry id as text; cells without a tag do nothing
				// when tapped.
				Object obj = view.getTag();
				if(obj != null){
					int imgId = Integer.valueOf(obj.toString());
					onImageViewClick(SecondActivity.this, imgId);
				}			
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			if (CommonUtils.isLogin()) {
				// Logged-in users in SwitchMode 0 have communityInfo cleared before picking a
				// community, other modes change the client code, and users who are not logged in
				// get RegisterDialog.
				if (StaticBean.SwitchMode == 0) {
					communityInfo = null;
					turnToSelectCommunity();
				} else {
					changeClientCode(SecondActivity.this);
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
