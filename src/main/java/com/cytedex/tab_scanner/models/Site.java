/*
 * Holds a site's id, name, phone, sale type, address, ste_co value and registration date. It can
 * be built empty and filled through setters, or built with six values, in which case reg_date
 * stays null until setReg_date is called.
 */
package com.cytedex.tab_scanner.models;

public class Site {
    /**
     * siteId is an int, while every other field is a string.
     */
    private int siteId;
    private String site_name;
    private String site_phone;
    private String sell_type;
    private String site_address;
    private String ste_co;
    private String reg_date;

    /**
     * Leaves siteId 0 and every string null.
     */
    public Site() {

    }

    /**
     * All seven fields are printed, including reg_date even when it is null.
     */
    @Override
    public String toString() {
        return "Site{" +
                "siteId=" + siteId +
                ", site_name='" + site_name + '\'' +
                ", site_phone='" + site_phone + '\'' +
                ", sell_type='" + sell_type + '\'' +
                ", site_address='" + site_address + '\'' +
                ", ste_co='" + ste_co + '\'' +
                ", reg_date='" + reg_date + '\'' +
                '}';
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSite_phone() {
        return site_phone;
    }

    public void setSite_phone(String site_phone) {
        this.site_phone = site_phone;
    }

    public String getSell_type() {
        return sell_type;
    }

    public void setSell_type(String sell_type) {
        this.sell_type = sell_type;
    }

    public String getSite_address() {
        return site_address;
    }

    public void setSite_address(String site_address) {
        this.site_address = site_address;
    }

    public String getSte_co() {
        return ste_co;
    }

    public void setSte_co(String ste_co) {
        this.ste_co = ste_co;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    /**
     * Argument order follows the field order, and the five strings after the id share a type, so a
     * swapped pair still compiles.
     */
    public Site(int siteId, String site_name, String site_phone, String sell_type, String site_address, String ste_co) {
        this.siteId = siteId;
        this.site_name = site_name;
        this.site_phone = site_phone;
        this.sell_type = sell_type;
        this.site_address = site_address;
        this.ste_co = ste_co;
    }
}
