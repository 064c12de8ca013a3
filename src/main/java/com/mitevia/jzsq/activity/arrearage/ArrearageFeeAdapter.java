/*
 * Feeds a ListView of arrears in which each row is either a month header or a bill with item,
 * amount and date, chosen by itemType. Every row has a checkbox whose state is kept in boolArray
 * by position. The constructor marks all rows checked, and the host screen reads and changes
 * boolArray directly to track the selection.
 */
package com.mitevia.jzsq.activity.arrearage;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 可选择缴费项的欠费列表: 月份标题行(itemType 1)和其下的账单行, 每行的选中状态保存在boolArray中,
 * 初始全部选中。
 */
public class ArrearageFeeAdapter extends BaseAdapter {

	private Context context;
	private List<ArrearageBean> list;
	/**
	 * Keyed by list position, not by bill. A position that was never put returns false, so rows
	 * added to the list after construction start unchecked.
	 */
	public SparseBooleanArray boolArray = new SparseBooleanArray();

	public ArrearageFeeAdapter(Context context, List<ArrearageBean> list) {
		this.context = context;
		this.list = list;
		// Example: a three-row list gives keys 0, 1 and 2, all set to true.
		for (int i = 0; i < list.size(); i++) {
			boolArray.put(i, true);
		}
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
			// Inflated without a parent, so the layout parameters of the item's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_arrearage_fee, null);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
			holder.tvShouldDate = (TextView) convertView.findViewById(R.id.tvShouldDate);
			holder.layBill = convertView.findViewById(R.id.layBill);
			holder.tvTollItem = (TextView) convertView.findViewById(R.id.tvTollItem);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvCalcDate = (TextView) convertView.findViewById(R.id.tvCalcDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrearageBean arr = list.get(position);
		// The checkbox is set from boolArray on every bind, because a recycled row still shows the
		// previous row's state.
		holder.cbSelect.setChecked(boolArray.get(position));
		// Both branches set the visibility of both parts, since a recycled view may have shown the
		// other row type.
		if (arr.getItemType() == 1) {
			holder.tvShouldDate.setVisibility(View.VISIBLE);
			holder.tvShouldDate.setText(arr.getShouldDate());
			holder.layBill.setVisibility(View.GONE);
		} else {
			holder.tvShouldDate.setVisibility(View.GONE);
			holder.layBill.setVisibility(View.VISIBLE);
			holder.tvTollItem.setText(arr.getTollItem());
			// The amount is shown as given, with the 元 suffix; for example 12.5 becomes "12.5元".
			holder.tvAmount.setText(arr.getAmount() + "元");
			holder.tvCalcDate.setText(arr.getCalcDate());
		}
		return convertView;
	}

	static class ViewHolder {
		CheckBox cbSelect;
		TextView tvShouldDate;
		View layBill;
		TextView tvTollItem;
		TextView tvAmount;
		TextView tvCalcDate;
	}
}
