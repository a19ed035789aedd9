/*
 * Stores in helper.payEnabled whether the switch reply had code 200, then reports to the listener
 * fixed at construction. A failed request also clears payEnabled, so a network error leaves
 * payment off.
 */
package com.mivovo.kfsdk.face;

import com.mivovo.kfsdk.bean.SwitchBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.face.listener.KFSDKSwitchListener;

final class SwitchResponseHandler extends GenericCallback {
    final KFSDKHelper helper;
    private final KFSDKSwitchListener switchListener;

    SwitchResponseHandler(KFSDKHelper helper, KFSDKSwitchListener switchListener) {
        this.helper = helper;
        this.switchListener = switchListener;
    }

    @Override
    public final void onSucceed(Object object) {
        SwitchBean switchBean = (SwitchBean) object;
        if (switchBean.getMessage() != null && switchBean.getMessage().length() > 0) {
            CommonUtils.showErrorToast(helper.temp_activity, switchBean.getCode(), switchBean.getMessage());
        }
        // Set before the listener runs, even when the listener is null; code 500 gives false and
        // onError("500").
        helper.payEnabled = switchBean.getCode() == 200;
        if (switchListener != null) {
            if (helper.payEnabled) {
                switchListener.onSuccess();
            } else {
                switchListener.onError(switchBean.getCode() + "");
            }
        }
    }

    @Override
    public final void onFailed(Throwable e) {
        helper.payEnabled = false;
        if (switchListener != null) {
            // A null exception message arrives as the text "null".
            switchListener.onError(e.getMessage() + "");
        }
    }
}
