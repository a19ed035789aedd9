/*
 * Handles the answer to ForgetPasswordView's bound-phone check. Any code other than 200 reveals
 * the unbound-phone section and requests QQ contact settings, which QqSettingCallback adds to the
 * form. Code 200 hides that section and fills the bound number into the label. A failed request
 * re-enables the form's inputs and submit button.
 */
package com.mivovo.kfsdk.face.view;

import android.view.View;

import com.mivovo.kfsdk.bean.CheckUnBandPhoneBean;
import com.mivovo.kfsdk.bean.SettingQQBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.face.KFSDKHelper;

import java.util.HashMap;
import java.util.Map;

final class PhoneCheckCallback extends GenericCallback {
    final ForgetPasswordView owner;

    PhoneCheckCallback(ForgetPasswordView owner) {
        this.owner = owner;
    }

    @Override
    public final void onSucceed(Object res) {
        CheckUnBandPhoneBean result = (CheckUnBandPhoneBean) res;
        // Any non-200 code is treated as not bound, including error codes.
        if (result.getCode() != 200) {//未绑定手机
            Map<String, Object> map = new HashMap<>();
            map.put("appid", KFSDKHelper.getInstance().appid);
            map.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
            String sign = CommonUtils.sign(map);
            map.put("sign", sign);
            // The same signed QQ request as ForgetPasswordView.loadQqSettings, sent with this
            // callback's owner.
            new HttpUtils()
                    .setUrl("http://api.platform.example:28080/platform-setting/setting/QQ.do")
                    .setParams(map)
                    .setResponseClass(SettingQQBean.class)
                    .execute(new QqSettingCallback(owner));
            owner.unboundPhoneContainer.setVisibility(View.VISIBLE);
        } else {
            owner.unboundPhoneContainer.setVisibility(View.GONE);
            // The label's current text is the format pattern; if it has no format specifier, the
            // phone number does not appear.
            owner.boundPhoneText.setText(String.format(owner.boundPhoneText.getText().toString(), result.getContent().getPhone()));
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        // Same effect as the form's own setInputsEnabled(true).
        owner.verCodeInput.setEnabled(true);
        owner.passwordInput.setEnabled(true);
        owner.passwordAgainInput.setEnabled(true);
        owner.submitButton.setEnabled(true);
    }
}
