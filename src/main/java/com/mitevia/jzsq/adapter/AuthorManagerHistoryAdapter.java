/*
 * Lists visitor authorisation history from AuthorManagerBean items: visitor name, visit date,
 * house, phone, ID and reason. It uses a view holder. A newly inflated row caches its six
 * TextViews in a ViewHolder stored as its tag, a recycled row reads the holder back, and every
 * field is rebound on each call.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class AuthorManagerHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<AuthorManagerBean> visitorPassList;

	/**
	 * Reassigned on every getView call, so it carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder;


	public AuthorManagerHistoryAdapter(Context context, List<AuthorManagerBean> visitorPassList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Lookups by id happen once per inflated row; recycled rows take the cached views from the
		// tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_authormanageradapter, null);
			viewHolder.tvVisitorName = (TextView) convertView.findViewById(R.id.tvVisitorName);
			viewHolder.tvVisitTime = (TextView) convertView.findViewById(R.id.tvVisitTime);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			viewHolder.tvVisitRoom = (TextView) convertView.findViewById(R.id.tvHouseName);
			viewHolder.tvID = (TextView) convertView.findViewById(R.id.tvID);
			viewHolder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AuthorManagerBean visitorPass = visitorPassList.get(position);
		viewHolder.tvVisitorName.setText(visitorPass.getVisitName());
		// Keeps only the first ten characters of the formatted visit time; a formatted string
		// shorter than ten characters makes substring throw.
		viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(visitorPass.getVisitTime()).substring(0, 10));
		viewHolder.tvVisitRoom.setText(visitorPass.getHouseName());
		viewHolder.tvPhone.setText(visitorPass.getVisitPhone());
		viewHolder.tvID.setText(visitorPass.getVisitPersonID());
		viewHolder.tvReason.setText(visitorPass.getVisitReason());

		return convertView;
	}

	/**
	 * Holds the six TextViews found at inflation, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView tvVisitorName, tvVisitTime, tvPhone, tvVisitRoom, tvID, tvReason;
	}

}
