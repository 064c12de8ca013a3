/*
 * Lists outstanding charges from ArrearageBean items: the toll item, the amount split around its
 * first dot into an integer part and a decimal part with the 元 unit, and the calculation date. A
 * fresh row is inflated on every call.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class Arrearage_Quiry_Adapter extends BaseAdapter {	
	private List<ArrearageBean> list=new ArrayList<ArrearageBean>(); 
	private Context context;
	public Arrearage_Quiry_Adapter(Context _context, List<ArrearageBean> _data) {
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
		TextView name=(TextView) view.findViewById(R.id.txt_name);//费用项目
		TextView m3=(TextView) view.findViewById(R.id.txt_money_three);//金额整数部分
		TextView m4=(TextView) view.findViewById(R.id.txt_money_four);//金额小数部分及单位
		TextView time=(TextView) view.findViewById(R.id.txt_time);
		TextView textview=(TextView) view.findViewById(R.id.textview);//费用计算时间
		name.setText(""+arr.getTollItem());
		// The calculation-time label is made visible on every row.
		textview.setVisibility(View.VISIBLE);
		//金额按小数点拆分
		String money=arr.getAmount();
		String money1="";
		String money2="";
		// Splits at the first dot: "128.50" shows "128" and ".50元"; "128" has no dot, so it shows
		// "128" and just "元".
		if(money.indexOf(".")>-1){
			money1=money.substring(0, money.indexOf("."));
			money2=money.substring(money.indexOf("."), money.length());
		}else{
			money1=money;
		}
		m3.setText(""+money1);
		m4.setText(""+money2+"元");
		//时间
		time.setText(arr.getCalcDate());
		return view;
	}

}
