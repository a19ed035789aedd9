/*
 * Called when a role report finishes, with a tag and a code string.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFDSKRoleDataListener {
    void onResponse(String tag, String code);
}
