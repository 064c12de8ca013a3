/*
 * Full-screen popup shown over a parent layout while a door is being opened, with a looping
 * animation and a status text. Showing it starts a 12 second timer. The caller reports the result
 * through stop, which swaps the image and text, cancels that timer and starts a 2 second timer
 * that closes the popup. If stop is not called within 12 seconds, the timeout itself shows a
 * connection failure and starts the same closing timer.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevia.jzsq.util.UIUtils;
import com.lanvezo.XFHactivity.R;

public class OpenDoorPopuWindow extends PopupWindow implements View.OnClickListener {
	AnimationDrawable animation;
	private ImageView imageView1;
	private TextView textVaul;
	private TimeCount time;
	private TimeCountfinish finishtime;
	private Handler parenthandler;
	private Context mContext;
	private View view;
	private LinearLayout parentview;

	public OpenDoorPopuWindow(Context mContext, LinearLayout parent) {
		this.mContext = mContext;
		this.parentview = parent;
		view = View.inflate(UIUtils.getContext(), R.layout.opendoor_popwindow,
				null);
		view.startAnimation(AnimationUtils.loadAnimation(UIUtils.getContext(),
				R.anim.fade_ins));

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// PopupWindow reacts to outside touches and the back key only when it has a background,
		// hence the empty drawable.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The window is shown from the constructor, so creating the object is enough to display it
		// and start its timers.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
		initView();
		update();
	}

	private void initView() {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setBackgroundResource(R.drawable.opendoor);
		animation = (AnimationDrawable) imageView1.getBackground();
		//设置动画一直循环
		animation.setOneShot(false);
		animation.start();
		// Ticks every 100 ms, but onTick does nothing; only onFinish after 12000 ms matters.
		time = new TimeCount(12000, 100);
		finishtime = new TimeCountfinish(2000, 500);
		time.start();
	}

	/**
	 * Cancelling both timers keeps a pending timeout or close from acting on the popup after it is
	 * closed, for example after a touch outside it.
	 */
	@Override
	public void dismiss() {
		time.cancel();
		finishtime.cancel();
		super.dismiss();
	}

	/**
	 * vaulInt is compared with the OpenDoorCommon result codes. A value matching no case keeps the
	 * current text and image, but the animation still stops and the popup still closes after 2
	 * seconds.
	 */
	public void stop(int vaulInt) {
		animation.stop();
		switch (vaulInt) {
		case OpenDoorCommon.OpenBLENotMatch:
			textVaul.setText("蓝牙钥匙不匹配(未授权)");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLEHardFail:
			textVaul.setText("开门失败");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			break;
		case OpenDoorCommon.OpenBLEHardSuccess:
			textVaul.setText("开门成功");
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorok);
			break;
		case OpenDoorCommon.OpenBLEOverDue:
			imageView1.setBackground(null);
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			textVaul.setText("蓝牙钥匙权限过期");
			break;
		}

		finishtime.start();
		time.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zfb_pay:// 支付宝
			parenthandler.sendEmptyMessage(1);
			time.start();
			break;
		case R.id.yhk_pay:// 银行卡
			parenthandler.sendEmptyMessage(2);
			time.start();
			break;
		case R.id.quxiao:// 取消
			dismiss();
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {// 计时完毕时触发
			animation.stop();
			imageView1.setBackgroundResource(R.drawable.opendoorno);
			finishtime.start();
			textVaul.setText("蓝牙连接失败，请重试");
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	class TimeCountfinish extends CountDownTimer {
		public TimeCountfinish(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {// 计时完毕时触发
			dismiss();
			time.cancel();
			finishtime.cancel();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
