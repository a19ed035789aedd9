/*
 * Handles the SmsSendBean reply to a request sent from ForgetPasswordView. A non-empty server
 * message is shown with its code through CommonUtils.showErrorToast, and a transport failure shows
 * a fixed network-error toast; no view state or loading dialog is touched.
 */
package com.mivovo.kfsdk.face.view;

import android.widget.Toast;

import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class ForgetPasswordSmsCallback extends GenericCallback
{
  final ForgetPasswordView owner;

  ForgetPasswordSmsCallback(ForgetPasswordView owner)
  {
    this.owner = owner;
  }
  public final void onSucceed(Object response) {
    SmsSendBean resp = (SmsSendBean)response;
    if ((resp.getMessage() != null) && (resp.getMessage().length() > 0))
      CommonUtils.showErrorToast(this.owner.activity, resp.getCode(), resp.getMessage());
  }

  public final void onFailed(Throwable throwable)
  {
    Toast.makeText(this.owner.activity, "网络错误", Toast.LENGTH_SHORT).show();
  }
}
