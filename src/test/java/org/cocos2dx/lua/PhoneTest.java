/*
 * Covers binding a phone number to a quick-registered account, showing the number of an account
 * that is already bound, resetting a forgotten password with an SMS code, and the service list
 * shown when no phone is bound. Bound accounts are set up by writing the phone field of the
 * server's account record directly. SMS codes are read from the server's smsCodes map, and each
 * flow waits on windows closing or toasts changing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.mivovo.kfsdk.core.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone and resetting a forgotten password, with the QQ service list. */
public class PhoneTest extends SdkTestBase {

    @Test
    public void quickRegisteredAccountBindsAPhoneWithItsCode() throws Exception {
        View confirm = quickRegister();
        String name = text(confirm, "account_username");
        click(confirm, "band_phone");
        View bind = window("band_phone_number");
        View form = window("forget_user_password");

        // A malformed number is refused locally.
        type(bind, "user_phone", "12345");
        click(bind, "get_ver_code");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        String phone = uniquePhone();
        type(bind, "user_phone", phone);
        click(bind, "get_ver_code");
        idleUntil(() -> server.smsCodes.containsKey(phone));
        // Submitting without a code is refused locally with its own toast.
        click(bind, "phone_submit");
        assertEquals("请输入正确的手机号或验证码", ShadowToast.getTextOfLatestToast());

        // A code the test did not receive is refused by the server; the bind window stays and the
        // account keeps an empty phone.
        type(bind, "ver_code", "000000");
        click(bind, "phone_submit");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bind, window("band_phone_number"));
        assertEquals("", server.accounts.get(name).phone);

        type(bind, "ver_code", server.smsCodes.get(phone));
        click(bind, "phone_submit");
        // A correct code closes the bind window and the confirm view, and shows the login form
        // again with the account name.
        idleUntil(() -> window("band_phone_number") == null);
        assertEquals(phone, server.accounts.get(name).phone);
        assertNull(window("account_username"));
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(name, text(form, "ver_code"));
    }

    @Test
    public void boundAccountSeesItsNumberInsteadOfTheBindForm() throws Exception {
        View confirm = quickRegister();
        String phone = uniquePhone();
        // Writing the phone into the server record makes the account count as bound.
        server.accounts.get(text(confirm, "account_username")).phone = phone;
        click(confirm, "band_phone");
        View bind = window("band_phone_number");
        // The bound number is fetched asynchronously; once it arrives, the number is shown and the
        // submit button is hidden.
        idleUntil(() -> text(bind, "band_phone_number").contains(phone));
        assertTrue(bind.findViewById(id("band_phone_number")).isShown());
        assertFalse(bind.findViewById(id("phone_submit")).isShown());
    }

    @Test
    public void boundAccountResetsItsPasswordAndLogsInWithTheNewOne() throws Exception {
        String name = register(uniquePhone(), "old-secret");
        String phone = uniquePhone();
        server.accounts.get(name).phone = phone;
        View form = loginForm();
        click(form, "forget_user_password");
        // Reset needs an account name first; with none it only shows a toast.
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());

        type(form, "ver_code", name);
        click(form, "forget_user_password");
        View reset = window("user_password_again");
        // The reset window shows the bound number once it has been fetched.
        idleUntil(() -> text(reset, "band_phone_number").contains(phone));
        click(reset, "get_ver_code");
        idleUntil(() -> server.smsCodes.containsKey(phone));
        type(reset, "ver_code", server.smsCodes.get(phone));
        type(reset, "user_password", "new-secret");
        type(reset, "user_password_again", "other");
        // The two passwords are compared locally before anything is sent.
        click(reset, "phone_submit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, "user_password_again", "new-secret");
        click(reset, "phone_submit");
        idleUntil(() -> window("user_password_again") == null);
        String hash = CommonUtils.md5(CommonUtils.md5("new-secret"));
        assertEquals(hash, server.accounts.get(name).password);
        // A successful reset updates the server hash and also saves the account under the new
        // hash.
        assertEquals(name + "^_#" + hash, CommonUtils.getSavedAccount(activity));

        // The form still holds the name typed earlier, so only the new password is needed to reach
        // the game.
        type(form, "user_password", "new-secret");
        click(form, "phone_submit");
        idleUntil(() -> !org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void unboundAccountShowsTheQqServiceEntries() throws Exception {
        String name = register(uniquePhone(), "secret");
        View form = loginForm();
        type(form, "ver_code", name);
        click(form, "forget_user_password");
        View reset = window("user_password_again");
        ViewGroup qq = reset.findViewById(id("setting_qq"));
        // The service list is filled asynchronously, so the test waits for its first entry.
        idleUntil(() -> qq.getChildCount() > 0);
        assertEquals(View.VISIBLE, reset.findViewById(id("unbound_phone")).getVisibility());
        assertEquals("客服QQ: 800012345", ((android.widget.TextView) qq.getChildAt(0)).getText().toString());

        // With no matching app installed, the click only shows a toast.
        qq.getChildAt(0).performClick();
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // Once a package of that name is installed, the same click starts an intent whose chat
        // address carries the listed number.
        shadowOf(activity.getPackageManager()).installPackage(qqApp);
        qq.getChildAt(0).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
