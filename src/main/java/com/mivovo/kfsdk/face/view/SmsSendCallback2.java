package com.mivovo.kfsdk.face.view;

import android.widget.Toast;

import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class SmsSendCallback2 extends GenericCallback
{
  final ForgetPasswordView owner;

  SmsSendCallback2(ForgetPasswordView paramForgetPasswordView)
  {
    this.owner = paramForgetPasswordView;
  }
  public final void onSucceed(Object paramObject) {
    SmsSendBean localSmsSendBean = (SmsSendBean)paramObject;
    if ((localSmsSendBean.getMessage() != null) && (localSmsSendBean.getMessage().length() > 0))
      CommonUtils.showErrorToast(this.owner.activity, localSmsSendBean.getCode(), localSmsSendBean.getMessage());
  }

  public final void onFailed(Throwable paramThrowable)
  {
    Toast.makeText(this.owner.activity, "网络错误", Toast.LENGTH_SHORT).show();
  }
}
