/*
 * Binds home-page news items to rows with title, date and an optional image. Once there are more
 * than four items, the count is reported as Integer.MAX_VALUE and every position wraps onto the
 * list by remainder, so the list can keep scrolling. The image is loaded through the shared
 * ImageLoader instance. Rows keep their views in a view holder tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页滚动通知列表的Adapter。超过四条时条目数不设上限, 位置对列表长度取余, 使列表可一直向下滚动循环显示。
 */
public class ScrollNewsAdapter extends BaseAdapter {

	/**
	 * Item count above which the list switches to endless wrapping; at this count or fewer the
	 * real size is used.
	 */
	private static final int NewsNu = 4;
	private Context context;
	private List<HomeBean> newsList;

	public ScrollNewsAdapter(Context context, List<HomeBean> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		// An empty list gives 0, so getItem and getView are not reached and the remainder never
		// divides by zero.
		return newsList.size() > NewsNu ? Integer.MAX_VALUE : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: with 5 items, position 12 maps to 12 % 5 = 2.
		return newsList.get(position % newsList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scroll_news, parent, false);
			holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.ivNewsImg);
			holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
			holder.tvNewsDate = (TextView) convertView.findViewById(R.id.tvNewsDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same wrapping as getItem, so the shown item matches the item reported for that position.
		HomeBean news = newsList.get(position % newsList.size());
		holder.tvNewsTitle.setText(news.getHtitle());
		holder.tvNewsDate.setText(DateUtil.getCommonDate(news.getHdate()));
		// Items without an image address hide the image view; the visible case resets visibility
		// because the row may be recycled from a hidden one.
		if (TextUtils.isEmpty(news.getHimg())) {
			holder.ivNewsImg.setVisibility(View.GONE);
		} else {
			holder.ivNewsImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(news.getHimg(), holder.ivNewsImg);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivNewsImg;
		TextView tvNewsTitle;
		TextView tvNewsDate;
	}
}
