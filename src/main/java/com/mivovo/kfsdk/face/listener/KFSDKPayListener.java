/*
 * PayWebviewActivity calls onSuccess for code "200" and otherwise onError with the code.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFSDKPayListener {
    void onSuccess();

    void onError(String code);
}
