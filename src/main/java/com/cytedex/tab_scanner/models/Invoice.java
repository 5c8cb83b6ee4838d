/*
 * A saved invoice record. The constructor sets only the number, client name, reference and date;
 * every other field starts as null or 0.0 and is filled through its setter, and toString prints
 * all of them.
 */
package com.cytedex.tab_scanner.models;

public class Invoice {
    /**
     * Final and set only by the constructor, so there is no setter.
     */
    private final String date;
    /**
     * Kept as text here, while ProductDescription holds the assign id as an int.
     */
    private String assignId;
    /**
     * Quantity is a double, so fractional amounts are held as given.
     */
    private double qty;
    private String product;
    /**
     * Also text here; ProductDescription keeps price_id as an int.
     */
    private String priceId;
    private double balance;
    private String plateNo;
    /**
     * Can be given at construction and replaced later through setRef.
     */
    private String ref;
    private String steId;
    private String coId;
    private String customerId;
    private String recBy;
    /**
     * Plain text, with no set of allowed values checked here.
     */
    private String stat;
    /**
     * Kept apart from date; nothing here combines the two.
     */
    private String time;
    /**
     * Unlike the other fields this one is package-private, so classes in the models package can
     * reach it directly.
     */
    String invoiceNumber;
    private String clientName;
    /**
     * price, balance and consumedAmount are separate doubles; nothing in this class derives one
     * from another.
     */
    private double price;
    private double consumedAmount;

    /**
     * Every field is printed, with invoiceNumber last.
     */
    @Override
    public String toString() {
        return "Invoice{" +
                "date='" + date + '\'' +
                ", assignId='" + assignId + '\'' +
                ", qty=" + qty +
                ", product='" + product + '\'' +
                ", priceId='" + priceId + '\'' +
                ", balance=" + balance +
                ", plateNo='" + plateNo + '\'' +
                ", ref='" + ref + '\'' +
                ", steId='" + steId + '\'' +
                ", coId='" + coId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", recBy='" + recBy + '\'' +
                ", stat='" + stat + '\'' +
                ", time='" + time + '\'' +
                ", clientName='" + clientName + '\'' +
                ", price=" + price +
                ", consumedAmount=" + consumedAmount +
                ", invoiceNumber='" + invoiceNumber + '\'' +
                '}';
    }

    public String getDate() {
        return date;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Argument order is number, client name, reference, date; the compiler cannot tell these four
     * strings apart, so swapped arguments still compile.
     */
    public Invoice(String invoiceNumber, String clientName, String ref, String date) {
        this.invoiceNumber=invoiceNumber;
        this.clientName=clientName;
        this.ref=ref;
        this.date=date;
    }

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getSteId() {
        return steId;
    }

    public void setSteId(String steId) {
        this.steId = steId;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRecBy() {
        return recBy;
    }

    public void setRecBy(String recBy) {
        this.recBy = recBy;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getConsumedAmount() {
        return consumedAmount;
    }

    public void setConsumedAmount(double consumedAmount) {
        this.consumedAmount = consumedAmount;
    }
}
