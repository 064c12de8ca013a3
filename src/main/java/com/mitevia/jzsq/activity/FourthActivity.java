/*
 * A tab screen with a cycling banner and a grid of menu images, built on helpers that BaseActivity
 * calls here (getUrlData, getImageViewList, imgsShow, onImageViewClick). onCreate binds the views
 * and loads the banner and grid. The banner is reloaded in onResume, and the title text is
 * refreshed in onStart. Clicking the title either changes community or client code, or, for users
 * who are not logged in, opens RegisterDialog.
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
import com.mitevia.jzsq.util.LogUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.MyGridView;

public class FourthActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it holds the title view of the most recently created instance. onStart passes it
	 * to setTitle.
	 */
	public static TextView tvCommunityChange;
	/**
	 * Banner type passed to getUrlData.
	 */
	private int typeId = 422;
	private static final String tag = FourthActivity.class.getSimpleName();

	private CycleViewPager cycleViewPager;
	private MyGridView mGridView;
	private ImageButton bt_selfinfo;
	private String MenuCodes;
	private RelativeLayout rl_title;
	private PolyItemAdapter polyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The broadcast receiver is set up only when StaticBean.checkedMenu equals "TAB_FOUR".
		if (StaticBean.checkedMenu.equals("TAB_FOUR")) {
			initBroadcastReceiver();
		}
		setContentView(R.layout.jz_activity_homepage);
		// The menu codes from the intent decide which grid items getImageViewList puts into
		// imgsShow. The value is null if the extra is absent.
		MenuCodes = getIntent().getStringExtra("MenuCodes");
		initView();
		initData();

		informUtil = new InformUtil(this, 4);
		informUtil.init_View();
	}

	private void initData() {
		getUrlData(this, typeId, cycleViewPager);
		getImageViewList(MenuCodes);
		// The grid is shown only when getImageViewList produced at least one item; otherwise it is
		// hidden.
		if (imgsShow.size() > 0) {
			polyAdapter = new PolyItemAdapter(DisplayUtil.DisplayWidth, this, imgsShow);
			mGridView.setAdapter(polyAdapter);
			mGridView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		// The title is refreshed each time the screen becomes visible, so a community change made
		// elsewhere shows up when the user returns.
		setTitle(tvCommunityChange);

		super.onStart();
	}

	@Override
	protected void onResume() {
		// The banner data is fetched again on every resume, in addition to the load in initData.
		getUrlData(this, typeId, cycleViewPager);
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void initView() {

		LogUtil.e("-------initView------");
		// 找到小区切换TextView
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
		tvCommunityChange = (TextView) findViewById(R.id.tvTitle);
		tvCommunityChange.setVisibility(View.VISIBLE);
		tvCommunityChange.setOnClickListener(this);

		bt_selfinfo = (ImageButton) findViewById(R.id.top_img_menu);
		setTitleStyle(bt_selfinfo);
		bt_selfinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selfInfoBtnClick(FourthActivity.this);
			}
		});

		// The banner is a fragment, so it is looked up through the fragment manager rather than
		// findViewById.
		cycleViewPager = (CycleViewPager) this.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag holds the image id. Rows without a tag are ignored, and a tag whose
				// string is not numeric makes Integer.valueOf throw NumberFormatException.
				Object tagValue = view.getTag();
				if (tagValue != null) {
					int imgId = Integer.valueOf(tagValue.toString());
					onImageViewClick(FourthActivity.this, imgId);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			if (CommonUtils.isLogin()) {
				// SwitchMode 0 clears communityInfo and opens community selection. Any other mode
				// goes through changeClientCode.
				if (StaticBean.SwitchMode == 0) {
					communityInfo = null;
					turnToSelectCommunity();
				} else {
					changeClientCode(this);
				}
			} else {
				Intent intent= new Intent(getApplicationContext(), RegisterDialog.class);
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
