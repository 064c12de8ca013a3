/*
 * Binds client codes into rows showing each code with its community, and marks the current one by
 * showing a second label. The list is public so the screen that handles clicks can read the chosen
 * bean directly.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ClientCodeBean;
import com.lanvezo.XFHactivity.R;

import java.util.List;

/**
 * 切换客户号列表的Adapter: 每行显示带小区名的客户号, 当前使用的客户号另有标记。点击由YJClientCodeList处理,
 * 它从list中取所点的客户号。
 */
public class YJClientCodeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and the same list the caller passed in, so outside code that changes it must call
	 * notifyDataSetChanged.
	 */
	public List<ClientCodeBean> list;

	public YJClientCodeAdapter(Context context, List<ClientCodeBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yj_client_code, null);
			holder.tvClientCode = (TextView) convertView.findViewById(R.id.tvClientCode);
			holder.tvCurrent = (TextView) convertView.findViewById(R.id.tvCurrent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClientCodeBean clientCodeBean = list.get(position);
		holder.tvClientCode.setText(clientCodeBean.getClientCodeWithCommunity());
		// Visibility is set on every bind so a recycled row does not keep the marker of another
		// code.
		holder.tvCurrent.setVisibility(clientCodeBean.isCurrentClientCode() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView tvClientCode;
		TextView tvCurrent;
	}
}
