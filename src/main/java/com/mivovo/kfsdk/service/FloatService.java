/*
 * Holds at most one FloatingIcon inside its binder; attach replaces any current icon and unbinding
 * releases it.
 */
package com.mivovo.kfsdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mivovo.kfsdk.face.view.FloatingIcon;

/**
 * 悬浮球服务，绑定时由 FloatPresenter 放上悬浮球，解绑时移除
 */
public final class FloatService extends Service {
    private final FloatBinder binder = new FloatBinder();

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        binder.detach();
        // Returning false means onRebind is not called when a client binds again; onBind hands out
        // the same binder each time.
        return false;
    }

    public final class FloatBinder extends Binder {
        private FloatingIcon floatingIcon;

        public final void attach(Activity activity) {
            // Releases the previous icon first so that two icons never coexist.
            detach();
            floatingIcon = new FloatingIcon(activity);
        }

        public final void detach() {
            // A second detach does nothing.
            if (floatingIcon != null) {
                floatingIcon.release();
                floatingIcon = null;
            }
        }
    }
}
