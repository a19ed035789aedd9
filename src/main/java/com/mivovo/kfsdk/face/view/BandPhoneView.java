/*
 * Shows a bind-phone form as its own window on the activity's window manager and drives three
 * signed requests from it. The constructor first sends a check-phone request, whose
 * CheckUnbindCallback updates the bound-phone row. It then inflates the layout, looks up the
 * widgets and adds the window. onClick dispatches by view id: back removes the window, the code
 * button validates the number, starts a 59-second countdown and asks for an SMS code, and submit
 * sends the phone and code. The callbacks read and change the package-private fields successView,
 * errorView, rootView and the bound-phone widgets directly.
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

import com.mivovo.kfsdk.bean.BandPhoneBean;
import com.mivovo.kfsdk.bean.CheckUnBandPhoneBean;
import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.core.Colors;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

public final class BandPhoneView extends BaseView implements View.OnClickListener {
    /**
     * Row for an already bound number; CheckUnbindCallback fills its text and sets it to GONE when
     * the check returns code 200.
     */
    LinearLayout boundPhoneLayout;
    TextView boundPhoneText;
    private Button getCodeButton;
    /**
     * Latest countdown; each accepted code request replaces it with a new timer.
     */
    private VerifyCodeTimer timer;
    private Button submitButton;
    /**
     * Made visible by BindPhoneCallback after a code-200 bind reply; stays null when the caller
     * passes null, and the callback checks for that.
     */
    View successView;
    /**
     * Removed from the window manager after a successful bind; may be null, like successView.
     */
    View errorView;
    /**
     * The inflated form window, removed on back or after a successful bind.
     */
    View rootView;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Supplies the userid sent with both the SMS request and the bind request.
     */
    private KFSDKUser user;

    /**
     * Counts down 59 seconds with a tick each second, showing the remaining seconds on the code
     * button and making it unclickable until the count ends.
     */
    final class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer() {
            super(59 * 1000, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            // Integer division drops the remainder, e.g. 42,700 ms left shows "42".
            getCodeButton.setText(String.format("%s", millisUntilFinished / 1000));
        }

        @Override
        public final void onFinish() {
            // Restores the button's original label and makes it clickable again, so another code
            // can be requested.
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }
    }

    /**
     * A null success or fail view leaves the matching field null.
     */
    protected BandPhoneView(Activity activity, KFSDKUser user, View fail, View success) {
        super(activity);
        if (success != null) {
            successView = success;
        }
        if (fail != null) {
            errorView = fail;
        }
        this.activity = activity;
        this.user = user;

        // Check-phone request: condition is the account name from KFSDKHelper and style is "2".
        // sign is computed from the map as filled so far, so any new parameter belongs above that
        // line.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("condition", KFSDKHelper.getInstance().accoumtName);
        params.put("style", "2");
        params.put("appid", KFSDKHelper.getInstance().appid);
        params.put("sign", CommonUtils.sign(params));
        new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-controller/user-center/check/phone.do").setParams(params).setResponseClass(CheckUnBandPhoneBean.class).execute(new CheckUnbindCallback(this));
        // The layout and every id below are resolved by name through ResourceUtil, so each lookup
        // depends on that name existing in band_phone_layout.
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getResource(activity, "layout", "band_phone_layout"), null);

        phoneInput = (EditText) rootView.findViewById(ResourceUtil.getResource(activity, "id", "user_phone"));
        phoneInput.setTextColor(Colors.BLACK);
        codeInput = (EditText) rootView.findViewById(ResourceUtil.getResource(activity, "id", "ver_code"));
        codeInput.setTextColor(Colors.BLACK);
        getCodeButton = (Button) rootView.findViewById(ResourceUtil.getResource(activity, "id", "get_ver_code"));
        // Moves the code button to the top of its parent's drawing order, so it draws over any
        // overlapping sibling.
        getCodeButton.bringToFront();
        submitButton = (Button) rootView.findViewById(ResourceUtil.getResource(activity, "id", "phone_submit"));
        boundPhoneLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getResource(activity, "id", "band_phone"));
        boundPhoneText = (TextView) rootView.findViewById(ResourceUtil.getResource(activity, "id", "band_phone_number"));
        ((TextView) rootView.findViewById(ResourceUtil.getResource(activity, "id", "title_text"))).setText("绑定手机");
        rootView.findViewById(ResourceUtil.getResource(activity, "id", "title_back")).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Adds the form as a separate window using BaseView's shared static windowManager and its
        // RGBA layout params.
        windowManager.addView(rootView, layoutParams);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ResourceUtil.getResource(activity, "id", "title_back")) {
            removeView(rootView);
        }
        if (v.getId() == ResourceUtil.getResource(activity, "id", "get_ver_code")) {
            // An invalid number only shows a toast: no timer starts and no request is sent.
            if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
                Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                // The countdown starts before the request goes out, so it keeps running even if
                // SendCodeCallback reports a failure.
                timer = new VerifyCodeTimer();
                timer.start();
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", user.getUserId());
                params.put("phone", phoneInput.getText());
                params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
                params.put("appid", KFSDKHelper.getInstance().appid);
                // style "1" marks this SMS request. As in the constructor, sign covers only the
                // entries put before it.
                params.put("style", "1");
                params.put("sign", CommonUtils.sign(params));
                new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-sms/user-sms/send.do").setParams(params).setResponseClass(SmsSendBean.class).execute(new SendCodeCallback(this));
            }
        }
        if (v.getId() == ResourceUtil.getResource(activity, "id", "phone_submit")) {
            // Inputs are disabled and the loading dialog is shown before validation. Both outcomes
            // must undo this: the empty-input branch below does it directly, and the request path
            // relies on BindPhoneCallback in both its success and failure handlers.
            setInputsEnabled(false);
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            // Only emptiness is checked here, not the phone format; e.g. phone "123" with any
            // non-empty code is still sent.
            if ("".equals(phoneInput.getText().toString()) || "".equals(codeInput.getText().toString())) {
                Toast.makeText(activity, "请输入正确的手机号或验证码", Toast.LENGTH_SHORT).show();
                // no request is sent, so let the user correct the input
                setInputsEnabled(true);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else {
                // The bind request carries userid, phone, vcode, channel and appid, and the
                // signature is added last.
                final Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", user.getUserId());
                params.put("phone", phoneInput.getText());
                params.put("vcode", codeInput.getText());
                params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
                params.put("appid", KFSDKHelper.getInstance().appid);
                params.put("sign", CommonUtils.sign(params));
                new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-controller/user-center/bind/phone.do").setParams(params).setResponseClass(BandPhoneBean.class).execute(new BindPhoneCallback(this));
            }
        }
    }

    private void showForm() {
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getResource(activity, "layout", "band_phone_layout"), null);

        phoneInput = (EditText) rootView.findViewById(ResourceUtil.getResource(activity, "id", "user_phone"));
        phoneInput.setTextColor(Colors.BLACK);
        codeInput = (EditText) rootView.findViewById(ResourceUtil.getResource(activity, "id", "ver_code"));
        codeInput.setTextColor(Colors.BLACK);
        getCodeButton = (Button) rootView.findViewById(ResourceUtil.getResource(activity, "id", "get_ver_code"));
        getCodeButton.bringToFront();
        submitButton = (Button) rootView.findViewById(ResourceUtil.getResource(activity, "id", "phone_submit"));
        boundPhoneLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getResource(activity, "id", "band_phone"));
        boundPhoneText = (TextView) rootView.findViewById(ResourceUtil.getResource(activity, "id", "band_phone_number"));
        ((TextView) rootView.findViewById(ResourceUtil.getResource(activity, "id", "title_text"))).setText("绑定手机");
        rootView.findViewById(ResourceUtil.getResource(activity, "id", "title_back")).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        windowManager.addView(rootView, layoutParams);
    }

    private void sendSmsCode() {
        if (!CommonUtils.isValidPhone(phoneInput.getText().toString())) {
            Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            timer = new VerifyCodeTimer();
            timer.start();
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", user.getUserId());
            params.put("phone", phoneInput.getText());
            params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
            params.put("appid", KFSDKHelper.getInstance().appid);
            params.put("style", "1");
            params.put("sign", CommonUtils.sign(params));
            new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-sms/user-sms/send.do").setParams(params).setResponseClass(SmsSendBean.class).execute(new SendCodeCallback(this));
        }
    }

    private void checkBoundPhone() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("condition", KFSDKHelper.getInstance().accoumtName);
        params.put("style", "2");
        params.put("appid", KFSDKHelper.getInstance().appid);
        params.put("sign", CommonUtils.sign(params));
        new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-controller/user-center/check/phone.do").setParams(params).setResponseClass(CheckUnBandPhoneBean.class).execute(new CheckUnbindCallback(this));
    }

    private void submitBind() {
        if ("".equals(phoneInput.getText().toString()) || "".equals(codeInput.getText().toString())) {
            Toast.makeText(activity, "请输入正确的手机号或验证码", Toast.LENGTH_SHORT).show();
        } else {
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", user.getUserId());
            params.put("phone", phoneInput.getText());
            params.put("vcode", codeInput.getText());
            params.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
            params.put("appid", KFSDKHelper.getInstance().appid);
            params.put("sign", CommonUtils.sign(params));
            new HttpUtils().setUrl("http://api.game-sdk.example:28080/platform-controller/user-center/bind/phone.do").setParams(params).setResponseClass(BandPhoneBean.class).execute(new BindPhoneCallback(this));
        }
    }

    /**
     * Switches both inputs and both buttons together. It is called with false on submit, and with
     * true by the empty-input path, BindPhoneCallback and a failed check in CheckUnbindCallback.
     */
    void setInputsEnabled(boolean b) {
        phoneInput.setEnabled(b);
        codeInput.setEnabled(b);
        getCodeButton.setEnabled(b);
        submitButton.setEnabled(b);
    }
}
