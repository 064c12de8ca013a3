/*
 * Process-wide mutable state kept in public static fields: connection and menu settings, login and
 * user details, screen-to-screen flags and shared lists. There is no locking or storage here. Any
 * code can overwrite any non-final field, and every field goes back to the initializer shown
 * whenever the class is loaded in a new process.
 */
package com.mitevia.jzsq.bean;

import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StaticBean {

    public static final String SERVER_URL = "http://203.0.113.1/splugin/interface";

    public static final String TRADE_COMMAND = "1001";
    public static String AppTitle;
    /**
     * Both arrays start null and must be assigned before they are indexed. Nothing here makes
     * their lengths match.
     */
    public static int[] serviceid;
    public static String[] servicename;
    /**
     * Each list is created once and shared. Clearing or refilling it is seen by every holder of
     * the reference, while assigning a new list affects only later reads of the field.
     */
    public static List<Integer> serviceTypeList = new ArrayList<>();//模式集合
    /**
     * Null until some code stores an Intent, so readers must check it before use.
     */
    public static Intent Login_Intent = null;

    public static boolean isFirstEnter = true;//是否是首次进入


    /**
     * Not final, so the starting values of 300 and 400 can be overwritten at run time.
     */
    public static int WIDTH = 300;
    public static int HEIGHT = 400;

    public static boolean WhatCode = false;
    public static boolean Change = false;
    public static boolean BindCcode = false;
    public static String EKey = "";
    public static String ClientCode = "";
    public static boolean ZfbPay = false;
    public static boolean Login = false;
    public static String PushUrl = "";// 消息推送
    public static String ToApp = "";
    public static String PushUserId = "";
    public static String ChannelId = "";

    public static boolean Classify = false;
    public static boolean Cart = false;
    public static boolean SelfCenter = false;
    public static boolean PayResult = false;
    public static boolean First = false;
    public static boolean PayOK = false;
    public static boolean PayFAIL = false;
    public static boolean PayCANCEL = false;
    public static boolean RESUME = false;
    public static boolean BUYLOGIN = false;
    public static boolean SELFCHANGE = false;
    public static boolean CODECHANGE = false;
    public static boolean AFINISH = false;
    /**
     * 版本号
     */
    public static final String VERSION = Build.VERSION.RELEASE;
    /**
     * 用户唯一标识
     */
    public static String USERID = "";
    /**
     * 登录用户名
     */
    public static String USERNAME = "";
    /**
     * 用户昵称
     */
    public static String USERNECHEN = "";
    /**
     * 登录用户电话
     */
    public static String USERPHONE = "";
    /**
     * 姓名
     */
    public static String NAME = "";
    /**
     * 电话
     */
    public static String PHONE = "";
    /**
     * 邮箱
     */
    public static String E = "";
    /**
     * 出生日期
     */
    public static String DDATE = "";
    /**
     * 标题
     */
    public static String TITLE = "";
    /**
     * 选择商品数据的数量
     */
    public static int NUM = 0;

    /** 0 无版本更新，1版本更新  */
    public static int UPDATE = 0;
    /**
     * Stays empty until an update check fills it. It is meaningful only together with the UPDATE
     * flag above.
     */
    public static String UPDATEURL = "";//新版本APK下载地址
    public static boolean LOGINBOO = false;
    public static String MSG = "";
    public static boolean FINISH = false;
    public static boolean IsCompanyMember = false;
    public static boolean RETURNS = false;
    public static boolean UP = false;
    public static boolean LOGINUP = false;
    public static boolean EXIT = false;
    public static boolean PERSONALE = false;
    public static boolean NAMEMOB = false;
    public static int ACTNUM = 0;
    /**
     * 需要更新的平台版本
     */
    public static boolean NeedUpgrade = false;
    /**
     * 是否强制更新
     */
    public static boolean IsMandatory = false;
    /**
     * 最后一次请求的日期
     */
    public static String DATES = "1990-1-1 00:00:00";

    /**
     * Null rather than an empty JSONArray until assigned, so readers must null-check it before
     * calling length() or get().
     */
    public static JSONArray DoorMacInfoList = null;
    public static String SignalingServer = "";
    public static String SignalingIce = "";
    public static String SignalingUserName = "";
    public static String SignalingPassword = "";
    /**
     * Starts as an empty list, so loops over it do nothing until entries are added.
     */
    public static List<BleInfoBean> bleInfoList = new ArrayList<>();
    public static int SwitchMode = 0;//切换控件显示   0是左右 1是开关
    public static int CenterLocation = 6;//首页九宫格位置
    public static int ConnectMode = 0;
    public static String SearchTag = "";//查询流水标识
    //底部栏的菜单集合(含名称、ICON_code)   0无1有
    public static List<BottomMenuBean> menuList = new ArrayList<>();
    //底部栏展示模式(后半段多显示的用选中项标识.如: TAB_ONE,TAB_TWO)
    public static String MyMenuCodes = "";
    //其他接口返回的是否显示小区名 0是1否
    public static int IsShowCommunityName = 0;
    /**
     * The value lives only in this static field. This class writes nothing to local storage.
     */
    public static String NowCommunityName = "";//当前小区名         保存在本地
    //当前选中的菜单
    public static String checkedMenu = "TAB_ONE";
    //自定义的模块的模式  1内嵌H5  2广告加链接
    public static int menu1Mode = 1;
    /**
     * Each menu mode is a separate int with no array or lookup, so supporting another menu means
     * adding another field.
     */
    public static int menu2Mode = 1;
    public static int menu3Mode = 1;
    public static int menu4Mode = 1;
    public static int menu5Mode = 1;
    public static int menu6Mode = 0;


    // 打开地图 搜索参数
    public static String URL = "";
    public static String baseurl1 = "";
    /**
     * The room lists share one element type but are separate instances, so filling one never
     * changes the others.
     */
    public static ArrayList<RoomBean> listroom = new ArrayList<>();// 报修description lift repairPosition
    public static ArrayList<RoomBean> listrooms = new ArrayList<>();// 投诉 title
    public static ArrayList<RoomBean> listfee = new ArrayList<>();// 缴费
    public static ArrayList<ComplaintBean> listcomp = new ArrayList<>();// 投诉建议
    /**
     * Like the room lists, these two ParkBean lists are independent instances with no link between
     * their contents.
     */
    public static ArrayList<ParkBean> listno = new ArrayList<>();// 查询车牌
    public static ArrayList<ParkBean> listtime = new ArrayList<>();// 查询缴费
}
