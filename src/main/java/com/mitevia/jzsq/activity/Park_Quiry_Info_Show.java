/*
 * Shows one parking-card renewal record. It reads only string extras from the launching Intent,
 * whose keys must match the ones Park_Quiry_Show puts (title, je, sx, hj, zt, kh, dj, sj, fs).
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

/**
 * 续费详情：显示一条停车卡续费记录，数据全部来自启动它的Intent。
 */
public class Park_Quiry_Info_Show extends Activity {
	private ImageButton btnback;
	private TextView txttitle;
	private TextView txtje, txtsx, txthj, txtzt, txtkh, txtdj, txtsj, txtfs;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.park_quiry_info_show);
		findViews();
		// Must run after findViews, because getData writes into the TextViews that findViews looks
		// up.
		getData();
	}

	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txtje = (TextView) findViewById(R.id.txt_park_je);
		txtsx = (TextView) findViewById(R.id.txt_park_sx);
		txthj = (TextView) findViewById(R.id.txt_park_hj);
		txtzt = (TextView) findViewById(R.id.txt_park_zt);
		txtkh = (TextView) findViewById(R.id.txt_park_kh);
		txtdj = (TextView) findViewById(R.id.txt_park_dj);
		txtsj = (TextView) findViewById(R.id.txt_park_sj);
		txtfs = (TextView) findViewById(R.id.txt_park_fs);
	}

	public void getData() {
		intent = getIntent();
		txttitle.setText(intent.getStringExtra("title"));
		// The three money fields get a "￥" prefix. A missing extra becomes the text "￥null",
		// because string concatenation turns null into "null".
		txtje.setText("￥" + intent.getStringExtra("je"));
		txtsx.setText("￥" + intent.getStringExtra("sx"));
		txthj.setText("￥" + intent.getStringExtra("hj"));
		txtzt.setText(intent.getStringExtra("zt"));
		txtkh.setText(intent.getStringExtra("kh"));
		txtdj.setText(intent.getStringExtra("dj"));
		txtsj.setText(intent.getStringExtra("sj"));
		txtfs.setText(intent.getStringExtra("fs"));
	}

	/**
	 * Closes this screen and returns to the record list.
	 */
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Park_Quiry_Info_Show.this.finish();
		}
	}
}
