/*
 * Reports an empty list: the count is always 0, there are no items, and the context passed in is
 * not kept.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 服务订单列表的Adapter。ServerOrderActivity只传入Context, 不提供订单数据, 应用中也没有获取服务订单的接口,
 * 所以列表没有条目。
 */
public class ServerOrderAdapter extends BaseAdapter {

	public ServerOrderAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never reached while getCount is 0; it just hands back whatever view it was given.
		return convertView;
	}
}
