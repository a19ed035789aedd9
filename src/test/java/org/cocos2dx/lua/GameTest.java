/*
 * Exercises the platform calls the game makes once a player is in: role reports, the enter-game
 * check, recharge through the pay web page, the pay switch, toast tips and the activity lifecycle.
 * Each test drives AndroidPlatform or KFSDKHelper, idles the main looper until the asynchronous
 * answer lands, and then checks what was recorded: the tracker and bridge call lists, the server's
 * stored roles, started intents and toasts. payPage replays a pay page end to end. It takes the
 * intent the SDK started and builds that activity, then reads the address its WebView loaded and
 * fetches that page over HTTP. It then hands the page's redirect target back to the WebView
 * client, which is how the SDK learns the pay result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.listener.KFSDKPayListener;
import com.mivovo.kfsdk.face.listener.KFSDKSwitchListener;
import com.mivovo.kfsdk.face.model.KFSDKPay;
import com.mivovo.kfsdk.face.view.PayWebviewActivity;
import com.ss.android.common.applog.TeaAgent;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Role reports, the enter-game check, recharge and the pay page, the pay switch, tips and lifecycle. */
public class GameTest extends SdkTestBase {
    /**
     * The %s slot takes the report type (stype), and "12" occurs only in gameRoleLevel, so
     * replace("12", "13") changes the level and nothing else.
     */
    private static final String ROLE = "{\"openID\":\"r9\",\"gameRoleLevel\":\"12\",\"gameRoleName\":\"hero\",\"serverName\":\"zone1\",\"serverID\":\"s1\",\"stype\":\"%s\"}";

    /**
     * Role reports are answered asynchronously, so this is a polling condition for idleUntil: it
     * scans the log lines under AndroidPlatform.LOG_TAG for one ending in the setRoleData response
     * with the given tag.
     */
    private boolean roleAnswered(String tag) {
        return ShadowLog.getLogsForTag(AndroidPlatform.LOG_TAG).stream().anyMatch(log -> log.msg.endsWith("setRoleData  onResponse:" + tag));
    }

    /**
     * gameRoleInfo is pasted in raw, so the caller passes a JSON literal, either a quoted string
     * holding an escaped object or a quoted plain string. rmb 6 reaches the pay page as
     * mhtOrderAmt "600".
     */
    private static String recharge(String order, String gameRoleInfo) {
        return "{\"rmb\":6,\"cash\":\"CNY\",\"goodsName\":\"60 宝石\",\"openId\":\"o1\",\"serverId\":\"12\",\"cpOrderID\":\"" + order
                + "\",\"gameRoleInfo\":" + gameRoleInfo + "}";
    }

