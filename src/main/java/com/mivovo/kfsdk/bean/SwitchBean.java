/*
 * Switch reply read by SwitchResponseHandler, where code 200 turns payment on.
 */
package com.mivovo.kfsdk.bean;

public final class SwitchBean extends BaseBean {
}
