/*
 * Holds a company's id, name, phone and address, and offers one static slot, company, that any
 * code can use to share a single instance.
 */
package com.cytedex.tab_scanner.models;

public class Company {
    /**
     * Nothing in this class assigns it, so it stays null until other code does.
     */
    public static Company company;

    int cpy_id;
    String full_name;
    String phone;
    String address;

    public String getAddress() {
        return address;
    }

    public Company(int cpy_id, String full_name, String phone, String address) {
        this.cpy_id = cpy_id;
        this.full_name = full_name;
        this.phone = phone;
        this.address = address;
    }

    public int getCpy_id() {
        return cpy_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The address is not included here.
     */
    @Override
    public String toString() {
        return "Company{" +
                "cpy_id=" + cpy_id +
                ", full_name='" + full_name + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
