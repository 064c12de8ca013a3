/*
 * Turns JSON response text from the server into lists or single instances of the app's bean
 * classes, with one static method per response shape, and caches menu configuration through
 * SharedUtil in parseServiceTypeInfo, which then sends a broadcast. Most list methods read one
 * named array and build a bean per element with the opt getters, so a missing key gives an empty
 * string, 0, false or NaN instead of failing. Many of them keep the list they build and the
 * current bean in static fields. Some also write to shared statics in StaticBean, EstateBean and
 * ParkBean, so those values reflect the latest call. Money values that arrive as strings are
 * passed through Double.parseDouble and then getMoney to get two decimals.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.content.Intent;

import com.mitevia.jzsq.activity.applyhistoryinfo.ApplyInfoBean;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.CityBean;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.DeliverBean;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.HouseRentBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析
 */
public class SQTUtil {
	
	OutputStream out = null;
	DataOutputStream outStream = null;
	InputStream input = null;

	/**
	 * Each list method assigns a fresh ArrayList to its static list field and a new bean to its
	 * bean field per element. The returned list therefore stays reachable here until the next call
	 * that uses the same field. Several methods share a field: listarre, listpark and listcomp
	 * have several writers, and listroom/room are written by both getFeeList and getRoom.
	 */
	private static HomeBean homeInfo;
	private static List<HomeBean> homeList;
	private static ApplyBean apply;
	private static List<ApplyBean> listapply;
	private static ApplyInfoBean applyinfo;
	private static List<ApplyInfoBean> listapplyinfo;
	private static ComplaintBean comp;
	private static List<ComplaintBean> listcomp;
	private static ParkBean park;
	private static List<ParkBean> listpark;
	private static ArrearageBean arre;
	private static List<ArrearageBean> listarre;
	private static CityBean city;
	private static List<CityBean> listcity;
	private static RoomBean roomInfo;
	private static List<RoomBean> roomList;
	private static RoomBean room;
	private static List<RoomBean> listroom;
	private static DeliverBean deliver;
	private static List<DeliverBean> deliverList;
	private static RoomBean rooms;
	private static List<RoomBean> listrooms;
	private static ClientCodeBean client;
	private static List<ClientCodeBean> clientList;
	private static VisitorPassBean visitorPass;
	private static List<VisitorPassBean> listVisitorPass;
	private static OpenDoorBean OpenDoor;
	private static List<OpenDoorBean> listOpenDoor;
	
	private static HouseRentBean HouseRent;
	private static List<HouseRentBean> HouseRentList;

	private static HouseBean house;
	private static List<HouseBean> houseList;

	
	/**
	 * 解析应用服务类型信息
	 */
	public static void parseServiceTypeInfo(Context context, String obj){
		
		// A null obj returns without touching the stored menus, EKey or the broadcast.
		if(obj != null){
			
			try {
				
				// Text that is not a JSON object throws JSONException here, which the catch below
				// only prints, so nothing is stored or broadcast.
				JSONObject obj_all = new JSONObject(obj);
				
				String functionMenus = obj_all.optString("FunctionMenus");
				
				// EKey is assigned before the unchanged-menu check, so it is refreshed on every
				// successful parse, including calls that return early.
				StaticBean.EKey = obj_all.optString("EKey");
				
				//菜单配置没有发生改变则直接返回
				if(SharedUtil.getSharedServiceType(context, "-1").equals(functionMenus)){

					// The stored value is compared with the whole FunctionMenus text by string
					// equality. Any difference, even in key order or whitespace, counts as a
					// change. An exact match skips the menu stores and the broadcast.
					return;

				}
				
				//保存菜单配置
				SharedUtil.setSharedServiceType(context, functionMenus);
				
				// FunctionMenus holds JSON text inside a string field. If it is missing, optString
				// gives "" and this constructor throws JSONException, which is caught below. By
				// then the new value has already been saved by the line above.
				JSONObject obj_item = new JSONObject(functionMenus);
				
				// Each menu is stored as its raw JSON string for later parsing. A missing sub-key
				// stores "".
				String quickMenu = obj_item.optString("QuickMenu");
				SharedUtil.setSharedQuickMenu(context, quickMenu);
				
				String paymentMenu = obj_item.optString("PropertyPaymentMenu");
				SharedUtil.setSharedPaymentMenu(context, paymentMenu);
				
				String propertyServiceMenu = obj_item.optString("PropertyServiceMenu");
				SharedUtil.setSharedPropertyServiceMenu(context, propertyServiceMenu);
				
				String parkServiceMenu = obj_item.optString("ParkServiceMenu");
				SharedUtil.setSharedParkServiceMenu(context, parkServiceMenu);
				
				String centerMenu = obj_item.optString("CenterMenu");
				SharedUtil.setSharedCenterMenu(context, centerMenu);
				
				String oneTouchMenu = obj_item.optString("OneTouchMenu");
				SharedUtil.setSharedOneTouchMenu(context, oneTouchMenu);
				
				String searchTag = obj_item.optString("SearchTag");
				SharedUtil.setSharedSearchTag(context, searchTag);

				// The broadcast is sent only after all seven menu values are saved, so receivers
				// that read SharedUtil see every menu already updated.
				context.sendBroadcast(new Intent("service_type_changed"));//通知改变界面
				
			} catch (JSONException e) {
				
				// A parse failure is only printed. Callers get no signal and no broadcast is sent.
				e.printStackTrace();
				
			}
			
		}
		
	}
	
	
	/**
	 * 车辆信息
	 */
	public static List<CarBean> getCarList(String obj) throws JSONException{
		
		// There is no null check here, so obj must be JSON object text. getJSONArray throws
		// JSONException when BindCars is missing or not an array.
		List<CarBean> carList = new ArrayList<CarBean>();
		
		JSONObject object_all = new JSONObject(obj);
		
		JSONArray jsonArr = object_all.getJSONArray("BindCars");
		
		for(int i = 0; i < jsonArr.length(); i ++){
			
			JSONObject object_item = jsonArr.getJSONObject(i);
			
			CarBean car = new CarBean();
			
			// A missing CarID gives 0, and a missing IsLock gives false (unlocked).
			car.setCarId(object_item.optInt("CarID"));
			car.setCarNum(object_item.optString("CarNum"));
			car.setCarLocked(object_item.optBoolean("IsLock"));
			
			carList.add(car);
			
		}
		
		return carList;
		
	}

	
	/**
	 * 月卡号/车牌查询月卡
	 */
	public static List<CarBean> getMonthCardListByCarNumOrCardNo(String obj) throws JSONException{
		
		// Fills the same CarBean fields as getMonthCardList, but from lower-case keys (id, cardNo,
		// carNo). The two methods therefore only match their own response formats.
		List<CarBean> carList = new ArrayList<CarBean>();
		
		JSONObject object_all = new JSONObject(obj);
		
		JSONArray jsonArr = object_all.getJSONArray("MonthCardList");
		
		for(int i = 0; i < jsonArr.length(); i ++){
			
			JSONObject object_item = jsonArr.getJSONObject(i);
			
			CarBean car = new CarBean();
			
			car.setCarId(object_item.optInt("id"));
			car.setCardNo(object_item.optString("cardNo"));
			car.setCarNum(object_item.optString("carNo"));
			// The park name goes into the parking-lot field. Only this method sets it.
			car.setCarParkingLot(object_item.optString("parkName"));
			
			carList.add(car);
			
		}
		
		return carList;
		
	}

	
	/**
	 * 月卡信息
	 */
	public static List<CarBean> getMonthCardList(String obj) throws JSONException{
		
		// Reads capitalised keys (ID, CardNo, CarNo). A response using lower-case keys would yield
		// beans of 0 and empty strings rather than an error.
		List<CarBean> carList = new ArrayList<CarBean>();
		
		JSONObject object_all = new JSONObject(obj);
		
		JSONArray jsonArr = object_all.getJSONArray("MonthCardList");
		
		for(int i = 0; i < jsonArr.length(); i ++){
			
			JSONObject object_item = jsonArr.getJSONObject(i);
			
			CarBean car = new CarBean();
			
			car.setCarId(object_item.optInt("ID"));
			car.setCardNo(object_item.optString("CardNo"));
			car.setCarNum(object_item.optString("CarNo"));
			// LimitedTime is kept as the raw string; no date parsing is done here.
			car.setCarEndTime(object_item.optString("LimitedTime"));
			
			carList.add(car);
			
		}
		
		return carList;
		
	}
	

