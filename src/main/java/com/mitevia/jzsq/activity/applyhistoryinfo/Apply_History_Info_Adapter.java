/*
 * Adapts the progress entries parsed in Apply_History_Info to list rows, showing each entry's
 * title, name and deal time in a freshly inflated row, with the first row highlighted.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.List;

public class Apply_History_Info_Adapter extends BaseAdapter {

    private Context context;
    private List<ApplyInfoBean> list = new ArrayList<ApplyInfoBean>();
    private String State = "";
    private String BillNo = "";

    public Apply_History_Info_Adapter(Context context,
                                      List<ApplyInfoBean> infoList,String State,String BillNo) {
        this.context = context;
        // Keeps the caller's list object itself, so a removal through getDelete is seen by the
        // caller too.
        this.list = infoList;
        this.State = State;
        this.BillNo = BillNo;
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
     * Removes the first entry equal to msg; the list view shows the change only once the adapter
     * is notified.
     */
    public void getDelete(ApplyInfoBean msg) {
        this.list.remove(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyInfoBean apply = list.get(position);
        // A new row is inflated on every call, so no colors carry over from an earlier row.
        View view = LayoutInflater.from(context).inflate(R.layout.apply_history_info_item, null);
        ImageView ivDot = (ImageView) view.findViewById(R.id.iv_dot);
        TextView room = (TextView) view.findViewById(R.id.txtfroom);
        TextView tvPerson = (TextView) view.findViewById(R.id.tv_person);
        TextView project = (TextView) view.findViewById(R.id.txtfuproject);
        TextView date = (TextView) view.findViewById(R.id.txtfudate);

        // Position 0 gets the dian_1 dot and opaque orange text 0xFFFBAF0B (alpha FF, color
        // FBAF0B) on all four fields; other rows get dian_2 and keep the layout's text colors.
        if (position == 0) {
            ivDot.setImageResource(R.drawable.dian_1);
            room.setTextColor(0xFFFBAF0B);
            tvPerson.setTextColor(0xFFFBAF0B);
            project.setTextColor(0xFFFBAF0B);
            date.setTextColor(0xFFFBAF0B);
        } else {
            ivDot.setImageResource(R.drawable.dian_2);
        }

        room.setText(apply.getTitle());
        project.setText(apply.getName());
        date.setText(apply.getDealTime());
        return view;
    }
}
