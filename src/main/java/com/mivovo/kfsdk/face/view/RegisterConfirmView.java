/*
 * Shows the post-registration screen on top of a hidden login form, displaying the account name
 * from KFSDKHelper and the plain registered password. From here the user can log straight in, go
 * back to the login form with both fields filled, or open BandPhoneView. RegisterLoginCallback
 * handles the login reply; it reads registerPassword, user, loginFormView and confirmView and
 * calls setButtonsEnabled. The login form passed in is hidden rather than removed, so it can be
 * shown again or removed together with this view after a successful login.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovo.kfsdk.bean.LoginBean;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

final class RegisterConfirmView extends BaseView
  implements View.OnClickListener
{
  View confirmView;
  KFSDKUser user;
  /**
   * Plain-text password as registered. It is shown on screen and passed through CommonUtils.md5
   * twice only when sent or saved.
   */
  String registerPassword = "";
  /**
   * The LoginView form this screen covers; it is made invisible here and later revealed or
   * removed.
   */
  View loginFormView;
  TextView usernameText;
  TextView passwordText;
  Button submitButton;
  Button bindPhoneButton;

  public RegisterConfirmView(Activity activity, KFSDKUser user, String registerPassword, View loginFormView)
  {
    super(activity);
    this.registerPassword = registerPassword;
    this.loginFormView = loginFormView;
    this.user = user;
    // Hidden before this view is added, so only the confirmation screen is visible; the back
    // button restores it.
    this.loginFormView.setVisibility(View.INVISIBLE);
    this.confirmView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "register_quick_confirm_layout"), null);

    this.usernameText = ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "account_username")));
    this.passwordText = ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "account_pwd")));
    this.submitButton = ((Button)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "phone_submit")));
    this.bindPhoneButton = ((Button)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "band_phone")));
    this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "title_back")).setOnClickListener(this);
    this.submitButton.setOnClickListener(this);
    this.bindPhoneButton.setOnClickListener(this);
    ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "title_text"))).setText("注册成功");
    this.usernameText.setText(KFSDKHelper.getInstance().accoumtName);
    this.passwordText.setText(this.registerPassword);
    this.windowManager.addView(this.confirmView, this.layoutParams);
  }

  /**
   * Rebuilds the same confirmation layout as the constructor and adds it to the window again. It
   * neither changes the login form's visibility nor removes an existing confirmView.
   */
  private void showForm() {
    this.confirmView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "register_quick_confirm_layout"), null);
    this.usernameText = ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "account_username")));
    this.passwordText = ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "account_pwd")));
    this.submitButton = ((Button)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "phone_submit")));
    this.bindPhoneButton = ((Button)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "band_phone")));
    this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "title_back")).setOnClickListener(this);
    this.submitButton.setOnClickListener(this);
    this.bindPhoneButton.setOnClickListener(this);
    ((TextView)this.confirmView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "title_text"))).setText("注册成功");
    this.usernameText.setText(KFSDKHelper.getInstance().accoumtName);
    this.passwordText.setText(this.registerPassword);
    this.windowManager.addView(this.confirmView, this.layoutParams);
  }

  /**
   * Builds the same signed login request as the submit button: username from accoumtName, the
   * double-hashed registerPassword, both channels and appid, with device info added before
   * signing.
   */
  private void submitLogin() {
    String passwordHash = CommonUtils.md5(CommonUtils.md5(this.registerPassword));
    Map params = new HashMap();
    params.put("username", KFSDKHelper.getInstance().accoumtName);
    params.put("password", passwordHash);
    params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
    params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
    params.put("appid", KFSDKHelper.getInstance().appid);
    CommonUtils.addDeviceInfo(this.activity, params);
    params.put("sign", CommonUtils.sign(params));
    new HttpUtils().setUrl("http://api.login-service.example:28080/platform-login/user-login/login.do").setParams(params).setResponseClass(LoginBean.class).execute(new RegisterLoginCallback(this));
  }

  /**
   * Covers only the two confirmation buttons; RegisterLoginCallback re-enables them when a login
   * does not succeed.
   */
  void setButtonsEnabled(boolean enabled)
  {
    this.submitButton.setEnabled(enabled);
    this.bindPhoneButton.setEnabled(enabled);
  }

  public void onClick(View v) {
    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "title_back"))
    {
      removeView(this.confirmView);
      // Reveals the hidden form. The username is set before the password because setting it fires
      // LoginView's UsernameWatcher, which overwrites the password field; the next line then puts
      // the plain password back.
      this.loginFormView.setVisibility(View.VISIBLE);
      ((EditText)this.loginFormView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "ver_code"))).setText(KFSDKHelper.getInstance().accoumtName);
      ((EditText)this.loginFormView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "user_password"))).setText(this.registerPassword);
    }
    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "phone_submit"))
    {
      // Shows the dialog only if it isn't already showing; the buttons stay enabled during the
      // request.
      if ((this.loadingDialog != null) && (!this.loadingDialog.isShowing())) {
        this.loadingDialog.show();
      }
      String passwordHash = CommonUtils.md5(CommonUtils.md5(this.registerPassword));
      Map params = new HashMap();
      params.put("username", KFSDKHelper.getInstance().accoumtName);
      params.put("password", passwordHash);
      params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
      params.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
      params.put("appid", KFSDKHelper.getInstance().appid);
      CommonUtils.addDeviceInfo(this.activity, params);
      params.put("sign", CommonUtils.sign(params));
      new HttpUtils().setUrl("http://api.login-service.example:28080/platform-login/user-login/login.do").setParams(params).setResponseClass(LoginBean.class).execute(new RegisterLoginCallback(this));
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "band_phone"))
    {
      // BandPhoneView receives both views. The login form is also prefilled, username first, for
      // the same watcher reason as the back button.
      new BandPhoneView(this.activity, this.user, this.confirmView, this.loginFormView);
      ((EditText)this.loginFormView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "ver_code"))).setText(KFSDKHelper.getInstance().accoumtName);
      ((EditText)this.loginFormView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "user_password"))).setText(this.registerPassword);
    }
  }
}
