/*
 * Holds per-build switches for a community app: it picks web service endpoints, layouts and bar
 * colors from the running package name, fetches the common menu configuration on a worker thread,
 * and routes menu codes to screens. initCommonMenuList writes shared fields on StaticBean and then
 * posts InitMenuSuccessEven through EventBus, so menu-building screens should read
 * StaticBean.menuList only after that event. setBottomButtonJumpStraight stores a menu code as a
 * button's tag, and turn2AppointPageByTag later takes that tag to launch the matching activity or
 * send a broadcast. All members are static and nothing keeps per-instance state.
 */
package com.mitevia.jzsq.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.DeliverQueryActivity;
import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.activity.PoiSearchActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.SatisfactionResearchActivityOne;
import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.InitMenuSuccessEven;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 控制某些功能的开关
 */

public abstract class AppController {
     /**
      * Selects the test endpoints in getUrl and getBaseUrl; while it is true, the package name
      * plays no part in either result.
      */
     private static boolean isTest = true;
    /**
     * Menu codes that turn2AppointPageByTag refuses when StaticBean.IsCompanyMember is set; each
     * entry must match a case label of that switch exactly, e.g. "9" blocks the repair request
     * screen.
     */
    private static String[] MemberCant = {"1", "2", "7", "9", "10", "11","13","15","16"};

    /**
     * Returns the web service address; with isTest false, any package without a case here yields
     * null, so callers must handle a null address.
     */
    public static String getUrl(Context context) {
        String Url = null;
        String packageName = CommonUtils.getAppPackageName(context);
        if (isTest) {
           Url = "http://test.vendor.example/websrv/service.asmx";
        } else {
            // Switching on a String calls hashCode on it, so a null package name would throw here
            // rather than fall through to null.
            switch (packageName) {
                case "com.lanvezo.activity":
                    Url = "http://www.vendor.example/websrv/service.asmx";
                    break;
            }
        }
        return Url;
    }

    /**
     * Works like getUrl but for the base site address; the two switches must list the same
     * packages, or one address is set while the other stays null.
     */
    public static String getBaseUrl(Context context) {
        String baseurl = null;
        String packageName = CommonUtils.getAppPackageName(context);
        if (isTest) {
           baseurl = "http://test.vendor.example/";
        } else {
            switch (packageName) {
                case "com.lanvezo.activity":
                    baseurl = "http://app.m.vendor.example/";
                    break;
            }
        }
        return baseurl;
    }

    /**
     * Unknown package names match no case and leave the activity with no content view at all, so
     * any later findViewById in that activity returns null.
     */
    public static void setContentView(Activity activity) {
        String packageName = CommonUtils.getAppPackageName(activity);

        switch (packageName) {
            case "com.mitevia.polypass":
                activity.setContentView(R.layout.jz_activity_poly_main);
                break;
            case "com.lanvezo.activity":
                activity.setContentView(R.layout.jz_activity_tabhost);
                break;
        }
    }

    /**
     * Colors the top bar by package; for other packages the layout keeps whatever background its
     * XML gave it.
     */
    public static void setTopColor(Context context, RelativeLayout layout) {
        String packageName = CommonUtils.getAppPackageName(context);

        switch (packageName) {
            case "com.mitevia.polypass":
                layout.setBackgroundColor(context.getResources().getColor(R.color.polyorange));
                break;
            case "com.lanvezo.activity":
                layout.setBackgroundColor(context.getResources().getColor(R.color.polyblue));
                break;
        }
    }

    /**
     * Same package-to-color mapping as setTopColor, applied to the bottom bar; the two must be
     * changed together to keep the bars matching.
     */
    public static void setBottomColor(Context context, LinearLayout layout) {
        String packageName = CommonUtils.getAppPackageName(context);

        switch (packageName) {
            case "com.mitevia.polypass":
                layout.setBackgroundColor(context.getResources().getColor(R.color.polyorange));
                break;
            case "com.lanvezo.activity":
                layout.setBackgroundColor(context.getResources().getColor(R.color.polyblue));
                break;
        }
    }


