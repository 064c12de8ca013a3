/*
 * Binds houses for rent or sale to list rows. Each row shows a picture loaded through Universal
 * Image Loader, the community name, a recommend tag, the type and area, and a price whose unit
 * depends on whether the house is a rental.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HouseBean;
import com.lanvezo.XFHactivity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 房屋出租/出售列表的Adapter: 图片、小区、户型面积和租金(出租)或总价(出售), 置顶的房屋标"推荐"。
 */
public class HouseAdapter extends BaseAdapter {

	private Context context;
	private List<HouseBean> houseList;

	public HouseAdapter(Context context, List<HouseBean> houseList) {
		this.context = context;
		this.houseList = houseList;
	}

	@Override
	public int getCount() {
		return houseList.size();
	}

	@Override
	public Object getItem(int position) {
		return houseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_house, null);
			holder.ivHousePic = (ImageView) convertView.findViewById(R.id.ivHousePic);
			holder.tvCommunityName = (TextView) convertView.findViewById(R.id.tvCommunityName);
			holder.tvRecommend = (TextView) convertView.findViewById(R.id.tvRecommend);
			holder.tvHouseInfo = (TextView) convertView.findViewById(R.id.tvHouseInfo);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HouseBean house = houseList.get(position);
		ImageLoader.getInstance().displayImage(house.getPictureUrl(), holder.ivHousePic);
		holder.tvCommunityName.setText(house.getCommunityName());
		// Visibility is set both ways so a recycled row does not keep the recommend tag from
		// another house.
		holder.tvRecommend.setVisibility(house.isRecommend() ? View.VISIBLE : View.GONE);
		// Example: type 3 and area 89.5 give "3室  89.5平米".
		holder.tvHouseInfo.setText(house.getHouseType() + "室  " + house.getHouseArea() + "平米");
		// Rentals show the monthly rent, so 2500 gives "2500元/月". Sales show the total price in
		// units of ten thousand, so 120 gives "120万".
		if (house.isHouseRentInfo()) {
			holder.tvPrice.setText(house.getRentPrice() + "元/月");
		} else {
			holder.tvPrice.setText(house.getTotalPrice() + "万");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivHousePic;
		TextView tvCommunityName;
		TextView tvRecommend;
		TextView tvHouseInfo;
		TextView tvPrice;
	}
}
