/*
 * Shows ParkBean records as rows of four text fields: pay number, handling charge, pay total and
 * process state. The layxu section is hidden on the last row only. A fresh row is inflated for
 * every position.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class Park_Quiry_Show_Adapter extends BaseAdapter {

	private Context context;
	private List<ParkBean> list = new ArrayList<ParkBean>();

	public Park_Quiry_Show_Adapter(Context context, List<ParkBean> list) {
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
		View view = LayoutInflater.from(context).inflate(R.layout.park_quiry_item, null);

		TextView name = (TextView) view.findViewById(R.id.txt_name);
		TextView m1 = (TextView) view.findViewById(R.id.txt_money_one);
		TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
		TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);
		LinearLayout lay=(LinearLayout) view.findViewById(R.id.layxu);
		// Only the last position, list.size() - 1, hides layxu. INVISIBLE keeps its space in the
		// layout. Because every row is freshly inflated, the other rows keep the layout's own
		// visibility without a reset.
		if(list.size()-1==position){
			lay.setVisibility(View.INVISIBLE);
		}

		// The first column shows the pay number here; the other three columns match the plain
		// quiry adapter.
		name.setText(park.getPayNumber() + "");
		m1.setText(park.getHandlingCharge() + "");
		m2.setText(park.getPayTotal() + "");
		m3.setText(park.getProcessState() + "");
		return view;
	}

}
