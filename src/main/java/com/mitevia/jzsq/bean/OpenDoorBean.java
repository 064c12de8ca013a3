/*
 * Serializable record of one door-opening event: two int type codes and a time string. Each field
 * starts from an explicit default, so a fresh instance never returns a null time.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class OpenDoorBean implements Serializable {

    /**
     * OpenDoorTime : String
     * OpenDoorType : 0
     * ConnectType : 0
     */

    private static final long serialVersionUID = 1L;

    /**
     * Both codes start at 0 until their setters are called. This class defines no other values for
     * them.
     */
    private int OpenDoorType = 0;
    private int ConnectType = 0;
    private String OpenDoorTime = "";

    public int getOpenDoorType() {
        return OpenDoorType;
    }

    public void setOpenDoorType(int OpenDoorType) {
        this.OpenDoorType = OpenDoorType;
    }

    public int getConnectType() {
        return ConnectType;
    }

    public void setConnectType(int ConnectType) {
        this.ConnectType = ConnectType;
    }

    public String getOpenDoorTime() {
        return OpenDoorTime;
    }

    public void setOpenDoorTime(String OpenDoorTime) {
        this.OpenDoorTime = OpenDoorTime;
    }

}
