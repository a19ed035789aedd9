/*
 * CURRENT_VERSION is sent as the version parameter of the user centre address.
 */
package com.mivovo.kfsdk.core;

public final class SdkVersion {
    public static final String CURRENT_VERSION = "1.0.0";
    public static final Mode DEFAULT_MODE = Mode.NORMAL;

    /**
     * NORMAL 登录界面带返回按钮，JDZH 隐藏返回按钮
     */
    public enum Mode {
        NORMAL, JDZH
    }
}
