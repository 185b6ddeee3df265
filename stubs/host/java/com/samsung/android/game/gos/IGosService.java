/*
 * Stand-in for the Game Booster host class IGosService, written so the module's DexKit queries
 * (MonitorResolver kind 1) and HookEntry.hookGosTelemetry find it: an IInterface with
 * requestWithJson(String, String) returning String.
 */
package com.samsung.android.game.gos;

import android.os.IInterface;

public interface IGosService extends IInterface {
    String requestWithJson(String type, String json);
}
