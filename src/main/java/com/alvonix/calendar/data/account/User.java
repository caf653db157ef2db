/*
 * Holds the signed-in user's profile as the account server returns it, and is Serializable. Only
 * the nickname, picture, birthday and gender have setters; the uid, mobile number and sign-in
 * token are read-only once parsed.
 */
package com.alvonix.calendar.data.account;

import java.io.Serializable;

/**
 * The signed-in user as the account server returns it.
 */
public class User implements Serializable {
    private String uid;
    private String nickname;
    private String picture;
    private String birthday;
    private int gender;
    private String mobile;
    /**
     * The session token of this sign-in; LoginPresenter.saveUser hands it to
     * SessionManager.setToken.
     */
    private String ssoToken;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Comma-separated picture URLs; the first is the avatar. */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSsoToken() {
        return ssoToken;
    }
}
