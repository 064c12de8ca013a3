/*
 * Shows the community home screen as a set of image entries, each opening a feature screen. Most
 * entries check CommonUtils.isLogin and open RegisterDialog instead when the user is not logged
 * in. Two entries open Buy and differ only in their loadType extra. The back key must be pressed
 * twice within 2000 ms to leave; the second press resets static session flags and closes every
 * activity tracked by ApplicationManager.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

/**
 * 社区--界面
 * 
 */
public class CommunityActivity extends Activity implements View.OnClickListener {

	private static final String tag = CommunityActivity.class.getSimpleName();// log标签
	private ImageView ivZhongdiangong, ivFangketongxing, ivZhoubianshangjia, ivKuaidichaxun,
									ivTiaozaoshichang, ivFangwuzushou, ivTousujianyi, ivLianxiwomen,ivWoyaomai;
	private TextView tvTitle;
	/**
	 * Reused by every click branch and overwritten each time before startActivity.
	 */
	private Intent intent;

	/**
	 * 再次点击退出
	 */
	private long preTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jz_activity_community);
		initView();
	}

	private void initView(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("社区");
		ivZhongdiangong =(ImageView)findViewById(R.id.ivZhongDianGong);//钟点工
		ivZhongdiangong.setOnClickListener(this);
		ivFangketongxing =(ImageView)findViewById(R.id.ivFangKeTongXing);//访客通行
		ivFangketongxing.setOnClickListener(this);
		ivZhoubianshangjia =(ImageView)findViewById(R.id.ivZhouBianShangJia);//周边商家
		ivZhoubianshangjia.setOnClickListener(this);
		ivKuaidichaxun =(ImageView)findViewById(R.id.ivKuaiDiChaXun);//快递查询
		ivKuaidichaxun.setOnClickListener(this);
		ivTiaozaoshichang =(ImageView)findViewById(R.id.ivTiaoZaoShiChang);//跳蚤市场
		ivTiaozaoshichang.setOnClickListener(this);
		ivFangwuzushou =(ImageView)findViewById(R.id.ivFangWuZuShou);//房屋租售
		ivFangwuzushou.setOnClickListener(this);
		ivTousujianyi =(ImageView)findViewById(R.id.ivTouSuJianYi);//投诉建议
		ivTousujianyi.setOnClickListener(this);
		ivLianxiwomen =(ImageView)findViewById(R.id.ivLianXiWoMen);//联系我们
		ivLianxiwomen.setOnClickListener(this);
		ivWoyaomai =(ImageView)findViewById(R.id.ivWoYaoMai);//我要买 
		ivWoyaomai.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		// This entry only shows a "under construction" toast and opens no screen.
		case R.id.ivZhongDianGong:
			ToastUtil.toastShort(getApplicationContext(), "正在建设中...");
			break;
		case R.id.ivFangKeTongXing:
		
			// Login gate: when the user is not logged in, RegisterDialog opens instead of the
			// feature screen.
			if(CommonUtils.isLogin()){
				intent = new Intent(getApplicationContext(), VisitorPassActivity.class);
			}else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);////注册
			}
			startActivity(intent);
			break;
			
		// Opens without a login check, like the rental entry and the "我要买" entry.
		case R.id.ivZhouBianShangJia:
			intent = new Intent(getApplicationContext(), Buy.class);
			intent.putExtra("loadType", "around_seller");
			startActivity(intent);
			
			break;
		case R.id.ivKuaiDiChaXun:
			if(CommonUtils.isLogin()){
				intent = new Intent(getApplicationContext(), DeliverQueryActivity.class);
			}else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);////注册
			}
			startActivity(intent);
			break;
		case R.id.ivTiaoZaoShiChang:
			if(CommonUtils.isLogin()){
				intent = new Intent(getApplicationContext(), FleaMarketActivity.class);
			}else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);////注册
			}
			startActivity(intent);
			
			break;
		case R.id.ivFangWuZuShou:
			
			intent = new Intent(getApplicationContext(), HouseRentAndSellActivity.class);
			startActivity(intent);
			
			break;
		case R.id.ivTouSuJianYi:
			
			if(CommonUtils.isLogin()){
				intent = new Intent(getApplicationContext(), Complaint.class);
			}else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);////注册
			}
			startActivity(intent);
			break;
		case R.id.ivLianXiWoMen:
			if(CommonUtils.isLogin()){
			 intent = new Intent(getApplicationContext(), ConvenientPhoneActivity.class);
			 // The target screen receives "ConvenientPhone" under the key "FormWhichAcivity".
			 intent.putExtra("FormWhichAcivity", "ConvenientPhone");
			}else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);////注册
			}
			startActivity(intent);
			break;
		case R.id.ivWoYaoMai:
			intent = new Intent(getApplicationContext(), Buy.class);
			intent.putExtra("loadType", "goods_category");
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * 对返回键的监听
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so a handled back press is consumed; other keys take the superclass
		// result.
		boolean onKeyDown = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// preTime starts at 0, so the first press always shows the toast. For example, a press
			// at time t is followed by one at t+1500; the gap of 1500 is not above 2000, so the
			// app exits.
			if (System.currentTimeMillis() - preTime > 2000) {
				ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
				preTime = System.currentTimeMillis();

			} else {
				// The static session state is cleared before all activities are popped, so a later
				// launch starts from these reset values.
				StaticBean.EXIT = true;
				StaticBean.LOGINBOO = false;
				StaticBean.LOGINUP = false;
				StaticBean.FINISH = false;
				StaticBean.ACTNUM = 0;
				StaticBean.TITLE = "";
				ApplicationManager.popAllActivity();
				finish();
			}

		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

}
