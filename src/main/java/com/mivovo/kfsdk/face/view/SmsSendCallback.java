/*
 * Reports the SMS-code reply for a RegisterDialog. On any reply with a non-empty message, that
 * message is shown with its code; a network failure shows a fixed network-error toast. Neither
 * path changes any dialog state.
 */
package com.mivovo.kfsdk.face.view;

import android.widget.Toast;

import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class SmsSendCallback extends GenericCallback {
    final RegisterDialog owner;

    SmsSendCallback(RegisterDialog owner){
        this.owner = owner;
    }

    @Override
    public final void onSucceed(Object response) {
        SmsSendBean resp = (SmsSendBean) response;
        if (resp.getMessage() != null && resp.getMessage().length() > 0) {
            CommonUtils.showErrorToast(owner.activity, resp.getCode(), resp.getMessage());
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        Toast.makeText(owner.activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
