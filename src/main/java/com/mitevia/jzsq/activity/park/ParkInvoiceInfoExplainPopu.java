/*
 * A full-screen popup explaining the electronic-invoice rules; constructing it is enough to
 * display it. The constructor inflates the layout, fades it in, sizes the window to fill the
 * screen, shows it centered on the given layout, then binds the text and the close icon, which
 * dismisses the popup.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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
 * 说明
 */
public class ParkInvoiceInfoExplainPopu extends PopupWindow implements OnClickListener {
	private Context mContext;
	private View view;
	private Handler parenthandler;
	private TextView textVaul;
	private ImageView imageView1;
	
	public ParkInvoiceInfoExplainPopu(Context mContext,LinearLayout linearLayout) {
		this.mContext = mContext;
        this.view = View.inflate(mContext, R.layout.jz_list_park_invoice_info_explainpopu, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        setWidth(LayoutParams.MATCH_PARENT);//设置弹出窗体的宽
        setHeight(LayoutParams.MATCH_PARENT);//设置弹出窗体的高
        // A background drawable together with outside-touchable lets touches outside the content
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // Shown before initView runs, so update() afterwards refreshes the window once the text is
        // set.
        showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
        initView();
        update();
	}
	
	/**
	 * 初始化控件和设置监听事件
	 */
	private void initView() {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		textVaul.setText("   1、根据国家税务总局公告2015年第84号的规定，增值税电子普通发票的法律效力、基本用途、基本使用规定等与税务机关监制的增值税普通发票相同。如需纸质报销，可将电子文档进行打印。"+"\n\n"+"   2、您选择的开票内容目前仅支持“明细”。"+"\n\n"+"   3、消费中包含折扣券金额不支持开具发票。"+"\n\n"+"   4、电子发票将在您提交后30分钟内发送到您指定的电子邮箱。");		
		// Spaces the four numbered paragraphs at 1.2 times the normal line height.
		textVaul.setLineSpacing(0,(float) 1.2);		
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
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
