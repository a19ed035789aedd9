/*
 * Shows a registration overlay in one of two forms, chosen by the mode string. "1" inflates a
 * phone form with an SMS verification code. "2" inflates a quick form and at once asks the server
 * for a generated username and password. Each request builds a map with device info, channel
 * levels and app id, signs it, and posts it through HttpUtils to a callback that reads and updates
 * this dialog's fields. Inputs are disabled while a request is in flight and the callbacks turn
 * them back on.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovo.kfsdk.bean.FastRegBean;
import com.mivovo.kfsdk.bean.RegBean;
import com.mivovo.kfsdk.bean.SmsSendBean;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.Colors;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are package-private so the callback classes in this package can read the inputs and close
 * the view.
 */
final class RegisterDialog extends BaseView implements View.OnClickListener {
	/**
	 * 快速注册
	 */
	String quickType = "2";
	/**
	 * 完全注册
	 */
	String registerType = "1";

	/**
	 * 当前用户
	 */
	KFSDKUser user;

	/**
	 * 注册类型
	 */
	String mode = "";

	/**
	 * A new timer is created on each SMS send, and only the latest one is kept here.
	 */
	SmsCountDownTimer timer;
	/**
	 * Handed on to RegisterConfirmView after a successful quick registration.
	 */
	View anchorView;
	/**
	 * Root view added to the window manager in showForm, and passed to removeView by back, success
	 * or failure paths.
	 */
	View contentView;

	/**
	 * Phone-form views; they stay null when mode is "2".
	 */
	EditText phoneInput;
	EditText verCodeInput;
	EditText pwdInput;
	Button getCodeButton;
	Button submitButton;

	/**
	 * Quick-form views; they stay null when mode is "1".
	 */
	EditText quickNameInput;
	EditText quickPwdInput;
	Button quickSubmitButton;

	/**
	 * 快速注册模式下，打开后自动请求注册账号
	 */
	public RegisterDialog(Activity activity, KFSDKUser user, String mode,
			View anchorView) {
		super(activity);
		this.user = user;
		this.mode = mode;
		this.anchorView = anchorView;
		// The view is built and attached during construction, so in quick mode the account request
		// is already sent when the constructor returns.
		showForm();
	}

