/*
 * Turns the enter-game reply into one call on the helper's enter-game listener. Code 200 gives
 * "success" with "", and anything else gives "failed" with the code, such as "403", or with the
 * exception message.
 */
package com.mivovo.kfsdk.face;

import com.mivovo.kfsdk.bean.EnterBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class EnterGameResponseHandler extends GenericCallback {
    final KFSDKHelper helper;

    EnterGameResponseHandler(KFSDKHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSucceed(Object object) {
        EnterBean enterBean = (EnterBean) object;
        // The toast also needs a code other than 200, which showErrorToast checks.
        if (enterBean.getMessage() != null && enterBean.getMessage().length() > 0) {
            CommonUtils.showErrorToast(helper.temp_activity, enterBean.getCode(), enterBean.getMessage());
        }
        // The listener is read when the reply arrives; if none is set, the result is dropped.
        if (helper.mKFDSKEnterGameListener != null) {
            if (enterBean.getCode() == 200) {
                helper.mKFDSKEnterGameListener.onResponse("success", "");
            } else {
                helper.mKFDSKEnterGameListener.onResponse("failed", enterBean.getCode() + "");
            }
        }
    }

    @Override
    public final void onFailed(Throwable e) {
        if (helper.mKFDSKEnterGameListener != null) {
            helper.mKFDSKEnterGameListener.onResponse("failed", e.getMessage() + "");
        }
    }
}
