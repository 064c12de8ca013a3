/*
 * Adapter that renders each door-opening record as a row with its time, how the door was opened
 * and its connection type. Inflated rows are reused through a ViewHolder kept in each row's tag.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 开门记录的adapter
 */
public class OpenDoorHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<OpenDoorBean> visitorPassList;

	/**
	 * Keeps the caller's list itself rather than a copy, so rows the activity adds show up after
	 * notifyDataSetChanged.
	 */
	public OpenDoorHistoryAdapter(Context context , List<OpenDoorBean> visitorPassList) {
		this.context = context;
		this.visitorPassList = visitorPassList;
	}

	@Override
	public int getCount() {
		return visitorPassList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitorPassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its three text views are looked up once. Recycled rows get
		// them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.open_door_history_item, null);
			viewHolder.tvVisitTime = (TextView) convertView
					.findViewById(R.id.tvVisitTime);
			viewHolder.tvOpenTy = (TextView) convertView
					.findViewById(R.id.tvOpenTy);
			viewHolder.tvComTy = (TextView) convertView
					.findViewById(R.id.tvComTy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpenDoorBean bean = visitorPassList.get(position);
		// The formatted time is cut to its first 16 characters.
		viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(bean.getOpenDoorTime()).substring(0, 16));
		// Only types 1 and 2 get a label; any other value sets no text.
		switch (bean.getOpenDoorType()) {
		case 1:
			viewHolder.tvOpenTy.setText("一键开门");
			break;
		case 2:
			viewHolder.tvOpenTy.setText("二维码开门");
			break;

		default:
			break;
		}
		// Connect types 1 and 3 both get the Bluetooth label, and 2 gets the WiFi label.
		switch (bean.getConnectType()) {
		case 1:
			viewHolder.tvComTy.setText("蓝牙通讯");
			break;
		case 2:
			viewHolder.tvComTy.setText("WiFi通讯");
			break;
		case 3:
			viewHolder.tvComTy.setText("蓝牙通讯");
			break;
		default:
			break;
		}
		return convertView;
	}

	private ViewHolder viewHolder;

	static class ViewHolder {
		TextView tvVisitTime,tvOpenTy,tvComTy;
	}
}
