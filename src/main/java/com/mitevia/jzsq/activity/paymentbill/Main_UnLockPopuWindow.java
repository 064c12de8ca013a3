/*
 * A full-screen popup that shows itself as soon as it is built and lets the user pick one of two
 * payment rows. Picking a row checks its box, clears the other, sends an empty message to the
 * caller's handler (1 for zfb_pay, 2 for yhk_pay) and starts a half-second timer that closes the
 * popup. The cancel text closes the popup at once and sends no message.
 */
package com.mitevia.jzsq.activity.paymentbill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

public class Main_UnLockPopuWindow extends PopupWindow implements
		View.OnClickListener {
	private TextView quxiao;
	private CheckBox ZFBCheckBox, YHKCheckBox;
	private Context mContext;
	private RelativeLayout zfb_pay, yhk_pay;
	private TimeCount time;
	private View parentview;
	private View view;
	private Handler parenthandler;

	public Main_UnLockPopuWindow(Handler handler, Context context,
			LinearLayout parent) {
		mContext = context;
		parentview = parent;
		parenthandler = handler;

		view = View.inflate(context, R.layout.unlock_popwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// A PopupWindow closes on outside touches or back only when it has a background, so an
		// empty BitmapDrawable is set along with focusable and outside-touchable.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The window is shown before initView wires its rows, and update afterwards applies the
		// current settings to the showing window.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		initView();
		update();
	}

	private void initView() {

		ZFBCheckBox = (CheckBox) view.findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) view.findViewById(R.id.YHKCheckBox);
		zfb_pay = (RelativeLayout) view.findViewById(R.id.zfb_pay);
		zfb_pay.setOnClickListener(this);
		yhk_pay = (RelativeLayout) view.findViewById(R.id.yhk_pay);
		yhk_pay.setOnClickListener(this);
		quxiao = (TextView) view.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);

		ZFBCheckBox.setChecked(false);
		YHKCheckBox.setChecked(false);
		// Total time and interval are both 500 ms, so onFinish fires once about half a second
		// after start and onTick has no work.
		time = new TimeCount(500, 500);

	}

	/**
	 * 选择支付方式后延时关闭弹窗
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			Main_UnLockPopuWindow.this.dismiss();
			time.cancel();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			dismiss();
			break;
		case R.id.zfb_pay:
			ZFBCheckBox.setChecked(true);
			YHKCheckBox.setChecked(false);
			// Each tap sends its own message, so tapping both rows before the timer ends delivers
			// both 1 and 2 to the parent handler.
			parenthandler.sendEmptyMessage(1);
			time.start();
			break;
		case R.id.yhk_pay:
			YHKCheckBox.setChecked(true);
			ZFBCheckBox.setChecked(false);
			parenthandler.sendEmptyMessage(2);
			time.start();
			break;
		default:
			break;
		}
	}

}
