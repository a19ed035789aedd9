/*
 * Handles the bind-phone reply for a BandPhoneView. It hides the loading dialog and shows any
 * server message. On code 200 it also reveals the success view, removes the error view and closes
 * the form. Inputs are re-enabled on both the reply and the network-failure path, undoing the
 * disable done on submit.
 */
package com.mivovo.kfsdk.face.view;

import android.view.View;
import android.widget.Toast;

import com.mivovo.kfsdk.bean.BandPhoneBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class BindPhoneCallback extends GenericCallback {
    final BandPhoneView owner;

    BindPhoneCallback(BandPhoneView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSucceed(Object response) {
        BandPhoneBean resp = (BandPhoneBean) response;

        if (owner.loadingDialog != null) {
            if (owner.loadingDialog.isShowing()) {
                owner.loadingDialog.dismiss();
            }
        }
        // Any non-empty message is shown whatever the code, success included.
        if (resp.getMessage() != null && resp.getMessage().length() > 0) {
            CommonUtils.showErrorToast(owner.activity, resp.getCode(), resp.getMessage());
        }
        if (resp.getCode() == 200) {
            if (owner.successView != null) {
                owner.successView.setVisibility(View.VISIBLE);
            }
            if (owner.errorView != null) {
                owner.removeView(owner.errorView);
            }
            owner.removeView(owner.rootView);
        }
        // Runs even after a code-200 removal, when the form is already off screen.
        owner.setInputsEnabled(true);
    }

    @Override
    public final void onFailed(Throwable throwable) {
        if (owner.loadingDialog != null) {
            if (owner.loadingDialog.isShowing()) {
                owner.loadingDialog.dismiss();
            }
        }
        owner.setInputsEnabled(true);
        Toast.makeText(owner.activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
}
