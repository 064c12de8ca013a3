/*
 * Shows payment history entries (ArrearageBean) as list rows, reusing convertView when one is
 * given. Each row shows the toll item, amounts, house, settle type and a payment date parsed from
 * a wrapped millisecond timestamp. Rows whose type is "预收" hide the calculation date and
 * should-amount sections.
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
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.XFHactivity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pay_History_Show_Adapter extends BaseAdapter {

	private Context context;
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

	public Pay_History_Show_Adapter(Context context, List<ArrearageBean> list) {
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

	/**
	 * Removes the given object from the backing list if an equal element is there. No redraw is
	 * triggered here.
	 */
	public void getDelete(HomeBean msg) {
		list.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ArrearageBean arr = list.get(position);
		// Rows are recycled, so every field that differs between entries has to be set on each
		// call. That is why the type check below sets visibility both ways.
		if (convertView == null) {
			LayoutInflater lf = LayoutInflater.from(context);
			convertView = lf.inflate(R.layout.pay_history_item, null);
		}

		TextView tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
		TextView txt_totalmoney = (TextView) convertView.findViewById(R.id.txt_totalmoney);
		TextView txt_totalmoney1 = (TextView) convertView.findViewById(R.id.txt_totalmoney1);
		TextView tv_room = (TextView) convertView.findViewById(R.id.tv_room);
		TextView tv_paydate = (TextView) convertView.findViewById(R.id.tv_paydate);
		TextView tv_billdata = (TextView) convertView.findViewById(R.id.tv_billdate);
		TextView tv_itemtype = (TextView) convertView.findViewById(R.id.tv_itemtype);
		TextView tv_settletype = (TextView) convertView.findViewById(R.id.tv_settletype);
		TextView tvShouldAmount = (TextView) convertView.findViewById(R.id.tvShouldAmountInteger);
		TextView view = (TextView) convertView.findViewById(R.id.tvShouldAmountDecimal);

		// The total amount is formatted to two decimals and placed in the integer amount view.
		String twoDecimalPrice = CommonUtils.getRemainTwoDecimal(arr.getTotalAmount());

		tvShouldAmount.setText(twoDecimalPrice);

		View layCalulateFeeDate = convertView.findViewById(R.id.layCalulateFeeDate);
		View layShouldAmount = convertView.findViewById(R.id.layShouldAmount);
		// "预收" rows hide the calculation date and should-amount sections. All other rows show both
		// and fill the calculation date and type.
		if ("预收".equals(arr.getType())) {
			layCalulateFeeDate.setVisibility(View.GONE);
			layShouldAmount.setVisibility(View.GONE);
		} else {
			layCalulateFeeDate.setVisibility(View.VISIBLE);
			layShouldAmount.setVisibility(View.VISIBLE);
			tv_billdata.setText(arr.getCalcDate());
			tv_itemtype.setText(arr.getType());
		}

		tv_itemname.setText(arr.getTollItem());
		String money = arr.getAmount();
		// The second amount field is set to an empty string on every call, clearing any text left
		// by a recycled row.
		String money2 = "";
		txt_totalmoney.setText(money);
		txt_totalmoney1.setText(money2);
		tv_room.setText(arr.getHouse());
		String paydate = arr.getDate();
		// 格式如 /Date(1409158586171+0800)/，取括号与加号之间的毫秒数
		if (paydate.indexOf("(") > 0 && paydate.indexOf("+") > 0) {
			String strs = paydate.substring(paydate.indexOf("(") + 1, paydate.indexOf("+"));
			long str = Long.parseLong(strs);
			Date d = new Date();
			d.setTime(str);
			SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
			tv_paydate.setText("" + DF.format(d));
		}
		tv_settletype.setText(arr.getSettleType());
		return convertView;
	}

}
