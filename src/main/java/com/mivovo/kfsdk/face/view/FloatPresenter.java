/*
 * Process-wide singleton that binds the application context to FloatService and hands the service
 * the activity once connected. bind stores the activity and, on first use or after release,
 * creates the intent and a FloatServiceConnection; it then requests binding with BIND_AUTO_CREATE.
 * FloatServiceConnection fills floatService when the service connects. release unbinds and clears
 * the connection and intent, so the next bind starts fresh.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.mivovo.kfsdk.service.FloatService;

/**
 * bind(activity) to FloatService
 */

public final class FloatPresenter implements ActionCallback {
    private static FloatPresenter instance;
    private ServiceConnection connection;
    private Intent intent;

    protected FloatService.FloatBinder floatService;
    protected static final String TAG = "FloatPresentImpl";
    Activity activity;
    private boolean bound = false;

    /**
     * synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized FloatPresenter getInstance() {
        if (instance == null) {
            instance = new FloatPresenter();
        }
        return instance;
    }

    public final void bind(Activity mActivity) {
        this.activity = mActivity;
        if (intent == null) {
            intent = new Intent(activity, FloatService.class);
            connection = new FloatServiceConnection(this);
        }
        // Binding through the application context ties the binding to the application rather than
        // to this activity, which reaches the service only through the connection callback.
        activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    private boolean isBound() {
        return bound;
    }

    @Override
    public final void release() {
        // Guarded by the connection, so a release before any bind, or a second release, does
        // nothing.
        if (connection != null) {
            activity.getApplicationContext().unbindService(connection);
            connection = null;
            bound = false;
            intent = null;
        }
    }
}
