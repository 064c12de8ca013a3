/*
 * A full-screen popup with the invoice form's remark notes; it closes from its image button or
 * from a touch outside. The constructor shows it at the centre of the given layout straight away,
 * then fills the text and calls update, so callers only need to construct it.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 发票备注说明
 */
public class ParkInvoiceInfoRemarkPopu extends PopupWindow implements OnClickListener {
	private Context mContext;
	private View view;
	private TextView textVaul;
	private ImageView imageView1;

	public ParkInvoiceInfoRemarkPopu(Context mContext, LinearLayout linearLayout) {
		this.mContext = mContext;
		this.view = View.inflate(mContext, R.layout.jz_list_park_invoice_info_remarkpopu, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is set so the outside-touch setting below can dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown before initView runs; update afterwards applies the filled-in content.
		showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
		initView();
		update();
	}

	/**
	 * 初始化控件和设置监听事件
	 */
	private void initView() {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		textVaul.setText("   1、备注内容将打印在发票的备注栏中，选填。" + "\n\n"
				+ "   2、纳税人识别号、地址、电话、开户行及账号为购买方信息，企业或单位开票时请按税务登记信息如实填写。" + "\n\n"
				+ "   3、个人开票无需填写纳税人识别号。" + "\n\n"
				+ "   4、填写的内容将与发票抬头一起提交，提交后不能修改。");
		// Adds 20 percent extra line height between the note paragraphs.
		textVaul.setLineSpacing(0, (float) 1.2);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			dismiss();
			break;
		}
	}
}
