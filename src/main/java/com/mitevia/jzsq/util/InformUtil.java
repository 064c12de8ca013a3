/*
 * Loads the home screen's news list from a web service on a worker thread and shows it in a list
 * view that scrolls itself when it holds more items than fit. getDatas runs only when the menu
 * entry for indexFrom enables news. It builds the request, and invokeWebService posts the call to
 * a new thread. parseInfo stores the result in a field and signals the main-thread Handler, which
 * fills, sizes and starts or stops the auto-scroll. init_View must run before getDatas, because
 * getDatas and the Handler both use lvNews.
 */
package com.mitevia.jzsq.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.activity.BaseActivity;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.adapter.ScrollNewsAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.CannotScrollListView;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.MarqueeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformUtil {
	public static final int DataType_Notice=10;
	private static final int DataType_Phone=11;
	private static final int Msg_Get_Service_Info=12;
	private static final int Msg_Get_Ad_Link_Content=13;	
	
	private BaseActivity activity;
	private CannotScrollListView lvNews;
	private List<HomeBean> newsList;
	/**
	 * 1-based position of this screen in StaticBean.menuList; isShowInform reads element
	 * indexFrom-1.
	 */
	private int indexFrom;
	private View layFragmentPicMiddle;
	private CycleViewPager middleCycleViewPager;
	private MarqueeView mMarqueView; 
	
	private List<ADInfo> middleAdInfos = new ArrayList<ADInfo>();
	private List<ImageView> middleViews = new ArrayList<ImageView>();
	private List<ImageView> views= new ArrayList<ImageView>();
	private List<ADInfo> adInfos=new ArrayList<ADInfo>();
	
	private static final int NewsNu=4;
	/**
	 * Row that the next scroll tick brings to the top; reset to 0 whenever scrolling starts or
	 * stops.
	 */
	private int index=0;
	private static final int ScrollTime = 5000;
	private static final int Msg_Scroll_News_To_Next = 14;
	private final int Msg_Get_Picture_Url_Success = 10;
	private final int Msg_Location_Finish = 11;
	private final int Msg_Middle_Ad_Picture_Url_Success = 100;
	private final int Msg_Get_Notice = 101;	
	private final int Msg_Get_Phone = 102;	
	private final int Ad_Pic_Type_Top = 400;
	private CustomProgressDialog progressDialog;
	
	
	private Intent intent;
	
	private String propertyPhone;
	private String adNewsId;
	
	private String methodName; 
	private String nameSpace;
	
	private double latitude, longitude; // 纬度，经度
	

	public InformUtil(BaseActivity activity,int indexFrom){
		this.activity=activity;
		this.indexFrom=indexFrom;	
	}
	
	

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds this
	 * object; the worker thread's sendEmptyMessage calls are therefore handled there.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, scroll ticks included, so a loading dialog never outlives
			// the first reply.
			stopProgressDialog();
			switch (msg.what) {
			case Msg_Scroll_News_To_Next:
				// Scrolls row `index` to the top over 500 ms, then reschedules itself every 5000
				// ms. The loop ends through removeMessages in startNewsScrollTask or
				// stopNewsScrollTask, or once the activity is finishing.
				if(activity.isFinishing()){
					break;
				}
				lvNews.smoothScrollToPositionFromTop(index, 0, 500);
				index++;
				handler.sendEmptyMessageDelayed(Msg_Scroll_News_To_Next, ScrollTime);
				break;

			// An empty or missing list hides the view; otherwise more than NewsNu items starts the
			// auto-scroll, e.g. 6 items scroll while 3 get a fixed height for three rows.
			case Msg_Get_Notice:
				if(newsList == null||newsList.size() == 0){
					lvNews.setVisibility(View.GONE);
				}else{
					lvNews.setVisibility(View.VISIBLE);
					ScrollNewsAdapter adapter = new ScrollNewsAdapter(activity, newsList);
					lvNews.setAdapter(adapter);
					if(newsList.size()>NewsNu){
						startNewsScrollTask();
					}else{
						stopNewsScrollTask();
					}
				}

				break;
			case Msg_Get_Phone:
				// propertyPhone is written by parseInfo before this message is sent, so the check
				// sees the reply's value.
				if(!TextUtils.isEmpty(propertyPhone)){
					activity.showPhoneSelectDialog(activity);
				}else{
					ToastUtil.toastShort(activity, "暂无物业电话");
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void init_View() {
		lvNews = (CannotScrollListView) activity.findViewById(R.id.lvNews);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent =new Intent(activity,Home_Info_Show.class);
				// Wraps the row into the list's range, e.g. position 5 with 4 items opens item 1.
				intent.putExtra("HomeBean", (Serializable)newsList.get(position%newsList.size()));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});

		layFragmentPicMiddle = activity.findViewById(R.id.layFragmentPicMiddle);
		mMarqueView = (MarqueeView)activity.findViewById(R.id.mMarqueView); 
		
		// When news is off, the middle picture area is hidden as well as the list.
		if(isShowInform(indexFrom)){
			lvNews.setVisibility(View.VISIBLE);
		}else{
			lvNews.setVisibility(View.GONE);
			layFragmentPicMiddle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断是否显示这个Menu
	 * @param index
	 * @return
	 */
	private boolean isShowInform(int index){
		LogUtil.e("----isShowInform-----index:  "+index);
		boolean isShow = true;
		// The news is shown only when the matching menu entry has getMenuUseNews() equal to 1; a
		// missing or too-short menu list hides it.
		if(StaticBean.menuList != null && StaticBean.menuList.size()>= index){
			BottomMenuBean bottomMenuBean = StaticBean.menuList.get(index-1);
			if(bottomMenuBean.getMenuUseNews() != 1)
				isShow = false;
		}else{
			isShow = false;
		}
		return isShow;
	}
	
	/**
	 * 解析位置JsonObject
	 * 
	 * @param info
	 */
	private void parseCommunityListInfo(String info) {
		// A null reply does nothing; a reply that fails to parse is only logged.
		if (info != null) {
			try {
				JSONObject item = new JSONObject(info);
				IdNameBean locationCommunity = new IdNameBean();
				locationCommunity.setId(item.optInt("LocationCommunityID"));
				locationCommunity.setName(item.optString("LocationCommunityName"));
				/**
				 * 将通过位置获取的小区信息传递给BaseActivity，在其他界面可以进行获取
				 */
				activity.communityInfo = info;
				if (BaseActivity.isLocationInfoUseInMainActivity) {
					// optString gives an empty name when the key is absent, which leads to the
					// manual-selection notice.
					if(!TextUtils.isEmpty(locationCommunity.getName())){
						activity.showLocationCommunityDialog(activity, locationCommunity);
					}else{
						CommonUtils.showInfoNoticeDialog(activity, "快速定位小区失败，您可前往手动选择当前小区","前往");
						CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								activity.turnToSelectCommunity();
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
	 * 开启滚动任务
	 */
	private void startNewsScrollTask() {
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lvNews.getLayoutParams();
		// Clamps the list to four 75dp rows plus three 1dp dividers: 4*75+3 = 303dp.
		params1.height = CommonUtils.dip2px(activity, NewsNu*75+(NewsNu-1)*1);
		lvNews.setLayoutParams(params1);
		index=0;
		// Removing any pending tick before sending keeps a single scroll loop running even when
		// the notice list is reloaded.
		handler.removeMessages(Msg_Scroll_News_To_Next);
		handler.sendEmptyMessage(Msg_Scroll_News_To_Next);
	}
	/**
	 * 停止滚动任务
	 */
	private void stopNewsScrollTask() {
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lvNews.getLayoutParams();
		// Fits every row with no scrolling: 3 items give 3*75+2 = 227dp. The Handler calls this
		// only for a non-empty list.
		params1.height = CommonUtils.dip2px(activity, newsList.size()*75+(newsList.size()-1)*1);
		lvNews.setLayoutParams(params1);
		index=0;
		handler.removeMessages(Msg_Scroll_News_To_Next);
	}
	
	/**
	 * 加载中...
	 * 
	 * @param name
	 */
	private void startProgressDialog(String name) {
		// The dialog is reused until stopProgressDialog drops it, after which the next call
		// creates a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity,0);
		}
		if (name == null) {
			progressDialog.setMessage("数据加载中...");
		} else {
			progressDialog.setMessage(name);
		}
		progressDialog.show();
	}

	/**
	 * 结束加载中...
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	
	
	private void setCannotScrollListViewHeight(){
		// The space left is the screen height minus the status bar, a 16:9 banner as wide as the
		// screen, and 123dp. One fifth of the width is taken off for up to four quick-access
		// images, two fifths for more.
		float newsContentHeight=DisplayUtil.DisplayHeight - DisplayUtil.getStatusBarHeight(activity)
				- DisplayUtil.DisplayWidth * 9 / 16-123*DisplayUtil.DisplayDensity;
		if(activity.imgsShow.size()>4){
			newsContentHeight=newsContentHeight-DisplayUtil.DisplayWidth*2/5;
		}else{
			newsContentHeight=newsContentHeight-DisplayUtil.DisplayWidth/5;
		}
		
		LogUtil.e("-----initQuickAccess-----newsContentHeight="+newsContentHeight);
		
		// The number of 75dp rows (plus 1px each) that fit after 15dp of padding; it is only
		// logged, while the height itself is applied.
		int newsSize=(int) ((newsContentHeight-15*DisplayUtil.DisplayDensity)/(75*DisplayUtil.DisplayDensity+1));
		LogUtil.e("-----initQuickAccess-----newsSize="+newsSize);
		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) newsContentHeight);
		lvNews.setLayoutParams(newParams);
		
	}

	/**
	 * 获取数据
	 */
	public void getDatas(final int dataType) {
		// Hidden until a reply arrives, so stale rows never show while loading or when news is
		// off.
		lvNews.setVisibility(View.GONE);
		if(!isShowInform(indexFrom))
			return;
		
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.toastShort(activity, "没有连接网络");	
		} else {	
			
			
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsList";
			int userid=0;
			// A missing user id is sent as 0.
			if(!TextUtils.isEmpty(StaticBean.USERID)){
				userid=Integer.valueOf(StaticBean.USERID);
			}	
			
			
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", userid);
				param.put("typeName", 0);
				param.put("pageNumber", 0);	
				param.put("communityID", CommonUtils.getDefaultCommunity(activity).getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.e("-----getDatas-----param="+param.toString());
			invokeWebService(StaticBean.URL, nameSpace, methodName, param.toString(),dataType);

		}
	}

	
	
	private void invokeWebService(final String url, final String nameSpace, final String methodName,
			final String jsonParam,final int dataType) {
		// The web service is called off the main thread, and results return only through the
		// Handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					String replyText = WebServiceUtil.CallWebService(url,
							nameSpace, methodName, jsonParam);
					

					// A null reply ends the thread silently, so the list stays hidden.
					if (replyText == null) {
						return;
					}else {
						
						LogUtil.e("------invokeWebService--------dataType="+dataType);
						LogUtil.e("------invokeWebService--------replyText="+replyText);
						try {
							JSONObject object=new JSONObject(replyText);						
							// Only replies whose IsSuccess field is the string "true" are parsed;
							// any other reply is dropped.
							if(object.optString("IsSuccess").equals("true")){
								parseInfo(replyText,dataType);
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
	
	private void parseInfo(String info,int DataType){

		// Runs on the worker thread; it writes the shared field before messaging the Handler. An
		// unknown type is ignored.
		switch (DataType) {
		case DataType_Notice:
			try {
				newsList = HomeUtils.getCity(info);
				handler.sendEmptyMessage(Msg_Get_Notice);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case DataType_Phone:
			try {
				JSONObject data=new JSONObject(info);
				propertyPhone= data.optString("PhoneNum");
				handler.obtainMessage(Msg_Get_Phone).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}
}
