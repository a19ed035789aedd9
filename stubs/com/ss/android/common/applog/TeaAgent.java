/*
 * Stand-in for the ad-tracking SDK. Nothing is sent: each call is kept, in order,
 * as "method arguments", so a run can read what it was given.
 */
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TeaAgent {
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, String channel, String appName, String appId) {
        calls.add("init " + channel + " " + appName + " " + appId);
    }

    public static void onEvent(String event, String value) {
        calls.add("onEvent " + event + " " + value);
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
