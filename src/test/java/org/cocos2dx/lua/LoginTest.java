/*
 * Walks the login UI the SDK shows when the game calls login, the way a new user meets it: form
 * login, saved-account auto-login, phone and quick registration, and the protocol dialog. Tests
 * find each window by an id it contains, type into its fields and click. They then check the
 * bridge calls to the game, the saved account string, the server's account records, toasts and
 * tracker events. A saved account has the form name, "^_#", and the MD5 of the MD5 of the
 * password, the same hash the server stores.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;

import com.ss.android.common.applog.TeaAgent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, auto-login, phone and quick registration and the user protocol, as a new user goes. */
public class LoginTest extends SdkTestBase {

    @Test
    public void registeredAccountLogsInAndTheGameGetsTheSession() throws Exception {
        String name = register(uniquePhone(), "secret1");
        JSONObject answer = login(name, "secret1");

        String userid = server.accounts.get(name).userid;
        assertEquals("onLoginFinish", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        assertEquals(0, answer.getInt("code"));
        assertEquals(userid, answer.getString("uid"));
        // The message is a query-style string of a 32-hex-digit session id, the user id and the
        // two fixed channel levels.
        assertTrue(answer.getString("msg").matches("sid=[0-9a-f]{32}&uid=" + userid + "&channellevel1=demochannel&channellevel2=demosub"));
        assertEquals(name + "^_#" + CommonUtils.md5(CommonUtils.md5("secret1")), CommonUtils.getSavedAccount(activity));
        // A successful login closes the form window.
        assertNull(window("forget_user_password"));
        assertTrue(TeaAgent.calls.contains("onEvent login " + userid));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        String name = register(uniquePhone(), "secret1");
        View form = loginForm();
        // Empty fields are refused locally, before any request.
        click(form, "phone_submit");
        assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());

        type(form, "ver_code", name);
        type(form, "user_password", "wrong");
        click(form, "phone_submit");
        // The server refuses the wrong password with 403, which shows in the toast; the game gets
        // nothing, nothing is saved, and the submit button is usable again.
        idleUntil(() -> "登陆失败：403".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertEquals("", CommonUtils.getSavedAccount(activity));
        assertTrue(form.findViewById(id("phone_submit")).isEnabled());
    }

    @Test
    public void savedAccountLogsInAfterThreeSecondsUnlessSwitched() throws Exception {
        String name = register(uniquePhone(), "secret1");
        // Saves the account under the same double hash the server holds, so the auto-login that
        // follows can succeed.
        CommonUtils.saveAccount(activity, name, CommonUtils.md5(CommonUtils.md5("secret1")));

        AndroidPlatform.getInst().login("{}");
        View auto = window("btn_switch_account");
        assertNotNull(auto);
        // Switching account closes the auto-login window and opens the form with the saved name
        // filled in.
        click(auto, "btn_switch_account");
        View form = window("forget_user_password");
        assertEquals(name, text(form, "ver_code"));
        assertNull(window("btn_switch_account"));

        AndroidPlatform.getInst().login("{}");
        // Auto-login fires only after a three-second delay, so the looper clock is advanced by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertEquals(server.accounts.get(name).userid,
                new JSONObject(Cocos2dxLuaJavaBridge.calls.get(0)[1]).getString("uid"));
    }

