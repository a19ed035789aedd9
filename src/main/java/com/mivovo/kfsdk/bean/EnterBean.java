/*
 * Enter-game reply read by EnterGameResponseHandler; only code and message are used.
 */
package com.mivovo.kfsdk.bean;

public final class EnterBean extends BaseBean {
}
