/*
 * Forwards to TeaAgent: an init with the context and channel fields, a "register" event labelled
 * with the channel's enum name, and a "login" event carrying the user id.
 */
package com.mivovo.kfsdk.core;

import android.content.Context;

import com.ss.android.common.applog.TeaAgent;

/**
 * 广告渠道统计，转发给 TeaAgent
 */
public final class TeaTracker {
    public enum Channel {
        TOUTIAO
    }

    public static void track(Channel channel, Context context, String channellevel1, String adName, String adId) {
        TeaAgent.init(context, channellevel1, adName, adId);
    }

    public static void track(Channel channel) {
        TeaAgent.onEvent("register", channel.name());
    }

    public static void reportLogin(Channel channel, String userId) {
        TeaAgent.onEvent("login", userId);
    }
}
