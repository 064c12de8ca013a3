/*
 * Pages a ViewPager through a fixed list of ready-made views, adding a view to the container when
 * its page is created and removing it when the page is destroyed.
 */
package com.mitevia.jzsq.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager的Adapter, 每页是列表中的一个View。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public MyPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the page view itself, so a plain reference check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position rather than through the passed object; both refer to the same view
		// because instantiateItem returns the view it added.
		container.removeView(viewList.get(position));
	}
}
