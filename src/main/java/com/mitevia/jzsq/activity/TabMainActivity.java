/*
 * Builds the bottom-menu host screen. During creation it starts push registration and Bluetooth
 * door opening, stores screen metrics in DisplayUtil, then reads StaticBean.menuList to decide,
 * for each button, between two behaviours. In mode 1 a press switches to an embedded tab activity;
 * in mode 0 the button's menu codes are kept for a direct jump through AppController. Click
 * handlers and a broadcast receiver route each press to a tab switch, a direct page, a Bluetooth
 * door opening or the login dialog. turnToLogin remembers the pressed button, and onRestart
 * returns to it once the user is logged in, or to tab one otherwise.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.activity.opendoor.BluetoothLeService;
import com.mitevia.jzsq.activity.opendoor.OpenDoorBluetoothUtil;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.StartMainActivitySuccess;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.XFHactivity.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部菜单主页面：根据菜单配置加载各个标签页，或直接跳转到对应功能页面。
 * 未登录时点击需要登录的菜单会启动登录页面，返回后恢复之前选中的标签。
 */
public class TabMainActivity extends TabActivity {
    private static final String TAG = TabMainActivity.class.getSimpleName();
    /**
     * Set by turnToLogin: true only when the fourth button led to the login page, false for any
     * other button. It is static so other screens can read it.
     */
    public static boolean isAroundSelected = false;

    private LinearLayout ll_bottom;
    private View layOneTouch;
    private Intent intent = null;
    private RadioButton one, two, three, four, five;
    public static final String TAB_ONE = "TAB_ONE";
    public static final String TAB_TWO = "TAB_TWO";
    public static final String TAB_THREE = "TAB_THREE";
    public static final String TAB_FOUR = "TAB_FOUR";
    public static final String TAB_FIVE = "TAB_FIVE";
    /**
     * Static host assigned in initViews; setTabContent adds tabs to it and the turnToTab methods
     * switch between them.
     */
    public static TabHost mth;
    private static final String Tag_KaiMen = "km";
    private static final String Tag_JiaoTingCheFei = "jtcf";
    private static final String Tag_HuJiaoWuYe = "hjwy";
    /**
     * Button whose press sent the user to login; onRestart uses it to restore that page and clears
     * it afterwards.
     */
    private RadioButton selectedPage;
    private MyReceiver mReceiver;
    private String tag = "OpenDoor";

