/*
 * Shows ParkBean records as rows of four text fields: amount, handling charge, pay total and
 * process state. A fresh row is inflated for every position.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class Park_Quiry_Adapter extends BaseAdapter {

	private Context context;
	private List<ParkBean> list = new ArrayList<ParkBean>();

	public Park_Quiry_Adapter(Context context, List<ParkBean> list) {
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

	/**
	 * Removes the given object from the backing list if an equal element is there. No redraw is
	 * triggered here.
	 */
	public void getDelete(HomeBean msg) {
		list.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ParkBean park = list.get(position);
		// Inflating anew on every call means no field needs to be reset from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.park_quiry_item, null);

		TextView name = (TextView) view.findViewById(R.id.txt_name);
		TextView m1 = (TextView) view.findViewById(R.id.txt_money_one);
		TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
		TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);

		// Appending "" turns each value into a String, so setText takes it as text and not as a
		// resource id.
		name.setText(park.getAmount() + "");
		m1.setText(park.getHandlingCharge() + "");
		m2.setText(park.getPayTotal() + "");
		m3.setText(park.getProcessState() + "");
		return view;
	}

}
