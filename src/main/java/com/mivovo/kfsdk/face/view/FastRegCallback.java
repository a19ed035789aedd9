/*
 * Handles the reply to the request that asks the server for a generated quick account. On code 200
 * it fills the dialog's quick name and password fields and re-enables them. Any other code, or a
 * network failure, closes the dialog's content view after an error toast.
 */
package com.mivovo.kfsdk.face.view;

import com.mivovo.kfsdk.bean.FastRegBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class FastRegCallback extends GenericCallback {
	final RegisterDialog owner;

	FastRegCallback(RegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onSucceed(Object o) {
		FastRegBean regBean = (FastRegBean) o;
		// Any non-empty server message is toasted, even when the code is 200.
		if (regBean.getMessage() != null && regBean.getMessage().length() > 0) {
			CommonUtils.showErrorToast(owner.activity, regBean.getCode(),
					regBean.getMessage());
		}
		if (regBean.getCode() == 200) {
			// A 200 reply with null content still re-enables the inputs, leaving both fields
			// empty.
			if (regBean.getContent() != null) {
				owner.quickNameInput.setText(regBean.getContent().getUsername());
				owner.quickPwdInput.setText(regBean.getContent().getPassword());
			}
			owner.setInputsEnabled(true);
		} else {
			owner.removeView(owner.contentView);
		}
	}

	@Override
	public final void onFailed(Throwable throwable) {
		CommonUtils.showErrorToast(owner.activity, Integer.MAX_VALUE, "网络错误");
		owner.removeView(owner.contentView);
		owner.setInputsEnabled(true);
	}
}
