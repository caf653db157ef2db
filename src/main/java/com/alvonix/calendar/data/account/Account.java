package com.alvonix.calendar.data.account;

import org.litepal.crud.LitePalSupport;

/**
 * The one stored account row: device id, session token, user id, login status and the user as JSON.
 */
public class Account extends LitePalSupport {
    public String imei;
    public String token;
    public String uid;
    public String user_state;
    public String user;

    public String getToken() {
        return token;
    }
}
