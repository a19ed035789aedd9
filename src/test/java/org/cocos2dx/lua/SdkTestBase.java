/*
 * Base for all the SDK tests; it starts the game activity as Android would, against a local
 * PlatformServer. Before each test, launch starts the server once per JVM on a free loopback port
 * and points HttpUtils.SERVER_PROPERTY at it. It then resets the SDK singletons and the recorded
 * call lists, builds AppActivity through its full lifecycle and makes FloatService bindable. The
 * lookup helpers resolve id names through ResourceUtil and search the window manager's views
 * newest first. idleUntil polls while background HTTP work finishes, and register, loginForm,
 * quickRegister and login build whole user flows from these pieces.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.core.HttpUtils;
import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.view.FloatPresenter;
import com.mivovo.kfsdk.service.FloatService;
import com.ss.android.common.applog.TeaAgent;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import example.platform.PlatformServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Starts the game as Android would, against the platform stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server and its accounts are shared by every test in the JVM, and every test
     * must use fresh names.
     */
    static PlatformServer server;
    /**
     * Feeds uniquePhone; it is never reset, so names stay distinct across tests that share the
     * server.
     */
    private static final AtomicInteger names = new AtomicInteger();
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void launch() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which port() then reports.
            server = new PlatformServer(0);
            System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        }
        // Each test must start from a fresh SDK state, so the static counter and the singleton
        // instances are cleared before the activity is built.
        CommonUtils.counter = 0;
        AndroidPlatform._inst = null;
        for (Class<?> holder : new Class<?>[]{KFSDKHelper.class, FloatPresenter.class}) {
            // The instance fields are private statics, so they are cleared by reflection.
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The recorders are static lists and would otherwise keep the previous test's calls.
        Cocos2dxLuaJavaBridge.calls.clear();
        TyrantdbGameTracker.calls.clear();
        TeaAgent.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        FloatService service = Robolectric.setupService(FloatService.class);
        // Robolectric does not start services on bind, so the created service's binder is
        // registered for the bindService call.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatService.class), service.onBind(null));
    }

    /** The page at an address, as a WebView would fetch it. */
    static String fetch(String address) throws Exception {
        // A plain HTTP GET, read fully as UTF-8.
        try (InputStream in = URI.create(address).toURL().openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String uniquePhone() {
        // "139" followed by the counter padded to eight digits; the first call gives 13900000001.
        return String.format("139%08d", names.incrementAndGet());
    }

    void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running posted tasks and sleeping 10 ms, which gives background
        // threads time to post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted during the final sleep before the condition is checked
        // and failed with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews();
    }

    /** The newest window that holds a view with this id name. */
    View window(String idName) {
        List<View> views = windows();
        // Searches from the end because later windows were added last; returns null when no window
        // holds the id.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id(idName)) != null) {
                return views.get(i);
            }
        }
        return null;
    }

    int id(String name) {
        return ResourceUtil.getResourceId(activity, "id", name);
    }

    void click(View window, String idName) {
        // Idling after the click runs whatever the click posted to the main thread.
        window.findViewById(id(idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(View window, String idName, String text) {
        ((TextView) window.findViewById(id(idName))).setText(text);
    }

    String text(View window, String idName) {
        return ((TextView) window.findViewById(id(idName))).getText().toString();
    }

    /** Registers an account on the stand-in through the SDK's own HTTP client. */
    String register(String username, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The password travels as the double MD5, and the signature is computed over the other
        // three fields before it is added.
        params.put("password", CommonUtils.md5(CommonUtils.md5(password)));
        params.put("style", "1");
        params.put("sign", CommonUtils.sign(params));
        final Object[] answer = new Object[1];
        new HttpUtils().setUrl("http://platform.example:28080/platform-register/user-register/register.do")
                .setParams(params).setResponseClass(com.mivovo.kfsdk.bean.RegBean.class)
                .execute(new GenericCallback() {
                    @Override
                    public void onSucceed(Object object) {
                        answer[0] = object;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        answer[0] = throwable;
                    }
                });
        // Waits until either callback fires and returns the name whatever the outcome.
        idleUntil(() -> answer[0] != null);
        return username;
    }

    /** The login form, as the game's login call shows it to a user with no saved account. */
    View loginForm() {
        // An empty JSON argument with no saved account shows the form, which is the window that
        // holds forget_user_password.
        AndroidPlatform.getInst().login("{}");
        shadowOf(Looper.getMainLooper()).idle();
        return window("forget_user_password");
    }

    /** Quick registration from the login form, up to its confirm view. */
    View quickRegister() throws Exception {
        click(loginForm(), "register_account_quick");
        View quick = window("quick_phone_submit");
        // The proposed name is filled in asynchronously, so the test waits for it before
        // confirming.
        idleUntil(() -> text(quick, "user_name").length() > 0);
        click(quick, "quick_phone_submit");
        idleUntil(() -> window("account_username") != null);
        return window("account_username");
    }

    /** Logs in from the game's call through the login form; answers the JSON the game received. */
    JSONObject login(String username, String password) throws Exception {
        View form = loginForm();
        type(form, "ver_code", username);
        type(form, "user_password", password);
        click(form, "phone_submit");
        // Index 0 is the game's login callback, and element 1 of that call holds its JSON payload.
        idleUntil(() -> !Cocos2dxLuaJavaBridge.calls.isEmpty());
        return new JSONObject(Cocos2dxLuaJavaBridge.calls.get(0)[1]);
    }
}
