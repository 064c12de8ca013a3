/*
 * Shows a grid of three service tiles and opens the matching screen when one is tapped. Screen
 * width is read first and handed to the grid adapter, and listeners are then attached to the views
 * initview found. Tiles are identified by their drawable id. The contact and phone tiles open the
 * same ConvenientPhoneActivity and differ only in the FormWhichAcivity extra.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class BianMinFuWu extends Activity {
	private int width;
	private GridView gridView;
	private List<Integer> imgs = new ArrayList<Integer>();
	private TextView txttitle;
	private ImageButton btnback;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bianminfuwu);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Must be read before initview, which passes it to PolyItemAdapter.
		width = dm.widthPixels;		
		initview();
		// Runs after initview because it attaches listeners to btnback and gridView, which
		// initview looks up.
		setlistener();
	}
	private void setlistener() {
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BianMinFuWu.this.finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped cell's tag is turned into text, parsed to an int and matched against
				// drawable ids. A null tag is ignored, and an id that matches no case does
				// nothing.
				Object obj = view.getTag();
				if (obj!=null) {
					int tag = Integer.valueOf(obj.toString());
					switch (tag) {
					case R.drawable.lianxiwomen:// 联系我们
					   intent=new Intent(BianMinFuWu.this,ConvenientPhoneActivity.class);
					   intent.putExtra("FormWhichAcivity", "ContactUs");
					   startActivity(intent);
						break;
						
					case R.drawable.kuaidichaxun:// 快递查询
						intent=new Intent(BianMinFuWu.this,DeliverQueryActivity.class);
						startActivity(intent);
						break;
					case R.drawable.bianmindianhua:// 便民电话
						intent=new Intent(BianMinFuWu.this,ConvenientPhoneActivity.class);
						intent.putExtra("FormWhichAcivity", "ConvenientPhone");
						startActivity(intent);
						break;
					
					}
				}
			}
		});
	}
	private void initview() {
		txttitle = (TextView)findViewById(R.id.txtname);
		txttitle.setText("便民服务");
		btnback = (ImageButton)findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		gridView = (GridView) findViewById(R.id.myGridView);
		// The list holds the express query, convenience phone and contact us images in that order,
		// and that list goes to the adapter.
		imgs.add(R.drawable.kuaidichaxun);
		imgs.add(R.drawable.bianmindianhua);		
		imgs.add(R.drawable.lianxiwomen);
		PolyItemAdapter adapter = new PolyItemAdapter(width, this, imgs);
		gridView.setAdapter(adapter);		
	}
}
