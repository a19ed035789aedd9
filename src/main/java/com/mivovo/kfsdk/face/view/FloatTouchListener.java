/*
 * Drives dragging of the floating icon through fields of the FloatingIcon it was given. On press
 * it records the finger position inside the icon and on screen, and cancels the hide countdown. On
 * move it places the window so the grabbed point stays under the finger. On release it snaps the
 * window to the nearer side, restarts the countdown, and opens WebviewActivity if the finger never
 * moved.
 */
package com.mivovo.kfsdk.face.view;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mivovo.kfsdk.core.ResourceUtil;
import com.mivovo.kfsdk.face.KFSDKHelper;
import com.mivovo.kfsdk.face.model.KFSDKUser;

final class FloatTouchListener implements View.OnTouchListener {
    final FloatingIcon floatView;

    FloatTouchListener(FloatingIcon floatView) {
        this.floatView = floatView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatView.touchOffsetX = event.getX();
                floatView.touchOffsetY = event.getY();
                floatView.downRawX = event.getRawX();
                // Raw coordinates are screen-based while layout y is window-based, so the status
                // bar height is subtracted; it is 0 in full-screen.
                floatView.downRawY = event.getRawY() - FloatingIcon.statusBarHeight;
                floatView.rawX = event.getRawX();
                floatView.rawY = event.getRawY() - FloatingIcon.statusBarHeight;
                floatView.iconView.setBackgroundResource(ResourceUtil.getResourceId(floatView.activity, "mipmap", "float_btn_show_icon"));
                //暂停倒计时
                FloatingIcon.hideTimer.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                floatView.rawX = event.getRawX();
                floatView.rawY = event.getRawY() - FloatingIcon.statusBarHeight;
                // Subtracting the in-icon offset keeps the grabbed point under the finger: a
                // finger at raw x 300 holding the icon 20 px from its left gives x = 280.
                floatView.floatLayoutParams.x = (int) (floatView.rawX - floatView.touchOffsetX);
                floatView.floatLayoutParams.y = (int) (floatView.rawY - floatView.touchOffsetY);
                //更新容器的位置
                floatView.updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                //当抬手时，背景重置为默认状态（自动隐藏状态）
                if (floatView.rawX < floatView.screenWidth / 2) {//悬浮球部分在屏幕左侧
                    floatView.floatLayoutParams.x = 0;
                    floatView.edgeState = floatView.leftState;
                } else {
                    // Uses an x 100 px past the screen width to push the window against the right
                    // side.
                    floatView.floatLayoutParams.x = floatView.screenWidth + 100;
                    floatView.edgeState = floatView.rightState;
                }
                //设置背景为隐藏状态
                floatView.iconView.setBackgroundResource(ResourceUtil.getResourceId(floatView.activity, "mipmap", "float_btn_hide_icon"));
                FloatingIcon.hideTimer.start();
                floatView.updateLayout();

                // A tap is detected by exact float equality; any move that changed the
                // coordinates, even by one pixel, stops the web view from opening.
                if (floatView.rawX == floatView.downRawX && floatView.rawY == floatView.downRawY) {
                    Intent intent = new Intent(floatView.activity, WebviewActivity.class);
                    intent.putExtra("startFlag", 1);
                    // The user from getUserClone goes into the userObject extra, alongside
                    // startFlag 1.
                    KFSDKUser user = KFSDKHelper.getInstance().getUserClone();
                    intent.putExtra("userObject", user);
                    floatView.activity.startActivity(intent);
                }
                break;
        }
        // Returning true for every action consumes the event, so the icon's click listener does
        // not fire while this listener is attached.
        return true;
    }
}