	/**
	 * 初始化注册界面
	 */
	private void showForm() {
		// mode is compared by value with the two type strings; any other value inflates nothing.
		if (mode.equals(registerType)) {
			contentView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResId(activity, "layout", "register_layout"), null);
			((TextView) contentView.findViewById(ResourceUtil.getResId(activity, "id",
					"title_text"))).setText("注册");
			phoneInput = (EditText) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "user_phone"));
			phoneInput.setTextColor(Colors.TEXT_COLOR);
			verCodeInput = (EditText) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "ver_code"));
			verCodeInput.setTextColor(Colors.TEXT_COLOR);
			pwdInput = (EditText) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "user_pwd"));
			pwdInput.setTextColor(Colors.TEXT_COLOR);
			getCodeButton = (Button) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "get_ver_code"));
			submitButton = (Button) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "register_account_submit"));
			getCodeButton.setOnClickListener(this);
			submitButton.setOnClickListener(this);

		} else if (mode.equals(quickType)) {
			contentView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getResId(activity, "layout", "register_quick_layout"),
					null);
			((TextView) contentView.findViewById(ResourceUtil.getResId(activity, "id",
					"title_text"))).setText("快速注册");
			quickNameInput = (EditText) contentView.findViewById(ResourceUtil
					.getResId(activity, "id", "user_name"));
			quickNameInput.setTextColor(Colors.TEXT_COLOR);
			quickPwdInput = (EditText) contentView.findViewById(ResourceUtil.getResId(
					activity, "id", "user_phone_pwd"));
			quickPwdInput.setTextColor(Colors.TEXT_COLOR);
			quickSubmitButton = (Button) contentView.findViewById(ResourceUtil
					.getResId(activity, "id", "quick_phone_submit"));
			quickSubmitButton.setOnClickListener(this);
			// Kept disabled until FastRegCallback fills in the generated account.
			setInputsEnabled(false);

			Map<String, Object> map = new HashMap<>();
			CommonUtils.addDeviceInfo(activity, map);
			map.put("channellevel1",
					KFSDKHelper.getInstance().channellevel1);
			map.put("channellevel2",
					KFSDKHelper.getInstance().channellevel2);
			map.put("appid", KFSDKHelper.getInstance().appid);
			map.put("style", mode);
			// sign is computed from the map as it stands, so it is added after every other key; a
			// key put later could not affect it.
			map.put("sign", CommonUtils.sign(map));
			new HttpUtils()
					.setUrl("http://platform.example:28080/platform-register/user-register/register.do")
					.setParams(map).setResponseClass(FastRegBean.class)
					.execute(new FastRegCallback(this));
		}

		// Looked up after either branch, so both layouts need a title_back view.
		contentView.findViewById(
				ResourceUtil.getResId(activity, "id", "title_back"))
				.setOnClickListener(this);
		// Attaches with the window manager and layout params inherited from BaseView.
		windowManager.addView(contentView, layoutParams);
	}

	/**
	 * 重新请求快速注册账号
	 */
	private void requestQuickAccount() {
		// Repeats the quick-mode request from showForm, disabling the inputs until FastRegCallback
		// answers.
		setInputsEnabled(false);
		Map<String, Object> map = new HashMap<>();
		CommonUtils.addDeviceInfo(activity, map);
		map.put("channellevel1", KFSDKHelper.getInstance().channellevel1);
		map.put("channellevel2", KFSDKHelper.getInstance().channellevel2);
		map.put("appid", KFSDKHelper.getInstance().appid);
		map.put("style", mode);
		map.put("sign", CommonUtils.sign(map));
		new HttpUtils()
				.setUrl("http://platform.example:28080/platform-register/user-register/register.do")
				.setParams(map).setResponseClass(FastRegBean.class)
				.execute(new FastRegCallback(this));
	}

	/**
	 * Sends the quick form's name and password with style set to registerType ("1") rather than
	 * mode. No vcode is added.
	 */
	private void submitQuickRegister() {
		// 注册
		if (!"".equals(quickNameInput.getText().toString())
				&& !"".equals(quickPwdInput.getText().toString())) {
			// The loading dialog is optional; RegCallback dismisses it when the code is not 200 or
			// the request fails.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			setInputsEnabled(false);
			Map<String, Object> map = new HashMap<>();
			// The Editable itself is put in the map, while the password is turned into a String
			// before hashing.
			map.put("username", quickNameInput.getText());
			// The password is passed through CommonUtils.md5 twice before it is sent.
			map.put("password", CommonUtils.md5(CommonUtils.md5(quickPwdInput
					.getText().toString())));
			CommonUtils.addDeviceInfo(activity, map);
			map.put("channellevel1",
					KFSDKHelper.getInstance().channellevel1);
			map.put("channellevel2",
					KFSDKHelper.getInstance().channellevel2);
			map.put("appid", KFSDKHelper.getInstance().appid);
			map.put("style", registerType);
			map.put("sign", CommonUtils.sign(map));
			new HttpUtils()
					.setUrl("http://platform.example:28080/platform-register/user-register/register.do")
					.setParams(map).setResponseClass(RegBean.class)
					.execute(new RegCallback(this));
		} else {
			Toast.makeText(activity, "请输入账号密码", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Phone-form submit. The empty check covers only phone and password, so an empty verification
	 * code still reaches the server.
	 */
	private void submitRegister() {
		// 注册
		if (!"".equals(phoneInput.getText().toString())
				&& !"".equals(pwdInput.getText().toString())) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			setInputsEnabled(false);
			Map<String, Object> map = new HashMap<>();
			map.put("username", phoneInput.getText());
			map.put("password", CommonUtils.md5(CommonUtils.md5(pwdInput
					.getText().toString())));
			CommonUtils.addDeviceInfo(activity, map);
			map.put("channellevel1",
					KFSDKHelper.getInstance().channellevel1);
			map.put("channellevel2",
					KFSDKHelper.getInstance().channellevel2);
			map.put("appid", KFSDKHelper.getInstance().appid);
			map.put("style", mode);
			// Only phone mode adds the vcode key to the request.
			if (mode.equals(registerType)) {// 手机注册，传递验证码
				map.put("vcode", verCodeInput.getText().toString());
			}
			map.put("sign", CommonUtils.sign(map));
			new HttpUtils()
					.setUrl("http://platform.example:28080/platform-register/user-register/register.do")
					.setParams(map).setResponseClass(RegBean.class)
					.execute(new RegisterCallback(this));
		} else {
			Toast.makeText(activity, "请输入手机号或密码", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The countdown starts before the request goes out, and only after the phone number passes
	 * CommonUtils.isValidPhone.
	 */
	private void sendSmsCode() {
		if (CommonUtils.isValidPhone(phoneInput.getText().toString())) {// 手机号格式正确才发送短信
			timer = new SmsCountDownTimer();
			timer.start();
			Map<String, Object> map = new HashMap<>();
			map.put("userid", user.getUserId());
			map.put("phone", phoneInput.getText());
			map.put("style", "1");// 注册验证码
			map.put("channellevel1", KFSDKHelper
					.getInstance().channellevel1);
			map.put("appid", KFSDKHelper.getInstance().appid);
			map.put("sign", CommonUtils.sign(map));
			new HttpUtils()
					.setUrl("http://platform.example:28080/platform-sms/user-sms/send.do")
					.setParams(map).setResponseClass(SmsSendBean.class)
					.execute(new SmsSendCallback(this));
		} else {
			Toast.makeText(activity, "手机号格式不正确", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 设置输入框状态
	 */
	void setInputsEnabled(boolean state) {
		if (mode.equals(registerType)) {
			phoneInput.setEnabled(state);
			verCodeInput.setEnabled(state);
			pwdInput.setEnabled(state);
			getCodeButton.setEnabled(state);
			submitButton.setEnabled(state);
		} else if (mode.equals(quickType)) {
			quickNameInput.setEnabled(state);
			quickPwdInput.setEnabled(state);
			quickSubmitButton.setEnabled(state);
		}
	}

	/**
	 * Counts 59000 ms in 1000 ms steps, writing the whole seconds left on the get-code button.
	 */
	final class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer() {
			super(59000, 1000);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// Blocking uses clickable, which setInputsEnabled does not touch, so re-enabling the
			// inputs mid-countdown leaves the button blocked.
			getCodeButton.setClickable(false);
			// Integer division truncates: 58400 ms left shows "58".
			getCodeButton.setText(String.format("%s",
					millisUntilFinished / 1000));
		}

		@Override
		public final void onFinish() {
			// Restores the label and lets the user ask for a new code.
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
		}
	}

	@Override
	public final void onClick(View v) {
		// Ids are resolved by name at runtime. The checks are separate ifs rather than else-if, so
		// each click runs every lookup.
		if (v.getId() == ResourceUtil.getResId(activity, "id",
				"title_back")) {
			removeView(contentView);
		}
		if (v.getId() == ResourceUtil.getResId(activity, "id",
				"get_ver_code")) {
			sendSmsCode();
		}
		if (v.getId() == ResourceUtil.getResId(activity, "id",
				"register_account_submit")) {// 提交手机注册
			submitRegister();
		}
		if (v.getId() == ResourceUtil.getResId(activity, "id",
				"quick_phone_submit")) {// 提交快速注册
			submitQuickRegister();
		}
	}

}
