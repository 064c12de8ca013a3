/*
 * Lays out service entries as a two-column grid of fixed-size cells, each showing an icon and a
 * name. The id of each IdNameBean serves as the drawable resource for the icon and as the cell's
 * tag. The count is padded to an even number so the last row is full, and padded cells get no
 * content.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IdNameBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

public class ParkServiceAdapter extends BaseAdapter{

	private Context mContext;
    private int width;
    private List<IdNameBean> nameList;

    public ParkServiceAdapter(int width, Context mContext, List<IdNameBean> nameList) {
        this.width = width;
        this.mContext = mContext;
        this.nameList = nameList;
    }


    /**
     * For example, 3 entries give 3 + (2 - 1) = 4 cells and 4 entries stay at 4. getItem only
     * works for positions below nameList.size().
     */
    @Override
	public int getCount() {
        // 补齐为偶数，使每行两个格子都能显示
        return nameList.size() % 2 == 0 ? nameList.size() : nameList.size() + (2 - nameList.size() % 2);
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.jz_item_park_service, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);

		LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.layTingCheFei);
		// Each cell is half the width minus one pixel wide and a fifth of the width tall; for
		// example, a width of 1080 gives 539 by 216.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 2 - 1, width / 5);
		
		rl.setLayoutParams(p);

        // Padded positions have no backing entry, so they keep whatever the cell already shows.
        if (position < nameList.size()) {
            img.setImageResource(nameList.get(position).getId());
            convertView.setTag(nameList.get(position).getId());
            tvName.setText(nameList.get(position).getName());
        }
		
		return convertView;
	}

}
