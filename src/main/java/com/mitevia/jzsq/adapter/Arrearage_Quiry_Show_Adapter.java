/*
 * Shows payment summary rows from ArrearageBean items in the arrearage_item layout: base total,
 * handling charges, pay total and pay method. A new row is inflated on every call, and the layxu
 * layout is hidden on the last row only.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class Arrearage_Quiry_Show_Adapter extends BaseAdapter {	
	private List<ArrearageBean> list=new ArrayList<ArrearageBean>(); 
	private Context context;
	public Arrearage_Quiry_Show_Adapter(Context _context, List<ArrearageBean> _data) {
		context=_context;
		list=_data;		
	}	
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Removes by equals match and does not notify the list view.
	 */
	public void getDelete(HomeBean msg){
		list.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArrearageBean arr = list.get(position);
		View view=LayoutInflater.from(context).inflate(R.layout.arrearage_item, null);
		TextView name=(TextView) view.findViewById(R.id.txt_name);
		TextView m1=(TextView) view.findViewById(R.id.txt_money_one);
		TextView m2=(TextView) view.findViewById(R.id.txt_money_two);
		TextView m3=(TextView) view.findViewById(R.id.txt_money_three);
		LinearLayout lay=(LinearLayout) view.findViewById(R.id.layxu);
		// With 4 items, only position 3 meets size()-1==position, so only that row's layxu becomes
		// invisible while keeping its space.
		if(list.size()-1==position){
			lay.setVisibility(View.INVISIBLE);
		}
		// The txt_name slot carries the base total here, and the three money slots carry charges,
		// pay total and method; "" turns null values into "null".
		name.setText(""+arr.getBaseTotal());
		m1.setText(""+arr.getHandlingCharges());
		m2.setText(""+arr.getPayTotal());
		m3.setText(""+arr.getPayMethod());
		return view;
	}

}
