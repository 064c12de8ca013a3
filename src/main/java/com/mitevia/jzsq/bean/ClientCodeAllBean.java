/*
 * Mutable lookup entry that mixes access styles. Every String field is public and can be used
 * directly or through its accessors, while CustomerFamilyId and propertyCompanyId are private and
 * reachable only through getters and setters.
 */
package com.mitevia.jzsq.bean;

/**
 * 根据手机号查询当前所有的客户编码 和  客户所在的房间名称
 *
 */
public class ClientCodeAllBean {
    public String ClientCode;//客户编码
    /**
     * Stored apart from ClientCode, so setting one leaves the other as it was. No code here
     * derives the display form.
     */
    public String ClientCodeToShow;
    public String Name;//即房间名称  或者车位编码
    public String IDNumber;
    /**
     * An int, so an unset id reads 0 rather than null. The same field serves whichever kind of
     * item Name describes.
     */
    private int CustomerFamilyId;//房屋ID 或车位ID
    /**
     * PropertyCompanyId : 1
     */

    private int propertyCompanyId;
    /**
     * Also independent of ClientCode and CommunityName. Nothing here builds this combined value
     * from those two fields.
     */
    public String ClientCodeWithCommunity;
    public String CommunityName;
    public int getPropertyCompanyId() {
        return propertyCompanyId;
    }
    public void setPropertyCompanyId(int propertyCompanyId) {
        this.propertyCompanyId = propertyCompanyId;
    }
    public int getCustomerFamilyId() {
        return CustomerFamilyId;
    }

    public void setCustomerFamilyId(int customerFamilyId) {
        this.CustomerFamilyId = customerFamilyId;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getClientCodeToShow() {
        return ClientCodeToShow;
    }

    public void setClientCodeToShow(String clientCodeToShow) {
        ClientCodeToShow = clientCodeToShow;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getClientCodeWithCommunity() {
        return ClientCodeWithCommunity;
    }

    public void setClientCodeWithCommunity(String clientCodeWithCommunity) {
        ClientCodeWithCommunity = clientCodeWithCommunity;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }
}
