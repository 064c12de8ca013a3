/*
 * Shows payment bills as a list and routes the pay and cancel actions of each row to the hosting
 * PaymentBillActivity. getView inflates a new row, fills it through one shared ViewHolder, and
 * tags the cancel and pay views with the row index. EditBillClickListener copies that tag into the
 * public position field before it dispatches. Paying calls the activity directly. Cancelling first
 * shows a confirm dialog, then passes the row's payment number to the activity.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class PayBillAdapter extends BaseAdapter {

    private static final String tag = "PayBillAdapter";

    /**
     * Index of the row whose pay or cancel view was last tapped, set by EditBillClickListener
     * before it acts.
     */
    public int position;
    public List<PayBean> payList;
    private Context context;
    /**
     * One ViewHolder is shared by all rows and overwritten on each getView call. It only holds
     * references during a single call; it does not cache per-row views.
     */
    private ViewHolder viewHolder;
    private EditBillClickListener editDealListener;

    public PayBillAdapter(Context context, List<PayBean> payList) {
        this.payList = payList;
        this.context = context;
        viewHolder = new ViewHolder();
        editDealListener = new EditBillClickListener();
    }

    @Override
    public int getCount() {
        return this.payList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so hiding a view for one bill never needs to be
        // undone for the next.
        View view = LayoutInflater.from(context).inflate(R.layout.jz_payment_record_item, null);

        viewHolder.tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);
        viewHolder.tvPayStatus = (TextView) view.findViewById(R.id.tvPayStatus);
        viewHolder.tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
        viewHolder.tvCreateDate = (TextView) view.findViewById(R.id.tvCreateDate);
        viewHolder.tvPayDate = (TextView) view.findViewById(R.id.tvPayDate);
        viewHolder.tvUsePolyMoney = (TextView) view.findViewById(R.id.tvUsePolyMoney);
        viewHolder.tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);
        viewHolder.tvTotalMoneyDecimal = (TextView) view.findViewById(R.id.tvTotalMoneyDecimal);
        viewHolder.layout_UsePolyMoney = (LinearLayout) view.findViewById(R.id.layout_UsePolyMoney);
        viewHolder.layCancelBill = view.findViewById(R.id.layCancelBill);

        viewHolder.layGoToPay = view.findViewById(R.id.layGoToPay);
        viewHolder.layPayTime = view.findViewById(R.id.layPayTime);

        viewHolder.layCancelBill.setOnClickListener(editDealListener);
        viewHolder.layGoToPay.setOnClickListener(editDealListener);

        // The row index stored as the tag lets the one shared listener tell which bill was tapped.
        viewHolder.layCancelBill.setTag(position);
        viewHolder.layGoToPay.setTag(position);

        PayBean pay = payList.get(position);

        // Type 1 is shown as arrears and type 2 as prepaid; type 2 also hides the points-used
        // section. Every other type is shown as a parking card renewal.
        if (pay.getPayType() == 1) {
            viewHolder.tvFeeType.setText("欠缴");
        } else if (pay.getPayType() == 2) {
            viewHolder.tvFeeType.setText("预缴");
            viewHolder.layout_UsePolyMoney.setVisibility(View.GONE);
        } else {
            viewHolder.tvFeeType.setText("停车卡续费");
        }

        // Status 1 means paid: the pay time is shown, and both cancel and pay are hidden. Any
        // other status is unpaid, which hides the pay time and offers both actions.
        if (pay.getPayStatus() == 1) { // 已付款
            viewHolder.tvPayStatus.setText("已付款");
            viewHolder.layPayTime.setVisibility(View.VISIBLE);
            viewHolder.tvPayDate.setText(DateUtil.getCommonDate(pay.getPayTime()));
            viewHolder.layCancelBill.setVisibility(View.GONE);
            viewHolder.layGoToPay.setVisibility(View.GONE);
        } else {
            viewHolder.tvPayStatus.setText("未付款");
            viewHolder.layPayTime.setVisibility(View.GONE);
            viewHolder.layCancelBill.setVisibility(View.VISIBLE);
            viewHolder.layGoToPay.setVisibility(View.VISIBLE);
        }

        viewHolder.tvBillNo.setText(pay.getBillNo());
        viewHolder.tvCreateDate.setText(DateUtil.getCommonDate(pay.getCreateTime()));
        // Points used are shown with the suffix "分".
        viewHolder.tvUsePolyMoney.setText(pay.getUseIntegral() + " 分");

        // The amount is formatted by CommonUtils.getRemainTwoDecimal and prefixed with the yuan
        // sign.
        String totalPrice = CommonUtils.getRemainTwoDecimal(pay.getPayAmount());
        viewHolder.tvTotalMoney.setText("￥" + totalPrice);

        return view;

    }

    class EditBillClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reading the tag first records the tapped row in position, whichever action follows.
            position = (Integer)v.getTag();
            switch (v.getId()) {

                // The context must be a PaymentBillActivity or the cast throws ClassCastException.
                // The row to pay is left in position, not passed as an argument.
                case R.id.layGoToPay:
                    ((PaymentBillActivity)context).getSupportPayWay();
                    break;

                case R.id.layCancelBill:
                    CommonUtils.showInfoNoticeDialog(context, "您确定要取消订单吗？");
                    // The confirm handler reads position when pressed, so it cancels the bill most
                    // recently tapped. payList is not changed here.
                    CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.dismissInfoNoticeDialog();
                            ((PaymentBillActivity)context).cancelBillById(payList.get(position).getPaymentNo());
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Plain holder for one row's views during a single getView call.
     */
    class ViewHolder {
        TextView tvFeeType;
        TextView tvPayStatus;
        TextView tvBillNo;
        TextView tvCreateDate;
        TextView tvPayDate;
        TextView tvUsePolyMoney;
        TextView tvTotalMoney;
        TextView tvTotalMoneyDecimal;

        LinearLayout layout_UsePolyMoney;
        View layCancelBill;
        View layGoToPay;
        View layPayTime;
    }

}
