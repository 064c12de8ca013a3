/*
 * Lists car numbers from CarBean items, each row with a delete icon. One shared click listener
 * reads the row index stored in the icon's tag and shows a confirmation dialog through
 * CommonUtils. On confirm it removes the car from the caller's list, refreshes this adapter and
 * calls showAddedCarList on the hosting activity. The context must therefore be a
 * VisitorPassActivity.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class AddedCarAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> carList;

	
	/**
	 * One listener instance serves every row; it tells rows apart by the Integer tag set in
	 * getView.
	 */
	private EditCarClickListener editCarListener;
	private ViewHolder holder;

	/**
	 * Set on each delete tap from the icon's tag and read later by the confirm handler, so it
	 * holds the index of the last row whose delete icon was tapped.
	 */
	public int position;	//listView的条目position

	public AddedCarAdapter(Context context, List<CarBean> carList) {
		this.context = context;
		this.carList = carList;
		editCarListener = new EditCarClickListener();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarBean car = carList.get(position);
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_added_car, null);
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCarNum.setText(car.getCarNum());
		// The tag is rewritten on every bind, so a recycled row reports its current index, not the
		// one it was created for.
		holder.ivDelete.setTag(Integer.valueOf(position));
		holder.ivDelete.setOnClickListener(editCarListener);
		return convertView;
	}

	static class ViewHolder {
		private TextView tvCarNum;
		private ImageView ivDelete;
	}

	private class EditCarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.ivDelete:
				CommonUtils.showDeleteCarDialog(context, "您确定要删除此车辆吗？");
				// The confirm button is reached through the static CommonUtils.tvConfirm field;
				// its listener is attached right after showDeleteCarDialog on every tap, replacing
				// any earlier one.
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						// Removes by the index captured at tap time; notifyDataSetChanged then
						// rebinds the rows, so their tags move to the new indices.
						carList.remove(position);
						notifyDataSetChanged();
						((VisitorPassActivity)context).showAddedCarList();
					}
				});
				break;

			default:
				break;
			}
		}
	}

}
