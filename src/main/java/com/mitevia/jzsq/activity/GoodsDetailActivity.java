/*
 * Shows the details of one flea market item. onCreate reads goodsId and adList from the intent and
 * calls getGoodsDetailInfo, which sends the request on a worker thread. Replies come back through
 * handler, and RequestInfoType decides whether a reply is the detail data (parseGoodsDetailInfo
 * fills the text views and thumbnails) or picture URL data (parsePicUrlInfo opens the picture
 * viewer). showPictureDetail switches RequestInfoType before its request so that the reply is
 * routed correctly. downloadFile saves an image and posts Msg_Picture_Download_Success, which
 * opens filePath.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.SeveralThumbnailView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title:带图片的跳蚤市场页面
 * 
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {

	private static final String tag = "GoodsDetailActivity";
	/**
	 * Local message code, handled in the same handler as the web service replies.
	 */
	private static final int Msg_Picture_Download_Success = 1;
	private ImageButton ibBack;
	private TextView tvTitle, tvPublisherName, tvPublishTime, tvCommunityName,
			tvBrowsePerson, tvGoodsTitle, tvDescribe, tvPrice, tvNewLevel,
			tvCategory, tvPhoneNum;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private SeveralThumbnailView severalThumbnailView;
	private GoodsBean goods;
	private String nameSpace, methodName;
	String filePath = CommonUtils.savePath;
	/**
	 * Records which request the next reply belongs to, because both request kinds reply with the
	 * same message code. It must be set before each request is sent.
	 */
	private int RequestInfoType;
	private int RequestInfoType_GoodsDetail = 1, RequestInfoType_UrlData = 2;

	/**
	 * Starts as the thumbnail list passed from the clicked list row, and is replaced by
	 * parsePicUrlInfo.
	 */
	private List<ADInfo> adList;
	/**
	 * Written on the UI thread before the download thread reads it.
	 */
	private String  originalPicUrl="";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_goods_detail_activity);

		initViewAndSetListener();
		// Defaults to -1 when the extra is missing; that value is still sent as the ID.
		int goodsId = getIntent().getIntExtra("goodsId", -1);
		adList = (List<ADInfo>) getIntent().getSerializableExtra("adList");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed before any reply is dispatched.
				stopProgressDialog();
				super.handleMessage(msg);
				switch (msg.what) {
				case 105:// 请求成功
					if (RequestInfoType == RequestInfoType_GoodsDetail) {
						parseGoodsDetailInfo((String) msg.obj);
					} else if (RequestInfoType == RequestInfoType_UrlData) {
						parsePicUrlInfo((String) msg.obj);
					}
					break;
				case 107:// 请求失败
					ToastUtil.toastShort(GoodsDetailActivity.this, "" + msg.obj);
					break;
				case Msg_Picture_Download_Success:
					CommonUtils.openPicture(GoodsDetailActivity.this, filePath);
					break;
				}
			}
		};
		getGoodsDetailInfo(goodsId);
	}

	/** 解析图片显示url信息 */
	private void parsePicUrlInfo(String result) {
		// Uses goods from an earlier detail reply, and severalThumbnailView, which is only
		// assigned when the item has an accessory id above 0.
		adList = SQTUtil.getAdUrlList(result, goods.getAccessoryId());
		CommonUtils.turnToShowPictureActivity(this, adList, severalThumbnailView.clickPos);
	}

	/** 初始化早期图片 */
	private void showPicture() {
		// Thumbnails come only from the list passed in the intent and are set only if that list is
		// non-empty.
		if (!CommonUtils.isEmpty(adList)) {
			severalThumbnailView.setAdList(adList);
		}
	}

	/** 解析货品详细数据 */
	private void parseGoodsDetailInfo(String result) {
		try {
			// If parsing fails, the method returns before any view is touched.
			goods = SQTUtil.getGoodsDetail(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		tvPublisherName.setText(goods.getLinkMan());

		String todayTime = DateUtil.getCurrentFormatTime();
		String yesterdayTime = DateUtil.getYesterdayCommonDate();
		String beforeTime = DateUtil.getCommonDate(goods.getPublishTime());
		// The first 10 characters of each formatted string are compared as the date part, and
		// characters 11 to 16 are shown as the time. Example: an item from today shows "13:02",
		// one from yesterday shows "昨天 17:48", and older ones show date and time to the minute.
		// Each string must be at least 16 characters long.
		if (todayTime.substring(0, 10).equals(beforeTime.substring(0, 10))) {
			tvPublishTime.setText(beforeTime.substring(11, 16));// 13:02
		} else if (yesterdayTime.substring(0, 10).equals(beforeTime.substring(0, 10))) {
			tvPublishTime.setText("昨天 " + beforeTime.substring(11, 16));// 昨天 17:48
		} else {
			tvPublishTime.setText(beforeTime.substring(0, 16));
		}
		tvCommunityName.setText(goods.getCommunityName());
		tvBrowsePerson.setText(goods.getBrowserPerson() + "人");
		tvGoodsTitle.setText(goods.getGoodsTitle());
		tvDescribe.setText(goods.getDescribe());
		// Double.valueOf throws NumberFormatException for a non-numeric price. The value is then
		// rounded to two decimals by getRemainTwoDecimal.
		String price=String.valueOf(CommonUtils.getRemainTwoDecimal(Double.valueOf(goods.getPrice())));
		tvPrice.setText(price + "元");
		tvNewLevel.setText(goods.getNewLevel());
		tvCategory.setText(goods.getGoodsCategory());
		tvPhoneNum.setText(goods.getLinkPhone());

		// The thumbnail view is looked up and shown only for items with an accessory id above 0.
		// Otherwise the field stays null.
		if (goods.getAccessoryId() > 0) {
			severalThumbnailView = (SeveralThumbnailView) findViewById(R.id.severalThumbnailView);
			severalThumbnailView.setVisibility(View.VISIBLE);
			severalThumbnailView.setPadding(0, CommonUtils.dip2px(this, 15), 0, 0);
			showPicture();
		}
		// When called from the handler, the dialog has already been dismissed and set to null, so
		// this call does nothing.
		stopProgressDialog();
	}

	/** 从服务端获取跳蚤市场货品详细数据 */
	private void getGoodsDetailInfo(int goodsId) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// Set before the thread starts so the reply is parsed as detail data.
			RequestInfoType = RequestInfoType_GoodsDetail;
			startProgressDialog(null);
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketByID";
			JSONObject param = new JSONObject();
			try {
				param.put("ID", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("二手详情");

		tvPublisherName = (TextView) findViewById(R.id.tvPublisherName);
		tvPublishTime = (TextView) findViewById(R.id.tvPublishTime);
		tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
		tvBrowsePerson = (TextView) findViewById(R.id.tvBrowsePerson);
		tvGoodsTitle = (TextView) findViewById(R.id.tvGoodsTitle);
		tvDescribe = (TextView) findViewById(R.id.tvDescribe);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvNewLevel = (TextView) findViewById(R.id.tvNewLevel);
		tvCategory = (TextView) findViewById(R.id.tvCategory);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	private void startProgressDialog(String msg) {
		// Created lazily. A null msg selects the default loading text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		if (msg == null) {
			progressDialog.setMessage("正在加载数据...");
		} else {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 显示大图 */
	public void showPictureDetail() {
		// Set before the request so its reply goes to parsePicUrlInfo instead of
		// parseGoodsDetailInfo.
		RequestInfoType = RequestInfoType_UrlData;
		CommonUtils.showOriginalPicture(this, adList, goods.getAccessoryId(),
				severalThumbnailView.clickPos, handler);
	}

	/** 文件下载 */
	private void downloadFile(int accessoryId, final String imageUrl) {
		startProgressDialog("正在下载...");
		// Removes the segment from the last "_" up to the last "." to form the full-size URL, for
		// example "a/b_small.jpg" becomes "a/b.jpg". URLs without "_" are used as given.
		if(imageUrl.contains("_")){
			originalPicUrl=imageUrl.replace(imageUrl.substring(imageUrl.lastIndexOf("_"), imageUrl.lastIndexOf(".")), "");
		}else{
			originalPicUrl=imageUrl;
		}
		Log.e(tag, "originalPicUrl="+originalPicUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Download and decoding run on the worker thread. Exceptions are only printed,
					// and the success message is posted only when a bitmap was decoded.
					URL newurl = new URL(originalPicUrl);
					InputStream is = newurl.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						// The saved file is named from imageUrl, not from originalPicUrl.
						CommonUtils.saveBitmap2File(bitmap,
								CommonUtils.formatImageName(imageUrl));
						handler.obtainMessage(Msg_Picture_Download_Success)
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
