/*
 * Told with one flag whether logout succeeded; FloatTest sees false first, then true.
 */
package com.mivovo.kfsdk.face.listener;

public interface KFSDKExitListener {
    void exit(boolean success);
}
