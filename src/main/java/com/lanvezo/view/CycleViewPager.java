/*
 * A fragment that pages ad images in a ViewPager, with indicator dots and optional timed
 * auto-advance. setData must run after onCreateView, because it uses viewPager and
 * indicatorLayout, and setCycle must run before setData. currentPosition is shared by page
 * selection, the auto-advance runnable, the dots and the tap handler. When a padding page is
 * selected, currentPosition already points at the matching real page, and the pager jumps there
 * without animation once scrolling goes idle.
 */
package com.lanvezo.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.bean.ADInfo;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图。放在布局的fragment里, setData传入图片和广告; 循环时图片列表前后各多一张
 * (最后一张在前, 第一张在后), 滑到这两张时跳回对应的真实位置。可定时自动翻页, 点击图片回调监听。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageView[] indicators;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageCycleViewListener mImageCycleViewListener;
	private Handler handler = new Handler();
	/**
	 * Auto-advance interval in milliseconds. It is read each time the runnable reposts itself, so
	 * setTime takes effect from the next post.
	 */
	private int time = 5000;
	private int currentPosition = 0;
	/**
	 * setData uses this flag to choose start page 1 (the first real image) instead of 0, and
	 * getInfoIndex uses it to subtract the leading padding page.
	 */
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * True only while the user drags, so auto-advance skips a step instead of fighting the finger.
	 */
	private boolean isScrolling = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		viewPager.addOnPageChangeListener(this);
		return view;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);

		indicatorLayout.removeAllViews();
		// Dots are created only for two or more ads. With zero or one ad the array holds nulls,
		// and setIndicator returns before it reads them.
		indicators = new ImageView[infos.size()];
		if (infos.size() > 1) {
			// The dot size is 8dp in pixels, for example 16px at density 2, with half of that as
			// each side margin.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < indicators.length; i++) {
				ImageView dot = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.leftMargin = size / 2;
				params.rightMargin = size / 2;
				dot.setLayoutParams(params);
				indicators[i] = dot;
				indicatorLayout.addView(dot);
			}
		}

		viewPager.setAdapter(new ViewPagerAdapter());
		// In cycle mode the pager starts on page 1, so the leading copy of the last image sits to
		// its left.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(currentPosition);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing any pending post first keeps repeated calls from starting parallel timers.
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIndicatorCenter() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 1) {
				if (!isScrolling) {
					// This uses currentPosition, which has already been moved off padding pages.
					// With 5 pages in cycle mode (real pages 1 to 3), going from 3 reaches page 4,
					// the trailing copy, and onPageSelected then remaps it to 1. The modulo
					// matters only in non-cycle mode, where with 3 pages it wraps 2 back to 0.
					viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
				}
				// The runnable reposts even while the user drags, so the timer keeps going. It
				// stops only when isWheel is false or there is at most one image.
				handler.postDelayed(runnable, time);
			}
		}
	};

	private int getInfoIndex(int position) {
		// In cycle mode page 0 is padding, so page 1 maps to ad 0.
		return isCycle ? position - 1 : position;
	}

	private void setIndicator(int position) {
		if (infos.size() <= 1) {
			return;
		}
		int selected = getInfoIndex(position);
		for (int i = 0; i < indicators.length; i++) {
			if (i == selected) {
				indicators[i].setImageResource(R.drawable.view_dot_selected);
			} else {
				indicators[i].setImageResource(R.drawable.view_dot_normal);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Padding pages map to the real page that shows the same image. With 5 pages, page 0
		// becomes 3 and page 4 becomes 1.
		int max = imageViews.size() - 1;
		currentPosition = position;
		if (isCycle) {
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
		}
		setIndicator(currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
		// The jump to the real page waits until the scroll settles, so the animation into the
		// padding page finishes first. Without it the pager would stay on the duplicate page.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
			viewPager.setCurrentItem(currentPosition, false);
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending post, so the auto-advance loop stops posting after the fragment is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Returns the caller's own views. destroyItem removes them from the container, so each
			// one can be added again when it is paged back in.
			ImageView imageView = imageViews.get(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// currentPosition, not the page index, is used, so a tap while a padding
						// page is showing still maps to a real ad.
						int index = getInfoIndex(currentPosition);
						mImageCycleViewListener.onImageClick(infos.get(index), index, v);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}
	}

	public interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int postion, View imageView);
	}
}
