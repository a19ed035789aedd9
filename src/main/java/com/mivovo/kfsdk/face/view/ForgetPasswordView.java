/*
 * Shows a forget-password form as a window over the activity and handles its back, submit and code
 * buttons. Building the form sends a bound-phone check. PhoneCheckCallback then either shows the
 * bound number or reveals the unbound section and loads QQ contact lines. The code button starts a
 * 59-second countdown and asks the server to send a code. Submit checks that both password entries
 * match and sends the username, code and hashed password.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovo.kfsdk.bean.CheckUnBandPhoneBean;
import com.mivovo.kfsdk.bean.SettingQQBean;
import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.core.Colors;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

final class ForgetPasswordView extends BaseView implements View.OnClickListener {
    View formView;
    LinearLayout qqContainer;
    /**
     * Made visible by PhoneCheckCallback when the account has no bound phone.
     */
    LinearLayout unboundPhoneContainer;
    /**
     * Its layout text serves as the format pattern that PhoneCheckCallback fills with the phone
     * number.
     */
    TextView boundPhoneText;
    TextView accountPwdText;
    EditText verCodeInput;
    EditText passwordInput;
    EditText passwordAgainInput;
    Button submitButton;
    Button getCodeButton;
    /**
     * A new timer is created on each code request.
     */
    SmsCountDownTimer sendCodeTimer;
    /**
     * Account name used in every request; the constructor replaces the empty default.
     */
    String username = "";

    /**
     * Only its user id is read, when the SMS request is sent.
     */
    private KFSDKUser user;

    /**
     * Same enabling that PhoneCheckCallback.onFailed does field by field.
     */
    private void setInputsEnabled(boolean enabled) {
        verCodeInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        passwordAgainInput.setEnabled(enabled);
        submitButton.setEnabled(enabled);
    }

    /**
     * Counts 59 seconds in one-second steps, showing the seconds left on the code button and
     * blocking clicks until it finishes.
     */
    final class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer() {
            super(59000, 1000);
        }

        @Override
        public final void onTick(long l) {
            getCodeButton.setClickable(false);
            // l is milliseconds left, and integer division shows whole seconds: 58999 shows 58.
            getCodeButton.setText(String.format("%s", (l / 1000)));
        }

        @Override
        public final void onFinish() {
            getCodeButton.setText("获取验证码");
            // Makes the button clickable again so another code can be requested.
            getCodeButton.setClickable(true);
        }
    }

    /**
     * Inflates the layout and finds the views that the callbacks later write to. It wires the
     * buttons and sets the title, then sends the bound-phone check and adds the form to the
     * window.
     */
    private void showForm() {
        formView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "forget_password_layout"), null);
        qqContainer = (LinearLayout) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "setting_qq"));
        unboundPhoneContainer = (LinearLayout) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "unbound_phone"));
        boundPhoneText = (TextView) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "band_phone_number"));
        accountPwdText = (TextView) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "account_pwd"));
        verCodeInput = (EditText) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "ver_code"));
        verCodeInput.setTextColor(Colors.BLACK);
        passwordInput = (EditText) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "user_password"));
        passwordInput.setTextColor(Colors.BLACK);
        passwordAgainInput = (EditText) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "user_password_again"));
        passwordAgainInput.setTextColor(Colors.BLACK);
        submitButton = (Button) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "phone_submit"));

        getCodeButton = (Button) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "get_ver_code"));

        // The back, submit and code buttons all go to this class's onClick, which tells them apart
        // by resource id.
        formView.findViewById(ResourceUtil.getResourceId(activity, "id", "title_back")).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        TextView titleText = (TextView) formView.findViewById(ResourceUtil.getResourceId(activity, "id", "title_text"));
        titleText.setText("忘记密码");

        // 查询是否绑定手机
        Map<String, Object> checkPhoneParams = new HashMap<>();
        checkPhoneParams.put("condition", username);
        checkPhoneParams.put("style", "2");
        checkPhoneParams.put("appid", KFSDKHelper.getInstance().appid);
        // The sign is computed over the map before sign itself is put, so it covers condition,
        // style and appid only.
        String sign = CommonUtils.sign(checkPhoneParams);
        checkPhoneParams.put("sign", sign);
        new HttpUtils()
                .setUrl("http://api.platform.example:28080/platform-controller/user-center/check/phone.do")
                .setParams(checkPhoneParams)
                .setResponseClass(CheckUnBandPhoneBean.class)
                .execute(new PhoneCheckCallback(ForgetPasswordView.this));

        // windowManager and layoutParams come from BaseView.
        windowManager.addView(formView, layoutParams);
    }

    /**
     * Sends the same bound-phone request as showForm, without inflating or adding the form.
     */
    private void checkBoundPhone() {
        // 查询是否绑定手机
        Map<String, Object> checkPhoneParams = new HashMap<>();
        checkPhoneParams.put("condition", username);
        checkPhoneParams.put("style", "2");
        checkPhoneParams.put("appid", KFSDKHelper.getInstance().appid);
        String sign = CommonUtils.sign(checkPhoneParams);
        checkPhoneParams.put("sign", sign);
        new HttpUtils()
                .setUrl("http://api.platform.example:28080/platform-controller/user-center/check/phone.do")
                .setParams(checkPhoneParams)
                .setResponseClass(CheckUnBandPhoneBean.class)
                .execute(new PhoneCheckCallback(ForgetPasswordView.this));
    }

    /**
     * Sends the same QQ settings request that PhoneCheckCallback sends when no phone is bound;
     * QqSettingCallback appends the results to qqContainer.
     */
    private void loadQqSettings() {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", KFSDKHelper.getInstance().appid);
        map.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
        String sign = CommonUtils.sign(map);
        map.put("sign", sign);
        new HttpUtils()
                .setUrl("http://api.platform.example:28080/platform-setting/setting/QQ.do")
                .setParams(map)
                .setResponseClass(SettingQQBean.class)
                .execute(new QqSettingCallback(ForgetPasswordView.this));
    }

    /**
     * The countdown starts before the request, so the button stays locked for 59 seconds even if
     * sending fails.
     */
    private void sendSmsCode() {
        //发送验证短信，调用倒计时
        sendCodeTimer = new SmsCountDownTimer();
        sendCodeTimer.start();
        Map<String, Object> smsParams = new HashMap<>();
        // Reads the user given to the constructor; a null user makes this throw
        // NullPointerException.
        smsParams.put("userid", user.getUserId());
        smsParams.put("username", username);
        smsParams.put("style", "2");
        smsParams.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
        smsParams.put("appid", KFSDKHelper.getInstance().appid);
        String sign = CommonUtils.sign(smsParams);
        smsParams.put("sign", sign);
        new HttpUtils()
                .setUrl("http://api.platform.example:28080/platform-sms/user-sms/send.do")
                .setParams(smsParams)
                .setResponseClass(SmsSendBean.class)
                .execute(new ForgetPasswordSmsCallback(ForgetPasswordView.this));
    }

    private void submitPasswordReset() {
        // The dialog is shown first and dismissed only on the mismatch path here.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Both entries are trimmed before the comparison, so " abc" and "abc" count as equal.
        if (!passwordAgainInput.getText().toString().trim().equals(passwordInput.getText().toString().trim())) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("username", username);
            map.put("vcode", verCodeInput.getText().toString().trim());
            // The trimmed password is MD5-hashed twice before it is sent.
            map.put("password", CommonUtils.md5(CommonUtils.md5(passwordAgainInput.getText().toString().trim())));
            map.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
            map.put("appid", KFSDKHelper.getInstance().appid);
            String sign = CommonUtils.sign(map);
            map.put("sign", sign);
            new HttpUtils()
                    .setUrl("http://api.platform.example:28080/platform-controller/user-center/update/password.do")
                    .setParams(map)
                    .setResponseClass(SmsSendBean.class)
                    .execute(new PasswordResetCallback(ForgetPasswordView.this));
        }
    }

    /**
     * @param context       组件上下文
     * @param userObject    KFSDKUser实例
     * @param username      账号
     */
    public ForgetPasswordView(Activity context, KFSDKUser userObject, String username){
        // username and user are stored before showForm, because the bound-phone request reads
        // username.
        super(context);
        this.username = username;
        this.user = userObject;
        this.showForm();
    }

    @Override
    public final void onClick(View v) {
        //返回按钮
        if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "title_back")) {
            removeView(formView);
        }

        //提交按钮
        if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "phone_submit")) {
            submitPasswordReset();
        }

        //获取验证码按钮
        if (v.getId() == ResourceUtil.getResourceId(this.activity, "id", "get_ver_code")) {
            sendSmsCode();
        }
    }

}
