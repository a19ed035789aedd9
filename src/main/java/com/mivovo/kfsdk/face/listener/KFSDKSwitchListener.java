/*
 * SwitchResponseHandler calls onSuccess on a 200 reply and otherwise onError with the code or
 * exception message.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFSDKSwitchListener {
    void onSuccess();

    void onError(String message);
}
