/*
 * A serializable customer record with an id, name, phone, pin and TIN number, built through one of
 * two constructors; only the TIN number has a setter.
 */
package com.cytedex.tab_scanner.models;

import java.io.Serializable;

public class Client implements Serializable {
    /**
     * The fields are package-private, so other classes in the models package can read and change
     * them directly.
     */
    int client_id;
    String client_name;
    String client_phone;
    int pin;
    /**
     * Set by the five-argument constructor or by setTinNumber.
     */
    String tinNumber;

    public String getTinNumber() {
        return tinNumber;
    }

    public void setTinNumber(String tinNumber) {
        this.tinNumber = tinNumber;
    }

    public Client(int client_id, String client_name, String client_phone, int pin,String tinNumber) {
        this.client_id = client_id;
        this.client_name = client_name;
        this.client_phone = client_phone;
        this.pin = pin;
        this.tinNumber=tinNumber;
    }

    public int getPin() {
        return pin;
    }

    /**
     * This form leaves tinNumber null.
     */
    public Client(int client_id, String client_name, String client_phone, int pin) {
        this.client_id = client_id;
        this.client_name = client_name;
        this.client_phone = client_phone;
        this.pin = pin;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_phone() {
        return client_phone;
    }

    /**
     * The TIN number is left out of this text.
     */
    @Override
    public String toString() {
        return "Client{" +
                "client_id=" + client_id +
                ", client_name='" + client_name + '\'' +
                ", client_phone='" + client_phone + '\'' +
                ", pin=" + pin +
                '}';
    }
}
