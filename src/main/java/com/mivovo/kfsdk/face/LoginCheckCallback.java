/*
 * Handles the login-check reply by showing any server message as a toast on the activity that
 * started the check, then passing the outcome to the helper's login-check listener. Code 200
 * yields success with an empty message, and any other code becomes the failure text. A transport
 * failure passes the exception message instead.
 */
package com.mivovo.kfsdk.face;

import android.app.Activity;

import com.mivovo.kfsdk.bean.LoginCheckBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class LoginCheckCallback extends GenericCallback {
    final KFSDKHelper helper;
    private final Activity activity;

    LoginCheckCallback(KFSDKHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onSucceed(Object object) {
        LoginCheckBean checkBean = (LoginCheckBean) object;
        if (checkBean.getMessage() != null && checkBean.getMessage().length() > 0) {
            CommonUtils.showErrorToast(activity, checkBean.getCode(), checkBean.getMessage());
        }
        if (helper.mKFDSKLoginCheckListener != null) {
            if (checkBean.getCode() == 200) {
                helper.mKFDSKLoginCheckListener.onResponse("success", "");
            } else {
                helper.mKFDSKLoginCheckListener.onResponse("failed", checkBean.getCode() + "");
            }
        }
    }

    @Override
    public final void onFailed(Throwable e) {
        if (helper.mKFDSKLoginCheckListener != null) {
            // Appending an empty string turns a null exception message into the text null instead
            // of passing null on.
            helper.mKFDSKLoginCheckListener.onResponse("failed", e.getMessage() + "");
        }
    }
}