    @Test
    public void savedAccountThatNoLongerLogsInFallsBackToTheForm() throws Exception {
        String name = register(uniquePhone(), "secret1");
        // The saved hash is the single MD5 of another word, so the delayed auto-login is refused.
        CommonUtils.saveAccount(activity, name, CommonUtils.md5("stale"));
        AndroidPlatform.getInst().login("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After that refusal the form comes back prefilled with the saved name, and no call
        // reaches the game.
        idleUntil(() -> window("forget_user_password") != null);
        assertNull(window("btn_switch_account"));
        assertEquals(name, text(window("forget_user_password"), "ver_code"));
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void unreachableServerFailsTheLoginAndReenablesTheForm() throws Exception {
        String server = System.getProperty(HttpUtils.SERVER_PROPERTY);
        // Nothing listens on loopback port 1, so every request fails to connect. The finally block
        // restores the address because the property is process-wide and the server is shared by
        // all tests.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            View form = loginForm();
            type(form, "ver_code", "someone");
            type(form, "user_password", "secret");
            click(form, "phone_submit");
            idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆失败："));
            assertTrue(form.findViewById(id("phone_submit")).isEnabled());
            assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
        } finally {
            System.setProperty(HttpUtils.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void phoneRegistrationNeedsAValidPhoneAndItsCode() throws Exception {
        View form = loginForm();
        click(form, "register_account");
        View register = window("register_account_submit");
        // A malformed number is refused locally and no code is requested.
        type(register, "user_phone", "12345");
        click(register, "get_ver_code");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        String phone = uniquePhone();
        type(register, "user_phone", phone);
        click(register, "get_ver_code");
        // The server keeps the last code it sent for each phone, which lets the test type the real
        // code.
        idleUntil(() -> server.smsCodes.containsKey(phone));
        type(register, "ver_code", server.smsCodes.get(phone));
        type(register, "user_pwd", "secret2");
        click(register, "register_account_submit");
        // Success closes the registration window and puts the phone into the login form as the
        // user name.
        idleUntil(() -> window("register_account_submit") == null);

        assertEquals(CommonUtils.md5(CommonUtils.md5("secret2")), server.accounts.get(phone).password);
        assertEquals(phone, text(form, "ver_code"));
        assertTrue(TeaAgent.calls.contains("onEvent register TOUTIAO"));
    }

    @Test
    public void phoneRegistrationWithAWrongCodeKeepsTheForm() throws Exception {
        click(loginForm(), "register_account");
        View register = window("register_account_submit");
        String phone = uniquePhone();
        type(register, "user_phone", phone);
        // A code the test never received from the server, so registration is refused and the form
        // stays usable.
        type(register, "ver_code", "000000");
        type(register, "user_pwd", "secret2");
        click(register, "register_account_submit");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.accounts.containsKey(phone));
        assertTrue(register.findViewById(id("register_account_submit")).isEnabled());
    }

    @Test
    public void quickRegistrationCreatesTheProposedAccountAndEntersTheGame() throws Exception {
        // quickRegister returns the confirm view, which shows the proposed name and password; the
        // account already exists on the server by then.
        View confirm = quickRegister();
        String name = text(confirm, "account_username");
        String password = text(confirm, "account_pwd");
        assertNull(window("quick_phone_submit"));
        assertEquals(CommonUtils.md5(CommonUtils.md5(password)), server.accounts.get(name).password);

        String address = System.getProperty(HttpUtils.SERVER_PROPERTY);
        // The first confirm fails against an unreachable address, which shows that the confirm
        // view stays and can be submitted again once the address is restored.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            click(confirm, "phone_submit");
            idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆失败："));
        } finally {
            System.setProperty(HttpUtils.SERVER_PROPERTY, address);
        }
        click(confirm, "phone_submit");
        idleUntil(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty());
        assertEquals(server.accounts.get(name).userid,
                new JSONObject(Cocos2dxLuaJavaBridge.calls.get(0)[1]).getString("uid"));
        // Entering the game closes the confirm view and saves the account.
        assertNull(window("account_username"));
        assertEquals(name + "^_#" + CommonUtils.md5(CommonUtils.md5(password)), CommonUtils.getSavedAccount(activity));
    }

    @Test
    public void userProtocolAndTheLoginFormCloseWithTheirBackButtons() {
        click(loginForm(), "user_protocol");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The protocol dialog closes with its own back button while the form stays open.
        dialog.findViewById(id("title_back")).performClick();
        assertFalse(dialog.isShowing());

        click(window("forget_user_password"), "title_back");
        assertNull(window("forget_user_password"));
    }
}
