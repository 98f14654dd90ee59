package com.brinevan.anyvid.entity.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in account as the account server returns it from getUserInfo, kept as JSON in the
 * USER_INFO preference. pwd_type is "password" when the account has a password of its own and
 * "reset" when it still has to set one; time and email_time_modified are "yyyy-MM-dd" dates of
 * the account and of its last email change; package is the plan text shown for a Pro account.
 * needBind and third are local flags set after a third-party sign-in: the account still has to
 * be bound to an email, and it signed in through a third party.
 */
public class UserEntity implements Serializable {

    private String id;
    private String email;
    private String username;
    private String lastname;
    private String password;
    private boolean isPro;
    private String pwd_type;
    private boolean order_notice;
    private boolean is_check;
    private boolean is_oauth;
    private String time;
    private String email_time_modified;
    @SerializedName("package")
    private String packageX;
    private boolean needBind;
    private boolean third;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPro() {
        return isPro;
    }

    public String getPwd_type() {
        return pwd_type;
    }

    public boolean isOrder_notice() {
        return order_notice;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public boolean isIs_oauth() {
        return is_oauth;
    }

    public String getTime() {
        return time;
    }

    public String getEmail_time_modified() {
        return email_time_modified;
    }

    public String getPackageX() {
        return packageX;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public boolean isThird() {
        return third;
    }

    public void setThird(boolean third) {
        this.third = third;
    }
}
