/*
 * Handles the reply to the logout request. Any server message is shown as a toast. A code of 200
 * resets the helper's user and role session and removes the float icon. The exit listener then
 * hears true only for code 200, and a failed request reports false.
 */
package com.mivovo.kfsdk.face;

import com.mivovo.kfsdk.bean.ExitBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class ExitCallback extends GenericCallback {
    final KFSDKHelper helper;

    ExitCallback(KFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSucceed(Object object) {
        ExitBean logoutBean = (ExitBean) object;
        if (logoutBean.getMessage() != null && logoutBean.getMessage().length() > 0) {
            CommonUtils.showErrorToast(helper.temp_activity,logoutBean.getCode(), logoutBean.getMessage());
        }
        // The session is reset before the listener is called, so a listener that reads the helper
        // already sees the fresh, logged-out user.
        if (logoutBean.getCode() == 200) {
            helper.resetSession();
            CommonUtils.removeFloatIcon();
        }
        if (helper.mKFSDKExitListener != null) {
            if (logoutBean.getCode() == 200) {
                helper.mKFSDKExitListener.exit(true);
            } else {
                helper.mKFSDKExitListener.exit(false);
            }
        }
    }

    @Override
    public final void onFailed(Throwable e) {
        if (helper.mKFSDKExitListener != null) {
            helper.mKFSDKExitListener.exit(false);
        }
    }
}
