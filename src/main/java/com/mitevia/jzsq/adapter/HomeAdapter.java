/*
 * Binds news items to list rows. Each row shows the title, summary, date and an optional image
 * loaded through Universal Image Loader, and items already read get a greyed title.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 社区资讯列表的Adapter: 图片、标题、摘要和日期, 已读的资讯标题显示为灰色。
 */
public class HomeAdapter extends BaseAdapter {

	private Context context;
	private List<HomeBean> list;

	public HomeAdapter(Context context, List<HomeBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the backing list itself, so changes made through it show after notifyDataSetChanged.
	 */
	public List<HomeBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_news, null);
			holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.ivNewsImg);
			holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
			holder.tvNewsBrief = (TextView) convertView.findViewById(R.id.tvNewsBrief);
			holder.tvNewsDate = (TextView) convertView.findViewById(R.id.tvNewsDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeBean home = list.get(position);
		holder.tvNewsTitle.setText(home.getHtitle());
		// Read items use the lighter #999999 and unread items #333333. A colour is set on every
		// bind because rows are recycled.
		holder.tvNewsTitle.setTextColor(home.isRead() ? Color.parseColor("#999999") : Color.parseColor("#333333"));
		holder.tvNewsBrief.setText(home.getBriefbontent());
		holder.tvNewsDate.setText(DateUtil.getCommonDate(home.getHdate()));
		// A null or empty image URL hides the image. The else branch must set VISIBLE again, since
		// a recycled row may have been hidden.
		if (TextUtils.isEmpty(home.getHimg())) {
			holder.ivNewsImg.setVisibility(View.GONE);
		} else {
			holder.ivNewsImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(home.getHimg(), holder.ivNewsImg);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivNewsImg;
		TextView tvNewsTitle;
		TextView tvNewsBrief;
		TextView tvNewsDate;
	}
}
