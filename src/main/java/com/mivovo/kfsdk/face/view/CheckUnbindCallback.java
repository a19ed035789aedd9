/*
 * Handles the constructor's check-phone reply for a BandPhoneView. On code 200 it formats the
 * returned phone into the bound-phone text and sets that row to GONE; other codes change nothing.
 */
package com.mivovo.kfsdk.face.view;

import android.view.View;

import com.mivovo.kfsdk.bean.CheckUnBandPhoneBean;
import com.mivovo.kfsdk.callback.GenericCallback;

final class CheckUnbindCallback extends GenericCallback {
    final BandPhoneView owner;

    CheckUnbindCallback(BandPhoneView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSucceed(Object response) {
        CheckUnBandPhoneBean resp = (CheckUnBandPhoneBean) response;
        if (resp.getCode() == 200) {
            // The text already in the TextView serves as the format string, e.g. a template "%s"
            // with phone "555" becomes "555".
            owner.boundPhoneText.setText(String.format(owner.boundPhoneText.getText().toString(), resp.getContent().getPhone()));
            owner.boundPhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        owner.setInputsEnabled(true);
    }
}
