/*
 * Handles the registration reply for a RegisterDialog. On code 200 it copies the phone into the
 * ver_code field of the dialog's anchor view and saves the account locally with the password
 * hashed by MD5 twice. It then stores the returned user id, records a tracking event and removes
 * the content view. Any other code shows the server message, hides the loading dialog and
 * re-enables the inputs; a network failure does the same without a message.
 */
package com.mivovo.kfsdk.face.view;

import android.widget.EditText;

import com.mivovo.kfsdk.bean.RegBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.core.TeaTracker;

final class RegisterCallback extends GenericCallback {
    final RegisterDialog owner;

    RegisterCallback(RegisterDialog owner){
        this.owner = owner;
    }

    @Override
    public final void onSucceed(Object response) {
        RegBean resp = (RegBean) response;
        if (resp.getCode() == 200) {
            ((EditText)owner.anchorView.findViewById(ResourceUtil.getResource(owner.activity, "id", "ver_code"))).setText(owner.phoneInput.getText());
            // md5 is applied twice to the plain password, e.g. md5(md5("abc")), and that digest is
            // saved together with the phone.
            CommonUtils.saveAccount(owner.activity, owner.phoneInput.getText().toString(), CommonUtils.md5(CommonUtils.md5(owner.pwdInput.getText().toString())));
            // The numeric id is stored on the user as its decimal string.
            owner.user.setUserId(String.valueOf(resp.getContent().getUserID()));
            TeaTracker.track(TeaTracker.Channel.TOUTIAO);
            owner.removeView(owner.contentView);
        } else {
            if (resp.getMessage() != null && resp.getMessage().length() > 0) {
                CommonUtils.showErrorToast(owner.activity, resp.getCode(), resp.getMessage());
            }
            if (owner.loadingDialog != null) {
                if (owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.dismiss();
                }
            }
            // Only the failure paths re-enable inputs; the success path removes the form instead.
            owner.setInputsEnabled(true);
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        if (owner.loadingDialog != null) {
            if (owner.loadingDialog.isShowing()) {
                owner.loadingDialog.dismiss();
            }
        }
        owner.setInputsEnabled(true);
    }
}
