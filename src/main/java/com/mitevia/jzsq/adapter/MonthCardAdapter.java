/*
 * Binds the user's month cards into rows and handles deleting them. Each row's delete label
 * carries its row index as a tag. One shared listener copies that index into the public position
 * field and shows a confirm dialog. On confirm it asks MyMonthCardActivity to delete the card by
 * car id, removes the card from the backing list and refreshes. The list passed in is the one that
 * is changed, so the caller's list shrinks too. The context must be a MyMonthCardActivity, or the
 * cast on confirm fails.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 我的月卡列表的Adapter: 显示卡号、车牌号和有效期, 确认删除后通知MyMonthCardActivity并移除该行。
 */
public class MonthCardAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> carList;
	/**
	 * Shared across all getView calls and only meaningful during the current call; each row's own
	 * holder is the one stored in its tag.
	 */
	private ViewHolder holder;
	private DeleteClickListener deleteListener;
	/**
	 * Row index of the card whose delete label was last tapped; written in onClick and read again
	 * when the confirm button is pressed.
	 */
	public int position;

	public MonthCardAdapter(Context context, List<CarBean> list) {
		this.context = context;
		this.carList = list;
		deleteListener = new DeleteClickListener();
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
		CarBean card = carList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_month_card, null);
			holder.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
			holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tvEndTime);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCardNo.setText("月卡卡号: " + card.getCardNo());
		holder.tvCarNum.setText("车牌号: " + card.getCarNum());
		holder.tvEndTime.setText("有效期至: " + DateUtil.getCommonDate(card.getCarEndTime()));

		// Re-tagged on every bind because a recycled row may now show a different position than
		// when it was first built.
		holder.tvDelete.setTag(position);
		holder.tvDelete.setOnClickListener(deleteListener);
		return convertView;
	}

	static class ViewHolder {
		private TextView tvCardNo;
		private TextView tvCarNum;
		private TextView tvEndTime;
		private TextView tvDelete;
	}

	private class DeleteClickListener implements View.OnClickListener {

		public void onClick(View view) {
			position = (Integer) view.getTag();
			CommonUtils.showDeleteCarDialog(context, "您确定要删除此月卡吗？");
			// Attached after the dialog is shown and replaces any listener left on
			// CommonUtils.tvConfirm by an earlier tap.
			CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CommonUtils.dismissInfoNoticeDialog();
					((MyMonthCardActivity) context).deleteMonthCard(carList.get(position).getCarId());
					// The car id is read before removal; removing first would shift the next card
					// into this index and delete the wrong id on the server side.
					carList.remove(position);
					notifyDataSetChanged();
				}
			});
		}
	}
}
