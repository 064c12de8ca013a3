/*
 * Binds a list sorted by letter into name rows, showing the letter header only on the first row of
 * each letter. The first row is found by a linear search for the first entry with the same sort
 * letter, which assumes equal letters sit next to each other in the list.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IdNameBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 按首字母排好序的城市/小区列表的Adapter: 每行显示名称, 每个字母的第一行上方显示该字母。
 */
public class SortByLetterAdapter extends BaseAdapter {

	private Context context;
	private List<IdNameBean> list;

	public SortByLetterAdapter(Context context, List<IdNameBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_by_letter, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IdNameBean bean = list.get(position);
		// Example: letters A, A, B give headers at 0 and 2; at position 1 the search returns 0, so
		// the header is hidden.
		if (position == getPositionForSection(bean.getSortLetter())) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(bean.getSortLetter());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getName());
		return convertView;
	}

	/**
	 * Scans from the start for each bound row, so binding is linear in the list size; it returns
	 * -1 if no entry has the letter, which cannot happen for a letter taken from the list itself.
	 */
	private int getPositionForSection(String sortLetter) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetter().equals(sortLetter)) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
	}
}
