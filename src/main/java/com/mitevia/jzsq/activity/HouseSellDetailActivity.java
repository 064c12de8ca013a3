/*
 * Shows the details of a house for sale, chosen by the int extra "houseId". onCreate binds the
 * views and creates a main-thread Handler, then asks the web service for the house on a background
 * thread. A message with what 105 is parsed into houseInfo, which fills the text views and the
 * WebView. Only after that parse does a second request run, built from houseInfo's picture id. Its
 * success message builds the image carousel. Every background result reaches the UI only as a
 * Handler message, and the call button depends on houseInfo having been parsed.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源出售详情
 * 
 */
public class HouseSellDetailActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Log tag used by the picture request for its parameter and reply lines.
	 */
	private static final String tag = "HouseSellDetailActivity";

	private ImageButton ibBack;
	private TextView tvTitle, tvTotalPrice, tvHouseUnitPrice, tvHouseType,
			tvHouseArea, tvHouseFloor, tvHouseDecoration, tvHouseDirection,
			tvHouseYear, tvCommunityName, tvAddress, tvHouseDescribe;
	private View layCallPhone;
	private View layFragmentPic;
	private WebView wvHouseEquipment;

	private CustomProgressDialog progressDialog;
	private String nameSpace, methodName;
	private Handler handler;

	/**
	 * Defaults to -1 when the intent has no "houseId" extra, and is sent as the request ID even
	 * then.
	 */
	private int houseId;
	/**
	 * Stays null until a detail reply parses. The picture request and the picture-success message
	 * both read it, so they can only follow a successful parse.
	 */
	private HouseBean houseInfo;

	/**
	 * The "what" code that getValue posts when the picture reply reports success; it sits beside
	 * the literal codes 103, 105 and 107 in the same switch.
	 */
	private final int Msg_Get_Picture_Url_Success = 1;
	private List<ADInfo> adInfos;

	/**
	 * Carousel pages. setCycleImage only appends to this list and never clears it.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_house_sell_detail);

		houseId = getIntent().getIntExtra("houseId", -1);

		initViewAndSetListener();

		// Assigned before getHouseSellDetailInfo runs, because that request's thread is handed
		// this handler. It is built on the main thread, so messages run on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message dismisses the dialog first. A later picture message after the 105
				// reply is harmless, because stopProgressDialog checks for null.
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Picture_Url_Success:
					// Builds the ad list from the raw reply text together with the house's picture
					// id.
					adInfos = SQTUtil.getAdUrlList((String) msg.obj,
							houseInfo.getPictureId());
					setCycleImage();
					break;

				case 105:// 请求房源详情成功
					parseHouseSellInfo((String) msg.obj);
					break;

				case 107:// 异常接口返回的提醒消息。
					ToastUtil.toastShort(HouseSellDetailActivity.this, ""
							+ msg.obj);
					break;

				case 103:// 由于没有绑定客户号，没有权限。
					ToastUtil.toastShort(HouseSellDetailActivity.this,
							"没有绑定客户号");
					break;
				}
			}
		};
		getHouseSellDetailInfo();

	}

	@SuppressLint("NewApi")
	private void setCycleImage() {
		// The carousel is an existing fragment in the layout, looked up here rather than created.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// A null or empty picture list hides the whole picture area and leaves the carousel
		// untouched.
		if (CommonUtils.isEmpty(adInfos))
			layFragmentPic.setVisibility(View.GONE);
		else {

			// With several images the list is padded with a copy of the last one at the front and
			// the first one at the end. For example, A,B,C becomes C,A,B,C,A, so the pager can
			// wrap, while adInfos keeps its 3 entries.
			if (adInfos.size() > 1) {
				views.add(ImageViewFactory.getFitCenterImageView(this, adInfos
						.get(adInfos.size() - 1).getUrl()));
				for (int i = 0; i < adInfos.size(); i++) {
					views.add(ImageViewFactory.getFitCenterImageView(this,
							adInfos.get(i).getUrl()));
				}
				views.add(ImageViewFactory.getFitCenterImageView(this, adInfos
						.get(0).getUrl()));

				cycleViewPager.setCycle(true);

				cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
			} else if (adInfos.size() == 1) {
				views.add(ImageViewFactory.getFitCenterImageView(this, adInfos
						.get(0).getUrl()));
				cycleViewPager.setCycle(false);
				cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
			}
			// Automatic rotation is turned on only when there is more than one image.
			if (adInfos.size() > 1) {
				cycleViewPager.setWheel(true);
			} else {
				cycleViewPager.setWheel(false);
			}

			cycleViewPager.setIndicatorCenter();
		}
	}

	/**
	 * On a JSONException this returns early, leaving the views unchanged and sending no picture
	 * request.
	 */
	private void parseHouseSellInfo(String houseJson) {
		try {
			houseInfo = SQTUtil.getHouseRentDetail(houseJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		tvTotalPrice.setText(houseInfo.getTotalPrice() + "万");
		// The unit price comes from getRentPrice and is labelled per square metre.
		tvHouseUnitPrice.setText(houseInfo.getRentPrice() + "元/平方");
		tvHouseType.setText(houseInfo.getHouseType() + "室");
		tvHouseArea.setText(houseInfo.getHouseArea() + "平米");
		tvHouseFloor.setText(houseInfo.getHouseFloor());
		tvHouseDecoration.setText(houseInfo.getHouseDecoration());
		tvHouseDirection.setText(houseInfo.getHouseDirection());
		tvHouseYear.setText(houseInfo.getHouseYear());
		tvCommunityName.setText(houseInfo.getCommunityName());
		tvAddress.setText(houseInfo.getHouseAddr());

		wvHouseEquipment.getSettings().setLoadWithOverviewMode(false);
		wvHouseEquipment.getSettings().setBlockNetworkImage(false); // true表示只有内存缓存中的或者是本地的图片才通过,false表示网络也可通过

		WebSettings webSettings = wvHouseEquipment.getSettings();
		// 设置缩放
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// 关闭webview中缩放按钮
		wvHouseEquipment.getSettings().setBuiltInZoomControls(false);

		// The description is HTML shown in the WebView, with a null base URL.
		wvHouseEquipment.loadDataWithBaseURL(null,
				houseInfo.getHouseDescribe(), "text/html", "utf-8", null);
		wvHouseEquipment.getSettings().setJavaScriptEnabled(true);// 设置WebView支持javascript。
		wvHouseEquipment.setClickable(false); // 不响应点击。

		// Chained here because the picture request needs the picture id that was just parsed.
		getUrlData();
	}

	private void getUrlData() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetPictureUrlListByID";

		JSONObject param = new JSONObject();
		try {
			param.put("ID", houseInfo.getPictureId());
			// The target size is 150 dp converted to pixels for this screen.
			param.put("targetSize", CommonUtils.dip2px(this, 150.0F));
			Log.e(tag, "param=" + param);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	/**
	 * Calls the service on a new thread. A non-empty reply whose "IsSuccess" string is "true"
	 * posts the whole reply. Any other non-empty reply posts its "ErrorMessage" as code 107. A
	 * null or empty reply, or an exception, posts nothing.
	 */
	private void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					Log.e(tag, "replyText=" + replyText);

					if (replyText != null && !replyText.equals("")) {
						JSONObject item = new JSONObject(replyText);
						String success = item.optString("IsSuccess");
						String error = item.optString("ErrorMessage");
						if ("true".equals(success)) {
							handler.obtainMessage(Msg_Get_Picture_Url_Success,
									replyText).sendToTarget();
						} else {
							handler.obtainMessage(107, error)
									.sendToTarget();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Without a network this shows a toast and returns, with no dialog and no request.
	 */
	private void getHouseSellDetailInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";

			methodName = "GetSellHouseByID";
			JSONObject param = new JSONObject();
			try {
				param.put("ID", houseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = param.toString();
			
			System.out.println( strEntity+"-----------------------------");

			// The thread reads nameSpace and methodName from the fields when it runs, while
			// strEntity is captured as a final local.
			new Thread(new Runnable() {
				public void run() {
					// Passes 202 and the handler to the helper, and this class's switch reacts to
					// the what codes 103, 105 and 107.
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202,
							handler);
				}
			}).start();

		}
	}

	/** 初始化View，并且设置监听器 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("房源详情");

		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvHouseUnitPrice = (TextView) findViewById(R.id.tvHouseUnitPrice);
		tvHouseType = (TextView) findViewById(R.id.tvHouseType);
		tvHouseArea = (TextView) findViewById(R.id.tvHouseArea);
		tvHouseFloor = (TextView) findViewById(R.id.tvHouseFloor);
		tvHouseDecoration = (TextView) findViewById(R.id.tvHouseDecoration);
		tvHouseDirection = (TextView) findViewById(R.id.tvHouseDirection);
		tvHouseYear = (TextView) findViewById(R.id.tvHouseYear);
		tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvHouseDescribe = (TextView) findViewById(R.id.tvHouseDescribe);
		wvHouseEquipment = (WebView) findViewById(R.id.wvHouseEquipment);

		layCallPhone = findViewById(R.id.layCallPhone);
		layCallPhone.setOnClickListener(this);
		
		layFragmentPic = findViewById(R.id.layFragmentPic);
	}

	/** 监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layCallPhone:
			// Covers both a tap before the detail reply has parsed and a house with no phone
			// number.
			if (houseInfo == null || TextUtils.isEmpty(houseInfo.getPhoneNumber())) {
				ToastUtil.toastShort(this, "没有提供电话号码");
			} else {
				// Comma-separated numbers are offered in a bottom list. For example, "a,b" gives
				// two choices, while a single number is dialled straight away.
				if (houseInfo.getPhoneNumber().contains(",")) {
					String[] listContent = houseInfo.getPhoneNumber().split(",");
					CommonUtils.showListDialogBottom(this, listContent);
				} else {
					CommonUtils.turnToDialPhone(this,
							houseInfo.getPhoneNumber());
				}

			}
			break;

		case R.id.ibBack:
			finish();
			break;
		}

	}

	/** 开启进程提示框 */
	private void startProgressDialog() {
		// The dialog is created lazily and again after each stop, because stopProgressDialog nulls
		// the field.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}

	/** 结束进程提示框 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Passed to the carousel, and image taps do nothing.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
		}

	};
}
