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

  RegisterLoginCallback(RegisterConfirmView paramOnClickListener)
  {
    this.owner = paramOnClickListener;
  }
  public final void onSucceed(Object paramObject) {
    LoginBean localLoginBean = (LoginBean)paramObject;
    if (this.owner.loadingDialog != null)
      this.owner.loadingDialog.dismiss();
    if ((localLoginBean.getMessage() != null) && (localLoginBean.getMessage().length() > 0))
      CommonUtils.showErrorToast(this.owner.activity, localLoginBean.getCode(), localLoginBean.getMessage());
    if (localLoginBean.getCode() == 200)
    {
      CommonUtils.saveAccount(this.owner.activity, KFSDKHelper.getInstance().accoumtName, CommonUtils.md5(CommonUtils.md5(this.owner.registerPassword)));
      this.owner.user.setSsid(localLoginBean.getContent().getSid());
      this.owner.user.setUserId(localLoginBean.getContent().getUserid());
      this.owner.user.setChannellevel1(KFSDKHelper.getInstance().channellevel1);
      this.owner.user.setChannellevel2(KFSDKHelper.getInstance().channellevel2);
      TeaTracker.reportLogin(TeaTracker.Channel.TOUTIAO, localLoginBean.getContent().getUserid());
    }
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
    {
      if (localLoginBean.getCode() == 200)
      {
        KFSDKUser localKFSDKUser = new KFSDKUser(this.owner.user.getAppId(), this.owner.user.getChannellevel1(), this.owner.user.getChannellevel2(), this.owner.user.getUserId(), this.owner.user.getSsid());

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
      this.owner.removeView(this.owner.loginFormView);
      this.owner.removeView(this.owner.confirmView);
    } else {
      this.owner.setButtonsEnabled(true);
    }
  }

  public final void onFailed(Throwable paramThrowable)
  {
    this.owner.setButtonsEnabled(true);
    if (KFSDKHelper.getInstance().mKFDSKLoginListener != null)
      KFSDKHelper.getInstance().mKFDSKLoginListener.onLoginFailed("" + paramThrowable.getMessage());
    if ((this.owner.loadingDialog != null) && (this.owner.loadingDialog.isShowing()))
      this.owner.loadingDialog.dismiss();
  }
}
