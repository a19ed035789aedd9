/*
 * Each test registers and logs in a uniquePhone() account first. It then drives the icon with
 * hand-made touch events and idles the main Robolectric looper after each one so posted work runs.
 * Icon positions are read from the window's WindowManager.LayoutParams.x.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKRoleData;
import com.mivovo.kfsdk.face.view.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The floating user-centre icon, the user centre page and logout. */
public class FloatTest extends SdkTestBase {

    private void touch(View icon, int action, float rawX, float rawY) {
        // Raw coordinates are the screen position; setLocation then puts the touch 10 px inside
        // the icon and keeps the raw values, which is why a drag leaves x 10 below rawX.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(10, 10);
        icon.dispatchTouchEvent(event);
        // Runs anything the view posted to the main looper before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int x(View floatView) {
        return ((WindowManager.LayoutParams) floatView.getLayoutParams()).x;
    }

    @Test
    public void noIconWhenTheServerSaysFloatModelTwo() throws Exception {
        // With floatModel "2" on the server, no icon window appears after login.
        server.floatModel = "2";
        try {
            login(register(uniquePhone(), "secret"), "secret");
            assertNull(window("xygame_float_iv"));
        } finally {
            // Restored in finally so that a failing assertion still leaves the default "1".
            server.floatModel = "1";
        }
    }

    @Test
    public void iconShowsAfterLoginSnapsToAnEdgeAndHidesUntilTapped() throws Exception {
        login(register(uniquePhone(), "secret"), "secret");
        View floatView = window("xygame_float_iv");
        assertNotNull(floatView);
        View icon = floatView.findViewById(id("xygame_float_iv"));
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        touch(icon, MotionEvent.ACTION_DOWN, 300, 200);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 250);
        // Dragging to rawX 100 with the touch 10 px inside the icon puts the window at 100 - 10 =
        // 90.
        assertEquals(90, x(floatView));
        touch(icon, MotionEvent.ACTION_UP, 100, 250);
        // Releasing after the drag snaps the window to the left edge, x 0.
        assertEquals(0, x(floatView));
        touch(icon, MotionEvent.ACTION_DOWN, 100, 250);
        touch(icon, MotionEvent.ACTION_MOVE, width - 50, 250);
        touch(icon, MotionEvent.ACTION_UP, width - 50, 250);
        // Releasing near the right edge puts x at the display width plus 100.
        assertEquals(width + 100, x(floatView));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five idle seconds the icon carries an animation, and drags while it is hidden
        // leave x unchanged.
        assertNotNull(icon.getAnimation());
        touch(icon, MotionEvent.ACTION_DOWN, width - 50, 250);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 250);
        assertEquals(width + 100, x(floatView));
        // A click brings the icon back, so dragging works again: rawX 50 gives 50 - 10 = 40.
        icon.performClick();

        touch(icon, MotionEvent.ACTION_DOWN, 100, 250);
        touch(icon, MotionEvent.ACTION_MOVE, 50, 250);
        assertEquals(40, x(floatView));
    }

    @Test
    public void tapOpensTheUserCentreOfTheLoggedInUser() throws Exception {
        String name = uniquePhone();
        String uid = login(register(name, "secret"), "secret").getString("uid");
        View icon = window("xygame_float_iv").findViewById(id("xygame_float_iv"));
        touch(icon, MotionEvent.ACTION_DOWN, 200, 200);
        // DOWN and UP at one point with no move count as a tap, which starts WebviewActivity.
        touch(icon, MotionEvent.ACTION_UP, 200, 200);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        WebviewActivity centre = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        String address = shadowOf(webView).getLastLoadedUrl();
        // The host is the local test server because HttpUtils.resolve rewrote the built-in
        // address.
        assertTrue(address.startsWith("http://127.0.0.1:" + server.port() + "/platform-web/userCenter?"));
        assertTrue(address.contains("appid=demoapp"));
        String page = fetch(address);
        assertTrue(page, page.contains(name) && page.contains(uid));

        server.sessions.clear();
        // The same signed address stops working once the server forgets the session.
        assertTrue(fetch(address).contains("登录已失效"));
    }

    @Test
    public void logoutAfterARoleReportEndsTheSessionAndTakesTheIconDown() throws Exception {
        String uid = login(register(uniquePhone(), "secret"), "secret").getString("uid");
        List<Boolean> exits = new ArrayList<>();
        KFSDKHelper.getInstance().logout(activity, exits::add);
        // Before any role report, logout answers false at once and the server keeps the session.
        assertEquals(List.of(false), exits);
        assertTrue(server.sessions.containsValue(uid));

        KFSDKRoleData role = new KFSDKRoleData();
        role.setRoleId("r1");
        role.setRoleLevel("3");
        role.setRoleName("hero");
        role.setZoneId("7");
        role.setZoneName("zone7");
        List<String> reports = new ArrayList<>();
        KFSDKHelper.getInstance().setRoleData(activity, role, (tag, code) -> reports.add(tag));
        // The report finishes asynchronously, so the looper is idled until the listener has fired.
        idleUntil(() -> !reports.isEmpty());

        KFSDKHelper.getInstance().logout(activity, exits::add);
        // This time logout removes the server session, so the test waits for the second answer.
        idleUntil(() -> exits.size() == 2);
        assertTrue(exits.get(1));
        assertFalse(server.sessions.containsValue(uid));
        assertEquals("", KFSDKHelper.getInstance().getUserClone().getUserId());
        // A successful logout clears the user and takes the icon window down.
        assertNull(window("xygame_float_iv"));
    }
}
