/*
 * Binds each invoice record in the list it is given to a row showing the parking-lot name, amount,
 * status text and time. Row views are reused through a ViewHolder stored as the view's tag. The
 * list is held by reference, so the activity edits it and then calls notifyDataSetChanged for the
 * rows to follow.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 开票历史适配器
 *
 */
public class ParkInvoiceHistoryAdapter extends BaseAdapter {
    private static final String tag = ParkInvoiceHistoryAdapter.class.getSimpleName();
    /**
     * The same list instance the activity appends to and clears, since the constructor assigns it
     * without copying.
     */
    public List<CarInvoiceBean> carList;// 开票信息集合
    public int position;
    private Context context;
    private ViewHolder viewHolder;

    public ParkInvoiceHistoryAdapter(Context context, List<CarInvoiceBean> carList) {
        this.carList = carList;
        this.context = context;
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
        // The row id is just the position, so ids do not stay with a record across a reload.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder as its tag, so findViewById runs
        // only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_park_fee_invoicehisitem, null);
            //名字
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            //金额
            viewHolder.tvPayAmount = (TextView) convertView.findViewById(R.id.tvPayAmount);
            //开票状态
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            //开票时间
            viewHolder.tvInvoiceTime = (TextView) convertView.findViewById(R.id.tvInvoiceTime);
            //给convertView设置标签
            convertView.setTag(viewHolder);
        } else {
            //直接拿到convertView的标签
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //给每个位置的View做赋值操作
        CarInvoiceBean ci = carList.get(position);
        // State 0, 1 and 2 map to applying, issued and failed; any other value leaves the status
        // text unchanged.
        if (ci.getState() == 0) {
            viewHolder.tvStatus.setText("申请中");
        } else if (ci.getState() == 1) {
            viewHolder.tvStatus.setText("已开票");
        } else if (ci.getState() == 2) {
            viewHolder.tvStatus.setText("开票失败");
        }
        viewHolder.tvType.setText(ci.getCarParkingLot());
        viewHolder.tvInvoiceTime.setText(ci.getPayDate());
        // String.valueOf on a double gives Java's default form, for example 5.0 for an amount of 5
        // and 12.5 for 12.5.
        viewHolder.tvPayAmount.setText(String.valueOf(ci.getPayAmount()));//double类型转化为字符串
        return convertView;
    }

    /**
     * 用于显示数据项优化的
     */
    class ViewHolder {
        TextView tvType, tvPayAmount, tvStatus, tvInvoiceTime;
    }
}
