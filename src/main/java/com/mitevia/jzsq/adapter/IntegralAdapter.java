/*
 * Binds points records to list rows, with bill type, bill number, formatted time and signed point
 * count, reusing row views through a holder.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IntegralBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 积分记录列表的Adapter: 单据类型、单号、时间和积分数(获得的积分前加"+")。
 */
public class IntegralAdapter extends BaseAdapter {

	private Context context;
	private List<IntegralBean> list;

	public IntegralAdapter(Context context, List<IntegralBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
			holder.tvBillType = (TextView) convertView.findViewById(R.id.tvBillType);
			holder.tvIntegralNo = (TextView) convertView.findViewById(R.id.tvIntegralNo);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
			holder.tvIntegralCount = (TextView) convertView.findViewById(R.id.tvIntegralCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegralBean integral = list.get(position);
		holder.tvBillType.setText(integral.getBillType());
		holder.tvIntegralNo.setText("单号：" + integral.getIntegralNo());
		holder.tvCreateTime.setText(DateUtil.getCommonDate(integral.getCreateTime()));
		// Only positive counts get a "+": 10 shows "+10", -5 keeps its own sign as "-5", and 0
		// shows "0".
		if (integral.getIntegralCount() > 0) {
			holder.tvIntegralCount.setText("+" + integral.getIntegralCount());
		} else {
			// The empty-string concatenation passes text to setText. If the count is an int,
			// passing it bare would select setText(int), which reads it as a string resource id.
			holder.tvIntegralCount.setText("" + integral.getIntegralCount());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvBillType;
		TextView tvIntegralNo;
		TextView tvCreateTime;
		TextView tvIntegralCount;
	}
}