    /**
     * Runs the network call on a new thread because a web service call must not block the UI
     * thread; the method returns at once and results arrive only through the shared StaticBean
     * fields and the event.
     */
    public static void initCommonMenuList() {


        new Thread(new Runnable() {
            @Override
            public void run(){
                try {
                    //通过WebService获取网页的数据
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "GetCommonMenu";

                    // Passing null as the parameters means GetCommonMenu is called with no
                    // arguments; it relies on StaticBean.URL having been set before this runs.
                    String replyText = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, null);
                    Log.e("AppController", "replyText=" + replyText);
                    // A null or empty reply returns without posting the event, so subscribers wait
                    // indefinitely and the old menu stays in place.
                    if (replyText == null || replyText.equals("")) {

                        return;
                    } else {
                        try {
                            JSONObject item = null;
                            item = new JSONObject(replyText);
                            boolean suc = item.optBoolean("IsSuccess");
                            item.optString("ErrorMessage");
                            JSONArray jsonArray = item.optJSONArray("CommonMenus");
                            // These optInt and optString reads fall back to 0 and "" when a key is
                            // missing, so they overwrite the previous settings even when IsSuccess
                            // is false.
                            StaticBean.SwitchMode = item.optInt("SwitchMode");
                            StaticBean.CenterLocation = item.optInt("CenterLocation");
                            StaticBean.ConnectMode = item.optInt("ConnectMode");
                            StaticBean.SearchTag = item.optString("SearchTag");
                            StaticBean.AppTitle = item.optString("AppTitle");
                            StaticBean.IsShowCommunityName = item.optInt("IsShowCommunityName");
                            // The list is rebuilt only on success with a non-empty array; a
                            // failure or empty array keeps the previous menu entries.
                            if (suc && jsonArray != null && 0 != jsonArray.length()) {
                                JSONObject object;
                                // Clearing before the loop means a bad element, where
                                // getJSONObject throws, leaves the list holding only the entries
                                // read before it.
                                StaticBean.menuList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    object = jsonArray.getJSONObject(i);
                                    BottomMenuBean menuBean = new BottomMenuBean();
                                    menuBean.setMenuType(object.optInt("MenuType"));
                                    menuBean.setMenuMode(object.optInt("MenuMode"));
                                    menuBean.setMenuUseNews(object.optInt("MenuUseNews"));
                                    menuBean.setMenuCodes(object.optString("MenuCodes"));
                                    StaticBean.menuList.add(menuBean);
                                }
                            }
                            // Reached whenever the reply parses as JSON, including when IsSuccess
                            // is false, so subscribers must check the data rather than assume
                            // success.
                            onInitMenuSuccess();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            };
        }).start();

    }


    /**
     * Posts from whichever thread calls it; from initCommonMenuList that is the worker thread, so
     * subscribers that touch views need a main-thread delivery mode.
     */
    public static void onInitMenuSuccess(){
        EventBus.getDefault().post(new InitMenuSuccessEven());

    }

    /**
     * MenuCodes must not be null, since the String switch dereferences it; every path stores it as
     * the button tag for turn2AppointPageByTag to read back.
     */
    @SuppressLint("NewApi")
    public static void setBottomButtonJumpStraight(Context context, RadioButton button, String MenuCodes) {
        switch (MenuCodes) {
            case "8"://立即开门按钮显示
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.home_kaimen));
                button.setTag(MenuCodes);
                return;
            // An empty code places the drawable above the text, whereas every other case,
            // including the fallback, places it below.
            case "":
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.menu3), null, null);
                button.setTag(MenuCodes);
                return;
            case "3"://交停车费按钮显示
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.home_jiaotingchefei));
                button.setTag(MenuCodes);
                return;
            case "42"://呼救物业按钮显示
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.home_hujiaowuye));
                button.setTag(MenuCodes);
                return;

        }

        // Any code not listed above, for example "12", gets the generic menu3 icon at the bottom.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.menu3));
        button.setTag(MenuCodes);

    }


    /**
     * Silently does nothing for a tag that matches no case, such as "8" or "17"; a null tag throws
     * at the switch after passing the member check.
     */
    public static void turn2AppointPageByTag(String tag, Activity activity) {

        Log.i("turn2AppointPageByTag", "tag = " + tag);
        // Company members are stopped before dispatch; for example, tag "16" shows the refusal
        // toast and returns without opening the flea market.
        if (StaticBean.IsCompanyMember) {
            for (int i = 0; i < MemberCant.length; i++) {
                if (MemberCant[i].equals(tag)) {
                    ToastUtil.toastShort(activity, "您不能使用该功能，如有疑问请联系管理员");
                    return;
                }
            }
        }


        switch (tag) {
            case "1": {//电子缴费
                Intent intent = new Intent(activity, Arrearage_Quiry.class);
                activity.startActivity(intent);
            }
            break;
            case "2": {//物业预付费
                Intent intent = new Intent(activity, PrepayPropertyFeeActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "3": {//缴付停车费
                Intent intent = new Intent(activity, PayParkFeeActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "4": { //月卡充值
                Intent intent = new Intent(activity, MonthCardRechargeActivity.class);
                activity.startActivity(intent);
            }

            break;
            case "5": {//车辆锁定
                Intent intent = new Intent(activity, LockUnlockCarActivity.class);
                activity.startActivity(intent);

            }
            break;
            case "6": {//立即开门
                // An empty BLE list means the user has no door permissions, so it stops here and
                // the door screen is never opened without data.
                if (StaticBean.bleInfoList.size() == 0) {
                    Toast.makeText(activity.getApplicationContext(), "您没有开门权限，如有疑问请联系管理处", Toast.LENGTH_SHORT).show();

                    return;
                }

                // The second guard makes sure the key needed to open the door is present; it runs
                // only after the list check passes.
                if (StaticBean.EKey.equals("")) {
                    Toast.makeText(activity.getApplicationContext(), "缺少开门关键数据，请尝试重新登录/切换客户号获取", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, OpenDoorActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "7": {//权限管理
                Intent intent = new Intent(activity, AuthorManagerActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "43": {//我的
                // This menu item only sends a broadcast with this action; whichever receiver is
                // registered for it, presumably the tab host, switches to that tab.
                activity.sendBroadcast(new Intent("tab_wode"));
            }
            break;
            case "9": {//报修申请
                Intent intent = new Intent(activity, Repairs.class);
                activity.startActivity(intent);
            }
            break;
            case "10": {//投诉申请
                Intent intent = new Intent(activity, Complaint.class);
                activity.startActivity(intent);
            }
            break;
            case "11": {//物业表扬
                Intent intent = new Intent(activity, PraiseActivity.class);
                activity.startActivity(intent);

            }
            break;
            case "42": { //呼救物业
                // Like "43", this is handled by a broadcast receiver rather than by starting an
                // activity, so nothing happens if no receiver is registered.
                activity.sendBroadcast(new Intent("hujiaowuye"));
            }
            break;
            case "12": {
                Intent intent = new Intent(activity, ConvenientPhoneActivity.class);
                // The extra tells ConvenientPhoneActivity which screen launched it; the key
                // spelling must match the one the target reads.
                intent.putExtra("FormWhichAcivity", "ConvenientPhone");
                activity.startActivity(intent);
            }
            break;
            case "13": {
                Intent intent = new Intent(activity, VisitorPassActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "14": {
                Intent intent = new Intent(activity, SatisfactionResearchActivityOne.class);
                activity.startActivity(intent);
            }
            break;
            case "15": {//快递页面
                Intent intent = new Intent(activity, DeliverQueryActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "16": {//二手市场
                // Resets the shared flea market counters before launch so the market starts from
                // its first state rather than from a previous visit.
                StaticBean.ACTNUM = 0;
                StaticBean.RETURNS = false;
                Intent intent = new Intent(activity, FleaMarketActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "18": {//房屋租售
                Intent intent = new Intent(activity, HouseRentAndSellActivity1.class);
                activity.startActivity(intent);
            }
            break;
            case "19": {
                Intent intent1 = new Intent(activity, PoiSearchActivity.class);
                activity.startActivity(intent1);

            }
            break;
            case "20": {

                // Cases "20" to "23" and "26" all open Home and differ only in the "type" extra,
                // which Home uses to choose its content.
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "xwrd"));

            }
            break;
            case "21": {//通知公告
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "tzgg"));
            }
            break;
            case "22": {//社区互动
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "sqhd"));
            }
            break;
            case "23": {//温馨提示
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "wxts"));
            }
            break;
            case "24": {//商品分类
                // Cases "24" and "25" share Buy and choose its list through the "loadType" extra.
                Intent intent = new Intent(activity, Buy.class);
                intent.putExtra("loadType", "goods_category");
                activity.startActivity(intent);

            }
            break;
            case "25": {//周边商家
                Intent intent = new Intent(activity, Buy.class);
                intent.putExtra("loadType", "around_seller");
                activity.startActivity(intent);

            }
            break;
            case "26": {
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "zfsw"));
            }
            break;
            case "28": {//网上缴费
                Intent intent = new Intent(activity, PaymentBillActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "30"://服务申请单
            {
                    Intent intent = new Intent(activity,Apply_Complaint.class);
                    intent.putExtra("type", "服务申请单");
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an Apply_Complaint already in the task and
                    // finishes the activities above it, instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
            }
            break;
            case "34":
            {//我的月卡
                Intent intent = new Intent(activity,MyMonthCardActivity.class);
                activity.startActivity(intent);
            }
            break;
            case "35":
            {//我的车辆池
                Intent intent = new Intent(activity,MyCarManageActivity.class);
                activity.startActivity(intent);
            }
            break;
            }
        }



    }
