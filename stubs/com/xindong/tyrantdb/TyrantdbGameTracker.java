/*
 * Stand-in for the TyrantDB game analytics SDK. Nothing is sent: each call is kept, in order,
 * as "method arguments", so a run can read what it was given.
 */
package com.xindong.tyrantdb;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class TyrantdbGameTracker {
    public static final List<String> calls = new ArrayList<>();

    public enum TGTUserType {
        TGTTypeRegistered
    }

    public enum TGTUserSex {
        TGTSexMale
    }

    public static void init(Activity activity, String appId, String channel, String version, boolean debug) {
        calls.add("init " + appId + " " + channel);
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String userName) {
        calls.add("setUser " + userId + " " + userName);
    }

    public static void setLevel(int level) {
        calls.add("setLevel " + level);
    }

    public static void setServer(String server) {
        calls.add("setServer " + server);
    }
}
