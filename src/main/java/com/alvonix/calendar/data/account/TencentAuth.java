package com.alvonix.calendar.data.account;

/**
 * The WeChat OAuth token answer (/sns/oauth2/access_token), parsed as it comes.
 */
public class TencentAuth {
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
