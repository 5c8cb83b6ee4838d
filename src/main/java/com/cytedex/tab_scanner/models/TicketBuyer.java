/*
 * Pairs a buyer's usernames and phone number, set at construction and read through getters; there
 * are no setters.
 */
package com.cytedex.tab_scanner.models;

public class TicketBuyer {
    String usernames;
    String phoneNum;

    public TicketBuyer(String usernames, String phoneNum) {
        this.usernames = usernames;
        this.phoneNum = phoneNum;
    }

    public String getUsernames() {
        return usernames;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
