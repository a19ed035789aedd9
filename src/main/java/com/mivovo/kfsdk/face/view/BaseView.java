/*
 * Base for SDK overlay windows. It holds the host activity, a loading dialog that the user cannot
 * cancel, and window layout params that subclasses pass to the window manager when they add their
 * root views. The window manager is static, so each construction replaces it for every instance.
 * removeView dismisses the loading dialog before taking a view off screen.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Sdk 容器窗口基类
 */

class BaseView {
    protected Activity activity;
    /**
     * Static and overwritten by each constructor, so all subclasses add and remove views through
     * the manager of the activity most recently passed in.
     */
    protected static WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected WaitDialog loadingDialog;

    BaseView(Activity mActivity) {
        this.activity = mActivity;
        loadingDialog = new WaitDialog(mActivity);
        // Neither the back key nor an outside touch closes the dialog; only an explicit dismiss
        // does.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        windowManager = mActivity.getWindowManager();
        // Default params fill the parent as an application window. RGBA_8888 replaces the default
        // opaque format, so transparent parts of a layout show the activity beneath.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    private void initDialog() {
        loadingDialog = new WaitDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    private void resetDialog() {
        loadingDialog = new WaitDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * Dismisses the loading dialog first so it does not outlive the form. removeViewImmediate
     * throws when the view is not attached, and the exception is only printed, so removing the
     * same view twice does nothing further.
     */
    protected void removeView(View view) {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
