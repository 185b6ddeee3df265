/*
 * Stand-in for the GOS host class Ipm, written so the module's DexKit query (MonitorResolver kind 0,
 * for IpmResolver) and FrequencyController.installHooks find it: start(String, int, boolean) and
 * stop() on an instance, and the boolean mShouldRun that start sets and stop clears, which the
 * module reads after start to tell whether a game session runs.
 */
package com.samsung.android.game.gos.ipm;

public class Ipm {
    private boolean mShouldRun;

    public void start(String packageName, int mode, boolean enabled) {
        mShouldRun = true;
    }

    public void stop() {
        mShouldRun = false;
    }
}
