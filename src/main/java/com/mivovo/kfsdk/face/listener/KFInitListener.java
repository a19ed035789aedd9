/*
 * Result callback with a tag and a code, both passed as strings.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFInitListener {
    void onResponse(String tag, String code);
}
