/*
 * Carries one vehicle's fee record: times as strings, amounts as boxed Doubles, flags and int
 * status codes. It is Serializable, so a whole instance can travel through Java serialization.
 * Apart from the field initializers it holds no logic, and every value is read and written through
 * its own accessor pair.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

public class CarInvoiceBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after fields are added.
     * Changing it makes those forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int carId;
    private String carFeeName;
    /**
     * Boxed like totalAmount, so both stay null until set. Callers must null-check them before
     * doing arithmetic.
     */
    private Double payAmount;//支付金额
    private String payDate;
    /**
     * The in, out and end times are plain strings. This class does no parsing and keeps no order
     * between them.
     */
    private String carInDate;
    private String carOutDate;
    private String carEndTime;
    private Double totalAmount;//欠费总额
    private String cardNo;
    private String carNum;
    private int payType;
    private String Content;
    private String ErrorMessage;
    /**
     * A raw int with no allowed range defined here. An instance that was never set reads 0.
     */
    private int State;
    private String carParkingLot;
    /**
     * carLocked has no initializer and starts false, like the three flags declared below.
     */
    private boolean carLocked;

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * These three flags are declared after the totalAmount accessors, but they are still ordinary
     * instance fields set at construction. The explicit false only matches the default.
     */
    private boolean isSelect=false;//默认没选中
    private boolean IsOut=false;//默认不是出区域标记
    private boolean IsVisit=false;//默认不是访客

    public int getPayType() {
        return payType;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public Double getPayAmount() {
        return payAmount;
    }
    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }
    public String getCardNo() {
        return cardNo;
    }
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    public String getCarNum() {
        return carNum;
    }
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarFeeName() {
        return carFeeName;
    }

    public void setCarFeeName(String carFeeName) {
        this.carFeeName = carFeeName;
    }


    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getCarInDate() {
        return carInDate;
    }

    public void setCarInDate(String carInDate) {
        this.carInDate = carInDate;
    }

    public String getCarOutDate() {
        return carOutDate;
    }

    public void setCarOutDate(String carOutDate) {
        this.carOutDate = carOutDate;
    }

    public String getCarParkingLot() {
        return carParkingLot;
    }
    public void setCarParkingLot(String carParkingLot) {
        this.carParkingLot = carParkingLot;
    }
    public String getCarEndTime() {
        return carEndTime;
    }

    public void setCarEndTime(String carEndTime) {
        this.carEndTime = carEndTime;
    }

    public boolean isCarLocked() {
        return carLocked;
    }
    public void setCarLocked(boolean carLocked) {
        this.carLocked = carLocked;
    }
    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean select) {
        isSelect = select;
    }
    /**
     * The getter is named isIsOut because the field name itself starts with Is. Together with
     * setIsOut it forms one bean property named isOut.
     */
    public boolean isIsOut() {
        return IsOut;
    }
    public void setIsOut(boolean isOut) {
        IsOut = isOut;
    }

    /**
     * Follows the same isIs naming pattern as isIsOut, so the property pairs with setIsVisit.
     */
    public boolean isIsVisit() {
        return IsVisit;
    }

    public void setIsVisit(boolean isVisit) {
        IsVisit = isVisit;
    }
    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
