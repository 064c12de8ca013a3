/*
 * Lists arrearage history rows from ArrearageBean items, showing the toll item, the amount and the
 * payment state. A fresh row is inflated on every call, and the layxu layout is hidden on the last
 * row only.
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

public class Arrearage_History_Adapter extends BaseAdapter {	
	private List<ArrearageBean> list=new ArrayList<ArrearageBean>(); 
	private Context context;
	public Arrearage_History_Adapter(Context _context, List<ArrearageBean> _data) {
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
		View view=LayoutInflater.from(context).inflate(R.layout.arrearage_history_item, null);
		TextView name=(TextView) view.findViewById(R.id.txt_name);
		TextView m2=(TextView) view.findViewById(R.id.txt_money_two);
		TextView m3=(TextView) view.findViewById(R.id.txt_money_three);
		LinearLayout lay=(LinearLayout) view.findViewById(R.id.layxu);
		// With 3 items, only position 2 meets size()-1==position; INVISIBLE hides layxu on that
		// row but keeps its space.
		if(list.size()-1==position){
			lay.setVisibility(View.INVISIBLE);
		}
		// Prefixing "" turns a null getter result into the text "null" instead of throwing.
		name.setText(""+arr.getTollItem());
		m2.setText(""+arr.getAmount());
		m3.setText(""+arr.getPayState());
		return view;
	}

}
