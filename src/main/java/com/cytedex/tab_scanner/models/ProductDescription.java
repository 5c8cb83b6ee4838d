/*
 * A serializable product entry: category, class, item naming, status flags, registration date,
 * purchase and sale prices, plus assign and price ids. ProductViewModel builds one per JSON
 * product with the thirteen-value constructor and then sets the two ids, which that constructor
 * does not take. Every field also has a getter and a setter.
 */
package com.cytedex.tab_scanner.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields changes it for stored or sent instances.
 */
public class ProductDescription implements Serializable {
    private int category_id;
    private String item_id;
    private String category_name;
    private int category_unit;
    private String class_name;
    private int status;
    private String item_name;
    private int class_item;
    private int co_item;
    private String registration_date;
    private int item_status;
    /**
     * Both prices are floats, so double values from JSON lose precision when ProductViewModel
     * narrows them.
     */
    private float p_price;
    private float s_price;
    /**
     * assign_id and price_id stay 0 until their setters are called.
     */
    private int assign_id;
    private int price_id;

    public int getAssign_id() {
        return assign_id;
    }

    /**
     * All fifteen fields are printed, including the two ids the constructor omits.
     */
    @Override
    public String toString() {
        return "ProductDescription{" +
                "category_id=" + category_id +
                ", item_id='" + item_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", category_unit=" + category_unit +
                ", class_name='" + class_name + '\'' +
                ", status=" + status +
                ", item_name='" + item_name + '\'' +
                ", class_item=" + class_item +
                ", co_item=" + co_item +
                ", registration_date='" + registration_date + '\'' +
                ", item_status=" + item_status +
                ", p_price=" + p_price +
                ", s_price=" + s_price +
                ", assign_id=" + assign_id +
                ", price_id=" + price_id +
                '}';
    }

    public void setAssign_id(int assign_id) {
        this.assign_id = assign_id;
    }

    public int getPrice_id() {
        return price_id;
    }

    public void setPrice_id(int price_id) {
        this.price_id = price_id;
    }

    /**
     * Argument order matches the order in which ProductViewModel reads the JSON keys. Several
     * neighbours share a type, such as status, class_item and co_item as ints, so swapped values
     * still compile.
     */
    public ProductDescription(int category_id, String item_id,
                              String category_name, int category_unit,
                              String class_name, int status,
                              String item_name, int class_item,
                              int co_item, String registration_date,
                              int item_status, float p_price, float s_price) {
        this.category_id = category_id;
        this.item_id = item_id;
        this.category_name = category_name;
        this.category_unit = category_unit;
        this.class_name = class_name;
        this.status = status;
        this.item_name = item_name;
        this.class_item = class_item;
        this.co_item = co_item;
        this.registration_date = registration_date;
        this.item_status = item_status;
        this.p_price = p_price;
        this.s_price = s_price;
    }

    /**
     * Leaves every string null and every number 0, unlike the row of empty strings and zeros that
     * ProductViewModel puts first in its list.
     */
    public ProductDescription() {

    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    /**
     * item_id is text while category_id is an int, matching how ProductViewModel reads them from
     * JSON.
     */
    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory_unit() {
        return category_unit;
    }

    public void setCategory_unit(int category_unit) {
        this.category_unit = category_unit;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getClass_item() {
        return class_item;
    }

    public void setClass_item(int class_item) {
        this.class_item = class_item;
    }

    public int getCo_item() {
        return co_item;
    }

    public void setCo_item(int co_item) {
        this.co_item = co_item;
    }

    public String getRegistration_date() {
        return registration_date;
    }

    public void setRegistration_date(String registration_date) {
        this.registration_date = registration_date;
    }

    public int getItem_status() {
        return item_status;
    }

    public void setItem_status(int item_status) {
        this.item_status = item_status;
    }

    /**
     * p_price and s_price are kept apart; nothing here computes a margin or a total from them.
     */
    public float getP_price() {
        return p_price;
    }

    public void setP_price(float p_price) {
        this.p_price = p_price;
    }

    public float getS_price() {
        return s_price;
    }

    public void setS_price(float s_price) {
        this.s_price = s_price;
    }
}
