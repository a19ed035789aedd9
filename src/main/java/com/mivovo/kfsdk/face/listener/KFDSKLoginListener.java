/*
 * Gets either the logged-in KFSDKUser or a failure code string.
 */
package com.mivovo.kfsdk.face.listener;

import com.mivovo.kfsdk.face.model.KFSDKUser;

public interface KFDSKLoginListener {
    void onLoginSuccess(KFSDKUser user);

    void onLoginFailed(String code);
}
