/*
 * Base activity that its subclasses extend for shared screen behaviour. It sets the title text and
 * turns a device location into a community suggestion. It also fills an ad carousel, maps menu
 * codes to quick-access icons that open other screens, shows the property phone, and exits the app
 * on a double back press. Web calls run on background threads and post their results to one
 * Handler, which handles them on the main thread by msg.what. The Handler also closes the progress
 * dialog on every message it receives. Subclasses must call initLocation before startToLocate, and
 * setTitle before anything that updates the title. Much state is shared through StaticBean and
 * through the static location fields here.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.InformUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call its protected init methods from their own setup. The instance fields carry state
 * from a request to the Handler message that answers it.
 */
public class BaseActivity extends Activity {
	private final String TAG = BaseActivity.class.getSimpleName();
	protected static final int Msg_Get_Picture_Url_Success = 10;
	protected static final int RequestCode_Change_Community = 10;
	/**
	 * Static, so the last fix code is shared by every instance. The location listener writes it
	 * and the Handler reads it when the fix arrives, where code 62 leads to the location-service
	 * notice.
	 */
	protected static int locType;
	/**
	 * Zero in either coordinate means there is no usable fix, and getLocationCommunityInfo then
	 * sends no request.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Raw reply of the community lookup, kept so turnToSelectCommunity can pass it on to
	 * CommunityChangeActivity.
	 */
	public String communityInfo;
	/**
	 * Static and set to true by startToLocate. While true, location results are shown here as
	 * dialogs. While false, they are sent out as broadcasts instead.
	 */
	public static boolean isLocationInfoUseInMainActivity = true;
	private UpdateManager mUpdateManager;
	private CycleViewPager cycleViewPager;
	private int width;
	/**
	 * Filled by parseUrl and read by setCycleImage, so the carousel shows whatever the last
	 * successful reply parsed.
	 */
	private List<ADInfo> adInfos = new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();
	protected static final String Back_Shopping = "shopping";
	protected static final String Back_HomePage = "home_page";
	protected static String backToWhichPage = "";
	/**
	 * Static, so one client is shared by all instances, and each initLocation call replaces it.
	 */
	protected static LocationClient mLocationClient = null;
	/**
	 * Written on a background thread in parseInfo and read on the main thread only after the
	 * Msg_Get_Phone message arrives.
	 */
	private String propertyPhone;
	protected TextView title;
	private MyBroadCast mReceiver;
	/**
	 * Drawable ids for the quick-access grid, rebuilt by getImageViewList. Each id is later passed
	 * back to onImageViewClick.
	 */
	public List<Integer> imgsShow = new ArrayList<Integer>();
	private final static int DataType_Phone = 11;
	private final int Msg_Get_Phone = 102;
	private final int Msg_Location_Finish = 11;
	private CustomProgressDialog progressDialog;
	protected InformUtil informUtil;
	private final static int Msg_Get_Ad_Link_Content = 13;
	/**
	 * Icons that a company-member account may not open. onImageViewClick rejects these ids before
	 * it looks at login state.
	 */
	private static int[] MemberCant = new int[] {
		R.drawable.feiyongchajiao,
		R.drawable.yujiaowuyefei,
		R.drawable.jiaotingchefei,
		R.drawable.yuekaxufei,
		R.drawable.zaixianbaoxiu,
		R.drawable.tousu,
		R.drawable.biaoyang,
		R.drawable.shangcheng,
	};
	