    static BluetoothLeService mBluetoothLeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_activity_tabhost);

        // Push is initialised here, before the registration ID is read into StaticBean.ChannelId
        // on the next line.
        JPushInterface.init(getApplicationContext());
        // 设备标识初始化
        StaticBean.ChannelId = JPushInterface.getRegistrationID(getApplicationContext());

        //Bluetooth 初始化
        OpenDoorBluetoothUtil.getIntance().init(this);

        //获取屏幕参数(分辨率)
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size and density are copied into static DisplayUtil fields before initViews;
        // ThirdActivity later passes DisplayWidth to its grid adapter.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayUtil.DisplayWidth = dm.widthPixels;
        DisplayUtil.DisplayHeight = dm.heightPixels;
        DisplayUtil.DisplayDensity = dm.density;

        // Views must exist before the receiver is registered, because the receiver's handlers
        // check and switch the bottom buttons and the tab host.
        initViews();
        mReceiver = new MyReceiver();
        // Four actions are registered. "service_type_changed" is accepted but triggers nothing in
        // MyReceiver; the other three switch tabs or show a dialog.
        IntentFilter mFilter = new IntentFilter("service_type_changed");

        //底部菜单控制
        mFilter.addAction("tab_zhoubian");
        mFilter.addAction("tab_wode");
        // 未绑定客户号提示
        mFilter.addAction("login_not_bind_client_code");
        registerReceiver(mReceiver, mFilter);

        // Posted last, so subscribers only hear of the start once the tabs and the receiver are in
        // place.
        onCreateSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult__requestCode:" + requestCode + ", resultCode:" + resultCode);

        // Request code 1 is handled as the Bluetooth prompt. A cancel shows a refusal toast, OK
        // calls openDoor again, and other codes only reach super.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.toastShort(this, "您拒绝打开蓝牙,无法通过蓝牙开门");
            }
            if (resultCode == Activity.RESULT_OK) {
                OpenDoorBluetoothUtil.getIntance().openDoor();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        LogUtil.d("TabMainActivity onRestart");
        super.onRestart();
        // 从登录页面跳转后返回,且未登录则切换至首页,否则恢复登录前页面
        if (!CommonUtils.isLogin()) {
            turnToTabOne();
        } else {
            if (selectedPage != null) {
                turnToSelectedPage();
                selectedPage = null;
            }
        }
    }

    @Override
    protected void onResume() {
        LogUtil.d("TabMainActivity onResume");
        super.onResume();
    }

    /**
     * Only the second, fourth and fifth buttons are restored. A saved first or third button, or
     * null, leaves the current tab unchanged.
     */
    private void turnToSelectedPage() {
        if (selectedPage == two) {
            turnToTabTwo();
        } else if (selectedPage == four) {
            turnToTabFour();
        } else if (selectedPage == five) {
            turnToTabFive();
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        LogUtil.e("----initViews------");

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        ll_bottom.setBackgroundColor(getResources().getColor(R.color.bottom_theme_color));

        // 底部菜单按钮
        one = (RadioButton) this.findViewById(R.id.radio_button0);
        two = (RadioButton) this.findViewById(R.id.radio_button1);
        three = (RadioButton) this.findViewById(R.id.radio_button2);
        layOneTouch = findViewById(R.id.ll_menu1);
        four = (RadioButton) this.findViewById(R.id.radio_button3);
        five = (RadioButton) this.findViewById(R.id.radio_button4);


        // 动态 menu
        mth = getTabHost();

        // Menu types 1 to 5 map to buttons one to five. In mode 1 the menu becomes a tab and modeN
        // is set to 1; in mode 0 the menu codes are stored as the button tag for the click
        // handlers. Type 6 has no button and only stores its codes in MyMenuCodes when in mode 0;
        // any other type is ignored. Example: {type 2, mode 0, codes "21"} gives button two the
        // tag "21" and sets menu2Mode to 0.
        for (int i = 0; i < StaticBean.menuList.size(); i++) {
            BottomMenuBean menuBean = StaticBean.menuList.get(i);
            int menuType = menuBean.getMenuType();
            int menuMode = menuBean.getMenuMode();
            String menuCodes = menuBean.getMenuCodes();
            switch (menuType) {
                case 1:
                    if (menuMode == 1) {
                        setTabContent(TAB_ONE, FirstActivity.class, menuCodes);
                        StaticBean.menu1Mode = 1;
                    } else if (menuMode == 0) {
                        StaticBean.menu1Mode = 0;
                        one.setTag(menuCodes);
                    }
                    one.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu1), null, null);
                    break;
                case 2:
                    if (menuMode == 1) {
                        setTabContent(TAB_TWO, SecondActivity.class, menuCodes);
                        StaticBean.menu2Mode = 1;
                    } else if (menuMode == 0) {
                        StaticBean.menu2Mode = 0;
                        two.setTag(menuCodes);
                    }
                    two.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu2), null, null);
                    break;
                case 3:
                    if (menuMode == 1) {
                        // The third button is handled differently. Its icon is set as the bottom
                        // drawable and only in tab mode, while in jump mode the button and its
                        // codes are handed to AppController.setBottomButtonJumpStraight.
                        three.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.menu3));
                        setTabContent(TAB_THREE, ThirdActivity.class, menuCodes);
                        StaticBean.menu3Mode = 1;
                    } else if (menuMode == 0) {
                        StaticBean.menu3Mode = 0;
                        AppController.setBottomButtonJumpStraight(this, three, menuCodes);
                    }
                    break;
                case 4:
                    if (menuMode == 1) {
                        StaticBean.menu4Mode = 1;
                        setTabContent(TAB_FOUR, FourthActivity.class, menuCodes);
                    } else if (menuMode == 0) {
                        StaticBean.menu4Mode = 0;
                        four.setTag(menuCodes);
                    }
                    four.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu4), null, null);
                    break;
                case 5:
                    if (menuMode == 1) {
                        StaticBean.menu5Mode = 1;
                        setTabContent(TAB_FIVE, FifthActivity.class, menuCodes);
                    } else if (menuMode == 0) {
                        StaticBean.menu5Mode = 0;
                        five.setTag(menuCodes);
                    }
                    five.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu5), null, null);
                    break;
                case 6:
                    if (menuMode == 0) {
                        StaticBean.MyMenuCodes = menuCodes;
                    }
                    break;
            }
        }


        // 默认启动显示第一个
        mth.setCurrentTabByTag(TAB_ONE);
        one.setChecked(true);
        StaticBean.checkedMenu = TAB_ONE;
        // 底部按钮事件
        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When CenterLocation matches this button's position, the button opens
                // MineActivity whatever its mode. It is unchecked so the current tab keeps its
                // selection.
                if (StaticBean.CenterLocation == 1) {
                    intent = new Intent(TabMainActivity.this, MineActivity.class);
                    startActivity(intent);
                    one.setChecked(false);
                } else {
                    // In mode 0 the tag holds the menu codes set in initViews. Logged-in users
                    // jump straight to the page; logged-out users jump only when isnoNeedLogin
                    // accepts the tag, and otherwise go to login.
                    String tag = (String) v.getTag();
                    if (StaticBean.menu1Mode == 1) {
                        turnToTabOne();
                    } else {
                        if (CommonUtils.isLogin()) {
                            // The target opens as a separate activity, so the button is unchecked
                            // to keep the visible tab's button as the checked one.
                            one.setChecked(false);
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                        } else {
                            one.setChecked(false);
                            if (isnoNeedLogin(tag)) {
                                AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            } else {
                                turnToLogin(one);
                            }
                        }
                    }
                }

            }
        });
        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StaticBean.CenterLocation == 2) {
                    intent = new Intent(TabMainActivity.this, MineActivity.class);
                    startActivity(intent);
                    two.setChecked(false);
                } else {
                    String tag = (String) v.getTag();
                    if (StaticBean.menu2Mode == 1) {
                        turnToTabTwo();
                    } else {
                        if (CommonUtils.isLogin()) {
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            two.setChecked(false);
                        } else {
                            two.setChecked(false);
                            if (isnoNeedLogin(tag)) {
                                AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            } else {
                                turnToLogin(two);
                            }
                        }
                    }
                }
            }
        });
        // Unlike the other buttons, the third has no CenterLocation check.
        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                Log.i(TAG, "tag = " + tag);
                if (StaticBean.menu3Mode == 1) {
                    turnToTabThree();
                } else {

                    if (CommonUtils.isLogin()) {
                        three.setChecked(false);
                        // Tag "8" starts a Bluetooth door opening. It needs a non-empty
                        // bleInfoList and a non-empty EKey; each missing piece shows its own toast
                        // instead.
                        if (tag.equals("8")) {
                            if (StaticBean.bleInfoList.size() == 0) {
                                ToastUtil.toastShort(TabMainActivity.this, "您没有开门权限，如有疑问请联系管理处");
                            } else {
                                if (StaticBean.EKey.equals("")) {
                                    ToastUtil.toastShort(TabMainActivity.this, "缺少开门关键数据，请尝试重新登录/切换客户号获取");
                                } else {
                                    openDoor();
                                }
                            }

                        } else {
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                        }

                    } else {
                        three.setChecked(false);
                        if (isnoNeedLogin(tag)) {
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                        } else {
                            // A logged-out user pressing a button with a null or empty tag gets no
                            // login prompt; the press only unchecks the button.
                            if (tag != null && !tag.equals("")) {
                                turnToLogin(three);
                            }

                        }
                    }

                }
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticBean.CenterLocation == 4) {
                    intent = new Intent(TabMainActivity.this, MineActivity.class);
                    startActivity(intent);
                    four.setChecked(false);
                } else {
                    String tag = (String) v.getTag();
                    if (StaticBean.menu4Mode == 1) {
                        turnToTabFour();
                    } else {
                        if (CommonUtils.isLogin()) {
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            four.setChecked(false);
                        } else {
                            four.setChecked(false);
                            if (isnoNeedLogin(tag)) {
                                AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            } else {
                                turnToLogin(four);
                            }
                        }
                    }
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticBean.CenterLocation == 5) {
                    intent = new Intent(TabMainActivity.this, MineActivity.class);
                    startActivity(intent);
                    five.setChecked(false);
                } else {
                    String tag = (String) v.getTag();
                    Log.i(TAG, "tag = " + tag);
                    if (StaticBean.menu5Mode == 1) {
                        turnToTabFive();
                    } else {
                        if (CommonUtils.isLogin()) {
                            AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            five.setChecked(false);
                        } else {
                            five.setChecked(false);
                            if (isnoNeedLogin(tag)) {
                                AppController.turn2AppointPageByTag(tag, TabMainActivity.this);
                            } else {
                                turnToLogin(five);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns true only when the tag equals one of the five listed codes. For example, "21" gives
     * true, while "8" or null gives false, because "20".equals(null) is false.
     */
    public boolean isnoNeedLogin(String tag) {
        String[] noNeedLoginNu = {"20", "21", "22", "23", "26"};
        boolean result = true;
        for (int i = 0; i < noNeedLoginNu.length; i++) {
            if (noNeedLoginNu[i].equals(tag)) {
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * The indicator text is the tab tag itself. The target activity receives the codes as the
     * "MenuCodes" extra, which ThirdActivity reads in onCreate. Tabs are added in menuList order.
     */
    private void setTabContent(String tabTag, Class<?> cls, String MenuCodes) {
        TabHost.TabSpec ts = mth.newTabSpec(tabTag).setIndicator(tabTag);
        Intent intent = new Intent(TabMainActivity.this, cls);
        intent.putExtra("MenuCodes", MenuCodes);
        ts.setContent(intent);
        mth.addTab(ts);
    }

    /**
     * 跳转到登录页面，参数为点击的button
     *
     * @param selected
     */
    private void turnToLogin(RadioButton selected) {

        // 标记该按钮已被点击,重启页面后恢复。
        selected.setChecked(false);
        // Stored for onRestart, which switches back to this page once the user has logged in.
        selectedPage = selected;
        if (selected == four) {
            isAroundSelected = true;
        } else {
            isAroundSelected = false;
        }

        // 启动登录页面
        Intent intent = new Intent(this, RegisterDialog.class);
        startActivity(intent);
    }

    /**
     * The radio buttons are checked one by one here, so each turnToTab method checks one button,
     * unchecks the other four, and then switches the host to the matching tab.
     */
    private void turnToTabOne() {
        one.setChecked(true);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_ONE);
    }

    private void turnToTabTwo() {
        one.setChecked(false);
        two.setChecked(true);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_TWO);
    }

    private void turnToTabThree() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(true);
        four.setChecked(false);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_THREE);
    }

    private void turnToTabFour() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(true);
        five.setChecked(false);
        mth.setCurrentTabByTag(TAB_FOUR);

    }

    private void turnToTabFive() {
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
        five.setChecked(true);
        mth.setCurrentTabByTag(TAB_FIVE);

    }


    @Override
    protected void onDestroy() {

        LogUtil.d("TabMainActivity onDestroy");
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public void onCreateSuccess() {
        // Sends a StartMainActivitySuccess event to the default EventBus; onCreate calls this as
        // its last step.
        EventBus.getDefault().post(new StartMainActivitySuccess());
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("service_type_changed".equals(intent.getAction())) {

            } else if ("tab_zhoubian".equals(intent.getAction())) {
                // These broadcasts act like pressing the fourth or fifth button: logged-in users
                // switch tab, others go through turnToLogin so the tab is restored after login.
                if (CommonUtils.isLogin()) {
                    turnToTabFour();
                } else {
                    turnToLogin(four);
                }
            } else if ("tab_wode".equals(intent.getAction())) {
                if (CommonUtils.isLogin()) {
                    turnToTabFive();
                } else {
                    turnToLogin(five);
                }
            } else if ("login_not_bind_client_code".equals(intent.getAction())) {
                // The not-bound dialog appears only when USERID is neither empty nor "0".
                if (!StaticBean.USERID.equals("") && !StaticBean.USERID.equals("0")) {
                    CommonUtils.showNotBindClientCodeDialog(TabMainActivity.this);
                }

            }

        }

    }

    /**
     * Shows the same no-permission text that the third button shows as a toast, but as a dialog
     * through CommonUtils.
     */
    public void CantopenDoorNoMac() {
        String Msg = "您没有开门权限，如有疑问请联系管理处";
        CommonUtils.showNotOpenDoorDialog(this, Msg);

    }

    /**
     * Dialog form of the missing-key message that the third button shows as a toast.
     */
    public void CantopenDoorNoKey() {
        String Msg = "缺少开门关键数据，请尝试重新登录/切换客户号获取";
        CommonUtils.showNotOpenDoorDialog(this, Msg);

    }

    /**
     * Delegates to the OpenDoorBluetoothUtil singleton initialised in onCreate; onActivityResult
     * calls the same method after request code 1 returns OK.
     */
    public void openDoor() {
        OpenDoorBluetoothUtil.getIntance().openDoor();
    }

}
