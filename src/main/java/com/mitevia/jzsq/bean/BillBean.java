/*
 * Holds one bill's data as a mutable bean with one getter and setter per field. The only logic is
 * in the constructor, which puts every new instance into the unselected state.
 */
package com.mitevia.jzsq.bean;

public class BillBean {

    private int State;
    private String Date;
    /**
     * The amount is kept as text, while payAmount is a separate Double. Setting one never updates
     * the other, and nothing here keeps the two in step.
     */
    private String BillAmount;
    private int BillID;
    private String BillNo;
    private String BillPDF;
    private int Type;
    private boolean isSelect;
    /**
     * Boxed Double, so it stays null until setPayAmount is called. Unboxing it into a double
     * before then throws NullPointerException.
     */
    private Double payAmount;
    private String TaxName;
    private String TaxCode;
    private String TaxNo;
    private String TaxNumber;

    public BillBean(){
        // A boolean field would already start false. The assignment only makes that starting state
        // explicit, and the state changes only through setSelect.
        isSelect=false;
    }
    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getBillAmount() {
        return BillAmount;
    }

    public void setBillAmount(String BillAmount) {
        this.BillAmount = BillAmount;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public String getBillPDF() {
        return BillPDF;
    }

    public void setBillPDF(String BillPDF) {
        this.BillPDF = BillPDF;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter uses the short name select for the isSelect field, so it pairs with the
     * isSelect() getter as one bean property.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(Double payAmount) {
        this.payAmount = payAmount;
    }

    public String getTaxName() {
        return TaxName;
    }

    public void setTaxName(String taxName) {
        TaxName = taxName;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    public String getTaxNo() {
        return TaxNo;
    }

    public void setTaxNo(String taxNo) {
        TaxNo = taxNo;
    }

    public String getTaxNumber() {
        return TaxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        TaxNumber = taxNumber;
    }

}
