/*
 * Slides the floating icon half off its current side edge five seconds after the timer starts, and
 * locks dragging until a click restores it. FloatingIcon keeps one instance in its static
 * hideTimer, which the touch and click listeners cancel and restart.
 */
package com.mivovo.kfsdk.face.view;

import android.os.CountDownTimer;
import android.view.animation.TranslateAnimation;

final class AutoHideTimer extends CountDownTimer {
    final FloatingIcon floatView;

    AutoHideTimer(FloatingIcon floatView) {
        // The interval equals the total length, so the timer behaves as a plain 5-second delay and
        // only onFinish does work.
        super(5000, 5000);
        this.floatView = floatView;
    }

    @Override
    public final void onTick(long l) {

    }

    @Override
    public final void onFinish() {
        //动画效果，自动隐藏到侧方
        if (floatView.edgeState == floatView.leftState) {
            // From and to x are equal, so the icon jumps straight to slideOffset pixels left, and
            // fill-after holds it there; the 10000 ms duration only keeps it in place.
            TranslateAnimation leftAnimation = new TranslateAnimation(-floatView.slideOffset, -floatView.slideOffset, 0, 0);
            leftAnimation.setDuration(10000);
            leftAnimation.setFillAfter(true);
            floatView.iconView.startAnimation(leftAnimation);
            // 禁止悬浮球拖拽
            floatView.iconView.setOnTouchListener(null);
            // Removing the touch listener is what lets the icon's click listener fire again, since
            // the drag listener consumes every event.
            FloatingIcon.floatWindowManager.updateViewLayout(floatView.floatView, floatView.floatLayoutParams);
        } else {
            // Mirror of the left case: a positive offset pushes the icon toward the right edge.
            TranslateAnimation rightAnimation = new TranslateAnimation(floatView.slideOffset, floatView.slideOffset, 0, 0);
            rightAnimation.setDuration(10000);
            rightAnimation.setFillAfter(true);
            floatView.iconView.startAnimation(rightAnimation);
            floatView.iconView.setOnTouchListener(null);
            try {
                FloatingIcon.floatWindowManager.updateViewLayout(floatView.floatView, floatView.floatLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
