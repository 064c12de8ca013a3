/*
 * Shows a guide screen in which each drawable in pictureArray becomes a full-screen page in a
 * ViewPager. Only the last page is clickable: a tap opens TabMainActivity and finishes this
 * activity, so Back doesn't return here.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mitevia.jzsq.adapter.MyPagerAdapter;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class FirstInActivity extends FragmentActivity {
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * With one entry, the only page is also the last, clickable one; more drawables would add
	 * pages before it.
	 */
	private int[] pictureArray = { R.drawable.jz_1};
	private List<View> viewList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_pager_main);

		mViewPager = (ViewPager) findViewById(R.id.page);

		viewList = new ArrayList<View>();

		for (int i = 0; i < pictureArray.length; i++) {

			View v = new View(getApplicationContext());
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			v.setBackgroundResource(pictureArray[i]);

			// Only the final page gets a click listener, so earlier pages can only be swiped.
			if (i == pictureArray.length - 1) {
				v.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(FirstInActivity.this,
								TabMainActivity.class);
						
						FirstInActivity.this.startActivity(intent);
						// Finishing removes the guide from the back stack once the main tabs open.
						FirstInActivity.this.finish();
					}
				});
			}

			viewList.add(v);
		}

		mPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mPagerAdapter);
	}

}
