/*
 * Describes one goods listing, covering text details, price, contact, community and two status
 * codes, as a Serializable bean. Each field has a plain getter and setter. toString is the only
 * method with logic: it joins every field into one bracketed line for logging or debugging.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {

    /**
     * Fixed version id, so earlier serialized instances stay readable as long as only compatible
     * changes are made to the fields.
     */
    private static final long serialVersionUID = 1L;
    private int goodsId;
    private String infoCategory;
    private String goodsTitle;
    private String describe;
    private String publishTime;
    /**
     * A plain int with no increment helper. A new count has to be computed elsewhere and written
     * back through setBrowserPerson.
     */
    private int BrowserPerson;
    /**
     * A primitive double, unlike the boxed Double amounts in the other beans. An unset price reads
     * 0.0, never null, so it cannot be told apart from a real price of zero.
     */
    private double price;
    private String newLevel;
    private String goodsCategory;
    /**
     * An int id that reads 0 when no value has been assigned.
     */
    private int accessoryId;
    private String linkMan;
    private String linkPhone;
    private String communityName;
    /**
     * Both status codes are raw ints. This class defines no constants for them and does not check
     * their values.
     */
    private int checkStatus;//审核状态
    private int dealStatus;//交易状态

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(int dealStatus) {
        this.dealStatus = dealStatus;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAccessoryId() {
        return accessoryId;
    }

    public void setAccessoryId(int accessoryId) {
        this.accessoryId = accessoryId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getInfoCategory() {
        return infoCategory;
    }

    public void setInfoCategory(String infoCategory) {
        this.infoCategory = infoCategory;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getBrowserPerson() {
        return BrowserPerson;
    }

    public void setBrowserPerson(int browserPerson) {
        BrowserPerson = browserPerson;
    }

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null String fields appear as "null" and price uses
        // Double.toString. For example, 12.5 prints as 12.5 and 12 prints as 12.0.
        return "GoodsBean [goodsId=" + goodsId + ", infoCategory=" + infoCategory + ", goodsTitle=" + goodsTitle + ", describe=" + describe + ", publishTime=" + publishTime + ", BrowserPerson=" + BrowserPerson + ", price=" + price
                + ", newLevel=" + newLevel + ", goodsCategory=" + goodsCategory + ", accessoryId=" + accessoryId + ", linkMan=" + linkMan + ", linkPhone=" + linkPhone + ", communityName=" + communityName + ", checkStatus=" + checkStatus + ", dealStatus=" + dealStatus + "]";
    }


}