	/**
	 * Registers for eight actions, but MyBroadCast acts only on "hujiaowuye". The receiver is kept
	 * in mReceiver so that onDestroy can unregister it.
	 */
	protected void initBroadcastReceiver() {
		mReceiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter("finishbind");
		filter.addAction("finishchange");
		filter.addAction("change_default_community");
		filter.addAction("exit_login");
		filter.addAction("property_company_id_changed");
		filter.addAction("login_success");
		filter.addAction("service_type_changed");
		filter.addAction("hujiaowuye");
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Keeps the view in the title field so later events can change the text: the location dialog's
	 * switch button and onActivityResult both rely on it. When logged in, AppTitle is used if
	 * IsShowCommunityName is 0. Otherwise the default community's name is shown, or TITLE if there
	 * is no community or its name is empty.
	 */
	protected void setTitle(TextView title) {
		this.title = title;
		if (CommonUtils.isLogin()) {
			if (StaticBean.IsShowCommunityName == 0) {
				title.setText(StaticBean.AppTitle);
			} else {
				IdNameBean community = CommonUtils.getDefaultCommunity(this);
				if (null == community || community.getName().equals("")) {
					title.setText(StaticBean.TITLE);
				} else {
					title.setText(community.getName());
				}
			}
		} else {
			// When logged out, the fallback order is AppTitle, then TITLE, then the app_name
			// string. AppTitle is used only when IsShowCommunityName is 0 and AppTitle is not
			// empty.
			if (StaticBean.IsShowCommunityName == 0 && !TextUtils.isEmpty(StaticBean.AppTitle)) {
				title.setText(StaticBean.AppTitle);
			} else {
				if (!TextUtils.isEmpty(StaticBean.TITLE)) {
					title.setText(StaticBean.TITLE);
				} else {
					title.setText(R.string.app_name);
				}
			}
		}
	}
	
	/**
	 * Changes the button only when CenterLocation is 6; for any other value the button keeps its
	 * own state.
	 */
	protected void setTitleStyle(ImageButton button) {
		if (StaticBean.CenterLocation == 6) {
			button.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.ic_mine);
			button.setBackgroundResource(R.drawable.btn_back_bg);
		}
	}
	
