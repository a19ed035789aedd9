/*
 * Turns the login reply for LoginView into UI and SDK state. A LoginBean with code 200 saves the
 * account, fills the shared KFSDKUser, records the account name on KFSDKHelper, reports the login
 * to TeaTracker, hands the registered login listener a fresh KFSDKUser and closes the form. Any
 * other code, or a transport failure, either drops an automatic login back to the manual form or
 * re-enables the form's controls.
 */
package com.mivovo.kfsdk.face.view;

import com.mivovo.kfsdk.bean.LoginBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.TeaTracker;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

final class LoginCallback extends GenericCallback
{
  final LoginView owner;

  LoginCallback(LoginView owner)
  {
    this.owner = owner;
  }
  public final void onSucceed(Object response) {
    LoginBean loginBean = (LoginBean)response;
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();

    if ((loginBean.getMessage() != null) && (loginBean.getMessage().length() > 0)) {
      CommonUtils.showErrorToast(this.owner.activity, loginBean.getCode(), loginBean.getMessage());
    }
    if (loginBean.getCode() == 200)
    {
      // During auto-login the username comes from savedUsername. Saving it with encryptedPassword
      // lets a later LoginView restore both and log in automatically.
      CommonUtils.saveAccount(this.owner.activity, this.owner.hasSavedLogin ? this.owner.savedUsername : String.valueOf(this.owner.usernameInput.getText()), this.owner.encryptedPassword);

      this.owner.user.setSsid(loginBean.getContent().getSid());
      this.owner.user.setUserId(loginBean.getContent().getUserid());
      this.owner.user.setChannellevel1(KFSDKHelper.getInstance().channellevel1);
      this.owner.user.setChannellevel2(KFSDKHelper.getInstance().channellevel2);
      KFSDKHelper.getInstance().accoumtName = (this.owner.hasSavedLogin ? this.owner.savedUsername : String.valueOf(this.owner.usernameInput.getText()));

      TeaTracker.reportLogin(TeaTracker.Channel.TOUTIAO, loginBean.getContent().getUserid());
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
    {
      if (loginBean.getCode() == 200)
      {
        KFSDKUser loginUser = new KFSDKUser();
        loginUser.setAppId(this.owner.user.getAppId());
        loginUser.setChannellevel1(this.owner.user.getChannellevel1());
        loginUser.setChannellevel2(this.owner.user.getChannellevel2());
        loginUser.setSsid(this.owner.user.getSsid());
        loginUser.setUserId(this.owner.user.getUserId());
        KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginSuccess(loginUser);
      }
      else {
        KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + loginBean.getCode());
      }
    }if (loginBean.getCode() == 200)
    {
      // A floatmodel of exactly "2" suppresses the floating icon; null or any other value shows
      // it.
      if ((loginBean.getContent().getFloatmodel() == null) || (!loginBean.getContent().getFloatmodel().equals("2")))
      {
        CommonUtils.showFloatIcon(this.owner.activity);
      }
      this.owner.removeView(this.owner.formView);
    }
    else if (this.owner.hasSavedLogin)
    {
      // A failed auto-login clears the flag before showForm, so the manual form appears prefilled
      // with savedUsername and the placeholder.
      this.owner.hasSavedLogin = false;
      this.owner.showForm();
    } else {
      this.owner.setButtonsEnabled(true);
    }
  }

  public final void onFailed(Throwable throwable)
  {
    if (this.owner.hasSavedLogin)
    {
      this.owner.hasSavedLogin = false;
      this.owner.showForm();
    }
    else {
      this.owner.setButtonsEnabled(true);
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null) {
      // String concatenation sends "null" when the throwable has no message.
      KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + throwable.getMessage());
    }

    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }
}
