/*
 * Stand-in for the SDHMS host's scenario base class, the type of a request's scenario field: one
 * String getter (its name, e.g. "SPA" or "GameSDK"), one boolean getter (active) and a Vector of
 * the requests it filed, as the module's DexKit chain recognises it.
 */
package com.sec.android.sdhms.siop;

import java.util.Vector;

public class Scenario {
    private final String name;
    private final Vector<SiopRequest> requests = new Vector<>();
    private boolean active = true;

    public Scenario(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    /** Ends the scenario; its requests no longer apply. */
    public void finish() {
        active = false;
        requests.clear();
    }
}