	protected void selfInfoBtnClick(Activity activity) {
		Intent intent = new Intent(activity, MineActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Must run before startToLocate, which calls start on the static client without a null check.
	 */
	protected void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
	}

	/**
	 * Setting the flag makes this location result lead to dialogs on this screen instead of
	 * broadcasts.
	 */
	protected void startToLocate() {
		mLocationClient.start();
		isLocationInfoUseInMainActivity = true;
	}
	
	/**
	 * Called from the Handler once a fix arrives. With no coordinates it broadcasts a failure, but
	 * only when the result is not for this screen. If there is no network it shows a toast and
	 * sends nothing.
	 */
	private void getLocationCommunityInfo() {
		if (longitude == 0 || latitude == 0) {
			if (!isLocationInfoUseInMainActivity) {
				sendBroadcast(new Intent("request_community_info_failed"));
			}
			return;
		}
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		
		JSONObject param = new JSONObject();
		int userId = 0;
		try {
			// An empty user id is sent as 0, so a logged-out user can still ask for nearby
			// communities.
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userId = Integer.parseInt(StaticBean.USERID);
			}
			param.put("UserId", userId);
			param.put("lgn", longitude);
			param.put("lat", latitude);
			final String strEntity = param.toString();
			Log.e("BaseActivity", "param=" + strEntity.toString());
			
			// The web call runs off the main thread, where Android does not allow network access.
			// Its reply returns through the shared handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse("http://tempuri.org/",
							"GetCommunitiesByPosition", strEntity, 202, handler);
				}
			}).start();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Stores the raw reply before any dialog appears, so both the suggestion dialog and the notice
	 * dialog can pass it on. A reply with no community name leads to the notice that offers manual
	 * selection.
	 */
	private void parseCommunityListInfo(String str) {
		if (str != null) {
			try {
				JSONObject item = new JSONObject(str);
				IdNameBean locationCommunity = new IdNameBean();
				locationCommunity.setId(item.optInt("LocationCommunityID"));
				locationCommunity.setName(item.optString("LocationCommunityName"));
				communityInfo = str;
				if (isLocationInfoUseInMainActivity) {
					if (!TextUtils.isEmpty(locationCommunity.getName())) {
						showLocationCommunityDialog(this, locationCommunity);
					} else {
						CommonUtils.showInfoNoticeDialog(BaseActivity.this, "快速定位小区失败，您可前往手动选择当前小区", "前往");
						// The listener is attached right after showInfoNoticeDialog is called. It
						// makes the notice's confirm button open community selection and then
						// close the notice.
						CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								turnToSelectCommunity();
								CommonUtils.dismissInfoNoticeDialog();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Here tvCancel is labelled as the switch action and tvConfirm as the reselect action.
	 * Switching saves the community as the default and puts its name in the title, which needs
	 * setTitle to have run first. Reselecting casts context to BaseActivity, so the context passed
	 * in must be one.
	 */
	public void showLocationCommunityDialog(Context context, IdNameBean community) {
		String locationMessage = "为您定位到小区：" + community.getName() + "，\n是否切换到该小区？";
		View dialogView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_info_notice, null);
		TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
		tvMessage.setText(locationMessage);
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
		tvCancel.setText("切换");
		tvConfirm.setText("重新选择");
		final AlertDialog infoNoticeDialog = new AlertDialog.Builder(context).setView(dialogView).create();
		infoNoticeDialog.show();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setDefaultCommunityInfo(context, community);
				infoNoticeDialog.dismiss();
				title.setText(community.getName());
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((BaseActivity) context).turnToSelectCommunity();
				infoNoticeDialog.dismiss();
			}
		});
	}
	
	/**
	 * Starts CommunityChangeActivity with request code RequestCode_Change_Community and the stored
	 * reply, which is null if no lookup has finished yet.
	 */
	public void turnToSelectCommunity() {
		Intent intent = new Intent(BaseActivity.this, CommunityChangeActivity.class);
		intent.putExtra("communityInfo", communityInfo);
		startActivityForResult(intent, RequestCode_Change_Community);
	}
	
	/**
	 * Does nothing unless NeedUpgrade is set. A mandatory update passes mode 1 to UpdateManager
	 * and an optional one passes 11.
	 */
	protected void hasNewVersion() {
		if (StaticBean.NeedUpgrade) {
			if (StaticBean.IsMandatory) {
				mUpdateManager = new UpdateManager(this, StaticBean.UPDATEURL, 1);
				mUpdateManager.checkUpdateInfo();
			} else {
				mUpdateManager = new UpdateManager(this, StaticBean.UPDATEURL, 11);
				mUpdateManager.checkUpdateInfo();
			}
		}
	}
	/**
	 * Stores the pager so the Handler can fill it when the reply arrives. The value 1 given to
	 * getValue is what makes a successful reply come back as Msg_Get_Picture_Url_Success.
	 */
	protected void getUrlData(Activity activity, int typeID, CycleViewPager cycleViewPager) {
		this.cycleViewPager = cycleViewPager;
		final String nameSpace = "http://tempuri.org/";
		final String methodName = "GetNewsPicsByTypeID";
		int userid = 0;
		// An empty user id is sent as 0.
		if(!TextUtils.isEmpty(StaticBean.USERID)){
			userid = Integer.valueOf(StaticBean.USERID);
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("communityID", CommonUtils.getDefaultCommunity(activity).getId());
			param.put("TypeID", typeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String se = param.toString();
		getValue(StaticBean.URL, nameSpace, methodName, se, 1, handler);
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views. Every message first closes the progress dialog, which is a no-op when none
	 * is open.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				switch (msg.what) {
				// The order matters: parseUrl fills adInfos, and setCycleImage then builds the
				// views from it.
				case Msg_Get_Picture_Url_Success:
					parseUrl((String)msg.obj);
					setCycleImage(cycleViewPager);
					break;
				case Msg_Location_Finish: {
					// When the fix code is 62 and the result is for this screen, a notice is shown
					// and the community lookup is skipped. Any other code goes on to the lookup,
					// which itself stops when the coordinates are zero.
					if (locType == 62
							&& isLocationInfoUseInMainActivity) {
						CommonUtils.showConfirmInfoNoticeDialog(BaseActivity.this,
								"您未开启定位服务，开启后可以快速为您定位小区，可在设置中开启定位权限");
						CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonUtils.dismissInfoNoticeDialog();
							}
						});
						break;
					}
					getLocationCommunityInfo();
					break;
				}
				case Msg_Get_Ad_Link_Content:
					parseHomeInfo(msg.obj.toString());
					break;
				// The result is parsed here only when it is for this screen and SwitchMode is 0.
				// Otherwise the raw reply is broadcast as "request_community_info" for another
				// receiver to handle.
				case 105:
					if (isLocationInfoUseInMainActivity
							&& StaticBean.SwitchMode == 0) {
						parseCommunityListInfo(msg.obj + "");
					} else {
						Intent intent = new Intent("request_community_info");
						intent.putExtra("communityInfo", msg.obj + "");
						sendBroadcast(intent);
					}
					break;
				// Carries an error text in msg.obj from the web-call helpers.
				case 107:
					ToastUtil.toastShort(BaseActivity.this, msg.obj + "");
					break;
				// Shows the phone dialog only if parseInfo stored a non-empty number. Otherwise it
				// toasts that there is no property phone.
				case Msg_Get_Phone:
					if (!TextUtils.isEmpty(propertyPhone)) {
						showPhoneSelectDialog(BaseActivity.this);
					} else {
						ToastUtil.toastShort(getApplicationContext(), "暂无物业电话");
					}
					break;
				}
				super.handleMessage(msg);
			}
	};
	
	/**
	 * Posts Msg_Get_Picture_Url_Success only when num is 1 and IsSuccess is the text "true".
	 * Another num value with a successful reply posts nothing. A reply whose IsSuccess is not
	 * "true" posts 107 with a fixed failure text. A null or empty reply, or one that is not valid
	 * JSON, is only logged and posts nothing.
	 */
	private void getValue(final String urls, 
			final String nameSpaces, 
			final String methodNames, 
			final String paramss,
			final int num,
			final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (replyText != null && !replyText.equals("")) {
						Log.i("BaseActivity", "replyText="+replyText);
						try {
							JSONObject item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if(suc.equals("true")){
								switch (num) {
								case 1:handler.obtainMessage(Msg_Get_Picture_Url_Success,replyText).sendToTarget();break;
								}
							}else {
								handler.obtainMessage(107, "获取信息失败").sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * adInfos is cleared only after the "List" array has been found. If getJSONArray throws, the
	 * previous ads stay in place. Missing keys become empty strings through optString, so an item
	 * without LinkContentID later counts as having no link.
	 */
	protected void parseUrl(String str) {
		if (str != null) {
			Log.i(TAG, "广告图str = "+str);
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray jsonArray = obj.getJSONArray("List");
				adInfos.clear();
				for(int i = 0;i < jsonArray.length();i++){
					JSONObject item = jsonArray.getJSONObject(i);
					ADInfo adInfo = new ADInfo();
					adInfo.setUrl(item.optString("PicUrl"));
					adInfo.setContent(item.optString("LinkContentID"));
					adInfo.setLinkUrl(item.optString("LinkUrl"));
					adInfos.add(adInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The carousel height is set to width × 9 / 16 with integer division, for example 1080 px wide
	 * gives 607. For more than one ad the views are padded at both ends: ads A, B, C give views C,
	 * A, B, C, A, which lets the pager wrap around. One ad gives a single view with no cycling.
	 */
	@SuppressLint("NewApi")
	protected void setCycleImage(CycleViewPager cycleViewPager) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		cycleViewPager.getView().getLayoutParams().height = width * 9 / 16;
		views.clear();
		if (adInfos.size() > 1) {
			views.add(ImageViewFactory.getImageView(this, adInfos.get(adInfos.size() - 1).getUrl()));
			for (int i = 0; i < adInfos.size(); i++) {
				views.add(ImageViewFactory.getImageView(this, adInfos.get(i).getUrl()));
			}
			views.add(ImageViewFactory.getImageView(this, adInfos.get(0).getUrl()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else if (adInfos.size() == 1) {
			views.add(ImageViewFactory.getImageView(this, adInfos.get(0).getUrl()));
			cycleViewPager.setCycle(false);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else {
			views.add(ImageViewFactory.getImageView(this, null));
			cycleViewPager.setCycle(false);
			adInfos.add(new ADInfo());
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		}
		if (adInfos.size() > 1) {
			cycleViewPager.setWheel(true);
		} else {
			cycleViewPager.setWheel(false);
		}
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
	}

	private String adNewsId;
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			// The id is kept in a field because the news response arrives later through the
			// handler, and parseHomeInfo reads it from there. An id of "0", or none (the no-ad
			// placeholder), means the ad has no link.
			adNewsId = info.getContent();
			if (TextUtils.isEmpty(info.getContent()) || "0".equals(info.getContent())) {
				ToastUtil.toastShort(getApplicationContext(), "抱歉，没有广告链接");
			} else {
				getNewsInfoById(info.getContent());
			}
		}
	};
	
	/**
	 * Does nothing but toast when there is no network. Otherwise it opens the progress dialog,
	 * which the Handler closes when the reply message arrives. The news id is sent as the string
	 * it was stored as.
	 */
	private void getNewsInfoById(String newsId) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在努力加载...");
		JSONObject param = new JSONObject();
		int userId = 0;
		try {
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userId = Integer.parseInt(StaticBean.USERID);
			}
			param.put("UserId", userId);
			param.put("NewsId", newsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		Log.e("BaseActivity", "param=" + strEntity.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/",
						"GetNewsInfo", strEntity, Msg_Get_Ad_Link_Content, handler);
			}
		}).start();
	}
	
	/**
	 * Reads the content id from adNewsId, which the ad click set before the request was sent. An
	 * empty reply opens nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an existing Home_Info_Show in the
	 * task instead of stacking a new one.
	 */
	private void parseHomeInfo(String obj) {
		if (!TextUtils.isEmpty(obj)) {
			try {
				JSONObject item = new JSONObject(obj);
				HomeBean tempHomeBean = new HomeBean();
				tempHomeBean.setContentID(Integer.parseInt(adNewsId));
				tempHomeBean.setHtitle(item.optString("Title"));
				tempHomeBean.setHinfo(item.optString("Content"));
				tempHomeBean.setHdate(item.optString("Date"));
				tempHomeBean.sethIsActivity(item.optBoolean("IsActivity"));
				tempHomeBean.sethSignupStartTime(item.optString("ActivityBeginTime"));
				tempHomeBean.sethSignupEndTime(item.optString("ActivityEndTime"));
				tempHomeBean.sethCategoryName(item.optString("CategoryName"));
				Intent intent = new Intent(getApplicationContext(), Home_Info_Show.class);
				intent.putExtra("HomeBean", tempHomeBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Maps comma-separated menu codes to the quick-access icons
	protected void getImageViewList(String MenuCodes) {
		// Cleared first, so every call replaces the list. An empty or null code string leaves the
		// list empty.
		imgsShow.clear();
		if (!TextUtils.isEmpty(MenuCodes)) {
			// Codes are matched as exact strings, so a code with spaces around it matches nothing.
			// Codes without a branch, such as 8 or 17, are skipped, order is kept and repeated
			// codes add repeated icons. For example, "1,5,43" gives feiyongchajiao, suoche and
			// wode.
			String[] quickAccessArr = MenuCodes.split(",");
			Log.i("BaseActivity", "quickAccessArr.length = "+quickAccessArr.length);
			for (int i=0;i< quickAccessArr.length;i++) {
				Log.i("BaseActivity", "i = "+i);
				String num = quickAccessArr[i];
				if ("1".equals(num)) {
					imgsShow.add(R.drawable.feiyongchajiao);
				} else if ("2".equals(num)) {
					imgsShow.add(R.drawable.yujiaowuyefei);
				} else if ("3".equals(num)) {
					imgsShow.add(R.drawable.jiaotingchefei);
				} else if ("4".equals(num)) {
					imgsShow.add(R.drawable.yuekaxufei);
				} else if ("5".equals(num)) {
					imgsShow.add(R.drawable.suoche);
				} else if ("6".equals(num)) {
					imgsShow.add(R.drawable.kaimen);
				} else if ("7".equals(num)) {
					imgsShow.add(R.drawable.shouquanguanli);
				} else if ("9".equals(num)) {
					imgsShow.add(R.drawable.zaixianbaoxiu);
				} else if ("10".equals(num)) {
					imgsShow.add(R.drawable.tousu);
				} else if ("11".equals(num)) {
					imgsShow.add(R.drawable.biaoyang);
				} else if ("12".equals(num)) {
					imgsShow.add(R.drawable.bianmindianhua);
				} else if ("13".equals(num)) {
					imgsShow.add(R.drawable.fangketongxing);
				} else if ("14".equals(num)) {
					imgsShow.add(R.drawable.manyidudiaocha);
				} else if ("15".equals(num)) {
					imgsShow.add(R.drawable.kuaidichaxun);
				} else if ("16".equals(num)) {
					imgsShow.add(R.drawable.tiaozaoshichang);
				} else if ("18".equals(num)) {
					imgsShow.add(R.drawable.fangwuzushou);
				} else if ("19".equals(num)) {
					imgsShow.add(R.drawable.zhoubian);
				} else if ("20".equals(num)) {
					imgsShow.add(R.drawable.xinwenredian);
				} else if ("21".equals(num)) {
					imgsShow.add(R.drawable.tongzhigonggao);
				} else if ("22".equals(num)) {
					imgsShow.add(R.drawable.shequhuodong);
				} else if ("23".equals(num)) {
					imgsShow.add(R.drawable.wenxintishi);
				} else if ("24".equals(num)) {
					imgsShow.add(R.drawable.shangcheng);
				} else if ("25".equals(num)) {
					imgsShow.add(R.drawable.zhoubianshangjia);
				} else if ("26".equals(num)) {
					imgsShow.add(R.drawable.zhenfushiwu);
				} else if ("34".equals(num)) {
					imgsShow.add(R.drawable.wodeyueka);
				} else if ("35".equals(num)) {
					imgsShow.add(R.drawable.wodecheliang);
				} else if ("28".equals(num)) {
					imgsShow.add(R.drawable.jiaofeidingdan);
				} else if ("30".equals(num)) {
					imgsShow.add(R.drawable.fuwudingdan);
				} else if ("42".equals(num)) {
					imgsShow.add(R.drawable.wuyedianhua);
				} else if ("43".equals(num)) {
					imgsShow.add(R.drawable.wode);
				}
				Log.i("BaseActivity", "imgsShow.size = "+imgsShow.size());
			}
		}
	}
	
	/**
	 * The company-member block is checked first, then imgId picks the target. Most targets need a
	 * login and open RegisterDialog when logged out. An id without a case does nothing.
	 */
	protected void onImageViewClick(Activity activity, int imgId) {
		Intent intent = null;
		if (StaticBean.IsCompanyMember) {
			for (int i = 0; i < MemberCant.length; i++) {
				if (MemberCant[i] == imgId) {
					ToastUtil.toastShort(activity, "本账号不能使用该功能");
					return;
				}
			}
		}
		switch (imgId) {
		case R.drawable.bianmindianhua: {//便民电话
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), ConvenientPhoneActivity.class);
				intent.putExtra("FormWhichAcivity", "ConvenientPhone");
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.biaoyang:{//表扬
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), PraiseActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.fangketongxing:{//访客通行
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), VisitorPassActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.fangwuzushou:{//房屋租售
			intent = new Intent(getApplicationContext(), HouseRentAndSellActivity1.class);
			startActivity(intent);
			break;
		}
		case R.drawable.feiyongchajiao:{//费用查缴
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), Arrearage_Quiry.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.fuwudingdan:{//服务订单
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.jiaofeidingdan:{//缴费订单
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), PaymentBillActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.jiaotingchefei: {//缴停车费
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), PayParkFeeActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.kaimen:{//开门
			if (CommonUtils.isLogin()) {
				// Two checks come before the door screen opens: an empty bleInfoList and an empty
				// EKey each show a toast and return without starting anything.
				if (StaticBean.bleInfoList.size() == 0) {
					Toast.makeText(getApplicationContext(), "您没有开门权限，如有疑问请联系管理处", Toast.LENGTH_SHORT).show();
					return;
				}
				if(StaticBean.EKey.equals("")){
					Toast.makeText(getApplicationContext(), "缺少开门关键数据，请尝试重新登录/切换客户号获取", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.kuaidichaxun:{//快递查询
			intent = new Intent(getApplicationContext(), DeliverQueryActivity.class);
			startActivity(intent);
			break;
		}
		case R.drawable.manyidudiaocha:{//满意度调查
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), SatisfactionResearchActivityOne.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.shangcheng: {//商城
			intent = new Intent(getApplicationContext(), Buy.class);
			intent.putExtra("loadType", "goods_category");
			startActivity(intent);
			break;
		}
		case R.drawable.shequhuodong:{//社区活动
			intent = new Intent(getApplicationContext(), Home.class).putExtra("type", "sqhd");
			startActivity(intent);
			break;
		}
		case R.drawable.shouquanguanli:{//授权管理
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), AuthorManagerActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.suoche:{//锁车
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), LockUnlockCarActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.tiaozaoshichang:{//跳蚤市场
			// These StaticBean flags are reset before the login check, so they change whichever
			// screen opens.
			StaticBean.ACTNUM = 0;
			StaticBean.RETURNS = false;
			if (CommonUtils.isLogin()) {
				startActivity(new Intent(getApplicationContext(), FleaMarketActivity.class));
			} else{
				
				startActivity(new Intent(getApplicationContext(), RegisterDialog.class));
			}
			break;
		}
		case R.drawable.tongzhigonggao:{//通知公告
			intent = new Intent(getApplicationContext(), Home.class).putExtra("type", "tzgg");
			startActivity(intent);
			break;
		}
		case R.drawable.tousu:{//投诉建议
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), Complaint.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.wenxintishi: {//温馨提示
			intent = new Intent(getApplicationContext(), Home.class).putExtra("type", "wxts");
			startActivity(intent);
			break;
		}
		// This target opens no activity. It sends the "tab_wode" broadcast for a listener
		// elsewhere to handle.
		case R.drawable.wode:{//我的
			sendBroadcast(new Intent("tab_wode"));
			break;
		}
		case R.drawable.wodecheliang:{//我的车辆
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), MyCarManageActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.wodeyueka:{//我的月卡
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), MyMonthCardActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		// The phone number is fetched asynchronously, and its dialog appears later when the
		// Handler receives Msg_Get_Phone.
		case R.drawable.wuyedianhua:
			if (CommonUtils.isLogin()) {
				getPhoneInfo(DataType_Phone);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				startActivity(intent);
			}
			break;
		case R.drawable.xinwenredian: //新闻热点
			intent = new Intent(getApplicationContext(), Home.class).putExtra("type", "xwrd");
			startActivity(intent);
			break;
		case R.drawable.yuekaxufei:{//缴月卡
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), MonthCardRechargeActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.yujiaowuyefei:{//预缴物业费
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), PrepayPropertyFeeActivity.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.zaixianbaoxiu:{//在线报修
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(), Repairs.class);
			} else{
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
				
			}
			startActivity(intent);
			break;
		}
		case R.drawable.zhenfushiwu: {//珍福失物
			intent = new Intent(getApplicationContext(), Home.class).putExtra("type", "zfsw");
			startActivity(intent);
			break;
		}
		case R.drawable.zhoubian:{//周边搜索
			intent = new Intent(getApplicationContext(), PoiSearchActivity.class);
			startActivity(intent);
			break;
		}
		case R.drawable.zhoubianshangjia: {//周边商家
			intent = new Intent(getApplicationContext(), Buy.class);
			intent.putExtra("loadType", "around_seller");
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Also triggered by the "hujiaowuye" broadcast. With no network it only shows a toast and does
	 * not open the progress dialog.
	 */
	private void getPhoneInfo(int dataType) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog("正在获取物业电话...");
		final String nameSpace = "http://tempuri.org/";
		final String methodName = "GetPhoneByUserID";
		int userid = 0;
		JSONObject object = new JSONObject();
		if (!TextUtils.isEmpty(StaticBean.USERID)) {
			userid = Integer.valueOf(StaticBean.USERID);
		}
		try {
			object.put("UserId", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String se = object.toString();
		Log.i("BaseActivity", "param="+se.toString());
		invokeWebService(StaticBean.URL, nameSpace, methodName, se, dataType);
	}


	/**
	 * Replies are parsed on the background thread. A reply whose IsSuccess is not "true" posts its
	 * ErrorMessage. Bad JSON or a failed call posts a fixed network error text. A null reply posts
	 * no message at all.
	 */
	private void invokeWebService(final String uRL, final String nameSpace,
			final String methodName, final String se, final int dataType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String replyText = WebServiceUtil.CallWebService(uRL, nameSpace, methodName, se);
					if (replyText != null) {
						Log.e("BaseActivity", "replyText=" + replyText);
						JSONObject item;
						try {
							item = new JSONObject(replyText);
							String suc = item.optString("IsSuccess");
							// Only a reply whose IsSuccess is the text "true" reaches parseInfo.
							// Any other reply posts its error message.
							if (suc.equals("true")) {
								parseInfo(replyText, dataType);
							} else {
								handler.obtainMessage(107, item.optString("ErrorMessage")).sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(107, "网络通信异常").sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(107, "网络通信异常").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Runs on the background thread. It stores the number first and only then posts Msg_Get_Phone,
	 * so the Handler reads a value that is already set. Only DataType_Phone is handled.
	 */
	private void parseInfo(String replyText, int dataType) {
		switch (dataType) {
		case DataType_Phone:
			try {
				JSONObject item = new JSONObject(replyText);
				propertyPhone = item.optString("PhoneNum");
				handler.obtainMessage(Msg_Get_Phone).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Builds a full-width dialog whose y offset is the display height, which places it at the
	 * bottom of the screen. The top button only shows text and cannot be clicked. The message
	 * button is hidden.
	 */
	public void showPhoneSelectDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.jz_dialog_property_mobile, null);
		// The Dialog local is captured by the click listeners below, so it must stay effectively
		// final.
		Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText(StaticBean.TITLE + "物业在您身边");
		btn_mobilephone.setClickable(false);
		btn_mobilephone.setTextColor(activity.getResources().getColor(
				R.color.jz_gray_phone_number));
		btn_mobilephone.setVisibility(View.VISIBLE);
		btn_mobilephone.setTextSize(14f);
		
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setVisibility(View.VISIBLE);
		
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.VISIBLE);
		btn_phone.setText("拔打物业电话: " + propertyPhone);
		
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setVisibility(View.VISIBLE);
		
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("拔打物业电话: " + propertyPhone);
		btn_message.setVisibility(View.GONE);

		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Tapping the phone button hands the stored number to CommonUtils.turnToCallPhone and then
		// closes the dialog.
		btn_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnToCallPhone(BaseActivity.this, propertyPhone);
				dialog.dismiss();
			}
		});
		btn_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 显示Progress弹出框
	private void startProgressDialog(String message) {
		// An open dialog is reused and only its message changes. A null message uses a default
		// loading text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this, 0);
		}
		if (message == null) {
			progressDialog.setMessage("数据加载中...");
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	// 关闭Progress弹出框
	private void stopProgressDialog() {
		// Nulling the field makes the next start create a new dialog, and makes repeated stops
		// harmless.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Request code 1 is the one onActivityResult checks. A logged-out user is sent to
	 * RegisterDialog with no result expected.
	 */
	protected void changeClientCode(Activity activity) {
		if (CommonUtils.isLogin()) {
			Intent intent = new Intent(activity, YJClientCodeList.class);
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(activity, RegisterDialog.class);
			startActivity(intent);
		}
	}
	
	// 监听返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when logged in and both requestCode and resultCode are 1. It then copies the
		// "community" extra into TITLE and the title view, which needs setTitle to have run first.
		super.onActivityResult(requestCode, resultCode, data);
		if (CommonUtils.isLogin()) {
			if (requestCode == 1 && resultCode == 1) {
				StaticBean.TITLE = data.getStringExtra("community");
				title.setText(StaticBean.TITLE);
			}
		}
	}
	
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always counts as a gap of more than 2000 ms.
	 */
	private long preTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by the default
		// handling. For example, with a press at 10000 ms and another at 11500 ms, the gap is 1500
		// ms and the second press exits. A gap of exactly 2000 ms also exits, since the test is
		// strictly greater than.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - preTime) > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
				ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
				preTime = System.currentTimeMillis();// 更新preTime
			} else {
				// The global login and title state is reset before ApplicationManager.AppExit is
				// called.
				StaticBean.EXIT = true;
				StaticBean.LOGINBOO = false;
				StaticBean.LOGINUP = false;
				StaticBean.FINISH = false;
				StaticBean.ACTNUM = 0;
				StaticBean.TITLE = "";
				ApplicationManager.AppExit(getApplicationContext());
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// informUtil is null unless a subclass sets it. When set, it reloads with argument 10 on
		// every resume.
		if (informUtil != null) {
			informUtil.getDatas(10);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and only when initBroadcastReceiver
		// has created it.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Receives every action registered in initBroadcastReceiver but acts only on "hujiaowuye",
	 * which starts the property phone lookup.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("hujiaowuye".equals(intent.getAction())) {
				getPhoneInfo(DataType_Phone);
			}
		}
	}

	/**
	 * Codes 167, 63 and 62 are treated as having no fix and zero both coordinates. Any other code
	 * keeps the reported coordinates. The client is stopped after the message is posted, so each
	 * startToLocate gives at most one result.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("BaseActivity", "LocType="+location.getLocType());
			locType = location.getLocType();
			if (location.getLocType() == 167) {
				longitude = 0;
				latitude = 0;
			} else if(location.getLocType() == 63) {
				longitude = 0;
				latitude = 0;
			} else if (location.getLocType() == 62) {
				longitude = 0;
				latitude = 0;
			} else {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
			handler.obtainMessage(Msg_Location_Finish).sendToTarget();
			mLocationClient.stop();
		}
	}
	
	/**
	 * Registered by initLocation. It is an instance field, so it is set before any subclass code
	 * can call initLocation.
	 */
	public BDLocationListener myListener = new MyLocationListener();
}
