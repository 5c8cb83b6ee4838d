/*
 * A serializable bean holding the signed-in operator's profile, filled through setters and read
 * through getters. The mobile, privilege and username fields have setters but no getters, so
 * outside the class they appear only through toString.
 */
package com.cytedex.tab_scanner.models;

import java.io.Serializable;

/**
 * The operator that LoginActivity reads from the login response. Serializable, as it travels to
 * MainActivity as the "user" Intent extra.
 */
public class LoggedInUser implements Serializable {
    private String f_name;
    private String l_name;
    private int role;
    private int userId;
    private String mobile;
    private int privilege;
    private String username;
    /**
     * The operator's site number. LoginActivityTest expects 5 for the seeded operator and expects
     * LoginActivity.site to name that site.
     */
    private int site_id;

    public String getF_name() {
        return f_name;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    /**
     * Prints every field, including the mobile number and username, which have no getters.
     */
    @Override
    public String toString() {
        return "LoggedInUser{" +
                "f_name='" + f_name + '\'' +
                ", l_name='" + l_name + '\'' +
                ", role=" + role +
                ", userId=" + userId +
                ", mobile='" + mobile + '\'' +
                ", privilege=" + privilege +
                ", username='" + username + '\'' +
                ", site_id=" + site_id +
                '}';
    }
}
