/*
 * Shows a list of cars, each row with its plate number, a delete button and a lock/unlock button,
 * backed by a list that the adapter shares with its caller and edits in place. getView binds a row
 * and tags both buttons with the row index. One shared listener reads that index and either
 * confirms and deletes the car or opens the lock screen. The context must be a
 * MyCarManageActivity, since the listener casts it.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.IConstant;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 车辆管理条目显示的的Adapter
 */
public class CarManageAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> carList;
	private ViewHolder holder;
	private EditCarClickListener editCarListener;
	/**
	 * Index of the row whose button was clicked last; the delete confirmation handler reads it
	 * later.
	 */
	public int position;

	public CarManageAdapter(Context context, List<CarBean> list) {
		this.context = context;
		this.carList = list;
		editCarListener = new EditCarClickListener();
	}

	public int getCount() {
		return carList.size();
	}

	public Object getItem(int position) {
		return carList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		CarBean car = carList.get(position);
		// Rows are recycled: a view is inflated and its holder stored as the tag only when
		// convertView is null; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_car_manage, null);
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			holder.tvLockCar = (TextView) convertView.findViewById(R.id.tvLockCar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCarNum.setText(car.getCarNum());

		// A locked car gets an unlock button and an unlocked car a lock button, each with its own
		// background, so a recycled row always has both reset.
		if (car.isCarLocked()) {
			holder.tvLockCar.setText("解锁");
			holder.tvLockCar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_login_bg));
		} else {
			holder.tvLockCar.setText("锁车");
			holder.tvLockCar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_polylogin));
		}

		// The tag carries the row index to the shared listener and is reset on every bind, because
		// a recycled view may hold an older index.
		holder.tvDelete.setTag(position); //设置Tag
		holder.tvDelete.setOnClickListener(editCarListener); //删除车辆

		holder.tvLockCar.setTag(position); //设置Tag
		holder.tvLockCar.setOnClickListener(editCarListener); //锁车或者解锁车辆
		return convertView;
	}

	static class ViewHolder {
		private TextView tvCarNum; //车辆牌照号
		private TextView tvDelete; //删除车辆
		private TextView tvLockCar; //锁车或解锁车辆
	}

	/**
	 * 编辑车辆
	 */
	private class EditCarClickListener implements View.OnClickListener {

		public void onClick(View view) {
			position = (Integer) view.getTag(); //获取View的Tag值，作为位置

			switch (view.getId()) {
			case R.id.tvDelete: //删除车辆信息
				
				// The confirm handler is attached to the view from CommonUtils after the dialog is
				// shown; it deletes through the activity, then drops the row locally and redraws.
				CommonUtils.showDeleteCarDialog(context,"您确定要删除此车辆吗？");
				
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {//确定
					
					@Override
					public void onClick(View arg0) {
						CommonUtils.dismissInfoNoticeDialog();//取消Dialog弹框显示
						//调用用户编辑车辆删除车辆，获取车辆Id
						((MyCarManageActivity) context).deleteCar(carList
								.get(position).getCarId());
						carList.remove(position);
						notifyDataSetChanged(); //刷新数据
					}
				});
				break;

			case R.id.tvLockCar: //锁车和解锁车辆

				Intent intent = new Intent(context, LockUnlockCarActivity.class);
				//把每条记录的车牌号和锁车标志绑定才界面传值过去
				intent.putExtra("carNum", carList.get(position).getCarNum());
				// Passes 1 when the car is locked and 0 otherwise; the result returns to the
				// activity under the lock/unlock request code.
				intent.putExtra("lockOrUnlock", carList.get(position).isCarLocked() == true ? 1 : 0); //设置锁车或者解锁车辆标识位
				((MyCarManageActivity) context).startActivityForResult(intent, IConstant.RequestCode_Lock_Unlock_Car); //打开锁车/解锁界面
				break;

			default:

				break;
			}

		}
	}
}
