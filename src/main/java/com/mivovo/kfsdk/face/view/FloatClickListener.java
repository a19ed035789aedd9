/*
 * Restores a hidden floating icon when it is tapped: restarts the shared hide countdown, clears
 * the edge offset and reattaches the drag listener that AutoHideTimer removed.
 */
package com.mivovo.kfsdk.face.view;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class FloatClickListener implements View.OnClickListener {
    final FloatingIcon floatView;

    FloatClickListener(FloatingIcon floatView) {
        this.floatView = floatView;
    }

    @Override
    public final void onClick(View v) {
        // 重新开始隐藏倒计时
        FloatingIcon.hideTimer.start();

        // 恢复悬浮球悬停
        TranslateAnimation rightAnimation = new TranslateAnimation(0, 0, 0, 0);
        rightAnimation.setDuration(10000);
        rightAnimation.setFillAfter(true);
        // A zero translation with fill-after replaces the earlier offset animation and puts the
        // icon back at its layout position.
        floatView.iconView.startAnimation(rightAnimation);
        FloatingIcon.floatWindowManager.updateViewLayout(floatView.floatView, floatView.floatLayoutParams);
        // Reinstalling the drag listener stops clicks from arriving again until the next auto-hide
        // clears it.
        floatView.iconView.setOnTouchListener(floatView.touchListener);
    }
}
