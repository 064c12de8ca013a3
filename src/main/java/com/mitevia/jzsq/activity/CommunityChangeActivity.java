/*
 * Lets the user pick a community in two steps, a city list and then that city's communities, and
 * stores the pick as the default community. The JSON comes either from the launching intent's
 * "communityInfo" extra or, when that is absent, from a "request_community_info" broadcast after
 * BaseActivity's location client has been started. parseCommunityInfo fills cityList,
 * communityList and locationCommunity. showData and getCommunityList then copy entries through
 * filledData into showDataList, sort it with PinyinComparator and rebuild the adapter. Picking a
 * community goes through setResultData, which ends the activity.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.adapter.SortByLetterAdapter;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityChangeActivity extends Activity implements View.OnClickListener {
	private static final String tag="CommunityChangeActivity";
	private ImageButton ibBack;

	private TextView tvTitle;

	/**
	 * Header holding the default and located community rows; hidden once the user drills into a
	 * city's communities.
	 */
	private View locationView;
	private ListView lvChangeCommunity;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SortByLetterAdapter sortAdapter;

	/**
	 * Cities deduplicated by CityID, in the order they first appear in the JSON "Items" array.
	 */
	private List<IdNameBean> cityList = new ArrayList<IdNameBean>();

	/**
	 * Every community from "Items", each carrying its CityID as dependId so getCommunityList can
	 * filter by city.
	 */
	private List<IdNameBean> communityList = new ArrayList<IdNameBean>();

	/**
	 * Backing list of the current adapter; the item click handler indexes it by position, so it
	 * must match what the ListView shows.
	 */
	private List<IdNameBean> showDataList = new ArrayList<IdNameBean>();
	private CustomProgressDialog progressDialog;

	private MyBroadcastReceiver mReceiver;

	/**
	 * Community reported as the located one; an empty name means location gave no result and the
	 * header shows the failure text.
	 */
	private IdNameBean locationCommunity = new IdNameBean();
	private String communityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jz_list_common_activity);

		communityInfo = getIntent().getStringExtra("communityInfo");

		// Registered here and unregistered in onDestroy, so broadcasts are only handled while the
		// activity exists.
		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("request_community_info");
		filter.addAction("request_community_info_failed");
		registerReceiver(mReceiver, filter);

		initViewAndSetListener();

		if (communityInfo != null) {
            // When BaseActivity.locType equals 62, a notice dialog is shown first, and the list is
            // parsed only after its confirm button is tapped.
            if (BaseActivity.locType != 62) {
                parseAndShowCommunityInfo(communityInfo);
            } else {
                CommonUtils.showConfirmInfoNoticeDialog(this, "您未开启定位服务，开启后可以快速为您定位小区，可在设置中开启定位权限");
                CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.dismissInfoNoticeDialog();
                        parseAndShowCommunityInfo(communityInfo);
                    }
                });
            }
		} else {
			// No data was passed in, so location is started and the progress dialog stays up until
			// MyBroadcastReceiver gets a result or a failure action.
			startProgressDialog();
			BaseActivity.mLocationClient.start();
			BaseActivity.isLocationInfoUseInMainActivity = false;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

    private void parseAndShowCommunityInfo(String communityInfo) {
        parseCommunityInfo(communityInfo);
        showData(cityList);
    }

    private boolean isShowHeader() {
		// True when either the located community or the stored default community has a non-empty
		// name.
		return !TextUtils.isEmpty(locationCommunity.getName())
				|| !TextUtils.isEmpty(CommonUtils.getDefaultCommunity(this).getName());
	}
	
	private void showData(List<IdNameBean> showList) {
		showDataList.clear();
		// The default-community row is made visible only when a stored default exists; the located
		// row is always shown, with either a tappable name or the failure text.
		IdNameBean defaultCommunity = CommonUtils.getDefaultCommunity(this);
		if (!TextUtils.isEmpty(defaultCommunity.getName())) {
			View layDefaultCommunity = findViewById(R.id.layDefaultCommunity);
			layDefaultCommunity.setVisibility(View.VISIBLE);
			TextView tvDefaultCommunity = (TextView) findViewById(R.id.tvDefaultCommunity);
			tvDefaultCommunity.setText(defaultCommunity.getName());
		} 
		View layLocateCommunity = findViewById(R.id.layLocateCommunity);
		layLocateCommunity.setVisibility(View.VISIBLE);
		TextView tvLocateCommunity = (TextView) findViewById(R.id.tvLocateCommunity);
		if (!TextUtils.isEmpty(locationCommunity.getName())) {
			tvLocateCommunity.setText(locationCommunity.getName());
			tvLocateCommunity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResultData(locationCommunity);
				}
			});
		} else {
			tvLocateCommunity.setText("定位失败");
		}

		// Whatever the outcome, the progress dialog started in onCreate is dismissed at the end of
		// this method.
		if (CommonUtils.isEmpty(showList)) {
			ToastUtil.toastShort(this, "暂时没有数据");
		} else {
			showDataList.addAll(filledData(cityList));
			Collections.sort(showDataList, pinyinComparator);
			sortAdapter = new SortByLetterAdapter(this, showDataList);
			lvChangeCommunity.setAdapter(sortAdapter);
		}
		stopProgressDialog();
	}
	
	private void parseCommunityInfo(String communityInfo) {
		try {
			if (communityInfo != null) {
				JSONObject jsonObject = new JSONObject(communityInfo);
				// optInt and optString fall back to 0 and "" when a key is missing, but
				// getJSONArray throws if "Items" is absent, leaving both lists unfilled.
				locationCommunity.setId(jsonObject.optInt("LocationCommunityID"));
				locationCommunity.setName(jsonObject.optString("LocationCommunityName"));
				JSONArray jsonArray = jsonObject.getJSONArray("Items");
				List<Integer> cityIdList = new ArrayList<Integer>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject item = jsonArray.getJSONObject(j);
					IdNameBean city = new IdNameBean();
					IdNameBean community = new IdNameBean();
					int cityId = item.optInt("CityID");
					// Example: items with CityID 1, 1, 2 add two cities to cityList but three
					// entries to communityList.
					if (!cityIdList.contains(cityId)) {
						city.setId(item.optInt("CityID"));
						city.setName(item.optString("CityName"));
						cityIdList.add(cityId);
						cityList.add(city);
					}
					community.setId(item.optInt("ID"));
					community.setName(item.optString("CommunityName"));
					community.setDependId(item.optInt("CityID"));
					communityList.add(community);
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("选择小区");
		
		locationView = findViewById(R.id.layHeader);
		locationView.setVisibility(View.VISIBLE);
		
		pinyinComparator = new PinyinComparator();
		
		lvChangeCommunity = (ListView) findViewById(R.id.lvVistorPassHistory);
		lvChangeCommunity.setDividerHeight(CommonUtils.dip2px(this, 0.5f));
		lvChangeCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// City entries never get a dependId, while communities carry their CityID, so a
				// first row with dependId 0 is read as the city level and the tap opens that
				// city's communities instead of selecting one.
				if (showDataList.get(0).getDependId() == 0) {
					locationView.setVisibility(View.GONE);  // 隐藏定位信息的View
					getCommunityList(showDataList.get(position).getId());
				} else {
					setResultData(showDataList.get(position));
				}
				
			}
		});
	}
	
	private void setResultData(IdNameBean community) {
		// Broadcasts the change, stores the chosen community as default, and returns RESULT_OK to
		// the caller before closing.
		sendBroadcast(new Intent("change_default_community"));
		CommonUtils.setDefaultCommunityInfo(CommunityChangeActivity.this, community);
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * 根据对应城市ID选择小区
	 * @param cityId 城市ID
	 */
	private void getCommunityList(int cityId) {
		// Clearing first keeps showDataList in step with the adapter; if the city has no
		// communities, a toast is shown and the list is left empty.
		showDataList.clear();
		List<IdNameBean> showList = new ArrayList<IdNameBean>();
		for (IdNameBean community : communityList) {
			if (cityId == community.getDependId()) {
				showList.add(community);
			}
		}
		if (CommonUtils.isEmpty(showList)) {
			ToastUtil.toastShort(this, "没有对应的小区");
		} else {
			showDataList.addAll(filledData(showList));
			Collections.sort(showDataList, pinyinComparator);
			sortAdapter = new SortByLetterAdapter(this, showDataList);
			lvChangeCommunity.setAdapter(sortAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void startProgressDialog() {
		// Reuses a dialog that is still open; stopProgressDialog drops the reference, so the next
		// call builds a new one.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this,0);
			progressDialog.setMessage("正在加载数据...");
		}
		progressDialog.show();
	}
	 
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private class PinyinComparator implements Comparator<IdNameBean> {
		@Override
		public int compare(IdNameBean o1, IdNameBean o2) {
			// "#" rows sort ahead of letter groups and "@" rows after them. Example: comparing "B"
			// with "#" returns 1, so the "#" row comes first; two letters compare alphabetically.
			if (o1.getSortLetter().equals("@")
					|| o2.getSortLetter().equals("#")) {
				return 1;
			} else if (o1.getSortLetter().equals("#")
					|| o2.getSortLetter().equals("@")) {
				return -1;
			} else {
				return o1.getSortLetter().compareTo(o2.getSortLetter());
			}
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<IdNameBean> filledData(List<IdNameBean> fillData) {
		// Builds copies rather than reusing the source beans, so setting sort letters never
		// touches cityList or communityList.
		List<IdNameBean> mSortList = new ArrayList<IdNameBean>();

		for (int i = 0; i < fillData.size(); i++) {
			IdNameBean sortModel = new IdNameBean();
			sortModel.setId(fillData.get(i).getId());
			sortModel.setDependId(fillData.get(i).getDependId());
			sortModel.setName(fillData.get(i).getName());
			if (!TextUtils.isEmpty(fillData.get(i).getName())) {
				// The sort letter is the first character of the pinyin of the name's first
				// character.
				String sortString = CommonUtils.getChinesePinYin(
						fillData.get(i).getName().charAt(0)).substring(0, 1);
				// A single letter is uppercased to form its section; any other result gets "#".
				if (sortString.matches("[A-Z|a-z]")) { // 正则表达式
					// 此处把所有字母都转换为大写
					sortModel.setSortLetter(sortString.toUpperCase());
				} else {
					sortModel.setSortLetter("#");
				}
				mSortList.add(sortModel);
			} else {
				// Entries with an empty name are still listed, grouped under "#".
				sortModel.setSortLetter("#");
				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are registered in onCreate. A success carries the JSON in its
			// "communityInfo" extra and follows the same locType gate as onCreate.
			if ("request_community_info".equals(intent.getAction())) {
				final String communityInfo = intent.getStringExtra("communityInfo");
                if (BaseActivity.locType != 62) {
					parseAndShowCommunityInfo(communityInfo);
				} else {
                    CommonUtils.showConfirmInfoNoticeDialog(context, "您未开启定位服务，开启后可以快速为您定位小区，可在设置中开启定位权限");
                    CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.dismissInfoNoticeDialog();
							parseAndShowCommunityInfo(communityInfo);
						}
					});
				}
			} else if ("request_community_info_failed".equals(intent.getAction())) {
				// On failure only the progress dialog is removed; the list stays empty and the
				// header keeps whatever it already shows.
				stopProgressDialog();
			}
		}
	}
}
