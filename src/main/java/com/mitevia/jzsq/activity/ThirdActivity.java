/*
 * Shows a menu page hosted as a tab by TabMainActivity. It reads the MenuCodes extra set by
 * setTabContent, builds an icon grid from those codes through inherited helpers, and loads a
 * banner carousel for ad type typeId. The banner loads at creation and reloads on every resume.
 * The title text opens community selection or client-code switching for logged-in users, and the
 * login dialog otherwise.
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

public class ThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static field assigned in initView; onStart passes it to setTitle.
     */
    public static TextView tvCommunityChange;
    private RelativeLayout rl_title;

    private String MenuCodes;
    private static final String tag = ThirdActivity.class.getSimpleName();

    private ImageButton bt_selfinfo;

    private CycleViewPager cycleViewPager;

    private MyGridView mGridView;
    private PolyItemAdapter polyAdapter;

    // 广告请求类型
    private int typeId = 422;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The broadcast receiver is set up only when TabMainActivity had this tab recorded as
        // checked, and before the layout is inflated.
        if (StaticBean.checkedMenu.equals("TAB_THREE")) {
            initBroadcastReceiver();
        }
        setContentView(R.layout.jz_activity_homepage);

        // getStringExtra returns null when the extra is absent; the value is then handed to
        // getImageViewList in initData.
        this.MenuCodes = this.getIntent().getStringExtra("MenuCodes");
        initView();
        initData();

        // informUtil is an inherited field; it is built only after the views and data are
        // initialised.
        informUtil = new InformUtil(this, 3);
        informUtil.init_View();
    }

    private void initData() {
        // 初始化轮播图片，启动首先加载
        getUrlData(this, typeId, cycleViewPager);
        // 初始化图标数据
        getImageViewList(MenuCodes);
        // 有图标时显示图标网格，否则隐藏
        if (imgsShow.size() > 0) {
            // imgsShow is filled by getImageViewList from MenuCodes; the adapter is sized with the
            // screen width stored by TabMainActivity.
            polyAdapter = new PolyItemAdapter(DisplayUtil.DisplayWidth, this, imgsShow);
            mGridView.setAdapter(polyAdapter);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        // Title is refreshed on every start, before super.onStart.
        setTitle(tvCommunityChange);
        super.onStart();
    }

    @Override
    protected void onResume() {
        // 刷新轮播数据
        getUrlData(this, typeId, cycleViewPager);
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void initView() {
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
                selfInfoBtnClick(ThirdActivity.this);
            }
        });
        // 设置广告栏
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

        // 图标
        mGridView = (MyGridView) findViewById(R.id.mGridView);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item's tag holds its icon id as text. Items without a tag are ignored,
                // while a non-numeric tag makes Integer.valueOf throw.
                Object obj = view.getTag();
                if (obj != null) {
                    int imgId = Integer.valueOf(obj.toString());
                    onImageViewClick(ThirdActivity.this, imgId);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle:
                if (CommonUtils.isLogin()) {
                    // With SwitchMode 0, communityInfo is cleared before the community picker
                    // opens; any other value switches the client code instead.
                    if (StaticBean.SwitchMode == 0) {
                        communityInfo = null;
                        turnToSelectCommunity();
                    } else {
                        changeClientCode(this);
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), RegisterDialog.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
