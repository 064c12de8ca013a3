/*
 * Keeps small app settings as key-value pairs in one private SharedPreferences file named by
 * sharedPreName. Every public accessor reopens that file through getSharedPre, so the named
 * accessors and the generic get and save pair all read and write the same entries. Getters return
 * the caller's default when a key has never been written. Setters write one entry and commit it
 * synchronously.
 */
package com.mitevia.jzsq.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp保存数据工具类
 *
 */
public class SharedUtil {

    private final static String KEY_ACTIVITY = "KEY_ACTIVITY";
    private final static String KEY_INFORM = "KEY_INFORM";

    //sp文件名
    private final static String sharedPreName = "JZSQ";
    //首次进入标记
    private final static String sharedIsFirstIn = "isFirstIn";
    //当前应用版本号
    private final static String sharedCurrentVersion = "currentVersion";
    //当前小区ID
    private final static String sharedCurrentPropertyCompanyId = "currentPropertyCompanyId";
    //快捷菜单
    private final static String sharedQuickMenu = "quickMenu";
    //支付缴费菜单
    private final static String sharedPaymentMenu = "paymentMenu";
    //物业服务菜单
    private final static String sharedPropertyServiceMenu = "propertyServiceMenu";
    //园区服务菜单
    private final static String sharedParkService = "parkServiceMenu";
    //个人中心菜单
    private final static String sharedCenterMenu = "centerMenu";
    //一键应用
    private final static String sharedOneTouchMenu = "oneTouchMenu";
    //首页分类
    private final static String sharedServiceType = "serviceType";
    //wifi智能连接地址
    private final static String sharedWifiIp = "WifiIp";
    //搜索热词
    private final static String sharedSearchTag = "searchTag";
    //搜索历史
    private final static  String sharedSearchHistory ="searchHistory";

    /**
     * Reads any string entry by raw key from the same file, so calling it with "quickMenu" returns
     * what setSharedQuickMenu stored. If the key holds a value of another type, such as the int
     * company id, SharedPreferences throws ClassCastException instead of returning defValue.
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        return getSharedPre(context).getString(key, defValue);
    }

    /**
     * commit() writes to disk on the calling thread and returns a success flag that is discarded
     * here, so a failed write is never reported to the caller. Passing a null value removes the
     * key, and later reads then return the default.
     */
    public static void saveSharedPreferences(Context context, String key, String value) {
        getSharedPre(context).edit().putString(key, value).commit();
    }

