/*
 * Binds a list of property-fee items to grid cells; each cell shows the item's name and amount
 * text through a recycled view holder.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.EstateBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业费项目网格的Adapter, 每格显示项目名称和金额。
 */
public class Estate_Quiry_Show_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * This empty list is replaced by the constructor argument. The adapter keeps the caller's
	 * list, so the caller changes it and then calls notifyDataSetChanged.
	 */
	private List<EstateBean> list = new ArrayList<EstateBean>();

	public Estate_Quiry_Show_Adapter(Context context, List<EstateBean> list) {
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
		// Only a new cell inflates the layout and looks up its views; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_estate, null);
			holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EstateBean estate = list.get(position);
		holder.tv_project.setText(estate.getYproject());
		// The amount text is shown exactly as the bean holds it, with no formatting.
		holder.tv_money.setText(estate.getYmoney());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_project;
		TextView tv_money;
	}
}
