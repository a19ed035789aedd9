/*
 * Handles the login reply for the credentials just registered in RegisterConfirmView. As in
 * LoginCallback, code 200 saves the account with the double-hashed registerPassword, fills the
 * shared user, reports to TeaTracker and notifies the listener. Unlike LoginCallback, the username
 * comes from accoumtName and is not written back, and success removes both the login form and the
 * confirmation view. Other codes and transport failures re-enable the confirmation buttons.
 */
package com.mivovo.kfsdk.face.view;

import com.mivovo.kfsdk.bean.LoginBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.TeaTracker;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

final class RegisterLoginCallback extends GenericCallback
{
  final RegisterConfirmView owner;

  RegisterLoginCallback(RegisterConfirmView owner)
  {
    this.owner = owner;
  }
  public final void onSucceed(Object response) {
    LoginBean loginBean = (LoginBean)response;
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
    if ((loginBean.getMessage() != null) && (loginBean.getMessage().length() > 0))
      CommonUtils.showErrorToast(this.owner.activity, loginBean.getCode(), loginBean.getMessage());
    if (loginBean.getCode() == 200)
    {
      CommonUtils.saveAccount(this.owner.activity, KFSDKHelper.getInstance().accoumtName, CommonUtils.md5(CommonUtils.md5(this.owner.registerPassword)));
      this.owner.user.setSsid(loginBean.getContent().getSid());
      this.owner.user.setUserId(loginBean.getContent().getUserid());
      this.owner.user.setChannellevel1(KFSDKHelper.getInstance().channellevel1);
      this.owner.user.setChannellevel2(KFSDKHelper.getInstance().channellevel2);
      TeaTracker.reportLogin(TeaTracker.Channel.TOUTIAO, loginBean.getContent().getUserid());
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
    {
      if (loginBean.getCode() == 200)
      {
        // Passes appId, both channel levels, userId and ssid, in that order.
        KFSDKUser loginUser = new KFSDKUser(this.owner.user.getAppId(), this.owner.user.getChannellevel1(), this.owner.user.getChannellevel2(), this.owner.user.getUserId(), this.owner.user.getSsid());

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
      // Both removals are needed: RegisterConfirmView only hid the login form, so removing just
      // the confirmation view would leave the form in the window.
      this.owner.removeView(this.owner.loginFormView);
      this.owner.removeView(this.owner.confirmView);
    } else {
      this.owner.setButtonsEnabled(true);
    }
  }

  public final void onFailed(Throwable throwable)
  {
    this.owner.setButtonsEnabled(true);
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
      KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + throwable.getMessage());
    if ((this.owner.loadingDialog != null) && (this.owner.loadingDialog.isShowing()))
      this.owner.loadingDialog.dismiss();
  }
}
