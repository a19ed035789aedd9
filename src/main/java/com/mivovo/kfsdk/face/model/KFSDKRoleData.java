/*
 * Holder for one role's id, level, name, zone id and zone name, all strings that start as ""; even
 * the level is text, such as "3" in FloatTest, which passes a filled instance to
 * KFSDKHelper.setRoleData.
 */
package com.mivovo.kfsdk.face.model;

public final class KFSDKRoleData {
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String zoneId = "";
    private String zoneName = "";

    public final String getRoleId() {
        return roleId;
    }

    /**
     * Setters store any value, null included, without checks.
     */
    public final void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public final String getRoleLevel() {
        return roleLevel;
    }

    public final void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public final String getRoleName() {
        return roleName;
    }

    public final void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public final String getZoneId() {
        return zoneId;
    }

    public final void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public final String getZoneName() {
        return zoneName;
    }

    public final void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
