/*
 * Binds second-hand goods to list rows and loads each item's thumbnail URLs lazily. getView shows
 * the text fields at once. The first time it meets a goods id with an accessory, it stores an
 * empty placeholder in adLists and starts getPictureUrl on a worker thread. A successful reply is
 * posted to handler, which replaces the placeholder with the URL list and redraws, so the next
 * getView shows the thumbnails.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.ItemFourThumbnailView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳蚤市场货品列表的Adapter: 标题、价格、成色、小区和发布时间, 有附件的货品另显示一行缩略图。
 * 缩略图地址按附件ID向服务端请求一次(GetPictureUrlListByID), 取到后保存并刷新列表。
 */
public class GoodsAdapter extends BaseAdapter {

	private static final int Msg_Get_Picture_Url_Success = 1;
	private Context context;
	private List<GoodsBean> goodsList;
	/**
	 * Thumbnail URL lists keyed by goods id. An empty list means the URLs were requested but no
	 * successful reply has arrived.
	 */
	private SparseArray<List<ADInfo>> adLists = new SparseArray<List<ADInfo>>();

	public GoodsAdapter(Context context, List<GoodsBean> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
			holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.tvGoodsTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvNewLevel = (TextView) convertView.findViewById(R.id.tvNewLevel);
			holder.tvCommunityName = (TextView) convertView.findViewById(R.id.tvCommunityName);
			holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
			holder.severalThumbnailView = (ItemFourThumbnailView) convertView.findViewById(R.id.severalThumbnailView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean goods = goodsList.get(position);
		holder.tvGoodsTitle.setText(goods.getGoodsTitle());
		holder.tvPrice.setText(CommonUtils.getRemainTwoDecimal(goods.getPrice()) + "元");
		holder.tvNewLevel.setText(goods.getNewLevel());
		holder.tvCommunityName.setText(goods.getCommunityName());
		holder.tvPublishTime.setText(DateUtil.getCommonDate(goods.getPublishTime()));

		List<ADInfo> adList = adLists.get(goods.getGoodsId());
		// The placeholder goes in before the request, so later getView calls for the same goods
		// never fire a second request. A failed reply leaves it empty, and no retry is made.
		if (adList == null && goods.getAccessoryId() > 0) {
			adLists.put(goods.getGoodsId(), new ArrayList<ADInfo>());
			getPictureUrl(goods.getGoodsId(), goods.getAccessoryId());
		}
		// Rows with no pictures, or still waiting for them, hide the view. adList is cleared too,
		// so a recycled row keeps no other goods' thumbnails.
		if (adList == null || adList.size() == 0) {
			holder.severalThumbnailView.adList = null;
			holder.severalThumbnailView.setVisibility(View.GONE);
		} else {
			holder.severalThumbnailView.setVisibility(View.VISIBLE);
			holder.severalThumbnailView.setAdList(adList);
		}
		return convertView;
	}

	private void getPictureUrl(final int goodsId, final int accessoryId) {
		JSONObject param = new JSONObject();
		try {
			param.put("ID", accessoryId);
			// Requests pictures sized to 150dp in this device's pixels, for example 450 at density
			// 3.
			param.put("targetSize", CommonUtils.dip2px(context, 150.0F));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
							"http://tempuri.org/", "GetPictureUrlListByID", strEntity);
					// A null reply, a reply whose IsSuccess is not the text "true", or any
					// exception sends nothing.
					if (replyText != null) {
						JSONObject item = new JSONObject(replyText);
						if ("true".equals(item.optString("IsSuccess"))) {
							Message msg = handler.obtainMessage(Msg_Get_Picture_Url_Success);
							// The goods id travels in arg1 so the handler knows which entry to
							// replace.
							msg.arg1 = goodsId;
							msg.obj = SQTUtil.getAdUrlList(replyText, accessoryId);
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created with the adapter, so it runs on the thread that built the adapter, which must have a
	 * Looper. adLists is written only here and in getView, both on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Get_Picture_Url_Success:
				adLists.put(msg.arg1, (List<ADInfo>) msg.obj);
				notifyDataSetChanged();
				break;
			}
		}
	};

	static class ViewHolder {
		TextView tvGoodsTitle;
		TextView tvPrice;
		TextView tvNewLevel;
		TextView tvCommunityName;
		TextView tvPublishTime;
		ItemFourThumbnailView severalThumbnailView;
	}
}