	// 解析费用列表
	public static List<RoomBean> getFeeList(String json) throws JSONException {

		// This method shares listroom and room with getRoom, so calling either one replaces the
		// list the other left in the static field.
		listroom = new ArrayList<RoomBean>();

		if (json != null) {

			JSONObject object = new JSONObject(json);
			
			// Items is read before Reason and CanPay. If Items is missing, the JSONException
			// leaves EstateBean's previous reason and canpay values in place.
			JSONArray array = object.getJSONArray("Items");
			
			// These two statics describe the whole response rather than one fee, and later callers
			// read them from EstateBean.
			EstateBean.reason = object.optString("Reason");
			
			EstateBean.canpay = object.optBoolean("CanPay");
			
			if (listroom.size() > 0) {
				
				listroom.clear();
				
			}

			for (int i = 0; i < array.length(); i++) {
				
				JSONObject object1 = array.getJSONObject(i);
				
				room = new RoomBean();
				
				// Fee entries reuse RoomBean through its fee setters. Fee ids stay strings as
				// sent.
				room.setFeeid(object1.optString("Id"));
				
				room.setFeename(object1.optString("Name"));
				
				listroom.add(room);
				
			}
			
		}

		return listroom;
		
	}
	
	
	/**
	 * 预约缴费历史记录
	 */
	public static List<ArrearageBean> getPreHistory(String obj) throws JSONException {
		
		// Null input returns an empty list. Otherwise PaidList must be present, or a JSONException
		// is thrown.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("PaidList");
			
			if (listarre.size() > 0) {
				
				listarre.clear();
				
			}

			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object1 = jsonArr.getJSONObject(j);
				
				arre = new ArrearageBean();
				
				arre.setBillNo(object1.optString("BillNo"));
				arre.setHouse(object1.optString("House"));
				arre.setTollItem(object1.optString("TollItem"));
				arre.setShouldDate(object1.optString("ShouldDate"));
				arre.setDate(object1.optString("Date"));
				arre.setCalcDate(object1.optString("CalcDate"));
				// Amount must be numeric text. For example, "120.5" becomes "120.50". A missing or
				// non-numeric Amount makes parseDouble throw NumberFormatException, which is not a
				// JSONException and escapes the declared throws clause.
				arre.setAmount(getMoney(Double.parseDouble(object1.optString("Amount"))));
				// ActualAmount stays a double, and a missing value becomes NaN. Unlike Amount, it
				// is not formatted.
				arre.setTotalAmount(object1.optDouble("ActualAmount"));
				arre.setType(object1.optString("Type"));
				arre.setSettleType(object1.optString("SettleType"));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	
	
	/**
	 * 账单列表
	 */
	public static List<PayBean> getPayBillList(String obj) throws JSONException{
		
		// Null input returns an empty list. Payments must be an array.
		List<PayBean> payList = new ArrayList<PayBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Payments");
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				PayBean pay = new PayBean();
				
				// The numeric PaymentId is stored as the payment number, while the Number text
				// becomes the bill number.
				pay.setPaymentNo(object_item.optInt("PaymentId"));
				pay.setBillNo(object_item.optString("Number"));
				pay.setCreateTime(object_item.optString("CreateTime"));
				pay.setPayAmount(object_item.optDouble("Amount"));
				pay.setPayType(object_item.optInt("Type"));
				pay.setPayStatus(object_item.optInt("State"));
				pay.setPayTime(object_item.optString("PayTime"));
				// UseIntegral defaults to 0 when absent.
				pay.setUseIntegral(object_item.optInt("UseIntegral"));
				
				payList.add(pay);
				
			}
			
		}
		
