/*
 * Handles the reply to a username-and-password registration sent from the quick form. Code 200
 * stores the typed name on the SDK helper, opens a confirmation view with the typed password,
 * records the returned user id, sends a tracking event and closes the dialog. Any other code or a
 * failure hides the loading dialog and re-enables the inputs so the user can retry.
 */
package com.mivovo.kfsdk.face.view;

import com.mivovo.kfsdk.bean.RegBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.TeaTracker;
import com.mivovo.kfsdk.face.KFSDKHelper;

final class RegCallback extends GenericCallback {
	final RegisterDialog owner;

	RegCallback(RegisterDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onSucceed(Object o) {
		RegBean bean = (RegBean) o;
		if (bean.getCode() == 200) {
			// The name and password are read from the fields before the dialog's view is removed
			// below.
			KFSDKHelper.getInstance().accoumtName = String
					.valueOf(owner.quickNameInput.getText());
			new RegisterConfirmView(owner.activity,
					owner.user, String.valueOf(owner.quickPwdInput.getText()),
					owner.anchorView);
			owner.user.setUserId(String.valueOf(bean.getContent().getUserID()));
			TeaTracker.track(TeaTracker.Channel.TOUTIAO);
			owner.removeView(owner.contentView);
		} else {
			// A message is toasted only when non-empty; the code is passed along with it.
			if (bean.getMessage() != null && bean.getMessage().length() > 0) {
				CommonUtils.showErrorToast(owner.activity, bean.getCode(),
						bean.getMessage());
			}
			if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
				owner.loadingDialog.dismiss();
			}
			owner.setInputsEnabled(true);
		}
	}

	@Override
	public final void onFailed(Throwable throwable) {
		// No toast is shown on a transport failure, unlike the fast-register path.
		if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}
		owner.setInputsEnabled(true);
	}
}
