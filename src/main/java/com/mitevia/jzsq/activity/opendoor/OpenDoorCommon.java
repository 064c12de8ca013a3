/*
 * Shared door-opening constants: door model codes, outcome codes used as Message.what values that
 * BleTestActivity's handler switches on, and a builder for the open command text.
 */
package com.mitevia.jzsq.activity.opendoor;

public class OpenDoorCommon {

    public static final int DOOR_MODEL_VERTICAL_OR_WALL = 0;
    public static final int DOOR_MODEL_SIMPLE = 3;
    /**
     * Mutable current model; it starts at 1, which matches neither named model constant.
     */
    public static int doorModel = 1;


    public static final String openTimeFiveSecond = "05";// 开门秒数5秒

    public static final int BleScanFail = 9; // 扫描设备失败
    public static final int BleConnectFail = 10; // 连接设备失败
    public static final int BleDisconnected = 8; //已经断开连接
    public static final int BleNoReply = 11; // 设备不返回特征值通知
    public static final int BleScanCharacterFail = 12; // 设备扫描服务失败

    public static final int Ble133ErrorFail = 13; // 133错误

    public static final int OpenBLENotMatch = 4; // 手机钥匙不匹配（未授权）
    public static final int OpenBLEHardFail = 5; // 打开设备失败
    public static final int OpenBLEHardSuccess = 6; // 打开设备成功

    public static final int OpenBLEOverDue = 7; // 打开设备过期


    /** 开门命令 */
    public static String getOpenDoor(String time) {
        // For example, openTimeFiveSecond "05" gives "open:05s".
        String cmd = "open:" + time + "s";
        return cmd;
    }


}
