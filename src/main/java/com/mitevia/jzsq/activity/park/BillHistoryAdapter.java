/*
 * Binds a list of invoice records to rows built from jz_billhistory_item, showing date, company
 * name, amount, invoice code and invoice number. The constructor stores the caller's list
 * reference, so items the caller adds show up after notifyDataSetChanged. Rows are reused through
 * a ViewHolder kept in each row's tag.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class BillHistoryAdapter extends BaseAdapter{
	private static final String tag = BillHistoryAdapter.class.getSimpleName();
	private Context context;
	public List<BillBean> billList;
	/**
	 * This holder is overwritten on every getView call, so it only refers to the row currently
	 * being bound.
	 */
	private ViewHolder viewHolder;
	public BillHistoryAdapter(Context context,List<BillBean> billList){
		this.billList = billList;
		this.context = context;
	}
	@Override
	public int getCount() {
		return billList.size();
	}

	@Override
	public Object getItem(int position) {
		return billList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, not the record's BillID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to recycle. A recycled row gives back
		// its holder from the tag, which avoids repeating the findViewById lookups.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_billhistory_item, null);
			viewHolder.tvBillDate = (TextView)convertView.findViewById(R.id.tvBillDate);
			viewHolder.tvBillName = (TextView)convertView.findViewById(R.id.tvBillName);
			viewHolder.tvBillAmount = (TextView)convertView.findViewById(R.id.tvBillAmount);
			viewHolder.tvBillNo = (TextView)convertView.findViewById(R.id.tvBillNo);
			viewHolder.tvBillNum = (TextView)convertView.findViewById(R.id.tvBillNum);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		BillBean car = billList.get(position);
		viewHolder.tvBillDate.setText(car.getDate());
		viewHolder.tvBillName.setText(car.getTaxName());
		// The amount is shown with the 元 suffix, so an amount of 12.50 shows as 12.50元.
		viewHolder.tvBillAmount.setText(String.valueOf(car.getBillAmount())+"元");
		viewHolder.tvBillNo.setText("发票代码："+car.getTaxNo());
		viewHolder.tvBillNum.setText("发票号码："+car.getTaxNumber());
		return convertView;
	}
	class ViewHolder {
		/** 开票日期 */
		TextView tvBillDate;
		/** 企业名称 */
		TextView tvBillName;
		/** 发票金额 */
		TextView tvBillAmount;
		/** 发票代码 */
		TextView tvBillNo;

		/** 发票号码 */
		TextView tvBillNum;
	}	
}
