/*
 * Shows parking payment records as a list with one row per CarBean, and lets the user delete a
 * record. getView builds each row by pay type and tags the delete and refund views with the row
 * index. The one shared EditClickListener reads that tag into the public position field and shows
 * a confirm dialog. On confirmation it asks the hosting ParkFeeRecordActivity to delete the
 * record, then removes the record from carList and redraws.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.ParkFeeRecordActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class ParkFeeRecordAdapter extends BaseAdapter {

    private static final String tag = ParkFeeRecordAdapter.class.getSimpleName();
    /**
     * This is the caller's own list, stored by reference, so a deletion made here also removes the
     * item from the caller's list.
     */
    public List<CarBean> carList;
    /**
     * Index of the row whose delete view was last tapped; EditClickListener writes it and the
     * confirm handler reads it later.
     */
    public int position;
    private Context context;
    private EditClickListener editListener;

    public ParkFeeRecordAdapter(Context context, List<CarBean> carList) {
        this.carList = carList;
        this.context = context;
        editListener = new EditClickListener();
    }

    @Override
    public int getCount() {
        return this.carList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so a visibility
        // change made for one record cannot carry over to another.
        View view = LayoutInflater.from(context).inflate(R.layout.jz_item_park_fee_record, null);
        LinearLayout lyCarNum = (LinearLayout) view.findViewById(R.id.lyCarNum);
        TextView tvCarNum = (TextView) view.findViewById(R.id.tvCarNum);

        TextView tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);//费用名称
        TextView tvFeeNum = (TextView) view.findViewById(R.id.tvFeeNum);//缴费金额

        //缴停车费
        TextView tvParkingLot = (TextView) view.findViewById(R.id.tvParkingLot);//停车场
        TextView tvCarInDate = (TextView) view.findViewById(R.id.tvCarInDate);//进场时间
        TextView tvCarOutDate = (TextView) view.findViewById(R.id.tvCarOutDate);//出场时间

        View layDelete = view.findViewById(R.id.layDelete);
        View layApplyRefund = view.findViewById(R.id.layApplyRefund);

        layDelete.setOnClickListener(editListener);
        layApplyRefund.setOnClickListener(editListener);

        // The row index stored as the tag is how the single shared listener tells which record was
        // tapped.
        layDelete.setTag(position);
        layApplyRefund.setTag(position);

        CarBean car = carList.get(position);

        //缴停车费
        if (car.getPayType() == 1) {
            tvFeeType.setText("缴停车费");
            tvParkingLot.setText(car.getCarParkingLot());
            // The plate row is made visible only when a plate number is present.
            if (!TextUtils.isEmpty(car.getCarNum())) {
                lyCarNum.setVisibility(View.VISIBLE);
                tvCarNum.setText("车牌号: " + car.getCarNum());
            }
            tvCarInDate.setText("进场时间: " + car.getCarInDate());
            tvCarOutDate.setText("出场时间: " + car.getCarOutDate());
        } else if (car.getPayType() == 2) { //月卡续费
            tvFeeType.setText("月卡续费");
            tvParkingLot.setText("月卡卡号: " + car.getCardNo());
            tvCarInDate.setText("车牌号: " + car.getCarNum());
            tvCarOutDate.setText("缴费时间: " + car.getPayDate());
        }

        tvFeeNum.setText("— " + car.getPayAmount() + "元");

        view.setTag(position);
        return view;

    }

    class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // getView set the tag as an Integer, so unboxing it gives the row index.
            position = (Integer)v.getTag();
            switch (v.getId()) {

                case R.id.layDelete:
                    CommonUtils.showInfoNoticeDialog(context, "您确定要删除记录吗？");
                    // The confirm action is attached to CommonUtils' shared tvConfirm only after
                    // showInfoNoticeDialog has been called. It reads position when pressed, so it
                    // acts on the row tapped most recently.
                    CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The record id is read while the item is still in the list, before
                            // the removal below shifts later items down. The context must be a
                            // ParkFeeRecordActivity or the cast throws ClassCastException.
                            CommonUtils.dismissInfoNoticeDialog();
                            ((ParkFeeRecordActivity) context).deleteParkFeeRecord(carList.get(position).getCarId());
                            carList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
    }
}
