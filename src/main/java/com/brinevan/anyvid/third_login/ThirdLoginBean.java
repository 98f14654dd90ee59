package com.brinevan.anyvid.third_login;

/**
 * The profile a third-party sign-in reports: the account id there, names, email, photo url and
 * which provider (drive) it came from.
 */
public class ThirdLoginBean {

    private String id;
    private String givenName;
    private String familyName;
    private String email;
    private String photoUrl;
    private int drive;

    public String getId() {
        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getDrive() {
        return drive;
    }
}
