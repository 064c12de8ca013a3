/*
 * Handles data and selection the same way as the option list. The difference is that the selected
 * row gets a white background along with the highlight text color, and the other rows get a light
 * gray background. refreshList replaces the data without moving the selection; refreshPosition
 * moves it; both redraw.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HouseRentBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 房屋租售筛选中左侧列表(城市, 选定区域后为区域)的Adapter: 显示名称, 选中项为白底蓝字, 其余为灰底。
 */
public class HouseRentTwoAdapter extends BaseAdapter {

	private Context context;
	private List<HouseRentBean> list;
	/**
	 * Index of the highlighted row in the current list; a value outside the list highlights no
	 * row.
	 */
	private int selectedPosition;

	public HouseRentTwoAdapter(Context context, List<HouseRentBean> list, int selectedPosition) {
		this.context = context;
		this.list = list;
		this.selectedPosition = selectedPosition;
	}

	public void refreshList(List<HouseRentBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void refreshPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_house_rent_option, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(list.get(position).getName());
		// Background and text color are set in both branches, since recycled rows keep whatever
		// was last set on them.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			tvName.setTextColor(0xFF3986BE);
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			tvName.setTextColor(0xFF787878);
		}
		return convertView;
	}
}
