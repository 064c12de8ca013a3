/*
 * Shows each BillBean from a shared list as a row with its type label, bill number, amount, date
 * and a checkbox that reflects the bean's select flag. Clicks on a row or its select area go to
 * one shared listener, which reads the row index from the view's tag and calls selectParkItem on
 * the hosting BillListsActivity. The Context given to the constructor must therefore be a
 * BillListsActivity.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class BillListAdapter extends BaseAdapter {

	private static final String tag = BillListAdapter.class.getSimpleName();

	/**
	 * Held by reference; BillListsActivity passes its own billList, so pages it appends and flags
	 * it flips appear here after notifyDataSetChanged.
	 */
	public List<BillBean> carList;
	
	private Context context;
	private EditClickListener editListener;
	
	/**
	 * Index of the most recently clicked row, written by EditClickListener before it calls the
	 * activity.
	 */
	public int position;

	public BillListAdapter(Context context,
			List<BillBean> carList) {
		this.carList = carList;
		this.context = context;
		// A single listener instance serves every row and tells them apart by the tag and the
		// clicked view's id.
		editListener = new EditClickListener();
 	}

 	

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so tags and listeners
		// are set anew each time.
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_billlist, null);

		CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
		RelativeLayout ryBillItem = (RelativeLayout) view.findViewById(R.id.ryBillItem);
		ryBillItem.setOnClickListener(editListener);
		// The listener reads this tag back as the row index; for example, a click on the third row
		// leads to selectParkItem(2).
		ryBillItem.setTag(position);
	
		LinearLayout lySelect = (LinearLayout) view.findViewById(R.id.lySelect);
		lySelect.setTag(position);
		lySelect.setOnClickListener(editListener);

		TextView tvBillAmount = (TextView) view
				.findViewById(R.id.tvBillAmount);
		TextView tvBillNo =(TextView) view.findViewById(R.id.tvBillNo);
		TextView tvBillType = (TextView) view.findViewById(R.id.tvBillType);
		TextView tvBillDate = (TextView) view.findViewById(R.id.tvBillDate);
		
		view.setTag(position);
		
		BillBean car = carList.get(position);
		// Type codes 1 to 4 select fixed labels; any other value leaves a single space so the
		// field keeps its height.
		switch (car.getType()) {
		case 1:
			tvBillType.setText("现金收款");
			break;
		case 2:
			tvBillType.setText("银行托收");
			break;
		case 3:
			tvBillType.setText("预收");
			break;
		case 4:
			tvBillType.setText("核销后预收");
			break;
		default:
			tvBillType.setText(" ");
			break;
		}
		tvBillNo.setText(car.getBillNo());
		tvBillAmount.setText(car.getPayAmount()+"元");
		tvBillDate.setText("日期："+car.getDate());
		
		// The checkbox only mirrors the bean's select flag. Selection changes go through
		// selectParkItem followed by notifyDataSetChanged.
		cbSelect.setChecked(car.isSelect());
		
		return view;
	}
	
	
	class ViewHolder {
		TextView tvBillAmount;
		LinearLayout lySelect;
		CheckBox cbSelect;
		TextView tvBillNo;
		TextView tvBillType;
		TextView tvBillDate;
	}
		
	class EditClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
			// Assumes the tag is the Integer set in getView; a view without that tag would fail
			// this cast.
			position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.ryBillItem:
				((BillListsActivity)context).selectParkItem(position);
				break;
			case R.id.lySelect:
				((BillListsActivity)context).selectParkItem(position);
				break;
			default:
				break;
			}
		}
		
	}
	

}
