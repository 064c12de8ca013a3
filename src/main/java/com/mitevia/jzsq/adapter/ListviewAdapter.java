/*
 * Supplies one text row per string in the given list for a list view. Rows are recycled by the
 * list view, and the adapter reads straight from the caller's list, so changes to that list show
 * after the adapter is notified.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;

/**
 * 选择对话框里的文字列表(如待绑定的客户号), 每行一条文字。
 */
public class ListviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public ListviewAdapter(Context context, ArrayList<String> list) {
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
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row root keep the layout params
			// from its XML without adding it to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_text, parent, false);
		}
		// There is no view holder here, so the lookup runs on every bind, recycled rows included.
		TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
		tvText.setText(list.get(position));
		return convertView;
	}
}
