/*
 * Fills the shared payment-history row layout from ArrearageBean items for prepaid records. On
 * every bind it hides the fee-period and amount-due sections and sets item name, amount, house,
 * formatted date and settle type. Rows are recycled but the child views are looked up again on
 * each call.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预缴物业费记录列表的Adapter。预缴记录没有计费区间和应收金额, 这两行总是隐藏。
 */
public class Prepay_History_Show_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list set here is always replaced by the constructor argument, so the adapter
	 * always reads the caller's list.
	 */
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

	public Prepay_History_Show_Adapter(Context context, List<ArrearageBean> list) {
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
		ArrearageBean arr = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_history_item, null);
		}
		TextView tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
		TextView txt_totalmoney = (TextView) convertView.findViewById(R.id.txt_totalmoney);
		TextView tv_room = (TextView) convertView.findViewById(R.id.tv_room);
		TextView tv_paydate = (TextView) convertView.findViewById(R.id.tv_paydate);
		TextView tv_settletype = (TextView) convertView.findViewById(R.id.tv_settletype);
		// Hidden on every bind, including recycled rows, because the layout is shared with other
		// history lists that show these sections.
		convertView.findViewById(R.id.layCalulateFeeDate).setVisibility(View.GONE);
		convertView.findViewById(R.id.layShouldAmount).setVisibility(View.GONE);

		tv_itemname.setText(arr.getTollItem());
		// The amount is turned into text by string concatenation with the unit appended, for
		// example 120.5 becomes "120.5元".
		txt_totalmoney.setText(arr.getAmount() + "元");
		tv_room.setText(arr.getHouse());
		tv_paydate.setText(DateUtil.getCommonDate(arr.getDate()));
		tv_settletype.setText(arr.getSettleType());
		return convertView;
	}

}