    /**
     * Flattens the query string into a map with one value per name; for a repeated name,
     * getQueryParameter keeps only the first value.
     */
    private static Map<String, Object> query(String url) {
        Uri uri = Uri.parse(url);
        Map<String, Object> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** Opens the started pay page, fetches it from the stand-in and plays its result address. */
    private PayWebviewActivity payPage(Map<String, Object> params) throws Exception {
        // getNextStartedActivity consumes the intent, so there must be exactly one unconsumed
        // pay-page start per call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PayWebviewActivity page = Robolectric.buildActivity(PayWebviewActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the page's content view; the cast fails
        // otherwise.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/platform-web/"));
        // Merging into the caller's map lets the test assert on the exact fields the SDK sent to
        // the page.
        params.putAll(query(url));
        // The fetched page ends in a location.href redirect, and its target is the result address
        // that a real WebView would navigate to next.
        Matcher result = Pattern.compile("location.href='([^']+)'").matcher(fetch(url));
        assertTrue(result.find());
        // Replaying that navigation through the client is what reports the result to the SDK; the
        // client must return true, claiming the address rather than loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, result.group(1)));
        return page;
    }

    @Test
    public void roleReportReachesTheTrackerAndThePlatform() throws Exception {
        String uid = login(register(uniquePhone(), "secret"), "secret").getString("uid");
        AndroidPlatform.getInst().postEnterGameLogBySDK(String.format(ROLE, "login"));
        idleUntil(() -> roleAnswered("success"));
        // Entries 0 and 1 are the init and onResume recorded at launch, so the role report's
        // tracker calls start at index 2.
        assertEquals(List.of("setUser r9 hero", "setLevel 12", "setServer s1"), TyrantdbGameTracker.calls.subList(2, 5));
        assertTrue(server.roles.stream().anyMatch(role -> uid.equals(role.get("userid")) && "zone1".equals(role.get("zonename"))));

        // Remembers the role count and clears the tracker so that the next reports can be checked
        // in isolation.
        int roles = server.roles.size();
        TyrantdbGameTracker.calls.clear();
        // A "level" report updates only the tracker's level, and it does so synchronously, because
        // it is asserted without idling.
        AndroidPlatform.getInst().postEnterGameLogBySDK(String.format(ROLE, "level").replace("12", "13"));
        assertEquals(List.of("setLevel 13"), TyrantdbGameTracker.calls);
        // A report without a level or a role name adds no tracker call and no server role.
        AndroidPlatform.getInst().postEnterGameLogBySDK("{\"openID\":\"r9\",\"stype\":\"login\"}");
        assertEquals(List.of("setLevel 13"), TyrantdbGameTracker.calls);
        assertEquals(roles, server.roles.size());
    }

    @Test
    public void roleReportFailsWhenNotLoggedIn() throws Exception {
        AndroidPlatform.getInst().postEnterGameLogBySDK(String.format(ROLE, "login"));
        // With no session the platform answers "failed" instead of "success".
        idleUntil(() -> roleAnswered("failed"));
    }

    @Test
    public void enterGameSucceedsWhileLoggedInAndFailsAfterLogout() throws Exception {
        login(register(uniquePhone(), "secret"), "secret");
        AndroidPlatform.getInst().postEnterGameLogBySDK(String.format(ROLE, "login"));
        idleUntil(() -> roleAnswered("success"));
        List<String> answers = new ArrayList<>();
        // The listener's tag is collected so the test can compare the order of both answers at the
        // end.
        KFSDKHelper.getInstance().enterGame(activity, "zone1", (tag, code) -> answers.add(tag));
        idleUntil(() -> answers.size() == 1);

        KFSDKHelper.getInstance().logout(activity, null);
        // Logout clears the user id to an empty string asynchronously, so the test waits for that
        // before calling enterGame again.
        idleUntil(() -> "".equals(KFSDKHelper.getInstance().getUserClone().getUserId()));
        KFSDKHelper.getInstance().enterGame(activity, "zone1", (tag, code) -> answers.add(tag));
        idleUntil(() -> answers.size() == 2);
        assertEquals(List.of("success", "failed"), answers);
    }

    @Test
    public void paidRechargeReachesTheGameAndClosesThePage() throws Exception {
        String uid = login(register(uniquePhone(), "secret"), "secret").getString("uid");
        // Marks this order as paid on the server beforehand so that the result page reports
        // success.
        server.pay("order-paid");
        // The role info is a JSON string that itself holds an object; its serverName reaches the
        // page as zonename.
        AndroidPlatform.getInst().recharge(recharge("order-paid", "\"{\\\"serverName\\\":\\\"zone1\\\"}\""));
        Map<String, Object> params = new HashMap<>();
        PayWebviewActivity page = payPage(params);

        // Index 1 because index 0 is the onLoginFinish from login.
        assertEquals("{\"code\":0}", Cocos2dxLuaJavaBridge.calls.get(1)[1]);
        assertEquals("onRechargeFinish", Cocos2dxLuaJavaBridge.calls.get(1)[0]);
        assertTrue(page.isFinishing());
        assertEquals(uid, params.get("userid"));
        assertEquals("zone1", params.get("zonename"));
        assertEquals("600", params.get("mhtOrderAmt"));
        // consumerName is the recharge's serverId "12" followed by "-android".
        assertEquals("12-android", params.get("consumerName"));
        assertEquals("order-paid", params.get("mhtOrderName"));
        assertEquals("60 宝石", params.get("mhtOrderDetail"));
        // The signature covers every other parameter, so it is removed before being recomputed
        // from what is left.
        String sign = (String) params.remove("sign");
        assertEquals(CommonUtils.sign(params), sign);
    }

    @Test
    public void unpaidRechargeFailsAndNoPageOpensWithoutLoginOrRoleInfo() throws Exception {
        // With an empty user id and a null listener, pay starts no page.
        KFSDKHelper.getInstance().pay(activity, "", "zone1", "order-0", "gems", "156", "600", "o1", "12-android", "CNY", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AndroidPlatform.getInst().recharge(recharge("order-1", "\"{\\\"serverName\\\":\\\"zone1\\\"}\""));
        // Not logged in, recharge fails at once with a toast and opens nothing.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        login(register(uniquePhone(), "secret"), "secret");
        // Role info that is a plain string, not an object, also opens no page.
        AndroidPlatform.getInst().recharge(recharge("order-2", "\"zone1\""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The toast is cleared so the next toast check can only pass on order-3's own result.
        ShadowToast.reset();
        // order-3 was never marked paid, so its page reports failure but still closes.
        AndroidPlatform.getInst().recharge(recharge("order-3", "\"{\\\"serverName\\\":\\\"zone1\\\"}\""));
        assertTrue(payPage(new HashMap<>()).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Only login's bridge call exists; a failed recharge sends no onRechargeFinish.
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
    }

    @Test
    public void switchedPayOpensTheNoLoginPayPage() throws Exception {
        List<String> answers = new ArrayList<>();
        // One object implements both listener interfaces, so pay and switch answers land in a
        // single list in call order.
        class Answers implements KFSDKPayListener, KFSDKSwitchListener {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onError(String message) {
                answers.add(message);
            }
        }
        Answers payListener = new Answers();
        KFSDKHelper.getInstance().pay(activity, payListener);
        // Before any switch, pay answers with an error message instead of opening a page.
        assertEquals(List.of("不允许示例平台支付"), answers);

        KFSDKPay pay = new KFSDKPay();
        // Reflection fills every field but ServerId with "v" plus the field name, leaving serverId
        // as the only missing parameter.
        for (String field : new String[]{"UserId", "ServerName", "MhtOrderName", "MhtOrderDetail", "MhtCurrencyType",
                "MhtOrderAmt", "ConsumerId", "ConsumerName", "MhtCurrency"}) {
            KFSDKPay.class.getMethod("set" + field, String.class).invoke(pay, "v" + field);
        }
        KFSDKHelper.getInstance().switchPay(activity, pay, payListener);
        assertEquals("缺少参数 serverId", answers.get(1));

        pay.setServerId("s1");
        KFSDKHelper.getInstance().switchPay(activity, pay, payListener);
        // A complete switch answers asynchronously, so the test waits for the third answer.
        idleUntil(() -> answers.size() == 3);
        assertEquals("success", answers.get(2));
        KFSDKHelper.getInstance().pay(activity, payListener);
        Map<String, Object> params = new HashMap<>();
        payPage(params);
        // The page's result reaches the pay listener's onError as "402", while the page carries
        // the switched order name.
        assertEquals("402", answers.get(3));
        assertEquals("vMhtOrderName", params.get("mhtOrderName"));
    }

    @Test
    public void toastTipsShowAndANewMessageReplacesTheText() {
        AndroidPlatform.getInst().showToastTips("first");
        assertEquals("first", ShadowToast.getTextOfLatestToast());
        AndroidPlatform.getInst().showToastTips("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The launch in SdkTestBase has already recorded the init and resume calls that are checked
     * first.
     */
    @Test
    public void lifecycleReachesTheTrackersAndTheSplashCanBeTakenDown() {
        assertTrue(TeaAgent.calls.contains("init demochannel demoad 1001"));
        assertEquals(List.of("init YOUR_TYRANTDB_APP_ID MHT", "onResume"), TyrantdbGameTracker.calls);
        // Pausing and stopping adds onStop as the tracker's third entry and onPause as TeaAgent's
        // third.
        controller.pause().stop();
        assertEquals("onStop", TyrantdbGameTracker.calls.get(2));
        assertEquals(List.of("init demochannel demoad 1001", "onResume", "onPause"), TeaAgent.calls);

        int shown = windows().size();
        // Disabling the splash removes exactly one window.
        KFSDKHelper.getInstance().setKFSDKSplashDisable();
        assertEquals(shown - 1, windows().size());
    }
}
