/*
 * Binds visitor-pass records into rows with name, formatted visit time, room and visitor count.
 * The plate line is shown only when the visitor drove. Views are cached in a holder tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 访客通行历史记录的Adapter: 访客姓名、来访时间、来访房间、人数, 驾车来访时显示车牌号。
 */
public class VisitorPassHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<VisitorPassBean> visitorPassList;
	/**
	 * A single field reused by every getView call; each row's own holder stays in its tag.
	 */
	private ViewHolder viewHolder;

	public VisitorPassHistoryAdapter(Context context, List<VisitorPassBean> visitorPassList) {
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
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_visitor_pass_history, null);
			viewHolder.tvVisitorName = (TextView) convertView.findViewById(R.id.tvVisitorName);
			viewHolder.tvVisitTime = (TextView) convertView.findViewById(R.id.tvVisitTime);
			viewHolder.tvVisitRoom = (TextView) convertView.findViewById(R.id.tvVisitRoom);
			viewHolder.tvVisitorNum = (TextView) convertView.findViewById(R.id.tvVisitorNum);
			viewHolder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VisitorPassBean visitorPass = visitorPassList.get(position);
		viewHolder.tvVisitorName.setText(visitorPass.getVisitorName());
		// The visit time is passed through DateUtil.getCommonDate before it is shown.
		viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(visitorPass.getVisitTime()));
		viewHolder.tvVisitRoom.setText(visitorPass.getVisitRoom());
		// The count is concatenated into a fixed label, for example 3 becomes "来访人数：3人".
		viewHolder.tvVisitorNum.setText("来访人数：" + visitorPass.getVisitorNum() + "人");
		// Both branches set visibility so a recycled row from a driving visitor does not keep
		// showing a plate.
		if (visitorPass.isDrive()) {
			viewHolder.tvCarNo.setVisibility(View.VISIBLE);
			viewHolder.tvCarNo.setText("车牌号：" + visitorPass.getCarNo());
		} else {
			viewHolder.tvCarNo.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvVisitorName, tvVisitTime, tvVisitRoom, tvVisitorNum, tvCarNo;
	}
}
