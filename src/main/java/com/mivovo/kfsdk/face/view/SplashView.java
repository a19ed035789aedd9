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
    private WindowManager.LayoutParams layoutParams2;
    private static WindowManager windowManager2;
    private View splashView;
    private CountDownTimer hideTimer;
    private Activity activity2;

    public SplashView(Activity activity) {
        super(activity);
        this.activity2 = activity;
        initLayoutParams();
        addSplashView();
        startHideTimer();
    }

    private void initLayoutParams() {
        windowManager2 = activity2.getWindowManager();
        layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.format = PixelFormat.RGBA_8888;
        layoutParams2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams2.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams2.x = 0;
        layoutParams2.y = 0;
        layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams2.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void addSplashView() {
        Log.v("SplashView", "initSplashView");
        Log.v("mActivity", "" + activity2.getClass().getName());
        splashView = LayoutInflater.from(activity2).inflate(ResourceUtil.getResource(activity2.getApplication(), "layout",
                "splash_layout"), null);
        Log.v("layout", "over");
        windowManager2.addView(splashView, layoutParams2);
    }

    private void startHideTimer() {
        hideTimer = new SplashHideTimer(this);
        hideTimer.start();
    }

    @Override
    public final void onClick(View v) {
    }

    public final void initDialog() {
        try {
            hideTimer.cancel();
            windowManager2.removeViewImmediate(splashView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetDialog() {
        windowManager2 = activity2.getWindowManager();
        layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.format = PixelFormat.RGBA_8888;
        layoutParams2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams2.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams2.x = 0;
        layoutParams2.y = 0;
        layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams2.height = WindowManager.LayoutParams.MATCH_PARENT;
        Log.v("SplashView", "initSplashView");
        Log.v("mActivity", "" + activity2.getClass().getName());
        splashView = LayoutInflater.from(activity2).inflate(ResourceUtil.getResource(activity2.getApplication(), "layout",
                "splash_layout"), null);
        Log.v("layout", "over");
        windowManager2.addView(splashView, layoutParams2);
        hideTimer = new SplashHideTimer(this);
        hideTimer.start();
    }
}
