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

  LoginCallback(LoginView paramLoginView)
  {
    this.owner = paramLoginView;
  }
  public final void onSucceed(Object paramObject) {
    LoginBean localLoginBean = (LoginBean)paramObject;
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();

    if ((localLoginBean.getMessage() != null) && (localLoginBean.getMessage().length() > 0)) {
      CommonUtils.showErrorToast(this.owner.activity, localLoginBean.getCode(), localLoginBean.getMessage());
    }
    if (localLoginBean.getCode() == 200)
    {
      CommonUtils.saveAccount(this.owner.activity, this.owner.hasSavedLogin ? this.owner.savedUsername : String.valueOf(this.owner.usernameInput.getText()), this.owner.encryptedPassword);

      this.owner.user.setSsid(localLoginBean.getContent().getSid());
      this.owner.user.setUserId(localLoginBean.getContent().getUserid());
      this.owner.user.setChannellevel1(KFSDKHelper.getInstance().channellevel1);
      this.owner.user.setChannellevel2(KFSDKHelper.getInstance().channellevel2);
      KFSDKHelper.getInstance().accoumtName = (this.owner.hasSavedLogin ? this.owner.savedUsername : String.valueOf(this.owner.usernameInput.getText()));

      TeaTracker.reportLogin(TeaTracker.Channel.TOUTIAO, localLoginBean.getContent().getUserid());
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
    {
      if (localLoginBean.getCode() == 200)
      {
        KFSDKUser localKFSDKUser = new KFSDKUser();
        localKFSDKUser.setAppId(this.owner.user.getAppId());
        localKFSDKUser.setChannellevel1(this.owner.user.getChannellevel1());
        localKFSDKUser.setChannellevel2(this.owner.user.getChannellevel2());
        localKFSDKUser.setSsid(this.owner.user.getSsid());
        localKFSDKUser.setUserId(this.owner.user.getUserId());
        KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginSuccess(localKFSDKUser);
      }
      else {
        KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + localLoginBean.getCode());
      }
    }if (localLoginBean.getCode() == 200)
    {
      if ((localLoginBean.getContent().getFloatmodel() == null) || (!localLoginBean.getContent().getFloatmodel().equals("2")))
      {
        CommonUtils.showLoading(this.owner.activity);
      }
      this.owner.removeView(this.owner.formView);
    }
    else if (this.owner.hasSavedLogin)
    {
      this.owner.hasSavedLogin = false;
      this.owner.initDialog();
    } else {
      this.owner.setButtonsEnabled(true);
    }
  }

  public final void onFailed(Throwable paramThrowable)
  {
    if (this.owner.hasSavedLogin)
    {
      this.owner.hasSavedLogin = false;
      this.owner.initDialog();
    }
    else {
      this.owner.setButtonsEnabled(true);
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null) {
      KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + paramThrowable.getMessage());
    }

    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
  }
}
