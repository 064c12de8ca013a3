/*
 * Displays a visitor pass from the VisitorPassBean passed in the "passInfo" extra. It shows the
 * access code as text and as a 250×250 QR image, followed by the visit time, visitor, headcount,
 * room and owner. The reason and car-number rows appear only when they have content. onCreate
 * reads the extra before initView and initData, and initData needs both the views and a non-null
 * passInfo.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

/**
 * 访客通行证：显示通行码（文字和二维码）、到访时间、访客、房间和车牌，数据来自extra "passInfo"。
 */
public class PassCodeActivity extends Activity implements View.OnClickListener {
	private ImageButton btnback;
	private TextView txttitle;
	private TextView tvPassCode, tvVisitTime, tvVisitorName, tvVisitorNum, tvVisitRoom,
			tvOwnerName, tvVisitReason, tvCarNo;
	private ImageView ivQRCode;
	private View layVisitReason, layCarNo;
	private VisitorPassBean passInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_activity_pass_code);
		// Read before initData, which dereferences passInfo on its first line.
		passInfo = (VisitorPassBean) getIntent().getSerializableExtra("passInfo");
		initView();
		initData();
	}

	private void initView() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("访客通行证");
		tvPassCode = (TextView) findViewById(R.id.tvPassCode);
		ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
		tvVisitTime = (TextView) findViewById(R.id.tvVisitTime);
		tvVisitorName = (TextView) findViewById(R.id.tvVisitorName);
		tvVisitorNum = (TextView) findViewById(R.id.tvVisitorNum);
		tvVisitRoom = (TextView) findViewById(R.id.tvVisitRoom);
		tvOwnerName = (TextView) findViewById(R.id.tvOwnerName);
		tvVisitReason = (TextView) findViewById(R.id.tvVisitReason);
		layVisitReason = findViewById(R.id.layVisitReason);
		tvCarNo = (TextView) findViewById(R.id.tvCarNo);
		layCarNo = findViewById(R.id.layCarNo);
	}

	private void initData() {
		tvPassCode.setText(passInfo.getAccessCode());
		// The same access code is encoded as a 250×250 image, so the text and the QR image always
		// match.
		ivQRCode.setImageBitmap(CommonUtils.createImage(this, passInfo.getAccessCode(), 250, 250));
		tvVisitTime.setText(DateUtil.getCommonDate(passInfo.getVisitTime()));
		tvVisitorName.setText(passInfo.getVisitorName());
		// For example, a visitorNum of 3 displays as "3人".
		tvVisitorNum.setText(passInfo.getVisitorNum() + "人");
		// The area name and room are joined with no separator. For example, "3栋" and "502" become
		// "3栋502".
		tvVisitRoom.setText(passInfo.getAreaName() + passInfo.getVisitRoom());
		tvOwnerName.setText(passInfo.getOwnerName());
		// An empty or null reason hides the whole row, label included, rather than leaving a blank
		// value.
		if (TextUtils.isEmpty(passInfo.getVisitReason())) {
			layVisitReason.setVisibility(View.GONE);
		} else {
			tvVisitReason.setText(passInfo.getVisitReason());
		}
		// The car row needs both the drive flag and a non-empty plate. A plate without the flag is
		// hidden.
		if (passInfo.isDrive() && !TextUtils.isEmpty(passInfo.getCarNo())) {
			tvCarNo.setText(passInfo.getCarNo());
		} else {
			layCarNo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
