/*
 * Handles the role-report reply by showing any server message as a toast, promoting the helper's
 * pending role into its current role on code 200, and then telling the role listener. The copy
 * happens before the listener call, so the listener already sees the updated role.
 */
package com.mivovo.kfsdk.face;

import com.mivovo.kfsdk.bean.RoleDataBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.face.model.KFSDKRoleData;

final class RoleDataCallback extends GenericCallback {
    final KFSDKHelper helper;

    RoleDataCallback(KFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSucceed(Object object) {
        RoleDataBean roleDataBean = (RoleDataBean) object;
        if (roleDataBean.getMessage() != null && roleDataBean.getMessage().length() > 0) {
            CommonUtils.showErrorToast(helper.temp_activity, roleDataBean.getCode(), roleDataBean.getMessage());
        }
        if (roleDataBean.getCode() == 200) {
            // The copy is skipped when the pending object already is the current role. Otherwise a
            // fresh object is filled, so the caller's own object never becomes roleData.
            if (helper.roleData != helper.pendingRoleData) {
                helper.roleData = new KFSDKRoleData();
                // Each null field becomes an empty string, so after a copy none of these five
                // fields in roleData is null.
                helper.roleData.setZoneName(helper.pendingRoleData.getZoneName() == null ? "" : helper.pendingRoleData.getZoneName());
                helper.roleData.setRoleLevel(helper.pendingRoleData.getRoleLevel() == null ? "" : helper.pendingRoleData.getRoleLevel());
                helper.roleData.setZoneId(helper.pendingRoleData.getZoneId() == null ? "" : helper.pendingRoleData.getZoneId());
                helper.roleData.setRoleName(helper.pendingRoleData.getRoleName() == null ? "" : helper.pendingRoleData.getRoleName());
                helper.roleData.setRoleId(helper.pendingRoleData.getRoleId() == null ? "" : helper.pendingRoleData.getRoleId());
            }
        }
        if (helper.mKFDSKRoleDataListener != null) {
            if (roleDataBean.getCode() == 200) {
                helper.mKFDSKRoleDataListener.onResponse("success", "");
            } else {
                // The numeric code is sent as text, so a code of 500 reaches the listener as
                // "500".
                helper.mKFDSKRoleDataListener.onResponse("failed", roleDataBean.getCode() + "");
            }
        }
    }

    @Override
    public final void onFailed(Throwable e) {
        if (helper.mKFDSKRoleDataListener != null) {
            helper.mKFDSKRoleDataListener.onResponse("failed", e.getMessage() + "");
        }
    }
}
