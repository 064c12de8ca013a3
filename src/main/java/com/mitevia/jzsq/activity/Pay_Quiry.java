/*
 * Shows a screen built from the arrearage_quiry layout with the window title turned off, a visible
 * back button and a title taken from the park string. onCreate must set the content view before
 * findViews runs, because findViews looks up its views in that layout.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

public class Pay_Quiry extends Activity {
	private TextView txttitle, txtleft, txtsucmail;
	private ImageButton btnback, btnmenu;
	private Intent intent;
	private Handler handler;
	LinearLayout lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the platform throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arrearage_quiry);
		findViews();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}

		};
	}

	public void findViews() {

		intent = new Intent();
		intent = getIntent();
		intent.getStringExtra("type");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.park);

	}

	/**
	 * Finishes this activity, returning to whatever screen started it.
	 */
	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Pay_Quiry.this.finish();
		}
	}

}
