package com.brinevan.anyvid.entity.user;

import java.io.Serializable;

/**
 * The account server's reply to a registration: the new account's id and email, and the
 * password it was registered with. It is handed back to the sign-in page as an intent extra.
 */
public class RegistorResponse implements Serializable {

    private String id;
    private String email;
    private String password;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
