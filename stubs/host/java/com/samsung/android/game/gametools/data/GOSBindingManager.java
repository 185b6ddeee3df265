/*
 * Stand-in for the Game Booster host class GOSBindingManager, written so the module's DexKit
 * queries (MonitorResolver kind 1) and HookEntry.hookGosTelemetry find it: a ServiceConnection
 * with one IGosService field, one Context field and onServiceConnected(ComponentName, IBinder),
 * which keeps the bound service's interface.
 */
package com.samsung.android.game.gametools.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.game.gos.GosServiceProxy;
import com.samsung.android.game.gos.IGosService;

public class GOSBindingManager implements ServiceConnection {
    private final Context context;
    private IGosService gosService;

    public GOSBindingManager(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        gosService = new GosServiceProxy(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        gosService = null;
    }
}
