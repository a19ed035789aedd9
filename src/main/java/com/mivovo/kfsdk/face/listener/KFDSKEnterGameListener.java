/*
 * Receives the enter-game outcome as a tag and a code string.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFDSKEnterGameListener {
    void onResponse(String tag, String code);
}
