/*
 * One-shot timer for a SplashView: its once-a-second ticks do nothing, and after 3,800 ms it calls
 * dismiss to remove the splash.
 */
package com.mivovo.kfsdk.face.view;

import android.os.CountDownTimer;

final class SplashHideTimer extends CountDownTimer{
    final SplashView owner;

    SplashHideTimer(SplashView owner){
        super(3800, 1000);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        owner.dismiss();
    }
}
