/*
 * Response bean that holds only the inherited code and message fields.
 */
package com.mivovo.kfsdk.bean;

public final class RoleDataBean extends BaseBean {
}
