/*
 * Handles the reply to a request made from ForgetPasswordView. Each outcome dismisses a showing
 * loading dialog, and a non-empty message is toasted with its code. Code 200 saves the view's
 * username with the double CommonUtils.md5 of the trimmed confirmation password, the same form
 * LoginView sends, then closes the form. A transport failure shows a network-error toast.
 */
package com.mivovo.kfsdk.face.view;

import android.widget.Toast;

import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class PasswordResetCallback extends GenericCallback
{
  final ForgetPasswordView owner;

  PasswordResetCallback(ForgetPasswordView owner)
  {
    this.owner = owner;
  }
  public final void onSucceed(Object response) {
    SmsSendBean resp = (SmsSendBean)response;
    if ((this.owner.loadingDialog != null) && (this.owner.loadingDialog.isShowing()))
      this.owner.loadingDialog.dismiss();
    if ((resp.getMessage() != null) && (resp.getMessage().length() > 0))
      CommonUtils.showErrorToast(this.owner.activity, resp.getCode(), resp.getMessage());
    if (resp.getCode() == 200)
    {
      CommonUtils.saveAccount(this.owner.activity, this.owner.username, CommonUtils.md5(CommonUtils.md5(this.owner.passwordAgainInput.getText().toString().trim())));
      this.owner.removeView(this.owner.formView);
    }
  }

  public final void onFailed(Throwable throwable) {
    if ((this.owner.loadingDialog != null) && (this.owner.loadingDialog.isShowing())) {
      this.owner.loadingDialog.dismiss();
    }
    Toast.makeText(this.owner.activity, "网络错误", Toast.LENGTH_SHORT).show();
  }
}
