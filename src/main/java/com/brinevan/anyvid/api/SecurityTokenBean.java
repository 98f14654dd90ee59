/*
 * Pairs a security token with its expiry date, both kept as strings with no parsing, so comparing
 * the expiry against the current time needs the caller to parse ExpireDate first.
 */
package com.brinevan.anyvid.api;

public class SecurityTokenBean {

    private String ExpireDate;
    private String SecurityToken;

    public String getExpireDate() {
        return ExpireDate;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }
}
