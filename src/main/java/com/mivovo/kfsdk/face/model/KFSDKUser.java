/*
 * Identity of the logged-in user: app id, two channel levels, user id and ssid, all strings that
 * default to "". It is Serializable so it can travel as an Intent extra. WebviewActivity reads it
 * from "userObject" and sends userId as userid and ssid as sid.
 */
package com.mivovo.kfsdk.face.model;

import java.io.Serializable;

public final class KFSDKUser implements Serializable {
    private String appId = "";
    private String channellevel1 = "";
    private String channellevel2 = "";
    private String userId = "";
    private String ssid = "";

    /**
     * Leaves every field as "".
     */
    public KFSDKUser() {
    }

    /**
     * Null arguments are stored as null and replace the "" defaults.
     */
    public KFSDKUser(String appId, String channellevel1, String channellevel2, String userId, String ssid) {
        this.appId = appId;
        this.channellevel1 = channellevel1;
        this.channellevel2 = channellevel2;
        this.userId = userId;
        this.ssid = ssid;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getChannellevel1() {
        return channellevel1;
    }

    public final void setChannellevel1(String channellevel1) {
        this.channellevel1 = channellevel1;
    }

    public final String getChannellevel2() {
        return channellevel2;
    }

    public final void setChannellevel2(String channellevel2) {
        this.channellevel2 = channellevel2;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getSsid() {
        return ssid;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