		return payList;
		
	}
	

	/**
	 * 商品信息列表
	 */
	public static List<GoodsBean> getGoodsList(String obj) throws JSONException{
		
		// Null input gives an empty list. Each element of Items becomes one GoodsBean with the
		// same field mapping as getGoodsDetail.
		List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				GoodsBean goods = new GoodsBean();
				
				goods.setGoodsId(object_item.optInt("ID"));
				goods.setInfoCategory(object_item.optString("MarketType"));
				// A missing or non-numeric Price becomes NaN through optDouble, so any display
				// code has to cope with NaN.
				goods.setPrice(object_item.optDouble("Price"));
				goods.setGoodsTitle(object_item.optString("Title"));
				goods.setDescribe(object_item.optString("Description"));
				goods.setPublishTime(object_item.optString("PublishTime"));
				goods.setNewLevel(object_item.optString("Fineness"));
				// PictureID is stored as the accessory id, which the image lookup for a goods
				// entry is keyed by.
				goods.setAccessoryId(object_item.optInt("PictureID"));
				goods.setCheckStatus(object_item.optInt("Checked"));
				goods.setDealStatus(object_item.optInt("Status"));
				goods.setLinkMan(object_item.optString("LinkMan"));
				goods.setLinkPhone(object_item.optString("PhoneNum"));
				goods.setGoodsCategory(object_item.optString("CategoryName"));
				goods.setBrowserPerson(object_item.optInt("Visitors"));
				goods.setCommunityName(object_item.optString("CommunityName"));
				
				goodsList.add(goods);
				
			}
			
		}
		
		return goodsList;
		
	}
	
	
	/**
	 * 对象信息列表(ID/Name)
	 */
	public static List<IdNameBean> getIdNameList(String obj) throws JSONException{
		
		// Generic ID/Name pairs from Items. A missing ID becomes 0 and a missing Name becomes "".
		List<IdNameBean> nameList = new ArrayList<IdNameBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				IdNameBean name = new IdNameBean();
				
				name.setId(object_item.optInt("ID"));
				name.setName(object_item.optString("Name"));
				
				nameList.add(name);
				
			}
			
		}
		
		return nameList;
		
	}
	
	
	/**
	 * 获取返回的集合中的imgUrl
	 * 
	 * @param json
	 */
	public static List<ADInfo> getAdUrlList(String json, int accessoryId){
		
		// accessoryId comes from the caller and is copied unchanged onto every ADInfo built from
		// this response.
		List<ADInfo> adInfos = new ArrayList<ADInfo>();
		
		if (json != null) {

			// Any exception, including a bad element midway, is caught and printed. The list built
			// so far is still returned, so a failure at element 3 returns elements 0 to 2.
			try {
				
				JSONObject object = new JSONObject(json);
				
				JSONArray array = object.getJSONArray("Items");
				
				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject = array.getJSONObject(i);
					
					ADInfo adInfo = new ADInfo();
					
					adInfo.setUrl(jsonObject.optString("ImgUrl"));
					// The element index is appended to the content. For example, Content "Sale" at
					// index 2 gives "Sale图片-->2".
					adInfo.setContent(jsonObject.optString("Content") + "图片-->" + i);
					adInfo.setPictureId(jsonObject.optInt("PictureID"));
					adInfo.setAccessoryId(accessoryId);
					
					adInfos.add(adInfo);

				}
				
			} catch (Exception e) {

				e.printStackTrace();
				
			}
			
		}
		
		return adInfos;
		
	}
	

	/**
	 * 解析城市列表等
	 */
	public static List<HouseRentBean> getQuYuList(String json, int GetQuYuType) throws JSONException{
		
		// Null input gives an empty list. GetQuYuType selects which array is read: 0 reads Citys,
		// 1 reads Areas and 2 reads Communitys.
		HouseRentList = new ArrayList<HouseRentBean>();
		
		if(json != null){
			
			JSONObject object = new JSONObject(json);
			
			// This starts as an empty array, so any other GetQuYuType value yields an empty list
			// instead of an exception.
			JSONArray array = new JSONArray();
			
			switch (GetQuYuType) {
			
			case 0:
				// getJSONArray throws JSONException when the selected key is absent, even if
				// another of the three arrays is present.
				array = object.getJSONArray("Citys");
				break;
				
			case 1:
				array = object.getJSONArray("Areas");
				break;
				
			case 2:
				array = object.getJSONArray("Communitys");
				break;
				
			}
			
			for(int i = 0; i < array.length(); i ++){
				
				JSONObject object1 = array.getJSONObject(i);
				
				HouseRent = new HouseRentBean();
				
				HouseRent.setId(object1.optInt("Id"));
				HouseRent.setName(object1.optString("Name"));
				
				HouseRentList.add(HouseRent);
				
			}
			
		}
		
		return HouseRentList;
		
	}
	
	
	/**
	 * 商品信息详情
	 */
	public static GoodsBean getGoodsDetail(String obj) throws JSONException{
		
		// The root object itself is the goods record, with the same key-to-field mapping as each
		// element in getGoodsList. There is no null check.
		JSONObject object_item = new JSONObject(obj);
		
		GoodsBean goods = new GoodsBean();
		
		goods.setGoodsId(object_item.optInt("ID"));
		goods.setInfoCategory(object_item.optString("MarketType"));
		goods.setLinkMan(object_item.optString("LinkMan"));
		goods.setPublishTime(object_item.optString("PublishTime"));
		goods.setCommunityName(object_item.optString("CommunityName"));
		goods.setBrowserPerson(object_item.optInt("Visitors"));
		goods.setGoodsTitle(object_item.optString("Title"));
		goods.setDescribe(object_item.optString("Description"));
		goods.setPrice(object_item.optDouble("Price"));
		goods.setNewLevel(object_item.optString("Fineness"));
		goods.setGoodsCategory(object_item.optString("CategoryName"));
		goods.setLinkPhone(object_item.optString("PhoneNum"));
		goods.setCheckStatus(object_item.optInt("Checked"));
		goods.setDealStatus(object_item.optInt("Status"));
		goods.setAccessoryId(object_item.optInt("PictureID"));
		
		return goods;
		
	}
	

	/**
	 * 房源详情
	 */
	public static HouseBean getHouseRentDetail(String obj, boolean isHouseRentInfo) throws JSONException{
		
		// The result is also kept in the static house field, which getHouseList reuses.
		JSONObject object_item = new JSONObject(obj);
		
		house = new HouseBean();
		
		house.setHouseId(object_item.optInt("ID"));
		house.setPictureId(object_item.optInt("PictureID"));
		house.setHouseType(object_item.optInt("RoomType"));
		house.setHouseArea(object_item.optInt("RoomArea"));
		house.setHouseFloor(object_item.optString("Floor"));
		house.setHouseDecoration(object_item.optString("Decoration"));
		house.setHouseDirection(object_item.optString("Orientation"));
		house.setPhoneNumber(object_item.optString("PhoneNum"));
		house.setHouseDescribe(object_item.optString("Remarks"));
		
		// isHouseRentInfo picks the key set: rent listings read RentStyle, Rent and RentType,
		// while sale listings read CommunityName, UPrice, TPrice, Year and Address.
		if(isHouseRentInfo){
			//出租
			house.setRentWay(object_item.optString("RentStyle"));
			house.setRentPrice(object_item.optInt("Rent"));
			house.setDepositType(object_item.optString("RentType"));
		}else{
			//出售
			house.setCommunityName(object_item.optString("CommunityName"));
			// For sale listings, the unit price UPrice is put into the rent price field, so
			// rentPrice means unit price when isHouseRentInfo is false.
			house.setRentPrice(object_item.optInt("UPrice"));
			house.setTotalPrice(object_item.optInt("TPrice"));
			house.setHouseYear(object_item.optString("Year"));
			house.setHouseAddr(object_item.optString("Address"));
		}
		
		return house;
		
	}
	
	
	/**
	 * 房源信息列表
	 */
	public static List<HouseBean> getHouseList(String obj, boolean isHouseRentInfo) throws JSONException{
		
		// Null input gives an empty list. Items must be an array.
		houseList = new ArrayList<HouseBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				house = new HouseBean();
				
				house.setHouseId(object_item.optInt("ID"));
				house.setPictureUrl(object_item.optString("PictureUrl"));
				house.setCommunityName(object_item.optString("CommunityName"));
				house.setHouseArea(object_item.optInt("RoomArea"));
				house.setHouseType(object_item.optInt("RoomType"));
				house.setRecommend(object_item.optBoolean("IsTop"));
				// The rent/sale flag is recorded on each bean, so later code can tell which price
				// fields were filled.
				house.setHouseRentInfo(isHouseRentInfo);
				
				if(isHouseRentInfo){
					//出租
					house.setDepositType(object_item.optString("RentType"));
					house.setRentPrice(object_item.optInt("Rent"));
					house.setRentWay(object_item.optString("RentStyle"));
				}else{
					//出售
					house.setTotalPrice(object_item.optInt("TotalPrice"));
					house.setAreaName(object_item.optString("AreaName"));
				}
				
				houseList.add(house);
				
			}
			
		}
		
		return houseList;
		
	}
	
	
	/**
	 * 解析主页动态列表数据
	 */
	public static List<HomeBean> getHomeList(String obj) throws JSONException{
		
		// The news list comes from the List array. Null input returns an empty list.
		homeList = new ArrayList<HomeBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("List");
			
			if(homeList.size() > 0){
				
				homeList.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				homeInfo = new HomeBean();
				
				// A missing NewsId becomes 0, and PersonCount is kept as a string.
				homeInfo.setContentID(object_item.optInt("NewsId"));
				homeInfo.setHtitle(object_item.optString("NewsTitle"));
				homeInfo.setBriefbontent(object_item.optString("BriefContent"));
				homeInfo.sethSignupEndTime(object_item.optString("EndTime"));
				homeInfo.setHimg(object_item.optString("PicUrl"));
				homeInfo.setHinfo(object_item.optString("Content"));
				homeInfo.setHdate(object_item.optString("Date"));
				homeInfo.sethSignupPersonNum(object_item.optString("PersonCount"));
				
				homeList.add(homeInfo);
				
			}
			
		}
		
		return homeList;
		
	}
	
	
	/**
	 * 解析房间列表
	 */
	public static List<RoomBean> getRoomList(String obj) throws JSONException{
		
		// Reads Houses the same way as getRoom, but without the "全部房间" entry and without touching
		// StaticBean.
		roomList = new ArrayList<RoomBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Houses");
			
			for(int i = 0; i < jsonArr.length(); i ++){
				
				JSONObject object_item = jsonArr.getJSONObject(i);
				
				roomInfo = new RoomBean();
				
				roomInfo.setRoomid(object_item.optString("Id"));
				roomInfo.setRoomname(object_item.optString("Name"));
				
				roomList.add(roomInfo);
				
			}
			
		}
		
		return roomList;
		
	}
	
	
	/**
	 * 解析物流中心
	 */
	public static List<DeliverBean> getDeliverList(String obj) throws JSONException{
		
		// Null input gives an empty list. Items must be an array.
		deliverList = new ArrayList<DeliverBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			if (deliverList.size() > 0) {
				
				deliverList.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				deliver = new DeliverBean();
				
				// A missing IsSigned becomes false, so the record reads as unsigned.
				deliver.setSigned(object_item.optBoolean("IsSigned"));
				deliver.setSignTime(object_item.optString("SignTime"));
				deliver.setDeliverNo(object_item.optString("ExpressNum"));
				// The Content text is stored as the delivery type.
				deliver.setDeliverType(object_item.optString("Content"));
				deliver.setDeliverReceiver(object_item.optString("Receiver"));
				deliver.setDeliverAddress(object_item.optString("Address"));
				
				deliverList.add(deliver);
				
			}
			
		}
		
		return deliverList;
		
	}
	
	
	/**
	 * 解析客户列表(姓名/电话)
	 */
	public static List<ClientCodeBean> getClientList(String obj) throws JSONException{
		
		// Name/Phone pairs from Items. Phone goes into the mobile field.
		clientList = new ArrayList<ClientCodeBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			if(clientList.size() > 0){
				
				clientList.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				client = new ClientCodeBean();
				
				client.setName(object_item.optString("Name"));
				// A missing Phone gives an empty string rather than null.
				client.setMobile(object_item.optString("Phone"));
				
				clientList.add(client);
				
			}
			
		}
		
		return clientList;
		
	}
	

	/**
	 * 开门历史记录
	 */
	public static List<OpenDoorBean> getOpenDoorHistoryList(String obj) throws JSONException{
		
		// Records come from RecordsList. Null input returns an empty list.
		listOpenDoor = new ArrayList<OpenDoorBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("RecordsList");
			
			if(listOpenDoor.size() > 0){
				
				listOpenDoor.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				OpenDoor = new OpenDoorBean();
				
				OpenDoor.setOpenDoorTime(object_item.optString("OpenDoorTime"));
				// Both types are integer codes, and a missing one becomes 0.
				OpenDoor.setOpenDoorType(object_item.optInt("OpenDoorType"));
				OpenDoor.setConnectType(object_item.optInt("ConnectType"));
				
				listOpenDoor.add(OpenDoor);
				
			}
			
		}
		
		return listOpenDoor;
		
	}
	

	/**
	 * 访客通行证
	 */
	public static List<VisitorPassBean> getVisitorPassList(String obj) throws JSONException{
		
		// Visitor passes come from Items. Null input returns an empty list.
		listVisitorPass = new ArrayList<VisitorPassBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("Items");
			
			if(listVisitorPass.size() > 0){
				
				listVisitorPass.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				visitorPass = new VisitorPassBean();
				
				visitorPass.setId(object_item.optInt("ID"));
				visitorPass.setAccessCode(object_item.optString("AccessCode"));
				visitorPass.setVisitTime(object_item.optString("VisitTime"));
				visitorPass.setVisitRoom(object_item.optString("HouseName"));
				visitorPass.setVisitorName(object_item.optString("VisitName"));
				// A missing VisitNum becomes 0.
				visitorPass.setVisitorNum(object_item.optInt("VisitNum"));
				visitorPass.setVisitReason(object_item.optString("VisitReason"));
				// IsCar marks whether the visitor drives. CarNo is read regardless and is "" when
				// absent.
				visitorPass.setDrive(object_item.optBoolean("IsCar"));
				visitorPass.setCarNo(object_item.optString("CarNo"));
				visitorPass.setAreaName(object_item.optString("CommunityName"));
				visitorPass.setOwnerName(object_item.optString("OwnerName"));
				
				listVisitorPass.add(visitorPass);
				
			}
			
		}
		
		return listVisitorPass;
		
	}
	
	
	// 解析城市
	public static List<CityBean> getCity(String json) throws JSONException {

		// Cities come from Citys with ids kept as strings. Null input returns an empty list.
		listcity = new ArrayList<CityBean>();

		if (json != null) {

			JSONObject object = new JSONObject(json);
			
			JSONArray array = object.getJSONArray("Citys");
			
			if (listcity.size() > 0) {
				
				listcity.clear();
				
			}

			for (int i = 0; i < array.length(); i++) {
				
				JSONObject object1 = array.getJSONObject(i);
				
				city = new CityBean();
				
				city.setCityid(object1.optString("Id"));
				city.setCityname(object1.optString("Name"));
				
				listcity.add(city);
				
			}
			
		}

		return listcity;
		
	}
	
	
	// 解析房间列表
	public static List<RoomBean> getRoom(String json) throws JSONException {

		// The result list always begins with a "全部房间" entry whose id is "0", followed by one
		// RoomBean per element of Houses.
		listroom = new ArrayList<RoomBean>();

		if (json != null) {

			JSONObject object = new JSONObject(json);

			JSONArray array = object.getJSONArray("Houses");
			
			if (listroom.size() > 0) {
				
				listroom.clear();
				
			}

			// The placeholder is added before any real room, so index 0 is always the placeholder
			// until the trimming step below.
			room = new RoomBean();
			
			room.setRoomid("0");
			room.setRoomname("全部房间");
			
			listroom.add(room);
			
			// Every room is also kept in the shared StaticBean.listroom, which holds the rooms of
			// the latest call only.
			StaticBean.listroom.clear();
			StaticBean.listroom.add(room);
			
			// Each parsed room is added to both lists in the same order, keeping
			// StaticBean.listroom aligned with the returned list.
			for (int i = 0; i < array.length(); i++) {
				
				JSONObject object1 = array.getJSONObject(i);
				
				room = new RoomBean();
				
				room.setRoomid(object1.optString("Id"));
				room.setRoomname(object1.optString("Name"));
				
				listroom.add(room);
				StaticBean.listroom.add(room);
				
			}
			
		}

		// 只有一个房间时去掉"全部房间"项
		if (json != null && listroom.size() < 3) {
			
			// Fewer than three entries means the placeholder plus at most one room. With one room
			// the size is 2 and only that room remains. With no rooms the size is 1 and the list
			// ends empty. With two rooms the size is 3 and the placeholder stays.
			listroom.remove(0);
			
			// The same removal on StaticBean.listroom keeps it matching the returned list. The
			// json != null test above prevents calling remove(0) on the empty list a null input
			// leaves.
			StaticBean.listroom.remove(0);
			
		}

		return listroom;
		
	}

	
	//解析保修界面房间列表
	public static List<RoomBean> getRooms(String json) throws JSONException {

		// Like getRoom, but the "全部房间" placeholder is kept even when there is only one room or
		// none. Entries are appended to StaticBean.listrooms, which this method does not clear.
		listrooms = new ArrayList<RoomBean>();

		if (json != null) {
			
			JSONObject object = new JSONObject(json);
			
			JSONArray array = object.getJSONArray("Houses");
			
			if (listrooms.size() > 0) {
				
				listrooms.clear();
				
			}
			
			rooms = new RoomBean();
			
			rooms.setRoomid("0");
			rooms.setRoomname("全部房间");
			
			listrooms.add(rooms);
			
			// The placeholder is appended to StaticBean.listrooms, followed by every parsed room.
			StaticBean.listrooms.add(rooms);
			
			for (int i = 0; i < array.length(); i++) {
				
				JSONObject object1 = array.getJSONObject(i);
				
				rooms = new RoomBean();
				
				rooms.setRoomid(object1.optString("Id"));
				rooms.setRoomname(object1.optString("Name"));
				
				listrooms.add(rooms);
				
				StaticBean.listrooms.add(rooms);
				
			}
			
		}

		return listrooms;
		
	}
	
	
	
	/**
	 * 解析物业缴费欠费列表
	 */
	public static List<ArrearageBean> getArrearageInfo(String obj) throws JSONException{
		
		// Reads the LateFees array. Null input returns an empty list.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object_all = new JSONObject(obj);
			
			JSONArray jsonArr = object_all.getJSONArray("LateFees");
			
			if (listarre.size() > 0) {
				
				listarre.clear();
				
			}

			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				arre = new ArrearageBean();
				
				arre.setHouseNumber(object_item.optString("HouseNumber"));
				arre.setTollItem(object_item.optString("TollItem"));
				arre.setBillNo(object_item.optString("BillNo"));
				// BaseAmount, Latefee and Amount must all be numeric text. For example, "35"
				// becomes "35.00". A missing one makes parseDouble throw NumberFormatException.
				arre.setBaseAmount(getMoney(Double.parseDouble(object_item.optString("BaseAmount"))));
				arre.setLateFee(getMoney(Double.parseDouble(object_item.optString("Latefee"))));
				arre.setAmount(getMoney(Double.parseDouble(object_item.optString("Amount"))));
				arre.setShouldDate(object_item.optString("ShouldDate"));
				arre.setCalcDate(object_item.optString("CalcDate"));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	
	
	/**
	 * 获取所有欠费信息
	 */
	public static List<ArrearageBean> getArrearageInfos(String obj) throws JSONException{
		
		// The root object itself is the single summary record, not an array.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object_item = new JSONObject(obj);
			
			if (listarre.size() > 0) {
				
				listarre.clear();
				
			}

			// The loop runs once when the object has at least one key and not at all for "{}". So
			// the list holds exactly one bean, or none for an empty object.
			for(int j = 0; j < Math.min(1, object_item.length()); j ++){
				
				arre = new ArrearageBean();

				// TotalAmount, TotalDiscount, TotalRealAmount, ExchangeTotal and IntegralLimit
				// stay doubles (NaN when missing). The three totals below are formatted strings
				// that must parse as numbers.
				arre.setTotalAmount(object_item.optDouble("TotalAmount"));
				arre.setTotalBaseAmount(getMoney(Double.parseDouble(object_item.optString("TotalBaseAmount"))));
				arre.setTotalLateFee(getMoney(Double.parseDouble(object_item.optString("TotalLatefee"))));
				arre.setTotalhandlingCharges(getMoney(Double.parseDouble(object_item.optString("TotalHandlingCharge"))));
				arre.setQuantity(object_item.optString("Quantity"));
				arre.setCanpay(object_item.optBoolean("CanPay"));
				arre.setReason(object_item.optString("Reason"));
				arre.setTotalDiscount(object_item.optDouble("TotalDiscount"));
				arre.setTotalRealAmount(object_item.optDouble("TotalRealAmount"));
				// UseIntegral and LockIntegral are integer counts that default to 0. IntegralLimit
				// is kept as given, with no scaling applied here.
				arre.setPolyMoneyNum(object_item.optInt("UseIntegral"));
				arre.setExChangeMoney(object_item.optDouble("ExchangeTotal"));
				arre.setLockedPolyMoneyNum(object_item.optInt("LockIntegral"));
				arre.setUsePolyMoneyPercent(object_item.optDouble("IntegralLimit"));
				arre.setCanChooseFeeItem(object_item.optBoolean("CanChooseFeeItem"));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	

	/**
	 * 解析物业缴费流水列表
	 */
	public static List<ArrearageBean> getComplaint(String obj) throws JSONException{
		
		// Reads the Historys array of payment records: number, pay total, handling charges, base
		// total, pay time and method.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("Historys");
			
			if(listarre.size() > 0){
				
				listarre.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				arre = new ArrearageBean();
				
				arre.setNumber(object_item.optString("Number"));
				// PayTotal, HandlingCharges and BaseTotal each go through parseDouble and
				// getMoney, so each must be numeric text.
				arre.setPayTotal(getMoney(Double.parseDouble(object_item.optString("PayTotal"))));
				arre.setHandlingCharges(getMoney(Double.parseDouble(object_item.optString("HandlingCharges"))));
				arre.setBaseTotal(getMoney(Double.parseDouble(object_item.optString("BaseTotal"))));
				arre.setPayTime(object_item.optString("PayTime"));
				arre.setPayMethod(object_item.optString("PayMethod"));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	
	
	/**
	 * 获取流水信息
	 */
	public static List<ArrearageBean> getComplaints(String obj) throws JSONException{
		
		// The root object is one summary record. As in getArrearageInfos, the loop yields one
		// bean, or none for "{}".
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object_item = new JSONObject(obj);
			
			if(listarre.size() > 0){
				
				listarre.clear();
				
			}
			
			for(int j = 0; j < Math.min(1, object_item.length()); j ++){
				
				arre = new ArrearageBean();
				
				// Only the three totals are read, each formatted to two decimals.
				arre.setPayTotal(getMoney(Double.parseDouble(object_item.optString("PayTotal"))));
				arre.setHandlingCharges(getMoney(Double.parseDouble(object_item.optString("HandlingCharges"))));
				arre.setBaseTotal(getMoney(Double.parseDouble(object_item.optString("BaseTotal"))));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	
	
	/**
	 * 解析物业缴费历史列表
	 */
	public static List<ArrearageBean> getHistory(String obj) throws JSONException{
		
		// Reads LateFees like getArrearageInfo, adding HasPayAmount and PayState, which are kept
		// as raw strings.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){

			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("LateFees");
			
			if (listarre.size() > 0) {
				
				listarre.clear();
				
			}

			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				arre = new ArrearageBean();
				
				arre.setBillNo(object_item.optString("BillNo"));
				arre.setHouseNumber(object_item.optString("HouseNumber"));
				arre.setTollItem(object_item.optString("TollItem"));
				arre.setShouldDate(object_item.optString("ShouldDate"));
				arre.setCalcDate(object_item.optString("CalcDate"));
				// Amount, Latefee and BaseAmount are formatted through getMoney and must be
				// numeric text.
				arre.setAmount(getMoney(Double.parseDouble(object_item.optString("Amount"))));
				arre.setLateFee(getMoney(Double.parseDouble(object_item.optString("Latefee"))));
				arre.setBaseAmount(getMoney(Double.parseDouble(object_item.optString("BaseAmount"))));
				arre.setHasPayAmount(object_item.optString("HasPayAmount"));
				arre.setPayState(object_item.optString("PayState"));
				
				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	
	
	/**
	 * 解析停车卡列表
	 */
	public static List<ParkBean> getParkingCards(String obj) throws JSONException{
		
		// Reads the ParkingCards array. Null input returns an empty list.
		listpark = new ArrayList<ParkBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("ParkingCards");
			
			if(listpark.size() > 0){
				
				listpark.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				park = new ParkBean();
				
				park.setCardNumber(object_item.optString("CardNumber"));
				park.setLicense(object_item.optString("License"));
				park.setTollStandard(object_item.optString("TollStandard"));
				park.setParkingNum(object_item.optString("ParkingNum"));
				park.setLastPaidDate(object_item.optString("LastPaidDate"));
				park.setLastExpireCount(object_item.optString("LastExpireCount"));
				
				listpark.add(park);
				
				// Every card is also appended to StaticBean.listno, which this method does not
				// clear.
				StaticBean.listno.add(park);
				
			}
			
		}
		
		return listpark;
		
	}
	
	
	/**
	 * 解析停车费
	 */
	public static List<ParkBean> getParkingCardTollList(String obj) throws JSONException{
		
		// Reads TollItems, the payment options for a parking card, each with a month count and
		// amounts.
		listpark = new ArrayList<ParkBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("TollItems");
			
			// CanPay and Reason apply to the whole response and are stored on ParkBean's statics.
			// A missing TollItems array throws before they are set.
			ParkBean.canpay = object.optBoolean("CanPay");
			ParkBean.reason = object.optString("Reason");
			
			if(listpark.size() > 0){
				
				listpark.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				park = new ParkBean();
				
				park.setMonthCount(object_item.optString("MonthCount"));
				park.setCharge(object_item.optString("Charge"));
				// Amount, HandlingCharge and TotalAmount must be numeric text. For example, "200"
				// becomes "200.00".
				park.setAmount(getMoney(Double.parseDouble(object_item.optString("Amount"))));
				park.setHandlingCharge(getMoney(Double.parseDouble(object_item.optString("HandlingCharge"))));
				park.setTotalAmount(getMoney(Double.parseDouble(object_item.optString("TotalAmount"))));
				
				listpark.add(park);
				
				// Each option is also appended to StaticBean.listtime, which this method does not
				// clear.
				StaticBean.listtime.add(park);
				
			}
			
		}

		return listpark;
		
	}
	
	
	/**
	 * 解析停车费历史记录
	 */
	public static List<ParkBean> getParkingCardsPayHistory(String obj) throws JSONException{
		
		// Reads the History array. Null input returns an empty list.
		listpark = new ArrayList<ParkBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("History");
			
			if(listpark.size() > 0){
				
				listpark.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){

				JSONObject object_item = jsonArr.getJSONObject(j);
				
				park = new ParkBean();
				
				park.setPayNumber(object_item.optString("PayNumber"));
				park.setCardNumber(object_item.optString("CardNumber"));
				park.setPayState(object_item.optString("PayState"));
				// PayTotal and HandlingCharges are formatted to two decimals. Note that the JSON
				// key is HandlingCharges while the setter is setHandlingCharge.
				park.setPayTotal(getMoney(Double.parseDouble(object_item.optString("PayTotal"))));
				park.setHandlingCharge(getMoney(Double.parseDouble(object_item.optString("HandlingCharges"))));
				park.setProcessState(object_item.optString("ProcessState"));
				park.setPayDate(object_item.optString("PayDate"));
				park.setPayWay(object_item.optString("PayWay"));
				
				listpark.add(park);
				
			}
			
		}
		
		return listpark;
		
	}
	
	
	/**
	 * 获取所有停车费流水信息
	 */
	public static List<ParkBean> getParkingCardsPayHistorys(String obj) throws JSONException{
		
		// The root object is one summary record, giving one bean or none for "{}".
		listpark = new ArrayList<ParkBean>();
		
		if(obj != null){
			
			JSONObject object_item = new JSONObject(obj);
			
			if(listpark.size() > 0){
				
				listpark.clear();
				
			}
			
			for(int j = 0; j < Math.min(1, object_item.length()); j ++){
				
				park = new ParkBean();
				
				// Unlike getParkingCardsPayHistory, these totals are stored as the raw strings, so
				// "200" stays "200" rather than "200.00".
				park.setPayTotal(object_item.optString("PayTotal"));
				park.setHandlingCharge(object_item.optString("HandlingCharges"));
				
				listpark.add(park);
				
			}
			
		}
		
		return listpark;
		
	}
	
	
	/**
	 * 解析物业缴费历史列表
	 */
	public static List<ArrearageBean> getPaymentHistory(String obj) throws JSONException{
		
		// Uses the same PaidList keys and mapping as getPreHistory.
		listarre = new ArrayList<ArrearageBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("PaidList");
			
			if (listarre.size() > 0) {
				
				listarre.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				arre = new ArrearageBean();
				
				arre.setBillNo(object_item.optString("BillNo"));
				arre.setHouse(object_item.optString("House"));
				arre.setTollItem(object_item.optString("TollItem"));
				arre.setShouldDate(object_item.optString("ShouldDate"));
				arre.setDate(object_item.optString("Date"));
				arre.setCalcDate(object_item.optString("CalcDate"));
				// Amount is formatted and must be numeric text, while ActualAmount stays a double
				// (NaN when missing).
				arre.setAmount(getMoney(Double.parseDouble(object_item.optString("Amount"))));
				arre.setTotalAmount(object_item.optDouble("ActualAmount"));
				arre.setType(object_item.optString("Type"));
				arre.setSettleType(object_item.optString("SettleType"));

				listarre.add(arre);
				
			}
			
		}
		
		return listarre;
		
	}
	

	/**
	 * 解析请求服务列表
	 */
	public static List<ApplyBean> getRequestServiceList(String obj) throws JSONException{
		
		// Service requests come from Items. Each bean may also carry the files attached to it.
		listapply = new ArrayList<ApplyBean>();

		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("Items");

			if (listapply.size() > 0) {

				listapply.clear();

			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				apply = new ApplyBean();
				
				// HouseAddress is stored in the house-number field.
				apply.setHouseNumber(object_item.optString("HouseAddress"));
				apply.setTypeName(object_item.optString("TypeName"));
				apply.setAppointment(object_item.optString("Appointment"));
				apply.setDescription(object_item.optString("Description"));
				apply.setState(object_item.optString("State"));
				apply.setStartWorkTime(object_item.optString("StartWorkTime"));
				apply.setEndWorkTime(object_item.optString("EndWorkTime"));
				
				// The evaluation fields come from the Visitor and Service keys. The three ratings
				// are integers that default to 0 when the request has not been rated.
				apply.setEvaluateTime(object_item.optString("VisitorDate"));
				apply.setServiceAttitude(object_item.optInt("ServiceAttribute"));
				apply.setServiceEfficient(object_item.optInt("ServiceOnTime"));
				apply.setServiceQuality(object_item.optInt("ServiceSatify"));
				apply.setEvaluateContent(object_item.optString("VisitorExp"));
				apply.setResultMsg(object_item.optString("ResultMsg"));
				apply.setBillno(object_item.optString("BillNo"));
				apply.setBillId(object_item.optInt("BillId"));
				apply.setServicePerson(object_item.optString("ServiceName"));
				apply.setServicePhone(object_item.optString("ServicePhone"));
				
				List<Accessory> accessories=new ArrayList<Accessory>();
				
				// optJSONArray returns null when fileItems is missing or not an array. In that
				// case setAccessories is not called, and the bean keeps whatever accessories it
				// was created with.
				JSONArray filejsonArray=object_item.optJSONArray("fileItems");
				
				if (filejsonArray!=null) {
					for (int i = 0; i < filejsonArray.length(); i++) {
						JSONObject filejson=filejsonArray.getJSONObject(i);
						Accessory accessory=new Accessory();
						
						accessory.setFileID(filejson.optInt("FileID"));
						accessory.setFileName(filejson.optString("FileName"));
						accessory.setFileType(filejson.optString("FileType"));
						accessory.setFileSize(filejson.optInt("FileSize"));
						accessory.setUpdateTime(filejson.optString("UpdateTime"));
						
						accessories.add(accessory);
					}
					
					// The attachment list is set only after it is fully built. An empty fileItems
					// array gives an empty list rather than none.
					apply.setAccessories(accessories);
					
				}
				
				
				listapply.add(apply);
				
			}
			
		}
		
		return listapply;
		
	}

	
	/**
	 * 处理信息
	 */
	public static List<ApplyInfoBean> getApplyInfoList(String obj) throws JSONException{
		
		// Processing steps come from Items. Null input returns an empty list.
		listapplyinfo = new ArrayList<ApplyInfoBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("Items");

			if (listapplyinfo.size() > 0) {
				
				listapplyinfo.clear();
				
			}
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				applyinfo = new ApplyInfoBean();
				
				// optString never returns null, so each text field holds at least "".
				applyinfo.setName(object_item.optString("Name") + "");
				applyinfo.setDealTime(object_item.optString("DealTime") + "");
				applyinfo.setBillId(object_item.optInt("BillId"));
				applyinfo.setOpinion(object_item.optString("Opinion") + "");
				applyinfo.setTitle(object_item.optString("Title") + "");
				
				listapplyinfo.add(applyinfo);
				
			}
			
		}
		
		return listapplyinfo;
		
	}
	
	
	/**
	 * 解析物业报修/投诉/报警列表
	 */
	public static List<ComplaintBean> getComplaintList(String obj) throws JSONException{
		
		// Repair, complaint and alarm records come from Items, with the same fileItems attachment
		// handling as getRequestServiceList.
		listcomp = new ArrayList<ComplaintBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("Items");

			if (listcomp.size() > 0) {
				
				listcomp.clear();
				
			}

			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				comp = new ComplaintBean();
				
				comp.setComplaintType(object_item.optString("ComplaintType"));
				comp.setSubmitDate(object_item.optString("SubmitDate"));
				comp.setDescription(object_item.optString("Description"));
				comp.setState(object_item.optString("State"));
				comp.setResult(object_item.optString("Result"));
				comp.setBillNo(object_item.optString("BillNo"));
				// The ratings use the same keys and integer defaults as getRequestServiceList.
				comp.setServiceAttitude(object_item.optInt("ServiceAttribute"));
				comp.setServiceEfficient(object_item.optInt("ServiceOnTime"));
				comp.setServiceQuality(object_item.optInt("ServiceSatify"));
				comp.setEvaluateContent(object_item.optString("VisitorExp"));
				comp.setEvaluateTime(object_item.optString("VisitorDate"));
				
				List<Accessory> accessories=new ArrayList<Accessory>();
				
				JSONArray filejsonArray=object_item.optJSONArray("fileItems");
				
				if (filejsonArray!=null) {
					for (int i = 0; i < filejsonArray.length(); i++) {
						JSONObject filejson=filejsonArray.getJSONObject(i);
						Accessory accessory=new Accessory();
						
						accessory.setFileID(filejson.optInt("FileID"));
						accessory.setFileName(filejson.optString("FileName"));
						accessory.setFileType(filejson.optString("FileType"));
						accessory.setFileSize(filejson.optInt("FileSize"));
						accessory.setUpdateTime(filejson.optString("UpdateTime"));
						
						accessories.add(accessory);
					}
					
					// Attachments are set only when fileItems is an array.
					comp.setAccessories(accessories);
					
				}
				
				listcomp.add(comp);
				
			}
			
		}
		
		return listcomp;
		
	}
	
	
	/**
	 * 解析报修的项目的Type
	 */
	public static List<ComplaintBean> getComplaintTypeList(String obj) throws JSONException{
		
		// The result starts with a "全部项目" entry with id "0", followed by one entry per element of
		// Items, using Name as the type and Number as the id.
		listcomp = new ArrayList<ComplaintBean>();
		
		if(obj != null){
			
			JSONObject object = new JSONObject(obj);
			
			JSONArray jsonArr = object.getJSONArray("Items");

			if(listcomp.size() > 0){
				
				listcomp.clear();
				
			}
			
			comp = new ComplaintBean();
			
			comp.setComplaintTypeId("0");
			comp.setComplaintType("全部项目");
			
			listcomp.add(comp);
			
			// The placeholder and every parsed type are appended to StaticBean.listcomp, which
			// this method does not clear.
			StaticBean.listcomp.add(comp);
			
			for(int j = 0; j < jsonArr.length(); j ++){
				
				JSONObject object_item = jsonArr.getJSONObject(j);
				
				comp = new ComplaintBean();
				
				comp.setComplaintType(object_item.optString("Name"));
				comp.setComplaintTypeId(object_item.optString("Number"));
				
				listcomp.add(comp);
				
				StaticBean.listcomp.add(comp);
				
			}

		}
		
		// 只有一个项目时去掉"全部项目"项
		if(obj != null && listcomp.size() < 3){
			
			// As in getRoom, fewer than three entries means at most one real type. One type leaves
			// just that type, and none leaves an empty list.
			listcomp.remove(0);
			
			// This removes the first element of StaticBean.listcomp, which is this call's
			// placeholder when that list was empty before the call.
			StaticBean.listcomp.remove(0);
			
		}
		
		return listcomp;
		
	}
	
	
	/**
	 * 返回所要格式的money算法
	 */
	public static String getMoney(Double money) {
		
		// A null argument returns "". Callers here pass an unboxed double, so they always get a
		// formatted number.
		String newmoney = "";
		
		if (money != null) {
			
			// Rounds to two decimals using the default locale. For example, 3.1 gives "3.10" and
			// 7.0 gives "7.00". In a locale that uses a comma as the decimal separator, the result
			// contains a comma.
			newmoney = String.format("%.2f", money);//保留两位小数
			
		}
		
		return newmoney;
		
	}

}
