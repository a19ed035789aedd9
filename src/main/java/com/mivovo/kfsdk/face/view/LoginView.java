/*
 * Shows the login window over the activity through the inherited windowManager and sends the login
 * request. The constructor reads the saved account. If one exists, showForm puts up an auto-login
 * layout and starts a three-second AutoLoginTimer that submits the stored credentials; otherwise
 * it inflates the manual form. submitLogin builds a signed parameter map and hands the reply to
 * LoginCallback, which reads and writes this view's package-private fields and calls showForm or
 * setButtonsEnabled back. UsernameWatcher and placeholderPassword together decide whether the
 * stored hash or a newly typed password is sent.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovo.kfsdk.bean.LoginBean;
import com.mivovo.kfsdk.core.Colors;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.core.SdkVersion;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

public final class LoginView extends BaseView
  implements View.OnClickListener
{
  private final String viewTag = "LoginView";
  View formView;
  EditText usernameInput;
  EditText passwordInput;
  AutoLoginTimer autoLoginTimer;
  /**
   * Shown in the password field in place of a saved password. While the field still holds it,
   * submitLogin keeps the existing encryptedPassword instead of hashing the field.
   */
  String placeholderPassword = "xxxxxxxxxx";
  /**
   * Password hash sent to the server. It is loaded from the saved account or computed in
   * submitLogin; an empty value means there is no password yet.
   */
  String encryptedPassword = "";
  String savedUsername = "";
  boolean hasSavedLogin = false;
  private Button submitButton;
  private Button registerButton;
  private Button quickRegisterButton;
  private TextView forgetPasswordLink;
  private Button switchAccountButton;
  private ImageView backButton;
  private TextView statusText;
  private TextView protocolText;
  KFSDKUser user;

  void setButtonsEnabled(boolean enabled)
  {
    this.submitButton.setEnabled(enabled);
    this.registerButton.setEnabled(enabled);
    this.quickRegisterButton.setEnabled(enabled);
    this.forgetPasswordLink.setEnabled(enabled);
    this.usernameInput.setEnabled(enabled);
    this.passwordInput.setEnabled(enabled);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "title_back"))
    {
      removeView(this.formView);
    }
    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "forget_user_password"))
    {
      // ForgetPasswordView needs an account name, so an empty username stops here with a prompt
      // toast.
      if (usernameInput.getText().length() <= 0)
      {
        Toast.makeText(this.activity, "请填写账号", Toast.LENGTH_SHORT).show();
        return;
      }
      new ForgetPasswordView(this.activity, this.user, usernameInput.getText().toString());
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "phone_submit"))
    {
      // The dialog and the disabled controls stay that way until LoginCallback, or the validation
      // in submitLogin, undoes them.
      if (this.loadingDialog != null)
      {
        this.loadingDialog.show();
      }
      setButtonsEnabled(false);
      this.submitLogin();
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "register_account_quick"))
    {
      new RegisterDialog(this.activity, this.user, "2", this.formView);
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "register_account"))
    {
      new RegisterDialog(this.activity, this.user, "1", this.formView);
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "btn_switch_account"))
    {
      // The timer is null if no auto-login form was ever shown. Cancelling it stops the pending
      // automatic submit before showForm swaps to the manual form.
      if (autoLoginTimer != null)
      {
        this.autoLoginTimer.cancel();
      }
      this.hasSavedLogin = false;
      showForm();
    }

    if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "user_protocol"))
    {
      new UserProtocolDialog(this.activity).show();
    }
  }

  private void submitLogin()
  {
    // The field is hashed only on the manual form, and only when it no longer shows the
    // placeholder. Otherwise encryptedPassword keeps its current value, such as the one loaded
    // from the saved account.
    if ((!this.hasSavedLogin) && (!this.placeholderPassword.equals(String.valueOf(passwordInput.getText()))))
      this.encryptedPassword = CommonUtils.md5(CommonUtils.md5(String.valueOf(passwordInput.getText())));
    // An empty username or an empty hash cancels the request and restores both the controls and
    // the dialog.
    if (("".equals(this.hasSavedLogin ? this.savedUsername : usernameInput.getText().toString())) || ("".equals(this.encryptedPassword)))
    {
      Toast.makeText(this.activity, "请输入用户名密码", Toast.LENGTH_SHORT).show();
      setButtonsEnabled(true);
      if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
        this.loadingDialog.dismiss();
      return;
    }
    Map paramsMap = new HashMap();
    paramsMap.put("username", this.hasSavedLogin ? this.savedUsername : usernameInput.getText());
    paramsMap.put("password", this.encryptedPassword);
    paramsMap.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
    paramsMap.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
    paramsMap.put("appid", KFSDKHelper.getInstance().appid);
    // Device info is added first so that sign is computed over a map that already contains it.
    CommonUtils.addDeviceInfo(this.activity, paramsMap);
    paramsMap.put("sign", CommonUtils.sign(paramsMap));
    new HttpUtils().setUrl("http://api.login-service.example:28080/platform-login/user-login/login.do").setParams(paramsMap).setResponseClass(LoginBean.class).execute(new LoginCallback(this));
  }

  public LoginView(Activity activity, KFSDKUser user)
  {
    super(activity);
    this.activity = activity;
    this.user = user;
    // saved account is stored as "username^_#passwordHash"
    String savedAccount = CommonUtils.getSavedAccount(this.activity);
    // For example, "alice^_#ab12" has its separator at index 5, giving savedUsername "alice" and
    // encryptedPassword "ab12" from index 8. Five characters or fewer counts as no saved account.
    if (savedAccount.length() > 5)
    {
      this.savedUsername = savedAccount.substring(0, savedAccount.indexOf("^_#"));
      this.encryptedPassword = savedAccount.substring(3 + savedAccount.indexOf("^_#"));
      this.hasSavedLogin = true;
    }
    else
    {
      this.hasSavedLogin = false;
    }
    showForm();
  }

  /**
   * Replaces whichever form is showing, so LoginCallback and the switch-account button can call it
   * again after changing hasSavedLogin.
   */
  final void showForm() {
    if (this.formView != null)
      removeView(this.formView);
    if (this.hasSavedLogin)
    {
      this.autoLoginTimer = new AutoLoginTimer();
      this.autoLoginTimer.start();
      this.formView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "auto_login_layout"), null);
      this.switchAccountButton = ((Button)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "btn_switch_account")));
      this.switchAccountButton.setOnClickListener(this);
    }
    else
    {
      this.formView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResourceId(this.activity, "layout", "login_layout"), null);
      this.usernameInput = ((EditText)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "ver_code")));
      this.usernameInput.setTextColor(Colors.BLACK);
      this.passwordInput = ((EditText)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "user_password")));
      this.passwordInput.setTextColor(Colors.BLACK);
      this.forgetPasswordLink = ((TextView)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "forget_user_password")));
      this.submitButton = ((Button)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "phone_submit")));
      this.quickRegisterButton = ((Button)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "register_account_quick")));
      this.registerButton = ((Button)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "register_account")));
      this.backButton = ((ImageView)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "title_back")));
      this.protocolText = ((TextView)this.formView.findViewById(ResourceUtil.getResourceId(this.activity, "id", "user_protocol")));
      // JDZH hides the back button and NORMAL makes it close the form. Any other mode leaves the
      // button visible with no click handler.
      switch (SdkVersion.DEFAULT_MODE)
      {
      case JDZH:
        this.backButton.setVisibility(View.INVISIBLE);
        break;
      case NORMAL:
        this.backButton.setOnClickListener(this);
      }

      // The watcher is registered before the prefill below. Setting the saved username therefore
      // fires it, and it puts the placeholder in the password field as well.
      this.usernameInput.addTextChangedListener(new UsernameWatcher(this));
      this.forgetPasswordLink.setOnClickListener(this);
      this.submitButton.setOnClickListener(this);
      this.quickRegisterButton.setOnClickListener(this);
      this.registerButton.setOnClickListener(this);
      this.protocolText.setOnClickListener(this);
      if (!"".equals(this.savedUsername))
      {
        this.usernameInput.setText(this.savedUsername);
        this.passwordInput.setText(this.placeholderPassword);
      }
    }
    this.windowManager.addView(this.formView, this.layoutParams);
  }

  final class AutoLoginTimer extends CountDownTimer
  {
    public AutoLoginTimer()
    {
      super(3000L, 1000L);
    }

    public final void onTick(long millisUntilFinished)
    {
    }

    public final void onFinish() {
      // Switch-account is disabled first, so it can no longer be pressed once the automatic
      // request is going out.
      LoginView.this.switchAccountButton.setEnabled(false);
      LoginView.this.submitLogin();
    }
  }
}