    /**
     * 获取sharedpre对象
     */
    private static SharedPreferences getSharedPre(Context context) {
        // MODE_PRIVATE limits the file to this app. The framework caches one instance per file
        // name, so repeated calls here return the same object.
        return context.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue until setSharedIsFirstIn has stored a flag, so the caller's default decides
     * the answer on a fresh install or after app data is cleared.
     */
    public static boolean getSharedIsFirstIn(Context context, boolean defValue) {
        return getSharedPre(context).getBoolean(sharedIsFirstIn, defValue);
    }

    /**
     * 设置首次进入
     */
    public static void setSharedIsFirstIn(Context context, boolean isFirst) {
        getSharedPre(context).edit().putBoolean(sharedIsFirstIn, isFirst).commit();
    }

    public static String getSharedCurrentVersion(Context context, String defValue) {
        return getSharedPre(context).getString(sharedCurrentVersion, defValue);
    }

    /**
     * 保存当前应用版本号
     */
    public static void setSharedCurrentVersion(Context context, String version) {
        getSharedPre(context).edit().putString(sharedCurrentVersion, version).commit();
    }

    /**
     * The entry is read with getInt, so it must only be written through
     * setSharedCurrentPropertyCompanyId. A string saved to the same key through
     * saveSharedPreferences would make this call throw ClassCastException.
     */
    public static int getSharedCurrentPropertyCompanyId(Context context, int defValue) {
        return getSharedPre(context).getInt(sharedCurrentPropertyCompanyId, defValue);
    }

    public static void setSharedCurrentPropertyCompanyId(Context context, int id) {
        getSharedPre(context).edit().putInt(sharedCurrentPropertyCompanyId, id).commit();
    }

    public static String getSharedQuickMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedQuickMenu, defValue);
    }

    /**
     * 首页快捷菜单列表
     *
     */
    public static void setSharedQuickMenu(Context context, String quickMenu) {
        getSharedPre(context).edit().putString(sharedQuickMenu, quickMenu).commit();
    }

    public static String getSharedPaymentMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedPaymentMenu, defValue);
    }

    /**
     * 支付缴费菜单列表
     */
    public static void setSharedPaymentMenu(Context context, String paymentMenu) {
        getSharedPre(context).edit().putString(sharedPaymentMenu, paymentMenu).commit();
    }

    public static String getSharedPropertyServiceMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedPropertyServiceMenu, defValue);
    }

    /**
     * 物业服务菜单列表
     *
     */
    public static void setSharedPropertyServiceMenu(Context context, String propertyServiceMenu) {
        getSharedPre(context).edit().putString(sharedPropertyServiceMenu, propertyServiceMenu).commit();
    }

    /**
     * The stored key is "parkServiceMenu", not the constant's name sharedParkService, so raw-key
     * callers must pass that string.
     */
    public static String getSharedParkServiceMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedParkService, defValue);
    }

    /**
     * 园区服务菜单列表
     *
     */
    public static void setSharedParkServiceMenu(Context context, String parkServiceMenu) {
        getSharedPre(context).edit().putString(sharedParkService, parkServiceMenu).commit();
    }

    public static String getSharedCenterMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedCenterMenu, defValue);
    }

    /**
     * 个人中心菜单列表
     */
    public static void setSharedCenterMenu(Context context, String parkServiceMenu) {
        // The value is stored under the centerMenu key whatever the parameter is called.
        // setSharedOneTouchMenu below does the same with the oneTouchMenu key.
        getSharedPre(context).edit().putString(sharedCenterMenu, parkServiceMenu).commit();
    }

    public static String getSharedOneTouchMenu(Context context, String defValue) {
        return getSharedPre(context).getString(sharedOneTouchMenu, defValue);
    }

    /**
     * 一键应用菜单
     */
    public static void setSharedOneTouchMenu(Context context, String parkServiceMenu) {
        getSharedPre(context).edit().putString(sharedOneTouchMenu, parkServiceMenu).commit();
    }

    public static String getSharedServiceType(Context context, String defValue) {
        return getSharedPre(context).getString(sharedServiceType, defValue);
    }

    /**
     * 首页分类
     */
    public static void setSharedServiceType(Context context, String type) {
        getSharedPre(context).edit().putString(sharedServiceType, type).commit();
    }
    /**
     * 保存Ip地址
     */
    public  static void setSharedIP(Context context,String ip){
        // Stores the address as plain text under the "WifiIp" key. Until this has run once,
        // getSharedIP returns the caller's defValue.
        getSharedPre(context).edit().putString(sharedWifiIp,ip).commit();
    }
    /**
     * 获取ip地址
     */
    public static  String getSharedIP(Context context,String defValue){
        return getSharedPre(context).getString(sharedWifiIp,defValue);
    }

    /**
     * 搜索热词列表
     */
    public static void setSharedSearchTag(Context context, String type) {
        getSharedPre(context).edit().putString(sharedSearchTag, type).commit();
    }
    public static String getSharedSearchTag(Context context, String defValue) {
        return getSharedPre(context).getString(sharedSearchTag, defValue);
    }

    /**
     * 搜索历史列表
     */
    public static void setSharedSearchHistory(Context context, String type) {
        // Each call overwrites the whole stored history string, and nothing here appends to it.
        // Callers must pass the full list in the string form that readers of
        // getSharedSearchHistory expect.
        getSharedPre(context).edit().putString(sharedSearchHistory, type).commit();
    }
    public static String getSharedSearchHistory(Context context, String defValue) {
        return getSharedPre(context).getString(sharedSearchHistory, defValue);
    }

}
