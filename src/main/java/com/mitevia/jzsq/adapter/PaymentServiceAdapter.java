/*
 * Lays out payment services as a two-column grid of fixed-size cells, each built from a PayBean.
 * The type picks the name and money labels, and the pay status shows or hides the money section.
 * The count is padded to an even number so the last row is full, and padded cells get no content.
 * Cells reuse convertView when one is given.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class PaymentServiceAdapter extends BaseAdapter{

	private Context mContext;
    private int width;
    private List<PayBean> payList;


    public PaymentServiceAdapter(int width, Context mContext, List<PayBean> payList) {
        this.width = width;
        this.mContext = mContext;
        this.payList = payList;
    }


    /**
     * For example, 1 entry gives 1 + (2 - 1) = 2 cells and 2 entries stay at 2. getItem only works
     * for positions below payList.size().
     */
    @Override
	public int getCount() {
        // 为了显示在同一行，补齐为偶数
        return payList.size() % 2 == 0 ? payList.size() : payList.size() + (2 - payList.size() % 2);
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.jz_item_payment_service, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

        View layMoney = convertView.findViewById(R.id.layMoney);
        TextView tvMoneyType = (TextView) convertView.findViewById(R.id.tvMoneyType);
        TextView tvMoneyNum = (TextView) convertView.findViewById(R.id.tvMoneyNum);
        TextView tvMoneyUnit = (TextView) convertView.findViewById(R.id.tvMoneyUnit);

		LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.layPaymentService);

		// Each cell is half the width minus one pixel wide and a fifth of the width tall; for
		// example, a width of 720 gives 359 by 144.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 2 - 1, width / 5);
		
		rl.setLayoutParams(p);

        // Padded positions have no backing PayBean, so they get no content.
        if (position < payList.size()) {
            PayBean pay = payList.get(position);

            // The payment number is used as the drawable resource id for the icon and is also
            // stored as the cell's tag.
            img.setImageResource(pay.getPaymentNo());
            convertView.setTag(pay.getPaymentNo());

            // Type 1 is arrears with an amount, and type 2 a property fee prepayment showing the
            // balance. Type 3 is the payment record entry and sets only the name, leaving the
            // money texts as they are.
            if (pay.getPayType() == 1) {
                tvName.setText("欠费缴纳");
                tvMoneyType.setText("欠费");
                tvMoneyNum.setText(CommonUtils.getRemainTwoDecimal(pay.getPayAmount()));
                tvMoneyUnit.setText("元");
            } else if (pay.getPayType() == 2) {
                tvName.setText("预缴物业费");
                tvMoneyType.setText("余额");
                tvMoneyNum.setText(CommonUtils.getRemainTwoDecimal(pay.getPayAmount()));
                tvMoneyUnit.setText("元");
            } else if (pay.getPayType() == 3) {
                tvName.setText("物业缴费记录");
            }

            // The money section is shown only for status 1. It is set both ways because a recycled
            // cell may carry the previous visibility.
            if (pay.getPayStatus() == 1) {
                layMoney.setVisibility(View.VISIBLE);
            } else {
                layMoney.setVisibility(View.GONE);
            }
        }
		
		return convertView;
	}

}
