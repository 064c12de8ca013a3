/*
 * Shows the history screen's header, with its title text, a visible back image and the top_1 text.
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
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

public class History extends Activity{

	private TextView txtname;
	private TextView txttop1;
	private ImageButton btnback;
	private Intent intent;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		findViews();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};
	}
	
	/**
	 * Must run after setContentView, because findViewById finds nothing before a layout is set; it
	 * ends with getView, which uses the fields assigned here.
	 */
	public void findViews(){
		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		txttop1 = (TextView) findViewById(R.id.top_1);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		getView();
	}
	
	public void getView(){
		txtname.setText(R.string.history);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.landingback_);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		txttop1.setVisibility(View.VISIBLE);
	}
	
}
