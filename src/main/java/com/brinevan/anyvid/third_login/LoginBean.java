package com.brinevan.anyvid.third_login;

/**
 * The account server's reply to a sign-in (by email or through a third party): the account's id
 * (guid) and email, its user id, whether it is Pro, and for a third-party sign-in whether the
 * account still has to be bound to an email and whether it came from a third party.
 */
public class LoginBean {

    private String id;
    private String userid;
    private String email;
    private boolean isPro;
    private boolean isNeedBind;
    private boolean isThird;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getEmail() {
        return email;
    }

    public boolean getIsPro() {
        return isPro;
    }

    public boolean isIsNeedBind() {
        return isNeedBind;
    }

    public boolean isIsThird() {
        return isThird;
    }
}
