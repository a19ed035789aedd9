/*
 * Shows a full-screen splash layout as its own window over the activity and removes it after about
 * 3.8 seconds. The constructor prepares separate layout params, adds the inflated splash_layout
 * through a static window manager and starts a SplashHideTimer, whose finish calls dismiss. The
 * window is not focusable, so key input goes to the window beneath while the splash shows.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mivovo.kfsdk.core.ResourceUtil;

public final class SplashView extends BaseView implements View.OnClickListener {
    private WindowManager.LayoutParams splashLayoutParams;
    /**
     * Static, so it is shared by all SplashView instances and replaced on each construction.
     */
    private static WindowManager splashWindowManager;
    private View splashView;
    private CountDownTimer hideTimer;

    /**
     * Order matters: the params must exist before the view is added, and the timer starts only
     * once there is a view for dismiss to remove.
     */
    public SplashView(Activity activity) {
        super(activity);
        initLayoutParams();
        addSplashView();
        startHideTimer();
    }

    private void initLayoutParams() {
        splashWindowManager = activity.getWindowManager();
        splashLayoutParams = new WindowManager.LayoutParams();
        splashLayoutParams.format = PixelFormat.RGBA_8888;
        splashLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity with zero offsets, plus MATCH_PARENT on both axes, makes the window
        // cover the activity's whole window area.
        splashLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        splashLayoutParams.x = 0;
        splashLayoutParams.y = 0;
        splashLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        splashLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void addSplashView() {
        Log.v("SplashView", "initSplashView");
        Log.v("mActivity", "" + activity.getClass().getName());
        // The layout id is resolved against the Application rather than the activity.
        splashView = LayoutInflater.from(activity).inflate(ResourceUtil.getResource(activity.getApplication(), "layout",
                "splash_layout"), null);
        Log.v("layout", "over");
        splashWindowManager.addView(splashView, splashLayoutParams);
    }

    private void startHideTimer() {
        hideTimer = new SplashHideTimer(this);
        hideTimer.start();
    }

    @Override
    public final void onClick(View v) {
    }

    /**
     * Cancelling first stops the timer from firing after a manual dismiss. If the view is already
     * removed, removeViewImmediate throws and the exception is only printed.
     */
    public final void dismiss() {
        try {
            hideTimer.cancel();
            splashWindowManager.removeViewImmediate(splashView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show() {
        splashWindowManager = activity.getWindowManager();
        splashLayoutParams = new WindowManager.LayoutParams();
        splashLayoutParams.format = PixelFormat.RGBA_8888;
        splashLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        splashLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        splashLayoutParams.x = 0;
        splashLayoutParams.y = 0;
        splashLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        splashLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Log.v("SplashView", "initSplashView");
        Log.v("mActivity", "" + activity.getClass().getName());
        splashView = LayoutInflater.from(activity).inflate(ResourceUtil.getResource(activity.getApplication(), "layout",
                "splash_layout"), null);
        Log.v("layout", "over");
        splashWindowManager.addView(splashView, splashLayoutParams);
        hideTimer = new SplashHideTimer(this);
        hideTimer.start();
    }
}
