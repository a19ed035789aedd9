/*
 * Robolectric tests of how AppActivity starts up. The first test checks that a normal launch sets
 * CommonUtils.counter to 1 and reads the appid "demoapp". It also checks that one window closes
 * between 3700 ms and 3800 ms of main-looper time, and that a repeated onCreate reports "success".
 * The second test removes the appid meta-data. It expects init to report "failed", the counter to
 * stay 0, and a later login to toast that init has not run.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivovo.kfsdk.core.CommonUtils;
import com.mivovo.kfsdk.face.KFSDKHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: AppActivity launched as Android launches it. */
public class StartTest extends SdkTestBase {

    @Test
    public void launchInitialisesTheSdkAndHidesTheSplashAfterItsTimer() {
        assertEquals(1, CommonUtils.counter);
        assertEquals("demoapp", KFSDKHelper.getInstance().appid);
        int shown = windows().size();
        // Idling 3700 ms and then another 100 ms pins the timer between those bounds: the window
        // count is unchanged at 3700 ms and one lower at 3800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        assertEquals(shown, windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown - 1, windows().size());

        List<String> answers = new ArrayList<>();
        // The counter is set back to 0 before onCreate runs again, and the callback keeps only
        // each tag, so the list records the outcomes in the order they arrive.
        CommonUtils.counter = 0;
        KFSDKHelper.getInstance().onCreate(activity, (tag, code) -> answers.add(tag));
        assertEquals(List.of("success"), answers);
    }

    @Test
    public void initFailsWithoutTheAppidMetaData() throws Exception {
        // The meta-data key is removed from the package info before a new AppActivity is built, so
        // that launch sees no appid.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("appid");
        List<String> answers = new ArrayList<>();
        CommonUtils.counter = 0;
        KFSDKHelper.getInstance().onCreate(Robolectric.buildActivity(AppActivity.class).setup().get(),
                (tag, code) -> answers.add(tag));
        assertEquals(List.of("failed"), answers);
        assertEquals(0, CommonUtils.counter);
        assertFalse(answers.contains("success"));

        AndroidPlatform.getInst().login("{}");
        // Idling runs any work that login queued on the main looper, so the toast and windows are
        // settled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆失败：未初始化", ShadowToast.getTextOfLatestToast());
        assertEquals(null, window("forget_user_password"));
    }
}
