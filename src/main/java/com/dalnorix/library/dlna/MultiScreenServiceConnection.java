package com.dalnorix.library.dlna;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalnorix.library.dlna.multicast.IMultiScreen;

/**
 * Hands the bound MultiCastService to the manager, and takes it back when the service goes.
 */
class MultiScreenServiceConnection implements ServiceConnection {
    private final MultiScreenManager manager;

    MultiScreenServiceConnection(MultiScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.multicastService = (IMultiScreen) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.multicastService = null;
    }
}
