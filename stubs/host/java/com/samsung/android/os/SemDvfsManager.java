/*
 * Stand-in for the framework class com.samsung.android.os.SemDvfsManager in the SDHMS process: one
 * DVFS request. The SDHMS limits hold one each (their dvfs field) and acquire and release it in
 * their apply methods; the module's RenewRegistry loads this class as its lease type and renews a
 * held request with acquire(int). A request holds until its timeout runs out.
 */
package com.samsung.android.os;

import android.os.SystemClock;

public class SemDvfsManager {
    private final String name;
    private int value;
    private long heldUntil;

    public SemDvfsManager(String name) {
        this.name = name;
    }

    public void setDvfsValue(int value) {
        this.value = value;
    }

    /** Holds the request for timeoutMs from now. */
    public void acquire(int timeoutMs) {
        heldUntil = SystemClock.uptimeMillis() + timeoutMs;
    }

    public void release() {
        heldUntil = 0;
    }

    public boolean isHeld() {
        return SystemClock.uptimeMillis() < heldUntil;
    }
}
