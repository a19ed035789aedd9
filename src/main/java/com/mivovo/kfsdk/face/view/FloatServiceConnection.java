/*
 * Service connection for FloatPresenter. When FloatService binds, it stores the binder on the
 * presenter and attaches the presenter's current activity; when the service disconnects, it
 * detaches that binder.
 */
package com.mivovo.kfsdk.face.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mivovo.kfsdk.service.FloatService;

final class FloatServiceConnection implements ServiceConnection {
    final FloatPresenter owner;

    FloatServiceConnection(FloatPresenter owner){
        this.owner = owner;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // floatService stays set after detach, so a later reconnect simply overwrites it.
        if (owner.floatService != null) {
            owner.floatService.detach();
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the local binder FloatService returns within the same process.
        owner.floatService = (FloatService.FloatBinder) binder;
        owner.floatService.attach(owner.activity);
    }
}
