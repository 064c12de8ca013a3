/*
 * Builds a shopping hub whose grid holds one item; tapping it opens Buy when logged in and
 * RegisterDialog otherwise. When login is needed, ACTNUM 1 is recorded so that onResume, once
 * StaticBean.RETURNS is true, can finish the deferred trip to Buy. The top-bar button opens
 * SettingActivity.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.XFHactivity.R;

public class Shopping extends Activity {

	private ImageButton btnset;
	private GridView myGridView;
	private Intent intent;
	/**
	 * imgs and names are parallel arrays of the same length; position indexes both, and getCount
	 * uses imgs.
	 */
	private int[] imgs;
	private int[] names;
	private TextView txtname;
	private TextView txtright;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping);
		findViews();
		getView();
		setlistener();
	}

	/**
	 * 设置监听事件
	 */
	private void setlistener() {
		btnset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This local intent shadows the field, which is left for the grid and onResume.
				Intent intent = new Intent(Shopping.this, SettingActivity.class);
				startActivity(intent);

			}
		});
	}

	private void findViews() {
		myGridView = (GridView) findViewById(R.id.myGridView);
		txtname = (TextView) findViewById(R.id.txtname);
		txtright = (TextView) findViewById(R.id.top_2);
		txtright.setVisibility(View.VISIBLE);
		btnset = (ImageButton) findViewById(R.id.top_img_menu);
		btnset.setVisibility(View.VISIBLE);
		btnset.setBackgroundResource(R.drawable.btn_back_bg);
	}

	@Override
	protected void onResume() {
		// Resumes the action deferred in ClickGridView: 1 opens Buy if the user is now logged in,
		// and otherwise RegisterDialog again. Both flags are cleared so the redirect happens once.
		if (StaticBean.RETURNS) {
			switch (StaticBean.ACTNUM) {
			case 1:
				// The field is null if no grid item has been tapped in this instance yet.
				if (intent == null) {
					intent = new Intent();
				}
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(Shopping.this, Buy.class);
				} else {
					intent.setClass(Shopping.this, RegisterDialog.class);
				}
				startActivity(intent);
				break;
			}
			StaticBean.ACTNUM = 0;
			StaticBean.RETURNS = false;
		}
		super.onResume();
	}

	private void getView() {
		txtname.setText("购物中心");
		imgs = new int[] { R.drawable.shangcheng };
		names = new int[] { R.string.buy };
		// A transparent ColorDrawable hides the grid's press highlight.
		myGridView.setSelector(new ColorDrawable(0));
		myGridView.setAdapter(new ItemAdapter());
		myGridView.setOnItemClickListener(new ClickGridView());
	}

	class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One entry in imgs gives a single grid cell.
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return 0 for every position because the click handler only
			// uses the position.
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(Shopping.this, R.layout.service_menu, null);
			ImageView img = (ImageView) view.findViewById(R.id.itemimg);
			TextView txtnames = (TextView) view.findViewById(R.id.itemtxt);
			// position is 0 for the single cell, giving the shangcheng image and the buy string.
			img.setImageResource(imgs[position]);
			txtnames.setText(names[position]);
			return view;
		}

	}

	class ClickGridView implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the clicked position; only 0, the single cell, is handled.
			switch (arg2) {
			case 0:
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent = new Intent(Shopping.this, Buy.class);
				} else {
					intent = new Intent(Shopping.this, RegisterDialog.class);
					// Records action 1 so that onResume opens Buy after RegisterDialog.
					StaticBean.ACTNUM = 1;
				}
				startActivity(intent);
				break;
			}
		}
	}

}
